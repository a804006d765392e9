/*
 * Turns exceptions from MQF file transactions into a title, a user message and a logging text for
 * callers to show and log. getExceptionTexts is the entry point. It takes the error code from an
 * MQuestCoreException, or maps two write-protect exceptions onto codes. It then hands the code and
 * optional insert values to a private lookup that fills an MQFExceptionTexts from three resource
 * bundles. getMessageTexts separately turns a table of warning lists into localized messages and
 * logs each one.
 */
package de.dalvorio.mQuest.questCore.persistence;

import de.dalvorio.core.persistence.CXPersistentModelController;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.exceptions.MQuestErrorCodes;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Helper class to map thrown MQFTransactionExceptions into GUIError and LoggingEntries
 */

public class MQFTransactionTextHelper {
  static Category cat = Category.getInstance(MQFTransactionTextHelper.class.getName());
  /**
   * Each branch below reads its key from one fixed bundle among these three, so moving a key to
   * another bundle means changing the branch that reads it.
   */
  private static CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.questEditorI18N;
  private static CXResourceBundleEnumCore resCore = CXResourceBundleEnumCore.QuestCoreI18N;
  private static CXResourceBundleEnumCore messageBundle = CXResourceBundleEnumCore.messagesI18N;

  /**
   * Joins the non-null insert values, putting ': ' before each one. For example, {"a.mqf", null,
   * "b"} gives ": a.mqf: b", and a null or empty array gives "".
   */
  private static String getLogInsertText(String[] insertTextValues) {
    String catTexts = "";
    if (insertTextValues != null) {
      for (int i = 0; i < insertTextValues.length; i++) {
        if (insertTextValues[i] != null) {
          catTexts += ": " + insertTextValues[i];
        }
      }
    }
    return catTexts;
  }

  private static MQFExceptionTexts getMQFExceptionTexts(int type, String[] insertTextValues) {
    // Every result starts with the core 'error' title and a null message and logging text. Only a
    // few codes override the title, and several branches set no logging text, leaving it null.
    MQFExceptionTexts values = new MQFExceptionTexts(resCore.getString("error"), null, null);
    // Codes are tested in order, so if two codes ever shared a value the earlier branch would win.
    // A code that matches no branch reaches the generic final branch.
    if (type == MQuestErrorCodes.CONSISTENCY) {
      values.setMessage(bundle.getString("questioning_consistency_error"));
    }
    else if (type == MQuestErrorCodes.STORE_NO_QUESTIONAIRE) {
      values.setMessage(bundle.getString("error_zip_contains_no_questionnaire"));
      values.setLoggingText("Zip file does not contain a questionnaire");
    }
    else if (type == MQuestErrorCodes.IMAGE) {
      values.setMessage(bundle.getString("error_adding_image"));
      values.setLoggingText("Error while adding image file to zip.");
    }
    else if (type == MQuestErrorCodes.REFERENCE_CLOSING) {
      values.setMessage(bundle.getString("error_editing_zip"));
      values.setLoggingText("Exception closing reference-questionnaire");
    }
    else if (type == MQuestErrorCodes.REFERENCE_DELETE) {
      values.setTitle(messageBundle.getString("error_save"));
      values.setMessage(resCore.getString("file_locked"));
      values.setLoggingText("Could not delete questionnaire.");
    }
    else if (type == MQuestErrorCodes.OUT_OF_MEMORY) {
      values.setMessage(messageBundle.getString("mem_error"));
    }
    else if (type == MQuestErrorCodes.FILE_NOT_EXISTS) {
      values.setMessage(messageBundle.getString("error_file_not_exists", insertTextValues));
    }
    else if (type == MQuestErrorCodes.RETRIEVE_NO_COMPATIBLE) {
      values.setMessage(messageBundle.getString("error_open_not_compatible", insertTextValues));
      // This logging text is fixed and leaves out the insert values, which reach only the user
      // message.
      values.setLoggingText("Problems during conversion:");
    }
    else if (type == MQuestErrorCodes.VERSION_NO_COMPATIBLE_TRYCONVERT) {
      values.setMessage(messageBundle.getString("error_open_not_compatible_version"));
      values.setLoggingText("Open not compatible version: " + getLogInsertText(insertTextValues));
    }
    else if (type == MQuestErrorCodes.RETRIEVE) {
      values.setMessage(messageBundle.getString("error_open"));
    }
    else if (type == MQuestErrorCodes.PASTE_QUESTION) {
      values.setTitle(bundle.getString("Error"));
      values.setMessage(bundle.getString("PASTE_ERROR"));
      values.setLoggingText("Pasting a copied question");
    }
    else if (type == MQuestErrorCodes.EMULATOR_START) {
      values.setMessage(bundle.getString("Error_Start_mQuest_Emulator"));
    }
    else if (type == MQuestErrorCodes.OPEN) {
      values.setMessage(messageBundle.getString("error_open"));
    }
    else if (type == MQuestErrorCodes.SAVE) {
      values.setMessage(messageBundle.getString("error_write"));
      values.setLoggingText("Error while writing file.");
    }
    else if (type == MQuestErrorCodes.STORE) {
      values.setMessage(messageBundle.getString("error_write"));
      values.setLoggingText("Error storing file.");
    }
    else if (type == MQuestErrorCodes.SAVE_FILE) {
      values.setMessage(messageBundle.getString("error_save_file", insertTextValues));
      values.setLoggingText("Error while saving file " + getLogInsertText(insertTextValues));
    }
    else if (type == MQuestErrorCodes.LOCKED_SAVE) {
      values.setMessage(resCore.getString("file_locked"));
      values.setLoggingText("Can not save to file " + getLogInsertText(insertTextValues));
    }
    else if (type == MQuestErrorCodes.LOCKED_SAVEAS) {
      values.setMessage(resCore.getString("file_locked_saveas"));
      values.setLoggingText("Can not delete file to overwrite " + getLogInsertText(insertTextValues));
    }
    else if (type == MQuestErrorCodes.LOCKED_OPEN) {
      values.setMessage(resCore.getString("file_locked_open"));
    }
    else if (type == MQuestErrorCodes.WRITE_PROTECTED) {
      values.setTitle(messageBundle.getString("error_save"));
      values.setMessage(resCore.getString("file_writeprotected"));
      values.setLoggingText("Error saving file.");
    }
    else if (type == MQuestErrorCodes.NO_SAVE_TO_PARENT_DIR) {
      values.setTitle(messageBundle.getString("error_save"));
      // Uses the directory-name variant only when at least one insert value exists. A null or
      // empty array falls back to the plain text, while the logging text is still built from the
      // values.
      if ((insertTextValues != null) && (insertTextValues.length > 0)) {
        values.setMessage(resCore.getString("directory_writeprotected_dirname", insertTextValues));
      }
      else {
        values.setMessage(resCore.getString("directory_writeprotected"));
      }
      values.setLoggingText("Error saving file " + getLogInsertText(insertTextValues));
    }
    else if (type == MQuestErrorCodes.NO_WRITE_PERMISSION_PARENT_DIR) {
      values.setMessage(resCore.getString("directory_access_error", insertTextValues));
      values.setLoggingText("Error creating lock file. Directory write protected: " + getLogInsertText(insertTextValues));
    }
    else if (type == MQuestErrorCodes.FILE_ALREADY_OPEN) {
      values.setMessage(resCore.getString("file_already_opended"));
    }
    else {
      values.setMessage(resCore.getString("error_transaction"));
      // The unmatched code number is written into the log. For example, code 42 gives "Unspecified
      // MQuestCoreException type: 42 at mqf file transaction".
      values.setLoggingText("Unspecified MQuestCoreException type: " + type + " at mqf file transaction");
    }
    return values;
  }

  public static MQFExceptionTexts getExceptionTexts(Exception ex) {
    // Passes no insert values, so the log texts that append inserts add nothing.
    return getExceptionTexts(ex, null);
  }

  public static MQFExceptionTexts getExceptionTexts(Exception ex, String[] insertTextValues) {
    MQFExceptionTexts values = null;
    // A null exception yields null, not a texts object.
    if (ex != null) {
      if (ex instanceof MQuestCoreException) {
        // The exception supplies the code, but the insert values come only from the caller.
        return getMQFExceptionTexts(((MQuestCoreException) ex).getType(), insertTextValues);
      }
      else {
        // This default is returned only for exceptions that are neither coded nor one of the two
        // write-protect types below.
        values = new MQFExceptionTexts(resCore.getString("error"), null, null);
        // Directory and file write protection reuse the texts for the codes NO_SAVE_TO_PARENT_DIR
        // and WRITE_PROTECTED, together with the caller's insert values.
        if (ex instanceof CXPersistentModelController.CXDirectoryWriteprotectException) {
          return getMQFExceptionTexts(MQuestErrorCodes.NO_SAVE_TO_PARENT_DIR, insertTextValues);
        }
        if (ex instanceof CXPersistentModelController.CXFileWriteprotectException) {
          return getMQFExceptionTexts(MQuestErrorCodes.WRITE_PROTECTED, insertTextValues);
        }
        values.setMessage(messageBundle.getString("error_transaction"));
        values.setLoggingText("Unspecified Exception at mqf file transaction");
      }
    }
    return values;
  }

  public static Vector getMessageTexts(Object type, Hashtable messageTable) {
    Vector messages = new Vector();
    if (messageTable != null) {
      // Each value in the table is cast to a List. A missing table or key gives an empty Vector.
      List messageList = (List) messageTable.get(type);
      if (messageList != null) {
        for (int i = 0; i < messageList.size(); i++) {
          // Each entry is formatted through the 'error_message' key and also logged at error
          // level, so a list of two entries yields two messages and two log lines.
          messages.add(bundle.getString("error_message", messageList.get(i).toString()));
          cat.error("Unspecified transaction warning message with message " + messageList.get(i));
        }
      }
    }
    return messages;
  }
}
