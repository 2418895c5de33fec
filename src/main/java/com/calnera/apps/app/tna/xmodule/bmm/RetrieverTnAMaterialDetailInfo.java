/*
 * Given a BMC Assortment Line id, walks its Assortment BMC Detail objects to their TnA Material
 * Detail objects and returns those ids. execute builds a filter string and fetches the related
 * detail objects. It then reduces the rows to a list of single-entry maps keyed "id", each id
 * appearing once. Callers in this package cast the result back to a List and pass it on as TnA
 * details.
 */
package com.calnera.apps.app.tna.xmodule.bmm;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the TnA Material Detail objects related to a BMC Assortment Line
 * through its Assortment BMC Detail objects.
 */
public class RetrieverTnAMaterialDetailInfo extends BaseObjectQuery {
    /**
     * Read only when execute builds the starting line, so a change made through setObjectId takes
     * effect on the next execute.
     */
    private String objectId;
    
    public RetrieverTnAMaterialDetailInfo(String objectId) {
        this.objectId = objectId;
    }
    
    @Override
    public String getObjectId() {
        return objectId;
    }
    
    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    
    /**
     * Type of the object on the from side of the Assortment BMC Detail relationship, which the
     * filter compares with the current assortment order type.
     */
    private static final String SELECT_ASST_BMC_DETAIL_AO_EXPR =
        new ExpressionBuilder().to(BMCConsts.
                                   REL_ASSORTMENT_BMC_DETAIL).from().type().toString();
    
    private static final String SELECT_TNA_MATERIAL_DETAIL_ID_EXPR =
        new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().
        from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().id().toString();
    
    /**
     * Revision of the TnA detail's from side, reached from the BMC detail through the TnA BMC
     * detail and TnA material detail relationships; the path up to that last step matches
     * SELECT_TNA_MATERIAL_DETAIL_ID_EXPR.
     */
    private static final String SELECT_PRODUCTION_TNA_REVISION_EXPR =
        new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().
                                from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().to(TnAConsts.
                                                                                            REL_TNA_DETAIL).from().revision().toString();
                                                                                                 
    /**
     * Follows the same path but ends in last instead of revision, and is used as the right-hand
     * side so that the filter compares two expressions rather than a literal value.
     */
    private static final String SELECT_PRODUCTION_TNA_REVISION_LAST_EXPR =
        new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().
        from(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().to(TnAConsts.REL_TNA_DETAIL).
        from().last().toString();
        
    protected Serializable execute() {
        FilterCondition revisionFilter = new FilterCondition();
        FilterCondition filterCondition = new FilterCondition(SELECT_ASST_BMC_DETAIL_AO_EXPR, ConditionOperator.EQUAL,
                                                AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER);
        FilterCondition revFilter = new FilterCondition(SELECT_PRODUCTION_TNA_REVISION_EXPR, 
                                      ConditionOperator.EQUAL, SELECT_PRODUCTION_TNA_REVISION_LAST_EXPR);
        // The first condition takes LogicalOperator.NONE because it has no predecessor, and the
        // second is joined with AND, so a row must satisfy both.
        revisionFilter.addCondition(LogicalOperator.NONE, filterCondition);
        revisionFilter.addCondition(LogicalOperator.AND, revFilter);
        
        List selectables = new ArrayList();
        selectables.add(SELECT_TNA_MATERIAL_DETAIL_ID_EXPR);
        selectables.add("id");
        // Assortment BMC Detail objects are fetched one level deep from this line through BMC
        // Assortment Line, only those of a current assortment order whose TnA is at its last revision.
        BMCAssortmentLine bmcAssortLine = new BMCAssortmentLine(objectId);
        List list = bmcAssortLine.getRelatedObjects(BMMConsts.REL_BMC_ASSORTMENT_LINE, 
                                     BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, 
                                                    selectables, null, revisionFilter.toString(), "", "", "", null);
        // Collect the distinct TnA Material Detail ids.
        List tnaMaterialDetailList = new ArrayList();
        List distinctObjectList = new ArrayList();
        for (Object anObject : list) {
             Map info = (Map)anObject;
             String tnaMaterialId = (String)info.get(SELECT_TNA_MATERIAL_DETAIL_ID_EXPR);
             // A row with no material detail gives a null or empty value and is dropped;
             // distinctObjectList records the ids already kept, so if two BMC details share
             // material detail M1, M1 is added only once.
             if (tnaMaterialId != null && tnaMaterialId.length() > 0 && !distinctObjectList.contains(tnaMaterialId)) {
                 Map newObj = new HashMap();
                 newObj.put("id", tnaMaterialId);
                 distinctObjectList.add(tnaMaterialId);
                 tnaMaterialDetailList.add(newObj);
             }
        }
        // The list is returned even when no row qualifies, in which case it is empty; ArrayList is
        // Serializable, so the cast holds.
        return (Serializable)tnaMaterialDetailList;
    }
}
