/*
 * Declares one operation that updates a questionnaire's shared attachment from an
 * AttachmentUpdateForm.
 */
package de.dalvorio.mQuest.server.update.attachments;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;

import java.io.IOException;

/**
 * Questionnaire shared attachment file update.
 */
public interface IQuestionnaireAttachmentUpdateBean {

    void updateAttachment(String questionnaireId, String clientHash, String attachmentId, AttachmentUpdateForm attachmentUpdateForm) throws CheckedException, IOException;

}
