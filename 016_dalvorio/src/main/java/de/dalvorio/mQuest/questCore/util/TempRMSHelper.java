/*
 * Serializes a questionnaire entity together with its ACL data into an in-memory byte buffer, then
 * replays those bytes as a stream into the record store under the entity's name. The write must
 * finish before the read stream is built, because toByteArray copies the buffer at that moment;
 * any exception is logged and reported as false.
 */
package de.dalvorio.mQuest.questCore.util;

import org.apache.commons.io.IOUtils;
import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningStreamHelper;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class TempRMSHelper
{
	private static final Logger	LOGGER	= Logger.getLogger(TempRMSHelper.class);
	
	/**
	 * writes the given IQuestWrapper the tempRS<br>
	 * can be used in desktop to construct a IQuestWrapper from the IQuestionnaireWrapper and the aclData
	 * 
	 * @param qnnaireEntityWrapper
	 * @return true if operation was successful
	 */
	public static boolean writeQuestionnaireEntity2TempRMS(IQuestionnaireEntityWrapper qnnaireEntityWrapper)
	{
		ByteArrayOutputStream baos = null;
		DataOutputStream dout = null;
		ByteArrayInputStream bais = null;
		DataInputStream in = null;
		
		try
		{
			Hashtable<String, byte[]> aclData = qnnaireEntityWrapper.getAclData();
			baos = new ByteArrayOutputStream();
			dout = new java.io.DataOutputStream(baos);
			QuestioningStreamHelper streamHelper = new QuestioningStreamHelper();
			streamHelper.write2Stream(qnnaireEntityWrapper, dout, aclData);
			// Closing here flushes the data stream into the buffer before toByteArray copies it;
			// nulling it keeps the finally block from closing it a second time.
			dout.close();
			dout = null;
			
			bais = new ByteArrayInputStream(baos.toByteArray());
			in = new java.io.DataInputStream(bais);
			RMSHandler.writeQuestioningByteStreamToRs(qnnaireEntityWrapper.getName(), in);
			
			return true;
		} catch (Exception ex)
		{
			LOGGER.error("Error creating tmp RMS", ex);
			return false;
		} finally
		{
			IOUtils.closeQuietly(dout);
			IOUtils.closeQuietly(baos);
			IOUtils.closeQuietly(bais);
			IOUtils.closeQuietly(in);
		}
	}
}
