/*
 * A function with no arguments that pushes a new random UUID string, so each evaluation gives a
 * different value.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import java.util.Stack;
import java.util.UUID;

import org.nfunk.jep.function.PostfixMathCommand;

public class UUIDFunction extends PostfixMathCommand {

    public UUIDFunction() {
    }

    @Override
    public int getNumberOfParameters() {
        return 0;
    }

    public void run(Stack stack) {
        stack.push(UUID.randomUUID().toString());
    }

}
