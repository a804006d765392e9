/*
 * Collects fixed connection presets for a local development server, a showcase setup, an OpenID
 * Connect server and general fallbacks, plus the string keys that select a settings profile.
 */
package de.dalvorio.mQuest.base.config;

public interface IQuestServerPresets {

    // Keys for settings profiles
    String SETTINGS_PROFILE_KEY_LOCAL_SERVER = "localServer";
    /**
     * Fields of an interface are implicitly public, static and final, so each value here is a
     * compile-time constant.
     */
    String SETTINGS_PROFILE_KEY_SHOWCASE = "showcase";
    String SETTINGS_PROFILE_KEY_MANUAL = "manual";
    String SETTINGS_PROFILE_KEY_OPENID_CONNECT = "oidc";

    // Configuration for local development server
    String LOCAL_SERVER_MANDATOR = "default";
    String LOCAL_SERVER_HOST = "localhost";
    /**
     * Ports are held as strings; the local preset uses 443 for both server and client.
     */
    String LOCAL_SERVER_PORT = "443";
    String LOCAL_SERVER_CLIENT_PORT = "443";
    @SuppressWarnings("unused")
    String LOCAL_SERVER_CLIENT_HTTP_PORT = "80";
    @SuppressWarnings("unused")
    String LOCAL_SERVER_CLIENT_SOCKET_SSL_PORT = "8082";
    boolean LOCAL_SERVER_SSL_ENABLED = true;
    /**
     * Auto sync after questioning is off for the local and OpenID Connect presets and on only for
     * the showcase preset.
     */
    boolean LOCAL_SERVER_AUTO_SYNC_AFTER_QNING = false;


    // Configuration for QuestXP SHOWCASE
    String SHOWCASE_CLIENT_PORT = "443";
    boolean SHOWCASE_SSL_ENABLED = true;
    boolean SHOWCASE_AUTO_SYNC_AFTER_QNING = true;


    // Defaults for IOS-app
    static final String SHOWCASE_IOS_PROTOCOL = "https";
    static final String DEFAULT_IOS_PORT = "443";

    // Defaults for other apps
    String DEFAULT_MANDATOR = "default";
    String DEFAULT_USERNAME = "demo";
    String DEFAULT_PASSWORD = "demo";
    String DEFAULT_PROTOCOL = "https";


    //Openid connect server
    String OPENID_CONNECT_SERVER_HOST = "localhost";
    String OPENID_CONNECT_SERVER_MANDATOR = "";
    String OPENID_CONNECT_SERVER_PORT = "443";
    String OPENID_CONNECT_SERVER_PROTOCOL = "https";
    boolean OPENID_CONNECT_SERVER_SSL_ENABLED = true;
    boolean OPENID_CONNECT_SERVER_AUTO_SYNC_AFTER_QNING = false;
}
