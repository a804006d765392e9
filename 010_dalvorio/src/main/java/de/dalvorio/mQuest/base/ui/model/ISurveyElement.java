package de.dalvorio.mQuest.base.ui.model;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Interimsschnittstelle für ein SurveyElement.
 *
 */
public interface ISurveyElement extends Serializable {
	public int getSurveyElementId();
	public int getParentId();
	public int getType();
	
	/**
	 * @return Header einer Frage
	 */
	public String getHeader();
	public String getText();
	public IChoice[] getChoices();
	public Hashtable getCommands();
	/**
	 * IQuestion narrows this return type to IResponse, and getChoices to IChoiceAnswer[].
	 */
	public ISurveyElementResponse getResponse();
	public String getVarname();
	/**
	 * Holds messages attached with addMessage; deleteMessages removes them together.
	 */
	public Vector getMessages();
	public void addMessage(IMessage pMessage);
	public void deleteMessages();
	/**
	 * @return Liefert die Properties zurück
	 */
	public String getElementProperties();
	/**
	 * @return Choice Type of SurveyElement
	 */
	public int getChoiceType();
	/**
	 * 
	 * @return Choices können direkt ausgewählt werden
	 */
	public boolean isQuickclick();
}
