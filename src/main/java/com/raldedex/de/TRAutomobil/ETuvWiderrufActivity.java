package com.raldedex.de.TRAutomobil;

import android.app.Activity;

// SKELETON - to be written
public class ETuvWiderrufActivity extends Activity {
}
