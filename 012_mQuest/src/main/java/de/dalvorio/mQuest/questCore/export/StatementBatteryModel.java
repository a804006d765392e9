package de.dalvorio.mQuest.questCore.export;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The table has 87 columns. Columns 0 to 79 are generic data columns named COLUMN_n, and columns
 * 80 to 86 hold the per-row properties listed in PropertyColumnNames.
 */
public class StatementBatteryModel extends DefaultTableModel
{
    /** Generated serial version. */
    private static final long serialVersionUID = 1L;

    /** Minimum number of questions. */
    public static final int MIN_QUEST_COUNT = 2;

    /** Maximum number of answers. */
    public static final int MAX_ANSWERS_COUNT = 30;

    /** Prefix for column name. */
    private static final String COLUMN_NAME_PREFIX = "COLUMN_";

    /** Number of columns. */
    private static final int COLUMN_COUNT = 87;

    /**
     * Enumeration to hold names of property column names of the model.
     */
    public enum PropertyColumnNames
    {
         /**
          * Column numbers must be unique and below COLUMN_COUNT. If two entries share a number,
          * getColumnName returns the first, and getDataList loses the other's key.
          */
         IS_VALID(80)
        ,ROW_NUMBER(81)
        ,COUNT_ANSWERS(82)
        ,COUNT_QUESTIONS(83)
        ,PRINT_HEADER(84)
        ,ID(85)
        ,QUESTION_TYPE(86);

        private int column;

        private PropertyColumnNames(int column_p)
        {
            this.column = column_p;
        }

        public int getColumn()
        {
            return this.column;
        }
    }

    /**
     * Default constructor.
     * 
     * @param  rowcount_p    Row count.
     */
    public StatementBatteryModel(int rowcount_p)
    {
        super(rowcount_p, StatementBatteryModel.COLUMN_COUNT);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.DefaultTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int column)
    {
        // A linear search over the seven property entries, run for each column name lookup.
        for (PropertyColumnNames columnName : PropertyColumnNames.values())
        {
            if (columnName.getColumn() == column)
                return columnName.toString();
        }
        // Example: column 5 is named COLUMN_5.
        return COLUMN_NAME_PREFIX + column;
    }

    /**
     * Sets a new value within the model for the specified row/column.
     * 
     * @param object_p
     *            object to set.
     * @param row_p
     *            row in table.
     * @param columnName_p
     *            column name.
     */
    public void setValue(Object object_p, int row_p, PropertyColumnNames columnName_p)
    {
        super.setValueAt(object_p, row_p, columnName_p.getColumn());
    }

    /**
     * Returns a list of maps. Each map is a collection of column names and the
     * respective values dedicated to a row.
     * 
     * @return a list of maps. Each map is a collection of column names and the
     *         respective values dedicated to a row.
     */
    public List<Map<String, Object>> getDataList()
    {
        List<Map<String, Object>> result = new Vector<Map<String, Object>>();

        // Process each row.
        for (int row = 0; row < this.getRowCount(); row++)
        {
            Map<String, Object> rowMap = new HashMap<String, Object>();
            // Process each column.
            for (int col = 0; col < this.getColumnCount(); col++)
            {
                // Keys are column names, so property cells are stored under enum names such as
                // IS_VALID. Each map has 87 entries, and cells that were never set hold null.
                rowMap.put(this.getColumnName(col), this.getValueAt(row, col));
            }
            result.add(rowMap);
        }
        return result;
    }
}
