/*
 * A PreferenceRepository that keeps nothing: every store or remove reports false and every lookup
 * returns null. PreferenceRepository.get builds it for environment 6, which is also what an unset
 * or non-numeric mQuestEnv resolves to.
 */
package de.dalvorio.mQuest.questCore;

class NoopPreferenceRepository extends PreferenceRepository {
    @Override
    public boolean removePreference(String key) {
        return false;
    }

    @Override
    public boolean removePreferences() {
        return false;
    }

    @Override
    public boolean storePreference(String key, String value) {
        return false;
    }

    @Override
    public String retrievePreference(String key) {
        return null;
    }
}
