/*
 * Wraps a custom action bar for an activity. The constructor inflates the navigationbar layout,
 * installs it as the ActionBar's custom view and caches its title, buttons, icon label and button
 * layouts. The setters then change text, images, visibility and click listeners on those cached
 * views, so the constructor must run before any of them. Each button setter acts on the button and
 * its matching layout together.
 */
package com.quamedex.tabActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvvaNix.R;

public class NavigationBar{

	Activity activity;
	private ActionBar actionBar;

	/**
	 * These views are looked up once in the constructor, and each button has a LinearLayout
	 * partner that the setters keep in step with it.
	 */
	TextView titleText;
	Button leftIconButton;
	ImageButton rightIconButton;
	TextView rightIconText;
	Button rightTextButton;
	LinearLayout leftIconButtonLayout;
	LinearLayout rightIconButtonLayout;
	LinearLayout rightTextButtonLayout;

	public NavigationBar(Activity activity){
		this.activity = activity;
		actionBar = activity.getActionBar();
		View customActionBarView = null;

		// The layout is inflated without a parent view, and setCustomView then attaches it to the
		// action bar.
		customActionBarView = LayoutInflater.from(activity).inflate(
				R.layout.navigationbar, null);
		actionBar.setCustomView(customActionBarView);

		titleText = (TextView)customActionBarView.findViewById(R.id.nav_textView);
		leftIconButton = (Button)customActionBarView.findViewById(R.id.nav_button1);
		rightIconButton = (ImageButton)customActionBarView.findViewById(R.id.nav_button2);
		rightIconText = (TextView)customActionBarView.findViewById(R.id.nav_button2_text);
		rightTextButton = (Button)customActionBarView.findViewById(R.id.nav_button3);
		leftIconButtonLayout = (LinearLayout)customActionBarView.findViewById(R.id.nav_button1_layout);
		rightIconButtonLayout = (LinearLayout)customActionBarView.findViewById(R.id.nav_button2_layout);
		rightTextButtonLayout = (LinearLayout)customActionBarView.findViewById(R.id.nav_button3_layout);

	}

	public void setTitle(String s){
		titleText.setText(s);
	}

	public void setLeftIconButtonDrawable(int id){
		leftIconButton.setBackgroundResource(id);
	}

	public void setRightIconButtonDrawable(int id){
		rightIconButton.setImageResource(id);
		// The label follows the drawable id: refresh gives "Refresh", addbtn gives "Add", and any
		// other id falls through to "Delete".
		rightIconText.setText(id == R.drawable.refresh ? "Refresh" : id == R.drawable.addbtn ? "Add" : "Delete");
	}

	public void setRightTextButtonText(String s){
		rightTextButton.setText(s);
	}

	/**
	 * Takes a View visibility constant such as View.GONE, and applies it to the layout as well so
	 * the whole tappable area is hidden or shown, not just the button.
	 */
	public void setLeftIconButtonVisibility(int i){
		leftIconButton.setVisibility(i);
		leftIconButtonLayout.setVisibility(i);
	}

	public void setRightIconButtonVisibility(int i){
		rightIconButton.setVisibility(i);
		rightIconButtonLayout.setVisibility(i);
	}

	public void setRightTextButtonVisibility(int i){
		rightTextButton.setVisibility(i);
		rightTextButtonLayout.setVisibility(i);
	}

	/**
	 * The same listener goes on the layout, so taps on it as well as on the button reach the
	 * handler.
	 */
	public void setLeftIconOnClickListener(View.OnClickListener listener){
		leftIconButton.setOnClickListener(listener);
		leftIconButtonLayout.setOnClickListener(listener);
	}

	public void setRightIconOnClickListener(View.OnClickListener listener){
		rightIconButton.setOnClickListener(listener);
		rightIconButtonLayout.setOnClickListener(listener);
	}

	public void setRightTextOnClickListener(View.OnClickListener listener){
		rightTextButton.setOnClickListener(listener);
		rightTextButtonLayout.setOnClickListener(listener);
	}

	/**
	 * Applies one visibility value to every button and its layout; for example, View.INVISIBLE
	 * hides all three controls while the title stays.
	 */
	public void setAllButtonVisibility(int h){
		leftIconButton.setVisibility(h);
        leftIconButtonLayout.setVisibility(h);

        rightIconButton.setVisibility(h);
        rightIconButtonLayout.setVisibility(h);

        rightTextButton.setVisibility(h);
        rightTextButtonLayout.setVisibility(h);
	}
}
