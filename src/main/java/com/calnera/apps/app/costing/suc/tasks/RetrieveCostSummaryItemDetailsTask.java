/*
 * Builds the child rows of one cost summary row, whose compound id "objectId~level~index" comes
 * from the program map. execute parses that id into fields shared with the other methods. Only at
 * level 0 does it pass control to one of four loaders (material, CMT, shipping/import or
 * miscellaneous), each of which turns related attribute group rows into item maps through
 * genItemMap. Material rows are also merged by a computed type label, with their costs summed and
 * counted. execute then sorts the items by name, keeps any "Other" material item last, and appends
 * a marker map that asks for multi-level expansion.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrieveCostSummaryItemDetailsTask implements Task<MapList> {

	/**
	 * Select expressions for the attribute group queries; the loaders read each returned row with
	 * the same string as the key, so a select and its matching get must stay identical.
	 */
	public static final String SELECT_CMT_COST_TYPE = new ExpressionBuilder().attribute(SUCConstants.ATTR_CMT_COST_TYPE);
	/**
	 * Used as a select and, for CMT kinds of unit cost, as the key under which
	 * getMaterialCostItems writes the computed row label, replacing the value the query returned.
	 */
	public static final String SELECT_CMT_MT_COST_TYPE = new ExpressionBuilder()
			.to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).fromrel().to().type().toString()
			+ ".derived";
	/**
	 * Id of the material linked to a material cost row; getMaterialCostItems tests its kind to
	 * label the row as fabric or trim.
	 */
	public static final String SELECT_SUC_MT_COST_SELECTED_MT_ID = new ExpressionBuilder()
			.from(SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().id().toString();
	/**
	 * Full package material type. Its raw value followed by " Material Cost" becomes the label of
	 * any material row whose linked material is neither fabric nor trim.
	 */
	public static final String SELECT_FP_MT_COST_TYPE = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE);
	public static final String SELECT_COST_DESC = "description";
	/**
	 * Description of the linked material, used in place of SELECT_FP_MT_COST_DESC when the unit
	 * cost is a CMT kind.
	 */
	public static final String SELECT_CMT_MT_COST_DESC = "from["
			+ SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL + "].to.description";
	public static final String SELECT_FP_MT_COST_DESC = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_MATERIAL_DESCRIPTION);
	/**
	 * Cost of each material row, summed per label in getMaterialCostItems.
	 */
	public static final String SELECT_MT_COST = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);
	public static final String SELECT_CMT_COST = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_TOTAL_CMT_COST);
	/**
	 * Dutiable cost read by all four loaders; a blank value is replaced by "0.0" before use.
	 */
	public static final String SELECT_TOTAL_DUTIABLE_COST = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
	public static final String SELECT_SHIPPING_COST_TYPE = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
	public static final String SELECT_SHIPPING_COST = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_NET);
	public static final String SELECT_MISC_COST_TYPE = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_MISC_COST_TYPE);
	public static final String SELECT_MISC_COST = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_MISC_COST_NET);

	/**
	 * Suffix added to the fabric or trim type name to form a material row label.
	 */
	public static final String STRING_COST = " Cost";
	private ProgramMap programMap = null;
	/**
	 * objectId, currency, parentLevel and parentIdx are filled by execute and then read by the
	 * loaders and genItemMap. A public loader called before execute sees a null objectId unless
	 * setObjectId was used, and a level and index of 0.
	 */
	private String objectId;
	private String currency;
	private int parentLevel;
	private int parentIdx;


	/**
	 * Constructor for RetrieveCostSummaryItemDetailsTask
	 * @param programMap
	 */
	public RetrieveCostSummaryItemDetailsTask(ProgramMap programMap) {
		this.programMap = programMap;
	}


	/**
	 * Task execution to RetrieveCostSummaryItemDetailsTask
	 */
	@Override
	public MapList execute() {
		MapList mlItems = new MapList();
		String qSMID = (String) programMap.get("objectId");
		// For "A~0~3", objectId is "A", parentLevel is 0 and parentIdx is 3. The index always
		// comes from the last part and the level from the second part. A missing "objectId" entry
		// or a missing separator makes this parsing throw.
		String[] id = qSMID.split("~");
		objectId = id[0];
		currency = new SurrogateObject(objectId)
				.getAttributeValue(SUCConstants.ATTR_CURRENCY);
		parentLevel = Integer.valueOf(id[1]);
		parentIdx = Integer.valueOf(id[id.length - 1]);

		// Rows built by this task carry level 1, so expanding one of them returns here with an
		// empty list, without the expansion marker added below.
		if (parentLevel > 0) {
			return mlItems;
		}

		// Indices 3 to 6 match the material, CMT, shipping/import and miscellaneous rows numbered
		// by RetrieveCostSummaryItemsTask. Any other index, such as 1 or 2, leaves the list empty.
		switch (parentIdx) {
		case 3:
			mlItems = getMaterialCostItems();
			break;

		case 4:
			mlItems = getCMTCostItems();
			break;

		case 5:
			mlItems = getShippingImportCostItems();
			break;

		case 6:
			mlItems = getMiscCostItems();
			break;
		}

		if (mlItems != null && mlItems.size() > 0) {
			Map otherMtItem = null;
			// Only material rows are searched, and only the first name containing the "Other"
			// constant is set aside.
			if (parentIdx == 3) {
				for (Object item : mlItems) {
					Map mlItem = (Map) item;
					if (((String) mlItem.get("name")).contains(ApparelDomainConstants.ATTRIBUTE_OTHER)) {
						otherMtItem = mlItem;
						break;
					}
				}
			}

            // Sort the items by name in ascending order
            mlItems.sort("name", "ascending", "String");

            // Keep the "Other" material item at the end
            if (otherMtItem != null) {
                mlItems.remove(otherMtItem);
                mlItems.add(otherMtItem);
            }
        }

		// Appended on every level 0 request, even when no cost rows were found, so the returned
		// list always ends with this marker map.
		Map<String, String> expandItemData = new HashMap<>();
		expandItemData.put("expandMultiLevelsJPO", "true");
		mlItems.add(expandItemData);

		return mlItems;
	}


	/**
	 * Get ObjectID
	 * 
	 * @param parentCostItemID
	 * @param level
	 * @param parentIdx
	 * @return
	 */
	private String genObjectId(String parentCostItemID, int level, int parentIdx) {
		// Example: ("A", 1, 3) gives "A~1~3", the layout execute splits. A row built this way is
		// parsed back as level 1 and so gets no children.
		StringBuilder genObjID = new StringBuilder(parentCostItemID);
		genObjID.append('~');
		genObjID.append(level);
		genObjID.append('~');
		genObjID.append(parentIdx);
		return genObjID.toString();
	}


	/**
	 * Get Item Map
	 * 
	 * @param parentCostItemID
	 * @param connID
	 * @param costItemName
	 * @param costItemDesc
	 * @param costItemValue
	 * @param costItemDutiableValue
	 * @param isMaterialItem
	 * @return
	 */
	private Map genItemMap(String parentCostItemID, String connID, String costItemName, String costItemDesc,
			String costItemValue, String costItemDutiableValue, boolean isMaterialItem) {
		// Each item gets the child object's id one level deeper with the parent's index, plus the
		// currency read by execute. "level" is fixed at "1". Material items are flagged read-only
		// and all others stay editable.
		Map itemMap = new HashMap();
		itemMap.put("id",
				genObjectId(parentCostItemID, parentLevel + 1, parentIdx));
		itemMap.put("id[connection]", connID);
		itemMap.put("name", costItemName);
		itemMap.put("description", costItemDesc);
		itemMap.put("Cost Value", costItemValue);
		itemMap.put("Dutiable Cost Value", costItemDutiableValue);
		itemMap.put("From Currency", currency);
		itemMap.put("level", "1");
		if (isMaterialItem) {
			itemMap.put("RowEditable", "readonly");
		}
		return itemMap;
	}


	/**
	 * Get CMT Item Map
	 * 
	 * @return
	 */
	public MapList getCMTCostItems() {
		// One editable row per CMT cost attribute group, labelled by its cost type.
		MapList mlItems = new MapList();
		List<Map<String, String>> lSUCCMTCost = new ArrayList<Map<String, String>>();
		StringList objectSelects = new StringList();
		StringList relationshipSelects = new StringList();

		objectSelects.add(DomainConstants.SELECT_ID);
		objectSelects.add(SELECT_CMT_COST_TYPE);
		objectSelects.add(SELECT_COST_DESC);
		objectSelects.add(SELECT_CMT_COST);
		objectSelects.add(SELECT_TOTAL_DUTIABLE_COST);
		relationshipSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);

		// A failure here is only logged. The loop then sees no groups and the method returns an
		// empty list.
		try {
			// get CMT cost attribute group object
			SUCPackSet pack = new SUCPackSet(objectId);
			lSUCCMTCost.addAll(pack.getSUCCMTCostAttributeGroup(RunningState
					.getContext(), objectSelects, relationshipSelects, ""));
		} catch (Exception e) {
			LogUtil.error(this.getClass().getPackage().getName(),
					e.toString());
		}

		for (Map<String, String> cmtCostAttribGrp : lSUCCMTCost) {
			String id = cmtCostAttribGrp.get(DomainConstants.SELECT_ID);
			String connId = cmtCostAttribGrp.get(DomainConstants.SELECT_RELATIONSHIP_ID);
			String costType = cmtCostAttribGrp.get(SELECT_CMT_COST_TYPE);
			String costDesc = cmtCostAttribGrp.get(SELECT_COST_DESC);
			String costValue = cmtCostAttribGrp.get(SELECT_CMT_COST);
			String costDutiableValue = cmtCostAttribGrp
					.get(SELECT_TOTAL_DUTIABLE_COST);
			// if for some reason the cost value is null, set zero
			if (costValue == null || costValue.length() == 0) {
				costValue = "0.0";
			}
			if (costDutiableValue == null || costDutiableValue.length() == 0) {
				costDutiableValue = "0.0";
			}

			mlItems.add(genItemMap(id, connId, costType, costDesc, costValue,
					costDutiableValue, false));
		}

		return mlItems;
	}


	/**
	 * Get Shipping Import Item Map
	 * 
	 * @return
	 */
	public MapList getShippingImportCostItems() {
		// One editable row per related shipping/import attribute group. Blank costs become "0.0",
		// as in the CMT loader.
		MapList mlItems = new MapList();
		List<String> objectSelects = new ArrayList<String>();
		List<String> relationshipSelects = new ArrayList<String>();

		objectSelects.add(DomainConstants.SELECT_ID);
		objectSelects.add(SELECT_SHIPPING_COST_TYPE);
		objectSelects.add(SELECT_COST_DESC);
		objectSelects.add(SELECT_SHIPPING_COST);
		objectSelects.add(SELECT_TOTAL_DUTIABLE_COST);
		relationshipSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);

		List<Map<String, String>> lSUCShipImportCost = new ArrayList<Map<String, String>>();
		final String strRel = SUCConstants.REL_SUC_SHIP_IMPORT_COST;
		final String strRelType = SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP;
		final SurrogateObject packSet = new SurrogateObject(objectId);

		// This query is not inside a try, unlike the CMT and material loaders, so any exception
		// thrown here propagates out of execute.
		lSUCShipImportCost.addAll((List) packSet.getRelatedObjects(strRel, strRelType, true,
				true, 1, objectSelects, relationshipSelects, "", "", "", "",
				null));

		for (Map<String, String> shipImpCostAttribGrp : lSUCShipImportCost) {
			String id = shipImpCostAttribGrp.get(DomainConstants.SELECT_ID);
			String connId = shipImpCostAttribGrp.get(DomainConstants.SELECT_RELATIONSHIP_ID);
			String costType = shipImpCostAttribGrp.get(SELECT_SHIPPING_COST_TYPE);
			String costDesc = shipImpCostAttribGrp.get(SELECT_COST_DESC);
			String costValue = shipImpCostAttribGrp.get(SELECT_SHIPPING_COST);
			String costDutiableValue = shipImpCostAttribGrp
					.get(SELECT_TOTAL_DUTIABLE_COST);
			if (costValue == null || costValue.length() == 0) {
				// If for some reason the cost value is null, set zero
				costValue = "0.0";
			}
			if (costDutiableValue == null || costDutiableValue.length() == 0) {
				costDutiableValue = "0.0";
			}

			mlItems.add(genItemMap(id, connId, costType, costDesc, costValue,
					costDutiableValue, false));
		}

		return mlItems;
	}


	/**
	 * Get Misc Cost Item Map
	 * 
	 * @return
	 */
	public MapList getMiscCostItems() {
		// Same shape as the shipping/import loader, but over the miscellaneous cost relationship,
		// type and attributes.
		MapList mlItems = new MapList();

		List<String> objectSelects = new ArrayList<String>();
		List<String> relationshipSelects = new ArrayList<String>();

		objectSelects.add(DomainConstants.SELECT_ID);
		objectSelects.add(SELECT_MISC_COST_TYPE);
		objectSelects.add(SELECT_COST_DESC);
		objectSelects.add(SELECT_MISC_COST);
		objectSelects.add(SELECT_TOTAL_DUTIABLE_COST);
		relationshipSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);

		List<Map<String, String>> lSUCMiscCost = new ArrayList<Map<String, String>>();
		final String strRel = SUCConstants.REL_SUC_MISC_COST;
		final String strRelType = SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP;
		final SurrogateObject packSet = new SurrogateObject(objectId);

		lSUCMiscCost.addAll((List) packSet.getRelatedObjects(strRel, strRelType, true, true, 1,
				objectSelects, relationshipSelects, "", "", "", "", null));

		for (Map<String, String> miscCostAttribGrp : lSUCMiscCost) {
			String id = miscCostAttribGrp.get(DomainConstants.SELECT_ID);
			String connId = miscCostAttribGrp.get(DomainConstants.SELECT_RELATIONSHIP_ID);
			String costType = miscCostAttribGrp.get(SELECT_MISC_COST_TYPE);
			String costDesc = miscCostAttribGrp.get(SELECT_COST_DESC);
			String costValue = miscCostAttribGrp.get(SELECT_MISC_COST);
			String costDutiableValue = miscCostAttribGrp
					.get(SELECT_TOTAL_DUTIABLE_COST);
			if (costValue == null || costValue.length() == 0) {
				// if for some reason the cost value is null, set zero
				costValue = "0.0";
			}
			if (costDutiableValue == null || costDutiableValue.length() == 0) {
				costDutiableValue = "0.0";
			}

			mlItems.add(genItemMap(id, connId, costType, costDesc, costValue,
					costDutiableValue, false));
		}

		return mlItems;
	}


	/**
	 * Get Material Cost Item Map
	 * 
	 * @return
	 */
	private MapList getMaterialCostItems() {
		// Reads every material cost row and labels it by material kind. Rows with the same label
		// are then merged into one read-only item whose cost values are sums and whose CostCount
		// shows how many rows it covers.
		MapList mlItems = new MapList();
		// Precision and rounding for the BigDecimal sums below come from this configured context.
		MathContext mathContext = MathHelper
				.getContext("emxSourcingAccelerator.SupplierUnitCost");

		// A CMT kind of unit cost switches the label key and the description select to the CMT
		// paths; otherwise the full package attributes are used.
		final boolean isSelectSURCMaterialCost = (new SurrogateObject(objectId))
				.isKindOf(SUCConstants.TYPE_CMT_SUC);
		String mType = SELECT_FP_MT_COST_TYPE;
		String mDesc = SELECT_FP_MT_COST_DESC;
		if (isSelectSURCMaterialCost) {
			mType = SELECT_CMT_MT_COST_TYPE;
			mDesc = SELECT_CMT_MT_COST_DESC;
		}

		String selectRemarkExp = new ExpressionBuilder().attribute(SUCConstants.ATTR_DUTIABLE);

		// get from CMT costing
		StringList objectSelects = new StringList();
		// Both type selects are requested because the fallback label reads the full package type
		// even when mType is the CMT key.
		objectSelects.add(DomainConstants.SELECT_ID);
		objectSelects.add(DomainConstants.SELECT_TYPE);
		objectSelects.add(SELECT_CMT_MT_COST_TYPE);
		objectSelects.add(SELECT_FP_MT_COST_TYPE);
		objectSelects.add(mDesc);
		objectSelects.add(SELECT_MT_COST);
		objectSelects.add(SELECT_TOTAL_DUTIABLE_COST);
		objectSelects.add(SELECT_SUC_MT_COST_SELECTED_MT_ID);
		objectSelects.add(DomainObject.getAttributeSelect(SUCConstants.ATTR_REMARKS));
		objectSelects.add(selectRemarkExp);
		StringList relationshipSelects = new StringList();
		relationshipSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);
		List<Map<String, String>> mapMtCosts = new ArrayList<Map<String, String>>();

		// A failure is only logged, and the method then returns an empty list.
		try {
			SUCPackSet sucPackSet = new SUCPackSet(objectId);
			mapMtCosts.addAll(sucPackSet.getSUCMaterialCostAttributeGroup(
					RunningState.getContext(), objectSelects,
					relationshipSelects, ""));
		} catch (Exception e) {
			LogUtil.error(this.getClass().getPackage().getName(), e.toString());
		}

		String materialCostType = " Material Cost";
		for (Map<String, String> mtCost : mapMtCosts) {
			String materialType = "";
			String selectedMaterialId = mtCost
					.get(SELECT_SUC_MT_COST_SELECTED_MT_ID);
			// Any exception from the kind checks is swallowed and leaves materialType empty, which
			// selects the full package label below.
			try {
				if (new DomainObject(selectedMaterialId).isKindOf(RunningState.getContext(),
						FabricConstants.TYPE_FABRIC)) {
					materialType = FabricConstants.TYPE_FABRIC;
				} else if (new DomainObject(selectedMaterialId).isKindOf(
						RunningState.getContext(), TrimConstants.TYPE_TRIM)) {
					materialType = TrimConstants.TYPE_TRIM;
				}
			} catch (Exception ex) {
				// NO ACTION REQUIRED
			}
			// Example: a row linked to a fabric gets FabricConstants.TYPE_FABRIC followed by "
			// Cost". A row linked to neither fabric nor trim gets its full package material type
			// followed by " Material Cost". The label is stored under mType.
			if (UIUtil.isNullOrEmpty(materialType)) {
				mtCost.put(mType, mtCost.get(SELECT_FP_MT_COST_TYPE) + materialCostType);
			} else {
				mtCost.put(mType, materialType + STRING_COST);
			}
		}

		// Merge the material costs by type, counting the items and summing their costs
		Map<String, Integer> mMtItemCount = new HashMap<String, Integer>();
		Map<String, Map<String, String>> mMtData = new HashMap<String, Map<String, String>>();
		String tempCMTCostId;
		String connId;
		String mtType;
		String mtDesc;
		String totalCost;
		String totalDutiableCost;
		String remark_is_dutiable;

		// Compared as text with each row's cost. Only the exact string "0.0" matches, which
		// includes blank costs defaulted to it above.
		String tempCost = "0.0";

		for (Map<String, String> mtCost : mapMtCosts) {
			tempCMTCostId = mtCost.get(DomainConstants.SELECT_ID);
			connId = mtCost.get(DomainConstants.SELECT_RELATIONSHIP_ID);
			mtType = mtCost.get(mType);
			mtDesc = mtCost.get(mDesc);
			totalCost = mtCost.get(SELECT_MT_COST);
			totalDutiableCost = mtCost.get(SELECT_TOTAL_DUTIABLE_COST);
			remark_is_dutiable = mtCost.get(selectRemarkExp);

			if (totalCost == null || totalCost.length() == 0) {
				// if for some reason the cost value is null, set zero
				totalCost = "0.0";
			}
			if (totalDutiableCost == null || totalDutiableCost.length() == 0) {
				totalDutiableCost = "0.0";
			}

			if (mMtItemCount.containsKey(mtType)) {

				// The count rises for every row of the label, including zero-cost rows that skip
				// the summing below.
				mMtItemCount.put(mtType, mMtItemCount.get(mtType) + 1);
				Map<String, String> m = mMtData.get(mtType);
				// For every row after the first of its label, a non-empty dutiable attribute must
				// parse as an integer. When it is 1, that row's id replaces the group id, while the
				// connection id stays the first row's.
				boolean isDutiableRemarks = !UIUtil.isNullOrEmpty(remark_is_dutiable)
						&& 1 == Integer.parseInt(remark_is_dutiable);
				if (isDutiableRemarks) {
					m.put("id", genObjectId(tempCMTCostId, parentLevel + 1,
							parentIdx));
				}
				// A row whose cost text is exactly "0.0" adds nothing to either sum, so its
				// dutiable cost is skipped as well.
				if (tempCost.equals(totalCost)) {
					continue;
				} else {
					// Example: two rows with the same label costing "10.5" and "4.25" give a Cost
					// Value of "14.75". A value BigDecimal cannot parse throws
					// NumberFormatException.
					String previousCost = m.get("Cost Value");
					m.put("Cost Value",
							(new BigDecimal(previousCost)).add(
									new BigDecimal(totalCost), mathContext)
									.toPlainString());
					String previousDutiableCost = m.get("Dutiable Cost Value");
					m.put("Dutiable Cost Value",
							(new BigDecimal(previousDutiableCost)).add(
									new BigDecimal(totalDutiableCost),
									mathContext).toPlainString());
				}
			} else {
				// The first row of a label becomes the merged item, so its connection id and
				// description stand for the whole group.
				mMtItemCount.put(mtType, Integer.valueOf(1));
				Map mtItemMap = genItemMap(tempCMTCostId, connId, mtType
						, mtDesc, totalCost, totalDutiableCost, true);
				mMtData.put(mtType, mtItemMap);
			}
		}

		// add the item count per material type
		for (Map m2 : mMtData.values()) {
			String name = (String) m2.get("name");
			// Example: a label containing ApparelSourcingDomainConstants.TYPE_FABRIC that covers 3
			// rows gets "Fabric: 3". A label containing neither type name gets the bare count.
			m2.put("CostCount", (name.contains(ApparelSourcingDomainConstants.TYPE_FABRIC) ? "Fabric: "
					: name.contains(ApparelSourcingDomainConstants.TYPE_TRIM) ? "Trim: " : "")
					+ String.valueOf(mMtItemCount.get(name)));
			// For CMT kinds, the merged item named "Other Material Cost" (in any case) loses its
			// read-only flag and becomes editable.
			if (isSelectSURCMaterialCost && "Other Material Cost".equalsIgnoreCase(name)) {
				m2.remove("RowEditable");
			}
		}
		
		// HashMap values come back in no defined order, which is why execute sorts the items
		// afterwards.
		mlItems.addAll(mMtData.values());
		
		return mlItems;
	}


	/**
	 * Get Object ID
	 * @return
	 */
	public String getObjectId() {
		return objectId;
	}


	/**
	 * Set Object ID
	 * @param objectId
	 */
	public void setObjectId(String objectId) {
		// execute overwrites this value from the program map, so a value set here lasts only until
		// the next execute.
		this.objectId = objectId;
	}
}
