/*
 * Shows the children tagged on the photo whose id KTModel holds. onCreateView builds the
 * navigation bar, takes the shared child list from KTModel, and starts a child-profile fetch when
 * that list is empty. It then runs getFeedChildTags with KTModel.getPhotoId(). That task collects
 * tagged child ids from the web service in the background. Its onPostExecute matches those ids
 * against childList, stores the matches through KTModel.setChildTaggedList, and shows either the
 * list or an empty-state layout. Back publishes the tagged list again before opening
 * EditAlbumFragment, and Add opens ChildListForPhotoTaggingInAlbums.
 */
package com.quamedex.AdminFragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.adapter.AlbumTaggedChildrenAdapter;
import com.quamedex.beans.KTModel;
import com.quamedex.beans.RegistryChildBean;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.webservices.GetChildProfileListWithoutAdapter;
import com.quamedex.webservices.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TaggedChildListForPhotoInAlbums extends Fragment{

	private View contentView;
	private TabActivity activity;
	ImageView childNameHeaderImg;
	List<RegistryChildBean> childList;
	AlbumTaggedChildrenAdapter childListAdapter;
	ListView childListView;
	LinearLayout no_tagged_child;
	ListSorter sorter;
	Boolean childNameSortAscending;
	TextView heading_for_child_tagging_list;
	List<RegistryChildBean> childTaggedList;
	/**
	 * Filled by getFeedChildTags.doInBackground and read by its onPostExecute; the task
	 * constructor replaces it with a new list.
	 */
	List<String> taggedChildIdsForPhoto;

	NavigationBar navBar;
	SharedPreferences Admin;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		contentView = inflater.inflate(R.layout.album_tagged_children_list, null);

		activity = (TabActivity)getActivity();
		
		Admin = activity.getSharedPreferences("adminpreferences", 0);
		
		navBar = new NavigationBar(activity);
		
		navBar.setTitle("Tagged Children");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				View currentView = activity.getCurrentFocus();
				if (imm != null && currentView != null) {
					imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
				}

				// If Back is pressed before the tag task finishes, this publishes the empty list
				// created in onCreateView.
				KTModel.setChildTaggedList(childTaggedList);
				activity.changeFragmentTo(new EditAlbumFragment());
			}
		});
		
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setRightTextButtonVisibility(View.VISIBLE);
		navBar.setRightTextButtonText("Add");
		navBar.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				View currentView = activity.getCurrentFocus();
				if (imm != null && currentView != null) {
					imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
				}
				activity.changeFragmentTo(new ChildListForPhotoTaggingInAlbums());
			}
		});
		
		childListView = (ListView)contentView.findViewById(R.id.tagged_children_list);
		no_tagged_child = (LinearLayout)contentView.findViewById(R.id.if_empty_list);

		// A new empty list is made on every view creation, so matches from an earlier visit are
		// not carried over; onPostExecute appends to this list.
		childTaggedList = new ArrayList<RegistryChildBean>();

		childList = KTModel.getChildList();
		
		// The fetch is started only when the shared list is empty, and it receives the same
		// childList reference that onPostExecute later matches against.
		if (childList.size() <= 0) {
			GetChildProfileListWithoutAdapter childrenTask = new GetChildProfileListWithoutAdapter(activity, childList);
			
			//userType 1 or 3, or "ALLOW_FULL_ACCESS" set: no userId required for parameters.
			if(Admin.getString("userType", "0").equals("1") ||
					Admin.getString("userType", "0").equals("3") ||
					(KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS") != null && KTModel.getSelectedSchoolPreferences().get("ALLOW_FULL_ACCESS").equals("Y"))) {
				childrenTask.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid", "0"));
			} else {
				// Missing preference keys fall back to "0" in both branches.
				childrenTask.execute(KTModel.getSelectedSchoolId(), Admin.getString("groupid", "0"), Admin.getString("userid", "0"));
			}
		}


		getFeedChildTags feedtagstask = new getFeedChildTags(activity);

		feedtagstask.execute(KTModel.getPhotoId());

		return contentView;
	}

	public class getFeedChildTags extends AsyncTask<String, Void, String>{
		ProgressDialog pbar;
		private TabActivity mContext;
		public getFeedChildTags(TabActivity context){
			mContext=context;
			// Because the constructor resets the shared id list, each new task starts with no ids.
			taggedChildIdsForPhoto = new ArrayList<String>();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbar = new ProgressDialog(mContext);
			pbar.setCancelable(false);
			pbar.setMessage("getting tagged list...");
			pbar.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the photo id and must parse as an int, so "42" becomes
			// <feedId>42</feedId>; the docType value 3 is sent as is.
			String requestXML = "<getFeedChildTags xmlns=\"http://webservice.example/\"><feedId>"+Integer.parseInt(params[0])+"</feedId><docType>3</docType></getFeedChildTags>";
			String statuscode = null;
			int i = 0;
			try{
				XMLParser parser = new XMLParser();
				String xml = parser.getXmlFromUrl(requestXML, "getFeedChildTags");
				Document doc = parser.getDomElement(xml,mContext);
				NodeList nl1 = doc.getElementsByTagName("Tag");
				// Each "Tag" element adds its childId text in document order, and duplicate ids
				// are kept.
				for( i = 0; i < nl1.getLength(); i++){
					Element e = (Element)nl1.item(i);
					taggedChildIdsForPhoto.add(parser.getValue(e, "childId"));
					Log.v("value", "is: " + parser.getValue(e, "childId"));
					
				}



			}catch(Exception e){
				// Ids added before the failure stay in the list and are still matched in
				// onPostExecute.
				e.printStackTrace();
				return statuscode;
			}
			return statuscode;
		}
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			if(pbar != null && pbar.isShowing())
	        	pbar.dismiss();
			
			if (taggedChildIdsForPhoto!=null){
			// Every tagged id is compared with every child, and the result follows the order of
			// the tagged ids. For example, ids ["5","9"] against children 9, 5 and 7 give [child
			// 5, child 9]. A duplicated id adds the same child twice.
			for (int i = 0; i< taggedChildIdsForPhoto.size(); i++){

				for (int j = 0; j<childList.size(); j++){
					Log.v("tagged list size", taggedChildIdsForPhoto.get(i).toString());
					Log.v("child list size", childList.get(j).getChildId());
					if (taggedChildIdsForPhoto.get(i).toString().equals(childList.get(j).getChildId())){
						childTaggedList.add(childList.get(j));
						Log.v("hello", "hello");
					}
				}
			}

			}

			// This is stored even when empty, so KTModel always holds the result of the latest
			// fetch.
			KTModel.setChildTaggedList(childTaggedList); //set the tagged list in KTModel.
			
			// Whether the list or the empty-state layout is shown depends only on whether any
			// child matched.
			if (childTaggedList!= null && !childTaggedList.isEmpty()) {

				childListView.setVisibility(View.VISIBLE);
				no_tagged_child.setVisibility(View.GONE);
				childListAdapter = new AlbumTaggedChildrenAdapter(activity, childTaggedList);

				childListView.setAdapter(childListAdapter);
			} else{
				childListView.setVisibility(View.GONE);
				no_tagged_child.setVisibility(View.VISIBLE);
			}
		}
	}

}
