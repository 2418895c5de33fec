/*
 * Returns the FOB cost of an assortment BMC detail as a string. A detail whose BMC type is "Early
 * Commit" returns the material FOB cost attribute read across the BMC clone relationship. Any
 * other type returns the rolled-up result of GetPurchaseCostForAssortmentFOBCost for the same
 * object.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.actions.GetPurchaseCostForAssortmentFOBCost;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetFOBCostForAssortmentBOM
{
    private String assortmentBMCDetailId = "";

    public String getAssortmentBMCDetailId()
    {
        return assortmentBMCDetailId;
    }

    public void setAssortmentBMCDetailId(String assortmentBMCDetailId)
    {
        this.assortmentBMCDetailId = assortmentBMCDetailId;
    }

    /*
     * @param String Assortment BMC Detail Id
     */
    //constructor
    public GetFOBCostForAssortmentBOM(String assortmentBMCDetailId)
    {
        this.assortmentBMCDetailId = assortmentBMCDetailId;
    }

    /*
     * Returns the FOB cost of the Assortment BMC Detail.
     */
    public String getFOBCost()
    {
        ExpressionBuilder exp = new ExpressionBuilder();
        // Reads the cost from the from-side object of the BMC clone relationship, in the same
        // getData call as the BMC type.
        String costExp = exp.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().attribute(
                BMCConsts.ATTR_MATERIAL_FOB_COST);
        ExpressionBuilder expBmcType = new ExpressionBuilder();
        String expBmcTypeAttr = expBmcType.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);

        List lst = new ArrayList();
        lst.add(costExp);
        lst.add(expBmcTypeAttr);
        SurrogateObject abs = new SurrogateObject(assortmentBMCDetailId);
        Map mBMCcost = abs.getData(lst);
        String sBMCType = (String) mBMCcost.get(expBmcTypeAttr);

        // The comparison is made on the fetched type, so a null BMC type throws a
        // NullPointerException here instead of taking the roll-up branch.
        if (sBMCType.equals("Early Commit"))
        {
            return (String) mBMCcost.get(costExp);
        }
        else
        {
            /*
             * This Assortment Case has not been Committed so we need to roll up the cost from the Assortment
             * SubProduct BOMs.
             */
            GetPurchaseCostForAssortmentFOBCost action = new GetPurchaseCostForAssortmentFOBCost(abs);
            return action.getResult();
        }
    }
}
