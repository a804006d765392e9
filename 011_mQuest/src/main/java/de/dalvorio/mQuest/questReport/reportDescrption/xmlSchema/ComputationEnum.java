/*
 * Binds the statistics a computation may request (median, mode, mean) to constants holding their
 * XML text.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "computationEnum")
@XmlEnum
public enum ComputationEnum {

    @XmlEnumValue("median")
    MEDIAN("median"),
    @XmlEnumValue("mode")
    MODE("mode"),
    @XmlEnumValue("mean")
    MEAN("mean");
    private final String value;

    ComputationEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ComputationEnum fromValue(String v) {
        for (ComputationEnum c: ComputationEnum.values()) {
            // The comparison is case-sensitive, and text that matches no constant throws
            // IllegalArgumentException.
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
