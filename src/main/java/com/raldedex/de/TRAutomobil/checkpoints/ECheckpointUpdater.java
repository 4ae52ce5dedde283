package com.raldedex.de.TRAutomobil.checkpoints;

import android.content.Context;

import java.util.ArrayList;

// SKELETON - to be written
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
	public static ECheckpointUpdater instance(Context aContext) { return new ECheckpointUpdater(); }
	public void addNotifier(ECheckpointUpdaterNotifier aNotifier) { }
	public boolean isUpdating() { return false; }
	public void startUpdate() { }
	public void addTerminNotifier(ECheckpointTerminNotifier aNotifier) { }
	public void removeTerminNotifier(ECheckpointTerminNotifier aNotifier) { }
	public void fetchVehicleServices(String aCheckpointId, String aVehicleTypeId) { }
	public void addTerminBlockNotifier(ECheckpointTerminBlockNotifier aNotifier) { }
	public void fetchBlock(String aCheckpointId, String aVehicleTypeId, String aServiceId, String aDate, String aTime) { }
	public void addTerminSalutationsNotifier(ECheckpointTerminSalutationsNotifier aNotifier) { }
	public void fetchSalutations() { }
	public void addTerminBookVacancyNotifier(ECheckpointTerminBookVacancyNotifier aNotifier) { }
	public void fetchBookVacancy(String aCheckpointId, String aVehicleTypeId, String aServiceId, String aDate, String aTime, String aUserId,
			String aPlate, String aEmail, String aFirstName, String aName, String aPhone, String aPhonePrefix, String aSalutationId,
			String aNotifyEmail, String aDays, String aSms, String aKey) { }
	public void addTerminVacancyTimeNotifier(ECheckpointTerminVacancyTimeNotifier aNotifier) { }
	public void fetchVacancyTime(String aCheckpointId, String aVehicleTypeId, String aServiceId, String aDate) { }
}
