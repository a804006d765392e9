/*
 * Visitor over the filter types with one overload per concrete class, each producing a T; each
 * filter's accept method picks the overload through its own static type.
 */
package de.dalvorio.mQuest.server.templating.filtered;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TemplatingFilterVisitor<T> {
    public abstract T visit(TemplatingAndFilter filter);

    public abstract T visit(TemplatingOrFilter filter);

    public abstract T visit(TemplatingNotFilter filter);

    public abstract T visit(TemplatingEqualFilter filter);

    public abstract T visit(TemplatingGreaterThanFilter filter);

    public abstract T visit(TemplatingGreaterThanEqualFilter filter);

    public abstract T visit(TemplatingLessThanFilter filter);

    public abstract T visit(TemplatingLessThanEqualFilter filter);

    /**
     * Applies this visitor to each element in iteration order and collects the results; an empty
     * collection gives an empty list.
     */
    protected List<T> visitablesAccept(Collection<? extends TemplatingFilterVisitable> visitables) {
        List<T> results = new ArrayList<T>();
        for (TemplatingFilterVisitable visitable : visitables) {
            results.add(visitable.accept(this));
        }
        return results;
    }

}
