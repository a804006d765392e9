/*
 * JPA entity for one question of a stored questionnaire. It also carries the runtime state used
 * while the questionnaire is shown. Persistent fields hold the question's settings and localized
 * raw texts as I18nContainer values. @Transient fields (text, header, help, hint, commands,
 * images, answers, response, messages) are filled in through setters after loading, and no method
 * in this class derives them from the raw fields. Jackson auto-detection is off, so only fields
 * marked @JsonProperty are written, and class-level NON_DEFAULT leaves out values equal to those
 * of a freshly constructed instance. Direct answers are stored as a child list of
 * BChoiceAnswerEntity, which initRawDirectAnswers fills and returnRawDirectAnswers turns back into
 * an array.
 */
package de.dalvorio.mQuest.server.qning.model;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.Condition;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.Precondition;
import de.dalvorio.mQuest.base.businesslogic.model.impl.I18nContainer;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.QueryHint;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;

/**
 * getQnnaireId resolves a questionnaire's persistId from its questionnaireId and language, and the
 * next three queries then filter questions by that persistQnnaireId. In getQuestionList, LEFT
 * OUTER JOIN FETCH loads the answers in the same query and keeps questions with no answers, while
 * DISTINCT stops a question from repeating once per fetched answer. The last query matches by
 * questionnaire name and version through a subquery and, unlike the others, has no readOnly hint.
 */
@NamedQueries( {
		@NamedQuery(name = "getQnnaireId", query = "SELECT qnnaire.persistId FROM BQuestionnaireEntity qnnaire WHERE questionnaireId=:questionnaireId AND currentLanguage=:currentLanguage", hints = @QueryHint(name = "org.hibernate.readOnly", value = "true")),
		@NamedQuery(name = "getQuestion", query = "SELECT qn FROM BQuestionEntity qn WHERE persistQnnaireId=:persistQnnaireId AND questionId=:questionId", hints = @QueryHint(name = "org.hibernate.readOnly", value = "true")),
		@NamedQuery(name = "getQuestionList", query = "SELECT DISTINCT qn FROM BQuestionEntity qn LEFT OUTER JOIN FETCH qn.rawDirectAnswers WHERE persistQnnaireId=:persistQnnaireId", hints = @QueryHint(name = "org.hibernate.readOnly", value = "true")),
		@NamedQuery(name = "getQuestionByVarname", query = "SELECT qn FROM BQuestionEntity qn WHERE persistQnnaireId=:persistQnnaireId AND varname=:varname", hints = @QueryHint(name = "org.hibernate.readOnly", value = "true")),
		@NamedQuery(name = "getQuestionByQuestionnaireAndVarname", query = "SELECT question FROM BQuestionEntity question WHERE question.persistQnnaireId IN (SELECT q.persistId FROM BQuestionnaireEntity q WHERE q.questionnaireId=:questionnaireName AND q.version=:questionnaireVersion)AND question.varname=:varname"),
} )
@Entity
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class BQuestionEntity implements IBQuestion {
	
	private static final long serialVersionUID = 405278830863635522L;
	
	// Database-generated primary key, and the value the getQnnaireId query returns for
	// questionnaires is matched against persistQnnaireId below; -1 marks an instance not yet
	// persisted unless setPersistId overrides it.
	@Id
	@GeneratedValue
	private int persistId = -1;
	
	// Indexed because getQuestion looks a question up by this value together with
	// persistQnnaireId; -1 means no id assigned.
	@Index(name = "questionId")
	@JsonProperty("questionId")
	private int questionId = -1; /* Kennung der Frage - muss in einem Vrsnizierten Frgbgn eindeutig sein. */
	
	/** session variable name */
	@Index(name = "varname")
	@JsonProperty("varname")
	private String varname = null;
	
	/** type of the question: MC,OP, OP_N - see qj_Question */
	@JsonProperty("type")
	private int type = -1;
	
	// Serialized as chapterId although the field is chapterid; getChapterId and getParentId both
	// return it.
	@JsonProperty("chapterId")
	private int chapterid = -1;
	
	/** Antwortformat im Fall von MC-Frage s.o. */
	@JsonProperty("choiceType")
	private int choicetype = -1;
	
	/** Bei MC-Fragen: Mehrfachauswahl - Es wird nur eine angewählt. */
	@JsonProperty("quickclick")
	private boolean quickclick = false;
	
	// Kept as a string like minvalue; hasMaxvalue counts both null and the empty string as having
	// no bound.
	@JsonProperty("maxvalue")
	private String maxvalue = null;
	
	// hasMinvalue returns true for any non-empty string, for example "0", so a zero bound still
	// counts as set.
	@JsonProperty("minvalue")
	private String minvalue = null;
	
	/* Properties for all typed question! */
	
	/** The maximum length for a number (incl. scale and decimal-separator)  */ 
	@JsonProperty("precision")
	private int precision = -1;
	
	/** The number of fractional digits of a number */
	@JsonProperty("scale")
	@org.codehaus.jackson.map.annotate.JsonSerialize(include=org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion.ALWAYS)
	private int scale = -1;
	
	// Like scale, this is forced into JSON with Inclusion.ALWAYS, so -1 is written even though the
	// class-level NON_DEFAULT rule would otherwise drop a value equal to the constructed default.
	@JsonProperty("maxchoice")
	@org.codehaus.jackson.map.annotate.JsonSerialize(include=org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion.ALWAYS)
	private int maxchoice = -1;
	
	// -1 means no minimum, which is the only value hasMinchoice treats as absent; 0 counts as a
	// set minimum.
	@JsonProperty("minchoice")
	private int minchoice = -1;
	
	// Defaults to -1; the class attaches no further meaning to that value.
	@JsonProperty("characters")
	private int characters = -1;
	
	// Both flags default to false, so under NON_DEFAULT they appear in JSON only when true.
	@JsonProperty("required")
	private boolean required = false;
	
	@JsonProperty("requiredMOutOfN")
	private boolean requiredMOutOfN = false;
	
	/** Bei "offenen" (eingebbaren ) Fragen: Eingabefeld ist passwordfeld */
	@Transient
	@JsonProperty("hiddeninput")
	private boolean hiddeninput = false;
	
	/** user is able to add choices in MC-Questions */
	@JsonProperty("addchoiceallowed")
	private boolean addchoiceallowed = false;
	
	/** user is able to return from a followup question or is allowed to proceed */
	@Transient
	private boolean updateallowed = false;
	
	/** Antworten sind Bestandteile von Schlüssel, bzw. Identifikationsmerkmale */
	@Transient
	private boolean usedforident = false;
	
	/** Wie soll die dynamisch erzeugte Reihenfolge gebildet werden? */
	@JsonProperty("dynchoiceorder")
	private int dynchoiceorder = -1;
	
	/** Precondition die zuerst geprueft werden muss. */
	@JsonProperty("precondition")
	private Precondition precondition = null;
	
	// Null when the question has no conditions; getConditions hands out this array itself, so
	// changes to its elements show up in the entity.
	@JsonProperty("conditions")
	private Condition[] conditions = null;
	
	/** String of name & parameter pairs, separated by | and , */
	@Transient
	@JsonProperty("questioncommands")
	private Hashtable questionCommands = null;
	// Localized source of questionCommands, keyed by Integer; it has no @JsonProperty, so with
	// auto-detection off it never appears in JSON.
	private Hashtable<Integer, I18nContainer> rawQuestionCommands = null;
	
	// Runtime form of rawDisabledQnCommands, read and written through getDisabledCommands and
	// setDisabledCommands.
	@Transient
	private Hashtable disabledQnCommands = null;
	// Unlike rawQuestionCommands, this localized table is included in JSON.
	@JsonProperty("rawDisabledQnCommands")
	private Hashtable<Integer, I18nContainer> rawDisabledQnCommands = null;
	
	// Resolved header for display; rawHeader holds the stored localized form, and the class does
	// not derive one from the other.
	@Transient
	private String header = null;
	// Localized header as stored and serialized; null when the question has none.
	@JsonProperty("rawHeader")
	private I18nContainer rawHeader = null;
	
	// Localized question text; the transient text field receives the formatted result through
	// setText.
	@JsonProperty("rawText")
	private I18nContainer rawText;
	
	/** fully formatted question text (with image and styles) */
	@Transient
	private String text = null;
	// Set only through setTextContainsLink and not serialized.
	@Transient
	private boolean textContainsLink = false;
	
	/** Fill up with choices (one per line) for an autocompletion. */
	@JsonProperty("autoCompletionList")
	private String autoCompletionList = "";
	
	/* Properties for all questions! */
	
	/** Hilfetext für die Frage */
	@Transient
	private String help = null;
	// Stored localized help text; getHelp returns the transient help field instead, which stays
	// null until setHelp is called.
	@JsonProperty("rawHelp")
	private I18nContainer rawHelp = null;
	
	/** Hint for the question */
	@Transient
	private String hint = null;
	// Stored localized hint; getHint reads the separate transient hint field.
	@JsonProperty("rawHint")
	private I18nContainer rawHint = null;
	
	// Stored localized default value; the transient defaultvalue field, serialized as "value",
	// starts as an empty string rather than null.
	@JsonProperty("rawDefaultvalue")
	private I18nContainer rawDefaultvalue = null;
	
	// Not stored in the database, but written to JSON under "value" whenever it is not the
	// empty-string default.
	@Transient
	@JsonProperty("value")
	private String defaultvalue = "";
	
	/** Number of the Question which includes all (open) answers. */
	@JsonProperty("answersIncludeAnswersQuest")
	private int answersIncludeAnswersQuest = -1;
	
	// Paired with answersIncludeAnswersQuest; -1 when unset.
	@JsonProperty("answersIncludeAnswersType")
	private int answersIncludeAnswersType = -1;
	
	/** URL-Hyperlink to further questions. */
	@JsonProperty("more")
	private String more = "";
	
	// Image bytes exist only at runtime and are returned by getImage; imageId is what gets stored
	// and serialized.
	@Transient
	private byte[] imageData = null;
	// Boxed Long, while setImageId and getImageId use a primitive long, so the getter unboxes and
	// the field must stay non-null.
	@JsonProperty("imageId")
	private Long imageId = new Long(-1);
	
	// Runtime help image bytes returned by getHelpImage; only helpImageId is stored.
	@Transient
	private byte[] helpImageData = null;
	// Also boxed, so getHelpImageId unboxes it and relies on the field being non-null.
	@JsonProperty("helpImageId")
	private Long helpImageId = new Long(-1);
	
	// Getter and setter pass this array by reference with no copy.
	@JsonProperty("answerCodings")
	private int[] answerCodings = null;
	
	// Created eagerly so addMessage never sees null; getMessages returns this live Vector and
	// deleteMessages empties it in place.
	@Transient
	private Vector messages = new Vector();
	
	// Held as IBResponse but returned by getResponse as IResponse.
	@Transient
	private IBResponse response = null;
	
	/** Array of all answers for this question */
	@Transient
	private IChoiceAnswer[] allAnswers = null;
	/** Unparsed answers as they are defined for this question. */
	@Transient
	private IBChoiceAnswer[] directAnswers = null;
	
	/** Persisted direct answers of this question, ordered by answer index. */
	@OneToMany(cascade = javax.persistence.CascadeType.ALL, mappedBy = "bQuestionEntity", fetch = javax.persistence.FetchType.EAGER)
	@OrderBy("answerIdx")
	@JsonProperty("rawDirectAnswers")
	private List<BChoiceAnswerEntity> rawDirectAnswers = null;
	/** The codes which are used for this question's answers */
	@Transient
	private IBChoiceAnswer[] codedAnswers = null;
	/** Choices which need filtering after database result is get. */
	@Transient
	private IBChoiceAnswer[] includedAnswers = null;
	
	// hasAttachment tests this with StringUtil.isNullOrEmptyString.
	@JsonProperty("attachment")
	private String attachmentFile;
	
	// Not stored, yet written to JSON under autoCompletionFilter when non-null.
	@Transient
	@JsonProperty("autoCompletionFilter")
	private String autoCompletionFilter = null;
	
	/**
	 * user must select an entry (auto completion) in order to continue the
	 * questionnaire
	 */
	@Transient
	@JsonProperty("acEntryRequired")
	private boolean aclEntryRequired = false;
	
	// Plain indexed int that links this question to its questionnaire's persistId, not a mapped
	// relationship; it has no initializer, so it is 0 until setPersistQnnaireId runs.
	@Index(name = "qnnaireReference")
	private int persistQnnaireId;
	
	// Large-object column of free-form properties, exposed through getElementProperties and
	// setElementProperties rather than accessors named after the field.
	@Column
	@Lob
	@JsonProperty("properties")
	private String properties; /* camelContextId=ctx1, xyValue=ajuhghd */
	
	// No-argument constructor used by JPA and by Jackson, so every field starts from its
	// initializer.
	public BQuestionEntity() {
		
	}
	
	public Condition[] getConditions() {
		return conditions;
	}
	
	public Precondition getPrecondition() {
		return precondition;
	}
	
	// Both null and "" mean no minimum, so callers need not check for null themselves.
	public boolean hasMinvalue() {
		return minvalue != null && !"".equals(minvalue);
	}
	
	public boolean hasMaxvalue() {
		return maxvalue != null && !"".equals(maxvalue);
	}
	
	// Only -1 means absent, so a precision of 0 counts as set; hasScale, hasMinchoice and
	// hasMaxchoice follow the same rule.
	public boolean hasPrecision() {
		return precision != -1;
	}
	
	public boolean hasScale() {
		return scale != -1;
	}
	
	public boolean hasMinchoice() {
		return minchoice != -1;
	}
	
	public boolean hasMaxchoice() {
		return maxchoice != -1;
	}
	
	public String getMinvalue() {
		return minvalue;
	}
	
	public String getMaxvalue() {
		return maxvalue;
	}
	
	public int getPrecision() {
		return precision;
	}
	
	public int getScale() {
		return scale;
	}
	
	// Declared final, so subclasses cannot override it.
	public final int getMinchoice() {
		return minchoice;
	}
	
	public int getMaxchoice() {
		return maxchoice;
	}
	
	public String getDefaultvalue() {
		return defaultvalue;
	}
	
	public boolean isTextContainsLink() {
		return textContainsLink;
	}
	
	public int getChapterId() {
		return chapterid;
	}
	
	public boolean isRequired() {
		return required;
	}
	
	public boolean isRequiredMOutOfN() {
		return requiredMOutOfN;
	}
	
	public int getDynchoiceorder() {
		return dynchoiceorder;
	}
	
	public String getMore() {
		return more;
	}
	
	public boolean isUpdateallowed() {
		return updateallowed;
	}
	
	public boolean isUsedForIdent() {
		return usedforident;
	}
	
	public IBChoiceAnswer[] getDirectAnswers() {
		return directAnswers;
	}
	
	public int getAnswersIncludeAnswersQuest() {
		return answersIncludeAnswersQuest;
	}
	
	public int getAnswersIncludeAnswersType() {
		return answersIncludeAnswersType;
	}
	
	// Fills the transient array that getChoices returns; until this is called getChoices gives
	// null.
	public void setAllChoiceAnswers(IChoiceAnswer[] choiceAnswers) {
		this.allAnswers = choiceAnswers;
	}
	
	public int getQuestionId() {
		return questionId;
	}
	
	@Override
	public int getChoiceType() {
		return choicetype;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isQuickclick() {
		return quickclick;
	}
	
	// Returns the transient formatted text, which is null until setText is called and is never
	// built from rawText here.
	public String getText() {
		return text;
	}
	
	@Override
	public IChoiceAnswer[] getChoices() {
		return allAnswers;
	}
	
	public boolean isHiddeninput() {
		return hiddeninput;
	}
	
	public boolean isAddchoiceallowed() {
		return addchoiceallowed;
	}
	
	// Returns the runtime table, not rawQuestionCommands; it is null until setCommands is called.
	public Hashtable getCommands() {
		return questionCommands;
	}
	
	public String getHelp() {
		return help;
	}
	
	public String getHint() {
		return hint;
	}
	
	public String getAutoCompletionList() {
		return autoCompletionList;
	}
	
	public String getHeader() {
		return header;
	}
	
	public byte[] getImage() {
		return imageData;
	}
	
	@Override
	public String getVarname() {
		return varname;
	}
	
	public int getCharacters() {
		return characters;
	}
	
	public void setAddchoiceallowed(boolean addchoiceallowed) {
		this.addchoiceallowed = addchoiceallowed;
	}
	
	public void setAnswersIncludeAnswersQuest(int answersIncludeAnswersQuest) {
		this.answersIncludeAnswersQuest = answersIncludeAnswersQuest;
	}
	
	public void setAnswersIncludeAnswersType(int answersIncludeAnswersType) {
		this.answersIncludeAnswersType = answersIncludeAnswersType;
	}
	
	public void setAutoCompletionList(String autoCompletionList) {
		this.autoCompletionList = autoCompletionList;
	}
	
	public void setChapterid(int chapterid) {
		this.chapterid = chapterid;
	}
	
	public void setCharacters(int characters) {
		this.characters = characters;
	}
	
	public void setChoicetype(int choicetype) {
		this.choicetype = choicetype;
	}
	
	public void setCommands(Hashtable commands) {
		this.questionCommands = commands;
	}
	
	public void setConditions(Condition[] conditions) {
		this.conditions = conditions;
	}
	
	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
	
	public void setDynchoiceorder(int dynchoiceorder) {
		this.dynchoiceorder = dynchoiceorder;
	}
	
	public void setHeader(String header) {
		this.header = header;
	}
	
	public void setHelp(String help) {
		this.help = help;
	}
	
	public void setHiddeninput(boolean hiddeninput) {
		this.hiddeninput = hiddeninput;
	}
	
	public void setHint(String hint) {
		this.hint = hint;
	}
	
	public void setQuestionId(int id) {
		this.questionId = id;
	}
	
	public void setPersistId(int id) {
		this.persistId = id;
	}
	
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
	
	// The primitive argument is autoboxed into the Long field.
	public void setHelpImageId(long helpImageId) {
		this.helpImageId = helpImageId;
	}
	
	public void setImageId(long imageId) {
		this.imageId = imageId;
	}
	
	public long getHelpImageId() {
		return helpImageId;
	}
	
	public long getImageId() {
		return imageId;
	}
	
	public void setHelpImageData(byte[] helpImageData) {
		this.helpImageData = helpImageData;
	}
	
	public void setMaxchoice(int maxchoice) {
		this.maxchoice = maxchoice;
	}
	
	public void setMaxvalue(String maxvalue) {
		this.maxvalue = maxvalue;
	}
	
	public void setMinchoice(int minchoice) {
		this.minchoice = minchoice;
	}
	
	public void setMinvalue(String minvalue) {
		this.minvalue = minvalue;
	}
	
	public void setMore(String more) {
		this.more = more;
	}
	
	public void setPrecision(int precision) {
		this.precision = precision;
	}
	
	public void setPrecondition(Precondition precondition) {
		this.precondition = precondition;
	}
	
	public void setQuickclick(boolean quickclick) {
		this.quickclick = quickclick;
	}
	
	public void setRequired(boolean required) {
		this.required = required;
	}
	
	public void setRequiredMOutOfN(boolean requiredMOutOfN) {
		this.requiredMOutOfN = requiredMOutOfN;
	}
	
	public void setScale(int scale) {
		this.scale = scale;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setTextContainsLink(boolean textContainsLink) {
		this.textContainsLink = textContainsLink;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setUpdateallowed(boolean updateallowed) {
		this.updateallowed = updateallowed;
	}
	
	public void setUsedforident(boolean usedforident) {
		this.usedforident = usedforident;
	}
	
	public void setVarname(String varname) {
		this.varname = varname;
	}
	
	/** Get a list of possible codes/labels for the answers. */
	public IBChoiceAnswer[] getCodedAnswers() {
		return codedAnswers;
	}
	
	public void setCodedAnswers(IBChoiceAnswer[] codedAnswers) {
		this.codedAnswers = codedAnswers;
	}
	
	public void setDirectAnswers(IBChoiceAnswer[] directAnswers) {
		this.directAnswers = directAnswers;
	}
	
	public void setAnswerCodings(int[] answerCodings) {
		this.answerCodings = answerCodings;
	}
	
	public int[] getAnswerCodings() {
		return answerCodings;
	}
	
	public IBChoiceAnswer[] getIncludedAnswers() {
		return includedAnswers;
	}
	
	public void setIncludedAnswers(IBChoiceAnswer[] choices) {
		includedAnswers = choices;
	}
	
	@Override
	public IResponse getResponse() {
		return response;
	}
	
	public void setResponse(IBResponse response) {
		this.response = response;
	}
	
	// Appends to the shared Vector; messages build up until deleteMessages clears them.
	public void addMessage(IMessage message) {
		this.messages.addElement(message);
	}
	
	public Hashtable getDisabledCommands() {
		return disabledQnCommands;
	}
	
	public void setDisabledCommands(Hashtable disQnCmds) {
		this.disabledQnCommands = disQnCmds;
	}
	
	public byte[] getHelpImage() {
		return helpImageData;
	}
	
	public Vector getMessages() {
		return messages;
	}
	
	public void deleteMessages() {
		messages.removeAllElements();
	}
	
	/**
	 * @return Returns the persistId.
	 */
	public int getPersistId() {
		return persistId;
	}
	
	/** Is there an attachment EMBEDDED in this question/answer? */
	public boolean hasAttachment() {
		// Reports an attachment only when attachmentFile passes StringUtil.isNullOrEmptyString as
		// non-empty.
		return !StringUtil.isNullOrEmptyString(attachmentFile);
	}
	
	public String getAttachment() {
		return attachmentFile;
	}
	
	public void setAttachment(String attachmentFile) {
		this.attachmentFile = attachmentFile;
	}
	
	public String getAutoCompletionFilter() {
		return autoCompletionFilter;
	}
	
	public void setAutoCompletionFilter(String aclFilter) {
		autoCompletionFilter = aclFilter;
	}
	
	public boolean isAclEntryRequired() {
		return aclEntryRequired;
	}
	
	public void setAclEntryRequired(final boolean aclEntryRequired) {
		this.aclEntryRequired = aclEntryRequired;
	}
	
	/**
	 * @param rawDefaultvalue
	 *            The rawDefaultvalue to set.
	 */
	public void setRawDefaultvalue(I18nContainer rawDefaultvalue) {
		this.rawDefaultvalue = rawDefaultvalue;
	}
	
	/**
	 * @return Returns the rawDefaultvalue.
	 */
	public I18nContainer getRawDefaultvalue() {
		return rawDefaultvalue;
	}
	
	/**
	 * @param rawText
	 *            The rawText to set.
	 */
	public void setRawText(I18nContainer rawText) {
		this.rawText = rawText;
	}
	
	/**
	 * @return Returns the rawText.
	 */
	public I18nContainer getRawText() {
		return rawText;
	}
	
	/**
	 * These are the direct answers of the question, unparsed. these are saved in the data base
	 *
	 * @param rawDirectAnswers
	 *            The direct answers to store.
	 */
	public void initRawDirectAnswers(IBChoiceAnswer[] rawDirectAnswers) {
		// Replaces any existing list with a new ArrayList, keeping the array's order. Every
		// element must be a BChoiceAnswerEntity or the cast throws ClassCastException, and a null
		// array makes the loop throw NullPointerException.
		this.rawDirectAnswers = new ArrayList<BChoiceAnswerEntity>();
		for (IBChoiceAnswer ibChoiceAnswer : rawDirectAnswers) {
			this.rawDirectAnswers.add((BChoiceAnswerEntity) ibChoiceAnswer);
		}
		
	}
	
	public List<BChoiceAnswerEntity> getRawDirectAnswers() {
		return rawDirectAnswers;
	}
	
	// Copies the list into a new array in list order, which follows answerIdx when loaded from the
	// database. For example, three stored answers give an array of length three, an empty list
	// gives an empty array, and a list never set or loaded gives null.
	public IBChoiceAnswer[] returnRawDirectAnswers() {
		if (rawDirectAnswers != null) {
			IBChoiceAnswer[] choices = new IBChoiceAnswer[rawDirectAnswers.size()];
			int i = 0;
			for (IBChoiceAnswer ca : rawDirectAnswers) {
				choices[i++] = (ca);
			}
			return choices;
		} else {
			return null;
		}
	}
	
	/**
	 * @return the element properties.
	 */
	public String getElementProperties() {
		return properties;
	}
	
	public void setElementProperties(final String poperties) {
		this.properties = poperties;
	}
	
	/** @param persistQnnaireId the persistQnnaireId to set */
	public void setPersistQnnaireId(final int persistQnnaireId) {
		this.persistQnnaireId = persistQnnaireId;
	}
	
	/** @return the persistQnnaireId */
	public int getPersistQnnaireId() {
		return persistQnnaireId;
	}
	
	public I18nContainer getRawHeader() {
		return rawHeader;
	}
	
	public void setRawHeader(I18nContainer rawHeader) {
		this.rawHeader = rawHeader;
	}
	
	public I18nContainer getRawHelp() {
		return rawHelp;
	}
	
	public void setRawHelp(I18nContainer rawHelp) {
		this.rawHelp = rawHelp;
	}
	
	public I18nContainer getRawHint() {
		return rawHint;
	}
	
	public void setRawHint(I18nContainer rawHint) {
		this.rawHint = rawHint;
	}
	
	public Hashtable<Integer, I18nContainer> getRawQuestionCommands() {
		return rawQuestionCommands;
	}
	
	public void setRawQuestionCommands(Hashtable<Integer, I18nContainer> rawQuestionCommands) {
		this.rawQuestionCommands = rawQuestionCommands;
	}
	
	public Hashtable<Integer, I18nContainer> getRawDisabledQnCommands() {
		return rawDisabledQnCommands;
	}
	
	public void setRawDisabledQnCommands(Hashtable<Integer, I18nContainer> rawDisabledQnCommands) {
		this.rawDisabledQnCommands = rawDisabledQnCommands;
	}
	
	// Delegates to getQuestionId, so the question's survey element id is its questionId.
	public int getSurveyElementId() {
		return getQuestionId();
	}
	
	// Returns the chapter id, the same value as getChapterId.
	public int getParentId() {
		return chapterid;
	}
	
}
