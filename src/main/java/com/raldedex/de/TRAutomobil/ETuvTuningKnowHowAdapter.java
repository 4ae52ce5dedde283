/*
 * Supplies the seven fixed rows of the know-how tab, each a TextView inflated from a list-item
 * layout and labelled from a string resource. Row order must match the position switch in the
 * activity's click handler, which opens the page for the same topic.
 */
package com.raldedex.de.TRAutomobil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ETuvTuningKnowHowAdapter extends BaseAdapter {
private Context myContext;
	
	public ETuvTuningKnowHowAdapter( Context aContext ){
		
		myContext = aContext;
	}
	
    public int getCount() {
        // Must equal the number of cases in getView.
        return 7;
    }

    public Object getItem(int position) {
        // Rows carry no data object or id; the activity works from the position alone.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) 
    { 
    	LayoutInflater inflater = (LayoutInflater) myContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);  
    	// A new view is inflated on every call; convertView is not reused.
    	TextView listItem = (TextView) inflater.inflate(R.layout.etuvlistitem, parent, false);
    	
 		switch(position) {
    		case 0:{
    			listItem.setText(myContext.getResources().getString(R.string.label_Fahrwerk));
        		break;
        	}
    		case 1:{
    			listItem.setText(myContext.getResources().getString(R.string.label_Reifen));
        		break;
        	}
    		case 2:{
    			listItem.setText(myContext.getResources().getString(R.string.label_Karosserie));
        		break;
        	}
    		case 3:{
    			listItem.setText(myContext.getResources().getString(R.string.label_Innenraum));
        		break;
        	}
    		case 4:{
    			listItem.setText(myContext.getResources().getString(R.string.label_Motor));
        		break;
        	}
    		case 5:{
    			listItem.setText(myContext.getResources().getString(R.string.label_Chip_Tuning));
        		break;
        	}
    		case 6:{
    			listItem.setText(myContext.getResources().getString(R.string.label_Licht));
        		break;
        	}
    	}
    	
    	return listItem;
    }
}
