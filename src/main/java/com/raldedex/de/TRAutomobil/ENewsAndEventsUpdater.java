/*
 * Loads the news and events valid today from the server as JSON, turns them into ENews and EEvent
 * objects, and saves them through ENewsAndEventsDatabase on a background thread. Callers get the
 * shared task from instance(), register notifiers with addNotifier, and then execute it.
 * onPostExecute reports success or failure to every notifier on the main thread. Because a
 * finished AsyncTask cannot run again, instance() hands out a fresh task after each run.
 */
package com.raldedex.de.TRAutomobil;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Fetches today's news and events from the server and stores them. Everything is parsed before
 * anything is stored, so an unreachable server or a bad answer changes nothing.
 */
public class ENewsAndEventsUpdater extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Registered listeners get exactly one of the two calls at the end of each run.
	 */
	public interface ENewsAndEventsUpdaterNotifier {
		void onNewsAndEventsUpdateFinished();
		void onNewsAndEventsUpdateFailed();
	}

	/**
	 * This one task is shared across the app, so every screen that asks during a run gets the same
	 * task and its notifiers.
	 */
	private static ENewsAndEventsUpdater myInstance = null;
	private Context myContext;
	private ENewsAndEventsDatabase myDatabase;
	/**
	 * The notifier list belongs to one task, and a new task starts with an empty list. Listeners
	 * must therefore be added to the object that is actually executed.
	 */
	private ArrayList<ENewsAndEventsUpdaterNotifier> myNotifiers = new ArrayList<ENewsAndEventsUpdaterNotifier>();

	/**
	 * The running (or not yet started) update, else a new one (also for a new application).
	 */
	public static ENewsAndEventsUpdater instance(Context aContext)
	{
		// An AsyncTask can execute only once, so a FINISHED task is replaced. A PENDING or RUNNING
		// task is returned as it is, and its notifiers are kept.
		if(myInstance == null || myInstance.getStatus() == Status.FINISHED || myInstance.myContext != aContext.getApplicationContext())
			myInstance = new ENewsAndEventsUpdater(aContext.getApplicationContext());
		return myInstance;
	}

	public static boolean isUpdating()
	{
		// A task that was created but not yet executed is PENDING, so it does not count as
		// updating.
		return myInstance != null && myInstance.getStatus() == Status.RUNNING;
	}

	private ENewsAndEventsUpdater(Context aContext)
	{
		myContext = aContext;
		myDatabase = ENewsAndEventsDatabase.instance(aContext);
	}

	public void addNotifier(ENewsAndEventsUpdaterNotifier aNotifier)
	{
		myNotifiers.add(aNotifier);
	}

	@Override
	protected Boolean doInBackground(Void... aParams)
	{
		try
		{
			SimpleDateFormat tFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// Today's date is formatted as yyyy-MM-dd in the device time zone and URL-encoded for
			// the query string.
			String sToday = URLEncoder.encode(tFormat.format(new Date()), "UTF-8");
			JSONArray tNewsArray = new JSONArray(load("news?date=" + sToday));
			// Both answers are fetched before any parsing starts. A network error in load, or text
			// that is not a JSON array, throws and ends the run with false.
			JSONArray tEventArray = new JSONArray(load("events?date=" + sToday));
			// Every item of one run gets the same lastUpdate.
			long nNow = new Date().getTime();

			ArrayList<ENews> tNewsList = new ArrayList<ENews>();
			for(int i = 0; i < tNewsArray.length(); i++)
			{
				JSONObject tObject = tNewsArray.getJSONObject(i);
				ENews tNews = new ENews();
				tNews.serverId = tObject.getLong("id");
				tNews.category = tObject.getInt("category");
				tNews.headline = tObject.getString("headline");
				tNews.text = tObject.getString("text");
				tNews.location = tObject.getString("location");
				// The pattern has no time part, so every parsed date is local midnight; today() in
				// the database compares against that same value.
				tNews.date = tFormat.parse(tObject.getString("date")).getTime();
				tNews.validUntil = tFormat.parse(tObject.getString("validUntil")).getTime();
				tNews.lastUpdate = nNow;
				tNewsList.add(tNews);
			}

			ArrayList<EEvent> tEventList = new ArrayList<EEvent>();
			for(int i = 0; i < tEventArray.length(); i++)
			{
				JSONObject tObject = tEventArray.getJSONObject(i);
				EEvent tEvent = new EEvent();
				tEvent.serverId = tObject.getLong("id");
				tEvent.category = tObject.getInt("category");
				tEvent.headline = tObject.getString("headline");
				tEvent.text = tObject.getString("text");
				tEvent.location = tObject.getString("location");
				tEvent.startDate = tFormat.parse(tObject.getString("startDate")).getTime();
				tEvent.endDate = tFormat.parse(tObject.getString("endDate")).getTime();
				tEvent.validUntil = tFormat.parse(tObject.getString("validUntil")).getTime();
				tEvent.lastUpdate = nNow;
				tEventList.add(tEvent);
			}

			// A stored item keeps its read state; a new one stays unread.
			for(ENews tNews : tNewsList)
			{
				ENews tStored = myDatabase.newsByServerId(tNews.serverId);
				if(tStored != null)
					tNews.isNew = tStored.isNew;
				myDatabase.saveNews(tNews);
			}
			for(EEvent tEvent : tEventList)
			{
				EEvent tStored = myDatabase.eventByServerId(tEvent.serverId);
				if(tStored != null)
					tEvent.isNew = tStored.isNew;
				myDatabase.saveEvent(tEvent);
			}
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	// Runs on the main thread.
	@Override
	protected void onPostExecute(Boolean bResult)
	{
		// Each notifier gets one call, in the order the notifiers were added.
		for(ENewsAndEventsUpdaterNotifier tNotifier : myNotifiers)
		{
			if(bResult)
				tNotifier.onNewsAndEventsUpdateFinished();
			else
				tNotifier.onNewsAndEventsUpdateFailed();
		}
	}

	private String load(String aPath) throws Exception
	{
		// The request URL is the server_url string resource followed by the path, for example
		// "news?date=" plus today's date. The resource therefore has to end where a path may
		// begin.
		HttpURLConnection tConnection = (HttpURLConnection)new URL(myContext.getString(R.string.server_url) + aPath).openConnection();
		try
		{
			InputStream tStream = tConnection.getInputStream();
			ByteArrayOutputStream tBytes = new ByteArrayOutputStream();
			byte[] tBuffer = new byte[4096];
			int nRead;
			// read returns -1 at the end of the stream, and any value that is not positive ends
			// the loop.
			while((nRead = tStream.read(tBuffer)) > 0)
				tBytes.write(tBuffer, 0, nRead);
			// The bytes are decoded only once, after all reads are done, so a UTF-8 character
			// split across two buffers is still decoded whole.
			return tBytes.toString("UTF-8");
		}
		finally
		{
			// The connection is disconnected in finally, so it is released whether the read
			// succeeds or throws.
			tConnection.disconnect();
		}
	}
}
