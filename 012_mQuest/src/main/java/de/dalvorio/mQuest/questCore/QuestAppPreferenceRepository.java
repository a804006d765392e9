package de.dalvorio.mQuest.questCore;

import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps preferences in the Java Preferences API under the user node for PreferenceRepository's
 * package, with a separate set per working directory. getVersionPrefs maps the working-directory
 * hash to a random UUID, which is stored in the package node on first use, and returns the child
 * node named by that UUID. Every retrieve, store and remove goes through getVersionPrefs first, so
 * each directory sees only its own keys. Even a read can create and flush the mapping and node.
 * Storage errors are logged and turned into null or false instead of being thrown.
 */
class QuestAppPreferenceRepository extends PreferenceRepository {

    private static Logger logger = LoggerFactory.getLogger(QuestAppPreferenceRepository.class);

    @Override
    public String retrievePreference(String key) {
        // An empty key returns null without touching the store. A null key carries on, and
        // prefs.get(null, null) then throws NullPointerException, which is caught, logged and ends
        // in null.
        if (key != null && key.equalsIgnoreCase(""))
            return null;

        try {
            // This is the same package node that getVersionPrefs reads the mapping from, so the
            // UUID child sits next to the hash-to-UUID entries.
            final Preferences prefs = getVersionPrefs(Preferences.userNodeForPackage(PreferenceRepository.class));

            return prefs.get(key, null);

        } catch (BackingStoreException ex) {
            logger.error("Retrieve preferences " + key + " failed", ex);
        } catch (SecurityException ex) {
            logger.error("Retrieve preferences " + key + " failed", ex);
        } catch (NullPointerException ex) {
            logger.error("Retrieve preferences " + key + " failed", ex);
        } catch (IllegalStateException ex) {
            logger.error("Retrieve preferences " + key + " failed", ex);
        }

        return null;
    }

    private Preferences getVersionPrefs(Preferences prefs) throws BackingStoreException {
        Preferences systemPrefs = Preferences.userNodeForPackage(PreferenceRepository.class);

        // The "" default marks a directory that has no mapping yet.
        String versionKey = systemPrefs.get(getMQuestVersionWorkDirHash(), "");

        if (versionKey == null || "".equals(versionKey)) {
            String randomVersionKey = UUID.randomUUID().toString();

            systemPrefs.put(getMQuestVersionWorkDirHash(), randomVersionKey);

            systemPrefs.flush();
            // Reads the value back after flushing, so later code uses what the store holds.
            versionKey = systemPrefs.get(getMQuestVersionWorkDirHash(), "");
        }

        // node() creates the child if it is missing. A directory whose hash maps to UUID u gets
        // the node "<package node>/u".
        Preferences prefs2 = prefs.node(versionKey);

        // Flushing here writes a newly created UUID node to the backing store right away.
        prefs2.flush();
        return prefs2;
    }

    @Override
    public boolean storePreference(String key, String value) {
        // Null keys or values are rejected with false before any node is created.
        if (value == null || key == null)
            return false;

        if (key.equalsIgnoreCase(""))
            return false;

        boolean succeeded = false;

        try {
            final Preferences prefs = getVersionPrefs(Preferences.userNodeForPackage(PreferenceRepository.class));

            prefs.put(key, value);

            // Without the flush, the value could stay only in memory until the Preferences
            // implementation syncs on its own.
            prefs.flush();

            succeeded = true;
        } catch (SecurityException ex) {
            logger.error("Store preferences failed", ex);
        } catch (NullPointerException ex) {
            logger.error("Store preferences failed", ex);
        } catch (BackingStoreException ex) {
            logger.error("Store preferences failed", ex);
        } catch (IllegalStateException ex) {
            logger.error("Store preferences failed", ex);
        }

        return succeeded;
    }

    @Override
    public boolean removePreferences() {
        Preferences prefs = null;
        boolean succeeded = false;

        try {
            prefs = Preferences.userNodeForPackage(PreferenceRepository.class);

            Preferences prefs2 = getVersionPrefs(prefs);

            // The parent is taken before removal, because after removeNode most calls on the
            // removed node throw IllegalStateException.
            Preferences parent = prefs2.parent();

            // This deletes only the UUID subtree. The hash-to-UUID entry stays in the package
            // node, so the next access recreates an empty node under the same UUID.
            prefs2.removeNode();
            if (parent != null)
                parent.flush();
            // nodeExists("") is allowed on a removed node and returns false, which confirms the
            // removal.
            if (!prefs2.nodeExists(""))
                succeeded = true;
        } catch (SecurityException ex) {
            logger.error("Remove preferences failed", ex);
        } catch (NullPointerException ex) {
            logger.error("Remove preferences failed", ex);
        } catch (BackingStoreException ex) {
            logger.error("Remove preferences failed", ex);
        } catch (IllegalStateException ex) {
            logger.error("Remove preferences failed", ex);
        } catch (UnsupportedOperationException ex) {
            logger.error("Remove preferences failed", ex);
        }

        return succeeded;
    }

    @Override
    public boolean removePreference(String key) {
        boolean succeeded = false;

        try {
            final Preferences prefs = getVersionPrefs(Preferences.userNodeForPackage(PreferenceRepository.class));

            prefs.remove(key);
            prefs.flush();
            // Reads the key back after the flush; success means it is absent. A null key instead
            // throws NullPointerException and yields false.
            if (prefs.get(key, null) == null)
                succeeded = true;
        } catch (SecurityException ex) {
            logger.error("Remove preference " + key + "failed", ex);
        } catch (BackingStoreException ex) {
            logger.error("Remove preference " + key + "failed", ex);
        } catch (NullPointerException ex) {
            logger.error("Remove preference " + key + "failed", ex);
        } catch (IllegalStateException ex) {
            logger.error("Remove preference " + key + "failed", ex);
        } catch (UnsupportedOperationException ex) {
            logger.error("Remove preference " + key + "failed", ex);
        }

        return succeeded;
    }
}
