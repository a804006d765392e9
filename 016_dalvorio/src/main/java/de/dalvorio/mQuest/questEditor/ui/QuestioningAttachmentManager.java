/*
 * Edits the attachments held in an MQFModel through Swing dialogs. It adds or replaces an
 * attachment from a chosen PNG file, removes one by name, and plays one through MQuestFileStarter.
 * getInstance hands out one lazily created instance, which keeps no per-call state beyond static
 * bundles and the logger. The file chooser remembers its directory in a preference: it reads the
 * preference before the dialog opens and writes it back after the dialog closes, whichever button
 * was pressed.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.MQuestFileStarter;
import de.dalvorio.mQuest.questCore.PreferenceRepository;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Manages the file attachments of a questioning: adding, replacing, deleting
 * and playing them.
 */

public class QuestioningAttachmentManager {

	/* logging instance */
	private static Logger logger = Logger.getLogger(QuestioningAttachmentManager.class);

	/**
	 * Preference key for the directory the attachment chooser last showed.
	 */
	private static final String ATTACHMENT_DIR_BASE_KEY = "recently_used_attachment_directory";

	private static final String PNG_FILE = ".png";

	private static CXResourceBundleEnumApp coreRes = CXResourceBundleEnumApp.QuestCoreI18N;

	private static QuestioningAttachmentManager singleton;

	private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

	private QuestioningAttachmentManager() {
	}

	/**
	 * Return the instance (singelton); if not possible create new one
	 */
	public static QuestioningAttachmentManager getInstance() {
		// The instance is created on the first call, and later calls return that same object.
		if (singleton == null) {
			singleton = new QuestioningAttachmentManager();
		}
		return singleton;
	}

	/**
	 * Returns the attachment name on success and null on cancel. If another attachment already
	 * uses the name, it returns that name and adds nothing. On a read error it returns
	 * removeFilename, or an empty string when that is null. A non-null removeFilename changes the
	 * title to replace and lets the new file reuse that same name; this method does not remove the
	 * old entry itself.
	 */
	public String showAddAttachmentFileChooser(
			java.awt.Component parentComponent, MQFModel mqf, String removeFilename) {
		// This initial value is always overwritten by showOpenDialog.
		int returnVal = JFileChooser.APPROVE_OPTION;
		JFileChooser chooser = new JFileChooser();

		if( removeFilename != null ) {
			chooser.setDialogTitle(bundle.getString("attachment_file_replace_title"));
		} else {
			chooser.setDialogTitle(bundle.getString("attachment_file_add_title"));
		}

		

        chooser.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return coreRes.getString("file_ext_desc_png");
			}
			
			@Override
			public boolean accept(File f) {
				// Directories must pass the filter, otherwise the user could not move between
				// folders.
				if (f.isDirectory()) {
					return true;
				}

				// The test ignores case, so "Photo.PNG" passes as well as "photo.png".
				String s = f.getName().toLowerCase();
				if ( s.endsWith(PNG_FILE)) {
					return true;
				}
				return false;
			}
		});
		
		// Leaves the PNG filter as the only choice in the dialog.
		chooser.setAcceptAllFileFilterUsed(false);

		String pathname = PreferenceRepository.get().retrievePreference(
		        ATTACHMENT_DIR_BASE_KEY);
		if (pathname != null && !pathname.equalsIgnoreCase("")) {
			chooser.setCurrentDirectory(new File(pathname));
		}

		returnVal = chooser.showOpenDialog(parentComponent);
		// Taken after the dialog closes, so the directory is stored even when the user cancels.
		pathname = chooser.getCurrentDirectory().getPath();

		if (pathname != null && !pathname.equalsIgnoreCase("")) {
			// store current path in preferences
			PreferenceRepository.get().storePreference(ATTACHMENT_DIR_BASE_KEY,
			        pathname);
		}

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();

			File attachFile = null;
			// check extension of file
			if( !(selectedFile.getName().toLowerCase().endsWith(PNG_FILE))) {
				// A name without the extension gets ".png" appended: typing "logo" reads
				// "logo.png". The file must exist under the extended name, or the read fails.
				attachFile = new File(selectedFile.getPath()+PNG_FILE);
			} else {
				attachFile = new File(selectedFile.getPath());
			}

			String filename = attachFile.getName();
			// check if there is an attachment with that name already present
			if( mqf.getFileHashtable().get(filename) != null && !filename.equals(removeFilename)) {
				JOptionPane.showMessageDialog(parentComponent, bundle.getString("question_attachment_filename_already_exists"), bundle.getString("Hinweis"), JOptionPane.INFORMATION_MESSAGE);
				// The file is not read. The duplicate name is returned as though it had been
				// chosen.
				return filename;
			}
			
			FileInputStream fileIn = null;
			try {
				fileIn = new FileInputStream(attachFile);

				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				// Copies the file in 1024-byte chunks until read returns -1 at end of file.
				while ((len = fileIn.read(buf)) > 0) {
					byteOut.write(buf, 0, len);
				}

				mqf.addAttachmentFileDirectToMQF(filename, byteOut.toByteArray());
				// Flags the model's attachments as changed after the bytes have been stored.
				mqf.setDnDAttachmentModified(true);
				
			} catch (Exception ex) {
				logger.error("Error while reading file.", ex);
				JOptionPane.showMessageDialog(parentComponent, bundle
						.getString("question_attachment_invalid"), bundle
						.getString("Error"), JOptionPane.ERROR_MESSAGE);

				if( removeFilename != null ) {
					return removeFilename;
				} else {
					return "";
				}
				
			} finally {
				// Runs on every path. commons-io closeQuietly ignores a null stream, which covers
				// the case where opening the file failed.
				IOUtils.closeQuietly(fileIn);
			}
			return filename;
		}
		return null;
	}
	
	
	/**
	 * Deleting is fully delegated to the model; no dialog or check is done here.
	 */
	public void deleteAttachment(MQFModel mqf, String attachment) {
		mqf.removeAttachmentFileFromMQF(attachment);
	}
	
	public void playAudioAttachment(MQFModel mqf, String audioFile) {
	    // null means the model has no attachment by this name. That is logged and nothing is
	    // played.
	    byte buf[] = mqf.getFileAttachment(audioFile);
	    if( buf == null )  {
			logger.error("error getting attachment " + audioFile);
	    	return;
		}
	    
	    InputStream in = new ByteArrayInputStream(buf);
	    MQuestFileStarter fileStarter = new MQuestFileStarter(null, null);
	    fileStarter.startMediaFromExternalFile(audioFile, in);
	    // The in-memory stream is closed once startMediaFromExternalFile returns.
	    IOUtils.closeQuietly(in);
	}
	
}
