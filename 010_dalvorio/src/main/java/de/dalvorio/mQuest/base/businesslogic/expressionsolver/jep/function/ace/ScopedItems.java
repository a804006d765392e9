/*
 * Gathers the output maps of the scoped list functions: each item is copied once per accepted
 * scope it names, and every accepted scope left unmatched then gets a default map. Callers
 * construct it with the accepted scopes, call splitByScope for each item, call
 * processMissingScopes once, and only then read getItems; calling processMissingScopes before a
 * split would add defaults for scopes that a later item matches.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver.jep.function.ace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for the ScopedDynamicObjectListFunction
 */
public class ScopedItems {

    private List<Map<String, Object>> items;
    private Set<String> allScopes;
    private Set<String> missingScopes;

    /**
     * Constructor
     *
     * @param allScopes
     */
    public ScopedItems(Set<String> allScopes) {
        this.allScopes = allScopes;
        items = new ArrayList<>();
        // A separate copy, so removing matched scopes leaves the caller's set and allScopes
        // untouched.
        missingScopes = new HashSet<>(allScopes);
    }

    /**
     * Splits an item into multiple objects based on its scope
     *
     * @param item
     */
    public void splitByScope(Map<String, Object> item) {

        List<Map<String, Object>> result = new ArrayList<>();

        Object scopesArg = item.get("scopes");
        // The "scopes" entry may be an array or a List; if it is absent or of any other type, the
        // item yields no copies.
        Object[] scopes = new Object[0];
        if (scopesArg instanceof Object[]) {
            scopes = (Object[]) scopesArg;
        } else if (scopesArg instanceof List) {
            scopes = ((List) scopesArg).toArray(new Object[0]);
        }

        for (Object scope : scopes) {
            // Example: scopes ["a", "x"] with allScopes {"a", "b"} gives one copy with scope "a"
            // and no "scopes" key, and "b" stays missing; a scope listed twice gives two copies.
            if (allScopes.contains(scope)) {
                // A shallow copy, so each output map holds its own scope while sharing the value
                // objects.
                Map<String, Object> newItem = new HashMap<>(item);
                newItem.put("scope", scope);
                newItem.remove("scopes");
                result.add(newItem);

                missingScopes.remove(scope);
            }
        }

        items.addAll(result);
    }

    /**
     * Process all missing scopes and assign a default value map
     *
     * @param defaultScopeValue
     */
    public void processMissingScopes(Map<String, Object> defaultScopeValue) {
        for (String scope : missingScopes) {
            // Each missing scope gets its own copy of the default map, so setting "scope" never
            // changes the shared default or the other entries.
            HashMap<String, Object> missingItem = new HashMap<>(defaultScopeValue);
            missingItem.put("scope", scope);
            items.add(missingItem);
        }
    }

    /**
     * Adds an item
     *
     * @param item
     */
    public void add(Map<String, Object> item) {
        items.add(item);
    }

    /**
     * Getter
     *
     * @return
     */
    public List<Map<String, Object>> getItems() {
        return items;
    }

    /**
     * Getter
     *
     * @return
     */
    public Set<String> getAllScopes() {
        return allScopes;
    }

    /**
     * Getter
     *
     * @return
     */
    public Set<String> getMissingScopes() {
        return missingScopes;
    }

}
