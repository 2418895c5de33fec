/*
 * Narrows the costing workbench list in two ways. It copies the active filter fields from the
 * form's field map into a filter map, and it adds product-id and seasonal-plan conditions to the
 * base class's product where clause. prodId and seasonalPlanId must be set before
 * buildProductWhereCondition runs for them to apply.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class GetCostingWorkbenchListTask extends GetCostingWorkbentchListBase {
    /**
     * When non-empty, limits products to the one with this id.
     */
    private String prodId;
    /**
     * When non-empty, limits products to those whose planned-product connection comes from this
     * plan.
     */
    private String seasonalPlanId;

    public GetCostingWorkbenchListTask(ProgramMap programMap) {
        super(programMap);
    }

    public String getProdId() {
        return this.prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getSeasonalPlanId() {
        return this.seasonalPlanId;
    }

    public void setSeasonalPlanId(String seasonalPlanId) {
        this.seasonalPlanId = seasonalPlanId;
    }

    @Override
    public Map getFilterValues(Map fieldMap) {
        // Falls back to the seasonal-plan variant of the default filter key when the plain key is
        // absent.
        String filterDefault = (String) fieldMap.get("zymCostingWorkbenchFilterDefault");
        if (filterDefault == null) {
            filterDefault = (String) fieldMap.get("zymSPCostingWorkbenchFilterDefault");
        }
        String filterSeason = (String) fieldMap.get("zymCostingWorkbenchFilterSeason");
        String filterSeasonalPlan = (String) fieldMap.get("zymCostingWorkbenchFilterSeasonalPlan");
        String filterCOI = (String) fieldMap.get("zymCostingWorkbenchFilterCOI");
        String filterChannel = (String) fieldMap.get("zymCostingWorkbenchFilterChannel");
        String filterStyleNo = (String) fieldMap.get("zymCostingWorkbenchFilterStyleNo");
        String filterSupplier = (String) fieldMap.get("zymCostingWorkbenchFilterSupplier");

        Map filterValues = new HashMap();

        // Each filter is copied only when isNotAll accepts it; seasonal plan, style number and
        // supplier pass true as the last flag, the others false.
        if (isNotAll(filterDefault, true, false)) {
            filterValues.put("zymCostingWorkbenchFilterDefault", filterDefault);
        }

        if (isNotAll(filterSeason, true, false)) {
            filterValues.put("zymCostingWorkbenchFilterSeason", filterSeason);
        }

        if (isNotAll(filterSeasonalPlan, true, true)) {
            filterValues.put("zymCostingWorkbenchFilterSeasonalPlan", filterSeasonalPlan);
        }

        if (isNotAll(filterCOI, true, false)) {
            filterValues.put("zymCostingWorkbenchFilterCOI", filterCOI);
        }
        if (isNotAll(filterChannel, true, false)) {
            filterValues.put("zymCostingWorkbenchFilterChannel", filterChannel);
        }

        if (isNotAll(filterStyleNo, true, true)) {
            filterValues.put("zymCostingWorkbenchFilterStyleNo", filterStyleNo);
        }

        if (isNotAll(filterSupplier, true, true)) {
            filterValues.put("zymCostingWorkbenchFilterSupplier", filterSupplier);
        }

        // The SUC state filter is copied whenever present, without the isNotAll check.
        String costingSUCState = (String) fieldMap.get("zymProductCostingSUCStateFilter");
        if (costingSUCState != null) {
            filterValues.put("zymProductCostingSUCStateFilter", costingSUCState);
        }
        return filterValues;
    }

    @Override
    protected String buildProductWhereCondition(Map fieldMap) {
        // The base clause comes first; each extra condition is joined with "&&".
        String where = super.buildProductWhereCondition(fieldMap);
        if(this.prodId != null && this.prodId.length()>0) {
            ExpressionBuilder builder = new ExpressionBuilder();
            String idExp = builder.id().toString();
            // Matches the product's own id against prodId.
            FilterCondition fc = new FilterCondition(idExp, ConditionOperator.EQUAL, this.prodId);
            if(where != null && where.length() > 0) {
                where += "&&";
            }
            where += fc.toString();
        }

        if(this.seasonalPlanId != null && this.seasonalPlanId.length()>0) {
            // Follows the planned-product connection to its from side and compares that object's
            // id with the plan id.
            String spFrom = new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT).from().id().toString();
            FilterCondition fc = new FilterCondition(spFrom, ConditionOperator.EQUAL, this.seasonalPlanId);

            if(where != null && where.length() > 0) {
                where += "&&";
            }
            where += fc.toString();
        }

        // With both ids set the result is base && id condition && plan condition.
        return where;
    }
}
