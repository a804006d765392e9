
/*
 * Maps the questioningdesc XML element, a sequence of zero or more i18ntext children, onto a list
 * of I18Ntext objects and supplies clone, copy, equals, hashCode and toString through
 * jaxb2-commons strategies. The getter creates the list on first use, while every other method
 * inspects the field itself so that it does not create the list. Throughout, an empty list counts
 * the same as a missing one: it is copied, compared, hashed and printed as null. The parameterless
 * methods pass a null locator and the default JAXB strategy to the overloads that do the work.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
@XmlRootElement(name = "questioningdesc")
public class Questioningdesc
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Serialization version for this Serializable class, kept constant.
    private static final long serialVersionUID = 1L;
    // Null until first access or unmarshalling; the getter's live list is the only way to add or
    // remove items.
    @XmlElement(name = "i18ntext")
    protected List<I18Ntext> i18Ntext;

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
        // Creating the list here means reading through the getter changes a null field into an
        // empty list.
        if (i18Ntext == null) {
            i18Ntext = new ArrayList<I18Ntext>();
        }
        return this.i18Ntext;
    }

    // The copy comes from createNewInstance filled by copyTo, so it holds a separate list object
    // instead of sharing this one's.
    public Object clone() {
        return copyTo(createNewInstance());
    }

    // Applies the default JAXB copy strategy with a null locator; passing null as target yields a
    // new instance.
    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    // Fills target, or a newly created Questioningdesc when target is null, and returns it; a
    // target of another class is handed back unchanged. Whatever list the target held is replaced:
    // copying a description with one item onto one holding four leaves the target with just the
    // one copied item.
    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Questioningdesc) {
            final Questioningdesc copy = ((Questioningdesc) draftCopy);
            if ((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty())) {
                List<I18Ntext> sourceI18Ntext;
                sourceI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
                // The strategy's copy method returns Object, hence the unchecked cast back to a
                // typed list.
                @SuppressWarnings("unchecked")
                List<I18Ntext> copyI18Ntext = ((List<I18Ntext> ) strategy.copy(LocatorUtils.property(locator, "i18Ntext", sourceI18Ntext), sourceI18Ntext));
                // Resetting the field forces the getter to allocate a new list, so the items are
                // not added on top of the target's old ones.
                copy.i18Ntext = null;
                if (copyI18Ntext!= null) {
                    List<I18Ntext> uniqueI18Ntextl = copy.getI18Ntext();
                    uniqueI18Ntextl.addAll(copyI18Ntext);
                }
            } else {
                // An empty or null source leaves the target's list null, which equals treats the
                // same as empty.
                copy.i18Ntext = null;
            }
        }
        return draftCopy;
    }

    // Supplies the blank instance used by clone and by copyTo when no target is given.
    public Object createNewInstance() {
        return new Questioningdesc();
    }

    // Gives false for null or a non-Questioningdesc argument and true for the same instance.
    // Otherwise it normalizes each side's list, empty becoming null, and lets the strategy compare
    // the two lists. A description built with no items therefore equals one whose getter was
    // called and left empty.
    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        if (!(object instanceof Questioningdesc)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Questioningdesc that = ((Questioningdesc) object);
        {
            List<I18Ntext> lhsI18Ntext;
            lhsI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            List<I18Ntext> rhsI18Ntext;
            rhsI18Ntext = (((that.i18Ntext!= null)&&(!that.i18Ntext.isEmpty()))?that.getI18Ntext():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "i18Ntext", lhsI18Ntext), LocatorUtils.property(thatLocator, "i18Ntext", rhsI18Ntext), lhsI18Ntext, rhsI18Ntext)) {
                return false;
            }
        }
        return true;
    }

    // Uses the library's default JAXB equals strategy; it is consistent with hashCode since both
    // apply the same empty-as-null rule.
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return equals(null, null, object, strategy);
    }

    // Starts from 1 and mixes in the normalized list through the strategy, so a missing list and
    // an empty one hash alike, matching equals.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            List<I18Ntext> theI18Ntext;
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "i18Ntext", theI18Ntext), currentHashCode, theI18Ntext);
        }
        return currentHashCode;
    }

    // Default hashing through the JAXB hash-code strategy with no locator.
    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    // Produces the text by calling append with the default JAXB to-string strategy and a null
    // locator.
    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // The strategy writes the opening and closing text; appendFields supplies only what lies
    // between.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    // Prints an empty list as null, like equals and hashCode do, so equal objects produce the same
    // text.
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<I18Ntext> theI18Ntext;
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            strategy.appendField(locator, this, "i18Ntext", buffer, theI18Ntext);
        }
        return buffer;
    }

}
