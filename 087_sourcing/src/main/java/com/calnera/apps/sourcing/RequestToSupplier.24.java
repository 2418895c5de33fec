package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.common.util.mxPromote;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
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
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>RequestToSupplier</code> class represents the Request To Supplier
 * type in Sourcing.
 *
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder,SourcingConstants
{
    /** The select to resolve the currency symbol. */
    public static final String SELECT_CURRENCY        = getAttributeSelect (ATTRIBUTE_CURRENCY);

    /**
     * Adds to the target element an empty attribute group value for every attribute group
     * with scope "Specific" (plus the additional groups) that the target element does not
     * reference yet, skipping the groups meant for the supplier role.
	 * rootElement the element searched for the "Specific" attribute groups
	 * targetElement the element that receives the attribute group values
	 * additionalGroups further attribute group elements to add, may be null
	 * elementNamespace the namespace of the elements
	 */
     private void addAllSpecificAgstoLineItem(Element rootElement, Element targetElement, List additionalGroups, Namespace elementNamespace) throws Exception
	{
			StringBuffer xPathString = new StringBuffer(50);

			// build the prefix, this will handle the '' and the string prefix
			String namespacePrefix = elementNamespace.getPrefix();
			xPathString.append(namespacePrefix);

			// An empty prefix means the default namespace. Adding ":" only for a real prefix
			// avoids a path like ":name"; with prefix "x" the path becomes
			// "x:<group>[contains(@<scope>, 'Specific')]".
			if (!"".equals(namespacePrefix)) {
				xPathString.append(":");
			}

			xPathString.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);

			// add the value
			xPathString.append("[contains(@");
			xPathString.append(SourcingElement.SCOPE_ATTRIBUTE_NAME);
			// contains() is a substring test, so any scope value that includes "Specific" matches,
			// not only an exact "Specific".
			xPathString.append(", 'Specific')]");

			List groupList = CommonElement.findElems(rootElement, xPathString.toString());

			// findElems may return null. A new list is used so that addAll below has a target.
			if (groupList == null || groupList.size() == 0) {
				groupList = new ArrayList();
			}

			// add the additional objects to the list, which are XML elements
			if (additionalGroups != null && additionalGroups.size() > 0) {
				groupList.addAll(additionalGroups);
			}

			// build up the list of the group id
			Iterator targetElementIter = targetElement.getChildren(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME, elementNamespace).iterator();

			// These are the keys of the groups the target already holds. Groups with these keys
			// are not added again.
			ArrayList attributeGroupIDList = new ArrayList ();
			while (targetElementIter.hasNext ()) {
				Element elem = (Element)targetElementIter.next ();
				String key = elem.getAttributeValue (SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
				attributeGroupIDList.add (key);
			}

			Iterator groupIter = groupList.iterator();
			while (groupIter.hasNext()) {
				Element agElement = (Element) groupIter.next();

				// skip the groups whose role is the supplier's
				if (agElement.getAttributeValue(SourcingElement.ROLE_ATTRIBUTE_NAME).indexOf("Supplier") != -1) {
					continue;
				}

				String agKey = agElement.getAttributeValue("key");
				if (attributeGroupIDList.contains (agKey)) {
					continue;
				}

				// creating a new element of the appropriate name
				SourcingElement agvElem = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME, elementNamespace);

				// adding the reference attribute that is used to find the element
				agvElem.setAttribute(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME, agElement.getAttributeValue("key"));

				// add an empty value for each attribute of the group
				List attributeList = agElement.getChildren(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME, elementNamespace);

				Iterator attSetIterator = attributeList.iterator();

				while (attSetIterator.hasNext()) {
					Element attElement = (Element) attSetIterator.next();

					// build the new Element
					SourcingElement newElement = new SourcingElement(SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_VALUE_ELEMENT_NAME, elementNamespace);

					// build the reference
					newElement.setAttribute(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME, attElement.getAttributeValue("key"));
					// Each attribute of a newly added group starts with an empty value.
					newElement.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME, "");

					// add the child
					agvElem.addContent(newElement);
				}

				targetElement.addContent(agvElem);
			}

	 }
     

	 /**
	 * Removes a specific <code>Organization</code> from the response to
	 * the current item.
	 * context The eMatrix <code>Context</code> Object
	 * supplierId The ID of the supplier relationship to remove
	 */
	public void removeSupplier(Context context, String supplierId) throws FrameworkException
	{
		try {
			String[] constraints = new String[1];
			constraints[0] = supplierId;
			this.removeSuppliers(context, constraints);
		} catch (Exception e)  {
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	} //removeSupplier

        /**
         * Removes multiple suppliers from the list.
         */
        
        public void removeSuppliers(Context context, String[] supplierIdList) throws FrameworkException
        {
			  try {
			  StringList objectSelect = new StringList (3);
				objectSelect.add ("current");
				objectSelect.add ("previous.id");

				Map respMap = (Map) getInfo (context, objectSelect);

				String currentState = (String) respMap.get ("current");
				boolean isStartedState = false;

				// The removal is soft unless this is the first revision still in Started or
				// Initial Review. With no previous revision and state Started, the flag is false
				// and suppliers are deleted outright; with a previous revision, any state gives
				// true.
				if (((String) respMap.get ("previous.id")) == null &&
						(currentState.equals (STATE_REQUEST_TO_SUPPLIER_STARTED) ||
						currentState.equals (STATE_REQUEST_TO_SUPPLIER_INITIAL_REVIEW))) {
					isStartedState = false;
				} else {
					isStartedState = true;
				}
				removeSuppliers(context, supplierIdList, isStartedState);
        	} catch (Exception e) { 		
				e.printStackTrace();
				throw new FrameworkException(e);        		
	        }    
        }//removeSuppliers
        /**
         * Removes multiple suppliers from the list.
         */
        
        public void removeSuppliers(Context context, String[] supplierIdList, boolean isRFQStartedState) throws FrameworkException
        {  

				try {
				ContextUtil.startTransaction(context, true);

				StringList selectList = new StringList(3);
				selectList.add ("to.id");
				selectList.add ("to.name");
				selectList.add ("id");

				// get supplier names
				MapList relBOList = DomainRelationship.getInfo(context, supplierIdList, selectList);
				Iterator iter = relBOList.iterator();

				com.calnera.jdom.Document rfqHeaderData = getRFQHeaderDataDocument(context);
				Element elemRoot = rfqHeaderData.getRootElement();
				Namespace elemNamespace = elemRoot.getNamespace();
				StringBuffer xPathString = new StringBuffer(50);

				String namespacePrefix = elemNamespace.getPrefix();

				// The leading "//" searches the whole document for RFQ elements and then any
				// supplier below them, matched by name, e.g.
				// "//p:<rfq>//p:<supplier>[@name='<orgName>']".
				xPathString.append("//");
				xPathString.append(namespacePrefix);

				if (!"".equals(namespacePrefix)) {
					xPathString.append(":");
				}

				xPathString.append(SourcingElement.RFQ_ELEMENT_NAME);
				xPathString.append("//");
				xPathString.append(namespacePrefix);

				if (!"".equals(namespacePrefix)) {
					xPathString.append(":");
				}

				xPathString.append(SourcingElement.SUPPLIER_ELEMENT_NAME);
				xPathString.append("[@");
				xPathString.append(DomainConstants.SELECT_NAME);
				xPathString.append("='");

				ArrayList relSOIDList = new ArrayList ();
				while (iter.hasNext()) {
					Map relBOInfo = (Map) iter.next();
					String relID = (String) relBOInfo.get(DomainRelationship.SELECT_ID);
					String orgName = (String) relBOInfo.get("to.name");
					String orgID = (String) relBOInfo.get("to.id");

					// The shared prefix is copied for each supplier, so the base buffer is never
					// extended.
					StringBuffer nameString  = new StringBuffer(xPathString.toString());
					nameString.append(orgName);
					nameString.append("']");

					List agList = CommonElement.findElems(elemRoot, nameString.toString(), elemNamespace);
					Iterator agIter = agList.iterator();

					// In the soft case the supplier stays in the header XML with Include set to
					// "No" instead of being removed. If the previous revision had this
					// organization as a supplier or removed supplier, it is also connected here as
					// a removed supplier.
					if (isRFQStartedState) {
						DomainRelationship.disconnect(context, relID);

						while (agIter.hasNext()) {
							Element agElem = (Element) agIter.next();
							agElem.setAttribute(SourcingElement.INCLUDE_ATTRIBUTE_NAME, "No");
						}

						try {
							String previousID = (String) this.getInfo (context, "previous.id");
							if (previousID != null) {
								RequestToSupplier rts = (RequestToSupplier) DomainObject.newInstance (context, previousID, "Sourcing");
								StringList selectList1 = getRelationshipSelectList(1);
								selectList1.addElement("id[connection]");

								if (rts != null) {
									MapList supplierList = rts.getRelatedObjects (context,
											RELATIONSHIP_RTS_REMOVED_SUPPLIER + "," + RELATIONSHIP_RTS_SUPPLIER,
											TYPE_ORGANIZATION,
											null,
											selectList1,
											false,
											true,
											(short) 1,
											null,
											"to.id ==" + orgID);

									if (supplierList != null && supplierList.size() > 0) {
										DomainRelationship.connect(context, this, RELATIONSHIP_RTS_REMOVED_SUPPLIER, new DomainObject (orgID));
									}
								}
							}
						} catch (Exception e)  {
							e.printStackTrace();
							throw new FrameworkException(e);
						}
					} else {
						DomainRelationship.disconnect(context, relID);

						while (agIter.hasNext()) {
							Element agElem = (Element) agIter.next();

							Element parentElem = agElem.getParentElement();
							parentElem.removeContent(agElem);
						}
					} // else

					// Quotations are collected during the loop and handled together after all
					// suppliers are processed.
					String quoteID = getQuotationBySupplierId (context, "id", orgID);

					if(quoteID != null)
						relSOIDList.add(quoteID);

					updateLineItemOnSupplierDelete(context, isRFQStartedState, orgID);
				}

				// Quotations are handled once, with the same soft/hard rule as the suppliers.
				updateQuotationOnSupplierDelete (context, relSOIDList, isRFQStartedState);

				// The header is written and the line items updated under the pushed context. The
				// finally block pops it again even when a step fails.
				ContextUtil.pushContext(context);
				try {
					// The header XML edited in the loop above is saved in a single write here.
					setRFQHeaderDataFromRootElement(context, elemRoot);
					List lineItemList = getAllLineItems(context);
					Iterator liIter = lineItemList.iterator();
					while (liIter.hasNext()) {
						LineItem currentLI = (LineItem) liIter.next();
						currentLI.removeSupplierFromXML(context, relBOList, isRFQStartedState);
					}
				} finally {
					ContextUtil.popContext(context);
				}
				ContextUtil.commitTransaction(context);
			} catch (Exception e) {
			// Any failure in the loop or the header write rolls back every disconnect and deletion
			// made so far.
			ContextUtil.abortTransaction (context);
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		}//removeSuppliers
        private void updateLineItemOnSupplierDelete(Context context,boolean isRFQStartedState, String orgID) throws FrameworkException{
        	try{
        		String strRelPattern = RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION+","+RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION;
        		String typePattern = "*";
        		// this will filter the type of object we'll pick up
        		String objectWhere = "id == "+orgID;
        		StringList objectSelects = new StringList(2);
        		objectSelects.add(DomainRelationship.SELECT_ID);
    			StringList relSelects = new StringList(2);
    			relSelects.add("id[connection]");
        		boolean getFrom = false;
        		boolean getTo = true;
        		int recursionLevel = 1;
        		String relationshipWhere = null;


    			// Every line item of this RTS is checked. One LineItem instance is reused by
    			// resetting its id on each pass.
    			MapList liMapInfo = getAllLineItems(context,null,null,false);
        		Iterator iterator = liMapInfo.iterator();
        		String id = "";
        		LineItem lineItem = (LineItem)newInstance(context,TYPE_LINE_ITEM,"Sourcing");
    			String deleteRelBusId;
    			String objectName = "";

        		while(iterator.hasNext()){
    				Map liInfo = (Map)iterator.next();
    				id= (String)liInfo.get("id");

    				lineItem.setId(id);
    				MapList inclSuppliers = lineItem.getRelatedObjects(context,
    						strRelPattern,
    						typePattern,
    						getFrom,
    						getTo,
    						recursionLevel,
    						objectSelects,
    						relSelects,
    						objectWhere,
    						relationshipWhere,
    						null,
    						null,
    						null);

    				Iterator inclIter = inclSuppliers.iterator();
    				while (inclIter.hasNext()) {
    					Map relBOInfo = (Map) inclIter.next();
    					deleteRelBusId = (String) relBOInfo.get("id");
    					objectName = (String) relBOInfo.get("id");
    					// The inclusion or exception relationship to the removed organization is
    					// disconnected.
    					if(objectName.equals(orgID)){
    						DomainRelationship.disconnect(context, (String)relBOInfo.get("id[connection]"),true);
    					}else{
    						MqlUtil.mqlCommand(context,"delete bus $1",new String[]{deleteRelBusId} );
    					}
    				}

    			}

        	}catch(Exception e){
        		throw new FrameworkException(e);
        	}
        }

        private void updateQuotationOnSupplierDelete(Context context,ArrayList titleList,boolean isRFQStartedState) throws FrameworkException{
        	ContextUtil.pushContext(context);
        	try{
        		// In the hard case every collected quotation is deleted. In the soft case only
        		// inactive ones are deleted, and the others are suspended.
        		if(!isRFQStartedState){

        			if(titleList.size()>0){
        				String strReap[] = new String[titleList.size()];
        				titleList.toArray(strReap);
        				deleteObjects(context,strReap);
        			}
        		}else{

        			Iterator iterator = titleList.iterator();
        			RTSQuotation deleteObj = null;
    				while(iterator.hasNext()){
    					deleteObj = new RTSQuotation((String)iterator.next());
    					String state =deleteObj.getInfo(context, DomainConstants.SELECT_CURRENT);	
    					if(STATE_RTS_QUOTATION_INACTIVE.equals(state)){
    						deleteObjects(context,new String[]{deleteObj.getId()});
    					}else{
    						// The trigger message is set in the environment before the suspend, so
    						// triggers fired by the suspend and promote can read it.
    						MqlUtil.mqlCommand(context,"set env $1 '$2';",new String[]{"emxTriggerMsg","No longer providing a quote for this RTS"});
                            deleteObj.suspend(context);
                            // Outside Started, mxPromote.parent is given the RTS policy with
                            // Response Complete, and the quotation and suspended policies with
                            // Returned and Suspended.
                            if (!this.getCurrentState(context).getName().equals(STATE_REQUEST_TO_SUPPLIER_STARTED)) {
                      		  HashMap hmParentChildMap=new HashMap();
                      		  hmParentChildMap.put(POLICY_REQUEST_TO_SUPPLIER,STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE);
                      		  HashMap hmChildChildMap=new HashMap();
                      		  hmChildChildMap.put(POLICY_RTS_QUOTATION,STATE_RTS_QUOTATION_RETURNED);
                      		  hmChildChildMap.put(POLICY_SUSPENDED,STATE_SUSPENDED_SUSPENDED);
                      		  mxPromote.parent(context,deleteObj,TYPE_REQUEST_TO_SUPPLIER,RELATIONSHIP_RTS_QUOTATION,TYPE_RTS_QUOTATION,hmChildChildMap,hmParentChildMap);
                      		  MqlUtil.mqlCommand(context,"unset env $1;",new String[]{"emxTriggerMsg"});
                            }
    					}

    				}
        		}

        	}catch(FrameworkException frameworkException){
        		// A FrameworkException is rethrown as is, so it is not wrapped twice.
        		frameworkException.printStackTrace();
        		throw frameworkException;
        	}catch(Exception e){
        		e.printStackTrace();
        		throw new FrameworkException(e);
        	} finally {
        		ContextUtil.popContext(context);
    		}
        }
        /**
    	* Returns a string containing the currency
    	* @param context The eMatrix <code>Context</code> Object.
    	* @throws Exception if the operation fails
    	*/
	    public String getCurrency (Context context, String refresh) throws Exception {
			// refresh is only logged; the currency is always read from the attribute.
			DebugUtil.debug ("Inside the getCurrency:N " + refresh);    	
	        return getInfo (context, SELECT_CURRENCY);
	    }
        /**
         * Returns the information of the given attribute group from the RFQ header data.
         * @param context the eMatrix <code>Context</code> object
         * @param attributeGroupName the attribute group to look up
         * @return the attribute group information
         * @throws FrameworkException if the operation fails
         */
        public HashMap getAttributeGroupInfo(Context context, String attributeGroupName) throws FrameworkException {
			HashMap agInfo = new HashMap ();
			com.calnera.jdom.Document rfqHeaderDataDocument = getRFQHeaderDataDocument(context);
			agInfo = XMLHelper.getAttributeGroupInfo(rfqHeaderDataDocument, attributeGroupName);
			return agInfo;
		}
        /**
         * Returns the information of the attribute group with the given name from the RFQ header data.
         * @param context the eMatrix <code>Context</code> object
         * @param agName the name of the attribute group
         * @return the attribute group information
         * @throws FrameworkException if the operation fails
         */
        public HashMap getAttributeGroupInfoByName(Context context, String agName) throws FrameworkException {
        	HashMap agInfo = new HashMap ();
        	com.calnera.jdom.Document rfqHeaderDataDocument = getRFQHeaderDataDocument(context);
        	agInfo = XMLHelper.getAttributeGroupInfoByName(rfqHeaderDataDocument, agName);
    		return agInfo;
    	}
        
        /** Gets the Quotation by Supplier name.*/
        
        public RTSQuotation getQuotation(Context context, String supplierName) throws FrameworkException {
        	RTSQuotation quote = null;
        	// The quotation is looked up by supplier name here, whereas removeSuppliers looks it
        	// up by organization id.
        	String quoteId = getQuotationBySupplierId (context, "name",supplierName);
        	quote = (RTSQuotation) DomainObject.newInstance(context, DomainConstants.TYPE_RTS_QUOTATION, "Sourcing");
        	quote.setId(quoteId);
        	return quote;
        	
        } //getQuotation

        /** Gets the id of the Quotation whose supplier has the given value in the given field.*/
        
        public String getQuotationBySupplierId(Context context, String masterField, String supplierId) throws FrameworkException
        {
			ContextUtil.startTransaction(context, true);
			
			ContextUtil.pushContext (context);
			// Define objectSelects
			StringList objectSelects = new StringList();
			objectSelects.add(DomainConstants.SELECT_ID);

			// Quotations of this RTS
			String strRelPattern = RELATIONSHIP_RTS_QUOTATION; 
			// The select follows the given field on the supplier. For masterField "name" it
			// becomes "from[<Supplier Response>].to.name"; for "id" it compares ids.
			final String SELECT_SUPPLIER_ID = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to." + masterField;
			objectSelects.add(SELECT_SUPPLIER_ID);

			/////////////// FIND THE QUOTE //////////////////

			StringList quoteRelSels = new StringList();
			quoteRelSels.add(DomainConstants.SELECT_ID);

			MapList ml = getRelatedObjects(context,      // matrix context
					strRelPattern,     // relationship pattern
					TYPE_RTS_QUOTATION,// object pattern
					objectSelects,     // object selects
					null,   		   // relationship selects
					false,             // to direction
					true,              // from direction
					(short) 1,         // recursion level
					null,              // object where clause
					null);             // relationship where clause

			DebugUtil.debug("liMapInfo:"+ml);
			String quoteId = null;
			Iterator iterator = ml.iterator();
			// The loop stops at the first matching quotation, so only one id is returned even if
			// several quotations match.
			while(quoteId == null && iterator.hasNext()){
				Hashtable liInfo = (Hashtable)iterator.next();
				Object supplierValue = liInfo.get(SELECT_SUPPLIER_ID);
				boolean matches;
				// The supplier select comes back as a StringList when a quotation has several
				// supplier responses, and as a single String otherwise, so both forms are checked.
				if (supplierValue instanceof StringList) {
					matches = ((StringList) supplierValue).contains(supplierId);
				} else {
					matches = supplierId != null && supplierId.equals(supplierValue);
				}
				if (matches) {
					quoteId= (String)liInfo.get("id");
				}
			}

			ContextUtil.popContext(context);
			// The context is popped before the commit, reversing the order in which they were
			// started.
			ContextUtil.commitTransaction(context);

			return quoteId;
        }//Gets the Quotation by Supplier ID
        
        /** Sets the Required setting on the specified attributes
         * names All attributes that are to be set
         * flags The flag for each attribute: "R" for required, "NR" for not required
         * throws FrameworkException if the operation fails
         */
        
        public void setRequiredAttributeFlags(Context context,StringList names, StringList flags) throws FrameworkException
        {
			ContextUtil.startTransaction(context, true);
			try{
			com.calnera.jdom.Document doc = getRFQHeaderDataDocument(context);
			// Without header data there is nothing to update. The transaction is committed and the
			// method returns without writing.
			if (doc == null) {
				ContextUtil.commitTransaction(context);
				return;
			}

			Element elemRoot = doc.getRootElement();
			// get the base attribute group
			String agElementName = SourcingElement.ATTRIBUTE_GROUP_ATTRIBUTE_ELEMENT_NAME;
			List attElementList = null;
			try{
			// names and flags are parallel lists, so flags needs at least as many entries as
			// names.
			for (int i = 0; i < names.size(); i++) {
				attElementList = XMLHelper.findElement(elemRoot, agElementName, DomainConstants.SELECT_NAME, (String) names.get(i));
				// Only the first element found for a name is updated.
				if ((attElementList != null) && (attElementList.size() > 0)) {
					// set the appropriate attribute setting based on the flag
					DebugUtil.debug ("Setting attribute flags");
					String flag = (String) flags.get(i);
					// Any flag other than "R" or "NR" writes back the current value, leaving the
					// setting unchanged.
					String flagVal = ((Element)attElementList.get(0)).getAttributeValue(SourcingElement.REQUIRED_ATTRIBUTE_NAME);
					if ("R".equals(flag)) {
						flagVal = "Yes";
					} else if ("NR".equals(flag)) {
						flagVal = "No";
					}

					((Element)attElementList.get(0)).setAttribute(SourcingElement.REQUIRED_ATTRIBUTE_NAME, flagVal);
				}				
			}
		}catch(Exception fe){
			throw new FrameworkException(fe);
		}
			// All flags are saved with a single header write once every name has been processed.
			setRFQHeaderDataFromRootElement(context, doc.getRootElement());
			ContextUtil.commitTransaction(context);
			}catch(FrameworkException frameworkException){
	        		frameworkException.printStackTrace();
	        		ContextUtil.abortTransaction(context);
	        		throw frameworkException;
	        	}
        }
        
        /**Creates a LineItem in the context of the RTS for each Part whose name is not yet used by a Line Item,
           and sets the description on the Line Item. Returns the names already present, or null if there are none.*/
        
        public StringList createLineItemsFromParts(Context context, Map CPNNameMap,Map unitOfMeasureMap,Map descriptionMap)throws FrameworkException {
			StringList listOfDuplicates = new StringList();
			try{
				ContextUtil.startTransaction(context, true);
				String annualQuantityName = PropertyUtil.getSchemaProperty(context, "attribute_AnnualPartQuantity"); 
				String unitOfMeasureName = PropertyUtil.getSchemaProperty(context, "attribute_UnitofMeasure");

				Iterator mapItr = CPNNameMap.keySet().iterator() ;
				String partId = null;
				Map attributes = new HashMap();
				HashMap emptyMap = new HashMap();
				String cpnName = null;
				String description =null;
				String qtyAndUom = null;
				String annualQty = null;
				String uom = null;
				int pos = -1;		
				// Part names are compared with the Entered Name of the line items that already
				// exist on this RTS.
				StringList cpnsAlreadyPresent=getInfoList (context, "from["+RELATIONSHIP_LINE_ITEM+"].to."+"attribute["+ATTRIBUTE_ENTERED_NAME+"]");
				while(mapItr.hasNext()) { 
					partId = (String) mapItr.next();
					cpnName = (String) CPNNameMap.get(partId);
					// A name already present is reported instead of creating a second line item.
					// The list is not updated inside the loop, so names created here are not
					// checked against each other.
					if(cpnsAlreadyPresent.contains(cpnName)){
						listOfDuplicates.add(cpnName);
					}else{
						// The attribute map is reused, so it is cleared for each part.
						attributes.clear();
						// the value holds the quantity and the unit of measure separated by "_"
						qtyAndUom =(String) unitOfMeasureMap.get(partId);
						annualQty = null;
						uom = null;
						pos = -1;
						// The value is split at the first "_": "100_EA" gives quantity "100" and
						// unit "EA", and "10_kg_x" gives "10" and "kg_x". With no "_" both stay
						// null. Every part id must have an entry in unitOfMeasureMap, or indexOf
						// is called on null.
						if( (pos = qtyAndUom.indexOf("_")) != -1){
							annualQty = qtyAndUom.substring(0,pos);
							uom = qtyAndUom.substring(pos+1);
						}
						description = (String) descriptionMap.get(partId);
						attributes.put(annualQuantityName,annualQty);
						attributes.put(unitOfMeasureName,uom);
						String lineItemId = this.createLineItem(context,cpnName,partId,getId(),emptyMap,attributes,true);
						DomainObject lineItemObj = new DomainObject(lineItemId);
						lineItemObj.setDescription(context,description);	
					}
				}
				ContextUtil.commitTransaction(context);
				
			} catch(FrameworkException frameworkException){
				ContextUtil.abortTransaction(context);
				frameworkException.printStackTrace();
				throw frameworkException;
			} catch(Exception e){
				ContextUtil.abortTransaction(context);
				e.printStackTrace();
				throw new FrameworkException(e);
			}		
			// When there are no duplicates the method returns null, not an empty list.
			return listOfDuplicates.size() == 0 ? null: listOfDuplicates;	
		}
    }
