/*
 * Stacks a chapter's general property editor above its loop-table editor and passes fill, save,
 * validation, enable-state and tree-refresh calls on to both. fill asks a QuestioningWrapper
 * whether the chapter already has chapter loops above or below it. It stores that answer in
 * loopsAllowed. That flag controls whether the loop table is filled, shown and framed. It also
 * decides whether enable-state updates reach the loop table.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class ChapterPropertiesLoopPanel extends JPanel implements ValidateableChapterPanel, IUpdateChapterPropertiesPanel{
    private static final long serialVersionUID = -5567976599586042537L;
    private ChapterPropertiesPanel chapterPropertiesPanel;
    
    private ChapterLoopPanel loopTablePanel;
    private JPanel loopPanel;
    private final AbstractMainPanel mainPanel;
    private final IdFactory idFactory;
    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
    
    /**
     * True until fill runs; fill sets it false whenever an enclosing or nested chapter has loops,
     * and true otherwise.
     */
    private boolean loopsAllowed = true;
    
    
    public ChapterPropertiesLoopPanel(AbstractMainPanel mainPanel, IdFactory idFactory){
        this.mainPanel = mainPanel;
        this.idFactory = idFactory;
        initComponents();
    }
    
    private void initComponents() {
        //All stuff is added to this panel
        setLayout(new java.awt.BorderLayout());
        // Replaces the BorderLayout set just above, so only the GridBagLayout is in effect when
        // the constrained add calls run.
        setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
       
        //chapter properties (name, voice chapter, ...)
        chapterPropertiesPanel = new ChapterPropertiesPanel(mainPanel, this);
        // Created hidden; only fill makes it visible, and only when loops are allowed.
        loopTablePanel = new ChapterLoopPanel(mainPanel, this.idFactory, this);
        loopTablePanel.setVisible(false);
        
        //initial layout
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_START;
        gridBagConstraints.weightx = 1;
        // A vertical weight of 0 keeps the properties row at its preferred height, so the loop row
        // below (weight 1) takes all extra vertical space.
        gridBagConstraints.weighty = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(chapterPropertiesPanel, gridBagConstraints);
        
        //panel for chapter loops
        loopPanel = new JPanel();
        loopPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints2.weightx = 1;
        gridBagConstraints2.weighty = 0;
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        loopPanel.add(loopTablePanel, gridBagConstraints2);
       
        
        //place second panel with the same constraints as the first
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // The same constraints object is reused, so fill HORIZONTAL and anchor PAGE_START carry
        // over. Only the row, the vertical weight and the 5-pixel insets change.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5,5,5,5);
        add(loopPanel, gridBagConstraints);
        
        
    }

    /**
     * Fills the properties panel first, then decides whether loops may be edited. The answer is no
     * when the questioning shows loops in a parent or in a child of this chapter.
     */
    public void fill(Questioning qning, Chapter chapter, int childCount) { 
        chapterPropertiesPanel.fill(qning, chapter, childCount);
        
        QuestioningWrapper qw = new QuestioningWrapper(qning);
        //check if there are loops above or under this chapter
        if (qw.hasParentChapterLoops(new QuestionnaireElement(chapter)) ||
                qw.hasChildChapterLoops(new QuestionnaireElement(chapter))){
            loopsAllowed = false;
        }
        else {
            loopsAllowed = true;
            // The loop table is refilled only in this branch. When loops are disallowed it keeps
            // whatever it held before, but it is hidden.
            loopTablePanel.fill(qning, chapter, childCount);
        }
        
        loopTablePanel.setVisible(loopsAllowed);
        // Font style 3 is bold plus italic. A null border removes the titled frame, so no empty
        // "chapter loops" box is drawn while the table is hidden.
        loopPanel.setBorder(
                loopsAllowed?new javax.swing.border.TitledBorder(null, bundle.getString("chapterloops"),
                javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", 3, 12))
                :null);
        
    }
    
    /**
     * Forwards the update to every child except the one that raised it, and passes this panel as
     * the caller. Without the inequality checks, a child would be called back for its own change.
     * The loop table is skipped entirely while loops are disallowed.
     */
    public void updateEnableStateExternally(IUpdateChapterPropertiesPanel caller, Chapter chapter) {
        if(chapterPropertiesPanel != caller){
            chapterPropertiesPanel.updateEnableStateExternally(this, chapter);
        }
        if(loopsAllowed && loopTablePanel != caller){
            loopTablePanel.updateEnableStateExternally(this, chapter);
        }
    }
    
    /**
     * Both children are saved regardless of loopsAllowed, so the loop table saves even when it is
     * hidden.
     */
    public void saveBack() {
        chapterPropertiesPanel.saveBack();
        loopTablePanel.saveBack();
    }

    public boolean validate3rdLevel(int unitType){
        // Checks short-circuit in order: if the properties panel fails, the loop table is not
        // validated, and only the first failure's result is returned.
        if(chapterPropertiesPanel.validate3rdLevel(unitType) == false)return false;
        if(loopTablePanel.validate3rdLevel(unitType) == false)return false;
        return true;
    }
    
    public void setRefreshTreeCallback(IRefreshQuestionNavigationTree refreshTreeCallback)
    {
        chapterPropertiesPanel.setRefreshTreeCallback(refreshTreeCallback);
        loopTablePanel.setRefreshTreeCallback(refreshTreeCallback);
    }
}
