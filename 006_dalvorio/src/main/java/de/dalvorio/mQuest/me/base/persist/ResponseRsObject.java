/*
 * Wraps an IBResponse as a record for RMSHandler's add, update and load helpers: writeObject
 * serializes it, and readObject fills an existing instance. setResponse must come first, since
 * both reject a null response.
 */
package de.dalvorio.mQuest.me.base.persist;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ResponseRsObject extends RsObject {

    private IBResponse response;
    
    /**
     * Pass -1 for a response not yet stored, as RMSHandler.addObject requires.
     */
    public ResponseRsObject(int rid)
    {
        super(rid);
    }
    
    public void setResponse(IBResponse response)
    {
        this.response = response;
    }
    
    public void readObject(DataInput in) throws IOException
    {
        if (in == null)
            throw new IllegalArgumentException("in stream cannot be null");
        if (response == null)
            throw new IllegalArgumentException("response cannot be null");
        MQuestObjectSerializer.deserializeResponse(in, response);
    }

    public void writeObject(DataOutput out) throws IOException
    {
        if (out == null)
            throw new IllegalArgumentException("out stream cannot be null");
        if (response == null)
            throw new IllegalArgumentException("response cannot be null");
        MQuestObjectSerializer.serializeResponse(response, out);
    }

}
