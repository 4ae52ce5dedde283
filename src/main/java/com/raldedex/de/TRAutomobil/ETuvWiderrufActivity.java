/*
 * Shows the bundled withdrawal page from the app's assets in a web view, over the layout's
 * background.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

public class ETuvWiderrufActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.etuvwiderruf);
		
		WebView tWebView = (WebView)this.findViewById(R.id.myWebView);
		// The page is loaded only when the layout contains the web view; otherwise the screen
		// stays empty.
		if (null != tWebView) {
		       // Transparent, as on the terms page.
		       tWebView.setBackgroundColor(Color.TRANSPARENT);
		       tWebView.loadUrl("file:///android_asset/widerruf.html");
		}
	}

}
