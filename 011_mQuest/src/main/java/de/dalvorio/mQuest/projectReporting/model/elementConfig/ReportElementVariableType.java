/*
 * Three constants paralleling the value, category and legend variable fields of element
 * configurations.
 */
package de.dalvorio.mQuest.projectReporting.model.elementConfig;

public enum ReportElementVariableType {
	VALUE,
    CATEGORY,
	LEGEND
}
