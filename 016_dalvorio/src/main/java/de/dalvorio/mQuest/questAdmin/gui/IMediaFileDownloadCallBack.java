package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.mQuest.questCore.MediaFilesDownloader;

/**
 * Gibt nach Erstellung des Downloader Threads das Ergebnis zurück.
 *
 */
public interface IMediaFileDownloadCallBack {
	/**
	 * Receives the downloader once its download thread has been created.
	 */
	void mediaDownloadThreadReady(final MediaFilesDownloader downloader); 
}
