/*
 * Shows the bundled agb.html asset in a WebView with a transparent background.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

public class ETuvAGBActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.etuvagb);
		
		WebView tWebView = (WebView)this.findViewById(R.id.myWebView);
		if (null != tWebView) {
		       // The transparent background lets the layout behind the WebView show through.
		       // Nothing is loaded if the layout lacks myWebView.
		       tWebView.setBackgroundColor(Color.TRANSPARENT);
		       tWebView.loadUrl("file:///android_asset/agb.html");
		}
	}

}
