package de.dalvorio.mQuest.questEditor;

import javax.swing.SpinnerListModel;

/**
 *
 * This class provides various methods to access the javax.swing spinners.
 *
 */
public class SpinnerHelper {

    
    protected static String defaultString = "";

    /**
     * will return the defaultString.
     * @return
     *    defaultString
     */
    public static String getDefaultString() {
        return defaultString;
    }

    
    /**
     * sets the defaultString. The defaultString will be added to the Spinner ListModel.
     * @param defstr
     *    defaultString
     */
    public static void setDefaultString(String defstr) {
        defaultString = defstr;
    }

    /**
     * this method will create a SpinnerListModel and add the defaultString to it.
     * @param minimum
     *    minimum value
     * @param maximum
     *    maximum value
     * @return
     *    a new created SpinnerListModel.
     */
    public static SpinnerListModel getSpinnerListModel(int minimum, int maximum) {
        // One slot holds the default string and max - min + 1 slots hold the values. Example: min
        // 1, max 3 gives 4 slots: [default, "1", "2", "3"].
        int arrayLength = maximum - minimum + 2;
        Object[] array = new Object[arrayLength];
        // defaultString is static and read only here, so a later setDefaultString affects only
        // models built afterwards.
        array[0] = defaultString;
        for (int ii = 1; ii < arrayLength; ii++) {
            array[ii] = new Integer(minimum + ii - 1).toString();
        }

        return new SpinnerListModel(array);
    }

}
