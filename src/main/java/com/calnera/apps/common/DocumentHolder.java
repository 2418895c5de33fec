package com.calnera.apps.common;

/**
 * Implemented by objects that documents can be attached to.
 */
public interface DocumentHolder
{
    /** The relationship that connects this holder to its documents. */
    public String getDocumentRelationshipType();
}
