/*
 * Gives the sourcing plan business type its type and policy names and wraps the two relationships
 * it takes part in, the plan link and the agent allocation link, with query, connect and
 * disconnect helpers. Every query and bulk disconnect goes through the inherited getRelatedObjects
 * with the same fixed arguments, narrowed in some overloads by a business where expression. Bulk
 * disconnects collect connection ids from those result maps and pass them in one batch to
 * SurrogateRelationship.disconnect. The object-specific variants look up a single relationship id
 * first.
 */
package com.calnera.apps.app.plan.sourcing;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractSourcingPlan extends SourcingPlanMaster implements Serializable {

	private static final long serialVersionUID = 20081217L;

	public AbstractSourcingPlan() {
		super();
	}

	public AbstractSourcingPlan(String id) {
		super(id);
	}

	/**
	 * Only the object id of the given surrogate is passed on, so a null obj throws
	 * NullPointerException here.
	 */
	public AbstractSourcingPlan(SurrogateObject obj) {
		super(obj.getObjectId());
	}

	/**
	 * Symbolic and resolved names come in pairs: the symbolic strings are fixed keys, while the
	 * type and policy names come from PlanConsts.
	 */
	public String getSymbolicTypeName() {
		return "type_SourcingPlan";
	}

	public String getTypeName() {
		return PlanConsts.TYPE_SOURCING_PLAN;
	}

	public String getSymbolicDefaultPolicyName() {
		return "policy_SourcingPlan";
	}

	public String getDefaultPolicyName() {
		return PlanConsts.POLICY_SOURCING_PLAN;
	}

	/**
	 * Returns one map per related object over the plan relationship, holding the requested object
	 * and relationship selects, with empty strings and null passed for the remaining filter
	 * arguments.
	 */
	public List<Map> getSRCPlan(List<String> objectSelects, List<String> relationshipSelects) {
		return getRelatedObjects(PlanConsts.REL_SRC_PLAN, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "", null);
	}

	/**
	 * Same query, but busWhereExpression narrows which related objects come back.
	 */
	public List<Map> getSRCPlan(List<String> objectSelects, List<String> relationshipSelects, String busWhereExpression) {
		return getRelatedObjects(PlanConsts.REL_SRC_PLAN, "*", true, true, 1, objectSelects, relationshipSelects, busWhereExpression, "", "", "",
				null);
	}

	/**
	 * Same query pattern over the agent allocation relationship instead of the plan relationship.
	 */
	public List<Map> getSRCPlanAgentAllocation(List<String> objectSelects, List<String> relationshipSelects) {
		return getRelatedObjects(PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION, "*", true, true, 1, objectSelects, relationshipSelects, "", "", "", "",
				null);
	}

	public List<Map> getSRCPlanAgentAllocation(List<String> objectSelects, List<String> relationshipSelects, String busWhereExpression) {
		return getRelatedObjects(PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION, "*", true, true, 1, objectSelects, relationshipSelects,
				busWhereExpression, "", "", "", null);
	}

	/**
	 * Uses connectFrom, while the allocation link below uses connectTo, so the two relationships
	 * are made in opposite directions relative to this plan.
	 */
	public void connectSRCPlan(SurrogateObject obj) {
		this.connectFrom(PlanConsts.REL_SRC_PLAN, obj);
	}

	public void connectSRCPlanAgentAllocation(SurrogateObject obj) {
		this.connectTo(PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION, obj);
	}

	/**
	 * Removes every plan relationship from the unfiltered query: each result map's id[connection]
	 * value goes into an array sized to the result count, then one disconnect call handles them
	 * all.
	 */
	public void disconnectSRCPlan() {
		List objectSelects = new ArrayList();
		objectSelects.add("id");
		List list = getRelatedObjects(PlanConsts.REL_SRC_PLAN, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
		String ids[] = new String[(list != null) ? list.size() : 0];
		int i = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Map map = (Map) iterator.next();
			ids[i] = (String) map.get("id[connection]");
			i++;
		}

		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Only relationships whose related object matches busWhereExpression are disconnected;
	 * id[connection] is requested as a select, matching the key read from each map.
	 */
	public void disconnectSRCPlan(String busWhereExpression) {
		List relationshipSelects = new ArrayList();
		relationshipSelects.add("id[connection]");
		List list = getRelatedObjects(PlanConsts.REL_SRC_PLAN, "*", true, true, 1, relationshipSelects, null, busWhereExpression, "", "", "",
				null);
		String ids[] = new String[(list != null) ? list.size() : 0];
		int i = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Map map = (Map) iterator.next();
			ids[i] = (String) map.get("id[connection]");
			i++;
		}

		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Disconnects only the plan relationship to obj; when getRelationshipId gives null or an empty
	 * id, nothing is disconnected.
	 */
	public void disconnectSRCPlan(SurrogateObject obj) {
		String sourcingPlanID = getRelationshipId(obj, PlanConsts.REL_SRC_PLAN, true);
		if (sourcingPlanID != null && sourcingPlanID.length() > 0){
			SurrogateRelationship.disconnect(new String[] { sourcingPlanID });
		}
	}

	/**
	 * Agent allocation counterpart of disconnectSRCPlan(), with the same collect-then-disconnect
	 * steps.
	 */
	public void disconnectSRCPlanAgentAllocation() {
		List otherSelects = new ArrayList();
		otherSelects.add("id");
		List list = getRelatedObjects(PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION, "*", true, true, 1, otherSelects, null, "", "", "", "", null);
		String ids[] = new String[(list != null) ? list.size() : 0];
		int i = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Map map = (Map) iterator.next();
			ids[i] = (String) map.get("id[connection]");
			i++;
		}

		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Filtered agent allocation disconnect; e.g. if the where expression matches two related
	 * objects, both connection ids go into one disconnect call.
	 */
	public void disconnectSRCPlanAgentAllocation(String busWhereExpression) {
		List objectSelects = new ArrayList();
		objectSelects.add("id[connection]");
		List list = getRelatedObjects(PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION, "*", true, true, 1, objectSelects, null, busWhereExpression, "", "",
				"", null);
		String ids[] = new String[(list != null) ? list.size() : 0];
		int i = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Map map = (Map) iterator.next();
			ids[i] = (String) map.get("id[connection]");
			i++;
		}

		SurrogateRelationship.disconnect(ids);
	}

	/**
	 * Single-object variant for agent allocation; the same null or empty guard skips the
	 * disconnect.
	 */
	public void disconnectSRCPlanAgentAllocation(SurrogateObject obj) {
		String sourcingPlanID = getRelationshipId(obj, PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION, true);
		if (sourcingPlanID != null && sourcingPlanID.length() > 0){
			SurrogateRelationship.disconnect(new String[] { sourcingPlanID });
		}

	}

}
