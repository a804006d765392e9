
package de.dalvorio.mQuest.jaxb.questioning;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;


/**
 * 
 * 
 * <p>Java class for questiontype</p>.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * <pre>
 * &lt;simpleType name="questiontype"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="mcss"/&gt;
 *     &lt;enumeration value="mcms"/&gt;
 *     &lt;enumeration value="uit"/&gt;
 *     &lt;enumeration value="uin"/&gt;
 *     &lt;enumeration value="nui"/&gt;
 *     &lt;enumeration value="rank"/&gt;
 *     &lt;enumeration value="media"/&gt;
 *     &lt;enumeration value="composite"/&gt;
 *     &lt;enumeration value="heatmap"/&gt;
 *     &lt;enumeration value="dragndrop"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "questiontype")
@XmlEnum
public enum Questiontype {

    @XmlEnumValue("mcss")
    MCSS("mcss"),
    @XmlEnumValue("mcms")
    MCMS("mcms"),
    @XmlEnumValue("uit")
    UIT("uit"),
    @XmlEnumValue("uin")
    UIN("uin"),
    @XmlEnumValue("nui")
    NUI("nui"),
    @XmlEnumValue("rank")
    RANK("rank"),
    @XmlEnumValue("media")
    MEDIA("media"),
    @XmlEnumValue("composite")
    COMPOSITE("composite"),
    @XmlEnumValue("heatmap")
    HEATMAP("heatmap"),
    @XmlEnumValue("dragndrop")
    DRAGNDROP("dragndrop");
    private final String value;

    Questiontype(String v) {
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
    public static Questiontype fromValue(String v) {
        for (Questiontype c: Questiontype.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
