/*
 * Splits the inherited build number applBuildNumber at its hyphens to get a product id, a prefix
 * and a project number. getProductIdText turns the product id into a label, which
 * getAppNameWithVersion appends to the name and applVersionID.
 */
package de.dalvorio.mQuest.mese.config;

import de.dalvorio.mQuest.MQuestVersionStrings;

public class MQuestVersionInfo extends MQuestVersionStrings
{   
    public static int getProductId()
    {
        // Example: for "x-1-42" the hyphens are at 1 and 3, so "1" gives product id 1; with fewer
        // than two hyphens the result is -1.
        int startIdx = applBuildNumber.indexOf("-");
        int endIdx   = applBuildNumber.indexOf("-", startIdx+1);
        
        if (startIdx > -1 && endIdx > -1)
        {
            return Integer.parseInt(applBuildNumber.substring(startIdx + 1, endIdx));
        }
        return -1;
    }
    
    public static String getProductIdText()
    {
        if (getProductId() == 0)
            return "market research";
        if (getProductId() == 1)
            return "traffic";
        return "";
    }
    
    public static String getPrefix()
    {
        int startIdx = applBuildNumber.indexOf("-") + 1;
        
        if (startIdx > 0 && startIdx < applBuildNumber.length())
            return applBuildNumber.substring(startIdx);
        return "";
    }
    
    public static String getAppNameWithVersion(String appname, String appendix)
    {
    	return appname+" "+applVersionID+" "+getProductIdText()+appendix;
    }
    
    public static String getPrjNumber()
    {
        int startIdx = applBuildNumber.indexOf("-");
        // For "x-1-42" the search from index 2 finds the hyphen at 3, so "42" is returned; with no
        // second hyphen the result is "".
        startIdx     = applBuildNumber.indexOf("-", startIdx+1);
        
        if (startIdx > -1)
        {
            return applBuildNumber.substring(startIdx+1);
        }
        return "";
    }
}
