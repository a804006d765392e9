/*
 * Top-level body of an aggregated templating request, combining one aggregation definition with a
 * list of questionnaire data sources; Jackson ignores unknown JSON properties when building it.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AggregatedTemplatingRequest {

    @Valid
    @NotNull
    private AggregatedTemplatingAggDefinition aggregation;
    @Valid
    @NotNull
    @Size(min = 1)
    private List<AggregatedTemplatingQnnaireDefinition> data;

    public AggregatedTemplatingAggDefinition getAggregation() {
        return aggregation;
    }

    public List<AggregatedTemplatingQnnaireDefinition> getData() {
        return data;
    }

    public void setAggregation(AggregatedTemplatingAggDefinition aggregation) {
        this.aggregation = aggregation;
    }

    public void setData(List<AggregatedTemplatingQnnaireDefinition> data) {
        this.data = data;
    }
}
