package com.raldedex.de.TRAutomobil.checkpoints;

import android.app.Activity;

// SKELETON - to be written
public class ETerminbetatigungActivity extends Activity {
}
