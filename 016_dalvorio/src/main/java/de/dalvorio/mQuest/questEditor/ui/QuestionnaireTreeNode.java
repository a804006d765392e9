package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;

import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <B>QuestionnaireTreeNode</B>
 * <BR>
 * TreeNode for Questionnaireobjects
 *  
 * 
 */
public class QuestionnaireTreeNode extends DefaultMutableTreeNode implements
        Comparable<QuestionnaireTreeNode> {
    private static final long serialVersionUID = 1L;
    
    private static final int MIN_SIZE = 25;
    private static final String NEW_LINE = "\n";
    
    protected String lang = "en";
    private Hashtable idPositionMap = null;
    private Hashtable answerIdMap = null;
    
    private ITextLengthListener textLengthListener = null;
    
    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;    
    /**
     * <B>Constructor</B>.
     * @param userObject The key of the Node in the TreeStrucure
     * @param lang The language which should be used to dispaly the Node
     * @param tll The length of the string to be displayed
     * @param answerIdMap used to resolve ${id} expressions
     * @param idPositionMap used to resolve ${id} expressions
     */
    public QuestionnaireTreeNode(Object userObject, String lang,
            ITextLengthListener tll, Hashtable idPositionMap, Hashtable answerIdMap)
    {
        // This constructor passes allowsChildren false, so the node is a leaf. The constructor
        // without a listener allows children and always uses the default length.
        this(userObject, lang, tll, false, idPositionMap, answerIdMap);
        this.answerIdMap = answerIdMap;
        this.idPositionMap = idPositionMap;
    }
    
    public QuestionnaireTreeNode(Object userObject, String lang, Hashtable idPositionMap, Hashtable answerIdMap)
    {
        this(userObject, lang, null, true, idPositionMap, answerIdMap);
    }
    /**
     * <B>Constructor</B>.
     * @param userObject The key of the Node in the TreeStrucure
     * @param lang The language which should be used to dispaly the Node
     * @param tll The length of the string to be displayed
     * @param allowsChildren
     * @param idPositionMap used to resolve ${id} expressions
     * @param answerIdMap used to resolve ${id} expressions
     */
    public QuestionnaireTreeNode(Object userObject, String lang,
            ITextLengthListener tll, boolean allowsChildren, Hashtable idPositionMap, Hashtable answerIdMap)
    {
        super(userObject, allowsChildren);
        this.lang = lang;
        this.textLengthListener = tll;
        this.answerIdMap = answerIdMap;
        this.idPositionMap = idPositionMap;
    }

    /**
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        String toDisplay = null;
        
        if (userObject == null){
            // Returns null rather than "" when there is no user object.
            return null;
        }

        if (userObject instanceof Question)
        {
           Question question = (Question) userObject;
           String questionText = I18NXMLHelper.getStringOutofI18NText(
                   question.getText().getI18Ntext(), lang);
           if(null==questionText){
               questionText = "";
           } else {
               // Line breaks become spaces so the tree label stays on one line.
               questionText = questionText.replaceAll(NEW_LINE, " ");
           }

           String text = ExpressionHelper.replaceIdsInText(questionText,
                   idPositionMap, answerIdMap, false, false);
           // The map is keyed by the question id as a String and must be set for question nodes.
           // An id with no entry shows as "null".
           String pos = ((String)idPositionMap.get(String.valueOf(question.getId())));
           String varname = question.getVarname();    			     
           String varname2Display = "";
           if(!StringUtil.isNullOrEmptyString(varname)){
               varname2Display = "["+varname+"] ";
           }
          // For example, pos "3", varname "age" and text "How old?" give "3) [age] How old?". With
          // no varname the brackets are left out.
          toDisplay = pos + ") "+varname2Display+ text;
           
        }
        else if (userObject instanceof Chapter)
        {
           Chapter chapter = (Chapter) userObject;           
           String chpText = I18NXMLHelper.getStringOutofI18NText(chapter.getI18Ntext(), lang);
           toDisplay = ExpressionHelper.replaceIdsInText(chpText, idPositionMap, answerIdMap, false, false);
        }
        else
        {
           toDisplay = super.toString();
        }
        
        if(toDisplay == null){
            toDisplay = "";
        }
        
        // The result is cut to exactly the allowed length, e.g. with 25: the first 22 characters
        // followed by "...".
        if (toDisplay.length() > getTextLength()){
            toDisplay = toDisplay.substring(0, getTextLength() - 3) + "...";
        }     
        
        return toDisplay;
    }


    /**
     * Calculats the Textlength based on the TextLengthListener
     * 
     * @return the length of the String
     */
    private int getTextLength()
    {
        // Listener values below MIN_SIZE are ignored, so the label never gets shorter than 25
        // characters.
        if (textLengthListener != null &&
                textLengthListener.getTextLength() >= MIN_SIZE){
            return textLengthListener.getTextLength();
        } else {            
            return 25;
        }
    }

    /** 
     * Used to compare the Text Entries, ultimatly used to sort the 
     * Entries in alphabetical order
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     * @param qnnaireTreeNode The QuestionnaireTreeNode to compare with
     */
    public int compareTo(QuestionnaireTreeNode qnnaireTreeNode)
    {
    	// Sorts by the displayed, possibly truncated text, so the order depends on the language
    	// and the current text length.
    	return this.toString().compareTo(qnnaireTreeNode.toString());
    }

    /**
     * @return the String used as Id for the Internatialization
     */
    public String getLang()
    {
        return lang;
    }
    
    /**
     * Setter for the I18N Id
     * @param lang the I18N Id
     */
    public void setLang(String lang)
    {
        this.lang = lang;
    }

    public void setAnswerIdMap(Hashtable answerIdMap) {
        this.answerIdMap = answerIdMap;
    }
    
    public void setIdPositionMap(Hashtable idPositionMap) {
        this.idPositionMap = idPositionMap;
    }
}
