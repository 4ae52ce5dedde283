package com.raldedex.de.TRAutomobil;

import java.util.ArrayList;

// SKELETON - to be written
public class EEventList {
	public ArrayList<EEvent> itemList() { return new ArrayList<EEvent>(); }
	public int count() { return 0; }
}
