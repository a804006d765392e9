/*
 * Runs a list of converters in order over one model and merges their answers. Conversion reports
 * true if any delegate changed something, and a save-time check is needed if any delegate asks for
 * one.
 */
package de.dalvorio.mQuest.qe.questCore.conversion;

import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;

import java.util.Collections;
import java.util.List;

/**
 * Pipeline for different version upgrade operations
 */
public class QuestioningConverterDelegator implements IQuestioningConverter {

  private final List<IQuestioningConverter> delegates;

  public QuestioningConverterDelegator(List<IQuestioningConverter> delegates) {
    // A null list becomes empty, so conversion returns false and no check is requested.
    this.delegates = (delegates == null) ? Collections.emptyList() : delegates;
  }

  @Override
  public boolean convertQning(MQFModel model, String qningVersion, String appVersion) throws MQuestCoreException {

    boolean alreadyConverted = false;

    for (IQuestioningConverter delegate : delegates) {
      // The non-short-circuit |= lets every delegate run even after an earlier one returned true.
      alreadyConverted |= delegate.convertQning(model, qningVersion, appVersion);
    }

    return alreadyConverted;
  }

  @Override
  public boolean isConversionCheckOnSaveNecessary() {

    return delegates.stream().anyMatch(IQuestioningConverter::isConversionCheckOnSaveNecessary);
  }

}
