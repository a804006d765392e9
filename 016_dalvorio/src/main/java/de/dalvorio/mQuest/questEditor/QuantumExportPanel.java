/*
 * Assigns and clears export column positions ("quantum mappings") for the questioning's additional
 * data, global variables and questions, through two buttons in a Swing panel. A resource-bundle
 * flag read in the constructor switches card mode on. That flag decides the button labels, whether
 * a QuantumCardPanel is shown, and which generation path runs. fill stores the questioning and
 * builds a fresh QuestioningWrapper that both button handlers read, and both handlers call
 * saveBack first so card-panel edits reach the model. Generation walks additional data, then
 * global variables, then questions, advancing a running column counter and storing the next free
 * column on the card or the questioning; deletion resets those stored counters and each column's
 * mapping.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXDialogSkeleton;
import de.dalvorio.core.gui.CXPanelForSkeleton;
import de.dalvorio.mQuest.j2se.questioninghelper.AddDataWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.GlobalvarWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.IQuantumColumn;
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
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

/**
 * Acts both as dialog content for a CXDialogSkeleton, which closes through actionPerformed, and as
 * a validateable questioning panel whose checks go to the card panel in card mode.
 */
public class QuantumExportPanel extends CXPanelForSkeleton implements ValidateableQuestioningPanel {

    /**
     * Preferred size for the plain-mode buttons; a 21-pixel height holds one line of text.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(300, 21);
    /**
     * Same width with a 40-pixel height, used for the card-mode button labels.
     */
    private static final Dimension BUTTON_SIZE_TWO_LINES = new Dimension(300, 40);


    private MainPanel mainPanel;
    /**
     * The questioning last passed to fill with a non-null value; the generators write column data
     * straight into it.
     */
    private Questioning qning;
    /**
     * Rebuilt on every non-null fill, so after generation it is replaced to reflect the new
     * columns.
     */
    private QuestioningWrapper qningWrapper;

    /**
     * Created only in card mode and null otherwise; every use of it sits behind a hasQuantumCards
     * check, directly or through a card id other than -1.
     */
    private QuantumCardPanel quantumCardPanel = null;

    private JButton jbGenerateMissingExportColumns;
    private JButton jbDeleteQuantumMappings;
    private JPanel jpExportButtons;
    /**
     * Set once in the constructor and true only when the bundle value equals exactly "true"; a
     * missing or differently spelled value leaves plain mode.
     */
    private boolean hasQuantumCards;

    static Category cat = Category.getInstance(QuantumExportPanel.class.getName());
    /**
     * Supplies the labels, titles and messages of this panel.
     */
    static ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;
    static ICXResourceBundleEnum validationBundle = CXResourceBundleEnumApp.questEditorValidation;
    /**
     * Holds the "quantum_card_export" switch read in the constructor.
     */
    static ICXResourceBundleEnum questCoreBundle = CXResourceBundleEnumCore.QuestCore;

    public QuantumExportPanel(MainPanel mainPanel) {
        this.mainPanel = mainPanel;
        // The flag must be known before initComponents, which builds different buttons and creates
        // the card panel only in card mode.
        String hasQuantumCardsString = questCoreBundle.getString("quantum_card_export");
        if (hasQuantumCardsString != null && hasQuantumCardsString.equals("true")) {
            hasQuantumCards = true;
        }
        initComponents();
        // fill runs last because in card mode it fills the card panel that initComponents has just
        // created.
        fill(mainPanel.getModel().getQuestioning());
    }

    private void initComponents() {

        setLayout(new BorderLayout());

        // The button panel
        jpExportButtons = new JPanel(new GridBagLayout());
        // Set border
        setBorder(new TitledBorder(null, bundle.getString("QuantumMapping"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 3, 12)));
        CXComponentMetaData cbMetaData = new CXComponentMetaData();
        cbMetaData.setNullable(false);

        jbGenerateMissingExportColumns = new JButton();
        if (hasQuantumCards) {
            jbGenerateMissingExportColumns.setPreferredSize(BUTTON_SIZE_TWO_LINES);
            jbGenerateMissingExportColumns.setText(bundle.getString("GenerateMissingExportColumnsForSelectedCard"));

        } else {
            jbGenerateMissingExportColumns.setPreferredSize(BUTTON_SIZE);
            jbGenerateMissingExportColumns.setText(bundle.getString("GenerateMissingExportColumns"));
        }
        // The handler runs on the Swing event thread, so the dialogs it opens block further input
        // until closed.
        jbGenerateMissingExportColumns.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbGenerateExportColumnsPerformed();
            }
        });
        jbGenerateMissingExportColumns.setEnabled(true);
        // One constraints object serves both buttons; the second button overwrites gridy to 1,
        // placing it below the first in column 0.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jpExportButtons.add(jbGenerateMissingExportColumns, gridBagConstraints);

        jbDeleteQuantumMappings = new JButton();
        if (hasQuantumCards) {
            jbDeleteQuantumMappings.setPreferredSize(BUTTON_SIZE_TWO_LINES);
            jbDeleteQuantumMappings.setText(bundle.getString("DeleteColumnMappingsForSelectedCard"));
        } else {
            jbDeleteQuantumMappings.setPreferredSize(BUTTON_SIZE);
            jbDeleteQuantumMappings.setText(bundle.getString("DeleteColumnMappings"));
        }
        jbDeleteQuantumMappings.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbDeleteQuantumMappingsPerformed();
            }
        });
        jbDeleteQuantumMappings.setEnabled(true);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 0);
        jpExportButtons.add(jbDeleteQuantumMappings, gridBagConstraints);
        // Card selection fills the centre, and the buttons stay at the top.
        if (hasQuantumCards) {
            this.quantumCardPanel = new QuantumCardPanel();
            add(quantumCardPanel, BorderLayout.CENTER);
        }
        add(jpExportButtons, BorderLayout.NORTH);
    }

    /**
     * quantumCardId stays -1 in plain mode, meaning all mappings; in card mode it is the selected
     * card, and with no selection a warning is shown and nothing changes.
     */
    private void jbDeleteQuantumMappingsPerformed() {
        saveBack();

        List<IQuantumColumn> quantumColumns = null;
        int quantumCardId = -1;

        if (hasQuantumCards) {
            int cardId = quantumCardPanel.getSelectedCardId();
            if (cardId == -1) {
                showWarnMsg(bundle.getString("quantum_mappings_select_before_delete_msg"));
                return;
            } else {
                quantumCardId = cardId;
            }
        }

        // Get quantum columns...
        quantumColumns = qningWrapper.getQuantumColumnsByQuantumCard(quantumCardId);

        // When the wrapper reports no use for the card, or for -1 in plain mode, an information
        // message replaces the confirmation; the text names the card only in card mode.
        if (!qningWrapper.isCardInUse(quantumCardId)) {
            String forCardText = "";

            if (quantumCardId != -1) {
                forCardText = bundle.getString("quantum_mappings_for_card", new String[]{quantumCardPanel.getSelectedCardId() + ""});
            }
            String msg = bundle.getString("QuantumNothingToDelete", new String[]{forCardText});

            JOptionPane.showMessageDialog(this, msg, bundle.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        String msg;

        if (quantumCardId == -1) {
            msg = bundle.getString("DeleteAllColumnMappingsWarning");
        } else {
            msg = bundle.getString("DeleteColumnMappingsWarning", new String[]{quantumCardId + ""});
        }
        int dialogResult = showWarnDialog(msg);

        // Only OK goes ahead. Cancel or closing the dialog stops here.
        if (dialogResult != JOptionPane.OK_OPTION) {
            return;
        }

        // With -1 every card's stored counter is reset; otherwise only the card whose id matches,
        // so the next generation for it starts again from column 10.
        if (qningWrapper.getQuantumCards() != null) {
            for (QuantumCard card : qningWrapper.getQuantumCards()) {
                if (quantumCardId != -1 && quantumCardId != card.getId()) {
                    continue;
                }
                card.setFirstUnusedExportColumn(null);
            }
        }
        // The questioning's own counter is reset whether one card or all mappings are deleted, so
        // plain-mode generation then restarts at column 1.
        qning.setFirstUnusedExportColumn(null);

        // Reached after the counters were reset, so a null list leaves them cleared without
        // refreshing the property view.
        if (quantumColumns == null) {
            return;
        }

        // Delete all quantum mappings
        for (IQuantumColumn quantumColumn : quantumColumns) {
            quantumColumn.deleteQuantumMapping();
        }
        mainPanel.updateContentOfSelectedPropertyTab();
    }

    /*
     * The export columns of the additional data and the global variables are
     * generated first (they get the lowest numbers), then the export columns
     * of the questions are created.
     */
    private void jbGenerateExportColumnsPerformed() {
        saveBack();

        boolean overwrite = false;

        boolean somethingDone = false;

        String forCardText = "";

        if (hasQuantumCards) {
            if (quantumCardPanel.getSelectedCardId() == -1) {
                showWarnMsg(bundle.getString("quantum_mappings_select_before_generate_msg"));
                return;
            }
            // forCardText remains empty in plain mode, so the result messages carry no card
            // number.
            forCardText = bundle.getString("quantum_mappings_for_card", new String[]{quantumCardPanel.getSelectedCardId() + ""});
            somethingDone = generateColumnsWithCards(overwrite);
        } else {
            somethingDone = generateColumnsWithoutCards(overwrite);
        }
        if (somethingDone) {
            showInfoDialog(bundle.getString("quantum_mappings_generated_msg", new String[]{forCardText}));
        } else {
            showWarnMsg(bundle.getString("quantum_mappings_not_generated_msg", new String[]{forCardText}));
        }

        // Plain mode closes the hosting dialog after the message; card mode keeps it open so
        // another card can be generated.
        if (!hasQuantumCards) {
            getCXDialogSkeleton().setVisible(false);
            getCXDialogSkeleton().dispose();
        }
    }

    /**
     * Returns false when no card is selected or the wrapper has no card with that id, and
     * refreshes the property view only when the card was found.
     */
    private boolean generateColumnsWithCards(boolean overwrite) {
        boolean somethingDone = false;

        int selectedCardId = quantumCardPanel.getSelectedCardId();
        if (selectedCardId == -1) {
            return false;
        }

        QuantumCard selectedCard = qningWrapper.getCard(selectedCardId);

        if (selectedCard != null) {
            somethingDone = generateColumnsForCard(qningWrapper, selectedCard, overwrite, true);
            // update the view with the generated export columns
            mainPanel.updateContentOfSelectedPropertyTab();
        }

        return somethingDone;
    }

    /**
     * Gives the card's items consecutive columns starting at the card's stored first unused
     * column, or at 10 when overwriting or when that value is below 10. Already-mapped items are
     * left alone unless overwrite is set. Returns whether any item was assigned; false can also
     * mean the column limit was hit, in which case earlier assignments in this run stay but the
     * card's counter is not updated.
     */
    private boolean generateColumnsForCard(QuestioningWrapper qningWrapper, QuantumCard quantumCard, boolean overwrite, boolean showMessage) {
        boolean somethingDone = false;

        int currentColumn = 10;

        // read the first needed column from the quantum card
        if (overwrite == false) {
            currentColumn = quantumCard.getFirstUnusedExportColumn();
        }
        if (currentColumn < 10) {
            currentColumn = 10;
        }

        // currentColumn is at least 10 here, so the confirmation depends only on showMessage and
        // overwrite.
        if (showMessage && overwrite && currentColumn > 1) {
            int dialogResult = JOptionPane.showConfirmDialog(this, bundle.getString("DeleteQuantumMappingsWarning", new String[]{}), bundle.getString("Warning"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // Only Cancel aborts; closing the dialog window returns CLOSED_OPTION and generation
            // goes on.
            if (dialogResult == JOptionPane.CANCEL_OPTION) {
                return false;
            }
        }


        // ============================ adddatas ============================
        // iterate over all wrappers
        for (AddDataWrapper addDataWrapper : qningWrapper.getAddDataWrappersByQuantumCard(quantumCard.getId())) {
            AddData addData = addDataWrapper.getAddData();

            // check if the adddata already has export columns
            if (overwrite || (addData.getBegincolumn() == null && addData.getColumnnum() == null)) {
                // assert: adddata has no exportcolumns -> assign
                addData.setBegincolumn(currentColumn);
                if ("Interviewer".equals(addData.getDataname())) {
                    // Example: starting at 10, "Interviewer" gets columns 10–39 and the counter
                    // moves to 40; a following "Canceled" takes column 40 alone, and any other
                    // name would take 41–65.
                    addData.setColumnnum(30); // for interviewer!
                    currentColumn = currentColumn + 30;
                } else if ("Canceled".equals(addData.getDataname())) {
                    addData.setColumnnum(1); // for canceled!
                    currentColumn = currentColumn + 1;
                } else {
                    addData.setColumnnum(25); // all other adddatas get 25 columns
                    currentColumn = currentColumn + 25;
                }
                somethingDone = true;
            }
        }
        // ============================ adddatas ============================


        // ============================ globalvariables ============================
        // iterate over all wrappers
        for (GlobalvarWrapper gvWrapper : qningWrapper.getGlobalVarWrappersByQuantumCard(quantumCard.getId())) {
            Globalvar gv = gvWrapper.getGlobalvar();

            // check if the global variable already has export columns
            if (overwrite || (gv.getBegincolumn() == null && gv.getColumnnum() == null)) {
                gv.setBegincolumn(currentColumn);
                // length of 255 regardless of the variable type
                gv.setColumnnum(255);
                currentColumn = currentColumn + 255;
                // Fresh positions drop any auxiliary column data.
                gv.setAuxnum(null);
                gv.setAuxcolumn(null);
                somethingDone = true;
            }

        }
        // ============================ globalvariables ============================

        // ============================ questions ============================
        for (QuestionWrapper questWrap : qningWrapper.getQuestWrappersByQuantumCard(quantumCard.getId())) {
            Question actQuest = questWrap.getQuestion();

            // A default precision is written even for questions that are later skipped or already
            // mapped; a QuestionType.matchType result of 4 gets 16, all others 255.
            if (actQuest.getPrecision() == null) {
                // Set default precision
                if (QuestionType.matchType(actQuest.getType()) == 4) {
                    actQuest.setPrecision(16);
                } else {
                    actQuest.setPrecision(255);
                }
            }

            // Questions whose wrapper reports a minimum length of 0 or less get no columns.
            int minLength = questWrap.getMinColLength();

            // questions without columns are skipped
            if (minLength > 0) {

                // check the limit of 1 million columns
                if (currentColumn > 1 * 1000 * 1000) {
                    int extId = QuestioningXMLHelper.getExtern4InternId(mainPanel.getModel().getIdPositionMap(), actQuest.getId());
                    String message = CXResourceBundleEnumApp.QuestCoreI18N.getString("begin_column_error_of_Question", String.valueOf(1 * 1000 * 1000), String.valueOf(extId));
                    showErrorDialog(message);
                    return false;
                }

                // check and assign exportcolumns
                if (overwrite || (actQuest.getBegincolumn() == null && actQuest.getColumnnum() == null)) {

                    // Columns are grouped in blocks of 1000, and a question must not cross a block
                    // boundary. Example: counter 995 with length 10 gives block 0 for the start
                    // (994/1000) and block 1 for the end (1004/1000), so the question moves to
                    // 1010 and occupies 1010–1019; the counter then becomes 1020.
                    int currentCard = (currentColumn - 1) / 1000;
                    int nextCard = (currentColumn + minLength - 1) / 1000;

                    // if we would have overlap, we shift to the next card
                    if (currentCard != nextCard) {
                        currentColumn = (nextCard) * 1000 + 10;
                    }

                    actQuest.setBegincolumn(currentColumn);
                    actQuest.setColumnnum(minLength);
                    currentColumn = currentColumn + minLength;

                    actQuest.setAuxnum(null);
                    actQuest.setAuxcolumn(null);
                    somethingDone = true;
                }
            }
        }
        // assign the first unused column to the selected quantum card
        quantumCard.setFirstUnusedExportColumn(currentColumn);

        return somethingDone;
    }

    /**
     * Plain-mode generation, numbering from column 1 across the whole questioning. It ensures
     * every standard additional-data entry exists before numbering. It reserves repeated space for
     * chapters with loops, then refills the panel and raises the questioning's stored counter.
     * Returns false when nothing new was assigned, or when the column limit stops it.
     */
    private boolean generateColumnsWithoutCards(boolean overwrite) {

        boolean somethingDone = false;

        int currentColumn = qning.getFirstUnusedExportColumn();


        // Unreachable with overwrite false, as the only caller passes.
        if (overwrite && currentColumn > 1) {
            int dialogResult = JOptionPane.showConfirmDialog(this, bundle.getString("GenerateAllExportColumnsWarning"), bundle.getString("Warning"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            if (dialogResult == JOptionPane.CANCEL_OPTION) {
                return false;
            }
        }

        // read the first needed column from the qning
        if (currentColumn < 1 || overwrite) {
            currentColumn = 1;
        }

        // =========== reuse or generate the Adddata-List( useable for all included chapters ) ===========
        AddDataColumns addDataColumns = qning.getAddDataColumns();
        // The questioning gets an empty block that the loop below fills with the standard entries.
        if (addDataColumns == null) {
            // there is no adddatacolumns-block at all
            addDataColumns = new AddDataColumns();
            qning.setAddDataColumns(addDataColumns);
        }

        // now we have the adddatacolumns-object, which contains the list of adddata
        List<AddData> addDataColumnsList = addDataColumns.getAddData();

        // create an hashtable for fast access
        Hashtable<String, AddData> addDataHash = new Hashtable<String, AddData>();
        // Existing entries are found by data name; when two share a name, the later one in the
        // list is the one reused.
        for (AddData addData : addDataColumnsList) {
            addDataHash.put(addData.getDataname(), addData);
        }

        // Entries are numbered in the order of ADD_DATA_NAMES, not in the order of the stored
        // list.
        String[] addDataStrings = QuestioningQuantumModel.ADD_DATA_NAMES;
        for (int i = 0; i < addDataStrings.length; i++) {
            AddData addData;
            if (!addDataHash.containsKey(addDataStrings[i])) {
                // not found->create a new one and add to the list
                addData = new AddData();
                addData.setDataname(addDataStrings[i]);
                // Added through the block, which is the same list as addDataColumnsList, so the
                // new entry is saved with the questioning.
                addDataColumns.getAddData().add(addData);
            } else {
                // found->reuse it
                addData = addDataHash.get(addDataStrings[i]);
            }

            // check if we have to assign exportcolumns
            if (overwrite || (addData.getBegincolumn() == null && addData.getColumnnum() == null)) {
                addData.setBegincolumn(currentColumn);
                if ("Interviewer".equals(addData.getDataname())) {
                    addData.setColumnnum(30); // for interviewer!
                    currentColumn = currentColumn + 30;
                } else if ("Canceled".equals(addData.getDataname())) {
                    addData.setColumnnum(1); // for canceled!
                    currentColumn = currentColumn + 1;
                } else {
                    addData.setColumnnum(25); // all other adddatas get 25 columns
                    currentColumn = currentColumn + 25;
                }
                somethingDone = true;
            }
        }
        // =========== reuse or generate the Adddata-List( useable for all included chapters ) ===========

        // =========== globalvariables ===========
        Globalvars gvars = qning.getGlobalvars();
        // A questioning without a global-variables block simply skips this step.
        if (gvars != null) {
            for (Globalvar gv : gvars.getGlobalvar()) {
                // check if the global variable already has export columns
                if (overwrite || (gv.getBegincolumn() == null && gv.getColumnnum() == null)) {
                    gv.setBegincolumn(currentColumn);
                    // length of 255 regardless of the variable type
                    gv.setColumnnum(255);
                    currentColumn = currentColumn + 255;
                    gv.setAuxnum(null);
                    gv.setAuxcolumn(null);
                    somethingDone = true;
                }
            }
        }
        // =========== globalvariables ===========

        Chapter actLoopChapter = null;
        int lastLoopColumn = 0;
        int firstLoopColumn = -1;
        int loopOffset = 0;

        // questions without export columns are placed before those that already have some
        List<QuestionWrapper> questWrappers = qningWrapper.getQuestWrappers();
        // Collections.sort is stable, so unmapped questions come first but keep their relative
        // order, as do the mapped ones behind them.
        Collections.sort(questWrappers, new Comparator<QuestionWrapper>() {

            @Override
            public int compare(QuestionWrapper o1, QuestionWrapper o2) {
                if (o1.hasExportColumns() && o2.hasExportColumns()) {
                    return 0;
                } else if (!o1.hasExportColumns() && !o2.hasExportColumns()) {
                    return 0;
                } else if (o1.hasExportColumns()) {
                    return 1;
                } else if (o2.hasExportColumns()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        for (QuestionWrapper questWrap : questWrappers) {
            Question actQuest = questWrap.getQuestion();

            if (actQuest.getPrecision() == null) {
                // Set default precision
                if (QuestionType.matchType(actQuest.getType()) == 4) {
                    actQuest.setPrecision(16);
                } else {
                    actQuest.setPrecision(255);
                }
            }

            int minLength = questWrap.getMinColLength();

            // questions without columns are skipped
            if (minLength > 0) {

                // check the limit of 1 million columns
                if (currentColumn > 1 * 1000 * 1000) {
                    int extId = QuestioningXMLHelper.getExtern4InternId(mainPanel.getModel().getIdPositionMap(), actQuest.getId());
                    String message = CXResourceBundleEnumApp.QuestCoreI18N.getString("begin_column_error_of_Question", String.valueOf(1 * 1000 * 1000), String.valueOf(extId));
                    showErrorDialog(message);
                    return false;
                }

                // check and assign exportcolumns
                if (overwrite || (actQuest.getBegincolumn() == null && actQuest.getColumnnum() == null)) {

                    Chapter chapterWithLoops = questWrap.getParentChapterThatHasLoops();


                    // A loop block closes when the next assigned question lies outside any looped
                    // chapter or in a different one. The skip is (loops − 1) × block width.
                    // Example: with 3 loops, questions at 100 (length 5) and 105 (length 10) give
                    // first 100, last 115 and width 15, so the counter jumps from 115 to 145.
                    if (actLoopChapter != null && (chapterWithLoops == null || chapterWithLoops.getId() != actLoopChapter.getId())) {
                        // the previous loop chapter ends here: reserve the columns for the remaining loop passes
                        int loopCount = actLoopChapter.getLoops().getLoop().size();
                        loopOffset = lastLoopColumn - firstLoopColumn;
                        currentColumn = currentColumn + (loopCount - 1) * loopOffset;
                        firstLoopColumn = -1;
                        // When a new looped chapter follows directly, this already names it, and
                        // the block below then starts a new run at the current column.
                        actLoopChapter = chapterWithLoops;
                    }

                    if (chapterWithLoops != null) {
                        // firstLoopColumn is only taken from currentColumn while it is still -1.
                        // It is reset to -1 when a block closes.
                        if (firstLoopColumn == -1) {
                            firstLoopColumn = currentColumn;
                        }
                        // Always the end of the most recently assigned question of the run, so the
                        // block width covers all of them.
                        lastLoopColumn = currentColumn + minLength;
                        actLoopChapter = chapterWithLoops;
                    }

                    actQuest.setBegincolumn(currentColumn);
                    actQuest.setColumnnum(minLength);
                    currentColumn = currentColumn + minLength;

                    actQuest.setAuxnum(null);
                    actQuest.setAuxcolumn(null);
                    somethingDone = true;
                }
            }
        }

        // reserve the columns for the remaining passes of the last loop chapter
        loopOffset = lastLoopColumn - firstLoopColumn;

        if (actLoopChapter != null) {
            int loopCount = actLoopChapter.getLoops().getLoop().size();
            currentColumn = currentColumn + (loopCount - 1) * loopOffset;
        }

        // Rebuilding the wrapper from the updated questioning lets the property view show the new
        // columns.
        fill(qning);
        mainPanel.updateContentOfSelectedPropertyTab();


        // The stored first unused column only grows. It is the largest of its previous value,
        // each question's first unused column and the column after the reserved loop passes. The
        // loop reads the list taken before fill replaced qningWrapper.
        for (QuestionWrapper qw : questWrappers) {
            qning.setFirstUnusedExportColumn(Math.max(qning.getFirstUnusedExportColumn(), qw.getFirstUnusedColumn()));
        }
        // Example: a stored value of 300 and a final counter of 145 keep 300; a final counter of
        // 320 raises it to 320.
        qning.setFirstUnusedExportColumn(Math.max(qning.getFirstUnusedExportColumn(), currentColumn));

        return somethingDone;
    }

    /**
     * Every action command of the hosting dialog is handled the same way: save, refresh the
     * property view, then close and release the dialog.
     */
    protected void actionPerformed(Object actionCommand, CXDialogSkeleton dlg) {
        // Save back changes and close dialog
        saveBack();
        mainPanel.updateContentOfSelectedPropertyTab();

        dlg.setVisible(false);
        dlg.dispose();
    }

    /**
     * Write the changes back to the target object.
     */
    @Override
    public void saveBack() {
        // Only the card panel holds editable state, so plain mode has nothing to write back.
        if (hasQuantumCards) {
            quantumCardPanel.saveBack();
        }
    }

    /**
     * Fill the GUI components with data from a questioning object.
     *
     * @param qning Questioning object which contains the field data
     */
    @Override
    public void fill(Questioning qning) {
        // A null questioning keeps the previous questioning and wrapper unchanged.
        if (qning == null) {
            return;
        }

        this.qning = qning;

        // Handlers read this wrapper, so they see the data only as of the last fill.
        qningWrapper = new QuestioningWrapper(qning);

        if (hasQuantumCards) {
            // In card mode the card choices are refreshed from the same questioning.
            quantumCardPanel.fill(qning);
        }
    }

    private void showErrorDialog(String message) {
        JOptionPane.showMessageDialog(this, message, bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Returns JOptionPane.OK_OPTION, CANCEL_OPTION or, when the window is closed, CLOSED_OPTION.
     */
    private int showWarnDialog(String msg) {
        return JOptionPane.showConfirmDialog(this, msg, bundle.getString("Warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    private void showWarnMsg(String msg) {
        JOptionPane.showMessageDialog(this, msg, bundle.getString("Warning"), JOptionPane.WARNING_MESSAGE);
    }

    private void showInfoDialog(String msg) {
        JOptionPane.showMessageDialog(this, msg, bundle.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public boolean validate3rdLevel(int reason) {
        if (hasQuantumCards) {
            return quantumCardPanel.validate3rdLevel(reason);
        } else {
            return true;
        }
    }
}
