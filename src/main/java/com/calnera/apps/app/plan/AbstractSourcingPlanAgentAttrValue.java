package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
Abstract class for the Sourcing Plan Agent Attribute Value type
*/
public abstract class AbstractSourcingPlanAgentAttrValue extends SourcingPlanAttributeValue 
implements Serializable {

    /**
     * Fixed value so serialized instances stay readable across builds that keep this class's
     * serialized form unchanged.
     */
    private static final long serialVersionUID = 20081217L;

     /**
      * Leaves the object id to the superclass default. An id must be set before the relationship
      * helpers below can act on a stored object.
      */
     public AbstractSourcingPlanAgentAttrValue() {
        super();
    }

    public AbstractSourcingPlanAgentAttrValue(String objectId) {
        super(objectId);
    }

    /**
     * Only the object id of the given surrogate is kept. A null surrogate throws
     * NullPointerException before the superclass constructor runs.
     */
    public AbstractSourcingPlanAgentAttrValue(SurrogateObject surrogate) {
       super(surrogate.getObjectId());
    }


    /**
     * The symbolic name and the resolved name from PlanConsts work as a pair. If one is changed
     * without the other, they can name different types.
     */
    @Override
    public String getSymbolicTypeName() {
        return "type_SourcingPlanAgentAttrValue";
    }
        
    @Override
    public String getTypeName() {
        return PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE;
    }
    
    /**
     * These are the same policy names that AbstractSourcingPlanAttribute returns, so both types
     * share one default policy.
     */
    @Override
    public String getSymbolicDefaultPolicyName() {
        return "policy_SourcingPlanAttribute";
    }
        
    @Override
    public String getDefaultPolicyName() {
        return PlanConsts.POLICY_SOURCING_PLAN_ATTRIBUTE;
    }
    
     /**
     * Expand the To side object(s) along the "Allocated Agent SRC Plan" relationship(s).
     * Only allowed for 1:1 and 1:N side from.
     * @param objectSelectList a list of object related selectables to return when expanding 
     *             along this relationship with this object as from;
     *             objectSelectList is ignored when the relationshipName parameter is null,
     *             empty, or unsupported.
     * @param relationshipSelectList a list of relationship selectable to return when expanding 
     *             along this relationship with this object as from;
     *             relationshipSelectList is ignored when the relationshipName parameter is null, empty, 
     *             or unsupported
     * @return a Map where the keys are object selectables and the values are lists of Maps.
     *             Each Map in a list lists the object and relationship selects corresponding to 
     *             the same key from the objectSelectList and relationshipSelectList parameters
     *             and their data values.
     * @see #getRelatedObject(String,boolean,List,List)
     **/
    public Map getAllocatedAgentSRCPlan(
           List<String> objectSelectList,
           List<String> relationshipSelectList
           ) {
        
        // All three getters here pass the same flag and differ only in the relationship name. Each
        // returns the single Map built by getRelatedObject, not a List.
        return getRelatedObject(PlanConsts.REL_ALLOCATED_AGENT_SRC_PLAN,
                                    true,
                                    objectSelectList,
                                    relationshipSelectList);
    }
     /**
     * Expand the From side object(s) along the "SRC Plan Agent" relationship(s).
     * Only allowed for 1:1 and N:1 side to.
     * @param objectSelectList a list of object related selectables to return when expanding 
     *             along this relationship with this object as to;
     *             objectSelectList is ignored when the relationshipName parameter is null,
     *             empty, or unsupported.
     * @param relationshipSelectList a list of relationship selectable to return when expanding 
     *             along this relationship with this object as to;
     *             relationshipSelectList is ignored when the relationshipName parameter is null, empty, 
     *             or unsupported
     * @return a Map where the keys are object selectables and the values are lists of Maps.
     *             Each Map in a list lists the object and relationship selects corresponding to 
     *             the same key from the objectSelectList and relationshipSelectList parameters
     *             and their data values.
     * @see #getRelatedObject(String,boolean,List,List)
     **/
     public Map getSRCPlanAgent(List<String> objectSelectList, List<String> relationshipSelectList) {
        return getRelatedObject(PlanConsts.REL_SRC_PLAN_AGENT, true, objectSelectList, relationshipSelectList);
    }
     /**
     * Expand the From side object(s) along the "SRC Plan Agent Allocation" relationship(s).
     * Only allowed for 1:1 and N:1 side to.
     * @param objectSelectList a list of object related selectables to return when expanding 
     *             along this relationship with this object as to;
     *             objectSelectList is ignored when the relationshipName parameter is null,
     *             empty, or unsupported.
     * @param relationshipSelectList a list of relationship selectable to return when expanding 
     *             along this relationship with this object as to;
     *             relationshipSelectList is ignored when the relationshipName parameter is null, empty, 
     *             or unsupported
     * @return a Map where the keys are object selectables and the values are lists of Maps.
     *             Each Map in a list lists the object and relationship selects corresponding to 
     *             the same key from the objectSelectList and relationshipSelectList parameters
     *             and their data values.
     * @see #getRelatedObject(String,boolean,List,List)
     **/
     public Map getSRCPlanAgentAllocation(List<String> objectSelectList, List<String> relationshipSelectList) {
        return getRelatedObject(PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION, true, objectSelectList, relationshipSelectList);
    }

     /**
     * Connect a To side object to this From side object along the "Allocated Agent SRC Plan" relationship.
     * Only allowed when this object exists and the relationship is 1:1 or 1:N side from.
     * This operation adds the relationship attributes if there are any.
     * @param to a SurrogateObject of the To side object to be connected.
     * @see #connectTo(String,SurrogateObject)
     **/  
    public void  connectAllocatedAgentSRCPlan(SurrogateObject to) {
        // connectTo makes this object the from end of the new relationship.
        connectTo(PlanConsts.REL_ALLOCATED_AGENT_SRC_PLAN, to);
    }
     /**
     * Connect a To side object to this From side object along the "SRC Plan Agent" relationship.
     * This operation adds the relationship attributes if there are any.
     * @param from a SurrogateObject of the object to be connected.
     * @see #connectTo(String,SurrogateObject)
     **/
     public void  connectSRCPlanAgent(SurrogateObject from) {
        // This also goes through connectTo, so this object is the from end even though the
        // parameter is named from.
        connectTo(PlanConsts.REL_SRC_PLAN_AGENT, from);
    }
      /**
     * Connect a From side object to this To side object along the "SRC Plan Agent Allocation" relationship.
     * Only allowed when this object exists and the relationship is 1:1 or N:1 side to.
     * This operation adds the relationship attributes if there are any.
     * @param from a SurrogateObject of the From side object to be connected.
     * @see #connectFrom(String,SurrogateObject)
     **/
    public void  connectSRCPlanAgentAllocation(SurrogateObject from) {
        // connectFrom makes this object the to end, with the argument as the from end.
        connectFrom(PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION, from);
    }
     /**
     * Disconnects all "Allocated Agent SRC Plan" relationships of the To side from this From side.
     * Only allowed when the relationship is 1:N or 1:1 side from.
     **/
    public void disconnectAllocatedAgentSRCPlan() {
        // Collects the relationship id of every related object along this relationship and removes
        // them all with one disconnect call.
        List objectSelects = new ArrayList();
        objectSelects.add("id");        
        List objList =
            getRelatedObjects(PlanConsts.REL_ALLOCATED_AGENT_SRC_PLAN,
                "*", true, true, 1, objectSelects, null, "", "", "","",null);
        // The array has one slot per returned map. An empty result gives an empty array, which is
        // still handed to disconnect.
        String[] disconnectIds = new String[objList != null ? objList.size() : 0];
        int i = 0;
        // i advances in the loop update together with the iterator, so slot i holds the id from
        // the i-th map.
        for (Iterator iter = objList.iterator(); iter.hasNext(); i++) {
            Map m = (Map)iter.next();
            // The connection id is read because disconnect takes relationship ids, not the ids of
            // the related objects.
            String relId = (String)m.get("id[connection]");
            disconnectIds[i] = relId;
        }
        // Every collected id goes in a single call rather than one call per relationship.
        SurrogateRelationship.disconnect(disconnectIds);
    }
     /**
     * Disconnects "Allocated Agent SRC Plan" relationships of the To side from this From side.
     * Only allowed when the relationship is 1:N or 1:1 side from.
     * @param whereExpression an expression to select whose related objects to disconnect.
     **/
    public void disconnectAllocatedAgentSRCPlan(String whereExpression) {
       // Same steps as the no-argument form, except the caller's whereExpression sits where that
       // form passes "", so only matching related objects are collected.
       List objectSelects = new ArrayList();
        // The selectable requested here is the same key the loop reads back.
        objectSelects.add("id[connection]");         
        List objList =
            getRelatedObjects(PlanConsts.REL_ALLOCATED_AGENT_SRC_PLAN,
                "*", true, true, 1, objectSelects, null, whereExpression, "", "","",null);
        String[] disconnectIds = new String[objList != null ? objList.size() : 0];
        int i = 0;
        for (Iterator iter = objList.iterator(); iter.hasNext(); i++) {
            Map m = (Map)iter.next();
            String relId = (String)m.get("id[connection]");
            disconnectIds[i] = relId;
        }
        SurrogateRelationship.disconnect(disconnectIds);
    }
     /**
     * Disconnects one "Allocated Agent SRC Plan" relationship of the To side from this From side.
     * Only allowed when the relationship is 1:N or 1:1 side from.
     * @param to a SurrogateObject of the To side object relationship to be disconnected.
     **/
    public void disconnectAllocatedAgentSRCPlan(SurrogateObject to) {
        // Looks up the id of the relationship that links this object and the given one along this
        // relationship.
        String disconnectId =
            getRelationshipId(to, PlanConsts.REL_ALLOCATED_AGENT_SRC_PLAN, true);
        // A null or empty id means the two objects are not linked this way. The call then does
        // nothing and raises no error.
        if(disconnectId != null && disconnectId.length() > 0) {              
            SurrogateRelationship.disconnect(new String[] { disconnectId });
        }
    }
     /**
     * Disconnects all "SRC Plan Agent" relationships connecting From side objects to this To side.
     * Only allowed when the relationship is 1:N or 1:1 side to.
     **/
    public void disconnectSRCPlanAgent() {
        // Same collect-then-disconnect pattern as disconnectAllocatedAgentSRCPlan(), here for the
        // SRC Plan Agent relationship.
        List objectSelects = new ArrayList();
        objectSelects.add("id");        
        List objList =
            getRelatedObjects(PlanConsts.REL_SRC_PLAN_AGENT,
                "*", true, true, 1, objectSelects, null, "", "", "","",null);
        String[] disconnectIds = new String[objList != null ? objList.size() : 0];
        int i = 0;
        for (Iterator iter = objList.iterator(); iter.hasNext(); i++) {
            Map m = (Map)iter.next();
            String relId = (String)m.get("id[connection]");
            disconnectIds[i] = relId;
        }
        SurrogateRelationship.disconnect(disconnectIds);
    }
     /**
     * Disconnects "SRC Plan Agent" relationships connecting From side objects to this To side.
     * Only allowed when the relationship is 1:N or 1:1 side to.
     * @param whereExpression an expression to select whose related objects to disconnect.
     **/
    public void disconnectSRCPlanAgent(String whereExpression) {
        // The filtered form passes whereExpression where the unfiltered form passes "".
        List objectSelects = new ArrayList();
        objectSelects.add("id[connection]");    
        List objList =
            getRelatedObjects(PlanConsts.REL_SRC_PLAN_AGENT,
                "*", true, true, 1, objectSelects, null, whereExpression,"", "","",null);
        String[] disconnectIds = new String[objList != null ? objList.size() : 0];
        int i = 0;
        for (Iterator iter = objList.iterator(); iter.hasNext(); i++) {
            Map m = (Map)iter.next();
            String relId = (String)m.get("id[connection]");
            disconnectIds[i] = relId;
        }
        SurrogateRelationship.disconnect(disconnectIds);
    }

     /**
     * Disconnects one "SRC Plan Agent" relationship connecting a From side object to this To side.
     * Only allowed when the relationship is 1:N or 1:1 side to.
     * @param from a SurrogateObject of the From side object relationship to be disconnected.
     **/
    public void disconnectSRCPlanAgent(SurrogateObject from) {
        String disconnectId =
            getRelationshipId(from, PlanConsts.REL_SRC_PLAN_AGENT, true);
        // Nothing is disconnected when no linking relationship id is found.
        if(disconnectId != null && disconnectId.length() > 0) {              
            SurrogateRelationship.disconnect(new String[] { disconnectId });
        }
    }

     /**
     * Disconnects all "SRC Plan Agent Allocation" relationships connecting From side objects to this To side.
     * Only allowed when the relationship is 1:N or 1:1 side to.
     **/
    public void disconnectSRCPlanAgentAllocation() {
        // Same collect-then-disconnect pattern, for the SRC Plan Agent Allocation relationship.
        List objectSelects = new ArrayList();
        objectSelects.add("id");        
        List objList =
            getRelatedObjects(PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION,
                "*", true, true, 1, objectSelects, null, "", "", "","",null);
        String[] disconnectIds = new String[objList != null ? objList.size() : 0];
        int i = 0;
        for (Iterator iter = objList.iterator(); iter.hasNext(); i++) {
            Map m = (Map)iter.next();
            String relId = (String)m.get("id[connection]");
            disconnectIds[i] = relId;
        }
        SurrogateRelationship.disconnect(disconnectIds);
    }
     /**
     * Disconnects "SRC Plan Agent Allocation" relationships connecting From side objects to this To side.
     * Only allowed when the relationship is 1:N or 1:1 side to.
     * @param whereExpression an expression to select whose related objects to disconnect.
     **/
    public void disconnectSRCPlanAgentAllocation(String whereExpression) {
       // The filtered form passes whereExpression where the unfiltered form passes "".
       List objectSelects = new ArrayList();
        objectSelects.add("id[connection]");         
        List objList =
            getRelatedObjects(PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION,
                "*", true, true, 1, objectSelects, null, whereExpression,  "", "","",null);
        String[] disconnectIds = new String[objList != null ? objList.size() : 0];
        int i = 0;
        for (Iterator iter = objList.iterator(); iter.hasNext(); i++) {
            Map m = (Map)iter.next();
            String relId = (String)m.get("id[connection]");
            disconnectIds[i] = relId;
        }
        SurrogateRelationship.disconnect(disconnectIds);
    }
      /**
     * Disconnects one "SRC Plan Agent Allocation" relationship connecting a From side object to this To side.
     * Only allowed when the relationship is 1:N or 1:1 side to.
     * @param from a SurrogateObject of the From side object relationship to be disconnected.
     **/
    public void disconnectSRCPlanAgentAllocation(SurrogateObject from) {
        String disconnectId =
            getRelationshipId(from, PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION, true);
        // Nothing is disconnected when no linking relationship id is found.
        if(disconnectId != null && disconnectId.length() > 0) {              
            SurrogateRelationship.disconnect(new String[] { disconnectId });
        }
    }
}
