package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class represents the SourcingPlanSeason type.
 * Season is the larger possible planning unit in a sourcing calendar, that
 * encompasses multiple weeks or months
 */
public abstract class AbstractSourcingPlanSeason
                extends SourcingPlanPeriod
                implements
                    Serializable {

    /**
     * Changing this value breaks deserialization of season instances serialized with the old
     * value.
     */
    private static final long serialVersionUID = 20081218L;

    /**
     * Default constructor.
     */
    public AbstractSourcingPlanSeason() {
    }

    /**
     * Constructor.
     * 
     * @param id
     *            Object ID
     */
    public AbstractSourcingPlanSeason(String id) {
        super(id);
    }

    /**
     * Constructor.
     * 
     * @param mo
     *            Object to copy ID from
     */
    public AbstractSourcingPlanSeason(SurrogateObject mo) {
        // Only the id of mo is used; a null mo throws NullPointerException.
        super(mo.getObjectId());
    }

    /**
     * Gets the symbolic type name.
     * 
     * @see SourcingPlanSeason#getSymbolicTypeName()
     */
    @Override
    public String getSymbolicTypeName() {
        // Overrides the period's symbolic type name so a season is created and looked up as its
        // own type.
        return "type_SourcingPlanSeason";
    }

    /**
     * Gets the type name.
     * 
     * @see SourcingPlanSeason#getTypeName()
     */
    @Override
    public String getTypeName() {
        return SPCTConsts.TYPE_SOURCING_PLAN_SEASON;
    }

    /**
     * Gets the default policy symbolic name.
     * 
     * @see SourcingPlanSeason#getSymbolicDefaultPolicyName()
     */
    @Override
    public String getSymbolicDefaultPolicyName() {
        // Delegates to the superclass, so a season uses whatever default policy SourcingPlanPeriod
        // defines rather than one of its own.
        return super.getSymbolicDefaultPolicyName();
    }

    /**
     * Gets the name of the default policy.
     * 
     * @see SourcingPlanSeason#getDefaultPolicyName()
     */
    @Override
    public String getDefaultPolicyName() {
        // Same delegation as the symbolic policy name; keep both methods in step.
        return super.getDefaultPolicyName();
    }

    /**
     * REL_SRC_PLAN_SEASON (SRCPlanSeason)
     * Season connected to seasonal product plan
     * 
     * Get related objects, relationship from this object side.
     * 
     * @param busSelect
     *            Business object selectable values: valid values defined per
     *            relationship
     * @param relSelect
     *            Relationship selectable values: valid values defined per
     *            relationship
     * @return List<Map> of related objects for this relationship
     */
    public List<Map> getSRCPlanSeason(List<String> busSelect,
            List<String> relSelect) {
        // A season can have many related objects, so this returns a list. In contrast, a week's
        // getSRCPlanSeason returns a single Map.
        return getRelatedObjects(SPCTConsts.REL_SRC_PLAN_SEASON, "*", true,
                        true, 1, busSelect, relSelect, "", "", "", "", null);
    }

    /**
     * REL_SRC_PLAN_SEASON (SRCPlanSeason)
     * Season connected to seasonal product plan
     * 
     * Get related objects, relationship from this object side.
     * 
     * @param busSelect
     *            Business object selectable values: valid values defined per
     *            relationship
     * @param relSelect
     *            Relationship selectable values: valid values defined per
     *            relationship
     * @param relPattern
     *            Constraints on relationship
     * @return List<Map> of related objects for this relationship
     */
    public List<Map> getSRCPlanSeason(List<String> busSelect,
            List<String> relSelect,
            String relPattern) {
        // Same query as above with relPattern constraining the relationship.
        return getRelatedObjects(SPCTConsts.REL_SRC_PLAN_SEASON, "*", true,
                        true, 1, busSelect, relSelect, relPattern, "", "", "",
                        null);
    }

    /**
     * REL_SRC_PLAN_SEASON (SRCPlanSeason)
     * Season connected to seasonal product plan
     * 
     * Connect an object, relationship from this object side.
     * 
     * @param toMo
     *            related object to connect
     */
    public void connectSRCPlanSeason(SurrogateObject toMo) {
        // The season is the from end of SRCPlanSeason; weeks connect with connectTo for the same
        // relationship type.
        connectFrom(SPCTConsts.REL_SRC_PLAN_SEASON, toMo);
    }

    /**
     * REL_SRC_PLAN_SEASON (SRCPlanSeason)
     * Season connected to seasonal product plan
     * 
     * Disconnect all to objects for this relationship.
     */
    public void disconnectSRCPlanSeason() {

        // Collects the connection id of every SRCPlanSeason relationship from this season and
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
            // Each id is read from the "id[connection]" key of the result map.
            relIds[index++] = (String) objMap.get("id[connection]");
        }

        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * REL_SRC_PLAN_SEASON (SRCPlanSeason)
     * Season connected to seasonal product plan
     * 
     * Disconnect to objects for this relationship.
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
     * Disconnect a particular to object for this relationship.
     * 
     * @param toMo
     *            related object to disconnect
     */
    public void disconnectSRCPlanSeason(SurrogateObject toMo) {
        String relId = this
                        .getRelationshipId(toMo, SPCTConsts.REL_SRC_PLAN_SEASON,
                                        true);
        // When no connection to toMo exists, nothing is disconnected.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }
}
