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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "i18Ntext" })
@XmlRootElement(name = "loop")
public class Loop implements Serializable, Cloneable, CopyTo, Equals, HashCode, ToString {

	private final static long serialVersionUID = 1L;
	
	// The schema requires at least one i18ntext element. The Java field may still be null or empty
	// until it is filled.
	@XmlElement(name = "i18ntext", required = true)
	protected List<I18Ntext> i18Ntext;
	// Because the field is a primitive, a Loop built in code without setId has id 0. That 0 takes
	// part in equals, hashCode and copying like any other value.
	@XmlAttribute(name = "id", required = true)
	protected int id;
	@XmlAttribute(name = "varnamesuffix", required = true)
	protected String varnamesuffix;
	// The optional attributes use wrapper types so that null can mean "attribute absent", which is
	// kept separate from false or 0.
	@XmlAttribute(name = "requiredMOutOfN")
	protected Boolean requiredMOutOfN;
	@XmlAttribute(name = "complete")
	protected Boolean complete;
	@XmlAttribute(name = "chapteroverview")
	protected Boolean chapteroverview;
	@XmlAttribute(name = "chapterpermutation")
	protected String chapterpermutation;
	@XmlAttribute(name = "count")
	protected Integer count;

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
	 * Ruft den Wert der id-Eigenschaft ab.
	 * 
	 */
	public int getId() {
		return id;
	}

	/**
	 * Legt den Wert der id-Eigenschaft fest.
	 * 
	 */
	public void setId(int value) {
		this.id = value;
	}

	/**
	 * Ruft den Wert der varnamesuffix-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVarnamesuffix() {
		return varnamesuffix;
	}

	/**
	 * Legt den Wert der varnamesuffix-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setVarnamesuffix(String value) {
		this.varnamesuffix = value;
	}

	/**
	 * Ruft den Wert der requiredMOutOfN-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean getRequiredMOutOfN() {
		return requiredMOutOfN;
	}

	/**
	 * Legt den Wert der requiredMOutOfN-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setRequiredMOutOfN(Boolean value) {
		this.requiredMOutOfN = value;
	}

	/**
	 * Ruft den Wert der complete-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean getComplete() {
		return complete;
	}

	/**
	 * Legt den Wert der complete-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setComplete(Boolean value) {
		this.complete = value;
	}

	/**
	 * Ruft den Wert der chapteroverview-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean getChapteroverview() {
		return chapteroverview;
	}

	/**
	 * Legt den Wert der chapteroverview-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setChapteroverview(Boolean value) {
		this.chapteroverview = value;
	}

	/**
	 * Ruft den Wert der chapterpermutation-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getChapterpermutation() {
		// An absent attribute reads as "none". Because equals, hashCode and toString use this
		// getter, a null field and an explicit "none" compare equal, print the same and hash the
		// same.
		if (chapterpermutation == null) {
			return "none";
		} else {
			return chapterpermutation;
		}
	}

	/**
	 * Legt den Wert der chapterpermutation-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setChapterpermutation(String value) {
		this.chapterpermutation = value;
	}

	/**
	 * Ruft den Wert der count-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getCount() {
		return count;
	}

	/**
	 * Legt den Wert der count-Eigenschaft fest.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setCount(Integer value) {
		this.count = value;
	}

	/**
	 * Generates a String representation of the contents of this type.
	 * 
	 */
	@Override
	public String toString() {
		final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
		final StringBuilder buffer = new StringBuilder();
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
			// An empty list is passed as null, so a Loop with no texts prints the same as one
			// whose list was never created, and printing never creates the list.
			theI18Ntext = (((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) ? this.getI18Ntext() : null);
			strategy.appendField(locator, this, "i18Ntext", buffer, theI18Ntext);
		}
		{
			int theId;
			theId = this.getId();
			strategy.appendField(locator, this, "id", buffer, theId);
		}
		{
			String theVarnamesuffix;
			theVarnamesuffix = this.getVarnamesuffix();
			strategy.appendField(locator, this, "varnamesuffix", buffer, theVarnamesuffix);
		}
		{
			Boolean theRequiredMOutOfN;
			theRequiredMOutOfN = this.getRequiredMOutOfN();
			strategy.appendField(locator, this, "requiredMOutOfN", buffer, theRequiredMOutOfN);
		}
		{
			Boolean theComplete;
			theComplete = this.getComplete();
			strategy.appendField(locator, this, "complete", buffer, theComplete);
		}
		{
			Boolean theChapteroverview;
			theChapteroverview = this.getChapteroverview();
			strategy.appendField(locator, this, "chapteroverview", buffer, theChapteroverview);
		}
		{
			String theChapterpermutation;
			theChapterpermutation = this.getChapterpermutation();
			strategy.appendField(locator, this, "chapterpermutation", buffer, theChapterpermutation);
		}
		{
			Integer theCount;
			theCount = this.getCount();
			strategy.appendField(locator, this, "count", buffer, theCount);
		}
		return buffer;
	}

	/**
	 * Compares the current object with the passed object. The fields returned by the getter methods are compared for equality.
	 * 
	 */
	public boolean equals(ObjectLocator thisLocation, ObjectLocator thatLocation, Object object, EqualsStrategy strategy) {
		// This also rejects null, because instanceof is false for null.
		if (!(object instanceof Loop)) {
			return false;
		}
		if (this == object) {
			return true;
		}
		final Loop that = ((Loop) object);
		{
			List<I18Ntext> lhsI18Ntext;
			// Empty and null lists are both reduced to null on each side, so a Loop with an empty
			// list equals one whose list was never touched.
			lhsI18Ntext = (((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) ? this.getI18Ntext() : null);
			List<I18Ntext> rhsI18Ntext;
			rhsI18Ntext = (((that.i18Ntext != null) && (!that.i18Ntext.isEmpty())) ? that.getI18Ntext() : null);
			if (!strategy.equals(LocatorUtils.property(thisLocation, "i18Ntext", lhsI18Ntext), LocatorUtils.property(thatLocation, "i18Ntext", rhsI18Ntext), lhsI18Ntext, rhsI18Ntext)) {
				return false;
			}
		}
		{
			int lhsId;
			lhsId = this.getId();
			int rhsId;
			rhsId = that.getId();
			// Fields are compared in declaration order, and the first difference ends the
			// comparison.
			if (!strategy.equals(LocatorUtils.property(thisLocation, "id", lhsId), LocatorUtils.property(thatLocation, "id", rhsId), lhsId, rhsId)) {
				return false;
			}
		}
		{
			String lhsVarnamesuffix;
			lhsVarnamesuffix = this.getVarnamesuffix();
			String rhsVarnamesuffix;
			rhsVarnamesuffix = that.getVarnamesuffix();
			if (!strategy.equals(LocatorUtils.property(thisLocation, "varnamesuffix", lhsVarnamesuffix), LocatorUtils.property(thatLocation, "varnamesuffix", rhsVarnamesuffix), lhsVarnamesuffix, rhsVarnamesuffix)) {
				return false;
			}
		}
		{
			Boolean lhsRequiredMOutOfN;
			lhsRequiredMOutOfN = this.getRequiredMOutOfN();
			Boolean rhsRequiredMOutOfN;
			rhsRequiredMOutOfN = that.getRequiredMOutOfN();
			if (!strategy.equals(LocatorUtils.property(thisLocation, "requiredMOutOfN", lhsRequiredMOutOfN), LocatorUtils.property(thatLocation, "requiredMOutOfN", rhsRequiredMOutOfN), lhsRequiredMOutOfN, rhsRequiredMOutOfN)) {
				return false;
			}
		}
		{
			Boolean lhsComplete;
			lhsComplete = this.getComplete();
			Boolean rhsComplete;
			rhsComplete = that.getComplete();
			if (!strategy.equals(LocatorUtils.property(thisLocation, "complete", lhsComplete), LocatorUtils.property(thatLocation, "complete", rhsComplete), lhsComplete, rhsComplete)) {
				return false;
			}
		}
		{
			Boolean lhsChapteroverview;
			lhsChapteroverview = this.getChapteroverview();
			Boolean rhsChapteroverview;
			rhsChapteroverview = that.getChapteroverview();
			if (!strategy.equals(LocatorUtils.property(thisLocation, "chapteroverview", lhsChapteroverview), LocatorUtils.property(thatLocation, "chapteroverview", rhsChapteroverview), lhsChapteroverview, rhsChapteroverview)) {
				return false;
			}
		}
		{
			String lhsChapterpermutation;
			lhsChapterpermutation = this.getChapterpermutation();
			String rhsChapterpermutation;
			rhsChapterpermutation = that.getChapterpermutation();
			if (!strategy.equals(LocatorUtils.property(thisLocation, "chapterpermutation", lhsChapterpermutation), LocatorUtils.property(thatLocation, "chapterpermutation", rhsChapterpermutation), lhsChapterpermutation, rhsChapterpermutation)) {
				return false;
			}
		}
		{
			Integer lhsCount;
			lhsCount = this.getCount();
			Integer rhsCount;
			rhsCount = that.getCount();
			if (!strategy.equals(LocatorUtils.property(thisLocation, "count", lhsCount), LocatorUtils.property(thatLocation, "count", rhsCount), lhsCount, rhsCount)) {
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
		// blocks or adding a field changes every hash code.
		int currentHashCode = 1;
		{
			List<I18Ntext> theI18Ntext;
			// Uses the same empty-to-null rule as equals, so two Loops that compare equal also get
			// the same hash code.
			theI18Ntext = (((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) ? this.getI18Ntext() : null);
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "i18Ntext", theI18Ntext), currentHashCode, theI18Ntext);
		}
		{
			int theId;
			theId = this.getId();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "id", theId), currentHashCode, theId);
		}
		{
			String theVarnamesuffix;
			theVarnamesuffix = this.getVarnamesuffix();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "varnamesuffix", theVarnamesuffix), currentHashCode, theVarnamesuffix);
		}
		{
			Boolean theRequiredMOutOfN;
			theRequiredMOutOfN = this.getRequiredMOutOfN();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "requiredMOutOfN", theRequiredMOutOfN), currentHashCode, theRequiredMOutOfN);
		}
		{
			Boolean theComplete;
			theComplete = this.getComplete();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "complete", theComplete), currentHashCode, theComplete);
		}
		{
			Boolean theChapteroverview;
			theChapteroverview = this.getChapteroverview();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "chapteroverview", theChapteroverview), currentHashCode, theChapteroverview);
		}
		{
			String theChapterpermutation;
			theChapterpermutation = this.getChapterpermutation();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "chapterpermutation", theChapterpermutation), currentHashCode, theChapterpermutation);
		}
		{
			Integer theCount;
			theCount = this.getCount();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "count", theCount), currentHashCode, theCount);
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
		// A null target gets a fresh Loop. A target of another type is returned unchanged, with
		// nothing copied.
		final Object draftCopy = ((target == null) ? createNewInstance() : target);
		if (draftCopy instanceof Loop) {
			final Loop copy = ((Loop) draftCopy);
			if ((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) {
				List<I18Ntext> sourceI18Ntext;
				sourceI18Ntext = (((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) ? this.getI18Ntext() : null);
				@SuppressWarnings("unchecked")
				List<I18Ntext> copyI18Ntext = ((List<I18Ntext>) strategy.copy(LocatorUtils.property(locator, "i18Ntext", sourceI18Ntext), sourceI18Ntext));
				// The target's existing list is dropped first, so the copy holds only the source's
				// entries and never shares a list with the source.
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
			{
				int sourceId;
				sourceId = this.getId();
				// The strategy returns an Object, so the boxed result is unboxed back to int here.
				// The id is always copied because a primitive cannot be null.
				int copyId = ((int) strategy.copy(LocatorUtils.property(locator, "id", sourceId), sourceId));
				copy.setId(copyId);
			}
			if (this.varnamesuffix != null) {
				String sourceVarnamesuffix;
				sourceVarnamesuffix = this.getVarnamesuffix();
				String copyVarnamesuffix = ((String) strategy.copy(LocatorUtils.property(locator, "varnamesuffix", sourceVarnamesuffix), sourceVarnamesuffix));
				copy.setVarnamesuffix(copyVarnamesuffix);
			} else {
				// A null source value is written as null onto the target, so copying onto an
				// existing Loop clears that field instead of keeping its old value.
				copy.varnamesuffix = null;
			}
			if (this.requiredMOutOfN != null) {
				Boolean sourceRequiredMOutOfN;
				sourceRequiredMOutOfN = this.getRequiredMOutOfN();
				Boolean copyRequiredMOutOfN = ((Boolean) strategy.copy(LocatorUtils.property(locator, "requiredMOutOfN", sourceRequiredMOutOfN), sourceRequiredMOutOfN));
				copy.setRequiredMOutOfN(copyRequiredMOutOfN);
			} else {
				copy.requiredMOutOfN = null;
			}
			if (this.complete != null) {
				Boolean sourceComplete;
				sourceComplete = this.getComplete();
				Boolean copyComplete = ((Boolean) strategy.copy(LocatorUtils.property(locator, "complete", sourceComplete), sourceComplete));
				copy.setComplete(copyComplete);
			} else {
				copy.complete = null;
			}
			if (this.chapteroverview != null) {
				Boolean sourceChapteroverview;
				sourceChapteroverview = this.getChapteroverview();
				Boolean copyChapteroverview = ((Boolean) strategy.copy(LocatorUtils.property(locator, "chapteroverview", sourceChapteroverview), sourceChapteroverview));
				copy.setChapteroverview(copyChapteroverview);
			} else {
				copy.chapteroverview = null;
			}
			// This checks the raw field rather than the getter, so an unset value stays null in
			// the copy instead of becoming a stored "none".
			if (this.chapterpermutation != null) {
				String sourceChapterpermutation;
				sourceChapterpermutation = this.getChapterpermutation();
				String copyChapterpermutation = ((String) strategy.copy(LocatorUtils.property(locator, "chapterpermutation", sourceChapterpermutation), sourceChapterpermutation));
				copy.setChapterpermutation(copyChapterpermutation);
			} else {
				copy.chapterpermutation = null;
			}
			if (this.count != null) {
				Integer sourceCount;
				sourceCount = this.getCount();
				Integer copyCount = ((Integer) strategy.copy(LocatorUtils.property(locator, "count", sourceCount), sourceCount));
				copy.setCount(copyCount);
			} else {
				copy.count = null;
			}
		}
		return draftCopy;
	}

	/**
	 * Creates a new instance of the current object.
	 * 
	 */
	public Object createNewInstance() {
		return new Loop();
	}

}
