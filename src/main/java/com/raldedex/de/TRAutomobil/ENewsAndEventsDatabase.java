package com.raldedex.de.TRAutomobil;

import android.content.Context;

// SKELETON - to be written
public class ENewsAndEventsDatabase {
	public static ENewsAndEventsDatabase instance(Context aContext) { return new ENewsAndEventsDatabase(); }
	public ENewsList allNews(String aCategory) { return new ENewsList(); }
	public EEventList allEvents(String aCategory) { return new EEventList(); }
}
