/*
 * A File that also carries the length and read offset that LogFileReader stored on its previous
 * call; both start at 0, so the first read begins at the file start.
 */
package de.dalvorio.mQuest.questServerPanel.questServer;

import java.io.File;

public class LogFile extends File {

	private static final long serialVersionUID = 1L;

	private long saveLogFileLength;
	
	private long saveLogFilePosition;

	
	public LogFile(String pathname) {
		super(pathname);
	}


	public long getSaveLogFileLength() {
		return saveLogFileLength;
	}


	public void setSaveLogFileLength(long saveLogFileLength) {
		this.saveLogFileLength = saveLogFileLength;
	}


	public long getSaveLogFilePosition() {
		return saveLogFilePosition;
	}


	public void setSaveLogFilePosition(long saveLogFilePosition) {
		this.saveLogFilePosition = saveLogFilePosition;
	}
}
