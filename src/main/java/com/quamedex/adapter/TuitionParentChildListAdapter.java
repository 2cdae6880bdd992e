/*
 * Lists a parent's children for tuition, with each row showing a name and a photo in the
 * registrychild_cell layout. Tapping a row stores that child in KTModel as the selected child and
 * switches the TabActivity to a new TuitionParentView.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.payment.TuitionParentView;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;

import java.util.List;

public class TuitionParentChildListAdapter extends BaseAdapter {

	private List<RegistryChildBean> items;
	private LayoutInflater inflater;
	Activity context;
	private ImageLoader imageLoader;
	private TabActivity activity;
	String startDate, endDate;

	// Constructor
	public TuitionParentChildListAdapter(Activity context,
			List<RegistryChildBean> items) {
		this.items = items;
		this.context = context;
		// The cast requires a TabActivity host, which getView uses for icon lookup and the click
		// handler uses for switching fragments.
		activity = (TabActivity) this.context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader =new ImageLoader(context.getApplicationContext());

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RegistryChildBean item = items.get(position);
		View myview = convertView;
		if (convertView == null) {
			myview = inflater.inflate(R.layout.registrychild_cell, null);
		}
		
		TextView name = (TextView) myview.findViewById(R.id.registrychildcell_textview1);
		
		ImageView image = (ImageView) myview.findViewById(R.id.registrychildcell_imageview);
		name.setText(item.getFirstName() + " " + item.getLastName());
		// An empty link uses the default icon. Otherwise the encoded URL is tagged on the view and
		// loaded under the "ACTIVITIES" key.
		if(item.getImgLink().equals("")){
	 		image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_contact_icon));
		}else{
			image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()), context, image, "ACTIVITIES");
		}

		myview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This comparison must run before the selected id is overwritten below. The
				// update-tuition flag is raised only when a different child is picked, and picking
				// the same child again leaves the flag as it was. getSelectedChildId must not
				// return null here.
				if(!KTModel.getSelectedChildId().equals(item.getChildId())) {
					KTModel.setUpdateTuitionList(true);
				}
				// The profile and the id are both stored before the switch, so TuitionParentView
				// can read either from KTModel.
				KTModel.setSelectedChildProfile(item);
				KTModel.setSelectedChildId(item.getChildId());
				// Each tap creates a new TuitionParentView instead of reusing an earlier one.
				activity.changeFragmentTo(new TuitionParentView());
			}
		});
		return myview;
	}

}
