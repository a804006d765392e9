/*
 * Rates one contract within a topic from its test criteria. The constructor keeps only the
 * criteria whose availableBaseData contains the contract id. determineState then counts those
 * criteria by state and maps the counts to a TopicContractState value, term and color. The
 * filtered list is built once into a new ArrayList, so later additions to the passed list are not
 * seen.
 */
package de.dalvorio.mQuest.base.businesslogic.model.audit.custom;

import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.audit.TestCriterion;

import java.util.ArrayList;
import java.util.List;

public class TopicContractEvaluator {

    private final String contractId;
    private final List<TestCriterion> contractCriteria;
    private final IBQuestionnaire questionnaire;

    public TopicContractEvaluator(final String contractId,
                                  final List<TestCriterion> topicCriteria,
                                  final IBQuestionnaire questionnaire) {
        this.contractId = contractId;
        // findCriteriaAvailableForContract reads contractId, so contractId must be assigned before
        // this call.
        contractCriteria = findCriteriaAvailableForContract(topicCriteria);
        this.questionnaire = questionnaire;
    }

    private List<TestCriterion> findCriteriaAvailableForContract(final List<TestCriterion> topicCriteria) {
        List<TestCriterion> criteriaAvailableForContract = new ArrayList<>();

        for (TestCriterion criterion : topicCriteria) {
            if (criterion.availableBaseData.contains(contractId)) {
                criteriaAvailableForContract.add(criterion);
            }
        }

        return criteriaAvailableForContract;
    }

    public int getNumberOfAvailableCriteria() {
        return contractCriteria.size();
    }

    public TopicContractState determineState() {
        // Criterion state 2 counts as no deviation. State 4 counts as a deviation only when
        // affectedBaseData contains the contract id. Any other state is counted nowhere, which
        // leaves the two totals below the list size.
        int noDeviationCount = 0;
        int deviationCount = 0;
        for (TestCriterion criterion : contractCriteria) {

            switch (criterion.state) {
                case 2:
                    noDeviationCount++;
                    break;
                case 4:
                    // a failed criterion only counts as deviation if it affects this contract
                    if (criterion.affectedBaseData.contains(contractId)) {
                        deviationCount++;
                    } else {
                        noDeviationCount++;
                    }
                    break;
                default:
                    break;
            }
        }

        TopicContractState state = new TopicContractState();
        // The checks run in this order, and an empty list lands here as COMPLETELY_OK because 0
        // equals 0. With five criteria: 5 no-deviation gives COMPLETELY_OK; 5 deviations gives
        // NOT_OK; 1 deviation and 4 of other states gives PARTLY_OK; 3 no-deviation and 2 of other
        // states gives NOT_DETERMINED.
        if (noDeviationCount == contractCriteria.size()) {
            state.value = TopicContractState.COMPLETELY_OK;
        } else if (deviationCount == contractCriteria.size()) {
            state.value = TopicContractState.NOT_OK;
        } else if (deviationCount > 0 && deviationCount < contractCriteria.size()) {
            state.value = TopicContractState.PARTLY_OK;
        } else {
            state.value = TopicContractState.NOT_DETERMINED;
        }
        state.term = SurveyModel.Audit.topicContractStateTerm(state.value, questionnaire);
        state.color = SurveyModel.Audit.topicContractStateColor(state.value, questionnaire);
        state.deviation_count = deviationCount;
        state.no_deviation_count = noDeviationCount;

        return state;
    }

}
