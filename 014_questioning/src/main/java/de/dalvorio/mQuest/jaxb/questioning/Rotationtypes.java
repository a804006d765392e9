package de.dalvorio.mQuest.jaxb.questioning;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für rotationtypes.
 * 
 * <p>Das folgende Schemafragment gibt den erwarteten Content an, der in dieser Klasse enthalten ist.
 * <pre>
 * &lt;simpleType name="rotationtypes"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="manual"/&gt;
 *     &lt;enumeration value="random"/&gt;
 *     &lt;enumeration value="interviewcounter"/&gt;
 *     &lt;enumeration value="plugin"/&gt;
 *     &lt;enumeration value="global"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "rotationtypes")
@XmlEnum
public enum Rotationtypes {

    @XmlEnumValue("manual")
    MANUAL("manual"),
    @XmlEnumValue("random")
    RANDOM("random"),
    @XmlEnumValue("interviewcounter")
    INTERVIEWCOUNTER("interviewcounter"),
    @XmlEnumValue("plugin")
    PLUGIN("plugin"),
    @XmlEnumValue("global")
    GLOBAL("global");
    /**
     * Holds the XML text of each constant. value() returns it and fromValue maps it back.
     */
    private final String value;

    Rotationtypes(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the XML text exactly and case-sensitively. Unknown strings throw
     * IllegalArgumentException, and so does null, since no constant's value equals null.
     */
    public static Rotationtypes fromValue(String v) {
        for (Rotationtypes c: Rotationtypes.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
