
/*
 * Binds the "rotationitem" XML root element: a required int id attribute and an optional sequence
 * attribute whose schema list type maps to whitespace-separated items held as a list of strings.
 * Copying, equality, hashing and text output go through the jaxb2-commons strategies, and each of
 * them handles id first and sequence second. Because id is a primitive, it has no absent state: it
 * reads 0 until set and is copied, compared, hashed and printed every time. Sequence follows the
 * null-equals-empty rule, with the list created lazily by getSequence.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 * <p>Java class for anonymous complex type</p>.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="sequence"&gt;
 *         &lt;simpleType&gt;
 *           &lt;list itemType="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *         &lt;/simpleType&gt;
 *       &lt;/attribute&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "rotationitem")
public class Rotationitem
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    private static final long serialVersionUID = 1L;
    /**
     * As a primitive, id reads 0 when the attribute was never set; required=true declares it
     * mandatory for the XML binding.
     */
    @XmlAttribute(name = "id", required = true)
    protected int id;
    /**
     * One XML attribute carries all items of this list; the field stays null until getSequence or
     * a copy creates it.
     */
    @XmlAttribute(name = "sequence")
    protected List<String> sequence;

    /**
     * Gets the value of the id property.
     * 
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the sequence property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sequence property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getSequence().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * </p>
     * 
     * 
     * @return
     *     The value of the sequence property.
     */
    public List<String> getSequence() {
        // Creates the list on first access so the caller gets the live list, and additions through
        // it land in this object.
        if (sequence == null) {
            sequence = new ArrayList<String>();
        }
        return this.sequence;
    }

    /**
     * Copies into a createNewInstance result instead of using super.clone, so a subclass
     * overriding createNewInstance gets its own type back.
     */
    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    /**
     * A null target yields a new Rotationitem; a target of another type is returned untouched.
     */
    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Rotationitem) {
            final Rotationitem copy = ((Rotationitem) draftCopy);
            {
                int sourceId;
                sourceId = this.getId();
                // The id is copied on every call, including 0, because an int has no absent state
                // to skip.
                int copyId = strategy.copy(LocatorUtils.property(locator, "id", sourceId), sourceId);
                copy.setId(copyId);
            }
            // An empty sequence is treated like a null one, so the copy ends up with a null list
            // rather than an empty list.
            if ((this.sequence!= null)&&(!this.sequence.isEmpty())) {
                List<String> sourceSequence;
                sourceSequence = (((this.sequence!= null)&&(!this.sequence.isEmpty()))?this.getSequence():null);
                @SuppressWarnings("unchecked")
                List<String> copySequence = ((List<String> ) strategy.copy(LocatorUtils.property(locator, "sequence", sourceSequence), sourceSequence));
                // Resetting the target's list makes the copy replace its previous items;
                // getSequence then makes a new list for the copied strings.
                copy.sequence = null;
                if (copySequence!= null) {
                    List<String> uniqueSequencel = copy.getSequence();
                    uniqueSequencel.addAll(copySequence);
                }
            } else {
                // Drops any list the target already had, so none of its old items remain.
                copy.sequence = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Rotationitem();
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The type test comes first, so a null argument returns false before the identity test.
        if (!(object instanceof Rotationitem)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Rotationitem that = ((Rotationitem) object);
        {
            int lhsId;
            lhsId = this.getId();
            int rhsId;
            rhsId = that.getId();
            // Id is compared first; a mismatch returns before the sequence is examined.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "id", lhsId), LocatorUtils.property(thatLocator, "id", rhsId), lhsId, rhsId)) {
                return false;
            }
        }
        {
            List<String> lhsSequence;
            // Both sides pass null for a null or empty list, so an item whose getSequence was
            // called with nothing added equals one whose list was never created.
            lhsSequence = (((this.sequence!= null)&&(!this.sequence.isEmpty()))?this.getSequence():null);
            List<String> rhsSequence;
            rhsSequence = (((that.sequence!= null)&&(!that.sequence.isEmpty()))?that.getSequence():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "sequence", lhsSequence), LocatorUtils.property(thatLocator, "sequence", rhsSequence), lhsSequence, rhsSequence)) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    /**
     * The running hash starts at 1 and threads through id and then sequence, so changing the field
     * order would change every hash value.
     */
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            int theId;
            theId = this.getId();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "id", theId), currentHashCode, theId);
        }
        {
            List<String> theSequence;
            theSequence = (((this.sequence!= null)&&(!this.sequence.isEmpty()))?this.getSequence():null);
            // Same null-for-empty rule as equals, which keeps equal items hashing to the same
            // value.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "sequence", theSequence), currentHashCode, theSequence);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    /**
     * Start marker, fields, end marker, all in the caller's buffer, so an enclosing object can
     * embed this output.
     */
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            int theId;
            theId = this.getId();
            // The id is printed even when it is 0, since an unset and a zero id cannot be told
            // apart.
            strategy.appendField(locator, this, "id", buffer, theId);
        }
        {
            List<String> theSequence;
            theSequence = (((this.sequence!= null)&&(!this.sequence.isEmpty()))?this.getSequence():null);
            // A null or empty sequence is printed the same way, as null is passed in both cases.
            strategy.appendField(locator, this, "sequence", buffer, theSequence);
        }
        return buffer;
    }

}
