package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.AttributeMaster;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Element;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Quotation from one supplier under an RTS. Its supplier line item values are kept in an XML data
 * document, which is read and saved back through the getter and setter used below.
 */
public class RTSQuotation extends DomainObject implements DocumentHolder, SourcingConstants {
	/**
	 * Select path from this quotation across the supplier response relationship to the responding
	 * company's id.
	 */
	public static final String SELECT_FROM_COMPANY_ID = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE +"]"+ ".to.id";
	/**
	 * Select path from this quotation back to the RTS that owns it.
	 */
	public static final String SELECT_RTS_ID="to["+RELATIONSHIP_RTS_QUOTATION+"].from.id";
	public static final String ATTRIBUTE_DUNS_NUM = PropertyUtil.getSchemaProperty("attribute_DUNSNumber");
    public static final String ATTRIBUTE_SUPPLIER_NAME = PropertyUtil.getSchemaProperty("attribute_SupplierName");
 	 public static final String ATTRIBUTE_SUPPLIER_DUNS_NUM = PropertyUtil.getSchemaProperty("attribute_SupplierDUNSNumber");

	/**
	 * Clears effectivity date, currency, uom and quantity on the first supplier line item whose
	 * key matches. Each attribute value in its attribute groups is set back to the attribute's
	 * default, or to an empty string when there is none. Nothing is saved when no line item
	 * matches or the RFQ header document is null.
	 */
	public void resetSupplierEntries (Context context, String sliKey) throws FrameworkException 
	{
		try 
		{
			// The pushed context is popped in finally on every path, including the early returns.
			ContextUtil.pushContext(context);

			com.calnera.jdom.Document sliDataDocument = getSupplierLineItemDataDocument(context);

			Element sliDataElem = sliDataDocument.getRootElement();

			List sliKeyElementList = XMLHelper.findElement(sliDataElem, "sli", "key", sliKey); 

			if (sliKeyElementList == null || sliKeyElementList.isEmpty()) {
				return;
			}

			Element attrValElem = null;
			Element attrGrpElem = null;
			com.calnera.jdom.Document rfqHeaderDataDoc =this.getRTS(context).getRFQHeaderDataDocument(context);

			if (rfqHeaderDataDoc == null) {
				return ;
			}
			Iterator sliKeyElementListIter = sliKeyElementList.iterator();
			
			// only the first matching supplier line item is reset
			if (sliKeyElementListIter.hasNext())
			{
				Element sliElem = (Element)sliKeyElementListIter.next();
				sliElem.setAttribute("effectivitydate", "");
				sliElem.setAttribute("currency", "");
				sliElem.setAttribute("uom", "");
				sliElem.setAttribute("quantity", "");
				String refId =  sliElem.getAttributeValue("refli");
				String prefix = sliDataElem.getNamespace().getPrefix();
				List attrGrpValElemList = CommonElement.findElems(sliElem, ".//"+prefix +":"+SourcingElement.ATTRIBUTE_GROUP_VALUE_ELEMENT_NAME );

				Iterator attrGrpValElemListIter = attrGrpValElemList.iterator();
				MapList attrMapList = new MapList();
				Map attrMap ;

				while (attrGrpValElemListIter.hasNext() ) {
					// The list is reused for every group and must be cleared so one group's
					// attributes do not carry into the next.
					attrMapList.clear();
					attrGrpElem  = (Element) attrGrpValElemListIter.next();
					String attrGrpName = attrGrpElem.getAttributeValue(SourcingElement.REFERENCE_AG_ATRRIBUTE_NAME);
					// The group is looked up in the RFQ header first. Only when it is not found
					// there is the line item named by refli read, and its entries are added to the
					// same list.
					boolean isRFQAttrGrp = XMLHelper.getAttributeDetails(rfqHeaderDataDoc, attrGrpName, attrMapList);
					if (!isRFQAttrGrp) {
						LineItem li = getLineItem(context, refId);
						com.calnera.jdom.Document liDataDocument = li.getLineItemDataDocument(context);
						XMLHelper.getAttributeDetails(liDataDocument, attrGrpName, attrMapList);
					}

					// A group found in neither document keeps its current values.
					if (attrMapList.isEmpty()) {
						continue ;
					}

					Iterator attrMapListIter = attrMapList.iterator();

					Map attrValMap = null;

					while (attrMapListIter.hasNext()) {
						attrMap = (Map) attrMapListIter.next();

						String attrName = (String) attrMap.get("name");
						String attrKey = (String) attrMap.get("key");
						// Entries lacking a key or a name cannot be matched and are skipped.
						if (attrKey == null || attrName ==null ) {
							continue;
						}

						// The name is symbolic and is resolved to the schema name before the
						// lookup.
						attrValMap = AttributeMaster.getAttributeInfo(context, PropertyUtil.getSchemaProperty(context, attrName));
						String attrDefaultValue = null;
						String attrType = null;

						if (attrValMap != null)
						{
							attrDefaultValue =  (String) attrValMap.get("default");
							attrType =  (String) attrValMap.get("type");
						}

						
						List attrElemList = attrGrpElem.getChildren();
						Iterator attrElemListIter = attrElemList.iterator();
						while (attrElemListIter.hasNext()) {
							attrValElem = (Element) attrElemListIter.next();
							// Only the first value element referring to this key is reset.
							if (attrKey.equals(attrValElem.getAttributeValue(SourcingElement.REFERENCE_ATTRIBUTE_ATTRIBUTE_NAME)))
							{
								if (attrDefaultValue == null) {
									attrDefaultValue = "";
								}
								attrValElem.setAttribute(SourcingElement.VALUE_ATTRIBUTE_NAME,attrDefaultValue);
								break;
							}
						} 

					}
				}
			}

			// Saved once, after all groups of the line item are processed.
			setSupplierLineItemDataDocument( context,  sliDataDocument);
		} 
		catch (Exception e) { throw new FrameworkException(e);} 
		finally { ContextUtil.popContext(context); }

	}
	
	/**
	 * Price periods connected one level from this quotation.
	 */
	public MapList getPricePeriods (Context context, StringList busSelectables, String relPattern ) throws FrameworkException {
		return getRelatedObjects  ( context,
				RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
				TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD,  
				EMPTY_STRINGLIST,
				busSelectables,
				false,
				true,
				(short) 1,
				"",
				relPattern);

	}

	/**
	 * Reuses the first connected price period, or creates one when none exists. Each map in the
	 * list then adds its own connection from this quotation to that price period, with the map's
	 * values set on the new relationship. All of this runs in one transaction that is aborted on
	 * failure.
	 */
	public void createPricePeriod(Context context, MapList attrNameValueMapList) throws FrameworkException {
		boolean isOpen = openObject(context);
		DomainObject ppObj = null;
		String ppId = null;
		String rfqId = this.getId();

		try {
			ContextUtil.startTransaction(context, true);

			StringList busSelectables = new StringList();
			busSelectables.add(SELECT_ID);
			StringList relSelectables = new StringList();
			ListIterator ppIdIter = null;

			MapList existingPPidList = getRelatedObjects  ( context,
					RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
					TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD,  
					busSelectables,
					relSelectables,
					false,
					true,
					(short) 1,
					"",
					"");

			ppIdIter = existingPPidList.listIterator();
			Map ppIdMap ;
			while (ppIdIter.hasNext()) {
				ppIdMap = (Map)ppIdIter.next() ;
				ppId = (String) ppIdMap.get(SELECT_ID);
				break;
			} 

			// The literal "null" counts as no id, as do null and blank.
			if (ppId == null || ppId.trim().length() < 1|| "null".equals(ppId)) {
				String busName = getUniqueName();
				createObject(context, TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD, busName, "-", POLICY_SUPPLIER_LINE_ITEM_PRICE_PERIOD,getVault());
				// Restores this quotation's id after the create, so the connections below start
				// from the quotation and not from the new price period.
				setId(rfqId);
				BusinessObject bo = new BusinessObject (POLICY_SUPPLIER_LINE_ITEM_PRICE_PERIOD, busName, "-", getVault());
				bo.open(context);
				ppId = bo.getObjectId();
				bo.close(context);
			} 

			if (attrNameValueMapList != null) {

				Iterator attrNameValueMapListIter = attrNameValueMapList.iterator();

				while (attrNameValueMapListIter.hasNext()) {
					ppObj = new DomainObject(ppId);
					addRelatedObjects(context,
							RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
							ppObj, false).setAttributeValues(context, (Map) attrNameValueMapListIter.next());
				}
			}


			ContextUtil.commitTransaction(context);
		} 
		catch (Exception e) {

			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
		finally {
			closeObject(context, isOpen);
		}

	}

	/**
	 * Disconnects every given relationship in one transaction. Afterwards the object at the far
	 * end of the first relationship is deleted when no price period relationship remains on it.
	 * Only that first target is checked.
	 */
	public void deletePricePeriod(Context context, StringList relationshipIds) throws FrameworkException {

		ContextUtil.startTransaction(context, true);
		ContextUtil.pushContext(context);

		//Check for object to be deleted after disconnect
		DomainRelationship domRel = new DomainRelationship((String)relationshipIds.elementAt(0));
		// The target is read before disconnecting, while the relationship still exists.
		boolean isOpen = domRel.openRelationship(context);
		DomainObject objToDelete = new DomainObject(domRel.getTo());
		domRel.closeRelationship(context, isOpen);

		try {

			if (relationshipIds != null) {
				Iterator relationshipIdsIter = relationshipIds.iterator();    

				while (relationshipIdsIter.hasNext()) {
					String relationshipId = (String) relationshipIdsIter.next();
					DomainRelationship.disconnect(context, relationshipId); }

				if(triggerSupplierLineItemPricePeriodDeleteCheck(context, objToDelete))
					triggerSupplierLineItemPricePeriodDisconnectAction(context, objToDelete);		

			}
			ContextUtil.commitTransaction(context);
		}

		catch (Exception e) {

			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}
		finally {
			ContextUtil.popContext(context);
		}

	}

	/**
	 * Removes each named group and its values from the supplier line item document. The document
	 * is saved once, after all removals.
	 */
	public void deleteAttributeGroup (Context context, String[] attributeGroupNames) throws FrameworkException {
		com.calnera.jdom.Document attrGrpXmlDoc = getSupplierLineItemDataDocument(context);
		for (int i=0; i<attributeGroupNames.length; i++) {
			XMLHelper.removeAGandAGVal(attributeGroupNames[i], attrGrpXmlDoc) ;
		}
		setSupplierLineItemDataDocument(context,attrGrpXmlDoc);
	}

	/**
	 * Protected so subclasses can change when an unconnected price period gets deleted.
	 */
	protected boolean triggerSupplierLineItemPricePeriodDeleteCheck(Context context,DomainObject objToDelete) throws FrameworkException {
		return !objToDelete.hasRelatedObjects(context,RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD,false);
	}

	public void triggerSupplierLineItemPricePeriodDisconnectAction(Context context, DomainObject objToDelete) throws FrameworkException {
		try{
			objToDelete.deleteObject(context, true);
		}
		catch(Exception exception){
			throw new FrameworkException(exception);
		}
	}

	/**
	 * For each line item connected to this quotation, evaluates the RTS unit price formula. The
	 * result is written to the unitprice of the supplier line item whose refli equals that line
	 * item's key. Any failure aborts the whole transaction.
	 */
	public void updateUnitPriceForSupplierLineItems(Context context, String sRTSID) throws Exception {
		try {
			ContextUtil.startTransaction(context, true);
			// get the sli document model of the rts quotation

			com.calnera.jdom.Document sliDataDoc = getSupplierLineItemDataDocument(context);

			Element sliDataDocElem = sliDataDoc.getRootElement();

			String sQuotation = this.getObjectId();

			// Get the rts object.
			RequestToSupplier rts = (RequestToSupplier)DomainObject.newInstance(context, DomainConstants.TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
			rts.setId(sRTSID);

			String expression = rts.getUnitPriceFormula(context, false);

			StringList objectSelects = new StringList();
			objectSelects.add(DomainConstants.SELECT_ID);

			StringList relSelects = new StringList();
			relSelects.add(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY); 

			MapList sources = this.getRelatedObjects(context,
					RELATIONSHIP_LINE_ITEM_QUOTATION,
					TYPE_LINE_ITEM,
					objectSelects,
					relSelects,
					true,
					false,
					(short)1,
					null,
					null);

			Element dataElem =null;
			String sLineItemId = "";
			for (Iterator iter = sources.iterator(); iter.hasNext();) {
				Map sourceItem = (Map)iter.next();
				sLineItemId = (String)sourceItem.get(DomainConstants.SELECT_ID);
				String sLineItemKey = (String) sourceItem.get(RequestToSupplier.SELECT_ATTRIBUTE_LINE_ITEM_KEY);

				List sliElemList = XMLHelper.findElement(sliDataDocElem,
						"sli",
						"refli",
						sLineItemKey);
				dataElem = (Element) sliElemList.get(0);
				//Calculate the unit price

				double calculatedVal = Calculator.CalculateExpression(context, sQuotation, sLineItemId, expression, null);

				// Infinite, NaN or negative results are stored as 0.0. For example, a formula
				// giving -5 stores "0.0".
				if(Double.isInfinite(calculatedVal) ||Double.toString(calculatedVal).equals( "NaN") || calculatedVal < 0 ){
					calculatedVal = 0.0;
				}

				// String.valueOf renders a double with a fraction, so 3 is stored as "3.0" and
				// 12.5 as "12.5".
				dataElem.setAttribute("unitprice",
						String.valueOf(calculatedVal));
				
				setSupplierLineItemDataDocument(context,sliDataDoc);
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}
	
	/** 
	 * Gets the roll-up formulas of the RTS this quotation belongs to.
	 * @param context user context
	 * @param includeAttribute passed on to the RTS
	 * @return Maplist of the formula information
	 * @throws FrameworkException
	 */
	public MapList getRollUpFormulas(matrix.db.Context context, boolean includeAttribute) throws FrameworkException {
		
			// The flag makes finally pop only a context that was actually pushed.
			boolean contextPushed = false;
			try {
				ContextUtil.pushContext(context);
				contextPushed = true;
				StringList objectSelects = new StringList(2);
				objectSelects.add(SELECT_RTS_ID);
				Map m =this.getInfo(context,objectSelects);
				RequestToSupplier RTSObj =(RequestToSupplier)DomainObject.newInstance(context,(String)m.get(SELECT_RTS_ID),"Sourcing");
				return RTSObj.getRollUpFormulas(context,includeAttribute);

			} 
			catch (Exception exception) {throw new FrameworkException(exception);        
			} finally {
				if(contextPushed){
					ContextUtil.popContext(context);
				}

			}
		}
	
	/**
	 * Returns the keys of the first map whose value differs from the second map's value. A key
	 * missing from the second map counts as different. Keys present only in the second map are
	 * ignored, and a null value in the first map raises NullPointerException.
	 */
	private static List compareSLIattributesforSLIElem(HashMap sliAttributesMap,HashMap rtsQuoteAttributesMap)
	{

		Set s1 = sliAttributesMap.keySet();
		List differennceInSet = new ArrayList();
		HashMap groupSet9 = new HashMap();
		Iterator itr = s1.iterator();

		while(itr.hasNext())
		{
			String s = (String)itr.next();
			String value = (String)sliAttributesMap.get(s);
			String rtsQuoteAttributeValue = (String)rtsQuoteAttributesMap.get(s);
			if(!value.equals(rtsQuoteAttributeValue))
			{
				differennceInSet.add(s);
			}


		}

		return differennceInSet;	

	}
	/**
	 * Requires the CAN license and the cost analyst role. Builds the cost data for the first
	 * selected supplier line item of the given line item. costSelections maps "::<cost template
	 * name>::<symbolic name>" to a key of the supplier line item map. Each failed step throws with
	 * a localized message, wrapped in FrameworkException.
	 */
	public HashMap getCostInfoForSelectedSupplierLineItem(Context context, String workingObjectId, HashMap costSelections) throws FrameworkException {
		HashMap costInfo = new HashMap();
		String strResourceFile = "emxSourcingStringResource";
		String errorMsg = null;
		try {
			String language = context.getSession().getLanguage();
			try {
				// The license failure is printed and replaced by a localized message.
				ComponentsUtil.checkLicenseReserved(context, "CAN");
			} catch (Exception licenseException) {
				licenseException.printStackTrace();
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.CreateCostAccess.UserHasNoCostAnalystLicense");
				throw new Exception(errorMsg);
			}
			Person person = (Person)DomainObject.newInstance(context, DomainConstants.TYPE_PERSON);
			person.setToContext(context);
			if(!person.hasRole(context, SourcingConstants.CST_COST_ANALYST_ROLE)) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.CreateCostAccess.UserHasNoCostAnalystRole");
				throw new Exception(errorMsg);
			}

			String relationship_RTSPart_Name = PropertyUtil.getSchemaProperty(context, "relationship_RTSPart");
			String SELECT_RTS_PART_NAME = "from["+relationship_RTSPart_Name+"].to.name";
			String SELECT_RTS_PART_ID = "from["+relationship_RTSPart_Name+"].to.id";
			String COST_ATTRIBUTE_VALUES = "COST_ATTRIBUTE_VALUES";
			StringList selectList = new StringList();
			selectList.add(SELECT_RTS_PART_NAME);
			selectList.add(SELECT_RTS_PART_ID);
			LineItem liObj = (LineItem)DomainObject.newInstance(context, DomainConstants.TYPE_LINE_ITEM, "Sourcing");
			liObj.setId(workingObjectId);
			Map partObjInfoMap = liObj.getInfo(context, selectList);
			String partName = null;
			String partId = null;
			if(partObjInfoMap != null && partObjInfoMap.size() > 0) {
				partName = (String)partObjInfoMap.get(SELECT_RTS_PART_NAME);
				partId = (String)partObjInfoMap.get(SELECT_RTS_PART_ID);
			}

			if(partId == null || partId.length() < 1) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.PartNotFound");
				throw new Exception(errorMsg);
			}

			RequestToSupplier rtsObj = this.getRTS(context);
			if(rtsObj == null) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.NoQuoteForRFQ");
				throw new Exception(errorMsg);
			}

			RTSTemplate rtsTmplt = rtsObj.getRTSTemplate(context, false);
			if(rtsTmplt == null) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.RFQTemplateNotRetrieved");
				throw new Exception(errorMsg);
			}

			LineItemTemplate costTmplt = rtsTmplt.getCostTemplate(context);
			if(costTmplt == null) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.RFQCostTemplateNotRetrieved");
				throw new Exception(errorMsg);
			}

			String costTemplateName = costTmplt.getInfo(context, DomainConstants.SELECT_NAME);
			String groupType = costTmplt.getInfo(context, LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE);
			// With cost template "CT" and symbolic name "price", the lookup key becomes
			// "::CT::price".
			String prefixName  = "::" + costTemplateName + "::";
			MapList costTmpltAttribsList = costTmplt.getSelectedAttributeData(context);
			if(costTmpltAttribsList == null || costTmpltAttribsList.size() < 1) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.RFQCostTemplateAttribsNotRetrieved");
				throw new Exception(errorMsg);
			}
			
			// Cost info is refused when the template's attributes no longer match.
			boolean costTemplateChanged =checkIfCostTemplateAttributesChanged( context,costTmpltAttribsList);
			if(costTemplateChanged) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.MandatoryAttribsNotFound");
				throw new Exception(errorMsg);
			} 
			MapList supLiList = getSelectedSupplierLineItem(context, workingObjectId);
			if(supLiList == null || supLiList.size() < 1) {
				errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.QuoteValsForSupLiItemNotRetrieved");
				throw new Exception(errorMsg);
			}

			Map supLiMap = null;
			Iterator supLiIter = supLiList.iterator();
			// only the first selected supplier line item is used
			if(supLiIter.hasNext()) {
				supLiMap = (HashMap)supLiIter.next();
				if(supLiMap == null || supLiMap.size() < 1) {
					errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.NoQuoteValsForSelectedSupLiItem");
					throw new Exception(errorMsg);
				}

				StringList rtsSelect  = new StringList(1);
				rtsSelect.addElement(SELECT_FROM_COMPANY_ID);
				// The supplier is the company reached through the supplier response relationship.
				// Its DUNS number must be non-empty.
				String supplierId =(String)this.getInfo(context,rtsSelect).get(SELECT_FROM_COMPANY_ID);

				String  accountDunsNumber=EMPTY_STRING;
				if(supplierId!=null && supplierId.length()>0){
					accountDunsNumber="attribute["+ATTRIBUTE_DUNS_NUM+"]";
				}
				else{
					errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.SupplierIDNotRetrived");
					throw new Exception(errorMsg);
				}
				String supplierDunsNumber = (new DomainObject(supplierId)).getInfo(context, accountDunsNumber);

				if(supplierDunsNumber == null || supplierDunsNumber.length() <= 0) {
					errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.SupplierDunsNumNotRetrived");
					throw new Exception(errorMsg);
				} 

				costInfo.put(ATTRIBUTE_SUPPLIER_DUNS_NUM, supplierDunsNumber);

				costInfo.put(LineItem.SELECT_LINEITEM_PART_NAME,partName);

				costInfo.put(LineItem.SELECT_LINEITEM_PART_ID,partId);
				costInfo.put(ATTRIBUTE_SUPPLIER_NAME, supLiMap.get("companyName"));
				costInfo.put("quotation",supLiMap.get("quotation"));


				costInfo.put(SourcingConstants.SELECT_ANNUAL_PART_QUANTITY, supLiMap.get(SourcingConstants.SELECT_ANNUAL_PART_QUANTITY));
				costInfo.put(LineItemTemplate.SELECT_ATTRIBUTE_GROUP_TYPE, groupType);
				costInfo.put("currency", supLiMap.get("currency"));

				Map costTmpltAttribsMap = null;
				Iterator costTmpltAttribsIter = costTmpltAttribsList.iterator();
				String symbolicName = null;
				String attrName = null;
				String supLiAttribKey = null;
				String costKey = null;
				HashMap costValuesMap = new HashMap();
				while(costTmpltAttribsIter.hasNext()) {
					symbolicName = null;
					attrName = null;
					supLiAttribKey = null;
					costKey = null;
					costTmpltAttribsMap = (Map)costTmpltAttribsIter.next();
					if(costTmpltAttribsMap != null && costTmpltAttribsMap.size() > 0) {
						symbolicName = (String)costTmpltAttribsMap.get("symbolic-name");
						attrName = (String)costTmpltAttribsMap.get("attr-name");
						costKey = prefixName + symbolicName;
						if(costSelections.containsKey(costKey)) {
							supLiAttribKey = (String)costSelections.get(costKey);
							// A missing or empty selection, or a key absent from the line item
							// map, is an error. A present but empty value is skipped without
							// error.
							if(supLiAttribKey != null && supLiAttribKey.length() > 0 && supLiMap.containsKey(supLiAttribKey)) {
								String costAttribVal = (String)supLiMap.get(supLiAttribKey);
								if(costAttribVal != null && costAttribVal.length() > 0) {
									// "-1" is stored as "0.0"; any other value is stored
									// unchanged.
									costAttribVal = (costAttribVal.equals("-1")) ? "0.0" : costAttribVal;
									costValuesMap.put(attrName, costAttribVal);
								}
							} else {
								errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.NoCostValsForSelectedSupLiItem");
								throw new Exception(errorMsg);
							}
						} else {
							errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.NoCostKeysForSelectedSupLiItem");
							throw new Exception(errorMsg);
						}
					} else {
						errorMsg = EnoviaResourceBundle.getProperty(context, strResourceFile, new Locale(language), "emxSourcing.GetCostInfo.CostAttribFrmCostTempltNotRetrived");
						throw new Exception(errorMsg);
					}
				}

				// COST_ATTRIBUTE_VALUES is always set, to an empty map at least, so callers need
				// not test for null.
				if(costValuesMap != null && costValuesMap.size() > 0) {
					costInfo.put(COST_ATTRIBUTE_VALUES, costValuesMap);
				} else {
					costInfo.put(COST_ATTRIBUTE_VALUES, new HashMap());
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}

		return costInfo;
	}

}
