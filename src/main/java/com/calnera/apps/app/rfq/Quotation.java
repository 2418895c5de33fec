package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.BOMHolder;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.rfq.ps.tasks.CreateSubProductQuotationProductAttribute;
import com.calnera.apps.app.rfq.tasks.BringQuotationDefaultCostItemsTask;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.app.vc.VCConsts;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.MultipleOwner;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class Quotation extends AbstractWrapperObject {

	private static final long serialVersionUID = 1L;

	private static final int NUMBER_TWO = 2;

	/**
	 * Initial capacity for getNotifySelects, which adds exactly seven selects.
	 */
	private static final int NUMBER_SEVEN = 7;

	public Quotation(Context context) throws FrameworkException {
		super(context);
	}

	public Quotation(Context context, String id) throws FrameworkException {
		super(context,id);
	}

	public Quotation(Context context, BusinessObject bo) throws FrameworkException {
		super(context, bo);
	}

	public String getTypeName() {
		return "type_RTSQuotation";
	}

	public String getDefaultPolicyName() {
		return "policy_RFQQuotationAPP";
	}

	/**
	 * Returns the id of the RFQ related to this Quotation
	 * @param context
	 * @return RFQ id
	 * @throws Exception
	 */
	public String getRFQOID(Context context) throws Exception {
		// Returns "" rather than null when no RFQ is connected.
		String rfqId = "";
		Map rfq = getRFQ(context,SelectsStringListHelper.getOIDObjectSelectList(),SelectsStringListHelper.getRIDRelSelectList());
		if(rfq != null){
			rfqId = (String)rfq.get("id");
		}
		return rfqId;
	}

	/**
	 * Return RFQ object that related to this Quotation
	 * @param context
	 * @return RFQ object
	 * @throws Exception
	 */
	public DomainObject getRFQ(Context context) throws Exception {
		DomainObject rfq = null;
		Map map = getRFQ(context,SelectsStringListHelper.getOIDObjectSelectList(),SelectsStringListHelper.getRIDRelSelectList());
		if(map != null){
			rfq = DomainObject.newInstance(context,(String)map.get("id"));
		}
		return rfq;
	}

	/**
	 * 
	 * @param context
	 * @param objectSelectList
	 * @param relSelectList
	 * @return Map of related RFQ object
	 * @throws Exception
	 */
	public Map getRFQ(Context context, StringList objectSelectList,
			StringList relSelectList) throws Exception {
		return getRelatedObject(context,PropertyUtil.getSchemaProperty(context,"relationship_RTSQuotation"),
				false,objectSelectList,relSelectList);
	}

	/**
	 * create and connect Quotation Attribute Object to this Quotation
	 * @param context
	 * @throws Exception
	 */
	public void createAndConnectRFQQuotationAttributes(Context context)
	throws Exception {
		String relationshipRFQQuotationAttributes = PropertyUtil.getSchemaProperty(context,"relationship_RFQQuotationAttributes");
		DomainObject quotationAttributes = DomainObject.newInstance(context,FrameworkUtil.
				autoName(context, "type_RFQQuotationAttributes","","policy_AttributeGroup","vault_eServiceProduction"));
		DomainRelationship.connect(context,getDomainObject(), relationshipRFQQuotationAttributes,quotationAttributes);
	}

	/**
	 * 
	 * @param context
	 * @param lineItem as a DomainObject
	 * @throws Exception
	 */
	private void createAndConnectionRFQQuotationProductAttributes(Context context, DomainObject lineItem) throws Exception {

		String quotationAttributes = FrameworkUtil.autoName(context, "type_RFQQuotationProductAttributes","","policy_AttributeGroup","vault_eServiceProduction");

		// The product attribute group hangs on the line item–quotation connection, so that
		// connection must already exist when this runs.
		ConnectionHelper.connectRelToRel(context,"relationship_RFQQuotationProductAttributes", true,
				ConnectionHelper.getRelationshipID(context, lineItem.getInfo(context, "id"),
						getInfo(context, "id"), "relationship_LineItemQuotation"), false, quotationAttributes);

	}

	public void createRFQQuotationProductAttributesForSubProduct(Context context, String lineItemOID) throws Exception {
		CreateSubProductQuotationProductAttribute creatSubProdQuotProdAt = new CreateSubProductQuotationProductAttribute(
				this.getObjectId(),lineItemOID);
		FrameworkMediator.executeTask(context, creatSubProdQuotProdAt);

	}
	/**
	 * 
	 * @param context
	 * @param lineItem
	 * @throws Exception
	 */
	public void connectToLineItem(Context context, DomainObject lineItem) throws Exception {
		
		String relationshipID = "";
		String relationLineItemQuotation = PropertyUtil.getSchemaProperty(context, "relationship_LineItemQuotation");

		// With no line item yet, the connection is made without a lookup. Otherwise this exact
		// pair is checked first, so a repeat call creates neither a second connection nor a second
		// attribute group.
		if(!hasLineItem(context)){

			DomainRelationship.connect(context,lineItem,relationLineItemQuotation,getDomainObject());

			// Runs after the connect, because it looks up the new connection's id.
			connectToLineItemPostProcess(context, lineItem);

		} else{
			relationshipID = ConnectionHelper.getRelationshipID(context, lineItem.getInfo(context, "id"),
					this.getInfo(context, "id"), "relationship_LineItemQuotation");

			// connect only when this line item is not connected yet
			if(relationshipID.length() == 0){

				DomainRelationship.connect(context,lineItem,relationLineItemQuotation,getDomainObject());

				connectToLineItemPostProcess(context, lineItem);
			}
		}

	}

	/**
	 * 
	 * @param context
	 * @param lineItem as a DomainObject
	 * @throws Exception
	 */
	public void connectToLineItemPostProcess(Context context, DomainObject lineItem) throws Exception {
		createAndConnectionRFQQuotationProductAttributes(context,lineItem);
	}

	/**
	 * 
	 * @param context
	 * @return True if a line item is connected, else False
	 * @throws Exception
	 */
	public boolean hasLineItem(Context context) throws Exception {
		boolean hasLineItem = ConnectionHelper.isConnectionExist(context, getInfo(context, "id"), "type_LineItem", "relationship_LineItemQuotation", false);
		return hasLineItem;
	}

	/**
	 * 	connect this Quotation with a RFQ
	 * @param context
	 * @param rfq
	 * @throws Exception
	 */
	public void connectToRFQ(Context context, RequestForQuote rfq) throws Exception {

		// To connect with a RFQ object [ as a relationship ]
		connectToRFQ(context,rfq.getDomainObject());

	}

	public void connectToRFQ(Context context, DomainObject rfqObject) throws Exception {
		String relationshipName = RFQConstants.REL_RFQ_QUOTATION;
		// To connect with a RFQ object [ as a relationship ]
		DomainRelationship.connect(context,rfqObject,relationshipName,getDomainObject());
	}

	/**
	 * Connects to Supplier Response
	 * @param context
	 * @param supplierResponse
	 * @throws Exception
	 */
	
	public void connectToSupplierResponse(Context context, DomainObject supplierResponse) throws Exception {
		String relationshipName = PropertyUtil.getSchemaProperty(context,"relationship_SupplierResponse");
		DomainRelationship.connect(context,getDomainObject(),relationshipName,supplierResponse);
	}

	/**
	 * Connect the Template to this RTS Quotation Object
	 * @param context
	 * @param quotationTemplate
	 * @throws Exception
	 */
	public void connectToRFQQuotationTemplate(Context context, DomainObject quotationTemplate) throws Exception {
		String relationshipName = PropertyUtil.getSchemaProperty(context,"relationship_RFQQuotationTemplate");
		DomainRelationship.connect(context,getDomainObject(), relationshipName,quotationTemplate);
	}

	/**
	 * Return a quotation template as a DomainObject associated with this Quotation
	 * @param context
	 * @return the quotation template, or null if none is connected
	 * @throws Exception
	 */
	public DomainObject getRFQQuotationTemplate(Context context)
	throws Exception {
		StringList objectSelectList = SelectsStringListHelper.getOIDObjectSelectList();
		StringList relationshipSelectList = SelectsStringListHelper.getRIDRelSelectList();
		DomainObject quotationTemplate = null;
		Map map = getRelatedObject(context,PropertyUtil.getSchemaProperty(context,"relationship_RFQQuotationTemplate"),
				true,objectSelectList,relationshipSelectList);
		if (map != null) {
			quotationTemplate = DomainObject.newInstance(context,(String)map.get("id"));
		}
		return quotationTemplate;
	}

	/**
	 * Send a notification to an owner
	 * @param context
	 * @param subject
	 * @param toUsers
	 * @param ccUsers
	 * @param message
	 * @param attachmentOIDs
	 * @param attachmentPaths
	 * @param variableName
	 * @throws Exception
	 */
	public void notifyOwner(Context context,String subject,String[] toUsers,String[] ccUsers,String message,
			String[] attachmentOIDs,String[] attachmentPaths,String variableName) throws Exception {
		boolean openByContext = openObject(context);
		// Get owner information of this Quotation
		
		Map rfqInfo = getInfo(context,getNotifySelects());
		MultipleOwner multipleOwner = new MultipleOwner(getDomainObject());

		// The keys read here must match the selects built in getNotifySelects; a select removed
		// there gives null here.
		multipleOwner.notifyOwners(context,subject, toUsers, ccUsers, message,
				attachmentOIDs, attachmentPaths, variableName,
				(String)rfqInfo.get("owner"),
				(String)rfqInfo.get(RFQConstants.SELECT_CO_OWNER),
				(String)rfqInfo.get("owner.isaperson"),
				(String)rfqInfo.get("owner.isarole"),
				(String)rfqInfo.get("owner.isagroup"),
				(String)rfqInfo.get(RFQConstants.SELECT_SUPPLIER_RESPONSE)
				);
		closeObject(context,openByContext);
	}
	/**
	 * Return the selects used by <code>notifyOwner</code>.
	 * @return the selects used by <code>notifyOwner</code>.
	 */
	public synchronized static StringList getNotifySelects() {
		StringList selects = new StringList(NUMBER_SEVEN);
		selects.add("name");
		selects.add("owner");
		selects.add(RFQConstants.SELECT_CO_OWNER);
		selects.add("owner.isaperson");
		selects.add("owner.isagroup");
		selects.add("owner.isarole");
		selects.add(RFQConstants.SELECT_SUPPLIER_RESPONSE);

		return selects.unmodifiableCopy();
	}

	/**
	 * 
	 * @param context
	 * @return Map
	 * @throws Exception
	 */
	public Map getRFQQuotationAttribute(Context context) throws Exception {
		// specify the objecttype to get
		StringList objectSelectList = new StringList();
		objectSelectList.add(DomainConstants.SELECT_ID);
		// specify the relationship type to get
		StringList relationShipSelectList = SelectsStringListHelper.getEmptySelectList();
		// get the first found related RFQ Quotation attribute group from this Quotation
		Map map = getRelatedObject(context,RFQConstants.REL_RFQ_QUOTATION_ATTRIBUTES,true,objectSelectList,relationShipSelectList);
		return map;
	}

	/**
	 * 
	 * @param context
	 * @return the RFQ Quotation attribute group, or null if none is connected
	 * @throws Exception
	 */
	public DomainObject getRFQQuotationAttributeDO(Context context ) throws Exception {
		DomainObject rfqQuotationAttributes = null;
		//Gets the RFQQuotationAttributes Object
		Map map = getRFQQuotationAttribute(context);
		if(map != null){
			String oid = (String)map.get(DomainConstants.SELECT_ID);
			if(oid != null){
				rfqQuotationAttributes = DomainObject.newInstance(context, oid);
			}
		}
		return rfqQuotationAttributes;
	}

	/**
	 * 
	 * @param context
	 * @param lineItemQuotationRSObj
	 * @return quotation product attribute map
	 * @throws Exception
	 */
	public Map getRFQQuotationProductAttribute(Context context, String lineItemQuotationRSObj ) throws Exception {
		//Gets the RFQQuotationProductAttribute Object
		// specify the objecttype to get
		StringList objectSelectList = new StringList();
		objectSelectList.add(DomainConstants.SELECT_ID);
		// the relationship connects to one rfq quotation product attribute object only,
		// so get the first found related object
		Map map = ConnectionHelper.getRelatedObjectFromRelToRel(context,lineItemQuotationRSObj,
				"relationship_RFQQuotationProductAttributes","type_RFQQuotationProductAttributes");
		return map;
	}

	/**
	 * 
	 * @param context
	 * @param lineItemQuotationRSObj
	 * @return the RFQQuotationProductAttribute Attribute Group obj
	 * @throws Exception
	 */
	public DomainObject getRFQQuotationProductAttributeDO(Context context, String lineItemQuotationRSObj)
	throws Exception {
		DomainObject rfqQuotationProductAttributes = null;
		// Gets the rfqQuotationProductAttributes object connected using relationship_RFQQuotationProductAttributes
		Map map = getRFQQuotationProductAttribute(context,lineItemQuotationRSObj);
		if (map != null) {
			String oid = (String) map.get(DomainConstants.SELECT_ID);
			if (oid != null) {
				rfqQuotationProductAttributes = DomainObject.newInstance(context, oid);
			}
		}
		return rfqQuotationProductAttributes;
	}

	/**
	 * <p>Connect Quotation materieal cost with Line item quotation CMT material cost.</p>
	 * 
	 * @param context the eMatrix <code>Context</code> object.
	 * @param quotationId the <code>String</code> of member RFQ CMT quotation.
	 * @throws Exception if the operation fails.
	 */
	public void connectCMTRFQQuotMatCost( Context context,
			String quotationId ) throws Exception {

		// Line items come from this Quotation, but each connection is looked up against
		// quotationId.
		MapList lineItems = this.getAllLineItems(context);

		for (int i = 0, size = lineItems.size(); i<size; i++){

			String oid = (String)((Map)lineItems.get(i)).get("id");
			String relID = ConnectionHelper.getRelationshipID(context, oid, quotationId, "relationship_LineItemQuotation");

			connectCMTRFQQuotMatCost(context, oid, relID);

			MapList materialCostList = ConnectionHelper.getRelatedObjectsFromRelToRel(context,relID,"relationship_CMTRFQQuotationMaterialCost","type_CMTRFQMaterialCost");

			int size_materialCostList = materialCostList.size();
			StringList costListTo = new StringList();

			for (int j = 0; j<size_materialCostList; j++){
				String right_oid = (String)((Map)materialCostList.get(j)).get("id");
				costListTo.add(right_oid);				
			}

			// Runs after every CMT material cost of the line item has been linked to the
			// connection.
			CostCalculator.postProcessEditCMTMaterialCost(context, relID);			

		}// end of for 

	}

	/**
	 * <p>Connect Quotation materieal cost with Line item quotation CMT material cost.</p>
	 * 
	 * @param context the eMatrix <code>Context</code> object.
	 * @param lineItemOID the <code>String </code>of source line item.
	 * @param lineItemQuotationRSOID the<code> String</code>  for line item quotation relationship.
	 * @throws Exception if the operation fails.
	 */
	private void connectCMTRFQQuotMatCost( Context context, String lineItemOID,
			String lineItemQuotationRSOID ) throws Exception {

		// get line item and get all CMT material cost
		LineItem lineItem = new LineItem(context,lineItemOID);

		// get all CMT material costs
		MapList CMTQuoteMaterialCosts = lineItem.getAllCMTRFQMaterialCost(context);

		// traverse over all CMT material cosst
		for (int i = 0, size = CMTQuoteMaterialCosts.size(); i < size; i++) {

			Map CMTMap = (Map) CMTQuoteMaterialCosts.get(i);

			String CMTMaterialCostOID = (String) CMTMap.get(DomainConstants.SELECT_ID);

			// connect them
			connectCMTRFQQuotMatCostConcrete(context,CMTMaterialCostOID, lineItemQuotationRSOID);
		}

	}

	/**
	 * <p>Connect Quotation materieal cost with Line item quotation CMT material cost.</p>
	 * 
	 * @param context the eMatrix <code>Context</code> object.
	 * @param cmtRFQMaterialCostOID the<code> String</code>  for material cost.
	 * @param lineItemQuotationRSOID the<code> String</code>  for line item quotation relationship.
	 * @throws Exception if the operation fails.
	 */

	private void connectCMTRFQQuotMatCostConcrete( Context context, String cmtRFQMaterialCostOID,
			String lineItemQuotationRSOID )throws Exception {
		// check whether this connection exists, if not, create that and update relationship with that data

		DomainObject doCMTRFQMatCost = DomainObject.newInstance(context,cmtRFQMaterialCostOID);
		String relCMTQuotMatCost = "relationship_CMTRFQQuotationMaterialCost";

		// The connection is created only when missing and then looked up again; the attribute copy
		// below runs only when an id was found.
		String sRelationshipCMTQuot = ConnectionHelper.getConnectionIdFromRelToType(context,  doCMTRFQMatCost,relCMTQuotMatCost,lineItemQuotationRSOID);
		// if no such connection exists, create it here
		if ((sRelationshipCMTQuot).length() == 0 ) {

			ConnectionHelper.connectRelToRel(context,relCMTQuotMatCost,true,lineItemQuotationRSOID,false,cmtRFQMaterialCostOID);
			sRelationshipCMTQuot = ConnectionHelper.getConnectionIdFromRelToType(context,  doCMTRFQMatCost,relCMTQuotMatCost,lineItemQuotationRSOID);

		}

		
		if (sRelationshipCMTQuot.length()>0){
			String sMaterialQuantity = new ExpressionBuilder().attribute(RFQConstants.ATTR_MATERIAL_QUANTITY);
			String sCost = new ExpressionBuilder().attribute(RFQConstants.ATTR_COST);
			String sTotalFabricCost = new ExpressionBuilder().attribute(RFQConstants.ATTR_TOTAL_FABRIC_COST);
			String sIsAllowAlternative = new ExpressionBuilder().attribute(RFQConstants.ATTR_ALLOW_ALTERNATIVE_MATERIAL);
			StringList relSels = new StringList();

			relSels.add(sMaterialQuantity);
			relSels.add(sCost);
			relSels.add(sTotalFabricCost);
			relSels.add(sIsAllowAlternative);
 
			// The values are read from the material cost object and copied onto the connection, so
			// running this again refreshes them without adding a connection.
			Map relDataMap = doCMTRFQMatCost.getInfo(context, relSels);

			String sMaterialQuantityValue = (String)relDataMap.get(sMaterialQuantity);
			String sCostValue = (String)relDataMap.get(sCost);
			String sTotalFabricCostValue = (String)relDataMap.get(sTotalFabricCost);
			String sIsAllowAlternativeValue = (String)relDataMap.get(sIsAllowAlternative);
			
			Map attributes = new HashMap();
			attributes.put(RFQConstants.ATTR_MATERIAL_QUANTITY,sMaterialQuantityValue);
			attributes.put(RFQConstants.ATTR_COST,sCostValue);
			attributes.put(RFQConstants.ATTR_TOTAL_FABRIC_COST,sTotalFabricCostValue);
			attributes.put(RFQConstants.ATTR_ALLOW_ALTERNATIVE_MATERIAL,sIsAllowAlternativeValue);
			
			
			DomainRelationship dr = DomainRelationship.newInstance(context,sRelationshipCMTQuot);
			
			dr.setAttributeValues(context,attributes);
		}

	}

	/**
	 * Returns the line items connected to this Quotation.
	 * @param context the eMatrix <code>Context</code> object.
	 * @return a MapList of line items.
	 * @throws Exception if the operation fails.
	 */
	public MapList getAllLineItems(Context context) throws Exception{

		String relName = RFQConstants.REL_LINE_ITEM_QUOTATION;
		String type = RFQConstants.TYPE_LINE_ITEM;

		// Callers read each row's "id" as the line item and "id[connection]" as its
		// LineItemQuotation connection; both come from the select lists passed here.
		MapList objectSet = getRelatedObjects(context, relName, // String relPattern
				type, // String typePattern
				true, // boolean getTo
				false, // boolean getFrom
				1, // recurseToLevel
				SelectsStringListHelper.getOIDObjectSelectList(), // StringList objectSelects
				SelectsStringListHelper.getRIDRelSelectList(), // StringList relationshipSelects
				"", // String objectWhere
				"", // String relationshipWhere
				null,
				null,
				null);

		return objectSet;
	}

	/**
	 * Get Supplier Response
	 * @param context
	 * @return Map of Supplier Response
	 * @throws Exception
	 */
	public Map getSupplierResponse(Context context ) throws Exception {
		
		StringList objectSelectList = new StringList();
		objectSelectList.add(DomainConstants.SELECT_ID);
		return getRelatedObject(context,RFQConstants.REL_SUPPLIER_RESPONSE,true,objectSelectList,SelectsStringListHelper.getEmptySelectList());
		
	}
	/**
	 * Checks whether the RFQ has more than one quotation for the supplier of this Quotation
	 * @param context
	 * @return boolean
	 * @throws Exception
	 */
	public boolean hasMoreThanOneQuotationForTheSameSupplier(Context context ) throws Exception {
		
		StringList objectSelectList = new StringList();
		objectSelectList.add(DomainConstants.SELECT_ID);
		
		StringList relationShipSelectList = new StringList();
		relationShipSelectList.add("id[connection]");
		
		//Get Supplier Response 
		Map objectMap   = this.getSupplierResponse(context);
		Map relatedRFQ = getRFQ(context,objectSelectList,relationShipSelectList);
		
		String supplierID = SelectsStringListHelper.getOID(objectMap);
		String RFQID =SelectsStringListHelper.getOID(relatedRFQ);
		
		RequestForQuote rfq = new RequestForQuote(context,RFQID);
		rfq.open(context);
		
		MapList supplierQuotations = rfq.getSupplierRFQQuotations(context,supplierID);
		
		// A null list, or a list with one quotation, gives false.
		if(null!=supplierQuotations && supplierQuotations.size()>1){
			return true;
		}else {
			return false;
		}
			
	}
	
	/**
	 * 
	 * @param context
	 * @return the copied Quotation
	 * @throws Exception
	 */
	public Quotation copyRFQQuotation(Context context) throws Exception {
		String clonedRFQQuotationName = DomainObject.getAutoGeneratedName(context,"type_RTSQuotation","");
		BusinessObject bo =	this.cloneObject(context,
				clonedRFQQuotationName,
				null,
				null,
				false,
				false);
		// Returns null when cloneObject gives no object.
		if(bo != null)
		{
			String quotationOID = bo.getObjectId(context);
			Quotation rfqquotationCopy = new Quotation(context,quotationOID);
			return rfqquotationCopy;
		}
		return null;
	}

	/**
	 * 
	 * @param context
	 * @param sObjectRSId
	 * @param sRelPattern
	 * @param sTypePattern
	 * @return MapList
	 * @throws Exception
	 */
	private MapList getAllRFQQuotationRelToRelObject(Context context, String sObjectRSId, String sRelPattern, String sTypePattern) throws Exception{
		MapList doObjects = new MapList();
		StringList sObjectSelectable = new StringList();
		sObjectSelectable.add(DomainConstants.SELECT_ID);
		//this function will return all the connected objects
		doObjects     = ConnectionHelper.getRelatedObjectsFromRelToRel(context,
				sObjectRSId,
				sRelPattern,
				sTypePattern);
		return doObjects;
	}

	/**
	 * 
	 * @param context
	 * @param sRSId
	 * @return Maplist
	 * @throws Exception
	 */
	public MapList getAllRFQQuotationCMTMaterialCost(Context context, String sRSId) throws Exception{
		String sRelPattern  = "relationship_CMTRFQQuotationMaterialCost";
		String sTypePattern = "type_CMTRFQMaterialCost";
		MapList doObjects   = getAllRFQQuotationRelToRelObject(context, sRSId, sRelPattern, sTypePattern);
		return doObjects;
	}

	/**
	 * 
	 * @param context
	 * @param sRSId
	 * @return Maplist
	 * @throws Exception
	 */
	public MapList getAllRFQQuotationFullPackageMaterialCost(Context context, String sRSId) throws Exception{
		String sRelPattern  = "relationship_FullPackageRFQQuotationMaterialCost";
		String sTypePattern = "type_RFQQuotationFullPackageMaterialCost";
		MapList doObjects   = getAllRFQQuotationRelToRelObject(context, sRSId, sRelPattern, sTypePattern);
		return doObjects;
	}

	/**
	 * 
	 * @param context
	 * @param sRSId
	 * @return Maplist
	 * @throws Exception
	 */
	public MapList getAllRFQQuotationMiscellaneousCost(Context context, String sRSId) throws Exception{
		String sRelPattern  = "relationship_RFQQuotationMiscellaneousCost";
		String sTypePattern = "type_RFQQuotationMiscellaneousCost";
		MapList doObjects   = getAllRFQQuotationRelToRelObject(context, sRSId, sRelPattern, sTypePattern);
		return doObjects;
	}

	/**
	 * 
	 * @param context
	 * @param sRSId
	 * @return Maplist
	 * @throws Exception
	 */	
	public MapList getAllRFQQuotationShippingImportCost(Context context, String sRSId) throws Exception{
		String sRelPattern  = "relationship_RFQQuotationShippingImportCost";
		String sTypePattern = "type_RFQQuotationShippingImportCost";
		MapList doObjects   = getAllRFQQuotationRelToRelObject(context, sRSId, sRelPattern, sTypePattern);
		return doObjects;
	}


	
	/**
	 * 
	 * @param context
	 * @param sRSId
	 * @return Maplist
	 * @throws Exception
	 */
	public MapList getAllRFQQuotationCMTCost(Context context, String sRSId) throws Exception{
		String sRelPattern  = "relationship_RFQQuotationCMTCost";
		String sTypePattern = "type_RFQQuotationCMTCost";
		MapList doObjects   = getAllRFQQuotationRelToRelObject(context, sRSId, sRelPattern, sTypePattern);
		return doObjects;
	}

	/**
	 * Returns the quotation product attributes of all line items which are not No Bid.
	 * @param context
	 * @return A MapList of Map objects.
	 * @throws Exception
	 */
	public MapList getAllRFQQuotationProductAttributesWithoutNoBid(Context context) throws Exception{
		return getAllRFQQuotationProductAttributes(context, true);
	}

	/**
	 * With bWithOutNoBid false, every line item's group is returned whatever its bid status. Rows
	 * follow the order of getAllLineItems.
	 */
	public MapList getAllRFQQuotationProductAttributes(Context context, boolean bWithOutNoBid) throws Exception{
		MapList list = new MapList();
		MapList lines = getAllLineItems(context);

		for (int i = 0, size = lines.size(); i < size; i++) {
			Map m = (Map) lines.get(i);
			String lineItemRSId = (String)m.get("id[connection]");
			Map map = getRFQQuotationProductAttribute(context,lineItemRSId);

			if (bWithOutNoBid){
				if (!isNoBidStatus(context, map)){
					list.add(map);
				}
			} else {
				list.add(map);
			}
		}

		return list;
	}

	/**
	 * Returns whether the given Attribute group has bid status as No Bid.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param attributeGroup attribute group bean of RFQ quotation product.
	 * @return true if selected component has bid status as No Bid else returns false.
	 * @throws Exception if any error occurs.
	 */
	private boolean isNoBidStatus(Context context, Map attributeGroup) throws Exception {

		String bidStatusSelect = PropertyUtil.getSchemaProperty(context, "attribute_BidStatus");

		DomainObject attrGrp = DomainObject.newInstance(context, (String)attributeGroup.get("id"));
		String bidStatus = attrGrp.getAttributeValue(context, bidStatusSelect);

		// The match ignores case; null or any other value counts as a bid.
		if(bidStatus!=null && bidStatus.equalsIgnoreCase("No Bid")) {
			return true;
		}
		return false;
	}


	/**
	 * Returns the CMT costs of all line items which are not No Bid.
	 * @param context
	 * @return A MapList of CMT costs.
	 * @throws Exception
	 */
	public MapList getAllRFQQuotationCMTCostWithoutNoBid(Context context) throws Exception{
		// Costs of every line item whose group is not No Bid are concatenated in line item order;
		// the three methods below follow the same rule.
		MapList relquot = new MapList();
		MapList list    = new MapList();
		
		relquot        = getAllLineItems(context);
		for (int i = 0, size = relquot.size(); i < size; i++) {
			Map m = (Map) relquot.get(i);
			String lineItemRSId  = (String)m.get("id[connection]");
			Map map = getRFQQuotationProductAttribute(context,lineItemRSId);

			if (!isNoBidStatus(context, map)){
				// get cmt costs
				MapList cmtCosts = this.getAllRFQQuotationCMTCost(context,lineItemRSId);
				
				//traverse all the cost and AddAll to lines
				list.addAll(cmtCosts);
			}
		}
		return list;
	}

	/**
	 * Returns the miscellaneous costs of all line items which are not No Bid.
	 * @param context
	 * @return A MapList of miscellaneous costs.
	 * @throws Exception
	 */
	public MapList getAllRFQQuotationMiscellaneousCostWithoutNoBid(Context context) throws Exception{
		MapList relquot = new MapList();
		MapList list    = new MapList();
		
		relquot        = getAllLineItems(context);
		for (int i = 0, size = relquot.size(); i < size; i++) {
			Map m = (Map) relquot.get(i);
			String lineItemRSId  = (String)m.get("id[connection]");
			Map map = getRFQQuotationProductAttribute(context,lineItemRSId);

			if (!isNoBidStatus(context, map)){
				// get miscellaneous costs
				MapList miscellaneousCosts = this.getAllRFQQuotationMiscellaneousCost(context,lineItemRSId);
				
				//traverse all the cost and AddAll to lines
				list.addAll(miscellaneousCosts);
			}
		}
		return list;
	}

	/**
	 * Returns the shipping and import costs of all line items which are not No Bid.
	 * @param context
	 * @return A MapList of shipping and import costs.
	 * @throws Exception
	 */
	public MapList getAllRFQQuotationShippingImportCostWithoutNoBid(Context context) throws Exception{
		MapList relquot = new MapList();
		MapList list    = new MapList();

		relquot        = getAllLineItems(context);
		for (int i = 0, size = relquot.size(); i < size; i++) {
			Map m = (Map) relquot.get(i);
			String lineItemRSId  = (String)m.get("id[connection]");
			Map map = getRFQQuotationProductAttribute(context,lineItemRSId);

			if (!isNoBidStatus(context, map)){
				// get shipping and import costs
				MapList shippingImportCosts = this.getAllRFQQuotationShippingImportCost(context,lineItemRSId);

				
				//traverse all the cost and AddAll to lines
				list.addAll(shippingImportCosts);
			}
		}
		return list;
	}
	/**
	 * Returns the full package material costs of all line items which are not No Bid.
	 * @param context
	 * @return A MapList of full package material costs.
	 * @throws Exception
	 */
	public MapList getAllRFQQuotationFullPackageMaterialCostWithoutNoBid(Context context) throws Exception{
		MapList relquot = new MapList();
		MapList list    = new MapList();

		relquot        = getAllLineItems(context);
		for (int i = 0, size = relquot.size(); i < size; i++) {
			Map m = (Map) relquot.get(i);
			String lineItemRSId  = (String)m.get("id[connection]");
			Map map = getRFQQuotationProductAttribute(context,lineItemRSId);

			if (!isNoBidStatus(context, map)){
				// get full package material costs
				MapList fullPackackeMaterialCosts = this.getAllRFQQuotationFullPackageMaterialCost(context,lineItemRSId);

				//traverse all the cost and AddAll to lines
				list.addAll(fullPackackeMaterialCosts);
			}
		}
		return list;
	}

	/**
	 * Returns a business type for Quotation Attribute
	 * @param context the eMatrix <code>Context</code> object.
	 * @return <code>DomainObject</code> Quotation Attribute.
	 * @throws Exception if the operation fails.
	 */
	public DomainObject getQuotationAttributes(Context context) throws Exception{
		return ConnectionHelper.getRelatedType(context,this,"relationship_RFQQuotationAttributes", Boolean.valueOf(true));
	}

	/**
	 * Fills the Quotation attribute group and each line item's quotation product attribute group
	 * with defaults from the supplier, its default factory and the RFQ. Each line item must
	 * already have its quotation product attribute group on its line item–quotation connection
	 * (see connectToLineItem).
	 */
	public void setDefaultValues(Context context, String supplierObjectId) throws Exception{

		// calculate all set default values
		DomainObject supplier = DomainObject.newInstance(context,supplierObjectId);
		DomainObject quotationAttributes = this.getQuotationAttributes(context);

		//Get Quotation Information
		String sPaymentMethod = "";
		String sPaymentTerm = "";
		String sComment = "";
		String sShippingTerm = "";
		String sCountryOfImport = "";

		//Get Supplier Information (Default Factory)
		DomainObject defaultFactory = null;
		String sDefaultFactoryCOO = "";
		BigDecimal bdCommissionRate = BigDecimal.ZERO;

		if(supplier != null){

			SupplierFactoryUtil supplierFactoryUtil = new SupplierFactoryUtil(context, supplierObjectId);
			String sDefaultFactoryObjectId = supplierFactoryUtil.getDefaultFactory();

			//sessionFactory is to check whether factory functionality is enabled using ARP Properties
			String sessionFactory = ARPUtil.getProperty(context,"emxSourcingAccelerator.VendorAllocation.AddFactories");
			// The property is trimmed and compared case-insensitively, so " TRUE " turns the
			// factory feature on. Only the factory connection and lead time depend on it.
			boolean addFactories = sessionFactory.trim().equalsIgnoreCase("True");

			if(sDefaultFactoryObjectId != null && addFactories) {
				defaultFactory      = DomainObject.newInstance(context,sDefaultFactoryObjectId);
			}
			// The country of origin and commission rate are read even when the factory feature is
			// off, so the HTS lookup and the Buying Agent cost still use them.
			sDefaultFactoryCOO = supplierFactoryUtil.getDefaultFactoryCOO();
			bdCommissionRate   = supplierFactoryUtil.getCommissionRate();
		}




		Map attributes = new HashMap();

		// Only values that are non-empty are put into the map, so empty source values leave what
		// the group already holds untouched.
		if(quotationAttributes != null){
			// get the quotationAttribute from the supplier
			sPaymentMethod = supplier.getAttributeValue(context,RFQConstants.ATTR_PAYMENT_METHOD);
			sPaymentTerm = supplier.getAttributeValue(context,RFQConstants.ATTR_PAYMENT_TERM);

			if(sPaymentMethod != null && !sPaymentMethod.isEmpty()){
				attributes.put(RFQConstants.ATTR_PAYMENT_METHOD, sPaymentMethod);
			}


			if(sPaymentTerm != null && !sPaymentTerm.isEmpty()){
				attributes.put(RFQConstants.ATTR_PAYMENT_TERM, sPaymentTerm);
			}



			// Comments come from the RTSSupplier connection between the RFQ and this supplier.
			sComment = ConnectionHelper.getRelationshipAttributeValue(context,this.getRFQOID(context),supplierObjectId, "relationship_RTSSupplier","attribute_Comments");
			if(sComment != null && !sComment.isEmpty()){
				attributes.put(RFQConstants.ATTR_RFQ_COMMENTS,sComment);
			}


			DomainObject rfq = this.getRFQ(context);
			if(rfq != null){
				sCountryOfImport = rfq.getAttributeValue(context,RFQConstants.ATTR_COUNTRY_OF_IMPORT);
				if(sCountryOfImport != null && !sCountryOfImport.isEmpty()){
					attributes.put(RFQConstants.ATTR_COUNTRY_OF_IMPORT, sCountryOfImport);
				}

				sShippingTerm = rfq.getAttributeValue(context,RFQConstants.ATTR_SHIPPING_TERMS);
				if(sShippingTerm != null && !sShippingTerm.isEmpty()){
					attributes.put(RFQConstants.ATTR_SHIPPING_TERMS, sShippingTerm);
				}

			}
			quotationAttributes.setAttributeValues(context, attributes);
		}

		String selectFoldingHangingMethod = new ExpressionBuilder().attribute(RFQConstants.ATTR_FOLD_HANG_METHOD);

		String selectLengthUOM = new ExpressionBuilder().attribute(RFQConstants.ATTR_LENGTH_UOM);
		String selectLength =  new ExpressionBuilder().attribute(RFQConstants.ATTR_PRODUCTS_LENGTH);
		String selectWidth =  new ExpressionBuilder().attribute(RFQConstants.ATTR_PRODUCTS_WIDTH);
		String selectHeight =  new ExpressionBuilder().attribute(RFQConstants.ATTR_PRODUCTS_HEIGHT);
		String selectVolume =  new ExpressionBuilder().attribute(RFQConstants.ATTR_PRODUCTS_VOLUME);
		// Weight is read as its input value and input unit separately and joined below. For
		// example, 2.5 and kg give "2.5 kg".
		String selectWeightUnit =  new ExpressionBuilder().attribute(RFQConstants.ATTR_PRODUCTS_WEIGHT) + ".inputunit";
		String selectWeightValue =  new ExpressionBuilder().attribute(RFQConstants.ATTR_PRODUCTS_WEIGHT) + ".inputvalue";

		String selectProdcutTimeFrame =  new ExpressionBuilder().attribute(RFQConstants.ATTR_PRODUCTION_TIME_FRAME);

		String sAddProcessRemarks =  new ExpressionBuilder().attribute(RFQConstants.ATTR_ADDITIONAL_PROCESS_REMARKS);

		StringList quoteProductAttrList = new StringList();
		quoteProductAttrList.add(selectFoldingHangingMethod);
		quoteProductAttrList.add(selectLengthUOM);
		quoteProductAttrList.add(selectLength);
		quoteProductAttrList.add(selectWidth);
		quoteProductAttrList.add(selectHeight);
		quoteProductAttrList.add(selectVolume);
		quoteProductAttrList.add(selectWeightUnit);
		quoteProductAttrList.add(selectWeightValue);
		quoteProductAttrList.add(selectProdcutTimeFrame);
		quoteProductAttrList.add(sAddProcessRemarks);

		LineItem tempLineItemObj = null;
		DomainObject rfqProductAttrAttributeGroupsDO = null;
		MapList lineItemsList = this.getAllLineItems(context);

		for(Iterator itr=lineItemsList.iterator(); itr.hasNext();){

			Map tmpMap = (Map)itr.next();

			if(tmpMap == null){
				continue;
			}

			String newAQli = (String)tmpMap.get(DomainConstants.SELECT_ID);
			DomainObject newAQliObj = DomainObject.newInstance(context,newAQli);

			// The RFQ product attributes hang on the line item object itself, while the quotation
			// product attributes are read through the line item–quotation connection below. Values
			// are copied from the first to the second.
			DomainObject rfqProductAttr = ConnectionHelper.getRelatedType(context,newAQliObj,"relationship_RFQProductAttributes",Boolean.valueOf(true));
			Map rfqProductAttrMap = rfqProductAttr.getInfo(context,quoteProductAttrList);

			String foldingHangingMethodValue = (String)rfqProductAttrMap.get(selectFoldingHangingMethod);
			String lengthUOMValue = (String)rfqProductAttrMap.get(selectLengthUOM);
			String lengthValue = (String)rfqProductAttrMap.get(selectLength);
			String widthValue = (String)rfqProductAttrMap.get(selectWidth);
			String heightValue = (String)rfqProductAttrMap.get(selectHeight);
			String volumeValue = (String)rfqProductAttrMap.get(selectVolume);
			String weightUnitValue = (String)rfqProductAttrMap.get(selectWeightUnit);
			String weightValue = (String)rfqProductAttrMap.get(selectWeightValue);

			String resultWeightValue = weightValue +" "+weightUnitValue;

			String strProductionTimeFrame = (String)rfqProductAttrMap.get(selectProdcutTimeFrame);
			String strAddProcessRemarks = (String)rfqProductAttrMap.get(sAddProcessRemarks);

			String relIdQLI = (String)tmpMap.get("id[connection]");

			rfqProductAttrAttributeGroupsDO = DomainObject.newInstance(context,
					(String)ConnectionHelper.getRelatedObjectFromRelToRel(context, relIdQLI,
							"relationship_RFQQuotationProductAttributes", "type_RFQQuotationProductAttributes").get("id"));

			Map attributesRFQProdAttrNewValue = new HashMap();

			tempLineItemObj = new LineItem(context,newAQli);

			boolean isProductPack = tempLineItemObj.isPackProduct(context);
			String subProduct = null;
			
			DomainObject subProductDomObj = null;
			DomainObject partDomObj = null;
			if(isProductPack){ // if product is pack product there is no mfg relationship with top line item dom obj
				subProduct =tempLineItemObj.getFirstSubProductFromBOMHolder(context);
				subProductDomObj = (DomainObject.newInstance(context, subProduct));
				partDomObj = (ConnectionHelper.getRelatedType(context, newAQliObj,"relationship_RTSPart",Boolean.valueOf(true)));
			}else{
				partDomObj = (ConnectionHelper.getRelatedType(context, newAQliObj,"relationship_RTSPart",Boolean.valueOf(true)));
				subProductDomObj = partDomObj;
			}
			// The part type is used as the qualification type when filtering the factory's
			// qualifications, for pack products too.
			String partType = partDomObj.getInfo(context,"type");

			if(defaultFactory != null){
				DomainRelationship.connect(context,defaultFactory, RFQConstants.REL_MANUFACTURING_RESPONSIBILITY,rfqProductAttrAttributeGroupsDO);

				if(rfqProductAttrAttributeGroupsDO!=null && (sDefaultFactoryCOO!=null && !sDefaultFactoryCOO.isEmpty())){
					attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_COUNTRY_OF_ORIGIN,sDefaultFactoryCOO);
				}

				FilterCondition wherecondition = new FilterCondition();

				// A qualification matches only when it is Qualified and its qualification type
				// equals the part type; only the first returned match supplies the lead time.
				FilterCondition where1 = new FilterCondition(new FilterColumn(new ExpressionBuilder().attribute(VCConsts.ATTR_QUALIFYING_STATUS)),ConditionOperator.EQUAL , "Qualified");
				FilterCondition where2 = new FilterCondition(new FilterColumn(new ExpressionBuilder().attribute(VCConsts.ATTR_QUALIFICATION_TYPE)),ConditionOperator.EQUAL , partType );

				wherecondition.addCondition(LogicalOperator.NONE, where1);
				wherecondition.addCondition(LogicalOperator.AND, where2);

				MapList supplyQualifyingAttributes = null;
				StringList relStr = null;

				String attrAverageLeadTime = new ExpressionBuilder().attribute(VCConsts.ATTR_AVERAGE_LEAD_TIME);
				StringList selectables = new StringList();
				selectables.add(attrAverageLeadTime);
				supplyQualifyingAttributes = defaultFactory.getRelatedObjects(context,VCConsts.REL_VENDOR_QUALIFICATION,VCConsts.TYPE_QUALIFICATION_ATTRIBUTE_GROUP,false,true,1,selectables,relStr,wherecondition.toString(),"",null,null,null);

				if(supplyQualifyingAttributes!= null && supplyQualifyingAttributes.size()>0)
				{
					Map supplyQualifyingAttribute 	= (Map) supplyQualifyingAttributes.get(0);
					String leadTimeValue 	= (String) supplyQualifyingAttribute.get(attrAverageLeadTime);

					if(leadTimeValue!=null && !leadTimeValue.isEmpty())
					{
						attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_QUOTED_PRODUCTION_LEAD_TIME,leadTimeValue);
					}

				}
			}

			String pointOfShipment_SchemaLabel = PropertyUtil.getSchemaProperty(context, "attribute_PointofShipment");
			// The point of shipment is the RFQ's value and is the same for every line item.
			String pointOfShipmentValue = getRFQ(context).getAttributeValue(context, pointOfShipment_SchemaLabel);
			if(pointOfShipmentValue!=null && !pointOfShipmentValue.isEmpty())
			{
				attributesRFQProdAttrNewValue.put(pointOfShipment_SchemaLabel,pointOfShipmentValue);
			}	

			// These three values are written even when empty, overwriting the group; the values
			// below are written only when non-empty.
			attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_LENGTH_UOM,lengthUOMValue);
			attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_FOLD_HANG_METHOD,foldingHangingMethodValue);

			attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_ADDITIONAL_PROCESS_REMARKS, strAddProcessRemarks);

			if(lengthValue.length()>0){
				attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_LENGTH,lengthValue);
			}

			if(widthValue.length()>0){
				attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_WIDTH,widthValue);
			}
			if(heightValue.length()>0){
				attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_HEIGHT,heightValue);
			}

			if(volumeValue.length()>0){
				attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_PRODUCTS_VOLUME,volumeValue);
			}

			// Always true, because the joined weight holds at least the separating space.
			if(resultWeightValue.length() > 0) {
				attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_WEIGHT,resultWeightValue);
			}
			if(strProductionTimeFrame.length() > 0) {
				attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_PRODUCTION_TIME_FRAME,strProductionTimeFrame);
			}
			if(sShippingTerm!=null && subProductDomObj!=null){
				// The HTS lookup uses the country of import from the RFQ and the default factory's
				// country of origin; either may be "" when absent.
				Map mpHTSAndQuotaCategoryInfo = StyleHelper.getHTSNumAndQuotaCategory(context, subProductDomObj, sCountryOfImport, sDefaultFactoryCOO);

				if(mpHTSAndQuotaCategoryInfo!=null && mpHTSAndQuotaCategoryInfo.size()>0){
					String sQuotaCategory = (String) mpHTSAndQuotaCategoryInfo.get(StyleConstants.ATTR_QUOTA_CATEGORY);
					String sTariffCode = (String) mpHTSAndQuotaCategoryInfo.get(StyleConstants.ATTR_HTS_NUMBER);

					if(sQuotaCategory!=null && !sQuotaCategory.isEmpty()){
						attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_QUOTA_CATEGORY, sQuotaCategory);
					}

					if(sTariffCode!=null && !sTariffCode.isEmpty()){
						attributesRFQProdAttrNewValue.put(RFQConstants.ATTR_TARIFF_CODE, sTariffCode);
					}
				}
			}
			rfqProductAttrAttributeGroupsDO.setAttributeValues(context, attributesRFQProdAttrNewValue);

			// With a commission rate above zero, each call adds a new Buying Agent cost to this
			// line item.
			bringMiscCostFromSelectedSupplierFactory(context,relIdQLI ,bdCommissionRate);
		}
	}

	/**
	 * Update the sub products (i.e.Trim/Fabric) default value 
	 * 
	 * @param context
	 * @param products
	 * @param relIdQLI
	 * @throws Exception
	 */
	public void updateSubProductDefaultValue(Context context, DomainObject products, String relIdQLI) throws Exception{
		Map mpAttrGroupInfo = ConnectionHelper.getRelatedObjectFromRelToRel(context, relIdQLI,
				"relationship_RFQQuotationProductAttributes","type_RFQQuotationProductAttributes");
		DomainObject doQuotationAttrGroup = DomainObject.newInstance(context,(String)mpAttrGroupInfo.get("id"));

		String sQuotaCategory = doQuotationAttrGroup.getAttributeValue(context, RFQConstants.ATTR_QUOTA_CATEGORY);

		// Sub products are updated only while the line item's group has no quota category;
		// otherwise nothing is changed.
		if(sQuotaCategory==null || sQuotaCategory.length()==0){

			// The country of import comes from this Quotation's attribute group, as filled by
			// setDefaultValues.
			String sCountryOfImport = this.getQuotationAttributes(context).getAttributeValue(context, RFQConstants.ATTR_COUNTRY_OF_IMPORT);

			
			String selectConnObjId = new ExpressionBuilder().torel().to().id().toString();
			String selectConnRelId = new ExpressionBuilder().torel().id().toString();

			StringList objectSelects = new StringList();
			objectSelects.add(selectConnRelId);
			objectSelects.add(selectConnObjId);			

			RunningState.begin(context);

			QueryConnection qc = new QueryConnection(new String[]{selectConnObjId,selectConnRelId});
			String selectedSubProductFromOwnerLineItem = products.getObjectId();
			System.out.println(selectedSubProductFromOwnerLineItem);
			List mlSubProducts = qc.getRelationDetails(null,selectedSubProductFromOwnerLineItem,RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT);
			RunningState.end();
			for (int i = 0; i < mlSubProducts.size(); i++) {
				Map mpSubProduct = (Map) mlSubProducts.get(i);
				DomainObject hBObj = (DomainObject.newInstance(context,(String)mpSubProduct.get(selectConnObjId)));
				String sRelID = (String) mpSubProduct.get(selectConnRelId);

				RunningState.begin(context);
				qc = new QueryConnection();
				// Looks for a quotation selected-component connection between the sub product's
				// selected-component connection and this line item's quotation connection; it
				// holds the country of origin and receives the quota and tariff values.
				Map mpRelWithCostSelection = qc.getRelationDetail(null,null, sRelID,relIdQLI,RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);
				RunningState.end();

				if(mpRelWithCostSelection!=null && mpRelWithCostSelection.size()>0){

					sRelID = (String) mpRelWithCostSelection.get("id");
					DomainRelationship relWithCostSelection = DomainRelationship.newInstance(context,sRelID);
					// The country of origin comes from that connection, not from the default
					// factory.
					String sCOO = relWithCostSelection.getAttributeValue(context, RFQConstants.ATTR_COUNTRY_OF_ORIGIN);
					Map mpHTSAndQuotaCategoryInfo = StyleHelper.getHTSNumAndQuotaCategory(context, hBObj, sCountryOfImport, sCOO);

					if(mpHTSAndQuotaCategoryInfo!=null && mpHTSAndQuotaCategoryInfo.size()>0){
						sQuotaCategory = (String) mpHTSAndQuotaCategoryInfo.get(StyleConstants.ATTR_QUOTA_CATEGORY);
						String sTariffCode = (String) mpHTSAndQuotaCategoryInfo.get(StyleConstants.ATTR_HTS_NUMBER);

						if(sQuotaCategory!=null && sQuotaCategory.length()>0){
							relWithCostSelection.setAttributeValue(context, RFQConstants.ATTR_QUOTA_CATEGORY, sQuotaCategory);
						}

						if(sTariffCode!=null && sTariffCode.length()>0){
							relWithCostSelection.setAttributeValue(context, RFQConstants.ATTR_TARIFF_CODE, sTariffCode);
						}
					}
				}
			}
		}		
	}

	/**
	 * <p>Create the buying agent misc cost from the commission rate of the selected supplier factory</p>
	 * 
	 * @param context the eMatrix <code>Context</code> object.
	 * @param relIdQLI the relation id for line item details of quotation.
	 * @param bdCommissionRate the commission rate information for RFQ.
	 * @throws Exception if the operation fails.
	 */
	public static void bringMiscCostFromSelectedSupplierFactory( Context context,
			String relIdQLI, BigDecimal bdCommissionRate )throws Exception {
		//Creating Buying Agent miscCost When commision is greater than 0 
		if(bdCommissionRate.doubleValue() > 0.0 ){
			Map amap = new HashMap();
			amap.put(CostCalculator.ATTR_MISC_COST_TYPE, "Buying Agent");
			amap.put(CostCalculator.ATTR_MISC_COST_BY, "%");
			// toPlainString keeps the percentage free of exponent form; for example, a rate of
			// 1E+1 is stored as "10".
			amap.put(CostCalculator.ATTR_MISC_COST_PERCENTAGE, bdCommissionRate.toPlainString());
			DomainObject miscCost = DomainObject.newInstance(context,FrameworkUtil.
					autoName(context, "type_RFQQuotationMiscellaneousCost","","policy_AttributeGroup","vault_eServiceProduction"));
			miscCost.setAttributeValues(context,amap);
			String miscCostObjectId = miscCost.getInfo(context, DomainConstants.SELECT_ID);
			ConnectionHelper.connectRelToRel(context,"relationship_RFQQuotationMiscellaneousCost", true,
					relIdQLI, false, miscCostObjectId);
			StringList miscCostList = new StringList(miscCostObjectId);
			// Post-processing is called only after the new cost is on relIdQLI.
			CostCalculator.postProcessEditMiscCost(context, miscCostList, relIdQLI);
		}
	}

	/**
	 * Checks whether the current user is authorized to delete this Quotation
	 * @throws Exception
	 */
	public boolean isAuthorizedToDelete(Context context) throws Exception {

		// get the primary key of the current user's company
		String curCompanyId = SecurityHelper.getCurrentUserCompany(context).getInfo(context, DomainConstants.SELECT_PRIMARY_KEY);

		// Quotations whose primary key matches the current user's company, ignoring case, may
		// always be deleted.
		if (this.getAttributeValue(context, RFQConstants.ATTR_PRIMARY_KEY).equalsIgnoreCase(curCompanyId)){
			return true;
		}

		// otherwise the user must be an agent or production office user of this quotation
		boolean correctType = RFQHelper.isExternalSourcingAgent(context) || RFQHelper.isProductionOfficeUser(context);

		// Otherwise the user needs both the agent or production office role and an assignment on
		// this Quotation.
		return correctType && RFQHelper.isAgentOrProductionOfficeOfCurrentQuotation(context, this.getId());
	}

	/**
	 * Checks whether the current date is not after the Effective Date To of this Quotation
	 * @throws Exception
	 */
	public boolean isCurrentDateBeforeEffectiveToDate(Context context) throws Exception {

		String effectiveToSchemaName = PropertyUtil.getSchemaProperty(context,"attribute_EffectiveDateTo");
		DomainObject duObj = getRFQQuotationAttributeDO(context);
		String effectiveDateString = duObj.getAttributeValue(context, effectiveToSchemaName);

		if(effectiveDateString == null || effectiveDateString.length()==0){
			// no effective date, always valid
			return true;
		}

		// The effective-to date itself still counts as valid, since an equal comparison passes.
		return UtilHelper.getCurrentDate().compareTo(UtilHelper.getDate(effectiveDateString)) <= 0;
	}

	/**
	 * Returns whether the line item has bid status as No Bid.
	 * @param context the eMatrix <code>Context</code> object.
	 * @param lineItemRSId the line item quotation relationship id.
	 * @return true if the line item has bid status as No Bid else returns false.
	 * @throws Exception if any error occurs.
	 */
	public boolean isNoBidStatus(Context context, String lineItemRSId) throws Exception {

		DomainObject attrGrp = this.getRFQQuotationProductAttributeDO(context, lineItemRSId);
		String bidStatus = "";
		// A missing attribute group counts as not No Bid.
		if(attrGrp != null) {
			bidStatus = attrGrp.getAttributeValue(context, PropertyUtil.getSchemaProperty(context, "attribute_BidStatus"));
		}
		if(bidStatus!=null && bidStatus.equalsIgnoreCase("No Bid")) {
			return true;
		}
		return false;
	}


	/**
	 * Each line item is processed from its own BOM holder at top level.
	 */
	public void bringCMTCostDetailsFromBOM(Context context) throws Exception{
		MapList lineItems = this.getAllLineItems(context);


		for (int i = 0, size = lineItems.size(); i < size; i++) {
			String lineitemConId = (String)((Map)lineItems.get(i)).get("id[connection]");
			LineItem lineItem = RFQHelper.getLineItemByRelID(context,lineitemConId);
			this.bringCMTCostDetailsPerLineItem(context,lineItem, lineitemConId, lineItem.getBOMHolderOID(context), false, null);

		}
	}

	/**
	 * <p>
	 * Get all CMT Cost details from BOM and save under Quotation.
	 * </p>
	 * 
	 * @param context the eMatrix <code>Context</code> object.
	 * @param lineItemObj the line item whose products cost details to be copied.
	 * @param lineItemConId the connection id of the line item-rfq quotation.
	 * @param BOMHolderId the BOM holder object id from where cost details to be fetched for the given product.
	 * @param isSubProduct whether the BOM holder belongs to a sub product.
	 * @param mfgRelId the BOM component connection id of the sub product.
	 * @throws Exception if the operation fails.
	 */
	private void bringCMTCostDetailsPerLineItem(Context context, LineItem lineItemObj, String lineItemConId, 
			String BOMHolderId, boolean isSubProduct, String mfgRelId) throws Exception{


		String quantitySelect = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_QUANTITY);

		// Constant Selectables
		String sFabrics = new ExpressionBuilder().to().kindof(RFQConstants.TYPE_FABRIC);
		String sTrims = new ExpressionBuilder().to().kindof(RFQConstants.TYPE_TRIM);
		String sProducts = new ExpressionBuilder().to().kindof(RFQConstants.TYPE_PRODUCTS);		

		String sToTypes = new ExpressionBuilder().to().type().toString();
		String sToIDs = new ExpressionBuilder().to().id().toString();

		String sDesctiption = new ExpressionBuilder().frommid(
				StyleConstants.REL_COMPONENT_ATTR_GROUP).to().attribute(
						DomainConstants.ATTRIBUTE_DESCRIPTION);

		String sTargetCost = new ExpressionBuilder().frommid(
				StyleConstants.REL_COMPONENT_ATTR_GROUP).to().attribute(
						StyleConstants.ATTRIBUTE_TARGET_COST);

		String sCurrencyAttr = new ExpressionBuilder().frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).
		to().attribute(DomainConstants.ATTRIBUTE_CURRENCY); 	

		String bomHolderOIDSelect =  new ExpressionBuilder().frommid(
				RFQConstants.REL_REFERENCED_BOM_HOLDER).to().id().toString();

		StringList relSelects = new StringList();
		relSelects.add(sFabrics);
		relSelects.add(sTrims);
		relSelects.add(sToTypes);
		relSelects.add(sProducts);

		relSelects.add(sToIDs);
		relSelects.add(sDesctiption);
		relSelects.add(sTargetCost);
		relSelects.add(quantitySelect);
		relSelects.add(sCurrencyAttr);
		relSelects.add(bomHolderOIDSelect);


		String costSelect =  new ExpressionBuilder().frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).
		to().attribute(StyleConstants.ATTR_TOTAL_COST);

		relSelects.add(costSelect);

		// cost type -> summed cost amount
		HashMap costTypeAndCostAmtMap = new HashMap();
		// cost type -> CMT cost object id
		HashMap costTypeAndCostObjMap = new HashMap();

		// get BOM components list
		BOMHolder bomHolder = new BOMHolder(context,BOMHolderId);
		MapList mlBOMComponents = bomHolder.getBOMComponentDetails(context);

		// The pack count is read from the connection only for sub products; top-level components
		// use 1.
		int packCount = isSubProduct ? RFQHelper.getLineItemQuotationPackCount(context,lineItemConId) : 1;
		//Includes PRODUCT PACK, PRODUCT SET and PRODUCT
		boolean packProduct = lineItemObj.isPackProduct(context);
		// for a pack product only the first sub product is processed
		boolean foundOneSubProduct = false;

		// An empty BOM creates no costs and skips post-processing entirely.
		if(mlBOMComponents.size()>0){

			Set <String> CMTCostObjects = new HashSet<String>();
			Iterator BOMListI = mlBOMComponents.iterator();
			// This MathContext governs the precision of the multiplications and sums; the final
			// rounding of each cost is done separately by MathHelper.round.
			MathContext totalCostContext = MathHelper.getContext("emxSourcing.SMO.TotalCost");
			String hostCompanyCurrency = Company.getHostCompany(context);
			// The target currency is the currency of the RFQ connected to this Quotation;
			// component costs are converted from their own currency, with the host company
			// currency as the base.
			String rfqQuotationCurrency = this.getInfo(context, new ExpressionBuilder().to(RFQConstants.REL_RFQ_QUOTATION).from().attribute(
					SUCConstants.ATTR_CURRENCY));

			while(BOMListI.hasNext()) {
				String componentId   = (String)((Map)BOMListI.next()).get("id[connection]");

				Map objectInformation = (Map) DomainRelationship.getInfo(context, new String[] {componentId}, relSelects).get(0);

				boolean fabric = Boolean.parseBoolean((String)objectInformation.get(sFabrics));
				boolean trim = Boolean.parseBoolean((String)objectInformation.get(sTrims));
				boolean products = Boolean.parseBoolean((String)objectInformation.get(sProducts));
				// The component is tested against the exact type Part, case-insensitively, while
				// products are matched by kindof.
				boolean isPart = ((String)objectInformation.get(sToTypes)).equalsIgnoreCase(ApparelDomainConstants.TYPE_PART);
				// Products/Part could present in Full Package
				boolean specialType = products || isPart; 
				String componentObjId = (String)objectInformation.get(sToIDs);

				// Only components that are neither fabric, trim, product nor part become CMT costs
				// here. Fabrics and trims are left to createOtherMaterialCost.
				if(!fabric && !trim && !specialType){

					// the cost type is the localized name of the component's derived type
					String derivedType = new DomainObject(componentObjId).getInfo(context, "type.derived");
					// Spaces in the derived type name become underscores to form the resource key.
					// For example, "Wash Process" becomes "Wash_Process".
					String typeKey = FrameworkUtil.findAndReplace(derivedType + "", " ", "_");
					// The cost type is a localized label looked up with the context locale, so the
					// grouping of components into cost types depends on the locale of the session
					// that runs this.
					String mainCostType = EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource",
							context.getLocale(), "emxFramework.Type.1_" + typeKey);

					Map atdetatil = new HashMap();
					atdetatil.put(RFQConstants.ATTR_CMT_COST_TYPE, mainCostType);
					atdetatil.put(RFQConstants.ATTR_PACK_COUNT, "1");
					// Pack count and quantity are fixed at 1, because any pack multiplication is
					// already folded into the cost itself.
					atdetatil.put(RFQConstants.ATTR_QUANTITY, "1");

					String totalCost = (String)objectInformation.get(costSelect);
					if(totalCost != null && totalCost.length() > 0){
						String costDataCurrencyValue = (String)objectInformation.get(sCurrencyAttr);
						if(costDataCurrencyValue!=null && costDataCurrencyValue.length()>0){

							String exchageRate = UtilHelper.getExchangeRate(context, hostCompanyCurrency, costDataCurrencyValue, rfqQuotationCurrency);
							BigDecimal convertedCost = new BigDecimal(totalCost).multiply(new BigDecimal(exchageRate), totalCostContext);
							if(packProduct){
								// The pack count multiplies the converted cost. For example, 2.00
								// at an exchange rate of 1.5 with a pack count of 3 gives 3.00 × 3
								// = 9.00, which is then rounded with the CMTCost rounding setting.
								convertedCost = convertedCost.multiply(new BigDecimal(packCount));
							}
							totalCost = MathHelper.round("emxSourcingAccelerator.RFQ.CMTCost", convertedCost).toPlainString();
						}
					}else{
						// A component with no total cost is stored as "0.0". A cost with no
						// currency is kept as it is, without conversion.
						totalCost = "0.0";
					}
					atdetatil.put(RFQConstants.ATTR_COST, totalCost);

					// The first component of a cost type creates the cost object and later
					// components of that type only add to the running sum. For example, two
					// components of one type costing 1.20 and 0.80 leave one object, which is
					// given 2.00 after the loop.
					if(costTypeAndCostAmtMap.containsKey(mainCostType)){
						// already added one cost object of this type, sum up the costs
						totalCost = new BigDecimal((String)costTypeAndCostAmtMap.get(mainCostType)).add(new BigDecimal(totalCost), totalCostContext).toPlainString();
					}else{
						String createdByAddCMT;
						if(!isSubProduct){
							if(packProduct){
								// For a pack, an existing CMT cost of the same type on this
								// connection is reused, and the summed value is put back into
								// atdetatil. totalCost is re-read so the running sum starts from
								// the stored amount and not only from this component.
								createdByAddCMT = this.addCMTCostDetailForPack(context, lineItemConId, (String)objectInformation.get(sDesctiption), atdetatil, mainCostType);
								totalCost = (String)atdetatil.get(RFQConstants.ATTR_COST);
							}else{
								createdByAddCMT = this.addCMTCostDetail(context, lineItemConId, (String)objectInformation.get(sDesctiption), atdetatil);
							}
						}else{
							// For sub products the flag is "FALSE" when the line item is a pack
							// and "TRUE" otherwise.
							atdetatil.put(RFQConstants.ATTR_IS_SUB_PRODUCT, packProduct ? "FALSE" : "TRUE");
							if(packProduct){
								createdByAddCMT = this.addCMTCostDetailForPack(context, lineItemConId, (String)objectInformation.get(sDesctiption), atdetatil, mainCostType);
								totalCost = (String)atdetatil.get(RFQConstants.ATTR_COST);
							}else{
								createdByAddCMT = this.addCMTCostDetail(context, lineItemConId, (String)objectInformation.get(sDesctiption), atdetatil);
							}
							// CMTCostObjects is a Set, so adding the same id again below has no
							// effect.
							CMTCostObjects.add(createdByAddCMT);
							if(!packProduct && mfgRelId != null){
								StringList fromIdSelects = new StringList();
								fromIdSelects.add(new ExpressionBuilder().from().id().toString());
								String fromId = UtilHelper.getValue(new DomainRelationship(mfgRelId)
										.getRelationshipData(context, fromIdSelects)
										.get(new ExpressionBuilder().from().id().toString()));
								if(!UIUtil.isNullOrEmpty(fromId)){
									// The selected-cost key joins the BOM component connection id
									// and its from-object id with "|", for example
									// "<relId>|<fromId>".
									String selectedCostRelId = mfgRelId + "|" + fromId;
									RFQHelper.connectToRFQQuotationSelectedCost(context, selectedCostRelId,
											DomainObject.newInstance(context, createdByAddCMT), lineItemConId, true);
								}
							}
						}
						CMTCostObjects.add(createdByAddCMT);
						costTypeAndCostObjMap.put(mainCostType, createdByAddCMT);
					}
					// The running sum is stored after every component so the next component of the
					// same type adds to it.
					costTypeAndCostAmtMap.put(mainCostType, totalCost);
					continue;
				}

				// Recursion starts only from the top level, since the recursive calls pass
				// isSubProduct as true, so sub products are never descended further.
				if(!isSubProduct && specialType){
					String componentBomholderId = (String)objectInformation.get(bomHolderOIDSelect);
					if(packProduct){
						// For a pack, only the first product or part component that has a BOM
						// holder is expanded; later ones are skipped. For other line items, every
						// such component is expanded.
						if(!foundOneSubProduct && componentBomholderId != null){
							this.bringCMTCostDetailsPerLineItem(context, lineItemObj, lineItemConId, componentBomholderId, true, componentId);
							foundOneSubProduct = true;
						}
						continue;
					}
					if(componentBomholderId!=null){
						this.bringCMTCostDetailsPerLineItem(context, lineItemObj, lineItemConId, componentBomholderId, true, componentId);
					}
				}
			}

			// set the summed cost on each cost object
			Iterator keyset = costTypeAndCostObjMap.keySet().iterator();
			// The summed cost is written only here, after the loop, because each cost object was
			// created with the cost of the first component of its type.
			while(keyset.hasNext()){
				String costTypeKey = (String)keyset.next();
				String costObjId = (String)costTypeAndCostObjMap.get(costTypeKey);
				String valueToSet = (String)costTypeAndCostAmtMap.get(costTypeKey);
				DomainObject.newInstance(context, costObjId).setAttributeValue(context, RFQConstants.ATTR_COST, valueToSet);
			}

			StringList existCMTCostObject  = new StringList();
			existCMTCostObject.addAll(CMTCostObjects);

			// Post-processing runs once for each call, over the cost objects created or reused at
			// this level; each recursive call runs its own.
			CostCalculator.postProcessEditCMTCost(context, existCMTCostObject, lineItemConId);
		}

		
	}

	/**
	 * Adds the cost to an existing CMT cost of the same cost type, or creates a new CMT cost.
	 * The summed cost is put back into the given attribute map.
	 */
	private String addCMTCostDetailForPack(Context context, String lineItemConId, String description, Map cmtCostAttributes,
			String costType) throws Exception {
		RunningState.begin(context);
		SurrogateRelationship lineItemQuotationRel = new SurrogateRelationship(lineItemConId);
		String selectCostType = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_CMT_COST_TYPE);
		String selectCost = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_COST);
		FilterCondition condition = new FilterCondition(selectCostType, ConditionOperator.EQUAL, costType);
		List existingCosts = lineItemQuotationRel.getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION_CMT_COST,
				RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST, true, condition.toString(), new String[]{"id", "name", selectCost});
		RunningState.end();
		// The summed value is only put into the map here and is not written to the object; the
		// caller writes it. For example, an existing 3.00 plus a new 2.00 gives "5.00". The
		// existing cost must parse as a number or BigDecimal throws.
		if(existingCosts.size() > 0){
			Map existingCost = (Map) existingCosts.get(0);
			String existingCostId = (String) existingCost.get("id");
			String existingCostValue = (String) existingCost.get(selectCost);
			String newCostValue = (String) cmtCostAttributes.get(RFQConstants.ATTR_COST);
			// This sum is exact, with no MathContext, unlike the sums in the caller.
			String summedCost = new BigDecimal(existingCostValue).add(new BigDecimal(newCostValue)).toPlainString();
			cmtCostAttributes.put(RFQConstants.ATTR_COST, summedCost);
			return existingCostId;
		}
		return addCMTCostDetail(context, lineItemConId, description, cmtCostAttributes);
	}

	/**
	 * Creates a CMT cost object and connects it to the line item quotation connection.
	 */
	private String addCMTCostDetail(Context context, String lineItemConId, String description, Map cmtCostAttributes) throws Exception {
		String cmtCostId = FrameworkUtil.autoName(context, "type_RFQQuotationCMTCost", "", "policy_AttributeGroup",
				"vault_eServiceProduction");
		DomainObject cmtCost = DomainObject.newInstance(context, cmtCostId);
		cmtCost.setDescription(context, description);
		cmtCost.setAttributeValues(context, cmtCostAttributes);
		ConnectionHelper.connectRelToRel(context, "relationship_RFQQuotationCMTCost", true, lineItemConId, false, cmtCostId);
		return cmtCostId;
	}

	public void createOtherMaterialCost(Context context) throws Exception{
		MapList lineItems = this.getAllLineItems(context);

		for (int i = 0, size = lineItems.size(); i<size; i++){

			String oid = (String)((Map)lineItems.get(i)).get("id[connection]");
			LineItem lineItem = RFQHelper.getLineItemByRelID(context,oid);
			createOtherMaterialCost(context, lineItem, oid,lineItem.getBOMHolderOID(context), false);
		}
	}

	/**
	 * Returns the id of the full package cost created, or null when none is created, which happens
	 * for a top-level pack or set line item.
	 */
	private String createOtherMaterialCost(Context context, LineItem lineItem, String relID, String bomHolderOID, boolean isSubProduct) throws Exception{
		final MathContext roundContext = MathHelper.getContext("emxSourcing.SMO.TotalCost");
		String quantitySelect = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_QUANTITY);

		// Constant Selectables
		String sFabrics = new ExpressionBuilder().to().kindof(RFQConstants.TYPE_FABRIC);
		String sTrims = new ExpressionBuilder().to().kindof(RFQConstants.TYPE_TRIM);

		String sCurrencyAttr = new ExpressionBuilder().frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).
		to().attribute(DomainConstants.ATTRIBUTE_CURRENCY); 		


		String costSelect =  new ExpressionBuilder().frommid(StyleConstants.REL_COMPONENT_ATTR_GROUP).
		to().attribute(StyleConstants.ATTR_TOTAL_COST);



		// Components flagged by this select are kept out of the fabric and trim counts and totals.
		String isPartPart                = new ExpressionBuilder().tomid(RFQConstants.REL_RFQ_MATERIAL_COST_COMPONENT).toString();
		String sProducts = new ExpressionBuilder().to().kindof(RFQConstants.TYPE_PRODUCTS);
		String sToTypes = new ExpressionBuilder().to().type().toString();


		StringList relSelects = new StringList();
		relSelects.add(sFabrics);
		relSelects.add(sTrims);
		
		relSelects.add(costSelect);
		relSelects.add(quantitySelect);
		relSelects.add(sCurrencyAttr);
		relSelects.add(isPartPart); 
		relSelects.add(DomainConstants.SELECT_ID);
		relSelects.add(sProducts);
		relSelects.add(sToTypes);

		MapList objectsDetails = new MapList();

		// With no BOM holder, the total stays zero, but a zero cost object is still created when
		// this is not a top-level pack or set.
		if(bomHolderOID!=null && bomHolderOID.length()>0){
			BOMHolder bomHolder = new BOMHolder(context,bomHolderOID);
			objectsDetails = bomHolder.getBOMComponentDetails(context);
		}

		int noOfFabricSelected = 0;
		int noOfTrimSelected = 0;
		BigDecimal totalFabricCost     = BigDecimal.ZERO;

		String selectCurrency = new ExpressionBuilder().to(RFQConstants.REL_LINE_ITEM).from().attribute(
				SUCConstants.ATTR_CURRENCY);
		String selectProductType = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();
		String selectPackCount = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().attribute(
				RFQConstants.ATTR_PACK_COUNT);

		StringList relList = new StringList();
		relList.add(selectCurrency);
		relList.add(selectProductType);
		relList.add(selectPackCount);

		Map lineItemDetails = lineItem.getInfo(context, relList);
		String currency = (String)lineItemDetails.get(selectCurrency);

		String productType = (String)lineItemDetails.get(selectProductType);
		// Pack and set are matched by exact type, not kindof.
		boolean packProduct = RFQConstants.TYPE_PRODUCT_PACK.equals(productType);
		boolean productSet = RFQConstants.TYPE_PRODUCT_SET.equals(productType);
		// for a pack product only the first sub product gets its own material cost
		boolean subProductDone = false;

		Map attributeMap = new HashMap();

		if(isSubProduct){
			attributeMap.put(RFQConstants.ATTR_IS_SUB_PRODUCT,"TRUE");
		}

		String fullPackageCostId = null;

		if(objectsDetails.size() > 0){
			String bomHolderOIDSelect =  new ExpressionBuilder().frommid(
					RFQConstants.REL_REFERENCED_BOM_HOLDER).to().id().toString();
			int componentCount = objectsDetails.size();
			String hostCompanyCurrency = Company.getHostCompany(context);

			String[] componentRelIds = new String[componentCount];
			for (int j = 0; j < componentCount; j++) {
				componentRelIds[j] = (String)((Map)objectsDetails.get(j)).get("id[connection]");
			}

			// The component data is fetched in one batched call for all components.
			MapList relas =  DomainRelationship.getInfo(context, componentRelIds, relSelects);
			Iterator relas_i = relas.iterator();
			while(relas_i.hasNext()){

				Map map = (Map)relas_i.next();
				String componentRelId = (String)map.get("id");

				boolean fabricFlag = Boolean.parseBoolean((String)map.get(sFabrics));
				boolean trimFlag = Boolean.parseBoolean((String)map.get(sTrims));

				boolean Products = Boolean.parseBoolean((String)map.get(sProducts));
				boolean Part = ((String)map.get(sToTypes)).equalsIgnoreCase(ApparelDomainConstants.TYPE_PART);
				boolean specialType = Products || Part;

				boolean allowToAdd = !Boolean.parseBoolean((String)map.get(isPartPart));

				boolean allowFabric = fabricFlag && allowToAdd;

				boolean allowTrim = trimFlag && allowToAdd;

				// Components that are not countable fabric or trim are either expanded, if they
				// are products or parts, or ignored.
				if(!allowFabric && !allowTrim){
					if(specialType){
						StringList bomHolderSelects = new StringList();
						bomHolderSelects.add(bomHolderOIDSelect);
						String componentBomHolderId = (String)((Map)DomainRelationship.getInfo(context, new String[]{componentRelId}, bomHolderSelects)
								.get(0)).get(bomHolderOIDSelect);
						// For a pack, only the first product or part component gets its own
						// material cost; later ones fall through to the set check and are skipped.
						if(packProduct && !subProductDone){
							subProductDone = true;
							createOtherMaterialCost(context, lineItem, relID, componentBomHolderId, true);
							continue;
						}
						// With isSubProduct true, the child call always creates a cost, so the id
						// passed to newInstance is never null.
						if(productSet){
							//Create Other Material Cost For Set product and connect it to the component
							DomainObject fullPackageObj = DomainObject.newInstance(context,
									createOtherMaterialCost(context, lineItem, relID, componentBomHolderId, true));
							StringBuffer mqlCmd = new StringBuffer();
							// The command reads "add connection '$1' from $2 torel $3", with the
							// relationship name, the cost object id and the component connection
							// filled in as parameters by MqlUtil.
							mqlCmd.append("add connection '");
							mqlCmd.append("$1");
							mqlCmd.append("' from ");
							mqlCmd.append("$2 ");
							mqlCmd.append(" torel ");
							mqlCmd.append("$3 ");
							MqlUtil.mqlCommand(context, mqlCmd.toString(),
									new String[]{RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT,
									fullPackageObj.getObjectId(), new DomainRelationship(componentRelId).toString()});
						}
					}
					continue;
				}

				String costDataCurrencyValue = (String)map.get(sCurrencyAttr);
				String price = (String)map.get(costSelect);

				if(price != null && price.length()>0 ){
					if(costDataCurrencyValue!=null && costDataCurrencyValue.length()>0){ 
						String exchageRate = UtilHelper.getExchangeRate(context, hostCompanyCurrency, costDataCurrencyValue, currency);
						price = MathHelper.round("emxSourcingAccelerator.RFQ.CMTCost",new BigDecimal(price).multiply(new BigDecimal(exchageRate), roundContext)).toPlainString();
					}
				}else price = "0.0";

				// A component that is both fabric and trim is counted as fabric only.
				if(allowFabric){
					++noOfFabricSelected;
				} else if(allowTrim){
					++noOfTrimSelected;
				}

				// Trim prices are added to totalFabricCost as well, so the stored total covers
				// both fabrics and trims.
				totalFabricCost = totalFabricCost.add(new BigDecimal(price), roundContext);
			}
		}

		// The pack count comes from the line item object, with an empty value taken as 1. For
		// example, fabrics 4.00 plus trims 1.00 with a pack count of 3 give 15.00. Recursive
		// sub-product calls read the same line item, so they apply the same pack count.
		String packCount = (String)lineItemDetails.get(selectPackCount);
		if(packCount == null || packCount.length() == 0){
			packCount = "1";
		}
		BigDecimal totalPackCost = totalFabricCost.multiply(new BigDecimal(packCount), roundContext);

		// pack and set line items get their material cost through their sub products
		if(!productSet && !packProduct || isSubProduct){
			String totFabCost = totalPackCost.toPlainString();

			attributeMap.put(RFQConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE,ApparelDomainConstants.ATTRIBUTE_OTHER);
			attributeMap.put(RFQConstants.ATTR_TOTAL_FABRIC_COST,totFabCost);
			// The remark records the counts, for example "Fabric: 2,Trim: 3".
			attributeMap.put(RFQConstants.ATTR_REMARKS,"Fabric: "+noOfFabricSelected +",Trim: "+noOfTrimSelected);

			attributeMap.put(RFQConstants.ATTR_QUANTITY, "1");
			attributeMap.put(RFQConstants.ATTR_MATERIAL_QUANTITY, "1");

			attributeMap.put(RFQConstants.ATTR_COST,totFabCost);
			attributeMap.put(RFQConstants.ATTR_CURRENCY,currency);

			fullPackageCostId = this.createFullpackageCost(context, attributeMap);

			// Post-processing runs only after the new cost is hung on the connection, and it
			// receives the same total.
			ConnectionHelper.connectRelToRel(context, "relationship_FullPackageRFQQuotationMaterialCost", true, relID, false, fullPackageCostId);

			CostCalculator.postProcessEditFullPackageMaterialCostOnCMTQuotation(context, relID, null, totFabCost);
		}
		return fullPackageCostId;
	}

	/**
	 * Creates a full package material cost object with the given attributes.
	 * @return the id of the created object
	 */
	public String createFullpackageCost(Context context,	Map<String, String> map)throws Exception{
		DomainObject doc = DomainObject.newInstance(context,FrameworkUtil.
				autoName(context, "type_RFQQuotationFullPackageMaterialCost","","policy_AttributeGroup","vault_eServiceProduction", ""));
		doc.setAttributeValues(context, map);

		return doc.getObjectId();
	}

	public void bringDefaultConfigurationCostDetails(Context context) throws Exception {
		RunningState.begin(context);
		BringQuotationDefaultCostItemsTask quotationDefaultCostItemTask = new BringQuotationDefaultCostItemsTask(
				this);
		quotationDefaultCostItemTask.execute();
		RunningState.end();
	}

	public boolean containSetProduct(Context context) throws Exception {

		// True when any connected line item's RFQ product attributes mark it as a product set.
		String isProductSet = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_IS_PRODUCT_SET);
		FilterCondition condition = new FilterCondition(isProductSet,ConditionOperator.EQUAL,Boolean.TRUE.toString());

		MapList lineItems = getRelatedObjects(context, RFQConstants.REL_LINE_ITEM_QUOTATION, RFQConstants.TYPE_LINE_ITEM,true, false, 1, 
				SelectsStringListHelper.getOIDObjectSelectList(),
				SelectsStringListHelper.getRIDRelSelectList(),
				condition.toString(), "", null, null, null);
		int nSets = lineItems.size();

		return nSets > 0 ? true : false;
	}
}
