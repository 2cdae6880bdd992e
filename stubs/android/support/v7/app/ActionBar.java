// Stand-in for appcompat-v7's ActionBar (r19/r20, not served): the app only names it as the type
// of unused fields; the action bar it uses is the framework one (android.app.ActionBar).
package android.support.v7.app;

public abstract class ActionBar {
}
