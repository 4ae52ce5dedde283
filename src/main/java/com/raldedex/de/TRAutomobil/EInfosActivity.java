/*
 * Lists the names of one string-array resource. A tap starts EWebViewActivity, passing the tapped
 * name as its title and the entry at the same position of a second array as the page to load.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * List of useful infos; a tap opens the matching asset page (R.array.info_values) in EWebViewActivity.
 */
public class EInfosActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.einfos);
		
		ListView tListView = (ListView)findViewById(R.id.myListView);
		// The adapter keeps the array order, so a row's position is a valid index into info_names
		// and, at equal lengths, into info_values.
		tListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.info_names)));
		tListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aID) {
				// Names and pages share their positions in the two arrays.
				Intent tIntent = new Intent(EInfosActivity.this, EWebViewActivity.class);
				tIntent.putExtra("text", getResources().getStringArray(R.array.info_names)[aPosition]);
				// Both arrays are read again on each tap. A position beyond the end of info_values
				// would throw here, so the two arrays must stay the same length.
				tIntent.putExtra("url", getResources().getStringArray(R.array.info_values)[aPosition]);
				startActivity(tIntent);
			}
		});
	}

}
