/*
 * Copies each RFQ shipping/import cost record into a newly created shipping/import cost attribute
 * group, connects it to the sub product or else to the supplier unit cost, and hands the created
 * group ids to one post-processing call. Every group is created with the dutiable flag "0", and
 * the flag is set to "1" when the record's shipping/import description equals the quota-charge
 * constant. All other attributes are copied except the sub-product flag. The regular-product flag
 * selects whether the SUC or a pack set built from its id does the post-processing.
 */
package com.calnera.apps.app.rfq.xmodule.costing.suc;

import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCShippingImportCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class CreateSUCShippingImportCostUtil implements Task<Void> {

	/**
	 * Each map supplies the RFQ cost object id under "id"; when the list is null, execute skips
	 * both creation and post-processing.
	 */
	private List<Map<String, String>> mapRFQShippingImportCosts = null;
	private SupplierUnitCost suc = null;
	private Context context = null;
	private SUCSubProduct sucSubProduct = null;
	/**
	 * When true, the SUC post-processes the groups; when false, a SUCPackSet made from the SUC's
	 * object id does.
	 */
	private boolean isRegularProduct = true;

	public CreateSUCShippingImportCostUtil(List<Map<String, String>> mapRFQShippingImportCosts, SupplierUnitCost suc,
			boolean isRegularProduct) {
		this(mapRFQShippingImportCosts, suc, isRegularProduct, null);
	}

	public CreateSUCShippingImportCostUtil(List<Map<String, String>> mapRFQShippingImportCosts, SupplierUnitCost suc,
			boolean isRegularProduct, SUCSubProduct sucSubProduct) {

		// The context comes from RunningState at construction time.
		this.context = RunningState.getContext();
		this.mapRFQShippingImportCosts = mapRFQShippingImportCosts;
		this.suc = suc;
		this.sucSubProduct = sucSubProduct;
		this.isRegularProduct = isRegularProduct;

	}

	@Override
	public Void execute() {
		try {
			if (mapRFQShippingImportCosts != null) {

				StringList slCreatedIFs = new StringList();

				int size = mapRFQShippingImportCosts.size();
				
				// One map, built once and never changed inside the loop, so every group is created
				// with the same initial attributes.
				Map<String, String> attributeMap = new HashMap<String, String>();
				attributeMap.put(SUCConstants.ATTR_DUTIABLE, "0");
				
				for (int i = 0; i < size; i++) {
					Map<String, String> mapRFQMiscCost = mapRFQShippingImportCosts.get(i);
					if (mapRFQMiscCost != null) {
						// create attribute group for Shipping/Import Cost
						SUCShippingImportCostAttributeGroup costGroup = new SUCShippingImportCostAttributeGroup();
						// The group is created before the lookup; if the lookup returns null, the
						// group keeps only the dutiable "0" and is not connected or listed.
						costGroup.create(attributeMap);

						if (costGroup != null) {
							// Retrieve RFQ shipping/import cost info
							String costId = mapRFQMiscCost.get("id");
							Map<String, String> reqMapCopy = ObjectHelper.getAllValidAttributes(context, costId);
							if (reqMapCopy != null) {
								
								String shipping_Import_Description = reqMapCopy.get(SUCConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
								// Calling equals on the constant handles a missing description. If
								// the description is exactly the quota charge, dutiable "1" is
								// placed in the copied map, and setAttributeValues then overrides
								// the "0" given at creation.
								if(SUCConstants.QUOTA_CHARGE.equals(shipping_Import_Description)){
									reqMapCopy.put(SUCConstants.ATTR_DUTIABLE, "1");
								}
								// The sub-product flag is dropped so it is not carried onto the
								// SUC group.
								reqMapCopy.remove(RFQConstants.ATTR_IS_SUB_PRODUCT);

								costGroup.setAttributeValues(reqMapCopy);

								updateSUCConnection(suc, sucSubProduct, costGroup);

								slCreatedIFs.addElement(costGroup.getObjectId());
							}
						} // end of if costGroup!=null
					}
				}// end of for loop

				// This call runs even when the id list is empty.
				if (isRegularProduct) {
					suc.postProcessEditShippingImportCost(context, slCreatedIFs, true);
				} else {
					SUCPackSet packSet = new SUCPackSet(suc.getObjectId());
					packSet.postProcessEditShippingImportCost(context, slCreatedIFs, true);
				}
			}
			return null;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/*
	 * Connects the attribute group to the sub product if one is given,
	 * otherwise to the SUC.
	 */
	private void updateSUCConnection(SupplierUnitCost locSuc, SUCSubProduct sucSubProduct,
			SUCShippingImportCostAttributeGroup locIF11) {

		// A supplied sub product connects the group itself; otherwise the group is linked from the
		// SUC through the shipping/import cost relationship.
		if (sucSubProduct != null) {
			sucSubProduct.connectSUCShippingImportCost(locIF11);
		} else {
			locIF11.connectFrom(SUCConstants.REL_SUC_SHIP_IMPORT_COST, new String[] { locSuc.getObjectId() });
		}
	}

}
