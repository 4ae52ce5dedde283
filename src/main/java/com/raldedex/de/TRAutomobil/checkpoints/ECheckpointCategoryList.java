/*
 * Wraps a growable list of vehicle types that allCategory fills in serverId order.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

import java.util.ArrayList;

public class ECheckpointCategoryList {
	private ArrayList<ECheckpointCategory> myItems = new ArrayList<ECheckpointCategory>();

	public ArrayList<ECheckpointCategory> itemList() { return myItems; }
}
