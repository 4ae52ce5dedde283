package com.raldedex.de.TRAutomobil.checkpoints;

import java.util.ArrayList;

// SKELETON - to be written
public class ECheckpointList {
	public ArrayList<ECheckpoint> itemList() { return new ArrayList<ECheckpoint>(); }
	public int count() { return 0; }
}
