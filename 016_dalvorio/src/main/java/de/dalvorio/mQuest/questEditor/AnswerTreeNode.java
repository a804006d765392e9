/*
 * Tree node that can carry an Answer and shows it as the answer's text in the node's language,
 * fetched from I18NXMLHelper with the extra argument 20. Any other user object uses the inherited
 * text. The language is "en" unless the (Object, String) constructor supplies one.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Category;

public class AnswerTreeNode extends DefaultMutableTreeNode {
  protected String lang = "en";
  static Category cat = Category.getInstance(AnswerTreeNode.class.getName());
  static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

  public AnswerTreeNode() {
    this(null);
  }

  public AnswerTreeNode(Object userObject) {
    this(userObject, true);
  }



  public AnswerTreeNode(Object userObject, String lang) {
    this(userObject, true);
    this.lang = lang;
  }

  /**
   * The other constructors all pass true here, so only this one can create a node that refuses
   * children.
   */
  public AnswerTreeNode(Object userObject, boolean allowsChildren) {
    super(userObject, allowsChildren);
  }
  
  public String toString() {
    if (userObject == null) {
      // With no user object, the result is null, not an empty string.
      return null;
    } else if (userObject instanceof Answer) {
      return I18NXMLHelper.getStringOutofI18NText(((Answer) userObject).getI18Ntext(), lang, 20);
    } else {
      return super.toString();
    }
  }
 
}
