/*
 * Lists the supplier period rows of one plan node. execute parses a compound object id into the
 * plan, the node object, the XML node, the period key and the view name, then loads the node tree.
 * When a period key is given, it returns the node's allocations whose period under the current
 * view equals that key. When the key is empty, it returns one row for each sourcing period that
 * has no DC period allocation. Each row map carries the id, tree and node, plus either the
 * allocation key or the sourcing period.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanNode;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.capacity.util.SupplierViewObjectIdParameterUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetCAPPlanSupplierPeriodRows implements DataAction {
	protected List<String> selects;
	protected String viewName;

	private Map<String, ?> programMap = null;

	public Map getProgramMap() {
		return programMap;
	}

	/**
	 * @param programMap
	 *            The programMap to set.
	 */
	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}

	/**
	 * Returns the viewName.
	 * 
	 * @return String
	 */
	public String getViewName() {
		return viewName;
	}

	/**
	 * Sets the viewName.
	 * 
	 * @param viewName
	 *            The viewName to set
	 */
	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	/**
	 * Needs programMap set first and its "objectId" to split into at least five values; fewer
	 * values throw FrameworkException. The view name from the id replaces any value given through
	 * setViewName.
	 */
	public Serializable execute() {
		String programObjectId = (String) programMap.get("objectId");

		SupplierViewObjectIdParameterUtil pu = new SupplierViewObjectIdParameterUtil(
				programObjectId);

		if (pu.getParameterValuesCount() < 5) {
			throw new FrameworkException("Object Id is invalid.");
		}

		String nodeObjectId = pu.getNodeOID();
		String nodeId = pu.getXmlNodeId();
		String periodKey = pu.getPeriodKey();
		// Must be assigned before getNodeSupplierPeriods runs, because getNodeTreeAttribute reads
		// this field to choose the period attribute.
		viewName = pu.getViewName();

		SourcingPlanNode node = new SourcingPlanNode(nodeObjectId);

		NodeTree tree = node.getNodeTree();
		List<Map> dataList = getNodeSupplierPeriods(tree, pu.getPlanOID(),
				nodeObjectId, nodeId, periodKey);

		return (Serializable) dataList;
	}

	private List<Map> getNodeSupplierPeriods(NodeTree tree, String planObjId,
			String nodeObjId, String nodeId, String periodKey) {
		List<Map> dataList = new ArrayList<Map>();
		Node node = tree.getNodeById(nodeId);

		// A null or empty period key means the unassigned rows are wanted instead of the
		// allocations of one period.
		if (periodKey != null && periodKey.length() != 0) {

			NodeTreeAttribute tempNodeTreeAttribute = getNodeTreeAttribute();

			Map spaMap = node.getSupplierPeriodAllocations();

			if (spaMap != null) {
				Iterator spaIterator = spaMap.keySet().iterator();

				// Rows come out in the iteration order of the map's key set. Each allocation is
				// compared on the period value that the view's attribute reads from it.
				while (spaIterator.hasNext()) {
					String spaKey = (String) spaIterator.next();
					SupplierPeriodAllocation spa = (SupplierPeriodAllocation) spaMap
							.get(spaKey);
					String spaPeriodKey = (String) tempNodeTreeAttribute
							.getSupplierPeriodValue(spa);

					if (periodKey.equals(spaPeriodKey)) {
						Map dataMap = new HashMap();
						// The row id joins the node object id, XML node id and allocation key with
						// "z". For example, node object "A", node "n1" and key "k" give "Azn1zk".
						dataMap.put("id", new StringBuffer().append(nodeObjId)
								.append("z").append(nodeId).append("z").append(
										spaKey).toString());
						dataMap.put("tree", tree);
						dataMap.put("node", node);
						dataMap.put("spaKey", spaKey);
						dataList.add(dataMap);
					}

				}
			}
		}else{//Add the unavailable period lines
			VendorCapacityPlan capPlan = new VendorCapacityPlan(planObjId);
			String rootPeriodType = capPlan.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
			
			List<String> spPeriods ;
			// A Season plan lists its season-type sourcing periods; any other time period lists
			// month-type ones.
			if(PlanConstants.SEASON.equals(rootPeriodType)) 
				spPeriods = capPlan.retrievePeriodPeriodKeys("Sourcing Period", SPCTConsts.TYPE_SOURCING_PLAN_SEASON);
			else
				spPeriods = capPlan.retrievePeriodPeriodKeys("Sourcing Period", SPCTConsts.TYPE_SOURCING_PLAN_MONTH);
			for(String spPeriod : spPeriods){
				List unavaiabledps = node.getSupplierPeriodAllocation(NodeTreeAttribute.DC_PERIOD, spPeriod);
				
				// A period counts as unassigned when the node returns null or an empty list of DC
				// period allocations for it.
				if(unavaiabledps==null||unavaiabledps.size()==0)
				{
					Map dataMap = new HashMap();
					// The id ends with "z" and has no allocation key, and the period is put under
					// "SourcingPeriod" instead of "spaKey".
					dataMap.put("id", nodeObjId+"z"+nodeId+"z");					
					dataMap.put("tree", tree);
					dataMap.put("node", node);	
					dataMap.put("SourcingPeriod", spPeriod);	
					dataList.add(dataMap);
				}
			}
			
		}
		return dataList;
	}

	private NodeTreeAttribute getNodeTreeAttribute() {

		NodeTreeAttribute tempNodeTreeAttribute = null;
		// "Production Period" chooses the production period attribute; every other view name
		// chooses the AC period attribute.
		if (this.viewName.equals("Production Period"))
			tempNodeTreeAttribute = NodeTreeAttribute.PRODUCTION_PERIOD;
		else
			tempNodeTreeAttribute = NodeTreeAttribute.AC_PERIOD;
		return tempNodeTreeAttribute;
	}

}
