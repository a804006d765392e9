/*
 * Each constant names a resource bundle, either its own constant name or an explicit one. All
 * lookups go through CXResourceBundleFactory, which caches bundles per language. Calls without a
 * language use the default locale's language.
 */
package de.dalvorio.mQuest.questCore.util;

import de.dalvorio.core.util.CXResourceBundle;

/**
 * Enum holding the resource bundle names to load.
 */
public enum CXResourceBundleEnumCore implements ICXResourceBundleEnum {
  adminprefs,
  commands,
  commandtypesI18N,
  conditiontypesI18N,
  Compatibility,
  I18NText,
  includedAnswerTypeI18N,
  languages,
  messagesI18N,
  monkeyTestTemplateI18N,
  ProseTextConfigurationI18N,
  QuestCore,
  QuestCoreI18N,
  questEditorI18N,
  questiontypesI18N,
  questReportExportI18N,
  ReferenceToProseTextI18N,
  rotationScheduletypesI18N,
  SPSSI18N,
  additional_languages, 
  CXi18nGuiMenu("i18n.guiMenu"),
  QuestReportI18NTexts;

  private String name;
    
  CXResourceBundleEnumCore() {
    // Uses the constant's own name, e.g. languages loads the bundle "languages".
    this.name = name();
  }
  
  /**
   * Only CXi18nGuiMenu passes an explicit name, "i18n.guiMenu".
   */
  CXResourceBundleEnumCore(String name) {
    this.name = name;
  }
  
  @Override
  public CXResourceBundle getBundle() {
    return CXResourceBundleFactory.getBundle(name);
  }

  @Override
  public CXResourceBundle getBundle(String lang) {
    return CXResourceBundleFactory.getBundle(name, lang);
  }
  
  @Override
  public String getString(String key) {
    // Resolves the key against the bundle for the default locale's language.
    return getBundle().getString(key);
  }
  

  @Override
  public String getString(String key, String... args) {
    return getBundle().getString(key, args);
  }
    
}
