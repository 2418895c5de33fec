package com.calnera.apps.app.plan.sourcing.data;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.sourcing.actions.GetSRCPlanActiveFGFactory;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

public class CreateAgentSourcingCapacityPlan extends BaseUpdateDataService {
	
    static int i = 0;
    
    protected String sourcingPlanOID = null;
    protected SourcingPlan srcPlan;    

	/**
	 * Resolved once per instance. These resolved names are used both in selects and as map keys.
	 */
	private String MIX = PropertyUtil.getSchemaProperty("attribute_Mix");
	final String ARTICLE_NUMBER  = PropertyUtil.getSchemaProperty("attribute_ArticleNumber");

    /**
     * Get the node period rel ids of a given node, keyed by period id
     * @param nodeId - node for which rel ids are to be obtained
     * @param spb - source plan bean
     * @return map of period id to connection id for the node
     */
    public Map<String, String> getSeasonSeasonGroupAndConnectionMapFromNodeId(String nodeId, SourcingPlanBean spb) throws Exception {
        // An empty map is returned when the bean is null or the node is absent.
        Map map = new HashMap();

        try {
        	if (!spb.isNull()) {
                Map levelIdAndMap = spb.getLevelIdAndMap();
                Map nodeMap = (Map) levelIdAndMap.get(nodeId);
                
                if(nodeMap != null) {
                    // This select comes back as a single String when the node has one node-period
                    // connection and as a List when it has several. Both shapes must be handled.
                    if(nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()) instanceof String) {
                        map.put((String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()),
                                (String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).id().toString()));
                    }
                    else {
                        List periodIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString());
                        List connectionIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).id().toString());
                        // The period id list and connection id list come from the same connections
                        // and are read as parallel by index, so both must have the same length and
                        // order. A period listed twice keeps the last connection id.
                        for(int i=0;i<periodIdList.size();i++) {
                            map.put((String)periodIdList.get(i),(String) connectionIdList.get(i));
                        }
                    }
                }
               
            }
        } catch (Exception e) {
            // The exception is rethrown after printing, so callers still see the failure.
            e.printStackTrace();
            throw e;
        }
        return map;
    }

    
    
    /**
     * Get agent sourcing plan attribute rel id for a given node and period
     * @param nodeId - node for which rel id is to be obtained
     * @param periodId - period for which rel id is to be obtained
     * @param spb - source plan bean
     * @return connection id of a node and period
     */
    public String getConnectionIdFromNodeIdPeriodId(String nodeId, String periodId, SourcingPlanBean spb) throws Exception {
        // The empty string means no connection was found. Callers test for it instead of null.
        String connectionId = "";

        try {
        	if (!spb.isNull()) {
                Map levelIdAndMap = spb.getLevelIdAndMap();
                Map nodeMap = (Map) levelIdAndMap.get(nodeId);
                
                if(nodeMap != null) {
                    if(nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()) instanceof String) {
                        if(((String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString())).equals(periodId)) {
                            connectionId = (String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).id().toString());
                        }
                    }
                    else {
                        List periodIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString());
                        List connectionIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).id().toString());
                        for(int i=0;i<periodIdList.size();i++) {
                            if(((String)periodIdList.get(i)).equals(periodId)) {
                                // If the period appears more than once, the first match wins.
                                return (String)connectionIdList.get(i);
                            }
                        }
                    }
                }
               
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return connectionId;
    }

    /**
     * Get attribute value on the node period rel for a given node and period
     * @param nodeId - node for which attribute value is to be obtained
     * @param periodId - period for which attribute value is to be obtained
     * @param attribute - attribute for which value is to be obtained
     * @param spb - source plan bean
     * @return value of attribute on rel for a node and period
     */
    public String getAttributeValueFromNodeIdPeriodId(String nodeId, String periodId, String attribute, SourcingPlanBean spb) throws Exception {
        // Stays empty when the node or period is not found.
        String value = "";

        try {
            if (!spb.isNull()) {
                Map levelIdAndMap = spb.getLevelIdAndMap();
                Map nodeMap = (Map) levelIdAndMap.get(nodeId);
                
                if(nodeMap != null) {
                    if(nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()) instanceof String) {
                        if(((String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString())).equals(periodId)) {
                            value = (String) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute(attribute).toString());
                        }
                    }
                    else {
                        List periodIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString());
                        List plannedUnitsList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute(attribute).toString());
                        for(int i=0;i<periodIdList.size();i++) {
                            if(((String)periodIdList.get(i)).equals(periodId)) {
                                return (String)plannedUnitsList.get(i);
                            }
                        }
                    }
                }
              
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return value;
    }

    
    /**
     * Get Planned Units, Article Number and Mix on the node period rels of a node for the selected periods
     * @param context - context for running
     * @param nodeId - node for which attribute values are to be obtained
     * @param periodIdsSelected - periods for which attribute values are to be obtained
     * @param spb - source plan bean
     * @return map of period id to its attribute values
     */
    public Map<String, Map<String,String>> getAllAttributeValueFromNodeIdAndPeriodIdList(Context context, String nodeId, List<String>  periodIdsSelected, SourcingPlanBean spb) throws Exception {
        // Only periods in periodIdsSelected are included, each mapped to its Planned Units,
        // Article Number and Mix. An empty selection gives an empty map.
        Map<String, Map<String,String>> periodIdValMap = new HashMap<String, Map<String,String>>();

        try {
            if (!spb.isNull()) {
                Map levelIdAndMap = spb.getLevelIdAndMap();
                Map nodeMap = (Map) levelIdAndMap.get(nodeId);
                
                if(nodeMap != null) {
                    if(nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString()) instanceof String) {
                        String periodId = (String) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString());
                        if(periodIdsSelected.contains(periodId)) {
                            Map attributeVal = new HashMap<>();
                            // Planned Units is keyed by its literal name, while Article Number and
                            // Mix are keyed by their schema-resolved names. Readers of this map
                            // must use the same keys.
                            attributeVal.put("Planned Units", (String) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                    .attribute("Planned Units").toString()));
                            
                            String articleNumber= (String) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                    .attribute(ARTICLE_NUMBER).toString());
                            attributeVal.put(ARTICLE_NUMBER,articleNumber);
                            
                            String mix= (String)nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                        .attribute(MIX).toString());
                            attributeVal.put(MIX, mix);
                            periodIdValMap.put(periodId, attributeVal);
                        }
                    }
                    else {
                        List periodIdList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to().id().toString());
                        List plannedUnitsList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .attribute("Planned Units").toString());
                        List articleNumberList= (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute(ARTICLE_NUMBER).toString());
                        List mixList = (List) nodeMap.get(new ExpressionBuilder().from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).attribute(MIX).toString());
                        
                        for(int i=0;i<periodIdList.size();i++) {
                            String periodId = (String)periodIdList.get(i);
                            if(periodIdsSelected.contains(periodId)) {
                                
                                Map attributeVal = new HashMap<>();
                                attributeVal.put("Planned Units", (String) plannedUnitsList.get(i));
                                
                                String articleNumber= (String)articleNumberList.get(i);
                                attributeVal.put(ARTICLE_NUMBER,articleNumber);
                                
                                String mix= (String)mixList.get(i);
                                attributeVal.put(MIX, mix);
                                periodIdValMap.put(periodId, attributeVal);
                            }                            
                        }
                    }
                }
              
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return periodIdValMap;
    }

    
    /**
     *  Get all selected periods under the sourcing plan
     * @param sourcingPlanObj - sourcing plan object
     * @return list of periods on SP
     */
    public List<String> getPeriodsFromSP(DomainObject sourcingPlanObj) throws Exception {
        List<String> periods = new ArrayList();

        try {
            StringList objSelects = new StringList();
            objSelects.add("id");
            objSelects.add("name");
            // One level of outgoing period connections is followed, with no result limit. This
            // uses the running-state context rather than a passed one.
            MapList mlConnectedPeriod = sourcingPlanObj.getRelatedObjects(
                    RunningState.getContext(),
                    PlanConstants.RELATIONSHIP_SRC_PLAN_PERIOD,
                    PlanConsts.TYPE_SOURCING_PLAN_PERIOD,
                    objSelects,
                    null,
                    false,
                    true,
                    (short) 1,
                    null,
                    null, 0);

            for (int i = 0; i < mlConnectedPeriod.size(); i++) {
                Map relMap = (Map) mlConnectedPeriod.get(i);
                periods.add((String) relMap.get("id"));
            }
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return periods;
    }

    
    /**
     * Synch Planned Units and Article Number, or Mix, From Node Order Rel To Node Period Rel
     * @param context - context for running
     * @param nodeOrderId - node order relationship id
     * @param nodePeriodId - node period relationship id
     * @param nodeAttrMap - parent node node period rel ids
     * @param parentNodeId - node id of parent node
     * @param isFirstPeriod - to identify if it is first time period
     * @param attributeToSetType - to identify whether Article Number to be set or Mix
     */
    public void synchAttrNodePeriodRelAttrs(Context context, String nodeOrderId, String nodePeriodId, Map<String, Map> nodeAttrMap, String parentNodeId, boolean isFirstPeriod, String attributeToSetType) throws Exception
    {
        try{
            DomainRelationship nodeOrderRel = new DomainRelationship(nodeOrderId);
            DomainRelationship nodePeriodRel = new DomainRelationship(nodePeriodId);
            
            Map nodeOrderAttrMap = nodeOrderRel.getAttributeMap(context, true);
            Map nodePeriodAttrMap = nodePeriodRel.getAttributeMap(context, true);
            // On the first period the parent's values in nodeAttrMap are a running total across
            // calls, so each node order adds onto what earlier calls stored for the same parent.
            // On a later period the values are copied, not added.
            if(isFirstPeriod){
    
                Map nodeAttrValues = nodeAttrMap.get(parentNodeId);
                if(nodeAttrValues != null) {
                    // "1" selects Planned Units and Article Number. Any other value selects Mix.
                    // Planned Units and Article Number are added as int, so both stored and
                    // incoming values must be whole-number strings or parseInt throws
                    // NumberFormatException.
                    if(attributeToSetType.equals("1")) {
                        nodeAttrValues.put("Planned Units", String.valueOf(Integer.parseInt((String)nodeAttrValues.get("Planned Units")) + Integer.parseInt((String)nodeOrderAttrMap.get("Planned Units"))));
                        int existingArticleNumber =  Integer.parseInt((String)nodeAttrValues.get(ARTICLE_NUMBER)); 
                        int selectedArticleNumber =  Integer.parseInt((String)(String)nodeOrderAttrMap.get(ARTICLE_NUMBER));
                        nodeAttrValues.put(ARTICLE_NUMBER , String.valueOf(existingArticleNumber + selectedArticleNumber) );
                    }
                    else {
                       float existingMixValue = Float.parseFloat((String)nodeAttrValues.get(MIX));
                       float mixValueToAdd = Float.parseFloat((String)nodeOrderAttrMap.get(MIX));
                       nodeAttrValues.put(MIX, String.valueOf(existingMixValue +  mixValueToAdd));
                    }
                    // nodeAttrValues is the same map object held in nodeAttrMap, so the totals
                    // changed above are already recorded for the parent; this call only writes
                    // them to the node-period rel. For example, Planned Units "10" plus "5" gives
                    // "15", and Mix "12.5" plus "7.5" gives "20.0".
                    nodePeriodRel.setAttributeValues(context, nodeAttrValues);
                }
                else {
                    if(attributeToSetType.equals("1")) {
                        nodePeriodAttrMap.put("Planned Units", (String)nodeOrderAttrMap.get("Planned Units"));
                        
                        String articleNumber = (String)nodeOrderAttrMap.get(ARTICLE_NUMBER);
    
                        nodePeriodAttrMap.put(ARTICLE_NUMBER, articleNumber);
                    }
                    else {
                        String mixValue = (String)nodeOrderAttrMap.get(MIX);
                        nodePeriodAttrMap.put(MIX, mixValue);
                    }
                    nodePeriodRel.setAttributeValues(context, nodePeriodAttrMap);
                    //Adding values to map for current node
                    nodeAttrMap.put(parentNodeId, nodePeriodAttrMap);
                }
            }
            else{
                //if it is not first period, copy the values without adding to existing ones
                if(attributeToSetType.equals("1")) {
                    nodePeriodAttrMap.put("Planned Units", (String)nodeOrderAttrMap.get("Planned Units"));
                    
                    String articleNumber = (String)nodeOrderAttrMap.get(ARTICLE_NUMBER);
                    
                    nodePeriodAttrMap.put(ARTICLE_NUMBER, articleNumber);
                }
                else {
                    nodePeriodAttrMap.put(MIX, nodeOrderAttrMap.get(MIX));
                }
                // The parent's entry in nodeAttrMap is replaced by this rel's attributes, so a
                // later first-period call for the same parent adds onto these copied values.
                nodePeriodRel.setAttributeValues(context, nodePeriodAttrMap);
                
                //Adding attribute values in map for current node
                nodeAttrMap.put(parentNodeId, nodePeriodAttrMap);
            }
            
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }
        
    }

    
    /**
     * Returns plannedUnits as a percentage of the node's Planned Units summed over the given
     * periods, rounded to 2 places. For example, 25 of a total of 80 gives "31.25". Every period
     * must have a node-period connection for this node, because an empty value cannot be parsed as
     * a float.
     */
    public String getPercentage(String plannedUnits, String nodeId, List<String> periodsFrmSrcPlan, SourcingPlanBean spb) throws Exception {
        String percentage = "";
        try {
            float totalPlannedUnits = 0;
            for(String period: periodsFrmSrcPlan) {
                String plannedUnitSum = getAttributeValueFromNodeIdPeriodId(nodeId, period, "Planned Units", spb);
                totalPlannedUnits += Float.parseFloat(plannedUnitSum);            
            }
            percentage = String.valueOf(Round((Float.parseFloat(plannedUnits) * 100) / totalPlannedUnits,2));
            
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return percentage;
    }

    /**
     * Sets Mix on each of the node's node-period rels to that rel's share of the node's total
     * Planned Units over the given periods, rounded to 2 places. For example, 30 and 10 give 75.0
     * and 25.0. Periods without a connection are skipped. Planned Units are read from the stored
     * rel, not from the bean. Because each share is rounded separately, the Mix values may not add
     * up to exactly 100.
     */
    public void setPercentage(Context context, String nodeId, List<String> allSelectedPeriods, SourcingPlanBean spb) throws Exception {
        Map relIdPlannedUnitsMap = new HashMap();
        try {
            float totalPlannedUnits = 0;
            for(String period: allSelectedPeriods) {
                String relId = getConnectionIdFromNodeIdPeriodId(nodeId, period, spb);
                // An empty id is how getConnectionIdFromNodeIdPeriodId reports that the node has
                // no connection to this period.
                if(!relId.equals("")) {
                    DomainRelationship connectionRel = new DomainRelationship(relId);
                    Map attributeMap = connectionRel.getAttributeMap(context, true);
                    totalPlannedUnits += Float.parseFloat((String)attributeMap.get("Planned Units"));
                    relIdPlannedUnitsMap.put(connectionRel, attributeMap.get("Planned Units"));
                }
            }

            Set connections = relIdPlannedUnitsMap.keySet();
            Iterator itrConnections = connections.iterator();
            while(itrConnections.hasNext()){
                DomainRelationship relObj = (DomainRelationship) itrConnections.next();
                
                float percentage = 0; 
                String plannedUnits = (String) relIdPlannedUnitsMap.get(relObj);
                // A zero total makes float division give Infinity or NaN instead of throwing.
                percentage = (Float.parseFloat(plannedUnits) * 100 / totalPlannedUnits);
                String percentageVal = String.valueOf(Round(percentage, 2));
                relObj.setAttributeValue(context, MIX, percentageVal);
            } 
            
            
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }        
    }
    
    /**
     * Rounds to Rpl decimal places by scaling, rounding to a whole number, and scaling back. For
     * example, 33.3333 becomes 3333.33, then 3333, then 33.33. Math.round(float) returns an int
     * and rounds ties upward, so -2.5 scaled gives -2.
     */
    public float Round(float Rval, int Rpl) { 
        float p = (float)Math.pow(10,Rpl);
        Rval = Rval*p;
        
        float tmp = Math.round(Rval);
        return (float)tmp/p; 
    } 

    /**
     * Demotes every agent sourcing plan connected to sourcingPlanOID that is in Allocated to
     * Supplier or Active to Review. Plans in other states are left alone. sourcingPlanOID must be
     * set before this is called.
     */
    public void demoteConnectedVendorAllocationToReviewState() throws Exception
    {
        try {
            Context context = RunningState.getContext();

            // State names are looked up through the policy so they can be compared with the
            // "current" values returned by the query.
            String strStateAllocatedToSupplier = FrameworkUtil.lookupStateName(context, PropertyUtil.getSchemaProperty(context, "policy_AgentSourcingPlan"), "state_AllocatedtoSupplier");
            String strStateActive = FrameworkUtil.lookupStateName(context, PropertyUtil.getSchemaProperty(context, "policy_AgentSourcingPlan"), "state_Active");
            String strStateReview = FrameworkUtil.lookupStateName(context, PropertyUtil.getSchemaProperty(context, "policy_AgentSourcingPlan"), "state_Review");
            srcPlan = new SourcingPlan(sourcingPlanOID);
            srcPlan.updateLastModified();
            Long peruid = Long.valueOf(System.currentTimeMillis());
            Map aspOfSPWithCurrentState= getASPOfSPWithCurrentState(context, new DomainObject(sourcingPlanOID));
            Set aspOIDSet = aspOfSPWithCurrentState.keySet();
            for(Iterator it = aspOIDSet.iterator();it.hasNext();) {
                String aspOID = (String)it.next();
                DomainObject aspObj = new DomainObject(aspOID);
                String aspCurrentState = (String)aspOfSPWithCurrentState.get(aspOID);
                if(aspCurrentState.equals(strStateAllocatedToSupplier) || aspCurrentState.equals(strStateActive)) {
                    aspObj.setState(context, strStateReview);
                }
                
            }
            
            peruid = Long.valueOf(System.currentTimeMillis());
        }
        catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    public Map getASPOfSPWithCurrentState(Context context, DomainObject requestScopeObject) throws Exception
    {
        Map aspOfSPWithCurrentState = new HashMap();
        try {
            
            StringList slObjSel = new StringList();
            slObjSel.add("id");
            slObjSel.add("current");
            String currSelType = PlanConstants.TYPE_AGENT_SOURCING_PLAN;

            // Both directions are followed, so agent sourcing plans connected either way are
            // collected. Keying by id gives one entry per object.
            MapList objRelsMapList = requestScopeObject.getRelatedObjects(
                context,                       // context
                PlanConsts.REL_SRC_PLAN,           // relationship pattern 
                currSelType,                   // object pattern
                slObjSel,                    // object selects
                null,                          // relationship selects
                true,                         // to direction
                true,                        // from direction
                (short) 1,                     // recursion level
                null,                          // object where clause 
                null,0);                          // relationship where clause
            if(objRelsMapList != null) {
                for(int i=0; i< objRelsMapList.size(); i++) {
                    Map map = (Map)objRelsMapList.get(i);
                    aspOfSPWithCurrentState.put((String)map.get("id"), (String)map.get("current"));
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            throw e;
        }
        return aspOfSPWithCurrentState;
    }
    
    /**
     * Groups node ids by the object each node references. Nodes that have no reference are grouped
     * under a null key.
     */
    public Map<String, Set<String>> getReferenceObjIdNodeIdSetMap(SourcingPlanBean spb) throws Exception  {
        Map referenceObjIdNodeIdSetMap = new HashMap();
        try {
            if (!spb.isNull()) {
                MapList levelDataAsMapList = spb.getLevelData();
                for(int i=0;i<levelDataAsMapList.size();i++) {
                    
                    Map levelData = (Map) levelDataAsMapList.get(i);
                    String referenceObjId = (String) levelData.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().id().toString());
                    String nodeId = (String) levelData.get("id");
                    if(referenceObjIdNodeIdSetMap.get(referenceObjId) != null) {
                        Set referenceObjIdSet = (Set) referenceObjIdNodeIdSetMap.get(referenceObjId);
                        referenceObjIdSet.add(nodeId);
                    }
                    else {
                        Set referenceObjIdSet = new HashSet();
                        referenceObjIdSet.add(nodeId);
                        referenceObjIdNodeIdSetMap.put(referenceObjId, referenceObjIdSet);
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return referenceObjIdNodeIdSetMap;
    }

    /**
     * Returns true unless the node shares its reference object with at least one other node. A
     * node found in no group also gives true. For example, a group {n1, n2} gives false for n1.
     * The search stops at the first group containing the node.
     */
    public boolean isReferenceObjToRemove(Map<String, Set<String>> referenceObjIdNodeIdSetMap, String nodeId) throws Exception  {
        boolean isReferenceObjToRemove = true;
        try {
            Set keyset = referenceObjIdNodeIdSetMap.keySet();
            for(Iterator it = keyset.iterator();it.hasNext();) {
                String refIdKey = (String)it.next();
                Set valSet = referenceObjIdNodeIdSetMap.get(refIdKey);
                if(valSet.contains(nodeId)) {
                    if(valSet.size() > 1) {
                        isReferenceObjToRemove = false;
                    }
                    break;
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return isReferenceObjToRemove;
    }
    
    
    /**
     * Returns the first reference id whose group holds the node, or an empty string if none does.
     */
    public String getRefIdFromNodeId (Map<String, Set<String>> referenceObjIdNodeIdSetMap, String nodeId) throws Exception  {
        String refId = "";
        try {
            Set keyset = referenceObjIdNodeIdSetMap.keySet();
            for(Iterator it = keyset.iterator();it.hasNext();) {
                String refIdKey = (String)it.next();
                Set valSet = referenceObjIdNodeIdSetMap.get(refIdKey);
                if(valSet.contains(nodeId)) {
                    refId = refIdKey;
                    break;
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return refId;
    }

    
    /**
     * Returns, for each key of the query result, a map of supplier or factory id to name.
     */
    public Map<String,Map<String,String>> getSupplierListForVendorAllocation(Context context, StringList sourcingPlanPeriodSelect,
            StringList sourcingPlanPeriodRel, DomainObject requestScopeObject, String sourcingPlanToVCP, String sourcingPlanPeriodVCPRel,
            String connectedVCP) throws Exception  {
        Map<String,Map<String,String>> scptIdIdNameMap = new HashMap();
        Map nameIdIdMap = new HashMap();
        Map supplierAndScptMap = new HashMap();
        try {
            HashMap scptAndSupplierDataMap = GetSRCPlanActiveFGFactory.getRelatedFactorySupplierFromVCP(context, sourcingPlanPeriodSelect, sourcingPlanPeriodRel, requestScopeObject, 
                    sourcingPlanToVCP, sourcingPlanPeriodVCPRel, connectedVCP);
          
                    // Only a case-insensitive "false" uses the supplier lists. Any other value
                    // uses the factory lists.
                    if(ARPUtil.getProperty(RunningState.getContext(), "emxSourcingAccelerator.VendorAllocation.AddFactories").equalsIgnoreCase("false")) {
                        StringList supplierNameList = (StringList) scptAndSupplierDataMap.get("supplierNameList");
                        StringList supplierIdList = (StringList) scptAndSupplierDataMap.get("supplierIdList");
                        // The name and id lists are read as parallel by index. When a name
                        // repeats, the last id wins.
                        for(int i=0;i<supplierNameList.size();i++) {
                            nameIdIdMap.put((String)supplierNameList.get(i),(String)supplierIdList.get(i));
                        }
                        
                        Map scptAndDataMap = (Map) scptAndSupplierDataMap.get("scptAndSupplierDataMap");
                        Set keyset = scptAndDataMap.keySet();
                        for(Iterator it=keyset.iterator();it.hasNext();) {
                            String scptKey = (String)it.next();
                            Map scptIdNameMap = new HashMap();
                            List scptList = (List) scptAndDataMap.get(scptKey);
                            for(int ii=0;ii<scptList.size();ii++) {
                                // Names are mapped to ids through nameIdIdMap. A name missing from
                                // it is stored under a null key.
                                scptIdNameMap.put((String)nameIdIdMap.get(scptList.get(ii)),(String)scptList.get(ii));
                            }
                            scptIdIdNameMap.put(scptKey, scptIdNameMap);
                        }
                    } else {
                        StringList supplierNameList = (StringList) scptAndSupplierDataMap.get("factoryNameList");
                        StringList supplierIdList = (StringList) scptAndSupplierDataMap.get("factoryIdList");
                        for(int i=0;i<supplierNameList.size();i++) {
                            nameIdIdMap.put((String)supplierNameList.get(i),(String)supplierIdList.get(i));
                        }
                        
                        Map scptAndDataMap = (Map) scptAndSupplierDataMap.get("scptAndFactoryDataMap");
                        Set keyset = scptAndDataMap.keySet();
                        for(Iterator it=keyset.iterator();it.hasNext();) {
                            String scptKey = (String)it.next();
                            Map scptIdNameMap = new HashMap();
                            List scptList = (List) scptAndDataMap.get(scptKey);
                            for(int ii=0;ii<scptList.size();ii++) {
                                scptIdNameMap.put((String)nameIdIdMap.get(scptList.get(ii)),(String)scptList.get(ii));
                            }
                            scptIdIdNameMap.put(scptKey, scptIdNameMap);
                        }
                    }
            
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return scptIdIdNameMap;
    }
    
    /**
     * Returns the id of the first level row whose Sourcing Plan Attribute Type is "Balance", or an
     * empty string if there is none.
     */
    public String getAspMainBalanceId(SourcingPlanBean spb) throws Exception  {
        String idVal = "";
        try {
            MapList levelDataAsMapList = spb.getLevelData();
            for(int i=0;i<levelDataAsMapList.size();i++) {
                
                Map levelData = (Map) levelDataAsMapList.get(i);
                String spAttrAttrType = (String) levelData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                if(spAttrAttrType.equals("Balance")) {
                    String nodeId = (String) levelData.get("id");
                    idVal = nodeId;
                    break;
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return idVal;
    }
    
    
    /**
     * Returns the id of the first level row whose Sourcing Plan Attribute Type is "Total", or an
     * empty string if there is none.
     */
    public String getAspMainTotalId(SourcingPlanBean spb) throws Exception  {
        String idVal = "";
        try {
            MapList levelDataAsMapList = spb.getLevelData();
            for(int i=0;i<levelDataAsMapList.size();i++) {
                
                Map levelData = (Map) levelDataAsMapList.get(i);
                String spAttrAttrType = (String) levelData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                if(spAttrAttrType.equals("Total")) {
                    String nodeId = (String) levelData.get("id");
                    idVal = nodeId;
                    break;
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
        return idVal;
    }


    protected void validate() {
    }

    private static StringList getStringList(Object result) {
        StringList list = null;

        if(result instanceof String) {           
            list = new StringList();
            list.add((String)result);
        }
        else {
            list = (StringList) result;
        }

        return list;
    }

}
