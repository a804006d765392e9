/*
 * A one-argument JEP function that pops any value, turns it into a JSON string through the
 * questioning environment adaptor, and pushes that string.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.util.Stack;

import org.nfunk.jep.function.PostfixMathCommand;

public class ToJsonFunction extends PostfixMathCommand {

    private static final IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.get(ToJsonFunction.class);

    public ToJsonFunction() {
    }

    @Override
    public int getNumberOfParameters() {
        return 1;
    }

    public void run(Stack stack) {
        if (stack == null || stack.isEmpty()) {
            log.error("Stack is n/a or empty!");
            return;
        }

        Object object = stack.pop();
        IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
        String result = env.toJson(object);
        // A null result from toJson is pushed as an empty string, so a String is always pushed for
        // the expression.
        stack.push(((result != null) ? result : ""));
    }

}
