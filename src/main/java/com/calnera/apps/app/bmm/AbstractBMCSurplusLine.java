/*
 * Wraps a surplus-line object so callers can read, link and unlink its neighbours over seven
 * relationships: agenda item, delivery demand line, demand line, settled detail, decision
 * applies-to, material transaction and pending job. Reads go through the inherited
 * getRelatedObjects, or getRelatedObject for the single demand line, and return the selected
 * values as maps. Links go through the inherited connectFrom or connectTo. Unlinks collect
 * connection ids from a query and pass them to SurrogateRelationship.disconnect in one batch. The
 * only field is the serialization version, so instances keep no state here and the methods can be
 * called in any order.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends BMCDemandLine, so every lookup and connect helper used below comes from that parent or
 * above. Each relationship gets three disconnect forms: remove all links, remove links matching a
 * where clause, or remove the link to one given object.
 */
public abstract class AbstractBMCSurplusLine extends BMCDemandLine implements Serializable {

	/**
	 * Leaves the wrapper unbound to any object id; binding is up to the parent's no-argument
	 * constructor.
	 */
	public AbstractBMCSurplusLine() {
		super();
	}

	/**
	 * Binds the wrapper to the stored object with the given id through the parent constructor.
	 */
	public AbstractBMCSurplusLine( final String sMqlOid ) {
		super( sMqlOid );
	}

	/**
	 * Takes only the other object's id, so this wrapper refers to the same stored object; no other
	 * state is read from the argument.
	 */
	public AbstractBMCSurplusLine( final SurrogateObject object ) {
		super( object.getObjectId() );
	}

	/**
	 * Returns the symbolic key of the type, while getTypeName returns the resolved name from
	 * BMMConsts; keep the two in step if either changes.
	 */
	public String getSymbolicTypeName() {
		return "type_BMCSurplusLine";
	}

	public String getTypeName() {
		return BMMConsts.TYPE_BMC_SURPLUS_LINE;
	}

	/**
	 * The default policy is the demand line policy, not a surplus-line one, so surplus lines share
	 * the policy constant used by their parent type.
	 */
	public String getSymbolicDefaultPolicyName() {
		return "policy_BMCDemandLine";
	}

	public String getDefaultPolicyName() {
		return BMMConsts.POLICY_BMC_DEMAND_LINE;
	}

	/**
	 * Passes an empty object where clause and the same fixed arguments that every list getter in
	 * this class uses. Each returned map holds the values requested in busSelects and relSelects
	 * for one related object.
	 */
	public List<Map> getAgendaItem( final List<String> busSelects,
			final List<String> relSelects ) {
		return getRelatedObjects( BMMConsts.REL_AGENDA_ITEM, "*", true, true, 1,
				busSelects, relSelects, "", "", "", "", null );
	}

	/**
	 * Same query as the two-argument form, except objectWhere replaces the empty clause, so only
	 * related objects matching it come back. Every other list getter pairs up the same way.
	 */
	public List<Map> getAgendaItem( final List<String> busSelects,
			final List<String> relSelects, final String objectWhere ) {
		return getRelatedObjects( BMMConsts.REL_AGENDA_ITEM, "*", true, true, 1,
				busSelects, relSelects, objectWhere, "", "", "", null );
	}

	public List<Map> getBMCDeliveryDemandLine( final List<String> busSelects,
			final List<String> relSelects ) {
		return getRelatedObjects( BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, "*",
				true, true, 1, busSelects, relSelects, "", "", "", "", null );
	}

	public List<Map> getBMCDeliveryDemandLine( final List<String> busSelects,
			final List<String> relSelects, final String objectWhere ) {
		return getRelatedObjects( BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, "*",
				true, true, 1, busSelects, relSelects, objectWhere, "", "", "",
				null );
	}

	/**
	 * Unlike the other readers, goes through getRelatedObject and returns a single map rather than
	 * a list, and it has no where-clause variant.
	 */
	public Map getBMCDemandLine( final List<String> busSelects,
			final List<String> relSelects ) {
		return getRelatedObject( BMMConsts.REL_BMC_DEMAND_LINE, false,
				busSelects, relSelects );
	}

	public List<Map> getBMCSettledDetail( final List<String> busSelects,
			final List<String> relSelects ) {
		return getRelatedObjects( BMMConsts.REL_BMC_SETTLED_DETAIL, "*", true,
				true, 1, busSelects, relSelects, "", "", "", "", null );
	}

	public List<Map> getBMCSettledDetail( final List<String> busSelects,
			final List<String> relSelects, final String objectWhere ) {
		return getRelatedObjects( BMMConsts.REL_BMC_SETTLED_DETAIL, "*", true,
				true, 1, busSelects, relSelects, objectWhere, "", "", "", null );
	}

	public List<Map> getDecisionAppliesTo( final List<String> busSelects,
			final List<String> relSelects ) {
		return getRelatedObjects( BMMConsts.REL_DECISION_APPLIES_TO, "*", true,
				true, 1, busSelects, relSelects, "", "", "", "", null );
	}

	public List<Map> getDecisionAppliesTo( final List<String> busSelects,
			final List<String> relSelects, final String objectWhere ) {
		return getRelatedObjects( BMMConsts.REL_DECISION_APPLIES_TO, "*", true,
				true, 1, busSelects, relSelects, objectWhere, "", "", "", null );
	}

	public List<Map> getMaterialTransaction( final List<String> busSelects,
			final List<String> relSelects ) {
		return getRelatedObjects( BMMConsts.REL_MATERIAL_TRANSACTION, "*",
				true, true, 1, busSelects, relSelects, "", "", "", "", null );
	}

	public List<Map> getMaterialTransaction( final List<String> busSelects,
			final List<String> relSelects, final String objectWhere ) {
		return getRelatedObjects( BMMConsts.REL_MATERIAL_TRANSACTION, "*",
				true, true, 1, busSelects, relSelects, objectWhere, "", "", "",
				null );
	}

	public List<Map> getPendingJob( final List<String> busSelects,
			final List<String> relSelects ) {
		return getRelatedObjects( BMMConsts.REL_PENDING_JOB, "*", true, true, 1,
				busSelects, relSelects, "", "", "", "", null );
	}

	public List<Map> getPendingJob( final List<String> busSelects,
			final List<String> relSelects, final String objectWhere ) {
		return getRelatedObjects( BMMConsts.REL_PENDING_JOB, "*", true, true, 1,
				busSelects, relSelects, objectWhere, "", "", "", null );
	}

	/**
	 * Uses connectFrom, as do the delivery demand line, demand line and decision applies-to
	 * connectors. The settled detail, material transaction and pending job connectors use
	 * connectTo instead, so copy the matching call when adding a relationship.
	 */
	public void connectAgendaItem( final SurrogateObject o ) {
		this.connectFrom( BMMConsts.REL_AGENDA_ITEM, o );
	}

	public void connectBMCDeliveryDemandLine( final SurrogateObject o ) {
		this.connectFrom( BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, o );
	}

	public void connectBMCDemandLine( final SurrogateObject o ) {
		this.connectFrom( BMMConsts.REL_BMC_DEMAND_LINE, o );
	}

	public void connectBMCSettledDetail( final SurrogateObject o ) {
		this.connectTo( BMMConsts.REL_BMC_SETTLED_DETAIL, o );
	}

	public void connectDecisionAppliesTo( final SurrogateObject o ) {
		this.connectFrom( BMMConsts.REL_DECISION_APPLIES_TO, o );
	}

	public void connectMaterialTransaction( final SurrogateObject o ) {
		this.connectTo( BMMConsts.REL_MATERIAL_TRANSACTION, o );
	}

	public void connectPendingJob( final SurrogateObject o ) {
		this.connectTo( BMMConsts.REL_PENDING_JOB, o );
	}

	/**
	 * Drops every agenda item link: lists all related objects, gathers each row's connection id
	 * and disconnects them in one call. With no related objects the array has length zero, the
	 * loop does not run and disconnect still gets called with the empty array.
	 */
	public void disconnectAgendaItem( ) {
		final List sels = new ArrayList();
		sels.add( "id" );
		final List relList = getRelatedObjects( BMMConsts.REL_AGENDA_ITEM, "*",
				true, true, 1, sels, null, "", "", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		// The index i advances together with the iterator, so row n fills ids[n] and the array
		// ends up exactly full.
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Filters the related objects with the where clause before gathering connection ids, so only
	 * links to matching objects go. For example, three linked agenda items of which one matches
	 * give a one-element array, and the other two links stay.
	 */
	public void disconnectAgendaItem( final String where ) {
		final List sels = new ArrayList();
		// Selecting id[connection] makes each row map carry that key, which the loop reads back.
		sels.add( "id[connection]" );
		final List relList = getRelatedObjects( BMMConsts.REL_AGENDA_ITEM, "*",
				true, true, 1, sels, null, where, "", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			// Collects the id of the link itself, not of the related object, because
			// SurrogateRelationship.disconnect is handed these ids.
			ids[i] = (String) map.get( "id[connection]" );
		}
		// One batched call removes every collected link, rather than one call per row.
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Removes only the link to busObject. getRelationshipId looks up its connection id; a null or
	 * empty result means no link was found, so nothing is disconnected and no error is raised.
	 */
	public void disconnectAgendaItem( final SurrogateObject busObject ) {
		final String id = getRelationshipId( busObject, BMMConsts.REL_AGENDA_ITEM,
				true );
		if ( id != null && id.length( ) > 0 ) {
			SurrogateRelationship.disconnect( new String[] { id } );
		}
	}

	/**
	 * Same steps as the no-argument disconnectAgendaItem, applied to the delivery demand line
	 * relationship.
	 */
	public void disconnectBMCDeliveryDemandLine( ) {
		final List sels = new ArrayList();
		sels.add( "id" );
		final List relList = getRelatedObjects( BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,
						"*", true, true, 1, sels, null, "", "", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Where-clause variant for delivery demand lines; the same where string would select the same
	 * rows in the matching getBMCDeliveryDemandLine reader.
	 */
	public void disconnectBMCDeliveryDemandLine( final String where ) {
		final List sels = new ArrayList();
		sels.add( "id[connection]" );
		final List relList = getRelatedObjects( BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,
						"*", true, true, 1, sels, null, where, "", "", "", null );
		// For example, two matching rows give an array of length 2, filled at indexes 0 and 1.
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	public void disconnectBMCDeliveryDemandLine(
			final SurrogateObject busObject ) {
		// Looks up the single connection between this object and busObject for the delivery demand
		// line relationship.
		final String id = getRelationshipId( busObject, BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, true );
		if ( id != null && id.length( ) > 0 ) {
			SurrogateRelationship.disconnect( new String[] { id } );
		}
	}

	/**
	 * Removes every demand line link, even though getBMCDemandLine reads back only one related
	 * object.
	 */
	public void disconnectBMCDemandLine( ) {
		final List sels = new ArrayList();
		sels.add( "id" );
		final List relList = getRelatedObjects(
				BMMConsts.REL_BMC_DEMAND_LINE, "*", true, true, 1, sels, null,
				"", "", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Only demand line links whose far object matches where are removed; an empty match list leads
	 * to an empty disconnect call.
	 */
	public void disconnectBMCDemandLine( final String where ) {
		final List sels = new ArrayList();
		sels.add( "id[connection]" );
		final List relList = getRelatedObjects(
				BMMConsts.REL_BMC_DEMAND_LINE, "*", true, true, 1, sels, null,
				where, "", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Same guard as the other single-object forms: without a non-empty connection id, disconnect
	 * is skipped.
	 */
	public void disconnectBMCDemandLine( final SurrogateObject busObject ) {
		final String id = getRelationshipId( busObject, BMMConsts.REL_BMC_DEMAND_LINE,
				true );
		if ( id != null && id.length( ) > 0 ) {
			SurrogateRelationship.disconnect( new String[] { id } );
		}
	}

	/**
	 * Settled detail links are created with connectTo, but they are removed the same way as the
	 * connectFrom relationships, by connection id.
	 */
	public void disconnectBMCSettledDetail( ) {
		final List sels = new ArrayList();
		sels.add( "id" );
		final List relList = getRelatedObjects(
				BMMConsts.REL_BMC_SETTLED_DETAIL, "*", true, true, 1, sels, null,
				"", "", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Filters settled detail links by where before disconnecting the matches as one batch.
	 */
	public void disconnectBMCSettledDetail( final String where ) {
		final List sels = new ArrayList();
		sels.add( "id[connection]" );
		final List relList = getRelatedObjects(
				BMMConsts.REL_BMC_SETTLED_DETAIL, "*", true, true, 1, sels, null,
				where, "", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Removes only the settled detail link to busObject, if getRelationshipId finds one.
	 */
	public void disconnectBMCSettledDetail( final SurrogateObject busObject ) {
		final String id = getRelationshipId( busObject, BMMConsts.REL_BMC_SETTLED_DETAIL,
				true );
		if ( id != null && id.length( ) > 0 ) {
			SurrogateRelationship.disconnect( new String[] { id } );
		}
	}

	/**
	 * Clears all decision applies-to links in one disconnect call.
	 */
	public void disconnectDecisionAppliesTo( ) {
		final List sels = new ArrayList();
		sels.add( "id" );
		final List relList = getRelatedObjects(
				BMMConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, sels, null, "",
				"", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Removes only decision applies-to links whose related object satisfies where.
	 */
	public void disconnectDecisionAppliesTo( final String where ) {
		final List sels = new ArrayList();
		sels.add( "id[connection]" );
		final List relList = getRelatedObjects(
				BMMConsts.REL_DECISION_APPLIES_TO, "*", true, true, 1, sels, null,
				where, "", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Skips the disconnect when busObject has no decision applies-to link to this object.
	 */
	public void disconnectDecisionAppliesTo( final SurrogateObject busObject ) {
		final String id = getRelationshipId( busObject, BMMConsts.REL_DECISION_APPLIES_TO,
				true );
		if ( id != null && id.length( ) > 0 ) {
			SurrogateRelationship.disconnect( new String[] { id } );
		}
	}

	/**
	 * Clears all material transaction links, which connectMaterialTransaction creates through
	 * connectTo.
	 */
	public void disconnectMaterialTransaction( ) {
		final List sels = new ArrayList();
		sels.add( "id" );
		final List relList = getRelatedObjects(
				BMMConsts.REL_MATERIAL_TRANSACTION, "*", true, true, 1, sels, null, "",
				"", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Filtered form for material transactions; the connection ids gathered are exactly those of
	 * rows the query returns.
	 */
	public void disconnectMaterialTransaction( final String where ) {
		final List sels = new ArrayList();
		sels.add( "id[connection]" );
		final List relList = getRelatedObjects(
				BMMConsts.REL_MATERIAL_TRANSACTION, "*", true, true, 1, sels, null,
				where, "", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Single-link removal for material transactions; the id is wrapped in a one-element array
	 * because disconnect takes an array.
	 */
	public void disconnectMaterialTransaction( final SurrogateObject busObject ) {
		final String id = getRelationshipId( busObject,
				BMMConsts.REL_MATERIAL_TRANSACTION, true );
		if ( id != null && id.length( ) > 0 ) {
			SurrogateRelationship.disconnect( new String[] { id } );
		}
	}

	/**
	 * Clears all pending job links by the same collect-then-batch steps as the other no-argument
	 * forms.
	 */
	public void disconnectPendingJob( ) {
		final List sels = new ArrayList();
		sels.add( "id" );
		final List relList = getRelatedObjects( BMMConsts.REL_PENDING_JOB,
				"*", true, true, 1, sels, null, "", "", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Removes only pending job links matching where; rows that do not match keep their links.
	 */
	public void disconnectPendingJob( final String where ) {
		final List sels = new ArrayList();
		sels.add( "id[connection]" );
		final List relList = getRelatedObjects( BMMConsts.REL_PENDING_JOB,
				"*", true, true, 1, sels, null, where, "", "", "", null );
		final String[] ids = new String[relList != null ? relList.size( ) : 0];
		int i = 0;
		for ( final Iterator it = relList.iterator( ); it.hasNext( ); i++ ) {
			final Map map = (Map) it.next();
			ids[i] = (String) map.get( "id[connection]" );
		}
		SurrogateRelationship.disconnect( ids );
	}

	/**
	 * Removes the pending job link to busObject, or does nothing if no connection id is found.
	 */
	public void disconnectPendingJob( final SurrogateObject busObject ) {
		final String id = getRelationshipId( busObject, BMMConsts.REL_PENDING_JOB,
				true );
		if ( id != null && id.length( ) > 0 ) {
			SurrogateRelationship.disconnect( new String[] { id } );
		}
	}

	/**
	 * Fixed serialization version; changing it stops instances serialized with the current value
	 * from being read back into this class.
	 */
	private static final long serialVersionUID = 20090406L;

}
