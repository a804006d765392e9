package de.dalvorio.mQuest.questReport.JNITransfer;

/**
 * The Class JNITransfer establishes the link between java program and the C# code.
 */
public class JNITransfer {
	
	static{
        // Runs once, when the class is first used. If the library cannot be found, the
        // UnsatisfiedLinkError is an Error, not an Exception, so the catch in createReport does
        // not handle it.
        System.loadLibrary("JNITransfer"); // Load native library at runtime

    }
    
    /**
     * This method sends data to C# and retrieves a string from the code.
     *
     * @param template complete file path to power point template.
     * @param dest complete file path to save the created results power point
     * @param ids of the sub reports
     * @param types of the sub reports
     * @param inPercent describes if the visualized data are in percent
     * @param markedItems if there are marked items in the picture
     * @param dsNames name of the data series, e.g. segmentations
     * @param dsColors colors of the data series
     * @param cats categories of the x axis
     * @param vals values corresponding to category of x axis
     * @return the string returned from ppt code
     * @throws Exception the exception
     */
    public native String sendDataList(String template, String dest, String[] ids, int[] types, boolean[] inPercent, String[] markedItems, String[][] dsNames, String[][] dsColors, String[][][] cats, float[][][] vals) throws Exception;

}
