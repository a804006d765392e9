/*
 * Binds the XML element globalvar, which has one child element exportCodingList and six
 * attributes, to a serializable bean. With field access, JAXB reads and writes the fields
 * directly, so unmarshalling does not go through the setters. The toString, equals, hashCode and
 * copy methods each pass a JAXB strategy singleton and a null locator to a locator-aware overload.
 * Every overload walks the same seven properties in the same fixed order. Reordering one walk
 * without the others is the usual way to break consistency between them.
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
 * <p>
 * Java-Klasse für anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "exportCodingList" })
@XmlRootElement(name = "globalvar")
public class Globalvar implements Serializable, Cloneable, CopyTo, Equals,
		HashCode, ToString {

	// Pins the serialized form at version 1, so serialized instances stay readable after
	// compatible field changes.
	private final static long serialVersionUID = 1L;
	// Has no annotation, so under field access it maps to a child element named exportCodingList,
	// placed as propOrder lists it; it stays null when that element is absent.
	protected String exportCodingList;
	// Marked required only in the binding metadata; the setter below still accepts null.
	@XmlAttribute(name = "varname", required = true)
	protected String varname;
	// This attribute and the four below are Integer rather than int, so an attribute missing from
	// the XML stays null instead of becoming 0, and equals, hashCode and copyTo keep that
	// difference.
	@XmlAttribute(name = "cardId")
	protected Integer cardId;
	@XmlAttribute(name = "begincolumn")
	protected Integer begincolumn;
	@XmlAttribute(name = "columnnum")
	protected Integer columnnum;
	@XmlAttribute(name = "auxcolumn")
	protected Integer auxcolumn;
	@XmlAttribute(name = "auxnum")
	protected Integer auxnum;

	/**
	 * Ruft den Wert der exportCodingList-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getExportCodingList() {
		return exportCodingList;
	}

	/**
	 * Legt den Wert der exportCodingList-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setExportCodingList(String value) {
		this.exportCodingList = value;
	}

	/**
	 * Ruft den Wert der varname-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVarname() {
		return varname;
	}

	/**
	 * Legt den Wert der varname-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setVarname(String value) {
		this.varname = value;
	}

	/**
	 * Ruft den Wert der cardId-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getCardId() {
		return cardId;
	}

	/**
	 * Legt den Wert der cardId-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setCardId(Integer value) {
		this.cardId = value;
	}

	/**
	 * Ruft den Wert der begincolumn-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getBegincolumn() {
		return begincolumn;
	}

	/**
	 * Legt den Wert der begincolumn-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setBegincolumn(Integer value) {
		this.begincolumn = value;
	}

	/**
	 * Ruft den Wert der columnnum-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getColumnnum() {
		return columnnum;
	}

	/**
	 * Legt den Wert der columnnum-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setColumnnum(Integer value) {
		this.columnnum = value;
	}

	/**
	 * Ruft den Wert der auxcolumn-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getAuxcolumn() {
		return auxcolumn;
	}

	/**
	 * Legt den Wert der auxcolumn-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setAuxcolumn(Integer value) {
		this.auxcolumn = value;
	}

	/**
	 * Ruft den Wert der auxnum-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getAuxnum() {
		return auxnum;
	}

	/**
	 * Legt den Wert der auxnum-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setAuxnum(Integer value) {
		this.auxnum = value;
	}

	// The locator is null because this object is the root of the rendering; the output format
	// comes entirely from the JAXB to-string strategy.
	public String toString() {
		final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
		final StringBuilder buffer = new StringBuilder();
		append(null, buffer, strategy);
		return buffer.toString();
	}

	// Brackets the field list with the strategy's start and end markers and returns the same
	// buffer, so a parent object can nest this rendering inside its own.
	public StringBuilder append(ObjectLocator locator, StringBuilder buffer,
			ToStringStrategy strategy) {
		strategy.appendStart(locator, this, buffer);
		appendFields(locator, buffer, strategy);
		strategy.appendEnd(locator, this, buffer);
		return buffer;
	}

	// Passes every property to the strategy, null ones included, in declaration order; whether
	// nulls appear in the text is up to the strategy.
	public StringBuilder appendFields(ObjectLocator locator,
			StringBuilder buffer, ToStringStrategy strategy) {
		{
			String theExportCodingList;
			theExportCodingList = this.getExportCodingList();
			strategy.appendField(locator, this, "exportCodingList", buffer,
					theExportCodingList);
		}
		{
			String theVarname;
			theVarname = this.getVarname();
			strategy.appendField(locator, this, "varname", buffer, theVarname);
		}
		{
			Integer theCardId;
			theCardId = this.getCardId();
			strategy.appendField(locator, this, "cardId", buffer, theCardId);
		}
		{
			Integer theBegincolumn;
			theBegincolumn = this.getBegincolumn();
			strategy.appendField(locator, this, "begincolumn", buffer,
					theBegincolumn);
		}
		{
			Integer theColumnnum;
			theColumnnum = this.getColumnnum();
			strategy.appendField(locator, this, "columnnum", buffer,
					theColumnnum);
		}
		{
			Integer theAuxcolumn;
			theAuxcolumn = this.getAuxcolumn();
			strategy.appendField(locator, this, "auxcolumn", buffer,
					theAuxcolumn);
		}
		{
			Integer theAuxnum;
			theAuxnum = this.getAuxnum();
			strategy.appendField(locator, this, "auxnum", buffer, theAuxnum);
		}
		return buffer;
	}

	// The instanceof test comes first, so null or a foreign type gives false before the identity
	// shortcut. Properties are then compared in order, and the first mismatch returns false. For
	// example, two instances both with varname "a" but cardId 1 and null stop at the cardId step.
	// An instance of a subclass also passes the instanceof test here.
	public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator,
			Object object, EqualsStrategy strategy) {
		if (!(object instanceof Globalvar)) {
			return false;
		}
		if (this == object) {
			return true;
		}
		final Globalvar that = ((Globalvar) object);
		{
			String lhsExportCodingList;
			lhsExportCodingList = this.getExportCodingList();
			String rhsExportCodingList;
			rhsExportCodingList = that.getExportCodingList();
			// Each side gets its own locator path naming the property, so a strategy that reports
			// differences can say where they occur; the comparison itself uses the two values.
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"exportCodingList", lhsExportCodingList),
					LocatorUtils.property(thatLocator, "exportCodingList",
							rhsExportCodingList), lhsExportCodingList,
					rhsExportCodingList)) {
				return false;
			}
		}
		{
			String lhsVarname;
			lhsVarname = this.getVarname();
			String rhsVarname;
			rhsVarname = that.getVarname();
			if (!strategy.equals(
					LocatorUtils.property(thisLocator, "varname", lhsVarname),
					LocatorUtils.property(thatLocator, "varname", rhsVarname),
					lhsVarname, rhsVarname)) {
				return false;
			}
		}
		{
			Integer lhsCardId;
			lhsCardId = this.getCardId();
			Integer rhsCardId;
			rhsCardId = that.getCardId();
			if (!strategy.equals(
					LocatorUtils.property(thisLocator, "cardId", lhsCardId),
					LocatorUtils.property(thatLocator, "cardId", rhsCardId),
					lhsCardId, rhsCardId)) {
				return false;
			}
		}
		{
			Integer lhsBegincolumn;
			lhsBegincolumn = this.getBegincolumn();
			Integer rhsBegincolumn;
			rhsBegincolumn = that.getBegincolumn();
			if (!strategy
					.equals(LocatorUtils.property(thisLocator, "begincolumn",
							lhsBegincolumn), LocatorUtils.property(
							thatLocator, "begincolumn", rhsBegincolumn),
							lhsBegincolumn, rhsBegincolumn)) {
				return false;
			}
		}
		{
			Integer lhsColumnnum;
			lhsColumnnum = this.getColumnnum();
			Integer rhsColumnnum;
			rhsColumnnum = that.getColumnnum();
			if (!strategy
					.equals(LocatorUtils
							.property(thisLocator, "columnnum", lhsColumnnum),
							LocatorUtils.property(thatLocator, "columnnum",
									rhsColumnnum), lhsColumnnum, rhsColumnnum)) {
				return false;
			}
		}
		{
			Integer lhsAuxcolumn;
			lhsAuxcolumn = this.getAuxcolumn();
			Integer rhsAuxcolumn;
			rhsAuxcolumn = that.getAuxcolumn();
			if (!strategy
					.equals(LocatorUtils
							.property(thisLocator, "auxcolumn", lhsAuxcolumn),
							LocatorUtils.property(thatLocator, "auxcolumn",
									rhsAuxcolumn), lhsAuxcolumn, rhsAuxcolumn)) {
				return false;
			}
		}
		{
			Integer lhsAuxnum;
			lhsAuxnum = this.getAuxnum();
			Integer rhsAuxnum;
			rhsAuxnum = that.getAuxnum();
			if (!strategy.equals(
					LocatorUtils.property(thisLocator, "auxnum", lhsAuxnum),
					LocatorUtils.property(thatLocator, "auxnum", rhsAuxnum),
					lhsAuxnum, rhsAuxnum)) {
				return false;
			}
		}
		return true;
	}

	// Uses the same seven properties as hashCode, which keeps equal objects on equal hash codes as
	// long as both methods change together.
	public boolean equals(Object object) {
		final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
		return equals(null, null, object, strategy);
	}

	// Starts at 1 and feeds the running value through the strategy once per property, so the
	// result depends on property order as well as on the values. Swapping two blocks changes every
	// stored hash even though equality does not change.
	public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
		int currentHashCode = 1;
		{
			String theExportCodingList;
			theExportCodingList = this.getExportCodingList();
			currentHashCode = strategy
					.hashCode(LocatorUtils.property(locator,
							"exportCodingList", theExportCodingList),
							currentHashCode, theExportCodingList);
		}
		{
			String theVarname;
			theVarname = this.getVarname();
			currentHashCode = strategy.hashCode(
					LocatorUtils.property(locator, "varname", theVarname),
					currentHashCode, theVarname);
		}
		{
			Integer theCardId;
			theCardId = this.getCardId();
			currentHashCode = strategy.hashCode(
					LocatorUtils.property(locator, "cardId", theCardId),
					currentHashCode, theCardId);
		}
		{
			Integer theBegincolumn;
			theBegincolumn = this.getBegincolumn();
			currentHashCode = strategy.hashCode(
					LocatorUtils.property(locator, "begincolumn",
							theBegincolumn), currentHashCode, theBegincolumn);
		}
		{
			Integer theColumnnum;
			theColumnnum = this.getColumnnum();
			currentHashCode = strategy.hashCode(
					LocatorUtils.property(locator, "columnnum", theColumnnum),
					currentHashCode, theColumnnum);
		}
		{
			Integer theAuxcolumn;
			theAuxcolumn = this.getAuxcolumn();
			currentHashCode = strategy.hashCode(
					LocatorUtils.property(locator, "auxcolumn", theAuxcolumn),
					currentHashCode, theAuxcolumn);
		}
		{
			Integer theAuxnum;
			theAuxnum = this.getAuxnum();
			currentHashCode = strategy.hashCode(
					LocatorUtils.property(locator, "auxnum", theAuxnum),
					currentHashCode, theAuxnum);
		}
		return currentHashCode;
	}

	public int hashCode() {
		final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
		// The null locator matches the one equals uses, so both methods treat the object as a
		// root.
		return this.hashCode(null, strategy);
	}

	// Does not call Object.clone, so no CloneNotSupportedException can arise. It builds a fresh
	// instance through createNewInstance and fills it with copyTo.
	public Object clone() {
		return copyTo(createNewInstance());
	}

	public Object copyTo(Object target) {
		final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
		return copyTo(null, target, strategy);
	}

	// A null target gets a new instance. A target that is not a Globalvar is returned untouched,
	// with no error. Otherwise each property of the target is overwritten, never merged, so a
	// target field this object leaves null is cleared rather than kept.
	public Object copyTo(ObjectLocator locator, Object target,
			CopyStrategy strategy) {
		final Object draftCopy = ((target == null) ? createNewInstance()
				: target);
		if (draftCopy instanceof Globalvar) {
			final Globalvar copy = ((Globalvar) draftCopy);
			// Non-null values go through the strategy and then the setter. Null values are written
			// to the field directly, which still works if a subclass setter rejects null.
			if (this.exportCodingList != null) {
				String sourceExportCodingList;
				sourceExportCodingList = this.getExportCodingList();
				// For String and Integer values the strategy result is cast back to the declared
				// type; a strategy returning another type would fail here with ClassCastException.
				String copyExportCodingList = ((String) strategy.copy(
						LocatorUtils.property(locator, "exportCodingList",
								sourceExportCodingList), sourceExportCodingList));
				copy.setExportCodingList(copyExportCodingList);
			} else {
				copy.exportCodingList = null;
			}
			if (this.varname != null) {
				String sourceVarname;
				sourceVarname = this.getVarname();
				String copyVarname = ((String) strategy.copy(LocatorUtils
						.property(locator, "varname", sourceVarname),
						sourceVarname));
				copy.setVarname(copyVarname);
			} else {
				copy.varname = null;
			}
			if (this.cardId != null) {
				Integer sourceCardId;
				sourceCardId = this.getCardId();
				Integer copyCardId = ((Integer) strategy.copy(LocatorUtils
						.property(locator, "cardId", sourceCardId),
						sourceCardId));
				copy.setCardId(copyCardId);
			} else {
				copy.cardId = null;
			}
			if (this.begincolumn != null) {
				Integer sourceBegincolumn;
				sourceBegincolumn = this.getBegincolumn();
				Integer copyBegincolumn = ((Integer) strategy.copy(
						LocatorUtils.property(locator, "begincolumn",
								sourceBegincolumn), sourceBegincolumn));
				copy.setBegincolumn(copyBegincolumn);
			} else {
				copy.begincolumn = null;
			}
			if (this.columnnum != null) {
				Integer sourceColumnnum;
				sourceColumnnum = this.getColumnnum();
				Integer copyColumnnum = ((Integer) strategy.copy(LocatorUtils
						.property(locator, "columnnum", sourceColumnnum),
						sourceColumnnum));
				copy.setColumnnum(copyColumnnum);
			} else {
				copy.columnnum = null;
			}
			if (this.auxcolumn != null) {
				Integer sourceAuxcolumn;
				sourceAuxcolumn = this.getAuxcolumn();
				Integer copyAuxcolumn = ((Integer) strategy.copy(LocatorUtils
						.property(locator, "auxcolumn", sourceAuxcolumn),
						sourceAuxcolumn));
				copy.setAuxcolumn(copyAuxcolumn);
			} else {
				copy.auxcolumn = null;
			}
			if (this.auxnum != null) {
				Integer sourceAuxnum;
				sourceAuxnum = this.getAuxnum();
				Integer copyAuxnum = ((Integer) strategy.copy(LocatorUtils
						.property(locator, "auxnum", sourceAuxnum),
						sourceAuxnum));
				copy.setAuxnum(copyAuxnum);
			} else {
				copy.auxnum = null;
			}
		}
		return draftCopy;
	}

	// Used by clone and by copyTo when no target is given; a subclass overriding it keeps its own
	// type through copies.
	public Object createNewInstance() {
		return new Globalvar();
	}

}
