/*
 * Implements the trigger entry points for a request-for-quote object's lifecycle: promotion checks
 * out of the preliminary state, the action that issues quotations to suppliers, closing quotations
 * once responses return, and checks and actions for deletion and policy change. Most public
 * triggers take the RFQ id as args[0], wrap it in a RequestForQuote, open it with openObject and
 * close it in a finally block with the flag openObject returned. Failures are reported through
 * MqlHelper notices or errors and signalled by returning 1, with 0 returned when the check passes.
 * Several triggers start a transaction and push a privileged context through SecurityHelper, with
 * the matching pop done in finally. The private helpers build lists of missing mandatory fields,
 * apply supplier exclusions to a quotation and send cancellation mail.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.common.util.mxPromote;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.util.StringList;

/**
 * Holds only static trigger methods; each receives the MQL context and the trigger argument array
 * and returns an int status.
 */
public final class RFQTriggerHelper
{
	public static final int NUMBER_TWO = 2;

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private RFQTriggerHelper()
    {

    }

    /**
     * Reads the public-exchange setting using the context held by RunningState rather than a
     * passed-in one, so a RunningState context must be available when this is called.
     * Boolean.parseBoolean yields true only for the text true in any letter case; any other value,
     * including null, gives false.
     */
    public static boolean isSetupAsPublicExchange() throws Exception
	{
		return Boolean.parseBoolean(EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcing.isSetupAsPublicExchange"));
	}

    /**
     * Gathers every missing mandatory field on the RFQ, on its line items' product attributes and
     * on its CMT material costs before reporting, so the user sees all gaps in one notice. Header
     * and material-cost gaps share the plain StringBuffer sb, while pack-method gaps go into the
     * MessageBuffer mb as an already formatted message; the method returns 1 when either holds
     * anything.
     */
    public static int triggerPreliminaryPromoteCheckMandatoryField(Context context, String[] args) throws Exception
    {
        String rfqId = args[0];
        RequestForQuote rfq = new RequestForQuote(context, rfqId);
        MessageBuffer mb = new MessageBuffer();
        StringBuffer sb  = new StringBuffer();

        try
        {
            // Runs first so sb starts with the header field names; the material-cost check later
            // appends to the same buffer and relies on that content when deciding whether to
            // insert a separator.
            checkRFQRequiredField(context, rfq, sb);
            MapList lineItems = rfq.getAllLineItems(context);
            MapList productAttributes = new MapList();
            MapList materialCosts = new MapList();
            // Each line item contributes one product attribute map and all of its CMT material
            // cost maps, flattened into two lists so the checks below see every item at once.
            int ord = lineItems.size();
            for (int i=0; i < ord; i++)
            {
                String lineItemId = (String)((Map)lineItems.get(i)).get(DomainConstants.SELECT_ID);
                LineItem lineItem = new LineItem(context, lineItemId);
                productAttributes.add(lineItem.getRFQProductAttribute(context));
                materialCosts.addAll(lineItem.getAllCMTRFQMaterialCost(context));
            }
    
            checkRFQLineItemRequiredField(context, productAttributes, mb);
            checkRFQCMTMtrlCostRequiredField(context, materialCosts, sb);
    
            String messageToDisplay = "";

            // The pack-method message comes first in the combined text; the header and cost field
            // list follows on a new line when both exist.
            if (mb.size() > 0)
            {
                messageToDisplay = mb.toString();
            }
    
            if (sb.length() > 0)
            {
                MessageBuffer mbRFQ = new MessageBuffer();
                HashMap argument = new HashMap();
                // E0032 is filled with the comma-separated field list, for example two resolved
                // names such as Currency,QuoteRequestedByDate, through the placeholder key given
                // here.
                argument.put("%1\\$s", sb.toString());
                mbRFQ.append(context, "emxSourcingAccelerator.ErrorMessage.E0032", argument);
    
                if (messageToDisplay.length() > 0)
                {
                    messageToDisplay = messageToDisplay + "\n" + mbRFQ.toString();
                }
                else
                {
                    messageToDisplay = mbRFQ.toString();
                }
            }

            if (messageToDisplay.length() > 0)
            {
                // Missing fields are reported as a notice, and the 1 returned with it signals that
                // the check failed.
                MqlHelper.mqlNotice(context, messageToDisplay);
                return(1);
            }
            return(0);
        }
        catch (Exception ex)
        {
            // Any exception aborts the current transaction and is raised as an error; the same
            // status 1 is returned as for missing fields.
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
            ContextUtil.abortTransaction(context);
            MqlHelper.mqlError(context, ex.getMessage());
            return(1);
        }
    }

    /**
     * Appends the resolved name of each empty header attribute, followed by a comma, to sb and
     * then trims the final comma. A value counts as empty when it is null, zero length or
     * Unassigned in any letter case. Example: with Shipping Terms FOB and an empty Currency and
     * Quote Requested By Date, Country of Import is not checked and sb ends as those two resolved
     * names joined by one comma.
     */
    private static void checkRFQRequiredField(Context context, RequestForQuote rfq, StringBuffer sb)
    	throws Exception
    {
        StringList attributes = new StringList();
        String shipTerms = "FOB";
        String sShipTerms = rfq.getAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_ShippingTerms"));

        // The comparison is case-sensitive, so only exactly FOB skips the Country of Import
        // requirement.
        if (!sShipTerms.equals(shipTerms))
        {
            attributes.add("attribute_CountryofImport");
        }
        attributes.add("attribute_RFQType");
        attributes.add("attribute_ShippingTerms");
        attributes.add("attribute_Currency");
        attributes.add("attribute_QuoteRequestedByDate");

        int length = attributes.size();

        for (int i = 0; i < length; i++)
        {
            // Symbolic names in the list are resolved to actual schema attribute names, and the
            // resolved name is what is reported to the user.
            String fieldName = PropertyUtil.getSchemaProperty(context, (String)attributes.get(i));
            String value = rfq.getAttributeValue(context, fieldName);

            if (attributes.get(i).equals("attribute_PointofShipment"))
            {
                fieldName = ResourceManager.getI18nString(context, "emxFramework.Attribute.TradePoint");
            }
            if (value == null || value.length() == 0 || value.equalsIgnoreCase("Unassigned"))
            {
                sb.append(fieldName);
                sb.append(",");
            }

        }

        // Removes only the single trailing comma left by the loop; sb stays empty when every field
        // is filled.
        if (sb.length() > 0 && sb.lastIndexOf(",") == sb.length() - 1)
        {
            sb.deleteCharAt(sb.length() - 1);
        }
    }

    /**
     * Checks each product attribute object in ml for an empty Pack Method and, for each gap,
     * collects the Marketing Name of the related part. The names are joined with commas and, if
     * any exist, reported through one E0034 message appended to the MessageBuffer, with the Pack
     * Method attribute name as <Field> and the name list as <Value>. Example: two items lacking a
     * pack method give a value made of the two marketing names separated by one comma.
     */
    private static void checkRFQLineItemRequiredField(Context context, MapList ml, MessageBuffer sb)
    	throws Exception
    {
        DomainObject pa = null;
        StringList attributes = new StringList();
        attributes.add("attribute_PackMethod");
        int length = ml.size();
        int count = attributes.size();
		StringBuffer sb2 = new StringBuffer();
        for (int i = 0; i < length; i++)
        {
            String id = (String)((Map)ml.get(i)).get(DomainConstants.SELECT_ID);
            pa = DomainObject.newInstance(context, id);

            for (int j = 0; j < count; j++)
            {
                String fieldName = PropertyUtil.getSchemaProperty(context, (String)attributes.get(j));
                String value = pa.getAttributeValue(context, fieldName);

                if (value == null || value.length() == 0 || value.equalsIgnoreCase("Unassigned"))
                {
                	String strRFQPartFromNameRelFrom = PropertyUtil.getSchemaProperty(context, "relationship_RFQProductAttributes");
                	String strRFQPartFromNameRelTo = PropertyUtil.getSchemaProperty(context, "relationship_RTSPart");
                	// The select walks from the product attribute object back over the RFQ Product
                	// Attributes connection to its from side, then over the RTS Part relationship
                	// to the part, and reads that part's Marketing Name attribute.
                	String strRFQPartFromName = "to["+strRFQPartFromNameRelFrom+"].from.relationship["+strRFQPartFromNameRelTo+"].to.attribute["+PropertyUtil.getSchemaProperty(context, "attribute_MarketingName")+"]";

                	sb2.append(pa.getInfo(context, strRFQPartFromName));
                	sb2.append(",");
                }
            }
        }

        // The trailing comma is dropped before the list goes into the message, and the message is
        // added only when at least one name was collected.
        if (sb2.length() > 0 && sb2.toString().lastIndexOf(",") == sb2.toString().length()-1)
        {
        	sb2.deleteCharAt(sb2.length() - 1);
            HashMap argument = new HashMap();
            argument.put("<Field>", PropertyUtil.getSchemaProperty(context, "attribute_PackMethod"));
            argument.put("<Value>", sb2.toString());
            sb.append(context, "emxSourcingAccelerator.ErrorMessage.E0034", argument);
        }
    }

    /**
     * Appends the resolved Cost Type name once for each material cost whose Cost Type is empty or
     * Unassigned, so the same name can repeat. It writes into the sb already filled by
     * checkRFQRequiredField and trims the trailing comma after each cost. Example: sb holding
     * Currency plus two costs lacking a type gives Currency,CostType,CostType, using the resolved
     * name.
     */
    private static void checkRFQCMTMtrlCostRequiredField(Context context,
                                                         MapList materialCosts,
                                                         StringBuffer sb)
    	throws Exception
    {
        StringList attributes = new StringList();
        attributes.add("attribute_CostType");
        int length = materialCosts.size();

        for (int i = 0; i < length; i++)
        {
            String id = (String)((Map)materialCosts.get(i)).get(DomainConstants.SELECT_ID);
            DomainObject materialCost = DomainObject.newInstance(context, id);
            int count = attributes.size();

            for (int j = 0; j < count; j++)
            {
                String fieldName = PropertyUtil.getSchemaProperty(context, (String)attributes.get(j));
                String value = materialCost.getAttributeValue(context, fieldName);

                if (value == null || value.length() == 0 || value.equalsIgnoreCase("Unassigned"))
                {
                    // Because the previous cost's pass trimmed its trailing comma, this restores
                    // the separator between earlier entries and the new one before the first
                    // attribute of a cost is appended.
                    if (j == 0)
                    {
                        if (sb.length() > 0)
                        {
                            sb.append(",");
                        }
                    }
                    sb.append(fieldName);
                    sb.append(",");
                }
            }
            if (sb.length() > 0 && sb.lastIndexOf(",") == sb.length() - 1)
            {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
    }

    /**
     * Fails with a notice when the RFQ has no line items or, if it has them, no suppliers; only
     * the first missing kind is reported. Errors abort the transaction and return 1, and the RFQ
     * is closed in finally on every path.
     */
    public static int triggerPreliminaryPromoteCheckConnectedItemsSuppliers(Context context, String[] args)
    	throws Exception
    {
        String rfqId = args[0];
        RequestForQuote rfq = new RequestForQuote(context, rfqId);
        boolean contextPushed = rfq.openObject(context);
        try
        {
            if (!rfq.hasLineItems(context))
            {
                String errorMessage = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQNoConnectedProductErrorMessage");
                MqlHelper.mqlNotice(context, errorMessage);
                return(1);
            }

            if (!rfq.hasSuppliers(context))
            {
                String errorMessage = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQNoConnectedSupplierErrorMessage");
                MqlHelper.mqlNotice(context, errorMessage);
                return(1);
            }
        }
        catch (Exception ex)
        {
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
            ContextUtil.abortTransaction(context);
            MqlHelper.mqlError(context, ex.toString());
            return(1);
        }
        finally
        {
            rfq.closeObject(context, contextPushed);
        }
        return 0;
    }

    /**
     * First removes quotations whose supplier response is not one of the RFQ's specific suppliers,
     * then re-reads the quotation list and runs the supplier-exclusion check on each remaining
     * quotation. That check can disconnect excluded line items from a quotation as a side effect;
     * the first quotation whose every line item is excluded stops the loop with a notice and
     * status 1. Runs inside a transaction started here and under a context pushed through
     * SecurityHelper, which finally pops.
     */
    public static int triggerPreliminaryPromoteCheckExcludedItems(Context context, String[] args)
    	throws Exception
    {
        String rfqId = args[0];
        RequestForQuote rfq = new RequestForQuote(context, rfqId);
        boolean contextPushed = rfq.openObject(context);

        try
        {
            ContextUtil.startTransaction(context, true);
            SecurityHelper.pushContext(context);
            MapList quotations = rfq.getAllRFQQuotations(context);
            int count = quotations.size();
            StringList quotationIds = new StringList();

            for (int i = 0; i < count; i++)
            {
                Map quotation = (Map)quotations.get(i);
                String supplierResponseId = (String)quotation.get(RFQConstants.SELECT_SUPPLIER_RESPONSE);
                String id = (String)quotation.get(DomainConstants.SELECT_ID);

                // Collects ids of quotations whose supplier response is not a specific supplier of
                // this RFQ so they are removed in one call.
                if (!rfq.hasSpecificSupplier(context, supplierResponseId))
                {
                    quotationIds.add(id);
                }
            }

            // Remove quotation if the supplier belongs to excluded supplier.
            if (quotationIds.size() > 0)
            {
                RFQHelper.removeRedundantQuotation(context, quotationIds);

                // Reassign quotations because they are used again after this removal.
                quotations = rfq.getAllRFQQuotations(context);
            }

            for (Iterator i = quotations.iterator(); i.hasNext(); )
            {
                Map quotation = (Map)i.next();
                String id = (String)quotation.get(DomainObject.SELECT_ID);
                String supplierResponseId = (String)quotation.get(RFQConstants.SELECT_SUPPLIER_RESPONSE);
                StringList sl = new StringList();
                sl.add("attribute[Recipient]");
                // A false result means every line item on this quotation is excluded for its
                // supplier; quotations with only some excluded items have those items disconnected
                // and the loop continues.
                boolean result = isRequiredToSendQuotationWithSupplierExclusionOnRFQ(context, rfqId, id);

                if (!result)
                {
                    String supplier         = ResourceManager.getI18nString(context, "emxFramework.Common.Supplier");
                    String exclusionMessage = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.ExcludedSupplierErrorMessage");
                    MqlHelper.mqlNotice(context, supplier + " " + exclusionMessage);
                    return 1;
                }
            }
        }
        catch (Exception ex)
        {
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
            ContextUtil.abortTransaction(context);
            MqlHelper.mqlError(context, ex.toString());
            return 1;
        }
        finally
        {
            SecurityHelper.popContext(context);
            rfq.closeObject(context, contextPushed);
        }

        return 0;
    }

    /**
     * Issues each quotation to its supplier. After pruning quotations whose supplier is not a
     * specific supplier of the RFQ, it finds each remaining quotation's RFQ Supplier connection to
     * get the recipient, optionally copies the supplier's country to line items, and, for
     * quotations with both a matching connection and a line item, switches policy, assigns the
     * owner, fills defaults, copies documents and costs, creates landing-factor objects per line
     * item and notifies the owner. Everything runs under a pushed context in a transaction started
     * here.
     */
    public static int triggerPreliminaryPromoteActionSendQuotation(Context context, String[] args)
    	throws Exception
    {
        String rfqId = args[0];
        RequestForQuote rfq = new RequestForQuote(context, rfqId);
        boolean contextPushed = rfq.openObject(context);
        // Name and revision are read once up front because every notification body in the loop
        // uses them as <RFQ#> and <Round#>.
        String rfqName = rfq.getInfo(context, DomainObject.SELECT_NAME);
        String rfqRevision = rfq.getInfo(context, DomainConstants.SELECT_REVISION);

        try
        {
            ContextUtil.startTransaction(context, true);
            SecurityHelper.pushContext(context);

            MapList quotations = rfq.getAllRFQQuotations(context);
            int countQuotations = quotations.size();
            StringList quotationIds = new StringList();

            for (int i = 0; i < countQuotations; i++)
            {
                Map quotation = (Map)quotations.get(i);
                String supplierResponseId = (String)quotation.get(RFQConstants.SELECT_SUPPLIER_RESPONSE);
                String id = (String)quotation.get(DomainConstants.SELECT_ID);

                if (!rfq.hasSpecificSupplier(context, supplierResponseId))
                {
                    quotationIds.add(id);
                }
            }

            // Remove quotation if the supplier belongs to excluded supplier.
            if (quotationIds.size() > 0)
            {
                RFQHelper.removeRedundantQuotation(context, quotationIds);

                // Reassign quotations because they are used again after this removal.
                quotations = rfq.getAllRFQQuotations(context);
            }

            for (Iterator i = quotations.iterator(); i.hasNext(); )
            {
                Map quotation = (Map)i.next();
                String id = (String)quotation.get(DomainConstants.SELECT_ID);
                String supplierResponseId = (String)quotation.get(RFQConstants.SELECT_SUPPLIER_RESPONSE);
                // Default owner is the supplier representative role; it is replaced only when a
                // matching supplier connection names an existing Person.
                String recipient = RFQConstants.ROLE_SUPPLIER_REPRESENTATIVE;
                StringList sl = new StringList();
                sl.add("attribute[Recipient]");
                // Restricts the one-level walk from the RFQ over RFQ Supplier connections to the
                // object whose id equals this quotation's supplier response; sl is passed as the
                // relationship select list, so Recipient is read from the connection.
                String strWhere = "id == " + supplierResponseId;
                MapList results = rfq.getRelatedObjects(context,
                                                        RFQConstants.REL_RFQ_SUPPLIER,
                                                        DomainObject.QUERY_WILDCARD,
                                                        null,
                                                        sl,
                                                        //to
                                                        false,
                                                        //from
                                                        true,
                                                        //level
                                                        (short)1,
                                                        //object filter
                                                        strWhere,
                                                        //relationship filter
                                                        null);
                Iterator j = results.iterator();
                boolean result = false;
                Quotation quotationObject = new Quotation(context, id);
                String strPropValue = "emxSourcingAccelerator.RFQQuotation.GetCOOFromSupplier";
                String sReturnTrue = Boolean.TRUE.toString();
                // When this property is true in any letter case and the supplier's Country is set
                // and not Unassigned, that country is written as the country of origin of every
                // line item on the quotation, even if the quotation is not sent afterwards.
                String sReadProp = EnoviaResourceBundle.getProperty(context,strPropValue);

                if(sReadProp.equalsIgnoreCase(sReturnTrue))
                {
                	DomainObject domainObject = new DomainObject();
                	domainObject = DomainObject.newInstance(context, supplierResponseId);
                	ExpressionBuilder builder = new ExpressionBuilder();
                	String strCountry = domainObject.getInfo(context,builder.attribute(PropertyUtil.getSchemaProperty("attribute_Country")));

                    if(!UIUtil.isNullOrEmpty(strCountry) && !strCountry.equalsIgnoreCase("Unassigned"))
                    {
                    	MapList lineItemList = quotationObject.getAllLineItems(context);
                    	for (Iterator iter = lineItemList.iterator(); iter.hasNext(); )
                    	{
                    		Map mapLineItem        = (Map)iter.next();
                    		// Arguments go in a paramMap holding the line item id as objectId, its
                    		// connection id as relId and the country as New Value, packed with
                    		// JPO.packArgs.
                    		HashMap programMap = new HashMap();
                    		HashMap requestMap = new HashMap();
                            requestMap.put("objectId", (String) mapLineItem.get(DomainConstants.SELECT_ID));
                            requestMap.put("relId", (String) mapLineItem.get("id[connection]"));
                            requestMap.put("New Value", strCountry);
                            programMap.put("paramMap", requestMap);
                            RFQTaskManager.updateLineItemCountryofOrigin(context, JPO.packArgs(programMap));
                    	}
                    }
                }

                // Only the first matching connection is used, and result becomes true whenever one
                // exists.
                if (j.hasNext())
                {
                    Map currentMap = (Map)j.next();
                    recipient = (String)currentMap.get("attribute[Recipient]");

                    // Looks for a Person named by the Recipient value with revision - in the
                    // quotation's vault; if none exists the owner falls back to the supplier
                    // representative role, while result still stays true.
                    BusinessObject personObject = new BusinessObject("Person",
                                                                     recipient,
                                                                     "-",
                                                                     quotationObject.getVault());

                    if (!personObject.exists(context))
                    {
                        recipient = RFQConstants.ROLE_SUPPLIER_REPRESENTATIVE;
                    }
                    result = true;
                }

                // Quotations without a matching supplier connection or without any line item are
                // left untouched and not notified.
                if (result && quotationObject.hasLineItem(context))
                {
                    // The RFQ is marked promoted on the first quotation that is actually sent.
                    if (!rfq.isPromoted(context))
                    {
                        rfq.setPromoted(context);
                    }

                    // The policy change to RFQ Quotation APP and the owner change are each written
                    // with their own update call, policy first.
                    quotationObject.setPolicy(context, new Policy(PropertyUtil.getSchemaProperty(context, "policy_RFQQuotationAPP")));
                    quotationObject.update(context);

                    quotationObject.setOwner(context, recipient);
                    quotationObject.update(context);

                    // Fill default values and connect Quotation MaterialCost to Quotation.
                    quotationObject.setDefaultValues(context, supplierResponseId);
                    quotationObject.connectCMTRFQQuotMatCost(context, id);

                    rfq.copyReferenceDocumentToQuotation(context, quotationObject);
                    MapList lineItems = quotationObject.getAllLineItems(context);

                    if (lineItems != null && lineItems.size() > 0)
                    {
                        int count = lineItems.size();

                        for (int j2 = 0; j2 < count; j2++)
                        {
                            Map lineItem = (Map)lineItems.get(j2);
                            // For each line item this creates sub-product attributes, finds the
                            // Line Item Quotation connection between item and quotation, carries
                            // the item's reference documents over to the quotation product
                            // attributes on that connection, fills sub-product defaults and
                            // creates a landing-factors object connected to that connection.
                            String lineItemId = SelectsStringListHelper.getOID(lineItem);
                            LineItem lineItemObject = new LineItem(context, lineItemId);
                            quotationObject.createRFQQuotationProductAttributesForSubProduct(context, lineItemId);
                            String lineItemQuotationRelId = ConnectionHelper.getRelationshipID(context,
                                                                                               lineItemId,
                                                                                               id,
                                                                                               "relationship_LineItemQuotation");

                            //Get related Reference Document connected to LineItem
                            DomainObject lineItemObj = DomainObject.newInstance(context, SelectsStringListHelper.getOID(lineItemObject.getRFQProductAttribute(context)));
                            MapList refDocuments = RFQHelper.getReferenceDocuments(context,
                                                                                   lineItemObj,
                                                                                   SelectsStringListHelper.getOIDObjectSelectList(),
                                                                                   SelectsStringListHelper.getRIDRelSelectList(),
                                                                                   "",
                                                                                   "");
                            // The quotation product attributes object is looked up by the Line
                            // Item Quotation connection id; the documents read above from the line
                            // item's RFQ product attribute are connected to it.
                            String rfqQuotationPAId = RFQHelper.getRFQQuotationProductAttributesByLineItemRelID(context,
                                                                                                                lineItemQuotationRelId);

                            // fill sub product default values.
                            quotationObject.updateSubProductDefaultValue(context,
                                                                  lineItemObject.getDomainObject(),
                                                                  lineItemQuotationRelId);
                            //connect Reference Document to RFQQuotationProductAttributes.
                            QuotationProductAttributes quotationProductAttribute = new QuotationProductAttributes(context, rfqQuotationPAId);
                            DomainObject quotationDO = quotationProductAttribute.getDomainObject();
                            RFQHelper.connectReferenceDocument(context,
                                                               quotationDO,
                                                               refDocuments);
                            // The landing-factor calls take no context argument, so they run
                            // between RunningState.begin with this context and RunningState.end.
                            RunningState.begin(context);
                            String strLFId = RFQQuotationLandingFactorsDetail.createQuoLandingFactorsObject();
                            RFQQuotationLandingFactorsDetail quoLandingFactorDetail = new RFQQuotationLandingFactorsDetail(strLFId);
                            quoLandingFactorDetail.connectRelLineItemQuotation(lineItemQuotationRelId);
                            RunningState.end();
                        }
                    }

                    // CMT RFQs additionally pull cost details from the BOM and create the other
                    // material cost before default configuration costs are brought in for every
                    // sent quotation.
                    if (RFQHelper.isCMTRFQ(context, rfqId))
                    {
                        quotationObject.bringCMTCostDetailsFromBOM(context);
                        quotationObject.createOtherMaterialCost(context);
                    }

                    quotationObject.bringDefaultConfigurationCostDetails(context);

                    String supplierResponseName       = quotationObject.getInfo(context,RFQConstants.SELECT_SUPPLIER_RESPONSE_NAME);
                    String subject                    = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQSendQuotationSubject");
                    HashMap messageKey                = new HashMap();
                    messageKey.put("<RFQ#>", rfqName);
                    messageKey.put("<Round#>", rfqRevision);
                    String messageBody                = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQSendQuotationMessageBody", messageKey);

                    // The pushed context is popped so the notification is sent under the context
                    // active before the push, then pushed again so the pop in finally still has a
                    // matching push.
                    SecurityHelper.popContext(context);
                    quotationObject.notifyOwner(context, subject, null, null, messageBody, null, null, supplierResponseName);
                    SecurityHelper.pushContext(context);
                    quotationObject.closeObject(context, false);
                }
            }
        }
        catch (Exception ex)
        {
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
            ContextUtil.abortTransaction(context);
            // The exception class prefix is stripped so the user sees only the message text.
            MqlHelper.mqlError(context, ex.getMessage().replaceAll("com.calnera.apps.app.core.FrameworkException: ", ""));
            return 1;
        }
        finally
        {
            SecurityHelper.popContext(context);
            rfq.closeObject(context, contextPushed);
        }

        return 0;
    }

    /**
     * Runs for CMT RFQs only: every CMT material cost on every line item must carry a Cost that is
     * present and non-zero. The first failing cost breaks out of both loops and one notice is
     * raised; a non-numeric Cost makes BigDecimal throw, which lands in the catch and is raised as
     * an error. Example: 0.00 converts to a double of 0 and fails, while 0.01 passes. A non-CMT
     * RFQ returns 0 without reading line items.
     */
    public static int triggerPreliminaryPromoteCheckCMTMtrlCost(Context context, String[] args)
    	throws Exception
    {
        String rfqId = args[0];
        RequestForQuote rfq = new RequestForQuote(context, rfqId);
        String strCostAttribute = PropertyUtil.getSchemaProperty(context, "attribute_Cost");
        boolean contextPushed = rfq.openObject(context);

        try
        {
            if (RFQHelper.isCMTRFQ(context, rfqId))
            {
                MapList lineItems = rfq.getAllLineItems(context);
                int length = lineItems.size();
                // Starts true so an RFQ without line items or without material costs passes.
                boolean bCMTMaterialExists = true;

                for (int i = 0; i < length; i++)
                {
                    Map lineItem = (Map)lineItems.get(i);
                    String id = (String)lineItem.get(DomainConstants.SELECT_ID);
                    LineItem lineItemObj = new LineItem(context, id);
                    MapList cmtMtrlCost = lineItemObj.getAllCMTRFQMaterialCostWithCostAttribute(context);
                    int costLength = cmtMtrlCost.size();

                    for (int j = 0; j < costLength; j++)
                    {
                        Map mMaterialCost = (Map)cmtMtrlCost.get(j);
                        String strCost = (String)mMaterialCost.get("attribute[" + strCostAttribute + "]");

                        if (strCost == null || strCost.length() == 0)
                        {
                            bCMTMaterialExists = false;
                        }
                        else
                        {
                            BigDecimal bdCost = new BigDecimal(strCost);

                            if (bdCost.doubleValue() == 0)
                            {
                                bCMTMaterialExists = false;
                            }
                        }

                        if (bCMTMaterialExists == false)
                        {
                            break;
                        }
                    }

                    if (bCMTMaterialExists == false)
                    {
                        break;
                    }
                }

                if(bCMTMaterialExists == false)
                {
                    MqlHelper.mqlNotice(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQCMTMtrlCostZeroErrorMessage"));
                    return 1;
                }
            }
        }
        catch (Exception ex)
        {
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
            ContextUtil.abortTransaction(context);
            MqlHelper.mqlError(context, ex.toString());
            return 1;
        }
        finally
        {
            rfq.closeObject(context, contextPushed);
        }

        return 0;
    }

    /**
     * Applies line-item supplier exceptions to one quotation. It counts line items linked to the
     * quotation's supplier by a Line Item Supplier Exception relationship; if there is at least
     * one line item and all are excepted it returns false and changes nothing. Otherwise it
     * removes each excepted item from the quotation and returns true. Example: three items with
     * one excepted removes that one and returns true; a quotation with no line items returns true.
     */
    private static boolean isRequiredToSendQuotationWithSupplierExclusionOnRFQ(Context context, String rfqId, String quotationId)
    	throws Exception
    {
    	Quotation quotation = new Quotation(context, quotationId);
        Map supplierResponse   = quotation.getSupplierResponse(context);
        String supplierId      = (String)supplierResponse.get(DomainConstants.SELECT_ID);
        MapList lineItems      = quotation.getAllLineItems(context);
        int length             = lineItems.size();
        int countException     = 0;
        StringList connections = new StringList();

        for (int i = 0; i < length; i++)
        {
            Map lineItem       = (Map)lineItems.get(i);
            String lineItemId  = (String)lineItem.get(DomainConstants.SELECT_ID);
            // id[connection] is the connection through which this line item was reached from the
            // quotation, which is what gets removed for an excepted item.
            String connection  = (String)lineItem.get("id[connection]");
            boolean hasRelation = ConnectionHelper.isRelationshipExists(context,
                                                                        lineItemId,
                                                                        supplierId,
                                                                        "relationship_LineItemSupplierException");

            if (hasRelation)
            {
                countException++;
                connections.add(connection);
            }
        }

        if (length > 0 && countException == length)
        {
            return false;
        }
        else
        {
            int countConnection  = connections.size();

            for (int i = 0; i < countConnection; i++)
            {
                String connection = (String)connections.get(i);
                Map quotationAttr = ConnectionHelper.getRelatedObjectFromRelToRel(context,
                                                                                  connection,
                                                                                  "relationship_RFQQuotationProductAttributes",
                                                                                  "type_RFQQuotationProductAttributes");

                // The product attributes object is found through the connection itself, so it is
                // deleted before the connection is removed; a connection with no such object is
                // simply disconnected.
                if (quotationAttr != null)
                {
                    String quotationPAId = (String)quotationAttr.get(DomainConstants.SELECT_ID);
                    DomainObject.deleteObjects(context, new String[]{quotationPAId});
                }
                DomainRelationship.disconnect(context, connection);
            }
        }

        return true;
    }

    /**
     * Returns 0 without reading its arguments.
     */
    public static int triggerSubmittedForQuotePromoteAction(Context context, String[] args)
    	throws Exception
    {
        return 0;
    }

    /**
     * Promotes every object connected from the RFQ over RTS Quotation, one level deep, passing a
     * paramMap that pairs the RTS Quotation policy with the Completed state. It starts and commits
     * its own transaction; on failure the transaction is aborted only if still active, an error is
     * raised and 1 is returned.
     */
    public static int triggerResponsesReturnedPromoteActionCloseAllQuotation(Context context, String[] args)
	throws Exception
	{
			DomainObject rfq = DomainObject.newInstance(context, args[0]);
			boolean contextPushed = rfq.openObject(context);

			try
			{
			    HashMap paramMap = new HashMap();
			    ContextUtil.startTransaction(context, true);
                paramMap.put(DomainConstants.POLICY_RTS_QUOTATION, "Completed");
			    mxPromote.connected(context, rfq, PropertyUtil.getSchemaProperty(context, "relationship_RTSQuotation"), null, paramMap, 1 , "from", true);
			    ContextUtil.commitTransaction(context);
			}
			catch (Exception ex)
			{
			    if (ContextUtil.isTransactionActive(context))
			    {
			        ContextUtil.abortTransaction(context);
			    }
			    MqlHelper.mqlError(context, ex.getMessage());
			    return 1;
			}
			finally
			{
			    rfq.closeObject(context, contextPushed);
			}

			return 0;
	}


   //Check Trigger Functions

   public static int triggerDeleteCheck(Context context, String[] args) throws Exception
   {
       // Refuses deletion of a promoted RFQ with an error, otherwise deletes all its quotations
       // and line items under a context pushed through SecurityHelper. isPushed records that push
       // so finally pops only when it happened.
       String rfqId = args[0];
       RequestForQuote rfq = new RequestForQuote(context, rfqId);
       boolean contextPushed = rfq.openObject(context);
       boolean isPushed = false;

       try
       {
           if (rfq.isPromoted(context))
           {
               MqlHelper.mqlError(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQDeleteErrorMessage"));
               return 1;
           }
           SecurityHelper.pushContext(context);
           isPushed = true;
           rfq.deleteAllQuotations(context);
           rfq.deleteAllLineItem(context);
       }
       catch (Exception ex)
       {
           // Failures whose text contains Check trigger blocked event are only logged, not raised
           // again as an error; every other failure is also shown to the user. Both paths abort
           // the transaction and return 1.
           if (ex.toString().indexOf("Check trigger blocked event") > -1)
           {
               LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
           }
           else
           {
               LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
               MqlHelper.mqlError(context, ex.getMessage());
           }
           ContextUtil.abortTransaction(context);
           return 1;
       }
       finally
       {
           rfq.closeObject(context, contextPushed);
           if(isPushed == true)
           {
               ContextUtil.popContext(context);
           }
       }

       return 0;
   }

   /**
    * Guards only moves to the RTS Cancelled policy: args[2] holds the target policy, any other
    * target passes, and cancelling is allowed only from the Preliminary or Submitted for Quote
    * state, compared case-insensitively. Any other state raises the cancel error and returns 1.
    */
   public static int triggerChangePolicyCheck(Context context,
                                              String[] args)
   	throws Exception
   {
       String rfqId          = args[0];
       String targetPolicy   = args[2];
       // Holds the resolved cancelled-policy name that args[2] is compared against.
       String state          = PropertyUtil.getSchemaProperty(context, "policy_RTSCancelled");
       RequestForQuote rfq   = new RequestForQuote(context, rfqId);
       boolean contextPushed = rfq.openObject(context);
       boolean isPushed      = false;

       try
       {
           String currentState = rfq.getInfo(context, DomainConstants.SELECT_CURRENT);

           if (!targetPolicy.equalsIgnoreCase(state))
           {
           	return 0;
           }

           if (currentState.equalsIgnoreCase("Preliminary") ||
               currentState.equalsIgnoreCase("Submitted for Quote"))
           {
               return 0;
           }
           else
           {
               MqlHelper.mqlError(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQCancelErrorMessage"));
               return 1;
           }
       }
       catch (Exception ex)
       {
           // Same handling as the delete check: blocked-event failures are only logged, others are
           // also raised, and the transaction is aborted.
           if (ex.toString().indexOf("Check trigger blocked event") > -1)
           {
               LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
           }
           else
           {
               LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
               MqlHelper.mqlError(context, ex.getMessage());
           }
           ContextUtil.abortTransaction(context);
           return 1;
       }
       finally
       {
           rfq.closeObject(context, contextPushed);
           if (isPushed == true)
           {
               ContextUtil.popContext(context);
           }
       }
   }


   //Action Trigger Functions

   public static int triggerChangePolicyAction(Context context, String[] args)
   	throws Exception
   {
       // When the RFQ moves to the RTS Cancelled policy, every quotation not in the Inactive state
       // is moved to the RFQ Quotation Cancelled policy and its owner notified, all in one
       // transaction committed here. For any other target policy the transaction is started and
       // committed with no changes.
       String rfqId               = args[0];
       String targetPolicy        = args[2];
       String rfqState            = PropertyUtil.getSchemaProperty(context, "policy_RTSCancelled");
       String quotationState      = PropertyUtil.getSchemaProperty(context, "policy_RFQQuotationCancelled");
       RequestForQuote rfq        = new RequestForQuote(context, rfqId);
       boolean contextPushed      = rfq.openObject(context);
       boolean isPushed           = false;
       DomainObject quotationObj  = null;

       try
       {
           ContextUtil.startTransaction(context, true);

           if (targetPolicy.equalsIgnoreCase(rfqState))
           {
       		MapList quotations = rfq.getAllRFQQuotations(context,"");
       		int length = quotations.size();

       		for (int i = 0; i < length; i++)
       		{
       		    Map quotation   = (Map)quotations.get(i);
       		    String id       = (String)quotation.get(DomainObject.SELECT_ID);
       		    String current  = (String)quotation.get(DomainObject.SELECT_CURRENT);
       		    quotationObj    = null;

       		    if (!current.equalsIgnoreCase("Inactive"))
                    {
                    // The push is recorded in isPushed so that, if the policy change or the
                    // notification throws, finally pops the context; after a successful pop the
                    // flag is cleared so finally does not pop twice.
                    SecurityHelper.pushContext(context);
                    isPushed = true;
                    quotationObj = DomainObject.newInstance(context, id);
                    quotationObj.setPolicy(context, new Policy(quotationState));
                    quotationObj.update(context);

                    //Notify the supplier of the cancellation.
				    sendCancelNotification(context, rfq, quotationObj);

                    SecurityHelper.popContext(context);
                    isPushed = false;
                    }
                    // quotationObj is reset to null at the top of each pass, so skipped Inactive
                    // quotations are not closed and each opened quotation is closed once.
                    if (quotationObj != null)
					{
                    quotationObj.close(context);
				    }
				}
			}
			ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
            if (context.isTransactionActive())
            {
                ContextUtil.abortTransaction(context);
            }
            MqlHelper.mqlError(context, ex.getMessage());
            return 1;
        }
        finally
        {
            rfq.closeObject(context, contextPushed);
            if(isPushed == true)
            {
                ContextUtil.popContext(context);
            }
        }

        return 0;
   }

   /**
    * Builds the cancellation subject and a body with <RFQ#> and <Round#> replaced by the RFQ name
    * and revision, and sends it to the quotation owner with the supplier response name as the last
    * argument. A Quotation is built from the object's id because notifyOwner is called on
    * Quotation rather than on the plain DomainObject.
    */
   private static void sendCancelNotification(Context context, RequestForQuote rfq, DomainObject quotationObj)
   throws Exception
   {
		String supplierName    = quotationObj.getInfo(context,RFQConstants.SELECT_SUPPLIER_RESPONSE_NAME);
		String quotationId     = quotationObj.getInfo(context,DomainObject.SELECT_ID);

		Quotation quotation    = new Quotation(context, quotationId);
		String subject         = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQCancelQuotationSubject");
        String rfqName         = rfq.getInfo(context, DomainObject.SELECT_NAME);
        String rfqRevision     = rfq.getInfo(context, DomainConstants.SELECT_REVISION);

        HashMap messageKey = new HashMap();
        messageKey.put("<RFQ#>", rfqName);
        messageKey.put("<Round#>", rfqRevision);
		String messageBody = ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQCancelQuotationMessageBody", messageKey);

		quotation.notifyOwner(context, subject, null, null, messageBody, null, null, supplierName);
	}


   /**
    * Returns 0 without reading its arguments; the two methods below do the same.
    */
   public static int triggerPreliminaryPromoteCheckRequestDateCheck(Context context, String[] args) throws Exception
   {
            return 0;
   }
    public static int triggerSubmittedForQuotePromoteCheckRequestDate(Context context, String[] args) throws Exception
    {
            return 0;
    }
    public static int triggerResponsesReturnedPromoteCheckAwardStatus(Context context, String[] args) throws Exception
    {
            return 0;
    }
}
