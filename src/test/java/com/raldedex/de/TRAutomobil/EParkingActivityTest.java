/*
 * Checks the parking screen's alarm. A time is picked through the screen's TimePickerDialog,
 * ticking the alarm checkbox schedules an AlarmManager alarm at that time, unticking cancels it,
 * and firing it reopens the screen with a message. Expected trigger times are built as Calendars
 * truncated to the minute and compared in milliseconds with what the shadow alarm manager holds.
 */
package com.raldedex.de.TRAutomobil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class EParkingActivityTest {

	/**
	 * The alarms the screen registered are read from the shadow of the application's alarm
	 * service.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager)RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	// Picks the time nMinutes from now (whole minutes) in the screen's picker and returns that time.
	private Calendar pickTime(EParkingActivity aActivity, int nMinutes) {
		Calendar tTime = Calendar.getInstance();
		tTime.add(Calendar.MINUTE, nMinutes);
		// The picker only carries hours and minutes, so seconds and milliseconds are zeroed to
		// match the trigger time exactly.
		tTime.set(Calendar.SECOND, 0);
		tTime.set(Calendar.MILLISECOND, 0);
		aActivity.findViewById(R.id.myTimeButton).performClick();
		TimePickerDialog tDialog = (TimePickerDialog)ShadowDialog.getLatestDialog();
		tDialog.updateTime(tTime.get(Calendar.HOUR_OF_DAY), tTime.get(Calendar.MINUTE));
		// The screen takes the time only when the positive button confirms it.
		tDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return tTime;
	}

	@Test
	public void alarmSetFiresShowsMessageAndCancels() {
		EParkingActivity tActivity = Robolectric.buildActivity(EParkingActivity.class).setup().get();
		Calendar tTime = pickTime(tActivity, 5);
		// The button shows zero-padded hours and minutes; for example 9:05 shows as "09:05".
		String sTime = String.format("%02d:%02d", tTime.get(Calendar.HOUR_OF_DAY), tTime.get(Calendar.MINUTE));
		assertEquals(sTime, ((Button)tActivity.findViewById(R.id.myTimeButton)).getText().toString());
		// Picking a time while the box is unticked schedules nothing.
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		tActivity.findViewById(R.id.myAlarmCheckBox).performClick();
		assertEquals(tTime.getTimeInMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
		// Untick cancels, tick sets it again
		tActivity.findViewById(R.id.myAlarmCheckBox).performClick();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		// Ticks the box again so there is an alarm left to fire.
		tActivity.findViewById(R.id.myAlarmCheckBox).performClick();

		// The alarm goes off: this screen opens again with the message, the time and the box
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		// The fired alarm starts an activity, which is read from the application shadow.
		Intent tIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EParkingActivity.class.getName(), tIntent.getComponent().getClassName());
		// Building the screen from that intent shows the message dialog and restores the time and
		// the ticked box.
		EParkingActivity tAgain = Robolectric.buildActivity(EParkingActivity.class, tIntent).setup().get();
		assertEquals(tActivity.getString(R.string.label_Die_Parkuhr_lauft_ab), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(sTime, ((Button)tAgain.findViewById(R.id.myTimeButton)).getText().toString());
		assertTrue(((CheckBox)tAgain.findViewById(R.id.myAlarmCheckBox)).isChecked());
	}

	@Test
	public void passedTimeGoesToTomorrow() {
		EParkingActivity tActivity = Robolectric.buildActivity(EParkingActivity.class).setup().get();
		// With the box ticked first, confirming a time schedules the alarm straight away.
		tActivity.findViewById(R.id.myAlarmCheckBox).performClick();
		Calendar tTime = pickTime(tActivity, -5);
		// Five minutes ago has passed today, so the alarm belongs to the same time tomorrow; for
		// example, picking 09:55 at 10:00 fires at 09:55 the next day.
		tTime.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(tTime.getTimeInMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
	}
}
