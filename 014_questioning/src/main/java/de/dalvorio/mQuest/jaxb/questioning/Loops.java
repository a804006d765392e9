/*
 * Holds the repeated loop children of a loops XML root element as a JAXB-bound list, and gives the
 * element value semantics through the jaxb2-basics strategy interfaces. getLoop creates the list
 * lazily. toString, equals, hashCode and copyTo read the field directly and treat a null list and
 * an empty list as the same absent value before handing it to a strategy. Each no-argument variant
 * delegates to a locator-taking one, passing a null locator and the library's default JAXB
 * strategy instance.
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
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "loop"
})
@XmlRootElement(name = "loops")
public class Loops
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Kept fixed so that serialized instances stay readable; changing it makes Java serialization
    // reject streams written earlier.
    private final static long serialVersionUID = 1L;
    // Bound to the loop child elements through field access. It stays null until getLoop or
    // unmarshalling fills it, which is why every method below tests for null before reading it.
    protected List<Loop> loop;

    /**
     * Gets the value of the loop property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the loop property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLoop().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Loop }
     * 
     * 
     */
    public List<Loop> getLoop() {
        // Creating the list on first access means this getter always returns a non-null live list.
        // The field itself may still be null, so the other methods read it directly instead of
        // calling here.
        if (loop == null) {
            loop = new ArrayList<Loop>();
        }
        return this.loop;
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
            List<Loop> theLoop;
            // An empty list is passed as null, so an untouched instance and one whose getLoop was
            // merely called print the same.
            theLoop = (((this.loop == null)||this.loop.isEmpty())?null:this.getLoop());
            strategy.appendField(locator, this, "loop", buffer, theLoop);
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The instanceof test also rejects a null argument, and it runs before the identity
        // shortcut.
        if (!(object instanceof Loops)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Loops that = ((Loops) object);
        {
            List<Loop> lhsLoop;
            // Both sides are normalized the same way. For example, an instance with a null list
            // equals one holding an empty list, and only non-empty lists reach the strategy as
            // lists.
            lhsLoop = (((this.loop == null)||this.loop.isEmpty())?null:this.getLoop());
            List<Loop> rhsLoop;
            rhsLoop = (((that.loop == null)||that.loop.isEmpty())?null:that.getLoop());
            if (!strategy.equals(LocatorUtils.property(thisLocator, "loop", lhsLoop), LocatorUtils.property(thatLocator, "loop", rhsLoop), lhsLoop, rhsLoop)) {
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
        // Starts from 1 and lets the strategy fold in the single field. Because empty is mapped to
        // null just as in equals, instances that compare equal also hash equal.
        int currentHashCode = 1;
        {
            List<Loop> theLoop;
            theLoop = (((this.loop == null)||this.loop.isEmpty())?null:this.getLoop());
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "loop", theLoop), currentHashCode, theLoop);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public Object clone() {
        // Copies into a fresh instance, so the result never shares its list object with this one.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets a new instance; a target of another type is returned untouched.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Loops) {
            final Loops copy = ((Loops) draftCopy);
            if ((this.loop!= null)&&(!this.loop.isEmpty())) {
                List<Loop> sourceLoop;
                sourceLoop = (((this.loop == null)||this.loop.isEmpty())?null:this.getLoop());
                @SuppressWarnings("unchecked")
                List<Loop> copyLoop = ((List<Loop> ) strategy.copy(LocatorUtils.property(locator, "loop", sourceLoop), sourceLoop));
                // Clearing the field first makes getLoop allocate a new list. Any items the target
                // held are therefore replaced, not merged, and the target owns its list rather
                // than the one the strategy returned.
                copy.loop = null;
                if (copyLoop!= null) {
                    List<Loop> uniqueLoopl = copy.getLoop();
                    uniqueLoopl.addAll(copyLoop);
                }
            } else {
                // With nothing to copy, the target's list is dropped too, so copying an empty
                // source clears the target.
                copy.loop = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Loops();
    }

}
