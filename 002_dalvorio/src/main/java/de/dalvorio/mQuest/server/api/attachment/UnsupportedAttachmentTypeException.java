/*
 * API exception for a rejected attachment type, in two forms: one also reports the internal type
 * it was mapped to and wraps a cause, the other reports only the enum name and has no cause.
 */
package de.dalvorio.mQuest.server.api.attachment;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class UnsupportedAttachmentTypeException extends QuestServerApiException
{
	private static final long serialVersionUID = 7121081758623548132L;

	public UnsupportedAttachmentTypeException(Attachment.AttachmentType attachmentType,
		String mappedType, Throwable cause)
	{
		super(String.format(
			"the attachment type [%s] (mapped to intern type [%s]) is not supported",
			attachmentType.name(), mappedType), cause);
	}

	public UnsupportedAttachmentTypeException(Attachment.AttachmentType attachmentType)
	{
		super(String.format("the attachment type [%s] is not supported",
			attachmentType.name()));
	}
}
