package de.dalvorio.mQuest.projectReporting.model.elementConfig.datasource;

public enum DataSourceType {
	QUESTIONNAIRE,EXTERN
}
