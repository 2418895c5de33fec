/*
 * Builds the widest plan-for-level filter for active BMC retrieval. When filterByConfig is set, it
 * matches only records whose plan-for-level attribute equals BMMPlanForLevel.All; otherwise it
 * adds no condition. RetrieveActiveBulkMaterialCommit runs it last, and only when the division and
 * brand queries both return nothing and the configured level is All.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMPlanForLevel;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

public class RetrieveActiveBMCFilterByAll extends RetrieveActiveBMCBase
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
    public RetrieveActiveBMCFilterByAll( String brandOID, String divisionOID, String season, String materialOID, String materialAgentOID,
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
        // Stays null when filterByConfig is false, so the method returns null instead of a
        // condition that matches everything.
        FilterCondition concPlanForLevel = null;
        if( filterByConfig )
        {
            // The comparison value is the enum constant's string form, so the stored attribute
            // must match that text exactly.
            concPlanForLevel = new FilterCondition( selectPlanForLevel, ConditionOperator.EQUAL, BMMPlanForLevel.All.toString() );
        }
        return concPlanForLevel;
    }
}
