/*
 * Creates BMessage objects, with each factory fixing a numeric message type: 4 for info, 3 for
 * warning, 2 for validation and 7 for a password check. The key-based overloads look up title and
 * text through I18nAccess and delegate to the text-based ones. The cancel-questioning builder
 * assembles its text from questionnaire properties or i18n keys, then delegates to the warning
 * builder.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BMessage;
import de.dalvorio.mQuest.base.dao.I18nAccess;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;

public class MessageBuilder {

	/**
	 * Both keys are looked up before delegating; whatever I18nAccess returns for a key is passed
	 * on unchanged.
	 */
	public static BMessage buildInfoMessage(String i18nTitleKey, String i18nMessageKey, I18nAccess i18nAccess) {
		String i18nTitle = i18nAccess.getI18NText(i18nTitleKey);
		String i18nMessage = i18nAccess.getI18NText(i18nMessageKey);
		return buildInfoMessage(i18nTitle, i18nMessage);
	}

	public static BMessage buildInfoMessage(String i18nTitle, String i18nMessage) {
		BMessage message = new BMessage();
		message.setMessageType(4);
		message.setTitle(i18nTitle);
		message.setMessage(i18nMessage);
		return message;
	}

	public static BMessage buildWarningMessage(String i18nTitleKey, String i18nMessageKey, I18nAccess i18nAccess) {
		String i18nTitle = i18nAccess.getI18NText(i18nTitleKey);
		String i18nMessage = i18nAccess.getI18NText(i18nMessageKey);
		return buildWarningMessage(i18nTitle, i18nMessage);
	}

	public static BMessage buildWarningMessage(String i18nTitle, String i18nMessage) {
		BMessage message = new BMessage();
		message.setMessageType(3);
		message.setTitle(i18nTitle);
		message.setMessage(i18nMessage);
		return message;
	}

	public static BMessage buildValidationMessage(String i18nTitleKey, String i18nMessageKey, I18nAccess i18nAccess) {
		String i18nTitle = i18nAccess.getI18NText(i18nTitleKey);
		String i18nMessage = i18nAccess.getI18NText(i18nMessageKey);
		return buildValidationMessage(i18nTitle, i18nMessage);
	}

	public static BMessage buildValidationMessage(String i18nTitle, String i18nMessage) {
		BMessage message = new BMessage();
		message.setMessageType(2);
		message.setTitle(i18nTitle);
		message.setMessage(i18nMessage);
		return message;
	}

	/**
	 * The questionnaire properties cancel_survey_label and cancel_survey_message override the
	 * default title and text when present; their default argument is null, which is what selects
	 * the i18n fallbacks.
	 */
	public static BMessage getCancelQuestioningMessage(IQuestionnaire qnnaire, boolean keepCanceledResult,
			boolean isTrafficQuestionnaire, int activatedCommand, I18nAccess i18nAccess) {
		String customTitle = SurveyModel.getQuestionnaireTextProperty(qnnaire, "cancel_survey_label",
				null);
		String customMessage = SurveyModel.getQuestionnaireTextProperty(qnnaire,
				"cancel_survey_message", null);

		String i18nTitle;
		if (customTitle == null)
			i18nTitle = i18nAccess.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL");
		else
			i18nTitle = customTitle;

		String i18nMessage;
		// The default text is two i18n parts joined with no separator, so any spacing must be
		// inside the texts; keepCanceledResult chooses which first part is used.
		if (customMessage == null) {
			String messageForHandleKeepCanceled;
			if (keepCanceledResult) {
				messageForHandleKeepCanceled = i18nAccess.getI18NText(
						"QUESTIONING_CONFIRM_EXIT_QNING_1_KEEP_CANCELED");
			} else {
				messageForHandleKeepCanceled = i18nAccess.getI18NText("QUESTIONING_CONFIRM_EXIT_QNING_1");
			}
			String exitQning = i18nAccess.getI18NText("QUESTIONING_CONFIRM_EXIT_QNING_2");

			// For traffic questionnaires the title and both parts are replaced, even when a custom
			// title was found, so keepCanceledResult has no effect. activatedCommand 3 selects the
			// restart texts; any other value selects the exit-ride texts.
			if (isTrafficQuestionnaire) {
				boolean restartQninig = (activatedCommand == 3);

				i18nTitle = restartQninig
						? i18nAccess.getI18NText("TRAFFIC_RESTART_INTERVIEW_LABEL")
						: i18nAccess.getI18NText("TRAFFIC_CANCEL_RIDE_LABEL");

				messageForHandleKeepCanceled = restartQninig
						? i18nAccess.getI18NText("TRAFFIC_QUESTIONING_CONFIRM_RESTART_INTERVIEW")
						: i18nAccess.getI18NText("TRAFFIC_QUESTIONING_CONFIRM_EXIT_RIDE");

				exitQning = restartQninig
						? i18nAccess.getI18NText("TRAFFIC_QUESTIONING_CONFIRM_RESTART_INTERVIEW_2")
						: i18nAccess.getI18NText("TRAFFIC_QUESTIONING_CONFIRM_EXIT_RIDE_2");

			}

			i18nMessage = messageForHandleKeepCanceled + exitQning;
		} else {
			i18nMessage = customMessage;
		}
		return buildWarningMessage(i18nTitle, i18nMessage);
	}

	/**
	 * Copies message, title and type straight from the exception, so the exception's type code is
	 * used as is.
	 */
	public static IMessage buildMessageFromException(MQuestI18nMessageException exception) {
		BMessage message = new BMessage();
		message.setMessage(exception.getMessage());
		message.setTitle(exception.getTitle());
		message.setMessageType(exception.getType());
		return message;
	}

	/**
	 * Sets only the type and the value to compare; the title and message text are left unset.
	 */
	public static BMessage buildPasswordMessage(String password) {
		BMessage message = new BMessage();
		message.setMessageType(7);
		message.setPwToCheck(password); // this is for comparison only, not to show the password!
		return message;
	}

}
