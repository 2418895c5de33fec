/*
 * Specialises SourcingPlanAttributeValue for factory attribute values and manages two links: a
 * capacity-plan factory allocation, created with connectFrom, and a plan factory, created with
 * connectTo. Each link has a single-map reader built on getRelatedObject. Each also has three
 * disconnect forms that remove all links, clause-matched links, or the link to one object, by
 * collecting relationship ids for SurrogateRelationship.disconnect. The type name is
 * factory-specific, while the policy is the shared attribute policy.
 */
package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SurrogateObject AbstractSourcingPlanFactoryAttrValue
 */
public abstract class AbstractSourcingPlanFactoryAttrValue
	extends SourcingPlanAttributeValue
	implements Serializable
{
/**
 * Serialization id; it has to remain unchanged for previously serialized factory values to be
 * readable.
 */
private static final long serialVersionUID = 20081217L;

	//************************************************************//
	//
	// Constructors
	//
	//************************************************************//

	public AbstractSourcingPlanFactoryAttrValue() {
		// Unbound instance, created through the parent's no-argument constructor.
		super();
	}

	//************************************************************//

	public AbstractSourcingPlanFactoryAttrValue(final String objectId) {
		// Passes the stored object's id through to the parent constructors.
		super(objectId);
	}

	//************************************************************//

	public AbstractSourcingPlanFactoryAttrValue(final SurrogateObject object) {
		// Only the object id of the argument is used; passing null throws NullPointerException.
		super(object.getObjectId());
	}

	//************************************************************//
	//
	// Overrides
	//
	//************************************************************//

	@Override
	public String getSymbolicTypeName() {
		// Symbolic key for the factory subtype.
		return "type_SourcingPlanFactoryAttrValue";
	}

	//************************************************************//

	@Override
	public String getTypeName() {
		// Factory type name from PlanConsts, overriding the parent's type.
		return PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE;
	}

	//************************************************************//

	@Override
	public String getSymbolicDefaultPolicyName() {
		// Shares the attribute policy key with the other attribute-value types.
		return "policy_SourcingPlanAttribute";
	}

	//************************************************************//

	@Override
	public String getDefaultPolicyName() {
		return PlanConsts.POLICY_SOURCING_PLAN_ATTRIBUTE;
	}

	//************************************************************//
	//
	// Accessors
	//
	//************************************************************//

	public Map getCAPPlanFactoryAllocation(final List<String> objectSelects,
	                                       final List<String> relationshipSelects) {
		// Reads the one object linked by the capacity-plan factory allocation relationship, with
		// toFlag true.
		return getRelatedObject(PlanConsts.REL_CAP_PLAN_FACTORY_ALLOCATION, // relationshipPattern
		                        true, // toFlag
		                        objectSelects, // busSelects
		                        relationshipSelects); // relSelects
	}

	//************************************************************//

	public Map getSRCPlanFactory(final List<String> objectSelects,
	                             final List<String> relationshipSelects) {
		// Reads the one object linked by the plan factory relationship; it is independent of the
		// allocation link above.
		return getRelatedObject(PlanConsts.REL_SRC_PLAN_FACTORY, // relationshipPattern
		                        true, // toFlag
		                        objectSelects, // busSelects
		                        relationshipSelects); // relSelects
	}

	//************************************************************//
	//
	// Relationship Operations
	//
	//************************************************************//

	public void connectCAPPlanFactoryAllocation(final SurrogateObject related) {
		// The allocation link uses connectFrom, the same call the parent uses for its
		// attribute-value links.
		connectFrom(PlanConsts.REL_CAP_PLAN_FACTORY_ALLOCATION, related);
	}

	//************************************************************//

	public void connectSRCPlanFactory(final SurrogateObject related) {
		// The plan factory link uses connectTo, like the brand and division links.
		connectTo(PlanConsts.REL_SRC_PLAN_FACTORY, related);
	}

	//************************************************************//

	public void disconnectCAPPlanFactoryAllocation() {
		// Removes every allocation link. Rows are read at "id[connection]", while the select list
		// names "id".
		final List objectSelects = new ArrayList();
		objectSelects.add("id");

		// Same one-level, both-direction query as the other disconnects, here over the allocation
		// relationship.
		final List relationships = getRelatedObjects(PlanConsts.REL_CAP_PLAN_FACTORY_ALLOCATION, // relationshipPattern
		                                             "*", // objectPattern
		                                             true, // fromRelationship
		                                             true, // toRelationship
		                                             1, // recursionLevel
		                                             objectSelects, // objectSelects
		                                             null, // relationshipSelects
		                                             "", // objectWhereClause
		                                             "", // relationshipWhereClause
		                                             "", // namePattern
		                                             "", // revPattern
		                                             null); // objectFilter

		// Sized from the row count; for example, two allocation rows fill indexes 0 and 1.
		final String[] ids = new String[relationships != null ? relationships.size() : 0];
		int i = 0;
		for (final Iterator iter = relationships.iterator(); iter.hasNext(); i++) {
			final Map map = (Map) iter.next();
			ids[i] = (String) map.get("id[connection]");
		}

		// All allocation ids are removed in one call, and an empty result passes an empty array.
		SurrogateRelationship.disconnect(ids);
	}

	//************************************************************//

	public void disconnectCAPPlanFactoryAllocation(final String relationshipWhereClause) {
		// Allocation removal filtered by the caller's clause, with "id[connection]" both selected
		// and read.
		final List objectSelects = new ArrayList();
		objectSelects.add("id[connection]");

		// The clause occupies the object where-clause argument, and the relationship where clause
		// stays empty.
		final List relationships = getRelatedObjects(PlanConsts.REL_CAP_PLAN_FACTORY_ALLOCATION, // relationshipPattern
		                                             "*", // objectPattern
		                                             true, // fromRelationship
		                                             true, // toRelationship
		                                             1, // recursionLevel
		                                             objectSelects, // objectSelects
		                                             null, // relationshipSelects
		                                             relationshipWhereClause, // objectWhereClause
		                                             "", // relationshipWhereClause
		                                             "", // namePattern
		                                             "", // revPattern
		                                             null); // objectFilter

		final String[] ids = new String[relationships != null ? relationships.size() : 0];
		int i = 0;
		for (final Iterator iter = relationships.iterator(); iter.hasNext(); i++) {
			final Map map = (Map) iter.next();
			ids[i] = (String) map.get("id[connection]");
		}

		SurrogateRelationship.disconnect(ids);
	}

	//************************************************************//

	public void disconnectCAPPlanFactoryAllocation(final SurrogateObject related) {
		// Looks up the allocation link to related; the disconnect runs only for a non-empty id.
		final String id = getRelationshipId(related,
		                                    PlanConsts.REL_CAP_PLAN_FACTORY_ALLOCATION, // relationshipPattern
		                                    true); // fromRelationship

		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { id });
		}
	}

	//************************************************************//

	public void disconnectSRCPlanFactory() {
		// Clears every plan factory link, collecting each row's "id[connection]" value.
		final List objectSelects = new ArrayList();
		objectSelects.add("id");

		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_FACTORY, // relationshipPattern
		                                             "*", // objectPattern
		                                             true, // fromRelationship
		                                             true, // toRelationship
		                                             1, // recursionLevel
		                                             objectSelects, // objectSelects
		                                             null, // relationshipSelects
		                                             "", // objectWhereClause
		                                             "", // relationshipWhereClause
		                                             "", // namePattern
		                                             "", // revPattern
		                                             null); // objectFilter

		// One slot per plan factory row, filled in iteration order.
		final String[] ids = new String[relationships != null ? relationships.size() : 0];
		int i = 0;
		for (final Iterator iter = relationships.iterator(); iter.hasNext(); i++) {
			final Map map = (Map) iter.next();
			ids[i] = (String) map.get("id[connection]");
		}

		SurrogateRelationship.disconnect(ids);
	}

	//************************************************************//

	public void disconnectSRCPlanFactory(final String relationshipWhereClause) {
		// Plan factory removal restricted to rows that match the clause.
		final List objectSelects = new ArrayList();
		objectSelects.add("id[connection]");

		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_FACTORY, // relationshipPattern
		                                             "*", // objectPattern
		                                             true, // fromRelationship
		                                             true, // toRelationship
		                                             1, // recursionLevel
		                                             objectSelects, // objectSelects
		                                             null, // relationshipSelects
		                                             relationshipWhereClause, // objectWhereClause
		                                             "", // relationshipWhereClause
		                                             "", // namePattern
		                                             "", // revPattern
		                                             null); // objectFilter

		final String[] ids = new String[relationships != null ? relationships.size() : 0];
		int i = 0;
		for (final Iterator iter = relationships.iterator(); iter.hasNext(); i++) {
			final Map map = (Map) iter.next();
			ids[i] = (String) map.get("id[connection]");
		}

		SurrogateRelationship.disconnect(ids);
	}

	//************************************************************//

	public void disconnectSRCPlanFactory(final SurrogateObject related) {
		// Removes the plan factory link to one object, if getRelationshipId returns a non-empty
		// id.
		final String id = getRelationshipId(related,
		                                    PlanConsts.REL_SRC_PLAN_FACTORY, // relationshipPattern
		                                    true); // fromRelationship

		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { id });
		}
	}
}
