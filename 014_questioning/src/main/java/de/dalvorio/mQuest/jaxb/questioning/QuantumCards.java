
/*
 * Binds a quantumCards XML element that holds any number of quantumCard children. The list is
 * created lazily by getQuantumCard, so copyTo, equals, hashCode and appendFields each fold a null
 * list and an empty one into the same null value before handing it to a jaxb2-basics strategy.
 * clone and copyTo(Object) lead into the three-argument copyTo with the default copy strategy,
 * while equals, hashCode and toString supply the stock JAXB strategies and a null locator to their
 * fuller forms.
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
 *         &lt;element ref="{}quantumCard" maxOccurs="unbounded" minOccurs="0"/&gt;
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
    "quantumCard"
})
@XmlRootElement(name = "quantumCards")
public class QuantumCards
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Fixed serialization version: streams written under a different value fail to deserialize
    // into this class.
    private static final long serialVersionUID = 1L;
    // Holds the cards in document order; JAXB sets this field directly under field access, so it
    // is null until unmarshalling or getQuantumCard provides a list.
    protected List<QuantumCard> quantumCard;

    /**
     * Gets the value of the quantumCard property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the quantumCard property.</p>
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * </p>
     * <pre>
     * getQuantumCard().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link QuantumCard }
     * </p>
     * 
     * 
     * @return
     *     The value of the quantumCard property.
     */
    public List<QuantumCard> getQuantumCard() {
        // Allocates on first call so callers always get a list; reading an untouched instance thus
        // leaves an empty list, which the other methods treat the same as null.
        if (quantumCard == null) {
            quantumCard = new ArrayList<QuantumCard>();
        }
        return this.quantumCard;
    }

    // Builds the copy through createNewInstance and copyTo, so no CloneNotSupportedException can
    // arise.
    public Object clone() {
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets a fresh instance; a target of another class is returned unchanged,
        // since the instanceof test skips all copying.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof QuantumCards) {
            final QuantumCards copy = ((QuantumCards) draftCopy);
            // Only a non-empty source list is passed to the strategy; otherwise the else branch
            // sets the target's list to null.
            if ((this.quantumCard!= null)&&(!this.quantumCard.isEmpty())) {
                List<QuantumCard> sourceQuantumCard;
                sourceQuantumCard = (((this.quantumCard!= null)&&(!this.quantumCard.isEmpty()))?this.getQuantumCard():null);
                @SuppressWarnings("unchecked")
                List<QuantumCard> copyQuantumCard = ((List<QuantumCard> ) strategy.copy(LocatorUtils.property(locator, "quantumCard", sourceQuantumCard), sourceQuantumCard));
                // The target's previous cards are dropped first, so a target holding four cards,
                // copied from a two-card source, ends with exactly those two copies.
                copy.quantumCard = null;
                if (copyQuantumCard!= null) {
                    // The field was just nulled, so this getter call creates a new list owned by
                    // the target before the copied cards are added.
                    List<QuantumCard> uniqueQuantumCardl = copy.getQuantumCard();
                    uniqueQuantumCardl.addAll(copyQuantumCard);
                }
            } else {
                copy.quantumCard = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new QuantumCards();
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The type test precedes the cast, so null and objects of other classes return false.
        if (!(object instanceof QuantumCards)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final QuantumCards that = ((QuantumCards) object);
        {
            List<QuantumCard> lhsQuantumCard;
            // Null and empty lists both become null here, so a new instance that has had
            // getQuantumCard called equals one that never has.
            lhsQuantumCard = (((this.quantumCard!= null)&&(!this.quantumCard.isEmpty()))?this.getQuantumCard():null);
            List<QuantumCard> rhsQuantumCard;
            rhsQuantumCard = (((that.quantumCard!= null)&&(!that.quantumCard.isEmpty()))?that.getQuantumCard():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "quantumCard", lhsQuantumCard), LocatorUtils.property(thatLocator, "quantumCard", rhsQuantumCard), lhsQuantumCard, rhsQuantumCard)) {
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
        // Starts from 1 and folds in the list normalised as in equals, so instances equal there
        // also share a hash.
        int currentHashCode = 1;
        {
            List<QuantumCard> theQuantumCard;
            theQuantumCard = (((this.quantumCard!= null)&&(!this.quantumCard.isEmpty()))?this.getQuantumCard():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "quantumCard", theQuantumCard), currentHashCode, theQuantumCard);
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
        // Writes the opening text, the fields, then the closing text into the caller's buffer and
        // returns it for chaining.
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<QuantumCard> theQuantumCard;
            // An empty list is printed the same way as a missing one, because both are passed as
            // null.
            theQuantumCard = (((this.quantumCard!= null)&&(!this.quantumCard.isEmpty()))?this.getQuantumCard():null);
            strategy.appendField(locator, this, "quantumCard", buffer, theQuantumCard);
        }
        return buffer;
    }

}
