package de.dalvorio.mQuest.questEditor.onsave;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.Hashtable;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Questioning On Save Message Collector
 *
 */
public class QuestioningOnSaveMessageCollector {

    private static final ICXResourceBundleEnum BUNDLE = CXResourceBundleEnumApp.questEditorI18N;
    /**
     * Each checker collects its own warnings and messages, which buildTreeModel reads back.
     */
    private AbstractOnSaveChecker ffaChecker;
    private AbstractOnSaveChecker conditionFormulaChecker;
    private AbstractOnSaveChecker emptyFieldsChecker;
    private AbstractOnSaveChecker answerCodeChecker;

    /**
     * I18n Tree Node Enumeration for OnSave Check Messages
     */
    public enum I18nTreeNode {
        FORMULA_CHECK_NODE("on_save_formula_check"), FORMULA_CHECK_NODE_CRITICAL("on_save_formula_check_critical"),
        FORMULA_CHECK_NODE_INFO("on_save_formula_check_info"),

        EMPTY_FIELDS_NODE("on_save_empty_fields"),

        FIXED_FIELD_ASCII_NODE("on_save_FFA"), FIXED_FIELD_ASCII_NODE_CRITICAL("on_save_FFA_critical"), FIXED_FIELD_ASCII_NODE_INFO("on_save_FFA_info"),

        ANSWER_CODES_NODE("on_save_answer_codes"), ANSWER_CODES_NODE_CRITICAL("on_save_answer_codes_critical"), ANSWER_CODES_NODE_INFO("on_save_answer_codes_info");

        private String i18nText;
        private String key;

        /**
         * Constructor for I18n Tree Node
         * @param bundleKey - bundle key
         */
        I18nTreeNode(String bundleKey) {
            this.key = bundleKey;
            // The text is read once when the enum is initialised and stays fixed afterwards.
            this.i18nText = BUNDLE.getString(bundleKey);
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Enum#toString()
         */
        @Override
        public String toString() {
            // The tree shows this localised text as the node label, not the constant name.
            return this.i18nText;
        }

        /**
         * Getter for bundle key.
         * @return bundle key
         */
        public String getKey() {
            return this.key;
        }

        /**
         * Returns true, if the OnSaveCheckMessage is related to a critical message
         * @return true, if critical, else false
         */
        public boolean isWarning() {
            // Only the three _INFO constants count as non-critical; the main nodes and
            // EMPTY_FIELDS_NODE count as warnings, so empty field entries get the warning icon.
            boolean isWarning = true;
            switch (this) {
            case FORMULA_CHECK_NODE_INFO:
                isWarning = false;
                break;
            case FIXED_FIELD_ASCII_NODE_INFO:
                isWarning = false;
                break;
            case ANSWER_CODES_NODE_INFO:
                isWarning = false;
                break;
            default:
                break;
            }
            return isWarning;
        }
    }

    /**
     * Constructor for QuestioningOnSaveMessageCollector
     * @param questioning - questioning
     * @param idPositionMap - idPositionMap
     * @param idFactory - idFactory
     */
    public QuestioningOnSaveMessageCollector(Questioning questioning, Hashtable<String, String> idPositionMap, IdFactory idFactory) {

        // All four checkers share one wrapper of the questioning.
        final QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);

        this.conditionFormulaChecker = new ConditionFormulaChecker(qningWrapper, idFactory, idPositionMap);
        this.emptyFieldsChecker = new EmptyFieldChecker(qningWrapper, idFactory, idPositionMap);
        this.ffaChecker = new FixedFieldAsciiChecker(qningWrapper, idFactory);
        this.answerCodeChecker = new AnswerCodeChecker(qningWrapper, idFactory, idPositionMap);

    }

    /**
     * Starts the check for all messages.
     */
    public void checkAll() {
        // buildTreeModel only shows what these calls collected, so it is meant to run after this.
        this.conditionFormulaChecker.check();
        this.emptyFieldsChecker.check();
        this.ffaChecker.check();
        this.answerCodeChecker.check();
    }

    /**
     * Builds the tree model for onSave message view
     * @return - tree model
     */
    public TreeModel buildTreeModel() {

        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        final DefaultTreeModel treeModel = new DefaultTreeModel(root);

        // Build tree
        addMessagesNode2Node(root, I18nTreeNode.EMPTY_FIELDS_NODE, this.emptyFieldsChecker.getWarnings());

        // The order of these calls fixes the order of the sections in the tree.
        addTripleNode(root, this.conditionFormulaChecker, I18nTreeNode.FORMULA_CHECK_NODE, I18nTreeNode.FORMULA_CHECK_NODE_CRITICAL, I18nTreeNode.FORMULA_CHECK_NODE_INFO);

        addTripleNode(root, this.ffaChecker, I18nTreeNode.FIXED_FIELD_ASCII_NODE, I18nTreeNode.FIXED_FIELD_ASCII_NODE_CRITICAL, I18nTreeNode.FIXED_FIELD_ASCII_NODE_INFO);

        addTripleNode(root, this.answerCodeChecker, I18nTreeNode.ANSWER_CODES_NODE, I18nTreeNode.ANSWER_CODES_NODE_CRITICAL, I18nTreeNode.ANSWER_CODES_NODE_INFO);

        return treeModel;
    }

    /**
     * Generates the Tree-Nodes. Main Node and two sub nodes with warnings and messages out of onSaveChecker.
     * @param rootNode - parent tree node
     * @param onSaveChecker - on save checker which contains warnings and messages
     * @param mainNode - main node
     * @param subNodeWarning - sub node for warnings
     * @param subNodeMessage - sub node for messages
     */
    private void addTripleNode(DefaultMutableTreeNode rootNode, AbstractOnSaveChecker onSaveChecker, QuestioningOnSaveMessageCollector.I18nTreeNode mainNode, QuestioningOnSaveMessageCollector.I18nTreeNode subNodeWarning, QuestioningOnSaveMessageCollector.I18nTreeNode subNodeMessage) {
        // A checker with neither warnings nor messages gets no section at all.
        if (!onSaveChecker.getMessages().isEmpty() || !onSaveChecker.getWarnings().isEmpty()) {
            final DefaultMutableTreeNode mainTreeNode = new DefaultMutableTreeNode(mainNode);
            rootNode.add(mainTreeNode);

            addMessagesNode2Node(mainTreeNode, subNodeWarning, onSaveChecker.getWarnings());
            addMessagesNode2Node(mainTreeNode, subNodeMessage, onSaveChecker.getMessages());

        }
    }

    /**
     * Adds warnings or messages as tree-nodes to an existing node.
     * @param node - parent tree node
     * @param i18nTreeNode2Add - node to add as sub tree node
     * @param messages - list with messages or warnings
     */
    private void addMessagesNode2Node(DefaultMutableTreeNode node, I18nTreeNode i18nTreeNode2Add, List<String> messages) {
        // An empty list adds no heading, so the tree never shows empty sub nodes.
        if (!messages.isEmpty()) {
            final DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(i18nTreeNode2Add);
            node.add(newNode);
            for (String msg : messages) {
                newNode.add(new DefaultMutableTreeNode(msg));
            }
        }
    }
}
