package de.dalvorio.mQuest.jaxb.questioning;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for operatortype.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="operatortype">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="equal"/>
 *     &lt;enumeration value="notequal"/>
 *     &lt;enumeration value="greater"/>
 *     &lt;enumeration value="greaterorequal"/>
 *     &lt;enumeration value="less"/>
 *     &lt;enumeration value="lessorequal"/>
 *     &lt;enumeration value="codingequal"/>
 *     &lt;enumeration value="codingnotequal"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "operatortype")
@XmlEnum
public enum Operatortype {

    @XmlEnumValue("equal")
    EQUAL("equal"),
    @XmlEnumValue("notequal")
    NOTEQUAL("notequal"),
    @XmlEnumValue("greater")
    GREATER("greater"),
    @XmlEnumValue("greaterorequal")
    GREATEROREQUAL("greaterorequal"),
    @XmlEnumValue("less")
    LESS("less"),
    @XmlEnumValue("lessorequal")
    LESSOREQUAL("lessorequal"),
    @XmlEnumValue("codingequal")
    CODINGEQUAL("codingequal"),
    @XmlEnumValue("codingnotequal")
    CODINGNOTEQUAL("codingnotequal");
    private final String value;

    Operatortype(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static Operatortype fromValue(String v) {
        for (Operatortype c: Operatortype.values()) {
            // Matching is exact and case-sensitive on the XML text, not on the constant name, so
            // "EQUAL" or "Equal" fails. Because the comparison calls equals on the stored value, a
            // null argument matches nothing and reaches the throw instead of failing earlier.
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Any text outside the eight schema values ends here, with the rejected text as the
        // exception message.
        throw new IllegalArgumentException(v);
    }

}
