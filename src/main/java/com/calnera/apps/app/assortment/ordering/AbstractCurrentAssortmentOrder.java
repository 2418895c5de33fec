package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * AbstractCurrentAssortmentOrder
 */
public abstract class AbstractCurrentAssortmentOrder extends AssortmentOrder
		implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after this class changes; the released and
	 * group classes use the same value.
	 */
	private static final long serialVersionUID = 20081204L;

	/**
	 * Default Constructor
	 */
	public AbstractCurrentAssortmentOrder() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param objectId
	 *            String representing the Current Assortment Order to construct
	 */
	public AbstractCurrentAssortmentOrder(String objectId) {
		super(objectId);
	}

	/**
	 * Constructor
	 * 
	 * @param contextObject
	 *            SurrogateObject representing the Current Assortment Order to
	 *            construct
	 */
	public AbstractCurrentAssortmentOrder(SurrogateObject contextObject) {
		// Only the object id is taken from contextObject, so a null argument throws before the
		// superclass constructor runs.
		super(contextObject.getObjectId());
	}

	/**
	 * Returns the Symbolic Type name associated with this Type
	 */
	public String getSymbolicTypeName() {
		return "type_CurrentAssortmentOrder";
	}
	
	/**
	 * Returns the Type name associated with this Type
	 */
	public String getTypeName() {
		return AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER;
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
	 * Relationship query for AssortmentOrderSplitLines Relationship
	 * 
	 * @return Map - Related object with the selected values included.
	 */
	public Map getAssortmentOrderSplitLines(List<String> objectSelects,
			List<String> relSelects) {
		return getRelatedObject(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES,
				true, objectSelects, relSelects);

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
	 * Connect to AssortmentOrderSplitLines Relationship
	 */
	public void connectAssortmentOrderSplitLines(SurrogateObject toObject) {
		// Uses connectFrom although the parameter is named toObject; the call, not the name,
		// decides which end this object takes.
		connectFrom(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES, toObject);
	}

	/**
	 * Connect to ReleasedAssortmentOrder Relationship
	 */
	public void connectReleasedAssortmentOrder(SurrogateObject fromObject) {
		// AbstractReleasedAssortmentOrder calls connectFrom for this same relationship, so keep
		// the two directions paired when changing either.
		connectTo(AOConsts.REL_RELEASED_ASSORTMENT_ORDER, fromObject);
	}

	/**
	 * Disconnect all AssortmentOrderSplitLines Relationship Objects for this
	 * object
	 */
	public void disconnectAssortmentOrderSplitLines() {
		List selectStmts = new ArrayList();
		selectStmts.add("id");

		// Each returned row's id[connection] is collected below; one row yields one relationship
		// id to remove.
		List relatedObjects = this.getRelatedObjects(
				AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES, "*", true, true, 1,
				selectStmts, null, "", "", "", "", null);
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
	 * Disconnect AssortmentOrderSplitLines Relationship Objects for this object
	 * that meet the where clause
	 * 
	 * @param whereClause
	 *            String representing a where clause used as a filter
	 */
	public void disconnectAssortmentOrderSplitLines(String whereClause) {
		List selectStmts = new ArrayList();
		selectStmts.add("id[connection]");

		// Differs from the no-argument form only in whereClause, which limits which connections
		// are removed.
		List relatedObjects = this.getRelatedObjects(
				AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES, "*", true, true, 1,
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
	 * Disconnect a specific AssortmentOrderSplitLines Relationship Object for
	 * this object
	 * 
	 * @param toObject
	 *            SurrogateObject which specifies which object is connected to
	 *            this object
	 */
	public void disconnectAssortmentOrderSplitLines(SurrogateObject toObject) {
		String relId = getRelationshipId(toObject,
				AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES, true);

		// A null or empty id means no connection was found, so nothing is disconnected and no call
		// is made.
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

		// Same collect-then-disconnect pattern as the split lines removal above; only the
		// relationship differs.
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

		// Skipped when no relationship id is found, so an unconnected object leaves nothing to
		// remove.
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { relId });
		}
	}

}
