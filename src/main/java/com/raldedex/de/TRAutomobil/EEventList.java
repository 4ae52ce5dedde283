/*
 * Wraps a growable list of events; the database's event query fills it through itemList, in the
 * order the query returns rows.
 */
package com.raldedex.de.TRAutomobil;

import java.util.ArrayList;

public class EEventList {

	private ArrayList<EEvent> myItems = new ArrayList<EEvent>();

	public ArrayList<EEvent> itemList() { return myItems; }

	public int count() { return myItems.size(); }
}
