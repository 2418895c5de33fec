/*
 * Builds the filter expression that picks which landed unit cost objects an allocation may be
 * linked to. buildCondition reads the allocation's channel, ship mode, cost type, final
 * destination, allocation and planned unit cost links in one getData call. It then ANDs its
 * conditions onto a single FilterCondition and returns that condition as a string. Entries in
 * programMap under TargetLUC, TargetSUC, FinalDest and ShipMode take precedence over the stored
 * allocation data, so setObjectId and setProgramMap must be called before the condition is built.
 * getCurrentLinkId reduces a link-shaped program value to a bare id.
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
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class RetrieveTargetLUCs extends RetrieveQuery {

	/**
	 * Id of the allocation whose candidates are filtered; if it is null or empty, buildCondition
	 * returns an empty string without reading anything.
	 */
	private String objectId = "";
	/**
	 * Optional request values; when null, each override lookup in buildCondition yields null and
	 * the allocation's stored values are used.
	 */
	private Map programMap = null;
	
	

	public Map getProgramMap() {
		return programMap;
	}

	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}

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
        // The query runs over landed unit cost objects, and buildCondition supplies only the
        // filter applied to them.
        return AAConstants.TYPE_LANDED_UNIT_COST;
    }
    
    /* (non-Javadoc)
     * @see com.calnera.apps.app.core.data.RetrieveQuery#buildCondition()
     */
    protected String buildCondition() {
    	if (objectId == null || objectId.length() == 0) return "";

    	// build the SurrogateObject from the ID
    	SurrogateObject alloc = new SurrogateObject(objectId);
    	
    	// set up the condition we need for filtering the data
    	//
    	FilterCondition cond = new FilterCondition();
    	
    	// we are only dealing with LUCs that are not 'Inactive' or 'Cancelled'
    	ExpressionBuilder data = new ExpressionBuilder();
    	// Both tests read the object's current state, so an object passes only if it is in neither
    	// state.
    	FilterCondition fcStatus = new FilterCondition();
    	ExpressionBuilder eb = new ExpressionBuilder();
    	eb.current();
    	FilterCondition c1 = new FilterCondition(eb.toString(), ConditionOperator.NOT_EQUAL, "Inactive");
    	ExpressionBuilder eb1 = new ExpressionBuilder();
    	eb1.current();
    	FilterCondition c2 = new FilterCondition(eb1.toString(), ConditionOperator.NOT_EQUAL, "Cancelled");
    	fcStatus.addCondition(LogicalOperator.NONE, c1);
    	fcStatus.addCondition(LogicalOperator.AND, c2);
    	fcStatus.setComposite(true);
    	// The status group is the leading term with NONE, and every later filter is appended with
    	// AND.
    	cond.addCondition(LogicalOperator.NONE, fcStatus);

    	
    	//
    	// get all the data we need for the further filtering
    	//
    	
    	// get channel
    	List attrs = new ArrayList();

    	// channel id
    	ExpressionBuilder eb2 = new ExpressionBuilder();
    	eb2.from(AAConsts.REL_ALLOCATION_CHANNEL).to().id();
    	String exprChannelId = eb2.toString();
    	// Each expression string is both requested from getData and used as the key into the
    	// returned map m, so the lookups below must use these same variables.
    	attrs.add(exprChannelId);
    	// country
    	eb2 = new ExpressionBuilder();
    	eb2.from(AAConsts.REL_ALLOCATION_CHANNEL).to().attribute(AAConstants.ATTR_COUNTRY);
    	String exprCountry = eb2.toString();
    	attrs.add(exprCountry);
    	// ship mode
    	eb2 = new ExpressionBuilder();
    	eb2.attribute(AAConsts.ATTR_SHIP_MODE);
    	String exprShipMode = eb2.toString();
    	attrs.add(exprShipMode);
    	// cost type
    	eb2 = new ExpressionBuilder();
    	eb2.attribute(AAConsts.ATTR_COSTING_COST_TYPE);
    	String exprCostType = eb2.toString();
    	attrs.add(exprCostType);
    	// final dest
    	eb2 = new ExpressionBuilder();
    	eb2.from(AAConsts.REL_SELECTED_FINAL_DESTINATION).to().name();
    	String exprFinalDest = eb2.toString();
    	attrs.add(exprFinalDest);
    	// allocationId
    	eb2 = new ExpressionBuilder();
    	eb2.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
    	String exprContextId = eb2.toString();
    	attrs.add(exprContextId);
    	
    	// planned supplier UC
    	eb2 = new ExpressionBuilder();
    	eb2.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().id();
    	String exprLinkedSupplierUC = eb2.toString();
    	attrs.add(exprLinkedSupplierUC);
    	
    	// planned Landed UC
    	eb2 = new ExpressionBuilder();
    	eb2.from(AAConsts.REL_PLANNED_LANDED_UNIT_COST).to().id();
    	String exprLucId = eb2.toString();
    	attrs.add(exprLucId);
    	
    	// A single read of the allocation returns all listed values; each filter below is added
    	// only when its value is non-null and non-empty.
    	Map m = alloc.getData(attrs);
    	
    	// Without a programMap or a TargetLUC entry, getCurrentLinkId returns an empty string and
    	// no self-exclusion is added.
    	String currentLinkId = getCurrentLinkId(programMap == null ? null : (String)programMap.get("TargetLUC"));
    	// a value that is not in object id form is replaced by the planned LUC's id
    	if ((currentLinkId != null && currentLinkId.length() > 0) && (!currentLinkId.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}"))) {
    		// For example, a non-id text value in TargetLUC is replaced by the allocation's
    		// planned landed unit cost id; if the allocation has none, m yields null and the
    		// exclusion is skipped.
    		currentLinkId = (String)m.get(exprLucId);
    	}
    	// don't let us connect to ourselves
    	if (currentLinkId != null && currentLinkId.length() > 0) {
    		
    		cond.addCondition(LogicalOperator.AND, 
    				new FilterCondition("id", ConditionOperator.NOT_EQUAL, currentLinkId));
    	}
    	
    	// currentLinkId is reused here: from now on it holds the supplier unit cost id that
    	// restricts the candidates after the ship mode filter.
    	currentLinkId = getCurrentLinkId(programMap == null ? null : (String)programMap.get("TargetSUC"));
    	// a value that is not in object id form is replaced by the planned SUC's id
    	if ((currentLinkId != null && currentLinkId.length() > 0) && (!currentLinkId.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}"))) {
    		currentLinkId = (String)m.get(exprLinkedSupplierUC);
    	}
    	
    	
    	// Only a missing FinalDest entry falls back to the allocation's selected final
    	// destination; an entry that is present but empty skips the destination filter.
    	String fDest = programMap == null ? null : ((String)programMap.get("FinalDest"));
    	if(fDest == null)
    		fDest = (String)m.get(exprFinalDest);
    	// filter by final destination if set
    	if (fDest != null && fDest.length() > 0)
    	{
    		// the freight distribution center is either empty
    		// or equal to the final destination
    		data = new ExpressionBuilder();
    		data.from(LUCConstants.REL_LUC_FREIGHT).to().attribute(LUCConstants.ATTR_DISTRIBUTION_CENTER);
    		// With fDest DC1, for example, LUCs whose freight distribution center is blank or DC1
    		// both qualify.
    		FilterCondition fc = new FilterCondition(new FilterColumn(data.toString()), ConditionOperator.EQUAL, "");
    		fc.addCondition(LogicalOperator.OR, new FilterCondition(new FilterColumn(data.toString()), ConditionOperator.EQUAL, fDest));
    		fc.setComposite(true);
    		cond.addCondition(LogicalOperator.AND, fc);
    	}
    	
    	// filter by cost type
    	String cType = (String)m.get(exprCostType);
    	if (cType != null && cType.length() > 0) {
    		data = new ExpressionBuilder();
    		data.attribute(LUCConstants.ATTR_COSTING_COST_TYPE);
    		cond.addCondition(LogicalOperator.AND, 
    				new FilterCondition(new FilterColumn(data.toString()), ConditionOperator.EQUAL, cType));
    	}
    	
    	// retrieve the alloc's LUC channel
    	String chId = (String)m.get(exprChannelId);
    	// filter only LUCs with the channel
    	// or with no associated channel
    	if (chId != null && chId.length() > 0) {
            data = new ExpressionBuilder();
            data.from(LUCConstants.REL_LUC_CHANNEL_PRICE).to().id();
            String strRelation  = (new ExpressionBuilder().from(LUCConstants.REL_LUC_CHANNEL_PRICE).toString());
            // Comparing the relationship expression to False keeps LUCs with no channel price
            // relationship, and the OR adds those whose channel price points to the allocation's
            // channel.
            FilterCondition fc = new FilterCondition(strRelation, ConditionOperator.EQUAL, "False");
            fc.addCondition(LogicalOperator.OR, new FilterCondition(new FilterColumn(data.toString()), ConditionOperator.EQUAL, chId));
            fc.setComposite(true);
            cond.addCondition(LogicalOperator.AND, fc);
    	}
    	
    	// filter by allocation id
    	chId = (String)m.get(exprContextId);
    	if (chId != null && chId.length() > 0) {
	            data = new ExpressionBuilder();
	            // Goes from the LUC to its supplier unit cost and then to that object's product
	            // supplier unit cost source, which must match the allocation id.
	            data.from(LUCConstants.REL_LANDED_UNIT_COST).to().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id();
	            cond.addCondition(LogicalOperator.AND, 
	                new FilterCondition(new FilterColumn(data.toString()), ConditionOperator.EQUAL, chId));
            
    	}
    	
    	// filter by shipping terms/shipping mode
    	String shipMode = programMap == null ? null : (String)programMap.get("ShipMode");
    	if(shipMode == null)
    		shipMode= (String)m.get(exprShipMode);
    	// Filtering is skipped for null, empty, or Unassigned in any letter case; an empty
    	// ShipMode entry in programMap blocks the fallback and so also skips it.
    	if (shipMode != null && shipMode.length() > 0 && !shipMode.equalsIgnoreCase("Unassigned")) {
    		// either FOB terms with a freight ship mode that matches or is 'Unassigned'
    		// or CIF/LDP/DDP terms with a landed unit cost ship mode that matches or is 'Unassigned'
    		FilterCondition fcAll = null;
    		FilterCondition fc = null;
    		FilterCondition fcFOB = null;
    		FilterCondition fcFreightMatches = null;
    		ExpressionBuilder expBuilder = null;
    		
    		// ... FOB case
    		fcAll = new FilterCondition();
    		fcFOB = new FilterCondition();
			// the LUC's shipping terms
    		expBuilder = new ExpressionBuilder();
    		expBuilder.attribute(LUCConstants.ATTR_SHIPPINGTERMS);
    		fc = new FilterCondition(expBuilder.toString(), ConditionOperator.EQUAL, "FOB");
    		fcFOB.addCondition(LogicalOperator.NONE, fc);
    		// get the freight EGA from the LUC
    		expBuilder = new ExpressionBuilder();
    		// For FOB terms the ship mode is read from the freight relationship's target.
    		expBuilder.relationship(LUCConstants.REL_LUC_FREIGHT).to().attribute(LUCConstants.ATTR_SHIP_MODE);
    		// one of the freight EGAs must match the selected ship mode
    		fcFreightMatches = new FilterCondition(expBuilder.toString(), ConditionOperator.EQUAL, shipMode);
    		fcFreightMatches.addCondition(LogicalOperator.OR, new FilterCondition(expBuilder.toString(), ConditionOperator.EQUAL, "Unassigned"));
    		fcFreightMatches.setComposite(true);
    		
    		fcFOB.addCondition(LogicalOperator.AND, fcFreightMatches);
    		fcFOB.setComposite(true);
    		
    		fcAll.addCondition(LogicalOperator.NONE, fcFOB);
	    	
    		// ... CIF/LDP/DDP case
    		FilterCondition fcCIF = new FilterCondition(); 
    		expBuilder = new ExpressionBuilder();
    		expBuilder.attribute(LUCConstants.ATTR_SHIPPINGTERMS);
    		fc = new FilterCondition(expBuilder.toString(), ConditionOperator.EQUAL, "CIF");
    		fcCIF.addCondition(LogicalOperator.NONE, fc);
    		fc = new FilterCondition(expBuilder.toString(), ConditionOperator.EQUAL, "LDP");
    		fcCIF.addCondition(LogicalOperator.OR, fc);
    		fc = new FilterCondition(expBuilder.toString(), ConditionOperator.EQUAL, "DDP");
    		fcCIF.addCondition(LogicalOperator.OR, fc);
    		fcCIF.setComposite(true);
    		
    		expBuilder = new ExpressionBuilder();
    		// For CIF, LDP and DDP terms the ship mode is read from the landed unit cost
    		// relationship's target instead.
    		expBuilder.relationship(LUCConstants.REL_LANDED_UNIT_COST).to().attribute(LUCConstants.ATTR_SHIP_MODE);
    		fcFreightMatches = new FilterCondition(expBuilder.toString(), ConditionOperator.EQUAL, shipMode);
    		fcFreightMatches.addCondition(LogicalOperator.OR, new FilterCondition(expBuilder.toString(), ConditionOperator.EQUAL, "Unassigned"));
    		fcFreightMatches.setComposite(true);
    		
    		FilterCondition fcInner = new FilterCondition();
    		fcInner.addCondition(LogicalOperator.NONE, fcCIF);
    		fcInner.addCondition(LogicalOperator.AND, fcFreightMatches);
    		fcInner.setComposite(true);
    		
    		fcAll.addCondition(LogicalOperator.OR, fcInner);
    		fcAll.setComposite(true);
    		
    		cond.addCondition(LogicalOperator.AND, fcAll);
    	} 	
    	
    	// only LUCs of the linked supplier unit cost
    	if (currentLinkId != null && currentLinkId.length() > 0){ 
    		data = new ExpressionBuilder();
    		// Keeps only LUCs whose landed unit cost relationship points to the TargetSUC id
    		// resolved above.
    		data.from(LUCConstants.REL_LANDED_UNIT_COST).to().id();
    		FilterCondition fc = new FilterCondition(data.toString(), ConditionOperator.EQUAL, currentLinkId);
    		cond.addCondition(LogicalOperator.AND, fc);
    	}
    	
    	// filter by variant mode
    	try {
    		// Reading the variant state needs the running database context; if anything here
    		// throws, the exception is printed and the condition is returned without a variant
    		// filter.
    		Context context = RunningState.getContext();
			CurrentAssortmentAllocation target = new CurrentAssortmentAllocation(objectId);
    	    boolean color = target.isVariantAllocation(context);
    	    if (color) {
                data = new ExpressionBuilder();
                // For a variant allocation, the LUC's supplier unit cost must be attached from the
                // allocation's variant.
                data.from(LUCConstants.REL_LANDED_UNIT_COST).to().to(SUCConstants.REL_VARIANT_SUC).from().id();
                String varCheck = data.toString();
                FilterCondition fcColor = new FilterCondition(varCheck, ConditionOperator.EQUAL, target.getVariantId(context));
                cond.addCondition(LogicalOperator.AND, fcColor);
            }
    	    else {
                data = new ExpressionBuilder();
                data.from(LUCConstants.REL_LANDED_UNIT_COST).to().to(SUCConstants.REL_VARIANT_SUC);
                String varCheck = data.toString();
                // For a non-variant allocation, the LUC's supplier unit cost must have no variant
                // relationship at all.
                FilterCondition fcColor = new FilterCondition(varCheck, ConditionOperator.EQUAL, "False");
                cond.addCondition(LogicalOperator.AND, fcColor);
    	    }
    	}
    	catch (Exception ex) {
    		ex.printStackTrace();
    	}
 
        return cond.toString();
    }
    

    // extracts the id from an html link value, other values are returned as they are
    private String getCurrentLinkId(String linkValue){
    	// Null or empty input gives an empty string.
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

}
