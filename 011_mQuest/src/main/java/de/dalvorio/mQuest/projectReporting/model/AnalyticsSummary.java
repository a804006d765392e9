/*
 * Holds six StatsResponse values: begin, end, handover, duration, not canceled and canceled.
 * Jackson annotations map each one to a JSON property. The public key constants are the only place
 * those property names are spelled out. Code that builds or reads the JSON by key can reuse the
 * same strings the annotations use.
 */
package de.dalvorio.mQuest.projectReporting.model;

import de.dalvorio.analytics.agg.response.StatsResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class AnalyticsSummary {
	
	
	/**
	 * Changing a constant renames its JSON property for both writing and reading, so any consumer
	 * matching on the old string stops finding that value.
	 */
	public static final String BEGIN_KEY = "begin";
	public static final String END_KEY = "end";
	public static final String HANDOVER_KEY = "handover";
	public static final String DURATION_KEY = "duration";
	public static final String NOT_CANCELED_KEY = "notCanceled";
	public static final String CANCELED_KEY = "canceled";
	
	
	@JsonProperty(BEGIN_KEY)
	private StatsResponse begin;
	@JsonProperty(END_KEY)
	private StatsResponse end;
	@JsonProperty(HANDOVER_KEY)
	private StatsResponse handover;
	@JsonProperty(DURATION_KEY)
	private StatsResponse duration;
	@JsonProperty(NOT_CANCELED_KEY)
	private StatsResponse notCanceled;
	@JsonProperty(CANCELED_KEY)
	private StatsResponse canceled;

	public StatsResponse getBegin() {
		return begin;
	}

	public void setBegin(StatsResponse begin) {
		this.begin = begin;
	}

	public StatsResponse getEnd() {
		return end;
	}

	public void setEnd(StatsResponse end) {
		this.end = end;
	}

	public StatsResponse getHandover() {
		return handover;
	}

	public void setHandover(StatsResponse handover) {
		this.handover = handover;
	}

	public StatsResponse getDuration() {
		return duration;
	}

	public void setDuration(StatsResponse duration) {
		this.duration = duration;
	}

	public StatsResponse getNotCanceled() {
		return notCanceled;
	}

	public void setNotCanceled(StatsResponse notCanceled) {
		this.notCanceled = notCanceled;
	}

	public StatsResponse getCanceled() {
		return canceled;
	}

	public void setCanceled(StatsResponse canceled) {
		this.canceled = canceled;
	}

}
