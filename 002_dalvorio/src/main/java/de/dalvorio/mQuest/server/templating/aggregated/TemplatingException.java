/*
 * Unchecked base for templating failures that carries a TemplatingExceptionResponse; as an EJB
 * application exception with rollback false, throwing it does not mark the container transaction
 * for rollback.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

import javax.ejb.ApplicationException;

@ApplicationException(rollback = false)
public class TemplatingException extends RuntimeException{

    private static final long serialVersionUID = 5744342342723213236L;
    
    private TemplatingExceptionResponse exceptionResponse;

    /**
     * Leaves the response null.
     */
    TemplatingException(){}
    
    public TemplatingException(TemplatingExceptionResponse exceptionResponse){
        this.exceptionResponse = exceptionResponse;
    }
    
    public TemplatingExceptionResponse getExceptionResponse(){
        return this.exceptionResponse;
    }
}
