package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.core.SurrogateObject;

/**
 *  This action is for get Purchase Cost value for the Assortment FOB Cost
 */
public class GetPurchaseCostForAssortmentFOBCost
{
    
    /** current AssortmentBMCDetail object's Id. */
    private String assortmentBMCDetailId = null;
    
    /** current AssortmentBMCDetail SurrogateObject.*/
    private SurrogateObject objBMCDetail = null;
    
    /**
     * Constructor
     *
     * @param assortmentBMCDetailId, the AssortmentBMCDetail object of Assortment product/sc
     */
    public GetPurchaseCostForAssortmentFOBCost(String assortmentBMCDetailId)
    {
        this.assortmentBMCDetailId = assortmentBMCDetailId;
        // With a null or empty id, objBMCDetail stays null and getResult passes null on.
        if (this.assortmentBMCDetailId != null && this.assortmentBMCDetailId.length() > 0)
        {
            objBMCDetail = new SurrogateObject(this.assortmentBMCDetailId);
        }
    }
    
    /**
     * Constructor
     *
     * @param objBMCDetail, the AssortmentBMCDetail object of Assortment product/sc
     */
    public GetPurchaseCostForAssortmentFOBCost(SurrogateObject objBMCDetail)
    {
        // This constructor leaves assortmentBMCDetailId null; only objBMCDetail is used by
        // getResult.
        this.objBMCDetail = objBMCDetail;
    }
    
    
    /**
     * get the Purchase Cost value from the trim or fabric purchase cost retriever
     */
    public String getResult()
    {
        AssortmentBMCDetail bomComponent = new AssortmentBMCDetail(objBMCDetail);
        GetPurchaseCostBase getPurchaseCost = null;
        // Trim materials use the trim retriever and everything else falls to fabric. Each call
        // builds a new retriever, which reads the material and color again.
        if (bomComponent.isConnectMaterialTrim())
        {
            getPurchaseCost = new GetTrimPurchaseCost(objBMCDetail);
        }
        else
        {
            getPurchaseCost = new GetFabricPurchaseCost(objBMCDetail);
        }
        return getPurchaseCost.getResult();
    }
}
