/*
 * Provides static entry points for landed unit cost (LUC) screens. These create a LUC from a
 * supplier unit cost (SUC), post-process edits of its freight, duty, miscellaneous, inspection and
 * organization costs, and build display values and table columns. Most entry points unpack JPO
 * args, resolve a LandedUnitCost through LUCFactory and hand the persistent work to it. The checks
 * (country of import, quota category against tariff code, unit conversions) and the markup, margin
 * and duty arithmetic stay here. A failed check either returns a map with an Action value and a
 * localised message, or aborts the transaction and throws. HTS status displays pass through
 * constructWhereClause, which builds a product id and two where clauses, and then returnHTSInfo.
 */
package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.BringDataHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.DiffManager;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectExpression;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.ps.CostingHelper;
import com.calnera.apps.app.costing.ps.SetShippingImportInfo;
import com.calnera.apps.app.costing.ps.SubProductShippingImportInfo;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>LUCHelper</code> class contains utility methods for program and functions dealing with Landed Unit Cost related type.
 *
 */
public final class LUCHelper
{
    private static final int MAGIC_TWO = 2;

    private static final int MAGIC_THREE = 3;

    private static final int MAGIC_FOUR = 4;

    private static final int MAGIC_FIVE = 5;

    /**
     * Divisor in getTotalDuctCost that turns a duty rate stated in percent into a fraction of the
     * dutiable amount. A rate of 10 becomes 10 / 100 = 0.1.
     */
    private static final int HUNDRED_PERCENT = 100;


    /**
     * Static helpers only; the class is not instantiated.
     */
    private LUCHelper()
    {

    }

    /**
     * To bring the value forward to LandedUnitCost When LUC is created from SUC
     * @param context: Matrix Context
     * @param args: packed arguments
     * @return A Hashmap which has "Action","Message".
     * @throws Exception If the operation fails
     */

    public static HashMap processActionsOnLUCCreationFromSUC(Context context, String[] args) throws Exception
    {
    	// The request's objectId is the source SUC. The new LUC id comes from the form's own
    	// object id.
    	Map inputMap = (Map)JPO.unpackArgs(args);
    	return processActionsOnLUCCreateFlow(context, inputMap, ArgsExtractHelper.getObjectId(inputMap), ArgsExtractHelper.getRequestValue(inputMap, "objectId"));
    }

    /**
     * Creates the LUC's links and copied data from the given SUC. Validation failures return
     * Action "abort" with a localised message.
     */
    private static HashMap processActionsOnLUCCreateFlow(Context context, Map inputMap, String lucId, String sucId) throws FrameworkException
    {
        // Callers must handle three shapes of this map: empty, Action "abort" with a message, or
        // Action CONTINUE with LucId. An inner-catch return may also leave it holding only what
        // was set before the failure, which can be nothing.
        HashMap returnMap = new HashMap();

        try
        {
            // Everything from here to the commit runs in one update transaction. Any outer failure
            // aborts it and rethrows as FrameworkException.
            ContextUtil.startTransaction(context, true);

            // Without a SUC id there is nothing to copy. The transaction is aborted and an empty
            // map comes back, with no Action key.
            if (sucId == null || sucId.length() == 0)
            {
                ContextUtil.abortTransaction(context);
                return returnMap;
            }

            // Both wrappers are built inside the open transaction. The factory gets the SUC id as
            // well as the LUC id, unlike the single-id factory calls elsewhere in this class.
            SupplierUnitCost suc = new SupplierUnitCost(context, sucId);
            LandedUnitCost luc = LUCFactory.newInstance(context, lucId, sucId);

            // bring data from suc to luc
            BringDataHelper.bringValue(context, suc, luc, "attribute_IsProductPack"); // Bring Is Pack
            // The set flag and, next, the pack count are copied from the SUC before any request
            // field is read. They are written inside the transaction, so a later abort rolls these
            // copies back with everything else.
            BringDataHelper.bringValue(context, suc, luc, "attribute_IsProductSet"); // Bring Is Product Set
            BringDataHelper.bringValue(context, suc, luc, "attribute_PackCount"); // Bring Pack Count

            // Names of the form fields read into infoMap in one call. infoMap later goes to
            // bringDataToLUC together with the CountryOfImport key added below, and form is
            // carried along with the data fields.
            StringList paramList = new StringList();
            paramList.add(ApparelDomainConstants.ATTRIBUTE_DESCRIPTION);
            paramList.add("CountryOfImportRead");
            paramList.add("CountryOfImportEdit");
            paramList.add("QuotaCategory");
            paramList.add("HTSNumber");
            paramList.add("ProjectedDateOfImport");
            paramList.add("HTSNumberDisplay");
            paramList.add("DistributionCenter");
            paramList.add("LUCShipMode");
            paramList.add("form");

            // The values are read now, before validation. Only the currency, import country and
            // quota category are checked. The rest pass unchanged to bringDataToLUC after the SUC
            // link exists.
            Map infoMap = ArgsExtractHelper.getRequestValues(inputMap, paramList);

            // Exceptions raised between here and the description write are caught by the inner
            // handler, not the outer one. The transaction is aborted and the map returned with no
            // log entry and no rethrow.
            try{
                String currency = ArgsExtractHelper.getRequestValue(inputMap, LUCConstants.ATTR_CURRENCY);
                // "Unassigned" counts as no currency, the same as empty or missing.
                if(currency == null || currency.length() == 0 || currency.equals("Unassigned")) {                    	
					// The message joins the framework's "must enter a valid value" text with the
					// localised Currency label, separated by one space. It is read with the
					// running state's locale.
					String strMessage = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", RunningState.getContext().getLocale(),"emxFramework.FormComponent.MustEnterAValidValueFor").concat(" ").concat(ResourceManager.getI18nString(context,"emxFramework.Attribute.Currency"));
                    returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, strMessage);
                    returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "abort");
                    ContextUtil.abortTransaction(context);
                    return returnMap;
                }
                // Written only after the currency check passes. Because it is inside the open
                // transaction, any later abort rolls it back.
                luc.setAttributeValue(context, LUCConstants.ATTR_CURRENCY, currency);

                String costType = ArgsExtractHelper.getRequestValue(inputMap, "CostType");

                // The cost type is stored exactly as the request supplied it, with no check of its
                // value.
                luc.setAttributeValue(context, LUCConstants.ATTR_COSTING_COST_TYPE, costType);

                String productionOfficeOID = ArgsExtractHelper.getRequestValue(inputMap, "ProductionOfficeOrAgent");
                // The production office link is optional. With no id in the request nothing is
                // connected and creation carries on.
                if(productionOfficeOID != null && productionOfficeOID.length() > 0)
                {
                    // The id is wrapped in a SupplierUnitCost object and connected from the LUC
                    // through Finished Good Production Office. The false and null arguments are
                    // passed through unchanged.
                    luc.connect(context, "relationship_FinishedGoodProductionOffice", new SupplierUnitCost(context, productionOfficeOID), false, null);
                }
                String description = (String)infoMap.get(ApparelDomainConstants.ATTRIBUTE_DESCRIPTION);
                String quotaCate = (String)infoMap.get("QuotaCategory");
                String htsNumber = (String)infoMap.get("HTSNumber");
                String imCountryRead = (String)infoMap.get("CountryOfImportRead");
                String imCountryEdit = (String)infoMap.get("CountryOfImportEdit");

                // Shipping terms come from the SUC, not from the form. They drive both the choice
                // of import-country field and the check that follows. The comparison is
                // case-sensitive, so only "FOB" exactly counts.
                String suc_shipping_terms = suc.getAttributeValue(context, SUCConstants.ATTR_SHIPPINGTERMS);

                // The editable import-country field applies only when the SUC ships FOB. For any
                // other term the read-only field value is taken.
                String importCountry = suc_shipping_terms.equals("FOB") ? imCountryEdit : imCountryRead;
                // bringDataToLUC below reads this key, so it must be set before that call.
                infoMap.put("CountryOfImport", importCountry);

                // Example: a SUC shipping FOB with country "US" and a chosen "CA" aborts. With SUC
                // country "Unassigned" any choice passes. With terms "CIF" the check is skipped
                // whatever the countries are.
                String sucCoI = suc.getAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_IMPORT);
                // Under FOB, an assigned SUC country of import fixes the LUC's country. A
                // different choice aborts the create, with a case-sensitive comparison here.
                if(suc_shipping_terms.equals("FOB") && !sucCoI.equals("Unassigned") && !sucCoI.equals(importCountry))
                {
                    MessageBuffer msgBuffer = new MessageBuffer();
                    HashMap replaceMap = new HashMap();
                    replaceMap.put("<Field>", ResourceManager.getI18nString(context,"emxFramework.Attribute.CountryofImport"));
                    replaceMap.put("<Season>", ResourceManager.getI18nString(context,"emxSourcingAccelerator.EnhanceLUC.ItIsSelectedOnSUC"));
                    msgBuffer.append(context, "emxSourcingAcceleratorStringResource", "emxSourcingAccelerator.ErrorMessage.E0121", replaceMap);

                    returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, msgBuffer.toString());
                    returnMap.put("Action", "abort");
                    ContextUtil.abortTransaction(context);
                    return returnMap;

                }
                // The quota category is validated only when an HTS number was entered. The HTS
                // value here is an object id, not a tariff code text.
                if (quotaCate != null && htsNumber != null && htsNumber.length() > 0)
                {
                    // Only the id is selected. The query tests whether a matching category exists,
                    // and no returned value is read.
                    StringList busSelect = new StringList();
                    busSelect.add("id");

                    // The filter keeps related Quota Category objects whose name equals the
                    // entered value. It goes in as the object where clause, with an empty
                    // relationship where clause and a limit of 0 passed through.
                    FilterCondition condition = new FilterCondition("name", ConditionOperator.EQUAL, quotaCate);
                    // Follows the tariff-code-to-quota-category relationship one level outward,
                    // keeping only the category whose name matches the entry.
                    List bizObject = DomainObject.newInstance(context, htsNumber).getRelatedObjects(context, LUCConstants.REL_TARIFFCODEQUOTACATEGORY, LUCConstants.TYPE_QUOTA_CATEGORY,
                            busSelect, null, false, true, (short) 1, condition.toString(), "", 0);

                    // Example: an HTS object linked to categories "A" and "B" with entry "C" gives
                    // an empty list and aborts with E0008. Entry "A" gives one row and creation
                    // continues.
                    if (bizObject == null || bizObject.size() == 0)
                    {
                        MessageBuffer msgBuffer = new MessageBuffer();
                        HashMap replaceMap = new HashMap();
                        replaceMap.put("<Field 1>", ResourceManager.getI18nString(context,"emxSourcingAccelerator.Attribute.HTSNumber"));
                        replaceMap.put("<Field 2>", ResourceManager.getI18nString(context,"emxFramework.Attribute.QuotaCategory"));
                        replaceMap.put("<Module>", ResourceManager.getI18nString(context,"emxSourcingAccelerator.Common.LUC"));
                        msgBuffer.append(context, "emxSourcingAcceleratorStringResource", "emxSourcingAccelerator.ErrorMessage.E0008", replaceMap);

                        returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, msgBuffer.toString());
                        returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "abort");
                        ContextUtil.abortTransaction(context);
                        return returnMap;
                    }

                }

                // The description is written last in the validated block, so any earlier abort
                // leaves it unwritten.
                luc.setDescription(context,description);

            }
            catch (Exception e)
            {
                // A failure during validation aborts and returns whatever is in the map so far.
                // That may be no Action at all.
                ContextUtil.abortTransaction(context);
                return returnMap;
            }

            // The SUC link, component references and sub-product are created before costs and data
            // are copied. The copies read from the SUC side of these links.
            luc.connect(context, "relationship_LandedUnitCost", suc, false, null);
            // Attach LUC Product to the corresponding SUC Sub Product
            luc.createProductComponentReference(context, suc.getObjectId(), luc.getObjectId());
            luc.createPSSubProduct(context, suc.getObjectId(), luc.getObjectId());
            // SUC costs are brought over after the SUC link, the component reference and the
            // sub-product exist. bringDataToLUC then receives the validated infoMap, and its true
            // flag is passed through unchanged.
            luc.bringSUCCosts(context, suc);

            luc.bringDataToLUC(context, suc, true, infoMap);

            // Two selectables on the SUC, both read in one getInfo call: whether an incoming
            // variant SUC relationship exists, and the id at its from end.
            StringList slBusSelects = new StringList();
            slBusSelects.add("to["+SUCConstants.REL_VARIANT_SUC+"]");
            slBusSelects.add("to["+SUCConstants.REL_VARIANT_SUC+"].from.id");

            Map mapSUCData = suc.getInfo(context, slBusSelects);

            // variantID is empty when the SUC has no variant link. It is used only in the variant
            // branch below.
            String variantID = (String)mapSUCData.get("to["+SUCConstants.REL_VARIANT_SUC+"].from.id");

            // The selectable returns the text "True" or "False". Only an exact "True" marks the
            // SUC as a variant.
            boolean isVariant = (Boolean)(mapSUCData.get("to["+SUCConstants.REL_VARIANT_SUC+"]").equals("True") ?Boolean.valueOf(true):Boolean.valueOf(false));

            // Variant SUCs take channels from the BOM variant. Others take them from the product.
            if(isVariant){

                luc.bringBOMVariantChannels(context, variantID);
            }
            else{

                luc.bringProductChannels(context);
            }
            // Miscellaneous cost groups are created last, after channels, so they are part of the
            // same commit as the rest of the LUC.
            luc.createLUCMiscellaneousCost(context);

            // Reached only when every step above succeeded. Until this line returns, the return
            // map holds nothing.
            ContextUtil.commitTransaction(context);

        }
        catch (Exception exp)
        {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, exp.toString(), exp);
            throw new FrameworkException(exp);
        }
        // Action CONTINUE and the new LUC id are set only after a successful commit.
        returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "CONTINUE");
        returnMap.put("LucId", lucId);

        return returnMap;
    }


    /**
     * To Search Channels
     * @param context: Matrix Context
     * @param args: packed arguments
     * @return The objectlist of objects.
     * @throws Exception If the operation fails
     */

    public static MapList searchChannels( Context context, String[] args) throws Exception
    {
        // args[1] is not read. args[0] is the LUC id, args[2] the vault, args[3] the owner
        // pattern, args[4] an optional where clause and args[5] an optional extra filter.
        String luc_oid = args[0];
        // The vault scopes the Channel search. The owner pattern is handed to findObjects
        // unchanged.
        String strVault = args[2];
        String strOwnerPattern = args[3];
        String busWhere = args[4];
        String expressionFilterStr = args[5];
        // Starts empty and is replaced by the search result. A FrameworkException from any step
        // propagates unchanged.
        MapList objectList = new MapList();
        try {

            // The extra filter is parenthesised and ANDed. For example, where "a" with filter "b"
            // becomes "a && (b)", and the currency clause is appended below.
            if(expressionFilterStr!=null){
                if(busWhere!=null && busWhere.length()>0){
                    busWhere = busWhere + " && (" + expressionFilterStr + ")";
                }
                else{
                    busWhere = expressionFilterStr;
                }
            }

            // The currency read from this LUC becomes a mandatory equality clause below, whatever
            // else the caller filters on.
            LandedUnitCost luc = LUCFactory.newInstance(context, luc_oid);
            String currency = luc.getAttributeValue(context, LUCConstants.ATTR_CURRENCY);
            String countryOfImport = luc.getAttributeValue(context, LUCConstants.ATTR_COUNTRY_OF_IMPORT);


            // A LUC with no currency searches for channels whose currency is empty.
            if(currency==null){
                currency = "";
            }

            if (countryOfImport == null)
            {
                countryOfImport = "";
            }
            // Retrieve channels which have the same currency only
            String filterWhere = "(" + new FilterCondition(new FilterColumn("attribute[" + LUCConstants.ATTR_CURRENCY + "]"), ConditionOperator.EQUAL, currency).toString() + ")";
            if(busWhere !=null && busWhere.length() >0){
                busWhere = busWhere + " && " + filterWhere;
            }
            else{
                busWhere = filterWhere;
            }
            final StringList objectSelects = new StringList();
            objectSelects.addElement("id");

            // 32767 is the largest short value, used as the result limit.
            objectList = DomainObject.findObjects(context, LUCConstants.TYPE_CHANNEL, strVault, "*", "*",strOwnerPattern, busWhere, "", true,
                    objectSelects, (short) 32767);

        } catch (FrameworkException exp) {
            throw exp;
        }

        return objectList;
    }


    /**
     * To Search Channels
     * @param context: Matrix Context
     * @param args: packed arguments
     * @return The objectlist of objects.
     * @throws Exception If the operation fails
     */

    public static MapList searchChannelsFromProduct( Context context, String[] args) throws Exception
    {
        // Same argument layout as searchChannels. The result is narrowed to channels linked to the
        // SUC's selected product.
        String luc_oid = args[0];
        String strVault = args[2];
        String strOwnerPattern = args[3];
        String busWhere = args[4];
        String expressionFilterStr = args[5];
        // Stays empty, and is returned empty, when the SUC has no selected product, because the
        // search runs only inside the product branch.
        MapList objectList = new MapList();

        try {

            if(expressionFilterStr!=null){
                if(busWhere!=null && busWhere.length()>0){
                    busWhere = busWhere + " && (" + expressionFilterStr + ")";
                }
                else{
                    busWhere = expressionFilterStr;
                }
            }

            final StringList objectSelects = new StringList();
            objectSelects.addElement("id");

            LandedUnitCost luc = LUCFactory.newInstance(context, luc_oid);
            String currency = luc.getAttributeValue(context, LUCConstants.ATTR_CURRENCY);

            if(currency==null){
                currency = "";
            }

            // Resolved from its symbolic name. The Channel Styles relationship is placed inside
            // the relationship[...].to.id select of the where clause.
            String style_channel_rel = PropertyUtil.getSchemaProperty(context, "relationship_ChannelStyles");
            Map seletedProduct = luc.getSUCSelectedProduct(context, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getRIDRelSelectList());

            // Retrieve channel which is connected to selected product
            if(seletedProduct!=null){
                String productID = SelectsStringListHelper.getOID(seletedProduct);
                // Example: product id "P1" gives a condition that the channel's Channel Styles
                // relationship points to P1. Combined with a where clause "a", the result is "a &&
                // (relation) && (currency)".
                String relWhere = new FilterCondition(new FilterColumn("relationship["+style_channel_rel+"].to.id"), ConditionOperator.EQUAL, productID).toString();
                String filterWhere = "(" + new FilterCondition(new FilterColumn("attribute[" + LUCConstants.ATTR_CURRENCY + "]"), ConditionOperator.EQUAL, currency).toString() + ")";
                if(busWhere !=null && busWhere.length() >0){
                    busWhere = busWhere + " && (" + relWhere + ") && " + filterWhere;
                }
                else{
                    busWhere = relWhere + " && " + filterWhere;
                }
                objectList = DomainObject.findObjects(context, LUCConstants.TYPE_CHANNEL, strVault, "*", "*",strOwnerPattern, busWhere, "", true,
                        objectSelects, (short) 32767);
            }
        } catch (FrameworkException exp) {
            throw exp;
        }
        return objectList;

    }

    /**
     * Post-process of the freight cost edit form. parentOID in requestMap is the LUC and objectId
     * the freight object. It checks freight units, regenerates the freight volume, works out which
     * form fields changed and hands that diff to the LUC's own post-process. Returns 0 on success.
     */
    public static int postProcessEditFreightCostLookup(Context context, String[] args)
            throws Exception
    {
        try
        {
            Map inputMap = (Map)JPO.unpackArgs(args);
            Map programMap = (Map)inputMap.get("requestMap");
            String lucId = (String)programMap.get("parentOID");
            String freightId = (String)programMap.get("objectId");

            LandedUnitCost luc = LUCFactory.newInstance(context, lucId);

            // Terms are read from the LUC as stored, not from the form, so the saved value decides
            // whether units are checked.
            String shippingTerms = luc.getAttributeValue(context, LUCConstants.ATTR_SHIPPINGTERMS);
            // Freight UOM compatibility is not checked for LDP or DDP terms, compared
            // case-insensitively.
            if (!shippingTerms.equalsIgnoreCase("LDP") && !shippingTerms.equalsIgnoreCase("DDP"))
            {            
                checkFreightUOMConversion(context, freightId, programMap);            
            }
            // Runs after the unit check, so an incompatible unit stops the edit before any volume
            // is generated.
            luc.generateFreightVolume(context, inputMap, freightId);

            String gtn_ShipMode = "ShipMode";
            String gtn_CenterDC = "DistributionCenter";

            // The connection is read under the pushed context, and the context is popped right
            // after.
            SecurityHelper.pushContext(context);
            // The select tests for an incoming Production Landed Unit Cost connection.
            // Boolean.parseBoolean then counts only "true", in any case, as connected.
            String connectionInfo = luc.getInfo(context, "to[" + LUCConstants.REL_PRODUCTION_LANDED_UNIT_COST + "]");
            boolean connInfo = Boolean.parseBoolean(connectionInfo);
            SecurityHelper.popContext(context);
            // A LUC with no incoming production-LUC connection has its form fields named
            // ShipModeEdit and DistributionCenterEdit. The diff must use those names.
            if (!connInfo)
            {
                gtn_ShipMode = "ShipModeEdit";
                gtn_CenterDC = "DistributionCenterEdit";
            }

            // Six fields are compared: ship mode, pack method, trade port, distribution center and
            // the two average-volume fields. The first and fourth names depend on the connection
            // check above.
            String[] attrs = new String[] { gtn_ShipMode, "PackMethod", "TradePort", gtn_CenterDC, "AverageVolumeUOM", "AverageVolume" };

            Map diffMap = DiffManager.getWebFormChanges(inputMap, attrs);
            // The diff map is cast to HashMap, so DiffManager has to return one here. The freight
            // id tells the LUC which freight object the changes belong to, and the true flag is
            // passed through.
            luc.postProcessEditFreightCostLookup(context, freightId, (HashMap) diffMap, true);
        }
        catch (Exception e)
        {
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            // Callers receive a plain Exception carrying only the message. The stack trace goes to
            // the log.
            throw new Exception(e.getMessage());
        }

        return 0;

    }


    /**
     * Throws E0022 when no freight unit cost exists for the object's ship mode, pack method, point
     * of shipment and distribution center. The transaction is aborted first.
     */
    private static void checkLookUpFreightUnitCost(Context context, String freightId) throws Exception{
          String shipMode;
          String method;
          String tradePort;
          String centerDC;

          DomainObject freightCost = DomainObject.newInstance(context, freightId);

          // All four lookup keys come from one attribute map read of the freight object. A missing
          // attribute gives null, which is passed to the lookup as is.
          Map infoMap = freightCost.getAttributeMap(context);
          shipMode = (String)infoMap.get(LUCConstants.ATTR_SHIP_MODE);
          method = (String)infoMap.get(LUCConstants.ATTR_PACK_METHOD);
          tradePort = (String)infoMap.get(LUCConstants.ATTR_POINT_OF_SHIPMENT);
          centerDC = (String)infoMap.get(LUCConstants.ATTR_DISTRIBUTION_CENTER);


          // The lookup answers with a map of freight cost data or null. Only null is treated as
          // "no freight unit cost".
          Map freightObj = UtilHelper.getFreightCostDetail(context, shipMode,  method,  tradePort,  centerDC);
          if(freightObj == null){
              MessageBuffer msgBuffer = new MessageBuffer();
              HashMap replaceMap = new HashMap();
              replaceMap.put("<Field>", ResourceManager.getI18nString(context,"emxFramework.Attribute.FreightUnitCost"));
              msgBuffer.append(context, "emxSourcingAccelerator.ErrorMessage.E0022", replaceMap);
              String message = msgBuffer.toString();
              // The transaction is aborted before the throw, so a caller that catches this
              // exception has no open transaction left to commit.
              ContextUtil.abortTransaction(context);
              throw new FrameworkException(message);

          }
    }

    /**
     * Applies only to FOB. An empty or "Unassigned" SUC country places no constraint. Otherwise
     * the LUC's country must match, ignoring case, or the transaction is aborted and an error
     * thrown.
     */
    private static void checkCOI(Context context, LandedUnitCost luc) throws Exception
    {
        // Both values are read from the LUC. Only the shipping term decides whether the SUC side
        // is consulted at all.
        String shippingTerm = luc.getAttributeValue(context, LUCConstants.ATTR_SHIPPINGTERMS);
        String coi = luc.getAttributeValue(context, LUCConstants.ATTR_COUNTRY_OF_IMPORT);
        if("FOB".equals(shippingTerm))
        {
            // The SUC's country is read through the outgoing Landed Unit Cost relationship from
            // the LUC. Example: SUC "US" with LUC "us" passes, and SUC "US" with LUC "CA" fails.
            String cost_coi = luc.getInfo(context, new ExpressionBuilder().from(LUCConstants.REL_LANDED_UNIT_COST).to().attribute(SUCConstants.ATTR_COUNTRY_OF_IMPORT));
            if(cost_coi!=null && cost_coi.length() >0 && !"Unassigned".equals(cost_coi) && !cost_coi.equalsIgnoreCase(coi))
            {
                MessageBuffer msgBuffer = new MessageBuffer();
                HashMap replaceMap = new HashMap();
                replaceMap.put("<Field>", ResourceManager.getI18nString(context,"emxSourcingAccelerator.Common.CountryofImport"));
                replaceMap.put("<Season>", ResourceManager.getI18nString(context,"emxSourcingAccelerator.Common.SelectedOnSUC"));
                msgBuffer.append(context, "emxSourcingAccelerator.ErrorMessage.E0121", replaceMap);
                String msg = msgBuffer.toString();
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(msg);
            }

        }
    }

    /**
     * Runs the country-of-import check unconditionally, whether or not the field changed.
     */
    private static void CheckLUCEditCountryOfImportTaskInSB(Map inputMap, LandedUnitCost luc, Context context) throws Exception
    {
        checkCOI(context, luc);
    }

    /**
     * A null diff map means no check. Otherwise the Boolean under key hasChange, nested in the
     * hasChangeMap entry, decides. It is unboxed directly, so it has to be present.
     */
    private static void CheckLUCEditCountryOfImportTask(Map inputMap, LandedUnitCost luc, Context context) throws Exception{            
            // The check runs only when the CountryOfImportEdit field actually changed in this
            // submit.
            HashMap diffMap = (HashMap)DiffManager.getWebFormChanges(inputMap, "CountryOfImportEdit");    
            if(diffMap!=null)
            {
                    if ((Boolean)((HashMap)diffMap.get("hasChangeMap")).get("hasChange")){
                        checkCOI(context, luc);
                    }                           
            }
            
    }

    /**
     * Post-process for the duty form edit. Action stays CONTINUE unless anything throws, which
     * returns "Abort" with the exception message.
     */
    public static HashMap postProcessEditDutyCost(Context context, String[] args)
            throws Exception
    {
        // Action starts as CONTINUE and is overwritten only in the catch. A successful run returns
        // the map with that single entry.
        HashMap returnMap = new HashMap();
        returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "CONTINUE");
        try
        {
            // The form's requestMap holds parentOID, which is the LUC, and objectId, which is the
            // HTS object whose attributes are edited.
            Map inputMap = (Map)JPO.unpackArgs(args);
            Map programMap = (Map)inputMap.get("requestMap");

            String lucId = (String)programMap.get("parentOID");
            LandedUnitCost luc = LUCFactory.newInstance(context, lucId);

            // reformat the projected date of import before updating the database

            String htsOid = (String)programMap.get("objectId");
            DomainObject dmObj = DomainObject.newInstance(context, htsOid);
            // The stored projected date is read from the HTS object, not from the LUC.
            String ddRealValue = (String) dmObj.getAttributeMap(context).get(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT);

            String additionalDuty = (String)programMap.get("OtherAdditionalDuty");

            // The projected date is converted from the calendar field, using the client time zone,
            // only when the HTS object has none stored yet.
            if (ddRealValue == null || ddRealValue.length() == 0)
            {
                String ddCalendarValue = (String) programMap.get("ProjectedDateofImport");
                // A missing or non-numeric timeZone throws here. That ends in the Abort return
                // with the exception's message.
                Double tz = Double.parseDouble((String) programMap.get("timeZone"));
                Locale locale = UtilHelper.getLocaleFromContext(context);

                if (ddCalendarValue != null && ddCalendarValue.length() > 0)
                {
                    ddRealValue = null;
                    ddRealValue = eMatrixDateFormat.getFormattedInputDate(context, ddCalendarValue, tz, locale);
                    // The converted date is written to the HTS object before the checks below.
                    // getLookUpDutyCost, which reads the HTS attributes afterwards, therefore sees
                    // it.
                    dmObj.setAttributeValue(context, LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT, ddRealValue);
                }
            }

            // Read after the date write. Boolean.parseBoolean below counts only "true", in any
            // case, as an import item.
            String importItem = dmObj.getInfo(context, "attribute[" + LUCConstants.ATTR_IMPORT_ITEM + "]");

            // Check if Quota category belongs to the ConnectedHTS Tariff Code.
            checkQuotaCategoryInHTS(luc, context);
            CheckLUCEditCountryOfImportTask(inputMap, luc,context);
            if (Boolean.parseBoolean(importItem))
            {
                // call lookup for Duty Cost calculation
                checkLookUpDutyCost(context, luc, htsOid);
            }

            // Runs whether or not the item is an import item. An empty map here leaves the
            // additional duty and the weight unit unset.
            Map dutyLookupMap = getLookUpDutyCost(context, luc, htsOid);
            String lookUpDuty = (String)dutyLookupMap.get(LUCConstants.ATTR_ADDITIONAL_DUTY);

            // A missing additional-duty amount counts as zero in the total below.
            if (lookUpDuty == null || lookUpDuty.length() == 0) {
                lookUpDuty = BigDecimal.ZERO.toPlainString();
            }            
            // weightUOM may be null when the lookup found nothing. getTotalDuctCost uses it only
            // for an import item with a freight attribute group.
            String weightUOM = (String)dutyLookupMap.get(LUCConstants.ATTR_WEIGHT_UOM);
            String dutyRate = (String)programMap.get("DutyRate");
            // A blank duty rate counts as zero, as the field's update stores it.
            if (dutyRate == null || dutyRate.length() == 0) {
                dutyRate = BigDecimal.ZERO.toPlainString();
            }

            // This flag comes from the form, while the lookup check above used the stored
            // attribute. The total is computed from the form value.
            String importItemFlag = (String)programMap.get("ImportItem");

            ArrayList dutyObjIdsList = new ArrayList();
            dutyObjIdsList.add(htsOid);

            // The no-lookup post-process runs before the total is computed. The total then
            // replaces the LUC's total duty cost and the HTS object's total dutiable cost.
            luc.postProcessEditDutyCostNoLookup(context, dutyObjIdsList);            
            // Any failure inside throws a RuntimeException. The two writes below are then skipped
            // and the catch returns Abort.
            String totalDuctCost = getTotalDuctCost(lucId, additionalDuty, dutyRate, lookUpDuty, weightUOM, importItemFlag,
                    context);
             luc.setAttributeValue(context, LUCConstants.ATTR_TOTAL_DUTY_COST,totalDuctCost); 
             dmObj.setAttributeValue(context, LUCConstants.ATTR_TOTAL_DUTIABLE_COST,totalDuctCost);             
        }
        catch (Exception e)
        {
            // Every exception ends here, including the RuntimeException from getTotalDuctCost. Its
            // message becomes the user message and nothing is rethrown.
            returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "Abort");
            returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, e.getMessage());

            return returnMap;
        }
        return returnMap;
    }

    /**
     * Post-process for the duty table edit. Success returns "refresh", and any failure returns
     * "Stop" with the exception message.
     */
    public static HashMap postProcessEditDutyCostInSB(Context context, String[] args)
            throws Exception
    {
        // Starts as CONTINUE, but every return below replaces it with Stop or refresh.
        HashMap returnMap = new HashMap();
        returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "CONTINUE");

        try
        {
            // ProgramMap unpacks args itself. Its requestMap supplies parentOID, and its table
            // data supplies the rows the loop walks.
            ProgramMap paramMap = new ProgramMap(args);
            Map programMap = (Map)paramMap.get("requestMap");
            String lucId = (String)programMap.get("parentOID");       
            LandedUnitCost luc = null;
            String  coi="";
            if(lucId!=null && lucId.length()>0){
                DomainObject lucObj = DomainObject.newInstance(context, lucId);
                coi =  lucObj.getAttributeValue(context, LUCConstants.ATTR_COUNTRY_OF_IMPORT);
            }          
            // One entry per edited table row. The id and level keys of each entry are read in the
            // loop.
            List<Map<String, ?>> tableList = paramMap.getTableData().getObjectList() ;
            int listSize = tableList.size();
            // The whole table is validated before any row is touched. A violation returns "Stop"
            // with the message and changes nothing.
            String errorMessage = isViolate(context, tableList);
            if(errorMessage!=null && errorMessage.length()>0){

                returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "Stop");
                returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, errorMessage);
                return returnMap;
            }
            String contextUOM = "";
            String tariffCode_fname = "";
            String productOID_fname = "";
            String countryOfOrigin_fname = "";
            
            ArrayList dutyIdList = new ArrayList();
            StringList busSelects = new StringList();
            busSelects.add("id");
            StringList relSelects = new StringList();
            // A non-Level2 row handled before any Level2 row also sets this flag. After that, no
            // Level2 group id is collected.
            boolean hasRetrievedL2ID = false; // the Level2 AG ID is retrieved only until the first row has been handled
            List selectedDuty = null;

            // Selects the id of the object reached by going back over LUC Duty and then back over
            // LUC Sub Product. Level2 rows use it as their LUC id.
            String selectable_tariff = new ExpressionBuilder().to(LUCConstants.REL_LUC_DUTY).from().to(LUCConstants.REL_LUC_SUB_PRODUCT).from().id().toString();
            // Id of the owner of the duty row through LUC Duty. Non-Level2 rows use it as their
            // LUC id.
            String duty_oid = new ExpressionBuilder().to(LUCConstants.REL_LUC_DUTY).from().id().toString();
            String selectable_origin = new ExpressionBuilder().to(LUCConstants.REL_LUC_DUTY).from().from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT).to().attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
            String level = new ExpressionBuilder().attribute(LUCConstants.ATTR_DUTY_LEVEL);
            String impItem = new ExpressionBuilder().attribute(LUCConstants.ATTR_IMPORT_ITEM);
            String qCat = new ExpressionBuilder().attribute(LUCConstants.ATTR_QUOTA_CATEGORY);
            String htsNum = new ExpressionBuilder().attribute(LUCConstants.ATTR_TARIFF_CODE);
            // All selectables are fetched per row in one getInfo call, and the result map is keyed
            // by the same strings.
            StringList sl = new StringList();            
            sl.add(level);
            sl.add(selectable_tariff);
            sl.add(duty_oid);
            sl.add(selectable_origin);
            sl.add(impItem);
            sl.add(qCat);
            sl.add(htsNum);
            int icnt = 0;
            int jcnt = 0;
            for (int i = 0; i < listSize; i++)
            {
                    String lucDutyID = (String)((Map) tableList.get(i)).get("id");
                            String rowLevel = (String)((Map) tableList.get(i)).get(LUCConstants.LEVEL);
                            // Each row costs one getInfo round trip on its own duty object.
                            DomainObject dutyObj = DomainObject.newInstance(context,lucDutyID);
                            Map m1 = dutyObj.getInfo(context, sl);
                            String l = (String) m1.get(level);
                            String impItemFlag = (String) m1.get(impItem);

                            String htsNumber = (String) m1.get(htsNum);
                            String quotaCat = (String) m1.get(qCat);

                            // The level test uses the stored Duty Level attribute. The Parent test
                            // below uses the table's level column instead.
                            if("Level2".equalsIgnoreCase(l))
                            {
                                    String prodOid = (String)m1.get(selectable_tariff);
                                    // Only the first Level2 row adds its product's duty attribute
                                    // group to the list, so the group is post-processed once per
                                    // save.
                                    if (!hasRetrievedL2ID)
                                    {
                                            // The factory is given the product-side id from the
                                            // selectable above. The id of that object's duty
                                            // attribute group is what gets collected.
                                            LandedUnitCost luc1= LUCFactory.newInstance(context, prodOid);
                                            Map level2AG =luc1.getLUCDutyCostAttributeGroup(context, busSelects, relSelects);
                                            if(level2AG!=null&&level2AG.size()>0){
                                                    dutyIdList.add(level2AG.get("id"));
                                            }
                                            hasRetrievedL2ID = true;
                                    }
                                    // luc is replaced on every row. The post-processing after the
                                    // loop therefore runs against the LUC of the last row handled.
                                    luc = LUCFactory.newInstance(context, prodOid);
                            }
                            else
                            {
                                    hasRetrievedL2ID = true;
                                    // Non-Level2 rows resolve the LUC that owns the duty object
                                    // through LUC Duty.
                                    luc = LUCFactory.newInstance(context, (String) m1.get(duty_oid));
                            }
                            // Keeps the id list free of duplicates when the group id collected
                            // above is also one of the table rows.
                            if(!dutyIdList.contains(lucDutyID))
                            {
                                    dutyIdList.add(lucDutyID);                                                           
                            }
                            // Quota category is checked on every row, by the row's own duty id,
                            // before the country check. A failure aborts and throws, ending in
                            // Stop.
                            checkQuotaCategoryInHTS(lucDutyID, context);
                            // The country-of-import rule is checked only on the Parent row. Child
                            // rows skip it.
                            boolean isParent = rowLevel.equalsIgnoreCase("Parent");                       
                            if (isParent){
                                CheckLUCEditCountryOfImportTaskInSB(paramMap,luc,context);
                            }      
                            if (Boolean.parseBoolean(impItemFlag))
                            {
                            // The rate lookup runs only for a Parent import-item row that has a
                            // quota category or HTS number. The loop stops after the first such
                            // lookup.
                            boolean errorHappens = isParent ? (isNotEmpty(quotaCat, false) || isNotEmpty(htsNumber, false)) : false;
                            if(errorHappens)
                            {
                                // The lookup for this row uses the LUC resolved above and the row
                                // id as the HTS object. A unit mismatch throws E0023 and returns
                                // Stop.
                                checkLookUpDutyCost(context, luc, lucDutyID);
                                break;
                            }
                        }
            }

            // luc stays null only for an empty table. Then no post-process runs and the result is
            // still refresh.
            if(luc!=null){
                luc.postProcessEditDutyCostNoLookup(context, dutyIdList);
            }
        }
        catch (Exception e)
        {
            returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "Stop");
            returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, e.getMessage());
            return returnMap;
        }
        // refresh is set only after every row passed. The Stop paths return earlier.
        returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "refresh");        
        return returnMap;
    }

    /**
     * Turns the rows' id values into a String array for the id-based overload below.
     */
    private static String isViolate(Context context, List<Map<String, ?>> list) throws Exception
    {

        return isViolate(context, Collections.valuesFromMaps(list, "id", new String[0]));
    }

    /**
     * Validates the shipping import info of the selected LUCDuty objects during Edit in SB.
     *
     * @param ids
     *            selected LUCDuty object ids.
     * @return the validation error message, if any
     * @throws Exception
     */
    private static String isViolate(Context context, String[] ids) throws Exception
    {
        // Level1 rows fill the set-level info, and a later Level1 row overwrites an earlier one.
        // Every other level, including a missing one, becomes a sub-product entry.
        String errorMsg = "";
        // The weight attribute is selected twice, once as its entered value and once as its
        // entered unit. Value and unit therefore reach the validator separately.
        String  gwUOMExpr = new ExpressionBuilder().attribute(LUCConstants.ATTR_WEIGHT)+".inputvalue";
        String gwUOMValue = new ExpressionBuilder().attribute(LUCConstants.ATTR_WEIGHT)+".inputunit";                            
        String qCat = new ExpressionBuilder().attribute(LUCConstants.ATTR_QUOTA_CATEGORY);
        String qChg = new ExpressionBuilder().attribute(LUCConstants.ATTR_QUOTA_CHARGE);

        String htsNum = new ExpressionBuilder().attribute(LUCConstants.ATTR_TARIFF_CODE);

        String otherDuty = new ExpressionBuilder().attribute(LUCConstants.ATTR_OTHER_ADDITIONAL_DUTY);                
        String dutyLevel = new ExpressionBuilder().attribute(LUCConstants.ATTR_DUTY_LEVEL);
        String dutyRate = new ExpressionBuilder().attribute(LUCConstants.ATTR_DUTY_RATE);
        // ATTRIBUTES lists every select the loop reads. Each map from the retriever is keyed by
        // these same strings.
        final String[] ATTRIBUTES = { qCat,qChg,gwUOMExpr,gwUOMValue, htsNum, otherDuty, dutyLevel, dutyRate};

       
        // RunningState brackets the retrieval and validation. end() is reached only when
        // validation completes without throwing.
        RunningState.begin(context);
        // Data for all ids is read in one retrieval, not one call per row.
        ObjectInfoRetriever ret = new ObjectInfoRetriever(ids);
        List duties = ret.getData(ATTRIBUTES);
        // One set-level info object is shared, while each non-Level1 row gets its own sub-product
        // entry.
        SetShippingImportInfo info = new SetShippingImportInfo();
        List<SubProductShippingImportInfo> vInfo = new ArrayList<SubProductShippingImportInfo>();        
        for(Map dutyInfo: (List<Map>) duties)
        {
            String level = 	(String) dutyInfo.get(dutyLevel);
            if (! "Level1".equalsIgnoreCase(level)){
                SubProductShippingImportInfo l2Info = new SubProductShippingImportInfo();
                l2Info.setQuotatCategory((String) dutyInfo.get(qCat));
                l2Info.setTariffCode((String) dutyInfo.get(htsNum));
                l2Info.setGarmentWeight((String) dutyInfo.get(gwUOMExpr));
                l2Info.setGarmentWeightUOM((String) dutyInfo.get(gwUOMValue));
                l2Info.setOtherAdditionalDuty((String) dutyInfo.get(otherDuty));
                l2Info.setDutyRate((String) dutyInfo.get(dutyRate));
                l2Info.setValidateFrom("LUC");
                vInfo.add(l2Info);
            }else{
                // Only quota category, tariff code and duty rate reach the set-level info. Weight,
                // quota charge and other duty are carried for sub-products only.
                info.setQuotatCategory((String) dutyInfo.get(qCat));
                info.setTariffCode((String) dutyInfo.get(htsNum));
                info.setDutyRate((String) dutyInfo.get(dutyRate));
                info.setValidateFrom("LUC");

            }
        }

        // Returns the validator's message. Callers treat null or empty as "no violation".
        errorMsg  = CostingHelper.validateShippingImportInfo(info,vInfo);

        RunningState.end();

        return errorMsg;
    }


    /**
     * Plain text counts as present whenever non-empty. Numeric text must match the numeric pattern
     * and be non-zero. For example, "2.5" is true, while "0.00" and "abc" are false.
     */
    protected static boolean isNotEmpty(final String value, final boolean isNumeric)
    {
        if(value!=null && value.length()>0)
        {
            if(isNumeric==false) {
                return true;
            }
            else if(value.matches(CommonPatterns.numericPattern()))
            {
                final double d = Double.parseDouble(value);
                if(d!=0)
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Resolves the HTS object connected to the LUC by the LUC Duty relationship and validates it.
     */
    private static void checkQuotaCategoryInHTS(LandedUnitCost luc,Context context) throws Exception{

        // The related HTS id is found through LUC Duty from the LUC's domain object. The result
        // goes straight to the id-based check.
        String htsOID = ConnectionHelper.getRelatedTypeOID(context, luc.getDomainObject(), "relationship_LUCDuty", Boolean.valueOf(true));
        checkQuotaCategoryInHTS(htsOID, context);
    }

    /**
     * Skipped when the tariff code is empty. Otherwise a Quota Category object must exist with the
     * stored name and a tariff code named as stored. When none is found, the transaction is
     * aborted and a MatrixException is thrown.
     */
    private static void checkQuotaCategoryInHTS(String htsOID, Context context) throws Exception
    {
        DomainObject htsDO =   DomainObject.newInstance(context, htsOID);
        // The tariff code is read as text. The quota category match below compares it against
        // object names, not ids.
        String tariffCode = htsDO.getAttributeValue(context, 
                        PropertyUtil.getSchemaProperty(context,"attribute_TariffCode"));
        if(tariffCode.length()>0){
            String quotaCat = htsDO.getAttributeValue(context, SUCConstants.ATTR_QUOTA_CATEGORY);
            // Find Related
            String relationshipPattern = PropertyUtil.getSchemaProperty(context, "relationship_TariffCodeQuotaCategory");
            FilterCondition catCondition = new FilterCondition();
            // Example: quota category "Q1" and tariff code "T1" find Quota Category objects named
            // Q1 that have an incoming Tariff Code Quota Category relationship from an object
            // named T1.
            catCondition.addCondition(LogicalOperator.NONE, new FilterCondition("name", ConditionOperator.EQUAL, quotaCat));
            catCondition.addCondition(LogicalOperator.AND, new FilterCondition(new FilterColumn("relationship["+relationshipPattern+"].from.name"), ConditionOperator.EQUAL, tariffCode));
            String catObjWhere = "(" + catCondition.toString() + ")";
            StringList memberSelects = new StringList();
            memberSelects.addElement("id");
            String catTypePattern = PropertyUtil.getSchemaProperty(context, "type_QuotaCategory");

            // Searches every vault, name, revision and owner, selecting only ids. A non-empty list
            // is enough to pass.
            MapList catList = DomainObject.findObjects(context,catTypePattern,"*","*","*","*",catObjWhere,"",true,memberSelects,(short) 32767);

            if(catList.size()==0){
                Locale locale = RunningState.getContext().getLocale();
                MessageBuffer msgBuffer = new MessageBuffer();
                HashMap replaceMap = new HashMap();
                replaceMap.put("<Field 1>", EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", locale,"emxSourcingAccelerator.Attribute.HTSNumber"));
                replaceMap.put("<Field 2>", EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", locale,"emxSourcingAccelerator.Common.QuotaCategory"));
                replaceMap.put("<Module>", EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", locale,"emxSourcingAccelerator.Common.LUC"));
                msgBuffer.append(context, "emxSourcingAccelerator.ErrorMessage.E0008", replaceMap);
                String message = msgBuffer.toString();
                ContextUtil.abortTransaction(context);
                throw new MatrixException(message);
            }
        }

    }

    /**
     * Passes an empty map so the UOM check performs its own duty lookup.
     */
    private static void checkLookUpDutyCost(Context context, LandedUnitCost luc, String htsOID) throws Exception{
        // Both countries come from the LUC, so the duty lookup runs for its origin and import
        // pair.
        String countryOfOrigin = luc.getInfo(context, "attribute[" + LUCConstants.ATTR_COUNTRY_OF_ORIGIN + "]");
        String countryOfImport = luc.getInfo(context, "attribute[" + LUCConstants.ATTR_COUNTRY_OF_IMPORT + "]");
        checkDutyUOMConversion(context, luc, countryOfOrigin,countryOfImport,htsOID, new HashMap());

    }

    /**
     * Dated lookup first, then quota category when that gives nothing. Throws E0022 only when both
     * give null; an empty fallback map is returned as is.
     */
    private static Map checkLookUpDutyCost(Context context, String COO, String COI, String htsOID) throws Exception{

        DomainObject dmObj = DomainObject.newInstance(context, htsOID);
        // The projected date, tariff code and quota category all come from one attribute map read
        // of the HTS object.
        Map attributeMap = dmObj.getAttributeMap(context);

        String projectedDate = (String)attributeMap.get(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT);
        String htsNumber = (String)attributeMap.get(LUCConstants.ATTR_TARIFF_CODE);
        String quotaCategory = (String) attributeMap.get(SUCConstants.ATTR_QUOTA_CATEGORY);
        Map dutyCostDetail = null;
        if (projectedDate != null && projectedDate.length()>0 && htsNumber!=null && htsNumber.length()>0)
        {
            dutyCostDetail = UtilHelper.getDutyCostDetail(context, COO, COI, projectedDate, htsNumber);
        }
        // Example: no projected date with quota "Q1" skips the dated lookup and uses the
        // quota-category lookup. With neither set, the detail stays null and E0022 is thrown.
        if (dutyCostDetail == null || dutyCostDetail.isEmpty())
        {
            // if there is no duty cost for the projected date, use quota category to retrieve the duty rate.
            if (quotaCategory != null && quotaCategory.length()>0)
            {
                dutyCostDetail = UtilHelper.getInitialDutyCostDetail(context, COO, COI, quotaCategory);
            }
        }
        // This path throws without aborting the transaction, unlike checkLookUpFreightUnitCost.
        if (dutyCostDetail == null){
            MessageBuffer msgBuffer = new MessageBuffer();
            HashMap replaceMap = new HashMap();
                replaceMap.put("<Field>", ResourceManager.getI18nString(context,"emxFramework.Attribute.DutyRate"));
                msgBuffer.append(context, "emxSourcingAccelerator.ErrorMessage.E0022", replaceMap);
                String message = msgBuffer.toString();
                throw new FrameworkException(message);
        }
        return dutyCostDetail;
    }

    /**
     * Post-process of the miscellaneous cost table. parentOID in paramMap names the LUC, and
     * tableData's ObjectList holds the rows. Rows that MqlHelper reports as recently modified go
     * to the LUC's post-process, and the page is told to refresh. Any failure is logged and
     * rethrown with the message only.
     */
    public static HashMap postProcessEditMiscCost(Context context, String[] args) throws Exception
    {

        try
        {
            HashMap returnMap = new HashMap();
            Map inputMap = (Map)JPO.unpackArgs(args);
            Map tableData = (Map)inputMap.get("tableData");
            Map programMap = (Map)inputMap.get("paramMap");
            String lucObj = (String)programMap.get("parentOID");
            MapList relBusObjPageList = (MapList)tableData.get("ObjectList");
            Iterator itr = relBusObjPageList.iterator();
            // Collects the row ids that pass the recently-modified test, in table order.
            StringList miscatiliList = new StringList();
            while (itr.hasNext())
            {
                Map m = (Map)itr.next();
                String miscatiliID = (String)m.get("id");
                // Only rows modified recently are passed on, so untouched rows are not
                // reprocessed.
                if (MqlHelper.isObjectRecentlyModified(context, miscatiliID)){
                    miscatiliList.add(miscatiliID);
                }
            }

            LandedUnitCost luc = LUCFactory.newInstance(context, lucObj);
            luc.postProcessEditMiscCost(context, miscatiliList);
            returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "refresh");
            return returnMap;
        } catch (Exception e)
        {
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw new Exception(e.getMessage());
        }

    }
    /**
     * Returns one display value per table row, in row order. Rows of other types get an empty
     * string.
     */
    public static Vector getIsPrimaryMaterialDisplayVector(Context context, String[] args) throws Exception
    {
        Map inputMap = (Map)JPO.unpackArgs(args);
        MapList objects = (MapList)inputMap.get("objectList");
        int size = objects.size();
        // Sized to the row count. Exactly one value is added per row, so positions match the
        // table.
        Vector values = new Vector(size);
        String msg = "";

        String fabObjectType = "";

        for (int i = 0; i < size; i++)
        {
            msg = "";

            DomainObject domObj = DomainObject.newInstance(context, (String)((Map)objects.get(i)).get("id"));
            // Each row costs a type read. The type decides which of the two branches, if either,
            // produces a value.
            fabObjectType = domObj.getInfo(context, "type");

            if (LUCConstants.TYPE_LUC_MATERIAL_INSPECTION_ATTRIBUTE_GROUP.equalsIgnoreCase(fabObjectType))
            {
                String isPrimaryMaterial = "";
                isPrimaryMaterial = domObj.getAttributeValue(context, LUCConstants.ATTR_IS_PRIMARY_MATERIAL);
                // Only "true", in any case, counts as primary. Any other stored text shows the
                // localised No.
                boolean primaryMaterial = Boolean.parseBoolean(isPrimaryMaterial);
                if (primaryMaterial)
                {
                    isPrimaryMaterial = "Yes";
                    isPrimaryMaterial = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.Yes");
                }
                else
                {
                    isPrimaryMaterial = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.No");
                }
                msg = isPrimaryMaterial;
            }
            // Get the Marketing Name from the Sub Product
            else if (LUCConstants.TYPE_LUC_SUB_PRODUCT.equalsIgnoreCase(fabObjectType))
            {
                // For sub-product rows, the marketing name is read from the product connected
                // through the Product LUC Sub Product relationship.
                String PRODUCT_LUC_SUB_PRODUCT = new ExpressionBuilder().from(LUCConstants.REL_PRODUCT_LUC_SUB_PRODUCT).to().attribute(
                        SUCConstants.ATTRIBUTE_MARKETING_NAME).toString();
                String marketingName = domObj.getInfo(context, PRODUCT_LUC_SUB_PRODUCT);
                msg = marketingName;
            }
            values.add(msg);
        }
        return values;
    }
    
    /**
     * Post-process of the material inspection table. For each row of the inspection attribute
     * group type, the stored inspection cost is multiplied by the quantity, rounded and written
     * back. Such rows that count as recently modified are then passed to the LUC's post-process.
     * The page is told to refresh; failures are logged and rethrown with the message only.
     */
    public static HashMap postProcessEditMaterialInpectionCost(Context context, String[] args) throws Exception
    {

        try
        {
            HashMap returnMap = new HashMap();
            Map inputMap = (Map)JPO.unpackArgs(args);
            Map tableData = (Map)inputMap.get("tableData");
            Map programMap = (Map)inputMap.get("paramMap");
            String lucObj = (String)programMap.get("parentOID");
            MapList relBusObjPageList = (MapList)tableData.get("ObjectList");
            Iterator itr = relBusObjPageList.iterator();
            StringList miscatiliList = new StringList();
            while (itr.hasNext())
            {
                String matInspectionID = (String)((Map)itr.next()).get("id");
                
                DomainObject fabObjDomObj = DomainObject.newInstance(context, matInspectionID);
                
                String fabObjectType = fabObjDomObj.getInfo(context, "type");
                
                    // Rows of any other type are neither recalculated nor passed on for
                    // post-processing.
                    if (LUCConstants.TYPE_LUC_MATERIAL_INSPECTION_ATTRIBUTE_GROUP.equalsIgnoreCase(fabObjectType))
                    {
                        String fabInspectionCost = fabObjDomObj.getAttributeValue(
                                context, LUCConstants.ATTR_FABRIC_INSPECTION_COST);
                        
                        // The quantity is passed as the only multiplier, with precision from the
                        // LandedUnitCost math context.
                        String fabInspectionCostQunatity = fabObjDomObj.getAttributeValue(context, LUCConstants.ATTR_QUANTITY);
                        
                        // The stored inspection cost is replaced by cost × quantity. For example,
                        // 1.25 × 4 gives 5.00 before rounding.
                        BigDecimal fabInspectionCostBD = MathHelper.multiply(
                                MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost"), fabInspectionCost,
                                new String[] {fabInspectionCostQunatity });
                        
                        // round off the fabric inspection cost
                        fabObjDomObj.setAttributeValue(
                                context, LUCConstants.ATTR_FABRIC_INSPECTION_COST,
                                MathHelper.round("emxSourcingAccelerator.LandedUnitCost.FabricInspectionCost",
                                fabInspectionCostBD).toPlainString());
                    
                    
                    // The recently-modified test runs after the write above, and for inspection
                    // rows only.
                    if (MqlHelper.isObjectRecentlyModified(context, matInspectionID))
                    {
                        miscatiliList.add(matInspectionID);
                    }
                }

            }

            LandedUnitCost luc = LUCFactory.newInstance(context, lucObj);
            luc.postProcessEditMaterialInpectionCost(context, miscatiliList);
            returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "refresh");
            return returnMap;
        } catch (Exception e)
        {
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw new Exception(e.getMessage());
        }

    }
    /**
     * Post-process of the organization cost table, with the same steps as postProcessEditMiscCost.
     * Recently modified rows go to the LUC's organization cost post-process and the page
     * refreshes. Failures are logged and rethrown with the message only.
     */
    public static HashMap postProcessEditOrganizationCost(Context context, String[] args) throws Exception
    {

        try
        {
            HashMap returnMap = new HashMap();
            Map inputMap = (Map)JPO.unpackArgs(args);
            Map tableData = (Map)inputMap.get("tableData");
            Map programMap = (Map)inputMap.get("paramMap");
            String lucObj = (String)programMap.get("parentOID");
            MapList relBusObjPageList = (MapList)tableData.get("ObjectList");
            Iterator itr = relBusObjPageList.iterator();
            StringList miscatiliList = new StringList();
            while (itr.hasNext())
            {
                Map m = (Map)itr.next();
                String miscatiliID = (String)m.get("id");
                if (MqlHelper.isObjectRecentlyModified(context, miscatiliID)){
                    miscatiliList.add(miscatiliID);
                }
            }

            LandedUnitCost luc = LUCFactory.newInstance(context, lucObj);
            luc.postProcessEditOrganizationCost(context, miscatiliList);
            returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, "refresh");
            return returnMap;
        } catch (Exception e)
        {
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw new Exception(e.getMessage());
        }

    }

    /**
     * Form field display. paramMap's objectId is the LUC, and its fish-and-wild flag is shown as
     * the localised Yes or No. Only "true", in any case, counts as Yes.
     */
    public static String getIsFishAndWildDisplayString(Context context, String[] args)throws Exception
    {
        Map inputMap = (Map)JPO.unpackArgs(args);
        Map programMap = (Map)inputMap.get("paramMap");
        String lucObj = (String)programMap.get("objectId");
        StringList selectStmts = new StringList();
        selectStmts.add("id");
        boolean isFishandWild = false;
        LandedUnitCost luc = LUCFactory.newInstance(context, lucObj);
        isFishandWild = Boolean.parseBoolean(luc.getAttributeValue(context,LUCConstants.ATTR_IS_FISH_AND_WILD));
        if ( isFishandWild )
            return ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.Yes");
        else
            return ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.No");

    }

    /**
     * Form field display. Follows the LUC named by paramMap objectId to its related SUC and that
     * SUC's selected product, then returns the product's primary material theme display. A missing
     * SUC or product gives an empty string.
     */
    public static String getPrimaryMaterialThemeDisplay(Context context, String[] args)throws Exception{
        Map inputMap = (Map)JPO.unpackArgs(args);
        Map programMap = (Map)inputMap.get("paramMap");
        String lucObj = (String)programMap.get("objectId");
        StringList slSelect = new StringList();
        slSelect.add("id");
        StringList slRelSelect = new StringList();
        LandedUnitCost luc = LUCFactory.newInstance(context, lucObj);
        Map sucObj =  luc.getRelatedSUC(context, slSelect, slRelSelect);
        Map productObj = null;
        if(sucObj!=null){
            String sucID = (String)sucObj.get("id");
            SupplierUnitCost suc = new SupplierUnitCost(context, sucID);
            productObj= suc.getSelectedProduct(context, slSelect, slRelSelect);
            if(productObj!=null){
                String productID  = (String)productObj.get("id");
                return StyleHelper.getPrimaryMaterialThemeDisplay(context, productID);
            }
        }

        return "";
    }

    /**
     * Shows "name - description", or just the name when the description is empty. Returns "" when
     * no SUC is related.
     */
    public static String getSUCDisplayString(Context context, String[] args) throws Exception
    {
        Map inputMap = (Map)JPO.unpackArgs(args);
        Map programMap = (Map)inputMap.get("paramMap");
        String lucObj = (String)programMap.get("objectId");
        StringList slSelect = new StringList();
        slSelect.add("id");
        StringList slRelSelect = new StringList();
        LandedUnitCost luc = LUCFactory.newInstance(context, lucObj);
        Map sucObj = luc.getRelatedSUC(context, slSelect, slRelSelect);
        if (sucObj != null)
        {
            String sucID = (String)sucObj.get("id");
            SupplierUnitCost suc = new SupplierUnitCost(context, sucID);
            StringBuffer display = new StringBuffer();
            display.append(suc.getInfo(context, "name"));
            String description = suc.getInfo(context, "description");
            // Example: name "S1" with description "Knit top" shows "S1 - Knit top". An empty
            // description shows just "S1".
            if (description.length() > 0)
            {
                display.append(" ");
                display.append("-");
                display.append(" ");
                display.append(description);
            }

            return display.toString();
        }
        return "";

    }
    
    /**
     * Purpose : To check Quota Category is connected to Tariff code before adding it in HTS object.
     * @param context
     * @param args
     * @return
     * @throws Exception
     */
    public static HashMap updateHTSNumber(Context context, String[] args) throws Exception {

		// The new value is looked up as a tariff code object. Only its name is stored.
		Map inputMap = (Map)JPO.unpackArgs(args);
		Map paramMap = (Map)inputMap.get("paramMap");
		// objectId is the HTS object whose tariff code is being edited. Its current value is read
		// before anything changes.
		DomainObject htsDO= DomainObject.newInstance(context,(String)paramMap.get("objectId"));
		String tariffAttr = htsDO.getAttributeValue(context, PropertyUtil.getSchemaProperty(context,"attribute_TariffCode"));
		String strNewValue = (String)paramMap.get("New Value");

		// Both the current and the new value are resolved to objects through the Tariff Code
		// attribute. A null result leaves that side's name empty.
		DomainObject oldDO = ObjectHelper.getDomainObject(context,"attribute_TariffCode",tariffAttr) ;
		DomainObject newDO = ObjectHelper.getDomainObject(context,"attribute_TariffCode",strNewValue);

		String strNewName ="";
		String strOldName = "";

		HashMap returnMap = new HashMap();
		if(oldDO!=null)
		{
			strOldName = oldDO.getInfo(context,"name");
		}
		if(newDO!=null)
		{
			strNewName = newDO.getInfo(context,"name");
		}


		// A different new code must have the same quota category as the HTS object. Otherwise the
		// transaction is aborted and an error thrown.
		if(strNewName.length() >0 && (!strNewName.equals(strOldName)))
		{
			// The quota category name is read across Tariff Code Quota Category from the new
			// tariff code object. It is compared, case-sensitively, with the HTS object's quota
			// category. Example: a new code linked to "Q1" with HTS quota "Q1" stores the new
			// name, while "Q2" aborts.
			String strQCL = newDO.getInfo(context,"from[Tariff Code Quota Category].to.name");
			if(strQCL.equals(htsDO.getAttributeValue(context,PropertyUtil.getSchemaProperty(context,"attribute_QuotaCategory"))))
			{
				// The value stored is the resolved object's name, not the raw New Value.
				htsDO.setAttributeValue(context,PropertyUtil.getSchemaProperty(context,"attribute_TariffCode"),strNewName);
			}
			else
			{
				Locale locale = RunningState.getContext().getLocale();
				MessageBuffer msgBuffer = new MessageBuffer();
				HashMap replaceMap = new HashMap();
				replaceMap.put("<Field 1>", EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", locale,"emxSourcingAccelerator.Attribute.HTSNumber"));
				replaceMap.put("<Field 2>", EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", locale,"emxSourcingAccelerator.Common.QuotaCategory"));
				replaceMap.put("<Module>", EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", locale,"emxSourcingAccelerator.Common.LUC"));
				msgBuffer.append(context, "emxSourcingAccelerator.ErrorMessage.E0008", replaceMap);
				String message = msgBuffer.toString();				
				// Aborted before throwing. Callers receive a MatrixException carrying the
				// localised E0008 text.
				ContextUtil.abortTransaction(context);
				throw new MatrixException(message);
			}

		}
		else if(strNewName.length() ==0 && strOldName.length() > 0){
			htsDO.setAttributeValue(context,PropertyUtil.getSchemaProperty(context,"attribute_TariffCode"),"");
		}
		returnMap.put("Action", "Continue");
		return returnMap;
	}


    /**
     * Form field display of HTS status and status date for a LUC or its duty object, named by
     * paramMap's objectId. An empty or missing paramMap, or no tariff code, gives an empty string.
     */
    public static String getHTSStateDateDisplayString(Context context, String[] args)throws Exception{
        String displayStr="";
        String htsState ="";
        String htsStateDate="";
        Map inputMap = (Map)JPO.unpackArgs(args);
        Map programMap = (Map)inputMap.get("paramMap");
        if(programMap!=null && programMap.size()>0){
            String objId = (String)programMap.get("objectId");
            // Built straight from the id with the constructor, not through the factory.
            DomainObject dmObj = new DomainObject(objId);
            String strTariffCode = "";
            // For a LUC the tariff code is read through its duty object. Any other object holds
            // the code itself.
            if(dmObj.isKindOf(context, LUCConstants.TYPE_LANDED_UNIT_COST)){
                ExpressionBuilder builder = new ExpressionBuilder(); 
                builder.from(LUCConstants.REL_LUC_DUTY).to().attribute(LUCConstants.ATTR_TARIFF_CODE);
                strTariffCode = dmObj.getInfo(context, builder.toString());
            }else{
                strTariffCode = dmObj.getAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE);
            }
           
            // With no tariff code nothing is looked up and the display is empty.
            if( strTariffCode ==null || strTariffCode.length() ==0){
                return "";
            }
            // The same id goes to the one-argument constructWhereClause, which decides again
            // whether it is a LUC or a duty object.
            Map productMap = constructWhereClause(context, objId);
            // When the map is empty all three arguments become "". returnHTSInfo returns "" for an
            // empty product id.
            displayStr = returnHTSInfo(context,
                            productMap != null && productMap.size() > 0 ? (String) productMap.get("productId") : "",
                            productMap != null && productMap.size() > 0 ? (String) productMap.get("coiWhere") : "",
                            productMap != null && productMap.size() > 0 ? (String) productMap.get("htsWhere") : "");
           
        }
        return displayStr;
    }

    /**
     * Returns one display value per table row. Rows without a tariff code or product give an empty
     * string.
     */
    public static Vector getHTSStateDateDisplayStringInSB(Context context, String[] args)throws Exception
    {
        Vector values = new Vector();
        String msg = "";

        Map inputMap = (Map)JPO.unpackArgs(args);
        List objects = (List)inputMap.get("objectList");

        if (objects != null && objects.size() > 0)
        {
            // paramList's parentOID is the LUC. Its country of import, country of origin and
            // SUC-side product apply to the rows.
            Map programMap = (Map)inputMap.get("paramList");
            String objectId = (String)programMap.get("parentOID");
            String coi_se = new ExpressionBuilder().attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
            String coo_conn_se = new ExpressionBuilder().attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
            // Walks from the LUC to the SUC over Landed Unit Cost, then back over Product Supplier
            // Unit Cost to the object at its from end.
            String selectable_sid = new ExpressionBuilder().from(LUCConstants.REL_LANDED_UNIT_COST).to().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();
            StringList sucCOI = new StringList();

            sucCOI.add(coi_se);
            sucCOI.add(coo_conn_se);
            sucCOI.add(selectable_sid);
            Map m1 = DomainObject.newInstance(context, objectId).getInfo(context, sucCOI);

            String countryOfImport = (String)m1.get(coi_se);
            String countryOfOrigin = (String)m1.get(coo_conn_se);
            String supplierID = (String)m1.get(selectable_sid);

            String[] oids = Collections.valuesFromMaps(objects, "id", new String[0]);
            String tariffCode_fname = new ExpressionBuilder().attribute(LUCConstants.ATTR_TARIFF_CODE);

            // For each duty row this selects three values: the product reached back over LUC Duty
            // and then over Product LUC Sub Product, the owner's type, and the country of origin
            // on the SUC sub-product.
            String productOID_fname = new ExpressionBuilder().to(LUCConstants.REL_LUC_DUTY).from().from(LUCConstants.REL_PRODUCT_LUC_SUB_PRODUCT).to().id().toString();

            String type_fname = new ExpressionBuilder().to(LUCConstants.REL_LUC_DUTY).from().type().toString();
            String countryOfOrigin_fname = new ExpressionBuilder().to(LUCConstants.REL_LUC_DUTY).from().from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT).to().attribute(
                    SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
            StringList busSelects = new StringList();
            busSelects.add(tariffCode_fname);
            busSelects.add(countryOfOrigin_fname);
            busSelects.add(productOID_fname);
            busSelects.add(type_fname);
            busSelects.add("id");

            // One batch getInfo covers all rows. The loop adds one value per returned map.
            MapList infoList = DomainObject.getInfo(context, oids, busSelects);

            int infoCount = infoList.size();
            for (int j = 0; j < infoCount; j++)
            {
                msg = "";
                Map map = (Map)infoList.get(j);
                String tariffCode = (String)map.get(tariffCode_fname);
                if (tariffCode != null && tariffCode.length()>0)
                {
                    String type = (String)map.get(type_fname);
                    String productOid = (String)map.get(productOID_fname);
                    String coo = (String)map.get(countryOfOrigin_fname);
                    // Rows whose duty owner is the LUC itself use the SUC-side product and the
                    // LUC's country of origin. Sub-product rows use their own.
                    if (LUCConstants.TYPE_LANDED_UNIT_COST.equals(type))
                    {
                        productOid = supplierID;
                        coo = countryOfOrigin;
                    }
                    // Example: a sub-product row with its own product and origin "VN" uses those
                    // with the LUC's import country. A LUC-owned row uses the SUC-side product and
                    // the LUC's origin instead.
                    Map productWhereClause = constructWhereClause(context, productOid, countryOfImport, coo, tariffCode);
                    if (productWhereClause != null && productWhereClause.size() > 0)
                    {
                        msg = returnHTSInfo(context, (String)productWhereClause.get("productId"), (String)productWhereClause
                                .get("coiWhere"), (String)productWhereClause.get("htsWhere"));
                    }
                }
                values.add(msg);
            }
        }
        return values;
    }



    /**
     * Accepts either a LUC or a duty object and resolves country of import, country of origin and
     * tariff code from the LUC behind it.
     */
    public static Map constructWhereClause(Context context, String lucOID)throws Exception{
        Map whereMap = null;
        String productOId = null;
        String tariffCode = null;
        String coi = null;
        String coo = null;
        StringList slSelect = new StringList();
        slSelect.add("id");
        StringList slRelSelect = new StringList();
        DomainObject dmObj = DomainObject.newInstance(context,lucOID);
        LandedUnitCost luc = null;
        Map seletedProduct = null;
        // A LUC reads the tariff code through its outgoing LUC Duty relationship and both
        // countries from itself, all in one batch getInfo of a single id.
        if(dmObj.isKindOf(context, LUCConstants.TYPE_LANDED_UNIT_COST)){
            StringList memberSelects = new StringList();
            ExpressionBuilder builder1 = new ExpressionBuilder();
            builder1.from(LUCConstants.REL_LUC_DUTY).to().attribute(LUCConstants.ATTR_TARIFF_CODE);
            ExpressionBuilder builder2 = new ExpressionBuilder();
            builder2.attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);
            ExpressionBuilder builder3 = new ExpressionBuilder();
            builder3.attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
            memberSelects.add(builder1.toString());
            memberSelects.add(builder2.toString());
            memberSelects.add(builder3.toString());
            String[] oids = {lucOID};
            // The batch call returns a list, and only its first and sole map is read.
            Map ret = (Map)DomainObject.getInfo(context, oids, memberSelects).get(0);
            tariffCode = (String) ret.get(builder1.toString());            
            coi = (String) ret.get(builder2.toString());
            coo = (String) ret.get(builder3.toString());
            
            luc = LUCFactory.newInstance(context, lucOID);
            seletedProduct = luc.getSUCSelectedProduct(context, slSelect, slRelSelect);
        }
        else{
          
                // Any other object is treated as a duty object. It holds the tariff code itself,
                // and the countries come from the LUC found by getLandedUnitCostOIDFromDutyForm.
                tariffCode = dmObj.getAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE);                
               
                String lucId = getLandedUnitCostOIDFromDutyForm(context, lucOID);
                luc = LUCFactory.newInstance(context, lucId);
                seletedProduct = luc.getSUCSelectedProduct(context, slSelect, slRelSelect);
                coi = luc.getAttributeValue(context, LUCConstants.ATTR_COUNTRY_OF_IMPORT);
                coo = luc.getAttributeValue(context, LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
            
        }

        // Pack status is read after either branch, from whichever LUC was resolved.
        boolean isPack = Boolean.parseBoolean(luc.getAttributeValue(context,LUCConstants.ATTR_IS_PRODUCT_PACK));
        // For a pack, the product comes from the LUC sub-product's Product relationship and
        // replaces the SUC's selected product.
        if(isPack){
           
            ExpressionBuilder builder = new ExpressionBuilder();
            builder.from(LUCConstants.REL_LUC_SUB_PRODUCT).to().from(LUCConstants.REL_PRODUCT_LUC_SUB_PRODUCT).to().id();
            // The product id is reached from the LUC over LUC Sub Product and then Product LUC Sub
            // Product. It is put in a new map under key id, so the code below reads it like a
            // selected product.
            productOId = luc.getInfo(context, builder.toString());
            seletedProduct = new HashMap();
            seletedProduct.put("id", productOId);           
        }

        // Starts empty, so a missing product still leads to a call with "" and, from that, an
        // empty map.
        String id = "";
        if(seletedProduct!=null && seletedProduct.size()>0){
            id = (String)seletedProduct.get("id");
            
        }
        // An empty product id yields an empty map. Display methods then show nothing.
        whereMap = constructWhereClause(context, id, coi, coo, tariffCode);
        return whereMap;
    }

  

    /**
     * Returns productId, coiWhere (country of import) and htsWhere (country of origin AND HTS
     * number). The map is empty when there is no product.
     */
    public static Map constructWhereClause(Context context, String productOId, String coi, String coo, String htsCode)
            throws Exception
    {
        Map whereMap = new HashMap();
        if (productOId == null || productOId.length() == 0)
        {
            return whereMap;
        }
        // Example: product "P1", coi "US", coo "VN" and hts "6109" give productId P1. coiWhere
        // tests country of import equal to US. htsWhere tests origin equal to VN AND HTS Number
        // equal to 6109.
        whereMap.put("productId", productOId);
        ExpressionBuilder builder = new ExpressionBuilder();
        builder.attribute(LUCConstants.ATTR_COUNTRY_OF_IMPORT);

        FilterCondition condition = new FilterCondition(new FilterColumn(builder.toString()), ConditionOperator.EQUAL, coi);
        whereMap.put("coiWhere", condition.toString());
        ExpressionBuilder builder1 = new ExpressionBuilder();
        builder1.attribute(LUCConstants.ATTR_COUNTRY_OF_ORIGIN);
        FilterCondition filterConditionCooc = new FilterCondition(new FilterColumn(builder1.toString()), ConditionOperator.EQUAL,
                coo);
        // The HTS Number attribute name is resolved from its symbolic name. returnHTSInfo applies
        // this condition to Product HTS objects.
        String htsAttr = PropertyUtil.getSchemaProperty(context, "attribute_HTSNumber");
        ExpressionBuilder builder2 = new ExpressionBuilder();
        builder2.attribute(htsAttr);
        FilterCondition filterConditionHTS = new FilterCondition(new FilterColumn(builder2.toString()), ConditionOperator.EQUAL,
                htsCode);
        condition = new FilterCondition();
        condition.addCondition(LogicalOperator.NONE, filterConditionCooc);
        condition.addCondition(LogicalOperator.AND, filterConditionHTS);
        whereMap.put("htsWhere", condition.toString());
        return whereMap;
    }

    /**
     * Returns the status display of the one Product HTS that matches the clauses. From the
     * product, Product Country Of Import objects filtered by coiWhere are followed one level, and
     * under each, Product HTS objects filtered by htsWhere. The status is localised and the date
     * formatted for display. An empty product id gives "".
     */
    public static String returnHTSInfo(Context context, String productId, String coiWhere, String htsWhere)
            throws Exception
    {
        StringList objSelectList = new StringList();
        objSelectList.add("id");
        StringList nullRelSelectList = new StringList();

        if (productId != null && productId.length() > 0)
        {
            MapList coiList = DomainObject.newInstance(context, productId).getRelatedObjects(context,
                    LUCConstants.REL_PRODUCT_COUNTRY_OF_IMPORT, LUCConstants.TYPE_PRODUCT_COUNTRY_OF_IMPORT, objSelectList,
                    nullRelSelectList, false, true, (short) 1, coiWhere, null, 0);
            int matchCtr = 0;
            String stateName = "";
            String stateDate = "";
            if (coiList != null)
            {
                int listSize = coiList.size();
                for (int i = 0; i < listSize; i++)
                {

                    DomainObject connectedCOI = DomainObject.newInstance(context, (String)((Map)coiList.get(i))
                            .get("id"));
                    MapList htsList = connectedCOI.getRelatedObjects(context, LUCConstants.REL_PRODUCT_HTS,
                            LUCConstants.TYPE_PRODUCT_HTS, objSelectList, nullRelSelectList, false, true, (short) 1, htsWhere, null,
                            0);
                    // Example: with two import-country objects, where only the first has a
                    // matching HTS, the first one's status is shown. If both match, the result is
                    // "".
                    if (htsList != null && htsList.size() > 0)
                    {
                        // A second country-of-import object with a matching HTS makes the answer
                        // ambiguous, so the display is empty.
                        if (matchCtr > 0)
                        {
                            return "";
                        }

                        // Only the first matching HTS under each country-of-import object is read.
                        DomainObject connectedHTS = DomainObject.newInstance(context, (String)((Map)htsList.get(0))
                                .get("id"));
                        String state = connectedHTS.getAttributeValue(context, LUCConstants.ATTR_HTS_STATUS);
                        // Status text goes through the range-value resources for the session
                        // language taken from the running state.
                        stateName = UtilHelper.getI18nRangeValueStringResource(LUCConstants.ATTR_HTS_STATUS, state,
                                RunningState.getContext().getSession().getLanguage());
                        stateDate = connectedHTS.getAttributeValue(context, LUCConstants.ATTR_HTS_STATUS_DATE);
                        if (stateDate != null && stateDate.length() > 0)
                        {
                            stateDate = UtilHelper.getDateFormattedDisplayValue(context, stateDate);
                        }
                        matchCtr++;
                    }

                }
                if (stateDate != null && stateDate.length() > 0)
                {
                    // Shown as "state / date", or just the state when no date is set. No match
                    // gives an empty string.
                    return String.format("%s / %s", stateName, stateDate);
                }
                return String.format("%s", stateName);
            }
        }
        return "";
    }

    /**
     * An attribute group is mapped to its LUC through LUC Duty. Any other id, or a group without a
     * LUC, is returned unchanged.
     */
    private static String getLandedUnitCostOIDFromDutyForm(Context context, String lucDutyOID) throws Exception
    {
        DomainObject formDO = DomainObject.newInstance(context, lucDutyOID);
        if (formDO.isKindOf(context, PropertyUtil.getSchemaProperty(context, "type_AttributeGroup")))
        {
            // The LUC is found one level across LUC Duty. A null result falls through, and the
            // input id is returned.
            Map mappedLUC = formDO.getRelatedObject(context, LUCConstants.REL_LUC_DUTY, false, SelectsStringListHelper.getOIDObjectSelectList(),
                    SelectsStringListHelper.getRIDRelSelectList());
            if(mappedLUC != null)return SelectsStringListHelper.getOID(mappedLUC);            
        }
        return lucDutyOID;
    }
    /**
     * Table column of retail markup per channel row. The LUC named by paramList objectId supplies
     * the total cost, and each row's Selling Price Retail is read from its connection. Each value
     * is rounded with the IMU key and returned as plain text, one per row.
     */
    public static Vector getIMURetailDisplayVector(Context context, String[] args) throws Exception
    {
        Map map = (Map) JPO.unpackArgs(args);
        MapList objects = (MapList)map.get("objectList");
        Map programMap = (Map)map.get("paramList");

        int size = objects.size();
        Vector values = new Vector(size);

        String lucOid = (String)programMap.get("objectId");
        DomainObject lucObj = DomainObject.newInstance(context, lucOid);

        String attr_total_cost = lucObj.getAttributeValue(context, LUCConstants.ATTR_TOTAL_COST);
        // The precision of every subtraction, division and multiplication below comes from this
        // one context.
        MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
        BigDecimal iTC = new BigDecimal("0");
        // An empty or missing total cost counts as zero, which leaves every markup at 0.
        if (attr_total_cost != null && attr_total_cost.length() != 0)
        {
            iTC = new BigDecimal(attr_total_cost);
        }

        BigDecimal iRetail = new BigDecimal("0");

        String retail;
        BigDecimal iMURetail;
        String relId;
        for (int i = 0; i < size; i++)
        {
            iMURetail = new BigDecimal("0");
            iRetail = new BigDecimal("0");
            Map tmp_map = (Map)objects.get(i);
            // Rows must carry the channel connection id, since the selling prices live on the
            // relationship.
            relId = (String)tmp_map.get("id[connection]");
            DomainRelationship domRel = DomainRelationship.newInstance(context, relId);
            retail = domRel.getAttributeValue(context, LUCConstants.ATTR_SELLING_PRICE_RETAIL);

            if (retail != null && retail.length() != 0)
            {
                iRetail = new BigDecimal(retail);
            }
            // A zero total cost leaves the markup at 0 instead of dividing by zero.
            if (iTC.compareTo(new BigDecimal("0.0")) != 0) {
                // Initial markup on cost: (price − total cost) / total cost × 100. For example,
                // cost 40 and retail 100 give 150. A missing retail price counts as 0 and gives
                // −100.
                iMURetail = iRetail.subtract(iTC, mathContext).divide(iTC, mathContext).multiply(new BigDecimal(100), mathContext);
            }
            // Rounded with the IMU precision key. toPlainString means no exponent notation reaches
            // the column.
            values.add(MathHelper.round("emxSourcingAccelerator.LandedUnitCost.IMU", iMURetail).toPlainString());
        }
        return values;
    }

    /**
     * Table column of wholesale gross margin per channel row. The total cost comes from the LUC
     * named by paramList objectId, and the wholesale price from each row's connection.
     */
    public static Vector getGMWholesaleDisplayVector(Context context, String[] args) throws Exception
    {
        Map map = (Map) JPO.unpackArgs(args);
        MapList objects = (MapList)map.get("objectList");
        int size = objects.size();
        Vector values = new Vector(size);
        Map programMap = (Map)map.get("paramList");
        String lucOid = (String)programMap.get("objectId");
        DomainObject lucObj = DomainObject.newInstance(context, lucOid);
        String attr_total_cost = lucObj.getAttributeValue(context, LUCConstants.ATTR_TOTAL_COST);
        MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
        BigDecimal iTC = new BigDecimal("0");
        if (attr_total_cost != null && attr_total_cost.length() != 0)
        {
            iTC = new BigDecimal(attr_total_cost);
        }

        BigDecimal iWholesale = new BigDecimal("0");

        String w_sale;
        BigDecimal iMUWholesale;
        String relId;
        for (int i = 0; i < size; i++)
        {
            iMUWholesale = new BigDecimal("0");
            iWholesale = new BigDecimal("0");

            Map tmp_map = (Map)objects.get(i);

            relId = (String)tmp_map.get("id[connection]");
            DomainRelationship domRel = DomainRelationship.newInstance(context, relId);
            w_sale = domRel.getAttributeValue(context, LUCConstants.ATTR_SELLING_PRICE_WHOLESALE);

            if (w_sale != null && w_sale.length() != 0)
            {
                iWholesale = new BigDecimal(w_sale);
            }
            // A zero or missing wholesale price leaves the margin at 0 instead of dividing by
            // zero.
            if (iWholesale.compareTo(new BigDecimal("0.0")) != 0) {
                // Gross margin divides by the selling price, not the cost: (wholesale − cost) /
                // wholesale × 100. For example, cost 40 and wholesale 50 give 20.
                iMUWholesale = iWholesale.subtract(iTC, mathContext).divide(iWholesale, mathContext).multiply(new BigDecimal(100),
                        mathContext);
            }
            // Rounded with the GMWholeSale key. For example, cost 60 and wholesale 50 give (50 −
            // 60) / 50 × 100 = −20 before rounding.
            values.add(MathHelper.round("emxSourcingAccelerator.LandedUnitCost.GMWholeSale", iMUWholesale).toPlainString());
        }
        return values;
    }

    /**
     * Table column of factory markup per channel row. It uses the same inputs as the retail
     * column, except that the price is the Selling Price Factory attribute.
     */
    public static Vector getIMUFactoryDisplayVector(Context context, String[] args) throws Exception
    {
        Map map = (Map) JPO.unpackArgs(args);
        MapList objects = (MapList)map.get("objectList");
        Map programMap = (Map)map.get("paramList");

        int size = objects.size();
        Vector values = new Vector(size);

        String lucOid = (String)programMap.get("objectId");

        DomainObject lucObj = DomainObject.newInstance(context, lucOid);

        String attr_total_cost = lucObj.getAttributeValue(context, LUCConstants.ATTR_TOTAL_COST);
        MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");

        BigDecimal iTC = new BigDecimal("0");
        if (attr_total_cost != null && attr_total_cost.length() != 0)
        {
            iTC = new BigDecimal(attr_total_cost);
        }

        BigDecimal iFactory = new BigDecimal("0");

        String sFactory;
        BigDecimal iMUFactory;
        String relId;
        for (int i = 0; i < size; i++)
        {
            iMUFactory = new BigDecimal("0");
            iFactory = new BigDecimal("0");

            Map tmp_map = (Map)objects.get(i);

            relId = (String)tmp_map.get("id[connection]");
            DomainRelationship domRel = DomainRelationship.newInstance(context, relId);
            sFactory = domRel.getAttributeValue(context, LUCConstants.ATTR_SELLING_PRICE_FACTORY);

            if (sFactory != null && sFactory.length() != 0)
            {
                iFactory = new BigDecimal(sFactory);
            }
            if (iTC.compareTo(new BigDecimal("0.0")) != 0) {
                // Same markup-on-cost formula as retail, using the factory price. For example,
                // cost 40 and factory 60 give 50.
                iMUFactory = iFactory.subtract(iTC, mathContext).divide(iTC, mathContext).multiply(new BigDecimal(100), mathContext);
            }
            // Rounded with the GMWholeSale key, the same key the wholesale margin uses, not the
            // IMU key of the retail column.
            values.add(MathHelper.round("emxSourcingAccelerator.LandedUnitCost.GMWholeSale", iMUFactory).toPlainString());
        }
        return values;

    }

    /**
     * Action entry point. objectId in the unpacked map names the LUC, and its refreshSUCCosts does
     * the work.
     */
    public static void refreshSUCCosts(Context context, String[] args) throws Exception
    {
        HashMap map = (HashMap) JPO.unpackArgs(args);
        String lucId = (String) map.get("objectId");
        LandedUnitCost luc = LUCFactory.newInstance(context, lucId);
        luc.refreshSUCCosts(context);
    }

    /**
     * Action entry point. objectId names the LUC, and its refreshSUCBOMChanges does the work.
     */
    public static void refreshSUCBOMChanges(Context context, String[] args) throws Exception
    {
        HashMap map = (HashMap) JPO.unpackArgs(args);
        String lucId = (String) map.get("objectId");
        LandedUnitCost luc = LUCFactory.newInstance(context, lucId);
        luc.refreshSUCBOMChanges(context);
    }

    /**
     * Table column for organization cost rows, one value per row in table order. paramList's
     * objectId names the LUC.
     */
    public static Vector getOrganizationCostReferenceDisplayVector(Context context, String[] args) throws Exception
    {
        Map map = (Map) JPO.unpackArgs(args);
        MapList objects = (MapList) map.get("objectList");
        int size = objects.size();
        Vector values = new Vector(size);
        Map programMap = (Map) map.get("paramList");
        String lucOid = (String) programMap.get("objectId");
        DomainObject lucObj = DomainObject.newInstance(context, lucOid);
        // Read once, outside the loop, so every percentage row shows the same reference value.
        String suc_total_cost = lucObj.getAttributeValue(context, LUCConstants.ATTR_TOTAL_SUC_COST);
        String oId = "";
        String costBy = "";
        String cost = "";
        for (int i = 0; i < size; i++)
        {
            oId = (String) ((Map) objects.get(i)).get("id");
            cost = "";
            // Cost By is compared exactly with "%". Any other text counts as not percentage-based.
            costBy = DomainObject.newInstance(context, oId).getAttributeValue(context, LUCConstants.ATTR_ORG_COST_BY);
            // Only percentage-based rows show a reference, which is the LUC's total SUC cost.
            // Other rows show blank.
            if (costBy != null && costBy.length() != 0 && costBy.equals("%"))
            {
                cost = suc_total_cost;
            }
            values.add(cost);
        }
        return values;

    }

    /**
     * Table column for organization cost rows: the rate attribute of each percentage-based row and
     * a blank for the others, one value per row in table order.
     */
    public static Vector getOrganizationCostRateDisplayVector(Context context, String[] args) throws Exception
    {
        Map map = (Map) JPO.unpackArgs(args);
        MapList objects = (MapList) map.get("objectList");
        int size = objects.size();
        Vector values = new Vector(size);
        String oId = "";
        String costRate = "";
        String costBy = "";
        for (int i = 0; i < size; i++)
        {
            oId = (String) ((Map) objects.get(i)).get("id");
            DomainObject domObject = DomainObject.newInstance(context, oId);
            costRate = "";
            costBy = domObject.getAttributeValue(context, LUCConstants.ATTR_ORG_COST_BY);
            // The rate is shown only for percentage-based rows.
            if (costBy != null && costBy.length() != 0 && costBy.equals("%"))
            {
                costRate = domObject.getAttributeValue(context, LUCConstants.ATTR_ORG_COST_RATE);
            }
            values.add(costRate);
        }
        return values;

    }

    /**
     * Post-process after miscellaneous cost rows are deleted. The selected row values under
     * emxTableRowId go to the LUC's delete post-process. Returns 0; any failure is logged and
     * rethrown with the message only.
     */
    public static int postProcessDeleteMiscCost(Context context, String[] args) throws Exception
    {
        try
        {
            Map map = (Map) JPO.unpackArgs(args);
            Map programMap = (Map) map.get("reqMap");
            String lucId = (String) programMap.get("parentOID");
            // Falls back to objectId when the page did not pass parentOID.
            if (lucId == null || lucId.length() == 0)
            {
                lucId = (String) programMap.get("objectId");
            }
            // The values are copied unchanged into a StringList for the LUC method. A missing
            // array fails in the loop and surfaces as the rethrown Exception.
            String[] miscCostIdList = (String[]) programMap.get("emxTableRowId");

            StringList returnList = new StringList();
            for (String id : miscCostIdList)
            {
                returnList.add(id);
            }
            LandedUnitCost luc = LUCFactory.newInstance(context, lucId);
            luc.postProcessDeleteMiscCost(context, returnList);
        } catch (Exception e)
        {
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw new Exception(e.getMessage());
        }
        return 0;
    }

    /**
     * Connects the channels chosen in a table to the LUC. Each channel's selling prices are copied
     * from its Channel Styles link with the SUC's selected product. All connections are made in
     * one transaction opened here; any failure aborts it, logs and rethrows with the message only.
     */
    public static void addChannelsFromProduct(Context context, String[] args) throws Exception
    {
        try
        {

            ContextUtil.startTransaction(context, true);
            HashMap inputMap = (HashMap) JPO.unpackArgs(args);
            Map tableRequestMap = (Map) inputMap.get("reqTableMap");
            String[] strRelName = (String[]) tableRequestMap.get("srcDestRelName");
            Map requestMap = (Map) inputMap.get("reqMap");
            String[] newObjectIds = (String[]) requestMap.get("emxTableRowId");
            // parentOID and srcDestRelName arrive as arrays, as does the list of chosen channel
            // ids.
            String[] strLUCId = (String[]) requestMap.get("parentOID");

            // Only the first entries of parentOID and srcDestRelName are used.
            LandedUnitCost luc = LUCFactory.newInstance(context, strLUCId[0]);

            Map productObj = luc.getSUCSelectedProduct(context, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getEmptySelectList());
            String productObjId = SelectsStringListHelper.getOID(productObj);
            DomainObject product = DomainObject.newInstance(context, productObjId);
            DomainObject objTo = DomainObject.newInstance(context, strLUCId[0]);

            // The relationship selects are the RID columns plus the three selling prices, so the
            // prices come straight from the connection rows.
            StringList relbs_ridselList = SelectsStringListHelper.getRIDRelSelectList();
            relbs_ridselList.add("attribute["+LUCConstants.ATTR_SELLING_PRICE_FACTORY+"]");
            relbs_ridselList.add("attribute["+LUCConstants.ATTR_SELLING_PRICE_RETAIL+"]");
            relbs_ridselList.add("attribute["+LUCConstants.ATTR_SELLING_PRICE_WHOLESALE+"]");

            for (String channelId : newObjectIds)
            {

                // Retrieve Channel Price Information from Channel to product relationship
                String relWhere = new FilterCondition(new FilterColumn("from["+ProductEnhanceConstants.REL_CHANNEL_STYLES+"].from.id"), ConditionOperator.EQUAL, channelId).toString();
                DomainObject channel = DomainObject.newInstance(context, channelId);
                // Queries from the product side: Channel objects one level across Channel Styles,
                // with the where clause keeping the connection whose from end is this channel.
                MapList rels = product.getRelatedObjects(context, ProductEnhanceConstants.REL_CHANNEL_STYLES, LUCConstants.TYPE_CHANNEL, SelectsStringListHelper.getOIDObjectSelectList(),
                        relbs_ridselList, true, false, (short) 1, relWhere, "", 0);

                // Channels not connected to the product are skipped. Only the first matching
                // connection supplies the prices.
                if(rels.size()>0){
                    Map c_p_rel = (Map)rels.get(0);
                    HashMap attrMap = new HashMap();

                    attrMap.put(LUCConstants.ATTR_SELLING_PRICE_FACTORY, c_p_rel.get("attribute["+LUCConstants.ATTR_SELLING_PRICE_FACTORY+"]"));
                    attrMap.put(LUCConstants.ATTR_SELLING_PRICE_RETAIL, c_p_rel.get("attribute["+LUCConstants.ATTR_SELLING_PRICE_RETAIL+"]"));
                    attrMap.put(LUCConstants.ATTR_SELLING_PRICE_WHOLESALE, c_p_rel.get("attribute["+LUCConstants.ATTR_SELLING_PRICE_WHOLESALE+"]"));
                    // Markup and margin attributes start at "0" on the new connection.
                    attrMap.put(LUCConstants.ATTR_SELLING_IMU_RETAIL, "0");
                    attrMap.put(LUCConstants.ATTR_SELLING_IMU_FACTORY, "0");
                    attrMap.put(LUCConstants.ATTR_SELLING_GM_RETAIL, "0");

                    // The connection runs from the LUC to the channel, uses the relationship named
                    // by the page and carries the six attributes set above.
                    ConnectionHelper.connect(context, strRelName[0], objTo, channel, attrMap);
                }

            }
            ContextUtil.commitTransaction(context);
        }

        catch (Exception exp)
        {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, exp.toString(), exp);
            throw new Exception(exp.getMessage());

        }
    }


    /**
     * True only when both timestamps exist and the LUC's refresh is older than the SUC's. The
     * variable time first holds the SUC id.
     */
    public static boolean isLUCHasBOMUpdates(Context context, DomainObject obj) throws Exception
    {
        String lucTime = obj
                .getInfo(context, "from[" + LUCConstants.REL_LANDED_UNIT_COST + "].attribute[" + LUCConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP + "]");
        // The SUC id is read over the same outgoing relationship. The SUC's own timestamp
        // attribute then replaces it in the same variable.
        String time = obj.getInfo(context, "from[" + LUCConstants.REL_LANDED_UNIT_COST + "].to.id");
        DomainObject sucObj = DomainObject.newInstance(context, time);
        time = sucObj.getAttributeValue(context, SUCConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP);
        boolean hasBOMChanged = false;
        if ((time != null && time.length() > 0) && (lucTime != null && lucTime.length() > 0))
        {
            // Example: a LUC refresh at 09:00 and a SUC refresh at 10:30 on the same day give
            // true. Equal times give false.
            hasBOMChanged = UtilHelper.parseDateTime(lucTime).before(UtilHelper.parseDateTime(time));
        }
        return hasBOMChanged;
    }

    /**
     * Compares the LUC refresh time with the originated date of the latest-revision total cost
     * markup. No SUC or no markup gives false.
     */
    public static boolean isLUCHasSUCCostUpdates(Context context, DomainObject obj) throws Exception
    {
        String lucTime = obj
                .getInfo(context, "from[" + LUCConstants.REL_LANDED_UNIT_COST + "].attribute[" + LUCConstants.ATTR_REFRESH_TIMESTAMP + "]");
        String time = obj.getInfo(context, "from[" + LUCConstants.REL_LANDED_UNIT_COST + "].to.id");
        if(time == null || time.length() == 0) {
            return false;
        }
        SupplierUnitCost suc =  new SupplierUnitCost(context, time);
        StringList relSelects = new StringList();
        relSelects.add("originated");
        // The list named relSelects, holding originated, is passed in the object-select position,
        // so each map carries the markup's originated date. The where clause keeps only the last
        // revision.
        MapList markups = suc.getRelatedObjects(context, SUCConstants.REL_SUC_TOTAL_COST_MARKUP, SUCConstants.TYPE_SUC_TOTAL_COST_MARKUP, relSelects, 
        		SelectsStringListHelper.getEmptySelectList(), false, true, (short) 1, "revision == last", "");
        // Only the first returned markup is read. An empty result makes the time empty, and the
        // method returns false.
        time = (markups == null || markups.size() == 0) ? "" :(String)(((Map)markups.get(0)).get("originated"));
        boolean hasSUCCostChanged = false;
        if ((time != null && time.length() > 0) && (lucTime != null && lucTime.length() > 0))
        {
            hasSUCCostChanged = UtilHelper.parseDateTime(lucTime).before(UtilHelper.parseDateTime(time));
        }
        return hasSUCCostChanged;
    }

    /**
     * Field update program on a duty object. paramMap's objectId is the duty object, and Old value
     * and New Value are the field's values. Returns 0 in every completed case.
     */
    public static int updateCountryofImport(Context context, String[] args)throws Exception
    {
        HashMap inputMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) inputMap.get("paramMap");
        String lucDutyID = (String) paramMap.get("objectId");
        String oldValue = (String) paramMap.get("Old value");
        String newValue = (String) paramMap.get("New Value");
        // Empty or unchanged values are ignored. The attribute written is named by the field's
        // Admin Type setting, on the LUC behind the duty object.
        if (newValue.length() > 0 && !newValue.equals(oldValue))
        {
            Map settingMap = ArgsExtractHelper.getSettingMap(inputMap);
            String strAdminType = (String) settingMap.get("Admin Type");
            DomainObject luc = DomainObject.newInstance(context, lucDutyID);
            // The LUC is found through the duty object's incoming LUC Duty relationship. The
            // variable luc is then reused for that LUC.
            String lucID = luc.getInfo(context, "to[" + LUCConstants.REL_LUC_DUTY + "].from.id");
            luc = DomainObject.newInstance(context, lucID);
            // The Admin Type setting holds a symbolic attribute name. It is resolved to the schema
            // name, and that attribute on the LUC receives the new value.
            luc.setAttributeValue(context, PropertyUtil.getSchemaProperty(context, strAdminType), newValue);
        }
        return 0;
    }

    /**
     * New Value is an object id. The distribution center's name is stored, and an empty value
     * clears the attribute.
     */
    public static int updateAttributeDistributionCenter(Context context, String[] args)throws Exception
    {
        HashMap inputMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) inputMap.get("paramMap");
        String objId = (String) paramMap.get("objectId");
        String newDCValue = (String) paramMap.get("New Value");
        DomainObject luc = DomainObject.newInstance(context, objId);
        String dcName ="";
        if ((newDCValue != null) && (newDCValue.length() > 0))
        {
            DomainObject dcValue = DomainObject.newInstance(context, newDCValue);
            // Example: the id of a center named "DC-East" stores "DC-East" in the distribution
            // center attribute.
            dcName = dcValue.getInfo(context,"name");
            luc.setAttributeValue(context, LUCConstants.ATTR_DISTRIBUTION_CENTER, dcName);
        }
        else
        {
            luc.setAttributeValue(context, LUCConstants.ATTR_DISTRIBUTION_CENTER, "");
        }
        return 0;
    }
    /**
     * Attribute-modify check on a Channel. args[0] is the channel id and args[1] the attribute
     * name. Returns 0 to allow the change and 1 to block it.
     */
    public static int triggerModifyChannelAttributeCheck(Context context, String[] args) throws Exception
    {
        String channelObjectID = args[0];
        String attributeShortName = args[1];
        // Only Country and Currency edits are checked. Any other attribute passes with 0.
        if (!(attributeShortName.equals(LUCConstants.ATTR_COUNTRY) || attributeShortName.equals(LUCConstants.ATTR_CURRENCY)))
        {
            return 0;
        }

        DomainObject dm = DomainObject.newInstance(context, channelObjectID);

        String sWhereRel = "";
        // The object where clause keeps related LUCs whose current state is not Inactive. The
        // relationship where clause is empty.
        String sWhereObj = " current != Inactive ";
        String strLUCType = PropertyUtil.getSchemaProperty(context, "type_LandedUnitCost");

        StringList selectablest = new StringList();
        selectablest.addElement("id");

        // Looks one level across LUC Channel Price for Landed Unit Cost objects linked to the
        // channel, selecting only their ids.
        MapList objectList = dm.getRelatedObjects(context, LUCConstants.REL_LUC_CHANNEL_PRICE, strLUCType, selectablest,
                SelectsStringListHelper.getEmptySelectList(), true, false, (short) 1, sWhereObj, sWhereRel, 0);
        // A channel used by any LUC not in the Inactive state may not change country or currency.
        // The notice is shown and 1 is returned.
        if (objectList.size() > 0)
        {
            MessageBuffer buf = new MessageBuffer();
            buf.append(context, "emxSourcingAcceleratorAccelerator.Alert.CannotModifyCountryCurrencyOfChannelInLUC");
            // The notice is raised only when the message resolved to text. The block result 1 does
            // not depend on it.
            if(buf.size()>0)
            {
                MqlHelper.mqlNotice(context, buf.toString());
            }

            return 1;
        }

        return 0;
    }


    /**
     * args[0] is the setting attribute and args[1] the LUC id. Values are ordered by channel name
     * and joined with newlines. Non-LUC objects give "".
     */
    public static String getChannelsAttribute(Context context, String args[]) throws Exception {
        try
        {
            String strLUC_Channel_Price_REL = PropertyUtil.getSchemaProperty(context, "relationship_LUCChannelPrice");
            String strChannelType = PropertyUtil.getSchemaProperty(context, "type_Channel");
            String strLUCType = PropertyUtil.getSchemaProperty(context, "type_LandedUnitCost");
            String strSettingAttribute = args[0];

            if(strSettingAttribute == null || strSettingAttribute.length() == 0) {
                throw new Exception(EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(), "emxSourcingAccelerator.Common.MissingSettingArgument")
                        );
            }
            // Substitute the single attribute, or a symbolic attribute path (e.g. attribute[attr1], attribute[attr1].attr2],
            // attribute[attr1].attribute[attr2]) with the actual query expression (e.g. attribute[169456|id|169456]).
            String strSettingAttributePath = SelectExpression.substituteSymbolicExpression(context,strSettingAttribute) ;

            DomainObject objLUC = DomainObject.newInstance(context, args[1]);

            // The type name must equal the Landed Unit Cost type name exactly, or the method
            // returns "".
            String strLUCActualType = objLUC.getInfo(context, "type");

            StringList slObjectSelect = new StringList();
            slObjectSelect.addElement("name");
            StringList slRelSelect = new StringList();
            slRelSelect.addElement("id[connection]");
            // When the setting is "name", the value comes from the object select, so no
            // relationship select is added.
            if(!strSettingAttributePath.equals("name")) {
                slRelSelect.addElement(strSettingAttributePath);
            }

            if(!strLUCActualType.equals(strLUCType)) {
                return "";
            }

            // Channel objects one level across LUC Channel Price. The connection id and, unless
            // the setting is name, the setting path are the relationship selects.
            MapList lsResult = objLUC.getRelatedObjects(context, strLUC_Channel_Price_REL, strChannelType, false, true, 1, slObjectSelect,
                    slRelSelect, "", "", null, null, null);

            int nResultCount = lsResult.size();
            // Sorted by channel name, ascending as strings, before the values are joined. Example:
            // channels "B" and "A" with values 2 and 1 give "1\n2".
            lsResult.addSortKey("name", "ascending", "String");
            lsResult.sortStructure();
            StringBuilder strAttrValues = new StringBuilder();

            for(int i=0; i<nResultCount; i++) {
                Map mapEach = (Map) lsResult.get(i);

                if(i>0) {
                    strAttrValues.append('\n');
                }

                strAttrValues.append(mapEach.get(strSettingAttributePath));
            }

            return strAttrValues.toString();
        } catch(Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * args[0] is the price attribute's symbolic name, args[1] the rounding key and args[2] the LUC
     * id.
     */
    public static String getChannelsIMURetailOrFactoryDisplay(Context context, String args[]) throws Exception
    {
        try
        {
            String strLUC_Channel_Price_REL = PropertyUtil.getSchemaProperty(context, "relationship_LUCChannelPrice");
            String strChannelType = PropertyUtil.getSchemaProperty(context, "type_Channel");
            String strLUCType = PropertyUtil.getSchemaProperty(context, "type_LandedUnitCost");
            String strSettingAttribute = args[0];

            if (strSettingAttribute == null || strSettingAttribute.length() == 0)
            {
                throw new Exception(EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(), "emxSourcingAccelerator.Common.MissingSettingArgument")
                        );
            }
            // args[0] is resolved as a schema symbolic name, whereas getChannelsAttribute
            // substitutes a select expression.
            String strSettingAttributePath = PropertyUtil.getSchemaProperty(context, strSettingAttribute);
            String precisionkey = args[1];
            DomainObject objLUC = DomainObject.newInstance(context, args[2]);
            String attr_total_cost = objLUC.getAttributeValue(context, LUCConstants.ATTR_TOTAL_COST);
            MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
            BigDecimal iTC = new BigDecimal("0");

            BigDecimal iIMURetailOrFactory = new BigDecimal("0");
            BigDecimal iRetailOrFactory = new BigDecimal("0");

            if (attr_total_cost != null && attr_total_cost.length() != 0)
            {
                iTC = new BigDecimal(attr_total_cost);
            }

            String dispIMURetailOrFactory = "";
            String strLUCActualType = objLUC.getInfo(context, "type");
            String relId = "";

            StringList slObjectSelect = new StringList();
            slObjectSelect.addElement("name");

            StringList slRelSelect = new StringList();
            slRelSelect.addElement("id[connection]");

            // Example: total cost 40 with channel "A" priced 60 and "B" priced 100 gives "50" and
            // "150" on separate lines. Each is rounded with the key from args[1].
            if (!strLUCActualType.equals(strLUCType))
            {
                return "";
            }

            MapList lsResult = objLUC.getRelatedObjects(context, strLUC_Channel_Price_REL, strChannelType, false, true, 1, slObjectSelect,
                    slRelSelect, "", "", null, null, null);

            int nResultCount = lsResult.size();
            lsResult.addSortKey("name", "ascending", "String");
            lsResult.sortStructure();

            StringBuilder strValues = new StringBuilder();

            for (int i = 0; i < nResultCount; i++)
            {
                String w_sale = "";
                iIMURetailOrFactory = new BigDecimal("0");
                iRetailOrFactory = new BigDecimal("0");

                Map tmp_map = (Map)lsResult.get(i);

                relId = (String)tmp_map.get("id[connection]");
                DomainRelationship domRel = DomainRelationship.newInstance(context, relId);
                w_sale = domRel.getAttributeValue(context, strSettingAttributePath);

                if (w_sale != null && w_sale.length() != 0)
                {
                    iRetailOrFactory = new BigDecimal(w_sale);
                }
                // A zero total cost leaves each channel's value at 0.
                if (iTC.compareTo(new BigDecimal("0.0")) != 0) {
                    // Markup on cost per channel: (price − total cost) / total cost × 100. The
                    // precision key comes from the caller's second argument.
                    iIMURetailOrFactory = iRetailOrFactory.subtract(iTC, mathContext).divide(iTC, mathContext).multiply(new BigDecimal(100),
                            mathContext);
                }
                if (i > 0)
                {
                    strValues.append('\n');
                }
                dispIMURetailOrFactory = MathHelper.round(precisionkey, iIMURetailOrFactory).toPlainString();
                strValues.append(dispIMURetailOrFactory);
            }

            return strValues.toString();
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Per-channel wholesale gross margin for the LUC given as args[1], one line per channel sorted
     * by name. Any type other than Landed Unit Cost gives "". args[0] is not read. Failures abort
     * the transaction, log and rethrow.
     */
    public static String getChannelsGMWholesaleDisplay(Context context, String args[]) throws Exception
    {
        try
        {
            String strLUC_Channel_Price_REL = PropertyUtil.getSchemaProperty(context, "relationship_LUCChannelPrice");
            String strChannelType = PropertyUtil.getSchemaProperty(context, "type_Channel");
            String strLUCType = PropertyUtil.getSchemaProperty(context, "type_LandedUnitCost");

            DomainObject objLUC = DomainObject.newInstance(context, args[1]);
            String attr_total_cost = objLUC.getAttributeValue(context, LUCConstants.ATTR_TOTAL_COST);
            MathContext mathContext = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
            BigDecimal iTC = new BigDecimal("0");

            BigDecimal iGMWholesale = new BigDecimal("0");
            BigDecimal iWholesale = new BigDecimal("0");

            if (attr_total_cost != null && attr_total_cost.length() != 0)
            {
                iTC = new BigDecimal(attr_total_cost);
            }

            String dispGMWholesale = "";
            String strLUCActualType = objLUC.getInfo(context, "type");

            String relId = "";

            StringList slObjectSelect = new StringList();
            slObjectSelect.addElement("name");

            StringList slRelSelect = new StringList();
            slRelSelect.addElement("id[connection]");

            if (!strLUCActualType.equals(strLUCType))
            {
                return "";
            }

            MapList lsResult = objLUC.getRelatedObjects(context, strLUC_Channel_Price_REL, strChannelType, false, true, 1, slObjectSelect,
                    slRelSelect, "", "", null, null, null);

            int nResultCount = lsResult.size();
            lsResult.addSortKey("name", "ascending", "String");
            lsResult.sortStructure();

            StringBuilder strValues = new StringBuilder();

            for (int i = 0; i < nResultCount; i++)
            {
                String w_sale = "";
                iGMWholesale = new BigDecimal("0");
                iWholesale = new BigDecimal("0");

                Map tmp_map = (Map)lsResult.get(i);

                relId = (String)tmp_map.get("id[connection]");
                DomainRelationship domRel = DomainRelationship.newInstance(context, relId);
                w_sale = domRel.getAttributeValue(context, LUCConstants.ATTR_SELLING_PRICE_WHOLESALE);

                if (w_sale != null && w_sale.length() != 0)
                {
                    iWholesale = new BigDecimal(w_sale);
                }
                if (iWholesale.compareTo(new BigDecimal("0.0")) != 0) {
                    // Margin on price per channel: (wholesale − cost) / wholesale × 100. A zero
                    // wholesale price gives 0.
                    iGMWholesale = iWholesale.subtract(iTC, mathContext).divide(iWholesale, mathContext).multiply(new BigDecimal(100),
                            mathContext);
                }
                if (i > 0)
                {
                    strValues.append('\n');
                }
                // Example: cost 40 with channels priced 50 and 80 gives 20 and 50, joined as
                // "20\n50" after rounding.
                dispGMWholesale = MathHelper.round("emxSourcingAccelerator.LandedUnitCost.GMWholeSale", iGMWholesale).toPlainString();
                strValues.append(dispGMWholesale);
            }

            return strValues.toString();
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Only the first country-of-import object with a matching HTS is used. A setting that is
     * neither status nor status date returns null.
     */
    public static String getChannelsHTSStateOrDateDisplay(Context context, String args[]) throws Exception
    {
        try
        {
            String strSettingAttribute = args[0];

            if(strSettingAttribute==null || strSettingAttribute.length()==0)  {
                throw new Exception(EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(), "emxSourcingAccelerator.Common.MissingSettingArgument"));
            }

            String strSettingAttributePath = PropertyUtil.getSchemaProperty(context, strSettingAttribute);

            // args[1] may be a LUC or a duty attribute group. The helper maps a group to its LUC.
            String lucDutyOID = getLandedUnitCostOIDFromDutyForm(context, args[1]);
            StringList busSelects = new StringList();
            busSelects.add("id");
            StringList relSelects = new StringList();

            String strHTSNumber = PropertyUtil.getSchemaProperty(context, "attribute_HTSNumber");
            String strHTSState = PropertyUtil.getSchemaProperty(context, "attribute_HTSStatus");
            String strHTSStateDate = PropertyUtil.getSchemaProperty(context, "attribute_HTSStatusDate");

            String strCOI = PropertyUtil.getSchemaProperty(context, "attribute_CountryofImport");
            String strCOO = PropertyUtil.getSchemaProperty(context, "attribute_CountryofOrigin");

            String strPC_OfImportType = PropertyUtil.getSchemaProperty(context, "type_ProductCountryOfImport");
            String strPC_OfImportRel = PropertyUtil.getSchemaProperty(context, "relationship_ProductCountryOfImport");

            String strPC_HTSType = PropertyUtil.getSchemaProperty(context, "type_ProductHTS");
            String strPC_HTSRel = PropertyUtil.getSchemaProperty(context, "relationship_ProductHTS");
            String strLUCType = PropertyUtil.getSchemaProperty(context, "type_LandedUnitCost");

            LandedUnitCost luc = LUCFactory.newInstance(context, lucDutyOID);
            boolean isLUC = luc.isKindOf(context, strLUCType);

            if(!isLUC) {
                return "";
            }

            Map seletedProduct = luc.getSUCSelectedProduct(context, busSelects, relSelects);

            String COI = luc.getAttributeValue(context, strCOI);
            String COO = luc.getAttributeValue(context, strCOO);

            // The tariff code is read from the LUC's duty cost attribute group, not from the LUC
            // itself.
            Map dutyGroupMap = luc.getLUCDutyCostAttributeGroup(context, busSelects, relSelects);

            DomainObject dutyForm = null;
            String relId = null;
            String HTSNumber = null;

            if(dutyGroupMap==null || dutyGroupMap.size() <= 0) {
                return "";
            }

            dutyForm = DomainObject.newInstance(context, SelectsStringListHelper.getOID(dutyGroupMap));

            HTSNumber = dutyForm.getAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE);
            // Without a tariff code or a selected product the display is empty.
            if(HTSNumber == null || HTSNumber.equals("")) { return "";} // no tariff code

            if (seletedProduct == null)
            {
                return "";
            }

            String selectedProductOID = SelectsStringListHelper.getOID(seletedProduct);

            // Example: LUC import country "US", origin "VN" and tariff "6109" look for
            // import-country objects with US, then HTS objects with VN and 6109.
            String coiWhere = new FilterCondition(new FilterColumn("attribute[" + LUCConstants.ATTR_COUNTRY_OF_IMPORT + "]"), ConditionOperator.EQUAL, COI).toString();
            MapList coiList = DomainObject.newInstance(context, selectedProductOID).getRelatedObjects(context, strPC_OfImportRel, strPC_OfImportType, busSelects, relSelects, false, true, (short) 1,
                    coiWhere, null, 0);

            FilterCondition htsCondition = new FilterCondition();
            htsCondition.addCondition(LogicalOperator.NONE, new FilterCondition(new FilterColumn("attribute[" + LUCConstants.ATTR_COUNTRY_OF_ORIGIN + "]"), ConditionOperator.EQUAL, COO));
            htsCondition.addCondition(LogicalOperator.AND, new FilterCondition(new FilterColumn("attribute[" + strHTSNumber + "]"), ConditionOperator.EQUAL, HTSNumber));
            String htsWhere = htsCondition.toString();

            if(coiList==null) {
                return "";
            }

            int list_size = coiList.size();
            for(int i=0; i<list_size; i++) {
                relId = (String)((Map)coiList.get(i)).get("id");

                MapList htsList = DomainObject.newInstance(context, relId).getRelatedObjects(context, strPC_HTSRel, strPC_HTSType, busSelects, relSelects, false, true, (short) 1,
                        htsWhere
                        , null, 0);

                if(htsList!=null && htsList.size() > 0) {
                    String hstOID = (String)((Map)htsList.get(0)).get("id");
                    DomainObject ht = DomainObject.newInstance(context, hstOID);
                    String attrValue = null;

                    // A status setting gives the localised status in the context's session
                    // language. A status-date setting gives the formatted date.
                    if(strSettingAttributePath.equals(strHTSState)) {
                        return UtilHelper.getI18nRangeValueStringResource(strHTSState, ht.getAttributeValue(context, strHTSState), context.getSession().getLanguage());
                    } else if(strSettingAttributePath.equals(strHTSStateDate)) {
                        attrValue = ht.getAttributeValue(context, strHTSStateDate);
                        if(attrValue!=null && attrValue.length()>0) {
                            return UtilHelper.getDateFormattedDisplayValue(context, attrValue);
                        }
                    }

                    return attrValue;
                }

            }

            return "";
        } catch(Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }


    /**
     * Material theme display for a LUC passed as args[1]. It follows the related SUC to its
     * selected product and returns the product's primary material theme display. Non-LUC objects,
     * or a missing SUC or product, give "". Failures abort, log and rethrow.
     */
    public static String getChannelsMaterialThemeDisplay(Context context, String args[]) throws Exception
    {
        try
        {

            String strLUCType = PropertyUtil.getSchemaProperty(context, "type_LandedUnitCost");

            String lucDutyOID = args[1];
            StringList busSelects = new StringList();
            busSelects.add("id");
            StringList relSelects = new StringList();

            LandedUnitCost luc = LUCFactory.newInstance(context, lucDutyOID);
            boolean isLUC = luc.isKindOf(context, strLUCType);

            if(!isLUC) {
                return "";
            }

            Map sucObj = luc.getRelatedSUC(context, busSelects, relSelects);

            if(sucObj==null) {
                return "";
            }

            SupplierUnitCost suc = new SupplierUnitCost(context, (String)sucObj.get("id"));

            Map productObj = suc.getSelectedProduct(context, busSelects, relSelects);

            if(productObj==null) {
                return "";
            }

            String seletedProductOID = (String) productObj.get("id");

            return StyleHelper.getPrimaryMaterialThemeDisplay(context, seletedProductOID);
        } catch(Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Average volume unit of a LUC passed as args[1], read from its freight object across LUC
     * Freight. Non-LUC objects give "".
     */
    public static String getAverageVolumeUOM(Context context, String args[]) throws Exception
    {
        try {
            String strLUCType = PropertyUtil.getSchemaProperty(context, "type_LandedUnitCost");

            DomainObject objDomain = DomainObject.newInstance(context, args[1]);

            boolean isLUC = objDomain.isKindOf(context, strLUCType);

            if(!isLUC) {
                return "";
            }

            String relWhere = "from["+LUCConstants.REL_LUC_FREIGHT+"].to.attribute["+LUCConstants.ATTR_AVG_VOLUME_UOM+"]";

            // Example: unit "ft" is shown as the localised cubic label, a space, then "ft".
            String volumneUOM = objDomain.getInfo(context, relWhere);

            if(volumneUOM!=null && volumneUOM.length() >0){
                // The unit is prefixed with the localised cubic label. getAverageWeightUOM returns
                // its unit without a prefix.
                return ResourceManager.getI18nString(context,"emxSourcingAccelerator.Common.VolumeUOMDropdownCubic") + " " + volumneUOM;
            }
            else{
                return "";
            }
        } catch(Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * args[0] and args[1] are select expressions for the volume value and its unit, and args[2] is
     * the object id. Non-LUC objects give "". Failures abort, log and rethrow.
     */
    public static String getLUCVolumeDisplayString(Context context, String args[]) throws Exception
    {
        try {
            String strLUCType = PropertyUtil.getSchemaProperty(context, "type_LandedUnitCost");

            String volumnValueName = args[0];
            String volumnUOMName = args[1];

            DomainObject objDomain = DomainObject.newInstance(context, args[2]);

            boolean isLUC = objDomain.isKindOf(context, strLUCType);

            if(!isLUC) {
                return "";
            }

            String value = objDomain.getInfo(context,volumnValueName);
            String uom = objDomain.getInfo(context, volumnUOMName);

            // Shows "value, cubic label, unit". Without a unit the bare value is returned.
            if(value!=null && value.length()>0 && uom!=null && uom.length()>0){
                // Example: value "12.5" with unit "in" shows "12.5", the cubic label and "in",
                // separated by spaces. This label key differs from the one getAverageVolumeUOM
                // uses.
                return value + " " + ResourceManager.getI18nString(context,"emxSourcingAccelerator.Common.VolumeUOMCubic") + " " + uom;
            }
            else{
                return value;
            }
        } catch(Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }


    /**
     * Row provider for the miscellaneous cost table. objectId in the unpacked map names the LUC.
     * The rows are the attribute groups whose incoming LUC Miscellaneous relationship starts at
     * it, and only ids are selected.
     */
    public static MapList getMiscellaneousCostRow(Context context, String[] args) throws Exception
    {
        MapList retList = new MapList();
        HashMap map = (HashMap) JPO.unpackArgs(args);

        String lucId = (String) map.get("objectId");

        try
        {
            String LUC_MISCELLANEOUS_TYPE = PropertyUtil.getSchemaProperty(context, "type_LUCMiscellaneousCostAttributeGroup");
            // Example: LUC id "L1" finds groups whose LUC Miscellaneous connection comes from L1.
            // Groups of other LUCs are excluded by the where clause, not by walking relationships.
            String whereClause = new FilterCondition(new FilterColumn("to[" + LUCConstants.REL_LUC_MISCELLANEOUS + "].from.id"), ConditionOperator.EQUAL, lucId).toString();
            StringList selectables = new StringList(1);
            selectables.addElement("id");

            // On failure the error is logged and an empty list is returned instead of rethrowing.
            // The same applies to the row providers below.
            retList = DomainObject.findObjects(context, LUC_MISCELLANEOUS_TYPE, "*", whereClause, selectables);
        } catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
        }
        return retList;
    }


    /**
     * Row provider for the organization cost table. Same steps as getMiscellaneousCostRow, but
     * over LUC Organization Cost and the organization cost attribute group type.
     */
    public static MapList getOrganizationalCostRow(Context context, String[] args) throws Exception
    {
        MapList retList = new MapList();
        HashMap map = (HashMap) JPO.unpackArgs(args);

        String lucId = (String) map.get("objectId");

        try
        {
            String TYPE_LUC_ORGANIZATIONCOST_ATTRIBUTE_GROUP = LUCConstants.TYPE_LUC_ORGANIZATIONCOST_ATTRIBUTE_GROUP;
            String whereClause = new FilterCondition(new FilterColumn("to[" + LUCConstants.REL_LUC_ORGANIZATION_COST + "].from.id"), ConditionOperator.EQUAL, lucId).toString();
            StringList selectables = new StringList(1);
            selectables.addElement("id");

            retList = DomainObject.findObjects(context, TYPE_LUC_ORGANIZATIONCOST_ATTRIBUTE_GROUP, "*", whereClause, selectables);
        } catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
        }
        return retList;
    }

    /**
     * Row provider for the fabric inspection table. Same steps as getMiscellaneousCostRow, but
     * over LUC Material Inspection and the material inspection attribute group type.
     */
    public static MapList getFabricInspectionRow(Context context, String[] args) throws Exception
    {
        MapList retList = new MapList();
        HashMap map = (HashMap) JPO.unpackArgs(args);

        String lucId = (String) map.get("objectId");

        try
        {
            String LUC_MATERIAL_INSPECTION = PropertyUtil.getSchemaProperty(context,
                    "type_LUCMaterialInspectionAttributeGroup");
            String whereClause = new FilterCondition(new FilterColumn("to[" + LUCConstants.REL_LUC_MATERIAL_INSPECTION + "].from.id"), ConditionOperator.EQUAL, lucId).toString();
            StringList selectables = new StringList(1);
            selectables.addElement("id");

            retList = DomainObject.findObjects(context, LUC_MATERIAL_INSPECTION, "*", whereClause, selectables);
        } catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
        }
        return retList;
    }

    /*
     * Get Pack fabric inspection cost rows
     */
    public static MapList getPackFabricInspectionRow(Context context, String[] args) throws Exception
    {
        MapList retList = new MapList();
        HashMap map = (HashMap) JPO.unpackArgs(args);

        String lucId = (String) map.get("objectId");

        try
        {
            // The rows come from a LUCPack built directly on the id. Its inspection-cost attribute
            // group list is returned as is.
            LUCPack luc = new LUCPack(context, lucId);
            retList = luc.getFabricInspectionCostAttributeGroup(context);
        } catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
        }
        return retList;
    }

    /**
     * Range program for the dutiable field. args are not read, and a fresh map with the same two
     * lists is built on each call. The display values are plain English, not localised.
     */
    public static Map getDutiableRange(Context context, String[] args) throws Exception
    {
        HashMap rangeMap = new HashMap();
        StringList choices = new StringList();
        // Stored as "1" and "0", shown as Yes and No in the same order.
        choices.add("1");
        choices.add("0");
        StringList choiceDisplay = new StringList();
        choiceDisplay.add("Yes");
        choiceDisplay.add("No");
        rangeMap.put("field_choices", choices);
        rangeMap.put("field_display_choices", choiceDisplay);
        return rangeMap;
    }

    /**
     * To add miscellaneousCost item to LUC
     * @param context: Matrix Context
     * @param args: packed arguments
     * @return boolean
     * @throws Exception If the operation fails
     */
    public static boolean addMiscellaneousCostItem(Context context, String[] args) throws Exception
    {
        // Returns true whenever an object id is given, even when the list is null and nothing is
        // added.
        boolean done = false;
        // requestMap holds the LUC id and the list of new items, each a map keyed by the four
        // miscellaneous field names.
        HashMap requestMap = (HashMap) ((HashMap) JPO.unpackArgs(args)).get("requestMap");
        String objectId = (String) requestMap.get("objectId");
        ArrayList miscList = (ArrayList) requestMap.get("miscellaneousCostList");
        String miscellaneousDescription = null;
        String miscellaneousCostAmount = null;
        String miscellaneousRemarks = null;
        String miscellaneousDutiable = null;
        if (objectId != null && objectId.length() >0){
            done = true;
            if(miscList!=null){
                LandedUnitCost luc = LUCFactory.newInstance(context, objectId);
                try{
                    // One transaction covers all items, so a failure on any item rolls back every
                    // item added in this call.
                    ContextUtil.startTransaction(context, true);
                    Map  tmpMap = null;
                    for(int i=0; i<miscList.size(); i++){
                        tmpMap = (Map)miscList.get(i);
                        miscellaneousDescription = (String) tmpMap.get("miscellaneousDescription");
                        miscellaneousCostAmount = (String) tmpMap.get("miscellaneousCostAmount");
                        miscellaneousRemarks = (String) tmpMap.get("miscellaneousRemarks");
                        miscellaneousDutiable = (String) tmpMap.get("miscellaneousDutiable");
                        // Anything other than "1" is stored as not dutiable.
                        if (miscellaneousDutiable==null || !miscellaneousDutiable.equals("1")){
                            miscellaneousDutiable = "0";
                        }

                        DomainObject obj = DomainObject.newInstance(context);
                        // A new Miscellaneous Cost attribute group is auto-named in the production
                        // vault with the policy's default revision. The returned value becomes the
                        // new object's id and the id post-processed below.
                        String autoName = FrameworkUtil.autoName(context,
                                "type_LUCMiscellaneousCostAttributeGroup",  "",
                                "policy_AttributeGroup", "vault_eServiceProduction", obj.getDefaultRevision(context, PropertyUtil.getSchemaProperty(context, "policy_AttributeGroup")));

                        if(autoName!=null){
                            obj.setId(autoName);
                            obj.setAttributeValue(context, LUCConstants.ATTR_LUC_MISCELLANEOUS_COST_TYPE, miscellaneousDescription);
                            obj.setAttributeValue(context, LUCConstants.ATTR_MISC_COST, miscellaneousCostAmount);
                            obj.setAttributeValue(context, LUCConstants.ATTR_REMARKS, miscellaneousRemarks);

                            // The dutiable flag normalised above is stored as "1" or "0".
                            obj.setAttributeValue(context, LUCConstants.ATTR_DUTIABLE, miscellaneousDutiable);
                        }

                        luc.connect(context, "relationship_LUCMiscellaneous", obj, false, null);
                        StringList dutyObjIdsList = new StringList();
                        dutyObjIdsList.add(autoName);
                        // Each item is post-processed right after it is connected, inside the same
                        // transaction.
                        luc.postProcessEditMiscCost(context, dutyObjIdsList);
                    }
                    ContextUtil.commitTransaction(context);
                }catch(Exception e){
                    // Rolls back only if a transaction is still open, then rethrows with the
                    // message only.
                    if(context.isTransactionActive()){
                        ContextUtil.abortTransaction(context);
                    }
                    throw new Exception(e.getMessage());
                }
            }
        }
        return done;
    }

    /**
     * To update the connection between the production office and the Landed Unit Cost
     * @param context: Matrix Context
     * @param args: packed arguments
     * @return 0
     * @throws Exception If the operation fails
     */
    public static int updateFinishedGoodProductionOffice(Context context, String[] args)
            throws Exception
    {
        HashMap inputMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) inputMap.get("paramMap");
        String lucId = (String) paramMap.get("objectId");
        String oldValue = (String) paramMap.get("Old value");
        String newValue = (String) paramMap.get("New Value");
        // The connection is replaced only when the value changed. It is updated under the pushed
        // context, which the finally block always pops.
        if (!newValue.equals(oldValue))
        {
            try
            {
                SecurityHelper.pushContext(context);
                // New Value is handed to ConnectionHelper as the new end of the Finished Good
                // Production Office relationship from the LUC. The final true is passed through
                // unchanged.
                ConnectionHelper.updateConnection(context, lucId, "relationship_FinishedGoodProductionOffice",
                        newValue, true);
            } finally
            {
                SecurityHelper.popContext(context);
            }
        }
        return 0;
    }



    /**
     * Same fixed range as getDutiableRange, used for the import item field. "1" shows Yes and "0"
     * shows No, in that order, without localisation.
     */
    public static Map retrieveImportItemRange(Context context, String[] args) throws Exception
    {
        HashMap rangeMap = new HashMap();
        StringList choices = new StringList();
        choices.add("1");
        choices.add("0");
        StringList choiceDisplay = new StringList();
        choiceDisplay.add("Yes");
        choiceDisplay.add("No");
        rangeMap.put("field_choices", choices);
        rangeMap.put("field_display_choices", choiceDisplay);
        return rangeMap;
    }

    /**
     * Initializes the duty related attributes of the given Landed Unit Cost.
     * @param context: Matrix Context
     * @param dutyObjId
     * @param isTariffThere: if there is tariff code info
     * @throws Exception If the operation fails
     */
    public static void initializeDutyObj(Context context, String dutyObjId, boolean isTariffThere)throws Exception{
        // Clears quota category and tariff code on the object, and quota charge on the duty object
        // it comes from.
        LandedUnitCost luc = LUCFactory.newInstance(context, dutyObjId);
        String tariffCode = "";
        ExpressionBuilder builder = new ExpressionBuilder();

        // Both attributes are set to the empty string on the object named by dutyObjId, which is
        // wrapped through LUCFactory.
        luc.setAttributeValue(context, LUCConstants.ATTR_QUOTA_CATEGORY, "");
        luc.setAttributeValue(context, LUCConstants.ATTR_TARIFF_CODE, "");

        // clear the quota charge on the connected duty object
        builder = new ExpressionBuilder();
        builder.to(LUCConstants.REL_LUC_DUTY).from().id();
        // The duty object is found through the incoming LUC Duty relationship of that object.
        DomainObject duty = DomainObject.newInstance(context, luc.getInfo(context, builder.toString()));
        duty.setAttributeValue(context, LUCConstants.ATTR_QUOTA_CHARGE, "");

        // Weight is reset to "0.0 g" only when there is no tariff code info.
        if(!isTariffThere){
            // "0.0 g" carries the value and its unit in one string.
            luc.setAttributeValue(context, LUCConstants.ATTR_WEIGHT, "0.0 g");
        }
    }

    /**
     * Average weight unit of a LUC passed as args[1], read from its freight object across LUC
     * Freight and returned with no label. Non-LUC objects give "". Failures abort, log and
     * rethrow.
     */
    public static String getAverageWeightUOM(Context context, String[] args) throws Exception
    {
        try {
            String strLUCType = PropertyUtil.getSchemaProperty(context, "type_LandedUnitCost");

            DomainObject objDomain = DomainObject.newInstance(context, args[1]);

            boolean isLUC = objDomain.isKindOf(context, strLUCType);

            if(!isLUC) {
                return "";
            }

            String relWhere = new ExpressionBuilder().from(LUCConstants.REL_LUC_FREIGHT).to().attribute(LUCConstants.ATTR_AVG_WEIGHT_UOM).toString();

            String volumneUOM = objDomain.getInfo(context, relWhere);

            return volumneUOM;
        } catch(Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * A non-empty form map is used as the duty detail. Otherwise the dated lookup runs, then the
     * quota-category lookup. With no detail at all, the check is skipped.
     */
    private static void checkDutyUOMConversion(Context context,LandedUnitCost luc, String coo, String coi, String htsOID,Map formLookupMap) throws Exception{
        // The form map takes priority. It is replaced only when it is null or empty.
        Map dutyCostDetail = formLookupMap;

        if(dutyCostDetail==null || dutyCostDetail.size()==0){
            DomainObject dmObj = DomainObject.newInstance(context, htsOID);

            Map infoMapL2 = dmObj.getAttributeMap(context);
            String projectedDate = (String)infoMapL2.get(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT);
            String htsNumber = (String)infoMapL2.get(LUCConstants.ATTR_TARIFF_CODE);
            String quotaCategory = (String)infoMapL2.get(SUCConstants.ATTR_QUOTA_CATEGORY);
            if(projectedDate != null && projectedDate.length()>0 && htsNumber!=null && htsNumber.length()>0){
                dutyCostDetail = UtilHelper.getDutyCostDetail(context, coo,
                        coi, projectedDate, htsNumber);
            }
            // The quota-category lookup runs when the dated lookup was skipped or returned null.
            // An empty dated result is kept.
            if(dutyCostDetail==null){
                dutyCostDetail = UtilHelper.getInitialDutyCostDetail(context, coo, coi, quotaCategory);
            }
        }
        if (dutyCostDetail == null){
            return;
        }
        try{

            String dutyWeightUOM = (String)dutyCostDetail.get(LUCConstants.ATTR_WEIGHT_UOM);
            // Without a freight attribute group there is no garment weight to compare, and the
            // check passes.
            Map freightAttributeGroup = luc.getLUCFreightCostAttributeGroup(context, SelectsStringListHelper.getOIDObjectSelectList(),  SelectsStringListHelper.getEmptySelectList());
            if(freightAttributeGroup!=null){
                String freightAttributeGroupOID = SelectsStringListHelper.getOID(freightAttributeGroup);

                DomainObject freightAttributeGroup_dmObj = DomainObject.newInstance(context, freightAttributeGroupOID);
                // Example: duty unit "kg" with garment unit "g" converts and passes. "kg" against
                // a unit outside the weight dimension fails and becomes E0023.
                String garmentWeightUOM = freightAttributeGroup_dmObj.getInfo(context, "attribute["+LUCConstants.ATTR_WEIGHT+"].inputunit");

                String dimensionName = "Mass/Weight";
                // The returned rate is not used. The call only tests whether duty and garment
                // weight units convert; a failure becomes error E0023.
                UtilHelper.getDimensionConversionRate(context, dimensionName, dutyWeightUOM, garmentWeightUOM);
            }
        }catch(Exception e){
            MessageBuffer msgBuffer = new MessageBuffer();
            HashMap replaceMap = new HashMap();
            replaceMap.put("<Field>", ResourceManager.getI18nString(context,"emxFramework.Attribute.Unit_of_Measure"));
            replaceMap.put("<Value 1>", ResourceManager.getI18nString(context,"emxSourcingAccelerator.EnhancedLUC.AdditionalDutyUOM"));
            replaceMap.put("<Value 2>", ResourceManager.getI18nString(context,"emxFramework.Attribute.GarmentWeightUOM"));
            msgBuffer.append(context, "emxSourcingAcceleratorStringResource", "emxSourcingAccelerator.ErrorMessage.E0023", replaceMap);
            String message = msgBuffer.toString();
            throw new FrameworkException(message);
        }
    }

    /**
     * No freight cost entry means no check. Calculation methods other than By Volume and By Weight
     * are not checked either.
     */
    public static void checkFreightUOMConversion(Context context, String freightId,Map programMap) throws Exception
    {
        DomainObject dmObj = DomainObject.newInstance(context, freightId);

        Map infoMapL2 = dmObj.getAttributeMap(context);
        // The four lookup keys and the by-average-volume flag all come from one attribute map read
        // of the freight object.
        String shipMode = (String) infoMapL2.get(LUCConstants.ATTR_SHIP_MODE);
        String packMethod = (String) infoMapL2.get(LUCConstants.ATTR_PACK_METHOD);
        String tradePort = (String) infoMapL2.get(LUCConstants.ATTR_POINT_OF_SHIPMENT);
        String distributionCenter = (String) infoMapL2.get(LUCConstants.ATTR_DISTRIBUTION_CENTER);
                
       
        Map freightCostMap = UtilHelper.getFreightCostDetail(context, shipMode, packMethod, tradePort,distributionCenter);

        if(freightCostMap==null){
            return;
        }
        // The calculation method is compared ignoring case, so "by weight" also takes the weight
        // branch.
        String calculationMethod = (String)freightCostMap.get(LUCConstants.ATTR_CALCULATION_METHOD);
        boolean byAverageVolume = Boolean.parseBoolean((String)infoMapL2.get(LUCConstants.ATTR_BY_AVERAGE_VOLUME));      
        
        try{
            if("By Volume".equalsIgnoreCase(calculationMethod)){
                String volumeUOM_RO = (String)freightCostMap.get(LUCConstants.ATTR_LENGTH_UOM);
                String volumeUOM_EDIT = "";
                // Average-volume entry compares against the AverageVolumeUOM field. Otherwise the
                // product dimension unit is used.
                if(byAverageVolume){
                    volumeUOM_EDIT = (String)programMap.get("AverageVolumeUOM");                    
                    // Both volume branches compare against the freight entry's length unit in the
                    // length dimension.
                    UtilHelper.getDimensionConversionRate(context, ApparelSourcingDomainConstants.DIMN_LENGTH, volumeUOM_RO, volumeUOM_EDIT);
                }
                else{
                    volumeUOM_EDIT = (String)programMap.get("ProductDimensionUOM");
                    UtilHelper.getDimensionConversionRate(context, ApparelSourcingDomainConstants.DIMN_LENGTH, volumeUOM_RO, volumeUOM_EDIT);
                }
            }
            else if("By Weight".equalsIgnoreCase(calculationMethod))
            {
                String weightUOM = (String)freightCostMap.get(LUCConstants.ATTR_WEIGHT_UOM);                
                // By Weight also reads the AverageVolumeUOM field when average volume is set.
                // Otherwise it uses the garment weight unit.
                if(byAverageVolume)
                {
                    String entryAverageWeightUOM = (String)programMap.get("AverageVolumeUOM");                    
                    // Example: freight unit "kg" with an AverageVolumeUOM of "lb" converts and
                    // passes. A non-weight unit throws and becomes E0023.
                    UtilHelper.getDimensionConversionRate(context, ApparelSourcingDomainConstants.DIMN_MASS_WEIGHT, weightUOM, entryAverageWeightUOM);
                }
                else
                {
                    String garmentWeightUOM = (String)programMap.get("units_GarmentWeight");
                    UtilHelper.getDimensionConversionRate(context, ApparelSourcingDomainConstants.DIMN_MASS_WEIGHT, weightUOM, garmentWeightUOM);
                }
            }
        }
        catch(Exception e)
        {
            MessageBuffer msgBuffer = new MessageBuffer();
            HashMap replaceMap = new HashMap();
            replaceMap.put("<Field>", ResourceManager.getI18nString(context,"emxFramework.Attribute.Unit_of_Measure"));
            replaceMap.put("<Value 1>", ResourceManager.getI18nString(context,"emxSourcingAccelerator.EnhancedLUC.E0023.FreightUOM.Value1"));
            replaceMap.put("<Value 2>", ResourceManager.getI18nString(context,"emxSourcingAccelerator.EnhancedLUC.E0023.FreightUOM.Value2"));
            msgBuffer.append(context, "emxSourcingAcceleratorStringResource", "emxSourcingAccelerator.ErrorMessage.E0023", replaceMap);
            String message = msgBuffer.toString();
            throw new FrameworkException(message);
        }
    }
    /**
     * Returns "0" when there is no LUC id or the item is not an import item. On any exception it
     * logs and rethrows, so the caller aborts without storing a total.
     */
    private static String getTotalDuctCost(String lucID, String additionalDuty, String dutyRate, String dutyCost, String dutyWeightUOM, String impItemFlag, Context context){
        String totalDutyCost = "";
        try{
            boolean isImportItem = Boolean.parseBoolean(impItemFlag);

            if(lucID!=null && lucID.length()>0){

                LandedUnitCost luc = LUCFactory.newInstance(context, lucID);

                // invoke the LUC formula for the total dutiable cost
                UtilHelper.executeCostFormula(context, new StringList(lucID), "LUCTotalDutiableCost", "", "emxSourcingAccelerator.LandedUnitCost.DutiableCost");


                if(isImportItem){
                    StringList memberSelects = new StringList();
                    memberSelects.add("id");
                    BigDecimal freightWeightCost = BigDecimal.ZERO;
                    MathContext bigdecontext = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");

                    // Without a freight attribute group the freight-weight part stays zero.
                    Map LUCWeightGroup = luc.getLUCFreightCostAttributeGroup(context, memberSelects, null);
                    if(LUCWeightGroup!=null){
                        DomainObject attributeGroup = DomainObject.newInstance(context, (String)LUCWeightGroup.get("id"));
                        // The weight value and its unit are read separately from the same
                        // attribute.
                        String strFreightWeight = attributeGroup.getInfo(context, "attribute["+LUCConstants.ATTR_WEIGHT+"].inputvalue");
                        String weightUOM = attributeGroup.getInfo(context, "attribute["+LUCConstants.ATTR_WEIGHT+"].inputunit");
                        // Throws when the two units have no conversion. The outer catch then logs
                        // and rethrows it.
                        BigDecimal conversionRate = UtilHelper.getDimensionConversionRate(context, ApparelSourcingDomainConstants.DIMN_MASS_WEIGHT, dutyWeightUOM, weightUOM);

                        // Freight-weight duty is the garment weight converted into the duty's
                        // weight unit, times the per-unit duty amount. For example, 2 kg at rate 1
                        // and duty 0.5 gives 1.
                        freightWeightCost = new BigDecimal(strFreightWeight).multiply(conversionRate, bigdecontext).multiply(new BigDecimal(dutyCost), bigdecontext);
                    }

                    // The terms decide at the end whether the computed total is stored. The
                    // comparison is case-sensitive.
                    String shippingTerms = luc.getAttributeValue(context, LUCConstants.ATTR_SHIPPINGTERMS);
                    String totalDutiableCostSUC = luc.getAttributeValue(context, LUCConstants.ATTR_TOTAL_SUC_DUTIABLE_COST);
                    String dutiableCost = luc.getAttributeValue(context, LUCConstants.ATTR_TOTAL_DUTIABLE_COST);

                    // Worked example: rate 10, LUC dutiable 50 and SUC dutiable 30 give 10 × (50 +
                    // 30) / 100 = 8. Adding a freight-weight part of 1 and additional duty 3 gives
                    // 12 before rounding.
                    BigDecimal totalDutiableCost = new BigDecimal(dutyRate).multiply(new BigDecimal(dutiableCost, bigdecontext).add(new BigDecimal(totalDutiableCostSUC), bigdecontext),bigdecontext)
                            .divide(new BigDecimal(HUNDRED_PERCENT), bigdecontext).add(freightWeightCost, bigdecontext)
                            .add(new BigDecimal(additionalDuty), bigdecontext);
                    // Only CIF and FOB terms carry a duty total. Every other term stores "0", even
                    // though the amount above was computed.
                    if(!shippingTerms.equals("CIF") && !shippingTerms.equals("FOB")){
                        totalDutyCost = "0";
                    }
                    else{
                        totalDutyCost = MathHelper.round("emxSourcingAccelerator.LandedUnitCost.DutiableCost", totalDutiableCost).toPlainString();
                    }
                }else{
                    totalDutyCost = "0";
                }
            }
            else{
                totalDutyCost = "0";
            }

        }catch(Exception e){
            LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
            throw new RuntimeException(e.getMessage(), e);
        }

        return totalDutyCost;
    }




    /**
     * Looks up duty data for the LUC's origin and import countries, using the HTS object's
     * projected date, tariff code and quota category.
     */
    private static Map getLookUpDutyCost(Context context, LandedUnitCost luc, String htsOID)
            throws Exception
    {
        String countryOfOrigin = luc.getInfo(context, "attribute[" + LUCConstants.ATTR_COUNTRY_OF_ORIGIN + "]");
        String countryOfImport = luc.getInfo(context, "attribute[" + LUCConstants.ATTR_COUNTRY_OF_IMPORT + "]");

        DomainObject dmObj = DomainObject.newInstance(context, htsOID);
        Map infoMapL2 = dmObj.getAttributeMap(context);
        String projectedDate = (String) infoMapL2.get(LUCConstants.ATTR_PROJECTED_DATE_OF_IMPORT);
        String htsNumber = (String) infoMapL2.get(LUCConstants.ATTR_TARIFF_CODE);
        String quotaCategory = (String) infoMapL2.get(SUCConstants.ATTR_QUOTA_CATEGORY);
        Map dutyCostDetail = new HashMap();
        // When either the projected date or the HTS number is missing, the map stays empty rather
        // than null. The quota-category fallback below is then not tried, and callers see no duty
        // values.
        if (projectedDate != null && projectedDate.length() > 0 && htsNumber != null
                && htsNumber.length() > 0)
        {
            dutyCostDetail = UtilHelper.getDutyCostDetail(context, countryOfOrigin,
                    countryOfImport, projectedDate, htsNumber);
        }
        // The quota-category lookup is used only when the dated lookup returns null. An empty
        // result from the dated lookup is kept as is.
        if (dutyCostDetail == null)
        {
            dutyCostDetail = UtilHelper.getInitialDutyCostDetail(context, countryOfOrigin,
                    countryOfImport, quotaCategory);
        }

        return dutyCostDetail;
    }


    /**
     * Form post-process for a LUC edit. paramMap's objectId is the LUC, whose country of import is
     * compared with that of its SUC. A mismatch returns a map with Action "abort" and a message;
     * otherwise the map is empty.
     */
    public static HashMap processActionsOnEditLUC(Context context, String[] args) throws Exception
    {
        HashMap returnMap = new HashMap();
        HashMap inputMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) inputMap.get("paramMap");
        String lucOID = (String) paramMap.get("objectId");
        // Built with the constructor. The LUC's value is read under the SUC attribute constant.
        DomainObject lucObj = new DomainObject(lucOID);
        String coiForCreate = lucObj.getAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_IMPORT);
        String sExpression = new ExpressionBuilder().from(ApparelSourcingDomainConstants.REL_LANDED_UNIT_COST).to().id().toString();
        // The SUC is found across the LUC's outgoing Landed Unit Cost relationship.
        String supplyUnitCostID = lucObj.getInfo(context, sExpression);
        SupplierUnitCost sucObj = new SupplierUnitCost(context, supplyUnitCostID);
        String coiForUpdate = sucObj.getAttributeValue(context, SUCConstants.ATTR_COUNTRY_OF_IMPORT);
        // Example: a SUC shipping FOB with "US" and a LUC with "us" passes, while a LUC with "CA"
        // aborts. SUC terms "CIF" skip the check.
        String sucShipTerm = sucObj.getAttributeValue(context, SUCConstants.ATTR_SHIPPINGTERMS);
        // Under FOB, an assigned SUC country of import must match the LUC's, ignoring case. A
        // mismatch returns "abort" with E0121.
        if (sucShipTerm.equals("FOB") && (!coiForUpdate.equals("Unassigned"))
                && (!coiForCreate.equalsIgnoreCase(coiForUpdate)))
        {
            MessageBuffer msgBuffer = new MessageBuffer();
            HashMap replaceMap = new HashMap();
                replaceMap.put("<Field>", ResourceManager.getI18nString(context,"emxFramework.Attribute.CountryofImport"));
                replaceMap.put("<Season>", ResourceManager.getI18nString(context,"emxSourcingAccelerator.EnhanceLUC.ItIsSelectedOnSUC"));
                msgBuffer.append(context, "emxSourcingAcceleratorStringResource", "emxSourcingAccelerator.ErrorMessage.E0121", replaceMap);
                String message = msgBuffer.toString();

                returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, message);
                returnMap.put("Action", "abort");
            return returnMap;

        } else if (coiForUpdate.equals("Unassigned"))
        {
            // When the SUC's country is Unassigned, the LUC's own value, read under the SUC
            // constant, is written back under the LUC constant.
            lucObj.setAttributeValue(context, LUCConstants.ATTR_COUNTRY_OF_IMPORT, coiForCreate);
        }

        // On success the map is empty, with no Action key.
        return returnMap;

    }



}
