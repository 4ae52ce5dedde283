/*
 * Shows the main menu grid, opens a screen for each tapped grid position, and starts background
 * refreshes of news/events and checkpoints when the activity is created. The activity registers
 * itself as a notifier on both updater singletons. When the news refresh finishes, the grid
 * adapter is rebuilt so the unread badges are counted again. When the checkpoint refresh finishes,
 * the time is stored under "lastUpdate" in "checkpointPrefs". On the next onCreate, that time is
 * read to decide whether the checkpoints are more than a day old. The grid adapter is set in
 * onResume, not in onCreate.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointDatabase;
import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointList;
import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointSearchActivity;
import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointUpdater;

import java.util.Date;

/**
 * Implements both updater notifier interfaces so the updaters can call back here when their work
 * ends or fails.
 */
public class EMainMenuActivity extends Activity implements ENewsAndEventsUpdater.ENewsAndEventsUpdaterNotifier, ECheckpointUpdater.ECheckpointUpdaterNotifier {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.emainmenu);

		GridView tGridView = (GridView)findViewById(R.id.myMainMenuGridView);
		tGridView.setOnItemClickListener(
				   new AdapterView.OnItemClickListener() {
				          public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aID) {
				        	  // Positions must match the order EMainMenuAdapter.getView uses for
				        	  // labels and icons; positions 1 and 2 open the same search screen.
				        	  switch(aPosition)
				        	  {
					        	  case 0: {  // News und Events
									  Intent tIntent = new Intent(EMainMenuActivity.this, ENewsAndEventsListActivity.class);
									  startActivity(tIntent);
					        	  	  break;
					        	  }
				        	  
					        	  case 1: {  // Einfach zur nächsten FSP
									  Intent tIntent = new Intent(EMainMenuActivity.this, ECheckpointSearchActivity.class);
									  startActivity(tIntent);
					        	  	  break;
					        	  }
				        	  
					        	  case 2: {  // Termin
									  Intent tIntent = new Intent(EMainMenuActivity.this, ECheckpointSearchActivity.class);
									  // This flag is the only difference from position 1 when
									  // opening the search screen.
									  tIntent.putExtra("onlyGeneralInspection", true);
									  startActivity(tIntent);
					        	  	  break;
					        	  }
						       
					        	  case 3: {  // Tuning
					        		  Intent tIntent = new Intent(EMainMenuActivity.this, ETuvTuningActivity.class);
					        		  startActivity(tIntent);
	
					        		  break;
					        	  }
					        	  
					        	  case 4: {  // Schadensmeldung
					        		  Intent tIntent = new Intent(EMainMenuActivity.this, ETuvDamageReportActivity.class);
					        		  startActivity(tIntent);
	
					        		  break;
					        	  }
					        	  
					        	  case 5: {  // Parken
					        		  Intent tIntent = new Intent(EMainMenuActivity.this, EParkingActivity.class);
					        		  startActivity(tIntent);
	
					        	  	  break;
					        	  }
					        
					        	  case 6: {  // Nuetzliche Infos
									  Intent tIntent = new Intent(EMainMenuActivity.this, EInfosActivity.class);
									  startActivity(tIntent);
					        	  	  break;
					        	  }
				        	  }
				          }
				      }
				  );	
		
		Button tInfoButton = (Button)findViewById(R.id.myInfoButton);
		// The button is optional in the layout, so a missing view just means no info entry point.
		if(tInfoButton != null)
		{
			tInfoButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { showInfo(); } });
		}

		// News und Events updaten
		ENewsAndEventsUpdater tUpdater = ENewsAndEventsUpdater.instance(this);
		// Registering before starting means this activity is already listed as a notifier when the
		// update ends.
		tUpdater.addNotifier(this);
		// The static running check avoids starting a second news refresh while one is in progress.
		if(ENewsAndEventsUpdater.isUpdating() == false)
			tUpdater.execute();
		
		
		// Checkpoints updaten
		ECheckpointUpdater tCheckpointUpdater = ECheckpointUpdater.instance(this);
		tCheckpointUpdater.addNotifier(this);
		
		boolean bUpdate = false;
		// An empty checkpoint database forces an update whatever the stored time says.
		ECheckpointList tCheckpoints = ECheckpointDatabase.instance(this).allCheckpoints(0);
		if(tCheckpoints.count()==0)
			bUpdate = true;
		else
		{
			// The default of 0 stands for "never recorded" and also forces an update.
			long nLastUpdate = getSharedPreferences("checkpointPrefs", Activity.MODE_PRIVATE).getLong("lastUpdate", 0);

			Date tNow = new Date();
			if(nLastUpdate == 0)
				bUpdate = true;
			else
			{
				// The stored checkpoints count as stale one day after the last update.
				if(tNow.getTime() - nLastUpdate > 24 * 60 * 60 * 1000)
					bUpdate = true;
			}
		}
		
		// A refresh starts only when data is missing or stale and the updater is not already
		// running.
		if(bUpdate && tCheckpointUpdater.isUpdating() == false)
		{
			Log.d("MAIN", "Syncen starten!");
        	tCheckpointUpdater.startUpdate();
		}
	}
    
    @Override
    protected void onResume()
    {
		super.onResume();
		
		GridView tGridView = (GridView)findViewById(R.id.myMainMenuGridView);
		if(tGridView != null)
		{
			// A fresh adapter recomputes the unread counts from the news database each time the
			// user returns to this screen.
			tGridView.setAdapter(new EMainMenuAdapter(this));
		}
    }
	
	 private void showInfo() {
			Intent tIntent = new Intent(this, EInfoActivity.class);
			startActivity(tIntent);
		}

	/**
	 * Called by the news updater; swapping in a new adapter makes the grid rebuild its tiles with
	 * the new counts.
	 */
	public void onNewsAndEventsUpdateFinished()
	{
		GridView tGridView = (GridView)findViewById(R.id.myMainMenuGridView);
		if(tGridView != null)
		{
			tGridView.setAdapter(new EMainMenuAdapter(this));
		}
	}
		
	public void onNewsAndEventsUpdateFailed()
	{
	}


	/**
	 * The time stored here is what onCreate compares against; a failed update stores nothing, so
	 * the next launch tries again if the data is still stale.
	 */
	public void onCheckpointUpdateFinished() {
		Log.d("MAIN", "Syncen is durch!");
		
		SharedPreferences tPrefs = getSharedPreferences("checkpointPrefs", Activity.MODE_PRIVATE);

		// commit writes synchronously before returning.
		tPrefs.edit().putLong("lastUpdate", new Date().getTime()).commit();
	}

	public void onCheckpointUpdateFailed() {
	}

}
