package com.raldedex.de.TRAutomobil;

import android.app.Activity;

// SKELETON - to be written
public class ENewsAndEventsViewActivity extends Activity {
}
