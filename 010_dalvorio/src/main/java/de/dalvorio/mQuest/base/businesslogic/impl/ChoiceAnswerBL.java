package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.dragdrop.DragDropResponse;
import de.dalvorio.mQuest.dragdrop.DragDropResponseParser;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public class ChoiceAnswerBL {

	private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.impl.ChoiceAnswerBL");

	private final DependencyInjection di;

	/**
	 *
	 * public constructor
	 */
	public ChoiceAnswerBL(DependencyInjection dependencyInjection) {
		this.di = dependencyInjection;
	}

	/**
	 * order answervector and preselecetd and already added contextspecific
	 * answers
	 * 
	 * @param qningId
	 * @param bQuestion
	 * @param bResponse
	 * @param bResult
	 * @param localCount
	 */
	public void orderAndPreselectAllChoiceAnswers(final long qningId, final IBQuestion bQuestion,
			final IBResponse bResponse, final IBResult bResult, final int localCount) {
		final IChoice[] responseChoiceAnswers = bResponse.getSelectedChoices();
		final IBChoiceAnswer[] questionChoiceAnswers = (IBChoiceAnswer[]) bQuestion.getChoices();
		IBChoiceAnswer[] dynOrderedQuestionChoiceAnswers = null;
		boolean[] caIndexAlreadyChosen = null;
		if (questionChoiceAnswers != null) {
			dynOrderedQuestionChoiceAnswers = new IBChoiceAnswer[questionChoiceAnswers.length];
			// Slots of fixed answers are marked in advance, so random or rotated answers never
			// land on them. The same array is updated while answers are placed.
			caIndexAlreadyChosen = getFixedPositions(questionChoiceAnswers);
			Random randomizer = null;
			if (bQuestion.getDynchoiceorder() == 2) {
				/*
				 * static-random order: the sequence is reproducible for the
				 * same questioning, question and result
				 */
				randomizer = getReproducableRandomizer(qningId, bQuestion.getQuestionId(), bResult.getPersistId());
			}
			for (int i = 0; i < questionChoiceAnswers.length; i++) {
				// Selection is copied from the stored response into the question's choices.
				// Choices with no matching entry keep their current selection.
				if (responseChoiceAnswers != null) {
					/*
					 * If position still points to same choice, then try to
					 * preselect it. It's faster then searching for it Should
					 * normally work for dynamic order questions.
					 */
					if ((i >= responseChoiceAnswers.length)
							|| (questionChoiceAnswers[i].getChoiceId() != responseChoiceAnswers[i].getChoiceId())
							|| (questionChoiceAnswers[i].getSurveyElementId() != responseChoiceAnswers[i]
									.getSurveyElementId())) {
						/*
						 * Search the selected choices for this choice, since
						 * the positions don't match.
						 */
						for (int ii = 0; ii < responseChoiceAnswers.length; ii++) {
							// A match needs both the choice id and the element id, because
							// included answers can share choice ids with the question's own
							// answers.
							if ((questionChoiceAnswers[i].getChoiceId() == responseChoiceAnswers[ii].getChoiceId())
									&& (questionChoiceAnswers[i].getSurveyElementId() == responseChoiceAnswers[ii]
											.getSurveyElementId())) {
								questionChoiceAnswers[i].setSelected(responseChoiceAnswers[ii].isSelected());
								break;
							}
						}
					} else {
						questionChoiceAnswers[i].setSelected(responseChoiceAnswers[i].isSelected());
					}
				}
				int caIndex = i;
				// Fixed answers, and answers with a negative id, keep their defined index. Only
				// the others are moved by the order type.
				if (!isFixedPosition(questionChoiceAnswers[i])) {
					caIndex = calculateCAIndex(randomizer, i, bQuestion.getDynchoiceorder(), caIndexAlreadyChosen,
							localCount, questionChoiceAnswers.length);
				}

				dynOrderedQuestionChoiceAnswers[caIndex] = questionChoiceAnswers[i];
			}
		}
		// When the question has no choices, null is stored as the ordered answer list.
		bQuestion.setAllChoiceAnswers(dynOrderedQuestionChoiceAnswers);
	}


	private boolean[] getFixedPositions(final IBChoiceAnswer[] questionChoiceAnswers) {
		boolean[] result = new boolean[questionChoiceAnswers.length];
		for (int i = 0; i < questionChoiceAnswers.length; i++) {
			result[i] = isFixedPosition(questionChoiceAnswers[i]);
		}
		return result;
	}

	/*
	 * Reproduceable random number generator for questions with dynamic answers
	 * order
	 */
	private Random getReproducableRandomizer(final long qningId, final int questionId, final int resultId) {
		long questioningIdHash = new Long(qningId).hashCode();
		long questionIdHash = new Long(questionId).hashCode();
		long resultIdHash = new Long(resultId).hashCode();

		// The seed is the XOR of the three hashes, so the same questioning, question and result
		// always give the same order. Example: questioning 0, question 5, result 3 gives seed 5 ^
		// 3 = 6. Because XOR is symmetric, swapping the values gives the same seed.
		long reproducableHash = questionIdHash ^ resultIdHash ^ questioningIdHash;
		return new Random(reproducableHash);
	}

	private boolean isFixedPosition(final IBChoiceAnswer answer) {
		if (answer.isFixedPosition()) {
			return true;
		} else if (answer.getChoiceId() < 0) {
			/*
			 * Take special care about hide choices: they're always assigned at
			 * the last positions, regardless of dynamic order or not.
			 */return true;
		}

		return false;
	}

	/*
	 * calculation of index of ChoiceAnswer in allChoiceAnswers dependent of
	 * index of same ChoiceAnswer in choiceAnswers and the question' dynamic
	 * order type.
	 */
	private int calculateCAIndex(Random random, int currentIndex, final int dynChoiceOrder, final boolean[] alreadyUsed,
			final int localCounter, final int choiceAnswersLength) {
		int caIndex = currentIndex;
		switch (dynChoiceOrder) {
			case 1:// static
				break;
			case 2:// static-random
				// find next unused index by random number
				do {
					// The unsigned shift clears the sign bit, so the remainder always lies in
					// 0..length-1 even when nextInt() is negative. Drawing repeats until a free
					// slot turns up, and the slot is then marked so that no later answer can take
					// it.
					caIndex = (random.nextInt() >>> 1) % choiceAnswersLength;
				} while (alreadyUsed[caIndex]);
				// mark index as used
				alreadyUsed[caIndex] = true;
				random = null;
				break;
			case 3:// rotation
				// Rotation never marks slots as used. Every non-fixed answer moves the same number
				// of free steps, so the result is a cyclic shift over the free slots. Example: 4
				// answers, slot 3 fixed, localCount 5, so 3 free slots and offset 2. Answer 0 goes
				// to slot 2, answer 1 to slot 0 (slot 3 is skipped), answer 2 to slot 1.
				int freePositions = 0;
				for (int i = 0; i < alreadyUsed.length; i++) {
					if (!alreadyUsed[i]) {
						freePositions++;
					}
				}
				// if counter is dynamic then rotation indexer could get longer than
				// freePositions therefore modulo operation
				final int rotationOffset = localCounter % freePositions;
				caIndex = getNextOpenRotationIndex(currentIndex, rotationOffset, alreadyUsed);
				if (caIndex == choiceAnswersLength) {
					caIndex = 0;
				}
				break;
			default:
				break;
		}
		return caIndex;
	}

	/**
	 * Due to elements which are already set via fixed position
	 * this method will search for the right currentIndex position
	 * where the next SelectionAnswer gets positioned.
	 * To prevent that more than one SelectionAnswer will start filling
	 * the store at the same position the method searches for the next
	 * rotation positon which means the next free but different positioned
	 * index.
	 */
	private int getNextOpenRotationIndex(int currentIndex, final int rotationOffset, final boolean[] alreadyUsed) {
		// Each step advances to the next slot not taken by a fixed answer, wrapping at the end.
		// Starting from a free index therefore always lands on a free index.
		int pos=currentIndex;
		for (int i=0;i<rotationOffset;i++) {
			pos=getNextFreePosition(pos,alreadyUsed);
		}
		return pos;
	}

	/**
	 * Advances at least once before testing, so the starting slot itself is never returned.
	 */
	private int getNextFreePosition(int currentIndex, final boolean[] alreadyUsed) {
		do {
			currentIndex++;
			currentIndex %= alreadyUsed.length;
		} while(alreadyUsed[currentIndex]);

		return currentIndex;
	}

	/**
	 * removes empty choice answers
	 */
	public IChoiceAnswer[] removeEmptyChoiceAnswers(final IBQuestion surveyElement) {
		final IChoiceAnswer[] choiceAnswers = surveyElement.getChoices();

		// Types 1 and 2 with choice type 6 may have answers whose text is really empty, so their
		// array is returned unchanged, even when null.
		if (dontRemoveEmptyChoiceAnswers(surveyElement)) {
			return choiceAnswers;
		}

		final Vector vector = new Vector();
		if (choiceAnswers != null) {
			for (int i = 0; i < choiceAnswers.length; i++) {
				// Only an exact empty string is dropped. Whitespace-only text and null text are
				// kept. A null choice array yields an empty array.
				if (!"".equals(choiceAnswers[i].getText())) {
					vector.addElement(choiceAnswers[i]);
				}
			}
		}

		final IChoiceAnswer[] newCAnswers = new IChoiceAnswer[vector.size()];
		vector.copyInto(newCAnswers);

		return newCAnswers;
	}

	/**
	 * the following types have to be checked because choiceanswer texts could be really empty
	 *
	 * @param surveyElement of type IBQuestion
	 * @return true if choiceanswer object shall not be modified, otherwise false
	 */
	private boolean dontRemoveEmptyChoiceAnswers(final ISurveyElement surveyElement) {
		// True only for types 1 and 2 with choice type 6. Every other combination allows empty
		// answers to be removed.
		switch (surveyElement.getType()) {
			case 1:// fall through
			case 2:
				if (6 == surveyElement.getChoiceType()) {
					return true;
				} else {// not the right choiceType
					return false;
				}
			default: // wrong  surveyElementType
				return false;
		}
	}

	/**
	 * remove empty choices
	 */
	public IChoice[] removeEmptyChoices(final IBChapter chapter) {
		final IChoice[] choiceAnswers = chapter.getChoices();

		final Vector vector = new Vector();
		if (choiceAnswers != null) {
			for (int i = 0; i < choiceAnswers.length; i++) {
				if (!"".equals(choiceAnswers[i].getText())) {
					vector.addElement(choiceAnswers[i]);
				}
			}
		}

		final IChoice[] newCAnswers = new IChoice[vector.size()];
		vector.copyInto(newCAnswers);
		return newCAnswers;
	}

	/**
	 * returns all choiceAnswers including codings
	 * 
	 * @param bQuestion
	 * @param qnnaire
	 * @return the all CAs belonging to this question (with codings)
	 */
	public IBChoiceAnswer[] getOwnChoiceAnswers(final IBQuestion bQuestion, final IBQuestionnaire qnnaire) {
		BChoiceAnswer[] tempChoiceAnswers = null;
		// Coded answers are built lazily on first use. Direct answers must be non-null here.
		if (bQuestion.getCodedAnswers() == null) {
			prepareCodedChoiceAnswers(bQuestion, qnnaire);
		}
		// When either part is empty, the other array itself is returned rather than a merged copy.
		if (bQuestion.getCodedAnswers().length == 0) {
			return bQuestion.getDirectAnswers();
		} else if (bQuestion.getDirectAnswers().length == 0) {
			return bQuestion.getCodedAnswers();
		}
		int length = 0;

		length += bQuestion.getDirectAnswers().length;
		length += bQuestion.getCodedAnswers().length;

		int offset = 0;
		tempChoiceAnswers = new BChoiceAnswer[length];
		if (bQuestion.getDirectAnswers().length > 0) {
			System.arraycopy(bQuestion.getDirectAnswers(), 0, tempChoiceAnswers, offset, bQuestion.getDirectAnswers().length);
			offset += bQuestion.getDirectAnswers().length;
		}
		if (bQuestion.getCodedAnswers().length > 0) {
			System.arraycopy(bQuestion.getCodedAnswers(), 0, tempChoiceAnswers, offset, bQuestion.getCodedAnswers().length);
			offset += bQuestion.getCodedAnswers().length;
		}
		return tempChoiceAnswers;
	}

	/**
	 * returns all prepared choice answers, if no choice answers are definied or
	 * included an array with size 0 will be returned
	 *
	 * @param bQuestionnaire
	 * @param bQuestion
	 * @param bResult
	 * @param response
	 * @return all prepared choice answers, if no choice answers exists an
	 * array with size 0
	 */
	public IBChoiceAnswer[] getAllPreparedChoiceAnswers(final IBQuestionnaire bQuestionnaire, final IBQuestion bQuestion, final IBResult bResult,
			final IBResponse response) {
		final IBChoiceAnswer[] allChoiceAnswers = prepareAllChoiceAnswers(bQuestionnaire, bQuestion, bResult, response);
		return allChoiceAnswers;
	}

	/**
	 * Collects all choice answers, preselects choice answers and resets all selections.
	 *
	 * @param bQuestionnaire
	 * @param bQuestion
	 * @param bResult
	 * @param response
	 * @return direct, included and coded choice answers in one array
	 */
	private IBChoiceAnswer[] prepareAllChoiceAnswers(final IBQuestionnaire bQuestionnaire, final IBQuestion bQuestion, final IBResult bResult,
			final IBResponse response) {
		// Coded and included answers must be prepared first. The preset and the merge both read
		// all three answer arrays, and the merge needs them non-null.
		prepareCodedChoiceAnswers(bQuestion, bQuestionnaire);
		prepareIncludedChoiceAnswers(bQuestionnaire, bQuestion, bResult);
		// The preset copies preselected flags into the response before the reset below clears them
		// on the question's answers. The response holds copies, so the reset does not touch it.
		presetSelectedChoices(bQuestion, response);
		final BChoiceAnswer[] allAnswers = mergeAnswersIntoOneArray(bQuestion);
		resetSelectionOfChoiceAnswers(allAnswers);
		return allAnswers;
	}

	/**
	 * Copies the direct and included choice answers into the response if one of them
	 * is preselected and the response has no selection yet
	 *
	 * @param bQuestion
	 * @param response
	 */
	private void presetSelectedChoices(final IBQuestion bQuestion, final IBResponse response) {
		// Only question types 1 and 2 get defaults, and only when the response has no selection
		// yet. An existing selection is never overwritten.
		if ((bQuestion.getType() == 2 || bQuestion.getType() == 1) && response.getSelectedChoices() == null) {
			final IBChoiceAnswer[] directAnswers = bQuestion.getDirectAnswers();
			final IBChoiceAnswer[] includedAnswers = bQuestion.getIncludedAnswers();
			if (isOneChoiceAnswerPreSelected(directAnswers) || isOneChoiceAnswerPreSelected(includedAnswers)) {
				final int directAnswersLength = directAnswers == null ? 0 : directAnswers.length;
				final int includedAnswersLength = includedAnswers == null ? 0 : includedAnswers.length;
				final IBChoiceAnswer[] answerscopy = new IBChoiceAnswer[directAnswersLength + includedAnswersLength];
				for (int i = 0; i < directAnswersLength; i++) {
					final IBChoiceAnswer ibChoiceAnswer = copyChoiceAnswer(directAnswers[i]);
					answerscopy[i] = ibChoiceAnswer;
				}

				for (int i = 0; i < includedAnswersLength; i++) {
					final IBChoiceAnswer ibChoiceAnswer = copyChoiceAnswer(includedAnswers[i]);
					answerscopy[directAnswersLength + i] = ibChoiceAnswer;
				}

				response.setSelectedChoices(answerscopy);
			}
		}
	}

	/**
	 * The merged order is direct, then included, then coded. Coded answers therefore end up last,
	 * where their fixed positions keep them.
	 */
	private BChoiceAnswer[] mergeAnswersIntoOneArray(final IBQuestion bQuestion) {
		int length = 0;
		length += bQuestion.getDirectAnswers().length;
		length += bQuestion.getCodedAnswers().length;
		length += bQuestion.getIncludedAnswers().length;
		int offset = 0;
		BChoiceAnswer[] allAnswers = new BChoiceAnswer[length];
		if (bQuestion.getDirectAnswers().length > 0) {
			System.arraycopy(bQuestion.getDirectAnswers(), 0, allAnswers, offset, bQuestion.getDirectAnswers().length);
			offset += bQuestion.getDirectAnswers().length;
		}
		if (bQuestion.getIncludedAnswers().length > 0) {
			System.arraycopy(bQuestion.getIncludedAnswers(), 0, allAnswers, offset, bQuestion.getIncludedAnswers().length);
			offset += bQuestion.getIncludedAnswers().length;
		}
		if (bQuestion.getCodedAnswers().length > 0) {
			System.arraycopy(bQuestion.getCodedAnswers(), 0, allAnswers, offset, bQuestion.getCodedAnswers().length);
		}
		return allAnswers;
	}

	/**
	 * set preselection of all choiceanswers to false
	 *
	 * @param ibChoiceAnswers
	 */
	private void resetSelectionOfChoiceAnswers(final IBChoiceAnswer[] ibChoiceAnswers) {
		if (ibChoiceAnswers != null) {
			for (int i = 0; ibChoiceAnswers.length > i; i++) {
				ibChoiceAnswers[i].setSelected(false);
			}
		}
	}

	/**
	 * Extract missing coded choice answers from questioning
	 */
	private void prepareCodedChoiceAnswers(final IBQuestion bQuestion,final IBQuestionnaire bQuestionnaire) {
		// Starts from an empty array, so callers always get a non-null array and nothing from a
		// previous call remains.
		bQuestion.setCodedAnswers(new BChoiceAnswer[0]);
		if ((bQuestion.getAnswerCodings() != null)&& (bQuestion.getAnswerCodings().length > 0)) {
			final Vector vCodedChoiceAnswers = new Vector();
			for(int i = 0; i < bQuestion.getAnswerCodings().length; i++) {
				final String text = bQuestionnaire.getCoding(bQuestion.getAnswerCodings()[i]);
				if (text != null) {
					final BChoiceAnswer tempChoiceAnswer =
							new BChoiceAnswer(bQuestion.getAnswerCodings()[i],bQuestion.getQuestionId(),null, text, false, false, null);
					vCodedChoiceAnswers.addElement(tempChoiceAnswer);
				} else {
					// Codings missing from the questionnaire are logged and skipped, so the result
					// can be shorter than the coding list.
					cat.error("prepareCodedChoiceAnswers(): Answer coding not found in questioning " +
							"(" + bQuestionnaire.getQuestionnaireId() + "). Questioning is corrupt!");
				}
			}
			final BChoiceAnswer[] codedAnswers = new BChoiceAnswer[vCodedChoiceAnswers.size()];
			vCodedChoiceAnswers.copyInto(codedAnswers);
			bQuestion.setCodedAnswers(codedAnswers);
		}
	}

	/**
	 * For all question's which include the answers of another question, this method
	 * sets the included answers taken from the referenced question. Errors are
	 * logged and the questioning execution will continue.
	 *
	 * @param qnnaire
	 * @param bQuestion
	 * @param bResult
	 */
	private void prepareIncludedChoiceAnswers(final IBQuestionnaire qnnaire, final IBQuestion bQuestion, final IBResult bResult) {
		// Reset first, so every early exit and every caught exception leaves an empty, non-null
		// array.
		bQuestion.setIncludedAnswers(new BChoiceAnswer[0]);

		if (QuestionType.isTypeDragAndDrop(bQuestion.getType())) {
			if (bQuestion.getAnswersIncludeAnswersQuest() != -1) {
				final IBQuestion referencedQuestion = di.dao().questionnaireDao().getQuestion(bQuestion.getAnswersIncludeAnswersQuest(), qnnaire);

				if (referencedQuestion != null && QuestionType.isTypeDragAndDrop(referencedQuestion.getType())
						&& bQuestion.getChoiceType() == referencedQuestion.getChoiceType()) {
					final IBChoiceAnswer[] referencedAnswers = referencedQuestion.getDirectAnswers();
					if (referencedAnswers != null) {
						final Vector answers = new Vector();
						for (int i = 0; i < referencedAnswers.length; i++) {
							answers.addElement(copyChoiceAnswer(referencedAnswers[i]));
						}
						final BChoiceAnswer[] includedAnswers = new BChoiceAnswer[answers.size()];
						answers.copyInto(includedAnswers);
						bQuestion.setIncludedAnswers(includedAnswers);
					}
				}
			}

		} else if (QuestionType.hasAnwers(bQuestion.getType()) && bQuestion.getAnswersIncludeAnswersQuest() >= 0
				&& bQuestion.getAnswersIncludeAnswersQuest() != bQuestion.getQuestionId()) {
			try {
				final IBQuestion bRefQn = di.dao().questionnaireDao().getQuestion(bQuestion.getAnswersIncludeAnswersQuest(), qnnaire);
				if (bRefQn != null && QuestionType.hasAnwers(bRefQn.getType())) {
					final IBChoiceAnswer[] refQnOwnChoiceAnswers = bRefQn.getDirectAnswers();
					if (refQnOwnChoiceAnswers != null) {
						final Vector vIncludedChoiceAnswers = new Vector();
						// 1: include selected answers, 2: include unselected answers
						if (bQuestion.getAnswersIncludeAnswersType() == 1
								|| bQuestion.getAnswersIncludeAnswersType() == 2) {
							/*
							 * Determine the internal id's to be added
							 */
							if (bResult != null) {
								final IBResponse refQnResponse = di.bl().sequenceBL().getResponse(bQuestion.getAnswersIncludeAnswersQuest(), bResult, qnnaire);

								if (di.bl().sequenceBL().isElementInSequence(bQuestion.getAnswersIncludeAnswersQuest(), TreeType.RESULT, bResult.getResultTree(), qnnaire, bResult)
										&& refQnResponse != null) {

									for (int i = 0; i < refQnOwnChoiceAnswers.length; i++) {
										final IBChoiceAnswer aChoiceAnswerOfRefQn = refQnOwnChoiceAnswers[i];
										final boolean wasSelected = isOwnChoiceAnswerSelected(refQnResponse, aChoiceAnswerOfRefQn.getChoiceId());
										if ((bQuestion.getAnswersIncludeAnswersType() == 1 && wasSelected)
												|| (bQuestion.getAnswersIncludeAnswersType() == 2 && !wasSelected)) {
											// Copies are added, so selection changes on this
											// question do not affect the referenced question's
											// answers.
											vIncludedChoiceAnswers.addElement(copyChoiceAnswer(aChoiceAnswerOfRefQn));
										}
									}

								} else {
									// The referenced question is not in the result sequence or has
									// no response, so nothing counts as selected. Type 2 therefore
									// takes every answer and type 1 takes none. Without a result,
									// neither type 1 nor type 2 includes anything.
									if (bQuestion.getAnswersIncludeAnswersType() == 2) {

										for (int i = 0; i < refQnOwnChoiceAnswers.length; i++) {
											vIncludedChoiceAnswers.addElement(copyChoiceAnswer(refQnOwnChoiceAnswers[i]));
										}
									}
								}
							}
						} else if (bQuestion.getAnswersIncludeAnswersType() == 3) {
							/*
							 * Add all referenced answers.
							 */
							for (int i = 0; i < refQnOwnChoiceAnswers.length; i++) {
								vIncludedChoiceAnswers.addElement(copyChoiceAnswer(refQnOwnChoiceAnswers[i]));
							}
						} else {
							cat.error("prepareIncludedChoiceAnswers(): Unknown include answers type " + "(" + qnnaire.getQuestionnaireId() + ").");
						}
						final BChoiceAnswer[] includedAnswers = new BChoiceAnswer[vIncludedChoiceAnswers.size()];
						vIncludedChoiceAnswers.copyInto(includedAnswers);
						bQuestion.setIncludedAnswers(includedAnswers);
					}
				}
			} catch (final Exception ex) {
				cat.error("prepareIncludedChoiceAnswers(): Unable to prepare all definied answers " + "(" + qnnaire.getQuestionnaireId() + ").", ex);
			}
		}
	}

	/**
	 * returns number of codings, this number is equal to number of CA's with a
	 * negative CAid
	 *
	 * @param ca
	 * @return number of codings
	 */
	public int getCodingsCount(final IChoice[] ca) {
		if (ca == null) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < ca.length; i++) {
			if (ca[i].getChoiceId() < 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * returns array without codings
	 *
	 * @param ca
	 * @return the CAs without codings
	 */
	public IBChoiceAnswer[] getCAwithoutCodings(IBChoiceAnswer[] ca) {
		if (ca == null) {
			return null;
		}
		final Vector vec = new Vector();
		for (int i = 0; i < ca.length; i++) {
			if (ca[i].getChoiceId() >= 0) {
				vec.addElement(ca[i]);
			}
		}
		ca = new IBChoiceAnswer[vec.size()];
		vec.copyInto(ca);
		return ca;
	}

	/**
	 * returns for a CA with CAid = caId the assigned code
	 *
	 * @param ca
	 * @param caId
	 * @param qnId
	 * @return the code
	 */
	public String getCode4ChoiceAnswer(final IBChoiceAnswer[] ca, final int caId, final int qnId) {
		// Negative ids are never looked up and give null. Otherwise the first answer matching both
		// the id and the question id supplies the code.
		if (ca == null || caId < 0) {
			return null;
		}
		for (int i = 0; i < ca.length; i++) {
			if ((ca[i].getChoiceId() == caId) && (ca[i].getSurveyElementId() == qnId)) {
				return (ca[i]).getCode();
			}
		}
		return null;
	}

	/**
	 * returns true if respons uses a choice answer with a negative id
	 *
	 * @param response
	 * @return true if a negative choice answer got selected, otherwise false
	 */
	public boolean isCodingSelected(final IBResponse response) {
		boolean codingSelected = false;
		// Only negative-id answers of the response's own question are checked.
		final IBChoiceAnswer[] ownAns = getOwnChoiceAnswers(response);
		if (ownAns != null) {
			for (int i = 0; i < ownAns.length; i++) {
				if ((ownAns[i].getChoiceId() < 0) && ownAns[i].isSelected()) {
					codingSelected = true;
					break;
				}
			}
		}
		return codingSelected;
	}

	/**
	 * checks if selected out of response selectedanswerslist
	 *
	 * @param response
	 * @param id
	 * @return true if choice answer is selected, otherwise false
	 */
	private boolean isChoiceAnswerSelected(final IBResponse response, final int id) {
		boolean isSelected = false;
		final IChoice[] selectedChoiceAnswers = response.getSelectedChoices();
		if (selectedChoiceAnswers != null) {
			for (int i = 0; i < selectedChoiceAnswers.length; i++) {
				// Only entries of the response's own question count, and the first match decides.
				// An id that is absent counts as not selected.
				if (selectedChoiceAnswers[i].getSurveyElementId() == response.getQuestionId()
						&& selectedChoiceAnswers[i].getChoiceId() == id) {
					isSelected = selectedChoiceAnswers[i].isSelected();
					break;
				}
			}
		}
		return isSelected;
	}

	/**
	 * returns true if owncaansweritem is selected
	 *
	 * @param response
	 * @param id
	 * @return true if choice answer is selected, otherwise false
	 */
	public boolean isOwnChoiceAnswerSelected(final IBResponse response, final int id) {
		return isChoiceAnswerSelected(response, id);
	}

	/**
	 * get CAs belonging to this response question,
	 *
	 * @param response
	 * @return the CAs belonging to this question
	 */
	private IBChoiceAnswer[] getOwnChoiceAnswers(final IBResponse response) {
		IBChoiceAnswer[] choiceAnswers = null;
		final IChoice[] selectedChoiceAnswers = response.getSelectedChoices();
		if (selectedChoiceAnswers != null) {
			// Copying into an IBChoiceAnswer array requires every matching selected choice to be
			// an IBChoiceAnswer.
			final Vector v = new Vector();
			for (int i = 0; i < selectedChoiceAnswers.length; i++) {
				if (selectedChoiceAnswers[i].getSurveyElementId() == response.getQuestionId()) {
					v.addElement(selectedChoiceAnswers[i]);
				}
			}
			choiceAnswers = new IBChoiceAnswer[v.size()];
			v.copyInto(choiceAnswers);
		}
		return choiceAnswers;
	}

	/**
	 * creates and returns a copy of the parameter ca
	 *
	 * @param ca
	 * @return the copied choice answer
	 */
	public static IBChoiceAnswer copyChoiceAnswer(final IBChoiceAnswer ca) {
		// A new BChoiceAnswer is returned, so setting its selection leaves the source answer
		// unchanged.
		final BChoiceAnswer copy = new BChoiceAnswer();

		copy.setAttachment(ca.getAttachment());
		copy.setCode(ca.getCode());
		copy.setCoordinates(ca.getCoordinates());
		copy.setFixedPosition(ca.isFixedPosition());
		copy.setChoiceAnswerId(ca.getChoiceId());
		copy.setImagePath(ca.getImagePath());
		copy.setMissing(ca.isMissing());
		copy.setMore(ca.getMore());
		copy.setQuestionId(ca.getSurveyElementId());
		copy.setSelected(ca.isSelected());
		copy.setSingleAnswer(ca.isSingleAnswer());
		copy.setText(ca.getText());

		return copy;
	}

	/**
	 * returns true if one ChoiceAnswer is preselected
	 *
	 * @param ibChoiceAnswers choice answer of case
	 * @return true if one ChoiceAnswer is preselected
	 */
	public static boolean isOneChoiceAnswerPreSelected(final IBChoiceAnswer[] ibChoiceAnswers) {
		if (ibChoiceAnswers != null) {
			for (int i = 0; ibChoiceAnswers.length > i; i++) {
				if (ibChoiceAnswers[i].isSelected()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * For drag and drop questions the response text is rebuilt from the existing
	 * selection of the question's own choices and the included responses.
	 *
	 */
	public void prepareResponse(final IBQuestion surveyElement, final IBResponse response) {
		// Only type 11 responses are rebuilt. Other types keep their response text as it is.
		if (surveyElement.getType() == 11) {
			final Map<String, DragDropResponse> existingSelection = DragDropResponseParser.getDragAndDropResponseMap(response.getResponseText());
			final List<DragDropResponse> preparedResponses = new ArrayList<DragDropResponse>();
			for (final IChoiceAnswer answer : surveyElement.getChoices()) {
				// Only the question's own choices take over their stored placement, and choices
				// without a stored item are dropped. Included items are appended afterwards.
				if (answer.getSurveyElementId() == surveyElement.getSurveyElementId()) {
					final String responseItemId = DragDropResponse.responseItemIdFrom(answer.getChoiceId());
					final DragDropResponse responseItem = existingSelection.get(responseItemId);

					if (responseItem != null) {
						final DragDropResponse presetItem =
								DragDropResponse.buildPresetItem(surveyElement.getSurveyElementId(),
										responseItem.getChoiceId(),
										responseItem.getxCoordinate(),
										responseItem.getyCoordinate());
						preparedResponses.add(presetItem);
					}
				}
			}

			preparedResponses.addAll(getIncludedDragDropResponses(surveyElement));

			response.setResponseText(DragDropResponseParser.responsesToString(preparedResponses, true));
		}
	}


	/**
	 * return DragDropResponses which have to be included in the current
	 * question. The DragDropResponses can have coordinates because the
	 * included question already has coordinates which are assigned by the
	 * user
	 *
	 * @param currentQuestion
	 * @return the included responses, or an empty list
	 */
	private List<DragDropResponse> getIncludedDragDropResponses(final IBQuestion currentQuestion) {
		// Each of these checks, including the range check, yields an empty list rather than null,
		// so the caller can always append the result.
		if (currentQuestion.getIncludedAnswers().length == 0) {
			return Collections.emptyList();
		}
		final Survey survey = di.model().survey();
		if (survey == null) {
			return Collections.emptyList();
		}

		final int includedQuestionId = currentQuestion.getAnswersIncludeAnswersQuest();
		final IBQuestion includedQuestion = di.dao().questionnaireDao().getQuestion(includedQuestionId, survey.getQuestionnaire());
		if (!canIncludeDndQuestion(currentQuestion, includedQuestion)) {
			return Collections.emptyList();
		}
		final IBResponse includeReferenceResponse = new ResponseBL(di).loadResponse(survey, survey.getResult().getSurveyContext().getSubContextId(),
				includedQuestionId);
		if (includeReferenceResponse == null) {
			return Collections.emptyList();
		}

		final List<DragDropResponse> preparedResponses = new ArrayList<DragDropResponse>();
		final DragDropResponse[] responses = DragDropResponseParser.parseDragAndDropString(includeReferenceResponse.getResponseText());
		for (final DragDropResponse dndItem : responses) {
			// Items are rebuilt under the included question's id and keep the coordinates the user
			// gave there.
			final DragDropResponse presetItem = DragDropResponse.buildPresetItem(includedQuestionId, dndItem.getChoiceId(),
					dndItem.getxCoordinate(), dndItem.getyCoordinate());
			preparedResponses.add(presetItem);
		}
		return preparedResponses;
	}

	private boolean canIncludeDndQuestion(final IBQuestion currentQuestion, final IBQuestion includedQuestion) {
		/*
		 * compare ranges of question 1 (current question) and question 2 (referenced (included)
		 * question). Question 2.range must be smaller/equal (lesser or equal) then question 1 range
		 */
		final ElementPropertiesReader currentProperties = new ElementPropertiesReader(currentQuestion.getElementProperties());
		final ElementPropertiesReader includedProperties = new ElementPropertiesReader(includedQuestion.getElementProperties());

		final int currentXMax = currentProperties.getElementProperty("question_dnd_value_x_max", 100);
		final int currentXMin = currentProperties.getElementProperty("question_dnd_value_x_min", 0);
		final int includedXMax = includedProperties.getElementProperty("question_dnd_value_x_max", 100);
		final int includedXMin = includedProperties.getElementProperty("question_dnd_value_x_min", 0);

		// The included range must lie within the current one, with defaults of 0 to 100. Example:
		// current x 0..100 and included x 0..150 gives false.
		if (includedXMax > currentXMax || includedXMin < currentXMin) {
			return false;
		}
		// The y range is compared only when both questions have choice type 32.
		if (currentQuestion.getChoiceType() == 32 && includedQuestion.getChoiceType() == 32) {
			final int currentYMax = currentProperties.getElementProperty("question_dnd_value_y_max", 100);
			final int currentYMin = currentProperties.getElementProperty("question_dnd_value_y_min", 0);
			final int includedYMax = includedProperties.getElementProperty("question_dnd_value_y_max", 100);
			final int includedYMin = includedProperties.getElementProperty("question_dnd_value_y_min", 0);

			if (includedYMax > currentYMax || includedYMin < currentYMin) {
				return false;
			}
		}

		return true;
	}

}
