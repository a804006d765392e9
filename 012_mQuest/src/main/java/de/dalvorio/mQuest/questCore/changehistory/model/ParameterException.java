/*
 * Thrown by Difference.getIntPathParameterWithException when the requested path parameter cannot
 * be read as an int.
 */
package de.dalvorio.mQuest.questCore.changehistory.model;

public class ParameterException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParameterException(Exception e) {
        super(e);
    }

    public ParameterException() {
    }
    
}
