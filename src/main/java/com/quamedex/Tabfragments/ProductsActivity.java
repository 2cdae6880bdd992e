/*
 * Builds a screen that shows the photos of the album stored in KTModel in a horizontal Gallery,
 * which getAlbumPictureParser fills in the background through the shared gallerybeen list and
 * adapter. Selecting a photo updates the title counter, the like icon, the like count and the zoom
 * image. Tapping a photo switches to zoom mode, where back returns to the gallery instead of
 * leaving. The field item, set on each selection, is the photo that the like, like-count and
 * download buttons act on. A Handler-driven slideshow moves the selection every three seconds
 * until it is stopped or the view is destroyed.
 */
package com.quamedex.Tabfragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvvaNix.R;
import com.quamedex.AdminFragments.EditAlbumFragment;
import com.quamedex.adapter.ProductGalleryAdapter;
import com.quamedex.beans.AlbumGallerybean;
import com.quamedex.beans.Albumphotobean;
import com.quamedex.beans.KTModel;
import com.quamedex.helpers.GestureImageView;
import com.quamedex.helpers.ImageLoader;
import com.quamedex.likes.NewsLikesList;
import com.quamedex.tabActivity.NavigationBar;
import com.quamedex.tabActivity.TabActivity;
import com.quamedex.utils.Utilities;
import com.quamedex.webservices.CreatePhotoLike;
import com.quamedex.webservices.DownloadImageTask;
import com.quamedex.webservices.LogDataParser;
import com.quamedex.webservices.getAlbumPictureParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photos of the selected album in a gallery, with zoom, likes,
 * download and slideshow.
 */
public class ProductsActivity extends Fragment {
	/**
	 * albumLayout holds the gallery and zoomLayout holds the single zoomed image; they are swapped
	 * together with zoomMode.
	 */
	RelativeLayout albumLayout, zoomLayout;
	private int PicPosition;
	/**
	 * 0 while the slideshow is stopped and 1 while it plays; both the play button and the
	 * slideshow runnable read it.
	 */
	int playbuttoncount=0;
	private View contentView;
	private TabActivity activity;
	TextView title;
	private Gallery gallery;
	LinearLayout buttonLayout;
	ProductGalleryAdapter adapter;
	List<AlbumGallerybean> gallerybeen;
	Albumphotobean albumphotobean;
	SharedPreferences Admin;
	/**
	 * Photo currently selected in the gallery; it stays null until the first onItemSelected call,
	 * so every button handler checks it first.
	 */
	AlbumGallerybean item;
	String albumname;
	public static int total_pics=0;
	getAlbumPictureParser album;
	// Imageloader to load images
	public ImageLoader imageLoader;
	NavigationBar navBar;

	/**
	 * True while zoomLayout is shown; it decides whether back returns to the gallery or leaves the
	 * fragment.
	 */
	boolean zoomMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.galleryphotos_activity, null);
		activity = (TabActivity) getActivity();
		gallery = (Gallery) contentView.findViewById(R.id.gallery1);
		Admin = activity.getSharedPreferences("adminpreferences",
				Context.MODE_PRIVATE);
		navBar = new NavigationBar(activity);

		// Imageloader to load images
		imageLoader = new ImageLoader(activity.getApplicationContext());

		zoomMode = false;

		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonVisibility(View.INVISIBLE);
		navBar.setLeftIconButtonDrawable(R.drawable.btn_back);
		navBar.setRightIconButtonDrawable(R.drawable.refresh);
		navBar.setLeftIconOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (zoomMode) {
					// Restores the counter from the stored index, e.g. index 2 in an album of size
					// 10 gives "Photos(3/10)"; parseInt throws if the album size is not numeric.
					if (Integer.parseInt(KTModel.getSelectedAlbum().getSize()) > 0)
						navBar.setTitle("Photos("
								+ (KTModel.getSelectedPhotoIndex() + 1) + "/"
								+ KTModel.getSelectedAlbum().getSize() + ")");
					else
						navBar.setTitle("No Photos");
					zoomMode = false;
					albumLayout.setVisibility(View.VISIBLE);
					zoomLayout.setVisibility(View.GONE);
					//CHECK USER TYPE AND ACCESS **START
					if (Admin.getString("userType", "-1").equals("2")) {
						if (KTModel.getSelectedSchoolPreferences().get(
								"ALLOW_FULL_ACCESS") != null
								&& KTModel.getSelectedSchoolPreferences()
								.get("ALLOW_FULL_ACCESS").equals("Y"))
							navBar.setRightTextButtonVisibility(View.VISIBLE);
						else
							navBar.setRightTextButtonVisibility(View.INVISIBLE);
					} else
						navBar.setRightTextButtonVisibility(View.VISIBLE);
					//CHECK USER TYPE AND ACCESS **END
					activity.toggleTabBarVisibility(true);
				} else {
					// Resets the stored index to 0 before leaving, so the next time this screen
					// opens it starts at the first photo.
					KTModel.setSelectedPhotoIndex(0);
					activity.changeFragmentTo(new AlbumGridViewFragment());
				}
			}
		});
		navBar.setRightTextButtonText("Edit");
		navBar.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					activity.changeFragmentTo(new EditAlbumFragment());
			}
		});

		//CHECK USER TYPE AND ACCESS **START
		if (Admin.getString("userType", "-1").equals("2")) {
			if (KTModel.getSelectedSchoolPreferences().get(
					"ALLOW_FULL_ACCESS") != null
					&& KTModel.getSelectedSchoolPreferences()
					.get("ALLOW_FULL_ACCESS").equals("Y"))
				navBar.setRightTextButtonVisibility(View.VISIBLE);
			else
				navBar.setRightTextButtonVisibility(View.INVISIBLE);
		} else
			navBar.setRightTextButtonVisibility(View.VISIBLE);
		//CHECK USER TYPE AND ACCESS **END

		albumLayout = (RelativeLayout) contentView
				.findViewById(R.id.gallery_layout);

		zoomLayout = (RelativeLayout) contentView.findViewById(R.id.zoom_layout);
		final GestureImageView image = (GestureImageView) contentView
				.findViewById(R.id.album_single_image_view);

		final ImageButton likeBtn = (ImageButton) contentView
				.findViewById(R.id.photo_like_btn);
		final TextView likeCount = (TextView) contentView
				.findViewById(R.id.photo_like_count_cell);

		buttonLayout = (LinearLayout) contentView
				.findViewById(R.id.galleryLinearLayout);

		// One list is shared by the adapter and the parser, so entries the parser adds appear in
		// the gallery.
		gallerybeen = new ArrayList<AlbumGallerybean>();
		albumphotobean = new Albumphotobean();

		// Gallery...
		adapter = new ProductGalleryAdapter(activity, gallerybeen);
		gallery.setAdapter(adapter);

		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				LogDataParser logData = new LogDataParser(activity);
				// Sends the user id, code 4002 and a JSON string built by concatenation, e.g.
				// {"albumId":7,"photoId":42}.
				logData.execute(new String[] {
						Admin.getString("userid", "-1"),
						"4002",
						"{\"albumId\":"
								+ KTModel.getSelectedAlbum().getGallerId()
								+ ",\"photoId\":"
								+ ((AlbumGallerybean) gallery.getSelectedItem()).getPhotoId() + "}" });

				KTModel.setSelectedPhotoUrl(((AlbumGallerybean) gallery.getSelectedItem()).getPhotoLink());
				// The stored index lets the back handler rebuild the counter title when leaving
				// zoom mode.
				KTModel.setSelectedPhotoIndex(gallery
						.getSelectedItemPosition());
				navBar.setTitle("Zoom");
				zoomMode = true;
				albumLayout.setVisibility(View.GONE);
				zoomLayout.setVisibility(View.VISIBLE);
				// Edit and the tab bar stay hidden while zoomed; the back handler shows them
				// again.
				navBar.setRightTextButtonVisibility(View.INVISIBLE);
				activity.toggleTabBarVisibility(false);
			}
		});
		albumname = KTModel.getSelectedAlbum().getTitle();
		// With album size 5 and stored index -1 the title is "Photos(1/5)"; with index 3 it is
		// "Photos(4/5)"; a size of 0 gives "No Photos".
		if (Integer.parseInt(KTModel.getSelectedAlbum().getSize()) > 0)
			if (KTModel.getSelectedPhotoIndex() > -1)
				navBar.setTitle("Photos(" + (KTModel.getSelectedPhotoIndex() + 1)
						+ "/" + KTModel.getSelectedAlbum().getSize() + ")");
			else
				navBar.setTitle("Photos(" + 1 + "/"
						+ KTModel.getSelectedAlbum().getSize() + ")");
		else
			navBar.setTitle("No Photos");

		// The parser receives the list, the adapter and the gallery so it can fill and refresh
		// them; it runs with the album id and the user id.
		album = new getAlbumPictureParser(activity, gallerybeen, adapter, gallery);
		album.execute(new String[] { KTModel.getSelectedAlbum().getGallerId(),
				Admin.getString("userid", "-1") });

		likeBtn.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// The flag is set before the request, so further taps are ignored while it stays
				// true.
				if (item != null && item.getPhotoId() != null
						&& !KTModel.isUpdatingLikeCount()) {
					KTModel.setUpdatingLikeCount(true);
					// A like status of "1" sends "0" as the last argument and any other status
					// sends "1", so each tap flips the like; both requests pass the photo id, "4"
					// and the user id.
					if (item.getLikeStatus().equals("1")) {
						CreatePhotoLike task = new CreatePhotoLike(activity,
								item, likeCount, likeBtn);
						task.execute(new String[] {
								item.getPhotoId(),
								"4",
								Admin.getString("userid", "-1"),
								"0"
						});
					} else {
						CreatePhotoLike task = new CreatePhotoLike(activity,
								item, likeCount, likeBtn);
						task.execute(new String[] {
								item.getPhotoId(),
								"4",
								Admin.getString("userid", "-1"),
								"1"
						});
					}
				}
			}
		});

		likeCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item != null && item.getPhotoId() != null) {
					// Stores the photo id and feed type "4" for the likes list that opens next.
					KTModel.setSelectedFeedId(item.getPhotoId());
					KTModel.setSelectedFeedType("4");
					activity.changeFragmentTo(new NewsLikesList());
				}
			}
		});

		final ImageButton play=(ImageButton)contentView.findViewById(R.id.galley_play);
		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playbuttoncount==0) {
					// Changing button background
					play.setBackgroundResource(R.drawable.album_pause_btn_selector);
					playbuttoncount=1;
					// Starts the loop; its first step runs right away, not after three seconds.
					slidShow();

				} else {
					// Changing button background
					play.setBackgroundResource(R.drawable.album_play_btn_selector);
					playbuttoncount=0;
					// Removing the pending callback ends the loop, since the runnable posts itself
					// again only while the count is 1.
					handler.removeCallbacks(runnable);

				}
			}
		});


		final ImageButton download = (ImageButton) contentView
				.findViewById(R.id.galley_download);
		download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					// Logs code 4001 and then saves the selected photo as albumname-position.jpg,
					// e.g. album "Trip" at position 2 becomes "Trip-2.jpg".
					if (item != null && item.getPhotoId() != null) {
						LogDataParser logData = new LogDataParser(activity);
						logData.execute(new String[] {
								Admin.getString("userid", "-1"),
								"4001",
								"{\"albumId\":"
										+ KTModel.getSelectedAlbum().getGallerId()
										+ ",\"photoId\":" + item.getPhotoId() + "}" });

						DownloadImageTask downloader = new DownloadImageTask(
								activity);
						downloader.execute(new String[] {
								((AlbumGallerybean) gallery.getSelectedItem()).getPhotoLink(),
								albumname + "-"
										+ (gallery.getSelectedItemPosition()) + ".jpg" });
					}
			}
		});
		// The empty listener makes the button bar clickable, so taps on it are handled there and
		// do nothing.
		buttonLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The counter uses the gallery's own count, so it reflects what has loaded rather
				// than the album's stated size.
				if (gallery.getCount() > 0)
					navBar.setTitle("Photos("
							+ (gallery.getSelectedItemPosition() + 1) + "/"
							+ gallery.getCount() + ")");
				else
					navBar.setTitle("No Photos");
				// Every selection replaces item, and the like icon, like count and zoom image are
				// all taken from it.
				item = ((AlbumGallerybean) gallery.getSelectedItem());

				if (item.getLikeStatus().equals("1"))
					likeBtn.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.like_icon_down));
				else
					likeBtn.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.like_icon));
				likeCount.setText(item.getLikeCount() + " likes");

				// Resets the image view before the new photo loads, so the previous photo's
				// matrices are not carried over.
				image.resetMatrices();
				image.setTag(Utilities.encodeImageUrl(item.getPhotoLink()));
				imageLoader.displayImage(Utilities.encodeImageUrl(item.getPhotoLink()), activity, image,
						"ACTIVITIES");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		
		//show/hide download button depending on the school preference
		if (KTModel.getSelectedSchoolPreferences().get(
				"DISABLE_PHOTO_DOWNLOADING") != null
				&& KTModel.getSelectedSchoolPreferences()
				.get("DISABLE_PHOTO_DOWNLOADING").equals("Y"))
			download.setVisibility(View.INVISIBLE);
		else
			download.setVisibility(View.VISIBLE);
		
		// The list starts empty, so the stored index is restored only if entries are already
		// present and the index is in range.
		if (gallerybeen.size() > 0
				&& KTModel.getSelectedPhotoIndex() > -1
				&& KTModel.getSelectedPhotoIndex() < gallerybeen
				.size()) {
			gallery.setSelection(KTModel.getSelectedPhotoIndex());
			adapter.notifyDataSetChanged();
		}

		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Clearing the count stops any running step from posting itself again, and removeCallbacks
		// drops the pending post.
		playbuttoncount = 0;
		if (runnable != null)
			handler.removeCallbacks(runnable);
		super.onDestroyView();
	}

	/**
	 * Created with the fragment, so posted steps run on the thread that built the view.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = null;
	int cnt = 1;
	public void slidShow(){
		// Each step advances the selection and then, while playbuttoncount is 1, posts itself
		// again 3000 ms later.
		runnable = new Runnable() {
			@Override
			public void run() {
				myslideshow();
				if(playbuttoncount==1)	
					handler.postDelayed(this, 3000);
			}
		};
		activity.runOnUiThread(runnable);
	}

	private void myslideshow() {
		if(gallery.getCount()>0) {
			// Wraps at the end: with 5 photos and position 4 selected, PicPosition is 5, so the
			// title shows "Photos(5/5)" and selection returns to 0; onItemSelected then sets the
			// title again for the newly selected photo.
			PicPosition=gallery.getSelectedItemPosition()+1;
			if (PicPosition>=gallery.getCount()) {
				navBar.setTitle("Photos("
						+(PicPosition) + "/"
						+ gallery.getCount()+ ")");
				gallery.setSelection(0);
			
			} else {
				cnt+=1;
				navBar.setTitle("Photos("
						+(PicPosition) + "/"
						+ gallery.getCount()+ ")");
				gallery.setSelection(PicPosition);
				
			}
		}
		else {
			navBar.setTitle("No Photos");
		}
	}
}
