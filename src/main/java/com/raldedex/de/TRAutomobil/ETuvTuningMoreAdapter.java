/*
 * Supplies the three rows of the link tab, each built from a layout holding a title, a description
 * and an icon. Text is set as literals in getView, not from resources. Positions 0 to 2 must match
 * the click handler in ETuvTuningActivity, which opens the web address for the same position.
 */
package com.raldedex.de.TRAutomobil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ETuvTuningMoreAdapter extends BaseAdapter {
	private Context myContext;

	public ETuvTuningMoreAdapter(Context aContext) {

		myContext = aContext;
	}
	
    public int getCount() {
        // Must equal the number of cases in getView.
        return 3;
    }

    public Object getItem(int position) {
        // No item objects or ids; the activity uses only the position.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) 
    { 
    	LayoutInflater inflater = (LayoutInflater) myContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);  
        // Inflated with no parent, so the inflater does not apply the root layout parameters of
        // the row; a new row is built on every call and convertView is ignored.
        View listItem=inflater.inflate(R.layout.etuvmore, null);  

 		switch(position) {
    		// Each case fills title, description and icon for one destination, and the description
    		// names the page that a click on the same position opens.
    		case 0:{
    			((TextView) listItem.findViewById(R.id.TextView1)).setText("Events & Co. auf unserer Facebook-Seite");
    			((TextView) listItem.findViewById(R.id.TextView2)).setText("Lust auf Informationen aus der Tuning Szene, Events, Fotos, Videos, interessante Blogbeiträge, sonstige Berichte und vieles mehr. Dann besuch unsere Facebook-Seite facebook.com/tuningportal. In Zukunft erwarten Dich hier zahlreiche Highlights, wie Gewinnspiele, Applikationen & Co.");
            	((ImageView)  listItem.findViewById(R.id.ImageView1)).setImageResource(R.drawable.facebook);
        		break;
        	}
    		case 1:{
    			((TextView) listItem.findViewById(R.id.TextView1)).setText("Fotos von diversen Tuning Events auf Flickr");
    			((TextView)  listItem.findViewById(R.id.TextView2)).setText("Der Prüfdienst Beispiel besucht zahlreiche Tuning Events. Teilweise werden diese sogar selbst organisiert. Dabei entstehen oft zahlreiche Fotos von super getunten Autos. Diese findet ihr auf flickr.com/tuningportal. Ordentlich in einzelne Fotoalben sortiert, welche sämtliche Fotos von einem Event beinhalten.");
            	((ImageView) listItem.findViewById(R.id.ImageView1)).setImageResource(R.drawable.flickr);
        		break;
        	}
    		case 2:{
    			((TextView) listItem.findViewById(R.id.TextView1)).setText("Event-Gruppe auf tuningportal.example");
    			((TextView)  listItem.findViewById(R.id.TextView2)).setText("In der Gruppe Tuning Events findet ihr nätürlich auch direkt auf tuningportal.example eine Übersicht cooler Veranstaltungen. Hier könnt ihr Euch nicht nur über die Events austauschen, sondern auch selber Hinweise zu Tuning Veranstaltungen eintragen.");
            	((ImageView) listItem.findViewById(R.id.ImageView1)).setImageResource(R.drawable.eventgruppe);
        		break;
        	}
    	}
    	    	
    	return listItem;
    }

}
