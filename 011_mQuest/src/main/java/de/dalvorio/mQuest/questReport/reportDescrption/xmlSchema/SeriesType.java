package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for seriesType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="seriesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded">
 *         &lt;element ref="{}questionnaire"/>
 *         &lt;element ref="{}computation"/>
 *         &lt;element ref="{}question"/>
 *       &lt;/sequence>
 *       &lt;element ref="{}singleAnswer" minOccurs="0"/>
 *       &lt;element ref="{}order" minOccurs="0"/>
 *       &lt;element ref="{}color" minOccurs="0"/>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="loopItems" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 *       &lt;attribute name="colors" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "seriesType", propOrder = { "questionnaireOrQuestionOrComputation", "singleAnswer", "order",
		"color" })
public class SeriesType {

	// All three element names share this one list in document order; the runtime class of each
	// entry tells which element it came from. A new element kind needs another @XmlElement entry
	// here, or JAXB cannot map it.
	@XmlElements( { @XmlElement(name = "questionnaire", type = QuestionnaireType.class),
			@XmlElement(name = "computation", type = ComputationType.class),
			@XmlElement(name = "question", type = ReportQuestionType.class) })
	protected List<Object> questionnaireOrQuestionOrComputation;
	// With field access and no annotation this maps to a child element of the same name; it stays
	// null when the element is absent.
	protected String singleAnswer;
	protected OrderType order;
	protected String color;
	// Unlike loopItems and colors, no adapter is applied, so whitespace in the name is kept as
	// written.
	@XmlAttribute
	protected String name;
	// NormalizedStringAdapter turns tabs, carriage returns and line feeds into spaces when
	// reading, so loopItems never carries line breaks.
	@XmlAttribute
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	protected String loopItems;
	// Normalized like loopItems; this attribute is separate from the color child element, and each
	// can be set without the other.
	@XmlAttribute
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	@XmlSchemaType(name = "normalizedString")
	protected String colors;

	/**
	 * Gets the value of the questionnaireOrQuestionOrComputation property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the questionnaireOrQuestionOrComputation
	 * property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getQuestionnaireOrQuestionOrComputation().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link QuestionnaireType } {@link ReportQuestionType } {@link ComputationType }
	 * 
	 * 
	 */
	public List<Object> getQuestionnaireOrQuestionOrComputation() {
		// Created on first access, so this getter never returns null. Items are added through the
		// returned list because there is no setter.
		if (questionnaireOrQuestionOrComputation == null) {
			questionnaireOrQuestionOrComputation = new ArrayList<Object>();
		}
		return this.questionnaireOrQuestionOrComputation;
	}

	/**
	 * Gets the value of the singleAnswer property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSingleAnswer() {
		return singleAnswer;
	}

	/**
	 * Sets the value of the singleAnswer property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSingleAnswer(String value) {
		this.singleAnswer = value;
	}

	/**
	 * Gets the value of the order property.
	 * 
	 * @return possible object is {@link OrderType }
	 * 
	 */
	public OrderType getOrder() {
		return order;
	}

	/**
	 * Sets the value of the order property.
	 * 
	 * @param value
	 *            allowed object is {@link OrderType }
	 * 
	 */
	public void setOrder(OrderType value) {
		this.order = value;
	}

	/**
	 * Gets the value of the color property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getColor() {
		return color;
	}

	/**
	 * Sets the value of the color property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setColor(String value) {
		this.color = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the loopItems property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLoopItems() {
		return loopItems;
	}

	/**
	 * Sets the value of the loopItems property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLoopItems(String value) {
		this.loopItems = value;
	}

	/**
	 * Gets the value of the colors property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getColors() {
		return colors;
	}

	/**
	 * Sets the value of the colors property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setColors(String value) {
		this.colors = value;
	}

}
