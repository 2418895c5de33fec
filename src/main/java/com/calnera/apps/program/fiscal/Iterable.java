/*
 * Source of interval iterators, one chosen per IntervalType.
 */
package com.calnera.apps.program.fiscal;

public interface Iterable {
    public abstract com.calnera.apps.program.fiscal.Iterator getIterator(IntervalType type);
}
