/*
 * Maps a text element holding a required, repeatable list of I18Ntext entries, bound to XML
 * elements named i18ntext, plus an optional containslink attribute. toString, equals, hashCode and
 * copyTo hand each field to jaxb2-basics strategies, and their no-argument forms use the JAXB
 * singletons with null root locators. A null and an empty entry list count as the same value in
 * all of them. containslink is a boxed Boolean with no default, so null, true and false remain
 * three distinct states throughout.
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
 * <p>Java-Klasse für anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "i18Ntext"
})
@XmlRootElement(name = "text")
public class Text
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Stays at 1 whatever the fields are, so Java serialization sees every layout of this class as
    // the same version.
    private final static long serialVersionUID = 1L;
    // The XML name i18ntext comes from this annotation; the Java field and the property strings
    // passed to the strategies use the spelling i18Ntext, which does not affect marshalling.
    @XmlElement(name = "i18ntext", required = true)
    protected List<I18Ntext> i18Ntext;
    // Null when the attribute is absent; nothing converts that to false, so an unset value differs
    // from false in equals, hashCode and copies.
    @XmlAttribute(name = "containslink")
    protected Boolean containslink;

    /**
     * Gets the value of the i18Ntext property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the i18Ntext property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getI18Ntext().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link I18Ntext }
     * 
     * 
     */
    public List<I18Ntext> getI18Ntext() {
        // Calling the getter on an entry-less object turns null into an empty list; the other
        // methods treat both alike, so results do not change.
        if (i18Ntext == null) {
            i18Ntext = new ArrayList<I18Ntext>();
        }
        return this.i18Ntext;
    }

    /**
     * Ruft den Wert der containslink-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getContainslink() {
        return containslink;
    }

    /**
     * Legt den Wert der containslink-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setContainslink(Boolean value) {
        this.containslink = value;
    }

    // Uses a fresh buffer and a null root locator, making this object the top of the printed
    // structure.
    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // The strategy writes the opening and closing around the two fields; nested callers pass their
    // own buffer and locator.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<I18Ntext> theI18Ntext;
            // An empty list is printed as null, matching an object that never had entries.
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            strategy.appendField(locator, this, "i18Ntext", buffer, theI18Ntext);
        }
        {
            Boolean theContainslink;
            theContainslink = this.getContainslink();
            // Printed as stored, so an absent attribute shows as null rather than false.
            strategy.appendField(locator, this, "containslink", buffer, theContainslink);
        }
        return buffer;
    }

    // Null and other types fail the instanceof test before the identity shortcut; then the entry
    // list and containslink are compared in that order, stopping at the first mismatch.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Text)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Text that = ((Text) object);
        {
            List<I18Ntext> lhsI18Ntext;
            // Both sides are normalized the same way, so an empty list equals a null one.
            lhsI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            List<I18Ntext> rhsI18Ntext;
            rhsI18Ntext = (((that.i18Ntext!= null)&&(!that.i18Ntext.isEmpty()))?that.getI18Ntext():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "i18Ntext", lhsI18Ntext), LocatorUtils.property(thatLocator, "i18Ntext", rhsI18Ntext), lhsI18Ntext, rhsI18Ntext)) {
                return false;
            }
        }
        {
            Boolean lhsContainslink;
            // Compared as stored: a Text with containslink unset is not equal to one with it set
            // to false.
            lhsContainslink = this.getContainslink();
            Boolean rhsContainslink;
            rhsContainslink = that.getContainslink();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "containslink", lhsContainslink), LocatorUtils.property(thatLocator, "containslink", rhsContainslink), lhsContainslink, rhsContainslink)) {
                return false;
            }
        }
        return true;
    }

    // Must agree with hashCode, which normalizes the list the same way and also uses the raw
    // Boolean.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        // Seeds with 1 and folds in the list and then containslink, the same order equals uses;
        // swapping the blocks changes the hash values but not equality.
        int currentHashCode = 1;
        {
            List<I18Ntext> theI18Ntext;
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "i18Ntext", theI18Ntext), currentHashCode, theI18Ntext);
        }
        {
            Boolean theContainslink;
            theContainslink = this.getContainslink();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "containslink", theContainslink), currentHashCode, theContainslink);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Built through copyTo on a new instance rather than Object.clone, so the clone follows
    // copyTo's rules with the JAXB copy strategy.
    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets a fresh instance; a target of another type is returned without any
        // field being written.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Text) {
            final Text copy = ((Text) draftCopy);
            // Only a non-empty source list is copied; otherwise the target's list is set to null,
            // discarding entries it held.
            if ((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty())) {
                List<I18Ntext> sourceI18Ntext;
                sourceI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
                @SuppressWarnings("unchecked")
                List<I18Ntext> copyI18Ntext = ((List<I18Ntext> ) strategy.copy(LocatorUtils.property(locator, "i18Ntext", sourceI18Ntext), sourceI18Ntext));
                // Nulling first makes getI18Ntext create a new ArrayList for the copy, so it does
                // not reuse the list object returned by the strategy or keep old target entries.
                copy.i18Ntext = null;
                if (copyI18Ntext!= null) {
                    List<I18Ntext> uniqueI18Ntextl = copy.getI18Ntext();
                    uniqueI18Ntextl.addAll(copyI18Ntext);
                }
            } else {
                copy.i18Ntext = null;
            }
            // An unset attribute stays unset in the copy instead of being turned into false.
            if (containslink!= null) {
                Boolean sourceContainslink;
                sourceContainslink = this.getContainslink();
                Boolean copyContainslink = ((Boolean) strategy.copy(LocatorUtils.property(locator, "containslink", sourceContainslink), sourceContainslink));
                copy.setContainslink(copyContainslink);
            } else {
                copy.containslink = null;
            }
        }
        return draftCopy;
    }

    // Supplies the empty object for clone and for copyTo when no target is given.
    public Object createNewInstance() {
        return new Text();
    }

}
