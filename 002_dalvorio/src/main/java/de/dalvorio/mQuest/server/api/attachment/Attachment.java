/*
 * Serializable value object carrying one questionnaire attachment: the questionnaire it belongs
 * to, its type (one of three enum constants), its name and its raw bytes. Fields are set only by
 * the four-argument constructor and read through getters; there are no setters.
 */
package de.dalvorio.mQuest.server.api.attachment;

import java.io.Serializable;

public class Attachment implements Serializable
{
	private static final long serialVersionUID = 2945428143086510118L;

	public static enum AttachmentType
	{
		ACL, MACL, MEDIA
	}

	private String qnnaireName;
	private AttachmentType attachmentType;
	private String attachmentName;
	private byte[] data;

	/**
	 * Leaves every field null, and no method of this class can fill them afterwards.
	 */
	public Attachment()
	{
	}

	public Attachment(String qnnaireName, AttachmentType attachmentType, String attachmentName, byte[] data)
	{
		this.qnnaireName = qnnaireName;
		this.attachmentType = attachmentType;
		this.attachmentName = attachmentName;
		this.data = data;
	}

	public String getQnnaireName()
	{
		return qnnaireName;
	}

	public AttachmentType getAttachmentType()
	{
		return attachmentType;
	}

	public String getAttachmentName()
	{
		return attachmentName;
	}

	public byte[] getData()
	{
		return data;
	}
}
