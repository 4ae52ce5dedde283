/*
 * This screen lets the user pick a vehicle category and a service for a checkpoint, then a date
 * and time, and reserves that slot. Categories come from the local database in onCreate. Choosing
 * a category asks ECheckpointUpdater for its services, which arrive in
 * onCheckpointTerminVehicleServiceFinished. The date and time fields open ETerminDatumActivity,
 * and setDateTime stores what is passed back. "Weiter" sends a block request whose reply, in
 * onCheckpointTerminBlockFinished, passes the booking to the hosting ETerminActivity; myWeiter,
 * cleared on any selection or date/time change, decides whether "Weiter" reserves again or only
 * switches pages.
 */
package com.raldedex.de.TRAutomobil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointCategory;
import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointCategoryList;
import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointDatabase;
import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointServiceToVehicle;
import com.raldedex.de.TRAutomobil.checkpoints.ECheckpointUpdater;
import com.raldedex.de.TRAutomobil.checkpoints.ETerminActivity;
import com.raldedex.de.TRAutomobil.checkpoints.ETerminDatumActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ETerminAuswahlFragment extends Fragment implements ECheckpointUpdater.ECheckpointTerminNotifier, ECheckpointUpdater.ECheckpointTerminBlockNotifier, AdapterView.OnItemSelectedListener
{	
	/**
	 * Categories of the current checkpoint; the vehicle spinner shows a placeholder first, so
	 * spinner position p maps to itemList index p - 1.
	 */
	private ECheckpointCategoryList myCategoryList = null;
	private ArrayAdapter<String> myVehicleTypeAdapter = null;
	
	/**
	 * Placeholder with serverId 0 at index 0, then the server's services, so here the spinner
	 * position indexes the list directly, unlike the categories.
	 */
	private ArrayList<ECheckpointServiceToVehicle> myServiceList = null;
	private ArrayAdapter<ECheckpointServiceToVehicle> myServiceTypeAdapter = null;
	private EditText myDateEdit = null;
	private EditText myTimeEdit = null;
	
	private ProgressDialog myProgressDialog = null;	
	
	private Spinner myServiceTypeSpinner = null;
	private Spinner myVehicleTypeSpinner = null;
	
	private final String TAG = "ETerminAuswahlFragment";
	
	/**
	 * serverId of the chosen category, 0 while none is chosen; seeded from the intent so
	 * onCreateView can preselect it.
	 */
	private long myVehicleTypeId = 0;
	/**
	 * 0 while no service is chosen, which is also the placeholder's serverId.
	 */
	private long myServiceTypeId = 0;
	
	/**
	 * Kept in the yyyy-MM-dd form received in setDateTime; the field shows dd.MM.yyyy, but
	 * fetchBlock and setIhrTermin get this raw form.
	 */
	private String myDateString = null;
	private String myTimeString = null;
	
	/**
	 * Set when a category is chosen while no activity is attached; onResume then runs the pending
	 * fetch.
	 */
	private boolean myFetchServiceTypes = false;
	/**
	 * When true, "Weiter" only switches to page 1 and sends no new block request.
	 */
	private boolean myWeiter = false;
	
	public ETerminAuswahlFragment()
	{
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// getLongExtra yields 0 when the intent has no "checkpointid".
		this.myCategoryList = ECheckpointDatabase.instance(getActivity()).allCategory(getActivity().getIntent().getLongExtra("checkpointid", 0));
		// Bundle.getLong yields 0 for a missing key, which leaves no category preselected.
		this.myVehicleTypeId = getActivity().getIntent().getExtras().getLong("Category_serverId");
		
		List<String> tItems = new ArrayList<String>();
		
		// Position 0 is the "please choose" entry, which every index computation below offsets by
		// one.
		tItems.add(getResources().getString(R.string.label_please_choose));

		for (ECheckpointCategory tCategory : this.myCategoryList.itemList())
		{
			tItems.add(tCategory.name);
		}
		
		this.myVehicleTypeAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item, tItems);
		
		this.myVehicleTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
	{
		Log.d(TAG, "view wird erstellt");
		
		View tView = aInflater.inflate(R.layout.eterminauswahl, aContainer, false);
		
		this.myVehicleTypeSpinner = (Spinner) tView.findViewById(R.id.myterminauswahlspinnerfahrzeugtype);
		
		if (this.myVehicleTypeSpinner != null)
		{
			this.myVehicleTypeSpinner.setAdapter(myVehicleTypeAdapter);
			
			if (myVehicleTypeId > 0)
			{
				// Starts at 1 to skip the placeholder: a match at itemList index 2 selects spinner
				// position 3.
				int nCount = 1;
				
				for (ECheckpointCategory tCategory : this.myCategoryList.itemList())
				{
					if (tCategory.serverId == myVehicleTypeId)
					{
						myVehicleTypeSpinner.setSelection(nCount);
						break;
					}
					
					nCount++;
				}
			}
			
			this.myVehicleTypeSpinner.setOnItemSelectedListener(this);
		}
		
		this.myServiceTypeSpinner = (Spinner) tView.findViewById(R.id.myterminauswahlspinnerService);
		
		if (this.myServiceTypeSpinner != null)
		{
			// The adapter exists only after a service reply, so a recreated view gets the loaded
			// list and selection back.
			if (this.myServiceTypeAdapter != null)
				this.myServiceTypeSpinner.setAdapter(this.myServiceTypeAdapter);
			if (this.myServiceTypeId > 0)
			{
				// Starts at 0 because myServiceList already holds the placeholder at index 0.
				int nCount = 0;
				
				for (ECheckpointServiceToVehicle tService : this.myServiceList)
				{
					if (tService.serverId == this.myServiceTypeId)
					{
						this.myServiceTypeSpinner.setSelection(nCount);
						break;
					}
					
					nCount++;
				}
			}
			
			this.myServiceTypeSpinner.setOnItemSelectedListener(this);
		}
		
		
		this.myDateEdit = (EditText) tView.findViewById(R.id.myterminauswahleditdatum);
		if (this.myDateString != null)
		{
			// Turns the stored yyyy-MM-dd date into dd.MM.yyyy for display; if parsing fails the
			// field stays empty.
			SimpleDateFormat tInFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			SimpleDateFormat tOutFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
			Date tDate;
			try
			{
				tDate = tInFormat.parse(this.myDateString);
				this.myDateEdit.setText(tOutFormat.format(tDate));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		this.myDateEdit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Clicks do nothing until a category is chosen and the service spinner has items;
				// before the first service reply its count is 0.
				if (myVehicleTypeSpinner.getSelectedItemPosition() != 0 && myServiceTypeSpinner.getCount() != 0)
				{
					if (myServiceTypeSpinner.getSelectedItemPosition() == 0)
					{
						Toast.makeText(getActivity(), R.string.label_kein_Prufart, Toast.LENGTH_LONG).show();
					}
					else
					{
						Intent i = new Intent(getActivity(), ETerminDatumActivity.class);
						
						i.putExtra("checkpointid", getActivity().getIntent().getLongExtra("checkpointid", 0));
						// Category id comes from spinner position minus one; the service id comes
						// straight from the selected service object.
						i.putExtra("VehicleType", myCategoryList.itemList().get(myVehicleTypeSpinner.getSelectedItemPosition() - 1).serverId);
						i.putExtra("VehicleTypeService", ((ECheckpointServiceToVehicle) myServiceTypeSpinner.getSelectedItem()).serverId);
						
						startActivityForResult(i, 3);
					}							
				}
			}
		});
		
		this.myTimeEdit = (EditText) tView.findViewById(R.id.myterminauswahledittime);
		if (this.myTimeString != null)
			this.myTimeEdit.setText(this.myTimeString);
		// Same checks and same target activity as the date field, so either field starts the
		// date/time choice.
		this.myTimeEdit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (myVehicleTypeSpinner.getSelectedItemPosition() != 0 && myServiceTypeSpinner.getCount() != 0)
				{
					if (myServiceTypeSpinner.getSelectedItemPosition() == 0)
					{
						Toast.makeText(getActivity(), R.string.label_kein_Prufart, Toast.LENGTH_LONG).show();
					}
					else
					{
						Intent i = new Intent(getActivity(), ETerminDatumActivity.class);
						
						i.putExtra("checkpointid", getActivity().getIntent().getLongExtra("checkpointid", 0));
						i.putExtra("VehicleType", myCategoryList.itemList().get(myVehicleTypeSpinner.getSelectedItemPosition() - 1).serverId);
						i.putExtra("VehicleTypeService", ((ECheckpointServiceToVehicle) myServiceTypeSpinner.getSelectedItem()).serverId);
						
						startActivityForResult(i, 3);
					}							
				}
			}
		});
		
		tView.findViewById(R.id.buttonWeiter).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks run in order: category, service, non-empty time, then whether the slot is
				// already held.
				if (myVehicleTypeId <= 0)
				{
					Toast.makeText(getActivity(), R.string.label_kein_Fahrzeugtyp, Toast.LENGTH_LONG).show();
				}
				else if (myServiceTypeId <= 0)
				{
					Toast.makeText(getActivity(), R.string.label_kein_Prufart, Toast.LENGTH_LONG).show();
				}
				else if (myTimeEdit.getText().toString().equals(""))
				{
					Toast.makeText(getActivity(), R.string.label_kein_DatumUhrzeit, Toast.LENGTH_LONG).show();					
				}
				else if (myWeiter == true)
				{	
					((ETerminActivity) getActivity()).switchToPage(1);
				}
				else
				{
					// One dialog is reused for the service fetch and the block request; both reply
					// handlers cancel it.
					if (myProgressDialog == null)
						myProgressDialog = new ProgressDialog(ETerminAuswahlFragment.this.getActivity());
					
					
					myProgressDialog.setMessage(getResources().getString(R.string.label_Der_gewahlte_Termin));
					myProgressDialog.show();
					
					ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(ETerminAuswahlFragment.this.getActivity());
					// Registered before fetchBlock so the reply reaches
					// onCheckpointTerminBlockFinished.
					tUpdater.addTerminBlockNotifier(ETerminAuswahlFragment.this);						
					// spinner position 0 is the "please choose" entry, so the category index is position - 1
					tUpdater.fetchBlock(
							"" + ETerminAuswahlFragment.this.getActivity().getIntent().getLongExtra("checkpointid", 0),
							"" + myCategoryList.itemList().get(myVehicleTypeSpinner.getSelectedItemPosition() - 1).serverId,
							"" + ((ECheckpointServiceToVehicle) myServiceTypeSpinner.getSelectedItem()).serverId,
							myDateString,
							myTimeEdit.getText().toString());
					
					// Set after the request is sent; the reply keeps it only when it holds the
					// slot, so a second tap then switches pages without reserving again until a
					// selection or date/time changes.
					myWeiter = true;
				}
			}
		});
		
		return tView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs the fetch that onItemSelected postponed while no activity was attached, then clears
		// the request.
		if (this.myFetchServiceTypes == true)
		{
			fetchServiceTypes();
			this.myFetchServiceTypes = false;
		}
	}

	@Override
	public void onCheckpointTerminVehicleServiceFinished(ArrayList<ECheckpointServiceToVehicle> aList)
	{
		ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(getActivity());
		// The notifier is unregistered after each reply; fetchServiceTypes registers it again for
		// the next request.
		tUpdater.removeTerminNotifier(this);
		
		// Choosing this entry sets myServiceTypeId to 0, so "Weiter" then reports that no service
		// is chosen.
		ECheckpointServiceToVehicle tPlaceholder = new ECheckpointServiceToVehicle();
		tPlaceholder.serverId = 0L;
		tPlaceholder.name = getResources().getString(R.string.hint_bitte_wahlen);
		
		this.myServiceList = new ArrayList<ECheckpointServiceToVehicle>();
		this.myServiceList.add(tPlaceholder);
		this.myServiceList.addAll(aList);
		
		if (this.myProgressDialog != null)
		{
			this.myProgressDialog.cancel();
		}
		
		this.myServiceTypeAdapter = new ArrayAdapter<ECheckpointServiceToVehicle>(this.getActivity(), android.R.layout.simple_spinner_item, this.myServiceList);
		this.myServiceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The new adapter replaces any earlier list, so services of a previous category are gone.
		this.myServiceTypeSpinner.setAdapter(this.myServiceTypeAdapter);
		
		this.myServiceTypeId = 0;
		
		// The list always holds the placeholder, so this runs every time and leaves position 0
		// selected with myServiceTypeId 0.
		if (this.myServiceList.size() > 0)
		{
			this.myServiceTypeSpinner.setSelection(0);
			this.myServiceTypeId = this.myServiceList.get(0).serverId;
		}
	}

	public void setDateTime(String date, String time)
	{
		// The first value or any change of date or time clears myWeiter, so the next "Weiter"
		// reserves again.
		if (myDateString == null || !myDateString.equals(date) || myTimeString == null || !myTimeString.equals(time))
		{
			this.myWeiter = false;
		}
		
		this.myDateString = date;
		this.myTimeString = time;
		
		try
		{
			SimpleDateFormat tInFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			SimpleDateFormat tOutFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
			
			// On success the field shows dd.MM.yyyy and the pager is locked on the current page;
			// on ParseException the raw date string is shown instead.
			Date tDate = tInFormat.parse(this.myDateString);
			this.myDateEdit.setText(tOutFormat.format(tDate));
			((ETerminActivity) getActivity()).lockAtCurrentPage();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			this.myDateEdit.setText(date);
		}

		this.myTimeEdit.setText(time);
	}

	@Override
	public void onCheckpointTerminBlockFinished(String userid)
	{
		// This dialog was shown by the "Weiter" handler just before fetchBlock.
		this.myProgressDialog.cancel();
		// Only a user id holds the slot; any other reply lets the next "Weiter" ask again.
		this.myWeiter = false;
		if (userid != null && !userid.equals(""))
		{
			// The empty reply is excluded above, so only an all-digit string like "123" counts as
			// a user id; any other text, such as "12a", is shown as a toast message.
			if (userid.matches("\\d*") == true)
			{	
				this.myWeiter = true;
				((ETerminActivity) getActivity()).setUserid(userid);

				((ETerminActivity) getActivity()).setIhrTermin(this.myDateString, 
						this.myTimeEdit.getText().toString(),
						this.myCategoryList.itemList().get(this.myVehicleTypeSpinner.getSelectedItemPosition() - 1).name,
						((ECheckpointServiceToVehicle) myServiceTypeSpinner.getSelectedItem()).name,
						this.myCategoryList.itemList().get(this.myVehicleTypeSpinner.getSelectedItemPosition() - 1).serverId,
						((ECheckpointServiceToVehicle) myServiceTypeSpinner.getSelectedItem()).serverId);

				((ETerminActivity) getActivity()).switchToPage(1);

			}
			else
			{
				Toast.makeText(getActivity(), userid, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> aParent, View aView, int aPosition, long aId)
	{	
		if (aParent == this.myVehicleTypeSpinner)
		{
			Log.d(TAG, "vehicleType item wurde ausgewählt (" + aPosition + ")");
			
			// The placeholder clears the category id but returns before myWeiter is reset and
			// leaves the service list as it was.
			if (aPosition == 0)
			{
				this.myVehicleTypeId = 0;
				return;
			}
			
			long nServerId = this.myCategoryList.itemList().get(aPosition - 1).serverId;
			
			// Reselecting the loaded category is ignored; the intent's preselected category still
			// fetches at first, because the service list is null then.
			if (nServerId == this.myVehicleTypeId && this.myServiceList != null && !this.myServiceList.isEmpty())
				return;
				
			this.myVehicleTypeId = nServerId;
			this.myServiceTypeId = 0;
			
			if (this.getActivity() == null)
			{
				this.myFetchServiceTypes = true;
				Log.d(TAG, "activity noch null! später fetchen...");				
			}
			else
			{
				((ETerminActivity) getActivity()).lockAtCurrentPage();
				fetchServiceTypes();
			}
			
			// Date and time are cleared because a slot belongs to one category and service.
			this.myTimeEdit.setText("");
			this.myDateEdit.setText("");
			this.myDateString = null;
			this.myTimeString = null;
		}
		else if (aParent == this.myServiceTypeSpinner)
		{
			Log.d(TAG, "serviceType item wurde ausgewählt (" + aPosition + ")");
			
			// Spinner position indexes myServiceList directly, so the placeholder at 0 yields id
			// 0.
			long nServerId = this.myServiceList.get(aPosition).serverId;
			
			// Reselecting the same service keeps the chosen date, time and myWeiter.
			if (nServerId == this.myServiceTypeId)
				return;
			
			((ETerminActivity) getActivity()).lockAtCurrentPage();
			
			this.myServiceTypeId = nServerId;
			
			this.myTimeEdit.setText("");
			this.myDateEdit.setText("");
			this.myDateString = null;
			this.myTimeString = null;			
		}
		
		Log.d(TAG, "Weiter reset!");
		// Reached only after a real change of either spinner; the early returns above skip this
		// reset.
		this.myWeiter = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> aParent)
	{
	}
	
	/**
	 * Shows the progress dialog, registers this fragment as the notifier and requests services for
	 * the checkpoint and the current myVehicleTypeId, both sent as strings; the reply goes to
	 * onCheckpointTerminVehicleServiceFinished.
	 */
	private void fetchServiceTypes()
	{
		
		if (this.myProgressDialog == null)
			this.myProgressDialog = new ProgressDialog(this.getActivity());
			
		myProgressDialog.setMessage(getActivity().getString(R.string.progress_VehicleService));
		myProgressDialog.show();
		
		ECheckpointUpdater tUpdater = ECheckpointUpdater.instance(this.getActivity());
		tUpdater.addTerminNotifier(this);									
		tUpdater.fetchVehicleServices(
				"" + getActivity().getIntent().getLongExtra("checkpointid", 0),
				"" + this.myVehicleTypeId);		
	}
	
}
