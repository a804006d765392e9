/*
 * Swing panel that shows and edits a questioning's project-level settings: its project name,
 * questionnaire type and whether canceled results are kept. It also shows the read-only version,
 * UUID, creation time and last-saved time, one tab per description language, and an optional
 * text-properties panel. The constructor builds the layout, then fill copies the questioning into
 * the widgets. saveBack writes edits back into the same questioning object, and validate3rdLevel
 * checks the name, the text-property keys and every language tab, stopping at the first problem. A
 * change listener on the tab pane validates and saves the tab being left before the newly selected
 * tab is refilled.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.base.InputStringValidator;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questEditor.tools.UndoRedoManager;
import de.dalvorio.mQuest.version.MQuestVersionInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class FbInfoPanel extends AbstractTabPanel
		implements ValidateablePanel {
	
	private static final int DEFAULT_INSET_VALUE = 10;
	private static final Dimension MINIMUM_SIZE_INPUT_FIELD = new Dimension(84, 21);
	private static final Dimension PREFERRED_SIZE_INPUT_FIELD = new Dimension(105, 21);
	
	private static final CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;
	private static final CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	private static final Logger LOGGER = Logger.getLogger(FbInfoPanel.class);
	
	/**
	 * Keys looked up in the keep-canceled option bundle; fillQnnairePanel maps the questioning's
	 * boolean onto one of them and saveBack maps the selection back.
	 */
	private static final String KEEPCANCELED_NOT_KEY = "standard";
	private static final String KEEPCANCELED_KEY = "keepcanceled";
		
	/**
	 * Model object read by fill and written by saveBack; the language tabs and the property panel
	 * are built on this same instance.
	 */
	private Questioning actualQuestioning;
	private JTabbedPane i18nTabbedPane;
	private CXComboBox jcType;
	private CXComboBox jcKeepCanceledResults;
	private JTextField jtfVersion;
	private JTextField jtfUuid;
	private JTextField jtfCreated;
	private JTextField jtfLastSaved;
	private MainPanel mainPanel;
	private I18nPropertyPanel i18nPropertyPanel;
	/**
	 * Kept in a field so fillI18NTabbedPane can detach and reattach exactly this listener while
	 * rebuilding the tabs.
	 */
	private ChangeListener i18NTabbedPaneChangeListener;
	private CXTextField jtfPrjName;
	
	
	/**
	 * Layout is built before fill runs. If the questioning is null, fill returns at once, so the
	 * widgets stay empty and no tab listeners are attached.
	 */
	public FbInfoPanel(MainPanel mainPanel, Questioning actualQuestioning) {
		super(mainPanel);
		this.mainPanel = mainPanel;
		this.actualQuestioning = actualQuestioning;
		initComponents();
		fill();
	}
	
	private void initComponents() {
		this.setLayout(new GridBagLayout());
		initQnnairePanel(); // center part
		initI18NTabbedPane(); // tabbed lang pane
		// Whether the property panel exists is decided once, here. validate3rdLevel asks again
		// before touching i18nPropertyPanel, which stays null when this was false.
		if (isTextPropertiesPanelEnabled()) {
			initTextPropertiesPanel();
		}
	}
	
	private void initTextPropertiesPanel() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		i18nPropertyPanel = new I18nPropertyPanel(actualQuestioning,(MainPanel)main);
		i18nPropertyPanel.setBorder(new TitledBorder(bundle.getString("Textproperties")));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Row 3 with weighty 1.0, the only component here with vertical weight, so it takes up all
		// extra height; the rows above keep their preferred heights.
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE);
		add(i18nPropertyPanel, gridBagConstraints);
	}
	
	private void initI18NTabbedPane() {
		i18nTabbedPane = new JTabbedPane();
		i18nTabbedPane.setForeground(Color.BLACK);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// Spans the four label and value columns under the central panel in row 0.
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE,DEFAULT_INSET_VALUE,0,DEFAULT_INSET_VALUE);
		this.add(i18nTabbedPane, gridBagConstraints);
	}
	
	private void initQnnairePanel() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();		
		// This one metadata object is later passed to both combo boxes, so the type, nullability
		// and maximum length set for the type combo also reach the keep-canceled combo.
		CXComponentMetaData meta = new CXComponentMetaData();
		
		JPanel centralPanel = new JPanel();
		centralPanel.setLayout(new GridBagLayout());
		centralPanel.setBorder(new TitledBorder(bundle.getString("project_data_questionnaire")));
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.75;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE,DEFAULT_INSET_VALUE,0,DEFAULT_INSET_VALUE);
		
		add(centralPanel, gridBagConstraints);
		
		// The top insets differ by row (16/13, 17/14, 13/10) so labels and fields in the same row
		// line up despite their different heights; the bottom row adds 10 pixels of bottom
		// padding.
		Insets labelInsets = new Insets(16, DEFAULT_INSET_VALUE, 0, 0);
		Insets valueInsets = new Insets(13, DEFAULT_INSET_VALUE, 0, DEFAULT_INSET_VALUE);
		Insets midLabelInsets = new Insets(17, DEFAULT_INSET_VALUE, 0, 0);
		Insets midValueInsets = new Insets(14, DEFAULT_INSET_VALUE, 0, DEFAULT_INSET_VALUE);
		Insets bottomLabelInsets = new Insets(13, DEFAULT_INSET_VALUE, 10, DEFAULT_INSET_VALUE);
		Insets bottomValueInsets = new Insets(10, DEFAULT_INSET_VALUE, 10, DEFAULT_INSET_VALUE);
		double labelWeight = 0.1;
		double valueWeight = 0.4;
		
		// project name
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 0;
		
		JLabel jlPrjName = new JLabel();
		jlPrjName.setText(bundle.getString("project_name") + ":");
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = labelWeight;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = labelInsets;
		centralPanel.add(jlPrjName, gridBagConstraints);
		
		CXComponentMetaData tfmd = new CXComponentMetaData();
		// Project names are capped at 30 characters; the field is registered with UndoRedoManager
		// so typing in it can be undone.
		tfmd.setMaxLength(30);
		jtfPrjName = new CXTextField(tfmd);
		UndoRedoManager.register(jtfPrjName);
		jtfPrjName.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);
		jtfPrjName.setPreferredSize(PREFERRED_SIZE_INPUT_FIELD);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.weightx = 0.8;
		gridBagConstraints.insets = valueInsets;
		centralPanel.add(jtfPrjName, gridBagConstraints);
		
		// Has no effect on the next row, because the constraints object is replaced on the
		// following line.
		gridBagConstraints.gridwidth = 1;
		
		// version and UUID
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy = 1;
		
		JLabel jlVersion = new JLabel();
		jlVersion.setText(bundle.getString("project_data_details_version"));
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = labelWeight;
		gridBagConstraints.insets = labelInsets;
		centralPanel.add(jlVersion, gridBagConstraints);
		
		jtfVersion = new JTextField();
		jtfVersion.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);
		jtfVersion.setPreferredSize(new Dimension(120, 21));
		// Version, UUID, creation time and last-saved time are display-only; saveBack never reads
		// these fields.
		jtfVersion.setEditable(false);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = valueWeight;
		gridBagConstraints.insets = valueInsets;
		centralPanel.add(jtfVersion, gridBagConstraints);
		
		JLabel jlUuid = new JLabel();
		jlUuid.setText(bundle.getString("project_data_details_uuid"));
		gridBagConstraints.gridx = 2;
		gridBagConstraints.weightx = labelWeight;
		gridBagConstraints.insets = labelInsets;
		centralPanel.add(jlUuid, gridBagConstraints);
		
		jtfUuid = new JTextField();
		jtfUuid.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);
		jtfUuid.setPreferredSize(new Dimension(120, 21));
		jtfUuid.setEditable(false);
		gridBagConstraints.gridx = 3;
		gridBagConstraints.weightx = valueWeight;
		gridBagConstraints.insets = valueInsets;
		centralPanel.add(jtfUuid, gridBagConstraints);
		
		// questionnaire type and created
		gridBagConstraints.gridy = 2;
		
		JLabel jlType = new JLabel();
		jlType.setText(bundle.getString("project_data_questionnaire_type"));
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = labelWeight;
		gridBagConstraints.insets = midLabelInsets;
		centralPanel.add(jlType, gridBagConstraints);
		
		meta.setType(0);
		meta.setNullable(false);
		// Maximum length comes from the validation bundle and falls back to 15 when the key cannot
		// be read.
		meta.setMaxLength(validationBundle.getBundle().getIntOrDefaultWithoutException("QuestionnaireDataPanel.type.maxLength", 15));
		jcType = new CXComboBox(meta);
		
		jcType.setHighlightEdited(false);
		Dimension comboBoxSize = new Dimension(120, 26);
		jcType.setMinimumSize(comboBoxSize);
		jcType.setPreferredSize(comboBoxSize);
		jcType.setCXResourceBundle(CXResourceBundleEnumApp.questioningtypesI18N.getBundle());
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = valueWeight;
		gridBagConstraints.insets = midValueInsets;
		centralPanel.add(jcType, gridBagConstraints);
		
		JLabel jlCreated = new JLabel(bundle.getString("project_data_details_created"));
		gridBagConstraints.gridx = 2;
		gridBagConstraints.weightx = labelWeight;
		gridBagConstraints.insets = midLabelInsets;
		centralPanel.add(jlCreated, gridBagConstraints);
		
		jtfCreated = new JTextField();
		jtfCreated.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);
		jtfCreated.setPreferredSize(PREFERRED_SIZE_INPUT_FIELD);
		jtfCreated.setEditable(false);
		gridBagConstraints.gridx = 3;
		gridBagConstraints.weightx = valueWeight;
		gridBagConstraints.insets = midValueInsets;
		centralPanel.add(jtfCreated, gridBagConstraints);
		
		// result saving option and last saved
		gridBagConstraints.gridy = 3;
				
		JLabel jlKeepCanceledResults = new JLabel();
		jlKeepCanceledResults.setText(bundle.getString("project_data_questionnaire_keepCanceledQnings"));
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = labelWeight;
		gridBagConstraints.insets = bottomLabelInsets;
		centralPanel.add(jlKeepCanceledResults, gridBagConstraints);
		
		jcKeepCanceledResults = new CXComboBox(meta);
		
		jcKeepCanceledResults.setHighlightEdited(false);
		jcKeepCanceledResults.setMinimumSize(comboBoxSize);
		jcKeepCanceledResults.setPreferredSize(comboBoxSize);
		jcKeepCanceledResults.setCXResourceBundle(CXResourceBundleEnumApp.keepCanceledOptionI18N.getBundle());
		gridBagConstraints.gridx = 1;
		gridBagConstraints.weightx = valueWeight;
		gridBagConstraints.insets = bottomValueInsets;
		centralPanel.add(jcKeepCanceledResults, gridBagConstraints);
		
		JLabel jlLastSaved = new JLabel();
		jlLastSaved.setText(bundle.getString("project_data_details_lastSaved"));
		gridBagConstraints.gridx = 2;
		gridBagConstraints.weightx = labelWeight;
		gridBagConstraints.insets = bottomLabelInsets;
		centralPanel.add(jlLastSaved, gridBagConstraints);
		
		jtfLastSaved = new JTextField();
		jtfLastSaved.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);
		jtfLastSaved.setPreferredSize(PREFERRED_SIZE_INPUT_FIELD);
		jtfLastSaved.setEditable(false);
		gridBagConstraints.gridx = 3;
		gridBagConstraints.weightx = valueWeight;
		gridBagConstraints.insets = bottomValueInsets;
		centralPanel.add(jtfLastSaved, gridBagConstraints);		
	}
	
	/**
	 * Fills all components from the current questioning.
	 */
	public void fill() {
		// Listener setup runs before the tabs are filled, so fillI18NTabbedPane has a non-null
		// listener to detach and reattach.
		if (actualQuestioning == null) return;
		initListener4TabbedPane();
		fillQnnairePanel();
		fillI18NTabbedPane();
		fillButtomPanel();
	}
	
	private void fillI18NTabbedPane() {
		// Every call throws away the previous tabs and builds new FbInfoI18NPanel instances from
		// the current descriptions.
		i18nTabbedPane.removeAll();
		
		if (actualQuestioning.getQuestionDefaultHeader() != null) {
			I18NXMLHelper.checkI18NText(actualQuestioning, actualQuestioning.getQuestionDefaultHeader().getI18Ntext());
		}
		I18NXMLHelper.checkI18NText(actualQuestioning, actualQuestioning.getQuestioningdesc().getI18Ntext());
		// Tabs follow the order of the description's i18n entries; each entry's language code
		// becomes a tab whose title is the beautified code.
		List<I18Ntext> i18n = actualQuestioning.getQuestioningdesc().getI18Ntext();
		
		// disable the change listener for the i18nTabbedPane temporarily
		i18nTabbedPane.removeChangeListener(this.i18NTabbedPaneChangeListener);
		
		for (int ii = 0; ii < i18n.size(); ii++) {
			
			// get lang from i18n of the questioning description
			String lang = i18n.get(ii).getLang();
			
			// create one I18n tab for every lang
			FbInfoI18NPanel fbInfoI18NPanel = new FbInfoI18NPanel(mainPanel,actualQuestioning, lang);
			i18nTabbedPane.addTab(I18NHelper.getBeautifiedLangString(lang), fbInfoI18NPanel);
		}
		// Adding the first tab to an empty JTabbedPane selects it and fires a change event. With
		// the listener detached, that event cannot trigger the validate-and-save step on a
		// half-built pane.
		i18nTabbedPane.addChangeListener(this.i18NTabbedPaneChangeListener);
		
		selectCurrentLanguageTab(i18nTabbedPane);
	}


	private void fillQnnairePanel() {
		// set prjName
		if (actualQuestioning.getProjectName() != null) {
			jtfPrjName.setText(actualQuestioning.getProjectName());
		}

		// The combo either selects an existing key or adds it. Any exception is only logged, so a
		// type the bundle does not know cannot stop the panel from filling.
		try {
			jcType.addOrSelectKey(actualQuestioning.getType());
		} catch (Exception e) {
			LOGGER.error("Key_" +  actualQuestioning.getType() + " could not be selected. " + "\n" + e.getMessage());
		}
		
		try {
				if(actualQuestioning.getKeepCanceledResult())
					jcKeepCanceledResults.addOrSelectKey(KEEPCANCELED_KEY);
				else
					jcKeepCanceledResults.addOrSelectKey(KEEPCANCELED_NOT_KEY);
		} catch (Exception e) {
			LOGGER.error("Key_" +  actualQuestioning.getKeepCanceledResult() + " could not be selected. " + "\n" + e.getMessage());
		}
	}

	private void fillButtomPanel() {
		// set version
		jtfVersion.setText(String.valueOf(actualQuestioning.getChangenum()));

		// set uuid
		jtfUuid.setText(actualQuestioning.getUuid());

		// set lastSaved
		Date timeHolder = new Date();
		// Medium date with short time in the default locale. Date.setTime takes epoch
		// milliseconds, so both timestamps are read as milliseconds.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		timeHolder.setTime(actualQuestioning.getLastsaved());
		String timeText = dateFormat.format(timeHolder);
		// Last-saved text is written only for a positive timestamp, so zero leaves the field as it
		// was. The creation time below is always formatted, even when it is 0.
		if(actualQuestioning.getLastsaved() > 0){
			jtfLastSaved.setText(timeText);
		}

		// set creationTime
		timeHolder.setTime(actualQuestioning.getCreated());
		timeText = dateFormat.format(timeHolder);
		jtfCreated.setText(timeText);
	}

	private void initListener4TabbedPane() {
		// Runs on every tab switch. It validates the tab that was left with reason 0; on success
		// it saves that tab and refills the new one. On failure it reselects the old tab.
		i18NTabbedPaneChangeListener = new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				FbInfoI18NPanel panel = (FbInfoI18NPanel) lastSelectedTabComponent;
				if (panel != null) {
					if (panel.validate3rdLevel(0)) {
						panel.saveBack();
						FbInfoI18NPanel currentPanel = (FbInfoI18NPanel) i18nTabbedPane.getComponentAt(i18nTabbedPane.getSelectedIndex());
						if (currentPanel != null) {
							currentPanel.fill();
						}
					} else {
						// stay on the invalid tab without triggering this listener again
						i18nTabbedPane.removeChangeListener(this);
						i18nTabbedPane.setSelectedComponent(lastSelectedTabComponent);
						i18nTabbedPane.addChangeListener(this);
					}
					// Only reached when a previous tab is recorded; this records the tab now shown
					// for the next switch.
					lastSelectedTabComponent = i18nTabbedPane.getSelectedComponent();
				}				
			}
		};
		i18nTabbedPane.addChangeListener(i18NTabbedPaneChangeListener);
		// Registered alongside the validating listener, so any tab change, including those made
		// while tabs are rebuilt, also mutes the undo manager.
		i18nTabbedPane.addChangeListener(new SwitchLanguageListener());
	}
	
	private class SwitchLanguageListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			// Mutes the shared UndoRedoManager instance when the selected language tab changes.
			UndoRedoManager.getInstance().mute();
		}
	}

	
	@Override
	public void saveBack() {
		
		LOGGER.debug("Saving questionnaire settings");
		
		actualQuestioning.setProjectName(jtfPrjName.getText());
		// The selected key is cast straight to String; it is not checked first.
		actualQuestioning.setType((String) jcType.getSelectedKey());
		// Any selection other than KEEPCANCELED_KEY, including no selection, is saved as false.
		if(KEEPCANCELED_KEY.equals(jcKeepCanceledResults.getSelectedKey()))
			actualQuestioning.setKeepCanceledResult(true);
		else
			actualQuestioning.setKeepCanceledResult(false);
		
		// the password is always cleared on save
		actualQuestioning.setPassword("");
		
		// The visible language tab writes its own fields back before saveBackCurrentSelectedLang
		// runs. The other tabs were already saved when the user left them.
		Component selectedComponent = i18nTabbedPane.getSelectedComponent();
		((ValidateablePanel) selectedComponent).saveBack();
		saveBackCurrentSelectedLang(i18nTabbedPane);
	}
	
	@Override
	public boolean validate3rdLevel(int reason){
		String messageOrNull = null;
		
		// An empty or null name skips the character check, so a blank project name passes this
		// step.
		if (!StringUtil.isNullOrEmptyString(jtfPrjName.getText())) {
			InputStringValidator validator = new InputStringValidator();
			if (!validator.checkQnnaireName(jtfPrjName.getText())) {
				messageOrNull = bundle.getString("error_invalid_signs_in_projectname");
				jtfPrjName.requestFocus();
			}
		}
		// If both checks fail, the text-property message replaces the project-name message, so
		// only one dialog is shown. The value 1 is JOptionPane.INFORMATION_MESSAGE.
		if (isTextPropertiesPanelEnabled() && i18nPropertyPanel.validateKeys() != null) messageOrNull = i18nPropertyPanel.validateKeys();
		if (null != messageOrNull) {
			JOptionPane.showMessageDialog(this, messageOrNull,CXResourceBundleEnumApp.questEditorI18N.getString("Hinweis"), 1);
			return false;
		}
		
		// Tabs are checked in pane order. The first tab that fails is selected so the user sees
		// it, and the rest are not checked.
		for (Component c : i18nTabbedPane.getComponents()) {
			boolean validate3rdLevel = ((ValidateablePanel) c).validate3rdLevel(reason);
			if (!validate3rdLevel) {
				i18nTabbedPane.setSelectedComponent(c);
				return false;
			}
		}
		
		return true;
	}

	// text properties are shown for product ids 3 and -1 or when enabled in the core bundle
	private boolean isTextPropertiesPanelEnabled() {
		// Either of the two product ids listed above turns the panel on regardless of the bundle.
		// Otherwise the "show_textproperties" value decides, and a missing or non-"true" value,
		// which parseBoolean reads as false, turns it off.
		int productId = MQuestVersionInfo.getProductId();
		String textpropertiesEnabled = CXResourceBundleEnumCore.QuestCore.getBundle().getStringOrNullWithoutException("show_textproperties", false);
		return productId == 3 || productId == -1 || Boolean.parseBoolean(textpropertiesEnabled);
	}
}
