/*
 * Fills a plan table cell for each tree row by looking up the sourcing plan attribute value keyed
 * by the node's attribute value key for the current view. The lookup uses the map the base class
 * builds in prepareResultList. A hit becomes an agent, division or brand record in the cell map. A
 * row without a key gets a description of its leaf object instead. A miss triggers one more query
 * scoped to that node, and its results are merged into the shared map. Editable cells are rendered
 * exactly like read-only ones.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAgentAttrValue;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.SourcingPlanBrandAttrValue;
import com.calnera.apps.app.plan.SourcingPlanDivisionAttrValue;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to retrieve text from related Sourcing Plan Attribute Value object then display on some column.
 */
public class RetrievePlanNodeAttributeValue extends RetrievePlanTableColumn {
	public static final String DESCRIPTION = "description";
	public static final String AGENT = "Agent";
	public static final String DIV = "div";
	public static final String BRAND = "brand";
	
	/**
	 * Edit mode shows the same cell content as read-only mode, so rows marked editable get no
	 * separate editor data.
	 */
	protected Map getEditableData(String superOID, String leaveOID, String periodKey, Node node, NodeTree nodeTree, int viewChildIndex, int viewLeafIndex) {
		return getReadOnlyData(superOID, leaveOID, periodKey, node, nodeTree, viewChildIndex, viewLeafIndex);
	}

	/**
	 * Adds at most one entry to result, chosen by the attribute value's type: agent, division and
	 * brand records go under Agent, div and brand. Any other type returns result unchanged. The
	 * passed map itself is modified and returned.
	 */
	protected Map renderNodeAttributeElement(Map<String, String> attributeValue, Map<String, Object> result) {
		String attrValueId = attributeValue.get("id");
		String type = attributeValue.get("type");
		// Only id and name are requested for the related agent, division or brand record.
		List sourcingAttributeFields = new ArrayList();
		sourcingAttributeFields.add("id");
		sourcingAttributeFields.add("name");
		// For Agent
		if (PlanConsts.TYPE_SOURCING_PLAN_AGENT_ATTR_VALUE.equals(type)) {
			result.put(AGENT, new SourcingPlanAgentAttrValue(attrValueId).getSRCPlanAgent(sourcingAttributeFields, null));
		}
		// For Division
		else if (PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE.equals(type)) {
			result.put(DIV, new SourcingPlanDivisionAttrValue(attrValueId).getSRCPlanDivision(sourcingAttributeFields, null));
		}
		// For Brand
		else if (PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE.equals(type)) {
			result.put(BRAND, new SourcingPlanBrandAttrValue(attrValueId).getSRCPlanBrand(sourcingAttributeFields, null));
		} 
		
		return result;
	}

	/**
	 * Queries only the up to three attribute value ids held on this node: sourcing period,
	 * additional sourcing period, and the attribute named after the current view. Every returned
	 * row is stored in the shared key map, so later rows can hit it without querying. Returns the
	 * entry for attrValueKey, or null when the query did not return it.
	 */
	protected Map<String, String> retrieveAttrKeyMappingAgain(String superOID, Node node, String attrValueKey) {
		Set viewNodeAttrValueIds = new HashSet();
		List sourcingAttributeFields = new ArrayList();
		sourcingAttributeFields.add("id");
		sourcingAttributeFields.add("type");
		sourcingAttributeFields.add(SELECT_ATTRIBUTE_VALUE_KEY);
		sourcingAttributeFields.add(SELECT_SOURCING_PLAN_ATTRIBUTE_VALUE);
		String sPeriod = null;
		String additionalSPPeriod = null;
		String viewPeriod = null;
		if (node != null && node.getAttribute() != null) {
			sPeriod = node.getAttribute().get("Sourcing Period");
			additionalSPPeriod = node.getAttribute().get("Sourcing Period Additional");
			viewPeriod = node.getAttribute().get(sourcingPlanViewName);
			if (sPeriod != null)
				viewNodeAttrValueIds.add(sPeriod);
			if (additionalSPPeriod != null)
				viewNodeAttrValueIds.add(additionalSPPeriod);
			if (viewPeriod != null)
				viewNodeAttrValueIds.add(viewPeriod);
		}
		List sourcingAttributeValue = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(superOID, viewNodeAttrValueIds, sourcingAttributeFields);
		for (Iterator iterator = sourcingAttributeValue.iterator(); iterator.hasNext();) {
			Map attributeValue = (Map) iterator.next();
			String key = (String) attributeValue.get(SELECT_ATTRIBUTE_VALUE_KEY);
			// A returned key that already exists in the map overwrites the earlier entry.
			hmAttrKeyToValueMap.put(key, attributeValue);
		}

		return hmAttrKeyToValueMap.get(attrValueKey);
	}

	/**
	 * The node must not be null, because its key is read first. A key that is missing from the
	 * map built in prepareResultList is queried again for this node; if still missing, the result is empty.
	 */
	protected Map getReadOnlyData(String superOID, String leaveOID, String periodKey, Node node, NodeTree nodeTree, int viewChildIndex, int viewLeafIndex) {
		Map result = new HashMap();
		String attrValueKey = node.getAttributeValueKey(sourcingPlanViewName);
		if (attrValueKey == null || attrValueKey.length() == 0) {
			// A leaf id that does not match the object id pattern yields an empty description
			// instead of an object lookup.
			result.put(DESCRIPTION, leaveOID.matches(CommonPatterns.objectIdPattern()) ? new SurrogateObject(leaveOID).getDescription() : "");
			return result;
		}
		Map attributeValue = (Map) hmAttrKeyToValueMap.get(attrValueKey);
		if (attributeValue == null) {
			attributeValue = retrieveAttrKeyMappingAgain(superOID, node, attrValueKey);
		}
		if (attributeValue == null) {
			return result;
		}
		// From here on, result gains an entry only if the attribute value has one of the three
		// handled types.
		return renderNodeAttributeElement(attributeValue, result);
	}
}
