/*
 * Checks that the news-and-events update stores valid items from the stub server, survives a
 * server that is down, and merges fetched items with local read state. The update runs in one of
 * two ways: directly through update(), or as a side effect of laying out the main menu. The tests
 * wait by polling the main looper until a notifier result or a database state appears. All tests
 * share the application-wide database and updater singletons. tearDown stops any stub server a
 * test started. serverDownFailsAndKeepsStoredItems starts no server, so its update must fail.
 */
package com.raldedex.de.TRAutomobil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ENewsAndEventsUpdaterTest {

	/**
	 * Stays null in tests that run without a server, which is why tearDown checks it.
	 */
	private stub.EStubServer myServer;
	/**
	 * Written by the notifier callbacks and read by the wait condition in update().
	 */
	private String myResult;

	@After
	public void tearDown() {
		if (myServer != null) myServer.stop();
	}

	private ENewsAndEventsDatabase database() {
		return ENewsAndEventsDatabase.instance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 s, and idles the main looper each round so
	 * posted callbacks can run; the last assertTrue fails the test if the condition never held.
	 */
	private void waitFor(java.util.concurrent.Callable<Boolean> aCondition) throws Exception {
		for (int i = 0; i < 200 && !aCondition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(aCondition.call());
	}

	private String update() throws Exception {
		// Reset before each run, so a result left over from an earlier update() in the same test
		// does not end the wait at once.
		myResult = null;
		ENewsAndEventsUpdater tUpdater = ENewsAndEventsUpdater.instance(RuntimeEnvironment.getApplication());
		tUpdater.addNotifier(new ENewsAndEventsUpdater.ENewsAndEventsUpdaterNotifier() {
			public void onNewsAndEventsUpdateFinished() { myResult = "finished"; }
			public void onNewsAndEventsUpdateFailed() { myResult = "failed"; }
		});
		tUpdater.execute();
		waitFor(() -> myResult != null);
		return myResult;
	}

	@Test
	public void mainMenuStoresValidStubItemsAndCountsThem() throws Exception {
		myServer = stub.EStubServer.start(8089);
		EMainMenuActivity tMenu;
		// The menu is laid out before the server's answer is stored (storing waits for this lock)
		synchronized (database()) {
			tMenu = Robolectric.buildActivity(EMainMenuActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Both checks are needed: the update must be over and category "2" events must be stored,
		// and storing only starts once the synchronized block above has released the database.
		waitFor(() -> !ENewsAndEventsUpdater.isUpdating() && database().allEvents("2").count() > 0);

		ENewsList tNews = database().allNews("1");
		assertEquals(2, tNews.count());
		assertEquals(101, tNews.itemList().get(0).serverId); // newest first
		assertEquals(102, tNews.itemList().get(1).serverId);
		assertEquals("Beispielstadt", tNews.itemList().get(0).location);
		assertEquals(201, database().allEvents("1").itemList().get(0).serverId);
		assertEquals(2, database().allNews("2").count());
		assertEquals(1, database().allEvents("2").count()); // 212 has expired

		// The menu on screen counts the unread items of each category once the update is done
		GridView tGrid = (GridView) tMenu.findViewById(R.id.myMainMenuGridView);
		// Idling applies the grid refresh posted after the update before the badges are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The expected "3" matches the two news and one event stored per category above, all still
		// unread.
		assertEquals("3", ((TextView) tGrid.getChildAt(0).findViewById(R.id.myMenuNewsCount)).getText().toString());
		assertEquals(View.VISIBLE, tGrid.getChildAt(3).findViewById(R.id.myMenuNewsCount).getVisibility());
		assertEquals("3", ((TextView) tGrid.getChildAt(3).findViewById(R.id.myMenuNewsCount)).getText().toString());
	}

	@Test
	public void serverDownFailsAndKeepsStoredItems() throws Exception {
		ENews tNews = new ENews();
		tNews.serverId = 7;
		tNews.category = 1;
		tNews.headline = "Gespeichert";
		// Long.MAX_VALUE keeps this item from ever counting as expired.
		tNews.validUntil = Long.MAX_VALUE;
		database().saveNews(tNews);

		// No stub runs here, so the fetch fails; the item saved above must survive and no events
		// may appear.
		assertEquals("failed", update());
		assertEquals(1, database().allNews("1").count());
		assertEquals("Gespeichert", database().newsByServerId(7).headline);
		assertEquals(0, database().allEvents("1").count());
	}

	@Test
	public void itemFetchedAgainKeepsReadStateAndGetsServerText() throws Exception {
		myServer = stub.EStubServer.start(8089);
		assertEquals("finished", update());
		ENews tNews = database().newsByServerId(101);
		// Marks item 101 as read and changes its text, so the second fetch shows which fields come
		// from local data and which from the server.
		tNews.isNew = false;
		tNews.headline = "alt";
		database().saveNews(tNews);

		// After the re-fetch, the read state is kept, the headline is replaced by the server's,
		// untouched item 102 is still new, and the count stays 2, so there are no duplicates.
		assertEquals("finished", update());
		tNews = database().newsByServerId(101);
		assertFalse(tNews.isNew);
		assertEquals("Neue Prüfstelle in Beispielstadt-Nord eröffnet", tNews.headline);
		assertTrue(database().newsByServerId(102).isNew);
		assertEquals(2, database().allNews("1").count());
	}
}
