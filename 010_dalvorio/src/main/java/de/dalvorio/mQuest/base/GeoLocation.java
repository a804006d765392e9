package de.dalvorio.mQuest.base;

/**
 * A position in degrees of latitude and longitude.
 */
public class GeoLocation {

	private final double latitude;

	private final double longitude;

	public GeoLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Reads the position of a GPGGA or GPRMC sentence, for example
	 * "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47".
	 * 
	 * @return the position, or null when the sentence holds none
	 */
	public static GeoLocation fromNMEA(String nmeaString) {
		if (nmeaString == null) {
			return null;
		}
		String[] fields = nmeaString.split(",");
		// In GPGGA the latitude follows the time, in GPRMC also the status.
		int latitudeIndex;
		if (fields[0].endsWith("GPGGA")) {
			latitudeIndex = 2;
		} else if (fields[0].endsWith("GPRMC")) {
			latitudeIndex = 3;
		} else {
			return null;
		}
		if (fields.length < latitudeIndex + 4) {
			return null;
		}
		try {
			double latitude = degrees(fields[latitudeIndex], 2);
			double longitude = degrees(fields[latitudeIndex + 2], 3);
			if ("S".equals(fields[latitudeIndex + 1])) {
				latitude = -latitude;
			}
			if ("W".equals(fields[latitudeIndex + 3])) {
				longitude = -longitude;
			}
			return new GeoLocation(latitude, longitude);
		} catch (NumberFormatException e) {
			return null;
		} catch (StringIndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Converts NMEA's degrees and minutes (ddmm.mmmm or dddmm.mmmm) into degrees.
	 */
	private static double degrees(String degreesAndMinutes, int degreeDigits) {
		double degrees = Integer.parseInt(degreesAndMinutes.substring(0, degreeDigits));
		double minutes = Double.parseDouble(degreesAndMinutes.substring(degreeDigits));
		return degrees + minutes / 60;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
