/*
 * Handles the save of a pack set's shipping and import attribute table. It reads the edited rows'
 * current attribute values and first checks the set-level and sub-product shipping and import
 * data, stopping with a message if that check fails. Otherwise it compares each row against
 * last-seen values kept in eleven cache maps keyed by object id, and writes a volume onto every
 * row. It then recalculates the pack set's costs, and creates the total-cost markup only when a
 * tracked field changed. A ship-mode change can be rejected based on the pack set's related
 * assortment orders; when none is rejected, the current values are stored back into the cache and
 * the page is told to refresh.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.ps.CostingHelper;
import com.calnera.apps.app.costing.ps.SetShippingImportInfo;
import com.calnera.apps.app.costing.ps.SubProductShippingImportInfo;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Runs as a mediator task whose result map tells the caller what to do next: its "Action" entry is
 * "refresh", or "Stop" together with a message. A null result means the save failed.
 */
public class PostEditSUCSetShippingImportAttributeTask implements Task<HashMap>{
	
	/**
	 * Quota charge attribute name
	 */
	private static final String QUOTA_CHARGE = ApparelDomainConstants.ATTRIBUTE_QUOTA_CHARGE;
	
	/**
	 * Invoke program map
	 */
   	private ProgramMap programMap = null;
   	
   	/**
     * Constructor of the class
     * 
     * @param programMap ProgramMap wrapping all the parameters
     */
   	public PostEditSUCSetShippingImportAttributeTask(ProgramMap programMap){
   		// The map must hold "tableData" (with an "ObjectList") and "paramMap" (with "parentOID");
   		// execute reads both without null checks on the outer maps.
   		this.programMap = programMap;
   	}
   	
   	/**
   	 * Returns one of three results: a Stop map carrying the validation message, a Stop map
   	 * carrying the ship-mode error, or a refresh map. Any exception yields null; exceptions in the
   	 * cost and cache phase are logged first, while earlier failures return null without logging.
   	 */
   	@SuppressWarnings("unchecked")
	public HashMap execute(){
   		HashMap returnHashMap = new HashMap();
   		try{
   			// access cache 
   			Map packMethodOldValues = CacheUtil.getCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_packMethodOldValues", true);
            // Each cache map goes from object id to the value seen at the last successful save; a
            // missing entry reads as null, and null never equals the current (non-null) value, so
            // on the first save every field counts as changed.
            Map lengthOldValues = CacheUtil.getCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_lengthOldValues", true);
            Map widthOldValues = CacheUtil.getCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_widthOldValues", true);
            Map heightOldValues = CacheUtil.getCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_heightOldValues", true);
            Map productDimensionUOMOldValues = CacheUtil.getCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_productDimensionUOMOldValues", true);
            Map garmentWeightOldValues = CacheUtil.getCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_garmentWeightOldValues", true);
            Map garmentWeighUOMOldValues = CacheUtil.getCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_garmentWeighUOMOldValues", true);
            Map quotaCategoryOldValues = CacheUtil.getCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_quotaCategoryOldValues", true);
            Map quotaChargeOldValues = CacheUtil.getCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_quotaChargeOldValues", true);
            Map htsNumberOldValues = CacheUtil.getCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_htsNumberOldValues", true);
            Map shipModeOldValues = CacheUtil.getCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_shipModeOldValues", true);
            
            // get current table data
	   		HashMap tableData = (HashMap)programMap.get("tableData");
	   		HashMap paramMap = (HashMap)programMap.get("paramMap");
	   		// Each row of the edited table is a map whose "id" is an object to re-read; a row
	   		// without "id" throws and makes execute return null.
	   		MapList objectList = (MapList)tableData.get("ObjectList");
	   		MapList objectList1 = new MapList();
	   		MapList objectList2 = new MapList();
	   		String objectId = (String)paramMap.get("parentOID");
	   		// If either query fails the error is only logged and the list stays empty, so the
	   		// matching hasQuotaCharge flag below becomes false.
	   		try {
	   			Context ctx = RunningState.getContext();
	   			SUCPackSet packSet = new SUCPackSet(objectId);
	   			// The first list feeds the set-level hasQuotaCharge flag and the second the
	   			// sub-product flag; each flag only records whether its list is non-empty.
	   			objectList1 = packSet.getGradeThenZeroQuotaCharge(ctx, true, false);
	   			objectList2 = packSet.getGradeThenZeroQuotaCharge(ctx, false, true);
	   		} catch (Exception e) {
	   			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
	   		}
	   		int size = objectList.size();
	   		String[] objectIds = new String[size];
	   		for(int i=0; i<size; i++){
	   			objectIds[i] = ((Map)objectList.get(i)).get("id").toString();
	   		}
   		
	   		String sucPackMethodAttribute = new ExpressionBuilder().attribute(SUCConstants.ATTR_PACK_METHOD);
	   		String sucLengthUomAttribute = new ExpressionBuilder().attribute(SUCConstants.ATTR_LENGTH_UOM);
	   		
	   		// Weight is fetched twice, as its input value and its input unit, so the two parts can
	   		// be compared and cached separately.
	   		String sucWeightAttributeValue = new ExpressionBuilder().attribute(SUCConstants.ATTR_WEIGHT) + ".inputvalue";
	   		String sucWeightAttributeUnit = new ExpressionBuilder().attribute(SUCConstants.ATTR_WEIGHT) + ".inputunit";
	   		
	   		String sucLengthAttribute = new ExpressionBuilder().attribute(SUCConstants.ATTR_LENGTH);
	   		String sucWidthAttribute = new ExpressionBuilder().attribute(SUCConstants.ATTR_WIDTH);
	   		String sucHeightAttribute = new ExpressionBuilder().attribute(SUCConstants.ATTR_HEIGHT);
	   		
	   		String sucQuotaCategoryAttribute = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUOTA_CATEGORY);
	   		String sucQuotaChargeAttribute = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUOTA_CHARGE);
	   		String sucHtsNumberAttribute = new ExpressionBuilder().attribute(SUCConstants.ATTR_TARIFF_CODE);
	   		String sucShipModeAttribute = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIP_MODE);
	   		
	   		// The result maps are keyed by these exact expression strings, so every later get must
	   		// use the same variables rather than rebuilding the keys.
	   		String[] selects = {"id", "type", sucQuotaCategoryAttribute, sucQuotaChargeAttribute,
	   				sucWeightAttributeValue, sucWeightAttributeUnit, sucHtsNumberAttribute, sucPackMethodAttribute, sucLengthUomAttribute, sucLengthAttribute, sucWidthAttribute, sucHeightAttribute, sucShipModeAttribute};
	   		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
	   		List result = objectInfoRetriever.getData(selects);
	   		
	   		Map certainColumnValues = null;
	   		String type = null;
	   		// Set only by pack-level rows in the first loop and read only in the later loops, so
	   		// it is final before any change detection; with several pack-level rows the last one
	   		// wins.
	   		boolean hasQuotaDetails = false;
	   		
	   		SetShippingImportInfo setShippingImportInfo = new SetShippingImportInfo();
			List<SubProductShippingImportInfo> subProductShippingImportInfos = new ArrayList<SubProductShippingImportInfo>();
			SubProductShippingImportInfo subProductShippingImportInfo;
			
			for(Iterator iter = result.iterator(); iter.hasNext();){
				certainColumnValues = (Map)iter.next();
				type = (String)certainColumnValues.get("type");
				if(type != null && (type.equals(SUCConstants.TYPE_CMT_SUC)|| type.equals(SUCConstants.TYPE_FULL_PACKAGE_SUC))){
					// A quota charge counts only if it is numeric and non-zero: "0.00" or "abc"
					// leave it false, while any non-blank quota category or HTS number makes it
					// true.
					hasQuotaDetails = isNotEmpty((String)certainColumnValues.get(sucQuotaCategoryAttribute)) ||
							isNotEmpty((String)certainColumnValues.get(sucQuotaChargeAttribute), true) ||
							isNotEmpty((String)certainColumnValues.get(sucHtsNumberAttribute));
					setShippingImportInfo.setQuotatCategory((String)certainColumnValues.get(sucQuotaCategoryAttribute));
					setShippingImportInfo.setQuotaCharge((String)certainColumnValues.get(sucQuotaChargeAttribute));
					setShippingImportInfo.setTariffCode((String)certainColumnValues.get(sucHtsNumberAttribute));
					setShippingImportInfo.setHasQuotaCharge(objectList1 != null && objectList1.size() > 0);
				}
				else{
					// Every row that is not a CMT or full-package object becomes one sub-product
					// entry, which also carries the garment weight and unit.
					subProductShippingImportInfo = new SubProductShippingImportInfo();
					subProductShippingImportInfo.setQuotatCategory((String)certainColumnValues.get(sucQuotaCategoryAttribute));
					subProductShippingImportInfo.setQuotaCharge((String)certainColumnValues.get(sucQuotaChargeAttribute));
					subProductShippingImportInfo.setTariffCode((String)certainColumnValues.get(sucHtsNumberAttribute));
					subProductShippingImportInfo.setGarmentWeight((String)certainColumnValues.get(sucWeightAttributeValue));
					subProductShippingImportInfo.setGarmentWeightUOM((String)certainColumnValues.get(sucWeightAttributeUnit));
					subProductShippingImportInfo.setHasQuotaCharge(objectList2 != null && objectList2.size() > 0);
					subProductShippingImportInfos.add(subProductShippingImportInfo);
				}
			}

			
			// A non-empty return string means the data is invalid; returning here comes before any
			// volume, cost or cache write.
			String isValidate = CostingHelper.validateShippingImportInfo(
					setShippingImportInfo, subProductShippingImportInfos);
			
			// The validation message goes under TYPE_MESSAGE, while the ship-mode error map uses
			// StringConstants.MESSAGE_KEY.
			if (isValidate != null && isValidate.length() > 0) {
				returnHashMap.put("Action", "Stop");
				returnHashMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE,
						isValidate);
				return returnHashMap;
			} 
		
	   		try {
				Context ctx = RunningState.getContext();
				SUCPackSet packSet = new SUCPackSet(objectId);
				// Read once and reused for every row's HTS comparison below.
				String tradeTerm = packSet.getAttributeValue(ctx, SUCConstants.ATTR_TRADE_TERM);
				boolean isChange = false;
				if(tableData != null && paramMap != null){
					for(Iterator iter = result.iterator(); iter.hasNext();){
						certainColumnValues = (Map)iter.next();
						type = (String)certainColumnValues.get("type");
						String oid = (String)certainColumnValues.get("id");
						// Nulls become "" so equals can be called on the current value; the cached
						// old value may still be null.
						String garmentWeightValue = certainColumnValues.get(sucWeightAttributeValue) == null?"":(String)certainColumnValues.get(sucWeightAttributeValue);
						String garmentWeightUnit = certainColumnValues.get(sucWeightAttributeUnit) == null?"":(String)certainColumnValues.get(sucWeightAttributeUnit);
						String packMethod = certainColumnValues.get(sucPackMethodAttribute) == null?"":(String)certainColumnValues.get(sucPackMethodAttribute);
						String lengthUom = certainColumnValues.get(sucLengthUomAttribute) == null?"":(String)certainColumnValues.get(sucLengthUomAttribute);
						String length = certainColumnValues.get(sucLengthAttribute) == null?"":(String)certainColumnValues.get(sucLengthAttribute);	
						String width = certainColumnValues.get(sucWidthAttribute) == null?"":(String)certainColumnValues.get(sucWidthAttribute);	
						String height = certainColumnValues.get(sucHeightAttribute) == null?"":(String)certainColumnValues.get(sucHeightAttribute);
						String quotaCategory = certainColumnValues.get(sucQuotaCategoryAttribute) == null?"":(String)certainColumnValues.get(sucQuotaCategoryAttribute);
						String quotaCharge = certainColumnValues.get(sucQuotaChargeAttribute) == null?"":(String)certainColumnValues.get(sucQuotaChargeAttribute);
						String htsNumber = certainColumnValues.get(sucHtsNumberAttribute) == null?"":(String)certainColumnValues.get(sucHtsNumberAttribute);
						String oldGarmentWeightValue = (String)garmentWeightOldValues.get(oid);
						String oldGarmentWeightUnit = (String)garmentWeighUOMOldValues.get(oid);
						String oldPackMethod = (String)packMethodOldValues.get(oid);
						String oldLengthUom = (String)productDimensionUOMOldValues.get(oid);
						String oldLength = (String)lengthOldValues.get(oid);
						String oldWidth = (String)widthOldValues.get(oid);
						String oldHeight = (String)heightOldValues.get(oid);
						String oldQuotaCategory = (String)quotaCategoryOldValues.get(oid);
						String oldQuotaCharge = (String)quotaChargeOldValues.get(oid);
						String oldHtsNumber = (String)htsNumberOldValues.get(oid);
						
						boolean isHtsNumberModified = false;
						// HTS changes only count when the trade term is neither "CIF" nor "FOB"; a
						// null trade term counts as neither, so HTS changes then count.
						if(!"CIF".equals(tradeTerm) && !"FOB".equals(tradeTerm)){
							isHtsNumberModified = !htsNumber.equals(oldHtsNumber);
						}
						
						
						if(SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type)){
							// A pack-level row counts as changed if any of weight value, weight
							// unit, pack method, dimension unit, length, width, height, quota
							// category or quota charge differs from the cache, or the HTS number
							// changed under the rule above.
							if(!(garmentWeightValue.equals(oldGarmentWeightValue) && garmentWeightUnit.equals(oldGarmentWeightUnit) && packMethod.equals(oldPackMethod) && lengthUom.equals(oldLengthUom) && length.equals(oldLength) && width.equals(oldWidth) && height.equals(oldHeight) &&
									quotaCategory.equals(oldQuotaCategory) && quotaCharge.equals(oldQuotaCharge)&& !isHtsNumberModified)){
								isChange = true;
							}
						}
						else {
							// For sub-product rows only a quota-charge change matters, and only
							// when the set level has no quota details of its own.
							if(!hasQuotaDetails && !quotaCharge.equals(oldQuotaCharge)){
								isChange = true;
							}
						}
						// Only a yes/no answer is needed, so the scan stops at the first changed
						// row.
						if(isChange){
							break;
						}
					}

					String lengthStr;
					String widthStr;
					String heightStr;
					// Volumes are rewritten for every row on every save, whether or not anything
					// changed.
					for(Iterator iter = result.iterator(); iter.hasNext();){
						certainColumnValues = (Map)iter.next();	
						String oid = (String)certainColumnValues.get("id");
						lengthStr = (String)certainColumnValues.get(sucLengthAttribute);
						widthStr = (String)certainColumnValues.get(sucWidthAttribute);
						heightStr = (String)certainColumnValues.get(sucHeightAttribute);
						BigDecimal volume = BigDecimal.ZERO;
						// A blank dimension becomes "0", so the volume is zero: length 10, width
						// 20, height blank gives 0. A non-numeric value throws instead, and
						// execute returns null after any earlier rows' volumes were already
						// written.
						if(lengthStr == null || lengthStr.length() == 0){
							lengthStr = "0";
						}
						if(widthStr == null || widthStr.length() == 0){
							widthStr = "0";
						}
						if(heightStr == null || heightStr.length() == 0){
							heightStr = "0";
						}
						
						BigDecimal lengthValue = new BigDecimal(lengthStr);
						BigDecimal widthValue = new BigDecimal(widthStr);
						BigDecimal heightValue = new BigDecimal(heightStr);
						
						// Example: 2.5 × 4 × 10 gives 100.0; toPlainString stores it without
						// exponent notation.
						volume = lengthValue.multiply(widthValue).multiply(heightValue);
						SurrogateObject surrogateObject = new SurrogateObject(oid);
						surrogateObject.setAttributeValue(SUCConstants.ATTR_VOLUME, volume.toPlainString());
					}
					// Modify data
					packSet.updateCostsByPercentage(ctx);
					packSet.generateTotalCosts(ctx,true);
					if(isChange){
						packSet.createSUCTotalCostMarkup(ctx);
					}
				}
				// This check runs after costs have been updated. A rejection returns before the
				// cache is written, so the same ship-mode change is detected again on the next
				// save.
				for(Iterator iter = result.iterator(); iter.hasNext();){
					certainColumnValues = (Map)iter.next();
					type = (String)certainColumnValues.get("type");
					String oid = (String)certainColumnValues.get("id");
					if(SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type)){
						// A missing cache entry gives null, which never equals the current ship
						// mode, so the row counts as modified.
						String oldShipMode = (String)shipModeOldValues.get(oid);
						String shipMode = certainColumnValues.get(sucShipModeAttribute) == null?"":(String)certainColumnValues.get(sucShipModeAttribute);
						boolean isModify = false;
						isModify = !shipMode.equals(oldShipMode);
						if(isModify){
							// An allowed change moves on to the next row; the first disallowed one
							// ends execute with the error map.
							if (checkShipModeCanModOrNot(objectId, oldShipMode)) {
								continue;
							} else {
								return genErrMsgShipModeCanNotMod();
							}
						}
					}
				}
				
				// Brings the cache up to date with this save, following the same per-type rules as
				// the change detection so that the next save compares against the right values.
				for(Iterator iter = result.iterator(); iter.hasNext();){
					certainColumnValues = (Map)iter.next();
					type = (String)certainColumnValues.get("type");
					String oid = (String)certainColumnValues.get("id");
					String garmentWeightValue = certainColumnValues.get(sucWeightAttributeValue) == null?"":(String)certainColumnValues.get(sucWeightAttributeValue);
					String garmentWeightUnit = certainColumnValues.get(sucWeightAttributeUnit) == null?"":(String)certainColumnValues.get(sucWeightAttributeUnit);
					String packMethod = certainColumnValues.get(sucPackMethodAttribute) == null?"":(String)certainColumnValues.get(sucPackMethodAttribute);
					String lengthUom = certainColumnValues.get(sucLengthUomAttribute) == null?"":(String)certainColumnValues.get(sucLengthUomAttribute);
					String length = certainColumnValues.get(sucLengthAttribute) == null?"":(String)certainColumnValues.get(sucLengthAttribute);	
					String width = certainColumnValues.get(sucWidthAttribute) == null?"":(String)certainColumnValues.get(sucWidthAttribute);	
					String height = certainColumnValues.get(sucHeightAttribute) == null?"":(String)certainColumnValues.get(sucHeightAttribute);
					String quotaCategory = certainColumnValues.get(sucQuotaCategoryAttribute) == null?"":(String)certainColumnValues.get(sucQuotaCategoryAttribute);
					String quotaCharge = certainColumnValues.get(sucQuotaChargeAttribute) == null?"":(String)certainColumnValues.get(sucQuotaChargeAttribute);
					String htsNumber = certainColumnValues.get(sucHtsNumberAttribute) == null?"":(String)certainColumnValues.get(sucHtsNumberAttribute);
					String shipMode = certainColumnValues.get(sucShipModeAttribute) == null?"":(String)certainColumnValues.get(sucShipModeAttribute);
					
					String oldGarmentWeightValue = (String)garmentWeightOldValues.get(oid);
					String oldGarmentWeightUnit = (String)garmentWeighUOMOldValues.get(oid);
					String oldPackMethod = (String)packMethodOldValues.get(oid);
					String oldLengthUom = (String)productDimensionUOMOldValues.get(oid);
					String oldLength = (String)lengthOldValues.get(oid);
					String oldWidth = (String)widthOldValues.get(oid);
					String oldHeight = (String)heightOldValues.get(oid);
					String oldQuotaCategory = (String)quotaCategoryOldValues.get(oid);
					String oldQuotaCharge = (String)quotaChargeOldValues.get(oid);
					String oldHtsNumber = (String)htsNumberOldValues.get(oid);
					String oldShipMode = (String)shipModeOldValues.get(oid);
				
					
		            // Pack-level rows record all ten compared fields plus ship mode; only values
		            // that differ from the cache are put.
		            if(SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type)){
		            	// put old value
		            	if(!packMethod.equals(oldPackMethod)){
		            		packMethodOldValues.put(oid, packMethod);
		            	}
		            	if(!lengthUom.equals(oldLengthUom)){
		            		productDimensionUOMOldValues.put(oid, lengthUom);
		            	}
		            	if(!length.equals(oldLength)){
		            		lengthOldValues.put(oid, length);
		            	}
		            	
		            	if(!width.equals(oldWidth)){
		            		widthOldValues.put(oid, width);
		            	}
		            	
		            	if(!height.equals(oldHeight)){
		            		heightOldValues.put(oid, height);
		            	}
		            	
		            	if(!garmentWeightValue.equals(oldGarmentWeightValue)){
		            		garmentWeightOldValues.put(oid, garmentWeightValue);
		            	}
		            	
		            	if(!garmentWeightUnit.equals(oldGarmentWeightUnit)){
		            		garmentWeighUOMOldValues.put(oid, garmentWeightUnit);
		            	}
		            	
		            	if(!quotaCategory.equals(oldQuotaCategory)){
		            		quotaCategoryOldValues.put(oid, quotaCategory);
		            	}
		            	
		            	if(!quotaCharge.equals(oldQuotaCharge)){
		            		quotaChargeOldValues.put(oid, quotaCharge);
		            	}
		            	
		            	if(!htsNumber.equals(oldHtsNumber)){
		            		htsNumberOldValues.put(oid, htsNumber);
		            	}
		            	
		            	if(!shipMode.equals(oldShipMode)){
		            		shipModeOldValues.put(oid, shipMode);
		            	}
		            	
		            }
		            else {
		            	// Mirrors the sub-product rule of the change detection, so a sub-product's
		            	// quota charge is cached only when it could have triggered a change.
		            	if(!hasQuotaDetails && !quotaCharge.equals(oldQuotaCharge)){
		            		quotaChargeOldValues.put(oid, quotaCharge);
		            	}
		            }
				}
				// Writing the maps back is what lets the next execute compare against this save's
				// values.
				CacheUtil.setCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_packMethodOldValues", packMethodOldValues);
				CacheUtil.setCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_lengthOldValues", lengthOldValues);
				CacheUtil.setCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_widthOldValues", widthOldValues);
				CacheUtil.setCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_heightOldValues", heightOldValues);
				CacheUtil.setCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_productDimensionUOMOldValues", productDimensionUOMOldValues);
				CacheUtil.setCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_garmentWeightOldValues", garmentWeightOldValues);
				CacheUtil.setCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_garmentWeighUOMOldValues", garmentWeighUOMOldValues);
				CacheUtil.setCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_quotaCategoryOldValues", quotaCategoryOldValues);
				CacheUtil.setCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_quotaChargeOldValues", quotaChargeOldValues);
				CacheUtil.setCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_htsNumberOldValues", htsNumberOldValues);
				CacheUtil.setCacheMap(RunningState.getContext(), "SUCPackSetTaskManager_shipModeOldValues", shipModeOldValues);
			} catch (Exception e) {
	   			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
	   			// A logged failure here returns null instead of the refresh map.
	   			return null;
	   		}
	   		// refresh the page to see the values
			returnHashMap.put("Action", "refresh");
   		} catch (Exception e) {
   			return null;
   		}
   		// Reached only after the whole save succeeded; the map then carries "Action" = "refresh".
   		return returnHashMap;
   	}
   	
   	/**
   	 * @return the programMap
   	 */
   	public ProgramMap getProgramMap() {
   		return programMap;
   	}

   	/**
   	 * @param programMap the programMap to set
   	 */
   	public void setProgramMap(ProgramMap programMap) {
   		// Replaces the parameters that the next execute call will read.
   		this.programMap = programMap;
   	}
   	
   	/**
   	 * Returns true for any non-empty string when isCheckNumber is false. When it is true, the
   	 * string must also match the numeric pattern and parse to a non-zero value: "12" gives true,
   	 * "0.0" gives false, and "n/a" falls through to false.
   	 */
   	private boolean isNotEmpty(String val, boolean isCheckNumber){
		if(val != null && val.length() > 0){
    	
			if(!isCheckNumber){
				return true;
			}
			else{
				if(val.matches(CommonPatterns.numericPattern())){
    				if(Double.parseDouble(val) != 0){
    					return true;
    				}
    				else {
						return false;
					}
    			}
			}
		}
		return false;
	}
   	
   	/**
   	 * The plain form: any non-null, non-empty string counts.
   	 */
   	private boolean isNotEmpty(String val){
		return isNotEmpty(val, false);
	}
   	
   	/**
   	 * Returns true when the ship mode may change. The method reads the pack set's trade term, then
   	 * loads the assortment orders one level away over the production supplier unit cost
   	 * relationship. It returns false at the first assortment whose state is not "Cancelled" while
   	 * the trade term is not "FOB" and the original value is not "Unassigned"; with no related
   	 * assortments it returns true.
   	 */
   	public boolean checkShipModeCanModOrNot(String objectId, String origVal) throws Exception{
		Context context = RunningState.getContext();
	    SurrogateObject surrogateObject = new SurrogateObject(objectId);
	    String tradeTerm = surrogateObject.getAttributeValue(SUCConstants.ATTR_TRADE_TERM);
	    // define object selectables
    	String[] OBJ_SELECT = { 
    			"id",
    			"current"
    	};
    	// The query runs under a pushed context, which popContext restores once the list is
    	// loaded.
    	SecurityHelper.pushContext(context);
	    List assortRelatedObjectList = surrogateObject.getRelatedObjects(
	    		SUCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST,
				SUCConstants.TYPE_ASSORTMENT_ORDER, OBJ_SELECT, null, true, false, 1, null, null);
	    SecurityHelper.popContext(context);
	    for (Iterator iteratorAssortment = assortRelatedObjectList.iterator(); iteratorAssortment
	            .hasNext();) {
	    	
	    	Map assortObjectMap = (Map) iteratorAssortment.next();
			String assortCurrent = (String) assortObjectMap
					.get("current");
			// Example: trade term "CIF", original ship mode "Air" and one assortment in state
			// "Active" give false; the same case with trade term "FOB" gives true.
			if (!assortCurrent.equals("Cancelled")
					&& !tradeTerm.equals("FOB") && !origVal.equals("Unassigned")) {
				return false;
			}
	  	}
		return true;
	}
   	
   	/**
   	 * Builds the Stop result for a rejected ship-mode change, with a localized message whose field
   	 * and module placeholders are filled from resource keys.
   	 */
   	private HashMap<String,String> genErrMsgShipModeCanNotMod() throws Exception {
   		Context context = RunningState.getContext();
   		HashMap<String,String> returnHashMap = new HashMap<String,String>();
		MessageBuffer errMsgBuffer = new MessageBuffer();
		HashMap<String, String> errMsgPalceHolder = new HashMap<String, String>();
		errMsgPalceHolder.put("<Field>", new Message(
				"emxSourcingAccelerator.MessageParameter.ShipMode")
				.toString());
		errMsgPalceHolder.put("<Module>",
				new Message("emxSourcingAccelerator.Common.NoNCancelledAssortment")
						.toString());
		// The E0082 template is looked up, then appended with the placeholder map so that
		// "<Field>" and "<Module>" are replaced by the two messages built above.
		errMsgBuffer.append(context, ResourceManager.getI18nString(context,
				"emxSourcingAccelerator.ErrorMessage.E0082"),
				errMsgPalceHolder);
		returnHashMap.put("Action", "Stop");
		returnHashMap.put(StringConstants.MESSAGE_KEY,
				errMsgBuffer.toString());
		return returnHashMap;
   	}
}
