package de.dalvorio.spss;

import java.io.IOException;

/**
 * 
 * 
 * <code>SPSSFormatException</code> thrown by method in this library
 */
  /** if data doesn't match with the dictionary this exception will thrown
   *  -> this case should not exist - if it happen there is that a bug in the programm */
  public class SPSSFormatException extends IOException {

    /**
     * Constructs an <code>SPSSFormatException</code> with no detail message.
     */
    public SPSSFormatException() {
      // Being an IOException, this is caught by any caller that already handles stream errors.
      super();
    }
    
    /**
     * Constructs an <code>SPSSFormatException</code> with the given detail message.
     */
    public SPSSFormatException(String s) {
      // The message describes the value or section that failed.
      super(s);
    }
    
  }
