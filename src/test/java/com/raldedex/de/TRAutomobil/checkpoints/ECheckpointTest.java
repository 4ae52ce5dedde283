/*
 * Checks that checkpoints are updated and searched. Starting the main menu with the stub server
 * running triggers an update that stores checkpoints and their categories in the
 * ECheckpointDatabase singleton and records "lastUpdate" in the "checkpointPrefs" preferences.
 * Tests wait on that value, or on the updater's flags, by idling the main looper. The search tests
 * open ECheckpointSearchActivity from grid items 1 and 2, run queries, and compare the postcodes
 * of the listed results in order.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.raldedex.de.TRAutomobil.EMainMenuActivity;
import com.raldedex.de.TRAutomobil.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ECheckpointTest {

	/**
	 * Stays null in the test that runs without a server.
	 */
	private stub.EStubServer myServer = null;

	@After
	public void tearDown() {
		if (myServer != null)
			myServer.stop();
	}

	// Idles the main looper until the condition holds, 10 s at most
	private void waitFor(Callable<Boolean> aCondition) throws Exception {
		for (int i = 0; i < 200 && !aCondition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(aCondition.call());
	}

	// Starts the main menu with the stub running and waits for its checkpoint update
	private EMainMenuActivity startMainMenu() throws Exception {
		// Starts the stub, so each test calls this at most once; a second start would come before
		// tearDown stops the first.
		myServer = stub.EStubServer.start(8089);
		EMainMenuActivity tMenu = Robolectric.buildActivity(EMainMenuActivity.class).setup().get();
		// A nonzero "lastUpdate" shows the update has finished and its data is stored.
		waitFor(() -> tMenu.getSharedPreferences("checkpointPrefs", 0).getLong("lastUpdate", 0) != 0);
		return tMenu;
	}

	private ECheckpointSearchActivity openSearch(EMainMenuActivity aMenu, int nItem) {
		((GridView) aMenu.findViewById(R.id.myMainMenuGridView)).performItemClick(null, nItem, nItem);
		return Robolectric.buildActivity(ECheckpointSearchActivity.class, shadowOf(aMenu).getNextStartedActivity()).setup().get();
	}

	// Searches aText with the vehicle type at spinner position nType; gives the postcodes listed
	private String find(ECheckpointSearchActivity aSearch, String aText, int nType) {
		((EditText) aSearch.findViewById(R.id.myZipEdit)).setText(aText);
		((Spinner) aSearch.findViewById(R.id.myVehicleTypeSpinner)).setSelection(nType);
		aSearch.findViewById(R.id.mySearchButton).performClick();
		ListAdapter tAdapter = ((ListView) aSearch.findViewById(R.id.myListView)).getAdapter();
		String sZips = "";
		for (int i = 0; i < tAdapter.getCount(); i++)
			sZips += " " + ((String) tAdapter.getItem(i)).split("\n")[2].substring(0, 5);
		// Trimming drops the leading space, and an empty result gives "".
		return sZips.trim();
	}

	private String names(ECheckpointCategoryList aList) {
		String sNames = "";
		for (ECheckpointCategory tCategory : aList.itemList())
			sNames += "," + tCategory.name;
		// Drops the leading comma; an empty list would throw here.
		return sNames.substring(1);
	}

	@Test
	public void mainMenuStartStoresCheckpoints() throws Exception {
		ECheckpointDatabase tDb = ECheckpointDatabase.instance(RuntimeEnvironment.getApplication());
		assertEquals(0, tDb.allCheckpoints(0).count());
		startMainMenu();
		// Argument 0 returns all four stub checkpoints, argument 1 narrows them to three.
		assertEquals(4, tDb.allCheckpoints(0).count());
		assertEquals(3, tDb.allCheckpoints(1).count());
		ECheckpoint tCheckpoint = tDb.checkpointById(2);
		assertEquals("Prüfstelle Beispielstadt-Nord Industrieweg 7a 50735 Beispielstadt false", tCheckpoint.name + " " + tCheckpoint.street + " "
				+ tCheckpoint.house + " " + tCheckpoint.zip + " " + tCheckpoint.city + " " + tCheckpoint.generalInspection);
		// Id 9 is not among the stub's checkpoints, so the lookup gives null.
		assertNull(tDb.checkpointById(9));
		assertEquals("PKW,Motorrad,Anhänger", names(tDb.allCategory(0)));
		assertEquals("PKW,Anhänger", names(tDb.allCategory(4)));

		// another start within a day keeps them, one a day later updates them
		Context tApp = RuntimeEnvironment.getApplication();
		// 60000 ms is one minute, which is too recent to update; 90000000 ms is 25 hours, so that
		// start updates and moves "lastUpdate" past nLast.
		for (long nAgo : new long[] { 60000, 90000000 }) {
			long nLast = System.currentTimeMillis() - nAgo;
			tApp.getSharedPreferences("checkpointPrefs", 0).edit().putLong("lastUpdate", nLast).commit();
			Robolectric.buildActivity(EMainMenuActivity.class).setup();
			// Waits until the updater is idle, whether or not this start ran an update.
			waitFor(() -> !ECheckpointUpdater.instance(tApp).isUpdating());
			assertEquals(nAgo > 60000, tApp.getSharedPreferences("checkpointPrefs", 0).getLong("lastUpdate", 0) > nLast);
		}
	}

	@Test
	public void updateWithoutServerKeepsStoredAndFails() throws Exception {
		Context tApp = RuntimeEnvironment.getApplication();
		// Stores one checkpoint with a PKW category before any update, so there is data a failed
		// update must leave alone.
		ECheckpointDatabase.instance(tApp).storeCheckpoints(new JSONArray("[{\"id\":7,\"name\":\"Alt\",\"street\":\"Weg\",\"house\":\"1\",\"zip\":\"10115\","
				+ "\"city\":\"Ort\",\"generalInspection\":true,\"categories\":[{\"id\":1,\"name\":\"PKW\"}]}]"));
		boolean[] bFailed = { false };
		ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(tApp);
		tUpdater.addNotifier(new ECheckpointUpdater.ECheckpointUpdaterNotifier() {
			public void onCheckpointUpdateFinished() { }
			public void onCheckpointUpdateFailed() { bFailed[0] = true; }
		});
		// No stub runs here; the update is still busy right after it starts and later reports
		// failure.
		tUpdater.startUpdate();
		assertTrue(tUpdater.isUpdating());
		waitFor(() -> bFailed[0]);
		assertFalse(tUpdater.isUpdating());
		// The failed update leaves the stored checkpoint and its category as they were.
		assertEquals("Alt", ECheckpointDatabase.instance(tApp).checkpointById(7).name);
		assertEquals("PKW", names(ECheckpointDatabase.instance(tApp).allCategory(0)));
	}

	@Test
	public void searchAndTapOpensBooking() throws Exception {
		ECheckpointSearchActivity tSearch = openSearch(startMainMenu(), 1);
		assertEquals("53111", find(tSearch, "Musterhausen", 1));
		((ListView) tSearch.findViewById(R.id.myListView)).performItemClick(null, 0, 0);
		Intent tIntent = shadowOf(tSearch).getNextStartedActivity();
		assertEquals(ETerminActivity.class.getName(), tIntent.getComponent().getClassName());
		// The booking screen gets the checkpoint id and the chosen vehicle type as long extras.
		assertEquals(3L, tIntent.getLongExtra("checkpointid", 0));
		assertEquals(1L, tIntent.getLongExtra("Category_serverId", 0));
	}

	@Test
	public void searchFilters() throws Exception {
		EMainMenuActivity tMenu = startMainMenu();
		ECheckpointSearchActivity tSearch = openSearch(tMenu, 1);
		// An empty text with type 0 lists all four checkpoints, in ascending postcode order.
		assertEquals("40210 50667 50735 53111", find(tSearch, "", 0));
		assertEquals("50667 50735", find(tSearch, "50", 0));
		// Postcode text only matches from the start, so "667" inside "50667" finds nothing; other
		// text matches the city regardless of case.
		assertEquals("", find(tSearch, "667", 0));
		assertEquals("50667 50735", find(tSearch, "beispiel", 0));
		assertEquals("40210", find(tSearch, "dorf", 0));
		assertEquals("50667 50735", find(tSearch, "Beispielstadt", 2));
		// Spinner position 3 narrows the list to two checkpoints.
		assertEquals("40210 50667", find(tSearch, "", 3));
		// menu item 2: general inspection only
		tSearch = openSearch(tMenu, 2);
		assertEquals("40210 50667 53111", find(tSearch, "", 0));
		assertEquals("50667", find(tSearch, "Beispielstadt", 2));
	}
}
