/*
 * Reads application flags from the properties DAO and parses newline-separated key=value config
 * text into maps. Instance methods reach the DAO through di.dao().propertyDao(), while the static
 * helpers fetch it from the global factory singleton. Both paths go through the two static get
 * overloads, which return the caller's default when the key is empty or no value is stored. The
 * nested Cache keeps one process-wide map of imported config that can be logged and rewritten for
 * legacy access codes.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.LegacyAccessCode;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    private final DependencyInjection di;

    public AppConfig(DependencyInjection di) {
        this.di = di;
    }

    /**
     * Parse config string into key value pairs.
     *
     * @return a map containing key value pairs.
     */
    public static Map<String, String> parse(String config) {
        // Null or empty input returns an immutable empty map, so callers must not add entries to
        // the result in that case.
        if (config == null || config.length() == 0) {
            return Collections.emptyMap();
        }
        Map<String, String> parsed = new HashMap<String, String>();
        // Splits on newline only, so a carriage return from CRLF text stays at the end of the
        // value.
        String[] split = config.split("\n");
        for (String pair : split) {
            int i = pair.indexOf("=");
            // The check i > 0 drops lines without '=' and lines that start with '='. Only the
            // first '=' splits, so "a=1\nb=x=y\n=z" yields {a=1, b=x=y}. A repeated key keeps its
            // last value.
            if (i > 0) {
                String key = pair.substring(0, i);
                String value = pair.substring(i + 1);
                parsed.put(key, value);
            }
        }
        return parsed;
    }

    /**
     * Singleton config Cache for keeping track of the imported config file.
     */
    public static class Cache {

        /**
         * Created lazily on the first instance() call and shared by every later caller.
         */
        private static Cache instance = null;

        private Cache() {
            // nothing
        }

        public static Cache instance() {
            if(instance == null)
            {
                instance = new Cache();
            }

            return instance;
        }

        /**
         * Public and mutable: log and prepareLegacyAccessCode act on whatever callers have put
         * here.
         */
        public Map<String, String> config = new HashMap<String, String>();

        public void log() {
            // Nothing is written to the event log when no config has been imported.
            if (config.isEmpty()) {
                return;
            }
            EventLog.logConfig(config);
        }

        public void prepareLegacyAccessCode() {
            LegacyAccessCode.apply(config);
        }
    }

    public static boolean get(String key, boolean defaultValue, IMQuestPropertiesDAO propertyDao) {
        // A null or empty key returns the default without querying the DAO; a null stored value
        // also falls back to the default.
        if (key == null || key.length() == 0) return defaultValue;
        Boolean value = propertyDao.getBoolean(key, true, true);
        return value != null ? value : defaultValue;
    }

    public static String get(String key, String defaultValue, IMQuestPropertiesDAO propertiesDao) {
        if (key == null || key.length() == 0) return defaultValue;
        String value = propertiesDao.getUTF(key, true, true);
        return value != null ? value : defaultValue;
    }

    @Deprecated
    public boolean areChapterNavigationWarningsDisabled() {
        return get(MQuestConfigurationKeys.DISABLE_CHAPTER_NAV_WARNINGS, false, di.dao().propertyDao());
    }

    public boolean trimEmptyChapters() {
        return get(MQuestConfigurationKeys.TRIM_EMPTY_CHAPTERS, false, di.dao().propertyDao());
    }

    public boolean appendChapterState() {
        return get(MQuestConfigurationKeys.CHAPTER_OVERVIEW_APPEND_STATE, true, di.dao().propertyDao());
    }

    /**
     * List of language codes, ordered by descending preference.
     *
     * @return
     */
    public static String[] preferredFormLanguages() {
        IMQuestPropertiesDAO dao = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        String combined = dao.getUTF(MQuestConfigurationKeys.PREFERRED_LANGUAGES, true, true);
        if (combined == null || combined.length() == 0) {
            return new String[0];
        }
        // For "de;en" this returns ["de", "en"], with the first entry most preferred; String.split
        // discards trailing empty entries.
        return combined.split(";");
    }

    public static boolean showHistoryOnStartScreen() {
        IMQuestPropertiesDAO dao = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        return get("dataset_history_on_start_screen", false, dao);
    }

    public static boolean canSelectConnectionConfig() {
        IMQuestPropertiesDAO dao = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
        return get(MQuestConfigurationKeys.CAN_SELECT_CONNECTION_CONFIG, false, dao);
    }

    public boolean doesInspection() {
        IMQuestPropertiesDAO dao = di.dao().propertyDao();
        return get("fast_navigation_with_inspection", false, dao);
    }

    /**
     *
     * @param config
     * @return true if specified configuration string contains at least one configuration entry required for rebuilding
     * the connection to the gateway
     */
    public static boolean configContainsConnectionSettings(Map<String, String> config) {
        // Only key presence is checked, so a key mapped to an empty value still counts as a
        // connection setting.
        return config.containsKey(MQuestConfigurationKeys.GATEWAY_HOST) || config.containsKey(MQuestConfigurationKeys.MANDATOR_ID) || config.containsKey(MQuestConfigurationKeys.GATEWAY_USER);
    }
}
