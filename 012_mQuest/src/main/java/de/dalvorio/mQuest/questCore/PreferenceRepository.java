/*
 * Holds key/value preferences behind one shared instance per environment. The static get reads the
 * environment number from the mQuestEnv system property, builds the matching subclass once and
 * caches it, so later calls return the same object. Subclasses provide the raw retrieve, store and
 * remove operations. The base class layers lookups on top of retrievePreference: language
 * settings, an Optional wrapper, and a directory lookup that falls back to user.home. It also
 * derives a hash of the working directory, which hasVersionPrefs uses as a key and the desktop
 * subclass uses to pick a per-directory node.
 */
package de.dalvorio.mQuest.questCore;

import de.dalvorio.core.util.CXPreferencesDepositor;

import java.io.File;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public abstract class PreferenceRepository implements CXPreferencesDepositor {

    /// String-Key at which QuestionnaireId's are stored in the preferences.
    public static final String ACT_QSID_KEY           = "AQK";
    /**
     * Built from ACT_QSID_KEY, so its value is "AQK_CACHE".
     */
    public static          String ACT_QSID_CACHE_KEY  = ACT_QSID_KEY + "_CACHE";
    public static final String ACT_CLIENTS_LICENCE_ID = "ANCL";
    public static final String ACT_CLIENTS_MAC_KEY    = "AMCL";
    public static final String USED_CLIENTS_LIDS      = "UNCL";

    public static final String CURRENT_WORKDIR = "currentWorkDir";
    public static final String APPLICATION_LANGUAGE = "applicationLanguage";
    public static final String DEFAULT_QUESTIONNAIRE_LANGUAGE = "defaultQuestionnaireLanguage";

    /**
     * Keyed by environment number, so there is at most one repository per environment while the
     * class stays loaded.
     */
    private static final Map<Integer, PreferenceRepository> REPOSITORIES             = new ConcurrentHashMap<>();

    public static PreferenceRepository get() {
        // computeIfAbsent on a ConcurrentHashMap runs the factory at most once per key, even when
        // threads race here.
        return REPOSITORIES.computeIfAbsent(getEnvironment(), PreferenceRepository::createForEnvironment);
    }

    private static PreferenceRepository createForEnvironment(int environment) {
        // 6 is also getEnvironment's fallback, so a missing or invalid mQuestEnv gives the no-op
        // repository; any other number gives the Java-Preferences-backed one.
        if (environment == 6)
            return new NoopPreferenceRepository();

        return new QuestAppPreferenceRepository();
    }

    public String getApplicationLanguage() {
        return retrievePreference(APPLICATION_LANGUAGE);
    }

    public String getDefaultQuestionnaireLanguage() {
        return retrievePreference(DEFAULT_QUESTIONNAIRE_LANGUAGE);
    }

    public boolean hasVersionPrefs() {
        // True only when a non-empty value is stored under the working-directory hash key; a null
        // or "" result gives false.
        return retrieveOptionalPreference(getMQuestVersionWorkDirHash())
                .filter(StringUtils::isNotEmpty)
                .map(p -> true).orElse(false);
    }

    public String getMQuestVersionWorkDir() {
        String property = System.getProperty("mQuest.work.dir");


        // An unset or empty property, or the literal text "user.dir", means the JVM's user.dir is
        // used instead.
        if (property == null || "".equals(property) || property.equals("user.dir"))
            property = System.getProperty("user.dir");

        // Lowercasing makes paths that differ only in letter case produce the same hash key.
        return property.toLowerCase();
    }

    private static int getEnvironment() {
        try {
            // An unset property makes parseInt(null) throw NumberFormatException, which the catch
            // turns into environment 6.
            return Integer.parseInt(System.getProperty("mQuestEnv"));
        } catch (Exception e) {
            return 6;
        }
    }

    public String retrieveDirPathPreference(String key) {
        try {
            String path = retrievePreference(key);

            // A stored path that no longer exists or is a plain file falls back to the home
            // directory, as does any failure during lookup.
            if (null != path && new File(path).isDirectory())
                return path;
            else
                return System.getProperty("user.home");
        } catch (Exception ex) {
            return System.getProperty("user.home");
        }
    }

    protected String getMQuestVersionWorkDirHash() {
        // The key is the decimal String.hashCode of the lowercased directory, so it can be
        // negative, such as "-42".
        return String.valueOf(getMQuestVersionWorkDir().hashCode());
    }

    @Override
    abstract public String retrievePreference(String keyword);

    public Optional<String> retrieveOptionalPreference(String key) {
        return Optional.ofNullable(retrievePreference(key));
    }
}
