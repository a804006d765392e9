/*
 * Constants stored by name in an element configuration's dateAggregationBy column.
 */
package de.dalvorio.mQuest.projectReporting.model.elementConfig;

public enum DateAggregationType {
	NONE,YEAR,MONTH,CW
}
