/*
 * Backs a Swing table of navigation commands. setDataVector turns a list of Command objects into
 * rows holding an enabled flag, a translated command type name and one label cell per questioning
 * language, and builds the column headers from the same language list. Type names come from a map
 * that is built on first use, from each type in the "usedCommands" bundle array to its translated
 * name. Nothing is editable until a questioning is set. The type column is read-only, and the
 * checkbox is locked for types listed under "questionDrivenCommands", which the nested renderer
 * shows as ticked.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.j2se.questioninghelper.I18NHelper;
import de.dalvorio.mQuest.jaxb.questioning.Command;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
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

public class AbstractNavigationTableModel extends DefaultTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * Language label columns follow these two, starting at index COL_CMD_TYPE + 1 = 2.
     */
    protected static final int COL_CMD_CHECKBOX = 0;
    protected static final int COL_CMD_TYPE = 1;

    private final ICXResourceBundleEnum resBundle = CXResourceBundleEnumCore.commands;

    private final ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;

    private ICXResourceBundleEnum navBundle = CXResourceBundleEnumCore.commandtypesI18N;

    private Map<String, String> commandType2I18nText;
    private Questioning questioning;

    /**
     * @return a mapping between type and I18n name of the command.
     *         The I18n name of the command ist taken out of the resource bundle via getBundle().
     */
    private Map<String, String> getI18NCmdTypeNameMap() {
        // The map is filled once and cached in the field, so later calls reuse the first result.
        if (commandType2I18nText == null) {
            commandType2I18nText = new HashMap<String, String>();
            String[] stringArrayOrNullWithoutException = resBundle.getBundle().getStringArrayOrNullWithoutException("usedCommands");
            for (String predefCmd : stringArrayOrNullWithoutException) {
                commandType2I18nText.put(predefCmd, navBundle.getString(predefCmd));
            }
        }
        return commandType2I18nText;
    }

    /**
     * The model contain for each command a row and the columns are
     * <ul>
     * <li>Navigation Command enabled unenabled</li>
     * <li>Type of the Navigation Command</li>
     * <li>Label text per used language</li>
     * </ul>
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        // The questioning is only set by setDataVector, so before that call no cell can be edited.
        if (questioning == null) return false;
        boolean result = true;
        if (col == COL_CMD_CHECKBOX) {
            result = !isQuestionDrivenCommand(row);
        } else if (col == COL_CMD_TYPE) {
            result = false;
        }
        return result;
    }

    private boolean isQuestionDrivenCommand(int row) {
        // The type cell holds the translated name, not the raw type, so each question-driven type
        // is passed through the same name map before it is compared.
        String commandType = (String) getValueAt(row, COL_CMD_TYPE);
        String[] questionDrivenCommands = resBundle.getBundle().getStringArrayOrNullWithoutException("questionDrivenCommands");
        if (questionDrivenCommands != null) {
            for (String questionDrivenCommand : questionDrivenCommands) {
                if (commandType.equals(getI18NCmdTypeNameMap().get(questionDrivenCommand))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Class<?> getColumnClass(int col) {
        // Takes the class of the cell in row 0, so the Boolean in the checkbox column gives JTable
        // a checkbox renderer and editor; a null cell falls back to String.
        Object value = getValueAt(0, col);
        if (value == null) return String.class;
        return value.getClass();
    }

    @Override
    public Object getValueAt(int row, int col) {
        Vector<Object> rowVector = (Vector<Object>) dataVector.get(row);
        return rowVector.get(col);
    }

    private Vector<Vector> mapCommandsToVector(Vector<Command> commands) {
        Vector<Vector> dataVector = new Vector<Vector>();
        // One checkbox cell, one type cell, then one cell per language; with 2 languages this is 1
        // + 1 + 2 = 4.
        int cellCount = COL_CMD_TYPE + 1 + questioning.getLanguages().size();
        for (Command command : commands) {
            if (command == null) continue;
            Vector<Object> rowVector = new Vector<Object>();
            // The checkbox shows the inverse of disabled, and a command with no disabled value
            // counts as enabled.
            if (command.getDisabled() != null) {
                rowVector.add(!command.getDisabled());
            } else {
                rowVector.add(true);
            }
            // A type that is not in the usedCommands map yields a null type cell.
            rowVector.add(getI18NCmdTypeNameMap().get(command.getType()));
            List<I18Ntext> i18NList = command.getI18Ntext();
            // A command without texts still gets at least one empty label cell.
            if (i18NList == null || i18NList.size() == 0) {
                rowVector.add("");
            } else {
                // Texts fill the label cells in list order, one per entry; the padding below only
                // adds cells and never trims.
                for (int i = 0; i < i18NList.size(); i++) {
                    rowVector.add(i18NList.get(i).getContent());
                }
            }
            // Missing texts are padded so that every language column has a cell.
            while (rowVector.size() < cellCount) rowVector.add("");
            dataVector.add(rowVector);
        }
        return dataVector;
    }

    public void setDataVector(Vector<Command> dataVector, Questioning questioning) {
        this.questioning = questioning;
        // The questioning must be stored first, because mapCommandsToVector reads its language
        // count.
        this.dataVector = mapCommandsToVector(dataVector);
        Vector<String> colNames = new Vector<String>();
        colNames.add(bundle.getString("Enabled?"));
        colNames.add(bundle.getString("Navigation_Type"));
        for (String lang : questioning.getLanguages()) {
            String colName = I18NHelper.getBeautifiedLangString(lang);
            colNames.add(colName);
        }
        // For example, languages "de" and "en" give four headers: the enabled and type titles,
        // then one beautified name per language.
        columnIdentifiers = colNames;
        // Tells listening tables that the columns changed, so they rebuild them from the new
        // identifiers.
        fireTableStructureChanged();
    }

    /**
     * The CheckBoxTableCellRenderer which fixes not changeable columns to selected to show
     * that the command is always enabled.
     */
    protected static class CustomCheckBoxTableCellRenderer extends CheckBoxTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);
            // A cell that cannot be edited is drawn ticked, whatever value it holds.
            if (!table.isCellEditable(row, column)) {
                ((CheckBoxTableCellRenderer) tableCellRendererComponent).setSelected(true);
            }
            return tableCellRendererComponent;
        }
    }
}
