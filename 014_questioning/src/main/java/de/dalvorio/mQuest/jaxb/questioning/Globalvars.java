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
 * Java-Klasse für anonymous complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}globalvarname" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}globalvar" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "globalvarname", "globalvar" })
@XmlRootElement(name = "globalvars")
public class Globalvars implements Serializable, Cloneable, CopyTo, Equals,
		HashCode, ToString {

	private final static long serialVersionUID = 1L;
	// Both lists stay null until their getter is first called. Every method below treats a null
	// list and an empty list as the same value.
	protected List<Globalvarname> globalvarname;
	protected List<Globalvar> globalvar;

	/**
	 * Gets the value of the globalvarname property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the globalvarname property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getGlobalvarname().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Globalvarname }
	 * 
	 * 
	 */
	public List<Globalvarname> getGlobalvarname() {
		// Calling the getter allocates the list. That is why the read-only methods below test the
		// field directly: they avoid changing the object's state.
		if (globalvarname == null) {
			globalvarname = new ArrayList<Globalvarname>();
		}
		return this.globalvarname;
	}

	/**
	 * Gets the value of the globalvar property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the globalvar property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getGlobalvar().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Globalvar }
	 * 
	 * 
	 */
	public List<Globalvar> getGlobalvar() {
		if (globalvar == null) {
			globalvar = new ArrayList<Globalvar>();
		}
		return this.globalvar;
	}

	public String toString() {
		final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
		final StringBuilder buffer = new StringBuilder();
		append(null, buffer, strategy);
		return buffer.toString();
	}

	public StringBuilder append(ObjectLocator locator, StringBuilder buffer,
			ToStringStrategy strategy) {
		strategy.appendStart(locator, this, buffer);
		appendFields(locator, buffer, strategy);
		strategy.appendEnd(locator, this, buffer);
		return buffer;
	}

	public StringBuilder appendFields(ObjectLocator locator,
			StringBuilder buffer, ToStringStrategy strategy) {
		{
			List<Globalvarname> theGlobalvarname;
			// An empty list is printed as null, so an untouched object and one whose list was
			// emptied print alike.
			theGlobalvarname = (((this.globalvarname != null) && (!this.globalvarname
					.isEmpty())) ? this.getGlobalvarname() : null);
			strategy.appendField(locator, this, "globalvarname", buffer,
					theGlobalvarname);
		}
		{
			List<Globalvar> theGlobalvar;
			theGlobalvar = (((this.globalvar != null) && (!this.globalvar
					.isEmpty())) ? this.getGlobalvar() : null);
			strategy.appendField(locator, this, "globalvar", buffer,
					theGlobalvar);
		}
		return buffer;
	}

	public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator,
			Object object, EqualsStrategy strategy) {
		if (!(object instanceof Globalvars)) {
			return false;
		}
		if (this == object) {
			return true;
		}
		final Globalvars that = ((Globalvars) object);
		{
			List<Globalvarname> lhsGlobalvarname;
			// Null and empty are both normalized to null before comparing. For example, a
			// Globalvars whose globalvar list was never touched equals one holding an empty
			// ArrayList.
			lhsGlobalvarname = (((this.globalvarname != null) && (!this.globalvarname
					.isEmpty())) ? this.getGlobalvarname() : null);
			List<Globalvarname> rhsGlobalvarname;
			rhsGlobalvarname = (((that.globalvarname != null) && (!that.globalvarname
					.isEmpty())) ? that.getGlobalvarname() : null);
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"globalvarname", lhsGlobalvarname), LocatorUtils.property(
					thatLocator, "globalvarname", rhsGlobalvarname),
					lhsGlobalvarname, rhsGlobalvarname)) {
				return false;
			}
		}
		{
			List<Globalvar> lhsGlobalvar;
			lhsGlobalvar = (((this.globalvar != null) && (!this.globalvar
					.isEmpty())) ? this.getGlobalvar() : null);
			List<Globalvar> rhsGlobalvar;
			rhsGlobalvar = (((that.globalvar != null) && (!that.globalvar
					.isEmpty())) ? that.getGlobalvar() : null);
			if (!strategy.equals(LocatorUtils.property(thisLocator, "globalvar",
					lhsGlobalvar), LocatorUtils.property(thatLocator,
					"globalvar", rhsGlobalvar), lhsGlobalvar, rhsGlobalvar)) {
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
		int currentHashCode = 1;
		{
			List<Globalvarname> theGlobalvarname;
			// This applies the same normalization as equals, so the two equal objects in that
			// example also get the same hash.
			theGlobalvarname = (((this.globalvarname != null) && (!this.globalvarname
					.isEmpty())) ? this.getGlobalvarname() : null);
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"globalvarname", theGlobalvarname), currentHashCode,
					theGlobalvarname);
		}
		{
			List<Globalvar> theGlobalvar;
			theGlobalvar = (((this.globalvar != null) && (!this.globalvar
					.isEmpty())) ? this.getGlobalvar() : null);
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"globalvar", theGlobalvar), currentHashCode, theGlobalvar);
		}
		return currentHashCode;
	}

	public int hashCode() {
		final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
		return this.hashCode(null, strategy);
	}

	public Object clone() {
		return copyTo(createNewInstance());
	}

	public Object copyTo(Object target) {
		final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
		return copyTo(null, target, strategy);
	}

	public Object copyTo(ObjectLocator locator, Object target,
			CopyStrategy strategy) {
		final Object draftCopy = ((target == null) ? createNewInstance()
				: target);
		if (draftCopy instanceof Globalvars) {
			final Globalvars copy = ((Globalvars) draftCopy);
			// An empty source list leaves the target field null rather than an empty list.
			if ((this.globalvarname != null) && (!this.globalvarname.isEmpty())) {
				List<Globalvarname> sourceGlobalvarname;
				// The condition above already holds here, so this always yields the live source
				// list.
				sourceGlobalvarname = (((this.globalvarname != null) && (!this.globalvarname
						.isEmpty())) ? this.getGlobalvarname() : null);
				@SuppressWarnings("unchecked")
				List<Globalvarname> copyGlobalvarname = ((List<Globalvarname>) strategy
						.copy(LocatorUtils.property(locator, "globalvarname",
								sourceGlobalvarname), sourceGlobalvarname));
				// The field is reset first so that the getter below allocates a fresh list.
				// Without this, copying into an existing target would append to its old entries.
				copy.globalvarname = null;
				// If the strategy returns null, the target list stays null.
				if (copyGlobalvarname != null) {
					List<Globalvarname> uniqueGlobalvarnamel = copy
							.getGlobalvarname();
					uniqueGlobalvarnamel.addAll(copyGlobalvarname);
				}
			} else {
				copy.globalvarname = null;
			}
			if ((this.globalvar != null) && (!this.globalvar.isEmpty())) {
				List<Globalvar> sourceGlobalvar;
				sourceGlobalvar = (((this.globalvar != null) && (!this.globalvar
						.isEmpty())) ? this.getGlobalvar() : null);
				@SuppressWarnings("unchecked")
				List<Globalvar> copyGlobalvar = ((List<Globalvar>) strategy
						.copy(LocatorUtils.property(locator, "globalvar",
								sourceGlobalvar), sourceGlobalvar));
				// This is the same reset as for globalvarname, for the same reason.
				copy.globalvar = null;
				if (copyGlobalvar != null) {
					List<Globalvar> uniqueGlobalvarl = copy.getGlobalvar();
					uniqueGlobalvarl.addAll(copyGlobalvar);
				}
			} else {
				copy.globalvar = null;
			}
		}
		return draftCopy;
	}

	public Object createNewInstance() {
		return new Globalvars();
	}

}
