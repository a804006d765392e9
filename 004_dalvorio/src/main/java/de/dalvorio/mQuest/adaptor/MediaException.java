package de.dalvorio.mQuest.adaptor;

/**
 * A failure of recording or playing media; its type is the error number of the media adaptor
 * (for example 1: not supported here, 2: device error, 5: file missing, 6: storage not writable).
 */
public class MediaException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int type;

	public MediaException(int type) {
		super("Media error " + type);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
