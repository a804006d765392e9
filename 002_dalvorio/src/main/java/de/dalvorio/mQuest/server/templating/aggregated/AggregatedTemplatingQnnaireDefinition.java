/*
 * Describes one questionnaire data source of an aggregated templating request: a required
 * non-empty questionnaire name and an optional filter. Unknown JSON properties are ignored, and
 * the filter is built by TemplatingFilterDeserializer, which picks the concrete filter class from
 * the JSON key.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

import de.dalvorio.mQuest.server.templating.filtered.TemplatingFilter;
import de.dalvorio.mQuest.server.templating.filtered.TemplatingFilterDeserializer;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AggregatedTemplatingQnnaireDefinition {

    @NotNull
    @Size(min = 1)
    private String qnnaire;
    @Valid
    @JsonDeserialize(using = TemplatingFilterDeserializer.class)
    private TemplatingFilter filter;

    public String getQnnaire() {
        return qnnaire;
    }

    public TemplatingFilter getFilter() {
        return filter;
    }

    public void setQnnaire(String qnnaire) {
        this.qnnaire = qnnaire;
    }

    public void setFilter(TemplatingFilter filter) {
        this.filter = filter;
    }
}
