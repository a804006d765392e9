/*
 * Deprecated marker interface for survey export beans; declares no methods.
 */
package de.dalvorio.mQuest.server.surveyExport.bl;

@Deprecated
public interface SurveyExportBean {

}
