/*
 * A Swing panel for editing one question of a questioning: its type, variable name, image, missing
 * value, an optional media attachment, and one tab per language holding a QuestionI18NPanel.
 * fill(question) loads a question into the fields and rebuilds the language tabs. validate3rdLevel
 * checks the entries, and saveBack writes them back into the same Question object and registers
 * its variable name with the main panel's validator. Choosing a new type in the combo validates
 * and saves first, asks QuestioningCheck and the user, resets type-dependent properties, then
 * calls fill again. The question and questioning fields are shared by all handlers, and
 * setQuestioning must run before fill because each new language tab receives that questioning.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.exception.CXValidationException;
import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTextField;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ElementPropertyListHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Defaultvalue;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.MediaType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.converter.StringConverterManager;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.persistence.MaxIdReachedException;
import de.dalvorio.mQuest.questCore.reflection.BeanMap;
import de.dalvorio.mQuest.questCore.reflection.ReflectionHelper;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import images.ImageLoader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Panel fuer die Fragendetails.
 *
 */
public class FragePanel extends AbstractTabPanel implements
        ValidateableQuestionPanel, AnswerChangeListener {
    /**
     * Used for debug output of type changes and fills, and for errors when button icons cannot be
     * loaded.
     */
    private static final Logger LOGGER = Logger
            .getLogger(FragePanel.class);

    /**
     * The fields for the image combo and the missing-value field are filled from the current
     * question in fill and read back in saveBack and the action handlers.
     */
    private JLabel jlImage;
    private JPanel jPanel1;
    private JPanel jpQuestionAttachment;
    private MVTextField jtfMissingValue;
    private JComboBox jcImage;
    private JLabel jlVariablenname;
    private JLabel jlFragetyp;
    private JTabbedPane jTabbedPane1;
    private CXComboBox jcFragetyp;
    private JLabel jlMissingValue;
    private JLabel jlAttachment;
    private JLabel jlAttachmentFileName;
    private JButton jbAddAttachment;
    private JButton jbDeleteAttachment;
    private JButton jbPlayAudioAttachment;
    private CXTextField jtfVariablenname;
    /**
     * The questioning set through setQuestioning; it supplies the language list, the type-change
     * check and the variable-name uniqueness context.
     */
    private Questioning questioning;
    /**
     * The question currently shown; it stays null until the first fill, and every handler that
     * edits data checks it or assumes it is set.
     */
    private Question question;

    private MainPanel mainPanel;

    /**
     * Kept so that fill can remove the previous tab listener before it rebuilds the tabs and
     * installs a new one.
     */
    private ChangeListener jTabbedPane1ChangeListener;

    /**
     * Top inset for the second-row labels, so they line up with the text fields beside them, which
     * have no top inset.
     */
    private final int additionalTopInsetSmall = 3;
    private final int additionalTopInsetBig = 5;

    /**
     * bundle holds the UI texts, validationBundle holds the configurable maximum field lengths,
     * and questionTypesBundle holds the per-type "default" and "enabled" entries read during a
     * type change.
     */
    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
    static CXResourceBundleEnumApp validationBundle = CXResourceBundleEnumApp.questEditorValidation;
    static CXResourceBundleEnumApp questionTypesBundle = CXResourceBundleEnumApp.Questiontypes;

    /**
     * Der Baum im Linken Bereich, der alle Knoten enthaelt.
     */
    private IRefreshQuestionNavigationTree refreshQuestionNavigationTree = null;

    /**
     * Maps keys such as "addAttachment" to icon resource names that are resolved relative to
     * ImageLoader.
     */
    private static CXResourceBundleEnumApp imagesBundle = CXResourceBundleEnumApp.actionDescImages;

    /**
     * Erzeugt einen neues Fragen Panel
     * 
     * @param mainPanel
     *            Das Hauptfenster
     * @param refreshQuestionNavigationTree
     *            Aktualisierung des Navigationsbaums
     */
    public FragePanel(MainPanel mainPanel,
            IRefreshQuestionNavigationTree refreshQuestionNavigationTree,
            AbstractMainPanel mainPanelCallback) {
        // mainPanel is assigned before initComponents because building the image combo reads
        // mainPanel.getModel().
        super(mainPanelCallback);

        this.mainPanel = mainPanel;
        this.refreshQuestionNavigationTree = refreshQuestionNavigationTree;
        initComponents();
    }

    /**
     * Types 1, 2, 4 and 7 take a numeric missing value; isIntegerMVType narrows this to 1, 2 and
     * 7, so type 4 alone allows a decimal such as "2.5".
     */
    private static boolean isNumericMVType(int qtype) {
        return (qtype == 4 || qtype == 1
                || qtype == 2 || qtype == 7);
    }

    private static boolean isIntegerMVType(int qtype) {
        return (qtype == 1 || qtype == 2 || qtype == 7);
    }

    /**
     * Blank or null input counts as valid because a missing value is optional; otherwise the
     * trimmed text must parse as an int, so " 7 " passes while "1.5" or "3000000000" fail.
     */
    private boolean isValidIntegerMV(String val) {
        if (val == null || val.trim().length() < 1)
            return true;
        try {
            new Integer(val.trim());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Same rule as isValidIntegerMV but parsing a double, so "1.5" and "-2" pass and "n/a" fails;
     * blank or null is valid.
     */
    private boolean isValidNumericMV(String val) {
        if (val == null || val.trim().length() < 1)
            return true;
        try {
            new Double(val.trim());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Configures the missing-value field for a question type, and is called from fill before the
     * text is set so the new rules apply to it.
     */
    private void setMissingValueType(int qtype) {
        CXComponentMetaData meta = new CXComponentMetaData();
        if (isNumericMVType(qtype)) {
            meta.setType(Float.class);
            // Nine characters keep an integer value below the int limit: 999999999 fits while
            // 2147483647 has ten digits.
            if (isIntegerMVType(qtype))
                meta.setMaxLength(9);
            // Automatic right alignment for numbers is turned off here and replaced by explicit
            // left alignment two lines below.
            meta.setHorizontalAlignmentByType(false);
            jtfMissingValue.setMetaData(meta);
            jtfMissingValue.setHorizontalAlignment(SwingConstants.LEFT);
            // remove thousands grouping
            ((DecimalFormat) jtfMissingValue.getDisplayFormat())
                    .setGroupingUsed(false);
        } else {
            // Non-numeric types get a nullable text field whose length limit comes from the
            // validation bundle key "QuestionPanel.image.maxLength", or 10 if that key is absent.
            meta.setNullable(true);
            meta.setType(0);
            meta.setMaxLength(validationBundle.getBundle()
                    .getIntOrDefaultWithoutException(
                            "QuestionPanel.image.maxLength", 10));
            jtfMissingValue.setMetaData(meta);
        }
        // Applied in both branches so the field keeps one size no matter which type was
        // configured.
        jtfMissingValue.setMinimumSize(new java.awt.Dimension(140, 21));
        jtfMissingValue.setPreferredSize(new java.awt.Dimension(140, 21));
    }

    /**
     * Builds the layout: jPanel1 holds the type and variable name in the first columns and the
     * image and missing value to their right, the attachment panel goes below it, and the tab pane
     * fills the remaining space.
     */
    private void initComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;

        jPanel1 = new JPanel();
        jPanel1.setLayout(new GridBagLayout());
        jPanel1.setBorder(new EtchedBorder());

        jpQuestionAttachment = new JPanel();
        jpQuestionAttachment.setLayout(new GridBagLayout());
        jpQuestionAttachment.setBorder(new EtchedBorder());

        jlFragetyp = new JLabel();
        jlFragetyp.setText(bundle.getString("Fragetyp"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(15, 10, 0, 0);
        jPanel1.add(jlFragetyp, gridBagConstraints);

        CXComponentMetaData meta = new CXComponentMetaData();
        meta.setNullable(false);
        jcFragetyp = new CXComboBox(meta);
        jcFragetyp.setCXResourceBundle(CXResourceBundleEnumCore.questiontypesI18N
                .getBundle());
        jcFragetyp.setHighlightEdited(false);
        jcFragetyp.setMinimumSize(new java.awt.Dimension(120, 25));
        jcFragetyp.setPreferredSize(new java.awt.Dimension(120, 25));
        // Every selection change is routed to jcFragetypActionPerformed, which compares the
        // selection with question.getType(), so selecting the current type again changes nothing.
        jcFragetyp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jcFragetypActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(jcFragetyp, gridBagConstraints);

        jlVariablenname = new JLabel();
        jlVariablenname.setText(bundle.getString("Variablenname"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(additionalTopInsetSmall, 10, 0, 0);
        jPanel1.add(jlVariablenname, gridBagConstraints);

        meta.setNullable(true);
        meta.setType(0);
        // The variable-name length limit comes from the validation bundle, with 20 as the fallback
        // when the key is missing.
        meta.setMaxLength(validationBundle.getBundle()
                .getIntOrDefaultWithoutException(
                        "QuestionPanel.varname.maxLength", 20));
        jtfVariablenname = new CXTextField(meta);
        jtfVariablenname
                .setMinimumSize(new java.awt.Dimension(140, 21));
        jtfVariablenname
                .setPreferredSize(new java.awt.Dimension(140, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);
        jPanel1.add(jtfVariablenname, gridBagConstraints);

        jlImage = new JLabel();
        jlImage.setText(bundle.getString("Grafik"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(15, 10, 10, 0);
        jPanel1.add(jlImage, gridBagConstraints);

        jcImage = new javax.swing.JComboBox();
        DefaultComboBoxModel imageModel = null;
        // Without a loaded model the combo gets a null model and stays empty until one is set.
        if (mainPanel.getModel() != null) {
            imageModel = mainPanel.getModel().getImageModel();
        }
        jcImage.setModel(imageModel);
        jcImage.setMinimumSize(new java.awt.Dimension(120, 25));
        jcImage.setPreferredSize(new java.awt.Dimension(120, 25));
        // Image changes go straight into the question in jcImageActionPerformed, with no separate
        // save step.
        jcImage.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jcImageActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        jPanel1.add(jcImage, gridBagConstraints);

        jlMissingValue = new JLabel();
        jlMissingValue.setText(bundle.getString("Missing_Value"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(additionalTopInsetSmall, 10, 10, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(jlMissingValue, gridBagConstraints);

        jtfMissingValue = new MVTextField();
        // Type 3 is not in the numeric list, so the field starts as a plain text field until fill
        // applies the question's real type.
        setMissingValueType(3);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(jtfMissingValue, gridBagConstraints);

        //
        // Attachment components Objects
        //

        jbAddAttachment = new JButton();
        // The three attachment buttons all act on question, so they assume fill has already run.
        jbAddAttachment.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbAddQuestionAttachmentPerformed(evt);
            }
        });

        jbDeleteAttachment = new JButton();
        jbDeleteAttachment.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbDeleteQuestionAttachmentActionPerformed(evt);
            }
        });

        jbPlayAudioAttachment = new JButton();
        jbPlayAudioAttachment.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbPlayAudioQuestionAttachmentActionPerformed(evt);
            }
        });

        jlAttachment = new JLabel();
        jlAttachment.setText(bundle.getString("question_attachment_label"));
        jlAttachment.setPreferredSize(new java.awt.Dimension(70, 21));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
        jpQuestionAttachment.add(jlAttachment, gridBagConstraints);

        jlAttachmentFileName = new JLabel();
        jlAttachmentFileName.setText(bundle.getString("no_file"));
        jlAttachmentFileName.setPreferredSize(new java.awt.Dimension(200, 21));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
        jpQuestionAttachment.add(jlAttachmentFileName, gridBagConstraints);

        // Button Add Attachment
        String imageName = imagesBundle.getString("addAttachment");
        // Any exception while loading the icon is caught and logged, leaving a button with text
        // only.
        try {
            ImageIcon image = new ImageIcon(ImageLoader.class.getResource(imageName));
            if (image != null)
                jbAddAttachment.setIcon(image);
        } catch (Exception ex) {
            LOGGER.error("Image '" + imageName + "' not found.");
        }
        jbAddAttachment.setText(bundle.getString("AddFile"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        // All three buttons share the cell at column 2, row 0 with width 3 and a NORTHEAST anchor;
        // their right insets of 240, 110 and 10 set them side by side, counted from the right
        // edge.
        gridBagConstraints.insets = new Insets(10, 0, 10, 240);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        jpQuestionAttachment.add(jbAddAttachment, gridBagConstraints);

        // Button Delete Attachment
        imageName = imagesBundle.getString("deleteAttachment");
        try {
            ImageIcon image = new ImageIcon(ImageLoader.class.getResource(imageName));
            if (image != null)
                jbDeleteAttachment.setIcon(image);
        } catch (Exception ex) {
            LOGGER.error("Image '" + imageName + "' not found.");
        }
        jbDeleteAttachment.setText(bundle.getString("DeleteFile"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        // Only the delete button has weights, so its cell takes up the extra width of the
        // attachment panel.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 10, 110);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        jpQuestionAttachment.add(jbDeleteAttachment, gridBagConstraints);

        // Button Play Attachment
        jbPlayAudioAttachment.setText(bundle
                .getString("question_attachment_play"));
        imageName = imagesBundle.getString("playAttachment");
        try {
            ImageIcon image = new ImageIcon(ImageLoader.class.getResource(imageName));
            if (image != null)
                jbPlayAudioAttachment.setIcon(image);
        } catch (Exception ex) {
            LOGGER.error("Image '" + imageName + "' not found.");
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 10);
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        jpQuestionAttachment.add(jbPlayAudioAttachment, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        add(jPanel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        // The attachment panel is added only when the QuestCore entry "media_files_attachment" is
        // exactly "true"; otherwise it is built but never shown.
        String b = CXResourceBundleEnumCore.QuestCore
                .getString("media_files_attachment");
        if (b != null && b.equals("true"))
            add(jpQuestionAttachment, gridBagConstraints);

        // Starts empty; fill adds one QuestionI18NPanel tab per language of the question text.
        jTabbedPane1 = new JTabbedPane();
        jTabbedPane1.setMinimumSize(new java.awt.Dimension(80, 300));
        jTabbedPane1.setPreferredSize(new java.awt.Dimension(80, 300));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        add(jTabbedPane1, gridBagConstraints);
    }

    /**
     * Derzeit erstmal nur fuer das Image-Combo-Flag verantwortlich
     */
    private void jcImageActionPerformed(ActionEvent evt) {

        if (jcImage.isPopupVisible())
            jcImage.setPopupVisible(false);

        if (question != null && jcImage.getSelectedItem() != null) {

            if (((String) jcImage.getSelectedItem()).equals(bundle
                    .getString("no_image"))) {

                // pruefe: ist IMAP vorhanden?
                // schreibe aus null == leere Zeichenkette
                // setze zurueck
                String choiceType = question.getChoicetype();
                // A question whose choice type equals ChoiceType.matchType(6) needs an image, so
                // clearing it is refused with an error and the combo goes back to the stored
                // image.
                if (choiceType != null
                        && choiceType.equals(ChoiceType.matchType(6))) {

                    JOptionPane
                            .showMessageDialog(
                                    this,
                                    CXResourceBundleEnumApp.questEditorI18N
                                            .getString("Error_IMAP_no_image"),
                                    CXResourceBundleEnumApp.questEditorI18N
                                            .getString("Error"),
                                    JOptionPane.ERROR_MESSAGE);
                    jcImage.setSelectedItem(question.getImage());

                } else {
                    question.setImage("");
                }
            } else {
                question.setImage((String) jcImage.getSelectedItem());
            }
        }
    }

    /**
     * Runs the type change in a fixed order: validate, save, ask QuestioningCheck, confirm any
     * data loss, adjust properties, set the type, refresh the tree, refill. Each refusal sets the
     * combo back to originType, which re-enters this handler but finds no difference.
     */
    private void jcFragetypActionPerformed(ActionEvent evt) {

        if (jcFragetyp.isPopupVisible())
            jcFragetyp.setPopupVisible(false);

        String originType = null;

        if (question != null) {
            String selectedFrageTyp = (String) jcFragetyp.getSelectedKey();
            if (!question.getType().equalsIgnoreCase(selectedFrageTyp)) {
                originType = question.getType();

                // validate before changing type
                if (!validate3rdLevel(1)) {
                    jcFragetyp.setSelectedItem(originType);
                    return;
                }
                saveBack();

                // check if the type can be changed
                String violatingMsg = QuestioningCheck.canQuestionTypeBeChanged(
                        questioning, question.getId(), mainPanel.getModel()
                                .getIdPositionMap(), selectedFrageTyp);
                if (null != violatingMsg) {
                    JOptionPane.showMessageDialog(this, violatingMsg,
                            CXResourceBundleEnumApp.questEditorI18N
                                    .getString("Hinweis"),
                            JOptionPane.INFORMATION_MESSAGE);
                    jcFragetyp.setSelectedItem(originType);
                    return;
                }

                // check if we should display a warning to inform that we
                // will loose information
                if (QuestionType.hasAnwers(originType)
                        && !QuestionType.hasAnwers(selectedFrageTyp)
                        && (question.getAnswers().getAnswer().size() > 0 || null != question
                                .getAnswers().getIncludeanswers())) {
                    int i = JOptionPane
                            .showConfirmDialog(
                                    this,
                                    CXResourceBundleEnumApp.questEditorI18N
                                            .getString("mc_loose_data_question"),
                                    CXResourceBundleEnumApp.questEditorI18N
                                            .getString("Hinweis"),
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.WARNING_MESSAGE);
                    if (JOptionPane.YES_OPTION != i) {
                        jcFragetyp.setSelectedItem(originType);
                        return;
                    }
                }

                // normale Antworten haben mehr Daten als includierte, darum
                // der Check das auch bei includierten Antworten
                if (QuestionType.hasNonIncludableAnswers(originType)
                        && !QuestionType.hasNonIncludableAnswers(selectedFrageTyp)
                        && question.getAnswers().getAnswer().size() > 0) {
                    int i = JOptionPane
                            .showConfirmDialog(
                                    this,
                                    CXResourceBundleEnumApp.questEditorI18N
                                            .getString("mc_loose_data_question"),
                                    CXResourceBundleEnumApp.questEditorI18N
                                            .getString("Hinweis"),
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.WARNING_MESSAGE);
                    if (JOptionPane.YES_OPTION != i) {
                        jcFragetyp.setSelectedItem(originType);
                        return;
                    }
                }

                // if IMAP is existing so warn the user
                if (question.getChoicetype() != null
                		&& question.getChoicetype().equals(ChoiceType.matchType(6))
                        && QuestionType.matchType(selectedFrageTyp) == 7) {

                    if (JOptionPane.YES_OPTION != JOptionPane
                            .showConfirmDialog(
                                    this,
                                    CXResourceBundleEnumApp.questEditorI18N
                                            .getString("Warning_changeQuestType"),
                                    CXResourceBundleEnumApp.questEditorI18N
                                            .getString("Warning"),
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.WARNING_MESSAGE)) {
                        jcFragetyp.setSelectedItem(originType);
                        return;
                    } else {
                        // remove IMAP
                        // remove p1x, p1y, p2x, p2y
                        question.setChoicetype(null);
                        for (Answer answer : question.getAnswers().getAnswer()) {
                            if (answer.getP1X() != null) {
                                answer.setP1X(null);
                            }
                            if (answer.getP1Y() != null) {
                                answer.setP1Y(null);
                            }
                            if (answer.getP2X() != null) {
                                answer.setP2X(null);
                            }
                            if (answer.getP2Y() != null) {
                                answer.setP2Y(null);
                            }
                        }
                    }
                }

                // Type 11 gets a value range of 0 to 100 on both axes and empty axis labels for
                // each language; with languages "de" and "en" this writes keys such as
                // "question_dnd_label_x_min_de" and "question_dnd_label_x_min_en".
                if (QuestionType.matchType(selectedFrageTyp) == 11) {
                    ElementPropertyListHelper.setElementPropertyInList(question,
                            "question_dnd_value_x_min", "0");
                    ElementPropertyListHelper.setElementPropertyInList(question,
                            "question_dnd_value_x_max", "100");

                    ElementPropertyListHelper.setElementPropertyInList(question,
                            "question_dnd_value_y_min", "0");
                    ElementPropertyListHelper.setElementPropertyInList(question,
                            "question_dnd_value_y_max", "100");

                    List<String> languages = questioning.getLanguages();
                    for (String language : languages) {
                        ElementPropertyListHelper.setElementPropertyInList(question,
                                "question_dnd_label_x_min_"
                                        + language, "");
                        ElementPropertyListHelper.setElementPropertyInList(question,
                                "question_dnd_label_x_max_"
                                        + language, "");
                        ElementPropertyListHelper.setElementPropertyInList(question,
                                "question_dnd_label_y_min_"
                                        + language, "");
                        ElementPropertyListHelper.setElementPropertyInList(question,
                                "question_dnd_label_y_max_"
                                        + language, "");
                    }
                }

                // Runs while question still has its old type string, and takes both types as
                // numbers so the reset rules can compare them.
                resetAfterQuestionTypeChange(question, QuestionType.matchType(originType),
                        QuestionType.matchType(selectedFrageTyp));

                question.setType(selectedFrageTyp);
                // fill runs last so the fields, the missing-value rules and the tabs are rebuilt
                // for the new type.
                if (refreshQuestionNavigationTree != null)
                    refreshQuestionNavigationTree.updateSelectedNode();
                fill(question);
            }
        }
    }

    /**
     * Asks before replacing an existing attachment; the old name is passed to the file chooser as
     * the file to remove, and a null result leaves the question unchanged.
     */
    private void jbAddQuestionAttachmentPerformed(java.awt.event.ActionEvent evt) {
        MQFModel mqf = mainPanel.getModel();

        int returnVal = JOptionPane.OK_OPTION;
        String removeFilename = null;

        if (question.getAttachment() == null
                || "".equals(question.getAttachment())) {
            // do nothing.
        } else {

            returnVal = JOptionPane.showConfirmDialog(this,
                    bundle.getString("question_attachment_already_exists"),
                    bundle.getString("Warning"), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);

            // Both Cancel and closing the dialog abort, so only OK reaches the file chooser.
            if (returnVal == JOptionPane.CANCEL_OPTION
                    || returnVal == JOptionPane.CLOSED_OPTION) {
                return;
            }

            removeFilename = question.getAttachment();
        }

        QuestioningAttachmentManager attachments = QuestioningAttachmentManager
                .getInstance();
        String newFilename = attachments.showAddAttachmentFileChooser(this, mqf,
                removeFilename);

        if (newFilename != null) {
            question.setAttachment(newFilename);
            jlAttachmentFileName.setText(question.getAttachment());

            // An empty name from the chooser is shown as the localized "no file" text instead of a
            // blank label.
            if ("".equals(newFilename)) {
                jlAttachmentFileName.setText(bundle.getString("no_file"));
            }

        }
    }

    /**
     * Deletes the stored file through the attachment manager and then clears the name in the
     * question, and does nothing when no attachment is set.
     */
    private void jbDeleteQuestionAttachmentActionPerformed(java.awt.event.ActionEvent evt) {
        MQFModel mqf = mainPanel.getModel();

        if (!StringUtil.isNullOrEmptyString(question.getAttachment())) {
            QuestioningAttachmentManager attachments = QuestioningAttachmentManager
                    .getInstance();
            attachments.deleteAttachment(mqf, question.getAttachment());

            question.setAttachment("");
            jlAttachmentFileName.setText(bundle.getString("no_file"));
        }
    }

    /**
     * Plays the attachment through the attachment manager, and does nothing if the name is null or
     * empty.
     */
    private void jbPlayAudioQuestionAttachmentActionPerformed(java.awt.event.ActionEvent evt) {
        MQFModel mqf = mainPanel.getModel();

        if (!StringUtil.isNullOrEmptyString(question.getAttachment())) {
            QuestioningAttachmentManager attachments = QuestioningAttachmentManager
                    .getInstance();
            attachments.playAudioAttachment(mqf, question.getAttachment());
        }

    }

    /**
     * Adjusts the question's data when its type changes from oldType to newType; the configured
     * per-type defaults are applied first, and the explicit rules below then override them.
     */
    private void resetAfterQuestionTypeChange(Question question, int oldType,
            int newType) {
        MQFModel mqf = mainPanel.getModel();

        int nextId;

        reset2ConfiguredDefaults4QuestionType(question, oldType, newType);

        // quickclick is forced off whenever adding choices is allowed, so both flags are never
        // true together.
        if (question.getAddchoiceallowed() != null
                && question.getAddchoiceallowed())
            question.setQuickclick(false);

        // Types 3 and 4 get a Defaultvalue with an empty text for every language, and all other
        // types have their default value removed.
        if (newType == 3 || newType == 4) {
            // defaultValue braucht keinen gefuellten String,
            // demnach brauchen wir ein Defaultvalue-Objekt
            Defaultvalue value = new Defaultvalue();
            I18NXMLHelper.setI18NForAllLanguages(questioning, "",
                    value.getI18Ntext());
            question.setDefaultvalue(value);
        } else {
            question.setDefaultvalue(null);
        }

        // allow type change between MC types
        // change from MC to Rank or vice versa
        if (!QuestionType.isTypeMC(oldType) || !QuestionType.isTypeMC(newType)) {
            if (!QuestionType.isTypeMC(oldType) || !QuestionType.isTypeRANK(newType)) {
                if (!QuestionType.isTypeRANK(oldType) || !QuestionType.isTypeMC(newType)) {
                    question.getAnswers().getAnswer().clear();
                    question.getAnswers().setIncludeanswers(null);
                }
            }
        }

        // Type 5 keeps no codings, variable name or missing value; validate3rdLevel skips its
        // variable-name checks for the same type.
        if (newType == 5) {
            question.getAnswers().getCodings().clear();
            question.setVarname("");
            question.getAnswers().setMissingvalue("");
        }

        // Leaving type 5 gives the question a fresh variable name from the model's id factory; if
        // the maximum id is reached, nextId stays -1 and the name stays as it was.
        if (oldType == 5) {

            nextId = -1;
            try {
                nextId = mqf.getIdFactory().getNextId();
            } catch (MaxIdReachedException e) {
                // do nothing
            }

            if (nextId > 0) {
                question.setVarname(Integer.toString(nextId));
            }
        }

        // Leaving type 3, a non-empty missing value that does not parse is cleared. For new types
        // 1, 2 and 7 it must be an int, for new type 4 a double, and other types keep it. So "n/a"
        // is cleared only for numeric types, and "1.5" is cleared only for 1, 2 or 7.
        if (oldType == 3 && null != question.getAnswers()) {
            String mv = question.getAnswers().getMissingvalue();
            if (null != mv) {
                if (isIntegerMVType(newType)) {
                    if (!isValidIntegerMV(mv))
                        question.getAnswers().setMissingvalue("");
                } else if (isNumericMVType(newType)) {
                    if (!isValidNumericMV(mv))
                        question.getAnswers().setMissingvalue("");
                }
            }
        }
        // Leaving type 4 or 8 for type 1, 2 or 7 clears a missing value that is not an integer, so
        // "2.5" becomes "" while "3" is kept.
        if ((oldType == 4 || oldType == 8)
                && isIntegerMVType(newType) && null != question.getAnswers()) {
            String mv = question.getAnswers().getMissingvalue();
            if (null != mv && !isValidIntegerMV(mv))
                question.getAnswers().setMissingvalue("");
        }
    }

    /**
     * Checks and sets the default values for the new question type. It looks
     * into the question types bundle for the default value of each property.
     * If it exists it reads out the default value with the defined data type.
     * The data type is defined by the type of the member variable of class Question.
     */
    private void reset2ConfiguredDefaults4QuestionType(Question question, int oldType, int newType)
    {
        // Walks every bean property of the question and compares the bundle's "default" entries
        // for the old and new type.
        String newTypeString = QuestionType.matchType(newType);
        String oldTypeString = QuestionType.matchType(oldType);
        LOGGER.debug("question type change: old type=" + oldTypeString + "; new type=" + newTypeString);
        BeanMap beanMap = new BeanMap(question, false);
        for (Map.Entry<String, Object> entry : beanMap.entrySet())
        {
            String propertyName = entry.getKey();
            String oldDefaultValue = questionTypesBundle.getString4KeyParts(oldTypeString, propertyName, "default");
            String newDefaultValue = questionTypesBundle.getString4KeyParts(newTypeString, propertyName, "default");
            // Example: if the old type sets a property's default to "true" and the new type to
            // "false", the values differ and "false" is converted to the property's class and
            // written; if both are "true", the property keeps its current value.
            boolean exactlyOneValueIsNull = (oldDefaultValue==null && newDefaultValue!=null) || (oldDefaultValue!=null && newDefaultValue==null);
            boolean bothElementsAreNotNull = (oldDefaultValue!=null && newDefaultValue!=null);
            LOGGER.trace("checking property=" + propertyName + "; old value=" + oldDefaultValue + " new value=" + newDefaultValue);
            
            // load new default value if exactly one type defines a default
            // value, both types define different default values or the
            // property is explicitly disabled for the new type
            if (exactlyOneValueIsNull ||
                (bothElementsAreNotNull && !oldDefaultValue.equals(newDefaultValue)) ||
                isDisabled4NewType(newTypeString, propertyName))
            {
                LOGGER.debug("setting new default value because of question type change: property="
                        + propertyName + "; value=" + newDefaultValue);
                // The target class comes from the bean property, so the same string becomes a
                // Boolean, Integer or String as the Question field requires; when only the old
                // type defines a default, the null new value is what gets converted.
                Class<?> defaultValueClz = beanMap.getClass(propertyName);
                Object value2Set = StringConverterManager.getObject(defaultValueClz, newDefaultValue);
                ReflectionHelper.setValue2Object(question, propertyName, defaultValueClz, value2Set);
            }
        }
    }
    
    /**
     * Reads out the "enabled" value of the property for the new question type from the question types bundle.
     * Uses the property as boolean and returns "true" if the property has the value "false" - all other values
     * return "false".
     */
    private boolean isDisabled4NewType(String newTypeString, String propertyName)
    {
        // A missing "enabled" entry, or one that does not convert to a Boolean, counts as enabled,
        // so only an explicit false disables the property.
        String newTypeEnabledStringValue = questionTypesBundle.getString4KeyParts(newTypeString, propertyName, "enabled");
        boolean isDisabled4NewType = false;
        if (newTypeEnabledStringValue != null)
        {
            Boolean booleanValue = StringConverterManager.getObject(Boolean.class, newTypeEnabledStringValue);
            if (booleanValue != null)
                isDisabled4NewType = !booleanValue;
        }
        return isDisabled4NewType;
    }
    
    /**
     * Hier werden ueber den Main-Dings (siehe MainPanel.java) EnableStates gesetzt, also ob layout gesperrt werden
     * sollen oder nicht.
     */
    private void updateAfterNewQuestionType() {

        // For the "nui" type the variable name is cleared and its field and the missing-value
        // field are disabled; any other type turns them back on.
        if (main != null) {
            if (((String) jcFragetyp.getSelectedKey())
                    .equalsIgnoreCase("nui")) {
                jtfVariablenname.setEnabled(false);
                jtfVariablenname.setText("");
                jtfMissingValue.setEnabled(false);
                jlVariablenname.setEnabled(false);
                jlMissingValue.setEnabled(false);
            } else {
                jtfVariablenname.setEnabled(true);
                jtfMissingValue.setEnabled(true);
                jlVariablenname.setEnabled(true);
                jlMissingValue.setEnabled(true);
            }
        }

        // The main panel then recomputes which property tabs are enabled for the type now
        // selected.
        if (main != null)
            main.updateEnableStateOfPropertyTabs();
    }

    /**
     * Befuellt das Panel mit Inhalt.
     * 
     * @param question
     *            Der Frage-Knoten
     */
    public void fill(Question question) {
        String lang;
        // A null question is ignored, so the panel keeps showing its previous question.
        if (null == question) {
            return;
        }
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("fill for question id=" + question.getId());
        this.question = question;

        jtfVariablenname.setText(question.getVarname());
        // The missing-value rules are set before the text so the value is shown under the metadata
        // of this question's type.
        setMissingValueType(QuestionType.matchType(question.getType()));
        if (question.getAnswers() != null) {
            jtfMissingValue.setText(question.getAnswers().getMissingvalue());
        } else {
            jtfMissingValue.setText("");
        }
        // This selection fires the type handler, which finds the same type in question and changes
        // nothing.
        jcFragetyp.setSelectedItem(question.getType());

        if (null != question.getImage() && question.getImage().length() > 0) {
            jcImage.setSelectedItem(question.getImage());
        } else {
            jcImage.setSelectedItem(bundle.getString("no_image"));
        }

        if (question.getAttachment() != null
                && !"".equals(question.getAttachment())) {
            jlAttachmentFileName.setText(question.getAttachment());
        } else {
            jlAttachmentFileName.setText(bundle.getString("no_file"));
        }

        // The old tab panels are detached from this listener first, so they can no longer call
        // back into the panel after it has moved to the new question.
        for (int i = 0; i < jTabbedPane1.getComponentCount(); i++) {
            QuestionI18NPanel panel = (QuestionI18NPanel) jTabbedPane1.getComponentAt(i);
            // detach the old panels from this listener before they are removed
            panel.setAnswerChangeListener(null);
        }

        // The tab listener is removed before removeAll, so removing and adding tabs does not
        // trigger validation or saving of panels that are being discarded.
        jTabbedPane1.removeChangeListener(jTabbedPane1ChangeListener);
        jTabbedPane1.removeAll();

        // Builds one tab per language present in the question text, each with this panel as its
        // answer listener and the current questioning.
        for (I18Ntext i18nText : question.getText().getI18Ntext()) {
            lang = i18nText.getLang();
            QuestionI18NPanel questPanel = new QuestionI18NPanel(question, lang,
                    mainPanel, refreshQuestionNavigationTree);
            questPanel.setAnswerChangeListener(this);
            questPanel.setQuestioning(questioning);

            questPanel.fill(question);
            jTabbedPane1.addTab(I18NHelper.getBeautifiedLangString(lang),
                    questPanel);
        }

        updateAfterNewQuestionType();

        // The current language tab is selected before the new listener is attached, so this first
        // selection is not validated.
        selectCurrentLanguageTab(jTabbedPane1);

        // When the user switches tabs, the previous tab is validated; if it is valid it is saved
        // and all tabs are refilled at its answer row, and if it is invalid the old tab is
        // selected again while the listener is detached, so the change does not fire the listener
        // again.
        jTabbedPane1ChangeListener = new ChangeListener() {

            @SuppressWarnings("synthetic-access")
            public void stateChanged(ChangeEvent e) {
                // State has changed
                QuestionI18NPanel panel = (QuestionI18NPanel) lastSelectedTabComponent;
                if (panel != null) {

                    if (panel.validate3rdLevel(0)) {

                        panel.saveBack();
                        updatePanels(panel.getLanguage(),
                                panel.getSelectedAnswerIndex(), false);

                    } else {
                        jTabbedPane1.removeChangeListener(this);
                        jTabbedPane1
                                .setSelectedComponent(lastSelectedTabComponent);
                        jTabbedPane1.addChangeListener(this);
                    }

                    // The tab reached now becomes the previous tab for the next switch.
                    lastSelectedTabComponent = jTabbedPane1.getSelectedComponent();
                }
            }
        };
        jTabbedPane1.addChangeListener(jTabbedPane1ChangeListener);
    }

    /**
     * sets the actual questioning
     * 
     * @param actualQuestioning
     *            the new questioning
     */
    public void setQuestioning(Questioning actualQuestioning) {
        this.questioning = actualQuestioning;
    }

    /**
     * Validiert die Fragendaten.
     * 
     * @return true, falls der Inhalt der Frage korrekt ist.
     */
    public boolean validate3rdLevel(int reason) {

        // Type 5 skips all general field checks and only runs the language-tab validation.
        if (QuestionType.matchType(question.getType()) != 5) {
            if (jtfVariablenname.getText() == null
                    || jtfVariablenname.getText().length() < 1) {
                showErrorDialog(bundle.getString("missing_varname"));
                jtfVariablenname.requestFocus();
                return false;
            }

            // The pattern is built by ExpressionHelper around an alphanumeric group and tested
            // with find(), so a match anywhere in the text is enough.
            Pattern p = Pattern.compile(ExpressionHelper.getRegExp4VarDef("([a-zA-Z0-9]+)"));
            Matcher m = p.matcher(jtfVariablenname.getText());
            if (!m.find()) {
                showErrorDialog(bundle.getString("incorrect_varname"));
                jtfVariablenname.requestFocus();
                return false;
            }

            // missing value must be an Integer for integer missing value types
            if (isIntegerMVType(QuestionType.matchType(question.getType())) &&
                    jtfMissingValue.getText() != null
                    && !isValidIntegerMV(jtfMissingValue.getText()) ) {
                jtfMissingValue.requestFocus();
                showErrorDialog(bundle.getString("missing_value_no_integer"));
                return false;
            }
            if (isNumericMVType(QuestionType.matchType(question.getType())) &&
                    jtfMissingValue.getText() != null
                    && !isValidNumericMV(jtfMissingValue.getText()) ) {
                jtfMissingValue.requestFocus();
                showErrorDialog(bundle.getString("missing_value_no_number"));
                return false;
            }
            // illegal missing value
            if (QuestionType.isTypeMedia(question.getType())) {
                if (MediaType.isMediaExtension(jtfMissingValue.getText())) {
                    jtfMissingValue.requestFocus();
                    showErrorDialog(bundle.getString(
                            "missing_value_no_media_extension",
                            jtfMissingValue.getText()));
                    return false;
                }
            }
            if (!checkUniqueVarname())
                return false;
        }

        QuestionI18NPanel panel = (QuestionI18NPanel) lastSelectedTabComponent;
        if (!panel.validate3rdLevel(reason))
            return false;

        return true;
    }

    /**
     * Speichert die Fragendaten.
     */
    public void saveBack() {
        LOGGER.debug("SB saveBack");
        if (question != null) {

            QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
            QuestionWrapper qWrapper = new QuestionWrapper(qningWrapper, question);
            QuestionI18NPanel panel = (QuestionI18NPanel) jTabbedPane1.getSelectedComponent();
            if (null != panel) {
                LOGGER.debug("SB saveBack selected Tab");
                panel.saveBack();
            }

            // The missing value is written only when the question has an answers object.
            if (question.getAnswers() != null) {
                question.getAnswers().setMissingvalue(jtfMissingValue.getText());
            }
            question.setVarname(jtfVariablenname.getText());

            // ggf. Werte fuer maxchoice und minchoice korrigieren

            int maxChoiceCount = qWrapper.getMaxChoiceCount();

            if (question.getMaxchoice() != null) {
                Integer maxAnswers = Math.min(question.getMaxchoice().intValue(),
                        maxChoiceCount);
                question.setMaxchoice(maxAnswers);
            }

            if (question.getMinchoice() != null) {
                Integer minAnswers = Math.min(question.getMinchoice().intValue(),
                        maxChoiceCount);
                question.setMinchoice(minAnswers);
            }

            // no type check - the question is inserted in the context table
            mainPanel.getVarnameValidator().addQuestionToContext(questioning,
                    question, qWrapper.getChapter());

            saveBackCurrentSelectedLang(jTabbedPane1);

        }

    }

    /**
     * Checks, if the varname is unique in questioning.
     */
    private boolean checkUniqueVarname() {

        boolean error = false;

        if (null != questioning) {

            String fieldText = jtfVariablenname.getText();
            if (fieldText.length() > 0) {

                // remove the question's old data from context
                mainPanel.getVarnameValidator()
                        .deleteQuestionFromContext(question.getId());

                mainPanel.getVarnameValidator()
                        .addQuestionToContext(
                                questioning,
                                question,
                                new QuestionWrapper(questioning, question).getChapter());

                error = !mainPanel.getVarnameValidator().isVarnameUnique(
                        questioning, new QuestionnaireElement(question),
                        fieldText);

            }

            if (error) {
                // The exception is thrown and caught at once only to get the localized message for
                // code 7005, which is shown in the error dialog.
                try {
                    throw new CXValidationException(
                            7005,
                            new String[] { CXResourceBundleEnumApp.questEditorI18N
                                    .getString("Error_Varname_not_unique") });
                } catch (CXValidationException ex) {
                    showErrorDialog(ex.getMessage());
                    jtfVariablenname.requestFocus();
                }
            }

        }

        return !error;
    }

    /**
     * All validation errors in this panel go through this modal dialog with the localized "Error"
     * title.
     */
    protected void showErrorDialog(String message) {
        JOptionPane.showMessageDialog(this, message,
                CXResourceBundleEnumApp.questEditorI18N.getString("Error"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Sets the current language and refills all language panels with the
     * question, focusing the given answer row.
     */
    public void updatePanels(String lang, int row, boolean updateTree) {
        // Records the language as the current selection in the main panel, optionally refreshes
        // the navigation tree, then refills every tab and puts the focus on the given answer row.
        mainPanel.setCurrentLangSelection(lang);
        QuestionI18NPanel panel = (QuestionI18NPanel) jTabbedPane1
                .getSelectedComponent();

        if (updateTree)
            mainPanel.updateAllNodes();

        for (int i = 0; i < jTabbedPane1.getComponentCount(); i++) {
            panel = (QuestionI18NPanel) jTabbedPane1.getComponentAt(i);
            panel.fill(question);
            panel.setFocusToAnswer(row);
        }
    }

    /**
     * method is called from question editor panel (QuestionI18NPanel.java), if
     * the key for includable answers was changed
     */
    public void includeAnswersHasChanged() {

        mainPanel.updateAnswerIdMap(question);

        // update the included answers panels
        for (int i = 0; i < jTabbedPane1.getComponentCount(); i++) {
            QuestionI18NPanel panel = (QuestionI18NPanel) jTabbedPane1
                    .getComponentAt(i);
            panel.refreshIncludedAnswersPanel();
        }

    }

    /**
     * Missing-value field that validates numeric input itself when internalFieldType is 1, and
     * otherwise uses the normal CXTextField rules.
     */
    class MVTextField extends CXTextField {
        @Override
        protected Object myValidate2ndLevel() throws Exception {
            String originalValue = getText();
            String value = originalValue.trim();

            // integer field type: validate as number
            if (internalFieldType != 1) {
                return super.myValidate2ndLevel();
            }
            // Restored in the finally block, so the field type is set back to 1 even when the
            // normal check throws.
            internalFieldType = Integer.MIN_VALUE; // prevent this method from
                                                    // being called again and
                                                    // get infinite recursion
            try {
                super.myValidate2ndLevel();
            } finally {
                internalFieldType = 1;
            }
            // A non-blank value is parsed as a Double and cut to a whole number before the minimum
            // check; for example "-3.7" is compared as -3, so with a minimum of 0 it fails with
            // error 7006.
            if (null != value && value.length() > 0) {
                Number n;
                try {
                    n = new Double(value);
                } catch (NumberFormatException ex) {
                    throw ex;
                }
                if (null != minimumValue
                        && minimumValue.compareTo(new Long(new Double(n
                                .doubleValue()).longValue()))>0) {
                    throw new CXValidationException(
                            7006,
                            new String[] { minimumValue.toString() });
                }
            }
            // Returns the untrimmed text, so surrounding spaces are kept in the value.
            return originalValue;
        }

        /**
         * A NumberFormatException from the check produces an empty value instead of an error;
         * other exceptions still reach the caller.
         */
        public Object validate2ndLevel() throws Exception {
            try {
                return myValidate2ndLevel();
            } catch (NumberFormatException ex) {
                return "";
            }
        }
    }
}
