/*
 * Creates default cost attribute groups on a supplier unit cost (SUC) object from the
 * brand/division default configuration of a product, and skips any cost type that already exists.
 * Each constructor stores the SUC object id, the product id, the full-package flag and the cost
 * types to process. execute picks three configuration attribute names based on the flag, fetches
 * their values, and passes each name and comma-separated value pair to createDefaultCost.
 * createDefaultCost finds the matching branch, reads the existing related groups through
 * wrapCostType, creates the missing groups and connects them to the SUC.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.data.share.GetBrandDivisionDefaultConfigurationValues;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCCMTCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCMiscellaneousCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCShippingImportCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BringSUCDefaultCostItemsTask implements
		Task<HashMap<String, String>> {
	
	/**
	 * These three names are requested when isFullPackage is false, and the three below them when
	 * it is true; createDefaultCost accepts either name of a pair in the same branch.
	 */
	private static final String CMT_SUC_CMT_COST_TYPE          = "CMT SUC CMT Cost Type";
	private static final String CMT_SUC_SHIPPING_IMPORT_TYPE   = "CMT SUC Shipping/Import Type";
	private static final String CMT_SUC_MISC_COST_TYPE         = "CMT SUC Misc Cost Type";
	private static final String FULL_PACKAGE_SUC_CMT_COST_TYPE = "Full Package SUC CMT Cost Type";
	private static final String FULL_PACKAGE_SUC_SHIPPING_IMPORT_TYPE  = "Full Package SUC Shipping/Import Type";
	private static final String FULL_PACKAGE_SUC_MISC_COST_TYPE        = "Full Package SUC Misc Cost Type";
	
	/**
	 * Filters which of the three branches in createDefaultCost may run; ALL enables every branch.
	 */
	public enum CostType {
		SUC_CMT_COST_TYPE, SUC_SHIPPING_IMPORT_TYPE, SUC_MISC_COST_TYPE, ALL
	}
	
    private String productId = null;
	private String objectId = null;
	private boolean isFullPackage = false;
	/**
	 * Defaults to ALL, so tasks built with the first two constructors process every cost type;
	 * Arrays.asList gives a fixed-size list.
	 */
	private List<CostType> costTypes =  Arrays.asList(CostType.ALL); 
	
	/**
	 * Constructs a new <code>BringSUCDefaultCostItemsTask</code> task.
	 * 
	 * @param cost
	 *            SUC object.
	 * @param productId
	 *            Id of Product with Configuration Structure configured.
	 */
	public BringSUCDefaultCostItemsTask(SupplierUnitCost cost,  String productId) {
		// cost must be non-null because its object id is read immediately.
		this.productId = productId;
		this.objectId  = cost.getObjectId(); 
		
		// If the full-package check throws, the error is logged and isFullPackage stays false, so
		// the CMT configuration names are used.
		try {
			this.isFullPackage = cost.isFullPackageSUC(RunningState.getContext());
		} catch (Exception e) {
		 	LogUtil.error(SUCConstants.PACKAGE_NAME, e.getMessage());
		}
	}
	
	public BringSUCDefaultCostItemsTask(String objectId,  String productId, boolean isFullPackage) {
		this.objectId  = objectId;
		this.productId = productId;
		this.isFullPackage = isFullPackage;
	}

	
	public BringSUCDefaultCostItemsTask(String objectId,  String productId, boolean isFullPackage, CostType ... selectedCostTypes) {
		this.objectId  = objectId;
		this.productId = productId;
		
		this.isFullPackage = isFullPackage;
		
		// Null or empty varargs keep the ALL default; passing only SUC_MISC_COST_TYPE lets just
		// the miscellaneous branch run.
		if(null != selectedCostTypes && selectedCostTypes.length > 0) {
			this.costTypes = Arrays.asList(selectedCostTypes);
		}
	}

	@Override
	public HashMap<String, String> execute() {
		HashMap<String, String> result = new HashMap<String, String>();
		try {
			List<String> attributes = new ArrayList<String>();
			if(this.isFullPackage) {
				attributes.add(FULL_PACKAGE_SUC_CMT_COST_TYPE);
				attributes.add(FULL_PACKAGE_SUC_SHIPPING_IMPORT_TYPE);
				attributes.add(FULL_PACKAGE_SUC_MISC_COST_TYPE);
			} else {
				attributes.add(CMT_SUC_CMT_COST_TYPE);
				attributes.add(CMT_SUC_SHIPPING_IMPORT_TYPE);
				attributes.add(CMT_SUC_MISC_COST_TYPE);
			}
			// Each returned map carries the configuration name under SELECT_ATTR_ITEM_NAME and its
			// comma-separated values under SELECT_ATTR_ITEM_VALUE.
			List<Map<String, String>> defaultConfigsForSUC = (List<Map<String, String>>) new GetBrandDivisionDefaultConfigurationValues(this.productId, attributes).execute();
			
			if(null != defaultConfigsForSUC && defaultConfigsForSUC.size() > 0) {
				// One surrogate object is created and shared by every configuration entry, so
				// groups from all branches attach to the same SUC.
				SurrogateObject sucObj = SurrogateObjectFactory.getInstance().newInstance(this.objectId);
				for(Map<String, String> config :  defaultConfigsForSUC) {
					createDefaultCost(sucObj, config.get(GetBrandDivisionDefaultConfigurationValues.SELECT_ATTR_ITEM_NAME),
							config.get(GetBrandDivisionDefaultConfigurationValues.SELECT_ATTR_ITEM_VALUE));
				}
			}

		} catch (Exception e) {
			// Rethrowing means the caller never gets the "continue" result after a failure,
			// although groups connected before the failure remain.
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
			throw new FrameworkException(e);
		}
		
		result.put("Action", "continue");
		return result;
	}
	
	
	/**
	 * A null or empty value list creates nothing, and a name that matches no enabled branch also
	 * does nothing.
	 */
	private void createDefaultCost(SurrogateObject sucObj, String costName, String costValues) throws Exception {
		if(null == costValues || costValues.length() <=0) {
			return;
		}
		 
		// Values are split on commas without trimming, so "Cutting, Sewing" yields "Cutting" and "
		// Sewing", and the second is compared and stored with its leading space.
		String[] costValueArray = costValues.split(",");
		// The attribute map is reused for every group created in this call, so keys set earlier
		// carry over to later groups unless they are overwritten.
		Map<String, String> attributes = new HashMap<String, String>();
		List<String> ids = new ArrayList<String>();
		List<String> selectables = new ArrayList<String>();
		List<Map> relationships = new ArrayList<Map>();
		List<Map> existingValues;
		
		if((CMT_SUC_CMT_COST_TYPE.equals(costName) || FULL_PACKAGE_SUC_CMT_COST_TYPE.equals(costName)) && (this.costTypes.contains(CostType.ALL) || this.costTypes.contains(CostType.SUC_CMT_COST_TYPE))) {
			
			// Quantity "0" is set once and shared by every CMT group created in this call.
			attributes.put(SUCConstants.ATTR_QUANTITY, "0");
			String cmtCostTypeExp = new ExpressionBuilder().attribute(SUCConstants.ATTR_CMT_COST_TYPE);
			selectables.add(cmtCostTypeExp);
			existingValues = sucObj.getRelatedObjects(
					SUCConstants.REL_SUC_CMT_COST,
					SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP,
					false, true, 1, selectables, null, "", "");

			// wrapCostType returns a new ArrayList, so the sub-product types below can be appended
			// to it.
			List<String> existingCmtCostTypes = wrapCostType(existingValues, cmtCostTypeExp);
			
			String type = sucObj.getData("type");
			// For a CMT SUC whose product (the from-side of the product–SUC relationship) is a
			// product pack, CMT types already on any sub-product SUC also count as existing and
			// are not created on this SUC.
			if(SUCConstants.TYPE_CMT_SUC.equals(type)) {
				SUCPackSet sucPackSet = new SUCPackSet(sucObj.getObjectId());
				String packType = sucObj.getData(new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().type().toString());
				
				if(SUCConstants.TYPE_PRODUCT_PACK.equals(packType)) {
					List subCyList = sucPackSet.getSUCSubProduct(SelectableList.SELECT_OBJECT, null);
					for(Object subProduct : subCyList) {
						Map prodInfo = (Map) subProduct;
						// Each sub-product entry is a map whose "id" is the sub-product SUC object
						// id.
						String subSUCObjId = (String) prodInfo.get("id");
						SurrogateObject subSUCObj = new SurrogateObject(subSUCObjId);
						
						existingValues = subSUCObj.getRelatedObjects(
								SUCConstants.REL_SUC_CMT_COST, 
								SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP,
								false, true, 1, selectables, null, "", "");
						existingCmtCostTypes.addAll(wrapCostType(existingValues, cmtCostTypeExp));
					}
				}
			}
			
			for(String costValue : costValueArray) {
				// Duplicates within the configured list each create a group, because
				// existingCmtCostTypes is not updated inside the loop.
				if(existingCmtCostTypes.contains(costValue)) {
					continue;
				}
				
				attributes.put(SUCConstants.ATTR_CMT_COST_TYPE, costValue);
				SUCCMTCostAttributeGroup costGroup = new SUCCMTCostAttributeGroup();
				costGroup.create(attributes);
				ids.add(costGroup.getObjectId());
			}

			
			// Connects all new groups in one call, and only when at least one was created.
			if(ids.size() > 0) {
				sucObj.connectTo(SUCConstants.REL_SUC_CMT_COST, ids.toArray(new String[0]));
			}
		} else if((CMT_SUC_SHIPPING_IMPORT_TYPE.equals(costName) || FULL_PACKAGE_SUC_SHIPPING_IMPORT_TYPE.equals(costName)) && (this.costTypes.contains(CostType.ALL) || this.costTypes.contains(CostType.SUC_SHIPPING_IMPORT_TYPE))) {
			// Create Shipping/Import Cost
			String shippingCostExp = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
			selectables.add(shippingCostExp);
			existingValues = sucObj.getRelatedObjects(
					SUCConstants.REL_SUC_SHIP_IMPORT_COST,
					SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP,
					false, true, 1, selectables, null, "", "");
			
			List<String> existingsShippings = wrapCostType(existingValues, shippingCostExp);
			
			for(String costValue : costValueArray) {
				if(existingsShippings.contains(costValue)) {
					continue;
				}
				attributes.put(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION, costValue);
				// Dutiable is "1" only when the value equals QUOTA_CHARGE and "0" otherwise; both
				// keys are overwritten on each pass.
				attributes.put(SUCConstants.ATTR_DUTIABLE, SUCConstants.QUOTA_CHARGE.equals(costValue) ? "1" : "0");

				SUCShippingImportCostAttributeGroup costGroup = new SUCShippingImportCostAttributeGroup();
				costGroup.create(attributes);
				ids.add(costGroup.getObjectId());
			}
			
			if(ids.size() > 0) {
				sucObj.connectTo(SUCConstants.REL_SUC_SHIP_IMPORT_COST, ids.toArray(new String[0]));
			}			
		} else if((CMT_SUC_MISC_COST_TYPE.equals(costName) || FULL_PACKAGE_SUC_MISC_COST_TYPE.equals(costName)) && (this.costTypes.contains(CostType.ALL) || this.costTypes.contains(CostType.SUC_MISC_COST_TYPE))) {
			// Create Misc Cost
			String miscCostExp = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_TYPE);
			selectables.add(miscCostExp);
			existingValues = sucObj.getRelatedObjects(
					SUCConstants.REL_SUC_MISC_COST,
					SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP,
					false, true, 1, selectables, null, "", "");
			// Unlike the CMT branch, the misc and shipping checks look only at this SUC's own
			// related groups.
			List<String> existingMisCostTypes = wrapCostType(existingValues, miscCostExp);
			
			for(String costValue : costValueArray) {
				if(existingMisCostTypes.contains(costValue)) {
					continue;
				}
				
				attributes.put(SUCConstants.ATTR_MISC_COST_TYPE, costValue);
				
				SUCMiscellaneousCostAttributeGroup costGroup = new SUCMiscellaneousCostAttributeGroup();
				costGroup.create(attributes);
				ids.add(costGroup.getObjectId());
			}
			if(ids.size() > 0) {
				sucObj.connectTo(SUCConstants.REL_SUC_MISC_COST, ids.toArray(new String[0]));
			}
		}
		
	}
	
	/**
	 * Returns the value of fieldName from each map in order, with null where the key is absent;
	 * datas must be non-null.
	 */
	private ArrayList<String> wrapCostType(List<Map> datas, String fieldName) {
		ArrayList<String> result = new ArrayList<String>();
		for(Map data: datas) {
			result.add((String) data.get(fieldName));
		}
		
		return result;
	}
}
