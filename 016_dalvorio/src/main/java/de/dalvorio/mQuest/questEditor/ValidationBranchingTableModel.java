/*
 * Table model for one condition type: each row holds a formula and a goto target, plus two text
 * columns for type 2, and idList keeps each row's condition id at the same index. setDataVector
 * fills the rows from a Question and resets the IdFactory. That factory then supplies ids for
 * added rows, for rows without one and for conditions read with an id of 0 or less. addRow and
 * removeRow keep idList in step with the rows, and the panel reads both back through
 * getRowDataVector and getId when saving.
 */
package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.questioninghelper.ConditionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.ConditionsType;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.persistence.MaxIdReachedException;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class ValidationBranchingTableModel extends DefaultTableModel
		 {
	private static final long serialVersionUID = 1L;
	private static Logger		LOGGER	= Logger.getLogger(ValidationBranchingTableModel.class);
	
	private Question question;
	/**
	 * Static, so each new model replaces the bundle for all instances.
	 */
	static CXResourceBundleEnumApp i18nbundle;
	
	private int conditionsType = -1;
	
	/**
	 * Condition ids by row index; it must match the rows in order for getId to return the right
	 * id.
	 */
	private List<Integer> idList = new Vector<Integer>();
	
	/**
	 * Tracks ids already in use for the current question; replaced on every setDataVector.
	 */
	private IdFactory idFactory;
	
	
	public ValidationBranchingTableModel(CXResourceBundleEnumApp bundle, int type)
	{
		super();
		this.conditionsType = type;
		
		i18nbundle = bundle;
		// Column 0 is the formula and column 1 the goto target, whose header text depends on type;
		// only type 2 gets columns 2 and 3 for the de and en texts.
		columnIdentifiers.add(0, i18nbundle.getString("Condition"));
		
		
		if ( conditionsType == 2){
			columnIdentifiers.add(1, i18nbundle.getString("Goto_question_validation") );
		}
		else if ( conditionsType == 1){
			columnIdentifiers.add(1, i18nbundle.getString("Goto_question_prebranching") );
		}
		else
		{
			columnIdentifiers.add(1, i18nbundle.getString("Goto_question_branch") );
		}
		
		if ( conditionsType == 2){
			columnIdentifiers.add(2 , i18nbundle.getString("Validationtext_de"));
			columnIdentifiers.add(3 , i18nbundle.getString("Validationtext_en"));
		}
	}

public boolean isCellEditable( int row , int col )
{
	return true;
}

public Class getColumnClass( int col )
{
	// The column class is taken from the value in the first row, and String is used when that
	// value is null.
	Object o = getValueAt(0, col);
	if ( o == null )
	{
		return String.class;
	}
	return o.getClass();
}

public Vector getRowDataVector( int index )
{
	// Returns the model's own row Vector, or null for an index out of range.
	Vector dataVector = getDataVector();
	if ( index >= 0 && index < dataVector.size() )
	{
		return (Vector)dataVector.get( index);
	}
	return null;
}

public Integer getId( int index)
{
	// A known id is returned as is. Otherwise a fresh id of this model's type is drawn and stored
	// at index, so later calls for the same row return the same id.
	if ( idList.size() > index ){
		return idList.get(index);
	}
	
	int id = getNextId(conditionsType); 
	idList.add(index, id);
	
	return id;
}

/**
 * This method clears the table and removes all values from underlying data
 * structures.
 */
public void clear() {
	dataVector.removeAllElements();
	this.idList.clear();
	
	setColumnIdentifiers(new Vector());
}

public void setDataVector( Question qn, Hashtable idPosHash, Hashtable answIdPosHash )
{
	if ( qn == null) return;
	
	// A new factory per question, with 0 marked as used so it is never issued.
	this.idFactory = new IdFactory();
	
	this.idFactory.setIdAlreadyInUse(0);
	
	dataVector.removeAllElements();
	this.idList.clear();
	
	this.question = qn;
	if ( question.getConditions() != null && 
			question.getConditions().getCondition() != null)
	{
		int i = 0;
		// Every condition passes through the factory whatever its type: a positive id is
		// registered by its value without offset, and 0 or less is replaced by a new id written
		// back into the Condition itself. Only conditions of this model's type then become rows,
		// with their ids appended to idList in the same order.
		for ( Condition con : question.getConditions().getCondition()){
			if ( con.getId() > 0){
				this.idFactory.setIdAlreadyInUse(new ConditionWrapper(con).getIdWithoutOffset());
			}
			else{
				con.setId(this.getNextId( ConditionsType.matchType(con.getType())));
			}
			
			if ( conditionsType == 2){
				
				if ( con.getType().equals(ConditionsType.matchType(2)))
				{
					Vector row = new Vector();
					row.add(0 , ExpressionHelper.replaceIdsInFormula(idPosHash, answIdPosHash , false , con.getFormula() , false) );
					row.add(1 , con.getGoto() );
					row.add(2 , con.getDe());
					row.add(3 , con.getEn());
					
					dataVector.add(i , row);
					this.idList.add(Integer.valueOf(con.getId()));
					i++;
				}
			}
			else if ( conditionsType == 3){
				if ( con.getType().equals(ConditionsType.matchType(3)))
				{
					Vector row = new Vector();
					row.add(0 , ExpressionHelper.replaceIdsInFormula(idPosHash, answIdPosHash , false , con.getFormula() , false) );
					row.add(1 , con.getGoto() );
					
					dataVector.add(i , row);
					this.idList.add(Integer.valueOf(con.getId()));
					i++;
				}
			}
			else if ( conditionsType == 1){
				if ( con.getType().equals(ConditionsType.matchType(1)))
				{
					Vector row = new Vector();
					row.add(0 , ExpressionHelper.replaceIdsInFormula(idPosHash, answIdPosHash , false , con.getFormula() , false) );
					row.add(1 , con.getGoto() );
					dataVector.add(i , row);
					this.idList.add(Integer.valueOf(con.getId()));
					i++;
				}
			}else
			{
				LOGGER.warn("a contion has not one of the three possible condition types. Should not be possible.");
			}
		}
	}
	
	// Tells listening tables that the columns may have changed, so they can rebuild them from
	// columnIdentifiers.
	fireTableStructureChanged();
}

/**
 * Draws the next free id without offset and turns it into a stored id for the given type through
 * ConditionWrapper; once the factory is exhausted, 0 is returned after logging.
 */
private int getNextId( int type ){
	int idWithoutOffset;
	try {
		idWithoutOffset = this.idFactory.getNextId();
		return new ConditionWrapper(idWithoutOffset , type).getId();
	}
	catch (MaxIdReachedException e) {
		LOGGER.error("maximal count of ids has reached for conditions. Should not be possible!\n Using default id value 0", e);
		return 0;
	}
}

@Override
public void addRow(Vector rowData)
{
	super.addRow(rowData);
	// Each appended row gets a new id of this model's type, keeping idList parallel to the rows.
	this.idList.add(Integer.valueOf(this.getNextId(conditionsType)));
}

@Override
public void removeRow(int rowId)
{
	super.removeRow(rowId);
	
	// Removing the id at the same index keeps the later ids aligned with their rows.
	if ( this.idList.size() > rowId )
	{
		this.idList.remove(rowId);
	}
}


}
