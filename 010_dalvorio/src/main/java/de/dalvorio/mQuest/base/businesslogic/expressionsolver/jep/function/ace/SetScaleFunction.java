/*
 * A two-argument JEP function that rounds a number to a given count of decimal places, half up,
 * and pushes the result. Bad input is logged, and the number argument is pushed back unchanged.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class SetScaleFunction extends PostfixMathCommand {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(SetScaleFunction.class);

    public SetScaleFunction() {
    }

    @Override
    public int getNumberOfParameters() {
        return 2;
    }

    public void run(Stack stack) {
        if (stack == null || stack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }

        // The scale is the last argument, so it sits on top of the stack and is popped first.
        Object scaleArgObj = stack.pop();
        Object numberArgObj = stack.pop();

        if (!(numberArgObj instanceof Number)) {
            log.info("Invalid argument type. Expecting a number, got: " + numberArgObj);
            stack.push(numberArgObj);
            return;
        }

        Number numberArg = (Number) numberArgObj;

        if (!(scaleArgObj instanceof Number)) {
            log.info("Invalid argument type. Expecting an number scale, got: " + scaleArgObj);
            stack.push(numberArgObj);
            return;
        }

        // A fractional scale is truncated, so 2.9 acts as 2.
        Integer scaleArg = ((Number) scaleArgObj).intValue();

        Number result;

        // Integer and Long values are returned unchanged, whatever the scale.
        if (numberArg instanceof Integer) {
            result = numberArg.intValue();
            stack.push(result);
            return;
        }

        if (numberArg instanceof Long) {
            result = numberArg.longValue();
            stack.push(result);
            return;
        }

        // Other Number types pass through a double. Example: 2.345 with scale 2 gives 2.35, and
        // 1234.5 with scale -2 gives 1200.0.
        BigDecimal decimal = BigDecimal.valueOf(numberArg.doubleValue());
        BigDecimal resultBD = decimal.setScale(scaleArg.intValue(), RoundingMode.HALF_UP);
        result = resultBD.doubleValue();

        stack.push(result);
    }

}
