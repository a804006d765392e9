/*
 * Builds spinner list models of strings: the shared default string followed by each integer from
 * minimum to maximum.
 */
package de.dalvorio.mQuest.questEditor.ui;

import javax.swing.SpinnerListModel;

public class SpinnerHelper {
    
    /**
     * String that is displayed as the first entry of the Spinner.
     */
    protected static String defaultString = "";
   
    public static String getDefaultString() {
        return defaultString;
        }
    public static void setDefaultString(String defstr) {
        defaultString = defstr;
        }

    public static SpinnerListModel getSpinnerListModel( int minimum, int maximum )
        {
        // There is one extra slot for the default string. For example, minimum 1 and maximum 3
        // give length 4: the default string, "1", "2", "3".
        final int arrayLength=maximum-minimum+2;
        Object[] array=new Object[arrayLength];
        array[0]=defaultString;
        for(int ii=1;ii<arrayLength;ii++)
            array[ii]=new Integer( minimum+ii-1 ).toString();
        return new SpinnerListModel( array );
        }
}
