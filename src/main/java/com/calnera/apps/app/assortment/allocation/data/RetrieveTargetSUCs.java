/*
 * Builds the filter expression that picks which supplier unit cost objects an allocation may be
 * linked to. buildCondition reads four allocation values in one getData call. It anchors the
 * condition on supplier unit costs whose product supplier unit cost source is the allocation's
 * assortment allocation target. It then ANDs on status, ship mode, cost type, self-exclusion and
 * variant filters and returns the condition as a string. The programMap entries ShipMode and
 * TargetSUC override or add to the stored data, so setObjectId and setProgramMap must be called
 * before the build.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class RetrieveTargetSUCs extends RetrieveQuery {
	
	private String objectId = "";

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/* (non-Javadoc)
     * @see com.calnera.apps.app.core.data.RetrieveQuery#getType()
     */
    public String getType() {
        return AAConstants.TYPE_SUPPLIER_UNIT_COST;
    }
    
    /* (non-Javadoc)
     * @see com.calnera.apps.app.core.data.RetrieveQuery#buildCondition()
     */
    protected String buildCondition() {
    	if (objectId == null || objectId.length() == 0) return "";
    	
    	SurrogateObject alloc = new SurrogateObject(objectId);
    	
    	// build a filter condition for the SUC query
    	FilterCondition conds = null;
    	
    	// filter for ship mode and cost type
    	// get the data we need for the further filtering
    	List attrs = new ArrayList();

    	// filter for in/active
    	FilterCondition fcStatus = new FilterCondition();
    	// This status group is built here but is only ANDed in after the allocation anchor is
    	// created.
    	ExpressionBuilder eb1 = new ExpressionBuilder();
    	eb1.current();
    	FilterCondition c1 = new FilterCondition(eb1.toString(), ConditionOperator.NOT_EQUAL, "Inactive");
    	ExpressionBuilder eb2 = new ExpressionBuilder();
    	eb2.current();
    	FilterCondition c2 = new FilterCondition(eb2.toString(), ConditionOperator.NOT_EQUAL, "Cancelled");
    	fcStatus.addCondition(LogicalOperator.NONE, c1);
    	fcStatus.addCondition(LogicalOperator.AND, c2);
    	fcStatus.setComposite(true);
    	

    	// allocationId
    	ExpressionBuilder eb3 = new ExpressionBuilder();
    	// The order of adds matters: values are later looked up by position (0 allocation id, 1
    	// ship mode, 2 cost type), while the SUC id uses its saved expression.
    	eb3.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
    	attrs.add(eb3.toString());
    	
    	// ship mode
    	eb3 = new ExpressionBuilder();
    	eb3.attribute(AAConsts.ATTR_SHIP_MODE);
    	attrs.add(eb3.toString());
    	
    	// cost type
    	eb3 = new ExpressionBuilder();
    	eb3.attribute(AAConsts.ATTR_COSTING_COST_TYPE);
    	attrs.add(eb3.toString());
  
    	// planned supplier UC---needed for removing the linked SUC from the selector
    	eb3 = new ExpressionBuilder();
    	eb3.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().id();
    	String exprSUCId = eb3.toString();
    	attrs.add(exprSUCId);
    	
    	Map m = alloc.getData(attrs);
    	
    	// Without an assortment allocation id there is nothing to anchor the query on, so an empty
    	// condition is returned.
    	String currentLinkId = (String)m.get(attrs.get(0));
    	if(currentLinkId == null || currentLinkId.length() == 0){
    		return "";
    	}
    	
    	// A ShipMode entry in programMap replaces the stored ship mode even when it is empty;
    	// exactly Unassigned is cleared here, and the later check also drops other letter cases.
    	String shipMode = programMap == null ? null : ((String)programMap.get("ShipMode"));
    	if(shipMode == null)
    		shipMode = (String)m.get(attrs.get(1));
    	if(shipMode != null && shipMode.length() > 0 && "Unassigned".equals(shipMode)){
    		shipMode = null;
    	}
    	
    	String cType = (String)m.get(attrs.get(2));
    	
    	// only SUCs connected to the allocation
    	eb3 = new ExpressionBuilder();
    	eb3.to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id();
    	
    	// The condition starts with this anchor, so every later filter can be appended with AND.
    	conds = new FilterCondition(new FilterColumn(eb3.toString()), ConditionOperator.EQUAL, currentLinkId);
    	conds.addCondition(LogicalOperator.AND, fcStatus);
    	
    	if(shipMode != null && shipMode.length() > 0 && !shipMode.equalsIgnoreCase("Unassigned")){
    		FilterCondition fcCond = null;
    		
    		eb3 = new ExpressionBuilder();
    		eb3.attribute(SUCConstants.ATTR_SHIP_MODE);
    		
    		fcCond = new FilterCondition();
    		// With shipMode Sea, for example, SUCs whose ship mode is Sea or Unassigned pass.
    		fcCond.addCondition(LogicalOperator.NONE, new FilterCondition(new FilterColumn(eb3.toString()), ConditionOperator.EQUAL, shipMode));
    		fcCond.addCondition(LogicalOperator.OR, new FilterCondition(new FilterColumn(eb3.toString()), ConditionOperator.EQUAL, "Unassigned"));
    		fcCond.setComposite(true);
    		
			conds.addCondition(LogicalOperator.AND, fcCond);
    		
    	}
    	// cost type check
		if (cType != null && cType.length() > 0) {
			// and the cost types must match
			eb3 = new ExpressionBuilder();
			eb3.attribute(SUCConstants.ATTR_COSTING_COST_TYPE);
			conds.addCondition(LogicalOperator.AND, new FilterCondition(new FilterColumn(eb3.toString()), ConditionOperator.EQUAL, cType));
		}
    	
    	// An html link in TargetSUC is reduced to its id first; with no programMap the result is
    	// an empty string and no exclusion is added.
    	currentLinkId = getCurrentLinkId(programMap == null ? null : (String)programMap.get("TargetSUC"));
    	// a value that is not in object id form is replaced by the planned SUC's id
    	if ((currentLinkId != null && currentLinkId.length() > 0) && (!currentLinkId.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}"))) {
    		currentLinkId = (String)m.get(exprSUCId);
    	}
    	// don't let us connect to ourselves
    	if (currentLinkId != null && currentLinkId.length() > 0) {
    		
    		conds.addCondition(LogicalOperator.AND, 
    				new FilterCondition("id", ConditionOperator.NOT_EQUAL, currentLinkId));
    	}
    	
    	
    	// filter by variant mode
		try {
    		// If reading the variant state fails, the exception is printed and conds is returned
    		// without a variant filter.
    		Context context = RunningState.getContext();
			CurrentAssortmentAllocation target = new CurrentAssortmentAllocation(objectId);
    	    boolean color = target.isVariantAllocation(context);
    	    if (color) {
                // Variant allocations accept only SUCs attached from the allocation's variant;
                // other allocations accept only SUCs with no variant relationship.
                String varCheck = new ExpressionBuilder().to(SUCConstants.REL_VARIANT_SUC).from().id().toString();
                FilterCondition fcColor = new FilterCondition(varCheck, ConditionOperator.EQUAL, target.getVariantId(context));
                conds.addCondition(LogicalOperator.AND, fcColor);
            }
    	    else {
                String varCheck = new ExpressionBuilder().to(SUCConstants.REL_VARIANT_SUC).toString();
                FilterCondition fcColor = new FilterCondition(varCheck, ConditionOperator.EQUAL, "False");
                conds.addCondition(LogicalOperator.AND, fcColor);
    	    }
    	}
    	catch (Exception ex) {
    		ex.printStackTrace();
    	}
		
		
        
    	return conds.toString();
    	
    }
    

	public Map getProgramMap() {
		return programMap;
	}

	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}

	// extracts the id from an html link value, other values are returned as they are
	private String getCurrentLinkId(String linkValue){
    	// A value starting with <a yields the text after the first = inside its first
    	// single-quoted part, any other value is returned unchanged, and null or empty input gives
    	// an empty string.
    	String linkId = "";
		if(linkValue != null && linkValue.length() > 0){
			if(linkValue.indexOf("<a") == 0){
				linkId = linkValue.split("\'")[1].split("=")[1];
		}
			else{
				linkId = linkValue;
			}
		}
		return linkId;
    }

	/**
	 * When null, no overrides apply and each lookup falls back to the allocation's stored data.
	 */
	private Map programMap = null;
}
