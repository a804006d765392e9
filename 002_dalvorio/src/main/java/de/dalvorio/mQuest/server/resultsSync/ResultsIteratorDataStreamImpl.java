/*
 * Reads synced results one after another from a single DataInputStream, decoding entities with
 * RemoteSerializer. The stream holds a results header and a result count, then for each result its
 * data, a response count and that many responses. Calls must follow this layout: getResults once,
 * then getNextResult followed by getResponseListOfCurrentResult for each result, because every
 * read advances the shared stream.
 */
package de.dalvorio.mQuest.server.resultsSync;

import de.dalvorio.json.JSONException;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResults;
import de.dalvorio.mQuest.mese.persist.RemoteSerializer;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResultsIteratorDataStreamImpl implements IResultsIterator {
			
	private DataInputStream din;		
	private RemoteSerializer remoteSerializer;
	/**
	 * Stays -1 until getResults reads the count; while it is negative, getNextResult reads
	 * nothing.
	 */
	private int resultCount = -1;
	private int resultIdx = 0;
	/**
	 * Number of responses announced for the current result; -1 before any result is read, so the
	 * response list then comes back empty.
	 */
	private int responseOfCurrentResultCount = -1;
	private int responseIdx = 0;
	private long handoverTimeStamp = -1;
	
	public ResultsIteratorDataStreamImpl(DataInputStream din) {
		this.din = din;
		remoteSerializer = new RemoteSerializer();
		// all results read through this iterator share the time it was created as handover time
		handoverTimeStamp = System.currentTimeMillis();
	}

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.server.resultsSync.IResultsIterator#getResults()
	 */
	public IBResults getResults() throws IOException {
		IBResults resultsEntity = new BResults();
		remoteSerializer.internalizeResults(resultsEntity, din);
		resultCount = din.readInt();
		return resultsEntity;
	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.server.resultsSync.IResultsIterator#getNextResult(de.dalvorio.mQuest.base.businesslogic.model.IBResult)
	 */
	public void getNextResult(IBResult resultEntity) throws IOException, JSONException {
		// After resultCount results have been read, further calls read nothing and leave
		// resultEntity untouched.
		if (resultIdx < resultCount) {
			resultEntity.setHandovertime(handoverTimeStamp);
			// The previous result's responses must already be consumed, because this reads the
			// next result directly from the stream's current position.
			remoteSerializer.internalizeResult(resultEntity, din);
			responseOfCurrentResultCount = din.readInt();
			responseIdx = 0;
			resultIdx++;
		}		
	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.server.resultsSync.IResultsIterator#getResponseListOfCurrentResult()
	 */
	public List<IBResponse> getResponseListOfCurrentResult() throws IOException {
		List<IBResponse> responseList = new ArrayList<>();
		IBResponse responseEntity;		
		// Reads every remaining response of the current result; a second call for the same result
		// returns an empty list.
		while((responseEntity=this.getNextResponseOfCurrentResult()) != null)
			responseList.add(responseEntity);
		return responseList;
	}
	
	private IBResponse getNextResponseOfCurrentResult() throws IOException {
		if (responseIdx < responseOfCurrentResultCount) {
			IBResponse response = new BResponse();
			remoteSerializer.internalizeResponse(response, din);
			responseIdx++;
			return response;
		} else {
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.server.resultsSync.IResultsIterator#getResultCount()
	 */
	public int getResultCount() {
		return resultCount;
	}
}
