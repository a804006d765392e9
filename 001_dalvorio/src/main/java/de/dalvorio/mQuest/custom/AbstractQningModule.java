/*
 * Base for custom questioning modules. It holds the questionnaire, current question, result
 * information, response, callback and questioning business delegate for subclasses to use. The
 * fields are filled only by the public setters, which the caller must invoke before a subclass
 * relies on them. qningId keeps -1 until setQuestioningBD supplies a real id.
 */
package de.dalvorio.mQuest.custom;

import de.dalvorio.mQuest.base.businesslogic.IQuestioningBD;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultInformationBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

public abstract class AbstractQningModule implements MQuestModuleInterface {

	protected IQuestionnaire questionnaire;
	protected ISurveyElement question;
	protected ResultInformationBL resultInformation;
	protected ResultsInformationBL resultsInformation;
	protected ISurveyElementResponse response;
	protected QningModuleCallbackInterface qningCallback;
	protected IQuestioningBD qningBD;
	/**
	 * -1 means no questioning id has been set yet.
	 */
	protected long qningId = -1;
	
	
	public void setQuestionnaire(IQuestionnaire questionnaire) {
		this.questionnaire = questionnaire;
	}
	
	
	public void setQuestion(ISurveyElement question) {
		this.question = question;
	}
	
	public void setResultInformation(ResultInformationBL resultInfo) {
		this.resultInformation = resultInfo;
	}
	
	public void setResultsInformation(ResultsInformationBL resultsInfo) {
		this.resultsInformation = resultsInfo;
	}
	
	public void setResponse(ISurveyElementResponse response) {
		this.response = response;
	}
	
	public void setCustQningModuleCallback(QningModuleCallbackInterface qningCallback) {
		this.qningCallback = qningCallback;
	}
	
	public abstract void cleanUp();
	
	public abstract int getBaseCmdPriority();
	
	/**
	 * The delegate and its id are set together so they always refer to the same questioning.
	 */
	public void setQuestioningBD(IQuestioningBD qningBD, long qningId) {
		this.qningBD = qningBD;
		this.qningId = qningId;
	}


	/**
	 * Defaults to false; subclasses override it to declare themselves master.
	 */
	public boolean isMaster() {
		return false;
	}
	
}
