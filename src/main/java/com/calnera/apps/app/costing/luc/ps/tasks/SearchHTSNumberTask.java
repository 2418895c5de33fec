/*
 * Finds tariff code objects in the administration vault whose quota category, reached through the
 * tariff-code-to-quota-category relationship, has the name passed in the program map's
 * "QuotaCategoryDisplay" entry, and returns each match with its id only.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.List;
import java.util.Map;

public class SearchHTSNumberTask implements Task<List<Map>>
{
    protected ProgramMap progMap = null;

    public SearchHTSNumberTask(ProgramMap programMap)
    {
        this.progMap = programMap;
    }

    @Override
    public List<Map> execute()
    {
        // The display value is the category name, matching the names RetrieveQuotaCatgoryListTask
        // offers as both choice values and labels.
        String sQuotaName = (String) this.progMap.get("QuotaCategoryDisplay");

        FindObject findObject = new FindObject();
        findObject.setType(LUCConstants.TYPE_TARIFFCODE);
        findObject.setName("*");
        findObject.setVault(Vaults.E_SERVICE_ADMINISTRATION);
        findObject.setRevision("*");
        ExpressionBuilder quotaCategoryName = new ExpressionBuilder();
        quotaCategoryName.relationship(LUCConstants.REL_TARIFFCODEQUOTACATEGORY).to().name();
        // An exact EQUAL match on the related category's name; the wildcard name and revision
        // place no other limit on the search.
        FilterCondition filterCond = new FilterCondition(quotaCategoryName.toString(), ConditionOperator.EQUAL,
                sQuotaName);
        findObject.setWhereCondition(filterCond.toString());
        findObject.setSelectableItems(new String[] { "id" });
        List<Map> resultList = (List) findObject.getSelectableResults();

        return resultList;
    }

}
