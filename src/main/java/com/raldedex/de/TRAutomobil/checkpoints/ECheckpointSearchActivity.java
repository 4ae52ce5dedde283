package com.raldedex.de.TRAutomobil.checkpoints;

import android.app.Activity;

// SKELETON - to be written
public class ECheckpointSearchActivity extends Activity {
}
