/*
 * Robolectric test of the launcher menu, run with a stub server on a local port. It seeds the news
 * and events store and launches the main menu through the package's launch intent. It then checks
 * the seven grid items' labels, target screens, general-inspection flag and unread badges, that a
 * newly unread item appears after pause and resume, and that the info button opens the impressum
 * page.
 */
package com.raldedex.de.TRAutomobil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EMainMenuActivityTest {

	/**
	 * Started inside the test and stopped in tearDown.
	 */
	private stub.EStubServer myServer = null;

	@After
	public void tearDown() {
		myServer.stop();
	}

	// Stores a news or an event of the category, unread or read.
	private void save(long nServerId, int nCategory, boolean bNew, boolean bEvent) {
		ENewsAndEventsDatabase tDatabase = ENewsAndEventsDatabase.instance(RuntimeEnvironment.getApplication());
		if(bEvent) {
			EEvent tEvent = new EEvent();
			tEvent.serverId = nServerId;
			tEvent.category = nCategory;
			tEvent.isNew = bNew;
			tEvent.validUntil = Long.MAX_VALUE;
			tDatabase.saveEvent(tEvent);
		} else {
			ENews tNews = new ENews();
			tNews.serverId = nServerId;
			tNews.category = nCategory;
			tNews.isNew = bNew;
			tNews.validUntil = Long.MAX_VALUE;
			tDatabase.saveNews(tNews);
		}
	}

	private TextView badge(GridView aGrid, int nPosition) {
		// Builds a fresh item view, so its badge reflects the counts at call time.
		return (TextView)aGrid.getAdapter().getView(nPosition, null, aGrid).findViewById(R.id.myMenuNewsCount);
	}

	@Test
	public void launchShowsSevenItemsWithBadgesAndOpensTheirScreens() throws Exception {
		// The app starts as on a device, with its server (the stub) running
		myServer = stub.EStubServer.start(8089);
		// What the stub serves is stored as read, so a server answering the menu's own update changes no count
		for(long nId : new long[] { 101, 102, 111, 112, 201, 211 })
			save(nId, nId % 100 < 10 ? 1 : 2, false, nId > 200);
		// Category 1: two unread news and one unread event; category 2: read only
		save(1, 1, true, false);
		save(2, 1, true, false);
		save(3, 1, true, true);

		Context tContext = RuntimeEnvironment.getApplication();
		Intent tLaunch = tContext.getPackageManager().getLaunchIntentForPackage(tContext.getPackageName());
		// Proves the manifest launches the main menu.
		assertEquals(EMainMenuActivity.class.getName(), tLaunch.getComponent().getClassName());
		ActivityController<EMainMenuActivity> tController = Robolectric.buildActivity(EMainMenuActivity.class, tLaunch).setup();
		EMainMenuActivity tActivity = tController.get();
		GridView tGrid = (GridView)tActivity.findViewById(R.id.myMainMenuGridView);

		int[] nLabels = { R.string.menu_news_and_events, R.string.menu_near_you, R.string.menu_termin, R.string.menu_about,
				R.string.menu_damage_report, R.string.menu_parking, R.string.menu_infos };
		Class<?>[] tScreens = { ENewsAndEventsListActivity.class, ECheckpointSearchActivity.class, ECheckpointSearchActivity.class,
				ETuvTuningActivity.class, ETuvDamageReportActivity.class, EParkingActivity.class, EInfosActivity.class };
		assertEquals(7, tGrid.getAdapter().getCount());
		for(int i = 0; i < 7; i++) {
			View tItem = tGrid.getAdapter().getView(i, null, tGrid);
			assertEquals(tActivity.getString(nLabels[i]), ((TextView)tItem.findViewById(R.id.myMenuItemText)).getText().toString());
			// Only item 0 shows a badge here, because every category 2 item is still read.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, tItem.findViewById(R.id.myMenuNewsCount).getVisibility());
			tGrid.performItemClick(tItem, i, 0);
			// Each click's intent is consumed here, so the next pass sees only its own.
			Intent tIntent = shadowOf(tActivity).getNextStartedActivity();
			assertEquals(tScreens[i].getName(), tIntent.getComponent().getClassName());
			// Items 1 and 2 both open the checkpoint search; only item 2 sets
			// onlyGeneralInspection, which that screen passes on to its search.
			assertEquals(i == 2, tIntent.getBooleanExtra("onlyGeneralInspection", false));
		}
		// Two unread news plus one unread event of category 1.
		assertEquals("3", badge(tGrid, 0).getText().toString());

		// An unread news of category 2 shows on item 3 after returning to the menu
		save(4, 2, true, false);
		// Pause and resume make the menu count again, so the new unread news shows.
		tController.pause().resume();
		assertEquals(View.VISIBLE, badge(tGrid, 3).getVisibility());
		assertEquals("1", badge(tGrid, 3).getText().toString());

		// Info button: the information page
		tActivity.findViewById(R.id.myInfoButton).performClick();
		Intent tInfo = shadowOf(tActivity).getNextStartedActivity();
		assertEquals(EInfoActivity.class.getName(), tInfo.getComponent().getClassName());
		EInfoActivity tInfoActivity = Robolectric.buildActivity(EInfoActivity.class, tInfo).setup().get();
		assertEquals("file:///android_asset/impressum.html", shadowOf((WebView)tInfoActivity.findViewById(R.id.myWebView)).getLastLoadedUrl());
	}
}
