/*
 * Recomputes the component change type of one TnA material object from the Assortment BMC Detail
 * objects related to it and stores the result on that object. The id of the TnA material object
 * can be passed in directly. It can also be read in execute() from a BMC detail given to the
 * second constructor. The first constructor can also narrow which related details are considered.
 */
package com.calnera.apps.app.assortment.xmodule.tna;

import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncAsstTnAMateialDetailChangeType extends BaseUpdateDataService {

    /**
     * Set only by the second constructor; execute() reads the TnA material id from it when no id
     * was supplied.
     */
    private AssortmentBMCDetail asstBMCObj;
    private String              asstTnAMtrlId;
    /**
     * Stays empty unless excluded ids are given, in which case no filter is applied to the related
     * details and removed items are counted too.
     */
    private String              bmcCondition = "";

    /**
     * Read from asstBMCObj in execute() to obtain the id of the TnA material object.
     */
    private final static String SELECT_ASST_TNA_MATERIAL_ID_EXPR                = new ExpressionBuilder().to (AOConstants.REL_ASSORTMENT_TNA_BMC_DETAIL).from ().id ().toString ();
    private final static String SELECT_ATTR_REMOVE_ITEM_EXPR                    = new ExpressionBuilder ().attribute (BMCConsts.ATTR_REMOVED_ITEM);
    private final static String SELECT_ATTR_COMPONENT_CHANGE_TYPE_EXPR          = new ExpressionBuilder ().attribute (BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);


    /**
     * With ids "a" and "b" the condition becomes id != a AND id != b AND removed item != "true",
     * so these details are ignored when the change type is recomputed.
     */
    public SyncAsstTnAMateialDetailChangeType(String asstTnAMtrlId, String... filterColBMCDtlIds) {
        this.asstTnAMtrlId = asstTnAMtrlId;

        if(filterColBMCDtlIds != null && filterColBMCDtlIds.length >0){
            FilterCondition fltCons = new FilterCondition ();

            for(int i=0,len=filterColBMCDtlIds.length;i<len;i++){
                FilterCondition fltConId        = new FilterCondition ( "id", ConditionOperator.NOT_EQUAL, filterColBMCDtlIds[i]);
                // The first condition has nothing before it, so it is joined with NONE instead of
                // AND.
                fltCons.addCondition (i == 0 ? LogicalOperator.NONE : LogicalOperator.AND, fltConId);
            }
            FilterCondition fltConRemoveItem    = new FilterCondition (SELECT_ATTR_REMOVE_ITEM_EXPR, ConditionOperator.NOT_EQUAL, Boolean.TRUE.toString ());
            fltCons.addCondition (LogicalOperator.AND, fltConRemoveItem);
            bmcCondition =  fltCons.toString ();
        }

    }

    public SyncAsstTnAMateialDetailChangeType(AssortmentBMCDetail asstBMCObj) {
        this.asstBMCObj = asstBMCObj;
    }

    public AssortmentBMCDetail getAsstBMCObj() {
        return asstBMCObj;
    }

    @Override
    public void execute() {
        // An explicitly supplied id takes precedence; the BMC detail is only consulted when the id
        // is null or empty.
        if((asstTnAMtrlId == null || asstTnAMtrlId.length() == 0) && asstBMCObj != null){
            asstTnAMtrlId = asstBMCObj.getData (SELECT_ASST_TNA_MATERIAL_ID_EXPR);
        }

        List<String> busSelects = new ArrayList<String> ();
        busSelects.add ("id");
        busSelects.add (SELECT_ATTR_COMPONENT_CHANGE_TYPE_EXPR);

        // Without an id nothing is queried or written.
        if(asstTnAMtrlId != null && asstTnAMtrlId.length () >0){
            SurrogateObject surrTnAMaterial = new SurrogateObject (asstTnAMtrlId);

            List<Map<String, String>> asstBMCObjs = (List)surrTnAMaterial.getRelatedObjects (
                    AOConstants.REL_ASSORTMENT_TNA_BMC_DETAIL,
                    BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL,
                    false,
                    true,
                    1,
                    busSelects,
                    null,
                    bmcCondition,
                    "",
                    "",
                    "",
                    null);

            Set<String> setChangeType = new HashSet<String> ();

            // Collecting into a set keeps only distinct values, so ten details all marked "Added"
            // yield one entry.
            for(Map<String, String> mapObjs : asstBMCObjs){
                setChangeType.add (mapObjs.get(SELECT_ATTR_COMPONENT_CHANGE_TYPE_EXPR));
            }
            // several distinct change types collapse to "Modified"
            int lenChangeType = setChangeType.size();
            String changeType = "";
            if(lenChangeType > 1){
                changeType = "Modified";
            }else if(lenChangeType == 1){
                changeType = setChangeType.toArray (new String[0])[0];
            }
            // When no detail matches, the set is empty and an empty string is written, clearing
            // the attribute.
            surrTnAMaterial.setAttributeValue (BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, changeType);
        }
    }

}
