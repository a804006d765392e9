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
 * Java-Klasse für anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment spezifiziert, welcher Content in dieser Klasse enthalten ist.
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
@XmlType(name = "", propOrder = { "i18Ntext" })
@XmlRootElement(name = "hint")
public class Hint implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString {

	private final static long serialVersionUID = 1L;
		
	// The schema requires at least one i18ntext element. The Java field may still be null or empty
	// until it is filled.
	@XmlElement(name = "i18ntext", required = true)
	protected List<I18Ntext> i18Ntext;

	/**
	 * Gets the value of the i18Ntext property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the i18Ntext property.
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
		// The list is created on first access, so this getter never returns null, while the field
		// stays null until something asks for it.
		if (i18Ntext == null) {
			i18Ntext = new ArrayList<I18Ntext>();
		}
		return this.i18Ntext;
	}

	/**
	 * Generates a String representation of the contents of this type.
	 * 
	 */
	@Override
	public String toString() {
		final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
		final StringBuilder buffer = new StringBuilder();
		// A null locator marks this object as the root of the printed tree.
		append(null, buffer, strategy);
		return buffer.toString();
	}

	/**
	 * Appends the state of this object to a StringBuilder, using the given strategy.
	 * 
	 */
	public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
		strategy.appendStart(locator, this, buffer);
		appendFields(locator, buffer, strategy);
		strategy.appendEnd(locator, this, buffer);
		return buffer;
	}

	/**
	 * Appends the fields of this type to the given StringBuilder.
	 * 
	 */
	public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
		{
			List<I18Ntext> theI18Ntext;
			// An empty list is passed as null, so a Hint with no texts prints the same as one
			// whose list was never created. The getter is only called when the field is non-null,
			// so printing never creates a list.
			theI18Ntext = (((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) ? this.getI18Ntext() : null);
			strategy.appendField(locator, this, "i18Ntext", buffer, theI18Ntext);
		}
		return buffer;
	}

	/**
	 * Compares the current object with the passed object. The fields returned by the getter methods are compared for equality.
	 * 
	 */
	public boolean equals(ObjectLocator thisLocation, ObjectLocator thatLocation, Object object, EqualsStrategy strategy) {
		// This also rejects null, because instanceof is false for null.
		if (!(object instanceof Hint)) {
			return false;
		}
		if (this == object) {
			return true;
		}
		final Hint that = ((Hint) object);
		{
			List<I18Ntext> lhsI18Ntext;
			// Empty and null lists are both reduced to null on each side, so a Hint with an empty
			// list equals a Hint whose list was never touched.
			lhsI18Ntext = (((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) ? this.getI18Ntext() : null);
			List<I18Ntext> rhsI18Ntext;
			rhsI18Ntext = (((that.i18Ntext != null) && (!that.i18Ntext.isEmpty())) ? that.getI18Ntext() : null);
			if (!strategy.equals(LocatorUtils.property(thisLocation, "i18Ntext", lhsI18Ntext), LocatorUtils.property(thatLocation, "i18Ntext", rhsI18Ntext), lhsI18Ntext, rhsI18Ntext)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares the current object with the passed object using the default JAXB equals strategy.
	 * 
	 */
	@Override
	public boolean equals(Object object) {
		final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
		return equals(null, null, object, strategy);
	}

	/**
	 * The fields returned by the getter methods are used to calculate a hashcode.
	 * 
	 */
	public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
		// Each field's hash is folded into this running value in declaration order. Reordering the
		// blocks changes every hash code.
		int currentHashCode = 1;
		{
			List<I18Ntext> theI18Ntext;
			// Uses the same empty-to-null rule as equals, so two Hints that compare equal also get
			// the same hash code.
			theI18Ntext = (((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) ? this.getI18Ntext() : null);
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "i18Ntext", theI18Ntext), currentHashCode, theI18Ntext);
		}
		return currentHashCode;
	}

	/**
	 * Calculates a hashcode using the default JAXB hash code strategy.
	 * 
	 */
	@Override
	public int hashCode() {
		final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
		return hashCode(null, strategy);
	}

	/**
	 * Returns a copy of the current instance.
	 * 
	 */
	@Override
	public Object clone() {
		// Copying onto a fresh instance means clone never fails with CloneNotSupportedException
		// and never calls super.clone.
		return copyTo(createNewInstance());
	}

	/**
	 * Copies the current instance to a target object using the default JAXB copy strategy.
	 * 
	 */
	public Object copyTo(Object target) {
		final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
		return copyTo(null, target, strategy);
	}

	/**
	 * Copies the current instance to a target object; a new instance is created if the target is null.
	 * 
	 */
	public Object copyTo(ObjectLocator locator, Object target, CopyStrategy strategy) {
		// A null target gets a fresh Hint. A target of another type is returned unchanged, with
		// nothing copied.
		final Object draftCopy = ((target == null) ? createNewInstance() : target);
		if (draftCopy instanceof Hint) {
			final Hint copy = ((Hint) draftCopy);
			if ((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) {
				List<I18Ntext> sourceI18Ntext;
				sourceI18Ntext = (((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) ? this.getI18Ntext() : null);
				@SuppressWarnings("unchecked")
				List<I18Ntext> copyI18Ntext = ((List<I18Ntext>) strategy.copy(LocatorUtils.property(locator, "i18Ntext", sourceI18Ntext), sourceI18Ntext));
				// The target's existing list is dropped first, so the copy holds only the source's
				// entries and never shares a list with the source or keeps old target entries.
				copy.i18Ntext = null;
				if (copyI18Ntext != null) {
					List<I18Ntext> uniqueI18Ntextl = copy.getI18Ntext();
					uniqueI18Ntextl.addAll(copyI18Ntext);
				}
			} else {
				// An empty or null source list leaves the target null, which equals treats the
				// same as empty.
				copy.i18Ntext = null;
			}
		}
		return draftCopy;
	}

	/**
	 * Creates a new instance of the current object.
	 * 
	 */
	public Object createNewInstance() {
		return new Hint();
	}

}
