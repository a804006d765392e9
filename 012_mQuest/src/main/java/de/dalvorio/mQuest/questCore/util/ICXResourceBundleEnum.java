/*
 * Contract for bundle handles: fetch a bundle for the default or a given language, or read keyed
 * strings.
 */
package de.dalvorio.mQuest.questCore.util;

import de.dalvorio.core.util.CXResourceBundle;

public interface ICXResourceBundleEnum {

  public CXResourceBundle getBundle();
  
  public CXResourceBundle getBundle(String lang);
  
  public String getString(String key);
  
  public String getString(String key, String... args);
  
}
