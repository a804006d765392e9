/*
 * Holds the and children of an or XML root element as a JAXB-bound list, and gives the element
 * value semantics through the jaxb2-basics strategy interfaces. getAnd creates the list lazily.
 * toString, equals, hashCode and copyTo read the field directly and treat null and empty as the
 * same absent value. Each no-argument variant delegates to a locator-taking one with a null
 * locator and the library's default JAXB strategy. Cloning goes through copyTo, which replaces the
 * target's list instead of merging into it.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element ref="{}and" maxOccurs="unbounded"/>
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
    "and"
})
@XmlRootElement(name = "or")
public class Or
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Fixed so that previously serialized instances still deserialize; changing it breaks that
    // compatibility.
    private final static long serialVersionUID = 1L;
    // required = true marks the and element as mandatory in the JAXB mapping. Nothing in this
    // class enforces it, so the list can still be empty, and the methods below handle that case.
    @XmlElement(required = true)
    protected List<And> and;

    /**
     * Gets the value of the and property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the and property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAnd().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link And }
     * 
     * 
     */
    public List<And> getAnd() {
        // Lazy creation guarantees a non-null live list to callers. Additions through the returned
        // list change this object directly, since there is no setter.
        if (and == null) {
            and = new ArrayList<And>();
        }
        return this.and;
    }

    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<And> theAnd;
            // Null and empty both become null here, so an instance with no and children prints the
            // same whether or not getAnd was ever called.
            theAnd = (((this.and == null)||this.and.isEmpty())?null:this.getAnd());
            strategy.appendField(locator, this, "and", buffer, theAnd);
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Runs before the identity check and also covers a null argument, which yields false.
        if (!(object instanceof Or)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Or that = ((Or) object);
        {
            List<And> lhsAnd;
            // Normalizing both sides makes an instance with a null list equal to one with an empty
            // list. Only non-empty lists are compared as lists by the strategy.
            lhsAnd = (((this.and == null)||this.and.isEmpty())?null:this.getAnd());
            List<And> rhsAnd;
            rhsAnd = (((that.and == null)||that.and.isEmpty())?null:that.getAnd());
            if (!strategy.equals(LocatorUtils.property(thisLocator, "and", lhsAnd), LocatorUtils.property(thatLocator, "and", rhsAnd), lhsAnd, rhsAnd)) {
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
        // The seed 1 is combined with the normalized field. Since empty maps to null exactly as in
        // equals, equal objects keep equal hash codes.
        int currentHashCode = 1;
        {
            List<And> theAnd;
            theAnd = (((this.and == null)||this.and.isEmpty())?null:this.getAnd());
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "and", theAnd), currentHashCode, theAnd);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public Object clone() {
        // Builds a new Or and fills it through copyTo, so the clone gets its own list object.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target is replaced by a fresh instance; a target that is not an Or comes back
        // unchanged.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Or) {
            final Or copy = ((Or) draftCopy);
            if ((this.and!= null)&&(!this.and.isEmpty())) {
                List<And> sourceAnd;
                sourceAnd = (((this.and == null)||this.and.isEmpty())?null:this.getAnd());
                @SuppressWarnings("unchecked")
                List<And> copyAnd = ((List<And> ) strategy.copy(LocatorUtils.property(locator, "and", sourceAnd), sourceAnd));
                // Nulling the field makes getAnd allocate a fresh list. The copied items then
                // replace whatever the target held instead of being appended to it.
                copy.and = null;
                if (copyAnd!= null) {
                    List<And> uniqueAndl = copy.getAnd();
                    uniqueAndl.addAll(copyAnd);
                }
            } else {
                // An empty or null source clears the target's list as well.
                copy.and = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Or();
    }

}
