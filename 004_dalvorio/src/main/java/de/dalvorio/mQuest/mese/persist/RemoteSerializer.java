/*
 * Writes and reads questionnaire result data as fixed field sequences with java.io data streams,
 * one method pair per object: the results header, a single result, and a response with its choice
 * answers. Each internalize method reads fields in exactly the order its externalize counterpart
 * writes them, so both must change together. Each writer wraps the given stream in a new
 * DataOutputStream. Nested arrays and tables use SharedReaderWriter's count-prefixed formats.
 */
package de.dalvorio.mQuest.mese.persist;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.json.JSONException;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.IChoice;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;


public class RemoteSerializer
{
	/**
	 * Shared instance handed out by getRuseableInstance; getNewInstance makes a fresh one on each
	 * call, and instances carry no fields of their own.
	 */
	private static RemoteSerializer remoteSerializer;

	private static final int INITIAL_ARRAY_CAPACITY = 1024;

	public static RemoteSerializer getNewInstance()
	{
		return new RemoteSerializer();
	}

	public static RemoteSerializer getRuseableInstance()
	{
		if (remoteSerializer == null)
		{
			remoteSerializer = new RemoteSerializer();
		}
		return remoteSerializer;
	}

	public void externalizeResults(IBResults results, OutputStream out) throws IOException
	{
		if (out == null)
		{
			throw new IllegalArgumentException("out stream cannot be null");
		}

		DataOutputStream dout = new DataOutputStream(out);
		// Null texts are written as empty strings, so they come back as "" rather than null.
		dout.writeUTF(StringUtil.getEmptyStringIfNull(results.getQuestionnaireId()));
		dout.writeInt(results.getQuestionnaireVersion());

		dout.writeInt(results.getCanceledquestionings());

	}

	public void internalizeResults(IBResults results, DataInput in) throws IOException
	{
		if (in == null)
		{
			throw new IllegalArgumentException("in stream cannot be null");
		}

		try
		{

			results.setQuestionnaireId(in.readUTF());
			results.setQuestionnaireVersion(in.readInt());

			results.setCanceledquestionings(in.readInt());
		}
		catch (EOFException ex)
		{
			throw new IllegalStateException("corrupt stream content results");
		}
	}

	public void externalizeResult(IBResult result, OutputStream out) throws IOException, JSONException
	{
		if (out == null)
		{
			throw new IllegalArgumentException("out stream cannot be null");
		}

		DataOutputStream dout = new DataOutputStream(out);

		dout.writeLong(result.getServersideGeneratedId());
		dout.writeUTF(StringUtil.getEmptyStringIfNull(result.getInterviewer()));

		dout.writeInt(result.getStatus());

		SharedReaderWriter.writeIntArray(result.getResultSequence(), dout);

		// A missing quota table is replaced on the result object itself before writing, so this
		// call changes its argument.
		if (result.getQuotaIncrements() == null)
		{
			result.setQuotaIncrements(new Hashtable());
		}
		SharedReaderWriter.writeHashtable(result.getQuotaIncrements(), dout);

		dout.writeLong(result.getStarttime());
		dout.writeLong(result.getEndtime());

		SharedReaderWriter.writeStringArray(result.getGlobalvarValues(), dout);

		dout.writeInt(result.getVersion());
	}

	public void internalizeResult(IBResult result, DataInput in) throws IOException
	{
		if (in == null)
		{
			throw new IllegalArgumentException("in stream cannot be null");
		}
		try
		{
			result.setServersideGeneratedId(in.readLong());
			result.setInterviewer(in.readUTF());

			result.setStatus(in.readInt());

			result.setResultSequence(SharedReaderWriter.readIntArray(in));

			// A fresh table is filled here because readHashtable only adds entries to the map it
			// receives.
			Hashtable quotaIncrements = new Hashtable();
			SharedReaderWriter.readHashtable(in, quotaIncrements);
			result.setQuotaIncrements(quotaIncrements);

			result.setStarttime(in.readLong());
			result.setEndtime(in.readLong());
			result.setGlobalvarValues(SharedReaderWriter.readStringArray(in));
			result.setVersion(in.readInt());
		}
		catch (EOFException ex)
		{
			throw new IllegalStateException("corrupt stream content of result");
		}
	}

	public void internalizeResponse(IBResponse response, DataInput in) throws IOException
	{
		if (in == null)
		{
			throw new IllegalArgumentException("in stream cannot be null");
		}
		boolean receiveTimestamps;
		int icount = -1;

		try
		{
			response.setQuestionId(in.readInt());

			// The flag written by externalizeResponse says whether two timestamps follow; without
			// them both times are set to -1.
			receiveTimestamps = in.readBoolean();
			if (receiveTimestamps)
			{
				response.setStarttime(in.readLong());
				response.setEndtime(in.readLong());
			}
			else
			{
				response.setStarttime(-1L);
				response.setEndtime(-1L);
			}

			icount = in.readInt();
			// The array starts at no more than 1024 slots and grows only as entries are actually
			// read, doubling until more than half the count is reached and then jumping to the
			// full count; for 3000 answers it goes 1024, 2048, 3000. A count of zero yields an
			// empty array, not null.
			IBChoiceAnswer[] ca = new IBChoiceAnswer[Math.min(icount, INITIAL_ARRAY_CAPACITY)];
			if (icount > 0)
			{
				for (int i = 0; i < icount; i++)
				{
					if (i == ca.length)
					{
						IBChoiceAnswer[] grown = new IBChoiceAnswer[i > icount / 2 ? icount : i * 2];
						System.arraycopy(ca, 0, grown, 0, i);
						ca = grown;
					}
					ca[i] = new BChoiceAnswer();

					ca[i].setChoiceAnswerId(in.readInt());
					ca[i].setQuestionId(in.readInt());
					ca[i].setSelected(in.readBoolean());

				}

			}
			response.setSelectedChoices(ca);
			response.setResponseText(in.readUTF());

			response.setResponseComment(in.readUTF());

		}
		catch (Exception ex)
		{
			throw new RuntimeException("corrupt stream content response "
					+ ex.toString());
		}

	}

	public void externalizeResponse(IBResponse response, boolean serializeTimestamp,
			OutputStream out) throws IOException
	{
		if (out == null)
		{
			throw new IllegalArgumentException("out stream cannot be null");
		}
		IChoice[] selectedChoiceAnswers;
		int icount = -1;

		DataOutputStream dout = new DataOutputStream(out);
		dout.writeInt(response.getQuestionId());

		dout.writeBoolean(serializeTimestamp);
		if (serializeTimestamp)
		{
			dout.writeLong(response.getStarttime());
			dout.writeLong(response.getEndtime());
		}

		selectedChoiceAnswers = response.getSelectedChoices();
		if (selectedChoiceAnswers == null)
		{
			icount = 0;
		}
		else
		{
			icount = selectedChoiceAnswers.length;
		}
		dout.writeInt(icount);
		// Each choice is written as choice id, survey element id and selected flag, which the
		// reader stores as choice answer id, question id and selected.
		for (int i = 0; i < icount; i++)
		{
			dout.writeInt(selectedChoiceAnswers[i].getChoiceId());
			dout.writeInt(selectedChoiceAnswers[i].getSurveyElementId());
			dout.writeBoolean(selectedChoiceAnswers[i].isSelected());
		}

		dout.writeUTF(StringUtil.getEmptyStringIfNull(response.getResponseText()));

		dout.writeUTF(StringUtil.getEmptyStringIfNull(response.getResponseComment()));
	}

	private void resetChoiceAnswerInstance(IBChoiceAnswer ca)
	{
		ca.setQuestionId(-1);
		ca.setChoiceAnswerId(-1);
		ca.setMissing(false);
		ca.setSelected(false);
		ca.setText(null);
	}

}
