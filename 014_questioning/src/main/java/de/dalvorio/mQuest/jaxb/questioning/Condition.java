
/*
 * Holds a condition element: three optional text children, formula, de and en, written in that
 * order, plus four attributes. The attributes are a required int id, a required type string and
 * optional goto and expected strings. Every field is a single value, so copyTo, equals, hashCode
 * and toString each walk the same seven fields in the same order, handing each one with a locator
 * name to a jaxb2-basics strategy. The id is a primitive that can never be null, so it has no null
 * branch anywhere, while every string field is null when absent and copyTo writes that null onto a
 * reused target. The goto attribute lives in a field named _goto, and the locators and printed
 * labels use that field name.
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
 *       &lt;sequence&gt;
 *         &lt;element name="formula" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="de" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="en" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="goto" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="expected" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "formula",
    "de",
    "en"
})
@XmlRootElement(name = "condition")
public class Condition
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    private static final long serialVersionUID = 1L;
    // These three fields carry no annotation, so with field access JAXB binds them as child
    // elements named after the fields, in the order set by propOrder.
    protected String formula;
    protected String de;
    protected String en;
    // A primitive int, so a Condition that was never parsed or set has id 0 rather than no id;
    // copyTo, equals and hashCode treat that 0 like any other value.
    @XmlAttribute(name = "id", required = true)
    protected int id;
    // Marked required only as binding metadata; setType accepts null and copyTo carries a null
    // type across.
    @XmlAttribute(name = "type", required = true)
    protected String type;
    // Named _goto because goto is a reserved word in Java, while the XML attribute keeps the plain
    // name goto.
    @XmlAttribute(name = "goto")
    protected String _goto;
    @XmlAttribute(name = "expected")
    protected String expected;

    /**
     * Gets the value of the formula property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormula() {
        return formula;
    }

    /**
     * Sets the value of the formula property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormula(String value) {
        this.formula = value;
    }

    /**
     * Gets the value of the de property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDe() {
        return de;
    }

    /**
     * Sets the value of the de property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDe(String value) {
        this.de = value;
    }

    /**
     * Gets the value of the en property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEn() {
        return en;
    }

    /**
     * Sets the value of the en property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEn(String value) {
        this.en = value;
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
     * Gets the value of the goto property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGoto() {
        return _goto;
    }

    /**
     * Sets the value of the goto property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGoto(String value) {
        this._goto = value;
    }

    /**
     * Gets the value of the expected property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExpected() {
        return expected;
    }

    /**
     * Sets the value of the expected property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExpected(String value) {
        this.expected = value;
    }

    public Object clone() {
        // Copies into a fresh Condition through the default copy strategy; callers must cast the
        // Object result.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        // A null locator makes this object the root of the copy path the strategy reports.
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target creates a new Condition; a target of another type is returned unchanged
        // because the instanceof check then skips every field.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Condition) {
            final Condition copy = ((Condition) draftCopy);
            // Each string field is copied only when set; otherwise the target field is set to
            // null, so no value from a reused target survives.
            if (this.formula!= null) {
                String sourceFormula;
                sourceFormula = this.getFormula();
                String copyFormula = ((String) strategy.copy(LocatorUtils.property(locator, "formula", sourceFormula), sourceFormula));
                copy.setFormula(copyFormula);
            } else {
                copy.formula = null;
            }
            if (this.de!= null) {
                String sourceDe;
                sourceDe = this.getDe();
                String copyDe = ((String) strategy.copy(LocatorUtils.property(locator, "de", sourceDe), sourceDe));
                copy.setDe(copyDe);
            } else {
                copy.de = null;
            }
            if (this.en!= null) {
                String sourceEn;
                sourceEn = this.getEn();
                String copyEn = ((String) strategy.copy(LocatorUtils.property(locator, "en", sourceEn), sourceEn));
                copy.setEn(copyEn);
            } else {
                copy.en = null;
            }
            {
                // The primitive id has no null test and is always copied; for example an unset
                // source with id 0 overwrites a target whose id was 12.
                int sourceId;
                sourceId = this.getId();
                // Needs no cast, unlike the string copies, because the strategy call returns an
                // int for an int argument.
                int copyId = strategy.copy(LocatorUtils.property(locator, "id", sourceId), sourceId);
                copy.setId(copyId);
            }
            if (this.type!= null) {
                String sourceType;
                sourceType = this.getType();
                String copyType = ((String) strategy.copy(LocatorUtils.property(locator, "type", sourceType), sourceType));
                copy.setType(copyType);
            } else {
                copy.type = null;
            }
            if (this._goto!= null) {
                String sourceGoto;
                sourceGoto = this.getGoto();
                // The locator names the Java field _goto, not the XML attribute goto, so copy
                // paths seen by the strategy use the field name.
                String copyGoto = ((String) strategy.copy(LocatorUtils.property(locator, "_goto", sourceGoto), sourceGoto));
                copy.setGoto(copyGoto);
            } else {
                copy._goto = null;
            }
            if (this.expected!= null) {
                String sourceExpected;
                sourceExpected = this.getExpected();
                String copyExpected = ((String) strategy.copy(LocatorUtils.property(locator, "expected", sourceExpected), sourceExpected));
                copy.setExpected(copyExpected);
            } else {
                copy.expected = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Condition();
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // A null argument fails the instanceof test and returns false; after the identity shortcut
        // the seven fields are compared in declaration order, and the first difference returns
        // false.
        if (!(object instanceof Condition)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Condition that = ((Condition) object);
        {
            String lhsFormula;
            // Unlike the list fields of the other element classes, no empty-to-null mapping is
            // applied; each string goes to the strategy exactly as stored.
            lhsFormula = this.getFormula();
            String rhsFormula;
            rhsFormula = that.getFormula();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "formula", lhsFormula), LocatorUtils.property(thatLocator, "formula", rhsFormula), lhsFormula, rhsFormula)) {
                return false;
            }
        }
        {
            String lhsDe;
            lhsDe = this.getDe();
            String rhsDe;
            rhsDe = that.getDe();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "de", lhsDe), LocatorUtils.property(thatLocator, "de", rhsDe), lhsDe, rhsDe)) {
                return false;
            }
        }
        {
            String lhsEn;
            lhsEn = this.getEn();
            String rhsEn;
            rhsEn = that.getEn();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "en", lhsEn), LocatorUtils.property(thatLocator, "en", rhsEn), lhsEn, rhsEn)) {
                return false;
            }
        }
        {
            int lhsId;
            // The ids are compared as ints through the strategy, so two conditions that both kept
            // the default 0 match on this field.
            lhsId = this.getId();
            int rhsId;
            rhsId = that.getId();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "id", lhsId), LocatorUtils.property(thatLocator, "id", rhsId), lhsId, rhsId)) {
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
        {
            String lhsGoto;
            lhsGoto = this.getGoto();
            String rhsGoto;
            rhsGoto = that.getGoto();
            // Compared under the locator name _goto, the same name copyTo, hashCode and toString
            // use for this attribute.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "_goto", lhsGoto), LocatorUtils.property(thatLocator, "_goto", rhsGoto), lhsGoto, rhsGoto)) {
                return false;
            }
        }
        {
            String lhsExpected;
            lhsExpected = this.getExpected();
            String rhsExpected;
            rhsExpected = that.getExpected();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "expected", lhsExpected), LocatorUtils.property(thatLocator, "expected", rhsExpected), lhsExpected, rhsExpected)) {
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
        // Starts at 1 and folds in all seven fields in the same order as equals, so conditions
        // that compare equal produce the same hash; reordering these blocks would change every
        // hash value.
        int currentHashCode = 1;
        {
            String theFormula;
            theFormula = this.getFormula();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "formula", theFormula), currentHashCode, theFormula);
        }
        {
            String theDe;
            theDe = this.getDe();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "de", theDe), currentHashCode, theDe);
        }
        {
            String theEn;
            theEn = this.getEn();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "en", theEn), currentHashCode, theEn);
        }
        {
            int theId;
            theId = this.getId();
            // The primitive id is hashed directly, so the default 0 contributes like any other id.
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "id", theId), currentHashCode, theId);
        }
        {
            String theType;
            theType = this.getType();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "type", theType), currentHashCode, theType);
        }
        {
            String theGoto;
            theGoto = this.getGoto();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "_goto", theGoto), currentHashCode, theGoto);
        }
        {
            String theExpected;
            theExpected = this.getExpected();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "expected", theExpected), currentHashCode, theExpected);
        }
        return currentHashCode;
    }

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

    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        // Wraps the field text between the strategy's start and end markers; appendFields alone
        // lets an enclosing object embed these fields in its own output.
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            String theFormula;
            theFormula = this.getFormula();
            strategy.appendField(locator, this, "formula", buffer, theFormula);
        }
        {
            String theDe;
            theDe = this.getDe();
            strategy.appendField(locator, this, "de", buffer, theDe);
        }
        {
            String theEn;
            theEn = this.getEn();
            strategy.appendField(locator, this, "en", buffer, theEn);
        }
        {
            int theId;
            theId = this.getId();
            strategy.appendField(locator, this, "id", buffer, theId);
        }
        {
            String theType;
            theType = this.getType();
            strategy.appendField(locator, this, "type", buffer, theType);
        }
        {
            String theGoto;
            theGoto = this.getGoto();
            strategy.appendField(locator, this, "_goto", buffer, theGoto);
        }
        {
            String theExpected;
            theExpected = this.getExpected();
            strategy.appendField(locator, this, "expected", buffer, theExpected);
        }
        return buffer;
    }

}
