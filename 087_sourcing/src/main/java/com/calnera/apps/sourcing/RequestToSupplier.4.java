package com.calnera.apps.sourcing;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.util.StringList;

/**
 * A sourcing request (RFQ) domain object. The public copy methods and createVersion run their
 * writes in one update transaction, abort it on any failure and rethrow as FrameworkException. The
 * private helpers open no transaction of their own and rely on the caller's.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder,SourcingConstants
{
    
    /**
     * Set only by create; holds the template object the new request is connected to.
     */
    private RTSTemplate _rtsTemplate = null;
        
    /**
     * Disconnects the line item supplier exceptions whose supplier is not in the list to be kept
     * @param pContext the eMatrix <code>Context</code> object
     * @param pLineItem LineItem object
     * @param pSupplierListToBeKept of type StringList
     */
    private static void validateSuppliers(Context pContext, LineItem pLineItem, StringList pSupplierListToBeKept)  
       throws FrameworkException
    {
       try {
           // Only the size of this list is used, as a gate for the loop below. A line item with no
           // exception relationships is left untouched.
           StringList sl = pLineItem.getInfoList(pContext,"from["+RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION+"].id");
           StringList busSel = new StringList();
           busSel.addElement(DomainObject.SELECT_ID);
           StringList relSel = new StringList();
           relSel.addElement("id[connection]");
           // Fetches the supplier organizations one level away over the exception relationship.
           // Each connection id is selected too, so the relationship itself is removed while the
           // organization stays.
           MapList rtsSupplierList = pLineItem.getRelatedObjects(pContext,
       	        RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION,
       	        TYPE_ORGANIZATION,
       	        busSel,
       	        relSel,
       	        true, 
       	        false, 
       	        (short) 1, // recurseToLevel,
       			null,                 // objectWhere,
       			null);
           Iterator itr = rtsSupplierList.iterator();
            if(sl.size() > 0){
               while(itr.hasNext()) {
                   Map m = (Map)itr.next();
                   String connectionId = (String)m.get("id[connection]");
                   // Matching is by organization object id. Suppliers in the keep list keep their
                   // exception link and every other one is disconnected, so an empty keep list
                   // disconnects all of them.
                   if(!pSupplierListToBeKept.contains((String)m.get("id"))){
                       DomainRelationship.disconnect(pContext,connectionId);
                   }
                }
                rtsSupplierList.iterator();
            }
       } catch(Exception ex) {
           // Disconnects already made before a failure are not undone here; rollback depends on
           // the transaction the caller holds.
           throw new FrameworkException(ex);
       }
    }

    /**
     * copy line items from one RFQ to another RFQ 
     * @param context the eMatrix <code>Context</code> object
     * @param fromRFQId of type String
     * @param toRFQId of type String 
     */
    public void copyLineItemsFrom(
            Context context,
            String fromRFQId,
            String toRFQId)
    throws FrameworkException
    {
        try{
            // r1 is only read; all writes go to r2.
            RequestToSupplier r1 = new RequestToSupplier(fromRFQId);
            RequestToSupplier r2 = new RequestToSupplier(toRFQId);

            StringList busSelect = new StringList();
            busSelect.addElement("attribute[" + ATTRIBUTE_ENTERED_NAME + "]");
            // The source lines are read before the transaction starts, so this read is not part of
            // it.
            MapList mapRFQ = r1.getLineItems(context,busSelect,null,false);
            // All line items are copied in one transaction; a failure aborts every line written so
            // far.
            ContextUtil.startTransaction(context, true);

            r2.copyLineItems(context,fromRFQId,toRFQId,mapRFQ);
            ContextUtil.commitTransaction(context);
        }catch (Exception e){
             ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Copies only the chosen line items of the source to every target in one transaction, so a
     * failure on any target leaves none of them changed. lineItemIds are matched against the
     * source's line item relationship (connection) ids, not line item object ids.
     */
    public void copyLineItemsTo(
            Context context,
            String fromRFQId,
            StringList toRFQIds,
            StringList lineItemIds)
    throws FrameworkException
    {
        try{
            RequestToSupplier r1 = new RequestToSupplier(fromRFQId);

            StringList busSelect = new StringList();
            busSelect.addElement("attribute[" + ATTRIBUTE_ENTERED_NAME + "]");
            MapList mapRFQ = r1.getLineItems(context,busSelect,null,false);

            Iterator itr = mapRFQ.iterator();
            // Entries to drop are gathered first and removed afterwards, because removing from
            // mapRFQ while iterating over it would throw ConcurrentModificationException.
            MapList deLinkList = new MapList();
            while(itr.hasNext()){
                Map mapLineItem = (Map)itr.next();
                String connectionId = (String)mapLineItem.get("id[connection]");
                if(!lineItemIds.contains(connectionId)){
                    deLinkList.add(mapLineItem);
                }
            }
            mapRFQ.removeAll(deLinkList);
            ContextUtil.startTransaction(context, true);

            // The same filtered list is copied to each target.
            itr = toRFQIds.iterator();
            while(itr.hasNext()){
                String toRFQId = (String)itr.next();
                RequestToSupplier r2 = new RequestToSupplier(toRFQId);
                r2.copyLineItems(context,fromRFQId,toRFQId,mapRFQ);
            }
            ContextUtil.commitTransaction(context);
        }catch (Exception e){
        	 ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * copy suppliers from one RFQ to another RFQ
     * @param context the eMatrix <code>Context</code> object
     * @param fromRFQId of type String
     * @param supplierList of type StringList  
     */
    private void copySuppliers(
            Context context,
            String fromRFQId,
            StringList supplierList)
    throws FrameworkException
    {
        try{
            RequestToSupplier r1 = new RequestToSupplier(fromRFQId);
            Iterator itr = supplierList.iterator();
            StringList busSelect = new StringList(1);
            // Recipient is read from the relationship: this list is passed in the
            // relationship-select position below.
            busSelect.add("attribute[" + ATTRIBUTE_RECIPIENT + "]");
            while(itr.hasNext()){
                String id = (String)itr.next();
                DomainRelationship r = addSupplier(context,id);
                // Looks one level in both directions, narrowed to the one company by the id where
                // clause.
                MapList l = r1.getRelatedObjects(context,
                                                RELATIONSHIP_RTS_SUPPLIER,
                                                TYPE_COMPANY,
                                                null,
                                                busSelect,
                                                true,
                                                true,
                                                (short)1,
                                                "id==\"" + id + "\"",
                                                null);
                        
                // When addSupplier returns null, the Recipient value is not copied. If several
                // source relationships match, each value is written in turn and the last one
                // stays.
                if(r != null){
                    Iterator iter = l.iterator();
                    // If the source has no matching relationship, the loop never runs and the new
                    // relationship keeps its own value.
                    String recipient = "";
                    while(iter.hasNext()){
                        Map m = (Map)iter.next();
                        recipient = (String)m.get("attribute["+ATTRIBUTE_RECIPIENT+"]");
                        r.setAttributeValue(context,ATTRIBUTE_RECIPIENT,recipient);
                    }
                }
            }
        }catch (Exception e){
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Copy suppliers from one RFQ to another RFQ
     * @param context the eMatrix <code>Context</code> object
     * @param fromRFQId of type String
     */
    public void copySuppliersFrom(
          Context context,
          String fromRFQId)
    throws FrameworkException
    {
        // Copies only the suppliers the source has and this object lacks. For example, source A,
        // B, C and this object B gives A and C added.
        try{
            RequestToSupplier r1 = new RequestToSupplier(fromRFQId);
            String supplierSel = "from["+RELATIONSHIP_RTS_SUPPLIER+"].to.id";
            StringList toRFQSupplier = getInfoList(context,supplierSel);
            StringList fromRFQSupplier = r1.getInfoList(context,supplierSel);
            // fromRFQSupplier is a list freshly read for this call, so narrowing it in place
            // affects nothing else.
            fromRFQSupplier.removeAll(toRFQSupplier);

            ContextUtil.startTransaction(context, true);

            copySuppliers(context,fromRFQId,fromRFQSupplier);
            ContextUtil.commitTransaction(context);
        }catch (Exception e){
             ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Copy suppliers  to another RFQ
     * @param context the eMatrix <code>Context</code> object
     * @param toRFQIds<code>StringList</code> object
     * @param supplierList of type StringList
     */
     public void copySuppliersTo(
          Context context,
          StringList toRFQIds,
          StringList supplierList)
    throws FrameworkException
    {
        // This object is the source (getId()) and each id in toRFQIds is a target. All targets are
        // written in one transaction.
        try{
            Iterator itr = toRFQIds.iterator();
            String supplierSel = "from["+RELATIONSHIP_RTS_SUPPLIER+"].to.id";
            ContextUtil.startTransaction(context, true);

            while(itr.hasNext()){
                String toRFQId = (String)itr.next();
                RequestToSupplier r = new RequestToSupplier(toRFQId);
                StringList toRFQSupplier = r.getInfoList(context,supplierSel);
                // removeAll changes the caller's supplierList in place, and the narrowed list is
                // what the following targets receive.
                supplierList.removeAll(toRFQSupplier);
                r.copySuppliers(context,getId(),supplierList);
            }
            ContextUtil.commitTransaction(context);
        }catch (Exception e){
             ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Create RFQ
     * @param context the eMatrix <code>Context</code> object
     * @param name of type String
     * @param policy of type String
     * @param vault of type String
     * @param rtsId id of the <code>RTSTemplate</code> object
     */
    public void create(Context context,
                       String name,
                       String policy,
                       String vault,
                       String rtsId)
        throws FrameworkException
    {
        // The template id is required; a null id throws before any database work.
        if(rtsId == null)
            throw new IllegalArgumentException(this.getClass().toString() + " RTS Template id can't be null");
        
        try{
            // The template is resolved first because createAndConnect links the new request to it.
            _rtsTemplate = (RTSTemplate)DomainObject.newInstance(context,rtsId,"Sourcing");        
            Person p = Person.getPerson(context);
            // A null policy falls back to the default policy and a null vault to the current
            // person's vault.
            if(policy == null) {
                policy = getDefaultPolicy(context);                
            }

            if(vault == null) {
            	vault = p.getVault();
            }

            Policy pol = new Policy(policy);
            // Fallback state used only when the policy's first state cannot be read.
            String state = "1";
            try{
                state = pol.getFirstInSequence();
            }catch (Exception e){
                state = "1";
            }

            StringList busSelects = new StringList(3);
            busSelects.add(Person.SELECT_COMPANY_ID);
            busSelects.add(Person.SELECT_RFQ_HOLDER_ID);
        
            // Only the company id is used below.
            Map m = p.getInfo(context,busSelects);
            String companyId = (String)m.get(Person.SELECT_COMPANY_ID);
            
            DebugUtil.debug("Creating a new ", TYPE_REQUEST_TO_SUPPLIER, " ..." );
            createAndConnect(context,
                             TYPE_REQUEST_TO_SUPPLIER,
                             name,
                             state,
                             policy,
                             vault,
                             RELATIONSHIP_RTS_TEMPLATE,
                             _rtsTemplate,
                             false);
            // The host company is added as a supplier only when this property is present and
            // equals "false" ignoring case, and the creator's company is not the host. A missing
            // property adds nothing.
            String isSetupAsPublicExchange = EnoviaResourceBundle.getProperty(context, "emxSourcing.isSetupAsPublicExchange");
            boolean isHostCompany = false;
            if(Company.getHostCompany(context).equals(companyId)){
                isHostCompany = true;
            }
            
            if ((isSetupAsPublicExchange != null) && (isSetupAsPublicExchange.equalsIgnoreCase("false")) && !isHostCompany)
            {
            addSupplier(context,Company.getHostCompany(context));
            }

        }catch (Exception e){
            
            String s1 = e.getMessage();
            
            // A not-unique name error becomes a localized message asking for a unique name; any
            // other error is rewrapped as it is.
            if ((s1 != null) && (s1.length() > 0) && 
                    (s1.indexOf("Business object 'type name revision' not unique") > 0)){
                String language = context.getSession().getLanguage();
                try{
                    String uniqueMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(language),"emxSourcing.CloneRFQ.EnterUniqueName");
                    throw new FrameworkException(uniqueMsg);
                }catch (Exception ee){
                    throw new FrameworkException(ee);
                }
            }else{
                throw new FrameworkException(e);
            }
        }finally{
            // Runs on both success and failure.
            closeObject(context, true);
        }
    }
    
    /**
     * To create a default UDA on an RFQ and add it to all of its quotations
     * @param context the eMatrix <code>Context</code> object
     * @param lineItemKey of type String
     * @param UDAType of type String values available are R - required, NR   non required , Misc
     * @param uda name of the UDA
     * @param requestToSupplierId of type String
     * @param mLineItemMaps of type Map
     */
    public void createDefaultLineItemUDA( Context context,
            String lineItemKey,
            String UDAType,
            String uda,
            String requestToSupplierId,
            Map mLineItemMaps)
    throws FrameworkException {
        // Checked before pushContext, so this path leaves nothing to pop.
        if(requestToSupplierId == null){
            throw new IllegalArgumentException(this.getClass().toString() + " null requestToSupplierId in create method");
        }
        // Popped in the finally block, so every exit from the try below restores the context.
        pushContext(context);

        try {
            ContextUtil.startTransaction(context, true);
            com.calnera.jdom.Document rfqHeaderDoc = getRFQHeaderDataDocument(context);
            Element rfqHeaderEle = rfqHeaderDoc.getRootElement();
            // A header UDA with the same name and the same type stops the call. The same name with
            // a different type goes ahead.
            List uda_eles = XMLHelper.findElement(rfqHeaderEle,SourcingElement.UDA_ELEMENT_NAME,"name",uda);
            for(Iterator iter = uda_eles.iterator(); iter.hasNext(); ){
                    Element ele = (Element)iter.next();
                    String udaName = ele.getAttributeValue("name");
                    String udaType = ele.getAttributeValue("type");
                    if(udaName != null && udaName.equals(uda)){
                        if(udaType != null && udaType.equals(UDAType)){
                            String language = context.getSession().getLanguage();
                            String uniqueMsg = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(language),"emxSourcing.UDA.UDACreationSameNameFailure");
                            throw new FrameworkException(uniqueMsg);
                        }
                    }
            }
            StringList busSelects = new StringList();
            busSelects.add("id");


            // fetch all line items belonging to this RTS
            MapList lineitems = getRelatedObjects(context,                // context,
                                                  RELATIONSHIP_LINE_ITEM, // relationship name,
                                                  TYPE_LINE_ITEM,            // other end type,
                                                  busSelects,             // bus Selects,
                                                  null,                   // relSelects,
                                                  false,                  // getTo,
                                                  true,                   // getFrom,
                                                  (short) 1,              // recurseToLevel,
                                                  "",                     // objectWhere,
                                                  "");                    // relationshipWhere
            Iterator iterator = lineitems.iterator();
            // One LineItem instance is reused and pointed at each line with setId.
            LineItem linedr = (LineItem) DomainObject.newInstance(context,TYPE_LINE_ITEM,"Sourcing");

            // each line item under this RTS
            while(iterator.hasNext()) {

                Map lineitemmap = (Map) iterator.next();
                String lineitemoid = (String) lineitemmap.get("id");
                linedr.setId(lineitemoid);
                // get line item XML document
                com.calnera.jdom.Document doc = linedr.getLineItemDataDocument(context);
                // determine if UDA already exists with these properties
                Element element = doc.getRootElement();
                List udaElements = XMLHelper.findElement(element,
                                                         SourcingElement.UDA_ELEMENT_NAME,
                                                         "name",
                                                         uda);

                Iterator iterator1 = udaElements.iterator();

                // each line item UDA under the line item
                while(iterator1.hasNext()) {
                    Element udaElement = (Element) iterator1.next();
                    String key = udaElement.getAttributeValue("key");
                    String name   = udaElement.getAttributeValue("name");
                    String type   = udaElement.getAttributeValue("type");
                    // An existing line UDA with the same name and type is removed, by its key,
                    // from the line and from every quotation linked to that line. The new default
                    // UDA then replaces it.
                    if( name != null && name.equals(uda)){
                        if(type != null && type.equals(UDAType)){
                            //Start: modifying the quotation data for this line item and this uda
                            StringList busSelects2 = new StringList();
                            busSelects2.add("id");
                            element.getAttributeValue(SourcingElement.LINE_ITEM_KEY);
                            MapList relationalObjectsLI_Quotes = linedr.getRelatedObjects(
                                context,
                                RELATIONSHIP_LINE_ITEM_QUOTATION,
                                TYPE_RTS_QUOTATION,
                                busSelects2,
                                null,
                                false,                  // getTo,
                                true,                   // getFrom,
                                (short) 1,              // recurseToLevel,
                                "",                     // objectWhere,
                                ""                      // relationshipWhere
                            );

                            Iterator mapLIQIter = relationalObjectsLI_Quotes.iterator();
                            while(mapLIQIter.hasNext()){
                                Map mapLIQ = (Map) mapLIQIter.next();
                                String quoteId = (String) mapLIQ.get("id");
                                RTSQuotation quotedr = (RTSQuotation)DomainObject.newInstance(context,quoteId,"Sourcing");
                                quotedr.setId(quoteId);
                                com.calnera.jdom.Document RTSQuoteDocument = quotedr.getSupplierLineItemDataDocument(context);
                                List elementList = XMLHelper.findElement(RTSQuoteDocument.getRootElement(),
                                    SourcingElement.UDA_ELEMENT_NAME,
                                    "key",
                                    key);
                                // Each linked quotation is expected to hold an element with this
                                // key. If none is found, get(0) throws IndexOutOfBoundsException
                                // and the whole transaction is aborted. Only the first match is
                                // removed.
                                Element uelem = (Element)elementList.get(0);
                                Element sli = uelem.getParentElement();
                                sli.removeContent(uelem);
                                // set SLI data document to RTS Quote business object
                                quotedr.setSupplierLineItemDataDocument(context, RTSQuoteDocument);
                            }
                            //End: modifying the quotation data for this line item and this uda
                            // remove UDA from LIItem

                            XMLHelper.removeLineItemUDAElem(doc,key);
                            // write LineItem data to business object
                            linedr.setLineItemDataFromDocument(context, doc);
                        }
                    }
                }
            } // line item loop ends here
            // update RTS header
            // create UDA element
            Element root = rfqHeaderDoc.getRootElement();
            Namespace ns = root.getNamespace();
            Element rfqElement = new Element(SourcingElement.UDA_ELEMENT_NAME,ns);
            // One key is generated and shared by the header element and every quotation copy, so
            // they can later be matched by key as done above.
            String key = generateKey("uda");
            rfqElement.setAttribute("key",key);
            // The type attribute is set only for R, NR or Misc; any other value leaves the element
            // without a type. A null UDAType throws here and aborts the transaction.
            if(UDAType.equals("R")){
                rfqElement.setAttribute("type","R");
            } else if(UDAType.equals("NR")){
                rfqElement.setAttribute("type","NR");
            } else if(UDAType.equals("Misc")){
                rfqElement.setAttribute("type","Misc");
            }
            rfqElement.setAttribute("name",uda);
            rfqElement.setAttribute("isDefault","Yes");
            rfqElement.setAttribute(SourcingElement.ROLE_ATTRIBUTE_NAME,"role_Supplier");

            // add UDA element to RFQHeaderData document
            rfqHeaderEle.addContent(rfqElement);
            // update RTS with new RFQHeaderData document
            setRFQHeaderDataFromRootElement(context,rfqHeaderEle);

            // each rts quote
            MapList rtsQuotes = getRelatedObjects(
                context,
                RELATIONSHIP_RTS_QUOTATION,
                TYPE_RTS_QUOTATION,
                busSelects,
                null,
                false,                  // getTo,
                true,                   // getFrom,
                (short) 1,              // recurseToLevel,
                "",                     // objectWhere,
                ""                      // relationshipWhere
            );

            Iterator rq_iter = rtsQuotes.iterator();

            while(rq_iter.hasNext()){
                Map rq_map = (Map) rq_iter.next();
                String quoteId = (String) rq_map.get("id");
                RTSQuotation quotedr = (RTSQuotation)DomainObject.newInstance(context,quoteId,"Sourcing");
                quotedr.setId(quoteId);
                com.calnera.jdom.Document RTSQuoteDocument = quotedr.getSupplierLineItemDataDocument(context);
                Element rtsQuoteElement1 = RTSQuoteDocument.getRootElement();
                // Every supplier line item in every quotation gets its own new element, with an
                // empty value and currency.
                List lineitemElements = XMLHelper.findAllSLIElements(rtsQuoteElement1.getNamespacePrefix(),rtsQuoteElement1);

                Iterator li_iter = lineitemElements.iterator();

                while(li_iter.hasNext()){
                    Element lElement = (Element) li_iter.next();

                    // create UDA element
                    SourcingElement sourcingElement1 = new SourcingElement(SourcingElement.UDA_ELEMENT_NAME);
                    // set UDA element attributes
                    rfqElement.setAttribute("key",key);
                    if(UDAType.equals("R")){
                        sourcingElement1.setAttribute("type","R");
                    } else if(UDAType.equals("NR")){
                        sourcingElement1.setAttribute("type","NR");
                    } else if(UDAType.equals("Misc")){
                        sourcingElement1.setAttribute("type","Misc");
                    }
                    sourcingElement1.setAttribute("name",uda);
                    sourcingElement1.setAttribute("key",key);
                    sourcingElement1.setAttribute("currency","");
                    sourcingElement1.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME,"");
                    sourcingElement1.setAttribute("isDefault","Yes");
                    sourcingElement1.setAttribute(SourcingElement.ROLE_ATTRIBUTE_NAME,"role_Supplier");
                    // add UDA element to the supplier line item
                    lElement.addContent(sourcingElement1);
                    // set SLI data document to RTS Quote business object
                    quotedr.setSupplierLineItemDataDocument(context, RTSQuoteDocument);
                }
            }
            ContextUtil.commitTransaction(context);
            // The history record is added only after the UDA changes have committed.
            String historyAction = "UDA [" + uda + "] is added";
            String str1 = "emxFrameworkStringResource";
            String languageStr = context.getSession().getLanguage();
            String action = EnoviaResourceBundle.getProperty(context,str1, new Locale(languageStr),"emxFramework.History.create");
            String historyArgs[] = new String[4];
            // Order passed to the history program: object id, localized action, null, then the
            // record text.
            historyArgs[0] = requestToSupplierId; historyArgs[1] = action; historyArgs[2] = null; historyArgs[3] = historyAction;
            JPO.invoke(context, "SourcingCustomHistory", null, "addCustomHistoryRecordForChangeName", historyArgs);
        } catch (Exception ex)  {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            ContextUtil.popContext(context);
            closeObject(context, true);
        }
    }
    
    /**
     * Create Line Item
     * @param context the eMatrix <code>Context</code> object
     * @param name of type String
     * @param policy of type String
     * @param vault of type String
     * @param attributeMap of type Map
     * @param connectToPDC of type boolean
     * @return String of LineItem Id
     */
    public String createLineItem(Context context,
                                 String name,
                                 String policy,
                                 String vault,
                                 Map attributeMap,
                                 boolean connectToPDC)
        throws FrameworkException
    {
        // The line item is created through LineItem.create with all arguments; this method itself
        // adds no relationship to this object.
        LineItem lineItem = (LineItem) DomainObject.newInstance(context, TYPE_LINE_ITEM, "Sourcing");
        lineItem.create(context, name, policy, vault, attributeMap, connectToPDC);
        return lineItem.getId();
    }

    /**
     * synchronized locks only this instance, so it orders calls on one object, not across objects
     * or servers. A company that already has a holder gets its id back with no changes.
     */
    private synchronized String createRFQHolder(Context context,String companyId)
        throws FrameworkException
    {
        String result = "";
        try{
            Company company = (Company)DomainObject.newInstance(context,companyId);
            StringList busSelects = new StringList(2);
            busSelects.add(DomainObject.SELECT_PRIMARY_KEY);
            busSelects.add(Company.SELECT_RFQ_HOLDER_ID);
            busSelects.add("vault");
            Map m = company.getInfo(context,busSelects);
            String holderId = (String)m.get(Company.SELECT_RFQ_HOLDER_ID);
            if(holderId == null){
                String vault = (String)m.get("vault");
                String name = (String)m.get(DomainObject.SELECT_PRIMARY_KEY);
                String type = TYPE_HOLDER;
                
                createAndConnect(context,
                                 type,
                                 TYPE_RFQ,
                                 name,
                                 POLICY_HOLDER,
                                 vault,
                                 RELATIONSHIP_RFQ_HOLDER,
                                 new Company(companyId),
                                 true);   
                holderId = getObjectId();
            }
            
            return holderId;
              
        }catch (Exception e){
            throw new FrameworkException(e);
        }
    }

    /**
     * Create Version
     * @param context the eMatrix <code>Context</code> object
     * @return RequestToSupplier object
     */
    public RequestToSupplier createVersion(Context context)
        throws FrameworkException
    {
        // The version name is the current name plus milliseconds since the epoch. For example,
        // name "Q" at time 123456 gives "Q123456".
        String newName = getName(context) + new Long(new Date().getTime()).toString();
        return createVersion(context,newName);        
    }

    /**
     * Create Version
     * @param context the eMatrix <code>Context</code> object
     * @param newName of type String
     * @return RequestToSupplier object
     */
    public RequestToSupplier createVersion(Context context,String newName)
        throws FrameworkException
    {
        return createVersion(context,newName,null);        
    }
    
    /**
     * Create Version
     * @param context the eMatrix <code>Context</code> object
     * @param newName new name
     * @param newDescription new description
     * @return RequestToSupplier object
     */
    public RequestToSupplier createVersion(Context context,String newName,String newDescription)
        throws FrameworkException
    {
            // Clones this object under newName, links the clone from this object as a historical
            // version, and then gives the clone this object's name with a unique revision label
            // and the history-version policy. The owner gets all access on the clone except grant
            // and revoke, and the clone is returned.
            StringList selects = new StringList(5);
            selects.add("owner");
            selects.add("name");
            selects.add("id");
        
            Map info = getInfo(context,selects);
            String name = (String) info.get("name");
            String id = (String) info.get("id");
        
            if(newName == null){
                newName = getName(context) + new Long(new Date().getTime()).toString();
            }

            String oldName = getName(context);
            String uniqueLabel = getUniqueName();

            if(newDescription == null){
                newDescription = "";
            }

            RequestToSupplier rts = null;
            boolean rts_open = false;
            int pushed = 0;
            try {
                // Start transaction
                // 
                ContextUtil.startTransaction(context, true);
                
                // The owner is read before cloning, so access goes to this object's owner.
                String owner =  getInfo(context,"owner");
                rts = (RequestToSupplier) clone(context,newName);
                rts_open = rts.openObject(context);
                // The context is pushed only after the clone exists. The pushed flag makes the
                // finally block pop only when the push happened.
                pushContext(context); pushed = 1;
                
                addToObjects(context,RELATIONSHIP_HISTORICAL_VERSION,rts);
                rts.change(context,
                           TYPE_REQUEST_TO_SUPPLIER,
                           oldName,
                           uniqueLabel,
                           rts.getVault(),
                           POLICY_RTS_HISTORY_VERSION);
                // The description is applied to the clone by the update call that follows.
                rts.setDescription(newDescription);
                rts.update(context);
                Access versionAccess = new Access();
                versionAccess.setUser(owner);
                versionAccess.setAllAccess(true);
                versionAccess.setGrantAccess(false);
                versionAccess.setRevokeAccess(false);

                BusinessObjectList objectList = new BusinessObjectList();
                objectList.add(new BusinessObject(rts.getObjectId()));
                grantAccessRights(context,objectList,versionAccess);
                // 
                // Commit transaction
                ContextUtil.commitTransaction(context);
            } catch (Exception ex) {
                // 
                // Abort  transaction
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex);
            } finally {
                if(rts != null) {
                    // The clone is closed whether or not the transaction committed, with the open
                    // state reported by openObject.
                    rts.closeObject(context,rts_open);
                }
                if(pushed != 0)  {ContextUtil.popContext(context); pushed=0;}
            }
            return rts;
    }
    

}
