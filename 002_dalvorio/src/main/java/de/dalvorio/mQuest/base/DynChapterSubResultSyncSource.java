/*
 * Serves the dynamic chapter iterations of one result from data already in memory. The constructor
 * lines up three per-row structures in the sorted set's order (sub-result ids, a
 * question-id-to-response map per iteration and the iteration array) and hands the ids and maps to
 * ResultsTableLogic, which answers every column after the first three. The media, heatmap and
 * marking-photo accessors expose collections held by that logic object.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.questServerCore.helper.HeatmapQuestionPolygonsValue;
import de.dalvorio.mQuest.server.resultsManagement.IResultsManagementBean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.log4j.Logger;

/**
 * {@link IResultTableDataSource} for the dynamic chapter sub-results of one result, based upon {@link Hashtable}s
 */
public class DynChapterSubResultSyncSource implements IResultTableDataSource {

	Logger logger = Logger.getLogger(DynChapterSubResultSyncSource.class);

	/**
	 * Filters and processes the results...
	 */
	private ResultsTableLogic tableLogic;

	private IResultTableHeader tableHeader;
	/**
	 * Also returned as the result id of every row, since all sub-results belong to this one main
	 * result.
	 */
	private long mainServersideResultId; // server-side id of main-result
	private List<Long> subResultIdList; // subresult-ids in subResultTable
	private QuestionnaireEntityWrapper qnnaireEntityWrapper;



	// SUB-RESULT-LIST + RESULT1->RESPONSEMAP
	// list of dynamic chapter subresult
	//  element: Hashtable :indexedResultResponseList.get(row)
	//  key: questionId
	//  value: IBResponse
	List<Hashtable<Integer, IBResponse>> indexedResultResponseList = null;
	/**
	 * Same order and index as subResultIdList; column 2 and getRowSequence read it by row.
	 */
	private DynamicChapterIteration [] dynamicChapterSubResults;

	public DynChapterSubResultSyncSource(long mainServerSideResultId,
			final DynChapterSubResultTableHeader subResultTableHeader,
			QuestionnaireEntityWrapper qnnaireEntityWrapper,
			SortedSet<DynamicChapterIteration> dynamicChapterSubResultList,
			Map<Long, List<IBResponse>> dynamicChapterSubResponseListMap)
	{
		this.qnnaireEntityWrapper = qnnaireEntityWrapper;
		this.tableHeader = subResultTableHeader;
		this.mainServersideResultId = mainServerSideResultId;
		// toArray and the loop below both follow the set's sort order, so index i names the same
		// iteration in the array, the id list and the response list.
		DynamicChapterIteration [] array = new DynamicChapterIteration[dynamicChapterSubResultList.size()];
		dynamicChapterSubResultList.toArray(array);
		this.dynamicChapterSubResults = array;

		this.subResultIdList = new ArrayList<Long>();
		this.indexedResultResponseList = new ArrayList<Hashtable<Integer, IBResponse>>();

		for (DynamicChapterIteration dynChapterSubResult : dynamicChapterSubResultList) {
			this.subResultIdList.add(dynChapterSubResult.getServerSideId());

			Hashtable<Integer, IBResponse> responseMap = new Hashtable<Integer, IBResponse>();
			this.indexedResultResponseList.add(responseMap);

			int dynamicChapterIterationId = dynChapterSubResult.getIterationId();
			// Widening to long before boxing matters: the map is keyed by Long, and an Integer key
			// would never match, leaving the row without responses.
			Long dynamicChapterIterationIdKey = (long)dynamicChapterIterationId;
			List<IBResponse> responseList = dynamicChapterSubResponseListMap.get(dynamicChapterIterationIdKey);

			// An iteration with a missing or empty response list still gets an empty map, which
			// keeps the lists aligned; a repeated question id keeps only the last response.
			if(responseList != null && !responseList.isEmpty()) {
				for (IBResponse ibResponse : responseList) {
					responseMap.put(ibResponse.getQuestionId(), ibResponse);
				}
			}
		}

		// The varname, the iteration set and the main id are set right after construction, before
		// any getValue call can reach the logic object.
		this.tableLogic = new ResultsTableLogic(this.tableHeader, qnnaireEntityWrapper, this.subResultIdList, this.indexedResultResponseList);
		this.tableLogic.setDynamicChapterVarname(subResultTableHeader.getDynamicChapter().getVarname());
		this.tableLogic.setDynamicChapterSubResultList(dynamicChapterSubResultList);
		this.tableLogic.setMainResultId4DynamicChapter(mainServerSideResultId);

	}

	public void clearMediafileLists() {
		this.tableLogic.clearMediafileLists();
	}

	public Map<Long, List<String>> getMediafileLists() {
		return this.tableLogic.getMediafileLists();
	}

	public Map<Long, List<HeatmapQuestionPolygonsValue>> getHeatmapQuestionResponseList() {
		return this.tableLogic.getHeatmapQuestionResponseList();
	}

	public Map<Long, List<HeatmapQuestionPolygonsValue>> getMarkingPhotoPolygonsQuestionResponseList() {
		return this.tableLogic.getMarkingPhotoPolygonsQuestionResponseList();
	}

	public Map<String, Integer> getMediaQuestionChoiceTypeMap() {
		return this.tableLogic.getMediaQuestionChoiceTypeMap();
	}

	public Map<String, Integer> getMarkingPhotoQuestionRotationMap() {
		return tableLogic.getMarkingPhotoQuestionRotationMap();
	}

	@Override
	public int getResultCount() {
		return this.subResultIdList.size();
	}

	@Override
	public ResultVariant getValue(int row, int col) {
		// Columns 0 to 2 are answered here: 0 is the main result id for every row, 1 the
		// sub-result id and 2 the iteration index; any other column goes to tableLogic with the
		// same row and column.
		if(col == 0){ // server_id
			return new ResultVariant(Long.valueOf(getResultId(row)));
		}
		else if(col == 1){
			return new ResultVariant(this.subResultIdList.get(row));
		}
		else if(col == 2){
			return new ResultVariant(Integer.valueOf(this.dynamicChapterSubResults[row].getIterationIndex()));
		}

		return this.tableLogic.getResultVariantForResult(row, col);
	}

	@Override
	public IResultTableHeader getResultTableHeader() {
		return this.tableHeader;
	}

	@Override
	public long getResultId(int rowIdx) {
		return mainServersideResultId;
	}

	/**
	 * Returns null and changes nothing; these in-memory rows are not edited.
	 */
	@Override
	public String setResultCellValue(Object newValue, Object curValue, int row, int col) {
		return null;
	}

	/**
	 * No server bean backs this source, so callers get null.
	 */
	@Override
	public IResultsManagementBean getResultManagementBean() {
		return null;
	}

	@Override
	public String toString() {
		// Adds one line per row with its sub id and the number of responses its map holds.
		String toString = "DynChapterSubResultSyncSource - row-count: " + getResultCount();
		if(this.indexedResultResponseList != null && this.indexedResultResponseList.size() > 0){
			for(int i=0; i < this.indexedResultResponseList.size(); ++i){
				toString += "\n\tsub_ID: " + getSubId(i) + " - responsecnt: " + this.indexedResultResponseList.get(i).size();
			}
		}
		return toString;
	}

	@Override
	public int[] getRowSequence(int rowIdx) {
		return this.dynamicChapterSubResults[rowIdx].getIterationResultSequence();
	}

	@Override
	public boolean isResultRowIgnored(int rowIdx) {
		return false;
	}

	public long getSubId(int row) {
		return this.subResultIdList.get(row);
	}
}
