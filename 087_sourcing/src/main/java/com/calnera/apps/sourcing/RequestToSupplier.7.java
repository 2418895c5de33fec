package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Element;
import com.calnera.jdom.output.XMLOutputter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Sourcing domain object whose methods bring the supplier line item XML of each quotation on a
 * pending RTS into line with an RFQ's header and line item definitions.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder,SourcingConstants {
    
    /**
     * Select expression giving the ids of the objects on the "to" side of the RTS quotation
     * relationship, one entry per connected quotation.
     */
    public static final String SELECT_RTS_QUOTATION_IDS = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.id";
    /**
     * Builds line item key -> (attribute group key -> StringList of attribute keys) for this
     * object's line items. Only groups with role "role_Supplier" are included. A repeated line
     * item or group key replaces the earlier entry.
     */
    public HashMap getLineItemAttributeGroupAndAttributes(Context context) throws Exception {
        try {
            HashMap hmLineItemAttributeGroupAndAttributes = new HashMap();
            List lineitems = getAllLineItems(context);
            DebugUtil.debug("allLIofthePendingRTS :" + lineitems); 
            for(int i = 0;i < lineitems.size();i++) {
                LineItem lineItem = (LineItem)lineitems.get(i);
                com.calnera.jdom.Document liDoc = lineItem.getLineItemDataDocument(context);
                String lineItemKey = liDoc.getRootElement().getAttributeValue("key");
                HashMap hmAG = new HashMap();
                List agElemList = XMLHelper.findElement(liDoc.getRootElement(),"ag","role","role_Supplier");
                for(int k = 0;k < agElemList.size();k++) {
                    Element agElem = (Element)agElemList.get(k);
                    String agElemKey = agElem.getAttributeValue("key");
                    StringList sl = new StringList();
                    for(int p = 0;p < agElem.getChildren().size();p++) {
                        Element attrElem = (Element)agElem.getChildren().get(p);
                        String attrKey = attrElem.getAttributeValue("key");
                        sl.addElement(attrKey);
                    }
                    hmAG.put(agElemKey,sl);
                }
                hmLineItemAttributeGroupAndAttributes.put(lineItemKey,hmAG);
            }
            return hmLineItemAttributeGroupAndAttributes;
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * Prunes each quotation of the pending RTS against two sources. One is the RFQ header, passed
     * as rfq. The other is the pending RTS's own line item groups. Exceptions are printed and not
     * rethrown, so any quotation already saved stays saved.
     */
    public void cleanupQuotationXML(Context context,RequestToSupplier rfq,RequestToSupplier pendingRTS) throws Exception {
       
    	XMLOutputter xmlOut=new XMLOutputter();
  
		try {
			 	StringList quotationIds = pendingRTS.getInfoList(context,SELECT_RTS_QUOTATION_IDS);
				HashMap hmLineItemAttributeGroupsAndAttributes = pendingRTS.getLineItemAttributeGroupAndAttributes(context);
				Iterator itr = quotationIds.iterator();
				RTSQuotation quotation = null;
				List sliElemList = null;
				Iterator iteratorSLI;
				Element sliElem = null;
				com.calnera.jdom.Document sliDoc = null;
		
				com.calnera.jdom.Document rfqHeaderData = rfq.getRFQHeaderDataDocument(context);
				pendingRTS.getRFQHeaderDataDocument(context);
			
				while (itr.hasNext()) {					
					quotation = (RTSQuotation) newInstance(context,(String) itr.next(), "Sourcing");
					sliDoc = quotation.getSupplierLineItemDataDocument(context);
					xmlOut.outputString(sliDoc);
					sliElemList = sliDoc.getRootElement().getChildren(
							"sli",sliDoc.getRootElement().getNamespace());
					iteratorSLI = sliElemList.iterator();
					StringList deletedLIIds = new StringList();					
					while(iteratorSLI.hasNext()){
						sliElem = (Element) iteratorSLI.next();
						HashMap hmLIAGsAndAttrs = (HashMap) hmLineItemAttributeGroupsAndAttributes.get(sliElem.getAttributeValue("refli"));
						// An sli whose refli is not a line item key of the pending RTS is removed
						// as a whole.
						if(hmLIAGsAndAttrs == null ){
							// The element itself is collected, not its id, and it is removed only
							// after iteratorSLI is done. This keeps the sli list unchanged while
							// it is being walked.
							deletedLIIds.add(sliElem);
						}else{
							List agvElem = sliElem.getChildren("agval",sliElem.getNamespace());
							for(int i=0;i<agvElem.size();i++){
								Element agvElemObj = (Element) agvElem.get(i);
								String aGKey = agvElemObj.getAttributeValue("refag");
		
								List agList = XMLHelper.findElement(rfqHeaderData.getRootElement(),"ag","key",aGKey);
								// An agval is dropped only when its group is neither in the RFQ
								// header nor among this line item's supplier groups.
								if(!(agList.size() > 0) && !hmLIAGsAndAttrs.containsKey(aGKey)){
									agvElemObj.getParentElement().removeContent(agvElemObj);
								}else{
									List attrElements = agvElemObj.getChildren();
									StringList pendingRTSAttrList = (StringList) hmLIAGsAndAttrs.get(aGKey);
									for(int q = 0; q<attrElements.size();q++){
										Element attribElem = (Element) attrElements.get(q);
										String attr = attribElem.getAttributeValue("key");
										List attrF = XMLHelper.findElement(rfqHeaderData.getRootElement(),"attr","key",attr);
										// An attribute is dropped only when three things hold: it
										// is absent from the RFQ header, the line item has this
										// group, and that group lacks the attribute. A group known
										// only from the header keeps all its attributes.
										if(!(attrF.size() > 0)&& pendingRTSAttrList!= null && !pendingRTSAttrList.contains(attr))
											attribElem.getParentElement().removeContent(attribElem);
									}
									
								}
							}
							xmlOut.outputString(sliDoc);
						}
					}
					if(deletedLIIds.size() > 0){
						for (Iterator iter = deletedLIIds.iterator(); iter.hasNext();) {
							sliElem = (Element) iter.next();
							sliElem.getParentElement().removeContent(sliElem);
						}
					}
					// The document is written back for every quotation, whether or not anything
					// was removed.
					quotation.setSupplierLineItemDataDocument(context,sliDoc);
				}
					
			}catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    /**
     * Adds the source line item's supplier groups and attributes to the matching sli in every
     * quotation of the pending RTS. Values already present are kept.
     */
    public void updateRefLIinQuotationXML(Context context,LineItem sourceLine,RequestToSupplier rfq,RequestToSupplier pendingRTS) throws Exception {
    	try{
			
    		DebugUtil.debug("Inside the method updateRefLIinQuotationXML called from retained line Item itrator");
    		
			com.calnera.jdom.Document sourceLiDoc = sourceLine.getLineItemDataDocument(context);
			String liKey = (sourceLiDoc.getRootElement()).getAttributeValue("key");
			Iterator iterator = XMLHelper.findElement(sourceLiDoc.getRootElement(),"ag","role","role_Supplier").iterator();
			HashMap hmLIAGsAttrs = new HashMap();
			StringList relevantLIAGSList = new StringList();
			while(iterator.hasNext()){
				Element agElement = (Element) iterator.next();
				String ag = agElement.getAttributeValue("key");
				StringList attrNames = new StringList();
				List attrlist = agElement.getChildren();
				for(int i=0;i<attrlist.size();i++){
					Element attrElement = (Element) attrlist.get(i);
					String attr = attrElement.getAttributeValue("key");
					attrNames.addElement(attr);
				}
				hmLIAGsAttrs.put(ag,attrNames);
				// The map and the list are filled together, so every key in relevantLIAGSList has
				// an attribute list in hmLIAGsAttrs.
				relevantLIAGSList.addElement(ag);
			}
			String selectCondition = SELECT_RTS_QUOTATION_IDS;
			StringList quotIdsList = pendingRTS.getInfoList(context, selectCondition);
			Iterator it = quotIdsList.iterator();
			RTSQuotation rfq_quot = null;
			while(it.hasNext()){
				String quotId = (String) it.next();
				rfq_quot = (RTSQuotation) newInstance(context,quotId,"Sourcing");
				com.calnera.jdom.Document suppLIDoc = rfq_quot.getSupplierLineItemDataDocument(context);
				Element resultLIXML = addNewAGtoQuotationXMLForSpecificLI(context,suppLIDoc, hmLIAGsAttrs, relevantLIAGSList, liKey);
				rfq_quot.setSupplierLineItemDataDocument(context,resultLIXML.getDocument());
			} // end of Outer while
			}catch(Exception e){}
    }
	
    /**
     * Touches only sli elements whose refli equals liKey. It adds missing agval and attrval
     * entries with empty values. It returns the root of suppLiDoc, which is still attached, so
     * callers save it through getDocument().
     */
    public Element addNewAGtoQuotationXMLForSpecificLI(Context context ,com.calnera.jdom.Document suppLiDoc, HashMap hmAGAttr, StringList relevantAGsList, String liKey)throws Exception {
 
    	Element rootElem = suppLiDoc.getRootElement();
		for(int i=0;i<relevantAGsList.size();i++){
			String agKey = (String) relevantAGsList.get(i);
			Iterator sliItr = null;
			Element iEle = null;
			List liEle = null;
			StringList AttrList = (StringList) hmAGAttr.get(agKey);
			sliItr = XMLHelper.findElement(rootElem,"sli","refli",liKey).iterator();
			while(sliItr.hasNext()){
				iEle = (Element) sliItr.next();
				liEle = XMLHelper.findElement(iEle,"agval","refag",agKey);
				// When the sli has no agval for the group, a new one is created holding every
				// attribute of the group with an empty value. Otherwise only the missing attrval
				// entries are appended to each existing agval.
				if(liEle.size()<=0){
					Element ae = new Element(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME,
							SourcingConstants.SOURCING_NAMESPACE);
					iEle.addContent(ae);
					ae.setAttribute("refag",agKey);
					for(int k=0;k<AttrList.size();k++){
						String attrKey = (String) AttrList.get(k);
						SourcingElement agattrval = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
						agattrval.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME, attrKey);
						agattrval.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");
						ae.addContent(agattrval);
					}
				}else{
					Iterator agvaElemItr = liEle.iterator();
					while(agvaElemItr.hasNext()){
						Element agvaEle = (Element) agvaElemItr.next();
					for(int k=0;k<AttrList.size();k++){
						String attrKey = (String) AttrList.get(k);
						List attEle = XMLHelper.findElement(agvaEle,"attrval","refattr",attrKey);
						if(attEle.size()<=0){
							SourcingElement attrAdded = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
							attrAdded.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME,attrKey);
							attrAdded.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME,"");
							agvaEle.addContent(attrAdded);
						}
						}
					}
					}
				}
				}
		return rootElem;
	}
    
    /**
     * Brings every quotation of the pending RTS up to the RFQ header's supplier groups. These are
     * groups with role "role_Supplier". The change applies to all sli entries, not to one line
     * item.
     */
    public void updateQuotationMasterXMLAndSyncChanges(Context context,RequestToSupplier rfq,RequestToSupplier pendingRTS) throws Exception {
	
		XMLOutputter xmlParser = new XMLOutputter();
		
		com.calnera.jdom.Document rfqHeaderData = rfq.getRFQHeaderDataDocument(context);
		Iterator iterator = XMLHelper.findElement(rfqHeaderData.getRootElement(),"ag","role","role_Supplier").iterator();
		HashMap hmAGAttr = new HashMap();
		StringList agsList = new StringList();
		while(iterator.hasNext()){
			Element agele = (Element) iterator.next();
			String ag = agele.getAttributeValue("key");
			StringList attrs = new StringList();
			List attrlist = agele.getChildren();
			for(int i=0;i<attrlist.size();i++){
				Element attrele = (Element) attrlist.get(i);
				String attr = attrele.getAttributeValue("key");
				attrs.addElement(attr);
			}
			hmAGAttr.put(ag,attrs);
			agsList.addElement(ag);
		}
		
		String selectCondition = SELECT_RTS_QUOTATION_IDS;
		StringList quotIdsList = pendingRTS.getInfoList(context, selectCondition);
		Iterator it = quotIdsList.iterator();
		while(it.hasNext()){
			String quotId = (String) it.next();
			RTSQuotation rfq_quot = (RTSQuotation) newInstance(context,quotId,"Sourcing");
			com.calnera.jdom.Document suppLIDoc = rfq_quot.getSupplierLineItemDataDocument(context);
			Element resultLIXML = addNewAGtoQuotationXML(context,suppLIDoc, hmAGAttr, agsList);
			rfq_quot.setSupplierLineItemDataDocument(context,resultLIXML.getDocument());
		}
	}
	
	/**
	 * Same merge as addNewAGtoQuotationXMLForSpecificLI, except that it walks every direct child
	 * of the root rather than only the sli elements that match a refli.
	 */
	public Element addNewAGtoQuotationXML(Context context ,com.calnera.jdom.Document suppLiDoc, HashMap hmAGAttr, StringList agsList)throws Exception {
 
		XMLOutputter xmlParser = new XMLOutputter();
		Element rootElem = suppLiDoc.getRootElement();
		for(int i=0;i<agsList.size();i++){
			String agKey = (String) agsList.get(i);
			Iterator sliItr = null;
			Element iEle = null;
			List liEle = null;
			StringList AttrList = (StringList) hmAGAttr.get(agKey);
			sliItr = rootElem.getChildren().iterator();
			while(sliItr.hasNext()){
				iEle = (Element) sliItr.next();
				liEle = XMLHelper.findElement(iEle,"agval","refag",agKey);
				if(liEle.size()<=0){
					Element ae = new Element(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME,
							SourcingConstants.SOURCING_NAMESPACE);
					iEle.addContent(ae);
					ae.setAttribute("refag",agKey);
					for(int k=0;k<AttrList.size();k++){
						String attrKey = (String) AttrList.get(k);
						SourcingElement agattrval = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
						agattrval.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME, attrKey);
						agattrval.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");
						ae.addContent(agattrval);
					}
				}else{
					Iterator agvaElemItr = liEle.iterator();
					while(agvaElemItr.hasNext()){
						Element agvaEle = (Element) agvaElemItr.next();
					for(int k=0;k<AttrList.size();k++){
						String attrKey = (String) AttrList.get(k);
						List attEle = XMLHelper.findElement(agvaEle,"attrval","refattr",attrKey);
						if(attEle.size()<=0){
							SourcingElement attrAdded = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME);
							attrAdded.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME,attrKey);
							attrAdded.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME,"");
							agvaEle.addContent(attrAdded);
						}
						}
					}
					}
				}
				}
		return rootElem;
	}
    
    /**
     * Pushes one line item into the quotation of each supplier of this RTS by calling a JPO. The
     * transaction opens before the try block. Any exception, including a failed invoke, aborts it
     * and is not rethrown.
     */
    public void updateQuotationXMLforPending(Context context,LineItem lineItem)
            throws FrameworkException {
    
        ContextUtil.startTransaction(context, true);
        DebugUtil.debug("Inside updateQuotationXMLforPending in Request toSupplier bean class");
        HashMap Hm_UpdateQuotationXML = new HashMap();
        StringList liIdList = new StringList();
        liIdList.add(lineItem.getId());
        try {
            StringList sl_suppliersOfRFQ = this.getSuppliersIds(context,lineItem);
            if (sl_suppliersOfRFQ == null) {
                sl_suppliersOfRFQ = new StringList();
            }
            Iterator supItr = sl_suppliersOfRFQ.iterator();
            while (supItr.hasNext()) {
                String str_wsSupplierId = (String) supItr.next();
                String str_quotId = this
                        .getQuotationBySupplierId(context,"id",str_wsSupplierId);
                // A supplier with no quotation is skipped and does not fail the whole update.
                if (str_quotId == null) {
                    DebugUtil.debug("Quotation not found for this supplier " +str_wsSupplierId);
                    continue;
                }
                // The same map is reused for each supplier. Clearing it first keeps each call to
                // exactly rtsId, quotId and lineItemIds.
                Hm_UpdateQuotationXML.clear();
                Hm_UpdateQuotationXML.put("rtsId", this.getId());
                Hm_UpdateQuotationXML.put("quotId", str_quotId);
                // lineItemIds always holds exactly one id, the id of the given line item.
                Hm_UpdateQuotationXML.put("lineItemIds", liIdList);
                int invokeStatus = JPO.invoke(context,"SourcingRFQQuotation", null,
                        "updateQuotationXMLWithLineItemFromPending",
                        JPO.packArgs(Hm_UpdateQuotationXML));
                // A status of 1 counts as failure. The localized message is thrown and ends in the
                // abort below.
                if (invokeStatus == 1) {
                    String languageStr = context.getSession().getLanguage();
                    String ablePendingRFQ = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingStringResource", new Locale(languageStr),"emxSourcing.Common.PendingRFQApplyFailure");
                    throw new FrameworkException(ablePendingRFQ);
                }
            }
            ContextUtil.commitTransaction(context);
    
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
        }
    }
    
    /**
     * Removes UDA elements from each quotation's sli entries when the RFQ no longer defines them.
     * A UDA is kept if it is either in the RFQ header or among the UDAs of the RFQ line item the
     * sli refers to.
     */
    public void cleanUpUDAInQuotationonApplyPending(Context context,RequestToSupplier rfq, RequestToSupplier pendingRTS) throws Exception {

		XMLOutputter xmlOut = new XMLOutputter();
		try {
			StringList quotationIds = pendingRTS.getInfoList(context,SELECT_RTS_QUOTATION_IDS);

			Iterator itr = quotationIds.iterator();
			RTSQuotation quotation = null;
			List sliElemList = null;
			Iterator iteratorSLI;
			Element sliElem = null;
			com.calnera.jdom.Document sliDoc = null;

			rfq.getRFQHeaderDataDocument(context);
			pendingRTS.getRFQHeaderDataDocument(context);
			// UDA "name~~~~type" pairs of each line item, keyed by line item key
			HashMap rfqLIUDANameTypes = getLineItemUDANameTypes(context,rfq, pendingRTS);
			while (itr.hasNext()) {
				quotation = (RTSQuotation) newInstance(context,(String) itr.next(), "Sourcing");
				sliDoc = quotation.getSupplierLineItemDataDocument(context);
				sliElemList = sliDoc.getRootElement().getChildren("sli",sliDoc.getRootElement().getNamespace());
				iteratorSLI = sliElemList.iterator();
				StringList deletedLIIds = new StringList();
				while (iteratorSLI.hasNext()) {
					sliElem = (Element) iteratorSLI.next();
					String liId = sliElem.getAttributeValue("refli");
					List udaElems = XMLHelper.findUDAElems(sliElem.getNamespacePrefix(),sliElem);
					for (int i = 0; i < udaElems.size(); i++) {
						Element udaElement = (Element) udaElems.get(i);
						String uda = udaElement.getAttributeValue("name");
						String type = udaElement.getAttributeValue("type");
						Element liElem = XMLHelper.getUniqueUDAElementFromNameType(rfq.getRFQHeaderDataDocument(context).getRootElement(), uda,type,"rfq");
						// Pairs are compared as name + "~~~~" + type, which is the format built in
						// getLineItemUDANameTypes.
						if (liElem == null && rfqLIUDANameTypes != null
								&& !((StringList) rfqLIUDANameTypes.get(liId)).contains(uda + "~~~~" + type)) {
							udaElement.getParentElement().removeContent(udaElement);
						}
					}
				}
				quotation.setSupplierLineItemDataDocument(context, sliDoc);
			}
		} catch (Exception ex) {
		}
	}
    
    /**
     * Maps each RFQ line item key to the StringList of its UDA name/type pairs. A line item with
     * no UDAs maps to an empty list.
     */
    public HashMap getLineItemUDANameTypes(Context context,RequestToSupplier rfq, RequestToSupplier pendingRTS) throws Exception{
		HashMap lineItemUDAMap = new HashMap();
		List lineitems = rfq.getAllLineItems(context);
		for(int i = 0; i<lineitems.size();i++){
			LineItem lineItem = (LineItem) lineitems.get(i);
			com.calnera.jdom.Document liDoc = lineItem.getLineItemDataDocument(context);
			String liId = liDoc.getRootElement().getAttributeValue("key");
			List lineUdaElements = XMLHelper.findUDAElems(liDoc
					.getRootElement().getNamespacePrefix(), liDoc
					.getRootElement());
			StringList lineUdaNames = new StringList();
			for (int j = 0; j < lineUdaElements.size(); j++) {
				
				Element udaElement = (Element) lineUdaElements.get(j);
				String uda = udaElement.getAttributeValue("name");
				String type = udaElement.getAttributeValue("type");
				
				// The separator joins name and type into one entry. For example, name "Color" and
				// type "string" give "Color~~~~string".
				lineUdaNames.add(uda+"~~~~"+type);
				
			}
			lineItemUDAMap.put(liId, lineUdaNames);
		}
		return lineItemUDAMap;
	}
    
    /**
     * Header UDAs that are default in the pending RTS but no longer default in the RFQ
     * get, in each quotation of the pending RTS, the key of the matching line item UDA
     * and are marked as not default.
     */
    public void deleteDefaultUDAFromQuotationDuringApplyPending(Context context,RequestToSupplier rfq,RequestToSupplier pendingRTS) throws Exception {
    
        XMLOutputter xmlOut = new XMLOutputter();
        com.calnera.jdom.Document oldQuotationDoc = pendingRTS
                .getRFQHeaderDataDocument(context);
        List oldDefaultHeader = XMLHelper.findElement(oldQuotationDoc
                .getRootElement(), "uda", "isDefault", "Yes");
        // These are the line items of this object, not of rfq or pendingRTS.
        List lineitems = this.getAllLineItems(context);
        Iterator itr = oldDefaultHeader.iterator();
        StringList keysOfDefaultHeader = new StringList();
        while (itr.hasNext()) {
            Element targetHeaderUDAElem = (Element) itr.next();
            String key = targetHeaderUDAElem.getAttributeValue("key");
            keysOfDefaultHeader.add(key);
        }
        com.calnera.jdom.Document suppliedDoc = rfq.getRFQHeaderDataDocument(context);
        List supDefaultHeader = XMLHelper.findElement(suppliedDoc.getRootElement(), "uda", "isDefault", "Yes");
        itr = supDefaultHeader.iterator();
        StringList keysOfsupDefaultHeader = new StringList();
        while (itr.hasNext()) {
            Element targetHeaderUDAElem = (Element) itr.next();
            String key = targetHeaderUDAElem.getAttributeValue("key");
            keysOfsupDefaultHeader.add(key);
        }
        StringList deletedheaderUdas = new StringList();
        for (int i = 0; i < keysOfDefaultHeader.size(); i++) {
            String str_key = (String) keysOfDefaultHeader.get(i);
            // Selects keys that are default in the pending RTS header but not default in the RFQ
            // header, including keys the RFQ header lacks entirely.
            if (!keysOfsupDefaultHeader.contains(str_key)) {
                List udaElems = XMLHelper.findElement(oldQuotationDoc.getRootElement(), "uda", "key", str_key);
                itr = udaElems.iterator();
                while (itr.hasNext()) {
                    Element origUdaElement = (Element) itr.next();
                    String uda = origUdaElement.getAttributeValue("name");
                    String type = origUdaElement.getAttributeValue("type");
                    deletedheaderUdas.add(uda + "~~~~" + type);
                }
            }
        }
        if (deletedheaderUdas != null && deletedheaderUdas.size() > 0) {
            String selectCondition = SELECT_RTS_QUOTATION_IDS;
            StringList quotIdsList = pendingRTS.getInfoList(context, selectCondition);
            for (int i = 0; i < deletedheaderUdas.size(); i++) {
                String nameType = (String) deletedheaderUdas.get(i);
                // Splits at the first "~~~~". For "Color~~~~string", indexOf gives 5, so uda is
                // "Color", and type starts at 5 + 4 = 9, giving "string".
                String uda = nameType.substring(0, nameType.indexOf("~~~~"));
                String type = nameType.substring(uda.length() + 4);
                Iterator it = quotIdsList.iterator();
                RTSQuotation rfq_quot = null;
                while (it.hasNext()) {
                    String quotId = (String) it.next();
                    rfq_quot = (RTSQuotation) newInstance(context,quotId,"Sourcing");
                    com.calnera.jdom.Document suppLIDoc = rfq_quot.getSupplierLineItemDataDocument(context);
                    for (int m = 0; m < lineitems.size(); m++) {
                        LineItem lineItem = (LineItem) lineitems.get(m);
                        com.calnera.jdom.Document liDoc = lineItem.getLineItemDataDocument(context);
                        String liId = liDoc.getRootElement().getAttributeValue("key");
                        Element liUdaElement =  XMLHelper.getUniqueUDAElementFromNameType(liDoc.getRootElement(),uda, type, "lineItem");
                        String liUdaKey = null;
                        if (liUdaElement != null) {
                            liUdaKey = liUdaElement.getAttributeValue("key");
                        } else {
                            // A line item without this UDA leaves its sli entries untouched.
                            continue;
                        }
                        List sliElemList = XMLHelper.findElement(suppLIDoc.getRootElement(),"sli","refli", liId);
                        Iterator iteratorSLI = sliElemList.iterator();
                        while (iteratorSLI.hasNext()) {
                            Element sliElem = (Element) iteratorSLI.next();
                            Element sliUDAelem = XMLHelper.getUniqueUDAElementFromNameType(sliElem,uda,type, "SLI");
                            if (sliUDAelem == null) {
                                continue;
                            }
                            // The sli UDA takes the line item UDA's key, so it now points at the
                            // line item copy rather than the header copy.
                            sliUDAelem.setAttribute("key", liUdaKey);
                            sliUDAelem.setAttribute("isDefault", "No");
                        }
                    }
                    // Each quotation is read and saved once per removed UDA. The next pass
                    // re-reads the document and so sees the earlier changes.
                    rfq_quot.setSupplierLineItemDataDocument(context,suppLIDoc);
                }
            }
        }
    }

  
}
