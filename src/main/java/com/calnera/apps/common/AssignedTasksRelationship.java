package com.calnera.apps.common;

import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.db.Relationship;

/**
 * The <code>AssignedTasksRelationship</code> class represents the AssignedTasks relationship type.
 *
 */
public class AssignedTasksRelationship extends DomainRelationship {

    /**
     * Select expression for the Assignee Role attribute of the relationship
     */ 
   
    public static final String SELECT_ASSIGNEE_ROLE = getAttributeSelect(ATTRIBUTE_ASSIGNEE_ROLE);
    
    /**
     * Constructs a new <code>AssignedTasksRelationship</code> object.
     */
    public AssignedTasksRelationship() {}

    /**
     * Constructs a new <code>AssignedTasksRelationship</code> object, using
     * an existing Relationship in the database.
     *
     * @param id - id String of an Relationship
     */
    public AssignedTasksRelationship(String id) {
		super(id);
    }

    /**
     * Constructs a new <code>AssignedTasksRelationship</code> object, using
     * an existing Relationship object.
     *
     * @param relationship a Relationship object to get data from.
     */
    public AssignedTasksRelationship(Relationship relationship) {
		super(relationship);
    }

	/**
     * Utility method to push context and set Assignee Role of a relationship
     * @param context the eMatrix <code>Context</code> object
     * @param role the Assignee Role value
     * @throws FrameworkException if operation fails
     */
	public void setAssigneeRole(Context context, String role) throws FrameworkException
    {
        try {
            // The attribute is written under a pushed context rather than the caller's own.
            // popContext sits in finally, so the caller's context is restored even when the write
            // fails.
            ContextUtil.pushContext(context, null, null, null);
            setAttributeValue( context, ATTRIBUTE_ASSIGNEE_ROLE, role);
        } catch(Exception ex){
            // Every failure, checked or not, reaches the caller as a FrameworkException.
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
        }
    }
}
