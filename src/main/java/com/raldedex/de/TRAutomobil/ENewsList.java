package com.raldedex.de.TRAutomobil;

import java.util.ArrayList;

// SKELETON - to be written
public class ENewsList {
	public ArrayList<ENews> itemList() { return new ArrayList<ENews>(); }
	public int count() { return 0; }
}
