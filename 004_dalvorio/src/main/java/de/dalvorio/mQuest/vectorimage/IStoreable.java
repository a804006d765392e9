package de.dalvorio.mQuest.vectorimage;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Interface which defines the handling of storing a vectory image handled by
 * mQuest in the persistence.
 *
 */
public interface IStoreable
{
  /**
   * Written as a short before each element. VectorImage.internalizeObject maps this code back to
   * VectorImageLine, so a new type code needs its own case there.
   */
  public final short TYPE_VECTOR_IMAGE_LINE = 0;

  /**
   * get the type of these storeable element. Every implementatios
   * of this interface must return a specific value from which the implementation
   * could be desiced
   * 
   * @return the type of this storeable element
   */
  public short getType();

  /**
   * Externalize the object to the given output.
   * The objects could call the <code>writeXXX()</code> methods directly.
   * 
   * @param out    stream to write the object data to.
   * @throws IOException
   */
  public void externalizeObject(DataOutput out) throws IOException;

  /**
   * Deserialize the object from the given input.
   * The objects could call the <code>readXXX()</code> methods directly.
   * In order to call them in the correct sequence it is important that
   * the methods are called in exactly the same order.
   * 
   * @param in    stream to read the object data from.
   * @throws IOException
   */
  public void internalizeObject(DataInput in) throws IOException;
}
