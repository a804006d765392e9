package de.dalvorio.mQuest.version;

/**
 * Class that provides software version information
 * 
 *
 */
public class MQuestVersionInfo extends MQuestVersionStrings {
	// //////////////////////////////////////////////////////////////
	// Version Info Fields and Methods
	// //////////////////////////////////////////////////////////////

	/**
	 * Get the id of this software product.<br>
	 * The product id is the part of the build number between the
	 * first and the second dash.
	 * 
	 * @return product id, or -1 if the build number contains no product id
	 */
	public static int getProductId() {
		Integer result = null;
		int iPosA = applBuildNumber.indexOf("-");
		// For build number "123-4-567" the dashes are at 3 and 5, so the product id is 4. With
		// fewer than two dashes, -1 is returned.
		int iPosB = applBuildNumber.indexOf("-", iPosA + 1);
		if ((iPosA > -1) && (iPosB > -1)) {
			String sProiuctCode = applBuildNumber.substring(iPosA + 1, iPosB);
			// A non-numeric segment between the dashes makes parseInt throw NumberFormatException
			// to the caller.
			result = Integer.parseInt(sProiuctCode);
		} else {
			return -1;
		}
		return result;
	}

	/**
	 * Returns String description of the used mQuest Product
	 * 
	 * @return String containing name of product
	 */
	public static String getProductIdText() {
		if (getProductId() == 0)
			return "market research";
		else if (getProductId() == 1)
			return "traffic";
		else
			return "";
	}

	/**
	 * Returns the part of the build number following the first dash
	 * 
	 * @return the remainder of the build number after the first dash, or an empty
	 * String if there is none
	 */
	public static String getPrefix() {
		// Without a dash, indexOf gives -1, so iPosA is 0 and the result stays empty. A trailing
		// dash makes iPosA equal to the length, which also gives an empty result. For "123-4-567"
		// the prefix is "4-567".
		int iPosA = applBuildNumber.indexOf("-") + 1;
		String result = "";
		if (iPosA > 0 && iPosA < applBuildNumber.length())
			result = applBuildNumber.substring(iPosA);
		return result;
	}

	/**
	 * Gets the application name including its "flavor" and version Id
	 * 
	 * @param appname Name of the application
	 * @param appendix Text appended to the result
	 * @return appName incl. its version Id and flavor of productId
	 */
	public static String getAppNameWithVersion(String appname, String appendix) {
		return appname + " " + applVersionID + " " + MQuestVersionInfo.getProductIdText() + appendix;
	}

	/**
	 * Determines the project number. <br>
	 * The project number is the part of the build number following the second dash.
	 * 
	 * @return project number, or an empty String if there is none
	 */
	public static String getPrjNumber() {
		int iPosA = applBuildNumber.indexOf("-");
		int iPosB = applBuildNumber.indexOf("-", iPosA + 1); // find second dash
		String result = "";
		// A single dash leaves iPosB at -1, which gives an empty result. For "123-4-567" the
		// result is "567".
		if ((iPosB > -1)) {
			result = applBuildNumber.substring(iPosB + 1);
		} else {
			return result;
		}
		return result;
	}


}
