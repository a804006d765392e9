/*
 * Chart constants held only in the non-persisted charttype field of element configurations.
 */
package de.dalvorio.mQuest.projectReporting.model.elementConfig;

public enum ReportElementChartSubtype {
	PIE,LINE,BAR,COLUMN
}
