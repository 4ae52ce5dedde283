/*
 * Builds a vehicle-type spinner from the stored categories, searches the local checkpoint store
 * when the button is pressed, and lists the hits. The spinner's selection feeds categoryId(),
 * which is read both for the search and again when a row is tapped. myResultList holds the hits in
 * the same order as the rows, so a tapped position indexes it directly. Its serverId then goes to
 * ETerminActivity together with the category id. Until a search runs, the list view has no adapter
 * and shows nothing.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.raldedex.de.TRAutomobil.R;

import java.util.ArrayList;

/**
 * Searches the stored checkpoints by postcode or town and vehicle type (opened with
 * "onlyGeneralInspection": only those offering general inspection). A tap opens the booking.
 */
public class ECheckpointSearchActivity extends Activity {

	/**
	 * Categories in spinner order without the prompt; loaded in onCreate, so categoryId() needs
	 * onCreate to have run.
	 */
	private ECheckpointCategoryList myCategoryList = null;
	/**
	 * Hits of the last search; each search replaces it rather than changing it, which keeps it
	 * aligned with the rows on screen.
	 */
	private ECheckpointList myResultList = new ECheckpointList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.echeckpointsearch);

		// Position 0 is the prompt, so spinner positions are category indices shifted by one.
		this.myCategoryList = ECheckpointDatabase.instance(this).allCategory(0);
		ArrayList<String> tItems = new ArrayList<String>();
		tItems.add(getString(R.string.label_please_choose));
		for (ECheckpointCategory tCategory : this.myCategoryList.itemList())
			tItems.add(tCategory.name);
		ArrayAdapter<String> tAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tItems);
		tAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) findViewById(R.id.myVehicleTypeSpinner)).setAdapter(tAdapter);

		findViewById(R.id.mySearchButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View aView) {
				search();
			}
		});

		((ListView) findViewById(R.id.myListView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
				Intent tIntent = new Intent(ECheckpointSearchActivity.this, ETerminActivity.class);
				// The position indexes myResultList directly because search() builds the rows from
				// that same list, in order.
				tIntent.putExtra("checkpointid", myResultList.itemList().get(aPosition).serverId);
				// categoryId() reads the spinner at tap time, so the id sent is whatever is
				// selected now.
				tIntent.putExtra("Category_serverId", categoryId());
				startActivity(tIntent);
			}
		});
	}

	/** Server id of the chosen vehicle type, 0 for none. */
	private long categoryId() {
		int nPosition = ((Spinner) findViewById(R.id.myVehicleTypeSpinner)).getSelectedItemPosition();
		// Example: with the prompt plus three categories, position 2 maps to list item 1; position
		// 0, the prompt, gives 0.
		return nPosition > 0 ? this.myCategoryList.itemList().get(nPosition - 1).serverId : 0;
	}

	/** Lists the stored checkpoints that match; a row shows name and address. */
	private void search() {
		// The postcode or town text is trimmed first; the general-inspection flag comes from the
		// intent that opened this screen, false when absent.
		this.myResultList = ECheckpointDatabase.instance(this).search(((EditText) findViewById(R.id.myZipEdit)).getText().toString().trim(),
				categoryId(), getIntent().getBooleanExtra("onlyGeneralInspection", false));
		ArrayList<String> tRows = new ArrayList<String>();
		for (ECheckpoint tCheckpoint : this.myResultList.itemList())
			tRows.add(tCheckpoint.name + "\n" + tCheckpoint.street + " " + tCheckpoint.house + "\n" + tCheckpoint.zip + " " + tCheckpoint.city);
		((ListView) findViewById(R.id.myListView)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tRows));
	}
}
