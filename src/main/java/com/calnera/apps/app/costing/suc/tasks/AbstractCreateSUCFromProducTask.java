/*
 * Base task for creating a supplier unit cost (SUC) object from a product and submitted form data.
 * Subclasses supply the product id, the form data and default material cost inputs through
 * abstract hooks. execute calls buildProductId, then buildFormData, and only then reads the name
 * and description. It builds the default attribute map and the related-object input map, then
 * creates the SUC and runs the post-create actions inside one transaction. On success it returns
 * the post-create result plus the new id under "objectId". On any exception it rolls back and
 * returns the error message with "Action" set to "abort".
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public abstract class AbstractCreateSUCFromProducTask  implements Task<HashMap<String,String>>{

	/**
	 * Keys looked up in formData. The protected ones are shared with subclasses.
	 */
	private final static String FIELD_NAME = "Name";
	private final static String FIELD_AUTO_NAME_CHECK = "zymAutoNameCheck";
	private final static String FIELD_DESCRIPTION = ApparelDomainConstants.ATTRIBUTE_DESCRIPTION;
	protected final static String FIELD_CUSTOMER_CHOICES = "CustomerChoices";
	protected final static String FIELD_SUPPLIER = ApparelSourcingDomainConstants.ROLE_SUPPLIER;
	protected final static String FIELD_FACILITY = "Facility";
	protected final static String FIELD_BOMVARIANT = "BOMVariant";
	private final static String FIELD_COUNTRY_OF_IMPORT = "CountryofImport";
	protected final static String FIELD_AGENT = ApparelSourcingDomainConstants.ATTR_NAME_AGENT;
	/**
	 * Form key read for the size value. Callers can point it at another field through
	 * setFieldSize.
	 */
	private String fieldSize = "RegularSize";
	
	public String getFieldSize() {
		return fieldSize;
	}

	public void setFieldSize(String fieldSize) {
		this.fieldSize = fieldSize;
	}

	private final static String FIELD_SHIPPING_TERMS = "ShippingTerms";
	private final static String FIELD_TRADE_POINT = "TradePoint";
	private final static String FIELD_SHIP_MODE= "ShipMode";
	private final static String FIELD_CURRENCY = ApparelSourcingDomainConstants.ATTR_CURRENCY;
	
	private ProgramMap programMap = null;
	private String symbolicSUCType = null;
	private Map<String,Object> formData = null;
	private String productId = null;
	/**
	 * Fallback BOM variant, used only when the form gives none.
	 */
	private String variantId = null;
	/**
	 * Used both as the form key that holds the product id and as the result key that carries the
	 * new SUC id.
	 */
	protected final static String OBJECT_ID = "objectId";
	protected final static String PRODUCT_ID = "productId";
	
	public String getVariantId() {
		return variantId;
	}

	public void setVariantId(String variantId) {
		this.variantId = variantId;
	}


	public String getSymbolicSUCType(){
		return symbolicSUCType;
	}
	
	public String getProductId(){
		return this.productId;
	}
	
	public void setProductId(String productId){
		this.productId = productId;
	}

	public void setSymbolicSUCType(String symbolicSUCType){
		this.symbolicSUCType = symbolicSUCType;
	}
	
	public AbstractCreateSUCFromProducTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	public Map<String,Object> getFormData(){
		return this.formData;
	}
	
	public void setFormData(Map<String,Object> formData){
		this.formData = formData;
	}
	
	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	@Override
	public HashMap<String, String> execute() {
		HashMap<String, String> resultMap = new HashMap<String,String>();
		// The order matters: the product id is built first, and formData must be non-null after
		// buildFormData because it is dereferenced right away.
		this.buildProductId();
		this.buildFormData();
		String name = (String)this.formData.get(FIELD_NAME);
	    String description      = (String)this.formData.get(FIELD_DESCRIPTION);
		
		// Both maps are built before the transaction starts, so their lookups, including the
		// supplier name resolution, run outside it.
		HashMap<String, String> defaultAttrMap = buildDefaultAttrMap();
		HashMap<String, Object> relatedObjectEntryMap = buildRelatedObjectEntryMap();
	    Context ctx = null;
		String sucId = null;
	    ctx = RunningState.getContext();
	    try {
	      // Creation and post-create actions share one transaction, so a failure in
	      // processOnCreateSUC also rolls back the new SUC.
	      ContextUtil.startTransaction(ctx, true);
	      SupplierUnitCost supplierUnitCost = new SupplierUnitCost(ctx);
	      // The basic currency is passed as empty. A currency reaches the SUC only through
	      // defaultAttrMap, when the form supplies one.
	      String basicCurrency = "";
	      supplierUnitCost.create(ctx, this.getSymbolicSUCType(), name, description, basicCurrency, defaultAttrMap);
	      sucId = supplierUnitCost.getObjectId();
	      resultMap = this.processOnCreateSUC(relatedObjectEntryMap, sucId);
	      ContextUtil.commitTransaction(ctx);
	    } catch (Exception e) {
	      // If processOnCreateSUC threw, resultMap is still the empty initial map. If the commit
	      // threw, the message is added to the map that processOnCreateSUC returned. In both cases
	      // no objectId key is added.
	      ContextUtil.abortTransaction(ctx);
	      LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
	      resultMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, e.toString());
	      resultMap.put("Action", "abort");
	      return resultMap;
	    }
	    
	    // Added after the commit, so this replaces any objectId entry returned by
	    // processOnCreateSUC.
	    resultMap.put(AbstractCreateSUCFromProducTask.OBJECT_ID, sucId);
	    return resultMap;
	}
	
	/**
	 * Overridable step. By default it passes the input map, the new SUC id and the productId field
	 * set by buildProductId to SUCHelper under the current context.
	 */
	protected HashMap<String,String> processOnCreateSUC(HashMap<String, Object> inputInfoMap, String sucId) throws Exception{
		return SUCHelper.processActionsOnSUCCreateFlow(RunningState.getContext(), inputInfoMap, sucId, this.productId);
	}
	
	/**
	 * Subclass hook. Its entries are merged into the related-object input map, and null means
	 * none.
	 */
	protected abstract HashMap<String, Object> buildDefaultInputMaterialCostInfo();
	
	protected abstract void buildFormData();
	
	protected abstract void buildProductId();

	/**
	 * Copies only non-empty form values into the attribute map. A null formData gives an empty
	 * map. The form's TradePoint is stored as the point-of-shipment attribute.
	 */
	protected HashMap<String, String> buildDefaultAttrMap(){
		HashMap<String, String> defaultAttrMap = new HashMap<String,String>();
		
		if(this.formData != null){
			String countryOfImport = (String)this.formData.get(FIELD_COUNTRY_OF_IMPORT);
			String shippingTerms   = (String)this.formData.get(FIELD_SHIPPING_TERMS);
			String tradePoint      = (String)this.formData.get(FIELD_TRADE_POINT);
			String shipMode        = (String)this.formData.get(FIELD_SHIP_MODE);
			String currency        = (String)this.formData.get(FIELD_CURRENCY);
			if(this.validateStringValue(countryOfImport)){
				defaultAttrMap.put(SUCConstants.ATTR_COUNTRY_OF_IMPORT, countryOfImport);
			}
			
			if(this.validateStringValue(shippingTerms)){
				defaultAttrMap.put(SUCConstants.ATTR_SHIPPINGTERMS, shippingTerms);
			}
			
			if(this.validateStringValue(tradePoint)){
				defaultAttrMap.put(SUCConstants.ATTR_POINT_OF_SHIPMENT, tradePoint);
			}
			
			if(this.validateStringValue(shipMode)){
				defaultAttrMap.put(SUCConstants.ATTR_SHIP_MODE, shipMode);
			}
			
			if(this.validateStringValue(currency)){
				defaultAttrMap.put(SUCConstants.ATTR_CURRENCY, currency);
			}
		}

		return defaultAttrMap;
	}
	
	/**
	 * Returns false for null or "". A string of spaces counts as valid.
	 */
	protected boolean validateStringValue(String value){
		return value != null && value.length() > 0;
	}
	
	private HashMap<String, Object> buildRelatedObjectEntryMap(){
		HashMap<String, Object> defaultInputInfo = new HashMap<String,Object>();

		// The form-derived values go under "requestMap". Because the subclass entries are merged
		// afterwards with putAll, a "requestMap" key from the subclass would replace it.
		defaultInputInfo.put("requestMap", this.buildFormDialogInputInfo());
		
		HashMap<String,Object> baseInputInfo = this.buildDefaultInputMaterialCostInfo();
		if(baseInputInfo != null){
			defaultInputInfo.putAll(baseInputInfo);
		}

		return defaultInputInfo;
	}
	
	/**
	 * Builds the supplier, facility, agent, variant, customer choices and size values passed to
	 * the post-create actions. Where it can, it turns names typed in the form into object ids.
	 */
	private HashMap<String, String> buildFormDialogInputInfo(){
	    Context ctx = RunningState.getContext();
		HashMap<String, String> defaultInputInfo = new HashMap<String,String>();
		if(this.formData != null){
			// The product here is read from the form's objectId entry, not from the productId
			// field.
			String productId = (String)this.formData.get(AbstractCreateSUCFromProducTask.OBJECT_ID);
			
			String strSupplierExpr = new ExpressionBuilder().from(SUCConstants.REL_FG_SUPPLIER).to().id().toString();
			String strSupplierExpr2 = new ExpressionBuilder().from(SUCConstants.REL_FG_SUPPLIER).to().name().toString();
			String strFacilityExpr = new ExpressionBuilder().from(SUCConstants.REL_FG_FACILITY).to().id().toString();
			String strFacilityExpr2 = new ExpressionBuilder().from(SUCConstants.REL_FG_FACILITY).to().name().toString();
			
			// The agent is reached in two hops: through the assortment order relationship, then
			// through the production office relationship.
			String strAgentExpr = new ExpressionBuilder().from(SUCConstants.REL_ASSORTMENT_ORDER).to().from(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id().toString();
			String strAgentExpr2 = new ExpressionBuilder().from(SUCConstants.REL_ASSORTMENT_ORDER).to().from(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().name().toString();
			SurrogateObject product = new SurrogateObject(productId);
			String supplierId = (String)this.formData.get(AbstractCreateSUCFromProducTask.FIELD_SUPPLIER);
			// A supplier value that is not an object id is treated as a company name and looked
			// up. If the lookup fails, the error is logged and the original name is kept.
			if(supplierId != null && supplierId.length() > 0 && !ObjectHelper.isValidOID(supplierId)){
			   try{
			        supplierId = ObjectHelper.getDomainObject(ctx, "type_Company", supplierId).getObjectId();
				}catch(Exception e){
					LogUtil.error(SUCConstants.PACKAGE_NAME, e.getMessage());
				}
			}
			String facilityId = (String)this.formData.get(AbstractCreateSUCFromProducTask.FIELD_FACILITY);
			String agent = (String)this.formData.get(AbstractCreateSUCFromProducTask.FIELD_AGENT);
			String variant = (String)this.formData.get(AbstractCreateSUCFromProducTask.FIELD_BOMVARIANT);
			String customChoices = (String)this.formData.get(AbstractCreateSUCFromProducTask.FIELD_CUSTOMER_CHOICES);
			String size = (String)this.formData.get(this.getFieldSize());
			// Name-to-id replacement happens only for assortment order products. Example: a form
			// supplier "S1" that equals the related supplier name "S1" is replaced by that
			// supplier's id, while a different name stays as typed.
			if(product.isKindOf(SUCConstants.TYPE_CURRENT_ASSORTMENT_ORDER)){
			
				List<String> values = new ArrayList<String>();
				values.add(strSupplierExpr);
				values.add(strSupplierExpr2);
				values.add(strFacilityExpr);
				values.add(strFacilityExpr2);
				values.add(strAgentExpr);
				values.add(strAgentExpr2);
				
				Map fgValues = product.getData(values);
				
				String objectSupplierName = (String)fgValues.get(strSupplierExpr2);
				String objectFacilityName = (String)fgValues.get(strFacilityExpr2);
				String objectAgentName = (String)fgValues.get(strAgentExpr2);
				
				// replace names entered in the form with the ids of the matching related objects
				if(supplierId != null && supplierId.length() > 0 && supplierId.equals(objectSupplierName)){
					supplierId = (String)fgValues.get(strSupplierExpr);
				}
				if(facilityId != null && facilityId.length() > 0 && facilityId.equals(objectFacilityName)){
					facilityId = (String)fgValues.get(strFacilityExpr);
				}
				if(agent != null && agent.length() > 0 && agent.equals(objectAgentName)){
					agent = (String)fgValues.get(strAgentExpr);
				}
			}
			// An empty form variant falls back to the variantId field, if one is set.
			if(UIUtil.isNullOrEmpty(variant) && !UIUtil.isNullOrEmpty(this.getVariantId())){
				variant = this.getVariantId();
			}
			
			// All six keys are written even when their values are null. Size is stored under
			// SUCConstants.FIELD_SIZE whatever form key fieldSize names.
			defaultInputInfo.put(AbstractCreateSUCFromProducTask.FIELD_SUPPLIER, supplierId);
			defaultInputInfo.put(AbstractCreateSUCFromProducTask.FIELD_FACILITY, facilityId);
			defaultInputInfo.put(AbstractCreateSUCFromProducTask.FIELD_BOMVARIANT, variant);
			defaultInputInfo.put(AbstractCreateSUCFromProducTask.FIELD_CUSTOMER_CHOICES, customChoices);
			defaultInputInfo.put(AbstractCreateSUCFromProducTask.FIELD_AGENT, agent);
			defaultInputInfo.put(SUCConstants.FIELD_SIZE, size);
		}
		return defaultInputInfo;
	}
	

}
