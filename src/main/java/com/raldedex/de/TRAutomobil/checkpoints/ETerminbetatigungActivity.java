/*
 * Shows the booking number from the launching intent and closes on the button.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldedex.de.TRAutomobil.R;

/**
 * Confirms a booking with its number (extra "Buchungsnummer").
 */
public class ETerminbetatigungActivity extends Activity {

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.eterminbestatigungactivity);

		((TextView) findViewById(R.id.textViewBuchungsnummer)).setText(getIntent().getStringExtra("Buchungsnummer"));
		findViewById(R.id.buttonSchliessen).setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				// Closing sets no result, so the screen that started this one gets
				// RESULT_CANCELED.
				finish();
			}
		});
	}
}
