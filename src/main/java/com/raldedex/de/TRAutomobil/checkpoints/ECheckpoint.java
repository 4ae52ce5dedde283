/*
 * Holds one row of ECheckpointDatabase's checkpoint table; generalInspection is true when the
 * stored column is 1.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

/** A checkpoint (Prüfstelle) as the server sends it. */
public class ECheckpoint {
	public long serverId;
	public String name;
	public String street;
	public String house;
	public String zip;
	public String city;
	public boolean generalInspection;
}
