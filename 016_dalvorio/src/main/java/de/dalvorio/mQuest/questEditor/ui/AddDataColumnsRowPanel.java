/*
 * Edits the export position of one named additional-data element as a row of begin column, length
 * and, if the questioning has quantum cards, a card selector. fill must run first: it keeps the
 * questioning and a wrapper around it, fills the card list and loads any stored values for this
 * name. validate2ndLevel and validate3rdLevel check the typed input. saveBack then appends a new
 * AddData entry to the questioning and raises the first unused export column of the questioning,
 * or of the chosen card.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.AddData;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCard;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * This class represents a line of the column configuration
 */
public class AddDataColumnsRowPanel extends JPanel implements ValidateableQuestioningPanel {

    private JLabel jlColumn;
    private CXTextField jtfColumn;
    private CXTextField jtfLen;
    private Questioning qning;
    private QuestioningWrapper qningWrapper;
    /** Name of the add data element. */
    private String addDataName;
    /** Flag: does the questioning have quantum cards. */
    private boolean hasQuantumCards;
    private Dimension dimensionLabel = null;
    private Dimension dimensionTextField = null;
    /**
     * Created only when hasQuantumCards is true and null otherwise, so every use of it is guarded
     * by that flag.
     */
    private CXComboBox jtfCard;

    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
    static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;
    static Category cat = Category.getInstance(AddDataColumnsRowPanel.class.getName());

    /**
     * Creates a new row panel.
     * @param addData Name of the additional data element.
     */
    public AddDataColumnsRowPanel(String addData, boolean hasQuantumCards, Dimension dimensionTextField, Dimension dimensionLabel) {
        addDataName = addData;
        this.hasQuantumCards = hasQuantumCards;
        this.dimensionLabel = dimensionLabel;
        this.dimensionTextField = dimensionTextField;
        initComponents();
    }

    /** Initializes the GUI components.
     */
    private void initComponents() {
        setLayout(new GridBagLayout());
        // Both numeric fields share this metadata: unsigned, with a minimum value of 1.
        CXComponentMetaData meta = new CXComponentMetaData();
        meta.setType(4);
        meta.setSigned(false);
        meta.setMinimumValue(1L);
        jlColumn = new JLabel();
        jtfLen = new CXTextField(meta);
        jtfColumn = new CXTextField(meta);
        // The label text comes from the bundle key "AddData" plus the element name; the same key
        // is passed as the field name to the export column check.
        jlColumn.setText(bundle.getString("AddData" + addDataName));
        jlColumn.setPreferredSize(dimensionLabel);
        jlColumn.setMinimumSize(dimensionLabel);
        // One constraints object is reused and only gridx changes, so every component sits in row
        // 0 with the same anchor and insets. The columns are label 0, card 1, begin 2, length 3,
        // and column 1 stays empty without quantum cards.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10,10,0,10);
        add(jlColumn,gridBagConstraints);

        jtfColumn.setPreferredSize(dimensionTextField);
        jtfColumn.setMinimumSize(dimensionTextField);
        gridBagConstraints.gridx = 2;
        add(jtfColumn,gridBagConstraints);

        jtfLen.setPreferredSize(dimensionTextField);
        jtfLen.setMinimumSize(dimensionTextField);
        gridBagConstraints.gridx = 3;
        add(jtfLen,gridBagConstraints);

        if(hasQuantumCards) {
            jtfCard = new CXComboBox();
            jtfCard.setHighlightEdited(false);
            jtfCard.setEditable(false);
            jtfCard.setPreferredSize(dimensionTextField);
            jtfCard.setMinimumSize(dimensionTextField);
            gridBagConstraints.gridx = 1;
            add(jtfCard,gridBagConstraints);
        }
    }

    /**
     * Saves the GUI data to the underlying model.
     */
    public void saveBack() {
        // getValue maps empty text to -1, but non-numeric text makes Integer.parseInt throw
        // NumberFormatException out of saveBack. The length text is trimmed here, while the begin
        // text is not.
        int len = getValue(jtfLen.getUnformattedText().trim());
        int beginCol = getBeginColumn();

        int cardId = -1;
        AddData data = new AddData();
        data.setDataname(addDataName);
        boolean validAddData = false;
        // Columns are stored only as a pair: begin 5 and length 3 set begincolumn 5 and columnnum
        // 3, while an empty or zero length leaves both unset.
        if(beginCol >= 1 && len > 0) {
            data.setBegincolumn(beginCol);
            data.setColumnnum(len);
            validAddData = true;
        }
        // A selected card key that does not parse stays -1 and stores a null card id. A valid card
        // alone is enough to save the entry even without columns.
        if(hasQuantumCards && jtfCard.getSelectedKey() != null) {
            int selectedKey = -1;
            try {
                selectedKey = Integer.parseInt("" + jtfCard.getSelectedKey());
            }
            catch(NumberFormatException nfe) { }
            if(selectedKey != -1) {
                cardId = selectedKey;
                data.setCardId(cardId);
                validAddData = true;
            }
            else data.setCardId(null);
        }
        // The entry is appended, not merged, to the existing AddData list. The matching counter
        // takes the maximum of its value and begin plus length. Begin 5 and length 3 give 8. With
        // both fields empty the sum is -2, so the current value is kept.
        if(validAddData) {
            qning.getAddDataColumns().getAddData().add(data);
            if(hasQuantumCards) {
                // With quantum cards only the chosen card's counter moves; the questioning-wide
                // counter is updated only when there are no cards. If the wrapper finds no card
                // for the id, no counter changes.
                if(cardId >= 0) {
                    QuantumCard quantumCard = qningWrapper.getCard(cardId);
                    if(quantumCard != null) {
                        quantumCard.setFirstUnusedExportColumn(Math.max(quantumCard.getFirstUnusedExportColumn().intValue(), beginCol + len));
                    }
                }
            }
            else qning.setFirstUnusedExportColumn(Math.max(qning.getFirstUnusedExportColumn().intValue(), beginCol + len));
        }
    }

    /**
     * Returns the beginning column calculated from the GUI data.
     * @return The column number.
     */
    private int getBeginColumn() {
        int beginCol = getValue(jtfColumn.getUnformattedText());
        return beginCol;
    }

    /**
     * Returns the value for the given string.
     * @param value A string with a numeric value.
     * @return The value of the number or -1 if the string is null or empty.
     */
    private int getValue(String value) {
        // Null and "" both give -1. Whitespace-only text is not caught here and makes parseInt
        // throw.
        if(value != null && !"".equals(value)) return Integer.parseInt(value);
        else return -1;
    }

    /**
     * Validates 2nd level constraints.
     * @return True if the validation is ok, false otherwise.
     */
    public boolean validate2ndLevel() {
        // The first failing field ends the check. Its exception goes to the shared handler, and
        // focus always returns to the begin column field, even when the length or card field
        // failed.
        try {
            jtfColumn.validate2ndLevel();
            jtfLen.validate2ndLevel();
            if(hasQuantumCards) jtfCard.validate2ndLevel();
            return true;
        }
        catch(Exception ex) {
            CXExceptionHandler.handleException(ex);
            jtfColumn.requestFocus();
            return false;
        }
    }

    /**
     * Checks, if the input in the GUI fields is valid.
     * @param reason The reason, for which the validation should be done.
     * @return True if the validation is ok, false otherwise.
     */
    public boolean validate3rdLevel(final int reason) {
        String text1 = jtfColumn.getUnformattedText();
        String text2 = jtfLen.getUnformattedText();

        String message = null;
        // A row whose begin and length fields are both empty counts as unused and passes. With no
        // card selected, the card string becomes "null" through string concatenation.
        if(!"".equals(text1) || !"".equals(text2)) {
            String card = null;
            if(hasQuantumCards) card = "" + jtfCard.getSelectedKey();
            message = QuestioningCheck.checkExportColumns(text1, text2, "", "", card,bundle.getString("AddData" + addDataName));
            if(message != null) {
                // The error is shown to the user here and false is returned so the caller can stop
                // before saving.
                JOptionPane.showMessageDialog(this, message, CXResourceBundleEnumApp.questEditorI18N.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
                jtfColumn.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the questioning into the GUI.
     * @param qning The questioning representing the additional data column setup.
     */
    public void fill(final Questioning qning) {
        // A null questioning returns at once and keeps the previous questioning, wrapper and field
        // contents.
        if(qning == null) return;
        qningWrapper = new QuestioningWrapper(qning);
        this.qning = qning;

        if(hasQuantumCards) {
            CXComboBoxModel model = QuestGuiHelper.getCardCBModel(qningWrapper,true,null);
            jtfCard.setModel(model);
            // Clears the card selection before stored values are read, so an element without a
            // stored card shows no selection.
            jtfCard.setSelectedItem(-1);
        }

        // Without an add data list the fields keep whatever text they had.
        if(qning.getAddDataColumns() == null || qning.getAddDataColumns().getAddData() == null) return;
        Iterator<AddData> addDataIt = qning.getAddDataColumns().getAddData().iterator();

        while(addDataIt.hasNext()) {
            AddData addData = addDataIt.next();
            // The loop does not stop at the first match, so if several entries share this name,
            // the last one decides the fields. The card selection is replaced only by a non-null
            // card id.
            if(addData.getDataname().equals(addDataName)) {
                if(addData.getBegincolumn() != null && addData.getColumnnum() != null) {
                    int beginCol = addData.getBegincolumn();
                    try {
                        // If setting the formatted begin value fails, the error is logged and the
                        // length is still filled in.
                        jtfColumn.setFormattedObject(new Integer(beginCol));
                    }
                    catch(Exception exc) {
                        cat.error("Export column value problem. " + exc);
                    }
                    jtfLen.setText(String.valueOf(addData.getColumnnum()));
                }
                else {
                    jtfColumn.setText("");
                    jtfLen.setText("");
                }
                if(hasQuantumCards && addData.getCardId() != null) jtfCard.setSelectedItem(addData.getCardId());
            }
        }
    }
}
