package de.dalvorio.mQuest.questCore.gui;

import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.persistence.MQFExceptionTexts;
import de.dalvorio.mQuest.questCore.persistence.MQFTransactionTextHelper;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/** 
 * Class can be used to process exceptions on the frontend.
 */
public class QuestAppExceptionHandler
{

    /**
     * @param parentComponent UI component
     * @param cat category for logger
     * @param ex exception to process
     */
    public static void handleException(Component parentComponent, Category cat, Exception ex)
    {
        // Convenience variant without insert values that discards the boolean result.
        handleException(parentComponent, cat, ex, null);
    }

    /**
     * @param parentComponent UI component
     * @param cat category for logger
     * @param mqfExceptionType type of exception
     * @param insertTextValues String array to insert into messages texts and logging texts. Can be <code>null</code> 
     * @return true, when an error message is thrown.
     */
    public static boolean handleException(Component parentComponent, Category cat,
            int mqfExceptionType, String[] insertTextValues)
    {
        // Wraps the type in an exception with an empty message, so the same text lookup applies as
        // for real exceptions.
        return handleException(parentComponent, cat, new MQuestCoreException("", mqfExceptionType), insertTextValues);
    }

    /**
     * @param parentComponent UI component
     * @param cat category for logger
     * @param ex exception to process
     * @param insertTextValues String array to insert into messages texts and logging texts. Can be <code>null</code> 
     * @return true, when an error message is thrown.
     */
    public static boolean handleException(Component parentComponent, Category cat,
            Exception ex, String[] insertTextValues)
    {

        // A null result means no texts are known for this exception: nothing is logged or shown,
        // and false is returned.
        MQFExceptionTexts values = MQFTransactionTextHelper.getExceptionTexts(ex, insertTextValues);

        if (values != null)
        {
            // Logging needs both a text and a category, so passing null for cat suppresses
            // logging.
            if (values.getLoggingText() != null && cat != null)
            {
                cat.error(values.getLoggingText(), ex);
            }

            if (values.getMessage() != null)
            {
                // Modal dialog: the call blocks until the user closes it.
                JOptionPane.showMessageDialog(parentComponent, values.getMessage(), values.getTitle(),
                        JOptionPane.ERROR_MESSAGE);
            }

            // Returns true whenever texts were found, even if neither a log entry nor a dialog was
            // produced.
            return true;
        }
        return false;
    }

}
