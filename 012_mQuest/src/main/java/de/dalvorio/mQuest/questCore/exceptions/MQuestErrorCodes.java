/*
 * Numeric error codes shared as static ints: a consecutive run from 1 to 30, plus two database
 * codes.
 */
package de.dalvorio.mQuest.questCore.exceptions;

/**
 * Defines the error codes used for error handling
 */
public class MQuestErrorCodes {
  
  /**
   * These codes are static but not final, so they are not compile-time constants: they cannot be
   * used as switch case labels, and any class can reassign them.
   */
  public static int FILE_NOT_EXISTS = 1;
  public static int STORE = 2;
  public static int WRITE = 3;
  public static int WRITE_PROTECTED = 4;
  public static int NO_WRITE_PERMISSION_PARENT_DIR = 5;
  public static int NO_SAVE_TO_PARENT_DIR = 6;
  public static int LOCKED_OPEN = 7;
  public static int LOCKED_SAVE = 8;
  public static int LOCKED_SAVEAS = 9;
  public static int STORE_NO_QUESTIONAIRE = 10;
  public static int IMAGE = 11;
  public static int ACL = 12;
  public static int CDL = 13;
  public static int MEDIA = 14;
  public static int REFERENCE_CLOSING = 15;
  public static int REFERENCE_DELETE = 16;
  public static int OUT_OF_MEMORY = 17;
  public static int RETRIEVE_NO_QUESTIONAIRE = 18;
  public static int CONSISTENCY = 19;
  public static int RETRIEVE = 20;
  public static int RETRIEVE_CONVERT = 21;
  public static int RETRIEVE_NO_COMPATIBLE = 22;
  public static int VERSION_NO_COMPATIBLE_TRYCONVERT = 23;
  public static int PASTE_QUESTION = 24;
  public static int EMULATOR_START = 25;
  public static int FILE_ALREADY_OPEN = 26;
  public static int OPEN = 27;
  public static int SAVE = 28;
  public static int SAVE_FILE = 29;
  public static int ATTACHED_FILES = 30;
  
  
  /**
   * Database table errors start at 101, apart from the 1 to 30 range above; unlike those codes,
   * these two are final constants.
   */
  public static final int DB_TABLE_CREATE_ERROR = 101;
  public static final int DB_TABLE_INSERT_ERROR = 102;

}
