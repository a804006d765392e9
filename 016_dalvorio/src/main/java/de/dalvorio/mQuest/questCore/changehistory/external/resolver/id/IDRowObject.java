/*
 * Wraps a row label string and orders labels by natural string order, with null objects and null
 * strings sorting before non-null ones.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.id;

public class IDRowObject implements Comparable<IDRowObject> {
	
	private String string;
	
	public IDRowObject(String string) {
		this.string = string;
	}
	
	public String toString() {
		return string;
	}

	public int compareTo(IDRowObject o) {
		if (o == null) {
			return 1;			
		} else if (string == null && o.toString() == null) {
			return 0;
		} else if (string == null) {
			return -1;
		} else if (o.toString() == null) {
			return 1;
		} else {
			return toString().compareTo(o.toString());
		}
	}
	
}
