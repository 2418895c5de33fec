/*
 * Recomputes planned units and cost on agent sourcing plans by summing allocations from one
 * sourcing plan tree. The constructor loads the source tree once. It labels each source leaf node
 * with a comma-joined path of Name@Value segments taken from attribute value meta data, and keeps
 * the path-to-node map and the period keys for reuse across agent plans. updateAgentPlanValue
 * builds the same kind of path map for one agent plan and matches each agent path against the
 * source paths that also carry that agent's Agent@ segment. It then writes the totals per node and
 * per period, reruns SourcingPlanCalculator and saves the tree XML, and the matching source paths
 * also feed the agent plan's channel attribute.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility that refreshes the planned units and cost of agent sourcing plans
 * from the allocations of a sourcing plan.
 */

public class RefreshAgentSourcingPlanPlannedUnitUtil {
	
	private static final String SELECT_ATTRIBUTE_VALUE = new ExpressionBuilder().attribute(
			PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);

	/**
	 * Follows the attribute, attribute value and agent relationships in turn to select the agent
	 * name; the division and brand selectables below share this chain and differ only in the last
	 * relationship.
	 */
	private static final String SELECT_AGENT_NAME = new ExpressionBuilder().from(
                                                            PlanConsts.REL_SRC_PLAN_ATTRIBUTE)
			                                                .to().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).to().from(
		                                                            PlanConsts.REL_SRC_PLAN_AGENT).to().name().toString();

	private static final String SELECT_DIVISION_NAME = new ExpressionBuilder().from(
			PlanConsts.REL_SRC_PLAN_ATTRIBUTE).
                to().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).to().from(PlanConsts.REL_SRC_PLAN_DIVISION)
                    .to().name().toString();
	
	private static final String SELECT_BRAND_NAME = new ExpressionBuilder().from(
			PlanConsts.REL_SRC_PLAN_ATTRIBUTE).to().from(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).to()
            .from(PlanConsts.REL_SRC_PLAN_BRAND).to().name().toString();

	
	private static final String SELECT_ATTRIBUTE_VALUE_KEY = new ExpressionBuilder().attribute(
			PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);

	/**
	 * Walks the attribute value relationship in reverse to read the attribute name; together with
	 * SELECT_ATTRIBUTE_VALUE it forms each Name@Value path segment.
	 */
	private static final String SELECT_ATTRIBUTE_VALUE_NAME = new ExpressionBuilder().to(
            PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).from().attribute(
                    PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME).toString();

	private String spPlanOID = null;
	
	/**
	 * Source plan meta data rows keyed by attribute value key, filled once by the constructor.
	 */
	private Map<String, Map> spAttributeValueKeyMetaData = null;
    
    /**
     * Source leaf path, such as Division@D1,Brand@B1,Agent@A1, mapped to the node id of that leaf.
     */
    private Map<String, String> spPathNodeMapping = null;
    
    /**
     * Source node ids grouped by depth, with the root at depth 0 and siblings in the tree's child
     * order.
     */
    private Map<Integer, List<String>> spDepthNodeMapping = null;
    
    private NodeTreeWrapper spWrapper = null;
    
    /**
     * Comma-joined channel values of the paths matched for the agent plan being updated; each
     * updateAgentPlanValue call starts it empty.
     */
    private String validChannelValue = "";
    
    /**
     * Period keys summed for every agent node; fixed for the life of this object.
     */
    private Collection<String> targetPeriodKeys = null;
	
	/**
	 * Constructor of RefreshAgentSourcingPlanPlannedUnitUtil
	 * @param spPlanOID a String representing the OID of the source plan.
	 */
	public RefreshAgentSourcingPlanPlannedUnitUtil(String spPlanOID) {
		this.spPlanOID = spPlanOID;
		this.spAttributeValueKeyMetaData = new HashMap<String, Map>();
		this.spPathNodeMapping = new HashMap<String, String>();
		this.spDepthNodeMapping = new HashMap<Integer, List<String>>();
		
		this.spWrapper = new NodeTreeWrapper(this.spPlanOID);
		
		SourcingPlan plan = new SourcingPlan(spPlanOID);
		
		// Season-based plans use their own period key list; other plans use the keys of the season
		// period map.
		targetPeriodKeys = plan.isPlanBySeason() ? plan
				.retrievePeriodKeyForPlanBySeason() : plan
				.retrieveSeasonPeriods().keySet();
		
		// Must run after spWrapper is set, because it reads the source tree through it; the source
		// leaf level decides which depth becomes spPathNodeMapping.
		this.buildAllocatedUnitMapping(
				this.spWrapper, this.spAttributeValueKeyMetaData, 
				this.spDepthNodeMapping, this.spPathNodeMapping, this.spPlanOID, plan.getLeafNodeLevel());
	}
	
	/**
	 * Update the agent plan with the information from the source plan.
	 * @param agentPlanOID a String the agent plan OID.
	 * @param agentName a String representing the Agent name that associated with the agent plan.
	 * @param leafNodeLevel an integer representing the actual leaf node level of the source plan.
	 * @param changedPeriodKeys receives the keys of the periods whose planned units changed.
	 */
	public void updateAgentPlanValue(final String agentPlanOID, final String agentName, 
			final int leafNodeLevel, List<String> changedPeriodKeys) {
		
		// Per-call maps for the agent plan, filled the same way as the source maps but at the
		// leafNodeLevel passed in.
		Map attributeValueKeyMetaData = new HashMap();
	    Map pathNodeMapping = new HashMap();
	    Map depthNodeMapping = new HashMap();
	    // Cleared so that channels from a previously updated agent plan do not carry over; the
	    // path matching below appends to it.
	    this.validChannelValue = "";
	    
		NodeTreeWrapper agentWrapper = new NodeTreeWrapper(agentPlanOID);
		
		this.buildAllocatedUnitMapping(agentWrapper, attributeValueKeyMetaData, 
				depthNodeMapping, pathNodeMapping, agentPlanOID, leafNodeLevel);
		
		//Real update process initiate
		for(Object pathKey : pathNodeMapping.keySet()) {
			//Translate the agent path back to the path of this source plan.

			List agentPaths = this.translateAgentSRCPlanPathToSRCPlanPath(spPathNodeMapping, 
					(String)pathKey,agentName);
			
			String agentNodeKey = (String) pathNodeMapping.get(pathKey);
			Node agentNode = agentWrapper.getNodeById(agentNodeKey);
			
			// Example: an agent path matching two source leaves with 40 and 60 allocated units
			// gives 100 planned units; a source id that resolves to no node adds nothing.
			BigDecimal totalAllocatedUnit = BigDecimal.ZERO;
			BigDecimal totalAllocatedCost = BigDecimal.ZERO;
			
			//Totalize the allocated units and cost of the matching source plan nodes
			for(Object spPathObject : agentPaths) {
				String nodeKey = spPathNodeMapping.get(spPathObject);
				Node node = this.spWrapper.getNodeById(nodeKey);
				if(node != null) {
					totalAllocatedUnit = totalAllocatedUnit.add(BigDecimal.valueOf((node.getAllocatedUnits())));
				    totalAllocatedCost = totalAllocatedCost.add(BigDecimal.valueOf((node.getAllocatedCost())));
				}
				
			}
			
			// intValue drops any fraction and doubleValue may round; the BigDecimal sums only keep
			// the additions exact.
			agentNode.setPlannedUnits(totalAllocatedUnit.intValue());
			agentNode.setPlannedCost(totalAllocatedCost.doubleValue());
			
			//Process each period
			for(Object periodKeyObject : targetPeriodKeys) {
				// Reset for each period, which sums over the same matched source paths as the node
				// total.
				totalAllocatedUnit = BigDecimal.ZERO;
				totalAllocatedCost = BigDecimal.ZERO;
				
				//Totalize the allocated units and cost of the matching source plan nodes for this period
				for(Object spPathObject : agentPaths) {
					String nodeKey = spPathNodeMapping.get(spPathObject);
					
					NodePeriodAllocation allocation = this.spWrapper.getNodePeriodAllocation(
							nodeKey, (String) periodKeyObject);
					
					totalAllocatedUnit = totalAllocatedUnit.add(BigDecimal.valueOf((allocation.getAllocatedUnits())));
				    totalAllocatedCost = totalAllocatedCost.add(BigDecimal.valueOf((allocation.getAllocatedCost())));
				}
				
				NodePeriodAllocation agentNodePeriodAllocation = 
					agentWrapper.getNodePeriodAllocation(agentNodeKey, (String) periodKeyObject);
				
				// Compared before the write below, otherwise no change would be seen; the list is
				// not deduplicated, so a period can be added once per agent node whose value
				// changed.
				if(agentNodePeriodAllocation.getPlannedUnits() != totalAllocatedUnit.intValue()) {
					changedPeriodKeys.add((String) periodKeyObject);
				}
				
				agentNodePeriodAllocation.setPlannedUnits(totalAllocatedUnit.intValue());
				agentNodePeriodAllocation.setPlannedCost(totalAllocatedCost.doubleValue());
			}
			
		}
		
		//Execute a new SourcingPlanCalculator
		int actualLevel = this.getLowestPlannedUnitLevel(agentWrapper, 
		                    attributeValueKeyMetaData, depthNodeMapping, depthNodeMapping.size()-1); 
		(new SourcingPlanCalculator(agentWrapper, agentPlanOID, actualLevel)).execute();
		
		// Written after the calculator has run on agentWrapper, so whatever it sets on the tree is
		// saved too.
		agentWrapper.updateTreeXml();
		
		// The channel attribute is overwritten only when at least one matched source path carried
		// a channel segment; otherwise it keeps its previous value.
		if(this.validChannelValue.length() > 0) {
		    agentWrapper.getBusinessobject().setAttributeValue(PlanConstants.ATTR_CHANNEL_ATTRIBUTE_VALUE,
		            this.validChannelValue);
		}
	}
	
	/**
	 * Returns every source path whose segments include all segments of pathKey plus
	 * Agent@agentName, in any order. Example: agent path Division@D1,Brand@B1 with agent A1
	 * matches Division@D1,Brand@B1,Agent@A1,Factory@F1 but not the same path with Agent@A2. Each
	 * match also updates validChannelValue as a side effect.
	 */
	private List<String> translateAgentSRCPlanPathToSRCPlanPath(final Map<String, String> spPathNodeMapping, final String 
			pathKey, final String agentName) {
		//add the agent filter
		final String filterPath = pathKey + "," + "Agent" + "@" + agentName;
		
		// Comparing sets ignores the order of the segments and any repeated segments.
		Set<String> filterPathSet = new HashSet<String>(Arrays.asList(filterPath.split(","))); 
		
		List<String> paths = new ArrayList<String>();
		
		for(String path : spPathNodeMapping.keySet()) {
			
			Set<String> pathSet = new HashSet<String>(Arrays.asList(path.split(",")));
			
			// Only the matching paths give their channel to this agent plan.
			if(pathSet.containsAll(filterPathSet)) {
				paths.add(path);
				this.refreshChannelValue(path);
			}
		}
		
		return paths;
	}
	
	/**
	 * Takes the text after the first occurrence of the channel definition name and @, up to the
	 * next comma, trims it and appends it to validChannelValue. Example: a segment made of that
	 * name, @ and " Web " yields Web.
	 */
	private void refreshChannelValue(final String path) {
		if(path == null) {
			return;
		}
		
		String channelSearchKeyword = PlanConstants.ATTR_CHANNEL_DEFINITION + "@";
		
		int pos = path.indexOf(channelSearchKeyword);
		
		if(pos < 0) {
			return;
		}
		
		String targetString = "";
		
		String channelValue = path.substring(pos + channelSearchKeyword.length());
		pos = channelValue.indexOf(",");
		if(pos < 0) {
			channelValue = channelValue.trim();
		} else {
			channelValue = channelValue.substring(0, pos).trim();
		}
		
		if(channelValue.length() > 0) {
			// A value is skipped when the running string already contains it as text, so a
			// repeated match adds nothing; values are joined with commas.
			if(this.validChannelValue.indexOf(channelValue) < 0) {
				this.validChannelValue = this.validChannelValue.length() == 0 ? 
						    channelValue : this.validChannelValue + "," + channelValue;
			}
		}
	}
	
	/**
	 * Fills the three given maps for one tree in the order they depend on each other: depth lists
	 * of node ids, then meta data by attribute value key, then leaf paths at leafLevel, which are
	 * built from the first two.
	 */
	private void buildAllocatedUnitMapping(
			final NodeTreeWrapper wrapper,
			final Map<String, Map> attributeValueKeyMetaData, 
			final Map<Integer, List<String>> depthNodeMapping,
			final Map<String, String> pathNodeMapping,
			final String planOID,
			final int leafLevel) {
		
		// Only the first root of the Sourcing Period tree is walked.
		Node rootNode = wrapper.getRootNode("Sourcing Period").get(0);
		List<String> nodeKeys = new ArrayList<String>();
		this.buildNodeMapping(wrapper, rootNode, nodeKeys, 0, depthNodeMapping);
		
		
		//Retrieve the node meta data
		List<Map> nodeInformations = this.retrieveNodeMetaData(nodeKeys, planOID);
		
		int size = nodeInformations.size();
		for(int i = 0; i < size; i++) {
			// A later row with the same attribute value key replaces an earlier one.
			attributeValueKeyMetaData.put((String)nodeInformations.get(i).get(SELECT_ATTRIBUTE_VALUE_KEY),
					     nodeInformations.get(i));
		}
		
		this.buildPathMapping(wrapper,attributeValueKeyMetaData, depthNodeMapping, pathNodeMapping, leafLevel);
	}
	
	/**
	 * Only nodes at leafLevel get a path; a level with no nodes leaves pathNodeMapping empty, and
	 * two leaves with the same path keep only the last node id.
	 */
	private void buildPathMapping(final NodeTreeWrapper wrapper, final Map<String,Map> attributeValueKeyMetaData,
			final Map<Integer, List<String>> depthNodeMapping,
			final Map<String, String> pathNodeMapping,
			final Integer leafLevel) {
		List<String> nodeKeys = depthNodeMapping.get(leafLevel);
		
		if(nodeKeys != null) {
			for(String nodeKey : nodeKeys) {
				StringBuilder buffer = new StringBuilder();
				this.generatePath(wrapper, attributeValueKeyMetaData, buffer, nodeKey);
				pathNodeMapping.put(buffer.toString(),nodeKey);
			}
		}
	}
	
	private void generatePath(final NodeTreeWrapper wrapper, final Map<String,Map> attributeValueKeyMetaData, 
			final StringBuilder buffer, final String nodeKey) {
		Node node = wrapper.getNodeById(nodeKey);
		
		// Prepends this node's segment and then recurses to its parent, so the root segment ends
		// up first; for example, leaf Brand@B1 under Division@D1 gives Division@D1,Brand@B1.
		buffer.insert(0, this.getNodeMetaData(wrapper, nodeKey, attributeValueKeyMetaData));
		if(node != null) {
			String parentNodeKey = node.getParentNode("Sourcing Period");
			if(parentNodeKey != null && parentNodeKey.length() > 0) {
				buffer.insert(0,',');
				this.generatePath(wrapper, attributeValueKeyMetaData, buffer, parentNodeKey);
			}
		}
	}
	
	private String getNodeMetaData(final NodeTreeWrapper wrapper, final String nodeKey,
			       final Map<String, Map> attributeValueKeyMetaData) {
		String value = "";
		Node node = wrapper.getNodeById(nodeKey);
		if(node != null) {
			Map metaData = attributeValueKeyMetaData.get(node.getAttributeValueKey("Sourcing Period"));
			if(metaData != null) {
				// The segment is attribute name, @, attribute value; a node with no meta data row
				// gives an empty string instead.
				value = (String) metaData.get(SELECT_ATTRIBUTE_VALUE_NAME) + "@" + (String) metaData.get(SELECT_ATTRIBUTE_VALUE);
			}
		}
		
		return value;
	}
	
	/**
	 * Depth-first walk that records each node's attribute value key for the meta data query and
	 * its node id under its depth.
	 */
	private void buildNodeMapping(final NodeTreeWrapper wrapper, final Node node,
			final List<String> nodeKeys, final int level, final Map<Integer, List<String>> depthNodeMapping) {
		//Add this node to the Node keys
		nodeKeys.add(node.getAttributeValueKey("Sourcing Period"));
		
		List<String> nodesAtSameLevel = depthNodeMapping.get(level);
		if(nodesAtSameLevel == null) {
			nodesAtSameLevel = new ArrayList<String>();
			depthNodeMapping.put(level, nodesAtSameLevel);
		}
		
		nodesAtSameLevel.add(node.getId());
		
		List<String> childNodes = node.getChildNodes("Sourcing Period");
		if(childNodes != null) {
			for(String childKey : childNodes) {
				//Force the build child tree in the same order of wrapper
				this.buildNodeMapping(wrapper,wrapper.getNodeById(childKey),nodeKeys,level + 1, depthNodeMapping);
			}
		}
	}
	
	/**
	 * Fetches one row per node key; type is later read by isLeafNode and the attribute value key
	 * indexes the meta data map.
	 */
	private List<Map> retrieveNodeMetaData(final List<String> nodeKeys, final String planOID) {
		List<String> selectables = new ArrayList<String>();
		selectables.add("id");
		selectables.add("type");
		selectables.add(SELECT_ATTRIBUTE_VALUE);
		selectables.add(SELECT_BRAND_NAME);//Brand name
		selectables.add(SELECT_DIVISION_NAME);//Division name
		selectables.add(SELECT_AGENT_NAME);
		selectables.add(SELECT_ATTRIBUTE_VALUE_KEY);
		selectables.add(SELECT_ATTRIBUTE_VALUE_NAME);
		
		return SourcingPlanAttributeValue.getSourcingPlanAttributeValue(planOID, nodeKeys,selectables);
	}
	
//	 Steps one level up when the deepest level holds agent, supplier or
//	 factory nodes.
	private int getLowestPlannedUnitLevel(
			final NodeTreeWrapper treeWrapper,
			final Map<String,Map> attributeValueKeyMetaData, 
			final Map<Integer, List<String>> depthNodeMapping, final int level) {
		// Called with the deepest depth, which is size minus one because depths count up from 0
		// without gaps: four depths give level 3, or 2 when the first node there is an agent,
		// supplier or factory.
		List<String> nodeKeys = depthNodeMapping.get(level);
		int lowestLevel = level;
		if(nodeKeys.size() > 0) {
			if(isLeafNode(treeWrapper, nodeKeys.get(0), attributeValueKeyMetaData)) {
				lowestLevel = lowestLevel - 1;
			}
		}
		
		return lowestLevel;
	}
		
	private boolean isLeafNode(
			final NodeTreeWrapper wrapper, 
			final String nodeKey,
			final Map<String,Map> metaData) {
		Node node = wrapper.getNodeById(nodeKey);
		Map metaDataInformation = metaData.get(node.getAttributeValueKey("Sourcing Period"));
		// The node's meta data row must hold a type; only agent, supplier and factory value types
		// count as leaves here.
		String type = (String) metaDataInformation.get("type");
		if(type.equals(PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE)||
		   type.equals(PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE) ||
		   type.equals(PlanConsts.TYPE_SOURCING_PLAN_FACTORY_ATTR_VALUE)) {
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Get all referenced node key for a sourcing plan.
	 * @param srcPlanOID a String representing the source plan OID.
	 * @return a collection of strings, each string represent
	 * a referenced Node id.
	 */
	public Collection<String> getReferencedAgentNodeMapping(final String srcPlanOID) {
		// Loads a fresh tree for the given OID and returns the keys of its referencing-nodes map;
		// none of this object's state is used.
		NodeTreeWrapper srcPlan = new NodeTreeWrapper(srcPlanOID);
		
		return srcPlan.getReferencingNodesMap().keySet();
	}
}
