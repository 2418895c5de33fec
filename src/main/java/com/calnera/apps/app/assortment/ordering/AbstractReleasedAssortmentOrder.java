package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * AbstractReleasedAssortmentOrder
 */
public abstract class AbstractReleasedAssortmentOrder extends AssortmentOrder
		implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after this class changes; the current and
	 * group classes use the same value.
	 */
	private static final long serialVersionUID = 20081204L;

	/**
	 * Default Constructor
	 */
	public AbstractReleasedAssortmentOrder() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param objectId
	 *            String representing the Released Assortment Order to construct
	 */
	public AbstractReleasedAssortmentOrder(String objectId) {
		super(objectId);
	}

	/**
	 * Constructor
	 * 
	 * @param contextObject
	 *            SurrogateObject representing the Released Assortment Order to
	 *            construct
	 */
	public AbstractReleasedAssortmentOrder(SurrogateObject contextObject) {
		// Only the object id is taken from contextObject, so a null argument throws before the
		// superclass constructor runs.
		super(contextObject.getObjectId());
	}

	/**
	 * Returns the Symbolic Type name associated with this Type
	 */
	public String getSymbolicTypeName() {
		return "type_ReleasedAssortmentOrder";
	}
	
	/**
	 * Returns the Type name associated with this Type
	 */
	public String getTypeName() {
		return AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER;
	}

	/**
	 * Returns the Symbolic Default Policy name associated with this Type
	 */
	public String getSymbolicDefaultPolicyName() {
		return super.getSymbolicDefaultPolicyName();
	}

	/**
	 * Returns the Default Policy name associated with this Type
	 */
	public String getDefaultPolicyName() {
		return super.getDefaultPolicyName();
	}

	/**
	 * Relationship query for AssortmentOrderAgentSRCPlan Relationship
	 * 
	 * @return Map - Related object with the selected values included.
	 */
	public Map getAssortmentOrderAgentSRCPlan(List<String> objectSelects,
			List<String> relSelects) {
		return getRelatedObject(AOConsts.REL_ASSORTMENT_ORDER_AGENT_SRC_PLAN,
				true, objectSelects, relSelects);

	}

	/**
	 * Relationship query for AssortmentOrderCAPPlan Relationship
	 * 
	 * @return Map - Related object with the selected values included.
	 */
	public Map getAssortmentOrderCAPPlan(List<String> objectSelects,
			List<String> relSelects) {
		return getRelatedObject(AOConsts.REL_ASSORTMENT_ORDER_CAP_PLAN, true,
				objectSelects, relSelects);

	}

	/**
	 * Relationship query for AssortmentOrderSRCPlan Relationship
	 * 
	 * @return Map - Related object with the selected values included.
	 */
	public Map getAssortmentOrderSRCPlan(List<String> objectSelects,
			List<String> relSelects) {
		return getRelatedObject(AOConsts.REL_ASSORTMENT_ORDER_SRC_PLAN, true,
				objectSelects, relSelects);

	}

	/**
	 * Relationship query for ReleasedAssortmentOrder Relationship
	 * 
	 * @return Map - Related object with the selected values included.
	 */
	public Map getReleasedAssortmentOrder(List<String> objectSelects,
			List<String> relSelects) {
		return getRelatedObject(AOConsts.REL_RELEASED_ASSORTMENT_ORDER, true,
				objectSelects, relSelects);

	}

	/**
	 * Connect to AssortmentOrderAgentSRCPlan Relationship
	 */
	public void connectAssortmentOrderAgentSRCPlan(SurrogateObject toObject) {
		// AgentSRCPlan, CAPPlan and SRCPlan all connect with connectTo, while
		// ReleasedAssortmentOrder below uses connectFrom.
		connectTo(AOConsts.REL_ASSORTMENT_ORDER_AGENT_SRC_PLAN, toObject);
	}

	/**
	 * Connect to AssortmentOrderCAPPlan Relationship
	 */
	public void connectAssortmentOrderCAPPlan(SurrogateObject toObject) {
		connectTo(AOConsts.REL_ASSORTMENT_ORDER_CAP_PLAN, toObject);
	}

	/**
	 * Connect to AssortmentOrderSRCPlan Relationship
	 */
	public void connectAssortmentOrderSRCPlan(SurrogateObject toObject) {
		connectTo(AOConsts.REL_ASSORTMENT_ORDER_SRC_PLAN, toObject);
	}

	/**
	 * Connect to ReleasedAssortmentOrder Relationship
	 */
	public void connectReleasedAssortmentOrder(SurrogateObject fromObject) {
		// AbstractCurrentAssortmentOrder calls connectTo for this relationship, so the two sides
		// must change together.
		connectFrom(AOConsts.REL_RELEASED_ASSORTMENT_ORDER, fromObject);
	}

	/**
	 * Disconnect all AssortmentOrderAgentSRCPlan Relationship Objects for this
	 * object
	 */
	public void disconnectAssortmentOrderAgentSRCPlan() {
		List selectStmts = new ArrayList();
		selectStmts.add("id");

		// Each returned row's id[connection] is collected below; one row yields one relationship
		// id to remove.
		List relatedObjects = this.getRelatedObjects(
				AOConsts.REL_ASSORTMENT_ORDER_AGENT_SRC_PLAN, "*", true, true,
				1, selectStmts, null, "", "", "", "", null);
		// Sized to the row count so every row has a slot and the index never runs past the end.
		String[] relIds = new String[relatedObjects == null ? 0
				: relatedObjects.size()];
		int i = 0;
		for (Iterator iterator = relatedObjects.iterator(); iterator.hasNext();) {
			Map objectMap = (Map) iterator.next();
			relIds[i] = (String) objectMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(relIds);
	}

	/**
	 * Disconnect AssortmentOrderAgentSRCPlan Relationship Objects for this
	 * object that meet the where clause
	 * 
	 * @param whereClause
	 *            String representing a where clause used as a filter
	 */
	public void disconnectAssortmentOrderAgentSRCPlan(String whereClause) {
		List selectStmts = new ArrayList();
		selectStmts.add("id[connection]");

		// Differs from the no-argument form only in whereClause, which limits which connections
		// are removed.
		List relatedObjects = this.getRelatedObjects(
				AOConsts.REL_ASSORTMENT_ORDER_AGENT_SRC_PLAN, "*", true, true,
				1, selectStmts, null, whereClause, "", "", "", null);
		String[] relIds = new String[relatedObjects == null ? 0
				: relatedObjects.size()];
		int i = 0;
		for (Iterator iterator = relatedObjects.iterator(); iterator.hasNext();) {
			Map objectMap = (Map) iterator.next();
			relIds[i] = (String) objectMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(relIds);
	}

	/**
	 * Disconnect a specific AssortmentOrderAgentSRCPlan Relationship Object for
	 * this object
	 * 
	 * @param toObject
	 *            SurrogateObject which specifies which object is connected to
	 *            this object
	 */
	public void disconnectAssortmentOrderAgentSRCPlan(SurrogateObject toObject) {
		String relId = getRelationshipId(toObject,
				AOConsts.REL_ASSORTMENT_ORDER_AGENT_SRC_PLAN, true);

		// A null or empty id means no connection was found, so nothing is disconnected and no call
		// is made.
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { relId });
		}
	}

	/**
	 * Disconnect all AssortmentOrderCAPPlan Relationship Objects for this
	 * object
	 */
	public void disconnectAssortmentOrderCAPPlan() {
		List selectStmts = new ArrayList();
		selectStmts.add("id");

		// Same pattern as the AgentSRCPlan removal; only the relationship constant differs, so
		// keep the bulk methods in step.
		List relatedObjects = this.getRelatedObjects(
				AOConsts.REL_ASSORTMENT_ORDER_CAP_PLAN, "*", true, true, 1,
				selectStmts, null, "", "", "", "", null);
		String[] relIds = new String[relatedObjects == null ? 0
				: relatedObjects.size()];
		int i = 0;
		for (Iterator iterator = relatedObjects.iterator(); iterator.hasNext();) {
			Map objectMap = (Map) iterator.next();
			relIds[i] = (String) objectMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(relIds);
	}

	/**
	 * Disconnect AssortmentOrderCAPPlan Relationship Objects for this object
	 * that meet the where clause
	 * 
	 * @param whereClause
	 *            String representing a where clause used as a filter
	 */
	public void disconnectAssortmentOrderCAPPlan(String whereClause) {
		List selectStmts = new ArrayList();
		selectStmts.add("id[connection]");

		// whereClause narrows the rows, so only matching CAPPlan connections are removed.
		List relatedObjects = this.getRelatedObjects(
				AOConsts.REL_ASSORTMENT_ORDER_CAP_PLAN, "*", true, true, 1,
				selectStmts, null, whereClause, "", "", "", null);
		String[] relIds = new String[relatedObjects == null ? 0
				: relatedObjects.size()];
		int i = 0;
		for (Iterator iterator = relatedObjects.iterator(); iterator.hasNext();) {
			Map objectMap = (Map) iterator.next();
			relIds[i] = (String) objectMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(relIds);
	}

	/**
	 * Disconnect a specific AssortmentOrderCAPPlan Relationship Object for this
	 * object
	 * 
	 * @param toObject
	 *            SurrogateObject which specifies which object is connected to
	 *            this object
	 */
	public void disconnectAssortmentOrderCAPPlan(SurrogateObject toObject) {
		String relId = getRelationshipId(toObject,
				AOConsts.REL_ASSORTMENT_ORDER_CAP_PLAN, true);

		// Skipped when no CAPPlan relationship id is found for toObject.
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { relId });
		}
	}

	/**
	 * Disconnect all AssortmentOrderSRCPlan Relationship Objects for this
	 * object
	 */
	public void disconnectAssortmentOrderSRCPlan() {
		List selectStmts = new ArrayList();
		selectStmts.add("id");

		// Same pattern again for SRCPlan; all rows found for this relationship are passed to one
		// disconnect call.
		List relatedObjects = this.getRelatedObjects(
				AOConsts.REL_ASSORTMENT_ORDER_SRC_PLAN, "*", true, true, 1,
				selectStmts, null, "", "", "", "", null);
		String[] relIds = new String[relatedObjects == null ? 0
				: relatedObjects.size()];
		int i = 0;
		for (Iterator iterator = relatedObjects.iterator(); iterator.hasNext();) {
			Map objectMap = (Map) iterator.next();
			relIds[i] = (String) objectMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(relIds);
	}

	/**
	 * Disconnect AssortmentOrderSRCPlan Relationship Objects for this object
	 * that meet the where clause
	 * 
	 * @param whereClause
	 *            String representing a where clause used as a filter
	 */
	public void disconnectAssortmentOrderSRCPlan(String whereClause) {
		List selectStmts = new ArrayList();
		selectStmts.add("id[connection]");

		// whereClause narrows the rows, so only matching SRCPlan connections are removed.
		List relatedObjects = this.getRelatedObjects(
				AOConsts.REL_ASSORTMENT_ORDER_SRC_PLAN, "*", true, true, 1,
				selectStmts, null, whereClause, "", "", "", null);
		String[] relIds = new String[relatedObjects == null ? 0
				: relatedObjects.size()];
		int i = 0;
		for (Iterator iterator = relatedObjects.iterator(); iterator.hasNext();) {
			Map objectMap = (Map) iterator.next();
			relIds[i] = (String) objectMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(relIds);
	}

	/**
	 * Disconnect a specific AssortmentOrderSRCPlan Relationship Object for this
	 * object
	 * 
	 * @param toObject
	 *            SurrogateObject which specifies which object is connected to
	 *            this object
	 */
	public void disconnectAssortmentOrderSRCPlan(SurrogateObject toObject) {
		String relId = getRelationshipId(toObject,
				AOConsts.REL_ASSORTMENT_ORDER_SRC_PLAN, true);

		// Skipped when no SRCPlan relationship id is found for toObject.
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { relId });
		}
	}

	/**
	 * Disconnect all ReleasedAssortmentOrder Relationship Objects for this
	 * object
	 */
	public void disconnectReleasedAssortmentOrder() {
		List selectStmts = new ArrayList();
		selectStmts.add("id");

		// Removes every ReleasedAssortmentOrder connection found from this side in one disconnect
		// call.
		List relatedObjects = this.getRelatedObjects(
				AOConsts.REL_RELEASED_ASSORTMENT_ORDER, "*", true, true, 1,
				selectStmts, null, "", "", "", "", null);
		String[] relIds = new String[relatedObjects == null ? 0
				: relatedObjects.size()];
		int i = 0;
		for (Iterator iterator = relatedObjects.iterator(); iterator.hasNext();) {
			Map objectMap = (Map) iterator.next();
			relIds[i] = (String) objectMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(relIds);
	}

	/**
	 * Disconnect ReleasedAssortmentOrder Relationship Objects for this object
	 * that meet the where clause
	 * 
	 * @param whereClause
	 *            String representing a where clause used as a filter
	 */
	public void disconnectReleasedAssortmentOrder(String whereClause) {
		List selectStmts = new ArrayList();
		selectStmts.add("id[connection]");

		// whereClause narrows the rows, so only matching ReleasedAssortmentOrder connections are
		// removed.
		List relatedObjects = this.getRelatedObjects(
				AOConsts.REL_RELEASED_ASSORTMENT_ORDER, "*", true, true, 1,
				selectStmts, null, whereClause, "", "", "", null);
		String[] relIds = new String[relatedObjects == null ? 0
				: relatedObjects.size()];
		int i = 0;
		for (Iterator iterator = relatedObjects.iterator(); iterator.hasNext();) {
			Map objectMap = (Map) iterator.next();
			relIds[i] = (String) objectMap.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(relIds);
	}

	/**
	 * Disconnect a specific ReleasedAssortmentOrder Relationship Object for
	 * this object
	 * 
	 * @param toObject
	 *            SurrogateObject which specifies which object is connected to
	 *            this object
	 */
	public void disconnectReleasedAssortmentOrder(SurrogateObject toObject) {
		String relId = getRelationshipId(toObject,
				AOConsts.REL_RELEASED_ASSORTMENT_ORDER, true);

		// Skipped when no ReleasedAssortmentOrder relationship id is found for toObject.
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { relId });
		}
	}

}
