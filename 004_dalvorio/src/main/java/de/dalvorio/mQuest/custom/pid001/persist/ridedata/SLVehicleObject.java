/*
 * Wraps a Vehicle as a string-keyed record keyed by its onboard code, not its vehicle id, with the
 * vehicle id and vehicle type id as the payload. internalizeObject creates a new Vehicle, restores
 * the onboard code from getKey() and reads the UTF id then the int type, matching the write order.
 */
package de.dalvorio.mQuest.custom.pid001.persist.ridedata;

import de.dalvorio.mQuest.custom.pid001.model.Vehicle;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SLVehicleObject extends StrListRSObj {

	/**
	 * Contained vehicle.
	 */
	private Vehicle vehicle;

	/**
	 * Constructor.
	 */
	public SLVehicleObject() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param vehicle
	 *            vehicle to contain
	 */
	public SLVehicleObject(Vehicle vehicle) {
		super();
		this.vehicle = vehicle;
		// The key is captured once, so a later change to the onboard code leaves it unchanged.
		strKey = this.vehicle.getVehicleOnboardCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StrListRSObj getNewObj() {
		return new SLVehicleObject();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void externalizeObject(DataOutput out) throws IOException {
		out.writeUTF(vehicle.getVehicleId());
		out.writeInt(vehicle.getVehicleTypeId());
	}

	/**
	 * {@inheritDoc}
	 */
	protected void internalizeObject(DataInput in) throws IOException {
		vehicle = new Vehicle();
		vehicle.setVehicleOnboardCode(getKey());
		vehicle.setVehicleId(in.readUTF());
		vehicle.setVehicleTypeId(in.readInt());
	}

	/**
	 * Returns the contained vehicle.
	 * 
	 * @return contained vehicle
	 */
	public Vehicle getVehicle() {
		return this.vehicle;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getType() {
		return 301;
	}

}
