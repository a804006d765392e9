package de.dalvorio.mQuest.server.fassade;

import de.dalvorio.httpinvoker.common.remote.RemoteService;
import de.dalvorio.mQuest.server.resultReporting.IResultReportingBean;

/**
 * Declares nothing itself; every method comes from IResultReportingBean.
 */
@RemoteService
public interface IQuestionnaireResultReportingFacade extends IResultReportingBean{
	// remote service interface for report query services
}
