/*
 * Names the Task Transfer attribute of Question connections.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Relationship;

/**
 * The Question relationship from a template question to the tasks it answers: Task Transfer tells
 * whether the task is carried over into projects made from the template.
 */
public class QuestionRelationship extends DomainRelationship {

	/**
	 * Resolved from its schema symbol once, when the class loads, so other code reads the
	 * attribute name through this constant.
	 */
	public final static String ATTRIBUTE_TASK_TRANSFER = PropertyUtil.getSchemaProperty("attribute_TaskTransfer");

	public QuestionRelationship() {
	}

}
