package de.dalvorio.mQuest.attachments;

import java.io.Serializable;

/**
 * Describes an attachment of a questionnaire or task as the server sends it: id, name, type
 * ("acl", "mediaAttachment", "image", ...), hash and, for images, the data.
 */
public class AttachmentInfoContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private long attachmentId;

	private String name;

	private String type;

	private Long hash;

	private byte[] data;

	public AttachmentInfoContainer() {
	}

	public AttachmentInfoContainer(String name, Long hash) {
		this.name = name;
		this.hash = hash;
	}

	public long getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(long attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getHash() {
		return hash;
	}

	public void setHash(Long hash) {
		this.hash = hash;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
