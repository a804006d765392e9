/*
 * Keeps global variables in step with a running survey. They are a key-to-string table that is
 * fetched from a DAO on every call and never cached here. Answers to most question types are
 * copied into a global var. The add, update and remove methods keep the fixed system keys from
 * MQuestTypes.CONSTANT_GV_KEYS from being changed. At survey start or resume, initializeOnStart
 * calls initializeGlobalVarValues, which fills gvLang, gvUser, gvRotation and gvExpressionErrorAt
 * and writes the table back. It then copies the value of each variable the questionnaire declares
 * into the result, in the declared order.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.AppConfig;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.businesslogic.IGlobalVarBL;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestI18nMessageException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.QuestionVariable;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.mese.types.MQuestTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class GlobalVarBL implements IGlobalVarBL {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor(GlobalVarBL.class.getName());
    /**
     * Gives access to the DAOs and the questioning model; it is asked again on every call, so a
     * replaced survey or DAO is picked up without rebuilding this object.
     */
    private final DependencyInjection di;
    
    public GlobalVarBL(final DependencyInjection dependencyInjection) {
        di = dependencyInjection;
    }
    
    // ////////// RESPONSE 2 GLOBALVAR /////////////
    
    public void setResponseToGlobalVar(IBQuestionnaire bQuestionnaire, IBResult bResult, IBQuestion currentQuestion) {
        // The target name comes from the question_set_response_to_global_var element property when
        // it is non-empty, and otherwise from getMore(). If both are empty, nothing is written.
        // Example: more "gvCity" and property "gvTown" store the answer under gvTown.
        if (isValidQuestionTypeForGlobalVar(currentQuestion)) {
            // default name is the question's more field
            String gvName = currentQuestion.getMore();
            ElementPropertiesReader epr = new ElementPropertiesReader(currentQuestion.getElementProperties());
            String questionResponseToGlobalVarName = epr.getElementProperty("question_set_response_to_global_var", null);
            gvName = (!StringUtil.isNullOrEmptyString(questionResponseToGlobalVarName)) ? questionResponseToGlobalVarName : gvName;
            if (!StringUtil.isNullOrEmptyString(gvName)) {
                String value = null;
                try {
                    QuestionVariable qnVar = new QuestionVariable();
                    qnVar.setQuestionId(currentQuestion.getQuestionId());
                    // The value is looked up by question id alone. If that lookup throws
                    // IllegalStateException, type 4 falls back to "0" and every other type to "",
                    // so the variable is still overwritten.
                    value = di.bl().responseValueBL().getValue4QuestVar(bQuestionnaire, bResult, qnVar, false);
                } catch (IllegalStateException e) {
                    // in case of numeric questions (and if the question was skipped) -> set numerical value to 0
                    if (currentQuestion.getType() == 4) {
                        value = String.valueOf("0");
                    } else {
                        value = "";
                    }
                }
                // Replaces any earlier value stored under the same name.
                di.dao().propertyDao().setGlobalVarValue(gvName, value);
            }
        }
    }
    
    
    /*
     * question types 8, 5 and 2 never set a global var
     */
    private boolean isValidQuestionTypeForGlobalVar(IBQuestion currentQuestion) {
        // Every other type, including 4, qualifies.
        return 
            (currentQuestion.getType() != 8
            && currentQuestion.getType() != 5)
            && currentQuestion.getType() != 2;
            
    }

    
    // ///////// GLOBAL VARS ////////////////
    
    @Override
    public String[] getSystemVariableKeys() {
        // Returns the shared constant array itself, so callers see the same instance each time.
        return MQuestTypes.CONSTANT_GV_KEYS;
    }

    @Override
    public String[] getGlobalVariableKeys() {
        // The keys are copied into a list so that system keys can be dropped without touching the
        // stored Hashtable.
        Hashtable globalVars = di.dao().propertyDao().getGlobalVarValueConfig();
        ArrayList allGlobalVarKeys = new ArrayList(globalVars.keySet());
        for (int i = 0; i < allGlobalVarKeys.size(); i++) {
            String key = (String) allGlobalVarKeys.get(i);
            if (this.isKeyASystemVariable(key)) {
                // The i-- keeps the loop on the element that slid into the freed slot. Example:
                // for [A, B] with A a system key, A is removed, B moves to index 0, and i--
                // followed by i++ checks index 0 again.
                allGlobalVarKeys.remove(i);
                i--;
            }
        }
        String[] globalVarKeys = (String[]) allGlobalVarKeys.toArray(new String[allGlobalVarKeys.size()]);
        // The result holds only the user-defined keys, in the order StringUtil.sortStrings gives.
        return StringUtil.sortStrings(globalVarKeys, true, true);
    }

    @Override
    public Hashtable getGlobalVariableConfig() {
        return di.dao().propertyDao().getGlobalVarValueConfig();
    }

    @Override
    public void setGlobalVariableConfig(Hashtable globalVarConfig) {
        // Replaces the whole stored table, not single entries.
        di.dao().propertyDao().setGlobalVarConfig(globalVarConfig);

    }

    @Override
    public boolean isKeyASystemVariable(String key) {
        // A linear scan with equals called on the constant, so a null key yields false instead of
        // throwing as long as the constants are non-null.
        for (int i = 0; i < MQuestTypes.CONSTANT_GV_KEYS.length; i++) {
            String systemKey = MQuestTypes.CONSTANT_GV_KEYS[i];
            if (systemKey.equals(key)) { 
                return true;
            }
        }
        return false;
    }

    @Override
    public void addGlobalVariable(String key, String value) throws IllegalArgumentException {
        if (!StringUtil.isNullOrEmptyString(key)) {
            Hashtable globalVars = di.dao().propertyDao().getGlobalVarValueConfig();
    
            // Only a key that is new and not a system key is written. Existing, system and empty
            // keys all raise IllegalArgumentException.
            if (globalVars.containsKey(key) || this.isKeyASystemVariable(key)) {
                throw new IllegalArgumentException("Key already exists or is a system variable");
            } else {
                di.dao().propertyDao().setGlobalVarValue(key, value);
            }
        } else {
            throw new IllegalArgumentException("Key cannot be empty or null");
        }
    }

    @Override
    public void updateGlobalVariable(String key, String value) throws IllegalArgumentException {
        if (!StringUtil.isNullOrEmptyString(key)) {
            // Unlike addGlobalVariable, a missing key is accepted, so this call can also create
            // entries. Only empty keys and system keys are refused.
            if (!this.isKeyASystemVariable(key)) {
                di.dao().propertyDao().setGlobalVarValue(key, value);
            } else {
                throw new IllegalArgumentException("Cannot override a system variable");
            }
    
        } else {
            throw new IllegalArgumentException("Key cannot be empty or null");
        }
    
    }

    @Override
    public void removeGlobalVariable(String key) {
        // Empty keys and system keys are ignored silently here, while add and update throw for
        // them. The removal goes through the factory's properties DAO rather than di.
        if (!StringUtil.isNullOrEmptyString(key) && !this.isKeyASystemVariable(key)) {
            // If key is blank or key is a system variable do nothing
            AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().removeGlobalVar(key);
        }
    }

    @Override
    public String getGlobalVariableValue(String key) {
        // Yields null when the key is absent. The cast expects every stored value to be a String.
        return (String) di.dao().propertyDao().getGlobalVarValueConfig().get(key);
    }

    @Override
    public boolean existsGlobalVariable(String key) {
        return di.dao().propertyDao().getGlobalVarValueConfig().containsKey(key);
    }
    
    
    
    // ///// INITIALIZE GLOBALVAR VALUES ////////////

    public void initializeOnStart(int activatedCommand, ISurveyElement surveyElement) {
        // initialize global variables
        if (activatedCommand == 16 
            || activatedCommand == 170
            || activatedCommand == 17) {
            try {
                // Commands 16, 17 and 170 trigger initialization, but only 17 and 170 count as a
                // resumed result, so only they restore gvRotation from the result.
                initializeGlobalVarValues(activatedCommand == 17
                    || activatedCommand == 170);
            } catch (MQuestI18nMessageException e) {
                // Undeclared-variable errors become a message on the survey element, and the start
                // goes on.
                surveyElement.addMessage(MessageBuilder.buildMessageFromException(e));
            }
        }
    }

    /**
     * These GV values are initialized: $gvLang, $gvRotation, $gvUser, $gvExpressionErrorAt
     */
    public void initializeGlobalVarValues(boolean resultResumed) throws MQuestI18nMessageException {
        final Survey survey = di.model().survey();
        // With no survey, or no declared variables, nothing changes, not even gvLang or gvUser.
        if (survey == null) {
            return;
        }

        final IBQuestionnaire questionnaire = survey.getQuestionnaire();
        final String[] questionnaireVars = questionnaire.getGlobalvars();
        if (questionnaireVars == null || questionnaireVars.length == 0) {
            return;
        }
        
        final IMQuestPropertiesDAO dao = di.dao().propertyDao();
        // The DAO's table is changed in place and later stored whole. A null table is replaced by
        // an empty one.
        Hashtable<String, String> appVars = dao.getGlobalVarValueConfig();
        if (appVars == null) {
            appVars = new Hashtable<String, String>();
        }
        // $gvLang gets result language
        final IBResult result = survey.getResult();
        // The language is taken from the current result, so it is set again on every start.
        appVars.put("gvLang", result.getLanguage());

        // $gvUser gets user login
        final String user = AppConfig.get(MQuestConfigurationKeys.GATEWAY_USER, "", dao);
        appVars.put("gvUser", user);

        // initialize global var values for result (which are located inside the result)
        final String[] globalvarValues = new String[questionnaireVars.length];
        // set all string value keys to empty string ""
        Arrays.fill(globalvarValues, "");
    
        // on resume, $gvRotation gets the value stored in the result
        if (resultResumed) {
            // The stored rotation is used only when the result's value array has the same length
            // as the declared list, because values are matched to names by index. Example:
            // declared [gvLang, gvRotation] with stored [de, 3] gives gvRotation 3.
            for (int i = 0; i < questionnaireVars.length; i++) {
                if (questionnaireVars[i].equals("gvRotation")) {
                    if (result.getGlobalvarValues() != null && result.getGlobalvarValues().length == questionnaireVars.length) {
                        appVars.put("gvRotation", result.getGlobalvarValues()[i]);
                        break;
                    }
                }
            }
        }
    
        // always make sure gvExpressionErrorAt exists
        if (!appVars.containsKey("gvExpressionErrorAt")) {
            // An existing value is kept. Only a missing key is created with "".
            appVars.put("gvExpressionErrorAt", "");
        }
        
        // store all in global vars
        dao.setGlobalVarConfig(appVars);
        
        // collect global var values needed for this result and check if all globalvars defined in questionnaire are
        // configurated
        String[] globalvarsNotDefined = null;
        if (appVars.size() > 0) {
            Vector globalvarsNotDefinedVector = new Vector();
            // Each declared name takes the value of the entry with the same name. Names without an
            // entry keep "" and are collected for the error. Example: declared [gvLang, region]
            // with no region entry gives [language, ""] and the message lists region.
            for (int i = 0; i < questionnaireVars.length; i++) {
                Object value = appVars.get(questionnaireVars[i]);
                if (value != null) {
                    globalvarValues[i] = (String) value;
                } else {
                    globalvarsNotDefinedVector.addElement(questionnaireVars[i]);
                }
            }

            if (globalvarsNotDefinedVector.size() > 0) {
                globalvarsNotDefined = new String[globalvarsNotDefinedVector.size()];
                globalvarsNotDefinedVector.copyInto(globalvarsNotDefined);
            }
        } else {
            // An empty table means every declared name counts as undefined.
            globalvarsNotDefined = questionnaireVars;
        }

        // store into result
        result.setGlobalvarValues(globalvarValues);
        
        // This is thrown only after the result has received its values, so undefined names still
        // leave "" in the result. The 3 is passed to the exception unchanged.
        if (globalvarsNotDefined != null && globalvarsNotDefined.length > 0) {
            throw new MQuestI18nMessageException(
                dao.getI18NText("QUESTIONING_NOT_ALL_GLOBALVARS_CONFIGURED_TITLE"),
                dao.getI18NText("QUESTIONING_NOT_ALL_GLOBALVARS_CONFIGURED_MSG") 
                    + StringUtil.array2String(globalvarsNotDefined, ", "),
                3);
        }
    }
}
