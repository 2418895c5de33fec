/*
 * Expands a season to its month objects for a tree table, ordered by start date. The array getters
 * describe a single expansion level: the month type, the season relationship, a getFrom value of
 * false, an empty condition, and selects for id plus the start date reached through the season
 * relationship. execute sorts the rows by that date, then appends one extra control row.
 */
package com.calnera.apps.app.plan.calendar.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveExpandQuery;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.calendar.SPCTConsts;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SourcingPlanCalendarTemplate
 * 
 */
public class RetrieveCalendarTemplateSeasonMonth extends RetrieveExpandQuery {
    private String selectAttrStartDateExpr = null;

    /**
     * @return the selectAttrStartDateExpr
     */
    public String getSelectAttrStartDateExpr() {
        // On first use, builds the select that takes the from end of the season relationship and
        // reads its start date attribute.
        if (selectAttrStartDateExpr == null) {
            ExpressionBuilder exp = new ExpressionBuilder();
            exp.from(SPCTConsts.REL_SRC_PLAN_SEASON).from().attribute(SPCTConsts.ATTR_START_DATE);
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

    public Boolean[] getFrom() {
        // Each of these arrays holds one entry per expansion level; there is a single level here,
        // so getFrom, getType, getRelationshipName and buildCondition all return length-one
        // arrays.
        return new Boolean[] { false };
    }

    public String[] getType() {
        return new String[] {SPCTConsts.TYPE_SOURCING_PLAN_MONTH };
    }

    public String[] getRelationshipName() {
        return new String[] { SPCTConsts.REL_SRC_PLAN_SEASON };
    }

    protected String[] buildCondition() {
        // A one-slot array whose only entry is null, meaning no condition for that level.
        return new String[1];
    }

    public String[] getSelectObjItems() {
        return new String[] { "id", getSelectAttrStartDateExpr()};
    }

    @Override
    public Serializable execute() {
        List result = (List) super.execute();
        return (Serializable) sortMapList(result);
    }
        
    private List<Map<String, String>> sortMapList(List<Map<String, String>> result) {
        TranslationFieldInfo tranFieldInfo = new TranslationFieldInfo();
        // Typing the start date column as Date makes the sort chronological instead of textual.
        tranFieldInfo.addColumns(Date.class, new String[] { getSelectAttrStartDateExpr() });

        List resultList = Collections.toTranslatedMapList(result, tranFieldInfo);
        Collections.sort(resultList, true, new String[] { getSelectAttrStartDateExpr() });
        result = Collections.toStringMapList(resultList);
        
        // need to add expandMultiLevelsJPO control in order to be able to 
        // expand the new added leaf nodes
        Map map=new HashMap();
        map.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
        result.add(map);
        return result;
    }
}
