/*
 * Turns the BOM components a user picked for a pack or set quotation line item into full package
 * cost objects, one per selected row, inside a single transaction. execute reads the selections
 * and the line item relationship id from the program map, finds the BOM holder, and indexes the
 * holder's combined pack and set BOM rows by connection id so that each selection can find its
 * quantity data. For each row it works out a fabric or trim type and a quantity, creates the cost
 * through the inherited createFullPackageCostDetails, then sets the pack count. For part
 * sub-products it also sets the sub-product flag and links the cost to the component. Any
 * exception aborts the open transaction and is rethrown wrapped in FrameworkException.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.ps.tasks.BOMQtyBySizeUtil;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.tasks.CreateFullPackageMaterialCostFromBOMTask;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class CreatePackSetFullPackageMaterialCostFromBOMTask extends CreateFullPackageMaterialCostFromBOMTask {

	/**
	 * Constructor
	 *
	 * @param programMap
	 */
	public CreatePackSetFullPackageMaterialCostFromBOMTask(ProgramMap programMap) {
		// The map must hold "userSelectObjects" and "relId" before execute runs, because both are
		// read from it there.
		setProgramMap(programMap);
	}

	/**
	 * Main task method
	 */
	@SuppressWarnings("unchecked")
	public HashMap execute() {

		try {
			// The transaction opens before any reads, so the cost objects created below are
			// committed together or aborted together by the catch block.
			ContextUtil.startTransaction(RunningState.getContext(), true);
			MapList userSelectObjects = (MapList)programMap.get("userSelectObjects");
			programMap.getObjectList();
			String strRFQQuoteLineItemRelId=(String)programMap.get("relId");
			// The line item's pack count is read once and reused for every created cost and for
			// part sub-products.
			int packCount = new LineItemQuotation(strRFQQuoteLineItemRelId).getPackCount();


		Context context = RunningState.getContext();

		List<String> listSelects = new ArrayList<String>();
			listSelects.add(SEL_DESCRIPTION);
			listSelects.add(SEL_QUALITY_DETAILS);
			listSelects.add(SEL_TOTAL_COSTS);
			listSelects.add(SEL_CURRENCY);
			listSelects.add(SEL_UOM);

		// The holder id is the object against which by-size quantities are computed in
		// calculateQuantity.
		String boMHolderId = getBOMHolderId(strRFQQuoteLineItemRelId);

		// Entries are keyed by BOM connection id, which is what each selection carries as
		// selectRelId, so the lookup below matches a selected row to its pack or set BOM entry.
		Map packSetBOMMapping = getPackSetBOMMapping(strRFQQuoteLineItemRelId);

			// With no selection list the loop is skipped, and an empty transaction is committed.
			if(userSelectObjects != null) {
				int count = userSelectObjects.size();
				for (int i = 0; i<count; i++) {
					Map component  = (Map)userSelectObjects.get(i);
					String boMID   = (String) component.get("selectObjId");
					String quoteID = (String) component.get("selectRelId");
							String strParentId = (String) component.get("selectParentId");
							String subProductRelId = null;
							// selectParentId may carry a second part after a tilde, and that part
							// is taken as the sub-product relationship id; for example "a~b" gives
							// "b". With no tilde the cost counts as top level and gets pack count
							// 1.
							if(strParentId.indexOf("~")>-1){
								subProductRelId = strParentId.split("~")[1];
							}
					SurrogateRelationship  rel = new SurrogateRelationship (quoteID);
					// The description, quality details, total costs, currency and UOM of the
					// selected quote relationship feed the new cost object.
					Map mapRelData=rel.getData(listSelects );
							String compQty="";
							String compType = "";

							Map packSetEntry = (Map)packSetBOMMapping.get(quoteID);
							Map rawMaterialTypeMapping = getRawMaterialTypeMap(userSelectObjects , boMID);
							String isFabric = (String)rawMaterialTypeMapping.get(selFabric);
							String isTrim = (String)rawMaterialTypeMapping.get(selTrim);

							// Fabric wins when both flags are true. When neither flag is true,
							// compType stays empty.
							if (Boolean.parseBoolean(isFabric))
							{
								compType= MPOConstants.TYPE_FABRIC;
							}else if (Boolean.parseBoolean(isTrim))
							{
								compType= MPOConstants.TYPE_TRIM;
							}

							if(packSetEntry != null){
								String childObjectId = (String)packSetEntry.get(DomainConstants.SELECT_ID);

								// The quantity is filled only when the entry's child id is the
								// selected object. Otherwise compQty stays an empty string.
								if(childObjectId != null && childObjectId.equals(boMID))
								{
									String compBySize = (String)packSetEntry.get("comp_qtybysize");
									// A by-size value that is null, the literal "null" or empty
									// falls back to comp_usge. Any other value is turned into a
									// number against the BOM holder and stored in String.valueOf
									// form, so 2.0 becomes "2.0".
									if (compBySize != null && !"null".equals(compBySize) && !"".equals(compBySize)) {
										double compQty_ = calculateQuantity(boMHolderId, compBySize);
										compQty = String.valueOf(compQty_);
									}else{
										compQty = (String)packSetEntry.get("comp_usge");
									}
								}
							}


							// The cost is created before the sub-product checks because the
							// connection below needs its object id. The pack count attribute
							// written afterwards is the value the object keeps.
							SurrogateObject surObj = createFullPackageCostDetails(strRFQQuoteLineItemRelId, mapRelData,compType, compQty,String.valueOf(packCount));

							//mark the cost as sub-product and connect it to the selected component
							if(subProductRelId != null && subProductRelId.length()>0){
								DomainRelationship oRel = new DomainRelationship(subProductRelId);
								// Reads the type at the to end of the sub-product relationship to
								// decide whether the selection sits under a part.
								String  toTypeSelect = new ExpressionBuilder().to().type().toString();
								StringList slSelects = new StringList();
								slSelects.add(toTypeSelect);
								Map lineItemType = oRel.getRelationshipData(context, slSelects);
								String sLineItemType = UtilHelper.getValue(lineItemType.get(toTypeSelect));
								// Only a part keeps the real pack count, gets the sub-product flag
								// and is connected to the cost. Any other type, and any cost
								// without a sub-product id, gets pack count 1.
								if(sLineItemType.equalsIgnoreCase(DomainConstants.TYPE_PART)){
									surObj.setAttributeValue(RFQConstants.ATTR_IS_SUB_PRODUCT, "TRUE");
									ConnectionHelper.connect(context, surObj.getObjectId(), subProductRelId, "relationship_RFQQuotationCostSelectedComponent", true, false, false, true);
									//need to set pack count in subproduct as well
									surObj.setAttributeValue(RFQConstants.ATTR_PACK_COUNT, String.valueOf(packCount));
								}else{
									surObj.setAttributeValue(RFQConstants.ATTR_PACK_COUNT, "1");
								}
							}else{
								surObj.setAttributeValue(RFQConstants.ATTR_PACK_COUNT, "1");
							}
				}
			}

		// The commit is reached only when every row has succeeded.
		ContextUtil.commitTransaction(RunningState.getContext());

		} catch (Exception e) {
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
			try {
				// The abort runs only while a transaction is active. If the abort itself fails,
				// that error is rethrown in place of the original one.
				Context context = RunningState.getContext();
				if (context.isTransactionActive()) {
					ContextUtil.abortTransaction(context);
				}
			} catch (Exception ex) {
				throw new FrameworkException(ex);
			}
			throw new FrameworkException(e);
		}

		// Returns null on success, so callers get no result map from this task.
		return null;
	}

	/**
	 * Passes the BOM holder id and the by-size string to BOMQtyBySizeUtil. Because the method is
	 * protected, a subclass can override how the number is computed.
	 */
	protected double calculateQuantity(String objectId,
			String compQtyBySize) {
		BOMQtyBySizeUtil calculator = new BOMQtyBySizeUtil();
		return calculator.calculateQuantity(objectId, compQtyBySize);
	}

	/**
	 * Utility method for getting all of the Pack and set BOM data for the BOM Holder Line item
	 * (Set and Pack)
	 * @param strRFQQuoteLineItemRelId
	 * @return BOM details keyed by connection id
	 */
	protected Map<String, Map> getPackSetBOMMapping(String strRFQQuoteLineItemRelId) {
		// Looks up the holder again from the line item relationship. A later row with the same
		// connection id replaces an earlier one.
		String boMHolderId = getBOMHolderId(strRFQQuoteLineItemRelId);
		PackNSetBOMHolder packnSetBOMHolderObj = new PackNSetBOMHolder(boMHolderId);
		List pnsMap = packnSetBOMHolderObj.getPackNSetCombinedBOMDetails();

		HashMap<String, Map> map = new HashMap();
		for (Iterator iterator = pnsMap.iterator(); iterator.hasNext();) {
			Map mapPnsItem = (Map) iterator.next();
			map.put((String)mapPnsItem.get("id[connection]"), mapPnsItem);
		}

		return map;
	}

	/**
	 * Convenience method for returning the BOM Holder ID from the quotation
	 * id
	 * @param strRFQQuoteLineItemRelId
	 * @return the BOM Holder ID
	 */
	protected String getBOMHolderId(String strRFQQuoteLineItemRelId) {
		// The select goes from the relationship's from object across the BOM holder relationship
		// to the holder's id, and is evaluated on the given relationship.
		String strRel = new ExpressionBuilder().from()
										   .from(RFQConstants.REL_BOM_HOLDER)
									  	   .to()
									  	   .id()
				  					 	   .toString();
		SurrogateRelationship  rel = new SurrogateRelationship (strRFQQuoteLineItemRelId);
		String boMHolderId=rel.getData(strRel);
		return boMHolderId;
	}




}
