/*
 * Base type for aggregation responses that Jackson reads and writes polymorphically. The JSON
 * property responseType carries one of the type constants, and the JsonSubTypes list maps that
 * name to the concrete subclass. Null properties are left out of the output, and meta is written
 * under the key "_meta". Subclass constructors assign their own type constant to responseType, so
 * the stored value and the Jackson type id agree.
 */
package de.dalvorio.analytics.agg.response;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Abstrakte Klasse fuer die Darstellung der Response-Struktur.
 * 
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "responseType")
@JsonSubTypes({ @JsonSubTypes.Type(name = AbstractResponse.AVG_TYPE, value = AvgResponse.class),
		@JsonSubTypes.Type(name = AbstractResponse.BUCKET_TYPE, value = BucketResponse.class),
		@JsonSubTypes.Type(name = AbstractResponse.DATE_HISTOGRAM_TYPE, value = DateHistogramBucketResponse.class),
		@JsonSubTypes.Type(name = AbstractResponse.GROUP_BY_TYPE, value = GroupByResponse.class),
		@JsonSubTypes.Type(name = AbstractResponse.STATS_TYPE, value = StatsResponse.class),
		@JsonSubTypes.Type(name = AbstractResponse.EXTENDED_STATS_TYPE, value = ExtendedStatsResponse.class),
		@JsonSubTypes.Type(name = AbstractResponse.SUM_TYPE, value = SumResponse.class),
		@JsonSubTypes.Type(name = AbstractResponse.VALUE_COUNT_TYPE, value = ValueCountResponse.class) })
public abstract class AbstractResponse {

	// Each value is the subtype name in the JsonSubTypes annotation above, so changing one changes
	// which class a JSON responseType value is read into.
	public static final String AVG_TYPE = "AVG";
	public static final String BUCKET_TYPE = "BUCKET";
	public static final String DATE_HISTOGRAM_TYPE = "DATE_HISTOGRAM";
	public static final String GROUP_BY_TYPE = "GROUP_BY";
	public static final String STATS_TYPE = "STATS";
	public static final String EXTENDED_STATS_TYPE = "EXTENDED_STATS";
	public static final String SUM_TYPE = "SUM";
	public static final String VALUE_COUNT_TYPE = "VALUE_COUNT";

	// The values match metric property names in camelCase, for example stdDeviation,
	// lowerStdDeviationBound and sumOfSquares in ExtendedStatsResponse.
	public static final String COUNT_FIELD = "count";
	public static final String AVG_FIELD = "avg";
	public static final String SUM_FIELD = "sum";
	public static final String MAX_FIELD = "max";
	public static final String MIN_FIELD = "min";
	public static final String STD_DEVIATION_FIELD = "stdDeviation";
	public static final String LOWER_STD_DEVIATION_BOUND_FIELD = "lowerStdDeviationBound";
	public static final String UPPER_STD_DEVIATION_BOUND_FIELD = "upperStdDeviationBound";
	public static final String SUM_OF_SQUARES_FIELD = "sumOfSquares";
	public static final String VARIANCE_FIELD = "variance";

	// Protected so that subclass constructors can set their type constant directly without the
	// setter.
	protected String responseType;

	// Typed as Object so it can hold any structure; under NON_NULL it is dropped from the JSON
	// while unset.
	@JsonProperty("_meta")
	private Object meta;

	public Object getMeta() {
		return meta;
	}

	public void setMeta(Object meta) {
		this.meta = meta;
	}

	public String getResponseType() {
		return responseType;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}
}
