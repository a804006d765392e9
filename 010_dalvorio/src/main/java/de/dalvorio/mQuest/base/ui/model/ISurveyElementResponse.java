package de.dalvorio.mQuest.base.ui.model;

import java.io.Serializable;

/**
 * Interimsschnittstelle für eine qSurveyElementResponse.
 *
 */
public interface ISurveyElementResponse extends Serializable {
	
	/**
	 * Setzt die SelectedChoices
	 * 
	 * @param pSelectedChoices SelectedChoices 
	 */
	public void setSelectedChoices(IChoice[] pSelectedChoices);
	
	/**
	 * @return SelectedChoices
	 */
	public IChoice[] getSelectedChoices();
	
	/**
	 * @return SurveyElementId
	 */
	public int getSurveyElementId();
	
	/**
	 * Setzt den Responsetext
	 * 
	 * @param pResponseText Responsetext
	 */
	public void setResponseText(String pResponseText);
	
	/**
	 * @return ResponseText
	 */
	public String getResponseText();

}
