/*
 * Shows one editable row for a single named additional-data export entry: a label, an optional
 * card selector, a begin-column field and a length field. fill must run first, because it stores
 * the questioning and its wrapper, builds the card choices and loads any matching entry into the
 * fields. The validation methods check the row before saveBack runs. saveBack appends a new entry
 * to the stored questioning's add-data list and pushes the first unused export column forward,
 * either on the selected card or on the questioning itself.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.exception.CXExceptionHandler;
import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.AddData;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCard;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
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

public class AddDataColumnsRowPanel extends JPanel implements
        ValidateableQuestioningPanel {


    private JLabel jlColumn;
    private CXTextField jtfColumn;
    private CXTextField jtfLen;


    private Questioning qning;
    private QuestioningWrapper qningWrapper;
    private String addDataName;
    /**
     * Decides whether jtfCard exists at all: when false it stays null, so every use of jtfCard
     * below is guarded by this flag.
     */
    private boolean hasQuantumCards;
    private Dimension dimensionLabel = null;
    private Dimension dimensionTextField = null;

    private CXComboBox jtfCard;
    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
    static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;
    static Category cat = Category.getInstance(AddDataColumnsRowPanel.class
            .getName());


    public AddDataColumnsRowPanel(String addData, boolean hasQuantumCards,
            Dimension dimensionTextField, Dimension dimensionLabel) {
        addDataName = addData;
        this.hasQuantumCards = hasQuantumCards;
        this.dimensionLabel = dimensionLabel;
        this.dimensionTextField = dimensionTextField;
        initComponents();

    }

    @SuppressWarnings("unused")
	private void initComponents() {

        setLayout(new GridBagLayout());
        // Both numeric fields share this metadata: an unsigned value of at least 1, which is what
        // makes the parse in getValue and the checks in saveBack meaningful.
        CXComponentMetaData meta = new CXComponentMetaData();
        meta.setType(4);
        meta.setSigned(false);
        meta.setMinimumValue(1L);
        jlColumn = new JLabel();


        jtfLen = new CXTextField(meta);
        jtfColumn = new CXTextField(meta);

        jlColumn.setText(bundle.getString("AddData" + addDataName));
        jlColumn.setPreferredSize(dimensionLabel);
        jlColumn.setMinimumSize(dimensionLabel);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;


        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;


        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        this.add(jlColumn, gridBagConstraints);

        jtfColumn.setPreferredSize(dimensionTextField);
        jtfColumn.setMinimumSize(dimensionTextField);
        gridBagConstraints.gridx = 2;
        this.add(jtfColumn, gridBagConstraints);

        jtfLen.setPreferredSize(dimensionTextField);
        jtfLen.setMinimumSize(dimensionTextField);
        gridBagConstraints.gridx = 3;
        this.add(jtfLen, gridBagConstraints);
        
        // The card selector goes in grid column 1, between the label and the two number fields, so
        // the column fields keep positions 2 and 3 whether or not cards exist.
        if (hasQuantumCards) {
		jtfCard = new CXComboBox();
		jtfCard.setHighlightEdited(false);
		jtfCard.setEditable(false);
		jtfCard.setPreferredSize(dimensionTextField);
		jtfCard.setMinimumSize(dimensionTextField);
		gridBagConstraints.gridx = 1;	
		this.add(jtfCard, gridBagConstraints);

        }
    }

    /**
     * Needs fill to have run first, since qning and qningWrapper are only set there. It adds to
     * the list rather than replacing, so one call per row per save is expected.
     */
    public void saveBack() {
        // Only the length text is trimmed here; the begin-column text is parsed as it stands.
        int len = getValue(jtfLen.getUnformattedText().trim());
        
        int beginCol = getBeginColumn();
        int cardId = -1;
        AddData data = new AddData();
        data.setDataname(addDataName);
        boolean validAddData = false;
        // The column range counts only when both parts are present: begin at least 1 and length
        // above 0, with -1 standing for an empty field.
        if (beginCol >= 1 && len > 0) {
            data.setBegincolumn(beginCol);
            data.setColumnnum(len);
            validAddData = true;
        }
  
        // A selected card whose key parses to a number other than -1 also makes the entry worth
        // saving, even with both column fields empty.
        if (hasQuantumCards && jtfCard.getSelectedKey() != null) {
        	int selectedKey = -1;
			try {
				selectedKey = Integer.parseInt(jtfCard.getSelectedKey()
						+ "");
			} catch (NumberFormatException e) {
			}
			if (selectedKey != -1) {
				cardId = selectedKey;
				data.setCardId(cardId);
		        validAddData = true;
			} else {
				data.setCardId(null);
			}
        }

		// With cards the export pointer moves on the chosen card only; without a valid card
		// nothing is moved, even when the columns were saved.
		if (validAddData) {
			qning.getAddDataColumns().getAddData().add(data);

			if (hasQuantumCards) {
				if (cardId >= 0) {
					QuantumCard quantumCard = qningWrapper
							.getCard(cardId);
					if (quantumCard != null) {
						// The pointer only grows: begin 5 and length 3 give 8, so a stored 6
						// becomes 8 while a stored 10 stays 10.
						quantumCard.setFirstUnusedExportColumn(Math.max(quantumCard
								.getFirstUnusedExportColumn(), beginCol + len));
					}
				}
			} else {
				qning.setFirstUnusedExportColumn(Math.max(qning
						.getFirstUnusedExportColumn(), beginCol + len));
			}
		}
    }

    private int getBeginColumn() {
        int beginCol = getValue(jtfColumn.getUnformattedText());

        return beginCol;
    }

    /**
     * Returns -1 for null or empty text. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException, so this relies on the field metadata having kept the text numeric.
     */
    private int getValue(String value) {
        if (value == null || "".equals(value)) {
            return -1;
        }

        return Integer.parseInt(value);
    }

    /**
     * Runs the field-level checks of each part. The first failure is reported through the shared
     * exception handler, and focus goes to the begin-column field.
     */
    public boolean validate2ndLevel() {
        try {
            jtfColumn.validate2ndLevel();
            jtfLen.validate2ndLevel();
            if (hasQuantumCards)
            	jtfCard.validate2ndLevel();
            return true;
        } catch (Exception ex) {
            CXExceptionHandler.handleException(ex);
            jtfColumn.requestFocus();
            return false;
        }

    }

    public boolean validate3rdLevel(int reason) {
        String text1 = jtfColumn.getUnformattedText();
        String text2 = jtfLen.getUnformattedText();

        String message = null;
        // An all-empty row is accepted without a check. As soon as either field has text, both
        // texts plus the card key go to the shared export-column check, and any message it returns
        // blocks the row.
        if (!"".equals(text1) || !"".equals(text2)) {
            String card = null;
            if (hasQuantumCards) {
            	card = jtfCard.getSelectedKey() + "";
            }
			message = QuestioningCheck.checkExportColumns(text1, text2, "", "",
					card, bundle.getString("AddData" + addDataName));
            if (message != null) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                message,
                                CXResourceBundleEnumApp.questEditorI18N
                                        .getString("Error"), //$NON-NLS-1$
                                JOptionPane.ERROR_MESSAGE);

                jtfColumn.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Does nothing for a null questioning. Otherwise it keeps the questioning and wraps it for
     * later card lookups, then loads the row from the stored add-data entries.
     */
    public void fill(Questioning qning) {
        if (qning == null) {
            return;
        }


        qningWrapper = new QuestioningWrapper(qning);
        this.qning = qning;
        if (hasQuantumCards) {
			CXComboBoxModel model = QuestGuiHelper.getCardCBModel(qningWrapper,
					true, null);
			jtfCard.setModel(model);
			// Starts with no card selected; an entry loaded below may replace this selection.
			jtfCard.setSelectedItem(-1);
        }

        if (qning.getAddDataColumns() == null || qning.getAddDataColumns().getAddData() == null) {
        	return;
        }
        for (Iterator<AddData> addDataIt = qning.getAddDataColumns().getAddData().iterator(); addDataIt
                .hasNext();) {
			AddData addData = addDataIt.next();
            // Entries are matched by data name. If several match, each one overwrites the fields
            // in turn, so the last one in the list wins.
            if ((addData.getDataname()).equals(addDataName)) {
                // An entry without both begin column and length clears the two fields instead of
                // showing half a range.
                if (addData.getBegincolumn() == null || addData.getColumnnum() == null) {
					jtfColumn.setText("");
					jtfLen.setText("");
				} else {
					int beginCol = addData.getBegincolumn().intValue();
					try {
						jtfColumn.setFormattedObject(new Integer(beginCol));
					} catch (Exception exc) {
						cat
								.error("Export column value problem. " //$NON-NLS-1$
										+ exc);
					}
					jtfLen.setText(String.valueOf(addData.getColumnnum()));
				}
                if (hasQuantumCards && addData.getCardId() != null)
                	jtfCard.setSelectedItem(addData.getCardId());
            }
        }
    }
}
