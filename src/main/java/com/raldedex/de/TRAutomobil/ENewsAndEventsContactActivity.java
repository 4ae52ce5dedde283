/*
 * Provides a contact form for an event that ends in a share chooser for sending an email. Labels
 * of required fields get an asterisk. On send, the salutation, first name, surname and email are
 * checked in that order, and a hint dialog is shown at the first one that is missing. Once all are
 * present, the message is addressed to the address in a string resource, and the body is built
 * from the entered fields. The event headline from the launching intent goes into both the subject
 * and the body, and the phone number is optional.
 */
package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class ENewsAndEventsContactActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays null when the activity is started without the extra; a generic subject is then used
	 * and no headline goes into the body.
	 */
	private String myHeadline = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enewsandeventscontact);	

		myHeadline = getIntent().getStringExtra("eventHeadline");
		
		Button tSendButton = (Button)findViewById(R.id.mySendButton);
		if(tSendButton != null)
		{
			tSendButton.setOnClickListener(this);
			// Half the display width after a 40 px margin, e.g. 480 px gives 220 px.
			tSendButton.setWidth((getWindowManager().getDefaultDisplay().getWidth()-40)/2);
		}

		TextView tLabel = (TextView)findViewById(R.id.myFirstNameView);
		if(tLabel != null)
		{
			// The asterisk marks first name, surname and email as required, matching the checks in
			// sendMail.
			tLabel.setText(tLabel.getText()+"*");
		}
		
		tLabel = (TextView)findViewById(R.id.myNameView);
		if(tLabel != null)
		{
			tLabel.setText(tLabel.getText()+"*");
		}
		
		tLabel = (TextView)findViewById(R.id.myEMailView);
		if(tLabel != null)
		{
			tLabel.setText(tLabel.getText()+"*");
		}
	}

	protected void sendMail() {
		Spinner tSpinner = (Spinner)findViewById(R.id.mySalutionsSpinner);
		// Without the spinner in the layout, nothing happens at all.
		if(tSpinner != null)
		{
        	String sFirstName = null;
        	String sName = null;
	        String sPhone = null;
	        String sEmail = null; 
			
			String [] tSalutions = getResources().getStringArray(R.array.salution_array);
			
			//Nutzereingaben prüfen
			if(tSpinner.getSelectedItemPosition()==-1){
				AlertDialog tDialog = new AlertDialog.Builder(this).create();
				tDialog.setTitle(R.string.label_Hinweis);
				tDialog.setMessage(getResources().getString(R.string.label_Die_Anrede)); 
				tDialog.show();
			}else{
				// Relies on the spinner entries following the order of the salutation array.
				String sSalution = tSalutions[tSpinner.getSelectedItemPosition()];
				EditText tText = (EditText)findViewById(R.id.myFirstNameEdit);
				// Each field is read only after the one before it passes, so only the hint for the
				// first missing field appears.
				if(tText != null && tText.getText().toString().length()>0)
		        {
		        	sFirstName = tText.getText().toString(); 
		        	tText = (EditText)findViewById(R.id.myNameEdit);
					if(tText != null && tText.getText().toString().length()>0)
			        {
						sName = tText.getText().toString(); 
						tText = (EditText)findViewById(R.id.myEMailEdit);
						if(tText != null && tText.getText().toString().length()>0)
						{
							sEmail = tText.getText().toString(); 
			        		tText = (EditText)findViewById(R.id.myPhoneEdit);
							// Phone is optional; if it is empty, sPhone stays null and its line is
							// left out of the body.
							if(tText != null && tText.getText().toString().length()>0)
							{
				        		sPhone = tText.getText().toString();
							}
							
							Intent tIntent = new Intent(android.content.Intent.ACTION_SEND); 
							
							// The wildcard type lets any app handling ACTION_SEND appear in the
							// chooser.
							tIntent.setType("*/*");
							// EXTRA_EMAIL takes an array of recipients; here it holds one address.
							tIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.mail_event_contact) });
							
							if(myHeadline != null)
							{
								tIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.label_Kontakt_zum_Event)+" "+myHeadline); 
							}
							else
								tIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.label_Kontakt_zu_einem_Event)); 
							
							// The body is the headline and a blank line (if there is a headline),
							// then one "label: value" line per field, e.g. the salutation, first
							// name, surname, email and an optional phone.
							StringBuilder tBuilder = new StringBuilder();
							
							if(myHeadline != null)
								tBuilder.append(myHeadline+"\n\n");
							
							// Anrede
							tBuilder.append(getResources().getString(R.string.label_salution)+": "+sSalution+"\n");
							
							// Vorname
							if(sFirstName != null)
								tBuilder.append(getResources().getString(R.string.label_firstname)+": "+sFirstName+"\n");
							
							// Name
							tBuilder.append(getResources().getString(R.string.label_name)+": "+sName+"\n"); 
							
							// EMail
							tBuilder.append(getResources().getString(R.string.label_email)+": "+sEmail+"\n"); 
							
							// Telefon
							if(sPhone != null)
								tBuilder.append(getResources().getString(R.string.label_phone)+": "+sPhone+"\n"); 
							
							tIntent.putExtra(android.content.Intent.EXTRA_TEXT, tBuilder.toString());
							// The chooser lets the user pick the app that sends the message.
							startActivity(Intent.createChooser(tIntent, getResources().getString(R.string.label_Event_Kontakt)));
						}else{
							AlertDialog tDialog = new AlertDialog.Builder(this).create();
							tDialog.setTitle(R.string.label_Hinweis);
							tDialog.setMessage(getResources().getString(R.string.label_Die_Email)); 
							// The OK button only closes the hint, and the form keeps its entries.
							tDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) { 
							        dialog.dismiss();
							    } 
							}); 
							tDialog.show();
						}
					}else{
						AlertDialog tDialog = new AlertDialog.Builder(this).create();
						tDialog.setTitle(R.string.label_Hinweis);
						tDialog.setMessage(getResources().getString(R.string.label_Der_Name)); 
						tDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) { 
						        dialog.dismiss();
						    } 
						}); 
						tDialog.show();
					}
				}else{
					AlertDialog tDialog = new AlertDialog.Builder(this).create();
					tDialog.setTitle(R.string.label_Hinweis);
					tDialog.setMessage(getResources().getString(R.string.label_Der_Vorname)); 
					tDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) { 
					        dialog.dismiss();
					    } 
					}); 
					tDialog.show();
				}
			}
		}
    } 

	public void onClick(View v) {
		// The send button is the only view routed to this listener.
		if(v.getId()==R.id.mySendButton)
			sendMail();		
	}

}
