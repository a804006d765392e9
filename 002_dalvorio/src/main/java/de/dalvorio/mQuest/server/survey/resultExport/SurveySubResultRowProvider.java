/*
 * Pairs the table data source of one sub-result with its metadata entity and passes the data
 * source to the base class as SUB_RESULT; unlike the main result, it builds nothing itself.
 */
package de.dalvorio.mQuest.server.survey.resultExport;

import de.dalvorio.mQuest.base.model.SubResultMetaDataEntity;

public class SurveySubResultRowProvider extends AbstractBaseSurveyResultRowProvider {

    private SubResultMetaDataEntity subResultMetaDataEntity;

    public SurveySubResultRowProvider(SingleDatasetTableDataSource subTableDataSource, SubResultMetaDataEntity subResultMetaDataEntity) {
        super(subTableDataSource, ResultType.SUB_RESULT);
        this.subResultMetaDataEntity = subResultMetaDataEntity;

    }

    public SubResultMetaDataEntity getSubResultMetaDataEntity() {
        return subResultMetaDataEntity;
    }

}
