/*
 * Shows a questioning's general settings in a Swing editor tab: project name, type, keep-canceled
 * flag, and password with retype field. It also shows read-only version, UUID and
 * created/last-saved times, one tab per description language, and, when enabled, a text-properties
 * panel. The constructor builds the widgets and then fill copies the questioning into them, so the
 * init methods that create the fields must run first. validate3rdLevel checks the name, the
 * password pair, the text-property keys and every language tab, and saveBack writes the values
 * back, encrypting the password through the factory's string encoder. A change listener on the
 * language tabs validates and saves the tab being left before the newly selected tab is refilled.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.InputStringValidator;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class FbInfoPanel extends AbstractTabPanel implements ValidateablePanel {

    /**
     * Outer gap in pixels used for most insets; labels add additionalTopInsetSmall or
     * additionalTopInsetBig to it, so their top inset is 13 or 15 px instead of 10.
     */
    private static final int DEFAULT_INSET_VALUE = 10;
    /**
     * Minimum size for the project name, password and read-only detail fields; the preferred size
     * below applies only to the name and the two password fields, since the detail fields set
     * their own widths.
     */
    private static final java.awt.Dimension MINIMUM_SIZE_INPUT_FIELD = new java.awt.Dimension(84, 21);
    private static final java.awt.Dimension PREFERRED_SIZE_INPUT_FIELD = new java.awt.Dimension(105, 21);
    private static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;
    private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
    private static final Logger LOGGER = Logger.getLogger(FbInfoPanel.class);
    /**
     * Combo keys mapped onto the questioning's keep-canceled boolean: fillQnnairePanel selects
     * KEEPCANCELED_KEY for true and this key for false, and saveBack maps only KEEPCANCELED_KEY
     * back to true, so any other selected key saves false.
     */
    private static final String KEEPCANCELED_NOT_KEY = "standard";
    private static final String KEEPCANCELED_KEY = "keepcanceled";
    private final int additionalTopInsetSmall = 3;
    private final int additionalTopInsetBig = 5;
    /**
     * The edited questioning; it may be null, in which case fill leaves every field empty, while
     * saveBack and the fill helpers read it without a null check.
     */
    private Questioning actualQuestioning;
    private MainPanel mainPanel;
    /**
     * Holds one FbInfoI18NPanel per language of the questioning description; validate3rdLevel and
     * saveBack cast its components to ValidateablePanel.
     */
    private JTabbedPane i18nTabbedPane;
    private JPanel centralPanel;
    private CXComboBox jcType;
    private CXComboBox jcKeepCanceledResults;
    private JPasswordField jtfPassword;

    private JPasswordField jtfPassword2;
    private JPanel bottomPanel;
    private JTextField jtfVersion;
    private JTextField jtfUuid;
    private JTextField jtfCreated;
    private JTextField jtfLastSaved;
    private I18nPropertyPanel i18nPropertyPanel;
    /**
     * Created by initListener4TabbedPane; fillI18NTabbedPane detaches and reattaches this instance
     * around rebuilding the tabs, so it must exist before the tabs are filled.
     */
    private ChangeListener i18NTabbedPaneChangeListener;
    private CXTextField jtfPrjName;

    public FbInfoPanel(MainPanel mainPanel, Questioning actualQuestioning) {
        super(mainPanel);
        this.mainPanel = mainPanel;
        this.actualQuestioning = actualQuestioning;
        // initComponents must come before fill because fill writes into the widgets it creates.
        initComponents();
        fill();
    }

    private void initComponents() {
        // The panel is a single column: questionnaire data in row 0, language tabs in row 1,
        // details in row 2 and the optional text properties in row 3.
        this.setLayout(new GridBagLayout());
        initQnnairePanel();
        initI18NTabbedPane();
        initDetailsPanel();

        // Whether the text-properties panel is built is decided once here; validate3rdLevel calls
        // isTextPropertiesPanelEnabled again and then uses i18nPropertyPanel, so both calls need
        // to give the same answer.
        if (isTextPropertiesPanelEnabled()) {
            initTextPropertiesPanel();
        }
    }

    private void initTextPropertiesPanel() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        i18nPropertyPanel = new I18nPropertyPanel(actualQuestioning, (MainPanel) main);
        i18nPropertyPanel.setBorder(new TitledBorder(bundle.getString("Textproperties")));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // This row takes all spare vertical space; initDetailsPanel gives the details row weighty
        // 0 in this case so the two rows do not share it.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE,
                DEFAULT_INSET_VALUE);
        this.add(i18nPropertyPanel, gridBagConstraints);
    }

    private void initI18NTabbedPane() {
        i18nTabbedPane = new JTabbedPane();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // Weight 0 keeps the tab pane at its preferred height; extra height goes to row 2 or row 3
        // instead.
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, 0, DEFAULT_INSET_VALUE);
        this.add(i18nTabbedPane, gridBagConstraints);
    }

    private void initQnnairePanel() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        CXComponentMetaData meta = new CXComponentMetaData();
        centralPanel = new javax.swing.JPanel();
        centralPanel.setLayout(new GridBagLayout());
        centralPanel.setBorder(new TitledBorder(bundle.getString("project_data_questionnaire")));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, 0, DEFAULT_INSET_VALUE);
        this.add(centralPanel, gridBagConstraints);
        // A fresh constraints object for the inner panel's children; it is then reused, so the
        // weightx 0.3, NORTHWEST anchor and horizontal fill set for the name label carry over to
        // every later child unless overwritten.
        gridBagConstraints = new GridBagConstraints();

        JLabel jlPrjName = new javax.swing.JLabel();
        jlPrjName.setText(bundle.getString("project_name"));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE + additionalTopInsetSmall, DEFAULT_INSET_VALUE,
                DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE);
        centralPanel.add(jlPrjName, gridBagConstraints);
        // Metadata for the project name field, limiting input to 30 characters.
        CXComponentMetaData tfmd = new CXComponentMetaData();
        tfmd.setMaxLength(30);
        jtfPrjName = new CXTextField(tfmd);

        jtfPrjName.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);
        jtfPrjName.setPreferredSize(PREFERRED_SIZE_INPUT_FIELD);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // The name field spans columns 1 to 3, and gridwidth is reset to 1 right after so each
        // password and type widget takes a single cell.
        gridBagConstraints.gridwidth = 3;
        centralPanel.add(jtfPrjName, gridBagConstraints);
        gridBagConstraints.gridwidth = 1;

        javax.swing.JLabel jlPassword = new javax.swing.JLabel();
        jlPassword.setText(bundle.getString("project_data_questionnaire_password"));
        // The password and retype fields sit in columns 2 and 3 of rows 2 and 3, beside the type
        // and keep-canceled combos in columns 0 and 1; row 1 stays empty.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, 0, DEFAULT_INSET_VALUE);
        centralPanel.add(jlPassword, gridBagConstraints);
        jtfPassword = new javax.swing.JPasswordField();
        jtfPassword.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);
        jtfPassword.setPreferredSize(PREFERRED_SIZE_INPUT_FIELD);
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        centralPanel.add(jtfPassword, gridBagConstraints);

        javax.swing.JLabel jlPassword2 = new javax.swing.JLabel();
        jlPassword2.setText(bundle.getString("project_data_questionnaire_retypePassword"));
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        centralPanel.add(jlPassword2, gridBagConstraints);
        jtfPassword2 = new javax.swing.JPasswordField();
        jtfPassword2.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);
        jtfPassword2.setPreferredSize(PREFERRED_SIZE_INPUT_FIELD);
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        centralPanel.add(jtfPassword2, gridBagConstraints);

        javax.swing.JLabel jlType = new javax.swing.JLabel();
        jlType.setText(bundle.getString("project_data_questionnaire_type"));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE + additionalTopInsetBig, DEFAULT_INSET_VALUE, 0,
                0);
        centralPanel.add(jlType, gridBagConstraints);
        JLabel jlKeepCanceledResults = new javax.swing.JLabel();
        jlKeepCanceledResults.setText(bundle.getString("project_data_questionnaire_keepCanceledQnings"));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        centralPanel.add(jlKeepCanceledResults, gridBagConstraints);
        // Both combos share this metadata object: type 0, not nullable, and a maximum length read
        // from the validation bundle key with 15 as the default.
        meta.setType(0);
        meta.setNullable(false);
        meta.setMaxLength(validationBundle.getBundle().getIntOrDefaultWithoutException(
                "QuestionnaireDataPanel.type.maxLength", 15));
        jcType = new CXComboBox(meta);
        jcType.setHighlightEdited(false);
        java.awt.Dimension comboBoxSize = new java.awt.Dimension(120, 26);
        jcType.setMinimumSize(comboBoxSize);
        jcType.setPreferredSize(comboBoxSize);
        jcType.setCXResourceBundle(CXResourceBundleEnumApp.questioningtypesI18N.getBundle());

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, 0, DEFAULT_INSET_VALUE);
        centralPanel.add(jcType, gridBagConstraints);

        jcKeepCanceledResults = new CXComboBox(meta);
        jcKeepCanceledResults.setHighlightEdited(false);
        jcKeepCanceledResults.setMinimumSize(comboBoxSize);
        jcKeepCanceledResults.setPreferredSize(comboBoxSize);
        jcKeepCanceledResults.setCXResourceBundle(CXResourceBundleEnumApp.keepCanceledOptionI18N.getBundle());
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE,
                DEFAULT_INSET_VALUE);
        centralPanel.add(jcKeepCanceledResults, gridBagConstraints);
    }

    private void initDetailsPanel() {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        bottomPanel = new javax.swing.JPanel();
        bottomPanel.setLayout(new GridBagLayout());
        bottomPanel.setBorder(new TitledBorder(bundle.getString("project_data_details")));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // Without a text-properties panel below, the details row takes all spare height so its box
        // stays anchored at the top; otherwise row 3 gets that space.
        gridBagConstraints.weighty = isTextPropertiesPanelEnabled() ? 0 : 1.0f;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, 0, DEFAULT_INSET_VALUE);
        this.add(bottomPanel, gridBagConstraints);

        javax.swing.JLabel jlVersion = new javax.swing.JLabel();
        jlVersion.setText(bundle.getString("project_data_details_version"));
        gridBagConstraints = new GridBagConstraints();
        // Inside the details box, created and last-saved occupy columns 0 and 1 and version and
        // UUID columns 2 and 3, in rows 0 and 1; the constraints object is reused, so each child
        // resets weightx, anchor and insets explicitly.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0f;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE + additionalTopInsetSmall, DEFAULT_INSET_VALUE, 0,
                0);
        bottomPanel.add(jlVersion, gridBagConstraints);
        jtfVersion = new javax.swing.JTextField();
        jtfVersion.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);
        jtfVersion.setPreferredSize(new java.awt.Dimension(100, 21));
        // Detail fields are read-only: fillButtomPanel sets them and saveBack never reads them.
        jtfVersion.setEditable(false);
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0f;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, 0, DEFAULT_INSET_VALUE);
        bottomPanel.add(jtfVersion, gridBagConstraints);
        javax.swing.JLabel jlUuid = new javax.swing.JLabel();
        jlUuid.setText(bundle.getString("project_data_details_uuid"));
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.0f;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE + additionalTopInsetSmall, DEFAULT_INSET_VALUE, 0,
                0);
        bottomPanel.add(jlUuid, gridBagConstraints);
        jtfUuid = new javax.swing.JTextField();
        jtfUuid.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);

        jtfUuid.setPreferredSize(new java.awt.Dimension(215, 21));
        jtfUuid.setEditable(false);
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        // Only the UUID field has weightx 1, so column 3 absorbs all extra width of the details
        // box.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE,
                DEFAULT_INSET_VALUE);
        bottomPanel.add(jtfUuid, gridBagConstraints);
        JLabel jlCreated = new javax.swing.JLabel(bundle.getString("project_data_details_created"));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0f;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE + additionalTopInsetSmall, DEFAULT_INSET_VALUE, 0,
                0);
        bottomPanel.add(jlCreated, gridBagConstraints);
        jtfCreated = new javax.swing.JTextField();
        jtfCreated.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);
        jtfCreated.setPreferredSize(new java.awt.Dimension(125, 21));
        jtfCreated.setEditable(false);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0f;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, 0, DEFAULT_INSET_VALUE);
        bottomPanel.add(jtfCreated, gridBagConstraints);
        javax.swing.JLabel jlLastSaved = new javax.swing.JLabel();
        jlLastSaved.setText(bundle.getString("project_data_details_lastSaved"));
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.0f;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE + additionalTopInsetSmall, DEFAULT_INSET_VALUE, 0,
                0);
        bottomPanel.add(jlLastSaved, gridBagConstraints);
        jtfLastSaved = new javax.swing.JTextField();
        jtfLastSaved.setMinimumSize(MINIMUM_SIZE_INPUT_FIELD);
        jtfLastSaved.setPreferredSize(new java.awt.Dimension(125, 21));
        jtfLastSaved.setEditable(false);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.0f;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE, DEFAULT_INSET_VALUE,
                DEFAULT_INSET_VALUE);
        bottomPanel.add(jtfLastSaved, gridBagConstraints);
    }

    /**
     * Registers the tab listener and fills the panel with the data of the current questioning.
     */
    public void fill() {
        if (actualQuestioning == null) {
            // if no questioning available do nothing
            return;
        }
        // The listener is created before the tabs are filled because fillI18NTabbedPane removes
        // and re-adds this instance; each call to fill creates a new listener and attaches it.
        initListener4TabbedPane();
        fillQnnairePanel();
        fillI18NTabbedPane();
        fillButtomPanel();
    }

    private void fillI18NTabbedPane() {
        // All language tabs are rebuilt from scratch on every fill, replacing any earlier
        // FbInfoI18NPanel instances.
        i18nTabbedPane.removeAll();
        if (actualQuestioning.getQuestionDefaultHeader() != null) {
            // checkI18NText runs on the default header's texts only when a header exists; the
            // description must be present, since its text list is read without a null check.
            I18NXMLHelper.checkI18NText(this.actualQuestioning,
                    actualQuestioning.getQuestionDefaultHeader().getI18Ntext());
        }
        I18NXMLHelper.checkI18NText(this.actualQuestioning, actualQuestioning.getQuestioningdesc().getI18Ntext());
        List<I18Ntext> i18n = actualQuestioning.getQuestioningdesc().getI18Ntext();
        // Tabs are added with the listener detached, because adding the first tab to an empty
        // JTabbedPane selects it and fires a change event that would otherwise run the
        // validate-and-save logic; selectCurrentLanguageTab runs after it is attached again.
        i18nTabbedPane.removeChangeListener(i18NTabbedPaneChangeListener);
        // Tab order follows the description's text list; for example, texts in two languages give
        // two tabs, each titled through I18NHelper.getBeautifiedLangString.
        for (int ii = 0; ii < i18n.size(); ii++) {
            String lang = i18n.get(ii).getLang();
            FbInfoI18NPanel fbInfoI18NPanel = new FbInfoI18NPanel(mainPanel, actualQuestioning, lang);
            i18nTabbedPane.addTab(I18NHelper.getBeautifiedLangString(lang), fbInfoI18NPanel);
        }
        i18nTabbedPane.addChangeListener(i18NTabbedPaneChangeListener);
        selectCurrentLanguageTab(i18nTabbedPane);
    }

    /**
     * Hier werden nun die Eigenschaften des Fragebogens eingetragen.
     */
    private void fillQnnairePanel() {
        // A null project name leaves the field's current text unchanged instead of clearing it.
        if (actualQuestioning.getProjectName() != null) {
            jtfPrjName.setText(actualQuestioning.getProjectName());
        }
        // The stored password is encrypted; the decrypted value goes into both fields so the match
        // check in validate3rdLevel passes unchanged, and a GeneralSecurityException is only
        // logged.
        if (actualQuestioning.getPassword() != null) {
            try {
                jtfPassword.setText(AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder()
                        .decrypt(actualQuestioning.getPassword()));
                jtfPassword2.setText(AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder()
                        .decrypt(actualQuestioning.getPassword()));
            } catch (GeneralSecurityException e) {
                LOGGER.error("error on decrypting questioning password", e);
            }
        } else {
            jtfPassword.setText("");
            jtfPassword2.setText("");
        }
        try {
            // A failure to select the key is caught and logged so the keep-canceled combo is still
            // filled.
            jcType.addOrSelectKey(actualQuestioning.getType());
        } catch (Exception e) {
            LOGGER.error("Key_" + actualQuestioning.getType() + " could not be selected. \n" + e.getMessage());
        }

        try {
            if (actualQuestioning.getKeepCanceledResult()) {
                jcKeepCanceledResults.addOrSelectKey(KEEPCANCELED_KEY);
            } else {
                jcKeepCanceledResults.addOrSelectKey(KEEPCANCELED_NOT_KEY);
            }
        } catch (Exception e) {
            LOGGER.error("Key_" + actualQuestioning.getKeepCanceledResult() + " could not be selected. \n"
                    + e.getMessage());
        }
    }

    private void fillButtomPanel() {
        // The change number is shown as plain text, for example 7 becomes "7".
        jtfVersion.setText(String.valueOf(actualQuestioning.getChangenum()));
        jtfUuid.setText(actualQuestioning.getUuid());
        Date timeHolder = new java.util.Date();
        // Timestamps are epoch milliseconds formatted in the default locale with medium date and
        // short time; one Date instance is reused for both values.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        timeHolder.setTime(actualQuestioning.getLastsaved());
        String timeText = dateFormat.format(timeHolder);
        // A last-saved value of 0 or less leaves that field as it was, empty on the first fill,
        // while the created value is written whatever it holds.
        if (actualQuestioning.getLastsaved() > 0) {
            jtfLastSaved.setText(timeText);
        }
        timeHolder.setTime(actualQuestioning.getCreated());
        timeText = dateFormat.format(timeHolder);
        jtfCreated.setText(timeText);
    }

    private void initListener4TabbedPane() {
        i18NTabbedPaneChangeListener = new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {

                // lastSelectedTabComponent is the tab being left; if it is null the listener does
                // nothing and does not update it either.
                FbInfoI18NPanel panel = (FbInfoI18NPanel) lastSelectedTabComponent;
                if (panel != null) {
                    // Leaving is allowed only if that tab validates with reason 0; its edits are
                    // then saved and the newly selected tab is refilled.
                    if (panel.validate3rdLevel(0)) {
                        panel.saveBack();
                        FbInfoI18NPanel currentPanel = (FbInfoI18NPanel) i18nTabbedPane.getComponentAt(i18nTabbedPane
                                .getSelectedIndex());
                        if (currentPanel != null) {
                            currentPanel.fill();
                        }
                    } else {
                        // switch back to the invalid tab without triggering this listener again
                        i18nTabbedPane.removeChangeListener(this);
                        i18nTabbedPane.setSelectedComponent(lastSelectedTabComponent);
                        i18nTabbedPane.addChangeListener(this);
                    }
                    // After an allowed switch this becomes the newly selected tab; after a revert
                    // it is the invalid tab again.
                    lastSelectedTabComponent = i18nTabbedPane.getSelectedComponent();
                }
            }
        };
        i18nTabbedPane.addChangeListener(i18NTabbedPaneChangeListener);

    }

    /**
     * Compares the arrays char by char without building Strings: lengths must match and every
     * position must be equal, so two empty arrays match while "abc" and "abd" fail at index 2.
     */
    private boolean checkPassword(char[] pw1, char[] pw2) {
        if (pw1.length == pw2.length) {
            for (int i = 0; i < pw1.length; i++) {
                if (pw1[i] != pw2[i]) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Writes the values of this panel back into the questioning.
     */
    @Override
    public void saveBack() {
        // The project name is stored as typed, including an empty string, and the type is the
        // selected combo key cast to String.
        LOGGER.debug("Saving questionnaire settings");
        actualQuestioning.setProjectName(jtfPrjName.getText());
        actualQuestioning.setType((String) jcType.getSelectedKey());
        if (KEEPCANCELED_KEY.equals(jcKeepCanceledResults.getSelectedKey())) {
            actualQuestioning.setKeepCanceledResult(true);
        } else {
            actualQuestioning.setKeepCanceledResult(false);
        }
        // Only the first password field is stored; the retype field matters only in
        // validate3rdLevel. An empty field is stored as the encryption of the empty string rather
        // than as null.
        if (jtfPassword.getPassword() != null) {
            actualQuestioning.setPassword(AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder()
                    .encrypt(String.valueOf(jtfPassword.getPassword())));
        } else {
            actualQuestioning.setPassword(AbstractQuestioningBaseFactory.getInstance().getCxStringEncoder()
                    .encrypt(""));
        }
        // Only the selected language tab is saved here; other tabs were saved when the tab
        // listener let the user leave them, so a tab must be selected when this runs.
        Component selectedComponent = i18nTabbedPane.getSelectedComponent();
        ((ValidateablePanel) selectedComponent).saveBack();
        saveBackCurrentSelectedLang(i18nTabbedPane);
    }

    @Override
    public boolean validate3rdLevel(int reason) {
        // The name and password checks run in order and a name error skips the password check; a
        // text-property key error replaces any earlier message.
        String messageOrNull = null;

        // check prj name for valid signs
        if (!StringUtil.isNullOrEmptyString(jtfPrjName.getText())) {
            // An empty name skips this check; invalid characters set the message and move focus to
            // the name field.
            InputStringValidator validator = new InputStringValidator();
            if (!validator.checkQnnaireName(jtfPrjName.getText())) {
                messageOrNull = bundle.getString("error_invalid_signs_in_projectname");
                jtfPrjName.requestFocus();
            }
        }

        if (messageOrNull == null) {
            // Each field may hold at most 10 characters. Both empty is accepted, 11 or more in
            // either field gives "max reached", both at most 1 with either exactly 1 gives "not
            // enough characters", and otherwise the two must match. For example "a"/"" and "a"/"a"
            // are too short, "ab"/"abc" and "ab"/"" mismatch.
            int passwordMaxChars = 10;
            if (jtfPassword.getPassword().length <= passwordMaxChars && jtfPassword2.getPassword().length <= passwordMaxChars) {
                if (jtfPassword.getPassword().length <= 1 && jtfPassword2.getPassword().length <= 1) {
                    if (jtfPassword.getPassword().length == 1 || jtfPassword2.getPassword().length == 1) {
                        messageOrNull = CXResourceBundleEnumApp.questEditorI18N.getString("password_not_enough_characters");
                    }
                } else {
                    if (!checkPassword(jtfPassword.getPassword(), jtfPassword2.getPassword())) {
                        messageOrNull = CXResourceBundleEnumApp.questEditorI18N.getString("password_mismatch");
                    }
                }
            } else {
                messageOrNull = CXResourceBundleEnumApp.questEditorI18N.getString("password_max_characters_reached");
            }
            // On any password error both fields are cleared and focus moves to the first one, so
            // the user retypes both.
            if (messageOrNull != null) {
                jtfPassword.setText("");
                jtfPassword2.setText("");
                jtfPassword.requestFocus();
            }
        }

        // validateKeys is called a second time to fetch the message; i18nPropertyPanel exists only
        // when text properties are enabled, which this condition checks first.
        if (isTextPropertiesPanelEnabled() && i18nPropertyPanel.validateKeys() != null) {
            messageOrNull = i18nPropertyPanel.validateKeys();
        }

        // Panel-level errors appear in one information dialog and end validation before any
        // language tab is checked.
        if (null != messageOrNull) {
            JOptionPane.showMessageDialog(this, messageOrNull, CXResourceBundleEnumApp.questEditorI18N
                    .getString("Hinweis"), JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        // Each language tab is validated with the same reason; the first failing tab is selected
        // and false is returned.
        for (Component c : i18nTabbedPane.getComponents()) {
            boolean validate3rdLevel = ((ValidateablePanel) c).validate3rdLevel(reason);
            if (!validate3rdLevel) {
                i18nTabbedPane.setSelectedComponent(c);
                return false;
            }

        }
        return true;
    }

    private boolean isTextPropertiesPanelEnabled() {
        // Enabled for product id 3 or -1, or when the QuestCore bundle key show_textproperties
        // parses as true; Boolean.parseBoolean returns false for null or any text other than
        // "true" in any case, so a missing key disables it for other products.
        int productId = MQuestVersionInfo.getProductId();
        String textpropertiesEnabled = CXResourceBundleEnumCore.QuestCore.getBundle()
                .getStringOrNullWithoutException("show_textproperties", false);
        return productId == 3 || productId == -1
                || Boolean.parseBoolean(textpropertiesEnabled);
    }
}
