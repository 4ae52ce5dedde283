/*
 * A service for a vehicle type: the server's id and display name.
 */
package com.raldedex.de.TRAutomobil.checkpoints;

public class ECheckpointServiceToVehicle {
	public long serverId;
	public String name;

	/** Spinners show the name. */
	@Override
	public String toString() {
		return name;
	}
}
