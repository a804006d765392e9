package de.dalvorio.mQuest.questCore.util;

import java.util.Locale;

/**
 * A {@link AbstractLocaleSetterWrapper} temporarily sets the Locale, while a derived Method is executed.
 */
public abstract  class AbstractLocaleSetterWrapper {

  private Locale locale;
  
  public AbstractLocaleSetterWrapper(Locale locale) {
    this.locale = locale;
  }
  
  public String wrap() {
    // The default locale is JVM-wide. It is restored in finally, so it returns to its previous
    // value even when the wrapped logic throws.
    Locale rememberLocale = Locale.getDefault();
    try {
      Locale.setDefault(locale);
      return executeWithLocaleSet();
    } finally {
      Locale.setDefault(rememberLocale);
    }
  }
  
  /**
   * Executes the real logic of this method. This is surrounded by changing the locale in the {@link #wrap()} method.
   * @return the result of the wrapped logic
   */
  protected abstract String executeWithLocaleSet();
}
