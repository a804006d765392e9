/*
 * Swing panel for editing one questionnaire chapter: its names and texts per language, and its
 * flags for rotation schedule, block order, m-out-of-n count, required, complete, filter, chapter
 * overview, quantum card, dynamic chapter and varname. fill binds the panel to a Questioning and
 * Chapter and loads every control. updateEnableStateExternally then recomputes which controls are
 * enabled from the chapter's position in the element tree. Listeners on the checkboxes and combo
 * boxes write changes straight into the chapter, usually through saveBack, and can undo a
 * selection when a check fails or the user cancels a dialog. validate3rdLevel checks the current
 * input before it is accepted, stopping at the first failing tab or field.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXCheckBox;
import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ContextReferenceChecker;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.ChapterText;
import de.dalvorio.mQuest.jaxb.questioning.DynChpIterPrefix;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Rotationitem;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedules;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.mese.types.RotationScheduleTypes;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;
import de.dalvorio.mQuest.questEditor.generic.ChapterI18NTextPanel;
import de.dalvorio.mQuest.questEditor.generic.I18NNamePanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Implements IUpdateChapterPropertiesPanel itself, so besides the external callback it can also be
 * handed around as the caller of updateEnableStateExternally.
 */
public class ChapterPropertiesPanel extends AbstractTabPanel implements ValidateableChapterPanel, IUpdateChapterPropertiesPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Keys of this combo are the chapterpermutation strings; saveBack stores the selected key as a
	 * String.
	 */
	private CXComboBox chapterpermutationComboBox = new CXComboBox();
	/**
	 * Its model is rebuilt in updateEnableStateExternally from the number of direct children, and
	 * saveBack parses its text as the m-out-of-n count.
	 */
	private CXComboBox countComboBox           	  = new CXComboBox();
	/**
	 * Replaced by a configured instance in initComponents only when quantum cards are enabled;
	 * otherwise it stays an unused default combo.
	 */
	private CXComboBox cardComboBox				  = new CXComboBox();

	private CXCheckBox completeCheckBox  = new CXCheckBox();
	
	private CXCheckBox chapteroverviewCheckBox = new CXCheckBox();
	private CXCheckBox requiredCheckBox        = new CXCheckBox();
	/**
	 * Created in initComponents even when the dynamic-chapter row is not shown, because
	 * updateDynamicChapterEnabled enables and disables it unconditionally.
	 */
	private JLabel     jlDynamicChapter;
	private CXCheckBox dynamicChapterCheckBox  = new CXCheckBox();
	private JLabel     jlChapterVarname;
	private JTextField varnameTextField        = new JTextField();
	private JLabel     jlChapterFilter;
	private JTextField filterTextField         = new JTextField();
	
	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	static CXResourceBundleEnumApp questEditorProperties = CXResourceBundleEnumApp.questeditor;
	static ICXResourceBundleEnum questCoreBundle = CXResourceBundleEnumCore.QuestCore;

	private JTabbedPane chapterNamePane = new JTabbedPane();
	private JTabbedPane chapterTextPane = new JTabbedPane();

	/**
	 * Chapter currently shown; null until fill runs, and saveBack does nothing while it is null.
	 */
	private Chapter chapter;
	/**
	 * Wrapper of the same chapter, built in fill and used for parent lookups and for writing the
	 * chapter overview flag.
	 */
	private QuestionnaireElement chapterElement;
	/**
	 * Set once in initConfig; decides whether the card row exists and whether card handling runs
	 * at all.
	 */
	private boolean hasQuantumCards = false;

	private JLabel jlCount = new JLabel();
	private JLabel jlrotSchedule = new JLabel();
	private JLabel jlChapterpermutation = new JLabel();
	private JLabel jlChapteroverview;
	private JLabel jlComplete;
	private JLabel jlRequired;

	private Questioning qning;

	/**
	 * Last non-negative selected index of countComboBox, used to put the selection back when the
	 * user declines removing required flags.
	 */
	private int rememberCount = 0;

	private CXCheckBox rotationScheduleCheckBox = new CXCheckBox();

	
	/**
	 * External panel told to refresh enable states after count and chapter overview changes.
	 */
	private final IUpdateChapterPropertiesPanel updatePanelCallback;
	private IRefreshQuestionNavigationTree refreshTreeCallback;
	private QuestioningWrapper qningWrapper;
	/**
	 * Kept in a field so enableByRotationSchedule and updateEnableStateExternally can detach it
	 * while setting the selection programmatically, which keeps countComboBoxActionPerformed and
	 * its dialog from firing.
	 */
	private ActionListener countComboBoxActionListener = new CountComboBoxActionListener();
	/**
	 * True when at least one direct parent, loops included, has the chapter overview flag;
	 * computed in fill and read by updateEnableStateOfCompleteFlag.
	 */
	private boolean hasParentChapteroverview;
	private final MainPanel mainPanel;

	/**
	 * Configuration has to be read before the components are built, because initComponents only
	 * adds the card row when hasQuantumCards is already set.
	 */
	public ChapterPropertiesPanel(AbstractMainPanel mainPanel,
			IUpdateChapterPropertiesPanel updatePanelCallback) {
		super(mainPanel);
        this.mainPanel = (MainPanel) mainPanel;
        this.updatePanelCallback = updatePanelCallback;

		initConfig();
		initComponents();
	}

	private void initConfig() {

		// Only the exact string "true" enables quantum cards; null, "TRUE" or any other value
		// leaves them off.
		String quantumCards = questCoreBundle.getString("quantum_card_export");
		if (quantumCards != null && quantumCards.equals("true")) {
			hasQuantumCards = true;
		}

	}

	/**
	 * Builds three stacked sections: the name tabs, the grid of flags, and the chapter text tabs.
	 * In the flags grid, pos is incremented before each row, so rows take gridy 0, 1, 2, … and the
	 * optional card and dynamic-chapter rows simply append.
	 */
	private void initComponents() {
		this.setLayout(new GridBagLayout());

		JPanel namePanel;
		JPanel propertiesPanel;
		CXComponentMetaData cbMetaData;

		cbMetaData = new CXComponentMetaData();
		cbMetaData.setNullable(false);

		namePanel = new JPanel();
		namePanel.setBorder(new TitledBorder(null,
				bundle.getString("chapter_name_label"), TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD | Font.ITALIC,
						12)));
		namePanel.setLayout(new GridBagLayout());

		// Starts at -1 so the first ++pos yields row 0.
		int pos = -1;
		chapterNamePane.setPreferredSize(new Dimension(600, 70));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = 2;
		namePanel.add(chapterNamePane, gridBagConstraints);

		propertiesPanel = new JPanel();
		propertiesPanel.setBorder(new TitledBorder(null,
				bundle.getString("chapterproperties_flags"), TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD | Font.ITALIC,
						12)));
		propertiesPanel.setLayout(new GridBagLayout());

		// schedule components
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = ++pos;
		jlrotSchedule.setText(bundle.getString("rotation_schedule_label"));
		propertiesPanel.add(jlrotSchedule, gridBagConstraints);

		rotationScheduleCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Switching the schedule on while the current m-out-of-n setting has required
				// children asks for confirmation first, because triggerRotationschedule removes
				// those required flags. Declining unchecks the box again and changes nothing else;
				// every other case goes straight to triggerRotationschedule.
				if (rotationScheduleCheckBox.isSelected()
						&& checkRequiredOption(false)) {
					int option = JOptionPane
							.showConfirmDialog(
									chapterNamePane,
									bundle
											.getString("rotation_schedule_activated_moutofn_req_prefix")
											+ bundle
													.getString("remove_option_m_out_of_n"),
									bundle.getString("Warning"), JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE);
					// The dialog is YES_NO, and its yes answer has the same value as OK_OPTION.
					if (option == JOptionPane.OK_OPTION) {
						triggerRotationschedule();
					} else {
						rotationScheduleCheckBox.setSelected(false);
					}
				} else {
					triggerRotationschedule();
				}
			}
		});
		gridBagConstraints.gridx = 1;
		propertiesPanel.add(rotationScheduleCheckBox, gridBagConstraints);

		// chapterpermutation
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = ++pos;
		jlChapterpermutation.setText(bundle.getString("bockorderLabel"));
		propertiesPanel.add(jlChapterpermutation, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		// Built with non-nullable metadata and the order-type bundle, which supplies the labels
		// for its keys.
		chapterpermutationComboBox = new CXComboBox(cbMetaData);
		chapterpermutationComboBox.setHighlightEdited(false);
		chapterpermutationComboBox.setCXResourceBundle(CXResourceBundleEnumApp.ordertypesI18N.getBundle());
		chapterpermutationComboBox.setMinimumSize(new Dimension(100, 23));
		chapterpermutationComboBox.setPreferredSize(new Dimension(100, 23));
		propertiesPanel.add(chapterpermutationComboBox, gridBagConstraints);

		// count to answered
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = ++pos;
		jlCount.setText(bundle.getString("chapter_m_out_of_n"));
		propertiesPanel.add(jlCount, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		countComboBox.setMinimumSize(new Dimension(100, 23));
		countComboBox.setPreferredSize(new Dimension(100, 23));
		countComboBox.addActionListener(countComboBoxActionListener);
		propertiesPanel.add(countComboBox, gridBagConstraints);

		// chapter required
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = ++pos;
		jlRequired = new JLabel();
		jlRequired.setText(bundle.getString("chapter_required"));
		propertiesPanel.add(jlRequired, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		propertiesPanel.add(requiredCheckBox, gridBagConstraints);

		// chapter complete
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = ++pos;
		jlComplete = new JLabel();
		jlComplete.setText(bundle.getString("chapter_complete"));
		propertiesPanel.add(jlComplete, gridBagConstraints);
		gridBagConstraints.gridx = 1;

		propertiesPanel.add(completeCheckBox, gridBagConstraints);

		// chapter filter
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = ++pos;
		jlChapterFilter = new JLabel();
		jlChapterFilter.setText(bundle.getString("chapter_filter"));
		propertiesPanel.add(jlChapterFilter, gridBagConstraints);
		filterTextField.setColumns(16);
		gridBagConstraints.gridx = 1;
		propertiesPanel.add(filterTextField, gridBagConstraints);

		// chapteroverview
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = ++pos;
		jlChapteroverview = new JLabel();
		jlChapteroverview.setText(bundle.getString("chapter_chapteroverview"));
		propertiesPanel.add(jlChapteroverview, gridBagConstraints);
		// Selecting the overview sets the flag first so ContextReferenceChecker sees the new
		// state, then rolls the flag back if any reference check fails. Deselecting lets the
		// wrapper reset complete flags and tells the user when it did. In both cases the dependent
		// controls are refreshed before saveBack stores the result, then the tree node and the
		// external panel are updated.
		chapteroverviewCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A fresh wrapper over qning, so the checks see the chapter as it is at this
				// moment.
				QuestioningWrapper qningWrapper = new QuestioningWrapper(
						qning);
				if (chapteroverviewCheckBox.isSelected()) {
					chapter.setChapteroverview(true);

					// check references
					ContextReferenceChecker checker = new ContextReferenceChecker(
							CXResourceBundleEnumApp.questEditorI18N, 
							"error_chapter_chapteroverview_reference",
							"error_chapter_chapteroverview_jump",
							"error_chapter_chapteroverview_incl",
							ChapterPropertiesPanel.this);
					if (!checker.checkAllReferences(qningWrapper)) {
						chapteroverviewCheckBox.setSelected(false);
						chapter.setChapteroverview(false);
					}
				} else {
					if (qningWrapper.checkCompleteOption(chapterElement,
							true)) {
						JOptionPane.showMessageDialog(chapterNamePane,
								bundle.getString("reset_complete"));
					}
				}

				// Overview and dynamic chapter exclude each other, and the complete flag depends
				// on the overview box, so both must be refreshed before saveBack reads the
				// controls.
				updateDynamicChapterEnabled();
				updateEnableStateOfCompleteFlag();
				saveBack();
				if (refreshTreeCallback != null) {
					refreshTreeCallback.updateSelectedNode();
					main.updateTreeActionButtons();
				}
				updatePanelCallback.updateEnableStateExternally(
						ChapterPropertiesPanel.this, chapter);
				chapteroverviewCheckBox.requestFocus();
			}
		});
		gridBagConstraints.gridx = 1;

		propertiesPanel.add(chapteroverviewCheckBox, gridBagConstraints);

		// card
		if (hasQuantumCards) {
			cardComboBox = new CXComboBox(cbMetaData);
			cardComboBox.setHighlightEdited(false);
			cardComboBox.setMinimumSize(new Dimension(100, 23));
			cardComboBox.setPreferredSize(new Dimension(100, 23));
			cardComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveBackQuantumCard();
				}
			});
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = ++pos;

			JLabel jlCard = new JLabel();
			jlCard.setText(bundle
					.getString("QuantumCardNameInheritance"));

			propertiesPanel.add(jlCard, gridBagConstraints);
			gridBagConstraints.gridx = 1;
			propertiesPanel.add(cardComboBox, gridBagConstraints);
		}
		jlDynamicChapter = new JLabel();
		jlChapterVarname = new JLabel();
		// The dynamic chapter and varname rows are added only when the editor property is "true";
		// otherwise both controls exist but are never shown.
		if (Boolean.parseBoolean(questEditorProperties.getString("chapter_panel_dynamic_chapter_enabled"))) {
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = ++pos;
			jlDynamicChapter.setText(bundle.getString("chapter_dynamic"));
			propertiesPanel.add(jlDynamicChapter, gridBagConstraints);
			gridBagConstraints.gridx = 1;
			propertiesPanel.add(dynamicChapterCheckBox, gridBagConstraints);
			dynamicChapterCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					didDynChapterSelection();
				}				
			});
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = ++pos;
			jlChapterVarname.setText(bundle.getString("chapter_varname"));
			propertiesPanel.add(jlChapterVarname, gridBagConstraints);
			varnameTextField.setColumns(16);
			gridBagConstraints.gridx = 1;
			propertiesPanel.add(varnameTextField, gridBagConstraints);
		}


		// overall panel layout
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(namePanel, gridBagConstraints);
		// The flags panel keeps its preferred width instead of stretching, and it takes the
		// vertical weight.
		gridBagConstraints.fill = GridBagConstraints.NONE;

		gridBagConstraints.gridy = 1;
		gridBagConstraints.weighty = 1.0;
		add(propertiesPanel, gridBagConstraints);

		// lower section (chapter text)
		JPanel textPanel = new JPanel();
		textPanel.setBorder(new TitledBorder(null, "",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD | Font.ITALIC,
						12)));
		textPanel.setLayout(new GridBagLayout());

		chapterTextPane.setPreferredSize(new Dimension(400, 160));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridwidth = 2;
		textPanel.add(chapterTextPane, gridBagConstraints);

		// overall panel layout
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(textPanel, gridBagConstraints);
	}

	/**
	 * Handles a click on the dynamic chapter box. Selecting fails when an ancestor chapter is
	 * already dynamic or, if none is, when a descendant is; the message names the first of its
	 * I18N texts. Otherwise the flag is set and the context references are checked, and a failure
	 * rolls the box and the flag back. Deselecting first checks that the child questions' varnames
	 * stay unique once the dynamic context is gone; if not, the box is re-checked and the method
	 * returns without saving.
	 */
	private void didDynChapterSelection() {
		QuestioningWrapper qningWrapper = new QuestioningWrapper(qning);
		if (dynamicChapterCheckBox.isSelected()) {
			// The search starts at the parent chapter, so the chapter's own flag is never reported
			// against itself.
			Chapter alreadyDynMarkedChp = checkIfAnyParentChapterIsDynamic(qningWrapper.getChapter(chapter.getParent())); 
			if (alreadyDynMarkedChp == null) {
				alreadyDynMarkedChp = checkIfAnyChildChapterIsDynamic(chapter);
			}
			if (alreadyDynMarkedChp != null) {
				JOptionPane.showMessageDialog(this,
						CXResourceBundleEnumCore.questEditorI18N.getString("dyn_child_or_parent_chapter_error",  new String[]{alreadyDynMarkedChp.getI18Ntext().get(0).getContent()}), 
						CXResourceBundleEnumCore.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
				dynamicChapterCheckBox.setSelected(false);
				chapter.setDynamicChapter(false);
			} else {
				chapter.setDynamicChapter(true);

				// check references
				ContextReferenceChecker checker = new ContextReferenceChecker(CXResourceBundleEnumApp.questEditorI18N, 
						"error_set_dyn_chapter_reference",
						"error_set_dyn_chapter_jump",
						"error_set_dyn_chapter_incanswer",
						this);
				if (!checker.checkAllReferences(qningWrapper)) {
					dynamicChapterCheckBox.setSelected(false);
					chapter.setDynamicChapter(false);
				}
			}
		} else {
			if (!checkUniqueVarnameOfDynamicChapterElements()) {
				dynamicChapterCheckBox.setSelected(true);
				return;
			}
			chapter.setDynamicChapter(false);
		}
		saveBack();
		if (refreshTreeCallback != null) {
			refreshTreeCallback.updateSelectedNode();
			main.updateTreeActionButtons();
		}
		updateEnableStateOfCompleteFlag();
		updateEnableStateExternally(this, chapter);
	}
	
	/**
	 * A chapter with the overview flag cannot be dynamic. Disabling the box therefore also clears
	 * both the box and the chapter's dynamic flag.
	 */
	private void updateDynamicChapterEnabled() {
		boolean enableIt = true;
		enableIt = enableIt && (!chapteroverviewCheckBox.isSelected());
		jlDynamicChapter.setEnabled(enableIt);
		dynamicChapterCheckBox.setEnabled(enableIt);
		if (!enableIt) {
			dynamicChapterCheckBox.setSelected(false);
			chapter.setDynamicChapter(false);			
		}
	}
	
    /**
     * Recursively walks up the parent ids and returns the nearest chapter whose dynamic flag is
     * true. It stops with null at a chapter whose parent id is 0 or when a lookup yields null.
     * Lookups go through the qningWrapper field, so fill has to have run first.
     */
    protected Chapter checkIfAnyParentChapterIsDynamic(Chapter parentChapter) {
        if      (parentChapter != null 
        		 	&& parentChapter.getDynamicChapter() != null
        		 	&& parentChapter.getDynamicChapter()) {
            return parentChapter;
        } else if (parentChapter != null) {
        	if (parentChapter.getParent() != 0) {
        		Chapter parentOfParent = qningWrapper.getChapter(parentChapter.getParent());
        		return checkIfAnyParentChapterIsDynamic(parentOfParent);
        	} else {
        		return null;
        	}
        } else {
        	return null;
        }
    }

    /**
     * Depth-first search returning the first descendant chapter marked dynamic. Below a dynamic
     * child nothing is searched, since that child is returned at once. The child list comes from
     * ChapterWrapper over the qningWrapper field.
     */
    private Chapter checkIfAnyChildChapterIsDynamic(Chapter parentChapter) {
    	ChapterWrapper cw = new ChapterWrapper(qningWrapper, parentChapter);
    	List<Chapter> childChapters = cw.getChildChapters();
    	for (Chapter childChapter : childChapters) {
    	    if (childChapter != null
    	        && childChapter.getDynamicChapter() != null
    	        && childChapter.getDynamicChapter()) {
    	        return childChapter;
    	    } else {
    	        Chapter dynamicChild = checkIfAnyChildChapterIsDynamic(childChapter);
    	        if (dynamicChild != null) {
    	            return dynamicChild;
    	        }
    	    }
    	}
    	return null;
    }
	
	/**
	 * Called when the m-out-of-n combo changes. Key -1 means m-out-of-n is being removed. If the
	 * count stored in the chapter, not yet overwritten because saveBack runs at the end, has
	 * required children, the user must confirm resetting them. Declining restores the previous
	 * index.
	 */
	private void countComboBoxActionPerformed(ActionEvent e) {


		// The key is turned into a string and parsed, so it has to be an integer or a numeric
		// string, otherwise parseInt throws.
		int selectedKey 
			= Integer.parseInt(
				((CXComboBox)e.getSource())
					.getSelectedKey() + "");
		if (selectedKey == -1) {
			if (checkRequiredOption(false)) {
	
				int option = JOptionPane.showConfirmDialog(
						chapterNamePane,
						bundle.getString("remove_option_m_out_of_n"),
						bundle.getString("Warning"), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE);
				if (option == JOptionPane.OK_OPTION) {
					// Runs the same check again, this time with the reset flag, so that the
					// required markers inside the chapter are actually cleared.
					checkRequiredOption(true);
				} else {
					countComboBox.setSelectedIndex(rememberCount);
				}
			}
		}
		// An index of -1, meaning nothing is selected, is never remembered, so rememberCount
		// always points at a real entry.
		if (countComboBox.getSelectedIndex() > -1) {
			rememberCount = countComboBox.getSelectedIndex();
		}

		saveBack();
		if (updatePanelCallback != null) {
			updatePanelCallback.updateEnableStateExternally(
					ChapterPropertiesPanel.this, chapter);
		}
	}

	/**
	 * Checks whether any required==true exists inside the chapter.
	 * 
	 * @param resetEnabledOption
	 *            if true, the selection will be reset
	 * @return true, if any required==true exists inside the chapter; else false
	 */
	private boolean checkRequiredOption(boolean resetEnabledOption) {
		// The check applies only when the chapter has an m-out-of-n count (non-null and not -1).
		// Without one, the result is false and nothing is reset, whatever the argument. The rest
		// is left to ChapterWrapper.checkRequiredOption, called with 0 as its first argument.
		boolean requiredEnabledSomeWhere = false;
		if (chapter.getCount() != null && chapter.getCount() != -1) {
			ChapterWrapper chapterWrapper = new ChapterWrapper(
					new QuestioningWrapper(qning), chapter);
			requiredEnabledSomeWhere = chapterWrapper
					.checkRequiredOption(
							0,
							resetEnabledOption);
		}
		return requiredEnabledSomeWhere;
	}

	/**
	 * Binds the panel to a chapter and loads every control. The name and text panes are rebuilt
	 * with one tab per language entry. A missing ChapterText or DynChpIterPrefix is created before
	 * its texts are normalised. The required flag is enabled only under an m-out-of-n parent.
	 * Enable states are computed at the end. childCount is not read here.
	 */
	public void fill(Questioning qning, Chapter chapter, int childCount) {

		// store reference
		this.chapter = chapter;
		this.qning = qning;
		// These wrappers are replaced on each fill; other methods read the fields, so they always
		// refer to the chapter shown last.
		this.chapterElement = new QuestionnaireElement(chapter);
		this.qningWrapper = new QuestioningWrapper(qning);

		// names
		chapterNamePane.removeAll();
		
		for (I18Ntext name : chapter.getI18Ntext()) {
			I18NNamePanel chapterI18NPanel = new I18NNamePanel(name.getLang(), mainPanel);
			chapterI18NPanel.fill(chapter.getI18Ntext(), qning,
					chapter);
			chapterNamePane.addTab(I18NHelper
					.getBeautifiedLangString(name.getLang()),
					chapterI18NPanel);
		}
		selectCurrentLanguageTab(chapterNamePane);

		// texts
		chapterTextPane.removeAll();
		// Both containers are created in the chapter itself if absent, so checkI18NText and the
		// text tabs never work on null.
		if (chapter.getChapterText() == null) {
			chapter.setChapterText(new ChapterText());
		}
		if (chapter.getDynChpIterPrefix() == null) {
			chapter.setDynChpIterPrefix(new DynChpIterPrefix());
		}
		I18NXMLHelper.checkI18NText(qning, chapter.getChapterText()
				.getI18Ntext());

		I18NXMLHelper.checkI18NText(qning, chapter.getDynChpIterPrefix()
				.getI18Ntext());
		for (I18Ntext text : chapter.getChapterText().getI18Ntext()) {
			ChapterI18NTextPanel chapterI18NPanel = new ChapterI18NTextPanel(text.getLang(), mainPanel);
			chapterI18NPanel.fill(chapter, qning);
			chapterTextPane.addTab(I18NHelper
					.getBeautifiedLangString(text.getLang()),
					chapterI18NPanel);
		}
		selectCurrentLanguageTab(chapterTextPane);

		// chapterpermutation
		chapterpermutationComboBox.setSelectedItem(chapter
				.getChapterpermutation());

		// Only direct parents are inspected, with loops included. For example, if one of two
		// parents has count 3 and the other -1, hasParentMoutOfN becomes true.
		List<QuestionnaireElement> parentElements = chapterElement
				.getDirectParentsWithLoops(
						qningWrapper.getElementHashtable());

		hasParentChapteroverview = false;
		boolean hasParentMoutOfN = false;
		for (QuestionnaireElement actElement : parentElements) {
			if(actElement.isChapteroverview()) {
				hasParentChapteroverview = true;
			}
			if(actElement.getCount()!= -1) {
				hasParentMoutOfN = true;
			}
		}
		
		// required only means something under a parent using m-out-of-n. Without such a parent the
		// box is disabled and unchecked, and the next saveBack stores false.
		if (hasParentMoutOfN) {
			requiredCheckBox.setEnabled(true);
			jlRequired.setEnabled(true);
			if (chapter.getRequiredMOutOfN() != null) {
				requiredCheckBox.setSelected(chapter
						.getRequiredMOutOfN());
			} else {
				requiredCheckBox.setSelected(false);
			}

		} else {
			requiredCheckBox.setEnabled(false);
			jlRequired.setEnabled(false);
			requiredCheckBox.setSelected(false);
		}
		
        dynamicChapterCheckBox.setSelected(chapter.getDynamicChapter() != null && chapter.getDynamicChapter().booleanValue());
        varnameTextField.setText(chapter.getVarname());

		// The stored filter expression goes through replaceIdsInFormula with the id and answer-id
		// position maps before it is shown; saveBack makes the same call with the third argument
		// true on the field text before storing it.
		String replacedFormula 
			= ExpressionHelper.replaceIdsInFormula(((MainPanel)main).getModel().getIdPositionMap(), 
												   ((MainPanel)main).getModel().getAnswIdPositionMap(), 
												   false, 
												   chapter.getFilterExpression(), 
												   false);
		filterTextField.setText(replacedFormula);	

		// Has to run before updateEnableStateOfCompleteFlag, because it sets the overview box that
		// the complete flag logic reads.
		updateEnableStateExternally(ChapterPropertiesPanel.this, chapter);
		updateEnableStateOfCompleteFlag();
	}

	/**
	 * complete and the filter are editable only for a chapter that has an overview parent and is
	 * not an overview chapter itself. In every other case they are disabled and cleared, and the
	 * emptied filter field is what saveBack stores next.
	 */
	private void updateEnableStateOfCompleteFlag() {
		if (hasParentChapteroverview && ! chapteroverviewCheckBox.isSelected()) {
			completeCheckBox.setEnabled(true);
			jlComplete.setEnabled(true);
			filterTextField.setEnabled(true);
			jlChapterFilter.setEnabled(true);
			if (chapter.getComplete() != null) {
				completeCheckBox.setSelected(chapter.getComplete());
			} else {
				completeCheckBox.setSelected(false);
			}

		} else {
			jlComplete.setEnabled(false);
			completeCheckBox.setEnabled(false);
			completeCheckBox.setSelected(false);
			filterTextField.setEnabled(false);
			jlChapterFilter.setEnabled(false);
			filterTextField.setText("");
		}
	}

	/**
	 * Copies every control into the chapter. Each tab saves its own language, then the selected
	 * language, count, flags, permutation, dynamic flag, varname, filter and card are written.
	 * Finally the chapter's varname context is rebuilt. Nothing happens before fill has set a
	 * chapter.
	 */
	public void saveBack() {
		if (chapter != null) {
			// names
			int tabCount = chapterNamePane.getTabCount();
			for (int i = 0; i < tabCount; i++) {
				I18NNamePanel chapterI18NPanel 
					= (I18NNamePanel) chapterNamePane.getComponentAt(i);
				chapterI18NPanel.saveBack();
			}

			// texts
			tabCount = chapterTextPane.getTabCount();
			for (int i = 0; i < tabCount; i++) {
				ChapterI18NTextPanel chapterI18NPanel 
					= (ChapterI18NTextPanel) chapterTextPane.getComponentAt(i);
				chapterI18NPanel.saveBack();
			}

			// selected language
			saveBackCurrentSelectedLang(chapterNamePane);

			// mOutOfN
			int count = -1;
			// If the combo text is not an integer, for example an empty or non-numeric entry, the
			// count falls back to -1, the value that means no m-out-of-n.
			try {
				count = Integer.parseInt(countComboBox.getText());
			} catch (Exception e) {
			}
			chapter.setCount(count);

			// complete
			chapter.setComplete(completeCheckBox.isSelected());

			// chapteroverview
			chapterElement.setChapteroverview(chapteroverviewCheckBox
					.isSelected());

			// required
			chapter.setRequiredMOutOfN(requiredCheckBox.isSelected());

			// permutation
			chapter.setChapterpermutation((String) chapterpermutationComboBox
					.getSelectedKey());

            // dynamic chapter
            chapter.setDynamicChapter(dynamicChapterCheckBox.isSelected());
            
            // varname
            chapter.setVarname(varnameTextField.getText());
            
			// question filter
			String replacedFormula = ExpressionHelper.replaceIdsInFormula(((MainPanel)main).getModel().getIdPositionMap(), 
					   													  ((MainPanel)main).getModel().getAnswIdPositionMap(), 
					   													  true, 
					   													  filterTextField.getText(), 
					   													  false);
			chapter.setFilterExpression(replacedFormula);
			
			// card
			saveBackQuantumCard();
			
			// varname
			mainPanel.getVarnameValidator().deleteChapterFromContext(chapter.getId());
			mainPanel.getVarnameValidator().addChapterToContext(qning, chapter, dynamicChapterCheckBox.isSelected(), varnameTextField.getText());
		}
	}

	/**
	 * saves the current settings which quantum card to apply to this chapter.
	 * 
	 * if the new allocation fails the fixed field check, the previous card
	 * is restored.
	 */
	private void saveBackQuantumCard() {
		// Records the previous card id, or -1 if none, then applies the selected key. Key -1
		// clears the card. If the fixed-field check then fails, the previous card is restored in
		// the chapter and in the combo. Example: card 4 before and 7 chosen with a failing check
		// sets card 4 again and selects 4.
		if (this.hasQuantumCards) {

			Integer cardIdBeforeChange = -1;
			if (chapter.getCardId() != null) {
				cardIdBeforeChange = chapter.getCardId();
			}
			if (((Integer) cardComboBox.getSelectedKey()).intValue() != -1) {
				chapter.setCardId((Integer) cardComboBox.getSelectedKey());
			} else {
				chapter.setCardId(null);
			}

			if (! checkFixedFieldAscii(qningWrapper)) {
				if(cardIdBeforeChange == -1) {
					chapter.setCardId(null);
				} else {
					chapter.setCardId(cardIdBeforeChange);
				}						
				cardComboBox.setSelectedItem(cardIdBeforeChange);
			}


		}
	}
	
	/**
	 * Shows an error dialog when the check fails and returns the result, so callers only have to
	 * undo their change.
	 */
	private boolean checkFixedFieldAscii(QuestioningWrapper qningWrapper) {
		// fails if the same card is allocated both inside and outside of loops
		boolean success = QuestioningCheck.checkFixedFieldAscii(qningWrapper);
		if (!success) {
			JOptionPane.showMessageDialog(this,
					bundle.getString("Error_SetCard_SameCardInsideAndOutsideOfLoop"), 
					bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
		return success;
	}


	/**
	 * Creates or removes the schedule to match the checkbox. A newly created schedule with no
	 * items gets one item per direct child, loops included. Item i+1 lists the children starting
	 * at position i and wrapping around, so children A, B, C give items A B C, B C A and C A B.
	 * Declining the delete dialog re-checks the box.
	 */
	private void storeRotationSchedule() {
		QuestioningWrapper qw = new QuestioningWrapper(qning);

		if (rotationScheduleCheckBox.isSelected()) {
			Rotationschedule rotationschedule = qw
					.getRotationSchedule4Chapter(chapter.getId());
			if (rotationschedule == null) {

				rotationschedule = new Rotationschedule();
				rotationschedule.setChapterid(chapter.getId());
				// The schedules container is created on demand, so the first schedule in a
				// questionnaire can be added.
				if (qning.getRotationschedules() == null) {
					qning.setRotationschedules(new Rotationschedules());
				}
				qning.getRotationschedules().getRotationschedule().add(
						rotationschedule);
			}

			QuestionnaireElement qnnaireElement = new QuestionnaireElement(
					chapter);
			List<QuestionnaireElement> childs 
				= qnnaireElement.getSortedChildListWithLoops(
						qw.getElementHashtable(), qw.getIdMap(), qw
								.getElementSequenceWithoutLoops());

			// no rotationitems yet
			int idx;
			// Items are generated only for a schedule without items, so an existing schedule keeps
			// its own items when the box is checked again.
			if (rotationschedule.getRotationitem().size() == 0) {
				for(int i=0; i<childs.size(); i++) {
					Rotationitem rotationitem = new Rotationitem();
					rotationitem.setId(i+1);
					rotationitem.getSequence().clear();
					for(int j=i; j<childs.size()+i; j++) {
						idx = j%childs.size();
						rotationitem.getSequence().add(String.valueOf(childs.get(idx).getId()));
					}
					rotationschedule.getRotationitem().add(rotationitem);
				}
				rotationschedule.setRotationtype(RotationScheduleTypes.matchType(1));
			}


		} else {
			if (JOptionPane.showConfirmDialog(this,
					bundle.getString("rotation_schedule_delete_confirm_mes"),
					bundle.getString("Warning"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				qw.removeRotationScheduleOfChapter(chapter.getId());

			} else {
				// The box is checked again and the combos are disabled once more, which also
				// clears the count and the permutation again.
				rotationScheduleCheckBox.setSelected(true);
				enableByRotationSchedule();
			}
		}
	}

	/**
	 * Checks the name tabs, then the text tabs, then the varname when the chapter is dynamic, and
	 * finally a non-empty filter expression. The first failure selects its tab or focuses its
	 * field and returns false; true means every check passed.
	 */
	public boolean validate3rdLevel(int reason) {

		// names
		int tabCount = chapterNamePane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			I18NNamePanel chapterI18NPanel 
				= (I18NNamePanel) chapterNamePane.getComponentAt(i);
			if (!chapterI18NPanel.validate3rdLevel(reason)) {
				chapterNamePane.setSelectedIndex(i);
				return false;
			}
		}

		// texts
		for (int i = 0; i < this.chapterTextPane.getTabCount(); i++) {
			ChapterI18NTextPanel chapterI18NPanel 
				= (ChapterI18NTextPanel) this.chapterTextPane.getComponentAt(i);
			if (!chapterI18NPanel.validate3rdLevel(reason)) {
				this.chapterTextPane.setSelectedIndex(i);
				return false;
			}
		}
        
        // check varname
        if (this.dynamicChapterCheckBox.isSelected()) {
            if(!checkUniqueVarname()) {
                this.varnameTextField.requestFocus();
                return false;
            }
        }
                
		// check filter expression
		if (!StringUtil.isNullOrEmptyString(filterTextField.getText())) {
			String violationString 
				= ExpressionHelper.validateFormula(
						null, 
						this.filterTextField.getText(), 
						mainPanel.getModel().getIdPositionMap(), 
						this.qning, 
						true,
						mainPanel.getModel().getACLHashtable());
			if (violationString != null) {
				JOptionPane.showMessageDialog(this, violationString,
						CXResourceBundleEnumCore.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
				this.filterTextField.requestFocus();
				return false;
			}
		}

		return true;
	}

	/**
	 * A rotation schedule replaces both block order and m-out-of-n, so while it is selected the
	 * count is set to null, the permutation to "none" and the count combo to index 0. Deselecting
	 * only re-enables the controls without restoring earlier values.
	 */
	private void enableByRotationSchedule() {
		boolean rotationScheduleSelected = rotationScheduleCheckBox
				.isSelected();
		chapterpermutationComboBox.setEnabled(!rotationScheduleSelected);

		countComboBox.setEnabled(!rotationScheduleSelected);

		jlCount.setEnabled(!rotationScheduleSelected);
		jlChapterpermutation.setEnabled(!rotationScheduleSelected);

		if (rotationScheduleSelected) {
			chapter.setCount(null);
			chapter.setChapterpermutation("none");
			chapterpermutationComboBox.setSelectedItem("none");
			countComboBox.removeActionListener(countComboBoxActionListener);
			countComboBox.setSelectedIndex(0);
			countComboBox.addActionListener(countComboBoxActionListener);
		}
	}

	/**
	 * The order matters. The required flags are reset first, while the count is still set, because
	 * checkRequiredOption does nothing once enableByRotationSchedule has nulled the count. Only
	 * then is the schedule stored and the property tabs refreshed.
	 */
	private void triggerRotationschedule() {
		checkRequiredOption(true);
		enableByRotationSchedule();
		storeRotationSchedule();
		main.updateEnableStateOfPropertyTabs();
	}

	/**
	 * Only the name tabs that exist when this is called receive the callback; fill replaces those
	 * tabs with new panels.
	 */
	public void setRefreshTreeCallback(
			IRefreshQuestionNavigationTree refreshTreeCallback) {
		this.refreshTreeCallback = refreshTreeCallback;
		for(int i=0; i<chapterNamePane.getTabCount(); i++){
			Component component = chapterNamePane.getComponentAt(i);
			if(component instanceof I18NNamePanel){
				((I18NNamePanel)component).setRefreshTreeCallback(refreshTreeCallback);
			}
		}
		
	}

	/**
	 * Recomputes the enable and selection state of count, chapter overview, dynamic chapter,
	 * rotation schedule and card from the chapter's place in the tree. The count model is sized
	 * from the number of direct children, loops included. A stored count of at least that number
	 * is shown as -1, so with 3 children a count of 3 selects -1.
	 */
	public void updateEnableStateExternally(
			IUpdateChapterPropertiesPanel caller, Chapter chapter) {
		// store reference
		this.chapter = chapter;
		// Built from qning anew, so fill must have set qning before the first call.
		this.qningWrapper = new QuestioningWrapper(qning);

		// count 
        int totalCount 
		= chapterElement.getDirectChildListWithLoops(
				qningWrapper.getElementHashtable()).size();
		CXComboBoxModel cbModel 
			= ChapterHelper
				.getChildNumberComboBoxModel(totalCount);
		countComboBox.setModel(cbModel);
		if (chapter.getCount() != null) {
			int count = chapter.getCount();
			if (count >= totalCount) {
				count = -1;
			}
			countComboBox.removeActionListener(countComboBoxActionListener);
			countComboBox.setSelectedItem(count);
			countComboBox.addActionListener(countComboBoxActionListener);
		}
		
		// check if we need to update chapteroverview
		QuestionnaireElement element = new QuestionnaireElement(chapter);
		List<QuestionnaireElement> allChildsOfChapter  
			= element.getDirectChildListWithLoops(
					qningWrapper.getElementHashtable());
		
        boolean disableChapterOverviewCheckBox = false;

		// element type 1: question
		for(QuestionnaireElement actChildOfChapter: allChildsOfChapter) {
			if(actChildOfChapter.getType() == 1) {
				disableChapterOverviewCheckBox = true;
				break;
			}
		}
		
        // check dynamic chapter
        if (chapter.getDynamicChapter() != null && chapter.getDynamicChapter().booleanValue()) {
            disableChapterOverviewCheckBox = true;
        }
        
		// set chapter-overview
		if (disableChapterOverviewCheckBox) {
			jlChapteroverview.setEnabled(false);
			chapteroverviewCheckBox.setEnabled(false);
			chapteroverviewCheckBox.setSelected(false);
		} else {
			jlChapteroverview.setEnabled(true);
			chapteroverviewCheckBox.setEnabled(true);

			if (chapter.getChapteroverview() != null) {
				chapteroverviewCheckBox.setSelected(chapter.getChapteroverview());
			} else {
				chapteroverviewCheckBox.setSelected(false);
			}
		}
        
        updateDynamicChapterEnabled();

		// rotationschedule
		Rotationschedule rotationschedule 
			= qningWrapper.getRotationSchedule4Chapter(
					chapter.getId());
		boolean enableRotationSchedule = false;
		boolean selectRotationSchedule = false;

        QuestionnaireElement chapterQuestionnaireElement = new QuestionnaireElement(chapter);
		boolean anyParentHasLoops =
			qningWrapper.hasParentChapterLoops(chapterQuestionnaireElement);

		// A rotation schedule needs more than one direct child and no looping parent chapter; it
		// is shown as selected only when a schedule for this chapter already exists.
		if (   !anyParentHasLoops 
				&& allChildsOfChapter.size() > 1) {
			enableRotationSchedule = true;
			if (rotationschedule != null) {
				selectRotationSchedule = true;
			}
		}

		rotationScheduleCheckBox.setEnabled(enableRotationSchedule);
		rotationScheduleCheckBox.setSelected(selectRotationSchedule);
		jlrotSchedule.setEnabled(enableRotationSchedule);

		// enable state of permutation and count combo boxes
		enableByRotationSchedule();

		if(hasQuantumCards) {
			CXComboBoxModel model 
				= QuestGuiHelper.getCardCBModel(
						qningWrapper, 
						false, 
						chapter);
			cardComboBox.setModel(model);	
			
			// A chapter without a card selects -1, the key saveBackQuantumCard treats as no card.
			if (chapter.getCardId() != null) {
				cardComboBox.setSelectedItem(chapter.getCardId());
			} else {
				cardComboBox.setSelectedItem(-1);
			}	
		}
	}

	private class CountComboBoxActionListener implements ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			countComboBoxActionPerformed(e);
		}
	}

    /**
     * Validates the varname of a dynamic chapter. It must not be empty, it must contain a match
     * for the variable definition pattern, and it must be unique for this chapter. On a uniqueness
     * failure the box is re-checked and the field is reset to the chapter's stored varname before
     * the error is shown. When qning is null, the result is true without any check.
     */
    private boolean checkUniqueVarname() {
        if (qning != null) {
            String varname = this.varnameTextField.getText();
            if (varname.length() <= 0) {
                JOptionPane.showMessageDialog(this,
                    bundle.getString(CXResourceBundleEnumApp.questEditorI18N.getString("Error_Varname_not_unique")),
                    bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            Pattern p = Pattern.compile(ExpressionHelper.getRegExp4VarDef("([a-zA-Z0-9]+)"));
            Matcher m = p.matcher(varname);
            if (!m.find()) {
                JOptionPane.showMessageDialog(this,
                    bundle.getString(CXResourceBundleEnumApp.questEditorI18N.getString("incorrect_varname")),
                    bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!mainPanel.getVarnameValidator().isVarnameUnique(qning, new QuestionnaireElement(chapter), varname)) {
                this.dynamicChapterCheckBox.setSelected(true); 
                this.varnameTextField.setText(chapter.getVarname());
                JOptionPane.showMessageDialog(this,
                    bundle.getString(CXResourceBundleEnumApp.questEditorI18N.getString("Error_Varname_not_unique")),
                    bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Before the dynamic flag is removed, each child question that is not of type 5 must have a
     * varname that is unique in the context the chapter will belong to afterwards. That context is
     * the nearest parent chapter with loops, otherwise the nearest dynamic parent, otherwise 0. A
     * conflict reports the varname and external id of the question and returns false.
     */
    private boolean checkUniqueVarnameOfDynamicChapterElements() {
    	QuestioningWrapper questioningWrapper = new QuestioningWrapper(qning);
    	if (qning != null) {    		
    		ChapterWrapper chapterWrapper = new ChapterWrapper(questioningWrapper, chapter);
    		Chapter parentChapterLoops = chapterWrapper.getParentChapterThatHasLoops();
    		int chapterId = 0;
    		// The parent lookups can return the chapter itself, and that case is skipped so the
    		// context moves outside this chapter.
    		if (parentChapterLoops != null && parentChapterLoops.getId() != chapter.getId()) {
    			chapterId = parentChapterLoops.getId();
    		} else {
    			Chapter parentChapterDynamic = chapterWrapper.getParentChapterThatIsDynamic();
    			if (parentChapterDynamic != null && parentChapterDynamic.getId() != chapter.getId()) {
    				chapterId = parentChapterDynamic.getId();
    			}
    		}
    		for (QuestionnaireElement qnnaireElement : chapterWrapper.getAllChildElements()) {
				// element type 1: question; question type 5 is skipped
				if (qnnaireElement.getType() == 1) {
					Question question = (Question) qnnaireElement.getUserObject();
					if (QuestionType.matchType(question.getType()) != 5
							&& !mainPanel.getVarnameValidator().isVarnameUniqueInsideSpecificContext(question.getVarname(), question.getId(), chapterId)) {
						int questId = new QuestionWrapper(questioningWrapper, question).getExternId();
						JOptionPane.showMessageDialog(this, 
								MessageFormat.format(bundle.getString("error_remove_dynamic_chapter_option"), question.getVarname(), questId), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
    	}
    	return true;
    }

}
