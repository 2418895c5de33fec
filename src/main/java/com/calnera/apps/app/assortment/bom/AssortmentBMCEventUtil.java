/*
 * Checks and carries out an alert dismissal over a mixed selection of ids: rows of the form
 * product,seasonalPlan,assortment..., plain assortment ids and BMC detail ids.
 * isMultilLevelWithinSameGroup must run first, because it parses the selection and fills the
 * shared lists of assortments, BMC details, assortments under selected products and product/plan
 * pairs; isSelectedCancelledReleased and dismissAlert then read those lists. Subclasses only
 * supply the select expressions leading from an assortment or a BMC detail to its product and
 * seasonal plan. The lists are never cleared, so repeated calls on one instance add to them.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class AssortmentBMCEventUtil {
	private static final String FORMAT_COMBINATION_PRODUCT_SEASONAL_PLAN = "%s,%s";
	/**
	 * Index of the first assortment id in a comma-separated product row; positions 0 and 1 hold
	 * the product and seasonal plan ids.
	 */
	private static final int ASSORTMENT_START_INDEX = 2;

	private List<String> lstSelectedProductSeasonalPlan = new ArrayList<String>();
	private List<String> lstAssortmentUnderSelectedProduct = new ArrayList<String>();
	private List<String> lstAssortment = new ArrayList<String>();
	private List<String> lstBMCDetail = new ArrayList<String>();
	private String[] objectIds = null;

	public AssortmentBMCEventUtil(String[] objectIds) {
		this.objectIds = objectIds;
	}


	/**
	 * Returns true when dataValidation puts at least one selected id in its valid list for the
	 * sub-product type check; a missing valid entry counts as false.
	 */
	public boolean isSelectedNotAssortmentBMCDetail() {
		List<String> lstOids = Arrays.asList(objectIds);
		Map mapResult = AssortmentBMCDetail.dataValidation(lstOids,
				"type", AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT);
		ArrayList<String> lstValidOid = (ArrayList<String>) mapResult
				.get("valid");
		return lstValidOid != null && lstValidOid.size() > 0;
	}

	public boolean isMultilLevelWithinSameGroup() {
		String select_allocationbmcdetail_oid = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from()
				.id().toString();

		List<String> lstAssortmentBmcDetail = new ArrayList<String>();

		for (String id : objectIds) {
			// a selected product row comes as "product,seasonalPlan,assortment,..."
			if (id.indexOf(",") > -1) {

				// For example p1,s1,a1,a2 gives the pair p1,s1 and the assortments a1 and a2; a
				// row with only two parts adds the pair and no assortments.
				String[] parts = id.split(",");

				String productId = parts[0];
				String timelineId = parts[1];

				for (int i = ASSORTMENT_START_INDEX; i < parts.length; i++) {
					lstAssortmentUnderSelectedProduct.add(parts[i]);
				}

				String productSeasonalPlan = String.format(
						FORMAT_COMBINATION_PRODUCT_SEASONAL_PLAN,
						productId, timelineId);
				lstSelectedProductSeasonalPlan.add(productSeasonalPlan);
			} else {
				lstAssortmentBmcDetail.add(id);
			}
		}

		// Ids without a comma are split by their stored type: BMC detail objects go to
		// lstBMCDetail and every other type is treated as an assortment.
		List<Map> lstInfo = (List)new ObjectInfoRetriever(lstAssortmentBmcDetail.toArray(new String[] {})).getData(
				new String[] {"type", "id" });
		for (Map map : lstInfo) {
			String type = (String) map.get("type");
			if (type.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
				lstBMCDetail.add((String) map.get("id"));
			} else {
				lstAssortment.add((String) map.get("id"));
			}
		}

		// A directly selected assortment whose product/plan pair was also picked as a product row
		// makes the selection multi-level; otherwise its pair is kept once for the BMC detail
		// check below.
		List<Map> lstValueMap = (List)new ObjectInfoRetriever(lstAssortment.toArray(new String[]{})).getData(
				new String[] { getProductFromAssortment(), getSeasonalPlanFromAssortment() });
		List<String> lstSelectedProductSeasonalPlanUnderCurrent = new ArrayList<String>();
		int listOfvlaueMapSize = lstValueMap.size();
		for (int i = 0; i < listOfvlaueMapSize; i++) {
			Map map = lstValueMap.get(i);
			String productId = (String) map.get(getProductFromAssortment());
			String seasonalPlanId = (String) map.get(getSeasonalPlanFromAssortment());
			String productSeasonalPlan = String.format(FORMAT_COMBINATION_PRODUCT_SEASONAL_PLAN,
					productId, seasonalPlanId);
			if (lstSelectedProductSeasonalPlan.contains(productSeasonalPlan)) {
				return true;
			}
			if (!lstSelectedProductSeasonalPlanUnderCurrent.contains(productSeasonalPlan)) {
				lstSelectedProductSeasonalPlanUnderCurrent.add(productSeasonalPlan);
			}
		}

		List<Map> lstValueMapInfo = (List)new ObjectInfoRetriever(lstBMCDetail.toArray(new String[]{})).getData(
				new String[]{getProductdFromBMCDetail(), getSeasonalPlanFromBMCDetail(), select_allocationbmcdetail_oid });

		// A BMC detail conflicts when its pair matches either a selected product row or a directly
		// selected assortment.
		for (Map map : lstValueMapInfo) {
			String productId = (String) map.get(getProductdFromBMCDetail());
			String seasonalPlanId = (String) map.get(getSeasonalPlanFromBMCDetail());
			String productSeasonalPlan = String.format(FORMAT_COMBINATION_PRODUCT_SEASONAL_PLAN,
					productId, seasonalPlanId);
			if (lstSelectedProductSeasonalPlan.contains(productSeasonalPlan)
					|| lstSelectedProductSeasonalPlanUnderCurrent.contains(productSeasonalPlan)) {
				return true;
			}

		}

		return false;
	}

	public boolean isSelectedCancelledReleased() {
		String select_allocationproject_id = new ExpressionBuilder().to(
				BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
				.from().current().toString();
		// Adds the assortments taken from product rows so they are state-checked too; this also
		// makes dismissAlert visit them.
		lstAssortment.addAll(lstAssortmentUnderSelectedProduct);
		List<Map> lstInfo = (List)new ObjectInfoRetriever(lstAssortment.toArray(new String[]{})).getData(
				new String[] { "current" });
		for (Map map : lstInfo) {
			String current = (String) map
					.get("current");
			if (current.equals(AAStates.CANCELLED.getState())
					|| current.equals(AAStates.RELEASED.getState())) {
				return true;
			}
		}
		// For BMC details the state of the object at the from end of the BMC detail relationship
		// is checked, not the detail's own state.
		List<Map> lstInfoBMCDetail = (List)new ObjectInfoRetriever(lstBMCDetail.toArray(new String[]{})).getData(
				new String[] { select_allocationproject_id });
		for (Map map : lstInfoBMCDetail) {
			String current = (String) map.get(select_allocationproject_id);
			if (current.equals(AAStates.CANCELLED.getState())
					|| current.equals(AAStates.RELEASED.getState())) {
				return true;
			}
		}
		return false;
	}

	public void dismissAlert() {
		List objectSelects = new ArrayList();
		objectSelects.add("id");
		// Adds to lstBMCDetail every BMC detail connected to each collected assortment.
		for (String id : lstAssortment) {
			List relatedObjects = new SurrogateObject(id)
					.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
							BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true,
							1,
							objectSelects, null, "",
							"", "",
							"", null);
			int nber = relatedObjects.size();
			for (int i = 0; i < nber; i++) {
				Map map = (Map) relatedObjects.get(i);
				lstBMCDetail.add((String) map.get("id"));

			}
		}

		ArrayList<String> invalidStates = new ArrayList<String>();
		invalidStates.add(AOStates.IN_PROCESS.getState());
		invalidStates.add(AOStates.PRELIMINARY.getState());
		invalidStates.add(AOStates.PENDING_CANCEL.getState());
		// Joins the BMC detail path and current.access[modify] with a dot into one select.
		String sAccess = String.format(
			"%1$s.%2$s",
			new ExpressionBuilder()
				.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from()
				.toString(),
			"current.access[modify]");
		String sCurrent = new ExpressionBuilder()
		.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().current().toString();
		// The three ordering states are passed as the states to reject, and only the ids returned
		// under the Validated key are dismissed.
		Map result = new AssortmentObject().validatedSecurityAccessOnStatesResult(
				"",
				sAccess,
				sCurrent,
				invalidStates,
				lstBMCDetail.toArray(new String[]{}));
		lstBMCDetail = (ArrayList<String>) result.get("Validated");
		for (String id : lstBMCDetail) {
			AssortmentBMCDetail amd = new AssortmentBMCDetail(id);
			amd.dismissAlert();
		}
	}

	protected  abstract String getProductFromAssortment();

	protected abstract String getSeasonalPlanFromAssortment();

	protected abstract String getProductdFromBMCDetail();

	protected abstract String getSeasonalPlanFromBMCDetail();
}
