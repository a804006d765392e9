/*
 * Root of a report description: the questionnaire and language it targets, optional filters on the
 * results, and the required sub-reports. JAXB reads it from a report element, with filter elements
 * expected before subreport elements.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "filter",
    "subreport"
})
@XmlRootElement(name = "report")
public class Report {

    // Without an XmlElement annotation the field name serves as the element name, and the element
    // is optional, so a report may have no filters.
    protected List<FilterType> filter;
    @XmlElement(required = true)
    protected List<SubReportType> subreport;
    @XmlAttribute
    protected String questionnaire;
    @XmlAttribute
    protected String lang;

    public List<FilterType> getFilter() {
        // Both list getters create an empty list on the first call and return the stored list
        // itself, so callers fill the lists through it, since there are no setters.
        if (filter == null) {
            filter = new ArrayList<FilterType>();
        }
        return this.filter;
    }

    public List<SubReportType> getSubreport() {
        if (subreport == null) {
            subreport = new ArrayList<SubReportType>();
        }
        return this.subreport;
    }

    public String getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(String value) {
        this.questionnaire = value;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String value) {
        this.lang = value;
    }

}
