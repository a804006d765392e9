/*
 * Parses mQuest version strings into major, minor, patch, build, beta, product and project parts,
 * and uses them to answer compatibility questions. The constructor tries the full pattern first,
 * then the short pattern. Only when neither matches does it try the legacy pattern, which has a
 * three-digit build and optional p-patch and b-beta suffixes. The static helpers build instances
 * from strings and compare their major, minor and sometimes patch numbers against bounds read from
 * the compatibility bundle. Whether an instance counts as a develop build depends on the shared
 * release string, so setReleaseVersion should run before isDevelopVersion() or getProductId are
 * relied on.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.questCore.persistence.MQuestFileModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This Class represents a MQuest Software Version. It is able to interprete a version-string (e.g. 1.3-020p42b)
 */
public class MQuestVersion {


	private static String REL_VERSION = "";
	/**
	 * Product id that getProductId returns and isProductId matches against while the release
	 * string marks a develop build.
	 */
	private static int DEVELOP_PRODUCT_ID = 0;
	private static String standardProjectId = null;
	
	/**
	 * Public and mutable; the static initializer replaces this default with the value from the
	 * compatibility bundle.
	 */
	public static boolean projectAndStandardVersionsOnly = true;
	
	static Logger logger = Logger.getLogger(MQuestVersion.class);
	
	 /**
	  * Capture group indexes valid for both the full and the short pattern; the legacy branch uses
	  * its own literal indexes because its nested groups shift the numbering.
	  */
	 private static final int GROUPID_MAJORVERSIONID = 1;
	 private static final int GROUPID_MINORRVERSIONID = 2;
	 private static final int GROUPID_PATCHNUMBER = 3;
	 private static final int GROUPID_BETA = 4;
	 private static final int GROUPID_BUILDNUMBER = 5;
		
	 /**
	  * Parsed parts; -1 means the part was absent or nothing matched, and such values take part in
	  * comparisons as they are.
	  */
	 private int mayorVersionId = -1;
	 private int minorVersionId = -1;
	 private int patchVersionId = -1;
	 private int buildNumber = -1;
	 private int productId = -1;
	 private String projectId = "";
	 private boolean betaVersion = false;
	 private boolean legacyVersion = false;
	
	 private static final String MAJOR_REGEXP = "(\\d+)";
	 private static final String MINOR_REGEXP = "(\\d+)";
	 private static final String PATCH_REGEXP = "(\\d+)";
	 /**
	  * Either -SNAPSHOT or a single b or B marks a beta; when neither is present the group is
	  * null.
	  */
	 private static final String BETA_REGEXP = "(-SNAPSHOT|[bB])?";
	 /**
	  * Optional build number of one to seven digits, which always fits an int.
	  */
	 private static final String BUILDNR_REGEXP = "(\\d?\\d?\\d?\\d?\\d?\\d?\\d)?";
	 
	 private static final String PRODUCT_REGEXP = "(\\d\\d\\d)";
	 private static final String CUSTNR_REGEXP = "(\\d\\d\\d)?";
	 private static final String PROJNR_REGEXP = "(\\d\\d\\d)?";
	
	 public static final String SHORT_VERSION_REGEXP =  MAJOR_REGEXP+"\\."+MINOR_REGEXP+"\\."+PATCH_REGEXP+BETA_REGEXP+"-?"+BUILDNR_REGEXP;
	 /**
	  * Groups: 1 major, 2 minor, 3 patch, 4 beta, 5 build, 6 the -product part, 7 its three
	  * digits, 8 customer and project digits together (possibly empty), and 9 and 10 their
	  * three-digit halves. For example, 2.5.3b-1234-001-002003 gives patch 3, beta, build 1234,
	  * product 1 and project 002003.
	  */
	 public static final String VERSION_REGEXP =  MAJOR_REGEXP+"\\."+MINOR_REGEXP+"\\."+PATCH_REGEXP+BETA_REGEXP+"-?"+BUILDNR_REGEXP+"(-"+PRODUCT_REGEXP+")?-?("+CUSTNR_REGEXP+PROJNR_REGEXP+")";
	
	 
	 /**
	  * Inside the legacy pattern this adds groups 3 (the whole build part), 4 (the three-digit
	  * build), 5 (the p suffix), 6 (the patch digits) and 7 (the b flag).
	  */
	 private static final String LEGACY_BUILDNR_REGEXP = "((\\d\\d\\d)([pP](\\d+))?([bB])?)?"; //p=patchNo - b=beta
	 public static final String LEGACY_SHORT_VERSION_REGEXP =  MAJOR_REGEXP+"\\."+MINOR_REGEXP+"-"+LEGACY_BUILDNR_REGEXP;
	 /**
	  * The product digits then land in group 9 and customer plus project in group 10. For example,
	  * 1.3-020p42b gives major 1, minor 3, build 20, patch 42 and beta.
	  */
	 public static final String LEGACY_VERSION_REGEXP =  MAJOR_REGEXP+"\\."+MINOR_REGEXP+"-"+LEGACY_BUILDNR_REGEXP+"(-"+PRODUCT_REGEXP+")?-?("+CUSTNR_REGEXP+PROJNR_REGEXP+")";
	 
	 static CXResourceBundleEnumCore compBundle = CXResourceBundleEnumCore.Compatibility;
	 static CXResourceBundleEnumCore resCore = CXResourceBundleEnumCore.QuestCoreI18N;
	 
	 
	 static {
		// Only the exact lowercase text true enables the flag; any other value, including null,
		// sets it to false.
		if ("true".equals(compBundle.getString("projectAndStandardVersionsOnly"))) {
			projectAndStandardVersionsOnly = true;  
		} else{
			projectAndStandardVersionsOnly = false; 
		} 
		// Falls back to 000000 only when the bundle yields null; an empty value is kept as it is.
		standardProjectId = compBundle.getString("standardPid");
		if (standardProjectId == null) {
			standardProjectId = "000000";
		}
	 }
	
	
	/**
	 * normal constructor
	 * 
	 * @param ver
	 */
	public MQuestVersion(String ver) {
		super();
		// A null string leaves every field at its default. Each pattern is applied with find(), so
		// the first match anywhere inside the text is used.
		if(ver != null){
			Matcher m = null;
			Pattern p1 = Pattern.compile(VERSION_REGEXP); //Regexp for new formats
			Matcher m1 = p1.matcher(ver);
			
			if(m1.find()){
				// A fresh matcher is needed because m1.find() has already advanced past the first
				// match, and a second find() on m1 would look for a later one.
				m = p1.matcher(ver);
			} else{
				Pattern p2 = Pattern.compile(SHORT_VERSION_REGEXP); //short Regexp for compatibility check
				m = p2.matcher(ver);
			}
			
			if(m.find()){ 
			    // A digit run too large for an int makes parseInt throw NumberFormatException out
			    // of the constructor.
			    if (m.group(GROUPID_MAJORVERSIONID) != null) mayorVersionId = Integer.parseInt(m.group(GROUPID_MAJORVERSIONID));
			    if (m.group(GROUPID_MINORRVERSIONID) != null) minorVersionId = Integer.parseInt(m.group(GROUPID_MINORRVERSIONID));
			    if (m.group(GROUPID_PATCHNUMBER) != null) patchVersionId = Integer.parseInt(m.group(GROUPID_PATCHNUMBER));
			    if (m.group(GROUPID_BUILDNUMBER) != null) buildNumber = Integer.parseInt(m.group(GROUPID_BUILDNUMBER));
			    // Only the full pattern has eight or more groups, so product and project are read
			    // only when it was used; the short pattern leaves them at -1 and empty.
			    if (m.groupCount() >= 8) {
			    	if (m.group(7) != null) productId = Integer.parseInt(m.group(7));
			    	if (m.group(8) != null) projectId = m.group(8);
			    }
			    if(m.group(GROUPID_BETA) != null && !m.group(GROUPID_BETA).equals("")) {
			    	betaVersion = true;
			    } else {
			    	betaVersion = false;
			    }
				 
			} else {
				//legacy condition - catch old versioning system!!
				Pattern p3 = Pattern.compile(LEGACY_VERSION_REGEXP);
				// Reached only when neither modern pattern matched; if this one also fails, all
				// fields keep their defaults and legacyVersion stays false.
				m = p3.matcher(ver);
				if(m.find()){
					this.legacyVersion = true;
					if (m.group(1) != null) mayorVersionId = Integer.parseInt(m.group(1));
				    if (m.group(2) != null) minorVersionId = Integer.parseInt(m.group(2));
				    // Group 6 holds the digits after p and group 4 the three-digit build, so the
				    // legacy patch and build come from different places than in the modern
				    // patterns.
				    if (m.group(6) != null) patchVersionId = Integer.parseInt(m.group(6));
				    if (m.group(4) != null) buildNumber = Integer.parseInt(m.group(4));
				    if (m.group(9) != null) productId = Integer.parseInt(m.group(9));
				    if (m.group(10) != null) projectId = m.group(10);
				    
				    
				    if(m.group(7) != null && m.group(7).equalsIgnoreCase("b")) {
				    	betaVersion = true;
				    } else {
				    	betaVersion = false;
				    }
				}
									
			}
		}
	}
	
	/**
	 * Static and shared, so it changes the result of isDevelopVersion() and getProductId for every
	 * instance at once.
	 */
	public static void setReleaseVersion(String relversion) {
		MQuestVersion.REL_VERSION = relversion;
	}
	
	/**
	 * check if questionnaire version id is allowed to be loaded in application
	 * @param sourceFile file to be checked
	 * @param appVersion application version string with structure(NN.NN.NNN[-SNAPSHOT|B])
	 * @return returns <code>true</code> if questionnaire is compatible to application
	 */
	public static boolean checkIfQningVersionIsAllowed(File sourceFile, String appVersion) {
	    // Any exception, whether from opening the model or from the check, is logged and yields
	    // false. The finally block runs on every path, including when construction failed and
	    // model is still null.
	    MQuestFileModel model = null;
        try{
	    	model = new MQuestFileModel(sourceFile);
            return checkIfQningVersionIsAllowed(model, appVersion);
        }catch(Exception ex){
        	logger.error("unexpected error during qning compatibility check",ex);
        	return false;
        }finally{
        	MQuestFileModel.closeQuietly(model);
        }
	}

    /** see {@link #checkIfQningVersionIsAllowed(File, String)} */
    public static boolean checkIfQningVersionIsAllowed(MQuestFileModel model, String appVersion) {
        // A null model or a failing extractVersion ends up in the catch and returns false, as does
        // a null appVersion once it reaches the develop check.
        try{
            String qningVersion = model.extractVersion();
            if (qningVersion == null) {
                return false;
            }
            
            return isQuestionnaireVersionToAppCompatible(qningVersion, appVersion);
            
        }catch(Exception e){
            logger.error("error during qning compatibility check", e);
            return false;
        }
    }
	
	public boolean isBetaVersion(){
		return betaVersion;
	}
	
	public int getBuildNumber() {
		return buildNumber;
	}
	
	public int getMajorVersionId() {
		return mayorVersionId;
	}
	
	public int getMinorVersionId() {
		return minorVersionId;
	}

	public int getPatchVersionId(){
		return patchVersionId;
	}
	
	public String getProjectId( ){
		return projectId;
	}
	
	public int getProductId() {
		// While the release string marks a develop build, every instance reports product 0
		// regardless of what was parsed.
		if(isDevelopVersion()){
			return DEVELOP_PRODUCT_ID;
		} else {
			return productId;
		}
	}
	
	public boolean isProductId(int productId){
		if(isDevelopVersion()){
			return DEVELOP_PRODUCT_ID == productId;
		} else {
			return this.productId == productId;
		}
	}
	
	
	public boolean isDevelopVersion(){
		// Compares the shared release string, not this instance's parsed version.
		return REL_VERSION.equals("@@@VersionNumber@@@-@@@BuildNumber@@@");
	}
	
	public static String getProductString(int productId){
		// Ids 0 and 1 map to localized names from the core bundle; any other id gives an empty
		// string.
		if(productId == 0){
			return resCore.getString("product_standard");
		}else if(productId == 1){
			return resCore.getString("product_traffic");
		}else{
			return "";
		}
	}
	
	public String getVersionString(){
		// Only major and minor are used, e.g. "1.3"; an instance that matched nothing gives
		// "-1.-1".
		return getVersionString(getMajorVersionId(), getMinorVersionId());
	}
	
	public static String getVersionString(int major, int minor) {
		return major+"."+minor;
	}

	/**
	 * Checks out compatibility between questionnaire and application,
	 * which is set in compatibility file
	 * @param qnnaireVersion
	 * @param appVersion
	 * @return
	 */
	public static boolean isQuestionnaireVersionToAppCompatible(String qnnaireVersion, String appVersion) {
		// A develop marker in either string accepts the questionnaire outright. When the
		// questionnaire version is a develop version, the check returns before appVersion is
		// looked at.
		if (isDevelopVersion(qnnaireVersion) || isDevelopVersion(appVersion)) {
			return true;
		}
		
		String minCompatibleQnnaireVersion = compBundle.getString("questionnaire_compatibility_version_range");
		// Past the develop check appVersion plays no part; only the questionnaire's major and
		// minor are checked against the lower bound from the compatibility bundle.
		return MQuestVersion.isVersionHigherThan(qnnaireVersion, minCompatibleQnnaireVersion);
	}
	
	
	public static boolean isQuestionnaireVersionToAppConvertable(String qnnaireVersion, String appVersion) {
		// Unlike the compatibility check, a null questionnaire version is accepted here.
		if(qnnaireVersion == null || isDevelopVersion(qnnaireVersion) || isDevelopVersion(appVersion)) return true;
		
		String minConvertableQnnaireVersion = compBundle.getString("questionnaire_convertability_version_range");
		// The application version acts as the upper bound and the bundle value as the lower bound,
		// and the three-argument overload tolerates patch differences.
		return isVersionInRange(qnnaireVersion, appVersion, minConvertableQnnaireVersion);
	}

	
	/**
	 * Returns true for identical strings and for equal major and minor; patch, beta and build are
	 * ignored. For example, 3.2.0 against 3.4.1 is false, while 4.0.0 against 3.4.1 is true.
	 */
	public static boolean isVersionHigherThan(String versionToCheck, String minVersion){
		if(versionToCheck != null && minVersion != null){
			if(versionToCheck.equals(minVersion)) return true;
			// Strings that match no pattern yield -1 parts, so they compare below any parsed
			// version.
			MQuestVersion versionToCheckObj = new MQuestVersion(versionToCheck);
			MQuestVersion minVersionObj = new MQuestVersion(minVersion);
			if (versionToCheckObj.getMajorVersionId() < minVersionObj.getMajorVersionId()) {
				return false;
			} else if (versionToCheckObj.getMajorVersionId() == minVersionObj.getMajorVersionId()) {
				if (versionToCheckObj.getMinorVersionId() < minVersionObj.getMinorVersionId()) {
					return false;
				}
			}
			return true;
			
		} else{
			return false;
		}
	}
	
	public static boolean isVersionInRange(String versionToCheck, String maxVersion, String minVersion) {
	    // Tolerates patch differences by passing true.
	    return isVersionInRange(versionToCheck, maxVersion, minVersion, true);
	    }	
	
	public static boolean isVersionInRange(String versionToCheck, String maxVersion, String minVersion, boolean ignorePatchVersion) {
		
		if(versionToCheck != null && maxVersion != null){
			if(versionToCheck.equals(maxVersion)) return true;
			// A develop token in either string is accepted at once, before a lower bound is even
			// required.
			if(maxVersion.equals("@@@VersionNumber@@@-@@@BuildNumber@@@") || versionToCheck.equals("@@@VersionNumber@@@-@@@BuildNumber@@@")) return true;
			if(StringUtil.isNullOrEmptyString(minVersion)) return false;
			
			MQuestVersion versionToCheckObj = new MQuestVersion(versionToCheck);
			MQuestVersion maxVersionObj = new MQuestVersion(maxVersion);
			MQuestVersion minVersionObj = new MQuestVersion(minVersion);
			
			// Lower bound: a lower major fails, and an equal major with a lower minor fails. With
			// equal minor, a lower patch returns ignorePatchVersion at once, so the upper bound is
			// never examined. For example, 3.4.2 with min 3.4.5 and max 3.5.0 gives true by
			// default and false when patches are not ignored.
			if(versionToCheckObj.getMajorVersionId() <= minVersionObj.getMajorVersionId()){
				if (versionToCheckObj.getMajorVersionId() != minVersionObj.getMajorVersionId()) {
					return false;
				} else if (versionToCheckObj.getMinorVersionId() <= minVersionObj.getMinorVersionId()) {
					if (versionToCheckObj.getMinorVersionId() != minVersionObj.getMinorVersionId()) {
						return false;
					} else {//minor Versions are the same!
						if (!minVersionObj.isLegacyVersion()) { //legacy condition because old system has no (SNAPSHOT|B) -> no patch additions
							if (versionToCheckObj.getPatchVersionId() < minVersionObj.getPatchVersionId()) {
                                return ignorePatchVersion;
							}
						}
					}
				}
			}
			// The upper bound mirrors the lower one. For example, 3.6.0 against max 3.5.0 fails on
			// the minor number, and with equal major and minor a patch above the max returns
			// ignorePatchVersion.
			if(maxVersionObj.getMajorVersionId() <= versionToCheckObj.getMajorVersionId()){
				if (maxVersionObj.getMajorVersionId() != versionToCheckObj.getMajorVersionId()) {
					return false;
				} else if (maxVersionObj.getMinorVersionId() <= versionToCheckObj.getMinorVersionId()) {
					if (maxVersionObj.getMinorVersionId() != versionToCheckObj.getMinorVersionId()) {
						return false;
					} else {//minor Versions are the same!
						if (maxVersionObj.getPatchVersionId() < versionToCheckObj.getPatchVersionId()) {
                            return ignorePatchVersion;
						}
					}
				}
			}
			return true;
			
		} else{
			return false;
		}
	}
	
	/**
	 * check if version is a develop version (could not be exactly determined...)
	 * @param version
	 * @return
	 */
	public static boolean isDevelopVersion(String version) {
        // Case-sensitive substring test on the raw text: 1.2.3-SNAPSHOT counts as a develop
        // version but 1.2.3b does not. A null argument throws NullPointerException.
        return version.contains("@@@")  || version.contains("SNAPSHOT") || version.contains("BETA"); 
	}

	public boolean isLegacyVersion(){
		return legacyVersion ;
	}

    /**
     * check if client application version is compatible to server application version
     * (meaning that if questionnaires can be passed and understood by server and
     * data sent by client can be understood by server<br>
     * only the major and minor versions are compared
     * @param clientAppVersionID
     * @return
     */
    public static String getClientServerIncompatibilityMessage(
            String clientAppVersionID) {
        
        // Both ids go through the constructor, and the branches below compare only major and
        // minor; each branch ends in a null result.
        MQuestVersion clientAppVersion = new MQuestVersion(clientAppVersionID);
        MQuestVersion serverAppVersion = new MQuestVersion(MQuestVersionStrings.applFullVersionID);
        
        if ((serverAppVersion.getMajorVersionId() == clientAppVersion.getMajorVersionId())
                && (serverAppVersion.getMinorVersionId() == clientAppVersion
                        .getMinorVersionId())) {
            // exactly same version (PID and patchno are ignored)
            return null;
        }
        if (((serverAppVersion.getMajorVersionId() == clientAppVersion.getMajorVersionId()) && (serverAppVersion
                .getMinorVersionId() > clientAppVersion.getMinorVersionId()))
                || (serverAppVersion.getMajorVersionId() > clientAppVersion
                        .getMajorVersionId())) {
            // clients version can be lower than servers version
            return null;
        } else if (((serverAppVersion.getMajorVersionId() == clientAppVersion
                .getMajorVersionId()) && (serverAppVersion.getMinorVersionId() < clientAppVersion
                .getMinorVersionId()))
                || (serverAppVersion.getMajorVersionId() < clientAppVersion
                        .getMajorVersionId())) {

            // newer client versions are accepted as well
            
        }
        return null;
    }

}
