/*
 * Maps each of the three XML strings of the includeanswerstype schema type to an enum constant and
 * back, with fromValue searching the constants in declaration order.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "includeanswerstype")
@XmlEnum
public enum Includeanswerstype {

	@XmlEnumValue("selected")
	SELECTED("selected"), @XmlEnumValue("unselected")
	UNSELECTED("unselected"), @XmlEnumValue("all")
	ALL("all");
	private final String value;

	Includeanswerstype(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static Includeanswerstype fromValue(String v) {
		for (Includeanswerstype c : Includeanswerstype.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Matching is exact and case-sensitive, so "All" or null reaches here and throws.
		throw new IllegalArgumentException(v);
	}

}
