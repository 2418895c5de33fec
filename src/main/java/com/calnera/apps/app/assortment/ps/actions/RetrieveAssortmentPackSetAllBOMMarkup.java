/*
 * Collects the BOM markups of an assortment pack or set and of the products under it, for use
 * across the whole assortment. execute first checks whether the product object is a pack or set
 * kind. Only then does it walk the assortment's sub-products and read each distinct product's type
 * and version flag. For products that are neither jewelry nor versioned, it appends the markups
 * from the sub-product's BOM holder. Markups on the assortment's own BOM holder are appended last,
 * and the combined list is sorted by markup date and revision. execute does not return the
 * results; they stay in allMarkupData for getAllMarkupData to read.
 */
package com.calnera.apps.app.assortment.ps.actions;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class RetrieveAssortmentPackSetAllBOMMarkup will retrieve all BOM
 * markups OID associated with the Assortment obejct and its sub-products. This should
 * be used only when the data is required for the Assortment as whole.
 *
 */
public class RetrieveAssortmentPackSetAllBOMMarkup extends RetrieveAssortmentPackSetBOMMarkup
                                                       implements DataAction
{
    /**
     * Holds the markups gathered by execute, one map per markup with the keys from
     * getMarkupSelectList; execute appends to whatever the list already holds, including a list
     * passed to setAllMarkupData.
     */
    private List<Map<String,String>> allMarkupData = new ArrayList<Map<String,String>>();

    /**
     * Instantiates a new retrieve assortment pack set all bom markup.
     *
     * @param productPackSetId
     *            the product pack set id
     * @param assortmentId
     *            the assortment id
     */
    public RetrieveAssortmentPackSetAllBOMMarkup(String productPackSetId, String assortmentId)
    {
        // No refresh timestamp is passed, so refreshTimestamp stays null for this action.
        super(productPackSetId, assortmentId, null);
        this.productPSObjectId = productPackSetId;
        this.assortmentPSId = assortmentId;
    }

    @Override
    public Serializable execute()
    {
        SurrogateObject productPSObject = new SurrogateObject( productPSObjectId );

        List<String> productTypeCheckSelect = new ArrayList<String>();
        productTypeCheckSelect.add( PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY );
        productTypeCheckSelect.add( PRODUCT_TYPE_KINDOF_SELECT_KEY );

        Map<String,String> productTypeReturnCheckMap = productPSObject.getData( productTypeCheckSelect );
        // Only the kind-of check built from TYPE_PRODUCT_PS decides the branch; a missing or
        // non-true value parses as false and leaves allMarkupData untouched.
        boolean isProductSet = Boolean.parseBoolean(productTypeReturnCheckMap.get( PRODUCT_TYPE_KINDOF_SELECT_KEY ) );

        AssortmentObject assortmentPSObject = new AssortmentObject( assortmentPSId );

        if( isProductSet )
        {
            // Get all Related Products objects related to Assortment ProductSet
            String PRODUCT_SELECT_BUSINESS_OBJECT_ID =
                    new ExpressionBuilder().from( AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT ).to().id().toString();

            List<String> productSelectList = new ArrayList<String>();
            productSelectList.add( "id" );
            productSelectList.add( PRODUCT_SELECT_BUSINESS_OBJECT_ID );
            // Get all AssortmentSubProduct objects related to Assortment ProductSet
            List<Map<String,String>> returnListAssortmentSubProduct =
                    (List)assortmentPSObject.getAssortmentSubProduct( productSelectList, null );
            Set<String> productIdSet = new HashSet<String>();

            for (Map<String, String> AssortSubProdIdMap : returnListAssortmentSubProduct)
            {
                String assortmentSubProductObjectId = AssortSubProdIdMap.get( "id" );
                SurrogateObject assortmentProductSetObjectId = new SurrogateObject( assortmentSubProductObjectId );
                String assortmentProductObjectId = AssortSubProdIdMap.get( PRODUCT_SELECT_BUSINESS_OBJECT_ID );

                // Set.add returns false for a product id already seen, so when two sub-products
                // point at the same product only the first one's BOM holder is read.
                if( productIdSet.add( assortmentProductObjectId ) )
                {
                    SurrogateObject productObject = new SurrogateObject( assortmentProductObjectId );

                    // Type and version flag are read from the product object itself, using the
                    // keys from getProductSelectList.
                    List<String> productSelects = getProductSelectList();
                    Map<String,String> productDataMap = productObject.getData( productSelects );

                    String subproductSubType =
                            productDataMap.get( SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY );
                    boolean isProductSetConnectedToVersion =
                            Boolean.parseBoolean( productDataMap.get( PRODUCT_VERSION_CONNECTED_SELECT_KEY ) );

                    // Filtering the Jewelry product type as well as Versioned product
                    if( !subproductSubType.equals( TYPE_JEWELRY ) &&
                        !isProductSetConnectedToVersion )
                    {
                        // getBOMHolderId prefers the holder linked through the updated-BOM
                        // relationship and falls back to the sub-product's own holder when that id
                        // is null or empty.
                        String oldBOMHolderId = getBOMHolderId( assortmentProductSetObjectId );

                        // Getting the bom markups from AssortmentSubProduct bomHolder
                        List<Map<String,String>> assortmentSubProductBOMMarkupList =
                                getBOMMarkupList( oldBOMHolderId, true );

                        // With true, getBOMMarkupList drops markups at revision 1 or 2, and every
                        // remaining markup is kept rather than only the latest two.
                        allMarkupData.addAll( assortmentSubProductBOMMarkupList );
                    }
                }

            }
            // Retrieving the AddInProductSet's boms with only
            // specific type(TYPE_BOM_MARKUP)
            String assortmentProductSetBOMHolderId = getBOMHolderId(assortmentPSObject);

            // Getting BOMMarkup list from AddInProductSet's bomHolder
            List<Map<String,String>> assortmentPSBOMMarkupList =
                    getBOMMarkupList( assortmentProductSetBOMHolderId, true );

            allMarkupData.addAll( assortmentPSBOMMarkupList );
        }

        // Lists of zero or one entry are left as they are; longer ones are sorted by markup date
        // then revision, with the same false flag that findMarkupObjectIds uses.
        if( allMarkupData != null && allMarkupData.size() > 1 )
        {
            List<Map<String,String>> tempList =
                    sortMarkupData( allMarkupData, false );

            allMarkupData = tempList;
        }
        // Always null; callers read the outcome through getAllMarkupData after this returns.
        return null;
    }

    public List<Map<String, String>> getAllMarkupData() {
        return allMarkupData;
    }

    public void setAllMarkupData(List<Map<String, String>> allMarkupData) {
        this.allMarkupData = allMarkupData;
    }
}
