/*
 * Turns stored survey responses into the cell values of a results table, one row per result and
 * one column per question column. getResultVariantForResult takes the result id and the per-row
 * response map by row and the column metadata by column, then branches on the question type: type
 * 1 goes to getMCSSResult, type 7 to getRankResult, type 11 to getDragAndDropResult, and all other
 * types build the question's full column list and pick one entry by index. That column list comes
 * from handleAndPrepareResponse for a given response, or from getEmptyResponse when the row has
 * none. While building columns for heatmap and media questions, the class also fills the media
 * file, polygon, rotation and choice type maps that the getters expose, so these maps grow only as
 * cells are requested. The dynamic chapter setters must be called before any cell is read, because
 * they change how varnames and file names are built.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.businesslogic.model.DynamicChapterIteration;
import de.dalvorio.mQuest.base.businesslogic.model.IBChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResponse;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Includeanswers;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.MediaType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questServerCore.helper.HeatmapQuestionPolygonsValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Holds necessary data for building table with data
 */
public class ResultsTableLogic
{

    private static Logger logger = Logger.getLogger(ResultsTableLogic.class);

    /**
     * Represents a selected multiple choice
     */
    private static final String MC_SELECTED = "1";

    /**
     * Represents a not selected multiple choice
     */
    private static final String MC_DESELECTED = "0";
    
    /**
     * Represents a value for a not selected rank column
     */
    private static final String RANK_NOTSELECTED = null;

    /**
     * This String is used to substitute the missing answers if no missing value
     * is specified.
     */
    private static final String DEFAULT_MISSING = "";

    /**
     * Combined in getDragAndDropResult with an id taken from the column name, so that the response
     * text is searched for "id_<n>=" followed by the X or Y value pattern.
     */
    private static final String DND_VALUE_PREFIX = "id_";
    
    /**
     * Matches "<x>:<y>" and captures only the part after the colon. For "id_3=10:20" this captures
     * "20".
     */
    private static final String DND_VALUE_Y_PATTERN = "-?\\d+:(-?\\d+)";
    
    /**
     * Captures the leading, possibly negative, integer after "id_<n>=". For "id_3=10:20" this
     * captures "10", and the rest of the text is taken by the trailing ".*".
     */
    private static final String DND_VALUE_X_PATTERN = "(-?\\d+)";
    
    /**
     * Group 1 is the numeric id and group 2 selects the coordinate: 1 selects the X pattern, 2 the
     * Y pattern. For "DND_12_2" the id is "12" and the Y value is read; a name that does not end
     * in "_<digits>_1" or "_<digits>_2" gives no value.
     */
    private static final String DND_COLUMN_NAME_PATTERN = "^.*_(\\d+)_(1|2)$";
    
    /**
     * the results for a questionnaire
     */
    private List<Long> serversideResultIdList = null;

    /**
     * The List of Hashtables of (questionId,response) pairs
     */
    private List<Hashtable<Integer, IBResponse>> indexedResultResponseList = null;

    /**
     * The questioning of the questionnaire
     */
    private Questioning questioning;

    /**
     * List of Mediafiles in the Result
     */
    private Map<Long, List<String>> resultMediaFiles = null;
    
    /**
     * List of HeatmapQuestionsPolygons
     */
    private  Map<Long, List<HeatmapQuestionPolygonsValue>> heatmapQuestionResponseList = null;
    
    /**
     * List of media questions with choice type marking photo. Can
     * be used for getting the polygons when writing the zip file.
     */
    private Map<Long, List<HeatmapQuestionPolygonsValue>> markingPhotoQuestionResponseList = null;

    /**
     * Result id and question varname pairs already added to the marking photo polygon list
     */
    private Set<String> markingPhotoPolygonKeys = new HashSet<String>();

    /**
     * Map of media questions (key) and questions choice type (value).
     * This map is just a helper map for several "entry points".
     */
    private Map<String, Integer> mediaQuestionChoiceTypeMap = null;
    
    /**
     * Map of rotations for marking photo questions
     */
    private Map<String, Integer> markingPhotoQuestionRotationMap = null;

    /**
     * The name of the questionnaire
     */
    private String qnnaireName;
    
    /**
     * Cache of already looked up questions by id
     */
    private Hashtable<Integer, Question> qnTable;

    /**
     * This member contains the table header of the result table
     */
    private IResultTableHeader tableHeader;
    
    /**
     * Related to data from dynamic chapter (Table header)
     */
    private SortedSet<DynamicChapterIteration> dynamicChapterSubResultList;
    
    /**
     * Related to data from dynamic chapter (Table header)
     */
    private String dynamicChapterVarname;
    
    /**
     * Related to data from dynamic chapter: The real serverSideResultId of the main result which can be several dynamic chapter results
     */
    private long mainserverSideResultId;
    
    /**
     * The File Polygon Delimiter
     */
    private static final String FILE_POLYGON_DELIMITER = "%";
    
    /**
     * Constructor
     *
     * @param tableHeader
     *            The table header
     * @param qnnaireEntityWrapper
     *            The contained questioning
     * @param serversideResultIdList
     *            The ids of the results
     * @param indexedResultResponseList
     *            The list of hashtables, each one containing a List of this
     *            Results responses
     */
    public ResultsTableLogic(IResultTableHeader tableHeader,
            QuestionnaireEntityWrapper qnnaireEntityWrapper,
            List<Long> serversideResultIdList,
            List<Hashtable<Integer, IBResponse>> indexedResultResponseList)
    {
        // Each instance has its own lookup cache, filled lazily by getQuestion against the
        // questioning captured below.
        qnTable = new Hashtable<Integer, Question>();
        
        this.indexedResultResponseList = indexedResultResponseList;
        // Indexed by row and kept parallel to indexedResultResponseList: row i of one belongs to
        // row i of the other.
        this.serversideResultIdList = serversideResultIdList;
        this.tableHeader = tableHeader;
        // All question and answer lookups of this instance go against this questioning.
        this.questioning = qnnaireEntityWrapper.getQuestioning();
        this.qnnaireName = qnnaireEntityWrapper.getName();
        // The side-effect maps start empty and are filled only while cell values are being built.
        this.resultMediaFiles = new HashMap<Long, List<String>>();
        this.heatmapQuestionResponseList = new HashMap<Long, List<HeatmapQuestionPolygonsValue>>();
        this.markingPhotoQuestionResponseList = new HashMap<Long, List<HeatmapQuestionPolygonsValue>>();
        this.mediaQuestionChoiceTypeMap = new HashMap<String, Integer>();
        this.markingPhotoQuestionRotationMap = new HashMap<String, Integer>();
    }
    
    /**
     * Can be used to clear the list of mediafiles
     */
    public void clearMediafileLists()
    {
        // Replaces the map instead of clearing it, so a map obtained earlier from
        // getMediafileLists keeps its entries. The choice type, polygon and rotation maps are not
        // reset here.
        this.resultMediaFiles = new HashMap<Long, List<String>>();
    }
    
    /**
     * @return the List of Mediafiles in the Result 
     */
    public Map<Long, List<String>> getMediafileLists()
    {
        // Returns the live map, so later cell reads keep adding to what the caller holds.
        return this.resultMediaFiles;
    }
    
    /**
     * @return the List of HeatmapQuestionsPolygons
     */
    public Map<Long, List<HeatmapQuestionPolygonsValue>> getHeatmapQuestionResponseList()
    {
        return this.heatmapQuestionResponseList;
    }
    

    /**
     * @return the List of marking photo questions and their polygons (can be used for writing zip files)
     */
    public Map<Long, List<HeatmapQuestionPolygonsValue>> getMarkingPhotoPolygonsQuestionResponseList()
    {
        return markingPhotoQuestionResponseList;
    }
    
    /**
     * @return Map of media questions (key) and questions choice type (value).
     */
    public Map<String, Integer> getMediaQuestionChoiceTypeMap()
    {
        return mediaQuestionChoiceTypeMap;
    }
    
    /**
     * @return the List of marking photo questions and their rotation
     */
    public Map<String, Integer> getMarkingPhotoQuestionRotationMap()
    {
        return markingPhotoQuestionRotationMap;
    }
    
    /**
     * Builds a List containing the columns of the given Response
     *
     * @param question
     *            The question which are associated with the column list
     * @param response
     *            The Response to use
     * @param serverSideResultId
     *            Needed for building media file names
     * @return The List of String containing columns
     */
    private List<String> getColumsOfResponse(Question question,
            IBResponse response,
            long serverSideResultId)
    {

        // Stays null when there is no response and the question either cannot have one or has no
        // Answers element; callers treat null as "no value for this cell".
        List<String> cList = null;
        if (null != response)
        {
            // The questionnaire name is passed as the prefix for any media file names built for
            // this response.
            cList = handleAndPrepareResponse(this.questioning, question.getId(),
                    response, this.qnnaireName, serverSideResultId);
        }
        else if (canHaveResponse(this.questioning, question.getId()))
        {
            // With no response, the columns are built only from the question's Answers definition,
            // so a question without Answers yields null.
            Answers answers = question.getAnswers();

            IBResponse bResponse = null;
            
            if (null != answers)
            {
                bResponse = new BResponse();

                bResponse.setStarttime(0L);
                bResponse.setEndtime(0L);
                bResponse.setQuestionId(question.getId());
                bResponse.setResponseComment("");
                
                // Produces the same column layout as a given response would, filled with
                // missing-value markers.
                cList = getEmptyResponse(this.questioning, question);
            }
        }
        
        return cList;
    }

    /**
     * Adds the mediafile list, if any
     * @param filename
     * @param resultId
     * @param choiceType the choice type of the question
     */
    private void addMediafileToList(String filename, long resultId, int choiceType)
    {
        // The per-result list is created on first use.
        if (this.resultMediaFiles.get(resultId) == null)
        {
            this.resultMediaFiles.put(resultId, new ArrayList<String>());
        }
        // The same question's columns are rebuilt for every cell that is read, so without this
        // check a file name would be listed once per cell.
        if (!this.resultMediaFiles.get(resultId).contains(filename))
        {
            this.resultMediaFiles.get(resultId).add(filename);
        }
        // Keyed by file name, not by question; a later call for the same name overwrites the
        // stored choice type.
        this.mediaQuestionChoiceTypeMap.put(filename, choiceType);
    }
    
    /**
     * 
     * @param questionVarname
     * @param resultId
     * @param polygonsAsString
     */
    private void addHeatmapToList(String questionVarname, long resultId, String polygonsAsString)
    {
        // Inside a dynamic chapter the varname gets the iteration prefix before it is stored.
        questionVarname = getQuestionVarnameOfDynamicChapterIteration(questionVarname, resultId);
        
        HeatmapQuestionPolygonsValue value = new HeatmapQuestionPolygonsValue(questionVarname, polygonsAsString);
        
        List<HeatmapQuestionPolygonsValue> list = this.heatmapQuestionResponseList.get(resultId);
        if (list == null)
        {
            list = new ArrayList<HeatmapQuestionPolygonsValue>();
            this.heatmapQuestionResponseList.put(resultId, list);
        }
        
        // Appends on every call, with no check for an entry already stored for the same result and
        // varname.
        list.add(value);
    }

    /**
     * Outside dynamic chapters the varname is returned unchanged. Inside, every resultId passed in
     * is expected to have a matching iteration in the sub-result list. For example, with chapter
     * varname "DC", iteration type 102, index 2 and varname "Q1" the result is "DC_P2_Q1"; with
     * any other type and index 3 it is "DC_3_Q1".
     */
    private String getQuestionVarnameOfDynamicChapterIteration(
            String questionVarname,
            long resultId)
    {
        if (this.dynamicChapterSubResultList != null)
        {
            DynamicChapterIteration dynamicChapterSubResultForId = null;
            for (DynamicChapterIteration dynamicChapterSubResult : this.dynamicChapterSubResultList)
            {
                // The first iteration in the sorted set's order whose server side id equals
                // resultId is used.
                if (dynamicChapterSubResult.getServerSideId() == resultId)
                {
                    dynamicChapterSubResultForId = dynamicChapterSubResult;
                    break;
                }
            }
            
            // Add dynamic chapter varname and iteration data to question varname
            questionVarname = this.dynamicChapterVarname
                    + "_"
                    + (dynamicChapterSubResultForId.getIterationType() == 102 ? "P" : "")
                    + String.valueOf(dynamicChapterSubResultForId.getIterationIndex())
                    + "_"
                    + questionVarname;
            
            return questionVarname;
        }
        
        return questionVarname;
    }

    /**
     * 
     * @param questionVarname
     * @param resultId
     * @param responseText e.g. 287;218;4;436;1;440;209;6;457;1;459;147;5;99;1;542;3;505;183;2;464;2;420;109
     */
    private void addMarkingPhotoPolygonsToList(String questionVarname, long resultId, String responseText)
    {
        
        // The response text is split on "%" and the second segment is stored as the polygon
        // string; text that contains no "%" adds nothing.
        String[] split = responseText.split(FILE_POLYGON_DELIMITER);
        if (split != null && split.length >= 2)
        {
         
                String polygonsAsString = split[1];

                // The varname is prefixed before the duplicate key is formed, so each dynamic
                // chapter iteration gets its own entry.
                questionVarname = getQuestionVarnameOfDynamicChapterIteration(questionVarname, resultId);
                
                // Set.add returns false for a key that is already present, so only the first call
                // for a given result and varname adds polygons, even though columns are rebuilt
                // for every cell read.
                if (!this.markingPhotoPolygonKeys.add(resultId + FILE_POLYGON_DELIMITER + questionVarname))
                {
                    return;
                }
                
                // Add Question-to-polygon mapping
                HeatmapQuestionPolygonsValue value = new HeatmapQuestionPolygonsValue(questionVarname, polygonsAsString);
                List<HeatmapQuestionPolygonsValue> list = this.markingPhotoQuestionResponseList.get(resultId);
                if (list == null)
                {
                    list = new ArrayList<HeatmapQuestionPolygonsValue>();
                    this.markingPhotoQuestionResponseList.put(resultId, list);
                }
                list.add(value);
            
        }
        
    }
    
    /**
     * This method will extract the rotation angle of the corrected image of
     * a marking photo question.
     * @param filename
     * @param responseText e.g. 287;218;4;436;1;440;209;6;457;1;459;147;5;99;1;542;3;505;183;2;464;2;420;109%~413$DSC00327_c-1234-R0-SLOT_6-7162.jpg%270
     */
    private void addMarkingPhotoRotationToMap(String filename, String responseText)
    {
        // With the documented example, the third "%"-separated segment is "270", so the file name
        // maps to 270. A non-numeric third segment makes Integer.parseInt throw
        // NumberFormatException.
        String[] split = responseText.split(FILE_POLYGON_DELIMITER);
        if (split != null && split.length >= 3)
        {
            // The third part holds the rotation
            markingPhotoQuestionRotationMap.put(filename, Integer.parseInt(split[2]));
        }
        else
        {
            // No rotation given
            markingPhotoQuestionRotationMap.put(filename, -1);
        }
    }

    /**
     * Builds the complete ordered column list for one given response and, as side effects, records
     * media file names, heatmap polygons and marking photo polygons and rotations. Coded
     * responses, meaning those with a selected choice whose id is negative, are handled first.
     * Otherwise the question type picks the layout. Media questions then get one extra column per
     * edit result.
     */
    private List<String> handleAndPrepareResponse(Questioning questioning,
            int questionId, IBResponse bResponse, String qnnaireId, long resultId)
    {
        // This only logs; the response is still processed.
        if (!canHaveResponse(questioning, questionId))
        {
            logger.error("Question " + bResponse.getQuestionId()
                    + " can not have a response e.g. NUI");
        }

        List<String> cList = new ArrayList<String>();
        Object[] answerList = null;
        Question question = null;

        // Becomes the value of the edit result columns of media questions. It stays "" unless the
        // response is coded or falls into the final plain-text media branch.
        String editResultTextValue = "";
        
        // A coded response is recognised by a selected choice with a negative id.
        if (containsCoding(bResponse))
        {
            if (logger.isDebugEnabled())
                logger.debug("Coded response for " + bResponse.getQuestionId());
            question = getQuestion(questioning, bResponse.getQuestionId());

            // For questions with answers, every column repeats the code. For example, code -2 on a
            // question with three own answers, no included answers and no additional choice gives
            // ["-2","-2","-2"].
            if (QuestionType.hasAnwers(question.getType()))
            {
                answerList = getCodedResponse(questioning,
                        bResponse.getQuestionId(), getCoding(bResponse));
                if (answerList.length > 0)
                {
                    for (int i = 0; i < answerList.length; i++)
                    {
                        cList.add(String.valueOf(answerList[i]));
                    }
                }
            }
            else
            {
                // Questions without answers get the code as their single column.
                cList.add(String.valueOf(getCoding(bResponse)));
            }
            
            // Edit result columns of a coded media response also carry the code.
            editResultTextValue = String.valueOf(getCoding(bResponse));
        }
        else
        {
            if (logger.isDebugEnabled())
                logger.debug("Create response for " + bResponse.getQuestionId());
            
            question = getQuestion(questioning, bResponse.getQuestionId());
            
            if (null == question)
            {
                logger.error("No question found with id="
                        + bResponse.getQuestionId());
                // A response that points to an unknown question stops the whole table build.
                throw new IllegalStateException();
            }
            
            if (QuestionType.isTypeMC(question.getType()))
            {
                // One entry per own answer and per included answer, plus the additional choice
                // text if it is allowed; see sortAndFill.
                answerList = sortAndFill(questioning, bResponse);
                if (answerList.length > 0)
                {
                    for (int i = 0; i < answerList.length; i++)
                    {
                        cList.add(String.valueOf(answerList[i]));
                    }
                }
            }
            else if (QuestionType.isTypeRANK(question.getType()))
            {
                responseData2XML4Rank(questioning, question, bResponse, cList);
            }
            else if (QuestionType.isTypeHeatmap(question.getType()))
            {
                // The raw response text goes into the single column, and the same text is recorded
                // as the polygon string for this result.
                cList.add(bResponse.getResponseText());
                this.addHeatmapToList(question.getVarname(), resultId, bResponse.getResponseText());
            }
            else if (QuestionType.isTypeUI(question.getType()))
            {
                cList.add(bResponse.getResponseText());
            }
            
            else if (QuestionType.isTypeMedia(question.getType()))
            {
                // Media responses usually become a built file name in the cell, and the name is
                // also registered for this result. Choice types 21 and 33, those of the tracking
                // files, and the final fallback are handled differently, as the branches below
                // show.
                String text = bResponse.getResponseText();

                // For choice type 29, the extension is taken from the file name in the response
                // text.
                if (ChoiceType.matchType(question.getChoicetype()) == 29 && !StringUtil.isNullOrEmptyString(text))
                {
                    // Get extension of the file
                    String extension = MediaType.getExtensionOfFileName(text);

                    // Build filename
                    String filename = buildMediaFileName(qnnaireId, resultId, question, "."
                        + extension);
                    cList.add(filename);

                    // Add mapping questionNr -> filename
                    addMediafileToList(filename, resultId,
                        ChoiceType.matchType(question.getChoicetype()));
                }
                else
                    if (MediaType.isMediaType(text))
                    {
                        // For other media responses whose text is itself a media type, the text is
                        // used as the extension, and the legacy note type is mapped to "jpg".
                        if (MediaType.isLegacyNoteType(text))
                        {
                            text = "jpg";
                        }
    
                        String filename = buildMediaFileName(qnnaireId, resultId, question, "."
                                + text);
                        cList.add(filename);
    
                        // Add mapping questionNr -> filename
                        addMediafileToList(filename, resultId,
                                ChoiceType.matchType(question.getChoicetype()));
                    }
                    else
                        if (ChoiceType.matchType(question.getChoicetype()) == 21)
                        {
                            // Choice type 21 keeps the raw text and registers no file.
                            cList.add(text);
                        }
                        // Add GPS Tracking file
                        else if (ChoiceType.matchType(question.getChoicetype()) == 30)
                        {
                            // Each ";"-separated entry becomes its own file numbered from 1. For
                            // example, result 42 with two entries gives
                            // "<prefix>-<varname>-42+1.<ext>;<prefix>-<varname>-42+2.<ext>", where
                            // ext comes from MediaType.getStandardMediaExt(13).
                            if (!StringUtil.isNullOrEmptyString(text))
                            {
                                // One file per semicolon-separated entry
                                int counter = 1;
                                StringBuilder filenames = new StringBuilder();
                                String[] timestamps = text.split(";");
                                for (int i = 0; i < timestamps.length; i++)
                                {
                                    String extension = "+" + counter + "." + MediaType.getStandardMediaExt(13);
                                    String filename = buildMediaFileName(qnnaireId, resultId, question, extension);
                                    filenames.append(filename);
                                    
                                    // Add mapping questionNr -> filename
                                    addMediafileToList(filename, resultId, ChoiceType.matchType(question.getChoicetype()));
    
                                    counter++;
                                    
                                    // The separator is added between names only, never after the
                                    // last one.
                                    if (i < timestamps.length - 1)
                                    {
                                        filenames.append(";");
                                    }
                                }
                                cList.add(filenames.toString());
                            }
                            else
                            {
                                // An empty or null text gives an empty column and registers no
                                // file.
                                cList.add("");
                            }
                        }
                    // Add Marking Photo file
                    else if (ChoiceType.matchType(question.getChoicetype()) == 33)
                    {
                        if (!StringUtil.isNullOrEmptyString(text))
                        {
                            // A single file is registered for this question, and the polygons and
                            // rotation from the same text are stored against the varname and the
                            // file name.
                            String filename = buildMediaFileName(qnnaireId, resultId, question, "."
                                    + MediaType.getStandardMediaExt(13));
                            cList.add(filename);

                            // Add mapping questionNr -> filename
                            addMediafileToList(filename, resultId, ChoiceType.matchType(question.getChoicetype()));
                            
                            this.addMarkingPhotoPolygonsToList(question.getVarname(), resultId, text);
                            
                            // The rotation map is keyed by the same file name that was just
                            // registered, so the two can be matched later.
                            this.addMarkingPhotoRotationToMap(filename, text);
                        }
                        else
                        {
                            cList.add("");
                        }
                    }
                    else
                    {
                        // Special handling of media questions - only media file name is stored
                        cList.add(text);
                        
                        // Only this fallback passes its text into the edit result columns; the
                        // file-producing branches leave them as "".
                        editResultTextValue = text;
                    }
            }
        }
        
        // Media questions get a main column followed by the edit result columns, which matches the
        // layout addAnswers2EmptyResponseList builds for a missing response. The question is
        // null-checked only in the uncoded branch.
        if (QuestionType.isTypeMedia(question.getType()))
        {
            // Handle edit result
            QuestionWrapper qWrapper = new QuestionWrapper(new QuestioningWrapper(questioning), question);
            
            for (int i = 0; i < qWrapper.getNumberOfEditResults(); i++)
            {
                cList.add(editResultTextValue);
            }
        }

        return cList;
    }

    /**
     * This method will build the media file name for a question based on the
     * question varname and the result id as well as the questioning name (qnnaireId)
     * @param qnnaireId
     * @param resultId
     * @param question
     * @param extension
     * @return e.g. 0-Questioning-V0-1
     */
    private String buildMediaFileName(String qnnaireId, long resultId, Question question, String extension)
    {
        // Inside a dynamic chapter, the iteration prefix separates the files of different
        // iterations, while the main result id is used in place of the sub-result id. For example,
        // "Survey", chapter "DC", type 102, index 2, varname "Photo", main id 77 and ".jpg" give
        // "Survey-DC_P2_Photo-77.jpg". Outside a chapter, result 42 gives "Survey-Photo-42.jpg".
        if (dynamicChapterSubResultList != null)
        {
            DynamicChapterIteration dynamicChapterSubResultForId = null;
            // Every resultId passed in is expected to have a matching iteration in the sub-result
            // list.
            for (DynamicChapterIteration dynamicChapterSubResult : dynamicChapterSubResultList)
            {
                if (dynamicChapterSubResult.getServerSideId() == resultId)
                {
                    dynamicChapterSubResultForId = dynamicChapterSubResult;
                    break;
                }
            }
            return qnnaireId
                    + "-"
                    + dynamicChapterVarname
                    + "_"
                    + (dynamicChapterSubResultForId.getIterationType() == 102 ? "P" : "")
                    + String.valueOf(dynamicChapterSubResultForId.getIterationIndex())
                    + "_"
                    + question.getVarname()
                    + "-"
                    + mainserverSideResultId // We have to use here the real serverSideResultId, not the chapter (sub)result serverSideId if we deal with dynamic chapters!
                    + extension;
        }
        else
        {
             return qnnaireId
                    + "-"
                    + question.getVarname()
                    + "-"
                    + resultId
                    + extension;
        }
    }

    /**
     * Returns true as soon as any choice with a negative id is selected; negative choice ids are
     * what mark a coded response here.
     */
    private boolean containsCoding(IBResponse bResponse)
    {
        IChoice[] allChoiceAnswers = bResponse.getSelectedChoices();
        if (null != bResponse && null != allChoiceAnswers)
        {
            for (int i = 0; i < allChoiceAnswers.length; i++)
            {
                if (allChoiceAnswers[i].getChoiceId() < 0
                        && allChoiceAnswers[i].isSelected())
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the first selected negative choice id, or 0 when there is none.
     * handleAndPrepareResponse calls it only after containsCoding has returned true.
     */
    private int getCoding(IBResponse bResponse)
    {
        IChoice[] allChoiceAnswers = bResponse.getSelectedChoices();
        if (null != bResponse && null != allChoiceAnswers)
        {
            for (int i = 0; i < allChoiceAnswers.length; i++)
            {
                if (allChoiceAnswers[i].getChoiceId() < 0
                        && allChoiceAnswers[i].isSelected())
                    return allChoiceAnswers[i].getChoiceId();
            }
        }
        return 0;
    }

    /**
     * Builds one copy of the code per column the question would normally have. For type MC that is
     * the own answers plus the included answers; for rank it is the maximum number of choices;
     * other types get none. One more column is added when an additional choice is allowed. For
     * example, type MC with 3 own answers, 2 included answers, an additional choice and code -1
     * gives six "-1" entries.
     */
    private Object[] getCodedResponse(Questioning questioning, int questId,
            int coding)
    {
        Question question = getQuestion(questioning, questId);

        int numberOfQuestions = 0;
        int numberOfIncludedAnswers = 0;
        int numberOfAdditionalChoice = 0;

        if (null != question)
        {
            if (QuestionType.isTypeMC(question.getType()))
            {
                if (null != question.getAnswers()
                        && null != question.getAnswers().getAnswer())
                    numberOfQuestions = question.getAnswers().getAnswer().size();

                numberOfIncludedAnswers = getAmountOfIncludedAnswers(questioning, question);
            }
            else if (QuestionType.isTypeRANK(question.getType()))
            {
                numberOfQuestions = getMaxSizeForRanking(question);
            }
            
            if ( (question.getAddchoiceallowed() != null) && question.getAddchoiceallowed() )
            {
                numberOfAdditionalChoice = 1;
            }
        }
        else
        {
            logger.error("Tried to create a coded response for question= "
                    + questId + " that does not exist");
            // An unknown question id is treated as corrupt data and stops processing.
            throw new IllegalStateException(
                    "Tried to create a coded response for question= " + questId
                            + " that does not exist");
        }

        // every column gets the coding
        Object[] data = new Object[numberOfQuestions + numberOfIncludedAnswers + numberOfAdditionalChoice];
        // The additional choice column also gets the code, not the response text.
        Arrays.fill(data, String.valueOf(coding));
        return data;
    }

    /**
     * Returns the number of answers of the question that this question includes answers from, or 0
     * when it has no Answers or no includeanswers element. It throws when the included question id
     * does not exist.
     */
    private int getAmountOfIncludedAnswers(Questioning questioning,
            Question question)
    {
        int numberOfIncludedAnswers = 0;
        if (null != question.getAnswers())
        {
            Includeanswers includeanswers=question.getAnswers().getIncludeanswers();
            if (null!=includeanswers){
                Question includedQuestion = getQuestion(questioning, includeanswers.getQuest());
                if (null == includedQuestion)
                {
                    logger.error("Question has included question that does not exist question= "
                            + question.getId());
                    throw new IllegalStateException(
                    "Question has included question that does not exist question= "
                        + question.getId());
                }
                
                if (null != includedQuestion.getAnswers()
                        && null != includedQuestion.getAnswers().getAnswer())
                {
                    numberOfIncludedAnswers = includedQuestion.getAnswers().getAnswer().size();
                }
            }
        }
        return numberOfIncludedAnswers;
    }

    /**
     * Adds the rank columns of the given response to cList: one entry per
     * chosen answer, empty entries up to the maximum number of choices and
     * the additional choice text, if allowed.
     * @param questioning
     * @param question
     * @param bResponse
     * @param cList
     */
    private void responseData2XML4Rank(Questioning questioning,
            Question question, IBResponse bResponse, List<String> cList)
    {
        // Falls back to 1 when the question sets no maximum, so at least one rank column exists.
        int maxChoice = getMaxSizeForRanking(question);

        IChoice[] allChoices = bResponse.getSelectedChoices();
        
        // Maps answer ids to their 1-based position; included answers use question id * 1000 +
        // answer id as the key.
        Hashtable<String, String> answIdMap = getAnswIdMapForQuestion(questioning, question);
        int sentChoiceAnswers = 0;
        
        if (null != allChoices)
        {
            // Counts every sent choice, including ones whose id has no entry in the map, which
            // then adds a null column.
            sentChoiceAnswers = allChoices.length;
            for (int i = 0; i < allChoices.length; i++)
            {
                IChoiceAnswer choiceAnswer = (IChoiceAnswer) allChoices[i];
                
                if (choiceAnswer.getSurveyElementId() == question.getId())
                {
                    //ChoiceAnswer value from own answers
                    String answerIdx = null;
                    // A non-empty answer code takes priority over the position number.
                    if (choiceAnswer.getCode() != null && !"".equals(choiceAnswer.getCode()))
                    {
                        answerIdx = choiceAnswer.getCode();
                    }else
                    {
                    	answerIdx = answIdMap.get(String.valueOf(choiceAnswer.getChoiceId()));
                    }
                    
                    cList.add(answerIdx);
                }
                else
                {
                    //ChoiceAnswer value from includedAnswers
                    long internId=choiceAnswer.getSurveyElementId() * 1000L
                            + choiceAnswer.getChoiceId();
                    cList.add(answIdMap.get(String.valueOf(internId)));
                }
            }
        }

        // Sent MissingValue for unanswered rankings
        if (maxChoice - sentChoiceAnswers > 0)
        {
            for (int i = 0; i < maxChoice - sentChoiceAnswers; i++)
            {
                cList.add(RANK_NOTSELECTED);
            }
        }
        
        // The additional choice text is always the last entry, which getAddChoiceValue relies on.
        if ( (question.getAddchoiceallowed() != null) && ( question.getAddchoiceallowed() ) )
        {
        	cList.add( bResponse.getResponseText() );
        }
    }
    
   

    /**
     * Builds the columns of a multiple choice response: one selected or
     * deselected value per own and included answer, followed by the
     * additional choice text, if allowed.
     *
     * @param questioning
     * @param bResponse
     * @return the column values
     */
    private Object[] sortAndFill(Questioning questioning, IBResponse bResponse)
    {
        // Answers of the response's own question; a null here makes fillOwnAnswers fail.
        Answers answers = getAnswers(questioning, bResponse.getQuestionId());
        List<IChoiceAnswer> questionAnswers;
        List<IBChoiceAnswer> includedAnswers;

        boolean hasIncludedAnswers = false;
        int includeanswersQuestionId=-1;
        
        // Included answers count only when the referenced question exists and has at least one
        // answer.
        if (answers != null && answers.getIncludeanswers()!= null)
        {
            Includeanswers includeanswers = answers.getIncludeanswers ();
            includeanswersQuestionId=includeanswers.getQuest ();
            Answers sourceQuestionAnswers = getAnswers (questioning, includeanswersQuestionId);
            if (null != sourceQuestionAnswers
                    && null != sourceQuestionAnswers.getAnswer()
                    && sourceQuestionAnswers.getAnswer().size() > 0)
            {
                hasIncludedAnswers = true;
            }
        }

        if (logger.isDebugEnabled())
            logger.debug("Question has includedAnswers= " + hasIncludedAnswers);

        questionAnswers = new ArrayList<IChoiceAnswer>();
        includedAnswers = new ArrayList<IBChoiceAnswer>();

        IChoice[] allChoiceAnswers = bResponse.getSelectedChoices();
        
        if (null != allChoiceAnswers)
        {
            for (IChoice choice : allChoiceAnswers)
            {
                IChoiceAnswer iChoiceAnswer = (IChoiceAnswer)choice;
                
                if (logger.isDebugEnabled())
                    logger.debug("ResponseData.allChoiceAnswers[i].questionId "
                            + iChoiceAnswer.getSurveyElementId());

                if (logger.isDebugEnabled())
                    logger.debug("ResponseData.questionId "
                            + bResponse.getQuestionId());

                // Negative ids are codings, which handleAndPrepareResponse already routes to
                // getCodedResponse, so here they are only logged.
                if (iChoiceAnswer.getChoiceId() >= 0)
                // skip new codes from this method. NewCodes handled seperately
                // in getCodedResponse
                {
                    // A choice belongs to the own question when its survey element id is the
                    // response's question id; any other choice must come from the included
                    // question.
                    if (iChoiceAnswer.getSurveyElementId() == bResponse
                            .getQuestionId())
                    {
                        questionAnswers.add(iChoiceAnswer);
                    }
                    else
                    {
                        if (hasIncludedAnswers)
                        {
                            if (logger.isDebugEnabled())
                                logger.debug("Add includedAnswer questionId: "
                                        + bResponse.getQuestionId());
                            if (logger.isDebugEnabled())
                                logger.debug("Add includedAnswer is: "
                                        + iChoiceAnswer.getChoiceId());
                            includedAnswers.add((IBChoiceAnswer)iChoiceAnswer);
                        }
                        else
                        {
                            logger.error("There are ChoiceAnswers for includedQuestions but question has no includedQuestions");
                            // A choice for another question with no included answers to hold it
                            // stops processing.
                            throw new IllegalStateException();
                        }
                    }
                }
                else
                {
                    if (logger.isDebugEnabled())
                        logger.debug("Ignoring coding in ChoiceAnswer: "
                                + iChoiceAnswer.getSurveyElementId()
                                + ", " + iChoiceAnswer.getChoiceId());
                }
            }
        }

        // Both lists are put into the order of the answer definitions, and every answer not
        // present gets an entry, so the array below has a fixed layout no matter which answers
        // were sent.
        questionAnswers = fillOwnAnswers(questionAnswers, answers, bResponse
                .getQuestionId());
        if (hasIncludedAnswers)
        {
            includedAnswers = fillIncludedAnswers(includedAnswers, questioning,
            		includeanswersQuestionId);
        }

        // The question is looked up only to decide whether the trailing additional choice column
        // exists.
        Question question = getQuestion(questioning, bResponse.getQuestionId());
        int numberOfAdditionalChoice = 0;
        if (null != question)
        {
            if ( (question.getAddchoiceallowed() != null) && question.getAddchoiceallowed() )
            {
                numberOfAdditionalChoice = 1;
            }
        }
        
        // Layout: own answers, then included answers, then the optional additional choice text.
        // For example, with 3 own answers where the second is selected, 2 included answers with
        // none sent, no missing value and no additional choice, the result is ["0","1","0","",""].
        Object[] data = new Object[questionAnswers.size()
                + includedAnswers.size() + numberOfAdditionalChoice];
        int index = 0;
        
        for (IChoice selected : questionAnswers)
        {
            if (selected.isSelected())
            {
                data[index] = MC_SELECTED;
            }
            else
            {
                data[index] = MC_DESELECTED;
            }
            index++;
        }

        for (IBChoiceAnswer choiceAnswer : includedAnswers)
        {
            // Only included answers can be missing; own answers that were not sent are deselected
            // instead.
            if (!choiceAnswer.isMissing())
            {
                if (choiceAnswer.isSelected())
                {
                    data[index] = MC_SELECTED;
                }
                else
                {
                    data[index] = MC_DESELECTED;
                }
            }
            else
            {
                // The missing marker uses the missing value of the question's own Answers,
                // prefixed with "MISSING".
                if (null != answers.getMissingvalue())
                {
                    data[index] = "MISSING" + answers.getMissingvalue();
                }
                else
                {
                    data[index] = DEFAULT_MISSING;
                }
            }
            index++;
        }
        
        if (numberOfAdditionalChoice > 0)
        {
            data[index] = bResponse.getResponseText();
        }
        
        return data;
    }

    /**
     * Returns, in the order of the registered answers, the given ChoiceAnswer
     * for each answer or a new, not selected ChoiceAnswer if none was given.
     *
     * @param givenAnswers
     * @param answers
     * @param questionId
     * @return List<IChoiceAnswer>
     */
    private List<IChoiceAnswer> fillOwnAnswers(List<IChoiceAnswer> givenAnswers,
            Answers answers, int questionId)
    {
        // Each registered answer gets the first sent choice with the same id, or a new deselected
        // one. Sent choices whose id is not registered are dropped.
        List<IChoiceAnswer> qnAnswers = new ArrayList<IChoiceAnswer>();
        List<Answer> regAnswers = answers.getAnswer();
        for (Answer answer : regAnswers)
        {
            boolean foundAns = false;
            // The labeled break ends the search at the first match, so a duplicate choice id takes
            // only one slot.
            search:
            {
                if (givenAnswers != null)
                {
                    for (IChoiceAnswer givenAnswer : givenAnswers)
                    {
                        if (givenAnswer.getChoiceId() == answer.getId().intValue())
                        {
                            qnAnswers.add(givenAnswer);
                            foundAns = true;
                            break search;
                        }
                    }
                }
            }

            if (!foundAns)
            {
                // A registered answer that was not sent is recorded as explicitly not selected.
                IBChoiceAnswer ca = new BChoiceAnswer();
                ca.setSelected(false);
                ca.setChoiceAnswerId(answer.getId().intValue());
                ca.setQuestionId(questionId);
                qnAnswers.add(ca);
            }
        }
        return qnAnswers;
    }

    /**
     * Returns, in the order of the answers of the question with id
     * <code>questId</code>, the asked ChoiceAnswer for each answer or a new
     * ChoiceAnswer marked as missing if it is not found in askedList.
     *
     * @param askedList
     * @param questioning
     * @param questId
     * @return List<IBChoiceAnswer>
     */
    private List<IBChoiceAnswer> fillIncludedAnswers(List<IBChoiceAnswer> askedList,
            Questioning questioning, int questId)
    {
        if (logger.isDebugEnabled())
            logger.debug("fillIncludedAnswers for question id=" + questId);
        
        // Entries follow the order of the included question's answers, one per answer.
        List<IBChoiceAnswer> filledIncChoiceAnswers = new Vector<IBChoiceAnswer>();
        
        Answers answers = getAnswers(questioning, questId);

        if (null != answers && null != answers.getAnswer()
                && answers.getAnswer().size() > 0)
        {
            List<Answer> answerList = answers.getAnswer();

            for (Answer actualAnswer : answerList)
            {
                boolean found = false;

                // Sent choices are matched by choice id only.
                for (IChoiceAnswer choiceEnitiy : askedList)
                {
                    if (choiceEnitiy.getChoiceId() == actualAnswer.getId().intValue())
                    {
                        filledIncChoiceAnswers.add((IBChoiceAnswer)choiceEnitiy);
                        found = true;
                        break;
                    }
                }

                // not found -> add a new missing element at the correct
                // position
                if (!found)
                {
                    // Answers of the included question that were not sent are marked missing, so
                    // sortAndFill writes the missing value for them instead of "0".
                    IBChoiceAnswer missingChoiceAnswer = new BChoiceAnswer();
                    missingChoiceAnswer.setChoiceAnswerId(actualAnswer.getId().intValue());
                    missingChoiceAnswer.setQuestionId(questId);
                    missingChoiceAnswer.setMissing(true);
                    filledIncChoiceAnswers.add(missingChoiceAnswer);
                }
            }
            
            return filledIncChoiceAnswers;
        }
        else
            {
            logger.error("There are included answers in the results but the included question has no answers!");
            // Reached when the included question has no answers; processing stops.
            throw new IllegalStateException();
        }
    }

    /**
     * This method generates the empty response for the given question.
     * The returned response does not contain any media file, but the empty cell.
     *
     * If the question has no answers, <code>null</code> is returned.
     *
     * @param questioning
     * @param question
     * @return null, or a list containing a missing value for each column of the question
     */
    private List<String> getEmptyResponse(Questioning questioning, Question question)
    {
        if (null == question)
        {
            // A null question is rejected at once instead of failing later.
            throw new IllegalArgumentException();
        }

        List<String> responseList = null;
        
        // Without an Answers element there is no column layout, so null is returned.
        Answers answers = question.getAnswers();

        if (null != answers)
        {
            responseList = new ArrayList<String>();

            // Import all own questions
            addAnswers2EmptyResponseList(question, answers, responseList);

            // Import all included questions, if type is not "rank"
            if (!QuestionType.isTypeRANK(question.getType()))
            {
                Includeanswers includeAnswers = answers.getIncludeanswers();
                if (null != includeAnswers)
                {
                    Question includedQuestion = getQuestion(questioning, includeAnswers.getQuest());
                    if (null == includedQuestion)
                    {
                        logger.error("includedQuestion with id=" + includeAnswers.getQuest() + " does not exist");
                        throw new IllegalStateException("includedQuestion with id="
                                + includeAnswers.getQuest() + " does not exist");
                    }
                    // The outer question is passed, so its type decides the column count while the
                    // included question supplies the answer list. For type MC this adds one
                    // missing cell per included answer.
                    addAnswers2EmptyResponseList(question, includedQuestion.getAnswers(), responseList);                    
                }
            }
            
            // The additional choice column is filled with the missing marker, like every other
            // column.
            if ( (question.getAddchoiceallowed() != null) && question.getAddchoiceallowed() )
            {
                if (null != answers.getMissingvalue())
                {
                    responseList.add("MISSING" + answers.getMissingvalue());
                }
                else
                {
                    responseList.add(DEFAULT_MISSING);
                }
            }
        }

        return responseList;
    }

    // extra method with question added just to be able to check for MC Question
    // having a
    // missing value question
    private void addAnswers2EmptyResponseList(Question question, Answers answers, List<String> cList)
    {
        // Throws when question is null, and adds nothing when answers is null.
        if (null == question)
        {
            throw new IllegalArgumentException();
        }
        
        if (null != answers)
        {
            // The missing value always comes from the question's own Answers, even when columns
            // are being counted for included answers.
            Answers questionAnswers = question.getAnswers();

            int numColumns = 0;
            
            // Column counts by type: MC uses the size of the given answer list, UI and heatmap use
            // 1, media uses 1, rank uses the maximum number of choices, and every other type uses
            // 0.
            if (QuestionType.isTypeMC(question.getType()))
            {
                if (null != answers.getAnswer())
                {
                    List<Answer> answerList = answers.getAnswer();
                    numColumns = answerList.size();
                }
            }
            else if (QuestionType.isTypeUI(question.getType())
                    || QuestionType.isTypeHeatmap(question.getType()))
            {
                numColumns = 1;
            }
            else if (QuestionType.isTypeMedia(question.getType()))
            {
                numColumns = 1; 
            }
            else if (QuestionType.isTypeRANK(question.getType()))
            {
                numColumns = getMaxSizeForRanking(question);
            }
            
            else
            {
                numColumns = 0;
            }
            
            int numEditResults = 0;
            
            // Media questions add one missing cell per edit result. For example, editresults 2
            // with missing value "-9" gives three "MISSING-9" entries.
            if (QuestionType.isTypeMedia(question.getType()))
            {
                numEditResults = this.getNumberOfEditResults(question);
            }
            
            
            for (int i = 0; i < numColumns + numEditResults ; i++)
            {
                addMissingValue(cList, questionAnswers);
            }
        }
    }

    /**
     * @param cList
     * @param questionAnswers
     */
    private void addMissingValue(List<String> cList,
            Answers questionAnswers)
    {
        // With missing value 99 the cell is "MISSING99"; without one it is the empty string.
        if (null != questionAnswers.getMissingvalue())
        {
            cList.add("MISSING" + questionAnswers.getMissingvalue());
        }
        else
        {
            cList.add(DEFAULT_MISSING);
        }
    }

    /**
     * tells, whether a question can have a response, e.g.<br>
     * NUIs cannot have responses therefore this method returns <code>false</code> for NUIs.
     *
     * @param questioning
     * @param questId
     * @return boolean
     */
    private boolean canHaveResponse(Questioning questioning, int questId)
    {
        // Returns false for unknown question ids as well as for type 5.
        Question question = getQuestion(questioning, questId);
        
        if (null != question)
        {
            if (QuestionType.matchType(question.getType()) == 5)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        return false;
    }

    /**
     * gets the Question with specified id or null if no such question exists

     * @param questioning
     * @param questId possibly <code>0</code>
     * @return the question or null
     */
    private Question getQuestion(Questioning questioning, int questId)
    {
        // Negative ids return a fresh placeholder that carries only the id. It is never cached and
        // never null.
        if (questId < 0)
        {
            return getNullQuestion(questId);
        }
        
        // A cache hit avoids rescanning the question list.
        Question qn = qnTable.get(questId);

        if (qn != null)
        {
            return qn;
        }

        // Linear scan; the first question with the id is cached and returned.
        List<Question> questionList = questioning.getQuestion();
        if (null != questionList)
        {
            for (Question question : questionList)
            {
                if (question.getId() == questId)
                {
                    qnTable.put(questId, question);
                    return question;
                }
            }
        }
        // Unknown ids are not cached, so every later lookup of them scans the list again.
        return null;
    }

    /**
     * Builds a new Question on each call, with only its id set.
     */
    private Question getNullQuestion(int id) {
        Question nullQuestion = new Question();
        nullQuestion.setId(id);
        return nullQuestion;
    }

    /**
     * gets the Answers with specified id or null if no such answer exists
     *
     * @param questioning
     * @param questId possibly <code>0</code>
     * @return the answers or null
     */
    private Answers getAnswers(Questioning questioning, int questId)
    {
        // Returns null for unknown ids; for negative ids it returns whatever the placeholder
        // question holds.
        Question question = this.getQuestion(questioning, questId);
        if (null != question)
        {
            return question.getAnswers();
        }           
        return null;
    }

    /**
     * Returns the max size for this ranking question as of the question
     * and the default value of 1.
     *
     * @param question
     * @return max size of ranking question
     */
    private int getMaxSizeForRanking(Question question)
    {
        // Defaults to 1, so a rank question always has at least one rank column.
        int maxChoice = 1;
        if (question.getMaxchoice() != null)
        {
            maxChoice = question.getMaxchoice();
        }
        return maxChoice;
    }
    
    /**
     * Returns 0 when the question does not set a number of edit results.
     */
    int getNumberOfEditResults(Question question)
    {
        if (question.getEditresults() != null)
        {
            return question.getEditresults();
        }
        
        return 0;
    }
    
    /**
     * Creates a mapping of the rank values of the rank question.
     * The encoding used in the rank question is the
     * order of appearance within the question (e.g. 1,2,3).
     * @param questioning the questioning entity (needed for handling
     * included answers)
     * @param question the Question
     * @return the map has the answer id (for included answers the question id * 1000
     * plus the answer id) as key and the order-of-appearance-number as value.
     */
    private Hashtable<String, String> getAnswIdMapForQuestion(Questioning questioning, Question question)
    {
        // question.getAnswers() is dereferenced here without a check, so callers must pass a
        // question that has Answers.
        Hashtable<String, String> questionResult = new Hashtable<String, String>();
        List<Answer> answList = question.getAnswers().getAnswer();
        Answer answ;
        Iterator<Answer> answIt;
        // Counts only the question's own answers, so the positions of included answers continue
        // after them.
        int answerCount = 0;
        if (answList != null) {
            answIt = answList.iterator();

            while (answIt.hasNext()) {
                answerCount++;
                answ = answIt.next();
                // For example, own answer ids 10 and 11 map to "1" and "2".
                questionResult.put(String.valueOf(answ.getId()),
                                   String.valueOf(answerCount));
            }
        }
        Answers answers = question.getAnswers();
        if (null != answers && null != answers.getIncludeanswers()) {
            Answers incAnswers =
                getAnswers(questioning, answers.getIncludeanswers().getQuest());
            // check answers
            if (incAnswers != null && incAnswers.getAnswer() != null) {
                //create the mapping of the answers from the included question
                for (int i = 0; i < incAnswers.getAnswer().size(); i++) {
                    // Continuing that example, answers 3 and 4 of included question 12 map from
                    // "12003" and "12004" to "3" and "4".
                    Answer incAnswer =
                        incAnswers.getAnswer().get(i);
                    String extAnswerId = String.valueOf(i + 1 + answerCount);
                    // The long multiplication avoids int overflow for large question ids.
                    String intAnswerId = String.valueOf(answers.getIncludeanswers().getQuest()*1000L + incAnswer.getId().intValue());
                    questionResult.put(intAnswerId, extAnswerId);
                }
            }
        }
        return questionResult;
    }

    
//////////////////////////////////////////////////////
//  Interface ResultTable                           //
//////////////////////////////////////////////////////
    long getResultId(int row)
    {
        // Row indexes follow the order of the result id list given to the constructor.
        return serversideResultIdList.get(row);
    }
       
    protected ResultVariant getResultVariantForResult(int row, int col)
    {
        // The row selects both the result id and that row's map of responses by question id; the
        // column selects the metadata that says which question and which of its columns is shown.
        long serverSideResultId = serversideResultIdList.get(row);
        
        ColumnMetaData columnMetaData = tableHeader.getColumnMetaData(col);
        QuestionWrapper questionWrapper = columnMetaData.getQuestionWrapper();
        // Null when this result has no response for the question; the builders below then produce
        // missing-value cells.
        IBResponse response = indexedResultResponseList.get(row).get(questionWrapper.getId());
        
        // comment column
        if (columnMetaData.getColumnType() == 6)
        {
            String comment = (null != response) ? response.getResponseComment() : null;
            if (null == comment)
            {
                comment = "";
            }

            return new ResultVariant(comment);
        }
        // Question type 1 gets one value per question, taken from the first selected answer,
        // instead of one value per answer column.
        if (questionWrapper.getQuestionType() == 1)
        {
            // additional choice column
            if (columnMetaData.getColumnType() == 5)
            {
                // Column type 5 shows the additional choice text, or null when the question does
                // not allow one.
                if ((questionWrapper.getQuestion().getAddchoiceallowed() != null) && (questionWrapper.getQuestion().getAddchoiceallowed()))
                {
                    return getAddChoiceValue(questionWrapper.getQuestion(), serverSideResultId, response);
                }
                return null;
            }
            return getMCSSResult(questionWrapper, serverSideResultId, response);
        }
        else
        if (questionWrapper.getQuestionType() == 7)
        {
            // The column index within the question chooses which rank position is returned.
            return getRankResult(questionWrapper.getQuestion(), serverSideResultId, response, columnMetaData.getQuestionColumnIdx(), 0);
        }
        else
        if (questionWrapper.getQuestionType() == 11)
        {
            // Drag and drop values are read straight from the response text, using the id and
            // coordinate in the column name.
            return getDragAndDropResult(questionWrapper.getQuestion(), columnMetaData.getColumnName(), response);
        }
        else
        {
            // The full column list is rebuilt for every cell read, which also repeats its side
            // effects on the media, polygon and rotation maps.
            List<String> cList = getColumsOfResponse(questionWrapper.getQuestion(), response, serverSideResultId);
            if (null == cList)
            {
                return null;
            }
            // The column index is assumed to lie within the list built for this question.
            String c = cList.get(columnMetaData.getQuestionColumnIdx());
            return new ResultVariant(questionWrapper.getQuestion(), c);
        }
    }
    
    private ResultVariant getDragAndDropResult(Question question, String columnName, IBResponse response)
    {
        String value = null;
        
    	// Returns a variant holding a null value when there is no response text, the column name
    	// does not match, or the id is absent from the text.
    	if(response != null && response.getResponseText() != null)
        {
            Matcher columnNameMatcher = Pattern.compile(DND_COLUMN_NAME_PATTERN).matcher(columnName);
            if(columnNameMatcher.matches())
            {
                String id = columnNameMatcher.group(1);
                int coordinate = Integer.parseInt(columnNameMatcher.group(2));
                String valuePattern;
                if(coordinate == 1)
                {
                	valuePattern = DND_VALUE_X_PATTERN;
                } else
                {
                	valuePattern = DND_VALUE_Y_PATTERN;
                }
                // For column "X_3_1" and text "id_3=10:20" this matches and yields "10"; for
                // "X_3_2" it yields "20". Both patterns are compiled again on every call.
                Matcher valueMatcher = Pattern.compile(".*" + DND_VALUE_PREFIX + id + "=" + valuePattern + ".*").matcher(response.getResponseText());
            	if(valueMatcher.matches()) 
            	{
                	value = valueMatcher.group(1);
            	}
            }	
     	}
        
        return new ResultVariant(question, value);
    }
    
    private ResultVariant getAddChoiceValue(Question question, long serverSideResultId, IBResponse response)
    {
        // The additional choice text is the last entry of the column list. Returns null when there
        // is no list or it is empty.
        List<String> cList = getColumsOfResponse(question, response, serverSideResultId);
        if ( ( null != cList ) && ( cList.size() > 0 ) )
        {
            ResultVariant variant = new ResultVariant(question, cList.get(cList.size()-1));
            return variant;
        }
        return null;
    }
    
    private ResultVariant getMCSSResult(QuestionWrapper questionWrapper, long serverSideResultId, IBResponse response)
    {
        // Returns the value of the first selected answer, so when several answers are selected,
        // only the first shows.
        Question question = questionWrapper.getQuestion();
        List<String> cList = getColumsOfResponse(question, response, serverSideResultId);
        if (null != cList)
        {
            // The trailing additional choice column is left out so that its text is never compared
            // with "1".
            int listSize = cList.size();
            if ( (question.getAddchoiceallowed() != null) && question.getAddchoiceallowed() && ( listSize > 0 ) )
            {
                listSize--;
            }
            List<Answer> answersLst = question.getAnswers().getAnswer();
            Answer answer=null;
            ResultVariant variant = null;
            String value = null;
            for (int i = 0; i < listSize; i++)
            {
                String c = cList.get(i);
                if (MC_SELECTED.equals(c))
                {
                    
                    int answIndex;
                    // Indexes past the own answers point into the included answers. For example,
                    // with 3 own answers, i = 4 means included answer index 1, whose value is "2"
                    // unless that answer has a code.
                    if (i > answersLst.size() - 1) // index greater than maximum index of answer element -> included answers
                    {
                        Includeanswers inclAnswersRef = null;
                        inclAnswersRef = question.getAnswers().getIncludeanswers();
                        if( inclAnswersRef == null )
                        {
                            // Returns null when the included answers cannot be resolved, rather
                            // than guessing a value.
                            return null;
                        }
                        Answers inclAnswers = null;
                        inclAnswers = QuestioningXMLHelper.getAnswers(this.questioning, inclAnswersRef.getQuest());
                        if( inclAnswers == null )
                        {
                            return null;
                        }
                        answIndex = i - answersLst.size();
                        answer = inclAnswers.getAnswer().get(answIndex);
                    }
                    else // this is an ordinary answer
                    {
                        answIndex = i;
                        answer = answersLst.get(i);
                    }
                    
                    // A non-empty answer code replaces the 1-based position.
                    if(answer.getCode() != null && answer.getCode().length() > 0)
                    {
                        value = answer.getCode();
                    }
                    else
                    {   
                        //Set the normal choice value
                        value = String.valueOf(answIndex + 1);
                    }
                    // When QuestionWrapper reports a non-integer string code length above 0, the
                    // variant is built without the question.
                    if (questionWrapper.getNonIntegerStringCodeLength() > 0)
                    {
                        return new ResultVariant(value);
                    }
                    else
                    {
                        return new ResultVariant(question, value);
                    }
                }
            }
            
            // With nothing selected, the first column is returned as it stands, for example "0", a
            // code such as "-3", or a missing marker.
            if (listSize > 0)
            {
                variant = new ResultVariant(question, cList.get(0));
                return variant;
            }
        }
        return null;
    }
    
    /**
     * Walks the column list until position reaches index, then turns that column's 1-based answer
     * position into a value. Callers pass position 0.
     */
    private ResultVariant getRankResult(Question question, long serverSideResultId, IBResponse response, int index, int position) {
        QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);
        QuestionWrapper questWrapper = new QuestionWrapper(qningWrapper, question);
        // The rank columns are the positions chosen in order, then null padding, then the optional
        // additional choice text.
        List<String> cList = getColumsOfResponse(question, response, serverSideResultId);
        if (null != cList)
        {
            int listSize = cList.size();
            //Remove AddChoice column
            if ((question.getAddchoiceallowed() != null) && question.getAddchoiceallowed() && ( listSize > 0 ))
            {
                listSize--;
            }
            String value = null;
            // This walks every entry of cList, so the additional choice text can also be reached
            // by index.
            for (String c : cList)
            {
                if (index == position)
                {
                	int val = 0;
                	try
                	{
                		// Null padding, codings and missing markers fail or fall out of range and
                		// are returned unchanged.
                		val = Integer.parseInt(c);
                	}
                	catch (Exception e)
                	{
                		val = 0; 
                	}
                	
                	// Get the answers
            		List<Answer> allAnswers = questWrapper.getAllAnswers();
            		
            		// Positions are checked against the combined list that QuestionWrapper returns
            		// from getAllAnswers.
            		int maxAnswers = allAnswers.size();
            		// Check bounds
            		if (0 < val && val <= maxAnswers)
            		{
                    		int answerIdx = val - 1;
                    		Answer answer = allAnswers.get(answerIdx);
                    		
                            if (val > allAnswers.size())
                            {
                                throw new IllegalStateException("included answers were expected!");
                            }
                    		
                    		int answersCount = questWrapper.getAnswersCount();
                            // A code takes priority. Otherwise a position past the own answers is
                            // renumbered within the included answers: with 3 own and 2 included
                            // answers, "5" becomes "2".
                            if (!StringUtil.isNullOrEmptyString(answer.getCode())) 
                            {
                                value = answer.getCode();
                            }
                            else if (val > answersCount)
                            {
                            	// In this case an included choice is choosen
                            	// Recalculate correct value
                            	value = String.valueOf(val - answersCount);
                            }
                            else
                            {
                            	value = String.valueOf(val);
                            }
                            return new ResultVariant(question, value);
            		}
                	return new ResultVariant(question, c);
                }
                position++;
            }
            
            // Reached only when index is past every entry of cList.
            if ((question.getAddchoiceallowed() != null) && question.getAddchoiceallowed() && ( position == index ) )
            {
                return getAddChoiceValue(question, serverSideResultId, response);
            }
        }        
        return null;
    }
    
    public int getResultCount() {
        // Number of table rows.
        return serversideResultIdList.size();
    }

    public void setDynamicChapterSubResultList(SortedSet<DynamicChapterIteration> dynamicChapterSubResultList)
    {
        // Setting a non-null list switches both the varname prefixing and the file naming to the
        // dynamic chapter form, so it has to be set before any cell is read.
        this.dynamicChapterSubResultList = dynamicChapterSubResultList;
    }

    public void setDynamicChapterVarname(String dynamicChapterVarname)
    {
        // Used as the first part of the iteration prefix, for example "DC" in "DC_P2_Q1".
        this.dynamicChapterVarname = dynamicChapterVarname;
    }

    public void setMainResultId4DynamicChapter(long mainserverSideResultId)
    {
        // Used in media file names in place of each iteration's own result id.
        this.mainserverSideResultId = mainserverSideResultId;
    }
}
