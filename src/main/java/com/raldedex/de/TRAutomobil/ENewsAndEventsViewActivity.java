/*
 * Looks up one news item or event by the server id in its extra, shows headline, date, location
 * and text, and saves the item back with isNew cleared. For an event, the contact button starts
 * ENewsAndEventsContactActivity with the event's headline; for news, the button is hidden.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows one news item (extra "newsId") or event (extra "eventId"), both server ids, and marks it
 * read. Only an event offers the contact form.
 */
public class ENewsAndEventsViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enewsandeventsview);

		ENewsAndEventsDatabase tDatabase = ENewsAndEventsDatabase.instance(this);
		Button tContactButton = (Button)findViewById(R.id.myContactButton);
		// The presence of newsId decides the kind of item; any intent without newsId is treated as
		// an event.
		if(getIntent().hasExtra("newsId"))
		{
			ENews tNews = tDatabase.newsByServerId(getIntent().getLongExtra("newsId", -1));
			// The date is formatted in the pattern day.month.year, using the same parser midnight
			// that the updater stored.
			show(tNews.headline, DateFormat.format("dd.MM.yyyy", tNews.date), tNews.location, tNews.text);
			tNews.isNew = false;
			// saveNews updates the row with this serverId, which clears isNew in the database, so
			// the list shows the item as read after onResume.
			tDatabase.saveNews(tNews);
			tContactButton.setVisibility(View.GONE);
		}
		else
		{
			// The event is final because the click listener below reads its headline.
			final EEvent tEvent = tDatabase.eventByServerId(getIntent().getLongExtra("eventId", -1));
			show(tEvent.headline, DateFormat.format("dd.MM.yyyy", tEvent.startDate) + " - " + DateFormat.format("dd.MM.yyyy", tEvent.endDate), tEvent.location, tEvent.text);
			tEvent.isNew = false;
			tDatabase.saveEvent(tEvent);
			tContactButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent tIntent = new Intent(ENewsAndEventsViewActivity.this, ENewsAndEventsContactActivity.class);
					tIntent.putExtra("eventHeadline", tEvent.headline);
					startActivity(tIntent);
				}
			});
		}
	}

	private void show(String aHeadline, CharSequence aDate, String aLocation, String aText)
	{
		((TextView)findViewById(R.id.myHeadlineText)).setText(aHeadline);
		((TextView)findViewById(R.id.myDateText)).setText(aDate);
		((TextView)findViewById(R.id.myLocationText)).setText(aLocation);
		((TextView)findViewById(R.id.myNewsText)).setText(aText);
	}
}
