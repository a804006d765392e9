package de.dalvorio.mQuest.questCore.changehistory.model;

import java.io.Serializable;

/**
 * represents a difference which is expressed to an xPath where this difference metered and the old value and
 * the new value
 */
public abstract class Difference implements Serializable, Comparable<Difference> {

    private static final long serialVersionUID = 1L;
    protected ElementPath elementPath;
    private long timestamp = 0;
    /**
     * Inverted flag. After deserialization this transient field is false, so restored differences
     * report as stored, while new ones start not stored.
     */
    private transient boolean notStored;

    public Difference(ElementPath elementPath) {
        this.elementPath = elementPath;
        
        notStored = true;
    }
    
    public String[] getPathParameter() {
        return elementPath.getParamValuesAsArray();
    }
    
    /**
     * Indexes are zero-based. Every failure ends in ParameterException: pos beyond the length, an
     * index error inside the try, or a non-numeric value.
     */
    public int getIntPathParameterWithException(int pos) throws ParameterException {
        String[] params = getPathParameter();
        if (params.length >= pos) {
            try {
                return Integer.parseInt(params[pos]);
            } catch (Exception e) {
                throw new ParameterException(e);
            }
        } else {
            throw new ParameterException();
        }
    }
    
    public String getPathWithoutParameter() {
        return elementPath.toStringWithOutParams();
    }
    
    /**
     * Returns the ElementPath represented by this Difference.
     * 
     * @return a {@link ElementPath} representing the Path which this Difference effects.
     */
    public ElementPath getElementPath() {
        return elementPath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Set Timestamp when changes occured
     * 
     * @param timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public abstract DifferenceType getType();
    
    public abstract Object getObjectForId();

    /**
     * Compare Differences to be sorted. First sort timestamp decrement, second type increment, third elementPath decrement
     */
    @Override
    public int compareTo(Difference difference) {
        // Compares the argument to this, so newer timestamps sort first.
        int compareTimestamp = new Long(difference.getTimestamp()).compareTo(getTimestamp());
        if (compareTimestamp != 0) {
            ///timestamp differ return
            return compareTimestamp;
        }
        // Follows DifferenceType declaration order: added, removed, changed.
        int compareType = getType().compareTo(difference.getType());
        if (compareType != 0) {
            //type differ return
            return compareType;
        }
        
        // Argument before this again, so full path strings sort descending. Equal time, type and
        // path give 0, and the stable Collections.sort keeps insertion order.
        int compareElementPath = difference.getElementPath().toString().compareTo(getElementPath().toString());
        if (compareElementPath != 0) {
            //elementPath differ return
            return compareElementPath;
        }
        return 0;
    }

    public boolean isStored() {
        return !notStored;
    }

    public void setStored(boolean stored) {
        this.notStored = !stored;
    }
}
