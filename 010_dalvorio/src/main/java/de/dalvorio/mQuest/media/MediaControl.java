package de.dalvorio.mQuest.media;

import de.dalvorio.mQuest.heatmap.HeatmapPoint;
import de.dalvorio.mQuest.heatmap.HeatmapPolygon;
import de.dalvorio.mQuest.mese.types.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * This class establishes naming conventions for free hand response related dat files
 *
 */
public class MediaControl {

	/**
	 * Marks a result that is not yet synced. getMediaResponseFilenamePrefix appends it after the
	 * result id only when isSyncRelated is false, and hasMediaFileNameClientID looks for it
	 * followed by "+" or ".".
	 */
	public static final String CLIENT_RESULT_ID_INDICATION = "!";
	
	/**
	 * Splits the response text in createPolygonsFromResponse. Only the second segment is read as
	 * polygon data; any later segments are ignored.
	 */
	public static final String FILE_POLYGON_DELIMITER = "%";

	/**
	 * Creates a string for a media response media filename based on the given properties
	 * 
	 * @param questionnaireName the name of the questionnaire which holds the question
	 * @param questionVariableName the question for which the given response was choosen
	 * @param resultId the id of the result which holds the response
	 * @param mediaType type of the media file(from MediaType)
	 * @param fileTypeIndex the index of the exact file type within the mediaType (for the postfix of the file)
	 * @param index the internal index of the response (e.g. if more media files of the same type are included)
	 * @return
	 */
	public static String getMediaResponseFilename(String questionnaireName, String questionVariableName,
			                                        long resultId, int mediaType, int fileTypeIndex, long index) {
		// fileTypeIndex must be a valid position in the extension array for mediaType, or this
		// throws ArrayIndexOutOfBoundsException.
		return getMediaResponseFilename(questionnaireName, questionVariableName, resultId, 
				MediaType.getSupportedMediaFileExtensionsForChoiceType(mediaType)[fileTypeIndex],index, false);
	}
	
	/**
	 * Creates a string for a media response media filename based on the given properties for sync purposes on the server
	 * 
	 * @param questionnaireName the name of the questionnaire which holds the question
	 * @param questionVariableName the question for which the given response was choosen
	 * @param resultId the id of the result which holds the response
	 * @param mediaType type of the media file(from MediaType)
	 * @param fileTypeIndex the index of the exact file type within the mediaType (for the postfix of the file)
	 * @param index the internal index of the response (e.g. if more media files of the same type are included)
	 * @return
	 */
	public static String getSyncedMediaResponseFilename(String questionnaireName, String questionVariableName,
			                                        long resultId, int mediaType, int fileTypeIndex, long index) {
		// Same as getMediaResponseFilename but without the "!" marker. For example,
		// "q1-v2-5+3.jpg" here against "q1-v2-5!+3.jpg" there.
		return getMediaResponseFilename(questionnaireName, questionVariableName, resultId, 
				MediaType.getSupportedMediaFileExtensionsForChoiceType(mediaType)[fileTypeIndex],index, true);
	}
		
	/**
	 * Builds the response file name for the given properties
	 * 
	 * @param questionnaireName the name of the questionnaire
	 * @param questionVariableName the variable name of the question
	 * @param resultId the id of the result 
	 * @param fileExtension the file extension (e.g. jpg, wav)
	 * @param index the internal index
	 * @param isSyncRelated If the generated filename should also used in sync/result related issues
	 * @return		
	 */			
	public static String getMediaResponseFilename(String questionnaireName, String questionVariableName,
			                                        long resultId, String fileExtension, long index, boolean isSyncRelated) {
		// Index 0 adds no "+" part. For example, ("q1","v2",5,"jpg",3,false) gives
		// "q1-v2-5!+3.jpg", and index 0 gives "q1-v2-5!.jpg". The parsers below rely on this exact
		// layout.
		return getMediaResponseFilenamePrefix(questionnaireName, questionVariableName, resultId, isSyncRelated) + 
		(index != 0 ? ("+" + index) : "") + "." + fileExtension;		
	}
	
	/**
	 * Constructs the prefix for a response filename
	 * 
	 * @param questionnaireName
	 * @param questionVariableName
	 * @param resultId
	 * @param isSyncRelated
	 * @return
	 */
	public static String getMediaResponseFilenamePrefix(String questionnaireName, String questionVariableName,
			                                        long resultId, boolean isSyncRelated) {		
		// The literal "!" has the same value as CLIENT_RESULT_ID_INDICATION, so changing one
		// requires changing the other.
		return (questionnaireName + "-" + questionVariableName + "-" + resultId) + 
		                                                (isSyncRelated ? "" : ("!"));		
	}
	
	/**
	 * Returns the text representation of a multi photo question's response, given a list of indices
	 * 
	 * @param indices the list of indices
	 * @return
	 */
	public static String multiPhotoResponseFromIndices(List<Long> indices) {
		// For example, [3,7] gives "3;7" and an empty list gives "". multiPhotoIndicesFromResponse
		// reverses this.
		StringBuilder responseText = new StringBuilder();
		
		for (int i = 0; i < indices.size(); i++) {
			Long index = indices.get(i);
			responseText.append(index);
			
			if (i < indices.size()-1) {
				responseText.append(";");
			}
		}
		
		return responseText.toString();
	}
	
	/**
	 * Returns a List of indexes of media files which form the multi photo question response,
	 * parsed from the given response text
	 * 
	 * @param responseText 
	 * @return
	 */
	public static List<Long> multiPhotoIndicesFromResponse(String responseText) {
		List<Long> multiPhotoIndices = new ArrayList<Long>();
		
		if (responseText != null) {
			// Segments that don't parse as a long are dropped silently, so the list can be shorter
			// than the number of segments. Empty text yields [""], which fails to parse and gives
			// an empty list.
			String[] indexStrings = responseText.split(";");
	
			for (String indexString : indexStrings) {
				try {
					Long index = Long.parseLong(indexString);
					multiPhotoIndices.add(index);
				}
				catch (NumberFormatException e) {
					// nop - conversion failed
				}
			}
		}
		
		return multiPhotoIndices;
	}
	
	/**
	 * Returns the number of polygons in the response text
	 * 
	 * @param responseText
	 * @return
	 */
	public static int getNumberOfPolygonsInReponseText(String responseText) {
		if (responseText != null && responseText.length() > 0) {
			// Counts "#" segments of the whole text. split drops trailing empty strings, so "a#b#"
			// counts 2.
			String[] singlePolygons = responseText.split("#");
			return singlePolygons.length;
		}
		else {			
			return 0;
		}
	}
	
	/**
	 * Returns the complete heatmap object as string
	 * 
	 * @param heatmapPolygons
	 * @return
	 */
	public static String getHeatmapPolygonsAsString(HeatmapPolygon[] heatmapPolygons) {
		// Scale 1.0 writes the coordinates unchanged.
		return getPolygonsAsString(heatmapPolygons, 1.0f, 10);
	}
	
	/**
	 * Returns the complete polygons object as string
	 * 
	 * @param heatmapPolygons
	 * @return
	 */
	public static String getPolygonsAsString(HeatmapPolygon[] heatmapPolygons, float scaleFactor, int questionType) {		
		StringBuffer responseString = new StringBuffer();

		// An empty array gives "". Otherwise polygons are joined by "#", and the trailing "#" is
		// removed below.
		if (heatmapPolygons.length > 0) {
			for (int i = 0; i < heatmapPolygons.length; i++) {				
				responseString.append(heatmapPolygons[i].toString(scaleFactor, questionType));
				responseString.append("#");
			}
			// delete the last #
			responseString.replace(responseString.length() - 1, responseString.length(), "");
		}

		return responseString.toString();
	}
	
	/**
	 * Loads a stored polygon from the response text, scales it if necessary before.
	 * 
	 * @param responseText
	 * @param scaleFactor
	 * @return
	 */
	public static HeatmapPolygon[] createPolygonsFromResponse(String responseText, float scaleFactor,
			String defaultPolygonColor) {
		if (responseText == null || responseText.length() == 0) {
			return new HeatmapPolygon[0];
		}

		List<HeatmapPolygon> responsePolygons = new ArrayList<HeatmapPolygon>();
		
		// split drops trailing empty strings. So "abc%" gives one element and is read as the
		// single-segment form, while "%xyz" gives ["", "xyz"] and "xyz" is used.
		String[] split = responseText.split(FILE_POLYGON_DELIMITER);
		String polygonsString;
		if (split.length <= 1) {
			// its an old version polygon string without new polygon data below an image
			polygonsString = split[0];
		}
		else {
			// the real polygons are a lower part of the string
			polygonsString = split[1];
		}	

		String[] singlePolygons = polygonsString.split("#");
		for (String singlePolygon : singlePolygons) {
			// first get the polygon type
			int polygonType = HeatmapPolygon.parsePolygonType(singlePolygon);			
			
			// create a new polygon
			String polygonColor = HeatmapPolygon.parsePolygonColor(singlePolygon,defaultPolygonColor);
			HeatmapPolygon heatmapPolygon = new HeatmapPolygon(polygonType, polygonColor);
			
			// then the points
			String pointsString = HeatmapPolygon.getPolygonPoints(singlePolygon);
			// A polygon whose point string has no ";" (one point or none) is skipped entirely.
			// Points that fail to parse are skipped, but their polygon is still kept.
			if (pointsString.contains(";")) {
				String[] points = pointsString.split(";");
				
				for (String point : points) {
					String[] xAndY = point.split(",");
		
					try {
						// The scaled value is truncated to a short. For example, "3,10" at scale
						// 1.5 gives (4,15).
						HeatmapPoint heatmapPoint = new HeatmapPoint(
								(short) (Short.parseShort(xAndY[0]) * scaleFactor), 
								(short) (Short.parseShort(xAndY[1]) * scaleFactor));
						heatmapPolygon.setNewPoint(heatmapPoint);
					}
					catch (NumberFormatException e) {
						// nop - conversion failed
					}
				}

				// after the points were created, add the polygon
				responsePolygons.add(heatmapPolygon);
			}
		}
	
		// Returns an empty array, never null, when no polygon qualifies.
		return responsePolygons.toArray(new HeatmapPolygon[0]);
	}
	
	/**
	 * Returns all possible indexes of files for a foreseen variablename
	 * 
	 * @param mediaDirPath
	 * @param qningName
	 * @param qnVarName
	 * @return
	 */
	public static List getAllMediaFileIndexes(String mediaDirPath, String qningName, 
			String qnVarName, int resultID) {
		// Holds Long values from extractIndex.
		List indexes = new ArrayList();
		
		if (mediaDirPath != null) {
			File mediaDir = new File(mediaDirPath);
			
			// check for existence in case that no files are available up to now...
			if (mediaDir.exists() && mediaDir.isDirectory()) {
				// Sorting is by string, not by number. "+10" sorts before "+2", and "!+" sorts
				// before "!." because '+' is below '.', so indexed files come before the index-0
				// file.
				String[] mediaFileNames = mediaDir.list();
				
				// sort list of filenames ascending
				Arrays.sort(mediaFileNames, new Comparator () {					
					@Override
					public int compare(Object arg0, Object arg1) {
						return ((String) arg0).compareTo((String) arg1);
					}					
				});
				
				for (int i=0; i<mediaFileNames.length; i++) {					
					String currentMediaFileName = mediaFileNames[i];

					// filter
					// only check files, which
					//   - are a member of the questionnaing
					//   - are unsynced resultImageFiles
					if ( isMediaFileMemberOfQning(currentMediaFileName, qningName) &&
						hasMediaFileNameClientID(currentMediaFileName) ) {

						// Analyse the name of the file, current format of the filename is:
						// [questionnairename]-[variablename]-[result id]![+index].[extension]
						// --> fill the list with the indexes of the matching result and question

						int idx1 = currentMediaFileName.indexOf("-",qningName.length() + 1 ) + 1;
						// idx1 points just past the "-" after the variable name, which is the
						// start of the result id. The id ends at "!" if present, otherwise at ".".
						int idx4 = -1;
						
						// check if the file is an unsynced resultImageFile
						// if the index is bigger than -1, then yes
						idx4 = currentMediaFileName.indexOf(CLIENT_RESULT_ID_INDICATION, idx1);

						// if not an unsynced resultImageFile
						if (idx4 < 0) {
							idx4 = currentMediaFileName.indexOf(".", idx1);
						}
						
						String id = currentMediaFileName.substring(idx1, idx4);
						
						// The result id must be decimal digits in int range. Otherwise
						// NumberFormatException leaves this method.
						int fileResultID = Integer.parseInt(id);			
						if (resultID == fileResultID) {
							String currentVarName = 
								extractVarname(qningName, currentMediaFileName);	
							
							if (currentVarName.equals(qnVarName)) {
								// A file without a "+index" part contributes 0.
								indexes.add(extractIndex(currentMediaFileName));
							}
						}   							
					}
				}
			}
		}
		
		return indexes;
	}
	
	/**
	 * Checks if a given filename belongs to a given questionnaire (via the qning name).
	 * The method is needed, since qning1 and qning11 would otherwise be assigned incorrectly, 
	 * if qning1 is given.
	 * 
	 * @param mediaFileName The name of the media file
	 * @param qningName The name of the qning
	 * @return true, if the given file belongs to that qning
	 */
	public static boolean isMediaFileMemberOfQning(String mediaFileName, String qningName) {
		// Returns false for null input instead of throwing.
		if (mediaFileName == null || qningName == null) {
			return false;
		}

		// first check if the file starts with the qning name
 		if (mediaFileName.startsWith(qningName + "-")) {
 			int idx = mediaFileName.indexOf("-", qningName.length()); // should be exactly the next character
 			if (idx > -1) {
	 			int idx2 = mediaFileName.indexOf("-", idx+1); // there should be exactly one more "-"
	 			if (idx2 > -1) {
	 				int idx3 = mediaFileName.indexOf("-", idx2+1); // there must be no more "-"
	 				if (idx3 > -1) {	 					
	 					return false; // it is a qning with an even longer name
	 				}
	 				else {
	 					return true; // we found only like two "-"'s, so this is ok.
	 				}
	 			}
	 			else {
	 				return false; // this means, that the "-" after the variable name is not there...
	 			}
 			}
	 		else {
	 			return false; // filerelated qningName is longer than the qning, to which this file belongs
	 		}
 		}
		else {
			return false; // the file does not belong to this qning
		}
	}
	
	/**
	 * Checks if the given media filename has a clientID, which is set in every filename
	 * from the mediaFiles which are just taken on the client
	 * 
	 * @param mediaFileName
	 * @return
	 */
	public static boolean hasMediaFileNameClientID(String mediaFileName) {
		// Returns false for null.
		if (mediaFileName == null) {
			return false;
		}

		// hast to contain for photos and videos a "!+"
		// for audios it has to constain a !.
		return mediaFileName.indexOf(CLIENT_RESULT_ID_INDICATION+"+") > -1 ||
		       mediaFileName.indexOf(CLIENT_RESULT_ID_INDICATION +".") > -1;
	}
		
	/**
	 * Extracts the index between the last "+" and the last "." of the given filename,
	 * or 0 if there is no valid index
	 * 
	 * @param filename
	 * @return
	 */
	public static Long extractIndex(String filename) {		
		// a usual filname has ending like +[indexNumber].[extension]
		
		Long index = null;

		try {
			// For example, "q-v-5!+3.jpg" gives 3. "q-v-5!.jpg" has no "+", so the substring is
			// "q-v-5!", which fails to parse and falls back to 0.
			index = new Long(filename.substring(filename.lastIndexOf("+") + 1, filename.lastIndexOf(".")));
		}
		catch (NumberFormatException e) {
			// filename didnt end with +[long]
			index = new Long(0);
		}				
				  	
		return index;
	}
	
	/**
	 * Returns  the variable name for the qning name and the currentMediaFileName
	 * 
	 * @param qningName
	 * @param currentMediaFileName
	 * @return
	 */
	public static String extractVarname(String qningName, String currentMediaFileName) {
		// Takes the text between the "-" at the qning name's length and the next "-". For example,
		// ("q1","q1-v2-5!.jpg") gives "v2". The file name must start with qningName followed by
		// "-".
		String currentVarName =
			currentMediaFileName.substring(
					currentMediaFileName.indexOf("-", qningName.length()) + 1);  	
		currentVarName = currentVarName.substring(0, currentVarName.indexOf("-"));  	
		
		return currentVarName;
	}
	
	/**
	 * Searches for a media file from all possible extensions of the media type and returns it if found
	 * Returns null if no file exists for the right indexed file.
	 * 
	 * @param mediaDir path to the media directory
	 * @param qningName name of the questionnaire
	 * @param qnVarName question variable name
	 * @param resultID id of the result
	 * @param mediaType type of media
	 * @param index index of the specific file within the result
	 * 
	 * @return the file or null if not found
	 */
	public static File getMultiFormatMediaFile(String mediaDir, String qningName, 
			String qnVarName, long resultID, int mediaType, long index) {
	
		File mediaDataFile = null;
		// Extensions are tried in array order and the first existing regular file wins. Names are
		// built in the unsynced "!" form. Returns null when no file exists or the extension list
		// is empty.
		int amountExts = MediaType.getSupportedMediaFileExtensionsForChoiceType(mediaType).length;
						
		// try all possible extensions 
		for (int i=0; i<amountExts; i++) {
			mediaDataFile = new File(mediaDir, getMediaResponseFilename(qningName,
					qnVarName, resultID, mediaType, i, index));
			
			// is real file?
			if (mediaDataFile.exists() && mediaDataFile.isFile()) {
				return mediaDataFile;
			}			
		}
		
		return null;
	}
}
