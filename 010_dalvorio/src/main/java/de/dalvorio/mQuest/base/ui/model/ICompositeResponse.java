package de.dalvorio.mQuest.base.ui.model;

import java.util.Vector;

/**
 * Interimsschnittstelle für eine Composite Antwort.
 *
 */
public interface ICompositeResponse {
	
	/**
	 * @return Auflistung der Antworten CompositeResponseList
	 */
	public Vector getCompositeResponseList();

	/**
	 * Setzt die CompositeResponseList
	 * 
	 * @param pCompositeResponseList CompositeResponseList
	 */
	public void setCompositeResponseList(Vector pCompositeResponseList);
	
	/**
	 * 
	 * @param pId ResponseId der zurückzuliefernden Response
	 * @return zurückzuliefernde Response
	 */
	public IResponse getReponse(int pId);
}
