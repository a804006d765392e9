/*
 * Wraps a String as the unqualified element globalvarvalue, so a bare text value can be marshalled
 * under that fixed name.
 */
package de.dalvorio.mQuest.jaxb.questioning;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class Globalvarvalue extends JAXBElement<String> {

	protected final static QName NAME = new QName("", "globalvarvalue");

	public Globalvarvalue(String value) {
		super(NAME, String.class, null, value);
	}

	public Globalvarvalue() {
		super(NAME, String.class, null, null);
	}

}
