/*
 * Finds current assortment order objects in the production vault whose state is Released,
 * Preliminary or In Process and that are linked to the id given as "objectId" in the program map.
 * buildCondition turns the program map into a where clause. execute then runs that clause as a
 * find over every name and revision through the impersonated data-service executor, selecting only
 * each object's id.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObjectQuery;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * This query class is used to retrieve list of Assortment orders which are related to allocation object.
 */
public class RetrieveRelatedAOList extends RetrieveQuery {

    /**
     * The caller must set this before execute; while it is null, buildCondition adds no
     * conditions, so the find is limited only by type and vault.
     */
    private Map programMap = null;

    public Map getProgramMap() {
        return programMap;
    }

    public void setProgramMap(Map programMap) {
        this.programMap = programMap;
    }

    /**
     * Get Business Object Type pattern For which we need to retrieve the objects
     * 
     * @return The Business Object Type pattern
     */
    public String getType() {
        return AAConstants.TYPE_SEASONAL_PLAN;
    }

    /**
     * Build select condition for retrieving the data
     * 
     * @return The select condition for getting the data
     */
    protected String buildCondition() {

        FilterCondition fc = new FilterCondition();
        ExpressionBuilder expressionBuilder = null;

        if (programMap != null) {
            String AOId = (String) programMap.get("objectId");
            // Select expression built over the assortment order and released assortment allocation
            // relationships, ending in an id; the AND condition below keeps only objects where it
            // equals the given id.
            String masterStatus = new ExpressionBuilder()
                    .from(AOConsts.REL_ASSORTMENT_ORDER).to()
                    .to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION
                    ).from().id().toString();

            FilterCondition fc2 = new FilterCondition();
            fc2.addCondition(LogicalOperator.NONE, new FilterCondition(
                    "current", ConditionOperator.EQUAL,
                    AOStates.RELEASED.getState()));
            fc2.addCondition(LogicalOperator.OR, new FilterCondition(
                    "current", ConditionOperator.EQUAL,
                    AOStates.PRELIMINARY.getState()));
            fc2.addCondition(LogicalOperator.OR, new FilterCondition(
                    "current", ConditionOperator.EQUAL,
                    AOStates.IN_PROCESS.getState()));
            // The three state tests must stay one OR group; otherwise the AND added below would
            // bind only to the last state test.
            fc2.setComposite(true);

            fc.addCondition(LogicalOperator.NONE, fc2);

            fc.addCondition(LogicalOperator.AND, new FilterCondition(masterStatus,
                            ConditionOperator.EQUAL, AOId));
        }

        return fc.toString();
    }

    /**
     * Execute the MQL query to retrieve the data
     * 
     * @return List with the data
     */
    @Override
    public Serializable execute() {

        ImpersonatedDataServiceExecutor ide = new ImpersonatedDataServiceExecutor();

        String[] selects = { "id" };

        String searchName = "*";
        String searchRev = "*";
        String defaultWhere = buildCondition();
        // The type searched here is the current assortment order type, not the value returned by
        // getType.
        Serializable result = ide.executeWithResult(new FindObjectQuery(
                AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER, searchName, searchRev,
                Vaults.E_SERVICE_PRODUCTION, defaultWhere, selects));

        // A null result becomes an empty list, so callers always get a list back.
        if (result == null) {
            result = new ArrayList();
        }

        return result;
    }
}
