/*
 * Robolectric tests drive the album screens through a shared Host driver. Each test checks both
 * the text on screen and the rows left in the in-memory SchoolBackend tables. The helpers albums,
 * photo and edit log in again and navigate from the start, so every test begins from a fresh
 * login. photoOnDevice seeds the media store that the photo picker lists, and pickAll has to run
 * while that picker is the current activity. rows and served read back the backend state and files
 * that the UI changed.
 */
package com.EvvaNix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.SchoolBackend;

import com.quamedex.gallery.MultiPhotoSelectActivity;

/**
 * The tall screen qualifier gives lists and grids enough height to lay out many rows, so the
 * screen text and child lookups can reach albums further down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class AlbumsTest {
	/**
	 * Each test method runs on a new instance under JUnit 4, so every test gets its own driver.
	 */
	final Host host = new Host();
	/**
	 * The path is relative to the working directory, and the same picture is both placed on the
	 * device and compared against the downloaded file.
	 */
	static final Path BLANK = Paths.get("stubs/backend/files/blank.png");

	/** Logs in as the admin and opens the Albums tab of Maple Kindergarten, whose first album is "Spring garden" with three photos. */
	void albums() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		host.click(R.id.tab_albums);
		// The school is picked after the tab opens, and the album list then shows that school's
		// first page.
		host.select(R.id.spinner2, "Maple Kindergarten");
	}

	/** As the admin, opens the photo at this position of "Spring garden". */
	void photo(int position) {
		albums();
		// Row 0 is the first album, and position is zero-based, so photo(1) opens the second
		// photo, shown as "Photos(2/3)".
		host.tapRow(R.id.album_ist, 0);
		host.tapRow(R.id.gridView1, position);
	}

	/** As the admin, opens "Spring garden" for editing. */
	void edit() {
		albums();
		host.tapRow(R.id.album_ist, 0);
		// nav_button3 means different things on different screens: here it opens the editor, while
		// elsewhere it saves or continues.
		host.click(R.id.nav_button3);
	}

	/** Saves a picture in the device's photo collection, where MultiPhotoSelectActivity finds it. */
	static void photoOnDevice(String name) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The DATA column of the new row gives the file path the provider assigned, and the
		// picture is then written to that path.
		Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(0));
		c.close();
		// Files.copy does not create missing directories and fails if the target already exists,
		// so the parents are made first and each call needs a distinct name.
		file.getParentFile().mkdirs();
		Files.copy(BLANK, file.toPath());
	}

	/** Picks every photo shown by the picker that this tap opened, and hands them back. */
	void pickAll() {
		Activity picker = host.current;
		// This fails unless the tap just before it left the picker on top.
		assertEquals(MultiPhotoSelectActivity.class, picker.getClass());
		AdapterView<?> grid = (AdapterView<?>) host.view(R.id.multiphotoselect_grid);
		// getCount counts adapter items, not laid-out children, so every photo the picker knows of
		// gets tapped.
		for (int i = 0; i < grid.getCount(); i++)
			host.tap(host.row(R.id.multiphotoselect_grid, i).findViewById(R.id.multiphotoselect_cell_image));
		host.click(R.id.multiphotoselect_done_button);
		// After done, the finished picker's result is passed back to the screen that opened it;
		// without this the caller never receives the picked photos.
		host.answer(picker);
	}

	/** The links of the photos that the grid with this id shows. */
	List<Object> thumbnails(int gridId, int imageId) {
		List<Object> links = new ArrayList<Object>();
		AdapterView<?> grid = (AdapterView<?>) host.view(gridId);
		// getChildCount covers only cells that are laid out, which the tall screen qualifier makes
		// enough to include every photo checked here.
		for (int i = 0; i < grid.getChildCount(); i++)
			links.add(grid.getChildAt(i).findViewById(imageId).getTag());
		return links;
	}

	/**
	 * Returns the live row maps whose field equals value exactly; a missing field gives null and
	 * never matches, and because the maps are live, tests can pass them to remove or removeAll on
	 * the table. For example, rows("Gallery", "GalleryId", "301") gives the single row of the
	 * first album.
	 */
	static List<Map<String, String>> rows(String table, String field, String value) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : SchoolBackend.table(table))
			if (value.equals(row.get(field)))
				rows.add(row);
		return rows;
	}

	/**
	 * Reads the whole file behind a stored link, so the link must be reachable from the test JVM.
	 */
	static byte[] served(String link) throws Exception {
		try (InputStream in = new URL(link).openStream()) {
			return in.readAllBytes();
		}
	}

	String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Checks neighbouring pairs by first occurrence: for ("a", "b", "c") it needs a before b and b
	 * before c. A missing text gives indexOf -1, so every text must appear, but a single text is
	 * not checked at all.
	 */
	void assertShownInOrder(String... texts) {
		String screen = host.screen();
		for (int i = 1; i < texts.length; i++)
			assertTrue(screen, screen.indexOf(texts[i - 1]) >= 0 && screen.indexOf(texts[i - 1]) < screen.indexOf(texts[i]));
	}

	void loadMore() {
		// The last row of the album list is the "Load More Albums" row; tapping it appends the
		// next page.
		host.tap(host.row(R.id.album_ist, ((AdapterView<?>) host.view(R.id.album_ist)).getCount() - 1));
	}

	@Test
	public void albumsLoadFiveAtATimeRefreshAndSortByNameOrDate() {
		// The first page holds five albums plus the load-more row, so the sixth album appears only
		// after loadMore, and a pull-down refresh drops back to the first page.
		albums();
		assertShownInOrder("Spring garden", "3 images", "Pumpkin patch", "Zoo trip", "Load More Albums");
		assertFalse(host.screen().contains("Apple picking"));
		loadMore();
		assertShownInOrder("Zoo trip", "Apple picking", "Load More Albums");
		host.pullDown(R.id.main_swipe_refresh_layout);
		assertFalse(host.screen().contains("Apple picking"));
		loadMore();
		assertTrue(host.screen(), host.screen().contains("Apple picking"));
		host.click(R.id.album_name_sort_button);
		assertShownInOrder("Apple picking", "Beach day", "Pumpkin patch", "Spring garden", "Winter crafts", "Zoo trip");
		host.click(R.id.album_post_date_sort_button);
		// The post-date sort lists albums newest first.
		assertShownInOrder("12/05/2026", "10/28/2026", "09/12/2026", "07/04/2026", "05/20/2026", "03/15/2026");
	}

	@Test
	public void anotherSchoolShowsItsOwnAlbumsFromTheFirstPage() {
		// Switching school after loading a second page starts the other school at its first page,
		// and switching back does the same.
		albums();
		loadMore();
		host.select(R.id.spinner2, "Sunrise Preschool");
		assertTrue(host.screen(), host.screen().contains("Autumn walk"));
		assertFalse(host.screen().contains("Spring garden"));
		host.select(R.id.spinner2, "Maple Kindergarten");
		assertFalse(host.screen().contains("Apple picking"));
		loadMore();
		assertTrue(host.screen(), host.screen().contains("Apple picking"));
	}

	@Test
	public void likeAndUnlikeAnAlbumAndSeeWhoLikedIt() {
		// Tapping like raises the count from 2 to 3, tapping the count opens the list of likers,
		// nav_button1 returns, and a second tap on like takes the like back.
		albums();
		host.tap(host.row(R.id.album_ist, 0).findViewById(R.id.album_like_btn));
		assertEquals("3 likes", text(host.row(R.id.album_ist, 0), R.id.album_like_count_cell));
		host.tap(host.row(R.id.album_ist, 0).findViewById(R.id.album_like_count_cell));
		assertTrue(host.screen(), host.screen().contains("3 Likes"));
		host.click(R.id.like_name_sort_layout);
		assertShownInOrder("Ann Admin", "Paula Parker", "Tom Teacher");
		host.click(R.id.nav_button1);
		host.tap(host.row(R.id.album_ist, 0).findViewById(R.id.album_like_btn));
		assertEquals("2 likes", text(host.row(R.id.album_ist, 0), R.id.album_like_count_cell));
		// Pressing the like button also opens the likers list, which now omits the admin.
		host.press(host.row(R.id.album_ist, 0).findViewById(R.id.album_like_btn));
		assertTrue(host.screen(), host.screen().contains("2 Likes"));
		assertFalse(host.screen().contains("Ann Admin"));
	}

	@Test
	public void likingAnAlbumRemovedMeanwhileShowsTheFailure() {
		albums();
		// The first album's row is removed behind the UI, so the like request fails and the count
		// stays at 2.
		SchoolBackend.table("Gallery").removeAll(rows("Gallery", "GalleryId", "301"));
		host.tap(host.row(R.id.album_ist, 0).findViewById(R.id.album_like_btn));
		assertTrue(host.screen(), host.screen().contains("Unable to update your status."));
		assertEquals("2 likes", text(host.row(R.id.album_ist, 0), R.id.album_like_count_cell));
	}

	@Test
	public void browseAnAlbumsPhotosZoomAndSlideshow() {
		albums();
		host.tapRow(R.id.album_ist, 0);
		// All three photos of the album share one link, so the grid is expected to show that link
		// three times.
		String blank = rows("GalleryPhoto", "photoId", "301").get(0).get("link");
		assertEquals(List.of(blank, blank, blank), thumbnails(R.id.gridView1, R.id.edit_album_grid_cell_thumbnail));
		host.tapRow(R.id.gridView1, 1);
		assertTrue(host.screen(), host.screen().contains("Photos(2/3)"));
		// Opening the zoom view hides the tab bar and appends a log row with this event code that
		// holds the album and photo ids as JSON.
		host.tapRow(R.id.gallery1, 1);
		assertTrue(host.screen(), host.screen().contains("Zoom"));
		assertEquals(View.GONE, host.view(R.id.tab_bar_layout).getVisibility());
		assertEquals("{\"albumId\":301,\"photoId\":302}", rows("Log", "eventCode", "4002").get(0).get("data"));
		host.click(R.id.nav_button1);
		assertTrue(host.screen(), host.screen().contains("Photos(2/3)"));
		// Play advances at once from 2/3 to 3/3 and, three seconds later, wraps to 1/3; pressing
		// play again stops it, so another three seconds leave it at 1/3.
		host.click(R.id.galley_play);
		assertTrue(host.screen(), host.screen().contains("Photos(3/3)"));
		host.later(Duration.ofSeconds(3));
		assertTrue(host.screen(), host.screen().contains("Photos(1/3)"));
		host.click(R.id.galley_play);
		host.later(Duration.ofSeconds(3));
		assertTrue(host.screen(), host.screen().contains("Photos(1/3)"));
	}

	@Test
	public void likeAndUnlikeAPhotoAndSeeWhoLikedIt() {
		photo(1);
		assertTrue(host.screen(), host.screen().contains("1 likes"));
		host.click(R.id.photo_like_btn);
		assertTrue(host.screen(), host.screen().contains("2 likes"));
		host.click(R.id.photo_like_count_cell);
		assertShownInOrder("Tom Teacher", "Ann Admin", "2 Likes");
		host.click(R.id.nav_button1);
		assertShownInOrder("2 likes", "Photos(2/3)");
		host.click(R.id.photo_like_btn);
		assertTrue(host.screen(), host.screen().contains("1 likes"));
		// Only one like of this feed type with status "1" is left after the unlike.
		assertEquals(1, rows("Like", "feedType", "4").stream().filter(like -> like.get("status").equals("1")).count());
	}

	@Test
	public void downloadAPhoto() throws Exception {
		photo(0);
		host.click(R.id.galley_download);
		String saved = ShadowToast.getTextOfLatestToast().toString();
		// The toast is "Saved to " (9 characters) followed by a path named from the album and the
		// photo position, so substring(9) gives the saved file.
		assertTrue(saved, saved.startsWith("Saved to ") && saved.endsWith("/Spring garden-0.jpg"));
		assertArrayEquals(Files.readAllBytes(BLANK), Files.readAllBytes(Paths.get(saved.substring(9))));
		assertEquals(1, rows("Log", "eventCode", "4001").size());
	}

	@Test
	public void aSchoolThatDisablesDownloadsHidesTheDownloadButton() {
		// The preference row is added before login so that opening a photo reads it; copying it
		// into a HashMap lets the row be changed later, which Map.of alone would refuse.
		SchoolBackend.table("Preference").add(new HashMap<String, String>(Map.of("schoolId", "2", "prefName", "DISABLE_PHOTO_DOWNLOADING", "prefValue", "Y")));
		photo(0);
		assertEquals(View.INVISIBLE, host.view(R.id.galley_download).getVisibility());
	}

	@Test
	public void aParentWithoutFullAccessCanLookButNotAddOrEdit() {
		// This parent sees a different school's albums, and the add and edit buttons stay
		// invisible on every screen they visit.
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.click(R.id.tab_albums);
		assertTrue(host.screen(), host.screen().contains("Autumn walk"));
		assertEquals(View.INVISIBLE, host.view(R.id.nav_button2).getVisibility());
		host.tapRow(R.id.album_ist, 0);
		assertEquals(View.INVISIBLE, host.view(R.id.nav_button3).getVisibility());
		host.tapRow(R.id.gridView1, 0);
		assertTrue(host.screen(), host.screen().contains("Photos(1/2)"));
		assertEquals(View.INVISIBLE, host.view(R.id.nav_button3).getVisibility());
	}

	@Test
	public void createAnAlbumForAClassWithPhotosPickedOnTheDevice() throws Exception {
		photoOnDevice("sack-race.png");
		photoOnDevice("relay.png");
		albums();
		host.click(R.id.nav_button2);
		host.type(R.id.editTextAlbumName, "Sports day");
		host.type(R.id.editTextAlbumDescription, "Races & relays");
		host.click(R.id.send_album_class_checkbox);
		assertTrue(host.screen(), host.screen().contains("Kindergarten"));
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Select Photos"));
		// The first grid cell opens the picker; after two photos are picked the grid counts three
		// items, one more than the photos chosen.
		host.tapRow(R.id.gridView1, 0);
		pickAll();
		assertEquals(3, ((AdapterView<?>) host.view(R.id.gridView1)).getCount());
		host.click(R.id.nav_button3);
		Map<String, String> album = rows("Gallery", "name", "Sports day").get(0);
		assertEquals(List.of("2", "3", "Races & relays"), List.of(album.get("schoolId"), album.get("classId"), album.get("description")));
		List<Object> links = new ArrayList<Object>();
		for (Map<String, String> photo : rows("GalleryPhoto", "galleryId", album.get("GalleryId"))) {
			links.add(photo.get("link"));
			// Every stored photo must be served with a first byte of 0xFF.
			assertEquals((byte) 0xFF, served(photo.get("link"))[0]);
		}
		assertEquals(2, links.size());
		loadMore();
		assertShownInOrder("Apple picking", "Sports day", "Races & relays");
		// The new album lands after the sixth album on the second page, as row 6, with a count of
		// two images.
		assertEquals("2 images", text(host.row(R.id.album_ist, 6), R.id.textView1));
		host.tapRow(R.id.album_ist, 6);
		assertEquals(links, thumbnails(R.id.gridView1, R.id.edit_album_grid_cell_thumbnail));
	}

	@Test
	public void anAlbumWithoutANameIsRefusedAndOneWithoutAClassIsForTheWholeSchool() {
		albums();
		host.click(R.id.nav_button2);
		host.type(R.id.editTextAlbumDescription, "Races & relays");
		// A nameless album is refused and no row is written; once a name is typed, leaving the
		// class box unticked stores classId "0".
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("An album name is required"));
		assertTrue(rows("Gallery", "description", "Races & relays").isEmpty());
		host.click(R.id.Dialog_button1);
		host.type(R.id.editTextAlbumName, "Sports day");
		host.click(R.id.nav_button3);
		assertEquals("0", rows("Gallery", "description", "Races & relays").get(0).get("classId"));
	}

	@Test
	public void anAlbumForAnotherSchoolGoesToThatSchoolsClass() {
		albums();
		host.click(R.id.nav_button2);
		// Choosing another school first makes the class spinner offer that school's classes.
		host.select(R.id.spinneralbum1, "Sunrise Preschool");
		host.click(R.id.send_album_class_checkbox);
		host.select(R.id.send_album_class_spinner, "Pre-K");
		assertTrue(host.screen(), host.screen().contains("Pre-K"));
		host.type(R.id.editTextAlbumName, "Sunrise picnic");
		host.click(R.id.nav_button3);
		Map<String, String> album = rows("Gallery", "name", "Sunrise picnic").get(0);
		assertEquals(List.of("1", "2"), List.of(album.get("schoolId"), album.get("classId")));
	}

	@Test
	public void editAnAlbumsNameAndDescription() {
		edit();
		// The editor opens with the current name filled in; saving changes the name, while
		// createdOn keeps its old value.
		assertTrue(host.screen(), host.screen().contains("EditText: Spring garden"));
		host.type(R.id.edit_album_name_edit_text, "Spring garden party");
		host.type(R.id.edit_album_description_edit_text, "Seeds, sprouts and sunflowers");
		host.click(R.id.nav_button3);
		assertShownInOrder("Spring garden party", "Seeds, sprouts and sunflowers", "03/15/2026", "Pumpkin patch");
		Map<String, String> album = rows("Gallery", "GalleryId", "301").get(0);
		assertEquals(List.of("Spring garden party", "03/15/2026 10:00:00 AM"), List.of(album.get("name"), album.get("createdOn")));
	}

	@Test
	public void aClassAlbumRenamedStaysWithItsClass() {
		albums();
		loadMore();
		// Renaming a class album must leave its classId at 3.
		host.tapRow(R.id.album_ist, "Apple picking");
		host.click(R.id.nav_button3);
		host.type(R.id.edit_album_name_edit_text, "Apple harvest");
		host.click(R.id.nav_button3);
		Map<String, String> album = rows("Gallery", "GalleryId", "306").get(0);
		assertEquals(List.of("Apple harvest", "3"), List.of(album.get("name"), album.get("classId")));
	}

	@Test
	public void anAlbumLeftWithoutANameIsNotSaved() {
		edit();
		// Clearing the name and saving brings up a prompt, and the stored name stays unchanged.
		host.type(R.id.edit_album_name_edit_text, "");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Enter Album Name"));
		assertEquals("Spring garden", rows("Gallery", "GalleryId", "301").get(0).get("name"));
	}

	@Test
	public void addPhotosToAnAlbum() throws Exception {
		photoOnDevice("sunflowers.png");
		photoOnDevice("seedlings.png");
		edit();
		host.click(R.id.edit_album_add_photos_button);
		pickAll();
		// The album had three photos, so the two picked become rows 3 and 4, and the edit grid
		// shows them in the same order at positions 3 and 4.
		List<Map<String, String>> photos = rows("GalleryPhoto", "galleryId", "301");
		assertEquals(5, photos.size());
		List<Object> shown = thumbnails(R.id.edit_album_photo_grid_view, R.id.edit_album_grid_cell_thumbnail);
		assertEquals(List.of(photos.get(3).get("link"), photos.get(4).get("link")), shown.subList(3, 5));
		assertEquals((byte) 0xFF, served(photos.get(4).get("link"))[0]);
	}

	@Test
	public void deleteAPhotoFromAnAlbum() {
		edit();
		// Deleting position 1 removes photo 302, leaving 301 and 303.
		host.tap(host.row(R.id.edit_album_photo_grid_view, 1).findViewById(R.id.edit_album_grid_cell_delete));
		assertEquals(2, ((AdapterView<?>) host.view(R.id.edit_album_photo_grid_view)).getCount());
		List<Map<String, String>> left = rows("GalleryPhoto", "galleryId", "301");
		assertEquals(List.of("301", "303"), List.of(left.get(0).get("photoId"), left.get(1).get("photoId")));
		// a photo that someone else deleted meanwhile is refused and stays in the grid
		SchoolBackend.table("GalleryPhoto").remove(left.get(1));
		host.tap(host.row(R.id.edit_album_photo_grid_view, 1).findViewById(R.id.edit_album_grid_cell_delete));
		assertEquals("Unable to delete photo", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ((AdapterView<?>) host.view(R.id.edit_album_photo_grid_view)).getCount());
	}

	@Test
	public void deleteAnAlbumOnlyOnceConfirmed() {
		edit();
		// DeleteDialog_button2 cancels and leaves the album; button1 confirms and removes both the
		// album row and its photo rows.
		host.click(R.id.edit_album_delete_album_button);
		assertTrue(host.screen(), host.screen().contains("Are you sure you want to delete this album?"));
		host.click(R.id.DeleteDialog_button2);
		assertEquals(1, rows("Gallery", "GalleryId", "301").size());
		host.click(R.id.edit_album_delete_album_button);
		host.click(R.id.DeleteDialog_button1);
		assertShownInOrder("Pumpkin patch", "Zoo trip");
		assertFalse(host.screen().contains("Spring garden"));
		assertTrue(rows("Gallery", "GalleryId", "301").isEmpty());
		assertTrue(rows("GalleryPhoto", "galleryId", "301").isEmpty());
	}

	@Test
	public void tagAChildInAnAlbumPhoto() {
		// No school is selected here, so the first album of the default list is used, and tagging
		// the first listed child writes a Tag row for that photo.
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		host.click(R.id.tab_albums);
		host.tapRow(R.id.album_ist, 0);
		host.click(R.id.nav_button3);
		host.tapRow(R.id.edit_album_photo_grid_view, 0);
		assertTrue(host.screen(), host.screen().contains("No children are tagged in this photo."));
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Photo Tagging"));
		host.tapRow(R.id.registry_child_link_list_view, 0);
		host.click(R.id.nav_button3);
		assertShownInOrder("Mia Parker", "Tagged Children");
		assertFalse(host.screen().contains("No children are tagged"));
		assertEquals("1", rows("Tag", "feedId", "1").get(0).get("childId"));
	}
}
