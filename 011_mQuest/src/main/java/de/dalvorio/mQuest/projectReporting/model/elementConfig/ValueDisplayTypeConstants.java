/*
 * Each flag uses its own bit, so flags combine with OR without overlap. ALL omits NONE (0) and
 * fixes the order in which ValueDisplayType.valueToTypes decodes them.
 */
package de.dalvorio.mQuest.projectReporting.model.elementConfig;

/** Bit flag values of the {@link ValueDisplayType} entries. */
public class ValueDisplayTypeConstants {
    public static final int NONE = 0x0000;
    public static final int ABSOLUTE = 0x0001;
    public static final int OVERALL_PERCENTAGE = 0x0002;
    public static final int COLUMN_PERCENTAGE = 0x0004;
    public static final int ROW_PERCENTAGE = 0x0008;
    public static final int FORMULA = 0x0010;
    
    public static final int[] ALL = new int[] { ABSOLUTE, OVERALL_PERCENTAGE, COLUMN_PERCENTAGE, ROW_PERCENTAGE, FORMULA };
}
