package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Sort settings; both attributes are optional, so by and dir are null when absent and callers must
 * supply defaults.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "orderType")
public class OrderType {

    @XmlAttribute
    protected OrderByEnum by;
    @XmlAttribute
    protected DirEnum dir;

    /**
     * Gets the value of the by property.
     *
     * @return
     *     possible object is
     *     {@link OrderByEnum }
     *
     */
    public OrderByEnum getBy() {
        return by;
    }

    /**
     * Sets the value of the by property.
     *
     * @param value
     *     allowed object is
     *     {@link OrderByEnum }
     *
     */
    public void setBy(OrderByEnum value) {
        this.by = value;
    }

    /**
     * Gets the value of the dir property.
     *
     * @return
     *     possible object is
     *     {@link DirEnum }
     *
     */
    public DirEnum getDir() {
        return dir;
    }

    /**
     * Sets the value of the dir property.
     *
     * @param value
     *     allowed object is
     *     {@link DirEnum }
     *
     */
    public void setDir(DirEnum value) {
        this.dir = value;
    }

}
