package de.dalvorio.mQuest.base.ui.model;

import de.dalvorio.mQuest.mese.types.CompositeCompareModel;

import java.util.Vector;

/**
 * Interimsschnittstelle für eine CompositeQuestion.
 */
public interface ICompositeQuestion {
	
	/**
	 * @return Liste der Fragen aus einem zusammengesetzten Element
	 */
	public Vector getCompositeQnList();
	
	/**
	 * 
	 * @return List of ActionEvents
	 */
	public Vector getActionEvents();
	
	/**
	 * @return CompositeCompareModel
	 */
	public CompositeCompareModel getCompositeCompareModel();

}
