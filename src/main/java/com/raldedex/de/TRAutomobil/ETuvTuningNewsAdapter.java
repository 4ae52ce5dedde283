/*
 * Builds the news-and-events list for one category from ENewsAndEventsDatabase, loaded once in the
 * constructor. Rows run as a "News" header, all news, an "Events" header, then all events, so n
 * news and m events give n + m + 2 rows. getView maps a position onto that layout, and
 * getNewsOrEventServerid maps the same positions to a prefixed server id the activity uses to open
 * a detail screen.
 */
package com.raldedex.de.TRAutomobil;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ETuvTuningNewsAdapter extends BaseAdapter {
private Context myContext;
/**
 * Both lists stay fixed after construction; a new adapter is needed to show later database
 * changes.
 */
private EEventList events;
private ENewsList news;

	public ETuvTuningNewsAdapter( Context aContext, String aCategory ){
		
		myContext = aContext;
		ENewsAndEventsDatabase database = ENewsAndEventsDatabase.instance(myContext);
		events = database.allEvents(aCategory);
		news = database.allNews(aCategory);
	}
	
    public int getCount() {
        // Two extra rows for the headers: 3 news and 2 events give 7 rows.
        return events.count()+news.count()+2;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) 
    { 
		View listItem = null;
		String strItem = null;
		
		// Headers sit at 0 and n + 1; with 3 news the Events header is at 4.
		if (position == 0 || position == news.count()+1) {
			
			TextView listHeadItem = new TextView(myContext);
			strItem = (position == 0) ? "News" : "Events";
			listHeadItem.setText(strItem);
			listHeadItem.setBackgroundColor(0xFFAAAAAA);			
			listHeadItem.setPadding(10, 3, 0, 3);
			listHeadItem.setTypeface(Typeface.DEFAULT_BOLD);
			return listHeadItem;
			
		} else if (position <= news.count()) {

			// Minus 1 skips the News header, so position 1 is the first news item.
			ENews tn = news.itemList().get(position-1);
			
		    LayoutInflater inflater = (LayoutInflater) myContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);  
		    listItem = inflater.inflate(R.layout.etuvnewsandeventstolistitem, null);  

		    
		    //Line 1: News headline
		    TextView tvLine1 = (TextView) listItem.findViewById(R.id.text1);
		    tvLine1.setText(tn.headline);
		    // Items flagged isNew get a bold headline; the else branch sets the normal typeface.
		    if (tn.isNew) {
		    	tvLine1.setTypeface(Typeface.DEFAULT_BOLD);
		    } else {
		    	tvLine1.setTypeface(Typeface.DEFAULT);
		    }
		    
		    //Line 2: Location and date
		    TextView tvLine2 = (TextView) listItem.findViewById(R.id.text2);
		    strItem = tn.location + ", ";
		    strItem = strItem + DateFormat.format("dd.MM.yyyy", tn.date);
		    tvLine2.setText(strItem); 
 
		    listItem.setPadding(10, 3, 0, 3);
		    
			return listItem;
		    
		} else if (position > news.count()) {

			// Minus 2 skips both headers and minus n skips the news rows; with 3 news, position 5
			// is event 0.
			EEvent te = events.itemList().get(position-2-news.count());
			
			LayoutInflater inflater = (LayoutInflater) myContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);  
		    listItem = inflater.inflate(R.layout.etuvnewsandeventstolistitem, null);  
		    
		    //Line 1: Event headline
		    TextView tvLine1 = (TextView) listItem.findViewById(R.id.text1);
		    tvLine1.setText(te.headline);
		    if (te.isNew) {
		    	tvLine1.setTypeface(Typeface.DEFAULT_BOLD);
		    } else {
		    	tvLine1.setTypeface(Typeface.DEFAULT);
		    }
		    
		    //Line 2: Location and date range
		    TextView tvLine2 = (TextView) listItem.findViewById(R.id.text2);
		    strItem = te.location + ", ";
		    // Start and end date are joined by a dash, both as two-digit day and month and
		    // four-digit year.
		    strItem = strItem + DateFormat.format("dd.MM.yyyy", te.startDate) + " - ";
		    strItem = strItem + DateFormat.format("dd.MM.yyyy", te.endDate);
		    tvLine2.setText(strItem);
 
		    listItem.setPadding(10, 3, 0, 3);
	

		    
			return listItem;

		}
		
		return listItem;			
    }
    
    /**
     * Returns "N," or "E," followed by the item's serverId, or null for the Events header at n +
     * 1, where neither branch matches; the activity never passes position 0.
     */
    public String getNewsOrEventServerid(int listid) {
    	
    	String sReturn = null;
    		
		if (listid <= news.count()) {

			ENews tn = news.itemList().get(listid-1);
			
			sReturn = "N," + tn.serverId;
		}
		   
		
		// Same index arithmetic as getView: with 3 news, list id 5 gives "E," plus the serverId of
		// the first event.
		if (listid > news.count()+1) {

			EEvent te = events.itemList().get(listid-2-news.count());
			
			sReturn = "E," + te.serverId;

		}
	

		    
		return sReturn;			
    }    
}
