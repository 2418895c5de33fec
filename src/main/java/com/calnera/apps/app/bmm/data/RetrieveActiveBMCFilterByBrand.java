/*
 * Builds the brand-level filter. Records must be linked to the given brand through the BMC brand
 * relationship and, when filterByConfig is set, must also have a plan-for-level of Brand or All.
 * RetrieveActiveBulkMaterialCommit tries it after the division query comes back empty, unless the
 * configured level is Division.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMPlanForLevel;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

public class RetrieveActiveBMCFilterByBrand extends RetrieveActiveBMCBase
{

    /**
     * ctor
     * 
     * @param brandOID
     * @param divisionOID
     * @param season
     * @param materialOID
     * @param materialAgentOID
     * @param materialSupplierOID
     * @param filterByConfig
     */
    public RetrieveActiveBMCFilterByBrand( String brandOID, String divisionOID, String season, String materialOID, String materialAgentOID,
            String materialSupplierOID, boolean filterByConfig )
    {
        super( brandOID, divisionOID, season, materialOID, materialAgentOID, materialSupplierOID, filterByConfig );
    }

    /**
     * build the condition by Plan For Level
     * 
     * @return
     */
    protected FilterCondition buildConditionByPlanForLevel()
    {
        String selectPlanForLevel = new ExpressionBuilder().attribute( BMMConsts.ATTR_PLAN_FOR_LEVEL ).toString();
        // Selects the id of the object at the far end of the BMC brand relationship, which is
        // compared with getBrandOID().
        String selectBrandId = new ExpressionBuilder().from( BMMConsts.REL_BMC_BRAND ).to().id().toString();
        FilterCondition concPlanForLevel = new FilterCondition( selectPlanForLevel, ConditionOperator.EQUAL, BMMPlanForLevel.Brand.toString() );
        concPlanForLevel.addCondition( LogicalOperator.OR, new FilterCondition( selectPlanForLevel, ConditionOperator.EQUAL, BMMPlanForLevel.All
                .toString() ) );
        // The intended filter is brand match AND (Brand OR All). The OR pair is flagged composite
        // before it is nested under the AND.
        concPlanForLevel.setComposite( true );
        FilterCondition concBrand = new FilterCondition( selectBrandId, ConditionOperator.EQUAL, getBrandOID() );
        FilterCondition totalCond = new FilterCondition();
        // The first condition uses LogicalOperator.NONE because there is nothing before it to
        // join. With filterByConfig false, only the brand match applies, so records of any
        // plan-for-level for that brand are returned.
        totalCond.addCondition( LogicalOperator.NONE, concBrand );
        if( filterByConfig )
        {
            totalCond.addCondition( LogicalOperator.AND, concPlanForLevel );
        }
        return totalCond;
    }
}
