package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractContextSensitiveVarargFunction;

import java.util.Stack;

/**
 * This class gets as parameters a number of condition/value pairs.
 * Function checks the conditions in order. When one is met, returns the value associated
 * with that condition. If no condition is met, returns the default value, which is the last
 * argument if given (optionally preceded by a dummy key), otherwise an empty string.
 */

public class SwitchCaseFunction extends AbstractContextSensitiveVarargFunction {

    protected final DependencyInjection di;

    public SwitchCaseFunction(DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
    }

    @Override
    protected void runWithVarargs(Stack<Object> argumentsStack, Stack<Object> jepStack) {

        // method variables
        Object firstCaseThatApplies = null;
        Object defaultValue = ""; // the default value if nothing is defined

        // we detect if the developer closed the switch with a dummy default key: in that case we remove the dummy key
        boolean hasDefaultDummyKey = (argumentsStack.size() % 2 == 0 ? true : false);

        while (!argumentsStack.isEmpty()) {

            // case that default value was entered or the default dummy has some value
            if (argumentsStack.size() == 1) {
                defaultValue = argumentsStack.pop();
                continue;
            }
            // case that default dummy was entered: we just remove the dummy key
            if (argumentsStack.size() == 2 && hasDefaultDummyKey) {
                argumentsStack.pop();
                continue;
            }

            // if there are more than 2 elements in stack, there must be case + value element. let's take them from stack
            Object condition = argumentsStack.pop();
            Object result = argumentsStack.pop();

            // The first applying condition wins; later pairs are left unread.
            if (caseApplies(condition)) {
                firstCaseThatApplies = result;
                break;
            }
        }

        // finally push: if we found applicable case, that value, anyway default value
        if (firstCaseThatApplies == null) {
            jepStack.push(defaultValue);
        } else {
            jepStack.push(firstCaseThatApplies);
        }

    }

    /**
     * A condition applies if it is "true" (as string) or the number 1.
     * @param condition
     */
    private boolean caseApplies(Object condition) {
        // Boolean.parseBoolean ignores case, so "TRUE" applies; a Long 1, a Float 1 or the string
        // "1" do not.
        if (Boolean.parseBoolean(String.valueOf(condition)) ||
                Double.valueOf(1d).equals(condition) ||
                Integer.valueOf(1).equals(condition)) {
            return true;
        }
        return false;
    }

}
