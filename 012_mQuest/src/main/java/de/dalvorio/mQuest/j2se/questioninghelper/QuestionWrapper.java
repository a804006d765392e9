/*
 * Adapts one questioning Question element to the IQuantumColumn view and answers queries about it:
 * export column settings, answers and answer codes, code lengths for column widths, texts in a
 * chosen language, and references to other elements. Answer-based queries combine the question's
 * own answers with those of the question named in its includeanswers element, with own answers
 * first. Texts are read in the wrapper's language, which the constructors set and setLanguage
 * checks against the questioning's available languages. References are gathered lazily from the
 * registered IReferenceCollector managers and cached, while removeReferences edits the wrapped
 * Question in place and reports each change as a message.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AnswerReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.LoopQuestReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ReferenceManagerRegistry;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IReferenceCollector;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextReferenceRemover;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.ACLReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.GlobalVarReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.LoopReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Coding;
import de.dalvorio.mQuest.jaxb.questioning.Codings;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Includeanswers;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.conversion.QuestioningRawChapterMaker;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.spss.util.FormatUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Wraps a question as IQuantumColumn. Important note: XML and logical column values are 1-based for beginColumn and columnnum !!!
 */
public class QuestionWrapper implements IQuantumColumn{

	/**
	 * Used both as the whole response length of type 11 questions and as the per-answer width in
	 * getDragNDropColumnLength.
	 */
	private static final int MAX_DND_FFA_COL_WIDTH = 5; //max SPSS col-with for DragndDrop-Questions in FFA

	/**
	 * Language for every I18N lookup; it is only assigned through setLanguage, so after a
	 * constructor returns it is one of the questioning's available languages.
	 */
	private String language;
	/**
	 * -1 means unset; any other value replaces the mapped extern id in getIdentString.
	 */
	private int externIdForLoop = -1;
	/**
	 * Stays null after the single-argument constructor; getAnswers(Question) and getProseText
	 * check for that case.
	 */
	private Question question;
	private QuestioningWrapper qningWrapper;
	/**
	 * Filled by updateQnRefs on the first getReferences call; no method here resets it, so it
	 * reflects the question as it was at that call.
	 */
	private List<Reference> references = null;

	/**
	 * Supplies the messages that removeReferences adds to its modified list.
	 */
	private static CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.questEditorI18N;

	private static final Logger LOGGER = Logger.getLogger(QuestionWrapper.class);
	/**
	 * Builds a wrapper without a question; setDefaultLanguage throws IllegalArgumentException if
	 * the questioning's default is not among its available languages.
	 */
	public QuestionWrapper(QuestioningWrapper qningWrapper){
		if(null == qningWrapper){
			throw new IllegalArgumentException();
		}
		this.qningWrapper = qningWrapper;
		setDefaultLanguage();
	}
	public QuestionWrapper(QuestioningWrapper qningWrapper, Question question, String language){
		// Both arguments are checked before any field is assigned; a null language falls back to
		// the questioning default, a non-null one must be available or setLanguage throws
		// IllegalArgumentException.
		if(null == question){
			throw new IllegalArgumentException();
		}
		if(null == qningWrapper){
			throw new IllegalArgumentException();
		}
		this.qningWrapper = qningWrapper;
		this.question = question;
		if(null == language) {
			setDefaultLanguage();
		}
		else{
			setLanguage(language);
		}
	}

	public QuestionWrapper(Questioning qning, Question question){
		// Builds a fresh QuestioningWrapper around the raw questioning and uses its default
		// language.
		this(new QuestioningWrapper(qning), question, null);
	}

	public QuestionWrapper(QuestioningWrapper qningWrapper, Question question){
		this(qningWrapper, question, null);
	}


	public int getBeginColumn(){
		// Like the other column getters below, returns the stored 1-based value or -1 when the
		// attribute is absent.
		if ( question.getBegincolumn() != null ) {
			return question.getBegincolumn().intValue();
		} else {
			return -1;
		}
	}


	public int getColumnNum(){
		if ( question.getColumnnum() != null ) {
			return question.getColumnnum().intValue();
		} else {
			return -1;
		}
	}

	public int getAuxColumn(){
		if ( question.getAuxcolumn() != null ) {
			return question.getAuxcolumn().intValue();
		} else {
			return -1;
		}
	}

	public int getAuxNum(){
		if ( question.getAuxnum() != null ) {
			return question.getAuxnum().intValue();
		} else {
			return -1;
		}
	}

	public String getIdentString(CXResourceBundleEnumCore resourceBundle){
		// Converts the enum to its bundle and delegates.
		return getIdentString(resourceBundle.getBundle());
	}

	public String getIdentString(CXResourceBundle resourceBundle){
		int externId;
		// A loop-specific id set through setExternIdForLoop wins over the id map lookup.
		if ( externIdForLoop != -1 ) {
			externId = externIdForLoop;
		} else {
			externId = QuestioningXMLHelper.getExtern4InternId(getIdMap(), getId());
		}
		Chapter subCardChapter = getSubCardChapter();
		// With a parent sub-card chapter the "question_in_loop" message gets the extern id and
		// that chapter's text in the current language; otherwise the "question" message gets the
		// id alone.
		if (subCardChapter != null) {
			String loopName = I18NXMLHelper.getStringOutofI18NText(subCardChapter.getI18Ntext(), getLanguage());
			return resourceBundle.getString("question_in_loop", new String[]{String.valueOf(externId), loopName});
		} else {
			return resourceBundle.getString("question", new String[]{String.valueOf(externId)});
		}
	}


	public String getIdentString() {
		// Uses the QuestCoreI18N bundle.
		return getIdentString(CXResourceBundleEnumCore.QuestCoreI18N);
	}

	protected Hashtable getIdMap(){
		return qningWrapper.getIdMap();
	}

	/**
	 *
	 * @param list List
	 * @return String
	 */
	protected String getExternI18NText(List list){
		String text = I18NXMLHelper.getStringOutofI18NText(list,language);
		// Unlike getI18NText, passes the language-specific text through
		// ExpressionHelper.replaceIdsInText with the questioning's question and answer id maps.
		return ExpressionHelper.replaceIdsInText(text,getIdMap(), qningWrapper.getAnswIdMap(), false, false);
	}

	protected String getI18NText(List list){
		return I18NXMLHelper.getStringOutofI18NText(list, language);
	}

	/**
	 *
	 * @return String
	 */
	protected String getDefaultLanguage(){
		return qningWrapper.getDefaultLanguage();
	}

	/**
	 *
	 * @return QuestioningWrapper
	 */
	public QuestioningWrapper getQuestioningWrapper(){
		return qningWrapper;
	}

	/**
	 * Collect all answers belonging to the question
	 * @return List
	 */
	public List<Answer> getAllAnswers(){
		// Copies into a new list, so adding the included answers never grows the list returned by
		// getAnswers.
		List<Answer> aList = new ArrayList<Answer>(getAnswers());
		// add answers from included source question, if exists
		aList.addAll(getIncludedAnswers());
		return aList;
	}

	protected List<Answer> getAnswers(Question q){
		// Returns an empty list when this wrapper has no question, when q is null, or when q has
		// no answers element.
		if(question == null || q == null) {
			return new LinkedList<Answer>();
		}
		Answers answers = q.getAnswers();
		if ( answers != null ) {
			return answers.getAnswer();
		} else {
			return new LinkedList<Answer>();
		}
	}

	/**
	 * this answers belonging to this question
	 *
	 * @return List
	 */
	public List<Answer> getAnswers(){
		return getAnswers(question);
	}

	/**
	 * Get question ID.
	 *
	 * @return such
	 */
	public int getId() {
		return question.getId();
	}


	/**
	 * Collect the included answers from the source question
	 * @return List
	 */
	public List<Answer> getIncludedAnswers(){
		Answers answers = question.getAnswers();
		if (answers != null) {
			Includeanswers inclAnswersRef = answers.getIncludeanswers();
			if (inclAnswersRef != null) {
				// The source question is found by the includeanswers quest id, and only its own
				// answers are taken, so includes are followed one level deep.
				return getAnswers(QuestioningXMLHelper.getQuestion(qningWrapper.getQuestioning(), inclAnswersRef.getQuest().intValue()));
			}
		}
		return new LinkedList<Answer>();
	}

	/**
	 * matched QuestionType
	 *
	 * @return int
	 */
	public int getQuestionType(){
		return QuestionType.matchType(question.getType());
	}

	/**
	 * matched ChoiceType
	 *
	 * @return int
	 */
	public int getChoiceType(){
		return ChoiceType.matchType(question.getChoicetype());
	}

	public String getVarname(){
		return question.getVarname();
	}

	public String getVarnameInDynamicContext(){
		// Prefixes the varname with the varname of the nearest dynamic parent chapter and an
		// underscore, for example chapter CH and question V1 give CH_V1; outside a dynamic chapter
		// the plain varname is returned.
		Chapter dynamicChapterParent = getParentChapterThatIsDynamic();
		if(dynamicChapterParent != null) {
			return dynamicChapterParent.getVarname() + "_" + getVarname();
		}
		else {
			return getVarname();
		}
	}

	/**
	 * get question text
	 *
	 * @return String
	 */
	public String getQuestionText(){
		// Uses the id-rewriting text path, so ids in the question text are replaced through the
		// questioning's maps.
		return (getExternI18NText(question.getText().getI18Ntext()));
	}

	public int getAnswersCount(){
		// Counts own answers only; getIncludedAnswersCount covers the rest.
		return (getAnswers(question).size());
	}

	public int getIncludedAnswersCount(){
		return getIncludedAnswers().size();
	}

	/**
	 * The question length
	 */
	public int getMaxResponseLength(){
		//return max-len of default/required fields
		int strlen = -1;

		// maxlength based on precision
		if (getQuestionType() == 3  || getQuestionType() == 4) {
			// For types 3 and 4 the base is the precision when positive; otherwise strlen stays
			// -1, the coding and missing-value steps are skipped, and -1 is returned.
			if (getMaxChars() > 0) {
				strlen = getMaxChars();
			}

		} else if (getQuestionType() == 1 || getQuestionType() == 7) {
			// maxlength based on answer codes
			List codeLst = new ArrayList<String>(getAnswerCodes());

			// For types 1 and 7 the base is the longest trimmed answer code, including the
			// position codes calculated for answers left empty.
			if (codeLst != null) {
				for (int i=0; i< codeLst.size(); i++) {
					String code = (codeLst.get(i) != null) ? codeLst.get(i).toString() : "" ;
					int len = code.trim().length(); // Q-n: trim ???
					if (len > strlen) {
						strlen = len;
					}
				}
			}

		} else if (getQuestionType() == 2) {
			// 1 char
			strlen = 1;
		} else if (getQuestionType() == 11) {
			// DragNDrop-question
			strlen = MAX_DND_FFA_COL_WIDTH;
		}


		// maxlength based on codings
		if (strlen > 0) {
			// Codings and the missing value only widen a base that is already positive. Example
			// for type 1: codes "1" and "12" give 2, a coding "100" raises it to 3 and a missing
			// value "9999" to 4; type 2 starts at 1 and type 11 at 5.
			List codeLst = getCodings();
			if (codeLst != null) {
				for (int i=0; i< codeLst.size(); i++) {
					String code = (codeLst.get(i) != null) ? codeLst.get(i).toString() : "" ;
					int len = code.trim().length(); // Q-n: trim ???
					if (len > strlen) {
						strlen = len;
					}
				}
			}
		}

		// maxlength based on missing value
		if (strlen > 0) {
			String mv = getMissingValue(); // missing values are 1 per question, not per language
			if (mv != null) {
				int len = mv.trim().length(); // Q-n: trim ???
				if (len > strlen) {
					strlen = len;
				}
			}
		}
		return strlen;
	}


	/**
	 * 0, if not set
	 *
	 * @return int
	 */
	public int getNumberOfEditResults(){
		if (question.getEditresults() != null) {
			return question.getEditresults().intValue();
		} else {
			return 0;
		}
	}

	public boolean hasAddChoice(){
		return (question.getAddchoiceallowed() != null && question.getAddchoiceallowed().booleanValue());
	}

	public boolean hasExportCoding(){
		// True only for a non-empty coding list name.
		return (question.getExportCodingList() != null && question.getExportCodingList().length() > 0);
	}

	public boolean hasExportColumns(){
		// Requires both column attributes, a begin column of at least 1 and a positive width,
		// matching the 1-based convention of the class.
		return (question.getBegincolumn() != null && (question.getBegincolumn().intValue() >= 1) && question.getColumnnum() != null && (question.getColumnnum().intValue() > 0));
	}

	/**
	 * AnswerText, specified by the input-index. AnswerTexte do not depends on
	 * decisions about omitting empty answer texts
	 *
	 * @param index int
	 * @return String
	 */
	public String getAnswerText(int index){
		List aList = getAnswerTexts();
		// The index is 0-based into getAnswerTexts; any index out of range, negative included,
		// returns null instead of throwing.
		return ((index >= 0) && (index < aList.size()) ?  (String) aList.get(index) : null);
	}

	/**
	 * Question with not answer (Text, InviStart, ..) can not have responses
	 *
	 * @return boolean
	 */
	public boolean canHaveResponse(){
		// Type 5 is the only type treated as having no response.
		if (QuestionType.matchType(question.getType()) == 5) {
			return false;
		}
		return true;
	}

	/**
	 * getAnswerTexts
	 *
	 * @return List
	 */
	public List getAnswerTexts() {
		ArrayList answerTexts = new ArrayList();
		// Texts follow the getAllAnswers order, own answers then included ones, each resolved in
		// the current language with ids rewritten; the list is empty for type 5.
		if (canHaveResponse()) {
			List answerList = getAllAnswers();
			if (null != answerList) {
				for (int j=0; j < answerList.size(); j++) {
					Answer answer = (Answer) answerList.get(j);
					answerTexts.add(getExternI18NText(answer.getI18Ntext()));
				}
			}
		}
		return answerTexts;
	}

	private boolean isNonIntegerValue(String value){
		// Null counts as an integer value here, so it is never collected; strings such as "A" or
		// "1.5" fail the Integer parse and count as non-integer.
		if (value != null) {
			try	{
				new Integer(value);
			}
			catch (Exception ex) {
				return true;
			}
		}
		return false;
	}

	public boolean hasStringAnswerCodes(){
		boolean rValue = false;
		// True as soon as one code fails Double parsing: "1.5" stays numeric, "A" makes the result
		// true, and an empty list gives false.
		List<String> aList = getAnswerCodes();
		if (aList.size() > 0) {
			for (int i=0; i<aList.size(); i++) {
				Object o = aList.get(i);
				if (o instanceof String) {
					try {
						new Double((String) o);
					}
					catch (Exception ex) {
						return true;
					}
				}
			}
		}
		return rValue;
	}

	/** Checks, if all codes can be parsed to int-values */
	public boolean hasOnlyIntAnswerCodes(){

		boolean rValue = true;
		// Stricter than hasStringAnswerCodes, since "1.5" already returns false; a question with
		// no codes at all gives true.
		List<String> answerCodes = getAnswerCodes();
		for (String answer : answerCodes) {
			try {
				Integer.parseInt(answer);
			} catch (NumberFormatException ex) {
				return false;
			}
		}

		return rValue;
	}

	/**
	 * The answercodes of the own and the included answers; codes left empty by the user are calculated.
	 */
	public List<String> getAnswerCodes(){
		// Own and included answers are numbered separately, so empty codes restart at 1 in the
		// included list: own codes "A" and empty plus one included empty code give ["A", "2",
		// "1"].
		List<String> result = getAnswerCodes(getAnswers(), null);
		result.addAll(getAnswerCodes(getIncludedAnswers(), null));
		return result;
	}


	public List<String> getAnswerCodes(List<Answer> answerList, Answer excludeAnswer){
		Vector<String> usedCodes = new Vector<String>();
		int index = 0;
		for (Answer answ : answerList) {
			// The position counter also advances for the excluded answer, so the others keep the
			// numbers they would have with it present: excluding the second of three empty-coded
			// answers yields ["1", "3"].
			index++;
			// Exclusion compares by identity, so only that exact Answer object is skipped.
			if (answ != excludeAnswer) {
				if (!StringUtil.isNullOrEmptyString(answ.getCode())) {
					usedCodes.add(answ.getCode());
				} else {
					// empty code: use the 1-based position
					usedCodes.add(String.valueOf(index));
				}
			}
		}
		return usedCodes;
	}


	/**
	 * limit for number of answers
	 *
	 * @return int
	 */
	public int getMaxchoice(){
		if ( question.getMaxchoice() != null ) {
			return question.getMaxchoice().intValue();
		} else {
			return -1;
		}
	}

	/**
	 * The question Precision
	 */
	public int getMaxChars(){
		if ( question.getPrecision() != null ) {
			return question.getPrecision().intValue();
		} else {
			return -1;
		}
	}

	/**
	 * The question scale
	 */
	public int getMaxDecimals(){
		if ( question.getScale() != null ) {
			return question.getScale().intValue();
		} else {
			return -1;
		}
	}

	/**
	 * The maximum length of all anscodes and missing-value
	 * @return int
	 */
	public int getStringCodeLength(){
		//return max-len of remaining codes
		int strlen = -1;
		// Computed only for type 1, and only when hasStringAnswerCodes finds a non-numeric code;
		// then answer codes, codings and the missing value all count, numeric ones included.
		// Example: codes "1" and "AB" with missing value "999" give 3, while all-numeric codes
		// give -1.
		if (getQuestionType() == 1) {

			List codeLst = new ArrayList<String>(getAnswerCodes());

			if (codeLst != null && hasStringAnswerCodes()) {
				List clist = getCodings();
				if ( clist != null ) {
					codeLst.addAll(clist);
				}
				String mv = getMissingValue(); // missing values are 1 per question, not per language
				if (mv != null) {
					codeLst.add(mv);
				}

				for (int i=0; i< codeLst.size(); i++) {
					String code = FormatUtils.convertToString(codeLst.get(i) );
					int len = code.trim().length(); // Q-n: trim ???
					if (len > strlen) {
						strlen = len;
					}
				}
			}
		}
		return strlen;
	}

	/**
	 * Calculates the maximum length of all codes, except of those, which are
	 * integer
	 */
	public int getNonIntegerStringCodeLength(){
		int strlen = -1;
		// Covers types 1 and 7 and measures only values that fail integer parsing. Example: codes
		// "1" and "AB", coding "100" and missing value "XYZ9" give 4, since "1" and "100" are
		// dropped; -1 when every value is an integer.
		if (getQuestionType() == 1 || getQuestionType() == 7) {
			List<String> codeList = new ArrayList<String>();
			for ( String answerCode : getAnswerCodes() ) {
				if ( isNonIntegerValue(answerCode) ) {
					codeList.add(answerCode);
				}
			}
			for ( String code : getCodings() ) {
				if ( isNonIntegerValue(code) ) {
					codeList.add(code);
				}
			}
			String mv = getMissingValue(); // missing values are 1 per question, not per language
			if (mv != null && isNonIntegerValue(mv)) {
				codeList.add(mv);
			}

			for ( String actCode : codeList ) {
				String code = FormatUtils.convertToString(actCode);
				int len = code.trim().length(); // Q-n: trim ???
				if (len > strlen) {
					strlen = len;
				}
			}
		}
		return strlen;
	}

	/**
	 * get missing value (only one per question, no more language dependend
	 * missingvalue realized)
	 *
	 * @return String
	 */
	public String getMissingValue(){
		return question.getAnswers().getMissingvalue();
	}

	/**
	 * get codings
	 *
	 * @return List
	 */
	public List<String> getCodings(){
		// Returns the code strings stored on this question, as opposed to getCodingsText, which
		// reads coding texts from the questioning.
		return question.getAnswers().getCodings();
	}

	/**
	 * getCodingsText
	 *
	 * @return List
	 */

	public List getCodingsText(){
		ArrayList aList = new ArrayList();
		// Takes every coding defined on the questioning, not just those of this question, in list
		// order, each in the current language.
		Codings codings = qningWrapper.getCodings();
		List codingList = codings.getCoding();
		if (codingList != null) {
			for (int i=0; i<codingList.size(); i++) {
				Coding code = (Coding) codingList.get(i);
				aList.add(getI18NText(code.getI18Ntext()));
			}
		}
		return aList;
	}

	/**
	 * getCodingsText
	 *
	 * @return List
	 */

	public List getCodingsText(List codingList){
		ArrayList aList = new ArrayList();
		Codings codings = qningWrapper.getCodings();
		List cList = codings.getCoding();
		// Each entry is read as an integer coding id and matched against the questioning's
		// codings; null, non-numeric or unmatched entries are skipped, so positions need not line
		// up. Example: ["2", "x", "7"] with codings 2 and 5 yields only the text of coding 2.
		if (codingList != null && cList != null) {
			for (int i=0; i<codingList.size(); i++) {
				Integer codevalue = null;
				try {
					if (codingList.get(i) != null) {
						codevalue = Integer.valueOf(codingList.get(i).toString());
					}
				}
				catch(Exception e) {};
				if (codevalue != null) {
					for (int j=0; j<cList.size(); j++) {
						Coding code = (Coding) cList.get(j);
						if (code.getId().intValue() == codevalue.intValue()) {
							aList.add(getI18NText(code.getI18Ntext()));
							// Stops at the first coding with that id.
							break;
						}
					}
				}
			}
		}
		return aList;
	}


	public boolean equals(Object obj){
		if(obj instanceof QuestionWrapper) {
			QuestionWrapper q = (QuestionWrapper) obj;
			return q.equals(question);
		}
		else {
			return obj == question;
		}
	}

	public List getAvailableLanguage(){
		return qningWrapper.getAvailableLanguage();
	}

	/**
	 *
	 * @return String
	 */
	protected String getLanguage(){
		return language;
	}

	public void setDefaultLanguage(){
		// Throws IllegalArgumentException when the questioning's default is not an available
		// language.
		setLanguage(getDefaultLanguage());
	}

	/**
	 *
	 * @param language String
	 */
	public void setLanguage(String language){
		// Validates against the questioning wrapper's list, so a null or unknown language is
		// rejected and the previous value stays.
		if (getAvailableLanguage().contains(language)) {
			this.language = language;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 *  Get ACL Name.
	 *
	 * @return acl name, null, if not set
	 */
	public String getReferencedACL(){
		return question.getAutoCompletionList();
	}

	public String getReferencedCDL(){
		return question.getExportCodingList();
	}

	/**
	 * Gets the name of the referenced image.
	 * @return name or null, if no ref
	 */
	public String getReferencedImage(){
		return question.getImage();
	}


	private void updateQnRefs(){
		// Rebuilds the list from scratch, concatenating what each registered collector finds in
		// registry order.
		references = new ArrayList<Reference>();
		for(IReferenceCollector refCollector : ReferenceManagerRegistry.getReferenceManagers(IReferenceCollector.class)) {
			references.addAll(refCollector.collectReferences(qningWrapper, this));
		}
	}

	/**
	 * Check if a specified answer is used in any ansref from this question.
	 *
	 * @param qnId the reference question's ID
	 * @param ansId the reference answer's ID
	 * @return true if such a reference is found
	 */
	public boolean isAnswerReferenced(final int qnId, final long ansId){
		ReferenceVerifyer verifyer = new ReferenceVerifyer() {
			boolean verify(Reference ref)
			{
				// Only these four types count, and only as AnswerReference instances; either a
				// direct question and answer pair or an encoded included-answer id is a hit.
				if ((ref.getType() == 21 || ref.getType() == 8 || ref.getType() == 43 || ref
						.getType() == 42)
						&& ref instanceof AnswerReference) {
					int qid = Integer.parseInt(((AnswerReference)ref).getRefQnId());
					long aid = Long.parseLong(String.valueOf(((AnswerReference)ref).getReferncedObj()));
					if (qid == qnId && aid == ansId) {
						return true;
					}

					// handle included answer reference: aid = 1000*qid + ansId
					if (aid > 1000) {
						// Example: an answer id of 5003 decodes to question 5 and answer 3, so
						// isAnswerReferenced(5, 3) is true; ids up to 1000 are not decoded.
						int includedAnswId = (int)(aid%1000);
						int includedQuestId = (int)(aid/1000);
						if ((qnId == includedQuestId) && (ansId == includedAnswId)) {
							return true;
						}
					}

					return false;
				}
				return false;
			}
		};
		// Triggers the lazy reference build on first use.
		return verifyer.browseAndVerifyAllReferences();
	}


	/**
	 * Gets all references from this question.
	 *
	 * @return list of references
	 */
	public Reference[] getReferences(){
		if (references == null) {
			updateQnRefs();
		}
		// A new array on each call, so callers can change it without touching the cached list.
		Reference[] refs = new Reference[references.size()];
		references.toArray(refs);
		return refs;
	}

	/**
	 * Remove the given references from this question.
	 *
	 * @param refs references to be removed.
	 * @param modified a list, to which a message is added for each change.
	 */
	public void removeReferences(final Reference[] refs, final List<String> modified){
		// Null means nothing to remove; an empty array changes nothing either.
		if (refs == null) {
			return;
		}

		//update question texts in question object
		for (int i = 0; i < refs.length; i++) {

			// Final copy of the index so the anonymous changers below can read refs[ii].
			final int ii = i;
			//Question I18n texts
			AbstractI18nTextChanger refChecker = new AbstractI18nTextChanger() {
				@Override
				protected String changeText(String text, String lang)
				{
					String resultText = text;
					if (null != resultText) {
						for(ITextReferenceRemover referenceManager : ReferenceManagerRegistry.getReferenceManagers(ITextReferenceRemover.class)) {
							resultText = referenceManager.removeTextReference(refs[ii], resultText, modified, qningWrapper, question);
						}
					}
					return resultText;
				}
			};
			refChecker.checkAllTexts(question);

			// The type-specific removals below run only when the reference belongs to this
			// question.
			if (refs[i].getOwnQnId() == question.getId()) {

				if (refs[i].getType() == 6) {

					refChecker = new AbstractI18nTextChanger() {
						@Override
						protected String changeText(String text, String lang)
						{
							String newText = text;

							if (!StringUtil.isNullOrEmptyString(text)) {
								// Empties $T{...} placeholders naming the referenced object, with
								// or without a Q prefix; a message is added only when the text
								// really changed.
								newText = text.replaceAll("\\$T\\{(Q)?" + refs[ii].getReferncedObj() + "\\}", "\\$T{}");
								if (!newText.equals(text)) {
									modified.add(bundle.getString("PASTE_REM_LINKEDANSW", getProseText()));
								}
							}
							return newText;
						}
					};
					refChecker.checkAllTexts(question);

				} else if (refs[i].getType() == 7 || refs[i].getType() == 11 || refs[i].getType() == 8
						|| refs[i].getType() == 9 || refs[i].getType() == 12 || refs[i].getType() == 10
						|| refs[i].getType() == 13) {
					// text check for formula
					refChecker = new AbstractI18nTextChanger() {
						@Override
						protected String changeText(String text, String lang)
						{
							// Empties the first $F{...} whose formula uses the reference, then the
							// first $P{(...)->name(args)...} whose leading expression or argument
							// list uses it; isReferenceUsedInFormula decides for which of these
							// types a match is possible.
							if (null != text) {
								// check for formulas
								Pattern p = Pattern.compile("\\$F\\{([^\\{\\}]+)\\}");
								Matcher m = p.matcher(text);
								StringBuffer sb = new StringBuffer();
								while (m.find()) {
									String formula = m.group(1);
									if (isReferenceUsedInFormula(refs[ii], formula)) {
										// The break means only the first matching formula per text
										// is emptied in one call; appendTail then copies the rest
										// of the text unchanged.
										m.appendReplacement(sb, "\\$F{}");
										modified.add(bundle.getString("PASTE_REM_FORMULA_IN_QNTEXT", getProseText()));
										break;
									}
								}
								m.appendTail(sb);

								// check for dynamic print script
								Pattern p2 = Pattern.compile("\\$P\\{\\(([^\\{\\}]*)\\)->(([^\\{\\}\\(\\)]*)(\\(([^\\)]*)\\))?([^\\{\\}]*))\\}");
								// The print-script pass runs on the output of the formula pass,
								// not on the original text.
								Matcher m2 = p2.matcher(sb);
								StringBuffer sb2 = new StringBuffer();
								while (m2.find()) {
									// Group 1 is the expression in the leading parentheses and
									// group 5 the argument list of the called name.
									String formula1 = m2.group(1);
									String formula2 = m2.group(5);
									if (isReferenceUsedInFormula(refs[ii], formula1) || isReferenceUsedInFormula(refs[ii], formula2)) {
										m2.appendReplacement(sb2, "\\$P{}");
										modified.add(bundle.getString("PASTE_REM_FORMULA_IN_PRINT_INSTRUCTION", getProseText()));
										break;
									}
								}
								m2.appendTail(sb2);
								return sb2.toString();
							} else {
								return text;
							}
						}
					};
					refChecker.checkAllTexts(question);

				} else if (refs[i].getType() == 42 || refs[i].getType() == 46 || refs[i].getType() == 47
						|| refs[i].getType() == 41) {

					// delete precondition
					question.setPrecondition(null);
					// The whole precondition is dropped, not only the part that used the
					// reference.
					modified.add(bundle.getString("PASTE_REM_FORMULA_IN_FILTER", getProseText()));

				} else if (refs[i].getType() == 20 || refs[i].getType() == 25 || refs[i].getType() == 48
						|| refs[i].getType() == 24 || refs[i].getType() == 22 || refs[i].getType() == 21
						|| refs[i].getType() == 26 || refs[i].getType() == 23 || refs[i].getType() == 27) {

					// delete condition block

					if (question.getConditions() != null && question.getConditions().getCondition() != null) {
						// Removes each postcondition whose formula uses the reference; type 25
						// also removes conditions whose goto names the referenced object, and type
						// 48 removes every condition.
						List<Condition> conditionList = question.getConditions().getCondition();

						for (int k = 0; k < conditionList.size(); k++) {

							Condition con = conditionList.get(k);
							String formula = con.getFormula();
							boolean conditionInvalid = false;

							if (isReferenceUsedInFormula(refs[ii], formula)) {
								// check all formulas
								conditionInvalid = true;
							} else if (refs[ii].getType() == 25 && con.getGoto().equals(String.valueOf(refs[ii].getReferncedObj()))) {
								// check goto references
								conditionInvalid = true;
							} else if (refs[ii].getType() == 48) {
								conditionInvalid = true;
							}
							if (conditionInvalid) {
								// delete
								conditionList.remove(k);
								// Steps back after a removal so the element that moved into slot k
								// is checked too.
								k--;
								modified.add(bundle.getString("PASTE_REM_FORMULA_IN_POSTCONDITON", getProseText()));
							}
						}

					} else {
						LOGGER.error("Condtionref, but no condition");
					}
				} else if (refs[i].getType() == 4 || refs[i].getType() == 3) {

					// text check for ansref and resref
					refChecker = new AbstractI18nTextChanger() {
						@Override
						protected String changeText(String text, String lang)
						{
							if (null != text) {
								// for Ansref
								String aclRegExWithoutLoops = "\\$A\\{(((G_([a-zA-Z0-9]+))|((((?<!MCO)L(\\d+)Q)|Q)?(\\d+))),([a-zA-Z0-9]+(\\.macl)?))\\}"
										.replace("(((?<!MCO)L(\\d+)Q)|Q)?", "(((Q)))?");
								// The replace swaps the loop-prefix alternative for "(((Q)))?", so
								// loop-prefixed forms such as L2Q5 no longer match while three
								// groups remain there, keeping group 9 as the question id; G_
								// forms leave group 9 null and are skipped.
								Pattern p = Pattern.compile(aclRegExWithoutLoops);
								Matcher m = p.matcher(text);
								int qnId;
								StringBuffer sb = new StringBuffer();
								while (m.find()) {
									String qnIDString = m.group(9);

									if (qnIDString != null) {
										qnId = Integer.parseInt(qnIDString);
									} else {
										continue;
									}
									// Only type 4 replaces matches, so for type 3 the text is
									// copied back unchanged; unlike the formula pass, every
									// matching occurrence is emptied and each adds a message.
									if (refs[ii].getType() == 4) {
										int refQnId = Integer.parseInt(String.valueOf(refs[ii].getReferncedObj()));
										if (refQnId == qnId) {
											m.appendReplacement(sb, "\\$A{}");
											modified.add(bundle.getString("PASTE_REM_ACL_TEXTREF", getProseText()));
										}
									}

								}
								m.appendTail(sb);

								// for resref
								p = Pattern.compile("\\$X\\{((\\d+),(((?<!MCO)L(\\d+)Q)|Q)?(\\d+),([a-zA-Z0-9]+(\\.macl)?))\\}"
										.replace("(((?<!MCO)L(\\d+)Q)|Q)?", "(((Q)))?"));
								// Same treatment for $X{...}, where after the replace group 6
								// holds the question id.
								m = p.matcher(sb.toString());
								sb = new StringBuffer();
								while (m.find()) {
									qnId = Integer.parseInt(m.group(6));
									if (refs[ii].getType() == 4) {
										int refQnId = Integer.parseInt(String.valueOf(refs[ii].getReferncedObj()));
										if (refQnId == qnId) {
											m.appendReplacement(sb, "\\$X{}");
											modified.add(bundle.getString("PASTE_REM_ACL_TEXTREF", getProseText()));
										}
									}
								}
								m.appendTail(sb);
								return sb.toString();
							} else {
								return text;
							}
						}
					};
					refChecker.checkAllTexts(question);

				} else if (refs[i].getType() == 5) {
					refChecker = new AbstractI18nTextChanger() {
						@Override
						protected String changeText(String text, String lang)
						{
							if (null != text) {
								// for global var
								Pattern p = Pattern.compile("\\$G\\{([a-zA-Z0-9]+)\\}");
								Matcher m = p.matcher(text);

								StringBuffer sb = new StringBuffer();
								while (m.find()) {
									String gvName = m.group(1);
									if (gvName.equals(String.valueOf(refs[ii].getReferncedObj()))) {
										m.appendReplacement(sb, "\\$G{}");
										modified.add(bundle.getString("PASTE_REM_GV_TEXTREF", getProseText()));
										break;
									}
								}
								m.appendTail(sb);

								// for global var in ACL-Reference
								p = Pattern.compile("\\$A\\{(((G_([a-zA-Z0-9]+))|((((?<!MCO)L(\\d+)Q)|Q)?(\\d+))),([a-zA-Z0-9]+(\\.macl)?))\\}");
								m = p.matcher(sb.toString());
								sb = new StringBuffer();

								while (m.find()) {
									// Group 4 is null for question-id forms such as Q5, which the
									// null check skips.
									String gvName = m.group(4);
									if (gvName != null && gvName.equals(String.valueOf(refs[ii].getReferncedObj()))) {
										m.appendReplacement(sb, "\\$A{}");
										modified.add(bundle.getString("PASTE_REM_GV_TEXTREF", getProseText()));
										break;
									}
								}
								m.appendTail(sb);
								return sb.toString();
							} else {
								return text;
							}
						}
					};
					refChecker.checkAllTexts(question);

				} else if (refs[i].getType() == 40)  {
					// Types 40, 43, 1, 2 and 45 each clear one attribute and report it only if it
					// was set.
					if (question.getAutoCompletionList() != null) {
						question.setAutoCompletionList(null);
						modified.add(bundle.getString("PASTE_REM_ACL", getProseText()));
					}

				} else if (refs[i].getType() == 43) {
					if (question.getAnswers() != null && question.getAnswers().getIncludeanswers() != null) {
						question.getAnswers().setIncludeanswers(null);
						modified.add(bundle.getString("PASTE_REM_INCLUDED_ANSWER", getProseText()));
					}

				} else if (refs[i].getType() == 1) {
					if (question.getImage() != null) {
						question.setImage(null);

						// When the image goes, a choice type that matches 6 is switched to the
						// value ChoiceType.matchType(4) yields.
						if (6 == ChoiceType.matchType(question.getChoicetype())) {
							question.setChoicetype(ChoiceType.matchType(4));
						}

						modified.add(bundle.getString("PASTE_REM_IMAGE", getProseText()));
					}
				} else if (refs[i].getType() == 2) {
					if (question.getHelp() != null && question.getHelp().getHelpImage() != null) {
						question.getHelp().setHelpImage(null);
						modified.add(bundle.getString("PASTE_REM_HELP_IMAGE", getProseText()));
					}
				} else if (refs[i].getType() == 45) {
					if (question.getExportCodingList() != null) {
						question.setExportCodingList(null);
						modified.add(bundle.getString("PASTE_REM_CDL", getProseText()));
					}
				}
			}
		}
	}

	/**
	 * Check if the given reference is used in the formula expression.
	 *
	 * @param ref the reference to be considered
	 * @param formula the formula expression to be checked
	 */
	private boolean isReferenceUsedInFormula(Reference ref, String formula)
	{
		// Each branch pairs two reference types with one manager check; an unlisted type, or an
		// answer or loop type whose object is not the expected subclass, gives false.
		if ((ref.getType() == 7 || ref.getType() == 20) && QuestVarReferenceManager.hasFormulaReference2Question(Integer.parseInt(String.valueOf(ref.getReferncedObj())), formula, false)) {
			return true;
		} else if ((ref.getType() == 11 || ref.getType() == 24) && ACLReferenceManager.hasFormulaACLReference2Question(Integer.parseInt(String.valueOf(ref.getReferncedObj())), formula, false)) {
			return true;
		} else if ((ref.getType() == 8 || ref.getType() == 21) && ref instanceof AnswerReference) {
			// Answer references carry the question id as a string and the answer id as the
			// referenced object.
			int qnId = Integer.parseInt(((AnswerReference) ref).getRefQnId());
			long ansId = Long.parseLong(String.valueOf(((AnswerReference) ref).getReferncedObj()));
			if (QuestVarReferenceManager.hasFormulaReference2QuestionAndAnswer(ansId, formula, qnId, false)) {
				return true;
			}
		} else if ((ref.getType() == 13 || ref.getType() == 27) && ref instanceof LoopQuestReference) {
			LoopQuestReference loopQuestRef = (LoopQuestReference) ref;
			int qnId = Integer.parseInt(String.valueOf(loopQuestRef.getReferncedObj()));
			int loopId = loopQuestRef.getLoopId();
			if (QuestVarReferenceManager.hasFormulaReference2QuestionAndLoop(loopId, formula, qnId, loopQuestRef.isAnswerReferenced())) {
				return true;
			}
		} else if (ref.getType() == 9 || ref.getType() == 22) {
			// Global variable names are checked both in plain formula use and inside ACL
			// references.
			String gvName = (String) ref.getReferncedObj();
			if (GlobalVarReferenceManager.hasFormulaReference2GV(gvName, formula)) {
				return true;
			} else if (ACLReferenceManager.hasFormulaReference2GV(gvName, formula)) {
				return true;
			}
		} else if ((ref.getType() == 10 || ref.getType() == 23) && ACLReferenceManager.hasFormulaReference2ACL((String) ref.getReferncedObj(), formula)) {
			return true;
		} else if ((ref.getType() == 12 || ref.getType() == 26) && LoopReferenceManager.hasFormulaReference2Loop(Integer.parseInt((String) ref.getReferncedObj()), formula))
		{
			return true;
		}
		return false;
	}

	/**
	 * Non-static inner class, so browseAndVerifyAllReferences reads this wrapper's cached
	 * references through getReferences.
	 */
	abstract class ReferenceVerifyer{
		/**
		 * Examine each elemet of the reference list provided by the outer
		 * class
		 *
		 * @param ref the reference to be considered
		 * @return true if this reference is of the type this checkere is
		 *         looking for
		 */
		abstract boolean verify(Reference ref);

		/**
		 * Collect all references and call verify for each of them until a
		 * positive result is returned.
		 *
		 * @return true, if verify was satisfied by any of the references.
		 */
		private boolean browseAndVerifyAllReferences(){
			// Stops at the first reference that verify accepts and gives false when there are
			// none.
			Reference[] refs = getReferences();
			for (int i = 0; i < refs.length; i++) {
				if (verify(refs[i])) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Je nach Fragetyp. Auch berücksichtigen, dass MO keine Codings haben.
	 * */
	public int getMinColLength(){
		int minLength = 0;
		// Types 3 and 4 use a positive precision directly; type 8 reserves editresults times the
		// precision, or times 255 without one, so 3 edit results and no precision give 765; type 5
		// keeps 0.
		if ((getQuestionType() == 3 || getQuestionType() == 4) && getMaxChars() > 0) {
			minLength = getMaxChars();
		} else if (getQuestionType() == 8) {
			if (getMaxChars() > 0) {
				minLength = question.getEditresults().intValue() * getMaxChars();
			} else {
				minLength = question.getEditresults().intValue() * 255;
			}
		} else if (getQuestionType() != 5) {
//			 return max-len of remaining fields
			minLength = getMaxResponseLength();
			// Eine MO als normale SC betrachten
			if (getQuestionType() == 2) {
				// Type 2 takes one response width per answer, own and included, so 6 answers of
				// width 1 give 6.
				int numAnswers = getAllAnswers().size();

				// mutliplied with number of answers
				minLength *= numAnswers;
			} else if (getQuestionType() == 7) {
				// Type 7 multiplies by the choice limit when one is set, so limit 3 and longest
				// code 2 give 6; without a limit a single response width remains.
				if (getMaxchoice() > 0) {
					minLength *= getMaxchoice();
				}
			} else if (getQuestionType() == 10) {
				// Types 10 and 11 discard the response length; type 10 takes the precision as is,
				// which may be -1.
				minLength = getMaxChars();
			} else if (getQuestionType() == 11) {
				minLength = getDragNDropColumnLength();
			}
		}
		return minLength;
	}

	private int getDragNDropColumnLength(){
		int columnLength = 0;
		int numberOfAnswers = getAllAnswers().size();
		// Per answer, 5 columns for choice type 31 and 10 for choice type 32, so 4 answers give 20
		// or 40; any other choice type gives 0.
		if (getChoiceType() == 31) {
			columnLength = numberOfAnswers * MAX_DND_FFA_COL_WIDTH;
		} else if (getChoiceType() == 32) {
			columnLength = numberOfAnswers * MAX_DND_FFA_COL_WIDTH * 2;
		}
		return columnLength;
	}

	/**
	 * Returns the quantum card id of the question's chapter, -1 if there is no chapter
	 *
	 * @return int
	 */
	public int getCardId(){
		// Returns -1 when the chapter id resolves to no chapter.
		if (getChapter() != null) {
			return new ChapterWrapper(qningWrapper, getChapter()).getQuantumCardId();
		} else {
			return -1;
		}
	}

	public Chapter getChapter(){
		// Resolved by the question's chapter id; the chapter methods below wrap the result in a
		// new ChapterWrapper on each call.
		return qningWrapper.getChapter(question.getChapterid().intValue());
	}

	public Question getQuestion() {
		return question;
	}

	public void deleteQuantumMapping(){
		// Clears all four column attributes, after which hasExportColumns is false and the column
		// getters return -1.
		question.setBegincolumn(null);
		question.setColumnnum(null);
		question.setAuxcolumn(null);
		question.setAuxnum(null);
	}

	public String getName(){
		return question.getVarname();
	}

	public int getSubCard(){
		return new ChapterWrapper(qningWrapper, getChapter()).getSubCard();
	}


	public Chapter getSubCardChapter(){
		return new ChapterWrapper(qningWrapper, getChapter()).getParentSubCardChapter();
	}


	public Chapter getParentChapterThatHasLoops(){
		return new ChapterWrapper(qningWrapper, getChapter()).getParentChapterThatHasLoops();
	}


	public Chapter getParentChapterThatIsDynamic(){
		return new ChapterWrapper(qningWrapper, getChapter()).getParentChapterThatIsDynamic();
	}


	/**
	 * Loop specific external id, for questions that are in a loop; -1 if not set.
	 */
	public int getExternIdForLoop(){
		return externIdForLoop;
	}

	public void setExternIdForLoop(int externIdForLoop){
		this.externIdForLoop = externIdForLoop;
	}

	/**
	 * Returns the first column that is not occupied (in the first represented loop pass)
	 * -1 if the question has no column mapping.
	 */
	public int getFirstUnusedColumn(){
		// Without a complete column mapping the result is -1; outside loops it is begin plus
		// width, so 10 and 4 give 14.
		if (!hasExportColumns()) {
			return -1;
		}

		Chapter parentChapterThatHasLoops = getParentChapterThatHasLoops();
		// not in loop
		if (parentChapterThatHasLoops == null) {
			return getBeginColumn() + getColumnNum();
		}
		// Counts the loops of the nearest chapter that has loops; every loop after the first
		// shifts the question by its column offset.
		int loopCount = parentChapterThatHasLoops.getLoops().getLoop().size();

		// column offsets of all questions
		QuestioningRawChapterMaker qrwcMaker = new QuestioningRawChapterMaker();
		// The offset map for the whole questioning is rebuilt on every call.
		Hashtable<Integer, Integer> columnOffsets = qrwcMaker.buildQuestionColumnOffsetMap(qningWrapper);

		// offset for this question
		int colOffset = columnOffsets.get(question.getId()).intValue();

		// Example: begin 10, width 4, offset 20 and 3 loops give 10 + 4 + 20 * 2 = 54.
		return getBeginColumn() + getColumnNum() + colOffset * (loopCount - 1);
	}

	public int getExternId(){
		// Always maps through the id map and ignores externIdForLoop, unlike getIdentString.
		int externId = QuestioningXMLHelper.getExtern4InternId(getIdMap(), getId());
		return externId;
	}

	/**
	 * The default limit value Usually the number of answers
	 *
	 * @return int
	 */
	public int getMaxChoiceCount(){

		int maxChoiceCount;
		// Fixed limits come first: 3600 for media types, 1000 for type 3 and 50 for type 10; all
		// other types allow as many choices as there are own and included answers.
		if (QuestionType.isTypeMedia(QuestionType.matchType(question.getType()))) {
			maxChoiceCount = 3600;
		} else if (3 == QuestionType.matchType(question.getType())) {
			maxChoiceCount = 1000;
		} else if (10 == QuestionType.matchType(question.getType())) {
			maxChoiceCount = 50;
		} else {
			maxChoiceCount = getAllAnswers().size();
		}
		return maxChoiceCount;
	}

	public boolean isInLoop(int loopId){
		Chapter chapterWithLoops = getParentChapterThatHasLoops();
		boolean referencedLoopFound = false;
		if (chapterWithLoops != null) {
			// Only the nearest chapter that has loops is searched; loops of chapters further up
			// are not consulted here.
			for(Object aLoopWrapper : chapterWithLoops.getLoops().getLoop()){
				Loop loop = (Loop)aLoopWrapper;
				if (loopId == (loop.getId())) {
					referencedLoopFound = true;
					break;
				}
			}
		}
		return referencedLoopFound;
	}


	public boolean isInLoop(){
		Chapter chapterWithLoops = getParentChapterThatHasLoops();
		if (chapterWithLoops != null) {
			return true;
		}
		return false;
	}

	public boolean isInDynamicChapter(){
		Chapter dynamicChapter = getParentChapterThatIsDynamic();
		if (dynamicChapter != null) {
			return true;
		} else {
			return false;
		}
	}

	public Chapter getChapterOverviewChapterOrNull(){
		return new ChapterWrapper(qningWrapper, getChapter()).getChapterOverviewChapterOrNull();
	}


	public String getProseText()
	{
		String proseText;
		// Falls back to a generic bundle text when the wrapper was built without a question.
		if (question != null) {
			proseText = QuestVarReferenceManager.getProseText4Question(String.valueOf(getExternId()), question);
		} else {
			proseText = CXResourceBundleEnumCore.QuestCoreI18N.getString("possible_qning_referencer");
		}
		return proseText;
	}

	public QuestionWrapper getIncludedAnswersQuestionWrapper()
	{
		// Finds the source question in the questioning wrapper's element table rather than through
		// QuestioningXMLHelper as getIncludedAnswers does; the new wrapper uses the default
		// language, not this wrapper's, and null is returned without includeanswers.
		if (getQuestion().getAnswers() != null && getQuestion().getAnswers().getIncludeanswers() != null) {
			Integer quest = getQuestion().getAnswers().getIncludeanswers().getQuest();
			Question inclQn = (Question) qningWrapper.getElementHashtable().get(quest).getUserObject();
			return new QuestionWrapper(qningWrapper, inclQn);
		}
		return null;
	}
	
	public String getElementProperties(){
		return this.question.getElementproperties();
	}
}
