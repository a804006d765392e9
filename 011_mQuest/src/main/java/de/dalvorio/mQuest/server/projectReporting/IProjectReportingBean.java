package de.dalvorio.mQuest.server.projectReporting;

import de.dalvorio.mQuest.base.model.ReportInfosTO;
import de.dalvorio.mQuest.projectReporting.model.FilterConfigurationTO;
import de.dalvorio.mQuest.projectReporting.model.ProjectDetailsContainer;
import de.dalvorio.mQuest.projectReporting.model.ProjectInfoData;
import de.dalvorio.mQuest.projectReporting.model.ProjectReportConfigurationEntity;
import de.dalvorio.mQuest.projectReporting.model.ProjectReportShortFilterTO;
import de.dalvorio.mQuest.projectReporting.model.ProjectReportTO;
import de.dalvorio.mQuest.projectReporting.model.ProjectsContainer;
import de.dalvorio.mQuest.projectReporting.model.QuestionDescription;
import de.dalvorio.mQuest.projectReporting.model.ReportMandatorConfig;
import de.dalvorio.mQuest.projectReporting.model.ReportUserTO;
import de.dalvorio.mQuest.projectReporting.model.SelectedFilterTO;
import de.dalvorio.mQuest.projectReporting.model.TextVariableQueryResult;
import de.dalvorio.mQuest.questCore.sevices.CXServiceException;
import de.dalvorio.mQuest.server.model.UserEntity;
import de.dalvorio.mQuest.server.resultReporting.ProjectSummary;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.ws.rs.core.StreamingOutput;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

/**
 * Most methods identify projects and reports by String ids. The overloads further down take
 * numeric ids or transfer objects instead. getReportsList has several overloads, and the compiler
 * picks one by the static type of the argument.
 */
public interface IProjectReportingBean {

	ReportMandatorConfig getMandatorConfig();

	ProjectsContainer getProjects();

	ProjectDetailsContainer getProjectDetails(final String projectId);

	ProjectInfoData getProjectInfo(final String projectId);

	List<ProjectReportConfigurationEntity> getReportsList(final String projectId);

	/**
	 * Returns the list of questions with reporting results.
	 *
	 * @param projectId the project ID
	 * @param reportId the report ID
	 * @param optFilter optional filter constraints
	 * @return the questions with reporting results
	 */
	ProjectReportTO getQuestionReportList(final String projectId, final String reportId, final SelectedFilterTO optFilter);

	ProjectReportShortFilterTO getReportShortFilter(final String projectId, final String reportId);

	ProjectSummary getReportSummary(final String projectId, final String reportId);

	/**
	 * All four ids are Strings in the order projectId, reportId, metaVarId, questionId.
	 */
	TextVariableQueryResult getTextVariableQueryResult(final String projectId, final String reportId, final String metaVarId, final String questionId);

	ProjectReportConfigurationEntity getProjectReportConfiguration(final String projectId, final String reportId);

	ProjectReportConfigurationEntity createNewProjectReportConfiguration(final String projectId, final ProjectReportConfigurationEntity report);

	/**
	 * This method and the next two all return question descriptions for the same projectId and
	 * reportId pair, each for a different use.
	 */
	List<QuestionDescription> getQuestionnaireQuestions(final String projectId, final String reportId);

	List<QuestionDescription> getQuestionsForShortFilterSelection(final String projectId, final String reportId);

	List<QuestionDescription> getQuestionsForTemplateConfiguration(final String projectId, final String reportId);

	/**
	 * This method is keyed by questionnaire id, not by project or report id.
	 */
	List<String> getQuestionnaireLanguages(final String questionnaireId);

	List<ReportUserTO> getReportUsers(final String projectId, final String reportId);

	void updateProjectReportUsers(final String projectId, final String reportId, final List<ReportUserTO> reportUsers);

	void deleteProjectReportConfiguration(final String projectId, final String reportId);

	ProjectReportConfigurationEntity updateProjectReportConfiguration(final String projectId, final ProjectReportConfigurationEntity report);

	/**
	 * This method returns a FilterConfigurationTO, while the matching update below takes a
	 * SelectedFilterTO.
	 */
	FilterConfigurationTO getReportFilterConfiguration(String projectId, String reportId);

	void updateProjectReportFilterConfiguration(String projectId, String reportId, SelectedFilterTO filter);

	/**
	 * The template arrives as RESTEasy multipart form input.
	 */
	void updateReportTemplateConfiguration(String projectId, String reportId, MultipartFormDataInput input);

	/**
	 * This getReportsList overload takes no project id, unlike the String and long variants.
	 */
	List<ProjectReportConfigurationEntity> getReportsList();

	/**
	 * Will be called before returning entity to Client
	 * @param user The UserEntity in focus
	 */
	void detachUser(final UserEntity user);

	/**
	 * Return all reports for given project
	 * @param projectId The ProjectEntity id
	 * @return List with all reports
	 */
	List<ProjectReportConfigurationEntity> getReportsList(final long projectId);

	/**
	 * Return single report business object
	 * @param reportId The report id
	 * @return The report
	 */
	ProjectReportConfigurationEntity getReport(long reportId);

	/**
	 * Returns the question results of a report
	 * @param _report - the reportconfiguration for which results are needed
	 * @return The report with its question results
	 */
	ProjectReportTO getQuestionReportList(final ReportInfosTO _report);

	/**
	 * Delete single report business object
	 * @param _entityId The report id
	 */
	void deleteReport(final long _entityId);

	/**
	 * Update single report business object
	 * @param _entity The report to update
	 */
	void updateReport(ProjectReportConfigurationEntity _entity);

	/**
	 * Construct ReportInfosTO by given report id
	 * @param _reportId The id of report
	 * @return The constructed ReportInfosTO
	 */
	ReportInfosTO getReportInfosTO(long _reportId);

	/**
	 * Return the binary data of a certain image. If necessary, the method will rotate the image according to its current rotation state.
	 *
	 * @param projectId ID of the project the requested image belongs to.
	 * @param imageRefId ID of the requested image.
	 * @return Binary representation of the requested image.
	 */
	byte[] getMediaResult(String projectId, String imageRefId);

	/**
	 * The archive reaches the client through StreamingOutput.write, which the JAX-RS runtime calls
	 * while sending the response.
	 */
	StreamingOutput getStreamingOutputForMediaArchive(String projectId, String reportId, int maxCollectionSize, SelectedFilterTO filter);

	/**
	 * Returns an open FileInputStream, so the caller has to close it. FileNotFoundException is a
	 * subclass of IOException and is listed only for clarity.
	 */
	FileInputStream getImageThumbInputStream(String projectId, String imageRefId) throws CXServiceException, FileNotFoundException, IOException;

	/**
	 * The argument order here is imageRefId then projectId, the reverse of getMediaResult. Both
	 * are Strings, so the compiler cannot catch a swap.
	 */
	void hideMediaFile(String imageRefId, String projectId);

	/**
	 * This method uses the same imageRefId, projectId order as hideMediaFile.
	 */
	void unhideMediaFile(String imageRefId, String projectId);

	/**
	 * This method takes a reportId rather than a projectId, and the angle is passed as a String.
	 */
	void rotateImage(final String reportId, final String imageRefId, final String angle) throws CXServiceException, FileNotFoundException, IOException;

	/**
	 * This method uses the projectId, imageRefId order, the same as getMediaResult.
	 */
	byte[] getImageResultAsPreview(String projectId, String imageRefId);

	/**
	 * Create a velocity template with variables listed in attribute selectedElements + meta variables like "_all", "_local", "_remote" or "_new"
	 * Write all variable combinations to the writer
	 */
	void renderQuestionTemplate(final String projectId, final String reportId, final String dataSourceId, final long templateId, final Writer writer);

	/**
	 * This is the label counterpart of renderQuestionTemplate. It writes into the caller's Writer,
	 * and only templateId is numeric.
	 */
	void renderLabelTemplate(final String projectId, final String reportId, final String dataSourceId, final long templateId, final Writer writer);
}
