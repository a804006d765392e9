/*
 * API exception for an attachment that could not be found, identified by name, type and
 * questionnaire, with an optional wrapped cause.
 */
package de.dalvorio.mQuest.server.api.attachment;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class AttachmentNotFoundException extends QuestServerApiException
{
	private static final long serialVersionUID = -5070335643399181509L;

	public AttachmentNotFoundException(String qnnaireName, Attachment.AttachmentType attachmentType,
		String attachmentName, Throwable cause)
	{
		// The message lists name, type, then questionnaire; attachmentType must not be null
		// because name() is called on it.
		super(String.format(
			"The attachment [%s] with type [%s] for questionnaire [%s] couldn't be found",
			attachmentName, attachmentType.name(), qnnaireName), cause);
	}
}
