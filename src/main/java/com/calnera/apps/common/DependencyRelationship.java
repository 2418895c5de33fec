package com.calnera.apps.common;

import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Relationship;

/**
 * The <code>DependencyRelationship</code> class represents the
 * Dependency relationship.
 *
 */
public class DependencyRelationship extends DomainRelationship
{
	/**
	 * ATTRIBUTE_DEPENDENCY_TYPE is inherited, while Lag Time is resolved in this class.
	 */
	public static final String SELECT_DEPENDENCY_TYPE    = getAttributeSelect(ATTRIBUTE_DEPENDENCY_TYPE);
	/**
	 * Declared before SELECT_LAG_TIME, so the select is built from the resolved name.
	 */
	public static final String ATTRIBUTE_LAG_TIME = PropertyUtil.getSchemaProperty("attribute_LagTime");
	public static final String SELECT_LAG_TIME   = getAttributeSelect(ATTRIBUTE_LAG_TIME);

	/**
	 * Creates a new DependencyRelationship object.
	 *
	 */
	public DependencyRelationship(){
		// Empty constructor
	}
	/**
	 * Creates a new DependencyRelationship object.
	 *
	 * @param id of the DependencyRelationship object
	 */
	public DependencyRelationship(String id) {
		super(id);
	}

	/**
	 * Creates a new DependencyRelationship object.
	 *
	 * @param relationship of the DependencyRelationship object
	 */
	public DependencyRelationship(Relationship relationship) {
		super(relationship);
	}
}
