/*
 * Pairs a response context id with a question id as one value, compared field by field in equals
 * and hashCode so it can serve as a map key. toString writes the pair as "context/question", and
 * responseIdentifierFromString parses that form back into an equal object.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

public class ResponseIdentifier {

	/** BResponseContext.id */
	private long responseContextId;

	/** BQuestion.id */
	private int responseQuestionId;
	
	public ResponseIdentifier(long responseContextId, int responseIdentifier) {
		this.responseContextId = responseContextId;
		this.responseQuestionId = responseIdentifier;
	}

	public long getResponseContextId() {
		return responseContextId;
	}

	public void setResponseContextId(long responseContextId) {
		this.responseContextId = responseContextId;
	}

	public int getResponseQuestionId() {
		return responseQuestionId;
	}

	public void setResponseQuestionId(int responseQuestionId) {
		this.responseQuestionId = responseQuestionId;
	}
	
	@Override
	public String toString () {
		
		// Example: context 42 and question 7 give "42/7", which responseIdentifierFromString turns
		// back into an equal identifier.
		return String.valueOf(this.responseContextId) + "/" + String.valueOf(this.responseQuestionId);
	}
	
	public static ResponseIdentifier responseIdentifierFromString (String responseIdentifierString) {
		
		ResponseIdentifier responseIdentifier = null;
		
		// Null or empty input skips parsing and returns null.
		if (responseIdentifierString != null && responseIdentifierString.length() > 0) {
			
			String[] responseIdentifierStringComponents = responseIdentifierString.split("/");
			
			// Any other number of parts, such as "1/2/3", "12" or "12/" (split drops the trailing
			// empty part), leaves the result null.
			if (responseIdentifierStringComponents.length == 2) {
			
				try {
					
					// A non-numeric part, or a question id beyond int range, throws
					// NumberFormatException, which the catch absorbs so null is returned.
					long responseContextId = Long.parseLong(responseIdentifierStringComponents[0]);
					int responseQuestionId = Integer.parseInt(responseIdentifierStringComponents[1]);
				
					responseIdentifier = new ResponseIdentifier(responseContextId, responseQuestionId);
				}
				catch (NumberFormatException e) {
					// not a valid identifier, null is returned
				}
			}
		}
		
		return responseIdentifier;
	}

	/* * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit context id into 32 bits by XORing its high and low halves, as
		// Long.hashCode does.
		result = prime * result + (int) (responseContextId ^ (responseContextId >>> 32));
		result = prime * result + responseQuestionId;
		return result;
	}

	/* * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ResponseIdentifier other = (ResponseIdentifier) obj;
		if (responseContextId != other.responseContextId)
			return false;
		if (responseQuestionId != other.responseQuestionId)
			return false;
		return true;
	}
	
	
}
