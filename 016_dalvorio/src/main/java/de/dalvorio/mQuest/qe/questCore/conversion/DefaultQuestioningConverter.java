package de.dalvorio.mQuest.qe.questCore.conversion;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.conversion.QuestioningConverter;

/**
 * Makes the core questioning converter usable as an {@link IQuestioningConverter}.
 */
public class DefaultQuestioningConverter extends QuestioningConverter implements IQuestioningConverter {

    /**
     * Adds no behaviour of its own; convertQning and the save-check flag come from
     * QuestioningConverter.
     */
    public DefaultQuestioningConverter(Questioning qningToConvert) {
        super(qningToConvert);
    }

}
