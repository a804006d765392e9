/*
 * Key-based lookup of strings, booleans and integers, with explicit load and clear of the
 * underlying data.
 */
package de.dalvorio.mQuest.adaptor;

public interface IMQuestResourceBundle {
  
	public String getString(String key);
	
	public void load() throws Exception;
	
	public Boolean getBoolean(String key);
	public Integer getInteger(String key);

	void clear();

}
