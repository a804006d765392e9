package de.dalvorio.serviceGateway.rest.thin;

/**
 *         A multi-purpose exception carrying an error message and optionally an error code.
 */
public class MQuestThinException extends Exception {

    private String message;
    protected int type;
    private int code;

    /**
     * Constructor with message.
     * 
     * @param message The error message text.
     */
    public MQuestThinException(String message) {
        // No message is passed to the superclass. getMessage is overridden to return the stored
        // text. The type is always 1 here, and code stays 0 unless given.
        super();
        this.type = 1;
        this.message = message;
    }

    /**
     * Constructor with message and code.
     * 
     * @param message The error message text.
     * @param code The error code.
     */
    public MQuestThinException(String message, int code) {
        super();
        this.type = 1;
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

}
