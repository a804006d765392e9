
/*
 * Binds a quantumCard XML element with a required integer id and an optional integer
 * firstUnusedExportColumn. id is a primitive int and so can never be null, while
 * firstUnusedExportColumn is an Integer whose null marks an absent attribute; copyTo in particular
 * handles the two fields differently for that reason. copyTo, equals, hashCode and appendFields
 * pass both fields, id first, to jaxb2-basics strategies, and the no-argument forms supply the
 * stock JAXB strategies with a null locator.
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
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="firstUnusedExportColumn" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "quantumCard")
public class QuantumCard
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    /**
     * Fixed serialization version: streams written under a different value fail to deserialize
     * into this class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * As a primitive this reads 0 until set, so an id explicitly set to 0 and one never set cannot
     * be told apart.
     */
    @XmlAttribute(name = "id", required = true)
    protected int id;
    /**
     * The wrapper type is what lets this attribute be absent: null means unset.
     */
    @XmlAttribute(name = "firstUnusedExportColumn")
    protected Integer firstUnusedExportColumn;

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
     * Gets the value of the firstUnusedExportColumn property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getFirstUnusedExportColumn() {
        return firstUnusedExportColumn;
    }

    /**
     * Sets the value of the firstUnusedExportColumn property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setFirstUnusedExportColumn(Integer value) {
        // Accepts null, which clears the value.
        this.firstUnusedExportColumn = value;
    }

    /**
     * Fills a new QuantumCard through copyTo instead of Object.clone, so no
     * CloneNotSupportedException can arise.
     */
    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets a fresh instance; a target of another class is returned without any
        // field being touched.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof QuantumCard) {
            final QuantumCard copy = ((QuantumCard) draftCopy);
            {
                // Copied with no null check because an int has no null case; e.g. copying a card
                // with id 7 onto a target with id 3 leaves the target at 7.
                int sourceId;
                sourceId = this.getId();
                int copyId = strategy.copy(LocatorUtils.property(locator, "id", sourceId), sourceId);
                copy.setId(copyId);
            }
            // A null column is written straight to the target, so copying a card without the
            // column onto one holding 5 clears the target's column to null.
            if (this.firstUnusedExportColumn!= null) {
                Integer sourceFirstUnusedExportColumn;
                sourceFirstUnusedExportColumn = this.getFirstUnusedExportColumn();
                Integer copyFirstUnusedExportColumn = ((Integer) strategy.copy(LocatorUtils.property(locator, "firstUnusedExportColumn", sourceFirstUnusedExportColumn), sourceFirstUnusedExportColumn));
                copy.setFirstUnusedExportColumn(copyFirstUnusedExportColumn);
            } else {
                copy.firstUnusedExportColumn = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new QuantumCard();
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The type test runs before the cast, so null or another class returns false.
        if (!(object instanceof QuantumCard)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final QuantumCard that = ((QuantumCard) object);
        {
            int lhsId;
            lhsId = this.getId();
            int rhsId;
            rhsId = that.getId();
            // id is checked first; cards with ids 7 and 8 differ here and the column is never
            // compared.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "id", lhsId), LocatorUtils.property(thatLocator, "id", rhsId), lhsId, rhsId)) {
                return false;
            }
        }
        {
            Integer lhsFirstUnusedExportColumn;
            lhsFirstUnusedExportColumn = this.getFirstUnusedExportColumn();
            Integer rhsFirstUnusedExportColumn;
            rhsFirstUnusedExportColumn = that.getFirstUnusedExportColumn();
            // The column is passed as an Integer and null is not turned into 0 beforehand, so the
            // strategy sees an absent value as it is.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "firstUnusedExportColumn", lhsFirstUnusedExportColumn), LocatorUtils.property(thatLocator, "firstUnusedExportColumn", rhsFirstUnusedExportColumn), lhsFirstUnusedExportColumn, rhsFirstUnusedExportColumn)) {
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
        // Starts from 1 and folds id and then the column into the running value, reading the same
        // fields as equals so that equal cards hash alike.
        int currentHashCode = 1;
        {
            int theId;
            theId = this.getId();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "id", theId), currentHashCode, theId);
        }
        {
            Integer theFirstUnusedExportColumn;
            theFirstUnusedExportColumn = this.getFirstUnusedExportColumn();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "firstUnusedExportColumn", theFirstUnusedExportColumn), currentHashCode, theFirstUnusedExportColumn);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    /**
     * Uses the stock JAXB strategy and a null locator, and returns only what append writes into a
     * fresh buffer.
     */
    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    /**
     * Writes the opening text, the fields, then the closing text into the caller's buffer and
     * returns it, so an enclosing object can print this card inside its own output.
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
            // id is always appended as an int, while the column below may be appended as null.
            strategy.appendField(locator, this, "id", buffer, theId);
        }
        {
            Integer theFirstUnusedExportColumn;
            theFirstUnusedExportColumn = this.getFirstUnusedExportColumn();
            strategy.appendField(locator, this, "firstUnusedExportColumn", buffer, theFirstUnusedExportColumn);
        }
        return buffer;
    }

}
