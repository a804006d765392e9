/*
 * Loads one questionnaire through QuestServerBD, either from a transfer object or by name, and
 * keeps the entity, its wrappers and a reporting service built from the same login data. Filter
 * groups are collected with setFilter. initResultReporting then starts the result report, handing
 * over the filter list as it stands at that call, so filters added afterwards are not passed.
 * getQuestionReport and finishResultReport go to the same reporting service. The remaining helpers
 * expose questions, the default language and enclosing loops from the questioning wrapper.
 */
package de.dalvorio.mQuest.questReport.reportDescrption;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.QuestServerBD;
import de.dalvorio.mQuest.base.QuestionnaireResultReportingBD;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questReport.reportDescrption.filter.ReportFilter;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.FilterEnum;
import de.dalvorio.mQuest.questReport.reportDescrption.xmlSchema.FilterType;
import de.dalvorio.mQuest.server.resultReporting.BaseQuestionReport;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireHandler
{
	private QuestionnaireEntity questionnaireEntity;
	private QuestionnaireEntityWrapper questionnaireEntityWrapper;
	private QuestionnaireTransferObject questionnaireTransferObject;
	private QuestioningWrapper questioningWrapper;
	private QuestServerBD questServerBD;
	private QuestionnaireResultReportingBD questionnaireResultReportingBD;
	private String name;
	/**
	 * Each setFilter call that builds at least one filter adds a group to this outer list; a group
	 * holds the filters built in that call.
	 */
	private List<List<AbstractQuestReportFilter>> filter;
	/**
	 * This flag is set once any filter is built and never reset. It decides whether
	 * initResultReporting passes the groups or null.
	 */
	private boolean filterFlag = false;
	
	/**
	 * Throws when the server finds no questionnaire for the transfer object; otherwise the name is
	 * taken from the loaded entity.
	 */
	public QuestionnaireHandler( AbstractLoginData loginData, QuestionnaireTransferObject qto) throws CheckedException, Exception
	{
		this.questionnaireTransferObject = qto;
		questServerBD = new QuestServerBD(loginData, false, true);
		questionnaireResultReportingBD = new QuestionnaireResultReportingBD(loginData, true);
		questionnaireEntity = questServerBD.getQuestionnaire(qto);
		if(questionnaireEntity==null)
		{
			throw new Exception("Der Fragebogen wurden nicht gefunden");
		}
		this.name = questionnaireEntity.getName();
		questionnaireEntityWrapper = new QuestionnaireEntityWrapper(questionnaireEntity);
		questioningWrapper = new QuestioningWrapper(questionnaireEntityWrapper.getQuestioning());
		filter = new ArrayList<List<AbstractQuestReportFilter>>();
	}
	
	/**
	 * Looks the questionnaire up by name and takes the transfer object from the loaded entity;
	 * throws when none is found.
	 */
	public QuestionnaireHandler( AbstractLoginData loginData, String name) throws CheckedException, Exception
	{
		questServerBD = new QuestServerBD(loginData, false, true);
		questionnaireResultReportingBD = new QuestionnaireResultReportingBD(loginData, true);
		this.name = name;
		questionnaireEntity = questServerBD.getQuestionnaire(name, 0);
		if(questionnaireEntity==null)
		{
			throw new Exception("Der Fragebogen wurden nicht gefunden");
		}
		this.questionnaireTransferObject = questionnaireEntity.getQuestionnaireTransferObject();
		questionnaireEntityWrapper = new QuestionnaireEntityWrapper(questionnaireEntity);
		questioningWrapper = new QuestioningWrapper(questionnaireEntityWrapper.getQuestioning());
		filter = new ArrayList<List<AbstractQuestReportFilter>>();
	}
	
	public QuestionnaireEntity getQne()
	{
		return this.questionnaireEntity;
	}
	
	public QuestionnaireEntityWrapper getQnew()
	{
		return this.questionnaireEntityWrapper;
	}
	
	public QuestionnaireTransferObject getQto()
	{
		return this.questionnaireTransferObject;
	}
	
	public QuestioningWrapper getQuw()
	{
		return this.questioningWrapper;
	}
	
	public QuestServerBD getQBD()
	{
		return this.questServerBD;
	}
	
	public QuestionnaireResultReportingBD getQrrBD()
	{
		return this.questionnaireResultReportingBD;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public void setFilter( List<FilterType> filterLst)
	{
		List<AbstractQuestReportFilter> andFilter = new ArrayList<AbstractQuestReportFilter>();
		for(FilterType filter : filterLst)
		{
			// An EXCLUDE_CANCELED_RESULTS filter is dropped when the questioning does not keep
			// canceled results.
			if(filter.getType() == FilterEnum.EXCLUDE_CANCELED_RESULTS && !questionnaireEntityWrapper.getQuestioning().getKeepCanceledResult())
			{
				continue;
			}
			else
			{
				AbstractQuestReportFilter aqrFilter = handleFilter( filter);
				if(aqrFilter!=null)
				{
					andFilter.add(handleFilter( filter));
					this.filterFlag = true;
				}
			}
		}
		// Because filterFlag stays true, a later call whose filters all come back null still
		// appends an empty group.
		if(this.filterFlag)
			filter.add(andFilter);
	}
	
	/**
	 * When no filter has been built, null is passed instead of an empty list.
	 */
	public void initResultReporting()
	{
		if(filterFlag)
			this.questionnaireResultReportingBD.initializeQuestionnaireResultReport(questionnaireTransferObject, filter);
		else
			questionnaireResultReportingBD.initializeQuestionnaireResultReport(this.questionnaireTransferObject, (List<List<AbstractQuestReportFilter>>)null);
	}
	
	
	/**
	 * Wraps the schema filter in a ReportFilter and returns its result; setFilter skips a null
	 * result.
	 */
	private AbstractQuestReportFilter handleFilter(FilterType filter)
	{
		ReportFilter filterHdlr = new ReportFilter( filter);
		return filterHdlr.getFilter();
	}
	
	public BaseQuestionReport getQuestionReport(int i)
	{
		return questionnaireResultReportingBD.getQuestionReport(i);
	}
	
	public void finishResultReport()
	{
		questionnaireResultReportingBD.finishQuestionnaireResultReport();
	}
	
	public List<QuestionWrapper> getQuestWrappers()
	{
		return questioningWrapper.getQuestWrappers();
	}
	
	public String getDefaultLanguage()
	{
		return questioningWrapper.getDefaultLanguage();
	}
	
	public Question getQuestion(int i)
	{
		return questioningWrapper.getQuestion(i);
	}
	
	/**
	 * Returns the first question, in wrapper order, whose variable name ends with an underscore
	 * plus search, or null if none does. For example, search "age" finds "loop1_age".
	 */
	public Question getLoopQuestion( String search)
	{
		List<QuestionWrapper> qws = getQuw().getQuestWrappers();
		for(QuestionWrapper questionWrapper : qws)
		{
			if(questionWrapper.getQuestion().getVarname().endsWith("_"+search))
			{
				return questionWrapper.getQuestion();
			}
		}
		return null;
	}
	
	/**
	 * Wraps the question in a QuestionnaireElement so the questioning wrapper can return the loops
	 * that enclose it.
	 */
	public List<Loop> getMatchingLoop(Question q)
	{
		QuestionnaireElement qe = new QuestionnaireElement(q);
		return this.questioningWrapper.getParentLoops(qe);
	}
	
}
