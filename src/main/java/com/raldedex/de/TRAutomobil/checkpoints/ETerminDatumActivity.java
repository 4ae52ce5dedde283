/*
 * Each day selection clears the list, shows a progress dialog and registers this activity for one
 * vacancy-time result before asking ECheckpointUpdater. The checkpoint, vehicle type and service
 * ids come from the launching intent, 0 when absent, and are sent as decimal strings. The reply
 * fills the list, and a failed request leaves it empty. myDateString holds the last day asked for,
 * and a tapped time is returned together with it.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.ListView;

import com.raldedex.de.TRAutomobil.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The calendar: a chosen day lists its free start times from the server, a tapped time goes back
 * to the caller as "date" (yyyy-MM-dd) and "time" (HH:mm).
 */
public class ETerminDatumActivity extends Activity implements CalendarView.OnDateChangeListener, ECheckpointUpdater.ECheckpointTerminVacancyTimeNotifier {
	private ArrayAdapter<String> myTimeAdapter = null;
	/**
	 * Created once and reused for every day, so repeated fetches show the same dialog.
	 */
	private ProgressDialog myProgressDialog = null;
	private String myDateString = null;

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.etermindatum);

		myTimeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView tList = (ListView) findViewById(R.id.calendarlist);
		tList.setAdapter(myTimeAdapter);
		tList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
				Intent tData = new Intent();
				// The last day requested, set in fetchTimes.
				tData.putExtra("date", myDateString);
				tData.putExtra("time", myTimeAdapter.getItem(aPosition));
				setResult(RESULT_OK, tData);
				finish();
			}
		});

		CalendarView tCalendar = (CalendarView) findViewById(R.id.calendarview);
		tCalendar.setOnDateChangeListener(this);
		// the day shown first is asked for at once
		fetchTimes(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(tCalendar.getDate())));
	}

	public void onSelectedDayChange(CalendarView aView, int aYear, int aMonth, int aDay) {
		// CalendarView months start at 0, hence the +1; the format pads, so month index 0 and day
		// 5 become "01" and "05".
		fetchTimes(String.format(Locale.US, "%04d-%02d-%02d", aYear, aMonth + 1, aDay));
	}

	private void fetchTimes(String aDate) {
		myDateString = aDate;
		myTimeAdapter.clear();

		if (myProgressDialog == null)
			myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setMessage(getString(R.string.progress_VacancyTime));
		myProgressDialog.show();

		ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(this);
		// Must come before the fetch; the updater drops the notifier after one result, so every
		// fetch registers it again.
		tUpdater.addTerminVacancyTimeNotifier(this);
		tUpdater.fetchVacancyTime("" + getIntent().getLongExtra("checkpointid", 0), "" + getIntent().getLongExtra("VehicleType", 0),
				"" + getIntent().getLongExtra("VehicleTypeService", 0), aDate);
	}

	public void onCheckpointTerminVacancyTimeFinished(ArrayList<String> aTimes) {
		// cancel also dismisses the dialog.
		myProgressDialog.cancel();
		myTimeAdapter.clear();
		for (String sTime : aTimes) {
			myTimeAdapter.add(sTime);
		}
	}
}
