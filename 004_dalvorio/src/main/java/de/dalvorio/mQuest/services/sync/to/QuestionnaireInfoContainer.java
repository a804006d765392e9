/*
 * Extends QuestionnaireInfoContainerV100 with a list of attachment metadata entries.
 */
package de.dalvorio.mQuest.services.sync.to;

import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * JSON properties without a matching member are skipped during deserialization instead of raising
 * an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireInfoContainer extends QuestionnaireInfoContainerV100 {
  private List<AttachmentInfoContainer> attachmentMetaData;

  public List<AttachmentInfoContainer> getAttachmentMetaData()
  {
    return attachmentMetaData;
  }

  public void setAttachmentMetaData(List<AttachmentInfoContainer> attachmentMetaData)
  {
    this.attachmentMetaData = attachmentMetaData;
  }
  
  
}
