/*
 * Defines the contract for converters that upgrade a loaded questioning model. The create factory
 * chains the core converter and the quota converter over the same questioning.
 */
package de.dalvorio.mQuest.qe.questCore.conversion;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;

import java.util.List;

/**
 * Upgrades the own data model to the current version
 */
public interface IQuestioningConverter {

  boolean convertQning(MQFModel model, String qningVersion, String appVersion) throws MQuestCoreException;

  boolean isConversionCheckOnSaveNecessary();

  static IQuestioningConverter create(Questioning qningToConvert) {
    // The default converter is listed first, so it runs before the quota removal.
    return new QuestioningConverterDelegator(List.of(new DefaultQuestioningConverter(qningToConvert), new QuotaQuestioningConverter(qningToConvert)));
  }

}
