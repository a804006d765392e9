package de.dalvorio.mQuest.io.update;

/**
 * Thrown when a program update cannot be checked for, downloaded or stored. The title and the
 * message are shown to the user in an error dialog.
 */
public class ProgrammupdateException extends Exception {

	private static final long serialVersionUID = 1L;

	private String title;

	public ProgrammupdateException(String title, String msg) {
		super(msg);
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
