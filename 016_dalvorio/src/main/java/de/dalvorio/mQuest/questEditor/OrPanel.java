/*
 * Edits one Or condition of a question as a vertical list of AndPanel editors, one for each And
 * element in the Or's list. fill(Or) keeps a reference to the Or and builds a panel for each And,
 * adding a blank And when the list is empty. The More and Less buttons append a new And or drop
 * the last one, changing the Or's list and the panel list together. validate3rdLevel and saveBack
 * pass through to each AndPanel in row order. fill(Or) must run before More or Less is pressed,
 * because both use the stored Or.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.And;
import de.dalvorio.mQuest.jaxb.questioning.Or;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

public  class OrPanel extends JPanel implements ValidateableQuestionPanel {


    private JPanel jPanel3;
    private JPanel jPanel2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JButton jbLess;
    private JButton jbMore;

    private Questioning questioning;

    private Question question;

    private Or orElement;
    /**
     * Count of AndPanels in jPanel2. It also serves as the next panel's grid row and its index,
     * and it matches the length of the Or's And list while only this class changes that list.
     */
    private int numberOfAndPanel = 0;

    private MainPanel mainPanel =null;

    static Category cat = Category.getInstance(OrPanel.class.getName());

    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

    /*************************************************************************
     *
     *          Constructors
     *
     *************************************************************************/
    public  OrPanel(Questioning questioning,Question question,MainPanel mainPanel) {
        this.mainPanel = mainPanel;
        // The components must exist before setQuestioning runs, because it enables the More
        // button.
        this.initComponents();
        this.initMyComponents();
        this.setQuestioning(questioning);
        this.question = question;
    }


    /*************************************************************************
     *
     *          Init GUI
     *
     *************************************************************************/
    private void initComponents() {

        this.jPanel1 =  new JPanel();
        this.jbMore =  new JButton();
        this.jbLess =  new JButton();
        this.jScrollPane1 =  new JScrollPane();
        this.jPanel3 = new JPanel();
        this.jPanel2 = new JPanel();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;

        this.jPanel1.setLayout(new GridBagLayout());

        this.jbMore.setText(bundle.getString("More"));  // NOI18N
        this.jbMore.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbMoreActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        this.jPanel1.add(this.jbMore, gridBagConstraints);


        this.jbLess.setText(bundle.getString("Less"));  // NOI18N
        this.jbLess.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbLessActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        this.jPanel1.add(this.jbLess, gridBagConstraints);

        this.jPanel3.setLayout(new GridBagLayout());
        this.jPanel2.setLayout(new GridBagLayout());

        // jPanel2 sits inside jPanel3 without horizontal fill, so the And rows keep their
        // preferred width and stay at the left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.jPanel3.add(this.jPanel2, gridBagConstraints);


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        this.jPanel1.add(this.jPanel3, gridBagConstraints);


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 77;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        add(jPanel1, gridBagConstraints);

    }

    private void jbLessActionPerformed(ActionEvent evt) {
        this.removeAndPanel();
    }

    private void jbMoreActionPerformed(ActionEvent evt) {
        this.addAndPanel();
    }

    /**
     * Puts an empty filler panel into jPanel2 at row 77, below every AndPanel row (rows start at
     * 1). It becomes component 0 and takes the spare vertical space. Both buttons start disabled;
     * setQuestioning, run right after in the constructor, enables More.
     */
    private void initMyComponents() {
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 77;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel2.add(new JPanel(),gridBagConstraints1);
        this.jbLess.setEnabled(false);
        this.jbMore.setEnabled(false);
    }

    /**
     * A null Or leaves the panel unchanged. A null And list builds nothing, while an empty one
     * gets a single blank And added to both the list and the panel, so the user starts with one
     * row to edit. Calling fill again appends panels after the ones already shown.
     */
    public void fill(Or orElement) {
        if (orElement == null) {
            return;
        }
        this.orElement = orElement;
        List lAnd = orElement.getAnd();
        if (lAnd != null) {
            for (int ii = 0; ii<lAnd.size();ii++) {
                this.addAndPanel((And)lAnd.get(ii));
            }
            if (lAnd.size() ==0) {
                addAndPanel();
            }
        }
    }


    /**
     * Appends a blank And to the stored Or's list first, then builds its panel, so the list and
     * the panels grow together.
     */
    private void addAndPanel() {
        if (cat.isDebugEnabled()) {
            cat.debug("new addAndPanel");
        }
        And newAnd = new And();
        // -1 is the empty condition that AndPanel.fill expects (no question chosen yet)
        newAnd.setQuest(-1);
        newAnd.setValue("");  // NOI18N
        orElement.getAnd().add(newAnd);
        addAndPanel(newAnd);

    }

    private void addAndPanel(And andElement) {
        if (cat.isDebugEnabled()) {
            cat.debug("addAndPanel for:" + andElement);
        }
        // After the increment the count is at least 1, so Less is enabled whenever a panel is
        // added. For example, the third And gets grid row 3 and index 3.
        numberOfAndPanel++;
        if (numberOfAndPanel >= 1) {
            jbLess.setEnabled(true);
        }
        GridBagConstraints gridBagConstraintsAnswer = new GridBagConstraints();
        gridBagConstraintsAnswer.gridx = 0;
        gridBagConstraintsAnswer.gridy = numberOfAndPanel;
        gridBagConstraintsAnswer.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintsAnswer.insets = new Insets(5, 5, 5, 5);
        gridBagConstraintsAnswer.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraintsAnswer.weightx = 1.0;
        // The AndPanel gets this panel's questioning and question plus its 1-based position.
        AndPanel andPanel = new AndPanel(questioning,question, numberOfAndPanel,mainPanel);
        andPanel.fill(andElement);
        jPanel2.add(andPanel, gridBagConstraintsAnswer);
        // The panel may already be on screen, so layout and painting are redone for the new row to
        // show.
        jPanel2.revalidate();
        jPanel2.repaint();
    }

    /**
     * Drops the last And from the Or's list together with its panel, the most recent row. With two
     * Ands shown, the components are [filler, p1, p2]. Less removes list item 1 and component 2,
     * leaving a count of 1. A second Less leaves 0 and disables the button.
     */
    private void removeAndPanel() {
        if (numberOfAndPanel < 1) {
            return;
        }
        List andList = orElement.getAnd();
        if (null != andList && andList.size() > 0 ) {
            And andElem = (And) andList.remove(andList.size() - 1);
            if (cat.isDebugEnabled()) {
                cat.debug("Removed And-Element:" + andElem);
            }
            // index 0 holds the filler panel, so the last AndPanel sits at numberOfAndPanel
            jPanel2.remove(numberOfAndPanel);
            numberOfAndPanel--;
            if (numberOfAndPanel < 1) {
                jbLess.setEnabled(false);
            }
            jPanel2.revalidate();
            jPanel2.repaint();
        }else {
            // Panels are present but the Or's list is null or empty, so the two are out of step;
            // this exception is thrown instead of removing a panel.
            throw new IllegalStateException("Mismatch number of AndPanels and And-Element List");  // NOI18N
        }
    }



    /**
     * More is enabled whatever value is passed, null included; the questioning only reaches
     * AndPanels built later.
     */
    public void setQuestioning(Questioning actualQuestioning) {
        this.questioning = actualQuestioning;
        this.jbMore.setEnabled( true);
    }

    /**
     * Goes through jPanel2's components in order, skipping the filler, and stops at the first
     * AndPanel that fails. Returns true when all pass or none exist.
     */
    public boolean validate3rdLevel(int reason) {
        for (int i=0;i<jPanel2.getComponentCount();i++){

            if(jPanel2.getComponent(i) instanceof AndPanel){
                AndPanel andPanel=(AndPanel) jPanel2.getComponent(i);
                if(!andPanel.validate3rdLevel(reason)){
                    return false;
                }
            }
        }
        return true;
    }

    public void fill(Question question) {
    }

    /**
     * Asks each AndPanel, in row order, to write its inputs back.
     */
    public void saveBack() {
        for (int i=0;i<jPanel2.getComponentCount();i++){

            if(jPanel2.getComponent(i) instanceof AndPanel){
                AndPanel andPanel=(AndPanel) jPanel2.getComponent(i);
                andPanel.saveBack();
            }
        }
    }


}
