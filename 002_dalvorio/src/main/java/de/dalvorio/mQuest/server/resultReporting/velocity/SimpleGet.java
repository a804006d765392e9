package de.dalvorio.mQuest.server.resultReporting.velocity;

/**
 * An interface for getValue via Get-method for simple types.
 * @param <T> The type to get.
 */
public interface SimpleGet<T> {
    /**
     * @param val The identifier of value to get
     * @return The object to access over the velocity Get method.
     */
    public T get(String val);
}
