/*
 * Fills an existing supplier unit cost (SUC) object from an RFQ quotation and its line item.
 * execute takes the running context, reads the quotation and line item ids, and resolves the
 * relationship that links them and the line item's product. It lets validate stop the run, then
 * calls createSUC. createSUC runs in one transaction: it copies attributes, makes connections,
 * builds cost breakdowns, promotes the SUC and links it to that relationship. Subclasses supply
 * material costs and type-specific data through two abstract hooks. The fields hold the ids, the
 * context and the result map returned to the caller.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSetTaskManager;
import com.calnera.apps.app.costing.suc.SUCSubProduct;
import com.calnera.apps.app.costing.suc.SUCTaskManager;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.rfq.LineItem;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.app.rfq.QuotationProductAttributes;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RequestForQuote;
import com.calnera.apps.app.rfq.xmodule.costing.suc.CreateSUCCMTCostUtil;
import com.calnera.apps.app.rfq.xmodule.costing.suc.CreateSUCCMTMtrlCostUtil;
import com.calnera.apps.app.rfq.xmodule.costing.suc.CreateSUCFullPackageMtrlCostUtil;
import com.calnera.apps.app.rfq.xmodule.costing.suc.CreateSUCMiscCostUtil;
import com.calnera.apps.app.rfq.xmodule.costing.suc.CreateSUCShippingImportCostUtil;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.vc.VCConstants;
import com.calnera.apps.app.vc.VCConsts;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Implements the mediator Task contract with a raw HashMap result, which is the response field
 * carrying an Action key and, on failure, a Message key.
 */
public abstract class AbstractCreateSUCFromQuotationTask implements Task<HashMap>{

	/**
	 * Null until execute assigns it from RunningState, so extractArguments, createSUC and every
	 * helper that passes context must run after that assignment.
	 */
	protected Context context;
	/**
	 * Result map handed back by execute; it starts with Action "continue" and is switched to
	 * "Abort" with a Message when validation stops the run or anything throws.
	 */
	protected HashMap response;
	/**
	 * Ids below are filled by extractArguments from the request map and the data model, then
	 * passed to validate.
	 */
	protected String strRFQQuotationOID;
	protected String strLineItemOID;
	protected String strLineItemRelID;
	/**
	 * Object id found at the far end of the line item's line-item-object relationship.
	 */
	protected String productOID;
	
	protected ProgramMap programMap = null;
	/**
	 * Chooses pack-count handling in updateSUCHeaderAttributes and is passed to each cost utility;
	 * it starts true and no shown code changes it.
	 */
	protected boolean isRegularProduct = true;
	
	/**
	 * Only stores the program map; no lookups happen here because the context is not available
	 * until execute runs.
	 */
	public AbstractCreateSUCFromQuotationTask(ProgramMap programMap) {
		this.context =null;
		this.response =null;
		this.strRFQQuotationOID =null;
		this.strLineItemOID =null;
		this.strLineItemRelID =null;
		this.productOID =null;		
		this.programMap = programMap;
		this.response = new HashMap();
		// Pre-sets the success outcome, so a run that reaches the end of execute returns Action
		// "continue" with no Message.
		response.put("Action","continue");


	}
	/**
	 * Reads the quotation and line item ids from the request map and finds the
	 * line-item-to-quotation relationship between them. It then follows the line item to its
	 * product. A FrameworkException is rewrapped as the core unchecked FrameworkException, which
	 * execute's catch turns into an Abort result.
	 */
	protected void extractArguments(){
		strRFQQuotationOID = (String) programMap.getRequestMap().get("quotationId");
		strLineItemOID = (String) programMap.getRequestMap().get("lineItemId");
		try {
			strLineItemRelID = ConnectionHelper.getRelationshipID(context,strLineItemOID,strRFQQuotationOID,"relationship_LineItemQuotation");

			SurrogateObject lineItem = new SurrogateObject(strLineItemOID);

			// Builds a select expression that leaves the line item along REL_LINE_ITEM_OBJECT and
			// returns the id of the object at the to end.
			String productOIDExpr = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().id().toString();
			productOID = lineItem.getData(productOIDExpr);
		} catch (FrameworkException e) {

			throw new com.calnera.apps.app.core.FrameworkException(e);
		}

	}


	@Override
	public HashMap execute() {

		try {	

			// Must precede extractArguments, whose relationship lookup needs the context.
			context = RunningState.getContext();

			extractArguments();
			// This local shadows the response field; a null result from the default validate means
			// carry on.
			Response response = validate(strLineItemOID,strLineItemRelID,productOID);


			// Only ABORT and STOP statuses halt the run, and both are reported as Action "Abort";
			// any other status falls through to createSUC.
			if(response != null && (response.getStatus().equals(Response.Status.ABORT)||response.getStatus().equals(Response.Status.STOP))){
				this.response = convertResponseToHashMap(response);
				return this.response;
			}
			createSUC();
		} catch (Exception e) {
			// Overwrites the pre-set "continue" in the same field map and adds the message, so the
			// caller sees Abort even after a partial run.
			response.put("Action","Abort");
			response.put("Message",e.getMessage());

			return response;				
		} 

		return response;

	}
	/**
	 * Sets Action "Abort" and joins every message with newlines into one Message value. For
	 * example, two messages "A" and "B" give "A\nB". No leading separator is written because a
	 * newline is added only once the builder is non-empty.
	 */
	private HashMap convertResponseToHashMap(Response response){
		this.response.put("Action","Abort");

		StringBuilder stb = new StringBuilder();
		for (Iterator iterator = response.getMessages().iterator(); iterator.hasNext();) {
			Message msg = (Message ) iterator.next();

			if(stb.length() >0){stb.append("\n");}
			stb.append(msg.toString());

		}
		this.response.put("Message",stb.toString());			
		return this.response;
	}
	/**
	 * Hook that subclasses override to check the line item, relationship and product before
	 * creation; returning null or a non-stopping status lets createSUC run.
	 */
	protected Response validate(final String lineItemOID, final String strLineItemRelID, final String productOID){
		return null;

	}


	/**
	 * Collects eight quotation-level attributes; createSUC writes the resulting map onto the SUC
	 * as is, so each key must be an attribute the SUC also carries.
	 */
	protected Map<String,String> getQuotationAttributeMap(final String quotationOID){
		StringList busSelect = new StringList();
		busSelect.addElement(RFQConstants.ATTR_QUOTE_DATE);
		busSelect.addElement(RFQConstants.ATTR_COMMENTS); 
		busSelect.addElement(RFQConstants.ATTR_QUOTA_CHARGE); 
		busSelect.addElement(RFQConstants.ATTR_POINT_OF_SHIPMENT); 
		busSelect.addElement(RFQConstants.ATTR_COUNTRY_OF_ORIGIN); 
		busSelect.addElement(RFQConstants.ATTR_SHIP_MODE);             
		busSelect.addElement(RFQConstants.ATTR_RFQ_COMMENTS); 
		busSelect.addElement(RFQConstants.ATTR_IS_NEW_QUOTATION);

		try {
			// Uses the context from RunningState instead of the field; failures are rewrapped
			// unchecked, which aborts createSUC's transaction through its catch.
			Map quotationAttributeMap = ObjectHelper.getAllValidAttributes(RunningState.getContext(),quotationOID,busSelect);
			return quotationAttributeMap;
		} catch (Exception e) {

			throw new com.calnera.apps.app.core.FrameworkException(e);
		}

	}

	/**
	 * Collects eleven quotation product attributes. Quota charge and comments also appear in the
	 * quotation list, and because createSUC writes this map second, the product's values for those
	 * two keys are the ones left on the SUC.
	 */
	protected Map<String,String> getQuotationProductAttributeMap(final String quotationProductOID){
		StringList busSelect = new StringList();
		busSelect.addElement(RFQConstants.ATTR_TOTAL_SUC_COST); 
		busSelect.addElement(RFQConstants.ATTR_TOTAL_MATERIAL_COSTS); 
		busSelect.addElement(RFQConstants.ATTR_PRODUCT_DIMENSION_UOM); 
		busSelect.addElement(RFQConstants.ATTR_IS_FISH_AND_WILD); 
		busSelect.addElement(RFQConstants.ATTR_PACKAGE_COST);         
		busSelect.addElement(RFQConstants.ATTR_QUOTATION_PRODUCT_STATUS);
		busSelect.addElement(RFQConstants.ATTR_BID_STATUS); 
		busSelect.addElement(RFQConstants.ATTR_QUOTA_CHARGE);  	
		busSelect.addElement(RFQConstants.ATTR_FG_TOTAL_QTY);            
		busSelect.addElement(RFQConstants.ATTR_COMMENTS); 
		busSelect.addElement(RFQConstants.ATTR_WEIGHT); 
		try {
			Map quotationProductAttributeMap = ObjectHelper.getAllValidAttributes(context,quotationProductOID,busSelect);
			return quotationProductAttributeMap;
		} catch (Exception e) {

			throw new com.calnera.apps.app.core.FrameworkException(e);
		}

	}


	/**
	 * Copies the weight, cost type and pack/set data onto the SUC in a single write. The pack/set
	 * data comes from the line item's product attributes object; the weight comes from the
	 * quotation product.
	 */
	protected void updateSUCHeaderAttributes(final SupplierUnitCost suc,final String  lineItemOID,final String quotationProductOID) throws Exception{
		SurrogateObject sobjCost = new SurrogateObject(suc.getObjectId());
		SurrogateObject sobjLineItem = new SurrogateObject(lineItemOID);
		SurrogateObject sobjQuotationProduct = new SurrogateObject(quotationProductOID);

		String isProductPackExpr = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(
				RFQConstants.ATTR_IS_PRODUCT_PACK);
		String isProductSetExpr = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(
				RFQConstants.ATTR_IS_PRODUCT_SET);
		String packCountExpr = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(
				RFQConstants.ATTR_PACK_COUNT);
		List dataExpressionList = new ArrayList();
		dataExpressionList.add(isProductPackExpr);
		dataExpressionList.add(isProductSetExpr);
		dataExpressionList.add(packCountExpr);
		Map lineItemMap = sobjLineItem.getData(dataExpressionList);
		String isProductPack = (String) lineItemMap.get(isProductPackExpr);
		String isProductSet = (String) lineItemMap.get(isProductSetExpr);
		String packCount = (String) lineItemMap.get(packCountExpr);



		// Weight is read as entered, value and unit separately, then joined with a space; for
		// example 2.5 in kg becomes "2.5 kg".
		String uomName = sobjQuotationProduct.getData("attribute["+RFQConstants.ATTR_WEIGHT+"].inputunit");
		String unitValue = sobjQuotationProduct.getData("attribute["+RFQConstants.ATTR_WEIGHT+"].inputvalue");
		String value = unitValue+" "+uomName;

		Map attrMap  = new HashMap();
		if(value.length()>0){attrMap.put(SUCConstants.ATTR_WEIGHT,value);}	
		// Cost type is taken from the SUC object itself.
		attrMap.put(SUCConstants.ATTR_COSTING_COST_TYPE,suc.getSUCCostTypeName(RunningState.getContext()));
		// A regular product gets pack count "0" and no pack or set flags; otherwise the line
		// item's pack count and both flags are copied.
		if(isRegularProduct ){
			attrMap.put(SUCConstants.ATTR_PACK_COUNT,"0");                
		}else{
			attrMap.put(SUCConstants.ATTR_PACK_COUNT,packCount);
			attrMap.put(SUCConstants.ATTR_IS_PRODUCT_PACK,isProductPack);
			attrMap.put(SUCConstants.ATTR_IS_PRODUCT_SET,isProductSet);

		}
		sobjCost.setAttributeValues(attrMap);

	}
	/**
	 * Reads the pack method through the product attributes relationship of the given object and
	 * writes it only when non-empty, so an existing SUC value is kept when the source is blank.
	 */
	protected void updatePackMethod(final SupplierUnitCost suc,final String quotationProductOID) {
		SurrogateObject sobjQuotationProduct = new SurrogateObject(quotationProductOID);

		String packMethodExpr = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(
				RFQConstants.ATTR_PACK_METHOD);
		String packMethod=sobjQuotationProduct.getData(packMethodExpr);
		SurrogateObject sobjCost = new SurrogateObject(suc.getObjectId());
		if(packMethod != null && packMethod.length() >0){

			sobjCost.setAttributeValue(RFQConstants.ATTR_PACK_METHOD,packMethod);
		}
	}
	/**
	 * Same pattern as updatePackMethod for production time frame: an empty or missing source value
	 * leaves the SUC untouched.
	 */
	protected void updateProductionTimeFrame(final SupplierUnitCost suc,final String quotationProductOID) {
		SurrogateObject sobjQuotationProduct = new SurrogateObject(quotationProductOID);
		String prodctionTimeFrameExpr = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(
				RFQConstants.ATTR_PRODUCTION_TIME_FRAME);
		String prodctionTimeFrame=sobjQuotationProduct.getData(prodctionTimeFrameExpr);
		SurrogateObject sobjCost = new SurrogateObject(suc.getObjectId());

		if(prodctionTimeFrame != null && prodctionTimeFrame.length()>0){
			sobjCost.setAttributeValue(RFQConstants.ATTR_PRODUCTION_TIME_FRAME,prodctionTimeFrame);
		}
	}
	/**
	 * Nothing is connected when the line item has no BOM holder (null or empty id).
	 */
	protected void updateBOMHolder(final String sucOID,final String  lineItemOID)throws Exception{
		// connect the line item's BOM holder to the SUC
		LineItem lineItem = new LineItem(context,lineItemOID);				
		String bomHolderOID = lineItem.getBOMHolderOID(context);
		if(bomHolderOID != null && bomHolderOID.length() >0){
			ConnectionHelper.updateConnection(context, sucOID, "relationship_BOMHolder", bomHolderOID, true);
		}
	}
	/**
	 * Looks up the line item's RTS part and connects it to the SUC as its product; skipped when
	 * there is no RTS part.
	 */
	protected void updateProductConnection(final SupplierUnitCost suc,final DomainObject dObjLineItem)throws Exception{
		String rtsOID=ConnectionHelper.getRelatedTypeOID(context,dObjLineItem,"relationship_RTSPart",true);
		if(rtsOID!=null && rtsOID.length()>0){
			DomainObject dObjRTS=DomainObject.newInstance(context,rtsOID);
			suc.connect(context,"relationship_ProductSupplierUnitCost",dObjRTS,true,null);
		}

	}
	/**
	 * The supplier comes from the quotation's supplier response under key "id"; a null response
	 * map skips the connection.
	 */
	protected void updateSupplierConnection(final SupplierUnitCost suc,final Quotation quotation )throws Exception{
		Map mapSupplier = quotation.getSupplierResponse(context);
		if(mapSupplier!=null){
			String supplierOID = (String)mapSupplier.get("id");
			if(supplierOID.length()!=0){
				DomainObject dObjSupplier=DomainObject.newInstance(context,supplierOID);
				suc.connect(context,"relationship_FGSupplier",dObjSupplier,false,null);
			}
		}
	}
	/**
	 * Connects the RFQ's managing production office, then copies the RFQ currency. The currency
	 * step runs whether or not an office was found, and only non-empty currency is written.
	 */
	protected void updateFGPOAConnection(final SupplierUnitCost suc,final Quotation quotation )throws Exception{
		RequestForQuote rfq = new RequestForQuote(context,quotation.getRFQ(context));
		if(rfq != null){
			Map mapPOA = rfq.getManagingProductionOffice(context);
			if(mapPOA!=null){
				String fgPoaOID=(String)mapPOA.get("id");
				if(fgPoaOID!=null && fgPoaOID.length()!=0){	
					DomainObject dObjPOA = DomainObject.newInstance(context,fgPoaOID);
					if(dObjPOA!=null)
						suc.connect(context,"relationship_FinishedGoodProductionOffice",dObjPOA,false,null);            
				}
			}

			String currency=rfq.getAttributeValue(context,RFQConstants.ATTR_CURRENCY);
			if(currency != null && currency.length()>0){
				suc.setAttributeValue(context, RFQConstants.ATTR_CURRENCY, currency);
			}
		}
	}
	/**
	 * An explicit facility id from the request wins. For example, when Facility1 carries an id,
	 * only that facility is connected and the quotation product's manufacturing responsibility is
	 * ignored. That responsibility is used only when no facility id was given.
	 */
	protected void updateFacilityConnection(final SupplierUnitCost suc,final String quotationProductOID,final String facilityOID)throws Exception{
		QuotationProductAttributes qpa = new QuotationProductAttributes(context,quotationProductOID);
		Map mapFacility = qpa.getQuotationProductManufacturingResponsibility(context);

		if(!UIUtil.isNullOrEmpty(facilityOID)){
			DomainObject dObjFacility = DomainObject.newInstance(context,facilityOID);
			suc.connect(context,"relationship_FGFacility",dObjFacility,false,null);

		}else if(mapFacility!=null){
			String fgFacilityOID=(String)mapFacility.get("id");
			if(fgFacilityOID.length()!=0){
				DomainObject dObjFacility = DomainObject.newInstance(context,fgFacilityOID);
				suc.connect(context,"relationship_FGFacility",dObjFacility,false,null);

			}
		}

	}
	/**
	 * Reads the CMT cost rows stored on the line-item-to-quotation relationship and lets the CMT
	 * utility create them on the SUC; a null list creates nothing.
	 */
	protected void createCMTCost(final SupplierUnitCost suc, final Quotation quotation,final String relId) throws Exception {
		LineItemQuotation lineQuote = new LineItemQuotation(relId); 
		List rfqQuoteCostLst = lineQuote.getRFQQuotationCMTCosts(true,null);			
		if(rfqQuoteCostLst != null){
			CreateSUCCMTCostUtil cmtCostUtil = new CreateSUCCMTCostUtil(rfqQuoteCostLst,suc,isRegularProduct);
			cmtCostUtil.execute();
		}
	}
	/**
	 * Same flow as createCMTCost for miscellaneous cost rows.
	 */
	protected void createMiscCost(final SupplierUnitCost suc, final Quotation quotation,final String relId) throws Exception{
		LineItemQuotation lineQuote = new LineItemQuotation(relId); 
		List rfqQuoteCostLst = lineQuote.getRFQQuotationMiscCosts(true,null);			
		if(rfqQuoteCostLst != null){
			CreateSUCMiscCostUtil miscCostUtil = new CreateSUCMiscCostUtil(rfqQuoteCostLst,suc,isRegularProduct);
			miscCostUtil.execute();
		}
	}
	/**
	 * Shipping and import costs are created only when the quotation's attribute object exists and
	 * has non-empty shipping terms; otherwise this step does nothing.
	 */
	protected void createShippingImportCost(final SupplierUnitCost suc, final Quotation quotation,final String relId) throws Exception{
		DomainObject rfqQuotationAttributeDO = quotation.getRFQQuotationAttributeDO(context);
		String shippingTerms = null;
		if (rfqQuotationAttributeDO != null){
			shippingTerms = rfqQuotationAttributeDO.getAttributeValue(context,RFQConstants.ATTR_SHIPPING_TERMS);
		}
		if (shippingTerms != null && shippingTerms.length() > 0){
			LineItemQuotation lineQuote = new LineItemQuotation(relId); 
			List rfqQuoteCostLst = lineQuote.getRFQQuotationShippingImportCosts(true,null);
			CreateSUCShippingImportCostUtil shippingImportCostUtil = new CreateSUCShippingImportCostUtil(rfqQuoteCostLst,suc,isRegularProduct);
			shippingImportCostUtil.execute();
		}
	}
	/**
	 * Called from createSUC after the selected size is set and before the CMT, misc and shipping
	 * costs; each subclass decides which material cost rows apply.
	 */
	protected abstract void createMtrlCost(final SupplierUnitCost suc, final Quotation quotation,final String relId) throws Exception;


	/**
	 * Finds customer choice objects one level away from the quotation product through the product
	 * choices relationship, and connects each one to the SUC. An empty or null result connects
	 * nothing.
	 */
	protected void updateCustomerChoiceConnection(final SupplierUnitCost suc,final DomainObject dObjQuotationProduct)throws Exception{


		final String CUSTOMER_CHOICES_REL_TYPE =PropertyUtil.getSchemaProperty("type_CustomerChoice");
		MapList choicesMapList =  dObjQuotationProduct.getRelatedObjects(context,
				RFQConstants.REL_PRODUCT_CHOICES,
				CUSTOMER_CHOICES_REL_TYPE,
				SelectsStringListHelper.getOIDObjectSelectList(),
				SelectsStringListHelper.getEmptySelectList(),
				false,
				true,
				(short)1,
				"",
				"",
				0);
		if(choicesMapList != null && choicesMapList.size()>0){
			int size = choicesMapList.size();
			for(int i =0 ; i<size;i++){
				// The object select list from the helper is what puts the id into each result map,
				// which getOID then reads.
				String choiceOID = SelectsStringListHelper.getOID((Map)choicesMapList.get(i));
				DomainObject dobjProductChoices=DomainObject.newInstance(context,choiceOID);
				suc.connect(context,"relationship_ProductChoices",dobjProductChoices,false,null);

			}
		}

	}
	/**
	 * Runs after updateQuotaCharge and only when the quotation product attribute object exists;
	 * updateFullPackageSUCTypeInfo is a ready body for one SUC kind.
	 */
	protected abstract void updateSpecificSUCTypeInfo(final SupplierUnitCost suc, final DomainObject dObjQuotationProduct)throws Exception;

	/**
	 * Writes the quota charge and then re-runs the shipping and import cost post-processing, but
	 * only when a non-empty charge was written.
	 */
	protected void updateQuotaCharge(final SupplierUnitCost suc, final DomainObject dObjQuotationProduct)throws Exception{
		String quotaCharge = dObjQuotationProduct.getAttributeValue(context,RFQConstants.ATTR_QUOTA_CHARGE);
		if(quotaCharge != null && quotaCharge.length()>0){
			suc.setAttributeValue(context,SUCConstants.ATTR_QUOTA_CHARGE,quotaCharge);
			suc.postProcessEditShippingAndImportCost(context);
		}
	}
	/**
	 * Fills the SUC named by the param map's object id. All steps share one transaction, which the
	 * catch aborts on any failure before rethrowing. Cost creation follows the attribute and
	 * connection steps; the cost markup, timestamp link, state change and link to the quotation
	 * relationship come after it.
	 */
	public void createSUC() throws Exception{
		String sucOID = programMap.getParamMap().getObjectId();
		final String quotationOID = (String)programMap.getRequestMap().get("quotationId");
		final String  lineItemOID = (String)programMap.getRequestMap().get("lineItemId");
		final String  facilityOID = (String)programMap.getRequestMap().get("Facility1");
		// Resolved again the same way as in extractArguments rather than reusing the field.
		String relId = ConnectionHelper.getRelationshipID(context,lineItemOID,quotationOID,"relationship_LineItemQuotation");
		boolean isContextPushed = false;
		try{	
			// Opened before any write so a failure in any later step rolls back all of them.
			ContextUtil.startTransaction(context,true);     
			Quotation quotation = new Quotation(context, quotationOID);
			DomainObject dObjLineItem = DomainObject.newInstance(context,lineItemOID);
			// Both lookups are dereferenced at once, so the quotation must have its attribute and
			// product attribute objects.
			String quotationAttributeOID = (String)quotation.getRFQQuotationAttribute(context).get("id");
			String quotationProductOID = (String)quotation.getRFQQuotationProductAttribute(context,relId).get("id");

			Map quotationAttributeMap = getQuotationAttributeMap(quotationAttributeOID);
			Map quotationProductAttributeMap = getQuotationProductAttributeMap(quotationProductOID);
			SupplierUnitCost suc = new SupplierUnitCost(context, sucOID);  		

			// Quotation attributes are written before product attributes, so shared keys end with
			// the product value; the header step then adds weight and pack data.
			suc.setAttributeValues(context,quotationAttributeMap);
			suc.setAttributeValues(context,quotationProductAttributeMap);
			bringProductAttribute(suc,dObjLineItem,quotationProductOID);
			updateSUCHeaderAttributes(suc,lineItemOID,quotationProductOID);        		

			SurrogateObject sobjQuotationAttribute = new SurrogateObject(quotationAttributeOID);
			// The quotation-level comments become the SUC comment, replacing whatever the earlier
			// map writes left there.
			String comments = sobjQuotationAttribute.getAttributeValue(RFQConstants.ATTR_COMMENTS);        		
			suc.setAttributeValue(context,SUCConstants.ATTR_COMMENT,comments);			
			updatePackMethod(suc,lineItemOID);
			updateProductionTimeFrame(suc,lineItemOID);
			updateBOMHolder(sucOID,lineItemOID);        		

			DomainObject dObjQuotationProduct = quotation.getRFQQuotationProductAttributeDO(context,relId);   
			//check for variant product and connect with varlineitem.
    		String variantReltn=dObjLineItem.getInfo(context,"relationship["+SUCConstants.REL_VARIANT_LINEITEM+"]");
			// A "True" result means the line item has a variant-line-item relationship; the line
			// item at its from end is then linked to this SUC through the variant SUC
			// relationship.
			if(!"null".equals(variantReltn) && "True".equals(variantReltn)){
				String varLineItemId=dObjLineItem.getInfo(context,"to["+SUCConstants.REL_VARIANT_LINEITEM+"].from.id");
				DomainObject lineItem=DomainObject.newInstance(context,varLineItemId);
				DomainObject varCost=DomainObject.newInstance(context,sucOID);
				ConnectionHelper.connect(context,"relationship_VariantSUC",lineItem,varCost,null);
			}    			
			// Quota charge, type-specific data and customer choices all need the quotation product
			// attribute object and are skipped together when it is missing.
			if (dObjQuotationProduct != null){    		         		
				updateQuotaCharge(suc,dObjQuotationProduct);
				updateSpecificSUCTypeInfo(suc,dObjQuotationProduct);
				updateCustomerChoiceConnection(suc,dObjQuotationProduct);
			}
			updateProductConnection(suc,dObjLineItem);
			updateSupplierConnection(suc,quotation);					
			// connect with Facility
			updateFacilityConnection(suc, quotationProductOID, facilityOID);			
			// connect with FGPOA
			updateFGPOAConnection(suc,quotation);
			// update the selected size from the quotation product
            SurrogateObject sobjQuotationProduct = new SurrogateObject(quotationProductOID);
            // Two hops: from the quotation product to its selected size, then from that size to
            // its reference, returning the reference id.
            String selectedSizeRef = new ExpressionBuilder().from(SUCConstants.REL_SELECTED_SIZE).to().from(SUCConstants.REL_SELECTED_SIZE_REFERENCE).to().id().toString();
            List selSizeList = new ArrayList();
            selSizeList.add(selectedSizeRef);
            Map map = sobjQuotationProduct.getData(selSizeList);
            String selectedSizeRefOID = (String)map.get(selectedSizeRef);            
			String rtsOID=ConnectionHelper.getRelatedTypeOID(context,dObjLineItem,"relationship_RTSPart",true);
			// The selected size is recorded against the SUC together with the line item's RTS
			// part.
			SUCTaskManager.updateSelectedSize(context,suc.getObjectId(),rtsOID,selectedSizeRefOID);			
			// connect material Cost
			createMtrlCost(suc, quotation,relId);
			// create Manufacturing cost
			createCMTCost(suc,quotation,relId);
			// create Misc costing
			createMiscCost(suc,quotation,relId);
			// Cost order: material, CMT, misc, shipping/import, then sub-products, with the total
			// cost markup built last from them.
			createShippingImportCost(suc, quotation, relId);
			//create sub products if any
			createSubProductType(suc,quotation,lineItemOID,quotationAttributeOID,quotationProductOID,relId);

			// create SUC total cost markup
			suc.createSUCTotalCostMarkup(context);

			// Connect Reference Timestamp 
			rtsOID=ConnectionHelper.getRelatedTypeOID(context,dObjLineItem,"relationship_RTSPart",true);
			// The RTS part is looked up again here; the reference timestamp link is skipped when
			// the line item has none.
			if(rtsOID!=null && rtsOID.length()>0){
				SUCPackSetTaskManager.connectReferenceTimestamp(context,suc.getObjectId(),rtsOID);
			}                 
			// Promotion happens only after every cost and connection above succeeded inside the
			// transaction.
			mxBus.gotoTargetState(context,suc.getDomainObject(),"Supplier Quoted");

			// The flag is set right after the push so the catch knows a pop is still owed if the
			// connection below fails.
			SecurityHelper.pushContext(context);
			isContextPushed = true;
			// Links the SUC object to the line-item-to-quotation relationship itself, a
			// relationship-to-relationship connection.
			ConnectionHelper.connectRelToRel(context,"relationship_SUCQuotation",false,sucOID,true,relId);

			SecurityHelper.popContext(context);

			ContextUtil.commitTransaction(context);

		}catch(Exception ex)
		{
			// Only an active transaction is aborted, since the failure may come after the
			// transaction has ended.
			if(context.isTransactionActive()){
				ContextUtil.abortTransaction(context);
			}            
			LogUtil.error(RFQConstants.PACKAGE_NAME,ex.toString(),ex);
			if(isContextPushed){
				SecurityHelper.popContext(context);
			}
			// Rethrows unchecked so execute reports Abort with this exception's message.
			throw new com.calnera.apps.app.core.FrameworkException(ex);
		}
	}

	/**
	 * Reads the full package material cost rows from the relationship and hands them, with the
	 * quotation, to the full package utility; a null list creates nothing.
	 */
	public void createFullPackageMtrlCost(final SupplierUnitCost suc, final Quotation quotation,final String relId) throws Exception {
		final String strFullPkgMtrlCostGrp="type_SUCFullPackageMaterialCostAttributeGroup";
		LineItemQuotation lineQuote = new LineItemQuotation(relId); 
		List rfqQuoteCostLst = lineQuote.getRFQQuotationFullPackageMtrlCosts(true,null);
		if(rfqQuoteCostLst != null){
			CreateSUCFullPackageMtrlCostUtil fullPackMtrlCostUtil = new CreateSUCFullPackageMtrlCostUtil(quotation,rfqQuoteCostLst,suc,isRegularProduct);
			fullPackMtrlCostUtil.execute();
		}
	}

	/**
	 * Material rows for CMT go to a utility that also receives the quotation and relationship id.
	 */
	public void createCMTMtrlCost(final SupplierUnitCost suc, final Quotation quotation,final String relId) throws Exception {
		LineItemQuotation lineQuote = new LineItemQuotation(relId); 
		List rfqQuoteCostLst = lineQuote.getRFQQuotationCMTMtrlCosts(true,null);        	      
		CreateSUCCMTMtrlCostUtil cmtCostUtil = new CreateSUCCMTMtrlCostUtil(quotation,relId,rfqQuoteCostLst,suc,isRegularProduct);
		cmtCostUtil.execute();
	}

	/**
	 * Acts only on full package SUCs. The fish-and-wild flag is copied, and the package cost is
	 * written to both the negotiated and the negotiated dutiable cost: a package cost "120" sets
	 * both to "120". One write is made, and only if something was collected.
	 */
	public void updateFullPackageSUCTypeInfo(final SupplierUnitCost suc, final DomainObject dObjQuotationProduct)throws Exception{
		if(suc.isFullPackageSUC(context)){
			Map map=new HashMap();
			String isFishAndWild = dObjQuotationProduct.getAttributeValue(context,RFQConstants.ATTR_IS_FISH_AND_WILD);
			if(isFishAndWild != null && isFishAndWild.length()>0){
				map.put(SUCConstants.ATTR_IS_FISH_AND_WILD,isFishAndWild);
			}
			String totalNegotiatedCost = dObjQuotationProduct.getAttributeValue(context,RFQConstants.ATTR_PACKAGE_COST);
			if(totalNegotiatedCost != null && totalNegotiatedCost.length()>0){
				map.put(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST,totalNegotiatedCost);
				map.put(SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST,totalNegotiatedCost);
			}
			if(map != null && map.size()>0){
				suc.setAttributeValues(context,map);
			}        		
		}

	}            
	/**
	 * Returns nine shipping and dimension attributes of the quotation product plus the line item's
	 * shipping terms under the shipping terms key. The result is a header map for sub-product
	 * creation.
	 */
	protected Map<String,?>  bringSubProductHeaderAttribute(final String quotationOID,final String lineItemOID,final String quotationProductOID){
		//Getting Shipping Terms attribute
		SurrogateObject sobjLineItem = new SurrogateObject(lineItemOID);
		String shippingTermsExpr = new ExpressionBuilder().attribute(RFQConstants.ATTR_SHIPPING_TERMS);
		String packMethodExpr = new ExpressionBuilder().to(RFQConstants.REL_RFQ_QUOTATION).from().from(
				RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).attribute(
				RFQConstants.ATTR_PACK_METHOD);
		List dataExpressionList = new ArrayList();
		dataExpressionList.add(shippingTermsExpr);
		Map lineItemMap = sobjLineItem.getData(dataExpressionList);        	

		SurrogateObject sobjQuotationProduct = new SurrogateObject(quotationProductOID);
		String[] quotationProductAttList = {
				RFQConstants.ATTR_WEIGHT,
				RFQConstants.ATTR_SHIP_MODE,
				RFQConstants.ATTR_WIDTH,
				RFQConstants.ATTR_HEIGHT,
				RFQConstants.ATTR_LENGTH,
				RFQConstants.ATTR_QUOTA_CATEGORY,
				RFQConstants.ATTR_QUOTA_CHARGE,
				RFQConstants.ATTR_TARIFF_CODE,
				RFQConstants.ATTR_COUNTRY_OF_ORIGIN
		};
		Map quotationProductMap=sobjQuotationProduct.getAttributeValues(quotationProductAttList);
		Map returnMap = new HashMap();
		returnMap.putAll(quotationProductMap);
		returnMap.put(RFQConstants.ATTR_SHIPPING_TERMS,lineItemMap.get(shippingTermsExpr));
		return returnMap;

	}

	/**
	 * Default does nothing; subclasses that build sub-products override it, and it runs inside
	 * createSUC's transaction.
	 */
	protected void createSubProductType(final SupplierUnitCost suc,final Quotation quotation,final String  lineItemOID,final String quotationAttributeOID,final String quotationProductOID,final String relId){
		//doing nothing
	}
	/**
	 * Returns the average lead time from the first qualification attribute group, reached through
	 * vendor qualification, that is both "Qualified" and of the given qualification type. An empty
	 * or null facility part id, or no match, returns the empty string.
	 */
	protected String getAverageLeadTime(final String facilityPartId,final String packSetType) {
		String qsStatus = "Qualified";
		String averageLeadTime = "";
		if(facilityPartId != null && facilityPartId.length()>0){
			SurrogateObject sobjSupplierPartFacility = new SurrogateObject(facilityPartId);
			String qsStatusExpr = new ExpressionBuilder().attribute(
					VCConstants.ATTR_QUALIFYING_STATUS);
			String packSetTypeExpr = new ExpressionBuilder().attribute(
					VCConstants.ATTR_QUALIFICATION_TYPE);
			String averageLeadTimeExpr = new ExpressionBuilder().attribute(
					VCConsts.ATTR_AVERAGE_LEAD_TIME);
			FilterCondition filterCondition1 = new FilterCondition(
					qsStatusExpr,ConditionOperator.EQUAL, qsStatus);
			FilterCondition filterCondition2 = new FilterCondition(
					packSetTypeExpr,ConditionOperator.EQUAL, packSetType);
			FilterCondition filterCondition = new FilterCondition();
			// NONE marks the first condition; AND joins the second, so both must hold.
			filterCondition.addCondition(LogicalOperator.NONE,filterCondition1);
			filterCondition.addCondition(LogicalOperator.AND,filterCondition2);
			List selectList= new ArrayList();
			List selectRelationship=new ArrayList();
			selectList.add(averageLeadTimeExpr);
			List relatedDataList = sobjSupplierPartFacility.getRelatedObjects(VCConstants.REL_VENDOR_QUALIFICATION,
					VCConstants.TYPE_QUALIFICATION_ATTRIBUTE_GROUP,
					false,
					true,
					1,
					selectList,
					selectRelationship,
					filterCondition.toString(),
					"",
					null,
					null,
					null);
			if(relatedDataList != null && relatedDataList.size()>0){
				Map dataMap =(Map)relatedDataList.get(0);
				averageLeadTime = (String)dataMap.get(averageLeadTimeExpr);
			}

		}
		return  averageLeadTime;
	}
	/**
	 * Copies the RTS part's additional process remarks and a production lead time onto the SUC.
	 * The lead time prefers the facility's qualified average lead time for the part's type; the
	 * part's own estimated lead time is the fallback. For example, no manufacturing responsibility
	 * or an empty average leaves the part's estimate in place.
	 */
	protected void bringProductAttribute(final SupplierUnitCost suc,final DomainObject dObjLineItem, final String quotationProductOID)throws Exception{
		String sRTSOID = ConnectionHelper.getRelatedTypeOID(context,dObjLineItem, "relationship_RTSPart", true);
		SUCSubProduct subProduct = new SUCSubProduct(sRTSOID);
		String  estimatedLeadTimeExpr = new ExpressionBuilder().attribute(
				RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME);

		String remarkExpr = new ExpressionBuilder().attribute(
				RFQConstants.ATTR_ADDITIONAL_PROCESSES_REMARKS);
		StringList subProductAttList = new StringList();
		subProductAttList.add(remarkExpr);        	    		
		subProductAttList.add(estimatedLeadTimeExpr);
		// The part's type is selected so it can serve as the qualification type filter in
		// getAverageLeadTime.
		subProductAttList.add("type");

		Map productDataMap = subProduct.getData(subProductAttList);
		Map addProcMap = new HashMap();
		addProcMap.put(RFQConstants.ATTR_ADDITIONAL_PROCESS_REMARKS, productDataMap.get(remarkExpr));
		boolean isLeadTimeFetched = false;
		QuotationProductAttributes qpa = new QuotationProductAttributes(context,quotationProductOID);
		Map mapFacility = qpa.getQuotationProductManufacturingResponsibility(context);
		if(mapFacility != null){
			String fgFacilityOID=(String)mapFacility.get("id");
			if(fgFacilityOID.length()!=0){
				String averageLeadTime = getAverageLeadTime(fgFacilityOID,(String)productDataMap.get("type"));
				if(averageLeadTime!=null && averageLeadTime.length()>0){
					addProcMap.put(RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, averageLeadTime);
					isLeadTimeFetched = true;
				}                		
			}
		}
		// The fallback runs whenever no non-empty average was found, including when there is no
		// facility.
		if(!isLeadTimeFetched){
			addProcMap.put(RFQConstants.ATTR_ESTIMATED_PRODUCTION_LEAD_TIME, productDataMap.get(estimatedLeadTimeExpr));                	
		}
		suc.setAttributeValues(context,addProcMap);        	

	}
}
