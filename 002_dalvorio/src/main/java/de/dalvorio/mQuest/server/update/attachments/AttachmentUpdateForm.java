/*
 * Holds the two parts of a multipart HTTP form post that updates a questionnaire attachment: a
 * binary file stream and a plain-text content part. RESTEasy fills the fields from the part names
 * in @FormParam.
 */
package de.dalvorio.mQuest.server.update.attachments;

import java.io.InputStream;

import javax.ws.rs.FormParam;

import org.jboss.resteasy.annotations.providers.multipart.PartType;

/**
 * Helper class to update attachments via http post from
 * {@link IQuestionnaireAttachmentUpdateBean}.
 */
public class AttachmentUpdateForm {

    @FormParam("attachment-file")
    @PartType("application/octet-stream")
    private InputStream attachmentStream;

    @FormParam("attachment-content")
    @PartType("text/plain")
    private String attachmentContent;

    public InputStream getAttachmentStream() {
        return attachmentStream;
    }

    /**
     * Assigns attachmentStream; the class has no other setter for that field.
     */
    public void setAclStream(InputStream aclStream) {
        this.attachmentStream = aclStream;
    }

    public String getAttachmentContent() {
        return attachmentContent;
    }

    public void setAclContent(String aclContent) {
        this.attachmentContent = aclContent;
    }

}
