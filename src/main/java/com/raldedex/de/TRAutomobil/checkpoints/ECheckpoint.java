package com.raldedex.de.TRAutomobil.checkpoints;

// SKELETON - to be written
public class ECheckpoint {
	public long serverId;
	public String name;
	public String street;
	public String house;
	public String zip;
	public String city;
	public boolean generalInspection;
}
