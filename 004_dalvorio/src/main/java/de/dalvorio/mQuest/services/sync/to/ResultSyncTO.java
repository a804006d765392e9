/*
 * Flattens one questionnaire result for upload: header data from IBResults, per-result fields from
 * IBResult and one ResponseSyncTO per IBResponse. Jackson handles only the @JsonProperty fields,
 * under their fixed names. Dynamic chapter results exist in two forms. One is a map that the
 * copying constructor fills, and the other is a list of DynamicChapterResultSyncTO that only its
 * setter fills.
 */
package de.dalvorio.mQuest.services.sync.to;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown=true)
public class ResultSyncTO {

	@JsonProperty("clientId")
	private String clientId;

	@JsonProperty("questionnaireId")
	private String questionnaireId;

	@JsonProperty("questionnaireVersion")
	private int questionnaireVersion;

	/**
	 * JSON keys such as canceledquestionings and starttime are fixed by these annotations, so
	 * renaming a Java field does not change the wire format.
	 */
	@JsonProperty("canceledquestionings")
	private int canceledquestionings;

	@JsonProperty("serversideGeneratedId")
	private long serversideGeneratedId;

	@JsonProperty("interviewer")
	private String interviewer;

	@JsonProperty("resultStatus")
	private int resultStatus;

	@JsonProperty("resultSequence")
	private int[] resultSequence;

	/**
	 * Declared raw, so entries are untyped Objects and the compiler checks no key or value types.
	 */
	@JsonProperty("quotaIncrements")
	private Hashtable quotaIncrements;

	@JsonProperty("starttime")
	private long starttime;

	@JsonProperty("endtime")
	private long endtime;

	@JsonProperty("globalvarValues")
	private String[] globalvarValues;

	@JsonProperty("version")
	private int version;
    
    @JsonProperty("correspondingTaskId")
    private String correspondingTaskId;

	@JsonProperty("responseList")
	private List<ResponseSyncTO> responseList;

	/**
	 * Keyed by Integer. The copying constructor takes this map from the result, while a
	 * deserialized payload may carry dynamicChapterResultsList instead or as well.
	 */
	@JsonProperty("dynamicChapterResults")
	private HashMap<Integer, DynamicChapterResults> dynamicChapterResults;

	/**
	 * Through getDynamicChapterResults(), each entry can rebuild its iteration map keyed by
	 * iteration id, and that call returns the entry itself.
	 */
	@JsonProperty("dynamicChapterResultsList")
	private List<DynamicChapterResultSyncTO> dynamicChapterResultsList;
	
	// Konstruktoren (default + benannt)

	public ResultSyncTO() {
		// Only this constructor starts quotaIncrements as an empty table, and every other field
		// keeps its default of null or 0.
		this.quotaIncrements = new Hashtable();
	}

	/**
	 * clientId and dynamicChapterResultsList stay null after this constructor, so clientId can
	 * only come through setClientId.
	 */
	public ResultSyncTO(IBResults results, IBResult result, List<IBResponse> responses) {

		// Übertragung der questionnaireResult Daten
		
		this.questionnaireId = results.getQuestionnaireId();
		this.questionnaireVersion = results.getQuestionnaireVersion();
		this.canceledquestionings = results.getCanceledquestionings();

		// Übertragung der result Daten
		
		this.serversideGeneratedId = result.getServersideGeneratedId();
		this.interviewer = result.getInterviewer();
		this.resultStatus = result.getStatus();
		// The arrays, the quota table and the dynamic chapter map are stored exactly as the
		// result's getters return them, and this class makes no copies.
		this.resultSequence = result.getResultSequence();
		// Unlike the empty constructor, this one creates no empty table, so a null from
		// getQuotaIncrements leaves the field null.
		this.quotaIncrements = result.getQuotaIncrements();
		this.starttime = result.getStarttime();
		this.endtime = result.getEndtime();
		this.globalvarValues = result.getGlobalvarValues();
		this.version = result.getVersion();
		this.correspondingTaskId = result.getCorrespondingTaskId();
		
		// Übertragung der Responses Daten
		
		this.responseList = new ArrayList<ResponseSyncTO>();

		// The list keeps the iteration order of responses, and an empty input gives an empty
		// responseList. responses itself must not be null.
		for (IBResponse response : responses) {

			this.responseList.add(new ResponseSyncTO(response));

		}
		
		// Übertragung der Informationen zu der dynamischen Kapiteln.
		
		this.dynamicChapterResults = result.getDynamicChapterResults();
	}

	// Getter / Setter für alle privaten Felder

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(String questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public int getQuestionnaireVersion() {
		return questionnaireVersion;
	}

	public void setQuestionnaireVersion(int questionnaireVersion) {
		this.questionnaireVersion = questionnaireVersion;
	}

	public int getCanceledquestionings() {
		return canceledquestionings;
	}

	public void setCanceledquestionings(int canceledquestionings) {
		this.canceledquestionings = canceledquestionings;
	}

	public long getServersideGeneratedId(){
		return this.serversideGeneratedId;
	}
	
	public void setServersideGeneratedId(long id){
		this.serversideGeneratedId = id;
	}
	
	public String getInterviewer() {
		return interviewer;
	}

	public void setInterviewer(String interviewer) {
		this.interviewer = interviewer;
	}

	public int getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(int resultStatus) {
		this.resultStatus = resultStatus;
	}

	public int[] getResultSequence()
  {
    return resultSequence;
  }

  public void setResultSequence(int[] resultSequence)
  {
    this.resultSequence = resultSequence;
  }

  /**
   * Returns the stored table itself, so changes made through it affect what is serialized.
   */
  public Hashtable getQuotaIncrements() {
		return quotaIncrements;
	}

	public void setQuotaIncrements(Hashtable quotaIncrements) {
		this.quotaIncrements = quotaIncrements;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String[] getGlobalvarValues() {
		return globalvarValues;
	}

	public void setGlobalvarValues(String[] globalvarValues) {
		this.globalvarValues = globalvarValues;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public List<ResponseSyncTO> getResponseList() {
		return responseList;
	}

	public void setResponseList(List<ResponseSyncTO> responseList) {
		this.responseList = responseList;
	}

	public String getCorrespondingTaskId() {
		return correspondingTaskId;
	}

	public void setCorrespondingTaskId(String correspondingTaskId) {
		this.correspondingTaskId = correspondingTaskId;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<Integer, DynamicChapterResults> getDynamicChapterResults() {
		return dynamicChapterResults;
	}

	public void setDynamicChapterResults(
			HashMap<Integer, DynamicChapterResults> dynamicChapterResults) {
		this.dynamicChapterResults = dynamicChapterResults;
	}

	public List<DynamicChapterResultSyncTO> getDynamicChapterResultsList() {
		return dynamicChapterResultsList;
	}

	public void setDynamicChapterResultsList(
			List<DynamicChapterResultSyncTO> dynamicChapterResultsList) {
		this.dynamicChapterResultsList = dynamicChapterResultsList;
	}

}
