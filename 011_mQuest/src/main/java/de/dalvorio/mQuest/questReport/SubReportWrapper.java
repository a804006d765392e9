package de.dalvorio.mQuest.questReport;

import de.dalvorio.mQuest.questReport.reportDescrption.DataSeries;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.ChartEnum;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.MarkedItemType;

import java.util.ArrayList;
import java.util.List;

	/**
	 * A wrapper for a sub report, that is a report for one set question.
	 */
	public class SubReportWrapper{

		/** The id. */
		String id;

		/** The type. */
		int type;

		/** The results. */
		List<DataSeries> results;

		/** The in percent. */
		boolean inPercent;
		
		/** The marked item. */
		MarkedItemType markedItem;

		/**
		 * Instantiates a new sub report wrapper.
		 *
		 * @param id the id
		 * @param type the type
		 * @param results the results
		 */
		public SubReportWrapper(String id, int type, List<DataSeries> results) {
			super();
			this.id = id;
			this.type = type;
			// Keeps the passed list itself, so later changes to that list show up in this wrapper.
			this.results = results;
		}

		/**
		 * Instantiates a new sub report wrapper.
		 *
		 * @param id the id
		 * @param type the type
		 * @param results the results
		 */
		public SubReportWrapper(String id, String type, List<DataSeries> results) {
			super();
			this.id = id;
			// The string type ends up as the ChartEnum ordinal, the same form the other
			// constructors store.
			this.type = typeCast(type);
			this.results = results;
		}

		/**
		 * Instantiates a new sub report wrapper.
		 *
		 * @param id the id
		 * @param type the type
		 */
		public SubReportWrapper(String id, int type) {
			super();
			this.id = id;
			this.type = type;
			// These constructors start with an empty list, so getResults is not null. inPercent
			// starts false and markedItem null.
			this.results = new ArrayList<DataSeries>();
		}

		/**
		 * Instantiates a new sub report wrapper.
		 *
		 * @param id the id
		 * @param type the type
		 */
		public SubReportWrapper(String id, ChartEnum type) {
			super();
			this.id = id;
			// Only the ordinal is kept, so reordering the ChartEnum constants changes the numbers
			// handed on to the exporter.
			this.type = type.ordinal();
			this.results = new ArrayList<DataSeries>();
		}

		/**
		 * Gets the marked item.
		 *
		 * @return the marked item
		 */
		public MarkedItemType getMarkedItem() {
			return markedItem;
		}

		/**
		 * Sets the marked item.
		 *
		 * @param markedItem the new marked item
		 */
		public void setMarkedItem(MarkedItemType markedItem) {
			this.markedItem = markedItem;
		}

		/**
		 * Checks if is in percent.
		 *
		 * @return true, if is in percent
		 */
		public boolean isInPercent() {
			return inPercent;
		}

		/**
		 * Sets the in percent.
		 *
		 * @param inPercent the new in percent
		 */
		public void setInPercent(boolean inPercent) {
			this.inPercent = inPercent;
		}

		/**
		 * Gets the iD.
		 *
		 * @return the iD
		 */
		public String getID() {
			return id;
		}

		/**
		 * Gets the type.
		 *
		 * @return the type
		 */
		public int getType() {
			return type;
		}

		/**
		 * Gets the results.
		 *
		 * @return the results
		 */
		public List<DataSeries> getResults() {
			return results;
		}

		/**
		 * Sets the results.
		 *
		 * @param results the new results
		 */
		public void setResults(List<DataSeries> results) {
			this.results = results;
		}

		/**
		 * Typecast the current chart type from string to int (on enum {@link ChartEnum}).
		 *
		 * @param type the type
		 * @return the int
		 */
		private int typeCast(String type) {
			// Example: "BarChart" becomes "barchart", then "bar", and valueOf then needs a
			// constant named exactly "bar". Every "chart" is removed, not only a trailing one. An
			// unknown name throws IllegalArgumentException and a null type throws
			// NullPointerException. toLowerCase uses the default locale.
			String normalizedType = type.toLowerCase();
			normalizedType = normalizedType.replace("chart", "");
			ChartEnum chrtType = ChartEnum.valueOf(normalizedType);
			return chrtType.ordinal();
		}
	}
