/*
 * Copies each listed RFQ CMT cost object into a newly created SUC CMT cost attribute group and
 * links that group either to a sub-product or directly to the SUC. The ids of the filled groups
 * are then handed to one post-processing call, made on the SUC itself or on an SUCPackSet built
 * from the SUC id. The context comes from RunningState when the object is constructed. Any failure
 * inside execute is rethrown as a FrameworkException.
 */
package com.calnera.apps.app.rfq.xmodule.costing.suc;

import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.suc.SUCCMTCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class CreateSUCCMTCostUtil implements Task<Void> {
	/**
	 * Each map must hold the source RFQ cost object id under the key "id"; when the list is null,
	 * execute creates nothing and skips post-processing.
	 */
	private List<Map<String, String>> cmtCosts = null;
	private SupplierUnitCost suc = null;
	private Context context = null;
	private SUCSubProduct sucSubProduct = null;
	private boolean isRegularProduct = true;

	/**
	 * Passes a null sub-product, so every new group is connected from the SUC through
	 * REL_SUC_CMT_COST.
	 */
	public CreateSUCCMTCostUtil(List<Map<String, String>> idRFQCostMappings, SupplierUnitCost suc,
			boolean isRegularProduct) {
		this(idRFQCostMappings, suc, isRegularProduct, null);
	}

	public CreateSUCCMTCostUtil(List<Map<String, String>> idRFQCostMappings, SupplierUnitCost suc,
			boolean isRegularProduct, SUCSubProduct sucSubProduct) {
		this.context = RunningState.getContext();
		this.cmtCosts = idRFQCostMappings;
		this.suc = suc;
		this.sucSubProduct = sucSubProduct;
		this.isRegularProduct = isRegularProduct;
	}

	@Override
	public Void execute() {
		try {
			if (cmtCosts != null) {

				StringList cmtCostIds = new StringList();

				int size = cmtCosts.size();
				for (int i = 0; i < size; i++) {
					Map mapIDRFQCost = cmtCosts.get(i);
					SUCCMTCostAttributeGroup sucCMTCostObj = new SUCCMTCostAttributeGroup();
					// The group is created before any attributes are set, so it has an object id
					// to connect and collect.
					sucCMTCostObj.create(null);

					if (sucCMTCostObj != null) {
						//get attribute Values from RFQ Object and pass it onto SUC Object
						String strId = (String) mapIDRFQCost.get("id");
						// The source object's description becomes the new group's description.
						String strType = new SurrogateObject(strId).getDescription();
						Map mapAttrValues = ObjectHelper.getAllValidAttributes(context, strId);

						if (mapAttrValues != null) {
							// The sub-product flag is dropped so that it is not copied onto the
							// new group.
							mapAttrValues.remove(RFQConstants.ATTR_IS_SUB_PRODUCT);
							sucCMTCostObj.setAttributeValues(mapAttrValues);
							sucCMTCostObj.setDescription(strType);
							updateSUCConnection(this.suc, this.sucSubProduct, sucCMTCostObj);							
							// An entry whose attribute map is null adds no id, so post-processing
							// does not see its group.
							cmtCostIds.addElement(sucCMTCostObj.getObjectId());
						}
					}
				}
				// When isRegularProduct is false, post-processing runs on the pack/set view of the
				// same SUC id.
				if (isRegularProduct) {
					suc.postProcessEditCMTCost(context, cmtCostIds, true);
				} else {
					SUCPackSet sucPackSet = new SUCPackSet(suc.getObjectId());
					sucPackSet.postProcessEditCMTCost(context, cmtCostIds, true);
				}
			}
			return null;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	private void updateSUCConnection(SupplierUnitCost suc, SUCSubProduct sucSubProduct, SUCCMTCostAttributeGroup cmtCost ){
		if (sucSubProduct != null) {
			sucSubProduct.connectSUCCMTCost(cmtCost);
		} else {
			cmtCost.connectFrom(SUCConstants.REL_SUC_CMT_COST, new String[]{suc.getObjectId()});
		}
	
	}
}
