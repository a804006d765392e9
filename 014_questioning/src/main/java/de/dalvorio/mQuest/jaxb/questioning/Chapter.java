/*
 * Binds one chapter element of a questioning XML document to a Java object: six child elements and
 * fourteen attributes map directly onto fields, and plain getters and setters expose them. JAXB
 * reads and writes the fields themselves, so the defaults two getters supply (-1 for parent,
 * "none" for chapterpermutation) never reach the XML. toString, equals and hashCode do read
 * through the getters, so they do see those defaults. Those three methods and copyTo walk the same
 * fields in the same order, and each hands the per-field work to a jaxb2_commons strategy object;
 * the no-argument forms plug in the JAXB default strategies. An empty i18Ntext list counts as
 * absent everywhere.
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
 * FIELD access makes JAXB bind the fields below directly and skip the accessors, so logic added to
 * a getter or setter never affects marshalling. propOrder fixes the order of the six child
 * elements in the XML, and any new element field must be added to it. The empty type name makes
 * the schema type anonymous, and the root element annotation lets a chapter be marshalled or
 * unmarshalled on its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "i18Ntext", "loops", "elementproperties",
		"elementpropertyList", "chapterText", "dynChpIterPrefix" })
@XmlRootElement(name = "chapter")
public class Chapter implements Serializable, Cloneable, CopyTo, Equals,
		HashCode, ToString {

	// Fixed at 1 for Java serialization; changing it makes instances serialized with the old value
	// unreadable.
	private static final long serialVersionUID = 1L;

	// The XML element name is lowercase "i18ntext" and differs from the field name, so renaming
	// the field leaves the XML unchanged but editing this name does not. The field stays null
	// until unmarshalling fills it or getI18Ntext creates it.
	@XmlElement(name = "i18ntext", required = true)
	protected List<I18Ntext> i18Ntext;
	// With no annotation and FIELD access, JAXB uses the field name as the element name; the same
	// holds for the next four fields. Each is optional and stays null when its element is absent.
	protected Loops loops;
	protected String elementproperties;
	protected ElementpropertyList elementpropertyList;
	protected ChapterText chapterText;
	protected DynChpIterPrefix dynChpIterPrefix;
	// id is a primitive int, so an unset id reads as 0 and can never be null; equals, hashCode and
	// copyTo all handle it without the null checks the wrapper fields get.
	@XmlAttribute(name = "id", required = true)
	protected int id;
	// Boolean and Integer wrappers let null stand for an absent attribute; their getters pass that
	// null on, and unboxing it in a caller throws a NullPointerException.
	@XmlAttribute(name = "requiredMOutOfN")
	protected Boolean requiredMOutOfN;
	// When this attribute is missing the field stays null, but getParent reports -1 instead.
	@XmlAttribute(name = "parent")
	protected Integer parent;
	@XmlAttribute(name = "nextelement")
	protected Integer nextelement;
	@XmlAttribute(name = "expanded")
	protected Boolean expanded;
	@XmlAttribute(name = "complete")
	protected Boolean complete;
	@XmlAttribute(name = "chapteroverview")
	protected Boolean chapteroverview;
	// When this attribute is missing the field stays null, but getChapterpermutation reports
	// "none" instead.
	@XmlAttribute(name = "chapterpermutation")
	protected String chapterpermutation;
	@XmlAttribute(name = "count")
	protected Integer count;
	@XmlAttribute(name = "cardId")
	protected Integer cardId;
	@XmlAttribute(name = "subcard")
	protected Integer subcard;
	@XmlAttribute(name = "varname")
	protected String varname;
	@XmlAttribute(name = "dynamicChapter")
	protected Boolean dynamicChapter;
	@XmlAttribute(name = "filterExpression")
	protected String filterExpression;

	/**
	 * Gets the value of the i18Ntext property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the i18Ntext property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getI18Ntext().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link I18Ntext
	 * }
	 * 
	 */
	public List<I18Ntext> getI18Ntext() {
		// Creating the list on first access means that after any call the field is non-null, even
		// if nothing was ever added. This is why the other methods test the field for null or
		// empty rather than calling this getter, which would allocate a list as a side effect.
		if (i18Ntext == null) {
			i18Ntext = new ArrayList<I18Ntext>();
		}
		return this.i18Ntext;
	}

	/**
	 * Gets the value of the loops property.
	 * 
	 * @return possible object is {@link Loops }
	 * 
	 */
	public Loops getLoops() {
		return loops;
	}

	/**
	 * Sets the value of the loops property.
	 * 
	 * @param value
	 *            allowed object is {@link Loops }
	 * 
	 */
	public void setLoops(Loops value) {
		this.loops = value;
	}

	/**
	 * Gets the value of the elementproperties property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getElementproperties() {
		return elementproperties;
	}

	/**
	 * Sets the value of the elementproperties property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setElementproperties(String value) {
		this.elementproperties = value;
	}

	/**
	 * Gets the value of the elementpropertyList property.
	 * 
	 * @return possible object is {@link ElementpropertyList }
	 * 
	 */
	public ElementpropertyList getElementpropertyList() {
		return elementpropertyList;
	}

	/**
	 * Sets the value of the elementpropertyList property.
	 * 
	 * @param value
	 *            allowed object is {@link ElementpropertyList }
	 * 
	 */
	public void setElementpropertyList(ElementpropertyList value) {
		this.elementpropertyList = value;
	}

	/**
	 * Gets the value of the chapterText property.
	 * 
	 * @return possible object is {@link ChapterText }
	 * 
	 */
	public ChapterText getChapterText() {
		return chapterText;
	}

	/**
	 * Sets the value of the chapterText property.
	 * 
	 * @param value
	 *            allowed object is {@link ChapterText }
	 * 
	 */
	public void setChapterText(ChapterText value) {
		this.chapterText = value;
	}

	/**
	 * Gets the value of the dynChpIterPrefix property.
	 * 
	 * @return possible object is {@link DynChpIterPrefix }
	 * 
	 */
	public DynChpIterPrefix getDynChpIterPrefix() {
		return dynChpIterPrefix;
	}

	/**
	 * Sets the value of the dynChpIterPrefix property.
	 * 
	 * @param value
	 *            allowed object is {@link DynChpIterPrefix }
	 * 
	 */
	public void setDynChpIterPrefix(DynChpIterPrefix value) {
		this.dynChpIterPrefix = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 */
	public void setId(int value) {
		this.id = value;
	}

	/**
	 * Gets the value of the requiredMOutOfN property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean getRequiredMOutOfN() {
		return requiredMOutOfN;
	}

	/**
	 * Sets the value of the requiredMOutOfN property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setRequiredMOutOfN(Boolean value) {
		this.requiredMOutOfN = value;
	}

	/**
	 * Gets the value of the parent property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getParent() {
		// Turns a missing parent into -1 without writing it back, so the field stays null. Because
		// equals and hashCode use this getter, a chapter with no parent and one given
		// setParent(-1) compare equal and hash alike. copyTo tests the field, so it keeps the
		// first one's null.
		if (parent == null) {
			return -1;
		} else {
			return parent;
		}
	}

	/**
	 * Sets the value of the parent property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setParent(Integer value) {
		// Passing null here makes getParent report -1 again, while the XML output then has no
		// parent attribute.
		this.parent = value;
	}

	/**
	 * Gets the value of the nextelement property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getNextelement() {
		return nextelement;
	}

	/**
	 * Sets the value of the nextelement property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setNextelement(Integer value) {
		this.nextelement = value;
	}

	/**
	 * Gets the value of the expanded property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean getExpanded() {
		return expanded;
	}

	/**
	 * Sets the value of the expanded property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setExpanded(Boolean value) {
		this.expanded = value;
	}

	/**
	 * Gets the value of the complete property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean getComplete() {
		return complete;
	}

	/**
	 * Sets the value of the complete property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setComplete(Boolean value) {
		this.complete = value;
	}

	/**
	 * Gets the value of the chapteroverview property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean getChapteroverview() {
		return chapteroverview;
	}

	/**
	 * Sets the value of the chapteroverview property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setChapteroverview(Boolean value) {
		this.chapteroverview = value;
	}

	/**
	 * Gets the value of the chapterpermutation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getChapterpermutation() {
		// Supplies "none" for an unset permutation without storing it. So equals treats an unset
		// value and an explicit "none" as the same, while marshalling still omits the attribute.
		if (chapterpermutation == null) {
			return "none";
		} else {
			return chapterpermutation;
		}
	}

	/**
	 * Sets the value of the chapterpermutation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setChapterpermutation(String value) {
		// Passing null restores the "none" default seen through the getter.
		this.chapterpermutation = value;
	}

	/**
	 * Gets the value of the count property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getCount() {
		return count;
	}

	/**
	 * Sets the value of the count property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setCount(Integer value) {
		this.count = value;
	}

	/**
	 * Gets the value of the cardId property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getCardId() {
		return cardId;
	}

	/**
	 * Sets the value of the cardId property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setCardId(Integer value) {
		this.cardId = value;
	}

	/**
	 * Gets the value of the subcard property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getSubcard() {
		return subcard;
	}

	/**
	 * Sets the value of the subcard property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setSubcard(Integer value) {
		this.subcard = value;
	}

	/**
	 * Gets the value of the varname property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVarname() {
		return varname;
	}

	/**
	 * Sets the value of the varname property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setVarname(String value) {
		this.varname = value;
	}

	/**
	 * Gets the value of the dynamicChapter property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean getDynamicChapter() {
		return dynamicChapter;
	}

	/**
	 * Sets the value of the dynamicChapter property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setDynamicChapter(Boolean value) {
		this.dynamicChapter = value;
	}

	/**
	 * Gets the value of the filterExpression property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFilterExpression() {
		return filterExpression;
	}

	/**
	 * Sets the value of the filterExpression property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFilterExpression(String value) {
		this.filterExpression = value;
	}

	// Builds the text with a null locator, since this object is the root of the walk; the layout
	// of the text comes from JAXBToStringStrategy.
	public String toString() {
		final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
		final StringBuilder buffer = new StringBuilder();
		append(null, buffer, strategy);
		return buffer.toString();
	}

	// Wraps appendFields in the strategy's start and end markers and returns the same buffer. A
	// parent object's strategy can then call this with its own locator to nest the chapter's text
	// inside its own.
	public StringBuilder append(ObjectLocator locator, StringBuilder buffer,
			ToStringStrategy strategy) {
		strategy.appendStart(locator, this, buffer);
		appendFields(locator, buffer, strategy);
		strategy.appendEnd(locator, this, buffer);
		return buffer;
	}

	// Appends all twenty fields in declaration order, reading most of them through getters. So
	// parent shows -1 and chapterpermutation shows "none" when unset, never null.
	public StringBuilder appendFields(ObjectLocator locator,
			StringBuilder buffer, ToStringStrategy strategy) {
		{
			List<I18Ntext> theI18Ntext;
			// Reports both a null and an empty list as null, so a list created only by a getter
			// call does not change the text. Testing the field first keeps toString from creating
			// the list.
			theI18Ntext = ((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) ? this
					.getI18Ntext()
					: null;
			strategy.appendField(locator, this, "i18Ntext", buffer, theI18Ntext);
		}
		{
			Loops theLoops;
			theLoops = this.getLoops();
			strategy.appendField(locator, this, "loops", buffer, theLoops);
		}
		{
			String theElementproperties;
			theElementproperties = this.getElementproperties();
			strategy.appendField(locator, this, "elementproperties", buffer,
					theElementproperties);
		}
		{
			ElementpropertyList theElementpropertyList;
			theElementpropertyList = this.getElementpropertyList();
			strategy.appendField(locator, this, "elementpropertyList", buffer,
					theElementpropertyList);
		}
		{
			ChapterText theChapterText;
			theChapterText = this.getChapterText();
			strategy.appendField(locator, this, "chapterText", buffer,
					theChapterText);
		}
		{
			DynChpIterPrefix theDynChpIterPrefix;
			theDynChpIterPrefix = this.getDynChpIterPrefix();
			strategy.appendField(locator, this, "dynChpIterPrefix", buffer,
					theDynChpIterPrefix);
		}
		{
			int theId;
			theId = this.getId();
			strategy.appendField(locator, this, "id", buffer, theId);
		}
		{
			Boolean theRequiredMOutOfN;
			theRequiredMOutOfN = this.getRequiredMOutOfN();
			strategy.appendField(locator, this, "requiredMOutOfN", buffer,
					theRequiredMOutOfN);
		}
		{
			Integer theParent;
			// getParent turns null into -1 here, so the printed value never shows that the
			// attribute was absent.
			theParent = this.getParent();
			strategy.appendField(locator, this, "parent", buffer, theParent);
		}
		{
			Integer theNextelement;
			theNextelement = this.getNextelement();
			strategy.appendField(locator, this, "nextelement", buffer,
					theNextelement);
		}
		{
			Boolean theExpanded;
			theExpanded = this.getExpanded();
			strategy.appendField(locator, this, "expanded", buffer, theExpanded);
		}
		{
			Boolean theComplete;
			theComplete = this.getComplete();
			strategy.appendField(locator, this, "complete", buffer, theComplete);
		}
		{
			Boolean theChapteroverview;
			theChapteroverview = this.getChapteroverview();
			strategy.appendField(locator, this, "chapteroverview", buffer,
					theChapteroverview);
		}
		{
			String theChapterpermutation;
			// getChapterpermutation turns null into "none" here, so the printed value never shows
			// that the attribute was absent.
			theChapterpermutation = this.getChapterpermutation();
			strategy.appendField(locator, this, "chapterpermutation", buffer,
					theChapterpermutation);
		}
		{
			Integer theCount;
			theCount = this.getCount();
			strategy.appendField(locator, this, "count", buffer, theCount);
		}
		{
			Integer theCardId;
			theCardId = this.getCardId();
			strategy.appendField(locator, this, "cardId", buffer, theCardId);
		}
		{
			Integer theSubcard;
			theSubcard = this.getSubcard();
			strategy.appendField(locator, this, "subcard", buffer, theSubcard);
		}
		{
			String theVarname;
			theVarname = this.getVarname();
			strategy.appendField(locator, this, "varname", buffer, theVarname);
		}
		{
			Boolean theDynamicChapter;
			theDynamicChapter = this.getDynamicChapter();
			strategy.appendField(locator, this, "dynamicChapter", buffer,
					theDynamicChapter);
		}
		{
			String theFilterExpression;
			theFilterExpression = this.getFilterExpression();
			strategy.appendField(locator, this, "filterExpression", buffer,
					theFilterExpression);
		}
		return buffer;
	}

	// Returns false for null and non-Chapter arguments before the identity shortcut, then compares
	// the twenty fields in order and stops at the first pair the strategy rejects. Each comparison
	// gets locators built for that property, so the strategy can report which path differed.
	public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator,
			Object object, EqualsStrategy strategy) {
		if (!(object instanceof Chapter)) {
			return false;
		}
		if (this == object) {
			return true;
		}
		final Chapter that = ((Chapter) object);
		{
			List<I18Ntext> lhsI18Ntext;
			// Both sides are normalized the same way: a null list and an empty list both become
			// null. For example, one chapter never touched and another whose getI18Ntext() was
			// called and left empty compare equal here.
			lhsI18Ntext = ((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) ? this
					.getI18Ntext()
					: null;
			List<I18Ntext> rhsI18Ntext;
			rhsI18Ntext = ((that.i18Ntext != null) && (!that.i18Ntext.isEmpty())) ? that
					.getI18Ntext()
					: null;
			if (!strategy.equals(LocatorUtils.property(thisLocator, "i18Ntext",
					lhsI18Ntext), LocatorUtils.property(thatLocator,
					"i18Ntext", rhsI18Ntext), lhsI18Ntext, rhsI18Ntext)) {
				return false;
			}
		}
		{
			Loops lhsLoops;
			lhsLoops = this.getLoops();
			Loops rhsLoops;
			rhsLoops = that.getLoops();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "loops",
					lhsLoops),
					LocatorUtils.property(thatLocator, "loops", rhsLoops),
					lhsLoops, rhsLoops)) {
				return false;
			}
		}
		{
			String lhsElementproperties;
			lhsElementproperties = this.getElementproperties();
			String rhsElementproperties;
			rhsElementproperties = that.getElementproperties();
			if (!strategy
					.equals(
							LocatorUtils.property(thisLocator,
									"elementproperties", lhsElementproperties),
							LocatorUtils.property(thatLocator,
									"elementproperties", rhsElementproperties),
							lhsElementproperties, rhsElementproperties)) {
				return false;
			}
		}
		{
			ElementpropertyList lhsElementpropertyList;
			lhsElementpropertyList = this.getElementpropertyList();
			ElementpropertyList rhsElementpropertyList;
			rhsElementpropertyList = that.getElementpropertyList();
			if (!strategy
					.equals(
							LocatorUtils.property(thisLocator,
									"elementpropertyList",
									lhsElementpropertyList),
							LocatorUtils.property(thatLocator,
									"elementpropertyList",
									rhsElementpropertyList),
							lhsElementpropertyList, rhsElementpropertyList)) {
				return false;
			}
		}
		{
			ChapterText lhsChapterText;
			lhsChapterText = this.getChapterText();
			ChapterText rhsChapterText;
			rhsChapterText = that.getChapterText();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"chapterText", lhsChapterText), LocatorUtils.property(
					thatLocator, "chapterText", rhsChapterText),
					lhsChapterText, rhsChapterText)) {
				return false;
			}
		}
		{
			DynChpIterPrefix lhsDynChpIterPrefix;
			lhsDynChpIterPrefix = this.getDynChpIterPrefix();
			DynChpIterPrefix rhsDynChpIterPrefix;
			rhsDynChpIterPrefix = that.getDynChpIterPrefix();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"dynChpIterPrefix", lhsDynChpIterPrefix), LocatorUtils
					.property(thatLocator, "dynChpIterPrefix",
							rhsDynChpIterPrefix), lhsDynChpIterPrefix,
					rhsDynChpIterPrefix)) {
				return false;
			}
		}
		{
			// Primitive ids are boxed for the strategy; two chapters that never had an id set both
			// carry 0 and match.
			int lhsId;
			lhsId = this.getId();
			int rhsId;
			rhsId = that.getId();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "id",
					lhsId), LocatorUtils.property(thatLocator, "id", rhsId),
					lhsId, rhsId)) {
				return false;
			}
		}
		{
			Boolean lhsRequiredMOutOfN;
			lhsRequiredMOutOfN = this.getRequiredMOutOfN();
			Boolean rhsRequiredMOutOfN;
			rhsRequiredMOutOfN = that.getRequiredMOutOfN();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"requiredMOutOfN", lhsRequiredMOutOfN), LocatorUtils
					.property(thatLocator, "requiredMOutOfN",
							rhsRequiredMOutOfN), lhsRequiredMOutOfN,
					rhsRequiredMOutOfN)) {
				return false;
			}
		}
		{
			Integer lhsParent;
			// Compared through the getter, so null on one side and -1 on the other both become -1
			// and match.
			lhsParent = this.getParent();
			Integer rhsParent;
			rhsParent = that.getParent();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "parent",
					lhsParent), LocatorUtils.property(thatLocator, "parent",
					rhsParent), lhsParent, rhsParent)) {
				return false;
			}
		}
		{
			Integer lhsNextelement;
			lhsNextelement = this.getNextelement();
			Integer rhsNextelement;
			rhsNextelement = that.getNextelement();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"nextelement", lhsNextelement), LocatorUtils.property(
					thatLocator, "nextelement", rhsNextelement), lhsNextelement,
					rhsNextelement)) {
				return false;
			}
		}
		{
			Boolean lhsExpanded;
			lhsExpanded = this.getExpanded();
			Boolean rhsExpanded;
			rhsExpanded = that.getExpanded();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "expanded",
					lhsExpanded), LocatorUtils.property(thatLocator, "expanded",
					rhsExpanded), lhsExpanded, rhsExpanded)) {
				return false;
			}
		}
		{
			Boolean lhsComplete;
			lhsComplete = this.getComplete();
			Boolean rhsComplete;
			rhsComplete = that.getComplete();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "complete",
					lhsComplete), LocatorUtils.property(thatLocator, "complete",
					rhsComplete), lhsComplete, rhsComplete)) {
				return false;
			}
		}
		{
			Boolean lhsChapteroverview;
			lhsChapteroverview = this.getChapteroverview();
			Boolean rhsChapteroverview;
			rhsChapteroverview = that.getChapteroverview();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"chapteroverview", lhsChapteroverview), LocatorUtils
					.property(thatLocator, "chapteroverview",
							rhsChapteroverview), lhsChapteroverview,
					rhsChapteroverview)) {
				return false;
			}
		}
		{
			String lhsChapterpermutation;
			// Compared through the getter, so null on one side and "none" on the other both become
			// "none" and match.
			lhsChapterpermutation = this.getChapterpermutation();
			String rhsChapterpermutation;
			rhsChapterpermutation = that.getChapterpermutation();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"chapterpermutation", lhsChapterpermutation),
					LocatorUtils.property(thatLocator, "chapterpermutation",
							rhsChapterpermutation), lhsChapterpermutation,
					rhsChapterpermutation)) {
				return false;
			}
		}
		{
			Integer lhsCount;
			lhsCount = this.getCount();
			Integer rhsCount;
			rhsCount = that.getCount();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "count",
					lhsCount), LocatorUtils.property(thatLocator, "count",
					rhsCount), lhsCount, rhsCount)) {
				return false;
			}
		}
		{
			Integer lhsCardId;
			lhsCardId = this.getCardId();
			Integer rhsCardId;
			rhsCardId = that.getCardId();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "cardId",
					lhsCardId), LocatorUtils.property(thatLocator, "cardId",
					rhsCardId), lhsCardId, rhsCardId)) {
				return false;
			}
		}
		{
			Integer lhsSubcard;
			lhsSubcard = this.getSubcard();
			Integer rhsSubcard;
			rhsSubcard = that.getSubcard();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "subcard",
					lhsSubcard), LocatorUtils.property(thatLocator, "subcard",
					rhsSubcard), lhsSubcard, rhsSubcard)) {
				return false;
			}
		}
		{
			String lhsVarname;
			lhsVarname = this.getVarname();
			String rhsVarname;
			rhsVarname = that.getVarname();
			if (!strategy.equals(LocatorUtils.property(thisLocator, "varname",
					lhsVarname), LocatorUtils.property(thatLocator, "varname",
					rhsVarname), lhsVarname, rhsVarname)) {
				return false;
			}
		}
		{
			Boolean lhsDynamicChapter;
			lhsDynamicChapter = this.getDynamicChapter();
			Boolean rhsDynamicChapter;
			rhsDynamicChapter = that.getDynamicChapter();
			if (!strategy.equals(LocatorUtils.property(thisLocator,
					"dynamicChapter", lhsDynamicChapter), LocatorUtils
					.property(thatLocator, "dynamicChapter",
							rhsDynamicChapter), lhsDynamicChapter,
					rhsDynamicChapter)) {
				return false;
			}
		}
		{
			String lhsFilterExpression;
			lhsFilterExpression = this.getFilterExpression();
			String rhsFilterExpression;
			rhsFilterExpression = that.getFilterExpression();
			if (!strategy
					.equals(
							LocatorUtils.property(thisLocator,
									"filterExpression", lhsFilterExpression),
							LocatorUtils.property(thatLocator,
									"filterExpression", rhsFilterExpression),
							lhsFilterExpression, rhsFilterExpression)) {
				return false;
			}
		}
		// Reached only when all twenty field pairs passed the strategy.
		return true;
	}

	// Uses the JAXB default strategy with null locators, matching the strategy family hashCode()
	// uses so that equal chapters give equal hash codes.
	public boolean equals(Object object) {
		final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
		return equals(null, null, object, strategy);
	}

	// Starts from 1 and passes the running value through strategy.hashCode for each field, which
	// folds that field in. The field order therefore changes the result. The list of fields and
	// their null, empty and default handling must stay in step with equals, or equal chapters
	// could hash differently.
	public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
		int currentHashCode = 1;
		{
			List<I18Ntext> theI18Ntext;
			// Same empty-list-as-null rule as equals, so a chapter with an empty list hashes the
			// same as one with no list.
			theI18Ntext = ((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) ? this
					.getI18Ntext()
					: null;
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"i18Ntext", theI18Ntext), currentHashCode, theI18Ntext);
		}
		{
			Loops theLoops;
			theLoops = this.getLoops();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"loops", theLoops), currentHashCode, theLoops);
		}
		{
			String theElementproperties;
			theElementproperties = this.getElementproperties();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"elementproperties", theElementproperties),
					currentHashCode, theElementproperties);
		}
		{
			ElementpropertyList theElementpropertyList;
			theElementpropertyList = this.getElementpropertyList();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"elementpropertyList", theElementpropertyList),
					currentHashCode, theElementpropertyList);
		}
		{
			ChapterText theChapterText;
			theChapterText = this.getChapterText();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"chapterText", theChapterText), currentHashCode,
					theChapterText);
		}
		{
			DynChpIterPrefix theDynChpIterPrefix;
			theDynChpIterPrefix = this.getDynChpIterPrefix();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"dynChpIterPrefix", theDynChpIterPrefix), currentHashCode,
					theDynChpIterPrefix);
		}
		{
			// id is always folded in; an unset id contributes as 0.
			int theId;
			theId = this.getId();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"id", theId), currentHashCode, theId);
		}
		{
			Boolean theRequiredMOutOfN;
			theRequiredMOutOfN = this.getRequiredMOutOfN();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"requiredMOutOfN", theRequiredMOutOfN), currentHashCode,
					theRequiredMOutOfN);
		}
		{
			Integer theParent;
			// Hashed through getParent, so an unset parent contributes as -1, consistent with
			// equals.
			theParent = this.getParent();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"parent", theParent), currentHashCode, theParent);
		}
		{
			Integer theNextelement;
			theNextelement = this.getNextelement();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"nextelement", theNextelement), currentHashCode,
					theNextelement);
		}
		{
			Boolean theExpanded;
			theExpanded = this.getExpanded();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"expanded", theExpanded), currentHashCode, theExpanded);
		}
		{
			Boolean theComplete;
			theComplete = this.getComplete();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"complete", theComplete), currentHashCode, theComplete);
		}
		{
			Boolean theChapteroverview;
			theChapteroverview = this.getChapteroverview();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"chapteroverview", theChapteroverview), currentHashCode,
					theChapteroverview);
		}
		{
			String theChapterpermutation;
			// Hashed through the getter, so an unset permutation contributes as "none", consistent
			// with equals.
			theChapterpermutation = this.getChapterpermutation();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"chapterpermutation", theChapterpermutation),
					currentHashCode, theChapterpermutation);
		}
		{
			Integer theCount;
			theCount = this.getCount();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"count", theCount), currentHashCode, theCount);
		}
		{
			Integer theCardId;
			theCardId = this.getCardId();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"cardId", theCardId), currentHashCode, theCardId);
		}
		{
			Integer theSubcard;
			theSubcard = this.getSubcard();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"subcard", theSubcard), currentHashCode, theSubcard);
		}
		{
			String theVarname;
			theVarname = this.getVarname();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"varname", theVarname), currentHashCode, theVarname);
		}
		{
			Boolean theDynamicChapter;
			theDynamicChapter = this.getDynamicChapter();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"dynamicChapter", theDynamicChapter), currentHashCode,
					theDynamicChapter);
		}
		{
			String theFilterExpression;
			theFilterExpression = this.getFilterExpression();
			currentHashCode = strategy.hashCode(LocatorUtils.property(locator,
					"filterExpression", theFilterExpression), currentHashCode,
					theFilterExpression);
		}
		return currentHashCode;
	}

	// Uses the JAXB default hash strategy with a null root locator, the counterpart of
	// equals(Object).
	public int hashCode() {
		final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
		return this.hashCode(null, strategy);
	}

	// Does not use Object.clone: it makes a fresh instance through createNewInstance and fills it
	// through copyTo. A subclass that overrides createNewInstance therefore gets its own type
	// back.
	public Object clone() {
		return copyTo(createNewInstance());
	}

	// Uses the JAXB default copy strategy; a null target makes copyTo create a new Chapter.
	public Object copyTo(Object target) {
		final CopyStrategy strategy = JAXBCopyStrategy.INSTANCE;
		return copyTo(null, target, strategy);
	}

	// If the target is null a new Chapter is made. If the target is some other type, nothing is
	// copied and it is returned as given. Otherwise each nullable field is either copied through
	// the strategy or explicitly set to null, so a reused target keeps no stale values. The checks
	// read the fields, not the getters, so a missing parent or permutation stays null in the copy.
	public Object copyTo(ObjectLocator locator, Object target,
			CopyStrategy strategy) {
		final Object draftCopy = ((target == null) ? createNewInstance()
				: target);
		if (draftCopy instanceof Chapter) {
			final Chapter copy = ((Chapter) draftCopy);
			// An empty source list takes the else branch, so the copy ends up with null rather
			// than an empty list; equals treats the two as the same anyway.
			if ((this.i18Ntext != null) && (!this.i18Ntext.isEmpty())) {
				List<I18Ntext> sourceI18Ntext;
				sourceI18Ntext = ((this.i18Ntext != null) && (!this.i18Ntext
						.isEmpty())) ? this.getI18Ntext() : null;
				@SuppressWarnings("unchecked")
				List<I18Ntext> copyI18Ntext = ((List<I18Ntext>) strategy.copy(
						LocatorUtils.property(locator, "i18Ntext",
								sourceI18Ntext), sourceI18Ntext));
				// Clearing the field first makes the next getI18Ntext call allocate a new list.
				// Items already in a reused target are dropped rather than added to, and the copy
				// does not share a list object with the strategy's result.
				copy.i18Ntext = null;
				// If the strategy returns null, the getter is never called and the copy's list
				// stays null.
				if (copyI18Ntext != null) {
					List<I18Ntext> uniqueI18Ntextl = copy.getI18Ntext();
					uniqueI18Ntextl.addAll(copyI18Ntext);
				}
			} else {
				// Explicitly clearing the target here, and in each else branch below, matters only
				// when copying into an existing Chapter. Without it, that target would keep its
				// old values for fields that are unset in this chapter.
				copy.i18Ntext = null;
			}
			if (this.loops != null) {
				Loops sourceLoops;
				sourceLoops = this.getLoops();
				Loops copyLoops = ((Loops) strategy.copy(LocatorUtils
						.property(locator, "loops", sourceLoops), sourceLoops));
				copy.setLoops(copyLoops);
			} else {
				copy.loops = null;
			}
			if (this.elementproperties != null) {
				String sourceElementproperties;
				sourceElementproperties = this.getElementproperties();
				String copyElementproperties = ((String) strategy.copy(
						LocatorUtils.property(locator, "elementproperties",
								sourceElementproperties),
						sourceElementproperties));
				copy.setElementproperties(copyElementproperties);
			} else {
				copy.elementproperties = null;
			}
			if (this.elementpropertyList != null) {
				ElementpropertyList sourceElementpropertyList;
				sourceElementpropertyList = this.getElementpropertyList();
				ElementpropertyList copyElementpropertyList = ((ElementpropertyList) strategy
						.copy(LocatorUtils.property(locator,
								"elementpropertyList",
								sourceElementpropertyList),
								sourceElementpropertyList));
				copy.setElementpropertyList(copyElementpropertyList);
			} else {
				copy.elementpropertyList = null;
			}
			if (this.chapterText != null) {
				ChapterText sourceChapterText;
				sourceChapterText = this.getChapterText();
				ChapterText copyChapterText = ((ChapterText) strategy.copy(
						LocatorUtils.property(locator, "chapterText",
								sourceChapterText), sourceChapterText));
				copy.setChapterText(copyChapterText);
			} else {
				copy.chapterText = null;
			}
			if (this.dynChpIterPrefix != null) {
				DynChpIterPrefix sourceDynChpIterPrefix;
				sourceDynChpIterPrefix = this.getDynChpIterPrefix();
				DynChpIterPrefix copyDynChpIterPrefix = ((DynChpIterPrefix) strategy
						.copy(LocatorUtils.property(locator,
								"dynChpIterPrefix", sourceDynChpIterPrefix),
								sourceDynChpIterPrefix));
				copy.setDynChpIterPrefix(copyDynChpIterPrefix);
			} else {
				copy.dynChpIterPrefix = null;
			}
			{
				// id has no null case, so it is always copied: the primitive is boxed into the
				// strategy and the cast unboxes the result. Copying into a reused target always
				// overwrites its id.
				int sourceId;
				sourceId = this.getId();
				int copyId = ((int) strategy.copy(LocatorUtils.property(
						locator, "id", sourceId), sourceId));
				copy.setId(copyId);
			}
			if (this.requiredMOutOfN != null) {
				Boolean sourceRequiredMOutOfN;
				sourceRequiredMOutOfN = this.getRequiredMOutOfN();
				Boolean copyRequiredMOutOfN = ((Boolean) strategy.copy(
						LocatorUtils.property(locator, "requiredMOutOfN",
								sourceRequiredMOutOfN), sourceRequiredMOutOfN));
				copy.setRequiredMOutOfN(copyRequiredMOutOfN);
			} else {
				copy.requiredMOutOfN = null;
			}
			// Testing the field rather than getParent keeps an unset parent as null in the copy
			// instead of storing -1. The copy's getter still reports -1, and its XML still omits
			// the attribute.
			if (this.parent != null) {
				Integer sourceParent;
				sourceParent = this.getParent();
				Integer copyParent = ((Integer) strategy.copy(LocatorUtils
						.property(locator, "parent", sourceParent),
						sourceParent));
				copy.setParent(copyParent);
			} else {
				copy.parent = null;
			}
			if (this.nextelement != null) {
				Integer sourceNextelement;
				sourceNextelement = this.getNextelement();
				Integer copyNextelement = ((Integer) strategy.copy(
						LocatorUtils.property(locator, "nextelement",
								sourceNextelement), sourceNextelement));
				copy.setNextelement(copyNextelement);
			} else {
				copy.nextelement = null;
			}
			// Boolean flags follow the same pattern as the other wrappers: copied through the
			// strategy when set, otherwise cleared on the target.
			if (this.expanded != null) {
				Boolean sourceExpanded;
				sourceExpanded = this.getExpanded();
				Boolean copyExpanded = ((Boolean) strategy.copy(
						LocatorUtils.property(locator, "expanded",
								sourceExpanded), sourceExpanded));
				copy.setExpanded(copyExpanded);
			} else {
				copy.expanded = null;
			}
			if (this.complete != null) {
				Boolean sourceComplete;
				sourceComplete = this.getComplete();
				Boolean copyComplete = ((Boolean) strategy.copy(LocatorUtils
						.property(locator, "complete", sourceComplete),
						sourceComplete));
				copy.setComplete(copyComplete);
			} else {
				copy.complete = null;
			}
			if (this.chapteroverview != null) {
				Boolean sourceChapteroverview;
				sourceChapteroverview = this.getChapteroverview();
				Boolean copyChapteroverview = ((Boolean) strategy.copy(
						LocatorUtils.property(locator, "chapteroverview",
								sourceChapteroverview), sourceChapteroverview));
				copy.setChapteroverview(copyChapteroverview);
			} else {
				copy.chapteroverview = null;
			}
			// Testing the field keeps an unset permutation as null in the copy instead of writing
			// "none". The attribute then stays absent when the copy is marshalled.
			if (this.chapterpermutation != null) {
				String sourceChapterpermutation;
				sourceChapterpermutation = this.getChapterpermutation();
				String copyChapterpermutation = ((String) strategy.copy(
						LocatorUtils.property(locator, "chapterpermutation",
								sourceChapterpermutation),
						sourceChapterpermutation));
				copy.setChapterpermutation(copyChapterpermutation);
			} else {
				copy.chapterpermutation = null;
			}
			// Integer attributes follow the same pattern: copied through the strategy when set,
			// otherwise cleared on the target.
			if (this.count != null) {
				Integer sourceCount;
				sourceCount = this.getCount();
				Integer copyCount = ((Integer) strategy.copy(LocatorUtils
						.property(locator, "count", sourceCount), sourceCount));
				copy.setCount(copyCount);
			} else {
				copy.count = null;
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
			if (this.subcard != null) {
				Integer sourceSubcard;
				sourceSubcard = this.getSubcard();
				Integer copySubcard = ((Integer) strategy.copy(LocatorUtils
						.property(locator, "subcard", sourceSubcard),
						sourceSubcard));
				copy.setSubcard(copySubcard);
			} else {
				copy.subcard = null;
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
			if (this.dynamicChapter != null) {
				Boolean sourceDynamicChapter;
				sourceDynamicChapter = this.getDynamicChapter();
				Boolean copyDynamicChapter = ((Boolean) strategy.copy(
						LocatorUtils.property(locator, "dynamicChapter",
								sourceDynamicChapter), sourceDynamicChapter));
				copy.setDynamicChapter(copyDynamicChapter);
			} else {
				copy.dynamicChapter = null;
			}
			// The last field copied; its else branch clears a reused target's expression the same
			// way the others do.
			if (this.filterExpression != null) {
				String sourceFilterExpression;
				sourceFilterExpression = this.getFilterExpression();
				String copyFilterExpression = ((String) strategy.copy(
						LocatorUtils.property(locator, "filterExpression",
								sourceFilterExpression), sourceFilterExpression));
				copy.setFilterExpression(copyFilterExpression);
			} else {
				copy.filterExpression = null;
			}
		}
		// Returns the given target after filling it, a newly created Chapter if none was given, or
		// an unrelated target untouched.
		return draftCopy;
	}

	// Used by clone and by copyTo when no target is passed; a subclass overrides it so copies keep
	// the subclass type.
	public Object createNewInstance() {
		return new Chapter();
	}

}
