/*
 * Builds, for one header line item, the list of sub-product rows of a set or pack product that
 * still have fabric or trim BOM lines with no RFQ material cost. execute reads the line item's BOM
 * holder and product type and loads the holder's pack/set BOM rows. For each row it follows the
 * row's connection to find the sub-product BOM holder and its marketing name. It then drops every
 * fabric/trim line whose connection id is returned by getAllExistingMaterialComponentIds, and
 * skips the row if nothing is left. Kept rows are tagged as read-only, non-header entries and
 * sorted by display name; any failure is rethrown wrapped in FrameworkException.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.ps.tasks.BOMColumnConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

public class GetRFQSetPackNewMaterialCostSubProdListTask implements Task<MapList> {
	/**
	 * Id of the header line item; both the BOM holder lookup in execute and the existing-cost
	 * lookup start from this object.
	 */
	private String headerLineItemId = null;

	private static final String SELECT_BOM_HOLDER_ID_EXPR = new ExpressionBuilder()
			.from(BOMColumnConstants.REL_BOM_HOLDER).to().id().toString();
	private static final String SELECT_PRODUCT_TYPE_EXPR = new ExpressionBuilder()
			.from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();
	private static final String SELECT_RFQ_MATERIAL_COST_MTRL_COMPONENT_ID_EXPR = new ExpressionBuilder()
			.from(RFQConstants.REL_RFQ_MATERIAL_COST_COMPONENT).torel().id().toString();
	private static final String SELECT_SUB_PRODUCT_BOM_HOLDER_ID_EXPR = new ExpressionBuilder()
			.frommid(BOMColumnConstants.REL_REFERENCED_BOM_HOLDER).to().id().toString();
	private static final String SELECT_SUB_PRODUCT_MARKETING_NAME = new ExpressionBuilder().to()
			.attribute(RFQConstants.ATTR_MARKETING_NAME);

	public GetRFQSetPackNewMaterialCostSubProdListTask(String headerLineItemId) {
		this.headerLineItemId = headerLineItemId;
	}

	@Override
	public MapList execute() {
		SurrogateObject parent = new SurrogateObject(this.headerLineItemId);
		List<String> selectAttrsList = new ArrayList<String>();
		selectAttrsList.add(SELECT_BOM_HOLDER_ID_EXPR);
		selectAttrsList.add(SELECT_PRODUCT_TYPE_EXPR);
		Map<String, String> holderData = parent.getData(selectAttrsList);
		String holderId = holderData.get(SELECT_BOM_HOLDER_ID_EXPR);
		String productType = holderData.get(SELECT_PRODUCT_TYPE_EXPR);
		MapList bomList = new MapList();
		try {
			int startIndex;
			// Without a BOM holder id the list stays empty but is still sorted and returned.
			if (null != holderId && holderId.length() > 0) {
				PackNSetBOMHolder packHolder = new PackNSetBOMHolder(holderId);
				List<Map<String, String>> packBomDetailsList = (List) packHolder.getPackNSetProductBOMDetails();
				int packListCount = packBomDetailsList.size();
				// A pack only lists its first sub product
				if (packListCount > 0 && RFQConstants.TYPE_PRODUCT_PACK.equals(productType)) {
					// The loop below runs from startIndex - 1 down to 0, so a value of 1 means
					// only row 0 is examined, while packListCount means every row is.
					startIndex = 1;
				} else {
					startIndex = packListCount;
				}
				// Fetched once before the loop so that each fabric/trim line is checked against an
				// in-memory set rather than a fresh query.
				Set<String> matComponentsIds = getAllExistingMaterialComponentIds();
				String SELECT_SUB_PRODUCT_MARKETING_NAME_EXPR = new ExpressionBuilder().to()
						.to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from()
						.attribute(RFQConstants.ATTR_MARKETING_NAME).toString();
				StringList relSelects = new StringList();
				relSelects.add(SELECT_SUB_PRODUCT_MARKETING_NAME_EXPR);
				relSelects.add(SELECT_SUB_PRODUCT_BOM_HOLDER_ID_EXPR);
				// Walking backwards lets remove(i) drop the current row without shifting the rows
				// not yet visited.
				for (int i = startIndex - 1; i >= 0; i--) {
					boolean rowToBeRemoved = false;
					String subProductBomHolderId = null;
					Map<String, String> currentPackBOM = packBomDetailsList.get(i);
					String packBomConnectionId = currentPackBOM.get("id[connection]");
					DomainRelationship relationship = new DomainRelationship(packBomConnectionId);
					Context context = RunningState.getContext();
					// Values in the relationship data can arrive either as a StringList or as a
					// String, which is why getValue unwraps them.
					Hashtable<?, ?> relationshipData = relationship.getRelationshipData(context, relSelects);
					subProductBomHolderId = getValue(relationshipData.get(SELECT_SUB_PRODUCT_BOM_HOLDER_ID_EXPR));
					String subProductMarketingName = getValue(
							relationshipData.get(SELECT_SUB_PRODUCT_MARKETING_NAME_EXPR));
					List<Map<String, String>> fabricTrimBomDetailsList = null;
					if (null != subProductBomHolderId && subProductBomHolderId.length() > 0) {
						fabricTrimBomDetailsList = (List) packHolder.getSubProductFabricTrimBOMDetails(subProductBomHolderId);
						// Also walked backwards so that remove(j) is index-safe; for example, with
						// lines A, B, C where B is already costed, j=1 removes B and j=0 still
						// reads A.
						for (int j = fabricTrimBomDetailsList.size() - 1; j >= 0; j--) {
							Map<String, String> fabricTrimBOM = fabricTrimBomDetailsList.get(j);
							String fabricTrimBomConnId = fabricTrimBOM.get("id[connection]");
							if (matComponentsIds.contains(fabricTrimBomConnId)) {
								fabricTrimBomDetailsList.remove(j);
							}
						}
						// A sub-product whose fabric/trim lines are all costed already gives no
						// row; neither does one with no holder id (else branch).
						if (fabricTrimBomDetailsList.size() == 0) {
							rowToBeRemoved = true;
						}
					} else {
						rowToBeRemoved = true;
					}
					if (rowToBeRemoved) {
						packBomDetailsList.remove(i);
					} else {
						// The row id joins the sub-product holder id and the pack BOM connection
						// id as "holder~connection".
						currentPackBOM.put("id", String.format("%s~%s", subProductBomHolderId, packBomConnectionId));
						currentPackBOM.put("RowEditable", "readonly");
						currentPackBOM.put("BOMHeaderDisplay", subProductMarketingName);
						currentPackBOM.put("IsPackNSetHeaderLevel", "false");
						bomList.add(currentPackBOM);
					}
				}
			}
			// Sorting on the display name sets the output order, so the reversed traversal does
			// not show in the result.
			bomList.addSortKey("BOMHeaderDisplay", "ascending", "String");
			bomList.sortStructure();
		} catch (Exception e) {
			e.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
		return bomList;
	}

	/**
	 * Reduces a select value to a single string: the first element of a StringList, the value
	 * itself if it is a String, or "" for null or an empty list. Callers test length() > 0, so ""
	 * counts as missing.
	 */
	private String getValue(Object obj) {
		String retValue = "";
		if (obj != null) {
			if (obj instanceof StringList) {
				StringList list = (StringList) obj;
				if (list.size() > 0) {
					retValue = (String) list.get(0);
				}
			} else {
				retValue = (String) obj;
			}
		}
		return retValue;
	}

	@SuppressWarnings("unchecked")
	private Set<String> getAllExistingMaterialComponentIds() {
		Set<String> componentIds = new HashSet<String>();
		List<String> selectAttrsList = new ArrayList<String>();
		selectAttrsList.add(SELECT_RFQ_MATERIAL_COST_MTRL_COMPONENT_ID_EXPR);
		selectAttrsList.add("id");
		SurrogateObject parent = new SurrogateObject(this.headerLineItemId);
		List<Map<String, String>> costList = (List<Map<String, String>>) (List) parent.getRelatedObjects(
				RFQConstants.REL_RFQ_CMT_MATERIAL_COST, RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST, false, true,
				(short) 1, selectAttrsList, null, "", "");
		for (Map<String, String> costData : costList) {
			if (costData.containsKey(SELECT_RFQ_MATERIAL_COST_MTRL_COMPONENT_ID_EXPR)) {
				String registeredEntityId = costData.get(SELECT_RFQ_MATERIAL_COST_MTRL_COMPONENT_ID_EXPR);
				componentIds.add(registeredEntityId);
			}
		}
		return componentIds;
	}
}
