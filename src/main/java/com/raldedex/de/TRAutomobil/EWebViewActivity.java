/*
 * Sets a title view from the "text" extra and loads the "url" extra into a web view;
 * EInfosActivity supplies both.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows the page of the extra "url" under the title of the extra "text".
 */
public class EWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ewebview);
		
		((TextView)findViewById(R.id.TextView)).setText(getIntent().getStringExtra("text"));
		((WebView)findViewById(R.id.WebView)).loadUrl(getIntent().getStringExtra("url"));
	}

}
