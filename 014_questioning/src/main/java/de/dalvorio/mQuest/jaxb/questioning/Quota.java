
/*
 * Binds the quota XML element's two string attributes, varname and condition, to fields with plain
 * getters and setters, and provides cloning, copying, equality, hashing and string output through
 * jaxb2-commons strategies. Each of those operations walks the fields in the same order, varname
 * then condition. There is no lazy creation and no normalization here: a null attribute stays null
 * through copying, and comparing, hashing and printing pass the values to the strategy exactly as
 * they are. The no-argument methods choose the default JAXB strategies and a null locator and
 * delegate to the strategy-taking overloads.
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
 *       &lt;attribute name="varname" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="condition" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "quota")
public class Quota
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    /**
     * Constant serialization version for this Serializable class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Marked required for XML binding only; neither the setter nor copyTo in this class rejects
     * null.
     */
    @XmlAttribute(name = "varname", required = true)
    protected String varname;
    /**
     * Optional attribute, left null when the element does not carry it.
     */
    @XmlAttribute(name = "condition")
    protected String condition;

    /**
     * Gets the value of the varname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVarname() {
        return varname;
    }

    /**
     * Sets the value of the varname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVarname(String value) {
        // Stores the value as given, null included, with no checks.
        this.varname = value;
    }

    /**
     * Gets the value of the condition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCondition() {
        return condition;
    }

    /**
     * Sets the value of the condition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCondition(String value) {
        this.condition = value;
    }

    /**
     * Returns a new Quota filled by copyTo rather than a result of Object.clone.
     */
    public Object clone() {
        return copyTo(createNewInstance());
    }

    /**
     * Default JAXB copy strategy with a null locator; a null target lets the overload create the
     * Quota.
     */
    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    /**
     * Copies both attributes into target, or into a new Quota when target is null, and returns it;
     * a target that is not a Quota is returned unchanged. Each field of a Quota target is
     * overwritten either with the strategy's copy or with null, so none of the target's old values
     * survive. For example, copying varname a with a null condition onto a Quota holding b and c
     * leaves it holding a and null.
     */
    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Quota) {
            final Quota copy = ((Quota) draftCopy);
            if (this.varname!= null) {
                String sourceVarname;
                sourceVarname = this.getVarname();
                String copyVarname = ((String) strategy.copy(LocatorUtils.property(locator, "varname", sourceVarname), sourceVarname));
                copy.setVarname(copyVarname);
            } else {
                // A null source attribute clears the target's value instead of leaving the
                // target's old one in place.
                copy.varname = null;
            }
            if (this.condition!= null) {
                String sourceCondition;
                sourceCondition = this.getCondition();
                String copyCondition = ((String) strategy.copy(LocatorUtils.property(locator, "condition", sourceCondition), sourceCondition));
                copy.setCondition(copyCondition);
            } else {
                // Same clearing rule for condition, so a target's stale condition cannot outlive
                // the copy.
                copy.condition = null;
            }
        }
        return draftCopy;
    }

    /**
     * Blank Quota used by clone and by copyTo when no target is passed.
     */
    public Object createNewInstance() {
        return new Quota();
    }

    /**
     * Returns false for null or a non-Quota and true for the same instance. Otherwise it compares
     * varname first and returns at the first difference, so condition is checked only when the
     * varnames match. Values go to the strategy unchanged, with no mapping of one value onto
     * another.
     */
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Quota)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Quota that = ((Quota) object);
        {
            String lhsVarname;
            lhsVarname = this.getVarname();
            String rhsVarname;
            rhsVarname = that.getVarname();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "varname", lhsVarname), LocatorUtils.property(thatLocator, "varname", rhsVarname), lhsVarname, rhsVarname)) {
                return false;
            }
        }
        {
            String lhsCondition;
            lhsCondition = this.getCondition();
            String rhsCondition;
            rhsCondition = that.getCondition();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "condition", lhsCondition), LocatorUtils.property(thatLocator, "condition", rhsCondition), lhsCondition, rhsCondition)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Equality under the default JAXB equals strategy; it agrees with hashCode because both read
     * the same two fields.
     */
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    /**
     * Starts at 1 and folds in varname and then condition through the strategy; the order feeds
     * into the result, so swapping the two blocks would change the hash values while leaving
     * equality the same.
     */
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            String theVarname;
            theVarname = this.getVarname();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "varname", theVarname), currentHashCode, theVarname);
        }
        {
            String theCondition;
            theCondition = this.getCondition();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "condition", theCondition), currentHashCode, theCondition);
        }
        return currentHashCode;
    }

    /**
     * Hashing with the default JAXB hash-code strategy and no locator.
     */
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    /**
     * Builds the text through append with the default JAXB to-string strategy and a null locator.
     */
    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    /**
     * The strategy writes the start and end around the output of appendFields.
     */
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    /**
     * Writes varname, then condition, passing null values to the strategy as they are.
     */
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            String theVarname;
            theVarname = this.getVarname();
            strategy.appendField(locator, this, "varname", buffer, theVarname);
        }
        {
            String theCondition;
            theCondition = this.getCondition();
            strategy.appendField(locator, this, "condition", buffer, theCondition);
        }
        return buffer;
    }

}
