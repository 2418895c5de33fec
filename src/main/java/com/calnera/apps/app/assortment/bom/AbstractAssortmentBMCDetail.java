/*
 * Wraps one stored object of the assortment BMC detail type and gives typed access to its
 * relationships: each relationship has getters that read related objects, a connect method and
 * three disconnect forms. The getters delegate to getRelatedObject or getRelatedObjects inherited
 * from SurrogateObject, while getAssortmentBMCComponent queries through a QueryConnection instead.
 * The bulk disconnect forms share one flow: fetch the related rows, copy each row's
 * "id[connection]" value into an array, and pass the whole array to
 * SurrogateRelationship.disconnect in one call. The single-object forms look up one relationship
 * id and disconnect only that.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.QueryConnection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the abstract base class for all RemoteObjects that correspond to type
 * type_AssortmentBMCDetail.
 */
public abstract class AbstractAssortmentBMCDetail extends SurrogateObject implements Serializable {

	private static final long serialVersionUID = 20090406L;

	public AbstractAssortmentBMCDetail() {
		super();
	}

	public AbstractAssortmentBMCDetail(String id) {
		super(id);
	}

	/**
	 * Takes only the object id from surrogateRef, so the new instance points at the same stored
	 * object; surrogateRef must not be null.
	 */
	public AbstractAssortmentBMCDetail(SurrogateObject surrogateRef) {
		super(surrogateRef.getObjectId());
	}

	/**
	 * Returns the symbolic name as a literal string, whereas getTypeName returns the constant from
	 * BMCConsts; the two policy getters follow the same pairing.
	 */
	public String getSymbolicTypeName() {
		return "type_AssortmentBMCDetail";
	}

	@Override
	public String getTypeName() {
		return BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL;
	}

	public String getSymbolicDefaultPolicyName() {
		return "policy_AssortmentBMCDetail";
	}

	public String getDefaultPolicyName() {
		return BMCConsts.POLICY_ASSORTMENT_BMC_DETAIL;
	}

	/**
	 * Queries component relationships through a QueryConnection built from the object selectables,
	 * with this object's id as the only non-null lookup argument besides the relationship name.
	 */
	public Map getAssortmentBMCComponent(List<String> selectables, List<String> relationshipSelectables) {
		Map retVal = null;
		String[] selectArray = selectables.toArray(new String[0]);
		QueryConnection qc = new QueryConnection(selectArray);
		List relList = qc.getRelationDetails(null, this.getObjectId(), null, null, BMCConsts.REL_ASSORTMENT_BMC_COMPONENT);
		// When several relationships come back only the first is returned; with none the caller
		// gets an empty map rather than null.
		if (relList.size() > 0) {
			retVal = (Map) relList.get(0);
		} else {
			retVal = new HashMap();
		}
		return retVal;
	}

	/**
	 * Returns a single related object over the detail relationship, passing false as the
	 * direction-style flag, as the assortment-line getter does.
	 */
	public Map getAssortmentBMCDetail(List<String> selectables, List<String> relationshipSelectables) {
		return getRelatedObject(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, false, selectables, relationshipSelectables);
	}

	public Map getBMCAssortmentLine(List<String> selectables, List<String> relationshipSelectables) {
		return getRelatedObject(BMCConsts.REL_BMC_ASSORTMENT_LINE, false, selectables, relationshipSelectables);
	}

	/**
	 * Lists every object on the manufacturing-responsibility relationship with no filter: the four
	 * string arguments after the selectables are all empty.
	 */
	public List<Map> getManufacturingResponsibility(List<String> selectables, List<String> relationshipSelectables) {
		return getRelatedObjects(
				BMCConsts.REL_MANUFACTURING_RESPONSIBILITY,
				"*",
				true,
				true,
				(short) 1,
				selectables,
				relationshipSelectables,
				"",
				"",
				"",
				"",
				null);
	}

	/**
	 * Same query as the overload above except that objectWhere fills the first filter position, so
	 * only related objects matching it come back.
	 */
	public List<Map> getManufacturingResponsibility(List<String> selectables, List<String> relationshipSelectables,
			String objectWhere) {
		return getRelatedObjects(
				BMCConsts.REL_MANUFACTURING_RESPONSIBILITY,
				"*",
				true,
				true,
				(short) 1,
				selectables,
				relationshipSelectables,
				objectWhere,
				"",
				"",
				"",
				null);
	}

	/**
	 * Unlike the two single-object getters above, this call passes true as its second argument.
	 */
	public Map getMaterialProductionOffice(List<String> selectables, List<String> relationshipSelectables) {
		return getRelatedObject(BMCConsts.REL_MATERIAL_PRODUCTION_OFFICE, true, selectables, relationshipSelectables);
	}

	/**
	 * Unfiltered pending-job list; apart from the relationship name the arguments match the
	 * manufacturing-responsibility getter.
	 */
	public List<Map> getPendingJob(List<String> selectables, List<String> relationshipSelectables) {
		return getRelatedObjects(
				BMCConsts.REL_PENDING_JOB,
				"*",
				true,
				true,
				(short) 1,
				selectables,
				relationshipSelectables,
				"",
				"",
				"",
				"",
				null);
	}

	/**
	 * Filtered form: objectWhere narrows the related objects returned, and every other argument
	 * matches the unfiltered overload.
	 */
	public List<Map> getPendingJob(List<String> selectables, List<String> relationshipSelectables, String objectWhere) {
		return getRelatedObjects(
				BMCConsts.REL_PENDING_JOB,
				"*",
				true,
				true,
				(short) 1,
				selectables,
				relationshipSelectables,
				objectWhere,
				"",
				"",
				"",
				null);
	}

	/**
	 * Component, MaterialProductionOffice and PendingJob are joined with connectTo and take the
	 * other object as toObject, while the other three relationships use connectFrom; each
	 * single-object disconnect takes the same side as its connect method.
	 */
	public void connectAssortmentBMCComponent(SurrogateObject toObject) {
		connectTo(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT, toObject);
	}

	public void connectAssortmentBMCDetail(SurrogateObject fromObject) {
		connectFrom(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, fromObject);
	}

	public void connectBMCAssortmentLine(SurrogateObject fromObject) {
		connectFrom(BMCConsts.REL_BMC_ASSORTMENT_LINE, fromObject);
	}

	public void connectManufacturingResponsibility(SurrogateObject fromObject) {
		connectFrom(BMCConsts.REL_MANUFACTURING_RESPONSIBILITY, fromObject);
	}

	public void connectMaterialProductionOffice(SurrogateObject toObject) {
		connectTo(BMCConsts.REL_MATERIAL_PRODUCTION_OFFICE, toObject);
	}

	public void connectPendingJob(SurrogateObject toObject) {
		connectTo(BMCConsts.REL_PENDING_JOB, toObject);
	}

	// Disconnect all AssortmentBMCComponent relationships

	public void disconnectAssortmentBMCComponent() {
		List selectables = new ArrayList();
		selectables.add("id");
		// Fetches every related row over the component relationship with no where clause, so all
		// component links of this object are collected.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_ASSORTMENT_BMC_COMPONENT,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						"",
						"",
						"",
						"",
						null);
		// The array is sized to the row count before the loop, and i advances in the for-update
		// clause, so row n fills slot n; for example three rows give a three-slot array filled at
		// 0, 1 and 2.
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		Map relationship;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		// All collected relationship ids are disconnected in one call; with no related rows the
		// array passed is empty.
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * Disconnect all AssortmentBMCComponent relationships that matches with
	 * where clause
	 * 
	 * @param where
	 *            Where clause. Leave empty if want to just disconnect all
	 *            relation ships
	 */
	public void disconnectAssortmentBMCComponent(String where) {
		// Here the connection id itself is the only selectable, the value the loop copies out of
		// each row.
		List selectables = new ArrayList();
		selectables.add("id[connection]");
		// The where text takes the position the getters fill with objectWhere, so only
		// relationships whose related object matches it are collected.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_ASSORTMENT_BMC_COMPONENT,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						where,
						"",
						"",
						"",
						null);
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			Map relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		// Only the matched relationships are removed; other component links of this object stay in
		// place.
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * disconnect AssortmentBMCComponent relationship
	 * 
	 * @param toObject
	 *            TO side surrogate of relationship for which you want to
	 *            disconnect
	 */
	public void disconnectAssortmentBMCComponent(SurrogateObject toObject) {
		// Finds the id of the component relationship between this object and toObject.
		String relId = getRelationshipId(toObject, BMCConsts.REL_ASSORTMENT_BMC_COMPONENT, true);
		// With a null or empty id the method returns without calling disconnect, so a missing link
		// is not treated as an error.
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { relId });
		}
	}

	// Disconnect all AssortmentBMCDetail relationships

	public void disconnectAssortmentBMCDetail() {
		List selectables = new ArrayList();
		selectables.add("id");
		// Same collect-then-disconnect flow as the component case, over the detail relationship,
		// removing every detail link of this object at once.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						"",
						"",
						"",
						"",
						null);
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		Map relationship;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * Disconnect all AssortmentBMCDetail relationships that matches with where
	 * clause
	 * 
	 * @param where
	 *            Where clause. Leave empty if want to just disconnect all
	 *            relation ships
	 */
	public void disconnectAssortmentBMCDetail(String where) {
		List selectables = new ArrayList();
		selectables.add("id[connection]");
		// Filtered variant: only detail relationships whose related object satisfies where are
		// collected and disconnected.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						where,
						"",
						"",
						"",
						null);
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			Map relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * disconnect AssortmentBMCDetail relationship
	 * 
	 * @param fromObject
	 *            FROM side surrogate of relationship for which you want to
	 *            disconnect
	 */
	public void disconnectAssortmentBMCDetail(SurrogateObject fromObject) {
		// Uses the from-side object to find the one detail relationship id; a blank result skips
		// the disconnect.
		String relId = getRelationshipId(fromObject, BMCConsts.REL_ASSORTMENT_BMC_DETAIL, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { relId });
		}
	}

	// Disconnect all BMCAssortmentLine relationships

	public void disconnectBMCAssortmentLine() {
		List selectables = new ArrayList();
		selectables.add("id");
		// Collects all assortment-line relationships; the array passed on holds one id per
		// returned row, in row order.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_BMC_ASSORTMENT_LINE,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						"",
						"",
						"",
						"",
						null);
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		Map relationship;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * Disconnect all BMCAssortmentLine relationships that matches with where
	 * clause
	 * 
	 * @param where
	 *            Where clause. Leave empty if want to just disconnect all
	 *            relation ships
	 */
	public void disconnectBMCAssortmentLine(String where) {
		List selectables = new ArrayList();
		selectables.add("id[connection]");
		// where narrows the assortment-line rows before their connection ids are gathered.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_BMC_ASSORTMENT_LINE,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						where,
						"",
						"",
						"",
						null);
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			Map relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * disconnect BMCAssortmentLine relationship
	 * 
	 * @param fromObject
	 *            FROM side surrogate of relationship for which you want to
	 *            disconnect
	 */
	public void disconnectBMCAssortmentLine(SurrogateObject fromObject) {
		// Only the single link to fromObject is removed, and only when a non-empty relationship id
		// is found.
		String relId = getRelationshipId(fromObject, BMCConsts.REL_BMC_ASSORTMENT_LINE, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { relId });
		}
	}

	// Disconnect all ManufacturingResponsibility relationships

	public void disconnectManufacturingResponsibility() {
		List selectables = new ArrayList();
		selectables.add("id");
		// Gathers every manufacturing-responsibility row unfiltered, matching the query used by
		// the two-argument getter.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_MANUFACTURING_RESPONSIBILITY,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						"",
						"",
						"",
						"",
						null);
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		Map relationship;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * Disconnect all ManufacturingResponsibility relationships that matches
	 * with where clause
	 * 
	 * @param where
	 *            Where clause. Leave empty if want to just disconnect all
	 *            relation ships
	 */
	public void disconnectManufacturingResponsibility(String where) {
		List selectables = new ArrayList();
		selectables.add("id[connection]");
		// Filtered query identical to the three-argument getter except that only the connection id
		// is selected.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_MANUFACTURING_RESPONSIBILITY,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						where,
						"",
						"",
						"",
						null);
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			Map relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		// Disconnects exactly the relationships whose ids were copied from the filtered rows.
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * disconnect ManufacturingResponsibility relationship
	 * 
	 * @param fromObject
	 *            FROM side surrogate of relationship for which you want to
	 *            disconnect
	 */
	public void disconnectManufacturingResponsibility(SurrogateObject fromObject) {
		// Looks up the responsibility relationship linking fromObject to this object; an empty
		// lookup leaves everything unchanged.
		String relId = getRelationshipId(fromObject, BMCConsts.REL_MANUFACTURING_RESPONSIBILITY, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { relId });
		}
	}

	// Disconnect all MaterialProductionOffice relationships

	public void disconnectMaterialProductionOffice() {
		List selectables = new ArrayList();
		selectables.add("id");
		// Fetches all material-production-office rows so every such link of this object can be
		// removed in one disconnect call.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_MATERIAL_PRODUCTION_OFFICE,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						"",
						"",
						"",
						"",
						null);
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		Map relationship;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * Disconnect all MaterialProductionOffice relationships that matches with
	 * where clause
	 * 
	 * @param where
	 *            Where clause. Leave empty if want to just disconnect all
	 *            relation ships
	 */
	public void disconnectMaterialProductionOffice(String where) {
		List selectables = new ArrayList();
		selectables.add("id[connection]");
		// The where clause limits which production-office links are gathered; the rest remain
		// connected.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_MATERIAL_PRODUCTION_OFFICE,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						where,
						"",
						"",
						"",
						null);
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			Map relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * disconnect MaterialProductionOffice relationship
	 * 
	 * @param toObject
	 *            TO side surrogate of relationship for which you want to
	 *            disconnect
	 */
	public void disconnectMaterialProductionOffice(SurrogateObject toObject) {
		// toObject is the same side used by connectMaterialProductionOffice, so this undoes one
		// connect call when a relationship id is found.
		String relId = getRelationshipId(toObject, BMCConsts.REL_MATERIAL_PRODUCTION_OFFICE, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { relId });
		}
	}

	// Disconnect all PendingJob relationships

	public void disconnectPendingJob() {
		List selectables = new ArrayList();
		selectables.add("id");
		// Collects every pending-job row with no filter, then disconnects all of their
		// relationship ids together.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_PENDING_JOB,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						"",
						"",
						"",
						"",
						null);
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		Map relationship;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * Disconnect all PendingJob relationships that matches with where clause
	 * 
	 * @param where
	 *            Where clause. Leave empty if want to just disconnect all
	 *            relation ships
	 */
	public void disconnectPendingJob(String where) {
		List selectables = new ArrayList();
		selectables.add("id[connection]");
		// Filtered pending-job query; rows that fail where keep their relationship.
		List retRelList =
				getRelatedObjects(
						BMCConsts.REL_PENDING_JOB,
						"*",
						true,
						true,
						(short) 1,
						selectables,
						null,
						where,
						"",
						"",
						"",
						null);
		// One slot per filtered row, filled in iteration order before the single disconnect below.
		String[] relationshipArray = new String[(retRelList != null) ? retRelList.size() : 0];
		int i = 0;
		for (Iterator itr = retRelList.iterator(); itr.hasNext(); i++) {
			Map relationship = (Map) itr.next();
			relationshipArray[i] = (String) relationship.get("id[connection]");
		}
		SurrogateRelationship.disconnect(relationshipArray);
	}

	/**
	 * disconnect PendingJob relationship
	 * 
	 * @param toObject
	 *            TO side surrogate of relationship for which you want to
	 *            disconnect
	 */
	public void disconnectPendingJob(SurrogateObject toObject) {
		// Finds the one pending-job relationship to toObject; a null or empty id means disconnect
		// is never called.
		String relId = getRelationshipId(toObject, BMCConsts.REL_PENDING_JOB, true);
		if (relId != null && relId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] { relId });
		}
	}
}
