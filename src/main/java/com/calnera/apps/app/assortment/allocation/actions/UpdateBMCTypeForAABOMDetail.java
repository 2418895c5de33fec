/*
 * Changes the BMC type of an assortment BMC detail and resets the dependent material cost,
 * quantity and commit dates to match. execute wraps the work in a local BaseUpdateDataService
 * subclass run by an UpdateExecutor. The two private helpers fill the FOB cost and the estimated
 * quantity for "Early Commit" and blank them for any other type. The response is always CONTINUE,
 * even when nothing changes.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.actions.GetPurchaseCostForAssortmentFOBCost;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.UpdateExecutor;

import java.util.HashMap;
import java.util.Map;

public class UpdateBMCTypeForAABOMDetail implements BusinessProcessAction {
	private String objectId = "";
	private String newValue = "";

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	@Override
	public Response execute() {
		final class UpdateBMCType extends BaseUpdateDataService {
			String objectId = "";
			String newValue = "";

			UpdateBMCType(final String objectId, final String newValue) {
				this.objectId = objectId;
				this.newValue = newValue;
			}

			public void execute() {
				// A null or empty id or value, or an object that is not of
				// TYPE_ASSORTMENT_BMC_DETAIL, makes the update a no-op.
				if (objectId == null || objectId.length() == 0 || newValue == null || newValue.length() == 0) {
					return;
				}
				SurrogateObject surObject = new SurrogateObject(objectId);
				if (!surObject.isKindOf(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
					return;
				}
				surObject.setAttributeValue(BMCConstants.ATTRIBUTE_BMC_TYPE, newValue);
				setMaterialFOBCost(surObject, newValue);
				setMaterialEstismatedQty(new AssortmentBMCDetail(objectId), newValue);
				// Only "Regular Commit" clears the AC date and both commit due dates. Any other
				// type leaves them as they are.
				if (newValue.equals("Regular Commit")) {
					Map attrMap = new HashMap();
					attrMap.put(BMCConsts.ATTR_ACDATE, "");
					attrMap.put(BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE, "");
					attrMap.put(BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE, "");
					surObject.setAttributeValues(attrMap);
				}
			}
		}
		new UpdateExecutor().execute(new UpdateBMCType(this.objectId, this.newValue));
		return new Response(Response.Status.CONTINUE);
	}

	private void setMaterialFOBCost(final SurrogateObject surObject, final String newBMCType) {
		if (newBMCType.equals("Early Commit")) {
			// Copies the purchase cost that GetPurchaseCostForAssortmentFOBCost returns for this
			// object.
			String result = new GetPurchaseCostForAssortmentFOBCost(surObject).getResult();
			surObject.setAttributeValue(BMCConsts.ATTR_MATERIAL_FOB_COST, result);
		} else {
			surObject.setAttributeValue(BMCConsts.ATTR_MATERIAL_FOB_COST, "");
		}
	}

	private void setMaterialEstismatedQty(final AssortmentBMCDetail bmcDetail, final String newBMCType) {
		if (newBMCType.equals("Early Commit")) {
			// The estimate is delegated to setMaterialQtyEst. Any other type clears ATTR_QUANTITY.
			bmcDetail.setMaterialQtyEst();
		} else {
			bmcDetail.setAttributeValue(BMCConsts.ATTR_QUANTITY, "");
		}
	}
}
