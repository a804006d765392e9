/*
 * Serializable message payload naming one result by mandator, questionnaire name and result id,
 * with an optional consumers string. The string constants are property names for these values;
 * nothing in this class uses them.
 */
package de.dalvorio.mQuest.server.resultsManagement.processing;

import java.io.Serializable;

public class ResultIdPayload implements Serializable {
	
	/**
	 * A fixed value keeps serialized instances readable while the class's fields are unchanged.
	 */
	private static final long serialVersionUID = -7461294083625697300L;
	
	public static final String MANDATOR_PROPERTY_KEY = "mandator";
	public static final String QUESTIONNAIRE_PROPERTY_KEY = "questionnaire";
	public static final String RESULT_ID_PROPERTY_KEY = "resultId";
	public static final String CONSUMERS_KEY = "consumers";

	private String mandator;
	private String qnnaireName;
	private long resultId;
	private String consumers;
	
	public ResultIdPayload(String mandator, String qnnaireName, long resultId, String consumers) {
		this.mandator = mandator;
		this.qnnaireName = qnnaireName;
		this.resultId = resultId;
		this.consumers = consumers;
	}
	
	/**
	 * Leaves consumers null; setConsumers can fill it later, and it is the only field with a
	 * setter.
	 */
	public ResultIdPayload(String mandator, String qnnaireName, long resultId) {
		this(mandator, qnnaireName, resultId, null);
	}


	public String getMandator() {
		return mandator;
	}

	public String getQnnaireName() {
		return qnnaireName;
	}

	public long getResultId() {
		return resultId;
	}

	public String getConsumers() {
		return consumers;
	}
	
	public void setConsumers(String consumers) {
		this.consumers = consumers;
	}
	
}
