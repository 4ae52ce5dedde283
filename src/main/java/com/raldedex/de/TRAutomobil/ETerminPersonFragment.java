/*
 * Collects the customer's personal details for an appointment booking and passes them to the
 * hosting ETerminActivity once they pass validation. onCreateView inflates the form, registers the
 * fragment with the ECheckpointUpdater singleton and requests the salutation list; the list is
 * delivered to onCheckpointTerminSalutationsFinished, which fills the salutation spinner. The
 * continue button runs an ordered chain of checks, and the first one that fails shows a toast. On
 * success it stores the values, the notification choices and the reminder lead time on the
 * activity and switches to page 2. The success path casts getActivity() to ETerminActivity, so the
 * fragment must be hosted by that activity.
 */
package com.raldedex.de.TRAutomobil;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointUpdater;
import com.raldedex.de.TRAutomobil.checkpoints.ETerminActivity;
import com.raldedex.de.TRAutomobil.checkpoints.ETerminSalutation;

import java.util.ArrayList;

public class ETerminPersonFragment extends Fragment implements ECheckpointUpdater.ECheckpointTerminSalutationsNotifier {
	/**
	 * Has no adapter until the salutation list arrives, and until then getSelectedItem() returns
	 * null, which is passed on as the salutation.
	 */
	private Spinner anredeSpinner;
	/**
	 * The selected position picks the reminder lead time in days, which is mapped in the click
	 * handler.
	 */
	private Spinner vorherSpinner;
	private EditText vornameEdit;
	private EditText nameEdit;
	/**
	 * The dialing prefixes of the landline and mobile numbers are separate fields from the numbers
	 * themselves and are handed on separately.
	 */
	private EditText vortelEdit;
	private EditText telEdit;
	private EditText vormobEdit;
	private CheckBox smscheck;
	private CheckBox emailcheck;
	private EditText mobEdit;
	private EditText emailEdit;
	private EditText emailwEdit;
	private EditText kfzEdit;

        public ETerminPersonFragment() {
      }

        @SuppressLint("NewApi")
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
                // Inflated without a parent, so the container argument is not used.
                View v = inflater.inflate(R.layout.eterminperson, null);
                
                anredeSpinner = (Spinner)v.findViewById(R.id.myTerminPersonSpinnerAnrede);
                // The fragment is registered as notifier before fetchSalutations is called, so it
                // is already listed when the salutations come back.
                ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(getActivity());
	        tUpdater.addTerminSalutationsNotifier(this);
	        tUpdater.fetchSalutations();
                
                vorherSpinner = (Spinner)v.findViewById(R.id.myTerminPersonSpinnerVorher);
                // Positions 0 to 2 of the vorherauswahl string array map to 1, 3 and 7 days when
                // the form is submitted.
                vorherSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,
                              getResources().getStringArray(R.array.vorherauswahl)));
                ((ArrayAdapter)vorherSpinner.getAdapter()).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                
                vornameEdit = (EditText)v.findViewById(R.id.myTerminPersonEditVormane);
                nameEdit = (EditText)v.findViewById(R.id.myTerminPersonEditName);
                vortelEdit = (EditText)v.findViewById(R.id.myTerminPersonEditTelVorwahl);
                telEdit = (EditText)v.findViewById(R.id.myTerminPersonEditTelnummer);
                vormobEdit = (EditText)v.findViewById(R.id.myTerminPersonEditMobilVorwahl);
                mobEdit = (EditText)v.findViewById(R.id.myTerminPersonEditMobilNummer);
                emailEdit = (EditText)v.findViewById(R.id.myTerminPersonEditEMail);
                emailwEdit = (EditText)v.findViewById(R.id.myTerminPersonEditEMailW);
                kfzEdit = (EditText)v.findViewById(R.id.myTerminPersonEditKfz);
                
                smscheck = (CheckBox)v.findViewById(R.id.myTerminPersonCheckboxSMSBenachrichtigung);
                emailcheck = (CheckBox)v.findViewById(R.id.myTerminPersonCheckboxEMailBenachrichtigung);
                
                // A "*" is appended to the repeat-email and plate labels, marking them as
                // required. Each label is null-checked, so a layout without it is left alone.
                TextView tLabel = (TextView)v.findViewById(R.id.myRepeatEMailLabel);
                if (null != tLabel) {
                      tLabel.setText(tLabel.getText() + "*");
		}
                tLabel = (TextView)v.findViewById(R.id.myCodePlateLabel);
                if (null != tLabel) {
                      tLabel.setText(tLabel.getText() + "*");
		}
                
                // Checks run in this order: last name, landline prefix, landline number, email
                // present, email format, repeat email present, both emails equal, plate present,
                // plate format, then mobile fields when SMS is wanted. First name, mobile fields
                // without SMS and salutation are not checked.
                v.findViewById(R.id.buttonWeiter).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			        if (null != nameEdit && !nameEdit.getText().toString().equals("")) {
                                      if (null != vortelEdit && !vortelEdit.getText().toString().equals("")) {
                                             if (null != telEdit && !telEdit.getText().toString().equals("")) {
                                                    if (null != emailEdit && !emailEdit.getText().toString().equals("")) {
                                                           if (null != emailEdit && emailEdit.getText().toString().matches("[A-Z0-9a-z._%+-]+@[A-Za-zäüöÜÖÄ0-9.-]+\\.[A-Za-z]{2,}")) {
                                                                  if (null != emailwEdit && !emailwEdit.getText().toString().equals("")) {
                                                                         // A repeat address that differs shows the same
                                                                         // message, label_kein_Email2, as an empty repeat
                                                                         // field.
                                                                         if (!emailEdit.getText().toString().equals(emailwEdit.getText().toString())) {
                                                                                Toast.makeText(ETerminPersonFragment.this.getActivity(), R.string.label_kein_Email2,Toast.LENGTH_LONG).show();
                                                                         } else 
                                                                                if (null != kfzEdit && !kfzEdit.getText().toString().equals("")) {
                                                                                       // The plate must start with 1 to 4 letters (umlauts
                                                                                       // and ß allowed), then an optional single space,
                                                                                       // then a hyphen. "K-AB 123" passes, while "K AB 123"
                                                                                       // and "ABCDE-1" show label_falsch_Kfz.
                                                                                       if (!kfzEdit.getText().toString().matches("^[A-Za-zöüäÖÜÄß]{1,4} ?-.*$")) {
                                                                                              Toast.makeText(ETerminPersonFragment.this.getActivity(), R.string.label_falsch_Kfz,Toast.LENGTH_LONG).show();
                                                                                       } else 
                                                                                              if (smscheck.isChecked() && ((null == vormobEdit || vormobEdit.getText().toString().equals("")) || (null == mobEdit || mobEdit.getText().toString().equals("")))) {
                                                                                                     Toast.makeText(ETerminPersonFragment.this.getActivity(), R.string.label_Sie_wollen_per_SMS,Toast.LENGTH_LONG).show();
                                                                                              } else {
							             ((ETerminActivity)ETerminPersonFragment.this.getActivity()).setIhrDaten((ETerminSalutation)anredeSpinner.getSelectedItem(), vornameEdit.getText().toString(), nameEdit.getText().toString(), vortelEdit.getText().toString(), telEdit.getText().toString(), vormobEdit.getText().toString(), mobEdit.getText().toString(), emailEdit.getText().toString(), kfzEdit.getText().toString());
							             ((ETerminActivity)ETerminPersonFragment.this.getActivity()).setSmscheck(smscheck.isChecked());
							             ((ETerminActivity)ETerminPersonFragment.this.getActivity()).setEmailcheck(emailcheck.isChecked());
								     // Stays 0 when the selected position is outside 0 to 2, for
								     // example with no selection (-1). Position 1 gives 3 days.
								     short tage = 0;
								     switch (vorherSpinner.getSelectedItemPosition()) {
								            case 0 :
										tage = 1;
										break;
									    case 1 :
									    	tage = 3;
									    	break;
								            case 2 :
									    	tage = 7;
										break;
								     }
								     ((ETerminActivity)ETerminPersonFragment.this.getActivity()).setTage(tage);
								     ((ETerminActivity)ETerminPersonFragment.this.getActivity()).switchToPage(2);
							      }
                                                                         } else {
                                                                                Toast.makeText(ETerminPersonFragment.this.getActivity(), R.string.label_kein_Kfz,Toast.LENGTH_LONG).show();
                                                                         }
                                                                  } else {
                                                                         Toast.makeText(ETerminPersonFragment.this.getActivity(), R.string.label_kein_Email2,Toast.LENGTH_LONG).show();
                                                                  }
                                                           } else {
                                                                  Toast.makeText(ETerminPersonFragment.this.getActivity(), R.string.label_falsch_email,Toast.LENGTH_LONG).show();
                                                           }
                                                    } else {
                                                           Toast.makeText(ETerminPersonFragment.this.getActivity(), R.string.label_kein_Email,Toast.LENGTH_LONG).show();
                                                    }
                                             } else {
                                                    Toast.makeText(ETerminPersonFragment.this.getActivity(), R.string.label_kein_Telefonnummer,Toast.LENGTH_LONG).show();
                                             }
                                      } else {
                                             Toast.makeText(ETerminPersonFragment.this.getActivity(), R.string.label_kein_Vorwahl,Toast.LENGTH_LONG).show();
                                      }
                               } else {
                                      Toast.makeText(ETerminPersonFragment.this.getActivity(), R.string.label_kein_Nachname,Toast.LENGTH_LONG).show();
                               }
			}
                });
                
                return v;
	}

	@Override
	public void onCheckpointTerminSalutationsFinished(ArrayList<ETerminSalutation> aList) {
	        // The list is applied only when it is present, the view has been created and the
	        // fragment is still attached to an activity; otherwise the result is dropped.
	        // ArrayAdapter shows each salutation by its toString().
	        if (null != aList && null != anredeSpinner && null != this.getActivity()) {
		       anredeSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, aList));
		       ((ArrayAdapter)anredeSpinner.getAdapter()).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        }
	}
}
