/*
 * Enumerates the two characterstype XML values, each constant keeping its exact XML string for
 * JAXB binding and for value and fromValue.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "characterstype")
@XmlEnum
@SuppressWarnings("all")
public enum Characterstype {

    @XmlEnumValue("alpha")
    ALPHA("alpha"),
    @XmlEnumValue("alphanum")
    ALPHANUM("alphanum");
    private final String value;

    Characterstype(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match over all constants; "Alpha" or null throws
     * IllegalArgumentException.
     */
    public static Characterstype fromValue(String v) {
        for (Characterstype c: Characterstype.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
