/*
 * Lists registry children so the current user contact can link one to its account. Tapping a row
 * records that child in KTModel, then opens a dialog asking for the user's relationship to it.
 * Pressing Link with text starts a CreateChildContactWithRelationship task and updates KTModel's
 * user contact and selected child. The adapter reads the given list directly and needs a
 * TabActivity host, since the constructor casts it.
 */
package com.quamedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreateChildContactWithRelationship;

import java.util.List;

public class InitialRegistryChildLinkListAdapter extends BaseAdapter{

	private List<RegistryChildBean> items;
	Activity context;
	private TabActivity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public InitialRegistryChildLinkListAdapter(Activity context,List<RegistryChildBean> items){
		this.items=items;
		this.context=context;
		this.activity=(TabActivity)context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		imageLoader= new ImageLoader(context.getApplicationContext());
		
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
		// Captured final so the row's click handler can store this exact bean.
		final RegistryChildBean item = items.get(position);
		View myview=convertView;
		if(convertView == null) {
			myview = inflater.inflate(R.layout.registrychild_cell, null);
		}	
		TextView name = (TextView) myview.findViewById(R.id.registrychildcell_textview1);
		ImageView image = (ImageView) myview.findViewById(R.id.registrychildcell_imageview);
		
		name.setText(item.getFirstName()+" "+item.getLastName());
		if(item.getImgLink().equals("")){
			// Unlike the contact lists, a missing picture here falls back to the default
			// thumbnail.
			image.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_thumbnail));
		} else {
			image.setTag(Utilities.encodeImageUrl(item.getImgLink()));
			imageLoader.displayImage(Utilities.encodeImageUrl(item.getImgLink()),context, image,"ACTIVITIES");
		}
		
		myview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The Link handler later reads the child stored here through KTModel, not through
				// the captured item, so this must be set before the dialog opens.
				KTModel.setSelectedChildProfile(item);
				final Dialog dlg = new Dialog(activity ,android.R.style.Theme_Translucent_NoTitleBar);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setContentView(R.layout.single_field_dialog);
				final TextView msg = (TextView) dlg.findViewById(R.id.single_field_dialog_text);
				final EditText relationField = (EditText) dlg.findViewById(R.id.single_field_dialog_edit_text);
				Button send = (Button) dlg.findViewById(R.id.single_field_dialog_left_btn);
				Button cancel = (Button) dlg.findViewById(R.id.single_field_dialog_right_btn);
				
				relationField.setHint("(Father, Mother, etc)");
				send.setText("Link");
				cancel.setText("Cancel");
				msg.setText("Enter your relationship with this child to complete linking your account:");
				
				send.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only an empty string is rejected, and the dialog then stays open;
						// whitespace-only text passes and is sent as the relationship.
						if(!relationField.getText().toString().equals("")) {
							dlg.dismiss();
							// The request takes the user's contact id, the child id and the typed
							// relationship, in that order.
							CreateChildContactWithRelationship task = new CreateChildContactWithRelationship(activity);
							task.execute(new String[]{KTModel.getUserContact().getContactId(),KTModel.getSelectedChildProfile().getChildId(),relationField.getText().toString()});
							// Once the task is started, the child is appended to the user's child
							// list and becomes the selected child id. Nothing here checks whether
							// it is already in the list.
							KTModel.getUserContact().getChildList().add(KTModel.getSelectedChildProfile());
							KTModel.setSelectedChildId(KTModel.getSelectedChildProfile().getChildId());
						}
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				dlg.show();
			}
		});
		return myview;
	}
}
