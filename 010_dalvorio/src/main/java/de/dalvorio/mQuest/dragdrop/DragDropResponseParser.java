/*
 * Converts drag-and-drop responses between a semicolon-separated string and DragDropResponse
 * objects: parseDragAndDropString splits the text and parses each item, getDragAndDropResponseMap
 * indexes those parsed items by item id, and responsesToString joins items back with the same
 * delimiter.
 */
package de.dalvorio.mQuest.dragdrop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class parses and creates a DragAndDropResponse-Object
 *
 */
public class DragDropResponseParser {
	private static final String DELIM = ";";
	
	public static DragDropResponse[] parseDragAndDropString(String responseText) {
		if (responseText==null || responseText.length()==0) {
			return new DragDropResponse[0];
		}
		// A string made only of delimiters, such as ";;", splits to an empty array because split
		// drops trailing empty strings.
		String[] responseTextItems = responseText.split(DELIM);
		if (responseTextItems.length==0) {
			return new DragDropResponse[0];
		}
		List<DragDropResponse> responses = new ArrayList<DragDropResponse>();
		for (String responseTextItem : responseTextItems) {
			responses.add(DragDropResponse.parse(responseTextItem));
		}
		
		return responses.toArray(new DragDropResponse[0]);
	}
	
	public static Map<String, DragDropResponse> getDragAndDropResponseMap(String responseText) {		
		final Map<String, DragDropResponse> responseMap = new HashMap<String, DragDropResponse>();
		
		final DragDropResponse[] responses = parseDragAndDropString(responseText);
		for (DragDropResponse response : responses) {
			// Items sharing an item id overwrite earlier ones, so the last occurrence wins.
			responseMap.put(response.getItemId(), response);
		}
		return responseMap;
	}
	
	public static String responsesToString(Collection<DragDropResponse> dragDropResponses, boolean isPresetString) {
		StringBuilder sb = new StringBuilder();
		for (DragDropResponse item : dragDropResponses) {
			sb.append(isPresetString ? item.toPresetString() : item.toResponseString());
			sb.append(DELIM);
		}
		// Removes the trailing delimiter: items a and b give "a;b;" and then "a;b", while an empty
		// collection yields "".
		if (sb.length()>0) {
			sb.deleteCharAt(sb.lastIndexOf(DELIM));
		}
		return sb.toString();
	}	
}
