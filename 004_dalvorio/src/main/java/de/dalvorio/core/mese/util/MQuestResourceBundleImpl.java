/*
 * Adapts a standard java.util.ResourceBundle to the IMQuestResourceBundle contract. The bundle is
 * loaded in the constructor, so load and clear have nothing to do.
 */
package de.dalvorio.core.mese.util;

import de.dalvorio.mQuest.adaptor.IMQuestResourceBundle;

import java.util.Locale;
import java.util.ResourceBundle;

public class MQuestResourceBundleImpl implements IMQuestResourceBundle {

    ResourceBundle languageBundle = null;

    public MQuestResourceBundleImpl(String name, String language) {

        if (!StringUtil.isNullOrEmptyString(language)) {

            // The language code is used as both language and country; for example, "de" gives the
            // locale de_DE.
            languageBundle = ResourceBundle.getBundle(name, new Locale(language, language));
        } else {

            languageBundle = ResourceBundle.getBundle(name);
        }
    }

    public String getString(String key) {

        // A missing key makes ResourceBundle throw MissingResourceException rather than return
        // null.
        return languageBundle.getString(key);
    }

    public void load() throws Exception {
    }

    public Boolean getBoolean(String key) {
        Boolean b = null;
        String s = getString(key);
        // Comparison ignores case, and any other value maps to false instead of throwing.
        if ("true".equalsIgnoreCase(s)) {
            b = new Boolean(true);
        } else {
            b = new Boolean(false);
        }
        return b;
    }

    public Integer getInteger(String key) {
        Integer i = null;
        String s = getString(key);
        if (s != null) {
            i = new Integer(Integer.parseInt(s));
        }
        return i;
    }

    public void clear() {
    }

}
