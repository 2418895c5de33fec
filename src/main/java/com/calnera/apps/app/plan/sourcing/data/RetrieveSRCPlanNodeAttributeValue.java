/*
 * Produces read-only cell data for sourcing plan tree nodes by extending the generic plan node
 * attribute retriever. getReadOnlyData resolves a node's attribute value key for the current view
 * through the inherited hmAttrKeyToValueMap, re-resolving it on a miss. It then hands the value
 * info to renderNodeAttributeElement, which adds agent and allocation office data, or supplier and
 * factory data, or defers to the superclass. getReadOnlyData records the plan id that
 * renderNodeAttributeElement later uses to fetch period keys in supplier view, so it must run
 * first.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAgentAttrValue;
import com.calnera.apps.app.plan.SourcingPlanFactoryAttrValue;
import com.calnera.apps.app.plan.SourcingPlanSupplierAttrValue;
import com.calnera.apps.app.plan.data.RetrievePlanNodeAttributeValue;
import com.calnera.apps.app.plan.sourcing.AgentSourcingPlan;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.poa.POAConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveSRCPlanNodeAttributeValue extends
		RetrievePlanNodeAttributeValue {

	private static final String ALLOCATION_OFFICE = "allocationOffice";
	protected static final String SELECT_COUNTRY_OF_ORIGIN = new ExpressionBuilder()
			.attribute(PlanConstants.ATTR_COUNTRY);

	private static final String FACTORY = "factory";
	private static final String SUPPLIER = "supplier";
	private static final String LIST_PERIOD_KEYS = "listPeriodKeys";
	/**
	 * When true, the first supplier leaf row also loads the plan's period keys.
	 */
	protected boolean isSupplierView = false;
	protected String customTotalLabel = null;
	protected String customBalencelLabel = null;
	protected String customCurrentAllocatedTotalLabel = null;
	/**
	 * Fetched at most once per instance, so only the row that triggers the fetch gets the keys put
	 * into its map.
	 */
	private List<String> listPeriodKeys = null;
	/**
	 * Overwritten on every getReadOnlyData call and read later by renderNodeAttributeElement.
	 */
	private String planOID = null;
	
	public String getCustomBalencelLabel() {
		return customBalencelLabel;
	}

	public void setCustomBalencelLabel(String customBalencelLabel) {
		this.customBalencelLabel = customBalencelLabel;
	}

	public String getCustomCurrentAllocatedTotalLabel() {
		return customCurrentAllocatedTotalLabel;
	}

	public void setCustomCurrentAllocatedTotalLabel(
			String customCurrentAllocatedTotalLabel) {
		this.customCurrentAllocatedTotalLabel = customCurrentAllocatedTotalLabel;
	}

	public String getCustomTotalLabel() {
		return customTotalLabel;
	}

	public void setCustomTotalLabel(String customTotalLabel) {
		this.customTotalLabel = customTotalLabel;
	}

	public boolean isSupplierView() {
		return isSupplierView;
	}

	public void setSupplierView(boolean isSupplierView) {
		this.isSupplierView = isSupplierView;
	}

	@Override
	protected Map getReadOnlyData(String objectId, String rowId, String type,
			Node treeNode, NodeTree nodeTree, int widthDelta, int rowHeight) {
		// An empty map is what callers get for rows that show nothing.
		Map nodeMap = new HashMap();
		planOID = objectId;
		String nodeId = treeNode.getId();
		// As this is Read only view, dont show anything for current Allocated
		// row
		if (nodeId.equals("-1"))
			return nodeMap;
		
		// The key depends on the current sourcing plan view. Without a key, the row only gets the
		// description of the object behind rowId.
		String attributeValueKey = treeNode
				.getAttributeValueKey(sourcingPlanViewName);

		if (attributeValueKey == null || attributeValueKey.length() == 0) {
			nodeMap.put("description",
					new SurrogateObject(rowId).getDescription());

			return nodeMap;
		}

			Map<String, String> attrValueInfo = hmAttrKeyToValueMap
					.get(attributeValueKey);
			// The factory is found through the node's "Sourcing Period Additional" attribute,
			// looked up in the same key-to-value map.
			String factoryKey = treeNode.getAttribute().get(
					"Sourcing Period Additional");
			Map<String, String> factoryValueInfo = hmAttrKeyToValueMap
					.get(factoryKey);

			// On a cache miss the key is resolved again. A found value is also exposed under
			// "hmAttrKeyToValue", and a key that is still unknown gives the empty map.
			if (attrValueInfo == null) {

				attrValueInfo = retrieveAttrKeyMappingAgain(objectId, treeNode,
						attributeValueKey);
				if (attrValueInfo == null) {
					// ignore value key which are non valid
					// for the combination of valid category, year Time frame.
					return nodeMap;
				} else {
					nodeMap.put("hmAttrKeyToValue", attrValueInfo);
				}
			}

			return renderNodeAttributeElement(attrValueInfo,treeNode, factoryValueInfo, nodeMap);
		
	}

	/**
	 * Agent values add the agent map and, when an agent exists, its allocating production office
	 * name. Supplier values need the factory info and add the supplier and factory maps. Any other
	 * type, or an agent or supplier that resolves to null, falls through to the superclass
	 * rendering.
	 */
	protected Map renderNodeAttributeElement(Map<String, String> attrValueInfo, Node treeNode, Map<String, String> factoryValueInfo, Map nodeMap) {
			if (PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE.equals(attrValueInfo
					.get("type"))) {

				List selects = new ArrayList();
				selects.add("id");
				selects.add("name");

				SourcingPlanAgentAttrValue attr = new SourcingPlanAgentAttrValue(
						attrValueInfo.get("id"));
				Map agtMap = attr.getSRCPlanAgent(selects, null);
				nodeMap.put("Agent", agtMap);
				
				if (agtMap != null) {
					String agentId = (String) agtMap.get("id");
					
					SurrogateObject  surrogate = new SurrogateObject(agentId);
					nodeMap.put(ALLOCATION_OFFICE, surrogate.getData(new ExpressionBuilder().from( POAConstants.REL_ALLOCATING_PRODUCTION_OFFICE)
			                .to().name().toString()));
					return nodeMap;
				}
				
			} else if (PlanConsts.TYPE_SOURCING_PLAN_SUPPLIER_ATTR_VALUE.equals(attrValueInfo
					.get("type"))) {
                 
				// Without factory info, the supplier row is returned with nothing added.
				if (factoryValueInfo == null) {
					return nodeMap;

				}
				
				String strFactoryId = factoryValueInfo
						.get("id");

				List selects = new ArrayList();
				selects.add("id");
				selects.add("name");

				SourcingPlanSupplierAttrValue attr = new SourcingPlanSupplierAttrValue(
						attrValueInfo.get("id"));
				Map supplierMap = attr.getSRCPlanSupplier(selects, null);

				SourcingPlanFactoryAttrValue attr1 = new SourcingPlanFactoryAttrValue(
						strFactoryId);

				// Added after the supplier query, so only the factory query also selects the
				// country of origin.
				selects.add(SELECT_COUNTRY_OF_ORIGIN);
				
				Map factoryMap = attr1.getSRCPlanFactory(selects, null);
				nodeMap.put(SUPPLIER, supplierMap);
				nodeMap.put(FACTORY, factoryMap);

				if (supplierMap != null) {
					if (isSupplierView && treeNode.isLeafNode()) {
						if (listPeriodKeys == null) {
							AgentSourcingPlan agentSourcingPlan = new AgentSourcingPlan(planOID);
							listPeriodKeys = agentSourcingPlan.retrievePeriodPeriodKeys(sourcingPlanViewName, null); 
							nodeMap.put(LIST_PERIOD_KEYS,listPeriodKeys);
						}
		
						return nodeMap;
					}
					
				
					
					return nodeMap;
				}
				
			}
			// The map may already hold a null "Agent", or null supplier and factory entries, from
			// the branches above.
			return super.renderNodeAttributeElement(attrValueInfo, nodeMap);
	}


	
}
