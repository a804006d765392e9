/*
 * Adds to MQuestClientResponse a content array of quota base values, which stays null until
 * setContent stores one.
 */
package de.dalvorio.mQuest.services.sync.to;

import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.services.sync.to.wrapper.MQuestClientResponse;

public class QuotaBaseValueResponseTO extends MQuestClientResponse
{
  private QuotaBaseValueTO[] content;

  public QuotaBaseValueTO[] getContent()
  {
    return content;
  }

  public void setContent(QuotaBaseValueTO[] content)
  {
    this.content = content;
  }
}
