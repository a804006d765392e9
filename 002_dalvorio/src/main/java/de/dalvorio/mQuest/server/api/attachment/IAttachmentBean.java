package de.dalvorio.mQuest.server.api.attachment;

/**
 * One Attachment carries both the lookup fields and the new bytes.
 */
public interface IAttachmentBean
{
	/**
	 * updates an existing attachment
	 * 
	 * @param attachmentInfo
	 *          the attachment update data
	 */
	void updateAttachment(Attachment attachmentInfo);
}
