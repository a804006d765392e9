/*
 * Holds the aggregation part of a templating request: a field name that bean validation requires
 * to be non-null and at least one character long, and an interval resolution.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

import de.dalvorio.mQuest.server.resultReporting.TimestampResolution;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class AggregatedTemplatingAggDefinition {

    @NotNull
    @Size(min = 1)
    private String field;

    /**
     * No constraint is set here, so a request may omit the interval and this stays null.
     */
    private TimestampResolution interval;

    public String getField() {
        return field;
    }

    public TimestampResolution getInterval() {
        return interval;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setInterval(TimestampResolution interval) {
        this.interval = interval;
    }
}
