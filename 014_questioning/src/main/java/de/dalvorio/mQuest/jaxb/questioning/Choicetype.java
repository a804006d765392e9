/*
 * Lists the allowed values of the choicetype XML simple type as enum constants, each holding the
 * exact lower-case string written in XML. JAXB maps each constant through its @XmlEnumValue, and
 * value and fromValue give the same mapping in code. Some constant names differ from their strings
 * by more than case, for example DND_1_D against dnd_1d, so name() and valueOf cannot replace this
 * mapping.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "choicetype")
@XmlEnum
@SuppressWarnings("all")
public enum Choicetype {

    @XmlEnumValue("radiogroup")
    RADIOGROUP("radiogroup"),
    @XmlEnumValue("list")
    LIST("list"),
    @XmlEnumValue("checkbox")
    CHECKBOX("checkbox"),
    @XmlEnumValue("combobox")
    COMBOBOX("combobox"),
    @XmlEnumValue("horizontallist")
    HORIZONTALLIST("horizontallist"),
    @XmlEnumValue("note")
    NOTE("note"),
    @XmlEnumValue("audio")
    AUDIO("audio"),
    @XmlEnumValue("video")
    VIDEO("video"),
    @XmlEnumValue("picture")
    PICTURE("picture"),
    @XmlEnumValue("multipicture")
    MULTIPICTURE("multipicture"),
    @XmlEnumValue("markingpicture")
    MARKINGPICTURE("markingpicture"),
    @XmlEnumValue("location")
    LOCATION("location"),
    @XmlEnumValue("imap")
    IMAP("imap"),
    @XmlEnumValue("yyyy")
    YYYY("yyyy"),
    @XmlEnumValue("mm_yyyy")
    MM_YYYY("mm_yyyy"),
    @XmlEnumValue("dd_mm_yyyy")
    DD_MM_YYYY("dd_mm_yyyy"),
    @XmlEnumValue("day_duration")
    DAY_DURATION("day_duration"),
    @XmlEnumValue("flightnumber")
    FLIGHTNUMBER("flightnumber"),
    @XmlEnumValue("trafficentrance")
    TRAFFICENTRANCE("trafficentrance"),
    @XmlEnumValue("trafficexit")
    TRAFFICEXIT("trafficexit"),
    @XmlEnumValue("eurocent")
    EUROCENT("eurocent"),
    @XmlEnumValue("number")
    NUMBER("number"),
    @XmlEnumValue("scale")
    SCALE("scale"),
    @XmlEnumValue("text")
    TEXT("text"),
    @XmlEnumValue("rank_model")
    RANK_MODEL("rank_model"),
    @XmlEnumValue("rank_modeltype")
    RANK_MODELTYPE("rank_modeltype"),
    @XmlEnumValue("rank_standard")
    RANK_STANDARD("rank_standard"),
    @XmlEnumValue("date")
    DATE("date"),
    @XmlEnumValue("time")
    TIME("time"),
    @XmlEnumValue("opticalcode")
    OPTICALCODE("opticalcode"),
    @XmlEnumValue("filechooser")
    FILECHOOSER("filechooser"),
    /**
     * The constant name splits off the digit as DND_1_D while the XML string stays dnd_1d; the
     * same holds for DND_2_D.
     */
    @XmlEnumValue("dnd_1d")
    DND_1_D("dnd_1d"),
    @XmlEnumValue("dnd_2d")
    DND_2_D("dnd_2d"),
    @XmlEnumValue("web")
    WEB("web");
    /**
     * The XML form of the constant, set once by the constructor.
     */
    private final String value;

    Choicetype(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive scan of values(): fromValue("dnd_1d") returns DND_1_D, while
     * "DND_1D", "Web", null or any unknown text ends in an IllegalArgumentException carrying the
     * given value.
     */
    public static Choicetype fromValue(String v) {
        for (Choicetype c: Choicetype.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
