/*
 * Maps the addDataColumns XML element, which holds a sequence of AddData child elements in the
 * addData field. The list is created lazily by getAddData, and callers change the live list
 * directly because there is no setter. toString, equals and hashCode treat a null list and an
 * empty list alike by turning an empty list into null before calling the jaxb2_commons strategy.
 * This keeps an untouched instance equal to one whose getter has only created an empty list.
 * copyTo passes the list through the copy strategy and then puts the result into a fresh list
 * owned by the target.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.jvnet.jaxb2_commons.lang.CopyStrategy;
import org.jvnet.jaxb2_commons.lang.CopyTo;
import org.jvnet.jaxb2_commons.lang.Equals;
import org.jvnet.jaxb2_commons.lang.EqualsStrategy;
import org.jvnet.jaxb2_commons.lang.HashCode;
import org.jvnet.jaxb2_commons.lang.HashCodeStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBCopyStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBEqualsStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBHashCodeStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBToStringStrategy;
import org.jvnet.jaxb2_commons.lang.ToString;
import org.jvnet.jaxb2_commons.lang.ToStringStrategy;
import org.jvnet.jaxb2_commons.locator.ObjectLocator;
import org.jvnet.jaxb2_commons.locator.util.LocatorUtils;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"addData"})
@XmlRootElement(name = "addDataColumns")
public class AddDataColumns implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Fixed value for Serializable; changing it breaks deserialization of earlier serialized
    // forms.
    private final static long serialVersionUID = 1L;
    // Stays null until getAddData is called or JAXB fills it while unmarshalling. With field
    // access, propOrder maps this field to the addData child elements.
    protected List<AddData>   addData;

    /**
     * Gets the value of the addData property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the addData property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAddData().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AddData }
     * 
     * 
     */
    public List<AddData> getAddData()
    {
        // Creating the list here means even a read through the getter changes state. The other
        // methods therefore test the field itself and call the getter only when the list is
        // already non-empty.
        if (addData == null) {
            addData = new ArrayList<AddData>();
        }
        return this.addData;
    }

    @Override
    public String toString()
    {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy)
    {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy)
    {
        {
            List<AddData> theAddData;
            // An empty list is reported as null. For example, a new instance and one after
            // getAddData() both append addData as null.
            theAddData = (((this.addData!= null)&&(!this.addData.isEmpty()))?this.getAddData():null);
            strategy.appendField(locator, this, "addData", buffer, theAddData);
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy)
    {
        // Rejects null and unrelated types before the identity shortcut.
        if (!(object instanceof AddDataColumns)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final AddDataColumns that = ((AddDataColumns) object);
        {
            List<AddData> lhsAddData;
            // Both sides are normalized the same way, so a null list on one side and an empty list
            // on the other compare equal.
            lhsAddData = (((this.addData!= null)&&(!this.addData.isEmpty()))?this.getAddData():null);
            List<AddData> rhsAddData;
            rhsAddData = (((that.addData!= null)&&(!that.addData.isEmpty()))?that.getAddData():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "addData", lhsAddData), LocatorUtils.property(thatLocator, "addData", rhsAddData), lhsAddData, rhsAddData)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object object)
    {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy)
    {
        int currentHashCode = 1;
        {
            List<AddData> theAddData;
            // Applies the same empty-to-null rule as equals, so objects that equals treats as
            // equal also get equal hash codes.
            theAddData = (((this.addData!= null)&&(!this.addData.isEmpty()))?this.getAddData():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "addData", theAddData), currentHashCode, theAddData);
        }
        return currentHashCode;
    }

    @Override
    public int hashCode()
    {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    @Override
    public Object clone()
    {
        // Builds the copy on a fresh instance from createNewInstance rather than through
        // super.clone.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target)
    {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy)
    {
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof AddDataColumns) {
            final AddDataColumns copy = ((AddDataColumns) draftCopy);
            // A null or empty source sets the target's list to null, which discards any entries a
            // reused target held.
            if ((this.addData!= null)&&(!this.addData.isEmpty())) {
                List<AddData> sourceAddData;
                sourceAddData = (((this.addData!= null)&&(!this.addData.isEmpty()))?this.getAddData():null);
                @SuppressWarnings("unchecked")
                List<AddData> copyAddData = ((List<AddData> ) strategy.copy(LocatorUtils.property(locator, "addData", sourceAddData), sourceAddData));
                // Resetting the field first makes the next getAddData call create a new ArrayList.
                // The target then owns its own list instead of the instance the strategy returned.
                copy.addData = null;
                // If the strategy returns null, the target's list stays null.
                if (copyAddData!= null) {
                    List<AddData> uniqueAddDatal = copy.getAddData();
                    uniqueAddDatal.addAll(copyAddData);
                }
            } else {
                copy.addData = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance()
    {
        // Factory used by clone and by copyTo when the target is null.
        return new AddDataColumns();
    }

}
