/*
 * Maps each kind of survey question to the lowercase string that stands for it in the export XML,
 * and Question's required questiontype attribute holds one of these constants. JAXB binds through
 * the XmlEnumValue annotations, while value() and fromValue() give plain code the same mapping in
 * both directions.
 */
package de.dalvorio.mQuest.jaxb.surveyExport;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "questiontype")
@XmlEnum
public enum Questiontype {

    @XmlEnumValue("singlechoice")
    SINGLECHOICE("singlechoice"),
    @XmlEnumValue("multiplechoice")
    MULTIPLECHOICE("multiplechoice"),
    @XmlEnumValue("message")
    MESSAGE("message"),
    @XmlEnumValue("rank")
    RANK("rank"),
    @XmlEnumValue("text")
    TEXT("text"),
    @XmlEnumValue("number")
    NUMBER("number"),
    @XmlEnumValue("note")
    NOTE("note"),
    @XmlEnumValue("audio")
    AUDIO("audio"),
    @XmlEnumValue("heatmap")
    HEATMAP("heatmap"),
    @XmlEnumValue("imagemap")
    IMAGEMAP("imagemap"),
    @XmlEnumValue("markingpicture")
    MARKINGPICTURE("markingpicture"),
    @XmlEnumValue("video")
    VIDEO("video"),
    @XmlEnumValue("picture")
    PICTURE("picture"),
    @XmlEnumValue("multi_picture")
    MULTI_PICTURE("multi_picture"),
    @XmlEnumValue("location")
    LOCATION("location"),
    @XmlEnumValue("scale")
    SCALE("scale"),
    @XmlEnumValue("date")
    DATE("date"),
    @XmlEnumValue("time")
    TIME("time"),
    @XmlEnumValue("opticalcode")
    OPTICALCODE("opticalcode"),
    @XmlEnumValue("filechooser")
    FILECHOOSER("filechooser"),
    @XmlEnumValue("draganddrop")
    DRAGANDDROP("draganddrop");
    /**
     * Holds the same string as the constant's XmlEnumValue, so when adding a constant both must
     * match, or fromValue and the XML binding will disagree.
     */
    private final String value;

    Questiontype(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant in declaration order and compares case-sensitively, so "multi_picture"
     * returns MULTI_PICTURE but "Multi_Picture" does not match.
     */
    public static Questiontype fromValue(String v) {
        for (Questiontype c: Questiontype.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached for any string no constant carries, including null, since equals(null) is false
        // for every constant.
        throw new IllegalArgumentException(v);
    }

}
