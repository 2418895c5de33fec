package com.calnera.apps.app.plan.calendar;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class represents the SourcingPlanPeriod type. Period is the smallest
 * planning unit (either monthly, weekly or daily)
 */
public abstract class AbstractSourcingPlanPeriod extends SurrogateObject
        implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 20081218L;

    /**
     * Default constructor.
     */
    public AbstractSourcingPlanPeriod() {
    }

    /**
     * Constructor.
     * 
     * @param id
     *            Object ID
     */
    public AbstractSourcingPlanPeriod(String id) {
        // Passes the id straight to SurrogateObject; nothing else is set here.
        super(id);
    }

    /**
     * Constructor.
     * 
     * @param mo
     *            Object to copy ID from
     */
    public AbstractSourcingPlanPeriod(SurrogateObject mo) {
        // Only the object id of mo is taken. A null mo throws NullPointerException before the
        // superclass constructor runs.
        super(mo.getObjectId());
    }

    /**
     * Gets the symbolic type name.
     * 
     * @see SourcingPlanPeriod#getSymbolicTypeName()
     */
    public String getSymbolicTypeName() {
        // Returned as a literal, while getTypeName reads a constant. Season and Week override both
        // methods, so keep each pair consistent.
        return "type_SourcingPlanPeriod";
    }

    /**
     * Gets the type name.
     * 
     * @see SourcingPlanPeriod#getTypeName()
     */
    @Override
    public String getTypeName() {
        return SPCTConsts.TYPE_SOURCING_PLAN_PERIOD;
    }

    /**
     * Gets the default policy symbolic name.
     * 
     * @see SourcingPlanPeriod#getSymbolicDefaultPolicyName()
     */
    public String getSymbolicDefaultPolicyName() {
        // Season and Week do not replace this name; they delegate back through super, so they
        // share this period policy.
        return "policy_SourcingPlanPeriod";
    }

    /**
     * Gets the name of the default policy.
     * 
     * @see SourcingPlanPeriod#getDefaultPolicyName()
     */
    public String getDefaultPolicyName() {
        return SPCTConsts.POLICY_SOURCING_PLAN_PERIOD;
    }

    /**
     * REL_CAP_PLAN_ALLOCATED_PERIOD (CapPlanAllocatedPeriod)
     * This allows allocation of effort to each period.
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
    public List<Map> getCAPPlanAllocatedPeriod(
                    List<String> busSelect, List<String> relSelect) {
        // Same query as the three-argument overload, but with an empty relationship pattern in
        // place of relPattern.
        return getRelatedObjects(SPCTConsts.REL_CAP_PLAN_ALLOCATED_PERIOD,
                "*", true, true, 1, busSelect, relSelect, "", "", "", "", null);
    }

    /**
     * REL_CAP_PLAN_ALLOCATED_PERIOD (CapPlanAllocatedPeriod)
     * This allows allocation of effort to each period.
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
    public List<Map> getCAPPlanAllocatedPeriod(
                    List<String> busSelect, List<String> relSelect,
                    String relPattern) {
        // Identical to the two-argument form except that relPattern constrains which relationships
        // are returned.
        return getRelatedObjects(SPCTConsts.REL_CAP_PLAN_ALLOCATED_PERIOD,
                "*", true, true, 1, busSelect, relSelect, relPattern, "", "",
                "", null);
    }

    /**
     * REL_CAP_PLAN_PERIOD (CapPlanPeriod)
     * Connects a period within cap plan.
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
    public Map getCAPPlanPeriod(List<String> busSelect, List<String> relSelect) {
        // Returns a single Map rather than a list. What happens when no object, or several, are
        // connected is left to getRelatedObject.
        return getRelatedObject(SPCTConsts.REL_CAP_PLAN_PERIOD, true,
                busSelect, relSelect);
    }

    /**
     * REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD
     * (SRCPlanCalendarTemplatePeriod)
     * Connects the periods that make up a calendar in the template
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
    public Map getSRCPlanCalendarTemplatePeriod(
                    List<String> busSelect, List<String> relSelect) {
        // Single-object lookup like getCAPPlanPeriod, for the calendar template relationship.
        return getRelatedObject(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD,
                true, busSelect, relSelect);
    }

    /**
     * REL_SRC_PLAN_NODE_PERIOD_ALLOCATION
     * (SRCPlanNodePeriodAllocation)
     * Allows for allocation of quantities at the node period level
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
    public List<Map> getSRCPlanNodePeriodAllocation(
                    List<String> busSelect, List<String> relSelect) {
        // Unfiltered form; the overload below adds a relationship pattern.
        return getRelatedObjects(
                SPCTConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION, "*", true,
                true, 1, busSelect, relSelect, "", "", "", "", null);
    }

    /**
     * REL_SRC_PLAN_NODE_PERIOD_ALLOCATION
     * (SRCPlanNodePeriodAllocation)
     * Allows for allocation of quantities at the node period level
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
    public List<Map> getSRCPlanNodePeriodAllocation(
                    List<String> busSelect, List<String> relSelect,
                    String relPattern) {
        // Same query as above with relPattern applied to the relationship.
        return getRelatedObjects(
                SPCTConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION, "*", true,
                true, 1, busSelect, relSelect, relPattern, "", "", "", null);
    }

    /**
     * REL_SRC_PLAN_PERIOD (SRCPlanPeriod)
     * Connects the periods that make up a calendar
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
    public Map getSRCPlanPeriod(List<String> busSelect, List<String> relSelect) {
        // Single-object lookup for the calendar this period belongs to.
        return getRelatedObject(SPCTConsts.REL_SRC_PLAN_PERIOD, true,
                busSelect, relSelect);
    }

    /**
     * REL_CAP_PLAN_ALLOCATED_PERIOD (CapPlanAllocatedPeriod)
     * This allows allocation of effort to each period.
     * 
     * Connect an object, relationship from this object side.
     * 
     * @param toMo
     *            related object to connect
     */
    public void connectCAPPlanAllocatedPeriod(SurrogateObject toMo) {
        // connectFrom makes this period the from end, matching the from-side lookups and
        // disconnects in this class.
        connectFrom(SPCTConsts.REL_CAP_PLAN_ALLOCATED_PERIOD, toMo);
    }

    /**
     * REL_CAP_PLAN_PERIOD (CapPlanPeriod) Connects a period within cap plan.
     * 
     * Connect an object, relationship from this object side.
     * 
     * @param toMo
     *            related object to connect
     */
    public void connectCAPPlanPeriod(SurrogateObject toMo) {
        connectFrom(SPCTConsts.REL_CAP_PLAN_PERIOD, toMo);
    }

    /**
     * REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD
     * (SRCPlanCalendarTemplatePeriod)
     * Connects the periods that make up a calendar in the template
     * 
     * Connect an object, relationship from this object side.
     * 
     * @param toMo
     *            related object to connect
     */
    public void connectSRCPlanCalendarTemplatePeriod(SurrogateObject toMo) {
        connectFrom(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD, toMo);
    }

    /**
     * REL_SRC_PLAN_NODE_PERIOD_ALLOCATION
     * (SRCPlanNodePeriodAllocation)
     * Allows for allocation of quantities at the node period level
     * 
     * Connect an object, relationship from this object side.
     * 
     * @param toMo
     *            related object to connect
     */
    public void connectSRCPlanNodePeriodAllocation(SurrogateObject toMo) {
        connectFrom(SPCTConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION, toMo);
    }

    /**
     * REL_SRC_PLAN_PERIOD (SRCPlanPeriod)
     * Connects the periods that make up a calendar
     * 
     * Connect an object, relationship from this object side.
     * 
     * @param toMo
     *            related object to connect
     */
    public void connectSRCPlanPeriod(SurrogateObject toMo) {
        connectFrom(SPCTConsts.REL_SRC_PLAN_PERIOD, toMo);
    }

    /**
     * REL_CAP_PLAN_ALLOCATED_PERIOD (CapPlanAllocatedPeriod)
     * This allows allocation of effort to each period.
     * 
     * Disconnect all to objects for this relationship.
     */
    public void disconnectCAPPlanAllocatedPeriod() {

        // Collects the connection id of every relationship of this type from this side, then
        // removes them all in one disconnect call.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_CAP_PLAN_ALLOCATED_PERIOD, "*", true,
                        true, 1, relSelect, null, "", "", "", "", null);
        // One slot per related object, so the array length equals the number of connections found.
        String[] relIds = new String[relatedOjects != null
                ? relatedOjects.size() : 0];
        int index = 0;
        for (Map objMap : relatedOjects) {
            // Each connection id is read from the "id[connection]" key of the result map.
            relIds[index++] = (String) objMap.get("id[connection]");
        }

        // All collected connections are removed in a single call. With no related objects the
        // array is empty.
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * REL_CAP_PLAN_ALLOCATED_PERIOD (CapPlanAllocatedPeriod)
     * This allows allocation of effort to each period.
     * 
     * Disconnect to objects for this relationship.
     * 
     * @param relPattern
     *            Constraints on relationship
     */
    public void disconnectCAPPlanAllocatedPeriod(String relPattern) {

        // Same as the no-argument form, but only relationships matching relPattern are collected
        // and removed.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id[connection]");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_CAP_PLAN_ALLOCATED_PERIOD, "*", true,
                        true, 1, relSelect, null, relPattern, "", "", "", null);
        String[] relIds = new String[relatedOjects != null
                ? relatedOjects.size() : 0];
        int index = 0;
        for (Map objMap : relatedOjects) {
            relIds[index++] = (String) objMap.get("id[connection]");
        }

        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * REL_CAP_PLAN_ALLOCATED_PERIOD (CapPlanAllocatedPeriod)
     * This allows allocation of effort to each period.
     * 
     * Disconnect a particular to object for this relationship.
     * 
     * @param toMo
     *            related object to disconnect
     */
    public void disconnectCAPPlanAllocatedPeriod(SurrogateObject toMo) {
        // Finds the one connection of this type between this period and toMo.
        String relId = this.getRelationshipId(toMo,
                SPCTConsts.REL_CAP_PLAN_ALLOCATED_PERIOD, true);
        // When no connection exists (null or empty id), nothing is disconnected and no error is
        // raised.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * REL_CAP_PLAN_PERIOD (CapPlanPeriod) Connects a period within cap plan.
     * 
     * Disconnect all to objects for this relationship.
     */
    public void disconnectCAPPlanPeriod() {

        // Removes every CapPlanPeriod connection from this side in one call.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_CAP_PLAN_PERIOD, "*", true, true, 1,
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
     * REL_CAP_PLAN_PERIOD (CapPlanPeriod) Connects a period within cap plan.
     * 
     * Disconnect to objects for this relationship.
     * 
     * @param relPattern
     *            Constraints on relationship
     */
    public void disconnectCAPPlanPeriod(String relPattern) {

        // Pattern-filtered variant: only matching CapPlanPeriod connections are removed.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id[connection]");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_CAP_PLAN_PERIOD, "*", true, true, 1,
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
     * REL_CAP_PLAN_PERIOD (CapPlanPeriod) Connects a period within cap plan.
     * 
     * Disconnect a particular to object for this relationship.
     * 
     * @param toMo
     *            related object to disconnect
     */
    public void disconnectCAPPlanPeriod(SurrogateObject toMo) {
        String relId = this.getRelationshipId(toMo,
                SPCTConsts.REL_CAP_PLAN_PERIOD, true);
        // A missing connection is silently ignored.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD
     * (SRCPlanCalendarTemplatePeriod)
     * Connects the periods that make up a calendar in the template
     * 
     * Disconnect all to objects for this relationship.
     */
    public void disconnectSRCPlanCalendarTemplatePeriod() {

        // Removes every template-period connection from this side in one call.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD, "*",
                        true, true, 1, relSelect, null, "", "", "", "", null);
        String[] relIds = new String[relatedOjects != null
                ? relatedOjects.size() : 0];
        int index = 0;
        for (Map objMap : relatedOjects) {
            relIds[index++] = (String) objMap.get("id[connection]");
        }

        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD
     * (SRCPlanCalendarTemplatePeriod)
     * Connects the periods that make up a calendar in the template
     * 
     * Disconnect to objects for this relationship.
     * 
     * @param relPattern
     *            Constraints on relationship
     */
    public void disconnectSRCPlanCalendarTemplatePeriod(String relPattern) {

        // Only template-period connections matching relPattern are removed.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id[connection]");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD, "*",
                        true, true, 1, relSelect, null, relPattern, "", "", "",
                        null);
        String[] relIds = new String[relatedOjects != null
                ? relatedOjects.size() : 0];
        int index = 0;
        for (Map objMap : relatedOjects) {
            relIds[index++] = (String) objMap.get("id[connection]");
        }

        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD
     * (SRCPlanCalendarTemplatePeriod)
     * Connects the periods that make up a calendar in the template
     * 
     * Disconnect a particular to object for this relationship.
     * 
     * @param toMo
     *            related object to disconnect
     */
    public void disconnectSRCPlanCalendarTemplatePeriod(SurrogateObject toMo) {
        String relId = this.getRelationshipId(toMo,
                SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD, true);
        // A missing connection is silently ignored.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * REL_SRC_PLAN_NODE_PERIOD_ALLOCATION
     * (SRCPlanNodePeriodAllocation)
     * Allows for allocation of quantities at the node period level
     * 
     * Disconnect all to objects for this relationship.
     */
    public void disconnectSRCPlanNodePeriodAllocation() {

        // Removes every node period allocation from this side in one call.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION, "*",
                        true, true, 1, relSelect, null, "", "", "", "", null);
        String[] relIds = new String[relatedOjects != null
                ? relatedOjects.size() : 0];
        int index = 0;
        for (Map objMap : relatedOjects) {
            relIds[index++] = (String) objMap.get("id[connection]");
        }

        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * REL_SRC_PLAN_NODE_PERIOD_ALLOCATION
     * (SRCPlanNodePeriodAllocation)
     * Allows for allocation of quantities at the node period level
     * 
     * Disconnect to objects for this relationship.
     * 
     * @param relPattern
     *            Constraints on relationship
     */
    public void disconnectSRCPlanNodePeriodAllocation(String relPattern) {

        // Only allocations matching relPattern are removed.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id[connection]");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION, "*",
                        true, true, 1, relSelect, null, relPattern, "", "", "",
                        null);
        String[] relIds = new String[relatedOjects != null
                ? relatedOjects.size() : 0];
        int index = 0;
        for (Map objMap : relatedOjects) {
            relIds[index++] = (String) objMap.get("id[connection]");
        }

        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * REL_SRC_PLAN_NODE_PERIOD_ALLOCATION
     * (SRCPlanNodePeriodAllocation)
     * Allows for allocation of quantities at the node period level
     * 
     * Disconnect a particular to object for this relationship.
     * 
     * @param toMo
     *            related object to disconnect
     */
    public void disconnectSRCPlanNodePeriodAllocation(SurrogateObject toMo) {
        String relId = this.getRelationshipId(toMo,
                SPCTConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION, true);
        // A missing connection is silently ignored.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * REL_SRC_PLAN_PERIOD (SRCPlanPeriod)
     * Connects the periods that make up a calendar
     * 
     * Disconnect all to objects for this relationship.
     */
    public void disconnectSRCPlanPeriod() {

        // Removes every SRCPlanPeriod connection from this side in one call.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_SRC_PLAN_PERIOD, "*", true, true, 1,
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
     * REL_SRC_PLAN_PERIOD (SRCPlanPeriod)
     * Connects the periods that make up a calendar
     * 
     * Disconnect to objects for this relationship.
     * 
     * @param relPattern
     *            Constraints on relationship
     */
    public void disconnectSRCPlanPeriod(String relPattern) {

        // Only SRCPlanPeriod connections matching relPattern are removed.
        List<String> relSelect = new ArrayList<String>();
        relSelect.add("id[connection]");
        @SuppressWarnings("unchecked") List<Map> relatedOjects = getRelatedObjects(
                        SPCTConsts.REL_SRC_PLAN_PERIOD, "*", true, true, 1,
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
     * REL_SRC_PLAN_PERIOD (SRCPlanPeriod)
     * Connects the periods that make up a calendar
     * 
     * Disconnect a particular to object for this relationship.
     * 
     * @param toMo
     *            related object to disconnect
     */
    public void disconnectSRCPlanPeriod(SurrogateObject toMo) {
        String relId = this.getRelationshipId(toMo,
                SPCTConsts.REL_SRC_PLAN_PERIOD, true);
        // A missing connection is silently ignored.
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }
}
