package de.dalvorio.mQuest.base.ui.model;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Interimsschnittstelle für einen Fragebogen.
 *
 */
public interface IQuestionnaire extends Serializable {

	/**
	 * Liefert die Fragebogen Id zurück.
	 * 
	 * @return QuestionnaireId
	 */
	public String getQuestionnaireId();

	/**
	 * Liefert den Default Header der Frage zurück.
	 * 
	 * @return QuestionDefaultHeader
	 */
	public String getQuestionDefaultHeader();
	
	/**
	 * Liefert die Versionsnummer des Fragebogens zurück.
	 * 
	 * @return Versionsnummer
	 */
	public int getVersion();
	
	/**
	 * Liefert das Passwort des Fragebogens zurück.
	 * 
	 * @return Passwort
	 */
	public String getPassword();
	
	/**
	 * Liefert die Typnummer des Fragebogens zurück.
	 * 
	 * @return Typnummer
	 */
	public int getType();
	
	/**
	 * Liefert die Upload Url des Fragebogens.
	 * 
	 * @return Uploadurl
	 */
	public String getUploadurl();
	
	/**
	 * Liefert die Sprachen des Fragebogens zurück.
	 * 
	 * @return Sprachen des Fragebogens
	 */
	public String[] getLanguages();
	
	/**
	 * Liefert die Fragebogen Description zurück.
	 * 
	 * @return Fragebogend Description
	 */
	public String getQuestionnairedesc();
	
	/**
	 * Liefert alle globalen Variablen zurück.
	 * 
	 * @return globalen Variablen
	 */
	public String[] getGlobalvars();
	
	/**
	 * Liefert die Properties des Fragebogens.
	 * 
	 * @return properties des Fragebogens.
	 */
	public String getProperty(String pKey);
	
	/**
	 * Liefert die Kurzbezeichnung der aktuellen Sprache zurück.
	 * 
	 * @return Kurzbezeichnung der aktuellen Sprache
	 */
	public String getCurrentLanguage();
	
	/**
	 * @return Liste der SurveyElementIDs
	 */
	public int[] getQuestionIdList();
	
	/**
	 * @return the keepCanceledResult
	 */
	public boolean isKeepCanceledResult();
	
	/**
	 * Get the UUID of the questionnaire
	 */
	public String getUuid();
	
	/**
	 * Get the creation date of the questionnaire
	 */
	public long getCreated();
	
	/**
	 * Get the last time the questionnaire has been saved
	 */
	public long getLastSaved();
	
	/**
	 * Liefert das Hashtable mit allen textbezogenen Properties des Fragebogens
	 * 
	 * return Hashtable
	 */
	public Hashtable getTextproperties();
	
	/**
	 * @return Properties als einen String
	 */
	public String getElementproperties();
}
