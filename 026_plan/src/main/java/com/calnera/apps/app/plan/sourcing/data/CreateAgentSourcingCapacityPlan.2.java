package com.calnera.apps.app.plan.sourcing.data;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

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
    private String isEmptyVolumeSourcingPlannedAllowedToPromote = "";

    /**
     * Walks from nodeId up to the HostCompany node, joining node keys leaf first with ":", e.g.
     * leaf "F1" under "S1" under host "H" gives "F1:S1:H".
     */
    public String getTreeKeyFromLeafToRoot(String nodeId, String treeKey, String treeId, Map<String, String> treeKeyMap, SourcingPlanBean bean) throws Exception {
        try {
            if (!bean.isNull()) {
                Map levelNodeData = (Map) bean.getLevelIdAndMap().get(nodeId);
                if (levelNodeData != null) {
                    String levelName = (String) levelNodeData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                    String key = "";
                    if (levelName.equals("Product Type")) {
                        key = (String) levelNodeData.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());
                    } else {
                        key = (String) levelNodeData.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
                    }
                    String id = (String) levelNodeData.get("id");
                    // The HostCompany node ends the walk: its key is the last part, and it returns
                    // before the treeKeyMap update below.
                    if (levelName.equals("HostCompany")) {
                        treeId = treeKey.equals("") ? treeId + id : treeId + ":" + id;
                        treeKey = treeKey.equals("") ? treeKey + key : treeKey + ":" + key;
                        return treeKey;
                    }
                    // Agent nodes add nothing to the key, but the walk still passes through them
                    // to their parent.
                    if (!levelName.equals("Agent")) {
                        treeId = treeKey.equals("") ? treeId + id : treeId + ":" + id;
                        treeKey = treeKey.equals("") ? treeKey + key : treeKey + ":" + key;
                    }
                    String parentNodeId = (String) levelNodeData.get(new ExpressionBuilder().to(PlanConsts.REL_ATTR_SUB_NODE).from().id().toString());
                    treeKey = getTreeKeyFromLeafToRoot(parentNodeId, treeKey, treeId, treeKeyMap, bean);
                    treeId = treeId + ":" + parentNodeId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // Every frame returns the same full key, so only the first frame to unwind stores its id
        // path; later frames leave that entry alone.
        if (treeKeyMap.get(treeKey) == null)
            treeKeyMap.put(treeKey, treeId);
        return treeKey;
    }

    /**
     * For each key the ASP is read once, and its paths, path-to-id map and bean are stored under
     * that same key.
     */
    public Map<String, List> getASPAgentsTree(Context context, Map<String, String> treeKeys, Map<String, Map> treeMaps, Map<String, SourcingPlanBean> treeBeans) throws Exception {
        Map<String, List> treeList = new HashMap<String, List>();
        try {
            for (String key: treeKeys.keySet()) {
                String aspId = (String) treeKeys.get(key);
                SourcingPlanBean tspData = getSPData(context, new DomainObject(aspId));
                Set<String> troots = getRootAttributeNodeId(tspData, aspId);
                ArrayList<String> list = new ArrayList<String>();
                HashMap<String, String> tree = new HashMap<String, String>();
                for (String troot: troots) {
                    getTreeFromASP(context, (String) troot, "", "", list, tree, tspData);
                }
                treeList.put(key, list);
                treeMaps.put(key, tree);
                treeBeans.put(key, tspData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return treeList;
    }

    // Collects the path of every leaf below nodeId, leaf first, into list and tree
    public void getTreeFromASP(Context context, String nodeId, String treePath, String treeIds, List<String> list, Map<String, String> tree, SourcingPlanBean bean) throws Exception {
        try {
            String subNodeRel = PlanConsts.REL_ATTR_SUB_NODE;
            if (bean.isNull()) {
                return;
            }
            Map levelNodeData = (Map) bean.getLevelIdAndMap().get(nodeId);
            if (levelNodeData == null) {
                return;
            }

            String key = "";
            String id = "";
            String levelName = (String) levelNodeData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
            if (levelName.equals("Product Type")) {
                key = (String) levelNodeData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Value").toString());
            } else {
                key = (String) levelNodeData.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
            }
            id = (String) levelNodeData.get("id");
            List<String> subNodeIds = null;
            String subNodeId = null;
            // The sub node select comes back as a single String for one child and as a StringList
            // for several, so one child is wrapped in a list.
            if (levelNodeData.get(new ExpressionBuilder().from(subNodeRel).to().id().toString()) instanceof String) {
                subNodeId = (String) levelNodeData.get(new ExpressionBuilder().from(subNodeRel).to().id().toString());
                subNodeIds = new ArrayList<String>();
                subNodeIds.add(subNodeId);
            } else {
                subNodeIds = (StringList) levelNodeData.get(new ExpressionBuilder().from(subNodeRel).to().id().toString());
            }
            // A leaf ends one path. Supplier and Factory nodes never add their own key, so a
            // Supplier leaf under "B" under "A" gives "B:A", while a Product Type leaf "P" there
            // gives "P:B:A".
            if (subNodeIds == null || subNodeIds.size() == 0) {
                if (levelName.equals("Supplier") || levelName.equals("Factory")) {
                    list.add(treePath);
                    tree.put(treePath, treeIds);
                } else {
                    String key2 = key + ":" + treePath;
                    String treeid = id + ":" + treeIds;
                    list.add(key2);
                    tree.put(key2, treeid);
                }
            } else {
                if (!levelName.equals("Supplier") && !levelName.equals("Factory")) {
                    // Each deeper key is put in front, so paths read leaf first, the same order
                    // getTreeKeyFromLeafToRoot builds.
                    treePath = treePath.equals("") ? key : key + ":" + treePath;
                    treeIds = treeIds.equals("") ? id : id + ":" + treeIds;
                }
                Iterator<String> it = subNodeIds.iterator();
                while (it.hasNext()) {
                    String sid = (String) it.next();
                    getTreeFromASP(context, sid, treePath, treeIds, list, tree, bean);
                }
                treePath = treePath.substring(treePath.indexOf(":") + 1);
                treeIds = treeIds.substring(treeIds.indexOf(":") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the id of the first HostCompany node, or an empty string when there is none.
     */
    public String getHostCompanyId(MapList nodeDatas) throws Exception {
        String hostId = "";
        try {
            for (int i = 0; i < nodeDatas.size(); ++i) {
                Map tmp = (Map) nodeDatas.get(i);
                String attrName = (String) tmp.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                if (attrName == null || !attrName.equals("HostCompany")) {
                    continue;
                }
                hostId = (String) tmp.get("id");
                return hostId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return hostId;
    }

    // Ids of the nodes directly below proposedNodeId, Total and Balance nodes left out
    public Set<String> getRootAttributeNodeId(SourcingPlanBean bean, String proposedNodeId) throws Exception {
        Set<String> rootNodes = new HashSet<String>();
        String subNodeRel = PlanConsts.REL_ATTR_SUB_NODE;
        try {
            if (!bean.isNull()) {
                MapList nodeDatas = bean.getLevelData();
                for (int i = 0; i < nodeDatas.size(); ++i) {
                    Map nodeData = (Map) nodeDatas.get(i);
                    String levelName = (String) nodeData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                    String parentNodeId = (String) nodeData.get(new ExpressionBuilder().to(subNodeRel).from().id().toString());
                    // Nodes with no parent are skipped.
                    if (!levelName.equals("Total") && !levelName.equals("Balance") && parentNodeId != null && parentNodeId.equals(proposedNodeId)) {
                        rootNodes.add((String) nodeData.get("id"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return rootNodes;
    }

    // walk up from nodeId to its root node and return that root's attribute type
    public String getRootAttributeNodeLevel(String nodeId, String proposedNodeId, Set<String> rootNodeIds, SourcingPlanBean bean) throws Exception {
        String level = "";
        String subNodeRel = PlanConsts.REL_ATTR_SUB_NODE;
        // The root set is built once and passed down, so the recursion does not rebuild it at
        // every level.
        if (rootNodeIds == null)
            rootNodeIds = getRootAttributeNodeId(bean, proposedNodeId);
        try {
            if (!bean.isNull()) {
                Map nodeData = (Map) bean.getLevelIdAndMap().get(nodeId);
                if (nodeData != null) {
                    if (rootNodeIds.contains(nodeId)) {
                        level = (String) nodeData.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                    } else
                        level = getRootAttributeNodeLevel((String) nodeData.get(new ExpressionBuilder().to(subNodeRel).from().id().toString()), proposedNodeId, rootNodeIds, bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // Stays empty when the walk reaches a node with no data before any root node.
        return level;
    }

    public void removeNonExistingASP(Context context, Map<String, String> treeKeys, Map<String, List> treeMaps) throws Exception {
        List<String> removedAgentIds = new ArrayList<String>();
        try {
            // Keys are gathered first and removed after the loop, because removing from treeKeys
            // while iterating its keySet would throw ConcurrentModificationException.
            List<String> removedKeys = new ArrayList<String>();
            for (String key: treeKeys.keySet()) {
                List list = (List) treeMaps.get(key);
                if (list == null) {
                    removedAgentIds.add((String) treeKeys.get(key));
                    removedKeys.add(key);
                }
            }
            for (String key: removedKeys) {
                treeKeys.remove(key);
            }
            if (removedAgentIds.size() > 0) {
                String aspIds[] = new String[removedAgentIds.size()];
                removedAgentIds.toArray(aspIds);
                // Triggers are turned off only around the delete, so the delete runs without
                // firing them.
                MqlUtil.mqlCommand(context, "trigger $1", true, new String[] {
                        "off"
                    });
                DomainObject.deleteObjects(context, aspIds);
                MqlUtil.mqlCommand(context, "trigger $1", true, new String[] {
                        "on"
                    });
            }
        } catch (Exception e) {
            // On any failure the transaction is aborted before the exception is rethrown.
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the keys found in the Sourcing Plan trees but missing from the ASP tree, each with
     * its agent ids, and removes those keys from sourcingPlanTrees after the loop.
     */
    public Map<String, List> getNewlyAddAgents(Map<String, String> aspTree, Map<String, List> sourcingPlanTrees, SourcingPlanBean bean) throws Exception {
        Map<String, List> resultMap = new HashMap<String, List>();
        try {
            for (String key: sourcingPlanTrees.keySet()) {
                if (aspTree.get(key) == null) {
                    List<String> la = null;
                    // While the field holds its initial empty string, the
                    // not-assigned-planned-unit lookup is used.
                    if (isEmptyVolumeSourcingPlannedAllowedToPromote.equalsIgnoreCase("true")) {
                        la = getAgentIdListHavingPlannedUnitFromAgentName(key, bean);
                    } else {
                        la = getAgentIdListNotAssignedPlannedUnit(key, bean);
                    }
                    resultMap.put(key, la);
                }
            }
            for (String newlyAddedAgent: resultMap.keySet()) {
                sourcingPlanTrees.remove(newlyAddedAgent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return resultMap;
    }

    /**
     * Changes the caller's list in place; removeAll also drops every duplicate of an agent without
     * planned units.
     */
    public void removeAgentsWithoutPlannedUnit(List<String> agentIds, SourcingPlanBean bean) throws Exception {
        List<String> emptys = new ArrayList<String>();
        try {
            for (String agentId: agentIds) {
                if (!isPlannedUnitsAssigned(agentId, bean)) {
                    emptys.add(agentId);
                }
            }
            agentIds.removeAll(emptys);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * True on the first period whose Planned Units is above zero. Empty values are skipped, a node
     * with no periods gives false, and a non-numeric value throws NumberFormatException.
     */
    public boolean isPlannedUnitsAssigned(String agentId, SourcingPlanBean bean) throws Exception {
        boolean result = false;
        try {
            Map<String, String> map = getSeasonSeasonGroupAndConnectionMapFromNodeId(agentId, bean);
            for (String periodId: map.keySet()) {
                String pu = getAttributeValueFromNodeIdPeriodId(agentId, periodId, "Planned Units", bean);
                if (!pu.equals("") && Float.parseFloat(pu) > 0) {
                    result = true;
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    // to synchronize asp trees with Sourcing Plan tree. it will update ASP Tree and create new ASP Tree
    // and it will clean SC after update ASP
    @SuppressWarnings("unchecked")
    public void synchronizeASPTreesWithSPTree(Context context, Map<String, List> aspTree, Map<String, List> sourcingPlanTreeList, Map<String, Map> aspTrees, Map<String, Map> sourcingPlanTreeListById, SourcingPlanBean bean, Map<String, SourcingPlanBean> spLists, Map<String, String> aspTreeIds) throws Exception {
        try {
            HashSet<String> aspWrongTreeList = new HashSet<String>();
            Map newAspTrees = new HashMap();
            HashMap spSuppliers = new HashMap();
            synchronizeASPAndSPAllocation(context, aspTree, sourcingPlanTreeList, aspTrees, sourcingPlanTreeListById, bean, aspWrongTreeList, aspTreeIds, spLists, spSuppliers);
            removeNonExistingTreeFromASP(context, sourcingPlanTreeList, sourcingPlanTreeListById, aspTreeIds, aspWrongTreeList);
            addNewTreeToASP(context, aspTree, aspTrees, aspTreeIds, aspWrongTreeList, newAspTrees, bean, spSuppliers);
            // The PlanBy property picks which supplier map of each new tree is passed to
            // adjustSuppliersToSC.
            String planBy = ARPUtil.getProperty(context, "emxSourcingAccelerator.SourcingPlan.PlanBy");

            for (String aspId: spLists.keySet()) {
                SourcingPlanBean tspData = spLists.get(aspId);
                Map spSupplier = (Map) newAspTrees.get(aspId);
                // Only ASPs that got a new tree in addNewTreeToASP are adjusted.
                if (spSupplier != null) {
                    adjustSuppliersToSC(context, tspData, (Map<String, Map<String, Set<String>>>) spSupplier.get(planBy), spSuppliers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
