/*
 * Wraps a Door as a string-keyed record keyed by its door id, with the vehicle type id and door
 * name as the payload. internalizeObject builds a new Door from getKey() and reads an int then a
 * UTF string, the same order externalizeObject writes, so both methods must change together.
 */
package de.dalvorio.mQuest.custom.pid001.persist.ridedata;

import de.dalvorio.mQuest.custom.pid001.model.Door;
import de.dalvorio.mQuest.mese.persist.strlst.StrListRSObj;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SLDoorObject extends StrListRSObj {

	/**
	 * Contained door.
	 */
	private Door door;

	/**
	 * Constructor.
	 */
	public SLDoorObject() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param door
	 *            door to contain
	 */
	public SLDoorObject(Door door) {
		super();
		this.door = door;
		strKey = this.door.getDoorId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StrListRSObj getNewObj() {
		// Returns an empty wrapper whose door stays null until internalizeObject fills it.
		return new SLDoorObject();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void externalizeObject(DataOutput out) throws IOException {
		out.writeInt(door.getVehicleTypeId());
		out.writeUTF(door.getDoorName());
	}

	/**
	 * {@inheritDoc}
	 */
	protected void internalizeObject(DataInput in) throws IOException {
		door = new Door();
		door.setDoorId(getKey());
		door.setVehicleTypeId(in.readInt());
		door.setDoorName(in.readUTF());
	}

	/**
	 * Returns the contained door.
	 * 
	 * @return contained door
	 */
	public Door getDoor() {
		return this.door;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getType() {
		return 303;
	}

}
