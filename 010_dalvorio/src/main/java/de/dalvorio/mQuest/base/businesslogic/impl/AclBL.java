package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.acl.DefaultMutableACLSource;
import de.dalvorio.mQuest.base.businesslogic.acl.IElementChecker;
import de.dalvorio.mQuest.base.businesslogic.acl.SQLFilter;
import de.dalvorio.mQuest.base.businesslogic.acl.SubstitutionRule;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.DispatcherVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.GVFormulaVariableSolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.IVariableResolver;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.QuestVarResolver;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IAutoCompletionDAO;
import de.dalvorio.mQuest.mese.persist.strlst.IAclBaseObject;
import de.dalvorio.mQuest.mese.persist.strlst.IAclMultiValueObject;
import de.dalvorio.mQuest.mese.types.VarDefinitions;
import de.dalvorio.mQuest.traffic.bl.StopsAclSource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.nfunk.jep.JEP;
import org.nfunk.jep.SymbolTable;
import org.nfunk.jep.Variable;

/**
 * Business logic methods needed for acl questions.
 * 
 */
public class AclBL {

  /**
   * MACL Col variable identifier for formula processing.
   */
  public static final String     FORMULA_VARIABLE_MACL_COL = "MCOL";

  /**
   * Dependency injection root.
   */
  private final DependencyInjection di;
  
  private static final IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.impl.AclBL");
  
  /**
   * Context binding constructor.
   * 
   * @param di
   *          dependency injection root
   */
  public AclBL(DependencyInjection di) {
    this.di = di;
  }

  /**
   * Applies the task id replacement unless the task id is "- none -".
   * 
   * @param taskId
   * @return the "- none -" task id unchanged, otherwise the replaced task id
   */
  public static String getPreparedTaskId(String taskId) {
    // Only the exact string "- none -" is passed through unchanged. A null task id does not equal
    // it and goes to replaced_taskId.
    if (!("- none -".equals(taskId))) {
      taskId = MQuestTaskBL.replaced_taskId(taskId);
    }
    return taskId;
  }

  /**
   * Fetches all acl hits matching the given sql filter.
   * 
   * @param taskId
   *          the current task id
   * @param qnnaireName
   *          the current questionnaire name
   * @param aclName
   *          the acl name (either <aclname.acl> or <aclname.macl>)
   * @param filter
   *          an optional sql based filter
   * @param orderby
   *          an optional sql order by statement
   * @return an array containing all hits of the selected acl, sorted by the given ordering key
   */
  public IAclBaseObject[] fetchAclHitsWhere(String taskId, String qnnaireName, String aclName, SQLFilter filter, String orderby) {
    IAutoCompletionDAO dao = AbstractQuestioningBaseFactory.getInstance().getAutoCompeletionDAO();
    // Apart from task, questionnaire, acl name, filter and ordering, every lookup argument is
    // fixed here.
    IAclBaseObject[] hits = dao.getAutoCompletionListEntries(taskId, // the task id
        qnnaireName, // the current questionnaire
        aclName, // the name of the acl
        false,
        "",
        Short.MAX_VALUE,
        null,
        filter, // the filter
        false,
        false,
        false,
        false,
        null,
        orderby); // ordering statement given

    return hits;
  }

  /**
   * Returns an acl source object for an acl/macl question. In traffic questionnaires the stop choice types are served by a StopsAclSource, every other will result in a
   * DefaultMutableACLSource. It takes also care of checking for other filter methods (column value, sql where clause).
   * 
   * @param qnnaire
   *          mQuest questionnaire
   * @param res
   *          actual result object
   * @param question
   *          actual question
   * @return a concrete implementation of ACLSource interface
   */
  public DefaultMutableACLSource getQuestionAclSource(IBQuestionnaire qnnaire, IBResult res, IBQuestion question) {
    DefaultMutableACLSource aclSource = null;
    if (SurveyModel.isTraffic(qnnaire)) {
      int type = question.getChoiceType();
      // Choice types 15 and 16 in traffic questionnaires get a StopsAclSource. Any other type, or
      // any non-traffic questionnaire, leaves aclSource null and falls through to the default
      // source.
      if (type == 15 || type == 16) {
        aclSource = new StopsAclSource(res.getCorrespondingTaskId(), qnnaire.getQuestionnaireId(), res.getPersistId(), type);
      }
    }

    // otherwise use default acl source
    if (aclSource == null) {
      // use pattern replacement for each question acl
      List<SubstitutionRule> substitutions = getCustomSubstitutionMapping(qnnaire.getElementproperties(), question.getAutoCompletionList());
      aclSource = new DefaultMutableACLSource(res.getCorrespondingTaskId(), // the current task
          qnnaire.getQuestionnaireId(), // the questionnaire name
          question.getAutoCompletionList(), // the acl/macl name
          false,
          substitutions // aclSubstitutions
          );
    }

    // filter equal values
    aclSource.setDistinct(true);

    // add an expression based element checker (if configured on the question)
    if (!StringUtil.isNullOrEmptyString(getACLFilter(question))) {
      // buildElementChecker returns null when the expression fails to parse or names an
      // unresolvable variable, and that null is still handed to setElementChecker.
      aclSource.setElementChecker(buildElementChecker(qnnaire, res, getACLFilter(question)));
    }

    // sql based filter
    ElementPropertiesReader elementPropertiesReader = new ElementPropertiesReader(question.getElementProperties());
    // A missing property gives null here but the empty string in getACLFilter; both count as not
    // configured. The expression filter and the SQL filter may both be set on one source.
    String aclSqlFilterDef = elementPropertiesReader.getElementProperty("questioning_question_acl_sql_filter", null);
    if (!StringUtil.isNullOrEmptyString(aclSqlFilterDef)) {
      SQLFilter sqlFilter = buildSQLFilter(qnnaire, res, -1, aclSqlFilterDef);
      aclSource.setSqlFilter(sqlFilter);
    }

    return aclSource;
  }

  /**
   * Builds an SQLFilter object with a questionnaire variable resolver and a global variable resolver.
   * 
   * @param qnnaire
   *          the questionnaire context
   * @param res
   *          the result context
   * @param subcontext
   *          the subcontext
   * @param filterDef
   *          the filter definition
   * @return a concrete implementation of an SQLFilter object
   */
  public SQLFilter buildSQLFilter(IBQuestionnaire qnnaire, IBResult res, int subcontext, String filterDef) {
    SQLFilter filter = new SQLFilter();
    filter.setAclSqlFilterDef(filterDef);
    int gvsubcontext = -1;
    QuestVarResolver fieldsResolver = new QuestVarResolver(qnnaire, res, gvsubcontext, di);
    filter.setQuestVarResolver(fieldsResolver);
    GVFormulaVariableSolver gvSolver = new GVFormulaVariableSolver(res, di.dao().propertyDao());
    filter.setGvVarResolver(gvSolver);
    return filter;
  }

  /**
   * Checks for configured custom substitution rules and returns the list of valid substitution rules.
   * 
   * @param props
   *          the IBQuestionnaire properties
   * @param aclName
   *          the current acl name
   * @return maybe empty list of concrete implementations of SubstitutionRules
   */
  public static List<SubstitutionRule> getCustomSubstitutionMapping(String props, String aclName) {
    // aclName must not be null, since endsWith is called on it. A name without an extension is
    // looked up as .acl: "stops" reads questioning_acl_normalizing_rules_stops.acl, while
    // "lines.macl" is used as given.
    ElementPropertiesReader elementPropertiesReader = new ElementPropertiesReader(props);

    // substitution rules (from to pairs)
    // * all questions
    List<SubstitutionRule> rules = new LinkedList<SubstitutionRule>();
    // General rules are added first, so they come before the acl-specific rules in the returned
    // list.
    String substitutionDefs = elementPropertiesReader.getElementProperty("questioning_acl_normalizing_rules", "");
    // parsing rules
    buildRules(substitutionDefs, rules);

    // * acl specific
    // append the default file extension if none is given
    String aclNamePure = aclName;
    if (!(aclName.endsWith(".acl") || aclName.endsWith(".macl"))) {
      aclNamePure += ".acl";
    }

    substitutionDefs = elementPropertiesReader.getElementProperty("questioning_acl_normalizing_rules_" + aclNamePure, "");
    // parsing rules
    buildRules(substitutionDefs, rules);

    return rules;
  }

  /**
   * Parses a substitutions definition string, and builds corresponding substitution rules from it.
   * 
   * @param substitutionDefs
   *          defintion string, e.g. aa>bb;cc>dd
   * @param rules
   *          list of concrete substitution rules objects, e.g. new SubstitutionRule(aa, bb); new SubstitutionRule(cc, dd)
   */
  private static void buildRules(String substitutionDefs, List<SubstitutionRule> rules) {
    if (!StringUtil.isNullOrEmptyString(substitutionDefs)) {
      // Entries are separated by ";" and must split into exactly two parts on ">". For
      // "aa>bb;cc>dd>ee;ff>;>gg" only aa>bb and the rule from "" to gg are kept. cc>dd>ee has
      // three parts, and ff> has one because split drops trailing empty strings.
      String[] curSingleDefs = substitutionDefs.split(";");
      for (String curSingleDef : curSingleDefs) {
        String[] substitution = curSingleDef.split(">");
        if (substitution.length == 2) {
          rules.add(new SubstitutionRule(substitution[0], substitution[1]));
        }
      }
    }
  }

  /**
   * Returns the acl filter definition from the question properties.
   * 
   * @param question
   *          the IBQuestion of the current question
   * @return the filter definition string, or the empty string if none is configured
   */
  private String getACLFilter(IBQuestion question) {
    // acl filter definition
    ElementPropertiesReader properties = new ElementPropertiesReader(question.getElementProperties());
    String aclFilter = properties.getElementProperty("questioning_question_acl_filter", "");
    return aclFilter;
  }

  /**
   * Returns an implementation of the IElementChecker interface by solving the given expression.
   * 
   * @param qnnaire
   *          the questionnaire context needed for variable resolving
   * @param res
   *          the result context needed for variable resolving
   * @param aclFitlerDef
   *          the implementation formulate
   * @return Returns null if expression could not be parsed or an IElementChecker implementation
   */
  private IElementChecker buildElementChecker(IBQuestionnaire qnnaire, IBResult res, final String aclFitlerDef) {
    // some values that can be reused for all expression evaluations ...
    final DispatcherVariableResolver varResolver = new DispatcherVariableResolver(qnnaire, res, -1, di);
    IElementChecker elementChecker = null;

    try {
      // There is one JEP instance per checker. The anonymous checker below keeps it and overwrites
      // the column variables on every check.
      final JEP jep = new JEP();
      jep.initSymTab();
      VarDefinitions.initializeJEP(jep, qnnaire, res, di);

      jep.parseExpression(aclFitlerDef);
      if (jep.hasError()) {
        logger.error("jep parsing error1: " + jep.getErrorInfo() + " - No element checker was created!");
        return null;
      }

      // we need the column index numbers (without "MCOL" prefix)
      final SymbolTable symTab = jep.getSymbolTable();
      final Vector aclColumnVar = new Vector();
      // Every variable found while parsing must resolve here, or no checker is built.
      // Questionnaire and global variables get their values once, at this point, so the checker
      // evaluates with the values as of its creation. Only the MCOL variables change per element.
      for (Enumeration e = symTab.elements(); e.hasMoreElements();) {
        Variable var = (Variable) e.nextElement();
        Object value = null;
        String varname = var.getName();

        IVariableResolver varResolver4Var = varResolver.getVarResolver4Var(varname);

        if (varResolver4Var != null) {
          value = varResolver4Var.solveVar(varname);
          jep.addVariable(var.getName(), value);
        } else if (varname.indexOf(FORMULA_VARIABLE_MACL_COL) == 0) {
          int colIdx = -1;
          try {
            // If parsing fails, colIdx stays -1 and the bounds check below rejects it, so no
            // checker is created. This happens for MCOLx or a bare MCOL.
            colIdx = Integer.parseInt(varname.substring(FORMULA_VARIABLE_MACL_COL.length()));
          } catch (NumberFormatException nfe) {
            logger.error("jep parsing error2: requested column could be parsed [" + varname + "] - No element checker was created!", nfe);
          }

          // The accepted range is 1 to Short.MAX_VALUE, because the indexes are narrowed to short
          // below and read as index minus one.
          if (Short.MAX_VALUE >= colIdx && colIdx >= 1) {
            aclColumnVar.addElement(new Integer(colIdx));
          } else {
            logger.error("jep parsing error3: requested column idx is not in bounds (0-Short.max), given value: [" + varname + "] - No element checker was created!");
            return null;
          }
        } else {
          logger.error("jep parsing error4: variable could not resovled: [" + varname + "] - No element checker was created!");
          return null;
        }
      }

      // Copied into a final short array so the anonymous checker can capture it.
      final short[] colFilterIdx = new short[aclColumnVar.size()];
      for (int i = 0; i < colFilterIdx.length; i++) {
        colFilterIdx[i] = ((Integer) aclColumnVar.elementAt(i)).shortValue();
      }

      // column indexes are known, the element checker may be created
      elementChecker = new IElementChecker() {
        private Hashtable cache = new Hashtable();
        
        // Elements that are not multi value objects, or that have too few columns for a referenced
        // index, throw here. The catch below then keeps them by returning true.
        public boolean check(IAclBaseObject obj) {
          double resultValue = 1.0;
          try {
            IAclMultiValueObject mcObj = (IAclMultiValueObject) obj;

            // cache entry found?
            String key = buildKey(colFilterIdx, (IAclMultiValueObject) obj);
            Double cachedResultValue = (Double) cache.get(key);
            if (cachedResultValue == null) {
              for (int i = 0; i < colFilterIdx.length; i++) {
                jep.setVarValue(FORMULA_VARIABLE_MACL_COL + colFilterIdx[i], mcObj.getColumns()[colFilterIdx[i] - 1]);
              }
              resultValue = jep.getValue();
              cache.put(key, new Double(resultValue));
            } else {
              resultValue = cachedResultValue.doubleValue();
            }
          } catch (Exception e) {
            logger.error("ElementChecker: Could not solve formula [" + aclFitlerDef + "] - Requires a numeric result! No acl filtering is used!", e);
            return true;
          }
          // Any non-zero result, negative included, keeps the element. Only exactly 0.0 filters it
          // out.
          return !(0.0 == resultValue);
        }
        
        private String buildKey(short[] colFilterIdx, IAclMultiValueObject mcObj) {
          StringBuffer key = new StringBuffer();
          for (int i = 0; i < colFilterIdx.length; i++) {
            key.append(colFilterIdx[i]).append("->").append(mcObj.getColumns()[colFilterIdx[i] - 1]).append("!!");
          }
          return key.toString();
        }
      };
    } catch (Exception e) {
      // elementChecker is assigned last, so any failure above leaves it null.
      logger.error("creating ElementChecker: Could not solve formula [" + aclFitlerDef + "] - No acl filtering is used!", e);
    }

    return elementChecker;
  }

  /**
   * Unlike getQuestionAclSource, this has no stops source, no substitution rules, no distinct flag
   * and no SQL filter. Only the optional expression filter is applied.
   */
  public DefaultMutableACLSource getExpressionAclSource(IBQuestionnaire qnnaire, IBResult res, String aclName, String columnFilter) {
    DefaultMutableACLSource aclSource = null;
    // otherwise use default acl source
    if (aclSource == null) {
      aclSource = new DefaultMutableACLSource(res.getCorrespondingTaskId(), // the current task
          qnnaire.getQuestionnaireId(), // the questionnaire name
          aclName // the aclname
          );
    }

    // add an expression based element checker (if a filter is given)
    if (!StringUtil.isNullOrEmptyString(columnFilter)) {
      aclSource.setElementChecker(buildElementChecker(qnnaire, res, columnFilter));
    }

    return aclSource;
  }

}
