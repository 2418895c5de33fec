/*
 * Narrows the calendar template search of GetCustomSearchResultList by brand, division and year.
 * When additionalSearchParam is set, the criteria come from it in the form year|brands|divisions,
 * with comma-separated ids. Otherwise, if a business object is present, they come from that
 * sourcing plan's own brand and division attribute values and year attribute.
 * super.buildCondition() runs first so that its whereExp exists before the filter built here is
 * appended to it.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.util.ListMapHelper;

import java.util.List;
import java.util.Map;

public class GetCalendarTemplateList extends GetCustomSearchResultList {

	protected static final String DELIMITER_REX = "[|]";

	protected void buildCondition() {		
		super.buildCondition();
		String year = "";
		String brands = "";
		String divisions = "";

		/*for search functionality we use "year|brand|division"; brands and divisions are separated by ","*/
		if (additionalSearchParam != null && additionalSearchParam.length() > 0) {
			// Example: "Y|b1,b2|d1" gives year Y, brands "b1,b2" and divisions "d1"; "Y" alone
			// leaves brands and divisions empty, and so does "Y||", because split drops trailing
			// empty strings.
			final String[] conditionArray = additionalSearchParam.split(DELIMITER_REX);
			if (conditionArray.length>0) {
				year =conditionArray[0];
				
				if (conditionArray.length>1) {
					brands =conditionArray[1];
					
					if (conditionArray.length>2) {
						divisions =conditionArray[2];
					}
				}
			}

		} else if (businessObject != null) {
			/*if there is no search criteria in the query, we try to get it from sourcing plan*/
			SourcingPlanMaster spm = new SourcingPlanMaster(businessObject);

			List<Map<String, Object>> brandList = (List) spm.getPlanAttributeValues(PlanConstants.ATTR_NAME_BRAND);
			// Brand values from the plan are joined with commas, giving the same shape as the
			// search parameter.
			brands = ListMapHelper.getConcatedValue((List) brandList, new ExpressionBuilder().attribute(
					PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE), ",");

			List<Map<String, Object>> divisionList = (List) spm.getPlanAttributeValues(PlanConstants.ATTR_NAME_DIVISION);
			divisions = ListMapHelper.getConcatedValue((List) divisionList, new ExpressionBuilder().attribute(
					PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE), ",");

			// The year is read from the plan's year attribute.
			year = spm.getData(new ExpressionBuilder().attribute(PlanConsts.ATTR_YEAR));
		}

		FilterCondition mainFilter = new FilterCondition();

		/*expression builder for brand searching*/
		FilterCondition brandFilter = new FilterCondition();
		// Matches templates that have no brand relationship at all, so templates not tied to any
		// brand stay in the results.
		FilterCondition yesBrandFilter = new FilterCondition(new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND).toString(),
				ConditionOperator.EQUAL, "False");
		yesBrandFilter.setComposite(true);
		brandFilter.addCondition(LogicalOperator.NONE, yesBrandFilter);

		/*if search criteria contains brand information, should include those templates related to these selected brands*/
		if (brands.length() > 0) {
			FilterCondition subBrand = null;
			String[] brandArray = brands.split(",");

			// Each brand id becomes an equality on the connected brand id, joined with AND into
			// one group; for "b1,b2" the brand filter is (no brand) OR (brand id b1 AND brand id
			// b2).
			for (int x = 0; x < brandArray.length; x++) {
				if (subBrand == null) {
					subBrand = new FilterCondition();
					subBrand.addCondition(LogicalOperator.NONE,
							new FilterCondition(new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND).to().id().toString(),
									ConditionOperator.EQUAL, brandArray[x]));
				} else {
					subBrand.addCondition(LogicalOperator.AND,
							new FilterCondition(new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_BRAND).to().id().toString(),
									ConditionOperator.EQUAL, brandArray[x]));
				}
			}
			// subBrand stays null when the split yields no elements, for example brands equal to
			// ",", and then only the no-brand clause is used.
			if (subBrand != null) {
				subBrand.setComposite(true);
				brandFilter.addCondition(LogicalOperator.OR, subBrand);
			}
		}

		brandFilter.setComposite(true);

		/*expression builder for division searching*/
		FilterCondition divisionFilter = new FilterCondition();
		// Same construction as the brand filter, applied to the division relationship.
		FilterCondition yesDivFilter = new FilterCondition(new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION).toString(),
				ConditionOperator.EQUAL, "False");
		yesDivFilter.setComposite(true);
		divisionFilter.addCondition(LogicalOperator.NONE, yesDivFilter);

		/*if search criteria contains division information, should include those templates related to these selected divisions*/
		if (divisions.length() > 0) {
			FilterCondition subDivision = null;
			String[] divArray = divisions.split(",");

			for (int x = 0; x < divArray.length; x++) {
				if (subDivision == null) {
					subDivision = new FilterCondition();
					subDivision.addCondition(LogicalOperator.NONE,
							new FilterCondition(new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION).to().id().toString(),
									ConditionOperator.EQUAL, divArray[x]));
				} else {
					subDivision.addCondition(LogicalOperator.AND,
							new FilterCondition(new ExpressionBuilder().from(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_DIVISION).to().id().toString(),
									ConditionOperator.EQUAL, divArray[x]));
				}
			}
			if (subDivision != null) {
				subDivision.setComposite(true);
				divisionFilter.addCondition(LogicalOperator.OR, subDivision);
			}
		}

		divisionFilter.setComposite(true);
		mainFilter.addCondition(LogicalOperator.NONE, brandFilter);
		mainFilter.addCondition(LogicalOperator.AND, divisionFilter);

		// The brand and division filters are always added to mainFilter. The year condition is
		// added only when the year is not empty.
		if (year.length() > 0) {
			FilterCondition yearFilter = new FilterCondition(new ExpressionBuilder().attribute(SPCTConsts.ATTR_YEAR), ConditionOperator.EQUAL, year);
			yearFilter.setComposite(true);
			mainFilter.addCondition(LogicalOperator.AND, yearFilter);
		}
		
		StringBuilder newWhereExp = new StringBuilder();
		// When whereExp already holds a condition, mainFilter is grouped and added with a leading
		// AND operator, then appended directly after the existing text; otherwise mainFilter alone
		// becomes the where expression.
		if (whereExp != null && whereExp.length() > 0) {
			FilterCondition fc = new FilterCondition();
			mainFilter.setComposite(true);
			fc.addCondition(LogicalOperator.AND, mainFilter);
			newWhereExp.append(whereExp).append(fc.toString());
		} else {
			newWhereExp.append(mainFilter.toString());
		}
		whereExp = newWhereExp.toString();
				
	}

}
