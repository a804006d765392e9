package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Shows the element properties text of a Question or Chapter for editing. For questions, the ACL
 * filter, SQL ACL filter and marking photo reference are shown with external ids and stored with
 * internal ids.
 */
public class ElementpropertiesPanel extends JPanel implements ValidateableQuestionPanel, ValidateableChapterPanel {

  private static final long serialVersionUID = 1L;

  private static CXResourceBundle bundle = CXResourceBundle.getBundle("questEditorI18N");

  protected JTextArea properties;

  private QuestionnaireElement element;

  private JScrollPane jScrollPane;

  private JPanel jPanel;

  private MainPanel mainPanel;


  public ElementpropertiesPanel(MainPanel mainPanel) {
    super();
    this.mainPanel = mainPanel;
    initComponents();
  }

  /**
   * Initialises the panel which displays the properties of a {@link Question} or
   * {@link Chapter}
   */
  private void initComponents() {
    setLayout(new GridBagLayout());

    jPanel = new JPanel();
    jPanel.setLayout(new GridBagLayout());
    jPanel.setBorder(new TitledBorder(bundle.getString("Properties")));

    properties = new JTextArea();
    properties.setLineWrap(true);
    properties.setWrapStyleWord(true);

    jScrollPane = new JScrollPane();
    jScrollPane.setViewportView(properties);

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(10, 10, 10, 10);

    jPanel.add(jScrollPane, gridBagConstraints);

    add(jPanel, gridBagConstraints);
  }

  /**
   * (non-Javadoc)
   * 
   * @see de.dalvorio.mQuest.questEditor.ValidateableQuestionPanel#fill(de.dalvorio.mQuest.jaxb.questioning.Question)
   */
  public void fill(Question question) {
    if (question == null) {
      return;
    }
    // The element is kept so saveBack knows what to write to. A null argument returns early and
    // leaves the previous element and text in place.
    this.element = new QuestionnaireElement(question);
    String elementProperties = question.getElementproperties();
    // Keys are property names and values are the reference texts. A property that is absent gives
    // "", which the replace method skips.
    HashMap<String, String> propertyValuesWithReferences =
        propertyValuesWithReferences(elementProperties);
    // replace all internal ids by external ids
    for (String propertyValuesWithReference : propertyValuesWithReferences.values()) {
      // Each reference value is swapped for its external-id form inside the whole properties text,
      // one property after another.
      elementProperties =
          replaceInternIDsWithExternIDs(elementProperties, propertyValuesWithReference);
    }

    this.properties.setText(elementProperties);
  }

  public void fill(Questioning qning, Chapter chapter, int chapterNumber) {
    if (chapter == null) {
      return;
    }
    // Chapter properties are shown as stored, with no id translation.
    this.element = new QuestionnaireElement(chapter);
    this.properties.setText(chapter.getElementproperties());
  }

  /**
   * (non-Javadoc)
   * 
   * @see de.dalvorio.mQuest.questEditor.ValidateableQuestionPanel#saveBack()
   */
  public void saveBack() {
    if (element != null) {
      String elementProperties = this.properties.getText();
      // As the casts show, type 2 holds a Chapter and type 1 a Question. Chapter text is stored as
      // typed. Other types are not written back.
      if (element.getType() == 2) {
        ((Chapter) element.getUserObject()).setElementproperties(elementProperties);
      } else if (element.getType() == 1) {
        // replace all external ids by internal ids
        HashMap<String, String> propertyValuesWithReferences =
            propertyValuesWithReferences(elementProperties);
        // References are taken from the edited text, so the ids the user typed are the ones
        // converted back to internal ids.
        for (String propertyValuesWithReference : propertyValuesWithReferences.values()) {
          elementProperties =
              replaceExternIDsWithInternIDs(elementProperties, propertyValuesWithReference);
        }
        // now set element properties
        ((Question) element.getUserObject()).setElementproperties(elementProperties);
      }
    }
  }

  /**
   * Replaces all intern ids of the given reference inside the element properties by extern ids.
   * 
   * @param elementProperties the element properties containing the reference
   * @param propertyValuesWithInternIDs reference with intern ids, which must be replaced.
   * @return the element properties with extern ids
   */
  private String replaceInternIDsWithExternIDs(String elementProperties,
      String propertyValuesWithInternIDs) {
    // if elementProperties have no valid reference, this is not necessary
    if (!StringUtil.isNullOrEmptyString(propertyValuesWithInternIDs)) {
      try {
        MQFModel mqfModel = this.mainPanel.getModel();
        // get external ids for internal ids
        String propertyValuesWithExternIDs =
            ExpressionHelper.replaceIdsInFormula(mqfModel.getIdPositionMap(),
                mqfModel.getAnswIdPositionMap(), false, propertyValuesWithInternIDs, false);
        elementProperties = StringUtil.replace(elementProperties, propertyValuesWithInternIDs,
            propertyValuesWithExternIDs);
      } catch (IllegalStateException e) {
        // if not all questions are found, reference is wrong, therefore show an error and set
        // reference to empty string
        JOptionPane.showMessageDialog(this,
            bundle.getString("Error_Qn_not_exists_properties_panel"),
            CXResourceBundleEnumApp.questEditorI18N.getString("Error"), 0);
        // replace reference with empty string
        elementProperties = elementProperties.replace(propertyValuesWithInternIDs, "");
      }
    }
    return elementProperties;
  }

  /**
   * Replaces all extern ids of the given reference inside the element properties by intern ids.
   * 
   * @param elementProperties the element properties containing the reference
   * @param propertyValuesWithExternIDs reference with extern ids, which must be replaced.
   * @return the element properties with intern ids
   */
  private String replaceExternIDsWithInternIDs(String elementProperties,
      String propertyValuesWithExternIDs) {
    // if elementProperties have no valid reference, this is not necessary
    if (!StringUtil.isNullOrEmptyString(propertyValuesWithExternIDs)) {
      try {
        MQFModel mqfModel = this.mainPanel.getModel();
        // get intern ids for extern ids
        String propertyValuesWithInternIDs =
            ExpressionHelper.replaceIdsInFormula(mqfModel.getIdPositionMap(),
                mqfModel.getAnswIdPositionMap(), true, propertyValuesWithExternIDs, false);
        String dummy = StringUtil.replace(elementProperties, propertyValuesWithExternIDs,
            propertyValuesWithInternIDs);
        // On failure the error is shown and the text is returned unchanged, still holding external
        // ids.
        elementProperties = dummy;
      } catch (IllegalStateException e) {
        // if not all questions are found, reference is wrong, therefore show an error
        JOptionPane.showMessageDialog(this,
            bundle.getString("Error_Qn_not_exists_properties_panel"),
            CXResourceBundleEnumApp.questEditorI18N.getString("Error"), 0);
      }
    }
    return elementProperties;
  }

  /**
   * Only questions are checked; chapters, or no element, always pass. The checks run in order (ACL
   * filter, SQL ACL filter, marking photo reference) and stop at the first that fails, so at most
   * one error dialog appears.
   */
  public boolean validate3rdLevel(int level) {
    if (element != null && element.getType() == 1) {
      Question question = (Question) element.getUserObject();
      Questioning qning = this.mainPanel.getModel().getQuestioning();
      Hashtable idPosMap = this.mainPanel.getModel().getIdPositionMap();
      Hashtable aclHashTable = this.mainPanel.getModel().getACLHashtable();
      String errMsg = null;
      // validate acl filter
      String aclFilter = getACLFilter(this.properties.getText());
      errMsg = validateAclFilter(aclFilter, question, qning, idPosMap, aclHashTable);
      // if no error occured, validate acl sql filter
      if (errMsg == null) {
        aclFilter = getSQLACLFilter(this.properties.getText());
        errMsg = validateAclFilter(aclFilter, question, qning, idPosMap, aclHashTable);
      }
      if (errMsg == null) {
        errMsg = validateMarkingPhotoReference(question, qning, idPosMap);
      }
      if (errMsg != null) {
        JOptionPane.showMessageDialog(this, errMsg,
            CXResourceBundleEnumApp.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE);
      }
      return errMsg == null ? true : false;
    }
    return true;
  }

  private String validateAclFilter(String aclfilter, Question question, Questioning qning,
      Hashtable idPosMap, Hashtable aclHashTable) {
    if (aclfilter != null && aclfilter.length() != 0) {
      String aclFilterTemp = aclfilter;
      // Every "Q" followed by digits is checked on its own. For example, "Q3 > 2 and Q12" checks
      // Q3 and Q12. Messages are joined by newlines, and null means no errors.
      Pattern references = Pattern.compile("Q\\d+");
      Matcher matcher = references.matcher(aclFilterTemp);
      StringBuffer sb = new StringBuffer();
      while (matcher.find()) {
        String elemId = matcher.group(0);
        String valText = ExpressionHelper.validateFormula(question, elemId, idPosMap, qning, false, aclHashTable);
        if (valText != null) {
          if (sb.length() != 0) {
            sb.append("\n");
          }
          sb.append(valText);
        }
      }
      return sb.length() > 0 ? sb.toString() : null;
    }
    return null;
  }

  private String validateMarkingPhotoReference(Question question, Questioning qning,
      Hashtable idPosMap) {
    String photoMarkingReference = getMarkingPhotoQuestionReference(this.properties.getText());
    // A missing or empty reference has nothing to validate.
    if (photoMarkingReference != null && photoMarkingReference.length() != 0) {
      // check if reference points to question and if question is a photo question
      return ExpressionHelper.validateMarkingPhotoReference(question, photoMarkingReference,
          qning, idPosMap);
    }
    return null;
  }

  private HashMap<String, String> propertyValuesWithReferences(String elementProperties) {
    HashMap<String, String> propertyValuesWithReferences = new HashMap<String, String>();
    propertyValuesWithReferences.put("questioning_question_acl_filter",
        getACLFilter(elementProperties));
    propertyValuesWithReferences.put("questioning_question_acl_sql_filter",
        getSQLACLFilter(elementProperties));
    propertyValuesWithReferences.put("questioning_question_marking_photo_reference",
        getMarkingPhotoQuestionReference(elementProperties));
    return propertyValuesWithReferences;
  }

  private String getACLFilter(String properties) {
    ElementPropertiesReader props = new ElementPropertiesReader(properties);
    return props.getElementProperty("questioning_question_acl_filter", "");
  }

  private String getSQLACLFilter(String properties) {
    ElementPropertiesReader props = new ElementPropertiesReader(properties);
    return props.getElementProperty("questioning_question_acl_sql_filter", "");
  }

  /**
   * Returns the reference from the question marking photo
   */
  private String getMarkingPhotoQuestionReference(String properties) {
    ElementPropertiesReader props = new ElementPropertiesReader(properties);
    return props.getElementProperty("questioning_question_marking_photo_reference", "");
  }

}
