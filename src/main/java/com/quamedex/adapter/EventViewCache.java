package com.quamedex.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;

/**
 * <p>Manages the views for event cell item</p>
 * <h2>Description</h2>
 * <p><b>EventViewCache</b> is a Class used for processing the Views for event cell item</p>
 *
 *
*/
public class EventViewCache {
	private View baseView;
	private TextView DatetextView1;
	private TextView TitletextView4;
	private ImageView eventImage;
	private Button Deletebutton1;
	
    public EventViewCache(View baseView) {
        this.baseView = baseView;
    }
    
    /**
	    * TextView getDateTextView()
	    * Returns Date TextView
	    * @return DatetextView1
	    */
    public TextView getDateTextView() {
        if (DatetextView1 == null) {
        	DatetextView1 = (TextView) baseView.findViewById(R.id.DatetextView1);
        }
        return DatetextView1;
    }
    
    /**
	    * TextView getDescTextView()
	    * Returns Description TextView
	    * @return TitletextView4
	    */
    public TextView getDescTextView() {
    	if (TitletextView4 == null) {
        	TitletextView4 = (TextView) baseView.findViewById(R.id.TitletextView4);
        }
        return TitletextView4;
    }
    
    /**
	    * Button getDeleteButton()
	    * Returns Delete Button
	    * @return Deletebutton1
	    */
    public Button getDeleteButton() {
    	if (Deletebutton1 == null) {
        	Deletebutton1 = (Button) baseView.findViewById(R.id.Deletebutton1);
        }
        return Deletebutton1;
    }
    
    /**
	    * ImageView getEventImage()
	    * Returns Display Image
	    * @return eventImage
	    */
    public ImageView getEventImage() {
    	if (eventImage == null) {
        	eventImage = (ImageView) baseView.findViewById(R.id.eventImage);
        }
        return eventImage;
    }
}
