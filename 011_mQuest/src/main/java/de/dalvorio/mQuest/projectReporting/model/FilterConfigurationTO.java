/*
 * Bundles the list of filterable question models with the selected filter, so one object carries
 * both what can be chosen and what is chosen.
 */
package de.dalvorio.mQuest.projectReporting.model;

import java.util.List;

public class FilterConfigurationTO {
	
	
	private List<FilterModelTO> filterModel;
	private SelectedFilterTO selectedFilter;
	
	
	public SelectedFilterTO getSelectedFilter() {
		return selectedFilter;
	}
	public void setSelectedFilter(SelectedFilterTO selectedFilter) {
		this.selectedFilter = selectedFilter;
	}
	public List<FilterModelTO> getFilterModel() {
		return filterModel;
	}
	public void setFilterModel(List<FilterModelTO> filterModel) {
		this.filterModel = filterModel;
	}

}
