/*
 * Shows the codings (answer options) of a questioning in a table and lets the user tick which of
 * them a single question uses. setQuestioning must run first, because it copies the questioning's
 * coding list into the panel's vector. fill later hands that vector to the table model together
 * with the question. The model builds each cell from the Coding objects and the question's answer
 * list, and writes ticks and edits straight back into those objects. Unticking a coding is refused
 * when QuestioningCheck reports a message for it.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXTable;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Codings;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class CodingAnswerPanel
        extends JPanel
        implements ValidateableQuestionPanel {
    private JScrollPane jScrollPane1;
    private CXTable jTable1;
    private Question question;
    private Questioning questioning;
    private String lang = "en";
    /**
     * Copy of the questioning's coding list, rebuilt by setQuestioning; it becomes the model's row
     * data, one Coding per row.
     */
    private Vector codings;
    private MyDefaultTableModel tableModel = new MyDefaultTableModel();
    private MainPanel main;
    private static final Logger LOGGER = Logger.getLogger(CodingAnswerPanel.class);
    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.
            questEditorI18N;

    /**
     * Used inside the editor, where main supplies the id-to-position map for the reference check
     * made when a coding is unticked.
     */
    public CodingAnswerPanel(MainPanel main) {
        initComponents();
        this.main = main;
        initMyComponents();
    }

    /**
     * Stores the question on the panel only; the table shows nothing until fill passes it to the
     * model along with the codings.
     */
    public CodingAnswerPanel(Question question) {
        this.question = question;
        initComponents();
        initMyComponents();
    }

    /**
     * The table sits in a scroll pane that fills the panel both ways. Column reordering is off
     * because the model addresses columns by fixed index: 0 is the tick, 1 the id and 2 onward the
     * texts.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTable1 = new CXTable();
        jTable1.getTableHeader().setReorderingAllowed(false);
        this.setLayout(new GridBagLayout());
        jScrollPane1.setViewportView(jTable1);
        java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.add(jScrollPane1, gridBagConstraints);
    }

    private void initMyComponents() {
        jTable1.setModel(tableModel);
    }

    /**
     * Re-reads the codings from the questioning already held, so setQuestioning must have been
     * called before; a null question leaves the table unchanged.
     */
    public void fill(Question question) {
        if (null == question) {
            return;
        }
        this.question = question;
        this.setQuestioning(questioning);
        tableModel.setDataVector(codings, question);
    }

    /**
     * Reads and writes cells directly on Coding objects and on the question's answer list, not on
     * stored cell values. It keeps its own question, set only by setDataVector, and its cell
     * methods use that one rather than the panel's.
     */
    public class MyDefaultTableModel
            extends DefaultTableModel {
        private boolean editable = true;

        private Question question;

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public boolean isEditable() {
            return this.editable;
        }

        public MyDefaultTableModel() {
        }

        /**
         * Only the tick column can be edited, and only once a question is attached and the
         * editable flag is on.
         */
        public boolean isCellEditable(int row, int col) {
            if (null == question) {
                return false;
            }
            if ((0 == col)) {
                return editable;
            }
            return false;
        }

        /**
         * Takes the class from row 0, so column 0 reports Boolean and is shown as a checkbox; a
         * null cell falls back to String.
         */
        public Class getColumnClass(int col) {
            Object o = this.getValueAt(0, col);
            if (null == o) {
                return "".getClass();
            }
            return o.getClass();
        }

        /**
         * Returns null instead of throwing for an index outside the rows.
         */
        public Vector getRowDataVector(int index) {
            Vector dataVector = getDataVector();
            if (index < 0 || index >= dataVector.size()) {
                return null;
            }
            return (Vector) dataVector.get(index);
        }

        public void clear() {
            dataVector.removeAllElements();
            this.setColumnIdentifiers(new Vector());
        }

        public int getColumnCount() {
            return super.getColumnCount();
        }

        // Column 0: coding used by the question, column 1: coding id, further columns: texts per language
        public Object getValueAt(int row, int col) {
            Vector dataVector = getDataVector();
            // The tick is worked out on every call: the answer list holds ids as strings, each is
            // parsed and compared with the row's id. For example, answers ["3","7"] and a row with
            // id 7 give TRUE, while id 5 gives FALSE.
            if (0 == col) {
                Boolean bool = Boolean.FALSE;
                if (null != question) {
                    if (null != question.getAnswers()) {
                        List codingIds = question.getAnswers().getCodings();
                        Vector enabledCodings = new Vector();
                        if (null != codingIds) {
                            enabledCodings = new Vector(codingIds);
                            for (int i = 0; i < enabledCodings.size(); i++) {
                                if (Integer.parseInt((String) enabledCodings.get(i)) == ((Coding)
                                        dataVector.get(row)).getId().intValue()) {
                                    bool = Boolean.TRUE;
                                }
                            }
                        }
                    }
                }
                return bool;
            }
            else if (1 == col) {
                return new Integer(((Coding) dataVector.get(row)).getId().
                                   intValue());
            }
            // Text columns map to the coding's i18n list by col - 2, so column 2 is its first
            // text.
            List i18nTexts = ((Coding) dataVector.get(row)).getI18Ntext();
            return ( (I18Ntext) i18nTexts.get(col - 2)).getContent();
        }

        public void setValueAt(Object value, int row, int col) {
            Vector dataVector = getDataVector();
            if (0 == col) {
                // Only a change from ticked to unticked is checked; ticking, or setting the value
                // it already has, skips the check.
                if ((Boolean) getValueAt(row, col) && !(Boolean) value) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Delete coding " + getValueAt(row, 1));
                    }
                    // Built for a question alone, the panel has no main panel, so the check
                    // runs without the questions' positions.
                    String violatingMsg = QuestioningCheck.
                            existsCodingReference(questioning, question.getId(),
                                                  String.valueOf(getValueAt(row,
                            1)), null == main ? new Hashtable() : main.getModel().getIdPositionMap());
                    if (null != violatingMsg) {
                        JOptionPane.showMessageDialog(jScrollPane1,
                                violatingMsg,
                                CXResourceBundleEnumApp.questEditorI18N.
                                getString("Hinweis"), JOptionPane.INFORMATION_MESSAGE);
                        // Puts the tick back through the ticking branch below, which adds the id
                        // only when it is missing, so no duplicate enters the list.
                        setValueAt(new Boolean(true), row, col);
                        return;
                    }
                }
                // Ids are stored as decimal strings, matching the parse in getValueAt; an Answers
                // object is created on the first tick.
                if ( (Boolean) value) {
                    if (null == question.getAnswers()) {
                        question.setAnswers(new Answers());
                    }
                    if (!question.getAnswers().getCodings().contains(new Integer(((Coding)dataVector.get(row)).
                    		getId().intValue()).toString())) {
                        question.getAnswers().getCodings().
                        add(new Integer(( (Coding) dataVector.get(row)).
                                                getId().intValue()).toString());
                    }
                }
                else {
                    question.getAnswers().getCodings().
                            remove(new Integer( ( (Coding) dataVector.get(row)).
                                               getId().intValue()).toString());
                }
            }
            else if (1 == col) {
                try {
                    // A Boolean value is ignored here, and any other non-Integer value is caught
                    // and logged, leaving the id unchanged.
                    if (value.getClass() != Boolean.class) {
                        ( (Coding) dataVector.get(row)).setId( ( (Integer) value).intValue());
                    }
                }
                catch (ClassCastException cce) {
                    LOGGER.error("Error casting value", cce);
                }
            }
            else {
                List i18nTexts = ( (Coding) dataVector.get(row)).
                                 getI18Ntext();
                ( (I18Ntext) i18nTexts.get(col - 2)).setContent( (String) value);
            }
            // Fired after every branch except a refused untick, which fires through its own
            // recursive call instead.
            this.fireTableCellUpdated(row, col);
        }

        /**
         * Replaces the rows and the question, then rebuilds the headers as a tick column, an id
         * column and one column per language of the first coding. Every coding must hold its texts
         * in the same languages and order for columns 2 onward to line up. With no codings there
         * are no columns at all.
         */
        public void setDataVector(Vector dataVector, Question question) {
            this.question = question;
            this.dataVector = dataVector;
            Vector colNames = new Vector();
            if (dataVector.size() > 0) {
                colNames.add(bundle.getString("Use_this_answer?"));
                colNames.add(bundle.getString("ID"));
                List i18nTexts = ( (Coding) dataVector.get(0)).getI18Ntext();
                for (int i = 0; i < i18nTexts.size(); i++) {
                    String lang = ( (I18Ntext) i18nTexts.get(i)).getLang();
                    String colName = I18NHelper.getBeautifiedLangString(lang);
                    colNames.add(colName);
                }
            }
            this.columnIdentifiers = colNames;
            this.fireTableStructureChanged();
        }
    }

    /**
     * Null is ignored and keeps the previous questioning. A missing Codings container is created
     * before the list is read, then I18NXMLHelper.checkI18NText runs on each coding's texts before
     * the table shows them.
     */
    public void setQuestioning(Questioning actualQuestioning) {
        if (actualQuestioning == null) {
            return;
        }
        this.questioning = actualQuestioning;
        if (null == actualQuestioning.getCodings()) {
            actualQuestioning.setCodings(new Codings());
        }
        List codingList = actualQuestioning.getCodings().getCoding();
        this.codings = new Vector(codingList);
        for (int j = 0; j < codings.size(); j++) {
            I18NXMLHelper.checkI18NText(actualQuestioning,
                                        ( (Coding) codings.get(j)).getI18Ntext());
        }
    }

    /**
     * Passes for any reason code; ticks are applied to the question as they are made.
     */
    public boolean validate3rdLevel(int reason) {
        return true;
    }

    /**
     * Nothing to write back, since setValueAt already updates the question's answer list.
     */
    public void saveBack() {

    }

}
