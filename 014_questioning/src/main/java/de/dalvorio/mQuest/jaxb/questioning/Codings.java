/*
 * Holds the optional list of coding child elements of a codings XML element and gives it string
 * form, equality, hashing and copying through jaxb2-commons strategies. The plain toString,
 * equals, hashCode and copyTo choose the library's JAXB strategy singleton with a null locator and
 * forward to the locator-taking overloads. Those overloads read the field directly and replace an
 * empty list with null before involving the strategy, so a list that was created but never filled
 * counts as absent; copying always gives the copy its own list object when there is anything to
 * copy.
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
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}coding" maxOccurs="unbounded" minOccurs="0"/>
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
    "coding"
})
@XmlRootElement(name = "codings")
@SuppressWarnings("all")
public class Codings
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Java serialization compares this fixed id on reading, so instances stay readable while the
    // field layout does not change.
    private final static long serialVersionUID = 1L;
    // Without @XmlElement the XML element name is taken from the field, coding; the schema permits
    // none or many.
    protected List<Coding> coding;

    /**
     * Gets the value of the coding property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the coding property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getCoding().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Coding }
     * 
     * 
     */
    public List<Coding> getCoding() {
        // Lazy creation: the field is null until the first call, and the list returned is the one
        // the object keeps, since there is no setter.
        if (coding == null) {
            coding = new ArrayList<Coding>();
        }
        return this.coding;
    }

    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        // A null locator starts the strategy's path at this object.
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // Output is start marker, then fields, then end marker; appendFields stays separate for
    // writing the field part alone.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<Coding> theCoding;
            // Treats an existing but empty list as null, so it prints like an instance with no
            // list at all.
            theCoding = (((this.coding!= null)&&(!this.coding.isEmpty()))?this.getCoding():null);
            strategy.appendField(locator, this, "coding", buffer, theCoding);
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Rejects null and other classes before casting.
        if (!(object instanceof Codings)) {
            return false;
        }
        // Same reference: equal without comparing the lists.
        if (this == object) {
            return true;
        }
        final Codings that = ((Codings) object);
        {
            List<Coding> lhsCoding;
            // Example: new Codings() against one after getCoding() with nothing added gives null
            // on both sides, so equals returns true.
            lhsCoding = (((this.coding!= null)&&(!this.coding.isEmpty()))?this.getCoding():null);
            List<Coding> rhsCoding;
            rhsCoding = (((that.coding!= null)&&(!that.coding.isEmpty()))?that.getCoding():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "coding", lhsCoding), LocatorUtils.property(thatLocator, "coding", rhsCoding), lhsCoding, rhsCoding)) {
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
        // Begins at 1 and has the strategy mix in the list; empty is hashed as null to agree with
        // equals.
        int currentHashCode = 1;
        {
            List<Coding> theCoding;
            theCoding = (((this.coding!= null)&&(!this.coding.isEmpty()))?this.getCoding():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "coding", theCoding), currentHashCode, theCoding);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public Object clone() {
        // Copies into a fresh instance from createNewInstance instead of using Object.clone, which
        // would share the list with the original.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target becomes a new Codings; a target of another class comes back unchanged.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Codings) {
            final Codings copy = ((Codings) draftCopy);
            // Only a non-empty list goes through the strategy's copy.
            if ((this.coding!= null)&&(!this.coding.isEmpty())) {
                List<Coding> sourceCoding;
                sourceCoding = (((this.coding!= null)&&(!this.coding.isEmpty()))?this.getCoding():null);
                @SuppressWarnings("unchecked")
                List<Coding> copyCoding = ((List<Coding> ) strategy.copy(LocatorUtils.property(locator, "coding", sourceCoding), sourceCoding));
                // Nulling the target's field makes the getter below allocate a new list, so the
                // copy never reuses or clears a list the target already had.
                copy.coding = null;
                // If the strategy returns null the copy is left without a list.
                if (copyCoding!= null) {
                    List<Coding> uniqueCodingl = copy.getCoding();
                    uniqueCodingl.addAll(copyCoding);
                }
            } else {
                // An empty or missing source list leaves the target with a null list, whatever it
                // held before.
                copy.coding = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        // Decides the class of new copies for clone and for copyTo with a null target.
        return new Codings();
    }

}
