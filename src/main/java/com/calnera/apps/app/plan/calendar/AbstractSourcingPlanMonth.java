/*
 * Typed wrapper for a sourcing plan month, extending SourcingPlanPeriod, that names its own type,
 * reuses the period's default policy, and reads, links and unlinks its season relationship. The
 * season read returns a single map. The three disconnect forms remove all season links, those
 * matching a where clause, or the one link to a given object.
 */
package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The <code>AbstractSourcingPlanMonth</code> class represents the
 * SourcingPlanMonth type.
 */
abstract public class AbstractSourcingPlanMonth extends SourcingPlanPeriod
		implements Serializable {
	/** Bump the version number if the serialization format changes. */
	private static final long serialVersionUID = 20081218L;


	public AbstractSourcingPlanMonth() {
	}

	public AbstractSourcingPlanMonth(String copyFromObjectId) {
		super(copyFromObjectId);
	}

	public AbstractSourcingPlanMonth(SurrogateObject copyFromObject) {
		super(copyFromObject.getObjectId());
	}

	/**
	 * Month-specific type names override the ones inherited from SourcingPlanPeriod.
	 */
	@Override
	public String getSymbolicTypeName() {
		return "type_SourcingPlanMonth";
	}

	@Override
	public String getTypeName() {
		return SPCTConsts.TYPE_SOURCING_PLAN_MONTH;
	}

	/**
	 * Both policy getters just return the SourcingPlanPeriod values, so a month uses the same
	 * default policy as its parent type.
	 */
	@Override
	public String getSymbolicDefaultPolicyName() {
		return super.getSymbolicDefaultPolicyName();
	}

	@Override
	public String getDefaultPolicyName() {
		return super.getDefaultPolicyName();
	}

	/**
	 * Uses getRelatedObject rather than getRelatedObjects, so the result is one map instead of a
	 * list.
	 */
	public Map getSRCPlanSeason(List<String> objectSelectList,
			List<String> relationshipSelectList) {
		return getRelatedObject(
				SPCTConsts.REL_SRC_PLAN_SEASON,
				true, objectSelectList, relationshipSelectList);
	}

	@SuppressWarnings("unchecked")
    public void connectSRCPlanSeason(SurrogateObject theToObject) 
    {
        connectTo(
				SPCTConsts.REL_SRC_PLAN_SEASON, theToObject);
    }

    /**
     * Gathers every season row, puts each row's "id[connection]" value into an array sized to the
     * row count, and disconnects them all in one call.
     */
    @SuppressWarnings("unchecked")
    public void disconnectSRCPlanSeason() 
    {
        List<String> objectSelectList = new ArrayList<String>();
        objectSelectList.add("id");
        List<Map> allMapList = getRelatedObjects(
            SPCTConsts.REL_SRC_PLAN_SEASON, "*", true, true, 1, objectSelectList, (List<String>)null, "", "", "", "",
            null);
        String[] ids = new String[allMapList != null ? allMapList.size() : 0];
        int i=0;
        for (Map allMap : allMapList) {
            ids[i] = (String)allMap.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Same removal, but limited to season objects matching objectWhereClause.
     */
    @SuppressWarnings("unchecked")
    public void disconnectSRCPlanSeason(String objectWhereClause) 
    {
        List<String> objectSelectList = new ArrayList<String>();
        objectSelectList.add("id[connection]");
        List<Map> allMapList = getRelatedObjects(
            SPCTConsts.REL_SRC_PLAN_SEASON, "*", true, true, 1, objectSelectList, (List<String>)null, objectWhereClause, "", "", "",
            null);
        String[] ids = new String[allMapList != null ? allMapList.size() : 0];
        int i=0;
        for (Map allMap : allMapList) {
            ids[i] = (String)allMap.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(ids);
    }
    
    /**
     * Disconnects only the season link to theToObject, and skips the call when no non-empty
     * relationship id is found.
     */
    @SuppressWarnings("unchecked")
    public void disconnectSRCPlanSeason(SurrogateObject theToObject) 
    {
        String id = getRelationshipId(theToObject, SPCTConsts.REL_SRC_PLAN_SEASON, true);
        if (id != null && id.length() > 0) {
            SurrogateRelationship.disconnect(new String[] {id});
        }
    }

}
