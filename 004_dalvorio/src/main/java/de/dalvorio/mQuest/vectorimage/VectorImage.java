package de.dalvorio.mQuest.vectorimage;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Ordered list of paintables, painted in insertion order, so later elements appear on top.
 * Listeners hear of every add, undo, clear and restore.
 */
public class VectorImage implements IPaintable
{
  /**
   * Version-UID of the class. 
   */
  private static final long serialVersionUID = 1L;
  
  private Vector paintableObjects = new Vector();
  /**
   * The element count right after the last internalizeObject call. Elements up to this count
   * cannot be undone. The value -1 means nothing was restored, so isModified is true even when the
   * image is empty.
   */
  private transient int lastNotModifiedId = -1;
  private transient Vector allListener = new Vector();

  /**
   * get an enumeration for iterating over all elements inside this
   * vector image.
   * 
   * @return the enumeration of the vector image
   */
  public Enumeration elements()
  {
    return paintableObjects.elements();
  }
  
  /**
   * returns the number of elements inside the vector image.
   * 
   * @return  the size of the vecot image
   */
  public int getSize()
  {
    return paintableObjects.size();
  }
  
  public void paintMe(AbstractGraphics target)
  {
    //iterate over all elements inside this vector image.
    Enumeration iter = elements();
    while (iter.hasMoreElements())
    {
      IPaintable object = (IPaintable) iter.nextElement();
      object.paintMe(target);
    }
  }
  
  /**
   * add a new line to the vector image and inform the listeners about it.
   * The line is appended on top of the vector image.
   * 
   * @param x1          x coordinate of starting point of the line
   * @param y1          y coordinate of starting point of the line
   * @param x2          x coordinate of destination point of the line
   * @param y2          y coordinate of destination point of the line
   */
  public void addNewLine(short x1, short y1, short x2, short y2)
  {
    VectorImageLine vec = new VectorImageLine(x1, y1, x2, y2);
    // Appended last, so it is painted over earlier elements.
    paintableObjects.addElement(vec);
    
    informListener(vec);
  }
  
  /**
   * undoes up to the last n paint actions.
   * Elements are removed from the end one by one, as long as the
   * vector image is modified; elements restored by
   * <code>internalizeObject</code> are not removed.
   * If the vector image is not empty, the listeners are informed afterwards.
   * 
   * @param number the number of operations to undo by ones.
   *           
   */
  public void undoLastPaintAction(int number)
  {
    // On an empty image nothing is removed and no listener is told. On a non-empty image listeners
    // are told even when number is zero or nothing was removed.
    if (paintableObjects.size() > 0)
    {
      for (int i = 0; i < number; i++)
      {
        // Removal stops once the size drops to the restored count. For example, with 5 restored
        // and 3 added, undoing 10 removes 3. The size check matters when the baseline is -1,
        // because isModified then stays true at size 0.
        if (isModified() && (paintableObjects.size()-1 >= 0))
          paintableObjects.removeElementAt(paintableObjects.size()-1);
      }

      /*
       * in this case we must redraw the everything
       * and inform the listeners by a notification in order of
       * none specific operation.
       */
      informListener(null);
    }
  }

  /**
   * removes all elements from the vector image.
   * 
   */
  public void clear()
  {
    paintableObjects.removeAllElements();
    // Resetting the baseline makes every later line undoable.
    lastNotModifiedId = -1;
    
    //in this case all objects must be repainted
    informListener(null);
  }

  private void informListener(IPaintable paintableObject)
  {
    // if a paintable object is given then the event is a object added
    // otherwise it is set to a vector image changed regarding removed
    // event
   Enumeration iter = allListener.elements();
   while (iter.hasMoreElements())
   {
     IPaintableListener listener = (IPaintableListener) iter.nextElement();
     // A null object means a bulk change, and listeners receive the whole image with REMOVED.
     if (paintableObject != null)
       listener.update(paintableObject, IPaintableListener.UPDATE_REASON_OBJECT_ADDED);
     else
       listener.update(this, IPaintableListener.UPDATE_REASON_OBJECT_REMOVED);
   }
  }

  /**
   * Add a listener to the vector image,
   * which is inforemd, if the content of the vector image
   * has changed.
   * This is done by calling the interfaces method.
   * If the listener is already listening on the vector image, then
   * this method does nothing.
   * 
   * @param listener     listener to add to the list of listeners
   */
  public void addListener(IPaintableListener listener)
  {
    if (allListener == null)
      allListener = new Vector();

    // contains compares with equals, so equal listeners are registered only once.
    if (allListener.contains(listener) == false)
      allListener.addElement(listener);
  }
 
  /**
   * removes a listener from the vector image,
   * which is informed, if the content of the vector image
   * has changed.
   * If the listener is not listening on the vector image, then
   * this method does nothing.
   * 
   * @param listener     listener to remove from the list of listeners
   */
  public void removeListener(IPaintableListener listener)
  {
    if (allListener == null)
      allListener = new Vector();

    allListener.removeElement(listener);
  }
  
  /**
   * This method checks if the content of the vector image
   * has been modified.
   * 
   * @return  true, if the content of the vector image has modified,
   *            otherwise false.
   */
  public boolean isModified()
  {
     return (paintableObjects.size() > lastNotModifiedId);
  }

  /**
   * Returns a string representation of the enumeration of the vector image.
   * It returns for every entry the <code>toString()</code> call of every element in the
   * enumeration, appending this elements seperated by two space characters.
   * 
   *  @return a String representation of the enumeration
   */
  public String toString()
  {
    Enumeration elements = elements();
    String retValue = "";
    while (elements.hasMoreElements())
    {
      retValue += (IStoreable)elements.nextElement();
      retValue += "  ";
    }
    return retValue;
  }

  public void externalizeObject(DataOutput out) throws IOException
  {
    //write the number of elements inside this vector image
    //that we know how many objects to read.
    out.writeInt(paintableObjects.size());
    
    //iterate over all elements and serialize them to the output stream
    Enumeration elements = elements();
    while (elements.hasMoreElements())
    {
      IStoreable storeableObject = (IStoreable) elements.nextElement();
      
      // Layout: an int count, then for each element a short type followed by the element's own
      // fields. internalizeObject reads the same order.
      out.writeShort(storeableObject.getType());
      storeableObject.externalizeObject(out);
    }
  }

  public void internalizeObject(DataInput in) throws IOException
  {
    //read the number of elements inside the vector image in.
    int size = in.readInt();
  
    //iterate over them and create an instance of the correct
    //type of the object to read.
    for (int i = 0; i < size; i++)
    {
      IPaintableVectorImageObject object = null;
      
      //read the type and create an instance of the type.
      switch (in.readShort())
      {
        // An unknown type code creates no object, and that element is left out of the list.
        case IStoreable.TYPE_VECTOR_IMAGE_LINE:
          object = new VectorImageLine();
          break;
      }
      
      if (object != null)
      {
        //read the content internly and set it to the list.
        object.internalizeObject(in);
        // Restored elements are appended to any already present. Afterwards the baseline is set to
        // the total size, so none of them can be undone.
        paintableObjects.addElement(object);
      }
    }
  
    //as the list was restored we haven't got any outdated elements
    //in then list, so every element is up-to-date
    lastNotModifiedId = paintableObjects.size();
  
    //as the content of the vector image has changed,
    //we must redraw the whole vector image.
    informListener(null);
  }
}
