/*
 * Serializes a questionnaire entity wrapper together with its ACL table into an in-memory buffer
 * through QuestioningStreamHelper. It then replays those bytes as an input stream into RMSHandler,
 * stored under the wrapper's name. The result is true on success, or false after any exception has
 * been logged.
 */
package de.dalvorio.mQuest.qe.questCore.util;

import org.apache.commons.io.IOUtils;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningStreamHelper;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class TempRMSHelper {

    private static final Logger LOGGER = Logger.getLogger(TempRMSHelper.class);

	/**
	 * Creates a new (temporary) RMS with the questionnaire entity and its ACL data ...
	 * 
	 * @param qnnaireEntityWrapper
	 */
    public static boolean writeQuestionnaireEntity2TempRMS(IQuestionnaireEntityWrapper qnnaireEntityWrapper) {
		ByteArrayOutputStream baos = null;
		DataOutputStream dout = null;
		ByteArrayInputStream bais = null;
		DataInputStream in = null;
        try {
			@SuppressWarnings("unchecked")
            Hashtable<String, byte[]> aclData = qnnaireEntityWrapper.getAclData();
            baos = new ByteArrayOutputStream();
			dout = new DataOutputStream(baos);
			QuestioningStreamHelper streamHelper = new QuestioningStreamHelper();
			streamHelper.write2Stream(qnnaireEntityWrapper, dout, aclData);
			// Closing before toByteArray makes sure everything written through the data stream
			// reaches the buffer; nulling it avoids a second close in finally.
			dout.close();
			dout = null;
			bais = new ByteArrayInputStream(baos.toByteArray());
			in = new DataInputStream(bais);
			RMSHandler.writeQuestioningByteStreamToRs(qnnaireEntityWrapper.getName(), in);
			return true;
		} catch (Exception ex) {
			LOGGER.error("Error creating tmp RMS", ex);
			return false;
		} finally {
			IOUtils.closeQuietly(dout);
			IOUtils.closeQuietly(baos);
			IOUtils.closeQuietly(bais);
			IOUtils.closeQuietly(in);
		}
	}

}
