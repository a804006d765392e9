/*
 * Lays out a small form for choosing one loop cycle of a chapter. It shows a message line, the
 * chapter's name in the questionnaire's default language, and a combo box of cycle labels. The
 * labels come from ChapterWrapper.getLoopI18nTexts, so getSelectedIndex returns a position in that
 * list.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectLoopPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private static final CXResourceBundleEnumApp BUNDLE = CXResourceBundleEnumApp.questEditorI18N;

    private Chapter chapterThatHasLoops;

    private QuestioningWrapper qningWrapper;

    private JComboBox jcChapterLoops;

    public SelectLoopPanel(Chapter chapterThatHasLoops,
            QuestioningWrapper qningWrapper) {
        this.qningWrapper = qningWrapper;
        this.chapterThatHasLoops = chapterThatHasLoops;
        initComponents();
    }

    /**
     * Inits everything.
     */
    private void initComponents() {
        setLayout(new GridBagLayout());
        // One GridBagConstraints object is reused for every cell. Fields set for an earlier cell,
        // such as insets, anchor and fill, carry over to every later add.
        final int insetWidth = 5;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The description spans both columns of row 0.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(insetWidth, insetWidth,
                insetWidth, insetWidth);

        JLabel jlDescription = new JLabel(BUNDLE
                .getString("quick_test_select_loop_dialog_msg"));
        add(jlDescription, gridBagConstraints);

        gridBagConstraints.gridy++;
        // Later rows use single cells, with the label in column 0 and the value in column 1.
        gridBagConstraints.gridwidth = 1;
        JLabel jlLoop = new JLabel(BUNDLE.getString("quick_test_select_loop")
                + ":");
        add(jlLoop, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        // The chapter name is shown in the questionnaire's default language.
        String defaultLanguage = qningWrapper.getDefaultLanguage();
        JLabel jlLoopName = new JLabel(I18NXMLHelper.getStringOutofI18NText(
                chapterThatHasLoops.getI18Ntext(), defaultLanguage));
        add(jlLoopName, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        JLabel jlChapterLoops = new JLabel(BUNDLE
                .getString("quick_test_select_loop_cycle")
                + ":");
        add(jlChapterLoops, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        // NONE keeps the combo box at its 200x20 preferred size instead of stretching it across
        // the cell.
        gridBagConstraints.fill = GridBagConstraints.NONE;
        jcChapterLoops = new JComboBox(new ChapterWrapper(qningWrapper,
                chapterThatHasLoops).getLoopI18nTexts().toArray());
        final Dimension preferredComboboxSize = new Dimension(200, 20);
        jcChapterLoops.setPreferredSize(preferredComboboxSize);
        add(jcChapterLoops, gridBagConstraints);
    }

    /**
     * @return The number of the selected entry.
     */
    public int getSelectedIndex() {
        // Follows JComboBox, so it yields -1 when nothing is selected.
        return jcChapterLoops.getSelectedIndex();
    }

}
