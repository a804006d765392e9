/*
 * Holds a result's responses, split into the main questioning and the dynamic chapter iterations.
 * setAndSortResponseList puts responses with iteration id -1 into a new main list and groups all
 * others by iteration id, keeping input order within each list. For ids -1, 5, 5, 7, the main list
 * gets one response and the map holds 5 with two responses and 7 with one.
 */
package de.dalvorio.mQuest.base.model;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultContainer extends BResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<IBResponse> mainResponseList;
	private HashMap<Long, List<IBResponse>> dynChapterSubResultResponseMap;

	public ResultContainer() {
		super();
	}

	public void setAndSortResponseList( List<IBResponse> responseList ) {
		List<IBResponse> mainList = new ArrayList<IBResponse>();

		for( IBResponse resp : responseList ) {
			long iterationId = resp.getDynamicChapterIterationId();

			// normal main-questioning response
			if( iterationId == -1L ) {
				mainList.add(resp);

			} else {
				// this is a dynamic chapter sub-questioning response
				this.addResponseToDynChapterSubResultMap(resp);
			}
		}

		// set the main response list
		this.mainResponseList = mainList;
	}

	/**
	 * The map is created on first use and never cleared, so a second call to
	 * setAndSortResponseList adds to the existing groups while the main list is replaced.
	 */
	private void addResponseToDynChapterSubResultMap( IBResponse resp ) {

		if( this.dynChapterSubResultResponseMap == null ) {
			this.dynChapterSubResultResponseMap = new HashMap<Long, List<IBResponse>>();
		}

		List<IBResponse> list = this.dynChapterSubResultResponseMap.get(resp.getDynamicChapterIterationId());

		if( list == null ) {
			list = new ArrayList<IBResponse>();
			this.dynChapterSubResultResponseMap.put(resp.getDynamicChapterIterationId(), list);
		}

		list.add(resp);
	}

	public List<IBResponse> getResponseMainList() {
		return this.mainResponseList;
	}

	/**
	 * Returns null when no dynamic chapter response has ever been added.
	 */
	public HashMap<Long, List<IBResponse>> getDynamicChapterSubResponseListMap() {
		return this.dynChapterSubResultResponseMap;
	}

}
