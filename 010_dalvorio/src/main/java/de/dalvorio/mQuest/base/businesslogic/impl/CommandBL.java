package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.DataStructUtil;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.IChapterChoice;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.SurveyElementContext;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.HierarchyContext;
import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.NavigationContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;
import de.dalvorio.mQuest.mese.types.MediaType;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * BL for commands handling 
 *
 */
public class  CommandBL {
	
	private final DependencyInjection di;
	
	public CommandBL(DependencyInjection di_) {
		di = di_;
	}
	
	/**
	 * This is shorthand for looking up a localized label by its key.
	 */
	private String i18n(String key) {
		return di.dao().propertyDao().getI18NText(key);
	}

	/**
	 * Builds a new table on each call, mapping command id to localized label, so callers may
	 * change it freely. Id 15 is the language switch. Empty labels are dropped later, in
	 * getQuestionCommands.
	 */
	public Hashtable getApplicationCommands() {
		
		IMQuestPropertiesDAO propertyDAO = di.dao().propertyDao();
		
		Hashtable applCommands = new Hashtable();
		applCommands.put(new Integer(1), propertyDAO.getI18NText("APPLICATION_COMMAND_NEXT_LABEL"));
		applCommands.put(new Integer(2), propertyDAO.getI18NText("APPLICATION_COMMAND_PREVIOUS_LABEL"));
		applCommands.put(new Integer(14), propertyDAO.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"));
		applCommands.put(new Integer(3), propertyDAO.getI18NText("APPLICATION_COMMAND_RESTART_QNING_LABEL"));
		applCommands.put(new Integer(4), propertyDAO.getI18NText("APPLICATION_COMMAND_PAUSE_LABEL"));
		applCommands.put(new Integer(5), propertyDAO.getI18NText("APPLICATION_COMMAND_HELP_LABEL"));
		applCommands.put(new Integer(6), propertyDAO.getI18NText("APPLICATION_COMMAND_HINT_LABEL"));
		applCommands.put(new Integer(7), propertyDAO.getI18NText("APPLICATION_COMMAND_BEGIN_LABEL"));
		applCommands.put(new Integer(8), propertyDAO.getI18NText("APPLICATION_COMMAND_END_LABEL"));
		applCommands.put(new Integer(9), propertyDAO.getI18NText("APPLICATION_COMMAND_GOTO_LABEL"));
		applCommands.put(new Integer(10), propertyDAO.getI18NText("APPLICATION_COMMAND_PUTBACK_LABEL"));
		applCommands.put(new Integer(11), propertyDAO.getI18NText("APPLICATION_COMMAND_AGAIN_LABEL"));
		applCommands.put(new Integer(12), propertyDAO.getI18NText("APPLICATION_COMMAND_ADDCOMMENT_LABEL"));
		applCommands.put(new Integer(13), propertyDAO.getI18NText("APPLICATION_COMMAND_SHOWPROJECTDATA_LABEL"));
		applCommands.put(new Integer(15), propertyDAO.getI18NText("QUESTIONING_INTERNAL_SWITCH_LANG_COMMAND"));

		return applCommands;
	}

	/**
	 * Get question commands.
	 */
	public Hashtable getQuestionCommands(Hashtable disabledQnnaireCmds, IBQuestion question, int commandContext) {
		
		// With no running survey, an empty table is returned rather than null.
		Survey model = di.model().survey();
		if(model == null) {
			return new Hashtable();
		}
		
		IBTask task = model.getTask();
		IBQuestionnaire questionnaire = model.getQuestionnaire();
		IBResult result = model.getResult();
		// The question must not be null here, unlike in canBack. The result read below must not be
		// null either.
		Hashtable disabledQnCommands = question.getDisabledCommands();

		// Get all available commands...
		Hashtable qnnaireCmds = DataStructUtil.mergeHashtables(getApplicationCommands(), disabledQnnaireCmds);
		Hashtable qnCmds = DataStructUtil.mergeHashtables(qnnaireCmds, disabledQnCommands);

		// Remove all commands that should not be visible...
		int questionId = question.getQuestionId();

		// commands depending on context
		boolean canBack = canBack(question, model);
		// If canBackAndCancel is true, canBack is false, so command 2 is removed in both branches.
		// Instant-cancel (43) takes its place with a fixed, untranslated text.
		if (canBackAndCancel(question, model, canBack, commandContext)) {
			qnCmds.put(43, "instant-cancel");
			qnCmds.remove(new Integer(2));
		} else if (!canBack) {
			qnCmds.remove(new Integer(2));
		}
		
		// remove language switch command if less than 2 languages available
		String[] languages = questionnaire.getLanguages();
		// The language switch is only offered with at least two languages.
		if( (languages == null) || (languages.length < 2)) {
			qnCmds.remove(new Integer(15));
		}
		
		// remove restart if survey is not a restart survey
		if(questionnaire.getType() != 2) {
			qnCmds.remove(new Integer(3));
		}
		
		// Remove add comment command for this question type.
		if (question.getType() == 5) {
			qnCmds.remove(new Integer(12));
		}

		// Remove help command if no help is defined for this question...
		if( (StringUtil.isNullOrEmptyString(question.getHelp())) &&
			(question.getHelpImageId() == -1) &&
			(!MediaType.isPdfFile(question.getAttachment())) ) {
			qnCmds.remove(new Integer(5));
		}
		if( StringUtil.isNullOrEmptyString(question.getHint())) {
			qnCmds.remove(new Integer(6));
		}

		// Add cancel chapter command when running inside chapter...
		boolean hasValidNavigationContext = hasValidNavigationContext(questionId);
		if( hasValidNavigationContext ||  result.getSurveyContext().isDynamic()) {
			qnCmds.put(30, i18n("QUESTIONING_INTERNAL_COMMAND_CANCEL_CHAPTER"));
		}

		// Add pause chapter command when running inside *validated* chapter...
		if(hasValidNavigationContext || hasActiveChapterValidation()) {
			qnCmds.put(18, i18n("QUESTIONING_INTERNAL_COMMAND_PAUSE_CHAPTER"));
		}

		// Remove pause command if this is a training or a master survey dataset exists...
		boolean hasMasterSurveyDataset = di.bl().companionSurveyBL().hasMasterSurveyDataset();
		// These conditions match canPause; keep both places in step.
		if (model.isTraining() ||
			(task != null && task.isTraining()) ||
			hasMasterSurveyDataset ) {
			qnCmds.remove(new Integer(4));
		}
		
		// Add q/n notes to menu if defined...
		String notesVariable = SurveyModel.surveyNotesVariable(questionnaire);
		if (!StringUtil.isNullOrEmptyString(notesVariable)) {
	   		qnCmds.put(28, SurveyModel.getSurveyNotesLabel(questionnaire));
		}

		// Add navigation if feasible
		NavigationBL navigationBL = new NavigationBL(di);
		if(navigationBL.canFastTravelOn(question, model)) {
			qnCmds.put(32, i18n("GENERIC_NAVIGATION"));
		}
		
		// Change menu according to inspection situation
		if( model.runsInspection()) {
			qnCmds.put(42, i18n("GENERIC_EDIT"));
			qnCmds.remove(new Integer(30));
			qnCmds.remove(new Integer(18));

			HierarchyContext inspectionContext = model.getInspectionContext().hierarchyContext;
			final HierarchyBL hierarchyBL = new HierarchyBL(di);
			HierarchyContext elementContext = hierarchyBL.getElementContext(questionId);
			
			// Leave chapter appears only when the question sits in a different hierarchy context
			// than the inspection. Dynamic contexts get 37 and navigation contexts get 36.
			if( !inspectionContext.equals(elementContext)) {
				if( elementContext.type().isDynamic()) {
					qnCmds.put(37, i18n("SURVEY_COMMAND_LEAVE_CHAPTER"));
				}
				else if( elementContext.type().isNavigation()) {
					qnCmds.put(36, i18n("SURVEY_COMMAND_LEAVE_CHAPTER"));
				}
			}
		}
		if( canEndInspection(model)) {
			qnCmds.put(41, i18n("SURVEY_COMMAND_END_INSPECTION"));
		}
		
		// remove all commands that have an empty command string value
		Enumeration keys = qnCmds.keys();
		while( keys.hasMoreElements()) {
			Integer cmdId = (Integer) keys.nextElement();
			String cmdText = (String) qnCmds.get(cmdId);
			if( "".equals(cmdText)) {
				qnCmds.remove(cmdId);
			}
		}
		
		return qnCmds;
	}

	/**
	 * This applies only when regular back is impossible, outside inspection and adaption, and with
	 * inspection enabled. The response lookup comes last, after all the cheaper checks.
	 */
	private boolean canBackAndCancel(ISurveyElement question, Survey model, boolean canBack, int commandContext) {
		if( question == null) {
			return false;
		}
		
		// rule out if regular back is possible
		if( canBack) {
			return false;
		}
		// enable only for non-interfering run modes
		if (model.runsInspection()) {
			return false;
		}
		if (model.getAdaptionContext().isActive()) {
			return false;
		}
		// disable if inspection is turned off
		if( !SurveyModel.doesInspection(model, di)) {
			return false;
		}
		// disable unless a branch or an iteration was entered
		if( !didEnterBranchOrIteration(question, commandContext)) {
			return false;
		}
		// enable only for questions without a response
		SurveyElementContext context = SurveyElementContext.obtain(model.getResult());
		ResponseBL.Response typedResponse = di.bl().responseBL().getTypedResponseNotInSequence(context.getContextId(), context.getSubContextId(), question.getVarname());
		// Offered only while the question has no response yet.
		return typedResponse.value.type == ResponseBL.Response.Type.NULL; 
	}

	private boolean didEnterBranchOrIteration(ISurveyElement question, int commandContext) {
		// Command contexts 19 and 22 always count as entering. Context 1 counts only inside a
		// dynamic or navigation chapter, and every other context does not.
		switch( commandContext) {
			// these command contexts always count as entering
			case 19:
			case 22:
				return true;
				
			case 1:
				HierarchyContext hierarchyContext = new HierarchyBL(di).getElementContext(question.getSurveyElementId());
				// invalid hierarchy context: not inside a chapter
				if( !hierarchyContext.isValid()) {
					return false;
				}
				// inside iteration, enable command
				if( hierarchyContext.type() == HierarchyContext.Type.DYNAMIC || hierarchyContext.type() == HierarchyContext.Type.NAVIGATION ) {
					return true;
				}
				return false;
		}
		
		// disable for all other commands
		return false;
	}
	
	/**
	 * Check if navigation back is possible
	 * @param question which should be checked
	 */
	public boolean canBack(ISurveyElement question, Survey model) {
		if(question == null) { return false; }

		IBQuestionnaire questionnaire = model.getQuestionnaire();
		IBResult result   = model.getResult();

	    int questionInstanceID = question.getSurveyElementId();

	    TreeBL treeBl = di.bl().treeBL();
	    boolean elementExists = treeBl.elementExists(questionInstanceID, result.getResultTree());
	    // The element is added to the response sequence temporarily so the backward walk can start
	    // from it. The removal further down must stay paired with this step.
	    if( !elementExists) {
	    	di.bl().sequenceBL().addToResponseSequence(question);
	    }
	    int prevElementInTree = questionInstanceID;
	    // Steps backwards until the previous element is neither a hidden question nor a simple
	    // chapter.
	    do {
	    	prevElementInTree = treeBl.getPreviousElementIdInTree(prevElementInTree, result.getResultTree(), null);
	    } while (SurveyModel.isHiddenQuestion(di, questionnaire, prevElementInTree)||isSimpleChapter(prevElementInTree,questionnaire));// skip hidden questions and simple chapters
	    if( !elementExists) {
	    	di.bl().sequenceBL().removeFromResponseResultTree(questionnaire, result, question);
	    }
	    
	    if( prevElementInTree == -1) { 
	    	return false; // no prev element found
	    }
	    	
	    // An id of 0 also disables back, just like -1.
	    if (prevElementInTree == 0) {
	    	return false;
	    }
			
		Chapter chapter = questionnaire.getChapter(prevElementInTree);
		if (chapter == null) { // prev element is a question
			// back still possible?
			return !di.bl().dynamicChapterBL().isDynamicChapterIteration(prevElementInTree, result);
		} else { // prev element is a chapter
			if(chapter.isChapteroverview()) {		
			// is the question we check still inside the chapter that is located prev to current question instance
				boolean isParentOfElement = treeBl.isNodeParentOfElement((questionInstanceID), chapter.getChapterId(), result.getQuestioningTree(), null);
				return !isParentOfElement;
			}
			if(chapter.isDynamicChapter()) {
				return true;
			}
		}
		
		return true;
	}

	private boolean isSimpleChapter(int lastElementInTree, IBQuestionnaire questionnaire) {
		Chapter chapter = questionnaire.getChapter(lastElementInTree);
		if (chapter == null) { // element is a question
			return false;
		} else { // element is a chapter
			// A simple chapter is one that is neither an overview nor dynamic.
			if(!chapter.isChapteroverview()&&!chapter.isDynamicChapter()) {
				return true;
			}
		}
		return false;
	}

	/**
     * Determine if pause command is available (no training running, no master survey dataset)
     * @return true if pause command are available, false otherwise
     */
    public boolean canPause() {
    	Survey model = di.model().survey();
    	if(model == null) {
    		return false;
    	}
     	if (model.isTraining()) {
    		return false;
    	}
    	IBTask task = model.getTask();
    	if (task != null && task.isTraining()) {
    		return false;
    	}
    	if( di.bl().companionSurveyBL().hasMasterSurveyDataset()) {
    		return false;
    	}
        return true;
    }
	
	/**
	 * For legacy navigation commands map the selected navigation menu choice
	 * to the corresponding legacy command.
	 * @param activatedCommand
	 * @param response response of new navigation menu page choices 
	 * @return mapped command if needed and available or the given command
	 */
    public int mapLegacyNavigationCommand(int activatedCommand, ISurveyElementResponse response) {
    	// Only command 19 is mapped. The first selected choice decides: chapter choice type 2
    	// gives 2, type 1 gives 1, and any other type keeps 19.
    	if( activatedCommand != 19) {
    		return activatedCommand;
    	}
    	IChoice[] choices = response.getSelectedChoices();
    	for(int i = 0; i < choices.length; ++i) {
    		if (choices[i].isSelected()) {
    			// Each selected choice must be an IChapterChoice, or this cast fails.
    			int chapterChoiceType = ((IChapterChoice) choices[i]).getChapterChoiceType();
    			if( chapterChoiceType == 2) {
    				return 2;
    			}
    			else if(  chapterChoiceType == 1) {
    				return 1;
    			}
    			return 19;
    		}
    	}
		return 19; // no chapter choice has been selected
    }
	
	public Hashtable<Integer, String> getChapterCommands(IBChapter chapter, Survey model) {
		Hashtable<Integer, String> commands = new Hashtable<Integer, String>();
		IBQuestionnaire questionnaire = model.getQuestionnaire();
		final int chapterId = chapter.getChapterId();
		
		NavigationContext navigationContext =  new HierarchyBL(di).findNavigationContext(chapterId);
		if (navigationContext.isNestedOn(chapter)) {
			IBChapter parentChapter = questionnaire.getChapter(chapter.getParent());
			// A nested chapter gets only command 31, labelled with the parent's name, or an empty
			// label when the parent is not found. Empty labels are not filtered out here.
			commands.put(31, parentChapter != null ? parentChapter.getName() : "");
		}
		else {
			commands.put(1, i18n("APPLICATION_COMMAND_NEXT_LABEL"));
			if (canBack(chapter, model)) {
				commands.put(2, i18n("APPLICATION_COMMAND_PREVIOUS_LABEL"));
			}
			if (navigationContext.isValid()) {
				commands.put(18, i18n("QUESTIONING_INTERNAL_COMMAND_PAUSE_CHAPTER"));
			}
		}

		String[] languages = questionnaire.getLanguages();
		if ((languages != null) && (languages.length > 1 )) {
			commands.put(15, i18n("QUESTIONING_INTERNAL_SWITCH_LANG_COMMAND"));
		}
		
		commands.put(14, i18n("APPLICATION_COMMAND_CANCEL_LABEL"));
		
		// Pause needs both a non-empty pause command defined in the questionnaire and the
		// conditions checked by canPause.
		boolean surveyCanPause = questionnaireHasCommand(questionnaire, 4);
		if ( surveyCanPause &&  canPause()) {
			commands.put(4, i18n("APPLICATION_COMMAND_PAUSE_LABEL"));
		}
		
		if ( SurveyModel.Audit.canMarkCriteria(chapter, di) ) { 
			commands.put(101, SurveyModel.Audit.getMarkCriteriaCommandLabel(questionnaire));
		}
		
		NavigationBL navigationBL = new NavigationBL(di);
		if(navigationBL.canFastTravelOn(chapter, model)) {
			commands.put(32, i18n("GENERIC_NAVIGATION")); 
		}
		
		if( canEndInspection(model)) {
			commands.put(41, i18n("SURVEY_COMMAND_END_INSPECTION"));
		}
		
		return commands;
	}
	
	public Hashtable<Integer, String> getDynamicChapterCommands(IBChapter chapter) {
		Hashtable<Integer, String> commands = new Hashtable<Integer, String>();
		// A null chapter or no running survey yields an empty table.
		if( chapter == null ) {
			return commands;
		}
		IMQuestPropertiesDAO dao = di.dao().propertyDao();
		Survey model = di.model().survey();
		if(model == null) {
			return commands;
		}
		final int chapterId = chapter.getChapterId();

		commands.put(1, dao.getI18NText("APPLICATION_COMMAND_NEXT_LABEL"));
		commands.put(14, dao.getI18NText("APPLICATION_COMMAND_CANCEL_LABEL"));

		// Previous command only if navigating back is possible
		if (canBack(chapter, model)) {
			commands.put(2, dao.getI18NText("APPLICATION_COMMAND_PREVIOUS_LABEL"));
		}
		// pause chapter only inside a valid navigation context
		if( hasValidNavigationContext(chapterId)) {
			commands.put(18, i18n("QUESTIONING_INTERNAL_COMMAND_PAUSE_CHAPTER"));
		}
		
		String[] languages = model.getQuestionnaire().getLanguages();
		if ((languages != null) && (languages.length > 1 )) { 
			commands.put(15, di.dao().propertyDao().getI18NText("QUESTIONING_INTERNAL_SWITCH_LANG_COMMAND"));
		}

		NavigationBL navigationBL = new NavigationBL(di);
		if(navigationBL.canFastTravelOn(chapter, model)) {
			commands.put(32, i18n("GENERIC_NAVIGATION")); 
		}
		
		if( model.runsInspection()) {
			commands.put(42, i18n("GENERIC_EDIT"));
			commands.remove(new Integer(30));
			// During inspection, pause chapter gives way to edit. Here only navigation contexts
			// receive leave chapter (36).
			commands.remove(new Integer(18));

			HierarchyContext inspectionContext = model.getInspectionContext().hierarchyContext;
			final HierarchyBL hierarchyBL = new HierarchyBL(di);
			HierarchyContext elementContext = hierarchyBL.getElementContext(chapterId);
			
			if( !inspectionContext.equals(elementContext)) {
				if( elementContext.type().isNavigation()) {
					commands.put(36, i18n("SURVEY_COMMAND_LEAVE_CHAPTER"));
				}
			}
		}
		if( canEndInspection(model)) {
			commands.put(41, i18n("SURVEY_COMMAND_END_INSPECTION"));
		}
		
		return commands;
	}
	
	private boolean questionnaireHasCommand(IBQuestionnaire questionnaire, int command) {
		if (questionnaire == null) {
			return false;
		}
		Hashtable commands = questionnaire.getCommands();
		if (commands == null) {
			return false;
		}
		// True only when the questionnaire defines the command with non-empty text.
		if (commands.containsKey(command) == false) {
			return false;
		}
		String commandText = (String)commands.get(command);
		if (commandText == null || commandText.length() == 0) {
			return false;
		}
		return true;
	}

	private boolean hasValidNavigationContext(int surveyElementId) {
		return getNavigationContext(surveyElementId).isValid();
	}
	
	private NavigationContext getNavigationContext(int surveyElementElementId) {
		NavigationContext chapterNavigationContext = new HierarchyBL(di).findNavigationContext(surveyElementElementId);
		return chapterNavigationContext;
	}
	
	/**
	 * Has any active chapter validation in this result?
	 */
	private boolean hasActiveChapterValidation() {
		Survey model = di.model().survey();
		if(model == null) {
			return false;
		}
		IBResult result = model.getResult();
		return result.getChapterValidation() != null && result.getChapterValidation().hasActiveValidations();
	}
	
	/**
	 * End inspection is available while an inspection runs that was not triggered by fast navigation.
	 */
	public boolean canEndInspection(Survey model) {
		if( !model.runsInspection()) {
			return false;
		}
		// An inspection started by fast navigation cannot be ended with this command.
		if( model.getInspectionContext().trigger == Survey.Inspection.Trigger.on_fast_navigation) {
			return false;
		}
		return true;
	}
}
