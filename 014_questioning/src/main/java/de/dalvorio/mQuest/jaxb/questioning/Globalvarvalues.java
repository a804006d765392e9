/*
 * Maps a globalvarvalues XML element holding zero or more globalvarvalue children to a Java object
 * whose one list field JAXB fills directly through field access. The list is created lazily by its
 * getter. Every value-based method (toString, equals, hashCode, copyTo) first folds a null list
 * and an empty list into null before passing it to a jaxb2-basics strategy, so those two states
 * print, compare, hash and copy alike. The no-argument forms of these methods pick the library's
 * default JAXB strategy and pass null locators to the locator-taking forms, which do the work.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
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
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="globalvarvalue" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "globalvarvalue"
})
@XmlRootElement(name = "globalvarvalues")
public class Globalvarvalues implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    private final static long serialVersionUID = 1L;
    // Bound as an element reference, so each child is read and written under the element name
    // declared on Globalvarvalue itself; required=false matches minOccurs=0, and the field stays
    // null until the getter or unmarshalling fills it.
    @XmlElementRef(name = "globalvarvalue", type = Globalvarvalue.class, required = false)
    protected List<Globalvarvalue> globalvarvalue;

    /**
     * Gets the value of the globalvarvalue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the globalvarvalue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGlobalvarvalue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Globalvarvalue }
     * 
     * 
     */
    public List<Globalvarvalue> getGlobalvarvalue() {
        // Creates the list on first access so callers can add to it directly. After this the
        // getter never returns null, and an untouched instance differs from one read once only by
        // an empty list, which the other methods treat as absent.
        if (globalvarvalue == null) {
            globalvarvalue = new ArrayList<Globalvarvalue>();
        }
        return this.globalvarvalue;
    }

    public String toString() {
        // Default entry point: uses the shared JAXB string strategy and starts with no locator,
        // since this object is the root of the printed tree.
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        // The start and end markers come from the strategy, so the output format is decided there;
        // this class only supplies its fields in between.
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<Globalvarvalue> theGlobalvarvalue;
            // An empty list is passed as null, so the printed field looks the same as when the
            // list was never created; the check reads the field directly so printing does not
            // allocate a list.
            theGlobalvarvalue = (((this.globalvarvalue!= null)&&(!this.globalvarvalue.isEmpty()))?this.getGlobalvarvalue():null);
            strategy.appendField(locator, this, "globalvarvalue", buffer, theGlobalvarvalue);
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The type test comes first and also rejects null; a subclass instance passes it and is
        // compared only on this field.
        if (!(object instanceof Globalvarvalues)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Globalvarvalues that = ((Globalvarvalues) object);
        {
            List<Globalvarvalue> lhsGlobalvarvalue;
            // Both sides are normalized the same way, so for example a fresh object and one whose
            // getter was called once (leaving an empty list) compare equal.
            lhsGlobalvarvalue = (((this.globalvarvalue!= null)&&(!this.globalvarvalue.isEmpty()))?this.getGlobalvarvalue():null);
            List<Globalvarvalue> rhsGlobalvarvalue;
            rhsGlobalvarvalue = (((that.globalvarvalue!= null)&&(!that.globalvarvalue.isEmpty()))?that.getGlobalvarvalue():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "globalvarvalue", lhsGlobalvarvalue), LocatorUtils.property(thatLocator, "globalvarvalue", rhsGlobalvarvalue), lhsGlobalvarvalue, rhsGlobalvarvalue)) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        // Starts at 1 and lets the strategy fold in the one field; because the field is normalized
        // as in equals, objects that compare equal get the same hash.
        int currentHashCode = 1;
        {
            List<Globalvarvalue> theGlobalvarvalue;
            theGlobalvarvalue = (((this.globalvarvalue!= null)&&(!this.globalvarvalue.isEmpty()))?this.getGlobalvarvalue():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "globalvarvalue", theGlobalvarvalue), currentHashCode, theGlobalvarvalue);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public Object clone() {
        // Builds the clone by running copyTo on a new instance rather than through Object.clone.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target means a new instance is made; a target of another type is returned
        // untouched, because the instanceof check below skips all copying.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Globalvarvalues) {
            final Globalvarvalues copy = ((Globalvarvalues) draftCopy);
            if ((this.globalvarvalue!= null)&&(!this.globalvarvalue.isEmpty())) {
                List<Globalvarvalue> sourceGlobalvarvalue;
                sourceGlobalvarvalue = (((this.globalvarvalue!= null)&&(!this.globalvarvalue.isEmpty()))?this.getGlobalvarvalue():null);
                @SuppressWarnings("unchecked")
                List<Globalvarvalue> copyGlobalvarvalue = ((List<Globalvarvalue> ) strategy.copy(LocatorUtils.property(locator, "globalvarvalue", sourceGlobalvarvalue), sourceGlobalvarvalue));
                {
                    // Clears the target's list before refilling it through the getter, so the
                    // target ends up with its own fresh ArrayList holding the strategy's copied
                    // elements, and whatever the target held before is dropped, not merged.
                    copy.globalvarvalue = null;
                    if (copyGlobalvarvalue != null) {
                        List<Globalvarvalue> uniqueGlobalvarvaluel = copy.getGlobalvarvalue();
                        uniqueGlobalvarvaluel.addAll(copyGlobalvarvalue);
                    }
                }
            } else {
                // A null or empty source list leaves the target with a null list, again erasing
                // anything the target had.
                copy.globalvarvalue = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Globalvarvalues();
    }

}
