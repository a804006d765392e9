/*
 * Exposes a question's answers as table rows and shows only the columns the question type needs.
 * Visibility is re-evaluated from the question on each call. A view column index is turned into a
 * ColumnIdentifier by counting visible constants in enum order, and getValueAt, setValueAt and the
 * column metadata all share that mapping. setDataVector installs the answer list and the id maps
 * and fills the validation message cache. Cell reads rely on that cache, and setValueAt overwrites
 * one entry of it per write. Answer text is shown with ids replaced only while its cell has no
 * validation message.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.OrderType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class AnswerTableModel extends DefaultTableModel {
  /**
   * Declaration order fixes the full column order, and the visible subset keeps it. Each constant
   * holds the bundle key used for its header.
   */
  enum ColumnIdentifier {
    ANSWER_ID("answer_ID"),
    ANSWER_TEXT ("answer_text"), 
    ANSWER_PRESELECT("answer_preselect"),
    ANSWER_CODE ("answer_code"), 
    ANSWER_SINGLE("answer_single"),
    ANSWER_FIXED_POSITION("answer_fixed_position"),
    ANSWER_MEDIA_FILE("answer_media_file");
    private String i18nTextKey;
    private ColumnIdentifier(String i18nTextKey) {
      this.i18nTextKey= i18nTextKey;
    }
    public String getI18nTextKey() {
      return i18nTextKey;
    }
  }
  private static final CXResourceBundleEnumApp EDITOR_BUNDLE = CXResourceBundleEnumApp.questEditorI18N;
  private Question question;
  private String lang;
  private List<Answer> answerList = new Vector<Answer>();
  private Hashtable<Object, Object> questIdMap;
  private Hashtable<Object, Object> answIdMap;
  private ITableModelValidator validator;
  private IAnswerCodeValidationMessageCallback answerValidationCallback;
  /**
   * One validator message per [row][visible column], null when the cell passed validation; it is
   * allocated by updateValidationMsgChache.
   */
  private String[][] validationMsgChache;

  public AnswerTableModel(Question question, ITableModelValidator validator, IAnswerCodeValidationMessageCallback answerValidationCallback,
      String lang) {
    this.question = question; // changes to question attributes will not be realized, if the whole Question object is replaced
    this.lang = lang;
    this.validator= validator;
    this.answerValidationCallback= answerValidationCallback;
    // Headers are built once, here, using the same visibility rules as getColumnCount. For
    // question type 11 the media column header uses the picture-file key instead.
    Vector<Object> visibleColumnIdentifiers = new Vector<Object>();
    for(ColumnIdentifier colName: ColumnIdentifier.values()) {
      if (isColumnVisible(colName)) {
        String i18nTextKey= colName.getI18nTextKey();
        if (ColumnIdentifier.ANSWER_MEDIA_FILE.i18nTextKey.equals(i18nTextKey)) {
          // question type 11 shows pictures
          if (QuestionType.matchType(question.getType()) == 11) {
            i18nTextKey = "answer_picture_file";
          }
        }
        visibleColumnIdentifiers.add(EDITOR_BUNDLE.getString(i18nTextKey));
      }
    }
    this.setColumnIdentifiers(visibleColumnIdentifiers);
  }
  /**
   * Returns whether a column with given colName should be shown
   */
  private boolean isColumnVisible(ColumnIdentifier column) {
    // Columns with no rule of their own, here only ANSWER_ID, are always visible.
    boolean isVisible = true; // default is true
    switch(column) {
    case ANSWER_TEXT:
      isVisible = haveAnswerTextColumn();
      break;
    case ANSWER_CODE:
      isVisible = haveCodeColumn();
      break;
    case ANSWER_SINGLE:
      isVisible = haveSingleAnswerColumn();
      break;
    case ANSWER_FIXED_POSITION:
      isVisible = havePositionFixedColumn();
      break;
    case ANSWER_MEDIA_FILE:
      isVisible = haveMediaAnswerColumn();
      break;
    case ANSWER_PRESELECT:
      isVisible = havePreselectColumn();
      break;
    default:
      break;
    }
    return isVisible;
  }

  // --- DefaultTableModel Methods

  public Object getValueAt(int row, int colIdx) {
    // Values come straight from the Answer, with two exceptions: the ID column shows the 1-based
    // row number (row 0 shows 1), and an empty attachment shows the bundle's no_file text.
    Answer answer = answerList.get(row);
    ColumnIdentifier column = getColumnIdentifier(colIdx);
    Object value = null;
    switch (column) {
    case ANSWER_TEXT:
      String answText = I18NXMLHelper.getStringOutofI18NText(answer.getI18Ntext(), lang);
      // When the cell has a cached message, the stored text is shown as it is. Otherwise it is
      // passed through replaceIdsInText with both id maps.
      String validationMessage= getValidationMsg(row, colIdx);
      if (validationMessage == null) {
        value = ExpressionHelper.replaceIdsInText(answText, questIdMap, answIdMap, false, false);
      } else {
        value = answText;
      }
      break;
    case ANSWER_CODE:
      value = answer.getCode();
      break;
    case ANSWER_SINGLE:
      value = answer.getSingleAnswer();
      break;
    case ANSWER_FIXED_POSITION:
      value = answer.getFixedPosition();
      break;
    case ANSWER_MEDIA_FILE:
      String attachment = answer.getAttachment();
      if (!StringUtil.isNullOrEmptyString(attachment)) {
        value = attachment;
      } else {
        value = EDITOR_BUNDLE.getString("no_file");
      }
      break;
    case ANSWER_PRESELECT:
      value = answer.getSelected();
      break;
    case ANSWER_ID:
      value = (row + 1);
      break;
    default:
      break;
    }
    return value;
  }

  public void setValueAt(Object value, int row, int colIdx) {
    ColumnIdentifier column = getColumnIdentifier(colIdx);
    // Validation runs before the write, and its result replaces this cell's cached message.
    // getValueAt then chooses how to display the text from the new result.
    String validationMessage= validator.validateTableCell(value, row, colIdx);
    setValidationError(validationMessage, row, colIdx);
    Answer answer = answerList.get(row);
    switch (column) {
    case ANSWER_TEXT:
      String stringValue= (String) value;
      if (validationMessage == null) {
        // Only text that passed validation goes through replaceIdsInText (with true here, where
        // getValueAt passes false) before it is stored. Text that failed is stored as typed.
        String answText= ExpressionHelper.replaceIdsInText(stringValue, questIdMap, answIdMap, true, false);
        I18NXMLHelper.setStringIntoI18NText(answer.getI18Ntext(), lang, answText);
      } else {
        I18NXMLHelper.setStringIntoI18NText(answer.getI18Ntext(), lang, stringValue);
      }
      break;
    case ANSWER_CODE:
      stringValue= (String) value;
      answer.setCode(stringValue);
      // A non-empty code marks the answer's code as not generated and asks the callback to show
      // the code-versus-index info. An empty or null code changes neither.
      if (!StringUtil.isNullOrEmptyString(stringValue)) {
        answer.setGeneratedCode(Boolean.FALSE);
        answerValidationCallback.applyAnswerCodeVsIndexInfoVisibility(true);
      }
      break;
    case ANSWER_SINGLE:
      // The casts rely on getColumnClass reporting Boolean.class for these columns.
      answer.setSingleAnswer((Boolean) value);
      break;
    case ANSWER_FIXED_POSITION:
      answer.setFixedPosition((Boolean) value);
      break;
    case ANSWER_PRESELECT:
      // Clearing comes before the set, so for type 1 the edited row ends as the only preselected
      // answer. For other types, several answers may stay preselected.
      this.resetPreselectionOfMCSSQuestion() ;
      answer.setSelected((Boolean)value);
      break;

    // ANSWER_ID and ANSWER_MEDIA_FILE writes change no answer data, but the validation cache
    // update and the cell event still happen.
    default:
      break;
    }
    this.fireTableCellUpdated(row, colIdx);
  }

  // only one preselected answer for question type 1
  private void resetPreselectionOfMCSSQuestion() {
    int type = QuestionType.matchType(question.getType());
    if (type == 1) {
      for(int i=0;i<answerList.size();i++) {
        answerList.get(i).setSelected(false);
      }
    }
  }

  public int getColumnCount() {
    // Counts with the same rules as the constructor, so it matches the header count only while the
    // question's type and choice order stay as they were at construction.
    int count = 0;
    for (ColumnIdentifier column: ColumnIdentifier.values()) {
      if (isColumnVisible(column)) {
          count++;
      }
    }
    return count;
  }

  public int getRowCount() {
    return (answerList == null) ? 0 : answerList.size();
  }

  public ColumnIdentifier getColumnIdentifier(int column) {
    // Example for a type 7 question: ANSWER_ID, ANSWER_TEXT and ANSWER_CODE are visible, and
    // PRESELECT, SINGLE and FIXED_POSITION are hidden. So index 0 maps to ID, 1 to TEXT and 2 to
    // CODE, and 3 maps to MEDIA_FILE only when media attachments are enabled.
    int visibleColIdx = 0;
    ColumnIdentifier[] columns = ColumnIdentifier.values();
    for (int i = 0; i < columns.length; i++) {
      if (isColumnVisible(columns[i])) {
        if (visibleColIdx == column) {
          return columns[i];
        }
        visibleColIdx++;
      }
    }
    // An index beyond the visible columns yields null.
    return null;
  }

  /**
   * Inverse of getColumnIdentifier; a hidden column yields -1.
   */
  public int getColumnIndex(ColumnIdentifier  columnIdentifier) {
    int visibleColIdx = 0;
    ColumnIdentifier[] columns = ColumnIdentifier.values();
    for (ColumnIdentifier  column: columns) {
      if (isColumnVisible(column)) {
        if (column == columnIdentifier) {
          return visibleColIdx;
        }
        visibleColIdx++;
      }
    }
    return -1;
  }

  /**
   * Refill table data
   * @param answers
   * @param questIdMap 
   * @param answIdMap 
   */
  public void setDataVector(List<Answer> answers, Hashtable<Object, Object> questIdMap, Hashtable<Object, Object> answIdMap) {
    // The list reference itself is kept, so setValueAt edits the caller's Answer objects in place.
    this.answerList = answers;
    this.questIdMap= questIdMap;
    this.answIdMap= answIdMap;
    // The cache is rebuilt before the structure event, so listeners that repaint find it sized for
    // the new rows and columns.
    updateValidationMsgChache();
    fireTableStructureChanged();
  }

  private void updateValidationMsgChache() {
    // While the cache is filling, each text cell's own entry is still null. The validator is
    // therefore given the id-replaced text from getValueAt.
    validationMsgChache= new String[getRowCount()] [getColumnCount()];
    for (int row= 0; row< getRowCount(); row++) {
      for (int col= 0; col< getColumnCount(); col++) {
        String valMsg= validator.validateTableCell(getValueAt(row, col), row, col); 
        validationMsgChache[row][col]= valMsg;
      }
    }
  }

  // --- Column visibility depending on the question type
  private boolean haveAnswerTextColumn() {
    // Type 11, which the constructor treats as picture answers, has no text column.
    int type = QuestionType.matchType(question.getType());
    return type != 11;
  }

  /**
   * Codes are shown for types 1, 2 and 7 only.
   */
  private boolean haveCodeColumn() {
    int type = QuestionType.matchType(question.getType());
    switch (type) {
    case 1:
    case 2:
    case 7:
      return true;
    default:
      return false;
    }
  }

  /**
   * Preselection applies to types 1 and 2; for type 1, setValueAt keeps at most one answer
   * preselected.
   */
  private boolean havePreselectColumn() {
    int type = QuestionType.matchType(question.getType());
    return ( type == 2 || type == 1 );
  }

  private boolean haveSingleAnswerColumn() {
    int type = QuestionType.matchType(question.getType());
    return type == 2;
  }

  /**
   * For types 1, 2 and 7 the media_files_attachment core bundle value decides.
   * Boolean.parseBoolean accepts only "true", ignoring case, so any other text hides the column.
   * Type 11 always shows it.
   */
  private boolean haveMediaAnswerColumn() {
    int type = QuestionType.matchType(question.getType());
    switch (type) {
    case 1:
    case 2:
    case 7:
      String mediaFilesAttachment = CXResourceBundleEnumCore.QuestCore.getString("media_files_attachment");
      return Boolean.parseBoolean(mediaFilesAttachment);
    case 11:
      return true;
    default:
      return false;
    }
  }

  /**
   * Shown only when the question is not a ranking (type 7) and its choice order is set and matches
   * neither order type 1 nor -1.
   */
  private boolean havePositionFixedColumn() {
    return !isRankingSelected() && !isPositionFixed();
  }

  private boolean isRankingSelected() {
    int type = QuestionType.matchType(question.getType());
    return (type == 7);
  }

  private boolean isPositionFixed() {
    // A missing choice order counts as fixed, which hides the fixed-position column.
    if (question.getDynchoiceorder() == null) {
      return true;
    } else {
      int orderType = OrderType.matchType(question.getDynchoiceorder());
      return (orderType == 1 || orderType == -1);
    }
  }

  /**
   * Only the row-number column is read-only; the media column counts as editable, so a table can
   * open a cell editor on it.
   */
  public boolean isCellEditable(int row, int col) {
    ColumnIdentifier column = getColumnIdentifier(col);
    switch(column) {
    case ANSWER_ID:
      return false;
    default:
      return true;
    }
  }

  
  /**
   * Boolean columns make JTable use its check-box renderer and editor. Columns handled by the
   * default branch get the inherited result, Object.class.
   */
  public Class<?> getColumnClass(int columnIndex) {
  	Class<?> clz;
    ColumnIdentifier column = getColumnIdentifier(columnIndex);
    switch(column) {
    case ANSWER_SINGLE:
    case ANSWER_FIXED_POSITION:
    case ANSWER_PRESELECT:
      clz = Boolean.class;
      break;
    case ANSWER_MEDIA_FILE:
      clz = String.class;
      break;
    default:
    	clz = super.getColumnClass(columnIndex);
    	break;
    }
    return clz;
  }

  /***************************************************************************************************************
  *  Additional methods
  ***************************************************************************************************************
  */
  /**
   * Returns the answer indicated by the specified row in the model.
   * 
   * @param row Row to look up in the model
   * @return The answer indicated by the row specified
   */
  public Answer getAnswer(int row) {
    return answerList.get(row);
  }

  public String getValidationMsg(int row, int column) {
    // Both indexes are in view coordinates, as in getValueAt, and must lie inside the array built
    // by the last setDataVector.
    return validationMsgChache[row][column];
  }

  private void setValidationError(String validationMessage, int row, int colIdx) {
    validationMsgChache[row][colIdx]= validationMessage;
  }

}
