package com.calnera.apps.sourcing;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Organization;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class RequestToSupplier extends DomainObject
                                  implements DocumentHolder , SourcingConstants {


/**
 * The attribute name is resolved from the schema property once, when the class loads.
 */
public static final String ATTRIBUTE_RFQ_HEADER_DATA    = PropertyUtil.getSchemaProperty("attribute_RFQHeaderXML");
public static final String SELECT_ATTRIBUTE_RFQ_HEADER_DATA    = "attribute[" + ATTRIBUTE_RFQ_HEADER_DATA+ "]";

    /**
     * Creates a line item exception relationship among the input line item
     * and given suppliers
     * @param context the eMatrix <code>Context</code> object
     * @param suppliersList StringList
     * @param lineItem LineItem
     * @param lineItemOwner String
     * @param isSupplierExcluded boolean
     * @throws Exception
     */
    public void excludeSupplier(Context context,
                                StringList suppliersList,
                                LineItem lineItem,
                                String lineItemOwner,
                                boolean isSupplierExcluded) throws Exception {
        // Each supplier gets its own pushed context and transaction. A failure rolls back only
        // that supplier: suppliers handled before it stay committed, and the loop stops at the
        // first failure.
        for (int j = 0; j<suppliersList.size(); j++) {
            String supplierId = (String)suppliersList.get(j);
            ContextUtil.pushContext(context);
            ContextUtil.startTransaction(context, true);
            try {
                Organization organization = (Organization) DomainObject.newInstance(context, TYPE_COMPANY);
                organization.setId(supplierId);

                // When isSupplierExcluded is true no exception relationship is created, but the
                // exclusion trigger still runs.
                if (!isSupplierExcluded){
                    // create the reln
                    lineItem.connect(context, LineItem.RELATIONSHIPTYPE_LINE_ITEM_SUPPLIER_EXCEPTION, true, organization);
                }
                //call the supplier exclusion trigger
                lineItem.triggerSupplierExclusion(context,supplierId);

                ContextUtil.commitTransaction(context);
            } catch (Exception ex) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex);
            } finally {
                // The pushed context is popped on success and failure alike, after the commit or
                // abort.
                ContextUtil.popContext(context);
            }
        }
    }




	/**
	 * Moves line items from oldRFQ to pendingRFQ. From the old list, only items with an incoming
	 * Line Item Split relationship are handled: the split is removed and the item is connected to
	 * pendingRFQ through Line Item. From the pending list, only items currently connected to
	 * oldRFQ through Line Item are moved.
	 */
	public void disconnectfromOldAndConnecttoPending(Context context,RequestToSupplier oldRFQ,RequestToSupplier pendingRFQ, StringList strListOldLineItems, StringList strListPendingLineItems) throws FrameworkException
	{
		try {
			Iterator itr =strListOldLineItems.iterator();
			while (itr.hasNext()) {
				String ObjectId = (String)itr.next();
				String strLineItemSplitIds = new DomainObject(ObjectId).getInfo(context,("to["+RELATIONSHIP_LINE_ITEM_SPLIT+"].id"));
				// An empty result means the item has no split relationship, and it is left as it
				// is.
				if(strLineItemSplitIds.length() > 0){
					// The disconnect runs before the connect and no transaction is opened here, so
					// a failed connect can leave the item detached with earlier items already
					// moved.
					DomainRelationship.disconnect(context, strLineItemSplitIds);

					DomainRelationship.connect(context, pendingRFQ , RELATIONSHIP_LINE_ITEM, new DomainObject(ObjectId));
				}
			}

			itr = strListPendingLineItems.iterator();
			while (itr.hasNext()) {
				String ObjectId = (String)itr.next();
				String strLineItemIds = MqlUtil.mqlCommand(context,"print connection bus '$1' to '$2' relationship  '$3' select $4 dump", new String[] {oldRFQ.getId(),ObjectId, RELATIONSHIP_LINE_ITEM,"id"});

				// The print returns nothing when oldRFQ and the item are not connected through
				// Line Item, and the item is then skipped.
				if(strLineItemIds.length() > 0){
					DomainRelationship.disconnect(context, strLineItemIds);
					DomainRelationship.connect(context, pendingRFQ , RELATIONSHIP_LINE_ITEM, new DomainObject(ObjectId));
				}
			}
		}
		catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}





	/***
     * No relationship type is defined here for connecting documents to this DocumentHolder object.
     * @return String
     */
    public String getDocumentRelationshipType() {
    	// Returning null means this holder offers no relationship type for connecting documents.
    	return null;
    }
    public String generateKey(String prefix) throws FrameworkException{
   	  // createLineItem calls this with prefix "li" to key each new line item XML.
   	  return getUniqueName(prefix, 10);
   }


    /**
     * Reads the RFQ header XML attribute under a pushed context and parses it. An empty or missing
     * value yields a new document instead.
     */
    public com.calnera.jdom.Document getRFQHeaderDataDocument(Context context) throws FrameworkException{
		try{
			pushContext(context);
		    String rfqHeaderData = getInfo(context, SELECT_ATTRIBUTE_RFQ_HEADER_DATA);
		    com.calnera.jdom.Document updatedDoc = null;
		    Element rootElement = new Element(SourcingElement.RFQ_ELEMENT_NAME);
		    com.calnera.jdom.Document doc = new com.calnera.jdom.Document(rootElement);
		    if(rfqHeaderData == null || "".equals(rfqHeaderData)){
		    	// setRootElement replaces the root created above with a fresh SourcingElement and
		    	// returns the same document.
		    	updatedDoc = doc.setRootElement(
		    			new SourcingElement(SourcingElement.RFQ_ELEMENT_NAME));
		    }
		    else{
			    StringReader sr = new StringReader(rfqHeaderData);
			    SAXBuilder builder = new SAXBuilder();
			    // external entities are not resolved in the stored header XML
			    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    	updatedDoc =  builder.build(sr);
		    }
		    return updatedDoc;
    	}
		catch(Exception e){
		  // Read and parse failures are wrapped in FrameworkException, and the context is popped
		  // in every case.
		  throw new FrameworkException(e);
		}
		finally{
	       popContext(context);
		}
	}
    /**
     * Serializes the element in XMLOutputter's default format and stores it in the header
     * attribute with history turned off, so the write adds no history entry.
     */
    public void setRFQHeaderDataFromRootElement(Context context, Element rfqHeaderElement) throws FrameworkException{
		try{
		    XMLOutputter xmlOutPutter = new XMLOutputter();
		    String updatedHeaderData = null;
		    MqlUtil.mqlCommand(context,"history off;",true);
		    updatedHeaderData = xmlOutPutter.outputString(rfqHeaderElement);
			DebugUtil.debug("updatedHeaderData:" + updatedHeaderData);
		    setAttributeValue(context, ATTRIBUTE_RFQ_HEADER_DATA, updatedHeaderData);
			DebugUtil.debug("updatedHeaderData- Saved");
    	}
		catch(Exception e){
		  throw new FrameworkException(e);
		}
		finally{
			// History is switched back on even when serialization or the write fails.
			MqlUtil.mqlCommand(context,"history on;",true);
		}
    }


	private void updateQuotaionXMLWithImportedLineItems(Context context,
                                                        StringList lineItemIds,
                                                        SourcingJob sourcingJob,
                            				  		    String extraLogString) throws FrameworkException{
		try{
			String supIds= "";
			StringList busOrgSelList = new StringList();
			HashMap params = new HashMap();
			RequestToSupplier rts = (RequestToSupplier)
			RequestToSupplier.newInstance(context, RequestToSupplier.TYPE_REQUEST_TO_SUPPLIER,"Sourcing");
			String rtsId  = this.getId();
			rts.setId(rtsId);
			//get all the supplier of line item
			StringList strListSuppliers = (StringList) getSuppliersByIdOrName(context,null, true);
			Iterator itr = strListSuppliers.iterator();
			while (itr.hasNext()) {
				// Builds a comma-terminated list such as "id1,id2," for the matchlist below, which
				// splits on ",".
				supIds += (String)itr.next() + ",";
			}
			// Only quotations whose supplier response points to one of this RFQ's suppliers are
			// updated.
			String whereClause = "from["+RELATIONSHIP_SUPPLIER_RESPONSE+"].to.id " +
                                 "matchlist \""+supIds+"\" \",\"";
			busOrgSelList.add("id");
			MapList map = this.getRelatedObjects(context,
					RELATIONSHIP_RTS_QUOTATION, // pattern to match relationships
	                TYPE_RTS_QUOTATION,        // pattern to match types
	                busOrgSelList,                  // the eMatrix StringList object that holds the list of select statements
	                null,                  // the eMatrix StringList object that holds the list of select statements
	                false,                  // get To relationships
	                true,                   // get From relationships
	                (short) 1,  // the number of levels to expand, 0 equals expand all.
	                whereClause, // where clause
	                null);

            DebugUtil.debug("map:" + map);
			Iterator itrQuotations = map.iterator();
			String baseMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale((String)context.getSession().getLanguage()),"emxSourcing.Job.LineItem.LineItemImportUpdateQuotation");
			int i = 0;
			while(itrQuotations.hasNext()){
				i++;
				if(sourcingJob != null){
					// The abort check runs before each quotation, so a cancelled job stops between
					// updates.
					sourcingJob.checkForAbort(context);
		            // The counter counts quotations while the total is the supplier count.
		            // Progress stays at 75 percent throughout.
		            String progressMsg = baseMsg + " " + i +"/"+strListSuppliers.size();
		            sourcingJob.logEntry(context, "import_log.txt", progressMsg, extraLogString + progressMsg);
		            sourcingJob.setProgressPercent(75);
				}
				String quotId = (String)((Map)itrQuotations.next()).get("id");
				params.clear();
                params.put("rtsId",rtsId);
                params.put("quotId",quotId);
                params.put("lineItemIds",lineItemIds);

                int status = ((Integer)JPO.invoke(context,
                                                  "SourcingRFQQuotation",
                                                  null,
                                                  "updateQuotationXMLWithLineItem",
                                                  JPO.packArgs(params))).intValue();
                // A status of 1 from the quotation program ends the import with a localized
                // failure message.
                if(status == 1){
                	String language = context.getSession().getLanguage();
                	String strContentLabel = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.CreateLineItemsFailure");
    				throw new FrameworkException(strContentLabel);
                }
			}
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}
	}



    /**
     * Same as the next overload with updateAllSupplierQuotations set to true. lineItemOwner and
     * sLIId are passed on in the positions the full overload names rtsId and title.
     */
    public String createLineItem(Context context,
                                 String lineItemOwner,
                                 String sLIId,
                                 String sourcingSourceProcess,
                              	 Map attrValueMap,
                              	 Map udaMandatoryInfoMap,
                              	 boolean updateExistingAttrInLI) throws FrameworkException{
      return createLineItem(  context,
		                      lineItemOwner,
		                      sLIId,
		                      sourcingSourceProcess,
		                      attrValueMap,
		                      udaMandatoryInfoMap,
		                      updateExistingAttrInLI,
		                      true);
    }
    public String createLineItem(Context context,
    		                     String lineItemOwner,
    		                     String sLIId,
    		                     String sourcingSourceProcess,
    		                  	 Map attrValueMap,
    		                  	 Map udaMandatoryInfoMap,
    		                  	 boolean updateExistingAttrInLI,
    		                  	 boolean updateAllSupplierQuotations) throws FrameworkException{
        // The header document is read from this RFQ before the line item is created.
        return createLineItem(  context,
		                        lineItemOwner,
		                        sLIId,
		                        sourcingSourceProcess,
		                        attrValueMap,
		                        udaMandatoryInfoMap,
		                        updateExistingAttrInLI,
		                        updateAllSupplierQuotations,
		                        this.getRFQHeaderDataDocument(context));
    }
    /**
     * Creates the line item and builds its XML from the header and the attribute values under a
     * new key with prefix "li". When asked, it also adds the line item to each supplier's
     * quotation.
     */
    public String createLineItem(Context context,
    		                     String rtsId ,
    		                     String title,
    		                     String sourcingSourceProcess,
    		                     Map attrValueMap,
    		                     Map udaMandatoryInfoMap,
    		                     boolean updateExistingAttrInLI,
    		                     boolean updateAllSupplierQuotations,
    							 com.calnera.jdom.Document rfqHeaderDoc)throws FrameworkException {
    	try {
    		// Everything from creating the line item to the last quotation update commits or
    		// aborts together. A status of 1 from any quotation rolls back the new line item as
    		// well.
    		ContextUtil.startTransaction(context, true);
    		LineItem lineItem = (LineItem)LineItem.newInstance(context, TYPE_LINE_ITEM, "Sourcing");
	        lineItem.create(  context,
	        		rtsId,
	        		sourcingSourceProcess,
		                      title, udaMandatoryInfoMap, updateExistingAttrInLI);
	        // rfqHeaderDoc must not be null; its root supplies the header definitions for the line
	        // item XML.
	        Element rfqHeaderRoot = rfqHeaderDoc.getRootElement();
	        DebugUtil.debug("Inside the createLineItem:");

	        String liId= generateKey("li");

	        Element liRoot = XMLHelper.createLineItemXML(rtsId,
	        											attrValueMap, rfqHeaderRoot,liId);
	        lineItem.setLineItemDataFromRootElement(context, liRoot );
	        if(updateAllSupplierQuotations){
		        HashMap params = new HashMap();
		        StringList lineItemIds = new StringList();
		        lineItemIds.add(lineItem.getId());
		        StringList supIds =  getSuppliersIds(context, lineItem);
		        if(supIds == null){
		        	supIds = new StringList();
		        }
		        for (Iterator itr = supIds.iterator(); itr.hasNext();) {
		        	String supId = (String)itr.next();
			        String quotationId = getQuotationBySupplierId(context, "id", supId);
			        // A supplier with no quotation is skipped rather than treated as a failure.
			        if(quotationId == null){
			        	DebugUtil.debug("Quotation not found for this supplier "+supId);
			        	continue;
			        }
			        params.clear();
			        params.put("rtsId",this.getId());
			        params.put("quotId",quotationId);
			        params.put("lineItemIds",lineItemIds);
					 int status = ((Integer)JPO.invoke(context,
	                                 "SourcingRFQQuotation",
	                                 null,
	                                 "updateQuotationXMLWithLineItem",
	                                 JPO.packArgs(params))).intValue();
			            if(status == 1){
			            	String language = context.getSession().getLanguage();
			            	String strContentLabel = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.CreateLineItemsFailure");
							throw new FrameworkException(strContentLabel);
			            }
		        }
	        }
	        ContextUtil.commitTransaction(context);
	        return lineItem.getId();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		ContextUtil.abortTransaction(context);
    		throw new FrameworkException(ex);
    	}
    }

    /**
     * Returns the list of the Suppliers ID to whom RFQ(s) has been sent
     *
     * @param context the eMatrix <code>Context</code> object
     * @param lineItem lineItem
     * @return StringList
     * @throws Exception if the operation fails
     */

    public StringList getSuppliersIds(Context context,LineItem lineItem) throws Exception {
    	return (StringList)getSuppliersByIdOrName(  context, lineItem, true);
    }

    /**
     * Returns the list of the Suppliers ID/Name to whom RFQ(s) has been sent
     *
     * @param context the eMatrix <code>Context</code> object
     * @param lineItem lineItem
     *  @param needID boolean
     * @return StringList
     * @throws Exception if the operation fails
     */

    public StringList getSuppliersByIdOrName(Context context,
                                             LineItem lineItem,
                                             boolean needID) throws Exception{
        StringList strListIds = new StringList();
        StringList busOrgSelList = new StringList();
        busOrgSelList.add("name");
        busOrgSelList.add("id");
        // The first query takes only supplier relationships whose ATTRIBUTE_INCLUDE_ALL_LINEITEM
        // value is exactly "Yes".
        String relWhereClause = "attribute[" + ATTRIBUTE_INCLUDE_ALL_LINEITEM + "]==\"Yes\"";
        MapList map = this.getRelatedObjects(context,
                                             // pattern to match relationships
                                             RELATIONSHIP_RTS_SUPPLIER +","+RELATIONSHIP_RTS_REMOVED_SUPPLIER,
                                             // pattern to match types
                                             TYPE_ORGANIZATION,
                                             busOrgSelList,                   // the eMatrix StringList object that holds the list of select statements
                                             null,                   // the eMatrix StringList object that holds the list of select statements
                                             false,                  // get To relationships
                                             true,                   // get From relationships
                                             (short) 1,              // the number of levels to expand, 0 equals expand all.
                                             null,                   // where clause
                                             relWhereClause);

        DebugUtil.debug("map:" + map);
        Iterator itrSuppliers = map.iterator();

        while (itrSuppliers.hasNext()) {
            Hashtable ht = (Hashtable) itrSuppliers.next();
            if(needID){
                strListIds.add(ht.get("id"));
            }else{
                strListIds.add(ht.get("name"));
            }

        }

         // Removed suppliers are added again here without the attribute filter. A removed supplier
         // whose relationship has "Yes" is therefore listed by both queries, and the result can
         // hold duplicates.
         map =this.getRelatedObjects(context,
                                      RELATIONSHIP_RTS_REMOVED_SUPPLIER, // pattern to match relationships
                                      // pattern to match types
                                      TYPE_ORGANIZATION,
                                      busOrgSelList,                   // the eMatrix StringList object that holds the list of select statements
                                      null,                   // the eMatrix StringList object that holds the list of select statements
                                      false,                  // get To relationships
                                      true,                   // get From relationships
                                      (short) 1,              // the number of levels to expand, 0 equals expand all.
                                      null,                   // where clause
                                      null);
        itrSuppliers = map.iterator();

        while (itrSuppliers.hasNext()) {
            Hashtable ht = (Hashtable) itrSuppliers.next();
            if(needID){
                strListIds.add(ht.get("id"));
            }else{
                strListIds.add(ht.get("name"));
            }

        }
        // With a line item, the suppliers included on that line item alone are appended. With
        // null, only suppliers connected to the RFQ are returned.
        if(lineItem != null){
	        String select_line_item_suppliers_id = "from["+RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION+"]" +
	                ".to.id";
	        String select_line_item_suppliers_name = "from["+RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION+"]" +
	        ".to.name";
	        StringList liSuppliers = null;
	        if(needID){
	        	liSuppliers = lineItem.getInfoList(context,select_line_item_suppliers_id);
	        }else{
	        	liSuppliers = lineItem.getInfoList(context,select_line_item_suppliers_name);
	        }
	        DebugUtil.debug("LineItem Suppliers:" + liSuppliers);
	        strListIds.addAll(liSuppliers);
        }
        return strListIds;
    }


	/**
     * Checks if there is any attribute in the attribute group which are part of UDA for the line item.
     * @param context the eMatrix <code>Context</code> object
     * @param lineItem  lineItem object
     * @param rfqRoot Element
     * @param mandatoryUdaInfo List
     * @throws Exception
     */

    private void checkForUDAForLineItem(Context context,
                                        LineItem lineItem,
                                        Element rfqRoot,
                                        List mandatoryUdaInfo)
            throws Exception {
        com.calnera.jdom.Document doc = lineItem.getLineItemDataDocument(context);
        Element liRoot = doc.getRootElement();
        List udaElements = CommonElement.findElems(liRoot,"//"+
                                              SourcingElement.NAMESPACE_PRE_FIX + ":" +
                                              SourcingElement.UDA_ELEMENT_NAME);
        Iterator itr = udaElements.iterator();
        ArrayList removedUdas = new ArrayList();
        boolean hasUdaBeenRemoved = false;
        while (itr.hasNext()) {
            Element udaElement = (Element)itr.next();
            String udaName = udaElement.getAttributeValue("name");
            String udaType = udaElement.getAttributeValue("type");
            String udaRole = udaElement.getAttributeValue(
                    SourcingElement.ROLE_ATTRIBUTE_NAME);
            // Entries of mandatoryUdaInfo are matched as name~type, for example "Color~string". A
            // match removes that UDA element from the line item XML.
            if(mandatoryUdaInfo.contains(udaName + "~" + udaType)){
                removedUdas.add(new String[] {udaName,udaType,udaRole});
                udaElement.getParentElement().removeContent(udaElement);
                hasUdaBeenRemoved = true;
            }
        }
        // The line item XML is written back only when at least one UDA was removed.
        if(hasUdaBeenRemoved){
            lineItem.setLineItemDataFromDocument(context, liRoot.getDocument());
        }
    }

    /**
     * Maps the attribute group and attribute keys of the line item XML onto
     * the keys defined in the target RFQ header, drops what cannot be mapped,
     * saves the line item XML and updates the supplier quotations with the
     * line item.
     * @param context the eMatrix <code>Context</code> object
     * @param rfqHeaderRoot root of the target RFQ header XML
     * @param lineItem line Item
     * @param rtsId RFQ ID
     * @param sourceLIRoot root of the source line item XML
     * @throws FrameworkException
     */

    private void copyLineItemXML(Context context,
                                       Element rfqHeaderRoot,
                                       LineItem lineItem,
                                       String rtsId,
                                       Element sourceLIRoot) throws FrameworkException {
        try {
            // Names rather than ids are requested, to match the name attribute of the supplier
            // elements checked below.
            StringList supplierIds =(StringList) getSuppliersByIdOrName(context,lineItem, false);

            com.calnera.jdom.Document liDoc	= lineItem.getLineItemDataDocument(context);
            Element liRoot 	= liDoc.getRootElement();

            // The value and group lists are collected before any element is detached, so the loops
            // below walk the original set while elements are removed.
            List valuesElements =(List) CommonElement.findElems(liRoot,"//"+
                    SourcingElement.NAMESPACE_PRE_FIX + ":" +
                    SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME);

            List attrGroupElements =(List) CommonElement.findElems(liRoot,"//"+
                    SourcingElement.NAMESPACE_PRE_FIX + ":" +
                    SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);

            List attrGroupsFromRfqRoot =(List) CommonElement.findElems(rfqHeaderRoot,
                "//"+
                SourcingElement.NAMESPACE_PRE_FIX + ":" +
                SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);

            /*storing the key in a cache*/
            Map keysCache = new HashMap();
            Iterator itr = attrGroupsFromRfqRoot.iterator();
            while (itr.hasNext()) {
                Element group = (Element)itr.next();
                String type = group.getAttributeValue(
                        SourcingElement.TYPE_ATTRIBUTE_NAME);
                String name = group.getAttributeValue("name");
                String key  = group.getAttributeValue("key");
                // Group keys are cached under type plus name, and attribute keys under type, group
                // name and attribute name joined with no separator. For a group of type "T" named
                // "Cost" with key "k1" and an attribute "Unit" with key "k2", the cache holds
                // "TCost" -> "k1" and "TCostUnit" -> "k2".
                keysCache.put(type + name, key);

                Iterator attrItr = group.getChildren().iterator();
                Element attr = null;
                String attrName = null;
                String attrKey = null;
                while (attrItr.hasNext()) {
                    attr = (Element)attrItr.next();
                    attrName = attr.getAttributeValue("name");
                    attrKey = attr.getAttributeValue("key");
                    keysCache.put(type + name + attrName,attrKey);
                }
            }
            /*
             * srcToTargetKey --> source to target key for group and attribute
             */

            HashMap srcToTargetKey = new HashMap();
            /* Set the keys in the source document ----> Keys defined in the target RFQ */
            itr = attrGroupElements.iterator();
            List unMappedKeys = new ArrayList();
            while (itr.hasNext()) {
                Element groupElement = (Element)itr.next();
                String key	   = groupElement.getAttributeValue("key");
                String type    = groupElement.getAttributeValue(
                        SourcingElement.TYPE_ATTRIBUTE_NAME);
                String name    = groupElement.getAttributeValue("name");
                String defKey  = (String)keysCache.get(type + name);
                 if(defKey != null){
                	 srcToTargetKey.put(key, defKey);
                	 Iterator attrItr = groupElement.getChildren().iterator();
                    Element attr = null;
                    String attrKey = null;
                    String attrName = null;
                    while (attrItr.hasNext()) {
                        attr = (Element)attrItr.next();
                        attrName = attr.getAttributeValue("name");
                        attrKey = attr.getAttributeValue("key");
                        defKey = (String)keysCache.get(type + name + attrName);
                        if(defKey != null){
                       	 srcToTargetKey.put(attrKey,defKey);
                        }else{
                            DebugUtil.debug("ERROR:: attr key definition not found in target RFQ cache...????");
                        }
                    }
                	// A group whose definition exists in the target header is removed from the
                	// line item XML once its keys are recorded. Its values stay and are pointed at
                	// the target keys further down.
                	groupElement.getParentElement().removeContent(groupElement);

                }
                else{

					 // The key recorded is the line item's own group key, which is what value
					 // elements reference.
					 unMappedKeys.add(key); // all the groups whose definitions are missing in the target RFQ
                }
            }

            XMLHelper.toXML("CopyLineItemXML1", liDoc);
            itr = ((List)CommonElement.findElems(sourceLIRoot,"//"+
                    SourcingElement.NAMESPACE_PRE_FIX + ":" +
                    SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME)).iterator();
            // This pass over the source line item only adds key mappings. It removes nothing and
            // records no unmapped keys, so a source group missing from the target header leaves no
            // entry at all.
            while (itr.hasNext()) {
                Element group = (Element)itr.next();
                String type   = group.getAttributeValue(
                        SourcingElement.TYPE_ATTRIBUTE_NAME);
                String name   = group.getAttributeValue("name");
                String key	  = group.getAttributeValue("key");
                String defKey = (String)keysCache.get(type + name);
                if(defKey != null){
                	srcToTargetKey.put(key, defKey);
                	Iterator attrItr = group.getChildren().iterator();
                    Element attr = null;
                    String attrKey = null;
                    String attrName = null;
                    while (attrItr.hasNext()) {
                        attr = (Element)attrItr.next();
                        attrName = attr.getAttributeValue("name");
                        attrKey = attr.getAttributeValue("key");
                        defKey = (String)keysCache.get(type + name + attrName);
                        if(defKey != null){
                       	 srcToTargetKey.put(attrKey,defKey);
                        }else{
                            DebugUtil.debug("ERROR:: attr key definition not found in target RFQ cache...????");
                        }
                    }

                }
            }

            itr = valuesElements.iterator();

            while (itr.hasNext()) {
                Element valueElement = (Element)itr.next();
                String refKey    = valueElement.getAttributeValue(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);//refkeyattributegroup
                // For values of an unmapped group the value element itself is kept. Only when its
                // parent is a supplier element whose name is not among this line item's suppliers
                // is that whole supplier element removed.
                if(unMappedKeys.indexOf(refKey)!=-1){// values of a group missing in the target: drop the supplier entry of a supplier not on this line item
                	Element suppEle = valueElement.getParentElement();
                	if(suppEle.getName().equals("supplier")&&supplierIds.indexOf(suppEle.getAttributeValue("name"))==-1){
	                	Element valsEle = suppEle.getParentElement();
	                	if(valsEle!=null){
		                	valsEle.removeContent(suppEle);
		                	}
                	}
                	continue;
                }
                String correspondingTargetKey = (String)srcToTargetKey.get(refKey);
                // A value whose group got a mapping in neither pass is dropped from its parent.
                if(correspondingTargetKey == null){
                    valueElement.getParentElement().removeContent(valueElement);
                    continue;
                }else {
                    valueElement.setAttribute(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME,
                                       correspondingTargetKey);
                    List<Element> attrEle = valueElement.getChildren();
                    //traverse the group's attr.. to set the key from source to target...
                    for (Element anAttrEle : attrEle) {

                        String refAttrKey = anAttrEle.getAttributeValue(
                                SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME);
                        correspondingTargetKey = (String)srcToTargetKey.get(refAttrKey);
                        // An attribute reference with no mapping keeps its source key unchanged.
                        if(correspondingTargetKey != null ){
                            anAttrEle.setAttribute(
                                    SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME,
                                    correspondingTargetKey);
                        }else{
                            DebugUtil.debug(
                                    "Error: Attr definition not found in the attr key cache..??");
                        }
                    }

                }
            }
            XMLHelper.toXML("CopyLineItemXML2", liDoc);
            XMLHelper.checkForSuppliers(rfqHeaderRoot, liRoot,true);
            XMLHelper.checkForAttributeGroups(rfqHeaderRoot, liRoot,true);
            XMLHelper.checkForAttributeGroups(liRoot,liRoot,true);

            lineItem.setLineItemDataFromRootElement(context,liRoot);

            HashMap attributes  = new HashMap();
            StringList lineItemIds = new StringList();
            lineItemIds.add(lineItem.getId());

            StringList supIds =  getSuppliersIds(context, lineItem);
            if(supIds == null){
            	supIds = new StringList();
            }
            for (Iterator suppItr = supIds.iterator(); suppItr.hasNext();) {
            	String supId = (String)suppItr.next();

            	String quotationId = getQuotationBySupplierId(context,
            			"id",supId);

            	if(quotationId == null){
            		DebugUtil.debug("Quotation not found for this supplier "+supId);
            		continue;
            	}

            	attributes.clear();
            	attributes.put("rtsId",rtsId);
            	attributes.put("quotId",quotationId);
            	attributes.put("lineItemIds",lineItemIds);
            	// A status of 1 stops the copy with a localized failure message. This method opens
            	// no transaction of its own, so quotations already updated stay updated.
            	int status = ((Integer)JPO.invoke(context,
            			"SourcingRFQQuotation",
            			null,
            			"updateQuotationXMLWithLineItem",
            			JPO.packArgs(attributes))).intValue();
            	if(status == 1){
            		String language = context.getSession().getLanguage();
            		String strContentLabel = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(language),"emxSourcing.Common.CopyLineItemsFailure");
            		throw new FrameworkException(strContentLabel);
            	}
            }
        } catch (Exception ex) {
            ex.printStackTrace();throw
                    new FrameworkException(ex);
        }
    }



}
