/*
 * Lists every quota category object in the administration vault and returns them as field choices
 * for a form. A blank choice comes first, followed by one entry per found category.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RetrieveQuotaCatgoryListTask implements Task<Map>
{

    /**
     * These two keys name the lists of stored choice values and displayed choice labels in the
     * returned map.
     */
    protected static final String FIELD_CHOICES = "field_choices";
    protected static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    @Override
    public Map execute()
    {
        FindObject findObject = new FindObject();
        findObject.setType(LUCConstants.TYPE_QUOTA_CATEGORY);
        // The name and revision wildcards together with the empty where condition return all quota
        // category objects in the vault.
        findObject.setName("*");
        findObject.setVault(Vaults.E_SERVICE_ADMINISTRATION);
        findObject.setRevision("*");
        findObject.setWhereCondition("");
        findObject.setSelectableItems(new String[] { "name", "id" });
        List<Map> resultList = (List) findObject.getSelectableResults();

        Map returnMap = new HashMap();

        StringList quotaCategtoryList = new StringList();
        StringList quotaCategtoryListName = new StringList();
        // A leading empty entry makes the first choice blank; for example categories A and B give
        // choices "", A, B.
        quotaCategtoryList.add("");
        quotaCategtoryListName.add("");
        for (Map result : resultList)
        {
            quotaCategtoryList.add(result.get("id"));
            quotaCategtoryListName.add(result.get("name"));
        }

        // Both the stored values and the displayed values are the category names
        returnMap.put(FIELD_CHOICES, quotaCategtoryListName);
        returnMap.put(FIELD_DISPLAY_CHOICES, quotaCategtoryListName);

        return returnMap;

    }
}
