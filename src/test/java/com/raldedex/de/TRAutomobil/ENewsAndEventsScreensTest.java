/*
 * Robolectric tests of the tuning, news and event screens against the shared news and events
 * store. Helpers save items that never expire and pop the next started intent, so each check sees
 * one start or null. The tests check which items each list shows and what a tap starts, how
 * reading an item changes bold rows and the menu count, and how the event contact form checks its
 * fields and builds the mail.
 */
package com.raldedex.de.TRAutomobil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ENewsAndEventsScreensTest {

	private ENewsAndEventsDatabase database() {
		// The same store the screens read, through its shared instance.
		return ENewsAndEventsDatabase.instance(RuntimeEnvironment.getApplication());
	}

	private void saveNews(long aServerId, int aCategory, String aHeadline, int aDay) {
		ENews tNews = new ENews();
		tNews.serverId = aServerId;
		tNews.category = aCategory;
		tNews.headline = aHeadline;
		tNews.location = "Beispielstadt";
		// GregorianCalendar months start at 0, so month 10 shows as 11 in the view's date text.
		tNews.date = new GregorianCalendar(2026, 10, aDay).getTimeInMillis();
		tNews.validUntil = Long.MAX_VALUE;
		database().saveNews(tNews);
	}

	private void saveEvent(long aServerId, int aCategory, String aHeadline) {
		EEvent tEvent = new EEvent();
		tEvent.serverId = aServerId;
		tEvent.category = aCategory;
		tEvent.headline = aHeadline;
		// Start and end fall on consecutive days; the view shows them as a range.
		tEvent.startDate = new GregorianCalendar(2027, 2, 13).getTimeInMillis();
		tEvent.endDate = new GregorianCalendar(2027, 2, 14).getTimeInMillis();
		tEvent.validUntil = Long.MAX_VALUE;
		database().saveEvent(tEvent);
	}

	private Intent next(Activity aActivity) {
		return shadowOf(aActivity).getNextStartedActivity();
	}

	private String text(View aView, int aId) {
		return ((TextView) aView.findViewById(aId)).getText().toString();
	}

	@Test
	public void tuningTabsOpenItemsPagesAndAddresses() {
		saveNews(111, 2, "Felgen", 28);
		// Category 1, so the tuning screen, which lists category 2, leaves it out.
		saveNews(101, 1, "Andere Kategorie", 20);
		saveEvent(211, 2, "Treffen");
		ETuvTuningActivity tActivity = Robolectric.buildActivity(ETuvTuningActivity.class).setup().get();
		ListView tList = (ListView) tActivity.findViewById(R.id.ListView);

		// News header, 111, Events header, 211
		assertEquals(4, tList.getAdapter().getCount());
		assertEquals("Felgen", text(tList.getAdapter().getView(1, null, tList), R.id.text1));
		tList.performItemClick(null, 1, 0);
		// Position 1 is news 111; the intent carries its server id as newsId.
		assertEquals(111, next(tActivity).getLongExtra("newsId", -1));
		tList.performItemClick(null, 2, 0);
		// The Events header at position 2 starts nothing.
		assertNull(next(tActivity));
		tList.performItemClick(null, 3, 0);
		assertEquals(211, next(tActivity).getLongExtra("eventId", -1));

		// The first tab lists seven pages, and each URL must name a file in the app's assets.
		tActivity.findViewById(R.id.myRadio1).performClick();
		assertEquals(7, tList.getAdapter().getCount());
		Intent tIntent = null;
		for (int i = 0; i < 7; i++) {
			tList.performItemClick(null, i, 0);
			tIntent = next(tActivity);
			// Strips the asset URL prefix and looks for the file under src/main/assets, relative
			// to the test's working directory.
			assertTrue(new File("src/main/assets", tIntent.getStringExtra("url").replace("file:///android_asset/", "")).exists());
		}
		// The loop's last intent, from position 6, opens the light page.
		EWebViewActivity tWeb = Robolectric.buildActivity(EWebViewActivity.class, tIntent).setup().get();
		assertEquals("Licht", text(tWeb.getWindow().getDecorView(), R.id.TextView));
		assertEquals("file:///android_asset/tuning-licht.html", shadowOf((WebView) tWeb.findViewById(R.id.WebView)).getLastLoadedUrl());

		tActivity.findViewById(R.id.myRadio2).performClick();
		// Second tab: position 2 opens an external link with ACTION_VIEW.
		assertEquals(3, tList.getAdapter().getCount());
		tList.performItemClick(null, 2, 0);
		tIntent = next(tActivity);
		assertEquals(Intent.ACTION_VIEW, tIntent.getAction());
		assertEquals("http://www.tuningportal.example", tIntent.getDataString());
	}

	@Test
	public void newsListOpensViewWhichMarksItemRead() {
		saveNews(101, 1, "Neu eröffnet", 20);
		// The list shows day 20 at row 1 and day 2 at row 2, so later news come first.
		saveNews(102, 1, "Winterreifen", 2);
		// valid until yesterday: neither listed nor counted
		saveNews(103, 1, "Abgelaufen", 25);
		ENews tExpired = database().newsByServerId(103);
		tExpired.validUntil = System.currentTimeMillis() - 86400000L;
		database().saveNews(tExpired);
		ActivityController<ENewsAndEventsListActivity> tController = Robolectric.buildActivity(ENewsAndEventsListActivity.class).setup();
		ENewsAndEventsListActivity tActivity = tController.get();
		ListView tList = (ListView) tActivity.findViewById(R.id.ListView);
		GridView tGrid = new GridView(tActivity);
		// Item 0 of the menu adapter counts unread category 1 items: two, because the expired one
		// is left out.
		assertEquals("2", text(new EMainMenuAdapter(tActivity).getView(0, null, tGrid), R.id.myMenuNewsCount));
		assertEquals("Neu eröffnet", text(tList.getAdapter().getView(1, null, tList), R.id.text1));
		// Unread rows are bold.
		assertSame(Typeface.DEFAULT_BOLD, ((TextView) tList.getAdapter().getView(1, null, tList).findViewById(R.id.text1)).getTypeface());

		// Opening row 1 marks that news item read.
		tList.performItemClick(null, 1, 0);
		ENewsAndEventsViewActivity tView = Robolectric.buildActivity(ENewsAndEventsViewActivity.class, next(tActivity)).setup().get();
		View tRoot = tView.getWindow().getDecorView();
		assertEquals("Neu eröffnet", text(tRoot, R.id.myHeadlineText));
		// The date is shown as day, month and year joined by dots.
		assertEquals("20.11.2026", text(tRoot, R.id.myDateText));
		assertEquals("Beispielstadt", text(tRoot, R.id.myLocationText));
		// A news item has no contact button
		assertEquals(View.GONE, tView.findViewById(R.id.myContactButton).getVisibility());

		// After pause and resume the list reloads: row 1 is regular, row 2 is still bold, and the
		// count drops to one.
		tController.pause().resume();
		assertSame(Typeface.DEFAULT, ((TextView) tList.getAdapter().getView(1, null, tList).findViewById(R.id.text1)).getTypeface());
		assertSame(Typeface.DEFAULT_BOLD, ((TextView) tList.getAdapter().getView(2, null, tList).findViewById(R.id.text1)).getTypeface());
		assertEquals("1", text(new EMainMenuAdapter(tActivity).getView(0, null, tGrid), R.id.myMenuNewsCount));
	}

	@Test
	public void eventViewOpensContactFormWhichChecksAndMails() {
		saveEvent(201, 1, "Tag der offenen Tür");
		Intent tIntent = new Intent(RuntimeEnvironment.getApplication(), ENewsAndEventsViewActivity.class).putExtra("eventId", 201L);
		ENewsAndEventsViewActivity tView = Robolectric.buildActivity(ENewsAndEventsViewActivity.class, tIntent).setup().get();
		// The event view shows start and end as a range and marks the event read when opened.
		assertEquals("13.03.2027 - 14.03.2027", text(tView.getWindow().getDecorView(), R.id.myDateText));
		// Read straight from the store, so the view has saved the change.
		assertFalse(database().eventByServerId(201).isNew);

		tView.findViewById(R.id.myContactButton).performClick();
		ENewsAndEventsContactActivity tForm = Robolectric.buildActivity(ENewsAndEventsContactActivity.class, next(tView)).setup().get();
		((EditText) tForm.findViewById(R.id.myNameEdit)).setText("Muster");
		((EditText) tForm.findViewById(R.id.myEMailEdit)).setText("max@example.com");
		// First failing check: the first name, before name and e-mail
		tForm.findViewById(R.id.mySendButton).performClick();
		assertEquals("Bitte geben Sie Ihren Vornamen ein.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A failed check starts nothing.
		assertNull(next(tForm));

		((EditText) tForm.findViewById(R.id.myFirstNameEdit)).setText("Max");
		tForm.findViewById(R.id.mySendButton).performClick();
		// With all fields valid, sending starts a chooser that wraps a mail intent.
		Intent tChooser = next(tForm);
		assertEquals(Intent.ACTION_CHOOSER, tChooser.getAction());
		Intent tMail = tChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("events@pruefdienst.example", tMail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Kontakt zum Event Tag der offenen Tür", tMail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body lists the event headline, then salutation, first name, name and e-mail; the
		// test never sets the salutation, so it shows the form's default.
		assertEquals("Tag der offenen Tür\n\nAnrede: Herr\nVorname: Max\nName: Muster\nE-Mail: max@example.com\n", tMail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
