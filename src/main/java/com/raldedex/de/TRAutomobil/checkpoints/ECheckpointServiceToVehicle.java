package com.raldedex.de.TRAutomobil.checkpoints;

// SKELETON - to be written
public class ECheckpointServiceToVehicle {
	public long serverId;
	public String name;
}
