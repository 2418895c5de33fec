package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.mail.Notification;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * This object represents the domain object for a Request for quote
 *
 */
public class RequestForQuote extends AbstractWrapperObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Initial capacity given to the StringList in getNotifySelects, which then adds nine selects.
	 */
	private static final int NUMBER_EIGHT     = 8;

    /**
     *
     * @param context
     * @throws FrameworkException
     */
    public RequestForQuote(Context context) throws FrameworkException {
        super(context);
    }

    /**
     *
     * @param context
     * @param id
     * @throws FrameworkException
     */
    public RequestForQuote(Context context, String id) throws FrameworkException {
       super(context, id);
    }

    /**
     *
     * @param context
     * @param object
     * @throws FrameworkException
     */
    public RequestForQuote(Context context, BusinessObject object) throws FrameworkException {
        super(context, object);
    }

    /**
     *
     * @return the symbolic type name
     */
    public String getTypeName() {
        return "type_RequestToSupplier";
    }

    /**
     * Gets the symbolic default policy name for RequestForQuote.
     * @return
     */
    public String getDefaultPolicyName() {
        return "policy_RFQAPP";
    }

    /**
     *
     * @param context
     * @return
     * @throws Exception
     */
    public DomainObject getRFQTemplate(Context context) throws Exception
    {
    	
        // Follows the RTS template connection and wraps the id found; when getRelatedObject
        // returns no map, the method returns null.
        String relName = PropertyUtil.getSchemaProperty(context, "relationship_RTSTemplate");
        Map resultMap = getRelatedObject(context, relName, true, SelectsStringListHelper.getOIDObjectSelectList(), SelectsStringListHelper.getRIDRelSelectList() );
        if (resultMap != null)
        {
            return DomainObject.newInstance(context, (String) resultMap.get("id"));
        }
        return null;
    }
    /**
     *
     * @param context
     * @return the first quotation found for the line item, or null
     * @throws Exception
     */
    public Quotation getCurrentSupplierRFQQuotation(Context context, DomainObject rfqLineItem)
    	throws Exception {
    	// Only the first quotation in the list is used, in whatever order getRelatedObjects
    	// returns them; an empty list gives null.
    	String rfqLineItemId = rfqLineItem.getInfo(context, "id");
    	MapList rfqQutoatations = getSupplierRFQQuotations(context, rfqLineItemId);
    	if(rfqQutoatations.size()>0){
    		String id = (String) ((Map) rfqQutoatations.get(0)).get("id");
    		return new Quotation(context, id);
    	}
    	return null;
    }

    public MapList getSupplierRFQQuotations(Context context, String rfqLineItemId)
    	throws Exception {
    	String rfqQuotationRel = PropertyUtil.getSchemaProperty(context, "relationship_RTSQuotation");
    	String rfqQuotationType = PropertyUtil.getSchemaProperty(context, "type_RTSQuotation");
    	String lineItemQuotationRel = PropertyUtil.getSchemaProperty(context, "relationship_SupplierResponse");
    	// Keeps only quotations whose own quotation connection leads to an object whose supplier
    	// response connection leads to the given line item; for a line item id X the clause ends
    	// in ".to.id==X".
    	String whereClause = "relationship[" + rfqQuotationRel
    						 + "].to.relationship[" + lineItemQuotationRel
    						 + "].to.id==" + rfqLineItemId ;
    	// Searches one level in the from direction only, restricted to the RTS quotation
    	// relationship and type.
    	return getRelatedObjects(context,
    						 rfqQuotationRel,  //relationship pattern
                             rfqQuotationType, //object pattern
                             false,            //getTo
                             true,             //getFrom
                             1,                //recurseToLevel
                             SelectsStringListHelper.getOIDObjectSelectList(),         //object selects
                             SelectsStringListHelper.getRIDRelSelectList(),            //relationship selects
                             whereClause,      //object where clause
                             "",               //relationship where clause
                             null,
                         	 null,
                         	 null);
    }

    /**
     * Method is used for creating and connecting a rts quotation to rfq
     * @param context
     * @return
     * @throws Exception
     */
    public Quotation createAndConnectRFQQuotation(Context context)
        throws Exception
    {
        // Creates the quotation in the inactive-quotation policy and production vault; the
        // returned value is then used as the object id both to open it and to wrap it as a
        // Quotation.
        String autoName = FrameworkUtil.autoName(
            context,
            "type_RTSQuotation",    // type
            "",
            "policy_InactiveQuotation", // policy
            "vault_eServiceProduction");

        DomainObject quotationObj = DomainObject.newInstance(context, autoName);

        // Ownership is set to the resolved supplier-representative role before the quotation is
        // connected to this RFQ.
        quotationObj.setOwner(context, PropertyUtil.getSchemaProperty(context, ROLE_SUPPLIER_REPRESENTATIVE));

        // This is the connection that getAllRFQQuotations and deleteAllQuotations later read
        // through REL_RFQ_QUOTATION.
        DomainRelationship.connect(
        		context,
            getDomainObject(),
            RFQConstants.REL_RFQ_QUOTATION,
            quotationObj);
        return new Quotation(context, autoName);
    }

    /**
     *
     * @param context
     * @return
     * @throws Exception
     */
    public MapList getAllLineItems(Context context)
    	throws Exception {
    	String relLineItemPattern = PropertyUtil.getSchemaProperty(context, "relationship_LineItem");
    	String typeLineItemPattern = PropertyUtil.getSchemaProperty(context, "type_LineItem");
        // Lists every line item one level out with no where filter; hasLineItems and
        // deleteAllLineItem both work from this list.
        return getRelatedObjects(
            context,
        		relLineItemPattern,   //relationship pattern
        		typeLineItemPattern,  //object pattern
            false,            //getTo
            true,             //getFrom
            1,                //recurseToLevel
            SelectsStringListHelper.getOIDObjectSelectList(),         //object selects
            SelectsStringListHelper.getRIDRelSelectList(),            //relationship selects
            "",               //object where clause
            "",               //relationship where clause
                         null,
                         null,
                         null);
    }

    /**
     *
     * @param context
     * @return
     * @throws Exception
     */
    public boolean hasLineItems(Context context)
    	throws Exception {
    	MapList lineItems = getAllLineItems(context);
    	// The full list is fetched just to test for at least one entry.
    	return lineItems.size() >0 ;
    }

    public void connectToSupplier(Context context, DomainObject company)
    	throws Exception {
    	String rfqSupplierRel = PropertyUtil.getSchemaProperty(context, "relationship_RTSSupplier");
        // Each call adds another supplier connection; hasSpecificSupplier is the method that
        // checks whether a company is already present.
        DomainRelationship.connect(
        		context,
            getDomainObject(),
            rfqSupplierRel,
            company );
    }

    public MapList getAllRFQSuppliers(Context context) throws Exception {
    	String companyType = PropertyUtil.getSchemaProperty(context, "type_Company");
    	String rfqSupplierRel = PropertyUtil.getSchemaProperty(context, "relationship_RTSSupplier");
    	return getRelatedObjects(
        		context,
            rfqSupplierRel,     //relationship pattern
            companyType,     //object pattern
            false,            //getTo
            true,             //getFrom
            1,                //recurseToLevel
            SelectsStringListHelper.getOIDObjectSelectList(),         //object selects
            SelectsStringListHelper.getRIDRelSelectList(),            //relationship selects
            "",               //object where clause
            "",               //relationship where clause
                         null,
                         null,
                         null);
    }

    public boolean hasSuppliers(Context context) throws Exception{
    	// True when at least one company is reached through the supplier relationship.
    	MapList suppliers = getAllRFQSuppliers(context);
    	return suppliers.size() > 0;
    }

    public boolean hasSpecificSupplier(Context context, String companyId) throws Exception{
    	String companyType = PropertyUtil.getSchemaProperty(context, "type_Company");
    	String rfqSupplierRel = PropertyUtil.getSchemaProperty(context, "relationship_RTSSupplier");
    	// The clause is applied to each company found; for companyId X it reads
    	// relationship[<supplier rel>].to.id==X.
    	String whereClause = "relationship[" + rfqSupplierRel
							 + "].to.id" + "==" + companyId ;
    	MapList suppliers =  getRelatedObjects(
        		context,
        		rfqSupplierRel,     //relationship pattern
                companyType,     //object pattern
                false,            //getTo
                true,             //getFrom
                1,                //recurseToLevel
                SelectsStringListHelper.getOIDObjectSelectList(),         //object selects
                SelectsStringListHelper.getRIDRelSelectList(),            //relationship selects
                whereClause,               //object where clause
                "",               //relationship where clause
                             null,
                             null,
                             null);
    	// A null result is treated the same as an empty one, as no match.
    	if(suppliers==null) {
    	    return false;
    	}
        return suppliers.size() > 0;
    }
    /**
     * Return RFQ Quotations related to this obj.
     * @param context
     * @param objWhere object where clause
     * @return
     * @throws Exception
     */
    public MapList getAllRFQQuotations(Context context, String objWhere) throws Exception {
    	StringList objectSelects=new StringList();
    	StringList newSelects=new StringList();
    	// Each returned map carries the quotation id, its current state and the supplier response
    	// select.
    	newSelects.add("id");
    	newSelects.add("current");
    	newSelects.add(RFQConstants.SELECT_SUPPLIER_RESPONSE);
    	MapList sourcingQuoations=new MapList();    	
    	try{
    	    // The query runs under the context pushed by SecurityHelper, and the finally block
    	    // pops it whether or not the query throws.
    	    SecurityHelper.pushContext(context);
    	    sourcingQuoations= getRelatedObjects(
    				context,
    				RFQConstants.REL_RFQ_QUOTATION,       //relationship pattern
    				RFQConstants.TYPE_RFQ_QUOTATION,      //object pattern
    				false,            //getTo
    				true,             //getFrom
    				1,                //recurseToLevel
    				newSelects,         //object selects
    				SelectsStringListHelper.getRIDRelSelectList(),//relationship selects
    				objWhere,         //object where clause
    				"",               //relationship where clause
    											   null,
    											   null,
    											   null);
    	} 
  finally{
	  SecurityHelper.popContext(context);
   }
     return   sourcingQuoations;  
        	
    }

    public MapList getAllRFQQuotations(Context context) throws Exception {
    	// An empty where clause returns every connected quotation.
    	return getAllRFQQuotations(context, "" );
    }

    /**
     *
     * @return
     */
    public static synchronized StringList getNotifySelects()
    {
        // A fresh list is built on each call and an unmodifiable copy is returned, so callers
        // cannot change the shared select set.
        StringList select = new StringList(NUMBER_EIGHT);
        select.add("id");
        select.add("name");
        select.add("vault");
        select.add("owner");
        select.add(RFQConstants.SELECT_CO_OWNER);
        select.add("owner.isaperson");
        select.add("owner.isagroup");
        select.add("owner.isarole");
        select.add(SELECT_PRIMARY_KEY);
        return select.unmodifiableCopy();
    }

    /**
     *
     * @param context
     * @param notifyObjectMap
     * @param notifyObjSubject
     * @param toUserNames
     * @param toGroupNames
     * @param notifyObjMessage
     * @param toRoleNames
     * @param ccUserNames
     * @param notifyType
     * @throws FrameworkException
     */
    public void notifyOwners(
    		Context context,
    		Map notifyObjectMap,
    		String notifyObjSubject,
    		String[] toUserNames,
    		String[] toGroupNames,
    		String notifyObjMessage,
    		String[] toRoleNames,
    		String[] ccUserNames,
    		String notifyType)
    		throws FrameworkException {
		try {
			// The primary key select, one of those in getNotifySelects, is mapped to a company,
			// whose id goes into the notification along with this object's id.
			String stPrimaryKey = (String) notifyObjectMap.get(SELECT_PRIMARY_KEY);
			String companyId = SecurityHelper.getCompanyForKey(context, stPrimaryKey).getObjectId();
			//App mailing
			RunningState.begin(context);
			try {
	        Notification notify = new Notification(getObjectId(),notifyObjSubject, notifyObjMessage, companyId);
	        notify.send();
			} finally {
	        RunningState.end();
			}
		}
	    catch (Exception e) {
    		// Any failure is logged under the RFQ package name and rethrown as the domain
    		// FrameworkException.
    		LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
		}
    }

    /**
     *
     * @param context
     * @return
     * @throws Exception
     */
    public String getRFQType(Context context)
        throws Exception
    {
        // The physical attribute name is resolved from its symbolic name on every call.
        return getAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_RFQType"));
    }

    /**
     *
     * @param context
     * @return
     * @throws Exception
     */
    public boolean isPromoted(Context context)
        throws Exception
    {
        // Boolean.parseBoolean reads only "true", in any case, as true; an empty or other value
        // reads as false.
        return Boolean.parseBoolean(getAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_IsPromoted")));
    }

    /**
     *
     * @param context
     * @throws Exception
     */
    public void setPromoted(Context context)
        throws Exception
    {
        // Stores the text "true", which isPromoted then reads back as true.
        setAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_IsPromoted"), "true");
    }

    public void deleteAllLineItem(Context context) throws Exception {
        Map map = null;
        // Line items are deleted one at a time in list order, each opened by the id from its map.
        MapList mlLineItems = getAllLineItems(context);
        Iterator itLineItems = mlLineItems.iterator();
        while(itLineItems.hasNext()) {
        	map = (Map) itLineItems.next();
        	DomainObject doLineItem = DomainObject.newInstance(context, (String) map.get("id"));
        	doLineItem.deleteObject(context);
        }
    }

    public void deleteAllQuotations(Context context) throws Exception {
        Map map = null;
        // The list comes from the pushed-context query, but the disconnect and delete below run
        // under the caller's context; each connection is removed by its id[connection] before its
        // quotation is deleted.
        MapList mlQuotations = getAllRFQQuotations(context);
        Iterator itQuotations = mlQuotations.iterator();
        while(itQuotations.hasNext()) {
        	map = (Map) itQuotations.next();
        	DomainObject doRfqQuotation = DomainObject.newInstance(context, (String) map.get("id"));
            DomainRelationship.disconnect(context, (String)map.get("id[connection]"));
            doRfqQuotation.deleteObject(context);
        }
    }
    public Map getManagingProductionOffice(Context context) throws Exception {
    	String productOfficeRel = PropertyUtil.getSchemaProperty(context, "relationship_ManagingProductionOffice");
    	StringList oidObjectSelectList = new StringList();
		oidObjectSelectList.add("id");
		// Only the id of the related office is selected, with no relationship selects; the map is
		// returned as getRelatedObject gives it.
		Map owningCompany = getRelatedObject(context, productOfficeRel, true, oidObjectSelectList, SelectsStringListHelper.getEmptySelectList());
		return owningCompany;
    }

    public void copyReferenceDocumentToQuotation(Context context, Quotation quotation)
    	throws Exception {
    	// Reference documents of this RFQ are fetched with object and connection ids and no where
    	// filters.
    	MapList referenceDocuments =
    		RFQHelper.getReferenceDocuments(
    			context,
    			getDomainObject(),
    			SelectsStringListHelper.getOIDObjectSelectList(),
    			SelectsStringListHelper.getRIDRelSelectList(),
    			"",
    			"");
    	// A null or empty list copies nothing.
    	if(referenceDocuments!=null && referenceDocuments.size()>0) {
    		int size=referenceDocuments.size();
    		for(int i=0;i<size;i++) {
    			Map map=(Map)referenceDocuments.get(i);
                String  referenceDocId= SelectsStringListHelper.getOID(map);
                String referenceDocRelId = SelectsStringListHelper.getRID(map);
                DomainObject referenceDocument=DomainObject.newInstance(context, referenceDocId);
                DomainRelationship refDocRel = DomainRelationship.newInstance(context, referenceDocRelId);
                // Each document is connected to the quotation with the attribute map of its
                // original RFQ connection, so values set on the RFQ link are carried onto the
                // quotation link.
                quotation.connect(
    				context,
    				"relationship_ReferenceDocument",
                    DomainObject.newInstance(context, referenceDocument),
                    false,
                    refDocRel.getAttributeMap(context));
    		}
    	}
    }
}
