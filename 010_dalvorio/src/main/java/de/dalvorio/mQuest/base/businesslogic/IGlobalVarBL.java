/*
 * Declares a key/value store of global variables next to a separate set of system variable keys.
 * The whole configuration can be read or replaced as a raw Hashtable. The add and update methods
 * may throw IllegalArgumentException.
 */
package de.dalvorio.mQuest.base.businesslogic;

import java.util.Hashtable;

public interface IGlobalVarBL {
	
	public String[] getSystemVariableKeys();
	
	public String[] getGlobalVariableKeys();
	
	public Hashtable getGlobalVariableConfig();
	
	public void setGlobalVariableConfig(Hashtable globalVariableConfig);
	
	public boolean isKeyASystemVariable(String key);
	
	public void addGlobalVariable(String key, String value) throws IllegalArgumentException;
		
	public void updateGlobalVariable(String key, String value) throws IllegalArgumentException;
	
	public void removeGlobalVariable(String key);
	
	public String getGlobalVariableValue(String key);
	
	public boolean existsGlobalVariable(String key);
	
}
