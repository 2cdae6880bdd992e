/*
 * Shows a "Links" screen inside a TabActivity where each of five text links opens a
 * TCHFLinkOpenFragment, telling it which page to show through an integer "url" argument.
 * onCreateView inflates the layout and sets up the navigation bar. It then calls initView, which
 * binds the links to onClick; onClick builds the fragment and hands it to the activity's
 * changeFragmentTo. The navigation bar's left button gets a sign-out handler that uses the
 * "adminpreferences" store and local database tables, but the same method then makes that button
 * invisible.
 */
package com.quamedex.Tabfragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.activities.KTHomeActivity;
import com.quamedex.activities.KTLoginActivity;
import com.quamedex.database.SchoolsItemDBControl;
import com.quamedex.database.UserItemDBControl;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.LogDataParser;

public class TCHFLinksFragment extends Fragment implements OnClickListener {
    private View contentView;

    /**
     * Set by initView. onClick compares the tapped view against these references, so they must be
     * assigned before any click arrives.
     */
    TextView register, happygram, feedback, billingCenter, photoRights;
    TabActivity activity;
    SharedPreferences Admin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(com.EvvaNix.R.layout.tchf_links_activity, null);
        activity = (TabActivity) getActivity();
        // Holds the "userid", "userType" and "saveLogin" values that the sign-out handler below
        // reads and writes.
        Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);

        NavigationBar navBar = new NavigationBar(activity);
        navBar.setTitle("Links");
        navBar.setLeftIconButtonDrawable(R.drawable.selector_navigation_back);
        navBar.setRightIconButtonVisibility(View.INVISIBLE);
        navBar.setLeftIconOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The showHomeScreen flag resource decides whether sign-out returns to the home
                // screen or goes straight to login.
                if (getResources().getBoolean(R.bool.showHomeScreen))
                    startActivity(new Intent(activity, KTHomeActivity.class));
                else
                    startActivity(new Intent(activity, KTLoginActivity.class));

                LogDataParser logData = new LogDataParser(activity);
                // Logs the sign-out with the stored user id and "1"; "-1" is sent for a user id or
                // user type that was never stored.
                logData.execute(Admin.getString("userid", "-1"), "1", Utilities.compileDeviceData(Admin.getString("userType", "-1")));
                activity.finish();
                // commit writes saveLogin=false synchronously, before the local user and school
                // tables are cleared.
                Admin.edit().putBoolean("saveLogin", false).commit();
                new UserItemDBControl(activity).deletetableUser();
                new SchoolsItemDBControl(activity).deletetableSchools();

            }

        });
        // Hides the left button configured above, so on this screen the sign-out handler has no
        // visible trigger.
        navBar.setLeftIconButtonVisibility(View.INVISIBLE);

        // initView looks up views in contentView, so it must come after the inflate call.
        initView();
        activity.updateTheme();

        return contentView;

    }

    private void initView() {
        register = (TextView) contentView.findViewById(R.id.link_register);
        billingCenter = (TextView) contentView.findViewById(R.id.link_billing);
        photoRights = (TextView) contentView.findViewById(R.id.link_photo_rights);
        feedback = (TextView) contentView.findViewById(R.id.link_feedback);
        happygram = (TextView) contentView.findViewById(R.id.link_happygram);

        register.setOnClickListener(this);
        billingCenter.setOnClickListener(this);
        photoRights.setOnClickListener(this);
        feedback.setOnClickListener(this);
        happygram.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The branches differ only in the "url" value: register 1, billing 2, feedback 4,
        // happygram 5, photo rights 6. A view that matches none of the five does nothing.
        Fragment fragment;
        Bundle bundle;
        if (v.equals(register)) {
            fragment = new TCHFLinkOpenFragment();
            bundle = new Bundle();
            bundle.putInt("url", 1);
            fragment.setArguments(bundle);
            activity.changeFragmentTo(fragment);

        } else if (v.equals(photoRights)) {
            fragment = new TCHFLinkOpenFragment();
            bundle = new Bundle();
            bundle.putInt("url", 6);
            fragment.setArguments(bundle);
            activity.changeFragmentTo(fragment);

        } else if (v.equals(feedback)) {
            fragment = new TCHFLinkOpenFragment();
            bundle = new Bundle();
            bundle.putInt("url", 4);
            fragment.setArguments(bundle);
            activity.changeFragmentTo(fragment);
        } else if (v.equals(happygram)) {
            fragment = new TCHFLinkOpenFragment();
            bundle = new Bundle();
            bundle.putInt("url", 5);
            fragment.setArguments(bundle);
            activity.changeFragmentTo(fragment);
        } else if (v.equals(billingCenter)) {
            fragment = new TCHFLinkOpenFragment();
            bundle = new Bundle();
            bundle.putInt("url", 2);
            fragment.setArguments(bundle);
            activity.changeFragmentTo(fragment);
        }

    }

}
