/*
 * Wraps the checkpoint list; itemList() hands out the live field itself, so callers fill and read
 * it directly.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

import java.util.ArrayList;

public class ECheckpointList {
	private ArrayList<ECheckpoint> myItems = new ArrayList<ECheckpoint>();

	public ArrayList<ECheckpoint> itemList() { return myItems; }
	public int count() { return myItems.size(); }
}
