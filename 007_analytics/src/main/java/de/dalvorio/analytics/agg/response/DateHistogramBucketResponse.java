package de.dalvorio.analytics.agg.response;

/**
 * Repraesentiert einen dynamisch generierten Bucket fuer den
 * {@link DateHistogramBucketRequest}.
 * 
 */
public class DateHistogramBucketResponse extends BucketResponse {

	/**
	 * Der Zeitstempel des Buckets.
	 */
	private long timestamp;

	public DateHistogramBucketResponse() {
		super();
		// This is assigned after super(), so it wins over anything the parent constructor set. It
		// is the id Jackson uses to read this class back.
		responseType = DATE_HISTOGRAM_TYPE;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
