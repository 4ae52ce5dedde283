/*
 * Wraps a growable list of news items; the database's news query fills it through itemList, in the
 * order of the query.
 */
package com.raldedex.de.TRAutomobil;

import java.util.ArrayList;

public class ENewsList {

	private ArrayList<ENews> myItems = new ArrayList<ENews>();

	public ArrayList<ENews> itemList() { return myItems; }

	public int count() { return myItems.size(); }
}
