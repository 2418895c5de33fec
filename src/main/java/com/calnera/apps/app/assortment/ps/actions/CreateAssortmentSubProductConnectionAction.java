package com.calnera.apps.app.assortment.ps.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.Map;

/**
 * responsible to create connections between assortment sub product and its cost like SUC, LUC, Planned SUC & LUC
 * 
 */
public class CreateAssortmentSubProductConnectionAction implements BusinessProcessAction {
	/**
	 * param for assortment product(s)
	 */
	private String aspId = null;
	/**
	 * param for assortment
	 */
	private String assortmentId = null;
	/**
	 * param to query the objects
	 */
	private String fromType = null;

	/**
	 * @return the fromType
	 */
	public String getFromType() {
		return fromType;
	}

	/**
	 * @param fromType
	 *            the fromType to set
	 */
	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	/**
	 * @return the assortmentId
	 */
	public String getAssortmentId() {
		return assortmentId;
	}

	/**
	 * @param assortmentId
	 *            the assortmentId to set
	 */
	public void setAssortmentId(String assortmentId) {
		this.assortmentId = assortmentId;
	}

	/**
	 * @return the aspId
	 */
	public String getAspId() {
		return aspId;
	}

	/**
	 * @param aspId
	 *            the aspId to set
	 */
	public void setAspId(String aspId) {
		this.aspId = aspId;
	}

	/**
	 * main function which connects the assortment sub product to the SUC and LUC costs of the assortment
	 */
	@Override
	public Response execute() {
		// get the assortment
		SurrogateObject assortmentObj = new SurrogateObject(assortmentId);
		// select to get planned SUC from assortment
		String sucRelSelect = new ExpressionBuilder().from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().id().toString();

		// select to get planned LUC from assortment
		String lucRelSelect = new ExpressionBuilder().from(AAConsts.REL_PLANNED_LANDED_UNIT_COST).to().id().toString();

		// select to get production SUC from assortment
		String pucSRelSelect = new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id().toString();

		// select to get production LUC from assortment
		String pucLRelSelect = new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).to().id().toString();

		// check whether the assortment is an allocation
		String assortmentTypeSelect = new ExpressionBuilder().kindof(AAConsts.TYPE_ASSORTMENT_ALLOCATION);

		// All five values come back from one getData call on the assortment.
		String[] selects = new String[] { sucRelSelect, lucRelSelect, pucSRelSelect, pucLRelSelect, assortmentTypeSelect };
		Map<String, String> selectValueMap = assortmentObj.getData(selects);
		String sucCostId;
		String lucCostId;
		// Allocations connect planned costs; every other assortment connects production costs.
		boolean isAllocation = Boolean.parseBoolean(selectValueMap.get(assortmentTypeSelect));
		// aspId and assortmentId must both be set before execute.
		AssortmentSubProduct subProduct = new AssortmentSubProduct(aspId);
		// create connection between asp and assortment SUC cost
		sucCostId = isAllocation ? selectValueMap.get(sucRelSelect) : selectValueMap.get(pucSRelSelect);
		// A missing cost relationship skips that connection without error. SUC and LUC are handled
		// independently, so one may be connected without the other.
		if (sucCostId != null && sucCostId.length() > 0) {
			subProduct.updateAssortmentSUCSubProduct(sucCostId, null, isAllocation);
		}
		// create connection between asp and assortment LUC cost
		lucCostId = isAllocation ? selectValueMap.get(lucRelSelect) : selectValueMap.get(pucLRelSelect);
		if (lucCostId != null && lucCostId.length() > 0) {
			subProduct.updateAssortmentLUCSubProduct(lucCostId, null, isAllocation);
		}

		// return response
		return new Response();
	}

}
