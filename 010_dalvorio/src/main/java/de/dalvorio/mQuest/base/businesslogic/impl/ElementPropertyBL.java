/*
 * Finds an element property by walking the questioning-tree id path of a survey element until some
 * level supplies a non-default value. The tree logic supplies the path, which is read from its end
 * toward index 0. At each id, the raw properties of the questionnaire (id 0), a chapter or a
 * question go to the caller's EPLoader, which extracts the key. The first result that differs from
 * the default wins; otherwise the default is returned.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.impl.Chapter;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

public class ElementPropertyBL {

  private final DependencyInjection di;
  public ElementPropertyBL(DependencyInjection dependencyInjection) {
    this.di = dependencyInjection;
  }

  /**
   * Returns the default when the element, the survey or the path is missing. The loader must not
   * return null, because each result is compared with equals. A loaded value equal to the default
   * counts as absent: with path [0, 5, 12], if id 12 yields the default and chapter 5 yields "x",
   * the result is "x".
   */
  public <T> T getValueInElementHierarchy(ISurveyElement surveyElement, String elementPropertyKey, 
      T defaultValue, EPLoader<T> loader){

    if(surveyElement == null){
      return defaultValue;
    }
    
    Survey survey = di.model().survey();
    if(survey == null){
      return defaultValue;
    }
    
    T elementPropertyValue = null;
    IBQuestionnaire questionnaire = survey.getQuestionnaire();
    
    int[] idPath = di.bl().treeBL().getIdPathInRoot(surveyElement.getSurveyElementId(), 
        survey.getResult().getQuestioningTree(), questionnaire.getChapters());

    if(idPath.length == 0){
      return defaultValue;
    }
    
    for(int pathIndex = idPath.length - 1; pathIndex >= 0; pathIndex--){
      int elementId = idPath[pathIndex];
      
      // Id 0 stands for questionnaire-wide properties. If they give only the default, the same id
      // is still tried as a chapter and then as a question.
      if(elementId == 0){
        elementPropertyValue = loader.load(questionnaire.getElementproperties(), elementPropertyKey, defaultValue);
        
        if(!elementPropertyValue.equals(defaultValue)){
          break;
        }
      }
      
      // A chapter with this id takes precedence: once found, its result decides and the question
      // lookup for the same id is skipped.
      Chapter chapter = questionnaire.getChapter(elementId);
      if(chapter != null){
        elementPropertyValue = loader.load(chapter.getElementProperties(), elementPropertyKey, defaultValue);
        if(elementPropertyValue.equals(defaultValue)){
          continue;
        }
        else{
          break;
        }
      }
      
      IBQuestion question = di.dao().questionnaireDao().getQuestion(elementId, questionnaire);
      if(question != null){
        elementPropertyValue = loader.load(question.getElementProperties(), elementPropertyKey, defaultValue);
        
        if(elementPropertyValue.equals(defaultValue)){
          continue;
        }
        else{
          break;
        }
      }
    }

    // Stays null only when no level was loaded at all.
    if(elementPropertyValue == null){
      return defaultValue;
    }
    else{
      return elementPropertyValue;
    }
  }

  /**
   * Parses a raw element-properties string for the key. It must hand back a non-null value, since
   * getValueInElementHierarchy calls equals on it.
   */
  public static interface EPLoader<T>{
    T load(String elementProperties, String elementPropertyKey, T defaultValue);
  }
}
