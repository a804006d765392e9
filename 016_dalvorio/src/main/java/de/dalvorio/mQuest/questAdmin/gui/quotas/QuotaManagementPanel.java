package de.dalvorio.mQuest.questAdmin.gui.quotas;

import de.dalvorio.core.gui.CXTable;
import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.questAdmin.actions.IQuotaManagementCallback;
import de.dalvorio.mQuest.questCore.gui.IButtonStateCallback;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Panel displaying an editable table containing a questionnaire's quotas for management by the user.
 * <p>
 * Only the {@code Varname} and the {@code QuotaBaseValue} definitions are displayed.
 * <p>
 * Also offers a button to dismiss any existing changes on base values done by the user and
 * updates the wizard's close button label via the callback defined in the constructor.
 * {@link #getResult()} returns the list of quotas with the changed base values applied.
 */
public class QuotaManagementPanel extends JPanel implements ActionListener, IQuotaManagementCallback, ChangeListener
{

  private static final long serialVersionUID = 1L;

  private static final int ROW_HEIGHT = 25;

  private static final String DISMISS_CHANGES_CMD = "dismissChanges";

  private final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.QuestAdminI18N;

  /** The {@link IButtonStateCallback} used for toggling the QuotaWizard buttons */
  private IButtonStateCallback buttonCallback;

  /** {@link CXTable} for displaying quotas of a chosen questionnaire */
  private CXTable quotasTable;

  /** {@link QuotasManagementTableModel} holding the quotas shown in {@link #quotasTable} */
  private QuotasManagementTableModel tableModel;

  /** Button for dismissing any changes done by the user */
  private JButton dismissBtn;

  private boolean baseValuesChanged = false;

  /**
   * Creates a new {@link QuotaManagementPanel}.
   * 
   * @param quotaList
   *          - the {@link List} of {@link QuotaBaseValueTO}s to display in the table; if {@code null}
   *          or empty, a notice is shown instead
   * @param buttonCallback
   *          - the {@link IButtonStateCallback} for this panel to toggle the QuotaWizard buttons
   */
  public QuotaManagementPanel(List<QuotaBaseValueTO> quotaList, IButtonStateCallback buttonCallback)
  {
    // For a null or empty list only a notice is shown. tableModel, quotasTable and dismissBtn then
    // stay null, so getResult returns null.
    if(quotaList == null || quotaList.isEmpty())
    {
      initNoQuotasToManage();
    }
    else
    {
      initComponents(quotaList);
    }

    this.buttonCallback = buttonCallback;
  }

  /**
   * Creates a {@link JLabel} telling the user, that there are no quotas defined for the questionnaire.
   */
  private void initNoQuotasToManage()
  {
    setLayout(new FlowLayout(FlowLayout.LEADING));
    add(new JLabel(bundle.getString("quota_no_quotas_for_chosen_questionnaire")));
  }

  /**
   * Initializes the UI components for this {@link QuotaManagementPanel}.
   * 
   * @param quotaList
   *          - the list of {@link QuotaBaseValueTO}s to display in the table
   */
  private void initComponents(List<QuotaBaseValueTO> quotaList)
  {
    tableModel = new QuotasManagementTableModel(quotaList);
    quotasTable = new CXTable(tableModel);
    quotasTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Sorting only reorders the view. JTable maps edits back to model rows, so newQuotaBaseValues
    // keeps the order of quotaList.
    quotasTable.setAutoCreateRowSorter(true);
    quotasTable.getTableHeader().setReorderingAllowed(false);
    quotasTable.setRowHeight(ROW_HEIGHT);

    TableColumn baseValueColumn = quotasTable.getColumnModel().getColumn(QuotasManagementTableModel.BASE_VALUE_COLUMN);
    baseValueColumn.setCellRenderer(new QuotaBaseValueEditTableCellRenderer());
    // This panel is the spinner's ChangeListener, so every spinner change reaches stateChanged.
    baseValueColumn.setCellEditor(new QuotaBaseValueCellEditor(this));

    JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setViewportView(quotasTable);

    dismissBtn = new JButton(bundle.getString("quota_wizard_button_dismiss_changes"));
    dismissBtn.setActionCommand(DISMISS_CHANGES_CMD);
    dismissBtn.addActionListener(this);
    dismissBtn.setEnabled(false);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    buttonPanel.add(dismissBtn);

    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.;
    gc.weighty = .7;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets = new Insets(0, 0, 0, 0);
    add(scrollPane, gc);
    gc.gridx = 0;
    gc.gridy = 1;
    gc.weightx = 0.;
    gc.weighty = .3;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    // The negative top inset of ROW_HEIGHT pulls the button row up by 25 pixels.
    gc.insets = new Insets(-ROW_HEIGHT, 0, 0, 0);
    add(buttonPanel, gc);
  }

  /*
   * QuotaManagementPanel ActionListener -------------------------------- The ActionCommands
   * handled here are:
   * 
   * dismissChanges: button onClick event
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if(e.getActionCommand().equals(DISMISS_CHANGES_CMD))
    {
      TableColumn baseValueColumn =
        quotasTable.getColumnModel().getColumn(QuotasManagementTableModel.BASE_VALUE_COLUMN);
      // Any open edit is committed first. Otherwise the editor could write its value back after
      // the reset and undo it.
      baseValueColumn.getCellEditor().stopCellEditing();

      buttonCallback.setButtonLabel(null, null, bundle.getString("quota_wizard_close_button_no_change"), null);
      dismissBtn.setEnabled(false);
      quotasTable.clearSelection();
      tableModel.resetBaseValues();
      baseValuesChanged = false;
      // Repaints the table so it shows the restored base values.
      quotasTable.updateUI();
    }
  }

  @Override
  public Dimension getPreferredSize()
  {
    // The preferred size is a fixed 400x200, whatever the number of quotas.
    return new Dimension(400, 200);
  }

  @Override
  public List<QuotaBaseValueTO> getResult()
  {
    if(tableModel != null)
    {
      // Edited values are written by index into the same QuotaBaseValueTO objects that were passed
      // to the constructor, and that same list is returned.
      if(hasBaseValuesChanged())
      {
        int index = 0;
        for(QuotaBaseValueTO quotaBaseValue : tableModel.getCurrentQuotaBaseValues())
        {
          quotaBaseValue.setQuotaBaseValue(tableModel.getNewQuotaBaseValues().get(index));
          index++;
        }
      }
      return tableModel.getCurrentQuotaBaseValues();
    }

    return null;
  }

  /**
   * Commits any open edit so the value being typed is part of the comparison. This method only
   * ever sets baseValuesChanged to true; only the dismiss action sets it back to false.
   */
  private boolean hasBaseValuesChanged()
  {
    TableColumn baseValueColumn =
      quotasTable.getColumnModel().getColumn(QuotasManagementTableModel.BASE_VALUE_COLUMN);
    TableCellEditor cellEditor = baseValueColumn.getCellEditor();
    if(cellEditor != null)
    {
      cellEditor.stopCellEditing();
    }

    for(int i = 0; i < tableModel.getNewQuotaBaseValues().size(); i++)
    {
      if(tableModel.getNewQuotaBaseValues().get(i).intValue() != tableModel.getCurrentQuotaBaseValues().get(i)
          .getQuotaBaseValue())
      {
        baseValuesChanged = true;
        break;
      }
    }
    return baseValuesChanged;
  }

  @Override
  public boolean hasAtLeastOneBaseValueChanged()
  {
    return baseValuesChanged;
  }

  @Override
  public void stateChanged(ChangeEvent e)
  {
    // The check runs only while no change has been recorded. After the first change, later spinner
    // events leave the dismiss button and close label as they are until dismiss is pressed.
    if(e.getSource() instanceof JSpinner && !hasAtLeastOneBaseValueChanged())
    {
      if(hasBaseValuesChanged())
      {
        dismissBtn.setEnabled(true);
        buttonCallback.setButtonLabel(null, null, bundle.getString("quota_wizard_close_button_change"), null);
      }
      else
      {
        dismissBtn.setEnabled(false);
        buttonCallback.setButtonLabel(null, null, bundle.getString("quota_wizard_close_button_no_change"), null);
      }
    }
  }
}
