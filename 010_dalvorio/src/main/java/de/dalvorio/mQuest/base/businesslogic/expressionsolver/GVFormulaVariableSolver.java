/*
 * Resolves global variables that appear in formulas by handing the name without its G_ prefix to
 * GVResolver.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

/**
 * Formula Variable Solver fuer Globale Variablen
 * 
 * 
 * @see de.dalvorio.mQuest.base.businesslogic.expressionsolver.IVariableResolver#solveVar(java.lang.String)
 */
public class GVFormulaVariableSolver implements IVariableResolver
{
  private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
      .getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.GVFormulaVariableSolver"); 

  private IBResult result;
  private IMQuestPropertiesDAO propertyDAO;

  public GVFormulaVariableSolver(IBResult result, IMQuestPropertiesDAO propertyDAO)
  {
    this.result = result;
    this.propertyDAO = propertyDAO;
  }

  @Override
  public Object solveVar(String var) {
    // Only names beginning with G_ are accepted, so G_Region is resolved as GVResolver.solve("G",
    // "Region"). A null name, or a name such as GX, is logged and raises IllegalStateException.
    if (var != null && var.startsWith("G_")) {
      // strip the "G_" prefix before resolving
      return new GVResolver(result, propertyDAO).solve("G", var.substring(2));
    }
    else {
      cat.error("Expected G_ .. for solving GV in Formulas.");
      throw new IllegalStateException();
    }
  }
}
