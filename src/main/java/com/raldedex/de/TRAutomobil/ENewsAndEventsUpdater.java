package com.raldedex.de.TRAutomobil;

import android.content.Context;
import android.os.AsyncTask;

// SKELETON - to be written
public class ENewsAndEventsUpdater extends AsyncTask<Void, Void, Boolean> {
	public interface ENewsAndEventsUpdaterNotifier {
		void onNewsAndEventsUpdateFinished();
		void onNewsAndEventsUpdateFailed();
	}
	public static ENewsAndEventsUpdater instance(Context aContext) { return new ENewsAndEventsUpdater(); }
	public static boolean isUpdating() { return false; }
	public void addNotifier(ENewsAndEventsUpdaterNotifier aNotifier) { }
	@Override
	protected Boolean doInBackground(Void... aParams) { return false; }
}
