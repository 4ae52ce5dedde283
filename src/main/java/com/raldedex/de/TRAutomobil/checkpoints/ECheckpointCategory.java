/*
 * Holds one stored vehicle type, made of its server id and its name.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

/** A vehicle type that checkpoints test. */
public class ECheckpointCategory {
	public long serverId;
	public String name;
}
