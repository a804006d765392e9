package de.dalvorio.mQuest.custom.pid001.model;

/**
 * Door object.
 * 
 */
public class Door {

	/**
	 * Door id.
	 */
	private String doorId;

	/**
	 * Vehicle type id.
	 */
	private int vehicleTypeId;

	/**
	 * Door name.
	 */
	private String doorName;

	/**
	 * Constructor.
	 */
	public Door() {
		super();
	}

	/**
	 * Returns the door id.
	 * 
	 * @return the doorId
	 */
	public String getDoorId() {
		return doorId;
	}

	/**
	 * Sets the door id.
	 * 
	 * @param doorId
	 *            the doorId to set
	 */
	public void setDoorId(String doorId) {
		// SLDoorObject uses this id as its list key and does not write it to its payload.
		this.doorId = doorId;
	}

	/**
	 * Returns the vehicle type id.
	 * 
	 * @return the vehicleTypeId
	 */
	public int getVehicleTypeId() {
		return vehicleTypeId;
	}

	/**
	 * Sets the vehicle type id.
	 * 
	 * @param vehicleTypeId
	 *            the vehicleTypeId to set
	 */
	public void setVehicleTypeId(int vehicleTypeId) {
		this.vehicleTypeId = vehicleTypeId;
	}

	/**
	 * Returns the door name.
	 * 
	 * @return the doorName
	 */
	public String getDoorName() {
		return doorName;
	}

	/**
	 * Sets the door name.
	 * 
	 * @param doorName
	 *            the doorName to set
	 */
	public void setDoorName(String doorName) {
		// SLDoorObject writes this name with writeUTF, so it must be non-null before
		// externalizing.
		this.doorName = doorName;
	}

}
