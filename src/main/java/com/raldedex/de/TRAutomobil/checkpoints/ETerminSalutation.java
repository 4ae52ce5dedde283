package com.raldedex.de.TRAutomobil.checkpoints;

// SKELETON - to be written
public class ETerminSalutation {
	public long serverId;
	public String name;
}
