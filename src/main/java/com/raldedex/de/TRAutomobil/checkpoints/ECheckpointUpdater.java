/*
 * A single instance owns one notifier list per request kind. Callers register a notifier, then
 * start the matching fetch. The fetch's anonymous ERequest builds a GET URL from its arguments,
 * parses the reply with answer() off the main thread, and deliver() hands the result to every
 * notifier then waiting, via take(). Failures reach deliver() as null, which some kinds turn into
 * an empty list and others pass on unchanged. myUpdating marks a checkpoint update in flight.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

import android.content.Context;
import android.os.AsyncTask;

import com.raldedex.de.TRAutomobil.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Talks to the server: the checkpoint update and the calls of the booking flow. Each call runs in
 * the background and answers on the main thread the notifiers registered for its kind; a notifier
 * hears the next result of its kind only and is then dropped.
 */
public class ECheckpointUpdater {
	public interface ECheckpointUpdaterNotifier {
		void onCheckpointUpdateFinished();
		void onCheckpointUpdateFailed();
	}
	public interface ECheckpointTerminNotifier {
		void onCheckpointTerminVehicleServiceFinished(ArrayList<ECheckpointServiceToVehicle> aList);
	}
	public interface ECheckpointTerminBlockNotifier {
		void onCheckpointTerminBlockFinished(String aUserId);
	}
	public interface ECheckpointTerminSalutationsNotifier {
		void onCheckpointTerminSalutationsFinished(ArrayList<ETerminSalutation> aList);
	}
	public interface ECheckpointTerminBookVacancyNotifier {
		void onCheckpointTerminBookVacancyFinished(String aBookingNumber);
	}
	public interface ECheckpointTerminVacancyTimeNotifier {
		void onCheckpointTerminVacancyTimeFinished(ArrayList<String> aTimes);
	}

	/**
	 * Shared instance; it is replaced whenever a different application context is passed, which
	 * discards all registered notifiers.
	 */
	private static ECheckpointUpdater myInstance = null;

	private Context myContext;
	/**
	 * Set by startUpdate and cleared in its deliver() before the notifiers run, so a notifier may
	 * start another update.
	 */
	private boolean myUpdating = false;
	/**
	 * Each list is filled from outside and emptied by take() when its kind of result arrives; only
	 * myTerminNotifiers can also be removed from early.
	 */
	private ArrayList<ECheckpointUpdaterNotifier> myNotifiers = new ArrayList<ECheckpointUpdaterNotifier>();
	private ArrayList<ECheckpointTerminNotifier> myTerminNotifiers = new ArrayList<ECheckpointTerminNotifier>();
	private ArrayList<ECheckpointTerminBlockNotifier> myBlockNotifiers = new ArrayList<ECheckpointTerminBlockNotifier>();
	private ArrayList<ECheckpointTerminSalutationsNotifier> mySalutationsNotifiers = new ArrayList<ECheckpointTerminSalutationsNotifier>();
	private ArrayList<ECheckpointTerminBookVacancyNotifier> myBookNotifiers = new ArrayList<ECheckpointTerminBookVacancyNotifier>();
	private ArrayList<ECheckpointTerminVacancyTimeNotifier> myVacancyNotifiers = new ArrayList<ECheckpointTerminVacancyTimeNotifier>();

	private ECheckpointUpdater(Context aContext) {
		myContext = aContext;
	}

	/** One updater for the app; it keeps the application context (a new application gets a new one). */
	public static synchronized ECheckpointUpdater instance(Context aContext) {
		// Compares by identity with the application context, so activities of one app share the
		// instance and none of them is held by it.
		if (myInstance == null || myInstance.myContext != aContext.getApplicationContext())
			myInstance = new ECheckpointUpdater(aContext.getApplicationContext());
		return myInstance;
	}

	public void addNotifier(ECheckpointUpdaterNotifier aNotifier) { myNotifiers.add(aNotifier); }
	public void addTerminNotifier(ECheckpointTerminNotifier aNotifier) { myTerminNotifiers.add(aNotifier); }
	public void removeTerminNotifier(ECheckpointTerminNotifier aNotifier) { myTerminNotifiers.remove(aNotifier); }
	public void addTerminBlockNotifier(ECheckpointTerminBlockNotifier aNotifier) { myBlockNotifiers.add(aNotifier); }
	public void addTerminSalutationsNotifier(ECheckpointTerminSalutationsNotifier aNotifier) { mySalutationsNotifiers.add(aNotifier); }
	public void addTerminBookVacancyNotifier(ECheckpointTerminBookVacancyNotifier aNotifier) { myBookNotifiers.add(aNotifier); }
	public void addTerminVacancyTimeNotifier(ECheckpointTerminVacancyTimeNotifier aNotifier) { myVacancyNotifiers.add(aNotifier); }

	public boolean isUpdating() {
		return myUpdating;
	}

	/** Fetches every checkpoint with its vehicle types and replaces the stored ones; a failure keeps them. */
	public void startUpdate() {
		// Set before the task starts, so isUpdating() is true from this call until deliver() runs.
		myUpdating = true;
		new ERequest<Boolean>() {
			Boolean answer(String aText) throws JSONException {
				// A reply that is not a JSON array throws before storeCheckpoints is reached; the
				// result is then null and the notifiers hear failure.
				ECheckpointDatabase.instance(myContext).storeCheckpoints(new JSONArray(aText));
				return true;
			}
			void deliver(Boolean aDone) {
				myUpdating = false;
				for (ECheckpointUpdaterNotifier tNotifier : take(myNotifiers)) {
					// Only null means failure; answer() returns true on success and never false.
					if (aDone != null)
						tNotifier.onCheckpointUpdateFinished();
					else
						tNotifier.onCheckpointUpdateFailed();
				}
			}
		}.execute("checkpoints");
	}

	public void fetchVehicleServices(String aCheckpointId, String aVehicleTypeId) {
		new ERequest<ArrayList<ECheckpointServiceToVehicle>>() {
			ArrayList<ECheckpointServiceToVehicle> answer(String aText) throws JSONException {
				JSONArray tArray = new JSONArray(aText);
				ArrayList<ECheckpointServiceToVehicle> tList = new ArrayList<ECheckpointServiceToVehicle>();
				// Each element must be an object with a long id and a string name; a missing field
				// throws, so the whole result is null rather than partial.
				for (int i = 0; i < tArray.length(); i++) {
					ECheckpointServiceToVehicle tService = new ECheckpointServiceToVehicle();
					tService.serverId = tArray.getJSONObject(i).getLong("id");
					tService.name = tArray.getJSONObject(i).getString("name");
					tList.add(tService);
				}
				return tList;
			}
			void deliver(ArrayList<ECheckpointServiceToVehicle> aList) {
				// the receiver adds the list to its own: unreachable gives an empty one
				for (ECheckpointTerminNotifier tNotifier : take(myTerminNotifiers))
					tNotifier.onCheckpointTerminVehicleServiceFinished(aList != null ? aList : new ArrayList<ECheckpointServiceToVehicle>());
			}
		}.execute("services", "checkpoint", aCheckpointId, "vehicleType", aVehicleTypeId);
	}

	public void fetchBlock(String aCheckpointId, String aVehicleTypeId, String aServiceId, String aDate, String aTime) {
		new ERequest<String>() {
			// The raw reply text is the user id, unparsed; it is null when the request failed.
			String answer(String aText) { return aText; }
			void deliver(String aUserId) {
				for (ECheckpointTerminBlockNotifier tNotifier : take(myBlockNotifiers))
					tNotifier.onCheckpointTerminBlockFinished(aUserId);
			}
		}.execute("block", "checkpoint", aCheckpointId, "vehicleType", aVehicleTypeId, "service", aServiceId, "date", aDate, "time", aTime);
	}

	public void fetchSalutations() {
		new ERequest<ArrayList<ETerminSalutation>>() {
			ArrayList<ETerminSalutation> answer(String aText) throws JSONException {
				JSONArray tArray = new JSONArray(aText);
				ArrayList<ETerminSalutation> tList = new ArrayList<ETerminSalutation>();
				for (int i = 0; i < tArray.length(); i++) {
					ETerminSalutation tSalutation = new ETerminSalutation();
					tSalutation.serverId = tArray.getJSONObject(i).getLong("id");
					tSalutation.name = tArray.getJSONObject(i).getString("name");
					tList.add(tSalutation);
				}
				return tList;
			}
			void deliver(ArrayList<ETerminSalutation> aList) {
				// Unlike services and vacancy times, a failure reaches these notifiers as null,
				// not as an empty list.
				for (ECheckpointTerminSalutationsNotifier tNotifier : take(mySalutationsNotifiers))
					tNotifier.onCheckpointTerminSalutationsFinished(aList);
			}
		}.execute("salutations");
	}

	public void fetchBookVacancy(String aCheckpointId, String aVehicleTypeId, String aServiceId, String aDate, String aTime, String aUserId,
			String aPlate, String aEmail, String aFirstName, String aName, String aPhone, String aPhonePrefix, String aSalutationId,
			String aNotifyEmail, String aDays, String aSms, String aKey) {
		new ERequest<String>() {
			// The reply text is passed on unchanged as the booking number.
			String answer(String aText) { return aText; }
			void deliver(String aBookingNumber) {
				for (ECheckpointTerminBookVacancyNotifier tNotifier : take(myBookNotifiers))
					tNotifier.onCheckpointTerminBookVacancyFinished(aBookingNumber);
			}
		}.execute("book", "checkpoint", aCheckpointId, "vehicleType", aVehicleTypeId, "service", aServiceId, "date", aDate, "time", aTime,
				"user", aUserId, "plate", aPlate, "email", aEmail, "firstName", aFirstName, "name", aName, "phone", aPhone,
				"phonePrefix", aPhonePrefix, "salutation", aSalutationId, "notifyEmail", aNotifyEmail, "days", aDays, "sms", aSms, "key", aKey);
	}

	public void fetchVacancyTime(String aCheckpointId, String aVehicleTypeId, String aServiceId, String aDate) {
		new ERequest<ArrayList<String>>() {
			ArrayList<String> answer(String aText) throws JSONException {
				JSONArray tArray = new JSONArray(aText);
				ArrayList<String> tList = new ArrayList<String>();
				// Each element is read as a string, so the server's times pass through
				// unformatted.
				for (int i = 0; i < tArray.length(); i++)
					tList.add(tArray.getString(i));
				return tList;
			}
			void deliver(ArrayList<String> aTimes) {
				for (ECheckpointTerminVacancyTimeNotifier tNotifier : take(myVacancyNotifiers))
					tNotifier.onCheckpointTerminVacancyTimeFinished(aTimes != null ? aTimes : new ArrayList<String>());
			}
		}.execute("vacancies", "checkpoint", aCheckpointId, "vehicleType", aVehicleTypeId, "service", aServiceId, "date", aDate);
	}

	/** Hands out the registered notifiers and drops them, so each hears one result only. */
	private static <N> ArrayList<N> take(ArrayList<N> aNotifiers) {
		// Copy then clear: a notifier that registers again while being called lands in the emptied
		// list and waits for the next result instead of being called now.
		ArrayList<N> tNotifiers = new ArrayList<N>(aNotifiers);
		aNotifiers.clear();
		return tNotifiers;
	}

	/**
	 * One GET request: the parameters are the path, then name and value pairs. answer() turns the
	 * server's text into the result in the background; an unreachable server or a bad answer gives
	 * null. deliver() runs on the main thread.
	 */
	private abstract class ERequest<T> extends AsyncTask<String, Void, T> {
		abstract T answer(String aText) throws JSONException;
		abstract void deliver(T aResult);

		@Override
		protected T doInBackground(String... aParams) {
			try {
				// Example: the parameters ("services", "checkpoint", "7", "vehicleType", "3") give
				// server_url + "services?checkpoint=7&vehicleType=3".
				String sUrl = myContext.getString(R.string.server_url) + aParams[0];
				// The condition i + 1 < length stops before a trailing name with no value; names
				// are appended as they are, and only values are encoded as UTF-8.
				for (int i = 1; i + 1 < aParams.length; i += 2)
					sUrl += (i == 1 ? "?" : "&") + aParams[i] + "=" + URLEncoder.encode(aParams[i + 1], "UTF-8");
				HttpURLConnection tConnection = (HttpURLConnection) new URL(sUrl).openConnection();
				try {
					// HttpURLConnection throws here for an HTTP error status, so such a reply also
					// ends as null.
					InputStream tIn = tConnection.getInputStream();
					ByteArrayOutputStream tOut = new ByteArrayOutputStream();
					byte[] tBuffer = new byte[4096];
					// read returns -1 at the end of the stream, which ends the loop; the body is
					// buffered whole before it is decoded.
					for (int n = tIn.read(tBuffer); n > 0; n = tIn.read(tBuffer))
						tOut.write(tBuffer, 0, n);
					// answer() runs here, still in the background, so parsing does not block the
					// main thread.
					return answer(tOut.toString("UTF-8"));
				} finally {
					// Runs whether answer() returned or threw.
					tConnection.disconnect();
				}
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(T aResult) {
			// AsyncTask calls this on the main thread, so deliver() and the notifiers may touch
			// views.
			deliver(aResult);
		}
	}
}
