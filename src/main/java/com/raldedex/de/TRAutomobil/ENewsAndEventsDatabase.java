/*
 * Keeps news and events in two SQLite tables, "news" and "events", which share most columns. The
 * updater writes rows through saveNews and saveEvent, and the screens read them through the
 * lookups and the category lists. Every read builds plain objects from a cursor and closes it.
 * Every write goes through save, which turns an object into a row keyed by serverId. Only allNews
 * and allEvents filter by date, dropping items whose validUntil lies before today's midnight.
 */
package com.raldedex.de.TRAutomobil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

/**
 * Local store of the news and events that ENewsAndEventsUpdater fetches. Items are keyed by their
 * server id; _id is the local row.
 */
public class ENewsAndEventsDatabase extends SQLiteOpenHelper {

	/**
	 * These are the columns both tables share. The list ends in a comma and a space, so onCreate
	 * can append each table's own columns directly. serverId is UNIQUE, so each table holds at
	 * most one row per server item.
	 */
	private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, serverId INTEGER UNIQUE, category INTEGER, headline TEXT, text TEXT, location TEXT, validUntil INTEGER, imageUrl TEXT, lastUpdate INTEGER, isNew INTEGER, ";

	private static ENewsAndEventsDatabase myInstance = null;
	private Context myContext;

	/**
	 * One helper per application, so the updater thread and the screens share one connection.
	 */
	public static synchronized ENewsAndEventsDatabase instance(Context aContext)
	{
		// A different application context is compared by identity and replaces the helper. Within
		// one application the same object is always returned.
		if(myInstance == null || myInstance.myContext != aContext.getApplicationContext())
			myInstance = new ENewsAndEventsDatabase(aContext.getApplicationContext());
		return myInstance;
	}

	private ENewsAndEventsDatabase(Context aContext)
	{
		// Version 1 together with an empty onUpgrade means that raising the version number leaves
		// the existing tables unchanged.
		super(aContext, "newsandevents.db", null, 1);
		myContext = aContext;
	}

	@Override
	public void onCreate(SQLiteDatabase aDatabase)
	{
		// News gets a single date column; events get startDate and endDate instead.
		aDatabase.execSQL("CREATE TABLE news (" + COLUMNS + "date INTEGER)");
		aDatabase.execSQL("CREATE TABLE events (" + COLUMNS + "startDate INTEGER, endDate INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase aDatabase, int aOldVersion, int aNewVersion)
	{
	}

	// Newest first, valid today
	public ENewsList allNews(String aCategory)
	{
		// The category arrives as a string and is bound to the first ?. today() is bound to the
		// second, so an item is listed until the end of its validUntil day.
		return news("category=? AND validUntil>=?", "date DESC", aCategory, today());
	}

	// By start date, valid today
	public EEventList allEvents(String aCategory)
	{
		return events("category=? AND validUntil>=?", "startDate", aCategory, today());
	}

	// Midnight today, as the updater stores validUntil
	private static String today()
	{
		// Example: called at 15:30, this returns the milliseconds of 00:00 of the same day in the
		// device time zone. A validUntil that was parsed from that day's yyyy-MM-dd is the same
		// value, so ">=" still matches it.
		Calendar tToday = Calendar.getInstance();
		tToday.set(Calendar.HOUR_OF_DAY, 0);
		tToday.set(Calendar.MINUTE, 0);
		tToday.set(Calendar.SECOND, 0);
		tToday.set(Calendar.MILLISECOND, 0);
		return String.valueOf(tToday.getTimeInMillis());
	}

	public ENews newsByServerId(long aServerId)
	{
		// No order is given, because the UNIQUE serverId leaves at most one row; null comes back
		// when nothing is stored.
		ENewsList tList = news("serverId=?", null, String.valueOf(aServerId));
		return tList.count() > 0 ? tList.itemList().get(0) : null;
	}

	public EEvent eventByServerId(long aServerId)
	{
		EEventList tList = events("serverId=?", null, String.valueOf(aServerId));
		return tList.count() > 0 ? tList.itemList().get(0) : null;
	}

	public void saveNews(ENews aNews)
	{
		// _id is never put into the values, so an update keeps the local row id. isNew is written
		// as well, which is how the view screen marks an item read.
		ContentValues tValues = values(aNews.serverId, aNews.category, aNews.headline, aNews.text, aNews.location, aNews.validUntil, aNews.imageUrl, aNews.lastUpdate, aNews.isNew);
		tValues.put("date", aNews.date);
		save("news", aNews.serverId, tValues);
	}

	public void saveEvent(EEvent aEvent)
	{
		ContentValues tValues = values(aEvent.serverId, aEvent.category, aEvent.headline, aEvent.text, aEvent.location, aEvent.validUntil, aEvent.imageUrl, aEvent.lastUpdate, aEvent.isNew);
		tValues.put("startDate", aEvent.startDate);
		tValues.put("endDate", aEvent.endDate);
		save("events", aEvent.serverId, tValues);
	}

	// Updates the row of a stored server id, else inserts a new one.
	private synchronized void save(String aTable, long aServerId, ContentValues aValues)
	{
		SQLiteDatabase tDatabase = getWritableDatabase();
		// update returns the number of changed rows; 0 means this server id is not stored yet, so
		// a new row is inserted. The method is synchronized, so two saves on this helper never
		// interleave between the update and the insert.
		if(tDatabase.update(aTable, aValues, "serverId=?", new String[] { String.valueOf(aServerId) }) == 0)
			tDatabase.insert(aTable, null, aValues);
	}

	private ContentValues values(long aServerId, int aCategory, String aHeadline, String aText, String aLocation, long aValidUntil, String aImageUrl, long aLastUpdate, boolean bNew)
	{
		ContentValues tValues = new ContentValues();
		tValues.put("serverId", aServerId);
		tValues.put("category", aCategory);
		tValues.put("headline", aHeadline);
		tValues.put("text", aText);
		tValues.put("location", aLocation);
		tValues.put("validUntil", aValidUntil);
		tValues.put("imageUrl", aImageUrl);
		tValues.put("lastUpdate", aLastUpdate);
		// SQLite has no boolean type; the readers turn this 1 or 0 back into true or false with
		// "== 1".
		tValues.put("isNew", bNew ? 1 : 0);
		return tValues;
	}

	private ENewsList news(String aWhere, String aOrder, String... aArgs)
	{
		ENewsList tList = new ENewsList();
		// A null column list selects every column, and aArgs are bound to the ? marks of aWhere in
		// order. Columns are then looked up by name, so the column order of the table does not
		// matter.
		Cursor tCursor = getReadableDatabase().query("news", null, aWhere, aArgs, null, null, aOrder);
		while(tCursor.moveToNext())
		{
			ENews tNews = new ENews();
			tNews._id = tCursor.getLong(tCursor.getColumnIndex("_id"));
			tNews.serverId = tCursor.getLong(tCursor.getColumnIndex("serverId"));
			tNews.category = tCursor.getInt(tCursor.getColumnIndex("category"));
			tNews.headline = tCursor.getString(tCursor.getColumnIndex("headline"));
			tNews.text = tCursor.getString(tCursor.getColumnIndex("text"));
			tNews.location = tCursor.getString(tCursor.getColumnIndex("location"));
			tNews.date = tCursor.getLong(tCursor.getColumnIndex("date"));
			tNews.validUntil = tCursor.getLong(tCursor.getColumnIndex("validUntil"));
			tNews.imageUrl = tCursor.getString(tCursor.getColumnIndex("imageUrl"));
			tNews.lastUpdate = tCursor.getLong(tCursor.getColumnIndex("lastUpdate"));
			tNews.isNew = tCursor.getInt(tCursor.getColumnIndex("isNew")) == 1;
			tList.itemList().add(tNews);
		}
		// The cursor is closed only after every row has been copied, so the returned list does not
		// depend on it.
		tCursor.close();
		return tList;
	}

	private EEventList events(String aWhere, String aOrder, String... aArgs)
	{
		EEventList tList = new EEventList();
		Cursor tCursor = getReadableDatabase().query("events", null, aWhere, aArgs, null, null, aOrder);
		while(tCursor.moveToNext())
		{
			EEvent tEvent = new EEvent();
			tEvent._id = tCursor.getLong(tCursor.getColumnIndex("_id"));
			tEvent.serverId = tCursor.getLong(tCursor.getColumnIndex("serverId"));
			tEvent.category = tCursor.getInt(tCursor.getColumnIndex("category"));
			tEvent.headline = tCursor.getString(tCursor.getColumnIndex("headline"));
			tEvent.text = tCursor.getString(tCursor.getColumnIndex("text"));
			tEvent.location = tCursor.getString(tCursor.getColumnIndex("location"));
			tEvent.startDate = tCursor.getLong(tCursor.getColumnIndex("startDate"));
			tEvent.endDate = tCursor.getLong(tCursor.getColumnIndex("endDate"));
			tEvent.validUntil = tCursor.getLong(tCursor.getColumnIndex("validUntil"));
			tEvent.imageUrl = tCursor.getString(tCursor.getColumnIndex("imageUrl"));
			tEvent.lastUpdate = tCursor.getLong(tCursor.getColumnIndex("lastUpdate"));
			tEvent.isNew = tCursor.getInt(tCursor.getColumnIndex("isNew")) == 1;
			tList.itemList().add(tEvent);
		}
		tCursor.close();
		return tList;
	}
}
