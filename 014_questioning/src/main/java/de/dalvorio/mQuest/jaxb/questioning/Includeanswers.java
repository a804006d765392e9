
/*
 * Binds an includeanswers XML element whose two attributes are an optional integer quest and a
 * required string type. Copy, equality, hashing and text output each visit quest first and type
 * second, treating a null in either as a value of its own. Every public form chooses a default
 * JAXB strategy and passes null locators to the locator-taking form, which does the field-by-field
 * work.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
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
 *       &lt;attribute name="quest" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "includeanswers")
public class Includeanswers
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    /**
     * Fixed serial version; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Integer rather than int so an absent quest attribute stays null instead of becoming 0;
     * the methods below pass that null on rather than substituting a number.
     */
    @XmlAttribute(name = "quest")
    protected Integer quest;
    /**
     * Required by its annotation, but this class still accepts and carries a null type.
     */
    @XmlAttribute(name = "type", required = true)
    protected String type;

    /**
     * Gets the value of the quest property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getQuest() {
        return quest;
    }

    /**
     * Sets the value of the quest property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setQuest(Integer value) {
        this.quest = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Builds the duplicate through the copy path, not Object.clone, so no
     * CloneNotSupportedException can arise.
     */
    public Object clone() {
        return copyTo(createNewInstance());
    }

    /**
     * Copies with the default JAXB copy strategy; a null target makes the overload below create a
     * fresh instance.
     */
    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    /**
     * Returns the given target or a new instance; only an Includeanswers target is filled, and any
     * other object comes back untouched.
     */
    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Includeanswers) {
            final Includeanswers copy = ((Includeanswers) draftCopy);
            // Each field is run through the strategy when present and cleared when absent: a
            // source with quest 5 and type null, copied over a target with quest 9 and type "t",
            // leaves the target with the strategy's copy of 5 and a null type.
            if (this.quest!= null) {
                Integer sourceQuest;
                sourceQuest = this.getQuest();
                Integer copyQuest = ((Integer) strategy.copy(LocatorUtils.property(locator, "quest", sourceQuest), sourceQuest));
                copy.setQuest(copyQuest);
            } else {
                // Written directly so a reused target does not keep its old quest when the source
                // has none.
                copy.quest = null;
            }
            if (this.type!= null) {
                String sourceType;
                sourceType = this.getType();
                String copyType = ((String) strategy.copy(LocatorUtils.property(locator, "type", sourceType), sourceType));
                copy.setType(copyType);
            } else {
                // Same clearing rule for type.
                copy.type = null;
            }
        }
        return draftCopy;
    }

    /**
     * Used by clone and by copyTo when no target is supplied.
     */
    public Object createNewInstance() {
        return new Includeanswers();
    }

    /**
     * Null and foreign-type arguments return false, identity returns true, and otherwise quest
     * then type are compared; since null is passed as null, an instance with quest null does not
     * equal one with quest 0.
     */
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Includeanswers)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Includeanswers that = ((Includeanswers) object);
        {
            Integer lhsQuest;
            lhsQuest = this.getQuest();
            Integer rhsQuest;
            rhsQuest = that.getQuest();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "quest", lhsQuest), LocatorUtils.property(thatLocator, "quest", rhsQuest), lhsQuest, rhsQuest)) {
                return false;
            }
        }
        {
            String lhsType;
            lhsType = this.getType();
            String rhsType;
            rhsType = that.getType();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "type", lhsType), LocatorUtils.property(thatLocator, "type", rhsType), lhsType, rhsType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Delegates with null locators and the default JAXB equality strategy.
     */
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    /**
     * Starts at 1 and folds in quest then type, the same fields equals compares, so equal
     * instances hash alike; reordering the blocks changes the hash values.
     */
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            Integer theQuest;
            theQuest = this.getQuest();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "quest", theQuest), currentHashCode, theQuest);
        }
        {
            String theType;
            theType = this.getType();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "type", theType), currentHashCode, theType);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    /**
     * Builds the text in a fresh buffer with the default JAXB text strategy and no locator.
     */
    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    /**
     * Surrounds the field listing with the strategy's start and end markers and returns the
     * caller's buffer.
     */
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    /**
     * Lists quest then type by name, passing a null quest through as null rather than as a number.
     */
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            Integer theQuest;
            theQuest = this.getQuest();
            strategy.appendField(locator, this, "quest", buffer, theQuest);
        }
        {
            String theType;
            theType = this.getType();
            strategy.appendField(locator, this, "type", buffer, theType);
        }
        return buffer;
    }

}
