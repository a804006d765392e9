/*
 * Maps a rotationschedule XML element to Java through JAXB field access. It holds a required,
 * repeatable list of Rotationitem children plus the optional rotationtype and chapterid
 * attributes. toString, equals, hashCode and copyTo each hand every field to a jaxb2-basics
 * strategy, and their no-argument forms use the library's JAXB singleton strategies with null root
 * locators. In all four, a null item list and an empty one are handled alike. rotationtype is read
 * through its getter, which supplies "random" when the attribute is absent, except in copyTo,
 * which tests the raw field.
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
    "rotationitem"
})
@XmlRootElement(name = "rotationschedule")
public class Rotationschedule
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Stays at 1 whatever the fields are, so Java serialization sees every layout of this class as
    // the same version.
    private final static long serialVersionUID = 1L;
    // Filled by JAXB during unmarshalling or created on first getRotationitem call; until then it
    // is null, which is why the other methods test it before use.
    @XmlElement(required = true)
    protected List<Rotationitem> rotationitem;
    // Raw attribute text, null when the XML has no rotationtype. It is a plain String, so nothing
    // here checks it against the Rotationtypes names.
    @XmlAttribute(name = "rotationtype")
    protected String rotationtype;
    // Boxed so that an absent attribute (null) stays distinct from a chapter id of 0; no default
    // is applied on read.
    @XmlAttribute(name = "chapterid")
    protected Integer chapterid;

    /**
     * Gets the value of the rotationitem property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the rotationitem property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRotationitem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Rotationitem }
     * 
     * 
     */
    public List<Rotationitem> getRotationitem() {
        // Calling the getter on an object without items turns the field from null into an empty
        // list; since equals, hashCode and toString treat both states alike, this has no effect on
        // their results.
        if (rotationitem == null) {
            rotationitem = new ArrayList<Rotationitem>();
        }
        return this.rotationitem;
    }

    /**
     * Ruft den Wert der rotationtype-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRotationtype() {
        // The default exists only on read: the field stays null, so the attribute is still omitted
        // when marshalling. Equality sees "random", so a schedule with no attribute equals one
        // whose type was set to "random" explicitly.
        if (rotationtype == null) {
            return "random";
        } else {
            return rotationtype;
        }
    }

    /**
     * Legt den Wert der rotationtype-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRotationtype(String value) {
        // Passing null clears the attribute and brings back the "random" default on read.
        this.rotationtype = value;
    }

    /**
     * Ruft den Wert der chapterid-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getChapterid() {
        return chapterid;
    }

    /**
     * Legt den Wert der chapterid-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setChapterid(Integer value) {
        this.chapterid = value;
    }

    // Starts a fresh buffer and passes a null root locator into append, so this object is treated
    // as the top of the printed structure.
    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // The strategy writes the opening and closing around the fields; callers embedding this object
    // in larger output pass their own buffer and locator instead.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<Rotationitem> theRotationitem;
            // An empty list is passed as null so an object whose getter was merely called prints
            // the same as one that never had items.
            theRotationitem = (((this.rotationitem!= null)&&(!this.rotationitem.isEmpty()))?this.getRotationitem():null);
            strategy.appendField(locator, this, "rotationitem", buffer, theRotationitem);
        }
        {
            String theRotationtype;
            // Going through the getter prints "random" for an unset type rather than null.
            theRotationtype = this.getRotationtype();
            strategy.appendField(locator, this, "rotationtype", buffer, theRotationtype);
        }
        {
            Integer theChapterid;
            theChapterid = this.getChapterid();
            strategy.appendField(locator, this, "chapterid", buffer, theChapterid);
        }
        return buffer;
    }

    // The instanceof test comes first, so a null argument or another type returns false before the
    // identity shortcut. Fields are then compared in declaration order and the first mismatch
    // returns false.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Rotationschedule)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Rotationschedule that = ((Rotationschedule) object);
        {
            List<Rotationitem> lhsRotationitem;
            // Both sides are normalized the same way, so an empty list on one side equals a null
            // list on the other.
            lhsRotationitem = (((this.rotationitem!= null)&&(!this.rotationitem.isEmpty()))?this.getRotationitem():null);
            List<Rotationitem> rhsRotationitem;
            rhsRotationitem = (((that.rotationitem!= null)&&(!that.rotationitem.isEmpty()))?that.getRotationitem():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "rotationitem", lhsRotationitem), LocatorUtils.property(thatLocator, "rotationitem", rhsRotationitem), lhsRotationitem, rhsRotationitem)) {
                return false;
            }
        }
        {
            String lhsRotationtype;
            // Reading via the getter makes an unset rotationtype equal to an explicit "random".
            lhsRotationtype = this.getRotationtype();
            String rhsRotationtype;
            rhsRotationtype = that.getRotationtype();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "rotationtype", lhsRotationtype), LocatorUtils.property(thatLocator, "rotationtype", rhsRotationtype), lhsRotationtype, rhsRotationtype)) {
                return false;
            }
        }
        {
            Integer lhsChapterid;
            lhsChapterid = this.getChapterid();
            Integer rhsChapterid;
            rhsChapterid = that.getChapterid();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "chapterid", lhsChapterid), LocatorUtils.property(thatLocator, "chapterid", rhsChapterid), lhsChapterid, rhsChapterid)) {
                return false;
            }
        }
        return true;
    }

    // Must agree with hashCode; both normalize lists and read rotationtype through the getter, so
    // equal objects get equal hashes.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        // Seeds with 1 and folds each field into the running value in the same order equals checks
        // them; reordering the blocks changes every hash value though equality is unaffected.
        int currentHashCode = 1;
        {
            List<Rotationitem> theRotationitem;
            // The same null/empty normalization as equals keeps objects that compare equal on this
            // field hashing alike.
            theRotationitem = (((this.rotationitem!= null)&&(!this.rotationitem.isEmpty()))?this.getRotationitem():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "rotationitem", theRotationitem), currentHashCode, theRotationitem);
        }
        {
            String theRotationtype;
            theRotationtype = this.getRotationtype();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "rotationtype", theRotationtype), currentHashCode, theRotationtype);
        }
        {
            Integer theChapterid;
            theChapterid = this.getChapterid();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "chapterid", theChapterid), currentHashCode, theChapterid);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Builds the clone through copyTo on a createNewInstance() result instead of Object.clone, so
    // the copy follows copyTo's rules with the JAXB copy strategy.
    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets a fresh instance; a target of any other type is returned untouched
        // with no fields written.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Rotationschedule) {
            final Rotationschedule copy = ((Rotationschedule) draftCopy);
            // Only a non-empty source list is copied; otherwise the target's list is set to null,
            // discarding any items it held.
            if ((this.rotationitem!= null)&&(!this.rotationitem.isEmpty())) {
                List<Rotationitem> sourceRotationitem;
                sourceRotationitem = (((this.rotationitem!= null)&&(!this.rotationitem.isEmpty()))?this.getRotationitem():null);
                @SuppressWarnings("unchecked")
                List<Rotationitem> copyRotationitem = ((List<Rotationitem> ) strategy.copy(LocatorUtils.property(locator, "rotationitem", sourceRotationitem), sourceRotationitem));
                // Nulling the field first makes getRotationitem create a new ArrayList for the
                // copy, so the copy keeps neither the list object the strategy returned nor items
                // the target already had.
                copy.rotationitem = null;
                if (copyRotationitem!= null) {
                    List<Rotationitem> uniqueRotationiteml = copy.getRotationitem();
                    uniqueRotationiteml.addAll(copyRotationitem);
                }
            } else {
                copy.rotationitem = null;
            }
            // Tests the raw field rather than the getter, so an unset type stays unset in the copy
            // instead of becoming an explicit "random".
            if (rotationtype!= null) {
                String sourceRotationtype;
                sourceRotationtype = this.getRotationtype();
                String copyRotationtype = ((String) strategy.copy(LocatorUtils.property(locator, "rotationtype", sourceRotationtype), sourceRotationtype));
                copy.setRotationtype(copyRotationtype);
            } else {
                copy.rotationtype = null;
            }
            // A null chapterid is copied as null; a set value goes through the strategy like the
            // other fields.
            if (chapterid!= null) {
                Integer sourceChapterid;
                sourceChapterid = this.getChapterid();
                Integer copyChapterid = ((Integer) strategy.copy(LocatorUtils.property(locator, "chapterid", sourceChapterid), sourceChapterid));
                copy.setChapterid(copyChapterid);
            } else {
                copy.chapterid = null;
            }
        }
        return draftCopy;
    }

    // Supplies the empty object for clone and for copyTo when no target is given.
    public Object createNewInstance() {
        return new Rotationschedule();
    }

}
