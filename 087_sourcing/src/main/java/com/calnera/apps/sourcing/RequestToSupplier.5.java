package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.util.ListUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.jdom.output.XMLOutputter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Request to supplier that can carry a pending copy of itself, linked by the pending version
 * relationship, and merge that copy back.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants
{
    public static final String SELECT_RTS_QUOTATION_IDS 		= "from["+RELATIONSHIP_RTS_QUOTATION+"].to.id";
    public static final String SELECT_RELATIONSHIP_PENDING_VERSION_ID    = "from["+RELATIONSHIP_PENDING_VERSION+"].to.id";
    public static final String SELECT_RELATIONSHIP_PENDING_VERSION_PARENT_ID    = "to["+RELATIONSHIP_PENDING_VERSION+"].from.id";
    public static final String SELECT_ENTERED_NAME = getAttributeSelect(RequestToSupplier.ATTRIBUTE_ENTERED_NAME);
    
    /**
     * Apply Pending Changes to this RTS back into the RTS.
     *
     * @param context
     * @param applyToNewRound true to apply the pending changes as a new revision (round)
     * @return the id of the new round's RTS if applyToNewRound, otherwise the id of the current RTS
     * @throws FrameworkException
     */
    public String applyPendingRTS(matrix.db.Context context, boolean applyToNewRound) throws FrameworkException {
        DebugUtil.debug("Inside applyPendingRTS and apply to round information" + applyToNewRound);
        RequestToSupplier currentRTS;
        RequestToSupplier pendingRTS;
        XMLOutputter outputter = new XMLOutputter();
        // The whole merge runs under the pushed context, which the finally block always pops,
        // whether the transaction commits or aborts.
        pushContext(context);
        try {
            ContextUtil.startTransaction(context, true);

            // This RTS may be either side of the pair: with no outgoing pending version link it is
            // the pending copy, and the current RTS is found through the incoming link.
            String pendingRTSID = this.getInfo(context, SELECT_RELATIONSHIP_PENDING_VERSION_ID);
            if(null == pendingRTSID){
            	pendingRTS = this;
                String currentRTSID = this.getInfo(context, SELECT_RELATIONSHIP_PENDING_VERSION_PARENT_ID);
                currentRTS = new RequestToSupplier(currentRTSID);
            }else{
               currentRTS = this;
               pendingRTS = new RequestToSupplier(pendingRTSID);
            }
            currentRTS.open(context);
            pendingRTS.open(context);
           String currentDocXML = outputter.outputString(currentRTS.getRFQHeaderDataDocument(context).getRootElement());
            DebugUtil.debug("XML Document of the current RTS Header" + currentDocXML);

            com.calnera.jdom.Document pendingRTSdoc = pendingRTS.getRFQHeaderDataDocument(context);
            String pendingDocXML = outputter.outputString(pendingRTSdoc.getRootElement());
            DebugUtil.debug("XML Document of the Pending RTS Header" + pendingDocXML);

            StringList selectList = new StringList(2);
            selectList.addElement(DomainConstants.SELECT_ID);
            selectList.addElement(DomainConstants.SELECT_NAME);

            // Only outgoing links are followed, down to two levels, so line items reached through
            // an intermediate object are also included.
            MapList currentLineItems = currentRTS.getRelatedObjects(
                    context,
                    "*",			// all relationship
                    TYPE_LINE_ITEM,	// types
                    selectList,
                    null,
                    false,
                    true,
                    (short) 2,
                    "","");

            Map entNameMap = new HashMap(currentLineItems.size());
            Iterator currLIItr = currentLineItems.iterator();
            while(currLIItr.hasNext()){
            	Map LIMap = (Map)currLIItr.next();
            	// Keys carry the "::Pending" suffix so they can be matched against the entered
            	// names of the pending line items.
            	entNameMap.put((String)LIMap.get(DomainConstants.SELECT_NAME) + "::Pending" , LIMap.get(DomainConstants.SELECT_ID));
            }

            if(applyToNewRound) {

            	// The revision must parse as an integer, so "3" gives round "4". Any other value
            	// throws, which aborts the transaction.
            	int nextRev = Integer.parseInt(currentRTS.getRevision(context))+1;

            	// The pending RTS takes the current RTS's type, name, vault and policy with the
            	// next revision, so the revise call below can attach it as the new round.
            	pendingRTS.change(context, currentRTS.getTypeName(), currentRTS.getName(), String.valueOf(nextRev), currentRTS.getVault(), currentRTS.getPolicy().getName());

                currentRTS.revise(context, pendingRTS, false);

				// Make each pending line item the next revision of its matching current line item

				MapList pendingLineItems = pendingRTS.getRelatedObjects(context, "*", TYPE_LINE_ITEM,selectList,null,false,true,(short)2,"","");

				Iterator mapItr = pendingLineItems.iterator();
				while(mapItr.hasNext()) {
					Map lineItem = (Map) mapItr.next();
					String lineItemName = (String)lineItem.get(LineItem.SELECT_ENTERED_NAME);
					String pendingLineItemId = (String)lineItem.get(DomainConstants.SELECT_ID);
					String currentLineItemId = (String) entNameMap.get(lineItemName);
					// Pending line items without a matching current line item are not revised, and
					// neither are those whose id is the text "null".
					if(null != currentLineItemId && !"null".equals(currentLineItemId)){
						LineItem pendingLineItem = new LineItem(pendingLineItemId);
                        pendingLineItem.open(context);
						LineItem currentLineItem = new LineItem(currentLineItemId);
                        currentLineItem.open(context);

						currentLineItem.revise(context, pendingLineItem, false);
                        pendingLineItem.change(context,currentLineItem.getTypeName(),currentLineItem.getName(),String.valueOf(nextRev),currentLineItem.getVault(),currentLineItem.getPolicy().getName());
					}
				}

                currentRTS.setRFQHeaderDataFromRootElement(context, pendingRTSdoc.getRootElement());
				String pendRelId = this.getInfo(context, "relationship["+RELATIONSHIP_PENDING_VERSION+"].id");
				DomainRelationship.disconnect(context, pendRelId);

				// Get all quotes of the RFQ and suspend all of them.
				StringList quoteIds = currentRTS.getInfoList(context, SELECT_RTS_QUOTATION_IDS);
				if (quoteIds != null)
				{
					// A single quote instance is reused, with only its id changed for each quote.
					RTSQuotation quote = (RTSQuotation)newInstance(context, TYPE_RTS_QUOTATION,"Sourcing");
					// The message is set in the environment only while the quotes are being
					// suspended and is unset after the loop.
					MqlUtil.mqlCommand(context, "set env $1 '$2';", new String[]{"emxTriggerMsg", "This RTS is in the process of being changed.  Please stop working on the quote for this RTS until further notice."});
					for (Iterator iter = quoteIds.iterator (); iter.hasNext ();)
					{
							String quoteId = (String)iter.next();
							quote.setId(quoteId);
							quote.suspend(context);
					}
					MqlUtil.mqlCommand(context, "unset env $1;", new String[]{"emxTriggerMsg"});
				}

				MapList currentSuppliers = currentRTS.getSuppliers(context, selectList, "", false);
				MapList pendingSuppliers = pendingRTS.getSuppliers(context, selectList, "", false);


				StringList currSupplierList = new StringList(currentSuppliers.size());
				Iterator currSupItr = currentSuppliers.iterator();

				while(currSupItr.hasNext()){
				   Map supMap = (Map)currSupItr.next();
				   currSupplierList.add((String)supMap.get(DomainConstants.SELECT_ID));
				}

				StringList pendSupplierList = new StringList(pendingSuppliers.size());
				Iterator pendSupItr = pendingSuppliers.iterator();

				while(pendSupItr.hasNext()){
				   Map supMap = (Map)pendSupItr.next();
				   pendSupplierList.add((String)supMap.get(DomainConstants.SELECT_ID));
				}
				StringList directed = new StringList();
				StringList removed = new StringList();
                StringList notDirectlyRemoved = new StringList();
				// Suppliers that come back from the comparison as removed are recorded on the new
				// round through the removed supplier relationship.
				ListUtil.compareLists(currSupplierList, pendSupplierList, directed, removed, notDirectlyRemoved);

				Iterator remItr = removed.iterator();
				String suppId = "";
				while(remItr.hasNext()){
					suppId = (String)remItr.next();
					DomainRelationship.connect(context, pendingRTS.getId(), RELATIONSHIP_RTS_REMOVED_SUPPLIER, suppId, false);
				}

			} else {
                // Applied in place, with no new revision, so the quote roll-ups must be
                // recalculated against the changed data.
                applyPendingRTSToCurrentRound(context, currentRTS, pendingRTS, entNameMap);
                currentRTS.updateRollUpsForAllQuotes(context);
			}

            ContextUtil.commitTransaction(context);
		} catch(Exception e){
		 e.printStackTrace();
		 ContextUtil.abortTransaction(context);
		 throw new FrameworkException(e);

		} finally {
           ContextUtil.popContext(context);
		}

        // In new-round mode the former pending object is now the latest revision, so its id is
        // returned.
        if(applyToNewRound) {
            return pendingRTS.getId();
        } else {
            return currentRTS.getId();
        }
    }
}
