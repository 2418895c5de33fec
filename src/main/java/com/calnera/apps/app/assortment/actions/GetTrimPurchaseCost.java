/*
 * Finds the purchase cost of a trim material from its trim size cost relationship. When the
 * material may connect a trim size, the size and finish are taken from the CCA relationship or,
 * for a color object, from the BMC component; otherwise both stay null. The pair selects the
 * material's trim size object. The cost rows connected to that object, filtered by the trade term
 * cost type, are handed to the inherited postProcessResult. An empty string is returned whenever a
 * needed object or finish is missing.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.data.GetCCAColorPrintFinish;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimExtHelper;
import com.calnera.apps.app.material.trim.TrimHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainRelationship;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * @description If the material allow to connect with the trim size, then will compare materialObj, size name, finish name with the trim cost. 
 */
public class GetTrimPurchaseCost extends GetPurchaseCostBase
{

    public GetTrimPurchaseCost(String objectId)
    {
        super(objectId);
    }

    public GetTrimPurchaseCost(SurrogateObject businessObject)
    {
        super(businessObject);
    }

    public String getResult()
    {
        String trimSizeStr = null;
        String trimFinish = null;
        // check if allow to connect trim size
        boolean isTrimAllowedToConnectSize = isTrimAllowedToConnectSize();
        // When the material cannot connect a size, size and finish stay null, and the trim size
        // lookup below runs with them.
        if (isTrimAllowedToConnectSize)// if allow, just compare material with cca
                                       // (with size and finish)
        {
            if (objCCA == null && objColorPrintTrimSize == null)
                return "";

            // get cca and finish
            String attrTrimSize = new ExpressionBuilder().fromrel().attribute(AAConstants.ATTR_TRIM_SISE).toString();
            String attrFinish = new ExpressionBuilder().to().attribute(BMMConstants.ATTR_ARTICLE_NUMBER).toString();
            String nameFinish = new ExpressionBuilder().to().name().toString();
            String typeFinish = new ExpressionBuilder().to().type().toString();
            FilterCondition filter = new FilterCondition(typeFinish, ConditionOperator.EQUAL, ApparelDomainConstants.TYPE_TRIM_FINISH);

            StringList selects = new StringList();
            selects.add(attrTrimSize);

            Hashtable htTrimSize = null;
            List listFinish = null;
            try
            {
                // A failure in either query is printed and leaves its result null; a null finish
                // list skips the loop below.
                htTrimSize = new DomainRelationship(objCCA.getId()).getRelationshipData(RunningState.getContext(), selects);
                listFinish = new QueryConnection(new String[] { nameFinish, attrFinish }).getRelationDetails(null, null, null, objCCA.getId(), AAConstants.REL_PRECISE_CHOICE, filter.toString());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (listFinish != null)
            {
                // Each finish row overwrites size and finish, so the last row decides; a blank
                // formatted finish on a non-color row ends the method with an empty result.
                for (Iterator iterator = listFinish.iterator(); iterator.hasNext();)
                {
                    Map mpFinish = (Map)iterator.next();
                    if (htTrimSize != null)
                        trimSizeStr = UtilHelper.getValue(htTrimSize.get(attrTrimSize));
                    trimFinish = GetCCAColorPrintFinish.getTrimFinishDisplayFormat((String)mpFinish.get(nameFinish), (String)mpFinish.get(attrFinish));

                    // For a color object, the size comes from the BMC component relation and the
                    // finish is cleared, so the empty finish does not end the lookup.
                    if (objColorPrintTrimSize != null && objColorPrintTrimSize.isKindOf(FabricConstants.TYPE_COLOR))
                    {
                    	trimSizeStr = getComponentTrimSize();
                    	trimFinish = "";
                    }
                    else if (trimFinish.length() == 0)
                        return "";
                }
            }
        }

        SurrogateObject objTrimSize = TrimExtHelper.getMaterialTrimSize(objMaterial, trimSizeStr, trimFinish, true);
        if (objTrimSize == null)
            return "";

        // Only cost rows whose trim size object id matches the object found above are kept,
        // searching one level along the trim size cost relationship.
        String matrixObjectWhere = new FilterCondition("id", ConditionOperator.EQUAL, objTrimSize.getObjectId()).toString();
        return postProcessResult(objMaterial.getRelatedObjects(FabricConstants.REL_TRIM_SIZE_COST, FabricConstants.TYPE_TRIM_SIZE, false, true, 1, null, getRelSelects(), matrixObjectWhere, getTradeTermCostTypeFilterCondition(), "", "", null));
    }

    /**
     * Defaults to false, after logging, when the check throws.
     */
    private boolean isTrimAllowedToConnectSize()
    {
        boolean ret = false;
        try
        {
            ret = TrimHelper.isTrimAllowedToConnectSize(RunningState.getContext(), objMaterial.getObjectId());
        }
        catch (Exception e)
        {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
        }
        return ret;
    }

    /**
     * Reads the trim size attribute along the BMC component relation of the BMC detail and
     * converts a non-empty value to a trim size name; a null or empty value is returned as is.
     */
    private String getComponentTrimSize()
    {
        String key = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().attribute(AAConstants.ATTR_TRIM_SISE).toString();
        String ret = objBMCDetail.getData(key);
        if (ret != null && ret.length() > 0)
            ret = UtilHelper.getTrimSizename(RunningState.getContext(), ret);
        return ret;
    }
}
