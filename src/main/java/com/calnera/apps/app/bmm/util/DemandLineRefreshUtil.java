/*
 * Brings one demand line up to date from its assortment BMC detail. It copies the dates and ship
 * mode, recomputes quantity, demand and liability, converts the FOB and invoice costs into the
 * line's currency, moves the line's commit status, and finally stamps a refresh timestamp.
 * refreshUpdate picks the source: AO first, then AA, otherwise SUC. hasAOUpdate, hasAAUpdate and
 * hasSUCUpdate decide this by comparing timestamps. The constructor caches the BMC detail, and
 * checkForNeedUpdate reads the assortment type lazily once; every later check reuses those cached
 * values. The refresh steps read attributes that earlier steps wrote, so their call order inside
 * each refresh method matters.
 */
package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.assortment.GetSuperData;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.CreateSuperCrossModuleObject;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.bmm.GetSuperAttributeValues;
import com.calnera.apps.app.bmm.data.GetAssortmentSizeList;
import com.calnera.apps.app.bmm.data.RetrieveAOSUCMaterialCostAttributeGroup;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-line state, so each demand line needs its own instance. The lazily filled fields
 * (isInit, needCheckUpdate, assortmentType) are never reset, so a long-lived instance keeps its
 * first answer about whether updates need checking.
 */
public class DemandLineRefreshUtil
{

    /**
     * The demand line that every read, write, transaction and status change in this class works
     * on; the constructor dereferences it, so it must not be null.
     */
    private BMCAssortmentLine                  objDemandLine               = null;

    /**
     * When true, refreshes also seed the AC date and the adjusted FOB and invoice costs, and
     * refreshDemandLineStatus skips reinstateLine.
     */
    private boolean                            isNewLine                   = false;

    /**
     * Captured once in the constructor and may be null; refreshFromAA then does nothing,
     * checkForNeedUpdate reports no update, and refreshUpdate skips the SUC refresh.
     */
    private AssortmentBMCDetail                assortmentBMCDetailObj      = null;

    /**
     * Derived type of the owning assortment, compared in checkForNeedUpdate; it stays null when
     * the detail is missing or the line is completed.
     */
    private String                             assortmentType              = null;

    /**
     * True only when a BMC detail exists and the line was not completed at first check; while
     * false every has*Update method returns false.
     */
    private boolean                            needCheckUpdate             = false;

    /**
     * Makes the first call to checkForNeedUpdate do the one-time data read; later calls only use
     * the cached fields.
     */
    private boolean                            isInit                      = false;

    /**
     * Component unit of measure reached through the BMC component connection and its attribute
     * group; refreshQty and refreshFOBCost turn it into a unit rate via getBMCMaterialUnitRate.
     */
    private static final String                SELECT_MTRL_QTY_UOM         = new ExpressionBuilder().from( BMCConsts.REL_ASSORTMENT_BMC_COMPONENT ).torel().frommid( AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP ).to().attribute( SUCConstants.ATTR_UNIT_OF_MEASURE ).toString();

    /**
     * Material quantity UOM held on the color level above the demand line; both refreshes copy it
     * onto the line.
     */
    private static final String                SELECT_BMM_MTRL_UOM         = new ExpressionBuilder().to( BMMConsts.REL_BMC_DEMAND_LINE ).from().to( BMMConsts.REL_BMC_COLOR_LEVEL ).from().attribute( BMMConsts.ATTR_MATERIAL_QTY_UOM );

    /**
     * Id of the assortment that owns the BMC detail; it is the input to
     * CreateSuperCrossModuleObject in each refresh.
     */
    private static final String                SELECT_ASSORTMENT           = new ExpressionBuilder().to( BMCConsts.REL_ASSORTMENT_BMC_DETAIL ).from().id().toString();

    /**
     * Per-size quantity attribute that GetAssortmentSizeList reads and
     * calculateTotalQtyForAssormentQtyBySize totals.
     */
    private static final String                SELECT_ATTR_QTY_BY_SIZE     = new ExpressionBuilder().attribute( AAConstants.ATTR_QTY_BY_SIZE ).toString();

    private static final String                SELECT_BMC_HEADER_CURRENT   = new ExpressionBuilder().to( BMMConsts.REL_BMC_DEMAND_LINE ).from().to( BMMConsts.REL_BMC_COLOR_LEVEL ).from().current().toString();

    /**
     * Country of the facility connected to the assortment itself, used for non-set products in
     * refreshFromAO.
     */
    private static final String                SELECT_AO_FACTORY_COO       = new ExpressionBuilder().to( BMCConsts.REL_ASSORTMENT_BMC_DETAIL ).from().from( AOConsts.REL_FG_FACILITY ).to().attribute( AOConstants.ATTR_COUNTRY ).toString();

    /**
     * Same country lookup, but through the assortment sub product; used when the line belongs to a
     * set product.
     */
    private static final String                SELECT_AO_SUB_FACTORY_COO   = new ExpressionBuilder().to( AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL ).from().from( AOConsts.REL_FG_FACILITY ).to().attribute( AAConstants.ATTR_COUNTRY ).toString();

    /**
     * Whether the owning assortment has the pack interface; read as a "true"/"false" string.
     */
    private static final String                IS_PACK_PRODUCT             = new ExpressionBuilder().to( BMCConsts.REL_ASSORTMENT_BMC_DETAIL ).from().interfacekindof( AAConstants.INTERFACE_ASSORTMENT_PACK ).toString();

    private static final String                IS_SET_PRODUCT              = new ExpressionBuilder().to( BMCConsts.REL_ASSORTMENT_BMC_DETAIL ).from().interfacekindof( AAConstants.INTERFACE_ASSORTMENT_SET ).toString();

    /**
     * Pack count from the sub product; stored on the line only when the pack flag is true.
     */
    private static final String                SELECT_ASSORTMENT_PACK_COUNT    = new ExpressionBuilder().to( AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL ).from().attribute( AAConstants.ATTR_COUNT ).toString();

    /**
     * Compared with AAStates.CANCELLED to decide whether the refreshed line is treated as
     * cancelled.
     */
    private static final String                ATTR_LAST_ASSORTMENT_STATUS = new ExpressionBuilder().attribute( BMCConsts.ATTR_LAST_ASSORTMENT_STATUS );

    /**
     * Reads the current BMC detail once; a detail connected later is not seen by this instance.
     */
    public DemandLineRefreshUtil(BMCAssortmentLine objDemandLine, boolean isNewLine)
    {
        this.objDemandLine = objDemandLine;
        this.isNewLine = isNewLine;
        this.assortmentBMCDetailObj = this.objDemandLine.getCurrentAssortmentBMCDetail();
    }

    /**
     * Returns true when updates need checking and, if a type is given, the assortment's derived
     * type equals it; a null argument skips the type test. Example: for an AO assortment,
     * checkForNeedUpdate(AA type) is false while checkForNeedUpdate(null) is true.
     */
    private boolean checkForNeedUpdate(String assortmentTypeForCheck)
    {
        if ( !isInit )
        {
            if ( assortmentBMCDetailObj != null && !objDemandLine.isCompleted() )
            {
                needCheckUpdate = true;
                String selectAssortmentType = new ExpressionBuilder().to( BMCConsts.REL_ASSORTMENT_BMC_DETAIL ).from().type().toString() + ".derived";
                List<String> selects = new ArrayList<String>();
                selects.add( selectAssortmentType );
                Map map = assortmentBMCDetailObj.getAssortmentData( selects );
                assortmentType = (String) map.get( selectAssortmentType );
            }

            // Set even when the detail is null or the line is completed, so those cases are not
            // re-read on later calls.
            isInit = true;
        }

        // No AO and AA update is needed
        if ( !needCheckUpdate )
            return false;

        // update check is for another assortment type
        if ( assortmentTypeForCheck != null && !assortmentTypeForCheck.equals( assortmentType ) )
            return false;

        return true;
    }

    public AssortmentBMCDetail getAssortmentBMCDetail()
    {
        return assortmentBMCDetailObj;
    }

    /**
     * Refreshes the line from an AA source. It copies dates, optionally adds pack/set flags,
     * recomputes quantities with AA values, then FOB cost, status and timestamp, in that order. It
     * does nothing when there is no BMC detail.
     */
    public void refreshFromAA(boolean checkForPackSet)
    {

        AssortmentBMCDetail assortmentBMCDetail = getAssortmentBMCDetail();

        if ( assortmentBMCDetail != null )
        {

            List<String> selects = new ArrayList<String>();
            selects.add( SELECT_ASSORTMENT );
            selects.add( "current" );
            selects.add( ATTR_LAST_ASSORTMENT_STATUS );

            Map attrs = assortmentBMCDetail.getAssortmentData( selects );
            String assortment = (String) attrs.get( SELECT_ASSORTMENT );

            // The no-argument form returns all attributes of the detail; only the five listed
            // below are used.
            Map dataMap = assortmentBMCDetail.getAttributeValues();
            String acDate = (String) dataMap.get( BMCConsts.ATTR_ACDATE );
            String materialArrivalDate = (String) dataMap.get( BMCConsts.ATTR_MATERIAL_ARRIVAL_DATE );
            String shipMode = (String) dataMap.get( BMCConsts.ATTR_SHIP_MODE );
            String greigeDueDate = (String) dataMap.get( BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE );
            String colorDueDate = (String) dataMap.get( BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE );

            Map writeMap = new HashMap();
            // The UOM comes from the color level, not from the component, so the line shows the
            // UOM of its own header.
            writeMap.put( BMMConsts.ATTR_MATERIAL_QTY_UOM, objDemandLine.getData( SELECT_BMM_MTRL_UOM ) );
            writeMap.put( BMMConsts.ATTR_ASSORTMENT_MATERIAL_AC_DATE, acDate );
            writeMap.put( BMMConsts.ATTR_MATERIAL_ARRIVAL_DATE, materialArrivalDate );
            writeMap.put( BMMConsts.ATTR_SHIP_MODE, shipMode );
            writeMap.put( BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE, greigeDueDate );
            writeMap.put( BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE, colorDueDate );

            // Only new lines take the AC date; existing lines keep their ACDATE while
            // ASSORTMENT_MATERIAL_AC_DATE is refreshed every time.
            if ( isNewLine )
            {
                writeMap.put( BMMConsts.ATTR_ACDATE, acDate );
            }
            
            SurrogateObject surrogateObj = (SurrogateObject) new CreateSuperCrossModuleObject( assortment ).execute();
            if ( checkForPackSet )
            {
                // Pack flags and pack count go into the same map, so they are on the line before
                // refreshQty reads ATTR_PACK_COUNT for the demand multiplier.
                getProductPackSetAttributeValueMap( writeMap, assortmentBMCDetail );

            }

            // Must run before refreshQty, which reads pack count back from the line rather than
            // from this map.
            objDemandLine.setAttributeValues( writeMap );

            boolean markDemandLineAsCancelled = false;
            String current = (String) attrs.get( "current" );
            String lastAssortmentStatus = (String) attrs.get( ATTR_LAST_ASSORTMENT_STATUS );
            // Either the detail's own cancel state or the assortment's last recorded cancelled
            // status is enough to cancel the line.
            if ( AAStates.CANCELLED.getState().equals( lastAssortmentStatus ) || BMCStates.CANCEL.getState().equals( current ) )
            {
                markDemandLineAsCancelled = true;
            }

            // only allocation qty and component qty needed
            refreshQty( surrogateObj, true, markDemandLineAsCancelled );

            refreshFOBCost();

            refreshDemandLineStatus( markDemandLineAsCancelled );

            updateRefreshTimeStamp();

        }

    }

    /**
     * Puts the pack or set product flags (and the pack count) of the assortment into the given map.
     * @param attributeValueMap
     * @param assortmentBMCDetail
     */
    @SuppressWarnings ( { "unchecked" } )
    private void getProductPackSetAttributeValueMap(Map attributeValueMap, AssortmentBMCDetail assortmentBMCDetail)
    {

        // The set flag is read only when the pack flag is not true, so a product flagged both ways
        // is recorded as pack. Flags are only ever written as "true"; a false result leaves the
        // map unchanged.
        List<String> selectList = new ArrayList<String>();
        selectList.add( IS_PACK_PRODUCT );
        selectList.add( IS_SET_PRODUCT );
        selectList.add( SELECT_ASSORTMENT_PACK_COUNT );
        // A null result from GetSuperData leaves the map untouched.
        GetSuperData getSuperData = new GetSuperData( assortmentBMCDetail, selectList );
        Map getSuperDataReurnMap = (Map) getSuperData.execute();
        String flag = null;
        if ( getSuperDataReurnMap != null )
        {
            flag = (String) getSuperDataReurnMap.get( IS_PACK_PRODUCT );
            if ( flag != null && Boolean.parseBoolean( flag ) )
            {
                attributeValueMap.put( LUCConstants.ATTR_IS_PRODUCT_PACK, Boolean.TRUE.toString() );
                String packCount = (String) getSuperDataReurnMap.get( SELECT_ASSORTMENT_PACK_COUNT );
                if ( packCount != null )
                {
                    attributeValueMap.put( AAConstants.ATTR_PACK_COUNT, packCount );
                }
            }
            else
            {

                flag = (String) getSuperDataReurnMap.get( IS_SET_PRODUCT );
                if ( flag != null && Boolean.parseBoolean( flag ) )
                {
                    attributeValueMap.put( LUCConstants.ATTR_IS_PRODUCT_SET, Boolean.TRUE.toString() );
                }
            }
        }

    }

    /**
     * Recomputes material quantity, demand and allocated quantity, adjusts the pending material
     * transaction and liability, then writes everything in one map. The by-size path is used when
     * the component connection has a quantity-by-size value; otherwise the flat component quantity
     * is used.
     */
    private void refreshQty(SurrogateObject surrogateObj, boolean isAA, boolean markDemandLineAsCancelled)
    {

        AssortmentBMCDetail assortmentBMCDetailObj = getAssortmentBMCDetail();

        // Relationship id of the BMC component connection; the quantity-by-size string lives on
        // that connection, not on the component object.
        String connectionIdExp = new ExpressionBuilder().torel().id().toString();

        List<String> selects = new ArrayList<String>();
        selects.add( "id" );
        selects.add( connectionIdExp );

        Map bmcComponentInfo = assortmentBMCDetailObj.getAssortmentBMCComponent( selects, null );
        String connectionId = (String) bmcComponentInfo.get( connectionIdExp );
        String quantityBySize = "";
        try
        {
            DomainRelationship connectionObj = new DomainRelationship( connectionId );
            quantityBySize = connectionObj.getAttributeValue( RunningState.getContext(), SUCConstants.ATTRIBUTE_QUANTITY_BY_SIZE );
        }
        catch (FrameworkException e)
        {
            e.printStackTrace();
            // The domain exception is wrapped in the core FrameworkException, so callers see the
            // core type only.
            throw new com.calnera.apps.app.core.FrameworkException( e );
        }

        // Stays zero when the line is cancelled, so a cancelled line always writes demand 0 and
        // any earlier commit shows as a decrease.
        BigDecimal bdDemand = BigDecimal.ZERO;

        String oldDemandStr = objDemandLine.getAttributeValue( BMMConsts.ATTR_DEMAND );
        // The stored demand must be a numeric string; an empty value makes the BigDecimal
        // constructor throw NumberFormatException.
        BigDecimal oldDemand = new BigDecimal( oldDemandStr );

        String uom = assortmentBMCDetailObj.getData( SELECT_MTRL_QTY_UOM );

        // The second argument is true here but false in the cost refreshes; quantity and cost
        // conversions therefore ask getBMCMaterialUnitRate for different rates from the same UOM.
        BigDecimal rate = objDemandLine.getBMCMaterialUnitRate( uom, true );

        String allocatedQty = "";
        String compQty = "";

        Map updateMap = null;

        // Material qty by size
        if ( quantityBySize != null && quantityBySize.length() != 0 )
        {
            // find allocation sum or component sum based on parameters
            Map attrValues = convertToMap( quantityBySize );

            // A set product keeps its sizes on the assortment sub product, so the size list is
            // read from there instead of from the assortment.
            boolean isSetProduct = objDemandLine.isConnectSetProduct();
            List<String> sizeAttributesList = new ArrayList<String>( selects );
            sizeAttributesList.add( "name" );
            List<String> assortmenetAttJsonSelect = new ArrayList<String>();
            assortmenetAttJsonSelect.add( SELECT_ATTR_QTY_BY_SIZE );
            List<Map> sizeList;
            if ( !isSetProduct )
            {
                GetAssortmentSizeList assortmentSizeList = new GetAssortmentSizeList( surrogateObj, sizeAttributesList, assortmenetAttJsonSelect );
                sizeList = (List<Map>) assortmentSizeList.execute();
            }
            else
            {
                // for a set product the sizes are read from the assortment sub product
                String assortmentSubElementId = assortmentBMCDetailObj.getData( new ExpressionBuilder().to( AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL ).from().id().toString() );
                AssortmentSubProduct subProduct = new AssortmentSubProduct( assortmentSubElementId );
                GetAssortmentSizeList assortmentSizeList = new GetAssortmentSizeList( subProduct, sizeAttributesList, assortmenetAttJsonSelect );
                sizeList = (List<Map>) assortmentSizeList.execute();
            }
            // The returned map already carries material quantity and demand under the line's
            // attribute keys; the steps below rescale them in place.
            updateMap = assortmentBMCDetailObj.calculateTotalQtyForAssormentQtyBySize( sizeList, attrValues, SELECT_ATTR_QTY_BY_SIZE );

            updateMap.put( BMMConsts.ATTR_IS_MATERIAL_QTY_BY_SIZE, Boolean.TRUE.toString() );

            String matQty = (String) updateMap.get( BMMConsts.ATTR_MATERIAL_QUANTITY );
            // Example: a total material quantity of 120 with a rate of 2 gives 240 before
            // rounding.
            BigDecimal bdQty = MathHelper.round( "emxSourcingAccelerator.BMM", new BigDecimal( matQty ).multiply( rate ) );
            updateMap.put( BMMConsts.ATTR_MATERIAL_QUANTITY, bdQty.toPlainString() );

            // demand stays zero if cancelled
            if ( !markDemandLineAsCancelled )
            {
                String demandStr = (String) updateMap.get( BMMConsts.ATTR_DEMAND );
                // Example: demand 50 and rate 1.5 give 75; for a pack product with pack count 6
                // this becomes 450 before rounding.
                BigDecimal demand = new BigDecimal( demandStr ).multiply( rate );

                if ( objDemandLine.isConnectPackProduct() )
                {
                    // Multiply by Pack count for Pack Product
                    String packCount = objDemandLine.getAttributeValue( AAConstants.ATTR_PACK_COUNT );
                    // Pack count must be a numeric string on the line; refreshFromAA writes it
                    // beforehand when checkForPackSet is true.
                    demand = demand.multiply( new BigDecimal( packCount ) );
                }
                bdDemand = MathHelper.round( "emxSourcingAccelerator.BMM.Demand", demand );
            }

            updateMap.put( BMMConsts.ATTR_DEMAND, bdDemand.toPlainString() );
        }
        else
        { // Non Material qty by size
            if ( isAA )
            {
                // AA reads the detail's quantity attribute; AO (isAA false) takes the material
                // supplier quantity instead.
                compQty = assortmentBMCDetailObj.getAttributeValue( BMCConsts.ATTR_QUANTITY );
            }
            else
            {
                compQty = assortmentBMCDetailObj.getMaterialSupplierQty();
            }

            if ( compQty == null || compQty.length() == 0 )
            {
                // An empty quantity becomes "0" so the BigDecimal parse succeeds and demand works
                // out to 0.
                compQty = "0";
            }

            GetSuperAttributeValues getSuperAttributeValues = new GetSuperAttributeValues( surrogateObj, AAConsts.ATTR_ALLOCATION_QTY, AOConsts.ATTR_ALLOCATED_QTY );
            Map map = (Map) getSuperAttributeValues.execute();
            // Both attributes are fetched but only the one matching the source is used; it must
            // parse as a number for the demand multiply.
            allocatedQty = isAA ? (String) map.get( AAConsts.ATTR_ALLOCATION_QTY ) : (String) map.get( AOConsts.ATTR_ALLOCATED_QTY );

            BigDecimal compQntity = new BigDecimal( compQty ).multiply( rate );

            if ( !markDemandLineAsCancelled )
            {
                // demand stays zero if cancelled
                BigDecimal demandDec = new BigDecimal( allocatedQty ).multiply( compQntity );

                if ( objDemandLine.isConnectPackProduct() )
                {
                    // Multiply by Pack count for Pack Product
                    String packCount = objDemandLine.getAttributeValue( AAConstants.ATTR_PACK_COUNT );
                    demandDec = demandDec.multiply( new BigDecimal( packCount ) );
                }
                bdDemand = MathHelper.round( "emxSourcingAccelerator.BMM.Demand", demandDec );
            }

            // Material quantity stores the rounded per-unit component quantity, not the total
            // demand.
            BigDecimal bdCompQty = MathHelper.round( "emxSourcingAccelerator.BMM", compQntity );

            updateMap = new HashMap();
            updateMap.put( BMMConsts.ATTR_MATERIAL_QUANTITY, bdCompQty.toPlainString() );
            // Allocated quantity is written even for cancelled lines; only demand is forced to
            // zero.
            updateMap.put( BMMConsts.ATTR_ALLOCATED_QTY, allocatedQty );
            updateMap.put( BMMConsts.ATTR_DEMAND, bdDemand.toPlainString() );
            updateMap.put( BMMConsts.ATTR_IS_MATERIAL_QTY_BY_SIZE, Boolean.FALSE.toString() );

        }

        // The transaction is adjusted against the new demand first; its returned quantity then
        // feeds liability, and the liability value joins updateMap so all values are written
        // together.
        updateLiability( updateMap, createMaterialTransactionForDemandDecrease( oldDemand, bdDemand ) );

        objDemandLine.setAttributeValues( updateMap );

    }

    /**
     * Adds the transaction quantity to the stored liability, with empty treated as 0, and clamps
     * at zero. Example: liability 10 plus an edit of -15 gives -5, so "0" is stored. A zero edit
     * returns at once and leaves liability and liability type unchanged.
     */
    public void updateLiability(Map<String, String> updateMap, BigDecimal editedTransactionQty)
    {
        if ( editedTransactionQty.compareTo( BigDecimal.ZERO ) == 0 )
        {
            return;
        }
        String liabilityQty = objDemandLine.getAttributeValue( BMMConsts.ATTR_LIABILITY_QTY );
        BigDecimal bdLiabilityQty = ( liabilityQty == null || liabilityQty.length() == 0 ) ? BigDecimal.ZERO : new BigDecimal( liabilityQty );
        bdLiabilityQty = bdLiabilityQty.add( editedTransactionQty );
        if ( bdLiabilityQty.compareTo( BigDecimal.ZERO ) < 0 )
        {
            updateMap.put( BMMConsts.ATTR_LIABILITY_QTY, "0" );
            objDemandLine.updateLiabilityType( BigDecimal.ZERO );
        }
        else
        {
            updateMap.put( BMMConsts.ATTR_LIABILITY_QTY, bdLiabilityQty.toPlainString() );
            objDemandLine.updateLiabilityType( bdLiabilityQty );
        }

    }

    /**
     * Parses "S=10, M=20" into {S=10, M=20}, trimming names and values. Every comma-separated row
     * must contain "=", or pair[1] throws. A repeated size keeps its last value.
     */
    private Map convertToMap(String quantityBySize)
    {
        Map attrSizeMap = new HashMap();

        String[] sizes = quantityBySize.split( "," );

        for (String sizeRow : sizes)
        {
            String[] pair = sizeRow.split( "=" );
            String sizeName = pair[0];
            String sizeValue = pair[1];

            sizeName = sizeName.trim();
            sizeValue = sizeValue.trim();

            attrSizeMap.put( sizeName, sizeValue );
        }

        return attrSizeMap;

    }

    /**
     * Sets the line's FOB cost to the detail's FOB cost × the exchange rate from component
     * currency to line currency × the unit rate. Example: 2.00 × 1.1 × 1 = 2.2 before rounding. An
     * empty FOB cost leaves all cost attributes unchanged.
     */
    private void refreshFOBCost()
    {

        AssortmentBMCDetail bmcDetail = getAssortmentBMCDetail();

        // 1. fob cost query
        String fobCostQuery = new ExpressionBuilder().attribute( BMCConsts.ATTR_MATERIAL_FOB_COST );

        // 2. currency query for component
        String currencyQuery = new ExpressionBuilder().from( BMCConsts.REL_ASSORTMENT_BMC_COMPONENT ).torel().frommid( AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP ).to().attribute( SUCConstants.ATTR_CURRENCY ).toString();

        List<String> selects = new ArrayList<String>();
        selects.add( fobCostQuery );
        selects.add( currencyQuery );

        // execution
        Map attrPkg = bmcDetail.getData( selects );
        String compCurrency = (String) attrPkg.get( currencyQuery );
        String fobCost = (String) attrPkg.get( fobCostQuery );

        if ( fobCost != null && fobCost.length() > 0 )
        {

            // 3. currency query for demand line
            String currencyQueryForDemandLine = new ExpressionBuilder().to( BMMConsts.REL_BMC_DEMAND_LINE ).from().to( BMMConsts.REL_BMC_COLOR_LEVEL ).from().attribute( BMMConsts.ATTR_CURRENCY );

            String demandLineCurrency = objDemandLine.getData( currencyQueryForDemandLine );

            String rateStr = "1";
            try
            {
                // Core FrameworkException passes through unchanged; any other failure is logged
                // and wrapped, so the refresh stops before the FOB cost is written.
                rateStr = UtilHelper.getExchangeRate( RunningState.getContext(), RunningState.getHostCompany(), compCurrency, demandLineCurrency );
            }
            catch (com.calnera.apps.app.core.FrameworkException fe)
            {
                throw fe;
            }
            catch (Exception e)
            {
                LogUtil.error( BMMConsts.PACKAGE_NAME, e.toString(), e );
                throw new com.calnera.apps.app.core.FrameworkException( e );
            }

            // 4. get UOM for component
            String varUOM = bmcDetail.getData( SELECT_MTRL_QTY_UOM );
            BigDecimal rate = objDemandLine.getBMCMaterialUnitRate( varUOM, false );

            BigDecimal newFOBCost = MathHelper.round( "emxSourcingAccelerator.BMM", new BigDecimal( fobCost ).multiply( new BigDecimal( rateStr ) ).multiply( rate ) );

            fobCost = newFOBCost.toPlainString();

            // 5. update FOB cost on demand line
            objDemandLine.setAttributeValue( BMMConsts.ATTR_FOB_COST, fobCost );
            // Only new lines get the adjusted cost and total recalculated; existing lines keep
            // their adjusted FOB cost.
            if ( isNewLine )
            {
                objDemandLine.setAttributeValue( BMMConsts.ATTR_ADJUSTED_FOB_COST, fobCost );
                objDemandLine.calculateTotalFOBCost();
            }
        }
    }

    /**
     * Refreshes the line from an AO source. It copies dates and country of origin, reconnects the
     * matching SUC, then lets refreshFromSUC recompute quantity, trade terms and invoice cost. FOB
     * cost, status and timestamp follow. Unlike refreshFromAA it has no null check on the BMC
     * detail.
     */
    public void refreshFromAO(boolean checkForPackSet)
    {

        AssortmentBMCDetail assortmentBMCDetail = getAssortmentBMCDetail();

        Map attributeValueMap = new HashMap();
        boolean isSet = false;
        // With checkForPackSet the set decision comes from freshly read assortment flags;
        // otherwise it comes from the line's current set-product connection.
        if ( checkForPackSet )
        {
            getProductPackSetAttributeValueMap( attributeValueMap, assortmentBMCDetail );
            String isSetFlag = "";
            isSetFlag = (String) attributeValueMap.get( LUCConstants.ATTR_IS_PRODUCT_SET );
            isSet = isSetFlag != null && Boolean.parseBoolean( isSetFlag );

        }
        else
        {
            isSet = objDemandLine.isConnectSetProduct();
        }

        String factoryCountry = isSet ? SELECT_AO_SUB_FACTORY_COO : SELECT_AO_FACTORY_COO;

        List<String> selects = new ArrayList<String>();
        selects.add( SELECT_ASSORTMENT );
        selects.add( factoryCountry );
        selects.add( "current" );
        selects.add( ATTR_LAST_ASSORTMENT_STATUS );

        Map attrs = assortmentBMCDetail.getAssortmentData( selects );
        String assortment = (String) attrs.get( SELECT_ASSORTMENT );
        String aoFOCountry = (String) attrs.get( factoryCountry );

        // Ship mode is read in the same call even though it is not a date.
        String[] acDates = { BMCConsts.ATTR_ACDATE, BMCConsts.ATTR_MATERIAL_ARRIVAL_DATE, BMCConsts.ATTR_SHIP_MODE, BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE, BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE };

        Map dataMap = assortmentBMCDetail.getAttributeValues( acDates );

        String acDate = (String) dataMap.get( BMCConsts.ATTR_ACDATE );
        String materialArrivalDate = (String) dataMap.get( BMCConsts.ATTR_MATERIAL_ARRIVAL_DATE );
        String shipMode = (String) dataMap.get( BMCConsts.ATTR_SHIP_MODE );
        String greigeDueDate = (String) dataMap.get( BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE );
        String colorDueDate = (String) dataMap.get( BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE );

        attributeValueMap.put( BMMConsts.ATTR_MATERIAL_QTY_UOM, objDemandLine.getData( SELECT_BMM_MTRL_UOM ) );
        attributeValueMap.put( BMMConsts.ATTR_ASSORTMENT_MATERIAL_AC_DATE, acDate );
        attributeValueMap.put( BMMConsts.ATTR_MATERIAL_ARRIVAL_DATE, materialArrivalDate );
        attributeValueMap.put( BMMConsts.ATTR_SHIP_MODE, shipMode );
        attributeValueMap.put( BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE, greigeDueDate );
        attributeValueMap.put( BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE, colorDueDate );

        // arrival date of the demand line before the update
        String arrivalDate = objDemandLine.getData( new ExpressionBuilder().attribute( BMMConsts.ATTR_MATERIAL_ARRIVAL_DATE ) );
        boolean isArrivalDateEmpty = false;

        if ( arrivalDate == null || arrivalDate.length() == 0 )
        {
            isArrivalDateEmpty = true;
        }

        // A null country leaves the line's existing country of origin in place.
        if ( aoFOCountry != null )
            attributeValueMap.put( BMMConsts.ATTR_COUNTRY_OF_ORIGIN, aoFOCountry );

        if ( isNewLine )
        {
            attributeValueMap.put( BMMConsts.ATTR_ACDATE, acDate );
        }

        SurrogateObject surrogateObj = (SurrogateObject) new CreateSuperCrossModuleObject( assortment ).execute();

        objDemandLine.setAttributeValues( attributeValueMap );

        boolean markDemandLineAsCancelled = false;
        String current = (String) attrs.get( "current" );
        String lastAssortmentStatus = (String) attrs.get( ATTR_LAST_ASSORTMENT_STATUS );
        // Same cancellation rule as refreshFromAA.
        if ( AAStates.CANCELLED.getState().equals( lastAssortmentStatus ) || BMCStates.CANCEL.getState().equals( current ) )
        {
            markDemandLineAsCancelled = true;
        }

        // update the SUC
        Map getAOSUCAttGrp = (Map) new RetrieveAOSUCMaterialCostAttributeGroup( objDemandLine ).execute();
        if ( getAOSUCAttGrp != null )
        {
            String newSUCId = (String) getAOSUCAttGrp.get( "id" );
            String sucIdQuery = new ExpressionBuilder().from( BMMConsts.REL_BMC_PRODUCTION_SUC ).to().id().toString();
            String oldSUCId = objDemandLine.getData( sucIdQuery );
            if ( !newSUCId.equals( oldSUCId ) )
            {
                if ( oldSUCId != null && oldSUCId.length() > 0 )
                    objDemandLine.disconnectBMCProductionSUC();
                SurrogateObject suc = new SurrogateObject( newSUCId );
                objDemandLine.connectBMCProductionSUC( suc );

            }
        }
        else
        {
            // no suc available so disconnect old suc
            String sucIdQuery = new ExpressionBuilder().from( BMMConsts.REL_BMC_PRODUCTION_SUC ).to().id().toString();
            String oldSUCId = objDemandLine.getData( sucIdQuery );
            if ( oldSUCId != null && oldSUCId.length() > 0 )
                objDemandLine.disconnectBMCProductionSUC();
        }

        // Update qty here
        refreshFromSUC( surrogateObj, markDemandLineAsCancelled, isArrivalDateEmpty );

        refreshFOBCost();

        refreshDemandLineStatus( markDemandLineAsCancelled );

        updateRefreshTimeStamp();
    }

    /**
     * Recomputes quantities with AO values (isAA false), then trade term and point, then invoice
     * cost, and stamps the time. A null suc is built from the detail's assortment; the detail must
     * be non-null.
     */
    public void refreshFromSUC(SurrogateObject suc, boolean isCancelled, boolean isArrivalDateEmpty)
    {

        AssortmentBMCDetail assortmentBMCDetail = getAssortmentBMCDetail();
        SurrogateObject surrogateObj = suc;
        if ( surrogateObj == null )
        {
            List<String> selects = new ArrayList<String>();
            selects.add( SELECT_ASSORTMENT );

            Map attrs = assortmentBMCDetail.getAssortmentData( selects );
            String strAssortment = (String) attrs.get( SELECT_ASSORTMENT );

            surrogateObj = (SurrogateObject) new CreateSuperCrossModuleObject( strAssortment ).execute();
        }

        refreshQty( surrogateObj, false, isCancelled );

        updateDemandLineTradePointTradeTerm();

        refreshInvoiceCost( isArrivalDateEmpty );
        updateRefreshTimeStamp();

    }

    /**
     * Clears commit due dates and calls cancelLine for cancelled lines. Otherwise it derives the
     * next commit type from the due dates and, for existing lines only, calls reinstateLine.
     */
    private void refreshDemandLineStatus(boolean cancelled)
    {

        List demandLines = new ArrayList();
        demandLines.add( objDemandLine );

        DemandLinePromoteDemoteUtil demandLinePromoteDemoteUtil = new DemandLinePromoteDemoteUtil( demandLines );

        if ( cancelled )
        {
            Map attrMap = new HashMap();
            attrMap.put( BMMConsts.ATTR_NEXT_COMMIT_TYPE, "Pending Cancel" );
            attrMap.put( BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE, "" );
            attrMap.put( BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE, "" );
            objDemandLine.setAttributeValues( attrMap );

            // call to promote to appropriate state
            demandLinePromoteDemoteUtil.cancelLine();
        }
        else
        {
            String[] attrs = { BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE, BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE };

            Map attrValues = objDemandLine.getAttributeValues( attrs );

            // the next commit type is Greige when the line is greige and has a greige due date,
            // otherwise Color/Finish when a color due date is set

            String isGreigeStr = objDemandLine.getData( new ExpressionBuilder().to( BMMConsts.REL_BMC_DEMAND_LINE ).from().attribute( BMMConsts.ATTR_IS_GREIGE ) );

            // An empty greige flag counts as greige.
            boolean isGreige = ( isGreigeStr == null || isGreigeStr.length() == 0 ) ? true : Boolean.parseBoolean( isGreigeStr );
            String greigeCommitDueDate = (String) attrValues.get( BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE );
            String colorCommitDueDate = (String) attrValues.get( BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE );

            Map attrMap = new HashMap();
            // Null due dates are written back as empty strings.
            attrMap.put( BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE, greigeCommitDueDate == null ? "" : greigeCommitDueDate );
            attrMap.put( BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE, colorCommitDueDate == null ? "" : colorCommitDueDate );
            // Example: greige with a greige due date gives "Greige"; a non-greige line, or one
            // without a greige date but with a color date, gives "Color/Finish"; with neither date
            // the type is cleared.
            if ( isGreige && greigeCommitDueDate != null && greigeCommitDueDate.length() > 0 )
            {
                attrMap.put( BMMConsts.ATTR_NEXT_COMMIT_TYPE, "Greige" );
            }
            else if ( colorCommitDueDate != null && colorCommitDueDate.length() > 0 )
            {
                attrMap.put( BMMConsts.ATTR_NEXT_COMMIT_TYPE, "Color/Finish" );
            }
            else
            {
                attrMap.put( BMMConsts.ATTR_NEXT_COMMIT_TYPE, "" );
            }

            objDemandLine.setAttributeValues( attrMap );

            // call to promote to appropriate state
            if ( !isNewLine )
            {
                demandLinePromoteDemoteUtil.reinstateLine();

            }

        }

    }

    /**
     * Written last in every refresh, so the has*Update checks compare later source timestamps
     * against this stamp.
     */
    private void updateRefreshTimeStamp()
    {
        MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
        String currentTimeStamp = matrixDateFormat.formatCurrentTime();
        objDemandLine.setAttributeValue( BMMConstants.ATTR_BMM_REFRESH_TIMESTAMP, currentTimeStamp );
    }

    /**
     * The AO check runs first, so a line with both AO and AA changes is refreshed from AO only.
     * When neither has changed and the line has an assortment BMC detail, the refresh comes from
     * the SUC with no cancellation and no arrival-date seeding.
     */
    public void refreshUpdate()
    {
        // Passing false means the pack/set flags are not re-read; refreshFromAO then takes the set
        // decision from the line's current connection.
        if ( hasAOUpdate() )
        {
            refreshFromAO( false );
        }
        else if ( hasAAUpdate() )
        {
            refreshFromAA( false );
        }
        else if ( getAssortmentBMCDetail() != null )
        {
            refreshFromSUC( null, false, false );
        }
    }

    /**
     * True only for AA assortments when both timestamps are present and the detail's refresh
     * timestamp is strictly after the line's. Example: detail stamped after the line's last
     * refresh gives true; equal stamps give false. A parse failure is logged and gives false.
     */
    public boolean hasAAUpdate()
    {
        if ( !checkForNeedUpdate( AAConsts.TYPE_ASSORTMENT_ALLOCATION ) )
        {
            return false;
        }

        // null check not required as same is checked in the method checkForNeedUpdate
        String timeStampExp = new ExpressionBuilder().attribute( BMMConstants.ATTR_BMM_REFRESH_TIMESTAMP );

        List<String> list = new ArrayList<String>();
        list.add( timeStampExp );

        String assortmentTimeStamp = assortmentBMCDetailObj.getData( timeStampExp );

        if ( assortmentTimeStamp != null && assortmentTimeStamp.length() > 0 )
        {

            MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
            String demandLineTimeStamp = objDemandLine.getAttributeValue( BMMConsts.ATTR_BMM_REFRESH_TIMESTAMP );
            try
            {
                if ( assortmentTimeStamp != null && assortmentTimeStamp.length() > 0 && demandLineTimeStamp != null && demandLineTimeStamp.length() > 0 )
                {
                    Date timeStampDate = matrixDateFormat.parse( assortmentTimeStamp );
                    Date demandLineTimeStampDate = matrixDateFormat.parse( demandLineTimeStamp );
                    return timeStampDate.after( demandLineTimeStampDate );
                }

            }
            catch (ParseException e)
            {
                LogUtil.error( BMMConsts.PACKAGE_NAME, e.toString(), e );
            }
        }

        return false;
    }

    /**
     * Same comparison as hasAAUpdate for AO assortments; the detail's timestamp is read as an
     * attribute rather than through getData.
     */
    public boolean hasAOUpdate()
    {
        if ( !checkForNeedUpdate( AOConsts.TYPE_ASSORTMENT_ORDER ) )
        {
            return false;
        }

        String assortmentTimeStamp = assortmentBMCDetailObj.getAttributeValue( BMMConstants.ATTR_BMM_REFRESH_TIMESTAMP );
        String demandLineTimeStamp = objDemandLine.getAttributeValue( BMMConsts.ATTR_BMM_REFRESH_TIMESTAMP );

        if ( assortmentTimeStamp != null && assortmentTimeStamp.length() > 0 )
        {

            if ( demandLineTimeStamp != null && demandLineTimeStamp.length() > 0 )
            {
                MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
                try
                {
                    if ( assortmentTimeStamp != null && assortmentTimeStamp.length() > 0 && demandLineTimeStamp != null && demandLineTimeStamp.length() > 0 )
                    {
                        Date timeStampDate = matrixDateFormat.parse( assortmentTimeStamp );
                        Date demandLineTimeStampDate = matrixDateFormat.parse( demandLineTimeStamp );
                        return timeStampDate.after( demandLineTimeStampDate );
                    }

                }
                catch (ParseException e)
                {
                    LogUtil.error( BMMConsts.PACKAGE_NAME, e.toString(), e );
                }

            }

        }

        return false;
    }

    /**
     * Applies only to AO assortments and returns false in any of the six cancel-related line
     * states. It is true when either the connected SUC's refresh timestamp or the detail's
     * SUC-modified timestamp is after the line's timestamp. An empty line timestamp gives false.
     */
    public boolean hasSUCUpdate()
    {
        if ( !checkForNeedUpdate( AOConsts.TYPE_ASSORTMENT_ORDER ) )
        {
            return false;
        }

        String current = objDemandLine.getData( "current" );
        if ( DemandLineStates.CANCELLED.getState().equals( current ) )
            return false;
        else if ( DemandLineStates.CANCEL_ISSUED.getState().equals( current ) )
            return false;
        else if ( DemandLineStates.CANCEL_REVIEW.getState().equals( current ) )
            return false;
        else if ( DemandLineStates.CANCEL_SUBMITTED.getState().equals( current ) )
            return false;
        else if ( DemandLineStates.CANCEL_APPROVED.getState().equals( current ) )
            return false;
        else if ( DemandLineStates.DEMAND_CANCEL.getState().equals( current ) )
            return false;

        String sucTimeStampExp = new ExpressionBuilder().from( BMMConsts.REL_BMC_PRODUCTION_SUC ).to().attribute( BMMConsts.ATTR_BMM_REFRESH_TIMESTAMP );

        String demandLineTimeStamp = objDemandLine.getAttributeValue( BMMConsts.ATTR_BMM_REFRESH_TIMESTAMP );
        if ( demandLineTimeStamp != null && demandLineTimeStamp.length() > 0 )
        {
            String sucString = objDemandLine.getData( sucTimeStampExp );
            String sucTimeStampString = assortmentBMCDetailObj.getAttributeValue( BMMConsts.ATTR_SUC_MODIFIED_TIMESTAMP );
            MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
            try
            {
                Date sucTimeStampDate = null;
                Date assortmentSucTimeStampDate = null;

                Date demandLineTimeStampDate = matrixDateFormat.parse( demandLineTimeStamp );
                if ( sucString != null && sucString.length() > 0 )
                    sucTimeStampDate = matrixDateFormat.parse( sucString );

                if ( sucTimeStampString != null && sucTimeStampString.length() > 0 )
                    assortmentSucTimeStampDate = matrixDateFormat.parse( sucTimeStampString );

                // The SUC's own timestamp is tested first; the detail's SUC-modified timestamp is
                // the fallback. A parse error on either value ends the check with false.
                if ( sucTimeStampDate != null && sucTimeStampDate.after( demandLineTimeStampDate ) )
                    return true;
                else if ( assortmentSucTimeStampDate != null && assortmentSucTimeStampDate.after( demandLineTimeStampDate ) )
                    return true;

            }
            catch (ParseException e)
            {
                LogUtil.error( BMMConsts.PACKAGE_NAME, e.toString(), e );
            }
        }

        return false;
    }

    /**
     * The null type only confirms updates need checking at all; each sub-check then applies its
     * own assortment type, evaluated in order AA, AO, SUC with short-circuit.
     */
    public boolean hasUpdate()
    {
        if ( !checkForNeedUpdate( null ) )
            return false;
        return ( hasAAUpdate() || hasAOUpdate() || hasSUCUpdate() );
    }

    /**
     * An empty or missing removed-item value parses as false; the BMC detail must be non-null.
     */
    public boolean isBOMItemRemoved()
    {
        return Boolean.parseBoolean( assortmentBMCDetailObj.getAttributeValue( BMCConsts.ATTR_REMOVED_ITEM ) );
    }

    /**
     * Copies shipping terms and point of shipment from the connected SUC. An empty term is stored
     * as "", an empty point as "Unassigned", so values from a previous SUC never remain.
     */
    private void updateDemandLineTradePointTradeTerm()
    {

        String tradeTermQueryCOO = new ExpressionBuilder().from( BMMConsts.REL_BMC_PRODUCTION_SUC ).to().attribute( SUCConstants.ATTR_SUC_SHIPPING_TERMS );
        String tradePointQueryPOS = new ExpressionBuilder().from( BMMConsts.REL_BMC_PRODUCTION_SUC ).to().attribute( SUCConstants.ATTR_POINT_OF_SHIPMENT );

        List<String> selects = new ArrayList<String>();
        selects.add( tradeTermQueryCOO );
        selects.add( tradePointQueryPOS );

        Map attrMap = objDemandLine.getData( selects );

        String tradeTerm = (String) attrMap.get( tradeTermQueryCOO );
        String tradePoint = (String) attrMap.get( tradePointQueryPOS );

        Map attrMapToUpdate = new HashMap();
        if ( tradeTerm != null && tradeTerm.length() > 0 )
        {
            attrMapToUpdate.put( BMMConsts.ATTR_SUC_TRADE_TERM, tradeTerm );
        }
        else
        {
            attrMapToUpdate.put( BMMConsts.ATTR_SUC_TRADE_TERM, "" );
        }

        if ( tradePoint != null && tradePoint.length() > 0 )
        {
            attrMapToUpdate.put( BMMConsts.ATTR_TRADE_POINT, tradePoint );
        }
        else
        {
            attrMapToUpdate.put( BMMConsts.ATTR_TRADE_POINT, "Unassigned" );
        }

        objDemandLine.setAttributeValues( attrMapToUpdate );

    }

    /**
     * Sets the line's invoice cost to the SUC purchase cost × the exchange rate × the unit rate
     * for the purchase-cost UOM. Example: 3 × 1.2 × 1 = 3.6 before rounding. With no SUC or no
     * purchase cost the invoice cost becomes "0.0".
     */
    private void refreshInvoiceCost(boolean isArrivalDateEmpty)
    {

        if ( assortmentBMCDetailObj != null )
        {

            // 1. purchase cost query
            String purchaseCostQuery = new ExpressionBuilder().from( BMMConsts.REL_BMC_PRODUCTION_SUC ).to().attribute( SUCConstants.ATTR_PURCHASE_COST );

            // 2. Currency query for suc
            String currencyQueryForSUC = new ExpressionBuilder().from( BMMConsts.REL_BMC_PRODUCTION_SUC ).to().attribute( SUCConstants.ATTR_CURRENCY );

            // 3. Purchase cost UOM query
            String purchaseCostUOMQuery = new ExpressionBuilder().from( BMMConsts.REL_BMC_PRODUCTION_SUC ).to().attribute( SUCConstants.ATTR_PURCHASE_COST_UOM );

            List<String> selects = new ArrayList<String>();
            selects.add( purchaseCostQuery );
            selects.add( currencyQueryForSUC );
            selects.add( purchaseCostUOMQuery );

            // execution
            Map attrPkg = objDemandLine.getData( selects );

            if ( attrPkg != null )
            {
                String purchaseCost = (String) attrPkg.get( purchaseCostQuery );

                if ( purchaseCost != null && purchaseCost.length() > 0 )
                {

                    // 3. get rate
                    String purchaseCostUOM = (String) attrPkg.get( purchaseCostUOMQuery );
                    BigDecimal rate = objDemandLine.getBMCMaterialUnitRate( purchaseCostUOM, false );

                    // 4. currency query for demand line
                    String currencyQueryForDemandLine = new ExpressionBuilder().to( BMMConsts.REL_BMC_DEMAND_LINE ).from().to( BMMConsts.REL_BMC_COLOR_LEVEL ).from().attribute( BMMConsts.ATTR_CURRENCY );

                    String demandLineCurrency = objDemandLine.getData( currencyQueryForDemandLine );
                    String compCurrency = (String) attrPkg.get( currencyQueryForSUC );

                    String rateStr = "1";
                    try
                    {
                        rateStr = UtilHelper.getExchangeRate( RunningState.getContext(), RunningState.getHostCompany(), compCurrency, demandLineCurrency );
                    }
                    catch (com.calnera.apps.app.core.FrameworkException fe)
                    {
                        throw fe;
                    }
                    catch (Exception e)
                    {
                        LogUtil.error( BMMConsts.PACKAGE_NAME, e.toString(), e );
                        throw new com.calnera.apps.app.core.FrameworkException( e );
                    }

                    // 4. get invoice cost
                    BigDecimal newInvoiceCost = MathHelper.round( "emxSourcingAccelerator.BMM", new BigDecimal( rateStr ).multiply( new BigDecimal( purchaseCost ) ).multiply( rate ) );

                    // 5. get string for updating
                    String invoiceCost = newInvoiceCost.toPlainString();

                    // 6. update invoice cost on demand line
                    objDemandLine.setAttributeValue( BMMConsts.ATTR_INVOICE_COST, invoiceCost );
                    // The adjusted cost is seeded for new lines and for lines whose arrival date
                    // was empty before refreshFromAO wrote it.
                    if ( isNewLine || isArrivalDateEmpty )
                    {
                        objDemandLine.setAttributeValue( BMMConsts.ATTR_ADJUSTED_INVOICE_COST, invoiceCost );
                        objDemandLine.calculateTotalInvoiceCost();
                    }
                    return;
                }
            }
            objDemandLine.setAttributeValue( BMMConsts.ATTR_INVOICE_COST, "0.0" );
        }
    }

    /**
     * Compares the line's commit quantity with the new demand. Example: commit 100 and demand 80
     * give a decrease of 20. With no open transaction, a positive decrease creates one for 20 and
     * returns 20; otherwise nothing is created and 0 is returned.
     */
    private BigDecimal createMaterialTransactionForDemandDecrease(BigDecimal oldDemand, BigDecimal demand)
    {

        AssortmentBMCDetail bmcDetail = getAssortmentBMCDetail();

        BigDecimal diffQty = objDemandLine.getCommitQtyForAssortmentLine( true ).subtract( demand );

        List<String> relList = new ArrayList<String>();
        relList.add( "id[connection]" );
        FilterCondition condition = new FilterCondition( new ExpressionBuilder().attribute( BMMConstants.ATTR_IS_ISSUED ), ConditionOperator.EQUAL, "False" );
        // only the last revision of the connected lines is considered
        FilterCondition revisionfilter = new FilterCondition( "revision", ConditionOperator.EQUAL, "last" );
        List<Map> list = bmcDetail.getRelatedObjects( BMMConsts.REL_MATERIAL_TRANSACTION, BMMConsts.TYPE_BMC_ASSORTMENT_LINE, false, true, 1, null, relList, revisionfilter.toString(), condition.toString(), "", "", null );

        if ( list.size() == 0 )
        {

            if ( diffQty.compareTo( BigDecimal.ZERO ) > 0 )
            {
                // create new transaction
                objDemandLine.createTransactionFrom( BMMConsts.REL_MATERIAL_TRANSACTION, bmcDetail, diffQty );
                return diffQty;
            }
            else
            {
                // no transaction is created in this case
                return BigDecimal.ZERO;
            }

        }
        else
        {
            // 2. Get the transaction
            Map relIdMap = list.get( 0 );
            String relId = (String) relIdMap.get( "id[connection]" );

            SurrogateRelationship transactionSur = new SurrogateRelationship( relId );

            // 3. get difference for demand line
            BigDecimal valueToEdit = ( diffQty.compareTo( BigDecimal.ZERO ) > 0 ) ? diffQty : BigDecimal.ZERO;

            // 4. get the demand edit
            BigDecimal editedTransactionQty = objDemandLine.editSubmittedTransactionQty( transactionSur, valueToEdit );

            if ( diffQty.compareTo( BigDecimal.ZERO ) <= 0 )
            {
                // 5. abort the transaction
                objDemandLine.abortSubmittedTransaction( transactionSur );
            }

            return editedTransactionQty;

        }

    }

    /**
     * Deletes the markup potential object connected to the line, if any, and then regenerates
     * markup through BMMMarkupGenerator, so the line is left with freshly generated markup.
     */
    public void updateBMCAssortmentMarkup()
    {
        List<String> filters = new ArrayList<String>();
        filters.add( "id" );

        // Get connected bmc assortment markup potential and delete the object
        Map result = objDemandLine.getRelatedObject( BMMConstants.REL_BMC_ASSORTMENT_MARKUP_POTENTIAL, true, filters, null );

        if ( result != null && result.containsKey( "id" ) )
        {
            String objectId = (String) result.get( "id" );
            SurrogateObject.deleteObjects( new String[] { objectId } );
        }
        BMMMarkupGenerator bmmMarkupGenerator = new BMMMarkupGenerator( objDemandLine );
        bmmMarkupGenerator.markupCheckin( false );

    }
}
