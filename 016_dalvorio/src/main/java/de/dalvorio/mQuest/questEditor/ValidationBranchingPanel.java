/*
 * Swing panel that edits one question's conditions of a single type as table rows. fill loads them
 * from a Question into a ValidationBranchingTableModel and installs combo-box editing for the goto
 * column. The buttons add, delete and reorder rows, validate3rdLevel checks each row's formula and
 * goto target, and saveBack writes the rows back into the Question. setQuestioning must come
 * before fill, because fill and the goto check read the questioning. Only fill sets question,
 * which saveBack, type-2 row adding and the goto check depend on. The type is fixed at
 * construction and decides both the columns and which conditions are read and replaced.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXTable;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireContextContainer;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Conditions;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import images.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class ValidationBranchingPanel extends JPanel implements
		ValidateableQuestionPanel, ActionListener
{
	private static final long		serialVersionUID	= 1L;
	private static final Logger		LOGGER	= Logger.getLogger(ValidationBranchingPanel.class);

	/**
	 * Whole questioning, set by setQuestioning; fill derives the allowed jump targets from it and
	 * actionPerformed passes it to the goto check.
	 */
	private Questioning questioning;
	private CXTable conditionTable;
	private ValidationBranchingTableModel conditionTableModel;
	/**
	 * Carries the table header outside the scroll pane, visible only while the table has rows.
	 */
	private JPanel tableHeaderPanel;

	private CXResourceBundleEnumApp i18nBundle;

	/**
	 * Code from ConditionsType.matchType; -1 means unset and is rejected by the constructor. Type
	 * 1 forbids self-references and defaults goto to -1, and type 2 adds the two text columns.
	 */
	private int type = -1;

	private MainPanel mainPanel;
	
	/**
	 * Question being edited, set only by fill; saveBack writes into it.
	 */
	private Question question;
	
	private static CXResourceBundleEnumApp	imagesBundle	= CXResourceBundleEnumApp.actionDescImages;

	/**
	 * A null strType, or one that matchType maps to -1, leaves type at -1 and throws
	 * IllegalArgumentException before any component is built.
	 */
	public ValidationBranchingPanel(MainPanel mPanel , String strType) {
		if ( strType != null)
		{
			type = ConditionsType.matchType(strType);
		}
		if ( type == -1)
		{
			throw new IllegalArgumentException("A correct Conditonstype must be set!");
		}
		mainPanel = mPanel;
		i18nBundle = CXResourceBundleEnumApp.questEditorI18N;
		init();
	}

	private void init() {
		JPanel scrollPanel = new JPanel(new GridBagLayout());
		JScrollPane scrollPane = new JScrollPane(scrollPanel,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		conditionTable = new CXTable();
		conditionTable.setRowHeight(25);
		
		// The model's columns depend on type, so it can only be built once the constructor has
		// resolved type.
		conditionTableModel = new ValidationBranchingTableModel(i18nBundle , type);
		conditionTable.setModel(conditionTableModel);
		conditionTable.getTableHeader().setReorderingAllowed(false);

		setLayout(new BorderLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.gridx = 0;
		constraints.gridy = 0;

		// The table sits inside scrollPanel rather than being the scroll pane's viewport view, so
		// JScrollPane does not show its header; it is placed here by hand instead.
		tableHeaderPanel = new JPanel(new GridBagLayout());
		tableHeaderPanel.add(conditionTable.getTableHeader(), constraints);
		tableHeaderPanel.setVisible(false);
		
		add(tableHeaderPanel , BorderLayout.PAGE_START);
		
		constraints = new GridBagConstraints();
		// Horizontal fill with a PAGE_START anchor keeps the table at its preferred height, pinned
		// to the top of the scrolled panel, while it stretches to full width.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.gridx = 0;
		constraints.gridy = 0;

		scrollPanel.add(conditionTable, constraints);

		JButton addBut = new JButton(i18nBundle.getString("Add_condition"));
		addBut.setToolTipText(i18nBundle.getString("vb_tooltip_add_but"));
		
		final JButton delBut = new JButton(i18nBundle.getString("Delete_condition"));
		// Delete, up and down start disabled; the selection listener below enables them.
		delBut.setEnabled(false);
		delBut.setToolTipText(i18nBundle.getString("vb_tooltip_del_but"));
		
		
		JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		addBut.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent action)
			{
				addRowToTable();
			}
		});
		delBut.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent action)
			{
				removeRowFromTable();
			}
		});
		
		butPanel.add(addBut);
		butPanel.add(delBut);
		
		final JButton upBut = new JButton();
		upBut.setToolTipText(i18nBundle.getString("vb_tooltip_up_but"));
		
		final JButton downBut = new JButton();
		downBut.setToolTipText(i18nBundle.getString("vb_tooltip_down_but"));
		
		String imageName = imagesBundle.getString("up");
		String buttonText = i18nBundle.getString("Up");
		// If building the icon throws, for example when the resource lookup finds nothing, the
		// button shows its localized text label instead.
		try {
			ImageIcon image = new ImageIcon(ImageLoader.class.getResource(imageName));
			if (image != null) {
				upBut.setIcon(image);
			}
		} catch (Exception ex) {
			LOGGER.error("Image '" + imageName + "' not found.");
			upBut.setText(buttonText);
		}
		imageName = imagesBundle.getString("down");
		buttonText = i18nBundle.getString("Down");
		try {
			ImageIcon image = new ImageIcon(ImageLoader.class.getResource(imageName));
			if (image != null) {
				downBut.setIcon(image);
			}
		} catch (Exception ex) {
			LOGGER.error("Image '" + imageName + "' not found.");
			downBut.setText(buttonText);
		}
		
		upBut.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent action)
			{
				moveRow(true);
			}
		});
		downBut.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent action)
			{
				moveRow(false);
			}
		});
		upBut.setEnabled(false);
		downBut.setEnabled(false);
		
		
		
		butPanel.add(upBut);
		butPanel.add(downBut);
		
		
		
		add(scrollPane , BorderLayout.CENTER);
		add(butPanel , BorderLayout.SOUTH);
		
		// A default selection model allows multiple intervals, so several rows can be deleted at
		// once, while moving needs exactly one selected row.
		DefaultListSelectionModel listselectModel = new DefaultListSelectionModel();
		
		listselectModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				// Up is enabled only for a single selected row that isn't the first, and down only
				// for one that isn't the last. With three rows and row 2 selected, up is on and
				// down is off. Delete only needs at least one selected row.
				if ( conditionTable.getSelectedRowCount() > 0 && conditionTable.getSelectedRowCount() < 2 ){
					if ( conditionTable.getSelectedRow() > 0)
					{
						upBut.setEnabled(true);
					}
					else
					{
						upBut.setEnabled(false);
					}
					if ( conditionTable.getSelectedRow() < conditionTable.getRowCount() -1 )
					{
						downBut.setEnabled(true);
					}
					else
					{
						downBut.setEnabled(false);
					}
				}
				else
				{
					upBut.setEnabled(false);
					downBut.setEnabled(false);
				}
				if ( conditionTable.getSelectedRowCount() > 0)
				{
					delBut.setEnabled(true);
				}
				else
				{
					delBut.setEnabled(false);
				}
			}
		});
		
		// The listener is attached before the model is installed, so every later selection change,
		// including ones made in code, updates the buttons.
		conditionTable.setSelectionModel( listselectModel);
	}

	/**
	 * Checks rows in table order and stops at the first bad one. Its formula must pass
	 * ExpressionHelper.validateFormula, and if it does, its goto column must be non-empty. The
	 * failing row is selected alone and shown with a red selection background while the modal
	 * error dialog is open; then the colour is restored and false returned. True means every row
	 * passed, which includes an empty table.
	 */
	public boolean validate3rdLevel( int reason )
	{
		// Commits a cell still being edited, so the last typed value is the one validated.
		stopEditingInCurrentCell();
		
		for (int i = 0; i < conditionTableModel.getRowCount(); i++) {
			String expression = (String) conditionTableModel.getValueAt(i, 0);
			
			boolean selfRefPossible = true;
			// For type 1 a formula may not refer to the current question itself.
			if ( this.type == 1 ){
				
				selfRefPossible = false;
			}
			String valText = ExpressionHelper.validateFormula(question , expression, mainPanel
					.getModel().getIdPositionMap(), questioning , selfRefPossible, mainPanel.getModel().getACLHashtable());
			
			if ( valText == null)
			{
				String gotoQnId = (String)conditionTableModel.getValueAt(i , 1);
				if ( gotoQnId == null || "".equals(gotoQnId))
				{
					valText = i18nBundle.getString("conditon_val_gotoqn_not_set");
				}
			}
			if ( valText != null)
			{
				conditionTable.removeRowSelectionInterval(0, conditionTableModel.getRowCount() -1 );
				conditionTable.addRowSelectionInterval(i,i);
				//highlight the selected row with red color background
				Color selectionBackground = conditionTable.getSelectionBackground();
				conditionTable.setSelectionBackground(Color.RED);
				JOptionPane.showMessageDialog(this , valText ,CXResourceBundleEnumApp.questEditorI18N.getString("Error"), JOptionPane.ERROR_MESSAGE );
				//restore selection background color to the standard one
				conditionTable.setSelectionBackground(selectionBackground);
				return false;
			}
		}
		return true;
	}

	/**
	 * Ends an editable cell.
	 */
	private void stopEditingInCurrentCell() {
		int editingRow = conditionTable.getEditingRow();
		int editingCol = conditionTable.getEditingColumn();
		// Both indexes are -1 when no cell is being edited, and then nothing happens. Otherwise
		// the editor's value is written into the model and the cell is redrawn.
		if (editingRow > -1 && editingCol > -1) {
			TableCellEditor editor = conditionTable.getCellEditor(editingRow,
					editingCol);
			editor.stopCellEditing();
			conditionTableModel.fireTableCellUpdated(editingRow, editingCol);
		}
	}
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.questEditor.ValidateableQuestionPanel#fill(de.dalvorio.mQuest.jaxb.questioning.Question)
	 */
	public void fill( Question qn )
	{
		// A null question is ignored, so the panel keeps showing the previous one.
		if ( qn == null){
			return;
		}
		question = qn;
		
		// Loads only this panel's type of conditions and fires a structure change that can rebuild
		// the table's columns, so the goto column's editor and renderer are installed after this
		// call.
		conditionTableModel.setDataVector(qn, mainPanel.getModel()
				.getIdPositionMap(), mainPanel.getModel()
				.getAnswIdPositionMap());
		
		if ( conditionTableModel.getRowCount() > 0)
		{
			tableHeaderPanel.setVisible(true);
		}
		else
		{
			tableHeaderPanel.setVisible(false);
		}
		final TableColumn gotoQuestCol = conditionTable.getColumnModel().getColumn(1);
		
		// Jump targets are computed from the whole questioning, so setQuestioning must already
		// have been called.
		QuestioningWrapper qningWrapper= new QuestioningWrapper(this.questioning);
		QuestionnaireContextContainer contexts = new QuestionnaireContextContainer();
		contexts.updateAllContexts(qningWrapper);
		
		QuestionnaireElement element = new QuestionnaireElement(question);
		HashSet<QuestionnaireElement> jumpElements = contexts.getQuestionnaireElementsForJump(element);
		ReferenceCBCreator creator = new ReferenceCBCreator(
				mainPanel.getLang(), mainPanel.getModel().getIdPositionMap(),
				mainPanel.getModel().getAnswIdPositionMap(), jumpElements);
		
		creator.setQuestionID( question.getId());
		creator.setCurrentConditionType(this.type);
		
		
		// Besides the elements the context container allows as jumps, the combo offers end of
		// current chapter when the parent chapter is not the root. It also offers end of
		// questioning when getPathOfChapteroverviewChapterOrNull finds nothing, and a jump to the
		// chapter overview otherwise.
		if (qningWrapper.hasParentChapterWhichIsNotRoot(element)) {
			creator.setIncludeEndOfCurrentChapter(true);
		}
		if ( qningWrapper.getPathOfChapteroverviewChapterOrNull(element) == null)
		{
			creator.setIncludeEndOfQning(true);
			
		}
		else
		{
			creator.setIncludeGotoChapteroverview(true);
		}
		
		
		CXComboBoxModel gotoQuestModel4Editor = creator.getQuestionCBModel();
		ComboBoxTableCellEditor cellEditor = new ComboBoxTableCellEditor(
				gotoQuestModel4Editor);
		// The panel listens to the editor so that a goto target picked from the combo box is
		// checked at once in actionPerformed.
		cellEditor.addActionListener(this);
		gotoQuestCol.setCellEditor(cellEditor);
		
		CXComboBoxModel gotoQuestModel4Renderer = creator.getQuestionCBModel();
		ComboBoxTableCellRenderer renderer = new ComboBoxTableCellRenderer(
				gotoQuestModel4Renderer);
		gotoQuestCol.setCellRenderer(renderer);
	}
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.questEditor.ValidateableQuestionPanel#saveBack()
	 */
	public void saveBack()
	{
		// Without a question from fill there is nothing to write back.
		if ( question == null){
			return;
		}
		// Conditions of other types are kept in their original order in a fresh Conditions object,
		// and those of this panel's type are dropped. The table rows are then inserted at indexes
		// 0 to n-1, ahead of the kept ones. For example, [A type 1, B type 2, C type 1] saved from
		// a type-1 panel with rows X and Y becomes [X, Y, B].
		Conditions conditions = question.getConditions();
		
		if ( conditions == null)
		{
			conditions = new Conditions();
		}
		else
		{
			Conditions rebuildpostCon = new Conditions();
			rebuildpostCon.getCondition().clear();
			//remove all conditions of the same type, because they are all added again.
			List<Condition> newList = rebuildpostCon.getCondition();
			if ( conditions.getCondition() != null)
			{
				for ( Condition con : conditions.getCondition() ){
					if ( ConditionsType.matchType(con.getType()) != this.type){
						newList.add(con);
					}
				}
			}
			conditions = rebuildpostCon;
		}
		if ( conditionTableModel.getRowCount() > 0)
		{
			List<Condition> conditionList = conditions.getCondition();
			for ( int i = 0; i < conditionTableModel.getRowCount(); i ++){
				Vector<?> row = conditionTableModel.getRowDataVector(i);
				Condition con = new Condition();
				
				// Ids come from the model, which draws a new one for any row it has no id for yet.
				Integer id = conditionTableModel.getId(i);
				con.setId(id.intValue());
				
				if ( row.get(0) != null)
				{
					// The formula is converted with the third argument true, whereas the model
					// loads it with false.
					con.setFormula(ExpressionHelper.replaceIdsInFormula(
							mainPanel.getModel().getIdPositionMap(),
							mainPanel.getModel().getAnswIdPositionMap(), true,
							row.get(0).toString(), false));
				}
				else{
					// Null cells are stored as empty strings, for the formula, the goto and the
					// two text columns alike.
					con.setFormula("");
				}
				
				con.setType(ConditionsType.matchType(this.type));
				
				if ( row.get(1)!= null)
				{
					con.setGoto(row.get(1).toString());
				}
				else
				{
					con.setGoto("");
				}
				
				// Only type 2 has the de and en texts in columns 2 and 3; for other types those
				// fields are not set on the new Condition.
				if ( 2 == this.type){
				
					if ( row.get(2)!= null)
					{
						con.setDe(row.get(2).toString());
					}
					else
					{
						con.setDe("");
					}
					if ( row.get(3)!= null)
					{
						con.setEn(row.get(3).toString());
					}
					else
					{
						con.setEn("");
					}
				}
				
				conditionList.add(i , con );
			}
		}
		
		// Setting the Conditions object also attaches a newly created one when the question had
		// none.
		question.setConditions(conditions);
	}
	
	public void setQuestioning(Questioning questioning)
	{
		this.questioning =  questioning;
	}
	
	/**
	 * Appends a row with an empty formula and a type-dependent goto default: the question's own id
	 * for type 2, -1 for type 1, null otherwise. Type 2 therefore needs fill first. The new row
	 * then becomes the only selected one, which through the selection listener enables delete.
	 */
	private void addRowToTable()
	{
		stopEditingInCurrentCell();
		Object[] newRow = null;
		
		if ( 2 == this.type){
			newRow = new Object[]{"", String.valueOf(this.question.getId()), "" , ""};
		}
		else if ( 1 == this.type){
			newRow = new Object[]{"", String.valueOf(-1)};
		}
		else{
			newRow = new Object[]{"", null};
		}
		
		// DefaultTableModel routes addRow(Object[]) through addRow(Vector), so the model's
		// override also gives the new row an id.
		conditionTableModel.addRow(newRow);
		
		if ( !tableHeaderPanel.isVisible()){
			tableHeaderPanel.setVisible(true);
		}
		
		conditionTable.removeRowSelectionInterval(0, conditionTableModel.getRowCount() - 1 );
		conditionTable.addRowSelectionInterval(conditionTableModel.getRowCount() - 1, conditionTableModel.getRowCount() -1 );
	}
	
	private void removeRowFromTable()
	{
		stopEditingInCurrentCell();
		int choice = javax.swing.JOptionPane.showConfirmDialog(mainPanel,
				i18nBundle.getString("vb_confirm_delete_selected_conditions_mes"),
				i18nBundle.getString("vb_confirm_delete_selected_conditions_title"),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (choice == JOptionPane.OK_OPTION){
			
			//need to remove last item first, otherwise the row indices will change.
			int[] selectedRows = conditionTable.getSelectedRows();
			if ( selectedRows != null)
			{
				for ( int i = selectedRows.length - 1 ; i >= 0 ; i--){
					conditionTableModel.removeRow(selectedRows[i]);
				}
			}
		}
		
		
		// Header visibility is refreshed whether or not the user confirmed.
		if ( conditionTableModel.getRowCount() > 0)
		{
			tableHeaderPanel.setVisible(true);
		}
		else{
			tableHeaderPanel.setVisible(false);
		}
	}
	
	/**
	 * Acts only on exactly one selected row. That row's vector is taken out of the model's data
	 * and reinserted one place up or down; with rows 0 to 2 and row 2 selected, moving up puts it
	 * at index 1. At the first or last position nothing moves. The full data-changed event clears
	 * the table's selection, so the row is selected again at its new index.
	 */
	private void moveRow( boolean up)
	{
		if ( conditionTable.getSelectedRowCount() == 1 )
		{
			stopEditingInCurrentCell();
			
			int selectedRowIdx = conditionTable.getSelectedRow();
			Vector data = conditionTableModel.getDataVector();
			Vector selRow = (Vector)data.get(selectedRowIdx);
			
			if ( up){
				if ( selectedRowIdx > 0 ){
				
					data.removeElementAt(selectedRowIdx);
					selectedRowIdx--;
					data.add(selectedRowIdx, selRow);
				}
			}
			else
			{
				if ( selectedRowIdx  < data.size() - 1){
					
					data.removeElementAt(selectedRowIdx);
					selectedRowIdx ++;
					data.add(selectedRowIdx, selRow);
				}
				
			}
			conditionTableModel.fireTableDataChanged();
			conditionTable.addRowSelectionInterval( selectedRowIdx , selectedRowIdx );
		}
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Reacts only while the combo popup is visible. The selected key is parsed as an int and
		// the popup closed, and positive ids go to QuestioningCheck.checkGotoTargetShowMessage
		// together with the current question's id. Keys of 0 or less, such as the -1 default of
		// type-1 rows, are not checked.
		Object c = e.getSource();
        if (c instanceof CXComboBox)
        {
            CXComboBox comboBox = (CXComboBox)c;
            if (comboBox.isPopupVisible())
            {
                if (comboBox.getSelectedKey() != null) {
                	Hashtable idMap = mainPanel.getModel().getIdPositionMap();
                	int selectedID = Integer.parseInt((String)comboBox.getSelectedKey());
                	comboBox.setPopupVisible(false);
                	if(selectedID > 0) {
                    	QuestioningCheck.checkGotoTargetShowMessage(this, idMap, this.questioning, this.question.getId(), selectedID);
                    }
                }
            }
        }
	}
}
