/*
 * Supplies the four select expressions that AssortmentBMCEventUtil needs when assortments are
 * reached through allocation relationships. Product ids are read over the assortment allocation
 * relationship and seasonal plan ids over the allocation project space relationship. The BMC
 * detail variants first walk back over the BMC detail relationship to the object at its from end
 * and then take the same step.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;

public class AssortmentBMCDetailAllocationDismissAlert extends
		AssortmentBMCEventUtil {

	public AssortmentBMCDetailAllocationDismissAlert(String[] ids) {
		super(ids);
	}

	@Override
	protected String getProductFromAssortment() {
		return new ExpressionBuilder()
		           .from(AAConsts.REL_ASSORTMENT_ALLOCATION)
				   .to()
				   .id()
				   .toString();
	}

	@Override
	protected String getProductdFromBMCDetail() {
		return new ExpressionBuilder()
		        .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
		        .from()
				.from(AAConsts.REL_ASSORTMENT_ALLOCATION)
				.to()
				.id()
				.toString();
	}

	@Override
	protected String getSeasonalPlanFromAssortment() {
		return new ExpressionBuilder()
		         .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
		         .to()
		         .id()
		         .toString();
	}

	@Override
	protected String getSeasonalPlanFromBMCDetail() {
		return new ExpressionBuilder()
		           .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
		           .from()
		           .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
		           .to()
		           .id()
		           .toString();
	}

}
