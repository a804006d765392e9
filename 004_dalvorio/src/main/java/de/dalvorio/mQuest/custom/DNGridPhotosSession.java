package de.dalvorio.mQuest.custom;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Grid Photos Session (contains information on which grid element has the user entered a photo
 * answer)
 * 
 *
 */
public class DNGridPhotosSession
{

    /** Session Id */
    private String sessionId;

    /** Photos */
    private DNGridPhoto[] photos;

    /**
     * Returns the session id
     * 
     * @return the session id
     */
    public String getSessionId()
    {
        // Jackson maps this class through its getter and setter names, so renaming one changes the
        // JSON property name (sessionId, photos). Reading needs the implicit no-arg constructor.
        return sessionId;
    }

    /**
     * Sets the session id
     * 
     * @param sessionId
     *            the session id to set
     */
    public void setSessionId(final String sessionId)
    {
        this.sessionId = sessionId;
    }

    /**
     * Returns photos information
     * 
     * @return the photos
     */
    public DNGridPhoto[] getPhotos()
    {
        // Null when the JSON has no photos. This is the stored array, not a copy, so edits to it
        // change the session.
        return photos;
    }

    /**
     * Sets photos information
     * 
     * @param photos
     *            the photos to set
     */
    public void setPhotos(final DNGridPhoto[] photos)
    {
        this.photos = photos;
    }

    /**
     * Static nested class that contains details for a single grid photo.
     * 
     */
    public static class DNGridPhoto
    {

        /** Row and column */
        private String rowAndColumn;

        /** File type */
        private String fileType;

        /**
         * Returns the row and column in one string
         * 
         * @return the rowAndColumn
         */
        public String getRowAndColumn()
        {
            // DNGridPhoto is a static nested class, so Jackson can create it without an outer
            // instance.
            return rowAndColumn;
        }

        /**
         * Sets the row and column in one string
         * 
         * @param rowAndColumn
         *            the rowAndColumn to set
         */
        public void setRowAndColumn(final String rowAndColumn)
        {
            this.rowAndColumn = rowAndColumn;
        }

        /**
         * Returns the file type, {@see #fileType}
         * 
         * @return the fileType
         */
        public String getFileType()
        {
            return fileType;
        }

        /**
         * Sets the file type
         * 
         * @param fileType
         *            the fileType to set
         */
        public void setFileType(final String fileType)
        {
            this.fileType = fileType;
        }

    }

    /**
     * Manages the serialization of an instance of {@link DNGridPhotosSession} into a Json string
     * 
     *
     */
    public static class JsonMapper
    {

        /**
         * Return Json for the given session
         * 
         * @param session
         *            the grid photos session
         * @return Json string representation
         */
        public static String toJson(final DNGridPhotosSession session)
        {
            // On a serialization error the trace is printed and "" is returned instead of
            // throwing, so callers must treat an empty result as failure.
            String json = "";
            ObjectMapper mapper = new ObjectMapper(); // can reuse, share globally
            try
            {
                json = mapper.writeValueAsString(session);
            }
            catch (JsonProcessingException e)
            {
                e.printStackTrace();
            }

            return json;
        }

        /**
         * Return the object represented by the given json string
         * 
         * @param json
         *            json string
         * @return an object of {@link DNGridPhotosSession}
         */
        public static DNGridPhotosSession fromJson(final String json)
        {
            // Malformed or unreadable JSON leaves session null after the trace is printed, so
            // callers must check for null.
            DNGridPhotosSession session = null;
            ObjectMapper mapper = new ObjectMapper(); // can reuse, share globally
            try
            {
                session = mapper.readValue(json, DNGridPhotosSession.class);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return session;
        }
    }
}
