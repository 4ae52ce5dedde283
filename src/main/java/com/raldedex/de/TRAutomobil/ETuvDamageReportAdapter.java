package com.raldedex.de.TRAutomobil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

//Dieser Adapter stellt uns sicher dass die View umfangreicher angepasst werden können
public class ETuvDamageReportAdapter extends BaseAdapter
{
	/**
	 * Builds six fixed rows: 0 is the expandable info text, 1 to 4 open input screens, and 5 holds
	 * the delete, terms and send controls. myContext must be an ETuvDamageReportActivity, because
	 * the delete and send buttons cast to it.
	 */
	private Context myContext;
	
	public ETuvDamageReportAdapter( Context aContext )
	{
		//myContext hält die aufrufende Activity fest.
		myContext = aContext;	
	}

	@Override
	public int getCount()
	{
		// Fixed count. Positions 0 to 5 must match the switch below and the activity's click
		// listener.
		return( 6 );
	}

	@Override
	public Object getItem( int aPosition )
	{
		// The activity's click listener goes by position only, so items and ids are not needed.
		return( null );
	}

	@Override
	public long getItemId( int aPosition )
	{
		return( 0 );
	}

	@Override
	public View getView( int aPosition, View aConvertView, ViewGroup aParent )
	{
		// aConvertView is never reused. Every call inflates new views, including the plain text
		// row that positions 0 and 5 discard.
		LayoutInflater tInflater = (LayoutInflater)myContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		//Hier setzten wir allgemeines fest. Wie eine Standard TextView. Werte setzen.
		TextView tText = (TextView)tInflater.inflate( R.layout.etuvlistitem, aParent, false );
		tText.setTextSize( 15 );
		switch( aPosition )
		{
			case 0:
				//Hier wird das Layout etuvdamageinfo eingebunden.
				return(  tInflater.inflate( R.layout.etuvdamageinfo, aParent, false ) );	
			case 1:			
				tText.setText( "Persönliche Daten" );
				return( tText );
			case 2:
				//Hier wird der entsprechende Text für die Fahrzeugdaten gesetzt.
				tText.setText( "Fahrzeugdaten" );
				return( tText );
			case 3:
				//Hier wird der entsprechende Text für den Besichtigungstermin gesetzt.
				tText.setText( "Besichtigungstermin" );
				return( tText );
			case 4:
				//Hier wird der entsprechende Text für die Kommentare gesetzt.
				tText.setText( "Kommentare" );
				return( tText );
			case 5:
				//Über die tView werden die darauf befindlichen Buttons festgelegt.
				View tView = tInflater.inflate( R.layout.etuvdamageconfirm, aParent, false );
				//Wenn der Löschen Button geklickt wurde, wird der Dialog 0 angezeigt.
				tView.findViewById( R.id.myLoschenButtoon ).setOnClickListener(  new View.OnClickListener()
				{
					@Override
					public void onClick( View aView )
					{
						//Cast auf das Activity Objekt um showDialog() aufzurufen
						((Activity)  myContext).showDialog(0);
					}
					
				});
				//Bei Klick auf AGB wird die AGB Activity geöffnet
				tView.findViewById( R.id.myAGBText ).setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View aView )
					{
						Intent i = new Intent( myContext, ETuvAGBActivity.class ); 
						//Die activity wird ausgeführt.	
						myContext.startActivity( i );	
					}
				});
				//Wenn wir WiderText drücken, wird die Widerruf Activity geöffnet.
				tView.findViewById( R.id.myWiderText ).setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View aView )
					{	
						//Mit Intent bestimmt man die folgende Activity
						Intent i = new Intent( myContext, ETuvWiderrufActivity.class ); 	
						myContext.startActivity( i );	
					}
				});
				//Senden Button.
				tView.findViewById( R.id.mySendenButton ).setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View aView )
					{
						//Cast in ETuvDamageReportActivity
						((ETuvDamageReportActivity) myContext).sendData();
					}
				});
				return( tView);
		}
		return( tText );
	}
	
}
