package de.dalvorio.analytics.agg.request.filter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementierung des Range-Filters.
 * 
 */
public class AggRangeFilterBuilder extends AggLeafFilterBuilder {

	private static final long serialVersionUID = 92503064226827917L;

	/**
	 * The setters and getFieldName only ever use the first key. The LinkedHashMap keeps that as
	 * the field put in by the constructor.
	 */
	private Map<String, RangeContainer> range = new LinkedHashMap<String, RangeContainer>();

	/**
	 * Leerer Konstruktor.
	 */
	public AggRangeFilterBuilder() {
	}

	/**
	 * Konstruktor mit Uebergabe des Feldnamens, auf dem der
	 * Range-Filter arbeiten soll.
	 *
	 * @param fieldName
	 *            der Feldname, auf dem der Range-Filter arbeiten soll
	 */
	public AggRangeFilterBuilder(String fieldName) {
		// With the empty constructor the map stays empty, and every gt, gte, lt and lte call does
		// nothing until setRange supplies a field.
		range.put(fieldName, new RangeContainer());
	}

	/**
	 * Setzt den initialen Wert im Range-Filter inkl. uebergebenem
	 * <code>gte</code>-Modifikator.
	 * 
	 * @param gte
	 *            der initiale Wert im Range-Filter
	 * @return der Builder
	 */
	public AggRangeFilterBuilder gte(String gte) {
		return setGte(gte);
	}

	/**
	 * Setzt den initialen Wert im Range-Filter inkl. uebergebenem
	 * <code>gte</code>-Modifikator.
	 * 
	 * @param gte
	 *            der initiale Wert im Range-Filter
	 * @return der Builder
	 */
	public AggRangeFilterBuilder gte(Number gte) {
		return setGte(gte);
	}

	/**
	 * Helper-Methode, die den <code>gte</code>-Wert im Range-Filter setzt.
	 * 
	 * @param gte
	 *            der Wert, der den Range-Filter begrenzt
	 * @return der Builder
	 */
	private AggRangeFilterBuilder setGte(Object gte) {
		// The Object parameter lets the String and Number overloads share one path. Without a
		// field name nothing is set, but this is still returned for chaining.
		RangeContainer rangeContainer = getRangeContainer();
		if (rangeContainer != null) {
			rangeContainer.setGte(gte);
		}
		return this;
	}

	/**
	 * Setzt den initialen Wert im Range-Filter inkl. uebergebenem
	 * <code>gt</code>-Modifikator.
	 * 
	 * @param gt
	 *            der initiale Wert im Range-Filter
	 * @return der Builder
	 */
	public AggRangeFilterBuilder gt(String gt) {
		return setGt(gt);
	}

	/**
	 * Setzt den initialen Wert im Range-Filter inkl. uebergebenem
	 * <code>gt</code>-Modifikator.
	 * 
	 * @param gt
	 *            der initiale Wert im Range-Filter
	 * @return der Builder
	 */
	public AggRangeFilterBuilder gt(Number gt) {
		return setGt(gt);
	}

	/**
	 * Helper-Methode, die den <code>gt</code>-Wert im Range-Filter setzt.
	 * 
	 * @param gt
	 *            der Wert, der den Range-Filter begrenzt
	 * @return der Builder
	 */
	private AggRangeFilterBuilder setGt(Object gt) {
		RangeContainer rangeContainer = getRangeContainer();
		if (rangeContainer != null) {
			rangeContainer.setGt(gt);
		}
		return this;
	}

	/**
	 * Setzt den initialen Wert im Range-Filter inkl. uebergebenem
	 * <code>lte</code>-Modifikator.
	 * 
	 * @param lte
	 *            der initiale Wert im Range-Filter
	 * @return der Builder
	 */
	public AggRangeFilterBuilder lte(String lte) {
		return setLte(lte);
	}

	/**
	 * Setzt den initialen Wert im Range-Filter inkl. uebergebenem
	 * <code>lte</code>-Modifikator.
	 * 
	 * @param lte
	 *            der initiale Wert im Range-Filter
	 * @return der Builder
	 */
	public AggRangeFilterBuilder lte(Number lte) {
		return setLte(lte);
	}

	/**
	 * Helper-Methode, die den <code>lte</code>-Wert im Range-Filter setzt.
	 * 
	 * @param lte
	 *            der Wert, der den Range-Filter begrenzt
	 * @return der Builder
	 */
	private AggRangeFilterBuilder setLte(Object lte) {
		RangeContainer rangeContainer = getRangeContainer();
		if (rangeContainer != null) {
			rangeContainer.setLte(lte);
		}
		return this;
	}

	/**
	 * Setzt den initialen Wert im Range-Filter inkl. uebergebenem
	 * <code>lt</code>-Modifikator.
	 * 
	 * @param lt
	 *            der initiale Wert im Range-Filter
	 * @return der Builder
	 */
	public AggRangeFilterBuilder lt(String lt) {
		return setLt(lt);
	}

	/**
	 * Setzt den initialen Wert im Range-Filter inkl. uebergebenem
	 * <code>lt</code>-Modifikator.
	 * 
	 * @param lt
	 *            der initiale Wert im Range-Filter
	 * @return der Builder
	 */
	public AggRangeFilterBuilder lt(Number lt) {
		return setLt(lt);
	}

	/**
	 * Helper-Methode, die den <code>lt</code>-Wert im Range-Filter setzt.
	 * 
	 * @param lt
	 *            der Wert, der den Range-Filter begrenzt
	 * @return der Builder
	 */
	private AggRangeFilterBuilder setLt(Object lt) {
		RangeContainer rangeContainer = getRangeContainer();
		if (rangeContainer != null) {
			rangeContainer.setLt(lt);
		}
		return this;
	}

	@Override
	public String getFieldName() {
		// This is the first key in iteration order, or null for an empty map. Any further keys
		// from setRange are ignored by all setters.
		return range.keySet().isEmpty() ? null : range.keySet().iterator().next();
	}

	/**
	 * Hilfsmethode, mit der der {@link RangeContainer} (<code>range</code>)
	 * zum ersten Feldnamen ermittelt werden kann. Ist kein Feldname vorhanden,
	 * so wird <code>null</code> zurueckgeliefert.
	 * 
	 * @return ein {@link RangeContainer} (<code>range</code>) oder
	 *         <code>null</code>
	 */
	private RangeContainer getRangeContainer() {
		RangeContainer rangeContainer = null;
		String fieldName = getFieldName();
		if (fieldName != null) {
			// A key mapped to null also yields null, which the setters treat like a missing field.
			rangeContainer = range.get(fieldName);
		}
		return rangeContainer;
	}

	@Override
	public List<? extends AggFilterBuilder> getChildren() {
		// A range filter has no children. Each call returns a fresh empty list, so callers'
		// changes to it are not kept.
		return new ArrayList<AggFilterBuilder>();
	}

	public Map<String, RangeContainer> getRange() {
		return range;
	}

	public void setRange(Map<String, RangeContainer> range) {
		// The setters will then target the first key of the new map.
		this.range = range;
	}
}
