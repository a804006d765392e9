package de.dalvorio.mQuest.base.model;

import de.dalvorio.mQuest.base.businesslogic.model.impl.BResults;

import java.io.Serializable;
import java.util.List;

/**
 * Dieses Objekt dient dazu den Inhalt der benötigten Ergebnisdatensätze dem MVN weiterzureichen.
 *
 */
public class ResultsContainer extends BResults implements Serializable {
	/**
	 * For serialization to succeed, every ResultContainer in the list must be serializable too.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Diese Liste enthält alle Ergebnisdatensätze, die sich in dem MVN Objekt befinden.
	 */
	private List<ResultContainer> resultList;

	/**
	 * ResultList
	 * @param resultList ResultList 
	 */
	public void setResultList(List<ResultContainer> resultList) {
		// The list reference is kept as given, so later changes by the caller are visible here.
		this.resultList=resultList;
	}

	/**
	 * ResultList
	 * @return ResultList
	 */
	public List<ResultContainer> getResultList() {
		return resultList;
	}
}
