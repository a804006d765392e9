/*
 * Shows the questioning's quantum cards as a one-column table of card ids and applies table edits
 * to the questioning's card list. fill(Questioning) wraps the questioning, loads the ids into the
 * table model, and installs a right-aligned renderer and a numeric cell editor. When an edit
 * stops, the new id is checked and applied, then the table is reloaded and the card reselected.
 * Add appends a blank row and opens its editor. Remove deletes the selected card unless the
 * wrapper reports it in use. saveBack commits a pending edit, or drops the card container when no
 * rows remain.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTable;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCard;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCards;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.apache.log4j.Category;

public class QuantumCardPanel extends JPanel implements ValidateableQuestioningPanel {

    static Category cat = Category.getInstance(QuantumCardPanel.class.getName());

    /*************************************************************************
     *
     *          Localization Handling
     *
     *************************************************************************/

    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;




    private javax.swing.JPanel jpCardPanel;
    private javax.swing.JScrollPane jCardScrollPane;
    private de.dalvorio.core.gui.CXTable quantumCardTable;
    private QuantumCardTableModel tableModel;
    private javax.swing.JButton jbRemove;
    private javax.swing.JButton jbAdd;

    /**
     * Both are set by fill, and the wrapper is rebuilt on every fill. The wrapper supplies the
     * card list, the existence check and the in-use check.
     */
    private Questioning qning;
    private QuestioningWrapper qningWrapper;
    /**
     * Single column header, added by the constructor before any fill uses it.
     */
    private Vector columnNames = new Vector();


    /*************************************************************************
     *
     *          Constructors
     *
     *************************************************************************/

    public QuantumCardPanel() {
        initComponents();
        columnNames.add(bundle.getString("QuantumCardName"));
    }

    /*************************************************************************
     *
     *          Instance Methods
     *
     *************************************************************************/


    private void initComponents() {

        GridBagConstraints gridBagConstraints;

        jCardScrollPane = new javax.swing.JScrollPane();
        tableModel=(new QuantumCardTableModel());
       quantumCardTable = new CXTable();
       // Single selection, because every handler treats getSelectedRow as the one card to edit or
       // remove.
       quantumCardTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);   
       quantumCardTable.getTableHeader().setReorderingAllowed(false);
       quantumCardTable.setModel(tableModel);
       quantumCardTable.setRowHeight(25);
       jpCardPanel = new javax.swing.JPanel();
       jbAdd = new javax.swing.JButton();
       jbRemove = new javax.swing.JButton();

       setLayout(new java.awt.GridBagLayout());

        jCardScrollPane.setViewportView(quantumCardTable);

        jCardScrollPane.setPreferredSize(new Dimension(200,200));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        add(jCardScrollPane, gridBagConstraints);

        jbAdd.setText(bundle.getString("AddCard"));
        jbAdd.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbAddActionPerformed(evt);
            }
        });

        jpCardPanel.add(jbAdd);

        jbRemove.setText(bundle.getString("RemoveCard"));
        jbRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbRemoveActionPerformed(evt);
            }
        });

        jpCardPanel.add(jbRemove);

        // reuses the scroll pane's constraints, only row and fill differ
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(jpCardPanel, gridBagConstraints);

    }

    /**
     * A null questioning changes nothing. Each call replaces all rows and creates a new renderer
     * and editor for the column, and the edit listener calls fill again after every stopped edit.
     */
    public void fill(Questioning actualQuestioning) {
        if (actualQuestioning == null) {
            return;
        }
        qning=actualQuestioning;
        qningWrapper=new QuestioningWrapper(actualQuestioning);

        tableModel.setDataVector(qningWrapper.getQuantumCards(),columnNames);


        // Appends a space to each value, so a right-aligned 12 is drawn as "12 " with a gap before
        // the cell edge.
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer () {
            protected void setValue(Object value) {
                super.setValue(value+" ");
            }
        };
        renderer.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);

        // Per its metadata, the editor field takes unsigned integers from 1 to 99. Grouping is
        // turned off so the number shows without separators.
        CXComponentMetaData cellEditorMetaData = new CXComponentMetaData();
        cellEditorMetaData.setType(Integer.class);
        cellEditorMetaData.setSigned(false);
        cellEditorMetaData.setMinimumValue((long)1);
        cellEditorMetaData.setMaximumValue((long)99);
        CXTextField cellEditorTextField = new CXTextField(cellEditorMetaData);
        ((DecimalFormat)cellEditorTextField.getDisplayFormat()).setGroupingUsed(false);
        TableCellEditor tableCellEditor = new DefaultCellEditor(cellEditorTextField);
        // Apply the change first, then refill so the table shows what the questioning now holds. A
        // cancelled edit leaves the row as it is. The refill clears the selection, so the edited
        // card, or the card that an added row's edit created, is selected again.
        tableCellEditor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                // The selected row and the old card list are read before the change is applied,
                // because the refill replaces the list and clears the selection; the old list is
                // what identifies the edited card.
                int index = quantumCardTable.getSelectedRow();
                List<QuantumCard> cards = qningWrapper.getQuantumCards();
                jEditingStoppedPerformed();
                fill(qning);
                List<QuantumCard> refilled = qningWrapper.getQuantumCards();
                QuantumCard edited = (index >= 0 && index < cards.size()) ? cards.get(index) : null;
                if (edited == null && refilled.size() > cards.size()) {
                    // an added row's edit appends its new card to the questioning's cards
                    edited = qning.getQuantumCards().getQuantumCard().get(refilled.size() - 1);
                }
                // indexOf finds the card's row in the reloaded list; when it is not found, no row
                // is selected.
                int row = refilled.indexOf(edited);
                if (row != -1) {
                    quantumCardTable.setRowSelectionInterval(row, row);
                }
            }
            public void editingCanceled(ChangeEvent e) {
            }
        });

        TableColumn column = quantumCardTable.getColumnModel().getColumn(0);
        column.setCellEditor(tableCellEditor);
        column.setCellRenderer(renderer);


    }

    /**
     * Applies the selected row's value to the questioning. The row is read through
     * getValueAt(int), so blank, non-numeric or non-positive text gives null and changes nothing;
     * the blank row from Add is then dropped by the refill that follows. Example with cards 3 and
     * 7: setting row 1 to 9 changes card 7 to 9, setting it to 3 gives the exists warning, and
     * typing 5 in a new row 2 appends card 5.
     */
    private void jEditingStoppedPerformed() {

        int index = quantumCardTable.getSelectedRow();
        QuantumCard card = ((QuantumCardTableModel) quantumCardTable.getModel()).getValueAt(index);

        if (card == null) {
            return;
        }
        int cardId = card.getId();

        // Dont check when nothing has changed
        List<QuantumCard> cards = qningWrapper.getQuantumCards();
        if (cards.size() > index && cards.get(index).getId() == cardId) {
            return;
        }

        // The id belongs to another card. The refill that follows puts the old value back in the
        // table.
        if (qningWrapper.isQuantumCardExisting(cardId)) {
            JOptionPane.showMessageDialog(this,
                    bundle.getString("QuantumCardExistsInfo"),
                    bundle.getString("Warning"), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // A row index inside the card list means an existing card is renamed. An index past the
        // end means the row came from Add, so a new card is appended.
        if (index < cards.size()) {
            // Changing not allowed if someone is using this card
            if (qningWrapper.isCardInUse(cards.get(index).getId())) {
                JOptionPane.showMessageDialog(this,
                        bundle.getString("DeleteQuantumMappingsFirstInfo"),
                        bundle.getString("Warning"), JOptionPane.WARNING_MESSAGE);

                return;
            }

            // Renames the card object the wrapper returned for that row.
            cards.get(index).setId(cardId);

        } else {
            QuantumCard newCard = new QuantumCard();
            newCard.setId(cardId);

            if (qning.getQuantumCards() == null || qning.getQuantumCards().getQuantumCard() == null) {
                // init if needed
                qning.setQuantumCards(new QuantumCards());
            }

            qning.getQuantumCards().getQuantumCard().add(newCard);
        }
    }

    /**
     * stopEditing commits a pending edit first. That runs the edit listener, which reloads the
     * table and reselects the card, so the row read next is current. A row without a positive id
     * returns with nothing removed.
     */
    private void jbRemoveActionPerformed(java.awt.event.ActionEvent evt) {
        if (quantumCardTable.getRowCount() == 0) {
            return;
        }

        stopEditing();
        
        int index = quantumCardTable.getSelectedRow();

        if (index == -1) {
            return;
        }

        QuantumCard card = ((QuantumCardTableModel)quantumCardTable.getModel()).getValueAt(index);

        if(card == null) {
            return;
        }

        int cardId = card.getId();


        // When the wrapper reports the card in use, only a message is shown and the card stays.
        if(qningWrapper.isCardInUse(cardId)) {
            JOptionPane.showMessageDialog
                    (this,CXResourceBundleEnumApp.questEditorI18N.getString("DeleteQuantumMappingsFirstInfo"), CXResourceBundleEnumApp.questEditorI18N.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }


        // The card leaves the questioning before its row leaves the model. Afterwards the last
        // remaining row is selected, and Remove is disabled once the table is empty.
        deleteQuantumCard(cardId);

        tableModel.removeRow(index);
        jbRemove.setEnabled(tableModel.getRowCount() > 0);
        if(tableModel.getRowCount()>0){
            quantumCardTable.setRowSelectionInterval(tableModel.getRowCount()-1, tableModel.getRowCount() - 1);

        }
    }

    /**
     * -1 removes every card, and any other id removes the cards with that id. A missing container
     * or list leaves the questioning as it is.
     */
    private void deleteQuantumCard(int quantumCardId) {
        if(qning.getQuantumCards()!=null){
                if(qning.getQuantumCards().getQuantumCard()!=null){
                  if (quantumCardId == -1) {
                    // remove all
                    qning.getQuantumCards().getQuantumCard().clear();
                } else {
                    // remove one
                    List<QuantumCard> quantumCards = qning.getQuantumCards().getQuantumCard();
                    for (int i=0 ; i<quantumCards.size() ; i++) {
                        if (quantumCards.get(i).getId() == quantumCardId) {
                            quantumCards.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Before fill there is no questioning, and Add does nothing. A pending edit is committed first
     * so it is not lost when the new row takes the editor.
     */
    private void jbAddActionPerformed(java.awt.event.ActionEvent evt) {


        if (qning == null) {
            return;
        }

        stopEditing();

        // The blank row exists only in the table until its edit stops with a valid id;
        // jEditingStoppedPerformed then appends that id as a new card.
        tableModel.addRow(new String[]{""});
        quantumCardTable.requestFocus();
        int addedRowIndex = tableModel.getRowCount() - 1;

        // Show the edit component
        quantumCardTable.changeSelection(addedRowIndex, 0, false, false);
        quantumCardTable.editCellAt(addedRowIndex, 0);

        jbRemove.setEnabled(tableModel.getRowCount() > 0);
    }

    /**
     * Ending the edit through the editor, rather than only moving the selection, fires
     * editingStopped, so the listener applies the value. Nothing happens when no cell is being
     * edited.
     */
    private void stopEditing() {
        int col = quantumCardTable.getEditingColumn();
        int row = quantumCardTable.getEditingRow();

        if (col != -1 && row != -1) {
            TableCellEditor cellEditor = quantumCardTable.getCellEditor(row, col);
            if (cellEditor != null) {
                cellEditor.stopCellEditing();
            }
        }
    }

    /**
     * With rows present, only a pending edit needs committing, because applied edits have already
     * changed the questioning. With no rows, the container is set to null rather than left empty.
     */
    public void saveBack() {
        if(tableModel.getRowCount() > 0) {
            stopEditing();
        }else {
            qning.setQuantumCards(null);
        }
    }

    /*************************************************************************
     *
     *          Inner Classes
     *
     *************************************************************************/
    public class QuantumCardTableModel extends DefaultTableModel {
        
        public QuantumCardTableModel() {
            super();
        }


        /**
         * Reports the class of row 0's value, which is Integer after fill or String when a blank
         * added row is first. An empty table gives String.
         */
        public Class getColumnClass(int col) {
            if (dataVector != null && dataVector.size()!=0) {
                Object o = getValueAt(0, col);
                return o.getClass();
            }
            return String.class;
        }

        /**
         * Out-of-range rows, including the -1 of no selection, give null instead of an exception.
         */
        public Vector getRowDataVector (int index) {
            Vector dataVector = getDataVector();
            if (index < 0 || index >= dataVector.size()) {
                return null;
            }
            return (Vector) dataVector.get(index);
        }

        public void setDataVector(List<QuantumCard> name, Vector columnNames) {
            Vector rowVector=new Vector();

            for(int i=0;i<name.size();i++) {
                Vector colVector=new Vector();
                QuantumCard card = name.get(i);
                colVector.add(Integer.valueOf(card.getId()));
                rowVector.add(colVector);
            }
            super.setDataVector(rowVector, columnNames);
        }

        /**
         * Builds a new QuantumCard from the row's text instead of returning a card from the
         * questioning. "12" gives card 12, while "", "0" or "x" give null.
         */
        public QuantumCard getValueAt(int row) {
            Vector dataVector = getRowDataVector(row);
            if (dataVector != null) {
                QuantumCard card = new QuantumCard();
                try {
                    card.setId(Integer.parseInt(dataVector.get(0).toString()));
                    if(card.getId()>0) {
                        return card;
                    } else {
                        return null;
                    }

                } catch (NumberFormatException nfe) {
                    return null;
                }

            }
            return null;
        }

        /**
         * Removes all rows and the column header.
         */
        public void clear() {
            dataVector.removeAllElements();
            setColumnIdentifiers(new Vector());
        }
    }

    /**
     * Returns -1 when nothing is selected or the selected row holds no positive id.
     */
    public int getSelectedCardId() {
        int selectedIndex = quantumCardTable.getSelectedRow();
        QuantumCard selectedCard = tableModel.getValueAt(selectedIndex);
        if (selectedCard != null) {
            return selectedCard.getId();
        } else {
            return -1;
        }
    }

   /**
    * Always true; this panel runs no checks on the card list.
    */
   public boolean validate3rdLevel(int reason) {
        return true;
    }


}
