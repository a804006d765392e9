/*
 * Table of ResultVariant cells addressed by row and column, with a name, a type code and a maximum
 * length per column, plus cleanUp.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

public interface ResultModelInterface {
    public int getColumnCount();
    public int getRowCount();
    public ResultVariant getVariantAt(int row, int col);
    public int getColumnDataType(int columnIndex);
    public int getMaxLength(int columnIndex);
    public String getColumnName(int columnIndex);
    public void cleanUp();
}
