/*
 * Shows one ListView whose content switches with three radio buttons: news and events for category
 * "2", seven fixed know-how topics, and three link rows. The radio listener swaps the adapter and
 * its divider and selector styling. The item click listener reads the checked button again to
 * decide what a row does, so adapter and click handling stay matched only through that shared
 * selection. News rows open a detail activity, know-how rows open bundled HTML pages in a web view
 * activity, and link rows open a browser. onResume reloads the news adapter while the news tab is
 * checked.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

public class ETuvTuningActivity extends Activity{

	@Override
	protected void onCreate( Bundle savedInstanceState ){

		super.onCreate( savedInstanceState );

		setContentView( R.layout.etuvtuning );
		
		((RadioGroup) findViewById( R.id.myRadioGroup1 )).setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener (){
			public void onCheckedChanged( RadioGroup group, int selectedId ){
				// Reads the checked id from the group rather than selectedId; each case builds a
				// new adapter, so switching back to the news tab queries the database again.
				switch (group.getCheckedRadioButtonId()){
				case R.id.myRadio0:
					((ListView) findViewById(R.id.ListView)).setAdapter(new ETuvTuningNewsAdapter(ETuvTuningActivity.this, "2"));
					((ListView) findViewById(R.id.ListView)).setDividerHeight(1);
					((ListView) findViewById(R.id.ListView)).setSelector(R.drawable.bar_background);
					break;
				case R.id.myRadio1:
					((ListView) findViewById(R.id.ListView)).setAdapter(new ETuvTuningKnowHowAdapter(ETuvTuningActivity.this));
					((ListView) findViewById(R.id.ListView)).setDividerHeight(1);
					((ListView) findViewById(R.id.ListView)).setSelector(R.drawable.bar_background);
					break;
				// The link tab uses no dividers and a colour selector; the other two tabs, and the
				// defaults set after this listener, use a one-pixel divider and the bar drawable.
				case R.id.myRadio2:
					((ListView) findViewById(R.id.ListView)).setAdapter(new ETuvTuningMoreAdapter(ETuvTuningActivity.this));
					((ListView) findViewById(R.id.ListView)).setDividerHeight(0);
					((ListView) findViewById(R.id.ListView)).setSelector(R.color.title_color);
					break;
				}
			}	
		});		

		((ListView) findViewById(R.id.ListView)).setDividerHeight(1);
		((ListView) findViewById(R.id.ListView)).setSelector(R.drawable.bar_background);
		
		((ListView) findViewById(R.id.ListView)).setOnItemClickListener(
				 new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
						switch (((RadioGroup) findViewById(R.id.myRadioGroup1)).getCheckedRadioButtonId()){
				        case R.id.myRadio0: // Latest News
				        	// Position 0 is the News header, so it is skipped; the Events header
				        	// gives null from getNewsOrEventServerid and is ignored below.
				        	if(position != 0) {
				        		ETuvTuningNewsAdapter tAdapter = (ETuvTuningNewsAdapter) parent.getAdapter();
				        		if (tAdapter != null) {
				        			String sServerId = tAdapter.getNewsOrEventServerid(position);
				        			if (sServerId != null) {
					       				Intent i = new Intent(ETuvTuningActivity.this, ENewsAndEventsViewActivity.class);
					       				// The id has the form "N,<id>" or "E,<id>": the prefix
					       				// chooses the extra key and the part after the comma is
					       				// parsed as a long, so "E,42" puts eventId 42.
					       				if (sServerId.split(",")[0].equals("N")) 
					       			    	i.putExtra("newsId",Long.parseLong(sServerId.split(",")[1]));
					       				if (sServerId.split(",")[0].equals("E")) 
					       					i.putExtra("eventId",Long.parseLong(sServerId.split(",")[1]));
					       			    startActivity(i);
				        			}
				        		}
				        	}
				        	break;
				        case R.id.myRadio1: // Know How
				        	// Positions 0 to 6 must stay in the same order as the labels in
				        	// ETuvTuningKnowHowAdapter; each passes the matching label as title
				        	// and a bundled asset page as url.
				        	switch(position) {
	
					    		case 0:{
					        		Intent i = new Intent(ETuvTuningActivity.this, EWebViewActivity.class);
					                i.putExtra("text", getResources().getString(R.string.label_Fahrwerk));
					                i.putExtra("url", "file:///android_asset/tuning-fahrwerk.html");
					                startActivity(i);
					                break;
					    		}        			    	
					    		case 1:{
					        		Intent i = new Intent(ETuvTuningActivity.this, EWebViewActivity.class);
					                i.putExtra("text", getResources().getString(R.string.label_Reifen));
					                i.putExtra("url", "file:///android_asset/tuning-reifen.html");
					                startActivity(i);
					                break;
					    		}        			    	
					    		case 2:{
					        		Intent i = new Intent(ETuvTuningActivity.this, EWebViewActivity.class);
					                i.putExtra("text", getResources().getString(R.string.label_Karosserie));
					                i.putExtra("url", "file:///android_asset/tuning-karosserie.html");
					                startActivity(i);
					        		break;
					    		}
					    		case 3:{
					        		Intent i = new Intent(ETuvTuningActivity.this, EWebViewActivity.class);
					                i.putExtra("text", getResources().getString(R.string.label_Innenraum));
					                i.putExtra("url", "file:///android_asset/tuning-innenraum.html");
					                startActivity(i);
					        		break;
					    		}
					    		case 4:{
					        		Intent i = new Intent(ETuvTuningActivity.this, EWebViewActivity.class);
					                i.putExtra("text", getResources().getString(R.string.label_Motor));
					                i.putExtra("url", "file:///android_asset/tuning-motor.html");
					                startActivity(i);
					        		break;
					    		}
					    		case 5:{
					        		Intent i = new Intent(ETuvTuningActivity.this, EWebViewActivity.class);
					                i.putExtra("text", getResources().getString(R.string.label_Chip_Tuning));
					                i.putExtra("url", "file:///android_asset/tuning-chip-tuning.html");
					                startActivity(i);
					        		break;
					    		}
					    		case 6:{
					        		Intent i = new Intent(ETuvTuningActivity.this, EWebViewActivity.class);
					                i.putExtra("text", getResources().getString(R.string.label_Licht));
					                i.putExtra("url", "file:///android_asset/tuning-licht.html");
					                startActivity(i);
					        		break;
					        	}
					    	}
				        	break;
				        case R.id.myRadio2: // More
				        	// Positions 0 to 2 match the rows of ETuvTuningMoreAdapter; each opens
				        	// its address with ACTION_VIEW, leaving the choice of app to the
				        	// system.
				        	switch(position) {
				    			case 0:{
				    				String url = "http://www.facebook.com/tuningportal";
				    				Intent i = new Intent(Intent.ACTION_VIEW);
				    				i.setData(Uri.parse(url));
				    				startActivity(i);
				        			break;
				    			}
				    			case 1:{
				    				String url = "http://www.flickr.com/tuningportal";
				    				Intent i = new Intent(Intent.ACTION_VIEW);
				    				i.setData(Uri.parse(url));
				    				startActivity(i);
				        			break;
				    			}
				    			case 2:{
				    				String url = "http://www.tuningportal.example";
				    				Intent i = new Intent(Intent.ACTION_VIEW);
				    				i.setData(Uri.parse(url));
				    				startActivity(i);
				        			break;
				    			}				    			
				        	}
				        	break;
						}
				       }
				    });
		
	}


    @Override
    protected void onResume() {
        super.onResume();
		// onCreate sets no adapter, so the news list first appears here when that tab is checked;
		// returning later rebuilds it from the database, while the other tabs keep their adapters.
		if (((RadioGroup) findViewById( R.id.myRadioGroup1 )).getCheckedRadioButtonId()==R.id.myRadio0) {
        	((ListView) findViewById(R.id.ListView)).setAdapter(new ETuvTuningNewsAdapter(this, "2"));
		}

    }	
}
