/*
 * Builds the hint or help adaptions shown for a survey element. Both public methods read an
 * AdaptionsContainer as JSON from a questionnaire attachment and pass its hint or help map to
 * getAdaptions. getAdaptions finds the element's criterion id, keeps the adaptions whose condition
 * holds for the current result, and turns each one into localized text with image tags appended. A
 * missing survey, container, map, criterion id or map entry yields the shared empty list.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.ElementPropertyBL;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.audit.AdaptionsContainer;
import de.dalvorio.mQuest.base.businesslogic.model.audit.AuditContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.I18nContainer;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdaptionsBL
{
	private final DependencyInjection di;
	/**
	 * A single instance is returned whenever nothing applies, so every caller of such a case gets
	 * the same list object.
	 */
	private final List<AuditContext.Criterion.Adaption> empty_list = new ArrayList<>();

	public AdaptionsBL(DependencyInjection dependencyInjection)
	{
		this.di = dependencyInjection;
	}

	public List<AuditContext.Criterion.Adaption> getHintAdaptions(ISurveyElement surveyElement)
	{
		Survey survey = di.model().survey();
		if (survey == null) return empty_list;
		// The attachment name is taken from the questionnaire, so each questionnaire can point at
		// its own hint file.
		String attachmentFilename = SurveyModel.Audit.getHintAdaptionsAttachmentFilename(survey.getQuestionnaire());
		AdaptionsContainer adaptionsContainer = getAdaptionsContainer(survey, attachmentFilename);
		if (adaptionsContainer == null) return empty_list;
		return getAdaptions(surveyElement, survey, adaptionsContainer.hint);
	}

	public List<AuditContext.Criterion.Adaption> getHelpAdaptions(ISurveyElement surveyElement)
	{
		Survey survey = di.model().survey();
		if (survey == null) return empty_list;
		String attachmentFilename = SurveyModel.Audit.getHelpAdaptionsAttachmentFilename(survey.getQuestionnaire());
		AdaptionsContainer adaptionsContainer = getAdaptionsContainer(survey, attachmentFilename);
		if (adaptionsContainer == null) return empty_list;
		return getAdaptions(surveyElement, survey, adaptionsContainer.help);
	}

	private AdaptionsContainer getAdaptionsContainer(Survey survey, String attachmentFilename)
	{
		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
		// The attachment is located by the task id and the questionnaire id of the current survey.
		return env.jsonFromAttachment(
				attachmentFilename,
				AdaptionsContainer.class,
				survey.getTask().getId(),
				survey.getQuestionnaire().getQuestionnaireId());
	}

	private List<AuditContext.Criterion.Adaption> getAdaptions(
			ISurveyElement currentSurveyElement,
			Survey survey,
			Map<String, AdaptionsContainer.Adaption[]> adaptions)
	{
		if (adaptions == null || adaptions.isEmpty()) return empty_list;
		// The criterion id is read from the "audit_test_criterion_id" property with a default of
		// "", using a loader that reads string values from the properties text.
		String criterionId = new ElementPropertyBL(di).getValueInElementHierarchy(currentSurveyElement, "audit_test_criterion_id", "", new ElementPropertyBL.EPLoader<String>()
		{
			@Override
			public String load(String properties, String key, String defaultValue)
			{
				return ElementPropertiesReader.getStringValue(properties, key, defaultValue);
			}
		});
		//criterion id has to be set
		if (criterionId.equals("")) return empty_list;
		AdaptionsContainer.Adaption[] criterionAdaptions = adaptions.get(criterionId);
		//adaptions for criterion id have to exist
		if (criterionAdaptions == null) return empty_list;
		List<AuditContext.Criterion.Adaption> adaptionList = new ArrayList<>();
		for (AdaptionsContainer.Adaption adaption : criterionAdaptions)
		{
			// Each condition is checked against the questionnaire and the current result;
			// adaptions that pass keep their order from the attachment.
			boolean conditionCheck = di.bl().expressionBL().isConditionFulfilled(adaption.condition, survey.getQuestionnaire(), survey.getResult());
			if (conditionCheck)
			{
				String language = survey.getResult().getLanguage();
				adaptionList.add(mapAdaption(adaption, language));
			}
		}
		return adaptionList;
	}

	private AuditContext.Criterion.Adaption mapAdaption(AdaptionsContainer.Adaption adaption, String language)
	{
		AuditContext.Criterion.Adaption adaptionTo = new AuditContext.Criterion.Adaption();
		adaptionTo.condition = adaption.condition;
		StringBuilder photoTags = new StringBuilder();
		if (adaption.photos != null)
		{
			int index = 0;
			for (String photo : adaption.photos)
			{
				// A separator goes before every photo except the first, e.g. photos "a.jpg" and
				// "b.jpg" give <img src="mq/a.jpg"/></br></br><img src="mq/b.jpg"/>.
				photoTags.append(index++ > 0 ? "</br></br>" : "");
				photoTags.append("<img src=\"mq/").append(photo).append("\"/>");
			}
		}
		// The text is chosen for the result's language, and the photo tags are appended after it.
		String text = I18nContainer.get(adaption.text, language);
		adaptionTo.text = text + photoTags.toString();
		return adaptionTo;
	}
}
