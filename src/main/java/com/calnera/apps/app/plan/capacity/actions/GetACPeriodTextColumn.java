/*
 * Text column for plan tables whose cells are always rendered read-only. preProcess reads the
 * showPlannedUnit flag from the column settings in the program map. Each cell render then reads
 * createdFromSP from the row map and picks its HTML. Supplier-period rows show their name.
 * Internal nodes get planned-unit HTML. Aggregated nodes get HTML that includes the row
 * description. Views other than Sourcing Period render nothing.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.PlanTableTextColumn;
import com.calnera.apps.app.plan.capacity.util.TextColumnUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.Map;

public class GetACPeriodTextColumn extends PlanTableTextColumn { 
	/**
	 * Overwritten from each row map before that row's HTML is built, so it always reflects the row
	 * being rendered.
	 */
	private boolean createdFromSP = false;
	private boolean showPlannedUnit = false;
	
	protected void preProcess ( String id ) {
		Map columnMap = (Map)getProgramMap().get("columnMap");
	    Map settings = (Map)columnMap.get("settings");
	    // parseBoolean gives false for a missing setting or any value other than true, ignoring
	    // case.
	    showPlannedUnit = Boolean.parseBoolean((String)settings.get("showPlannedUnit"));
	}
	
	protected String renderEditableElement(String rowId, String columnId, String selectId, Node node, NodeTree tree, int supplierPeriodIndex, int demandPeriodIndex, Object rowMap) {
		
		// Editable cells are rendered exactly like read-only ones, so this column never offers
		// input.
		return renderReadOnlyElement( rowId,  columnId,  selectId,  node,  tree,  supplierPeriodIndex,  demandPeriodIndex,rowMap );
	}
	
	protected String renderReadOnlyElement(String rowId, String columnId, String selectId, Node node, NodeTree tree, int supplierPeriodIndex, int demandPeriodIndex, Object rowMap)  {
String html = "";
		
		String curView = "";
		String text = "";
		
		Map acPeriodNodeDataMap = (Map) rowMap;
		createdFromSP = (Boolean) acPeriodNodeDataMap.get("createdFromSP");
		
		
		if (sourcingPlanViewName.equals("Sourcing Period")) {
			try{
				 // The localized plan label is passed to the HTML helpers; if the lookup throws,
				 // an empty label is used instead.
				 text= EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAcceleratorStringResource",RunningState.getContext().getLocale(),"emxSourcingAccelerator.VCP.Plan");
			} catch ( Exception e ) {
				text = "";
			}
			
			// A non-negative supplier period index marks a supplier-period row, which shows only
			// its name.
			if(supplierPeriodIndex>=0){
				html = (String)acPeriodNodeDataMap.get("supplierPeriodName");
				
			}else{
				String nodeType = (String)acPeriodNodeDataMap.get("spNodeType");
				// Node types other than internal or aggregated leave the cell as the empty string.
				if(nodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE)){
					//here modify the planned Unit
					html  = TextColumnUtil.getPlannedUnitHTML(selectId,node,tree,text,createdFromSP,showPlannedUnit);
				}else if(nodeType.equals(PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE)){
					
					String description = (String)acPeriodNodeDataMap.get("description");
					
					html = getAggregatedNodeHTML(selectId, node, tree, text, createdFromSP,showPlannedUnit, description );
				}
			}
			
				
		}
		
		return html;
	}
}
