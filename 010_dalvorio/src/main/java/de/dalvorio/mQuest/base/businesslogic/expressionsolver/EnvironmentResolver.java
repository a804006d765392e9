/*
 * Reports the running environment as a name for the CHANNEL formula variable, based on the integer
 * code from AbstractQuestioningBaseFactory.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

/**
 * Yet another Variable Resolver. Returns a String that identifies the current
 * environment.
 * 
 */
public class EnvironmentResolver implements IVariableResolver
{
  @Override
  public Object solveVar(String var) {
    int environmentConstant = AbstractQuestioningBaseFactory.getInstance().getEnvironment();

    String environmentString;
    // Only the seven listed codes have names; any other code, such as 3, yields NA. The variable
    // name is ignored.
    switch (environmentConstant) {
      case 1:
        environmentString = "OFFLINE_WIN_MOBILE";
        break;
      case 2:
        environmentString = "OFFLINE_EMULATOR";
        break;
      case 6:
        environmentString = "ONLINE_DR";
        break;
      case 7:
        environmentString = "OFFLINE_ANDROID";
        break;
      case 9:
        environmentString = "OFFLINE_PC";
        break;
      case 10:
        environmentString = "OFFLINE_IOS";
        break;
      case 12:
        environmentString = "BROWSER";
        break;
      default:
        environmentString = "NA";
        break;
    }
    return environmentString;
  }
}
