/*
 * Wraps a supplier attribute value of a sourcing plan and gives typed access to three
 * relationships: the allocated CAP plan, the plan supplier and the supplier allocation. Reads go
 * through the inherited getRelatedObject and return one map each. Each relationship also has a
 * connect method and three disconnect variants (all, by object where clause, or one given object).
 * The bulk disconnects collect connection ids through a one-level getRelatedObjects expansion and
 * hand them to SurrogateRelationship.disconnect as one array. The type name is specific to this
 * class, but the default policy is the shared sourcing plan attribute policy.
 */
package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class SourcingPlanSupplierAttrValue.
 */
public abstract class AbstractSourcingPlanSupplierAttrValue extends SourcingPlanAttributeValue
implements Serializable {
    /**
     * Fixed stream version; changing it makes instances serialized earlier unreadable by Java
     * deserialization.
     */
    private static final long serialVersionUID = 20081217L;

    /**
     * Constructor.
     *
     * @param objectId
     *          object identifier.
     */
    public AbstractSourcingPlanSupplierAttrValue(String objectId) {
        // Passes the id up through SourcingPlanAttributeValue, so this wrapper acts on that
        // object.
        super(objectId);
    }//AbstractSourcingPlanSupplierAttrValue

    /**
     * Passes no object id up, unlike the other two constructors.
     */
    public AbstractSourcingPlanSupplierAttrValue() {}//AbstractSourcingPlanSupplierAttrValue

    /**
     * Constructor.
     *
     * @param object
     *          SurrogateObject.
     */
    public AbstractSourcingPlanSupplierAttrValue(SurrogateObject object) {
        // Copies only the id of the given object; a null argument throws NullPointerException.
        super(object.getObjectId());
    }//AbstractSourcingPlanSupplierAttrValue

    @Override
    public String getSymbolicTypeName() {
        // Symbolic type key specific to supplier attribute values.
        return "type_SourcingPlanSupplierAttrValue";
    }//getSymbolicTypeName

    @Override
    public String getTypeName() {
        // Resolved type name from PlanConsts, replacing the inherited one.
        return PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE;
    }//getTypeName

    @Override
    public String getSymbolicDefaultPolicyName() {
        // Uses the generic sourcing plan attribute key rather than a supplier-specific one, so
        // these objects share the attribute policy.
        return "policy_SourcingPlanAttribute";
    }//getSymbolicDefaultPolicyName

    @Override
    public String getDefaultPolicyName() {
        // Resolved name of that shared attribute policy.
        return PlanConsts.POLICY_SOURCING_PLAN_ATTRIBUTE;
    }//getDefaultPolicyName

    /**
     * To obtain AllocatedCAPPlan objectSelects
     *
     * @param objectSelects
     *          attributes of AllocatedCAPPlan.
     * @param relSelects
     *          attributes of source relationship.
     * @return AllocatedCAPPlan Map.
     */
    public Map getAllocatedCAPPlan(List<String> objectSelects, List<String> relSelects) {
        // Reads over the allocated CAP plan relationship through getRelatedObject, returning a
        // single map rather than the list of maps that getRelatedObjects yields.
        return this.getRelatedObject(PlanConsts.REL_ALLOCATED_CAP_PLAN,
                true,
                objectSelects,
                relSelects);
    }//getAllocatedCAPPlan

    /**
     * To obtain SRCPlanSupplier objectSelects
     *
     * @param objectSelects
     *          attributes of SRCPlanSupplier.
     * @param relSelects
     *          attributes of source relationship.
     * @return SRCPlanSupplier Map.
     */
    public Map getSRCPlanSupplier(List<String> objectSelects, List<String> relSelects) {
        // Same single-object read, over the plan supplier relationship.
        return this.getRelatedObject(PlanConsts.REL_SRC_PLAN_SUPPLIER,
                true,
                objectSelects,
                relSelects);
    }//getSRCPlanSupplier

    /**
     * To obtain SRCPlanSupplierAllocation objectSelects
     *
     * @param objectSelects
     *          attributes of SRCPlanSupplierAllocation.
     * @param relSelects
     *          attributes of source relationship.
     * @return SRCPlanSupplierAllocation Map.
     */
    public Map getSRCPlanSupplierAllocation(List<String> objectSelects, List<String> relSelects) {
        // Same single-object read, over the supplier allocation relationship.
        return this.getRelatedObject(PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION,
                true,
                objectSelects,
                relSelects);
    }//getSRCPlanSupplierAllocation

    /**
     * To Connect a new AllocatedCAPPlan.
     *
     * @param object
     *          Object to connect.
     */
    public void connectAllocatedCAPPlan(SurrogateObject object) {
        // Connects with connectTo, the same direction as connectSRCPlanSupplier.
        this.connectTo(PlanConsts.REL_ALLOCATED_CAP_PLAN,
                object);
    }//connectAllocatedCAPPlan

    /**
     * To Connect a new SRCPlanSupplier.
     *
     * @param object
     *          Object to connect.
     */
    public void connectSRCPlanSupplier(SurrogateObject object) {
        // Uses connectTo again; connectSRCPlanSupplierAllocation uses the opposite direction.
        this.connectTo(PlanConsts.REL_SRC_PLAN_SUPPLIER,
                object);
    }//connectSRCPlanSupplier

    /**
     * To Connect a new SRCPlanSupplierAllocation.
     *
     * @param object
     *          Object to connect.
     */
    public void connectSRCPlanSupplierAllocation(SurrogateObject object) {
        // Uses connectFrom, so the given object sits at the other end of this relationship
        // compared with the two connect methods above.
        this.connectFrom(PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION,
                object);
    }//connectSRCPlanSupplierAllocation

    /**
     * To disconnect AllocatedCAPPlan.
     */
    public void disconnectAllocatedCAPPlan() {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        objectSelects.add("id");

        // Expands one level over the allocated CAP plan relationship, with any type and no filter,
        // to find every current connection.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_ALLOCATED_CAP_PLAN,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        // Holds one connection id per row, in row order.
        relations = new String[(relatedObjects != null) ? relatedObjects.size() : 0];

        int i = 0;
        for (Iterator itr = relatedObjects.iterator(); itr.hasNext();) {
            Map map = (Map) itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes all collected connections in one call.
        SurrogateRelationship.disconnect(relations);
    }//disconnectAllocatedCAPPlan


    /**
     * To disconnect AllocatedCAPPlan.
     *
     * @param objectWhere Object Where Clause
     */
    public void disconnectAllocatedCAPPlan(String objectWhere) {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        // Selects the connection id so that each row carries the value read below.
        objectSelects.add("id[connection]");

        // objectWhere limits which CAP plan connections are removed.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_ALLOCATED_CAP_PLAN,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                objectWhere,
                "",
                "",
                "",
                null);

        relations = new String[(relatedObjects != null) ? relatedObjects.size() : 0];

        int i = 0;
        for (Iterator itr = relatedObjects.iterator(); itr.hasNext();) {
            Map map = (Map) itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes only the filtered connections.
        SurrogateRelationship.disconnect(relations);
    }//disconnectAllocatedCAPPlan

    /**
     * To disconnect AllocatedCAPPlan.
     *
     * @param object
     *          Object to disconnect.
     */
    public void disconnectAllocatedCAPPlan(SurrogateObject object) {
        // Looks up the id of the connection between this object and the given one on the CAP plan
        // relationship.
        String relationshipId = this.getRelationshipId(object,
                PlanConsts.REL_ALLOCATED_CAP_PLAN,
                true);

        // Disconnects nothing when the lookup returns null or an empty string.
        if(relationshipId!=null && relationshipId.length()>0){
            String[] relations = new String[1];
            relations[0] = relationshipId;

            SurrogateRelationship.disconnect(relations);
        }
    }//disconnectAllocatedCAPPlan

    /**
     * To disconnect SRCPlanSupplier.
     */
    public void disconnectSRCPlanSupplier() {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        objectSelects.add("id");

        // Finds every plan supplier connection, unfiltered.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_SUPPLIER,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        // One slot per row.
        relations = new String[(relatedObjects != null) ? relatedObjects.size() : 0];

        int i = 0;
        for (Iterator itr = relatedObjects.iterator(); itr.hasNext();) {
            Map map = (Map) itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes them together in one call.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanSupplier


    /**
     * To disconnect SRCPlanSupplier.
     *
     * @param objectWhere Object Where Clause
     */
    public void disconnectSRCPlanSupplier(String objectWhere) {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        objectSelects.add("id[connection]");

        // objectWhere restricts removal to matching suppliers.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_SUPPLIER,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                objectWhere,
                "",
                "",
                "",
                null);

        relations = new String[(relatedObjects != null) ? relatedObjects.size() : 0];

        int i = 0;
        for (Iterator itr = relatedObjects.iterator(); itr.hasNext();) {
            Map map = (Map) itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes only the filtered set.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanSupplier

    /**
     * To disconnect SRCPlanSupplier.
     *
     * @param object
     *          Object to disconnect.
     */
    public void disconnectSRCPlanSupplier(SurrogateObject object) {
        // Looks up the supplier connection to the given object.
        String relationshipId = this.getRelationshipId(object,
                PlanConsts.REL_SRC_PLAN_SUPPLIER,
                true);

        // Does nothing on a null or empty id.
        if(relationshipId!=null && relationshipId.length()>0){
            String[] relations = new String[1];
            relations[0] = relationshipId;

            SurrogateRelationship.disconnect(relations);
        }
    }//disconnectSRCPlanSupplier

    /**
     * To disconnect SRCPlanSupplierAllocation.
     */
    public void disconnectSRCPlanSupplierAllocation() {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        objectSelects.add("id");

        // Finds every supplier allocation connection, unfiltered.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                "",
                "",
                "",
                "",
                null);

        // The array length equals the row count.
        relations = new String[(relatedObjects != null) ? relatedObjects.size() : 0];

        int i = 0;
        for (Iterator itr = relatedObjects.iterator(); itr.hasNext();) {
            Map map = (Map) itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes all of them in one call.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanSupplierAllocation


    /**
     * To disconnect SRCPlanSupplierAllocation.
     *
     * @param objectWhere Object Where Clause
     */
    public void disconnectSRCPlanSupplierAllocation(String objectWhere) {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        objectSelects.add("id[connection]");

        // objectWhere restricts removal to matching allocations.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION,
                "*",
                true,
                true,
                1,
                objectSelects,
                null,
                objectWhere,
                "",
                "",
                "",
                null);

        relations = new String[(relatedObjects != null) ? relatedObjects.size() : 0];

        int i = 0;
        for (Iterator itr = relatedObjects.iterator(); itr.hasNext();) {
            Map map = (Map) itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes only the filtered connections.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanSupplierAllocation

    /**
     * To disconnect SRCPlanSupplierAllocation.
     *
     * @param object
     *          Object to disconnect.
     */
    public void disconnectSRCPlanSupplierAllocation(SurrogateObject object) {
        // Looks up the allocation connection to the given object.
        String relationshipId = this.getRelationshipId(object,
                PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION,
                true);

        // Skips disconnect when no id comes back.
        if(relationshipId!=null && relationshipId.length()>0){
            String[] relations = new String[1];
            relations[0] = relationshipId;

            SurrogateRelationship.disconnect(relations);
        }
    }//disconnectSRCPlanSupplierAllocation
}//AbstractSourcingPlanSupplierAttrValue
