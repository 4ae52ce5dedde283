package com.raldedex.de.TRAutomobil.checkpoints;

// SKELETON - to be written
public class ECheckpointCategory {
	public long serverId;
	public String name;
}
