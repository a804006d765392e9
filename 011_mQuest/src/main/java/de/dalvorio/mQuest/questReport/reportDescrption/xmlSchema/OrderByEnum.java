/*
 * Chooses whether results are ordered by their name or by their value, keyed by the lowercase XML
 * text.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "orderByEnum")
@XmlEnum
public enum OrderByEnum {

    @XmlEnumValue("name")
    NAME("name"),
    @XmlEnumValue("value")
    VALUE("value");
    private final String value;

    OrderByEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static OrderByEnum fromValue(String v) {
        // The match is case-sensitive, so text such as Name throws IllegalArgumentException.
        for (OrderByEnum c: OrderByEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
