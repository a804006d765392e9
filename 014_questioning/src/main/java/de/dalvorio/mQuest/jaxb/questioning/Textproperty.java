
/*
 * Represents one textproperty element: a required key attribute, an optional ownUI flag and any
 * number of i18ntext children, all mapped by JAXB through the annotated fields. The accessors
 * create the child list lazily and report a missing ownUI as false, while the raw fields keep the
 * difference between unset and explicitly false. copyTo, equals, hashCode and toString each walk
 * the three properties in the same order (i18Ntext, key, ownUI) and delegate every step to a
 * jaxb2-basics strategy, with the no-argument forms supplying the default JAXB strategies. The
 * type is the element type of the list held by Textproperties.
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
 * <p>Java class for anonymous complex type</p>.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}i18ntext" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="key" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ownUI" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "i18Ntext"
})
@XmlRootElement(name = "textproperty")
public class Textproperty
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    private static final long serialVersionUID = 1L;
    // Holds the child i18ntext elements in document order; it stays null until first requested
    // through getI18Ntext, and the Java field name differs from the XML name given in the
    // annotation.
    @XmlElement(name = "i18ntext")
    protected List<I18Ntext> i18Ntext;
    // The key is marked required for JAXB, but nothing in this class rejects null, so setKey and
    // copyTo can leave it unset.
    @XmlAttribute(name = "key", required = true)
    protected String key;
    // Boxed so that an absent attribute stays null instead of becoming false; only the getter
    // applies the schema default.
    @XmlAttribute(name = "ownUI")
    protected Boolean ownUI;

    /**
     * Gets the value of the i18Ntext property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the i18Ntext property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getI18Ntext().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link I18Ntext }
     * </p>
     * 
     * 
     * @return
     *     The value of the i18Ntext property.
     */
    public List<I18Ntext> getI18Ntext() {
        // Creates the list on the first call so callers can add entries directly; later calls
        // return that same list.
        if (i18Ntext == null) {
            i18Ntext = new ArrayList<I18Ntext>();
        }
        return this.i18Ntext;
    }

    /**
     * Gets the value of the key property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKey(String value) {
        this.key = value;
    }

    /**
     * Gets the value of the ownUI property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getOwnUI() {
        // Substitutes the schema default, so a null field reads as false and callers of the getter
        // cannot tell an absent attribute from ownUI="false".
        if (ownUI == null) {
            return false;
        } else {
            return ownUI;
        }
    }

    /**
     * Sets the value of the ownUI property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOwnUI(Boolean value) {
        // Passing null restores the unset state, which the getter still reports as false.
        this.ownUI = value;
    }

    public Object clone() {
        // Fills a fresh instance through copyTo, so the clone gets its own child list rather than
        // sharing this one.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target means a new instance is created; a target of another type is returned
        // unchanged.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Textproperty) {
            final Textproperty copy = ((Textproperty) draftCopy);
            // Null and empty source lists both leave the copy with a null list, the same rule
            // Textproperties applies.
            if ((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty())) {
                List<I18Ntext> sourceI18Ntext;
                sourceI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
                @SuppressWarnings("unchecked")
                List<I18Ntext> copyI18Ntext = ((List<I18Ntext> ) strategy.copy(LocatorUtils.property(locator, "i18Ntext", sourceI18Ntext), sourceI18Ntext));
                // Clearing the field before addAll discards whatever list the target held, so the
                // copy's entries match the source exactly and live in a list object of their own.
                copy.i18Ntext = null;
                if (copyI18Ntext!= null) {
                    List<I18Ntext> uniqueI18Ntextl = copy.getI18Ntext();
                    uniqueI18Ntextl.addAll(copyI18Ntext);
                }
            } else {
                copy.i18Ntext = null;
            }
            // The key and ownUI are copied only when set; otherwise the target's field is
            // explicitly nulled so that a reused target does not keep an old value.
            if (this.key!= null) {
                String sourceKey;
                sourceKey = this.getKey();
                String copyKey = ((String) strategy.copy(LocatorUtils.property(locator, "key", sourceKey), sourceKey));
                copy.setKey(copyKey);
            } else {
                copy.key = null;
            }
            // Tests the raw field rather than the getter so that an unset ownUI stays null in the
            // copy instead of becoming an explicit false.
            if (this.ownUI!= null) {
                Boolean sourceOwnUI;
                sourceOwnUI = this.getOwnUI();
                Boolean copyOwnUI = ((Boolean) strategy.copy(LocatorUtils.property(locator, "ownUI", sourceOwnUI), sourceOwnUI));
                copy.setOwnUI(copyOwnUI);
            } else {
                copy.ownUI = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Textproperty();
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Any argument that is not a Textproperty, null included, is unequal before identity is
        // checked.
        if (!(object instanceof Textproperty)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Textproperty that = ((Textproperty) object);
        {
            List<I18Ntext> lhsI18Ntext;
            // Empty and null child lists are both passed as null, so they compare equal.
            lhsI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            List<I18Ntext> rhsI18Ntext;
            rhsI18Ntext = (((that.i18Ntext!= null)&&(!that.i18Ntext.isEmpty()))?that.getI18Ntext():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "i18Ntext", lhsI18Ntext), LocatorUtils.property(thatLocator, "i18Ntext", rhsI18Ntext), lhsI18Ntext, rhsI18Ntext)) {
                return false;
            }
        }
        {
            String lhsKey;
            lhsKey = this.getKey();
            String rhsKey;
            rhsKey = that.getKey();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "key", lhsKey), LocatorUtils.property(thatLocator, "key", rhsKey), lhsKey, rhsKey)) {
                return false;
            }
        }
        {
            Boolean lhsOwnUI;
            // Comparing through the getter treats an unset ownUI as false, so an instance with
            // ownUI null equals one given setOwnUI(false), even though copyTo keeps the two states
            // distinct.
            lhsOwnUI = this.getOwnUI();
            Boolean rhsOwnUI;
            rhsOwnUI = that.getOwnUI();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "ownUI", lhsOwnUI), LocatorUtils.property(thatLocator, "ownUI", rhsOwnUI), lhsOwnUI, rhsOwnUI)) {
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
        // Folds i18Ntext, key and ownUI into a running value that starts at 1, in the same order
        // and with the same normalizations as equals, so equal objects hash alike; an unset ownUI
        // contributes the same as false.
        int currentHashCode = 1;
        {
            List<I18Ntext> theI18Ntext;
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "i18Ntext", theI18Ntext), currentHashCode, theI18Ntext);
        }
        {
            String theKey;
            theKey = this.getKey();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "key", theKey), currentHashCode, theKey);
        }
        {
            Boolean theOwnUI;
            theOwnUI = this.getOwnUI();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "ownUI", theOwnUI), currentHashCode, theOwnUI);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Builds the text through append with the default strategy, wrapping the three fields in the
    // strategy's start and end markers.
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

    // ownUI is read through the getter, so an unset flag prints as false, and an empty child list
    // prints the same as a missing one.
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<I18Ntext> theI18Ntext;
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            strategy.appendField(locator, this, "i18Ntext", buffer, theI18Ntext);
        }
        {
            String theKey;
            theKey = this.getKey();
            strategy.appendField(locator, this, "key", buffer, theKey);
        }
        {
            Boolean theOwnUI;
            theOwnUI = this.getOwnUI();
            strategy.appendField(locator, this, "ownUI", buffer, theOwnUI);
        }
        return buffer;
    }

}
