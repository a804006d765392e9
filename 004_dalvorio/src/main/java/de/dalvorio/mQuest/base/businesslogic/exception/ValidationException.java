/*
 * A checked exception that keeps its text in errorMsg; getMessage returns null because no message
 * is passed on to Exception.
 */
package de.dalvorio.mQuest.base.businesslogic.exception;

public class ValidationException extends Exception {

    private String errorMsg = null;

    public ValidationException(String errorMsg){
        this.errorMsg = errorMsg;
    }
    
    public String getErrorMsg(){
        return errorMsg;
    }
}
