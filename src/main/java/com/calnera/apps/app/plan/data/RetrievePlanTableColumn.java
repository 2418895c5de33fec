/*
 * Base for plan table columns whose cells depend on each row's tree node and on sourcing plan
 * attribute values. prepareResultList first loads, in one query, the attribute value ids
 * referenced by the rows' nodes into hmAttrKeyToValueMap, which subclasses read while filling
 * cells. It then resolves each row's node, reloading it from the cached node tree when missing.
 * Next it asks getEditableData or getReadOnlyData for the cell. The output is one map whose
 * displayListValue list starts with a map holding the key map, then one [nodeTree, cell] list per
 * row.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.NodeTreeCacheUtil;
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
public abstract class RetrievePlanTableColumn extends RetrieveTableColumnDataResultQuery {

	public static final String LAST_MODIFIED_TIME = "lastModifiedTime";
	public static final String SELECT_SOURCING_PLAN_ATTRIBUTE_VALUE = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
	public static final String SELECT_ATTRIBUTE_VALUE_KEY = new ExpressionBuilder().attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);
	public static final String HM_ATTR_KEY_TO_VALUE_MAP = "hmAttrKeyToValueMap";
	public static final String HM_ATTR_KEY_TO_VALUE = "hmAttrKeyToValue";

	/**
	 * Null until prepareResultList runs, and stays null when the object list is null. Keyed by
	 * attribute value key.
	 */
	protected Map<String, Map<String, String>> hmAttrKeyToValueMap = null;
	protected ColumnSettingsMap settingMap = null;
	protected String sourcingPlanViewName = null;
	protected boolean editable = true;
	public static final String TREE = "tree";

	protected List<Map<String, ?>> prepareResultList() {
		Map temp = new HashMap();
		List data = new ArrayList();
		settingMap = programMap.getColumnMap().getSettings();
		String periodKey = (String) settingMap.get("PeriodKey");
		List treeList = (List) programMap.getObjectList();
		SourcingPlanMaster sourcingPlanMaster = new SourcingPlanMaster(parentOID);
		// The plan's modified date is passed with the leaf id whenever a node tree is loaded from
		// NodeTreeCacheUtil.
		String modifiedDate = sourcingPlanMaster.getData("modified");

		if (treeList != null) {
			// Built before the row loop from the nodes already on the rows, so rows whose node is
			// reloaded below contribute no ids here.
			hmAttrKeyToValueMap = prepareSourcingAttributeValueKey(parentOID, treeList);
			temp.put(HM_ATTR_KEY_TO_VALUE_MAP, hmAttrKeyToValueMap);
			data.add(temp);

			int listSize = treeList.size();
			for (int i = 0; i < listSize; i++) {
				List treeData = new ArrayList();
				boolean isEditRow = false;
				// Edit mode needs both the editable flag and an editTableMode parameter that
				// Boolean.parseBoolean reads as true.
				isEditRow = editable && Boolean.parseBoolean((String) paramList.get("editTableMode"));
				Map tempView = (Map) treeList.get(i);
				String viewObjId = (String) tempView.get("id");
				String[] sViewObjId;
				// Ids are split on "z" when present, otherwise on "@". For example, "Az7z2" gives
				// leaf id "A", node id "7" and child index 2.
				if (viewObjId.indexOf("z") > -1) {
					sViewObjId = viewObjId.split("z");
				} else {
					sViewObjId = viewObjId.split("@");
				}
				NodeTree nodeTree = null;
				Node node = (Node) tempView.get("node");
				nodeTree = (NodeTree) tempView.get(TREE);
				String leaveOID = sViewObjId[0];
				// Only a "z" id carries a node id, so an "@" row without a node keeps a null node
				// and the row's own tree.
				if (node == null && viewObjId.indexOf("z") > -1) {
					nodeTree = NodeTreeCacheUtil.getNodeTreeInstance(leaveOID, modifiedDate);
					node = nodeTree.getNodeById(sViewObjId[1]);
				}
				treeData.add(nodeTree);
				int treeParentChildIndex = -1;
				// A third id part must be an integer, or Integer.valueOf throws
				// NumberFormatException. Without a third part the child index stays -1.
				if (sViewObjId.length > 2) {
					treeParentChildIndex = Integer.valueOf(sViewObjId[2]);
				}

				String rowEditior = (String) tempView.get("RowEditable");
				// A row is editable only when edit mode is on and its RowEditable value is exactly
				// "show".
				boolean isEdit = (isEditRow && "show".equals(rowEditior)) ? true : false;
				// For editable
				if (isEdit) {
					treeData.add(isEditable() ? getEditableData(parentOID, leaveOID, periodKey, node, nodeTree, treeParentChildIndex, i) : getReadOnlyData(parentOID, leaveOID, periodKey, node, nodeTree,
							treeParentChildIndex, i));
				// For read only
				} else {
					treeData.add(getReadOnlyData(parentOID, leaveOID, periodKey, node, nodeTree, treeParentChildIndex, i));
				}
				data.add(treeData);
			} // end for loop
		} // end if
		// A null object list still yields one map, with an empty displayListValue list.
		List result = new ArrayList();
		temp = new HashMap();
		temp.put("displayListValue", data);
		result.add(temp);

		return result;
	}

	/**
	 * Collects the distinct ids from each row node's Sourcing Period, Sourcing Period Additional
	 * and current-view attributes, then runs one query for all of them. Each returned row is
	 * mapped by its attribute value key, and a later duplicate key replaces the earlier one. Rows
	 * without a node or attributes add nothing.
	 */
	protected Map<String, Map<String, String>> prepareSourcingAttributeValueKey(String superOID, List<Map> treeList) {
		Map<String, Map<String, String>> result = null;
		int size = treeList.size();
		Set viewNodeAttrValueIds = new HashSet();
		List sourcingAttributeFields = new ArrayList();
		sourcingAttributeFields.add("id");
		sourcingAttributeFields.add("type");
		sourcingAttributeFields.add(SELECT_ATTRIBUTE_VALUE_KEY);
		sourcingAttributeFields.add(SELECT_SOURCING_PLAN_ATTRIBUTE_VALUE);
		for (int index = 0; index < size; index++) {
			Map view = treeList.get(index);
			Node node = (Node) view.get("node");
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
		}
		List sourcingAttributeValue = SourcingPlanAttributeValue.getSourcingPlanAttributeValue(superOID, viewNodeAttrValueIds, sourcingAttributeFields);
		result = new HashMap<String, Map<String, String>>();
		for (Iterator iterator = sourcingAttributeValue.iterator(); iterator.hasNext();) {
			Map attributeValue = (Map) iterator.next();
			String attributeValueKey = (String) attributeValue.get(SELECT_ATTRIBUTE_VALUE_KEY);
			result.put(attributeValueKey, attributeValue);
		}

		return result;
	}

	public String getSourcingPlanViewName() {
		return sourcingPlanViewName;
	}

	public void setSourcingPlanViewName(String sourcingPlanViewName) {
		this.sourcingPlanViewName = sourcingPlanViewName;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Returns the cell map for a row. viewChildIndex is the third id part or -1, and viewLeafIndex
	 * is the row's position in the object list.
	 */
	protected abstract Map getReadOnlyData(String superOID, String leaveOID, String periodKey, Node node, NodeTree nodeTree, int viewChildIndex, int viewLeafIndex);

	protected abstract Map getEditableData(String superOID, String leaveOID, String periodKey, Node node, NodeTree nodeTree, int viewChildIndex, int viewLeafIndex);
}
