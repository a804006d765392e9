package de.dalvorio.mQuest.qe.questCore.gui;

import java.io.File;
import java.util.List;

/**
 * Interface for all instances which provide information about open files in the system.
 */
public interface OpenFilesMonitorInterface {

	/**
	 * Checks whether a file is already open.
	 * @param file the file to check.
	 * @return <CODE>true</CODE> if the file is currently open, otherwise
	 * <CODE>false</CODE>.
	 */
	public boolean checkAlreadyOpen(File file);

	/**
	 * Returns the open files.
	 * @return the open files as <CODE>List</CODE>.
	 */
	public List getOpenFiles();

	/**
	 * Updates the list of recently opened file names.
	 * @param filename the name of the opened file.
	 */
	public void updateRecentlyOpenedFilenames(String filename);

}
