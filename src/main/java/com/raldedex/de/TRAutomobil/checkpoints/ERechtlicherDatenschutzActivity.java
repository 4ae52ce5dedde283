/*
 * Shows the booking's privacy page, an HTML file bundled in the app assets, in the layout's
 * WebView.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.raldedex.de.TRAutomobil.R;

public class ERechtlicherDatenschutzActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.erechtlicherdatenschutzactivity);
		
		WebView tWebView = (WebView)this.findViewById(R.id.myWebView);
		// If the layout has no myWebView, nothing is loaded and only the layout shows.
		if (null != tWebView) {
		       // transparent, so the layout background shows behind the page from the app assets
		       tWebView.setBackgroundColor(Color.TRANSPARENT);
		       tWebView.loadUrl("file:///android_asset/termin_datenschutz.html");
		}
	}

}
