/*
 * Swing panel that assigns export column ranges (a begin column and a width) to additional data,
 * global variables and questions of a questioning, or deletes those ranges again. A resource flag
 * read once in the constructor picks card mode: with cards, work is limited to the card chosen in
 * a nested card panel; without cards, the whole questioning is laid out from its stored first
 * unused column. Each button handler first calls saveBack so the card panel's edits reach the
 * model, then reads through the QuestioningWrapper built in fill. It changes the JAXB objects in
 * place and asks the main panel to refresh the selected property tab. The constructor calls fill,
 * so the wrapper exists before any button can fire, as long as the model's questioning is not
 * null.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.mQuest.j2se.questioninghelper.AddDataWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.GlobalvarWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningQuantumModel;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.AddData;
import de.dalvorio.mQuest.jaxb.questioning.AddDataColumns;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.Globalvars;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCard;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class QuantumExportPanel extends CXPanelForSkeleton implements ValidateableQuestioningPanel{
	
	/**
	 * The one-line size is used without cards; the taller size is used in card mode, where the
	 * labels refer to the selected card.
	 */
	private static final Dimension BUTTON_SIZE = new Dimension(300, 21);
	private static final Dimension BUTTON_SIZE_TWO_LINES = new Dimension(300, 40);
	private MainPanel mainPanel;
	private Questioning qning;
	private QuestioningWrapper qningWrapper;
	
	private QuantumCardPanel quantumCardPanel = null;
	
	private JButton jbGenerateMissingExportColumns;
	private JButton jbDeleteQuantumMappings;
	private JPanel jpExportButtons;
	
	/**
	 * Set only in the constructor. It decides the labels, the layout and which generation path
	 * runs, and quantumCardPanel exists only while it is true.
	 */
	private boolean hasQuantumCards = false;
	
    static org.apache.log4j.Category category = org.apache.log4j.Category.getInstance(QuantumExportPanel.class.getName());
    /** Language bundle for internationalisation **/
    static ICXResourceBundleEnum i18nBundle = CXResourceBundleEnumApp.questEditorI18N;
    static ICXResourceBundleEnum validationBundle = CXResourceBundleEnumApp.questEditorValidation;
    static ICXResourceBundleEnum questCoreBundle = CXResourceBundleEnumCore.QuestCore;

	public QuantumExportPanel(MainPanel mainPanel) {
		super();
		this.mainPanel = mainPanel;
		// Only the exact string "true" turns card mode on; null or any other value leaves it off.
		// It must be read before initComponents, which branches on it.
		String hasQuantumCardsString = questCoreBundle.getString("quantum_card_export");
		if (hasQuantumCardsString != null && hasQuantumCardsString.equals("true"))
			hasQuantumCards = true;
		initComponents();
		// Runs after initComponents because fill passes the questioning on to quantumCardPanel,
		// which initComponents creates in card mode.
		fill(mainPanel.getModel().getQuestioning());
	}

	/** This method initialises all GUI components of this panel */
	private void initComponents() {
		setLayout(new java.awt.BorderLayout());
		jpExportButtons = new JPanel(new GridBagLayout());
		setBorder(new TitledBorder(null, i18nBundle.getString("QuantumMapping"),
						  TitledBorder.DEFAULT_JUSTIFICATION,
			TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 3, 12)));

		CXComponentMetaData cbMetaData = new CXComponentMetaData();
		cbMetaData.setNullable(false);
		
		jbGenerateMissingExportColumns = new JButton();
		if (hasQuantumCards) {
			jbGenerateMissingExportColumns.setPreferredSize(BUTTON_SIZE_TWO_LINES);
			jbGenerateMissingExportColumns.setText(i18nBundle.getString("GenerateMissingExportColumnsForSelectedCard"));
		} else {
			jbGenerateMissingExportColumns.setPreferredSize(BUTTON_SIZE);
			jbGenerateMissingExportColumns.setText(i18nBundle.getString("GenerateMissingExportColumns"));
		}
		jbGenerateMissingExportColumns.addActionListener(new java.awt.event.ActionListener() {
	               public void actionPerformed(java.awt.event.ActionEvent evt) {
	            	   jbGenerateExportColumnsPerformed();
	               }
		});
		jbGenerateMissingExportColumns.setEnabled(true);
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 0);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		jpExportButtons.add(jbGenerateMissingExportColumns, gridBagConstraints);

		jbDeleteQuantumMappings = new JButton();
		if (hasQuantumCards) {
			jbDeleteQuantumMappings.setPreferredSize(BUTTON_SIZE_TWO_LINES);
			jbDeleteQuantumMappings.setText(i18nBundle.getString("DeleteColumnMappingsForSelectedCard"));
		} else {
			jbDeleteQuantumMappings.setPreferredSize(BUTTON_SIZE);
			jbDeleteQuantumMappings.setText(i18nBundle.getString("DeleteColumnMappings"));
		}
		jbDeleteQuantumMappings.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jbDeleteQuantumMappingsPerformed();
			}
		});
		jbDeleteQuantumMappings.setEnabled(true);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 0);
		jpExportButtons.add(jbDeleteQuantumMappings, gridBagConstraints);

		// In card mode the card panel fills the center and the buttons sit above it; otherwise
		// only the button column is shown.
		if (hasQuantumCards) {
			// add the quantumCardPanel
			quantumCardPanel = new QuantumCardPanel();
			add(quantumCardPanel, java.awt.BorderLayout.CENTER);
		}
		add(jpExportButtons, java.awt.BorderLayout.NORTH);
	}
	
	private void jbDeleteQuantumMappingsPerformed() {
		saveBack();
		List<de.dalvorio.mQuest.j2se.questioninghelper.IQuantumColumn> quantumColumns = null;
		// -1 is passed as the card id when card mode is off, and below it also means every card
		// matches.
		int quantumCardId = -1;
		if (hasQuantumCards) {
			int cardId = quantumCardPanel.getSelectedCardId();
			if (cardId == -1) {
				showWarnMsg(i18nBundle.getString("quantum_mappings_select_before_delete_msg"));
				return;
			}
			quantumCardId = cardId;			
		} 
		quantumColumns = qningWrapper.getQuantumColumnsByQuantumCard(quantumCardId);
		// If the wrapper reports the id as unused, only an information message is shown and
		// nothing is changed; the card text is added only when a real card was chosen.
		if (!qningWrapper.isCardInUse(quantumCardId)) {
			String forCardText = "";
			if (quantumCardId != -1) {
				forCardText = i18nBundle.getString("quantum_mappings_for_card", new String[] {"" + quantumCardPanel.getSelectedCardId()});
			}
				
			String msg = i18nBundle.getString("QuantumNothingToDelete", new String[] {forCardText});
			JOptionPane.showMessageDialog(this, msg, i18nBundle.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String msg;
		
		if (quantumCardId ==  -1)	
			msg = i18nBundle.getString("DeleteAllColumnMappingsWarning");
		else
			msg = i18nBundle.getString("DeleteColumnMappingsWarning", new String[] {"" + quantumCardId});
						
		int dialogResult = showWarnDialog(msg);
		// Only OK_OPTION proceeds. Closing the dialog returns CLOSED_OPTION and aborts like
		// cancelling.
		if( dialogResult!= JOptionPane.OK_OPTION)
			return;
		
		// Clears the stored first unused column of each matching card, where -1 matches every
		// card. The questioning's own counter is then cleared whatever card was chosen.
		if (qningWrapper.getQuantumCards() != null) {
			for (QuantumCard card : qningWrapper.getQuantumCards()) {
				if (quantumCardId == -1 || quantumCardId == card.getId())
					card.setFirstUnusedExportColumn(null);
			}
		}
		qning.setFirstUnusedExportColumn(null);
		// A null column list ends the handler here, after the counters were already cleared, and
		// skips the tab refresh.
		if (quantumColumns == null)
			return;
		for (de.dalvorio.mQuest.j2se.questioninghelper.IQuantumColumn quantumColumn : quantumColumns) {
			quantumColumn.deleteQuantumMapping();
		}
		mainPanel.updateContentOfSelectedPropertyTab();
	} 

	private void jbGenerateExportColumnsPerformed() {
		saveBack();
		// overwrite stays false in this handler, so the generators only fill items that have no
		// columns yet, and their overwrite confirmations are not reached from here.
		boolean overwrite = false;
		boolean somethingDone = false;
		String forCardText = "";
		if (hasQuantumCards) {
			if (quantumCardPanel.getSelectedCardId() == -1) {
				showWarnMsg(i18nBundle.getString("quantum_mappings_select_before_generate_msg"));
				return;
			}
			forCardText = i18nBundle.getString("quantum_mappings_for_card", new String[] {"" + quantumCardPanel.getSelectedCardId()});
			somethingDone = generateColumnsWithCards(overwrite);
		} else {
			somethingDone = generateColumnsWithoutCards(overwrite);
		}
		if (somethingDone) {
			showInfoDialog(i18nBundle.getString("quantum_mappings_generated_msg", new String[] {forCardText}));
		} else {
			showWarnMsg(i18nBundle.getString("quantum_mappings_not_generated_msg", new String[] {forCardText}));
		}
		// Without cards the hosting dialog closes after one run; in card mode it stays open so
		// another card can be chosen.
		if (!hasQuantumCards) {
			getCXDialogSkeleton().setVisible(false);
			getCXDialogSkeleton().dispose();
		}	
	}

	/**
	 * @param overwrite
	 * @return true if something is generated
	 */
	private boolean generateColumnsWithCards(boolean overwrite) {
		// Reads the selection again. If the wrapper finds no card for the id, false is returned
		// and the tab is not refreshed.
		boolean somethingDone = false;
		int selectedCardId = quantumCardPanel.getSelectedCardId();
		if (selectedCardId == -1) 
			return false;
		QuantumCard selectedCard = qningWrapper.getCard(selectedCardId);
		if (selectedCard != null) {
			somethingDone = generateColumnsForCard(qningWrapper, selectedCard, overwrite, true);
			mainPanel.updateContentOfSelectedPropertyTab();
		}
		return somethingDone;
	}

	/**
	 * Lays out one card by advancing a single column counter through additional data, then global
	 * variables, then questions. The counter starts at the card's first unused column and is
	 * raised to at least 10. For example, a new card starts at 10; an "Interviewer" entry takes 10
	 * to 39, and a following global variable takes 40 to 294.
	 */
	private boolean generateColumnsForCard(QuestioningWrapper qningWrapper,
			QuantumCard quantumCard, boolean overwrite, boolean showMessage) {
		boolean somethingDone = false;
		int currentColumn = 10;
		
		if (!overwrite) {
			currentColumn = quantumCard.getFirstUnusedExportColumn();
		}
		// if not defined yet, start at column 10
		if (currentColumn < 10) {
			currentColumn = 10;
		}
		// After the clamp above the counter is at least 10, so the column test always holds here.
		// Only an explicit cancel aborts; any other result, including closing the dialog,
		// proceeds.
		if (showMessage && overwrite && currentColumn > 1) {
			int dialogResult = JOptionPane.showConfirmDialog(this,
					i18nBundle.getString("DeleteQuantumMappingsWarning", new String[0]), // msg
					i18nBundle.getString("Warning"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (dialogResult == JOptionPane.CANCEL_OPTION)
				return false;
		}
		
		// 1) Add data
		for (AddDataWrapper addDataWrapper : qningWrapper.getAddDataWrappersByQuantumCard(quantumCard.getId())) {
			AddData addData = addDataWrapper.getAddData();
			// Only an item with neither a begin column nor a width gets columns (unless
			// overwriting). An item with just one of them set is left alone and uses no columns.
			if (overwrite || (addData.getBegincolumn() == null && addData.getColumnnum() == null)) {
				// data not yet assigned or overwrite
				addData.setBegincolumn(currentColumn);
				if ("Interviewer".equals(addData.getDataname())) {
					addData.setColumnnum(30);
					currentColumn += 30;
				} else if ("Canceled".equals(addData.getDataname())){
					addData.setColumnnum(1);
					currentColumn++;
				} else {
					addData.setColumnnum(25);
					currentColumn += 25;
				}
				somethingDone = true;
			}
		}
		// 2) Global Variables, 255 characters each
		for (GlobalvarWrapper gvWrapper : qningWrapper.getGlobalVarWrappersByQuantumCard(quantumCard.getId())) {
			Globalvar gv = gvWrapper.getGlobalvar(); 
			if (overwrite || (gv.getBegincolumn() == null && gv.getColumnnum() == null)) {
				gv.setBegincolumn(currentColumn);
				gv.setColumnnum(255);
				currentColumn += 255;
				gv.setAuxnum(null);
				gv.setAuxcolumn(null);
				somethingDone = true;
			}
		}
		
		// 3) Questions
		for (QuestionWrapper questWrap : qningWrapper.getQuestWrappersByQuantumCard(quantumCard.getId())) {
			Question actQuest = questWrap.getQuestion();
			if (actQuest.getPrecision() == null) {
				// precision not yet set
				if (QuestionType.matchType(actQuest.getType()) == 4) {
					actQuest.setPrecision(16);
				} else {
					// other types may have columns up to 255 characters
					actQuest.setPrecision(255);
				}
			}

			// A length of zero or less means the question gets no column and the counter does not
			// move.
			int minLength = questWrap.getMinColLength(); 
			if (minLength > 0) {
				// Aborts with an error once the counter has passed 1000000. Assignments already
				// made in this run stay on the objects, but the card's first unused column is not
				// stored.
				if (currentColumn > 1000000) {
					int extId = QuestioningXMLHelper.getExtern4InternId(mainPanel.getModel().getIdPositionMap(), actQuest.getId());
					String message = CXResourceBundleEnumApp.QuestCoreI18N.getString("begin_column_error_of_Question", 
							String.valueOf(1000000), String.valueOf(extId));
					showErrorDialog(message);
					return false;
				}
				// question has no columns assigned or overwrite
				if (overwrite || (actQuest.getBegincolumn() == null && actQuest.getColumnnum() == null)) {
					// check for card-overlaps
					int currentCard = (currentColumn-1) / 1000;
					int nextCard = (currentColumn + minLength-1) / 1000;
					if (currentCard != nextCard) {
						// this question would overlap a card, start a new one
						currentColumn = nextCard * 1000 + 10;
					}
					actQuest.setBegincolumn(currentColumn);
					actQuest.setColumnnum(minLength);
					currentColumn += minLength;
					actQuest.setAuxnum(null);
					actQuest.setAuxcolumn(null);
					somethingDone = true;
				}
			}
		}
		// Stored even when nothing was assigned, so the next run continues from here.
		quantumCard.setFirstUnusedExportColumn(currentColumn);
		return somethingDone;
	}

	private boolean generateColumnsWithoutCards(boolean overwrite) {
		boolean somethingDone = false;
		//check if we have used export columns
		int currentColumn = qning.getFirstUnusedExportColumn();
		if ((overwrite && currentColumn > 1)) {
			int dialogResult = JOptionPane.showConfirmDialog(this,
					CXResourceBundleEnumApp.questEditorI18N.getString("GenerateAllExportColumnsWarning"), // msg
					CXResourceBundleEnumApp.questEditorI18N.getString("Warning"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (dialogResult == JOptionPane.CANCEL_OPTION)
				return false;
		}
		// we start with first free column
		if (currentColumn < 1 || overwrite)
			currentColumn = 1;
		AddDataColumns addDataColumns = qning.getAddDataColumns();
		// Creates the container if it is missing, so new entries appended below become part of the
		// questioning.
		if (addDataColumns == null) {
			addDataColumns = new AddDataColumns();
	        qning.setAddDataColumns(addDataColumns);
		}
		List<AddData> addDataColumnsList = addDataColumns.getAddData();
		// Indexes the existing entries by data name. With duplicate names the later entry wins and
		// the earlier one is never assigned, and names must not be null because Hashtable rejects
		// null keys.
		Hashtable<String, AddData> addDataHash = new Hashtable<String, AddData>();
		// fill addDataColumnsList into addDataHash
		for (AddData addData : addDataColumnsList) {
			addDataHash.put(addData.getDataname(), addData);
		}
		// 1) Add data
		String[] addDataStrings = QuestioningQuantumModel.ADD_DATA_NAMES;
		// Each name in ADD_DATA_NAMES gets an entry, and missing ones are appended. Columns are
		// handed out in the order of that array, not in the order of the existing list.
		for (int i = 0; i < addDataStrings.length; i++) {
			AddData addData;
			// create all addData for XML
			if (!addDataHash.containsKey(addDataStrings[i])) {
				addData = new AddData();
				addData.setDataname(addDataStrings[i]);
				addDataColumns.getAddData().add(addData);
			} else {
				addData = addDataHash.get(addDataStrings[i]);
			}
			// data not yet assigned or overwrite
			// assign the next columns for the AddData
			if (overwrite || (addData.getBegincolumn() == null && addData.getColumnnum() == null)) {
				addData.setBegincolumn(currentColumn);
				if ("Interviewer".equals(addData.getDataname())) {
					addData.setColumnnum(30);
					currentColumn += 30;
				} else if ("Canceled".equals(addData.getDataname())) {
					addData.setColumnnum(1);
					currentColumn++;
				} else {
					addData.setColumnnum(25);
					currentColumn += 25;
				}
				somethingDone = true;
			}
		}
		// 2) Global Variables, 255 characters each
		Globalvars gvars = qning.getGlobalvars();
		if (gvars != null) {
			for (Globalvar gv : gvars.getGlobalvar()) {
				if (overwrite || (gv.getBegincolumn() == null && gv.getColumnnum() == null)) {
					gv.setBegincolumn(currentColumn);
					gv.setColumnnum(255);
					currentColumn += 255;
					gv.setAuxnum(null);
					gv.setAuxcolumn(null);
					somethingDone = true;
				}
			}
		}
		
		/* 3) Questions, those without export columns first. Columns used inside
		 *    a looped chapter are reserved once per loop iteration.
		 */
		// for loops
		Chapter actLoopChapter = null;
		// Tracking for looped chapters: firstLoopColumn -1 means no range is open yet, and
		// lastLoopColumn is the column after the last question placed in the current looped
		// chapter.
		int lastLoopColumn = 0;
		int firstLoopColumn = -1;
		int loopOffset = 0;
		
		List<QuestionWrapper> questWrappers = qningWrapper.getQuestWrappers();
		// Puts questions without export columns before those that have them. Collections.sort is
		// stable, so each group keeps its order.
		Collections.sort(questWrappers, new Comparator<QuestionWrapper>() {
			public int compare(QuestionWrapper o1, QuestionWrapper o2) {
				if (o1.hasExportColumns() && o2.hasExportColumns())
					return 0; // keep order for questions with export columns
				if (!o1.hasExportColumns() && !o2.hasExportColumns())
					return 0; // keep order for questions without export columns
				// sort questions without export columns to the begin
				if (o1.hasExportColumns())
					return 1;
				if (o2.hasExportColumns())
					return -1;
				return 0;
			}
		});
		for (QuestionWrapper questWrap : questWrappers) {
			Question actQuest = questWrap.getQuestion();
			if (actQuest.getPrecision() == null) {
				// precision not yet set
				if (QuestionType.matchType(actQuest.getType()) == 4) {
					actQuest.setPrecision(16);
				} else {
					// other types may have columns up to 255 characters
					actQuest.setPrecision(255);
				}
			}

			int minLength = questWrap.getMinColLength(); 
			if (minLength > 0) {
				if (currentColumn > 1000000) {
					int extId = QuestioningXMLHelper.getExtern4InternId(mainPanel.getModel().getIdPositionMap(), actQuest.getId());
					String message = CXResourceBundleEnumApp.QuestCoreI18N.getString("begin_column_error_of_Question", 
							String.valueOf(1000000), String.valueOf(extId));
					showErrorDialog(message);
					return false;
				}
				// question has no columns assigned or overwrite
				if (overwrite || (actQuest.getBegincolumn() == null && actQuest.getColumnnum() == null)) {
					Chapter chapterWithLoops = questWrap.getParentChapterThatHasLoops();
					// When the looped chapter ends or changes, the columns one pass used are
					// reserved for the remaining passes. Example: 3 loops and a range from 100 to
					// 150 give an offset of 50, so the counter jumps from 150 by 50*2 to 250.
					if (actLoopChapter != null) {
						if (chapterWithLoops == null ||
								chapterWithLoops.getId() != actLoopChapter.getId()) {
							// for loops, when the chapter changes, count the used columns per iteration
							int loopCount = actLoopChapter.getLoops().getLoop().size();
							loopOffset = lastLoopColumn - firstLoopColumn;
							currentColumn += loopOffset * (loopCount - 1);
							firstLoopColumn = -1;
							actLoopChapter = chapterWithLoops;
						}
					}
					// Opens a new range at the current column if none is open, and pushes its end
					// forward with each question placed in a looped chapter.
					if (chapterWithLoops != null) {
						if (firstLoopColumn == -1)
							firstLoopColumn = currentColumn;
						lastLoopColumn = currentColumn + minLength;
						actLoopChapter = chapterWithLoops;
					}
					actQuest.setBegincolumn(currentColumn);
					actQuest.setColumnnum(minLength);
					currentColumn += minLength;
					actQuest.setAuxnum(null);
					actQuest.setAuxcolumn(null);
					somethingDone = true;
				}
			}
		}
		// Reserves the remaining passes for a looped chapter that is still open after the last
		// question. If no looped chapter was seen, nothing is added.
		loopOffset = lastLoopColumn - firstLoopColumn;
		// add still needed columns for last for loop
		if (actLoopChapter != null) {
			int loopCount = actLoopChapter.getLoops().getLoop().size();
			currentColumn += loopOffset * (loopCount - 1);
		}
		
		// Rebuilds the wrapper and the card panel from the questioning that was just updated,
		// before the tab refresh and the counter update.
		fill(qning);
		mainPanel.updateContentOfSelectedPropertyTab();
		for (QuestionWrapper qw : questWrappers) {
			// The stored first unused column only grows. It becomes the largest of its current
			// value, every question's first unused column and the column after the reserved loop passes.
			qning.setFirstUnusedExportColumn(Math.max(qning.getFirstUnusedExportColumn(), qw.getFirstUnusedColumn()));
		}
		qning.setFirstUnusedExportColumn(Math.max(qning.getFirstUnusedExportColumn(), currentColumn));
		return somethingDone;
	}

	@Override
	protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
		saveBack();
		mainPanel.updateContentOfSelectedPropertyTab();
		dlg.setVisible(false);
		dlg.dispose();
	}

	@Override
	public void saveBack() {
		if (hasQuantumCards)
			quantumCardPanel.saveBack();
	}

	@Override
	public void fill(Questioning qning) {
		if (qning == null)
			return;
		this.qning = qning;
		qningWrapper = new QuestioningWrapper(this.qning);
		if (hasQuantumCards)
			quantumCardPanel.fill(qning);
	}
	
	private void showErrorDialog(String message) {
		JOptionPane.showMessageDialog(this, message,
				i18nBundle.getString("Error"),
				JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Returns the raw JOptionPane result; callers compare it with OK_OPTION or CANCEL_OPTION
	 * themselves.
	 */
	private int showWarnDialog(String msg) {
		return JOptionPane.showConfirmDialog(this, 
				msg, // msg
				i18nBundle.getString("Warning"), 
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
	}

	private void showWarnMsg(String msg) {
		JOptionPane.showMessageDialog(this, msg, i18nBundle.getString("Warning"), JOptionPane.WARNING_MESSAGE);
	}

	private void showInfoDialog(String msg) {
		JOptionPane.showMessageDialog(this, msg, i18nBundle.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	@Override
	public boolean validate3rdLevel(int reason) {
		if (hasQuantumCards)
			return quantumCardPanel.validate3rdLevel(reason);
		return true;
	}

}
