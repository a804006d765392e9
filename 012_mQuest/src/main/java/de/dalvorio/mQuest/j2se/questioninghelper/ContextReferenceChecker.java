package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.j2se.questioninghelper.reference.AnswerReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.LoopQuestReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningPurify;

import java.awt.Component;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Class for Questioning consistens checking: LoopQuest and ControlQuest get checked if they point to
 * the right elements. This consistent-check is also used in save and export-dialogs.
 *
 *
 */
public class ContextReferenceChecker 
{
	/** Logger Klasse */
    private final static Logger LOGGER = Logger.getLogger(ContextReferenceChecker.class);
    
	private final ICXResourceBundleEnum bundle;	
	// i18n bundle to check questEditor i18n bundle
	public final static String QUESTEDITOR_I18N = "questEditorI18N";
	// i18n bundle to get strings from QuestCore
	public final static String QUESTCORE_I18N = "QuestCoreI18N";	
	private final String bundleKeyCondition;
	private final String bundleKeyJump;
	private final String bundleKeyInclAnswer;
	private final Component parent;
	
	/**
	 * parent is used as the owner of the error dialogs. The three keys select the messages for
	 * condition, jump and included-answer errors.
	 */
	public ContextReferenceChecker(final ICXResourceBundleEnum bundle, final String bundleKeyCondition, 
			final String bundleKeyJump, final String bundleKeyInclAnswer, final Component parent) {
		this.bundle = bundle;
		this.bundleKeyCondition = bundleKeyCondition;
		this.bundleKeyJump = bundleKeyJump;
		this.bundleKeyInclAnswer = bundleKeyInclAnswer;
		this.parent = parent;
	}
		
	/**
	 * Checks all references - all LoopQuest, AnswerQuest and all 
	 * conditions of ControlQuests refences - for allowed destinations.
	 * It includes also a purification first which even reports wrong element references.
	 * @param qningWrapper				the wrapped questioning that should be checked
	 * @return true if all references point to allowed destinations, false otherwise.
	 */
	public boolean checkAllReferences(final QuestioningWrapper qningWrapper) {
		return checkAllReferences(qningWrapper, null, false);
	}
	
	/**
	 * Checks all references - all LoopQuest, AnswerQuest and all 
	 * conditions of ControlQuests refences - for allowed destinations. 
	 * The error descriptions are collected in the given list.
	 * It includes also a purification first which even reports wrong element references.
	 * @param qningWrapper				wrapped questioning that should be checked
	 * @param errors					list that collects the error descriptions
	 * @return true if all references point to allowed destinations, false otherwise.
	 */
	public boolean checkAllReferences(final QuestioningWrapper qningWrapper, final Vector<String> errors) {
		return checkAllReferences(qningWrapper, errors, true);
	}
	
	/**
	 * Checks all references - all LoopQuest, AnswerQuest and all 
	 * conditions of ControlQuests refences - for allowed destinations.
	 * If not deep, show the first error and instantly return false.
	 * If deep, collect all errors and return
	 * It includes also a purification first which even reports wrong element references.
	 * @param qningWrapper				the wrapped questioning that should be checked
	 * @param errors					list that collects the error descriptions (may be null)
	 * @param deep							true if we wand to get errors, else only get first error
	 * @return	true if all references point to allowed destinations, false otherwise.
	 */
	public boolean checkAllReferences(final QuestioningWrapper qningWrapper, final Vector<String> errors, final boolean deep) {
		
		// Collecting needs a list. With a null list the check always shows the first error and
		// stops, even when deep is true.
		boolean collectErrors = deep;
		if (errors == null) {
			collectErrors = false; 
		}
		
		/** ************* purify the questioning ***************** **/
		QuestioningPurify.purify(qningWrapper.getQuestioning(), false);
		/** **************** update context containers *************** **/
		QuestionnaireContextContainer qCC = new QuestionnaireContextContainer();
		// Contexts are updated and the element table rebuilt only after purifying, so the lookups
		// below see the purified questioning.
		qCC.updateAllContexts(qningWrapper);
		qningWrapper.updateElementHashtable();
		
		/** ************* get all elements of questioning *************** **/
		final Hashtable<Integer, QuestionnaireElement> allElements = qningWrapper.getElementHashtable();
		
		boolean allReferencesCorrect = true;
		final Hashtable<String, String> idmap = qningWrapper.getIdMap();
		List<QuestionWrapper> questWrappers = qningWrapper.getQuestWrappers();
		
		//add the base element as question that it can be treaten in the same loop
		questWrappers.add(new QuestionWrapper(qningWrapper));
		
		// The list now also holds the questioning itself, so its references are checked like those
		// of any question.
		for (final QuestionWrapper questionWrapper : questWrappers) {
			final QuestionnaireElement element = new QuestionnaireElement(questionWrapper.getQuestion()); 
			// Only elements of type 1 have their references checked. All other elements are
			// skipped.
			if (element.getType() == 1) {
				final Reference refs[] = questionWrapper.getReferences();
				for (final Reference ref : refs) {
					// Unparsable references give -1. That id is looked up like any other and may
					// yield a null refElement.
					int referencedId = getReferenceIdOutOfReference(ref);
					final QuestionnaireElement refElement = allElements.get(referencedId);
					switch (ref.getType()) {
					/** *** validating conditions *********************************** */
						case 4:
						case 6:
						case 7:
						case 11:
						case 20:
						case 24:
						case 41:
							// false selects the ordinary condition check. Case 43 below passes
							// true for the answer-note variant.
							if (!qCC.isConditionReferenceAllowed(element, refElement, false)) {
								String errorMessage = getErrorMessage(idmap, bundleKeyCondition, element, refElement, referencedId);
								if (showOrCollectRefErrors(errors, collectErrors, errorMessage)) {
									return false;
								}
								allReferencesCorrect = false;
							}
							break;
							
						case 12:
						case 26:
							// The referenced id must be one of the loops enclosing this element.
							// No parent loops means the reference is always an error.
							final List<Loop> parentLoops = qningWrapper.getParentLoops(element);
							boolean found = false;
							if (parentLoops != null) {
								for (final Loop actLoop: parentLoops) {
									if (actLoop.getId() == referencedId) {
										found = true;
									}
								}
							}	
							if (!found) {
								String errorMessage = getErrorMessage4LoopRef(idmap, element.getId());
								if (showOrCollectRefErrors(errors, collectErrors, errorMessage)) {
									return false;
								}								
								allReferencesCorrect = false;
							}
							break;
							
							/** *** validating loopquest.name *********************************** */
						case 13:
						case 27:
							boolean refIsLoopQuestion = false;
							// This guard keeps ids that are not in the table, including -1, from
							// reaching getType.
							if(allElements.containsKey(referencedId)) {
								refIsLoopQuestion = (allElements.get(referencedId).getType()==1);
							}
							if(refIsLoopQuestion) {
								// Reference types 13 and 27 are handled as LoopQuestReference
								// here.
								final LoopQuestReference lqRef = (LoopQuestReference) ref;
								
								final QuestionWrapper targetQuestWrapper = new QuestionWrapper(qningWrapper,qningWrapper.getQuestion(referencedId));
								int refLoopId = lqRef.getLoopId();
								// The referenced question must lie inside the loop named by the
								// reference. Otherwise the extra loop message is appended.
								if(!targetQuestWrapper.isInLoop(refLoopId)) {
									String errorMessage = getErrorMessage(idmap, bundleKeyCondition, element, refElement, referencedId);
									errorMessage += "\n"+CXResourceBundleEnumCore.questEditorI18N.getString("formula_val_question_not_in_loop",
										QuestioningXMLHelper.getExtern4InternId(idmap, referencedId)+"",
										refLoopId+"");
									if (showOrCollectRefErrors(errors, collectErrors, errorMessage)) {
										return false;
									}
									allReferencesCorrect = false;
								}
							} else {
								String errorMessage = getErrorMessage(idmap, bundleKeyCondition, element, refElement, referencedId);
								if (showOrCollectRefErrors(errors, collectErrors, errorMessage)) {
									return false;
								}
								allReferencesCorrect = false;
							}
							break;
							
							/** *** validating mvbranches *********************************** */
						case 25:
						case 46:
							if (!qCC.isJumpReferenceAllowed(element, refElement)) {
								String errorMessage = getErrorMessage(idmap, bundleKeyJump, element, refElement, referencedId);
								if (showOrCollectRefErrors(errors, collectErrors, errorMessage)) {
									return false;
								}
								allReferencesCorrect = false;
							}
							break;
							
							/** *** validating condition in at least on answernote of other question *********************************** */
						case 43:
							if (!qCC.isConditionReferenceAllowed(element, refElement, true)) {
								String errorMessage = getErrorMessage(idmap, bundleKeyInclAnswer, element, refElement, referencedId);
								if (showOrCollectRefErrors(errors, collectErrors, errorMessage)) {
									return false;
								}
								allReferencesCorrect = false;
							}
							break;
							
							/** *** validating end of chapter and csr after a conditionque *********************************** */
						case 47:
						case 48:
							// a jump to the end of the current chapter needs an element inside a chapter
							if (referencedId == -3) {
								// A parent of 0 is treated as having no chapter around the
								// element, which makes a jump to the end of the current chapter
								// invalid.
								if (element.getDirectParentWithOutLoops() == 0) {
									String errorMessage = getErrorMessage(idmap, bundleKeyJump, element, refElement, referencedId);
									if (showOrCollectRefErrors(errors, collectErrors, errorMessage)) {
										return false;
									}
									allReferencesCorrect = false;
								}
							}
							break;
							
						// Other reference types are not validated here.
						default:
					}
				}
			}
		}
		// In collecting mode this is false as soon as any error was found, even though checking
		// went on.
		return allReferencesCorrect;		
	}
	
	/**
	 * Indicates whether actual error should be added to the errors list (deep search)
	 * or should be shown immediately.
	 * @param errors			list that collects the error messages
	 * @param collectErrors		true if the error should be collected
	 * @param errorMessage		the error message
	 * @return		TRUE if an immediately break out is necessary, otherwise FALSE
	 */
	private boolean showOrCollectRefErrors(Vector<String> errors, boolean collectErrors, String errorMessage) {
		if (collectErrors) {
			// The same message is stored only once, even if several references produce it.
			if (!errors.contains(errorMessage)) {
				errors.add(errorMessage);
			}
 // Wizard soll weitersuchen
		} else {
			// showMessageDialog blocks until the user closes the dialog. Only then does the check
			// return false.
			show(errorMessage);
			return true;  // instantly return and show
		}	
		return false;
	}
	
	/**
	 * Transforms the referenced object out of the reference to an (int) reference id.
	 * @param ref				the reference which refercenceed object is to transform
	 * @return the referenceid (if the referenced obhject was not a number, a range, or a loopquest.name, the id id -1)
	 */
	private int getReferenceIdOutOfReference(Reference ref) {
		// -1 is returned whenever no numeric id can be read from the reference.
		int referencedId = -1;
		try {
			switch (ref.getType()) {
				// answer references carry the referenced question id
				case 8:
				case 21:
				case 42:
					// For answer references the id comes from getRefQnId. A non-numeric value
					// throws and leaves -1.
					referencedId = Integer.parseInt(((AnswerReference)ref).getRefQnId());
					break;
				default:
					// Integer objects are used as they are, and Strings are parsed. Any other
					// object type keeps -1.
					if (ref.getReferncedObj() instanceof Integer) {
						referencedId = (Integer)ref.getReferncedObj();
					} else if (ref.getReferncedObj() instanceof String) {
						referencedId = Integer.parseInt((String)ref.getReferncedObj());
					}
					break;
			}
		} catch (Exception e) {
			// no string or range or loopquest name (so error by checking is not our job, we do not test single xpaths)
		}
		return referencedId;
	}
	
	
	
	/**
	 * Returns an error message that informs about referenced elements are allowed or not.
	 * @param idmap						maps extern ids to intern question ids - for proper user notify
	 * @param bundleKey				I18N key - which error msg should be shown (never null)
	 * @param refOwner						element of all elements of the questioning, that references the other elements (may be null)
	 * @param refTarget					element that should be referenced by the referencing element
	 * @param referencedId				id of the element of the element that got referenced ... need because the referenced object may is not an Integer or an string, also the element may not exist
	 * @return the error message or null if none could be built
	 */
	private String getErrorMessage(final Hashtable<String, String> idmap, final String bundleKey, 
			final QuestionnaireElement refOwner, final QuestionnaireElement refTarget, final int referencedId) {
		String msg = null;
		if (bundleKey != null) {
			int refOwnerId = (refOwner == null)?-1:refOwner.getId();
			String refOwnerProseText = getRefProseString(idmap, refOwner, refOwnerId);
			String refTargetProseText = getRefProseString(idmap, refTarget, referencedId);
			// Non-negative ids get the given key. -3 gets the end-of-chapter message. Any other
			// negative id is logged and also gets the given key.
			if (referencedId >= 0) {
				msg = bundle.getString(bundleKey, refOwnerProseText, refTargetProseText);  
			} else if (referencedId == -3) {
				int extIdOfActualElem = QuestioningXMLHelper.getExtern4InternId(idmap, refOwnerId);
				msg = bundle.getString("error_moving_jump_to_endOfCurrentChapter", String.valueOf(extIdOfActualElem));
			} else {
				// diese Log-Meldung sollten wir uns merken, die wird also immer dann gemacht, wenn ein Code-Element nicht beachtet wird
				LOGGER.error("error building error message, referenceId (" + refTargetProseText + ") < 0. bundleKey: " + bundleKey + "  refOwner: " + refOwnerProseText);  
				msg = bundle.getString(bundleKey, refOwnerProseText, refTargetProseText);
			}			
		} else {
			LOGGER.error("BundleKey can not be null!");
		}
		
		return msg;
	}

	/**
	 * Gets the prose text (in umlgangssprache) from an element,that would be displayed to the user.
	 * If loops nested with an chapter the method works only with the chapter-prose (loops not yet accressable) 
	 * @param idmap			maps extern ids to intern question ids
	 * @param refOwner		the element to describe (may be null)
	 * @param referencedId	intern id of the element
	 * @return the prose text of the element
	 */
	private String getRefProseString(final Hashtable<String, String> idmap, final QuestionnaireElement refOwner, final int referencedId) {
		String refOwnerProseText;
		// An element without a user object gets the fixed "possible_qning_referencer" text instead
		// of a question description.
		if  ( (refOwner != null) && (refOwner.getUserObject() == null)) {
			// HEAD / user is not allowed to play around with that
			refOwnerProseText = ResourceBundle.getBundle(QUESTCORE_I18N).getString("possible_qning_referencer");                                                     
		} else {
			Question question = null;
			if (refOwner != null) {
				question = (Question)refOwner.getUserObject();
			}
			// The internal id is mapped to the external one, because that is the id shown to the
			// user.
			int extId = QuestioningXMLHelper.getExtern4InternId(idmap, referencedId);
			refOwnerProseText = QuestVarReferenceManager.getProseText4Question(String.valueOf(extId), question);
		}
		return refOwnerProseText;			
	}
	
	/** Get the ErrorMessage for an Reference with wrong LoopId
	 * @param idmap
	 * @param refOwner
	 * @return errorMessage*/
	private String getErrorMessage4LoopRef(Hashtable<String, String> idmap, int refOwner) {
		int extIdOfActualElem = QuestioningXMLHelper.getExtern4InternId(idmap, refOwner);
		String msg = CXResourceBundleEnumCore.QuestCoreI18N.getString("error_loop_ref", String.valueOf(extIdOfActualElem));    
		// The message names the external id of the element that holds the loop reference.
		return msg;
		
	}
	
	/**
	 * Shows an information to the user
	 * @param msg						message to show the user
	 */
	private void show(final String msg) {
		JOptionPane.showMessageDialog(parent, msg, 
				CXResourceBundleEnumCore.QuestCoreI18N.getString("error"),
				JOptionPane.ERROR_MESSAGE);
	}
}
