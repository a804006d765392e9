/*
 * Maps the rotationschedules root element, a container for a sequence of Rotationschedule
 * children. toString, equals, hashCode and copyTo each work on that single list through
 * jaxb2-basics strategies, and their no-argument forms use the JAXB singleton strategies with null
 * root locators. In every one of them, a null list and an empty list count as the same value. The
 * container has no attributes, so two containers compare equal exactly when the strategy finds
 * their child lists equal.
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
 * <p>Java-Klasse für anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rotationschedule"
})
@XmlRootElement(name = "rotationschedules")
public class Rotationschedules
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Stays at 1 whatever the fields are, so Java serialization sees every layout of this class as
    // the same version.
    private final static long serialVersionUID = 1L;
    // Carries no element annotation, so under field access it binds to children named after the
    // field and is not marked required; a document with no children leaves it null until the
    // getter runs.
    protected List<Rotationschedule> rotationschedule;

    /**
     * Gets the value of the rotationschedule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the rotationschedule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRotationschedule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Rotationschedule }
     * 
     * 
     */
    public List<Rotationschedule> getRotationschedule() {
        // Lazy creation turns null into an empty list on first access; the other methods treat
        // both states alike, so calling the getter does not change equality, hash or printed form.
        if (rotationschedule == null) {
            rotationschedule = new ArrayList<Rotationschedule>();
        }
        return this.rotationschedule;
    }

    // Uses a fresh buffer and a null root locator, making this container the top of the printed
    // structure.
    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // The strategy writes the opening and closing around the single list field; nested callers
    // supply their own buffer and locator.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<Rotationschedule> theRotationschedule;
            // An empty list prints as null, matching an object that was never given children.
            theRotationschedule = (((this.rotationschedule!= null)&&(!this.rotationschedule.isEmpty()))?this.getRotationschedule():null);
            strategy.appendField(locator, this, "rotationschedule", buffer, theRotationschedule);
        }
        return buffer;
    }

    // Non-instances and null return false before the identity shortcut; otherwise the result
    // depends only on the normalized child lists.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Rotationschedules)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Rotationschedules that = ((Rotationschedules) object);
        {
            List<Rotationschedule> lhsRotationschedule;
            // Both sides are reduced to null when empty, so a container whose getter was called
            // equals one that never had a list.
            lhsRotationschedule = (((this.rotationschedule!= null)&&(!this.rotationschedule.isEmpty()))?this.getRotationschedule():null);
            List<Rotationschedule> rhsRotationschedule;
            rhsRotationschedule = (((that.rotationschedule!= null)&&(!that.rotationschedule.isEmpty()))?that.getRotationschedule():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "rotationschedule", lhsRotationschedule), LocatorUtils.property(thatLocator, "rotationschedule", rhsRotationschedule), lhsRotationschedule, rhsRotationschedule)) {
                return false;
            }
        }
        return true;
    }

    // Must stay consistent with hashCode, which applies the same null/empty normalization.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        // Seeds with 1 and folds in the one list field, so two containers without children both
        // get the value the strategy returns for a null list from that seed.
        int currentHashCode = 1;
        {
            List<Rotationschedule> theRotationschedule;
            theRotationschedule = (((this.rotationschedule!= null)&&(!this.rotationschedule.isEmpty()))?this.getRotationschedule():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "rotationschedule", theRotationschedule), currentHashCode, theRotationschedule);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Goes through copyTo on a new instance rather than Object.clone, so the clone follows
    // copyTo's rules with the JAXB copy strategy.
    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets a fresh instance; a target of another type is returned as it is, with
        // nothing written into it.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Rotationschedules) {
            final Rotationschedules copy = ((Rotationschedules) draftCopy);
            // An empty or null source list leaves the target's list null, dropping any children
            // the target had.
            if ((this.rotationschedule!= null)&&(!this.rotationschedule.isEmpty())) {
                List<Rotationschedule> sourceRotationschedule;
                sourceRotationschedule = (((this.rotationschedule!= null)&&(!this.rotationschedule.isEmpty()))?this.getRotationschedule():null);
                @SuppressWarnings("unchecked")
                List<Rotationschedule> copyRotationschedule = ((List<Rotationschedule> ) strategy.copy(LocatorUtils.property(locator, "rotationschedule", sourceRotationschedule), sourceRotationschedule));
                // Nulling before getRotationschedule gives the copy its own new ArrayList, so it
                // neither shares the list the strategy returned nor keeps old target entries.
                copy.rotationschedule = null;
                if (copyRotationschedule!= null) {
                    List<Rotationschedule> uniqueRotationschedulel = copy.getRotationschedule();
                    uniqueRotationschedulel.addAll(copyRotationschedule);
                }
            } else {
                copy.rotationschedule = null;
            }
        }
        return draftCopy;
    }

    // Supplies the empty object for clone and for copyTo when no target is given.
    public Object createNewInstance() {
        return new Rotationschedules();
    }

}
