package de.dalvorio.core.mese.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Hashtable that also records its keys in a Vector, so keys(), elements() and the index methods
 * follow insertion order rather than hash order. Every mutator below updates both the table and
 * the order so they stay in step.
 */
public class SortedHashtable extends Hashtable {
	
	private static final long serialVersionUID = -3631508506320787420L;

	/**
	 * Speichert die Reihenfolge der einzelnen Schll&uuml;ssel dieser
	 * <code>SortedHashtable</code>.
	 */
	private Vector order = null;

	public Vector getOrder() {
		return order;
	}

	/**
	 * Erzeugt eine neue SortedHashtable.
	 */
	public SortedHashtable() {
		order = new Vector();
	}

	public SortedHashtable(int initialCapacity) {
		super(initialCapacity);
		order = new Vector(initialCapacity);
	}

	/**
	 * Putting an existing key again moves it to the end: putting a, b, a gives the order b, a.
	 */
	public Object put(Object key, Object value) {
		if (this.containsKey(key)) {
			order.removeElement(key);
		}
		order.addElement(key);
		return super.put(key, value);
	}

	/**
	 * If prevKey is absent, indexOf gives -1 and the first key is returned. The last key yields
	 * null.
	 */
	public Object getNextKey(Object prevKey) {
		int idx = order.indexOf(prevKey);
		idx++;
		if (order.size() > idx) {
			return order.elementAt(idx);
		}
		return null;
	}

	/**
	 * Both the first key and an absent key yield null, because idx becomes -1 or -2.
	 */
	public Object getPreviousKey(Object nextKey) {
		int idx = order.indexOf(nextKey);
		idx--;
		if (idx < order.size() && idx >= 0) {
			return order.elementAt(idx);
		}
		return null;
	}

	public Enumeration keys() {
		return order.elements();
	}

	public Enumeration elements() {
		Vector orderedElements = new Vector();
		for (int i = 0; i < order.size(); i++) {
			orderedElements.addElement(get(order.elementAt(i)));
		}
		return orderedElements.elements();
	}

	public Object remove(Object key) {
		order.removeElement(key);
		return super.remove(key);
	}

	public void clear() {
		order.removeAllElements();
		super.clear();
	}

	/**
	 * Replaces an element within the hashtable at the given index.
	 * 
	 * @param idx
	 *            Index of the old element.
	 * @param key
	 *            Key of the new element.
	 * @param element
	 *            New element.
	 * 
	 * @return The element previously stored under the new key, or
	 *         <code>null</code>.
	 */
	public Object putElementAt(int idx, Object key, Object element) {
		// The key being replaced is taken out of the table before its slot is overwritten. Without
		// this its value would still be reachable through get() while no longer listed in the
		// order.
		int prev = order.indexOf(key);
		super.remove(order.elementAt(idx));
		order.setElementAt(key, idx);
		if (prev >= 0 && prev != idx) {
			order.removeElementAt(prev);
		}
		return super.put(key, element);
	}

	/**
	 * Inserts an element within the hashtable at the given index.
	 * 
	 * @param idx
	 *            Index wherein to insert.
	 * @param key
	 *            Key of the new element.
	 * @param element
	 *            New element.
	 * 
	 * @return The element previously stored under the new key, or
	 *         <code>null</code>.
	 */
	public Object insertElementAt(int idx, Object key, Object element) {
		// Keys from idx onward shift one place right and the last one is appended. For example,
		// order a,b,c with x inserted at 1 gives a,x,b,c. idx must be below size(), so this cannot
		// append at the end.
		Object discardedElement = order.elementAt(idx);
		int prev = order.indexOf(key);

		order.setElementAt(key, idx);
		for (int i = idx + 1; i < order.size(); i++) {
			Object tmp = order.elementAt(i);
			order.setElementAt(discardedElement, i);
			discardedElement = tmp;
		}
		order.addElement(discardedElement);
		if (prev >= 0) {
			order.removeElementAt(prev < idx ? prev : prev + 1);
		}

		return super.put(key, element);
	}

	public Object getElementAt(int idx) {
		return super.get(order.elementAt(idx));
	}

	public Object getKeyAt(int idx) {
		return order.elementAt(idx);
	}

	public int indexOfKey(Object key) {
		return order.indexOf(key);
	}

	public String toString() {
		return toString("");
	}

	public String toString(String prefix) {
		StringBuffer buf = new StringBuffer();
		// SortedHashtable values are printed under "(+)" and their key, one
		// tab deeper. Other values print only the value after " |-".
		for (int i = 0; i < size(); i++) {
			if (get(order.elementAt(i)) instanceof SortedHashtable) {
				buf.append("\n");
				buf.append(prefix);
				buf.append("(+)");
				buf.append(order.elementAt(i));
				buf.append(((SortedHashtable) get(order.elementAt(i)))
						.toString(prefix + "\t"));
			} else {
				buf.append("\n");
				buf.append(prefix);
				buf.append(" |-");
				buf.append(get(order.elementAt(i)));
			}
		}
		return buf.toString();
	}
}
