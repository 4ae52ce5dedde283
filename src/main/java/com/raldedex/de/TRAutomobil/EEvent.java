/*
 * Holds one event as the server sends it and the local database stores it; _id is the local row,
 * while serverId is the key that saving and lookup go by.
 */
package com.raldedex.de.TRAutomobil;

public class EEvent {

	public long _id;
	public long serverId;
	public int category;
	public String headline;
	public String text;
	public String location;
	public long startDate;
	public long endDate;
	public long validUntil;
	public String imageUrl;
	public long lastUpdate;
	public boolean isNew;
	
	/**
	 * Ids start at -1; new instances count as unread.
	 */
	public EEvent()
	{
		_id = -1;
		serverId = -1;
		isNew = true;
	}
}
