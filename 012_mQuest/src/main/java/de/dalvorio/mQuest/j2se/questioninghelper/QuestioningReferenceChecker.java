/*
 * Checks which references held by one question of a questioning no longer resolve, and returns
 * those references. getAllNotFulfilledReferencesForQuestion rebuilds the questionnaire contexts,
 * finds the question's first direct parent, and collects the loops enclosing it. It then passes
 * each reference to isReferenceFulfilled. That method runs a context check for references that
 * point at elements, then a type-specific existence check against the questioning, the global
 * variables or the external file lists. checkAnswerExistence resolves answer ids, which may encode
 * a foreign question.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.j2se.questioninghelper.reference.AnswerReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.LoopQuestReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.persistence.IExternalFileReferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class QuestioningReferenceChecker {

	private static final Logger LOGGER = Logger
			.getLogger(QuestioningReferenceChecker.class);

	private final QuestioningWrapper qningWrapper;
	/**
	 * Read from the wrapper once at construction. The existence checks look questions up here
	 * through QuestioningXMLHelper, while element and context lookups go through qningWrapper.
	 */
	private final Questioning questioning;

	public QuestioningReferenceChecker(QuestioningWrapper qningWrapper) {
		super();
		this.qningWrapper = qningWrapper;
		this.questioning = qningWrapper.getQuestioning();
	}

	/**
	 * Gets all the not valid references of the given question
	 * 
	 * @param qnWrapper
	 *            question to test the references
	 * @return List of question references with missing/invalid references@
	 */
	public List<Reference> getAllNotFulfilledReferencesForQuestion(
			QuestionWrapper qnWrapper, IExternalFileReferences extReferences) {
		// Stays empty when the question has no direct parent, so such a question reports no
		// failing references.
		List<Reference> refErrors = new ArrayList<Reference>();

		QuestionnaireContextContainer qcc = new QuestionnaireContextContainer();
		// The contexts are rebuilt from the whole questioning on every call, so the result matches
		// the current structure rather than an earlier one.
		qcc.updateAllContexts(qningWrapper);

		QuestionnaireElement element = new QuestionnaireElement(qnWrapper
				.getQuestion());

		List<QuestionnaireElement> parents = element
				.getDirectParentsWithLoops(qningWrapper.getElementHashtable());
		if (parents != null && parents.size() > 0) {
			// Only the first parent is used; its context and loops are what every reference is
			// checked against.
			int parentId = parents.get(0).getId();
			QuestionnaireElement parentElement = qningWrapper
					.getElementHashtable().get(parentId);
			if (parentElement == null) {
				LOGGER.error("The parent element of the given question (id: "
						+ qnWrapper.getQuestion().getId()
						+ ") can not be found. Id: " + parentId);
				// Returns null instead of an empty list, so callers must tell a lookup failure
				// apart from "no errors".
				return null;
			}
			QuestionnaireContext qc = qcc.getContextOfElement(parentElement
					.getId());
			List<Loop> parentLoopListOfNewElement = qningWrapper
					.getParentLoops(parentElement);
			if (parentLoopListOfNewElement == null)
				parentLoopListOfNewElement = new Vector<Loop>();
			// Adds the parent's own loops to the loops enclosing it, giving all loops the question
			// sits in. addAll writes into the list getParentLoops returned, unless a fresh Vector
			// replaced a null.
			parentLoopListOfNewElement.addAll(parentElement.getLoop());

			Reference[] refs = qnWrapper.getReferences();
			for (int i = 0; i < refs.length; i++) {
				if (!isReferenceFulfilled(refs[i], extReferences, qc,
						parentLoopListOfNewElement)) {
					refErrors.add(refs[i]);
				}
			}
		}

		return refErrors;
	}

	/**
	 * Works in two phases. The context phase can only return false; if it passes or throws,
	 * control falls through to the type-specific check, whose result is final.
	 */
	private boolean isReferenceFulfilled(Reference ref,
			IExternalFileReferences extReferences,
			QuestionnaireContext questionnaireContext,
			List<Loop> parentLoopListOfNewElement) {
		// test if reference is in context
		try {
			if (questionnaireContext != null) {
				// Stays -1 for type codes not listed below, which skips the context phase for
				// them.
				int id = -1;
				if (ref.getType() == 4
						|| ref.getType() == 11
						|| ref.getType() == 6
						|| ref.getType() == 7
						|| ref.getType() == 20
						|| ref.getType() == 24
						|| ref.getType() == 25
						|| ref.getType() == 43
						|| ref.getType() == 46
						|| ref.getType() == 41
						|| ref.getType() == 27
						|| ref.getType() == 13
						|| ref.getType() == 48
						|| ref.getType() == 47
						|| ref.getType() == 18) {
					// The referenced object is parsed through its string form, so this works
					// whether it holds a number or a numeric string.
					id = Integer.parseInt(String.valueOf(ref.getReferncedObj()));
				}
				if (ref.getType() == 8
						|| ref.getType() == 21
						|| ref.getType() == 42) {
					// For answer references, the element checked against the context is the
					// question that owns the answer, not the answer itself.
					id = Integer.parseInt(((AnswerReference) ref).getRefQnId());
				}

				if (id != -1) {
					// These two types are checked with the context's jump rule instead of the
					// general reference rule.
					if (ref.getType() == 25
							|| ref.getType() == 46) {
						if (!questionnaireContext
								.isElementInContextForJump(id)) {
							return false;
						}
					} else {
						int ownQnId = ref.getOwnQnId();
						if (ref.getType() == 48
								|| ref.getType() == 47) {
							QuestionnaireElement newElement = qningWrapper
									.getElementHashtable().get(ownQnId);
							// For these two types, the only requirement is that the owning element
							// has a direct parent other than 0 when loops are ignored.
							if (newElement.getDirectParentWithOutLoops() == 0) {
								return false;
							}
						} else {
							// For example, a reference with id 7 held by question 7 fails unless
							// the reference allows self reference.
							if (ref.isSelfReferenceAllowed() == false
									&& id == ownQnId) {
								return false;
							}
							Question refOwnerQuest = qningWrapper
									.getQuestion(ownQnId);
							Integer loopId = null;
							if (ref.getType() == 27
									|| ref.getType() == 13) {
								// Only these two types carry a loop id; for all other types null
								// is passed on.
								loopId = ((LoopQuestReference) ref).getLoopId();
							}
							Question question = qningWrapper.getQuestion(id);
							if (question == null)
								return false;
							// Any non-null message from ExpressionHelper counts as a failure; the
							// text itself is discarded.
							String validationError = ExpressionHelper
									.checkIfQnCanReferenced(
											refOwnerQuest,
											qningWrapper,
											qningWrapper.getExternQnID(question),
											ref.isSelfReferenceAllowed(), loopId);
							if (validationError != null) {
								return false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception in the context phase is only logged, and the reference is then judged
			// by the checks below.
			LOGGER.error("Error while checking questionnaireContext in method 'isReferenceFulfilled' ",
					e);
		}

		// check if question exists
		if (ref.getType() == 4
				|| ref.getType() == 11
				|| ref.getType() == 6) {
			int id = Integer.parseInt(String.valueOf(ref.getReferncedObj()));
			Question qn = QuestioningXMLHelper.getQuestion(questioning, id);
			// The question must exist, and its matched type must not be 5.
			if (qn == null || QuestionType.matchType(qn.getType()) == 5) {
				return false;
			}
			return true;
		}
		// check if it is a valid referenced question
		else if (ref.getType() == 7
				|| ref.getType() == 20
				|| ref.getType() == 13
				|| ref.getType() == 24
				|| ref.getType() == 27) {
			int qid = Integer.parseInt(String.valueOf(ref.getReferncedObj()));
			Question qn = QuestioningXMLHelper.getQuestion(questioning, qid);
			if (qn != null) {
				// A matched type of 5 ends in false. Type 2 is valid only when the reference names
				// an answer. Any other type is valid.
				if (QuestionType.matchType(qn.getType()) == 5
						|| QuestionType.matchType(qn.getType()) == 2) {
					if (QuestionType.matchType(qn.getType()) == 2) {
						return ref.isAnswerReferenced();
					}
				} else {
					return true;
				}
			}
			return false;
		} else if (ref.getType() == 5
				|| ref.getType() == 9
				|| ref.getType() == 22) {
			// Global variable references are checked by name through the wrapper.
			return qningWrapper.isGlobalVarValid(String.valueOf(ref
					.getReferncedObj()));
		}
		// test if the answer is valid reference from a other question
		else if (ref.getType() == 8
				|| ref.getType() == 21
				|| ref.getType() == 42) {
			try {
				// A failed parse or cast in this block is caught and yields false.
				long ansid = Long.parseLong(String.valueOf(ref
						.getReferncedObj()));
				int qid = Integer
						.parseInt(((AnswerReference) ref).getRefQnId());
				Question qn = QuestioningXMLHelper
						.getQuestion(questioning, qid);
				if (qn == null) {
					return false;
				}
				// Questions of these matched types are rejected before any answer lookup.
				if (QuestionType.matchType(qn.getType()) == 5
						|| QuestionType.matchType(qn.getType()) == 8
						|| QuestionType.matchType(qn.getType()) == 4
						|| QuestionType.matchType(qn.getType()) == 3) {
					return false;
				}
				return checkAnswerExistence(qn, ansid);
			} catch (Exception e) {
				return false;
			}
		} else if (ref.getType() == 10
				|| ref.getType() == 23
				|| ref.getType() == 40
				|| ref.getType() == 3) {
			String refAcl = (String) ref.getReferncedObj();
			// The ".acl" suffix is removed from both sides, so "x.acl" matches a listed "x".
			// indexOf cuts at the first occurrence, so "a.acl.acl" becomes "a".
			if (refAcl.endsWith(".acl"))
				refAcl = refAcl.substring(0, refAcl.indexOf(".acl"));
			// extReferences must be non-null for the file-based types, because it is dereferenced
			// here.
			List<String> aclNames = extReferences.getACLNames();
			if (aclNames == null) {
				return false;
			} else {
				for (String aclName : aclNames) {
					if (aclName.endsWith(".acl"))
						aclName = aclName.substring(0,
								aclName.indexOf(".acl"));
					if (refAcl.equals(aclName))
						return true;
				}
				return false;
			}
		} else if (ref.getType() == 45) {
			String refCdl = (String) ref.getReferncedObj();
			// Compared in the same way as ACL names, but with the ".cdl" suffix.
			if (refCdl.endsWith(".cdl"))
				refCdl = refCdl.substring(0, refCdl.indexOf(".cdl"));
			List<String> cdlNames = extReferences.getCDLNames();
			if (cdlNames == null) {
				return false;
			} else {
				for (String cdlName : cdlNames) {
					if (cdlName.endsWith(".cdl"))
						cdlName = cdlName.substring(0,
								cdlName.indexOf(".cdl"));
					if (refCdl.equals(cdlName))
						return true;
				}
				return false;
			}
		} else if (ref.getType() == 12
				|| ref.getType() == 26) {
			String loopId = (String) ref.getReferncedObj();
			// Valid only when the id names an element of type 3 whose user object is one of the
			// loops enclosing the question.
			int iLoopId = Integer.parseInt(loopId);
			QuestionnaireElement loopElement = qningWrapper
					.getElementHashtable().get(iLoopId);
			if (loopElement != null
					&& loopElement.getType() == 3) {
				return parentLoopListOfNewElement.contains(loopElement
						.getUserObject());
			} else
				return false;

		} else if (ref.getType() == 14) {
			// only valid inside a loop
			return parentLoopListOfNewElement != null
					&& parentLoopListOfNewElement.size() > 0;
		} else if (ref.getType() == 43) {
			// Valid only when the id names an element of type 1 whose question type has answers.
			int id = Integer.parseInt(String.valueOf(ref.getReferncedObj()));
			QuestionnaireElement element = qningWrapper.getElementHashtable()
					.get(id);
			if (element.getType() == 1) {
				Question question = (Question) element.getUserObject();
				if (QuestionType.hasAnwers(question.getType()))
					return true;
			}
			return false;
		} else if (ref.getType() == 1
				|| ref.getType() == 2) {
			// Image names are compared without ".png". If no image matches, a name ending in
			// ".pdf" is looked up among the attachments instead.
			String refImage = (String) ref.getReferncedObj();
			if (refImage.endsWith(".png"))
				refImage = refImage.substring(0, refImage.indexOf(".png"));
			List<String> imagesNames = extReferences.getImageNames();
			if (imagesNames == null) {
				return false;
			} else {
				for (String imageName : imagesNames) {
					if (imageName.endsWith(".png"))
						imageName = imageName.substring(0,
								imageName.indexOf(".png"));
					if (refImage.equals(imageName))
						return true;
				}
				// kann auch auf eine attachment datei verwiesen werden
				if (refImage.endsWith(".pdf")) {
					// For example, "doc.pdf" becomes "doc" and is compared with attachment names
					// that also have ".pdf" stripped.
					refImage = refImage.substring(0, refImage.indexOf(".pdf"));
					List<String> attachmentNames = extReferences
							.getAttachmentFileNames();
					if (attachmentNames == null) {
						return false;
					} else {
						for (String attachmentName : attachmentNames) {
							if (attachmentName.endsWith(".pdf"))
								attachmentName = attachmentName.substring(0,
										attachmentName.indexOf(".pdf"));
							if (refImage.equals(attachmentName))
								return true;
						}

					}
				}
				return false;
			}
		} else {
			// other types are not needed for internal references
			// such as the textposition, etc.
			return true;
		}
	}

	/**
	 * Ids below 1000 are the question's own answers. Larger ids encode a question and an answer,
	 * for example 12005 means question 12 and answer 5. This decoding is used only when the
	 * question includes answers from other questions.
	 */
	private boolean checkAnswerExistence(Question actQuestion, long answerId) {
		Question qnToCheck = null;
		int answerIdToCheck;
		// it's an internal answer
		if (answerId < 1000) {
			qnToCheck = actQuestion;
			answerIdToCheck = (int) answerId;
		} else if (actQuestion.getAnswers() != null
				&& actQuestion.getAnswers().getIncludeanswers() != null) {
			// we need to get the foreign question now
			int qnId = (int) (answerId / 1000);
			qnToCheck = QuestioningXMLHelper.getQuestion(questioning, qnId);
			answerIdToCheck = (int) (answerId % 1000);
		} else {
			// An id of 1000 or more is invalid when the question does not include answers from
			// other questions.
			return false;
		}

		if (qnToCheck != null) {
			for (Answer answer : qnToCheck.getAnswers().getAnswer()) {
				if (answer.getId() == answerIdToCheck) {
					return true;
				}
			}
		}
		// Also reached when the decoded foreign question does not exist, or when none of its
		// answers has the decoded id.
		return false;
	}

}
