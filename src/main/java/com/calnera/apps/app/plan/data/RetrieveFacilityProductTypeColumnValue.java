/*
 * Builds, for each id in objectIds, a comma-joined display string of the translated qualification
 * types on that object's related qualification attribute groups. Only groups whose qualifying
 * status is "Qualified" and whose qualification product type is "Product Type" are counted. Each
 * id adds one map holding only DISPLAY_VALUE, in objectIds order, until an exception stops the
 * loop.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.vc.VCConsts;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveFacilityProductTypeColumnValue extends RetrieveTableColumnDataResultQuery {

	@Override
	protected List<Map<String, ?>> prepareResultList() {
		
		List<Map<String, ?>> results = new ArrayList<Map<String, ?>>();
		
		try {
			// A fresh SurrogateObject, select list and filter are built on every pass, so ids do
			// not share any state.
			for (String objectId : objectIds) {
				
				Map<String, String> mapResult = new HashMap<String, String>();
				StringBuilder sb = new StringBuilder();
				SurrogateObject so = new SurrogateObject(objectId);
				ExpressionBuilder builder_select = new ExpressionBuilder();
				
				String EXPR_ATTR_QUALIFICATION_TYPE = builder_select
				.attribute(VCConsts.ATTR_QUALIFICATION_TYPE);
				
				List<String> selects = new ArrayList<String>();
				selects.add(EXPR_ATTR_QUALIFICATION_TYPE);
				
				FilterCondition fc_qualified = new FilterCondition(
								new FilterColumn(new ExpressionBuilder().attribute(VCConsts.ATTR_QUALIFYING_STATUS)), ConditionOperator.EQUAL,
								"Qualified");
				
				FilterCondition fc_productType = new FilterCondition(
				                new FilterColumn(new ExpressionBuilder().attribute(VCConsts.ATTR_QUALIFICATION_PRODUCT_TYPE)) , ConditionOperator.EQUAL,
				                "Product Type");
				
	            FilterCondition condition = new FilterCondition();
	            condition.addCondition(LogicalOperator.NONE, fc_qualified);
	            condition.addCondition(LogicalOperator.AND, fc_productType);
	            
				// Both conditions must hold, joined by AND; the first uses NONE because nothing
				// comes before it.
				String whereClause = condition.toString();

				List<Map> listQualifications = (List<Map>) (List) so
						.getRelatedObjects(VCConsts.REL_VENDOR_QUALIFICATION, VCConsts.TYPE_QUALIFICATION_ATTRIBUTE_GROUP, false, true, 1,
											selects, null, whereClause, null);
				
				for (Map mapQualification : listQualifications) {
					// Commas go between entries, so an empty or null type after the first entry
					// still adds a comma.
					if (sb.length() > 0) {
						sb.append(",");
					}
					
					String pt = (String) mapQualification.get(EXPR_ATTR_QUALIFICATION_TYPE);
					
					if (!UIUtil.isNullOrEmpty(pt)) {
						// Spaces become underscores to form the lookup key, so "Raw Material" is
						// looked up as "Raw_Material" in the session language.
						sb.append(i18nNow.getAdminI18NString("Type",
								 pt.replaceAll(" ", "_"), RunningState.getContext().getSession().getLanguage()));
					}
				}
				
				mapResult.put("DISPLAY_VALUE", sb.toString());
				
				results.add(mapResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;
	}

}
