/*
 * Copies a SortedHashtable into a plain Hashtable plus its key order, wrapping each nested
 * SortedHashtable value recursively so the whole tree becomes Hashtables and order vectors.
 */
package de.dalvorio.core.mese.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SortedHashtableWrapper {

	private Vector order;

	private Hashtable map;

	public SortedHashtableWrapper(SortedHashtable questionnaireTree) {
		// The order Vector is the source table's own object, not a copy, so later puts or removes
		// on the source change this order too.
		this.order = questionnaireTree.getOrder();

		map = new Hashtable();

		Enumeration keys = questionnaireTree.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object element = questionnaireTree.get(key);

			if (element instanceof SortedHashtable) {
				map.put(key, new SortedHashtableWrapper(
						(SortedHashtable) element));
			} else {
				map.put(key, element);
			}
		}
	}

	public Vector getOrder() {
		return order;
	}

	public void setOrder(Vector order) {
		this.order = order;
	}

	public Hashtable getMap() {
		return map;
	}

	public void setMap(Hashtable map) {
		this.map = map;
	}
}
