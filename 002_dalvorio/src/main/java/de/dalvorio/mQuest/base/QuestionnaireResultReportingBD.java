/*
 * Forwards every reporting operation to a facade fetched from AbstractServiceLocator when the
 * delegate is built, using the given login data and remote-origin flag. Each forwarded call is
 * wrapped in the same pair of catches: UndeclaredThrowableException and EJBException are handed to
 * RemoteExceptionUnwrapper, and the runtime exception it returns is thrown instead. Callers
 * therefore see the unpacked failure rather than the proxy or container wrapper. The delegate
 * keeps no state besides the facade reference, so any order required between initializing a
 * report, setting filters and reading counts or reports is whatever the facade itself enforces.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.exception.RemoteExceptionUnwrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.server.fassade.IQuestionnaireResultReportingFacade;
import de.dalvorio.mQuest.server.resultReporting.BaseQuestionReport;
import de.dalvorio.mQuest.server.resultReporting.ProjectSummary;
import de.dalvorio.mQuest.server.resultReporting.ResultCountPerTimestampTO;
import de.dalvorio.mQuest.server.resultReporting.TimestampResolution;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractReportFilterNodeEntity;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;
import javax.ws.rs.core.StreamingOutput;

/**
 * Implementing the facade interface lets callers use this delegate wherever the facade type is
 * expected, with every call passing through the exception unwrapping below.
 */
public class QuestionnaireResultReportingBD implements IQuestionnaireResultReportingFacade{
	/**
	 * Obtained once in the constructor and reused for every call, so all calls on one delegate
	 * share the facade's session state.
	 */
	private IQuestionnaireResultReportingFacade questionnaireResultReportingFacade;
	
	public QuestionnaireResultReportingBD(AbstractLoginData loginData, boolean remoteOrigin){
		// Login data and remoteOrigin reach the service locator only here; acting under other
		// credentials or origin requires building a new delegate.
		this.questionnaireResultReportingFacade = AbstractServiceLocator.getQuestionnaireResultReportingFacade(loginData, remoteOrigin);
	}

	@Override
	public void finishQuestionnaireResultReport() {
		try { 
			questionnaireResultReportingFacade.finishQuestionnaireResultReport();
		} catch (UndeclaredThrowableException ute) {
			// A dynamic proxy throws UndeclaredThrowableException when its target raises a checked
			// exception the interface does not declare; the unwrapper turns it into a runtime
			// exception that is thrown in its place.
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e)
		{
			// EJBException is how an EJB container wraps system exceptions; unwrapping it gives
			// the caller the underlying failure, and every facade method below repeats this same
			// pair of catches.
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public BaseQuestionReport getQuestionReport(int questionI) {
		try { 
			// questionI is passed through unchanged; nothing here checks its range, so an invalid
			// index reaches the facade as given.
			BaseQuestionReport result = questionnaireResultReportingFacade.getQuestionReport(questionI);
			return result;
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e)
		{
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public void initializeQuestionnaireResultReport(QuestionnaireTransferObject questionnaireTransferObject, AbstractReportFilterNodeEntity rootFilter, List<QuestionWrapper> questionWrappers){
		try { 
			// The transfer object, filter root and wrapper list are forwarded without any null or
			// emptiness check at this level.
			questionnaireResultReportingFacade.initializeQuestionnaireResultReport(questionnaireTransferObject, rootFilter, questionWrappers);
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e)
		{
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}
	
	/**
	 * Deprecated variant taking the filter as a nested list instead of a single root node; it
	 * routes to the facade's matching list overload, not to the node-based one.
	 */
	@Override
	@Deprecated
	public void initializeQuestionnaireResultReport(QuestionnaireTransferObject questionnaireTransferObject, List<List<AbstractQuestReportFilter>> filter){
		try { 
			questionnaireResultReportingFacade.initializeQuestionnaireResultReport(questionnaireTransferObject, filter);
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e)
		{
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public ProjectSummary getProjectSummary(){
		try { 
			// Nothing is cached here, so each call goes to the facade again.
			ProjectSummary ps = questionnaireResultReportingFacade.getProjectSummary();
			return ps;
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e)
		{
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public void initializeOnlyProjectSummary(String qnnaireName, AbstractReportFilterNodeEntity rootFilter){
		try { 
			// Takes only a questionnaire name and a filter root, unlike the full initializer,
			// which also needs a transfer object and question wrappers.
			questionnaireResultReportingFacade.initializeOnlyProjectSummary(qnnaireName, rootFilter);
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e)
		{
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}
	
	/**
	 * The list and node overloads of setResultFilter are resolved at compile time by the
	 * argument's declared type; a bare null is ambiguous between them and needs a cast to choose
	 * one.
	 */
	@Override
	@Deprecated
	public void setResultFilter(List<List<AbstractQuestReportFilter>> questReportFilter) {
		try {
			questionnaireResultReportingFacade.setResultFilter(questReportFilter);
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public void setResultFilter(AbstractReportFilterNodeEntity questReportFilter){
		try { 
			questionnaireResultReportingFacade.setResultFilter(questReportFilter);
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e)
		{
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public int getResultCount(){
		try {
			// The count comes straight from the facade with no fallback value, so a failure
			// surfaces as the unwrapped exception rather than as zero.
			int count = questionnaireResultReportingFacade.getResultCount();
			return count;
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public int getResultCanceledCount(){
		try {
			int count = questionnaireResultReportingFacade.getResultCanceledCount();
			return count;
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public Date getLastHandover() {
		try {
			Date lastHandover = questionnaireResultReportingFacade.getLastHandover();
			return lastHandover;
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}
	
	@Override
	public int getAverageInterviewDuration(){
		try {
			int averageInterviewDuration = questionnaireResultReportingFacade.getAverageInterviewDuration();
			return averageInterviewDuration;
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public long getFirstInterviewDate(){
		try {
			long firstInterviewDate = questionnaireResultReportingFacade.getFirstInterviewDate();
			return firstInterviewDate;
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public long getLastInterviewDate(){
		try {
			long lastInterviewDate = questionnaireResultReportingFacade.getLastInterviewDate();
			return lastInterviewDate;
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public long getLastSyncDate(){
		try {
			long lastSyncDate = questionnaireResultReportingFacade.getLastSyncDate();
			return lastSyncDate;
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public int getAllResultsCount(){
		try {
			int allResultsCount = questionnaireResultReportingFacade.getAllResultsCount();
			return allResultsCount;
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}
	
	// Results for selected varName
	@Override
	public List<Object> getResponseValues(String varName, String condtion) {
		try { 
			// The two-argument form forwards varName and the condition; the three-argument
			// overload below puts dynChapterVarName first, so argument order shifts when switching
			// between them.
			return questionnaireResultReportingFacade.getResponseValues(varName, condtion);
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e)
		{
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public List<Object> getResponseValues(String dynChapterVarName, String varName, String condition){
		try { 
			return questionnaireResultReportingFacade.getResponseValues(dynChapterVarName, varName, condition);
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e)
		{
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public StreamingOutput getStreamingOutputForMediaArchive(List<Object> reportElementPhotos){
		try { 
			// A StreamingOutput only produces data when its write method is called, which happens
			// after this method returns, so exceptions raised while writing are not unwrapped by
			// these catches.
			return questionnaireResultReportingFacade.getStreamingOutputForMediaArchive(reportElementPhotos);
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e)
		{
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public int getAskedCountForQuestion(String questionVarname){
		try { 
			return questionnaireResultReportingFacade.getAskedCountForQuestion(questionVarname);
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e)
		{
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}

	@Override
	public ResultCountPerTimestampTO getResultCountsByTimestamp(String timeStampColumn, TimestampResolution resolution) {
		try {
			// The column name and resolution are forwarded as given; no check of either happens in
			// the delegate.
			return questionnaireResultReportingFacade.getResultCountsByTimestamp(timeStampColumn, resolution);
		} catch (UndeclaredThrowableException ute) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(ute);
		} catch (EJBException e) {
			throw RemoteExceptionUnwrapper.getUnpackedRuntimeException(e);
		}
	}
}
