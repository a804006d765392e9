package de.dalvorio.mQuest.server.qning.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.Index;

/**
 * All three parameters must be bound. qningState is compared as the enum, so only identifiers in
 * that exact state match.
 */
@NamedQueries({@NamedQuery(name="getQningIdentifierEntityByQningCode", query="SELECT qningID FROM QningIdentifierEntity qningID WHERE qningID.qningCode=:qningCode AND qningID.questionnaireName=:questionnaireName AND qningID.qningState=:qningState")})
@Entity
public class QningIdentifierEntity {
	
	// Assigned by the persistence provider on insert.
	@Id
	@GeneratedValue
	private long persistId;
	
	// Index on the code used by the lookup query above.
	@Index(name = "qningCode")
	private String qningCode;

	private Date qningStarted;

	private Date lastResponse; //the last response-time of the user -> to show on the active.xhtml-page
	
	// Kept separately from qningState; nothing in this class keeps the two in step.
	private long qningStateId; //not needed but maybe good for performance optimization
	
	private String questionnaireName; //need for browsing and detecting state
	
	private String questionnaireLanguage; //need for browsing and detecting state
	
	private int questionnaireVersion; //need for browsing and detecting state -> for questionnaire migration!
	
	private String currentQnVariable; //for showing on the active.xhtml-page
	
	private String conversationId; //for tracking -> to know which appUser was running this qning -> easier to search
	
	private String sessionId; //for tracking -> to know which appUser was running this qning -> easier to search
	
	private String clientHost; //for showing on the active.xhtml-page
	
	// New identifiers start as running until a caller sets another state.
	private QningStateEnum qningState = QningStateEnum.RUNNING_QNING; //for browsing and detecting state
	
	public long getPersistId() {
		return persistId;
	}

	public void setPersistId(long persistId) {
		this.persistId = persistId;
	}
	
	public String getQningCode() {
		return qningCode;
	}

	public void setQningCode(String qningCode) {
		this.qningCode = qningCode;
	}

	public Date getQningStarted() {
		return qningStarted;
	}

	public void setQningStarted(Date qningStarted) {
		this.qningStarted = qningStarted;
	}

	public Date getLastResponse() {
		return lastResponse;
	}

	public void setLastResponse(Date lastResponse) {
		this.lastResponse = lastResponse;
	}
	
	public long getQningStateId() {
		return qningStateId;
	}

	public void setQningStateId(long qningStateId) {
		this.qningStateId = qningStateId;
	}

	public String getQuestionnaireName() {
		return questionnaireName;
	}

	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}

	public int getQuestionnaireVersion() {
		return questionnaireVersion;
	}

	public void setQuestionnaireVersion(int questionnaireVersion) {
		this.questionnaireVersion = questionnaireVersion;
	}
	
	public String getCurrentQnVariable() {
		return currentQnVariable;
	}

	public void setCurrentQnVariable(String currentQnVariable) {
		this.currentQnVariable = currentQnVariable;
	}

	public void setClientHost(String clientHost)
	{
		this.clientHost = clientHost;
	}
	
	public String getClientHost()
	{
		return clientHost;
	}
	
	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}
	
	public String getSessionId()
	{
		return sessionId;
	}
	
	public void setQuestionnaireLanguage(String questionnaireLanguage)
	{
		this.questionnaireLanguage = questionnaireLanguage;
	}
	
	public String getQuestionnaireLanguage()
	{
		return questionnaireLanguage;
	}

	public void setQningState(QningStateEnum qningState) {
		this.qningState = qningState;
	}
	
	public QningStateEnum getQningState(){
		return qningState;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getConversationId() {
		return conversationId;
	}

	// Milliseconds since the last response. lastResponse must be set or this throws. The value is
	// negative if lastResponse lies in the future.
	public long getDurationSinceLastResponse() {
		return System.currentTimeMillis() - lastResponse.getTime();
	}

	// The default pattern and locale come from the JVM, so the text depends on server settings. A
	// new formatter is built each call because SimpleDateFormat is not thread-safe. lastResponse
	// must be set.
	public String getLastResponseFormated() {
		SimpleDateFormat format = new SimpleDateFormat();
		return format.format(lastResponse);
	}
}
