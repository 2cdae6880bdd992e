// Stand-in for appcompat-v7's ActionBarActivity (r19/r20, not served): a plain Activity that keeps
// the framework action bar, which tabActivity/NavigationBar reads through getActionBar().
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
