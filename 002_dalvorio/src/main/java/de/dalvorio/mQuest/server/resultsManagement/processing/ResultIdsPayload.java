/*
 * Serializable message payload naming several results of one questionnaire by mandator,
 * questionnaire name and a list of result ids, with an optional consumers string. The string
 * constants are property names for these values; nothing in this class uses them.
 */
package de.dalvorio.mQuest.server.resultsManagement.processing;

import java.io.Serializable;
import java.util.List;

public class ResultIdsPayload implements Serializable {
	
	private static final long serialVersionUID = 7025026775291186639L;
	
	public static final String MANDATOR_PROPERTY_KEY = "mandator";
	public static final String QUESTIONNAIRE_PROPERTY_KEY = "questionnaire";
	public static final String RESULT_ID_PROPERTY_KEY = "resultId";
	public static final String CONSUMERS_KEY = "consumers";

	private String mandator;
	private String qnnaireName;
	private List<Long> resultIds;
	private String consumers;
	
	/**
	 * Stores the list reference as given and getResultIds returns that same reference, so later
	 * changes by the caller show up here; serialization succeeds only if the list implementation
	 * is serializable.
	 */
	public ResultIdsPayload(String mandator, String qnnaireName, List<Long> resultIds, String consumers) {
		this.mandator = mandator;
		this.qnnaireName = qnnaireName;
		this.resultIds = resultIds;
		this.consumers = consumers;
	}
	
	public ResultIdsPayload(String mandator, String qnnaireName, List<Long> resultIds) {
		this(mandator, qnnaireName, resultIds, null);
	}


	public String getMandator() {
		return mandator;
	}

	public String getQnnaireName() {
		return qnnaireName;
	}

	public List<Long> getResultIds() {
		return resultIds;
	}

	public String getConsumers() {
		return consumers;
	}
	
	public void setConsumers(String consumers) {
		this.consumers = consumers;
	}
	
}
