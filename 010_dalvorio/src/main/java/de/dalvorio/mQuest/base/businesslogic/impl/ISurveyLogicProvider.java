/*
 * Declares one accessor per business-logic component, so each component can reach the others
 * through a single provider instead of holding direct references. Calls such as di.bl().treeBL()
 * and di.bl().dynamicChapterBL() use accessors with these names. Every accessor returns a concrete
 * class from this package except taskBL, which returns the IMQuestTaskBL interface. Whether an
 * accessor hands out a new or a shared instance is up to the implementation.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.IMQuestTaskBL;

public interface ISurveyLogicProvider {

    public abstract QuestioningStateBL qningStateBL();
    
    public abstract AclBL aclBL();
    
    public abstract ExpressionBL expressionBL();

    public abstract DynamicChapterBL dynamicChapterBL();

    public abstract SequenceBL sequenceBL();

    public abstract ConditionBL conditionBL();
    
    public abstract GlobalVarBL globalVarBL();
    
    public abstract TreeBL treeBL();
    
    public abstract ResponseValueBL responseValueBL();
    
    public abstract QuestioningSequenceGeneratorBL surveySequenceGeneratorBL();
    
    public abstract ChoiceFilterBL choiceFilterBL();

    /**
     * The only accessor typed by an interface, so any IMQuestTaskBL implementation may be
     * supplied.
     */
    public abstract IMQuestTaskBL taskBL();

    public abstract CompanionSurveyBL companionSurveyBL();

    public abstract CommandBL commandBL();
    
    public abstract ChapterStateBL chapterStateBL();
    
    public abstract ChapterBL chapterBL();
    
    public abstract CompositeBL compositeBL();
    
    public abstract ChoiceAnswerBL choiceAnswerBL();
    
    public abstract SurveyFormBL surveyFormBL();
    
    public abstract SurveyStartBL surveyStartBL();
    
    public abstract SurveyEndBL surveyEndBL();
    
    public abstract ResponseBL responseBL(); 
    
    public abstract PrepareElementBL prepareElementBL(); 
    
    public abstract ValidationBL validationBL();
    
    public abstract CompareLoopsBL compareLoopsBL();
    
    public abstract QuickTestBL quickTestBL();
    
    public abstract PermutationBL permutationBL();
    
    public abstract AdoptDataSetsBL adoptDataSetsBL();
    
    public abstract CounterBL counterBL();
    
    public abstract InspectionBL inspectionBL();


}
