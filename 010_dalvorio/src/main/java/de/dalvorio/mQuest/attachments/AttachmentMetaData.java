package de.dalvorio.mQuest.attachments;

/**
 * What the client keeps of a stored attachment: its name, type and hash, to tell whether the
 * server holds a newer one.
 */
public class AttachmentMetaData {

	private final String name;

	private final String type;

	private final long hash;

	public AttachmentMetaData(String name, String type, long hash) {
		this.name = name;
		this.type = type;
		this.hash = hash;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public long getHash() {
		return hash;
	}
}
