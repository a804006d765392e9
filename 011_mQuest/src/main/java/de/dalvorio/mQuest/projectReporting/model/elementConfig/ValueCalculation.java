/*
 * Constants stored by name in an element configuration's calculation column.
 */
package de.dalvorio.mQuest.projectReporting.model.elementConfig;

public enum ValueCalculation {
	CNT,SUM,AVG
}
