/*
 * Builds a small Swing form that shows a chapter's name in the questioning's default language and
 * lets the user pick one of that chapter's loop cycles from a combo box. The constructor stores
 * the chapter and questioning wrapper, then lays out the labels and combo box; callers read the
 * choice back through getSelectedIndex.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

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

    public SelectLoopPanel(Chapter chapterThatHasLoops, QuestioningWrapper qningWrapper) {
        this.qningWrapper = qningWrapper;
        // Both fields must be set before initComponents, which reads them to build the name label
        // and the loop list.
        this.chapterThatHasLoops = chapterThatHasLoops;
        initComponents();
    }

    /**
     * One GridBagConstraints object is reused for every component, so each setting carries over to
     * later components until it is changed, such as the insets set here applying to all of them.
     */
    private void initComponents() {
        // Layout
        setLayout(new GridBagLayout());
        int insetWidth = 5;

        // Description label text: gridx = 0, gridy = 0
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The description spans both columns; gridwidth is set back to 1 for the next row so later
        // labels stay in one column.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(insetWidth, insetWidth, insetWidth, insetWidth);

        JLabel jlDescription = new JLabel(BUNDLE.getString("quick_test_select_loop_dialog_msg"));
        add(jlDescription, gridBagConstraints);

        // Loop label: gridx = 0, gridy = 1
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = 1;
        JLabel jlLoop = new JLabel(BUNDLE.getString("quick_test_select_loop") + ":");
        add(jlLoop, gridBagConstraints);

        // Loop name label: gridx = 1, gridy = 1
        gridBagConstraints.gridx = 1;
        String defaultLanguage = qningWrapper.getDefaultLanguage();
        JLabel jlLoopName = new JLabel(I18NXMLHelper.getStringOutofI18NText(chapterThatHasLoops.getI18Ntext(),
        		defaultLanguage));
        add(jlLoopName, gridBagConstraints);

        // Chapter Loop description label: gridx = 0, gridy = 2
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        JLabel jlChapterLoops = new JLabel(BUNDLE.getString("quick_test_select_loop_cycle") + ":");
        add(jlChapterLoops, gridBagConstraints);

        // Chapter Loop description comboBox: gridx = 1, gridy = 2
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        // Combo box items follow the order of getLoopI18nTexts, so a selected index is a position
        // in that list.
        jcChapterLoops = new JComboBox((new ChapterWrapper(qningWrapper, chapterThatHasLoops)).getLoopI18nTexts().toArray());
        Dimension preferredComboboxSize = new Dimension(200,20);
        jcChapterLoops.setPreferredSize(preferredComboboxSize);
        add(jcChapterLoops, gridBagConstraints);
    }

    /**
     * Returns -1 when nothing is selected, as JComboBox does; otherwise the position within the
     * chapter's loop text list.
     */
    public int getSelectedIndex() {
        return jcChapterLoops.getSelectedIndex();
    }
}
