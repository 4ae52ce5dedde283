/*
 * Builds the seven tiles of the main menu grid, each with a label and icon. The news tile (type
 * "1") and the tuning tile (type "2") also show a badge with the number of unread news and events
 * of that type. A badge with a count of zero is hidden. The counts are read from the news database
 * every time a tile view is built, and a fresh view is inflated on every call.
 */
package com.raldedex.de.TRAutomobil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class EMainMenuAdapter extends BaseAdapter {
    private Context myContext;
    
	public EMainMenuAdapter(Context aContext) {
        myContext = aContext;
    }

    public int getCount() {
        // Fixed at 7 to match the positions 0 to 6 handled by the click switch in
        // EMainMenuActivity.
        return 7;
    }

    /**
     * Tiles have no backing objects; the activity's click listener works from the position alone.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new menu item view for each position
    public View getView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater tInflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// convertView is ignored, so every call inflates a new view; attachToRoot is false because
    	// the grid adds the view itself.
    	View tView = tInflater.inflate(R.layout.emainmenuitem, parent, false);
    	TextView tText = (TextView)tView.findViewById(R.id.myMenuItemText);
    	TextView tText2 = (TextView)tView.findViewById(R.id.myMenuNewsCount);
    	tText.setGravity(Gravity.CENTER);
    	tText.setTextSize(11);
    	
    	tText.setLines(2);
    	
    	Drawable tImage = null;
        switch(position)
        {
	        case 0:
	        {
		        tText.setText(R.string.menu_news_and_events);
	            tImage = myContext.getResources().getDrawable(R.drawable.events_menu);
	            // Type "1" counts unread news and events for this tile; a count of zero hides the
	            // badge.
	            tText2.setText(getCountNewsAndEvent("1"));
	            if(tText2.getText().equals("0"))
	            	tText2.setVisibility(View.GONE);
	        } break;
	        
	        case 1:
	        {	
		        tText.setText(R.string.menu_near_you);
	            tImage = myContext.getResources().getDrawable(R.drawable.fsp_naehe_menu);
	            tText2.setVisibility(View.GONE);
	        } break;
	        
	        case 2:
	        {	
		        tText.setText(R.string.menu_termin);
	            tImage = myContext.getResources().getDrawable(R.drawable.clock_menu);
	            tText2.setVisibility(View.GONE);
	        } break;
	        
	        case 3:
	        {
		        tText.setText(R.string.menu_about);
	            tImage = myContext.getResources().getDrawable(R.drawable.tuning_menu);
	            // Same badge logic as position 0, but for type "2".
	            tText2.setText(getCountNewsAndEvent("2"));
	            if(tText2.getText().equals("0"))
	            	tText2.setVisibility(View.GONE);
	        } break;
	        
	        // The switch matches by value, so the order of these cases doesn't matter.
	        case 5:
	        {	
		        tText.setText(R.string.menu_parking);
	            tImage = myContext.getResources().getDrawable(R.drawable.parkuhr_menu);
	            tText2.setVisibility(View.GONE);
	        } break;

	        case 4:
	        {
		        tText.setText(R.string.menu_damage_report);
	            tImage = myContext.getResources().getDrawable(R.drawable.report_menu);
	            tText2.setVisibility(View.GONE);
	        } break;
	        
	        case 6:
	        {
		        tText.setText(R.string.menu_infos);
	            tImage = myContext.getResources().getDrawable(R.drawable.nuetzliches_menu);
	            tText2.setVisibility(View.GONE);
	        } break;
	        
        }
        
        if(tImage != null)
        {
        	// Narrow grids scale the icon to a third of the width, e.g. width 270 gives 270/3-10 =
        	// 80 px square; 300 or wider uses a fixed 90 px.
        	if(parent.getWidth() < 300)
        	{
        		int nSize = (parent.getWidth()/3)-10;
        		tImage.setBounds(0, 0, nSize, nSize); 
        	}
        	else
        		tImage.setBounds(0, 0, 90, 90); 
        	// Setting only the top drawable places the icon above the label.
        	tText.setCompoundDrawables(null, tImage, null, null);
        }
        return tView;
    }
    
    
    /**
     * Adds up the isNew flags across both the news and the events of the given type and returns
     * the sum as a decimal string, e.g. two new news and one new event give "3".
     */
    private String getCountNewsAndEvent(String type){
    	int count = 0;
    	ENewsAndEventsDatabase database =ENewsAndEventsDatabase.instance(myContext);
    	ArrayList<ENews> newsList = database.allNews(type).itemList();
    	for(short i =0; i<newsList.size();i++){
    		if(newsList.get(i).isNew){
    			count++;
    		}
    	}
    	
    	ArrayList<EEvent> eventList = database.allEvents(type).itemList();
    	for(short i =0; i<eventList.size(); i++){
    		if(eventList.get(i).isNew){
    			count++;
    		}
    	}
    	
    	return count+"";
    }
}
