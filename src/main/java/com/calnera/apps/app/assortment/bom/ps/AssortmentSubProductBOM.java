/*
 * Manages the bill of materials of an assortment sub product by copying component connections onto
 * a BOM holder object, either from the linked product's EBOM or from another sub product's holder,
 * and linking each copy back to its source with a component-clone relationship. BMC detail objects
 * are copied alongside, and their production office and manufacturing responsibility links are
 * realigned with the material. Holder contents can also be turned into markup elements for
 * check-in, and related objects can be deleted under an impersonated executor. initBOMBase must
 * run once `object` and the select expressions are set, because productId, assortmentType and
 * objectType are read from there. Copies go through the inherited copyEBOM or copyBOM, driven by
 * setParentId and read back through getNewBOMRootIds, while copyBomSource picks the copy
 * configuration in getRootNode.
 */
package com.calnera.apps.app.assortment.bom.ps;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.ComponentAttributeGroup;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bom.BOM;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.copy.NodeContent;
import com.calnera.apps.app.core.data.copy.config.NodeCopyConfigFactory;
import com.calnera.apps.app.core.markup.BusElement;
import com.calnera.apps.app.core.markup.MarkupCheckin;
import com.calnera.apps.app.core.markup.MarkupCheckout;
import com.calnera.apps.app.core.markup.MarkupView;
import com.calnera.apps.app.core.markup.config.MarkupColumn;
import com.calnera.apps.app.core.markup.config.MarkupConfigFactory;
import com.calnera.apps.app.core.markup.config.MarkupType;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.Constants;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Node;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Element;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Keeps per-instance state (the sub product, its holder ids, the types read in initBOMBase) that
 * most methods read, so one instance serves one sub product and is not shared between them.
 */
public class AssortmentSubProductBOM extends BOM
{
    /**
     * Read and written only through the accessors below in this class; it starts as false.
     */
    protected boolean releasingAssortment           = false;

    /**
     * Copied into the inherited moduleCode by initBOMBase, and getRootNode upper-cases it to pick
     * the copy configuration.
     */
    private static final String MODULE_CODE         = "AA";

    /**
     * Key used both to load the markup column configuration in setupMarkupElementContents and to
     * parse view results in parseViewChangesResult.
     */
    private static final String CONFIG_KEY          = "bom";

    private static final int SELECT_TWO_LEVEL       = 2;
    public static final String COMMA_DELIMITER      = ",";
    public static final String SPACE_DELIMITER      = " ";
    public static final String EQUAL_DELIMITER      = "=";

    /**
     * Attribute names written on markup BusElements; several of them are the values that LABEL_MAP
     * assigns to column headers.
     */
    private static final String COMPONENT_ID        = "comp_id";
    private static final String COMPONENT_TYPE      = "componenttype";
    private static final String ASSORTMENT_TYPE     = "assortmenttype";
    private static final String COMPONENT_OID       = "componentoid";
    private static final String CHANGE_TYPE         = "changetype";
    private static final String FROM_REL            = "fromrelationship";
    private static final String BUS_OID             = "busoid";
    private static final String BUS_CUSTOMER_CHOICE = "businessobjectcustomerchoice";

    /**
     * Labels for BMC columns, looked up through LABEL_MAP when those columns are written to markup
     * elements.
     */
    private static final String LABEL_BMC_TYPE              = "BMC Type";
    private static final String LABEL_BMC_APPROVAL_STATUS   = "BMC Approval Status";


    public boolean isReleasingAssortment()
    {
        return releasingAssortment;
    }

    public void setReleasingAssortment( boolean iReleasingAssortment )
    {
        releasingAssortment = iReleasingAssortment;
    }

    @Override
    protected void processInitBOM()
    {

    }

    @Override
    public void processRefreshBOM()
    {

    }

    /**
     * Records only the action type string; the copy work for a sync is not started here.
     */
    @Override
    public void processSyncBOM()
    {
        actionType = BOM.BOMActionType.SYNC_BOM.toString();
    }

    /**
     * The ship mode label reuses the shared attribute name, unlike the literal labels that follow.
     */
    private static final String LABEL_SHIP_MODE                 = ApparelSourcingDomainConstants.ATTRIBUTE_SHIP_MODE;
    private static final String LABEL_GREIGE_COMMIT_DUE         = "Greige Commit Due";
    private static final String LABEL_COLOR_COMMIT_DUE          = "Color Commit Due";
    private static final String LABEL_MATERIAL_ACDATE           = "Material AC Date";
    private static final String LABEL_UOM                       = "UOM";
    private static final String LABEL_MATERIAL_FOB_COST         = "Material FOB Cost";
    /**
     * Maps a markup column name from the configuration to the attribute name used on the
     * BusElement; a column with no entry gives a null key when written. The map is filled once, in
     * the constructor, per instance.
     */
    private final Map<String, String> LABEL_MAP                 = new HashMap<String, String>();
    private static final String LABEL_ORG_NAME                = "Supplier";
    private static final String LABEL_ARTICLE_NO               = "Article";
    private static final String LABEL_NET_USAGE                 = "Usage";
    private static final String LABEL_CUSTOMER_CHOICE           = "Customer Choice";
    private static final String LABEL_LOCATION                  = "Location";
    private static final String LABEL_SIZE                          = "Size";
    /**
     * Keyed by the id of an original component connection, with the id of its new copy as the
     * value. It stays null unless assigned elsewhere, and only a non-empty map makes the component
     * oid column look up change types.
     */
    protected Map<String,String> newComponentIdsMap                 = null;
    /**
     * Column names whose value is read from the BMC detail's component connection instead of the
     * holder row, used when the holder row lacks that column's expression.
     */
    private final List<String> BMC_VALUE_EXP_LIST               = new ArrayList<String>();
    private static final String LABEL_MATERIAL_QTY_SUPPLIER         = "Material Qty(Supplier)";


    /**
     * The sub product being handled; initBOMBase and several copy steps read through it, so it
     * must be set before they run.
     */
    protected SurrogateObject object                    = null;
    /**
     * Set only when selectCaaExpr is non-empty and resolves to an id on the sub product.
     */
    protected SurrogateObject caaObject                 = null;
    protected String originalAssortmentId               = "";
    protected String objectType                         = "";
    protected String assortmentType                     = "";
    /**
     * The refresh timestamp of the current holder, read in initBOMBase only when a holder is
     * linked.
     */
    protected String strHolderTimestamp                 = "";
    /**
     * Module name passed with CONFIG_KEY to load the markup column configuration.
     */
    protected String markupConfigModule                 = "aa";
    /**
     * Values for copyBomSource; getRootNode builds the config key from them, so
     * COPY_REMOVED_ITEM_BMC_DETAIL selects "copy-removed_bmc_detail-bom".
     */
    protected static final String COPY_BOM_SOURCE_PRODUCT      = "product";
    protected static final String COPY_BOM_SOURCE_ASSORTMENT = "assortment";
    protected static final String COPY_REMOVED_ITEM_BMC_DETAIL = "removed_bmc_detail";
    protected String sourceAssortmentId                 = "";
    protected String oldBOMHolderId                     = "";
    protected String clonedBOMHolderId                  = "";
    /**
     * Select expressions read from the sub product in initBOMBase. selectProduct,
     * selectSourceHolder and selectCorrespondAssrotment are always added to the select list, even
     * when empty, while selectClonedHolder is added only when non-empty.
     */
    protected String selectProduct                      = "";
    protected String selectSourceHolder                 = "";
    protected String selectCaaExpr                      = "";
    protected String selectClonedHolder                 = "";
    protected String selectCorrespondAssrotment                 = "";
    protected String sourceHolderId                     = "";
    protected String currentUserName = "";
    /**
     * Walks from a BMC detail across the BMC clone relationship to the cloned detail, then back
     * along the assortment BMC detail relationship to the id of the object that owns that clone,
     * so the result tells which assortments already hold a copy.
     */
    protected String SELECT_CLONED_BMC_DETAIL_ASSORTMENT = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_CLONE).to().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().id().toString();
    /**
     * Set to the sync action name by processSyncBOM.
     */
    protected String actionType = "";

    public String getCurrentUserName()
    {
        return currentUserName;
    }

    /**
     * A null or empty name is ignored, so the value already held is kept; the name becomes the
     * owner of new holders and new markup objects.
     */
    public void setCurrentUserName( String iCurrentUserName )
    {
        if ( iCurrentUserName != null && iCurrentUserName.length() > 0 )
        {
            currentUserName = iCurrentUserName;
        }
    }

    /**
     * Builds the column-to-attribute map and the list of BMC-valued columns; the list is only
     * checked with contains, so its order does not matter.
     */
    protected AssortmentSubProductBOM() {

        LABEL_MAP.put( "colHeaderAssortmentType", ASSORTMENT_TYPE );
        LABEL_MAP.put( "colHeaderComponentType", COMPONENT_TYPE );
        LABEL_MAP.put( "colHeaderComponentOid", COMPONENT_OID );
        LABEL_MAP.put( "colHeaderType", DomainConstants.SELECT_TYPE );
        LABEL_MAP.put( "colHeaderName", DomainConstants.SELECT_NAME );
        LABEL_MAP.put( "colHeaderIsPrimaryMaterial", ProductEnhanceConstants.ATTR_IS_PRIMARY_MATERIAL );
        LABEL_MAP.put( "colHeaderIsDyeToMatch", AAConstants.ATTR_IS_DYE_TO_MATCH );
        LABEL_MAP.put( "colHeaderDescription", AAConstants.ATTR_DESCRIPTION );
        LABEL_MAP.put( "colHeaderQualityDetails", AAConstants.ATTR_QUALITY_DETAILS );
        LABEL_MAP.put( "colHeaderTrimSize", LABEL_SIZE );
        LABEL_MAP.put( "colHeaderSupplier", LABEL_ORG_NAME );
        LABEL_MAP.put( "colHeaderArticleNumber", LABEL_ARTICLE_NO );
        LABEL_MAP.put( "colHeaderQuantity", StyleConstants.ATTRIBUTE_QUANTITY );
        LABEL_MAP.put( "colHeaderUsage", LABEL_NET_USAGE );
        LABEL_MAP.put( "colHeaderLocation", LABEL_LOCATION );
        LABEL_MAP.put( "colHeaderSortOrder", AAConstants.ATTR_SORT_ORDER );
        LABEL_MAP.put( "colHeaderChangeType", CHANGE_TYPE );
        LABEL_MAP.put( "colHeaderMtrlId", BUS_OID );
        LABEL_MAP.put( "colHeaderBMCType", LABEL_BMC_TYPE );
        LABEL_MAP.put( "colHeaderBMCApprovalStatus", LABEL_BMC_APPROVAL_STATUS );
        LABEL_MAP.put( "colHeaderShipMode", LABEL_SHIP_MODE );
        LABEL_MAP.put( "colHeaderGreigeCommitDue", LABEL_GREIGE_COMMIT_DUE );
        LABEL_MAP.put( "colHeaderColorCommitDue", LABEL_COLOR_COMMIT_DUE );
        LABEL_MAP.put( "colHeaderMaterialACDate", LABEL_MATERIAL_ACDATE );
        LABEL_MAP.put( "colHeaderMaterialQtySupplier", LABEL_MATERIAL_QTY_SUPPLIER );
        LABEL_MAP.put( "colHeaderUOM", LABEL_UOM );
        LABEL_MAP.put( "colHeaderMaterialFOBCost", LABEL_MATERIAL_FOB_COST );

        BMC_VALUE_EXP_LIST.add( "colHeaderBMCType" );
        BMC_VALUE_EXP_LIST.add( "colHeaderBMCApprovalStatus" );
        BMC_VALUE_EXP_LIST.add( "colHeaderShipMode" );
        BMC_VALUE_EXP_LIST.add( "colHeaderGreigeCommitDue" );
        BMC_VALUE_EXP_LIST.add( "colHeaderColorCommitDue" );
        BMC_VALUE_EXP_LIST.add( "colHeaderMaterialACDate" );
        BMC_VALUE_EXP_LIST.add( "colHeaderUOM" );
        BMC_VALUE_EXP_LIST.add( "colHeaderMaterialFOBCost" );
    }

    /**
     * Loads the type, the parent assortment type, the product id, the holder ids and the source
     * assortment id from `object` in a single select. Nothing happens when `object` is null.
     */
    protected void initBOMBase() {

        if ( object != null ) {

            objectType = object.getData( DomainConstants.SELECT_TYPE );
            // The assortment type comes from the from-side object of the assortment sub product
            // relationship, not from the sub product itself.
            String assortmentTypeExpr = new ExpressionBuilder().to( AAConstants.REL_ASSORTMENT_SUB_PRODUCT ).from().type().toString();
            assortmentType = object.getData( assortmentTypeExpr );

            if ( selectCaaExpr.length() != 0 ) {

                String id = object.getData( selectCaaExpr );
                // Returning here leaves productId, the holder ids, sourceAssortmentId and
                // moduleCode untouched, so a missing caa link skips all the remaining setup.
                if ( id == null || id.length() == 0 ){
                    return;
                }
                caaObject = new SurrogateObject( id );
            }

            String selectHodler = new ExpressionBuilder().from( AAConstants.REL_BOM_HOLDER ).to().id().toString();

            List args = new ArrayList();
            args.add( selectProduct );
            args.add( selectHodler );
            args.add( selectSourceHolder );
            args.add( selectCorrespondAssrotment );
            if ( selectClonedHolder != null && selectClonedHolder.length() > 0 ) {
                args.add( selectClonedHolder );
            }

            // All the expressions are read in one call; the map is keyed by the expression strings
            // added to args.
            Map objectData = object.getData( args );
            productId = (String) objectData.get( selectProduct );
            // The containsKey checks keep the empty-string defaults when a selectable is absent,
            // while productId and sourceAssortmentId are assigned directly and can become null.
            if ( objectData.containsKey( selectSourceHolder ) ) {
                sourceHolderId = (String) objectData.get( selectSourceHolder );
            }
            if ( objectData.containsKey( selectHodler ) ) {
                oldBOMHolderId = (String) objectData.get( selectHodler );
            }
            if ( objectData.containsKey( selectClonedHolder ) ) {
                clonedBOMHolderId = (String) objectData.get( selectClonedHolder );
            }
            // The timestamp is read only when a current holder exists, so strHolderTimestamp stays
            // empty for a sub product without one.
            if ( oldBOMHolderId != null && oldBOMHolderId.length() > 0 ) {
                strHolderTimestamp = new SurrogateObject( oldBOMHolderId ).getAttributeValue( BMCConstants.ATTRIBUTE_REFRESH_TIMESTAMP );
            }
            sourceAssortmentId = (String) objectData.get( selectCorrespondAssrotment );
            moduleCode = MODULE_CODE;

        }
    }

    /**
     * Passes null, so the id map is created inside the two-argument form and is not handed back to
     * the caller.
     */
    protected SurrogateObject cloneProductBOMComponent( SurrogateObject holder) {
        return cloneProductBOMComponent(holder, null);
    }

    /**
     * Copies every product EBOM entry under the holder, creating a holder owned by currentUserName
     * when none is given. Each source connection id is mapped to its new component id in the map,
     * and a component-clone connection plus an attribute group is added for every copy. The holder
     * is then linked to the product if it is not linked already.
     */
    protected SurrogateObject cloneProductBOMComponent( SurrogateObject holder, Map<String, String> clonedNewComponentIdsMap ) {

        SurrogateObject objHolder = holder;
        Map<String, String> clonedNewComponentIdsMap1 = clonedNewComponentIdsMap;

        List productBOM = getProductBOM();

        // A map supplied by the caller is filled in place, so the caller sees the source-to-copy
        // ids after the call.
        if ( clonedNewComponentIdsMap1 == null ) {
            clonedNewComponentIdsMap1 = new HashMap<String, String>();
        }

        // With an empty or null product BOM, no holder is created and no timestamp is set, so the
        // holder passed in is returned as is, even when it is null.
        if ( productBOM != null && productBOM.size() > 0 ) {

            if ( objHolder == null ) {

                objHolder = SurrogateObjectFactory.getInstance().create(
                        "type_BOMHolder", "policy_BOMHolder", null, null, null, null, null);

                if ( currentUserName != null && currentUserName.length() > 0 ) {
                    objHolder.setOwner( currentUserName );
                }
            }

            // The holder timestamp records the time of this copy; cloneAssortmentBOMComponent
            // copies the source holder's timestamp instead.
            MatrixDateFormat dtInstance = new MatrixDateFormat();
            String nowDate = dtInstance.formatCurrentTime();
            objHolder.setAttributeValue( AOConsts.ATTR_REFRESH_TIMESTAMP, nowDate );

            try {
                Context context = RunningState.getContext();

                String srcRelId = "";
                String new_comp_id ="";
                Map productMap = null;

                for ( Iterator iterator = productBOM.iterator(); iterator.hasNext();)
                {
                    productMap = (Map) iterator.next();
                    // When a row's type is a kind of products, root_objId is replaced by the id
                    // reached from productId across the product EBOM relationship.
                    String typeExpr = new ExpressionBuilder().kindof( AAConstants.TYPE_PRODUCTS ).toString();
                    srcRelId = (String) productMap.get( DomainConstants.SELECT_RELATIONSHIP_ID );

                    String root_objId = (String)productMap.get(DomainConstants.SELECT_ID);

                    boolean isKindOfProducts = Boolean.parseBoolean( (String) productMap.get( typeExpr ) );
                    if( isKindOfProducts )
                    {
                        String selectProductObjectIdExpr = new ExpressionBuilder().from( StyleConstants.RELATIONSHIP_PRODUCT_EBOM).to().id().toString();
                        DomainObject domainObject = new DomainObject(productId);
                        root_objId = domainObject.getInfo(context, selectProductObjectIdExpr);
                    }

                    DomainRelationship domainRelationShip = new DomainRelationship(srcRelId);
                    domainRelationShip.getAttributeMap(context);
                    DomainObject.newInstance(context, root_objId);

                    // The base copy works from the parent id set here, so setParentId must come
                    // right before copyEBOM. The new id is then read back by source id: a source
                    // connection r1 copied to c9 records r1 to c9 in the map.
                    setParentId( srcRelId );
                    super.copyEBOM( objHolder.getObjectId() );
                    new_comp_id = super.getNewBOMRootIds().get( srcRelId );

                    clonedNewComponentIdsMap1.put( srcRelId, new_comp_id );

                    String componentCloneRelName = PropertyUtil.getSchemaProperty("relationship_ComponentClone");
                    // Connects relationship to relationship: the source EBOM connection on the
                    // from side and the new component connection on the to side, which is what
                    // copyProductEBOMAttributeMap and getCustomerChoiceValue later walk back
                    // along.
                    String sCommand = "add connection $1 fromrel $2 torel $3";

                    MqlUtil.mqlCommand(context,sCommand,new String[]{ componentCloneRelName ,  domainRelationShip.toString(), new_comp_id});

                    // The attribute group is built from the source row's data and attached to the
                    // new component connection.
                    new ComponentAttributeGroup().createFromComponent( productMap, new_comp_id );
                }

                // The value is read with parseBoolean, so anything but a true string, including
                // null or empty, leads to a connection; repeated calls therefore do not link the
                // product again.
                ExpressionBuilder sb = new ExpressionBuilder();
                sb.from(AAConstants.REL_BOM_HOLDER_PRODUCT);
                if ( !Boolean.parseBoolean(objHolder.getData(sb.toString())) )
                {
                    objHolder.connectTo( AAConstants.REL_BOM_HOLDER_PRODUCT, new String[] {productId} );
                }

            } catch (Exception e) {

                e.printStackTrace();
                LogUtil.error(Constants.PACKAGE_NAME, e.toString(),e);
                throw new FrameworkException(e);
            }
        }

        return objHolder;
    }

    /**
     * For each holder component connection id, finds the product EBOM connection it was cloned
     * from, copies that connection's attributes onto it and rebuilds its attribute group from the
     * matching product BOM row. The EBOM connection id to holder connection id pair is then put in
     * clonedCompMap.
     */
    protected void copyProductEBOMAttributeMap(List<String> ebomList,
            Map<String, String> clonedCompMap)
    {
        try
        {
            for (String id : ebomList)
            {

                String eBomRelID = "";
                String bomHolderCompRelID = id;
                // Selects the id of the attribute group object hanging off a holder component
                // connection, used below to delete the old group.
                String relExpr = new ExpressionBuilder()
                        .frommid( AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP )
                        .to()
                        .id().toString();
                // These two read the id and the type of the connection that the current connection
                // was cloned from, via the to side of the component-clone relationship.
                String sAttrExpr  = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
                String stypeExpr = new ExpressionBuilder().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().type().toString();
                StringList sSeletable = new StringList();
                sSeletable.add(DomainConstants.SELECT_TYPE);
                sSeletable.add(sAttrExpr);
                sSeletable.add(stypeExpr);
                List compList = getProductBOM();
                Map prev = null;

                // Follow the component clone chain back to the originating EBOM connection
                while( UIUtil.isNullOrEmpty(eBomRelID))
                {
                    DomainRelationship rs = new DomainRelationship(bomHolderCompRelID);
                    Hashtable htValues = rs.getRelationshipData(RunningState.getContext(), sSeletable);
                    String sRelType = getValue(htValues.get(DomainConstants.SELECT_TYPE));

                    // The connection itself is already an EBOM connection, so no walk is needed.
                    if (sRelType.equals(DomainConstants.RELATIONSHIP_EBOM))
                    {
                        eBomRelID = bomHolderCompRelID;
                    }
                    else
                    {
                        String sType = getValue( htValues.get(stypeExpr));
                        // The origin is another holder connection, so the walk continues from it.
                        if (sType !=null && sType.equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM))
                        {
                            bomHolderCompRelID = getValue(htValues.get(sAttrExpr));

                        }else if (sType!=null && sType.equals(DomainConstants.RELATIONSHIP_EBOM))
                        {
                            eBomRelID = getValue(htValues.get(sAttrExpr));
                            Map temp =null;
                            // Scans the product BOM for the row whose connection id matches; the
                            // loop does not stop at a match, so the last matching row is the one
                            // used.
                            for (Iterator iterator = compList.iterator(); iterator.hasNext();)
                            {
                                temp = (Map) iterator.next();
                                String conID = (String) temp.get("id[connection]");
                                if (conID !=null && conID.equals(eBomRelID))
                                {
                                    prev = temp;
                                }
                            }
                        }
                        else
                        {
                            break;
                        }
                    }

                }

                // Attributes are copied only when an EBOM connection was found; otherwise the
                // connection is left as it is.
                if (eBomRelID !=null && !eBomRelID.trim().isEmpty())
                {
                    DomainRelationship rsEBom = new DomainRelationship(eBomRelID);
                    DomainRelationship rsBomHolderComp = new DomainRelationship(id);
                    // Every attribute of the EBOM connection is written over the holder connection
                    // in one call.
                    rsBomHolderComp.setAttributeValues( RunningState.getContext(), rsEBom.getAttributeMap(RunningState.getContext()) );

                    if (prev != null)
                    {
                        StringList sLExp = new StringList();
                        sLExp.add(relExpr);
                        Hashtable htValues = rsBomHolderComp.getRelationshipData(RunningState.getContext(), sLExp);
                        String compAttrGrpRelID = getValue(htValues.get(relExpr));

                        // The existing group is deleted first, so the group created next replaces
                        // it rather than sitting beside it.
                        if (!UIUtil.isNullOrEmpty(compAttrGrpRelID))
                        {
                            String[] objectId = new String[] { compAttrGrpRelID };
                            SurrogateObject.deleteObjects(objectId);

                        }
                        new ComponentAttributeGroup().createFromComponent( prev, id );
                    }

                }

                // Recorded for every input id, keyed by whatever eBomRelID holds once the walk has
                // ended.
                clonedCompMap.put( eBomRelID, id );
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies the BOM of another sub product into this one. Its removed-item BMC details are copied
     * first, then every component connection on the source holder is copied under this object's
     * holder, or under a new one. Each copy gets its BMC detail links, a supplier sync and a
     * component-clone link. The result is null when the source has no holder.
     */
    protected SurrogateObject cloneAssortmentBOMComponent( String sourceId )
    {
        SurrogateObject srcObj = new SurrogateObject( sourceId );

        // Runs before anything else, so removed details are copied even when the early return
        // below happens.
        copyRemoveItemBMCDetail( srcObj );

        String selectSubProducttype = new ExpressionBuilder().to( AAConstants.REL_ASSORTMENT_SUB_PRODUCT ).from().type().toString();
        String srcAssortmentType = srcObj.getData( selectSubProducttype );

        // When this sub product has no assortment type of its own, the source's type is used,
        // which makes the same-type branches below apply.
        if ( assortmentType == null || assortmentType.length() == 0 ) {
            assortmentType = srcAssortmentType;
        }

        String selectHodler = new ExpressionBuilder().from( AAConstants.REL_BOM_HOLDER ).to().id().toString();
        String holderId = srcObj.getData( selectHodler );
        if ( holderId == null || holderId.length() == 0 ) {
            return null;
        }

        // Selects the id of the BMC detail attached to a component connection through the BMC
        // component relationship; rows without one have no such key.
        ExpressionBuilder sbBmcCompId = new ExpressionBuilder();
        sbBmcCompId.tomid( BMCConsts.REL_ASSORTMENT_BMC_COMPONENT ).from().id();
        String bmcCompId = sbBmcCompId.toString();

        ExpressionBuilder sbCompAttrGrpId = new ExpressionBuilder();
        sbCompAttrGrpId.frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id();
        String compAttrGrpId = sbCompAttrGrpId.toString();

        // The to-side object id of the component connection, that is, the child material of the
        // row.
        String childId =new ExpressionBuilder().to().id().toString();

        List args = new ArrayList();
        args.add( bmcCompId );
        args.add( compAttrGrpId );
        args.add( childId );

        List ebomList = getHolderBOM( holderId, args );

        ExpressionBuilder sbHolderId = new ExpressionBuilder();
        sbHolderId.tomid( AAConstants.REL_COMPONENT_CLONE).fromrel().id();

        SurrogateObject bomHolder1= null;
        // The holder already linked to this sub product is reused; only when there is none is a
        // new holder created, and that new holder gets no owner here.
        String currentHolderId = this.object.getData ( selectHodler );
        if ( currentHolderId != null && currentHolderId.length() > 0 ) {
            bomHolder1 = new SurrogateObject( currentHolderId );
        } else {
            bomHolder1 = SurrogateObjectFactory.getInstance().create("type_BOMHolder", "policy_BOMHolder", null, null, null, null, null);
        }

        SurrogateObject srcHolder = new SurrogateObject( holderId );
        // The source holder's refresh timestamp is carried over, so the copy keeps the same
        // reference time used in change-type comparisons.
        String refreshtimestamp = srcHolder.getAttributeValue( AOConsts.ATTR_REFRESH_TIMESTAMP );
        bomHolder1.setAttributeValue( AOConsts.ATTR_REFRESH_TIMESTAMP, refreshtimestamp );

        List<String> newComponentIdList = new ArrayList<String>();

        try {

            Context context = RunningState.getContext();

            Map productMap = null;

            String sCommand = "";

            String cloneCompRel = "";

            for ( Iterator iterator = ebomList.iterator(); iterator.hasNext();)
            {
                productMap = (Map) iterator.next();

                String new_comp_id1="";
                String clone_new_bmc_detail_id = "";

                String clone_comp_id = getValue( productMap.get( DomainConstants.SELECT_ID ) );

                String compoid ="";
                if ( productMap.containsKey( bmcCompId ) ) {
                    compoid = getValue( productMap.get( bmcCompId ) );
                }

                // Sets the copy root to this component connection; copyEBOM then copies it, and
                // any BMC detail the copy config covers, under the target holder.
                setParentId( clone_comp_id );

                String rawMaterialId = getValue( productMap.get( childId ) );
                System.out.println( "rawMaterialId : " + rawMaterialId );
                DomainObject.newInstance( context, rawMaterialId );

                DomainRelationship dmRs = new DomainRelationship( clone_comp_id );
                dmRs.getAttributeMap( context );

                System.out.println( "bomHolder Id : " + bomHolder1.getObjectId() );
                super.copyEBOM(bomHolder1.getObjectId());

                Map newComponentIdMap = super.getNewBOMRootIds() ;
                // The same id map is read for the copy of the BMC detail, keyed by the source
                // detail id compoid.
                new_comp_id1 = (String) newComponentIdMap.get( clone_comp_id );

                if ( compoid != null && compoid.length() > 0 ) {

                    clone_new_bmc_detail_id = (String) newComponentIdMap.get( compoid );

                    this.object.connectTo(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL, new String[]{clone_new_bmc_detail_id});

                    SurrogateObject compoObj = new SurrogateObject( compoid );

                    // Current assortment allocation targets skip the BMC clone links and the state
                    // transfer.
                    if ( assortmentType != null && !assortmentType.equals( AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION ) )
                    {

                        AssortmentSubProductBMCDetail rpt = new AssortmentSubProductBMCDetail( clone_new_bmc_detail_id );

                        // Same type as the source: the new detail is linked from the detail that
                        // the source detail was itself cloned from, so every copy points back to
                        // one ancestor. Different type: the source detail becomes the clone
                        // origin, and for a current assortment order the change type is cleared.
                        if ( assortmentType.equals( srcAssortmentType ) )
                        {
                            String assortmentDetail_id = new SurrogateObject( compoid ).getData( new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from().id().toString() );
                            if ( assortmentDetail_id != null && assortmentDetail_id.length() > 0 ) {
                                SurrogateObject assortmentBmcDetail = new SurrogateObject( assortmentDetail_id );
                                assortmentBmcDetail.connectTo( AAConstants.REL_ASSORTMENT_BMC_CLONE, new String[]{ clone_new_bmc_detail_id } );
                            }
                        } else {

                            compoObj.connectTo( AAConstants.REL_ASSORTMENT_BMC_CLONE, new String[]{clone_new_bmc_detail_id} );
                            if ( assortmentType.equals( AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER ) ) {
                                rpt.setAttributeValue( BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "" );
                            }
                        }

                        // Copies the state of the source detail onto the new one once its clone
                        // link has been set.
                        rpt.bringStateFromSpecialBMCDetail( compoid );
                    }

                    // Current allocations sync through this instance; other types sync through a
                    // ReleasedAASubProductBOM built for objectId.
                    if ( assortmentType.equals( AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION ) ) {
                        syncSupplierNPOA ( clone_new_bmc_detail_id );
                    } else {
                        new ReleasedAASubProductBOM( objectId ).syncSupplierNPOA ( clone_new_bmc_detail_id );
                    }
                }


                DomainRelationship cloneRel = null;
                // With matching types, the new component is linked to the origin of the source
                // component when one exists. For example, source s1 cloned from e1 gives e1 to the
                // new copy, while differing types, or s1 with no origin, give s1 to the new copy.
                if ( assortmentType.equals( srcAssortmentType ) ) {

                    String cloneExpr = sbHolderId.toString();
                    StringList args1 = new StringList();
                    args1.add( cloneExpr );
                    Hashtable atrrMap1 = dmRs.getRelationshipData( context, args1 );

                    cloneCompRel = getValue ( atrrMap1.get( cloneExpr ) );
                    if ( cloneCompRel != null && cloneCompRel.length() > 0 ) {
                        cloneRel = new DomainRelationship( cloneCompRel );
                    }
                }

                if (cloneRel==null)
                {
                    cloneRel = new DomainRelationship( clone_comp_id);
                }
                String componentCloneRelName = PropertyUtil.getSchemaProperty("relationship_ComponentClone");
                sCommand = "add connection '$1' fromrel $2 torel $3";

                // Adds the component-clone link from the chosen origin connection to the new
                // component connection.
                MqlUtil.mqlCommand(context,sCommand,new String[]{ componentCloneRelName ,  cloneRel.toString(), new_comp_id1 });

                newComponentIdList.add( new_comp_id1 );
            }


            return bomHolder1;

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(Constants.PACKAGE_NAME, e.toString(),e);
            throw new FrameworkException(e);
        }
    }

    /**
     * Flattens a select result to one string: null gives an empty string, a StringList gives its
     * first entry (or an empty string when the list is empty), and anything else is cast to
     * String. For example, a list of a and b gives a.
     */
    private String getValue( Object object ) {
        String value = "";
        if ( object == null ) {
            return value;
        }

        if ( object instanceof StringList ) {
            StringList sList = (StringList) object;
            if ( sList.size() > 0 ) {
                return (String) sList.get(0);
            } else {
                return value;
            }
        } else {
            value = (String) object;
        }

        return value;
    }

    /**
     * Copies the source's removed-item BMC details onto this object, unless this object is a
     * current assortment allocation. A detail whose clone already belongs to this object only gets
     * its state refreshed. Any other detail is copied with copyBOM under the removed-detail config
     * and linked by clone relationships, then connected to this object with its change type
     * cleared.
     */
    protected void copyRemoveItemBMCDetail( SurrogateObject srcObj ) {

        String objType = srcObj.getData( DomainConstants.SELECT_TYPE );

        if ( !objectType.equals( AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION ) ) {

            ExpressionBuilder sbBmcToc = new ExpressionBuilder();
            sbBmcToc.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id();
            String bmcToComp = sbBmcToc.toString();

            ExpressionBuilder sbBmcCompId = new ExpressionBuilder();
            sbBmcCompId.from(BMCConsts.REL_ASSORTMENT_BMC_CLONE).to().id();
            String clonBmcDetailId = sbBmcCompId.toString();

            String orgCopyBomSource = copyBomSource;
            // Switches the copy configuration that getRootNode reads; it is restored after the
            // loop.
            copyBomSource = COPY_REMOVED_ITEM_BMC_DETAIL;
            List<Map> detailList = getRemovedItemBMCDetailList( srcObj );

            for ( Map detailMap : detailList ) {

                String bmcDetailId = (String) detailMap.get( DomainConstants.SELECT_ID );
                SurrogateObject bmcObj = new SurrogateObject ( bmcDetailId );

                // Details with no clone recorded are skipped entirely.
                Object assortmentObjs = detailMap.get(SELECT_CLONED_BMC_DETAIL_ASSORTMENT );
                if ( assortmentObjs == null ) { 
                    continue;
                }

                boolean isSameAssortment = false;
                String assortmentId = objectId;

                int assortmentIndex = 0;

                // A multi-valued result lists one owner per clone; the index of this object in
                // that list picks the matching clone id from the parallel list below. For owners
                // A1 and A2 with objectId A2 the index is 1; when this object is not in the list
                // the index stays 0.
                if ( !( assortmentObjs instanceof String ) ) {
                    StringList assortmentStringList = (StringList) assortmentObjs;
                    for ( int num = 0; num < assortmentStringList.size(); num++ ) {
                        String assortmentObjId = (String) assortmentStringList.get( num );
                        if ( assortmentObjId != null && assortmentObjId.equals( objectId ) ) {
                            isSameAssortment = true;
                            assortmentIndex = num;
                            break;
                        }
                    }
                } else {
                    isSameAssortment = assortmentId.equals( assortmentObjs );
                }

                String compDetailId = "";
                Object objs = detailMap.get( clonBmcDetailId );
                // Falls back to a direct read when the related-object query did not return the
                // clone expression.
                if ( objs == null ) {
                    objs = bmcObj.getData( clonBmcDetailId );
                }

                if ( objs instanceof String ) {
                    compDetailId = (String) objs;
                } else {
                    StringList sList = (StringList) objs;
                    compDetailId = (String) sList.get( assortmentIndex );
                }

                // This object already has a clone of the detail, so only its state is refreshed
                // from the source and no new copy is made.
                if ( isSameAssortment ) {
                    
                    new AssortmentBMCDetail( compDetailId ).bringStateFromSpecialBMCDetail( bmcDetailId );
                    continue;
                }


                // copyBOM copies from the parent id set here, and the copy is read back from
                // getNewBOMRootIds keyed by the source detail id.
                setParentId( bmcDetailId );
                super.copyBOM();

                Map newBOMRootIds = getNewBOMRootIds();
                String newBmcDetailId = (String) newBOMRootIds.get( bmcDetailId );

                try
                {
                    if ( newBmcDetailId != null && newBmcDetailId.length() > 0 ) {

                        AssortmentBMCDetail rpt = new AssortmentBMCDetail( newBmcDetailId );
                        String newCompId = rpt.getData( bmcToComp );

                        rpt.bringStateFromSpecialBMCDetail( bmcDetailId );

                        // Same object type as the source: the existing clone becomes the origin of
                        // the new copy. Otherwise the source detail is the origin. The
                        // component-clone link follows the same origin in both cases.
                        if ( objectType.equals( objType ) )
                        {
                            if ( compDetailId != null && compDetailId.length() > 0 ) {

                                SurrogateObject o = new SurrogateObject( compDetailId );
                                String compObjId = o.getData( bmcToComp );
                                o.connectTo( AAConstants.REL_ASSORTMENT_BMC_CLONE, new String[]{newBmcDetailId} );

                                Context context = RunningState.getContext();

                                String sCommand = "add connection '$1' fromrel $2 torel $3";
                                // Links the origin detail's component connection to the new
                                // detail's component connection, relationship to relationship.
                                MqlUtil.mqlCommand( context, sCommand, new String[]{ AAConstants.REL_COMPONENT_CLONE, compObjId, newCompId });
                            }

                        } else {

                            bmcObj.connectTo( AAConstants.REL_ASSORTMENT_BMC_CLONE, new String[] {newBmcDetailId} );
                            String compObjId = bmcObj.getData( bmcToComp );

                            Context context = RunningState.getContext();
                            String sCommand = "add connection '$1' fromrel $2 torel $3";
                            MqlUtil.mqlCommand( context, sCommand, new String[]{ AAConstants.REL_COMPONENT_CLONE, compObjId, newCompId });

                        }

                        this.object.connectTo( BMCConsts.REL_ASSORTMENT_BMC_DETAIL, rpt );

                        // Change type is cleared after the connection so the copied detail does
                        // not carry the source's change marker.
                        rpt.setAttributeValue( BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE, "" );
                    }

                } catch ( com.calnera.apps.domain.util.FrameworkException e ) {
                    e.printStackTrace();
                    throw new FrameworkException( e );
                }
            }
            // Parent ids and the root id map are reset so the next copy call starts from an empty
            // state.
            copyBomSource = orgCopyBomSource;

            setParentIds( null );
            setNewBOMRootIds( new HashMap() );
        }
    }

    /**
     * Returns the BMC details linked to the source whose removed-item attribute equals TRUE and
     * whose component-connection selectable evaluates to False. Each row carries its id, the
     * component connection id, the owners of its clones and the clone ids.
     */
    public List<Map> getRemovedItemBMCDetailList( SurrogateObject srcObj ) {

        String select_attribute_bmcItemRemoved = new ExpressionBuilder().attribute( BMCConsts.ATTR_REMOVED_ITEM );
        String bmcToComp = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().from().toString();

        String relToBmcClone = new ExpressionBuilder().from( BMCConsts.REL_ASSORTMENT_BMC_CLONE ).to().id().toString();
        String compToBmc = new ExpressionBuilder().from( BMCConsts.REL_ASSORTMENT_BMC_COMPONENT ).torel().id().toString();

        // The attribute value is compared with the upper-cased string TRUE.
        FilterCondition booleanFc = new FilterCondition( select_attribute_bmcItemRemoved, ConditionOperator.EQUAL, Boolean.TRUE.toString().toUpperCase() );
        FilterCondition compObjIdFc = new FilterCondition(bmcToComp, ConditionOperator.EQUAL,"False");
        FilterCondition fc = new FilterCondition();
        fc.addCondition(LogicalOperator.NONE, booleanFc);
        fc.addCondition(LogicalOperator.AND, compObjIdFc);

        List<String> idFields = new ArrayList<String>();
        idFields.add( DomainConstants.SELECT_ID );
        idFields.add( compToBmc );
        idFields.add(SELECT_CLONED_BMC_DETAIL_ASSORTMENT );
        idFields.add( relToBmcClone );

        // A one-level expansion over the assortment BMC detail relationship, with the direction
        // flags set to false then true.
        List<Map> result = srcObj.getRelatedObjects(
                BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
                BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL,
                false,
                true,
                1,
                idFields,
                null,
                fc.toString(),
                null,
                null,
                null,
                null );
        return result;
    }

    /**
     * Same as the three-argument form with an empty extra expression.
     */
    public static List<Map> getHolderBOM( String holderId, List<String> exprList ) {
        return getHolderBOM( holderId, exprList, "" );
    }

    /**
     * Reads the ids of the holder's BOM holder EBOM connections, then fetches each connection's
     * data with its id, its type and the requested expressions. Blank ids are skipped. On error
     * the rows gathered so far are returned after logging, so the result is never null.
     */
    public static List<Map> getHolderBOM( String holderId, List<String> exprList, String sExpr ) {

        new SurrogateObject( holderId );
        MapList mapList = new MapList();

        try
        {
            StringList strlObjectSelect = new StringList();
            // A null expression list is allowed and yields only the id and type.
            if(exprList!=null) strlObjectSelect.addAll(exprList);

            strlObjectSelect.add( DomainConstants.SELECT_ID );
            strlObjectSelect.add( DomainConstants.SELECT_TYPE );

            String bomHolderEBOMRel = new ExpressionBuilder().from( StyleConstants.RELATIONSHIP_BOM_HOLDER_EBOM ).id().toString() ;

            DomainObject sBomHolderObj = new DomainObject( holderId );
            StringList ids = sBomHolderObj.getInfoList( RunningState.getContext(), bomHolderEBOMRel);

            for ( Iterator iterator = ids.iterator(); iterator.hasNext();)
            {
                String rId = (String) iterator.next();
                if (rId!=null && !rId.trim().isEmpty())
                {
                    DomainRelationship sRelation = new DomainRelationship(rId);
                    mapList.add( sRelation.getRelationshipData(RunningState.getContext(), strlObjectSelect) );
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.error( Constants.PACKAGE_NAME, e.toString(),e );
        }
        return mapList;
    }


    /**
     * Builds one markup element per holder component connection, with values taken from the
     * configured markup columns. It returns null for an empty holder id or for a holder without
     * components. Column values are adjusted for quantities, dates and approval status, and fall
     * back to BMC detail data when the holder row lacks them.
     */
    private List<BusElement> setupMarkupElementContents( String holderId ) {

        if ( holderId == null || holderId.length() == 0 ) {
            return null;
        }

        List<MarkupType> markupTypeList = MarkupConfigFactory.getInstance().getConfig( markupConfigModule, CONFIG_KEY ).getMarkupType();
        List<MarkupColumn> columns = new ArrayList<MarkupColumn>();
        List<String> syntaxList = new ArrayList<String>();
        for ( MarkupType mType : markupTypeList ) {
            columns = mType.getMarkupColumns();
            for ( MarkupColumn column : columns ) {
                String syntax = column.getExpression();
                // Column expressions are turned into actual selectables so they match the keys in
                // the rows returned by getHolderBOM.
                if ( syntax != null && syntax.length() > 0 )
                {
                    Expression ex = new Expression( syntax );
                    syntax =ex.toActualExpression();
                    syntaxList.add( syntax );
                }
            }
        }


        List<Map> markupCompanyList = getHolderBOM( holderId, syntaxList );

        if ( markupCompanyList == null || markupCompanyList.size() == 0 ){
            return null;
        }

        ArrayList<BusElement> elements = new ArrayList<BusElement>();
        try
        {
            for ( Map map : markupCompanyList ) {
                BusElement bo = new BusElement();

                for ( MarkupColumn column : columns ) {
                    MarkupColumn.MarkupAttributeType attrType = column.getMarkupAttributeType();
                    String columnName = column.getColumnName();


                    String syntax = column.getExpression();
                    Expression ex = new Expression( syntax );
                    syntax =ex.toActualExpression();

                    String id = getValue( map.get( DomainConstants.SELECT_ID ) );

                    // The BMC detail id is looked up once per column for each row, as columns
                    // below may need it.
                    String comObjId = getBMCDetailObjId( holderId, id );

                    String colValue = "";

                    if ( syntax != null && syntax.length() > 0 ) {

                        if ( map.containsKey( syntax ) ) {
                            colValue = getValue( map.get( syntax ) );

                            // An empty quantity is written as 0.0; date columns are reformatted
                            // for display only when not empty.
                            if( columnName.equals( "colHeaderQuantity" ) ) {

                                if ( colValue.length() == 0 ) {
                                    colValue = "0.0";
                                }
                            } else if( columnName.equals( "colHeaderGreigeCommitDue" ) || columnName.equals( "colHeaderColorCommitDue" ) || columnName.equals( "colHeaderMaterialACDate" ) ) {

                                if ( colValue.length() > 0 ) {
                                    colValue = new MatrixDateFormat().formatDateToDisplayFormat( colValue );
                                }

                            } else if ( columnName.equals( "colHeaderBMCApprovalStatus" ) ) {
                                String bmcType = "";
                                bmcType= getValue( map.get( new ExpressionBuilder().tomid( BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).from().attribute( BMCConstants.ATTRIBUTE_BMC_TYPE ) ) );

                                // A BMC type of No Commit blanks the approval status column.
                                if ( "No Commit".equals( bmcType ) ) {
                                    colValue = "";
                                }
                            }
                        } else if ( columnName.equals( "colHeaderComponentOid" ) ) {

                            if ( newComponentIdsMap != null && newComponentIdsMap.size() > 0 ) {

                                // The change map is rebuilt for every row that reaches this
                                // branch.
                                Map<String, BOM.ChangeType> componentMap = getComponentWithChangeTypeMap( holderId, newComponentIdsMap );
                                if ( componentMap != null && componentMap.containsKey( id )
                                        && componentMap.get( id ).equals( BOM.ChangeType.REMOVE ) ) {
                                    colValue = id;
                                } else {
                                    colValue = comObjId;
                                }
                            }

                            if ( colValue == null || colValue.length() == 0 ) {
                                colValue = id;
                            }
                        } else if ( BMC_VALUE_EXP_LIST.contains( columnName ) ) {

                            if ( comObjId != null && comObjId.length() > 0 ) {
                                SurrogateObject sObj = new SurrogateObject( comObjId );

                                ExpressionBuilder sbBmcToc = new ExpressionBuilder();
                                sbBmcToc.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id();
                                String clonRelId = sbBmcToc.toString();
                                String compRelObj = sObj.getData( clonRelId );

                                if ( compRelObj != null && compRelObj.length() > 0 ) {

                                    DomainRelationship rsRel = new DomainRelationship( compRelObj );
                                    StringList sLExp = new StringList();
                                    sLExp.add(syntax);
                                    Hashtable htValues = rsRel.getRelationshipData(RunningState.getContext(), sLExp);
                                    colValue = getValue( htValues.get(syntax) );

                                }
                            }
                        }
                    }

                    if ( attrType.equals( MarkupColumn.MarkupAttributeType.ADD_CUSTOM ) ) {

                        bo.addCustomAttribute( LABEL_MAP.get( columnName ), colValue );

                        // The element joins the result when the trim size column is handled;
                        // columns processed afterwards still set attributes on the same element,
                        // which is already in the list.
                        if ( columnName.equals("colHeaderTrimSize") ) {
                            bo.addCustomAttribute( LABEL_CUSTOMER_CHOICE, getCustomerChoiceValue(getValue(map.get(DomainConstants.SELECT_ID ))) );

                            elements.add( bo );
                        }
                    } else if ( attrType.equals( MarkupColumn.MarkupAttributeType.SET_ELEMENT ) ) {

                        bo.setElementAttribute( LABEL_MAP.get( columnName ), colValue );
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return elements;
    }

    /**
     * Returns the id of the BMC detail attached to the given component connection, or an empty
     * string when none is found. An empty string is also returned when the holder has no from-side
     * object on the updated BOM relationship.
     */
    private String getBMCDetailObjId( String holderId, String relId ) {

        try {
            String select_bmc_detail_id_expr = new ExpressionBuilder().tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT ).from().id().toString();
            String bmcToSub = new ExpressionBuilder().to( AAConstants.REL_UPDATED_BOM ).from().id().toString();
            String bmcIdFromBmcDetailId = new SurrogateObject( holderId ).getData( bmcToSub );
            if ( bmcIdFromBmcDetailId == null || bmcIdFromBmcDetailId.length() == 0 ) {
                return "";
            }

            DomainRelationship rsRel = new DomainRelationship( relId );
            StringList sLExp = new StringList();
            sLExp.add(select_bmc_detail_id_expr);
            Hashtable htValues = rsRel.getRelationshipData(RunningState.getContext(), sLExp);
            String result = getValue( htValues.get(select_bmc_detail_id_expr) );

            if ( result == null || result.trim().isEmpty() ) {
                return "";
            }

            return result;
        } catch ( Exception e ){
            e.printStackTrace();
            throw new FrameworkException( e );
        }

    }

    /**
     * Stores the source id for the copy action and then runs the copy through a
     * BOMActionBySuperUser runner.
     */
    public void createBOMFromAssortment( String assortmentId ) {

        originalAssortmentId = assortmentId;
        ImpersonateRunner impersonate = new BOMActionBySuperUser(
                BOMActionType.COPY_BOM  );
        impersonate.execute();
    }

    @Override
    protected void processCreateBOM() {}

    /**
     * Links the holder to the product only when that link is not already there, then checks in its
     * markup.
     */
    protected void connectBOMHOlderToProductAndCheckinMarkup( SurrogateObject holder, boolean zerothFlow ){

        ExpressionBuilder sb = new ExpressionBuilder();
        sb.from(AAConstants.REL_BOM_HOLDER_PRODUCT);
        if ( !Boolean.parseBoolean(holder.getData(sb.toString())) )
        {
            holder.connectTo( AAConstants.REL_BOM_HOLDER_PRODUCT, new String[] {productId} );
        }

        String holderId = holder.getObjectId();
        markupCheckin( holderId, zerothFlow );
    }

    /**
     * Configures a markup check-in for the holder (format, relationship, type, policy and date
     * attribute) with the elements built from its components, then creates it. New markups are
     * owned by currentUserName when one is set.
     */
    protected void markupCheckin( String holderId, boolean zerothFlow ) {

        MarkupCheckin mu = new MarkupCheckin( holderId );
        mu.setFromRel( true );
        String markupFormat = AAConstants.FORMAT_BOM_MARKUP_XML;
        String relMarkup = AAConstants.REL_BOM_HOLDER_MARKUP;
        String typeMarkup = "type_BOMMarkup";
        String policyMarkup = "policy_BOMMarkup";
        mu.setMarkupFormat( markupFormat );
        mu.setRelMarkup( relMarkup );
        mu.setSymPolicyMarkup( policyMarkup );
        mu.setSymTypeMarkup( typeMarkup );
        mu.setZerothMarkupFlow( zerothFlow );
        String markupDateName = AAConstants.ATTR_MARKUP_DATE;
        mu.setMarkupDateName( markupDateName );
        // May pass null when the holder is empty; the elements are built before create is called.
        mu.setBusElement( setupMarkupElementContents( holderId ) );

        mu.create();

        List newMarkupIds = mu.getNewMarkupIds();

        if ( currentUserName != null && currentUserName.length() > 0 ) {
            for ( Object id : newMarkupIds ) {
                SurrogateObject sObj = new SurrogateObject( (String) id );
                sObj.setOwner( currentUserName );
            }
        }
    }


    /**
     * Copies this holder's markup date to the markup connections of other sub products of the same
     * assortment and product. For each of them the updated holder is used when present, otherwise
     * its BOM holder. Only markups whose revision equals this holder's revision are changed.
     */
    protected void updateMarkupDueDateofSameProduct( String holderId ) {

        if ( holderId == null || holderId.length() <= 0 ) {
            return;
        }

        SurrogateObject s = new SurrogateObject( holderId );

        String markupDate_Expr = new ExpressionBuilder().to( AAConstants.REL_BOM_HOLDER_MARKUP ).attribute( AAConstants.ATTR_MARKUP_DATE ).toString();
        List args = new ArrayList();
        args.add( DomainConstants.SELECT_REVISION );
        args.add( markupDate_Expr );

        Map productData = s.getData( args );
        String dateString = (String) productData.get( markupDate_Expr );

        // The filter compares markup revision with the revision read from this holder.
        FilterCondition fc = new FilterCondition( DomainConstants.SELECT_REVISION, ConditionOperator.EQUAL, productData.get( DomainConstants.SELECT_REVISION ) );

        String selectable_sub_product_id_expr = new ExpressionBuilder().from( AAConstants.REL_BOM_HOLDER ).to().id().toString();
        String selectable_updated_sub_product_id_expr = new ExpressionBuilder().from( AAConstants.REL_BOM_HOLDER ).to().from( AAConstants.REL_UPDATED_BOM ).to().id().toString();


        List productIdArgs = new ArrayList();
        productIdArgs.add( DomainConstants.SELECT_ID );
        productIdArgs.add( selectable_sub_product_id_expr );
        productIdArgs.add( selectable_updated_sub_product_id_expr );

        String productRel = new ExpressionBuilder().from( AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT ).to().id().toString();
        FilterCondition rFc = new FilterCondition();
        FilterCondition fc1 = new FilterCondition( productRel, ConditionOperator.EQUAL, productId );
        // Excludes this sub product so only its siblings are updated.
        FilterCondition fc2 = new FilterCondition( DomainConstants.SELECT_ID, ConditionOperator.NOT_EQUAL, objectId );
        rFc.addCondition( LogicalOperator.NONE, fc1 );
        rFc.addCondition( LogicalOperator.AND, fc2 );

        List clonedArgs = new ArrayList();
        clonedArgs.add( DomainConstants.SELECT_ID );

        AssortmentObject o = new AssortmentObject( this.object.getData( new ExpressionBuilder().to( AAConstants.REL_ASSORTMENT_SUB_PRODUCT ).from().id().toString() ) );
        List result = o.getAssortmentSubProduct( productIdArgs, null, rFc.toString() );

        for ( int i = 0; i < result.size(); i++ ) {

            Map data = (Map) result.get( i );
            String selectHolderId = (String) data.get( selectable_sub_product_id_expr );

            // A sibling's updated holder takes priority over its plain BOM holder.
            if ( data.get( selectable_updated_sub_product_id_expr ) != null ) {
                selectHolderId = (String) data.get( selectable_updated_sub_product_id_expr );
            }

            SurrogateObject obj = new SurrogateObject(selectHolderId );
            List markupList = obj.getRelatedObjects(
                    AAConstants.REL_BOM_HOLDER_MARKUP,
                    AAConstants.TYPE_BOM_MARKUP,
                    false,
                    true,
                    1,
                    null,
                    clonedArgs,
                    fc.toString(),
                    "",
                    null,
                    null,
                    null );

            for ( int n = 0; n < markupList.size(); n++ ) {
                String conId = (String) ((Map) markupList.get( n )).get( DomainConstants.SELECT_RELATIONSHIP_ID );
                SurrogateRelationship markupRel = new SurrogateRelationship( conId );
                markupRel.setAttributeValue( AAConstants.ATTR_MARKUP_DATE, dateString );
            }
        }
    }

    /**
     * Marks components of the updated holder linked to holderId as REMOVE, keyed through
     * newComponentIdsMap by their origin connection. A component is marked when its trim size
     * differs from its origin, or when the two disagree on whether a choice is selected. It is
     * also marked when the origin's selection for this sub product's customer choice has a refresh
     * timestamp later than the updated holder's. The result is null when no updated holder exists.
     */
    private Map<String, BOM.ChangeType> getComponentWithChangeTypeMap( String holderId, Map<String,String> newComponentIdsMap ) {

        String selectExpr = new ExpressionBuilder().to( AAConstants.REL_UPDATED_BOM ).from().id().toString();
        String updatedBomId = new SurrogateObject( holderId ).getData( selectExpr );
        if ( updatedBomId == null || updatedBomId.length() == 0 ) {
            return null;
        }

        SurrogateObject s = new SurrogateObject( updatedBomId );
        ExpressionBuilder clonedExpr = new ExpressionBuilder();
        clonedExpr.tomid( AAConstants.REL_COMPONENT_CLONE).fromrel().id();
        String clonedCompExpr = clonedExpr.toString();

        ExpressionBuilder selectedExpr = new ExpressionBuilder();
        selectedExpr.frommid(AAConstants.REL_SELECTED_CHOICE).id();
        String selectedChoiceExpr = selectedExpr.toString();

        ExpressionBuilder refreshTimestampExpr = new ExpressionBuilder();
        refreshTimestampExpr.attribute( AOConstants.ATTR_BOM_REFRESH_TIMESTAMP );
        String timestampExpr = refreshTimestampExpr.toString();

        // Reference time for the comparisons below, read from the updated holder.
        String currentTimestamp = s.getAttributeValue( AOConsts.ATTR_REFRESH_TIMESTAMP );

        ExpressionBuilder selecteableExpr = new ExpressionBuilder();
        selecteableExpr.frommid( AAConstants.REL_SELECTED_CHOICE ).to().id();
        String subProductId  = this.object.getData( new ExpressionBuilder().from( AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE ).to().id().toString() );

        FilterCondition fc = new FilterCondition( selecteableExpr.toString(), ConditionOperator.EQUAL, subProductId );

        String trimSizeExpr = new ExpressionBuilder().attribute( AAConstants.ATTR_TRIM_SISE );

        List args = new ArrayList();
        args.add( clonedCompExpr );
        args.add( selectedChoiceExpr );
        args.add( trimSizeExpr );
        List holderComponentList = getHolderBOM( updatedBomId, args );

        Map<String, BOM.ChangeType> returnMap = new HashMap<String, BOM.ChangeType>();

        MatrixDateFormat format = new MatrixDateFormat( Locale.US );

        String oldComponentId = "";


        try {

            for ( Map m : (List<Map>)holderComponentList ) {

                // Components without a clone origin are never marked.
                if ( m.containsKey( clonedCompExpr ) ) {

                    oldComponentId = getValue( m.get( clonedCompExpr ) );
                    DomainRelationship dr = new DomainRelationship( oldComponentId );

                    StringList sSeaList =  new StringList();
                    sSeaList.add( AAConstants.ATTR_TRIM_SISE );
                    sSeaList.add( DomainConstants.SELECT_ID );
                    sSeaList.add( timestampExpr );
                    sSeaList.add( selecteableExpr.toString() );

                    Hashtable cloneComponentAttrMap = dr.getRelationshipData( RunningState.getContext(), sSeaList );

                    String oldTrimSize = getValue( cloneComponentAttrMap.get( AAConstants.ATTR_TRIM_SISE ) );

                    String cloneTrimSize = getValue(m.get(trimSizeExpr));
                    // A changed trim size marks the component, and the choice checks are skipped
                    // for it.
                    if ( !oldTrimSize.equals(cloneTrimSize) ) {
                        returnMap.put( newComponentIdsMap.get(oldComponentId) , BOM.ChangeType.REMOVE );

                        continue;
                    }

                    StringList selectList = (StringList)cloneComponentAttrMap.get( selecteableExpr.toString() );

                    // Counts every selected-choice target on the origin, whichever customer choice
                    // it is.
                    int choiceSize = ( selectList != null )? selectList.size() : 0;

                    if ( m.containsKey( selectedChoiceExpr ) ) {

                        if ( choiceSize == 0 ) {
                            returnMap.put( newComponentIdsMap.get(oldComponentId) , BOM.ChangeType.REMOVE );
                            continue;
                        }

                        StringList choiceList = (StringList) cloneComponentAttrMap.get( timestampExpr );

                        // The target list and the timestamp list are read in parallel, so index i
                        // pairs them. With targets cc1 and cc7 and subProductId cc7, the timestamp
                        // at index 1 is compared.
                        for ( int i = 0; i < selectList.size(); i++ ) {

                            if ( ((String) selectList.get(i)).equals( subProductId ) ) {

                                String selectTimestamp = (String) choiceList.get(i);
                                try {

                                    // A timestamp that cannot be parsed is logged, and the
                                    // component is left unmarked.
                                    if ( format.parse(selectTimestamp).after(format.parse(currentTimestamp)) ) {
                                        returnMap.put( newComponentIdsMap.get(oldComponentId), BOM.ChangeType.REMOVE );
                                    }
                                } catch (ParseException e) {
                                    LogUtil.error( AAConstants.PACKAGE_NAME, e.toString(),e );
                                }

                            }
                        }

                    } else {

                        // The copy has no selection while its origin has one, so it is marked.
                        if ( choiceSize > 0 ) {
                            returnMap.put( newComponentIdsMap.get(oldComponentId) , BOM.ChangeType.REMOVE );
                        }
                    }
                }
            }


        } catch ( Exception e ) {

            e.printStackTrace();
            throw new FrameworkException( e );
        }


        return returnMap;
    }

    /**
     * Reports false in this class.
     */
    public boolean isBOMUpdated() {
        return false;
    }

    /**
     * Checks the BOM markup files of the object out into the named folder.
     */
    public static void checkoutBOM( String objectId, String folderName ) {

        String markupFormat = AAConstants.FORMAT_BOM_MARKUP_XML;
        new MarkupCheckout( markupFormat, objectId, folderName ).checkoutMarkupFiles();

    }

    /**
     * Parses view-change results for the given selection and sort key; for apparel products the
     * primary material and dye-to-match columns are ignored.
     */
    public static void parseViewChangesResult( File file, String selectedText, String objectId, String sortKey ) {

        SurrogateObject obj = new SurrogateObject( objectId );

        List ignoreAttributes = new ArrayList();
        if ( obj != null && obj.isKindOf( AAConstants.TYPE_APPAREL_PRODUCTS ) ) {
            ignoreAttributes.add( "colHeaderIsPrimaryMaterial" );
            ignoreAttributes.add( "colHeaderIsDyeToMatch" );
        }

        new MarkupView( selectedText, file, sortKey, CONFIG_KEY ).parseJDOM( ignoreAttributes );
    }

    /**
     * Builds a customer choice element from the choice linked to `object`, holding its name, id,
     * marketing name and number, with the type and the from relationship set as fixed values.
     */
    private BusElement getCustomrChoiceElement()
    {
        ExpressionBuilder sbChoice = new ExpressionBuilder();
        sbChoice.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().id();
        String custChoiceId = sbChoice.toString();

        sbChoice = new ExpressionBuilder();
        sbChoice.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().name();
        String custChoiceName = sbChoice.toString();

        sbChoice = new ExpressionBuilder();
        sbChoice.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().attribute(AAConstants.ATTR_MARKETING_NAME );
        String custChoiceMarketingName = sbChoice.toString();

        sbChoice = new ExpressionBuilder();
        sbChoice.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().attribute(AAConstants.ATTR_CUSTOMER_CHOICE_NUMBER );
        String custChoiceNumber = sbChoice.toString();

        List args = new ArrayList();
        args.add( custChoiceId );
        args.add( custChoiceName );
        args.add( custChoiceMarketingName );
        args.add( custChoiceNumber );

        Map m = object.getData( args );

        String id = (String) m.get( custChoiceId );
        String name = (String) m.get( custChoiceName );
        String mName = (String) m.get( custChoiceMarketingName );
        String number = (String)m.get( custChoiceNumber );

        BusElement bo = new BusElement( new Element( BUS_CUSTOMER_CHOICE ) );
        bo.setElementAttribute( DomainConstants.SELECT_NAME, name );
        bo.setElementAttribute( DomainConstants.SELECT_TYPE, AAConstants.TYPE_CUSTOMER_CHOICE );
        bo.setElementAttribute( FROM_REL, AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE );
        bo.setElementAttribute( "custchoiceoid", id );
        bo.setElementAttribute( "marketingname", mName );
        bo.setElementAttribute( "custchoicenumber", number );

        return bo;
    }

    /**
     * Follows a component connection back to its clone origin and reads the customer choice that
     * the origin selects. It returns the ATTR_OTHER constant itself when that choice's Other
     * attribute parses as true; otherwise it returns the name of the first precise choice on the
     * selection connection. An empty string is returned when any link is missing or an error
     * occurs.
     */
    private String getCustomerChoiceValue( String objectId ) {

        List<String> selectables = new ArrayList<String>();
        selectables.add( DomainConstants.SELECT_ID );
        selectables.add( DomainConstants.SELECT_NAME );
        selectables.add( DomainConstants.SELECT_TYPE );
        selectables.add( DomainConstants.SELECT_REVISION );

        String selectableCustchoiceId = new ExpressionBuilder().frommid( AAConstants.REL_SELECTED_CHOICE ).to().id().toString();
        String selectableCustchoiceRelId = new ExpressionBuilder().frommid( AAConstants.REL_SELECTED_CHOICE ).id().toString();

        DomainRelationship dr = new DomainRelationship(objectId);

        try
        {
            StringList sSeaList =  new StringList();

            String cloneExpr  = new ExpressionBuilder().tomid( AAConstants.REL_COMPONENT_CLONE ).fromrel().id().toString();
            sSeaList.add( cloneExpr );

            Hashtable cloneCompAttrMap = dr.getRelationshipData( RunningState.getContext(), sSeaList );
            String relID = getValue( cloneCompAttrMap.get( cloneExpr ));

            if (relID !=null && !relID.trim().isEmpty() && relID.length() > 0)
            {
                DomainRelationship rs = new DomainRelationship(relID);
                sSeaList =  new StringList();
                sSeaList.add( DomainConstants.SELECT_ID );
                sSeaList.add( selectableCustchoiceId );
                sSeaList.add( selectableCustchoiceRelId );
                cloneCompAttrMap = rs.getRelationshipData( RunningState.getContext(), sSeaList );

                String custChoicId="";
                String custChoicRelId="";
                String result="";

                if( cloneCompAttrMap.containsKey(selectableCustchoiceId) )
                {
                    custChoicId = getValue(cloneCompAttrMap.get( selectableCustchoiceId ));
                }
                if( cloneCompAttrMap.containsKey(selectableCustchoiceId) )
                {
                    custChoicRelId = getValue(cloneCompAttrMap.get( selectableCustchoiceRelId ));
                }

                if ( custChoicId!=null && custChoicId.length() > 0 ) {

                    boolean isOtherExists = Boolean.parseBoolean( new SurrogateObject( custChoicId ).getAttributeValue( AAConstants.ATTR_OTHER ) );
                    if ( isOtherExists ) {
                        return AAConstants.ATTR_OTHER;
                    }

                    // The precise choices are looked up by the selected-choice connection id.
                    List precises = new QueryConnection(new String[]{DomainConstants.SELECT_NAME}).getRelationDetails( null, null, null, custChoicRelId, AAConstants.REL_PRECISE_CHOICE);
                    Iterator iter = precises.iterator();
                    while( iter.hasNext() ) {
                        Map precisesMap = (Map) iter.next();
                        // Only the first precise choice found is used.
                        result = precisesMap.get( DomainConstants.SELECT_NAME).toString();
                        break;

                    }

                    return result;
                }
            }

        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs the refresh through a BOMActionBySuperUser runner.
     */
    public void refreshBOM() {

        ImpersonateRunner impersonate = new BOMActionBySuperUser( BOMActionType.REFRESH_BOM );
        impersonate.execute();
    }

    /**
     * True only for a released assortment allocation or a released assortment order; a null type
     * gives false.
     */
    public boolean isReleased() {
        return ( assortmentType != null && ( assortmentType.equals( AAConsts.TYPE_RELEASED_ASSORTMENT_ALLOCATION ) ||
                                             assortmentType.equals( AOConsts.TYPE_RELEASED_ASSORTMENT_ORDER ) ));
    }


    /**
     * Deletes the attribute group objects of the holder's EBOM connections that match either False
     * condition, and also deletes the holder itself when isCurrentBom is true.
     */
    protected static void deleteBOMRelatedObjects( String holderId, boolean isCurrentBom ) {

        new SurrogateObject( holderId );

        ExpressionBuilder removeItemExpr = new ExpressionBuilder();
        removeItemExpr.tomid( BMCConsts.REL_ASSORTMENT_BMC_COMPONENT );
        FilterCondition fc = new FilterCondition( removeItemExpr.toString(), ConditionOperator.EQUAL, "False" );

        String attributeGroup = new ExpressionBuilder().to( AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP ).fromrel().tomid( BMCConsts.REL_ASSORTMENT_BMC_COMPONENT ).toString();
        FilterCondition attributeGroupFc = new FilterCondition( attributeGroup, ConditionOperator.EQUAL, "False" );

        FilterCondition sumObjectWhereFc = new FilterCondition();
        sumObjectWhereFc.addCondition( LogicalOperator.NONE, fc );
        sumObjectWhereFc.addCondition( LogicalOperator.OR, attributeGroupFc );

        String compGrouprel = AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP;
        String customerChoiceType = AAConstants.TYPE_CUSTOMER_CHOICE_ATTRIBUTES;
        String groupIdExpr = new ExpressionBuilder().frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id().toString();


        QueryConnection conn = new QueryConnection( new String[] { groupIdExpr } );
        // Queries the holder's BOM holder EBOM connections with the combined filter and selects
        // the id of each attribute group object.
        List groupList = conn.getRelationDetails( null, holderId, null, null, ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM, sumObjectWhereFc.toString() );

        int size = groupList.size();
        String[] groupIdArray = new String[size];

        for ( int i = 0; i < size; i++ ) {
            groupIdArray[i] = (String) ((Map) groupList.get( i )).get( groupIdExpr );
        }

        // Deletion is skipped when nothing matched, while the holder is still removed if
        // requested.
        if ( size > 0 ) {

            SurrogateObject.deleteObjects( groupIdArray );
        }

        if ( isCurrentBom ) {

            String[] holderArray = new String[]{ holderId };
            SurrogateObject.deleteObjects( holderArray );
        }
    }

    /**
     * Carries a holder id and a remove flag so deleteBOMRelatedObjects can run inside an
     * impersonated executor; an empty or null id makes run do nothing.
     */
    final static class DeleteBOMRelatedObjectBySuperData implements Runnable{

        String delHolderId = null;
        boolean needRemoveHolder = false;

        public DeleteBOMRelatedObjectBySuperData( String holderId, boolean removeHolder ){

            delHolderId = holderId;
            needRemoveHolder = removeHolder;
        }

        @Override
        public void run()
        {
            if ( delHolderId == null || delHolderId.length() <= 0 ) {
                return;
            }

            deleteBOMRelatedObjects( delHolderId, needRemoveHolder );
        }

    }

    /**
     * Hands the deletion to ImpersonatedExecutor, which runs the job's run method.
     */
    protected void processDeleteBOMRelatedObject( String holderId, boolean removeHolder ) {

        new ImpersonatedExecutor().execute( new AssortmentSubProductBOM.DeleteBOMRelatedObjectBySuperData( holderId, removeHolder ) );
    }

    /**
     * Returns the relationship ids of the product BOM rows in their query order.
     */
    protected List<String> getComponentsByProduct( SurrogateObject obj ) {

        List productBOM = getProductBOM();

        List<String> clonedNewComponentIdsList = new ArrayList<String>();

        for (Iterator iterator = productBOM.iterator(); iterator.hasNext();)
        {
            Map productMap = (Map) iterator.next();
            clonedNewComponentIdsList.add( (String) productMap.get( DomainConstants.SELECT_RELATIONSHIP_ID ) );
        }
        return clonedNewComponentIdsList;
    }

    /**
     * Uses productId, which must already have been set by initBOMBase.
     */
    protected List<Map> getProductBOM(){

        List ebomList = super.getProductBOM( productId );
        return ebomList;
    }

    /**
     * Connects every markup of the source holder to the target holder and copies each connection's
     * markup date across. The connect call returns a map keyed by markup id, so markup m1 with
     * date d1 gets d1 on its new connection to the target holder.
     */
    protected void syncBOMMarkup( SurrogateObject sComponent, SurrogateObject sHolder ) {

        String markupDate_Expr = new ExpressionBuilder().attribute( AAConstants.ATTR_MARKUP_DATE ).toString();
        List idArgs = new ArrayList();
        idArgs.add( DomainConstants.SELECT_ID );

        List relArgs = new ArrayList();
        relArgs.add( DomainConstants.SELECT_RELATIONSHIP_ID );
        relArgs.add( markupDate_Expr );

        List markupList = sComponent.getRelatedObjects(
                AAConstants.REL_BOM_HOLDER_MARKUP,
                AAConstants.TYPE_BOM_MARKUP,
                false,
                true,
                1,
                idArgs,
                relArgs,
                "",
                "",
                null,
                null,
                null );

        int markupListSize = markupList.size();
        String[] sourceIds = new String[markupListSize];
        String[] sourceConnIds = new String[markupListSize];

        String[] markupDate = new String[markupListSize];

        for ( int n = 0; n < markupListSize; n++ ) {

            Map markupMap = (Map) markupList.get( n );
            sourceIds[n] = (String) markupMap.get( DomainConstants.SELECT_ID );
            sourceConnIds[n] = (String) markupMap.get( DomainConstants.SELECT_RELATIONSHIP_ID );
            markupDate[n] = (String) markupMap.get( markupDate_Expr );
        }

        // With no markups the connect step is skipped.
        if ( markupListSize > 0 ) {

            Map resultMap = sHolder.connectTo( AAConstants.REL_BOM_HOLDER_MARKUP, sourceIds );

            for ( int i=0; i < markupListSize; i++ ) {

                String id = (String) resultMap.get( sourceIds[i] );
                if ( id != null && id.length() > 0 ) {

                    new SurrogateRelationship( id ).setAttributeValue( AAConstants.ATTR_MARKUP_DATE, markupDate[i] );
                }
            }
        }
    }

    /**
     * Aligns the detail's production office and manufacturing responsibility links with those
     * reached through the material of its component connection. A differing link is replaced, a
     * missing one is added, and a link is removed when the material has none. The production
     * office step runs only when hasBeenCreateBMC is false, while the responsibility step always
     * runs.
     */
    protected void syncSupplierNPOA( String detailObjId ) {

        AssortmentBMCDetail bmcObj = new AssortmentBMCDetail( detailObjId );

        ExpressionBuilder productionOfficeExpr = new ExpressionBuilder();
        // The office reached from the material of the component connection; prdctionOfid below is
        // the office linked to the detail itself.
        productionOfficeExpr.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE).to().id();
        String productionOffice = productionOfficeExpr.toString();

        ExpressionBuilder mRMptr = new ExpressionBuilder();
        mRMptr.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id();
        String manufacturingResponsibility = mRMptr.toString();

        ExpressionBuilder mRT0Id = new ExpressionBuilder();
        mRT0Id .to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id();
        String mRid = mRT0Id.toString();

        ExpressionBuilder prdctionOfTo = new ExpressionBuilder();
        prdctionOfTo.from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE).to().id();
        String prdctionOfid = prdctionOfTo.toString();


        List args = new ArrayList();
        args.add( productionOffice );
        args.add( manufacturingResponsibility );
        args.add(  mRid );
        args.add( prdctionOfid );

        Map clonedMap = bmcObj.getData( args );

        if ( !bmcObj.hasBeenCreateBMC() ) {

            if ( clonedMap.containsKey( productionOffice ) ) {

                String productionOfficeId = (String) clonedMap.get( productionOffice );
                if ( clonedMap.containsKey( prdctionOfid ) ) {

                    String destId = (String) clonedMap.get( prdctionOfid );
                    // Ids match, so no change is made; otherwise the old link is removed before
                    // the new one is made.
                    if ( !productionOfficeId.equals( destId ) ) {

                        bmcObj.disconnectMaterialProductionOffice();
                        bmcObj.connectMaterialProductionOffice( new SurrogateObject( productionOfficeId ) );
                    }

                } else {
                    bmcObj.connectMaterialProductionOffice( new SurrogateObject( productionOfficeId ) );
                }
            } else {

                bmcObj.disconnectMaterialProductionOffice();
            }
        }

        if ( clonedMap.containsKey( manufacturingResponsibility ) ) {

            String productionOfficeId = (String) clonedMap.get( manufacturingResponsibility );
            if ( clonedMap.containsKey( mRid ) ) {

                String destId = (String) clonedMap.get( mRid );
                if ( !productionOfficeId.equals( destId ) ) {

                    bmcObj.disconnectManufacturingResponsibility();
                    bmcObj.connectManufacturingResponsibility( new SurrogateObject( productionOfficeId ) );
                }

            } else {
                bmcObj.connectManufacturingResponsibility( new SurrogateObject( productionOfficeId ) );
            }
        } else {

            bmcObj.disconnectManufacturingResponsibility();
        }

    }

    /**
     * Picks the copy configuration by module code and source, for example module AA with source
     * product gives copy-product-bom; copyRemoveItemBMCDetail switches the source temporarily to
     * pick its own configuration.
     */
    @Override
    protected Node<NodeContent> getRootNode() {
        return NodeCopyConfigFactory.getInstance().getObject( moduleCode.toUpperCase(), "copy-" + copyBomSource + "-bom" );
    }
}
