/*
 * Gives the Subtask relationship its own class and exposes the attributes that order tasks under
 * it, both as plain attribute names and as select expressions.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainRelationship;

/**
 * The Subtask relationship between a task holder and its tasks, with the attributes
 * that order the tasks (sequence order and WBS number).
 */
public class SubtaskRelationship extends DomainRelationship
{
    /**
     * Aliases of the DomainConstants values, so the relationship and its attributes can be named
     * through this class.
     */
    public static final String RELATIONSHIP_SUBTASK = DomainConstants.RELATIONSHIP_SUBTASK;
    public static final String ATTRIBUTE_SEQUENCE_ORDER = DomainConstants.ATTRIBUTE_SEQUENCE_ORDER;
    public static final String ATTRIBUTE_TASK_WBS = DomainConstants.ATTRIBUTE_TASK_WBS;

    /**
     * Wraps the attribute name as "attribute[...]", the select form under which its value is read.
     */
    public static final String SELECT_SEQUENCE_ORDER = "attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";
    public static final String SELECT_TASK_WBS = "attribute[" + ATTRIBUTE_TASK_WBS + "]";
}
