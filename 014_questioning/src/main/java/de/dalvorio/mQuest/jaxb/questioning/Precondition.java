/*
 * Holds a JAXB-bound precondition, mapped by field access to the root element precondition: a list
 * of Or children plus an optional integer elsegotoquest attribute. The or list is created lazily
 * by getOr. Each value-based method (appendFields, equals, hashCode, copyTo) first maps a null or
 * empty list to null, so a Precondition whose list was emptied behaves like one whose list was
 * never created. toString, equals, hashCode and clone delegate to strategy-taking overloads,
 * passing a null locator and the JAXB default strategy instance for formatting, comparing, hashing
 * or copying.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 * Diese Klasse enthält die Definition der Precondition und ihren Objektbaum.<br>
 * Das XML Element - als root - lautet : <code>"precondition"</code>
 * @see Or
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "or"
})
@XmlRootElement(name = "precondition")
public class Precondition implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Java serialization accepts a stream only when this value matches the one it was written
    // with, so changing it makes earlier serialized instances unreadable.
    private final static long serialVersionUID = 1L;
    // Required in the XML mapping, but in memory the field stays null until getOr is first called
    // or copyTo fills it from a non-empty source.
    @XmlElement(required = true)
    protected List<Or> or;
    /**
     * Attribut:<br> Name:<code>"elsegotoquest"</code> <br>
     * Name der Frage, auf die gesprungen werden soll, wenn die Precondition nicht als wahr ausgewertet werden kann.
     */
    @XmlAttribute(name = "elsegotoquest")
    protected Integer elsegotoquest;

    /**
     * Gets the value of the or property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the or property.
     *
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOr().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Or }
     *
     *
     * @return
     *     The value of the or property.
     */
    public List<Or> getOr()
    {
        // Callers never receive null: the first call allocates an empty ArrayList, and later calls
        // return that same object, so additions through it change this instance.
        if (or == null)
        {
            or = new ArrayList<Or>();
        }
        return this.or;
    }

    public Integer getElsegotoquest()
    {
        return elsegotoquest;
    }

    // Stores the value as given with no range check; null means the attribute is absent, and
    // copyTo then leaves the copy's value null too.
    public void setElsegotoquest(Integer value)
    {
        this.elsegotoquest = value;
    }

    @Override
    public String toString()
    {
        // A null locator marks this object as the root of the output; append places the field text
        // between the strategy's start and end markers.
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    public StringBuilder append(final ObjectLocator locator, final StringBuilder buffer, final ToStringStrategy strategy)
    {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(final ObjectLocator locator, final StringBuilder buffer, final ToStringStrategy strategy)
    {
        {
            List<Or> theOr;
            // The null test comes before getOr, so printing never allocates a list as a side
            // effect, and an empty list prints exactly like a missing one.
            theOr = (((this.or != null)&&(!this.or.isEmpty()))?this.getOr():null);
            strategy.appendField(locator, this, "or", buffer, theOr);
        }
        {
            Integer theElsegotoquest;
            theElsegotoquest = this.getElsegotoquest();
            strategy.appendField(locator, this, "elsegotoquest", buffer, theElsegotoquest);
        }
        return buffer;
    }

    @Override
    public boolean equals(final ObjectLocator thisLocator, final ObjectLocator thatLocator, final Object object, final EqualsStrategy strategy)
    {
        // instanceof is false for null, so equals(null) returns false before the identity shortcut
        // is reached.
        if (!(object instanceof Precondition))
        {
            return false;
        }
        if (this == object)
        {
            return true;
        }
        final Precondition that = ((Precondition) object);
        {
            List<Or> lhsOr;
            // Both sides get the same empty-to-null mapping, so a Precondition with an empty list
            // equals one whose list is still null.
            lhsOr = (((this.or != null)&&(!this.or.isEmpty()))?this.getOr():null);
            List<Or> rhsOr;
            rhsOr = (((that.or != null)&&(!that.or.isEmpty()))?that.getOr():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "or", lhsOr), LocatorUtils.property(thatLocator, "or", rhsOr), lhsOr, rhsOr))
            {
                return false;
            }
        }
        {
            Integer lhsElsegotoquest;
            lhsElsegotoquest = this.getElsegotoquest();
            Integer rhsElsegotoquest;
            rhsElsegotoquest = that.getElsegotoquest();
            // Reached only when the lists matched; the first differing property ends the
            // comparison with false.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "elsegotoquest", lhsElsegotoquest), LocatorUtils.property(thatLocator, "elsegotoquest", rhsElsegotoquest), lhsElsegotoquest, rhsElsegotoquest))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(final Object object)
    {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    public int hashCode(final ObjectLocator locator, final HashCodeStrategy strategy)
    {
        // The result depends on the start value 1 and on folding or before elsegotoquest; swapping
        // the blocks changes every hash value.
        int currentHashCode = 1;
        {
            List<Or> theOr;
            // Uses the same empty-to-null mapping as equals, which keeps equal objects hashing
            // alike.
            theOr = (((this.or != null)&&(!this.or.isEmpty()))?this.getOr():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "or", theOr), currentHashCode, theOr);
        }
        {
            Integer theElsegotoquest;
            theElsegotoquest = this.getElsegotoquest();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "elsegotoquest", theElsegotoquest), currentHashCode, theElsegotoquest);
        }
        return currentHashCode;
    }

    @Override
    public int hashCode()
    {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public Object clone()
    {
        // The clone is a new Precondition filled by copyTo with the default copy strategy, so it
        // gets its own list object rather than this one.
        return copyTo(createNewInstance());
    }

    public Object copyTo(final Object target)
    {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(final ObjectLocator locator, final Object target, final CopyStrategy strategy)
    {
        Object draftCopy;
        // A null target gets a fresh instance; a non-null target that is not a Precondition is
        // returned unchanged, since the block below only runs for Precondition targets.
        if (target == null)
        {
            draftCopy = createNewInstance();
        } else
        {
            draftCopy = target;
        }
        if (draftCopy instanceof Precondition)
        {
            final Precondition copy = ((Precondition) draftCopy);
            // A null or empty source list leaves the copy's list null rather than empty.
            if (((this.or != null)&&(!this.or.isEmpty())))
            {
                List<Or> sourceOr;
                sourceOr = (((this.or != null)&&(!this.or.isEmpty()))?this.getOr():null);
                @SuppressWarnings("unchecked")
                List<Or> copyOr = ((List<Or> ) strategy.copy(LocatorUtils.property(locator, "or", sourceOr), sourceOr));
                // Dropping the target's list first makes getOr allocate a new ArrayList, so the
                // target's previous list object is left as it was and the copied elements go into
                // the fresh list.
                copy.or = null;
                if (copyOr!= null)
                {
                    List<Or> uniqueOrl = copy.getOr();
                    uniqueOrl.addAll(copyOr);
                }
            } else
            {
                copy.or = null;
            }
            if (this.elsegotoquest!= null)
            {
                Integer sourceElsegotoquest;
                sourceElsegotoquest = this.getElsegotoquest();
                Integer copyElsegotoquest = ((Integer) strategy.copy(LocatorUtils.property(locator, "elsegotoquest", sourceElsegotoquest), sourceElsegotoquest));
                copy.setElsegotoquest(copyElsegotoquest);
            } else
            {
                // Assigned directly so a null source clears any value the target held before.
                copy.elsegotoquest = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance()
    {
        return new Precondition();
    }
}
