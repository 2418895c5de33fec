/*
 * Wraps a stored sourcing plan master object and gives it typed operations for the relationships
 * it takes part in: plan attribute, attribute value set, brand, calendar template, node, period,
 * and assortment order. Each getter passes a fixed PlanConsts relationship constant to the
 * inherited getRelatedObjects or getRelatedObject, and the caller's select lists decide which keys
 * appear in the returned row maps. Connect methods hand the same constants to connectTo, or to
 * connectFrom for the assortment order link. Disconnect methods come in up to three forms per
 * relationship: every link, the links matching a where expression, or the link to one given
 * object. The first two forms query for relationship ids and pass them to
 * SurrogateRelationship.disconnect in a single batch; no state is kept beyond what SurrogateObject
 * holds.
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
 * Declares no instance fields of its own, so serialization covers only what SurrogateObject
 * carries.
 */
public abstract class AbstractSourcingPlanMaster extends SurrogateObject implements Serializable {

    /**
     * Pins the serialized form's version so that stored instances still deserialize; change it
     * only when the serialized layout changes incompatibly.
     */
    private static final long serialVersionUID = 20081217L;

    public AbstractSourcingPlanMaster() {
        super();
    }

    /**
     * Binds the new wrapper to the stored object with this id, without creating anything.
     */
    public AbstractSourcingPlanMaster(String id) {
        super(id);
    }

    /**
     * Takes only the object id from obj, so the result is a wrapper of this type for the same
     * stored object; obj must not be null because getObjectId is called on it.
     */
    public AbstractSourcingPlanMaster(SurrogateObject obj) {
        super(obj.getObjectId());
    }

    /**
     * createInstance passes this symbolic name as the type argument to create, whereas getTypeName
     * returns the PlanConsts constant.
     */
    public String getSymbolicTypeName() {
        return "type_SourcingPlanMaster";
    }

    @Override
    public String getTypeName() {
        // Overrides the superclass type name with the PlanConsts constant for the sourcing plan
        // master type.
        return PlanConsts.TYPE_SOURCING_PLAN_MASTER;
    }

    public String getSymbolicDefaultPolicyName() {
        // createInstance passes this empty string straight to create as the policy argument.
        return "";
    }

    public String getDefaultPolicyName() {
        // Also returns the empty string, matching the symbolic variant.
        return "";
    }
    
    /**
     * Objects connected through the SRC Plan Attribute relationship.
     */
    public List<Map> getSRCPlanAttribute(List<String> objectSelects, List<String> relSelects)
    {
        // Returns one map per related row, keyed by the requested object and relationship selects;
        // passes the empty string where the three-argument overload passes wherexp, and every
        // other argument is the same.
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE, "*", true, true, 1, objectSelects, relSelects, "", "", "", "", null);
    }

    /**
     * Objects connected through the SRC Plan Attribute relationship.
     */
    public List<Map> getSRCPlanAttribute(List<String> objectSelects, List<String> relSelects, String wherexp)
    {
        // Same query as the two-argument overload, narrowed by wherexp.
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE, "*", true, true, 1, objectSelects, relSelects, wherexp, "", "", "", null);
    }

    /**
     * Objects connected through the SRC Plan Attribute Value Set relationship.
     */
    public List<Map> getSRCPlanAttributeSet(List<String> objectSelects, List<String> relSelects)
    {
        // The attribute value set relationship has getters only; this class offers no connect or
        // disconnect method for it.
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, "*", true, true, 1, objectSelects, relSelects, "", "", "", "", null);
    }

    /**
     * Objects connected through the SRC Plan Attribute Value Set relationship.
     */
    public List<Map> getSRCPlanAttributeSet(List<String> objectSelects, List<String> relSelects, String wherexp)
    {
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, "*", true, true, 1, objectSelects, relSelects, wherexp, "", "", "", null);
    }


    public Map getSRCPlanBrand(List<String> objectSelects, List<String> relSelects)
    {
        // Uses getRelatedObject, so callers receive a single map instead of the list that the
        // other getters return.
        return getRelatedObject(PlanConsts.REL_SRC_PLAN_BRAND, true, objectSelects, relSelects);
    }



    public  Map getSRCPlanCalendarTemplate(List<String> objectSelects, List<String> relSelects)
    {
        // Same single-map lookup as the brand getter, over the calendar template relationship.
        return getRelatedObject(PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, true, objectSelects, relSelects);
    }


    public  List<Map> getSRCPlanNode(List<String> objectSelects, List<String> relSelects)
    {
        // Unfiltered node query; the overload below adds a where expression.
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE, "*", true, true, 1, objectSelects, relSelects, "", "", "", "", null);
    }

    /**
     * Sourcing Plan Master to Sourcing Plan Nodes.
     */
    public List<Map> getSRCPlanNode(List<String> objectSelects, List<String> relSelects, String wherexp)
    {
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE, "*", true, true, 1, objectSelects, relSelects, wherexp, "", "", "", null);
    }


    public List<Map> getSRCPlanPeriod(List<String> objectSelects, List<String> relSelects)
    {
        // Unfiltered period query built the same way as the node query.
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD, "*", true, true, 1, objectSelects, relSelects, "", "", "", "", null);
    }

    /**
     * SRC Plan Master to SRC Plan Period.
     */
    public List<Map> getSRCPlanPeriod(List<String> objectSelects, List<String> relSelects, String wherexp)
    {
        return getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD, "*", true, true, 1, objectSelects, relSelects, wherexp, "", "", "", null);
    }
    
    /**
     * Create connection to SRC Plan Attribute.
     */
    public void connectSRCPlanAttribute(SurrogateObject to){
        // Each connect method passes its relationship constant and the target to connectTo; none
        // of them checks for an existing link first.
        this.connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE,to);
    }

    /**
     * Create connection to SRC Plan Brand.
     */
    public void connectSRCPlanBrand(SurrogateObject to){
        // Same connectTo call, using the brand relationship.
        this.connectTo(PlanConsts.REL_SRC_PLAN_BRAND,to);
    }

    /**
     * Create connection to a SRC Plan Calendar Template.
     */
    public void connectSRCPlanCalendarTemplate(SurrogateObject to){
        // Same connectTo call, using the calendar template relationship.
        this.connectTo(PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE,to);
    }

    /**
     * Create SRC Plan Master connection to SRC Plan Nodes.
     */
    public void connectSRCPlanNode(SurrogateObject to){
        // Same connectTo call, using the node relationship.
        this.connectTo(PlanConsts.REL_SRC_PLAN_NODE,to);
    }

    /**
     * Create SRC Plan Master connection to SRC Plan Period.
     */
    public void connectSRCPlanPeriod(SurrogateObject to){
        // Same connectTo call, using the period relationship.
        this.connectTo(PlanConsts.REL_SRC_PLAN_PERIOD,to);
    }

    /**
     * Removes all attribute links in three steps: query every related row, collect each row's
     * id[connection] value into an array, then disconnect the array in one call.
     */
    public void disconnectSRCPlanAttribute(){
        List objectSelects = new ArrayList();
        objectSelects.add("id");

        // No where filter and null relationship selects, so every row of this relationship
        // contributes an id.
        List<Map> results = getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String [] relIds;

        // The array is sized to the row count, which gives each row exactly one slot at its
        // position in the result.
        if(null!=results)
            relIds = new String[results.size()];
        else
            relIds = new String[0];

        int i=0;
        // For example, three rows fill relIds[0], relIds[1] and relIds[2] in result order, and i
        // ends at 3, equal to the array length.
        Iterator<Map> iterator = results.iterator();
        while(iterator.hasNext()){
            Map map = iterator.next();
            relIds[i] = (String)map.get("id[connection]");
            i++;
        }
        // One batch call for all collected ids; when the query returns an empty list, a
        // zero-length array is passed.
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Filtered form of the disconnect-all method: only rows that match wherexp contribute
     * relationship ids.
     */
    public void disconnectSRCPlanAttribute(String wherexp){
        List objectSelects = new ArrayList();
        // Requests id[connection] directly, the same key the loop reads from each row.
        objectSelects.add("id[connection]");

        List<Map> results = getRelatedObjects(PlanConsts.REL_SRC_PLAN_ATTRIBUTE, "*", true, true, 1, objectSelects, null, wherexp, "", "", "", null);
        String [] relIds;

        if(null!=results)
            relIds = new String[results.size()];
        else
            relIds = new String[0];

        int i=0;
        Iterator<Map> iterator = results.iterator();
        while(iterator.hasNext()){
            Map map = iterator.next();
            relIds[i] = (String)map.get("id[connection]");
            i++;
        }
        // Disconnects every matched link in one batch call.
        SurrogateRelationship.disconnect(relIds);
    }


    public void disconnectSRCPlanAttribute(SurrogateObject obj){
        // Looks up the id of the attribute link between this plan and obj, passing the same true
        // flag as the other single-object disconnects.
        String relId = getRelationshipId(obj, PlanConsts.REL_SRC_PLAN_ATTRIBUTE,true);
        // Disconnects only when a non-empty id comes back; otherwise no disconnect call is made at
        // all.
        if(null!=relId && relId.length()>0){
            SurrogateRelationship.disconnect(new String[]{relId});
        }
    }

    /**
     * Same collect-then-batch pattern as disconnectSRCPlanAttribute, applied to the brand
     * relationship.
     */
    public void disconnectSRCPlanBrand(){
        List objectSelects = new ArrayList();
        objectSelects.add("id");

        List<Map> results = getRelatedObjects(PlanConsts.REL_SRC_PLAN_BRAND, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String [] relIds;

        if(null!=results)
            relIds = new String[results.size()];
        else
            relIds = new String[0];

        int i=0;
        Iterator<Map> iterator = results.iterator();
        while(iterator.hasNext()){
            Map map = iterator.next();
            relIds[i] = (String)map.get("id[connection]");
            i++;
        }
        // All brand links are removed in one call.
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Brand links limited to those that match wherexp.
     */
    public void disconnectSRCPlanBrand(String wherexp){
        List objectSelects = new ArrayList();
        objectSelects.add("id[connection]");

        List<Map> results = getRelatedObjects(PlanConsts.REL_SRC_PLAN_BRAND, "*", true, true, 1, objectSelects, null, wherexp, "", "", "", null);
        String [] relIds;

        if(null!=results)
            relIds = new String[results.size()];
        else
            relIds = new String[0];

        int i=0;
        Iterator<Map> iterator = results.iterator();
        while(iterator.hasNext()){
            Map map = iterator.next();
            relIds[i] = (String)map.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(relIds);
    }


    public void disconnectSRCPlanBrand(SurrogateObject obj){
        // Resolves the single brand link to obj; a null or empty id leaves everything unchanged.
        String relId = getRelationshipId(obj, PlanConsts.REL_SRC_PLAN_BRAND,true);
        if(null!=relId && relId.length()>0){
            SurrogateRelationship.disconnect(new String[]{relId});
        }
    }

    /**
     * Removes every calendar template link using the same query-and-collect loop.
     */
    public void disconnectSRCPlanCalendarTemplate(){
        List objectSelects = new ArrayList();
        objectSelects.add("id");

        List<Map> results = getRelatedObjects(PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String [] relIds;

        if(null!=results)
            relIds = new String[results.size()];
        else
            relIds = new String[0];

        int i=0;
        Iterator<Map> iterator = results.iterator();
        while(iterator.hasNext()){
            Map map = iterator.next();
            relIds[i] = (String)map.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Calendar template links filtered by wherexp.
     */
    public void disconnectSRCPlanCalendarTemplate(String wherexp){
        List objectSelects = new ArrayList();
        objectSelects.add("id[connection]");

        List<Map> results = getRelatedObjects(PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE, "*", true, true, 1, objectSelects, null, wherexp, "", "", "", null);
        String [] relIds;

        if(null!=results)
            relIds = new String[results.size()];
        else
            relIds = new String[0];

        int i=0;
        Iterator<Map> iterator = results.iterator();
        while(iterator.hasNext()){
            Map map = iterator.next();
            relIds[i] = (String)map.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(relIds);
    }


    public void disconnectSRCPlanCalendarTemplate(SurrogateObject obj){
        // Single-link removal for a calendar template, guarded by the same non-empty id check.
        String relId = getRelationshipId(obj, PlanConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE,true);
        if(null!=relId && relId.length()>0){
            SurrogateRelationship.disconnect(new String[]{relId});
        }
    }

    /**
     * Removes every node link; each related row contributes one id.
     */
    public void disconnectSRCPlanNode(){
        List objectSelects = new ArrayList();
        objectSelects.add("id");

        List<Map> results = getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String [] relIds;

        if(null!=results)
            relIds = new String[results.size()];
        else
            relIds = new String[0];

        int i=0;
        Iterator<Map> iterator = results.iterator();
        while(iterator.hasNext()){
            Map map = iterator.next(); 
            relIds[i] = (String)map.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Node links filtered by wherexp.
     */
    public void disconnectSRCPlanNode(String wherexp){
        List objectSelects = new ArrayList();
        objectSelects.add("id[connection]");

        List<Map> results = getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE, "*", true, true, 1, objectSelects, null, wherexp, "", "", "", null);
        String [] relIds;

        if(null!=results)
            relIds = new String[results.size()];
        else
            relIds = new String[0];

        int i=0;
        Iterator<Map> iterator = results.iterator();
        while(iterator.hasNext()){
            Map map = iterator.next();
            relIds[i] = (String)map.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(relIds);
    }


    public void disconnectSRCPlanNode(SurrogateObject obj){
        // Removes only the node link to obj, if its id is found.
        String relId = getRelationshipId(obj, PlanConsts.REL_SRC_PLAN_NODE,true);
        if(null!=relId && relId.length()>0){
            SurrogateRelationship.disconnect(new String[]{relId});
        }
    }

    /**
     * Removes every period link in one batch call.
     */
    public void disconnectSRCPlanPeriod(){
        List objectSelects = new ArrayList();
        objectSelects.add("id");

        List<Map> results = getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD, "*", true, true, 1, objectSelects, null, "", "", "", "", null);
        String [] relIds;

        if(null!=results)
            relIds = new String[results.size()];
        else
            relIds = new String[0];

        int i=0;
        Iterator<Map> iterator = results.iterator();
        while(iterator.hasNext()){
            Map map = iterator.next();
            relIds[i] = (String)map.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Period links filtered by wherexp.
     */
    public void disconnectSRCPlanPeriod(String wherexp){
        List objectSelects = new ArrayList();
        objectSelects.add("id[connection]");

        List<Map> results = getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD, "*", true, true, 1, objectSelects, null, wherexp, "", "", "", null);
        String [] relIds;

        if(null!=results)
            relIds = new String[results.size()];
        else
            relIds = new String[0];

        int i=0;
        Iterator<Map> iterator = results.iterator();
        while(iterator.hasNext()){
            Map map = iterator.next();
            relIds[i] = (String)map.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(relIds);
    }

    public void disconnectSRCPlanPeriod(SurrogateObject obj){
        // Removes only the period link to obj, guarded like the other single-object forms.
        String relId = getRelationshipId(obj, PlanConsts.REL_SRC_PLAN_PERIOD,true);
        if(null!=relId && relId.length()>0){
            SurrogateRelationship.disconnect(new String[]{relId});
        }
    }
    
    /**
     * Creates a new stored object whose type and policy come from the symbolic getters, so a
     * subclass that overrides those getters changes what this method creates.
     */
    public void createInstance(String name, Map partialObjectSpec)
    {
        // name and partialObjectSpec are passed through unchanged; the three null arguments are
        // fixed here and cannot be supplied by callers.
        create(getSymbolicTypeName(), getSymbolicDefaultPolicyName(), null, null, null, name, partialObjectSpec);
    }
    
    /**
     * disconnect 'Assortment_Order_SRC_Plan' relationship...
     *
     */
    public void disconnectAssortmentOrderSRCPlan() {
        // prepare input parameters for relationship query
        List<String> objectSelects = new ArrayList<String>();
        // Same collect-then-batch shape as the plan disconnects, but for the assortment order
        // relationship.
        objectSelects.add("id");

        // Unfiltered query, so every assortment order link contributes an id.
        List<Map> relationshipList = getRelatedObjects(PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN,"*",true, true, 1, objectSelects, null, "", "", "", "", null);
        String[] relationshipIdArray = null;
        // One array slot per returned row, which keeps index i in step with the iterator.
        if (null != relationshipList)
            relationshipIdArray = new String[relationshipList.size()];
        else
            relationshipIdArray = new String[0];
        int i = 0;
        Iterator<Map> iterator = relationshipList.iterator();
        while (iterator.hasNext()) {
            // The row map is cast to Map<String, String>, so the id[connection] value is read as a
            // String without a separate cast.
            Map<String, String> map = (Map<String, String>) iterator.next();
            relationshipIdArray[i] = map.get("id[connection]");
            i++;
        }

        // A single disconnect call removes every collected link.
        SurrogateRelationship.disconnect(relationshipIdArray);
    }
    
    /**
     * disconnect 'Assortment_Order_SRC_Plan' relationship...
     * @param relationshipWhereExpression - relationship where expression
     *
     */
    public void disconnectAssortmentOrderSRCPlan(String relationshipWhereExpression) {
     // prepare input parameters for relationship query
        List<String> objectSelects = new ArrayList<String>();
        // Requests id[connection], the key read back from each row below.
        objectSelects.add("id[connection]");

        // relationshipWhereExpression limits which links are collected.
        List<Map> relationshipList = getRelatedObjects(PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN,"*",true, true, 1, objectSelects, null, relationshipWhereExpression, "", "", "", null);
        String[] relationshipIdArray = null;
        if (null != relationshipList)
            relationshipIdArray = new String[relationshipList.size()];
        else
            relationshipIdArray = new String[0];
        int i = 0;
        Iterator<Map> iterator = relationshipList.iterator();
        while (iterator.hasNext()) {
            Map<String, String> map = (Map<String, String>) iterator.next();
            relationshipIdArray[i] = map.get("id[connection]");
            i++;
        }

        // Only the links that matched the expression are removed.
        SurrogateRelationship.disconnect(relationshipIdArray);
    }
    
    /**
     * Disconnect a given Assortment Order.
     *
     * @param orderToDisconnect
     */
    public void disconnectAssortmentOrderSRCPlan(SurrogateObject orderToDisconnect){
        // Resolves the one link between this plan and orderToDisconnect.
        String strRelationshipId = getRelationshipId(orderToDisconnect, PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN,true);
        // Skips the disconnect call when no non-empty id is found.
        if(strRelationshipId != null && strRelationshipId.length()>0){
            SurrogateRelationship.disconnect(new String[]{strRelationshipId});
        }
    }
    
    /**
     * Create a connection to a given Assortment Order.
     *
     * @param orderToConnect
     */
    public void connectAssortmentOrderSRCPlan(SurrogateObject orderToConnect){
        // Uses connectFrom, whereas the plan relationship connect methods use connectTo.
        this.connectFrom(PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN,orderToConnect);
    }
    
    /**
     * Get connected Assortment Order.
     *
     * @param assortmentOrderObjectSelects
     * @param assortmentOrderRelationshipSelects
     */
    public List<Map> getAssortmentOrderSRCPlan(List<String> assortmentOrderObjectSelects, List<String> assortmentOrderRelationshipSelects){
        // Returns one map per linked assortment order row, with no where filter.
        return getRelatedObjects(PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN, "*", true, true, 1, assortmentOrderObjectSelects, assortmentOrderRelationshipSelects, "", "", "", "", null);
    }
    
    /**
     * Get connected Assortment Order.
     *
     * @param assortmentOrderObjectSelects
     * @param assortmentOrderRelationshipSelects
     * @param assortmentOrderWhere
     */
    public List<Map> getAssortmentOrderSRCPlan(List<String> assortmentOrderObjectSelects, List<String> assortmentOrderRelationshipSelects, String assortmentOrderWhere){
        // Same query narrowed by assortmentOrderWhere.
        return getRelatedObjects(PlanConsts.REL_ASSORTMENT_ORDER_SRC_PLAN, "*", true, true, 1, assortmentOrderObjectSelects, assortmentOrderRelationshipSelects, assortmentOrderWhere, "", "", "", null);
    }
    
}
