package de.dalvorio.mQuest.projectReporting.model.elementConfig.datasource;

public enum DataSourceVariableType {
	BOOL,NUMERIC,STRING,DATE,GEOPOINT
}
