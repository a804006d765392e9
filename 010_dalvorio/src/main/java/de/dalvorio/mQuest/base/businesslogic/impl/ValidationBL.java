/*
 * Validates one response to one survey question and reports the first rule it breaks by throwing
 * MQuestI18nMessageException with a localized title, a localized message and the code 2. validate
 * works in two passes: if the question is required, it first decides for each question type
 * whether any answer exists. Then, for every question, it checks the answer's content for that
 * type: choice counts, exclusive answers, date layout, digits in text, text length, numeric
 * bounds, precision and scale, polygon and photo counts, and membership in an auto completion
 * list. The private helpers append to the StringBuffer that validate creates and throw with its
 * text. Localized texts come from the property DAO reached through the injected
 * DependencyInjection.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.ComparableFloat;
import de.dalvorio.core.mese.util.DateTimeUtil;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IAclEntry;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.media.MediaControl;
import de.dalvorio.mQuest.mese.types.QuestionType;

public class ValidationBL {
	/**
	 * Used by the characters-only text check: a match rejects the answer, so "abc1" fails and
	 * "abc" passes.
	 */
	private final static String NUM_CHECK = ".*([0-9]+).*";

	/**
	 * Single route to the DAOs, the other business logic objects and the survey model; every
	 * lookup in this class goes through it.
	 */
	private final DependencyInjection di;
	/**
	 * Static, shared by all instances, and written to only when a date answer cannot be parsed.
	 */
	private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.implValidationBL");

	public ValidationBL(DependencyInjection dependencyInjection) {
		this.di = dependencyInjection;
	}

	/**
	 * Shorthand for a localized text lookup, used by the min/max choice helpers.
	 */
	private String i18n(String i18nKey) {
		return di.dao().propertyDao().getI18NText(i18nKey);
	}

	/**
	 * Do a validation for this question.
	 * 
	 * @param bQuestionnaire
	 * @param bResult
	 * @param bQuestion
	 *            The question to validate
	 * @param response
	 *            The users reply.
	 */
	public void validate(IBQuestionnaire bQuestionnaire, IBResult bResult,
			IBQuestion bQuestion, IBResponse response)
			throws MQuestI18nMessageException {
		// Fetched once and reused for every title and message that validate builds.
		IMQuestPropertiesDAO propertyDAO = di.dao().propertyDao();
		// TODO move all local 'User-Friendly Error Message' stuff here
		// validate this question (especially if it is not optional)
		boolean answerGiven = false;
		IChoice[] questionChoiceAnswers = bQuestion.getChoices();
		// Stays null when there is no response, so selectedCount below stays 0.
		IChoice[] responseChoiceAnswers = null;

		if (response != null) {
			responseChoiceAnswers = response.getSelectedChoices();
		}

		// Counts only entries flagged as selected, because the response array can also hold
		// unselected ones; three entries with two selected give 2.
		int selectedCount = 0;
		if (responseChoiceAnswers != null) {
			for (int i = 0; i < responseChoiceAnswers.length; i++) {
				if (responseChoiceAnswers[i].isSelected()) {
					selectedCount++;
				}
			}
		}

		// answerGiven starts as true, so any question type without a case in this switch passes
		// the required check unconditionally.
		if (bQuestion.isRequired()) {
			// error: not optional and no answer given
			answerGiven = true;

			// Types 1 and 2 count as answered when at least one choice is selected.
			switch (bQuestion.getType()) {
			case 1:
			case 2:
				if (selectedCount == 0) {
					answerGiven = false;
				} else {
					answerGiven = true;
				}
				// no choice list -> no further checking required
				if (questionChoiceAnswers == null
						|| questionChoiceAnswers.length == 0) {
					// This return also skips the missing-answer exception and every content check,
					// so a required question with no choice list always passes.
					return;
				}

				// all choice list entries are codings -> no further checking
				// required
				if (questionChoiceAnswers.length
						- di.bl().choiceAnswerBL().getCodingsCount(
								questionChoiceAnswers) == 0) {
					// If every choice is a coding, for example 4 choices with 4 codings giving 4 -
					// 4 = 0, the method exits early in the same way.
					return;
				}

				break;
			case 3:
			case 4:
				// Types 3 and 4 read the response without a null check; non-empty text or any
				// selected choice counts as an answer.
				String responseText = response.getResponseText();
				if (null != responseText && !"".equals(responseText)
						|| selectedCount > 0) {
					answerGiven = true;
				} else {
					answerGiven = false;
				}

				int choiceType = bQuestion.getChoiceType();
				// For choice types 15 and 16 an ACL key also counts as an answer; validateACL
				// treats the same two types as auto completion questions.
				if (choiceType == 15 || choiceType == 16) {
					answerGiven |= response.getResponseAclKey() != null;
				}

				break;
			// Type 7 throws its own ranking message instead of the generic no-answer message
			// thrown further down.
			case 7:
				if (response == null || responseChoiceAnswers == null
						|| selectedCount <= 0) {
					throw new MQuestI18nMessageException(propertyDAO
							.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
							propertyDAO.getI18NText("VALIDATION_ERROR_NOT_ALL_RANKS"),
							2);
				}
				answerGiven = true;
				break;
			// Media questions are checked only when the media adaptor supports the choice type;
			// otherwise answerGiven stays true.
			case 8:
				// CHECK if media file is existing

                boolean mediaAvailable = AbstractQuestioningBaseFactory.getInstance()
                        .getQuestioningMediaEnvAdaptor().isMediaTypeSupported(bQuestion.getChoiceType());
				if (mediaAvailable) {
					switch (bQuestion.getChoiceType()) {
					case 12:
					case 14:
					case 18:
					case 29:
						// For these choice types the answer counts only if the media file exists,
						// looked up by questionnaire id, media variable name, result persist id
						// and choice type, passing the response text.
						answerGiven = AbstractQuestioningBaseFactory.getInstance()
								.getQuestioningMediaEnvAdaptor()
								.existsMediaFile(bQuestionnaire.getQuestionnaireId(),
										di.bl().responseValueBL().getMediaVarname(bQuestionnaire,
												bResult, bQuestion.getVarname()),
										bResult.getPersistId(),
										bQuestion.getChoiceType(),
										response.getResponseText(),
										0L);
						break;

					case 13:
					case 21:
					case 30:
					case 33:
					case 34:
						// These choice types take the text from the question's own response
						// object, not from the response parameter.
						String scannedCode = bQuestion.getResponse()
								.getResponseText();
						answerGiven = scannedCode != null && scannedCode.length() != 0;
						break;
					}
				}
				break;
			// Type 10 counts as answered when there is non-empty text or any selected choice.
			case 10:
				responseText = response.getResponseText();
				answerGiven = !StringUtil.isNullOrEmptyString(responseText)
						|| selectedCount > 0;
				break;
			}

			// One shared no-answer message covers every type that reaches here with answerGiven
			// false.
			if (!answerGiven) {
				throw new MQuestI18nMessageException(propertyDAO
						.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
						propertyDAO.getI18NText("VALIDATION_ERROR_NO_ANSWER"),
						2);
			}
		}

		// some answer is given -> check answer
		// TODO move all 'Developer Error Information' stuff here

		StringBuffer errorText = new StringBuffer();

		// The content checks run for optional and required questions alike.
		switch (bQuestion.getType()) {
		case 1:
			// Type 1 needs exactly one selection, so both zero and two selections throw, unless
			// the question has no choices or only codings.
			if (selectedCount != 1) {
				// no choices (or ended up with 0 coding items)? -> do not
				// validate
				if (questionChoiceAnswers == null
						|| questionChoiceAnswers.length == 0) {
					return;
				}
				if (questionChoiceAnswers.length
						- di.bl().choiceAnswerBL().getCodingsCount(
								questionChoiceAnswers) == 0) {
					return;
				}
				// only 1 choice allowed
				throw new MQuestI18nMessageException(propertyDAO
						.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
						propertyDAO.getI18NText("VALIDATION_ERROR_CHOICE_REQUIRED"),
						2);
			}
			break;
		case 2:

			// These flags let the loop detect an exclusive single-answer choice that was selected
			// together with any other choice.
			boolean answerSelected = false;
			boolean singleAnswerSelected = false;
			String singleAnswer = null;
			if (responseChoiceAnswers != null) {
				for (int i = 0; i < responseChoiceAnswers.length; i++) {
					// The cast requires every selected response choice to be an IChoiceAnswer; any
					// other implementation fails with ClassCastException.
					IChoiceAnswer iChoiceAnswer = (IChoiceAnswer) responseChoiceAnswers[i];
					if (iChoiceAnswer.isSelected()) {
						if (iChoiceAnswer.isSingleAnswer()) {
							singleAnswer = iChoiceAnswer.getText();
						}

						// Because && binds tighter than ||, this throws when a single answer was
						// seen earlier, or when the current entry is a single answer and an
						// earlier entry was selected. For the order [A, N] with N single, it
						// throws at N; for [N, A] it throws at A, still naming N.
						if (singleAnswerSelected
								|| answerSelected
								&& iChoiceAnswer.isSingleAnswer()) {
							errorText
									.append(propertyDAO
											.getI18NText("VALIDATION_ERROR_SINGLEANSWER_AND_OTHERS_SELECTED"));
							errorText.append("\n");
							errorText.append("\"").append(singleAnswer).append(
									"\"");
							throw new MQuestI18nMessageException(propertyDAO
									.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
									errorText.toString(),
									2);
						}

						if (iChoiceAnswer.isSingleAnswer()) {
							singleAnswerSelected = true;
						}

						answerSelected = true;
					}

				}
			}
			// The minimum is not enforced once an exclusive answer is selected, because that one
			// choice stands as the whole answer.
			if (bQuestion.hasMinchoice() && !singleAnswerSelected) {
				validateMinChoice(bQuestion, questionChoiceAnswers,
						selectedCount, errorText);
			}
			if (bQuestion.hasMaxchoice()) {
				validateMaxChoice(bQuestion, selectedCount, errorText);
			}
			break;
		case 3:
			int type = bQuestion.getChoiceType();
			// Choice type 9 reads fixed positions: characters 0-1 are the day, 3-4 the month and
			// 6-9 the year, while the separators at 2 and 5 are not checked. The check is skipped
			// when a coding is selected.
			if (type == 9) {
				try {
					if (!di.bl().choiceAnswerBL().isCodingSelected(response)) {
						int day = Integer.parseInt(response.getResponseText()
								.substring(0, 2));
						int month = Integer.parseInt(response
								.getResponseText().substring(3, 5));
						int year = Integer.parseInt(response.getResponseText()
								.substring(6, 10));
						if (!AbstractQuestioningBaseFactory.getInstance()
								.getQuestioningEnvAdaptor().isDateValid(day, month, year)) {
							throw new MQuestI18nMessageException(propertyDAO
									.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
									propertyDAO
											.getI18NText("VALIDATION_ERROR_DATE_NOT_VALID"),
									2);
						}
					}
				} catch (MQuestI18nMessageException e) {
					// Rethrowing here keeps the invalid-date message; the catch below would
					// otherwise turn it into the wrong-format message.
					throw e;
				} catch (Exception e) {
					// Short text, non-digit characters or null text all end up here, are logged
					// and are reported as a wrong format.
					cat
							.error(propertyDAO
									.getI18NText("VALIDATION_ERROR_DATE_HAS_WRONG_FORMAT"));
					throw new MQuestI18nMessageException(propertyDAO
							.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
							propertyDAO
									.getI18NText("VALIDATION_ERROR_DATE_HAS_WRONG_FORMAT"),
							2);
				}
			}
			// Stays 0 for null text, so the digit check is skipped and a length limit is always
			// met.
			int asLength = 0;

			if (response.getResponseText() != null)
				asLength = response.getResponseText().length();

			// Characters setting 2 rejects any non-empty text that matches NUM_CHECK; other
			// settings add no check.
			switch (bQuestion.getCharacters()) {
			case 2:
				if (asLength > 0
						&& AbstractQuestioningBaseFactory.getInstance()
								.getQuestioningEnvAdaptor().matchRegEx(NUM_CHECK,
										response.getResponseText())) {
					throw new MQuestI18nMessageException(propertyDAO
							.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
							propertyDAO
									.getI18NText("VALIDATION_ERROR_NOT_CHARACTERS_ONLY"),
							2);
				}
				break;
			}
			// For text, precision acts as a maximum length: 0 or the aztec reader property lifts
			// the limit. With precision 5, the 6-character answer "abcdef" fails with "PART1 5
			// PART2".
			if (bQuestion.hasPrecision()) {
				// TODO this switch is not generic enough (aztec types here
				// ?!?!)
				if (bQuestion.getPrecision() == 0
						|| asLength <= bQuestion.getPrecision()
						|| ElementPropertiesReader.getBoolValue(
								bQuestion,
								"questioning_question_aztec_reader",
								false)) {
					// ok, no character limit or answer length less or equal the
					// character limit
				} else {
					errorText
							.append(propertyDAO
									.getI18NText("VALIDATION_ERROR_MAXCHARACTERS_EXCEEDED_PART1"));
					errorText.append(" ");
					errorText.append(bQuestion.getPrecision());
					errorText.append(" ");
					errorText
							.append(propertyDAO
									.getI18NText("VALIDATION_ERROR_MAXCHARACTERS_EXCEEDED_PART2"));
					throw new MQuestI18nMessageException(propertyDAO
							.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
							errorText.toString(),
							2);
				}
			}
			// The auto completion check runs only after the format and length checks have passed.
			validateACL(bQuestionnaire, bResult, bQuestion, response);
			break;
		case 4:
			// Empty or null text skips every numeric check; a missing required answer was already
			// rejected in the first pass.
			if (response.getResponseText() != null
					&& !"".equals(response.getResponseText())) {
				try {
					if (response.getResponseText().startsWith(".")
							|| response.getResponseText().startsWith(",")) {
						// The prefixed text is written back into the response, so ".5" stays
						// stored as "0.5" after validation.
						response.setResponseText("0" + response.getResponseText());
					}
					// The configured bounds are also parsed with ComparableFloat inside this try,
					// so an unparsable min or max value is also reported as not a number.
					ComparableFloat floatAnswer = new ComparableFloat(response.getResponseText()); //NOPMD
					if (bQuestion.hasMinvalue()) {
						if (floatAnswer
								.isLessThan(new ComparableFloat(bQuestion
										.getMinvalue()))) { //NOPMD
							errorText
									.append(propertyDAO
											.getI18NText("VALIDATION_ERROR_MINVALUE_UNDERRAN_PART1"));
							errorText.append(" ");
							// Inserts the bound as text, formatted as ISO date or time for those
							// choice types.
							errorText
									.append(replaceMinMaxValueForValidationMsg(
											bQuestion, true));
							errorText.append(" ");
							errorText
									.append(propertyDAO
											.getI18NText("VALIDATION_ERROR_MINVALUE_UNDERRAN_PART2"));
							throw new MQuestI18nMessageException(
									propertyDAO
											.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
									errorText.toString(),
									2);
						}
					}
					if (bQuestion.hasMaxvalue()) {
						if (floatAnswer
								.isGreaterThan(new ComparableFloat(bQuestion
										.getMaxvalue()))) {
							errorText
									.append(propertyDAO
											.getI18NText("VALIDATION_ERROR_MAXVALUE_EXCEEDED_PART1"));
							errorText.append(" ");
							errorText
									.append(replaceMinMaxValueForValidationMsg(
											bQuestion, false));
							errorText.append(" ");
							errorText
									.append(propertyDAO
											.getI18NText("VALIDATION_ERROR_MAXVALUE_EXCEEDED_PART2"));
							throw new MQuestI18nMessageException(
									propertyDAO
											.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
									errorText.toString(),
									2);
						}
					}
					if (bQuestion.hasPrecision()) {
						// A precision of 0 disables the precision check for numbers.
						if (bQuestion.getPrecision() != 0) {
							if (!floatAnswer
									.fitsPrecision(bQuestion.getPrecision())) {
								errorText
										.append(propertyDAO
												.getI18NText("VALIDATION_ERROR_PRECISION_EXCEEDED_PART1"));
								errorText.append(" ");
								errorText.append(bQuestion.getPrecision());
								errorText.append(" ");
								errorText
										.append(propertyDAO
												.getI18NText("VALIDATION_ERROR_PRECISION_EXCEEDED_PART2"));
								throw new MQuestI18nMessageException(
										propertyDAO
												.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
										errorText.toString(),
										2);
							}
						}
					}
					if (bQuestion.hasScale()) {
						if (!floatAnswer.fitsScale(bQuestion.getScale())) {
							errorText
									.append(propertyDAO
											.getI18NText("VALIDATION_ERROR_SCALE_EXCEEDED_PART1"));
							errorText.append(" ");
							errorText.append(bQuestion.getScale());
							errorText.append(" ");
							errorText
									.append(propertyDAO
											.getI18NText("VALIDATION_ERROR_SCALE_EXCEEDED_PART2"));
							throw new MQuestI18nMessageException(
									propertyDAO
											.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
									errorText.toString(),
									2);
						}
					}
					floatAnswer = null;
				} catch (NumberFormatException nfex) { //NOPMD
					throw new MQuestI18nMessageException(propertyDAO
							.getI18NText("QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
							propertyDAO.getI18NText("VALIDATION_ERROR_NOT_A_NUMBER"),
							2);
				}
			}
			break;
		// Only the minimum is checked here, and passing the choice list caps it at the number of
		// non-coding choices.
		case 7:
			// validate min/maxchoice

			if (bQuestion.hasMinchoice()) {
				validateMinChoice(bQuestion, questionChoiceAnswers,
						selectedCount, errorText);
			}
			break;
		case 10:
			// Type 10 counts polygons in the response text and compares that count with the
			// min/max choice settings.
			int numberOfPolygons = MediaControl
					.getNumberOfPolygonsInReponseText(response.getResponseText());
			if (bQuestion.hasMinchoice()) {
				// A null choice list leaves the configured minimum uncapped.
				validateMinChoice(bQuestion, null, numberOfPolygons, errorText);
			}
			if (bQuestion.hasMaxchoice()) {
				validateMaxChoice(bQuestion, numberOfPolygons, errorText);
			}
			break;
		case 8:
			// Only choice type 30 has photo-count limits; other media types pass this pass
			// unchanged.
			if (bQuestion.getChoiceType() == 30) {
				validateMultiPictureMinMax(bQuestion, errorText);
			}
			break;
		}
	}

	/**
	 * Takes the result context from the survey model, not from validate's arguments, and gets the
	 * question's typed value. Only a FILE_COUNT value proceeds; its count goes to the min/max
	 * helpers with no choice list.
	 */
	private void validateMultiPictureMinMax(IBQuestion question,
			StringBuffer errorText) throws MQuestI18nMessageException {
		if (question.hasMinchoice() || question.hasMaxchoice()) {
			// get number of photos taken
			Survey survey = di.model().survey();
			SurveyElementContext elementContext = SurveyElementContext
					.obtain(survey.getResult());
			ResponseBL.Response.Value typedValue = di.bl().responseBL().getTypedValue(
					elementContext.getContextId(),
					elementContext.getSubContextId(), question, true);
			if (typedValue.type != ResponseBL.Response.Type.FILE_COUNT) {
				return;
			}
			Integer fileCount = (Integer) typedValue.object;
			if (question.hasMinchoice()) {
				validateMinChoice(question, null, fileCount, errorText);
			}
			if (question.hasMaxchoice()) {
				validateMaxChoice(question, fileCount, errorText);
			}
		}
	}

	/**
	 * With a choice list, the minimum is capped at the number of non-coding choices: minchoice 5
	 * with 6 choices, 3 of them codings, becomes 3, so three selections pass.
	 */
	private void validateMinChoice(IBQuestion bQuestion,
			IChoice[] questionChoiceAnswers, int selectedCount,
			StringBuffer errorText) throws MQuestI18nMessageException {

		int minChoice = bQuestion.getMinchoice();

		// refactor min choice -> ignore codings
		if (questionChoiceAnswers != null) {
			ChoiceAnswerBL choiceAnswerBL = di.bl().choiceAnswerBL();
			if (minChoice > questionChoiceAnswers.length
					- choiceAnswerBL.getCodingsCount(questionChoiceAnswers)) {
				minChoice = questionChoiceAnswers.length
						- choiceAnswerBL.getCodingsCount(questionChoiceAnswers);
			}

		}

		if (selectedCount < minChoice) {
			// The message wording depends on the question: areas for heatmap types, photos for
			// choice type 30, answers otherwise. It is followed by a space and the minimum.
			if (QuestionType.isTypeHeatmap(bQuestion.getType())) {
				errorText.append(i18n("VALIDATION_MORE_AREAS_REQUIRED"));
			} else if (30 == bQuestion
					.getChoiceType()) {
				errorText.append(i18n("VALIDATION_MORE_PHOTOS_REQUIRED"));
			} else {
				errorText.append(i18n("VALIDATION_MORE_ANSWERS_REQUIRED"));
			}
			errorText.append(" ");
			errorText.append(minChoice);
			throw new MQuestI18nMessageException(i18n(
					"QUESTIONING_INVALID_ANSWER_ALERT_TITLE"), errorText
					.toString(), 2);
		}
	}

	/**
	 * Unlike the minimum, the maximum is never adjusted for codings.
	 */
	private void validateMaxChoice(IBQuestion bQuestion, int selectedCount,
			StringBuffer errorText) throws MQuestI18nMessageException {
		if (selectedCount > bQuestion.getMaxchoice()) {
			if (QuestionType.isTypeHeatmap(bQuestion.getType())) {
				errorText.append(i18n("VALIDATION_LESS_AREAS_REQUIRED"));
			} else if (30 == bQuestion
					.getChoiceType()) {
				errorText.append(i18n("VALIDATION_LESS_PHOTOS_REQUIRED"));
			} else {
				errorText.append(i18n("VALIDATION_LESS_ANSWERS_REQUIRED"));
			}
			errorText.append(" ");
			errorText.append(bQuestion.getMaxchoice());
			throw new MQuestI18nMessageException(i18n(
					"QUESTIONING_INVALID_ANSWER_ALERT_TITLE"), errorText
					.toString(), 2);
		}
	}

	/**
	 * A question uses an auto completion list when it names one or has choice type 15 or 16; the
	 * entry must exist only when the question's properties require it.
	 */
	private void validateACL(IBQuestionnaire bQuestionnaire, IBResult bResult,
			IBQuestion bQuestion, IBResponse response)
			throws MQuestI18nMessageException {
		// does the question use an auto completion list
		int choiceType = bQuestion.getChoiceType();
		boolean questionHasAcl = !StringUtil.isNullOrEmptyString(bQuestion
				.getAutoCompletionList())
				|| choiceType == 15
				|| choiceType == 16;

		// TODO validate foreign ACL the same way?
		if (questionHasAcl) {
			if (isAclEntryRequired(bQuestion)) {
				DefaultMutableACLSource aclSrc = di.bl().aclBL()
						.getQuestionAclSource(bQuestionnaire, bResult, bQuestion);

				// A non-empty ACL key takes precedence over the typed text as the lookup key.
				String aclKey = response.getResponseText();
				if (!StringUtil.isNullOrEmptyString(response
						.getResponseAclKey())) {
					aclKey = response.getResponseAclKey();
				}

				// If no matching entry is found in the question's list source, the answer is
				// rejected.
				IAclEntry entry = aclSrc.getAccurateACLEntry(aclKey);
				if (null == entry) {
					throw new MQuestI18nMessageException(di
							.dao()
							.propertyDao()
							.getI18NText(
									"QUESTIONING_INVALID_ANSWER_ALERT_TITLE"),
							di
									.dao()
									.propertyDao()
									.getI18NText(
											"QUESTIONING_INVALID_ACL_RESPONSE_ALERT_MESSAGE"),
							2);
				}

			}
		}
	}

	/**
	 * Returns whether an ACL entry is required for the given question.
	 * 
	 * @param bQuestion
	 * @return
	 */
	private boolean isAclEntryRequired(IBQuestion bQuestion) {
		// A question without this property does not require an entry, because the default is
		// false.
		ElementPropertiesReader properties = new ElementPropertiesReader(
				bQuestion.getElementProperties());
		return properties.getElementProperty(
				"questioning_question_acl_required", false);
	}

	/**
	 * Builds the bound text for numeric range messages. Type 4 with choice type 25 is formatted as
	 * an ISO date and with 26 as an ISO time; if formatting returns null, the raw bound is used
	 * instead, and in both cases the format hint is appended. Other questions get the raw bound,
	 * and a null question gives "".
	 */
	private String replaceMinMaxValueForValidationMsg(IBQuestion bQuestion,
			boolean minValue) {
		String value = "";
		if (bQuestion != null) {
			IMQuestPropertiesDAO propertyDAO = di.dao().propertyDao();
			if (bQuestion.getType() == 4
					&& bQuestion.getChoiceType() == 25) {
				String isoDateFormat = DateTimeUtil
						.getIsoDateFormat(minValue ? bQuestion.getMinvalue()
								: bQuestion.getMaxvalue());
				if (isoDateFormat != null)
					value = isoDateFormat
							+ " "
							+ propertyDAO
									.getI18NText("VALIDATION_ERROR_MINMAX_DATEFORMAT_INFO");
				else
					value = (minValue ? bQuestion.getMinvalue() : bQuestion
							.getMaxvalue())
							+ " "
							+ propertyDAO
									.getI18NText("VALIDATION_ERROR_MINMAX_DATEFORMAT_INFO");

			} else if (bQuestion.getType() == 4
					&& bQuestion.getChoiceType() == 26) {
				String isoTimeFormat = DateTimeUtil
						.getIsoTimeFormat(minValue ? bQuestion.getMinvalue()
								: bQuestion.getMaxvalue());
				if (isoTimeFormat != null)
					value = isoTimeFormat
							+ " "
							+ propertyDAO
									.getI18NText("VALIDATION_ERROR_MINMAX_TIMEFORMAT_INFO");
				else
					value = (minValue ? bQuestion.getMinvalue() : bQuestion
							.getMaxvalue())
							+ " "
							+ propertyDAO
									.getI18NText("VALIDATION_ERROR_MINMAX_TIMEFORMAT_INFO");

			} else
				value = minValue ? bQuestion.getMinvalue() : bQuestion
						.getMaxvalue();
		}
		return value;
	}
}
