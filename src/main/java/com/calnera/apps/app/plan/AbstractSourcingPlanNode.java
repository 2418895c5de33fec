/*
 * Wraps a sourcing plan node object and gives typed access to four of its relationships: plan
 * nodes, attribute values, period allocations and reference nodes. Each relationship has two query
 * methods (all rows, or rows filtered by an object where clause), one connect method and three
 * disconnect methods (all, filtered, or one given object). The queries and the bulk disconnects
 * run the inherited getRelatedObjects with the same fixed expansion arguments. The disconnects
 * collect connection ids from the returned rows and pass them as one array to
 * SurrogateRelationship.disconnect. The type and default policy names are fixed here, each in a
 * symbolic and a resolved form.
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
 * Class SourcingPlanNode.
 */
public abstract class AbstractSourcingPlanNode extends SurrogateObject implements Serializable {
    /**
     * Fixed stream version; changing it makes instances serialized under the old value unreadable
     * by Java deserialization.
     */
    private static final long serialVersionUID = 20081217L;

    /**
     * Constructor.
     *
     * @param objectId
     *          object identifier.
     */
    public AbstractSourcingPlanNode(String objectId) {
        // Binds this wrapper to an existing object, and every relationship method below acts on
        // the object with this id.
        super(objectId);
    }//AbstractSourcingPlanNode

    /**
     * Passes no object id to the superclass, unlike the other two constructors.
     */
    public AbstractSourcingPlanNode() {}//AbstractSourcingPlanNode

    /**
     * Constructor.
     *
     * @param object
     *          SurrogateObject.
     */
    public AbstractSourcingPlanNode(SurrogateObject object) {
        // Copies only the object id of the given object, so both wrappers refer to the same stored
        // object; a null argument throws NullPointerException here.
        super(object.getObjectId());
    }//AbstractSourcingPlanNode

    /**
     * Symbolic key for the type, as opposed to the resolved name that getTypeName returns.
     */
    public String getSymbolicTypeName() {
        return "type_SourcingPlanNode";
    }//getSymbolicTypeName

    @Override
    public String getTypeName() {
        // Resolved type name taken from PlanConsts, replacing the superclass value.
        return PlanConsts.TYPE_SOURCING_PLAN_NODE;
    }//getTypeName

    /**
     * Symbolic key of the default policy, paired with the resolved name from getDefaultPolicyName.
     */
    public String getSymbolicDefaultPolicyName() {
        return "policy_SourcingPlanNode";
    }//getSymbolicDefaultPolicyName

    /**
     * Resolved default policy name taken from PlanConsts.
     */
    public String getDefaultPolicyName() {
        return PlanConsts.POLICY_SOURCING_PLAN_NODE;
    }//getDefaultPolicyName

    /**
     * To obtain SRCPlanNode objectSelects
     *
     * @param objectSelects
     *          attributes of SRCPlanNode.
     * @param relSelects
     *          attributes of source relationship.
     * @return SRCPlanNode MapList.
     */
    public List<Map> getSRCPlanNode(List<String> objectSelects, List<String> relSelects) {
        // Expands one level over the plan node relationship. The "*" pattern lets any related type
        // match, both boolean flags are set, and empty strings fill the where slot and the three
        // string slots after it. The result has one map per related object, keyed by the entries
        // of objectSelects and relSelects.
        return this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE,
                "*",
                true,
                true,
                1,
                objectSelects,
                relSelects,
                "",
                "",
                "",
                "",
                null);
    }//getSRCPlanNode

    /**
     * To obtain SRCPlanNode objectSelects
     *
     * @param objectSelects
     *          attributes of SRCPlanNode.
     * @param relSelects
     *          attributes of source relationship.
     * @param objectWhere
     *          Object Where Condition
     * @return SRCPlanNode MapList.
     */
    public List<Map> getSRCPlanNode(List<String> objectSelects, List<String> relSelects, String objectWhere) {
        // Uses the same arguments as the unfiltered overload except that objectWhere fills the
        // eighth slot, so only related objects matching it come back; keep the two overloads in
        // step when changing the expansion settings.
        return this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE,
                "*",
                true,
                true,
                1,
                objectSelects,
                relSelects,
                objectWhere,
                "",
                "",
                "",
                null);
    }//getSRCPlanNode

    /**
     * To obtain SRCPlanNodeAttrValue objectSelects
     *
     * @param objectSelects
     *          attributes of SRCPlanNodeAttrValue.
     * @param relSelects
     *          attributes of source relationship.
     * @return SRCPlanNodeAttrValue MapList.
     */
    public List<Map> getSRCPlanNodeAttrValue(List<String> objectSelects, List<String> relSelects) {
        // Same query shape as getSRCPlanNode, applied to the attribute value relationship.
        return this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE,
                "*",
                true,
                true,
                1,
                objectSelects,
                relSelects,
                "",
                "",
                "",
                "",
                null);
    }//getSRCPlanNodeAttrValue

    /**
     * To obtain SRCPlanNodeAttrValue objectSelects
     *
     * @param objectSelects
     *          attributes of SRCPlanNodeAttrValue.
     * @param relSelects
     *          attributes of source relationship.
     * @param objectWhere
     *          Object Where Condition
     * @return SRCPlanNodeAttrValue MapList.
     */
    public List<Map> getSRCPlanNodeAttrValue(List<String> objectSelects,
                                        List<String> relSelects,
                                        String objectWhere) {
        // Filtered form of the attribute value query; objectWhere is the only argument that
        // differs from the overload above.
        return this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE,
                "*",
                true,
                true,
                1,
                objectSelects,
                relSelects,
                objectWhere,
                "",
                "",
                "",
                null);
    }//getSRCPlanNodeAttrValue

    /**
     * To obtain SRCPlanNodePeriodAllocation objectSelects
     *
     * @param objectSelects
     *          attributes of SRCPlanNodePeriodAllocation.
     * @param relSelects
     *          attributes of source relationship.
     * @return SRCPlanNodePeriodAllocation MapList.
     */
    public List<Map> getSRCPlanNodePeriodAllocation(List<String> objectSelects, List<String> relSelects) {
        // Same query shape again, over the period allocation relationship.
        return this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION,
                "*",
                true,
                true,
                1,
                objectSelects,
                relSelects,
                "",
                "",
                "",
                "",
                null);
    }//getSRCPlanNodePeriodAllocation

    /**
     * To obtain SRCPlanNodePeriodAllocation objectSelects
     *
     * @param objectSelects
     *          attributes of SRCPlanNodePeriodAllocation.
     * @param relSelects
     *          attributes of source relationship.
     * @param objectWhere
     *          Object Where Condition
     * @return SRCPlanNodePeriodAllocation MapList.
     */
    public List<Map> getSRCPlanNodePeriodAllocation(List<String> objectSelects,
                                        List<String> relSelects,
                                        String objectWhere) {
        // Filtered period allocation query; only objectWhere differs from the unfiltered call.
        return this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION,
                "*",
                true,
                true,
                1,
                objectSelects,
                relSelects,
                objectWhere,
                "",
                "",
                "",
                null);
    }//getSRCPlanNodePeriodAllocation

    /**
     * To obtain SRCPlanReferenceNode objectSelects
     *
     * @param objectSelects
     *          attributes of SRCPlanReferenceNode.
     * @param relSelects
     *          attributes of source relationship.
     * @return SRCPlanReferenceNode MapList.
     */
    public List<Map> getSRCPlanReferenceNode(List<String> objectSelects, List<String> relSelects) {
        // Same query shape over the reference node relationship.
        return this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_REFERENCE_NODE,
                "*",
                true,
                true,
                1,
                objectSelects,
                relSelects,
                "",
                "",
                "",
                "",
                null);
    }//getSRCPlanReferenceNode

    /**
     * To obtain SRCPlanReferenceNode objectSelects
     *
     * @param objectSelects
     *          attributes of SRCPlanReferenceNode.
     * @param relSelects
     *          attributes of source relationship.
     * @param objectWhere
     *          Object Where Condition
     * @return SRCPlanReferenceNode MapList.
     */
    public List<Map> getSRCPlanReferenceNode(List<String> objectSelects,
                                        List<String> relSelects,
                                        String objectWhere) {
        // Filtered reference node query; only objectWhere differs from the unfiltered call.
        return this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_REFERENCE_NODE,
                "*",
                true,
                true,
                1,
                objectSelects,
                relSelects,
                objectWhere,
                "",
                "",
                "",
                null);
    }//getSRCPlanReferenceNode

    /**
     * To Connect a new SRCPlanNode.
     *
     * @param object
     *          Object to connect.
     * @return SRCPlanNode SurrogateRelationship.
     */
    public SurrogateRelationship connectSRCPlanNode(SurrogateObject object) {
        // Uses connectFrom, while the other three connect methods use connectTo, so the given
        // object sits at the opposite end of this relationship. This is also the only connect
        // method here that returns the new relationship.
        return this.connectFrom(PlanConsts.REL_SRC_PLAN_NODE,
                object);
    }//connectSRCPlanNode

    /**
     * To Connect a new SRCPlanNodeAttrValue.
     *
     * @param object
     *          Object to connect.
     */
    public void connectSRCPlanNodeAttrValue(SurrogateObject object) {
        // Connects with connectTo and returns nothing, so a caller that needs the connection id
        // must read it back, for example with getRelationshipId or through relSelects on
        // getSRCPlanNodeAttrValue.
        this.connectTo(PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE,
                object);
    }//connectSRCPlanNodeAttrValue

    /**
     * To Connect a new SRCPlanNodePeriodAllocation.
     *
     * @param object
     *          Object to connect.
     */
    public void connectSRCPlanNodePeriodAllocation(SurrogateObject object) {
        // Same direction as connectSRCPlanNodeAttrValue, over the period allocation relationship.
        this.connectTo(PlanConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION,
                object);
    }//connectSRCPlanNodePeriodAllocation

    /**
     * To Connect a new SRCPlanReferenceNode.
     *
     * @param object
     *          Object to connect.
     */
    public void connectSRCPlanReferenceNode(SurrogateObject object) {
        // Same direction again, over the reference node relationship.
        this.connectTo(PlanConsts.REL_SRC_PLAN_REFERENCE_NODE,
                object);
    }//connectSRCPlanReferenceNode

    /**
     * To disconnect SRCPlanNode.
     */
    public void disconnectSRCPlanNode() {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        objectSelects.add("id");

        // Runs the same unfiltered one-level expansion as getSRCPlanNode, with no relationship
        // selects, to list every current connection.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE,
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

        // Gives one slot per returned row, so every connection found is disconnected; three rows
        // give an array of length 3.
        relations = new String[(relatedObjects != null) ? relatedObjects.size() : 0];

        int i = 0;
        for (Iterator itr = relatedObjects.iterator(); itr.hasNext();) {
            Map map = (Map)itr.next();
            // Takes the connection id rather than the object id from each row, because disconnect
            // works on relationships.
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes all collected connections in one call rather than one call per row.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanNode


    /**
     * To disconnect SRCPlanNode.
     *
     * @param objectWhere Object Where Clause
     */
    public void disconnectSRCPlanNode(String objectWhere) {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        // Requests the connection id directly so that each returned row carries the value read in
        // the loop below.
        objectSelects.add("id[connection]");

        // The where clause narrows which related objects, and so which connections, are removed;
        // non-matching ones stay connected.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE,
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

        // Sized to the filtered row count; when the query returns an empty list, an empty array
        // goes to disconnect.
        relations = new String[(relatedObjects != null) ? relatedObjects.size() : 0];

        int i = 0;
        for (Iterator itr = relatedObjects.iterator(); itr.hasNext();) {
            Map map = (Map)itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Disconnects only the filtered connections, in one call.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanNode

    /**
     * To disconnect SRCPlanNode.
     *
     * @param object
     *          Object to disconnect.
     */
    public void disconnectSRCPlanNode(SurrogateObject object) {
        // Looks up the id of the connection between this object and the given one on the plan node
        // relationship.
        String relationshipId = this.getRelationshipId(object,
                PlanConsts.REL_SRC_PLAN_NODE,
                true);

        // With a null or empty id the method does nothing, which keeps a null entry out of the
        // array passed to disconnect.
        if(relationshipId!=null && relationshipId.length()>0){
            // Because disconnect takes an array, the single id is wrapped in a one-element array.
            String[] relations = new String[1];
            relations[0] = relationshipId;

            SurrogateRelationship.disconnect(relations);
        }
    }//disconnectSRCPlanNode

    /**
     * To disconnect SRCPlanNodeAttrValue.
     */
    public void disconnectSRCPlanNodeAttrValue() {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        objectSelects.add("id");

        // Lists every current attribute value connection, using the same expansion as
        // getSRCPlanNodeAttrValue.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE,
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

        // One slot per row, filled in row order by the loop below.
        relations = new String[(relatedObjects != null) ? relatedObjects.size() : 0];

        int i = 0;
        for (Iterator itr = relatedObjects.iterator(); itr.hasNext();) {
            Map map = (Map)itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes all attribute value connections in a single call.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanNodeAttrValue


    /**
     * To disconnect SRCPlanNodeAttrValue.
     *
     * @param objectWhere Object Where Clause
     */
    public void disconnectSRCPlanNodeAttrValue(String objectWhere) {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        // Selects the connection id so that each row yields the id read in the loop.
        objectSelects.add("id[connection]");

        // objectWhere limits the removal to matching attribute values.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE,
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
            Map map = (Map)itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes only the filtered connections.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanNodeAttrValue

    /**
     * To disconnect SRCPlanNodeAttrValue.
     *
     * @param object
     *          Object to disconnect.
     */
    public void disconnectSRCPlanNodeAttrValue(SurrogateObject object) {
        // Looks up the connection id between this object and the given attribute value.
        String relationshipId = this.getRelationshipId(object,
                PlanConsts.REL_SRC_PLAN_NODE_ATTR_VALUE,
                true);

        // Does nothing when the lookup gives null or an empty string.
        if(relationshipId!=null && relationshipId.length()>0){
            String[] relations = new String[1];
            relations[0] = relationshipId;

            SurrogateRelationship.disconnect(relations);
        }
    }//disconnectSRCPlanNodeAttrValue

    /**
     * To disconnect SRCPlanNodePeriodAllocation.
     */
    public void disconnectSRCPlanNodePeriodAllocation() {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        objectSelects.add("id");

        // Lists every period allocation connection, with the same expansion as the query methods.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION,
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

        // The array length equals the row count, so two rows give two ids to disconnect.
        relations = new String[(relatedObjects != null) ? relatedObjects.size() : 0];

        int i = 0;
        for (Iterator itr = relatedObjects.iterator(); itr.hasNext();) {
            Map map = (Map)itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Makes a single disconnect call for all rows.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanNodePeriodAllocation


    /**
     * To disconnect SRCPlanNodePeriodAllocation.
     *
     * @param objectWhere Object Where Clause
     */
    public void disconnectSRCPlanNodePeriodAllocation(String objectWhere) {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        // Selects the connection id that the loop reads.
        objectSelects.add("id[connection]");

        // Filters by objectWhere, so only matching period allocations lose their connection.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION,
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
            Map map = (Map)itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes just the filtered connections.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanNodePeriodAllocation

    /**
     * To disconnect SRCPlanNodePeriodAllocation.
     *
     * @param object
     *          Object to disconnect.
     */
    public void disconnectSRCPlanNodePeriodAllocation(SurrogateObject object) {
        // Looks up the period allocation connection to the given object.
        String relationshipId = this.getRelationshipId(object,
                PlanConsts.REL_SRC_PLAN_NODE_PERIOD_ALLOCATION,
                true);

        // Skips disconnect when the lookup gives null or an empty string.
        if(relationshipId!=null && relationshipId.length()>0){
            String[] relations = new String[1];
            relations[0] = relationshipId;

            SurrogateRelationship.disconnect(relations);
        }
    }//disconnectSRCPlanNodePeriodAllocation

    /**
     * To disconnect SRCPlanReferenceNode.
     */
    public void disconnectSRCPlanReferenceNode() {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        objectSelects.add("id");

        // Lists every reference node connection, unfiltered.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_REFERENCE_NODE,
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

        // One array slot per row.
        relations = new String[(relatedObjects != null) ? relatedObjects.size() : 0];

        int i = 0;
        for (Iterator itr = relatedObjects.iterator(); itr.hasNext();) {
            Map map = (Map)itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes all reference node connections together.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanReferenceNode


    /**
     * To disconnect SRCPlanReferenceNode.
     *
     * @param objectWhere Object Where Clause
     */
    public void disconnectSRCPlanReferenceNode(String objectWhere) {
        String[] relations = null;
        List objectSelects = new ArrayList<>();
        // Selects the connection id for the loop below.
        objectSelects.add("id[connection]");

        // objectWhere restricts which reference node connections are removed.
        List relatedObjects = this.getRelatedObjects(PlanConsts.REL_SRC_PLAN_REFERENCE_NODE,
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
            Map map = (Map)itr.next();
            relations[i] = (String)map.get("id[connection]");
            i++;
        }

        // Removes only the filtered set.
        SurrogateRelationship.disconnect(relations);
    }//disconnectSRCPlanReferenceNode

    /**
     * To disconnect SRCPlanReferenceNode.
     *
     * @param object
     *          Object to disconnect.
     */
    public void disconnectSRCPlanReferenceNode(SurrogateObject object) {
        // Looks up the connection id between this node and the given reference node.
        String relationshipId = this.getRelationshipId(object,
                PlanConsts.REL_SRC_PLAN_REFERENCE_NODE,
                true);

        // Makes no call when the lookup returns null or an empty string.
        if(relationshipId!=null && relationshipId.length()>0){
            String[] relations = new String[1];
            relations[0] = relationshipId;

            SurrogateRelationship.disconnect(relations);
        }
    }//disconnectSRCPlanReferenceNode
}//AbstractSourcingPlanNode
