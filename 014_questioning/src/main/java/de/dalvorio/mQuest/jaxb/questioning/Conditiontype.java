
package de.dalvorio.mQuest.jaxb.questioning;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;


/**
 * 
 * 
 * <p>Java class for conditiontype</p>.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * <pre>
 * &lt;simpleType name="conditiontype"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="precondition"/&gt;
 *     &lt;enumeration value="prebranching"/&gt;
 *     &lt;enumeration value="postbranching"/&gt;
 *     &lt;enumeration value="postvalidation"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "conditiontype")
@XmlEnum
public enum Conditiontype {

    @XmlEnumValue("precondition")
    PRECONDITION("precondition"),
    @XmlEnumValue("prebranching")
    PREBRANCHING("prebranching"),
    @XmlEnumValue("postbranching")
    POSTBRANCHING("postbranching"),
    @XmlEnumValue("postvalidation")
    POSTVALIDATION("postvalidation");
    private final String value;

    Conditiontype(String v) {
        value = v;
    }

    /**
     * Gets the value associated to the enum constant.
     * 
     * @return
     *     The value linked to the enum.
     */
    public String value() {
        return value;
    }

    /**
     * Gets the enum associated to the value passed as parameter.
     * 
     * @param v
     *     The value to get the enum from.
     * @return
     *     The enum which corresponds to the value, if it exists.
     * @throws IllegalArgumentException
     *     If no value matches in the enum declaration.
     */
    public static Conditiontype fromValue(String v) {
        for (Conditiontype c: Conditiontype.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
