/*
 * Supplies one AnswerMediaFileCell that is reused as the editor for every cell it edits. Each edit
 * call puts the cell's value into that panel and paints it in the table's selection colours.
 * getCellEditorValue then reads the filename back from the panel. The callback set here is passed
 * on to the panel, so its add, delete and play buttons reach the caller.
 */
package de.dalvorio.mQuest.questEditor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The Class AnswerTableCellEditor.
 */
public class AnswerTableCellEditor 
extends AbstractCellEditor
implements TableCellEditor 
{
    /** The edit media file cell. */
    private AnswerMediaFileCell editMediaFileCell = new AnswerMediaFileCell();

	public void setAnswerPanelCallback(IAnswerPanelCallback answerPanelCallback) {
		editMediaFileCell.setAnswerPanelCallback(answerPanelCallback);
	}
	  
    public Component getTableCellEditorComponent( final JTable table, final Object value,
                                                  final boolean isSelected,
                                                  final int row, final int column )
    {
        // Selection colours are applied whatever isSelected says, so the editor always looks
        // selected.
        editMediaFileCell.setSelected(table.getSelectionForeground(), table.getSelectionBackground());
        String filename = (String) value;
        editMediaFileCell.setMediaFilename(filename);
        return editMediaFileCell;
    }

    /* (non-Javadoc)
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() 
    {
    	return editMediaFileCell.getMediaFilename();
    }
    
    /**
     * Sets the value.
     * 
     * @param filename the new value
     */
    public void setValue(final String filename) 
    {
    	editMediaFileCell.setMediaFilename(filename);
    }
}
