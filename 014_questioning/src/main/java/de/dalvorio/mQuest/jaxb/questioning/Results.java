
/*
 * Holds the list of Result entries for the "results" XML root element and gives it value-based
 * copying, equality, hashing and text output through the jaxb2-commons strategy objects. The list
 * is created lazily by getResult. Every other method passes null to the strategy when the list is
 * null or empty, so an absent list and an empty one copy, compare, hash and print alike. The
 * no-argument copyTo, equals, hashCode and toString pick the default JAXB strategy singleton and
 * delegate to the locator-taking overloads, which do the field work.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{}result" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "result"
})
@XmlRootElement(name = "results")
public class Results
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    private static final long serialVersionUID = 1L;
    // Stays null until getResult is first called or a copy fills it; with field access, JAXB reads
    // and writes this field directly.
    protected List<Result> result;

    /**
     * Gets the value of the result property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the result property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getResult().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Result }
     * </p>
     * 
     * 
     * @return
     *     The value of the result property.
     */
    public List<Result> getResult() {
        // Lazy creation means the caller gets the live list rather than null, so items added to
        // the returned list become part of this object.
        if (result == null) {
            result = new ArrayList<Result>();
        }
        return this.result;
    }

    // Builds the target through createNewInstance and fills it via copyTo instead of calling
    // super.clone, so a subclass that overrides createNewInstance gets its own type back.
    public Object clone() {
        return copyTo(createNewInstance());
    }

    // A null target is allowed: the overload below then creates a fresh instance to copy into.
    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // With a null target the result is a new Results; otherwise the caller's object is filled
        // in and returned.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        // A target that is not a Results comes back unchanged, with nothing copied into it.
        if (draftCopy instanceof Results) {
            final Results copy = ((Results) draftCopy);
            // Empty is handled like null here: copying a Results whose list is empty leaves the
            // copy's list null rather than an empty list.
            if ((this.result!= null)&&(!this.result.isEmpty())) {
                List<Result> sourceResult;
                sourceResult = (((this.result!= null)&&(!this.result.isEmpty()))?this.getResult():null);
                @SuppressWarnings("unchecked")
                List<Result> copyResult = ((List<Result> ) strategy.copy(LocatorUtils.property(locator, "result", sourceResult), sourceResult));
                // Clearing the target's list first makes the copy replace, not extend, what the
                // target held; getResult then creates a new list that receives the copied
                // elements.
                copy.result = null;
                if (copyResult!= null) {
                    List<Result> uniqueResultl = copy.getResult();
                    uniqueResultl.addAll(copyResult);
                }
            } else {
                // Also drops any list the target already had, so stale entries do not survive the
                // copy.
                copy.result = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Results();
    }

    // The type test runs before the identity test; a null argument fails instanceof and yields
    // false.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Results)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Results that = ((Results) object);
        {
            List<Result> lhsResult;
            // Both sides pass null for a null or empty list, so a Results whose getResult was
            // called with nothing added is not told apart from a new Results.
            lhsResult = (((this.result!= null)&&(!this.result.isEmpty()))?this.getResult():null);
            List<Result> rhsResult;
            rhsResult = (((that.result!= null)&&(!that.result.isEmpty()))?that.getResult():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "result", lhsResult), LocatorUtils.property(thatLocator, "result", rhsResult), lhsResult, rhsResult)) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    // Starts from 1 and folds the single field through the strategy; it applies the same
    // null-for-empty rule as equals, so objects that compare equal also hash alike.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            List<Result> theResult;
            theResult = (((this.result!= null)&&(!this.result.isEmpty()))?this.getResult():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "result", theResult), currentHashCode, theResult);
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

    // Writes the start marker, the fields and then the end marker into the caller's buffer, so an
    // enclosing object can nest this output inside its own.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<Result> theResult;
            theResult = (((this.result!= null)&&(!this.result.isEmpty()))?this.getResult():null);
            // An empty list is printed the same way as a missing one, because null is passed in
            // both cases.
            strategy.appendField(locator, this, "result", buffer, theResult);
        }
        return buffer;
    }

}
