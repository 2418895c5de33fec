/*
 * Gives TnA event definition objects their type and policy names and a uniform set of helpers for
 * four relationships: agenda item, decision applies-to, pending job and TnA event. For each
 * relationship there is a getter returning the related rows as maps, with an overload that adds a
 * where clause, a connect method, and three disconnect forms that remove every connection, only
 * the connections matching a relationship where clause, or the single connection to a given
 * object. Every query goes through getRelatedObjects with the wildcard type "*", so related
 * objects of any type are included, and every removal goes through
 * SurrogateRelationship.disconnect.
 */
package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractTnAEventDefinition extends SurrogateObject implements Serializable {
	 private static final long serialVersionUID = 20090803L;
	 
	/**
	 * No superclass constructor is called explicitly, so the no-argument SurrogateObject
	 * constructor runs.
	 */
	public AbstractTnAEventDefinition() {
	}

	/**
	 * Creates a new AbstractTnAEventDefinition object.
	 *
	 * @param id  The object id of the TnAEventDefinition object
	 */
	public AbstractTnAEventDefinition(String id) {
		super(id);
	}
	
	/**
	 * Creates a new AbstractTnAEventDefinition object given a SurrogateObject. 
	 * 
	 * @param so A SurrogateObject
	 */
	public AbstractTnAEventDefinition(SurrogateObject so) {
		// Passes only the object id of so to the superclass.
		super(so.getObjectId());
	}
	
	/**
	 * Return the symbolic type name for TnA Event Definition objects
	 */
	public String getSymbolicTypeName() {
		// Symbolic form of the name; getTypeName returns the resolved constant from TnAConsts.
		return "type_TnAEventDefinition";
	}
	
	/**
	 * Return the type name for TnA Event Definition objects
	 */
	public String getTypeName() {
		return TnAConsts.TYPE_TNA_EVENT_DEFINITION;
	}
	
	/**
	 * Return the symbolic default policy name for TnA Event Definition objects
	 */
	public String getSymbolicDefaultPolicyName() {
		return "policy_TnAEventDefinition";
	}
	
	/**
	 * Return the default policy name for TnA Event Definition objects
	 */
	public String getDefaultPolicyName() {
		return TnAConsts.POLICY_TNA_EVENT_DEFINITION;
	}

	public List<Map> getAgendaItem(List<String> busSelect, List<String> relSelect) {
		// Each returned map carries the requested busSelect and relSelect values for one related
		// object; the where clause is the empty string.
		return getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, (short) 1, busSelect, relSelect, "", "", "", "", null);
	}
	
	public List<Map> getAgendaItem(List<String> busSelect, List<String> relSelect, String where) {
		// Same query with where placed in the where slot; passing an empty string gives the same
		// result as the two-argument overload.
		return getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, (short) 1, busSelect, relSelect, where, "", "", "", null);
	}
	
	public List<Map> getDecisionAppliesTo(List<String> busSelect, List<String> relSelect) {
		return getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, (short) 1, busSelect, relSelect, "", "", "", "", null);
	}
	
	public List<Map> getDecisionAppliesTo(List<String> busSelect, List<String> relSelect, String where) {
		return getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, (short) 1, busSelect, relSelect, where, "", "", "", null);
	}
	
	public List<Map> getPendingJob(List<String> busSelect, List<String> relSelect) {
		return getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, (short) 1, busSelect, relSelect, "", "", "", "", null);
	}
	
	public List<Map> getPendingJob(List<String> busSelect, List<String> relSelect, String where) {
		return getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, (short) 1, busSelect, relSelect, where, "", "", "", null);
	}
	
	public List<Map> getTnAEvent(List<String> busSelect, List<String> relSelect) {
		return getRelatedObjects(TnAConsts.REL_TNA_EVENT, "*", true, true, (short) 1, busSelect, relSelect, "", "", "", "", null);
	}
	
	public List<Map> getTnAEvent(List<String> busSelect, List<String> relSelect, String where) {
		return getRelatedObjects(TnAConsts.REL_TNA_EVENT, "*", true, true, (short) 1, busSelect, relSelect, where, "", "", "", null);
	}
	
	/**
	 * Uses connectFrom, as do the decision applies-to and TnA event helpers.
	 */
	public void connectAgendaItem(SurrogateObject to) {
		connectFrom(TnAConsts.REL_AGENDA_ITEM, to);
	}

	public void connectDecisionAppliesTo(SurrogateObject to) {
		connectFrom(TnAConsts.REL_DECISION_APPLIES_TO, to);
	}
	
	/**
	 * The only connect helper here that calls connectTo rather than connectFrom, so this link is
	 * made with the opposite call from the other three.
	 */
	public void connectPendingJob(SurrogateObject from) {
		connectTo(TnAConsts.REL_PENDING_JOB, from);
	}
	
	public void connectTnAEvent(SurrogateObject to) {
		connectFrom(TnAConsts.REL_TNA_EVENT, to);
	}
	
	public void disconnectAgendaItem() {
		List select = new ArrayList();
		select.add("id"); 
		// The empty where clause selects every agenda-item connection.
		List objectList = getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, (short) 1, select, null, "", "", "", "", null);
		// A null result yields a zero-length array.
		String[] ids = new String[objectList != null ? objectList.size() : 0];
		int i = 0;
		for (Iterator iter = objectList.iterator(); iter.hasNext();) 
		{
			Map m = (Map) iter.next();
			// Reads the connection id of each row, so two agenda items give a two-element array
			// for a single disconnect call.
			ids[i] = (String) m.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}
	
	public void disconnectAgendaItem(String relWhere) {
		List select = new ArrayList();
		select.add("id[connection]"); 
		// relWhere narrows the rows, so only the connections it matches are removed.
		List objectList = getRelatedObjects(TnAConsts.REL_AGENDA_ITEM, "*", true, true, (short) 1, select, null, relWhere, "", "", "", null);
		String[] ids = new String[objectList != null ? objectList.size() : 0];
		int i = 0;
		for (Iterator iter = objectList.iterator(); iter.hasNext();) 
		{
			Map m = (Map) iter.next();
			ids[i] = (String) m.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}

	public void disconnectAgendaItem(SurrogateObject to) {
		// Looks up only the connection between this object and to on the agenda-item relationship.
		String rId = getRelationshipId(to, TnAConsts.REL_AGENDA_ITEM, true);
		// A null or empty id means the two objects are not connected, and the method returns
		// without change.
		if (rId != null && rId.length() > 0) 
		{
			SurrogateRelationship.disconnect(new String[]{rId});
		} 
	}
	
	public void disconnectDecisionAppliesTo() {
		List select = new ArrayList();
		select.add("id"); 
		List objectList = getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, (short) 1, select, null, "", "", "", "", null);
		String[] ids = new String[objectList != null ? objectList.size() : 0];
		int i = 0;
		for (Iterator iter = objectList.iterator(); iter.hasNext();) 
		{
			Map m = (Map) iter.next();
			ids[i] = (String) m.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}
	
	public void disconnectDecisionAppliesTo(String relWhere) {
		List select = new ArrayList();
		select.add("id[connection]"); 
		List objectList = getRelatedObjects(TnAConsts.REL_DECISION_APPLIES_TO, "*", true, true, (short) 1, select, null, relWhere, "", "", "", null);
		String[] ids = new String[objectList != null ? objectList.size() : 0];
		int i = 0;
		for (Iterator iter = objectList.iterator(); iter.hasNext();) 
		{
			Map m = (Map) iter.next();
			ids[i] = (String) m.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}

	public void disconnectDecisionAppliesTo(SurrogateObject to) {
		String rId = getRelationshipId(to, TnAConsts.REL_DECISION_APPLIES_TO, true);
		if (rId != null && rId.length() > 0) 
		{
			SurrogateRelationship.disconnect(new String[]{rId});
		} 
	}
	
	public void disconnectPendingJob() {
		List select = new ArrayList();
		select.add("id"); 
		// Same collect-then-disconnect steps as disconnectAgendaItem, applied to pending-job
		// connections.
		List objectList = getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, (short) 1, select, null, "", "", "", "", null);
		String[] ids = new String[objectList != null ? objectList.size() : 0];
		int i = 0;
		for (Iterator iter = objectList.iterator(); iter.hasNext();) 
		{
			Map m = (Map) iter.next();
			ids[i] = (String) m.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}
	
	public void disconnectPendingJob(String relWhere) {
		List select = new ArrayList();
		select.add("id[connection]"); 
		List objectList = getRelatedObjects(TnAConsts.REL_PENDING_JOB, "*", true, true, (short) 1, select, null, relWhere, "", "", "", null);
		String[] ids = new String[objectList != null ? objectList.size() : 0];
		int i = 0;
		for (Iterator iter = objectList.iterator(); iter.hasNext();) 
		{
			Map m = (Map) iter.next();
			ids[i] = (String) m.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}
	
	public void disconnectPendingJob(SurrogateObject to) {
		String rId = getRelationshipId(to, TnAConsts.REL_PENDING_JOB, true);
		if (rId != null && rId.length() > 0) 
		{
			SurrogateRelationship.disconnect(new String[]{rId});
		} 
	}
	
	public void disconnectTnAEvent() {
		List select = new ArrayList();
		select.add("id"); 
		// Removes every TnA event connection, whatever the type of the object on the other end.
		List objectList = getRelatedObjects(TnAConsts.REL_TNA_EVENT, "*", true, true, (short) 1, select, null, "", "", "", "", null);
		String[] ids = new String[objectList != null ? objectList.size() : 0];
		int i = 0;
		for (Iterator iter = objectList.iterator(); iter.hasNext();) 
		{
			Map m = (Map) iter.next();
			ids[i] = (String) m.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}
	
	public void disconnectTnAEvent(String relWhere) {
		List select = new ArrayList();
		select.add("id[connection]"); 
		List objectList = getRelatedObjects(TnAConsts.REL_TNA_EVENT, "*", true, true, (short) 1, select, null, relWhere, "", "", "", null);
		String[] ids = new String[objectList != null ? objectList.size() : 0];
		int i = 0;
		for (Iterator iter = objectList.iterator(); iter.hasNext();) 
		{
			Map m = (Map) iter.next();
			ids[i] = (String) m.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}

	public void disconnectTnAEvent(SurrogateObject to) {
		String rId = getRelationshipId(to, TnAConsts.REL_TNA_EVENT, true);
		if (rId != null && rId.length() > 0) 
		{
			SurrogateRelationship.disconnect(new String[]{rId});
		} 
	}
}
