package com.raldedex.de.TRAutomobil.checkpoints;

import java.util.ArrayList;

// SKELETON - to be written
public class ECheckpointCategoryList {
	public ArrayList<ECheckpointCategory> itemList() { return new ArrayList<ECheckpointCategory>(); }
}
