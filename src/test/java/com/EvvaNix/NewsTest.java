/*
 * Covers the news feed on the first tab: paging with Load More, pull-to-refresh, likes, zooming
 * pictures, downloading attachments, deleting posts and newsletters, and composing posts with
 * photos, classes and tagged children. Each test logs in through LoginTest.login, drives views
 * through Host, and checks the screen dump against the News, Like, Tag and Log tables of
 * SchoolBackend. Some tests change those tables directly, before or after login, so that the feed
 * meets changes made outside it. host.in is called with a row's text and a view id to reach a
 * button of that row, and in this file every such tap is followed by settle before anything is
 * read.
 */
package com.EvvaNix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.SchoolBackend;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	final Host host = new Host();

	@Test
	public void staffSeeAllTheSchoolsNewsInNewslettersLoadOlderNewsRefreshAndComeBack() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		String feed = host.rows(R.id.news_listview);
		// The first page holds the newsletter group and a class post but not the oldest article;
		// only Load More brings that article in.
		assertTrue(feed, feed.contains("November newsletter\n  TextView: Holiday party") && feed.contains("Our new garden"));
		assertTrue(feed, feed.contains("Pre-K library visit"));
		assertFalse(feed, feed.contains("First day of school"));
		host.clickText("Load More News");
		feed = host.rows(R.id.news_listview);
		assertTrue(feed, feed.contains("First day of school"));
		// The list is scrolled to its top before the pull. The refresh is expected to reset the
		// feed to the first page, which drops the older article again.
		host.scroll(R.id.news_listview, 0);
		host.pullDown(R.id.main_swipe_refresh_layout);
		feed = host.rows(R.id.news_listview);
		assertFalse(feed, feed.contains("First day of school"));
		host.clickText("Load More News");
		feed = host.rows(R.id.news_listview);
		assertTrue(feed, feed.contains("First day of school"));
		host.click(R.id.tab_events);
		host.click(R.id.tab_news);
		host.rows(R.id.news_listview);
		host.clickText("Load More News");
		feed = host.rows(R.id.news_listview);
		// Going to the events tab and back, then loading more once, must not list the older
		// article twice. Equal first and last indexes mean it occurs only once.
		assertEquals(feed, feed.indexOf("First day of school"), feed.lastIndexOf("First day of school"));
	}

	@Test
	public void aParentSeesTheSchoolsNewsAndTheChildsClassNews() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.rows(R.id.news_listview);
		host.clickText("Load More News");
		String feed = host.rows(R.id.news_listview);
		assertTrue(feed, feed.contains("Toddlers baked bread") && feed.contains("First day of school"));
		// A parent must not see another class's post or any Delete button. The dump must also show
		// no tap target for nav_button2, which is the compose action staff use in the tests below.
		assertFalse(feed, feed.contains("Pre-K library visit") || feed.contains("Button: Delete") || host.screen().contains("tap: nav_button2"));
	}

	@Test
	public void aParentLikesAndUnlikesAnArticle() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.tap(host.in("Toddlers painted today", R.id.news_like_btn));
		host.settle();
		assertEquals("1 likes", ((TextView) host.in("Toddlers painted today", R.id.news_like_count_text)).getText().toString());
		// The count text and the Like row keyed by feedId, feedType and userId change together.
		// The first tap sets status "1"; the second sets "0" and keeps the row.
		assertEquals("1", SchoolBackend.one("Like", "feedId", "2", "feedType", "1", "userId", "3").get("status"));
		host.tap(host.in("Toddlers painted today", R.id.news_like_btn));
		host.settle();
		assertEquals("0 likes", ((TextView) host.in("Toddlers painted today", R.id.news_like_count_text)).getText().toString());
		assertEquals("0", SchoolBackend.one("Like", "feedId", "2", "feedType", "1", "userId", "3").get("status"));
	}

	@Test
	public void likingAnArticleRemovedMeanwhileIsRefused() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		// Removing the article from the News table after the feed has loaded leaves it on screen,
		// so the like goes to a post the backend no longer has.
		SchoolBackend.table("News").remove(SchoolBackend.one("News", "newsId", "2"));
		host.tap(host.in("Toddlers painted today", R.id.news_like_btn));
		host.settle();
		assertTrue(host.screen(), host.screen().contains("Unable to update your status."));
		// The refused like must leave the counter at 0.
		assertEquals("0 likes", ((TextView) host.in("Toddlers painted today", R.id.news_like_count_text)).getText().toString());
	}

	@Test
	public void theLikersOfAnArticleAreListedSortedByNameAndRefreshed() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.tap(host.in("Welcome back", R.id.news_like_btn));
		host.settle();
		// The counter text itself is the tap target that opens the likers' list; after this
		// parent's like it reads 2 likes.
		host.clickText("2 likes");
		assertTrue(host.screen(), host.screen().contains("2 Likes"));
		assertEquals("  TextView: Tom Teacher\n  TextView: Paula Parker\n", host.rows(R.id.feed_like_list_view));
		host.click(R.id.like_name_sort_layout);
		// The header tap sorts the likers by name. nav_button2 then brings back the order first
		// shown, and nav_button1 leaves the list for the feed.
		assertEquals("  TextView: Paula Parker\n  TextView: Tom Teacher\n", host.rows(R.id.feed_like_list_view));
		host.click(R.id.nav_button2);
		assertEquals("  TextView: Tom Teacher\n  TextView: Paula Parker\n", host.rows(R.id.feed_like_list_view));
		host.click(R.id.nav_button1);
		assertTrue(host.screen(), host.screen().contains("Welcome back"));
	}

	@Test
	public void aNewsPictureIsZoomedAndBackLeadsToTheFeed() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		// The list is scrolled to row 2 so that the row with the picture is laid out before its
		// view is looked up.
		host.scroll(R.id.news_listview, 2);
		host.tap(host.in("Our new garden", R.id.newsPreviewImage));
		host.settle();
		String screen = host.screen();
		assertTrue(screen, screen.contains("Zoom") && !screen.contains("Our new garden") && !screen.contains("Button: News"));
		// The zoom view's tag is expected to end with the picked picture's /files/blank.png path.
		assertTrue(String.valueOf(host.view(R.id.news_single_image_view).getTag()).endsWith("/files/blank.png"));
		// Opening the zoom also writes a Log row whose data is the JSON form of the article's
		// newsId.
		assertEquals("{\"newsId\":102}", SchoolBackend.one("Log", "eventCode", "2002").get("data"));
		host.click(R.id.nav_button1);
		screen = host.screen();
		// Leaving the zoom restores the feed along with the tab buttons that the zoom screen hid.
		assertTrue(screen, screen.contains("Newsletter") && screen.contains("Our new garden") && screen.contains("Button: News"));
	}

	@Test
	public void aNewsAttachmentIsDownloadedFromTheSchoolsServer() throws Exception {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.scroll(R.id.news_listview, 2);
		host.tap(host.in("Holiday party", R.id.news_attachment_download_btn));
		host.settle();
		String saved = ShadowToast.getTextOfLatestToast();
		assertTrue(saved, saved.startsWith("Saved to ") && saved.endsWith("/newsletter.pdf"));
		// The toast reads "Saved to " followed by the file path. substring(9) drops those nine
		// characters, and the saved file is then compared byte for byte with the backend's copy.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files/newsletter.pdf")), Files.readAllBytes(Paths.get(saved.substring(9))));
	}

	@Test
	public void anAttachmentGoneFromTheServerIsNotSaved() {
		Map<String, String> article = SchoolBackend.one("News", "newsId", "101");
		// The link is changed before login to a file name that is not among the backend's files,
		// so the feed carries the changed link from the start.
		article.put("attachmentLink", article.get("attachmentLink").replace("newsletter.pdf", "minutes.pdf"));
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.scroll(R.id.news_listview, 2);
		host.tap(host.in("Holiday party", R.id.news_attachment_download_btn));
		host.settle();
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void staffDeleteAPostAndAWholeNewsletter() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.tap(host.in("Toddlers painted today", R.id.news_article_delete_btn));
		host.settle();
		assertTrue(host.screen(), host.screen().contains("Are you sure you want to delete this post?"));
		// button2 cancels and the post stays. The later confirm with button1 removes it from both
		// the feed and the News table, where one returns null once no row matches.
		host.click(R.id.DeleteDialog_button2);
		assertTrue(host.screen(), host.screen().contains("Toddlers painted today"));
		host.tap(host.in("Toddlers painted today", R.id.news_article_delete_btn));
		host.settle();
		host.click(R.id.DeleteDialog_button1);
		assertFalse(host.rows(R.id.news_listview).contains("Toddlers painted today"));
		assertEquals(null, SchoolBackend.one("News", "newsId", "2"));
		host.scroll(R.id.news_listview, 1);
		// An article inside a newsletter has no delete button of its own. The delete offered on
		// another article of the same group removes the whole newsletter.
		assertEquals(View.GONE, host.in("Holiday party", R.id.news_article_delete_btn).getVisibility());
		host.tap(host.in("Our new garden", R.id.news_article_delete_btn));
		host.settle();
		assertTrue(host.screen(), host.screen().contains("Are you sure you want to delete this newsletter? All articles will be deleted."));
		host.click(R.id.DeleteDialog_button1);
		String feed = host.rows(R.id.news_listview);
		assertFalse(feed, feed.contains("November newsletter") || feed.contains("Holiday party") || feed.contains("Our new garden"));
		// No News row may keep this newsletterId once the newsletter is deleted.
		assertEquals(null, SchoolBackend.one("News", "newsletterId", "101"));
	}

	@Test
	public void aSchoolWhoseLastPostIsDeletedSaysItHasNoNewsAndLoadMoreStartsAgain() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		// The admin switches the school spinner to the second school, whose only post is deleted
		// here.
		host.select(R.id.spinner1, "Maple Kindergarten");
		host.tap(host.in("Maple open house", R.id.news_article_delete_btn));
		host.settle();
		host.click(R.id.DeleteDialog_button1);
		assertTrue(host.screen(), host.screen().contains("There is no news yet."));
		// The row added straight to the News table after the feed emptied is built in a
		// LinkedHashMap, so its fields keep the order listed.
		Map<String, String> meanwhile = new LinkedHashMap<String, String>();
		for (String[] field : new String[][] { { "newsId", "150" }, { "schoolId", "2" }, { "classId", "0" }, { "newsTitle", "Maple reopens" }, { "eventDate", "12/09/2026 08:00:00 AM" } })
			meanwhile.put(field[0], field[1]);
		SchoolBackend.table("News").add(meanwhile);
		host.clickText("Load More News");
		// Load More must still work on the empty feed: it has to fetch the new post and clear the
		// empty message.
		assertTrue(host.screen(), host.screen().contains("Maple reopens") && !host.screen().contains("There is no news yet."));
	}

	@Test
	public void aParentOfASchoolGivingFullAccessPostsNewsToTheSchool() {
		LoginTest.login(host, "fiona@evvanix.com", "fiona123");
		// nav_button2 opens the compose screen, and nav_button3 sends the post.
		host.click(R.id.nav_button2);
		host.type(R.id.editTextNewsTitle, "Bake sale");
		host.type(R.id.editTextNews, "Cakes & pies at the gate on Friday.");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Bake sale") && host.screen().contains("Cakes & pies at the gate on Friday."));
		Map<String, String> news = SchoolBackend.one("News", "newsTitle", "Bake sale");
		// The empty link produces the double space in the expected string. classId is stored as 0
		// for a post sent without a chosen class.
		assertEquals("2 0  Fiona Fuller", news.get("schoolId") + " " + news.get("classId") + " " + news.get("link") + " " + news.get("createdByFirst") + " " + news.get("createdByLast"));
	}

	@Test
	public void anAdminPostsToOneClassOfTheOtherSchool() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		host.click(R.id.nav_button2);
		host.select(R.id.spinnernews1, "Maple Kindergarten");
		host.type(R.id.editTextNews, "Kindergarten starts at nine tomorrow.");
		host.click(R.id.send_news_class_checkbox);
		// Ticking the class box shows the class spinner, which starts on the chosen school's
		// Kindergarten class.
		assertTrue(host.screen(), host.screen().contains("TextView: Kindergarten"));
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("Kindergarten starts at nine tomorrow."));
		Map<String, String> news = SchoolBackend.one("News", "eventDescription", "Kindergarten starts at nine tomorrow.");
		// schoolId and classId follow the spinner choices: the second school and class 3.
		assertEquals("2 3", news.get("schoolId") + " " + news.get("classId"));
	}

	@Test
	public void anAdminPostsAPhotoToOneClassWithATaggedChild() {
		LoginTest.login(host, "admin@evvanix.com", "admin123");
		host.click(R.id.nav_button2);
		host.type(R.id.editTextNewsTitle, "Building blocks");
		host.click(R.id.news_post_image_layout);
		Intent pick = host.handOver(R.id.DeleteDialog_button1);
		// handOver presses the dialog button and returns the intent it started. Here that is a
		// chooser whose EXTRA_INTENT is a GET_CONTENT pick, and receiveResult answers it with a
		// file Uri.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(host.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/backend/files/blank.png").getAbsoluteFile())));
		host.settle();
		host.click(R.id.send_news_class_checkbox);
		host.select(R.id.send_news_class_spinner, "Pre-K");
		host.click(R.id.tag_child_click_listener);
		host.clickText("Mia Parker");
		host.click(R.id.nav_button3);
		// The first nav_button3 shows a preview listing the title, class and tagged child; the
		// second nav_button3 publishes.
		assertTrue(host.screen(), host.screen().contains("EditText: Building blocks\n") && host.screen().contains("TextView: Pre-K\n") && host.screen().contains("TextView: Mia Parker\n"));
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.in("Building blocks", R.id.newsPreviewImage).getVisibility() == View.VISIBLE);
		Map<String, String> news = SchoolBackend.one("News", "newsTitle", "Building blocks");
		// The stored link ends in .jpg even though a .png file was picked.
		assertTrue(news.get("link"), news.get("classId").equals("2") && news.get("link").endsWith(".jpg"));
		// A Tag row ties the new post's newsId to the tagged child's childId.
		assertEquals("1", SchoolBackend.one("Tag", "feedId", news.get("newsId")).get("childId"));
	}

	@Test
	public void aParentOfASchoolGivingFullAccessTagsTwoChildrenInAPost() throws IOException {
		LoginTest.login(host, "maya@evvanix.com", "maya123");
		host.click(R.id.nav_button2);
		host.type(R.id.editTextNewsTitle, "Snow day");
		host.type(R.id.editTextNews, "We built a snowman.");
		host.click(R.id.news_post_image_layout);
		host.click(R.id.DeleteDialog_button1);
		host.pickPhoto("stubs/backend/files/blank.png");
		host.click(R.id.tag_child_click_listener);
		host.clickText("Max Moss");
		host.clickText("Zoe Zed");
		host.click(R.id.nav_button3);
		host.click(R.id.nav_button3);
		Map<String, String> news = SchoolBackend.one("News", "newsTitle", "Snow day");
		// The post's Tag rows with docType "1" are gathered and their childIds sorted as strings,
		// so the two tagged children give "[602, 603]" whichever order they were tagged in.
		assertEquals("[602, 603]", SchoolBackend.where("Tag", "feedId", news.get("newsId"), "docType", "1").stream().map(tag -> tag.get("childId")).sorted().toList().toString());
	}

	@Test
	public void anEmptyPostIsRefused() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		host.click(R.id.nav_button2);
		host.type(R.id.editTextNewsTitle, "Nothing to say");
		host.click(R.id.nav_button3);
		assertTrue(host.screen(), host.screen().contains("A news post requires either an image or an article description"));
		// A title alone is refused, and no News row is written.
		assertEquals(null, SchoolBackend.one("News", "newsTitle", "Nothing to say"));
	}
}
