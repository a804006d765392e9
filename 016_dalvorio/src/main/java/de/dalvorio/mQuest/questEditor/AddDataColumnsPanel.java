/*
 * Dialog panel for editing the export columns of the additional data entries. It lays out a header
 * row and then one AddDataColumnsRowPanel for each name in QuestioningQuantumModel.ADD_DATA_NAMES.
 * It delegates filling, validating and saving to those rows. The constructor reads whether quantum
 * card export is on before building components, because that flag decides whether a card name
 * column appears. Closing or cancelling the dialog validates all rows and writes them back into
 * the questioning only if validation passes.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningQuantumModel;
import de.dalvorio.mQuest.jaxb.questioning.AddDataColumns;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

/**
 * Panel for editing the export columns of the additional data, shown in a CXDialogSkeleton
 * 
 */
public class AddDataColumnsPanel extends CXPanelForSkeleton implements ValidateableQuestioningPanel {

    private JLabel jlBeginColumn;
    private JLabel jlColumnNum;
    /**
     * Set by fill and written to by saveBack, so fill must run with a non-null questioning before
     * saveBack.
     */
    private Questioning qning;
    /**
     * True only when the core bundle value "quantum_card_export" is exactly "true". It must be set
     * before initComponents runs.
     */
    private boolean hasQuantumCards;

    private final static Dimension DIMENSION_TEXTFIELD = new Dimension(80, 21);
    private static final Dimension DIMENSION_LABEL = new Dimension(120, 21);

    /**
     * Built in initComponents in the same order as ADD_DATA_NAMES, and used by fill, the
     * validation and saveBack.
     */
    private List<AddDataColumnsRowPanel> addDataRows = null;
    private JLabel jlCardHeader;
    private AbstractMainPanel mainPanel;
    static Category cat = Category.getInstance(AddDataColumnsPanel.class.getName());
    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
    static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;

    public AddDataColumnsPanel(Questioning actualQuestioning, AbstractMainPanel main) {
        this.mainPanel = main;
        String b = CXResourceBundleEnumCore.QuestCore.getString("quantum_card_export");
        if ((b != null) && (b.equals("true"))) {
            hasQuantumCards = true;
        }
        initComponents();
        this.fill(actualQuestioning);
    }

    private void initComponents() {
        setLayout(new GridBagLayout());
        setBorder(new TitledBorder(null, bundle.getString("AddData"), TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD | Font.ITALIC, 12)));
        jlBeginColumn = new JLabel();
        jlColumnNum = new JLabel();

        // The empty label takes the name column of the header row, so the header texts line up
        // with the row panels' fields.
        JLabel jlEmpty = new JLabel();

        jlEmpty.setText("");
        jlEmpty.setPreferredSize(DIMENSION_LABEL);
        jlEmpty.setMinimumSize(DIMENSION_LABEL);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        add(jlEmpty, gridBagConstraints);

        jlBeginColumn.setText(bundle.getString("BeginColumn"));
        jlBeginColumn.setPreferredSize(DIMENSION_TEXTFIELD);
        jlBeginColumn.setMinimumSize(DIMENSION_TEXTFIELD);

        // The header reuses one constraints object and changes only gridx, so anchor, gridy and
        // insets carry over: column 2 holds the begin column, column 3 the column count, and
        // column 1 the optional card name.
        gridBagConstraints.gridx = 2;
        add(jlBeginColumn, gridBagConstraints);

        jlColumnNum.setText(bundle.getString("ColumnNumAbbreviation"));
        jlColumnNum.setPreferredSize(DIMENSION_TEXTFIELD);
        jlColumnNum.setMinimumSize(DIMENSION_TEXTFIELD);
        gridBagConstraints.gridx = 3;
        add(jlColumnNum, gridBagConstraints);

        if (hasQuantumCards) {
            jlCardHeader = new JLabel();
            jlCardHeader.setPreferredSize(DIMENSION_TEXTFIELD);
            jlCardHeader.setMinimumSize(DIMENSION_TEXTFIELD);
            jlCardHeader.setText(bundle.getString("QuantumCardName"));
            gridBagConstraints.gridx = 1;
            this.add(jlCardHeader, gridBagConstraints);
        }

        addDataRows = new ArrayList<AddDataColumnsRowPanel>();
        for (int i = 0; i < QuestioningQuantumModel.ADD_DATA_NAMES.length; i++) {
            AddDataColumnsRowPanel addDataRow = new AddDataColumnsRowPanel(QuestioningQuantumModel.ADD_DATA_NAMES[i],
                    hasQuantumCards, DIMENSION_TEXTFIELD, DIMENSION_LABEL);
            addDataRows.add(addDataRow);
            // Each row gets new constraints so the header's insets and anchor do not carry over.
            // Name i goes to grid row i+1, below the header, and spans five columns.
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i + 1;
            gridBagConstraints.gridwidth = 5;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(0, 0, 0, 0);
            this.add(addDataRow, gridBagConstraints);
        }

    }

    @Override
    public boolean validate3rdLevel(int reason) {
        // Every row must pass the second-level check before any third-level check runs. The first
        // failure stops validation and returns false.
        for (AddDataColumnsRowPanel addDataRow : addDataRows) {
            if (!addDataRow.validate2ndLevel()) {
                return false;
            }
        }
        for (AddDataColumnsRowPanel addDataRow : addDataRows) {
            if (!addDataRow.validate3rdLevel(reason)) {
                return false;
            }
        }
        return true;
    }

    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
        String cmd = null;
        boolean validationOK = true;
        // Accepts either an ActionEvent, whose action command is used, or any other object, whose
        // toString is used. A null command skips validation.
        if (actionCommand != null) {
            if (actionCommand instanceof ActionEvent) {
                cmd = ((ActionEvent) actionCommand).getActionCommand();
            } else {
                cmd = actionCommand.toString();
            }

        }

        // Both close and cancel validate and then save back; validation uses reason 0.
        if ((cmd != null) && (cmd.equals("cmd.close") || cmd.equals("cmd.cancel"))) {
            validationOK = this.validate3rdLevel(0);
            if (!validationOK) {
                if (cat.isDebugEnabled()) {
                    cat.debug("validation export columns add Data FAILED, not save back content");
                }
            } else {
                if (cat.isDebugEnabled()) {
                    cat.debug("validation export columns add Data OK, save back content");
                }
                this.saveBack();
            }
        }

        // After failed validation the dialog stays open. Otherwise, including for any other or
        // null command, the main panel's property tab is refreshed and the dialog is disposed.
        if (validationOK) {
            mainPanel.updateContentOfSelectedPropertyTab();
            dlg.setVisible(false);
            dlg.dispose();
        }
    }

    @Override
    public void saveBack() {
        // A questioning without AddDataColumns gets a new one, while an existing one has its list
        // emptied, so the rows' saveBack calls start from an empty list.
        AddDataColumns columns = qning.getAddDataColumns();
        if (null == columns) {
            columns = new AddDataColumns();
            qning.setAddDataColumns(columns);
        } else {
            columns.getAddData().clear();
        }

        for (AddDataColumnsRowPanel addDataRow : addDataRows) {
            addDataRow.saveBack();
        }
    }

    /** fill content */
    @Override
    public void fill(Questioning qning) {
        // A null questioning leaves both the stored questioning and the rows unchanged.
        if (qning == null) {
            return;
        }
        this.qning = qning;
        for (AddDataColumnsRowPanel addDataRow : addDataRows) {
            addDataRow.fill(qning);
        }
    }

}
