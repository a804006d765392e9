package de.dalvorio.mQuest.base.ui.model;

/**
 * Interimsschnittstelle für eine Antwort
 *
 */
public interface IResponse extends ISurveyElementResponse{
	
	/**
	 * Setzt den Kommentar für die Antwort
	 * 
	 * @param pResponseComment Kommentar 
	 */
	public void setResponseComment(String pResponseComment);
	
	/**
	 * @return the responseComment
	 */
	public String getResponseComment();
	
	/**
	 * Setzt AclKey der Antwort
	 * 
	 * @param pResponseAclKey AclKey 
	 */
	public void setResponseAclKey(String pResponseAclKey);
	
	/**
	 * @return AclKey der Antwort
	 */
	public String getResponseAclKey();

}
