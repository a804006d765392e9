package de.dalvorio.mQuest.base.ui.model;

import java.io.Serializable;

/**
 * Interimsschnittstelle für Choices.
 */
public interface IChoice extends Serializable {
	/**
	 * Liefert die Id des Choices.
	 * 
	 * @return ChoiceId
	 */
	public int getChoiceId();

	/**
	 * Liefert den Text des Choices.
	 * 
	 * @return Choicetext
	 */
	public String getText();

	/**
	 * Setzt den Text des Choices.
	 * 
	 */

	public void setText(String pText);

	/**
	 * Selection state of this choice, as set through setSelected.
	 */
	public boolean isSelected();
	
	/**
	 * Marks the choice as selected or not. isSelected reports the state.
	 */
	public void setSelected(boolean selected);
	
	/**
	 * Liefert den Pfad des Bildes.
	 * 
	 * @return Imagepath
	 */
	public String getImagePath();

	/**
	 * @return Einzelne Antwort des Choices
	 */
	public boolean isSingleAnswer();

	/**
	 * 
	 * @return SurveyElementId des Choices
	 */
	public int getSurveyElementId();

}
