/*
 * Supplies TnA event objects with their type and policy names and with helpers that read, connect
 * and disconnect the event-detail and calendar relationships, on top of TnAEventDetail. Each
 * disconnect-all helper runs getRelatedObjects for one relationship, copies the "id[connection]"
 * value of every returned map into an array and passes the whole array to
 * SurrogateRelationship.disconnect in one call. The variant taking a SurrogateObject instead asks
 * getRelationshipId for a single connection and removes it only when an id comes back.
 */
package com.calnera.apps.app.tna.events;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractTnAEvent extends TnAEventDetail implements Serializable {
	 private static final long serialVersionUID = 20090803L;
	 
	public AbstractTnAEvent() {
		super();
	}
	
	public AbstractTnAEvent(String domId) {
		super(domId);
	}
	
	/**
	 * Passes only the object id of so to the superclass; no other state of so is carried over.
	 */
	public AbstractTnAEvent(SurrogateObject so) {
		super(so.getObjectId());
	}
	
	public String getSymbolicTypeName() {
		return "type_TnAEvent";
	}
	
	public String getTypeName() {
		return TnAConsts.TYPE_TNA_EVENT;
	}
	
	public String getSymbolicDefaultPolicyName() {
		return "policy_TnAEventDetail";
	}
	
	public String getDefaultPolicyName() {
		return TnAConsts.POLICY_TNA_EVENT_DETAIL;
	}
	
	/**
	 * Returns one map holding the requested business and relationship values for the event-detail
	 * connection, via getRelatedObject with its flag set to true.
	 */
	public Map getTnAEventDetail(List<String> busSelect, List<String> relSelect) 
	{
		return getRelatedObject(TnAConsts.REL_TNA_EVENT_DETAIL, true, busSelect, relSelect);
	}

	public void connectTnAEventDetail(SurrogateObject to) 
	{
		connectFrom(TnAConsts.REL_TNA_EVENT_DETAIL, to);
	}

	public void disconnectTnAEventDetail() 
	{
		List select = new ArrayList();
		select.add("id"); 
		List objectList = getRelatedObjects(TnAConsts.REL_TNA_EVENT_DETAIL, "*", true, true, (short) 1, select, null, "", "", "", "", null);
		// Sized from the result list, or zero when the query returns null.
		String[] ids = new String[objectList != null ? objectList.size() : 0];
		int i = 0;
		for (Iterator iter = objectList.iterator(); iter.hasNext();) 
		{
			Map m = (Map) iter.next();
			// The connection id, not the related object's id, is collected, so three related rows
			// give a three-element array of relationship ids.
			ids[i] = (String) m.get("id[connection]");
			i++;
		}
		SurrogateRelationship.disconnect(ids);
	}
	
	public void disconnectTnAEventDetail(String relWhere) 
	{
		List select = new ArrayList();
		select.add("id[connection]"); 
		// relWhere fills the where slot, so only the connections it matches are removed.
		List objectList = getRelatedObjects(TnAConsts.REL_TNA_EVENT_DETAIL, "*", true, true, (short) 1, select, null, relWhere, "", "", "", null);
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
	
	public void disconnectTnAEventDetail(SurrogateObject to) 
	{
		String rId = getRelationshipId(to, TnAConsts.REL_TNA_EVENT_DETAIL, true);
		// A null or empty id means no such connection was found, and nothing is disconnected.
		if (rId != null && rId.length() > 0) 
		{
			SurrogateRelationship.disconnect(new String[]{rId});
		} 
	}

	public Map getTnACalendar(List<String> busSelect, List<String> relSelect)
	{
		return getRelatedObject(TnAConsts.REL_TNA_CALENDAR, true, busSelect, relSelect);
	}
	
	public void disconnectTnACalendar() 
	{
		List select = new ArrayList();
		select.add("id"); 
		// Unlike the other queries here, this one is limited to the work calendar type and passes
		// false as its first boolean flag.
		List objectList = getRelatedObjects(TnAConsts.REL_TNA_CALENDAR, TnAConstants.TYPE_WORK_CALENDAR, false, true, (short) 1, select, null, "", "", "", "", null);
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

}
