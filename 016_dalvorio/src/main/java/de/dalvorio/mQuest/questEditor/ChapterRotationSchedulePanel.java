/*
 * Edits a chapter's rotation schedule as a table with one row per child element and one column per
 * rotation item; each cell is a combo box choosing a child id. fill reads the schedule and the
 * sorted child list through a QuestioningWrapper. It rebuilds the table model, installs per-column
 * editors and renderers, and reseeds the IdFactory with existing item ids. saveBack replaces every
 * rotation item in the schedule with renumbered copies of the table columns and stores the chosen
 * rotation type. The More and Less buttons save first, change the schedule's item list, then call
 * fill again. Header clicks select whole columns, with Shift extending and Control toggling the
 * selection.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.core.gui.CXTable;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Rotationitem;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.persistence.MaxIdReachedException;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class ChapterRotationSchedulePanel extends JPanel implements ValidateableChapterPanel
{

    /**
     * Indicates the current Rotationschedule
     */
    private Rotationschedule currentSchedule = null;

	/**
	 * DefaultTableModel for the rotation table
	 */
	private DefaultTableModel tableModel = null;
	
    /**
     * List for the Childs (Questions or Chapter)
     */
    private List<QuestionnaireElement> childs;
    
    /**
     * Reference to the current questioning object
     */
    private Questioning qning;
    
    /**
     * Reference to the current chapter object
     */
    private Chapter chapter;

    /**
     * the child count
     */
    private int childCount;
    
    /**
     * The ResourceBundle object
     */
    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;

    /**
     * ComboBox for the rotation types
     */
    private CXComboBox rotationScheduleTypeComboBox = null;
    
    /**
     * Button to add a column
     */
    private JButton jbMore;

    /**
     * Button to remove a column
     */
    private JButton jbLess;
    
    private JLabel label = new JLabel("");
    
    /**
     * Alternative implementation of a JTable 
     */
    private CXTable table = new CXTable();

	/**
	 * Id factory to generate the new ids
	 */
	private IdFactory idFactory = new IdFactory();
	
    
	/**
	 * Constructor
	 */
	public ChapterRotationSchedulePanel(){
		// The panel itself uses BorderLayout. The constraints object c is shared by the two
		// GridBag panels built below.
		super(new BorderLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;

		table.setRowHeight(25);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(this.getBackground());
		// Selection is by column only, because a selected column stands for one rotation item,
		// which jbLessActionPerformed removes by index.
		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(false);
		
		JScrollPane tableScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Column reordering is off because the selected view column index is used directly as the
		// index into the rotation item list.
		table.getTableHeader().setReorderingAllowed(false);
		
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jTableMouseClicked(e);
			}
		});

				// The table sits inside a panel, not directly in the scroll pane's viewport, so
				// JTable does not place its header automatically. The header is therefore added by
				// hand at NORTH.
				JPanel tableBorderPanel = new JPanel(new BorderLayout());
		tableBorderPanel.add(table,BorderLayout.CENTER);
		tableBorderPanel.add(table.getTableHeader(),BorderLayout.NORTH);
		
		JPanel tablePanel = new JPanel(new GridBagLayout());
		// Fill BOTH with weight 1.0 and anchor NORTHWEST lets the table panel take all the space
		// in its grid.
		tablePanel.add(tableBorderPanel,c);
		tableScrollPane.setViewportView(tablePanel);

		add(tableScrollPane,BorderLayout.CENTER);
		
		
		
		//-----------------------------------------
		
		JPanel px = new JPanel(new GridBagLayout());
		
		// c is reused from the table layout: fill, position, anchor and insets are reset here,
		// while the 1.0 weights stay. Each following component moves one grid column to the right
		// through gridx++.
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(5,10,10,0);
		
		JLabel jlRotSchedule = new JLabel(bundle.getString("rotation_schedule_type_label"));
		px.add(jlRotSchedule,c);
		
		CXComponentMetaData cbMetaData = new CXComponentMetaData();
		cbMetaData.setNullable(false);
		rotationScheduleTypeComboBox = new CXComboBox(cbMetaData);
		rotationScheduleTypeComboBox.setHighlightEdited(false);
		// Combo entries are looked up in the rotation-schedule-types bundle. saveBack later stores
		// the selected key, not the displayed text.
		rotationScheduleTypeComboBox.setCXResourceBundle(CXResourceBundleEnumApp.rotationScheduletypesI18N.getBundle());
		rotationScheduleTypeComboBox.setMinimumSize(new Dimension(120,26));
		rotationScheduleTypeComboBox.setPreferredSize(new Dimension(120,26));
		c.gridx ++;
		
		px.add(rotationScheduleTypeComboBox,c);
        
		jbMore = new JButton();
		jbMore.setText(bundle.getString("More"));
		jbMore.setToolTipText(bundle.getString("add_row"));
		jbMore.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				jbMoreActionPerformed();
			}
		});
		c.gridx++;
		px.add(jbMore, c);
		   
		jbLess = new JButton();
		jbLess.setText(bundle.getString("Less"));
		jbLess.setToolTipText(bundle.getString("Entfernen"));
		jbLess.addActionListener(new java.awt.event.ActionListener(){
			public void actionPerformed(java.awt.event.ActionEvent evt){
				jbLessActionPerformed();
			}
		});
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		px.add(jbLess, c);
		this.add(px,BorderLayout.SOUTH);
	}
	
	
	/**
	 * Table header mouse clicked event
	 * @param e
	 */
	private void jTableMouseClicked(MouseEvent e) {

		// Commits any open cell edit before the selection changes.
		stopEditing();
		
		//1. Ziel:
		//-Elemente in der jeweiligen Zeile sollen ausgewählt werden.
		
		//2. Ziel
		//- Selektion Shift-Button mit berücksichtigen

		JTableHeader header = table.getTableHeader();
		TableColumnModel cm = header.getColumnModel();

		if (!cm.getColumnSelectionAllowed()){
			return;
		}

		int col = header.columnAtPoint(e.getPoint());

		if (col == -1){
			return;
		}

		// All rows are selected when any exist. An empty table is skipped because the interval 0
		// to -1 is not a valid row range.
		int r = table.getRowCount();
		if(r != 0)
			table.setRowSelectionInterval(0, r - 1);
		
		
		
		ListSelectionModel columns = cm.getSelectionModel();
		// A plain click clears every selected column, so only the clicked column is selected at
		// the end.
		if (!e.isShiftDown() && !e.isControlDown())
			columns.removeSelectionInterval(0, table.getColumnCount() -1);

		// Shift extends from the anchor. For example, with anchor 1 selected and lead 3, a click
		// on column 5 first removes 1 to 3, then adds 1 to 5, leaving columns 1 through 5
		// selected. With an unselected anchor the same steps run with add and remove swapped.
		if (e.isShiftDown()){
			int firstColumn = columns.getAnchorSelectionIndex();
			int lastColumn = columns.getLeadSelectionIndex();

			// no anchor yet
			if (firstColumn == -1){
				columns.setSelectionInterval(col, col);
				return;
			}

			// Marking the model as adjusting groups the interim remove and add into one final
			// change; the previous adjusting state is restored afterwards.
			boolean valueIsAdjusting = columns.getValueIsAdjusting();
			columns.setValueIsAdjusting(true);
			boolean anchorSelected = columns.isSelectedIndex(firstColumn);

			// last column already selected
			if (lastColumn != -1){
				if (anchorSelected)
					columns.removeSelectionInterval(firstColumn, lastColumn);
				else
					columns.addSelectionInterval(firstColumn, lastColumn);
			}

			if (anchorSelected)
				columns.addSelectionInterval(firstColumn, col);
			else
				columns.removeSelectionInterval(firstColumn, col);

			columns.setValueIsAdjusting(valueIsAdjusting);
		}else if (e.isControlDown()){
			// Control toggles only the clicked column and leaves other selected columns as they
			// are.
			if (columns.isSelectedIndex(col))
				columns.removeSelectionInterval(col, col);
			else
				columns.addSelectionInterval(col, col);
		}else
			columns.setSelectionInterval(col, col);
	}

    
    /**
     * Add button actionPerformed
     */
    private void jbMoreActionPerformed()
    {
        // fill rebuilds the table from the schedule, so the open edit is committed and the table
        // saved first. Otherwise edits made since the last save would be lost.
        stopEditing();
    	//Save back the table to be sure, that the current table model is used
    	saveBack();
    	
    	//Add a new column
        try {
            Rotationitem newRotationItem = new Rotationitem();
            // The id comes from the factory reseeded in fill. If MaxIdReachedException is thrown
            // here, nothing is added and an error dialog is shown.
            newRotationItem.setId(idFactory.getNextId());
            newRotationItem.getSequence().clear();
            // A new column starts with every child in sorted order; for example, children with ids
            // 7, 8 and 9 give the sequence "7", "8", "9".
            for (QuestionnaireElement child : childs) {
                newRotationItem.getSequence().add(String.valueOf(child.getId()));
            }
            currentSchedule.getRotationitem().add(newRotationItem);
            
            //render the whole table
            fill(qning, chapter, childCount);
            
            // After the rebuild, the new item is the last column, and it is selected.
            int lastColumn = currentSchedule.getRotationitem().size() - 1;
            
            table.setColumnSelectionInterval(lastColumn,lastColumn);
            
        } catch (MaxIdReachedException e) {
            JOptionPane.showMessageDialog(this, bundle.getString("error_insert_element"), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
        }
        
        
        
    }
    
    /**
     * Remove button actionPerformed
     */
    private void jbLessActionPerformed() {
        int selectedColumn = table.getSelectedColumn();
        // Removal needs a selected column and at least two items, so this button never leaves the
        // schedule with no rotation items.
        if (selectedColumn < 0 || currentSchedule.getRotationitem().size() <= 1 ) {
            //not allowed
            return;
        }
        stopEditing();
        //Save back the table to be sure, that the current table model is used
        saveBack();

        //remove selected column
        currentSchedule.getRotationitem().remove(selectedColumn);

        //render the whole table
        fill(qning, chapter, childCount);

        // Clamps the selection after removal: deleting column index 2 of three leaves two items,
        // so index 1 is selected.
        selectedColumn = Math.min(selectedColumn, currentSchedule.getRotationitem().size() - 1 ); 
        table.setColumnSelectionInterval(selectedColumn,selectedColumn);
    }

    public void stopEditing(){
        // stopCellEditing writes the editor's value into the table model, which saveBack and
        // validation then read.
        if(this.table.getCellEditor() != null){
            this.table.getCellEditor().stopCellEditing();
        }
    }
    
    /**
     * Render all components
     * @param qning
     * @param chapter
     * @param childCount
     */
    public void fill(Questioning qning, Chapter chapter, int childCount)
    {
    	this.qning = qning;
    	this.chapter = chapter;
        this.childCount = childCount;

    	QuestioningWrapper qw = new QuestioningWrapper(qning);
    	// The schedule is looked up by chapter id and is dereferenced below, including after the
    	// children check.
    	currentSchedule = qw.getRotationSchedule4Chapter(chapter.getId());
        
    	//Load childs
        QuestionnaireElement qnnaireElement = new QuestionnaireElement(chapter);
    	childs = qnnaireElement.getSortedChildListWithLoops(qw.getElementHashtable(), qw.getIdMap(),qw.getElementSequenceWithoutLoops());
    	
    	//Step 1: Construct table model
    	tableModel = null;
    	// Without children, tableModel stays null and the table's previous model is not replaced.
    	// saveBack and validate3rdLevel then do nothing.
    	if(childs.size() > 0)
    	{
    		//Create the table model
			tableModel = new DefaultTableModel(childs.size(),currentSchedule.getRotationitem().size());

    		//set the table header
			String header = bundle.getString("rotation_schedule_table_header");
    		table.setModel(tableModel);
    		
    		
    		//-----------------------
    		for(int i=0;i<currentSchedule.getRotationitem().size();i++){
    			// Headers read the bundle text followed by a 1-based number, for example "<header>
    			// 1" for the first column.
    			table.getColumnModel().getColumn(i).setHeaderValue(header + " " + (i+1));
    		
    			
    			//create combobox renderer and editor for each column
    			CXComboBoxModel cbModel = ChapterHelper.getChildDescComboBoxModel(childs, qw.getIdMap(), qw.getDefaultLanguage());
    			
    			//TableCellEditor
    			ComboBoxTableCellEditor cbEditor = new ComboBoxTableCellEditor(cbModel);
    	    	table.getColumnModel().getColumn(i).setMinWidth(50);
  
    			table.getColumnModel().getColumn(i).setCellEditor(cbEditor);
    			
    			//TableCellRenderer
    			CXComboBoxModel cbRenderModel = ChapterHelper.getChildDescComboBoxModel(childs, qw.getIdMap(), qw.getDefaultLanguage());
    			ComboBoxTableCellRenderer renderer = new ComboBoxTableCellRenderer(cbRenderModel);
    			
    	    	table.getColumnModel().getColumn(i).setCellRenderer(renderer);
    		}
    		    		
			//-----------------------
			
			
			
    		//draw table
    		int i = 0, j = 0;
			// A fresh factory per fill is told which item ids already exist, so the next getNextId
			// in jbMoreActionPerformed skips them.
			idFactory = new IdFactory();
    		for (Rotationitem rotationItem : currentSchedule.getRotationitem()) {
    			idFactory.setIdAlreadyInUse(rotationItem.getId());
    			i = 0;
    			for (String childId : rotationItem.getSequence()) {
    				// Each sequence entry is parsed to an Integer, so entries must be numeric
    				// strings. Cells therefore hold Integer values, which saveBack and validation
    				// cast back.
    				tableModel.setValueAt(new Integer(childId),i, j);
    				i++;
    			}
    			j++;
    		}
    		
    	}
        // The combo is updated only when the schedule has a rotation type; otherwise it keeps its
        // previous selection.
        String selectItem = currentSchedule.getRotationtype();
        if(selectItem != null){
            this.rotationScheduleTypeComboBox.setSelectedItem(selectItem);
        }
    }

    /**
     * SaveBack the current state of the panel to the model
     */
    public void saveBack()
    {
        stopEditing();

        // Before the first fill there is no schedule, and without children there is no table.
        // In both cases nothing is written.
        if(currentSchedule != null && tableModel != null)
        {
            // Every item is replaced, and ids are renumbered by column position. For example,
            // items with ids 4 and 9 are written back with ids 1 and 2. Empty cells are skipped,
            // so a sequence can be shorter than the number of rows.
            currentSchedule.getRotationitem().clear();
            for(int j=0;j<tableModel.getColumnCount();j++)
            {
                Rotationitem rotationitem = new Rotationitem();
                rotationitem.getSequence().clear();
                rotationitem.setId((j+1));
                for(int i=0;i<tableModel.getRowCount();i++)
                {
                    Integer id = (Integer)tableModel.getValueAt(i, j);
                    if(id != null){
                    	String value = id.toString();
                    	rotationitem.getSequence().add(value);
                    }

                }
                currentSchedule.getRotationitem().add(rotationitem);
            }
            Object selectedItem = this.rotationScheduleTypeComboBox.getSelectedKey();
            currentSchedule.setRotationtype((String) selectedItem);
        }
    }
    
    /**
     * Each column must contain at least one id of zero or more, and no id twice. For example, a
     * second column holding 5 twice fails with a duplicate message naming column 2. The first
     * failing column shows its dialog and returns false.
     */
    public boolean validate3rdLevel(int unitType){
        if(currentSchedule != null && tableModel != null)
        {
            // 1. Check for duplicates
            for(int j=0;j<tableModel.getColumnCount();j++)
            {
                List<Integer> colIds = new ArrayList<Integer>();
                for(int i=0;i<tableModel.getRowCount();i++)
                {
                    Integer id = (Integer)tableModel.getValueAt(i, j);
                    // Null cells and negative ids are not counted, so they neither trigger the
                    // duplicate check nor count toward the column's entries.
                    if(id != null && id.intValue() > -1)
                    {
                        if(colIds.contains(id))
                        {
                            JOptionPane.showMessageDialog(this, bundle.getString("rotation_schedule_item_duplicate",String.valueOf(j + 1)), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                       colIds.add(id); 
                    }
                }
                if(colIds.size() == 0)
                {
                    JOptionPane.showMessageDialog(this, bundle.getString("rotation_schedule_no_item",String.valueOf(j + 1)), bundle.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        
        return true;
    }

    /**
     * Returns the content of the first text whose language matches the default language, ignoring
     * case, and otherwise the first text's content. An empty list makes the get(0) fallback throw.
     */
    private String getChapterName(List<I18Ntext> i18nTexts)
    {
    	String preferedLanguage = I18NXMLHelper.determineDefaultLanguage();

    	for (I18Ntext i18nText : i18nTexts) {
    		if (i18nText.getLang().equalsIgnoreCase(preferedLanguage)) {
    			return i18nText.getContent();
    		}
    	}
		return i18nTexts.get(0).getContent(); 
    }
    
}
