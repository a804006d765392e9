package de.dalvorio.mQuest.base.ui.model;

/**
 * Interimsschnittstelle für ChoiceAnswers.
 */
public interface IChoiceAnswer extends IChoice{
	/**
	 * Liefert die Coordinaten des Choices.
	 * 
	 * @return grafische Positionierung
	 */
	public int[] getCoordinates();
	
	/**
	 * @return True when Text a Link is
	 */
	public boolean isTextConatinsLink();
	
	/**
	 * @return True wenn Position des Choices fix ist
	 */
	public boolean isFixedPosition();
	
	/**
	 * @return liefert evtl. Anhang zum Choice, ansonsten null
	 */
	public String getAttachment();
	
	/**
	 * @return true, wenn Anhang = true
	 */
	public boolean hasAttachment();

	/**
	 * Liefert den Kode des Choices.
	 * 
	 * @return Choicekode
	 */
	public String getCode();

	}
