/*
 * Builds the total cost summary rows for a SUC from a "~"-joined id string. The first part is the
 * SUC id, and only a two-part string produces rows. The first row is the SUC total, labelled with
 * the marketing name of its linked product. After it come one row per directly linked sub product,
 * each adding up material, CMT, miscellaneous, shipping/import and quota costs, with a matching
 * dutiable sum. The sub product rows are ordered by the sort order on their selected-component
 * relationship. Every row is read-only, and its id is the input string plus "~" and the row's
 * object id. If an exception occurs, the rows already added are returned.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class GetSUCTotalCostItems extends RetrieverSUCCostSummaryItems {

	/**
	 * execute splits this before its try block, so it must be set through the one-argument
	 * constructor before execute runs.
	 */
	private String dummyIds = null;
	public GetSUCTotalCostItems(String dummyIds)
	{
		this.dummyIds = dummyIds;
	}
	
	
	public GetSUCTotalCostItems()
	{
		super();
	}
	
	/**
	 * Builds the total cost row of the SUC followed by the rows of its sub products,
	 * sorted by sort order. Only handled when the dummy ids hold two parts.
	 */
	public List<Map<String, String>> execute() {
		
		List<Map<String, String>> retList = new ArrayList();
		
		String split = "~";
		String[] idSplits = dummyIds.split(split);
		String sucId = idSplits[0];
		StringList objectSelect1 =new StringList();
		objectSelect1.add("id");
		
		try{
			Context context = RunningState.getContext();
			SupplierUnitCost thisSUC = new SupplierUnitCost(context, sucId);
			int idLength = idSplits.length;
			String labelExpr = new ExpressionBuilder().
			from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).
			to().
			attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
			// Sub product rows are labelled with the same marketing name select that is added to
			// the related-object selects.
			String costExpr =labelExpr; 
			
			objectSelect1.add(labelExpr);
			
			// Every BigDecimal sum below uses this context, so precision and rounding come from
			// that one setting.
			MathContext mathContext = MathHelper.
				getContext("emxSourcingAccelerator.SupplierUnitCost");		
	
			if(idLength == 2)
			{
				// The sort order is read from the selected-component relationship of each sub
				// product, not from the sub product object.
				String sortOrderExpr = new ExpressionBuilder().
				from(SUCConstants.REL_SUC_SELECTED_COMPONENT).
				torel().
				attribute(SUCConstants.ATTR_SORT_ORDER);
				
				objectSelect1.add(sortOrderExpr);
				
				String SUCCostExpr = new ExpressionBuilder().
				attribute(SUCConstants.ATTR_TOTAL_COST);
				
				String SUCCostDutiableExpr = new ExpressionBuilder().
				attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
				
				StringList slSelList = new StringList();
				slSelList.add(SUCCostExpr);
				slSelList.add(SUCCostDutiableExpr);
				
				String supplierLabelKeyExpr = new ExpressionBuilder().
				to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).
				from().
				attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
				
				slSelList.add(supplierLabelKeyExpr);
				
				// The SUC's stored total and dutiable total are read here but are used only when
				// the SUC has no sub products.
				Map thisSUCMap = thisSUC.getInfo(context, slSelList);
	
				String supplierLabelKey = (String)thisSUCMap.get(supplierLabelKeyExpr);
				String parentSUCTotalCost = (String)thisSUCMap.get(SUCCostExpr);
				String parentSUCTotalCostDutiable = (String)thisSUCMap.get(SUCCostDutiableExpr);
				
				// A level-1 walk in both directions returns the directly linked sub products, each
				// with its id, label and sort order.
				List<Map> objectMapList = thisSUC.getRelatedObjects(
						context,
						SUCConstants.REL_SUC_SUB_PRODUCT,
						SUCConstants.TYPE_SUC_SUB_PRODUCT, 
						true, 
						true, 
						1, 
						objectSelect1, 
						null, 
						"",
						null,
						null,
						null,
						null);
				
				List subSUCList = new ArrayList();
					for(Map objectMap : objectMapList){
						// Each row is built from the sub product's own cost getters, not from the
						// related-object selects.
						String subSUCId = (String) objectMap.get("id");
						SUCSubProduct sucSubProduct = new SUCSubProduct(subSUCId);
						BigDecimal sum = BigDecimal.ZERO;
						BigDecimal sumDutiable = BigDecimal.ZERO;
						sum = MathHelper.sum(mathContext, 
								sum, 
								new BigDecimal[]{
									sucSubProduct.getTotalMaterialCost(), 
									sucSubProduct.getTotalCMTCost(),
									sucSubProduct.getTotalMiscellaneousCost(),
									sucSubProduct.getTotalShippingImportCost(), 
									sucSubProduct.getQuotaCharge()});
						
						sumDutiable = MathHelper.sum(mathContext, 
								sumDutiable, 
								new BigDecimal[]{
									sucSubProduct.getTotalMaterialCostDutiable(), 
									sucSubProduct.getTotalCMTCostDutiable(),
									sucSubProduct.getTotalMiscellaneousCostDutiable(),
									sucSubProduct.getTotalShippingImportCostDutiable(), 
									sucSubProduct.getQuotaChargeDutiable()});
						Map returnObjectMap = new HashMap();
						returnObjectMap.put("SUC", sum.toPlainString());
						returnObjectMap.put(SEL_DUTIABLE_COST, sumDutiable.toPlainString());
						returnObjectMap.put("LabelKey", objectMap.get(costExpr));
						// Example: dummyIds "S~X" and sub product id B give the row id "S~X~B".
						returnObjectMap.put("id", dummyIds+split+(String)objectMap.get("id"));
						returnObjectMap.put("RowEditable", "readonly");
						returnObjectMap.put(SUCConstants.ATTR_SORT_ORDER, objectMap.get(sortOrderExpr));
						subSUCList.add(returnObjectMap);
					}
				Map<String,String> returnObjectMap = new HashMap();
				BigDecimal sum = BigDecimal.ZERO;
				BigDecimal sumDutiable = BigDecimal.ZERO;
				
				// When sub products exist, the SUC total is worked out again from its five cost
				// getters. Otherwise the stored attribute strings are parsed, so those strings
				// must be valid decimals.
				if(objectMapList != null && objectMapList.size()>0){
					sum = MathHelper.sum(mathContext, 
						sum, 
						new BigDecimal[]{
						thisSUC.getTotalMaterialCost(context), 
						thisSUC.getTotalCMTCost(context), 
						thisSUC.getTotalMiscellaneousCost(context), 
						thisSUC.getTotalShippingImportCost(context), 
						thisSUC.getSUCQuotaCharge(context)});
					
					sumDutiable = MathHelper.sum(mathContext, 
							sumDutiable, 
							new BigDecimal[]{
							thisSUC.getTotalMaterialCostDutiable(context), 
							thisSUC.getTotalCMTCostDutiable(context), 
							thisSUC.getTotalMiscellaneousCostDutiable(context), 
							thisSUC.getTotalShippingImportCostDutiable(context), 
							thisSUC.getSUCQuotaChargeDutiable(context)});
				}else{
					sum = new BigDecimal(parentSUCTotalCost);
					sumDutiable = new BigDecimal(parentSUCTotalCostDutiable);
				}
				
				returnObjectMap.put("SUC", sum.toPlainString());
				returnObjectMap.put(SEL_DUTIABLE_COST, sumDutiable.toPlainString());
				returnObjectMap.put("LabelKey", supplierLabelKey);
				returnObjectMap.put("id", dummyIds+split+sucId);
				returnObjectMap.put("RowEditable", "readonly");
				// The SUC row is added before any sub product row, so it is always first in the
				// result.
				retList.add(returnObjectMap);
				
				if(subSUCList != null && subSUCList.size()>0){
					
					TranslationFieldInfo info =  new TranslationFieldInfo();
					// Sort order is turned into Float for the sort, so "9" and "10" compare as
					// numbers and not as text, where "10" would come first.
					info.addColumns(Float.class, new String[]{SUCConstants.ATTR_SORT_ORDER});
					List tMapList = Collections.toTranslatedMapList(subSUCList, info);
					Collections.sort(tMapList, true, new String[]{SUCConstants.ATTR_SORT_ORDER});
					// The sorted maps are turned back into string maps before they are appended
					// after the SUC row.
					retList.addAll(Collections.toStringMapList(tMapList));
				}
			}
		
		}
		catch(Exception exception)
		{
		}

		return retList;
	}


	/**
	 * Not used; execute builds the cost items itself.
	 */
	@Override
	protected MapList findCostItems(StringList slObjSelect,
			StringList slRelSelect, String strRel) {

		return null;
	}


			
}
