package de.dalvorio.mQuest.server.projectReporting;

import de.dalvorio.mQuest.projectReporting.model.elementConfig.datasource.DataSourceTo;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.datasource.DataSourceVariableTo;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.entities.ReportElementConfigurationEntity;
import de.dalvorio.mQuest.projectReporting.model.elementConfig.entities.ReportElementConfigurationTo;

import java.util.List;

/**
 * Every method takes the mandator id and the session token first, and none takes a project or
 * report id. The single and list update methods exist side by side.
 * getElementConfigurationSortedByIndex pages its results by startIndex and itemsPerPage.
 * countReportElements(String, String) has the same signature and return type as the method in
 * IReportElementReportingBean. A class implementing both interfaces therefore has one method
 * serving both, even though the first argument means mandatorId here and projectId there. The same
 * applies to the second argument, which means sessionToken here and reportId there. The data
 * source variable and photo variable lookups both take the parent DataSourceTo.
 */
public interface IReportElementConfigurationBean {

	/**
     * Return all data sources of project/report combination
     * @param mandatorId   The mandator id
     * @param sessionToken The user session token
     * @return List of data sources
     */
    List<DataSourceTo> getDataSources(String mandatorId, String sessionToken);

	/**
     * Return all data source variables of datasource
     * @param mandatorId   The mandator id
     * @param sessionToken The user session token
     * @param dataSource   The datasource which variable should be returned
     * @return List of data source variables
     */
    List<DataSourceVariableTo> getDataSourceVariables(String mandatorId, String sessionToken, DataSourceTo dataSource);

	/**
     * Remove elementConfiguration Entries that have a date after the old date of the projectReport
     * @param mandatorId   The mandator id
     * @param sessionToken The user session token
     */
    void deleteReportElementConfigurations(String mandatorId, String sessionToken);

	/**
     * Update element configuration
     * @param mandatorId   The mandator id
     * @param sessionToken The user session token
     * @param reportElementConfiguration the element config to update
     */
    void updateReportElementConfiguration(String mandatorId, String sessionToken,
			ReportElementConfigurationEntity reportElementConfiguration);

	/**
     * Update element configuration
     * @param mandatorId   The mandator id
     * @param sessionToken The user session token
     * @param reportElementConfigurationList the element configs to update
     */
    void updateReportElementConfigurations(String mandatorId, String sessionToken,
			List<ReportElementConfigurationEntity> reportElementConfigurationList);

	/**
	 * Return a ReportElementConfigurationTo for the given reportElementConfigurationId
     * @param mandatorId   The mandator id
     * @param sessionToken The user session token
     * @param id The report element configuration id
	 * @return the ReportElementConfigurationTo
	 */
    ReportElementConfigurationTo getReportElementConfiguration(String mandatorId, String sessionToken, long id);

	/**
	 * Return all ReportElementConfigurationTo for the given project and report
     * @param mandatorId   The mandator id
     * @param sessionToken The user session token
	 * @return List of ReportElementConfigurationTo
	 */
    List<ReportElementConfigurationTo> getReportElementConfigurations(String mandatorId, String sessionToken);

	/**
	 * Return sorted list of ReportElementConfigurationEntity.
     * @param mandatorId   The mandator id
     * @param sessionToken The user session token
	 * @param startIndex, the start index of entries to return
	 * @param itemsPerPage, the number entries to return
	 * @return sorted list of ReportElementConfigurationEntity
	 */
    List<ReportElementConfigurationEntity> getElementConfigurationSortedByIndex(String mandatorId, String sessionToken, final int startIndex, final int itemsPerPage);

	/**
	 * count number of ReportElementConfigurations addedd to this report
     * @param mandatorId   The mandator id
     * @param sessionToken The user session token
	 * @return number of ReportElementConfigurations
	 */
    long countReportElements(String mandatorId, String sessionToken);

	/**
	 * returns photo variables
     * @param mandatorId   The mandator id
     * @param sessionToken The user session token
	 * @param dataSource, parent data source
	 * @return list of photo variables
	 */
    List<DataSourceVariableTo> getDataSourcePhotoVariables(String mandatorId, String sessionToken, DataSourceTo dataSource);

}
