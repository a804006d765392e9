/*
 * One filter element: its kind and a single string value whose meaning depends on that kind.
 * ReportFilter reads the value as a boolean for canceled results, as a date for the date filters,
 * or as input to the single-question filter.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filterType")
public class FilterType {

    @XmlAttribute
    protected FilterEnum type;
    @XmlAttribute
    protected String val;

    public FilterEnum getType() {
        return type;
    }

    public void setType(FilterEnum value) {
        this.type = value;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String value) {
        this.val = value;
    }

}
