/*
 * Keeps a ViewPager and a radio group in step over three fixed fragment instances, and stores the
 * ids and choices the pages pass along until the booking is sent. myReachedPage is the highest
 * page unlocked: switchToPage raises it, lockAtCurrentPage can lower it to the current page, and
 * updatePages pushes it into the pager's count and the radio buttons' enabled state.
 * onActivityResult routes returns from started screens, passing a chosen date and time to the slot
 * page.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.raldedex.de.TRAutomobil.ETerminAuswahlFragment;
import com.raldedex.de.TRAutomobil.ETerminPersonFragment;
import com.raldedex.de.TRAutomobil.ETerminReservierenFragment;
import com.raldedex.de.TRAutomobil.R;

/**
 * Holds the three pages of the booking (slot, person, summary) and what they hand on to each other.
 * Only the pages reached so far can be shown: the pager counts just those.
 */
public class ETerminActivity extends FragmentActivity {
	/**
	 * Radio button of each page, indexed like myPages; onPageSelected and onCheckedChanged
	 * translate between the two.
	 */
	private static final int[] RADIO_IDS = { R.id.myterminradiobuttonauswahl, R.id.myterminradiobuttonperson, R.id.myterminradiobuttonreservierung };

	private ETerminAuswahlFragment myAuswahlFragment = new ETerminAuswahlFragment();
	private ETerminReservierenFragment myReservierenFragment = new ETerminReservierenFragment();
	/**
	 * Fixed instances created with the activity; getItem hands them out, so the auswahl and
	 * reservieren fields reach the same objects the pager shows.
	 */
	private Fragment[] myPages = { myAuswahlFragment, new ETerminPersonFragment(), myReservierenFragment };

	private ViewPager myViewPager = null;
	private RadioGroup myRadioGroup = null;
	/**
	 * Highest reachable page index, 0 to 2; the pager's count is this plus one.
	 */
	private int myReachedPage = 0;

	private String myUserid = null;
	private long myVehicletypeid = 0;
	private long myPrufartid = 0;
	/**
	 * A Long, so it stays null until setIhrDaten has run.
	 */
	private Long myAnredeid = null;
	private boolean mySmscheck = false;
	private boolean myEmailcheck = false;
	private short myTage = 0;

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.eterminactivity);

		myViewPager = (ViewPager) findViewById(R.id.viewpagerTermin);
		myViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int aPosition) {
				return myPages[aPosition];
			}

			@Override
			public int getCount() {
				// Example: after switchToPage(1) the count is 2, so the summary page cannot be
				// swiped to.
				return myReachedPage + 1;
			}
		});
		myViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int aPosition) {
				// Keeps the radio group in step after a swipe; the resulting check change calls
				// setCurrentItem for the page already shown.
				myRadioGroup.check(RADIO_IDS[aPosition]);
			}
		});

		myRadioGroup = (RadioGroup) findViewById(R.id.myterminradiogroup);
		// Checked before the listener is set, so this does not move the pager.
		myRadioGroup.check(RADIO_IDS[0]);
		myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup aGroup, int aCheckedId) {
				for (int i = 0; i < RADIO_IDS.length; i++) {
					if (RADIO_IDS[i] == aCheckedId) {
						myViewPager.setCurrentItem(i);
					}
				}
			}
		});
		updatePages();
	}

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		super.onActivityResult(aRequestCode, aResultCode, aData);
		// support-v4 r7 puts the fragment's index in the upper 16 bits of the request code and gives
		// the result to the fragment's onActivityResult, which the fragments do not override.
		if ((aRequestCode & 0xffff) == 3 && aResultCode == RESULT_OK) {
			myAuswahlFragment.setDateTime(aData.getStringExtra("date"), aData.getStringExtra("time"));
		}
		// the confirmation is closed: the booking is done
		else if ((aRequestCode & 0xffff) == 5) {
			finish();
		}
	}

	private void updatePages() {
		// Makes the pager read getCount again after myReachedPage changed.
		myViewPager.getAdapter().notifyDataSetChanged();
		for (int i = 0; i < RADIO_IDS.length; i++) {
			findViewById(RADIO_IDS[i]).setEnabled(i <= myReachedPage);
		}
	}

	public void switchToPage(int aPage) {
		// Going back to an earlier page never lowers the reached page, so the later pages stay
		// reachable.
		myReachedPage = Math.max(myReachedPage, aPage);
		updatePages();
		// Comes after updatePages, so the pager already counts the target page when it is
		// selected.
		myViewPager.setCurrentItem(aPage);
	}

	public void lockAtCurrentPage() {
		// Can lower the reached page: pages after the current one drop out of the pager and their
		// radio buttons are disabled.
		myReachedPage = myViewPager.getCurrentItem();
		updatePages();
	}

	public void setUserid(String aUserId) {
		myUserid = aUserId;
	}

	public String getUserid() {
		return myUserid;
	}

	public void setIhrTermin(String aDate, String aTime, String aVehicleType, String aService, long aVehicleTypeId, long aServiceId) {
		myVehicletypeid = aVehicleTypeId;
		myPrufartid = aServiceId;
		// Only the display strings go to the summary fragment, in its own order: vehicle type,
		// service, date, time.
		myReservierenFragment.setIhrTermin(aVehicleType, aService, aDate, aTime);
	}

	public void setIhrDaten(ETerminSalutation aSalutation, String aFirstName, String aName, String aPhonePrefix, String aPhone,
			String aMobilePrefix, String aMobile, String aEmail, String aPlate) {
		// Only the salutation's id is kept here; its name goes to the summary page.
		myAnredeid = aSalutation.serverId;
		myReservierenFragment.setIhrDaten(aSalutation.name, aFirstName, aName, aPhonePrefix, aPhone, aMobilePrefix, aMobile, aEmail, aPlate);
	}

	public void setSmscheck(boolean aCheck) {
		mySmscheck = aCheck;
	}

	public boolean isSmscheck() {
		return mySmscheck;
	}

	public void setEmailcheck(boolean aCheck) {
		myEmailcheck = aCheck;
	}

	public boolean isEmailcheck() {
		return myEmailcheck;
	}

	public void setTage(short aDays) {
		myTage = aDays;
	}

	public short getTage() {
		return myTage;
	}

	public long getVehicletypeid() {
		return myVehicletypeid;
	}

	public long getPrufartid() {
		return myPrufartid;
	}

	public Long getAnredeid() {
		return myAnredeid;
	}
}
