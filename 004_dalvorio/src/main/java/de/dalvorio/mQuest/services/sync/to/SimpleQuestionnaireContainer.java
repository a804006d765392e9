/*
 * Bundles one questionnaire for transport: its name, the questionnaire object, its questions,
 * attachment and ACL info lists, and quota variable names. Every field is a plain property with no
 * checks, so each stays null until its setter runs. Getters return the stored array or list
 * itself, not a copy.
 */
package de.dalvorio.mQuest.services.sync.to;

import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;

import java.util.List;

/**
 * The <code>SimpleQuestionnaireContainer</code> is just a data container for
 * the transport of the whole <code>questionnaire-package</code>
 * (questionnaire, questions and attachment data).
 * 
 */
public class SimpleQuestionnaireContainer {

	// simple questionnaire data
	private String questionnaireName;
	private IBQuestionnaire questionnaire;

	/**
	 * setQuestions keeps the caller's array, so later changes to that array show through
	 * getQuestions.
	 */
	private IBQuestion[] questions;

	// attachments and acl data
	private List<AttachmentInfoContainer> attachments;
	/**
	 * Attachment and ACL lists are independent of each other; nothing here checks that they match
	 * the questions.
	 */
	private List<AclInfoContainer> acls;

	/**
	 * Quota variable names, kept in the order given; nothing here enforces uniqueness or order.
	 */
	private List<String> quotaVariables;

	public String getQuestionnaireName() {
		return questionnaireName;
	}

	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}

	public IBQuestionnaire getQuestionnaire() {
		return questionnaire;
	}

	public void setQuestionnaire(IBQuestionnaire questionnaire) {
		this.questionnaire = questionnaire;
	}

	public IBQuestion[] getQuestions() {
		return questions;
	}

	public void setQuestions(IBQuestion[] questions) {
		this.questions = questions;
	}

	public List<AttachmentInfoContainer> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachmentInfoContainer> attachments) {
		this.attachments = attachments;
	}

	public List<AclInfoContainer> getAcls() {
		return acls;
	}

	public void setAcls(List<AclInfoContainer> acls) {
		this.acls = acls;
	}

	public List<String> getQuotaVariables() {
		return quotaVariables;
	}

	public void setQuotaVariables(List<String> quotaVariables) {
		this.quotaVariables = quotaVariables;
	}
}
