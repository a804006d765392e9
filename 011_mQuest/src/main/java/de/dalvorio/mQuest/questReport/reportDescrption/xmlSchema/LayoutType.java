/*
 * Chart layout with a required name and chart type, expected as child elements in that order. The
 * type text is mapped to a ChartEnum constant.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "layoutType", propOrder = {
    "name",
    "type"
})
public class LayoutType {

    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected ChartEnum type;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ChartEnum getType() {
        return type;
    }

    public void setType(ChartEnum value) {
        this.type = value;
    }

}
