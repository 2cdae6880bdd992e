package com.EvvaNix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	final Host host = new Host();

	@Test
	public void staffSeeAllTheSchoolsNewsInNewslettersLoadOlderNewsAndRefresh() {
		LoginTest.login(host, "teacher@evvanix.com", "teach123");
		String feed = host.rows(R.id.news_listview);
		assertTrue(feed, feed.contains("November newsletter\n  TextView: Holiday party") && feed.contains("Our new garden"));
		assertTrue(feed, feed.contains("Pre-K library visit"));
		assertFalse(feed, feed.contains("First day of school"));
		host.click("Load More News");
		feed = host.rows(R.id.news_listview);
		assertTrue(feed, feed.contains("First day of school"));
		host.scroll(R.id.news_listview, 0);
		host.pullDown(R.id.main_swipe_refresh_layout);
		feed = host.rows(R.id.news_listview);
		assertFalse(feed, feed.contains("First day of school"));
		host.click("Load More News");
		assertTrue(feed, host.rows(R.id.news_listview).contains("First day of school"));
	}

	@Test
	public void aParentSeesTheSchoolsNewsAndTheChildsClassNews() {
		LoginTest.login(host, "parent@evvanix.com", "parent123");
		host.rows(R.id.news_listview);
		host.click("Load More News");
		String feed = host.rows(R.id.news_listview);
		assertTrue(feed, feed.contains("Toddlers baked bread") && feed.contains("First day of school"));
		assertFalse(feed, feed.contains("Pre-K library visit"));
	}
}
