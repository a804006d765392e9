/*
 * Lets a filter hand itself to a visitor and return the visitor's typed result.
 */
package de.dalvorio.mQuest.server.templating.filtered;

public interface TemplatingFilterVisitable {
    <T> T accept(TemplatingFilterVisitor<T> visitor);
}
