package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.GeoLocation;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * jep["isInFence"] function which checks if a target position is in a fence
 * with the radius of a predefined variance arround the current position
 *
 */
public class IsInFence extends PostfixMathCommand {

	private static final IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor(IsInFence.class.getName());
	private final static int NUMBER_OF_FUNCTION_PARAMS = 3;
	private final static int MAX_LATITUDE = 90;
	private final static int MIN_LATITUDE = -90;
	private final static int MAX_LONGITUDE = 180;
	private final static int MIN_LONGITUDE = -180;

	/**
	 * Constructor
	 */
	public IsInFence() {
		this.numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#getNumberOfParameters()
	 */
	public int getNumberOfParameters() {
		return this.numberOfParameters;
	}

	/* (non-Javadoc)
	 * @see org.nfunk.jep.function.PostfixMathCommandI#run(java.util.Stack)
	 */
	@SuppressWarnings("rawtypes")
	public void run(Stack inStack) {
		// Arguments arrive on the jep stack in call order, so they are popped last-first:
		// variance, then the second position, then the first.
		try {
			boolean isInFence = false;
			checkStack(inStack);

			String variance = String.valueOf(inStack.pop());
			String secondPositionString = String.valueOf(inStack.pop());
			// An empty position string yields a null location, and the function then answers 0.0
			// instead of failing.
			GeoLocation secondPosition = getLocationFromString(secondPositionString);
			String firstPositionString = String.valueOf(inStack.pop());
			GeoLocation firstPosition = getLocationFromString(firstPositionString);

			if (secondPosition != null && firstPosition != null) {
				isInFence = checkIfInFence(firstPosition, secondPosition, variance);
			} else {
				logger.error("Could not check ifInFence - jep - function because parameters are wrong");
			}

			// jep has no boolean type here, so 1.0 means inside the fence and 0.0 means outside.
			inStack.push(isInFence ? Double.valueOf(1) : Double.valueOf(0));
		} catch (ParseException e) {
			logger.error("Could not check ifInFence - jep - function:", e);
		}
	}


	/**
	 * Method that calculates the location of the current position and checks if the target position is in a fence with the radius of the specified variance
	 * @param firstPosition
	 * @param secondPosition
	 * @param varianceString
	 * @return isInFence
	 */
	private boolean checkIfInFence(GeoLocation firstPosition, GeoLocation secondPosition, String varianceString) {
		double currentLatitude = firstPosition.getLatitude();
		double currentLongitude = firstPosition.getLongitude();
		double targetLatitude = secondPosition.getLatitude();
		double targetLongitude = secondPosition.getLongitude();

		// Coordinates must lie within ±90 latitude and ±180 longitude. The IllegalStateException
		// is not caught in run, so it ends the whole expression evaluation.
		if (!validateLatitudeAndLongitude(targetLongitude, targetLatitude) || !validateLatitudeAndLongitude(currentLongitude, currentLatitude)) {
			logger.error("Could not check isInFence - jep - function because second parameter (longitude, latitude) is not valid");
			throw new IllegalStateException();
		}

		// Distance and variance are both cut to whole meters before comparing. For example, a
		// distance of 100.9 m becomes 100 and a variance of "100.7" becomes 100, so 100 - 100 = 0
		// counts as inside.
		int distance = (int) calculateDistance(currentLatitude, targetLatitude, currentLongitude, targetLongitude);
		int variance = (int) Double.parseDouble(varianceString);
		if (distance - variance <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method that checks if latitude and longitude are inside allowed range
	 * 
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	private boolean validateLatitudeAndLongitude(double longitude, double latitude) {
		return longitude <= MAX_LONGITUDE && longitude >= MIN_LONGITUDE && latitude <= MAX_LATITUDE && latitude >= MIN_LATITUDE;
	}

	/**
	 * Extract a stringpair that is formatted in the form like: '48.210033, 16.363449'
	 * @param locationString String expected to hold two comma sperated coordinates or an NMEA string
	 * @return GeoLocation from, to wich a direct line can be calculated
	 */
	private GeoLocation getLocationFromString(String locationString) {
		GeoLocation geoLocation = null;


		// A string starting with "$GPGGA" is read as NMEA. Anything else must be "lat,lon" with
		// latitude first. A string with no comma, or with non-numeric parts, throws out of run.
		if (locationString != null && locationString.length() > 0) {
			if (isNMEAString(locationString)) {
				geoLocation = GeoLocation.fromNMEA(locationString);
			} else {
				String[] latitudeAndLongitude = locationString.split(",");
				double latitude = Double.parseDouble(latitudeAndLongitude[0]);
				double longitude = Double.parseDouble(latitudeAndLongitude[1]);
				geoLocation = new GeoLocation(latitude, longitude);
			}
		}

		return geoLocation;
	}

	/**
	 * Checks if a position is formated as NMEA string
	 * 
	 * @param nmeaString The possible formatted NMEA string
	 * @return 'true' if it is formatted as NMEA string, otherwise false
	 */
	private boolean isNMEAString(String nmeaString) {

		if (nmeaString == null) {
			return false;
		}
		return nmeaString.startsWith("$GPGGA");
	}

	/**
	 * Calculate the distance between 2 latitude and 2 longitude values
	 * @param lat1
	 * @param lat2
	 * @param lon1
	 * @param lon2
	 * @return distance
	 */
	private double calculateDistance(double lat1, double lat2, double lon1, double lon2) {
		// Haversine great-circle distance on a sphere of radius 6371 km, returned in meters. For
		// example, one degree of latitude gives about 111195 m.
		int R = 6371; // Radius of the earth in km
		Double latDistance = Math.toRadians(lat2 - lat1);
		Double lonDistance = Math.toRadians(lon2 - lon1);
		Double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
		Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		double distance = R * c * 1000; // convert to meters

		return distance;
	}

}
