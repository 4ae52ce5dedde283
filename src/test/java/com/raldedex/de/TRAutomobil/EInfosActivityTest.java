/*
 * Robolectric test of EInfosActivity: the list has one row per entry of the info_names array, and
 * row 1 shows its name. Tapping that row starts EWebViewActivity with the name as "text" and an
 * asset page as "url".
 */
package com.raldedex.de.TRAutomobil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EInfosActivityTest {

	@Test
	public void listShowsNamesAndOpensMatchingPage() {
		EInfosActivity tActivity = Robolectric.buildActivity(EInfosActivity.class).setup().get();
		ListView tList = (ListView)tActivity.findViewById(R.id.myListView);
		String[] sNames = tActivity.getResources().getStringArray(R.array.info_names);
		assertEquals(sNames.length, tList.getAdapter().getCount());
		assertEquals(sNames[1], tList.getAdapter().getItem(1));

		// getView builds a row so the click has a view; position and id are both 1.
		tList.performItemClick(tList.getAdapter().getView(1, null, tList), 1, 1);
		Intent tIntent = shadowOf(tActivity).getNextStartedActivity();
		assertEquals(EWebViewActivity.class.getName(), tIntent.getComponent().getClassName());
		assertEquals(sNames[1], tIntent.getStringExtra("text"));
		assertEquals("file:///android_asset/info-panne.html", tIntent.getStringExtra("url"));
	}
}
