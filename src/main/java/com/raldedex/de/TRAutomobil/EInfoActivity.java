/*
 * Shows the information page bundled in the app's assets, in the layout's web view, with the web
 * view's background made transparent.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Information page (imprint) of the app, opened by the main menu's info button.
 */
public class EInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.einfo);
		
		WebView tWebView = (WebView)this.findViewById(R.id.myWebView);
		if (null != tWebView) {
		       // With a transparent background, the layout's own background shows behind the page.
		       tWebView.setBackgroundColor(Color.TRANSPARENT);
		       tWebView.loadUrl("file:///android_asset/impressum.html");
		}
	}

}
