/*
 * Maps the addData XML element, which has a required dataname attribute and three optional Integer
 * attributes. All four values are plain fields that JAXB reads and writes directly, and the
 * getters and setters do no checking. toString, equals, hashCode and copyTo each have a
 * no-argument form that passes null locators and the JAXB strategy singleton to a locator-taking
 * overload. That overload walks the four properties in the fixed order dataname, cardId,
 * begincolumn, columnnum. clone and copyTo both create targets through createNewInstance.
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
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "addData")
public class AddData implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    /**
     * Fixed value for Serializable; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private final static long serialVersionUID = 1L;
    /**
     * required = true only affects the XML mapping; setDataname still accepts null, and equals,
     * hashCode and copyTo handle a null dataname like any other value.
     */
    @XmlAttribute(name = "dataname", required = true)
    protected String          dataname;

    /**
     * Integer rather than int, so a missing attribute stays null instead of becoming 0.
     */
    @XmlAttribute(name = "cardId")
    protected Integer         cardId;

    @XmlAttribute(name = "begincolumn")
    protected Integer         begincolumn;

    @XmlAttribute(name = "columnnum")
    protected Integer         columnnum;

    /**
     * Gets the value of the dataname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDataname()
    {
        return dataname;
    }

    /**
     * Sets the value of the dataname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDataname(String value)
    {
        this.dataname = value;
    }

    /**
     * Gets the value of the cardId property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCardId()
    {
        return cardId;
    }

    /**
     * Sets the value of the cardId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCardId(Integer value)
    {
        this.cardId = value;
    }

    /**
     * Gets the value of the begincolumn property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getBegincolumn()
    {
        return begincolumn;
    }

    /**
     * Sets the value of the begincolumn property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setBegincolumn(Integer value)
    {
        this.begincolumn = value;
    }

    /**
     * Gets the value of the columnnum property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getColumnnum()
    {
        return columnnum;
    }

    /**
     * Sets the value of the columnnum property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setColumnnum(Integer value)
    {
        this.columnnum = value;
    }

    @Override
    public String toString()
    {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        // A null locator marks this object as the top of the path the strategy reports.
        append(null, buffer, strategy);
        return buffer.toString();
    }

    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy)
    {
        // The start and end calls bracket the field output in the same buffer, which is returned
        // so callers can keep appending.
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy)
    {
        {
            String theDataname;
            theDataname = this.getDataname();
            // The property names passed here are the labels in the output, and the block order
            // fixes the order the fields appear in.
            strategy.appendField(locator, this, "dataname", buffer, theDataname);
        }
        {
            Integer theCardId;
            theCardId = this.getCardId();
            strategy.appendField(locator, this, "cardId", buffer, theCardId);
        }
        {
            Integer theBegincolumn;
            theBegincolumn = this.getBegincolumn();
            strategy.appendField(locator, this, "begincolumn", buffer, theBegincolumn);
        }
        {
            Integer theColumnnum;
            theColumnnum = this.getColumnnum();
            strategy.appendField(locator, this, "columnnum", buffer, theColumnnum);
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy)
    {
        // Runs before the identity check and also rejects null, since null instanceof anything is
        // false; instances of subclasses pass.
        if (!(object instanceof AddData)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final AddData that = ((AddData) object);
        {
            String lhsDataname;
            lhsDataname = this.getDataname();
            String rhsDataname;
            rhsDataname = that.getDataname();
            // Each property is compared by the strategy, with locators naming the property on both
            // sides; the first mismatch returns false and later properties are not examined.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "dataname", lhsDataname), LocatorUtils.property(thatLocator, "dataname", rhsDataname), lhsDataname, rhsDataname)) {
                return false;
            }
        }
        {
            Integer lhsCardId;
            lhsCardId = this.getCardId();
            Integer rhsCardId;
            rhsCardId = that.getCardId();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "cardId", lhsCardId), LocatorUtils.property(thatLocator, "cardId", rhsCardId), lhsCardId, rhsCardId)) {
                return false;
            }
        }
        {
            Integer lhsBegincolumn;
            lhsBegincolumn = this.getBegincolumn();
            Integer rhsBegincolumn;
            rhsBegincolumn = that.getBegincolumn();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "begincolumn", lhsBegincolumn), LocatorUtils.property(thatLocator, "begincolumn", rhsBegincolumn), lhsBegincolumn, rhsBegincolumn)) {
                return false;
            }
        }
        {
            Integer lhsColumnnum;
            lhsColumnnum = this.getColumnnum();
            Integer rhsColumnnum;
            rhsColumnnum = that.getColumnnum();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "columnnum", lhsColumnnum), LocatorUtils.property(thatLocator, "columnnum", rhsColumnnum), lhsColumnnum, rhsColumnnum)) {
                return false;
            }
        }
        // Reached only when all four properties compared equal, including pairs that are both
        // null.
        return true;
    }

    @Override
    public boolean equals(Object object)
    {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        // Uses the same overload as nested comparisons, with no parent path.
        return equals(null, null, object, strategy);
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy)
    {
        // Starts at 1 and folds each property into the running value through the strategy. Equal
        // objects hash equally only while this method covers the same four properties as equals.
        int currentHashCode = 1;
        {
            String theDataname;
            theDataname = this.getDataname();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "dataname", theDataname), currentHashCode, theDataname);
        }
        {
            Integer theCardId;
            theCardId = this.getCardId();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "cardId", theCardId), currentHashCode, theCardId);
        }
        {
            Integer theBegincolumn;
            theBegincolumn = this.getBegincolumn();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "begincolumn", theBegincolumn), currentHashCode, theBegincolumn);
        }
        {
            Integer theColumnnum;
            theColumnnum = this.getColumnnum();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "columnnum", theColumnnum), currentHashCode, theColumnnum);
        }
        return currentHashCode;
    }

    @Override
    public int hashCode()
    {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        // Null locator and the default strategy, mirroring the no-argument equals.
        return this.hashCode(null, strategy);
    }

    @Override
    public Object clone()
    {
        // Does not call super.clone, so no CloneNotSupportedException can arise. The result has
        // the type returned by createNewInstance.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target)
    {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        // Default copy strategy with no parent path. The target may be null, in which case a new
        // instance is made.
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy)
    {
        // A null target gets a fresh instance. A target that is not an AddData skips the copy
        // block and is returned unchanged.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof AddData) {
            final AddData copy = ((AddData) draftCopy);
            // Non-null values go through the strategy and the setter. Null values are written
            // straight into the field so they overwrite the target.
            if (this.dataname!= null) {
                String sourceDataname;
                sourceDataname = this.getDataname();
                String copyDataname = ((String) strategy.copy(LocatorUtils.property(locator, "dataname", sourceDataname), sourceDataname));
                copy.setDataname(copyDataname);
            } else {
                // Clearing explicitly makes a reused target match the source. For example, copying
                // {dataname="x", cardId=null} onto a target whose cardId is 5 leaves the target
                // with cardId null.
                copy.dataname = null;
            }
            if (this.cardId!= null) {
                Integer sourceCardId;
                sourceCardId = this.getCardId();
                Integer copyCardId = ((Integer) strategy.copy(LocatorUtils.property(locator, "cardId", sourceCardId), sourceCardId));
                copy.setCardId(copyCardId);
            } else {
                copy.cardId = null;
            }
            if (this.begincolumn!= null) {
                Integer sourceBegincolumn;
                sourceBegincolumn = this.getBegincolumn();
                Integer copyBegincolumn = ((Integer) strategy.copy(LocatorUtils.property(locator, "begincolumn", sourceBegincolumn), sourceBegincolumn));
                copy.setBegincolumn(copyBegincolumn);
            } else {
                copy.begincolumn = null;
            }
            if (this.columnnum!= null) {
                Integer sourceColumnnum;
                sourceColumnnum = this.getColumnnum();
                Integer copyColumnnum = ((Integer) strategy.copy(LocatorUtils.property(locator, "columnnum", sourceColumnnum), sourceColumnnum));
                copy.setColumnnum(copyColumnnum);
            } else {
                copy.columnnum = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance()
    {
        // Factory shared by clone and by copyTo when the target is null.
        return new AddData();
    }

}
