/*
 * Holds a project's base data, bound by JAXB field access to the root element prjdata: three child
 * elements (prjname, prjdesc, customer, in that order per propOrder) and four attributes (prjnr,
 * author, created, lastsaved). Every property is a nullable value with a plain getter and setter
 * and no validation. toString, equals, hashCode and copyTo walk the seven properties in one fixed
 * order, handing the work for each to a jaxb2_commons strategy together with a locator naming that
 * property. The no-argument overloads supply a null locator and the JAXB default strategy
 * instance, and clone is copyTo applied to a fresh instance from createNewInstance.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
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
 * Diese Klasse enthält die Basisdaten eines Projektes und ihren Objektbaum.<br>
 * Das XML Element - als root - lautet : <code>"prjdata"</code>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "prjname",
    "prjdesc",
    "customer"
})
@XmlRootElement(name = "prjdata")
public class Prjdata implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Java serialization accepts a stream only when this value matches the one it was written
    // with, so changing it makes earlier serialized instances unreadable.
    private final static long serialVersionUID = 1L;
    // Required in the XML mapping, yet the Java field may still be null; equals, hashCode and
    // copyTo all handle null here like any other value.
    @XmlElement(required = true)
    protected String prjname;
    // Has no @XmlElement annotation, so under field access it maps to an optional child element
    // named after the field, placed second by propOrder.
    protected String prjdesc;
    // Likewise unannotated, so it maps to an optional child element, emitted third after prjname
    // and prjdesc.
    protected String customer;
    /**
     * Attribut:<br> Name:<code>"prjnr"</code> <br>
     * Projektnummer
     */
    @XmlAttribute(name = "prjnr")
    @XmlSchemaType(name = "anySimpleType")
    protected String prjnr;
    /**
     * Attribut:<br> Name:<code>"author"</code> <br>
     * Name von mQuestDesign
     */
    @XmlAttribute(name = "author")
    @XmlSchemaType(name = "anySimpleType")
    protected String author;
    /**
     * Attribut:<br> Name: <code>"created"</code><br>
     * Datum der Erzeugung der XML Datei. Es wird die Anzahl Millisekunden seit 1970 im Format "long" zurückgegeben.
     */
    @XmlAttribute(name = "created")
    protected Long created;
    /**
     * Attribut:<br> Name: <code>"lastsaved"</code><br>
     * Datum der letzten Änderung der XML Datei. Es wird die Anzahl Millisekunden seit 1970 im Format "long" zurückgegeben.
     */
    @XmlAttribute(name = "lastsaved")
    protected Long lastsaved;

    public String getPrjname()
    {
        return prjname;
    }

    // Stores the value as given, null included; copyTo calls this setter whenever the source name
    // is non-null.
    public void setPrjname(String value)
    {
        this.prjname = value;
    }

    public String getPrjdesc()
    {
        return prjdesc;
    }

    // No length or content check; an empty string is stored and compared like any other text.
    public void setPrjdesc(String value)
    {
        this.prjdesc = value;
    }

    public String getCustomer()
    {
        return customer;
    }

    // Takes any string or null; null makes the element absent from the XML output.
    public void setCustomer(String value)
    {
        this.customer = value;
    }

    public String getPrjnr()
    {
        return prjnr;
    }

    // The project number is held as text, so "007" and "7" are different values for equals and
    // hashCode.
    public void setPrjnr(String value)
    {
        this.prjnr = value;
    }

    public String getAuthor()
    {
        return author;
    }

    // Stored unchanged; the author takes part in equality, so two otherwise identical projects
    // with different authors are not equal.
    public void setAuthor(String value)
    {
        this.author = value;
    }

    public Long getCreated()
    {
        return created;
    }

    // Takes the raw millisecond count with no conversion or range check, so any long, negatives
    // included, is stored as given.
    public void setCreated(Long value)
    {
        this.created = value;
    }

    public Long getLastsaved()
    {
        return lastsaved;
    }

    // Nothing in this class updates this timestamp; it changes only through this setter or copyTo.
    public void setLastsaved(Long value)
    {
        this.lastsaved = value;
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

    // Emits the seven properties in declaration order, the three elements first and then the four
    // attributes; null values are passed straight to the strategy rather than skipped.
    public StringBuilder appendFields(final ObjectLocator locator, final StringBuilder buffer, final ToStringStrategy strategy)
    {
        {
            String thePrjname;
            thePrjname = this.getPrjname();
            strategy.appendField(locator, this, "prjname", buffer, thePrjname);
        }
        {
            String thePrjdesc;
            thePrjdesc = this.getPrjdesc();
            strategy.appendField(locator, this, "prjdesc", buffer, thePrjdesc);
        }
        {
            String theCustomer;
            theCustomer = this.getCustomer();
            strategy.appendField(locator, this, "customer", buffer, theCustomer);
        }
        {
            String thePrjnr;
            thePrjnr = this.getPrjnr();
            strategy.appendField(locator, this, "prjnr", buffer, thePrjnr);
        }
        {
            String theAuthor;
            theAuthor = this.getAuthor();
            // Attribute values go through the same appendField call as elements, so the output
            // does not mark which properties are XML attributes.
            strategy.appendField(locator, this, "author", buffer, theAuthor);
        }
        {
            Long theCreated;
            theCreated = this.getCreated();
            strategy.appendField(locator, this, "created", buffer, theCreated);
        }
        {
            Long theLastsaved;
            theLastsaved = this.getLastsaved();
            strategy.appendField(locator, this, "lastsaved", buffer, theLastsaved);
        }
        return buffer;
    }

    @Override
    public boolean equals(final ObjectLocator thisLocator, final ObjectLocator thatLocator, final Object object, final EqualsStrategy strategy)
    {
        // instanceof is false for null, so equals(null) returns false before the identity shortcut
        // is reached.
        if (!(object instanceof Prjdata))
        {
            return false;
        }
        if (this == object)
        {
            return true;
        }
        // The cast is safe after the instanceof test; a subclass instance can reach this point and
        // be compared on these seven properties alone.
        final Prjdata that = ((Prjdata) object);
        {
            String lhsPrjname;
            lhsPrjname = this.getPrjname();
            String rhsPrjname;
            rhsPrjname = that.getPrjname();
            // Properties are compared in declaration order and the first mismatch returns false,
            // so the remaining properties are not read.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "prjname", lhsPrjname), LocatorUtils.property(thatLocator, "prjname", rhsPrjname), lhsPrjname, rhsPrjname))
            {
                return false;
            }
        }
        {
            String lhsPrjdesc;
            lhsPrjdesc = this.getPrjdesc();
            String rhsPrjdesc;
            rhsPrjdesc = that.getPrjdesc();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "prjdesc", lhsPrjdesc), LocatorUtils.property(thatLocator, "prjdesc", rhsPrjdesc), lhsPrjdesc, rhsPrjdesc))
            {
                return false;
            }
        }
        {
            String lhsCustomer;
            lhsCustomer = this.getCustomer();
            String rhsCustomer;
            rhsCustomer = that.getCustomer();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "customer", lhsCustomer), LocatorUtils.property(thatLocator, "customer", rhsCustomer), lhsCustomer, rhsCustomer))
            {
                return false;
            }
        }
        {
            String lhsPrjnr;
            lhsPrjnr = this.getPrjnr();
            String rhsPrjnr;
            rhsPrjnr = that.getPrjnr();
            // prjnr is compared as text through the strategy, so numbers that differ only in
            // leading zeros or spacing count as different.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "prjnr", lhsPrjnr), LocatorUtils.property(thatLocator, "prjnr", rhsPrjnr), lhsPrjnr, rhsPrjnr))
            {
                return false;
            }
        }
        {
            String lhsAuthor;
            lhsAuthor = this.getAuthor();
            String rhsAuthor;
            rhsAuthor = that.getAuthor();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "author", lhsAuthor), LocatorUtils.property(thatLocator, "author", rhsAuthor), lhsAuthor, rhsAuthor))
            {
                return false;
            }
        }
        {
            Long lhsCreated;
            lhsCreated = this.getCreated();
            Long rhsCreated;
            rhsCreated = that.getCreated();
            // Timestamps take part in equality: two projects with identical names, texts and
            // author but created values of 1000 and 2000 are not equal.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "created", lhsCreated), LocatorUtils.property(thatLocator, "created", rhsCreated), lhsCreated, rhsCreated))
            {
                return false;
            }
        }
        {
            Long lhsLastsaved;
            lhsLastsaved = this.getLastsaved();
            Long rhsLastsaved;
            rhsLastsaved = that.getLastsaved();
            // lastsaved counts as well, so re-saving a project, which changes this value, makes it
            // unequal to an earlier copy.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "lastsaved", lhsLastsaved), LocatorUtils.property(thatLocator, "lastsaved", rhsLastsaved), lhsLastsaved, rhsLastsaved))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(final Object object)
    {
        // Uses the JAXB default strategy and null locators, so plain equals gives the same answer
        // as the four-argument form with those arguments.
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    public int hashCode(final ObjectLocator locator, final HashCodeStrategy strategy)
    {
        // The result depends on the start value 1 and on folding the seven properties in this
        // exact order; reordering the blocks changes every hash value even though equality stays
        // the same.
        int currentHashCode = 1;
        {
            String thePrjname;
            thePrjname = this.getPrjname();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "prjname", thePrjname), currentHashCode, thePrjname);
        }
        {
            String thePrjdesc;
            thePrjdesc = this.getPrjdesc();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "prjdesc", thePrjdesc), currentHashCode, thePrjdesc);
        }
        {
            String theCustomer;
            theCustomer = this.getCustomer();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "customer", theCustomer), currentHashCode, theCustomer);
        }
        {
            String thePrjnr;
            thePrjnr = this.getPrjnr();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "prjnr", thePrjnr), currentHashCode, thePrjnr);
        }
        {
            String theAuthor;
            theAuthor = this.getAuthor();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "author", theAuthor), currentHashCode, theAuthor);
        }
        {
            Long theCreated;
            theCreated = this.getCreated();
            // The timestamps feed the hash too, keeping it consistent with equals; changing
            // created or lastsaved changes the hash, so an instance should not be modified while
            // it sits in a hash-based collection.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "created", theCreated), currentHashCode, theCreated);
        }
        {
            Long theLastsaved;
            theLastsaved = this.getLastsaved();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "lastsaved", theLastsaved), currentHashCode, theLastsaved);
        }
        return currentHashCode;
    }

    @Override
    public int hashCode()
    {
        // Null locator plus the JAXB default strategy, matching what equals uses, so equal objects
        // hash alike.
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public Object clone()
    {
        // The clone is a new Prjdata filled property by property by copyTo with the default copy
        // strategy.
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
        // A null target gets a fresh instance from createNewInstance; a given target is written in
        // place.
        if (target == null)
        {
            draftCopy = createNewInstance();
        } else
        {
            draftCopy = target;
        }
        // A non-null target that is not a Prjdata falls through and is returned unchanged.
        if (draftCopy instanceof Prjdata)
        {
            final Prjdata copy = ((Prjdata) draftCopy);
            // Each non-null property is passed through the strategy and stored via its setter; a
            // null source value is assigned directly, so any value the target already held is
            // cleared.
            if (this.prjname!= null)
            {
                String sourcePrjname;
                sourcePrjname = this.getPrjname();
                String copyPrjname = ((String) strategy.copy(LocatorUtils.property(locator, "prjname", sourcePrjname), sourcePrjname));
                copy.setPrjname(copyPrjname);
            } else
            {
                // Clears the target's name even though the element is required, so the copy
                // mirrors the source exactly.
                copy.prjname = null;
            }
            if (this.prjdesc!= null)
            {
                String sourcePrjdesc;
                sourcePrjdesc = this.getPrjdesc();
                String copyPrjdesc = ((String) strategy.copy(LocatorUtils.property(locator, "prjdesc", sourcePrjdesc), sourcePrjdesc));
                copy.setPrjdesc(copyPrjdesc);
            } else
            {
                copy.prjdesc = null;
            }
            if (this.customer!= null)
            {
                String sourceCustomer;
                sourceCustomer = this.getCustomer();
                String copyCustomer = ((String) strategy.copy(LocatorUtils.property(locator, "customer", sourceCustomer), sourceCustomer));
                copy.setCustomer(copyCustomer);
            } else
            {
                copy.customer = null;
            }
            // Attributes are copied the same way as elements; prjnr and author are plain strings
            // like the element values.
            if (this.prjnr!= null)
            {
                String sourcePrjnr;
                sourcePrjnr = this.getPrjnr();
                String copyPrjnr = ((String) strategy.copy(LocatorUtils.property(locator, "prjnr", sourcePrjnr), sourcePrjnr));
                copy.setPrjnr(copyPrjnr);
            } else
            {
                copy.prjnr = null;
            }
            if (this.author!= null)
            {
                String sourceAuthor;
                sourceAuthor = this.getAuthor();
                String copyAuthor = ((String) strategy.copy(LocatorUtils.property(locator, "author", sourceAuthor), sourceAuthor));
                copy.setAuthor(copyAuthor);
            } else
            {
                copy.author = null;
            }
            // Example: copying a source with created set and lastsaved null onto a target with
            // both set leaves the target with the source's created value and lastsaved null.
            if (this.created!= null)
            {
                Long sourceCreated;
                sourceCreated = this.getCreated();
                Long copyCreated = ((Long) strategy.copy(LocatorUtils.property(locator, "created", sourceCreated), sourceCreated));
                copy.setCreated(copyCreated);
            } else
            {
                copy.created = null;
            }
            if (this.lastsaved!= null)
            {
                Long sourceLastsaved;
                sourceLastsaved = this.getLastsaved();
                Long copyLastsaved = ((Long) strategy.copy(LocatorUtils.property(locator, "lastsaved", sourceLastsaved), sourceLastsaved));
                copy.setLastsaved(copyLastsaved);
            } else
            {
                copy.lastsaved = null;
            }
        }
        // Returns the given target itself when one was supplied, so the result can be used
        // directly or ignored.
        return draftCopy;
    }

    // Factory used by clone and by copyTo when no target is given.
    public Object createNewInstance()
    {
        return new Prjdata();
    }
}
