/*
 * Declares questionnaire management operations: fetching a questionnaire by name, by name and
 * version or by transfer object, listing heads and versions, storing and creating questionnaires,
 * and reading attachments, chapters and legacy ACL data. The store and create methods return a
 * StoreQnnaireResultTypeTO that tells success from the named failure cases. Only getQuestionnaire
 * by transfer object and deleteQuestionnaire declare CheckedException.
 */
package de.dalvorio.mQuest.server.qnnaireManage;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.model.QnnaireAttachmentEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireHeadEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.sync.ChapterTransferObject;
import de.dalvorio.mQuest.questCore.persistence.QuestionnaireAttachmentTo;

import java.util.Hashtable;
import java.util.List;

public interface IQuestionnaireManagementBean {


	/**
	 * The one-argument form and the form with the latestVersion flag are overloads; the flag is
	 * the only added input.
	 */
	public QuestionnaireEntity getQuestionnaireHead(String questionnaireName);
	public QuestionnaireEntity getQuestionnaireHead(String questionnaireName, boolean latestVersion);
	public QuestionnaireEntity getQuestionnaire(String questionnaireName, int questionnaireVersion);
	/**
	 * Unlike the name-and-version overload above, this one declares CheckedException.
	 */
	public QuestionnaireEntity getQuestionnaire(QuestionnaireTransferObject questionnaire) throws CheckedException;


	public void deleteQuestionnaire(QuestionnaireTransferObject questionnaire) throws CheckedException;

	public List<QuestionnaireTransferObject> getQuestionnaireHeadList();
	/**
	 * Both flags are passed by the caller; the no-argument overload takes neither.
	 */
	public List<QuestionnaireTransferObject> getQuestionnaireHeadList(boolean refresh, boolean inactiveQnnaires);

	/**
	 * Three store variants share one result type, so callers check getType for the outcome instead
	 * of catching exceptions.
	 */
	public StoreQnnaireResultTypeTO storeQuestionnaire(QuestionnaireEntity questionnaire);
	public StoreQnnaireResultTypeTO storeQuestionnaireForMonkeyTest(QuestionnaireEntity questionnaire);
	public StoreQnnaireResultTypeTO storeQuestionnaireForNewDemoPortalUser(QuestionnaireEntity questionnaire);

	/**
	 * Looks an attachment up by questionnaire, attachment name and chapter name together.
	 */
	public QnnaireAttachmentEntity getQnnaireAttachment(QuestionnaireEntity questionnaire, String attachmentName,
			String chapterName);

	public List<QuestionnaireAttachmentTo> getQnnaireAttachmentMetaData(QuestionnaireEntity questionnaire, String language);

	public List<QnnaireAttachmentEntity> getQnnaireAttachments(QuestionnaireEntity questionnaire);

	/**
	 * Returns byte arrays keyed by string in a Hashtable, which rejects null keys and values.
	 */
	public Hashtable<String, byte[]> getLegacyAclDataForStreamSync(QuestionnaireEntity questionnaire);

	public List<QuestionnaireTransferObject> getQuestionnaireVersionList(String questionnaireName);

	/**
	 * Takes a transfer object rather than a name, so the version to make head comes from that
	 * object.
	 */
	public void setQnnaireToHead(QuestionnaireTransferObject questionnaire);

	public boolean hasQuotaVariables(String questionnaireName);

	public StoreQnnaireResultTypeTO createQuestionnaire(QuestionnaireEntity questionnaire);

	public QuestionnaireHeadEntity getQuestionnaireHeadEntity(String name);

	public List<QuestionnaireHeadEntity> getQuestionnaireHeadEntityList();

	public List<ChapterTransferObject> getChaptersOfQuestionnaire(String questionnaireName);

	public QuestionnaireTransferObject getQuestionnaireHeadTO(String name);

	/**
	 * A name-only check that returns a boolean rather than an entity.
	 */
	public boolean existsQuestionnaire(String name);

}
