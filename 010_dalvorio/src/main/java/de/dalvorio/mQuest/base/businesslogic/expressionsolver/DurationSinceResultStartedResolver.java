package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

/**
 * Returns the duration in seconds since the result has started
 */
public class DurationSinceResultStartedResolver implements IVariableResolver
{
  private IBResult result;

  public DurationSinceResultStartedResolver(IBResult result)
  {
    this.result = result;
  }
 
  @Override
  public Object solveVar(String var) {
    // Long division truncates to whole seconds before conversion: 2500 ms elapsed gives 2.0.
    return new Double((System.currentTimeMillis() - result.getStarttime()) / 1000);
  }

}
