/*
 * Builds the list of deviations recorded in the current survey's result tree. A single tree walk
 * keeps topic, criterion and dynamic-iteration context in fields of the check object. The first
 * question reached inside an iteration creates one AuditContext.Deviation for that iteration ID.
 * Each question's response is then copied into that deviation by collectDeviationData according to
 * the question's "field" property. The deviations are finally sorted into the order in which they
 * were created.
 */
package de.dalvorio.mQuest.base.businesslogic.impl.audit;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.impl.ITreeElementCheck;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.businesslogic.model.audit.AuditContext;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DeviationBL {

  private final DependencyInjection di;

  public DeviationBL(DependencyInjection dependencyInjection) {
    this.di = dependencyInjection;
  }

  /**
   * Returns an empty list when no survey is loaded; otherwise one entry per iteration ID
   * containing at least one question reached while topic, criterion and iteration context are all
   * set.
   */
  public List<AuditContext.Deviation> getDeviations(){
    final List<AuditContext.Deviation> deviations = new ArrayList<AuditContext.Deviation>();
    final Survey survey = di.model().survey();
    if( survey == null ){
      return deviations;
    }

    final IBQuestionnaire questionnaire = survey.getQuestionnaire();
    final IBResult result = survey.getResult();

    // map iteration-IDs to deviations
    final SortedHashtable resultTree = result.getResultTree();
    // Keyed by iteration ID, so every question of one iteration feeds the same deviation.
    final Map<Integer,AuditContext.Deviation> deviationMap = new HashMap<Integer,AuditContext.Deviation>();
    di.bl().treeBL().applyCheckToTreeElements( resultTree, survey.getQuestionnaire().getChapters(), new ITreeElementCheck(){
        // index numbers deviations in creation order for the final sort; the other fields hold the
        // latest topic chapter, criterion chapter and ID, and iteration seen, with -1 meaning none
        // seen yet.
        int index = 0;
        int topicChapterId = -1;
        String criterionPropertyId = null;
        int criterionChapterId = - 1;
        int iterationId = -1;

        @Override
        public boolean checkElement( int elementId, int parentElementId, SortedHashtable subTree, Hashtable chaptersOfQuestionnaire, boolean elementIsNode ){
          // Every questionnaire chapter node is descended into; topic and criterion chapters first
          // update the context.
          if( elementIsNode == true ){
            final IBChapter chapter = questionnaire.getChapter(elementId);
            if( chapter == null ){

              // lookup dynamic-chapter iteration, continue within deviation branch
              final DynamicChapterIteration dynamicChapterIteration = di.bl().dynamicChapterBL().getDynamicChapterIteration( parentElementId, elementId, result );
              if( dynamicChapterIteration != null ){
                this.iterationId = elementId;
                return true;
              }
              // we are not in a dynamic chapter context to continue
              return false;
            }

            // store topic context
            final String topicId = SurveyModel.Audit.getTopicId(chapter);
            // A new topic does not clear the criterion or iteration context; each context field
            // keeps its last value until replaced.
            if( topicId != null ){
              this.topicChapterId = elementId;
              return true;
            }

            // store criterion context
            final String criterionId = SurveyModel.Audit.getCriterionId(chapter);
            if( criterionId != null ){
              this.criterionChapterId = elementId;
              this.criterionPropertyId = criterionId;
              return true;
            }

            // continue into all other chapter nodes
            return true;
          }

          // abort if some parent elements are still missing
          if( this.topicChapterId == -1 || this.criterionChapterId == -1 ||  this.iterationId == -1 ){
            return false;
          }

          // create data-object and put it to mapping
          AuditContext.Deviation deviation = deviationMap.get(this.iterationId);
          // Topic and criterion names come from the context at the iteration's first question;
          // later questions of the same iteration only add data.
          if( deviation == null ){
            deviation = new AuditContext.Deviation();
            deviation.index = this.index++;
            deviation.deviationId = this.iterationId;
            deviation.topicName = questionnaire.getChapter( this.topicChapterId ).getName();
            deviation.criterionName = questionnaire.getChapter( this.criterionChapterId ).getName();
            deviation.criterionId = this.criterionPropertyId;
            deviationMap.put( this.iterationId, deviation );
          }

          // transfer fields of interest from deviation response
          final IBQuestion question = di.dao().questionnaireDao().getQuestion( elementId, questionnaire );
          // The response is read for the current iteration, so each deviation gets the answers of
          // its own iteration.
          final IBResponse response = di.dao().resultDao().getResponse( questionnaire.getQuestionnaireId(), result, this.iterationId, question.getQuestionId());
          collectDeviationData(deviation, questionnaire, result, question, response);

          return false;
        }
      });

    final List<AuditContext.Deviation> list = new ArrayList<AuditContext.Deviation>( deviationMap.values() );
    // HashMap values have no defined order; sorting by index restores the order of first
    // appearance in the walk.
    Collections.sort(list, new Comparator<AuditContext.Deviation>() {
      @Override
      public int compare(AuditContext.Deviation deviation1, AuditContext.Deviation deviation2) {
        return deviation1.index.compareTo( deviation2.index);
      }
    });
    return list;

  }

  /**
   * Uses "field" property to map question-responses into the deviation-instance.
   */
  private void collectDeviationData( final AuditContext.Deviation deviation,
    final IBQuestionnaire questionnaire, final IBResult result, final IBQuestion question,
    final IBResponse response) {

    // A contract-selection question is recognised before the field property is read and always
    // fills affectedBaseData with the printed multiple-choice answer.
    if( SurveyModel.Audit.isContractSelection(question) ){
      deviation.affectedBaseData = di.bl().responseValueBL().printMultipleChoiceResponse(
        questionnaire, result, question, response );
      return;
    }

    // A question without a field property, or with a field value not listed below, leaves the
    // deviation unchanged.
    final String field = ElementPropertiesReader.getStringValue( question,"field", null);
    if( field == null ){
      return;
    }

    switch (field) {
      case "deviationDescription":
        // A missing response gives empty text here, while the date and responsible cases pass a
        // null response on to responseValueBL.
        deviation.description = response != null ? response.getResponseText() : "";
        break;

      case "description":
        deviation.actionDescription = response != null ? response.getResponseText() : ""; 
        break;

      case "implementationDueDate":
        deviation.implementationDueDate = di.bl().responseValueBL().printDateResponse(result, response);
        break;

      case "responsible":
        deviation.responsible = di.bl().responseValueBL().printMultipleChoiceResponse(
          questionnaire, result, question, response );
        break;

      default:
        break;
    }
  }
}
