/*
 * Lists the category "1" news and events through ETuvTuningNewsAdapter and opens the tapped item
 * in ENewsAndEventsViewActivity. The click listener is set once in onCreate. The adapter is
 * replaced on every onResume, so read states saved by the view screen show on return.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * News and events of category "1" in the two-section list of the tuning News tab.
 */
public class ENewsAndEventsListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enewsandeventslist);

		((ListView) findViewById(R.id.ListView)).setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aID) {
						// Position 0 is the News header; the Events header gives null.
						if(aPosition != 0) {
							// The adapter's id is a type letter, a comma and the server id. "N"
							// leads to newsId and any other letter to eventId. For example, "N,42"
							// starts the view with newsId 42.
							String sId = ((ETuvTuningNewsAdapter) aParent.getAdapter()).getNewsOrEventServerid(aPosition);
							if(sId != null) {
								Intent tIntent = new Intent(ENewsAndEventsListActivity.this, ENewsAndEventsViewActivity.class);
								tIntent.putExtra(sId.startsWith("N") ? "newsId" : "eventId", Long.parseLong(sId.split(",")[1]));
								startActivity(tIntent);
							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter shows what was read meanwhile.
		((ListView) findViewById(R.id.ListView)).setAdapter(new ETuvTuningNewsAdapter(this, "1"));
	}
}
