package de.dalvorio.analytics.agg.request.filter;

import java.util.List;

/**
 * Transfer-Dto fuer den Indices-Filter.
 *  
 */
public class IndicesFilterContainer {

	/**
	 * Each constructor fills only one of index and indices. The other stays null unless its setter
	 * is called.
	 */
	private String index;
	private List<String> indices;

	private AggFilterBuilder filter;

	/**
	 * Leerer Konstruktor.
	 * 
	 */
	public IndicesFilterContainer() {
	}

	/**
	 * Konstruktor mit Uebergabe des Index-Namens, fuer den der Filter gelten
	 * soll. 
	 * 
	 * @param index der Index-Name, fuer den der Filter gelten soll
	 * @param filter der Filter
	 */
	public IndicesFilterContainer(String index, AggFilterBuilder filter) {
		this.index = index;
		this.filter = filter;
	}

	/**
	 * Konstruktor mit Uebergabe der Liste von Index-Namen, fuer die der Filter gelten
	 * soll. 
	 * 
	 * @param indices die Liste von Index-Namen, fuer die der Filter gelten soll
	 * @param filter der Filter
	 */
	public IndicesFilterContainer(List<String> indices, AggFilterBuilder filter) {
		// The list is stored as passed in, so later changes by the caller show through here.
		this.indices = indices;
		this.filter = filter;
	}

	public String getIndex() {
		return index;
	}

	public List<String> getIndices() {
		return indices;
	}

	public AggFilterBuilder getFilter() {
		return filter;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setIndices(List<String> indices) {
		this.indices = indices;
	}

	public void setFilter(AggFilterBuilder filter) {
		this.filter = filter;
	}
}
