package com.calnera.apps.common;

/**
 * Implemented by objects that markups can be attached to.
 */
public interface MarkupHolder
{
    /** The relationship that connects this holder to its markups. */
    public String getMarkupRelationshipType();
}
