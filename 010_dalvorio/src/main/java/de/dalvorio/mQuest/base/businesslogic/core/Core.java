/*
 * Builds and holds one instance of every survey business-logic class and every DAO, and serves
 * them to each other through the provider interfaces it implements itself. The static build method
 * is the only way to create one: it pulls the DAOs from the given factory, then constructs the
 * logic classes, most of which receive this core so they can reach their peers later. bl() and
 * dao() both return this same object, and model() returns the model provider passed to build.
 * Every field is set once in the constructor, and the accessors simply return it.
 */
package de.dalvorio.mQuest.base.businesslogic.core;

import de.dalvorio.mQuest.base.businesslogic.IMQuestTaskBL;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.AclBL;
import de.dalvorio.mQuest.base.businesslogic.impl.AdoptDataSetsBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ChapterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ChapterStateBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ChoiceAnswerBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ChoiceFilterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CommandBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CompanionSurveyBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CompareLoopsBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CompositeBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ConditionBL;
import de.dalvorio.mQuest.base.businesslogic.impl.CounterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.DynamicChapterBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import de.dalvorio.mQuest.base.businesslogic.impl.GlobalVarBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyDaoProvider;
import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyLogicProvider;
import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyModelProvider;
import de.dalvorio.mQuest.base.businesslogic.impl.InspectionBL;
import de.dalvorio.mQuest.base.businesslogic.impl.MQuestTaskBL;
import de.dalvorio.mQuest.base.businesslogic.impl.PermutationBL;
import de.dalvorio.mQuest.base.businesslogic.impl.PrepareElementBL;
import de.dalvorio.mQuest.base.businesslogic.impl.QuestioningSequenceGeneratorBL;
import de.dalvorio.mQuest.base.businesslogic.impl.QuestioningStateBL;
import de.dalvorio.mQuest.base.businesslogic.impl.QuickTestBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseValueBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SequenceBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SurveyEndBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SurveyFormBL;
import de.dalvorio.mQuest.base.businesslogic.impl.SurveyStartBL;
import de.dalvorio.mQuest.base.businesslogic.impl.TreeBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ValidationBL;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.ICounterDAO;
import de.dalvorio.mQuest.base.dao.IEventDAO;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IQuestioningStateDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;

/**
 * A central point for all the logic classes to access different logical or database entities or get
 * helper classes.
 */
public class Core implements DependencyInjection, ISurveyDaoProvider, ISurveyLogicProvider {
  /**
   * Model provider supplied by the caller and returned unchanged by model().
   */
  private final ISurveyModelProvider model;
  /**
   * The DAOs are final and are taken from the factory before any logic class is created.
   */
  private final IQuestionnaireDAO qnnaireDAO;
  private final IResultsDAO resultsDAO;
  private final ITaskDAO taskDAO;
  private final IMQuestPropertiesDAO propertyDAO;
  private final IQuestioningStateDAO questioningStateDAO;
  private final ICounterDAO counterDAO;
  private final IEventDAO eventDAO;

  /**
   * Logic classes are not final, but they are assigned only in the constructor, so each accessor
   * returns the same instance for the core's lifetime.
   */
  private QuestioningStateBL qningStateBL;
  private SequenceBL sequenceBL;
  private QuestioningSequenceGeneratorBL questioningSequenceGeneratorBL;
  private ConditionBL conditionBL;
  private ExpressionBL expressionBL;
  private ChoiceAnswerBL choiceAnswerBL;
  private ValidationBL validationBL;
  private ResponseValueBL responseValueBL;
  private CommandBL commandBL;
  private ChapterStateBL chapterStateBL;
  private ChapterBL chapterBL;
  private TreeBL treeBL;
  private QuickTestBL quickTestBL;
  private AclBL aclBL;
  private CompositeBL compositeBL;
  private IMQuestTaskBL taskBL;
  private DynamicChapterBL dynamicChapterBL;
  private CompareLoopsBL compareLoopsBL;
  private ChoiceFilterBL choiceFilterBL;
  private GlobalVarBL globalVarBL;
  private CounterBL counterBL;
  private SurveyEndBL surveyEndBL;
  private CompanionSurveyBL companionSurveyBL;
  private AdoptDataSetsBL adoptDataSetsBL;
  private SurveyFormBL surveyFormBL;
  private PrepareElementBL prepareElementBL;
  private SurveyStartBL surveyStartBL;
  private ResponseBL responseBL;
  private PermutationBL permutationBL;
  private InspectionBL inspectionBL;

  /** @return this as {@link ISurveyLogicProvider}. */
  @Override
  public ISurveyLogicProvider bl() {
    // Returning this keeps logic and DAO access on one object, so a logic class holding the core
    // can switch between bl() and dao() without another reference.
    return this;
  }

  /** @return this as {@link ISurveyDaoProvider}. */
  @Override
  public ISurveyDaoProvider dao() {
    return this;
  }

  /** @return the {@link ISurveyModelProvider} this core was built with. */
  @Override
  public ISurveyModelProvider model() {
    return model;
  }

  /**
   * Static Factory to create a Core and inject all the dependencies.
   */
  public static Core build(ISurveyModelProvider modelProvider, AbstractQuestioningBaseFactory factory) {
    // Each call creates a fresh core with its own set of logic instances; nothing is cached or
    // shared between cores built here.
    return new Core(modelProvider, factory);
  }

  /**
   * Private, so build is the only entry point; the factory is read only here and not stored.
   */
  private Core(ISurveyModelProvider modelProvider, AbstractQuestioningBaseFactory factory) {
    // The DAO fields are filled first so that any logic constructor reading them through this core
    // already sees them set.
    this.model = modelProvider;
    this.qnnaireDAO = factory.getQnnaireDAO();
    this.resultsDAO = factory.getResultsDAO();
    this.taskDAO = factory.getTaskDAO();
    this.propertyDAO = factory.getMQuestPropertiesDAO();
    this.questioningStateDAO = factory.getQuestioningStateDAO();
    this.counterDAO = factory.getCounterDAO();
    this.eventDAO = factory.getEventDAO();

    // TreeBL takes no core, so it has no route to other logic classes through this object.
    treeBL = new TreeBL();
    // From here on this is passed while the constructor is still running: a logic constructor that
    // calls an accessor for a class created further down gets null, so keep that in mind when
    // reordering these lines or adding constructor-time lookups.
    qningStateBL = new QuestioningStateBL(this);

    // The task logic receives its four DAOs directly rather than the core.
    taskBL = new MQuestTaskBL(qnnaireDAO, taskDAO, resultsDAO, propertyDAO);
    dynamicChapterBL = new DynamicChapterBL(this);

    // Nearly all remaining logic classes take only the core; their relative order matters only for
    // lookups made inside their constructors.
    sequenceBL = new SequenceBL(this);
    questioningSequenceGeneratorBL = new QuestioningSequenceGeneratorBL(this);
    choiceAnswerBL = new ChoiceAnswerBL(this);
    responseValueBL = new ResponseValueBL(this);
    compareLoopsBL = new CompareLoopsBL(this);
    expressionBL = new ExpressionBL(this);
    aclBL = new AclBL(this);
    validationBL = new ValidationBL(this);
    quickTestBL = new QuickTestBL(this);
    conditionBL = new ConditionBL(this);
    chapterStateBL = new ChapterStateBL(this);
    chapterBL = new ChapterBL(this);
    commandBL = new CommandBL(this);
    compositeBL = new CompositeBL(this);
    choiceFilterBL = new ChoiceFilterBL(this);
    globalVarBL = new GlobalVarBL(this);
    // CounterBL gets the counter DAO explicitly in addition to the core.
    counterBL = new CounterBL(counterDAO, this);
    surveyEndBL = new SurveyEndBL(this);
    companionSurveyBL = new CompanionSurveyBL(this);
    adoptDataSetsBL = new AdoptDataSetsBL(this);
    surveyFormBL = new SurveyFormBL(this);
    prepareElementBL = new PrepareElementBL(this);
    surveyStartBL = new SurveyStartBL(this);
    responseBL = new ResponseBL(this);
    permutationBL = new PermutationBL(this);
    // Created last, so every other logic field is already set when its constructor runs.
    inspectionBL = new InspectionBL(this);
  }

  @Override
  public IQuestionnaireDAO questionnaireDao() {
    // DAO accessors return the instances taken from the factory in the constructor; their
    // behaviour depends entirely on what that factory supplied.
    return qnnaireDAO;
  }

  @Override
  public IResultsDAO resultDao() {
    return resultsDAO;
  }

  @Override
  public ITaskDAO taskDao() {
    return taskDAO;
  }

  @Override
  public IMQuestPropertiesDAO propertyDao() {
    return propertyDAO;
  }

  @Override
  public IQuestioningStateDAO surveyStateDao() {
    return questioningStateDAO;
  }

  @Override
  public ICounterDAO counterDao() {
    return counterDAO;
  }


  @Override
  public IEventDAO eventDAO() {
    return eventDAO;
  }

  @Override
  public AclBL aclBL() {
    // The logic accessors below return the instances created in the constructor; none of them
    // creates objects lazily.
    return aclBL;
  }

  @Override
  public QuestioningStateBL qningStateBL() {
    return qningStateBL;
  }

  @Override
  public ExpressionBL expressionBL() {
    return expressionBL;
  }

  @Override
  public DynamicChapterBL dynamicChapterBL() {
    return dynamicChapterBL;
  }

  @Override
  public SequenceBL sequenceBL() {
    return sequenceBL;
  }

  /**
   * ConditionBL is created after the sequence, choice and expression logic, so those are already
   * set when its constructor runs.
   */
  @Override
  public ConditionBL conditionBL() {
    return conditionBL;
  }

  @Override
  public GlobalVarBL globalVarBL() {
    return globalVarBL;
  }

  @Override
  public TreeBL treeBL() {
    return treeBL;
  }

  @Override
  public ResponseValueBL responseValueBL() {
    return responseValueBL;
  }

  @Override
  public QuestioningSequenceGeneratorBL surveySequenceGeneratorBL() {
    // The accessor name differs from the field name; it returns questioningSequenceGeneratorBL.
    return questioningSequenceGeneratorBL;
  }

  @Override
  public ChoiceFilterBL choiceFilterBL() {
    return choiceFilterBL;
  }

  @Override
  public IMQuestTaskBL taskBL() {
    // Declared as the IMQuestTaskBL interface although it holds an MQuestTaskBL, so callers see
    // only the interface methods.
    return this.taskBL;
  }

  @Override
  public CompanionSurveyBL companionSurveyBL() {
    return this.companionSurveyBL;
  }


  @Override
  public CommandBL commandBL() {
    return commandBL;
  }


  @Override
  public ChapterStateBL chapterStateBL() {
    return chapterStateBL;
  }


  @Override
  public ChapterBL chapterBL() {
    return chapterBL;
  }


  @Override
  public CompositeBL compositeBL() {
    return compositeBL;
  }


  @Override
  public ChoiceAnswerBL choiceAnswerBL() {
    return choiceAnswerBL;
  }


  @Override
  public SurveyFormBL surveyFormBL() {
    return surveyFormBL;
  }


  @Override
  public SurveyStartBL surveyStartBL() {
    return surveyStartBL;
  }

  @Override
  public SurveyEndBL surveyEndBL() {
    return surveyEndBL;
  }

  @Override
  public ResponseBL responseBL() {
    return responseBL;
  }

  @Override
  public PrepareElementBL prepareElementBL() {
    return prepareElementBL;
  }


  @Override
  public ValidationBL validationBL() {
    return validationBL;
  }


  @Override
  public CompareLoopsBL compareLoopsBL() {
    return compareLoopsBL;
  }


  @Override
  public QuickTestBL quickTestBL() {
    return quickTestBL;
  }


  @Override
  public PermutationBL permutationBL() {
    return permutationBL;
  }


  @Override
  public AdoptDataSetsBL adoptDataSetsBL() {
    return adoptDataSetsBL;
  }


  @Override
  public CounterBL counterBL() {
    // Returns the CounterBL that was built with counterDAO, the same DAO that counterDao() hands
    // out.
    return counterBL;
  }

  @Override
  public InspectionBL inspectionBL() {
    return inspectionBL;
  }
}
