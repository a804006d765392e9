package de.dalvorio.mQuest.adaptor;

/**
 * Platform hook for media files attached to results. Each method reports its outcome as a boolean,
 * so callers can tell when a file was not removed or not found.
 */
public interface IQuestioningMediaEnvAdaptor {

    /**
     * Remove media data per questionnaire result from the system
     * @param resultKey
     * @param mediaIds
     * @param revise 
     * @return true if delete was successfull
     */
    boolean deleteMediaDataOfCorespondingResult(String resultKey, long[] mediaIds, boolean revise);

    /**
     * Same as above, but for media of history results, addressed by the history result key.
     */
    boolean deleteHistoryMediaResponses(String historyResultKey, long[] mediaIds);
    
    
    public boolean deleteMediaDataResponse(String resultKey, long questId, String responseKey, int oldResponsePos);
    /**
     * 
     * @param questionId
     * @param mesePackage
     * @param surveyId
     * @param questionType
     * @param fileName
     * @param fileLength
     * @return
     */
    public boolean existsMediaFile (String questionId,String mesePackage,int surveyId,int questionType,String fileName,long fileLength);

    /**
     * Checks if current questioning core supports multimedia.
     * 
     * @param mediaType 
     * @return true if the media type is supported
     */
    public boolean isMediaTypeSupported(int mediaType);
    
}
