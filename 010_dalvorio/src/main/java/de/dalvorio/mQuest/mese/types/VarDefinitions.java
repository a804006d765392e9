/*
 * Holds the names of the built-in variables the expression engine knows and sets up a JEP parser
 * with the project's custom functions. initializeJEP registers the standard JEP functions first.
 * It then replaces the list operator's command and registers the named functions, some bound to a
 * questionnaire, a result and a DependencyInjection. Next it adds whatever platform functions the
 * environment adaptor supplies, and last it allows undeclared variables.
 * updateFunctionsWithContext works on a parser that initializeJEP has already filled: it pushes a
 * context id pair into every context-sensitive function in the parser's function table. The class
 * keeps no state of its own; all state lives in the JEP instance and its function objects.
 */
package de.dalvorio.mQuest.mese.types;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.ACLSelectFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.MaclJepFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.ParseNumericJepFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.AppConfigFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.AuthDataFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.CollectionSizeFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ContainsFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.CounterFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.DynamicIterationCountFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ElementPropertyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.EmptyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ExistsPresetForChapterFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.GetTaskParameterStartingWithFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.I18nFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.IsInFence;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.IsInPresetChapter;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.IterationIndexFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.IterationLabelFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.LowerFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ObjectArrayFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.PresetIterationCountFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.PrintDateTimeFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.PrintNowFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.RegExFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ResponseFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.SplitCountFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.SplitGetFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.StringLengthFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.SubstringFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.TaskParameterFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.TodayPlusDays;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.TrimFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.UpperFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.AggregateGroupingByFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ChapterIsCompleteFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ChaptersByPropertyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.CountMatchingFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.DynamicObjectListFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.EmptyListFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.FilterByFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.FilterListByFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.FindMinMaxByFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.FromJsonFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.FromJsonListFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JoinToStringFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JsonAddFieldFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JsonGetFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JsonGetOrDefaultFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JsonListFlattenFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JsonListGetEachFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JsonListMapValuesFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.JsonMapValuesFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ListContainsAllFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ListContainsAllInFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ListContainsAnyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ListContainsAnyInFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ListIsEmptyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ListMatchesFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ListMatchesInFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.NullValueFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ObjectAtIndexFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ParentChaptersByPropertyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ParentChaptersFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ReduceNumericFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ScopedDynamicObjectListFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ScopedTypedObjectFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.SetScaleFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.SwitchCaseFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.ToJsonFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.TypedArrayFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.TypedObjectFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.TypedValueFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace.UUIDFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.AllResponsesNullFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.AnyResponseNullFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.ResponseContainsAnyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.ResponseContainsFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.ResponseEmptyFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.ResponseEqualsFunction;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.varname.ResponseNullFunction;
import de.dalvorio.mQuest.base.businesslogic.impl.ISurveyModelProvider;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Map;

import org.nfunk.jep.FunctionTable;
import org.nfunk.jep.JEP;
import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * Only static constants and static helpers; nothing here is meant to be instantiated or to hold
 * per-parser state.
 */
public class VarDefinitions {
   /**
    * Each VAR_ constant is a variable name as written in expressions; isVarDefined recognizes one
    * only once it is also listed in the array returned by getAllDefinedVars.
    */
   public static final String VAR_RESULT_COUNT = "RC";

   public static final String VAR_DURATION_SINCE_LAST_RESULT = "DSLR";

   // Duration since result start
   public static final String VAR_DURATION_SINCE_RESULT_STARTED = "DSRS";

   public static final String VAR_DURATION_SINCE_LAST_RESULT_MINUTE = "DSLRM";

   public static final String VAR_DURATION_SINCE_LAST_RESULT_HOUR = "DSLRH";

   public static final String VAR_DATE_TODAY = "TODAY";

   public static final String VAR_CURRENT_TIME = "TIME";

   public static final String VAR_TIMESTAMP = "TIMESTAMP";

   public static final String VAR_LANGUAGE = "LANGUAGE";

   public static final String VAR_APP_VERSION = "APP_VERSION";

   public static final String VAR_DEVICE = "DEVICE";

   public static final String VAR_DEVICE_BATTERY_STATUS = "BATTERY";

   public static final String VAR_FIRST_INTERVIEW_AFTER_SIX_O_CLOCK = "FIA6";

   public static final String VAR_TRAFFIC_LAST_IN_STOPOVER_INDEX = "INSTOPIDX";

   public static final String VAR_TRAFFIC_LAST_OUT_STOPOVER_INDEX = "OUTSTOPIDX";

   public static final String VAR_TRAFFIC_CURRENT_STOPOVER_INDEX = "CURRENTSTOPIDX";

   public static final String VAR_QUESTIONING_PROGRESSS = "PROGRESS";

   /**
    * The FUNCTION_ constants carry the same strings that initializeJEP registers, but
    * initializeJEP passes literals, so renaming a constant here does not rename the registered
    * function.
    */
   public static final String FUNCTION_MACL = "macl";

   public static final String FUNCTION_PARSENUMERIC = "parseNumeric";

   public static final String FUNCTION_IS_IN_FENCE = "isInFence";

   public static final String FUNCTION_TODAY_PLUS_DAYS = "todayPlusDays";

   /**
    * The Java name and the string differ: expressions use the string CHANNEL, which is what
    * getAllDefinedVars and isVarDefined compare against.
    */
   public static final String VAR_ENVIRONMENT = "CHANNEL";

   // Deprecated
   @Deprecated
   public static final String CHANNEL_PC = "OFFLINE_PC";

   // Deprecated
   @Deprecated
   public static final String CHANNEL_PPC_PJ = "OFFLINE_WIN_MOBILE";

   // Deprecated
   @Deprecated
   public static final String CHANNEL_THIN_CLIENT = "ONLINE_DR";

   /**
    * The CHANNEL_ strings are values, not variable names; none of them is in getAllDefinedVars, so
    * isVarDefined returns false for, say, "BROWSER".
    */
   public static final String CHANNEL_EMULATOR = "OFFLINE_EMULATOR";

   public static final String CHANNEL_ANDROID = "OFFLINE_ANDROID";

   public static final String CHANNEL_IOS = "OFFLINE_IOS";

   public static final String CHANNEL_BROWSER = "BROWSER";

   public static final String CHANNEL_UNKNOWN = "NA";

   /**
    * All fifteen TASK_ constants are part of getAllDefinedVars, so each counts as a defined
    * variable.
    */
   public static final String VAR_TASK_ID = "TASK_ID";

   public static final String VAR_TASK_CALLER = "TASK_CALLER";

   public static final String VAR_TASK_NAME = "TASK_NAME";

   public static final String VAR_TASK_VERSION = "TASK_VERSION";

   public static final String VAR_TASK_TYPE = "TASK_TYPE";

   public static final String VAR_TASK_STATUS = "TASK_STATUS";

   public static final String VAR_TASK_QUESTIONNAIRE = "TASK_QUESTIONNAIRE";

   public static final String VAR_TASK_SHORT_DESCRIPTION = "TASK_SHORT_DESCRIPTION";

   public static final String VAR_TASK_DETAIL_DESCRIPTION = "TASK_DETAIL_DESCRIPTION";

   public static final String VAR_TASK_FINISH_TYPE = "TASK_FINISH_TYPE";

   public static final String VAR_TASK_START_TIME = "TASK_START_TIME";

   public static final String VAR_TASK_END_TIME = "TASK_END_TIME";

   public static final String VAR_TASK_DUE_TIME = "TASK_DUE_TIME";

   public static final String VAR_TASK_REJECT_ABORT = "TASK_REJECT_ABORT";

   public static final String VAR_TASK_TRAINING = "TASK_TRAINING";

   /**
    * @return A list with all defined and available variable names within the
    *         MESE engine.
    */
   public static String[] getAllDefinedVars() {
      // Builds a new 33-element array on every call, one entry for every VAR_ constant in the
      // class and nothing else, so channel values and function names are excluded; the order is
      // not sorted, so callers must not binary-search it.
      return new String[] { VAR_RESULT_COUNT, VAR_DURATION_SINCE_LAST_RESULT,
            VAR_DATE_TODAY, VAR_CURRENT_TIME, VAR_TIMESTAMP, VAR_LANGUAGE,
            VAR_DURATION_SINCE_LAST_RESULT_MINUTE,
            VAR_DURATION_SINCE_LAST_RESULT_HOUR, VAR_DEVICE,
            VAR_DEVICE_BATTERY_STATUS, VAR_FIRST_INTERVIEW_AFTER_SIX_O_CLOCK,
            VAR_DURATION_SINCE_RESULT_STARTED, VAR_TRAFFIC_LAST_IN_STOPOVER_INDEX,
            VAR_TRAFFIC_LAST_OUT_STOPOVER_INDEX,
            VAR_TRAFFIC_CURRENT_STOPOVER_INDEX, VAR_QUESTIONING_PROGRESSS,
            VAR_ENVIRONMENT,

            VAR_TASK_ID, VAR_TASK_NAME, VAR_TASK_VERSION, VAR_TASK_TYPE,
            VAR_TASK_STATUS, VAR_TASK_QUESTIONNAIRE,
            VAR_TASK_SHORT_DESCRIPTION, VAR_TASK_DETAIL_DESCRIPTION,
            VAR_TASK_FINISH_TYPE, VAR_TASK_START_TIME, VAR_TASK_END_TIME,
            VAR_TASK_DUE_TIME, VAR_TASK_REJECT_ABORT, VAR_TASK_CALLER,
            VAR_TASK_TRAINING, VAR_APP_VERSION };
   }

   /**
    * Linear, case-sensitive scan over the array from getAllDefinedVars: "RC" gives true, "rc"
    * gives false, and null returns false before any lookup; each call rebuilds the array, so the
    * cost is 33 string comparisons at most.
    */
   public static boolean isVarDefined(String qv) {
      if (null == qv) {
         return false;
      }
      String[] dqv = getAllDefinedVars();
      for (int i = 0; i < dqv.length; i++) {
         if (dqv[i].equals(qv)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Same setup as the plain initializeJEP, except that implicit multiplication ends up on, so an
    * input such as "2x" parses as 2 * x.
    */
   public static void initializeSimpleJEP(JEP exParser) {
      initializeJEP(exParser, null, null, emptyDI());
      // Must come after the delegated call, because initializeJEP sets implicit multiplication to
      // false and would overwrite a value set earlier.
      exParser.setImplicitMul(true);
   }

   /**
    * Sets up a parser without a questionnaire or result, as the questionnaire editor checks
    * formulas with. Unlike the simple parser it keeps implicit multiplication off.
    */
   public static void initializeJEP(JEP exParser) {
      // Passes no questionnaire and no result, so the "- none -" task id and a null questionnaire
      // id reach the functions that take them; the DependencyInjection comes from emptyDI, whose
      // survey model provider returns null.
      initializeJEP(exParser, null, null, emptyDI());
   }

   /**
    * qnnaire and result may be null, but di may not, because di.bl() is called while the acl and
    * counter functions are built.
    */
   public static void initializeJEP(JEP exParser, IBQuestionnaire qnnaire,
         IBResult result, DependencyInjection di) {
      // A missing questionnaire yields a null id for MaclJepFunction instead of stopping the
      // setup.
      String qnnaireId = qnnaire == null ? null : qnnaire.getQuestionnaireId();
      // The standard functions go in first, so any later addFunction under the same name replaces
      // the standard entry in JEP's function table.
      exParser.addStandardFunctions();
      // Set explicitly so that every parser from this method starts with implicit multiplication
      // off; initializeSimpleJEP turns it back on afterwards.
      exParser.setImplicitMul(false);
      // Swaps the command behind JEP's list operator (the bracketed [a, b] form) for
      // ObjectArrayFunction, so list literals in expressions are evaluated by that class.
      exParser.getOperatorSet().getList().setPFMC(new ObjectArrayFunction());
      // Without a result the placeholder "- none -" stands in as task id for macl, acl and
      // counter, which take it as a constructor argument.
      String taskId = result != null ? result.getCorrespondingTaskId() : "- none -";
      exParser.addFunction("macl", new MaclJepFunction(taskId, qnnaireId));
      exParser.addFunction("acl",
            new ACLSelectFunction(taskId, qnnaire, result, di.bl()));

      // parseNumeric and num are two names for two separate instances built the same way, so
      // either spelling works in expressions.
      exParser.addFunction("parseNumeric", new ParseNumericJepFunction());
      exParser.addFunction("num", new ParseNumericJepFunction());

      // These string helpers take no constructor arguments, so they behave the same in a parser
      // with or without a questionnaire, result or real dependency injection.
      exParser.addFunction("substr", new SubstringFunction());
      exParser.addFunction("len", new StringLengthFunction());
      exParser.addFunction("trim", new TrimFunction());
      exParser.addFunction("lower", new LowerFunction());
      exParser.addFunction("upper", new UpperFunction());
      exParser.addFunction("contains", new ContainsFunction());
      exParser.addFunction("match", new RegExFunction());
      exParser.addFunction("splitcount", new SplitCountFunction());
      exParser.addFunction("splitget", new SplitGetFunction());
      exParser.addFunction("taskparam", new TaskParameterFunction(di));
      exParser.addFunction("getTaskParameters",
            new GetTaskParameterStartingWithFunction(di));
      exParser.addFunction("existsPresetForChapter",
            new ExistsPresetForChapterFunction(di));
      exParser.addFunction("isInPresetChapter", new IsInPresetChapter(di));
      exParser.addFunction("isInFence", new IsInFence());
      // counter, iterationcount and presetcount capture qnnaire and result when the parser is set
      // up; a parser set up for one result keeps those objects, so a different result needs a
      // fresh initializeJEP call.
      exParser.addFunction("counter",
            new CounterFunction(taskId, di.bl(), qnnaire, result));
      exParser.addFunction("iterationcount",
            new DynamicIterationCountFunction(di, qnnaire, result));
      exParser.addFunction("iterationindex", new IterationIndexFunction(di));
      exParser.addFunction("iterationlabel", new IterationLabelFunction(di));
      exParser.addFunction("presetcount",
            new PresetIterationCountFunction(di, qnnaire, result));
      exParser.addFunction("ep", new ElementPropertyFunction(di));
      exParser.addFunction("todayPlusDays", new TodayPlusDays());
      exParser.addFunction("auth", new AuthDataFunction(di));
      exParser.addFunction("appcfg", new AppConfigFunction(di));
      exParser.addFunction("value", new ResponseFunction(di));

      // printTime and printDate are separate instances built the same way; code maps to
      // EmptyFunction, which is built with no arguments.
      exParser.addFunction("printnow", new PrintNowFunction());
      exParser.addFunction("printTime", new PrintDateTimeFunction());
      exParser.addFunction("printDate", new PrintDateTimeFunction());
      exParser.addFunction("code", new EmptyFunction());
      exParser.addFunction("i18n", new I18nFunction(di));

      // Several names share one class: equals and isValue both use ResponseEqualsFunction, and
      // hasValue and containsAll both use ResponseContainsFunction.
      exParser.addFunction("equals", new ResponseEqualsFunction(di));
      exParser.addFunction("isValue", new ResponseEqualsFunction(di));
      exParser.addFunction("hasValue", new ResponseContainsFunction(di));
      exParser.addFunction("containsAll", new ResponseContainsFunction(di));
      exParser.addFunction("containsAny", new ResponseContainsAnyFunction(di));
      // The boolean argument chooses the negated form: isNull and notAnswered are built with
      // false, while notNull and isAnswered are built with true, so each pair is registered
      // identically under two names.
      exParser.addFunction("isNull", new ResponseNullFunction(di, false));
      exParser.addFunction("notNull", new ResponseNullFunction(di, true));
      exParser.addFunction("notAnswered", new ResponseNullFunction(di, false));
      exParser.addFunction("isAnswered", new ResponseNullFunction(di, true));
      // The flag flips the meaning again here: AllResponsesNullFunction with false backs
      // areAllNotAnswered and with true backs isAnyAnswered, while AnyResponseNullFunction with
      // false backs isAnyNotAnswered and with true backs areAllAnswered.
      exParser.addFunction("areAllNotAnswered", new AllResponsesNullFunction(di, false));
      exParser.addFunction("isAnyAnswered", new AllResponsesNullFunction(di, true));
      exParser.addFunction("isAnyNotAnswered", new AnyResponseNullFunction(di, false));
      exParser.addFunction("areAllAnswered", new AnyResponseNullFunction(di, true));
      // isEmpty and notEmpty use the same class and differ only in the boolean, following the same
      // false/true pattern as the null checks above.
      exParser.addFunction("isEmpty", new ResponseEmptyFunction(di, false));
      exParser.addFunction("notEmpty", new ResponseEmptyFunction(di, true));
      // json and toJson are both ToJsonFunction instances, so either name serializes a value the
      // same way.
      exParser.addFunction("json", new ToJsonFunction());
      exParser.addFunction("toJson", new ToJsonFunction());
      exParser.addFunction("fromJson", new FromJsonFunction());
      exParser.addFunction("fromJsonList", new FromJsonListFunction());
      exParser.addFunction("jsonGet", new JsonGetFunction());
      exParser.addFunction("jsonGetOrDefault", new JsonGetOrDefaultFunction());
      exParser.addFunction("jsonAt", new ObjectAtIndexFunction());
      exParser.addFunction("joinToString", new JoinToStringFunction());
      exParser.addFunction("jsonAddField", new JsonAddFieldFunction());
      exParser.addFunction("jsonListGetEach", new JsonListGetEachFunction());
      exParser.addFunction("jsonListFlatten", new JsonListFlattenFunction());
      exParser.addFunction("jsonListMapValues", new JsonListMapValuesFunction(di));
      exParser.addFunction("jsonMapValues", new JsonMapValuesFunction(di));
      exParser.addFunction("typedValue", new TypedValueFunction(di));
      exParser.addFunction("typedArray", new TypedArrayFunction(di));
      exParser.addFunction("typedObject", new TypedObjectFunction(di));
      exParser.addFunction("scopedTypedObject", new ScopedTypedObjectFunction(di));
      exParser.addFunction("nullValue", new NullValueFunction());
      exParser.addFunction("emptyList", new EmptyListFunction());
      exParser.addFunction("switchcase", new SwitchCaseFunction(di));
      exParser.addFunction("filterBy", new FilterByFunction(di));
      exParser.addFunction("reduce", new ReduceNumericFunction(di));
      exParser.addFunction("aggregateGroupingBy", new AggregateGroupingByFunction(di));
      exParser.addFunction("dynamicObjectList", new DynamicObjectListFunction(di));
      exParser.addFunction("scopedDynamicObjectList", new ScopedDynamicObjectListFunction(di));
      exParser.addFunction("countMatching", new CountMatchingFunction(di));
      exParser.addFunction("setScale", new SetScaleFunction());
      exParser.addFunction("listMatches", new ListMatchesFunction());
      exParser.addFunction("listContainsAny", new ListContainsAnyFunction());
      exParser.addFunction("listContainsAll", new ListContainsAllFunction());
      exParser.addFunction("listIsEmpty", new ListIsEmptyFunction());
      exParser.addFunction("listMatchesIn", new ListMatchesInFunction());
      exParser.addFunction("listContainsAnyIn", new ListContainsAnyInFunction());
      exParser.addFunction("listContainsAllIn", new ListContainsAllInFunction());
      // One class serves both names; the Operation enum passed to the constructor picks whether
      // the smallest or the largest element is returned.
      exParser.addFunction("listMinBy", new FindMinMaxByFunction(di, FindMinMaxByFunction.Operation.MIN));
      exParser.addFunction("listMaxBy", new FindMinMaxByFunction(di, FindMinMaxByFunction.Operation.MAX));
      exParser.addFunction("filterListBy", new FilterListByFunction(di));
      exParser.addFunction("parentChapters", new ParentChaptersFunction(di));
      exParser.addFunction("parentChaptersByProperty", new ParentChaptersByPropertyFunction(di));
      exParser.addFunction("chaptersByProperty", new ChaptersByPropertyFunction(di));
      exParser.addFunction("chapterIsComplete", new ChapterIsCompleteFunction(di));
      exParser.addFunction("uuid", new UUIDFunction());
      exParser.addFunction("collectionSize", new CollectionSizeFunction());


      // The platform functions come from the environment adaptor of the factory singleton; they
      // are added after every built-in, so a platform function with a built-in's name replaces it.
      IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory
            .getInstance().getQuestioningEnvAdaptor();
      Map<String, PostfixMathCommandI> platformFunctions = env
            .platformFunctions(di);
      // A null map is skipped and an empty map adds nothing; in both cases the parser keeps only
      // the built-ins.
      if (platformFunctions != null) {
         // Each entry is registered under its key exactly as the map holds it, with no check on
         // the value.
         for (String functionName : platformFunctions.keySet()) {
            exParser.addFunction(functionName,
                  platformFunctions.get(functionName));
         }
      }

      // Done last: names the parser has not declared, such as the VAR_ names, are then accepted
      // while parsing instead of raising an error.
      exParser.setAllowUndeclared(true);
   }

   /**
    * Needs a parser that initializeJEP has already filled; every context-sensitive function in its
    * table gets the same contextId and subContextId, and because these are stored on the shared
    * function objects they stay in force for later evaluations until the next call.
    */
   public static void updateFunctionsWithContext(JEP exParser, int contextId,
         int subContextId) {
      FunctionTable functionTable = exParser.getFunctionTable();

      // The function table hands back plain objects, so each entry is type-checked before the
      // cast; functions of any other kind are left as they are.
      for (Object function : functionTable.values()) {
         if (function instanceof AbstractContextSensitiveFunction) {
            AbstractContextSensitiveFunction abstractContextSensitiveFunction = (AbstractContextSensitiveFunction) function;
            abstractContextSensitiveFunction.setContext(contextId, subContextId);
         } else if (function instanceof AbstractContextSensitiveVarargFunction) {
            AbstractContextSensitiveVarargFunction vararg = (AbstractContextSensitiveVarargFunction) function;
            vararg.setContext(contextId, subContextId);
         }
      }
   }

   /**
    * Builds a DependencyInjection through Core.build each time it is called; its survey model
    * provider returns null as the survey, and it uses the same factory singleton as the platform
    * functions.
    */
   private static DependencyInjection emptyDI() {
      return Core.build(new ISurveyModelProvider() {
         @Override
         public Survey survey() {
            return null;
         }
      }, AbstractQuestioningBaseFactory.getInstance());
   }
}
