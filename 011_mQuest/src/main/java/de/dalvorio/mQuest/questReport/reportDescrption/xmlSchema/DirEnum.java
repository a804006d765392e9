/*
 * Sort directions whose XML text is the constant name itself, so fromValue accepts only ASC or
 * DESC exactly, and valueOf throws IllegalArgumentException for anything else.
 */
package de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "dirEnum")
@XmlEnum
public enum DirEnum {

    ASC,
    DESC;

    public String value() {
        return name();
    }

    public static DirEnum fromValue(String v) {
        return valueOf(v);
    }

}
