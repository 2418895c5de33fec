/*
 * Specialises SourcingPlanAttributeValue for division attribute values, with its own type name,
 * the shared attribute policy and a single division link. getSRCPlanDivision returns the one
 * linked object as a map, and connectSRCPlanDivision creates the link with connectTo. The
 * disconnectSRCPlanDivision forms remove every division link, only those matching a caller clause,
 * or the one to a given object. Each form collects relationship ids and passes them in one array
 * to SurrogateRelationship.disconnect.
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
 * SurrogateObject AbstractSourcingPlanDivisionAttrValue
 */
public abstract class AbstractSourcingPlanDivisionAttrValue
	extends SourcingPlanAttributeValue
	implements Serializable
{
/**
 * Serialization id; keeping it unchanged lets previously serialized division values deserialize.
 */
private static final long serialVersionUID = 20081217L;

	//************************************************************//
	//
	// Constructors
	//
	//************************************************************//

	public AbstractSourcingPlanDivisionAttrValue() {
		// Unbound instance, built through the parent's no-argument constructor.
		super();
	}

	//************************************************************//

	public AbstractSourcingPlanDivisionAttrValue(final String objectId) {
		// Hands the given object id to the parent chain without change.
		super(objectId);
	}

	//************************************************************//

	public AbstractSourcingPlanDivisionAttrValue(final SurrogateObject object) {
		// Reads just the argument's object id; a null argument throws NullPointerException.
		super(object.getObjectId());
	}

	//************************************************************//
	//
	// Overrides
	//
	//************************************************************//

	@Override
	public String getSymbolicTypeName() {
		// Symbolic key for the division subtype, replacing the attribute-value key.
		return "type_SourcingPlanDivisionAttrValue";
	}

	//************************************************************//

	@Override
	public String getTypeName() {
		// Division type name from PlanConsts, reported in place of the parent's name.
		return PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE;
	}

	//************************************************************//

	@Override
	public String getSymbolicDefaultPolicyName() {
		// Keeps the attribute policy key, so division values follow the same policy as the other
		// attribute values.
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

	public Map getSRCPlanDivision(final List<String> objectSelects,
	                              final List<String> relationshipSelects) {
		// Single related object over the division relationship, with toFlag true and the caller's
		// selects.
		return getRelatedObject(PlanConsts.REL_SRC_PLAN_DIVISION, // relationshipPattern
		                        true, // toFlag
		                        objectSelects, // busSelects
		                        relationshipSelects); // relSelects
	}

	//************************************************************//
	//
	// Relationship Operations
	//
	//************************************************************//

	public void connectSRCPlanDivision(final SurrogateObject related) {
		// Creates the division link via connectTo, in the same direction as the brand link.
		connectTo(PlanConsts.REL_SRC_PLAN_DIVISION, related);
	}

	//************************************************************//

	public void disconnectSRCPlanDivision() {
		// Removes all division links. Each row is read at "id[connection]" even though the select
		// list asks for "id".
		final List objectSelects = new ArrayList();
		objectSelects.add("id");

		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_DIVISION, // relationshipPattern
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

		// One array slot per returned row; three rows, for example, fill indexes 0 to 2.
		final String[] ids = new String[relationships != null ? relationships.size() : 0];
		int i = 0;
		for (final Iterator iter = relationships.iterator(); iter.hasNext(); i++) {
			final Map map = (Map) iter.next();
			ids[i] = (String) map.get("id[connection]");
		}

		SurrogateRelationship.disconnect(ids);
	}

	//************************************************************//

	public void disconnectSRCPlanDivision(final String relationshipWhereClause) {
		// Division removal limited by a clause; "id[connection]" is selected and then read from
		// each row.
		final List objectSelects = new ArrayList();
		objectSelects.add("id[connection]");

		// The clause is passed as the object where clause, and the relationship where clause stays
		// empty.
		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_DIVISION, // relationshipPattern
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

	public void disconnectSRCPlanDivision(final SurrogateObject related) {
		// Finds the single division link to related; an empty or null id skips the disconnect.
		final String id = getRelationshipId(related,
		                                    PlanConsts.REL_SRC_PLAN_DIVISION, // relationshipPattern
		                                    true); // fromRelationship

		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { id });
		}
	}
}
