package com.raldedex.de.TRAutomobil.checkpoints;

import android.content.Context;

// SKELETON - to be written
public class ECheckpointDatabase {
	public static ECheckpointDatabase instance(Context aContext) { return new ECheckpointDatabase(); }
	public ECheckpointList allCheckpoints(int aFilter) { return new ECheckpointList(); }
	public ECheckpoint checkpointById(long aServerId) { return null; }
	public ECheckpointCategoryList allCategory(long aCheckpointServerId) { return new ECheckpointCategoryList(); }
}
