/*
 * Runs the damage report screen, which is a six-row list from ETuvDamageReportAdapter. Rows open
 * the info toggle and the person, vehicle, appointment and comment screens, and a final row has
 * send and delete buttons that call back into this activity. Report values live as strings in one
 * private shared-preferences file. sendData checks those values, and sendDamageReport reads them
 * to build an email body with up to six photo attachments from the app's external files folder.
 * Sending goes through a chooser started with request code 1, and a RESULT_OK return leads to
 * dialog 3, which, like dialog 0 from the delete button, can call deleteProfile to blank the
 * sixteen report keys and remove the photos.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Dialog ids used here: 0 comes from the delete button in the adapter's last row, 1 from sendData
 * when the terms boxes are not both ticked, and 3 from onActivityResult after a successful send.
 */
public class ETuvDamageReportActivity extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// The layout must be set before the findViewById calls below, otherwise the list view and
		// contact button lookups would return null.
		setContentView( R.layout.etuvdamagereport );
		//Den Adapter zuweisen.
		((ListView)findViewById( R.id.myDamageReportListView )).setAdapter( new ETuvDamageReportAdapter( this ) );
		//Damit beim Anklicken eines List Items die entsprechenden Seiten geöffnet werden.
		((ListView)findViewById( R.id.myDamageReportListView )).setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			// Positions match the adapter's rows; position 5, the confirm row, has no case here
			// because its buttons get their own listeners in the adapter.
			@Override
			public void onItemClick( AdapterView<?> aParent, View aView, int aPosition, long aId )
			{
				switch( aPosition )
				{
					// Info
					case 0:
						//Diese Textwechsel, damit die Textlänge beim ersten View ändert.
						TextView tInfoText = (TextView)aView.findViewById( R.id.myInfoText );
						// Both views are looked up inside the clicked row view aView, since row 0
						// is inflated from its own info layout rather than the shared list item
						// layout.
						TextView tMoreLessText = (TextView)aView.findViewById( R.id.myMoreLessText );
						//Prüft, ob beide Views gefunden wurden.
						if( tInfoText != null && tMoreLessText != null )
						{
							//Wenn MoreLessText den gleichen wert hat wie mehr den setzt uns mit weniger und der ganze Text wird angezeigt;
							if( tMoreLessText.getText().toString().equals( getResources().getString( R.string.label_more ) ) )
							{
								// Label and text are swapped together, so the next tap sees the
								// opposite label and takes the other branch; any label text other
								// than the 'more' string collapses to the short text.
								tMoreLessText.setText( R.string.label_less );
								tInfoText.setText( R.string.label_damage_info_full );
							}
							//Ansonst setz wieder mit mehr und es werden nur ein teil des Docs angezeigt.
							else
							{
								tMoreLessText.setText( R.string.label_more );
								tInfoText.setText( R.string.label_damage_info_short );
							}
						}
						// Without the break the tap would fall through and also start the person
						// data screen.
						break;
					// PDaten
					case 1:
						//Laden ETuvPersonDataActivity.class, die entsprechende Acivity
						//starten der Activity.
						startActivity( new Intent( ETuvDamageReportActivity.this, ETuvPersonDataActivity.class ) );
						break;
					// Fahrzeugdaten
					case 2:
						//Wenn wir auf Fahrzeugdaten geklickt wurde, laden ETuvVehicleData.class, die entsprechende Acivity
						startActivity( new Intent( ETuvDamageReportActivity.this, ETuvVehicleData.class ) );
						break;
					// Besichtigungstermin
					case 3:
						//Wenn auf Besichtigungstermin geklickt wurde, ETuvBesichtungsterminActivity öffnen
						startActivity( new Intent( ETuvDamageReportActivity.this, ETuvBesichtungsterminActivity.class ) );
						break;
					// Kommentare
					case 4:
						//Gleiches tun wir auch bei Kommentar.
						startActivity( new Intent( ETuvDamageReportActivity.this, ETuvKommentar.class ) );
						break;
				}
			}
		});
		// Wenn ich auf diesen Button klicke, dann wird die Seite mit den Kontaktdaten geöffnet.
		findViewById( R.id.myContactButton ).setOnClickListener( new View.OnClickListener()
		{
			// Opens ETuvContactActivity, which loads a bundled HTML contact page.
			@Override
			public void onClick( View aView )
			{
				Intent i = new Intent( ETuvDamageReportActivity.this, ETuvContactActivity.class );
				startActivity( i );
			}
		});
	}
	
	/**
	 * Android calls this once per id from showDialog and keeps the returned dialog for later calls
	 * with the same id, so each builder below runs only on first use. Ids 0 and 3 build the same
	 * delete confirmation, and unknown ids fall through to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog( int id )
	{
		Dialog result;
		AlertDialog.Builder tBuilder = new AlertDialog.Builder( this );
		switch( id )
		{
			// Daten löschen
			case 0: 
				tBuilder.setMessage( getResources().getString( R.string.label_erfassten_Daten_geloscht ) );
				tBuilder.setPositiveButton( getResources().getString( R.string.label_Loschen ), new DialogInterface.OnClickListener()
				{
					//Lösche!
					@Override
					public void onClick( DialogInterface aDialog, int aWhich )
					{
						// Confirming wipes the stored report values and photos; the builder's
						// buttons close the dialog themselves, so no dismiss call is needed.
						deleteProfile();
					}
				});
				// An empty listener still gives the dialog a cancel button; tapping it just closes
				// the dialog and keeps all data.
				tBuilder.setNegativeButton( getResources().getString( R.string.Abbrechen ), new DialogInterface.OnClickListener()
				{
					//Wenn nicht, dann nicht.
					@Override
					public void onClick( DialogInterface aDialog, int aWhich )
					{
					}
				});
				result = tBuilder.create();
				break;
			// AGB
			case 1:
				// Shown from sendData when either terms checkbox is unticked; its only button
				// cancels the dialog and leaves the user on the list to tick the boxes.
				tBuilder.setTitle( R.string.Abbrechen );
				tBuilder.setMessage( R.string.label_Bitte_AGB );
				tBuilder.setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface aDialog, int aWhich )
					{
						aDialog.cancel();
					}
				});
				result = tBuilder.create();
				break;
			// Requested from onActivityResult after the send chooser returns RESULT_OK, offering
			// to clear the just-sent data with the same buttons as case 0.
			case 3:
				tBuilder.setMessage( getResources().getString( R.string.label_erfassten_Daten_geloscht ) );
				tBuilder.setPositiveButton( getResources().getString( R.string.label_Loschen ), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface aDialog, int aWhich )
					{
						deleteProfile();
					}
				});
				tBuilder.setNegativeButton( getResources().getString( R.string.Abbrechen ), new DialogInterface.OnClickListener()
				{
					//Nicht löschen!
					@Override
					public void onClick( DialogInterface aDialog, int aWhich )
					{
					}
				});						
				result = tBuilder.create();
				break;
			default:
				// Other ids get the base Activity result, which is null.
				result = super.onCreateDialog( id );
				break;
		}
		return( result );
	}
	
	/**
	 * Clears the report by writing an empty string to each of the sixteen keys that sendData and
	 * sendDamageReport read, and by deleting each of the six photo files that exists. Empty
	 * strings are what the readers treat as missing: sendData sends the user back to the person
	 * data screen, and sendDamageReport omits the line. Each edit is committed on its own, so the
	 * sixteen writes are sixteen separate synchronous commits.
	 */
	private void deleteProfile()
	{
		// The file name and MODE_PRIVATE must match the ones used in sendData, sendDamageReport
		// and ETuvKommentar, or the values cleared here would not be the ones read there.
		SharedPreferences tSettings = getSharedPreferences( "Tuv_Rheinland_Profile", Activity.MODE_PRIVATE );
		tSettings.edit().putString( "firstName", "" ).commit();
		tSettings.edit().putString( "name", "" ).commit();
		tSettings.edit().putString( "street", "" ).commit();
		tSettings.edit().putString( "zip", "" ).commit();
		tSettings.edit().putString( "city", "" ).commit();
		tSettings.edit().putString( "Phone", "" ).commit();
		tSettings.edit().putString( "Email", "" ).commit();
		tSettings.edit().putString( "Hersteller", "" ).commit();
		tSettings.edit().putString( "Modell", "" ).commit();
		tSettings.edit().putString( "Fahrgestellnummer", "" ).commit();
		tSettings.edit().putString( "Kennzeichen", "" ).commit();
		tSettings.edit().putString( "BesichtigungDatum", "" ).commit();
		tSettings.edit().putString( "BesichtigungZeit", "" ).commit();
		tSettings.edit().putString( "BesichtigungStadt", "" ).commit();
		tSettings.edit().putString( "BesichtigungStrasse", "" ).commit();
		// Kommentar is the key ETuvKommentar fills from its text field when Back is pressed.
		tSettings.edit().putString( "Kommentar", "" ).commit();
		
		// Gespeicherte Bilder löschen
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton1 + ".jpg" ).exists() )
		{
			// Each photo path is the external storage root, then Android/data/<package
			// name>/files/, then the integer value of an image button's resource id followed by
			// .jpg. The same paths are rebuilt in sendDamageReport, so both places must change
			// together.
			new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton1 + ".jpg" ).delete();
		}
		// Buttons 2 to 6 repeat the same exists-then-delete step; a file that does not exist is
		// simply skipped.
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton2 + ".jpg" ).exists() )
		{
			new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton2 + ".jpg" ).delete();
		}		
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton3 + ".jpg" ).exists() )
		{
			new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton3 + ".jpg" ).delete();
		}
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton4 + ".jpg" ).exists() )
		{
			new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton4 + ".jpg" ).delete();
		}
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton5 + ".jpg" ).exists() )
		{
			new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton5 + ".jpg" ).delete();
		}
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton6 + ".jpg" ).exists() )
		{
			new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton6 + ".jpg" ).delete();
		}		
	}
	
	/**
	 * Called from the send button in the adapter's confirm row, and it passes three gates in
	 * order. First both terms checkboxes must be ticked, then the four required values name, city,
	 * Phone and Email must be non-empty, and only then is the report sent. firstName, street, zip
	 * and every vehicle, appointment and comment value may be empty. For example, with both boxes
	 * ticked, a set name but a blank city leads to the person data screen instead of the email.
	 */
	public void sendData()
	{
		SharedPreferences tSettings= getSharedPreferences( "Tuv_Rheinland_Profile", Activity.MODE_PRIVATE );
		//wird überprüft ob die oberen Checkboxen alle AGB akzeptiert wurden.
		if( ((CheckBox)findViewById( R.id.myAGBRadio )).isChecked() && ((CheckBox)findViewById( R.id.myWiderRadio )).isChecked() )
		{
			// Prüft auf leere Werte; wenn ja, werden die Personendaten zum Ausfüllen angezeigt.
			if( tSettings.getString( "name", "" ).equals( "" ) || tSettings.getString( "city", "" ).equals( "" ) || tSettings.getString( "Phone", "" ).equals( "" ) || tSettings.getString( "Email", "" ).equals( "" ) )
			{
				// The required check compares untrimmed values, so a city of only spaces passes
				// here yet is dropped from the email body, where values are trimmed first.
				Intent i = new Intent( this, ETuvPersonDataActivity.class );
				//der Wert wird an die Personendaten Activity übergeben, da die Markierung benötigt wird.
				i.putExtra( "leeresfeld", true );
				//Die entsprechende Activity wird gestart.
				startActivity( i );
			}
			// Ansonsten wird die Schadensmeldung versendet
			else
			{
				// Reached only when both boxes are ticked and all four required values are
				// non-empty.
				sendDamageReport();
			}
		}
		else
		{
			// Either box unticked shows dialog 1 and sends nothing.
			showDialog( 1 );
		}
	}
	
	/**
	 * Versendet die Schadensmeldung
	 */	
	public void sendDamageReport()
	{
		// Welche Aktion ich durchführen gedenke
		Intent tIntent = new Intent( android.content.Intent.ACTION_SEND_MULTIPLE );
		// SEND_MULTIPLE lets one intent carry the whole attachment list built below in
		// EXTRA_STREAM; the user picks the handling app in the chooser at the end.
		tIntent.setType( "image/png" );
		// Wer Empfänger sein soll... steht, in der string.xml-Datei
		tIntent.putExtra( android.content.Intent.EXTRA_EMAIL, new String[]{ getResources().getString(  R.string.mail_damage_report ) } );
		// Betreff der Mail zusammen bauen
		tIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString( R.string.label_Online_Schadensmeldung ) );		
		// Daten für der EmailBody wird zusammenbauen
		StringBuilder tBuilder = new StringBuilder();
		// The body is a title, then four sections each opened by a heading and a blank line, with
		// one 'label: value' line per non-empty trimmed value. For example, a stored zip of '
		// 12345 ' becomes the zip label, ': 12345' and a newline, while a zip of only spaces trims
		// to empty and produces no line.
		SharedPreferences tSettings = getSharedPreferences( "Tuv_Rheinland_Profile", Activity.MODE_PRIVATE );
		tBuilder.append( getResources().getString(  R.string.label_Online_Schadensmeldung ) );
		tBuilder.append( "\n\n");
		// ETuvPersonDataActivity
		tBuilder.append( getResources().getString(  R.string.label_PersonalData ) );
		tBuilder.append( "\n\n" );
		String sValue = tSettings.getString( "firstName", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( getResources().getString( R.string.label_firstname ) + ": " + sValue + "\n" );
		}
		sValue = tSettings.getString( "name", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( getResources().getString( R.string.label_name ) + ": " + sValue + "\n" );
		}
		sValue = tSettings.getString( "street", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( getResources().getString( R.string.label_street ) + ": " + sValue + "\n" );
		}
		sValue = tSettings.getString( "zip", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( getResources().getString( R.string.label_zip_short ) + ": " + sValue + "\n" );
		}
		sValue = tSettings.getString( "city", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( getResources().getString( R.string.label_city ) + ": " + sValue + "\n" );
		}
		sValue = tSettings.getString( "Phone", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( getResources().getString( R.string.label_Telefon ) + ": " + sValue + "\n" );
		}
		sValue = tSettings.getString( "Email", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( getResources().getString( R.string.label_e_mail ) + ": " + sValue + "\n" );
		}
		// ETuvVehicleData    
		tBuilder.append( "\n" );
		tBuilder.append( getResources().getString(  R.string.label_VehileData ) );
		tBuilder.append( "\n\n" );
		sValue = tSettings.getString( "Hersteller", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( getResources().getString( R.string.label_manufacturer ) + ": " + sValue + "\n" );
		}
		sValue = tSettings.getString( "Modell", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( getResources().getString( R.string.label_model ) + ": " + sValue + "\n" );
		}
		sValue = tSettings.getString( "Kennzeichen", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( getResources().getString( R.string.label_code_plate ) + ": " + sValue + "\n" );
		}
		sValue = tSettings.getString( "Fahrgestellnummer", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( getResources().getString( R.string.label_Fahrgestellnummer ) + ": " + sValue + "\n" );
		}			
		// ETuvBesichtungsterminActivity   
		tBuilder.append( "\n" );
		// The appointment and comment headings and labels are fixed German literals, not string
		// resources, so unlike the person and vehicle labels they do not change with the app's
		// resources.
		tBuilder.append( "Besichtigungstermin\n\n" );
		sValue = tSettings.getString( "BesichtigungDatum", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( "Besichtigungstermin: " + sValue + "\n" );
		}
		sValue = tSettings.getString( "BesichtigungZeit", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( "Besichtigungszeit: " + sValue + "\n" );
		}
		sValue = tSettings.getString( "BesichtigungStadt", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( "Besichtigungsstadt: " + sValue + "\n" );
		}
		sValue = tSettings.getString( "BesichtigungStrasse", "" ).trim();
		if( sValue.length() > 0 )
		{
			tBuilder.append( "Besichtigungsstraße: " + sValue + "\n" );
		}			
		// ETuvKommentar  
		tBuilder.append( "\n" );
		tBuilder.append( "Kommentare\n\n" );
		sValue = tSettings.getString( "Kommentar", "" ).trim();
		if( sValue.length() > 0 )
		{
			// The comment is appended after trimming, with no label, so line breaks typed inside
			// it carry into the body.
			tBuilder.append( sValue + "\n" );
		}    
		// Section headings are appended unconditionally, so an entirely blank profile still yields
		// a body with the title and all four headings but no value lines.
		tBuilder.append( "\n" );	    		    		    
		// Den EmailBody hinzufügen
		tIntent.putExtra( android.content.Intent.EXTRA_TEXT, tBuilder.toString() );
		// Anhang hinzufügen
		ArrayList<Uri> tFileList = new ArrayList<Uri>();      
		// Attachments are collected in button order 1 to 6, and only files that exist at send time
		// are added, as file URIs pointing at the same paths deleteProfile removes.
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton1 + ".jpg" ).exists() )
		{
			tFileList.add( Uri.fromFile(new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton1 + ".jpg" ) ) );
		}
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton2 + ".jpg" ).exists() )
		{
			tFileList.add( Uri.fromFile(new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton2 + ".jpg" ) ) );
		}		
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton3 + ".jpg" ).exists() )
		{
			tFileList.add( Uri.fromFile(new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton3 + ".jpg" ) ) );
		}
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton4 + ".jpg" ).exists() )
		{
			tFileList.add( Uri.fromFile(new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton4 + ".jpg" ) ) );
		}
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton5 + ".jpg" ).exists() )
		{
			tFileList.add( Uri.fromFile(new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton5 + ".jpg" ) ) );
		}
		if( new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
				getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton6 + ".jpg" ).exists() )
		{
			tFileList.add( Uri.fromFile(new File( Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separatorChar + "data" +File.separatorChar + 
					getPackageName() + File.separatorChar + "files" + File.separator + R.id.myImageButton6 + ".jpg" ) ) );
		}
		// EXTRA_STREAM is set only when at least one photo exists, so with none the email goes out
		// without attachments. The chooser is started with request code 1, which onActivityResult
		// matches.
		if( tFileList.size() > 0 )
		{
			tIntent.putParcelableArrayListExtra( Intent.EXTRA_STREAM, tFileList );
		}
		// Chooser aufrufen
		startActivityForResult(Intent.createChooser( tIntent, getResources().getString( R.string.damage_report_title ) + "..." ), 1 );
	}

	/**
	 * Wird aufgerufen nach der Ausführung einer Activity
	 */
	@Override
	protected void onActivityResult( int aRequestCode, int aResultCode, Intent aIntent )
	{
		// Only request code 1, the send chooser, is handled. Inside it both branches call super
		// and return, so the final super call is reached only for other request codes and super
		// runs once per result.
		switch( aRequestCode )
		{
			//Rückkehr aus dem Versand der Schadensmeldung.
			case 1:
				switch( aResultCode )
				{
					// RESULT_OK asks through dialog 3 whether to clear the sent data; any other
					// result code, such as a cancelled chooser, leaves the data and shows nothing.
					case Activity.RESULT_OK:
						// Damit die Dialogbox sich nach der Sendung öffnet.
						showDialog( 3 );
						super.onActivityResult( aRequestCode, aResultCode, aIntent );
						return;
					default:
						super.onActivityResult( aRequestCode, aResultCode, aIntent );
						return;
				}
		}
		super.onActivityResult( aRequestCode, aResultCode, aIntent );
	}	
}
