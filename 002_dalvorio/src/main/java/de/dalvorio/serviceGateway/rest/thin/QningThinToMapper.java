/*
 * Translates between the thin REST client model and the questioning business model, in both
 * directions. handleQningCmd is the entry point: it turns the client's ThinResponse array into an
 * IResponse, asks IQuestioningBean for the next survey element, and maps that element back into
 * ThinQuestion objects. Media answers travel base64 encoded: incoming ones are decoded and stored
 * as media entities, and outgoing ones are re-encoded from the stored data. The mapperType chosen
 * at construction only changes how question images are filled in. Failures are logged and rethrown
 * as MQuestThinException with localized text.
 */
package de.dalvorio.serviceGateway.rest.thin;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BCompositeQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BCompositeResponse;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IQuestion;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;
import de.dalvorio.mQuest.base.ui.model.IResponse;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.MediaType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.server.qning.bl.IQuestioningBean;
import de.dalvorio.mQuest.server.qning.model.BQuestionEntity;
import de.dalvorio.mQuest.server.qning.model.BResponseEntity;
import de.dalvorio.mQuest.server.qning.model.BResponseMediaEntity;
import de.dalvorio.serviceGateway.rest.thin.model.ThinChoiceAnswer;
import de.dalvorio.serviceGateway.rest.thin.model.ThinQuestion;
import de.dalvorio.serviceGateway.rest.thin.model.ThinQuestionContainer;
import de.dalvorio.serviceGateway.rest.thin.model.ThinResponse;

import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.ejb.EJBTransactionRolledbackException;

import org.apache.log4j.Logger;

public class QningThinToMapper {

    private static final String IMAGE_HTML_TAG_SRC_PATTERN = "<[iI][mM][gG](.*?)[sS][rR][cC]\\s*=\\s*\"(?=([^/]*\"))([^\"]*)\"(.*?)(/?)>";

    /**
     * Values for mapperType. Only LEGACY_IOS_THIN_CLIENT is tested, so DR_CLIENT or any other
     * value takes the non-legacy image branch.
     */
    public static final int DR_CLIENT = 101;
    public static final int LEGACY_IOS_THIN_CLIENT = 102;

    private Logger logger = Logger.getLogger(QningThinToMapper.class);
    private final int mapperType;

    public QningThinToMapper(int mapperType) {
        this.mapperType = mapperType;
    }

    /**
     * Runs one questioning step: it maps the client's answer if there is one, passes cmd, the
     * answer and the questioning id to the bean, and wraps the mapped next element. A null next
     * element yields a container with an empty question array. Business exceptions and all other
     * exceptions become MQuestThinException with code 1999 and English text, since getI18nText is
     * called without a language.
     */
    public ThinQuestionContainer handleQningCmd(IQuestioningBean qningBean, String qningIdStr, ThinResponse[] thinResponse, int cmd)
            throws MQuestThinException {

        // Parsed before the try block, so a non-numeric id reaches the caller as
        // NumberFormatException rather than MQuestThinException.
        long qningId = Long.valueOf(qningIdStr);
        try {
            IResponse response = null;
            if (thinResponse != null) {
                response = mapThinResponse(thinResponse, qningBean, qningId);
            }
            ISurveyElement surveyElement = qningBean.getNextSurveyElement(cmd, response, qningId);
            ThinQuestion[] thinQuestionData;
            if (surveyElement == null) {
                thinQuestionData = new ThinQuestion[0];
            } else {
                thinQuestionData = mapMQuestQuestion(surveyElement, qningBean, qningId);
            }
            ThinQuestionContainer questionContainer = new ThinQuestionContainer();
            questionContainer.setQuestionData(thinQuestionData);
            return questionContainer;
        } catch (MQuestBusinessException e) {
            logger.error("Error handeling questioning command(" + cmd + ")", e);
            throw new MQuestThinException(getI18nText("UNKNOWN_HTML5_ERROR_PART1", null) + "(" + 1999
                    + "). " + getI18nText("UNKNOWN_HTML5_ERROR_PART2", null), 1999);
        } catch (EJBTransactionRolledbackException e) {
            logger.error("Error handeling questioning command(" + cmd + ")", e);
            throw (e);
        } catch (Exception e) {
            logger.error("Error handeling questioning command(" + cmd + ")", e);
            throw new MQuestThinException(getI18nText("UNKNOWN_HTML5_ERROR_PART1", null) + "(" + 1999
                    + "). " + getI18nText("UNKNOWN_HTML5_ERROR_PART2", null), 1999);
        }
    }

    /**
     * Only the first element's composite flag decides the shape. If it is set, every element is
     * mapped and collected into one BCompositeResponse; otherwise only element 0 is mapped and the
     * rest are ignored. Empty or null input is logged and gives null.
     */
    private IResponse mapThinResponse(ThinResponse[] responseData, IQuestioningBean qningBean, long qningId) throws MQuestBusinessException {
        if (responseData == null || responseData.length == 0) {
            logger.error("Thin-response with zero containing responses (or null)");
            return null;
        }
        if (responseData[0].isComposite()) {
            BCompositeResponse cr = new BCompositeResponse();
            Vector<Object> rList = new Vector<Object>();
            int firstComopsiteQnId = -1;
            for (int i = 0; i < responseData.length; i++) {
                IBResponse response = mapSingleResponse(responseData[i], qningBean, qningId);
                rList.add(response);
                // The composite takes the question id of the first mapped response; the -1 check
                // keeps later responses from changing it.
                if (firstComopsiteQnId == -1) {
                    firstComopsiteQnId = response.getQuestionId();
                }
            }
            cr.setCompositeResponseList(rList);
            cr.setQuestionId(firstComopsiteQnId);
            return cr;
        } else {
            return mapSingleResponse(responseData[0], qningBean, qningId);
        }
    }

    /**
     * Copies the ids and text of one client answer into a BResponseEntity and converts its choice
     * answers into BChoiceAnswer objects in the same order. A null entry maps to null, and null
     * choice answers leave the selected choices unset.
     */
    private IBResponse mapSingleResponse(ThinResponse responseEntity, IQuestioningBean qningBean, long qningId) throws MQuestBusinessException {
        if (responseEntity == null) {
            return null;
        }
        BResponseEntity response = new BResponseEntity();
        response.setPersistId(responseEntity.getPersistId());
        response.setResultPersistId(responseEntity.getResultPersistId());
        response.setDynamicChapterIterationId(responseEntity.getDynamicChapterIterationId());
        response.setQuestionId(responseEntity.getQuestionId());
        // media choice types carry their content base64 encoded in the response text
        if ((responseEntity.getChoiceType() == 13)
                || (responseEntity.getChoiceType() == 12 || responseEntity.getChoiceType() == 14)
                || (responseEntity.getChoiceType() == 33)
                || (responseEntity.getChoiceType() == 18)) {

            // Non-empty media text is decoded and stored. The response then keeps what
            // MediaType.getExtensionOfFileName returns for the stored file name instead of the
            // base64 payload.
            if (!StringUtil.isNullOrEmptyString(responseEntity.getResponseText())) {
                String mediaFileName = mapAndStoreMedia(responseEntity, qningBean, qningId);
                response.setResponseText(MediaType.getExtensionOfFileName(mediaFileName));
            } else {
                response.setResponseText(responseEntity.getResponseText());
            }
        } else {
            response.setResponseText(responseEntity.getResponseText());
        }

        if (responseEntity.getChoiceAnswers() != null) {
            List<IChoiceAnswer> choiceAnswers = new LinkedList<IChoiceAnswer>();
            for (ThinChoiceAnswer ca : responseEntity.getChoiceAnswers()) {
                BChoiceAnswer bca = new BChoiceAnswer();
                bca.setChoiceAnswerId(ca.getChoiceId());
                bca.setQuestionId(ca.getQuestionId());
                bca.setSelected(ca.isSelected());
                choiceAnswers.add(bca);
            }
            response.setSelectedChoices(choiceAnswers.toArray(new IChoiceAnswer[0]));
        }
        return response;
    }

    /**
     * Looks up the media entity by result persist id and question id. A new entity gets the
     * decoded data and a file name built from questionnaire id, question varname and result
     * persist id, for example Q1-photo-42!. followed by the choice type's standard extension, and
     * is stored with false. An existing entity only has its data replaced, is stored with true and
     * keeps its earlier file name.
     */
    private String mapAndStoreMedia(ThinResponse responseEntity, IQuestioningBean qningBean, long qningId) throws MQuestBusinessException {
        BResponseMediaEntity mediaEntity = qningBean.findMediaEntityByResponsePersistId(responseEntity.getResultPersistId(), responseEntity.getQuestionId());
        if (mediaEntity == null) {
            mediaEntity = new BResponseMediaEntity();
            mediaEntity.setResultPersistId(responseEntity.getResultPersistId());
            mediaEntity.setQuestionId(responseEntity.getQuestionId());
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet,
            // which the basic decoder would reject.
            mediaEntity.setMediaFileData(Base64.getMimeDecoder().decode(responseEntity.getResponseText()));

            IQuestionnaire questionnaire = qningBean.getQuestionnaire(qningId);
            IBQuestion qn = qningBean.getQuestion(questionnaire, responseEntity.getQuestionId());

            String mediaFileName = questionnaire.getQuestionnaireId() + "-" + qn.getVarname() + "-" + responseEntity.getResultPersistId() + "!" + "."
                    + MediaType.getStandardMediaExt(qn.getChoiceType());
            mediaEntity.setMediaFileName(mediaFileName);
            qningBean.storeResponseMediaEntity(mediaEntity, false);
            return mediaFileName;
        } else {
            mediaEntity.setMediaFileData(Base64.getMimeDecoder().decode(responseEntity.getResponseText()));
            qningBean.storeResponseMediaEntity(mediaEntity, true);
            return mediaEntity.getMediaFileName();
        }
    }

    /**
     * Maps the next survey element into one ThinQuestion, or into one per sub-question for a
     * composite (type 9). For a composite, every response is flagged composite, which is the flag
     * mapThinResponse reads when the answers come back. Chapter elements are rejected with a
     * business exception, which handleQningCmd turns into the 1999 error.
     */
    public ThinQuestion[] mapMQuestQuestion(ISurveyElement surveyElement, IQuestioningBean qningBean, long qningId) throws MQuestBusinessException {
        IQuestionnaire questionnaire = qningBean.getQuestionnaire(qningId);
        if (QuestionType.isSurveyElementOfTypeChapter(surveyElement.getType())) {
            throw new MQuestBusinessException("Not Supported", "Chapter-Navigation is not supported by mQuest dr");
        } else if (surveyElement.getType() == 9) {
            // composite question
            BCompositeQuestion compositeQuestion = (BCompositeQuestion) surveyElement;
            ThinQuestion[] thinQuestions = new ThinQuestion[compositeQuestion.getCompositeQnList().size()];
            int i = 0;
            for (Object q : compositeQuestion.getCompositeQnList()) {
                thinQuestions[i] = mapSingleMQuestQuestion((IQuestion) q, qningBean, questionnaire);
                thinQuestions[i].getResponse().setComposite(true);
                ++i;
            }
            // The composite's own messages are attached only to the first thin question.
            thinQuestions[0].setMessages(getCompositeMessages(compositeQuestion));

            return thinQuestions;
        } else {
            return new ThinQuestion[] { mapSingleMQuestQuestion((IQuestion) surveyElement, qningBean, questionnaire) };
        }
    }

    /**
     * Collects message texts in order; null messages give an empty array rather than null.
     */
    private String[] getCompositeMessages(BCompositeQuestion compositeQuestion) {
        String[] messages = null;
        if (compositeQuestion.getMessages() != null) {
            @SuppressWarnings("unchecked")
            Vector<IMessage> compositeQuestionMessages = compositeQuestion.getMessages();
            messages = new String[compositeQuestionMessages.size()];
            for (int i = 0; i < compositeQuestionMessages.size(); i++) {
                messages[i] = compositeQuestionMessages.get(i).getMessage();
            }
        } else {
            messages = new String[0];
        }
        return messages;
    }

    /**
     * Flattens one question and its current response into a ThinQuestion. Without a response the
     * text is null, and the persist ids and dynamic chapter iteration id are -1. The composite
     * flag is always false here; mapMQuestQuestion sets it afterwards for composite members.
     */
    @SuppressWarnings("unchecked")
    public ThinQuestion mapSingleMQuestQuestion(IQuestion question, IQuestioningBean qningBean, IQuestionnaire questionnaire) {
        BResponseEntity response = (BResponseEntity) question.getResponse();
        int questionType = question.getType();
        String questionVarname = question.getVarname();
        String questionText = question.getText();
        boolean addChoiceAllowed = question.isAddchoiceallowed();
        String minValue = question.getMinvalue();
        String maxValue = question.getMaxvalue();
        int maxChoice = question.getMaxchoice();
        boolean quickClick = question.isQuickclick();
        int choiceType = question.getChoiceType();
        int questionId = question.getQuestionId();
        String responseText = response != null ? response.getResponseText() : null;
        // For media answers the stored text is replaced by base64 of the stored media data, the
        // reverse of mapAndStoreMedia. It stays unchanged when no entity or no file name is found.
        if (MediaType.isMediaType(choiceType) && !StringUtil.isNullOrEmptyString(responseText)) {
            BResponseMediaEntity mediaEntity = qningBean.findMediaEntityByResponsePersistId(response.getResultPersistId(), response.getQuestionId());
            if (mediaEntity != null) {
                if (mediaEntity.getMediaFileName() != null && !mediaEntity.getMediaFileName().equals("")) {
                    responseText = Base64.getEncoder().encodeToString(mediaEntity.getMediaFileData());
                }
            }
        }
        int persistId = response != null ? response.getPersistId() : -1;
        int resultPersistId = response != null ? response.getResultPersistId() : -1;
        String[] messages;
        if (question.getMessages() != null) {
            Vector<IMessage> qMessages = question.getMessages();
            messages = new String[qMessages.size()];
            for (int i = 0; i < qMessages.size(); i++) {
                messages[i] = qMessages.get(i).getMessage();
            }
        } else {
            messages = new String[0];
        }
        ThinChoiceAnswer[] choiceAnswers;
        // Choices are copied position for position; null or empty choices give an empty array.
        if (question.getChoices() != null && question.getChoices().length != 0) {
            choiceAnswers = new ThinChoiceAnswer[question.getChoices().length];
            for (int i = 0; i < question.getChoices().length; i++) {
                choiceAnswers[i] = new ThinChoiceAnswer(question.getChoices()[i].getChoiceId(), question.getChoices()[i].getText(), question.getChoices()[i]
                        .isSelected(), question.getChoices()[i].getSurveyElementId(), question.getChoices()[i].isSingleAnswer());
            }
        } else {
            choiceAnswers = new ThinChoiceAnswer[0];
        }

        int[] rankAnswerIds = new int[0];
        // rank question
        if (question.getType() == 7) {
            IChoice[] selectedRankAnswers = question.getResponse() != null ? question.getResponse().getSelectedChoices() : null;
            if (selectedRankAnswers != null && selectedRankAnswers.length > 0) {
                rankAnswerIds = new int[selectedRankAnswers.length];
                int rank = 0;
                for (IChoice choice : selectedRankAnswers) {
                    IChoiceAnswer selectedRankAnswer = (IChoiceAnswer) choice;
                    rankAnswerIds[rank] = selectedRankAnswer.getChoiceId();
                    rank++;
                }
            }
        }

        // Footer text comes from the questionnaire's questioningFooterText text property and stays
        // null when there are no properties.
        String footerText = null;
        Hashtable<String, String> textproperties = questionnaire.getTextproperties();
        if (textproperties != null && !textproperties.isEmpty()) {
            footerText = textproperties.get("questioningFooterText");
        }

        long dynamicChapterIterationId = response != null ? response.getDynamicChapterIterationId() : -1;
        ThinResponse thinResponse = new ThinResponse(questionId, responseText, choiceAnswers, persistId, resultPersistId, false, question.getChoiceType(),
                rankAnswerIds, dynamicChapterIterationId);
        ThinQuestion thinQuestion = new ThinQuestion(questionType, questionVarname, questionText, addChoiceAllowed, minValue, maxValue, maxChoice,
                choiceType, quickClick, footerText, messages, getOnlySupportedCommands(question.getCommands()), thinResponse);
        thinQuestion.setHeader(question.getHeader());
        // Legacy iOS clients get the image loaded through the entity's image id, and nothing for
        // ids below 0; other mapper types use the question's own image. The cast requires the
        // question to be a BQuestionEntity.
        if (mapperType == LEGACY_IOS_THIN_CLIENT) {
            long imageId = ((BQuestionEntity) question).getImageId();
            if (imageId > -1) {
                thinQuestion.setImage(qningBean.getQuestionnaireImage(imageId));
            }
        } else {
            if (question.getImage() != null) {
                thinQuestion.setImage(question.getImage());
            }
        }
        return thinQuestion;
    }

    /**
     * Resolves a key from the mQuest_dr_i18n bundle for the two-letter language prefix. For
     * example, de-DE uses mQuest_dr_i18n_de and null uses mQuest_dr_i18n_en. A missing language
     * bundle falls back to English.
     */
    public String getI18nText(String key, String lang) {
        if (lang == null) {
            lang = "en";
        }
        // only the language part is used to look up the bundle, English is the fallback
        if (lang.length() > 2) {
            lang = lang.substring(0, 2);
        }

        CXResourceBundle bundle = null;
        try {
            bundle = CXResourceBundle.getBundleWithException("mQuest_dr_i18n_" + lang);
        } catch (MissingResourceException e) {
            bundle = null;
        }
        if (bundle == null) {
            bundle = CXResourceBundle.getBundle("mQuest_dr_i18n_en");
        }
        return bundle.getString(key);
    }

    /**
     * Keeps only the question commands whose keys the environment adaptor lists as supported,
     * keyed by the command's decimal string. With supported keys {1, 3} and question commands {1:
     * A, 2: B}, the result is {"1": A}. Null or empty input gives an empty map.
     */
    @SuppressWarnings("rawtypes")
    private HashMap<String, String> getOnlySupportedCommands(Hashtable questionCommands) {
        HashMap<String, String> supportedQuestionCommands = new HashMap<String, String>();
        if (questionCommands != null && !questionCommands.isEmpty()) {
            Hashtable<Integer, Integer> supportedQuestioningCommands = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor()
                    .getSupportedQuestioningCommands();
            for (Integer commandKey : supportedQuestioningCommands.keySet()) {
                if (questionCommands.containsKey(commandKey)) {
                    supportedQuestionCommands.put(String.valueOf(commandKey), (String) questionCommands.get(commandKey));
                }
            }
        }
        return supportedQuestionCommands;
    }

    /**
     * Converts line breaks in the question texts to HTML and points relative image sources to the styles images of the given reference code.
     */
    public void applyAdditionalHTMLTags(ThinQuestion[] thinQuestionData, String refCode) {
        if (thinQuestionData != null) {
            for (ThinQuestion thinQuestion : thinQuestionData) {
                thinQuestion.setQuestionText(thinQuestion.getQuestionText().replaceAll("\n", "<br>"));
                // Runs after the line-break replacement and rewrites each slash-free img src. For
                // example, <img src="logo.png"> with refCode ABC becomes <img
                // src="rest/ABC/styles/images/logo.png" />. Sources with a path, such as absolute
                // URLs, are not matched.
                thinQuestion.setQuestionText(thinQuestion.getQuestionText().replaceAll(IMAGE_HTML_TAG_SRC_PATTERN, "<img$1src=\"rest/" + refCode
                        + "/styles/images/$3\"$4 />"));
            }
        }

    }
}
