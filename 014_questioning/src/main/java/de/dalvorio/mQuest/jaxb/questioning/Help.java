/*
 * Maps a help XML element made of one or more i18ntext children and an optional helpImage
 * attribute onto a lazily created text list and a plain string field. toString, equals, hashCode
 * and copyTo each handle the list first and the image second, passing both through jaxb2-basics
 * strategies. The list is folded so that null and empty count as the same absent value, while the
 * string is passed as it is. The parameterless forms pick the default JAXB strategies and call the
 * locator-taking forms with null locators.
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
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="i18ntext" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="helpImage" type="{http://www.w3.org/2001/XMLSchema}string" />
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
@XmlRootElement(name = "help")
public class Help implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString
{

    private final static long serialVersionUID = 1L;
    // Serialized as i18ntext elements. The schema wants at least one, but this class enforces no
    // minimum and treats an empty list like an absent one everywhere.
    @XmlElement(name = "i18ntext", required = true)
    protected List<I18Ntext> i18Ntext;
    // Held as the raw attribute text with no parsing or checking; null means the attribute is
    // absent.
    @XmlAttribute(name = "helpImage")
    protected String helpImage;

    /**
     * Gets the value of the i18Ntext property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the i18Ntext property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getI18Ntext().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link I18Ntext }
     * 
     * 
     */
    public List<I18Ntext> getI18Ntext() {
        // Creating the list here means the getter never returns null, and callers edit the
        // returned live list to change the texts.
        if (i18Ntext == null) {
            i18Ntext = new ArrayList<I18Ntext>();
        }
        return this.i18Ntext;
    }

    /**
     * Gets the value of the helpImage property.
     * 
     * possible object is
     * {@link String }
     *     
     */
    public String getHelpImage() {
        return helpImage;
    }

    /**
     * Sets the value of the helpImage property.
     * 
     * allowed object is
     * {@link String }
     *     
     */
    public void setHelpImage(String value) {
        // Accepts any string, including null, which leaves the attribute out when the object is
        // marshalled.
        this.helpImage = value;
    }

    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            List<I18Ntext> theI18Ntext;
            // Null and empty text lists print alike; the field is read directly so printing
            // creates no list.
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            strategy.appendField(locator, this, "i18Ntext", buffer, theI18Ntext);
        }
        {
            String theHelpImage;
            // The image string is passed unchanged, so unlike the list, an empty string and null
            // print differently.
            theHelpImage = this.getHelpImage();
            strategy.appendField(locator, this, "helpImage", buffer, theHelpImage);
        }
        return buffer;
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // Checked first, so null and non-Help objects give false; a subclass instance is compared
        // only on these two fields.
        if (!(object instanceof Help)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Help that = ((Help) object);
        {
            List<I18Ntext> lhsI18Ntext;
            // After normalization an empty list on one side equals a null list on the other, e.g.
            // new Help() against one whose getI18Ntext() was called. The first differing field
            // ends the comparison.
            lhsI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            List<I18Ntext> rhsI18Ntext;
            rhsI18Ntext = (((that.i18Ntext!= null)&&(!that.i18Ntext.isEmpty()))?that.getI18Ntext():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "i18Ntext", lhsI18Ntext), LocatorUtils.property(thatLocator, "i18Ntext", rhsI18Ntext), lhsI18Ntext, rhsI18Ntext)) {
                return false;
            }
        }
        {
            String lhsHelpImage;
            // No normalization here: an empty helpImage and a missing one are unequal.
            lhsHelpImage = this.getHelpImage();
            String rhsHelpImage;
            rhsHelpImage = that.getHelpImage();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "helpImage", lhsHelpImage), LocatorUtils.property(thatLocator, "helpImage", rhsHelpImage), lhsHelpImage, rhsHelpImage)) {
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
        // Starts at 1 and folds in the list, then the image, in the same order and with the same
        // normalization as equals, so equal objects hash equally.
        int currentHashCode = 1;
        {
            List<I18Ntext> theI18Ntext;
            theI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "i18Ntext", theI18Ntext), currentHashCode, theI18Ntext);
        }
        {
            String theHelpImage;
            theHelpImage = this.getHelpImage();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "helpImage", theHelpImage), currentHashCode, theHelpImage);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public Object clone() {
        // The clone is built by copyTo into a new Help rather than by Object.clone.
        return copyTo(createNewInstance());
    }

    public Object copyTo(Object target) {
        final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
        return copyTo(null, target, strategy);
    }

    public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
        // A null target yields a new Help; a target of another type fails the instanceof check and
        // comes back unchanged.
        final Object draftCopy = ((target == null)?createNewInstance():target);
        if (draftCopy instanceof Help) {
            final Help copy = ((Help) draftCopy);
            if ((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty())) {
                List<I18Ntext> sourceI18Ntext;
                sourceI18Ntext = (((this.i18Ntext!= null)&&(!this.i18Ntext.isEmpty()))?this.getI18Ntext():null);
                @SuppressWarnings("unchecked")
                List<I18Ntext> copyI18Ntext = ((List<I18Ntext> ) strategy.copy(LocatorUtils.property(locator, "i18Ntext", sourceI18Ntext), sourceI18Ntext));
                {
                    // Resets the target's list, then refills it through the getter, so the target
                    // gets its own ArrayList of copied texts and any texts it held before are
                    // dropped.
                    copy.i18Ntext = null;
                    if (copyI18Ntext != null) {
                        List<I18Ntext> uniqueI18Ntextl = copy.getI18Ntext();
                        uniqueI18Ntextl.addAll(copyI18Ntext);
                    }
                }
            } else {
                copy.i18Ntext = null;
            }
            // The image goes through the strategy only when it is set; otherwise the target's
            // image is cleared, so a copy never keeps a stale value from the target.
            if (this.helpImage!= null) {
                String sourceHelpImage;
                sourceHelpImage = this.getHelpImage();
                String copyHelpImage = ((String) strategy.copy(LocatorUtils.property(locator, "helpImage", sourceHelpImage), sourceHelpImage));
                copy.setHelpImage(copyHelpImage);
            } else {
                copy.helpImage = null;
            }
        }
        return draftCopy;
    }

    public Object createNewInstance() {
        return new Help();
    }

}
