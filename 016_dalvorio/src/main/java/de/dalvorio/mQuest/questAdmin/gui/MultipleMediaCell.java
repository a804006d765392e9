package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.mQuest.mese.types.MediaType;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MQuestFileStarter;
import de.dalvorio.mQuest.questCore.MediaFilesDownloader;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Concrete Implementation of AbstractMediaCell for JComponents supporting
 * multiple file selection of FileChooser. Supports a list of Mediafilenames
 * and displays a Preview-Dialog when the Table-Cell is clicked
 */
public class MultipleMediaCell extends AbstractMediaCell
{
	private static final long serialVersionUID = 5984152093963785865L;

	private List<String> mediaFilenames = null;
	private static Category cat = Category.getInstance(MultipleMediaCell.class.getName());
	
	/**
	 * Counts callbacks not yet received; -1 until the first click.
	 */
	private int pendingFiles = -1;
	private ThumbnailCache thumbnailCache = null;

	/**
	 * Returns an empty MultipleMediaCell
	 */
	public MultipleMediaCell()
	{
		this(null);
	}

	/**
	 * Returns an empty MultipleMediaCell
	 * 
	 * @param mediaStarter
	 *            the MQuestFileStarter which is used to open the media files
	 */
	public MultipleMediaCell(MQuestFileStarter mediaStarter)
	{
		super(mediaStarter);
		thumbnailCache = new ThumbnailCache();
	}


	/**
	 * Sets the filenames used for the Cell
	 * 
	 * @param filenames the filenames used for the Cell delimited by ';'
	 * 
	 * @return <code>true</code> if all filenames are displayable media files, <code>false</code> else
	 */
	public boolean setMediaFilename(String filenames)
	{
		// Replaced on each call, so earlier names are dropped.
		mediaFilenames = new ArrayList<String>();
		// "a.jpg;b.jpg" gives two names; split drops trailing empty strings, so "a.jpg;" gives one
		// and ";" gives none.
		String[] filenameArray = filenames.split(";");
		if (filenameArray.length == 0) {
			return false;
		}
		
		// The cell icon follows the type of the first file only.
		setMediaIcon(MediaType.matchType(filenameArray[0]));
		
		for (int i=0; i<filenameArray.length; i++) {
			String filename = filenameArray[i];

			// The first invalid name returns false; names accepted before it stay in the list.
			if (!MediaType.isMediaType(filename) && !isDisplayableMediaFileOfFileChooser(filename)) {
				return false;
			} else {
				mediaFilenames.add(filename);
			}
		}
		return true;
	}

	/**
	 * Updates and caches the Media-Files asynchron
	 * 
	 * @param e
	 *            the ActionEvent generated
	 * 
	 * @see de.dalvorio.mQuest.questCore.MediaFilesDownloader
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Without a file starter there is no questioning to download from: the file choice opens at
		// once and reports each file it cannot show.
		if (mediaFileStarter == null) {
			new MultipleMediaChooseDialog(QuestAdminApplication.getQuestAppFrame(), mediaFilenames, mediaFileStarter, thumbnailCache);
			return;
		}
		// Reset before any request so that each callback counts down from the file count.
		pendingFiles   = mediaFilenames.size();

		MediaFilesDownloader mediaDownloader = MediaFilesDownloader.getInstance();
		mediaDownloader.setCallBack(this);
		for (String filename : mediaFilenames) {
			mediaDownloader.updateMediaFileAsync(mediaFileStarter.getQningName(), filename);
		}
	}
	
	/**
	 * Displays a Dialog with all filenames 
	 * 
	 * @param mediaDownloader
	 *            the used MediaFilesDownloader
	 */
	public void mediaDownloadThreadReady(MediaFilesDownloader mediaDownloader)
	{
		// The nth callback reads the nth file: with 3 files, pending 3, 2, 1 gives indexes 0, 1,
		// 2.
		String currentFilename = mediaFilenames.get(mediaFilenames.size() - pendingFiles);
		// media type 13: image files get a thumbnail
		if (MediaType.matchType(currentFilename) == 13) {
			try {
				thumbnailCache.addImage(mediaFileStarter.cacheFile(currentFilename));
			} catch (FileNotFoundException e) {
				// something seemingly removed the already downloaded file
				cat.error("file " + currentFilename + " not found, skipping", e);
			}
		}
		
		// Counted down even when the thumbnail fails, so the dialog still opens.
		--pendingFiles;
		if (pendingFiles == 0)
		{
			new MultipleMediaChooseDialog(QuestAdminApplication.getQuestAppFrame(), mediaFilenames, mediaFileStarter, thumbnailCache);
		}
	}
}
