/*
 * Base for plan text columns that turn each row of the object list into a [nodeTree, node, cell]
 * list, all gathered under a single displayListValue entry. A row's node comes from the row
 * itself. It is reloaded from the cached node tree when it is missing or when the row's timestamp
 * differs from the plan's modified date. preProcess runs once before the rows so subclasses can
 * prepare shared state. getEditData or getReadOnlyData then fills each cell depending on edit
 * mode.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.NodeTreeCacheUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to retrieve text from related Sourcing Plan Attribute Value object then display on some column.
 */
public abstract class RetrievePlanTableTextColumn extends RetrieveTableColumnDataResultQuery {
	protected ColumnSettingsMap settingMap = null;

	protected String sourcingPlanViewName = null;

	protected boolean editable = true;

	/**
	 * Ids are split on this delimiter into leaf id, node id and an optional child index.
	 */
	protected static final String DELIMITER = "z";

	public static final String SUPPLIER_PERIOD_NAME = "supplierPeriodName";

	public static final String TEXT = "text";

	public static final String SP_NODE_TYPE = "spNodeType";

	public static final String DESCRIPTION = "description";

	public static final String CREATED_FROM_SP = "createdFromSP";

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

	protected abstract Object getReadOnlyData(String superOID, String leaveOID, String periodKey, Node node, NodeTree nodeTree, int viewChildIndex, int viewLeafIndex);

	protected abstract Object getEditData(String superOID, String leaveOID, String periodKey, Node node, NodeTree nodeTree, int viewChildIndex, int viewLeafIndex);

	/**
	 * Hook called once with the plan id before the first row, and only when the object list is not
	 * null; it does nothing here.
	 */
	protected void preProcess(String rootOID) {
	}

	protected List<Map<String, ?>> prepareResultList() {
		List resultList = programMap.getObjectList();

		ParamList paramList = programMap.getParamList();
		settingMap = programMap.getColumnMap().getSettings();

		String superOID = (String) paramList.get("objectId");
		String periodKey = (String) settingMap.get("PeriodKey");
		SourcingPlanMaster sourcingPlanViewMaster = new SourcingPlanMaster(superOID);
		// This modified date is compared with each row's timestamp and is also passed when node
		// trees are loaded.
		String modifiedDate = sourcingPlanViewMaster.getData("modified");
		
		List<List<Object>> resultObjects = new ArrayList<List<Object>>();
		if (resultList != null) {
			boolean isEditRow = false;
			isEditRow = editable && Boolean.parseBoolean((String) paramList.get("editTableMode"));
			preProcess(superOID);
			int listSize = resultList.size();
			for (int i = 0; i < listSize; i++) {
				List treeData = new ArrayList();
				Map tempView = (Map) resultList.get(i);
				String viewObjId = (String) tempView.get("id");
				String[] sViewObjId = viewObjId.split(DELIMITER);
				NodeTree nodeTree = null;
				Node node = (Node) tempView.get("node");
				nodeTree = (NodeTree) tempView.get("tree");
				//for the new added supplier, the node value will be null and need get attribute value from tree
				boolean canGetNodeAgain = false;
				// When the row carries no timestamp, the first child's timestamp is used instead.
				String previousTimeStamp = (String)tempView.get("SPLastModifiedTimeStamp");
				if(previousTimeStamp == null) {
					List children = (List)tempView.get("children");
					if(children != null && children.size() > 0) {
						Map newAddedSupplier = (Map)children.get(0);
						previousTimeStamp = (String)newAddedSupplier.get("SPLastModifiedTimeStamp");
					}
				}
				if(previousTimeStamp != null) {
					// The timestamp comparison ignores case; with no timestamp at all, only a null
					// node triggers a reload.
					canGetNodeAgain = !previousTimeStamp.equalsIgnoreCase(modifiedDate);
				}
				
				// A reload reads the node id from the second part of the id, so only rows with the
				// delimiter in their id are reloaded.
				if((node == null || canGetNodeAgain) && tempView.get("id").toString().indexOf(DELIMITER) > -1) {
					sViewObjId = ((String) tempView.get("id")).split(DELIMITER);
					String leaveOID = sViewObjId[0];
					String nodeId = sViewObjId[1]; 					
					nodeTree = NodeTreeCacheUtil.getNodeTreeInstance(leaveOID, modifiedDate);
					node = nodeTree.getNodeById(nodeId);
				}
				// Each row list holds tree, node and cell in that order. A row with no delimiter
				// and no node keeps a null node.
				treeData.add(nodeTree);
				treeData.add(node);
				String leaveOID = sViewObjId[0];
				int treeParentChildIndex = -1;
				if (sViewObjId.length > 2) {
					// For example, id "Az7z2" gives leaf id "A", node id "7" and child index 2. A
					// non-integer third part throws NumberFormatException.
					treeParentChildIndex = Integer.valueOf(sViewObjId[2]);
				}

				String rowEditior = (String) tempView.get("RowEditable");
				// A row is editable only when edit mode is on and its RowEditable value is exactly
				// "show".
				boolean isEdit = (isEditRow && "show".equals(rowEditior)) ? true : false;
				// For editable
				if (isEdit) {
					treeData.add(isEditable() ? getEditData(superOID, leaveOID, periodKey, node, nodeTree, treeParentChildIndex, i) : getReadOnlyData(superOID, leaveOID, periodKey, node, nodeTree, treeParentChildIndex, i));
				// For read only
				} else {
					treeData.add(getReadOnlyData(superOID, leaveOID, periodKey, node, nodeTree, treeParentChildIndex, i));
				}
				resultObjects.add(treeData);
			} // end for loop
		} // end if

		List result = new ArrayList();
		Map map = new HashMap();
		// All rows are returned as one map under displayListValue; a null object list gives an
		// empty list.
		map.put("displayListValue", resultObjects);
		result.add(map);
		return result;
	}
}
