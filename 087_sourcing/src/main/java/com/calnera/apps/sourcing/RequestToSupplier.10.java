package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.Pattern;
import matrix.util.StringList;

public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants 
{
	private MapList 	     _lineItems						= null;
	private MapList 	     _rtsList						= null;
	private MapList 	     _rtsQuotes						= null;
	private RTSTemplate      _rtsTemplate                   = null;
	private MapList			 _suppliers						= null;
	private MapList		     _lineItemUDAs					= null;
	private MapList          _attributeGroups               = null;

    public static final String SELECT_CO_OWNER = DomainObject.getAttributeSelect(ATTRIBUTE_CO_OWNER);
    public static final String SELECT_QUOTATION_ATTRIBUTE_FILTER =DomainObject.getAttributeSelect(ATTRIBUTE_QUOTATION_ATTRIBUTE_FILTER);
    public static final String SELECT_RTS_TEMPLATE_ID = "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.id";

	public StringList getBidLineItems(Context context, String quotationId ) throws FrameworkException
	{
		try
		{
			StringList busSelect = new StringList(2);
			busSelect.addElement(SELECT_ID);
			busSelect.addElement(SELECT_NAME);
			String selectSupplierException = "from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id";
			// a line item can have several supplier exceptions
			MULTI_VALUE_LIST.add(selectSupplierException);
			busSelect.addElement(selectSupplierException);
			MapList lineItemInfoList= getRelatedObjects(context,
					RELATIONSHIP_LINE_ITEM + "," +RELATIONSHIP_LINE_ITEM_SPLIT,  // relationship pattern
					TYPE_LINE_ITEM,             		 									// object pattern
					busSelect,                               							// object selects
					null,                                    							// relationship selects
					false,                                   							// to direction
					true,                                    							// from direction
					(short)2,                                							// recursion level
					null,                                    							// object where clause
					null);

			StringList lineItemIdStringList = new StringList();
			HashMap supplierExceptionToLineItemId = new HashMap();

			for (Iterator itr = lineItemInfoList.iterator(); itr.hasNext();)
			{
				Map lineItemInfo = (Map)itr.next();
				lineItemIdStringList.addElement((String)lineItemInfo.get("id"));
				StringList supplierExceptionList = new StringList();
				try{
					String supplierException = (String) lineItemInfo.get(selectSupplierException);
					if( supplierException != null){
						supplierExceptionList.addElement((String)lineItemInfo.get(selectSupplierException));	
					}
				}catch(ClassCastException e){
					supplierExceptionList = (StringList)lineItemInfo.get(selectSupplierException);
				}

				for (Iterator supplierIterator = supplierExceptionList.iterator(); supplierIterator.hasNext();)
				{
					String key = (String) supplierIterator.next();
					if( key != null){
						if( supplierExceptionToLineItemId.containsKey(key)){
							((StringList)supplierExceptionToLineItemId.get(key)).addElement((String)lineItemInfo.get("id"));	
						}
						else{
							StringList strLst = new StringList(1);
							strLst.addElement((String)lineItemInfo.get("id"));
							supplierExceptionToLineItemId.put(key,strLst);
						}
					}
				}
			}


			StringList bidLineItems = new StringList(lineItemIdStringList.size());
			bidLineItems.addAll(lineItemIdStringList);

			if(quotationId!=null){
				StringList lineItemSkippedByThisSupplier = (StringList)supplierExceptionToLineItemId.get(quotationId);
				if(lineItemSkippedByThisSupplier!=null){
					bidLineItems.removeAll(lineItemSkippedByThisSupplier);
				}
			}
			return bidLineItems;
		}catch(Exception e)
		{
			throw new FrameworkException(e);
		}
	}
	/**
	 * This gets the default attribute group data for line items
	 */
	public MapList getDefaultLineItemAttributeGroups(Context context, StringList attributeGroupSelect, String attributeGroupWhere, boolean refresh)throws FrameworkException{


		_attributeGroups = getObjects(context, // context
				RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				attributeGroupSelect, // object selects
				null, // relationship selects
				attributeGroupWhere, // object where clause
				null, // relationship where clause
				null,
                null,
                null,
                _attributeGroups,
                refresh);

		return _attributeGroups;

	}

	public MapList getDefaultLineItemCostUDAs(Context context) throws FrameworkException {

		try{

			MapList lineICost = new MapList();
			com.calnera.jdom.Document companyDocument = getRFQHeaderDataDocument(context);

			Element rootElement = companyDocument.getRootElement();
			String prefix = rootElement.getNamespacePrefix();
			StringBuffer attrQryStrBuf = new StringBuffer(30);
			attrQryStrBuf.append("//");
			attrQryStrBuf.append(prefix);
			if(!"".equals(prefix)){
				attrQryStrBuf.append(":");
			}
			attrQryStrBuf.append(SourcingElement.UDA_ELEMENT_NAME);
			attrQryStrBuf.append("[@");
			attrQryStrBuf.append("type");
			attrQryStrBuf.append("='");
			attrQryStrBuf.append("R");
			attrQryStrBuf.append("' or @");
			attrQryStrBuf.append("type");
			attrQryStrBuf.append("='");
			attrQryStrBuf.append("NR");
			attrQryStrBuf.append("']");
			String attrQueryString = attrQryStrBuf.toString();
			List udaCostList = CommonElement.findElems(rootElement, attrQueryString);
			for(Iterator itr=udaCostList.iterator(); itr.hasNext();){
				Element udaCost = (Element)itr.next();
				Map tempCost = new HashMap();
				tempCost.put("name", udaCost.getAttributeValue("name"));
				tempCost.put("type", udaCost.getAttributeValue("type"));
				tempCost.put("key", udaCost.getAttributeValue("key"));
				lineICost.add(tempCost);
			}
			return lineICost;
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}

	}

	public MapList getDefaultLineItemUDAs(Context context, StringList objSelect, String objWhere, StringList relSelect, String relWhere, boolean refresh) throws FrameworkException {

		try
		{

			Pattern relPattern = new Pattern(RELATIONSHIP_DEFAULT_LINEITEM_UDA_RECURRING_COST);
			relPattern.addPattern(RELATIONSHIP_DEFAULT_LINEITEM_UDA_MISCELLANEOUS);
			relPattern.addPattern(RELATIONSHIP_DEFAULT_LINEITEM_UDA_NON_RECURRING_COST);

			_lineItemUDAs = getObjects(context, // context
					relPattern.getPattern(), // relationship pattern
					QUERY_WILDCARD, // object pattern
					false, // get To relationship
					true, // get From relationship
					1, // object limit
					objSelect, // object selects
					relSelect, // relationship selects
					objWhere, // object where clause
					relWhere, // relationship where clause
					null,
					null,
					null,
					_lineItemUDAs,
					refresh);
			return _lineItemUDAs;
		}
		catch (Exception e)
		{
			throw new FrameworkException(e);
		}

	}

	/**
	 * Adds the names of the required and mandatory attributes of the given attribute group
	 * objects to attrList
	 */
	public void getMandatoryAttributeNames(Context context, StringList attrList, MapList suppilers)throws FrameworkException{

		MapList addrListOutput = new MapList();
		String supplierName="";
		String displayName ="";
		AttributeGroup attrGrp = (AttributeGroup)this.newInstance(context, TYPE_ATTRIBUTE_GROUP, "Sourcing");
		String objId="";
		String allowedValueType="";
		String allowedRatingType="";
		String allowedRatings="";
		String multiselect = "";
		try{

			for(Iterator AttrGrpItr=suppilers.iterator();AttrGrpItr.hasNext();)
			{
				Map supplierData =(Map) AttrGrpItr.next();
				objId = (String) supplierData.get(SELECT_ID);
				supplierName = (String) supplierData.get(AttributeGroup.SELECT_SUPPLIER_NAME);
				if(supplierName == null || "".equals(supplierName)){
					supplierName = (String) supplierData.get(AttributeGroup.SELECT_SUPPLIER_LINE_ITEM_SUPPLIER_NAME);
				}
				if(supplierName == null || "".equals(supplierName))
				{
					displayName = "RFQ";
				}
				else{
					displayName = supplierName + " " + "Quotation";
				}
				attrGrp.setId(objId); 
				MapList attrListInOutput = attrGrp.getSelectedAttributeData(context);
				for (Iterator attrListItr =attrListInOutput .iterator();attrListItr.hasNext();)
				{
					Map attr = (Map) attrListItr.next();
					String status = (String)attr.get("status");
					String name = (String)attr.get("attr-name");
					if(status != null && (status.equals("R") || status.equals("M")))
					{
						if(!attrList.contains(name))
						{
							attrList.add(name);
						}
					}

				}
			}


		}
		catch(Exception e)
		{

			throw new FrameworkException(e);

		}

	}

	public String getDefaultPolicy(Context context){
		return POLICY_REQUEST_TO_SUPPLIER;
	}

	public StringList getUnfilledRequiredAttributes(Context context)throws FrameworkException{

		try
		{
		   return (StringList)JPO.invoke(context, "SourcingRFQ", null, "getUnfilledRequiredAttributes", new String[]{this.getId()}, StringList.class);

		}catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}

	}

	public Map getEmptyMandatoryAttributeGroupAttributeData(Context context, String selectionCriteria )throws FrameworkException{

		try
		{
			return (Map)JPO.invoke(context, "SourcingRFQ", null, "getEmptyMandatoryAttributeGroupAttributeData", new String[]{this.getId(),selectionCriteria}, Map.class);
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}

	}


	public MapList getFilteredAttributeData(Context context)throws FrameworkException
	{
		try
		{
			return (MapList)JPO.invoke(context, "SourcingRFQ", null, "getFilteredAttributeData", new String[]{this.getId()}, MapList.class);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	public StringList getFilteredAttributeNames(Context context)throws FrameworkException{

		boolean openedObject = openObject( context );
		try
		{

			MapList attrListInOutput = getFilteredAttributeData(context);
			StringList attrList = new StringList(attrListInOutput.size());
			for (Iterator attrListItr =attrListInOutput .iterator();attrListItr.hasNext();)
			{
				Map attr = (Map) attrListItr.next();
				String name = (String)attr.get("attr-name");
				attrList.add(name);
			}
			return attrList;

		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}
		finally {
			closeObject( context, openedObject  );
		}

	}

	public MapList getLineItemExceptions(Context context, String supplierId, StringList lineItemSelect, StringList lineItemExceptionSelect)
	throws FrameworkException{
		try
		{
                        return getRelatedObjects(
				context,                                // context
			         RELATIONSHIP_LINE_ITEM,               // relationship pattern
			         TYPE_LINE_ITEM,                    // object pattern
			         lineItemSelect,                     // object selects
			         lineItemExceptionSelect,                  // relationship selects
			         false,                              // to direction
			         true,                               // from direction
			         (short)1,                           // recursion level
			         "from[" + RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id == " + supplierId,  // object where clause
			         "");                                // relationship where clause


		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}

	}

	/**
	 * This gets the line items available for a supplier
	 * @throws FrameworkException
	 */
	public MapList getLineItemsForSupplier(Context context,String supplierId, StringList lineItemSelect, StringList lineItemRelSelect)
	throws FrameworkException{

		boolean openedObject = openObject( context );
		try
		{
			pushContext(context);

			String quotationId = getQuotationBySupplierId(context, SELECT_ID, supplierId);
			if(quotationId == null)
			{
				return new MapList();
			}

			RTSQuotation rtsQuotation = (RTSQuotation)newInstance(context, quotationId, "Sourcing");

			return  rtsQuotation.getRelatedObjects(
				context,                                // context
			         RELATIONSHIP_LINE_ITEM_QUOTATION,               // relationship pattern
			         TYPE_LINE_ITEM,                    // object pattern
			         lineItemSelect,                    // object selects
			         lineItemRelSelect,                     // relationship selects
			         true,                              // to direction
			         false,                               // from direction
			         (short)1,                           // recursion level
			         "",						 // object where clause
			         "");                                // relationship where clause


		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}
		finally
		{
			// restore the context
			ContextUtil.popContext(context);
			closeObject( context, openedObject  );
		}

	}


	/**
	 * This gets the line items connected to a RTS
	 */
	public MapList getLineItems(
		Context context, 
		StringList objectSelect, 
		String objectWhere,
		boolean refresh)throws FrameworkException
	{
		_lineItems = getObjects(context, // context
				RELATIONSHIP_LINE_ITEM, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				objectSelect, // object selects
				null, // relationship selects
				objectWhere, // object where clause
				null, // relationship where clause
				null,
                null,
                null,
                _lineItems,
                refresh);

		return _lineItems;

	}
/**
 * This gets the line items connected to a RTS (from object select and
 * relationship select passed)
 */
	public MapList getLineItems(
		Context context,              // context
		StringList objectSelect,      // object selects
		String objectWhere,           // object where clause
		StringList relSelect,         // relationship selects
		String relWhere,              // relationship where clause
		boolean refresh)throws FrameworkException
	{
		_lineItems = getObjects(context, // context
				RELATIONSHIP_LINE_ITEM, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				objectSelect, // object selects
				relSelect, 				// relationship selects
				objectWhere, // object where clause
				relWhere, // relationship where clause
				null,
                null,
                null,
                _lineItems,
                refresh);

		return _lineItems;

	}

	/**
	 * This method is used to get the Attribute Group data for a given list of Line items
	 * @param context
	 * @param lineItemIdsString the comma separated list of Line Item ids
	 * @return MapList 0th Map - All the buyer Attribute Groups
	 *                 1st Map - All the other Attribute Groups
	 *                 2nd Map - Attr keys
	 */
	public MapList  getLineItemAttributeGroupData(Context context, String lineItemIdsString, boolean hasSelectedItems)throws FrameworkException
	{
        try {
            ContextUtil.startTransaction(context, false);
            MapList returnList = new MapList();
            HashMap buyerAgHashMap = new HashMap();
            HashMap otherAgHashMap = new HashMap();
            HashMap attrKeyHashMap = new HashMap();
            returnList.add(buyerAgHashMap);
            returnList.add(otherAgHashMap);
            returnList.add(attrKeyHashMap);

            com.calnera.jdom.Document document = getRFQHeaderDataDocument(context);
            Element rootElement = document.getRootElement();
            //Build the ag hashmap from root element
            buildAgMap(rootElement,returnList,SourcingElement.RFQ_ELEMENT_NAME,"");


        StringTokenizer strTokenizer = new StringTokenizer(lineItemIdsString,",");

        com.calnera.jdom.Document lineItemDataDocument = null;
        Element lineItemRootElement = null;
        String lineItemId = null;
        LineItem lineItem = null;
		while(strTokenizer.hasMoreTokens())
        {
			lineItemId = strTokenizer.nextToken();
			lineItem = (LineItem)this.newInstance(context, lineItemId, "Sourcing");lineItem.setId(lineItemId);
			lineItemDataDocument = lineItem.getLineItemDataDocument(context);
            lineItemRootElement = lineItemDataDocument.getRootElement();
            buildAgMap(lineItemRootElement,returnList,SourcingElement.LINE_ITEM_ELEMENT_NAME,lineItemId);
         }
         ContextUtil.commitTransaction(context);
        return returnList;
        }
        catch(Exception e){
        e.printStackTrace();
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
       }
    }

    /*
     * Local method to get the Attribute Groups and their Attributes
     * @param element from which the Ag list has to be built, the list of result maps,
     *        element type, line item id
     * @return void
     */

    private void buildAgMap(Element elem,MapList returnList, String elementName, String lineItemId)throws FrameworkException{

	
    try{

        Namespace namespace = elem.getNamespace();
        String prefix = namespace.getPrefix();
        HashMap buyerAgHashMap = (HashMap)returnList.get(0);
        HashMap otherAgHashMap = (HashMap)returnList.get(1);
        HashMap attrKeyHashMap = (HashMap)returnList.get(2);
        StringBuffer agQryStrBuf = new StringBuffer(250);
        agQryStrBuf.append("/");
		agQryStrBuf.append(prefix);
		if(!"".equals(prefix)){
			agQryStrBuf.append(":");
		}
		agQryStrBuf.append(elementName);
		agQryStrBuf.append("/");
		agQryStrBuf.append(prefix);
		if(!"".equals(prefix)){
			agQryStrBuf.append(":");
		}
		agQryStrBuf.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);
		String agQryString = agQryStrBuf.toString();
        List attributeGroupList = CommonElement.findElems(elem,agQryString,namespace);


		Iterator attributeGroupIterator = attributeGroupList.iterator();
		Element attributeGroupElement =null;
		StringList agAttrLst=null;
        StringList agKeyAttrLst=null;
        String agRole="",agName="";
        String agKey = "";
		String attrName="";
        String tempKey ="";
        String attrKey = "";
		while(attributeGroupIterator.hasNext())
		{
			attributeGroupElement = (Element)attributeGroupIterator.next();
			agAttrLst = new StringList();
            agKeyAttrLst = new StringList();
			agName = attributeGroupElement.getAttributeValue("name");
			agKey = attributeGroupElement.getAttributeValue("key");
			List attributeList = attributeGroupElement.getChildren("attr",namespace);
			Iterator attributeIterator = attributeList.iterator();

			Element attributeElement = null;
			while(attributeIterator.hasNext())
			{
				attributeElement = (Element)attributeIterator.next();
				attrName = attributeElement.getAttributeValue("name");
                attrKey = attributeElement.getAttributeValue("key");
                agAttrLst.add(attrName);
                tempKey = lineItemId + "::" + agName + "::" + attrName;
                attrKeyHashMap.put(tempKey, agKey + "::" + attrKey);
			}

			agRole = attributeGroupElement.getAttributeValue("role");
			if(agRole.equalsIgnoreCase("role_Buyer"))
			{
				if(!buyerAgHashMap.containsKey(agName))
				{
					buyerAgHashMap.put(agName,agAttrLst);
				}
			}
			else{
				if(!otherAgHashMap.containsKey(agName))
				{
					otherAgHashMap.put(agName,agAttrLst);
				}
			}
    	}
        }
        catch(Exception e){
        e.printStackTrace();
        throw new FrameworkException(e);
    	}

	}

	public MapList getQuotationFilteredAttributeData(Context context)throws FrameworkException{

		boolean openedObject = openObject( context );
		try
		{

			List attrSelectList = FrameworkUtil.split(getInfo(context, SELECT_QUOTATION_ATTRIBUTE_FILTER), null, null);
			validateSelectedAttributes(context, attrSelectList, ATTRIBUTE_QUOTATION_ATTRIBUTE_FILTER, TYPE_RTS_QUOTATION);
			MapList attrList = new MapList(attrSelectList.size());
			for(Iterator iter = attrSelectList.iterator(); iter.hasNext();){
				List attrData = (List)iter.next();
				if(attrData != null && attrData.size() > 1)
                {
				   Map map = new HashMap(2);
                                   map.put("attr-name",PropertyUtil.getSchemaProperty(context, (String)attrData.get(0)));
                                   map.put("status", attrData.get(1));
                                   map.put("symbolic-name", attrData.get(0));
				   attrList.add(map);
                }

			}
			return attrList;

		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}
		finally {
			closeObject( context, openedObject  );
		}

	}

	public StringList getQuotationFilteredAttributeNames(Context context)throws FrameworkException{

		boolean openedObject = openObject( context );
		try
		{

			MapList attrListInOutput = getQuotationFilteredAttributeData(context);
			StringList attrList = new StringList(attrListInOutput.size());
			for (Iterator attrListItr =attrListInOutput .iterator();attrListItr.hasNext();)
			{
				Map attr = (Map) attrListItr.next();
				String name = (String)attr.get("attr-name");
				attrList.add(name);
			}
			return attrList;

		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}
		finally {
			closeObject( context, openedObject  );
		}

	}

	public MapList getRevisionHistory(Context context,
                      StringList attrSelect,
                      boolean hasSelectedItems)
                      throws FrameworkException
    {
      	return getRevisions(context, attrSelect, hasSelectedItems);
    }

	/**
	 * This gets the Quotation objects connected to a RTS
	 */
	public MapList getRTSQuotations(
		Context context, 
		StringList objectSelect, 
		String objectWhere,
		boolean refresh)throws FrameworkException{

		_rtsQuotes = getObjects(context, // context
				RELATIONSHIP_RTS_QUOTATION, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				objectSelect, // object selects
				null, // relationship selects
				objectWhere, // object where clause
				null, // relationship where clause
				null,null,null,				_rtsQuotes,
				refresh);

		return _rtsQuotes;

	}
	/**
	 * This gets the RTSs found using the pattern, restricted to the given vault and buyer desk
	 * @throws FrameworkException
	 */
	public MapList getRTSs(
		Context context, 
		boolean myRTSsOnly,
		String namePattern,
		String originatedFrom,
		String originatedTo,
		String vaultId,
		String buyerDeskId,
		StringList objectSelect,
		String objectWhere,
		boolean refresh)
	throws FrameworkException{
		// Restrict to RTSs connected to the buyer desk id and vault id
		if(buyerDeskId != null && buyerDeskId.length() != 0)
		{
			String buyerDeskWhere = "";
			if(objectWhere != null && objectWhere.length() > 0)
			{
				buyerDeskWhere = objectWhere + " && ";
			}
			buyerDeskWhere = buyerDeskWhere + "(to[" + RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK + "].from.id==\""+whereLiteral(buyerDeskId)+"\")";
			objectWhere = buyerDeskWhere;
		}
		if(vaultId != null && vaultId.length() != 0)
		{
			String vaultWhere = "";
			if(objectWhere != null && objectWhere.length() > 0)
			{
				vaultWhere = objectWhere + " && ";
			}
			vaultWhere = vaultWhere + "(to[" + RELATIONSHIP_VAULTED_OBJECTS + "].from.id==\""+whereLiteral(vaultId)+"\")";
			objectWhere = vaultWhere;
		}

		return getRTSs(context, myRTSsOnly, // RTS owner filter
				namePattern, // namePattern
				originatedFrom, // originated date range from
				originatedTo, // originated date range to
				objectSelect, // object selectables
				objectWhere,  // where expression
				refresh);

	}

	/**
	 * This gets the RTSs found using the pattern
	 * @throws FrameworkException
	 */
	public MapList getRTSs(
		Context context, 
		boolean myRTSsOnly,
		String namePattern,
		String originatedFrom,
		String originatedTo,
		StringList objectSelect,
		String objectWhere,
		boolean refresh)throws FrameworkException{
		try
		{
			if (refresh || _rtsList == null)
			{
				Person p = Person.getPerson(context);
				String companyName = p.getInfo(context, Person.SELECT_COMPANY_NAME);
				String vault = Person.getPerson(context).getVaultName(context);
				
				
    			
				String tempWhereExpression = null;
				// a property flag decides if the cancelled RTS should be included in the search result set or not
				String includeCancelledRFQs = EnoviaResourceBundle.getProperty(context, "emxSourcing.SearchIncludesCancelledRTSs");
				if (includeCancelledRFQs != null && "true".equalsIgnoreCase(includeCancelledRFQs))
				{
				    if(objectWhere == null){
				        tempWhereExpression ="(revision == last) && ((policy == '" + POLICY_REQUEST_TO_SUPPLIER + "') || (policy == '" + POLICY_RTS_CANCELLED + "'))";
				    } else{
				        tempWhereExpression = objectWhere + " && (revision == last) && ((policy == '" + POLICY_REQUEST_TO_SUPPLIER + "') || (policy == '" + POLICY_RTS_CANCELLED + "'))";
				    }
				}
				else
				{
				    if(objectWhere == null){
				        tempWhereExpression ="(revision == last) && (policy == '" + POLICY_REQUEST_TO_SUPPLIER + "')";
				    } else{
				        tempWhereExpression = objectWhere + " && (revision == last) && (policy == '" + POLICY_REQUEST_TO_SUPPLIER + "')";
				    }
				}
				objectWhere = tempWhereExpression;

				if (namePattern != null && !namePattern.equals(QUERY_WILDCARD))
				{
					// a pattern starting with ',' is not parsed and is added as one name
					// in the where clause.
					if (namePattern.indexOf(",")==0)
					{
						if (objectWhere.length() > 0)
						{
							objectWhere += " && ";
						}
						objectWhere += "(name ~= \""+whereLiteral(namePattern)+"\")";
					}
					else
					{
						//Parse the namePattern
						StringTokenizer strTknzr = new StringTokenizer(namePattern,",");
						int tokenCount = strTknzr.countTokens();
						String token = "";
						if (objectWhere.length() > 0)
						{
							objectWhere += " && ";
						}
						objectWhere += "(";
						while(strTknzr.hasMoreTokens())
						{
							token = strTknzr.nextToken();
							objectWhere += "(name ~= \""+whereLiteral(token)+"\")";
							tokenCount--;
							if (tokenCount > 0)
							{
								objectWhere += " || ";
							}
						}
						objectWhere +=")";
					}
				}
				if (myRTSsOnly == true)
				{
					// Check for co-owner
					if (objectWhere.length() > 0)
					{
						objectWhere += " && ";
					}
					String userName = context.getUser();
					objectWhere += "( (owner == \"" + userName + "\") || (" + SELECT_CO_OWNER + " ~~ \"*" + userName + "*\") )";
				}
				// Now the date range
				if (originatedFrom != null)
				{
					if (objectWhere.length() > 0)
					{
						objectWhere += " && ";
					}
					if (originatedFrom != null && originatedTo != null)
					{
						objectWhere += "(";
					}
					objectWhere += "(originated >= \"" + whereLiteral(originatedFrom) + "\")";
				}
				if (originatedTo != null)
				{
					if (objectWhere.length() > 0)
					{
						objectWhere += " && ";
					}
					objectWhere += "(originated <= \"" + whereLiteral(originatedTo) + "\")";
					if (originatedFrom != null && originatedTo != null)
					{
						objectWhere += ")";
					}
				}
			
				 _rtsList = findObjects(context,TYPE_RFQ, 
						 namePattern,
						 null,null, // revision, owner
						 vault, //vaultPattern
						 objectWhere,
						 null,
						 true, //expandType
						 objectSelect,
						 (short)0, //limit
						 null,
						null);
			}

		}
		catch (Exception ex)
		{
			throw new FrameworkException(ex);
		}
		return _rtsList;

	}

	/**
	 * Returns the value for use inside a double quoted literal of a where expression.
	 */
	private static String whereLiteral(String value) throws FrameworkException
	{
		if (value != null && (value.indexOf('"') >= 0 || value.indexOf('\\') >= 0))
		{
			throw new FrameworkException("Invalid character in search value: " + value);
		}
		return value;
	}

	/**
	 * This gets the RTS Template connected to the RTS
	 */
	public RTSTemplate getRTSTemplate(Context context, boolean refresh) throws FrameworkException
	{
	    try
	    {
	        if (refresh || _rtsTemplate == null)
	        {
	            _rtsTemplate = (RTSTemplate) newInstance(context, getInfo(context, SELECT_RTS_TEMPLATE_ID), "Sourcing");
	        }

	    }
	    catch (Exception ex)
	    {
	        throw new FrameworkException(ex);
	    }
	    return _rtsTemplate;
	}

	/**
	 * This gets the suppliers associated with the RTS constraining the list by
	 * the passed in where expression
	 */
	public MapList getSuppliers(
		Context context, 
		StringList objectSelect, 
		String objectWhere,
		boolean refresh ) throws FrameworkException
	{
		return getSuppliers( context, objectSelect, objectWhere, null, null, refresh);
	}

	public MapList getSuppliers(
		Context context, 
		StringList objectSelect, 
		String objectWhere,
		StringList relSelect,
		String relWhere, 
		boolean refresh)throws FrameworkException{

		if( relSelect == null)
        {
            relSelect = getRelationshipSelectList(2);
        }
		relSelect.addElement("name[connection]");
		relSelect.addElement("id[connection]");
		_suppliers = getObjects(context, // context
                RELATIONSHIP_RTS_SUPPLIER + "," + RELATIONSHIP_RTS_REMOVED_SUPPLIER, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				objectSelect, // object selects
				relSelect, // relationship selects
				objectWhere, // object where clause
				relWhere, // relationship where clause
				null,
                null,
                null,
				_suppliers,
                refresh);

		return _suppliers;

	}

	public MapList getSuppliersFromCurrentRound(
		Context context, 
		StringList objectSelect, 
		String objectWhere,
		StringList relSelect,
		String relWhere, 
		boolean refresh)throws FrameworkException
	{
		if( relSelect == null)
        {
            relSelect = getRelationshipSelectList(2);
        }
		relSelect.addElement("name[connection]");
		relSelect.addElement("id[connection]");
		_suppliers = getObjects(context, // context
                RELATIONSHIP_RTS_SUPPLIER, // relationship pattern
				SourcingConstants.QUERY_WILDCARD, // object pattern
				false, // get To relationship
				true, // get From relationship
				1, // object limit
				objectSelect, // object selects
				relSelect, // relationship selects
				objectWhere, // object where clause
				relWhere, // relationship where clause
				null,
                null,
                null,
				_suppliers,
                refresh);
		return _suppliers;
	}
}
