package de.dalvorio.core.util;

/**
 * Classes implementing this interface can retrieve, store or delete values,
 * referenced by string keys.
 * To make calls to an internal <code>java.util.Preferences</code> object
 * transparent, you will have to take care of the node to be accessed when
 * implementing this interface
 * 
 */

public interface CXPreferencesDepositor {
		
  /**
   * Gets a preference, which was stored by calling
   * <code>storePreference(key, value)</code>
   * 
   * @param key
   *            The private key used in
   *            <code>storePreference(key, value)</code>
   * @return The null if no preference was found
   */
  public String retrievePreference(String key);

  /**
   * Stores a preference to internal
   * <code>java.util.Preferences</code> store
   * 
   * @param key
   *            The unique key to store this preference, e.g. in usage of a
   *            radio button group the name of the push button group. Avoid the
   *            use of "+" as part of the key string.
   * @param data
   *            The data to be stored
   * @return true if action succeed; else false
   */
  public boolean storePreference(String key, String data);

  /**
   * This method removes all preference values stored in the preferences node.
   * If the node itself should be deleted, too, use the root node as reference
   * <code>java.util.prefs.Preferences prefRoot =
   * java.util.prefs.Preferences.userNodeForPackage(Class.forName("yourClass"));</code>
   * 
   * @return true, if the preference data could be removed
   */
  public boolean removePreferences();
  
  /**
  * Removes a certain key/value pair data identified via its key
  * 
  * @param key
  *            The key to the stored data
  * @return true if action succeed; else false
  */
  public boolean removePreference(String key);
	
}
