package de.dalvorio.mQuest.me.base.persist;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * The role of an RsObject is to provide an interface to wrap an
 * object for rs persistence. Only the fields handled by the
 * readObject and writeObject methods are persisted.
 */
public abstract class RsObject
{
  /**
   * Persist ids below this value are rejected by ResultsRMSSerializer.deleteResult.
   */
  public static final int RID_FIRST = 1;
  
  
  /**
   * Marks a wrapper whose record is not yet stored. isNew is true only for this value.
   */
  public static final int RID_UNASSIGNED = -1;
  
  protected int rid;
  
  /**
   * Stays null until setRecordStore is called.
   */
  protected RecordStore rs;
  
  public RsObject(int rid)
  {
    this.rs = null;
    setRid(rid);
  }
  
  public int getRid()
  {
    return rid;
  }
  
  public void setRid(int rid)
  {
    this.rid = rid;
  }
  
  public boolean isNew()
  {
    if (rid == RID_UNASSIGNED)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  public void setRecordStore(RecordStore rs)
  {
    this.rs = rs;
  }

  public RecordStore getRecordStore()
  {
    return rs;
  }

  protected abstract void readObject(DataInput din)
      throws IOException;

  /**
   * Read-only serializers should not overwrite this method.  
   */
  protected void writeObject(DataOutput dout) throws IOException
  {
    throw new IllegalStateException("this rsobject cannot be written");
  }

}
