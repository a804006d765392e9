package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import java.util.ArrayList;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Function that yields an empty list.
 */
public class EmptyListFunction extends PostfixMathCommand {

  /**
   * @return Number of parameters, i.e. 0
   */
  public int getNumberOfParameters() {
    return 0;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public void run(Stack stack) {
    // Takes no arguments and pushes a new, empty ArrayList on every call.
    stack.push(new ArrayList());
  }
}
