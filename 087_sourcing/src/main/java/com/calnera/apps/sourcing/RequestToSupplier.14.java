package com.calnera.apps.sourcing;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>RequestToSupplier</code> class represents the Request To Supplier type
 * object in e-Matrix. This typically contains all the methods related to the
 * RequestToSupplier object.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder,
        SourcingConstants {
    /**
     * The line item key attribute is read from the relationship in syncLineItems.
     */
    public static final String SELECT_ATTRIBUTE_LINE_ITEM_KEY = "attribute["
            + ATTRIBUTE_LINE_ITEM_KEY + "]";

    public static final String SELECT_UNIT_OF_MEASURE = getAttributeSelect(ATTRIBUTE_UNIT_OF_MEASURE);

    public static final String SELECT_ANNUAL_QUANTITY = getAttributeSelect(ATTRIBUTE_ANNUAL_QUANTITY);

    public static final String SELECT_REQUIRED_AVAILABILITY = getAttributeSelect(ATTRIBUTE_REQUIRED_AVAILABILITY);

    /**
     * This name is resolved from the schema property once, when the class loads.
     */
    public static final String RELATIONSHIP_SOURCING_DOCUMENT = PropertyUtil
            .getSchemaProperty("relationship_SourcingDocument");

    public static final String SELECT_RECEIVING_PLANT = getAttributeSelect(ATTRIBUTE_RECEIVING_PLANT);

    public static final String SELECT_ENTERED_NAME = getAttributeSelect(ATTRIBUTE_ENTERED_NAME);

    /**
     * From a pass-through RFQ, this walks back to the RTS quotation it came from and then to the
     * RFQ that quotation belongs to.
     */
    String SELECT_SOURCE_RFQ_ID = "to["+ RELATIONSHIP_PASS_THROUGH_RFQ +"].from.to["+ RELATIONSHIP_RTS_QUOTATION +"].from.id";

    /**
     * Set the rollup formula for the specified attribute on the rfq.
     *
     * @param context
     * @param attrName
     *            - The name of the attribute for which the formula should be
     *            set.
     * @param formula
     *            - the formula used to rollup values from the supplier quotes
     *            (displayed to the buyer)
     * @param calcFormula
     *            - the formula that will be used by the rollup engine
     * @throws FrameworkException
     */
    public void setLineItemRollupFormulas(Context context, String attrName,
            String formula, String calcFormula) throws FrameworkException {
        boolean isValidContext = openObject(context);
        try {
            String formulas = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS);
            String calcFormulas = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS);

            //clear out the old formula specified for this attribute;

            String newFormulas = "";
            // The stored format is name~formula entries joined by "|". An existing entry for
            // attrName is dropped and the new one is appended last, without a trailing "|". For
            // example, "Price~a+b|Qty~c" with Price set to "x" becomes "Qty~c|Price~x".
            for (Iterator iter = FrameworkUtil.split(formulas, "|").iterator(); iter.hasNext();)
            {
                String tmp = (String)iter.next();
                if (!attrName.equals(FrameworkUtil.split(tmp, "~").get(0)))
                {
                    newFormulas += tmp + "|";
                }
            }
            //    then add in this new one
            newFormulas += attrName + "~" + formula;

            //same again for the calculated formula

            String newCalcFormulas = "";
            // The calculation formulas are rebuilt the same way, so both attributes hold the same
            // attribute names.
            for (Iterator iter = FrameworkUtil.split(calcFormulas, "|").iterator(); iter.hasNext();)
            {
                String tmp = (String)iter.next();
                if (!attrName.equals(FrameworkUtil.split(tmp, "~").get(0)))
                {
                    newCalcFormulas += tmp + "|";
                }
            }
            newCalcFormulas += attrName + "~" + calcFormula;

            //store off the new formulas

            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS, newFormulas);
            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS, newCalcFormulas);
        }
        finally
        {
            // The object is closed even when reading or writing fails, and only if openObject
            // reported that it opened it.
            closeObject(context, isValidContext);
        }
    }

    /**
     * Removes the rollup formulas that reference any of the attribute names
     * from the list.
     *
     * @param context
     * @param attrListToClear
     *            -a string list of attributes that if referenced in a formula
     *            should be removed.
     * @throws FrameworkException
     */
    public void clearLineItemRollupFormulas(Context context,
            StringList attrListToClear) throws FrameworkException {
        boolean isValidContext = openObject(context);
        try {
            String formulas = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS);
            String calcFormulas = getAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS);

            String preText = "";
            StringList tmpLines = null;

            StringList formulaAttrs = FrameworkUtil.split(formulas, "|");
            StringList calcFormulaAttrs = FrameworkUtil.split(calcFormulas, "|");

            String cleanFormulas = "";
            String cleanCalcFormulas = "";

            String tmpText = "";
            String fullText = "";
            for (int i = 0; i < formulaAttrs.size(); i++)
            {
                boolean foundBadWord = false;

                tmpText = (String)formulaAttrs.get(i);
                // Formulas and calculation formulas are paired by position, so both attributes
                // must list their entries in the same order. The calculation list needs at least
                // as many entries as the formula list.
                preText = (String)calcFormulaAttrs.get(i);

                tmpLines = FrameworkUtil.split(tmpText, "~");
                FrameworkUtil.split(preText, "~");

                // Each stored entry must have the form name~formula; only the part after "~" is
                // searched.
                fullText = (String)tmpLines.get(1);
                for (int j = 0; j < attrListToClear.size(); j++)
                {
                    // The match is a substring search in the formula text after "~", not a
                    // comparison with the attribute name. Clearing "Cost" drops "Total~Cost*2" and
                    // also any formula mentioning "UnitCost".
                    if (fullText.indexOf((String)attrListToClear.get(j)) > -1)
                    {
                        foundBadWord = true;
                        break;
                    }
                }
                if (!foundBadWord)
                {
                    // A kept entry is written back with a trailing "|", so after a clear both
                    // attributes end in a separator.
                    cleanFormulas += tmpText + "|";
                    cleanCalcFormulas += preText + "|";
                }
            }
            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS, cleanFormulas);
            setAttributeValue(context, ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS, cleanCalcFormulas);
        }
        finally {
        closeObject(context, isValidContext);
    }
    }

    /**
     * Get the formual configured for rolling up the specified attribute.
     *
     * @param context
     * @param attrName
     *            - the attribute name to get the roll up formula for
     * @return String - the formula for this attribute to be rolled up.
     * @throws FrameworkException
     *
     */
    public String getRollupFormula(Context context, String attrName)
            throws FrameworkException {
        boolean isValidContext = openObject(context);
        try {
            RTSTemplate template = getRTSTemplate(context, false);

            MapList templateMap = template.getRollUpFormulas(context, true,
                    true);
            MapList templateQuoteMap = template.getRollUpFormulas(context,
                    false, true);

            MapList rfqMap = getRollUpFormulas(context, true);

            Hashtable attrFormulaTable = new Hashtable();
            Hashtable attrQuoteFormulaTable = new Hashtable();
            Hashtable attrIsExtensibleTable = new Hashtable();
            Hashtable rfqFormulaTable = new Hashtable();

            Iterator attrItr = templateMap.iterator();
            Map mapRcd = null;
            while (attrItr.hasNext()) {
                mapRcd = (Map) attrItr.next();
                attrFormulaTable.put((String) mapRcd.get("attr-name"),
                        (String) mapRcd.get("Formula"));
            }

            attrItr = templateQuoteMap.iterator();
            while (attrItr.hasNext()) {
                mapRcd = (Map) attrItr.next();
                attrQuoteFormulaTable.put((String) mapRcd.get("attr-name"),
                        (String) mapRcd.get("Formula"));
                attrIsExtensibleTable.put((String) mapRcd.get("attr-name"),
                        (String) mapRcd.get("CanExtend"));
            }

            attrItr = rfqMap.iterator();
            while (attrItr.hasNext()) {
                mapRcd = (Map) attrItr.next();
                rfqFormulaTable.put((String) mapRcd.get("attr-name"),
                        (String) mapRcd.get("Formula"));
            }

            // Template formulas are keyed by attribute name, so a later record with the same name
            // overwrites an earlier one.
            String buyerFormula = (String) attrFormulaTable.get(attrName);
            if (buyerFormula != null && !"".equals(buyerFormula.trim())) {
                buyerFormula += " + ";
            }
            String quoteFormula = (String) attrQuoteFormulaTable.get(attrName);
            String extendedFormula = (String) rfqFormulaTable.get(attrName);

            // The RFQ's own formula extends the quote formula only when the template marks that
            // attribute's quote formula CanExtend "yes" (any case) and the RFQ formula is not
            // blank.
            if ("yes".equalsIgnoreCase((String) attrIsExtensibleTable
                    .get(attrName))
                    && extendedFormula != null
                    && !"".equals(extendedFormula.trim())) {
                if (quoteFormula != null && !"".equals(quoteFormula.trim())) {
                    quoteFormula += " + " + extendedFormula;
                } else {
                    quoteFormula = extendedFormula;
                }
            }
            if (quoteFormula != null && !"".equals(quoteFormula.trim())) {
                // &#931; is the HTML entity for a capital sigma, shown around the per-quote part.
                // For example, buyer "A", quote "B" and extension "C" give "A + &#931;(B + C)".
                // With no formula at all, null is returned.
                buyerFormula = (buyerFormula != null ? buyerFormula : "")
                        + "&#931;(" + quoteFormula + ")";
            }
            return buyerFormula;
        } finally {
            closeObject(context, isValidContext);
        }
    }

    public void updateRollUpsForAllQuotes(Context context)
            throws FrameworkException {
        boolean isValidContext = false;
        try {
            // The quotes are read and updated under the pushed context. The context is popped only
            // if the push succeeded.
            ContextUtil.pushContext(context);
            isValidContext = true;
            RTSQuotation quote = (RTSQuotation) DomainObject.newInstance(
                    context, TYPE_RTS_QUOTATION, "Sourcing");

            final String VAR_QUOTE_ID = "id";
            StringList selects = new StringList();
            selects.add(VAR_QUOTE_ID);
            MapList quotes = getRTSQuotations(context, selects, null, false);

            Map quoteInfo = null;
            // One RTSQuotation instance is reused by resetting its id for each quote.
            for (Iterator iter = quotes.iterator(); iter.hasNext();) {
                quoteInfo = (Map) iter.next();
                quote.setId((String) quoteInfo.get(VAR_QUOTE_ID));
                quote.updateRollUpAttributes(context);
            }
        } catch (Exception e) {
            DebugUtil.debug("in the exception:" + e);
        } finally {
            if (isValidContext) {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * Creates a pass through RFQ with the given name and description and
     * connects it to the given RTS quotation. Pass through line items are
     * created for the given line items.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param rfqName
     *            the name of the RFQ to be created
     * @param description
     *            the description of the RFQ
     * @param passThroughContextUser
     *            the id of the RTS quotation the pass through RFQ is connected from
     * @param passThroughLineItemIds
     *            an array containing the lineitem Ids of the selected line
     *            items.
     * @param passThroughRecipientIds
     *            the ids of the recipients of the pass through line items
     * @throws FrameworkException
     *                if the operation fails
     */
    public void createPassThroughRFQ(Context context, String rfqName,
            String description, String passThroughContextUser,
            String[] passThroughLineItemIds,
            String[] passThroughRecipientIds) throws FrameworkException {
        try {
            //checks for Passthrough License
            ComponentsUtil.checkLicenseReserved(context, "ENO_QUT_TP");
            ComponentsUtil.checkLicenseReserved(context, "ENO_SRC_TP");
            ContextUtil.startTransaction(context, true);

            // The object must exist before the connect and the line item creation, since both use
            // this object's id.
            create(context, rfqName, null, null, description);

            RTSQuotation passThroughRTSQuotation = (RTSQuotation) DomainObject
                    .newInstance(context, passThroughContextUser, "Sourcing");
            StringBuffer buffer = new StringBuffer();

            // connect this rfq to the one passed in

            buffer.append("connect bus ").append("$1").append(" relationship '")
                    .append("$2").append("' from $3;");
            // The parameters keep the ids and relationship name out of the command text. $1, this
            // new RFQ, is the "to" end and the quotation ($3) is the "from" end. This is the link
            // that SELECT_SOURCE_RFQ_ID walks back along.
            MqlUtil.mqlCommand(context, true, buffer.toString(), true, new String[]{this.getObjectId(),RELATIONSHIP_PASS_THROUGH_RFQ,passThroughContextUser});

            LineItem lineItem = (LineItem) DomainObject.newInstance(context,
                    TYPE_LINE_ITEM, "Sourcing");
            // create the pass through lineitems
            lineItem.createPassThroughLineItems(context,
                    passThroughLineItemIds, this.getId(), passThroughRecipientIds,passThroughContextUser);

            // Creation, connection and line item creation commit together. Any failure aborts all
            // of them and is rethrown as a FrameworkException.
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Syncs up the rtsQuotation with it's associated RTS line items
     *
     * @param context
     * @param rtsQuotationId
     * @return
     * @throws FrameworkException
     */
    public boolean syncLineItems(Context context, String rtsQuotationId) throws FrameworkException {
        try {
            SelectList qiSuppSelects = new SelectList();
            StringList suppLineItemSelects = new StringList();
            suppLineItemSelects.add(SELECT_ID);
            suppLineItemSelects.add(LineItem.SELECT_ENTERED_NAME);
            suppLineItemSelects.add(SELECT_DESCRIPTION);
            suppLineItemSelects.add(LineItem.SELECT_REQUIRED_AVAILABILITY);
            suppLineItemSelects.add(LineItem.SELECT_ANNUAL_QUANTITY);
            suppLineItemSelects.add(LineItem.SELECT_RECEIVING_PLANT);
            suppLineItemSelects.add(LineItem.SELECT_UNIT_OF_MEASURE);

            StringList relSelects = new StringList();
            relSelects.add(SELECT_ATTRIBUTE_LINE_ITEM_KEY);

            RTSQuotation rtsQuotation = (RTSQuotation) DomainObject.newInstance(context,
                    DomainConstants.TYPE_RTS_QUOTATION, "Sourcing");
            rtsQuotation.setId(rtsQuotationId);
            qiSuppSelects.add(SELECT_ID);
            ContextUtil.startTransaction(context, true);

            MapList quotesLineItemList = rtsQuotation.getLineItems(context, null, null);
            MapList suppLineItems = rtsQuotation.getRelatedObjects(context,
                    RELATIONSHIP_PASS_THROUGH_LINE_ITEM, TYPE_LINE_ITEM,
                    suppLineItemSelects, relSelects, false, true, (short)1, null, null);
            String requestToBidId = this.getId();
            String rfqId = getInfo(context, SELECT_SOURCE_RFQ_ID);
            RequestToSupplier rfq = (RequestToSupplier)DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
            rfq.setId(requestToBidId);
            MapList rfqLineItems = rfq.getLineItems(context, suppLineItemSelects, null, true);
            // This copies the source RFQ's description and attributes onto this RFQ before the
            // line items are synced, all inside one transaction.
            syncAttributes(context, rfqId, requestToBidId);
            Map appQuoteuotLineItem;
            String rfqLineItemId = null;
            Map rfqLineItem;
            String rfqQuoteLineItemId = null;
            Map suppLineItemMap = null;
            // find any line items with matching keys on the quote
            for(int i =0;i<suppLineItems.size();i++)
            {
                rfqLineItem = (Map)suppLineItems.get(i);
                for(int j = 0;j < quotesLineItemList.size(); j++)
                {
                    appQuoteuotLineItem = (Map) quotesLineItemList.get(j);
                    // Supplier line items and quote line items are paired by their line item key.
                    // The inner loop then checks that the supplier line item is also one of this
                    // RFQ's line items.
                    if(appQuoteuotLineItem.get(SourcingConstants.SELECT_LINE_ITEM_KEY)
                            .equals(rfqLineItem.get(SourcingConstants.SELECT_LINE_ITEM_KEY)))
                    {
                        for(int k=0;k < rfqLineItems.size();k++)
                        {
                            suppLineItemMap = (Map)rfqLineItems.get(k);
                            if(rfqLineItem.get(SELECT_ID).equals(suppLineItemMap.get(SELECT_ID)))
                            {
                                rfqQuoteLineItemId = (String)appQuoteuotLineItem.get(LineItem.SELECT_ID);
                                rfqLineItemId = (String)rfqLineItem.get(LineItem.SELECT_ID);

                            }
                        }

                    }
                }

                if(rfqQuoteLineItemId !=null && !"".equals(rfqQuoteLineItemId))
                {
                    // Attributes and documents are copied from the quote's line item onto the
                    // matching pass-through line item.
                    syncAttributes(context, rfqQuoteLineItemId, rfqLineItemId);
                    syncAttachments(context, rfqQuoteLineItemId, rfqLineItemId);
                }
            }

            // Quotation owners are notified with this RFQ's name. The company is the one owning
            // this object's vault.
            notifyRTSQuotationOwners(context, "emxFramework.Beans.RequestToSupplier.AttributeChangeSubject", new String[]{"name"},
                    new String[]{getName()}, "emxFramework.Beans.RequestToSupplier.AttributeChangeMessage", null, null, Company.getCompanyForVault(context, getVault()).getName());

            // The line item syncing and the notification commit together. On any failure the
            // transaction is aborted and the error rethrown, so the method returns true or throws.
            ContextUtil.commitTransaction(context);
            return true;
        }
        catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**Copies the description and the attributes of the source object to the target Object.
     *
     * @param context
     * @param sourceId
     * @param targetId
     * @return
     * @throws FrameworkException
     */
    public static boolean syncAttributes(Context context, String sourceId, String targetId) throws FrameworkException {
        try {

            AttributeList attList                   = null;

            DomainObject source = DomainObject.newInstance(context);
            DomainObject target = DomainObject.newInstance(context);

            source.setId(sourceId);
            target.setId(targetId);

            source.open(context);
            target.open(context);

            // The description and every attribute of the source are written onto the target, so
            // the target's type must carry the same attributes.
            String sourceDescription = source.getDescription();
            attList = source.getAttributeValues(context);
            target.setDescription(sourceDescription);
            target.setAttributes(context, attList);
            target.update(context);
            target.close(context);
            source.close(context);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return true;
    }

    /**Copies the attributes of the source relationship to the target relationship.
     * The Receiving Plant attribute is only copied when the target relationship has it.
     *
     * @param context
     * @param sourceId
     * @param targetId
     * @return
     * @throws FrameworkException
     */
    public static boolean syncRelAttributes(Context context, String sourceId, String targetId) throws FrameworkException {
        try {

        	AttributeList attList                       = null;
            AttributeItr attitr                         = null;

            int attrIndex 	= -1;
            int pos			= -1;
            int flag		= 0;
            DomainRelationship source = DomainRelationship.newInstance(context,sourceId );
            DomainRelationship target = DomainRelationship.newInstance(context,targetId );
            source.open(context);
            target.open(context);

            attList = source.getAttributeValues(context);

            AttributeList quoteAttList              = null;
            quoteAttList = target.getAttributeValues(context);

            // This checks whether the target relationship has a Receiving Plant attribute.
            AttributeItr attitr1 = new AttributeItr(quoteAttList);
            while (attitr1.next()) {
                if (attitr1.obj().getName().equals(ATTRIBUTE_RECEIVING_PLANT)) {
                    flag = 1;
                }
            }
            // When the target lacks Receiving Plant, it is removed from the source list before the
            // copy. Only its first occurrence is removed.
            if (flag == 0) {
                attitr = new AttributeItr(attList);
                while(attitr.next()){
                    pos++;
                    if(attitr.obj().getName().equals(ATTRIBUTE_RECEIVING_PLANT)){
                        attrIndex = pos;
                        break;
                    }
                }
                if(attrIndex!=-1)
                    attList.removeElementAt(attrIndex);
            }

            target.setAttributes(context, attList);
            target.update(context);
            target.close(context);
            source.close(context);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return true;
    }

    public static boolean syncAttachments(Context context, String sourceId, String targetId) throws FrameworkException {
        try {
            LineItem source = (LineItem) DomainObject.newInstance(context, DomainConstants.TYPE_LINE_ITEM, "Sourcing");
            LineItem target = (LineItem) DomainObject.newInstance(context, DomainConstants.TYPE_LINE_ITEM, "Sourcing");
            // Document lookup, cloning, connecting and deleting all run under the pushed context.
            ContextUtil.pushContext(context);
            final String titleSelect = "attribute["+ATTRIBUTE_TITLE+"]";

            ArrayList deleteList = new ArrayList();
            MapList sourceMap = null;
            MapList toMapList = null;

            CommonDocument newDoc = (CommonDocument)DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
            DomainObject objDoc = DomainObject.newInstance(context);
            BusinessObject curDoc = null;


            StringList toSelectables = new StringList();
            toSelectables.add(SELECT_ID);
            toSelectables.add(titleSelect);
            target.setId(targetId);
            // At most 1000 documents are read per line item.
            toMapList = target.getRelatedObjects(  context,
                    RELATIONSHIP_SOURCING_DOCUMENT,
                    CommonDocument.TYPE_DOCUMENT,
                    toSelectables,
                    null,
                    false,
                    true,
                    (short)1,
                    "",
                    "",
                    1000);

            int toCount = toMapList.size();

            source.setId(sourceId);
            sourceMap = source.getRelatedObjects( context,
                    RELATIONSHIP_SOURCING_DOCUMENT,
                    CommonDocument.TYPE_DOCUMENT,
                    toSelectables,
                    null,
                    false,
                    true,
                    (short)1,
                    "",
                    "",
                    1000);

            int sourceCount = sourceMap.size();

            Map toDocMap  = null;
            Map fromDocMap = null;
            String fromTitle = null;

            for (int i = 0; i < sourceCount; i++) {
                fromDocMap = (Map)sourceMap.get(i);
                fromTitle = (String)fromDocMap.get(com.calnera.apps.common.Document.SELECT_TITLE);

                // Target documents whose title equals the source document's title are queued for
                // deletion. They are deleted only after all clones are connected.
                if (toCount > 0) {
                    for (int j = 0; j < toCount; j ++) {
                        toDocMap = (Map)toMapList.get(j);
                        if (fromTitle.equals((String)toDocMap.get(com.calnera.apps.common.Document.SELECT_TITLE))) {
                            deleteList.add((String)toDocMap.get(SELECT_ID));
                        }
                    }
                }
                newDoc.setId((String)fromDocMap.get(SELECT_ID));
                newDoc.open(context);

                // Each source document is cloned rather than shared, so the target gets its own
                // copy connected via Sourcing Document.
                curDoc = (BusinessObject) newDoc.clone(context, null, new HashMap());

                objDoc.setId(curDoc.getObjectId());
                target.connect(context, RELATIONSHIP_SOURCING_DOCUMENT, objDoc, false);
            }

            int delCount = deleteList.size();
            if (delCount > 0) {
                String[] delArray = new String[delCount];
                for (int i = 0; i < delCount; i++) {
                    delArray[i] = (String)deleteList.get(i);
                }
                // delete the documents replaced by copies with the same title
                deleteObjects(context, delArray);
            }
            ContextUtil.popContext(context);

        } catch(Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return true;
    }

    /**
	 * Moves the rfq to the latest active RTS template through the SourcingRFQ JPO.
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
	public boolean changeToLatestActiveTemplate(Context context) throws FrameworkException {
		try {
			// Delegates to the SourcingRFQ JPO with this object's id and returns its Boolean
			// result.
			return (Boolean) JPO.invoke(context, "SourcingRFQ", null, "changeToLatestActiveTemplate",
					new String[] { this.getId() }, Boolean.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

    /**
     * Autonames the RequestToSupplier object
     *
     * @param templateId
     *            - the id of the RTSTemplate object from which to create the RFQ
     * @param policy
     *            - the policy to apply to this RFQ
     * @exception FrameworkException
     */
	public void autoName(Context context, String templateId, String policy)
			throws FrameworkException {
		try {
			RTSTemplate template = (RTSTemplate) DomainObject.newInstance(
					context, templateId, "Sourcing");

			Person person = Person.getPerson(context);
			StringList busSelect = new StringList(3);
			busSelect.add(Person.SELECT_COMPANY_ID);
			busSelect.add(Person.SELECT_RFQ_HOLDER_ID);
			Map personInfo = (Map) person.getInfo(context, busSelect);
			String sCompanyId = (String)personInfo.get(Person.SELECT_COMPANY_ID);
			Policy rfqPolicy = new Policy(policy);
			String state;

			try {
				// If the policy's first state cannot be read, "1" is passed to autoName as the
				// state.
				state = rfqPolicy.getFirstInSequence();
			} catch (Exception ex) {
				state = "1";
			}
			// Only the naming and the template connection are inside the transaction.
			ContextUtil.startTransaction(context, true);

			setId(FrameworkUtil.autoName(context, "type_RequestToSupplier",
					"1", "policy_RequestToSupplier", person
					.getVault(), state));

			DomainRelationship.connect(context, this, new RelationshipType(
					RELATIONSHIP_RTS_TEMPLATE), template);
			ContextUtil.commitTransaction(context);
			String toggleSettingValue = EnoviaResourceBundle.getProperty(context, "emxSourcing.isSetupAsPublicExchange");
			boolean isObjectAttachedWithSupplier  = false;
            if(Company.getHostCompany(context).equals(sCompanyId)) {
                isObjectAttachedWithSupplier = true;
            }

			// The host company is added as a supplier only when the public exchange setting is
			// "false" and the user's company is not the host company. This runs after the commit,
			// so a failure here leaves the named and connected RFQ in place.
			if (toggleSettingValue != null && toggleSettingValue.equalsIgnoreCase("false") && !isObjectAttachedWithSupplier) {
				addSupplier(context, Company.getHostCompany(context));
			}
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}

    /**
     * Returns a MapList of objects containing the information specified by the
     * StringList 'busSelects' for RTSs(s) searches based on the given name and
     * where clause
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param ownerPattern
     *            the pattern to match against the owner
     * @param namePattern
     *            the pattern to match against the name
     * @param vaultId
     *            restricts the result to RTSs vaulted by this object, if given
     * @param buyerDeskId
     *            restricts the result to RTSs assigned to this buyer desk, if given
     * @param busSelects
     *            the object information required for the request to supplier
     * @param subQueryWhere
     *            additional where clause
     * @return a MapList containing the results specified in busSelects
     * @throws FrameworkException
     */
    public MapList getRTSs(Context context, boolean queryObjects, String statePattern,
            String ownerPattern, String namePattern, String vaultId, String buyerDeskId,
            StringList busSelects, String subQueryWhere,
            boolean subQueryRelationshipPattern, String sortColumnName, String sortOrder)
            throws FrameworkException {
    	// The buyer desk filter is ANDed onto any given where clause. For example,
    	// "current==Active" becomes "current==Active && (to[...].from.id==\"<id>\")".
    	if(buyerDeskId != null && buyerDeskId.length() != 0) {
    	    String prefix;
    	    if(subQueryWhere != null && subQueryWhere.length() > 0){
                prefix = subQueryWhere + " && ";
            } else {
                prefix = "";
            }
    	    subQueryWhere = prefix + "(to["+RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK+"].from.id==\"" + resolveObjectId(context, buyerDeskId) + "\")";
        }
    	// The vault filter is appended after the buyer desk filter, so both restrictions apply
    	// when both ids are given.
    	if(vaultId != null && vaultId.length() != 0) {
            String prefix;
            if(subQueryWhere != null && subQueryWhere.length() > 0){
                prefix = subQueryWhere + " && ";
            } else {
                prefix = "";
            }
            subQueryWhere = prefix + "(to["+RELATIONSHIP_VAULTED_OBJECTS+"].from.id==\"" + resolveObjectId(context, vaultId) + "\")";
        }

        MapList returnMapList = getRTSs(context, queryObjects, statePattern,
                ownerPattern, namePattern, busSelects, subQueryWhere,
                subQueryRelationshipPattern, sortColumnName, sortOrder);

        return returnMapList;
    }

    /**
     * Looks up the id of the given business object as stored in the database.
     */
    private static String resolveObjectId(Context context, String objectId)
            throws FrameworkException {
        // With dump the output is just the id value. It is trimmed, and a null result becomes "".
        String id = MqlUtil.mqlCommand(context, true, "print bus $1 select $2 dump", true,
                new String[]{objectId, "id"});
        return id == null ? "" : id.trim();
    }

}
