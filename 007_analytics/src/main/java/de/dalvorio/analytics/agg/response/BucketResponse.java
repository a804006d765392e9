package de.dalvorio.analytics.agg.response;

import java.util.Map;

/**
 * Repraesentiert einen Bucket: its key, the number of documents in it and
 * the results of the sub-aggregations by name.
 * 
 */
public class BucketResponse extends AbstractResponse {

	private Object key;
	private long docCount;
	private Map<String, AbstractResponse> subs;

	public BucketResponse() {
		responseType = BUCKET_TYPE;
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public long getDocCount() {
		return docCount;
	}

	public void setDocCount(long docCount) {
		this.docCount = docCount;
	}

	public Map<String, AbstractResponse> getSubs() {
		return subs;
	}

	public void setSubs(Map<String, AbstractResponse> subs) {
		this.subs = subs;
	}
}
