/*
 * A table cell that handles one media file. When activated, it first updates the file through the
 * shared MediaFilesDownloader and then opens it with the MQuestFileStarter. It shows an error
 * dialog when the file cannot be shown.
 */
package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestFileStarter;
import de.dalvorio.mQuest.questCore.MediaFilesDownloader;

import static de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp.QuestAdminI18N;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Concrete Implementation of AbstractMediaCell for JComponents supporting
 * single file selection of FileChooser
 */
public class MediaCell extends AbstractMediaCell
{
	private static final long serialVersionUID = -4343741456356184304L;

	private static Category cat = Category.getInstance(MediaCell.class.getName());

	public MediaCell()
	{
		this(null);
	}

	public MediaCell(MQuestFileStarter mediaStarter)
	{
		super(mediaStarter);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Without a file starter there is nothing to download from: openFile reports the file at once.
		if (mediaFileStarter == null) {
			openFile();
			return;
		}
		// The cell registers itself as the downloader's callback, so mediaDownloadThreadReady
		// opens the file after the asynchronous update for getQningName() and this file name.
		String filename = getMediaFilename();
		MediaFilesDownloader mediaDownloader = MediaFilesDownloader.getInstance();
		mediaDownloader.setCallBack(this);
		mediaDownloader.updateMediaFileAsync(mediaFileStarter.getQningName(), filename);
	}

	public void mediaDownloadThreadReady(MediaFilesDownloader mediaDownloader)
	{
		openFile();
	}

	protected void openFile()
	{
		String filename = getMediaFilename();

		// A missing starter and a false result from show both lead to the error dialog and a log
		// entry naming the file.
		if (mediaFileStarter == null || !mediaFileStarter.show(filename))
		{
			JOptionPane.showMessageDialog(QuestAdminApplication.getQuestAppFrame(), QuestAdminI18N.getString(
					"error_showing_file", filename), QuestAdminI18N.getString("error"), JOptionPane.ERROR_MESSAGE);
			cat.error("Filename not exists : " + filename);
		}
	}
}
