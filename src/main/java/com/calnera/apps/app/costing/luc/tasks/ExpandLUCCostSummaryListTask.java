/*
 * Builds the expanded child rows of a landed-unit-cost summary table for one cost row. execute
 * parses the row id "sucId~level~costType" and fetches the cost objects for that cost type from
 * the surrogate object, plus its sub-products for cost types 7, 8, 9 and 10. A post-processing
 * method then turns those objects into level-1 display maps with name, cost, currency and a
 * composite id from genObjectId. CMT, material, shipping-import and misc-from-SUC costs are summed
 * per cost type, while organization and LUC misc costs give one row per object. The returned
 * MapList normally ends with a marker map that drives further table expansion.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.LUCSubProduct;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The only instance state is the ProgramMap; all other fields are shared static select strings.
 */
public class ExpandLUCCostSummaryListTask implements Task<MapList> {		
	/**
	 * Each select expression serves twice: it is passed to getRelatedObjects as a select and then
	 * used as the key to read the value back from each returned map, so both places must use the
	 * same constant.
	 */
	private static final String SELECT_ATTR_ORG_COST_NET = new ExpressionBuilder().attribute(LUCConstants.ATTR_ORG_COST_NET);
	private static final String SELECT_ATTR_LUC_MISC_COST_TYPE = new ExpressionBuilder().attribute(LUCConstants.ATTR_LUC_MISCELLANEOUS_COST_TYPE);
	private static final String SELECT_ATTR_MISC_COST = new ExpressionBuilder().attribute(LUCConstants.ATTR_MISC_COST);
	private static final String SELECT_ATTR_MISC_COST_TYPE = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_TYPE);
	private static final String SELECT_ATTR_MISC_COST_NET = new ExpressionBuilder().attribute(SUCConstants.ATTR_MISC_COST_NET);
	private static final String ATTR_SHIPPING_IMPORT_DESC = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
	private static final String ATTR_SHIPPING_IMPORT_COST_NET = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
	private ProgramMap programMap = null;
	/**
	 * Suffix added to material type names in postProcessCMTOrMaterialCostItems, so "Fabric"
	 * becomes "Fabric Cost"; a name that already contains it is left as is.
	 */
	protected static final String STRING_COST = " Cost";

	/**
	 * The ProgramMap must carry "objectId" in the form sucId~level~costType and a "relId"; both
	 * are read in execute.
	 */
	public ExpandLUCCostSummaryListTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	// Builds the row id in the form objectId~level~costType
	private String genObjectId(String objectId, int level, int costType) {
		StringBuilder uniobjId = new StringBuilder(objectId);
		// Example: ("1234", 1, 7) yields "1234~1~7". Every generated row has level 1, so expanding
		// such a row again makes execute return an empty list.
		uniobjId.append('~').append(level).append('~').append(costType);
		return uniobjId.toString();
	}

	/**
	 * Dispatches on the cost type twice: the first chain fetches the raw cost maps with
	 * type-specific selects, and the second turns them into display rows using the matching select
	 * keys.
	 */
	@Override
	public MapList execute() {
		MapList resultMiscs = new MapList();
		List<Map> objMapList = null;
		String objectId = (String) programMap.get("objectId");
		String relId = (String) programMap.get("relId");
		// Collect the relevant cost related information from the objectId
		String[] ids = objectId.split("~");
		String sucId = ids[0];
		int level = Integer.valueOf(ids[1]);
		int costType = Integer.valueOf(ids[ids.length - 1]);
		// Get some attributes value from source sourcing component
		SurrogateObject sucObj = new SurrogateObject(sucId);
		String attrLUCTotalCost = new ExpressionBuilder().attribute(LUCConstants.ATTR_TOTAL_COST);
		String attrCMTCostType = new ExpressionBuilder().attribute(SUCConstants.ATTR_CMT_COST_TYPE);
		String attrMaterialType = new ExpressionBuilder().attribute(LUCConstants.ATTR_MATERIAL_TYPE);
		// Set only for cost types 8 and 7, where it names the attribute whose values group the
		// summed costs.
		String attrCostType = "";
		// The surrogate object's currency is copied into the "From Currency" of every output row.
		String strCurrency = sucObj.getAttributeValue(LUCConstants.ATTR_CURRENCY);
		
		// A level above zero or an unsupported cost type returns the empty list without the
		// expansion marker map that the normal path appends.
		if (isReturnEmptyMapList(level, costType)) {
			return resultMiscs;
		}
		// Get the relevant cost object under each source element of the sourcing component
		ArrayList<String> relSelects = new ArrayList<String>();
		// The relationship id is selected for every object. objSelects always start with id and
		// total cost, and each branch then appends its own attributes.
		relSelects.add("id[connection]");
		ArrayList<String> objSelects = new ArrayList<String>();
		objSelects.add("id");
		objSelects.add(attrLUCTotalCost);
		if (costType == 8) {
			// Get the LUC CMT Cost from the SUC CMT Cost
			attrCostType = attrCMTCostType;
			objSelects.add(attrLUCTotalCost);
			objSelects.add(attrCostType);
			// Direct cost objects one level below the surrogate object; sub-product costs are then
			// appended into this same list with addAll.
			objMapList = sucObj.getRelatedObjects(
					LUCConstants.REL_LUC_CMT_COST,
					LUCConstants.TYPE_LUC_CMT_COST_ATTRIBUTE_GROUP, false,
					true, 1, objSelects, 
					relSelects, "", "", "", "", null);
			// Add the LUC CMT Cost from the LUC sub products
			List<Map> subProductObjMapList = getSubProductCMTCostMapList(sucObj,
					objSelects, relSelects);
			// A null sub-product result leaves the direct list untouched, and a null direct list
			// is replaced by the sub-product list, so either source alone still yields rows.
			if (subProductObjMapList != null) {
				if (objMapList == null) {
					objMapList = subProductObjMapList;
				} else {
					objMapList.addAll(subProductObjMapList);
				}
			}
		} else if (costType == 7) {
			attrCostType = attrMaterialType;
			objSelects.add(attrLUCTotalCost);
			objSelects.add(attrCostType);
			objMapList = sucObj.getRelatedObjects(
					LUCConstants.REL_LUC_MATERIAL_COST,
					LUCConstants.TYPE_LUC_MATERIAL_COST_ATTRIBUTE_GROUP, false,
					true, 1, objSelects,
					relSelects, "", "", "", "", null);
			List<Map> subProductObjMapList = getSubProductMaterialCostMapList(
					sucObj, objSelects, relSelects);
			if (subProductObjMapList != null) {
				if (objMapList == null) {
					objMapList = subProductObjMapList;
				} else {
					objMapList.addAll(subProductObjMapList);
				}
			}
		} else if (costType == 15) {
			// Organization costs come only from the surrogate object, not from sub-products, and
			// each row is named by the object's description.
			objSelects.add("description");
			objSelects.add(SELECT_ATTR_ORG_COST_NET);
			objMapList = sucObj.getRelatedObjects(
					LUCConstants.REL_LUC_ORGANIZATION_COST,
					LUCConstants.TYPE_LUC_ORGANIZATIONCOST_ATTRIBUTE_GROUP,
					false, true, 1, objSelects, 
					relSelects, "", "", "", "", null);
		} else if (costType == 16) {
			objSelects.add(SELECT_ATTR_LUC_MISC_COST_TYPE);
			objSelects.add(SELECT_ATTR_MISC_COST);
			// LUC misc costs are gathered by a separate task given the same select lists, so its
			// maps carry the two misc attributes read in postProcessLUCMiscCostItems.
			GetLUCMiscCostItemsTask miscCostTask = new GetLUCMiscCostItemsTask(
					sucId);
			miscCostTask.setObjSelectList(objSelects);
			miscCostTask.setObjRelList(relSelects);
			objMapList = miscCostTask.execute();
		} else if (costType == 10) {
			// Misc costs from SUC take the grouping path used for CMT and material, with the misc
			// type as group key and the net misc cost as the summed value.
			objSelects.add(SELECT_ATTR_MISC_COST_TYPE);
			objSelects.add(SELECT_ATTR_MISC_COST_NET);
			objMapList = sucObj.getRelatedObjects(
					LUCConstants.REL_LUC_MISCELLANEOUS_COST_FROM_SUC,
					LUCConstants.TYPE_LUC_MISCELLANEOUS_COST_FROM_SUC_ATTRIBUTE_GROUP,
					false, true, 1, objSelects, 
					relSelects, "", "", "", "", null);
			// Add the Misc Cost from the LUC sub products
			List<Map> subProductObjMapList = getSubProductMiscCostMapList(sucObj,
					objSelects, relSelects);
			if (subProductObjMapList != null) {
				if (objMapList == null) {
					objMapList = subProductObjMapList;
				} else {
					objMapList.addAll(subProductObjMapList);
				}
			}
		} else if (costType == 9) {
			// Shipping-import costs are grouped by their description and summed over their net
			// cost.
			objSelects.add(ATTR_SHIPPING_IMPORT_DESC);
			objSelects.add(ATTR_SHIPPING_IMPORT_COST_NET);
			objMapList = sucObj.getRelatedObjects(
					LUCConstants.REL_LUC_SHIPPING_IMPORT_COST, 
					LUCConstants.TYPE_LUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP,
					false, true, 1, objSelects, 
					relSelects, "", "", "", "", null);
			List<Map> subProductObjMapList = getSubProductShipingImportCostMapList(sucObj, objSelects, relSelects);
			if (subProductObjMapList != null) {
				if (objMapList == null) {
					objMapList = subProductObjMapList;
				} else {
					objMapList.addAll(subProductObjMapList);
				}
			}
		}
		
		// For 8 and 7 the group key is attrCostType and the summed value is the total cost; for 10
		// and 9 the matching static selects are passed instead.
		if (costType == 8
				|| costType == 7) {
			resultMiscs = postProcessCMTOrMaterialCostItems(objMapList, relId,
					sucId, costType, attrLUCTotalCost, attrCostType, strCurrency);
		} else if (costType == 15) {
			resultMiscs = postProcessOrgCostItems(objMapList, relId, strCurrency);
		} else if (costType == 16) {
			resultMiscs = postProcessLUCMiscCostItems(objMapList, relId,
					strCurrency);
		} else if (costType == 10) {
			resultMiscs = postProcessCMTOrMaterialCostItems(objMapList, relId,
					sucId, costType, SELECT_ATTR_MISC_COST_NET, 
					SELECT_ATTR_MISC_COST_TYPE, strCurrency);
		} else if (costType == 9) {
			resultMiscs = postProcessCMTOrMaterialCostItems(objMapList, relId,
					sucId, costType, ATTR_SHIPPING_IMPORT_COST_NET, 
					ATTR_SHIPPING_IMPORT_DESC, strCurrency);
		}
		// Material (7) rows keep the order built by postProcessCMTOrMaterialCostItems, so "Other
		// Material Cost" stays last; every other type is sorted by name here.
		if (resultMiscs != null && resultMiscs.size() > 0
				&& costType != 7) {
			// Sort the map list by the name key with ascending
			resultMiscs.sort("name", "ascending", "String");
		}
		// Set the "expandMultiLevelsJPO" key in the last map which will be set to true for table expand behavior
		HashMap<String, String> lastMap = new HashMap<String, String>();
		lastMap.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
		// The marker map is added after sorting, so it is always the last element.
		resultMiscs.add(lastMap);
		return resultMiscs;
	}

	/**
	 * Gives one row per LUC misc cost object, with the id built from the object's own id at level
	 * 1 and type 16. Unlike the other builders, it sets no RowEditable key.
	 */
	private MapList postProcessLUCMiscCostItems(List<Map> objMapList,
			String relId, String strCurrency) {
		MapList resultMiscs = new MapList();
		for (Map<String, String> objMap : objMapList) {
			Map<String, String> resultMap = new HashMap<String, String>();
			resultMap.put("id", genObjectId(
					objMap.get("id"),
					1, 16));
			resultMap.put("id[connection]", relId);
			String type = objMap.get(SELECT_ATTR_LUC_MISC_COST_TYPE);
			String misc = objMap.get(SELECT_ATTR_MISC_COST);
			resultMap.put("name", type);
			resultMap.put("Cost Value", misc);
			resultMap.put("Dutiable Cost Value", "");
			resultMap.put("From Currency", strCurrency);
			resultMap.put("level", "1");
			// Add the record to the returned resultMiscs
			resultMiscs.add(resultMap);
		}
		return resultMiscs;
	}

	/**
	 * Gives one read-only row per organization cost object, named by its description and valued by
	 * the net organization cost.
	 */
	private MapList postProcessOrgCostItems(List<Map> objMapList, String relId,
			String strCurrency) {
		MapList resultMiscs = new MapList();
		for (Map objMap : objMapList) {
			Map<String, String> resultMap = new HashMap<String, String>();
			resultMap.put("id", genObjectId(
					(String) objMap.get("id"),
					1, 15));
			resultMap.put("id[connection]", relId);
			String type = (String) objMap
					.get("description");
			String misc = (String) objMap.get(SELECT_ATTR_ORG_COST_NET);
			resultMap.put("name", type);
			resultMap.put("Cost Value", misc);
			resultMap.put("Dutiable Cost Value", "");
			resultMap.put("From Currency", strCurrency);
			resultMap.put("RowEditable", "readonly");
			resultMap.put("level", "1");
			resultMiscs.add(resultMap);
		}
		return resultMiscs;
	}

	/**
	 * Groups the maps with sumSamleCostTypeCost and emits one read-only row per cost type. All
	 * rows share the id sucId~1~10, because the id is built from the surrogate object and not from
	 * the cost objects. Row order follows HashMap iteration.
	 */
	private MapList postProcessLUCMiscCostFromSUCItems(List<Map> objMapList, String relId, String strCurrency, String sucId, String keyCostType, String keyCost) {
		MapList miscList = new MapList();
		Map<String, String> costTypeCostMap = sumSamleCostTypeCost(objMapList, keyCostType, keyCost);
		for (Map.Entry<String, String> entry : costTypeCostMap.entrySet()) {
			String costType = entry.getKey();
			String cost = entry.getValue();
			Map<String, String> objMap = new HashMap<String, String>();
			objMap.put("id", genObjectId(sucId, 1, 10));
			objMap.put("id[connection]", relId);
			objMap.put("name", costType);
			objMap.put("Cost Value", cost);
			objMap.put("Dutiable Cost Value", "");
			objMap.put("From Currency", strCurrency);
			objMap.put("RowEditable", "readonly");
			objMap.put("level", "1");
			// Add the record to the returned miscList
			miscList.add(objMap);
		}
		return miscList;
	}

	/**
	 * Uses the same grouping and row layout as postProcessLUCMiscCostFromSUCItems, but the ids
	 * carry cost type 9.
	 */
	private MapList postProcessLUCShippingImportCostItems(List<Map> objMapList, String relId, String strCurrency, String sucId, String keyCostType, String keyCost) {
		MapList miscList = new MapList();
		Map<String, String> costTypeCostMap = sumSamleCostTypeCost(objMapList, keyCostType, keyCost);
		for (Map.Entry<String, String> entry : costTypeCostMap.entrySet()) {
			String costType = entry.getKey();
			String cost = entry.getValue();
			Map<String, String> objMap = new HashMap<String, String>();
			objMap.put("id", genObjectId(sucId, 1, 9));
			objMap.put("id[connection]", relId);
			objMap.put("name", costType);
			objMap.put("Cost Value", cost);
			objMap.put("Dutiable Cost Value", "");
			objMap.put("From Currency", strCurrency);
			objMap.put("RowEditable", "readonly");
			objMap.put("level", "1");
			// Add the record to the returned miscList
			miscList.add(objMap);
		}
		return miscList;
	}

	/**
	 * Sums cost maps per value of keyCostType into a TreeMap, so rows come out ordered by type
	 * name, then builds one read-only row per type with the id sucId~1~costType. For material (7),
	 * only fabric, trim and other types are kept, " Cost" is appended to names, and the Other
	 * group is moved to the end as "Other Material Cost"; the other cost types are sorted by name.
	 */
	@SuppressWarnings("rawtypes")
	private MapList postProcessCMTOrMaterialCostItems(List<Map> objMapList,
			String relId, String sucId, int costType, String keyCost,
			String keyCostType, String strCurrency) {
		MapList materialOrCMTCosts = new MapList(3);
		// Provided Sorting function by Type
		Map<String, String> costTypeCostMap = new TreeMap<String, String>();
		// Of the cost types passed in by execute (7, 8, 9, 10), only 7 reaches the filtering and
		// renaming below.
		boolean isNotCmt = (costType != 8);
		boolean isNotMisc = (costType != 10);
		boolean isNotShipping = (costType != 9);
		// Sum up the same cost type cost
		Iterator objMapItr = objMapList.iterator();
		while(objMapItr.hasNext()) {
			Map objMap = (Map) objMapItr.next(); 
			String costTypeValue = (String) objMap.get(keyCostType);
			if (isNotCmt && isNotMisc && isNotShipping) {
				// For material cost only consider the fabric, trim and other material types here.
				if (!SUCConstants.TYPE_FABRIC.equals(costTypeValue)
						&& !SUCConstants.TYPE_TRIM.equals(costTypeValue)
						&& !ApparelDomainConstants.ATTRIBUTE_OTHER
								.equals(costTypeValue)) {
					continue;
				}
			}
			// The first value for a type is stored as its raw string, and later values are added
			// as BigDecimal. Example: Fabric values "10" then "2.5" give "12.5" through
			// toPlainString. An empty or null stored value counts as zero.
			String costValue = (String) objMap.get(keyCost);
			if (costTypeCostMap != null
					&& costTypeCostMap.containsKey(costTypeValue)) {
				// If the map contains the cost type already, Get the current
				// cost and add the current cost value to generate the sum cost
				// value
				String theCost = costTypeCostMap.get(costTypeValue);
				BigDecimal sumCost = BigDecimal.ZERO;
				MathContext mathCtx = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
				if (theCost != null && theCost.length() > 0) {
					sumCost = sumCost.add(new BigDecimal(theCost));
				}
				if (costValue != null && costValue.length() > 0) {
					// The math context applies only to this second addition, since the stored
					// value is first added exactly to zero; non-numeric text throws
					// NumberFormatException.
					sumCost = sumCost.add(new BigDecimal(costValue), mathCtx);
				}
				costTypeCostMap.put(costTypeValue, sumCost.toPlainString());
			} else {
				costTypeCostMap.put(costTypeValue, costValue);
			}
		}
		// Other is left out of this loop and appended after it, so it follows the TreeMap-ordered
		// fabric and trim rows.
		boolean skipOtherCost = (costType == 7);
		// Iterate the costTypeCostMap to construct the costResults
		for (Map.Entry<String, String> costEntry : costTypeCostMap.entrySet()) {
			// Omit the "Other" Material Type Cost temporarily
			String costType2 = costEntry.getKey();
			if (skipOtherCost
					&& ApparelDomainConstants.ATTRIBUTE_OTHER
							.equals(costType2)) {
				// Skip the "Other" material type cost
				continue;
			}
			String cost = costEntry.getValue();
			Map<String, String> objMap = new HashMap<String, String>();
			objMap.put("id", genObjectId(sucId, 1, costType));
			objMap.put("id[connection]", relId);
			// For all the ones except CMT Cost, Misc Cost from SUC and Shipping Import Cost,
			// Add " Cost" in the key type value while generating the
			// materialOrCMTCosts
			if (isNotCmt && isNotMisc && isNotShipping) {
				// Example: "Trim" becomes "Trim Cost"; an empty name or one already containing "
				// Cost" stays unchanged.
				if (costType2 != null && costType2.length() > 0
						&& costType2.indexOf(STRING_COST) < 0)
					costType2 = costType2 + STRING_COST;
			}
			objMap.put("name", costType2);
			objMap.put("Cost Value", cost);
			objMap.put("Dutiable Cost Value", "");
			objMap.put("From Currency", strCurrency);
			objMap.put("RowEditable", "readonly");
			objMap.put("level", "1");
			// Add the record to the returned materialOrCMTCosts
			materialOrCMTCosts.add(objMap);
		}
		
		// The Other row uses the same id as the other material rows, and its name is fixed
		// whatever the stored type value is.
		if (costType == 7) {
			// Add the Other Cost of Material Cost
			String otherCost = costTypeCostMap.get(ApparelDomainConstants.ATTRIBUTE_OTHER);
			if(otherCost != null) {
				Map<String, String> objMap = new HashMap<String, String>();
				objMap.put("id", genObjectId(sucId, 1, costType));
				objMap.put("id[connection]", relId);
				objMap.put("name", "Other Material Cost");
				objMap.put("Cost Value", otherCost);
				objMap.put("Dutiable Cost Value", "");
				objMap.put("From Currency", strCurrency);
				objMap.put("RowEditable", "readonly");
				objMap.put("level", "1");
				// Add the record to the returned materialOrCMTCosts
				materialOrCMTCosts.add(objMap);
			}
		} else if (materialOrCMTCosts != null && materialOrCMTCosts.size() > 0) {
			// Sort the map list by the name key with ascending
			materialOrCMTCosts
					.sort("name", "ascending", "String");
		}
		return materialOrCMTCosts;
	}

	/**
	 * Collects the material cost maps of each direct sub-product using the caller's selects.
	 * Returns null when there are no sub-products; otherwise the first sub-product's list becomes
	 * the result and later lists are appended to it in place.
	 */
	private List<Map> getSubProductMaterialCostMapList(SurrogateObject sucObj,
			List<String> objSelects, List<String> relSelects) {
		ArrayList<String> newRelSelects = new ArrayList<String>();
		ArrayList<String> newObjSelects = new ArrayList<String>();
		newObjSelects.add("id");
		List<Map> subProductObjMapList = sucObj
				.getRelatedObjects(LUCConstants.REL_LUC_SUB_PRODUCT,
						LUCConstants.TYPE_LUC_SUB_PRODUCT, false, true, 1,
						newObjSelects, newRelSelects, "", "", "", "", null);
		List<Map> materialCostMapList = null;
		for (Map subProductObjMap : subProductObjMapList)
		{
			// Collect the Material Cost under the LUC Sub Product
			LUCSubProduct subProduct = new LUCSubProduct(
					(String) subProductObjMap
							.get("id"));
			List<Map> subProductMaterialCostMapList = subProduct
					.getMaterialCostAttributeGroup(objSelects,
							relSelects);
			if (materialCostMapList == null) {
				materialCostMapList = subProductMaterialCostMapList;
				continue;
			}
			materialCostMapList.addAll(subProductMaterialCostMapList);
		}

		return materialCostMapList;
	}

	/**
	 * Works like getSubProductMaterialCostMapList but reads the CMT cost attribute groups; it too
	 * returns null when there are no sub-products.
	 */
	private List<Map> getSubProductCMTCostMapList(SurrogateObject sucObj,
			List<String> objSelects, List<String> relSelects) {
		ArrayList<String> newRelSelects = new ArrayList<String>();
		ArrayList<String> newObjSelects = new ArrayList<String>();
		newObjSelects.add("id");
		List<Map> subProductObjMapList = sucObj.getRelatedObjects(
				LUCConstants.REL_LUC_SUB_PRODUCT,
				LUCConstants.TYPE_LUC_SUB_PRODUCT, false, true, 1,
				newObjSelects, newRelSelects, "", "", "", "", null);
		List<Map> cmtCostMapList = null;
		for (Map subProductObjMap : subProductObjMapList)
		{
			// Collect the CMT Cost under the LUC Sub Product
			LUCSubProduct subProduct = new LUCSubProduct(
					(String) subProductObjMap
							.get("id"));
			List<Map> subProductCMTCostMapList = subProduct
					.getCMTCostAttributeGroup(objSelects,
							relSelects);
			if (cmtCostMapList == null) {
				cmtCostMapList = subProductCMTCostMapList;
				continue;
			}
			cmtCostMapList.addAll(subProductCMTCostMapList);
		}
		return cmtCostMapList;
	}

	/**
	 * Returns true, meaning no rows, for any level above 0 and for any cost type other than 7, 8,
	 * 9, 10, 15 and 16. Example: level 1 with type 7 gives true, and level 0 with type 7 gives
	 * false.
	 */
	private boolean isReturnEmptyMapList(int level, int costType) {
		if (level > 0) {
			return true;
		} else if (costType == 7
				|| costType == 8
				|| costType == 15
				|| costType == 16
				|| costType == 10
				|| costType == 9) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Gathers each sub-product's shipping-import cost maps with the running context and an empty
	 * last argument. An exception thrown in the loop is rethrown wrapped in FrameworkException,
	 * and the method returns null when there are no sub-products.
	 */
	private List<Map> getSubProductShipingImportCostMapList(SurrogateObject sucObj,
			List<String> objSelects, List<String> relSelects) {
		ArrayList<String> newRelSelects = new ArrayList<String>();
		ArrayList<String> newObjSelects = new ArrayList<String>();
		newObjSelects.add("id");
		@SuppressWarnings("unchecked")
		List<Map<String, String>> subProductObjMapList = (List) sucObj.getRelatedObjects(
				LUCConstants.REL_LUC_SUB_PRODUCT,
				LUCConstants.TYPE_LUC_SUB_PRODUCT, false, true, 1,
				newObjSelects, newRelSelects,
				"", "","", "", null);
		List<Map> miscCostFromSUCMapList = null;
		try {
			for (Map<String, String> subProductObjMap : subProductObjMapList) {
				LUCSubProduct subProduct = new LUCSubProduct(subProductObjMap
						.get("id"));
				List<Map> subProductMiscCostFromSUCMapList = subProduct
						.getLUCShippingImportCostAttributeGroup(RunningState.getContext(), objSelects,
								relSelects, "");
				if (miscCostFromSUCMapList == null) {
					miscCostFromSUCMapList = subProductMiscCostFromSUCMapList;
					continue;
				}
				miscCostFromSUCMapList.addAll(subProductMiscCostFromSUCMapList);
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return miscCostFromSUCMapList;
	}
	/**
	 * Works like getSubProductShipingImportCostMapList but reads the LUC misc cost attribute
	 * groups, for cost type 10.
	 */
	private List<Map> getSubProductMiscCostMapList(SurrogateObject sucObj,
			List<String> objSelects, List<String> relSelects) {
		ArrayList<String> newRelSelects = new ArrayList<String>();
		ArrayList<String> newObjSelects = new ArrayList<String>();
		newObjSelects.add("id");
		@SuppressWarnings("unchecked")
		List<Map<String, String>> subProductObjMapList = (List) sucObj.getRelatedObjects(
				LUCConstants.REL_LUC_SUB_PRODUCT,
				LUCConstants.TYPE_LUC_SUB_PRODUCT, false, true, 1,
				newObjSelects, newRelSelects,
				"", "","", "", null);
		List<Map> miscCostFromSUCMapList = null;
		try {
			for (Map<String, String> subProductObjMap : subProductObjMapList) {
				LUCSubProduct subProduct = new LUCSubProduct(subProductObjMap
						.get("id"));
				List<Map> subProductMiscCostFromSUCMapList = subProduct
						.getLUCMiscCostAttributeGroup(RunningState.getContext(), objSelects,
								relSelects, "");
				if (miscCostFromSUCMapList == null) {
					miscCostFromSUCMapList = subProductMiscCostFromSUCMapList;
					continue;
				}
				miscCostFromSUCMapList.addAll(subProductMiscCostFromSUCMapList);
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return miscCostFromSUCMapList;
	}

	// Sums up the cost values of entries sharing the same cost type
	@SuppressWarnings("rawtypes")
	private Map<String, String> sumSamleCostTypeCost(List<Map> objMapList,
			String keyCostType, String keyCost) {
		// Applies the summation rule of postProcessCMTOrMaterialCostItems without the material
		// filter. The first value of a type is kept as given and later ones are added as
		// BigDecimal, so "3" followed by "" stays "3". Key order is unspecified because this is a
		// HashMap.
		Map<String, String> costTypeCostMap = new HashMap<String, String>();
		Iterator objMapItr = objMapList.iterator();
		while(objMapItr.hasNext()) {
			Map objMap = (Map) objMapItr.next();
			String costTypeValue = (String) objMap.get(keyCostType);
			String costValue = (String) objMap.get(keyCost);
			if (costTypeCostMap != null
					&& costTypeCostMap.containsKey(costTypeValue)) {
				// If the map contains the cost type already, Get the current
				// cost and add the current cost value to generate the sum cost
				// value
				String theCost = costTypeCostMap.get(costTypeValue);
				BigDecimal sumCost = BigDecimal.ZERO;
				MathContext mathCtx = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
				if (theCost != null && theCost.length() > 0) {
					sumCost = sumCost.add(new BigDecimal(theCost));
				}
				if (costValue != null && costValue.length() > 0) {
					sumCost = sumCost.add(new BigDecimal(costValue), mathCtx);
				}
				costTypeCostMap.put(costTypeValue, sumCost.toPlainString());
			} else {
				costTypeCostMap.put(costTypeValue, costValue);
			}
		}
		return costTypeCostMap;
	}

	/**
	 * Builds one read-only level-1 row per entry of a cost-type-to-cost map, with the id
	 * sucId~1~costType; names are neither renamed nor sorted.
	 */
	private MapList constructCostResult(Map<String, String> costTypeCostMap, int costType, String sucId, String relId,
			String strCurrency) {
		MapList results = new MapList();
		// Iterate the costTypeCostMap to construct the costResults
		for (Map.Entry<String, String> costEntry : costTypeCostMap.entrySet()) {
			String costType2 = costEntry.getKey();
			String cost = costEntry.getValue();
			Map<String, String> objMap = new HashMap<String, String>();
			objMap.put("id", genObjectId(sucId, 1, costType));
			objMap.put("id[connection]", relId);
			objMap.put("name", costType2);
			objMap.put("Cost Value", cost);
			objMap.put("Dutiable Cost Value", "");
			objMap.put("From Currency", strCurrency);
			objMap.put("RowEditable", "readonly");
			objMap.put("level", "1");
			// Add the record to the returned results
			results.add(objMap);
		}
		return results;
	}
}
