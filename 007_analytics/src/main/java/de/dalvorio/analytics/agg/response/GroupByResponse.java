package de.dalvorio.analytics.agg.response;

import java.util.List;

/**
 * Repraesentiert das Ergebnis einer Group-By-Aggregation: one bucket per group.
 * 
 */
public class GroupByResponse extends AbstractResponse {

	private List<BucketResponse> buckets;

	public GroupByResponse() {
		responseType = GROUP_BY_TYPE;
	}

	public List<BucketResponse> getBuckets() {
		return buckets;
	}

	public void setBuckets(List<BucketResponse> buckets) {
		this.buckets = buckets;
	}
}
