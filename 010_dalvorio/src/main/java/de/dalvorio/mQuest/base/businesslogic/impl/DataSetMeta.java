package de.dalvorio.mQuest.base.businesslogic.impl;

/**
 * What a list of data sets shows of one data set: its task, questionnaire and id, status, start
 * and end time, size, identification text, survey description and survey notes reference.
 */
public class DataSetMeta {

    public String taskId;
    public String questionnaireId;
    public int dataSetId;
    public int status;
    public long start;
    public long end;
    public int size;
    public String identificationText;
    public String surveyDescription;
    public String surveyNotesReference;
}
