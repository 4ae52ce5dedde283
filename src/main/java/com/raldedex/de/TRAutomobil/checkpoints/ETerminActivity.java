package com.raldedex.de.TRAutomobil.checkpoints;

import android.support.v4.app.FragmentActivity;

// SKELETON - to be written
public class ETerminActivity extends FragmentActivity {
	public void switchToPage(int aPage) { }
	public void lockAtCurrentPage() { }
	public void setUserid(String aUserId) { }
	public String getUserid() { return null; }
	public void setIhrTermin(String aDate, String aTime, String aVehicleType, String aService, long aVehicleTypeId, long aServiceId) { }
	public void setIhrDaten(ETerminSalutation aSalutation, String aFirstName, String aName, String aPhonePrefix, String aPhone,
			String aMobilePrefix, String aMobile, String aEmail, String aPlate) { }
	public void setSmscheck(boolean aCheck) { }
	public boolean isSmscheck() { return false; }
	public void setEmailcheck(boolean aCheck) { }
	public boolean isEmailcheck() { return false; }
	public void setTage(short aDays) { }
	public short getTage() { return 0; }
	public long getVehicletypeid() { return 0; }
	public long getPrufartid() { return 0; }
	public Long getAnredeid() { return null; }
}
