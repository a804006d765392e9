/*
 * Exposes a questioning's commands as JTable rows: the first column holds the enabled flag as a
 * Boolean, the second the translated command type, and each further column the text for one
 * language. The rows are the Command objects placed in the inherited data vector by
 * setDataVector(Vector, Questioning), which also builds the column headers from the questioning's
 * languages. Until that call sets the questioning, no cell is editable. isCellEditable, getValueAt
 * and the nested checkbox renderer work together, so a command driven by a question shows a fixed,
 * ticked checkbox.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;
import de.dalvorio.mQuest.questEditor.generic.CheckBoxTableCellRenderer;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Table model of the QuestEditor navigation tables containing the command rows.<br>
 * Only the enabled?-column and the language columns are editable, the enabled?-column not for question driven
 * commands. getColumnClass is overridden because the default of DefaultTableModel is not appropriate for the table
 * 
 */
public class AbstractNavigationTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;
    private final ICXResourceBundleEnum resBundle = CXResourceBundleEnumCore.commands;
    private final ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;
    private ICXResourceBundleEnum navBundle = CXResourceBundleEnumCore.commandtypesI18N;
    /**
     * Filled lazily by getI18NCmdTypeNameMap and then reused; it maps each key listed under
     * "usedCommands" to its text in the command types bundle.
     */
    private Map<String, String> commandType2I18nText;
    /**
     * Stays null until setDataVector runs, and while it is null isCellEditable returns false for
     * every cell.
     */
    private Questioning questioning;

    private Map<String, String> getI18NCmdTypeNameMap() {
        if (commandType2I18nText == null) {
            commandType2I18nText = new HashMap<String, String>();
            String[] stringArrayOrNullWithoutException = resBundle.getBundle().getStringArrayOrNullWithoutException(
                    "usedCommands");
            for (String predefCmd : stringArrayOrNullWithoutException) {
                commandType2I18nText.put(predefCmd, navBundle.getString(predefCmd));
            }
        }
        return commandType2I18nText;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        if (questioning == null) {
            return false;
        }

        // Language columns (index 2 and up) fall through as editable. The type column is never
        // editable, and the enabled column is editable unless the command is driven by a question.
        boolean result = true;
        if (col == 0) {
            result = !isQuestionDrivenCommand(row);
        } else if (col == 1) {
            result = false;
        }

        return result;
    }

    private boolean isQuestionDrivenCommand(int row) {
        Command command = getCommand(row);
        // The list is read again from the bundle on every call. When the key is missing, the array
        // is null and the command counts as not driven by a question.
        String[] questionDrivenCommands = resBundle.getBundle().getStringArrayOrNullWithoutException(
                "questionDrivenCommands");
        if (questionDrivenCommands != null) {
            for (String questionDrivenCommand : questionDrivenCommands) {
                if (command.getType().equals(questionDrivenCommand)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Command getCommand(int row) {
        Vector<?> localCmds = getDataVector();
        return (Command) localCmds.get(row);
    }

    @Override
    public Class<?> getColumnClass(int col) {
        // The class comes from row 0 only. If that cell is null, for example when the enabled cell
        // of a question-driven command in row 0 is hidden, the column reports String.class instead
        // of Boolean.
        Object o = getValueAt(0, col);
        if (o == null) {
            return String.class;
        } else {
            return o.getClass();
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        Command cmd = getCommand(row);
        Object result = null;
        switch (col) {
        case 0:
            // A missing disabled attribute means enabled, and otherwise the value is inverted.
            // disabled=true shows false, and disabled=null shows true.
            Boolean bool = Boolean.TRUE;
            if (cmd.getDisabled() != null) {
                bool = !cmd.getDisabled();
            }

            // Non-editable enabled cells yield null, and CustomCheckBoxTableCellRenderer draws
            // them as ticked.
            if (isCellEditable(row, col)) {
                result = bool;
            }

        break;
        case 1:
            result = getI18NCmdTypeNameMap().get(cmd.getType());
            break;
        default:
            List<I18Ntext> l = cmd.getI18Ntext();
            // Language columns map to I18Ntext entries by position, so column 3 reads entry 1.
            // With only one entry that index is out of range and the cell shows an empty string.
            if ((l == null) || (l.size() <= col - 2)) {
                result = "";
            } else {
                result = l.get(col - 2).getContent();
            }
            break;
        }
        return result;
    }

    public void setDataVector(Vector<?> dataVector, Questioning questioning) {
        this.questioning = questioning;
        // The Vector is assigned directly to the inherited field instead of passing through the
        // superclass setter. The column identifiers are then replaced and
        // fireTableStructureChanged makes the JTable rebuild its columns.
        this.dataVector = (Vector) dataVector;
        Vector<String> colNames = new Vector<String>();
        colNames.add(bundle.getString("Enabled?"));
        colNames.add(bundle.getString("Navigation_Type"));
        // Columns follow the order of questioning.getLanguages(). For two languages this gives
        // four columns: Enabled?, Navigation_Type, lang1, lang2.
        for (String lang : questioning.getLanguages()) {
            String colName = I18NHelper.getBeautifiedLangString(lang);
            colNames.add(colName);
        }
        this.columnIdentifiers = colNames;
        this.fireTableStructureChanged();
    }

    protected static class CustomCheckBoxTableCellRenderer extends CheckBoxTableCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            // Cells the table reports as non-editable are always drawn as selected, whatever value
            // was passed in.
            if (!table.isCellEditable(row, column)) {
                ((CheckBoxTableCellRenderer) tableCellRendererComponent).setSelected(true);
            }
            return tableCellRendererComponent;
        }
    }

}
