package de.dalvorio.mQuest.questCore.base;

/**
 * Interface defining the methods expected on a simple data table header.
 * A simple table header provides minimal information about the individual columns
 * of a simple data table.
 *
 */
public interface ISimpleTableHeader
{
    /**
     * Get the number of columns available in the table header
     * @return the number of columns available.
     */
    public int getColumnCount();

    /**
     * Returns the name of the specified column.
     * @param col
     * @return the column name.
     */
    public String getColumnName(int col);
}
