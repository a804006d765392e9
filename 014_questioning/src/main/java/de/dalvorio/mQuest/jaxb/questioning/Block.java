
/*
 * Binds a block element whose text body becomes content, alongside a required int id attribute and
 * an optional blockorder attribute, using field-level JAXB mapping. Besides plain accessors, it
 * supports deep copy, structural equality, hashing and string rendering. Each of copyTo(Object),
 * equals(Object), hashCode() and toString() picks the library's default JAXB strategy and hands
 * off to a locator-aware overload. Every overload walks the three fields in the same order:
 * content, id, blockorder. clone reaches copyTo with a fresh instance, and toString fills a buffer
 * through append, which wraps appendFields between start and end markers.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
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
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="blockorder" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "block")
public class Block
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    private static final long serialVersionUID = 1L;
    // Because of @XmlValue, the element's character data lands here rather than in a child
    // element; this is why the type has simple content with attributes only.
    @XmlValue
    protected String content;
    // As a primitive int, id can never be null, so a Block built without calling setId holds 0 and
    // cannot be told apart from one whose id is explicitly 0.
    @XmlAttribute(name = "id", required = true)
    protected int id;
    @XmlAttribute(name = "blockorder")
    protected String blockorder;

    /**
     * Gets the value of the content property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContent(String value) {
        this.content = value;
    }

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
     * Gets the value of the blockorder property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBlockorder() {
        return blockorder;
    }

    /**
     * Sets the value of the blockorder property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBlockorder(String value) {
        this.blockorder = value;
    }

    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // With a null target a new Block is created; otherwise the caller's object is filled in
        // place and returned, so copyTo(existing) overwrites every field of existing.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        // A target of any other type is returned untouched, with nothing copied into it.
        if (draftCopy instanceof Block) {
            final Block copy = ((Block) draftCopy);
            // A null source content is written straight to the field as null, which clears
            // whatever the target held before instead of leaving it.
            if (this.content!= null) {
                String sourceContent;
                sourceContent = this.getContent();
                String copyContent = ((String) strategy.copy(LocatorUtils.property(locator, "content", sourceContent), sourceContent));
                copy.setContent(copyContent);
            } else {
                copy.content = null;
            }
            {
                // Unlike the two strings, id has no null branch and is always copied through the
                // strategy, so the target's old id is always replaced.
                int sourceId;
                sourceId = this.getId();
                int copyId = strategy.copy(LocatorUtils.property(locator, "id", sourceId), sourceId);
                copy.setId(copyId);
            }
            if (this.blockorder!= null) {
                String sourceBlockorder;
                sourceBlockorder = this.getBlockorder();
                String copyBlockorder = ((String) strategy.copy(LocatorUtils.property(locator, "blockorder", sourceBlockorder), sourceBlockorder));
                copy.setBlockorder(copyBlockorder);
            } else {
                copy.blockorder = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Block();
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The type test runs before the identity test; a null argument fails instanceof, so
        // equals(null) returns false.
        if (!(object instanceof Block)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Block that = ((Block) object);
        {
            String lhsContent;
            lhsContent = this.getContent();
            String rhsContent;
            rhsContent = that.getContent();
            // Comparison stops at the first field that differs; for example, Blocks with equal
            // content but ids 3 and 4 return false here at the id step, before blockorder is
            // looked at.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "content", lhsContent), LocatorUtils.property(thatLocator, "content", rhsContent), lhsContent, rhsContent)) {
                return false;
            }
        }
        {
            int lhsId;
            lhsId = this.getId();
            int rhsId;
            rhsId = that.getId();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "id", lhsId), LocatorUtils.property(thatLocator, "id", rhsId), lhsId, rhsId)) {
                return false;
            }
        }
        {
            String lhsBlockorder;
            lhsBlockorder = this.getBlockorder();
            String rhsBlockorder;
            rhsBlockorder = that.getBlockorder();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "blockorder", lhsBlockorder), LocatorUtils.property(thatLocator, "blockorder", rhsBlockorder), lhsBlockorder, rhsBlockorder)) {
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
        // The hash starts at 1, and each field is folded into the running value by the strategy in
        // turn, so the result depends on field order. It must cover the same fields as equals so
        // that equal Blocks hash alike.
        int currentHashCode = 1;
        {
            String theContent;
            theContent = this.getContent();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "content", theContent), currentHashCode, theContent);
        }
        {
            int theId;
            theId = this.getId();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "id", theId), currentHashCode, theId);
        }
        {
            String theBlockorder;
            theBlockorder = this.getBlockorder();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "blockorder", theBlockorder), currentHashCode, theBlockorder);
        }
        return currentHashCode;
    }

    // Uses the shared default strategy with no locator, matching equals(Object), which also uses
    // the default strategy.
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // Start and end markers come from the strategy, and appendFields adds only the field entries
    // between them, so a caller can embed the fields inside another object's output without the
    // outer brackets.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    // Fields are appended in the same order as in equals and hashCode; a null content or
    // blockorder is still passed to the strategy rather than skipped.
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            String theContent;
            theContent = this.getContent();
            strategy.appendField(locator, this, "content", buffer, theContent);
        }
        {
            int theId;
            theId = this.getId();
            strategy.appendField(locator, this, "id", buffer, theId);
        }
        {
            String theBlockorder;
            theBlockorder = this.getBlockorder();
            strategy.appendField(locator, this, "blockorder", buffer, theBlockorder);
        }
        return buffer;
    }

}
