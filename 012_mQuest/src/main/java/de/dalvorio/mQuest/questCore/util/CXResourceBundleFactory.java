package de.dalvorio.mQuest.questCore.util;

import de.dalvorio.core.util.CXResourceBundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CXResourceBundleFactory {

  /**
   * Cache keyed first by language, then by bundle name. Each bundle is loaded at most once per
   * language and kept for the lifetime of the class.
   */
  private static Map<String, Map<String, CXResourceBundle>> resourceBundles = Collections.synchronizedMap(new HashMap<String, Map<String,CXResourceBundle>>());
  
  /**
   * Loads the bundle from the class path with a given bundle name and the given language.
   * @param bundleName
   * @param lang
   * @return
   */
  public static CXResourceBundle getBundle(String bundleName, String lang) {
    String currentLocale = lang;
    if(!resourceBundles.containsKey(currentLocale)) {
      resourceBundles.put(currentLocale, new HashMap<String, CXResourceBundle>());
    }
    
    Map<String, CXResourceBundle> bundles4Language = resourceBundles.get(currentLocale);
    if(!bundles4Language.containsKey(bundleName)) {
      // The bundle loader is driven by the default locale, so the locale is switched to the
      // requested language for the load and restored in finally, even on failure.
      Locale l = Locale.getDefault();
      try {
        Locale.setDefault(new Locale(lang));
        CXResourceBundle bundle4Language = CXResourceBundle.getBundle(bundleName);
        bundles4Language.put(bundleName, bundle4Language);
      }
      finally {
        Locale.setDefault(l);
      }
    }
    
    return bundles4Language.get(bundleName);
    
  }
  
  /**
   * Loads the bundle from the class path with a given bundle name.
   * @param bundleName
   * @return
   */
  public static CXResourceBundle getBundle(String bundleName) {
    // Only the language part is used, so "de_CH" and "de" share the "de" cache entry.
    String currentLocale = Locale.getDefault().getLanguage();
    return getBundle(bundleName, currentLocale);
  }
  
}
