/*
 * Static helpers that convert between the project's JSON classes and the transfer and model
 * objects for tasks, chapters, rotation schedules, review data and dynamic chapter results. Reader
 * methods read required fields unconditionally and read optional ones only when has reports the
 * key. Nested text maps go through mapJsonToStringStringHashtable, and integer sequences go
 * through the int array helpers. Dynamic chapter results are stored as a JSON array string:
 * mapDynamicChapterSubResultsMapToJSON writes the chapter_id, chapter_varname and
 * chapter_sub_results layout that mapJsonToDynamicChapterSubResultsMap reads back.
 */
package de.dalvorio.json;

import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationItem;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BRotationSchedule;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;
import de.dalvorio.mQuest.base.sync.ChapterTransferObject;
import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.tasks.TaskTransferObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class MQuestJsonObjectMapper {

	
	/**
	 * Maps a json object to a java object of the type Hashtable<String, String>
	 * @throws JSONException
	 */
	public static final Hashtable mapJsonToStringStringHashtable(JSONObject jsonObject) throws JSONException {
		// Always returns a table, which is empty when the object is null or getNames yields null.
		// Values are stored exactly as get returns them, without conversion.
		Hashtable hashtable = new Hashtable();
		if(jsonObject != null) {
			String[] keys = JSONObject.getNames(jsonObject);
			if(keys != null) {
				for(int i=0; i < keys.length; i++) {
					hashtable.put(keys[i], jsonObject.get(keys[i]));
				}	
			}	
		} 
		return hashtable;
	}		
	
	/**
	 * Maps a json array to a java object of the type int[]
	 * @throws JSONException
	 */
	public static final int[] mapJsonArrayToIntArray(JSONArray jsonArray) throws JSONException {
		// A null array gives null rather than an empty array; each element is read with getInt.
		int[] intArray = null;
		if(jsonArray != null) {
			intArray = new int[jsonArray.length()];
			for(int i=0; i < jsonArray.length(); i++) {
				intArray[i] = jsonArray.getInt(i);
			}
		}
		return intArray;
	}
	
	/**
	 * Maps a java int[] to a json array, or null if the array is null
	 */
	public static final JSONArray mapIntArrayToJsonArray(int[] intArray) {
		// Element i of the input becomes element i of the JSON array.
		JSONArray jsonArray = null;
		if(intArray != null) {
			jsonArray = new JSONArray();
			for(int i=0; i < intArray.length; i++) {
				jsonArray.put(intArray[i]);
			}
		}
		return jsonArray;
	}
	
	/**
	 * Maps a json object to a java object of the type TaskTransferObject
	 * @throws JSONException
	 */
	public static final TaskTransferObject mapJsonToTaskTransferObject(JSONObject jsonObject) throws JSONException {
		TaskTransferObject taskTo = null;
		if(jsonObject != null) {
			// All fields here are read unconditionally, unlike the optional fields in
			// mapJsonToChapterTransferObject.
			taskTo = new TaskTransferObject();
			taskTo.setId(jsonObject.getString("id"));
			taskTo.setName(jsonObject.getString("name"));
			taskTo.setVersion(jsonObject.getLong("version"));
			taskTo.setQuestionnaireName(jsonObject.getString("questionnaireName"));
			taskTo.setStartTimestamp(jsonObject.getLong("startTimestamp"));
			taskTo.setDueTimestamp(jsonObject.getLong("dueTimestamp"));
			taskTo.setEndTimestamp(jsonObject.getLong("endTimestamp"));
			taskTo.setFinishType(jsonObject.getLong("finishType"));
			taskTo.setRejectAbortEnabled(jsonObject.getBoolean("rejectAbortEnabled"));
			// The three nested objects become Hashtables through mapJsonToStringStringHashtable;
			// the parameter key is read as singular "parameter".
			Hashtable shortDescription = mapJsonToStringStringHashtable(jsonObject.getJSONObject("shortDescription"));
			taskTo.setShortDescription(shortDescription);
			Hashtable detailDescription = mapJsonToStringStringHashtable(jsonObject.getJSONObject("detailDescription"));
			taskTo.setDetailDescription(detailDescription);
			Hashtable parameters = mapJsonToStringStringHashtable(jsonObject.getJSONObject("parameter"));
			taskTo.setParameter(parameters);
		} 
		return taskTo;
	}	
	
	/**
	 * Maps a json object array to a java object of the type TaskTransferObject[]
	 * @throws JSONException
	 */
	public static final TaskTransferObject[] mapJsonObjectsToTaskToArray(JSONObject[] jsonObjects) throws JSONException {
		TaskTransferObject[] taskTos = null;
		if(jsonObjects != null) {
			// The output keeps the input's length and order; a null element yields a null entry,
			// because mapJsonToTaskTransferObject returns null for null input.
			taskTos = new TaskTransferObject[jsonObjects.length];
			for(int i=0; i < jsonObjects.length; i++) {
				taskTos[i] = mapJsonToTaskTransferObject(jsonObjects[i]);
			}
		} 
		return taskTos;
	}	
	
	/**
	 * Maps a java object array of the type ReviewTO[] to a json array  
	 * @throws JSONException
	 */
	public static final JSONArray mapReviewDataToJSON(ReviewTO[] reviewData) throws JSONException {
		JSONArray jsonReviewDataList = new JSONArray();
		// Expects a non-null array with non-null elements. Each ReviewTO becomes one object with
		// eight fixed keys, in input order.
		for(int i=0; i < reviewData.length; i++) {
			JSONObject jsonReviewData = new JSONObject();
			jsonReviewData.put("id", reviewData[i].getId());
			jsonReviewData.put("correctedVariableName", reviewData[i].getCorrectedVariableName());
			jsonReviewData.put("deviceId", reviewData[i].getDeviceId());
			jsonReviewData.put("lastChanged", reviewData[i].getLastChanged());
			jsonReviewData.put("questionnaireName", reviewData[i].getQuestionnaireName());
			jsonReviewData.put("questionnaireVersion", reviewData[i].getQuestionnaireVersion());
			jsonReviewData.put("resultId", reviewData[i].getResultId());
			jsonReviewData.put("username", reviewData[i].getUsername());
			jsonReviewDataList.put(jsonReviewData);
		}
		return jsonReviewDataList;
	}
	
	/**
	 * Maps a java object of the type Map<Integer, DynamicChapterResults> to a json array string,
	 * or "" if the map is null or empty
	 * @throws JSONException
	 */
	public static final String mapDynamicChapterSubResultsMapToJSON(Map<Integer, DynamicChapterResults> dynamicChapterResults) throws JSONException {
		if(dynamicChapterResults == null || dynamicChapterResults.isEmpty()) {
			return "";
		}
		JSONArray dynamicChapterSubResultsMapJSON = new JSONArray();
		// Each map entry becomes one object whose chapter_id comes from the map key, not from the
		// DynamicChapterResults value.
		for(Integer chapterId : dynamicChapterResults.keySet()) {
			DynamicChapterResults dynamicChapterResult = dynamicChapterResults.get(chapterId);
			JSONArray dynamicChapterSubResultsJSON = new JSONArray();
			// Iterations are taken from the values of the iteration map, so their order in the
			// array follows that map's iteration order.
			for(DynamicChapterIteration dynamicChapterIteration : dynamicChapterResult.getDynamicChapterIterations().values()) {
				int iterationId = dynamicChapterIteration.getIterationId();
				int iterationIndex = dynamicChapterIteration.getIterationIndex();
				int[] subResultResponseSequence = dynamicChapterIteration.getIterationResultSequence();
				JSONObject dynamicChapterIterationResultJSON = new JSONObject();
				dynamicChapterIterationResultJSON.put("iteration_id", iterationId);
				dynamicChapterIterationResultJSON.put("iteration_index", iterationIndex);
				// mapIntArrayToJsonArray returns null for a null sequence; the reader reads
				// iteration_sequence only when has reports it.
				dynamicChapterIterationResultJSON.put("iteration_sequence", mapIntArrayToJsonArray(subResultResponseSequence));
				dynamicChapterSubResultsJSON.put(dynamicChapterIterationResultJSON);
			}
			JSONObject dynamicChapterSubResultListJSON = new JSONObject();
			dynamicChapterSubResultListJSON.put("chapter_varname", dynamicChapterResult.getDynChapterVarname());
			dynamicChapterSubResultListJSON.put("chapter_id", chapterId);
			dynamicChapterSubResultListJSON.put("chapter_sub_results", dynamicChapterSubResultsJSON);
			dynamicChapterSubResultsMapJSON.put(dynamicChapterSubResultListJSON);
		}
		// Example: chapter 5 named "dc" with iteration id 2, index 0 and sequence {1,3} yields
		// [{"chapter_varname":"dc","chapter_id":5,"chapter_sub_results":[{"iteration_id":2,"iteration_index":0,"iteration_sequence":[1,3]}]}],
		// though key order may differ.
		return dynamicChapterSubResultsMapJSON.toString();
	}
	
	/**
	 * Maps a json array string to a java object of the type Map<Integer, DynamicChapterResults>  
	 * @throws JSONException
	 */
	public static final HashMap<Integer, DynamicChapterResults> mapJsonToDynamicChapterSubResultsMap(String json) throws JSONException {
		// Null or empty input returns null rather than an empty map.
		HashMap<Integer, DynamicChapterResults> dynamicChapterSubResultsMap = null;
		if(json != null && json.length() > 0) {
			JSONArray dynamicChapterSubResultsMapJSON = new JSONArray(json);
			dynamicChapterSubResultsMap = new HashMap<Integer, DynamicChapterResults>();
			for(int i=0; i < dynamicChapterSubResultsMapJSON.length(); i++) {
				JSONObject dynamicChapterSubResultListJSON = dynamicChapterSubResultsMapJSON.getJSONObject(i);
				if(dynamicChapterSubResultListJSON != null) {
					DynamicChapterResults dynamicChapterSubResultList = new DynamicChapterResults();
					int chapterId = dynamicChapterSubResultListJSON.getInt("chapter_id");
					dynamicChapterSubResultList.setChapterId(chapterId);
					dynamicChapterSubResultList.setDynChapterVarname(dynamicChapterSubResultListJSON.getString("chapter_varname"));
					// Iterations are keyed by iteration_id, so two entries with the same id keep
					// only the later one.
					HashMap<Integer, DynamicChapterIteration> dynamicChapterIterations = new HashMap<Integer, DynamicChapterIteration>();
					JSONArray dynamicChapterSubResultsJSON = dynamicChapterSubResultListJSON.getJSONArray("chapter_sub_results");
					for(int j=0; j < dynamicChapterSubResultsJSON.length(); j++) {
						JSONObject dynamicChapterIterationResultJSON = dynamicChapterSubResultsJSON.getJSONObject(j);
						if(dynamicChapterIterationResultJSON != null) {
							DynamicChapterIteration dynamicChapterIteration = new DynamicChapterIteration();
							int iterationId = dynamicChapterIterationResultJSON.getInt("iteration_id");
							dynamicChapterIteration.setIterationId(iterationId);
							dynamicChapterIteration.setIterationIndex(dynamicChapterIterationResultJSON.getInt("iteration_index"));
							if(dynamicChapterIterationResultJSON.has("iteration_sequence")) {
								dynamicChapterIteration.setIterationResultSequence(mapJsonArrayToIntArray(dynamicChapterIterationResultJSON.getJSONArray("iteration_sequence")));
							}
							dynamicChapterIterations.put(iterationId, dynamicChapterIteration);	
						}
						dynamicChapterSubResultList.setDynamicChapterIterations(dynamicChapterIterations);
					}	
					// Chapters are keyed by chapter_id; a repeated id replaces the earlier
					// chapter.
					dynamicChapterSubResultsMap.put(chapterId, dynamicChapterSubResultList);
				}	
			}	
		}
		return dynamicChapterSubResultsMap;	
	}		
	
	/**
	 * Maps a json object to a java object of the type ChapterTransferObject
	 * @throws JSONException
	 */
	public static final ChapterTransferObject mapJsonToChapterTransferObject(JSONObject jsonObject) throws JSONException {
		ChapterTransferObject chapterTo = null;
		if(jsonObject != null) {
			chapterTo = new ChapterTransferObject();
			// Fields up to orderIndex are required. The later ones are set only when has reports
			// the key, so otherwise the transfer object keeps its own values.
			chapterTo.setChapterId(jsonObject.getInt("chapterId"));
			chapterTo.setParent(jsonObject.getInt("parent"));
			chapterTo.setCount(jsonObject.getInt("count"));
			chapterTo.setRequiredMOutOfN(jsonObject.getBoolean("requiredMOutOfN"));
			chapterTo.setComplete(jsonObject.getBoolean("complete"));
			chapterTo.setChapteroverview(jsonObject.getBoolean("chapteroverview"));
			chapterTo.setChapterpermutation(jsonObject.getInt("chapterpermutation"));
			Hashtable i18nChapterName = mapJsonToStringStringHashtable(jsonObject.getJSONObject("rawName"));
			chapterTo.setRawName(i18nChapterName);
			chapterTo.setOrderIndex(jsonObject.getInt("orderIndex"));
			// The key read is "rotationsSchedule", and its parsing is delegated to
			// mapJsonToRotationSchedule.
			if(jsonObject.has("rotationsSchedule")) {
				JSONObject rotationScheduleJsonObject = jsonObject.getJSONObject("rotationsSchedule");
				BRotationSchedule rotationSchedule = mapJsonToRotationSchedule(rotationScheduleJsonObject);
				chapterTo.setRotationSchedule(rotationSchedule);
			}
			if(jsonObject.has("elementProperties")) {
				chapterTo.setElementProperties(jsonObject.getString("elementProperties"));
			}
			if(jsonObject.has("rawText")) {
				Hashtable i18nChapterTexts = mapJsonToStringStringHashtable(jsonObject.getJSONObject("rawText"));
				chapterTo.setRawText(i18nChapterTexts);
			}
			if(jsonObject.has("varname")) {
				chapterTo.setVarname(jsonObject.getString("varname"));
			}
			if(jsonObject.has("dynamicChapter")) {
				chapterTo.setDynamicChapter(jsonObject.getBoolean("dynamicChapter"));
			}
			if(jsonObject.has("filterExpression")) {
				chapterTo.setFilterExpression(jsonObject.getString("filterExpression"));
			}
			if(jsonObject.has("rawDynamicChapterIterationPrefix")) {
				Hashtable i18nDynamicChapterIterationPrefix = mapJsonToStringStringHashtable(jsonObject.getJSONObject("rawDynamicChapterIterationPrefix"));
				chapterTo.setRawDynamicChapterIterationPrefix(i18nDynamicChapterIterationPrefix);
			}
		}
		return chapterTo;
	}	
	
	/**
	 * Maps a json object to a java object of the type BRotationSchedule
	 * @throws JSONException
	 */
	public static final BRotationSchedule mapJsonToRotationSchedule(JSONObject jsonObject) throws JSONException {
		BRotationSchedule rotationSchedule = null;
		if(jsonObject != null) {
			rotationSchedule = new BRotationSchedule();
			rotationSchedule.setChapterId(jsonObject.getInt("chapterId"));
			rotationSchedule.setType(jsonObject.getInt("type"));
			// Rotation items keep the array's order, and each gets an id and a sequence converted
			// by mapJsonArrayToIntArray.
			JSONArray jsonArray = jsonObject.getJSONArray("rotationItems");
			if(jsonArray != null) {
				BRotationItem[] rotationItems = new BRotationItem[jsonArray.length()];
				for(int i=0; i < jsonArray.length(); i++) {
					JSONObject rotationItemJsonObject = jsonArray.getJSONObject(i);
					BRotationItem rotationItem = new BRotationItem();
					rotationItem.setId(rotationItemJsonObject.getInt("id"));
					JSONArray jsonSequence = rotationItemJsonObject.getJSONArray("sequence");
					rotationItem.setSequence(mapJsonArrayToIntArray(jsonSequence));
					rotationItems[i] = rotationItem;
				}
				rotationSchedule.setRotationItems(rotationItems);
			}
		} 
		return rotationSchedule;
	}
	
	/**
	 * Maps a json object array to a java object of the type ChapterTransferObject[]
	 * @throws JSONException
	 */
	public static final ChapterTransferObject[] mapJsonObjectsToChapterTransferObjects(JSONObject[] jsonObjects) throws JSONException {
		// Works like mapJsonObjectsToTaskToArray: null input gives null, and null elements give
		// null entries.
		ChapterTransferObject[] chapterTransferObjects = null;
		if(jsonObjects != null) {
			chapterTransferObjects = new ChapterTransferObject[jsonObjects.length];
			for(int i=0; i < jsonObjects.length; i++) {
				chapterTransferObjects[i] = mapJsonToChapterTransferObject(jsonObjects[i]);
			}
		} 
		return chapterTransferObjects;
	}

}
