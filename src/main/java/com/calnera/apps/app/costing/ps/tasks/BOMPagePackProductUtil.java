/*
 * Picks the SUC or line item behind a BOM page and reads pack-product data from it. The
 * constructor chooses sObjectId when given, unless that is an RFQ quotation, and otherwise uses
 * parentOID. It reads the chosen object's type once into sType. Each public getter then builds an
 * ExpressionBuilder selectable based on that type and reads it with getData on the same
 * SurrogateObject. For the two SUC types the selectable is a direct attribute; for line items it
 * is a path across a relationship.
 */
package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;

/**
 * This class defines all the method related to Pack Product SUC and Line Item used on BOMPage
 */
public class BOMPagePackProductUtil
{
    private SurrogateObject sObj        = null;
    private String          sType       = null;

    /**
     * Callers in this package differ in argument order: GetBOMCalculatedCostDisplay passes
     * parentOID first, and CheckPackProductColumnAccess passes the same id twice.
     */
    public BOMPagePackProductUtil(String sObjectId, String parentOID) {
        SurrogateObject obj = sObjectId != null ? new SurrogateObject(sObjectId) : new SurrogateObject(parentOID);
        // When sObjectId names an RFQ quotation, the object is rebuilt from parentOID, so every
        // getter reads from that parent instead.
        if ( sObjectId != null && obj.getTypeName().equals(RFQConstants.TYPE_RFQ_QUOTATION) ) {
            obj = new SurrogateObject(parentOID);
        }
        sObj = obj;
        sType = obj.getData("type");
    }
    
    private boolean isLineItem()
    {
        // Type checks ignore case and compare against the schema names resolved in RFQConstants
        // and SUCConstants.
        return this.sType.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM);    
    }
    
    private boolean isSUC()
    {
        return (this.sType.equalsIgnoreCase(SUCConstants.TYPE_CMT_SUC) || this.sType.equalsIgnoreCase(SUCConstants.TYPE_FULL_PACKAGE_SUC));   
    }
    
    /**
     * Method to check whether the SUC/Line Item object is a Pack Product
     */
    public boolean isProductPackObject()
    {
        String query = "";
        if (isSUC())
        {
            query = new ExpressionBuilder().attribute(RFQConstants.ATTR_IS_PRODUCT_PACK);
        }
        else if (isLineItem())
        {
            // Line items hold the flag on the object reached over the RFQ product attributes
            // relationship rather than on themselves.
            query = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_IS_PRODUCT_PACK).toString();
        }
        // Boolean.parseBoolean yields false for null or any text other than a case-insensitive
        // "true".
        return Boolean.parseBoolean(this.sObj.getData(query));
    }
    
    /**
     * Method to get PACK COUNT from SUC/Line Item object
     */
    public String getPackCount()
    {
        String query = "";
        if (isSUC())
        {
            query = new ExpressionBuilder().attribute(RFQConstants.ATTR_PACK_COUNT);
        }
        else if (isLineItem())
        {
            query = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_PACK_COUNT).toString();
        }
        
        // Returned as stored text; GetBOMCalculatedCostDisplay turns null or empty into 0 and
        // otherwise parses it with Integer.parseInt.
        return this.sObj.getData(query);
    }
    
    /**
     * Method to get Referenced product type from SUC/Line Item object
     */
    public String getReferencedProductType()
    {
        String refProductType = "";
        String query = "";
        if (isLineItem())
        {
            query = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();   
        }
        else if (isSUC())
        {
            // SUCs follow the product supplier unit cost relationship in the reverse direction
            // from line items: they step back to its from end to read the type.
            query = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().type().toString();
        }
        refProductType = this.sObj.getData(query);
        return refProductType;
    }
}
