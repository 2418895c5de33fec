package com.calnera.apps.app.bmm.xmodule.assortment;

import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.util.BMMMarkupGenerator;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.text.MatrixDateFormat;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helper class to determine if there are any size related(Assortment) or non size related(Costing) changes in the passed AssortmentBMCDetail.
 */
public class AssortmentTrackChangeHelper{

	/**
	 * Built lazily by getBMMMarkupGenerator and then reused, so the data compared in hasChange and
	 * the later checkin go through one generator bound to the line and detail given at
	 * construction.
	 */
	private BMMMarkupGenerator markupGenerator;
	private BMCAssortmentLine objDemandLine;
	private AssortmentBMCDetail assortmentBMCDetail;
	
	/**
	 * Constructor 
	 * @param objDemandLine
	 * 				The BMCAssortmentLine
	 * @param assortmentBMCDetail
	 * 				The AssortmentBMCDetail
	 */
	public AssortmentTrackChangeHelper(BMCAssortmentLine objDemandLine, AssortmentBMCDetail assortmentBMCDetail) {
		this.objDemandLine = objDemandLine;
		this.assortmentBMCDetail = assortmentBMCDetail;		
	}
	
	/**
	 * Returns the BMMMarkupGenerator object associated to the Demand Line
	 * @return
	 * 			The BMMMarkupGenerator object
	 */
	public BMMMarkupGenerator getBMMMarkupGenerator(){
		
		// Created on first call only. Later calls return the same instance, so changing
		// objDemandLine or assortmentBMCDetail afterwards would not reach the generator.
		if(markupGenerator == null){
			markupGenerator = new BMMMarkupGenerator(objDemandLine, assortmentBMCDetail);
		}
		
		return markupGenerator;
	}
	
	/**
	 * Checks if the Demand Line related attributes has change when compared with BMM Refresh Timestamp 
	 * @param bmmRefreshTimestamp
	 * 				The BMM refresh timestamp 
	 * @param newBmmRefreshTimestamp 
	 * 				The BMM refresh timestamp 
	 * @param excludeParameter
	 * 				List of attribute to be excluded
	 * @return
	 * 			boolean flag to determine if the Demand Line related attributes has change 
	 */
	public boolean hasAssortmentChange(String bmmRefreshTimestamp, String newBmmRefreshTimestamp, String... excludeParameter) {
		// Order of timestamps matters: the first is the old value and the second the new one. Only
		// a strictly later second value short-circuits to changed.
		return hasChange(bmmRefreshTimestamp, newBmmRefreshTimestamp, true , excludeParameter); 
	}
	
	/**
	 * Checks if the Demand Line related attributes has change when compared with SUC Modified Timestamp
	 * @param sucModifiedTimestamp
	 * 				The SUC Modified timestamp 
	 * @param bmmRefreshTimestamp	
	 * 				The BMM refresh timestamp
	 * @param excludeParameter
	 * 				List of attribute to be excluded
	 * @return
	 * 			boolean flag to determine if the Demand Line related attributes has change 
	 */
	public boolean hasCostingChange(String sucModifiedTimestamp, String bmmRefreshTimestamp, String... excludeParameter) {		
		// Costing compares only the SUCCostItemOID key. The SUC modified timestamp is the old
		// value and the refresh timestamp is the new one.
		return hasChange(sucModifiedTimestamp, bmmRefreshTimestamp, false, excludeParameter);
	}
	
	/**
	 * Common method to perform has change check for both Assortment and costing
	 * @param oldTimestamp
	 * 				The old timestamp for comparison
	 * @param newTimestamp 
	 * 				The new timestamp for comparison 
	 * @param isSizingField
	 * 				Flag to indicate if the comparison is for Assortment or Costing
	 * @param excludeParameter
	 * 				List of attribute to be excluded
	 * @return
	 * 			boolean flag to determine if the Demand Line related attributes has change
	 */
	private boolean hasChange(String oldTimestamp, String newTimestamp, boolean isSizingField, String... excludeParameter){
		//Without both timestamps it is always treated as changed
		if (oldTimestamp == null || oldTimestamp.length() == 0 || newTimestamp == null || newTimestamp.length() == 0) {
			// A missing or empty timestamp on either side counts as changed, so a line with no
			// refresh timestamp is always processed.
			return true;
		}
		
		BMMMarkupGenerator bmmMarkupGenerator = getBMMMarkupGenerator();
		Map markupData = bmmMarkupGenerator.getData();
		
		//For non-size sensitive , comparison has to be done with SUCMaterialCostItem OID
		SurrogateObject sucCostItem = null;
		if(!isSizingField){
			// For costing, a missing SUC material cost item is reported as changed before any
			// timestamp is parsed.
			sucCostItem = bmmMarkupGenerator.getAssortmentSUCMaterialCostItem();
			//If there is no sucCostItem, then there should always be changed
			if (sucCostItem == null) {
				return true;
			}			
		}
    	
		//Check for timestamp first
    	try{
    		// Both values are parsed with the US-locale format. A value that fails to parse raises
    		// FrameworkException instead of counting as changed. Equal timestamps fall through to
    		// the field comparison.
    		MatrixDateFormat format = new MatrixDateFormat(Locale.US);
			if (format.parse(newTimestamp).after(format.parse(oldTimestamp))) {
	    		return true;
	    	}	    	    	
    	} catch (ParseException ex) {
			throw new FrameworkException(ex);
		} 
    	
    	/** Retrieve BMCAssortmentLine data */
    	RetrieveBMCAssortmentLineData objRetriveBMCAssortmentLineData;
    	objRetriveBMCAssortmentLineData = new RetrieveBMCAssortmentLineData(excludeParameter);
    	// Excluded keys are removed before retrieval, so they are neither fetched nor compared.
    	Map bmcAssortmentLineMap = isSizingField ? objRetriveBMCAssortmentLineData.getAssortmentData() : objRetriveBMCAssortmentLineData.getCostingData();
    	
    	//Compare Assortment data
    	Iterator iterator = bmcAssortmentLineMap.keySet().iterator();
    	while(iterator.hasNext()){
    		String key = (String) iterator.next();
    		// The cost item key is matched against the current cost item's object id. Every other
    		// key is matched against the markup data under the same key.
    		if(!isSizingField && key.equals("SUCCostItemOID")){
    			String currentSUCMatCostItem = sucCostItem == null ? null : sucCostItem.getObjectId();
    			// The first mismatch returns true. Iteration order of the HashMap does not affect
    			// the result, since any mismatch is enough.
    			if(!compareValue((String) bmcAssortmentLineMap.get(key), currentSUCMatCostItem)) {
    				return true;
    			}
    		} else if(!compareValue((String) bmcAssortmentLineMap.get(key) , (String)markupData.get(key))){
    			return true;
    		}
    	}
		return false;
	}
	
	/**
	 * Compares the 2 values with consideration for number and empty strings 
	 * Returns true if the two values are Identical. 
	 * @param value1 
	 * 		The value for comparison 
	 * @param value2 
	 * 		The other value for comparison 
	 * @return 
	 * 		The boolean flag to determine if the 2 values are same 
	 */
	private boolean compareValue(String value1, String value2){
		// Null and empty are treated as equal, so null vs "" gives true, but null vs "0" gives
		// false.
		if(value1 == null || value1.length() == 0){
			return (value2 == null || value2.length() == 0);
		}
		//Value could be string or number
		else if(value1.matches(CommonPatterns.positiveNumericPattern()) && value2 != null && value2.matches(CommonPatterns.positiveNumericPattern())){
			return (new BigDecimal(value1).compareTo(new BigDecimal(value2)) == 0);
		}
		else {
			// Otherwise an exact, case-sensitive match is required.
			return value1.equals(value2); 
		}
	}
	
	/**
	 * Update the refresh timestamp and generate markup
	 * @param processedTimestamp
	 *            Processed Timestamp.
	 * @param isSUCUpdated
	 * 			Flag which determines if SUC Modified timestamp is updated
	 */
	public void generateMarkupAndUpdateTimestamp(String processedTimestamp, boolean isSUCUpdated) {
		// Timestamps are written before the checkin. The SUC timestamp is advanced only when the
		// caller says costing was refreshed.
		assortmentBMCDetail.setAttributeValue(BMMConsts.ATTR_BMM_REFRESH_TIMESTAMP, processedTimestamp);
		
		if(isSUCUpdated){
			assortmentBMCDetail.setAttributeValue(BMMConsts.ATTR_SUC_MODIFIED_TIMESTAMP, processedTimestamp);
		}
    	
		getBMMMarkupGenerator().markupCheckin(false);
	}
	
	/**
	 * Method to generate potential changes
	 * @param isSUCUpdated
	 * 			Flag to determine if SUC modified timestamp has to be updated
	 */
	public void generatePotentialMarkupAndUpdateTimestamp(boolean isSUCUpdated) {
		// Uses the current time, so the next hasChange call compares against this moment and not
		// against any caller-supplied value.
		String currentTimestamp = new MatrixDateFormat().formatCurrentTime();
		assortmentBMCDetail.setAttributeValue(BMMConsts.ATTR_BMM_REFRESH_TIMESTAMP, currentTimestamp);
		
		if(isSUCUpdated){
			assortmentBMCDetail.setAttributeValue(BMMConsts.ATTR_SUC_MODIFIED_TIMESTAMP, currentTimestamp);
		}
    	    	
		getBMMMarkupGenerator().markupCheckinWithPotentialChanges();
	}
    	
	/**
	 * Class to retrieve BMC Assortment Line data
	 */
	private class RetrieveBMCAssortmentLineData{
		/**
		 * Keys are the names matched by excludeParameter and looked up in the markup data. Values
		 * are the selectables read from the demand line.
		 */
		private Map<String, String> expressions = new HashMap<String, String>();
		private Map<String, String> costExpressions = new HashMap<String, String>();

		/**
		 * Constructor
		 * @param excludeParameter
		 * 				List of attribute to be excluded 
		 */
		public RetrieveBMCAssortmentLineData(String... excludeParameter) {	
			expressions.put("colMaterialQty", new ExpressionBuilder().attribute(BMMConsts.ATTR_MATERIAL_QUANTITY));
			expressions.put("colMaterialUOM", new ExpressionBuilder().attribute(BMMConsts.ATTR_MATERIAL_QTY_UOM));
			expressions.put("colMaterialShipMode", new ExpressionBuilder().attribute(BMMConsts.ATTR_SHIP_MODE));
			expressions.put("colGreigeCommitDueDate", new ExpressionBuilder().attribute(BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE));
			expressions.put("colColorCommitDueDate", new ExpressionBuilder().attribute(BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE));
			expressions.put("colMaterialACDate", new ExpressionBuilder().attribute(BMMConsts.ATTR_ASSORTMENT_MATERIAL_AC_DATE));
			expressions.put("colMaterialArrivalDate", new ExpressionBuilder().attribute(BMMConsts.ATTR_MATERIAL_ARRIVAL_DATE));
			expressions.put("colFGQty", new ExpressionBuilder().attribute(BMMConsts.ATTR_ALLOCATED_QTY));
			expressions.put("colFOBCost", new ExpressionBuilder().attribute(BMMConsts.ATTR_FOB_COST));
			expressions.put("IsMaterialQtyBySize", new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_MATERIAL_QTY_BY_SIZE));
					
			// Holds only the id of the object reached over the production SUC relationship.
			costExpressions.put("SUCCostItemOID", new ExpressionBuilder().from(BMMConsts.REL_BMC_PRODUCTION_SUC).to().id().toString());
			
			//Remove the excluded parameters if any
			if (excludeParameter != null) {
				// Exclusion applies to both maps. A name present in neither map is ignored,
				// because removing an absent key does nothing.
				for (String selectable : excludeParameter) {
					expressions.remove(selectable);
					costExpressions.remove(selectable);
				}
			}
		}
		
		/**
		 * Return the Demand Line Expressions for comparison
		 * @return
		 * 		The Demand Line Expressions Map
		 */
		public Map<String, String> getAssortmentData() {
			return getData(expressions);
		}
		
		/**
		 * Return the costing data to be used for comparison
		 * @return
		 * 		The costing data Map (SUC material Cost item) 
		 */
		public Map<String, String> getCostingData() {
			return getData(costExpressions);
		}
		
		/**
		 * Common method to retrieve data for the passed expressions
		 * @param expressions
		 * 				Expressions to retrieve
		 * @return 
		 * 		Map containing the values for the expression, 
		 * 		with key same as the one in expression map and 
		 * 		values containing the data for the expression
		 */
		private Map<String, String> getData(Map<String, String> expressions) {
			// All expressions are fetched in a single getData call on the demand line.
			List<String> selectables =  new ArrayList<String>();
			for(String expression : expressions.values()) {
				selectables.add(expression);
			}
			
			Map<String, String> bmcAssortmentLineData = new HashMap<String, String>();
			Map bmcAssortmentLineMap = objDemandLine.getData(selectables);
			
			Iterator iterator = expressions.keySet().iterator();
			while(iterator.hasNext()){
				String key = (String) iterator.next();
				// Results are keyed back by name. A selectable missing from the result yields
				// null, which compareValue treats as empty.
				bmcAssortmentLineData.put(key, (String) bmcAssortmentLineMap.get(expressions.get(key)));
			}
			
			return bmcAssortmentLineData;
		}
	}
}
