package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
  *  <br>
  * The base class representation of the 
  * <b>type_BMCSettledDetail</b> represents Settled Detail.
*/
public abstract class AbstractBMCSettledDetail extends BMCInventoryBase implements Serializable {

	/**
	 * Both classes in this package use the same serialVersionUID. Changing it makes instances
	 * serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 20090406L;

	public AbstractBMCSettledDetail(){
		super();
	}

	/**
	 * @param id ID of object being represented
	 */
	public AbstractBMCSettledDetail(String id){
		super(id);
	}

	/**
	 * @param baseObj object whose id is used
	 */
	public AbstractBMCSettledDetail(SurrogateObject baseObj) {
		// Only the object id is taken from baseObj and nothing else of its state. A null baseObj
		// throws NullPointerException here, before the superclass constructor runs.
		super (baseObj.getObjectId());
	}

	/**
	 * @return String containing "type_BMCSettledDetail"
	 */
	public String getSymbolicTypeName() {
		// This is the symbolic name. getTypeName returns the name resolved through BMMConsts
		// instead, so the two are kept apart on purpose.
		return "type_BMCSettledDetail";
	}

	/**
	 * @return the type name of type_BMCSettledDetail
	 */
	@Override
	public String getTypeName() {
		return BMMConsts.TYPE_BMC_SETTLED_DETAIL;
	}

	/**
	 * @return String containing "policy_BMCItem"
	 */
	public String getSymbolicDefaultPolicyName() {
		// This is the symbolic policy name, while getDefaultPolicyName returns the resolved
		// BMMConsts value. The shipment tracking class shares this same policy.
		return "policy_BMCItem";
	}

	/**
	 * @return String representing default policy
	 */
	public String getDefaultPolicyName() {
		return BMMConsts.POLICY_BMC_ITEM;
	}

	/**
	 * Get all connections relationship_AgendaItem
	 * @param objSelects a list of selectables that will be returned in maps
	 * @param relSelects a list of relationship selectables that will be returned in maps
	 * @return List<Map>
	 */
	public List<Map> getAgendaItem(List<String> objSelects , List<String> relSelects) {
		// The relWhere overload runs this same query, with relWhere in the slot where this one
		// passes an empty string.
		return getRelatedObjects ( BMMConsts.REL_AGENDA_ITEM , "*" , true , true , 1 , objSelects , relSelects,"","","","",null) ;
	}

	/**
	 * Get the relationship_AgendaItem connections matching relWhere
	 * @param objSelects a list of selectables that will be returned in maps
	 * @param relSelects a list of relationship selectables that will be returned in maps
	 * @param relWhere the selection criteria
	 * @return List<Map>
	 */
	public List<Map> getAgendaItem(List<String> objSelects , List<String> relSelects , String relWhere) {
		return getRelatedObjects ( BMMConsts.REL_AGENDA_ITEM , "*" , true , true , 1 , objSelects , relSelects,relWhere,"","","",null) ;
	}

	/**
	 * Get the connection relationship_BMCSettledDetail
	 * @param objSelects a list of selectables that will be returned in maps
	 * @param relSelects a list of relationship selectables that will be returned in maps
	 * @return Map
	 */
	public Map getBMCSettledDetail(List<String> objSelects , List<String> relSelects) {
		// Returns a single map, not a list. The boolean passed here is false, while the shipment
		// tracking getter passes true for its own relationship.
		return getRelatedObject ( BMMConsts.REL_BMC_SETTLED_DETAIL , false , objSelects , relSelects ) ;
	}

	/**
	 * Get all connections relationship_DecisionAppliesTo
	 * @param objSelects a list of selectables that will be returned in maps
	 * @param relSelects a list of relationship selectables that will be returned in maps
	 * @return List<Map>
	 */
	public List<Map> getDecisionAppliesTo(List<String> objSelects , List<String> relSelects) {
		// Same query shape as getAgendaItem, with the relationship constant as the only
		// difference.
		return getRelatedObjects ( BMMConsts.REL_DECISION_APPLIES_TO , "*" , true , true , 1 , objSelects , relSelects,"","","","",null) ;
	}

	/**
	 * Get the relationship_DecisionAppliesTo connections matching relWhere
	 * @param objSelects a list of selectables that will be returned in maps
	 * @param relSelects a list of relationship selectables that will be returned in maps
	 * @param relWhere the selection criteria
	 * @return List<Map>
	 */
	public List<Map> getDecisionAppliesTo(List<String> objSelects , List<String> relSelects , String relWhere) {
		return getRelatedObjects ( BMMConsts.REL_DECISION_APPLIES_TO , "*" , true , true , 1 , objSelects , relSelects,relWhere,"","","",null) ;
	}

	/**
	 * Get all connections relationship_PendingJob
	 * @param objSelects a list of selectables that will be returned in maps
	 * @param relSelects a list of relationship selectables that will be returned in maps
	 * @return List<Map>
	 */
	public List<Map> getPendingJob(List<String> objSelects , List<String> relSelects) {
		// Same query shape as getAgendaItem, with the relationship constant as the only
		// difference.
		return getRelatedObjects ( BMMConsts.REL_PENDING_JOB , "*" , true , true , 1 , objSelects , relSelects,"","","","",null) ;
	}

	/**
	 * Get the relationship_PendingJob connections matching relWhere
	 * @param objSelects a list of selectables that will be returned in maps
	 * @param relSelects a list of relationship selectables that will be returned in maps
	 * @param relWhere the selection criteria
	 * @return List<Map>
	 */
	public List<Map> getPendingJob(List<String> objSelects , List<String> relSelects , String relWhere) {
		return getRelatedObjects ( BMMConsts.REL_PENDING_JOB , "*" , true , true , 1 , objSelects , relSelects,relWhere,"","","",null) ;
	}

	/**
	 * connection relationship_AgendaItem
	 * @param objectOnTheFly object to be connected
	 */
	public void connectAgendaItem(SurrogateObject objectOnTheFly ) {
		// Built on connectFrom, as are the BMCSettledDetail and DecisionAppliesTo connectors.
		connectFrom ( BMMConsts.REL_AGENDA_ITEM , objectOnTheFly ) ;
	}

	/**
	 * connection relationship_BMCSettledDetail
	 * @param objectOnTheFly object to be connected
	 */
	public void connectBMCSettledDetail(SurrogateObject objectOnTheFly ) {
		connectFrom ( BMMConsts.REL_BMC_SETTLED_DETAIL , objectOnTheFly ) ;
	}

	/**
	 * connection relationship_DecisionAppliesTo
	 * @param objectOnTheFly object to be connected
	 */
	public void connectDecisionAppliesTo(SurrogateObject objectOnTheFly ) {
		connectFrom ( BMMConsts.REL_DECISION_APPLIES_TO , objectOnTheFly ) ;
	}

	/**
	 * connection relationship_PendingJob
	 * @param objectOnTheFly object to be connected
	 */
	public void connectPendingJob(SurrogateObject objectOnTheFly ) {
		// This is the only connector here built on connectTo rather than connectFrom. Swapping the
		// call would reverse the direction of every PendingJob connection it creates.
		connectTo ( BMMConsts.REL_PENDING_JOB , objectOnTheFly ) ;
	}

	/**
	 * disconnects all relationship_AgendaItem connections
	 */
	public void disconnectAgendaItem() {
		List <String > selectConnectionBusPicks = new ArrayList<String >() ;
		selectConnectionBusPicks.add( "id" );
		List <Map >relatedObjs = getRelatedObjects ( BMMConsts.REL_AGENDA_ITEM , "*" , true , true , 1 , selectConnectionBusPicks , null,"","","","",null) ;
		// The array is sized to the query result, so index cannot run past its end while the list
		// is walked once. With no matching connections, disconnect receives a zero-length array.
		String [] array = new String [relatedObjs == null ? 0 : relatedObjs.size() ];
		int index = 0 ;
		Iterator <Map >iter = relatedObjs.iterator() ;
		while (iter.hasNext()) {
			array [index++ ] = (String) iter.next().get("id[connection]") ;
		}
		SurrogateRelationship.disconnect(array) ;
	}

	/**
	 * disconnects all relationship_AgendaItem connections specified by relWhere
	 * @param relWhere specifies the selection criteria for the selected connections to be disconnected
	 */
	public void disconnectAgendaItem(String relWhere) {
		List <String > selectConnectionBusPicks = new ArrayList<String >() ;
		// This selectable must match the key read back in the loop. A row without that key puts
		// null into the array passed to disconnect.
		selectConnectionBusPicks.add( "id[connection]" );
		List <Map >relatedObjs = getRelatedObjects ( BMMConsts.REL_AGENDA_ITEM , "*" , true , true , 1 , selectConnectionBusPicks , null,relWhere,"","","",null) ;
		String [] array = new String [relatedObjs == null ? 0 : relatedObjs.size() ];
		int index = 0 ;
		Iterator <Map >iter = relatedObjs.iterator() ;
		while (iter.hasNext()) {
			array [index++ ] = (String) iter.next().get("id[connection]") ;
		}
		SurrogateRelationship.disconnect(array) ;
	}

	/**
	 * disconnects all relationship_AgendaItem connections specified by objectOnTheFly
	 * @param objectOnTheFly object whose relationship is going to be disconnected
	 */
	public void disconnectAgendaItem(SurrogateObject objectOnTheFly ) {
		// Removes at most one connection: the single id that getRelationshipId returns for
		// objectOnTheFly.
		String connectionPhysicalID = getRelationshipId( objectOnTheFly,BMMConsts.REL_AGENDA_ITEM,true) ;
		// A null or empty id means nothing is disconnected, and the method returns quietly without
		// raising an error.
		if (connectionPhysicalID != null && connectionPhysicalID.length() > 0 ) {
				SurrogateRelationship.disconnect(new String[]{connectionPhysicalID}) ;
		}
	}

	/**
	 * disconnects all relationship_BMCSettledDetail connections
	 */
	public void disconnectBMCSettledDetail() {
		List <String > selectConnectionBusPicks = new ArrayList<String >() ;
		selectConnectionBusPicks.add( "id" );
		List <Map >relatedObjs = getRelatedObjects ( BMMConsts.REL_BMC_SETTLED_DETAIL , "*" , true , true , 1 , selectConnectionBusPicks , null,"","","","",null) ;
		// Same collect-then-disconnect pattern as disconnectAgendaItem(). All ids are gathered
		// first and then handed to disconnect in a single call.
		String [] array = new String [relatedObjs == null ? 0 : relatedObjs.size() ];
		int index = 0 ;
		Iterator <Map >iter = relatedObjs.iterator() ;
		while (iter.hasNext()) {
			array [index++ ] = (String) iter.next().get("id[connection]") ;
		}
		SurrogateRelationship.disconnect(array) ;
	}

	/**
	 * disconnects all relationship_BMCSettledDetail connections specified by relWhere
	 * @param relWhere specifies the selection criteria for the selected connections to be disconnected
	 */
	public void disconnectBMCSettledDetail(String relWhere) {
		List <String > selectConnectionBusPicks = new ArrayList<String >() ;
		// As in disconnectAgendaItem(String), the key read in the loop has to match this
		// selectable.
		selectConnectionBusPicks.add( "id[connection]" );
		List <Map >relatedObjs = getRelatedObjects ( BMMConsts.REL_BMC_SETTLED_DETAIL , "*" , true , true , 1 , selectConnectionBusPicks , null,relWhere,"","","",null) ;
		String [] array = new String [relatedObjs == null ? 0 : relatedObjs.size() ];
		int index = 0 ;
		Iterator <Map >iter = relatedObjs.iterator() ;
		while (iter.hasNext()) {
			array [index++ ] = (String) iter.next().get("id[connection]") ;
		}
		SurrogateRelationship.disconnect(array) ;
	}

	/**
	 * disconnects all relationship_BMCSettledDetail connections specified by objectOnTheFly
	 * @param objectOnTheFly object whose relationship is going to be disconnected
	 */
	public void disconnectBMCSettledDetail(SurrogateObject objectOnTheFly ) {
		// At most one BMCSettledDetail connection is removed. An empty or null id leaves
		// everything as it was.
		String connectionPhysicalID = getRelationshipId( objectOnTheFly,BMMConsts.REL_BMC_SETTLED_DETAIL,true) ;
		if (connectionPhysicalID != null && connectionPhysicalID.length() > 0 ) {
				SurrogateRelationship.disconnect(new String[]{connectionPhysicalID}) ;
		}
	}

	/**
	 * disconnects all relationship_DecisionAppliesTo connections
	 */
	public void disconnectDecisionAppliesTo() {
		List <String > selectConnectionBusPicks = new ArrayList<String >() ;
		selectConnectionBusPicks.add( "id" );
		List <Map >relatedObjs = getRelatedObjects ( BMMConsts.REL_DECISION_APPLIES_TO , "*" , true , true , 1 , selectConnectionBusPicks , null,"","","","",null) ;
		// Same collect-then-disconnect pattern, with an empty array when no DecisionAppliesTo
		// connection exists.
		String [] array = new String [relatedObjs == null ? 0 : relatedObjs.size() ];
		int index = 0 ;
		Iterator <Map >iter = relatedObjs.iterator() ;
		while (iter.hasNext()) {
			array [index++ ] = (String) iter.next().get("id[connection]") ;
		}
		SurrogateRelationship.disconnect(array) ;
	}

	/**
	 * disconnects all relationship_DecisionAppliesTo connections specified by relWhere
	 * @param relWhere specifies the selection criteria for the selected connections to be disconnected
	 */
	public void disconnectDecisionAppliesTo(String relWhere) {
		List <String > selectConnectionBusPicks = new ArrayList<String >() ;
		// The key read in the loop has to match this selectable.
		selectConnectionBusPicks.add( "id[connection]" );
		List <Map >relatedObjs = getRelatedObjects ( BMMConsts.REL_DECISION_APPLIES_TO , "*" , true , true , 1 , selectConnectionBusPicks , null,relWhere,"","","",null) ;
		String [] array = new String [relatedObjs == null ? 0 : relatedObjs.size() ];
		int index = 0 ;
		Iterator <Map >iter = relatedObjs.iterator() ;
		while (iter.hasNext()) {
			array [index++ ] = (String) iter.next().get("id[connection]") ;
		}
		SurrogateRelationship.disconnect(array) ;
	}

	/**
	 * disconnects all relationship_DecisionAppliesTo connections specified by objectOnTheFly
	 * @param objectOnTheFly object whose relationship is going to be disconnected
	 */
	public void disconnectDecisionAppliesTo(SurrogateObject objectOnTheFly ) {
		// Removes at most one connection. It is skipped when no id is found.
		String connectionPhysicalID = getRelationshipId( objectOnTheFly,BMMConsts.REL_DECISION_APPLIES_TO,true) ;
		if (connectionPhysicalID != null && connectionPhysicalID.length() > 0 ) {
				SurrogateRelationship.disconnect(new String[]{connectionPhysicalID}) ;
		}
	}

	/**
	 * disconnects all relationship_PendingJob connections
	 */
	public void disconnectPendingJob() {
		List <String > selectConnectionBusPicks = new ArrayList<String >() ;
		selectConnectionBusPicks.add( "id" );
		List <Map >relatedObjs = getRelatedObjects ( BMMConsts.REL_PENDING_JOB , "*" , true , true , 1 , selectConnectionBusPicks , null,"","","","",null) ;
		// Same collect-then-disconnect pattern, with an empty array when no PendingJob connection
		// exists.
		String [] array = new String [relatedObjs == null ? 0 : relatedObjs.size() ];
		int index = 0 ;
		Iterator <Map >iter = relatedObjs.iterator() ;
		while (iter.hasNext()) {
			array [index++ ] = (String) iter.next().get("id[connection]") ;
		}
		SurrogateRelationship.disconnect(array) ;
	}

	/**
	 * disconnects all relationship_PendingJob connections specified by relWhere
	 * @param relWhere specifies the selection criteria for the selected connections to be disconnected
	 */
	public void disconnectPendingJob(String relWhere) {
		List <String > selectConnectionBusPicks = new ArrayList<String >() ;
		// The key read in the loop has to match this selectable.
		selectConnectionBusPicks.add( "id[connection]" );
		List <Map >relatedObjs = getRelatedObjects ( BMMConsts.REL_PENDING_JOB , "*" , true , true , 1 , selectConnectionBusPicks , null,relWhere,"","","",null) ;
		String [] array = new String [relatedObjs == null ? 0 : relatedObjs.size() ];
		int index = 0 ;
		Iterator <Map >iter = relatedObjs.iterator() ;
		while (iter.hasNext()) {
			array [index++ ] = (String) iter.next().get("id[connection]") ;
		}
		SurrogateRelationship.disconnect(array) ;
	}

	/**
	 * disconnects all relationship_PendingJob connections specified by objectOnTheFly
	 * @param objectOnTheFly object whose relationship is going to be disconnected
	 */
	public void disconnectPendingJob(SurrogateObject objectOnTheFly ) {
		// Removes at most one PendingJob connection. It is skipped when no id is found.
		String connectionPhysicalID = getRelationshipId( objectOnTheFly,BMMConsts.REL_PENDING_JOB,true) ;
		if (connectionPhysicalID != null && connectionPhysicalID.length() > 0 ) {
				SurrogateRelationship.disconnect(new String[]{connectionPhysicalID}) ;
		}
	}
}
