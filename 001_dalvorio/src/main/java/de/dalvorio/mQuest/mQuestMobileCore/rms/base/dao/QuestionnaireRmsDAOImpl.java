/*
 * Serves questionnaires kept in the device record store (RMS), caching one serializer and one
 * deserialized questionnaire structure at a time. getQuestionnaire, getQuestion and
 * getQuestionByVarname all pass through initQnnaireSerializer. That method swaps the cache when
 * another questionnaire id is asked for, and rebuilds the structure when another available
 * language is asked for. Questions and images are read lazily through the serializer, by record
 * ids looked up in the questionnaire's id maps, so loadQuestionImages relies on the same
 * questionnaire having been loaded first. Most interface methods not backed by RMS throw
 * IllegalAccessError.
 */
package de.dalvorio.mQuest.mQuestMobileCore.rms.base.dao;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.businesslogic.qnnaireInfo.QuestionnaireInfosTO;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.category.IPreStartScreenCategory;
import de.dalvorio.mQuest.mQuestMobileCore.base.persist.QnnaireRMSSerializer;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.core.me.log4midp.Category;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class QuestionnaireRmsDAOImpl implements IQuestionnaireDAO {

	private static Category cat = Category
			.getInstance(QuestionnaireRmsDAOImpl.class.getName());

	/**
	 * Null before the first load and after cleanUp; its questionnaire id tells which questionnaire
	 * the cache holds.
	 */
	private QnnaireRMSSerializer qnnaireSerializer = null;

	/**
	 * Structure of the last loaded questionnaire; cleanUp leaves it set, so checks pair it with a
	 * non-null serializer.
	 */
	private BQuestionnaire bQuestionnaire = null;

	public void storeQuestionnaire(String questionnaire,
			Object data, String category)
			throws Exception {

		// data must be a DataInputStream or the cast throws ClassCastException.
		RMSHandler.writeQuestioningByteStreamToRs(questionnaire,
				(DataInputStream) data);
	}

	public IBQuestionnaire getQuestionnaire(String questionnaireId,
			String language) {
		// With the same id and language as the cached questionnaire, the cached instance is
		// returned without reading the store again.
		try {
			initQnnaireSerializer(questionnaireId, language);
			return bQuestionnaire;
		} catch (RecordStoreNotFoundException e) {
			return null;
		} catch (Exception e) {
			cat.error("Could not retrieve questionnaire " + questionnaireId, e);
			return null;
		}
	}

	public IBQuestionnaire getQuestionnaireData(String questionnaireId,
			String language) {
		throw new IllegalAccessError("Not supported method for rms dao!");
	}

	private void initQnnaireSerializer(String questionnaireId, String language)
			throws RecordStoreException, IOException {

		// Three cases, checked in order. No serializer means a first load. Another id means
		// releasing the old serializer before loading. Same id but another language means a reload
		// only if that language is listed. Example: cached "A"/"de" and a request for "A"/"en"
		// reloads only when "en" is among the languages; otherwise the "de" structure stays cached
		// and is returned.
		if (qnnaireSerializer == null) {
			// init new serializer
			qnnaireSerializer = new QnnaireRMSSerializer(questionnaireId);
			// init qnnaire structure
			initQuestionnaire(questionnaireId, language);
		} else if (!qnnaireSerializer.getQuestionnaireId().equals(
				questionnaireId)) {
			// clean up deprecated serializer
			cleanUp();
			// init new one
			qnnaireSerializer = new QnnaireRMSSerializer(questionnaireId);
			// init qnnaire structure
			initQuestionnaire(questionnaireId, language);
		} else if (!bQuestionnaire.getCurrentLanguage().equals(language)
				&& (DataStructUtil.arrayContains(bQuestionnaire.getLanguages(),
						language))) {
			// The existing serializer is reused; only the structure is rebuilt in the new
			// language.
			initQuestionnaire(questionnaireId, language);
		}

	}

	private void initQuestionnaire(String questionnaireId, String language)
			throws IOException, RecordStoreException {

		bQuestionnaire = new BQuestionnaire();
		bQuestionnaire.setQuestionnaireId(questionnaireId);
		bQuestionnaire.setCurrentLanguage(language);

		// If deserializing throws, the finally block releases the serializer and drops the
		// structure. The next call then starts over in the first branch, and the exception still
		// reaches the caller.
		boolean loaded = false;
		try {
			qnnaireSerializer.deserializeQuestionnaire(bQuestionnaire);
			loaded = true;
		} finally {
			if (!loaded) {
				cleanUp();
				bQuestionnaire = null;
			}
		}
	}

	public IBQuestion getQuestion(int questionId, IBQuestionnaire questionnaire) {
		try {
			initQnnaireSerializer(questionnaire.getQuestionnaireId(),
					questionnaire.getCurrentLanguage());

			// Maps question id to record id; an unknown id makes intValue throw
			// NullPointerException, which is caught below and turned into null.
			Hashtable qns = (Hashtable) bQuestionnaire.getQuestions();
			int qnRid = ((Integer) qns.get(new Integer(questionId)))
					.intValue();
			// A fresh question is built on every call; its persist id tells the serializer which
			// record to read.
			BQuestion bQuestion = new BQuestion();
			bQuestion.setPersistId(qnRid);

			qnnaireSerializer.deserializeQuestion(bQuestion);

			return bQuestion;
		} catch (Exception e) {
			cat.error("Could not retrieve questionnaire "
					+ questionnaire.getQuestionnaireId() + "'s question "
					+ questionId, e);
			return null;
		}
	}

	public void loadQuestionImages(String questionnaireName,
			IBQuestion question) {

		// Ignores questionnaireName and uses whatever questionnaire and serializer are cached; if
		// none is cached the resulting exception is logged and the question is left without
		// images.
		BQuestion bQuestion = (BQuestion) question;
		try {
			Hashtable imagesIdMap = (Hashtable) bQuestionnaire.getImages();
			if (imagesIdMap != null) {
				// Ids below zero mean no image; the help image is checked on its own, so a
				// question may have one without the other.
				int imageId = (int) bQuestion.getImageId();
				if (imageId > -1) {
					int imageRid = ((Integer) imagesIdMap.get(new Integer(
							imageId))).intValue();
					bQuestion.setImageData(qnnaireSerializer.getImage(imageRid));
				}

				imageId = (int) bQuestion.getHelpImageId();
				if (imageId > -1) {
					int imageRid = ((Integer) imagesIdMap.get(new Integer(
							imageId))).intValue();
					bQuestion.setHelpImageData(qnnaireSerializer
							.getImage(imageRid));
				}
			}
		} catch (Exception e) {
			cat.error("Could not load images of question "
					+ bQuestion.getQuestionId(), e);
		}
	}

	public void cleanUp() {
		// Safe to call repeatedly; the null check makes a second call a no-op.
		if (qnnaireSerializer != null) {
			qnnaireSerializer.clean();
			qnnaireSerializer = null;
		}
	}

	public String[] getQuestionnaireList() {
		return RMSHandler.listQuestioningRs();
	}

	public void deleteQuestionnaire(String qnnaireName) {
		try {
			// The cached serializer is released before its record store is deleted below.
			cleanUp();
			// The interrupted-result key is per questionnaire, formed by appending the name to the
			// key prefix.
			if (AbstractQuestioningBaseFactory
					.getInstance()
					.getMQuestPropertiesDAO()
					.hasProperty(
							MQuestConfigurationKeys.INTERRUPTED_RESULT_ID
									+ qnnaireName, true)) {
				AbstractQuestioningBaseFactory
						.getInstance()
						.getMQuestPropertiesDAO()
						.removeProperty(
								MQuestConfigurationKeys.INTERRUPTED_RESULT_ID
										+ qnnaireName, true);
			}
			// The interrupted-questionnaire name is removed only when it names this
			// questionnaire; another questionnaire's interrupted session stays resumable.
			if (qnnaireName.equals(AbstractQuestioningBaseFactory
					.getInstance()
					.getMQuestPropertiesDAO()
					.getUTF(
							MQuestConfigurationKeys.INTERRUPTED_QNNAIRE_NAME,
							true, false))) {
				AbstractQuestioningBaseFactory
						.getInstance()
						.getMQuestPropertiesDAO()
						.removeProperty(
								MQuestConfigurationKeys.INTERRUPTED_QNNAIRE_NAME,
								true);
			}
			// Only RecordStoreException is caught and logged; other exceptions propagate to the
			// caller.
			RMSHandler.deleteQuestionnaireRs(qnnaireName);
		} catch (RecordStoreException e) {
			cat.error("Could not delete questionnaire " + qnnaireName, e);
		}
	}

	public IBQuestion getQuestion(int questionPersistId) {
		throw new IllegalAccessError("Not supported method for rms dao!");
	}

	public IBQuestionnaire getQuestionnaire(int qnnairePersistId) {
		throw new IllegalAccessError(
				"getQuestionnaire by persist id not supported");
	}

	public IBQuestion getQuestionByVarname(String varname,
			IBQuestionnaire questionnaire) {
		try {
			initQnnaireSerializer(questionnaire.getQuestionnaireId(),
					questionnaire.getCurrentLanguage());
			// Linear scan that deserializes each question in full until the first varname match,
			// so cost grows with the number of questions. Questions that fail to load return null
			// and are skipped.
			int[] qnIds = bQuestionnaire.getQuestionIdList();
			if (qnIds != null && varname != null) {
				for (int i = 0; i < qnIds.length; i++) {
					IBQuestion question = getQuestion(qnIds[i], questionnaire);
					if (question != null && varname.equals(question.getVarname())) {
						return question;
					}
				}
				return null;
			}

			return null;
		} catch (Exception e) {
			cat.error("Could not retrieve questionnaire "
					+ questionnaire.getQuestionnaireId() + "'s question ["
					+ varname + "]", e);
			return null;
		}
	}

	public String getQuestionPropertiesByVarname(String varName,
			String questionnaireName, int questionnaireVersion) {
		throw new IllegalAccessError("Not supported method for rms dao!");
	}

	public byte[] getQnnaireImage(long imageId) {
		throw new IllegalAccessError("Not supported method for rms dao!");
	}

	public IBQuestion getQuestionByPersistId(int questionPersistId,
			String language) {
		throw new IllegalAccessError("Not supported method for rms dao!");
	}

	public IBQuestionnaire getQuestionnaireByPersistId(int qnnairePersistId,
			String language) {
		throw new IllegalAccessError("Not supported method for rms dao!");
	}

	public QuestionnaireInfosTO getQuestionnaireInfosTO(String qnaireName,
			String taskId) {
		throw new IllegalAccessError("Not supported method for rms dao!");
	}

	/**
	 * Does nothing; chapters are not stored separately by this DAO.
	 */
	public void storeChapterOfQuestionnaire(String questionnaireName,
			Object chapterObjects) {
	}

	public Map getQuestionnaireAttachmentsMetaData(String questionnaireId) {
		throw new IllegalAccessError("Not supported method for rms dao!");
	}

	public void storeQuestionnaireAttachment(String questionnaireName,
			Object attachment) {
		throw new IllegalAccessError("Not supported method for rms dao!");
		
	}

	public void deleteQuestionnaireAttachmentMetaData(
			String questionnaireId, String attachmentName) {
		throw new IllegalAccessError("Not supported method for rms dao!");		
	}

	public IBChapter cloneChapter(IBChapter chapter) {
    	// Null input gives null; otherwise a new Chapter is built from the given one through its
    	// copy constructor.
    	Chapter chapter1 = null;   
    	if (chapter != null) {
    		chapter1 = new Chapter(chapter);
        }
    	return chapter1;
	}

	public boolean questionExistsForQuestionnaire(int questionId, String questionnaireName) {
		boolean questionExists = false;
		// Answers only from the cached questionnaire without loading anything; false when none or
		// another one is cached. The int is autoboxed to match the Integer keys.
		if (qnnaireSerializer != null && bQuestionnaire != null &&
				qnnaireSerializer.getQuestionnaireId().equals(questionnaireName) &&
				bQuestionnaire.getQuestions() != null &&
				bQuestionnaire.getQuestions().containsKey(questionId)) {
			questionExists = true;
		}
		return questionExists;
	}

	public IPreStartScreenCategory[] getAllCategories() {
		throw new IllegalAccessError("Not supported method for rms dao!");
	}
	
	public String[] getQuestionnairesByCategory(String category) {
		throw new IllegalAccessError("Not supported method for rms dao!");
	}
}
