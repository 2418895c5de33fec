package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for sourcing plan attribute objects. Each relationship gets getters, connect helpers and
 * disconnect helpers, and in every case this object is one end of the relationship.
 */
public abstract class AbstractSourcingPlanAttribute extends SurrogateObject implements Serializable {
    
    /**
     * Serialization id for this class. It is independent of the values used by the subclasses.
     */
    private static final long serialVersionUID = 20090114L;
    
    public AbstractSourcingPlanAttribute() {
        super();
    }

    public AbstractSourcingPlanAttribute(String objectId) {
        super(objectId);
    }

    public AbstractSourcingPlanAttribute(SurrogateObject surrogate) {
        super(surrogate.getObjectId());
    }

    /**
     * Kept paired with getTypeName. The symbolic and resolved names must refer to the same type.
     */
    public String getSymbolicTypeName() {
        return "type_SourcingPlanAttribute";
    }

    @Override
    public String getTypeName() {
        return PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE;
    }

    /**
     * Kept paired with getDefaultPolicyName, for the same reason.
     */
    public String getSymbolicDefaultPolicyName() {
        return "policy_SourcingPlanAttribute";
    }

    public String getDefaultPolicyName() {
        return PlanConsts.POLICY_SOURCING_PLAN_ATTRIBUTE;
    }

    // The following vary by Relationship defined

   /**
     * Expand the To side object(s) along the "SRC Plan Attribute" relationship(s).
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
    public Map getSRCPlanAttribute(
           List<String> objectSelectList,
           List<String> relationshipSelectList
           ) {        
        // Returns one Map through getRelatedObject. The attribute value getters below return a
        // List of Maps through getRelatedObjects instead.
        return getRelatedObject(PlanConsts.REL_SRC_PLAN_ATTRIBUTE,
                                    true,
                                    objectSelectList,
                                    relationshipSelectList);
    }
    
    /**
     * Expand the To side object(s) along the "SRC Plan Attribute Value" relationship(s).
     * Only allowed for 1:1 or 1:N side from.
     * @param objectSelectList a list of object related selectables to return when expanding 
     *             along this relationship with this object as from;
     *             objectSelectList is ignored when the relationshipName parameter is null,
     *             empty, or unsupported.
     * @param relationshipSelectList a list of relationship selectable to return when expanding 
     *             along this relationship with this object as from;
     *             relationshipSelectList is ignored when the relationshipName parameter is null, empty, 
     *             or unsupported
     * @return a List of Maps.
     *             Each Map in the list represents an object through the relationship path.
     *             The keys of each Map are objectSelects and relationshipSelects requested,
     *             and the values are their corresponding values of the object when expanded
     *             along the path.
     * @see #getRelatedObjects
     **/
    public List<Map> getSRCPlanAttributeValue(
            List<String> objectSelectList,
            List<String> relationshipSelectList) {
        // "" sits in the where position. The three-argument overload is identical except that it
        // passes the caller's whereExpression there.
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE,
                "*", true, true, 1, objectSelectList, relationshipSelectList, "", "", "","",null);
    }
    
    /**
     * Expand the To side object(s) along the "SRC Plan Attribute Value" relationship(s).
     * Only allowed for 1:1 or 1:N side from.
     * @param objectSelectList a list of object related selectables to return when expanding 
     *             along this relationship with this object as from;
     *             objectSelectList is ignored when the relationshipName parameter is null,
     *             empty, or unsupported.
     * @param relationshipSelectList a list of relationship selectable to return when expanding 
     *             along this relationship with this object as from;
     *             relationshipSelectList is ignored when the relationshipName parameter is null, empty, 
     *             or unsupported
     * @param whereExpression an expression to select the related objects returned.
     * @return a List of Maps.
     *             Each Map in the list represents an object through the relationship path.
     *             The keys of each Map are objectSelects and relationshipSelects requested,
     *             and the values are their corresponding values of the object when expanded
     *             along the path.
     * @see #getRelatedObjects
     **/
    public List<Map> getSRCPlanAttributeValue(
            List<String> objectSelectList,
            List<String> relationshipSelectList,
            String whereExpression) {
        // Same query as the two-argument form, with whereExpression in place of "".
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE,
                "*", true, true, 1, objectSelectList, relationshipSelectList, whereExpression, "", "","",null);
    }
    
    /**
     * Expand the To side object(s) along the "SRC Plan Create Time Attribute Value" relationship(s).
     * Only allowed for 1:1 or 1:N side from.
     * @param objectSelectList a list of object related selectables to return when expanding 
     *             along this relationship with this object as from;
     *             objectSelectList is ignored when the relationshipName parameter is null,
     *             empty, or unsupported.
     * @param relationshipSelectList a list of relationship selectable to return when expanding 
     *             along this relationship with this object as from;
     *             relationshipSelectList is ignored when the relationshipName parameter is null, empty, 
     *             or unsupported
     * @return a List of Maps.
     *             Each Map in the list represents an object through the relationship path.
     *             The keys of each Map are objectSelects and relationshipSelects requested,
     *             and the values are their corresponding values of the object when expanded
     *             along the path.
     * @see #getRelatedObjects
     **/
    public List<Map> getSRCPlanCreateTimeAttributeValue(
            List<String> objectSelectList,
            List<String> relationshipSelectList) {
        // Same arguments as getSRCPlanAttributeValue; only the relationship name differs.
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE,
                "*", true, true, 1, objectSelectList, relationshipSelectList, "", "", "","",null);
    }
    
    /**
     * Expand the To side object(s) along the "SRC Plan Create Time Attribute Value" relationship(s).
     * Only allowed for 1:1 or 1:N side from.
     * @param objectSelectList a list of object related selectables to return when expanding 
     *             along this relationship with this object as from;
     *             objectSelectList is ignored when the relationshipName parameter is null,
     *             empty, or unsupported.
     * @param relationshipSelectList a list of relationship selectable to return when expanding 
     *             along this relationship with this object as from;
     *             relationshipSelectList is ignored when the relationshipName parameter is null, empty, 
     *             or unsupported
     * @param whereExpression an expression to select the related objects returned.
     * @return a List of Maps.
     *             Each Map in the list represents an object through the relationship path.
     *             The keys of each Map are objectSelects and relationshipSelects requested,
     *             and the values are their corresponding values of the object when expanded
     *             along the path.
     * @see #getRelatedObjects
     **/
    public List<Map> getSRCPlanCreateTimeAttributeValue(
            List<String> objectSelectList,
            List<String> relationshipSelectList,
            String whereExpression) {
        // The caller's whereExpression sits in the same position as in the other filtered getters.
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE,
				"*", true, true, 1, objectSelectList, relationshipSelectList, whereExpression, "", "", "",null);
    }

    /**
     * Connect a From side object to this To side object along the "SRC Plan Attribute" relationship.
     * Only allowed when this object exists and the relationship is 1:1 or N:1 side to.
     * This operation adds the relationship attributes if there are any.
     * @param from a SurrogateObject of the From side object to be connected.
     * @see #connectFrom(String,SurrogateObject)
     **/
    public void connectSRCPlanAttribute(SurrogateObject from) {        
        // connectFrom makes this object the to end and the argument the from end.
        connectFrom(PlanConsts.REL_SRC_PLAN_ATTRIBUTE, from);
    }

   /**
     * Connect a To side object to this From side object along the "SRC Plan Attribute Value" relationship.
     * Only allowed when this object exists and the relationship is 1:1 or 1:N side from.
     * This operation adds the relationship attributes if there are any.
     * @param to a SurrogateObject of the To side object to be connected.
     * @see #connectTo(String,SurrogateObject)
     **/
    public void  connectSRCPlanAttributeValue(SurrogateObject to) {
        // connectTo makes this object the from end and the argument the to end.
        connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, to);
    }
    
    /**
     * Connect a To side object to this From side object along the "SRC Plan Create Time Attribute Value" relationship.
     * Only allowed when this object exists and the relationship is 1:1 side from.
     * This operation adds the relationship attributes if there are any.
     * @param to a SurrogateObject of the To side object to be connected.
     * @see #connectTo(String,SurrogateObject)
     **/
    public void  connectSRCPlanCreateTimeAttributeValue(SurrogateObject to) {
        // connectTo is used here too, with this object as the from end.
        connectTo(PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE, to);
    }
    
    /**
     * Disconnects all "SRC Plan Attribute" relationships connecting From side objects to this To side.
     * Only allowed when the relationship is 1:N or 1:1 side to.
     **/
    public void disconnectSRCPlanAttribute() {
        // Collects the relationship id of every related object along SRC Plan Attribute and
        // removes them all with one disconnect call.
        List objectSelects = new ArrayList();
        objectSelects.add("id");        
        List objList =
            getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE,
                "*", true, true, 1, objectSelects, null, "", "", "","",null);
        // One slot per returned map. An empty result gives an empty array, which is still passed
        // to disconnect.
        String[] disconnectIds = new String[objList != null ? objList.size() : 0];
        int i = 0;
        // i advances in the loop update together with the iterator, so slot i matches the i-th
        // map.
        for (Iterator iter = objList.iterator(); iter.hasNext(); i++) {
            Map m = (Map)iter.next();
            // The connection id is read because disconnect takes relationship ids, not the ids of
            // the related objects.
            String relId = (String)m.get("id[connection]");
            disconnectIds[i] = relId;
        }
        // All collected ids are removed in a single call.
        SurrogateRelationship.disconnect(disconnectIds);
    }
    
    /**
     * Disconnects "SRC Plan Attribute" relationships connecting From side objects to this To side.
     * Only allowed when the relationship is 1:N or 1:1 side to.
     * @param whereExpression an expression to select whose related objects to disconnect.
     **/
    public void disconnectSRCPlanAttribute(String whereExpression) {
        // Same steps as the no-argument form, but whereExpression restricts which related objects
        // are collected.
        List objectSelects = new ArrayList();
        objectSelects.add("id[connection]");    
        List objList =
            getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE,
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
     * Disconnects one "SRC Plan Attribute" relationship connecting a From side object to this To side.
     * Only allowed when the relationship is 1:N or 1:1 side to.
     * @param from a SurrogateObject of the From side object relationship to be disconnected.
     **/
    public void disconnectSRCPlanAttribute(SurrogateObject from) {
        // Looks up the id of the relationship that links this object and the given one along SRC
        // Plan Attribute.
        String disconnectId =
            getRelationshipId(from, PlanConsts.REL_SRC_PLAN_ATTRIBUTE, true);
        // A null or empty id means the objects are not linked this way. The call then does nothing
        // and raises no error.
        if(disconnectId != null && disconnectId.length() > 0) {              
            SurrogateRelationship.disconnect(new String[] { disconnectId });
        }
    }

     /**
     * Disconnects all "SRC Plan Attribute Value" relationships of the To side from this From side.
     * Only allowed when the relationship is 1:N or 1:1 side from.
     **/
    public void disconnectSRCPlanAttributeValue() {
        // Same collect-then-disconnect pattern as disconnectSRCPlanAttribute(), for SRC Plan
        // Attribute Value.
        List objectSelects = new ArrayList();
        objectSelects.add("id");        
        List objList =
            getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE,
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
     * Disconnects "SRC Plan Attribute Value" relationships of the To side from this From side.
     * Only allowed when the relationship is 1:N or 1:1 side from.
     * @param whereExpression an expression to select whose related objects to disconnect.
     **/
    public void disconnectSRCPlanAttributeValue(String whereExpression) {
       // The filtered form passes whereExpression where the unfiltered form passes "".
       List objectSelects = new ArrayList();
        objectSelects.add("id[connection]");         
        List objList =
            getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE,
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
     * Disconnects one "SRC Plan Attribute Value" relationship of the To side from this From side.
     * Only allowed when the relationship is 1:N or 1:1 side from.
     * @param to a SurrogateObject of the To side object relationship to be disconnected.
     **/
    public void disconnectSRCPlanAttributeValue(SurrogateObject to) {
        String disconnectId =
            getRelationshipId(to, PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, true);
        // Nothing is disconnected when no linking relationship id is found.
        if(disconnectId != null && disconnectId.length() > 0) {              
            SurrogateRelationship.disconnect(new String[] { disconnectId });
        }
    }
    
    /**
     * Disconnects all "SRC Plan Create Time Attribute Value" relationships of the To side from this From side.
     * Only allowed when the relationship is 1:N or 1:1 side from.
     **/
    public void disconnectSRCPlanCreateTimeAttributeValue() {
        // Same collect-then-disconnect pattern, for SRC Plan Create Time Attribute Value.
        List objectSelects = new ArrayList();
        objectSelects.add("id");        
        List objList =
            getRelatedObjects(PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE,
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
     * Disconnects "SRC Plan Create Time Attribute Value" relationships of the To side from this From side.
     * Only allowed when the relationship is 1:N or 1:1 side from.
     * @param whereExpression an expression to select whose related objects to disconnect.
     **/    
    public void disconnectSRCPlanCreateTimeAttributeValue(String whereExpression) {
        // The filtered form passes whereExpression where the unfiltered form passes "".
        List objectSelects = new ArrayList();
        objectSelects.add("id[connection]");         
        List objList =
            getRelatedObjects(PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE,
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
     * Disconnects one "SRC Plan Create Time Attribute Value" relationship of the To side from this From side.
     * Only allowed when the relationship is 1:N or 1:1 side from.
     * @param to a SurrogateObject of the To side object relationship to be disconnected.
     **/
    public void disconnectSRCPlanCreateTimeAttributeValue(SurrogateObject to) {
        String disconnectId =
            getRelationshipId(to, PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE, true);
        // Nothing is disconnected when no linking relationship id is found.
        if(disconnectId != null && disconnectId.length() > 0) {              
            SurrogateRelationship.disconnect(new String[] { disconnectId });
        }
    }
 
}
