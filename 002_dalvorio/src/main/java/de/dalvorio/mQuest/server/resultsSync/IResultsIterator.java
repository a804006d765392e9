/*
 * Declares sequential access to synced results: a header object, a result count, then each result
 * filled into a caller-supplied entity, and the responses of the current result.
 */
package de.dalvorio.mQuest.server.resultsSync;

import de.dalvorio.json.JSONException;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;

import java.io.IOException;
import java.util.List;

public interface IResultsIterator {

	public List<IBResponse> getResponseListOfCurrentResult() throws IOException;
	public void getNextResult(IBResult resultEntity) throws IOException,
		JSONException;
	public IBResults getResults() throws IOException;
	public int getResultCount() throws IOException;

}
