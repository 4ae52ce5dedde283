/*
 * Edits the free-text comment kept under the key Kommentar in the shared profile preferences,
 * which the damage report screen reads when sending. The text field is filled from that key on
 * creation, and edits are stored only when Back is pressed.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

public class ETuvKommentar extends Activity
{


	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.etuvkommentar );

    	SharedPreferences tSettings = getSharedPreferences( "Tuv_Rheinland_Profile", Activity.MODE_PRIVATE );
    	((EditText)findViewById( R.id.myKommtarEdit )).setText( tSettings.getString( "Kommentar", "" ) );
	}
	
	@Override
	public void onBackPressed()
	{
    	SharedPreferences tSettings = getSharedPreferences( "Tuv_Rheinland_Profile", Activity.MODE_PRIVATE );
    	tSettings.edit().putString( "Kommentar", ((EditText)findViewById( R.id.myKommtarEdit )).getText().toString() ).commit();
    	super.onBackPressed(); 
	}
}
