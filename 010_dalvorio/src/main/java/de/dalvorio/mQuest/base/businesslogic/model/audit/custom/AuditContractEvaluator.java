/*
 * Turns requirement tallies into an AuditContractState. A caller fills the four public counters
 * and then calls determineState, which reads them without changing them. The static unknown builds
 * a placeholder state that ignores the counters. Both routes ask SurveyModel.Audit for the term
 * and color that match the chosen value.
 */
package de.dalvorio.mQuest.base.businesslogic.model.audit.custom;

import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;

public class AuditContractEvaluator {

    /**
     * These are totals the caller sets before determineState; each not-met count is subtracted
     * from its own total.
     */
    public int requirementCount = 0;
    public int notMetRequirementCount = 0;

    public int mustHaveCount = 0;
    public int notMetMustHaveCount = 0;

    public AuditContractState determineState(IBQuestionnaire questionnaire) {
        AuditContractState state = new AuditContractState();

        // The met share is rounded up, so 895 met out of 1000 gives 89.5 and then 90. With
        // requirementCount 0 and nothing not met, the division yields NaN, which the int cast
        // turns into 0.
        state.percentage = (int) Math.ceil((requirementCount - notMetRequirementCount) * 100.0 / requirementCount);
        state.mustHaveCount = mustHaveCount;
        state.metMustHaveCount = mustHaveCount - notMetMustHaveCount;
        // Passing needs at least 90 percent and no unmet must-have, so a single unmet must-have
        // fails even at 100 percent.
        state.value = state.percentage >= 90 && notMetMustHaveCount == 0 ?
            AuditContractState.PASSED : AuditContractState.NOT_PASSED;
        state.term = SurveyModel.Audit.auditContractStateTerm(state.value, questionnaire);
        state.color = SurveyModel.Audit.auditContractStateColor(state.value, questionnaire);

        return state;
    }

    public static AuditContractState unknown(final IBQuestionnaire questionnaire) {
        AuditContractState state = new AuditContractState();

        state.percentage = 0;
        state.mustHaveCount = 0;
        state.metMustHaveCount = 0;
        state.value = AuditContractState.UNKNOWN;
        state.term = SurveyModel.Audit.auditContractStateTerm(state.value, questionnaire);
        state.color = SurveyModel.Audit.auditContractStateColor(state.value, questionnaire);

        return state;
    }

}
