/*
 * Edits the precondition of one question as a set of OR groups, each shown as an OrPanel in its
 * own bottom-placed tab, together with a combo box that picks the else-goto target. fill loads a
 * question, rebuilds the combo model from the questioning's jump contexts and creates one tab per
 * existing Or. More and Less add or remove a tab together with the Or at the same list position,
 * so tab index and Or index must stay aligned. saveBack lets every OrPanel write its edits and
 * then stores the selected combo key as the precondition's else-goto id. setQuestioning has to be
 * called before fill, since the model builder reads the questioning.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireContextContainer;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Or;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * As a ValidateableQuestionPanel it is driven from outside through fill, validate3rdLevel and
 * saveBack.
 */
public class FilterPanel extends javax.swing.JPanel implements ValidateableQuestionPanel {

	private static final Logger LOGGER = Logger.getLogger(FilterPanel.class);
	private JPanel jPanel1;
	private JButton jbLess;
	private JButton jbMore;
	private JTabbedPane jTabbedPane1;
	private CXComboBox jcGotoTarget;
	private Questioning questioning;
	private Question question;
	/**
	 * Replaced by a freshly built model, which is then set on jcGotoTarget, on every fill; the
	 * initial instance is never attached to the combo box in this class.
	 */
	CXComboBoxModel gotoTargetModel = new CXComboBoxModel();
	/**
	 * Passed to ReferenceCBCreator when the target list is built; it keeps "en" only when no
	 * MainPanel is given.
	 */
	private String lang = "en";
	static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	/**
	 * Supplies the language and the model's id-position maps used for the target list and the goto
	 * check.
	 */
	private MainPanel mainPanel = null;

	/** Creates new form FilterPanel */
	public FilterPanel(MainPanel mainPanel) {
		this.mainPanel = mainPanel;
		updateLangFromMainPanel();
		initComponents();
	}

	/**
	 * Stores the question but, unlike fill, builds no tabs and no target list, so fill is still
	 * needed to show it.
	 */
	public FilterPanel(Question question, MainPanel mainPanel) {
		this.mainPanel = mainPanel;
		updateLangFromMainPanel();
		this.question = question;

		initComponents();
	}

	/**
	 * Builds the tab pane filling the top of the panel and, below it, a row with More, Less, a
	 * label and the goto combo; both buttons start disabled until fill or a tab change enables
	 * them.
	 */
	private void initComponents() {
		setLayout(new GridBagLayout());

		JLabel descLabel;

		descLabel = new JLabel();
		jTabbedPane1 = new JTabbedPane();
		jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		add(jTabbedPane1, gridBagConstraints);

		jPanel1 = new JPanel();
		jPanel1.setLayout(new GridBagLayout());
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 10, 10, 10);
		add(jPanel1, gridBagConstraints);

		CXComponentMetaData jcGotoTargetMetaData = new CXComponentMetaData();
		jcGotoTargetMetaData.setNullable(false);
		jcGotoTarget = new CXComboBox(jcGotoTargetMetaData);
		jcGotoTarget.setSorted(false);
		jcGotoTarget.setPreferredSize(new Dimension(350, 25));
		jcGotoTarget.setHighlightEdited(false);
		jcGotoTarget.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jcGotoTargetActionPerformed(evt);
			}
		});

		CXComponentMetaData jcbGotoSkipMetaData = new CXComponentMetaData();
		jcbGotoSkipMetaData.setNullable(false);

		descLabel.setText(bundle.getString("Goto_question_validation"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		jPanel1.add(descLabel, gridBagConstraints);
		// The label and the combo share column 4, in rows 0 and 1; the same constraints object is
		// reused with only gridy changed.
		gridBagConstraints.gridy = 1;
		jPanel1.add(jcGotoTarget, gridBagConstraints);

		jbMore = new JButton();
		jbMore.setText(bundle.getString("More"));
		jbMore.setEnabled(false);
		jbMore.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jbMoreActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		jPanel1.add(jbMore, gridBagConstraints);

		jbLess = new JButton();
		jbLess.setText(bundle.getString("Less"));
		jbLess.setEnabled(false);
		jbLess.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jbLessActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(0, 5, 0, 20);
		jPanel1.add(jbLess, gridBagConstraints);
	}

	/**
	 * Relies on tab order matching the precondition's Or list; when no tab is selected the index
	 * is -1 and nothing changes.
	 */
	private void jbLessActionPerformed(ActionEvent evt) {
		int idx = jTabbedPane1.getSelectedIndex();
		if (idx == -1) {
			return;
		}
		// removes tabcomponent from jtabbedpane
		jTabbedPane1.removeTabAt(idx);
		// remove the matching or group from the precondition
		question.getPrecondition().getOr().remove(idx);
		// remove or group from question if there is no more tab
		if (question.getPrecondition().getOr().size() == 0) {
			question.setPrecondition(null);
		}

		// without a precondition there is no else goto target
		if (question.getPrecondition() == null) {
			disableGotoTarget();
		}

		// Disables Less again once the last tab is gone.
		updateLessButtonState();
	}

	/**
	 * Clearing the selection matters because saveBack writes an else-goto id whenever a selected
	 * key is present.
	 */
	private void disableGotoTarget() {
		jcGotoTarget.setSelectedItem(null);
		jcGotoTarget.setEnabled(false);
	}

	/**
	 * Selects the stored else-goto id as a string key, e.g. elsegotoquest 17 selects "17"; without
	 * one the key "-1" is selected.
	 */
	private void enableGotoTarget() {
		jcGotoTarget.setEnabled(true);

		if (question.getPrecondition() != null
				&& question.getPrecondition().getElsegotoquest() != null) {

			int id = question.getPrecondition().getElsegotoquest();
			jcGotoTarget.getModel().setSelectedItem(String.valueOf(id));
		} else {
			jcGotoTarget.getModel().setSelectedItem(String.valueOf(-1));
		}
	}

	/**
	 * Because the new Or is appended to the list and addTab also appends, the new tab's index
	 * equals the new Or's index.
	 */
	private void jbMoreActionPerformed(ActionEvent evt) {

		OrPanel orPanel = new OrPanel(questioning, question, mainPanel);

		// add a new or object to question
		Or newOr = new Or();
		if (question.getPrecondition() == null) {
			Precondition pre = new Precondition();
			question.setPrecondition(pre);
		}
		question.getPrecondition().getOr().add(newOr);

		orPanel.fill(newOr);

		jTabbedPane1.addTab(bundle.getString("OR"), orPanel);

		int idx = jTabbedPane1.indexOfComponent(orPanel);
		if (idx != -1) {
			jTabbedPane1.setSelectedIndex(idx);
		}

		// For a precondition created just above there is no else-goto id yet, so the key "-1" gets
		// selected.
		enableGotoTarget();

		updateLessButtonState();
	}

	/**
	 * The check runs only for events fired while the popup was open, so selections set by code
	 * with the popup closed are not checked; a key such as "25" is parsed to the id 25.
	 */
	private void jcGotoTargetActionPerformed(ActionEvent evt) {
		boolean popupVisible = jcGotoTarget.isPopupVisible();
		if (popupVisible) {
			jcGotoTarget.setPopupVisible(false);
		}
		if (question != null && popupVisible
				&& jcGotoTarget.getSelectedKey() != null) {
			int elseGotoQuest = Integer.parseInt(jcGotoTarget.getSelectedKey()
					.toString());
			checkGotoTarget(elseGotoQuest);
		}
	}

	private void checkGotoTarget(int gotoQuestID) {
		/*
		 * if elseGotoQuest > 0 then it must be checked if this Goto is not to
		 * jump over loop in chapterOverview.
		 */
		if (questioning != null && gotoQuestID > 0) {
			// The check is handed this panel, the main model's id-position table, the questioning
			// and both ids; target ids of 0 or below are never checked.
			Hashtable idMap = mainPanel.getModel().getIdPositionMap();
			QuestioningCheck.checkGotoTargetShowMessage(this, idMap,
					questioning, question.getId(), gotoQuestID);
		}

	}

	/**
	 * Fill the comboBoxes with the existing features
	 * 
	 */
	@Override
	public void fill(Question question) {

		// A null question leaves the panel showing whatever it showed before.
		if (question == null) {
			return;
		}
		if (LOGGER.isDebugEnabled() && null != question) {
			LOGGER.debug("fill for question id:" + question.getId());
		}

		this.question = question;
		// Old tabs are discarded without saveBack being called on them.
		this.jTabbedPane1.removeAll();
		// Refreshed before the model is built because ReferenceCBCreator takes lang.
		updateLangFromMainPanel();

		gotoTargetModel = this.buildGotoTargetModel();
		jcGotoTarget.setModel(gotoTargetModel);

		// The combo is usable only when the question already has a precondition.
		if (question.getPrecondition() == null) {
			disableGotoTarget();
		} else {
			enableGotoTarget();
		}

		if (null != question.getPrecondition()) {

			List<Or> lOr = question.getPrecondition().getOr();
			if (lOr != null) {
				// One tab per Or, in list order, which keeps tab index equal to Or index for Less.
				for (int ii = 0; ii < lOr.size(); ii++) {
					OrPanel orPanel = new OrPanel(questioning, question,
							mainPanel);
					orPanel.fill(lOr.get(ii));
					this.jTabbedPane1.addTab(bundle.getString("OR"), orPanel);
				}
			}
		}
		this.updateLessButtonState();
		// More becomes usable only here, once a question is set.
		this.jbMore.setEnabled(true);

		revalidate();
		repaint();
	}

	public void setQuestioning(Questioning questioning) {
		this.questioning = questioning;
	}

	/**
	 * Collects the elements this question may jump to through the questionnaire contexts and lets
	 * ReferenceCBCreator turn them, with the question and answer position maps, into combo entries
	 * whose keys are parsed as question ids elsewhere.
	 */
	private CXComboBoxModel buildGotoTargetModel() {

		QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);

		QuestionnaireContextContainer contexts = new QuestionnaireContextContainer();
		contexts.updateAllContexts(qningWrapper);

		QuestionnaireElement element = new QuestionnaireElement(question);
		HashSet<QuestionnaireElement> jumpElements = contexts
				.getQuestionnaireElementsForJump(element);

		ReferenceCBCreator creator = new ReferenceCBCreator(lang,
				mainPanel.getModel().getIdPositionMap(), mainPanel.getModel()
						.getAnswIdPositionMap(), jumpElements);

		creator.setQuestionID(question.getId());
		creator.setCurrentConditionType(1);
		// Inside a chapter that is not the root, the end of the current chapter is offered as an
		// extra target.
		if (qningWrapper.hasParentChapterWhichIsNotRoot(element)) {
			creator.setIncludeEndOfCurrentChapter(true);
		}
		// outside a chapter overview the end of the questioning is a target,
		// inside one the chapter overview itself
		if (qningWrapper.getPathOfChapteroverviewChapterOrNull(new QuestionnaireElement(question)) == null) {
			creator.setIncludeEndOfQning(true);
		} else {
			creator.setIncludeGotoChapteroverview(true);

		}

		return creator.getQuestionCBModel();
	}

	/**
	 * The component count equals the tab count here, since only OrPanel tabs are ever added.
	 */
	private void updateLessButtonState() {
		if (jTabbedPane1.getComponentCount() > 0) {
			jbLess.setEnabled(true);
		} else {
			jbLess.setEnabled(false);
		}
	}

	/**
	 * Validates the FilterPanel including all the orPanels
	 * 
	 * @return true if the panel is valid (i.e. save), false otherwise
	 */
	@Override
	public boolean validate3rdLevel(int reason) {

		// Stops at the first OrPanel that fails; with no tabs the panel counts as valid.
		for (int i = 0; i < jTabbedPane1.getComponentCount(); i++) {
			OrPanel orPanel = (OrPanel) jTabbedPane1.getComponentAt(i);
			if (!orPanel.validate3rdLevel(reason))
				return false;
		}
		return true;
	}

	/**
	 * Save back all the editor input of the FilterPanel including all the
	 * orPanels
	 */
	@Override
	public void saveBack() {

		// OrPanels write their groups first; the else-goto id is stored afterwards.
		for (int i = 0; i < jTabbedPane1.getComponentCount(); i++) {
			OrPanel orPanel = (OrPanel) jTabbedPane1.getComponentAt(i);
			orPanel.saveBack();

		}

		// A selected key such as "17" becomes elsegotoquest 17, and an empty Precondition is
		// created first when the question has none.
		if (question != null && jcGotoTarget.getSelectedKey() != null) {

			int elseGotoQuest = Integer.parseInt(jcGotoTarget.getSelectedKey()
					.toString());

			if (question.getPrecondition() == null) {
				question.setPrecondition(new Precondition());
			}
			question.getPrecondition().setElsegotoquest(elseGotoQuest);
		}

	}
	
	/**
	 * Without a MainPanel the previous lang value is kept.
	 */
	private void updateLangFromMainPanel(){
		if (mainPanel != null){
			lang = mainPanel.getLang();
		}
	}

}
