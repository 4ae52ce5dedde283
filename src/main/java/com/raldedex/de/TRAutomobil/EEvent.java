package com.raldedex.de.TRAutomobil;

// SKELETON - to be written
public class EEvent {
	public long serverId;
	public String headline;
	public String location;
	public long startDate;
	public long endDate;
	public boolean isNew;
}
