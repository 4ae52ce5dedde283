/*
 * Lets the user record an inspection's date, time, city and street and keeps them in the private
 * "Tuv_Rheinland_Profile" preferences. onCreate restores the four fields and opens managed picker
 * dialogs from the date and time fields; onCreateDialog builds these pickers, and each writes its
 * formatted result back into its field. Values are saved only in onBackPressed, so leaving the
 * screen another way keeps no edits.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ETuvBesichtungsterminActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.etuvbesichtigungstermin);
		
		findViewById(R.id.myBesichtigungsDatumEdit).setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
     		    	     // Id 0 is the date picker and id 1 the time picker, matching the cases in
     		    	     // onCreateDialog.
     		    	     showDialog(0);
                      }
                });
		findViewById(R.id.myBesichtigungsZeitEdit).setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
     		    	     showDialog(1);
     	              }
                });
		
		// Fields with no stored value start empty.
		SharedPreferences tSettings = getSharedPreferences("Tuv_Rheinland_Profile", Activity.MODE_PRIVATE);
		((EditText)findViewById(R.id.myBesichtigungsDatumEdit)).setText(tSettings.getString("BesichtigungDatum", ""));
		((EditText)findViewById(R.id.myBesichtigungsZeitEdit)).setText(tSettings.getString("BesichtigungZeit", ""));
		((EditText)findViewById(R.id.myBesichtigungsStadtEdit)).setText(tSettings.getString("BesichtigungStadt", ""));
		((EditText)findViewById(R.id.myBesichtigungsstrasseEdit)).setText(tSettings.getString("BesichtigungStrasse", ""));
	}

	@Override
	public void onBackPressed() {
		SharedPreferences tSettings = getSharedPreferences("Tuv_Rheinland_Profile", Activity.MODE_PRIVATE);
		// Each value is written and committed on its own, which makes four synchronous writes.
		tSettings.edit().putString("BesichtigungDatum", ((EditText)findViewById(R.id.myBesichtigungsDatumEdit)).getText().toString()).commit();
		tSettings.edit().putString("BesichtigungZeit", ((EditText)findViewById(R.id.myBesichtigungsZeitEdit)).getText().toString()).commit();
		tSettings.edit().putString("BesichtigungStadt", ((EditText)findViewById(R.id.myBesichtigungsStadtEdit)).getText().toString()).commit();
		tSettings.edit().putString("BesichtigungStrasse", ((EditText)findViewById(R.id.myBesichtigungsstrasseEdit)).getText().toString()).commit();
		// The fields are saved before super.onBackPressed() finishes the activity.
		super.onBackPressed();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Pickers start at the current date and time. Because showDialog reuses a dialog once it
		// has been created, that start value is taken from the first time each dialog opens.
		GregorianCalendar tCalendar = new GregorianCalendar();
		switch (id) {
		       case 0:
			      dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				      // The month index is zero-based, hence the +1. Day 5 with monthOfYear 2
				      // gives "05.03." followed by the year.
				      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					     ((EditText)ETuvBesichtungsterminActivity.this.findViewById(R.id.myBesichtigungsDatumEdit)).setText((dayOfMonth < 10 ? "0" : "") + dayOfMonth + "." + (monthOfYear+1 < 10 ? "0" : "") + (monthOfYear+1) + "." + year);
				      }
			      },tCalendar.get(Calendar.YEAR), tCalendar.get(Calendar.MONTH), tCalendar.get(Calendar.DAY_OF_MONTH));
			      break;
		       case 1:
		        	dialog = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {

				      // The picker uses 24-hour mode. Hour 9 and minute 5 give "09:05".
				      public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					     ((EditText)ETuvBesichtungsterminActivity.this.findViewById(R.id.myBesichtigungsZeitEdit)).setText((hourOfDay < 10 ? "0" : "")+hourOfDay+":"+(minute < 10 ? "0" : "")+minute);
					      
				      }
			        }, tCalendar.get(Calendar.HOUR_OF_DAY), tCalendar.get(Calendar.MINUTE), true);
			        break;
		       default:
			      // Any other id is left to the default handling.
			      dialog = super.onCreateDialog(id); 
		}
		return dialog;

	}
}
