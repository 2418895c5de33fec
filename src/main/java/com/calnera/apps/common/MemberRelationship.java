package com.calnera.apps.common;

import com.calnera.apps.domain.DomainRelationship;

import matrix.db.Relationship;

/**
 *
 * @exclude
 */
public class MemberRelationship extends DomainRelationship {
    // Cached attribute selects
    public static final String SELECT_PROJECT_ROLE = getAttributeSelect(ATTRIBUTE_PROJECT_ROLE);
    /**
     * Both attribute selects are built from the attribute names once when the class loads, and are
     * then shared by all instances.
     */
    public static final String SELECT_PROJECT_ACCESS = getAttributeSelect(ATTRIBUTE_PROJECT_ACCESS);

/**
 * Constructs a new <code>MemberRelationship</code> object.
 */
public MemberRelationship() {
}

/**
 * Constructs a new <code>MemberRelationship</code> object.
 *
 * @param relationshipId java.lang.String
 */
public MemberRelationship(String relationshipId) {
    super(relationshipId);
}

/**
 * Constructs a new <code>MemberRelationship</code> object.
 *
 * @param relationship the <code>Relationship</code> object
 */
public MemberRelationship(Relationship relationship) {
    super(relationship);
}

}
