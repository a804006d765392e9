package de.dalvorio.mQuest.questCore.persistence;

/**
 * Holds an attachment in one of two forms: with its data in memory (the name stays null), or with
 * a file name for loading later (the data stays null). The hash is set in both.
 */
public class QuestionnaireAttachmentTo {
    
    private String attachmentName;
    private long attachmentHash;
    private byte[] attachmentData;
    
    /**
     * Construct a new AttachmentTO object that has the attachment content at hand.
     * @param attachmentHash the hash of the attachment
     * @param attachmentData the data of the attachment
     */
    public QuestionnaireAttachmentTo(long attachmentHash, byte[] attachmentData) {
        this.attachmentHash = attachmentHash;
        // The array is stored and later returned as given, not copied.
        this.attachmentData = attachmentData;
    }
    
    /**
     * Construct a new AttachmentTO object that contains a filename for load-on-demand. 
     * @param attachmentName the name of the file to be loaded
     * @param attachmentHash the hash of the attachment
     */
    public QuestionnaireAttachmentTo(String attachmentName, long attachmentHash){
        this.attachmentName = attachmentName;
        this.attachmentHash = attachmentHash;
    }
    
    public String getAttachmentName() {
        return attachmentName;
    }
    public long getAttachmentHash() {
        return attachmentHash;
    }
    public byte[] getAttachmentData() {
        return attachmentData;
    }
    
    
}
