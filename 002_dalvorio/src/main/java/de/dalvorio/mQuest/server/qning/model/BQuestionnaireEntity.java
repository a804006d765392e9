/*
 * Persists one questionnaire revision through JPA/Hibernate and also serves as the JSON form of
 * that revision. Some fields are persisted, some are JSON-only, some are both, and some are
 * neither, so the two views of an instance differ. Every named query only returns rows marked as
 * head revision. Fields marked transient, such as the single-language commands, codings,
 * description and the upload settings, are empty after loading and must be set through their
 * setters before use. Their raw I18nContainer counterparts are the ones stored.
 */
package de.dalvorio.mQuest.server.qning.model;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.core.mese.util.SortedHashtableWrapper;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.I18nContainer;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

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

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
@Entity
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@NamedQueries({
		// The read-only hint makes Hibernate load these results as read-only, so changes made to
		// the returned instances are not flushed back.
		@NamedQuery(name = BQuestionnaireEntity.GET_ALL_HEAD_QUESTIONNAIRES,
				query = "SELECT qnnaire FROM BQuestionnaireEntity qnnaire WHERE head=true",
				hints = @QueryHint(name = "org.hibernate.readOnly", value = "true")),
		@NamedQuery(
				name = "getQnnaireByName",
				query = "SELECT qnnaire FROM BQuestionnaireEntity qnnaire"
						+ " WHERE questionnaireId=:questionnaireId AND currentLanguage=:currentLanguage AND head=true",
				hints = @QueryHint(name = "org.hibernate.readOnly", value = "true")),
		@NamedQuery(name = "getQnnaireByNameWithoutLanguage",
				query = "SELECT qnnaire FROM BQuestionnaireEntity qnnaire"
						+ " WHERE questionnaireId=:questionnaireId AND head=true",
				hints = @QueryHint(name = "org.hibernate.readOnly", value = "true")),
		@NamedQuery(name = BQuestionnaireEntity.NQ_GET_AVAILABLE_QUESTIONNAIRE_LANGUAGES,
				query = "SELECT qnnaire.languages FROM BQuestionnaireEntity qnnaire "
						+ "WHERE LOWER(qnnaire.questionnaireId)=LOWER(:" + BQuestionnaireEntity.NQP_QUESTIONNAIRE_ID
						+ ") AND qnnaire.head=true")
})
public class BQuestionnaireEntity implements IBQuestionnaire {
	// Name of the named query that returns every head revision; it takes no parameters.
	public static final String GET_ALL_HEAD_QUESTIONNAIRES = "getAllHeadQuestionnaires";

	// The constant's value points at the query that filters only by questionnaireId and head, not
	// at the query that also filters by language.
	public static final String GET_QUESTIONNAIRE_BY_NAME = "getQnnaireByNameWithoutLanguage";

	// Name of the query that returns the languages array of the head revision; the questionnaireId
	// comparison is case-insensitive because both sides pass through LOWER.
	public static final String NQ_GET_AVAILABLE_QUESTIONNAIRE_LANGUAGES = "getAvailableQuestionnaireLanguages";

	// Matches the :questionnaireId parameter used by the two by-name queries.
	public static final String PARAM_QUESTIONNAIRE_ID = "questionnaireId";

	// Parameter name that the languages query builds into its JPQL string; it has the same value
	// as PARAM_QUESTIONNAIRE_ID.
	public static final String NQP_QUESTIONNAIRE_ID = "questionnaireId";

	private static final long serialVersionUID = 1L;

	// The primary key is generated by the persistence provider when the entity is persisted.
	@Id
	@GeneratedValue
	private int persistId;

	// language for this questionnaire instance

	@Transient
	@JsonProperty("currentLanguage")
	private String currentLanguage = null;

	// A value of -1 means no version has been set; under NON_DEFAULT it is then left out of JSON.
	@JsonProperty("version")
	private int version = -1;
	/**
	 * Marks this BQuestionnaires as the "head revision" or "latest version"
	 */
	private boolean head = false;

	// checksum for questionnaire
	@JsonProperty("checksum")
	private int checksum = -1;

	// uuid for questionnaire
	@JsonProperty("uuid")
	private String uuid = null;

	// time of creation
	@JsonProperty("created")
	private long created = 0;

	// time of last save
	@JsonProperty("lastSaved")
	private long lastSaved = 0;

	// Neither persisted nor written to JSON; it only lives on the in-memory instance.
	@Transient
	private String providingCode = null;

	// password for the questionnaire
	@Transient
	@JsonProperty("password")
	private String password = null;

	// type of questionnaire
	@JsonProperty("type")
	private int type = -1;

	// indicates if all questions before the cancelling one are submitted, or
	// none of them.
	@JsonProperty("keepCanceledResult")
	private boolean keepCanceledResult = false;
	// The plain header text is transient; only rawQuestionDefaultHeader is stored and serialized.
	@Transient
	private String questionDefaultHeader = null;
	// Persisted but not part of the JSON; -1 until setStartquest is called, and read back through
	// getStartQuestionId.
	private int startquest = -1;

	// The upload settings here and below are transient, so a freshly loaded entity has null url
	// and host and the port 8081.
	@Transient
	private String uploadurl = null;
	@Transient
	private String uploadHost = null;
	// 8081 is both the initial value and the value that setUploadMediaPort falls back to for
	// negative input.
	@Transient
	private int uploadMediaPort = 8081;

	// name of the questionnaire
	@JsonProperty("questionnaireId")
	private String questionnaireId = null;

	// Persisted and serialized container from which the transient questionDefaultHeader is
	// separate.
	@JsonProperty("rawQuestionDefaultHeader")
	private I18nContainer rawQuestionDefaultHeader = null;

	// complete description of the questionnaire
	@Transient
	private String questionnairedesc = null;

	// Stored and serialized form of the description; the plain questionnairedesc field is
	// transient.
	@JsonProperty("rawQuestionnairedesc")
	private I18nContainer rawQuestionnairedesc = null;

	// completion text on the last page
	@Transient
	@JsonProperty("more")
	private String more = null;

	// This column is what the languages named query selects.
	@JsonProperty("languages")
	// possible languages for this questionnaire
	private String[] languages = null;

	// Transient map keyed by Integer command type; getCommand and hasCommands read this map, not
	// rawCommands.
	@Transient
	private Hashtable commands = null;

	// Persisted and serialized counterpart of commands, keyed by the same Integer type.
	@JsonProperty("rawCommands")
	private Hashtable<Integer, I18nContainer> rawCommands = null;

	// Transient map that getCoding reads with Integer keys.
	@Transient
	private Hashtable codings = null;

	// Stored and serialized codings, keyed by Integer id.
	@JsonProperty("rawCodings")
	private Hashtable<Integer, I18nContainer> rawCodings = null;

	// global properties for this questionnaire
	@Transient
	@JsonProperty("properties")
	private Hashtable properties = null;

	// chapters of the questionnaire. key: chapter id(int), value:
	// chapter-object
	@JsonProperty("chapters")
	private SortedHashtable chapters = null;

	// list of available global variables
	@JsonProperty("globalvars")
	private String[] globalvars = null;

	// quotas for this questionnaire
	@JsonProperty("quotas")
	private Hashtable quotas = null;

	// Serialized and persisted list of question ids.
	@JsonProperty("questionIdList")
	private int[] questionIdList = null;

	// Image entries keyed by String with a Long value each.
	@JsonProperty("images")
	private Hashtable<String, Long> images = null;

	// Persisted but not written to JSON.
	private Hashtable<Integer, Integer> questions = null;

	// Persisted but not written to JSON; the JSON carries qnnaireTreeAsSortedHashtable instead,
	// which is transient and set on its own.
	private SortedHashtable qnnaireTree = null;

	@Transient
	@JsonProperty("qnnaireTreeAsSortedHashtable")
	private SortedHashtableWrapper qnnaireTreeAsSortedHashtable;

	// JSON-only list of chapters; it is not kept in step with the chapters table by any code here.
	@Transient
	@JsonProperty("sortedChaptersContainer")
	private List<Chapter> sortedChaptersContainer;

	// define non-standard properties for text-areas in questionnaire
	@Transient
	private Hashtable textproperties = null;

	// Stored and serialized counterpart of the transient textproperties.
	@JsonProperty("rawTextProperties")
	private Hashtable<String, I18nContainer> rawTextProperties = null;

	// Mapped as a large object so long text fits; its JSON key is lowercase elementproperties.
	@Column
	@Lob
	@JsonProperty("elementproperties")
	private String elementProperties = null;

	// JSON-only collection that is never persisted with this entity.
	@Transient
	@JsonProperty("chapterEntities")
	private Collection<BChapterEntity> chapterEntities;

	// Looks the chapter up by its boxed id, so getChapter(3) matches the key Integer 3. Returns
	// null when no chapters are set or the id is absent. A stored value that is not a Chapter
	// throws ClassCastException.
	public Chapter getChapter(int id) {
		if (chapters != null)
			return (Chapter) chapters.get(new Integer(id));
		else
			return null;
	}

	public String getMore() {
		return more;
	}

	public int getChecksum() {
		return checksum;
	}

	// False both when commands was never set and when it is an empty map.
	public boolean hasCommands() {
		return (commands != null && commands.size() > 0);
	}

	public Hashtable getCommands() {
		return commands;
	}

	public Hashtable<Integer, I18nContainer> getRawCommands() {
		return rawCommands;
	}

	public void setRawCommands(final Hashtable<Integer, I18nContainer> commands) {
		this.rawCommands = commands;
	}

	// Commands are keyed by the Integer command type and hold the text for a single language.
	// Returns null when no commands are set or the type is absent.
	public String getCommand(int cmdType) {
		if (commands != null)
			return (String) commands.get(new Integer(cmdType));
		else
			return null;
	}

	public int getStartQuestionId() {
		return startquest;
	}

	public int getVersion() {
		return version;
	}

	public String getPassword() {
		return password;
	}

	public int getType() {
		return type;
	}

	public boolean isKeepCanceledResult() {
		return keepCanceledResult;
	}

	public String getUploadurl() {
		return uploadurl;
	}

	public String getUploadHost() {
		return uploadHost;
	}

	public int getUploadMediaPort() {
		return uploadMediaPort;
	}

	public String[] getLanguages() {
		return languages;
	}

	// Reads the same field as getQuestionnairedesc.
	public String getQuestonairedesc() {
		return questionnairedesc;
	}

	public String[] getGlobalvars() {
		return globalvars;
	}

	// Returns null when no properties map is set or the key is missing; a non-String value makes
	// the cast throw.
	public String getProperty(String key) {
		if (properties != null)
			return (String) properties.get(key);
		else
			return null;
	}

	public String getCurrentLanguage() {
		return currentLanguage;
	}

	public void setCurrentLanguage(String currentLanguage) {
		this.currentLanguage = currentLanguage;
	}

	public void setChapters(SortedHashtable chapters) {
		this.chapters = chapters;
	}

	public void setChecksum(int checksum) {
		this.checksum = checksum;
	}

	public void setCodings(Hashtable codings) {
		this.codings = codings;
	}

	public void setCommands(Hashtable commands) {
		this.commands = commands;
	}

	public void setGlobalvars(String[] globalvars) {
		this.globalvars = globalvars;
	}

	public void setLanguages(String[] languages) {
		this.languages = languages;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setProperties(Hashtable properties) {
		this.properties = properties;
	}

	public void setProvidingCode(String providingCode) {
		this.providingCode = providingCode;
	}

	public void setQuestionnairedesc(String questionnairedesc) {
		this.questionnairedesc = questionnairedesc;
	}

	public void setQuestionnaireId(String questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public void setStartquest(int startquest) {
		this.startquest = startquest;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Indicates if all questions before the cancelling one are submitted, or none of them.
	 *
	 * @param keepCanceledResult <code>true</code>, if all results must be sent in case of cancellation, <code>false</code>
	 *           otherwise.
	 */
	public void setKeepCanceledResult(final boolean keepCanceledResult) {
		this.keepCanceledResult = keepCanceledResult;
	}

	public void setUploadurl(String uploadurl) {
		this.uploadurl = uploadurl;
	}

	// A blank or all-whitespace host is stored as null, so "  " becomes null. Any other value is
	// kept as given, untrimmed, so " h " stays " h ".
	public void setUploadHost(String host) {
		if (host != null && host.trim().length() == 0)
			uploadHost = null;
		else
			uploadHost = host;
	}

	// Negative ports fall back to 8081, so -1 becomes 8081; zero and positive values are stored
	// unchanged.
	public void setUploadMediaPort(int mediaPort) {
		if (mediaPort < 0)
			uploadMediaPort = 8081;
		else
			uploadMediaPort = mediaPort;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getQuestionnaireId() {
		return questionnaireId;
	}

	public int[] getQuestionIdList() {
		return questionIdList;
	}

	public void setQuestionIdList(int[] questionIdList) {
		this.questionIdList = questionIdList;
	}

	// Null when codings is unset or the id is missing; the value is cast to String.
	public String getCoding(int id) {
		if (codings == null)
			return null;

		return (String) codings.get(new Integer(id));
	}

	public Hashtable getCodings() {
		return codings;
	}

	public Hashtable<Integer, Integer> getQuestions() {
		return questions;
	}

	public void setQuestions(Hashtable<Integer, Integer> questions) {
		this.questions = questions;
	}

	public Hashtable<String, Long> getImages() {
		return images;
	}

	public void setImages(Hashtable<String, Long> images) {
		this.images = images;
	}

	public String getProvidingCode() {
		return providingCode;
	}

	// The getter and setQnnaireTree use different spellings but share the persisted qnnaireTree
	// field.
	public SortedHashtable getQuestionnaireTree() {
		return qnnaireTree;
	}

	public void setQnnaireTree(SortedHashtable qnnaireTree) {
		this.qnnaireTree = qnnaireTree;
	}

	public SortedHashtable getChapters() {
		return chapters;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getCreated() {
		return created;
	}

	public void setLastSaved(long lastSaved) {
		this.lastSaved = lastSaved;
	}

	public long getLastSaved() {
		return lastSaved;
	}

	public void setPersistId(int persistId) {
		this.persistId = persistId;
	}

	@Override
	public int getPersistId() {
		return persistId;
	}

	public void setTextproperties(Hashtable textproperties) {
		this.textproperties = textproperties;
	}

	public Hashtable getTextproperties() {
		return textproperties;
	}

	public String getQuestionDefaultHeader() {
		return questionDefaultHeader;
	}

	public void setQuestionDefaultHeader(String questionDefaultHeader) {
		this.questionDefaultHeader = questionDefaultHeader;
	}

	public String getQuestionnairedesc() {
		return questionnairedesc;
	}

	// This spelling and getRawQuestionnairedesc read the same field.
	public I18nContainer getRawQuestionnaireDesc() {
		return getRawQuestionnairedesc();
	}

	// Delegates to setRawQuestionnairedesc, so both setter spellings write the same field.
	public void setRawQuestionnaireDesc(I18nContainer rawDesc) {
		setRawQuestionnairedesc(rawDesc);
	}

	public void setHead(boolean head) {
		this.head = head;
	}

	public boolean isHead() {
		return head;
	}

	public void setQuotas(Hashtable quotas) {
		this.quotas = quotas;
	}

	public Hashtable getQuotas() {
		return quotas;
	}

	public String getElementproperties() {
		return elementProperties;
	}

	public void setElementproperties(String elementProperties) {
		this.elementProperties = elementProperties;
	}

	public I18nContainer getRawQuestionDefaultHeader() {
		return rawQuestionDefaultHeader;
	}

	public void setRawQuestionDefaultHeader(I18nContainer rawQuestionDefaultHeader) {
		this.rawQuestionDefaultHeader = rawQuestionDefaultHeader;
	}

	public Hashtable<String, I18nContainer> getRawTextProperties() {
		return rawTextProperties;
	}

	public void setRawTextProperties(Hashtable<String, I18nContainer> rawTextProperties) {
		this.rawTextProperties = rawTextProperties;
	}

	public Hashtable<Integer, I18nContainer> getRawCodings() {
		return rawCodings;
	}

	public void setRawCodings(Hashtable<Integer, I18nContainer> rawCodings) {
		this.rawCodings = rawCodings;
	}

	public I18nContainer getRawQuestionnairedesc() {
		return rawQuestionnairedesc;
	}

	public void setRawQuestionnairedesc(I18nContainer rawQuestionnairedesc) {
		this.rawQuestionnairedesc = rawQuestionnairedesc;
	}

	public SortedHashtableWrapper getQnnaireTreeAsSortedHashtable() {
		return qnnaireTreeAsSortedHashtable;
	}

	public void setQnnaireTreeAsSortedHashtable(SortedHashtableWrapper qnnaireTreeAsSortedHashtableWrapper) {
		this.qnnaireTreeAsSortedHashtable = qnnaireTreeAsSortedHashtableWrapper;
	}

	public List<Chapter> getSortedChaptersContainer() {
		return sortedChaptersContainer;
	}

	public void setSortedChaptersContainer(List<Chapter> sortedChaptersContainer) {
		this.sortedChaptersContainer = sortedChaptersContainer;
	}

	public Collection<BChapterEntity> getChapterEntities() {
		return chapterEntities;
	}

	public void setChapterEntities(Collection<BChapterEntity> chapterEntities) {
		this.chapterEntities = chapterEntities;
	}
}
