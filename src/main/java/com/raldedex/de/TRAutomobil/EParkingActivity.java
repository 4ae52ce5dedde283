/*
 * Lets the user pick, in a time-picker dialog, the time at which a parking meter runs out, and
 * optionally sets an alarm for that time. The time and the alarm box are saved in the "Parking"
 * preferences as soon as they change, and each change calls setAlarm, which reads them back. When
 * the alarm fires, it starts this activity with the extra "alarm", which shows the expiry message.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Parking meter: the user picks the time the meter runs out; with the box ticked an alarm opens
 * this screen again at that time and shows a message. Time and box are kept in the "Parking"
 * preferences.
 */
public class EParkingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.eparking);
		
		((Button)findViewById(R.id.myTimeButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// onCreateDialog ignores the id, so 0 always yields the time picker.
				showDialog(0);
			}
		});
		
		// Time and box as they were left
		SharedPreferences tSettings = getSharedPreferences("Parking", Context.MODE_PRIVATE);
		// While no time is stored, the button keeps the label from its layout.
		if(tSettings.getString("ParkTime", "").length() > 0)
			((Button)findViewById(R.id.myTimeButton)).setText(tSettings.getString("ParkTime", ""));
		((CheckBox)findViewById(R.id.myAlarmCheckBox)).setChecked(tSettings.getBoolean("ParkAlarm", false));
		((CheckBox)findViewById(R.id.myAlarmCheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton aButton, boolean aChecked) {
				// The change is committed before setAlarm runs, because setAlarm reads the box
				// state from the preferences and not from the view.
				getSharedPreferences("Parking", Context.MODE_PRIVATE).edit().putBoolean("ParkAlarm", aChecked).commit();
				setAlarm();
			}
		});
		
		// Opened again by the alarm
		if(getIntent().getBooleanExtra("alarm", false))
			new AlertDialog.Builder(this).setMessage(R.string.label_Die_Parkuhr_lauft_ab).setPositiveButton(android.R.string.ok, null).show();
	}
	
	/**
	 * Sets the alarm for the stored time (tomorrow when it has passed today) if the box is ticked,
	 * else cancels it.
	 */
	private void setAlarm() {
		SharedPreferences tSettings = getSharedPreferences("Parking", Context.MODE_PRIVATE);
		String sTime = tSettings.getString("ParkTime", "");
		AlarmManager tAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		Intent tIntent = new Intent(this, EParkingActivity.class);
		tIntent.putExtra("alarm", true);
		// The same request code, target and extras give the same PendingIntent every time, so the
		// cancel below removes any alarm set earlier.
		PendingIntent tPendingIntent = PendingIntent.getActivity(this, 0, tIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The alarm is cancelled first in every case, so unticking the box or picking a new time
		// never leaves the old alarm active.
		tAlarmManager.cancel(tPendingIntent);
		if(tSettings.getBoolean("ParkAlarm", false) == false || sTime.length() == 0)
			return;
		
		GregorianCalendar tNow = new GregorianCalendar();
		GregorianCalendar tAlarm = new GregorianCalendar();
		// The stored time is always "HH:mm", as onTimeSet writes it. For example, "07:05" gives
		// hour 7 from characters 0 to 2 and minute 5 from characters 3 to 5.
		tAlarm.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sTime.substring(0, 2)));
		tAlarm.set(Calendar.MINUTE, Integer.parseInt(sTime.substring(3, 5)));
		tAlarm.set(Calendar.SECOND, 0);
		tAlarm.set(Calendar.MILLISECOND, 0);
		// A time that is not later than now moves to the next day. For example, at 18:00 a stored
		// 17:30 rings tomorrow at 17:30.
		if(tAlarm.after(tNow) == false)
			tAlarm.add(Calendar.DAY_OF_MONTH, 1);
		// RTC_WAKEUP uses wall-clock time and wakes the device to deliver the alarm.
		tAlarmManager.set(AlarmManager.RTC_WAKEUP, tAlarm.getTimeInMillis(), tPendingIntent);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker opens at the current time when the dialog is first created.
		GregorianCalendar g = new GregorianCalendar();
		return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Both parts are padded to two digits, so 9 hours and 5 minutes become "09:05";
				// setAlarm's fixed substring positions depend on this.
				String sTime = (hourOfDay < 10 ? "0" : "")+hourOfDay+":"+(minute < 10 ? "0" : "")+minute;
				((Button)EParkingActivity.this.findViewById(R.id.myTimeButton)).setText(sTime);
				getSharedPreferences("Parking", Context.MODE_PRIVATE).edit().putString("ParkTime", sTime).commit();
				setAlarm();
			}
		}, g.get(Calendar.HOUR_OF_DAY), g.get(Calendar.MINUTE), true);
	}
}
