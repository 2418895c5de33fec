/*
 * Gives every sourcing-plan attribute-value object its type and default policy names, and wraps
 * the relationship calls inherited from SurrogateObject for three links: plan attribute value,
 * plan create-time attribute value and plan node attribute value. Each link has a reader built on
 * getRelatedObject or getRelatedObjects and a connect method built on connectFrom. Each link also
 * has three disconnect forms, which collect relationship ids from a one-level query and hand them
 * in one array to SurrogateRelationship.disconnect. The class holds no fields beyond its
 * serialization id, so each method works only through the inherited calls.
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
 * SurrogateObject AbstractSourcingPlanAttributeValue
 */
public abstract class AbstractSourcingPlanAttributeValue
	extends SurrogateObject
	implements Serializable
{
	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize with an InvalidClassException, because Java checks this value for each class in
	 * the hierarchy.
	 */
	private static final long serialVersionUID = 20090114L;

	//************************************************************//
	//
	// Constructors
	//
	//************************************************************//

	public AbstractSourcingPlanAttributeValue() {
		// Builds an instance without an object id; whatever initial state the no-argument
		// SurrogateObject constructor sets applies here.
		super();
	}

	//************************************************************//

	public AbstractSourcingPlanAttributeValue(final String objectId) {
		// Binds this wrapper to an existing stored object by passing its id straight to the
		// superclass.
		super(objectId);
	}

	//************************************************************//

	public AbstractSourcingPlanAttributeValue(final SurrogateObject object) {
		// Copies only the other object's id, so the new instance is of this type whatever the
		// argument's type was; a null argument throws NullPointerException before the superclass
		// constructor runs.
		super(object.getObjectId());
	}

	//************************************************************//
	//
	// Overrides
	//
	//************************************************************//

	public String getSymbolicTypeName() {
		// Symbolic type key, paired with the resolved name from getTypeName; the brand, division
		// and factory subclasses override both together.
		return "type_SourcingPlanAttributeValue";
	}

	//************************************************************//

	@Override
	public String getTypeName() {
		// Resolved type name from PlanConsts; subclasses replace it so that each concrete type
		// reports its own name.
		return PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE;
	}

	//************************************************************//

	public String getSymbolicDefaultPolicyName() {
		// Symbolic policy key; the brand, division and factory subclasses return this same key, so
		// they share one policy with this class.
		return "policy_SourcingPlanAttribute";
	}

	//************************************************************//

	public String getDefaultPolicyName() {
		// Resolved policy name that matches the symbolic key above.
		return PlanConsts.POLICY_SOURCING_PLAN_ATTRIBUTE;
	}

	//************************************************************//
	//
	// Accessors
	//
	//************************************************************//

	public Map getSRCPlanAttributeValue(final List<String> objectSelects,
	                                    final List<String> relationshipSelects) {
		// Returns the single object reached over the plan-attribute-value relationship with toFlag
		// set; the two select lists decide which object and relationship fields appear in the one
		// returned map.
		return getRelatedObject(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, // relationshipPattern
		                        true, // toFlag
		                        objectSelects, // busSelects
		                        relationshipSelects); // relSelects
	}

	//************************************************************//

	public Map getSRCPlanCreateTimeAttributeValue(final List<String> objectSelects,
	                                              final List<String> relationshipSelects) {
		// The same single-map lookup, but over the create-time attribute-value relationship, so
		// this link is read independently of the one above.
		return getRelatedObject(PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE, // relationshipPattern
		                        true, // toFlag
		                        objectSelects, // busSelects
		                        relationshipSelects); // relSelects
	}

	//************************************************************//

	public List<Map> getSRCPlanNodeAttrValue(final List<String> objectSelects,
	                                         final List<String> relationshipSelects) {
		// Lists objects of any type ("*") joined by the node-attribute-value relationship in both
		// directions, one level deep, with empty where clauses, no name or revision pattern and no
		// filter; each map in the list describes one related object.
		return getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE, // relationshipPattern
		                         "*", // objectPattern
		                         true, // fromRelationship
		                         true, // toRelationship
		                         1, // recursionLevel
		                         objectSelects, // objectSelects
		                         relationshipSelects, // relationshipSelects
		                         "", // objectWhereClause
		                         "", // relationshipWhereClause
		                         "", // namePattern
		                         "", // revPattern
		                         null); // objectFilter
	}

	//************************************************************//

	public List<Map> getSRCPlanNodeAttrValue(final List<String> objectSelects,
	                                         final List<String> relationshipSelects,
	                                         final String objectWhereClause) {
		// Runs the same one-level, both-direction query, narrowed by the caller's object where
		// clause; the relationship clause stays empty.
		return getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE, // relationshipPattern
		                         "*", // objectPattern
		                         true, // fromRelationship
		                         true, // toRelationship
		                         1, // recursionLevel
		                         objectSelects, // objectSelects
		                         relationshipSelects, // relationshipSelects
		                         objectWhereClause, // objectWhereClause
		                         "", // relationshipWhereClause
		                         "", // namePattern
		                         "", // revPattern
		                         null); // objectFilter
	}

	//************************************************************//
	//
	// Relationship Operations
	//
	//************************************************************//

	public void connectSRCPlanAttributeValue(final SurrogateObject related) {
		// Creates a plan-attribute-value link with connectFrom; the brand and division subclasses
		// use connectTo for their own links.
		connectFrom(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, related);
	}

	//************************************************************//

	public void connectSRCPlanCreateTimeAttributeValue(final SurrogateObject related) {
		// Creates the create-time attribute-value link the same connectFrom way.
		connectFrom(PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE, related);
	}

	//************************************************************//

	public void connectSRCPlanNodeAttrValue(final SurrogateObject related) {
		// Creates a connectFrom link over the node-attribute-value relationship, which is the
		// relationship that getSRCPlanNodeAttrValue reads back.
		connectFrom(PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE, related);
	}

	//************************************************************//

	public void disconnectSRCPlanAttributeValue() {
		// Removes every plan-attribute-value link of this object. The query selects "id", while
		// the loop below reads the "id[connection]" key of each row and passes those values on.
		final List objectSelects = new ArrayList();
		objectSelects.add("id");

		// Issues the same one-level, both-direction query as the readers, with no relationship
		// selects.
		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, // relationshipPattern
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

		// Sizes the array to the row count. For example, two rows give length 2, and the rows fill
		// indexes 0 and 1.
		final String[] ids = new String[relationships != null ? relationships.size() : 0];
		int i = 0;
		// The counter i advances in the for-update together with the iterator, so each row lands
		// at its own index.
		for (final Iterator iter = relationships.iterator(); iter.hasNext(); i++) {
			final Map map = (Map) iter.next();
			ids[i] = (String) map.get("id[connection]");
		}

		// A single call removes all the collected links; when the query returns no rows, an empty
		// array is passed.
		SurrogateRelationship.disconnect(ids);
	}

	//************************************************************//

	public void disconnectSRCPlanAttributeValue(final String relationshipWhereClause) {
		// Where-clause form: here "id[connection]" is both selected and read, so each row supplies
		// the id of its connecting relationship.
		final List objectSelects = new ArrayList();
		objectSelects.add("id[connection]");

		// The caller's clause goes into the object where-clause position, and the relationship
		// where clause is left empty.
		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, // relationshipPattern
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

		// Only links whose rows matched the clause reach disconnect.
		SurrogateRelationship.disconnect(ids);
	}

	//************************************************************//

	public void disconnectSRCPlanAttributeValue(final SurrogateObject related) {
		// Looks up the id of this relationship type between this object and related, with
		// fromRelationship set to true.
		final String id = getRelationshipId(related,
		                                    PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, // relationshipPattern
		                                    true); // fromRelationship

		// A null or empty id means no such link was found, and the method then returns without
		// disconnecting anything.
		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { id });
		}
	}

	//************************************************************//

	public void disconnectSRCPlanCreateTimeAttributeValue() {
		// Removes all create-time attribute-value links, collecting the ids row by row just as
		// disconnectSRCPlanAttributeValue() does.
		final List objectSelects = new ArrayList();
		objectSelects.add("id");

		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE, // relationshipPattern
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

		final String[] ids = new String[relationships != null ? relationships.size() : 0];
		int i = 0;
		for (final Iterator iter = relationships.iterator(); iter.hasNext(); i++) {
			final Map map = (Map) iter.next();
			ids[i] = (String) map.get("id[connection]");
		}

		SurrogateRelationship.disconnect(ids);
	}

	//************************************************************//

	public void disconnectSRCPlanCreateTimeAttributeValue(final String relationshipWhereClause) {
		// Limits the create-time removal to rows that match the caller's clause.
		final List objectSelects = new ArrayList();
		objectSelects.add("id[connection]");

		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE, // relationshipPattern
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

	public void disconnectSRCPlanCreateTimeAttributeValue(final SurrogateObject related) {
		// Drops the create-time link to one given object, but only if getRelationshipId finds it.
		final String id = getRelationshipId(related,
		                                    PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE, // relationshipPattern
		                                    true); // fromRelationship

		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { id });
		}
	}

	//************************************************************//

	public void disconnectSRCPlanNodeAttrValue() {
		// Removes all node-attribute-value links, building the id array as the other no-argument
		// forms do.
		final List objectSelects = new ArrayList();
		objectSelects.add("id");

		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE, // relationshipPattern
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

		final String[] ids = new String[relationships != null ? relationships.size() : 0];
		int i = 0;
		for (final Iterator iter = relationships.iterator(); iter.hasNext(); i++) {
			final Map map = (Map) iter.next();
			ids[i] = (String) map.get("id[connection]");
		}

		SurrogateRelationship.disconnect(ids);
	}

	//************************************************************//

	public void disconnectSRCPlanNodeAttrValue(final String relationshipWhereClause) {
		// Clause-filtered removal for the node-attribute-value relationship.
		final List objectSelects = new ArrayList();
		objectSelects.add("id[connection]");

		final List relationships = getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE, // relationshipPattern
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

	public void disconnectSRCPlanNodeAttrValue(final SurrogateObject related) {
		// Removes the node-attribute-value link to one object; nothing happens when the id comes
		// back null or empty.
		final String id = getRelationshipId(related,
		                                    PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE, // relationshipPattern
		                                    true); // fromRelationship

		if (id != null && id.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { id });
		}
	}
}
