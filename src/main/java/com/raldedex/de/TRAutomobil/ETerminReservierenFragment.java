/*
 * Shows a summary of the chosen appointment, the customer's data and the test station, and submits
 * the booking. The host passes values in through setIhrTermin and setIhrDaten, which store them in
 * fields; onCreateView copies the stored values into the views, and setIhrDaten also refreshes the
 * personal-data summary when its view exists. The book button requires the checkbox to be ticked,
 * then registers the fragment with ECheckpointUpdater, calls fetchBookVacancy and shows a progress
 * dialog. onCheckpointTerminBookVacancyFinished closes that dialog before acting on the reply. The
 * host must be an ETerminActivity whose intent carries the "checkpointid" extra.
 */
package com.raldedex.de.TRAutomobil;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.raldedex.de.TRAutomobil.checkpoints.ECheckpoint;
import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointDatabase;
import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointUpdater;
import com.raldedex.de.TRAutomobil.checkpoints.ERechtlicherDatenschutzActivity;
import com.raldedex.de.TRAutomobil.checkpoints.ETerminActivity;
import com.raldedex.de.TRAutomobil.checkpoints.ETerminbetatigungActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ETerminReservierenFragment extends Fragment implements ECheckpointUpdater.ECheckpointTerminBookVacancyNotifier {
	
	/**
	 * Null means the value has not been supplied yet, and the matching view then keeps its layout
	 * text.
	 */
	private String vehicleType = null;
	private String prufart = null;
	private String date = null;
	private String time = null;
	private String anrede = null;
	private String vorname = null;
	private String name = null;
	private String tel = null;
	private String email = null;
	private String mobil = null;
	private String vortel = null;
	private String vormobil = null;
	private String kfz = null;
	
	private CheckBox myterminreservierungCheckBox;
	private TextView myTextViewIhrdaten = null;
	private TextView myTextViewCheckpoint = null;

	/**
	 * Created on the first booking and reused for later ones.
	 */
	private ProgressDialog myProgressDialog = null;


	public ETerminReservierenFragment() {
      }

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
	        View v = inflater.inflate(R.layout.eterminreservierung, null);
	        
	        myterminreservierungCheckBox = (CheckBox)v.findViewById(R.id.myterminreservierungCheckBox);
	        
                if (null != vehicleType) {
                       ((TextView)v.findViewById(R.id.myterminreservierungTextviewVehicletype)).setText(vehicleType);
		}
                if (null != prufart) {
                       ((TextView)v.findViewById(R.id.myterminreservierungTextviewPrufart)).setText(prufart);
 		}
                // The date is expected as yyyy-MM-dd and shown as dd.MM.yyyy. If parsing fails,
                // the raw string is shown unchanged.
                if (null != date) {
		       try {
			      SimpleDateFormat tInFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
			      SimpleDateFormat tOutFormat = new SimpleDateFormat("dd.MM.yyyy",Locale.getDefault());
			      Date tDate = tInFormat.parse(date);
			      ((TextView)v.findViewById(R.id.myterminreservierungTextviewDate)).setText(tOutFormat.format(tDate));
		       } catch (ParseException e) {
			      e.printStackTrace();
		       	      ((TextView)v.findViewById(R.id.myterminreservierungTextviewDate)).setText(date);
		       }
		}
                if (null != time) {
                       ((TextView)v.findViewById(R.id.myterminreservierungTextviewTime)).setText(time);
		}
                myTextViewIhrdaten = (TextView)v.findViewById(R.id.myterminreservierungTextviewIhreDaten);
                // Uses the stored fields, so data passed in before the view existed appears now.
                setTextViewIhrDaten(anrede, vorname, name, vortel, tel, vormobil, mobil, email, kfz);
                
                myTextViewCheckpoint = (TextView)v.findViewById(R.id.myTerminReservierungTextviewCheckpoint);
                // A missing "checkpointid" extra gives 0. When no checkpoint is found, the station
                // text keeps its layout content.
                ECheckpoint tCheckpoint = ECheckpointDatabase.instance(getActivity()).checkpointById(getActivity().getIntent().getLongExtra("checkpointid", 0));
                if (null != tCheckpoint) {
                        // Shows three lines: name, then street and house number, then postcode and
                        // city.
                        myTextViewCheckpoint.setText(tCheckpoint.name + "\n" + tCheckpoint.street + " " + tCheckpoint.house + "\n" + tCheckpoint.zip + " " + tCheckpoint.city);
		}
                
                
                v.findViewById(R.id.myterminreservierungbutton).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			        // The booking is sent only while the checkbox is ticked. Otherwise an
			        // information dialog is shown.
			        if (myterminreservierungCheckBox.isChecked()) {
                                       ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(getActivity());
				       tUpdater.addTerminBookVacancyNotifier(ETerminReservierenFragment.this);
				       // The email is passed as the notification address only when email
				       // notification is on, and "" otherwise. The SMS number is prefix and number
				       // joined with no separator, so "0170" and "123" become "0170123", or ""
				       // when SMS is off. The lead time in days is passed as text.
				       tUpdater.fetchBookVacancy("" + getActivity().getIntent().getLongExtra("checkpointid", 0), "" + ((ETerminActivity)getActivity()).getVehicletypeid(),"" + ((ETerminActivity)getActivity()).getPrufartid(),date,time,((ETerminActivity)getActivity()).getUserid().toString(),kfz,email,vorname,name,tel,vortel,((ETerminActivity)getActivity()).getAnredeid().toString(),((ETerminActivity)getActivity()).isEmailcheck() ? email : "",((ETerminActivity)getActivity()).getTage() + "",((ETerminActivity)getActivity()).isSmscheck() ? vormobil + mobil : "","123457");
                                       if (null == myProgressDialog) {
                                               myProgressDialog = new ProgressDialog(getActivity());
				       }
                                       // The message is set again on every show because the dialog
                                       // instance is reused.
                                       myProgressDialog.setMessage(getActivity().getString(R.string.progress_Book));
                                       myProgressDialog.show();
                            } else {
                                       AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                                       b.setTitle(R.string.label_Terminerinnerung);
                                       b.setMessage(R.string.label_Bitte_AGB);
                                       // The OK listener does nothing, so the button only closes
                                       // the dialog.
                                       b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog, int which) {
                                               }
                                       });
                            
                                      AlertDialog dialog = b.create();
                                      dialog.show();
                             }
			}
                 });
                
                // The privacy link opens ERechtlicherDatenschutzActivity.
                v.findViewById(R.id.myterminreservierungTextViewDatenschutz).setOnClickListener(new View.OnClickListener() {
                	 public void onClick(View v) {
                       	    startActivity(new Intent(getActivity(), ERechtlicherDatenschutzActivity.class));
                	 }
                 });
                
                return v;
	}
	
	/**
	 * Only stores the values and does not touch the views, so it must be called before
	 * onCreateView for them to appear.
	 */
	public void setIhrTermin(String vehicleType, String prufart, String date, String time) {
		this.vehicleType = vehicleType;
		this.prufart = prufart;
		this.date = date;
		this.time = time;
	}

	/**
	 * Stores the values for the summary and the booking request, then refreshes the summary right
	 * away if the view exists.
	 */
	public void setIhrDaten(String anrede, String vorname, String name, String vortel, String tel, String vormobil, String mobil, String email, String kfz) {
		this.anrede = anrede;
		this.vorname = vorname;
		this.name = name;
		this.vortel = vortel;
		this.tel = tel;
		this.vormobil = vormobil;
		this.mobil = mobil;
		this.email = email;
		this.kfz = kfz;
		setTextViewIhrDaten(anrede, vorname, name, vortel, tel, vormobil, mobil, email, kfz);
	}

	public void setTextViewIhrDaten(String anrede, String vorname, String name, String vortel, String tel, String vormobil, String mobil, String email, String kfz) {
		// Writes nothing unless the view exists and all nine values are non-null. Empty strings
		// are accepted.
		if (null != myTextViewIhrdaten && null != anrede && null != vorname && null != name && null != vortel && null != tel && null != vormobil && null != mobil && null != email && null != kfz) {
                       String sNameLabel = getString(R.string.label_name);
                       String sEmailLabel = getString(R.string.label_e_mail);
                       String sPhoneLabel = getString(R.string.label_Telefon);
                       String sMobileLabel = getString(R.string.label_Mobil);
                       String sPlateLabel = getString(R.string.label_Kfz_Kennzeichen);
		       // Layout: name line, email line, a blank line, phone as "prefix / number", mobile
		       // the same way, a blank line, then the plate.
		       myTextViewIhrdaten.setText(sNameLabel + ": " + anrede + " " + vorname + " " + name + "\n" + sEmailLabel + ": " + email + "\n\n" + sPhoneLabel + ": " + vortel + " / " + tel + "\n" + sMobileLabel + ": " + vormobil + " / " + mobil + "\n\n" + sPlateLabel + ": " + kfz);
		 }

	}

	@Override
	public void onCheckpointTerminBookVacancyFinished(String aString) {
	        // The progress dialog is closed on every reply, including null.
	        if (null != myProgressDialog) {
	               myProgressDialog.cancel();
		}
	        // A null reply does nothing beyond closing the dialog.
	        if (null != aString) {
	               // A reply of digits only is taken as the booking number and opens the
	               // confirmation with request code 5. Any other reply, an empty one too, is
	               // shown to the user as text.
	               if (aString.matches("\\d+")) {
	    		      Intent i = new Intent(getActivity(), ETerminbetatigungActivity.class);
	                      i.putExtra("Buchungsnummer", aString);
	                      this.startActivityForResult(i, 5);
		       } else {
                              Toast.makeText(getActivity(), aString, Toast.LENGTH_LONG).show();
		       }
		}
	}
}
