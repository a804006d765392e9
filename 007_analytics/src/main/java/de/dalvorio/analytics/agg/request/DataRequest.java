/*
 * Base request holding the index types to query; validation requires a non-null, non-empty set and
 * checks each element.
 */
package de.dalvorio.analytics.agg.request;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class DataRequest {
	@NotNull
	@Valid
	@Size(min = 1)
    private Set<FilteredIndexTypeContainer> types;
	
	public DataRequest() {
    }
	
	public DataRequest(Set<FilteredIndexTypeContainer> types) {
		super();
		this.types = types;
	}

	public Set<FilteredIndexTypeContainer> getTypes() {
        return types;
    }
	
	public void setTypesArray(FilteredIndexTypeContainer... types) {
		setTypes(new HashSet<FilteredIndexTypeContainer>(Arrays.asList(types)));
	}
	
	public void setTypes(Set<FilteredIndexTypeContainer> types) {
		this.types = types;
	}
}
