/*
 * Looks up the text for a global variable name. Interviewer yields the result's interviewer, and
 * every other name is read from the global variable table of the properties DAO.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

import java.util.Hashtable;

/**
 * De-Ref-Objekt fuer Globale Variablen
 * 
 * 
 */
public class GVResolver implements IReplacementSolver
{
  private IBResult result;
  private IMQuestPropertiesDAO propertyDAO;

  public GVResolver(IBResult result, IMQuestPropertiesDAO propertyDAO)
  {
    this.result = result;
    this.propertyDAO = propertyDAO;
  }

  @Override
  public String solve(String type, String input) {
    // "???" marks an unresolved name and is returned for null input, a missing table or an unknown
    // key. The key is trimmed, so " Region " finds Region.
    String replacementResult = "???";
    if (null != input) {
      if ("Interviewer".equals(input.trim())) {
        return this.result.getInterviewer() != null ? this.result.getInterviewer() : "";
      }
      Hashtable globalvarsConfig = propertyDAO.getGlobalVarValueConfig();
      if (globalvarsConfig != null) {
        replacementResult = (String)globalvarsConfig.get(input.trim());
        if (replacementResult == null) {
          return "???";
        }
      }
    }
    return replacementResult;
  }

}
