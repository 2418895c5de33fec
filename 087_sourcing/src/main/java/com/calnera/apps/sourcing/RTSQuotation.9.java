package com.calnera.apps.sourcing;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>RTSQuotation</code> class is used for handling a business object
 * which represents the Supplier response against a Sourcing Request .
 *
 */
public class RTSQuotation extends DomainObject
				implements DocumentHolder, SourcingConstants{

	public static final String SELECT_RTS_ID              = "to["+RELATIONSHIP_RTS_QUOTATION+"].from.id";
	public static final String ATTRIBUTE_SUPPLIER_NAME =
		PropertyUtil.getSchemaProperty("attribute_SupplierName");

	public static final String ATTRIBUTE_SUPPLIER_DUNS_NUM =
		PropertyUtil.getSchemaProperty("attribute_SupplierDUNSNumber");

	public static final String ATTRIBUTE_LOCATION_NAME =
		PropertyUtil.getSchemaProperty("attribute_LocationName");

	public static final String ATTRIBUTE_COST_VALUE_TYPE =
		PropertyUtil.getSchemaProperty("attribute_CostValueType");

	public static final String ATTRIBUTE_PROD_MAKE_BUY_CODE =
		PropertyUtil.getSchemaProperty("attribute_ProductionMakeBuyCode");

	public static final String TYPE_COST =
		PropertyUtil.getSchemaProperty("type_SourcingCost");

	public static final String RELATIONSHIP_COST =
		PropertyUtil.getSchemaProperty("relationship_Cost");

	public static final String POLICY_COST =
		PropertyUtil.getSchemaProperty("policy_Cost");

	public static final String RELATIONSHIP_COST_LOCATION =
		PropertyUtil.getSchemaProperty("relationship_CostLocation");

    /**
     * This is the id of the incoming Sourcing Cost relationship on a cost object.
     */
    public static final String SELECT_SOURCING_COST_REL_ID  =
		"to[" + RELATIONSHIP_SOURCING_COST + "].id";
    /**
     * Attribute of Cost relationship between quote item and cost
     */
    public static final String COST_ATTRIBUTE_LINE_ITEM_KEY =
    				PropertyUtil.getSchemaProperty("attribute_LineItemKey");

    public static final String SELECT_ORGANIZATION_LOCATION_IDS    = "from[" + RELATIONSHIP_ORG_LOCATION + "].to.id";
    public static final String SELECT_ORGANIZATION_LOCATION_NAME   = "from[" + RELATIONSHIP_ORG_LOCATION + "].to.name";

	/**
	 * Method to create cost information for the selected supplier line item
	 * @param context
	 * @param lineItemId
	 * @param userSelectedCostAttrHash
	 * @throws FrameworkException
	 */
	public boolean createCostInfoForSelectedSupplierLineItem (Context context,
													String lineItemId,
													HashMap userSelectedCostAttrHash)
	throws FrameworkException{

		boolean sourcingCostCreated       = false;

		try {

			DomainObject boPart                      = null;
			//true when the found cost is already connected to this quote item
			boolean costOnSameQuoteItem              = false;

			String strLanguage      = context.getSession().getLanguage();
			String alertMsg = "";
			// The license check runs first and the role check second, both before any data is read
			// or written. Either failure ends the call with a localized message.
			try{
				//Check "CAN Reserved" for "Cost Analyst" license
				ComponentsUtil.checkLicenseReserved(context,"CAN");
				}catch(Exception e)
				{
				e.printStackTrace();
				//license check failed, report it to the user
				alertMsg = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostAccess.UserHasNoCostAnalystLicense");
				throw new Exception (alertMsg);
				}
			//Check For "Cost Analyst" role
			Person person           = (Person) newInstance(context,DomainConstants.TYPE_PERSON);
			// Binds the person to the context user. hasRole below and getCompany later rely on
			// this.
			person.setToContext(context);
			if(person.hasRole(context,SourcingConstants.CST_COST_ANALYST_ROLE) == false){
				//role check failed, report it to the user
				alertMsg = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostAccess.UserHasNoCostAnalystRole");
				throw new Exception (alertMsg);
			}

			// When the caller gives no attributes, they are read from the request to supplier
			// connected to this quotation through SELECT_RTS_ID.
			if(userSelectedCostAttrHash == null || userSelectedCostAttrHash.size() < 1){
				StringList busSelects =  new StringList(2);
				busSelects.add(SELECT_RTS_ID);

				RequestToSupplier rtsObj     = (RequestToSupplier)newInstance(context,(String)this.getInfo(context, busSelects).get(SELECT_RTS_ID), "Sourcing");
 				MapList reqList              = rtsObj.getLineItemAttributeGroupData(context, "," + lineItemId, false);
				userSelectedCostAttrHash     = (reqList != null && reqList.size() > 0) ? (HashMap) reqList.get(2) : null;
			}

			//create cost object if line item id & user selected cost attributes hash map are not empty
			if(lineItemId != null && lineItemId.length() > 0 && userSelectedCostAttrHash != null && userSelectedCostAttrHash.size() > 0){

				HashMap lineItemInfo  = getCostInfoForSelectedSupplierLineItem(context, lineItemId, userSelectedCostAttrHash);

				if(lineItemInfo != null && lineItemInfo.size() > 0){

					String strLineItemPartName = (String)lineItemInfo.get(LineItem.SELECT_LINEITEM_PART_NAME);
					String strLineItemPartId = (String)lineItemInfo.get(LineItem.SELECT_LINEITEM_PART_ID);
					String costTemplateName   = (String)lineItemInfo.get(LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE);
					//get cost currency
                    String costCurrency = (String)lineItemInfo.get("currency");

					//get supplier name and duns number
                    String supplierName = (String)lineItemInfo.get(ATTRIBUTE_SUPPLIER_NAME);
                    String supplierDUNSNumber = (String)lineItemInfo.get(ATTRIBUTE_SUPPLIER_DUNS_NUM);

                    String costObjectName;
            		String costRevision = "1";
            		String costAttributeKey = "COST_ATTRIBUTE_VALUES";

            		//get user selected attributes values to set on new cost
                    HashMap userSelectedAttributesHash = (HashMap)lineItemInfo.get(costAttributeKey);

            		//get users company
            		Company mxCompany = person.getCompany(context);

            		//get location
            		String strLocationId = mxCompany.getInfo(context,SELECT_ORGANIZATION_LOCATION_IDS);
            		String strLocationName = mxCompany.getInfo(context,SELECT_ORGANIZATION_LOCATION_NAME);
     			    // This select path goes from a cost through its Sourcing Cost connection to
     			    // the line item on the Line Item Quotation relationship it hangs from. It is
     			    // compared with lineItemId below.
     			    String strSourcingRequestRelId             = "to["
     										+ RELATIONSHIP_SOURCING_COST+"]"
     										+ ".fromrel["
     										+ RELATIONSHIP_LINE_ITEM_QUOTATION+"].from.id";

					// Part id and cost template name are both required to find or create the cost.
					if(strLineItemPartId != null && strLineItemPartId.length() > 0 && costTemplateName != null && costTemplateName.length() > 0){

						boPart = new DomainObject(strLineItemPartId);
						boolean createNewCost = true;

						StringList costSelects = new StringList(1);
						costSelects.addElement(SELECT_ID);
						costSelects.addElement(SELECT_REVISION);
						costSelects.addElement(SELECT_TYPE);
						costSelects.addElement(SELECT_NAME);
						costSelects.addElement(strSourcingRequestRelId);

						//look for an existing cost of the part with the same cost template
						MapList costList = boPart.getRelatedObjects(context, RELATIONSHIP_COST, TYPE_COST, costSelects,
								null, false, true, (short)3, null, null);
						String costId = null;
						if(costList != null && costList.size() > 0){
							int costListSize = costList.size();
							// The first cost whose type equals the template name wins.
							// costOnSameQuoteItem is true only when that cost's quote item is
							// lineItemId. Entries that do not match clear costId so no stale id
							// survives the loop.
							for(int i = 0; i < costListSize; i++){
								Hashtable costInfo = (Hashtable)costList.get(i);
								String costType = (String)costInfo.get(SELECT_TYPE);
								if(costType != null && costTemplateName != null && costType.equals(costTemplateName)){
									costId = (String)costInfo.get(SELECT_ID);
									String costQuoteItemId = (String)costInfo.get(strSourcingRequestRelId);
									if(costQuoteItemId != null && costQuoteItemId.equals(lineItemId)){
										costOnSameQuoteItem = true;
									} else {
										costOnSameQuoteItem = false;
									}
									createNewCost = false;
									break;
								}
								costId = null;
								createNewCost = true;
							}
						} else {
							createNewCost = true;
							costOnSameQuoteItem = false;
						}

						// A cost id that no longer resolves to an object falls through to the
						// branch that creates a new cost.
						boolean costExists = false;
						if(costId != null && !"".equalsIgnoreCase(costId)){
							costExists = new BusinessObject(costId).exists(context);
						}

						boolean costRevised = false;
						DomainObject costObj = null;
						if(costExists && !createNewCost && costId != null && costId.length() > 0){
							// A matching cost tied to another quote item is not reused. A new
							// revision is made instead, and if no existing revision id comes back,
							// the UnableToCreateNewRevForCost message is thrown.
							if(!costOnSameQuoteItem){
								//cost belongs to another quote item, revise it
								Map revisionInfo = new DomainObject(costId).createRevision(context);
								if(revisionInfo != null && revisionInfo.size() > 0){
									String revisedCostId = (String)revisionInfo.get("id");
									if(revisedCostId != null && revisedCostId.length() > 0
											&& new BusinessObject(revisedCostId).exists(context)){
										costObj = new DomainObject(revisedCostId);
										costRevised = true;
									}
								}
								if(!costRevised){
									String alertMsg6 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToCreateNewRevForCost");
									throw new Exception (alertMsg6);
								}
							} else {
								costObj = new DomainObject(costId);
							}
						} else {
							costObj = newInstance(context);
							String uniqueName = costObj.getUniqueName(context);
							// Example: template "T", part "P1", unique name "U" give "T_P1_U". If
							// the template or the part name is empty, the name is just the unique
							// name.
							costObjectName = (costTemplateName != null && costTemplateName.length() > 0 && strLineItemPartName != null && strLineItemPartName.length() > 0)
									? costTemplateName + "_" + strLineItemPartName + "_" + uniqueName : uniqueName;
							costObj.createObject(context, TYPE_COST, costObjectName, costRevision, POLICY_COST, context.getVault().getName());
							boPart.connectTo(context, RELATIONSHIP_COST, costObj);
						}

						// Supplier name and DUNS number must both be present. Otherwise nothing is
						// written and the UnableToSetSupplierInformation message is thrown.
						if(supplierName != null && supplierName.length() > 0 && supplierDUNSNumber != null && supplierDUNSNumber.length() > 0){
							costObj.setAttributeValue(context, ATTRIBUTE_SUPPLIER_NAME, supplierName);
							costObj.setAttributeValue(context, ATTRIBUTE_SUPPLIER_DUNS_NUM, supplierDUNSNumber);

							if(strLocationId != null && strLocationId.length() > 0){
								// The location is connected, and its name stored, only on a newly
								// created cost. Revised costs and costs already on this quote item
								// skip this step.
								if(!costRevised && !costOnSameQuoteItem){
									DomainObject locationObj = new DomainObject(strLocationId);
									costObj.connectTo(context, RELATIONSHIP_COST_LOCATION, locationObj);
									costObj.setAttributeValue(context, ATTRIBUTE_LOCATION_NAME, strLocationName);
								}

								String defaultMakeBuyCode = EnoviaResourceBundle.getProperty(context, "emxSourcing.CreateCostObject.DefaultProductionMakeBuyCode");
								String defaultCostValueType = EnoviaResourceBundle.getProperty(context, "emxSourcing.CreateCostObject.DefaultCostValueType");
								// The defaults "Buy" and "Quoted" apply when the property is
								// missing or empty.
								String makeBuyCode = (defaultMakeBuyCode != null && defaultMakeBuyCode.length() > 0) ? defaultMakeBuyCode : "Buy";
								String costValueType = (defaultCostValueType != null && defaultCostValueType.length() > 0) ? defaultCostValueType : "Quoted";
								costObj.setAttributeValue(context, ATTRIBUTE_PROD_MAKE_BUY_CODE, makeBuyCode);
								costObj.setAttributeValue(context, ATTRIBUTE_COST_VALUE_TYPE, costValueType);

								costObj.getAttributeMap(context);
								// A null attribute map from the lookup ends the call with the
								// UnableToRetrieveCostAttribValsForPart message.
								if(userSelectedAttributesHash != null){
									costObj.setAttributeValues(context, userSelectedAttributesHash);

                  	        String strLineItemId    = null;
         		               String strKey         = null;
         		               MapList mpLineItemLst = this.getAllSupplierLineItems(context);
         		               Iterator iter  = mpLineItemLst.iterator();
         		               Map map = new HashMap();
         		               String selectedLineItem = null;
         		               String strRefLineItemId =null;
         		               // This finds the supplier line item whose referenced line item has
         		               // the id lineItemId. Its key and reference id are used for the
         		               // relationship lookup and the LineItemKey value below.
         		               while (iter.hasNext()){
         		   				map = (Map)iter.next();
         		   				strKey =(String) map.get("key");
         		   				strRefLineItemId=(String) map.get("refli");
         		   				LineItem li = this.getLineItem(context,strRefLineItemId);
         		   				strLineItemId = li.getId();

         		   				if(strLineItemId != null && strLineItemId.equalsIgnoreCase(lineItemId))
         		   					break;
         		   			}
      							String sourcingCostRelId = null;

         		               StringList  listObjectSelects= new StringList();
        	           	    listObjectSelects.add(SELECT_ID);
        	           	    StringList listRelationshipSelects = new StringList();
        	           	    listRelationshipSelects.add(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
        	           	    listRelationshipSelects.addElement(SELECT_RELATIONSHIP_ID);
        	                 		   		MapList objLineItemList =  getRelatedObjects(context,RELATIONSHIP_LINE_ITEM_QUOTATION, TYPE_LINE_ITEM, listObjectSelects,
        	                                         listRelationshipSelects, true, false, (short)1, null, null);
        	                 		   		Iterator objLineIter = objLineItemList.iterator();
        	                 		   		Map objLineItem          = null;
        	                 		   		String sourcingCostRelId2 = null;
        	                 		   		while (objLineIter.hasNext()) {
        	                 		   			objLineItem         = (Map)objLineIter.next();
             	                 		   		selectedLineItem = (String) objLineItem.get(SELECT_ID);
            	                     		   	String strLineitemKey=(String) objLineItem.get(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);
            	                     		   	sourcingCostRelId2  = (String) objLineItem.get(SELECT_RELATIONSHIP_ID);
            	                     		   	// The quotation relationship must match on both
            	                     		   	// counts: its LineItemKey equals the referenced line
            	                     		   	// item id, and its line item is lineItemId.
            	                     		   	if(strLineitemKey != null && strLineitemKey.equals(strRefLineItemId)  && selectedLineItem != null && selectedLineItem.equals(lineItemId))
         	                 		   		{
         	                 		   			sourcingCostRelId = sourcingCostRelId2;
          	                 		   			break;
         	                 		   		}
        	                 		   		}

         		               // Both the relationship id and the key are needed to connect the
         		               // cost. Without either, the NoQuoteItem message is thrown.
         		               if(sourcingCostRelId != null && sourcingCostRelId.length() > 0   && strKey != null && strKey.length() > 0)
         		               {


   			               // The disconnect and reconnect run under a pushed context. The context
   			               // is popped in finally only if the push succeeded. Any failure in
   			               // between is caught here and rethrown below as the localized
   			               // UnableToConnectCostToQuoteItem message.
   			               boolean bSvrCtx = false;
   			               boolean costConnected;
   					        try
   							{
   					            ContextUtil.pushContext(context);
   								bSvrCtx=true;
   								String sourcingCostRelId12 = null;

   								//replace any previous connection of the cost to a quote item
   								sourcingCostRelId12 = costObj.getInfo(context, SELECT_SOURCING_COST_REL_ID);
   								if(sourcingCostRelId12 != null && sourcingCostRelId12.length()>0){
   								DomainRelationship.disconnect(context, sourcingCostRelId12);
   								}
   							// Sourcing Cost runs from a relationship (fromrel), the matched Line
   							// Item Quotation connection, to the cost object. This is the same path
   							// the select built above reads back.
   							MqlUtil.mqlCommand(context, "add connection \"$1\" fromrel $2 to $3",new String[]{RELATIONSHIP_SOURCING_COST,sourcingCostRelId,costObj.getId()});
   							    // The new relationship id is read back so LineItemKey can be set
   							    // on it. If it is absent, the exception is caught below and
   							    // reported as a failed connection.
   							    String sourcingCostRelId1 = costObj.getInfo(context, SELECT_SOURCING_COST_REL_ID);
   							 if(sourcingCostRelId1 != null && sourcingCostRelId1.length()> 0){

					                            DomainRelationship.setAttributeValue (context,sourcingCostRelId1,COST_ATTRIBUTE_LINE_ITEM_KEY,strKey);

									            } else {
					                    			throw new Exception("Cannot find Sourcing Cost relationship");
					           				}
   							costConnected = true;
   							}
   							catch(Exception e){
   									e.printStackTrace();
   									costConnected = false;
   							}
                   		finally{
   					            if(bSvrCtx)
   					                ContextUtil.popContext(context);
   							}
                   if (costConnected) {
         					     sourcingCostCreated = true;
   							}
                   else {
   		                              String alertMsg1 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToConnectCostToQuoteItem");
   		                                throw new Exception (alertMsg1);
                   		}
         		               } else {
                    		    String alertMsg2 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.NoQuoteItem");
                            throw new Exception (alertMsg2);
         		               }
								} else {
									String alertMsg7 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToRetrieveCostAttribValsForPart");
									throw new Exception (alertMsg7);
								}
							} else {
								String alertMsg8 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToGetLocation");
								throw new Exception (alertMsg8);
							}
						} else {
							String alertMsg9 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToSetSupplierInformation");
							throw new Exception (alertMsg9);
						}
               } else {

								String alertMsg3 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToRetrievePartInfo");
								throw new Exception (alertMsg3);
						}
					} else {
						String alertMsg4 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.UnableToRetrieveCostInfo");
						throw new Exception (alertMsg4);
					}
					} else {

						String alertMsg5 = EnoviaResourceBundle.getProperty(context,"emxSourcingStringResource", new Locale(strLanguage),"emxSourcing.CreateCostObject.Invalid Parameters");
						throw new Exception (alertMsg5);
					}
							}catch(Exception e){
									throw new FrameworkException(e);
							}
					        // This only returns true. Every path that does not connect the cost
					        // throws, and all exceptions, including the localized messages, reach
					        // the caller wrapped in FrameworkException.
					        return sourcingCostCreated;
				}

	/**
	 * Collects the symbolic names of attributes whose status is "M" or "R", compared
	 * case-insensitively; entries with empty names or status are ignored. Returns true when a
	 * mandatory attribute of the first sourcing cost template is not among them. Returns false
	 * when no name is collected or the template has no mandatory attributes. At least one sourcing
	 * cost template must exist, since the first entry is read without a check.
	 */
	private boolean checkIfCostTemplateAttributesChanged(Context context,MapList createCostTemplateList) throws Exception {
       boolean costAttributesChanged = false;
		MapList costTemplateList = LineItemTemplate.getSourcingCostTemplate(context);
       Map costTemplate = (Map) costTemplateList.get(0);
		String costTemplateId = (String) costTemplate.get("id");
       Map costTemplateData = LineItemTemplate.getCostTemplateData(context, costTemplateId);
       List mandatoryTemplateAttributes = (List)costTemplateData.get("MandatoryAtrributes");
       StringList modifiedCostAttrsList = new StringList();
       for (Iterator iter = createCostTemplateList.iterator(); iter.hasNext();) {
			Map attributesMap = (Map) iter.next();
			if(attributesMap != null && attributesMap.size() > 0 ){
				String attributeName = (String) attributesMap.get("symbolic-name");
				String statusAtr = (String) attributesMap.get("status");
				if(attributeName!= null && attributeName.length() > 0 && statusAtr!=null && statusAtr.length() > 0)
				{
				if(statusAtr.equalsIgnoreCase("M") || statusAtr.equalsIgnoreCase("R"))
					modifiedCostAttrsList.addElement(attributeName);
				}
			}
		}
       if(modifiedCostAttrsList!=null && modifiedCostAttrsList.size() > 0 ){
     	 if(mandatoryTemplateAttributes!=null && mandatoryTemplateAttributes.size() > 0)
     	 {
     	 for (Iterator iter = mandatoryTemplateAttributes.iterator(); iter.hasNext();) {
     		String mandatoryValues = (String) iter.next();
     		if(!modifiedCostAttrsList.contains(mandatoryValues))
     		{
     			costAttributesChanged = true;
     			break;
     		}
     		}
     	 }
       }
      return costAttributesChanged;
    }

}
