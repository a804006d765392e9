/*
 * Wraps an IBResult as a record for RMSHandler's save and load helpers: writeObject serializes the
 * result, and readObject deserializes into the instance given by setResult. setResult must come
 * first, since both reject null.
 */
package de.dalvorio.mQuest.me.base.persist;

import de.dalvorio.json.JSONException;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ResultRsObject extends RsObject {

    private IBResult result;
    
    /**
     * Pass -1 for a result not yet stored, so RMSHandler.addObject accepts it and saveObject adds
     * a new record; a rid of 1 or more targets an existing record.
     */
    public ResultRsObject(int rid)
    {
        super(rid);
    }
    
    public void setResult(IBResult result)
    {
        this.result = result;
    }

    /**
     * Fills the result given by setResult in place instead of building a new one.
     */
    public void readObject(DataInput in) throws IOException
    {
        if (in == null)
            throw new IllegalArgumentException("in stream cannot be null");
        if (result == null)
            throw new IllegalArgumentException("result cannot be null");
        MQuestObjectSerializer.deserializeResult(in, result);
    }

    public void writeObject(DataOutput out) throws IOException
    {
        if (out == null)
            throw new IllegalArgumentException("out stream cannot be null");
        if (result == null)
            throw new IllegalArgumentException("result cannot be null");
        try {
			// A JSONException is passed on as an IOException, so saveObject does not store
			// the bytes written up to that point.
			MQuestObjectSerializer.serializeResult(result, out);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
    }

}
