/*
 * Shows the people who liked the currently selected feed item, as a fragment hosted in
 * TabActivity. onCreateView builds the navigation bar and binds the like list from KTModel to a
 * FeedLikesListAdapter. It then starts a GetLikesList fetch, passing that same list, adapter and
 * bar. The back button returns to a screen chosen by the selected feed type, the refresh button
 * reruns the fetch, and tapping the name header toggles the sort by name.
 */
package com.quamedex.likes;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.EvvaNix.NewsFragement;
import com.EvvaNix.R;
import com.quamedex.Tabfragments.AlbumFragments;
import com.quamedex.Tabfragments.ProductsActivity;
import com.quamedex.adapter.FeedLikesListAdapter;
import com.quamedex.beans.FeedLikeBean;
import com.quamedex.beans.KTModel;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.ListSorter;
import com.quamedex.webservices.GetLikesList;

import java.util.List;

public class NewsLikesList extends Fragment implements View.OnClickListener{
	private View contentView;
	private TabActivity activity;
	private ActionBar mActionBar;
	ListView newsLikesListView;
	List<FeedLikeBean> newsLikesList;
	FeedLikesListAdapter newsLikesListAdapter;
	ImageView newsLikesSortImg;
	LinearLayout newsLikesHeader;
	/**
	 * Starts true in onCreateView; each header tap flips it, choosing the sort flag and arrow
	 * drawable for the next tap.
	 */
	Boolean newsLikesSortAscending;
	ListSorter sorter;
	SharedPreferences Admin;
	NavigationBar navBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.feed_like_list, null);
		// The cast requires the host activity to be a TabActivity, which supplies changeFragmentTo
		// for the back button.
		activity = (TabActivity) getActivity();
		Admin = activity.getSharedPreferences("adminpreferences", Context.MODE_PRIVATE);
		
		navBar = new NavigationBar(activity);
		navBar.setTitle("Likes");
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setLeftIconOnClickListener(new View.OnClickListener() {
			// Feed types other than "1", "3" and "4" leave the screen unchanged.
			public void onClick(View v) {
				// Go back to the screen matching the selected feed type
				if(KTModel.getSelectedFeedType().equals("1")){
					activity.changeFragmentTo(new NewsFragement());
				}else if(KTModel.getSelectedFeedType().equals("3")){
					activity.changeFragmentTo(new AlbumFragments());
				}else if(KTModel.getSelectedFeedType().equals("4")){
					 activity.changeFragmentTo(new ProductsActivity());
				}
				
			}
		});
		navBar.setRightIconButtonVisibility(View.VISIBLE);
		navBar.setRightIconButtonDrawable(R.drawable.refresh);
		navBar.setRightIconOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the fields when clicked, so it reuses the list and adapter assigned
				// further down, with the same arguments as the first load.
				GetLikesList newsLIkes = new GetLikesList(activity,newsLikesList, newsLikesListAdapter,navBar);
				newsLIkes.execute(new String[]{"-1", KTModel.getSelectedFeedId(), KTModel.getSelectedFeedType()});	
			}
		});
		
		// The list must be assigned before the adapter and the fetch are created, since both
		// receive this reference.
		newsLikesList = KTModel.getNewsLikes();
		newsLikesListView = (ListView) contentView.findViewById(R.id.feed_like_list_view);
		newsLikesListAdapter = new FeedLikesListAdapter(activity, newsLikesList);
		newsLikesListView.setAdapter(newsLikesListAdapter);
		GetLikesList newsLIkes = new GetLikesList(activity,newsLikesList, newsLikesListAdapter,navBar);
		newsLIkes.execute(new String[]{"-1", KTModel.getSelectedFeedId(), KTModel.getSelectedFeedType()});
		sorter = new ListSorter();
		newsLikesHeader = (LinearLayout)contentView.findViewById(R.id.like_name_sort_layout);
		newsLikesHeader.setOnClickListener(this);
		// The first header tap sees true, sorts with the false flag and shows the up arrow. The
		// arrow stays hidden until then.
		newsLikesSortAscending = true;
		newsLikesSortImg  = (ImageView)contentView.findViewById(R.id.like_name_sort);
		newsLikesSortImg.setVisibility(View.INVISIBLE);
		
		return contentView;
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Only the name header is handled, though the whole fragment is registered as the
		// listener.
		if(v.equals(newsLikesHeader)) {
			if (newsLikesSortAscending == true) {			
				sorter.sortList(newsLikesList,ListSorter.FeedLikeSortMethod.NAME,false);
				newsLikesSortImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_up));
				newsLikesSortImg.setVisibility(View.VISIBLE);
				newsLikesSortAscending = false;
	
			}else{
						
				sorter.sortList(newsLikesList,ListSorter.FeedLikeSortMethod.NAME,true);
				newsLikesSortImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.directory_sort_down));
				newsLikesSortImg.setVisibility(View.VISIBLE);
				newsLikesSortAscending = true;
					
			}
			// Called after either branch so the list view redraws in the new order.
			newsLikesListAdapter.notifyDataSetChanged();	
		}	
	}
	

	


}
