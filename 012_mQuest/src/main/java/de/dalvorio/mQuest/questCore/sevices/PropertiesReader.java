package de.dalvorio.mQuest.questCore.sevices;

import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Stream;

public class PropertiesReader {

    /**
     * Reads a value from ENV variable or system properties, or from property
     * object. First match wins.
     * @param keys
     * @param properties
     * @return an Optional String
     */
    public static Optional<String> read(List<String> keys,
            Properties properties) {
        // Keys are tried in list order. The stream is lazy, so no lookups are made after the first
        // key that yields a value. An empty list gives an empty Optional.
        Stream<Optional<String>> vals = keys.stream()
                .map(k -> read(k, properties));
        Optional<String> flatMap = vals.filter(Optional::isPresent)
                .map(Optional::get).findFirst();
        return flatMap;
    }

    /**
     * Reads a value from ENV variable or system properties, or from property
     * object. First match wins.
     * @param key
     * @param properties
     * @return an Optional String
     */
    public static Optional<String> read(String key, Properties properties) {
        // Precedence is environment, then system property, then properties object. All three
        // lookups run every time, because orElse arguments are evaluated first. A null properties
        // object therefore fails even when the environment holds the key.
        return Optional.ofNullable(readFromEnv(key).orElse(
                readFromSys(key).orElse(readFromProps(key, properties).orElse(
                        null))));
    }

    /**
     * Reads a value from ENV variable, has mentioned below standards
     * 1: replace - with _
     * 2: . with _
     * 3: has to be uppercase
     * @param key
     * @return possible value
     */
    private static Optional<String> readFromEnv(String key) {
        // Example: "db.max-pool" is read from DB_MAX_POOL. toUpperCase uses the default locale.
        String envKey = key.replace("-", "_").replace(".", "_").toUpperCase();
        return Optional.ofNullable(System.getenv(envKey));
    }

    /**
     * Reads a value from system properties
     * @param key
     * @return possible value
     */
    private static Optional<String> readFromSys(String key) {
        return Optional.ofNullable(System.getProperty(key));
    }

    /**
     * Reads a value from Property object
     * @param key
     * @param props
     * @return possible value
     */
    private static Optional<String> readFromProps(String key,
            Properties props) {
        return Optional.ofNullable(props.getProperty(key));
    }
}
