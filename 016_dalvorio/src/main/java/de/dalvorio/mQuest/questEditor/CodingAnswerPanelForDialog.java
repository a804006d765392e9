package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.core.gui.CXTable;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Codings;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * This panel contains the methods for managing the coding answers of a questioning within a dialog.
 */
public class CodingAnswerPanelForDialog extends CXPanelForSkeleton {

  /**
   * A constant to identify the validation error type: duplicate coding id
   */
  public static final int VALIDATION_TYPE_DUPLICATE_ID = 101;

  /**
   * A constant to identify the validation error type: coding id is positive
   */
  public static final int VALIDATION_TYPE_POSITIVE_ID = 102;

  /**
   * A constant to identify the validation error type: coding id is empty
   */
  public static final int VALIDATION_TYPE_EMPTY_ID = 103;

  private static final long serialVersionUID = 1L;

  /**
   * The index of the coding ID column.
   */
  private static final int ID_COLUMN = 0;

  /**
   * The row height of the table in pixel.
   */
  private static final int TABLE_ROW_HEIGHT = 25;

  /**
   * the mQuest resource bundle.
   */
  private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

  /**
   * The component that renders the scroll pane.
   */
  private JScrollPane scrollPane;

  /**
   * The component that renders the coding table.
   */
  private CXTable codeTable;

  /**
   * The component that renders the button panel.
   */
  private JPanel buttonPanel;

  /**
   * The associated mQuest questioning.
   */
  private Questioning actualQuestioning;

  /**
   * The model containing the <code>codings</code> represented by the <code>codeTable</code> table.
   */
  private CodingAnswersTableModel codingTableModel;

  /**
   * The associated main panel.
   */
  private MainPanel main;

  /**
   * The <code>actionPending</code> flag indicates whether a pending action was performed on the table.
   */
  private boolean actionPending = false;

  /**
   * Constructor.
   *
   * @param actualQuestioning the mQuest questioning <code>this</code> panel belongs to
   * @param main the parent main panel
   */
  public CodingAnswerPanelForDialog(Questioning actualQuestioning, MainPanel main) {
    // main must be set first, because initializeModel uses it as the parent of its error dialog.
    this.main = main;
    // The model must exist before initComponents, which installs it on the table.
    initializeModel(actualQuestioning);
    initComponents();
  }

  /**
   * This method initializes all components of this panel while keeping a constant layout. Please refrain from hand editing this code.
   */
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {
    GridBagConstraints gridBagConstraints;

    scrollPane = new javax.swing.JScrollPane();
    codeTable = new de.dalvorio.core.gui.CXTable();
    codeTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    codeTable.getTableHeader().setReorderingAllowed(false);
    codeTable.setRowHeight(TABLE_ROW_HEIGHT);
    codeTable.setModel(codingTableModel);
    buttonPanel = new javax.swing.JPanel();
    javax.swing.JButton addButton = new javax.swing.JButton();
    javax.swing.JButton removeButton = new javax.swing.JButton();

    setLayout(new java.awt.GridBagLayout());

    scrollPane.setViewportView(codeTable);
    scrollPane.setPreferredSize(new java.awt.Dimension(600, 200));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
    add(scrollPane, gridBagConstraints);

    addButton.setText(bundle.getString("Add"));
    addButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jbAddActionPerformed(evt);
      }
    });

    buttonPanel.add(addButton);

    removeButton.setText(bundle.getString("Remove"));
    removeButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jbRemoveActionPerformed(evt);
      }
    });

    buttonPanel.add(removeButton);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
    add(buttonPanel, gridBagConstraints);

  }
  // </editor-fold>//GEN-END:initComponents

  private void jbRemoveActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jbRemoveActionPerformed

    // nothing to delete, if codings table is empty or in an invalid state
    if (codeTable.getRowCount() > 0 && validateCodings() == null) {

      // first, stop any pending actions, e.g. editing a cell in the codings
      // table
      actionPending = true;
      // actionPending is set before stopEditing and read after it. If committing the open cell is
      // rejected, indicateCodingValidation resets the flag, and the removal below is skipped.
      stopEditing();

      // now do the actual removal
      if (actionPending) {

        String violatingMsg = null;
        int index = codeTable.getSelectedRow();

        if (index == -1) {
          violatingMsg = CXResourceBundleEnumApp.questEditorI18N.getString("codings_table_nothing_selected_to_delete");
        }

        if (violatingMsg == null) {
          // A non-null result is the message explaining why the selected coding cannot be removed.
          // Null means it may be deleted.
          Integer currentId = (Integer) codeTable.getValueAt(index, ID_COLUMN);
          Integer originalId = codingTableModel.getOldCodingId(currentId);
          violatingMsg = QuestioningCheck.isCodingUsed(actualQuestioning, String.valueOf(originalId != null ? originalId : currentId),
              main.getModel().getIdPositionMap());
        }

        if (null != violatingMsg) {
          JOptionPane.showMessageDialog(this, violatingMsg,
              CXResourceBundleEnumApp.questEditorI18N.getString("Hinweis"), JOptionPane.INFORMATION_MESSAGE);
        }
        else {
          // The model list and the questioning's coding list are removed at the same index, so
          // both must hold the codings in the same order.
          codingTableModel.removeCodingAnswer(index);
          actualQuestioning.getCodings().getCoding().remove(index);

          // select the row at the removed position, or the last row
          selectCell(index, ID_COLUMN, false);
        }
      }
    }
  }

  // end jbRemoveActionPerformed(java.awt.event.ActionEvent evt)

  /**
   * Generate a new id for a coding answer. The new ID is less than the lowest currently used between all codings.
   *
   * @return The new coding ID
   */
  private int generateNewId() {
    // Starts at 0, so the result is always at most -1. For IDs -1, -5 and -3 it returns -6. For no
    // codings, or only null IDs, it returns -1.
    int id = 0;

    List<Coding> codings = codingTableModel.getCodingList();
    if (codings != null && !codings.isEmpty()) {
      for (Coding coding : codings) {
        if (coding.getId() != null && coding.getId() < id) {
          id = coding.getId();
        }
      }
    }
    for (Integer oldId : codingTableModel.getOldAndNewCodingIds().keySet()) {
      if (oldId < id) {
        id = oldId;
      }
    }

    return (id - 1);
  }

  private void jbAddActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jbAddActionPerformed

    // do nothing, if there is not a proper questioning (internal server
    // error)
    if (actualQuestioning != null) {

      // a simple validation
      if (validateCodings() == null) {
        // first, stop any pending actions, e.g. editing a cell in the codings
        // table
        actionPending = true;
        // Same handshake as in the remove handler: a rejected pending edit clears actionPending
        // and no coding is added.
        stopEditing();

        if (actionPending) {
          Coding newCoding = codingTableModel.addCodingAnswer(generateNewId());
          actualQuestioning.getCodings().getCoding().add(newCoding);

          // set focus to the new coding ID editor
          codeTable.requestFocus();
          codeTable.changeSelection(codingTableModel.getRowCount() - 1, ID_COLUMN, false, false);
        }
      }
    }
  }

  // end jbAddActionPerformed(java.awt.event.ActionEvent evt)

  private void initializeModel(Questioning actualQuestioning) {
    if (actualQuestioning != null) {
      this.actualQuestioning = actualQuestioning;
      if (actualQuestioning.getLanguages() == null) {
        JOptionPane.showConfirmDialog(main, "Error loading coding answer management.", "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        // Without languages no text columns can be built, so construction fails after telling the
        // user.
        throw new IllegalArgumentException("Invalid questioning - no languages available when initializing coding answer management");
      }
      if (actualQuestioning.getCodings() == null) {
        // Guarantees getCodings() is non-null for add, remove, generateNewId and save.
        actualQuestioning.setCodings(new Codings());
      }

      // we deep copy the coding of the actual questioning, to allow
      // working on these codings without affecting the actual
      // questioning until the changes are automatically saved on close
      // of the dialog

      List<Coding> codingList = new ArrayList<Coding>();
      copyCodingList(actualQuestioning.getCodings().getCoding(), codingList);

      // ensure valid codings across languages (for existing questionings
      // with new languages)
      for (int i = 0; i < codingList.size(); i++) {
        // Adjusts each copied coding's texts to the questioning's languages before the model reads
        // them by position.
        I18NXMLHelper.checkI18NText(actualQuestioning, codingList.get(i).getI18Ntext());
      }
      codingTableModel = new CodingAnswersTableModel(codingList, actualQuestioning.getLanguages());
    }
  }

  private void copyCodingList(List<Coding> from, List<Coding> to) {
    // we deep copy the from list to the to list, to allow working on these
    // codings without affecting the actual questioning until the changes
    // are automatically saved on close of the dialog

    if ((from != null) && (to != null)) {
      for (Coding codingToCopy : from) {
        // New Coding and I18Ntext objects are created, so edits in the dialog don't touch the
        // source codings. A null list on either side copies nothing.
        Coding newCoding = new Coding();
        newCoding.setId(codingToCopy.getId());

        for (I18Ntext textToCopy : codingToCopy.getI18Ntext()) {
          I18Ntext newText = new I18Ntext();
          newText.setLang(textToCopy.getLang());
          newText.setContent(textToCopy.getContent());

          newCoding.getI18Ntext().add(newText);
        }

        to.add(newCoding);
      }
    }

  }

  public void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
    String cmd = null;
    if (actionCommand != null) {
      if (actionCommand instanceof ActionEvent) {
        cmd = ((ActionEvent) actionCommand).getActionCommand();
      }
      else {
        cmd = actionCommand.toString();
      }
    }
    if (cmd != null) {
      if (cmd.equals("cmd.close") || cmd.equals("cmd.cancel")) {
        // first, stop any pending actions, e.g. editing a cell in the
        // codings table
        actionPending = true;
        // Both close and cancel commit the open edit, validate and then save. An edit rejected
        // here leaves the dialog open.
        stopEditing();

        if (actionPending) {
          String violatingMsg = validateCodings();
          if (violatingMsg != null) {
            JOptionPane.showMessageDialog(this, violatingMsg,
                CXResourceBundleEnumApp.questEditorI18N.getString("Hinweis"),
                JOptionPane.INFORMATION_MESSAGE);
            // Invalid codings keep the dialog open so the user can correct them before anything is
            // saved.
            return;
          }

          // now save the changes to the codings and close the dialog
          save();
          dlg.setVisible(false);
          dlg.dispose();
        }
      }
    }
  }

  private void save() {
    // copy the changes to the actual questioning
    List<Coding> qningCodings = actualQuestioning.getCodings().getCoding();
    // Empties the questioning's own list in place, so the Codings object keeps its list instance
    // and receives fresh copies of the edited codings.
    qningCodings.removeAll(qningCodings);
    copyCodingList(codingTableModel.getCodingList(), qningCodings);

    // update the coding ids at the forms
    QuestioningCheck.applyCodingChanges(actualQuestioning, codingTableModel.getOldAndNewCodingIds());
  }

  private String validateCodings() {
    String validationString = null;
    List<Object> codingCodes = new ArrayList<Object>();

    for (int i = 0; i < codingTableModel.getRowCount(); i++) {
      // Null IDs are collected too, so two empty IDs count as a duplicate. A null ID skips the
      // positive check.
      Integer codingId = (Integer) codingTableModel.getValueAt(i, ID_COLUMN);

      // duplicate id's are not allowed
      if (codingCodes.contains(codingId)) {
        validationString = CXResourceBundleEnumCore.messagesI18N.getString("validation_error_coding_duplicate");
        // The first duplicate stops the scan. A positive ID only sets the message, so a later
        // duplicate still replaces it.
        break;
      }
      else {
        codingCodes.add(codingId);
      }

      // positive id's are not allowed
      if (codingId != null && codingId >= 0) {
        validationString = CXResourceBundleEnumCore.messagesI18N.getString("validation_error_coding_positive");
      }
    }

    return validationString;
  }

  /**
   * Select a table cell in the <code>codeTable</code>.
   *
   * @param row The row <code>row</code> of the cell.
   * @param col The column <code>col</code> of the cell.
   * @param editable The editable property of the cell. Determines, whether the focus is on edit or select mode.
   */
  private void selectCell(final int row, final int col, final boolean editable) {
    // Deferred until pending events are handled, so the selection is applied after the table has
    // processed the preceding model change.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        if (codeTable.getRowCount() > row) {
          codeTable.setRowSelectionInterval(row, row);
          if (editable) {
            codeTable.editCellAt(row, col);
          }
        }
        else if (!editable) {
          if (codeTable.getRowCount() > 0) {
            // select the last row
            int lastRow = codeTable.getRowCount() - 1;
            codeTable.setRowSelectionInterval(lastRow, lastRow);
          }
        }
      }
    });
  }

  /**
   * Stops the editing in the JTable.
   */
  private void stopEditing() {
    int col = codeTable.getEditingColumn();
    int row = codeTable.getEditingRow();
    if ((col != -1) && (row != -1)) {
      TableCellEditor cellEditor = codeTable.getCellEditor(row, col);
      if (null != cellEditor) {
        // Committing the editor hands the edited value back to the table, where an invalid ID is
        // rejected through indicateCodingValidation. That call clears actionPending.
        cellEditor.stopCellEditing();
        cellEditor.cancelCellEditing(); // reverts the previous value!!!
      }
    }
  }

  /**
   * In case of an invalid input in the codings table, the validation error is shown to the user. Additionally the previously valid content is restored.
   *
   * @param type the type of the validation error (e.g. duplicate id or positive id)
   * @param row The row <code>row</code> of the cell.
   * @param col The column <code>col</code> of the cell.
   * @param fallback the previously valid value to restore
   */
  public void indicateCodingValidation(int type, int row, int col, Object fallback) {
    // show a validation message
    String message = null;
    switch (type) {
    case VALIDATION_TYPE_DUPLICATE_ID:
      message = CXResourceBundleEnumApp.questEditorI18N.getString("validation_error_coding_duplicate");
      break;
    case VALIDATION_TYPE_POSITIVE_ID:
      message = CXResourceBundleEnumApp.questEditorI18N.getString("validation_error_coding_positive");
      break;
    case VALIDATION_TYPE_EMPTY_ID:
      message = CXResourceBundleEnumApp.questEditorI18N.getString("validation_error_coding_empty");
      break;
    // Types other than the three constants get a generic message.
    default:
      message = CXResourceBundleEnumApp.questEditorI18N.getString("validation_error_coding_invalid");
      break;
    }

    if (message != null) {
      JOptionPane.showMessageDialog(this, message, CXResourceBundleEnumApp.questEditorI18N.getString("Hinweis"),
          JOptionPane.INFORMATION_MESSAGE);
    }

    // revert old content and set focus on the select cell
    codeTable.setValueAt(fallback, row, 0);
    codeTable.setRowSelectionInterval(row, row);
    selectCell(row, col, true);
    if (actionPending) {
      // Tells the handler that started stopEditing to abandon its action.
      actionPending = false;
    }
  }

  /**
   * The table model for the coding answers table.
   *
   */
  public class CodingAnswersTableModel extends DefaultTableModel implements TableModel {
    private static final long serialVersionUID = 1L;

    // the coding answers of the table
    private List<Coding> codingList;

    // a list of the existing languages
    private List<String> languages;

    // a hashtable to correlate existing codings ids with their original
    // ones (corresponding to the ids before changing them; e.g. in order
    // to update the affected codings ids in doubleOpne/ Select/ Matrix
    // Question)
    private Hashtable<Integer, Integer> oldAndNewCodingIds;

    /** Creates a new instance of CodingAnswersTableModel */
    public CodingAnswersTableModel(List<Coding> model, List<String> qningLanguages) {
      codingList = model;
      languages = qningLanguages;

      // create or update the old and new coding id's hashtable
      oldAndNewCodingIds = new Hashtable<Integer, Integer>();
      for (Coding coding : codingList) {
        oldAndNewCodingIds.put(coding.getId(), coding.getId());
      }
    }

    public int getRowCount() {
      return (codingList != null ? codingList.size() : 0);
    }

    public int getColumnCount() {
      // One ID column plus one column per language. Null languages give only the ID column.
      return (1 + (languages != null ? languages.size() : 0));
    }

    public String getColumnName(int col) {

      String columnName = "";

      if (col == ID_COLUMN) {
        columnName = bundle.getString("ID");
      }

      int languageIndex = col - 1;

      // Column 0 gives a languageIndex of -1 and keeps the ID header.
      if (languageIndex >= 0 && languageIndex < languages.size()) {
        columnName = I18NHelper.getBeautifiedLangString(languages.get(languageIndex));
      }

      return columnName;
    }

    public boolean isCellEditable(int row, int col) {
      return true;
    }

    public Class<?> getColumnClass(int col) {
      // The class comes from the value in row 0: Integer for the ID column, String for texts and
      // for an empty table. The Integer cast in setValueAt depends on this.
      Object o = getValueAt(0, col);
      if (o == null) {
        return String.class;
      }
      return o.getClass();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      Object value = null;

      if (rowIndex < codingList.size()) {
        Coding coding = codingList.get(rowIndex);
        if (columnIndex == ID_COLUMN) {
          value = coding.getId();
        }
        else {
          int languageIndex = columnIndex - 1;
          List<I18Ntext> i18nTexts = coding.getI18Ntext();
          if (languageIndex >= 0 && languageIndex < i18nTexts.size()) {
            // Texts are picked by position, not by language code, so each coding's texts must
            // follow the order of languages. Missing positions show as null.
            value = i18nTexts.get(languageIndex).getContent();
          }
        }
      }

      return value;
    }

    public Coding getCodingAnswerAt(int rowIndex) {
      Coding codingAnswer = null;
      if (rowIndex >= 0 && rowIndex < codingList.size()) {
        codingAnswer = codingList.get(rowIndex);
      }
      return codingAnswer;
    }

    public void setValueAt(Object aValue, int row, int column) {

      if (row < getRowCount()) {
        Coding codingAnswer = codingList.get(row);

        if (column == ID_COLUMN) {
          Integer newId = (Integer) aValue;
          Integer currentId = codingAnswer.getId();

          // handle valid coding ids only
          if (!currentId.equals(newId) && validateInput(row, column, newId, currentId)) {

            // update the id list for later consistency operations
            if (oldAndNewCodingIds.containsValue(currentId)) {
              // The map is keyed by the ID a coding had when the dialog opened, with its current
              // ID as the value. For example, -2 edited to -7 gives -2→-7. A later edit to -9
              // finds key -2 through -7 and stores -2→-9.
              Integer oldId = getOldCodingId(currentId);
              oldAndNewCodingIds.remove(oldId);
              oldAndNewCodingIds.put(oldId, newId);
            }

            // update the coding id
            codingAnswer.setId(newId);
          }
        }
        else {
          int languageIndex = column - 1;
          List<I18Ntext> i18nTexts = codingAnswer.getI18Ntext();
          if (languageIndex >= 0 && languageIndex < i18nTexts.size()) {
            i18nTexts.get(languageIndex).setContent((String) aValue);
          }
        }

        // now update the table
        fireTableCellUpdated(row, column);
      }
    }

    private boolean validateInput(int row, int col, Integer newId, Integer currentId) {
      // Checks run in order empty, non-negative, duplicate. Each rejection restores currentId
      // through indicateCodingValidation.
      if (newId == null) {
        // the previous value is restored by indicateCodingValidation
        indicateCodingValidation(VALIDATION_TYPE_EMPTY_ID, row, col, currentId);
        return false;
      }

      // positive id´s are not allowed
      if (newId >= 0) {
        indicateCodingValidation(VALIDATION_TYPE_POSITIVE_ID, row, col, currentId);
        return false;
      }

      // only non-duplicate coding ids are valid
      int index = 0;
      for (Coding coding : codingList) {
        // if a coding other than actual coding of the row has the new
        // id, there is a duplicate
        if (index != row && coding.getId().equals(newId)) {
          indicateCodingValidation(VALIDATION_TYPE_DUPLICATE_ID, row, col, currentId);
          return false;
        }
        index++;
      }

      return true;
    }

    private Integer getOldCodingId(Integer currentId) {
      Integer oldId = null;
      for (Map.Entry<Integer, Integer> entry : oldAndNewCodingIds.entrySet()) {
        // Linear search by current ID. Returns null when no entry maps to it.
        if (entry.getValue().equals(currentId)) {
          oldId = entry.getKey();
          break;
        }
      }
      return oldId;
    }

    public Coding addCodingAnswer(int id) {
      // new Coding with empty texts for every language of the existing
      // model
      Coding newCodingAnswer = new Coding();
      newCodingAnswer.setId(id);
      newCodingAnswer.getI18Ntext().clear();
      // One empty text per language, in language order, matching the positional column layout.
      for (int i = 0; i < languages.size(); i++) {
        I18Ntext i18nText = new I18Ntext();
        i18nText.setLang(languages.get(i));
        i18nText.setContent("");
        newCodingAnswer.getI18Ntext().add(i18nText);
      }

      // add the new coding to the old and new codings id hashtable
      oldAndNewCodingIds.put(newCodingAnswer.getId(), newCodingAnswer.getId());

      // add the new coding answer to the table model
      codingList.add(newCodingAnswer);

      // update the coding answers table and display the new coding answer
      fireTableDataChanged();
      return newCodingAnswer;
    }

    public void removeCodingAnswer(int index) {
      // index must be a valid row, otherwise codingList.get throws.
      Coding codingAnswerToRemove = codingList.get(index);

      // remove the deleted coding from the coding ids hastable
      Integer oldId = getOldCodingId(codingAnswerToRemove.getId());
      if (oldId != null) {
        // Dropping the entry means save will not pass a mapping for the removed coding.
        oldAndNewCodingIds.remove(oldId);
      }

      // also remove the coding answer from the table model
      codingList.remove(index);

      // update the coding answers table
      fireTableDataChanged();
    }

    public List<Coding> getCodingList() {
      return codingList;
    }

    public Hashtable<Integer, Integer> getOldAndNewCodingIds() {
      return oldAndNewCodingIds;
    }
  }

}
