/*
 * Supplies the select expressions AssortmentBMCEventUtil uses for the ordering case. Each
 * expression first walks over the assortment order relationship, then over the released assortment
 * allocation relationship, and from there reads the product or seasonal plan id the way the
 * allocation variant does. The BMC detail expressions add one more step back over the BMC detail
 * relationship in front.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;

public class AssortmentBMCDetailOrderingDismissAlert extends
		AssortmentBMCEventUtil {

	public AssortmentBMCDetailOrderingDismissAlert(String[] ids) {
		super(ids);
	}
	@Override
	protected String getProductFromAssortment() {
		return new ExpressionBuilder()
		       .to(AOConsts.REL_ASSORTMENT_ORDER)
		       .from()
		       .to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION)
		       .from()
			   .from(AAConsts.REL_ASSORTMENT_ALLOCATION)
			   .to()
			   .id()
			   .toString();
	}

	/**
	 * Repeats the path of getProductFromAssortment with the BMC detail step in front, so its value
	 * can be compared with assortment-side values in isMultilLevelWithinSameGroup.
	 */
	@Override
	protected String getProductdFromBMCDetail() {
		return new ExpressionBuilder()
		            .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
			        .from()
				    .to(AOConsts.REL_ASSORTMENT_ORDER)
			        .from()
			        .to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION)
			        .from()
					.from(AAConsts.REL_ASSORTMENT_ALLOCATION)
					.to()
					.id()
					.toString();
	}

	@Override
	protected String getSeasonalPlanFromAssortment() {
		return new ExpressionBuilder()
		        .to(AOConsts.REL_ASSORTMENT_ORDER)
		        .from()
		        .to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION)
		        .from()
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
		          .to(AOConsts.REL_ASSORTMENT_ORDER)
		          .from()
		          .to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION)
		          .from()
				  .from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE)
				  .to()
				  .id()
				  .toString();
	}

}
