/*
 * Adds agent allocation child nodes below the leaf-level nodes of a sourcing plan's node tree, one
 * for each selected agent not yet allocated there. execute first marks the plan modified, then
 * getLatestAgentAttrValue finds or creates the plan's "Agent" attribute and one attribute value
 * per agent, giving each agent's value key. It then walks the leaf-level children of every
 * selected node, asks getAgentsFromNodeId which agents already sit below each child, and adds a
 * node for each missing agent. New node ids, and row keys pairing new rows with their parents, are
 * kept in fields that callers read after execute; the tree is written only after a size check
 * passes.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAgentAttrValue;
import com.calnera.apps.app.plan.SourcingPlanAttribute;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriod;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.util.PlanSizeUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class will create agent allocation rows under the selected nodes of a sourcing plan
 * 
 */
public class CreateAgentAllocationDetails extends BaseUpdateDataService {

    /** the sourcing plan */
    private SourcingPlan sp;

    /**
     * selected agent OIDs
     */
    private String agentOIDs[];

    /**
     * selected POA in POP
     */
    private String[] xmlNodeIds;

    /**
     * newly added rows
     */
    private List<ItemEntry> addedRowResult = new ArrayList<ItemEntry>();

    /**
     * get the newly added rows
     * 
     * @return list of newly added rows
     */
    public List<ItemEntry> getAddedRowResult() {
        // Returns the live list; execute adds entries only when the first selected node sits at
        // the plan's lowest level.
        return addedRowResult;
    }

    /** selectable for attribute value */
    private static final String SELECT_ATTRIBUTE_VALUE_KEY = new ExpressionBuilder().attribute(
            PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY).toString();

    private static final String SELECTED_NODE_IDS = "selectedNodeIds";

    /**
     * value.split(DOMAIN_DELIMITER) is a need
     */
    private static final String DOMAIN_DELIMITER = "[|]";

    /**
     * Selectable for the id of the object at the target end of the REL_SRC_PLAN_AGENT
     * relationship; getAgentsFromNodeId reads agent OIDs from result rows under this same key.
     */
    private static final String SELECT_AGENT_ID = new ExpressionBuilder().from(
            PlanConsts.REL_SRC_PLAN_AGENT).to().id().toString();

    /**
     * List of newly added OIDs
     */
    private List<String> newNodeIdList = new ArrayList<String>();

    /**
     * return list of newly added OIDs
     * 
     * @return List<String>
     */
    public List<String> getNewNodeIdList() {
        return newNodeIdList;
    }

    /**
     * 
     * @param newNodeIdList
     *            List<String>
     */
    public void setNewNodeIdList(List<String> newNodeIdList) {
        // execute appends to whatever list is set here, so a list set before execute keeps its
        // earlier entries.
        this.newNodeIdList = newNodeIdList;
    }

    /**
     * @param sp
     *            Sourcing plan.
     * @param agentOIDs
     *            Agents OIDs.
     * @param sourcingPeriods
     *            Sourcing periods.
     * @param xmlNodeIds
     *            Node IDs selected in POP schedule page.
     */
    public CreateAgentAllocationDetails(SourcingPlan sp, String[] agentOIDs,
            String sourcingPeriods[], String[] xmlNodeIds) {
        this.sp = sp;
        this.agentOIDs = agentOIDs;
        this.xmlNodeIds = xmlNodeIds;
    }

    /**
     * Retrieve meta as an attribute of node.
     * 
     * @param SPAttrValueOIDList
     *            List of attribute Ids.
     * @param spOID
     *            Source plan OID.
     * @return List of Maps <String, String>.
     */
    private List<Map> retrieveNodeMetaData(Set<String> SPAttrValueOIDList, String spOID) {
        // Each returned map is keyed by these selectables, so SELECT_AGENT_ID must stay in the
        // list for getAgentsFromNodeId to find agents.
        List<String> selectables = new ArrayList<String>();
        selectables.add("id");
        selectables.add("name");
        selectables.add("type");
        selectables.add(SELECT_AGENT_ID);
        return SourcingPlanAttributeValue.getSourcingPlanAttributeValue(spOID, SPAttrValueOIDList,
                selectables);
    }

    /**
     * Collects the agent OIDs already allocated below the given node.
     * 
     * @param sp
     *            sourcing plan OID
     * @param nodeId
     *            xml node id
     * @return list of agent OIDs
     */
    protected List<String> getAgentsFromNodeId(String sp, String nodeId) {

        // Works on its own wrapper and plan built from the OID, not on the wrapper that execute is
        // editing.
        NodeTreeWrapper xml = new NodeTreeWrapper(sp);

        SourcingPlan SourcingPlan = new SourcingPlan(sp);

        Set<String> combinedSelectables = new HashSet<String>();

        Map<String, List<String>> leafNodeChildRelationShip = new HashMap<String, List<String>>();

        List<Node> nodesForNode = SourcingPlan.getXmlChildNodes(xml, nodeId, SourcingPlan
                .getLeafNodeLevel());

        Set<String> spAttrOIDList = new HashSet<String>();
        // add all combinationdata
        for (Node nodeInfo : nodesForNode) {
            // The set drops duplicate sourcing period keys, so each attribute value is queried
            // once.
            String attrValueId = nodeInfo.getAttributeValueKey("Sourcing Period");
            spAttrOIDList.add(attrValueId);
            combinedSelectables.add(attrValueId);

        }

        List<String> agentOIDs = new ArrayList<String>();
        // With no child nodes the query is skipped and an empty list is returned, so every
        // selected agent counts as unallocated.
        if (combinedSelectables.size() > 0) {
            List<Map> objList = retrieveNodeMetaData(combinedSelectables, sp);

            String ehmId;
            for (Iterator<Map> iter = objList.iterator(); iter.hasNext();) {
                Map map = iter.next();
                ehmId = (String) map.get(SELECT_AGENT_ID);

                // Rows with no linked agent, or an empty id, are left out.
                if (ehmId != null && ehmId.length() > 0) {
                    agentOIDs.add(ehmId);
                }
            }
        }

        return agentOIDs;
    }

    /**
     * Adds a child node for every selected agent that is not yet allocated below each leaf node.
     */
    public void execute() {

        sp.updateLastModified();

        // Must run before the loop, because every new node takes its agent's value key from this
        // map; this call may create and connect attribute objects.
        Map<String, String> agentPeriodMap = getLatestAgentAttrValue();

        RetrieveSourcingPlanPeriod retrieveSourcingPlanPeriod = new RetrieveSourcingPlanPeriod();

        retrieveSourcingPlanPeriod.setBusinessobject(sp);
        // The period key of every returned record is copied into SPAttrValueOIDs, and that same
        // array is passed to each addChildNode call.
        List<Map> attrValues = (List<Map>) retrieveSourcingPlanPeriod.execute();

        int size = attrValues.size();
        String[] SPAttrValueOIDs = new String[size];
        String key = retrieveSourcingPlanPeriod.getPeriodKeySelect();
        for (int i = 0; i < size; i++) {
            SPAttrValueOIDs[i] = (String) attrValues.get(i).get(key);
        }

        int newLeafNode = sp.getLevelLowestSPNode();
        NodeTreeWrapper xml = new NodeTreeWrapper(sp.getObjectId());

        boolean lowestLevel = false;

        // The lowest-level flag is decided from the first selected node alone and then applies to
        // all selections; with an empty selection nothing is added, nothing is thrown, and the
        // tree is still written.
        if (xmlNodeIds.length > 0) {
            Node node = xml.getNodeById(xmlNodeIds[0]);
            if (node.getLevel() == newLeafNode) {
                lowestLevel = true;
            }
        }

        for (int k = 0; k < xmlNodeIds.length; k++) {

            // Get the parent node
            String nodeId = xmlNodeIds[k];

            // Children of the selected node down to the leaf level; each is checked separately for
            // missing agents.
            List<Node> childNodes = sp.getXmlChildNodes(xml, nodeId, newLeafNode);

            int nodeCount = childNodes.size();
            Node childInfo;

            for (int i = 0; i < nodeCount; i++) {
                childInfo = childNodes.get(i);
                List<String> agentOIDList = getAgentsFromNodeId(sp.getObjectId(), childInfo.getId());
                for (int j = 0; j < agentOIDs.length; j++) {
                    // indexOf below zero means the agent is not yet under this child; for example,
                    // with agents {A, B} and A already present, only B gets a new node.
                    if (agentOIDList.indexOf(agentOIDs[j]) < 0) {
                        Node newNode = xml.addChildNode(childInfo,
                                "Sourcing Period",
                                agentPeriodMap.get(agentOIDs[j]), SPAttrValueOIDs);
                        newNode.setLeafNode(true);
                        newNodeIdList.add(newNode.getId());
                        // Row keys join the row's object id and node id with "z"; object id "123"
                        // and node id "7" give "123z7".
                        if (lowestLevel) {
                            String newNodeId = newNode.getId();
                            // result should contain row key and parent key -- rowObjOID + "z" + nodeId
                            String newRowOID = xml.getObjectIdByNodeId(newNodeId) + "z"
                                    + newNodeId;

                            // Reuses nodeId for the child's id; it is not read again in this pass,
                            // and the next pass reloads it from xmlNodeIds.
                            nodeId = childInfo.getId();
                            String parentRowOID = xml.getObjectIdByNodeId(nodeId) + "z" + nodeId;
                            addedRowResult.add(new ItemEntry(newRowOID, null, parentRowOID));
                        }
                    }
                }
            }
        }
        // Throws once the tree has reached the abort row count and this run added nodes; the throw
        // happens before updateTreeXml, so the tree XML is not written.
        if (xml.getRowCount() >= PlanSizeUtil.getAbortLevel() && newNodeIdList.size() > 0) {

            Message errMsg = new Message("E0073", Message.MessageType.ERROR);

            ArrayList<Message> paramLs = new ArrayList<Message>();
            paramLs.add(new Message("emxSourcingAccelerator.Module.SourcingPlanPOAAllocation"));
            paramLs.add(new Message("emxSourcingAccelerator.ErrorMessage.E0073.Edited"));
            paramLs.add(new Message("emxSourcingAccelerator.Module.SourcingPlanPOAAllocation"));

            // The parameters are the module name, the edited message and the module name again, in
            // that order.
            errMsg.setParameters((ArrayList) paramLs);
            throw new FrameworkException(errMsg.toString());

        }

        // Writes the tree once, after every node has been added.
        xml.updateTreeXml();
    }

    /*
     * Get or create latest attribute key
     */
    private Map<String, String> getLatestAgentAttrValue() {
        // Looks up the plan attribute whose name attribute equals "Agent"; if none exists it is
        // created and connected to the plan, otherwise the first match is used.
        final String ATTR_STR = "Agent";
        boolean hasAgentAttr = false;
        SourcingPlanAttribute spAttr = null;
        List<Map<?, ?>> attrList = null;

        List<String> fList = new ArrayList<String>();
        fList.add("id");

        ExpressionBuilder bus = new ExpressionBuilder();
        bus.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME);
        FilterCondition fc = new FilterCondition(bus.toString(), ConditionOperator.EQUAL, ATTR_STR);

        attrList = (List) sp.getSRCPlanAttribute(fList, null, fc.toString());
        hasAgentAttr = attrList != null && attrList.size() > 0;
        if (!hasAgentAttr) {
            spAttr = new SourcingPlanAttribute();
            spAttr.createInstance(ATTR_STR);
            sp.connectSRCPlanAttribute(spAttr);
        } else {
            String attrOID = (String) attrList.get(0).get("id");
            spAttr = new SourcingPlanAttribute(attrOID);
        }

        // Names are read for agentOIDs, and map keys come from agentOIDs[j] by position, so this
        // relies on the result having the same order and size as agentOIDs.
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(agentOIDs);
        List<Map<?, ?>> result = (List) retriever.getData(new String[] { "name" });
        int size = result.size();

        List<String> oidList = new ArrayList<String>();
        Map<String, String> map = new HashMap<String, String>();
        String name;
        for (int j = 0; j < size; j++) {
            name = (String) result.get(j).get("name");
            String[] fArray = { "id", SELECT_ATTRIBUTE_VALUE_KEY };
            // An existing value found by agent name is reused, taking the first match's value key.
            List<Map<?, ?>> list = (List) sp.getAgentAttrValue(name, Arrays.asList(fArray));
            if (list != null && list.size() > 0) {
                map.put(agentOIDs[j], (String) list.get(0).get(SELECT_ATTRIBUTE_VALUE_KEY));
            } else {
                // Otherwise a value named after the agent is created, linked to the agent object,
                // and its OID is saved for the batch connections below.
                SourcingPlanAgentAttrValue spAttrValue = new SourcingPlanAgentAttrValue();
                spAttrValue.createInstance(name);
                oidList.add(spAttrValue.getObjectId());
                SurrogateObject agentOJ = new SurrogateObject(agentOIDs[j]);
                spAttrValue.connectTo(PlanConsts.REL_SRC_PLAN_AGENT, agentOJ);
                map.put(agentOIDs[j], spAttrValue.getAttributeValue(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY));
            }

        }

        int attrValueSize = oidList.size();
        // Connects all newly created values in one call per relationship: to the attribute, and to
        // the plan through the value set and agent allocation relationships; when every agent
        // already had a value, nothing is connected.
        if (attrValueSize > 0) {
            String[] valueOIDs = new String[attrValueSize];
            oidList.toArray(valueOIDs);
            spAttr.connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE, valueOIDs);
            sp.connectTo(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET, valueOIDs);
            sp.connectTo(PlanConsts.REL_SRC_PLAN_AGENT_ALLOCATION, valueOIDs);
        }
        return map;
    }
}
