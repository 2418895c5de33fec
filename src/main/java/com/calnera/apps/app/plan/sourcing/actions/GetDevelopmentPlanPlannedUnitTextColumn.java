/*
 * Produces the planned-units text for each row of a development plan table column, in row order.
 * The column's PeriodKey setting picks the period. A plain row shows its node's planned units for
 * that period, while a grouped row carrying "grandChildNodes" shows the sum over the whole group.
 * programMap must be set before execute, which also stores the column settings in settingMap.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodePeriodAllocation;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetDevelopmentPlanPlannedUnitTextColumn implements MultiTextAction{

	protected Map<String, ?> programMap = null;
	protected Map<String, String> settingMap = null;
	protected String sourcingPlanViewName = null;
	
	public GetDevelopmentPlanPlannedUnitTextColumn() {
		super();
	}

	public Collection<String> execute() {
		MapList nodeList = (MapList) programMap.get("objectList");
		Map paramList = (Map) programMap.get("paramList");
		Map columnMap = (Map) programMap.get("columnMap");
		settingMap = (Map) columnMap.get("settings");
		
		String spID = (String) paramList.get("objectId");
		String periodId = settingMap.get("PeriodKey");
		
		final Collection<String> valueList = new ArrayList<String>();
		// A null object list yields an empty collection.
		if(nodeList != null){
			int limit = nodeList.size();
			String displayText = null;
			Node node;
			NodeTree tree;
			List grandChildNodes;
			Map row;
			String[] ids;
			for (int i = 0; i < limit; i++) {
				row = (Map) nodeList.get(i);
				
				// Only the part before the first "z" is passed on as the row id; an id with no "z"
				// is passed whole.
				ids = ((String)row.get("id")).split("z");
				node = (Node) row.get("node");
				tree = (NodeTree) row.get("tree");
				grandChildNodes = (List)row.get("grandChildNodes");
				
				displayText = this.renderReadOnlyElement(spID, ids[0], periodId, node, tree, grandChildNodes, i);
				valueList.add(displayText);
			}
		}
		return valueList;
	}
	
	public Map<String, ?> getProgramMap() {
		return programMap;
	}
	
	public void setProgramMap(Map<String, ?> programMap) {
		this.programMap = programMap;
	}

	public String getSourcingPlanViewName() {
		return sourcingPlanViewName;
	}

	public void setSourcingPlanViewName(String sourcingPlanViewName) {
		this.sourcingPlanViewName = sourcingPlanViewName;
	}
	
	protected String renderReadOnlyElement(String spID, String nodeRowId, String periodId, Node currNode, NodeTree tree, List<Node> grandChildNodes, int row) {
		
		// Rows without a "grandChildNodes" list read the allocation of their own node only.
		if(grandChildNodes == null){
			NodePeriodAllocation npa = tree.getNodePeriodAllocations(currNode.getId(), periodId);
			// A node with no allocation for the period shows "" rather than "0".
			if(npa == null){
				return "";
			}
			return String.valueOf(npa.getPlannedUnits());
		}
		
		return getGrandChildNodesTotalPlannedUnit(tree, grandChildNodes, periodId);
	}
	
	protected String getGrandChildNodesTotalPlannedUnit(NodeTree tree, List<Node> grandChildNodes, String periodId) {
		// Missing allocations add nothing. Group allocations of 10, none and 5 give "15", and a
		// group with no allocations at all gives "0".
		int totalPlannedUnit = 0;
		for (final Iterator it = grandChildNodes.iterator(); it.hasNext();) {
			Node node2 = (Node) it.next();
			NodePeriodAllocation npa = tree.getNodePeriodAllocations(node2.getId(), periodId);
			if (npa != null) {
				totalPlannedUnit += npa.getPlannedUnits();
			}
		}
		return String.valueOf(totalPlannedUnit);
	}
}
