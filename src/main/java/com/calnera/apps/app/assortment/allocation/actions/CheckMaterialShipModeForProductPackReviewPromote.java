/*
 * Rejects a BMC detail when another detail of the same assortment allocation uses the same fabric
 * or trim in a different ship mode. It reads the checked detail's ship mode and material id and
 * builds one filter string that describes a conflicting detail. It then finds the allocation
 * linked to the detail and asks that allocation for its BMC details matching the filter. The
 * checked detail passes only when that query returns nothing.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AssortmentAllocation;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Check that a material is used with a single ship mode.
 * 
 * The receiver is <code>AssortmentBMCDetail</code>.
 * 
 * For one fabric or trim which is on a BMC detail belonging to a Product Pack,
 * no other non-removed BMC detail of the same allocation can have the same
 * material in a different ship mode.
 * 
 *
 */
public class CheckMaterialShipModeForProductPackReviewPromote implements Rule {

	/**
	 * Type of the object reached from a detail's allocation over the assortment allocation
	 * relationship; the filter requires it to equal the product pack type.
	 */
	private static final String SELECT_PROCDUCT_PACK_TYPE_EXP = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
			.from().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().type().toString();
	/**
	 * Both kind-of expressions yield a string that is compared with "True", so a candidate detail
	 * counts only when its material is a fabric or a trim.
	 */
	private static final String SELECT_FABRIC_TYPE_EXP = new ExpressionBuilder()
			.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().kindof(FabricConstants.TYPE_FABRIC).toString();
	private static final String SELECT_TRIM_TYPE_EXP = new ExpressionBuilder()
			.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().kindof(TrimConstants.TYPE_TRIM).toString();
	private static final String SELECT_REMOVED_ITEM_EXP = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM);
	private static final String SELECT_ASSOR_BMC_DETAIL_ID_EXP = new ExpressionBuilder().id().toString();
	private static final String SELECT_MTERIAL_ID_EXP = new ExpressionBuilder()
			.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id().toString();
	private static final String SELECT_SHIP_MODE_EXP = new ExpressionBuilder().attribute(BMCConsts.ATTR_SHIP_MODE);
	

	@Override
	public boolean validate(Checkee checkee) {
		
		List<String> selectList = new ArrayList<String>();
		selectList.add(SELECT_SHIP_MODE_EXP);
		selectList.add(SELECT_MTERIAL_ID_EXP);
		Map<String, String> info = checkee.getData(selectList);

		String shipMode = info.get(SELECT_SHIP_MODE_EXP);
		String id = info.get(SELECT_MTERIAL_ID_EXP);
		// Id of the detail under check; the filter uses it to keep the detail from matching
		// itself.
		String relId = checkee.getId();
		
		FilterCondition productPackCondition = new FilterCondition(SELECT_PROCDUCT_PACK_TYPE_EXP, ConditionOperator.EQUAL,
				AAConstants.TYPE_PRODUCT_PACK);
		FilterCondition fabricCondition = new FilterCondition(SELECT_FABRIC_TYPE_EXP, ConditionOperator.EQUAL,
				"True");
		FilterCondition trimCondition = new FilterCondition(SELECT_TRIM_TYPE_EXP, ConditionOperator.EQUAL,
				"True");

		// Details whose removed flag is "True" are ignored; any other value, including empty, lets
		// them match.
		FilterCondition removedCondition = new FilterCondition(SELECT_REMOVED_ITEM_EXP, ConditionOperator.NOT_EQUAL,
				"True");

		FilterCondition assortmentBMCDetailCondition = new FilterCondition(SELECT_ASSOR_BMC_DETAIL_ID_EXP,
				ConditionOperator.NOT_EQUAL, relId);
		
		FilterCondition materialCondition = new FilterCondition(SELECT_MTERIAL_ID_EXP,
				ConditionOperator.EQUAL, id);
		
		FilterCondition shipmodeCondition = new FilterCondition(SELECT_SHIP_MODE_EXP,
				ConditionOperator.NOT_EQUAL, shipMode);

		// Every part is joined with AND except the material kind, which is built as a separate
		// fabric OR trim condition and marked composite before it is added as one more AND term.
		FilterCondition principleCondtion = new FilterCondition();
		principleCondtion.addCondition(LogicalOperator.NONE, productPackCondition);
		principleCondtion.addCondition(LogicalOperator.AND, removedCondition);
		principleCondtion.addCondition(LogicalOperator.AND, assortmentBMCDetailCondition);
		principleCondtion.addCondition(LogicalOperator.AND, materialCondition);
		principleCondtion.addCondition(LogicalOperator.AND, shipmodeCondition);
		
		FilterCondition materialTypeCondtion = new FilterCondition();
		materialTypeCondtion.addCondition(LogicalOperator.NONE, fabricCondition); 
		materialTypeCondtion.addCondition(LogicalOperator.OR, trimCondition);
		materialTypeCondtion.setComposite(true);

		principleCondtion.addCondition(LogicalOperator.AND, materialTypeCondtion);
		
		// The detail must have at least one related allocation, because only the first entry of
		// the related objects list is read.
		AssortmentBMCDetail bmcDetail = new AssortmentBMCDetail(relId);         
		// Get assortment Allocation
		Map allocationInfo = bmcDetail.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
				AAConsts.TYPE_ASSORTMENT_ALLOCATION, true, false, 1, SelectableList.SELECT_OBJECT, null,
				"", "").get(0);

		String assortmentAllocationId = (String) allocationInfo.get("id");
		AssortmentAllocation assortmentAllocation = new AssortmentAllocation(assortmentAllocationId);      
		List<Map> sameBMCDetailInfos = assortmentAllocation.getAssortmentBMCDetail(SelectableList.SELECT_OBJECT,
				null, principleCondtion.toString());
		
		// Example: detail A ships material M by air, and detail B in the same allocation is not
		// removed and ships M by sea, so B matches every term and A fails; if B is removed or also
		// ships by air, the list is empty and A passes.
		return sameBMCDetailInfos.size() == 0;
	}

}
