package de.dalvorio.mQuest.mese.model;

/**
 * Aggregated GPS object.
 * 
 */
public class GPSCoordinates {

	/** Latitude. */
	private double latitude;

	/** Longitude. */
	private double longitude;

	/** Altitude. */
	private float altitude;

	/** Speed. */
	private float speed;

	/** Satellite count. */
	private int satelliteCount;

	/** Fix quality. */
	private int fixQuality;

	/** Quality. A combination of the fix quality and the count of used satellites. */
	private double quality;

	/** Dilution of precision. */
	private float dilutionOfPrecision;

	/**
	 * Instantiates new GPS coordinates.
	 * 
	 * @param data
	 *            the GPS data
	 */
	public GPSCoordinates(Object[] data) {
		// Expects data[0..6] as Double: latitude, longitude, altitude, speed, satellite count, fix
		// quality, dilution of precision. A null array, fewer elements, a wrong type or a null
		// element all end in the catch, so every field is either fully set or all zero.
		try {
			Double lat = (Double) data[0];
			Double lon = (Double) data[1];

			Double altitude = (Double) data[2];
			Double speed = (Double) data[3];
			Double count = (Double) data[4];
			Double quality = (Double) data[5];
			Double dop = (Double) data[6];

			latitude = lat;
			longitude = lon;
			this.altitude = altitude.floatValue();
			this.speed = speed.floatValue();
			this.satelliteCount = count.intValue();
			// intValue truncates toward zero, e.g. 2.9 becomes 2.
			this.fixQuality = quality.intValue();
			// Fix quality plus a tenth per satellite, e.g. fix 1 with 8 satellites gives 1.8. With
			// 10 or more satellites the tenths carry into the integer part: fix 1 with 12
			// satellites gives 2.2.
			this.quality = quality.intValue() + 0.1 * satelliteCount;
			this.dilutionOfPrecision = dop.floatValue();

		} catch (Exception e) {
			// This assigns the fields; the locals declared in the try block are out of scope here.
			latitude = 0.0;
			longitude = 0.0;
			altitude = 0;
			speed = 0;
			satelliteCount = 0;
			fixQuality = 0;
			quality = 0.0;
			dilutionOfPrecision = 0;
		}
	}

	/**
	 * Returns the latitude.
	 * 
	 * @return latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * Sets the latitude.
	 * 
	 * @param latitude
	 *            the new latitude
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Returns the longitude.
	 * 
	 * @return longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Sets the longitude.
	 * 
	 * @param longitude
	 *            the new longitude
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Returns the altitude.
	 * 
	 * @return altitude
	 */
	public float getAltitude() {
		return altitude;
	}

	/**
	 * Sets the altitude.
	 * 
	 * @param altitude
	 *            the new altitude
	 */
	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	/**
	 * Returns the speed.
	 * 
	 * @return speed
	 */
	public float getSpeed() {
		return speed;
	}

	/**
	 * Sets the speed.
	 * 
	 * @param speed
	 *            the new speed
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * Returns the satellite count.
	 * 
	 * @return satellite count
	 */
	public int getSatelliteCount() {
		return satelliteCount;
	}

	/**
	 * Sets the satellite count.
	 * 
	 * @param satelliteCount
	 *            the new satellite count
	 */
	public void setSatelliteCount(int satelliteCount) {
		this.satelliteCount = satelliteCount;
	}

	/**
	 * Returns the fix quality.
	 * 
	 * @return fix quality
	 */
	public int getFixQuality() {
		return fixQuality;
	}

	/**
	 * Sets the fix quality.
	 * 
	 * @param fixQuality
	 *            the new fix quality
	 */
	public void setFixQuality(int fixQuality) {
		this.fixQuality = fixQuality;
	}

	/**
	 * Returns the quality.
	 * 
	 * @return quality
	 */
	public double getQuality() {
		return quality;
	}

	/**
	 * Sets the quality.
	 * 
	 * @param quality
	 *            the new quality
	 */
	public void setQuality(double quality) {
		this.quality = quality;
	}

	/**
	 * Returns the dilution of precision.
	 * 
	 * @return dilution of precision
	 */
	public double getDOP() {
		// The stored float is widened to double, so the value carries only float precision.
		return dilutionOfPrecision;
	}

	/**
	 * Sets the dilution of precision.
	 * 
	 * @param dOP
	 *            the new dilution of precision
	 */
	public void setDOP(float dOP) {
		dilutionOfPrecision = dOP;
	}

}
