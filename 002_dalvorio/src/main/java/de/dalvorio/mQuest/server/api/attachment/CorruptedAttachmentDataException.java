/*
 * API exception with a fixed corrupted-data message that wraps the underlying failure; the base
 * class reads any error key from that cause.
 */
package de.dalvorio.mQuest.server.api.attachment;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class CorruptedAttachmentDataException extends QuestServerApiException
{
	private static final long serialVersionUID = -8980727012224013823L;

	public CorruptedAttachmentDataException(Throwable cause)
	{
		super("the provided attachment data is corrupted", cause);
	}
}
