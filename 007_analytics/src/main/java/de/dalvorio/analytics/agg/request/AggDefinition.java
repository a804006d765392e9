/*
 * Describes one aggregation to run: its type, target field, optional nested sub-aggregations and
 * options such as interval, format, filter, minimum document count, ordering and precision. Bean
 * Validation annotations on the fields are checked recursively through subs, so a whole tree of
 * definitions is validated in one pass. Most setters return this, so a definition can be built in
 * one chained expression; setFilter, setMinDocCount, setOrder and addOrder return nothing and need
 * separate statements.
 */
package de.dalvorio.analytics.agg.request;

import de.dalvorio.analytics.agg.request.filter.AggFilterBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

public class AggDefinition {
	public enum Order {
		ASC, DESC;
	}

	public enum Interval {
		SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, QUARTER, YEAR
	}

	public enum AggregationType {
		GROUP_BY, SUM, AVG, VALUE_COUNT, STATS, EXTENDED_STATS, DATE_HISTOGRAM, FILTERED, GEOHASH_GRID
	}

	@Pattern(regexp = "^[a-zA-Z0-9]+$")
	private String name;
	
	@NotNull
    private AggDefinition.AggregationType type;
	
	@NotNull
	@Size(min = 1)
    private String field;
	
	@Valid
    private List<AggDefinition> subs;
	
    private Interval interval;
    
    private String format;
    
    private AggFilterBuilder filter;
    
    /**
     * Boxed so that null can mean the option was not given.
     */
    private Integer minDocCount;
    
    /**
     * Insertion-ordered, so keys keep the order in which they were added.
     */
    private Map<String, Order> order = new LinkedHashMap<String, Order>();
    
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int precision;

	public AggDefinition() {
	}
    
    public AggDefinition(AggregationType type, String field) {
    	this.type = type;
    	this.field = field;
    }

    public AggDefinition(String name, AggregationType type, String field) {
    	this.name = name;
    	this.type = type;
    	this.field = field;
    }

    public String getName() {
		return name;
	}

	public AggDefinition setName(String name) {
		this.name = name;
		return this;
	}

	public AggDefinition.AggregationType getType() {
        return type;
    }

    public AggDefinition setType(AggDefinition.AggregationType type) {
    	this.type = type;
		return this;
    }

    public String getField() {
        return field;
    }

    public AggDefinition setField(String field) {
        this.field = field;
		return this;
    }

    public List<AggDefinition> getSubs() {
        return subs;
    }

    public AggDefinition setSubs(List<AggDefinition> subs) {
		this.subs = subs;
		return this;
    }

	public Interval getInterval() {
		return interval;
	}

	public AggDefinition setInterval(Interval interval) {
		this.interval = interval;
		return this;
	}

	public String getFormat() {
		return format;
	}

	public AggDefinition setFormat(String format) {
		this.format = format;
		return this;
	}

	public AggFilterBuilder getFilter() {
		return filter;
	}

	public void setFilter(AggFilterBuilder filter) {
		this.filter = filter;
	}
	
	public Integer getMinDocCount() {
		return minDocCount;
	}

	public void setMinDocCount(Integer minDocCount) {
		this.minDocCount = minDocCount;
	}

	public Map<String, Order> getOrder() {
		return order;
	}

	public void setOrder(Map<String, Order> order) {
		this.order = order;
	}
	
	/**
	 * Adding an existing key replaces its direction but keeps its first position; after
	 * setOrder(null) this throws NullPointerException.
	 */
	public void addOrder(String key, Order order) {
		this.order.put(key, order);
	}

	public AggDefinition setPrecision(int precision) {
		this.precision = precision;
		return this;
	}

	public int getPrecision() {
		return precision;
	}

}
