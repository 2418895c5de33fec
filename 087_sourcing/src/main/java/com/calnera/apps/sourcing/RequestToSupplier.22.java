package com.calnera.apps.sourcing;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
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

/** 
 * RequestToSupplier is a class representing a RTS object.
 *
 **/
public class RequestToSupplier extends DomainObject
    implements DocumentHolder, SourcingConstants
{
      public static final String SELECT_RFQ_QUOTATION_ID =
      "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.id";

	public static final String SELECT_SUPPLIER_IDS = 
        "from[" + RELATIONSHIP_RTS_SUPPLIER + "].to.id";
	
	/**
	* Creates and adds default line item attribute group for selected line item attribute template
	* @param context
	* @param templateId
	* @throws FrameworkException
	*/
	public void createDefaultLineItemAttributeGroup(Context context, String templateId)
    throws FrameworkException
    {
        boolean bWasOpen = openObject(context);

        if (templateId == null) {
            throw new IllegalArgumentException(getClass().toString()+" LineItemTemplate id can't be null");
        }
        try {
            // Header data, the new relationship, line item data and supplier quotations all change
            // in one update transaction. Any exception aborts it and is rethrown wrapped in a
            // FrameworkException.
            ContextUtil.startTransaction(context, true);
            LineItemTemplate LineItemTemplate = (LineItemTemplate) newInstance(context, TYPE_LINE_ITEM_TEMPLATE, "Sourcing");
            LineItemTemplate.setId(templateId);

            StringList attrNameList = new StringList();
            StringList attrInfoList = new StringList();
            String attrInfo;
            Map attrMap;
            // attrNameList and attrInfoList stay parallel, one entry per selected attribute in the
            // same order. For example, statuses M and O give R and NR.
            for (Iterator i = LineItemTemplate.getSelectedAttributeData(context).iterator(); i.hasNext();) {
                attrMap = (Map)i.next();
                attrInfo = (String) attrMap.get("status");
                attrNameList.add((String) attrMap.get("symbolic-name"));
                // Mandatory attributes are required, all others are not required
                if ("M".equals(attrInfo)) {
                    attrInfoList.add("R");
                } else {
                    attrInfoList.add("NR");
                }
        
            }
            String attrValue = FrameworkUtil.join(attrNameList, attrInfoList, null, null);
            
            HashMap attributes = new HashMap();
            attributes.put(ATTRIBUTE_ATTRIBUTE_FILTER, attrValue);

            DomainRelationship rel = DomainRelationship.connect( context, this, RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, LineItemTemplate);
            rel.setAttributeValues(context, attributes);
    
            Element docElement = getRFQHeaderDataDocument(context).getRootElement();
            Namespace attrNS = docElement.getNamespace();
            String nsPrefix = attrNS.getPrefix();
            SourcingElement agTemplateElem = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME, attrNS);
            SourcingElement agElem = XMLHelper.generateAGElem(this, context, templateId, agTemplateElem, attrNS);
    
            Iterator iter = agElem.getChildren().iterator();
            Element tempElement = null;
            String key;
            String name;
            // Maps each child's "name" to its "key". Children missing either attribute are left
            // out. The map is built before agElem is added to the header document.
            HashMap attrValueNameToKeyMap = new HashMap();
            
            while (iter.hasNext()) {
                tempElement = (Element)iter.next();
                key = tempElement.getAttributeValue("key");
                name = tempElement.getAttributeValue("name");
                if (key != null && name != null) {
                    attrValueNameToKeyMap.put(name, key);
                }
            }

            docElement.addContent(agElem);
    
            setRFQHeaderDataFromRootElement(context, docElement);
            
            String agScope = LineItemTemplate.getInfo(context, LineItemTemplate.SELECT_LINE_ITEM_TEMPLATE_SCOPE);

            StringList deletedAGKeys = new StringList();
    
            String refAGNameAttrName = agTemplateElem.getAttributeValue(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
    
            String userRole = LineItemTemplate.getInfo(context, LineItemTemplate.SELECT_USER_SYMBOLIC_NAME);
    
            // Name and type of the generated attribute group
            String agName = agElem.getAttributeValue("name");
            String agType = agElem.getAttributeValue(SourcingElement.TYPE_ATTRIBUTE_NAME);
            LineItem item;
            boolean isLIModified = false;
            
            Element lineItemDataDocElem;
            String deletedAGKey;
            HashMap nameToKeyMap = new HashMap();
    
            iter = getAllLineItems(context).iterator();
            while (iter.hasNext()) {
                isLIModified = false;
                item = (LineItem)iter.next();
                lineItemDataDocElem = item.getLineItemDataDocument(context).getRootElement();
                // A non-empty returned key means the group was detached from this line item. The
                // key is collected for the supplier-scope step, and nameToKeyMap is passed to
                // every call.
                deletedAGKey = item.detachAGFromLineItem(context, lineItemDataDocElem, agName, agType, refAGNameAttrName, attrValueNameToKeyMap, nameToKeyMap);
                if (deletedAGKey != null && !deletedAGKey.equals("")) {
                    isLIModified = true;
                    deletedAGKeys.add(deletedAGKey);
                }
                // Roles are matched by substring, so a role containing both "Buyer" and "Supplier"
                // takes both paths. For buyer roles every line item is saved. A new value is added
                // only when the returned key is null, so an empty key adds nothing.
                if (userRole.indexOf("Buyer") != -1) {
                    // Add the attribute group value if none was detached, and save the line item data
                    isLIModified = true;
                    if (deletedAGKey == null) {
                        item.addAGVal(context, lineItemDataDocElem, agScope, attrNS, agTemplateElem, agName);
                    }
                }
                if (isLIModified) {
                    item.setLineItemDataFromRootElement(context, lineItemDataDocElem);
                }
            }
            // This runs after the line-item loop so it gets the full list of detached keys and the
            // nameToKeyMap the loop passed to each line item.
            if (userRole.indexOf("Supplier") != -1) {
                createAttributeGroupForSupplierScope(context, attrNS, agTemplateElem, agElem, deletedAGKeys, null, nameToKeyMap);    
            }

            ContextUtil.commitTransaction(context);
            
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, bWasOpen);
        }
     }
	
	 /**
	 * Remove the given attribute groups from this RFQ
	 * @param context
	 * @param preserveValues
	 * @param dfDefaultLineItemAGIds list of ids of the default line item attribute group relationships to be deleted
 	 * @throws FrameworkException
	 */
	 public void deleteDefaultLineItemAttributeGroups(Context context, boolean preserveValues, String dfDefaultLineItemAGIds[])
    throws FrameworkException 
    {

        boolean bWasOpen = openObject(context);
        try {
            ContextUtil.startTransaction(context, true);
            LineItemTemplate LineItemTemplate;
            
            com.calnera.jdom.Document domDocument = getRFQHeaderDataDocument(context);
            List elemList = new ArrayList();
            String agName = "";
            String agScope = "";
            String role = "";
            boolean hasSupplierRole = false;
            
            DomainRelationship attrGroupRel;
            StringList selectStmts = new StringList(1);
            selectStmts.add("name");
            Map infoMap;
            boolean bRelWasOpen;
            // Each id is a Default Line Item Attribute Group relationship id. An empty array
            // removes nothing, but every line item is still re-saved.
            for (int counter = 0; counter < dfDefaultLineItemAGIds.length; counter++) {
                attrGroupRel = new DomainRelationship(dfDefaultLineItemAGIds[counter]);
                // The relationship is opened only to read its target template, and closed before
                // the disconnect below.
                bRelWasOpen = attrGroupRel.openRelationship(context);

                LineItemTemplate= (LineItemTemplate) newInstance(context, attrGroupRel.getTo(), "Sourcing");
                attrGroupRel.closeRelationship(context, bRelWasOpen);
                
                // delete relationship from AG associated with this RFQ
                DomainRelationship.disconnect(context, dfDefaultLineItemAGIds[counter]);
                
                infoMap = LineItemTemplate.getInfo(context, selectStmts);
                String infoKey = (String ) infoMap.get("name");
                    Element elem = null;
                    
                    // Only the first attribute group element whose name matches the template name
                    // is removed from the header.
                    List elemListToUse = XMLHelper.findAGElement(domDocument.getRootElement(), "name", infoKey);
                    if (elemListToUse != null && elemListToUse.size() > 0) {
                        elem = (Element)elemListToUse.get(0);
                    }
                
                if (elem != null) {
                    // hasSupplierRole stays true once any removed group has role "role_Supplier",
                    // and role stops changing after that. agName and agScope keep the values of
                    // the last group removed, and the notifications below use them.
                    if (!hasSupplierRole) {
                        role = elem.getAttributeValue(SourcingElement.ROLE_ATTRIBUTE_NAME);
                        if ("role_Supplier".equals(role)) {
                            hasSupplierRole = true;
                        }
                    }
                    agName = elem.getAttributeValue("name");
                    agScope = elem.getAttributeValue(SourcingElement.SCOPE_ATTRIBUTE_NAME);
                    
                    Element tempElement = elem.getParentElement();
                    // The element is detached from the header document but kept in elemList, so
                    // its key and content are still available after the header is saved.
                    tempElement.removeContent(elem);
                    elemList.add(elem);
                }
            }
            // The header is saved once, after all groups have been removed from it.
            setRFQHeaderDataFromRootElement(context, domDocument.getRootElement());
            // supplierAGKey is parallel to elemList: index i holds the "key" attribute of
            // elemList.get(i).
            String supplierAGKey[] = new String[elemList.size()];
            int counter = 0;
            Element tempElement = null;
            for (Iterator i = elemList.iterator(); i.hasNext(); counter++) {
                tempElement = (Element)i.next();
                supplierAGKey[counter] = tempElement.getAttributeValue("key");
            }
    
            LineItem item;
            com.calnera.jdom.Document lineItemDataDoc;
            for (Iterator iter = getAllLineItems(context).iterator(); iter.hasNext();) {
                item = (LineItem)iter.next();
                // Restore or remove the attribute group values in the line item data
                lineItemDataDoc = item.getLineItemDataDocument(context);
                for (int i = 0; i < supplierAGKey.length; i++) {
                    tempElement = (Element)elemList.get(i);
                    // Elements in elemList are never null, so only preserveValues decides this
                    // branch. A clone is added because one header element is copied into every
                    // line item's data, and a JDOM element can have only one parent.
                    if (preserveValues && tempElement != null) {
                        lineItemDataDoc.getRootElement().addContent((Element)tempElement.clone());
                    } else {
                        XMLHelper.removeAGVal(lineItemDataDoc, supplierAGKey[i]);
                    }
                }
                // Every line item is saved, even when no group element was found.
                item.setLineItemDataFromDocument(context, lineItemDataDoc);
            }
    
            if (hasSupplierRole) {
                StringList suppIdList = getSuppliersIds(context, null);
                // A null supplier list is treated as empty, so no quotation is touched.
                if (suppIdList == null) {
                    suppIdList = new StringList();
                }
                String supplierId;
                String rtsQuotId;
                RTSQuotation rtsQuotation;
                Object obj;
                String supplierBodyValue;
                String rtsName;
                for (Iterator i = suppIdList.iterator(); i.hasNext();) {
                    supplierId = (String)i.next();
                   obj = getQuotationBySupplierId(context, DomainObject.SELECT_ID, supplierId);
                   // Suppliers without a quotation are skipped, and no notification is sent to
                   // them.
                   if (obj == null) {
                       DebugUtil.debug("Quotation not found for this supplier " + supplierId); 
                       continue;
                    }
                    rtsQuotId = (String)obj;
                    rtsQuotation = (RTSQuotation)newInstance(context, rtsQuotId, "Sourcing");
                    rtsQuotation.deleteAttributeGroup(context, supplierAGKey);
    
                    supplierBodyValue = rtsQuotation.getSupplierNameforQuotation(context);
                    // This check follows deleteAttributeGroup, so the quotation loses the groups
                    // even when no notification is sent.
                    if (agScope.indexOf("Private") >=0 && role.equals(ROLE_BUYER)) {
                        continue;
                    }
    
                    rtsName = (String)getInfo(context, DomainObject.SELECT_NAME);
    
                    notifyRTSQuotationOwners(context, "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupSubject", 
                                new String[] {"type", "name"}, new String[] {TYPE_RFQ, rtsName},
                                "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupMessage", 
                                new String[] {"attrType", "attrName", "objType", "objName"}, 
                                new String[] {TYPE_LINE_ITEM_TEMPLATE, agName, TYPE_RFQ, rtsName},
                                supplierBodyValue);
                }
            } else {
                // Without a supplier-role group, quotation owners are notified only when the RFQ
                // is in the sent state and the last removed group's scope contains "Public". The
                // company found by this RFQ's primary key is named in the message.
                String currentState = (String)getInfo(context, DomainObject.SELECT_CURRENT);
                if (currentState.equals(STATE_REQUEST_TO_SUPPLIER_SENT)
                        && agScope.indexOf("Public") != -1) {
                        String rtsName = (String)getInfo(context, DomainObject.SELECT_NAME);
                        Company company = Company.getCompanyForKey(context,getInfo(context,SELECT_PRIMARY_KEY));
                        notifyRTSQuotationOwners(context, "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupSubject", 
                                new String[] {"type", "name"}, new String[] {TYPE_RFQ, rtsName},
                                "emxFramework.Beans.AttributeGroup.RemoveAttributeGroupMessage", 
                                new String[] {"attrType", "attrName", "objType", "objName"}, 
                                new String[] {TYPE_LINE_ITEM_TEMPLATE, agName, TYPE_RFQ, rtsName},
                                company.getName());
                } 
            }
            ContextUtil.commitTransaction(context);
            
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, bWasOpen);
        }
    }
	
	/**
	* get all line items 
	* @param context
	* @throws FrameworkException
	*/
	public List getAllLineItems(Context context)
    throws FrameworkException
    {
        StringList list = new StringList(1);
        list.add(DomainConstants.SELECT_ID);
        // The comma-separated pattern follows both Line Item and Line Item Split relationships.
        // Each returned row is read as a Hashtable holding only the id.
        Iterator itr = getObjects(context,
                                 new StringBuffer(RELATIONSHIP_LINE_ITEM).append(",").append(RELATIONSHIP_LINE_ITEM_SPLIT).toString(),
                                 TYPE_LINE_ITEM, false, true, 2,
                                 list,
                                 null,
                                 null, null, null, null,
                                 null,
                                 null,
                                 null,
                                 false).iterator();
        List lineItems = new ArrayList();
        Hashtable bo = null;
        String id = null;
        while (itr.hasNext()) {
            bo = (Hashtable)itr.next();
            id = (String) bo.get(DomainConstants.SELECT_ID);
            lineItems.add((LineItem) newInstance(context, id, "Sourcing"));
        }
        return lineItems;
    }
    
	
	/**
	* Create an attribute group and add or update it for qoutation reference line items.
	* Attribute group values will be populated based on field type of AG Attributes
	* @param context
	* @param attrNS Namespace to get the prefix for XML Elements
	* @param agTemplateElem AG Template Element
	* @param agElement AG Value Element (Having default values)
	* @param detachedAGKeyList List of AG keys which are removed from line item refered by this qoutation
	* @param detachedAGName Name of AG which is removed from line item refered by this qoutation
	* @param nameToKeyMap
	* @throws Exception
	*/
	public void createAttributeGroupForSupplierScope(Context context, Namespace attrNS, Element agTemplateElem,
                        Element agElement, StringList detachedAGKeyList, String detachedAGName, HashMap nameToKeyMap)
    throws Exception
    {

        String rtsQuotationId;
        RTSQuotation rtsQuotation;
        // Handles every quotation connected through the RTS Quotation relationship. If there are
        // none, nothing is done. The first exception stops the remaining quotations.
        for (Iterator iter = getInfoList(context, SELECT_RFQ_QUOTATION_ID).iterator(); iter.hasNext();) {
            rtsQuotationId = (String)iter.next();
            rtsQuotation = (RTSQuotation) newInstance(context, rtsQuotationId, "Sourcing");

            rtsQuotation.createSupplierLineItemAttributeGroup(context, attrNS, agTemplateElem, agElement, detachedAGKeyList, detachedAGName, nameToKeyMap);
        }
    }
	/**
	 * Adds the suppliers related to the parts of all line items and finds if there are MEP attached too
	 * 
	 * @param context
	 * @param languageStr
	 * @return true if a line item refers to a part
	 * @throws FrameworkException
	 */
	public boolean addAutomaticSupplier(Context context,String languageStr) throws FrameworkException{
		boolean bMEPAttached = false;
		try {
		LineItem lineitem= null;
		String lineitemId="";
		DebugUtil.debug("Inside the addAutomatic");
		//Suppliers already connected to this RFQ
		StringList suppList=getInfoList(context,SELECT_SUPPLIER_IDS);
		int suppLength=suppList.size();
		String strLanguage =context.getSession().getLanguage();
		DebugUtil.debug("The exising supp list: "+suppList);
		MapList sTempLI=this.getLineItems(context,null,null,null,null,true);
		DebugUtil.debug("The exising lineitem list: "+sTempLI);
		String suppId="";
		ArrayList sKeepSuppList = new ArrayList();
		ArrayList sTempLoopLI=new ArrayList();
		Map m=null;
		StringList selectable=new StringList();
	  selectable.add("id");
	   String strRtspart = PropertyUtil.getSchemaProperty(context,"relationship_RTSPart");
	   StringBuffer buffTo = new StringBuffer("from[");
	   buffTo.append(strRtspart).append("].to.name");
	   String sTempPart = buffTo.toString();
	   StringBuffer buffTo1 = new StringBuffer("from[");
	   buffTo1.append(strRtspart).append("].to.id");
	   String sTempPartid = buffTo1.toString();
	   
	   selectable.add(sTempPart);
	   selectable.add(sTempPartid);
	   String sPartObj="";
       for(Iterator iterator = sTempLI.iterator(); iterator.hasNext();)
       {
    	   m = (Map) iterator.next(); 
    	   lineitem=(LineItem)DomainObject.newInstance(context,DomainConstants.TYPE_LINE_ITEM,"Sourcing");
    	  
    		lineitem.setId((String)m.get(SELECT_ID));
    		lineitemId= (String)m.get(SELECT_ID);
            Map sPartList = lineitem.getInfo(context, selectable);
            DebugUtil.debug("The Part Map: "+sPartList);
            sPartObj =(String)sPartList.get(sTempPart);
          String sPartObjPartId =(String)sPartList.get(sTempPartid);
          DebugUtil.debug("The part id: "+sPartObjPartId);
          DebugUtil.debug("The partName: "+sPartObj);
		  String []suppIdListPart=new String[]{sPartObjPartId};
		
		// Only line items with a part connected through relationship_RTSPart are searched for
		// suppliers. The return value becomes true as soon as one such line item exists, even if
		// no supplier is found.
		if(sPartObjPartId!=null)
		{
		bMEPAttached= true; 
	    Map programMap = new HashMap();
		 
		StringList sObjId = new StringList();
		programMap.put("languageStr",languageStr);
		programMap.put("objectId",sPartObjPartId);
		MapList sMapListRelSup=(MapList)JPO.invoke(context,"SourcingRFQ",null,"getRelatedSupplierforSC",JPO.packArgs(programMap),MapList.class);
		DebugUtil.debug("The jpo details: "+sMapListRelSup);
		// Each call overwrites the MEP flag, so after the loop it reflects only the last line item
		// that has a part.
		if(sMapListRelSup.size()>0)
		{
			this.setMEPAttached(true);
		}else{
			this.setMEPAttached(false);
		}
        	
        int mapListSize = sMapListRelSup.size();
        for (int i = 0; i < mapListSize; i++) {
        	DebugUtil.debug("Inside the while");
            // Each entry of the returned MapList is read directly as a supplier id string.
            suppId = (String) sMapListRelSup.get(i);
            DebugUtil.debug("The supp id:auto"+suppId);
            sTempLoopLI.add(lineitemId);
            // Keep only suppliers not yet connected to this RFQ
            if (suppId!= null && suppId.length()>0 && !sKeepSuppList.contains(suppId)) {
                if (suppLength > 0) {
                    if (!suppList.contains(suppId)) {
                        DebugUtil.debug("Does supplier Exist: "+suppList.contains(suppId));
                        sKeepSuppList.add(suppId);
                    }
                } else {
                    sKeepSuppList.add(suppId);
                }
            }
        }
		}
       }
        // Fails only when the RFQ has no suppliers and none were found. If suppliers already exist
        // and nothing new is found, addSuppliers gets an empty array.
        if((suppLength<1)&&(sKeepSuppList.size()<1)){
        	
				// The message uses the session language, not the languageStr argument.
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),
                    "emxSourcing.SupplierSummary.AutomaticallyAddError"));
		}
       	DebugUtil.debug("The final supp list: "+sKeepSuppList);
       sKeepSuppList.trimToSize();  
       String[] autmSuppListKeep=new String[sKeepSuppList.size()];
       sKeepSuppList.toArray(autmSuppListKeep );
	   try {
	     if (autmSuppListKeep != null) {

	           addSuppliers(context, autmSuppListKeep);
	         }
	     return bMEPAttached;
	     } catch (FrameworkException e) {
	        throw e;
	     } catch (Exception e) {
	        e.printStackTrace();
	        throw new FrameworkException(e);
	       }
       } catch (FrameworkException e) {
          
    	   throw e;
       } catch (Exception e) {
    	   e.printStackTrace();
           throw new FrameworkException(e);
       }
	}
 /**
	 * Adds the suppliers related to the part of the given line item and finds if there are MEP attached too
	 * 
	 * @param context
	 * @param SLItemId
	 * @param languageStr
	 * @return true if the line item refers to a part
	 * @throws FrameworkException
	 */
	public boolean addAutomaticSupplierforSelectedLI(Context context,String SLItemId,String languageStr) throws FrameworkException{
		boolean bMEPAttached = false;
		try {
		LineItem lineitem= null;
		String lineitemId="";
		
		DebugUtil.debug("The lineitem list: "+SLItemId);
		//Suppliers already connected to this RFQ
		StringList suppList=getInfoList(context,SELECT_SUPPLIER_IDS);
		int suppLength=suppList.size();
		DebugUtil.debug("The exising supp list: "+suppList);
		MapList sMapListRelSup=null;
		lineitemId = SLItemId;
        String strLanguage=context.getSession().getLanguage();
		 int mapListSize=0;
		
	   ArrayList autmSuppListKeepKeep=new ArrayList();
	   ArrayList sTempLoopLI=new ArrayList();
		StringList selectable=new StringList();
	  selectable.add("id");
	   String strRtspart = PropertyUtil.getSchemaProperty(context,"relationship_RTSPart");
	   StringBuffer buffTo = new StringBuffer("from[");
	   buffTo.append(strRtspart).append("].to.name");
	   String sTempPart = buffTo.toString();
	   StringBuffer buffTo1 = new StringBuffer("from[");
	   buffTo1.append(strRtspart).append("].to.id");
	   String sTempPartid = buffTo1.toString();
	   selectable.add(sTempPart);
	   selectable.add(sTempPartid);
        String sPartObj="";
	    lineitem=(LineItem)DomainObject.newInstance(context,DomainConstants.TYPE_LINE_ITEM,"Sourcing");
	  
		lineitem.setId(lineitemId);
       Map sPartList = lineitem.getInfo(context, selectable);
       DebugUtil.debug("The Part Map: "+sPartList);
       sPartObj =(String)sPartList.get(sTempPart);
         String sPartObjPartId =(String)sPartList.get(sTempPartid);
       DebugUtil.debug("The part id: "+sPartObjPartId);
       DebugUtil.debug("The partName: "+sPartObj);
       String suppIdListPart[]=new String[]{sPartObjPartId};
       // Starting with an empty list means a line item without a part skips the search loop and
       // goes straight to the no-supplier check.
       sMapListRelSup = new MapList();
       if(sPartObjPartId!=null)
       {
			bMEPAttached= true; 
		    Map programMap = new HashMap();
			 
			StringList sObjId = new StringList();
			programMap.put("languageStr",languageStr);
			programMap.put("objectId",sPartObjPartId);
			            sMapListRelSup=(MapList)JPO.invoke(context,"SourcingRFQ",null,"getRelatedSupplierforSC",JPO.packArgs(programMap),MapList.class);
						DebugUtil.debug("The jpo details: "+sMapListRelSup);
						if(sMapListRelSup.size()>0)
						{
							this.setMEPAttached(true);
						}else{
							this.setMEPAttached(false);
						}
    	   
    	   
       }
	   
	        	
        mapListSize = sMapListRelSup.size();
        for (int i = 0; i < mapListSize; i++) {
        	DebugUtil.debug("Inside the while");
            String suppId = (String) sMapListRelSup.get(i);
            DebugUtil.debug("The supp id:auto"+suppId);
            // Keep only suppliers not yet connected to this RFQ
            if (suppId!= null && suppId.length()>0 && !autmSuppListKeepKeep.contains(suppId)) {
                if (suppLength > 0) {
                    if (!suppList.contains(suppId)) {
                        DebugUtil.debug("Does supplier Exist: "+suppList.contains(suppId));
                        autmSuppListKeepKeep.add(suppId);
                    }
                } else {
                	autmSuppListKeepKeep.add(suppId);
                }
            }
        }
        // As in addAutomaticSupplier, this throws only when the RFQ has no suppliers and this line
        // item yields no new one.
        if((suppLength<1)&&(autmSuppListKeepKeep.size()<1)){
        	
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource",new Locale(strLanguage),
                    "emxSourcing.SupplierSummary.AutomaticallyAddError"));
		}
     
       	DebugUtil.debug("The final supp list:contents all "+autmSuppListKeepKeep);
	            
	        	   	        	
       autmSuppListKeepKeep.trimToSize();  
       String[] autmSuppListKeep=new String[autmSuppListKeepKeep.size()];
       autmSuppListKeepKeep.toArray(autmSuppListKeep );
	   try {
	     if (autmSuppListKeep != null) {

	           // Unlike addAutomaticSupplier, the selected line item id is passed along with the
	           // new suppliers.
	           addSuppliers(context, autmSuppListKeep,false,SLItemId);
	         }
	     return bMEPAttached;
	     } catch (FrameworkException e) {
	        throw e;
	     } catch (Exception e) {
	        e.printStackTrace();
	        throw new FrameworkException(e);
	       }

       } catch (FrameworkException e) {
          
    	   throw e;
       } catch (Exception e) {
    	   e.printStackTrace();
           throw new FrameworkException(e);
       }
	}


	

}
