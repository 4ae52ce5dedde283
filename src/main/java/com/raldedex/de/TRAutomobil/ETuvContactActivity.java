/*
 * Shows the contact page by inflating its layout and loading a bundled HTML asset into the web
 * view. The web view's background is made transparent so the layout behind it shows through.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

public class ETuvContactActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.etuvcontact );
		//Hier laden wir eine HTML Seite mit den Kontaktdaten.
		WebView tWebView = (WebView)findViewById( R.id.myWebView );
		if( tWebView != null )
		{  
			tWebView.setBackgroundColor( Color.TRANSPARENT );
			tWebView.loadUrl( "file:///android_asset/kontakt-schaden.html" );
		}
	}
}
