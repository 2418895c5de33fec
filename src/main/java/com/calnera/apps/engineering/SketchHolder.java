/*
 * Supplies the relationship name Sketch uses to connect and find a holder's sketches.
 */
package com.calnera.apps.engineering;

public interface SketchHolder {
    /**
     * Implementers must also be DomainObject, since Sketch casts holders to it.
     */
    public String getSketchRelationshipType();
}
