package com.calnera.apps.app.plan.capacity;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.plan.SourcingPlanMaster;

import java.util.Map;

/**
 * Base class for Vendor Capacity Plan objects. Each relationship here has a getter, a connect
 * method and three disconnect forms: all connections, those whose business objects match a where
 * clause, and one given object.
 */
public abstract class AbstractVendorCapacityPlan extends SourcingPlanMaster implements java.io.Serializable {
	
	/**
	 * Changing this value makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 20081217;
	
	/**
	* this is a java bean compliant default constructor for use as super class
	*/
	public AbstractVendorCapacityPlan() {}
	
	/**
	* constructor taking a objectId
	*
	* @param objectId the searched object
	*/
	public AbstractVendorCapacityPlan(String objectId) {
		super( objectId );
	}
	
	/**
	* constructor taking a surrogate object
	*
	* @param object the searched object
	*/
	public AbstractVendorCapacityPlan(SurrogateObject object) {
		// Only the object id is kept from the surrogate; a null object throws NullPointerException
		// here.
		super( object.getObjectId() );
	}
	
	/**
	* Get the symbolic name of the Business Type name
	*/
	@Override
	public String getSymbolicTypeName() {
		// Symbolic form of the type; it must stay paired with getTypeName so both refer to the
		// same business type.
		return "type_VendorCapacityPlan";
	}
	
	/**
	* Get the  name of the Business Type name
	*/
	@Override
	public String getTypeName() {
		return com.calnera.apps.app.plan.PlanConsts.TYPE_VENDOR_CAPACITY_PLAN;
	}
	
	/**
	* Get symbolic of the default policy name
	*/
	@Override
	public String getSymbolicDefaultPolicyName() {
		// Symbolic form of the policy; it must stay paired with getDefaultPolicyName.
		return "policy_VendorCapacityPlan";
	}
	
	/**
	* Get the default policy name
	*/
	@Override
	public String getDefaultPolicyName() {
		return com.calnera.apps.app.plan.PlanConsts.POLICY_VENDOR_CAPACITY_PLAN;
	}
	
	/**
	* Get the object connected to this object via the 'SRCPlanAgent' relationship
	*
	* @param plBusSelects parameter for business object selectables - can be null
	* @param plRelSelects parameter for relationship selectables - can be null
	* @return the related business object
	*/
	public java.util.Map getSRCPlanAgent(java.util.List<String> plBusSelects, java.util.List<String> plRelSelects) {
		// Returns one map for a single related object. The select lists decide which keys the map
		// holds.
		return getRelatedObject(com.calnera.apps.app.plan.PlanConsts.REL_SRC_PLAN_AGENT, true, plBusSelects, plRelSelects);
	}
	
	/**
	* Get the object connected to this object via the 'AgentSRCPlan' relationship
	*
	* @param plBusSelects parameter for business object selectables - can be null
	* @param plRelSelects parameter for relationship selectables - can be null
	* @return the related business object
	*/
	public java.util.Map getAgentSRCPlan(java.util.List<String> plBusSelects, java.util.List<String> plRelSelects) {
		return getRelatedObject(com.calnera.apps.app.plan.PlanConsts.REL_AGENT_SRC_PLAN, true, plBusSelects, plRelSelects);
	}
	
	/**
	* Get the object connected to this object via the 'AllocatedCAPPlan' relationship
	*
	* @param plBusSelects parameter for business object selectables - can be null
	* @param plRelSelects parameter for relationship selectables - can be null
	* @return the related business object
	*/
	public java.util.Map getAllocatedCAPPlan(java.util.List<String> plBusSelects, java.util.List<String> plRelSelects) {
		return getRelatedObject(com.calnera.apps.app.plan.PlanConsts.REL_ALLOCATED_CAP_PLAN, true, plBusSelects, plRelSelects);
	}
	
	/**
	* Get related objects on this 'Vendor Capacity Plan' object
	*
	* @param plBusSelects parameter for business object selectables - can be null
	* @param plRelSelects parameter for relationship selectables - can be null
	* @return a list of BusinessObects which are related to this object with the 'CAPPlanFactoryAllocation' relationship
	*/
	public java.util.List<Map> getCAPPlanFactoryAllocation(java.util.List<String> plBusSelects, java.util.List<String> plRelSelects) {
		// Runs the same query as the three-argument form, but with an empty business where clause
		// in place of the caller's.
		return getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_FACTORY_ALLOCATION,
			"*",
			true,
			true,
			(short)1,
			plBusSelects,
			plRelSelects,
			"",
			"",
			"",
			"",
			null);
	}
	
	/**
	* Get related objects on this 'Vendor Capacity Plan' object
	*
	* @param plBusSelects parameter for business object selectables - can be null
	* @param plRelSelects parameter for relationship selectables - can be null
	* @param plBusWhereClause parameter to set the business where clause
	* @return a list of BusinessObects which are related to this object with the 'CAPPlanFactoryAllocation' relationship
	*/
	public java.util.List<Map> getCAPPlanFactoryAllocation(java.util.List<String> plBusSelects, java.util.List<String> plRelSelects, String plBusWhereClause) {
		// The caller's where clause is passed through as given and narrows the business objects
		// only; the relationship where clause stays empty.
		return getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_FACTORY_ALLOCATION,
			"*",
			true,
			true,
			(short)1,
			plBusSelects,
			plRelSelects,
			plBusWhereClause,
			"",
			"",
			"",
			null);
	}
	
	/**
	* Get related objects on this 'Vendor Capacity Plan' object
	*
	* @param plBusSelects parameter for business object selectables - can be null
	* @param plRelSelects parameter for relationship selectables - can be null
	* @return a list of BusinessObects which are related to this object with the 'CAPPlanPeriod' relationship
	*/
	public java.util.List<Map> getCAPPlanPeriod(java.util.List<String> plBusSelects, java.util.List<String> plRelSelects) {
		// Runs the same query as the three-argument form, but with an empty business where clause
		// in place of the caller's.
		return getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_PERIOD,
			"*",
			true,
			true,
			(short)1,
			plBusSelects,
			plRelSelects,
			"",
			"",
			"",
			"",
			null);
	}
	
	/**
	* Get related objects on this 'Vendor Capacity Plan' object
	*
	* @param plBusSelects parameter for business object selectables - can be null
	* @param plRelSelects parameter for relationship selectables - can be null
	* @param plBusWhereClause parameter to set the business where clause
	* @return a list of BusinessObects which are related to this object with the 'CAPPlanPeriod' relationship
	*/
	public java.util.List<Map> getCAPPlanPeriod(java.util.List<String> plBusSelects, java.util.List<String> plRelSelects, String plBusWhereClause) {
		// The caller's where clause is passed through as given and narrows the business objects
		// only.
		return getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_PERIOD,
			"*",
			true,
			true,
			(short)1,
			plBusSelects,
			plRelSelects,
			plBusWhereClause,
			"",
			"",
			"",
			null);
	}
	
	/**
	* Get the object connected to this object via the 'SRCPlanSupplier' relationship
	*
	* @param plBusSelects parameter for business object selectables - can be null
	* @param plRelSelects parameter for relationship selectables - can be null
	* @return the related business object
	*/
	public java.util.Map getSRCPlanSupplier(java.util.List<String> plBusSelects, java.util.List<String> plRelSelects) {
		return getRelatedObject(com.calnera.apps.app.plan.PlanConsts.REL_SRC_PLAN_SUPPLIER, true, plBusSelects, plRelSelects);
	}
	
	/**
	* Connects this AbstractVendorCapacityPlan to an object via 'CAPPlanFactoryAllocation' relationship
	* 
	* @param object the BusinessObject to connect
	*/
	public void connectCAPPlanFactoryAllocation(SurrogateObject object) {
		// connectTo makes this plan the from-end of the new connection, as in the other connect
		// methods except connectAllocatedCAPPlan.
		connectTo(com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_FACTORY_ALLOCATION, object);
	}
	
	/**
	* Connects this AbstractVendorCapacityPlan to an object via 'CAPPlanPeriod' relationship
	* 
	* @param object the BusinessObject to connect
	*/
	public void connectCAPPlanPeriod(SurrogateObject object) {
		connectTo(com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_PERIOD, object);
	}
	
	/**
	* Connects this AbstractVendorCapacityPlan to an object via 'SRCPlanAgent' relationship
	* 
	* @param object the BusinessObject to connect
	*/
	public void connectSRCPlanAgent(SurrogateObject object) {
		connectTo(com.calnera.apps.app.plan.PlanConsts.REL_SRC_PLAN_AGENT, object);
	}
	
	/**
	* Connects this AbstractVendorCapacityPlan to an object via 'SRCPlanSupplier' relationship
	* 
	* @param object the BusinessObject to connect
	*/
	public void connectSRCPlanSupplier(SurrogateObject object) {
		connectTo(com.calnera.apps.app.plan.PlanConsts.REL_SRC_PLAN_SUPPLIER, object);
	}
	
	/**
	* Connects this AbstractVendorCapacityPlan to an object via 'AgentSRCPlan' relationship
	* 
	* @param object the BusinessObject to connect
	*/
	public void connectAgentSRCPlan(SurrogateObject object) {
		connectTo(com.calnera.apps.app.plan.PlanConsts.REL_AGENT_SRC_PLAN, object);
	}
	
	/**
	* Connects an object via 'AllocatedCAPPlan' relationship to this AbstractVendorCapacityPlan
	* 
	* @param object the BusinessObject to connect
	*/
	public void connectAllocatedCAPPlan(SurrogateObject object) {
		// Unlike the other connect methods this uses connectFrom, so the given object is the
		// from-end and this plan the to-end.
		connectFrom(com.calnera.apps.app.plan.PlanConsts.REL_ALLOCATED_CAP_PLAN, object);
	}
	
	/**
	* Disconnects all objects related to this AbstractVendorCapacityPlan via the relationship 'AgentSRCPlan'
	*/
	public void disconnectAgentSRCPlan() {
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		typeSelects.add("id");
		
		// The query finds every connection on this relationship, and the loop below collects their
		// ids.
		java.util.List<Map> foundConnectedTypes = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_AGENT_SRC_PLAN,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			"",
			"",
			"",
			"",
			null);
		// The array is sized to the result count. For example, three connected objects give three
		// slots, and no connected objects give an empty array passed to disconnect.
		String conIDs[] = new String[foundConnectedTypes != null ? foundConnectedTypes.size():0];
		int count = 0;
		for(java.util.Iterator it = foundConnectedTypes.iterator(); it.hasNext();){
			// Reads the value stored under "id[connection]", which is the relationship id that
			// disconnect needs, not the object id.
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		// All collected relationship ids are removed in one call rather than one call per
		// connection.
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects objects connected via the relationship 'AgentSRCPlan'.
	*
	* @param plBusWhereClause business objects which are related via this relationship and are matching this filter will be disconncted
	*/
	public void disconnectAgentSRCPlan(String plBusWhereClause) {
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		// This form selects "id[connection]" directly, the same key the loop below reads back.
		typeSelects.add("id[connection]");
		
		// Only connections whose business objects match plBusWhereClause are returned and so
		// disconnected.
		java.util.List<Map> foundDisconnectableObjects = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_AGENT_SRC_PLAN,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			plBusWhereClause,
			"",
			"",
			"",
			null);
		String conIDs[] = new String[foundDisconnectableObjects != null ? foundDisconnectableObjects.size():0];
		int count = 0;
		for(java.util.Iterator it = foundDisconnectableObjects.iterator(); it.hasNext();){
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		// Matching ids are removed in one call; when nothing matches, an empty array is passed.
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects the given object which is connected to an instance of AbstractVendorCapacityPlan via
	* the relationship 'AgentSRCPlan'
	*
	* @param object disconnecting to this object
	*/
	public void disconnectAgentSRCPlan(SurrogateObject object) {
		// Looks up the single relationship id between this plan and the given object on this
		// relationship.
		String relationshipId = getRelationshipId(object,  com.calnera.apps.app.plan.PlanConsts.REL_AGENT_SRC_PLAN, true);
		// A null or empty id means no such connection was found, and nothing is disconnected.
		if(relationshipId != null && relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	* Disconnects all objects related to this AbstractVendorCapacityPlan via the relationship 'AllocatedCAPPlan'
	*/
	public void disconnectAllocatedCAPPlan() {
		// Same steps as disconnectAgentSRCPlan(), on the 'AllocatedCAPPlan' relationship.
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		typeSelects.add("id");
		
		java.util.List<Map> foundConnectedTypes = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_ALLOCATED_CAP_PLAN,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			"",
			"",
			"",
			"",
			null);
		String conIDs[] = new String[foundConnectedTypes != null ? foundConnectedTypes.size():0];
		int count = 0;
		for(java.util.Iterator it = foundConnectedTypes.iterator(); it.hasNext();){
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects objects connected via the relationship 'AllocatedCAPPlan'.
	*
	* @param plBusWhereClause business objects which are related via this relationship and are matching this filter will be disconncted
	*/
	public void disconnectAllocatedCAPPlan(String plBusWhereClause) {
		// Same steps as disconnectAgentSRCPlan(String), on the 'AllocatedCAPPlan' relationship.
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		typeSelects.add("id[connection]");
		
		java.util.List<Map> foundDisconnectableObjects = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_ALLOCATED_CAP_PLAN,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			plBusWhereClause,
			"",
			"",
			"",
			null);
		String conIDs[] = new String[foundDisconnectableObjects != null ? foundDisconnectableObjects.size():0];
		int count = 0;
		for(java.util.Iterator it = foundDisconnectableObjects.iterator(); it.hasNext();){
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects the given object which is connected to an instance of AbstractVendorCapacityPlan via
	* the relationship 'AllocatedCAPPlan'
	*
	* @param object disconnecting to this object
	*/
	public void disconnectAllocatedCAPPlan(SurrogateObject object) {
		// Nothing is disconnected when no relationship id is found for the object.
		String relationshipId = getRelationshipId(object,  com.calnera.apps.app.plan.PlanConsts.REL_ALLOCATED_CAP_PLAN, true);
		if(relationshipId != null && relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	* Disconnects all objects related to this AbstractVendorCapacityPlan via the relationship 'CAPPlanFactoryAllocation'
	*/
	public void disconnectCAPPlanFactoryAllocation() {
		// Same steps as disconnectAgentSRCPlan(), on the 'CAPPlanFactoryAllocation' relationship.
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		typeSelects.add("id");
		
		java.util.List<Map> foundConnectedTypes = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_FACTORY_ALLOCATION,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			"",
			"",
			"",
			"",
			null);
		String conIDs[] = new String[foundConnectedTypes != null ? foundConnectedTypes.size():0];
		int count = 0;
		for(java.util.Iterator it = foundConnectedTypes.iterator(); it.hasNext();){
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects objects connected via the relationship 'CAPPlanFactoryAllocation'.
	*
	* @param plBusWhereClause business objects which are related via this relationship and are matching this filter will be disconncted
	*/
	public void disconnectCAPPlanFactoryAllocation(String plBusWhereClause) {
		// Same steps as disconnectAgentSRCPlan(String), on the 'CAPPlanFactoryAllocation'
		// relationship.
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		typeSelects.add("id[connection]");
		
		java.util.List<Map> foundDisconnectableObjects = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_FACTORY_ALLOCATION,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			plBusWhereClause,
			"",
			"",
			"",
			null);
		String conIDs[] = new String[foundDisconnectableObjects != null ? foundDisconnectableObjects.size():0];
		int count = 0;
		for(java.util.Iterator it = foundDisconnectableObjects.iterator(); it.hasNext();){
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects the given object which is connected to an instance of AbstractVendorCapacityPlan via
	* the relationship 'CAPPlanFactoryAllocation'
	*
	* @param object disconnecting to this object
	*/
	public void disconnectCAPPlanFactoryAllocation(SurrogateObject object) {
		// Nothing is disconnected when no relationship id is found for the object.
		String relationshipId = getRelationshipId(object,  com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_FACTORY_ALLOCATION, true);
		if(relationshipId != null && relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	* Disconnects all objects related to this AbstractVendorCapacityPlan via the relationship 'CAPPlanPeriod'
	*/
	public void disconnectCAPPlanPeriod() {
		// Same steps as disconnectAgentSRCPlan(), on the 'CAPPlanPeriod' relationship.
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		typeSelects.add("id");
		
		java.util.List<Map> foundConnectedTypes = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_PERIOD,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			"",
			"",
			"",
			"",
			null);
		String conIDs[] = new String[foundConnectedTypes != null ? foundConnectedTypes.size():0];
		int count = 0;
		for(java.util.Iterator it = foundConnectedTypes.iterator(); it.hasNext();){
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects objects connected via the relationship 'CAPPlanPeriod'.
	*
	* @param plBusWhereClause business objects which are related via this relationship and are matching this filter will be disconncted
	*/
	public void disconnectCAPPlanPeriod(String plBusWhereClause) {
		// Same steps as disconnectAgentSRCPlan(String), on the 'CAPPlanPeriod' relationship.
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		typeSelects.add("id[connection]");
		
		java.util.List<Map> foundDisconnectableObjects = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_PERIOD,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			plBusWhereClause,
			"",
			"",
			"",
			null);
		String conIDs[] = new String[foundDisconnectableObjects != null ? foundDisconnectableObjects.size():0];
		int count = 0;
		for(java.util.Iterator it = foundDisconnectableObjects.iterator(); it.hasNext();){
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects the given object which is connected to an instance of AbstractVendorCapacityPlan via
	* the relationship 'CAPPlanPeriod'
	*
	* @param object disconnecting to this object
	*/
	public void disconnectCAPPlanPeriod(SurrogateObject object) {
		// Nothing is disconnected when no relationship id is found for the object.
		String relationshipId = getRelationshipId(object,  com.calnera.apps.app.plan.PlanConsts.REL_CAP_PLAN_PERIOD, true);
		if(relationshipId != null && relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	* Disconnects all objects related to this AbstractVendorCapacityPlan via the relationship 'SRCPlanSupplier'
	*/
	public void disconnectSRCPlanSupplier() {
		// Same steps as disconnectAgentSRCPlan(), on the 'SRCPlanSupplier' relationship.
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		typeSelects.add("id");
		
		java.util.List<Map> foundConnectedTypes = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_SRC_PLAN_SUPPLIER,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			"",
			"",
			"",
			"",
			null);
		String conIDs[] = new String[foundConnectedTypes != null ? foundConnectedTypes.size():0];
		int count = 0;
		for(java.util.Iterator it = foundConnectedTypes.iterator(); it.hasNext();){
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects objects connected via the relationship 'SRCPlanSupplier'.
	*
	* @param plBusWhereClause business objects which are related via this relationship and are matching this filter will be disconncted
	*/
	public void disconnectSRCPlanSupplier(String plBusWhereClause) {
		// Same steps as disconnectAgentSRCPlan(String), on the 'SRCPlanSupplier' relationship.
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		typeSelects.add("id[connection]");
		
		java.util.List<Map> foundDisconnectableObjects = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_SRC_PLAN_SUPPLIER,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			plBusWhereClause,
			"",
			"",
			"",
			null);
		String conIDs[] = new String[foundDisconnectableObjects != null ? foundDisconnectableObjects.size():0];
		int count = 0;
		for(java.util.Iterator it = foundDisconnectableObjects.iterator(); it.hasNext();){
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects the given object which is connected to an instance of AbstractVendorCapacityPlan via
	* the relationship 'SRCPlanSupplier'
	*
	* @param object disconnecting to this object
	*/
	public void disconnectSRCPlanSupplier(SurrogateObject object) {
		// Nothing is disconnected when no relationship id is found for the object.
		String relationshipId = getRelationshipId(object,  com.calnera.apps.app.plan.PlanConsts.REL_SRC_PLAN_SUPPLIER, true);
		if(relationshipId != null && relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
	/**
	* Disconnects all objects related to this AbstractVendorCapacityPlan via the relationship 'SRCPlanAgent'
	*/
	public void disconnectSRCPlanAgent() {
		// Same steps as disconnectAgentSRCPlan(), on the 'SRCPlanAgent' relationship.
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		typeSelects.add("id");
		
		java.util.List<Map> foundConnectedTypes = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_SRC_PLAN_AGENT,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			"",
			"",
			"",
			"",
			null);
		String conIDs[] = new String[foundConnectedTypes != null ? foundConnectedTypes.size():0];
		int count = 0;
		for(java.util.Iterator it = foundConnectedTypes.iterator(); it.hasNext();){
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects objects connected via the relationship 'SRCPlanAgent'.
	*
	* @param plBusWhereClause business objects which are related via this relationship and are matching this filter will be disconncted
	*/
	public void disconnectSRCPlanAgent(String plBusWhereClause) {
		// Same steps as disconnectAgentSRCPlan(String), on the 'SRCPlanAgent' relationship.
		java.util.List<String> typeSelects = new java.util.ArrayList<String>();
		typeSelects.add("id[connection]");
		
		java.util.List<Map> foundDisconnectableObjects = getRelatedObjects(
			com.calnera.apps.app.plan.PlanConsts.REL_SRC_PLAN_AGENT,
			"*",
			true,
			true,
			(short)1,
			typeSelects,
			null,
			plBusWhereClause,
			"",
			"",
			"",
			null);
		String conIDs[] = new String[foundDisconnectableObjects != null ? foundDisconnectableObjects.size():0];
		int count = 0;
		for(java.util.Iterator it = foundDisconnectableObjects.iterator(); it.hasNext();){
			conIDs[count] = (String) ((java.util.Map)it.next()).get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(conIDs);
	}
	
	/**
	* Disconnects the given object which is connected to an instance of AbstractVendorCapacityPlan via
	* the relationship 'SRCPlanAgent'
	*
	* @param object disconnecting to this object
	*/
	public void disconnectSRCPlanAgent(SurrogateObject object) {
		// Nothing is disconnected when no relationship id is found for the object.
		String relationshipId = getRelationshipId(object,  com.calnera.apps.app.plan.PlanConsts.REL_SRC_PLAN_AGENT, true);
		if(relationshipId != null && relationshipId.length() > 0) {
			SurrogateRelationship.disconnect(new String[] {relationshipId});
		}
	}
	
}
