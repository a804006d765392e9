package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.jaxb.questioning.AddData;
import de.dalvorio.mQuest.jaxb.questioning.AddDataColumns;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Chapters;
import de.dalvorio.mQuest.jaxb.questioning.Codings;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Loops;
import de.dalvorio.mQuest.jaxb.questioning.Properties;
import de.dalvorio.mQuest.jaxb.questioning.Property;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCard;
import de.dalvorio.mQuest.jaxb.questioning.QuantumCards;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Quota;
import de.dalvorio.mQuest.jaxb.questioning.Quotas;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.jaxb.questioning.Textproperties;
import de.dalvorio.mQuest.jaxb.questioning.Textproperty;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/* -----------------------------------------------------------------------------
 *
 * The QuestioningWrapper supports the external database of a existing questioning
 * with some methods to simplify the access to single fields of an questioning
 *
 * -----------------------------------------------------------------------------
 */
public class QuestioningWrapper {

  private static final Logger LOGGER              = Logger
                                                      .getLogger(QuestioningWrapper.class);

  /**
   * The Questioning Object which should be wrapped with this object
   */
  private Questioning         questioning         = null;

  /**
   * Lazy cache. It stays null until getAnswIdMap() and is rebuilt only by updateAnswIdMap().
   */
  private Hashtable<String, Hashtable<String, String>> answIdMap
                                                  = null;

  /**
   * Lazy cache of getIdMap(): intern question id to sequential extern id, both as strings.
   */
  private Hashtable<String, String> idMap         = null;

  /**
   * Lazy cache filled from getQuestWrappersWithExternId(), with subcard-aware extern ids. There is
   * no update method, so it is built once per wrapper.
   */
  private Hashtable<String, String> idMapInternToExternWithoutLoops = null;

  /**
   * Lazy id-to-element table. It holds questions, chapters and loops under one id space.
   */
  private Hashtable<Integer, QuestionnaireElement> elementHashtable = null;

  /**
   * Creates a new Questioning Wrapper for the given questioning
   *
   * @param qning The questioning which should be wrapped
   */
  public QuestioningWrapper(Questioning qning) {
    // A null questioning is rejected at once, so every method can rely on it.
    if(qning == null) {
      throw new IllegalStateException("Qning cannot be null!");
    }
    questioning = qning;
  }

  /*
   *  ---------------------------------------------------------------------------
   *  The following methods returns some elemental assigned parts of the given
   *  Questionnaire
   *  ---------------------------------------------------------------------------
   */

  /**
   * Returns the next Question. If elementId is set, the next Question
   * after this element is returned. If elementId is null, the first
   * Question in this Questioning will be returned.
   * If there is no further Question, <code>null</code> will be
   * returned.
   *
   * @param elementId An id of an Chapter, Loop or Question
   *
   * @return The next question or null if there is no question left.
   */
  public Question getNextOrFirstQn(Integer elementId){
    Hashtable<Integer, QuestionnaireElement> elements = this.getElementHashtable();
    int nextElementId = this.questioning.getStartquest();

    // If elementId is null, the first question of the questioning will be returned.
    // So this step is only necessary if an elementId is given
    if (elementId != null) {
      // elementId must be a key of the element table; the element is dereferenced without a null
      // check.
      QuestionnaireElement element = elements.get(elementId);

      // If there is a next element after this element, this element is the
      // is the element we have to start with. The next question we need to
      // return.
      if(!element.hasNextelement()){
        return null;
      }
      nextElementId = element.getNextelement();
    }

    // Iterate through all question elements to get the next question element
    // and return it
    while(true) {
      // The walk ends at the first id missing from the table. Only type 1 elements carry a
      // Question.
      QuestionnaireElement localElement = elements.get(nextElementId);

      if (localElement == null) {
        // If localElement is null we are at the end of the questioning.
        return null;
      }

      // If we arrive here, the localElement is not null. So we have to check the
      // element if it is a question. If it is no question, we have to get the
      // next element and so on.
      if (localElement.getType() == 1) {
        // The localElement is a question, so we found the next question and have
        // to return it. We check now the object and return it.
        return (Question) localElement.getUserObject();
      }

      // Set the nextElementId to continue if the localElement is no question element.
      nextElementId = localElement.getNextelement();
    }
  }

  /**
   * The chapter must be in the element table. The first question after it that is not one of its
   * descendants is returned, or null.
   */
  public Question getNextQuestAfterChapter(Chapter chapter) {
    int parentId = chapter.getId();

    Hashtable<Integer, QuestionnaireElement> elements = this.getElementHashtable();
    QuestionnaireElement element = elements.get(parentId);

    while (element.hasNextelement()) {
      int nextElement = element.getNextelement();
      element = elements.get(nextElement);
      // Descendants of the chapter are skipped, so its own questions are never returned.
      if (!element.isChildOf(parentId, elements)) {
        if (element.getType() == 1) {
          return (Question) element.getUserObject();
        }
      }
    }
    return null;
  }

  /**
   * Returns the external id of the given Question
   *
   * @param qn The Question which Id should be returned
   *
   * @return The external Id of the given question
   */
  public int getExternQnID(Question qn) {
    return this.getExternQnID(Integer.valueOf(qn.getId()));
  }

  /**
   * Returns the external id of the given id of an element
   *
   * @param id The id of an internal intern element which should be transfered to externID
   *
   * @return The external id of the given intern id
   */
  public Integer getExternQnID(Integer id) {
    return QuestioningXMLHelper.getExtern4InternId(getIdMap(), id);
  }

  /**
   * Returns the Question which has the externID id.
   *
   * @param id The id of the external id of the question we want to get
   *
   * @return The question which has the external id id.
   */
  public Question getQuestionForExternID(int id) {
    int internId = QuestioningXMLHelper.getIntern4ExternId(
        getIdMap(), id);

    return getQuestion(internId);
  }

  /**
   * Returns the Question with the given id.
   *
   * @param id The id of the question we want to get
   *
   * @return The question with the id id
   */
  public Question getQuestion (int id) {
    Question result = null;
    QuestionnaireElement qElement = this.getElementHashtable().get(id);
    // Null for an unknown id or one that does not belong to a question.
    if (qElement != null
        && qElement.getType() == 1) {
      result = (Question)qElement.getUserObject();
    }
    return result;
  }

  /**
   * Returns the changenum of the questioning. If no changenum has been set,
   * 1 is returned.
   *
   * @return The changenum of this questioning, by default 1
   */
  public int getChangeNumber() {
    // A missing changenum counts as 1.
    if (questioning.getChangenum() != null) {
      return questioning.getChangenum().intValue();
    } else {
      // Default value if changenum is not set
      return 1;
    }
  }

  /**
   * Returns the hashtable which maps the element ids to the elements itself.
   * The hashtable is created on first access.
   *
   * @return the hashtable of all questionnaire elements by id
   */
  public Hashtable<Integer, QuestionnaireElement> getElementHashtable() {
    // Built once on first use. Changes to the questioning show up only after
    // updateElementHashtable().
    if (elementHashtable == null) {
      updateElementHashtable();
    }
    return elementHashtable;
  }

  /**
   * Updates (resp. creates) the hashtable which maps the element ids to the elements itself.
   * Only for internal use, because a perhaps updated element hashtable is returned with
   * <code>getElementHashtable()</code>.
   */
  public void updateElementHashtable() {
    // A new table replaces the old one, so tables handed out earlier keep their contents.
    // Questions are put first, then chapters and their loops. Since all share one id space, a
    // later put with the same id replaces the earlier element.
    elementHashtable = new Hashtable<Integer, QuestionnaireElement>();
    int actId = -1;

    for (Question question : getQuestioning().getQuestion()) {
      actId = question.getId();
      elementHashtable.put(new Integer(actId), new QuestionnaireElement(question));
    }
    if (getQuestioning().getChapters() != null) {
      for (Chapter chapter : getQuestioning().getChapters().getChapter()) {
        actId = chapter.getId();
        elementHashtable.put(new Integer(actId), new QuestionnaireElement(chapter));

        if (chapter.getLoops() != null) {
          for (Loop loop : chapter.getLoops().getLoop()) {
            // Loop elements get their chapter's id as second argument.
            elementHashtable.put(new Integer(loop.getId()), new QuestionnaireElement(loop, chapter.getId()));
          }
        }
      }
    }
  }

  /**
   * Returns a vector which contains a sequence of questionnaire elements. Each element can be
   * a question, a loop element or a chapter. Loops of chapters are inserted into a vector
   * with all his loop elements.
   *
   * @return a vector which contains a sequence of questionnaire elements
   */
  public List<List<QuestionnaireElement>> getElementSequence() {
    List<List<QuestionnaireElement>> questSequence = new Vector<>();
    // A fresh table is built from the current questioning, so this wrapper's cached table is
    // neither used nor changed.
    Hashtable<Integer, QuestionnaireElement> elements = new QuestioningWrapper(this.questioning).getElementHashtable();
    QuestionnaireElement actElement = null;

    int nextElement = questioning.getStartquest();
    // The chain must end with a next id of -1, and every id before that must be in the table.
    while (nextElement != -1) {
      actElement = elements.get(nextElement);
      List<QuestionnaireElement> newList = new Vector<>();
      newList.add(actElement);
      questSequence.add(newList);

      // A chapter with loops is followed by its own list of new loop elements, each with the
      // chapter id as parent.
      if (actElement.getLoop() != null && actElement.getLoop().size() > 0) {
        List<QuestionnaireElement> loopList = new Vector<>();
        for (Loop loop : actElement.getLoop()) {
          loopList.add(new QuestionnaireElement(loop, actElement.getId()));
        }
        questSequence.add(loopList);
      }
      nextElement = actElement.getNextelement();
    }
    return questSequence;
  }

  public List<Object> getElementSequenceWithoutLoops() {
    List<Object> questSequence = new Vector<>();
    Hashtable<Integer, QuestionnaireElement> elements = new QuestioningWrapper(questioning).getElementHashtable();
    QuestionnaireElement actElement = null;

    int nextElement = questioning.getStartquest();
    while (nextElement != -1) {
      actElement = elements.get(nextElement);
      questSequence.add(actElement.getUserObject());
      nextElement = actElement.getNextelement();
    }
    return questSequence;
  }

  /**
   * Returns all questionnaire elements (question, chapter) as a Vector filtered by loops.
   * The loops will not be added as new questionnaire elements.
   *
   * @return all questionnaire elements without loops (question, chapter as QuestionnaireElement)
   * @see QuestionnaireElement
   */
  public List<QuestionnaireElement> getQuestionnaireElementSequenceWithoutLoops() {
    List<QuestionnaireElement> questSequence = new Vector<>();
    Hashtable<Integer, QuestionnaireElement> elements = new QuestioningWrapper(this.questioning).getElementHashtable();
    QuestionnaireElement actElement = null;

    int nextElement = questioning.getStartquest();
    while (nextElement != -1) {
      actElement = elements.get(nextElement);
      // Elements of type 3 are left out; all others keep chain order.
      if (actElement.getType() != 3) {
        questSequence.add(actElement);
      }
      nextElement = actElement.getNextelement();
    }
    return questSequence;
  }

  /**
   * Returns a Hashtable which maps the intern Id (QuestionnaireElement) to the extern Id
   * (Question).
   *
   * @return the Hashtable which maps the QuestionnaireElement-Id to the Question-id.
   */
  public Hashtable<String, String> getIdMap() {
    if (idMap == null) {
      updateIdMap();
    }
    return idMap;
  }

  public Hashtable<String, String> getIdMapInternToExternWithoutLoops() {
    if (idMapInternToExternWithoutLoops == null) {
      idMapInternToExternWithoutLoops = new Hashtable<>();
      // The map is filled only once, so later edits to the questioning are not reflected.
      for (QuestionWrapper qw : getQuestWrappersWithExternId()) {
        idMapInternToExternWithoutLoops.put(String.valueOf(qw.getId()), String.valueOf(qw.getExternIdForLoop()));
      }
    }
    return idMapInternToExternWithoutLoops;
  }

  /**
   * Creates the Hashtable which maps intern ids (QuestionnaireElement) to the extern id (Question).
   *
   * @see #getIdMap
   */
  public void updateIdMap() {
    // Extern ids start at 1 and count only questions in chain order. Chapters and loops take no
    // number. A missing element ends the walk early, so questions after it get no entry.
    idMap = new Hashtable<>();
    int nextQuest = questioning.getStartquest();
    int extId = 1;
    QuestionnaireElement element = null;

    while (nextQuest != -1) {

      element = getElementHashtable().get(nextQuest);
      if (element == null) {
        LOGGER.error("Element out of hashtable should no be null. NextQuest: " + nextQuest);
        break;
      }

      if (element.getType() == 1) {
        Question actQuest = (Question) element.getUserObject();

        idMap.put(String.valueOf(actQuest.getId()), String.valueOf(extId));
        extId++;
      }
      if (element.hasNextelement()) {
        nextQuest = element.getNextelement();
      } else {
        nextQuest = -1;
      }
    }
    // The three negative ids map to themselves, the same values isBranchDestinationType accepts.
    // This lets them pass through intern/extern translation unchanged.
    idMap.put(String.valueOf(-1), String.valueOf(-1));
    idMap.put(String.valueOf(-2), String.valueOf(-2));
    idMap.put(String.valueOf(-3), String.valueOf(-3));
  }

  /**
   * Returns a Hashtable which maps all Question of this Questioning to Hashtables
   * of answer id maps. These Hashtables map the intern AnswerId (Answer) to the extern
   * Answer id. This means e.g. Question 1, Answer 2 = 3 means that Question 1 has
   * 3 answers if the second one is the computed one.
   *
   * In the case there are included answers, they all will be added to the map with the
   * number (fictive question id)*1000+answer id. So the numbers 8001, 8002 are the
   * second and the third answer of fictive question 8.
   *
   * @return Map which maps the QuestionnaireElement-Id to a answer id map of the Question-id
   */
  public Hashtable<String, Hashtable<String, String>> getAnswIdMap() {

    if (answIdMap == null) {
      updateAnswIdMap();
    }

    return answIdMap;
  }

  /**
   * Creates a new Map, which maps all Question of this Questioning to a Hashtable of answer
   * id maps, which maps the intern answer id's to the extern counterparts.
   */
  public void updateAnswIdMap() {
    answIdMap = new Hashtable<>();

    Iterator<Question> questIt = this.questioning.getQuestion().iterator();
    while (questIt.hasNext()) {
      Question question = questIt.next();

      answIdMap.put(String.valueOf(question.getId()), getAnswIdMapForQuestion(question));
    }
  }

  /**
   * Creates the answer id map for one question, which maps the intern answer id to
   * the extern id's. If there are included answers, these are added into the map too.
   *
   * @param question Question for which the answer id's should be mapped.
   * @return map with intern answer id's as key, mapped to externe id's
   *
   * @see #updateAnswIdMap
   */
  public Hashtable<String, String> getAnswIdMapForQuestion(Question question) {
    Hashtable<String, String> questionResult = new Hashtable<>();

    // Check if there are questions with included answers
    // if so we have to translate the ids of the answers
    // of the fictive question also

    if (question != null && question.getAnswers() != null) {

      List<Answer> answList = question.getAnswers().getAnswer();
      int answerCount = 0;
      if (answList != null) {
        Iterator<Answer> answIt = answList.iterator();
        while (answIt.hasNext()) {
          answerCount++;
          Answer answ = answIt.next();

          // Extern answer ids are the 1-based positions in the answer list, not the stored answer
          // ids. A duplicate answer id keeps only the last position.
          questionResult.put(String.valueOf(answ.getId()), String.valueOf(answerCount));
        }
      }

      Answers answers = QuestioningXMLHelper.getAnswers(questioning, question.getId());

      if (null != answers && null != answers.getIncludeanswers()) {
        Answers incAnswers = QuestioningXMLHelper.getAnswers(questioning, answers.getIncludeanswers().getQuest());

        if (incAnswers != null && incAnswers.getAnswer() != null) {

          // Included answers get extern ids that continue after the question's own answers, and
          // intern keys of the form includedQuestionId * 1000 + answerId. Example: with 3 own
          // answers and included question 8 holding answers 1 and 2, the entries are "8001" -> "4"
          // and "8002" -> "5". The multiplication is done in long, so a large question id cannot
          // wrap around int.
          for (int i = 0; i < incAnswers.getAnswer().size(); i++) {
            Answer incAnswer = incAnswers.getAnswer().get(i);
            // extern answer id
            String extAnswerId = String.valueOf(i + 1 + answerCount);
            // intern answer id
            String intAnswerId = String.valueOf(((long)(answers.getIncludeanswers()
                                                               .getQuest()
                                                               .intValue())) * 1000
                                                + incAnswer.getId().intValue());

            questionResult.put(intAnswerId, extAnswerId);
          }
        }
      }
    }

    return questionResult;
  }

  public String[]getGlobalVarNames(){
  	if (questioning.getGlobalvars() == null || questioning.getGlobalvars().getGlobalvar() == null) {
  		return new String[0];
  	}

  	List<Globalvar> gvList = questioning.getGlobalvars().getGlobalvar();
  	String[] gv = new String[gvList.size()];
  	for(int i=0;i<gvList.size();i++){
  		gv[i] = gvList.get(i).getVarname();
  	}
  	return gv;
  }

  public boolean isGlobalVarValid(String gvName){
  	// "Interviewer" is always accepted, even when it is not declared as a global var.
  	if("Interviewer".equals(gvName)) {
  		return true;
  	}

    String[] availableGVs = getGlobalVarNames();
    for(int i=0;i<availableGVs.length;i++){
      if (availableGVs[i].equals(gvName)) {
        return true;
      }
	}
    return false;
  }

  public String[] getQuotaVarNames() {
    Quotas quotas = questioning.getQuotas();
    if (quotas != null) {
      List<Quota> quotaList = quotas.getQuota();
      if (quotaList != null && ! quotaList.isEmpty()) {
        int index = 0;
        String[] quotaVarnames = new String[quotaList.size()];
        for (Quota quota : quotaList) {
          quotaVarnames[index] = quota.getVarname();
          index++;
        }

        return quotaVarnames;
      }
    }

    // no quotas found
    return new String[0];
  }

  public boolean isQuotaVarValid(String quotaVarname) {
    // A null name is never valid.
    if (quotaVarname != null) {
      String[] availableQuotas = this.getQuotaVarNames();
      for (int i = 0; i < availableQuotas.length; i++) {
        if (quotaVarname.equals(availableQuotas[i])) {
          return true;
        }
      }
    }

    return false;
  }

  private String defaultLanguage = null;

  /**
   * The result is cached in defaultLanguage and never cleared. Once found, later changes to the
   * language list or program default have no effect. The "en" and first-language fallbacks are
   * returned without being cached.
   */
  public String getDefaultLanguage() {

     // First choice: default language of program (will be shown as default in the questionnaire editor
     String treeDefaultLanguage = QuestAppRepository.getDefaultQuestionnaireLanguage();
     for (String questioningLang : questioning.getLanguages()) {
       if (questioningLang.equalsIgnoreCase(treeDefaultLanguage)) {
         // The program's spelling of the language is stored, not the questioning's; the match
         // ignores case.
         defaultLanguage = treeDefaultLanguage;
         break;
       }
     }

     // No default language of program available in questioning (or set): search locale
      if (defaultLanguage == null && questioning.getLanguages() != null) {

      	String localDefaultLanguage = I18NXMLHelper.determineDefaultLanguage();

        for (String lang : questioning.getLanguages()) {
          if (lang.equalsIgnoreCase(localDefaultLanguage)) {
            defaultLanguage = localDefaultLanguage;
            break;
          }
        }

        // locale has not been found: take "en" if available, else the first language of list
        if (defaultLanguage == null && questioning.getLanguages().size() > 0) {
          // This exact-case "en" check is the fallback after program default and locale both
          // failed. With an empty list, null is returned.
          String localDefaultLang = "en";
          if (questioning.getLanguages().contains(localDefaultLang)) {
            return localDefaultLang;
          }

          return questioning.getLanguages().get(0);
        }
      }

      return this.defaultLanguage;
    }

  public List<String> getAvailableLanguage() {
    return questioning.getLanguages();
  }

  /**
   * Returns the Codings Definition Element of this Questioning
   *
   * @return the Codings Element of this Questioning
   */
  public Codings getCodings() {
    return questioning.getCodings();
  }

  /**
   * Returns the Textproperties Element of this Questioning
   *
   * @return the Textproperties Element of this Questioning
   */
  public Textproperties getTextproperties(){
    return questioning.getTextproperties();
  }

  /**
   * key must not be null. The first property with an equal key is returned.
   */
  public Textproperty getTextProperty(String key){
    Textproperties textproperties = questioning.getTextproperties();
    if (textproperties != null) {
      List<Textproperty> textpropertyList = textproperties.getTextproperty();
      if (textpropertyList != null && ! textpropertyList.isEmpty()) {
        for (Textproperty textProperty : textpropertyList) {
          if (key.equals(textProperty.getKey())) {
            return textProperty;
          }
        }
      }
    }

    return null;
  }

  public boolean removeTextProperty(Textproperty textproperty){
    Textproperties textproperties = questioning.getTextproperties();
    if (textproperties != null && textproperty != null) {
      List<Textproperty> textpropertyList = textproperties.getTextproperty();
      if (textpropertyList != null && !textpropertyList.isEmpty()) {
        return textpropertyList.remove(textproperty);
      }
    }

    return false;
  }

  /**
   * Returns the Questioning which is wrapped by this QuestioningWrapper.
   *
   * @return The wrapped Questioning of this questioningWrapper
   **/
  public Questioning getQuestioning() {
    return questioning;
  }

  /**
   * Extern ids here run from 1 in questionnaire order over questions only, except that subcards of
   * one parent share numbering. This is why these ids can differ from the strictly sequential ones
   * in getIdMap().
   */
  public List<QuestionWrapper> getQuestWrappersWithExternId() {
    List<QuestionWrapper> result = new ArrayList<>();
    int nextElement = this.questioning.getStartquest();
    Hashtable<Integer, QuestionnaireElement> elements = this.getElementHashtable();
    QuestionnaireElement actElement = null;
    int extId = 0;
    int firstSubCardExtQnId = 1;
    Chapter subCardChapter = null;
    while (nextElement != -1) {
      actElement = elements.get(nextElement);

      if (actElement.getType() == 1) {
        Question quest = (Question) actElement.getUserObject();
        QuestionWrapper qw = new QuestionWrapper(this, quest);
        Chapter actSubCardChapter = qw.getSubCardChapter();

        extId++;

        // When the previous question sits in a different subcard of the same parent chapter,
        // numbering restarts at the first extern id of that previous subcard, so parallel subcards
        // reuse the same ids. Example: subcard A holds two questions numbered 5 and 6; the first
        // question of subcard B first gets 7 here and is then set back to 5, and the next one
        // becomes 6. Parent and subcard are compared with ==.
        if ((subCardChapter != null) && (actSubCardChapter != null) && (subCardChapter.getParent() == actSubCardChapter.getParent()) && (subCardChapter.getSubcard() != actSubCardChapter.getSubcard())) {
          extId = firstSubCardExtQnId;
        }

        // The start id of a subcard run is only taken when a new subcard chapter begins or no
        // subcard is involved. This way, later questions of the same subcard do not move the
        // restart point.
        if ((subCardChapter == null) || (actSubCardChapter == null) || (actSubCardChapter.getId() != subCardChapter.getId())) {
          firstSubCardExtQnId = extId;
        }

        subCardChapter = actSubCardChapter;

        qw.setExternIdForLoop(extId);
        result.add(qw);
      }
      nextElement = actElement.getNextelement();
    }
    return result;
  }

  /**
   * Returns all questionWrappers in the questioning, whereby the questionWrappers are sorted according the
   * extern ids of the underlying questions.
   *
   * @param language that will be used for getting the meta data of the question
   * @return list of all questionWrapper of the questioning, the wrappers are sorted by extern ids
   */
  public List<QuestionWrapper> getQuestWrappers(String language) {
    return this.getQuestWrappersByQuantumCard(-1, language);
  }

  public List<QuestionWrapper> getQuestWrappers() {
      return this.getQuestWrappers(null);
  }

  public List<QuestionWrapper> getQuestWrappersByQuantumCard(int quantumCardId) {
     return this.getQuestWrappersByQuantumCard(quantumCardId, null);
  }

  public List<QuestionWrapper> getQuestWrappersByQuantumCard(int quantumCardId, String language){

    List<Question> questionList = questioning.getQuestion();

    // create and fill result-list
    List<QuestionWrapper> result = new LinkedList<QuestionWrapper>();
    QuestionWrapper questWrapper = null;
    for (Question quest : questionList) {
        questWrapper = null;
        if (language == null) {
          questWrapper = new QuestionWrapper(this, quest);
        } else {
          questWrapper = new QuestionWrapper(this, quest, language);
        }
        // -1 selects all cards. Otherwise the wrapper's card id must match exactly.
        if ((quantumCardId == -1) || (quantumCardId == questWrapper.getCardId())) {
          result.add(questWrapper);
        }
    }

    // Sorted by the sequential extern ids of getIdMap(), which are built once and cached.
    Collections.sort(result, new Comparator<QuestionWrapper>() {
      public int compare(QuestionWrapper questWrap1, QuestionWrapper questWrap2) {
        int qId1 = questWrap1.getId();
        int qId2 = questWrap2.getId();

        Integer qExtId1 = QuestioningXMLHelper.getExtern4InternId(getIdMap(), qId1);
        Integer qExtId2 = QuestioningXMLHelper.getExtern4InternId(getIdMap(), qId2);

        return qExtId1.compareTo(qExtId2);
      }
    });

    return result;
  }

  /**
   * Returns a list of AddData-Wrappers for AddData columns of a specific quantum card,
   * or all AddData columns by using -1 for quantumCardId.<br>
   *
   * @param quantumCardId Card for which addData columns are requested, use -1 for all addData
   *           columns
   * @return list of the matching AddData wrappers<br>
   */
  public List<AddDataWrapper> getAddDataWrappersByQuantumCard(int quantumCardId) {
    List<AddDataWrapper> result = new ArrayList<AddDataWrapper>();
    AddDataColumns addDataCols = this.questioning.getAddDataColumns();
    if (addDataCols != null) {
      List<AddData> addDataList = addDataCols.getAddData();
      if (addDataList != null) {
        AddDataWrapper addDataWrapper = null;
        for (AddData addData : addDataList) {
          addDataWrapper = new AddDataWrapper(addData);
          if ((quantumCardId == -1) || (quantumCardId == addDataWrapper.getCardId())) {
            result.add(addDataWrapper);
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns a list of all AddData-Wrappers <code>result</code>. The list is filled with all data
   * from questioning.addDataColumns.<br>
   *
   * @return <code>result</code> list of all AddData-Wrappers of a questioning<br>
   */
  public List<AddDataWrapper> getAddDataWrappers() {
    return getAddDataWrappersByQuantumCard(-1);
  }

  /**
   * Returns a list of globalVar-Wrappers for global vars columns of a specific quantum card
   *
   * @param quantumCardId Card for which global var columns are requested, use -1 for all
   * @return list of the matching global var wrappers
   **/
  public List<GlobalvarWrapper> getGlobalVarWrappersByQuantumCard(int quantumCardId) {
    List<Question> questionList = questioning.getQuestion();
    List<GlobalvarWrapper> result = new LinkedList<GlobalvarWrapper>();

    // With no questions the result is empty, even when global vars exist.
    if (questionList.size() > 0) {
      GlobalvarsWrapper gvarList = new GlobalvarsWrapper(this.questioning);
      GlobalvarWrapper gvarWrapper = null;
      Globalvar gvar = null;
      for (int i = 0; i < gvarList.getGlobalvarList().size(); i++) {
        gvar = gvarList.getGlobalvarList().get(i);

        // A global var without card id is only included when all cards (-1) are requested.
        if ((quantumCardId == -1) || ((gvar.getCardId() != null) && (quantumCardId == gvar.getCardId().intValue()))) {
          gvarWrapper = new GlobalvarWrapper(gvar);
          result.add(gvarWrapper);
        }
      }
    }
    return result;
  }
  /**
   * Returns the globalVar-Wrapper list for all global vars
   *
   * @return list of all global var wrappers
   **/
  public List<GlobalvarWrapper> getGlobalVarWrappers() {
    return getGlobalVarWrappersByQuantumCard(-1);
  }

  /**
   * Returns a list of quantum column areas for mqArea2 columns<br>
   * In its basic version this method returns a list object with only those ColumnArea objects<br>
   * which have columns assigned. that way processing in mqArea2 is faster, because cells<br>
   * can be faster generated. This also holds for the sorting of this list, which can be<br>
   * done faster with less objects. <br>
   *
   * @return sorted list of the quantum column areas<br>
   */
  public List<QuantumColumnArea> getQuantumColumnAreas() {
    List<Question> questionList = questioning.getQuestion();
    List<QuantumColumnArea> areaList = new LinkedList<QuantumColumnArea>();
    IQuantumColumn dColumn = null;

    // With no questions no areas are built at all, not even for global vars or AddData.
    if (questionList.size() > 0) {

      // 1. create areaList for questions
      QuantumColumnArea colArea = null;
      List<QuestionWrapper> qWrapList = getQuestWrappersWithExternId();

      for (int i = 0; i < qWrapList.size(); i++) {
        dColumn = (IQuantumColumn) qWrapList.get(i);
        colArea = new QuantumColumnArea(1, dColumn);
        // Only wrappers with columns add areas, and then always two: kind 1 and kind 2 for the
        // same column.
        if (colArea.hasColumns()) {
          areaList.add(colArea);
          areaList.add(new QuantumColumnArea(2, dColumn));
        }
      }

      // 2. map areaList for globalvars to meseColumns
      GlobalvarsWrapper gvarList = new GlobalvarsWrapper(this.questioning);
      GlobalvarWrapper gvar = null;
      for (int i = 0; i < gvarList.getGlobalvarList().size(); i++) {
        gvar = gvarList.get(i);
        colArea = new QuantumColumnArea(1, gvar);
        if (colArea.hasColumns()) {
          areaList.add(colArea);
          areaList.add(new QuantumColumnArea(2, gvar));
        }
      }

      // 3. map areaList for addData to meseColumns
      AddDataColumns addDataCols = this.questioning.getAddDataColumns();
      if (addDataCols != null) {
        List<AddData> addDataList = addDataCols.getAddData();
        if (addDataList != null) {
          for (int i = 0; i < addDataList.size(); i++) {
            AddDataWrapper addData = new AddDataWrapper(addDataList.get(i));
            colArea = new QuantumColumnArea(1, addData);
            if (colArea.hasColumns()) {
              areaList.add(colArea);
              areaList.add(new QuantumColumnArea(2, addData));
            }
          }
        }
      }
    }

    // The order comes from QuantumColumnArea's natural ordering, not insertion order.
    Collections.sort(areaList);

    return areaList;
  }

  public Property getProperty(String key) {
    Properties props = questioning.getProperties();
    if (props != null) {
      List<Property> propList = props.getProperty();
      if (propList != null) {
        Iterator<Property> propIter = propList.iterator();
        while (propIter.hasNext()) {
          Property property = propIter.next();
          if (key.equals(property.getKey())) {
            return property;
          }
        }
      }
    }
    return null;
  }

  /**
   * Properties is created when missing. An existing key is updated in place; otherwise a new entry
   * is appended.
   */
  public void setProperty(String key, String valueDE, String valueEN) {
    Property prop = null;
    Properties props = questioning.getProperties();
    if (props != null) {
      prop = getProperty(key);
    } else {
      props = new Properties();
      questioning.setProperties(props);
    }
    if (prop == null) {
      prop = new Property();
      prop.setKey(key);
      props.getProperty().add(prop);
    }
    prop.setValueDE(valueDE);
    prop.setValueEN(valueEN);
  }
  /**
   * Sets a key-value pair for a textproperty on ui with the given language
   *
   * @param key The key of the property of which the value should be set
   * @param language The language in which the value should be set
   * @param value The new value of the property
   */
  public void setTextPropertyOnUi(String key , String language, String value){
    this.setTextProperty(key, language, value, true);
  }

  /**
   * Sets a key-value pair for a textproperty with the given language
   *
   * @param key The key of the property of which the value should be set
   * @param language The language in which the value should be set
   * @param value The new value of the property
   */
  public void setTextProperty(String key , String language, String value) {
    this.setTextProperty(key, language, value, false);
  }

  /**
   * Sets a key-value pair for a textproperty with the given language
   *
   * @param key The key of the property of which the value should be set
   * @param language The language in which the value should be set
   * @param value The new value of the property
   * @param ownUiAndDoNotShowInTable use field to decide whether the text-property
   * is shown in a table
   */
  private void setTextProperty(String key, String language, String value, boolean ownUiAndDoNotShowInTable) {
    // Textproperties is created when missing, so this never fails on an empty questioning.
    if (this.questioning.getTextproperties() == null) {
      this.questioning.setTextproperties(new Textproperties());
    }

    List<Textproperty>propList = this.questioning.getTextproperties().getTextproperty();

    for(int i = 0; i < propList.size(); i++) {
      Textproperty textproperty = propList.get(i);
      // Keys match case-sensitively, and only the first property with this key is changed.
      // Existing entries must have a non-null key.
      if (textproperty.getKey().equals(key)) {

        //set the field that indicates that the property has an own UI
        textproperty.setOwnUI(ownUiAndDoNotShowInTable);

        List<I18Ntext> textList = textproperty.getI18Ntext();
        for(int j = 0; j < textList.size(); j++) {
          // An existing text in this language is overwritten; otherwise a new text is appended.
          if (textList.get(j).getLang().equals(language)) {
            // Replace text
            textList.get(j).setContent(value);
            return;
          }
        }
        // The language didn't exist, so add this one
        I18Ntext nText = new I18Ntext();
        nText.setLang(language);
        nText.setContent(value);
        textList.add(nText);
        return;
      }
    }

    //create the I18Ntext
    I18Ntext nText = new I18Ntext();
    nText.setLang(language);
    nText.setContent(value);

    //create the text-property
    Textproperty nProp = new Textproperty();
    //set the field that indicates that the property has an own UI
    nProp.setOwnUI(ownUiAndDoNotShowInTable);
    nProp.setKey(key);
    // The new property starts with exactly one text, in the given language.
    nProp.getI18Ntext().clear();
    nProp.getI18Ntext().add(nText);

    //add the new property to the property-list
    propList.add(nProp);
  }

  /**
   * Returns the Chapter which has the id chapterId or null if no chapter
   * with this id has been found
   *
   * @param chapterId The id of the chapter we want to get
   *
   * @return The chapter which has the id, chapterId
   */
  public Chapter getChapter(int chapterId) {
    Chapters chapters = questioning.getChapters();
    if (null != chapters) {
      List<Chapter> chapterList = chapters.getChapter();
      if (null != chapterList) {
        Iterator<Chapter> chapterIt = chapterList.iterator();
        while (chapterIt.hasNext()) {
          Chapter chapter = chapterIt.next();
          if (chapter.getId() == chapterId) {
            return chapter;
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns (the first) chapter whith the name chapterName.
   * There can be more than one chapter with the same name,
   * so the first will be returned.
   * If there is no chapter with this name (or language id), <code>null</code> will
   * be returned.
   *
   * @param chapterName Name of the chapter
   * @param language Assigned language id (de or en) of the name
   * @return Chapter with name
   */
  public Chapter getChapter(String chapterName, String language) {
    Chapters chapters = questioning.getChapters();
    if (chapters != null) {
      List<Chapter> chapterList = chapters.getChapter();
      if (chapterList != null) {
        I18Ntext chapterI18NText = new I18Ntext();
        chapterI18NText.setContent(chapterName);
        chapterI18NText.setLang(language);

        for (Chapter chapter : chapterList) {
          // Matching relies on I18Ntext's equals, applied to a probe built from name and language.
          if (chapter.getI18Ntext().contains(chapterI18NText)) {
            return chapter;
          }
        }
      }
    }

    return null;
  }

  /**
   * Returns the Loop referenced by the given loopId. If there is no
   * Loop with this id, <code>null</code> is returned.
   *
   * @param loopId The id of the loop we want to get
   * @return The loop with the id <code>loopId</code>
   */
  public Loop getLoop(int loopId) {
    Chapters chapters = questioning.getChapters();
    if (null != chapters) {
      List<Chapter> chapterList = chapters.getChapter();
      if (null != chapterList) {
        for (Chapter chapter : chapterList) {
          Loops loops = chapter.getLoops();
          if (loops != null && loops.getLoop() != null) {
            List<Loop> loopList = loops.getLoop();
            for (Loop loop : loopList) {
              if (loop.getId() == loopId) {
                return loop;
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns a list of all quantum cards if there are any
   *
   * @return list of all quantum cards
   */
  public List<QuantumCard> getQuantumCards() {
    ArrayList<QuantumCard> result = new ArrayList<QuantumCard>();

    // quantum cards list is optional (xml element not mandatory)
    if ((questioning.getQuantumCards() != null) && (questioning.getQuantumCards().getQuantumCard() != null)) {
      for (QuantumCard quantumCard : questioning.getQuantumCards().getQuantumCard()) {
        result.add(quantumCard);
      }
    }

    // Cards are returned in ascending id order, in a new list.
    Collections.sort(result, new Comparator<QuantumCard>() {
      public int compare(QuantumCard o1, QuantumCard o2) {
          Integer id1 = o1.getId();
          Integer id2 = o2.getId();

          return id1.compareTo(id2);
      }
    });

    return result;
  }

  /**
   * Returns the cardTemplate with cardId or null if no card template
   * with this id has been found
   *
   * @param cardId The id of the cardTemplate we want to get
   *
   * @return The quantum card which has the id cardId
   */
  public QuantumCard getCard(int cardId)
  {
    QuantumCard quantumCard = null;

    // This lookup writes an empty QuantumCards into the questioning when none exists.
    if (questioning.getQuantumCards() == null) {
      questioning.setQuantumCards(new QuantumCards());
    }

    List<QuantumCard> quantumCards = questioning.getQuantumCards().getQuantumCard();
    Iterator<QuantumCard> quantumCardIt = quantumCards.iterator();

    while (quantumCardIt.hasNext()) {
      quantumCard = quantumCardIt.next();
      if (quantumCard.getId() == cardId) {
        return quantumCard;
      }
    }
    return null;
  }

  /**
   * Checks if the the quantum card with this id exists.
   *
   * @param cardId id of the quantum card to be checked
   * @return true, if it exists, else false
   */
  public boolean isQuantumCardExisting(int cardId) {
    Iterator<QuantumCard> cardIt = getQuantumCards().iterator();

    while (cardIt.hasNext()) {
      if (cardIt.next().getId() == cardId) {
        return true;
      }
    }
    return false;
  }

  /**
   * Gets a list of all CardColumns, for questions, addData and global vars.
   *
   * @return list of all card columns
   **/
  public List<IQuantumColumn> getQuantumColumns() {
    return getQuantumColumnsByQuantumCard(-1);
  }

  /**
   * Gets a list of all CardColumns, for questions, addData and global vars.
   *
   * @param quantumCardId id of the card, with that the columns must be associated
   * @return list of all card columns
   **/
  public List<IQuantumColumn> getQuantumColumnsByQuantumCard(int quantumCardId) {
    List<IQuantumColumn> result = new ArrayList<IQuantumColumn>();
    result.addAll(getQuestWrappersByQuantumCard(quantumCardId));
    result.addAll(getAddDataWrappersByQuantumCard(quantumCardId));
    result.addAll(getGlobalVarWrappersByQuantumCard(quantumCardId));
    return result;
  }

  /**
   * Return whether the element with id child is a child of the element with id parent
   *
   * @param parent The id of the element which should be the parent of child
   * @param child The id of the element which could be a child of parent
   * @return true if child is a child of parent, otherwise false
   */
  public boolean isChildOf(int parent, int child) {
    Hashtable<Integer, QuestionnaireElement> allElements =
        this.getElementHashtable();
    QuestionnaireElement actElement =
                                      allElements.get(child);
    // An unknown child id yields false instead of an error.
    if (actElement == null) {
      return false;
    }
    return actElement.isChildOf(parent, allElements);
  }

  /**
   * Returns a list of a list of all hashes of the counter elements which follows the given
   * element. The element itself will be the first element. After the first list, every counter
   * element will contribute to an own list. So the last list is the root element. If the given
   * element is e.g. Question 3, the first list should contain Chapter 5 with all his loops
   * in one list (the given tElement is not incorporated in the inner list, only in the first
   * outer list, if <code>addElementItself</code> is set to true) and the last list should
   * contain the root-chapter. So if the element is a question, the list should look like:<br>
   *
   * l -> list<br>
   * l[0]: Question 3<br>
   * l[1]: Chapter 5, Loop 5, Loop6 (in this order), all childs of Chapter 5 (Question, Chapter)<br>
   * l[2]: Root Chapter, all childs of Root-Chapter<br>
   *
   * If Question 3 is a child of Loop 3 of Chapter 5 the list should look like:
   *
   * l -> list<br>
   * l[0]: Question 3, Question 2, Chapter 5, ...<br>
   * l[1]: Loop 3<br>
   * l[2]: Chapter 5, Loop 5, Loop6 (in this order), all childs of Chapter 4<br>
   * l[3]: Root Chapter, all childs of Root-Chapter<br>
   *
   * So the first list should be ignored, if the element is no chapter.
   *
   * @param element Element of which we want to compute the path
   * @param addElementItself Boolean which defines if we should add the element itself
   *                         to the path of the given element.
   *
   * @return list of list of rings
   */
  public List<List<QuestionnaireElement>> getPathOfElement(QuestionnaireElement element,
                                        boolean addElementItself) {
    // Each outer list holds the direct parents, with loops, of the previous step. The last entry
    // is the empty parent list of the root, which ends the walk.
    List<List<QuestionnaireElement>> list = new Vector<>();
    Hashtable<Integer, QuestionnaireElement> allElements =
        this.getElementHashtable();

    // add the element itself, if the element is a chapter (if it is a question the
    // first continue will be ignored)
    if (addElementItself && element.getType() == 2) {
      List<QuestionnaireElement> internList = new Vector<>();
      internList.add(element);
      list.add(internList);
    }

    QuestionnaireElement actElement = element;

    // Walk through the directParents of all Elements while the root element
    // is reached.
    for (;;) {
      List<QuestionnaireElement> parentList = actElement.getDirectParentsWithLoops(allElements);

      list.add(parentList);

      // if parentList is empty we are the root element, because the root element
      // has no parent. Other elements have a parent.
      if (parentList.size() == 0) {
        break;
      }

      // assign direct parent of the first chapter of parent chapterList as new ActElement
      actElement = allElements.get(parentList.get(0).getId());
    }

    return list;
  }

  /**
   * Determines if the parents of <code>element</code> include a chapter which has
   * set the option chapteroverview. If so a list (first outer list of the return types)
   * will be returned which includes this chapterover and the assigned elements itself
   * (an element is assigned if the given <code>element</code> is a child assigned to
   * the element.
   * If there is no assigned overview chapter <code>null</code> will
   * be returned.
   *
   * Example:
   * The given element is question 12 which has the parents: Chapter 0, Chapter 1 (overview).<br>
   * The result should be: <br>
   * Question 12, Chapter1, Chapter 0
   *
   * @param element Element which parents we will check
   * @return the path up to the chapteroverview chapter or <code>null</code>
   */
  public List<List<QuestionnaireElement>> getPathOfChapteroverviewChapterOrNull(QuestionnaireElement element) {
    // The path includes the element itself only when it is a chapter; see getPathOfElement.
    List<List<QuestionnaireElement>> listOfLists = this.getPathOfElement(element, true);
    List<List<QuestionnaireElement>> returnList = new Vector<>(listOfLists);

    // As the first outer loop will only contain the chapters of the first inner list,
    // we have to save the last outer-list to only insert the outer lists which have
    // something to do with the given element. This means we only add the outer list
    // after we found a chapteroverview-chapter (and this is on one of the higher outer-
    // list because we walk from lowest list ([0]) to higher lists).
    List<QuestionnaireElement> lastList = null;
    for (List<QuestionnaireElement> list : listOfLists) {
      for (QuestionnaireElement elem : list) {
        if (elem.isChapteroverview()) {
          // This returns as soon as any element on the path is an overview chapter. If none is,
          // the result is null, not an empty list.
          return returnList;
        }
        if (lastList != null) {
          // remove() uses list equality, so it drops the first list in the copy that equals
          // lastList.
          returnList.remove(lastList);
        }
        lastList = list;
      }
    }
    return null;
  }

  /**
   * Determines if <code>element</code> has a parent-chapter which is not the root chapter.
   *
   * @param element Element which parent-chapter will be checked
   * @return <code>true</code> if <code>element</code> has a parent chapter which is not the root chapter
   */
  public boolean hasParentChapterWhichIsNotRoot(QuestionnaireElement element) {
    // Only questions can return true. A direct parent id of 0 is treated as the root chapter.
    if (element.getType() == 1) {
      int parentId = element.getDirectParentWithOutLoops();
      // Root chapter
      if (parentId == 0) {
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Checks if the given element has a parent that contains a chapter loop
   * Returns true if there is a parent with this feature.
   *
   * @param element Element which we have to check
   * @return true, if the element has a parent with chapter loops
   */
  public boolean hasParentChapterLoops(QuestionnaireElement element) {
    // if there is a not null list, getParentLoops() found a parent with chapter loops
    if (getParentLoops(element) != null) {
      return true;
    }
    return false;
  }


  public boolean isParentDynamicChapter(QuestionnaireElement element) {
    List<List<QuestionnaireElement>> listOfLists =
        this.getPathOfElement(element, false);
    for (List<QuestionnaireElement> list : listOfLists) {
      for (QuestionnaireElement elem : list) {
        if (elem.getType() == 2) {
          Chapter chapter = (Chapter)elem.getUserObject();
          if (chapter.getDynamicChapter() != null && chapter.getDynamicChapter()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public boolean isChildChapterDynamic(QuestionnaireElement element) {
    if (element.getType() == 2) {
      ChapterWrapper parentChapterWrapper = new ChapterWrapper(this, (Chapter)element.getUserObject());

    // Checked recursively, so a dynamic chapter at any depth below counts.
    for (Chapter chapter : parentChapterWrapper.getChildChapters()) {
      if (chapter.getDynamicChapter() != null && chapter.getDynamicChapter()) {
        return true;
      }
      if (this.isChildChapterDynamic(new QuestionnaireElement(chapter))) {
        return true;
      }
    }
    }
    return false;
  }

  /**
   * Checks if the given element has a parent that contains a chapter loop.
   * Returns a list of the following chapter loop elements, if there are any, if there is not
   * parent with chapter loops <code>null</code> will be returned.
   * The loops will be sorted according their place of order.
   *
   * @param element Element which we have to check
   * @return list of chapter loops or null
   */
  public List<Loop> getParentLoops(QuestionnaireElement element) {
    List<List<QuestionnaireElement>> listOfLists =
        this.getPathOfElement(element, false);
    for (List<QuestionnaireElement> list : listOfLists) {
      for (QuestionnaireElement elem : list) {
        // The loops come from the nearest element on the path, excluding the element itself, that
        // has any loops.
        if (elem.getLoop().size() > 0) {
          return elem.getLoop();
        }
      }
    }
    return null;
  }

  /**
   * Checks if the given element has a child that contains a chapter loop.
   * Returns true if there is a child with this feature.
   *
   * @param element Element which we have to check
   * @return true, if the element has a child with chapter loops
   */
  public boolean hasChildChapterLoops(QuestionnaireElement element) {
    if (element.getType() == 2) {
      ChapterWrapper parentChapterWrapper = new ChapterWrapper(this, (Chapter)element.getUserObject());
      // Child chapters are searched depth-first. The first one with loops ends the search.
      for (Chapter chapter : parentChapterWrapper.getChildChapters()) {
        ChapterWrapper childChapterWrapper = new ChapterWrapper(chapter);
        if (childChapterWrapper.getLoopCount() > 0) {
          return true;
        } else if (this.hasChildChapterLoops(new QuestionnaireElement(chapter))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the <code>Rotationschedule</code> object which is assigned to the chapter<br>
   * with <code>chapterId</code>, if not existing null is returned<br>
   *
   * @param chapterId id of the chapter
   * @return appropriate <code>Rotationschedule</code> object or <code>null</code>
   * if no <code>Rotationschedule</code> object for this chapter id exists in this questioning
   */
  public Rotationschedule getRotationSchedule4Chapter(int chapterId) {
    Rotationschedule rotationschedule = null;
    if ((questioning.getRotationschedules() != null) && (questioning.getRotationschedules().getRotationschedule() != null) && questioning.getRotationschedules().getRotationschedule().size() > 0) {
      for (Rotationschedule schedule : questioning.getRotationschedules().getRotationschedule()) {
        // The loop does not stop at a match, so with several schedules for one chapter the last
        // one wins. removeRotationScheduleOfChapter then removes only that one.
        if (schedule.getChapterid().intValue() == chapterId) {
          rotationschedule = schedule;
        }
      }
    }
    return rotationschedule;
  }

  /* This method checks the direct childs of an element for the complete option
   * and optionally resets it to false.
   *
   * @param element that is supposed to be checked
   * @param resetEnabledOption that is used to set the complete option to false
   * @return <code>true</code> if any child has the complete option set, false otherwise.
   */
  public boolean checkCompleteOption(QuestionnaireElement element , boolean resetEnabledOption) {
      List<QuestionnaireElement> childElements = element.getDirectChildListWithLoops(this.getElementHashtable());
      boolean changeAnything = false;
      QuestionnaireElement actElement;

      // Only direct children, loops included, are checked. With resetEnabledOption false nothing
      // is changed.
      for (Iterator<QuestionnaireElement> iter = childElements.iterator();
           iter.hasNext(); ) {
        actElement = iter.next();
        if (actElement.isComplete()) {
          if (resetEnabledOption) {
            actElement.setComplete(false);
          }
          changeAnything = true;
        }
      }
      return changeAnything;
    }

  public void removeRotationScheduleOfChapter(int chapterId) {
    Rotationschedule rotationschedule = getRotationSchedule4Chapter(chapterId);
    if (rotationschedule != null) {
      questioning.getRotationschedules().getRotationschedule().remove(rotationschedule);
    }
  }

  public boolean hasLoops() {
    // The chapter list must exist here; it is read without a null check.
    for (Chapter chapter : questioning.getChapters().getChapter()) {
      if (chapter.getLoops() != null && chapter.getLoops().getLoop() != null && chapter.getLoops().getLoop().size() > 0) {
        return true;
      }
    }
    return false;
  }


  /**
   * This method set an element to requiredMOutOfN to false, if this element has the
   * m out of n parameter reached.<br>
   * It is for elements in a chapter, if there are no more question to display.
   * So in this case, the requiredMOutOfN option will be set to false.
   *
   * @param reset that if <code>true</code> the matched elements have their reqMOutOfN value reseted. If <code>false</code>
   * the given questioning will not be changed
   * @return <code>true</code> if there is any element inside with reached m out of n option
   **/
  public boolean checkRequiredMOutOfN(boolean reset){
    Hashtable<Integer, QuestionnaireElement> allElements = this.getElementHashtable();
    List<List<QuestionnaireElement>> elementSeq =this.getElementSequence();
    List<QuestionnaireElement> list;
    boolean result = false;
    QuestionnaireElement firstElement;
    List<QuestionnaireElement> childs;
    int numberOfChilds;
    boolean resetMOutOfNFlag;

    // Each layer comes from getElementSequence(): either a single element, or the loop elements of
    // a chapter. The children are taken from the first entry only.
    for( List<QuestionnaireElement> l1 : elementSeq ){
    	list = l1;
	    if(list.size()>0){
	      // It is not relevant if we take the first element of the chapter,
			// the first loop element or a question of the
	      // chapter-layer/loop-element-layer
	      firstElement = list.get(0);
	      // Take all child elements of the chapter/loop to count the necessary
			// unreached elements.
	      // This should be 0 sometimes.
	      childs = firstElement.getDirectChildListWithLoops(allElements);
	      numberOfChilds = childs.size();

	      resetMOutOfNFlag = true;

	      // Go through each element of the current layer and check the m out of n parameter
	      for (QuestionnaireElement element : list) {
	        // A count at or above the number of children means the layer's m out of n is reached.
	        // With no children, every count of 0 or more qualifies, and only -1 does not.
	        if (element.getCount()>=numberOfChilds) {
	          if (reset) { element.setCount(-1); }
	          result = true;
	        }

	        // If any element still has an m out of n count, set resetMOutOfNFlag to false
	        if (element.getCount() != -1) {
	          resetMOutOfNFlag = false;
	        }
	      }
	      // If there is any child element on the next layer which is m out of n required
 	      // and the required elements are all m out of n, this m out of n must be reset
	      if (resetMOutOfNFlag) {
	        // Children lose requiredMOutOfN only when every element of the layer ends with count
	        // -1.
	        for (QuestionnaireElement childElement : childs) {
	          if (childElement.isRequiredMOutOfN()) {
	            if (reset) { childElement.setRequiredMOutOfN(false); }
	            result = true;
	          }
	        }
	      }
	    }
    }
    return result;
  }

  /**
   * Checks if a certain card is in use
   *
   * @param quantumCardId id of the card to be checked
   * @return true, if its in use else false
   */
  public boolean isCardInUse(int quantumCardId) {
    // Check if there is a question, an addData column or a global var which belongs to this card
    if (getQuantumColumnsByQuantumCard(quantumCardId).size() > 0) {
      return true;
    }

    // now check all chapters, if one of them belongs to the card
    if (getQuestioning().getChapters() == null) {
      return false;
    }
    for (Chapter chapt : getQuestioning().getChapters().getChapter()) {
      if (chapt.getCardId() != null && chapt.getCardId().intValue() == quantumCardId) {
        return true;
      }
    }

    return false;
  }

  public boolean isBranchDestinationType(int id)
  {
    switch(id)
    {
      case -3:
      case -2:
      case -1:
        return true;
      default:
        return false;
    }
  }

  /**
   * Returns the message for the first problem found, or null when every matrix chapter passes. The
   * chapter list must exist, and each matrix chapter needs at least one text for the messages.
   */
  public String validateChapterMatrix() {
    Chapters chapters = questioning.getChapters();
    for (Chapter chapter : chapters.getChapter()) {
        ChapterWrapper chapterWrapper = new ChapterWrapper(this, chapter);
        if (chapterWrapper.isMatrixChapter()) {
            // A matrix chapter may not use overview, m out of n, complete, a count above -1, loops
            // or a rotation schedule. The first violation ends validation with its message.
            if (chapter.getChapteroverview() ||
                chapter.getRequiredMOutOfN() ||
                chapter.getComplete() ||
                ((chapter.getCount() != null) && (chapter.getCount().intValue() > -1)) ||
                (chapterWrapper.getLoopCount() > 0) ||
                (getRotationSchedule4Chapter(chapter.getId()) != null)) {
                    return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_no_valid_chapter_prefs", chapter.getI18Ntext().get(0).getContent());
                }

            List<Answer> answersOfFirstElement = null;
            int matrixSelectionType = -1;
            int previousMatrixElementType = -1;
            ElementPropertiesReader elementPropertiesReader = new ElementPropertiesReader(
    				chapter.getElementproperties());
            boolean isMatrixChapterWithOptionCompare = elementPropertiesReader.getElementProperty("questioning_chapter_composite_matrix_option_compare",
    						false);
            List<QuestionnaireElement> allChildElements = chapterWrapper.getAllChildElements();

            for (QuestionnaireElement questionnaireElement : allChildElements) {
                if (questionnaireElement.getType() == 1) {
                    QuestionWrapper qn = new QuestionWrapper(this, (Question) questionnaireElement.getUserObject());

                    if (qn.getQuestionType() == 1 || qn.getQuestionType() == 2) {
		      // A type 2 question is rejected when the compare option is set, and so is any
		      // question with a dynamic choice order other than "none".
		      if (isMatrixChapterWithOptionCompare && qn.getQuestionType() == 2) return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_no_valid_question_type", chapter.getI18Ntext().get(0).getContent(), String.valueOf(getExternQnID(qn.getQuestion())), qn.getVarname());
		      else if (qn.getQuestion().getDynchoiceorder() != null && !"none".equals(qn.getQuestion().getDynchoiceorder())) return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_no_valid_question_prefs", chapter.getI18Ntext().get(0).getContent(), String.valueOf(getExternQnID(qn.getQuestion())), qn.getVarname());
                        // The first type 1 or 2 question fixes the selection type. Every later one
                        // must have the same type.
                        if (matrixSelectionType == -1) {
                            matrixSelectionType = qn.getQuestionType(); 
                        } else {
                            // Audio question is allowed inside the matrix question
                            if(qn.getQuestionType() != 8) {
                            if (matrixSelectionType != qn.getQuestionType()) return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_question_type_differ", chapter.getI18Ntext().get(0).getContent(), String.valueOf(getExternQnID(qn.getQuestion())), qn.getVarname());
                            }
                        }
                        // Questions in a matrix may have no codings.
                        if (!qn.getCodings().isEmpty()) {
                            return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_no_coded_answers_allowed", chapter.getI18Ntext().get(0).getContent(), String.valueOf(getExternQnID(qn.getQuestion())), qn.getVarname());
                        }
                        // All later questions are compared by position against the first
                        // question's answers: same count, same code and same text per language.
                        if (answersOfFirstElement == null) {
                            answersOfFirstElement = qn.getAllAnswers();
                        } else {
                            List<Answer> answersToCheck = qn.getAllAnswers();
                            if (answersToCheck.size() != answersOfFirstElement.size()) {
                                return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_answer_amount_differ", chapter.getI18Ntext().get(0).getContent(), String.valueOf(getExternQnID(qn.getQuestion())), qn.getVarname());
                            }

                            // Texts are compared by index j, so both answers must list their
                            // languages in the same order. The checked answer needs at least as
                            // many texts as the first.
                            for (int i=0; i<answersOfFirstElement.size(); i++) {
                                Answer answerOfFirstElem = answersOfFirstElement.get(i);
                                Answer answerToCheck = answersToCheck.get(i);

                                if (!answerOfFirstElem.getCode().equals(answerToCheck.getCode())) {
                                    return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_answer_answer_code_does_not_match", chapter.getI18Ntext().get(0).getContent(), String.valueOf(qn.getExternId()), qn.getVarname(), String.valueOf(i+1));
                                }

                                List<I18Ntext> answerI18Ntext = answerOfFirstElem.getI18Ntext();
                                List<I18Ntext> answerToCheckI18Ntext = answerToCheck.getI18Ntext();

                                // Once an empty text is found in the first question's answer,
                                // empty texts in the checked answer are accepted for the remaining
                                // languages of this answer.
                                boolean emptyAnswerAllowed = false;
                                for (int j=0; j<answerI18Ntext.size(); j++) {

                                    I18Ntext i18NtextOfFirst = answerI18Ntext.get(j);
                                    I18Ntext i18NtextToCheck = answerToCheckI18Ntext.get(j);
                                    if(i18NtextOfFirst == null || i18NtextOfFirst.getContent() == null || i18NtextOfFirst.getContent().equals("")) {
                                      emptyAnswerAllowed = true;
                                    } else if (i18NtextToCheck == null || i18NtextToCheck.getContent() == null || i18NtextToCheck.getContent().equals("")) {
                                      if (emptyAnswerAllowed == false) {
                                        return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_answer_text_empty", chapter.getI18Ntext().get(0).getContent(), String.valueOf(qn.getExternId()), qn.getVarname(), String.valueOf(i+1), i18NtextToCheck != null? "(" + i18NtextToCheck.getLang() + ")" : "");
                                      }
                                    } else if (!i18NtextOfFirst.getContent().equals(i18NtextToCheck.getContent())) {
                                        return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_answer_texts_does_not_match", chapter.getI18Ntext().get(0).getContent(), String.valueOf(qn.getExternId()), qn.getVarname(), String.valueOf(i+1), i18NtextOfFirst != null? "(" + i18NtextOfFirst.getLang() + ")" : "");
                                    }
                                }
                            }
                        }
                    } else if (qn.getQuestionType() == 8 && qn.getChoiceType() == 12) {
                        // A type 8 question with choice type 12 must directly follow a question of
                        // the matrix selection type. Being first, or coming after another type 8,
                        // returns an error.
                        if (previousMatrixElementType == -1 || (qn.getQuestionType() == 8 && previousMatrixElementType != matrixSelectionType)) {
                            return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_invalid_audio_question_position", chapter.getI18Ntext().get(0).getContent(), String.valueOf(getExternQnID(qn.getQuestion())), qn.getVarname());
                        }
                    } else if (qn.getQuestionType() == 5 && allChildElements.indexOf(questionnaireElement) == 0) {
                        // A type 5 question is allowed only as the first child, and it does not
                        // set previousMatrixElementType.
                        continue;
                    } else {
                        return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_no_valid_question_type", chapter.getI18Ntext().get(0).getContent(), String.valueOf(getExternQnID(qn.getQuestion())), qn.getVarname());
                    }

                    previousMatrixElementType = qn.getQuestionType();
                } else {
                    // Any child that is not a question makes the matrix invalid.
                    return CXResourceBundleEnumCore.questEditorI18N.getString("matrix_validation_no_valid_child", chapter.getI18Ntext().get(0).getContent());
                }
            }
        }
    }

    return null;
  }

    /**
     * Get the questionWrapper with the varName which is not inside a dynamic chapter.
     *
     * @param varName variable name of the question
     * @return the question Wrapper or null if not found
     */
    public QuestionWrapper getQuestionWrapperByVarName(String varName) {
        return this.getQuestionWrapperByVarName(null, varName);
    }

    public QuestionWrapper getQuestionWrapperByVarName(String dynChapterVar, String varName) {

	    return this.getQuestionWrapperByVarName(dynChapterVar, varName, null);
    }

    /**
     * varName is trimmed and compared ignoring case. The dynamic chapter variable must match
     * exactly.
     */
    public QuestionWrapper getQuestionWrapperByVarName(String dynChapterVar, String varName, String defaultLanguage) {

        for (QuestionWrapper q : this.getQuestWrappers(defaultLanguage)) {

        	if (varName.trim().equalsIgnoreCase(q.getQuestion().getVarname())) {

			    Chapter dynamicParent = q.getParentChapterThatIsDynamic();

			    // Without dynChapterVar, only questions outside any dynamic chapter match. With
			    // it, the question's dynamic parent must carry that varname.
			    if (dynChapterVar == null && dynamicParent == null) {
			    	return q;
                } else if (dynChapterVar != null && dynamicParent != null && dynChapterVar.equals(dynamicParent.getVarname())) {
			    	return q;
                }
		    }
        }

        LOGGER.info("Question [" + varName + "] not found.");

        return null;
    }

    public List<String> getRawQuestioningVarnameList() {

        List<String> rawQuestioningVarnames = new ArrayList<String>();
        Hashtable<Integer, QuestionnaireElement> elements = new QuestioningWrapper(questioning).getElementHashtable();
        Question question;

        // The result follows Hashtable order, not questionnaire order.
        for (Map.Entry<Integer, QuestionnaireElement> elementEntry : elements.entrySet()) {
            QuestionnaireElement questionnaireElement = elementEntry.getValue();
            if (questionnaireElement.getType() == 1) {
                question = (Question) questionnaireElement.getUserObject();

                Chapter parentChapterWithLoops = questionnaireElement.getParentChapterThatHasLoops(elements);
                if (parentChapterWithLoops != null) {
                    // One entry is added per loop of the nearest looped parent chapter: suffix +
                    // "_" + varname. For example, suffix "L1" and varname "Q5" give "L1_Q5".
                    for (Loop loop : parentChapterWithLoops.getLoops().getLoop()) {
                        rawQuestioningVarnames.add(loop.getVarnamesuffix() + '_' + question.getVarname());
                    }
                }
                else {
                    rawQuestioningVarnames.add(question.getVarname());
                }
            }
        }

        return rawQuestioningVarnames;
    }

    /**
     * Creates a Map of all questionIds of hidden questions along with the Id as
     * the value where the questionId is the key of the Map
     *
     * @return Map of all questionIds of hidden questions
     */
    public HashMap<Integer, Integer> getHiddenQuestionIdMap() {
    	List<QuestionWrapper> questionWrappers = getQuestWrappers();
    	HashMap<Integer, Integer> hiddenQuestionsMap = new HashMap<Integer, Integer>();
    	for (QuestionWrapper questionWrapper : questionWrappers) {
    		String elementProperties = questionWrapper.getElementProperties();
    		boolean questionIsHidden = ElementPropertiesReader.getBoolValue(elementProperties,
						"questioning_questionHidden", false);
			if (questionIsHidden) {
				Integer hiddenQuestionId = questionWrapper.getQuestion().getId();
				// Key and value are the same id, so the map works as a set of hidden question ids.
				hiddenQuestionsMap.put(hiddenQuestionId, hiddenQuestionId);
			}
		}

    	return hiddenQuestionsMap;
    }

    /**
     * This function returns the number of zero-filterings, i.e. the conditions of
     * condition type 1 whose formula is "0".
     *
     * @return number of zero-filterings
     */
    public int getNumberOfZeroFilteredQuestions() {
      int numberOfZeroFilteredQuestions = 0;

      List<QuestionWrapper> questionWrappers = getQuestWrappers();
      for (QuestionWrapper questionWrapper : questionWrappers) {
        if (questionWrapper.getQuestion() != null && questionWrapper.getQuestion().getConditions() != null) {
          List<Condition> conditions = questionWrapper.getQuestion().getConditions().getCondition();
          if (conditions != null && conditions.size() > 0) {
            for (Condition condition : conditions) {
              if (ConditionsType.matchType(condition.getType()) == 1) {
                // Conditions are counted, not questions, so a question with two such conditions
                // adds 2.
                numberOfZeroFilteredQuestions += "0".equals(condition.getFormula()) ? 1 : 0;
              }
            }
          }
        }
      }

      return numberOfZeroFilteredQuestions;
    }
}
