package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.ui.model.ICompositeResponse;
import de.dalvorio.mQuest.base.ui.model.IResponse;

import java.util.Vector;

/**
 * Model implementation of a response to a composite question.
 *
 */
public class BCompositeResponse extends BResponse implements ICompositeResponse {
    public BCompositeResponse() {
        super();
    }

    private static final long serialVersionUID = 1L;

    private Vector compositeResponseList;


    /*
     * (non-Javadoc)
     * @see model.IBCompositeResponse#getCompositeResponseList()
     */
    public Vector getCompositeResponseList() {
        return compositeResponseList;
    }
    /*
     * (non-Javadoc)
     * @see model.IBCompositeResponse#setCompositeResponseList(java.util.Vector)
     */
    public void setCompositeResponseList(Vector compositeReponseList) {
        this.compositeResponseList = compositeReponseList;
    }

    /**
     * Gets the response for the given question ID within this composite response.
     */
	public IResponse getReponse(int questionId) {
		// Null list or no matching element both give null. Null elements are skipped.
		if (compositeResponseList != null) {
			for (int i = 0; i < compositeResponseList.size(); i++) {
				// Every non-null element must be an IBResponse, or the cast throws
				// ClassCastException.
				IBResponse resp = (IBResponse) compositeResponseList.elementAt(i);
				// Returns the first match, so a duplicate question id later in the list is never
				// reached.
				if (resp != null && resp.getQuestionId() == questionId) {
					return resp;
				}
			}
		}
		return null;
	}
}
