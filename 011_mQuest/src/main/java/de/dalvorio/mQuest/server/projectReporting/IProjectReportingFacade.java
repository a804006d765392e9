package de.dalvorio.mQuest.server.projectReporting;

import de.dalvorio.mQuest.base.model.ProjectInfosTO;
import de.dalvorio.mQuest.base.model.ReportInfosTO;
import de.dalvorio.mQuest.projectReporting.model.ProjectReportConfigurationEntity;
import de.dalvorio.mQuest.server.model.UserEntity;

import java.util.List;

/**
 *  This interface forms a facade to all business functions related to project reporting.
 *  This includes functions to manage project reports.
 *
 */
public interface IProjectReportingFacade extends IProjectReportingBean, IProjectMonitorAuthorizationBean{

	/**
	 * admin user type
	 */
	int ADMIN_USER = 0;
	/**
	 * report only user type
	 */
	int REPORT_ONLY_USER = 1;

	/**
	 * Compare the result with ADMIN_USER (0) and REPORT_ONLY_USER (1) declared above.
	 */
	int getUserType();

    /**
     * Access to the configuration of a single report.
     *
     * @param pMandantId The mandator id
     * @param repReportId The report id
     * @return The report configuration
     */
	ProjectReportConfigurationEntity getReportConfig(String pMandantId, String repReportId);
    
	/**
	 * This redeclares the method from IProjectReportingBean with the same signature; only the
	 * parameter name differs.
	 */
	@Override
	ReportInfosTO getReportInfosTO(long entityId);

	/**
	 * remove userentity from context (for data loading)
	 * @param entity user entity
	 */
	@Override
	void detachUser(final UserEntity entity);

	/**
	 * Yet another getReportsList overload, which returns ReportInfosTO instead of entities.
	 */
	List<ReportInfosTO> getReportsList(ProjectInfosTO prInfos);
}
