/*
 * Edits a questioning's quotas as a two-column table of variable name and condition inside a
 * dialog skeleton. fill copies the quotas into an EditorQuotasTableModel and rewrites their
 * conditions with the model's id maps. The Add and Remove buttons and cell edits change only those
 * copies. Renames and removals are refused while the name is referenced, and whole-table
 * validation checks names and conditions row by row. On close, any open cell edit is committed and
 * the table is validated. saveBack then replaces the questioning's quota list with the table's
 * quotas and converts their conditions back.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.gui.CXTable;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuotaVarReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Quota;
import de.dalvorio.mQuest.jaxb.questioning.Quotas;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class QuotasDialogPanel extends CXPanelForSkeleton implements ActionListener,ValidateableQuestioningPanel
{
  private static final long serialVersionUID = 1L;
  private static final int TABLE_ROW_HEIGHT = 25;

  /**
   * A name of 51 characters fails validate3rdLevel with the too-long message, while exactly 50
   * still passes this check.
   */
  private static final int MAX_QUOTAVARNAME_LENGTH = 50;

  /**
   * Column indexes used by getValueAt, isCellEditable and the button handlers; setValueAt and
   * getColumnName use the literals 0 and 1 for the same columns.
   */
  private static final int VARNAME_COLUMN = 0;
  private static final int CONDITION_COLUMN = 1;
  
  private final String addQuotaCmd = "addQuota";
  private final String removeQuotaCmd = "removeQuota";

  private final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

  private CXTable quotasTable;

  private EditorQuotasTableModel tableModel;

  private MainPanel mainPanel;

  private Questioning actualQuestioning;

  private JButton removeQuotaBtn;

  
  
  /**
   * fill has to run before initComponents, because the table is built from the tableModel that
   * fill creates.
   */
  public QuotasDialogPanel(Questioning actualQuestioning, MainPanel main)
  {
    this.mainPanel = main;
    this.actualQuestioning = actualQuestioning;
    fill(actualQuestioning);
    initComponents();
  }

  
  public void fill(Questioning qning)
  {
    // A null questioning leaves the previous questioning and table model as they were.
    if (qning == null)
    {
      return;
    }
    this.actualQuestioning = qning;
    Quotas quotas = actualQuestioning.getQuotas();
    // The table edits copies of the quotas, so the questioning only changes in saveBack.
    List<Quota> quotaList = new ArrayList<Quota>();
    if(quotas != null && quotas.getQuota() != null)
    {
      for(Quota quota : quotas.getQuota())
      {
        quotaList.add((Quota) quota.clone());
      }
    }
    
    // Conditions are rewritten only on the copies; saveBack later calls the same helper with the
    // same maps but with the third argument set to true.
    for(Quota quota : quotaList)
    {
      String quotaCondition = quota.getCondition();
      quotaCondition = ExpressionHelper.replaceIdsInFormula(mainPanel.getModel().getIdPositionMap(),
                                                            mainPanel.getModel().getAnswIdPositionMap(),
                                                            false,
                                                            quotaCondition,
                                                            false);
      quota.setCondition(quotaCondition);
    }
    
    // The model wraps quotaList directly, so every edit through it changes these copies.
    tableModel = new EditorQuotasTableModel(mainPanel.getModel(), quotaList);
  }

  
  
  private void initComponents()
  {
    // Single selection means Remove always acts on one row.
    quotasTable = new CXTable(tableModel);
    quotasTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    quotasTable.getTableHeader().setReorderingAllowed(false);
    quotasTable.setRowHeight(TABLE_ROW_HEIGHT);
    
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setViewportView(quotasTable);

    JPanel buttonPanel = new JPanel();
    JButton addQuotaBtn = new JButton(bundle.getString("Add"));
    removeQuotaBtn = new JButton(bundle.getString("Remove"));
    addQuotaBtn.setActionCommand(addQuotaCmd);
    removeQuotaBtn.setActionCommand(removeQuotaCmd);
    addQuotaBtn.addActionListener(this);
    removeQuotaBtn.addActionListener(this);
    buttonPanel.add(addQuotaBtn);
    buttonPanel.add(removeQuotaBtn);
    
    setLayout(new GridBagLayout());
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0,5,15,0);
    add(new JLabel(bundle.getString("quotas_mechanism_hint")), gridBagConstraints);
    
    
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0,0,0,0);
    add(scrollPane, gridBagConstraints);
    

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0,0,0,0);
    add(buttonPanel, gridBagConstraints);
  }
  
  /**
   * Rows are checked in order and the loop stops at the first problem, leaving i on the offending
   * row so it can be highlighted. A non-null name is rejected if it occurs at least twice in the
   * table, is empty, is longer than 50 characters or fails the variable pattern. After that, the
   * condition is validated against the model's id map and ACL table. A null name skips straight to
   * the condition check.
   */
  public boolean validate3rdLevel(int reason)
  {
    if(tableModel.getRowCount() > 0)
    {
      String violation = null;
      int i;
      for( i = 0; i < tableModel.getRowCount();i++)
      {
        String quotaName = (String) tableModel.getValueAt(i,0);
        if(quotaName != null )
        {
          //iterate through quotaList and check if quotaName is allready in use
          if(checkVarnameIsUsedAlready(quotaName))
          {
            violation = bundle.getString("quotas_error_invalid_quote_varname");
            break;
          }
          if(quotaName.equals(""))
          {
            violation = bundle.getString("quotas_error_invalid_quote_varname");
            break;
          }
          else if(quotaName.length() > MAX_QUOTAVARNAME_LENGTH)
          {
            violation = bundle.getString("quotas_error_quota_varname_too_long");
            break;
          }
          else
          {
            // check quotaName conforms to regexp
            Pattern p = Pattern.compile(ExpressionHelper.getRegExp4VarDef("([a-zA-Z0-9]+)"));
            Matcher m = p.matcher(quotaName);
            if (! m.find()) 
            {
              violation = bundle.getString("quotas_error_invalid_quota_varname_regexp");
              break;
            }            
          }
        }
        // This is reached only when the name checks passed, so the assignment cannot overwrite a
        // name violation.
        String quotaCondition = (String) tableModel.getValueAt(i, 1);
        violation = ExpressionHelper.validateFormula(null, quotaCondition, mainPanel.getModel().getIdPositionMap(), actualQuestioning, false, mainPanel.getModel().getACLHashtable());
        if (violation != null)
        {
          break;
        }
      }
      if (violation != null)
      {
        // The red selection is visible only while the modal message is open; the previous
        // selection colour is restored once it closes.
        quotasTable.addRowSelectionInterval(i, i);
        Color selectionBackground = quotasTable.getSelectionBackground();
        quotasTable.setSelectionBackground(Color.RED);
        JOptionPane.showMessageDialog(this, violation, bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
        quotasTable.setSelectionBackground(selectionBackground);
        return false;
      }
      return true;
    }
    return true;
  }
  
  /**
   * The existing Quotas element is reused when present; otherwise a new one is created and
   * attached. The table's own Quota objects are stored rather than copies, and their conditions
   * are then rewritten in place with the helper's flag set to true, the reverse of fill.
   */
  public void saveBack()
  {
    Quotas quotas = actualQuestioning.getQuotas();
    if(quotas != null)
    {
      quotas.getQuota().clear();
    }
    else
    {
      quotas = new Quotas();
      actualQuestioning.setQuotas(quotas);
    }
    quotas.getQuota().addAll(tableModel.getQuotaList());
    for(Quota quota : quotas.getQuota())
    {
      String quotaCondition = quota.getCondition();
      quotaCondition = ExpressionHelper.replaceIdsInFormula(mainPanel.getModel().getIdPositionMap(), mainPanel.getModel().getAnswIdPositionMap(), true, quotaCondition, false);
      quota.setCondition(quotaCondition);
    }
  }
  
  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals(addQuotaCmd))
    {
      if (actualQuestioning != null)
      {
        // Committing an open cell edit first lets validation see the value that was just typed.
        stopEditing();
        if (validate3rdLevel(0))
        {
          quotasTable.requestFocus();
          // The new quota has an empty name, so a second Add fails validate3rdLevel until that row
          // is named. This prevents stacking blank rows.
          tableModel.addQuota();
          int addedRowIndex = tableModel.getRowCount()-1;
          quotasTable.changeSelection(addedRowIndex, VARNAME_COLUMN, false, false);
          quotasTable.editCellAt(addedRowIndex, VARNAME_COLUMN);
          // A row count of 1 means the table was empty before this add, so Remove is enabled
          // again.
          if(tableModel.getRowCount() == 1)
          {
            removeQuotaBtn.setEnabled(true);
          }
        }
      }
    }
    else if (e.getActionCommand().equals(removeQuotaCmd))
    {
      if (quotasTable.getRowCount() > 0)
      {
        stopEditing();
        if (validate3rdLevel(0))
        {
          int index = quotasTable.getSelectedRow();
          // With no row selected, the last row is removed; for example, with three rows the index
          // becomes 2.
          if (index == -1)
          {
            index = quotasTable.getRowCount() - 1;
          }
          String quotaVarname = (String)tableModel.getValueAt(index, VARNAME_COLUMN);
          // A name that is still referenced blocks the removal; canQuotaVarBeChanged has already
          // shown the reason.
          if (! canQuotaVarBeChanged(quotaVarname, index))
          {
            return;
          }
          
          tableModel.removeQuota(index);
          if(tableModel.getRowCount() == 0)
          {
            removeQuotaBtn.setEnabled(false);
          }
          else
          {
            int lastRowIndex = tableModel.getRowCount()-1;
            quotasTable.setRowSelectionInterval(lastRowIndex,lastRowIndex);
          }
        }
      }
    }
  }

  
  /**
   * Returns whether the quota named quotaVarname may be renamed or removed. The questionnaire's
   * references are checked first, then other quotas' conditions, and the first message found is
   * shown and blocks the change.
   */
  private boolean canQuotaVarBeChanged(final String quotaVarname, int row)
  {
    String violatingMsg = null;
    
    // A name that appears at least twice cannot be resolved to one quota, so the change is allowed
    // without looking for references.
    if(checkVarnameIsUsedAlready(quotaVarname))
    {// if duplicate quotaname exists, any reference is impossible
      return true;
    }
    
    // check if questionnaire references quotaVar to validate
    if(violatingMsg == null)
    {
      violatingMsg = QuestioningCheck.checkIfQuotaVarIsReferenced(quotaVarname, actualQuestioning, mainPanel.getModel().getIdPositionMap());
    }

    // check quotaTable
    if(violatingMsg == null)
    {
      violatingMsg = checkIfQuotaVarIsReferencedByOtherQuota(quotaVarname, tableModel.getQuotaList());
    }
    
    if(violatingMsg != null)
    {
      JOptionPane.showMessageDialog(this, violatingMsg, CXResourceBundleEnumApp.questEditorI18N.getString("Hinweis") , JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    
    return true;
  }
  
  /**
   * Runs after every cell edit but checks only for a duplicate name. It returns true when it found
   * one, shows a hint and puts the cell back into editing.
   */
  private boolean validate2ndLevel(Quota changedQuota,int changedRow,int changedCol)
  {
    String violationMsg = null;

    String varnameToCheck = changedQuota.getVarname();
    if(checkVarnameIsUsedAlready(varnameToCheck))
    {
      violationMsg = bundle.getString("quotas_error_invalid_quote_varname");
    }
    
    if(violationMsg != null)
    {
      JOptionPane.showMessageDialog(this, violationMsg, CXResourceBundleEnumApp.questEditorI18N.getString("Hinweis") , JOptionPane.INFORMATION_MESSAGE);
      selectCell(changedRow, changedCol);
    }
    return violationMsg != null; 
  }

  /**
   * Returns true only for a name that appears at least twice in the table. For names a, b, a,
   * checking a gives true and checking b gives false. A single occurrence counts as the row's own
   * name.
   */
  private boolean checkVarnameIsUsedAlready(String varnameToCheck)
  {
    boolean occuredOnce = false;
    boolean occuredTwice = false;
    for (Quota quota : tableModel.getQuotaList())
    {
      boolean foundVarname = quota.getVarname().equals(varnameToCheck);
      if(foundVarname && occuredOnce )
      {
        occuredTwice = true;
        break;
      }
      if(foundVarname)
      {
        occuredOnce = true;
      }
    }
    return occuredTwice;
  }
  
  private void selectCell(final int row, final int col)
  {
    // Deferring to invokeLater lets the current edit finish before the cell is selected and
    // reopened. The row-count check skips rows that no longer exist by then.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {              
        if(quotasTable.getRowCount() > row)
        {
          quotasTable.setRowSelectionInterval(row, row);
          quotasTable.editCellAt(row, col);            
        }              
      }
    });
  }

  /**
   * stopCellEditing pushes the editor's value into the model through setValueAt; a row or column
   * of -1 means no cell is being edited.
   */
  private void stopEditing()
  { 
    int col = quotasTable.getEditingColumn();
    int row = quotasTable.getEditingRow();
    if(col != -1 && row != -1)
    {
      TableCellEditor cellEditor = quotasTable.getCellEditor(row, col);
      if(null != cellEditor)
      {
        cellEditor.stopCellEditing();
      }
    }
  }
  
  /**
   * Two-column model over the quota list handed in by fill. getQuotaList returns that same list,
   * which saveBack stores in the questioning.
   */
  public class EditorQuotasTableModel extends AbstractTableModel implements TableModel
  {
    private static final long serialVersionUID = 1L;

    private MQFModel mqfModel;

    private List<Quota> quotaList;
      
    public EditorQuotasTableModel(MQFModel mqfModel, List<Quota> quotas)
    {
      this.mqfModel = mqfModel;
      this.quotaList = quotas;
    }
    
    public int getRowCount()
    {
      return quotaList.size();
    }
    

    public int getColumnCount()
    {
      return 2;
    }
    

    /**
     * Rows past the end of the list and unknown columns give null.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      if (rowIndex < quotaList.size())
      {
        Quota quota = quotaList.get(rowIndex);
        switch(columnIndex)
        {
          case VARNAME_COLUMN:     return quota.getVarname();
          case CONDITION_COLUMN:  return quota.getCondition();
        }
      }
      return null;
    }
    
    /**
     * A name change is applied only when the old name is free of references. A condition is always
     * stored. The cell update then fires and the duplicate check runs.
     */
    public void setValueAt(Object value, int row, int col)
    {
      if (row < quotaList.size())
      {
        Quota quota = quotaList.get(row);
        switch(col)
        {
          case 0:
            String newVarname = (String)value;
            // Renaming q1 to q2 while another quota's condition references q1 shows a hint and
            // keeps q1.
            if (quota.getVarname().equals(newVarname) == false)
            {
              if (canQuotaVarBeChanged(quota.getVarname(), row))
              {
                quota.setVarname(newVarname);
              }
            }
            break;
          case 1:
            String quotaCondition = (String)value;
            quota.setCondition(quotaCondition);
            break;
        }
        fireTableCellUpdated(row,col);
        validate2ndLevel(quota,row,col);
      }
    }
    
    public String getColumnName(int col)
    {
      switch(col)
      {
        case 0: return bundle.getString("quotas_table_title_quota_varname");
        case 1: return bundle.getString("quotas_table_title_quota_condition");
      }
      return "";
    }
    
    public boolean isCellEditable(int row, int col)
    {
      switch(col)
      {
        case VARNAME_COLUMN:
        case CONDITION_COLUMN:
          return true;
      }
      return false;
    }
    
    /**
     * Empty strings instead of null keep the new row comparable in the name checks, which call
     * equals on getVarname.
     */
    public void addQuota()
    {
      Quota quota = new Quota();
      quota.setVarname("");
      quota.setCondition("");
      quotaList.add(quota);
      fireTableDataChanged();
    }
    
    public void removeQuota(int row)
    {
      quotaList.remove(row);
      fireTableDataChanged();
    }

    public List<Quota> getQuotaList()
    {
      return this.quotaList;
    }
  }
  
  /**
   * Scans every quota with a different name and returns a localized message naming both quotas at
   * the first condition that references quotaVarname. It returns null when none does.
   */
  private String checkIfQuotaVarIsReferencedByOtherQuota(String quotaVarname,List<Quota> quotaList)
  {
    CXResourceBundleEnumCore questCoreBundle = CXResourceBundleEnumCore.QuestCoreI18N;
    QuotaVarReferenceManager refManager = new QuotaVarReferenceManager();
    for (Quota quota : quotaList)
    {
      if(! quota.getVarname().equals(quotaVarname))
      {
        String quotaCondition = quota.getCondition();
        if( refManager.formulaContainsReference(quotaCondition, quotaVarname, 1))
        {
          return questCoreBundle.getString("quota_used_by_quota_condition", new String[]{quotaVarname,quota.getVarname()});
        }
      }
    }
    return null;
  }

  /**
   * Handles the dialog skeleton's commands, given either as an ActionEvent or as an object whose
   * toString is the command.
   */
  protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg)
  {
      String cmd = null;
      if (actionCommand != null)
      {
        if (actionCommand instanceof ActionEvent)
        {
          cmd = ((ActionEvent) actionCommand).getActionCommand();
        }
        else
        {
          cmd = actionCommand.toString();
        }
      }
      // No saveBack runs on cancel, so edits to the copies never reach the questioning from this
      // path.
      if (cmd == null || cmd.equals("cmd.cancel"))
      {
        // nothing special for cancel
      }
      else if (cmd.equals("cmd.close"))
      {
        stopEditing();
        // If validation fails, the error has already been shown and the dialog stays open for
        // correction.
        if (validate3rdLevel(0))
        {
          saveBack();
          dlg.setVisible(false);
          dlg.dispose();
        }
      }
  }
}
