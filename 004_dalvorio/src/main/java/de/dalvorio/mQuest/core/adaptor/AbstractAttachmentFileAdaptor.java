package de.dalvorio.mQuest.core.adaptor;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This Interface allows the core to write a questionnaire's attachments into
 * the file system. 
 */
public abstract class AbstractAttachmentFileAdaptor {

	/** sub directory placed within the given anchor directory */
	public static final String MQ_ATTACH_SUB_DIR = "mqAttach";
	
	/* old */
	@Deprecated
   	public void writeQuestionnaireAttachments(String qnnaireName, DataInputStream din) throws IOException, MQuestServiceException {
		// All existing attachments of the questionnaire are removed first, so the stream fully
		// replaces the set rather than merging with it.
		deleteExistingQuestionnaireAttachments(qnnaireName);
    	// The stream format is an int count, then for each attachment a UTF name, a long size and
    	// exactly that many raw bytes. A count of zero or less only clears the attachments.
    	int attachmentAmount = din.readInt();
    	for (int i = 0; i < attachmentAmount; i++) {
    		String attachmentName = din.readUTF();
    		long attachmentDataSize = din.readLong();
    		// The size is narrowed to int. The subclass must consume exactly that many bytes,
    		// otherwise the next readUTF starts at the wrong position.
    		writeAttachmentFile(qnnaireName, attachmentName, (int) attachmentDataSize, din);
    	}   		
	}
    
    /* suggested new way:
     * write the Attachment as soon as we have it
     */
    public void writeQuestionnaireAttachment(String qnnaireName, String fileName, InputStream attachmentStream) throws IOException, MQuestServiceException {
    	// A null stream does nothing, so the old attachment with that name stays in place.
    	if (attachmentStream != null) {
	    	//delete all old Attachments from that filename
	    	deleteExistingQuestionnaireAttachment(qnnaireName, fileName);
	    	// wrap into a Datainputstream
	    	DataInputStream din = new DataInputStream(attachmentStream);
	    	//write the attachment now
	    	writeAttachmentFile(qnnaireName, fileName, din);
    	}
    }

    /**
     * will delete old Attachment with that name and writes a new file
     * @param taskId
     * @param qnnaireName
     * @param fileName
     * @param attachmentStream
     * @throws IOException
     * @throws MQuestServiceException
     */
    public void writeTaskAttachment(String taskId, String qnnaireName, String fileName, InputStream attachmentStream) throws IOException, MQuestServiceException {
    	// A null stream does nothing. Otherwise the old file with this name in the task folder is
    	// replaced.
    	if (attachmentStream != null) {
	    	//delete all old Attachments from that filename
	    	deleteTaskAttachment(taskId, qnnaireName, fileName);
	    	// wrap into a Datainputstream
	    	DataInputStream din = new DataInputStream(attachmentStream);
	    	//write the attachment now
	    	writeAttachmentFile(taskId, qnnaireName, fileName, din);
    	}
    }
	
    /**
     * Called by the deprecated bulk write and by MQuestClientBaseBL.deleteQuestionnaire.
     */
    public abstract void deleteExistingQuestionnaireAttachments(String qnnaireName) throws MQuestServiceException;
    /**
     * delete the attachment specific by its name
     * @param qnnaireName
     * @param attachmentName
     * @throws MQuestServiceException
     */
    public abstract void deleteExistingQuestionnaireAttachment(String qnnaireName, String attachmentName) throws MQuestServiceException;
    
    /**
     * Removes the whole task folder of a questionnaire, not single files.
     */
    public abstract void deleteTaskAttachments(String taskId, String qnnaireName) throws MQuestServiceException;    
    /**
     * delete the attachment for this task specific by its name
     * @param qnnaireName
     * @param attachmentName
     */
    public abstract boolean deleteTaskAttachment(String taskId, String qnnaireName, String attachmentName);
    /**
     * Writes a single attachment to the file system.
     *  
     * @param qnnaireName
     * @param attachmentName
     * @param attachmentDataSize
     * @throws MQuestServiceException Indicates that an error situation prevented the reading operation.
     *                                Uses a client friendly error message.
     */
    protected abstract void writeAttachmentFile(String qnnaireName, String attachmentName, int attachmentDataSize, DataInputStream din) throws MQuestServiceException, IOException;
    
    /**
     * Writes a single attachment at once
     * @param qnnaireName
     * @param attachmentName
     * @param din DataInputStream with and OpenStream to Write from to a file
     * @throws MQuestServiceException Indicates that an error situation prevented the reading operation.
     *                                Uses a client friendly error message.
     */
    protected abstract void writeAttachmentFile(String qnnaireName, String attachmentName, DataInputStream din) throws MQuestServiceException, IOException;
    
    /**write the attachement to the specific Task folder
     * 
     * @param taskId the task which should be associated to the attachment
     * @param qnnaireName
     * @param attachmentName
     * @param din
     * @throws MQuestServiceException Indicates that an error situation prevented the reading operation.
     *                                Uses a client friendly error message.
     * @throws IOException
     */
    protected abstract void writeAttachmentFile(String taskId, String qnnaireName, String attachmentName, DataInputStream din) throws MQuestServiceException, IOException;
    
    /**
     * returns the base directory for attachments or null if not available at all
     */
    public abstract String getAttachmentFileBase();
}
