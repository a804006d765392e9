/*
 * Element kinds stored by name in an element configuration's type column.
 */
package de.dalvorio.mQuest.projectReporting.model.elementConfig;

public enum ReportElementType {
	TEXT,
    PHOTO,
	TABLE,
    CHART,
	// concrete chart subtypes
	CHART_LINE,
	CHART_COLUMN,
	CHART_PIE,
	CHART_BAR
}
