/*
 * Abstract root of the aggregation filter tree, serializable both by Java serialization and by
 * Jackson. Jackson writes and reads a "filterType" property whose value picks the subclass from
 * the names listed in @JsonSubTypes. The static factories build each node and stamp the matching
 * type constant through withType, so a tree built in code carries the type names Jackson expects
 * when reading one back. Subclasses supply getChildren, which hasChildren and the tree-editing add
 * and remove methods build on.
 */
package de.dalvorio.analytics.agg.request.filter;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "filterType")
@JsonSubTypes({ 
	@JsonSubTypes.Type(name = AggFilterBuilder.AND_TYPE, value = AggAndFilterBuilder.class),
    @JsonSubTypes.Type(name = AggFilterBuilder.NESTED_AND_TYPE, value = AggNestedAndFilterBuilder.class),
    @JsonSubTypes.Type(name = AggFilterBuilder.OR_TYPE, value = AggOrFilterBuilder.class),
    @JsonSubTypes.Type(name = AggFilterBuilder.NOT_TYPE, value = AggNotFilterBuilder.class),
    @JsonSubTypes.Type(name = AggFilterBuilder.TERM_TYPE, value = AggTermFilterBuilder.class),
    @JsonSubTypes.Type(name = AggFilterBuilder.RANGE_TYPE, value = AggRangeFilterBuilder.class),
    @JsonSubTypes.Type(name = AggFilterBuilder.EXISTS_TYPE, value = AggExistsFilterBuilder.class),
    @JsonSubTypes.Type(name = AggFilterBuilder.INDICES_TYPE, value = AggIndicesFilterBuilder.class)
})
public abstract class AggFilterBuilder implements Serializable {
	
	private static final long serialVersionUID = 7511393522376538041L;

	// These strings serve both as the Jackson subtype names and as the values stamped into
	// filterType, so changing one changes the JSON format.
	public static final String AND_TYPE = "AND";
	public static final String NESTED_AND_TYPE = "NESTED_AND";
	public static final String OR_TYPE = "OR";
	public static final String NOT_TYPE = "NOT";
	public static final String TERM_TYPE = "TERM";
	public static final String RANGE_TYPE = "RANGE";
	public static final String EXISTS_TYPE = "EXISTS";
	public static final String INDICES_TYPE = "INDICES";

	public static AggAndFilterBuilder and(AggFilterBuilder... filterBuilders) {
		return withType(new AggAndFilterBuilder(filterBuilders), AND_TYPE);
	}

	public static AggNestedAndFilterBuilder nestedAnd(AggFilterBuilder... filterBuilders) {
		return withType(new AggNestedAndFilterBuilder(filterBuilders), NESTED_AND_TYPE);
	}

	public static AggOrFilterBuilder or(AggFilterBuilder... filterBuilders) {
		return withType(new AggOrFilterBuilder(filterBuilders), OR_TYPE);
	}

	public static AggNotFilterBuilder not(AggFilterBuilder filterBuilder) {
		return withType(new AggNotFilterBuilder(filterBuilder), NOT_TYPE);
	}

	public static AggTermFilterBuilder term(String field, String... values) {
		return withType(new AggTermFilterBuilder(field, values), TERM_TYPE);
	}

	public static AggTermFilterBuilder term(String field, Number... values) {
		return withType(new AggTermFilterBuilder(field, values), TERM_TYPE);
	}

	public static AggTermFilterBuilder term(String field, boolean... values) {
		// A boolean[] cannot be passed as Object[], so each value is boxed by hand; term("f",
		// true, false) passes {Boolean.TRUE, Boolean.FALSE}.
		Object[] objects = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			objects[i] = values[i];
		}
		return withType(new AggTermFilterBuilder(field, objects), TERM_TYPE);
	}

	public static AggRangeFilterBuilder gt(String field, String value) {
		// Each range factory stamps RANGE_TYPE on a new builder for the field, then sets a single
		// bound through the matching method.
		return withType(new AggRangeFilterBuilder(field), RANGE_TYPE).gt(value);
	}

	public static AggRangeFilterBuilder gt(String field, Number value) {
		return withType(new AggRangeFilterBuilder(field), RANGE_TYPE).gt(value);
	}

	public static AggRangeFilterBuilder gte(String field, String value) {
		return withType(new AggRangeFilterBuilder(field), RANGE_TYPE).gte(value);
	}

	public static AggRangeFilterBuilder gte(String field, Number value) {
		return withType(new AggRangeFilterBuilder(field), RANGE_TYPE).gte(value);
	}

	public static AggRangeFilterBuilder lt(String field, String value) {
		return withType(new AggRangeFilterBuilder(field), RANGE_TYPE).lt(value);
	}

	public static AggRangeFilterBuilder lt(String field, Number value) {
		return withType(new AggRangeFilterBuilder(field), RANGE_TYPE).lt(value);
	}

	public static AggRangeFilterBuilder lte(String field, String value) {
		return withType(new AggRangeFilterBuilder(field), RANGE_TYPE).lte(value);
	}

	public static AggRangeFilterBuilder lte(String field, Number value) {
		return withType(new AggRangeFilterBuilder(field), RANGE_TYPE).lte(value);
	}

	public static AggExistsFilterBuilder exists(String field) {
		return withType(new AggExistsFilterBuilder(field), EXISTS_TYPE);
	}
	
	public static AggIndicesFilterBuilder indices(String index, AggFilterBuilder filterBuilder) {
		return withType(new AggIndicesFilterBuilder(index, filterBuilder), INDICES_TYPE);
	}
	
	public static AggIndicesFilterBuilder indices(List<String> indices, AggFilterBuilder filterBuilder) {
		return withType(new AggIndicesFilterBuilder(indices, filterBuilder), INDICES_TYPE);
	}

	// Set by withType or setFilterType; a builder made with a public no-arg constructor keeps null
	// until it is set.
	protected String filterType;

	// Generic so that the factories get back the concrete subclass they passed in without a cast.
	protected static <T extends AggFilterBuilder> T withType(T aggFilterBuilder, String filterType) {
		aggFilterBuilder.filterType = filterType;
		return aggFilterBuilder;
	}

	public String getFilterType() {
		return filterType;
	}

	@SuppressWarnings("unchecked")
	public <T extends AggFilterBuilder> T setFilterType(String filterType) {
		this.filterType = filterType;
		return (T) this;
	}

	public abstract List<? extends AggFilterBuilder> getChildren();

	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	@Override
	public int hashCode() {
		// Only filterType feeds the hash: null gives 31, and "AND" gives 31 + "AND".hashCode() =
		// 31 + 64951 = 64982.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((filterType == null) ? 0 : filterType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Equality ignores children, so two AND builders with different children are equal, and
		// List.contains in the single-child remove methods matches any builder of the same class
		// and filterType unless that class overrides equals.
		if (getClass() != obj.getClass())
			return false;
		AggFilterBuilder other = (AggFilterBuilder) obj;
		if (filterType == null) {
			if (other.filterType != null)
				return false;
		} else if (!filterType.equals(other.filterType))
			return false;
		return true;
	}

}
