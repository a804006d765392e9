/*
 * Names the filter kinds a report may request. ReportFilter switches on these to build an
 * excluding-canceled, single-question, start-date or end-date filter.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "filterEnum")
@XmlEnum
public enum FilterEnum {

    @XmlEnumValue("excludeCanceledResults")
    EXCLUDE_CANCELED_RESULTS("excludeCanceledResults"),
    @XmlEnumValue("qnColumnFilter")
    QN_COLUMN_FILTER("qnColumnFilter"),
    @XmlEnumValue("startDateFilter")
    START_DATE_FILTER("startDateFilter"),
    @XmlEnumValue("endDateFilter")
    END_DATE_FILTER("endDateFilter");
    private final String value;

    FilterEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static FilterEnum fromValue(String v) {
        for (FilterEnum c: FilterEnum.values()) {
            // The match on the XML string is exact and case-sensitive, and unknown text throws
            // IllegalArgumentException.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
