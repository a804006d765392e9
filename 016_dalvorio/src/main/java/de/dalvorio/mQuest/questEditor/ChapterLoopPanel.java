/*
 * Shows and edits the loops of one chapter in a table, and checks them against the rest of the
 * questionnaire. fill() must run before anything else, because it stores the questionnaire, the
 * chapter and a wrapper that every later action reads, and it installs the combo box, check box
 * and validation cell editors and renderers. The inner actions class adds, removes and reorders
 * loops by changing the chapter's loop list directly. When a consistency check fails or the user
 * declines, it rolls the change back, and after a change it notifies the main panel, the tree
 * callback and the update callback. validate3rdLevel checks suffixes, loop texts and
 * suffix/varname clashes across all loop chapters.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ContextReferenceChecker;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MaxIdReachedException;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ImageLoader;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;
import de.dalvorio.mQuest.questEditor.generic.CheckBoxTableCellRenderer;
import de.dalvorio.mQuest.questEditor.generic.ISimpleTableEditorActions;
import de.dalvorio.mQuest.questEditor.generic.SimpleTableEditor;
import de.dalvorio.mQuest.questEditor.validation.VarnameValidator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

/**
 * Displays and edites the loops (one to many) at the subchapter level
 * 
 */
public class ChapterLoopPanel extends JPanel implements ValidateableChapterPanel, IUpdateChapterPropertiesPanel {

	private static final long serialVersionUID = 1L;
	static Logger logger = Logger.getLogger(ChapterLoopPanel.class);

	private Chapter chapter = null;
	private SimpleTableEditor tableEditor;
	private IdFactory idFactory;
	private Questioning qning;
	private QuestioningWrapper qningWrapper;
	/**
	 * Child count given to fill(); it builds the M-out-of-N choices and is passed again when
	 * fill() is rerun after a declined reset.
	 */
	private int childCount;
	/**
	 * Last M-out-of-N value other than -1 seen on the selected loop; it is written back when the
	 * user refuses to drop the option.
	 */
	private int rememberCount;
	private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	private static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;
	private final AbstractMainPanel mainPanel;
	private IRefreshQuestionNavigationTree refreshTreeCallback;
	private final IUpdateChapterPropertiesPanel updateCallback;
	/**
	 * True only when the core bundle value "quantum_card_export" is exactly "true"; when set,
	 * add() leaves the first unused export column alone.
	 */
	private boolean hasQuantumCards = false;

	public ChapterLoopPanel(AbstractMainPanel mainPanel, IdFactory idFactory,
			IUpdateChapterPropertiesPanel updateCallback) {
		this.mainPanel = mainPanel;
		this.idFactory = idFactory;
		this.updateCallback = updateCallback;
		String quantumCards = CXResourceBundleEnumCore.QuestCore
				.getString("quantum_card_export");
		if (quantumCards != null && quantumCards.equals("true")) {
			this.hasQuantumCards = true;
		}
		// Runs last so that tableEditor exists before any fill() call uses it.
		initComponents();
	}

	/**
	 * initialise tablemodel and editor
	 */
	private void initComponents() {
		setLayout(new GridBagLayout());

		tableEditor = new SimpleTableEditor(new LoopTableEditorActions(), null, true);

		GridBagConstraints constraints = new GridBagConstraints();

		// A single cell that stretches both ways, so the table editor takes up the whole panel.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 0;

		add(tableEditor, constraints);
	}

	/**
	 * fill gui with data
	 */
	public void fill(Questioning qning, Chapter chapter, int childCount) {
		// Each call builds a fresh wrapper and table model, so editors and renderers are installed
		// again for the new model's column positions.
		this.qning = qning;
		this.qningWrapper = new QuestioningWrapper(qning);
		this.chapter = chapter;
		this.childCount = childCount;

		int col;
		ChapterLoopTableModel model = new ChapterLoopTableModel(qning, chapter, mainPanel);
		tableEditor.setTableModel(model);
		// A negative position means the column is not active, and then its combo editor and
		// renderer are not installed.
		col = model.getAbsolutColPositionIfActive(ChapterLoopTableModel.LoopColumns.M_OUT_OF_N);
		if (col >= 0) {
			// rememberCount: value of combobox out of N before it get the value
			// "no selection".
			CXComboBoxModel cbModel = ChapterHelper.getChildNumberComboBoxModel(childCount);
			ComboBoxTableCellEditor cbEditor = new ComboBoxTableCellEditor(cbModel);
			// After each finished edit of the M-out-of-N cell, the value is checked for -1 so the
			// user can confirm or undo dropping the option.
			cbEditor.addCellEditorListener(new CellEditorListener() {
				public void editingStopped(ChangeEvent e) {
					ChapterLoopPanel.this.cbMOutOfNActionPerformed();
				}

				public void editingCanceled(ChangeEvent e) {
					// nothing to do here
				}
			});
			tableEditor.setTableCellEditor(col, cbEditor);
			// The renderer gets its own combo model, built the same way, rather than sharing the
			// editor's instance.
			CXComboBoxModel cbRenderModel = ChapterHelper.getChildNumberComboBoxModel(childCount);
			ComboBoxTableCellRenderer renderer = new ComboBoxTableCellRenderer(cbRenderModel);
			tableEditor.setTableCellRenderer(col, renderer);
		}
		col = model.getAbsolutColPositionIfActive(ChapterLoopTableModel.LoopColumns.CHAPTER_PERMUTATION);
		if (col >= 0) {
			CXComboBoxModel cbModel = ChapterHelper.getChapterPermutationComboBoxModel();
			ComboBoxTableCellEditor cbEditor = new ComboBoxTableCellEditor(cbModel);
			tableEditor.setTableCellEditor(col, cbEditor);
			CXComboBoxModel cbRenderModel = ChapterHelper.getChapterPermutationComboBoxModel();
			ComboBoxTableCellRenderer renderer = new ComboBoxTableCellRenderer(cbRenderModel);
			tableEditor.setTableCellRenderer(col, renderer);
		}

		// The chapter overview, required and complete columns are drawn as check boxes.
		int chapteroverviewCol = model.getAbsolutColPositionIfActive(ChapterLoopTableModel.LoopColumns.CHAPTEROVERVIEW);
		CheckBoxTableCellRenderer chapteroverviewRenderer = new CheckBoxTableCellRenderer();
		tableEditor.setTableCellRenderer(chapteroverviewCol, chapteroverviewRenderer);
		int requiredCol = model.getAbsolutColPositionIfActive(ChapterLoopTableModel.LoopColumns.REQUIRED);
		CheckBoxTableCellRenderer requiredRenderer = new CheckBoxTableCellRenderer();
		tableEditor.setTableCellRenderer(requiredCol, requiredRenderer);

		int completeCol = model.getAbsolutColPositionIfActive(ChapterLoopTableModel.LoopColumns.COMPLETE);
		CheckBoxTableCellRenderer completeRenderer = new CheckBoxTableCellRenderer();
		tableEditor.setTableCellRenderer(completeCol, completeRenderer);

		int idCol = model.getAbsolutColPositionIfActive(ChapterLoopTableModel.LoopColumns.ID);
		tableEditor.setColMaxWidth(idCol, 50);

		// Columns from the active count up to the total count get the validation renderer. For
		// example, with 5 active of 7 columns, columns 5 and 6 show loop text validation.
		for (int columnIndex = model.getActiveColCount(); columnIndex < model.getColumnCount(); columnIndex++) {
			tableEditor.setTableCellRenderer(columnIndex, new ValidationCellRenderer());
		}
	}

	/**
	 * Method opens dialog which asks user if he wants to delete the '-1 option
	 * out of N'. If user denies, the value of out of N will be reseted.
	 */
	@SuppressWarnings("unchecked")
	private void cbMOutOfNActionPerformed() {
		// The selected row picks the loop. The bounds check skips the whole step when nothing is
		// selected (row -1) or the row is past the list.
		int row = tableEditor.getSelectedRow();
		List loops = chapter.getLoops().getLoop();
		int currentLoopId = -1;
		Loop selectedLoop = null;

		if (loops.size() > row && row > -1) {
			selectedLoop = (Loop) loops.get(row);
			currentLoopId = selectedLoop.getId();
			// out of N value -1 represents 'no selection'
			int selectedKey = selectedLoop.getCount();
			ChapterWrapper cw = new ChapterWrapper(qningWrapper, chapter);

			// checkRequiredOption with false only asks whether the -1 choice affects a required
			// option. After the user confirms, the same call with true is made to apply it.
			if (selectedKey == -1 && cw.checkRequiredOption(1, false, currentLoopId)) {
				int option = JOptionPane.showConfirmDialog(this, bundle.getString("remove_option_m_out_of_n"), bundle
						.getString("Warning"), JOptionPane.YES_NO_OPTION);
				if (option == JOptionPane.YES_OPTION) {
					cw.checkRequiredOption(1, true, currentLoopId);
				} else {
					// On refusal the previous count is restored, and fill() rebuilds the table so
					// the cell shows it again.
					selectedLoop.setCount(rememberCount);
					fill(qning, chapter, childCount);
				}
			}
			// Only real values are remembered, so a later -1 can still be undone to the last real
			// choice.
			if (selectedLoop.getCount().intValue() != -1) {
				rememberCount = selectedLoop.getCount();
			}
		}
	}

	public void saveBack() {
		// nothing to do here
	}

	@SuppressWarnings("unchecked")
	public boolean validate3rdLevel(int reason) {

		if (this.chapter != null && this.chapter.getLoops() != null) {
			// Ends any open cell edit first so the value being typed is part of what gets checked.
			tableEditor.stopEditing();

			// Requires the main panel to be a MainPanel; its model supplies the id maps and the
			// data for text validation.
			MQFModel mqfModel = ((MainPanel) mainPanel).getModel();

			Hashtable questionIdMap = mqfModel.getIdPositionMap();
			Hashtable answerIdMap = mqfModel.getAnswIdPositionMap();

			List<Loop> loop = this.chapter.getLoops().getLoop();
			int loopCount = loop.size();
			for (int i = 0; i < loopCount; i++) {
				String varname1 = loop.get(i).getVarnamesuffix();
				// Test 1. Wrong varnamesuffix?
				if (varname1.length() > validationBundle.getBundle().getIntOrDefaultWithoutException(
						"ChapterLoopPanel.suffix.maxLength", 8)) {
					tableEditor.setSelectedRow(i);
					JOptionPane.showMessageDialog(this, bundle.getString("Error_loop_varname_too_long"), bundle
							.getString("Error_loop_varname_too_long_title"), JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// Uses find(), so the check passes as soon as the built expression matches
				// somewhere in the suffix.
				Pattern p = Pattern.compile(ExpressionHelper.getRegExp4VarDef("([a-zA-Z0-9]+)"));
				Matcher m = p.matcher(varname1);
				if (!m.find()) {
					tableEditor.setSelectedRow(i);
					JOptionPane.showMessageDialog(this, bundle.getString("incorrect_varname_prefix"), bundle
							.getString("Error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// Test 2. Unique varnamesuffix?
				for (int j = 0; j < loopCount; j++) {
					String varname2 = loop.get(j).getVarnamesuffix();
					if (i != j) {
						if (varname1.equals(varname2)) {
							tableEditor.setSelectedRow(i);
							JOptionPane.showMessageDialog(this, bundle.getString("Error_loop_varname_not_unique"),
									bundle.getString("Error_loop_varname_not_unique_title"), JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}

				// Test 3. Unique use of refLoopname values.
				if (!QuestioningCheck.checkUniqueLoopName(this.chapter)) {
					JOptionPane.showMessageDialog(this, bundle.getString("Error_loop_i18n_not_unique"), bundle
							.getString("Error"), JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					// Test 4. Wrong i18n text?
					List<I18Ntext> i18nLoopNames = loop.get(i).getI18Ntext();
					for (I18Ntext i18nLoopName : i18nLoopNames) {
						String loopName = i18nLoopName.getContent();
						// Ids in the text are replaced using the question and answer position maps
						// before the text is validated.
						loopName = ExpressionHelper.replaceIdsInText(loopName, questionIdMap, answerIdMap, false, false);
						String validationMessage = validateLoopText(loopName, mqfModel);
						if (validationMessage != null) {
							tableEditor.setSelectedRow(i);
							JOptionPane.showMessageDialog(this, validationMessage, bundle.getString("Error"),
									JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}

			}
			// Checking that none of the pair of loop varname
			// suffix of any chapter loop and question varname is same.
			LoopChapterValidationData loopValidationData = initialiseMapsForLoopVarnameSuffixeAndQnVarnameCheck();
			ChapterWrapper cw = new ChapterWrapper(this.qningWrapper, this.chapter);
			for (QuestionnaireElement element : cw.getAllChildElements()) {
				// Type 1 elements are questions, as the cast below shows.
				if (element.getType() == 1) {
					Question question = (Question) element.getUserObject();
					VarnameValidator vanValidator = new VarnameValidator();
					String loopSuffix = vanValidator
							.getLoopSuffixIfLoopVarnameSuffixAndQnVarnameIsNotUnique(question.getVarname(),
									this.chapter.getId(), loopValidationData.loopVarnameSuffixesOfChapters,
									loopValidationData.questionVarnamesOfLoopChapters);
					if (loopSuffix != null) {
						JOptionPane.showMessageDialog(this, bundle.getString("Error_loop_and_qn_varname_not_unique",
								loopSuffix, question.getVarname()), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
		}
		return true;

	}

	/**
	 * Wrapper class to hold the maps of varname suffixes and question varnames
	 * of ALL the chapters of the questionnaire which can represent a loop chapter
	 * 
	 *
	 */
	private class LoopChapterValidationData {
		/**
		 * Chapter id mapped to the loop varname suffixes of that chapter.
		 */
		private Map<Integer, Set<String>> loopVarnameSuffixesOfChapters;
		/**
		 * Chapter id mapped to the question varnames in that chapter, excluding the question type
		 * the builder skips.
		 */
		private Map<Integer, Set<String>> questionVarnamesOfLoopChapters;

		LoopChapterValidationData(Map<Integer, Set<String>> loopVarnameSuffixesOfChapters,
				Map<Integer, Set<String>> questionVarnamesOfLoopChapters) {
			this.loopVarnameSuffixesOfChapters = loopVarnameSuffixesOfChapters;
			this.questionVarnamesOfLoopChapters = questionVarnamesOfLoopChapters;
		}
	}

	/**
	 * For every chapter that has loops, builds a map of key as chapter id and values as the set of loop varname
	 * suffixes, and a map of key as chapter id and values as the set of question varnames (expression questions
	 * excluded) from that chapter.
	 * 
	 * @return an instance of the wrapper class which hold the maps
	 */
	@SuppressWarnings("unchecked")
	private LoopChapterValidationData initialiseMapsForLoopVarnameSuffixeAndQnVarnameCheck() {
		// Walks every element of the questionnaire wrapper and keeps only chapters (type 2) with a
		// loop list. For each one it collects its child questions' varnames, skipping those whose
		// type matches 5, and its loop suffixes, both keyed by the chapter id. Chapters without
		// loops get no entry in either map.
		VarnameValidator varnameValidator = new VarnameValidator();
		Hashtable<Integer, QuestionnaireElement> elementHashtable = this.qningWrapper.getElementHashtable();
		Map<Integer, Set<String>> loopVarnameSuffixesOfChapters = new HashMap<Integer, Set<String>>();
		Map<Integer, Set<String>> questionVarnamesOfLoopChapters = new HashMap<Integer, Set<String>>();
		for (int key : elementHashtable.keySet()) {
			QuestionnaireElement questionnaireElement = elementHashtable.get(key);
			if (questionnaireElement.getType() == 2) {
				Chapter chapter = (Chapter) questionnaireElement.getUserObject();
				if (chapter.getLoops() != null) {
					ChapterWrapper chapterWrapper = new ChapterWrapper(this.qningWrapper, chapter);
					List<QuestionnaireElement> allChildElements = chapterWrapper.getAllChildElements();
					Set<String> qnVarnames = new HashSet<String>();
					for (QuestionnaireElement element : allChildElements) {
						if (element.getType() == 1) {
							Question question = (Question) element.getUserObject();
							if (QuestionType.matchType(question.getType()) != 5) {
								qnVarnames.add(question.getVarname());
							}
						}
					}
					Set<String> loopVarnameSuffixes = varnameValidator.getLoopVarnameSuffixes(chapter);
					loopVarnameSuffixesOfChapters.put(chapter.getId(), loopVarnameSuffixes);
					questionVarnamesOfLoopChapters.put(chapter.getId(), qnVarnames);
				}
			}
		}
		LoopChapterValidationData loopChapterValidationData = new LoopChapterValidationData(
				loopVarnameSuffixesOfChapters, questionVarnamesOfLoopChapters);
		return loopChapterValidationData;
	}

	/**
	 * get the loop at the given row, or null if there is none
	 */
	@SuppressWarnings("unchecked")
	private Loop getLoop(int row) {
		// Any failure, such as a null loop list or a row out of range (for example -1), yields
		// null instead of an exception.
		try {
			return this.chapter.getLoops().getLoop().get(row);
		} catch (Exception e) {
			return null;
		}
	}

	public void setRefreshTreeCallback(IRefreshQuestionNavigationTree refreshTreeCallback) {
		this.refreshTreeCallback = refreshTreeCallback;
	}

	/**
	 * Callbacks for the table editor's buttons. Each one returns true only when the loop list was
	 * actually changed.
	 */
	private class LoopTableEditorActions implements ISimpleTableEditorActions {
		@SuppressWarnings("unchecked")
		public boolean add() {
			boolean firstLoop;
			ChapterLoopPanel.this.qningWrapper = new QuestioningWrapper(ChapterLoopPanel.this.qning);
			ChapterWrapper cw = new ChapterWrapper(ChapterLoopPanel.this.qningWrapper, ChapterLoopPanel.this.chapter);
			int option = JOptionPane.YES_OPTION;
			// References and fixed fields need checking only when the chapter goes from zero loops
			// to one.
			firstLoop = cw.getLoopCount() == 0;

			try {
				int id = ChapterLoopPanel.this.idFactory.getNextId();
				Loop newLoop = cw.addNewLoop(id);
				if (firstLoop) {
					ContextReferenceChecker checker = new ContextReferenceChecker(
							CXResourceBundleEnumApp.questEditorI18N, "error_add_first_loop_reference",
							"error_add_first_loop_jump", "error_add_first_loop_incanswer", ChapterLoopPanel.this);
					if (!checker.checkAllReferences(ChapterLoopPanel.this.qningWrapper)
							|| !checkFixedFieldAscii(ChapterLoopPanel.this.qningWrapper,
									"Error_AddLoop_SameCardInsideAndOutsideOfLoop")) {
						cw.removeLoop(newLoop);
						return false;
					}
				}
				if (!QuestioningCheck.checkRotationSchedule(ChapterLoopPanel.this.getParent(),
						ChapterLoopPanel.this.qningWrapper)) {
					cw.removeLoop(newLoop);
					return false;
				}
				// Removing the trial loop here means an early return after a refused dialog leaves
				// the chapter as it was.
				cw.removeLoop(newLoop);

				if (firstLoop && cw.checkRequiredOption(1, false)) {
					option = JOptionPane.showConfirmDialog(ChapterLoopPanel.this.getParent(),
							bundle.getString("remove_option_m_out_of_n"), bundle.getString("Warning"),
							JOptionPane.YES_NO_OPTION);
					if (option != JOptionPane.YES_OPTION) {
						return false;
					}
				}
				// Uses the id already taken from the factory for the trial loop.
				cw.addNewLoop(id);
				// option is YES either by default, when no dialog was shown, or by the user's
				// choice, so the required option is updated on every path that reaches here.
				if (option == JOptionPane.YES_OPTION) {
					cw.checkRequiredOption(1, true);
				}

				// Check max column of contained cards for export
				if (!ChapterLoopPanel.this.hasQuantumCards) {
					for (QuestionnaireElement element : cw.getAllChildElements()) {
						if (element.getType() == 1) {
							QuestionWrapper qw = new QuestionWrapper(ChapterLoopPanel.this.qningWrapper, (Question)element.getUserObject());
							ChapterLoopPanel.this.qning.setFirstUnusedExportColumn(
									Math.max(ChapterLoopPanel.this.qning.getFirstUnusedExportColumn(), qw.getFirstUnusedColumn() ));
						}
					}
				}
				
				// The tree, the property tabs and the sibling panel must reflect the new loop.
				ChapterLoopPanel.this.mainPanel.updateEnableStateOfPropertyTabs();
				ChapterLoopPanel.this.mainPanel.updateTreeActionButtons();

				if (ChapterLoopPanel.this.refreshTreeCallback != null) {
					ChapterLoopPanel.this.refreshTreeCallback.updateSelectedNode();
				}
				ChapterLoopPanel.this.updateCallback.updateEnableStateExternally(ChapterLoopPanel.this,
						ChapterLoopPanel.this.chapter);

				return true;

			} catch (MaxIdReachedException e) {
				JOptionPane.showMessageDialog(ChapterLoopPanel.this, bundle.getString("error_insert_element"),
						bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
				logger.error("Max id reached!", e);
			}
			return false;

		}
		
		/**
		 * Runs the fixed field check and, on failure, shows the message for the given bundle key.
		 */
		private boolean checkFixedFieldAscii(QuestioningWrapper qningWrapper, String errorMsg) {
			boolean success = QuestioningCheck.checkFixedFieldAscii(qningWrapper);
			if (!success) {
				JOptionPane.showMessageDialog(ChapterLoopPanel.this, bundle.getString(errorMsg),
						bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
			return success;
		}
	

		@SuppressWarnings("unchecked")
		public boolean moveDown(int selectedRow) {
			List list = ChapterLoopPanel.this.chapter.getLoops().getLoop();

			Object toMoveUp = null;
			Object toMoveDown = null;

			boolean find = false;

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Object o = iterator.next();
				if (find) {
					toMoveUp = o;
					break;
				}
				if (o.equals(ChapterLoopPanel.this.getLoop(selectedRow))) {
					find = true;
					toMoveDown = o;
				}
			}

			return find && swapElementsInList(list, toMoveUp, toMoveDown);
		}

		@SuppressWarnings("unchecked")
		public boolean moveUp(int selectedRow) {
			List list = ChapterLoopPanel.this.chapter.getLoops().getLoop();

			Object toMoveUp = null;
			Object toMoveDown = null;

			boolean find = false;

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Object o = iterator.next();
				if (o.equals(ChapterLoopPanel.this.getLoop(selectedRow))) {
					find = true;
					toMoveUp = o;
					break;
				}
				toMoveDown = o;
			}

			return find && swapElementsInList(list, toMoveUp, toMoveDown);
		}

		@SuppressWarnings("unchecked")
		public boolean remove(int selectedRow) {
			ChapterLoopPanel.this.qningWrapper = new QuestioningWrapper(ChapterLoopPanel.this.qning);

			Loop loop = getLoop(selectedRow);
			String msg = QuestioningCheck.canDeleteLoop(ChapterLoopPanel.this.qning, ChapterLoopPanel.this.chapter,
					loop, new QuestioningWrapper(ChapterLoopPanel.this.qning).getIdMap());
			if (msg != null) {
				JOptionPane.showMessageDialog(ChapterLoopPanel.this.tableEditor, msg);
				return false;
			}

			ChapterWrapper cw = new ChapterWrapper(ChapterLoopPanel.this.qningWrapper, ChapterLoopPanel.this.chapter);
			cw.removeLoop(loop);
			if (!QuestioningCheck.checkRotationSchedule(ChapterLoopPanel.this.getParent(),
					ChapterLoopPanel.this.qningWrapper)) {
				ChapterLoopPanel.this.chapter.getLoops().getLoop().add(selectedRow, loop);
				return false;
			}
			// Removing the last loop also requires the references, fixed fields and question
			// varnames to stay valid without any loop.
			if (cw.getLoopCount() == 0) {
				ContextReferenceChecker checker = new ContextReferenceChecker(
						CXResourceBundleEnumApp.questEditorI18N, "error_remove_last_loop_reference",
						"error_remove_last_loop_jump", null, ChapterLoopPanel.this);
				if (!checker.checkAllReferences(ChapterLoopPanel.this.qningWrapper)
						|| !checkFixedFieldAscii(ChapterLoopPanel.this.qningWrapper,
								"Error_RemoveLoop_SameCardInsideAndOutsideOfLoop") || !areVarnamesUnique()) {
					ChapterLoopPanel.this.chapter.getLoops().getLoop().add(selectedRow, loop);
					return false;
				}
			}

			// Unlike cbMOutOfNActionPerformed and add, this check runs on the whole questionnaire
			// wrapper, first as a query and then, once confirmed, to apply.
			if (ChapterLoopPanel.this.qningWrapper.checkRequiredMOutOfN(false)) {
				int option = JOptionPane.showConfirmDialog(ChapterLoopPanel.this.getParent(), bundle
						.getString("remove_option_m_out_of_n"), bundle.getString("Warning"), JOptionPane.YES_NO_OPTION);
				if (option != JOptionPane.YES_OPTION) {
					ChapterLoopPanel.this.chapter.getLoops().getLoop().add(selectedRow, loop);
					return false;
				}
				ChapterLoopPanel.this.qningWrapper.checkRequiredMOutOfN(true);
			}
			if (ChapterLoopPanel.this.chapter.getLoops() != null
					&& ChapterLoopPanel.this.chapter.getLoops().getLoop().size() == 0) {
				ChapterLoopPanel.this.chapter.setLoops(null);
			}

			ChapterLoopPanel.this.mainPanel.updateEnableStateOfPropertyTabs();
			ChapterLoopPanel.this.mainPanel.updateTreeActionButtons();

			if (ChapterLoopPanel.this.refreshTreeCallback != null) {
				ChapterLoopPanel.this.refreshTreeCallback.updateSelectedNode();
			}

			ChapterLoopPanel.this.updateCallback.updateEnableStateExternally(ChapterLoopPanel.this,
					ChapterLoopPanel.this.chapter);
			return true;
		}

		@SuppressWarnings("unchecked")
		private boolean swapElementsInList(List list, Object toMoveUp, Object toMoveDown) {
			if (toMoveUp != null && toMoveDown != null) {
				int id = list.indexOf(toMoveUp);
				list.remove(toMoveDown);
				list.add(id, toMoveDown);
				return true;
			}
			return false;
		}
	}

	/**
	 * Takes the chapter passed in and asks the table editor to refresh its UI.
	 */
	public void updateEnableStateExternally(IUpdateChapterPropertiesPanel caller, Chapter chapter) {
		this.chapter = chapter;
		tableEditor.updateUI();
	}

	/**
	 * Called from remove() once the last loop is gone. Every question whose type does not match 5
	 * must have a varname unique in the context of the nearest dynamic parent chapter, or context
	 * 0 when there is none. The first duplicate is reported with its extern id.
	 */
	private boolean areVarnamesUnique() {
		ChapterWrapper chapterWrapper = new ChapterWrapper(this.qningWrapper, this.chapter);
		Chapter parentChapterThatIsDyn = chapterWrapper.getParentChapterThatIsDynamic();
		for (QuestionnaireElement qnnaireElement : chapterWrapper.getAllChildElements()) {
			if (qnnaireElement.getType() == 1) {
				Question question = (Question) qnnaireElement.getUserObject();
				if (QuestionType.matchType(question.getType()) != 5) {
					int contextChapterId;
					if (parentChapterThatIsDyn != null) {
						contextChapterId = parentChapterThatIsDyn.getId();
					} else {
						contextChapterId = 0;
					}
					boolean isUnique = this.mainPanel.getVarnameValidator().isVarnameUniqueInsideSpecificContext(
							question.getVarname(), question.getId(), contextChapterId);
					if (!isUnique) {
						int questId = new QuestionWrapper(this.qningWrapper, question).getExternId();
						JOptionPane.showMessageDialog(this, MessageFormat.format(bundle
								.getString("error_remove_last_loop_varname"), question.getVarname(), questId), bundle
								.getString("Error"), JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns null for null or empty text, and otherwise the message from the expression validator
	 * (null when valid).
	 */
	private String validateLoopText(String text, MQFModel model) {
		String validationMessage = null;
		if (!StringUtil.isNullOrEmptyString(text)) {
			Hashtable idPositionMap = model.getIdPositionMap();
			Hashtable aclHashtable = model.getACLHashtable();
			Questioning questioning = model.getQuestioning();

			validationMessage = ExpressionHelper.validateText4Expressions(text, questioning, null, idPositionMap,
					aclHashtable);
		}
		return validationMessage;
	}

	/**
	 * Builds a new icon label on each call and validates the cell text every time it is painted.
	 * The value must be a String. Text that fails validation gets the message as a tooltip and the
	 * error icon.
	 */
	private final class ValidationCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		private final CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			IconTableCellRenderer label = new IconTableCellRenderer();

			label.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			label.setText(" " + (String) value);

			MQFModel mqfModel = ((MainPanel) mainPanel).getModel();

			String validationMsg = validateLoopText((String) value, mqfModel);
			if (validationMsg != null) {
				label.setToolTipText(validationMsg);
				label.setInfoIcon(ImageLoader.getImage(this.imagesBundle.getString("error")));
			}

			return label;
		}
	}
}
