package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.util.CXPreferencesDepositor;
import de.dalvorio.mQuest.questCore.MQuestFileStarter;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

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
 * Singleton that adds, replaces, deletes and plays attachments kept by file name in an MQF.
 */
public class QuestioningAttachmentManager {

	// ////////////////////////////////////////
	// constants
	// ////////////////////////////////////////
	private static Logger logger = Logger.getLogger(QuestioningAttachmentManager.class);

	private final static String ATTACHMENT_DIR_BASE_KEY = "recently_used_attachment_directory";
	private final static String PNG_FILE = ".png";
	private static CXResourceBundleEnumApp coreRes = CXResourceBundleEnumApp.QuestCoreI18N;

	// ////////////////////////////////////////
	// static fields
	// ////////////////////////////////////////

	private static QuestioningAttachmentManager singleton;
	private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	private static CXPreferencesDepositor prefDepositor = new QuestAppRepository();

	// ////////////////////////////////////////
	// constructor
	// ////////////////////////////////////////
	private QuestioningAttachmentManager() {
		super();
	}

	// ////////////////////////////////////////
	// methods
	// ////////////////////////////////////////

	/**
	 * Get an singleton instance of QuestioningAttachmentManager.
	 * 
	 * @return QuestioningAttachmentManager the singleton instance
	 */
	public static QuestioningAttachmentManager getInstance() {
		if (singleton == null) {
			singleton = new QuestioningAttachmentManager();
		}
		return (singleton);
	}

	/**
	 * Displays FileChooser to add a new attachment and validates the entered
	 * filename in the supplied MQF. Removes an attachment, if it should
	 * be replaced.
	 * 
	 * @param parentComponent
	 *            the parent component of the JFileChooser (optional)
	 * @param mqf
	 *            the MQF holding the attachments
	 * @param removeFilename
	 *            optional filename of an existing attachment to replace
	 * @return String the added filename, or null if nothing was chosen
	 */
	public String showAddAttachmentFileChooser(Component parentComponent, MQFModel mqf, String removeFilename) {
		// This value is overwritten by showOpenDialog before it is read.
		int returnVal = 0; // file_chooser_success
		JFileChooser fc = new JFileChooser();
		if (removeFilename != null) {
			fc.setDialogTitle(bundle.getString("attachment_file_replace_title"));
		} else {
			fc.setDialogTitle(bundle.getString("attachment_file_add_title"));
		}
		// Filter auf zulässige Formate: nur PNG!
		fc.setFileFilter(new FileFilter() {

			public String getDescription() {
				return coreRes.getString("file_ext_desc_png");
			}

			// Directories must pass the filter, or the user could not navigate into them.
			public boolean accept(File f) {
				if (f.isDirectory())
					return true;
				// The name is lowercased before the suffix test, so "A.PNG" is accepted too.
				String s = f.getName().toLowerCase();
				if (s.endsWith(PNG_FILE))
					return true;
				return false;
			}
		});
		// The PNG filter is the only filter the chooser offers.
		fc.setAcceptAllFileFilterUsed(false);

		// The last used directory is restored here. A missing or empty preference leaves the
		// chooser at its default directory.
		String currentDirStr = prefDepositor.retrievePreference(ATTACHMENT_DIR_BASE_KEY);
		if (currentDirStr != null && !currentDirStr.equalsIgnoreCase("")) {
			fc.setCurrentDirectory(new File(currentDirStr));
		}
		returnVal = fc.showOpenDialog(parentComponent);
		// The directory is stored even when the dialog is cancelled, so the next chooser opens
		// where the user left off.
		currentDirStr = fc.getCurrentDirectory().getPath();
		if (currentDirStr != null && !currentDirStr.equalsIgnoreCase("")) {
			prefDepositor.storePreference(ATTACHMENT_DIR_BASE_KEY, currentDirStr);
		}
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fc.getSelectedFile();
			File attachFile = null;
			// falls PNG nicht ausgewählt wurde, Endung dranhängen:
			if (!selectedFile.getName().toLowerCase().endsWith(PNG_FILE)) {
				// A name without the suffix gets ".png" appended, e.g. "logo" is read from and
				// stored as "logo.png".
				attachFile = new File(selectedFile.getPath() + PNG_FILE);
			} else
				attachFile = new File(selectedFile.getPath());
			// Attachments are keyed by bare file name, so files with the same name from different
			// directories collide. A clash is accepted only when it equals removeFilename, which
			// allows replacing with an edited file of the same name.
			String filename = attachFile.getName();
			// ist der Filename schon da?
			Object foundFile = mqf.getFileHashtable().get(filename);
			// erkennt, wenn eventuell geändertes Image ersetzt wird, dann
			// bleibt Name gleich wie removeFilename
			if (foundFile == null || filename.equals(removeFilename)) {
				FileInputStream fi = null;
				try {
					fi = new FileInputStream(attachFile);
					// Inhalt der Datei in ByteArray lesen:
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					int len;
					byte[] buf = new byte[1024];
					// The whole file is buffered in memory before the MQF is touched.
					while ((len = fi.read(buf)) > 0) {
						byteOut.write(buf, 0, len);
					}
					// nur bei Ersetzen einer Datei wird die alte entfernt, da
					// Namen
					// ansonsten immer neu - unmittelbar in die MQF ablegen:
					if (removeFilename != null)
						mqf.removeAttachmentFileFromMQF(removeFilename, true);
					// The old attachment is removed only after the new file was read completely,
					// so a read failure leaves it in place.
					mqf.addAttachmentFileDirectToMQF(filename, byteOut.toByteArray());
				} catch (Exception ex) {
					logger.error("Error while reading file.", ex);
					// On failure this returns the old name when replacing, and "" when adding.
					// Both differ from the null returned on cancel.
					JOptionPane.showMessageDialog(parentComponent, bundle.getString("question_attachment_invalid"),
							bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
					// bei Fehler bisheriges File wieder halten
					if (removeFilename != null)
						return removeFilename;
					else
						return "";
				} finally {
					IOUtils.closeQuietly(fi);
				}
			} else {
				// On a duplicate name nothing is added; as on a read failure, the old name is
				// returned when replacing, and "" when adding.
				JOptionPane.showMessageDialog(parentComponent,
						bundle.getString("question_attachment_filename_already_exists"),
						bundle.getString("Hinweis"), JOptionPane.INFORMATION_MESSAGE);
				// bei Fehler bisheriges File wieder halten
				if (removeFilename != null)
					return removeFilename;
				else
					return "";
			}
			return filename;
		} else {
			// kein Attachment zurückmelden
			return null;
		}
	}

	/**
	 * Delete a filename from the MQF
	 * 
	 * @param mqf
	 *            the MQF
	 * @param attachment
	 *            the File to delete
	 */
	public void deleteAttachment(MQFModel mqf, String attachment) {
		mqf.removeAttachmentFileFromMQF(attachment);
	}

	/**
	 * Wrapper um Audiofile abzuspielen
	 */
	public void playAudioAttachment(MQFModel mqf, String audioFile) {
		// buf ist ein byte[] Array
		byte[] buf = mqf.getFileAttachment(audioFile);
		// A missing attachment is only logged; nothing is played.
		if (buf == null) {
			logger.error("error getting attachment " + audioFile);
			return;
		}
		InputStream in = new ByteArrayInputStream(buf);
		MQuestFileStarter fileStarter = new MQuestFileStarter(null, null);
		// Abspielen übernimmt der Filestarter
		fileStarter.startMediaFromExternalFile(audioFile, in);
		// The stream is closed once startMediaFromExternalFile returns. Closing a
		// ByteArrayInputStream has no effect on the buffer.
		IOUtils.closeQuietly(in);
	}
}
