/*
 * Lets the user view and edit personal contact details kept in a private SharedPreferences file.
 * onCreate fills seven text fields from stored strings, each defaulting to empty, and
 * onBackPressed writes the current text back under the same keys before leaving. When the starting
 * intent carries the boolean extra "leeresfeld" set to true, a notice dialog opens naming the
 * first required field that is still empty.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

public class ETuvPersonDataActivity extends Activity{
	
	@Override
	protected void onCreate( Bundle savedInstanceState ){
		
		super.onCreate( savedInstanceState );
		setContentView( R.layout.etuvpersonaldata );
		
		// Keys must match those written in onBackPressed, including the capitalised "Phone" and
		// "Email"; a key that was never stored gives an empty field.
		SharedPreferences tSettings = getSharedPreferences( "Tuv_Rheinland_Profile", Context.MODE_PRIVATE );
		
		( (EditText) findViewById( R.id.myFirstNameEdit ) ).setText( tSettings.getString( "firstName", "" ) );
		( (EditText) findViewById( R.id.myNameEdit ) ).setText( tSettings.getString( "name", "" ) );
		( (EditText) findViewById( R.id.myStreetEdit ) ).setText( tSettings.getString( "street", "" ) );
		( (EditText) findViewById( R.id.myZipEdit ) ).setText( tSettings.getString( "zip", "" ) );		
		( (EditText) findViewById( R.id.myCityEdit ) ).setText( tSettings.getString( "city", "" ) );
		( (EditText) findViewById( R.id.myPhoneEdit ) ).setText( tSettings.getString( "Phone",  "" ) );
		( (EditText) findViewById( R.id.myEmailEdit ) ).setText( tSettings.getString( "Email",  "" ) );		

		// Checked only after the fields are filled, so the message that getField builds for the
		// dialog sees the stored values.
		boolean leer = getIntent().getBooleanExtra("leeresfeld", false);
		if (leer) {
			showDialog(0);
		}
	}
	@Override
	public void onBackPressed(){
		
		SharedPreferences tSettings = getSharedPreferences( "Tuv_Rheinland_Profile", Context.MODE_PRIVATE );
		
		// Values are saved only here, on the back key, each with its own commit, so leaving the
		// screen another way keeps the values stored before.
		tSettings.edit().putString( "firstName", ( (EditText) findViewById( R.id.myFirstNameEdit ) ).getText().toString() ).commit();
		tSettings.edit().putString( "name", ( (EditText) findViewById( R.id.myNameEdit ) ).getText().toString() ).commit();
		tSettings.edit().putString( "street", ( (EditText) findViewById( R.id.myStreetEdit ) ).getText().toString() ).commit();
		tSettings.edit().putString( "zip", ( (EditText) findViewById( R.id.myZipEdit ) ).getText().toString() ).commit();
		tSettings.edit().putString( "city", ( (EditText) findViewById( R.id.myCityEdit ) ).getText().toString() ).commit();
		tSettings.edit().putString( "Phone", ( (EditText) findViewById( R.id.myPhoneEdit ) ).getText().toString() ).commit();
		tSettings.edit().putString( "Email", ( (EditText) findViewById( R.id.myEmailEdit ) ).getText().toString() ).commit();

		// Called last so all seven fields are stored before the default back handling finishes the
		// activity.
		super.onBackPressed();
	}	

	
	/**
	 * Only id 0 builds a dialog here; other ids go to the platform default. The OK listener is
	 * empty, so pressing it just closes the dialog.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch(id) {
        case 0:
            builder.setTitle(R.string.label_Hinweis);
            builder.setMessage(getField());
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing
                }
            });
            dialog = builder.create();
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
	
	/**
	 * Returns the prompt for the first empty field in the order name, city, phone, email, or an
	 * empty string when all four are filled; first name, street and zip are not checked. Example:
	 * a filled name with empty city and empty phone gives only the city prompt.
	 */
	private String getField() {
		String result = "";		
		if (((EditText) findViewById(R.id.myNameEdit)).length()==0) 
			result = getResources().getString(R.string.label_bitte_name);
		else
			if (((EditText) findViewById(R.id.myCityEdit)).length()==0)
				result = getResources().getString(R.string.label_bitte_stadt);
			else
				if (((EditText) findViewById(R.id.myPhoneEdit)).length()==0)
					result = getResources().getString(R.string.label_bitte_tel);
				else
					if (((EditText) findViewById(R.id.myEmailEdit)).length()==0)
						result = getResources().getString(R.string.label_bitte_email);
		return result;
	}	
}
