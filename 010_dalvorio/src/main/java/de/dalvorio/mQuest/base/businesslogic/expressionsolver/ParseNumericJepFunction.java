package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.MQuestLogicHelper;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Tries to parse the passed value to a numeric value. Returns the result as a Double
 * or the original String.
 * The jep function needs one paramter.
 * 
 *
 */
public class ParseNumericJepFunction extends PostfixMathCommand {
  
  private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor(ParseNumericJepFunction.class
    .getName());

  public static final int NUMBER_OF_FUNCTION_PARAMS = 1;

  /**
   * Constructs the jep function with 1 param.
   */
  public ParseNumericJepFunction() {
    numberOfParameters = NUMBER_OF_FUNCTION_PARAMS;
  }
  
  /** Returns the function's number of parameters. 
   *  
   * @return The number of parameters of this function
   */
  public int getNumberOfParameters()
  {
     return this.numberOfParameters;
  }

  /**
   * Pops one value and pushes it back as a Double if it is numeric, otherwise as the unchanged
   * string.
   */
  public void run(Stack inStack) {
    try {
      checkStack(inStack);

      // String.valueOf lets a Double argument pass too. For example, 2.0 becomes "2.0" and is
      // pushed back as 2.0.
      String s = String.valueOf(inStack.pop());

      if (MQuestLogicHelper.isStringNumeric(s)) {
        inStack.push(new Double(s));
      } else {
        inStack.push(s);
      }

    } catch (ParseException e) {
      // If checkStack fails, nothing is pushed for this call.
      logger.error("Could not solve ParseNumeric - jep - function:", e); //$NON-NLS-1$
    }
  }
}
