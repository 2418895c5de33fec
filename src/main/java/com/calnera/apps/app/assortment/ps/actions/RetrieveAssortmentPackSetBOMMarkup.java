package com.calnera.apps.app.assortment.ps.actions;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Class RetrieveAssortmentPackSetBOMMarkup retrieves first two BOM markup
 * for all Assortment sub-products.
 */
public class RetrieveAssortmentPackSetBOMMarkup implements DataAction
{

    /** The Constant PRODUCT_TYPE_KINDOF_SELECT_KEY. */
    public static final String PRODUCT_TYPE_KINDOF_SELECT_KEY;

    /** The Constant PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY. */
    public static final String PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY;

    /** The Constant SUB_PRODUCT_OID_SELECT_KEY. */
    public static final String SUB_PRODUCT_OID_SELECT_KEY;

    /** The Constant SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY. */
    public static final String SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY;

    /** The Constant PRODUCT_VERSION_CONNECTED_SELECT_KEY. */
    public static final String PRODUCT_VERSION_CONNECTED_SELECT_KEY;

    /** The Constant SYMBOLIC_TYPE_BOM_MARKUP. */
    public static final String SYMBOLIC_TYPE_BOM_MARKUP = "type_BOMMarkup";

    /** The Constant TYPE_BOM_MARKUP. */
    public static final String TYPE_BOM_MARKUP;

    /** The Constant SYMBOLIC_TYPE_JEWELRY. */
    public static final String SYMBOLIC_TYPE_JEWELRY = "type_Jewelry";

    /** The Constant TYPE_JEWELRY. */
    public static final String TYPE_JEWELRY;

    /** The Constant TYPE_PRODUCT_PS. */
    public static final String TYPE_PRODUCT_PS = AAConstants.TYPE_PRODUCT_PACK + ","
                                                    + AAConstants.TYPE_PRODUCT_SET;

    /** The Constant GET_ATTR_MARKUP_DATE. */
    public static final String GET_ATTR_MARKUP_DATE;

    /** The product p s object id. */
    public String productPSObjectId = null;

    /** The assortment p s id. */
    public String assortmentPSId = null;

    /** The refresh timestamp. */
    public Date refreshTimestamp;

    /**
     * Selects the holder reached through the BOM holder relationship.
     */
    public static final String GET_OLD_BOM_HOLDER_ID;

    /**
     * Selects the holder reached through the updated BOM relationship; getBOMHolderId prefers it
     * over the original holder.
     */
    public static final String GET_CLONE_BOM_HOLDER_ID;

    /**
     * Instantiates a new retrieve assortment pack set bom markup.
     *
     * @param productPackSetId
     *            the product pack set id
     * @param assortmentId
     *            the assortment id
     * @param refreshTimeStamp
     *            the refresh time stamp
     */
    public RetrieveAssortmentPackSetBOMMarkup(String productPackSetId, String assortmentId, Date refreshTimeStamp)
    {
        this.productPSObjectId = productPackSetId;
        this.refreshTimestamp = refreshTimeStamp;
        this.assortmentPSId = assortmentId;
    }

    /**
     * Gets the product select list.
     *
     * @return the product select list
     */
    public List<String> getProductSelectList() {
        // These keys are the ones the subclass reads back after fetching each product's data.
        List<String> productSelectList = new ArrayList<String>();
        productSelectList.add( "id" );
        productSelectList.add( SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY );
        productSelectList.add( PRODUCT_VERSION_CONNECTED_SELECT_KEY );
        return productSelectList;
    }

    /**
     * Static initializers run in textual order, so this block must stay below the TYPE_PRODUCT_PS
     * declaration it reads. The symbolic names are resolved to real schema type names here.
     */
    static
    {
        TYPE_BOM_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_MARKUP);
        TYPE_JEWELRY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_JEWELRY);
        PRODUCT_TYPE_KINDOF_SELECT_KEY =
                new ExpressionBuilder().kindof(TYPE_PRODUCT_PS );
        PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY =
                new ExpressionBuilder().kindof(AAConstants.TYPE_PRODUCT_PACK);
        SUB_PRODUCT_OID_SELECT_KEY =
                new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL)
                        .to().id().toString();
        // The ".derived" suffix turns the type select into its derived form, which the Jewelry
        // filter compares against.
        SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY =
                new ExpressionBuilder().type().toString() + ".derived";
        PRODUCT_VERSION_CONNECTED_SELECT_KEY =
                new ExpressionBuilder().attribute( StyleConstants.ATTRIBUTE_IS_VERSION ).toString();
        GET_ATTR_MARKUP_DATE = new ExpressionBuilder().to(AAConstants.REL_BOM_HOLDER_MARKUP)
        .attribute(AAConstants.ATTR_MARKUP_DATE);
        GET_OLD_BOM_HOLDER_ID = new ExpressionBuilder().relationship( AAConstants.REL_BOM_HOLDER )
                .to().id().toString();

        GET_CLONE_BOM_HOLDER_ID = new ExpressionBuilder().relationship( AAConstants.REL_UPDATED_BOM )
                .to().id().toString();
    }

    /**
     * Retrieves two BOMMarkup object Ids for all assortmentSubProducts of the
     * Assortment Object and for the AddInProductSet object.
     *
     * @return the serializable
     */
    @Override
    public Serializable execute()
    {

        // Stays null unless the product is a pack or set, so callers get null rather than an empty
        // list in that case.
        Serializable results = null;
        SurrogateObject productPSObject =
                new SurrogateObject( productPSObjectId );

        List<String> productTypeCheckSelect = new ArrayList<String>();
        productTypeCheckSelect.add( PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY );
        productTypeCheckSelect.add( PRODUCT_TYPE_KINDOF_SELECT_KEY );

        Map<String,String> productTypeReturnCheckMap =
                productPSObject.getData( productTypeCheckSelect );
        boolean isProductSet =
                Boolean.parseBoolean(productTypeReturnCheckMap.get( PRODUCT_TYPE_KINDOF_SELECT_KEY ) );

        AssortmentObject assortmentPSObject = new AssortmentObject( assortmentPSId );

        if( isProductSet )
        {
            // Get all Related Products objects related to Assortment ProductSet
            String PRODUCT_SELECT_BUSINESS_OBJECT_ID =
                    new ExpressionBuilder().from( AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT ).to().id().toString();
            // Type and version flag are selected through the sub-product relationship, so one
            // sub-product query brings everything the filter needs.
            String PRODUCT_SELECT_BUSINESS_OBJECT_SUB_PRODUCT_TYPE_DERIVED =
                    new ExpressionBuilder().from( AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT ).to().type().toString() + ".derived";
            String SUB_PRODUCT_VERSION_CONNECTED_SELECT_KEY =
                    new ExpressionBuilder().from( AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT )
                            .to().attribute( StyleConstants.ATTRIBUTE_IS_VERSION );

            List<String> productSelectList = new ArrayList<String>();
            productSelectList.add( "id" );
            productSelectList.add( PRODUCT_SELECT_BUSINESS_OBJECT_ID );
            productSelectList.add(PRODUCT_SELECT_BUSINESS_OBJECT_SUB_PRODUCT_TYPE_DERIVED);
            productSelectList.add(SUB_PRODUCT_VERSION_CONNECTED_SELECT_KEY);

            // Get all AssortmentSubProduct objects related to Assortment ProductSet
            List<Map<String,String>> returnListAssortmentSubProduct =
                    (List)assortmentPSObject.getAssortmentSubProduct( productSelectList, null );

            List<AssortmentPackSetBOMMarkupInfo> outDataList =
                    new ArrayList<AssortmentPackSetBOMMarkupInfo>();

            for (Map<String, String> AssortSubProdIdMap : returnListAssortmentSubProduct)
            {
                String assortmentSubProductObjectId = AssortSubProdIdMap.get( "id" );
                SurrogateObject assortmentProductSetObjectId = new SurrogateObject( assortmentSubProductObjectId );
                String assortmentProductObjectId = AssortSubProdIdMap.get( PRODUCT_SELECT_BUSINESS_OBJECT_ID );
                String subproductSubType = AssortSubProdIdMap.get( PRODUCT_SELECT_BUSINESS_OBJECT_SUB_PRODUCT_TYPE_DERIVED );
                // parseBoolean treats a missing value as false, so a sub-product without the flag
                // is not filtered as versioned.
                boolean isProductSetConnectedToVersion =
                        Boolean.parseBoolean( AssortSubProdIdMap.get( SUB_PRODUCT_VERSION_CONNECTED_SELECT_KEY ) );

                // Filtering the Jewelry product type as well as Versioned product
                if( !subproductSubType.equals( TYPE_JEWELRY ) &&
                    !isProductSetConnectedToVersion )
                {
                    String oldBOMHolderId =
                            getBOMHolderId(assortmentProductSetObjectId);

                    // Getting two bom markup from AssortmentSubProduct bomHolder
                    AssortmentPackSetBOMMarkupInfo bomMarkupobj =
                            findMarkupObjectIds( assortmentProductObjectId, oldBOMHolderId );

                    // findMarkupObjectIds returns null when the holder id is empty or the holder
                    // has no markups; those sub-products are left out.
                    if(bomMarkupobj != null) {
                        outDataList.add(bomMarkupobj);
                    }
                }
            }

            // Retrieving the AddInProductSet's boms with only
            // specific type(TYPE_BOM_MARKUP)
            AssortmentPackSetBOMMarkupInfo addInProductSetBOMMarkUpInfo = null;
            String assortmentProductSetBOMHolderId = getBOMHolderId(assortmentPSObject);

            // Getting two BOMMarkup Ids from AddInProductSet's bomHolder
            addInProductSetBOMMarkUpInfo =
                    findMarkupObjectIds( productPSObjectId, assortmentProductSetBOMHolderId );

            if(addInProductSetBOMMarkUpInfo != null) {
                outDataList.add( addInProductSetBOMMarkUpInfo );
            }
            // The list may be empty if every sub-product was filtered out and the assortment's
            // holder has no markups.
            results = (Serializable)outDataList;
        }
        return results;
    }

    /**
     * Find markup object ids.
     *
     * @param productId
     *            the product id
     * @param bomHolderId
     *            the bom holder id
     * @return the assortment pack set bom markup info
     */
    private AssortmentPackSetBOMMarkupInfo findMarkupObjectIds(String productId, String bomHolderId)
    {
        AssortmentPackSetBOMMarkupInfo bomMarkupobj = null;
        // An empty or null holder id skips the query altogether.
        if(bomHolderId != null && bomHolderId.length() > 0) {
            List<Map<String,String>> bomMarkupList = getBOMMarkupList( bomHolderId, false );

            if ( bomMarkupList != null && bomMarkupList.size() != 0 )
            {
                // Sorted descending (false reaches Collections.sort as its ascending flag), so index
                // 0 has the latest markup date (highest revision on ties) and becomes markupOid,
                // while index 1 becomes prevMarkupOid. With dates D1 < D2 < D3, markupOid is the D3
                // markup and prevMarkupOid is the D2 markup. A single markup is also the previous one.
                List<Map<String,String>> sortedMarkupList = sortMarkupData( bomMarkupList, false );
                String markupOid = sortedMarkupList.get( 0 ).get( "id" );
                String prevMarkupOid = sortedMarkupList.size() > 1 ? sortedMarkupList.get( 1 ).get( "id" ) : markupOid;
                // Constructor order is product id, previous markup, current markup.
                bomMarkupobj = new AssortmentPackSetBOMMarkupInfo(productId, prevMarkupOid, markupOid);
            }
        }
        return bomMarkupobj;
    }

    /**
     * Gets the bOM markup list.
     *
     * @param bomHolderId
     *            the bom holder id
     * @param isAllRevisions
     *            the is all revisions
     * @return the bOM markup list
     */
    public List<Map<String,String>> getBOMMarkupList( String bomHolderId, boolean isAllRevisions )
    {
        List<Map<String,String>> bomMarkupList = null;
        String GET_FROM_BOM_HOLDER_ID =
                new ExpressionBuilder().to(AAConstants.REL_BOM_HOLDER_MARKUP)
                        .from().id().toString();

        // Matches BOM markups whose BOM holder markup relationship starts at the given holder.
        FilterCondition filterCondition =
                new FilterCondition( GET_FROM_BOM_HOLDER_ID, ConditionOperator.EQUAL,
                                     bomHolderId );
        // Revision is compared as a string, so only the exact values "1" and "2" are excluded.
        FilterCondition filterRevision3 =
                new FilterCondition( "revision",
                                     ConditionOperator.NOT_EQUAL, "1" );
        FilterCondition filterRevision2 =
                new FilterCondition( "revision",
                                     ConditionOperator.NOT_EQUAL, "2" );
        // true narrows the result by removing revisions "1" and "2"; false returns every revision.
        if( isAllRevisions )
        {
            filterCondition.addCondition( LogicalOperator.AND,
                                          filterRevision3 );
            filterCondition.addCondition( LogicalOperator.AND,
                                          filterRevision2 );
        }
        FindObject bomMarkupObject = new FindObject();
        // Restricts the search to the BOM markup type, so other objects on the same holder are not
        // returned.
        bomMarkupObject.setType( TYPE_BOM_MARKUP );
        bomMarkupObject.setSelectableItems( getMarkupSelectList() );
        bomMarkupObject.setWhereCondition( filterCondition.toString() );
        bomMarkupList = bomMarkupObject.getSelectableResults();
        return bomMarkupList;
    }

    /**
     * Provides a reusable method for sorting a list of Maps.  Given a list of data,
     * this method will set the up the TranslationFieldInfo and instantiate the sort.
     *
     * @param markupList The List<Map> to be sorted
     * @return The sorted list of Map data
     */
    public List<Map<String, String>> sortMarkupData( List<Map<String, String>> markupList,
                                                     boolean isDescending)
    {
        // Markup date is converted to Date and revision to Integer so the sort is chronological
        // and numeric. For example, revision "10" sorts after "9", not between "1" and "2".
        TranslationFieldInfo translationFieldInfo =
                new TranslationFieldInfo();
        translationFieldInfo.addColumns( Date.class, new String[] { GET_ATTR_MARKUP_DATE } );
        translationFieldInfo.addColumns( Integer.class, new String[] { "revision" } );

        List<Map<String, String>> outMarkupData =
                Collections.toTranslatedMapList( markupList,
                                                                      translationFieldInfo );
        // Markup date is the primary key, and revision breaks ties.
        Collections.sort( outMarkupData, isDescending,
                                             new String[] { GET_ATTR_MARKUP_DATE,
                                                            "revision" } );

        // The result is converted back to string maps, so callers see the same value types they
        // passed in.
        List<Map<String, String>> sortedMarkupList =
                Collections.toStringMapList( outMarkupData );
        return sortedMarkupList;
    }

    /**
     * Gets the object's BOMHolder id, preferring the updated BOM holder when present.
     *
     * @param sucSurrogateObj
     *            the suc surrogate obj
     * @return the bOM holder id
     */
    public String getBOMHolderId(SurrogateObject sucSurrogateObj){
        // The original holder is read first because the updated holder is reached from it.
        String oldBOMHolderId =
                sucSurrogateObj.getData( GET_OLD_BOM_HOLDER_ID );

        SurrogateObject obj =
                new SurrogateObject(oldBOMHolderId);
        String cloneBOHolderID = obj.getData( GET_CLONE_BOM_HOLDER_ID );

        // An empty or null updated-holder id falls back to the original holder.
        if(cloneBOHolderID != null && cloneBOHolderID.length() != 0){
            return cloneBOHolderID;}
        else
            return oldBOMHolderId;

    }

    /**
     * Gets the markup select list.
     *
     * @return the markup select list
     */
    public String[] getMarkupSelectList(){
        // sortMarkupData sorts on revision and the markup date, and findMarkupObjectIds reads id,
        // so all three must stay in this list.
        String[] markupSelectList =
                new String[]{"id","originated", "revision", "owner",
                             GET_ATTR_MARKUP_DATE };
        return markupSelectList;
    }

}
