/*
 * Builds the division-level filter, the narrowest of the three. Records must match the given brand
 * and also either the given division or, when no division is given, have no division relationship
 * at all. It ignores filterByConfig and adds no plan-for-level test.
 * RetrieveActiveBulkMaterialCommit always runs it first, and runs it alone when filterByConfig is
 * false.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

public class RetrieveActiveBMCFilterByDivision extends RetrieveActiveBMCBase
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
    public RetrieveActiveBMCFilterByDivision( String brandOID, String divisionOID, String season, String materialOID, String materialAgentOID,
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
        String selectBrandId = new ExpressionBuilder().from( BMMConsts.REL_BMC_BRAND ).to().id().toString();
        String selectDivisionId = new ExpressionBuilder().from( BMMConsts.REL_BMC_DIVISION ).to().id().toString();
        // Unlike the two id expressions, this one stops at the relationship itself. It is compared
        // with the string "False" to match records that have no division link.
        String selectDivisionExists = new ExpressionBuilder().from( BMMConsts.REL_BMC_DIVISION ).toString();
        FilterCondition concBrand = new FilterCondition( selectBrandId, ConditionOperator.EQUAL, getBrandOID() );
        FilterCondition concDivision = null;
        // A null or empty division id selects the no-division test. Any non-empty id, even "  " of
        // length 2, is compared as given.
        if( getDivisionOID() == null || ( getDivisionOID().length() <= 0 ) )
        {
            concDivision = new FilterCondition( selectDivisionExists, ConditionOperator.EQUAL, "False" );
        }
        else
        {
            concDivision = new FilterCondition( selectDivisionId, ConditionOperator.EQUAL, getDivisionOID() );
        }
        FilterCondition totalCond = new FilterCondition();
        totalCond.addCondition( LogicalOperator.NONE, concBrand );
        // Both parts are always present, joined as brand AND division.
        totalCond.addCondition( LogicalOperator.AND, concDivision );
        return totalCond;
    }
}
