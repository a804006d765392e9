package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningQuantumModel;
import de.dalvorio.mQuest.jaxb.questioning.AddDataColumns;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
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
 * AddDataColumnsPanel, panel to edit the export columns of the additional data
 */
public class AddDataColumnsPanel extends CXPanelForSkeleton implements ValidateableQuestioningPanel {
	private JLabel jlBeginColumn;
	private JLabel jlColumnNum;
	private Questioning qning;

	/** flag to decide if there are quantum cards to show */
	private boolean hasQuantumCards;

	/** dimension for text fields in table in this dialog */
	private final static Dimension DIMENSION_TEXTFIELD = new Dimension(80, 21);

	/** dimension for labels in table in this dialog */
	private final static Dimension DIMENSION_LABEL = new Dimension(120, 21);

	/** list of panels which represent one row each */
	private List<AddDataColumnsRowPanel> addDataRows = null;

    private JLabel jlCardHeader;

    private AbstractMainPanel mainPanel;

    static Category category = Category.getInstance(AddDataColumnsPanel.class.getName());

	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

    static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;

	/**
	 * constructor
	 *
	 * @param actualQuestioning questioning to store changes into
	 */
    public AddDataColumnsPanel(Questioning actualQuestioning, AbstractMainPanel main) {
        // Order matters: the quantum flag has to be known before initComponents builds the header
        // and rows, and fill needs the rows that initComponents creates.
        this.mainPanel = main;
		// check if quantum cards exist
		final String quantumCardExport = CXResourceBundleEnumCore.QuestCore.getString("quantum_card_export");
		// The card column appears only when "quantum_card_export" is exactly "true".
		if (quantumCardExport != null && quantumCardExport.equals("true"))
			hasQuantumCards = true;
		// create components
		initComponents();
		// fill panels from base questioning
		fill(actualQuestioning);
	}

	/**
	 * create components and their layout
	 */
	private void initComponents() {
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(null, bundle.getString("AddData"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD | Font.ITALIC, 12)));
		// head labels
		jlBeginColumn = new JLabel();
		jlColumnNum = new JLabel();
		// set empty
		JLabel jlEmpty = new JLabel();
		jlEmpty.setText("");
		jlEmpty.setPreferredSize(DIMENSION_LABEL);
		jlEmpty.setMinimumSize(DIMENSION_LABEL);
		// Row 0 is the header: an empty label at x 0, the optional card header at x 1, begin
		// column at x 2 and column count at x 3.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);
		add(jlEmpty, gridBagConstraints);
		// set beginn column label
		jlBeginColumn.setText(bundle.getString("BeginColumn"));
		jlBeginColumn.setPreferredSize(DIMENSION_TEXTFIELD);
		jlBeginColumn.setMinimumSize(DIMENSION_TEXTFIELD);
		// The same constraints object is reused, so gridy, anchor and insets carry over and only
		// gridx changes.
		gridBagConstraints.gridx = 2;
		add(jlBeginColumn, gridBagConstraints);
		// set column num label
		jlColumnNum.setText(bundle.getString("ColumnNumAbbreviation"));
		jlColumnNum.setPreferredSize(DIMENSION_TEXTFIELD);
		jlColumnNum.setMinimumSize(DIMENSION_TEXTFIELD);
		gridBagConstraints.gridx = 3;
		add(jlColumnNum, gridBagConstraints);
		// card name is only necessary if there exist quantum cards
		if (hasQuantumCards) {
			// create Header
			jlCardHeader = new JLabel();
			jlCardHeader.setPreferredSize(DIMENSION_TEXTFIELD);
			jlCardHeader.setMinimumSize(DIMENSION_TEXTFIELD);
			jlCardHeader.setText(bundle.getString("QuantumCardName"));
			gridBagConstraints.gridx = 1;
			add(jlCardHeader, gridBagConstraints);
		}
		// add panel for each class variable
		addDataRows = new ArrayList<AddDataColumnsRowPanel>();
		// One row per ADD_DATA_NAMES entry, placed at gridy i + 1 below the header and spanning
		// five grid columns.
		for (int i = 0; i < QuestioningQuantumModel.ADD_DATA_NAMES.length; i++) {
			AddDataColumnsRowPanel addDataRow = new AddDataColumnsRowPanel(QuestioningQuantumModel.ADD_DATA_NAMES[i], hasQuantumCards,
					DIMENSION_TEXTFIELD, DIMENSION_LABEL);
			addDataRows.add(addDataRow);
			// add
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = i + 1;
			gridBagConstraints.gridwidth = 5;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.insets = new Insets(0, 0, 0, 0);
			add(addDataRow, gridBagConstraints);
		}
    }

	/**
	 * validate all 3rd level rules and stop on first fail
	 *
	 * @param async the reason of the validation call
	 * @return true if everything is fine, false otherwise
	 */
	@Override
	public boolean validate3rdLevel(int async) {
		// first we validate 2nd level
		for (AddDataColumnsRowPanel addDataRow : addDataRows) {
			// Every row must pass the 2nd-level check before any 3rd-level rule runs, and the
			// first failure stops the whole validation.
			if (!addDataRow.validate2ndLevel())
				return false;
		}
		// then all 3rd level rules
		for (AddDataColumnsRowPanel addDataRow : addDataRows) {
			if (!addDataRow.validate3rdLevel(async))
				return false;
		}

		return true;
	}


    @Override
    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
        // The command arrives either as an ActionEvent or as an object whose toString is the
        // command; a null command leaves validationOK true, so the dialog closes.
        String cmd = null;
        if (actionCommand != null) {
            if (actionCommand instanceof ActionEvent)
                cmd = ((ActionEvent) actionCommand).getActionCommand();
            else
                cmd = actionCommand.toString();
        }

        boolean validationOK = true;

        if (cmd != null) {
            // Close and cancel both validate and save back; any other command goes straight to
            // closing.
            if (cmd.equals("cmd.close") || cmd.equals("cmd.cancel")) {
                validationOK = validate3rdLevel(0);
                if (!validationOK) {
                    if (category.isDebugEnabled()) {
                        category.debug("validation export columns add Data FAILED, not save back content");
                    }
                } else {
                    if (category.isDebugEnabled()) {
                        category.debug("validation export columns add Data OK, save back content");
                    }
                    saveBack();
                }
            }
        }

        // If validation fails, the dialog stays open; otherwise the main panel is refreshed before
        // the dialog is hidden and disposed.
        if (validationOK) {
            mainPanel.updateContentOfSelectedPropertyTab();
            dlg.setVisible(false);
            dlg.dispose();
        }
    }



	/**
	 * method which stores the changes back to the questioning
	 */
	@Override
	public void saveBack() {
		// fill must already have received a non-null questioning; existing entries are cleared so
		// the list holds only what the rows write now.
		AddDataColumns columns = this.qning.getAddDataColumns();
		if (null == columns) {
			columns = new AddDataColumns();
			this.qning.setAddDataColumns(columns);
		} else {
			columns.getAddData().clear();
		}
		for (AddDataColumnsRowPanel addDataRow : addDataRows) {
			addDataRow.saveBack();
		}
	}

	/**
	 * method which fills the panels from the questioning
	 *
	 * @param qning questioning to display in this panel
	 */
	@Override
	public void fill(Questioning qning) {
		// A null questioning is ignored, and the previous questioning and row contents stay as
		// they are.
		if (qning == null) {
			return;
		}
		this.qning = qning;
		// tell each subpanel of array to fill itself
		for (AddDataColumnsRowPanel addDataRow : addDataRows) {
			addDataRow.fill(qning);
		}
	}

}
