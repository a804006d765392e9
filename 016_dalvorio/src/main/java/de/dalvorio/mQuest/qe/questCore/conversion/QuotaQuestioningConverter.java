/*
 * Strips all quotas from the questioning given at construction, whatever versions are passed in.
 * It returns whether any quota existed, so the caller knows the model changed, and logs only in
 * that case. It never asks for a check on save.
 */
package de.dalvorio.mQuest.qe.questCore.conversion;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Quotas;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Special converter which removes all quotas from the questioning.
 */
public class QuotaQuestioningConverter implements IQuestioningConverter {

  private static final Logger LOG = LoggerFactory.getLogger(QuotaQuestioningConverter.class);

  private final Questioning questioning;

  public QuotaQuestioningConverter(Questioning questioning) {
    this.questioning = questioning;
  }

  @Override
  public boolean convertQning(MQFModel model, String qningVersion, String appVersion) throws MQuestCoreException {
    // manually remove all quotas
    boolean hasQuotas = !(((List<?>) Optional.ofNullable(questioning.getQuotas()).map(Quotas::getQuota).orElse(Collections.emptyList())).size() == 0);
    // Replaced even when no quotas existed, so the questioning always ends up holding a new Quotas
    // object.
    questioning.setQuotas(new Quotas());
    if (hasQuotas) {
      LOG.info("Removed quotas in questionnaire {} ({})", questioning.getProjectName(), qningVersion);
    }

    return hasQuotas;
  }

  @Override
  public boolean isConversionCheckOnSaveNecessary() {
    // Quotas are removed only during conversion, so saving needs no extra check from this
    // converter.
    return false;
  }

}
