/*
 * Holds one answer to a question as a JAXB-bound object: a list of `c` strings and an optional
 * `responsecomment` element, a required `quest` number, and optional `asked`, `starttime` and
 * `endtime` attributes. Besides the accessors, it implements the jaxb2-commons `ToString`,
 * `Equals`, `HashCode` and `CopyTo` contracts. Each of these walks the six fields in declaration
 * order and passes each value to a strategy object. The field-walking methods normalise values the
 * same way: an empty `c` list is treated as null, and `asked` is read through its getter, so a
 * missing value counts as true. Because equality and hashing share these rules, equal objects get
 * equal hash codes. Cloning creates a fresh instance with `createNewInstance` and then fills it
 * with `copyTo`.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
 * Defines the response for a question.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="c" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="responsecomment" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="quest" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="asked" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="starttime" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="endtime" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "c",
    "responsecomment"
})
@XmlRootElement(name = "response")
public class Response
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Fixed version for Java serialization; serialized instances stay readable only while this
    // value matches on both sides.
    private final static long serialVersionUID = 1L;
    // Repeated `c` element values, created lazily by `getC`; there is no setter, so callers change
    // the live list. Null and empty mean the same thing everywhere in this class.
    protected List<String> c;
    // Optional `responsecomment` element text; it stays null when the element is absent.
    protected String responsecomment;
    // Required attribute held as a primitive, so a `Response` that was never set or unmarshalled
    // reads as 0 rather than null.
    @XmlAttribute(name = "quest", required = true)
    protected int quest;
    // Kept nullable so a missing attribute can be told apart from an explicit true; `getAsked`
    // supplies the schema default of true when this is null.
    @XmlAttribute(name = "asked")
    protected Boolean asked;
    // Optional attribute; null means it was not present. The same holds for `endtime` below.
    @XmlAttribute(name = "starttime")
    protected Long starttime;
    @XmlAttribute(name = "endtime")
    protected Long endtime;

    /**
     * Gets the value of the c property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the c property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getC().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getC() {
        // The first call on a new object replaces null with an empty list, so the field changes as
        // a side effect. The other methods treat empty like null, so this does not change
        // equality, hashing or `toString` output.
        if (c == null) {
            c = new ArrayList<String>();
        }
        return this.c;
    }

    /**
     * Gets the value of the responsecomment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResponsecomment() {
        return responsecomment;
    }

    /**
     * Sets the value of the responsecomment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResponsecomment(String value) {
        this.responsecomment = value;
    }

    /**
     * Gets the value of the quest property.
     * 
     */
    public int getQuest() {
        return quest;
    }

    /**
     * Sets the value of the quest property.
     * 
     */
    public void setQuest(int value) {
        this.quest = value;
    }

    /**
     * Gets the value of the asked property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getAsked() {
        // `getAsked` never returns null: a missing value is reported as true. Because `equals`,
        // `hashCode` and `toString` go through this getter, a `Response` with `asked` null and one
        // with `asked` set to `Boolean.TRUE` compare and hash as equal.
        if (asked == null) {
            return true;
        } else {
            return asked;
        }
    }

    /**
     * Sets the value of the asked property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAsked(Boolean value) {
        this.asked = value;
    }

    /**
     * Gets the value of the starttime property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getStarttime() {
        return starttime;
    }

    /**
     * Sets the value of the starttime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setStarttime(Long value) {
        this.starttime = value;
    }

    /**
     * Gets the value of the endtime property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getEndtime() {
        return endtime;
    }

    /**
     * Sets the value of the endtime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setEndtime(Long value) {
        this.endtime = value;
    }

    public String toString() {
        // Uses the shared JAXB strategy singleton and no locator, because this is the top-level
        // object and not a nested property.
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        // The strategy writes the opening and closing around the fields, and the fields are
        // appended in between in declaration order.
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<String> theC;
            // Reads the field directly rather than calling `getC`, so printing does not create the
            // list. An empty list is printed as null, so c never set and c = [] print identically.
            theC = (((this.c!= null)&&(!this.c.isEmpty()))?this.getC():null);
            strategy.appendField(locator, this, "c", buffer, theC);
        }
        {
            String theResponsecomment;
            theResponsecomment = this.getResponsecomment();
            strategy.appendField(locator, this, "responsecomment", buffer, theResponsecomment);
        }
        {
            int theQuest;
            theQuest = this.getQuest();
            // Always appended; it shows 0 when the attribute was never set.
            strategy.appendField(locator, this, "quest", buffer, theQuest);
        }
        {
            Boolean theAsked;
            theAsked = this.getAsked();
            strategy.appendField(locator, this, "asked", buffer, theAsked);
        }
        {
            Long theStarttime;
            theStarttime = this.getStarttime();
            strategy.appendField(locator, this, "starttime", buffer, theStarttime);
        }
        {
            Long theEndtime;
            theEndtime = this.getEndtime();
            strategy.appendField(locator, this, "endtime", buffer, theEndtime);
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Rejects null and other types before the identity check; a subclass instance passes this
        // test.
        if (!(object instanceof Response)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Response that = ((Response) object);
        {
            List<String> lhsC;
            // Both sides are normalised from empty to null. For example, if A never touched `c`
            // and B called `getC()` and got [], the values compared are null and null, so the
            // check passes.
            lhsC = (((this.c!= null)&&(!this.c.isEmpty()))?this.getC():null);
            List<String> rhsC;
            rhsC = (((that.c!= null)&&(!that.c.isEmpty()))?that.getC():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "c", lhsC), LocatorUtils.property(thatLocator, "c", rhsC), lhsC, rhsC)) {
                return false;
            }
        }
        {
            String lhsResponsecomment;
            lhsResponsecomment = this.getResponsecomment();
            String rhsResponsecomment;
            rhsResponsecomment = that.getResponsecomment();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "responsecomment", lhsResponsecomment), LocatorUtils.property(thatLocator, "responsecomment", rhsResponsecomment), lhsResponsecomment, rhsResponsecomment)) {
                return false;
            }
        }
        {
            int lhsQuest;
            lhsQuest = this.getQuest();
            int rhsQuest;
            rhsQuest = that.getQuest();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "quest", lhsQuest), LocatorUtils.property(thatLocator, "quest", rhsQuest), lhsQuest, rhsQuest)) {
                return false;
            }
        }
        {
            Boolean lhsAsked;
            // Compares the defaulted values, so a null `asked` on one side matches true on the
            // other.
            lhsAsked = this.getAsked();
            Boolean rhsAsked;
            rhsAsked = that.getAsked();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "asked", lhsAsked), LocatorUtils.property(thatLocator, "asked", rhsAsked), lhsAsked, rhsAsked)) {
                return false;
            }
        }
        {
            Long lhsStarttime;
            lhsStarttime = this.getStarttime();
            Long rhsStarttime;
            rhsStarttime = that.getStarttime();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "starttime", lhsStarttime), LocatorUtils.property(thatLocator, "starttime", rhsStarttime), lhsStarttime, rhsStarttime)) {
                return false;
            }
        }
        {
            Long lhsEndtime;
            lhsEndtime = this.getEndtime();
            Long rhsEndtime;
            rhsEndtime = that.getEndtime();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "endtime", lhsEndtime), LocatorUtils.property(thatLocator, "endtime", rhsEndtime), lhsEndtime, rhsEndtime)) {
                return false;
            }
        }
        // Reached only when all six fields passed; the first field that differs returns false
        // without checking the rest.
        return true;
    }

    public boolean equals(Object object) {
        // Delegates with null locators, because this is the top-level comparison and no property
        // path exists yet.
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        // Starts from 1 and folds in each field in order, so changing the order changes every hash
        // value. The empty-to-null rule for `c` and the defaulted `asked` match `equals`, which
        // keeps the hash consistent with equality.
        int currentHashCode = 1;
        {
            List<String> theC;
            theC = (((this.c!= null)&&(!this.c.isEmpty()))?this.getC():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "c", theC), currentHashCode, theC);
        }
        {
            String theResponsecomment;
            theResponsecomment = this.getResponsecomment();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "responsecomment", theResponsecomment), currentHashCode, theResponsecomment);
        }
        {
            int theQuest;
            theQuest = this.getQuest();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "quest", theQuest), currentHashCode, theQuest);
        }
        {
            Boolean theAsked;
            theAsked = this.getAsked();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "asked", theAsked), currentHashCode, theAsked);
        }
        {
            Long theStarttime;
            theStarttime = this.getStarttime();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "starttime", theStarttime), currentHashCode, theStarttime);
        }
        {
            Long theEndtime;
            theEndtime = this.getEndtime();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "endtime", theEndtime), currentHashCode, theEndtime);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public Object clone() {
        // Builds the copy with `createNewInstance` instead of `super.clone`, so no
        // `CloneNotSupportedException` path exists.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets a new instance. A target that is not a `Response` is returned
        // untouched, because the block below is skipped.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Response) {
            final Response copy = ((Response) draftCopy);
            // A non-empty source list is copied through the strategy. The target's field is then
            // reset to null so that `getC` creates a new list for `addAll`. This means the
            // target's old entries are replaced, not merged, and any list a caller got earlier
            // from the target is left detached.
            if ((this.c!= null)&&(!this.c.isEmpty())) {
                List<String> sourceC;
                sourceC = (((this.c!= null)&&(!this.c.isEmpty()))?this.getC():null);
                @SuppressWarnings("unchecked")
                List<String> copyC = ((List<String> ) strategy.copy(LocatorUtils.property(locator, "c", sourceC), sourceC));
                copy.c = null;
                if (copyC!= null) {
                    List<String> uniqueCl = (copy.getC());
                    uniqueCl.addAll(copyC);
                }
            } else {
                // An empty or null source list leaves the target with null, not an empty list.
                copy.c = null;
            }
            // Every field that is null on the source clears the same field on the target. Copying
            // into an existing object therefore fully overwrites it and never keeps its old
            // values.
            if (this.responsecomment!= null) {
                String sourceResponsecomment;
                sourceResponsecomment = this.getResponsecomment();
                String copyResponsecomment = ((String) strategy.copy(LocatorUtils.property(locator, "responsecomment", sourceResponsecomment), sourceResponsecomment));
                copy.setResponsecomment(copyResponsecomment);
            } else {
                copy.responsecomment = null;
            }
            {
                int sourceQuest;
                sourceQuest = this.getQuest();
                // Always copied, because a primitive cannot be absent; the cast unboxes the
                // strategy's `Object` result.
                int copyQuest = ((int) strategy.copy(LocatorUtils.property(locator, "quest", sourceQuest), sourceQuest));
                copy.setQuest(copyQuest);
            }
            // Tests the field, not the getter, so a missing `asked` stays null in the copy instead
            // of becoming true. The copy therefore keeps the attribute absent when it is
            // marshalled.
            if (this.asked!= null) {
                Boolean sourceAsked;
                sourceAsked = this.getAsked();
                Boolean copyAsked = ((Boolean) strategy.copy(LocatorUtils.property(locator, "asked", sourceAsked), sourceAsked));
                copy.setAsked(copyAsked);
            } else {
                copy.asked = null;
            }
            if (this.starttime!= null) {
                Long sourceStarttime;
                sourceStarttime = this.getStarttime();
                Long copyStarttime = ((Long) strategy.copy(LocatorUtils.property(locator, "starttime", sourceStarttime), sourceStarttime));
                copy.setStarttime(copyStarttime);
            } else {
                copy.starttime = null;
            }
            if (this.endtime!= null) {
                Long sourceEndtime;
                sourceEndtime = this.getEndtime();
                Long copyEndtime = ((Long) strategy.copy(LocatorUtils.property(locator, "endtime", sourceEndtime), sourceEndtime));
                copy.setEndtime(copyEndtime);
            } else {
                copy.endtime = null;
            }
        }
        // This is either the caller's target or the new instance made above, so callers of
        // `copyTo(null)` must use this return value.
        return draftCopy;
    }

    public Object createNewInstance() {
        // Used by `clone` and by `copyTo` when given a null target. A subclass can override it so
        // that copies keep the subclass type.
        return new Response();
    }

}
