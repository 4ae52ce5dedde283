/*
 * Checks the appointment booking flow in ETerminActivity, a three-page ViewPager of choice, person
 * data and reservation summary. Each page is a fragment found by the pager's "android:switcher"
 * tag. Tests that need server data first run the real ECheckpointUpdater against the stub, then
 * start the activity as the search does, with checkpoint 1 and a vehicle type. The calendar screen
 * is built from the intent the date field starts, and its result is handed back through
 * receiveResult. Server calls finish off the main thread, so the tests poll with waitFor while
 * idling the main looper. myController keeps the current activity reachable after openCalendar or
 * a configuration change.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldedex.de.TRAutomobil.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ETerminActivityTest {
	/**
	 * Stays null in tests that need no server data.
	 */
	private stub.EStubServer myServer = null;
	private Application myApp = RuntimeEnvironment.getApplication();
	/**
	 * JUnit creates a new instance for every test, so this day is computed when each test starts.
	 */
	private LocalDate myDay = nextWeekday();
	private ActivityController<ETerminActivity> myController = null;

	@After
	public void tearDown() {
		if (myServer != null)
			myServer.stop();
	}

	/**
	 * Starts tomorrow and skips Saturday (6) and Sunday (7); run on a Friday it returns Monday,
	 * three days on.
	 */
	private static LocalDate nextWeekday() {
		LocalDate tDay = LocalDate.now().plusDays(1);
		while (tDay.getDayOfWeek().getValue() > 5)
			tDay = tDay.plusDays(1);
		return tDay;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks once first, then polls up to 200 times with 50 ms sleeps and main-looper idles; fails
	 * if the condition is still false.
	 */
	private static void waitFor(BooleanSupplier aCondition) throws InterruptedException {
		boolean bDone = aCondition.getAsBoolean();
		for (int i = 0; i < 200 && !bDone; i++) {
			Thread.sleep(50);
			idle();
			bDone = aCondition.getAsBoolean();
		}
		assertTrue(bDone);
	}

	// starts the stub and stores its checkpoints through the real update
	private void update() throws Exception {
		myServer = stub.EStubServer.start(8089);
		final boolean[] tDone = { false };
		ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(myApp);
		tUpdater.addNotifier(new ECheckpointUpdater.ECheckpointUpdaterNotifier() {
			// Only success ends the wait; a failed update leaves the flag false, so waitFor fails
			// after about 10 s.
			public void onCheckpointUpdateFinished() { tDone[0] = true; }
			public void onCheckpointUpdateFailed() { }
		});
		tUpdater.startUpdate();
		waitFor(() -> tDone[0]);
	}

	// as the search starts it: checkpoint 1, with the chosen vehicle type
	private ETerminActivity start(long aVehicleType) {
		// Vehicle type 0 means none chosen, as auswahlChecks shows with its missing-vehicle-type
		// hint.
		Intent tIntent = new Intent(myApp, ETerminActivity.class).putExtra("checkpointid", 1L).putExtra("Category_serverId", aVehicleType);
		myController = Robolectric.buildActivity(ETerminActivity.class, tIntent).setup();
		ETerminActivity tActivity = myController.get();
		// Idling lets the pager add its fragments before the caller looks them up.
		idle();
		return tActivity;
	}

	private static View page(ETerminActivity aActivity, int aPage) {
		idle();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; the
		// idle first makes sure the fragment has been added.
		return aActivity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpagerTermin + ":" + aPage).getView();
	}

	private static int currentPage(Activity aActivity) {
		return ((ViewPager) aActivity.findViewById(R.id.viewpagerTermin)).getCurrentItem();
	}

	private static void assertToast(int aText) {
		assertEquals(RuntimeEnvironment.getApplication().getString(aText), ShadowToast.getTextOfLatestToast());
	}

	// the calendar of that intent with myDay chosen and its free times listed
	private ListView calendar(Intent aIntent) throws Exception {
		ETerminDatumActivity tCalendar = Robolectric.buildActivity(ETerminDatumActivity.class, aIntent).setup().get();
		// The calendar shows a dialog while it loads; once the dialog is closed the loading is
		// done, and the same holds after the day changes. The month is passed from zero, hence the
		// minus one.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		tCalendar.onSelectedDayChange(null, myDay.getYear(), myDay.getMonthValue() - 1, myDay.getDayOfMonth());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return (ListView) tCalendar.findViewById(R.id.calendarlist);
	}

	// from the stub's checkpoint 1 for a PKW: the first service chosen, then the date field tapped
	private Intent openCalendar() throws Exception {
		update();
		ETerminActivity tActivity = start(1);
		Spinner tServices = (Spinner) page(tActivity, 0).findViewById(R.id.myterminauswahlspinnerService);
		// The wait ends once the spinner holds four entries, so the services for the chosen
		// vehicle type have arrived.
		waitFor(() -> tServices.getCount() == 4);
		tServices.setSelection(1);
		idle();
		page(tActivity, 0).findViewById(R.id.myterminauswahleditdatum).performClick();
		// Tapping the date field starts the calendar, and its intent is returned for calendar().
		return shadowOf(tActivity).getNextStartedActivity();
	}

	@Test
	public void bookingFromSearchResult() throws Exception {
		Intent tCalendarIntent = openCalendar();
		ETerminActivity tActivity = myController.get();
		View tPage = page(tActivity, 0);
		// The vehicle type passed as 1 in the extras shows as "PKW".
		assertEquals("PKW", ((Spinner) tPage.findViewById(R.id.myterminauswahlspinnerfahrzeugtype)).getSelectedItem());
		ListView tTimes = calendar(tCalendarIntent);
		assertEquals("08:00", tTimes.getItemAtPosition(0));
		tTimes.performItemClick(null, 0, 0);
		// The list's context is the calendar activity; tapping a time finishes it with the date
		// and time as its result.
		Activity tCalendar = (Activity) tTimes.getContext();
		assertTrue(tCalendar.isFinishing());
		// Hands the calendar's result code and intent back, as the system would.
		shadowOf(tActivity).receiveResult(tCalendarIntent, shadowOf(tCalendar).getResultCode(), shadowOf(tCalendar).getResultIntent());
		assertEquals(myDay.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), ((EditText) tPage.findViewById(R.id.myterminauswahleditdatum)).getText().toString());
		assertEquals("08:00", ((EditText) tPage.findViewById(R.id.myterminauswahledittime)).getText().toString());

		tPage.findViewById(R.id.buttonWeiter).performClick();
		// Weiter on the first page asks the server whether the slot is still free before moving
		// on, so the page change is awaited.
		waitFor(() -> currentPage(tActivity) == 1);
		View tPerson = page(tActivity, 1);
		// The salutation spinner holds three entries once it has loaded.
		waitFor(() -> ((Spinner) tPerson.findViewById(R.id.myTerminPersonSpinnerAnrede)).getCount() == 3);
		((Spinner) tPerson.findViewById(R.id.myTerminPersonSpinnerAnrede)).setSelection(1);
		int[] tFields = { R.id.myTerminPersonEditName, R.id.myTerminPersonEditTelVorwahl, R.id.myTerminPersonEditTelnummer, R.id.myTerminPersonEditEMail,
				R.id.myTerminPersonEditEMailW, R.id.myTerminPersonEditKfz };
		String[] tValues = { "Muster", "0221", "123456", "erika@example.com", "erika@example.com", "K-EM 42" };
		for (int i = 0; i < tFields.length; i++)
			((EditText) tPerson.findViewById(tFields[i])).setText(tValues[i]);
		tPerson.findViewById(R.id.buttonWeiter).performClick();
		// The person page moves to the summary without waiting on the server.
		assertEquals(2, currentPage(tActivity));

		View tSummary = page(tActivity, 2);
		assertEquals("Prüfstelle Beispielstadt-Mitte\nHauptstraße 12\n50667 Beispielstadt",
				((TextView) tSummary.findViewById(R.id.myTerminReservierungTextviewCheckpoint)).getText().toString());
		assertEquals("Hauptuntersuchung (HU)", ((TextView) tSummary.findViewById(R.id.myterminreservierungTextviewPrufart)).getText().toString());
		assertTrue(((TextView) tSummary.findViewById(R.id.myterminreservierungTextviewIhreDaten)).getText().toString().startsWith("Name: Frau  Muster"));
		tSummary.findViewById(R.id.myterminreservierungCheckBox).performClick();
		// Reserving needs the ticked checkbox; the confirmation screen is started once the server
		// replies, hence the polling.
		tSummary.findViewById(R.id.myterminreservierungbutton).performClick();
		final Intent[] tNext = { null };
		waitFor(() -> (tNext[0] = shadowOf(tActivity).getNextStartedActivity()) != null);
		assertEquals(ETerminbetatigungActivity.class.getName(), tNext[0].getComponent().getClassName());

		ETerminbetatigungActivity tConfirmation = Robolectric.buildActivity(ETerminbetatigungActivity.class, tNext[0]).setup().get();
		// The booking number is digits only.
		assertTrue(((TextView) tConfirmation.findViewById(R.id.textViewBuchungsnummer)).getText().toString().matches("\\d+"));
		tConfirmation.findViewById(R.id.buttonSchliessen).performClick();
		assertTrue(tConfirmation.isFinishing());
		// The confirmation comes back as CANCELED when closed, and that finishes the booking
		// activity as well.
		shadowOf(tActivity).receiveResult(tNext[0], Activity.RESULT_CANCELED, null);
		assertTrue(tActivity.isFinishing());

		// the booked slot is no longer offered
		assertEquals("08:30", calendar(tCalendarIntent).getItemAtPosition(0));
	}

	@Test
	public void calendarResultAfterRotation() throws Exception {
		openCalendar();
		// The calendar's request code is saved so that its result can be delivered after the
		// activity is recreated.
		int nRequest = shadowOf(myController.get()).getNextStartedActivityForResult().requestCode;

		// turned while the calendar is open
		RuntimeEnvironment.setQualifiers("+land");
		// The configuration change recreates the activity, so myController.get() now returns the
		// new instance.
		myController.configurationChange(myApp.getResources().getConfiguration());
		idle();
		// The date travels as LocalDate.toString() and the time as "HH:mm".
		shadowOf(myController.get()).callOnActivityResult(nRequest, Activity.RESULT_OK, new Intent().putExtra("date", myDay.toString()).putExtra("time", "08:00"));
		assertEquals("08:00", ((EditText) page(myController.get(), 0).findViewById(R.id.myterminauswahledittime)).getText().toString());
	}

	@Test
	public void auswahlChecks() throws Exception {
		update();
		ETerminActivity tActivity = start(0);
		View tPage = page(tActivity, 0);
		tPage.findViewById(R.id.buttonWeiter).performClick();
		// With no vehicle type chosen, Weiter only shows the vehicle-type hint.
		assertToast(R.string.label_kein_Fahrzeugtyp);

		((Spinner) tPage.findViewById(R.id.myterminauswahlspinnerfahrzeugtype)).setSelection(1);
		Spinner tServices = (Spinner) tPage.findViewById(R.id.myterminauswahlspinnerService);
		waitFor(() -> tServices.getCount() == 4);
		tPage.findViewById(R.id.buttonWeiter).performClick();
		assertToast(R.string.label_kein_Prufart);
		// Clearing the toasts makes the next check see the date field's own hint rather than the
		// previous one.
		ShadowToast.reset();
		tPage.findViewById(R.id.myterminauswahleditdatum).performClick();
		assertToast(R.string.label_kein_Prufart);
		// Without a service chosen, tapping the date field shows a hint and starts no calendar.
		assertNull(shadowOf(tActivity).getNextStartedActivity());

		tServices.setSelection(2);
		idle();
		tPage.findViewById(R.id.buttonWeiter).performClick();
		assertToast(R.string.label_kein_DatumUhrzeit);
		// A service without date and time keeps the flow on the first page.
		assertEquals(0, currentPage(tActivity));

		// back to "Bitte wählen"
		((Spinner) tPage.findViewById(R.id.myterminauswahlspinnerfahrzeugtype)).setSelection(0);
		idle();
		tPage.findViewById(R.id.buttonWeiter).performClick();
		assertToast(R.string.label_kein_Fahrzeugtyp);
	}

	@Test
	public void personChecks() {
		ETerminActivity tActivity = start(0);
		// Jumping straight to the person page needs no server, since these checks are local.
		tActivity.switchToPage(1);
		View tPerson = page(tActivity, 1);
		// Ticking SMS makes the mobile number required, which the last two steps show.
		tPerson.findViewById(R.id.myTerminPersonCheckboxSMSBenachrichtigung).performClick();
		// each step fills in one more value and shows the next hint
		int[] tFields = { 0, R.id.myTerminPersonEditName, R.id.myTerminPersonEditTelVorwahl, R.id.myTerminPersonEditTelnummer, R.id.myTerminPersonEditEMail,
				R.id.myTerminPersonEditEMail, R.id.myTerminPersonEditEMailW, R.id.myTerminPersonEditEMailW, R.id.myTerminPersonEditKfz, R.id.myTerminPersonEditKfz,
				R.id.myTerminPersonEditMobilVorwahl };
		String[] tValues = { null, "Muster", "0221", "123456", "erika@example", "erika@example.com", "max@example.com", "erika@example.com", "K AB 1", "K-AB 1", "0170" };
		int[] tHints = { R.string.label_kein_Nachname, R.string.label_kein_Vorwahl, R.string.label_kein_Telefonnummer, R.string.label_kein_Email,
				R.string.label_falsch_email, R.string.label_kein_Email2, R.string.label_kein_Email2, R.string.label_kein_Kfz, R.string.label_falsch_Kfz,
				R.string.label_Sie_wollen_per_SMS, R.string.label_Sie_wollen_per_SMS };
		// Step i enters tValues[i] into tFields[i], where 0 means no entry, and then expects hint
		// tHints[i]; for example, "erika@example" gives the malformed-email hint, a differing
		// confirmation address gives the second-email hint, and "K AB 1" without a hyphen gives
		// the malformed-plate hint.
		for (int i = 0; i < tFields.length; i++) {
			if (tFields[i] != 0)
				((EditText) tPerson.findViewById(tFields[i])).setText(tValues[i]);
			tPerson.findViewById(R.id.buttonWeiter).performClick();
			assertToast(tHints[i]);
		}
		// Every step failed a check, so the pager never left the person page.
		assertEquals(1, currentPage(tActivity));
	}

	@Test
	public void reservierenChecks() {
		ETerminActivity tActivity = start(0);
		tActivity.switchToPage(2);
		View tSummary = page(tActivity, 2);
		// Reserving without the terms checkbox shows the terms dialog and sends nothing.
		tSummary.findViewById(R.id.myterminreservierungbutton).performClick();
		assertEquals(myApp.getString(R.string.label_Bitte_AGB), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The privacy link opens a screen that loads a local asset page.
		tSummary.findViewById(R.id.myterminreservierungTextViewDatenschutz).performClick();
		Intent tIntent = shadowOf(tActivity).getNextStartedActivity();
		assertEquals(ERechtlicherDatenschutzActivity.class.getName(), tIntent.getComponent().getClassName());
		Activity tPrivacy = Robolectric.buildActivity(ERechtlicherDatenschutzActivity.class, tIntent).setup().get();
		assertEquals("file:///android_asset/termin_datenschutz.html", shadowOf((WebView) tPrivacy.findViewById(R.id.myWebView)).getLastLoadedUrl());
	}

	@Test
	public void takenSlotStaysOnPageZero() throws Exception {
		Intent tCalendarIntent = openCalendar();
		ETerminActivity tActivity = myController.get();
		View tPage = page(tActivity, 0);
		// someone else holds 08:00 meanwhile
		new URL(myApp.getString(R.string.server_url) + "block?checkpoint=1&vehicleType=1&service=11&date=" + myDay + "&time=08:00").openStream().close();
		// The calendar result still offers that taken slot, as if it had been picked before the
		// block.
		shadowOf(tActivity).receiveResult(tCalendarIntent, Activity.RESULT_OK, new Intent().putExtra("date", myDay.toString()).putExtra("time", "08:00"));

		tPage.findViewById(R.id.buttonWeiter).performClick();
		// The server refuses the slot, so a toast appears and the pager stays on the first page.
		waitFor(() -> "Der gewählte Termin ist leider nicht mehr frei.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, currentPage(tActivity));
		// the next Weiter asks the server again
		ShadowToast.reset();
		tPage.findViewById(R.id.buttonWeiter).performClick();
		waitFor(() -> "Der gewählte Termin ist leider nicht mehr frei.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, currentPage(tActivity));
	}

	@Test
	public void pageLock() {
		ETerminActivity tActivity = start(0);
		ViewPager tPager = (ViewPager) tActivity.findViewById(R.id.viewpagerTermin);
		tActivity.switchToPage(2);
		idle();
		assertEquals(2, tPager.getCurrentItem());
		// The first radio button takes the pager back to the first page.
		tActivity.findViewById(R.id.myterminradiobuttonauswahl).performClick();
		assertEquals(0, tPager.getCurrentItem());

		// After locking, setting the page directly is ignored and the later pages' radio buttons
		// are disabled.
		tActivity.lockAtCurrentPage();
		tPager.setCurrentItem(2);
		assertEquals(0, tPager.getCurrentItem());
		assertFalse(tActivity.findViewById(R.id.myterminradiobuttonperson).isEnabled());

		// switchToPage still moves a locked pager and checks the matching radio button, while the
		// reservation button stays disabled.
		tActivity.switchToPage(1);
		assertEquals(1, tPager.getCurrentItem());
		assertTrue(((RadioButton) tActivity.findViewById(R.id.myterminradiobuttonperson)).isChecked());
		assertFalse(tActivity.findViewById(R.id.myterminradiobuttonreservierung).isEnabled());
	}
}
