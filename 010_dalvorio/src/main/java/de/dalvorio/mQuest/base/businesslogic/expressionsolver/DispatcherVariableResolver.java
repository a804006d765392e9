/*
 * Picks the resolver for one formula variable by its name and lets it compute the value. solveVar
 * calls getVarResolver4Var, which tests exact names first and name prefixes last, then asks the
 * chosen resolver for the value. A name with no resolver makes solveVar log and throw
 * IllegalStateException. Most extension variables are honoured only while
 * MQuestConfiguration.expression_ext is set. The questionnaire, result, sub context id and
 * dependency injection given at construction are passed on to the resolvers that need them.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;

/**
 * Dispatches a formula variable to the matching variable resolver.
 */
public class DispatcherVariableResolver implements IVariableResolver
{
  /**
   * Shared by all instances; logs null and undefined variable names just before the exceptions are
   * thrown.
   */
  private static final IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
      .getLoggingAdaptor("DispatcherVariableResolver"); 
  private final IBQuestionnaire qnnaire;
  private final IBResult result;
  /**
   * Passed only to the QuestVarResolver and ACLFormulaVariableSolver created for Q and A names.
   */
  private final int subContextId;
  /**
   * Source of the result and property DAOs handed to several of the resolvers created below.
   */
  private DependencyInjection di;

  /**
   * Creates a new Dispatcher for Variable Resolving for the result, qnnaire
   * and sub context instance
   * 
   * @param qnnaire
   *          - current questionnaire
   * @param result
   *          - current result
   * @param subContextId
   *          - id of actual sub context instance (iteration id)
   */
  public DispatcherVariableResolver(IBQuestionnaire qnnaire, IBResult result, int subContextId, DependencyInjection dependencyInjection)
  {
    this.qnnaire = qnnaire;
    this.result = result;
    this.subContextId = subContextId;
    this.di = dependencyInjection;
  }

  /**
   * Returns a new resolver on each call and never caches one. When a branch of the exact-name
   * chain matches but expression_ext is off, nothing is returned there and the name falls through
   * to the prefix checks at the end. So with the flag off, LANGUAGE starts with L and resolves to
   * 0 through ZeroVariableResolver, while DSLR matches no prefix and yields null.
   */
  public IVariableResolver getVarResolver4Var(String var) {
    if (var == null) {
      cat.error("var in formula is null");
      throw new IllegalStateException();
    }

    // QV must be tested before Q, since every QV name also starts with Q and would otherwise reach
    // QuestVarResolver.
    if (var.startsWith("QV")) {
      return new QuotaFormulaVariableResolver();
    }
    if (var.startsWith("Q")) {
      return new QuestVarResolver(qnnaire, result, subContextId, di);
    }
    if (var.equals("DSLR") || var.equals("DSLRM") || var.equals("DSLRH")) {
      if (MQuestConfiguration.expression_ext) {
        return new DurationSinceLastResultVarResolver(qnnaire, result, di.dao().resultDao());
      }
    }
    else if (var.equals("RC")) {
      if (MQuestConfiguration.expression_ext) {
        return new ResultCountVarResolver(result.getCorrespondingTaskId(), qnnaire);
      }
    }
    else if (var.equals("TODAY")) {
      if (MQuestConfiguration.expression_ext) {
        return new TodayDateResolver();
      }
    }
    else if (var.equals("LANGUAGE")) {
      if (MQuestConfiguration.expression_ext) {
        return new LanguageResolver(qnnaire, di.dao().propertyDao());
      }
    }
    else if (var.equals("TIME")) {
      if (MQuestConfiguration.expression_ext) {
        return new CurrentTimeResolver();
      }
    }
    else if (var.equals("TIMESTAMP")) {
      if (MQuestConfiguration.expression_ext) {
        return new TimestampResolver();
      }
    }
    else if (var.equals("DEVICE")) {
      if (MQuestConfiguration.expression_ext) {
        return new DeviceResolver();
      }
    }
    else if ("APP_VERSION".equals(var)) {
      if (MQuestConfiguration.expression_ext) {
        return new AppVersionResolver();
      }
    }
    else if (var.equals("BATTERY")) {
      if (MQuestConfiguration.expression_ext) {
        return new DeviceBatteryStatusResolver();
      }
    }
    else if (var.equals("CHANNEL")) {
      // CHANNEL is the only exact name in this chain that does not depend on expression_ext.
      return new EnvironmentResolver();
    }
    else if (var.equals("FIA6")) {
      if (MQuestConfiguration.expression_ext) {
        return new FirstInterviewOfDayResolver(6, result.getCorrespondingTaskId(), qnnaire.getQuestionnaireId(),
            di.dao().resultDao());
      }
    }
    else if (var.equals("DSRS")) {
      if (MQuestConfiguration.expression_ext) {
        return new DurationSinceResultStartedResolver(result);
      }
    }
    else {
      // Names that matched none of the exact names above reach these checks, which need no
      // extension flag.
      if (var.equals("INSTOPIDX") || var.equals("OUTSTOPIDX") || var.equals("CURRENTSTOPIDX")) {
        return new TrafficVarResolver(qnnaire.getQuestionnaireId(), result.getPersistId(), di.dao().propertyDao());
      }
      if (var.equals("PROGRESS")) {
        return new QuestioningProgressVarResolver(di);
      }
      if (TaskAttributeResolver.isTaskVariable(var)) {
        return new TaskAttributeResolver(di);
      }
    }

    // Prefix checks run for every name not returned above; a G name reaches
    // GVFormulaVariableSolver, which itself requires the G_ prefix.
    if (var.startsWith("G")) {
      return new GVFormulaVariableSolver(result, di.dao().propertyDao());
    }
    // With expression_ext off an A name gets no resolver, and because of the else-if it is never
    // tested for L.
    if (var.startsWith("A")) {
      if (MQuestConfiguration.expression_ext) {
        return new ACLFormulaVariableSolver(qnnaire, result, subContextId, di);
      }
    }
    else if (var.startsWith("L")) {
      return new ZeroVariableResolver();
    }
    // Null tells solveVar that the name is undefined.
    return null;
  }

  @Override
  public Object solveVar(String var) {
    // A null name already throws inside getVarResolver4Var, before this check is reached.
    IVariableResolver vr = getVarResolver4Var(var);
    if (vr == null) {
      cat.error("variable " + var + " is not defined!");
      throw new IllegalStateException();
    }
    return vr.solveVar(var);
  }

  /**
   * Resolves variables for linked formulas (e.g. [L_Q100_10]) to 0.
   */
  public class ZeroVariableResolver implements IVariableResolver
  {
    /**
     * Ignores the name and returns 0 for every variable, as used for names starting with L.
     */
    @Override
    public Object solveVar(String var) {
      return new Double("0");
    }
  }
}
