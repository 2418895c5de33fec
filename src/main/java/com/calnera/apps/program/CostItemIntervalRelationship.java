/*
 * Wraps a cost item interval relationship and exposes the schema names of its actual, estimated
 * and planned cost and interval date attributes, each with a select expression built from it. All
 * three constructors only pass their argument on to DomainRelationship.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Relationship;

public class CostItemIntervalRelationship extends DomainRelationship {

	/**
	 * Each name is resolved from schema properties once, at class load, and the SELECT constants
	 * below read these fields, so these must stay declared first: static fields initialize in
	 * textual order.
	 */
	public final static String ATTRIBUTE_ACTUAL_COST = PropertyUtil.getSchemaProperty("attribute_ActualCost");
	public final static String ATTRIBUTE_ESTIMATED_COST = PropertyUtil.getSchemaProperty("attribute_EstimatedCost");
	public final static String ATTRIBUTE_INTERVAL_DATE = PropertyUtil.getSchemaProperty("attribute_IntervalDate");
	public final static String ATTRIBUTE_PLANNED_COST = PropertyUtil.getSchemaProperty("attribute_PlannedCost");

	public final static String SELECT_ACTUAL_COST = getAttributeSelect(ATTRIBUTE_ACTUAL_COST);
	public final static String SELECT_ESTIMATED_COST = getAttributeSelect(ATTRIBUTE_ESTIMATED_COST);
	public final static String SELECT_INTERVAL_DATE = getAttributeSelect(ATTRIBUTE_INTERVAL_DATE);
	public final static String SELECT_PLANNED_COST = getAttributeSelect(ATTRIBUTE_PLANNED_COST);

	public CostItemIntervalRelationship() {
	}

	public CostItemIntervalRelationship(String relationshipName) {
		super(relationshipName);
	}

	public CostItemIntervalRelationship(Relationship relationship) {
		super(relationship);
	}
}
