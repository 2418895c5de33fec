/*
 * Builds one edit-access flag per row of the table's object list, refusing edits to a
 * miscellaneous cost whose cost type is Buying Agent and whose cost-by value is "%". Each row's id
 * is read from the program map, its type and both cost attributes are fetched together in one data
 * call, and the flags are returned in the same order as objectList.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class CheckQuotationMiscCostEditAccessTask implements Task<StringList>
{
    protected ProgramMap programMap;

    public CheckQuotationMiscCostEditAccessTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /**
     * Access Function (Command Edit Access and Row Edit Access)<br>
     * <br>Object Type: Quotations Use Case: User should not allow to edit <br>
     * Miscellaneous Cost having the conditions ( Miscellaneous Cost By = % &
     * Miscellaneous Cost Type = Buying Agent )
     * 
     */
    @Override
    public StringList execute()
    {
        StringList accessList = new StringList();
        List<Map> objectList = programMap.getObjectList();
        String typeSelect = new ExpressionBuilder().type().toString();
        String costTypeSelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE);
        String costBySelect = new ExpressionBuilder().attribute(RFQConstants.ATTR_MISCELLANEOUS_COST_BY);
        List<String> selectables = Arrays.asList(new String[] { typeSelect, costTypeSelect, costBySelect });
        for (Map objectMap : objectList)
        {
            String objectId = (String) objectMap.get("id");
            SurrogateObject so = new SurrogateObject(objectId);
            Map valuesMap = so.getData(selectables);
            String type = (String) valuesMap.get(typeSelect);
            String costType = (String) valuesMap.get(costTypeSelect);
            String costBy = (String) valuesMap.get(costBySelect);
            // Here "access" really means locked. It is true only when all three values match
            // exactly, with case counted, and a null type or attribute leaves it false so the row
            // stays editable. For example, a miscellaneous cost with Buying Agent and % gives
            // true, so that row is not editable.
            Boolean access = Boolean.valueOf(RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST.equals(type)
                    && "Buying Agent".equals(costType)
                    && "%".equals(costBy));
            // The value is negated so the list holds editability, with one entry per row in
            // objectList order.
            accessList.add(!access);
        }
        return accessList;
    }
}
