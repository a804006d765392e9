package de.dalvorio.mQuest.vectorimage.mQuestCore;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * this class represents is a model for our vectorimage framework. So we can draw and link to it.
 */
public class VectorImage implements IPaintable {

    private static final long serialVersionUID = 1L;

    /**
     * this collection contains all IPaintableObjects
     */
    private Vector paintableObjects;

    /**
     * set to paintableObjects.size() after loading; objects beyond this count are treated as modifications.
     */
    private transient int lastNotModifiedId = -1;
    /**
     * all registered IPaintableListeners
     */
    private transient Vector allListener = new Vector();

    /**
     * constructor. Creates a new VectorImage, which will be used with a corresponding VectorImageCanvas
     * 
     */
    public VectorImage() {
        paintableObjects = new Vector();
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // public implementation of IPaintable
    //
    // //////////////////////////////////////////////////////////////////////////

    public Enumeration elements() {
        return paintableObjects.elements();
    }

    public int getSize() {
        return paintableObjects.size();
    }

    /**
     * Objects are painted in the order they were added.
     */
    public void paintMe(AbstractGraphics g) {
        IPaintable object;
        for (Enumeration iter = elements(); iter.hasMoreElements();) {
            object = (IPaintable) iter.nextElement();
            object.paintMe(g);
        }
    }

    // //////////////////////////////////////////////////////////////
    //
    // public interface of VectorImage
    //
    // //////////////////////////////////////////////////////////////

    /**
     * adds a new line to the image.
     * 
     * @param x1
     *            the x-position
     * @param y1
     *            the y-position
     * @param x2
     *            the x-position
     * @param y2
     *            the y-position
     */
    public void addNewLine(short x1, short y1, short x2, short y2) {

        VectorImageLine vec = new VectorImageLine(x1, y1, x2, y2);
        // The line is appended before listeners are told, so they can draw just this object.
        paintableObjects.addElement(vec);
        informListener(vec);
    }

    /**
     * removes entries starting from the entry with the highest id(which is the last added). the paintableObjects
     * elements get removed one by one and the usual IPaintableListener's get informed.
     * 
     * @param number
     *            with a value >=1
     */
    public void undoLastPaintAction(int number) {
        // An empty image is left alone and no listener is informed.
        if (paintableObjects.size() > 0) {
            for (int i = 0; i < number; i++) {
                // Stops at the loaded count. Example: 5 lines loaded and 8 present, undo(20)
                // removes 3. Listeners are informed once, after all removals.
                if (isModified() && paintableObjects.size() - 1 >= 0) {
                    paintableObjects.removeElementAt(paintableObjects.size() - 1);
                }
            }
            informListener(null);
        }
    }

    /**
     * removes all Elements from us, and also resets the last-saved-counter. This counter is like an index, which points
     * to the last element when we never had any undo-actions, to the id of the last element before stack rewinding.
     * 
     */
    public void clear() {
        paintableObjects.removeAllElements();
        // Reset to -1 so the empty image still counts as modified and is saved.
        lastNotModifiedId = -1;

        informListener(null);
    }

    /**
     * informs the listeners: with the added object if one was added, otherwise with this image as a whole after
     * objects were removed.
     * 
     */
    private void informListener(IPaintable paintableObject) {
        IPaintableListener listener;
        for (Enumeration iter = allListener.elements(); iter.hasMoreElements();) {
            listener = (IPaintableListener) iter.nextElement();
            // A null argument means objects were removed.
            if (paintableObject != null) {
                listener.update(paintableObject, IPaintableListener.UPDATE_REASON_OBJECT_ADDED);
            } else {
                listener.update(this, IPaintableListener.UPDATE_REASON_OBJECT_REMOVED);
            }
        }
    }

    /**
     * registers the given listener unless it is already registered.
     */
    public void addListener(IPaintableListener listener) {
        // allListener is transient, so it is recreated here if it is null.
        if (allListener == null) {
            allListener = new Vector();
        }

        // A listener already registered is not added again, so it is never notified twice per
        // change.
        if (!allListener.contains(listener)) {
            allListener.addElement(listener);

        }
    }

    public void removeListener(IPaintableListener listener) {
        if (allListener == null) {
            allListener = new Vector();
        }

        allListener.removeElement(listener);
    }

    /**
     * indicates if the image has been modified since it was loaded.
     * 
     * @return changed or not
     */
    public boolean isModified() {
        // -1 for a new or cleared image, so even an empty one counts as modified. After loading 5
        // lines it is true only from the 6th line on.
        return paintableObjects.size() > lastNotModifiedId;
    }

    /**
     * returns the string representations of all elements, each followed by two spaces.
     */
    public String toString() {
        String retValue = "";
        Enumeration elements = elements();
        while (elements.hasMoreElements()) {
            IStoreable object = (IStoreable) elements.nextElement();
            retValue += object + "  ";
        }
        return retValue;
    }

    /**
     * writes the vector image out to the given DataOutput.
     * 
     * @param out
     * @throws IOException
     */
    public void externalizeObject(DataOutput out) throws IOException {
        // Format: an int count, then for each object a short type followed by that object's own
        // data. Every element must implement IStoreable.
        out.writeInt(paintableObjects.size());
        Enumeration elements = elements();
        while (elements.hasMoreElements()) {
            IStoreable storeableObject = (IStoreable) elements.nextElement();
            out.writeShort(storeableObject.getType());
            storeableObject.externalizeObject(out);
        }
    }

    /**
     * reads a vector image from the given DataInput.
     * 
     * @param in
     * @throws IOException
     */
    public void internalizeObject(DataInput in) throws IOException {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            short type = in.readShort();
            IPaintableVectorImageObject object = null;
            // For an unknown type only its two type bytes are consumed.
            switch (type) {
            case IStoreable.TYPE_VECTOR_IMAGE_LINE:
                object = new VectorImageLine();
                break;

            default:
                // unknown types are skipped
                break;
            }

            // Loaded objects are appended to any already present. The saved mark below then covers
            // all of them.
            if (object != null) {
                object.internalizeObject(in);
                paintableObjects.addElement(object);
            }
        }
        // mark all loaded objects as saved
        lastNotModifiedId = paintableObjects.size();
        // inform the listeners
        informListener(null);
    }
}
