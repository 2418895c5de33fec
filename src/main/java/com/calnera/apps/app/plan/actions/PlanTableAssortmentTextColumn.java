/*
 * Abstract base for table text columns over plan nodes. execute reads the table rows, the plan id
 * and the "PeriodKey" setting from programMap, and indexes the assortment lines from the first
 * data result by the node ids each line lists. It then asks the subclass's renderReadOnlyElement
 * for one string per row, passing that row's node, tree and lines. getTotalUnit lets subclasses
 * sum the lines' units. settingMap and mapNodeAssortmentLines are rebuilt on each execute.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.TextColumn;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for text columns that render the assortment lines of plan nodes.
 *
 */
public abstract class PlanTableAssortmentTextColumn extends TextColumn {
    /**
     * These select expressions are the keys used to read units, cost and node ids out of each
     * assortment line map.
     */
    protected String selectAssortmentUnit = new ExpressionBuilder().attribute(PlanConsts.ATTR_ASSORTMENT_UNITS);
    protected String selectAssortmentCost = new ExpressionBuilder().attribute(PlanConsts.ATTR_ASSORTMENT_COST);
    protected String selectNodeIds = new ExpressionBuilder().attribute(PlanConsts.ATTR_XML_NODE_ID);
    
    /**
     * Set by execute from the column's "settings" map, so subclasses can read it while rendering.
     */
    protected Map<String, String> settingMap = null;
    protected String sourcingPlanViewName = null;
    
	// assortment lines per node id.
    protected Map<String, List<Map>> mapNodeAssortmentLines = null;
	
	/**
	 * Build map of node id to the assortment lines that reference it.
	 * @param details assortment lines, each holding a comma separated list of node ids.
	 */
	protected void setMapNodeAssortmentLines(List<Map> details) {
		// Replaces any earlier index. Each line is added under every id in its comma list, so a
		// line with "n1,n2" appears in the lists of both n1 and n2. Ids are split on "," without
		// trimming.
		mapNodeAssortmentLines = new HashMap<String, List<Map>>();
		for (Map line : details) {
			String nodeIds = (String) line.get(selectNodeIds);
			
			for(String nodeId : nodeIds.split(",")) {
				List<Map> lines = mapNodeAssortmentLines.get(nodeId);
				if(lines == null) {
					lines = new ArrayList<Map>();
					mapNodeAssortmentLines.put(nodeId, lines);
				}
				
				lines.add(line);
			}
		}
	}
	
	/**
	 * Get the total of assortment units of the given lines.
	 * @return sum of units.
	 */
	protected int getTotalUnit(List<Map> assortmentLines) {
		int sum = 0;
		for(Map line : assortmentLines) {
			String unit = (String) line.get(selectAssortmentUnit);
			// A missing or empty unit counts as zero, and a non-numeric unit throws
			// NumberFormatException; for example, units "10", "" and "5" give 15.
			if (unit != null && unit.length() > 0) {
				sum += Integer.parseInt(unit);
			}
		}
		
		return sum;
	}
	
	/**
	 * Build the display value of one row.
	 * 
	 * @param sourcingPlanId
	 * @param periodKey
	 * @param tree
	 * @param node
	 * @param assortmentLines
	 * @param level row index
	 * @return
	 */
    protected abstract String renderReadOnlyElement(String sourcingPlanId,
			String periodKey, NodeTree tree, Node node,
			List<Map> assortmentLines, int level);
	
	/**
	 * @return Returns the sourcingPlanViewName.
	 */
	public String getSourcingPlanViewName() {
		return sourcingPlanViewName;
	}

	/**
	 * @param sourcingPlanViewName The sourcingPlanViewName to set.
	 */
	public void setSourcingPlanViewName(String sourcingPlanViewName) {
		this.sourcingPlanViewName = sourcingPlanViewName;
	}
    
    /**
	 * Get column values of each row.
	 * @return
	 */
    public Collection<String> execute() {
        // programMap must hold "paramList" and "columnMap", and columnMap must hold "settings";
        // these are dereferenced without checks, while a missing "objectList" only yields an empty
        // result.
        MapList objectList = (MapList) programMap.get("objectList");
        Map paramList = (Map) programMap.get("paramList");
        Map columnMap = (Map) programMap.get("columnMap");
        settingMap = (Map) columnMap.get("settings");
        
        String sourcingPlanId = (String) paramList.get("objectId");
        String timePeriodKey = settingMap.get("PeriodKey");
        
        // assortment lines.
        List<Map> nodes = (List<Map>) ((Map) ((TableColumnDataResult) getData())
    				.getResultList().get(0)).get("displayListValue");
        
        setMapNodeAssortmentLines(nodes);
        
        // create return string list.
        List<String> totalList = new ArrayList<String>();
        
        if (objectList != null) {
            int size = objectList.size();
            
            Map cellMap = null;
            
            for (int j = 0; j < size; j++) {
                cellMap = (Map) objectList.get(j);
                Node node = (Node)cellMap.get("node");
    			NodeTree tree = (NodeTree)cellMap.get("tree");
    			
    			String store_id = node.getId();
                // A node with no assortment lines passes null as its lines, so subclasses must
                // allow for it; j is the row index passed as level, and the output order matches
                // objectList.
                totalList.add(renderReadOnlyElement(sourcingPlanId, timePeriodKey, tree, node, mapNodeAssortmentLines.get(store_id), j));
            }
        }
        return totalList;
    }
}
