package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class represents the SourcingPlanWeek type.
 * Week is the 2nd possible planning unit in a sourcing calendar, and is a child
 * of a Season
 */
public abstract class AbstractSourcingPlanWeek
                extends SourcingPlanPeriod
                implements
                    Serializable {

    private static final long serialVersionUID = 20081218L;

    /**
     * Default constructor.
     */
    public AbstractSourcingPlanWeek() {
    }

    /**
     * Constructor.
     * 
     * @param id
     *            Object ID
     */
    public AbstractSourcingPlanWeek(String id) {
        super(id);
    }

    /**
     * Constructor.
     * 
     * @param mo
     *            Object to copy ID from
     */
    public AbstractSourcingPlanWeek(SurrogateObject mo) {
        super(mo.getObjectId());
    }

    /**
     * Gets the symbolic type name.
     * 
     * @see SourcingPlanWeek#getSymbolicTypeName()
     */
    @Override
    public String getSymbolicTypeName() {
        // Overrides the period's symbolic type name so a week is handled as its own type.
        return "type_SourcingPlanWeek";
    }

    /**
     * Gets the type name.
     * 
     * @see SourcingPlanWeek#getTypeName()
     */
    @Override
    public String getTypeName() {
        return SPCTConsts.TYPE_SOURCING_PLAN_WEEK;
    }

    /**
     * Gets the default policy symbolic name.
     * 
     * @see SourcingPlanWeek#getSymbolicDefaultPolicyName()
     */
    @Override
    public String getSymbolicDefaultPolicyName() {
        // Delegates to the superclass, so a week shares the default policy of SourcingPlanPeriod.
        return super.getSymbolicDefaultPolicyName();
    }

    /**
     * Gets the name of the default policy.
     * 
     * @see SourcingPlanWeek#getDefaultPolicyName()
     */
    @Override
    public String getDefaultPolicyName() {
        return super.getDefaultPolicyName();
    }

    /**
     * REL_SRC_PLAN_SEASON (SRCPlanSeason)
     * Season connected to seasonal product plan
     * 
     * Get one related object, relationship from this object side.
     * 
     * @param busSelect
     *            Business object selectable values: valid values defined per
     *            relationship
     * @param relSelect
     *            Relationship selectable values: valid values defined per
     *            relationship
     * @return related object for this relationship
     */
    public Map getSRCPlanSeason(List<String> busSelect, List<String> relSelect) {
        // Returns a single Map, since a week is the child of one season.
        return getRelatedObject(SPCTConsts.REL_SRC_PLAN_SEASON, true, busSelect,
                        relSelect);
    }

    /**
     * REL_SRC_PLAN_SEASON (SRCPlanSeason)
     * Season connected to seasonal product plan
     * 
     * Connect an object, relationship TO this object.
     * 
     * @param fromMo
     *            related object to connect
     */
    public void connectSRCPlanSeason(SurrogateObject fromMo) {
        // connectTo makes fromMo the from end and this week the to end of SRCPlanSeason. This is
        // the reverse of the season's connectFrom.
        connectTo(SPCTConsts.REL_SRC_PLAN_SEASON, fromMo);
    }

    /**
     * REL_SRC_PLAN_SEASON (SRCPlanSeason)
     * Season connected to seasonal product plan
     * 
     * Disconnect all TO objects for this relationship.
     */
    public void disconnectSRCPlanSeason() {

        // Collects the connection id of every SRCPlanSeason relationship found for this week and
        // removes them in one call.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_SRC_PLAN_SEASON, "*", true, true, 1,
                        relSelect, null, "", "", "", "", null);
        String[] relIds = new String[relatedOjects != null
                ? relatedOjects.size() : 0];
        int index = 0;
        for (Map objMap : relatedOjects) {
            relIds[index++] = (String) objMap.get("id[connection]");
        }

        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * REL_SRC_PLAN_SEASON (SRCPlanSeason)
     * Season connected to seasonal product plan
     * 
     * Disconnect TO objects for this relationship.
     * 
     * @param relPattern
     *            Constraints on relationship
     */
    public void disconnectSRCPlanSeason(String relPattern) {

        // Only connections matching relPattern are collected and removed.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id[connection]");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_SRC_PLAN_SEASON, "*", true, true, 1,
                        relSelect, null, relPattern, "", "", "", null);
        String[] relIds = new String[relatedOjects != null
                ? relatedOjects.size() : 0];
        int index = 0;
        for (Map objMap : relatedOjects) {
            relIds[index++] = (String) objMap.get("id[connection]");
        }

        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * REL_SRC_PLAN_SEASON (SRCPlanSeason)
     * Season connected to seasonal product plan
     * 
     * Disconnect a particular TO object for this relationship.
     * 
     * @param fromMo
     *            related object to disconnect
     */
    public void disconnectSRCPlanSeason(SurrogateObject fromMo) {
        String relId = this
                        .getRelationshipId(fromMo, SPCTConsts.REL_SRC_PLAN_SEASON,
                                        true);
        // When no connection to fromMo exists, nothing is disconnected.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }
}
