/*
 * Extends the properties DAO with deleting questioning properties by questionnaire id and with
 * setting or reading the thin client language.
 */
package de.dalvorio.mQuest.server.qning.bl;

import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

public interface IMQuestPropertiesLocalDAO extends IMQuestPropertiesDAO {
	public void deleteAllQningProperties(long qId);
	
	public void setThinClientLanguage(String language);
	public String getThinClientLanguage();
}
