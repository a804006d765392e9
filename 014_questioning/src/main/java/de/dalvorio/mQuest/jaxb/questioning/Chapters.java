/*
 * Holds the possibly empty list of chapter child elements of a chapters XML element and adds
 * string form, equality, hashing and copying driven by jaxb2-commons strategies. The no-argument
 * methods supply the library's JAXB strategy singleton and a null locator and call the
 * locator-taking versions, which carry the logic. The list is created lazily by its getter, while
 * all four operations read the field directly and pass null for a null or empty list, so both
 * states behave the same.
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
 *         &lt;element ref="{}chapter" maxOccurs="unbounded" minOccurs="0"/>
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
    "chapter"
})
@XmlRootElement(name = "chapters")
@SuppressWarnings("all")
public class Chapters
    implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    // Fixed serialization id, checked by Java serialization when an instance is read back; it
    // stays at 1 while the field layout is unchanged.
    private final static long serialVersionUID = 1L;
    // With field access and no @XmlElement, JAXB takes the element name chapter from the field
    // itself; the schema allows zero or more of them.
    protected List<Chapter> chapter;

    /**
     * Gets the value of the chapter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why
     * there is not a <CODE>set</CODE> method for the chapter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getChapter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Chapter }
     * 
     * 
     */
    public List<Chapter> getChapter() {
        // The list appears on first request and the field is null until then; with no setter,
        // callers fill it through the returned reference.
        if (chapter == null) {
            chapter = new ArrayList<Chapter>();
        }
        return this.chapter;
    }

    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        // The null locator marks this object as the root of what the strategy prints.
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // Start marker, fields, end marker, in that order; appendFields can be called alone for just
    // the field part.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<Chapter> theChapter;
            // Null and empty both become null, so zero chapters print the same whether or not the
            // list object exists.
            theChapter = (((this.chapter!= null)&&(!this.chapter.isEmpty()))?this.getChapter():null);
            strategy.appendField(locator, this, "chapter", buffer, theChapter);
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Checked before the cast; null and other types return false here.
        if (!(object instanceof Chapters)) {
            return false;
        }
        // Identical references are equal at once, skipping the list comparison.
        if (this == object) {
            return true;
        }
        final Chapters that = ((Chapters) object);
        {
            List<Chapter> lhsChapter;
            // Example: an instance never touched and one after getChapter() with no additions both
            // yield null on their side, so they compare equal.
            lhsChapter = (((this.chapter!= null)&&(!this.chapter.isEmpty()))?this.getChapter():null);
            List<Chapter> rhsChapter;
            rhsChapter = (((that.chapter!= null)&&(!that.chapter.isEmpty()))?that.getChapter():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "chapter", lhsChapter), LocatorUtils.property(thatLocator, "chapter", rhsChapter), lhsChapter, rhsChapter)) {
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
        // The seed 1 is combined with the list by the strategy; because an empty list is hashed as
        // null, equal instances in the sense above share a hash code.
        int currentHashCode = 1;
        {
            List<Chapter> theChapter;
            theChapter = (((this.chapter!= null)&&(!this.chapter.isEmpty()))?this.getChapter():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "chapter", theChapter), currentHashCode, theChapter);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public Object clone() {
        // Builds the clone by copying into a new Chapters from createNewInstance, not by
        // Object.clone, so the clone gets a separate list object.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target yields a new instance; any target that is not a Chapters is returned
        // without changes.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Chapters) {
            final Chapters copy = ((Chapters) draftCopy);
            // The strategy is asked for a copy only when there are chapters to copy.
            if ((this.chapter!= null)&&(!this.chapter.isEmpty())) {
                List<Chapter> sourceChapter;
                sourceChapter = (((this.chapter!= null)&&(!this.chapter.isEmpty()))?this.getChapter():null);
                @SuppressWarnings("unchecked")
                List<Chapter> copyChapter = ((List<Chapter> ) strategy.copy(LocatorUtils.property(locator, "chapter", sourceChapter), sourceChapter));
                // Nulls the target's field first so the getter creates a new list for the copy,
                // instead of reusing or clearing a list the target already had.
                copy.chapter = null;
                // A null result from the strategy leaves the copy without a list.
                if (copyChapter!= null) {
                    List<Chapter> uniqueChapterl = copy.getChapter();
                    uniqueChapterl.addAll(copyChapter);
                }
            } else {
                // With no source chapters the target ends with a null list, losing what it held.
                copy.chapter = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        // Chooses the concrete class for clone and for copyTo with a null target.
        return new Chapters();
    }

}
