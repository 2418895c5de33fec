/*
 * Queries objects of the type getType returns that are linked through the sourcing plan period
 * relationship to the plan held in objectId and whose relationship view attribute equals viewName.
 * It then returns the rows ordered by start date, then end date, then name. buildCondition
 * supplies the filter, and getSelectObjItems asks for id, name, revision and the two date
 * expressions. execute sorts the rows the superclass returns. The date expressions are built once
 * and cached in fields, and the sort comparator reads those cached fields as the row keys.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConsts;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * class to retrieve list of season planning periods of type 'Sourcing Period'
 *
 */
public class RetrieveSeasonPlannedRange extends RetrieveQuery {

    private String objectId;
    /**
     * Defaults to the "Sourcing Period" view; buildCondition compares the relationship's view
     * attribute against this value, so changing it selects a different view of the same plan's
     * periods.
     */
    private String viewName = "Sourcing Period";
    /**
     * Cached start-date select expression; null until getSelectAttrStartDateExpr first builds it,
     * then reused as the key for reading each row's start date when sorting.
     */
    private String selectAttrStartDateExpr = null;
    /**
     * Cached end-date select expression, filled lazily by getSelectAttrEndDateExpr and read by the
     * sort comparator as each row's end-date key.
     */
    private String selectAttrEndStartDateExpr = null;
    
    /**
	 * @return the objectId
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * @param objectId the objectId to set
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

    /**
     * Returns the Business type
     *
     * @return Business Type
     */
    public String getType() {
        return SPCTConsts.TYPE_SOURCING_PLAN_SEASON;

    }

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

    /**
     * Override super's method to add extra Select object names
     *
     * @return select expressions
     */
    public String[] getSelectObjItems() {
        // The last two entries also fill the cached date expressions, which are the column keys
        // the comparator in sortMapList reads from each row.
        return new String[] { "id", "name", "revision", getSelectAttrStartDateExpr(), getSelectAttrEndDateExpr() };
    }

    /**
     * Build condition to set certain filter
     *
     * @return criteria constructed based on business logic
     *
     */
    protected String buildCondition() {
        // (to[Sourcing Plan Period].from.id == planId) &&
        // (to[Sourcing Plan Period].attribute[attribute_Sourcing Plan View] ==
        // "Sourcing Period")
        ExpressionBuilder expBuilder = new ExpressionBuilder();
        expBuilder.to(PlanConsts.REL_SRC_PLAN_PERIOD).from().id();
        // First clause: the object on the from side of the sourcing plan period relationship must
        // have the id held in objectId.
        FilterCondition filterCondition = new FilterCondition(new FilterColumn(expBuilder.toString()),
                ConditionOperator.EQUAL, this.objectId);
        // Second clause, joined with AND: the view attribute on the same relationship must equal
        // viewName, which is "Sourcing Period" unless changed.
        filterCondition.addCondition(LogicalOperator.AND, new FilterCondition(new ExpressionBuilder().to(
                PlanConsts.REL_SRC_PLAN_PERIOD).attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW),
                ConditionOperator.EQUAL, this.viewName));
        
        return filterCondition.toString();

    }

    /**
     * @return the selectStartDateExpr
     */
    private String getSelectAttrStartDateExpr() {
        // Built lazily once per instance; every later call returns the same string.
        if (selectAttrStartDateExpr == null) {
            // to[Sourcing Plan Period].to.attribute[Start Date]
            ExpressionBuilder expBuilder = new ExpressionBuilder();
            expBuilder.to(PlanConsts.REL_SRC_PLAN_PERIOD).to().attribute(SPCTConsts.ATTR_START_DATE);
            selectAttrStartDateExpr = expBuilder.toString();
        }
        return selectAttrStartDateExpr;
    }

    /**
     * @return the selectEndDateExpr
     */
    private String getSelectAttrEndDateExpr() {
        if (selectAttrEndStartDateExpr == null) {
            // to[Sourcing Plan Period].to.attribute[End Date]
            ExpressionBuilder expBuilder = new ExpressionBuilder();
            expBuilder.to(PlanConsts.REL_SRC_PLAN_PERIOD).to().attribute(SPCTConsts.ATTR_END_DATE);
            selectAttrEndStartDateExpr = expBuilder.toString();
        }
        return selectAttrEndStartDateExpr;
    }

    /**
     * Execute the query using domain object to retrieve the list of all children
     * sourcing plan periods of given plan
     */
    @Override
    public Serializable execute() {
        // The superclass result is treated as a list of string maps keyed by select expression;
        // the list is sorted in place and returned.
        List<Map<String, String>> list = (List<Map<String, String>>) super.execute();
        @SuppressWarnings({ "rawtypes", "unchecked" })
        List<Map<String, String>> sortedList = sortMapList(list);
        return (Serializable) sortedList;

    }

    /*
     * Sort map list for columns
     */
    private List<Map<String, String>> sortMapList(List<Map<String, String>> list) {

        // First pass orders rows by name, so rows with identical start and end dates end up in
        // name order after the second pass.
        Collections.sort(list, new Comparator<Map>() {

            @Override
            public int compare(Map map1, Map map2) {
                return ((String) map1.get("name")).compareTo((String) map2
                        .get("name"));
            }
        });

        // Collections.sort is stable, so this date sort keeps the name order from the first pass
        // among rows it treats as equal.
        Collections.sort(list, new Comparator<Map>() {
            // One formatter per comparator instance, reused for every comparison in this sort.
            MatrixDateFormat mdf = new MatrixDateFormat();

            @Override
            public int compare(Map map1, Map map2) {
                int retValue = 0;

                String startaDateStr1 = (String) map1.get(selectAttrStartDateExpr);
                String endDateStr1 = (String) map1.get(selectAttrEndStartDateExpr);

                String startDateStr2 = (String) map2.get(selectAttrStartDateExpr);
                String endDateStr2 = (String) map2.get(selectAttrEndStartDateExpr);

                try {
                    Date startDate1 = mdf.parse(startaDateStr1);
                    Date startDate2 = mdf.parse(startDateStr2);

                    // Start dates decide first; end dates are parsed only when the start dates are
                    // equal. For example, two rows starting the same day and ending on the 10th
                    // and the 20th compare as -1, so the shorter range sorts first.
                    if (startDate1.before(startDate2)) {
                        retValue = -1;
                    } else if (startDate1.after(startDate2)) {
                        retValue = 1;
                    } else if (startDate1.equals(startDate2)) {
                        Date endDate1 = mdf.parse(endDateStr1);
                        Date endDate2 = mdf.parse(endDateStr2);

                        if (endDate1.before(endDate2)) {
                            retValue = -1;
                        } else if (endDate1.after(endDate2)) {
                            retValue = 1;
                        }
                    }
                } catch (Exception e) {
                    // unparsable dates are treated as equal
                    retValue = 0;
                }

                // Stays 0 when both dates match or when parsing failed, so the pair is treated as
                // equal and keeps its order from the name sort.
                return retValue;
            }
        });

        // Returns the same list object it was given, now sorted.
        return list;
    }

}
