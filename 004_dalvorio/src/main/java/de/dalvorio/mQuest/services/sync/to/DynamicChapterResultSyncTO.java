package de.dalvorio.mQuest.services.sync.to;

import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;

import java.util.HashMap;
import java.util.List;

/*
 * Wrapper zum Transfer der dynamischen Kapitel Ergebnisse.
 * Für den Transfer werden die Iterationen als Liste gehalten; beim Auslesen
 * schreibt der Wrapper die Daten aus der Liste in die HashMap um, die auf
 * die Iterations ID mappt.
 */
public class DynamicChapterResultSyncTO extends DynamicChapterResults {

	private static final long serialVersionUID = -3614766034349417779L;

	private List<DynamicChapterIteration> dynamicChapterIterationList;
	
	public List<DynamicChapterIteration> getDynamicChapterIterationList() {
		return dynamicChapterIterationList;
	}

	public void setDynamicChapterIterationList(
			List<DynamicChapterIteration> dynamicChapterIterationList) {
		this.dynamicChapterIterationList = dynamicChapterIterationList;
	}



	/**
	 * Rebuilds the inherited map, keyed by iteration ID, from the list and returns this object. A
	 * null or empty list leaves the inherited map untouched. A non-empty list replaces the map
	 * entirely. Iterations sharing an ID keep the last one in list order.
	 */
	public DynamicChapterResults getDynamicChapterResults() {
		
		if (this.dynamicChapterIterationList != null && !this.dynamicChapterIterationList.isEmpty()){
			
			HashMap<Integer,DynamicChapterIteration> dynamicChapterIterations = new HashMap<Integer, DynamicChapterIteration>();
			
			for (DynamicChapterIteration dynamicChapterIteration : this.dynamicChapterIterationList) {

				dynamicChapterIterations.put(dynamicChapterIteration.getIterationId(), dynamicChapterIteration);
			}
			
			this.setDynamicChapterIterations(dynamicChapterIterations);
		}
		
		return this;
	} 
	
	
	
}
