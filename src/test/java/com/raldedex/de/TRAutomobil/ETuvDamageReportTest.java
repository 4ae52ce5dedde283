/*
 * Checks the damage report screen. Its list has an info row at position 0, and rows 1 to 4 open
 * the person, vehicle, appointment and comment screens. Each test fills those screens, leaves them
 * with Back, and then checks either the mail the send button builds or what the delete button
 * clears. Values entered on a sub-screen reappear when the list opens it again, so the sub-screens
 * and the main screen share stored data. Photos come from playing the camera: the test writes a
 * JPEG to the file the screen asked the camera to fill, then delivers the camera result. A
 * MediaStore shadow and a tall-screen qualifier are configured so that starting the camera works
 * and the list lays out every row.
 */
package com.raldedex.de.TRAutomobil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// A tall screen, so that the list lays out all six rows.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = ETuvDamageReportTest.EMediaScanner.class)
public class ETuvDamageReportTest {
	// Starting the camera lets Intent ask the media scanner for a file URI (old target SDK); it keeps the file URI.
	@Implements(MediaStore.class)
	public static class EMediaScanner {
		/**
		 * photo() depends on this: it turns the getPath() of the EXTRA_OUTPUT URI back into a
		 * File.
		 */
		@Implementation
		protected static Uri scanFile(ContentResolver aResolver, File aFile) {
			return Uri.fromFile(aFile);
		}
	}

	/**
	 * Rebuilt fresh before each test by setUp.
	 */
	private ETuvDamageReportActivity myActivity;
	/**
	 * Rows are reached with getChildAt, which only returns laid-out rows, so the tall screen is
	 * needed.
	 */
	private ListView myList;

	@Before
	public void setUp() {
		myActivity = Robolectric.buildActivity(ETuvDamageReportActivity.class).setup().get();
		myList = (ListView) myActivity.findViewById(R.id.myDamageReportListView);
	}

	private <T extends Activity> T open(int aRow, Class<T> aClass) {
		// Clicks the row, asserts the started intent targets aClass, and builds that screen from
		// the same intent, so it sees the extras a real start would give it.
		myList.performItemClick(myList.getChildAt(aRow), aRow, 0);
		Intent tIntent = shadowOf(myActivity).getNextStartedActivity();
		assertEquals(aClass.getName(), tIntent.getComponent().getClassName());
		return Robolectric.buildActivity(aClass, tIntent).setup().get();
	}

	// Fills fields (id, text pairs) of a row's screen and leaves it with Back.
	private void fill(int aRow, Class<? extends Activity> aClass, Object... aFields) {
		Activity tScreen = open(aRow, aClass);
		// aFields alternates a view id (Integer) and its text (String); an odd length or a wrong
		// type fails with an index or cast exception.
		for (int i = 0; i < aFields.length; i += 2) {
			((EditText) tScreen.findViewById((Integer) aFields[i])).setText((String) aFields[i + 1]);
		}
		tScreen.onBackPressed();
	}

	// Plays the camera: writes the requested file and returns OK.
	private File photo(Activity aScreen, int aButton) throws Exception {
		aScreen.findViewById(aButton).performClick();
		Intent tCamera = shadowOf(aScreen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, tCamera.getAction());
		// The file path comes from the intent's EXTRA_OUTPUT, so the test writes exactly where the
		// screen will look.
		File tFile = new File(((Uri) tCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream tOut = new FileOutputStream(tFile)) {
			// Writes an 80 by 80 JPEG; the button later shows it 10 pixels wide, scaled down by a
			// factor of 8.
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, tOut);
		}
		// No data intent comes back, so the screen must use the file it named itself.
		shadowOf(aScreen).receiveResult(tCamera, Activity.RESULT_OK, null);
		return tFile;
	}

	private int shownWidth(Activity aScreen, int aButton) {
		// The width of the bitmap on the image button shows that the photo was loaded and scaled.
		return ((BitmapDrawable) ((ImageButton) aScreen.findViewById(aButton)).getDrawable()).getBitmap().getWidth();
	}

	private Intent send(boolean aAGB) {
		((CheckBox) myActivity.findViewById(R.id.myAGBRadio)).setChecked(aAGB);
		((CheckBox) myActivity.findViewById(R.id.myWiderRadio)).setChecked(true);
		// The terms box is set as given and the withdrawal box is always ticked; the next started
		// activity is returned, or null if the screen only showed a dialog.
		myActivity.findViewById(R.id.mySendenButton).performClick();
		return shadowOf(myActivity).getNextStartedActivity();
	}

	// Dialog buttons post their click to the main looper.
	private void press(Dialog aDialog) {
		((AlertDialog) aDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted click and the dialog's listener before the caller asserts
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String message() {
		// Message of the most recently shown alert dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void sendsTheWholeReport() throws Exception {
		fill(1, ETuvPersonDataActivity.class, R.id.myFirstNameEdit, "Erika", R.id.myNameEdit, "Muster", R.id.myStreetEdit, "Beispielweg 2",
				R.id.myZipEdit, "50667", R.id.myCityEdit, "Musterstadt", R.id.myPhoneEdit, "0123 456", R.id.myEmailEdit, "erika@mail.example");
		ETuvVehicleData tVehicle = open(2, ETuvVehicleData.class);
		File tPhoto = photo(tVehicle, R.id.myImageButton1);
		// Each photo file is named after its button's id plus ".jpg", so every button has its own
		// file.
		assertEquals(R.id.myImageButton1 + ".jpg", tPhoto.getName());
		assertEquals(10, shownWidth(tVehicle, R.id.myImageButton1));
		// A cancelled camera leaves the empty file the platform made for it (old target SDK); it is not attached
		tVehicle.findViewById(R.id.myImageButton2).performClick();
		Intent tCancelled = shadowOf(tVehicle).getNextStartedActivity();
		File tEmpty = new File(((Uri) tCancelled.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Starting the camera has already created the file, and a cancelled result deletes it
		// again.
		assertTrue(tEmpty.exists());
		shadowOf(tVehicle).receiveResult(tCancelled, Activity.RESULT_CANCELED, null);
		assertFalse(tEmpty.exists());
		fill(2, ETuvVehicleData.class, R.id.myHerstellerEdit, "Musterwagen", R.id.myModellEdit, "Kombi",
				R.id.myFahrgestellnummerEdit, "WMW000000", R.id.myKennzeichenEdit, "K-AB 123");
		// Reopening the vehicle screen shows the photo again at width 10, so it is reloaded from
		// its file.
		assertEquals(10, shownWidth(open(2, ETuvVehicleData.class), R.id.myImageButton1));
		ETuvBesichtungsterminActivity tTermin = open(3, ETuvBesichtungsterminActivity.class);
		tTermin.findViewById(R.id.myBesichtigungsDatumEdit).performClick();
		DatePickerDialog tDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 2 appears as "03" in the mail body.
		tDate.updateDate(2027, 2, 13);
		press(tDate);
		tTermin.findViewById(R.id.myBesichtigungsZeitEdit).performClick();
		TimePickerDialog tTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 9 and minute 5 appear as "09:05" in the body.
		tTime.updateTime(9, 5);
		press(tTime);
		((EditText) tTermin.findViewById(R.id.myBesichtigungsStadtEdit)).setText("Musterstadt");
		((EditText) tTermin.findViewById(R.id.myBesichtigungsstrasseEdit)).setText("Hafenweg 3");
		tTermin.onBackPressed();
		fill(4, ETuvKommentar.class, R.id.myKommtarEdit, "Delle vorn links");

		Intent tChooser = send(true);
		// With the terms accepted, send starts a chooser that wraps the actual mail intent.
		assertEquals(Intent.ACTION_CHOOSER, tChooser.getAction());
		Intent tMail = tChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, tMail.getAction());
		assertArrayEquals(new String[] { "schadensmeldung@pruefdienst.example" }, tMail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Online-Schadensmeldung", tMail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body runs person, vehicle, appointment and comment sections, each a heading, a blank
		// line and "Label: value" lines; in the vehicle section the number plate comes before the
		// chassis number, whatever order the fields were filled in.
		assertEquals("Online-Schadensmeldung\n\nPersönliche Daten\n\nVorname: Erika\nName: Muster\nStraße: Beispielweg 2\nPLZ: 50667\n"
				+ "Ort: Musterstadt\nTelefon: 0123 456\nE-Mail: erika@mail.example\n\nFahrzeugdaten\n\nHersteller: Musterwagen\nModell: Kombi\n"
				+ "Kennzeichen: K-AB 123\nFahrgestellnummer: WMW000000\n\nBesichtigungstermin\n\nBesichtigungstermin: 13.03.2027\n"
				+ "Besichtigungszeit: 09:05\nBesichtigungsstadt: Musterstadt\nBesichtigungsstraße: Hafenweg 3\n\nKommentare\n\nDelle vorn links\n\n",
				tMail.getStringExtra(Intent.EXTRA_TEXT));
		// Only the photo actually taken is attached; the cancelled second button adds nothing.
		assertEquals(Arrays.asList(Uri.fromFile(tPhoto)), tMail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		// After the chooser returns OK, the screen asks whether to delete all entered data.
		shadowOf(myActivity).receiveResult(tChooser, Activity.RESULT_OK, null);
		assertEquals("Sollen alle erfassten Daten gelöscht werden?", message());
	}

	@Test
	public void sendChecksTermsRequiredFieldsAndBlanks() {
		// Without the terms accepted nothing is started; only a hint dialog is shown.
		assertNull(send(false));
		assertEquals("Bitte stimmen Sie den AGB und der Widerrufsbelehrung zu.", message());

		fill(1, ETuvPersonDataActivity.class, R.id.myNameEdit, "Muster", R.id.myPhoneEdit, "0123", R.id.myEmailEdit, "e@mail.example");
		// With no city entered, send reopens the person screen instead of mailing, and that screen
		// shows the missing-city hint when it starts.
		Intent tIntent = send(true);
		assertEquals(ETuvPersonDataActivity.class.getName(), tIntent.getComponent().getClassName());
		Robolectric.buildActivity(ETuvPersonDataActivity.class, tIntent).setup();
		assertEquals("Bitte geben Sie Ihren Wohnort ein.", message());

		// A first name of spaces only counts as blank, so it is left out, and unfilled fields are
		// omitted too; the body starts with just the Name and Ort lines.
		fill(1, ETuvPersonDataActivity.class, R.id.myCityEdit, "Musterstadt", R.id.myFirstNameEdit, "   ");
		String tBody = ((Intent) send(true).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(tBody, tBody.startsWith("Online-Schadensmeldung\n\nPersönliche Daten\n\nName: Muster\nOrt: Musterstadt\n"));
	}

	@Test
	public void deletesDataAndPhotos() throws Exception {
		fill(1, ETuvPersonDataActivity.class, R.id.myNameEdit, "Muster");
		ETuvVehicleData tVehicle = open(2, ETuvVehicleData.class);
		((EditText) tVehicle.findViewById(R.id.myKennzeichenEdit)).setText("K-AB 123");
		File tPhoto = photo(tVehicle, R.id.myImageButton6);
		tVehicle.onBackPressed();
		// Delete asks first; pressing the positive button removes the stored photo and clears
		// every field.
		myActivity.findViewById(R.id.myLoschenButtoon).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(tPhoto.exists());
		assertEquals("", ((EditText) open(1, ETuvPersonDataActivity.class).findViewById(R.id.myNameEdit)).getText().toString());
		assertEquals("", ((EditText) open(2, ETuvVehicleData.class).findViewById(R.id.myKennzeichenEdit)).getText().toString());
	}

	@Test
	public void togglesInfoAndOpensPages() throws Exception {
		View tInfo = myList.getChildAt(0);
		// Clicking the info row toggles between the full and the short text, with "weniger" shown
		// while the full text is open.
		myList.performItemClick(tInfo, 0, 0);
		assertEquals(myActivity.getString(R.string.label_damage_info_full), ((TextView) tInfo.findViewById(R.id.myInfoText)).getText().toString());
		assertEquals("weniger", ((TextView) tInfo.findViewById(R.id.myMoreLessText)).getText().toString());
		myList.performItemClick(tInfo, 0, 0);
		assertEquals(myActivity.getString(R.string.label_damage_info_short), ((TextView) tInfo.findViewById(R.id.myInfoText)).getText().toString());
		// Each link opens a screen whose web view loads a page from the app's assets.
		assertPage(R.id.myAGBText, ETuvAGBActivity.class, "agb.html");
		assertPage(R.id.myWiderText, ETuvWiderrufActivity.class, "widerruf.html");
		assertPage(R.id.myContactButton, ETuvContactActivity.class, "kontakt-schaden.html");
	}

	private void assertPage(int aId, Class<? extends Activity> aClass, String aPage) throws Exception {
		myActivity.findViewById(aId).performClick();
		Intent tIntent = shadowOf(myActivity).getNextStartedActivity();
		assertEquals(aClass.getName(), tIntent.getComponent().getClassName());
		Activity tPage = Robolectric.buildActivity(aClass, tIntent).setup().get();
		assertEquals("file:///android_asset/" + aPage, shadowOf((WebView) tPage.findViewById(R.id.myWebView)).getLastLoadedUrl());
		// Opening the asset throws if the page is missing from the assets, so this also proves the
		// file ships with the app.
		tPage.getAssets().open(aPage).close();
	}
}
