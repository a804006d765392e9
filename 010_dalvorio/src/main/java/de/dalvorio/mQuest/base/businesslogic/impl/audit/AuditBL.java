/*
 * Derives audit results for the survey held by the injected model. Base-data records are read from
 * a JSON attachment of the questionnaire, keyed by ID and matched against the IDs selected for the
 * task. Tree walks over the questioning tree find topic chapters and the criterion chapters below
 * them. For each criterion, answers to deviation-indicator and contract-selection questions set a
 * state and collect the affected base-data IDs. getBaseDataScores and getBaseDataStates then turn
 * those criteria into one Contract per base-data ID, through AuditContractEvaluator counters or a
 * TopicContractEvaluator. Most public methods that read the survey return empty results when none
 * is loaded.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.ITreeElementCheck;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeType;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.audit.Basedata;
import de.dalvorio.mQuest.base.businesslogic.model.audit.BasedataContainer;
import de.dalvorio.mQuest.base.businesslogic.model.audit.TestCriterion;
import de.dalvorio.mQuest.base.businesslogic.model.audit.custom.AuditContractEvaluator;
import de.dalvorio.mQuest.base.businesslogic.model.audit.custom.Contract;
import de.dalvorio.mQuest.base.businesslogic.model.audit.custom.TopicContractEvaluator;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuditBL {

  private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor("AuditBL");

  /**
   * Gives access to the current survey model, the tree and response logic and the DAOs; every
   * method looks the survey up through it at call time, so results follow whichever survey is
   * loaded then.
   */
  private final DependencyInjection di;

  public AuditBL(DependencyInjection dependencyInjection) {
    this.di = dependencyInjection;
  }

  /**
   * Returns the base-data model of the currently loaded survey defined as a 
   * file in the questionnaire attachment. If there is no survey or the file 
   * cannot be loaded an empty map is returned.
   */
  public Map<String,Basedata> getBaseDataModel(){
    Map<String,Basedata> basedataMap = new HashMap<String,Basedata>();

    Survey survey = di.model().survey();
    if( survey == null ){
      return basedataMap;
    }

    // get path to base-data file
    final String basedataFilename = SurveyModel.Audit.getBasedataAttachmentFilename( survey.getQuestionnaire() );
    // The attachment is looked up by file name together with the task ID and questionnaire ID of
    // the current survey.
    final IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
    final BasedataContainer basedataContainer = env.jsonFromAttachment( basedataFilename, BasedataContainer.class, 
      survey.getTask().getId(),
      survey.getQuestionnaire().getQuestionnaireId() );

    if( basedataContainer == null ){
      return basedataMap;
    }

    // A duplicate ID in the attachment keeps only its last record, since HashMap.put replaces the
    // earlier value.
    for( Basedata basedata : basedataContainer.getBasedata() ){
      basedataMap.put( basedata.getId(), basedata );
    }

    return basedataMap;
  }

  /**
   * Returns the base-data IDs selected for the current task as SurveyModel.Audit reads them from
   * task and questionnaire, passed on as given; an empty immutable list when no survey is loaded.
   */
  public List<String> getTaskBaseDataIds(){
    Survey survey = di.model().survey();
    if( survey == null ){
      return Collections.emptyList();
    }
    final List<String> taskBaseData = SurveyModel.Audit.getTaskBaseData( survey.getTask(), survey.getQuestionnaire() );
    return taskBaseData;
  }

  /**
   * Keeps the task's ID order and reloads the attachment on each call; IDs without a record come
   * back as placeholder records built by getBaseDataFor.
   */
  public List<Basedata> getTaskBaseData() {
    final List<String> taskBaseDataIds = getTaskBaseDataIds();
    final Map<String,Basedata> baseDataModel = getBaseDataModel();
    final List<Basedata> baseData = getBaseDataFor( taskBaseDataIds, baseDataModel );
    return baseData;
  }


  /**
   * Maps each ID in order and keeps duplicates, so the result has exactly one entry per input ID;
   * for example an ID "K1" absent from the map yields a new Basedata whose ID and name are both
   * "K1", and the miss is logged.
   */
  public List<Basedata> getBaseDataFor( List<String> baseDataIds, Map<String,Basedata> baseDataMap ){
    List<Basedata> basedataList = new ArrayList<Basedata>();
    for (String baseDataId : baseDataIds) {
      Basedata basedata = baseDataMap.get( baseDataId );
      if( basedata == null ){
        log.info("Cannot find base-data for ID: " + baseDataId);
        basedata = new Basedata();
        basedata.setId(baseDataId);
        basedata.setName(baseDataId);
      }
      basedataList.add( basedata );
    }
    return basedataList;
  }

  /**
   * Falls back to the ID itself both when no record exists and when the record's name is null;
   * only the second case is logged.
   */
  private String getBaseDataName( Map<String,Basedata> baseDataMap, String baseDataId ){
    final Basedata basedata = baseDataMap.get( baseDataId );
    if( basedata == null ){
      return baseDataId;
    }

    final String baseDataName = basedata.getName();
    if( baseDataName == null ){
      log.info("Cannot map base-data name for ID: " + baseDataId);
      return baseDataId;
    }
    return baseDataName;
  }

  /**
   * First intersects base-data of topic with the selected base-data of the 
   * task and then checks each relevant criterion of the topic for 
   * base-data values to determine what base-data are actually used. The return 
   * list of IDs may not necessarily contain all base-data assigned to the task.
   * 
   * Only checks contract information appearing in relevant criteria, irrespectively of
   * any other filter within the questionnaire.
   */
  public List<String> getContractsOfTopic( ISurveyElement topicChapter ){
    final Survey survey = di.model().survey();
    if( survey == null ){
      return Collections.emptyList();
    }

    // These task IDs are intersected below with the contracts declared in the topic's criteria, so
    // a contract must appear in both lists to be returned.
    final List<String> taskContracts = SurveyModel.Audit.getTaskBaseData( survey.getTask(), survey.getQuestionnaire() );
    final List<String> topicContracts = collectContractsAvailableIn( topicChapter );

    // combine task data with topic data
    return DataStructUtil.getIntersection(topicContracts,taskContracts);
  }

  /**
   * Collects all defined contract-IDs from all criteria within the given 
   * topic-chapter.
   */
  private List<String> collectContractsAvailableIn( ISurveyElement topicChapter ){
    // Both a null topic chapter and a missing survey give an empty immutable list.
    if( topicChapter == null ){
      return Collections.emptyList();
    }

    final Survey survey = di.model().survey();
    if( survey == null ){
      return Collections.emptyList();
    }

    // A set, so a contract declared by several criteria is listed once; the order of the returned
    // list follows HashSet iteration and is unspecified.
    final Set<String> contractsOfRequirements = new HashSet<String>();
    // Restricts the walk to the topic chapter's branch of the questioning tree; a null sub-tree
    // gives an empty list.
    SortedHashtable topicTree = di.bl().treeBL().getSubTree(
      topicChapter.getSurveyElementId(), 
      TreeType.QUESTIONING, survey.getResult().getQuestioningTree(),
      survey.getQuestionnaire().getChapters() );
    if( topicTree == null ){
      return Collections.emptyList();
    }

    // The check descends only through chapter nodes that carry no criterion ID; at a criterion
    // chapter its declared base data are collected and its branch is not entered, while questions
    // and IDs that are not questionnaire chapters are skipped.
    di.bl().treeBL().applyCheckToTreeElements( topicTree, survey.getQuestionnaire().getChapters(), new ITreeElementCheck(){
      @Override
      public boolean checkElement( int elementId, int parentElementId, SortedHashtable subTree, Hashtable chaptersOfQuestionnaire, boolean elementIsNode ){
        if( elementIsNode == false ){
          return false;
        }
        final Chapter chapter = di.model().survey().getQuestionnaire().getChapter(elementId);
        if( chapter == null ){
          return false;
        }

        final String criterionId = SurveyModel.Audit.getCriterionId(chapter);
        if( criterionId == null ){
          return true;
        }

        // Only availableBaseData is read from the built criterion, so the topic text and the
        // critical flag passed here do not affect the result.
        final TestCriterion criterion = TestCriterion.build( criterionId,"not-used", chapter, false );

        // store all defined base-data of element
        contractsOfRequirements.addAll( criterion.availableBaseData );
        return false;
      }
    });

    return new ArrayList<String>( contractsOfRequirements );
  }

  /**
   * Returns configuration information about the audit-criteria found 
   * in the questionnaire structure.
   * 
   * The returned list of criterion-elements contains the criterion-ID 
   * mapped to the context topic-ID.
   */
  public Map<String,List<TestCriterion>> getAuditCriteria(final List<Basedata> baseDataList){
    // An absent or empty list gives an immutable empty map before the survey is consulted.
    if( baseDataList == null || baseDataList.isEmpty() ){
      return Collections.emptyMap();
    }

    // Each topic's criteria are built against this full ID list.
    final List<String> baseDataIds = new ArrayList<String>();
    for (Basedata basedata : baseDataList) {
      baseDataIds.add( basedata.getId() );
    }

    final Survey survey = di.model().survey();
    if( survey == null ){
      return Collections.emptyMap();
    }
    final Map<String,List<TestCriterion>> criteria = new HashMap<String,List<TestCriterion>>();

    final IBQuestionnaire questionnaire = survey.getQuestionnaire();
    // Walks the whole questioning tree: questions and non-topic chapters are descended into, while
    // a topic chapter has its criteria built and its branch is not entered again, so a topic
    // nested inside another topic is not visited.
    di.bl().treeBL().applyCheckToTreeElements( 
      survey.getResult().getQuestioningTree(), questionnaire.getChapters(), new ITreeElementCheck(){
        @Override
        public boolean checkElement( int elementId, int parentElementId, SortedHashtable subTree, Hashtable chaptersOfQuestionnaire, boolean elementIsNode ){
          if( elementIsNode == false ){
            return true;
          }
          final Chapter chapter = questionnaire.getChapter(elementId);
          if( chapter == null ){
            return false;
          }

          final String topicId = SurveyModel.Audit.getTopicId(chapter);
          if( topicId == null ){
            return true;
          }

          // The full ID list is non-empty here because of the check at the start, so
          // getTopicCriteria never stops on its empty-contracts test when called from this walk.
          final List<TestCriterion> topicCriteria = AuditBL.this.getTopicCriteria(chapter,baseDataIds);
          // Keyed by topic ID; if two chapters carry the same topic ID, the list from the chapter
          // visited later replaces the earlier one.
          criteria.put( topicId, topicCriteria );

          return false;
        }
    });

    return criteria;
  }

  /**
   * Builds one TestCriterion per criterion chapter under the topic chapter and sets its state and
   * affected base data from the recorded answers. Returns an empty list when the chapter has no
   * topic ID or the contracts list is empty; contracts must not be null, and a survey must be
   * loaded.
   */
  public List<TestCriterion> getTopicCriteria( final ISurveyElement topicChapter, final List<String> contracts ){

    final String topicId = SurveyModel.Audit.getTopicId( topicChapter );
    if( topicId == null ){
      return Collections.emptyList();
    }

    if( contracts.isEmpty() ){
      return Collections.emptyList();
    }

    // Keyed by criterion ID, so a criterion ID that occurs in two chapters keeps only the
    // later-built object.
    final Map<String,TestCriterion> criteria = new HashMap<String,TestCriterion>();
    final Survey survey = di.model().survey();
    final IBQuestionnaire questionnaire = survey.getQuestionnaire();
    final IBResult result = survey.getResult();
    final SortedHashtable chapters = questionnaire.getChapters();

    final int topicChapterId = topicChapter.getSurveyElementId();
    final TreeBL treeBl = di.bl().treeBL();
    // The questioning sub-tree drives the walk; the result sub-tree is used only to test whether a
    // criterion chapter has recorded results.
    final SortedHashtable topicSubTree = treeBl.getSubTree( topicChapterId, TreeType.QUESTIONING, result.getQuestioningTree(), chapters );
    final SortedHashtable topicResultSubTree = treeBl.getSubTree( topicChapterId, TreeType.RESULT, result.getResultTree(), chapters );

    // The parameter value is compared verbatim, pipe characters included; when it equals either
    // listed audit type, every criterion is built with true passed as the allCritical argument. A
    // non-String value would fail the cast.
    final String auditType = (String) survey.getTask().getTaskParameter().get("mqa_active_audit_type");
    final boolean allCritical = auditType != null && Arrays.asList( "|Pre-Audit|", "|Re-Audit of Pre-Audit|" ).contains(auditType);

    // Elements arrive in traversal order, so the context set at a criterion chapter applies to
    // every question visited after it until the next criterion chapter.
    di.bl().treeBL().applyCheckToTreeElements(topicSubTree, chapters, new ITreeElementCheck() {
      // Both fields carry context between calls in traversal order. iterationId keeps the last
      // iteration seen within the current criterion and is cleared when a new criterion starts.
      String criterionIdContext = "";
      int iterationId = 0;

      @Override
      public boolean checkElement( final int elementId, final int parentElementId, final SortedHashtable subTree, final Hashtable chaptersOfQuestionnaire, final boolean elementIsNode ){
        if( elementIsNode ){
          final IBChapter chapter = questionnaire.getChapter(elementId);
          // An element that is not a questionnaire chapter is entered only if it resolves to a
          // dynamic-chapter iteration under its parent; its ID then selects the iteration for
          // later contract-selection responses.
          if( chapter == null ){
            // continue into dynamic-chapter iterations and remember their ID
            final DynamicChapterIteration dynamicChapterIteration = di.bl().dynamicChapterBL().getDynamicChapterIteration( parentElementId, elementId, result );
            if( dynamicChapterIteration != null ){
              this.iterationId = elementId;
              return true;
            }else{
              return false;
            }
          }

          // A criterion chapter always yields an entry; without a result sub-tree it gets state 1
          // and its branch is skipped, so no question can change that state.
          final String criterionId = SurveyModel.Audit.getCriterionId(chapter);
          if( criterionId != null ){
            final TestCriterion criterion = TestCriterion.build(criterionId, topicId, chapter, allCritical);
            criteria.put(criterionId, criterion);

            // test for results available, else criterion not-applicable
            final SortedHashtable criterionResultSubTree = treeBl.getSubTree(elementId, TreeType.RESULT, topicResultSubTree, chapters);
            if( criterionResultSubTree == null ){
              criterion.state = 1;
              return false;
            }

            // Resetting iterationId keeps an iteration from the previous criterion from being used
            // for this criterion's responses.
            this.criterionIdContext = criterionId;
            this.iterationId = 0;
            return true;
          }

          // only descend further if the criterion has a deviation
          final TestCriterion criterion = criteria.get(this.criterionIdContext);
          if( criterion != null && criterion.state == 4 ){
            return true;
          }

          // ignore irrelevant branches
          return false;
        }

        // Non-node elements are questions; a question that is neither a deviation indicator nor a
        // contract selection just lets the walk continue.
        final IBQuestion question = di.dao().questionnaireDao().getQuestion( elementId, questionnaire );

        final TestCriterion criterion = criteria.get(this.criterionIdContext);

        // detect deviation-indicator
        if( SurveyModel.Audit.isDeviationIndicator(question) ){
          if( criterion == null ){
            log.error("Found deviation-indicator without criterion context in topic: "+topicId );
            return false;
          }
          // The indicator response is fetched with -1 as the iteration argument, whereas contract
          // selections use the current iterationId.
          final IBResponse response = di.dao().resultDao().getResponse( questionnaire.getQuestionnaireId(), result, -1, question.getQuestionId());
          final Set<String> selectedAnswerCodes = di.bl().responseValueBL().getSelectedChoiceAnswerCodes(question, response);
          // Any selected code starting with "neg" marks a deviation: codes {"pos1","neg2"} give
          // state 4, while {"pos1"} or no selection give state 2.
          boolean criterionHasDeviation = false;
          for (String selectedAnswerCode : selectedAnswerCodes) {
            criterionHasDeviation |= selectedAnswerCode.startsWith("neg");
          }
          criterion.state = criterionHasDeviation ? 4 : 2;
        }

        // detect affected-base-data selection
        if( SurveyModel.Audit.isContractSelection(question) ){
          if( criterion == null ){
            log.error("Found affected-contracts-selection without criterion context in topic: "+topicId );
            return false;
          }
          // Codes from every iteration within the criterion are added to the same
          // affectedBaseData.
          final IBResponse response = di.dao().resultDao().getResponse( questionnaire.getQuestionnaireId(), result, this.iterationId, question.getQuestionId());
          final Set<String> selectedAnswerCodes = di.bl().responseValueBL().getSelectedChoiceAnswerCodes(question, response);
          criterion.affectedBaseData.addAll(selectedAnswerCodes);
        }

        return true;
      }
    });

    // Order follows HashMap iteration and is unspecified.
    return new ArrayList<TestCriterion>( criteria.values() );
  }

  /**
   * Determines the base-data state of the given questionnaire
   * by scanning all given audit-criteria.
   * 
   * The method counts the available and the affected base-data of each criterion.
   */
  public List<Contract> getBaseDataScores( final List<Basedata> baseDataList, final Map<String,List<TestCriterion>> criteriaMap, final IBQuestionnaire questionnaire ){

    final List<TestCriterion> criteria = new ArrayList<TestCriterion>();

    final Map<String,AuditContractEvaluator> contractEvaluatorMap = new HashMap<String,AuditContractEvaluator>();
    final List<Contract> contracts =  new ArrayList<Contract>();

    // collect all criteria
    for (List<TestCriterion> criterionList : criteriaMap.values()) {
      criteria.addAll(criterionList);
    }

    // build evaluator for each contract declared in each criterion
    for( TestCriterion criterion : criteria ){
      for( String id : criterion.availableBaseData){
        AuditContractEvaluator evaluator = contractEvaluatorMap.get(id);
        if( evaluator == null ){
          evaluator = new AuditContractEvaluator();
          contractEvaluatorMap.put( id, evaluator );
        }
        evaluator.requirementCount++;
        evaluator.mustHaveCount += criterion.isCritical ? 1 : 0;
      }
      // An affected ID counts as not met only if some criterion processed so far has declared it;
      // otherwise it is skipped. In the example above, K1 affected in the critical criterion gives
      // notMetRequirementCount 1 and notMetMustHaveCount 1.
      for( String id : criterion.affectedBaseData){
        final AuditContractEvaluator evaluator = contractEvaluatorMap.get(id);
        if( evaluator == null ){
          continue;
        }
        evaluator.notMetRequirementCount++;
        evaluator.notMetMustHaveCount += criterion.isCritical ? 1 : 0;
      }
    }

    // finalize state of each contract
    for( Basedata baseData : baseDataList ){
      final AuditContractEvaluator evaluator = contractEvaluatorMap.get( baseData.getId() );

      final Contract contract = new Contract();
      contract.id = baseData.getId();
      contract.name = baseData.getName();
      // consider some contracts may be defined but not used for the entire audit - in this case mark the contract as unknown.
      contract.state = evaluator != null
          ? evaluator.determineState( questionnaire )
          : AuditContractEvaluator.unknown( questionnaire );
      contracts.add(contract);
    }

    return contracts;
  }

  /**
   * Builds one Contract per given ID, in order, each with a new TopicContractEvaluator over the
   * same topic criteria; an ID missing from baseData is named by the ID itself. Unlike
   * getBaseDataScores, this also fills requirement_count.
   */
  public List<Contract> getBaseDataStates( final IBQuestionnaire questionnaire, final List<String> baseDataIds, final List<TestCriterion> topicCriteria, final Map<String,Basedata> baseData ){
    final List<Contract> contracts = new ArrayList<Contract>();

    for (String contractId : baseDataIds) {
      // evaluate the topic criteria for the contract
      final TopicContractEvaluator evaluator = new TopicContractEvaluator( contractId, topicCriteria, questionnaire);
      final Contract contract = new Contract();
      contract.id = contractId;
      contract.name = getBaseDataName(baseData,contractId); // lookup contract-name from base-data model
      contract.requirement_count = evaluator.getNumberOfAvailableCriteria();
      contract.state = evaluator.determineState();
      contracts.add(contract);
    }

    return contracts;
  }
}
