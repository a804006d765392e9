/*
 * Wraps the questionnaire-level results object for RMS storage and passes it to
 * MQuestObjectSerializer in both directions. setResults must be called before any read or write;
 * both directions reject a null stream or missing results.
 */
package de.dalvorio.mQuest.me.base.persist;

import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ResultsRsObject extends RsObject
{
  private IBResults results;
  
  public ResultsRsObject()
  {
    // Starts at record id 1, the id ResultsRMSSerializer reserves for the results record.
    super(1);
  }
  
  public void setResults(IBResults results)
  {
    this.results = results;
  }

  protected void readObject(DataInput din) throws IOException
  {
    if (din == null)
    {
      throw new IllegalArgumentException("in stream cannot be null");
    }
    else if (results == null)
    {
      throw new IllegalArgumentException("results cannot be null");
    }
    
    MQuestObjectSerializer.deserializeResults(din, results);
    results.setId(this.getRid());  // the results id mirrors the record id
  }
  
  protected void writeObject(DataOutput dout) throws IOException
  {
    if (dout == null)
    {
      throw new IllegalArgumentException("out stream cannot be null");
    }
    else if (results == null)
    {
      throw new IllegalArgumentException("results cannot be null");
    }
    MQuestObjectSerializer.serializeResults(results, dout);
  }

}
