package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node whose label is built from a Question or Chapter in the node's language. Ids in the
 * text are replaced using the two maps, and the label is cut to the tree's text length. Nodes are
 * ordered by that label.
 */
public class QuestionnaireTreeNode extends DefaultMutableTreeNode implements Comparable<QuestionnaireTreeNode>
{
  /** generated serialUID */
  private static final long  serialVersionUID = 1L;
  private static final int MIN_SIZE = 25;
  private static final String NEW_LINE = "\n";

  protected String           lang             = "en";

  private Hashtable          idPositionMap    = null;

  private Hashtable          answerIdMap      = null;

  private ITextLengthListener textLengthListener = null;
  
  static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

  /**
   * creates a QuestionnaireTreeNode with userObject allowing children.
   * 
   * @param newLang
   *          language of node
   * @param idPositionMap
   *          idPositionMap from CurrentlyViewedMQFModel
   ** @param answerIdMap
   *          answerIdMap from CurrentlyViewedMQFModel
   */
  public QuestionnaireTreeNode(Object userObject, String newLang, Hashtable idPositionMap, Hashtable answerIdMap)
  {
    // No text length listener is set, so labels of these nodes are always cut to MIN_SIZE.
    this(userObject, newLang, null, true, idPositionMap, answerIdMap);
  }

  /**
   * creates a QuestionnaireTreeNode with userObject not allowing childs.
   * 
   * @param newLang
   *          language of node
   * @param idPositionMap
   *          idPositionMap from CurrentlyViewedMQFModel
   ** @param answerIdMap
   *          answerIdMap from CurrentlyViewedMQFModel
   */
  public QuestionnaireTreeNode(Object userObject, String newLang, ITextLengthListener tll, Hashtable idPositionMap, Hashtable answerIdMap)
  {
    this(userObject, newLang, tll, false, idPositionMap, answerIdMap);
    this.answerIdMap = answerIdMap;
    this.idPositionMap = idPositionMap;
  }

  /**
   * creates a QuestionnaireTreeNode.
   * 
   * @param newLang
   *          language of node
   * @param tll
   *          listener providing the maximum length of the title
   * @param allowsChildren
   *          false if node should be a Leaf, true for Node which can have children
   * @param idPositionMap
   *          idPositionMap from CurrentlyViewedMQFModel
   * @param answerIdMap
   *          answerIdMap from CurrentlyViewedMQFModel
   */
  public QuestionnaireTreeNode(Object userObject, String newLang, ITextLengthListener tll, boolean allowsChildren, Hashtable idPositionMap,
                               Hashtable answerIdMap)
  {
    super(userObject, allowsChildren);
    lang = newLang;
    textLengthListener = tll;
    this.answerIdMap = answerIdMap;
    this.idPositionMap = idPositionMap;
  }

  /**
   * @return the text showed in the JTree
   */
  @Override
  public String toString()
  {
    String toDisplay = null;
    // A node without a user object shows a null label and skips truncation.
    if (userObject == null)
      return null;
    if (userObject instanceof Question)
    {
      Question question = (Question)userObject;
      String questionText = I18NXMLHelper.getStringOutofI18NText(question.getText().getI18Ntext(), lang);
      if (null == questionText)
      {
        questionText = "";
      }
      else
      {
        // Newlines become spaces so a multi-line question fits on one tree row.
        questionText = questionText.replaceAll(NEW_LINE, " ");
      }
      String text = ExpressionHelper.replaceIdsInText(questionText, idPositionMap, answerIdMap, false, false);
      String pos = (String)idPositionMap.get(String.valueOf(question.getId()));
      String varname = question.getVarname();
      String varname2Display = "";
      if(!StringUtil.isNullOrEmptyString(varname))
      {
        varname2Display = "[" + varname + "] ";
      }
      // Example: position "3", varname "age" and text "How old?" give "3) [age] How old?". Without
      // a varname the label is "3) How old?".
      toDisplay = pos + ") " + varname2Display + text;
    }
    else if (userObject instanceof Chapter)
    {
      Chapter chapter = (Chapter)userObject;
      String chpText = I18NXMLHelper.getStringOutofI18NText(chapter.getI18Ntext(), lang);
      toDisplay = ExpressionHelper.replaceIdsInText(chpText, idPositionMap, answerIdMap, false, false);
    }
    else
      toDisplay = super.toString();

    if (toDisplay == null)
      toDisplay = "";
    // The result never exceeds the limit. With a limit of 25, a 40-character label becomes its
    // first 22 characters plus "...".
    if (toDisplay.length() > getTextLength())
      toDisplay = toDisplay.substring(0, getTextLength() - 3) + "...";
    return toDisplay;

  }

  /**
   * Helper method to determine current text length of tree view.
   * 
   * @return TextLength of tree view
   */
  private int getTextLength()
  {
    // Listener values below MIN_SIZE are ignored, so the cut at getTextLength() - 3 always keeps
    // at least 22 characters.
    if (textLengthListener != null && textLengthListener.getTextLength() >= MIN_SIZE)
    {
      return textLengthListener.getTextLength();
    }
    else
    {
      return MIN_SIZE;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(QuestionnaireTreeNode qnnaireTreeNode)
  {
    // Compares the displayed, possibly truncated label, so the order depends on lang, the maps and
    // the current text length.
    return this.toString().compareTo(qnnaireTreeNode.toString());
  }

  /**
   * @return the lang
   */
  public String getLang()
  {
    return lang;
  }

  /**
   * @param newLang
   *          the lang to set
   */
  public void setLang(String newLang)
  {
    this.lang = newLang;
  }

  /**
   * Setter to update answerIdMap in Nodes if answerIds has been changed.
   * 
   * @param newAnswerIdMap
   *          the answerIdMap to set
   */
  public void setAnswerIdMap(Hashtable newAnswerIdMap)
  {
    answerIdMap = newAnswerIdMap;
  }

  /**
   * Setter to update idPositionMap in Nodes if answerIds has been changed.
   * 
   * @param newIdPositionMap
   *          the idPositionMap to set
   */
  public void setIdPositionMap(Hashtable newIdPositionMap)
  {
    idPositionMap = newIdPositionMap;
  }
}
