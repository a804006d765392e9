/*
 * Stores and deletes attachment files under <base>/mqAttach/<questionnaire>[/<task>], where the
 * base comes from the subclass's getAttachmentFileBase. Every write and delete resolves its folder
 * through getAttachmentDirectory, which also creates the folder. It returns null when no base
 * exists or when the resolved path falls outside mqAttach. isInside compares canonical paths, so
 * questionnaire names, task ids or file names containing ".." or separators cannot reach files
 * outside the attachment tree. Stream errors are logged, and socket failures become
 * MQuestServiceException with a localized text.
 */
package de.dalvorio.mQuest.core.adaptor;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.businesslogic.impl.MQuestTaskBL;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.core.mese.util.IOUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;

public abstract class AbstractAttachmentFileAdaptorImpl extends
		AbstractAttachmentFileAdaptor {
    private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.core.adaptor.AbstractAttachmentFileAdaptorImpl");

    /**
     * The base directory is left to environment subclasses, and a null base makes every folder
     * lookup here return null.
     */
    @Override
    public abstract String getAttachmentFileBase();

    private File getAttachmentDirectory(String qnnaireName) {
    	return getAttachmentDirectory(null, qnnaireName);
    }
    
    private String fileSeparator() {
    	return System.getProperty("file.separator");
    }
    
    /**
     * A null taskId adds no path segment, which points at the questionnaire folder itself.
     * Otherwise the id is passed through MQuestTaskBL.replaced_taskId before being appended.
     */
    private String getTaskSubDirectory(String taskId){
    	if(taskId == null) return "";
    	return fileSeparator() + MQuestTaskBL.replaced_taskId(taskId);
    }
    
    /**
     * As a side effect, this creates missing folders, including when called from the delete
     * methods. The result of mkdirs is not checked.
     */
    private File getAttachmentDirectory(String taskId, String qnnaireName ) {
		String attachmentFileBase = getAttachmentFileBase();
		if (attachmentFileBase == null) {
			return null;
		}

		String taskSubDirectory = getTaskSubDirectory(taskId);
		File attachmentBaseDir = new File(attachmentFileBase, AbstractAttachmentFileAdaptor.MQ_ATTACH_SUB_DIR);
		File attachmentDir = new File(attachmentFileBase, AbstractAttachmentFileAdaptor.MQ_ATTACH_SUB_DIR + 
				fileSeparator() + qnnaireName + taskSubDirectory);
		// For example, qnnaireName "../x" under base /data resolves to /data/x, which lies outside
		// /data/mqAttach, so null is returned and the error is logged.
		if (!isInside(attachmentBaseDir, attachmentDir)) {
			logger.error("Attachment directory outside of attachment base: " + taskId + "/" + qnnaireName);
			return null;
		}
		//create the folder recrusivly if needed
		if(!attachmentDir.exists()) attachmentDir.mkdirs();
    	return attachmentDir;
    }

    /**
     * A path counts as inside only if it is strictly below baseDir. The separator appended to the
     * prefix rejects a sibling such as /data/mqAttach2 for base /data/mqAttach. The length check
     * rejects baseDir itself. If canonicalization fails, the path counts as outside.
     */
    private static boolean isInside(File baseDir, File file) {
    	try {
    		String basePath = baseDir.getCanonicalPath();
    		String filePath = file.getCanonicalPath();
    		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    		return filePath.startsWith(prefix) && filePath.length() > prefix.length();
    	} catch (IOException e) {
    		return false;
    	}
    }

    /**
     * A name that escapes the folder, such as "../a.png", raises IOException here rather than
     * returning a file.
     */
    private File getAttachmentFile(File attachmentDir, String attachmentName) throws IOException {
    	File attachmentFile = new File(attachmentDir, attachmentName);
    	if (!isInside(attachmentDir, attachmentFile)) {
    		throw new IOException("Invalid attachment name: " + attachmentName);
    	}
    	return attachmentFile;
    }

	/**
	 * @see de.dalvorio.mQuest.core.adaptor.AbstractAttachmentFileAdaptor#writeAttachmentFile(String, String, DataInputStream)
	 */
	@Override
	protected void writeAttachmentFile(String qnnaireName, String attachmentName, DataInputStream din) throws MQuestServiceException, IOException {
		// A null taskId writes into the questionnaire folder rather than a task folder.
		writeAttachmentFile(null, qnnaireName, attachmentName, din);
	}
	
	@Override
	protected void writeAttachmentFile(String taskId, String qnnaireName, String attachmentName, DataInputStream din) throws MQuestServiceException, IOException {
		// Copies din to the file until the stream ends. din is neither closed nor limited here, so
		// the caller owns the stream and decides how much it holds.
		File attachmentDir = getAttachmentDirectory(taskId, qnnaireName);

		if (attachmentDir == null) {
			throw new MQuestServiceException("Error", I18NTexts.getI18NText("ATTACHMENT_ERROR_CARD_NOT_AVAILABLE"));
		}

		FileOutputStream fout = null;
		try {
			// An existing file with the same name is overwritten. An IOException for an invalid
			// name is caught by the IOException branch below, logged and rethrown.
			fout = new FileOutputStream(getAttachmentFile(attachmentDir, attachmentName));
			IOUtils.copy(din, fout);
		} catch (SocketException e) {
			logger.error("SocketException while writing attachment file: " + taskId + "/" + qnnaireName + "/" + attachmentName);
			MQuestServiceException ex = new MQuestServiceException("Error", I18NTexts.getI18NText("ATTACHMENT_ERROR_DOWNLOAD"));
			throw ex;
		} catch (IOException e) {
			logger.error("IOException while writing attachment file: " + taskId + "/" + qnnaireName + "/" + attachmentName);
			throw e;
		} finally {
			IOUtils.closeQuietly(fout);
		}
	}
    
    /**
     * @param attachmentDataSize
     *            Size of single attachment in bytes.
     */
	@Override
	@Deprecated
	protected void writeAttachmentFile(String qnnaireName, String attachmentName, int attachmentDataSize, DataInputStream din) throws MQuestServiceException, IOException {

		// Reads exactly attachmentDataSize bytes from din in buffer-sized chunks into the
		// questionnaire folder, leaving any later bytes in the stream for the next attachment.
		File attachmentDir = getAttachmentDirectory(qnnaireName);

		if (attachmentDir == null) {
			throw new MQuestServiceException("Error", I18NTexts.getI18NText("ATTACHMENT_ERROR_CARD_NOT_AVAILABLE"));
		}

		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(getAttachmentFile(attachmentDir, attachmentName));
			// determine a reasonable buffer size:
			int bufFactor = (attachmentDataSize / 1024) / 10;
			if (bufFactor < 1)
				bufFactor = 1;
			else if ((bufFactor * 1024) > 10 * 1024 * 1024)
				bufFactor = 10240;

			byte buffer[] = new byte[1024 * bufFactor];
			int bytesWritten = 0;
			int bytesToRead = buffer.length;
			if (bytesToRead > attachmentDataSize)
				bytesToRead = attachmentDataSize;
			// The first chunk is read before the loop. Each pass then writes the chunk held and
			// reads the next, shrinking it to what is left. For 2,500 bytes with a 1,024-byte
			// buffer, the chunks are 1024, 1024 and 452, followed by a final zero-length read.
			din.readFully(buffer, 0, bytesToRead);
			// With a size of 0, the loop body never runs, and an empty file is created.
			while (bytesWritten < attachmentDataSize) {
				fout.write(buffer, 0, bytesToRead);
				bytesWritten += bytesToRead;
				if ((bytesToRead) > (attachmentDataSize - bytesWritten)) {
					bytesToRead = attachmentDataSize - bytesWritten;
				}
				din.readFully(buffer, 0, bytesToRead);
			}

		}
		catch (SocketException e) {
			logger.error("SocketException while reading input stream attachments");
			MQuestServiceException ex = new MQuestServiceException("Error", I18NTexts.getI18NText("ATTACHMENT_ERROR_DOWNLOAD"));
			throw ex;
		} catch (IOException e) {
			logger.error("IOException while writing attachments or reading data input stream");
			throw e;
		} finally {
			IOUtils.closeQuietly(fout);
		}
	}

    
	/**
	 * The folder is created by getAttachmentDirectory if absent and then removed with its whole
	 * contents. No base or a rejected path means nothing to delete and no error.
	 */
	@Override
	public void deleteExistingQuestionnaireAttachments(String qnnaireName) throws MQuestServiceException {
		File attachmentDirectory = getAttachmentDirectory(qnnaireName);
		if (attachmentDirectory == null) {
			return;
		}
		if ( ! deleteAttachmentsDirectory(attachmentDirectory) ) {
			throw new MQuestServiceException("Error", I18NTexts.getI18NText("ATTACHMENT_ERROR_DELETE_DIR"));
		}		
	}
	
	@Override
	public void deleteTaskAttachments(String taskId, String qnnaireName) throws MQuestServiceException {
		File attachmentDirectory = getAttachmentDirectory(taskId, qnnaireName);
		if (attachmentDirectory == null) {
			return;
		}
		if ( ! deleteAttachmentsDirectory(attachmentDirectory) ) {
			throw new MQuestServiceException("Error", I18NTexts.getI18NText("ATTACHMENT_ERROR_DELETE_DIR"));
		}		
	}
    
	/**
	 * This returns false if the folder is missing or deletion failed, and both callers turn that
	 * into MQuestServiceException.
	 */
	private boolean deleteAttachmentsDirectory(File attachmentDirectory){
		if ( ! attachmentDirectory.exists() ) {
			return false;
		}
		
		try {
			FileUtils.deleteDirectory(attachmentDirectory);
			return true;
		} catch (IOException ioEx) {
			logger.error("Error trying to delete attachment directory: " + attachmentDirectory, ioEx);
			return false;
		}
	}
	
	/**
	 * @see de.dalvorio.mQuest.core.adaptor.AbstractAttachmentFileAdaptor#deleteExistingQuestionnaireAttachment(String, String)
	 */
	@Override
	public void deleteExistingQuestionnaireAttachment(String qnnaireName, String attachmentName) throws MQuestServiceException {
		// The boolean from deleteTaskAttachment is discarded, so a missing or undeleted file
		// raises no error.
		deleteTaskAttachment(null, qnnaireName, attachmentName);
	}
	
	
	@Override
	public boolean deleteTaskAttachment(String taskId, String qnnaireName, String attachmentName){
		File attachmentDirectory = getAttachmentDirectory(taskId, qnnaireName);
		if (attachmentDirectory == null) {
			return false;
		}
		File attachmentFile = new File(attachmentDirectory, attachmentName);
		// Unlike getAttachmentFile, an escaping name here returns false instead of throwing.
		if (!isInside(attachmentDirectory, attachmentFile)) {
			return false;
		}
		// This is false when the file does not exist or could not be removed.
		return attachmentFile.delete();
	}
}
