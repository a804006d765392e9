package de.dalvorio.mQuest.server.resultReporting;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Adds to the base report a count of how often each distinct input value occurred.
 */
public class UIQuestionReport extends BaseQuestionReport {

	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap that saves the number of occurences of a specific string,
	 * double value, date value.
	 */
	private LinkedHashMap<Object, Integer> uiInputMap = null;

	/**
	 * Sets the Map with values and number of occurences for this variable
	 *
	 * @param uiInputMap
	 */
	public void setUiInputMap(LinkedHashMap<Object, Integer> uiInputMap) {
		// The map is stored as given, not copied, so later changes by the caller show here.
		this.uiInputMap = uiInputMap;
	}

	/**
	 * Gets the ranking map. Returns null if there are no ranking for this variable present.
	 *
	 * @return The LinkedHash with the different values and their occurences when there is a ranking present.
	 */
	public LinkedHashMap<Object, Integer> getUiInputMap() {
		return this.uiInputMap;
	}

	@Override
	public String toString() {
		String base = super.toString();

		base += "\nUI:";

		// With no map, only the "UI:" header is printed. Entries follow the map's insertion order,
		// for example "\n\tfoo -> 3x".
		if (this.uiInputMap != null) {
			Set<Object> keySet = this.uiInputMap.keySet();
			for (Object obj : keySet) {
				Integer rankingCount = this.uiInputMap.get(obj);
				base += "\n\t" + obj + " -> " + rankingCount + "x";
			}
		}
		return base;
	}

}
