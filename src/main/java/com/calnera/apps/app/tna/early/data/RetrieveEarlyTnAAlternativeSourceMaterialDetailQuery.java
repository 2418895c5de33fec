/*
 * For each object id, queries the Early TnA for material detail objects, linked by the TnA detail
 * relationship, whose alternate option attribute equals "true". It returns one map per id with
 * AlternativeSource set to whether any were found. The maps do not carry the id, so callers match
 * them to getObjectIds by position.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.early.EarlyTnA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveEarlyTnAAlternativeSourceMaterialDetailQuery</code> class tells, 
 * for each Early TnA, whether it has material details marked as alternate option.
 * 
 */
public class RetrieveEarlyTnAAlternativeSourceMaterialDetailQuery extends ObjectsQuery {

    public Serializable execute() {

        String alternateOptionExpr = new ExpressionBuilder().attribute(TnAConsts.ATTR_ALTERNATE_OPTION);

        // The filter is built once and applied as the where clause on every object's
        // related-object query.
        FilterCondition alternateOption = new FilterCondition(alternateOptionExpr, ConditionOperator.EQUAL, Boolean.TRUE.toString());
        String filter = alternateOption.toString();

        EarlyTnA EarlyTnA = null;
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
        List<String> returns = new ArrayList<String>();

        // Only the id is selected, because only whether any rows match is used.
        returns.add("id");

        for (String objectId : getObjectIds()) {
            EarlyTnA = new EarlyTnA(objectId);
            List<Map> relatedObjects = EarlyTnA.getRelatedObjects(TnAConsts.REL_TNA_DETAIL, TnAConsts.TYPE_TNA_MATERIAL_DETAIL, false, true, 1, returns, null, filter, "");

            Map<String, Object> result = new HashMap<String, Object>();

            result.put("AlternativeSource", relatedObjects.size() > 0);
            list.add(result);
        }

        return (Serializable) list;
    }

}
