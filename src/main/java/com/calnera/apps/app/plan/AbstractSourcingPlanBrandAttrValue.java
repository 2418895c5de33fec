/*
 * Specialises SourcingPlanAttributeValue for brand attribute values: it reports its own type name,
 * keeps the shared attribute policy and adds one brand link. getSRCPlanBrand reads the linked
 * object as one map, and connectSRCPlanBrand creates the link with connectTo. The three
 * disconnectSRCPlanBrand forms remove all brand links, only the links matching a clause, or the
 * link to one given object. Each form does this by passing relationship ids to
 * SurrogateRelationship.disconnect.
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
 * SurrogateObject AbstractSourcingPlanBrandAttrValue
 */
public abstract class AbstractSourcingPlanBrandAttrValue
	extends SourcingPlanAttributeValue
	implements Serializable
{
/**
 * Serialization id for this class; it must stay fixed for previously serialized brand values to
 * load.
 */
private static final long serialVersionUID = 20081217L;

	//************************************************************//
	//
	// Constructors
	//
	//************************************************************//

	public AbstractSourcingPlanBrandAttrValue() {
		// Builds an unbound instance through the parent's no-argument constructor.
		super();
	}

	//************************************************************//

	public AbstractSourcingPlanBrandAttrValue(final String objectId) {
		// Passes the stored object's id up the parent constructors unchanged.
		super(objectId);
	}

	//************************************************************//

	public AbstractSourcingPlanBrandAttrValue(final SurrogateObject object) {
		// Only the id of the given object is taken; a null argument fails with
		// NullPointerException.
		super(object.getObjectId());
	}

	//************************************************************//
	//
	// Overrides
	//
	//************************************************************//

	@Override
	public String getSymbolicTypeName() {
		// Overrides the attribute-value symbolic type, so this subtype is identified on its own.
		return "type_SourcingPlanBrandAttrValue";
	}

	//************************************************************//

	@Override
	public String getTypeName() {
		// Brand-specific type name from PlanConsts, which replaces the parent's attribute-value
		// type.
		return PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE;
	}

	//************************************************************//

	@Override
	public String getSymbolicDefaultPolicyName() {
		// Same policy key as the parent, so brand values follow the common attribute policy.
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

	public Map getSRCPlanBrand(final List<String> objectSelects,
	                           final List<String> relationshipSelects) {
		// Reads the single object over the brand relationship with toFlag true, and returns one
		// map rather than a list.
		return getRelatedObject(PlanConsts.REL_SRC_PLAN_BRAND, // relationshipPattern
		                        true, // toFlag
		                        objectSelects, // busSelects
		                        relationshipSelects); // relSelects
	}

	//************************************************************//
	//
	// Relationship Operations
	//
	//************************************************************//

	public void connectSRCPlanBrand(final SurrogateObject related) {
		// Links through connectTo, where the attribute-value links of
		// AbstractSourcingPlanAttributeValue use connectFrom.
		connectTo(PlanConsts.REL_SRC_PLAN_BRAND, related);
	}

	//************************************************************//

	public void disconnectSRCPlanBrand() {
		// Clears every brand link. The query selects "id", but each row's "id[connection]" value
		// is what reaches disconnect.
		final List objectSelects = new ArrayList();
		objectSelects.add("id");

		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_BRAND, // relationshipPattern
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

		// The array length equals the row count; for example, one brand row gives a one-element
		// array holding that row's value at index 0.
		final String[] ids = new String[relationships != null ? relationships.size() : 0];
		int i = 0;
		for (final Iterator iter = relationships.iterator(); iter.hasNext(); i++) {
			final Map map = (Map) iter.next();
			ids[i] = (String) map.get("id[connection]");
		}

		SurrogateRelationship.disconnect(ids);
	}

	//************************************************************//

	public void disconnectSRCPlanBrand(final String relationshipWhereClause) {
		// Clause-filtered brand removal, in which the clause fills the object where-clause slot.
		final List objectSelects = new ArrayList();
		objectSelects.add("id[connection]");

		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_BRAND, // relationshipPattern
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

	public void disconnectSRCPlanBrand(final SurrogateObject related) {
		// Finds the brand link to related and removes it only when a non-empty id comes back.
		final String id = getRelationshipId(related,
		                                    PlanConsts.REL_SRC_PLAN_BRAND, // relationshipPattern
		                                    true); // fromRelationship

		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { id });
		}
	}
}
