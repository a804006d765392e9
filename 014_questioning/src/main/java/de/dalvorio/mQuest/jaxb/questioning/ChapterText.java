/*
 * Holds the list of i18ntext child elements of a chapterText XML element and gives it value
 * behaviour through jaxb2-commons strategies: a lazily created list, plus string form, equality,
 * hashing and copying. The no-argument toString, equals, hashCode and copyTo each pick the
 * library's JAXB strategy singleton and a null locator, then hand off to the locator-taking forms
 * that do the work. Each of those forms reads the field directly and passes null for both a null
 * and an empty list, so an instance whose list was only created through the getter still prints,
 * compares and hashes like a fresh one.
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
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}i18ntext" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "i18Ntext"
})
@XmlRootElement(name = "chapterText")
@SuppressWarnings("all")
public class ChapterText
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Java serialization compares this id when reading an instance back, so it stays fixed while
    // the serialized fields are unchanged.
    private final static long serialVersionUID = 1L;
    // Maps the field to child elements named i18ntext, lower case unlike the field; required =
    // true matches the schema, whose element has no minOccurs and so needs at least one.
    @XmlElement(name = "i18ntext", required = true)
    protected List<I18Ntext> i18Ntext;

    /**
     * Gets the value of the i18Ntext property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the i18Ntext property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getI18Ntext().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link I18Ntext }
     * 
     * 
     */
    public List<I18Ntext> getI18Ntext() {
        // The list is created on first access, so the field stays null until a caller asks for it;
        // the other methods test the field directly rather than calling this getter, so they never
        // create the list as a side effect.
        if (i18Ntext == null) {
            i18Ntext = new ArrayList<I18Ntext>();
        }
        return this.i18Ntext;
    }

    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        // No locator is passed, since this object is the start of the walk the strategy reports
        // on.
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // Wraps the field text in the strategy's start and end markers; appendFields writes only the
    // field, so a strategy can reuse it without the wrapping.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<I18Ntext> theI18Ntext;
            // An empty list is passed as null, so a fresh instance and one whose empty list was
            // made by the getter print the same.
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            strategy.appendField(locator, this, "i18Ntext", buffer, theI18Ntext);
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The type test runs before the cast, so a null or foreign argument returns false without
        // a ClassCastException.
        if (!(object instanceof ChapterText)) {
            return false;
        }
        // The same instance is equal without walking the list.
        if (this == object) {
            return true;
        }
        final ChapterText that = ((ChapterText) object);
        {
            List<I18Ntext> lhsI18Ntext;
            // Both sides turn an empty list into null: a fresh instance (null field) against one
            // after getI18Ntext() (empty list) compares null with null and is equal.
            lhsI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            List<I18Ntext> rhsI18Ntext;
            rhsI18Ntext = (((that.i18Ntext!= null)&&(!that.i18Ntext.isEmpty()))?that.getI18Ntext():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "i18Ntext", lhsI18Ntext), LocatorUtils.property(thatLocator, "i18Ntext", rhsI18Ntext), lhsI18Ntext, rhsI18Ntext)) {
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
        // Starts at 1 and lets the strategy fold in the list; turning empty into null here as in
        // equals keeps instances that compare equal on the same hash code.
        int currentHashCode = 1;
        {
            List<I18Ntext> theI18Ntext;
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "i18Ntext", theI18Ntext), currentHashCode, theI18Ntext);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public Object clone() {
        // Copies into a new instance from createNewInstance rather than through Object.clone, so
        // the result ends up with its own list object.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target gets a new instance; a target of any other type is returned as it came,
        // unchanged.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof ChapterText) {
            final ChapterText copy = ((ChapterText) draftCopy);
            // Only a non-empty source list is handed to the strategy; the strategy's result is
            // then moved into a list owned by the copy.
            if ((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty())) {
                List<I18Ntext> sourceI18Ntext;
                sourceI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
                @SuppressWarnings("unchecked")
                List<I18Ntext> copyI18Ntext = ((List<I18Ntext> ) strategy.copy(LocatorUtils.property(locator, "i18Ntext", sourceI18Ntext), sourceI18Ntext));
                // Drops the target's current list reference instead of clearing it, so the getter
                // below allocates a new ArrayList; a caller still holding the target's old list
                // keeps its old contents.
                copy.i18Ntext = null;
                // If the strategy returns null, the copy keeps a null list, which every method
                // here treats like an empty one.
                if (copyI18Ntext!= null) {
                    List<I18Ntext> uniqueI18Ntextl = copy.getI18Ntext();
                    uniqueI18Ntextl.addAll(copyI18Ntext);
                }
            } else {
                // A null or empty source leaves the target with no list, discarding whatever it
                // held before.
                copy.i18Ntext = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        // The single place that decides the class of new copies, used by clone and by copyTo when
        // given a null target.
        return new ChapterText();
    }

}
