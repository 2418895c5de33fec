/*
 * Finds seasonal plans for the costing workbench filter and returns each plan's id and name. The
 * season chosen in the program map narrows the search by the season attribute, unless it is "All"
 * or "*", in which case every seasonal plan is returned.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

public class GetCWSeasonalPlanFilterList implements Task<MapList> {
    private ProgramMap programMap = null;

    public GetCWSeasonalPlanFilterList(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @SuppressWarnings("rawtypes")
    public Map getFilterValues(Map paramMap) {
        return null;
    }

    protected String buildWhereCondition() {
        // Example: "All" gives an empty where clause, so no filter applies. Any other value gives
        // a condition that the season attribute equals that value.
        String seasonId = (String) programMap.get("zymCostingWorkbenchFilterSeason");

        if ("All".equals(seasonId) || "*".equals((seasonId))) {
            return "";
        } else {
            String attrSeason = new ExpressionBuilder().attribute(ApparelSourcingDomainConstants.ATTR_SEASON);
            return new FilterCondition(new FilterColumn(attrSeason), ConditionOperator.EQUAL, seasonId).toString();
        }
    }

    @Override
    public MapList execute() {
        MapList mlSeason = new MapList();

        FindObject findObject = new FindObject();
        findObject.setType(CostingConstants.TYPE_SEASONAL_PLAN);
        findObject.setWhereCondition(buildWhereCondition());
        findObject.setSelectableItems(new String[] { "id", "name" });
        // The results are added to a new MapList, one map per plan with id and name keys.
        mlSeason.addAll(findObject.getSelectableResults());

        return mlSeason;
    }
}
