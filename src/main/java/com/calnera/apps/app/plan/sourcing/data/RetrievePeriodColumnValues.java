/*
 * Computes one display value per grid row for a single period column of a sourcing plan and
 * returns the values as one list. prepareResultList reads the rows from the program map, the
 * PeriodKey and DynamicColumnName column settings, the plan's editable level and its modified
 * timestamp. For each row it resolves a node and its tree. The tree is carried over from earlier
 * rows, or reloaded from NodeTreeCacheUtil for Total and Balance rows, stale rows and rows without
 * a node. The row kind then picks the value: the current allocated row (id "-1"), Total, Balance,
 * a leaf, or a non-leaf node.
 */
package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.core.actions.ui.ObjectMapListInfo;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ColumnSettingsMap;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.data.RetrieveFirstBrandDetail;
import com.calnera.apps.app.plan.sourcing.SourcingPlan;
import com.calnera.apps.app.plan.sourcing.actions.DynamicColumn;
import com.calnera.apps.app.plan.sourcing.actions.SourcingPlanCalculator;
import com.calnera.apps.app.plan.util.GenerateCurrentAllocatedRowUtil;
import com.calnera.apps.app.plan.util.NodeTreeCacheUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodePeriodKey;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetrievePeriodColumnValues extends RetrieveTableColumnDataResultQuery {

	public static final String PERIOD_VALUES = "periodValues";


	/**
	 * Gives prepareResultList the column settings that hold the period key and dynamic column
	 * name.
	 */
	public ColumnMap getColumnMap() {
		ColumnMap columnMap = getProgramMap().getColumnMap();
		return columnMap;
	}


	/**
	 * Builds an id-to-description map with one batch query. Each row id is cut at its first "z",
	 * or at its first "@" if it has no "z", and only a prefix that contains a "." is looked up.
	 * For example, "1.2z7" keeps "1.2", while "abc@x" gives "abc" and is skipped.
	 */
	private Map<String, String> retrieveDescription(List<Map> objectList){
		ObjectMapListInfo objMapInfo = new ObjectMapListInfo(objectList);
		String[] ids = objMapInfo.getOIDs();
		List<String> idList= new ArrayList<String>();
		for(String id: ids){
			String[] tempArray = null;
			if(id.indexOf("z")>-1){
				tempArray = id.split("z");
			}else{
				tempArray = id.split("@");
			}
			if(tempArray[0].indexOf(".")>-1){
				idList.add(tempArray[0]);
			}
		}
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(idList.toArray(new String[0]));
		String[] selects = {"id", "description"};
		List<Map<String, String>> mapList = retriever.getData(selects);
		Map<String, String> result = new HashMap<String, String>();
		for(Map<String, String> map: mapList){
			result.put(map.get("id"), map.get("description"));
		}
		return result;
	}

	/**
	 * Matches enum names ignoring case, so "column_total_unit" finds COLUMN_TOTAL_UNIT. It returns
	 * null when nothing matches, and prepareResultList turns that into COLUMN_CUSTOM_ATTRIBUTE, so
	 * any other name is treated as a custom attribute.
	 */
	public static DynamicColumn getDynamicColumn(String dynamicColumnName) {
		DynamicColumn[] dynamicColumns = DynamicColumn.values();
		for (DynamicColumn column : dynamicColumns) {
			if (column.name().equalsIgnoreCase(dynamicColumnName)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * Builds one cell value per row, in row order, and wraps the list under PERIOD_VALUES. Row i
	 * of the object list yields element i of that list.
	 */
	protected List<Map<String, ?>> prepareResultList() {
		List mapList = programMap.getObjectList();
		ColumnMap columnMap = getColumnMap();
		ColumnSettingsMap settings = columnMap.getSettings();
		String objectId = (String) programMap.getParamList().get("objectId");
		SourcingPlan sp = new SourcingPlan(objectId);
		int editLevel = sp.getEditableLevel();
		List<Object> resultList = new ArrayList<Object>(mapList.size());
		String periodKey = (String) settings.get("PeriodKey");
		String dynamicColumnName = (String) settings.get("DynamicColumnName");
		NodeTree nodeTree = null;
		int iSize =  mapList.size();
		// Descriptions are fetched once before the loop. Each row's name ("Total", "Balance" or
		// another description) is then a map lookup keyed the same way as here.
		Map<String, String> descMap = retrieveDescription(mapList);
		
		// The plan's modified value is the reference that each row's SPLastModifiedTimeStamp is
		// compared against. It is also the cache key for reloaded trees and for the current
		// allocated row.
		String treeObjectsLatestTimeStamp = sp.getData("modified");
		// Built lazily, at most once per call, by the first stale current allocated row; later
		// stale "-1" rows reuse it.
		Map updatedCurrentAllocatedNodeTree = null ;
		 
		for (int i = 0; i < iSize; i++) {
			Map currentNodeMap = (Map) mapList.get(i);
			Node node = (Node) currentNodeMap.get("node");
			NodeTree currentNodeTree = (NodeTree) currentNodeMap.get("tree");
			// if current nodeTree is null then take last available reference by
			// default currentNodeTree will be null except for first row
			if (currentNodeTree != null) {
				// Rows after the first usually carry no tree, so they use the most recent tree
				// seen, including one reloaded from the cache below.
				nodeTree = currentNodeTree;
			}
			
			Object cellValue = null;
			boolean isRecalculateNodeTreeData = false;
			// A row without its own timestamp borrows the one on its first child row. If neither
			// exists, the row is never treated as stale.
			String nodeTreeTimeStamp =  (String) currentNodeMap.get("SPLastModifiedTimeStamp");
			if(nodeTreeTimeStamp==null){
				List treeNodeSubChildrens = (List) currentNodeMap.get("children");
				if(treeNodeSubChildrens!=null && treeNodeSubChildrens.size()>0){
					Map<String,Object> child = (Map<String,Object>) treeNodeSubChildrens.get(0);
					nodeTreeTimeStamp =  (String) child.get("SPLastModifiedTimeStamp");
				}
				
			}
			// A row is stale when its timestamp differs, ignoring case, from the plan's modified
			// value.
			if(nodeTreeTimeStamp!=null)isRecalculateNodeTreeData = (!nodeTreeTimeStamp.equalsIgnoreCase(treeObjectsLatestTimeStamp));
			
			// The node id is derived with the same "z" or "@" split as in retrieveDescription, so
			// it matches the keys of descMap.
			String rowIdentifier = ((String) currentNodeMap.get("id"));
			String nodeId;
			if(rowIdentifier.indexOf("z")>-1){
				nodeId =  rowIdentifier.split("z")[0];
			}else{
				nodeId = rowIdentifier.split("@")[0];
			}
			String rowName = descMap.get(nodeId);
			boolean isAggregated = isAggregatedRow(node, rowName);
			// right now same behavior but if required then modify this logic
			boolean isNode = isCurrentAllocatedRow(node, rowName);
			//checking if existing treeNode is cached or not, the node could be cached as tree is in cache
			NodePeriodAllocation nodePA; 
			// The row id is read as "treeIdznodeId"; for example, "T1zN5" gives tree T1 and node
			// N5. The cached tree for the current timestamp replaces nodeTree, so following rows
			// without a tree also use it. Current allocated rows are reloaded here only when they
			// are aggregated, which isAggregatedRow excludes.
			if(isAggregated || (isRecalculateNodeTreeData && !isNode) || (node==null && currentNodeMap.get("id").toString().indexOf("z")>-1)){
				String[] nodeIdInfo = ((String) currentNodeMap.get("id")).split("z");
				String treeId = nodeIdInfo[0];
				nodeId = nodeIdInfo[1];
				nodeTree = NodeTreeCacheUtil.getNodeTreeInstance(treeId, treeObjectsLatestTimeStamp);
				node = nodeTree.getNodeById(nodeId);
				nodePA = nodeTree.getNodePeriodAllocations().get(new NodePeriodKey(nodeId,periodKey));
				
			}else{
				// Fresh rows look up the allocation for their own node and the period in the
				// carried tree.
				nodePA = nodeTree.getNodePeriodAllocations().get(new NodePeriodKey(node.getId(),periodKey));
			}
			
			DynamicColumn dynamicColumn = getDynamicColumn(dynamicColumnName);
			if (dynamicColumn == null) {
				dynamicColumn = DynamicColumn.COLUMN_CUSTOM_ATTRIBUTE;
			}
			int iNodeLevel = node.getLevel();
			// Nodes at or below the plan's editable level count as editable. For example, with
			// editLevel 2, a level 3 node is editable and a level 1 node is not.
			boolean isNodeEditable = iNodeLevel >= editLevel;

			// The current allocated row sums its values from its own map when fresh. When stale,
			// it sums them from the regenerated map fetched once above.
			if(node.getId().equals("-1")){
				//fetch data at modified time 
				if(updatedCurrentAllocatedNodeTree==null && isRecalculateNodeTreeData){
					updatedCurrentAllocatedNodeTree = getUpdateCurrentAllocatedRowMap(treeObjectsLatestTimeStamp);
				}
				if(!isRecalculateNodeTreeData){
					cellValue = getCurrentAllocatedRowValue(dynamicColumn, periodKey,currentNodeMap,isRecalculateNodeTreeData);
				}else{
					cellValue = getCurrentAllocatedRowValue(dynamicColumn, periodKey,updatedCurrentAllocatedNodeTree,isRecalculateNodeTreeData);
				}
			}else if(rowName.equals("Total")){
					if(dynamicColumn.equals(DynamicColumn.COLUMN_CUSTOM_ATTRIBUTE)){
						cellValue = String.valueOf(dynamicColumn.getCustomDisplayValue(node, nodePA,dynamicColumnName));
					}else{
						cellValue = getTotalRowValue(dynamicColumn, node, nodePA);
					}
			}else if(rowName.equals("Balance")){
				cellValue = getBalancedRowValue(dynamicColumn, node, nodePA,isNodeEditable);
			}else if (node.isLeafNode()) {
				if(dynamicColumn.equals(DynamicColumn.COLUMN_CUSTOM_ATTRIBUTE)){
					cellValue = String.valueOf(dynamicColumn.getCustomDisplayValue(node, nodePA,dynamicColumnName));
				}else{
						cellValue = String.valueOf(dynamicColumn.getAllocatedDisplayValue(node, nodePA));
				}
			} else {
//				non leaf case

				if(dynamicColumn.equals(DynamicColumn.COLUMN_CUSTOM_ATTRIBUTE)){
						// Non-leaf custom values depend on rollup and editability; other non-leaf
						// columns show planned values with the unallocated remainder.
						cellValue = getNonLeafCustomNodeValue(dynamicColumn, node, nodePA,
								isNodeEditable, periodKey, nodeTree,dynamicColumnName);
				}else{
						cellValue = getNonLeafNodeValue(dynamicColumn, node, nodePA,
								isNodeEditable, periodKey, nodeTree);
				}
			}
			resultList.add(cellValue);
		}
		// The caller receives a one-element list whose single map holds every row's value under
		// PERIOD_VALUES.
		List<Map<String, ?>> finalList = new ArrayList<Map<String, ?>>();
		Map<String, List<?>> result = new HashMap<String, List<?>>();
		result.put(PERIOD_VALUES, resultList);
		finalList.add(result);
		return finalList;
	}

	
	
	/**
	 * True only for a non-null node whose id is "-1"; rowName does not affect the result.
	 */
	private boolean isCurrentAllocatedRow(Node node, String rowName){
		if(node!=null && node.getId().equals("-1")){
			return true;
		}
		return false;
	}
	
	/**
	 * Total and Balance rows are aggregated unless the node is the current allocated row.
	 */
	private boolean isAggregatedRow(Node node, String rowName){
		if(isCurrentAllocatedRow(node, rowName)){return false;}
		if(rowName.equals("Total")){
			return true;
		}
		
		if(rowName.equals("Balance")){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the current allocated row map for the plan and timestamp from the cache. On a miss,
	 * it runs RetrieveFirstBrandDetail, builds the row from the first tree returned and stores the
	 * result in the cache. A null map is stored when the query returns nothing.
	 */
	private Map<String, Object> getUpdateCurrentAllocatedRowMap( String treeObjectsLatestTimeStamp){
		String planId = (String) programMap.getParamList().get("objectId");
		Map<String, Object> updatedRowMap  = NodeTreeCacheUtil.getCurrentAllocatedRowMapInstance(planId, treeObjectsLatestTimeStamp);
		if(updatedRowMap==null){
			RetrieveFirstBrandDetail retrieveFirstBrandDetail = new RetrieveFirstBrandDetail(planId);
			{
				Map nodeTreeMap = (Map) retrieveFirstBrandDetail.execute();
				String treeId = "";
				NodeTree nodeTree = null;
				if(nodeTreeMap != null){
					Set nodeTreeKeySet = nodeTreeMap.keySet();
					Iterator nodeTreeItr = nodeTreeKeySet.iterator();
					// Only the first entry is used. If the map is empty, the tree id stays "" and
					// the tree stays null, and both are still passed to the generator.
					if (nodeTreeItr.hasNext()) {
						treeId = (String) nodeTreeItr.next();
						nodeTree = (NodeTree) nodeTreeMap.get(treeId);
					}
					GenerateCurrentAllocatedRowUtil currentCost = new GenerateCurrentAllocatedRowUtil(
							PlanConsts.TYPE_SOURCING_PLAN, planId, getProgramMap(), nodeTree,
							treeId);
					updatedRowMap = currentCost.createCurrentAllocatedRow();  
				}
				NodeTreeCacheUtil.setCurrentAllocatedRowMapInstance(planId, treeObjectsLatestTimeStamp,updatedRowMap);
			}
		}
		return updatedRowMap;
	}

	/**
	 * Percentage and quantity-balance columns stay blank. Other columns sum over the parallel
	 * lists currentAllocatedNodeIds and currentAllocatedNodeTrees, where entry i of one pairs with
	 * entry i of the other. For example, units of 10 and 15 give "25". Columns that match no case
	 * below add nothing and give "0".
	 */
	protected String getCurrentAllocatedRowValue(DynamicColumn dynamicColumn,
			String periodKey, Map currentNodeMap, boolean isRecalculateNodeTreeData) {
		String cellValue;
		if (dynamicColumn.equals(DynamicColumn.COLUMN_PERCENTAGE)
				||
					dynamicColumn.equals(DynamicColumn.COLUMN_QTY_BAL)) {
			cellValue = "";
		} else {
			
			List nodeIds = (List) currentNodeMap.get("currentAllocatedNodeIds");
			List nodeTrees = (List) currentNodeMap.get("currentAllocatedNodeTrees");
			int currentAllocatedRowValueTotal = 0;
			// With a period key, per-period allocations are summed; with no key or an empty key,
			// node-level totals are used.
			if (periodKey != null && periodKey.length() > 0) {

				int size = nodeIds.size();
				for (int i = 0; i < size; i++) {
					String nodeId = (String) nodeIds.get(i);
					
					NodePeriodAllocation nodePA = ((NodeTree) nodeTrees.get(i))
							.getNodePeriodAllocations(nodeId, periodKey);
					if (nodePA != null) {
						switch (dynamicColumn) {
						case COLUMN_PLANNED_UNIT:
						case COLUMN_SEASONAL_TOTAL_UNIT:
						case COLUMN_TOTAL_UNIT:
							currentAllocatedRowValueTotal = currentAllocatedRowValueTotal
									+ nodePA.getAllocatedUnits();
							break;
						case COLUMN_PLANNED_COST:
						case COLUMN_SEASONAL_TOTAL_COST:
						case COLUMN_TOTAL_COST:
							// The running total is an int, so each cost sum is cast back to int.
							currentAllocatedRowValueTotal = (int) (currentAllocatedRowValueTotal
									+ nodePA.getAllocatedCost());
							break;

						}
					}

				}
			} else {
				int size = nodeIds.size();
				for (int i = 0; i < size; i++) {
					String nodeId = (String) nodeIds.get(i);
					
					Node node =((NodeTree) nodeTrees.get(i)).getNodeById(nodeId);
					if (node != null) {
						switch (dynamicColumn) {
						case COLUMN_PLANNED_UNIT:
						case COLUMN_SEASONAL_TOTAL_UNIT:
						case COLUMN_TOTAL_UNIT:
							currentAllocatedRowValueTotal = currentAllocatedRowValueTotal
									+ node.getAllocatedUnits();
							break;
						case COLUMN_PLANNED_COST:
						case COLUMN_SEASONAL_TOTAL_COST:
						case COLUMN_TOTAL_COST:
							currentAllocatedRowValueTotal = (int) (currentAllocatedRowValueTotal
									+ node.getAllocatedCost());
							break;
						}
					}
				}
			}

			cellValue = String.valueOf(currentAllocatedRowValueTotal);
		}
		return cellValue;
	}

	/**
	 * For editable nodes, the unallocated amount is this node's planned units minus the allocated
	 * units of its "Sourcing Period" children in the same period. For example, 100 planned with
	 * children at 30 and 20 gives 50. Non-editable nodes, or nodes without an allocation, pass 0.
	 */
	protected String getNonLeafNodeValue(DynamicColumn dynamicColumn,
			Node node, NodePeriodAllocation nodePA, boolean isNodeEditable,
			String periodKey, NodeTree nodeTree) {
		int unallocatedUnit = 0;
		if (isNodeEditable) {
			Map childNodeMap = node.getChildNodes();
			int allocatedChildDataToDistribute = 0;
			if (childNodeMap != null) {
				List childNodeIds = (List) childNodeMap
						.get("Sourcing Period");
				if (childNodeIds != null) {
					for (String childId : (List<String>) childNodeIds) {
						NodePeriodAllocation childNodePA = nodeTree
								.getNodePeriodAllocations().get(
										new NodePeriodKey(childId, periodKey));
						if (childNodePA != null) {
							allocatedChildDataToDistribute = allocatedChildDataToDistribute
									+ childNodePA.getAllocatedUnits();
						}
					}
				}

			}

			if (nodePA != null) {
				unallocatedUnit = nodePA.getPlannedUnits()
						- allocatedChildDataToDistribute;
			}

		}
		return String.valueOf(dynamicColumn.getPlannedDisplayValue(node, nodePA, isNodeEditable, unallocatedUnit));
	}

	/**
	 * Rollup-enabled custom attributes always show the node's custom value. For other custom
	 * attributes, only editable nodes show it, and the rest get an empty string.
	 */
	protected String getNonLeafCustomNodeValue(DynamicColumn dynamicColumn,
			Node node, NodePeriodAllocation nodePA, boolean isNodeEditable,
			String periodKey, NodeTree nodeTree,String customDynamicColumnName) {		
		int unallocatedUnit = 0;
		if (SourcingPlanCalculator.isRollupEnabled(customDynamicColumnName)){
			//get data from child's.
			
			return String.valueOf(dynamicColumn.getCustomDisplayValue(node, nodePA, customDynamicColumnName));
		}else{
			
			if(isNodeEditable){
				return String.valueOf(dynamicColumn.getCustomDisplayValue(node, nodePA, customDynamicColumnName));
			}else{
				return "";
			}

			
		}
	}
	
	/**
	 * Unit and cost columns show the allocated value on the Total row; any other column gives an
	 * empty string.
	 */
	protected String getTotalRowValue(DynamicColumn dynamicColumn, Node node,
			NodePeriodAllocation nodePA) {
		String cellValue = "";
		switch (dynamicColumn) {
		case COLUMN_PLANNED_UNIT:
		case COLUMN_SEASONAL_TOTAL_UNIT:
		case COLUMN_TOTAL_UNIT:
		case COLUMN_PLANNED_COST:
		case COLUMN_SEASONAL_TOTAL_COST:
		case COLUMN_TOTAL_COST:
			cellValue = String.valueOf(dynamicColumn.getAllocatedDisplayValue(node, nodePA));
			break;

		}
	return cellValue;	
	}	
		
	/**
	 * Unit and cost columns show the planned value with an unallocated amount of 0; any other
	 * column gives an empty string.
	 */
	protected String getBalancedRowValue(DynamicColumn dynamicColumn, Node node,
			NodePeriodAllocation nodePA, boolean isNodeEditable) {
		String cellValue = "";
		switch (dynamicColumn) {
		case COLUMN_PLANNED_UNIT:
		case COLUMN_SEASONAL_TOTAL_UNIT:
		case COLUMN_TOTAL_UNIT:
		case COLUMN_PLANNED_COST:
		case COLUMN_SEASONAL_TOTAL_COST:
		case COLUMN_TOTAL_COST:
			cellValue = String.valueOf(dynamicColumn.getPlannedDisplayValue(node, nodePA, isNodeEditable,0));
			break;
		}
	return cellValue;	
	}
	
	
}
