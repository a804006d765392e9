package de.dalvorio.mQuest.questAdmin.gui.quotas;

import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model for displaying and editing the base values of a questionnaire's {@link QuotaBaseValueTO}s,
 * showing only the variable name and the base value.
 */
public class QuotasManagementTableModel extends AbstractTableModel implements TableModel
{

  private static final long serialVersionUID = 1L;

  public static final int VARNAME_COLUMN = 0;

  public static final int BASE_VALUE_COLUMN = 1;

  private final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;

  private List<QuotaBaseValueTO> quotaList;

  /**
   * Edited values, kept index-parallel to quotaList. quotaList holds the original values until
   * getResult copies these back.
   */
  private List<Integer> newQuotaBaseValues;

  /**
   * Creates a new QuotasManagementTableModel.
   * 
   * @param quotaList
   *          - the {@link List} of {@link QuotaBaseValueTO}s to display
   */
  public QuotasManagementTableModel(List<QuotaBaseValueTO> quotaList)
  {
    super();

    this.quotaList = quotaList;
    // Starts as a copy of the original base values, so nothing counts as changed until a cell is
    // edited.
    this.newQuotaBaseValues = new ArrayList<Integer>(quotaList.size());

    for(QuotaBaseValueTO quota : quotaList)
    {
      newQuotaBaseValues.add(quota.getQuotaBaseValue());
    }
  }

  /**
   * Resets all edited base values in {@link #newQuotaBaseValues} to the base values of the
   * underlying list {@link #quotaList}.
   */
  public void resetBaseValues()
  {
    for(int i = 0; i < newQuotaBaseValues.size(); i++)
    {
      // Restores each entry from the quota at the same index, which relies on both lists having
      // equal length.
      newQuotaBaseValues.set(i, quotaList.get(i).getQuotaBaseValue());
    }
  }

  @Override
  public Class<? extends Object> getColumnClass(int c)
  {
    // The class is taken from row 0, so the model needs at least one row with a non-null quota.
    // The panel only builds it for non-empty lists.
    return getValueAt(0, c).getClass();
  }

  @Override
  public boolean isCellEditable(int row, int col)
  {
    switch(col)
    {
      case VARNAME_COLUMN:
        return false;
      case BASE_VALUE_COLUMN:
        return true;
    }
    return false;
  }

  @Override
  public int getRowCount()
  {
    return quotaList.size();
  }

  @Override
  public int getColumnCount()
  {
    return 2; // we display only two columns in the QuotaManagementTable: Varname, BaseValue
  }

  @Override
  public String getColumnName(int col)
  {
    switch(col)
    {
      case 0:
        return bundle.getString("quota_table_column_title_quota_variable");
      case 1:
        return bundle.getString("quota_table_column_title_quota_value");
    }
    return ""; //$NON-NLS-1$
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    // Null is returned for rows past the end, for null quotas and for unknown columns.
    if(rowIndex < quotaList.size())
    {
      QuotaBaseValueTO quota = quotaList.get(rowIndex);
      Integer newQuotaBaseValue = getNewQuotaBaseValues().get(rowIndex);
      if(quota != null)
      {
        switch(columnIndex)
        {
          case VARNAME_COLUMN:
            return quota.getQuotaVarname();
          case BASE_VALUE_COLUMN:
            return newQuotaBaseValue;
        }
      }
    }
    return null;
  }

  @Override
  public void setValueAt(Object value, int row, int col)
  {
    if(row < quotaList.size())
    {
      switch(col)
      {
        case BASE_VALUE_COLUMN:
          // the value comes from the cell editor, which parses the spinner's text field or falls
          // back to the last known value of the spinner
          Integer baseValueToSet = (Integer)value;
          newQuotaBaseValues.set(row, baseValueToSet);
          break;
      }
    }
    // The update event fires for any row and column, including when nothing was stored.
    fireTableCellUpdated(row, col);
  }

  /**
   * Returns the {@link #newQuotaBaseValues}.
   * 
   * @return the {@link #newQuotaBaseValues}
   */
  public List<Integer> getNewQuotaBaseValues()
  {
    return newQuotaBaseValues;
  }

  /**
   * Returns the {@link #quotaList}.
   * 
   * @return the {@link #quotaList}
   */
  public List<QuotaBaseValueTO> getCurrentQuotaBaseValues()
  {
    return quotaList;
  }

}
