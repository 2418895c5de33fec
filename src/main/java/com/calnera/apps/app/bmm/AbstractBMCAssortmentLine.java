package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Assortment line built on the demand-line base. It reports its own type but keeps the demand-line
 * default policy, and it has get, connect and disconnect methods for each relationship it takes
 * part in. Every lookup passes the pattern "*" and level 1, so methods differ only in the
 * relationship constant and the optional where clause.
 */
public abstract class AbstractBMCAssortmentLine extends BMCDemandLine implements Serializable {

	/**
	 * Fixed serial version. Changing it makes instances serialized under the current value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 20090406L;

	// Constructors
	public AbstractBMCAssortmentLine() {
		super();
	}

	public AbstractBMCAssortmentLine(String id) {
		super(id);
	}

	/**
	 * Only the object id of the given business object is kept. A null argument throws
	 * NullPointerException while the argument is evaluated, before the superclass constructor
	 * runs.
	 */
	public AbstractBMCAssortmentLine(SurrogateObject businessObject) {
		super(businessObject.getObjectId());
	}

	@Override
	public String getSymbolicTypeName() {
		// Symbolic counterpart of getTypeName; the two must name the same type.
		return "type_BMCAssortmentLine";
	}

	@Override
	public String getTypeName() {
		return BMMConsts.TYPE_BMC_ASSORTMENT_LINE;
	}

	@Override
	public String getSymbolicDefaultPolicyName() {
		// Both policy methods return the demand-line policy, not an assortment-line one. Keep the
		// symbolic and resolved names paired.
		return "policy_BMCDemandLine";
	}

	@Override
	public String getDefaultPolicyName() {
		return BMMConsts.POLICY_BMC_DEMAND_LINE;
	}

	/**
	 * Gets the objects related to this object through the Agenda Item relationship.
	 * 
	 * @param lObjSelStmts
	 *            list of select statements retrieving the object information
	 * @param lRelSelStmts
	 *            list of select statements retrieving the relationship information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getAgendaItem(List<String> lObjSelStmts, List<String> lRelSelStmts) {
		// This form passes an empty where clause, so every object related through Agenda Item is
		// returned. The three-argument form differs only in passing objWhereClause in that slot.
		return getRelatedObjects(BMMConsts.REL_AGENDA_ITEM, "*", true, true, 1, lObjSelStmts, lRelSelStmts, "", "", "",
				"", null);
	}

	/**
	 * Gets the objects related to this object through the Agenda Item relationship.
	 * 
	 * @param lObjSelStmts
	 *            list of select statements retrieving the object information
	 * @param lRelSelStmts
	 *            list of select statements retrieving the relationship information
	 * @param objWhereClause
	 *            String containing the where clause for retrieving the information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getAgendaItem(List<String> lObjSelStmts, List<String> lRelSelStmts, String objWhereClause) {
		// Same arguments as the two-argument form, except objWhereClause narrows the related
		// objects returned.
		return getRelatedObjects(BMMConsts.REL_AGENDA_ITEM, "*", true, true, 1, lObjSelStmts, lRelSelStmts,
				objWhereClause, "", "", "", null);
	}

	/**
	 * Gets the objects related to this object through the Bmc Assortment Line relationship.
	 * 
	 * @param lObjSelStmts
	 *            list of select statements retrieving the object information
	 * @param lRelSelStmts
	 *            list of select statements retrieving the relationship information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	public List<Map> getBMCAssortmentLine(List<String> lObjSelStmts, List<String> lRelSelStmts) {
		// Same argument set as getAgendaItem; only the relationship constant differs.
		return getRelatedObjects(BMMConsts.REL_BMC_ASSORTMENT_LINE, "*", true, true, 1, lObjSelStmts, lRelSelStmts, "",
				"", "", "", null);
	}

	/**
	 * Gets the objects related to this object through the Bmc Assortment Line relationship.
	 * 
	 * @param lObjSelStmts
	 *            list of select statements retrieving the object information
	 * @param lRelSelStmts
	 *            list of select statements retrieving the relationship information
	 * @param objWhereClause
	 *            String containing the where clause for retrieving the information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	public List<Map> getBMCAssortmentLine(List<String> lObjSelStmts, List<String> lRelSelStmts, String objWhereClause) {
		return getRelatedObjects(BMMConsts.REL_BMC_ASSORTMENT_LINE, "*", true, true, 1, lObjSelStmts, lRelSelStmts,
				objWhereClause, "", "", "", null);
	}

	/**
	 * Gets the objects related to this object through the Bmc Delivery Demand Line relationship.
	 * 
	 * @param objSelStmts
	 *            list of select statements retrieving the object information
	 * @param relSelStmts
	 *            list of select statements retrieving the relationship information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getBMCDeliveryDemandLine(List<String> objSelStmts, List<String> relSelStmts) {
		return getRelatedObjects(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, "*", true, true, 1, objSelStmts, relSelStmts,
				"", "", "", "", null);
	}

	/**
	 * Gets the objects related to this object through the Bmc Delivery Demand Line relationship.
	 * 
	 * @param objSelStmts
	 *            list of select statements retrieving the object information
	 * @param relSelStmts
	 *            list of select statements retrieving the relationship information
	 * @param objWhereClause
	 *            String containing the where clause for retrieving the information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getBMCDeliveryDemandLine(List<String> objSelStmts, List<String> relSelStmts, String objWhereClause) {
		return getRelatedObjects(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, "*", true, true, 1, objSelStmts, relSelStmts,
				objWhereClause, "", "", "", null);
	}

	/**
	 * Gets the object related to this object through the Bmc Demand Line relationship.
	 * 
	 * @param objSelStmts
	 *            list of select statements retrieving the object information
	 * @param relSelStmts
	 *            list of select statements retrieving the relationship information
	 * @return result - a map containing the selected object and relationship information
	 */
	@Override
	public Map getBMCDemandLine(List<String> objSelStmts, List<String> relSelStmts) {
		// Unlike the other getters, this goes through getRelatedObject and returns a single map
		// rather than a list.
		return getRelatedObject(BMMConsts.REL_BMC_DEMAND_LINE, false, objSelStmts, relSelStmts);
	}

	/**
	 * Gets the objects related to this object through the Bmc Production SUC relationship.
	 * 
	 * @param lObjSelStmts
	 *            list of select statements retrieving the object information
	 * @param lRelSelStmts
	 *            list of select statements retrieving the relationship information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	public List<Map> getBMCProductionSUC(List<String> lObjSelStmts, List<String> lRelSelStmts) {
		return getRelatedObjects(BMMConsts.REL_BMC_PRODUCTION_SUC, "*", true, true, 1, lObjSelStmts, lRelSelStmts, "",
				"", "", "", null);
	}

	/**
	 * Gets the objects related to this object through the Bmc Production SUC relationship.
	 * 
	 * @param lObjSelStmts
	 *            list of select statements retrieving the object information
	 * @param lRelSelStmts
	 *            list of select statements retrieving the relationship information
	 * @param objWhereClause
	 *            String containing the where clause for retrieving the information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	public List<Map> getBMCProductionSUC(List<String> lObjSelStmts, List<String> lRelSelStmts, String objWhereClause) {
		return getRelatedObjects(BMMConsts.REL_BMC_PRODUCTION_SUC, "*", true, true, 1, lObjSelStmts, lRelSelStmts,
				objWhereClause, "", "", "", null);
	}

	/**
	 * Gets the objects related to this object through the Bmc Settled Detail relationship.
	 * 
	 * @param objSelStmts
	 *            list of select statements retrieving the object information
	 * @param relSelStmts
	 *            list of select statements retrieving the relationship information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getBMCSettledDetail(List<String> objSelStmts, List<String> relSelStmts) {
		return getRelatedObjects(BMMConsts.REL_BMC_SETTLED_DETAIL, "*", true, true, 1, objSelStmts, relSelStmts, "", "",
				"", "", null);
	}

	/**
	 * Gets the objects related to this object through the Bmc Settled Detail relationship.
	 * 
	 * @param objSelStmts
	 *            list of select statements retrieving the object information
	 * @param relSelStmts
	 *            list of select statements retrieving the relationship information
	 * @param objWhereClause
	 *            String containing the where clause for retrieving the information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getBMCSettledDetail(List<String> objSelStmts, List<String> relSelStmts, String objWhereClause) {
		return getRelatedObjects(BMMConsts.REL_BMC_SETTLED_DETAIL, "*", true, true, 1, objSelStmts, relSelStmts,
				objWhereClause, "", "", "", null);
	}

	/**
	 * Gets the objects related to this object through the Decision Applies To relationship.
	 * 
	 * @param objSelStmts
	 *            list of select statements retrieving the object information
	 * @param relSelStmts
	 *            list of select statements retrieving the relationship information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getDecisionAppliesTo(List<String> objSelStmts, List<String> relSelStmts) {
		return getRelatedObjects(BMMConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objSelStmts, relSelStmts, "", "",
				"", "", null);
	}

	/**
	 * Gets the objects related to this object through the Decision Applies To relationship.
	 * 
	 * @param objSelStmts
	 *            list of select statements retrieving the object information
	 * @param relSelStmts
	 *            list of select statements retrieving the relationship information
	 * @param objWhereClause
	 *            String containing the where clause for retrieving the information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getDecisionAppliesTo(List<String> objSelStmts, List<String> relSelStmts, String objWhereClause) {
		return getRelatedObjects(BMMConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, objSelStmts, relSelStmts,
				objWhereClause, "", "", "", null);
	}

	/**
	 * Gets the objects related to this object through the Material Transaction relationship.
	 * 
	 * @param objSelStmts
	 *            list of select statements retrieving the object information
	 * @param relSelStmts
	 *            list of select statements retrieving the relationship information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getMaterialTransaction(List<String> objSelStmts, List<String> relSelStmts) {
		return getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, "*", true, true, 1, objSelStmts, relSelStmts, "",
				"", "", "", null);
	}

	/**
	 * Gets the objects related to this object through the Material Transaction relationship.
	 * 
	 * @param objSelStmts
	 *            list of select statements retrieving the object information
	 * @param relSelStmts
	 *            list of select statements retrieving the relationship information
	 * @param objWhereClause
	 *            String containing the where clause for retrieving the information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getMaterialTransaction(List<String> objSelStmts, List<String> relSelStmts, String objWhereClause) {
		return getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, "*", true, true, 1, objSelStmts, relSelStmts,
				objWhereClause, "", "", "", null);
	}

	/**
	 * Gets the objects related to this object through the Pending Job relationship.
	 * 
	 * @param objSelStmts
	 *            list of select statements retrieving the object information
	 * @param relSelStmts
	 *            list of select statements retrieving the relationship information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getPendingJob(List<String> objSelStmts, List<String> relSelStmts) {
		return getRelatedObjects(BMMConsts.REL_PENDING_JOB, "*", true, true, 1, objSelStmts, relSelStmts, "", "", "", "",
				null);
	}

	/**
	 * Gets the objects related to this object through the Pending Job relationship.
	 * 
	 * @param objSelStmts
	 *            list of select statements retrieving the object information
	 * @param relSelStmts
	 *            list of select statements retrieving the relationship information
	 * @param objWhereClause
	 *            String containing the where clause for retrieving the information
	 * @return result - a list of maps, each containing the selected object and relationship information
	 */
	@Override
	public List<Map> getPendingJob(List<String> objSelStmts, List<String> relSelStmts, String objWhereClause) {
		return getRelatedObjects(BMMConsts.REL_PENDING_JOB, "*", true, true, 1, objSelStmts, relSelStmts, objWhereClause,
				"", "", "", null);
	}

	/**
	 * Creates an Agenda Item relationship connection between this object and the given object.
	 * 
	 * @param businessObject
	 */
	@Override
	public void connectAgendaItem(SurrogateObject businessObject) {
		// Agenda Item is created with connectFrom, as are Delivery Demand Line, Demand Line and
		// Decision Applies To; the other relationships use connectTo. Keep each method on its
		// current call, because swapping it reverses the ends of the new connection.
		connectFrom(BMMConsts.REL_AGENDA_ITEM, businessObject);
	}

	/**
	 * Creates a Bmc Assortment Line relationship connection between this object and the given object.
	 * 
	 * @param businessObject
	 */
	public void connectBMCAssortmentLine(SurrogateObject businessObject) {
		// connectTo, unlike connectAgendaItem. The direction is chosen per relationship and must
		// not be unified across methods.
		connectTo(BMMConsts.REL_BMC_ASSORTMENT_LINE, businessObject);
	}

	/**
	 * Creates a Bmc Delivery Demand Line relationship connection between this object and the given object.
	 * 
	 * @param businessObject
	 */
	@Override
	public void connectBMCDeliveryDemandLine(SurrogateObject businessObject) {
		// connectFrom, matching connectAgendaItem.
		connectFrom(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, businessObject);
	}

	/**
	 * Creates a Bmc Demand Line relationship connection between this object and the given object.
	 * 
	 * @param businessObject
	 */
	@Override
	public void connectBMCDemandLine(SurrogateObject businessObject) {
		// connectFrom, matching connectAgendaItem.
		connectFrom(BMMConsts.REL_BMC_DEMAND_LINE, businessObject);
	}

	/**
	 * Creates a Bmc Production SUC relationship connection between this object and the given object.
	 * 
	 * @param businessObject
	 */
	public void connectBMCProductionSUC(SurrogateObject businessObject) {
		// connectTo, matching connectBMCAssortmentLine.
		connectTo(BMMConsts.REL_BMC_PRODUCTION_SUC, businessObject);
	}

	/**
	 * Creates a Bmc Settled Detail relationship connection between this object and the given object.
	 * 
	 * @param businessObject
	 */
	@Override
	public void connectBMCSettledDetail(SurrogateObject businessObject) {
		// connectTo, matching connectBMCAssortmentLine.
		connectTo(BMMConsts.REL_BMC_SETTLED_DETAIL, businessObject);
	}

	/**
	 * Creates a Decision Applies To relationship connection between this object and the given object.
	 * 
	 * @param businessObject
	 */
	@Override
	public void connectDecisionAppliesTo(SurrogateObject businessObject) {
		// connectFrom, matching connectAgendaItem.
		connectFrom(BMMConsts.REL_DECISION_APPLIES_TO, businessObject);
	}

	/**
	 * Creates a Material Transaction relationship connection between this object and the given object.
	 * 
	 * @param businessObject
	 */
	@Override
	public void connectMaterialTransaction(SurrogateObject businessObject) {
		// connectTo, matching connectBMCAssortmentLine.
		connectTo(BMMConsts.REL_MATERIAL_TRANSACTION, businessObject);
	}

	/**
	 * Creates a Pending Job relationship connection between this object and the given object.
	 * 
	 * @param businessObject
	 */
	@Override
	public void connectPendingJob(SurrogateObject businessObject) {
		// connectTo, matching connectBMCAssortmentLine.
		connectTo(BMMConsts.REL_PENDING_JOB, businessObject);
	}

	/**
	 * Disconnects all the Agenda Item relationship connections of this object.
	 */
	@Override
	public void disconnectAgendaItem()

	{
		List lstRelSelStmts = new ArrayList();
		lstRelSelStmts.add("id");

		// Shape shared by every disconnect-all method: fetch related rows with an empty where
		// clause, gather one connection id per row, then remove them all in a single disconnect
		// call.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_AGENDA_ITEM, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				"", // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		// One slot per returned row. j advances once per row, so after the loop it equals listSize
		// and every slot has been written.
		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			// The value under "id[connection]" is taken as the connection id; a row without that
			// key leaves null in its slot.
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		// All gathered ids go in one call; an empty result passes a zero-length array.
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Agenda Item relationship connections to the related objects matching the given where clause.
	 */
	@Override
	public void disconnectAgendaItem(String strWhere) {
		List lstRelSelStmts = new ArrayList();
		// Selects "id[connection]", the same key the loop reads back below; the two strings must
		// stay identical.
		lstRelSelStmts.add("id[connection]");

		// strWhere restricts which related objects lose their Agenda Item connection. An empty
		// string applies no restriction, as in the no-argument form.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_AGENDA_ITEM, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				strWhere, // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Agenda Item relationship between this object and the given object.
	 */
	@Override
	public void disconnectAgendaItem(SurrogateObject businessObject)

	{
		// Looks up the single Agenda Item connection between this object and businessObject.
		String connId = getRelationshipId(businessObject, BMMConsts.REL_AGENDA_ITEM, true);

		// With no id returned, nothing is disconnected, so the call does nothing for an object
		// that is not connected.
		if (connId != null && connId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { connId });
	}

	/**
	 * Disconnects all the Bmc Assortment Line relationship connections of this object.
	 */
	public void disconnectBMCAssortmentLine()

	{
		List lstRelSelStmts = new ArrayList();
		lstRelSelStmts.add("id");

		// Same steps as disconnectAgendaItem(), for Bmc Assortment Line.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_BMC_ASSORTMENT_LINE, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				"", // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		// Array length equals the row count; each row fills exactly one slot.
		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Bmc Assortment Line relationship connections to the related objects matching the given where
	 * clause.
	 */
	public void disconnectBMCAssortmentLine(String strWhere) {
		// Must match the key read back in the loop below.
		List lstRelSelStmts = new ArrayList();
		lstRelSelStmts.add("id[connection]");

		// strWhere limits which Bmc Assortment Line connections are removed.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_BMC_ASSORTMENT_LINE, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				strWhere, // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Bmc Assortment Line relationship between this object and the given object.
	 */
	public void disconnectBMCAssortmentLine(SurrogateObject businessObject)

	{
		String connId = getRelationshipId(businessObject, BMMConsts.REL_BMC_ASSORTMENT_LINE, true);

		// An empty or null id leaves the object untouched.
		if (connId != null && connId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { connId });
	}

	/**
	 * Disconnects all the Bmc Delivery Demand Line relationship connections of this object.
	 */
	@Override
	public void disconnectBMCDeliveryDemandLine()

	{
		List lstRelSelStmts = new ArrayList();
		lstRelSelStmts.add("id");

		// Same steps as disconnectAgendaItem(), for Bmc Delivery Demand Line.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				"", // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		// Array length equals the row count; each row fills exactly one slot.
		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Bmc Delivery Demand Line relationship connections to the related objects matching the given
	 * where clause.
	 */
	@Override
	public void disconnectBMCDeliveryDemandLine(String strWhere) {
		List lstRelSelStmts = new ArrayList();
		// Must match the key read back in the loop below.
		lstRelSelStmts.add("id[connection]");

		// strWhere limits which Bmc Delivery Demand Line connections are removed.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				strWhere, // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Bmc Delivery Demand Line relationship between this object and the given object.
	 */
	@Override
	public void disconnectBMCDeliveryDemandLine(SurrogateObject businessObject)

	{
		String connId = getRelationshipId(businessObject, BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, true);

		// An empty or null id leaves the object untouched.
		if (connId != null && connId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { connId });
	}

	/**
	 * Disconnects all the Bmc Demand Line relationship connections of this object.
	 */
	@Override
	public void disconnectBMCDemandLine()

	{
		List lstRelSelStmts = new ArrayList();
		lstRelSelStmts.add("id");

		// Same steps as disconnectAgendaItem(), for Bmc Demand Line.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_BMC_DEMAND_LINE, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				"", // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		// Array length equals the row count; each row fills exactly one slot.
		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Bmc Demand Line relationship connections to the related objects matching the given where
	 * clause.
	 */
	@Override
	public void disconnectBMCDemandLine(String strWhere) {
		List lstRelSelStmts = new ArrayList();
		// Must match the key read back in the loop below.
		lstRelSelStmts.add("id[connection]");

		// strWhere limits which Bmc Demand Line connections are removed.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_BMC_DEMAND_LINE, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				strWhere, // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Bmc Demand Line relationship between this object and the given object.
	 */
	@Override
	public void disconnectBMCDemandLine(SurrogateObject businessObject)

	{
		String connId = getRelationshipId(businessObject, BMMConsts.REL_BMC_DEMAND_LINE, true);

		// An empty or null id leaves the object untouched.
		if (connId != null && connId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { connId });
	}

	/**
	 * Disconnects all the Bmc Production SUC relationship connections of this object.
	 */
	public void disconnectBMCProductionSUC()

	{
		List lstRelSelStmts = new ArrayList();
		lstRelSelStmts.add("id");

		// Same steps as disconnectAgendaItem(), for Bmc Production SUC.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_BMC_PRODUCTION_SUC, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				"", // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		// Array length equals the row count; each row fills exactly one slot.
		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Bmc Production SUC relationship connections to the related objects matching the given where
	 * clause.
	 */
	public void disconnectBMCProductionSUC(String strWhere) {
		List lstRelSelStmts = new ArrayList();
		// Must match the key read back in the loop below.
		lstRelSelStmts.add("id[connection]");

		// strWhere limits which Bmc Production SUC connections are removed.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_BMC_PRODUCTION_SUC, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				strWhere, // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Bmc Production SUC relationship between this object and the given object.
	 */
	public void disconnectBMCProductionSUC(SurrogateObject businessObject)

	{
		String connId = getRelationshipId(businessObject, BMMConsts.REL_BMC_PRODUCTION_SUC, true);

		// An empty or null id leaves the object untouched.
		if (connId != null && connId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { connId });
	}

	/**
	 * Disconnects all the Bmc Settled Detail relationship connections of this object.
	 */
	@Override
	public void disconnectBMCSettledDetail()

	{
		List lstRelSelStmts = new ArrayList();
		lstRelSelStmts.add("id");

		// Same steps as disconnectAgendaItem(), for Bmc Settled Detail.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_BMC_SETTLED_DETAIL, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				"", // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		// Array length equals the row count; each row fills exactly one slot.
		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Bmc Settled Detail relationship connections to the related objects matching the given where
	 * clause.
	 */
	@Override
	public void disconnectBMCSettledDetail(String strWhere) {
		List lstRelSelStmts = new ArrayList();
		// Must match the key read back in the loop below.
		lstRelSelStmts.add("id[connection]");

		// strWhere limits which Bmc Settled Detail connections are removed.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_BMC_SETTLED_DETAIL, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				strWhere, // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Bmc Settled Detail relationship between this object and the given object.
	 */
	@Override
	public void disconnectBMCSettledDetail(SurrogateObject businessObject)

	{
		String connId = getRelationshipId(businessObject, BMMConsts.REL_BMC_SETTLED_DETAIL, true);

		// An empty or null id leaves the object untouched.
		if (connId != null && connId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { connId });
	}

	/**
	 * Disconnects all the Decision Applies To relationship connections of this object.
	 */
	@Override
	public void disconnectDecisionAppliesTo()

	{
		List lstRelSelStmts = new ArrayList();
		lstRelSelStmts.add("id");

		// Same steps as disconnectAgendaItem(), for Decision Applies To.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_DECISION_APPLIES_TO, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				"", // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		// Array length equals the row count; each row fills exactly one slot.
		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Decision Applies To relationship connections to the related objects matching the given where
	 * clause.
	 */
	@Override
	public void disconnectDecisionAppliesTo(String strWhere) {
		List lstRelSelStmts = new ArrayList();
		// Must match the key read back in the loop below.
		lstRelSelStmts.add("id[connection]");

		// strWhere limits which Decision Applies To connections are removed.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_DECISION_APPLIES_TO, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				strWhere, // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Decision Applies To relationship between this object and the given object.
	 */
	@Override
	public void disconnectDecisionAppliesTo(SurrogateObject businessObject)

	{
		String connId = getRelationshipId(businessObject, BMMConsts.REL_DECISION_APPLIES_TO, true);

		// An empty or null id leaves the object untouched.
		if (connId != null && connId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { connId });
	}

	/**
	 * Disconnects all the Material Transaction relationship connections of this object.
	 */
	@Override
	public void disconnectMaterialTransaction()

	{
		List lstRelSelStmts = new ArrayList();
		lstRelSelStmts.add("id");

		// Same steps as disconnectAgendaItem(), for Material Transaction.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				"", // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		// Array length equals the row count; each row fills exactly one slot.
		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Material Transaction relationship connections to the related objects matching the given where
	 * clause.
	 */
	@Override
	public void disconnectMaterialTransaction(String strWhere) {
		List lstRelSelStmts = new ArrayList();
		// Must match the key read back in the loop below.
		lstRelSelStmts.add("id[connection]");

		// strWhere limits which Material Transaction connections are removed.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				strWhere, // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Material Transaction relationship between this object and the given object.
	 */
	@Override
	public void disconnectMaterialTransaction(SurrogateObject businessObject)

	{
		String connId = getRelationshipId(businessObject, BMMConsts.REL_MATERIAL_TRANSACTION, true);

		// An empty or null id leaves the object untouched.
		if (connId != null && connId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { connId });
	}

	/**
	 * Disconnects all the Pending Job relationship connections of this object.
	 */
	@Override
	public void disconnectPendingJob()

	{
		List lstRelSelStmts = new ArrayList();
		lstRelSelStmts.add("id");

		// Same steps as disconnectAgendaItem(), for Pending Job.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_PENDING_JOB, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				"", // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		// Array length equals the row count; each row fills exactly one slot.
		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Pending Job relationship connections to the related objects matching the given where clause.
	 */
	@Override
	public void disconnectPendingJob(String strWhere) {
		List lstRelSelStmts = new ArrayList();
		// Must match the key read back in the loop below.
		lstRelSelStmts.add("id[connection]");

		// strWhere limits which Pending Job connections are removed.
		List relatedObjList = getRelatedObjects(BMMConsts.REL_PENDING_JOB, "*", // object pattern
				true, true, 1, // recursion level
				lstRelSelStmts, // object selects
				null, // relationship selects
				strWhere, // object where clause
				"", "", "", null);

		int listSize = (relatedObjList != null) ? relatedObjList.size() : 0;

		String[] listRelIds = new String[listSize];
		int j = 0;
		Iterator txnItr = relatedObjList.iterator();
		while (txnItr.hasNext()) {
			Map valMap = (Map) txnItr.next();
			listRelIds[j] = (String) valMap.get("id[connection]");
			j++;
		}
		SurrogateRelationship.disconnect(listRelIds);
	}

	/**
	 * Disconnects the Pending Job relationship between this object and the given object.
	 */
	@Override
	public void disconnectPendingJob(SurrogateObject businessObject)

	{
		String connId = getRelationshipId(businessObject, BMMConsts.REL_PENDING_JOB, true);

		// An empty or null id leaves the object untouched.
		if (connId != null && connId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { connId });
	}

}
