/*
 * Edits the vehicle data fields and up to six photos. The four texts are loaded from the shared
 * profile preferences in onCreate and written back on Back. Each image button starts the camera
 * with its own file as the output. When the camera returns, onActivityResult either shows the new
 * photo on that button or deletes an empty file.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.File;

/**
 * Edits the vehicle data, saved on Back as in ETuvPersonDataActivity. Each image button takes a
 * photo into the file that sendDamageReport attaches, named after the button's id.
 */
public class ETuvVehicleData extends Activity{
	
	/**
	 * Each id is used three times: to find the button, as the name of its photo file, and as the
	 * request code that leads the result back to the button.
	 */
	private static final int[] myImageButtons = { R.id.myImageButton1, R.id.myImageButton2, R.id.myImageButton3, R.id.myImageButton4, R.id.myImageButton5, R.id.myImageButton6 };
	
	@Override
	protected void onCreate( Bundle savedInstanceState ){
		
		super.onCreate( savedInstanceState );
		setContentView( R.layout.etuvvehicledata );
		
		// The keys of sendDamageReport and deleteProfile.
		SharedPreferences tSettings = getSharedPreferences( "Tuv_Rheinland_Profile", Context.MODE_PRIVATE );
		
		( (EditText) findViewById( R.id.myHerstellerEdit ) ).setText( tSettings.getString( "Hersteller", "" ) );
		( (EditText) findViewById( R.id.myModellEdit ) ).setText( tSettings.getString( "Modell", "" ) );
		( (EditText) findViewById( R.id.myFahrgestellnummerEdit ) ).setText( tSettings.getString( "Fahrgestellnummer", "" ) );
		( (EditText) findViewById( R.id.myKennzeichenEdit ) ).setText( tSettings.getString( "Kennzeichen", "" ) );

		for( int nId : myImageButtons ){
			// A photo taken in an earlier visit is shown at once.
			showImage( nId );
			// Die Kamera schreibt das Foto direkt in die Datei des Buttons; die Button-Id ist der Request Code.
			( (ImageButton) findViewById( nId ) ).setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick( View aView ){
					// The folder is created first so that the camera can write the file into it.
					getImageFile( aView.getId() ).getParentFile().mkdirs();
					Intent i = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
					i.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( getImageFile( aView.getId() ) ) );
					startActivityForResult( i, aView.getId() );
				}
			});
		}
	}
	
	@Override
	public void onBackPressed(){
		
		SharedPreferences tSettings = getSharedPreferences( "Tuv_Rheinland_Profile", Context.MODE_PRIVATE );
		
		// Every field is committed before super.onBackPressed finishes the activity, so the values
		// are stored before the screen closes.
		tSettings.edit().putString( "Hersteller", ( (EditText) findViewById( R.id.myHerstellerEdit ) ).getText().toString() ).commit();
		tSettings.edit().putString( "Modell", ( (EditText) findViewById( R.id.myModellEdit ) ).getText().toString() ).commit();
		tSettings.edit().putString( "Fahrgestellnummer", ( (EditText) findViewById( R.id.myFahrgestellnummerEdit ) ).getText().toString() ).commit();
		tSettings.edit().putString( "Kennzeichen", ( (EditText) findViewById( R.id.myKennzeichenEdit ) ).getText().toString() ).commit();

		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult( int aRequestCode, int aResultCode, Intent aIntent ){
		if( aResultCode == Activity.RESULT_OK ){
			// The request code is the button id, so showImage updates the button that started the
			// capture.
			showImage( aRequestCode );
		}else if( getImageFile( aRequestCode ).length() == 0 ){
			// The platform creates the EXTRA_OUTPUT file before the camera opens; a cancelled photo leaves it empty
			getImageFile( aRequestCode ).delete();
		}
		// The base class is called in both cases, after this activity has handled the result.
		super.onActivityResult( aRequestCode, aResultCode, aIntent );
	}
	
	/**
	 * The photo file of a button, built as in sendDamageReport and deleteProfile.
	 */
	private File getImageFile( int aId ){
		// Example: button id N gives external storage/Android/data/<package name>/files/N.jpg.
		return( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + aId + ".jpg" ) );
	}
	
	/**
	 * Shows a taken photo, scaled down, on its button.
	 */
	private void showImage( int aId ){
		// Without a file the button keeps the image from its layout.
		if( getImageFile( aId ).exists() ){
			BitmapFactory.Options tOptions = new BitmapFactory.Options();
			// A sample size of 8 decodes each side at one eighth of its size, so a 3264 by 2448
			// photo becomes 408 by 306 and uses 1/64 of the memory.
			tOptions.inSampleSize = 8;
			( (ImageButton) findViewById( aId ) ).setImageBitmap( BitmapFactory.decodeFile( getImageFile( aId ).getPath(), tOptions ) );
		}
	}
}
