/*
 * Configurable validation rule that compares a current assortment allocation with its planned
 * supplier unit cost (SUC) and, optionally, its planned landed unit cost (LUC). validate reads the
 * allocation's product, channel, cost type, ship mode and final destination, then the planned
 * SUC's product, cost type, ship mode and trade term. It tests only the first enabled flag in a
 * fixed order: SUC product, SUC cost type, SUC ship mode, then, when matchLUC is set, LUC product,
 * channel, LUC cost type, LUC ship mode and final destination. When no flag applies, or no planned
 * SUC or LUC exists, the rule passes.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.ordering.actions.CheckSucFinalDestinaiton;
import com.calnera.apps.app.assortment.ordering.actions.CheckSucLucChannel;
import com.calnera.apps.app.assortment.ordering.actions.CheckSucLucShipMode;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchSUCValidationRule implements Rule{

	/**
	 * The flags are set through the setters and all default to false; with every flag false,
	 * validate ends at the final return true.
	 */
	private boolean checkSUCProduct = false;  
	private boolean checkSUCCostType = false;
	private boolean checkSUCShipMode = false;
	private boolean checkChannel = false;
	private boolean checkCountryofImport = false;
	private boolean checkFinalDestinaiton = false;
	private boolean checkLUCProduct = false;
	private boolean checkLUCCostType = false;
	private boolean checkLUCShipMode = false;
	private boolean matchLUC = false;
	
	
	public boolean isCheckSUCProduct() {
		return checkSUCProduct;
	}
	public void setCheckSUCProduct(boolean checkSUCProduct) {
		this.checkSUCProduct = checkSUCProduct;
	}
	public boolean isCheckSUCCostType() {
		return checkSUCCostType;
	}
	public void setCheckSUCCostType(boolean checkSUCCostType) {
		this.checkSUCCostType = checkSUCCostType;
	}
	public boolean isCheckSUCShipMode() {
		return checkSUCShipMode;
	}
	public void setCheckSUCShipMode(boolean checkSUCShipMode) {
		this.checkSUCShipMode = checkSUCShipMode;
	}
	public boolean isCheckChannel() {
		return checkChannel;
	}
	public void setCheckChannel(boolean checkChannel) {
		this.checkChannel = checkChannel;
	}
	public boolean isCheckCountryofImport() {
		return checkCountryofImport;
	}
	public void setCheckCountryofImport(boolean checkCountryofImport) {
		this.checkCountryofImport = checkCountryofImport;
	}
	public boolean isCheckFinalDestinaiton() {
		return checkFinalDestinaiton;
	}
	public void setCheckFinalDestinaiton(boolean checkFinalDestinaiton) {
		this.checkFinalDestinaiton = checkFinalDestinaiton;
	}
	public boolean isCheckLUCProduct() {
		return checkLUCProduct;
	}
	public void setCheckLUCProduct(boolean checkLUCProduct) {
		this.checkLUCProduct = checkLUCProduct;
	}
	public boolean isCheckLUCCostType() {
		return checkLUCCostType;
	}
	public void setCheckLUCCostType(boolean checkLUCCostType) {
		this.checkLUCCostType = checkLUCCostType;
	}
	public boolean isCheckLUCShipMode() {
		return checkLUCShipMode;
	}
	public void setCheckLUCShipMode(boolean checkLUCShipMode) {
		this.checkLUCShipMode = checkLUCShipMode;
	}
	public boolean isMatchLUC() {
		return matchLUC;
	}
	public void setMatchLUC(boolean matchLUC) {
		this.matchLUC = matchLUC;
	}
	public boolean validate(Checkee _object) {
		
		SurrogateObject object = (SurrogateObject)_object;
		CurrentAssortmentAllocation allocation = new CurrentAssortmentAllocation(object.getObjectId());
		
		// strList selects only the id of the planned SUC and LUC, and relList is passed empty.
		List<String> strList = new ArrayList<String>();
		strList.add("id");

		List<String> relList = new ArrayList<String>();

		List<String> temp = new ArrayList<String>();
		
		String costingCostType       = new ExpressionBuilder()
			.attribute(AAConsts.ATTR_COSTING_COST_TYPE).toString();

		String allocShipModePath     = new ExpressionBuilder().attribute(AAConsts.ATTR_SHIP_MODE).toString();

		// Path from the allocation across the assortment allocation relationship to the connected
		// object's id; this value is compared against the product linked to the SUC or LUC.
		String allocToProductUCPath   = new ExpressionBuilder()
			.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to()
			.id().toString();
		
		String allocToSellingChannel = new ExpressionBuilder()
			.from(AAConsts.REL_ALLOCATION_CHANNEL).to()
			.id().toString();
		
		// The final destination is read by name rather than id and reaches only the final
		// destination check, through data.
		String allocToFinalDestination = new ExpressionBuilder()
		    .from(AAConsts.REL_SELECTED_FINAL_DESTINATION).to()
		    .name().toString();

		temp.add(allocToProductUCPath);
		temp.add(allocToSellingChannel);
		temp.add(costingCostType);
		temp.add(allocShipModePath);
		temp.add(allocToFinalDestination);
		
		// One read fetches all five allocation values, keyed by the same expression strings that
		// built them.
		Map<String, Object> data = (Map)allocation.getData(temp);
        String  currentProductUCId = (String) data.get(allocToProductUCPath);
        String  currentChannelId   = (String) data.get(allocToSellingChannel);
		// planned supplier unit cost of the allocation
	    Map<String,String> plannedSUCData = null;
	    plannedSUCData = allocation.getPlannedSupplierUnitCost(strList, relList);
	    
	    // With no planned SUC every check is skipped and validate returns true, even when a flag
	    // is set.
	    if(plannedSUCData != null && plannedSUCData.size()>0)
	    {
	    
		String execSUCId = plannedSUCData.get("id");
		SurrogateObject execSUC = new SurrogateObject(execSUCId);
		// Reverse path from the SUC back across the product-SUC relationship to the object on its
		// from side.
		String productToUC = new ExpressionBuilder()
			.to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from()
			.id().toString();
		
		List<String> elementList = new ArrayList<String>();
		elementList.add(productToUC);
		elementList.add(costingCostType);
		elementList.add(allocShipModePath);
		String tradeTermPath = new ExpressionBuilder().attribute(SUCConstants.ATTR_TRADE_TERM).toString();
		elementList.add(tradeTermPath);
		// The SUC is read with the same cost-type and ship-mode expressions as the allocation, so
		// the values to compare come back under identical keys.
		Map<String,Object> sucData = (Map)execSUC.getData(elementList);
		
		// costing cost type
		String costType     =  (String) data.get(costingCostType);
		 
		// Ship Mode
		String shipMode     =  (String) data.get(allocShipModePath);
		
        // Each enabled check returns at once, so only the first true flag in this order is
        // evaluated; with checkSUCProduct and checkSUCCostType both set, only the product is
        // compared.
        if(checkSUCProduct)
        {
          return currentProductUCId.equals((String)sucData.get(productToUC));
        }
        if(checkSUCCostType)
        {
        	// A SUC with no cost type fails the check instead of being compared with the
        	// allocation's cost type.
        	return sucData.get(costingCostType) != null && ((String)sucData.get(costingCostType)).equals(costType);
        }
        if(checkSUCShipMode)
        {
        	 String tradeTerm = (String)sucData.get(tradeTermPath);
        	 String execSucShipMode = (String)sucData.get(allocShipModePath);
  
        	// Ship-mode matching is delegated to CheckSucLucShipMode, which also receives the
        	// SUC's trade term.
        	return new CheckSucLucShipMode().checkSucShipMode(tradeTerm,shipMode,execSucShipMode);
        }
      
        
        // LUC checks run only when matchLUC is set and none of the SUC flags has already returned.
        if(matchLUC)
        {
        	Map<String,String> plannedLUCData = null;	
        	plannedLUCData = allocation.getPlannedLandedUnitCost(strList, relList);
        	
        	if(plannedLUCData != null && plannedLUCData.size()>0)
        	{
        	String lucId = plannedLUCData.get("id");
        	
        	SurrogateObject luc = new SurrogateObject(lucId);
        	
		    // Path from the LUC across the landed unit cost relationship, then back across the
		    // product-SUC relationship to its from side, so it yields an id comparable with
		    // currentProductUCId.
		    String lucToProductUC = new ExpressionBuilder().from(LUCConstants.REL_LANDED_UNIT_COST).to()
		    
		    .to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();
		    
		    // Built by appending the allocation's ship-mode attribute expression to the freight
		    // path, so the ship mode is read from the object reached through the LUC freight
		    // relationship.
		    String lucToFreightShipMode = new ExpressionBuilder().from(LUCConstants.REL_LUC_FREIGHT).to()
		    .toString()+"."+allocShipModePath;
		    
		    String lucToDistributionCenter = new ExpressionBuilder().from(LUCConstants.REL_LUC_FREIGHT).to()
		    .attribute(LUCConstants.ATTR_DISTRIBUTION_CENTER).toString();
		    
		    String lucCountryofImport = new ExpressionBuilder().attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT)
		                                       .toString();

		    String lucToShippingTerms = new ExpressionBuilder().attribute(LUCConstants.ATTR_SHIPPINGTERMS).toString();
		    	    
		    String lucToCountryOfSale = new ExpressionBuilder().attribute(AAConstants.ATTR_COUNTRY).toString();
		    
		    elementList = new ArrayList<String>();
		    
			elementList.add(lucToProductUC);
			elementList.add(costingCostType);
			elementList.add(lucToFreightShipMode);
			elementList.add(lucCountryofImport);
			elementList.add(lucToDistributionCenter);
			elementList.add(lucToShippingTerms);
			
		    Map<String,Object> lucData = (Map)luc.getData(elementList);
		    // The LUC checks form an else-if chain with the same rule that the first enabled flag
		    // wins; a null product or cost type on the LUC fails.
		    if(checkLUCProduct){
		    	  String dataProductUC = (String)lucData.get(lucToProductUC);
		    	  if(dataProductUC == null)
		    		  return false;
		    	  else
		    		  return dataProductUC.equals(currentProductUCId);
		    		  }
		    else if(checkChannel){
		    	// The channel check works from the LUC id and the allocation's channel id, not
		    	// from lucData.
		    	return new CheckSucLucChannel().checkSucChannel(lucId,currentChannelId);
		    	}
		      else if(checkLUCCostType)
		      {
		    	  String dataCostType = (String)lucData.get(costingCostType);
		    	  if(dataCostType == null)
		    		  return false;
		    	  else
		    		  return dataCostType.equals(costType);
		      }
		      else if(checkLUCShipMode)
		      {
		    	  return new CheckSucLucShipMode().checkLucShipMode(lucData,shipMode,lucToFreightShipMode);
		      }
		      else if(checkFinalDestinaiton)
		    	{
		    	// Receives the allocation data map, which holds the final destination name,
		    	// together with the LUC data.
		    	return new CheckSucFinalDestinaiton().checkSucFinalDestianion(data,lucData);
		    	}
        	} //end of if luc
	    }//end of if suc
	    }
		// Reached when no enabled flag produced a result.
		return true;
     }
}
