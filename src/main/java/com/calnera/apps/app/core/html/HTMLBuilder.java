/*
 * The base for chained builders: build first runs the inner builder with the same arguments, then
 * passes its element to buildInternal, which may wrap, replace or ignore it. Without an inner
 * builder, buildInternal receives null.
 */
package com.calnera.apps.app.core.html;

import java.util.Collection;

import org.apache.ecs.ConcreteElement;

public abstract class HTMLBuilder {
    private HTMLBuilder innerBuilder = null;

    protected HTMLBuilder(HTMLBuilder innerBuilder) {
        this.innerBuilder = innerBuilder;
    }

    public void setInnerBuilder(final HTMLBuilder builder) {
        innerBuilder = builder;
    }

    protected abstract ConcreteElement buildInternal(
            final ConcreteElement element, final Object... args);

    /**
     * Build the HTML representation for the parameters.
     */
    public ConcreteElement build(final Collection<Object> args) {
        // The collection is copied to an array so both overloads share the single varargs path.
        return build(args.toArray());
    }

    public ConcreteElement build(final Object... args) {
        if (innerBuilder != null) {
            return buildInternal(innerBuilder.build(args), args);
        } else {
            return buildInternal(null, args);
        }
    }

}
