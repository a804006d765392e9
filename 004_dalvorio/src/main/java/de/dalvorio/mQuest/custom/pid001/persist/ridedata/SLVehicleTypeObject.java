/*
 * Wraps a VehicleType as a string-keyed record keyed by its type name, with the numeric type id as
 * the sole payload. internalizeObject builds a new VehicleType, restores the name from getKey()
 * and reads the id as one int, so it relies on the key being set before it runs.
 */
package de.dalvorio.mQuest.custom.pid001.persist.ridedata;

import de.dalvorio.mQuest.custom.pid001.model.VehicleType;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SLVehicleTypeObject extends StrListRSObj {

	/**
	 * Contained vehicle type.
	 */
	private VehicleType vehicleType;

	/**
	 * Constructor.
	 */
	public SLVehicleTypeObject() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param vehicleType
	 *            vehicle type to contain
	 */
	public SLVehicleTypeObject(VehicleType vehicleType) {
		super();
		this.vehicleType = vehicleType;
		strKey = this.vehicleType.getVehicleTypeName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StrListRSObj getNewObj() {
		return new SLVehicleTypeObject();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void externalizeObject(DataOutput out) throws IOException {
		out.writeInt(vehicleType.getVehicleTypeId());
	}

	/**
	 * {@inheritDoc}
	 */
	protected void internalizeObject(DataInput in) throws IOException {
		vehicleType = new VehicleType();
		vehicleType.setVehicleTypeName(getKey());
		vehicleType.setVehicleTypeId(in.readInt());
	}

	/**
	 * Returns the contained vehicle type.
	 * 
	 * @return contained vehicle type
	 */
	public VehicleType getVehicleType() {
		return this.vehicleType;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getType() {
		// The block, calendar, door and vehicle wrappers return 304, 305, 303 and 301, so 302
		// stays distinct among them.
		return 302;
	}

}
