/*
 * Binds the chart kinds a layout may name to Java constants, each keeping the exact XML string it
 * was read from.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "chartEnum")
@XmlEnum
public enum ChartEnum {

    @XmlEnumValue("bar")
    BAR("bar"),
    @XmlEnumValue("col")
    COL("col"),
    @XmlEnumValue("line")
    LINE("line"),
    @XmlEnumValue("square")
    SQUARE("square"),
    @XmlEnumValue("pie")
    PIE("pie");
    private final String value;

    ChartEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ChartEnum fromValue(String v) {
        for (ChartEnum c: ChartEnum.values()) {
            // Matching is exact and case-sensitive, so Bar finds nothing and an
            // IllegalArgumentException carrying the unmatched string is thrown.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
