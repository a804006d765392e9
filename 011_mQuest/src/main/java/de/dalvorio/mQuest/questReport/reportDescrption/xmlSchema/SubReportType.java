package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for subReportType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="subReportType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}data"/>
 *         &lt;element ref="{}layout"/>
 *         &lt;element ref="{}markedItem" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "subReportType", propOrder = { "data", "layout", "markedItem" })
public class SubReportType {

	// required only affects the schema; unmarshalling without a schema does not check it, so
	// getData can still return null.
	@XmlElement(required = true)
	protected DataType data;
	// Same rule as data: layout is declared mandatory, but an unvalidated document can leave it
	// null.
	@XmlElement(required = true)
	protected LayoutType layout;
	// Optional in the schema; null when the element is missing.
	protected MarkedItemType markedItem;

	/**
	 * Gets the value of the data property.
	 * 
	 * @return possible object is {@link DataType }
	 * 
	 */
	public DataType getData() {
		return data;
	}

	/**
	 * Sets the value of the data property.
	 * 
	 * @param value
	 *            allowed object is {@link DataType }
	 * 
	 */
	public void setData(DataType value) {
		this.data = value;
	}

	/**
	 * Gets the value of the layout property.
	 * 
	 * @return possible object is {@link LayoutType }
	 * 
	 */
	public LayoutType getLayout() {
		return layout;
	}

	/**
	 * Sets the value of the layout property.
	 * 
	 * @param value
	 *            allowed object is {@link LayoutType }
	 * 
	 */
	public void setLayout(LayoutType value) {
		this.layout = value;
	}

	/**
	 * Gets the value of the markedItem property.
	 * 
	 * @return possible object is {@link MarkedItemType }
	 * 
	 */
	public MarkedItemType getMarkedItem() {
		return markedItem;
	}

	/**
	 * Sets the value of the markedItem property.
	 * 
	 * @param value
	 *            allowed object is {@link MarkedItemType }
	 * 
	 */
	public void setMarkedItem(MarkedItemType value) {
		this.markedItem = value;
	}

}
