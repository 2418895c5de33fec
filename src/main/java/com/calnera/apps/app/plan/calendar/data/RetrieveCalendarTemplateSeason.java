/*
 * Lists the seasons of one calendar template for a table, each row read-only and ordered by start
 * date. getType and getSelectObjItems give the season type and the selects: id, season attribute
 * and period start date. buildCondition limits rows to those whose calendar template period
 * relationship starts at the template set through setObjectId. execute marks every row
 * non-editable, then sorts the rows by start date.
 */
package com.calnera.apps.app.plan.calendar.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.calendar.SPCTConsts;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SourcingPlanCalendarTemplate
 * 
 */
public class RetrieveCalendarTemplateSeason extends RetrieveQuery {
    /**
     * Built lazily by its getter unless set beforehand; the same string serves as a select and as
     * the sort key, so setting it changes both.
     */
    private String selectAttrStartDateExpr = null;

    private String selectAttrSeasonExpr = new ExpressionBuilder().attribute(SPCTConsts.ATTR_SEASON);

    // calendar template id
    private String objectId;

    /**
     * @return the selectAttrStartDateExpr
     */
    public String getSelectAttrStartDateExpr() {
        // On first use, builds the select that follows the template period relationship to its far
        // end and reads the start date attribute.
        if (selectAttrStartDateExpr == null) {
            ExpressionBuilder exp = new ExpressionBuilder();
            exp.to(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD).to().attribute(SPCTConsts.ATTR_START_DATE);
            selectAttrStartDateExpr = exp.toString();
        }
        return selectAttrStartDateExpr;
    }

    /**
     * Set the selectAttrStartDateExpr
     * 
     * @param selectAttrStartDateExpr
     */
    public void setSelectAttrStartDateExpr(String selectAttrStartDateExpr) {
        this.selectAttrStartDateExpr = selectAttrStartDateExpr;
    }

    /**
     * @return the objectId
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * @param objectId
     *            the objectId to set
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getType() {
        return SPCTConsts.TYPE_SOURCING_PLAN_SEASON;
    }

    public String[] getSelectObjItems() {
        return new String[] { "id", selectAttrSeasonExpr, getSelectAttrStartDateExpr() };
    }

    @Override
    public Serializable execute() {
        // Each row is treated as a map, and "RowEditable" is stored as the string "false" on every
        // one of them.
        List result = (List) super.execute();

        // mark every row as not editable
        Map info;
        for (Iterator it = result.iterator(); it.hasNext();) {
            info = (Map) it.next();
            info.put("RowEditable", "false");
        }
        return (Serializable) sortMapList(result);
    }

    protected String buildCondition() {
        ExpressionBuilder exp = new ExpressionBuilder();
        exp.relationship(SPCTConsts.REL_SRC_PLAN_CALENDAR_TEMPLATE_PERIOD).from().id();
        // objectId must be set before execute; the condition compares the from-side id of the
        // template period relationship with it.
        return new FilterCondition(new FilterColumn(exp.toString()), ConditionOperator.EQUAL, objectId).toString();
    }

    private List<Map<String, String>> sortMapList(List<Map<String, String>> result) {
        TranslationFieldInfo tranFieldInfo = new TranslationFieldInfo();
        // Declaring the start date column as Date makes the sort compare dates rather than text,
        // so chronological order holds even where text order would differ.
        tranFieldInfo.addColumns(Date.class, new String[] { getSelectAttrStartDateExpr() });

        List resultList = Collections.toTranslatedMapList(result, tranFieldInfo);
        Collections.sort(resultList, true, new String[] { getSelectAttrStartDateExpr() });
        // The sorted rows are converted back into string-valued maps before being returned.
        result = Collections.toStringMapList(resultList);
        return result;
    }
}
