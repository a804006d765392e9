/*
 * Error payload carried by TemplatingException: a creation time, details and a failure code. The
 * details are held as Object because they may be a message string or, for invalid requests, a list
 * of violation records.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

import java.util.Date;

public class TemplatingExceptionResponse {

    /**
     * Set when the object is constructed; the setter can overwrite it.
     */
    private Date timestamp = new Date();
    private Object details;
    private TemplatingExceptionCode code;

    public TemplatingExceptionResponse(Object details, TemplatingExceptionCode code){
        this.details = details;
        this.code = code;
    }

    
    public Date getTimestamp() {
        return timestamp;
    }

    public Object getDetails() {
        return details;
    }

    public TemplatingExceptionCode getCode() {
        return code;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setDetails(Object details) {
        this.details = details;
    }

    public void setCode(TemplatingExceptionCode code) {
        this.code = code;
    }

}
