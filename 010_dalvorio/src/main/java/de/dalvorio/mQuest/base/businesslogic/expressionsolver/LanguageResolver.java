/*
 * Supplies the value of the LANGUAGE formula variable.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

/**
 * Returns the "LANGUAGE" set via GUI or the default one
 * 
 * 
 */
public class LanguageResolver implements IVariableResolver
{
  private IBQuestionnaire questionnaire;
  private IMQuestPropertiesDAO propertyDAO;

  public LanguageResolver(IBQuestionnaire questionnaire, IMQuestPropertiesDAO propertyDAO)
  {
    this.questionnaire = questionnaire;
    this.propertyDAO = propertyDAO;
  }

  @Override
  public Object solveVar(String var) {
    // The questionnaire's current language is used whenever a questionnaire was given. The
    // language stored in the properties DAO is used only without one, and the variable name is
    // ignored.
    if (questionnaire != null) {
      String savedLanguage = questionnaire.getCurrentLanguage();
      return savedLanguage;
    }
    else {
      return propertyDAO.getQnnaireLanguage();
    }
  }
}
