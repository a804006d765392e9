/*
 * JPA entity and JSON form of a questionnaire chapter that also acts as the runtime chapter
 * element behind IBChapter. Persistent fields hold the chapter's tree position, localized name and
 * text, order, rotation and filter settings, and tie it to one stored questionnaire through
 * bQuestionnaireId. Transient fields such as name, text, choices, response and messages hold state
 * set at runtime and are never stored. Jackson serializes only fields marked @JsonProperty and,
 * apart from count, leaves out any value equal to that of a newly constructed instance.
 */
package de.dalvorio.mQuest.server.qning.model;

import de.dalvorio.mQuest.base.businesslogic.model.IBChapterResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationSchedule;
import de.dalvorio.mQuest.base.businesslogic.model.impl.I18nContainer;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

import java.util.Hashtable;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.QueryHint;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The first query builds one ChapterTransferObject per chapter through a constructor expression,
 * so the selected fields must keep that constructor's parameter order. Its subquery picks the
 * persistId of the questionnaire row flagged head=true for the given name. The read-only hint
 * tells Hibernate not to track the results for changes. The second query returns full entities for
 * a known questionnaire persist id.
 */
@NamedQueries({
   @NamedQuery(name = BChapterEntity.GET_CHAPTER_OF_QUESTIONNAIRE, query =
      "SELECT new de.dalvorio.mQuest.base.sync.ChapterTransferObject(chapterEntity.chapterId, " +
      "chapterEntity.parent, " +
      "chapterEntity.count, " +
      "chapterEntity.requiredMOutOfN, " +
      "chapterEntity.complete, " +
      "chapterEntity.chapteroverview, " +
      "chapterEntity.chapterpermutation, " +
      "chapterEntity.rotationsSchedule, " +
      "chapterEntity.elementProperties, " +
      "chapterEntity.rawName, " +
      "chapterEntity.rawText, " +
      "chapterEntity.rawDynamicChapterIterationPrefix, " +
      "chapterEntity.varname, " +
      "chapterEntity.dynamic, " +
      "chapterEntity.filterExpression, " +
      "chapterEntity.orderIndex) " +
      "FROM BChapterEntity chapterEntity WHERE chapterEntity.bQuestionnaireId = " +
      "(SELECT bQnnaire.persistId FROM BQuestionnaireEntity bQnnaire WHERE bQnnaire.head=true AND bQnnaire.questionnaireId = :questionnaireName)", hints = { @QueryHint(name = "org.hibernate.readOnly", value = "true")}),
   @NamedQuery(name = BChapterEntity.NQ_GET_CHAPTER_BY_BQUESTIONNAIRE_ID, query = "SELECT c FROM BChapterEntity c WHERE c.bQuestionnaireId = :bQuestionnaireId")
   })
@Entity
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class BChapterEntity implements IBChapter {

   //~ Instance/static variables .............................................................................................

   public static final String GET_CHAPTER_OF_QUESTIONNAIRE       = "getChaptersOfQuestionnaire";
   // Names under which the two queries above are registered, for use with
   // EntityManager.createNamedQuery.
   public static final String NQ_GET_CHAPTER_BY_BQUESTIONNAIRE_ID = "getChapterByBQuestionnaireId";
   // Database key generated on persist and separate from chapterId. The transfer query returns
   // chapterId and parent, not this key.
   @Id
   @GeneratedValue
   private int        persistId;
   // Holds the persistId of the owning BQuestionnaireEntity, since the first query compares it
   // with bQnnaire.persistId.
   @Column(name = "bQuestionnaireId", nullable = false)
   private int        bQuestionnaireId;
   // Localized values held as I18nContainer and returned by the transfer query. The plain-string
   // fields name and text are transient and are set separately.
   @JsonProperty("rawName")
   private I18nContainer rawName;
   @JsonProperty("rawText")
   private I18nContainer rawText;
   @Column(name = "rawDynChapterIterationPrefix")
   @JsonProperty("rawDynamicChapterIterationPrefix")
   private I18nContainer rawDynamicChapterIterationPrefix;
   @JsonProperty("orderIndex")
   private int        orderIndex;

   // incremental integer id
   @JsonProperty("chapterId")
   private int         chapterId   = -1;
   @Transient
   private String      name;
   // Defaults to -1, and both getParent and getParentId return it.
   @JsonProperty("parent")
   private int         parent      = -1;
   // Always written to JSON, even at its default of -1, which the class-wide NON_DEFAULT rule
   // would otherwise drop.
   @JsonProperty("count")
   @JsonSerialize(include = JsonSerialize.Inclusion.ALWAYS)
   private int         count       = -1;
   @JsonProperty("requiredMOutOfN")
   private boolean     requiredMOutOfN;
   @JsonProperty("complete")
   private boolean     complete;
   @JsonProperty("chapteroverview")
   private boolean     chapteroverview;
   // Defaults to 1, so under NON_DEFAULT a chapter with permutation 1 omits this key from JSON.
   @JsonProperty("chapterpermutation")
   private int         chapterpermutation = 1;
   @JsonProperty("rotationsSchedule")
   private BRotationSchedule rotationsSchedule;
   @Column
   @Lob
   @JsonProperty("elementProperties")
   private String elementProperties;
   @JsonProperty("varname")
   private String      varname;
   @Transient
   private String      text;
   // Used for dynamic user generated chapters
   @JsonProperty("dynamicChapter")
   private boolean     dynamic;
   // Used for dynamic user generated chapters
   @Column
   @Lob
   @JsonProperty("filterExpression")
   private String      filterExpression;
   // Plain-string iteration prefix, set and read independently of
   // rawDynamicChapterIterationPrefix.
   @Transient
   private String      dynamicChapterIterationPrefix;
   @Transient
   private Hashtable   commands;
   // Created up front so addMessage and deleteMessages work without a setter call. getMessages
   // returns this same Vector, so callers share it.
   @Transient
   private Vector      messages    = new Vector();
   // Typed as ISurveyElementResponse, but setResponse accepts only IBChapterResponse.
   @Transient
   private ISurveyElementResponse  response;
   @Transient
   private IChoice[] choices;
   // type and choiceType both start at -1. Only type has a setter, so no method in this class
   // changes choiceType from -1.
   @Transient
   private int         type        = -1;
   @Transient
   private int         choiceType  = -1;
   // No setter exists, so isQuickclick always returns true.
   @Transient
   private boolean     quickClick  = true;

   //~ Methods ...............................................................................................................

   public int getChapterId() {
      return this.chapterId;
   }

   public void setId(int id) {
      this.chapterId = id;
   }

   public void setChapterId(int chapterId) {
      this.chapterId = chapterId;
   }

   // Returns the transient name, which stays null until setName is called. This class never fills
   // it from rawName.
   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public int getCount() {
      return this.count;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public int getChapterpermutation() {
      return this.chapterpermutation;
   }

   public void setChapterpermutation(int chapterpermutation) {
      this.chapterpermutation = chapterpermutation;
   }

   public boolean isChapteroverview() {
      return this.chapteroverview;
   }

   public void setChapteroverview(boolean chapteroverview) {
      this.chapteroverview = chapteroverview;
   }

   public boolean isComplete() {
      return this.complete;
   }

   public void setComplete(boolean complete) {
      this.complete = complete;
   }

   public int getParent() {
      return this.parent;
   }

   public void setParent(int parent) {
      this.parent = parent;
   }

   public boolean isRequiredMOutOfN() {
      return this.requiredMOutOfN;
   }

   public void setRequiredMOutOfN(boolean requiredMOutOfN) {
      this.requiredMOutOfN = requiredMOutOfN;
   }

   public BRotationSchedule getRotationsSchedule() {
      return rotationsSchedule;
   }

   public void setRotationsSchedule(BRotationSchedule rotationsSchedule) {
      this.rotationsSchedule = rotationsSchedule;
   }

   public String getElementProperties() {
      return this.elementProperties;
   }

   public void setElementProperties(String elementProperties) {
      this.elementProperties = elementProperties;
   }

   public void setText(String text) {
      this.text = text;
   }

   // The accessors use dynamicChapter, matching the JSON key, while the field and the column
   // selected by the transfer query are named dynamic.
   public boolean isDynamicChapter() {
      return this.dynamic;
   }

   public void setDynamicChapter(boolean dynamicChapter) {
      this.dynamic = dynamicChapter;
   }

   public String getVarname() {
      return this.varname;
   }

   public void setVarname(String varname) {
      this.varname = varname;
   }

   public String getFilterExpression() {
      return this.filterExpression;
   }

   public void setFilterExpression(String filterExpression) {
      this.filterExpression = filterExpression;
   }

   public void setDynamicChapterIterationPrefix(String dynamicChapterIterationPrefix) {
      this.dynamicChapterIterationPrefix = dynamicChapterIterationPrefix;
   }

   public String getDynamicChapterIterationPrefix() {
      return this.dynamicChapterIterationPrefix;
   }

   public int getBQuestionnaireId() {
      return this.bQuestionnaireId;
   }

   public void setBQuestionnaireId(int bQquestionnaireId) {
      this.bQuestionnaireId = bQquestionnaireId;
   }

   public I18nContainer getRawName() {
      return this.rawName;
   }

   public void setRawName(I18nContainer rawName) {
      this.rawName = rawName;
   }

   public I18nContainer getRawText() {
      return this.rawText;
   }

   public void setRawText(I18nContainer rawText) {
      this.rawText = rawText;
   }

   public I18nContainer getRawDynamicChapterIterationPrefix() {
      return this.rawDynamicChapterIterationPrefix;
   }

   public void setRawDynamicChapterIterationPrefix(I18nContainer rawDynamicChapterIterationPrefix) {
      this.rawDynamicChapterIterationPrefix = rawDynamicChapterIterationPrefix;
   }

   public int getOrderIndex() {
      return this.orderIndex;
   }

   public void setOrderIndex(int orderIndex) {
      this.orderIndex = orderIndex;
   }

   // Methoden des IChapter

   public int getSurveyElementId() {
      // The element id is chapterId, so it is -1 until a chapter id is assigned.
      return chapterId;
   }

   public int getType() {
      return type;
   }

   public String getHeader() {
      return name;
   }

   public IChoice[] getChoices() {
      return choices;
   }

   public Hashtable getCommands() {
      return commands;
   }

   public ISurveyElementResponse getResponse() {
      return response;
   }

   public Vector getMessages() {
      return messages;
   }

   // Appends to the shared Vector. deleteMessages clears that Vector in place, so a reference
   // obtained from getMessages stays valid after clearing.
   public void addMessage(IMessage m) {
      messages.addElement(m);
   }

   public void deleteMessages() {
      messages.removeAllElements();
   }

   public void setCommands(Hashtable commands) {
      this.commands = commands;
   }

   public int getParentId() {
      return this.parent;
   }

   public void setChoices(IChoice[] aChoice) {
      choices = aChoice;
   }

   public void setType(int aType) {
      type = aType;
   }

   public void setResponse(IBChapterResponse inResponse) {
      response = inResponse;
   }

   public String getText() {
      return text;
   }

   public int getChoiceType() {
      return choiceType;
   }

   public boolean isQuickclick() {
      return quickClick;
   }
}
