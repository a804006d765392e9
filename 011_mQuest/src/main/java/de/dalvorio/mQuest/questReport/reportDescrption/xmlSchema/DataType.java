/*
 * Describes the data block of a chart: its series and whether their values are shown in percent.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataType", propOrder = {
    "series"
})
public class DataType {

    @XmlElement(required = true)
    protected List<SeriesType> series;
    // The flag is boxed, so it stays null when the attribute is absent from the XML.
    @XmlAttribute
    protected Boolean inPercent;

    public List<SeriesType> getSeries() {
        // The list is created lazily and returned live, so changes made through it stay in this
        // object.
        if (series == null) {
            series = new ArrayList<SeriesType>();
        }
        return this.series;
    }

    public Boolean getInPercent() {
        return inPercent;
    }

    public void setInPercent(Boolean value) {
        this.inPercent = value;
    }

}
