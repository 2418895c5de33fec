/*
 * Supplies the CMT-specific steps of SUC creation from a product. The constructor sets the form
 * data key and the symbolic SUC type and builds the map from column to attribute. buildProductId
 * picks the product id and can switch the form data key. buildFormData copies objectId and
 * BOMVariant into the container map stored under that key. buildDefaultInputMaterialCostInfo reads
 * the form data and builds a map with one entry per included BOM row, keyed by connection id, plus
 * an "OtherMaterialCost" entry. That entry totals the currency- and unit-converted BOM cost of the
 * excluded rows.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class CreateCMTSUCFromProductTask extends AbstractCreateSUCFromProducTask {

	/**
	 * -------------------------------------------------------------------
	 * Constants and static variables/methods
	 * -------------------------------------------------------------------
	 */
	protected static final String COLUMN_INCLUDE = "Include";
	protected static final String COLUMN_QTY = ApparelSourcingDomainConstants.ATTR_QTY;
	protected static final String COLUMN_QTYUOM = "QtyUOM";
	protected static final String COLUMN_COST = "Cost";
	protected static final String COLUMN_DUTIABLE = "Dutiable";
	protected static final String COLUMN_REMARKS = "Remarks";

	protected static final String FIELD_INCLUDE_BOM_COST = "IncludeBomCost";
	
	/**
	 * Request parameters are named column key plus row index, such as "Cost3" for row 3, and rows
	 * that are not included use "Cost3fieldValue".
	 */
	protected static final String[] COLUMN_KEYS = new String[] { COLUMN_INCLUDE, COLUMN_QTY, COLUMN_QTYUOM, COLUMN_COST, COLUMN_DUTIABLE, COLUMN_REMARKS };
	/**
	 * Include has no entry, so wrapperDefaultMaterialCostInfo never stores it as an attribute.
	 */
	protected final HashMap<String, String> COLUMN_ATTR_MAP;

	/**
	 * -------------------------------------------------------------------
	 * Member variables
	 * -------------------------------------------------------------------
	 */
	private String formDataKey = "CMTSUCCreateStep1";

	public String getFormDataKey() {
		return formDataKey;
	}

	public void setFormDataKey(String formDataKey) {
		this.formDataKey = formDataKey;
	}

	/**
	 * -------------------------------------------------------------------
	 * Constructors.
	 * -------------------------------------------------------------------
	 */
	public CreateCMTSUCFromProductTask(ProgramMap programMap) {
		super(programMap);

		setFormDataKey("CMTSUCCreateStep1");
		setSymbolicSUCType("type_CMTSUC");

		COLUMN_ATTR_MAP = new HashMap<String, String>();
		COLUMN_ATTR_MAP.put(COLUMN_QTY, SUCConstants.ATTR_QUANTITY);
		COLUMN_ATTR_MAP.put(COLUMN_QTYUOM, SUCConstants.ATTR_QTY_UOM);
		COLUMN_ATTR_MAP.put(COLUMN_COST, SUCConstants.ATTR_PURCHASE_COST);
		COLUMN_ATTR_MAP.put(COLUMN_DUTIABLE, SUCConstants.ATTR_DUTIABLE);
		COLUMN_ATTR_MAP.put(COLUMN_REMARKS, SUCConstants.ATTR_REMARKS);
	}

	/**
	 * -------------------------------------------------------------------
	 * Public methods.
	 * -------------------------------------------------------------------
	 */
	@Override
	public HashMap<String, Object> buildDefaultInputMaterialCostInfo() {
		HashMap<String, Object> defaultMCostInfo = new HashMap<String, Object>();

		// The field counts as true whenever the key is present with any value; the form data must
		// already be set, for example by buildFormData.
		boolean includeBomCost = null != (String) getFormData().get(FIELD_INCLUDE_BOM_COST);
		defaultMCostInfo.put(FIELD_INCLUDE_BOM_COST, Boolean.valueOf(includeBomCost).toString());
		defaultMCostInfo.put("DefaultSelectedMatCostInfo",wrapperDefaultMaterialCostInfo(includeBomCost));
		
		return defaultMCostInfo;
	}

	@Override
	public void buildFormData() {
		// The map stored under the current key is changed in place and must already exist in the
		// container.
		Map formData = (Map) RunningState.getContainer().get(this.getFormDataKey());
		Map<String, Object> tableData = (Map<String, Object>) getProgramMap().get("tableData");
		Map<String, String> requsetMap = (Map<String, String>) tableData.get("RequestMap");

		String objectId = requsetMap.get("objectId");
		String bomVariant = requsetMap.get("BOMVariant");
		formData.put("objectId", objectId);
		formData.put("BOMVariant", bomVariant);

		setFormData(formData);
	}

	@Override
	public void buildProductId() {
		Map<String, Object> tableData = (Map<String, Object>) getProgramMap().get("tableData");
		Map<String, String> requsetMap = (Map<String, String>) tableData.get("RequestMap");
		String productId = requsetMap.get("objectId");
		
		// An explicit productId takes precedence over objectId; a pack or set product selects
		// "AOPackSetCMTSUCCreateStep1" and any other type selects "AOCMTSUCCreateStep1".
		// buildFormData sees the new key only if this method runs first.
		if(requsetMap.containsKey("productId")) {
			productId = requsetMap.get("productId");
			String type = new SurrogateObject(productId).getData("type");
			
			if(!(SUCConstants.TYPE_PRODUCT_PACK.equals(type) || SUCConstants.TYPE_PRODUCT_SET.equals(type))) {
				setFormDataKey("AOCMTSUCCreateStep1");
			} else { 
				setFormDataKey("AOPackSetCMTSUCCreateStep1");
			}
		}
		
		setProductId(productId);
	}
	
	
	 /**
	  * -------------------------------------------------------------------
	  * protected methods.
	  * -------------------------------------------------------------------
	*/	
	
    @SuppressWarnings({ "unchecked", "rawtypes" })
	protected Map<String, Map<String, Object>>  wrapperDefaultMaterialCostInfo(boolean includeBomCost) {
		// Walks the ObjectList rows by index. Rows whose Include parameter is present are
		// included: their edited column values and chosen cost value id go into a map keyed by
		// connection id. Every other row is counted as fabric or trim, and its converted BOM cost
		// is added to otherCost.
		RequestMap requestMap = getProgramMap().getRequestMap();
		List< Map<String, String> > dataMapList = (List< Map<String, String>>) getProgramMap().getTableData().get("ObjectList");
		int dataMapListSize = dataMapList.size();
		Map<String, Object> attributeValuesMap = null;
		
		String componentId = "id[connection]";
		String fieldName;
		String fieldValue = "fieldValue";
		
		// The row value for this expression says whether the connected object is a kind of fabric,
		// and it is parsed as a boolean.
		String selectable = new ExpressionBuilder().to().kindof(SUCConstants.TYPE_FABRIC).toString();
		int fabrics =0;
		int trims = 0;
		
		MathContext mathcontext = MathHelper.getContext("emxSourcingAccelerator.FabricCost");
		String attrValue = "";
		
		BigDecimal otherCost = BigDecimal.ZERO;
		
		String chooserIdKey = "PurchaseCostChooserOID";
		String selectedCostValueId = "SelectedCostValueId";
		String defaultQty = "0.0";

		Map<String, Map<String, Object> > crcInfoMap = new HashMap<String, Map<String,Object> >();
		
		MapList prodBOM = getProdBOM(RunningState.getContext());
		
		for(int iLoop = 0; iLoop < dataMapListSize; iLoop++) {
			Map<String, String> dataMap = dataMapList.get(iLoop);
			attributeValuesMap = new HashMap<String, Object>();
			
			boolean isFabric = Boolean.parseBoolean(dataMap.get(selectable));
			// A null Include parameter means the row is not included.
			String isInclude = (String) requestMap.get(COLUMN_INCLUDE+iLoop);
			
			if(isInclude == null) {
				if(isFabric) {
					fabrics++;
				} else {
					trims++;
				}
				String qty = (String) requestMap.get(COLUMN_QTY + iLoop+fieldValue);
				String cost = (String) requestMap.get(COLUMN_COST + iLoop+fieldValue);
				
				if(null == qty || qty.length() == 0) {
					qty = defaultQty;
				}

				otherCost = otherCost.add(getOtherCost(dataMap, prodBOM, isFabric), mathcontext);
			} else {
				//Cost Value ID.
				attributeValuesMap.put(selectedCostValueId, requestMap.get(chooserIdKey + iLoop));
			}
			
			// Only included rows store values; Dutiable is turned into "1" or "0" before the
			// check, and an entry is kept only when validateStringValue accepts the value.
			for(int j = 0; j < COLUMN_KEYS.length; j++) {
				fieldName = COLUMN_KEYS[j];
				
				if(isInclude != null) {
					attrValue = (String) requestMap.get(fieldName+iLoop);
					
					if(COLUMN_DUTIABLE.equals(fieldName)) {
						attrValue = validateStringValue(attrValue) ? "1" : "0";
					}
					// indicates this is an editable cells
					if(!COLUMN_INCLUDE.equals(fieldName) && validateStringValue(attrValue)) {
						attributeValuesMap.put(COLUMN_ATTR_MAP.get(fieldName), attrValue);
					}
				}
			}
			
			// Excluded rows leave the map empty and get no entry; included rows always hold the
			// cost value id and receive quantity "0.0" when none was entered.
			if(attributeValuesMap.size() > 0) {

				if(!attributeValuesMap.containsKey(SUCConstants.ATTR_QUANTITY)) {
					attributeValuesMap.put(SUCConstants.ATTR_QUANTITY, defaultQty);
				}
				crcInfoMap.put(dataMap.get(componentId), attributeValuesMap);
			}
		}
		
		String materialCost = "0.0";
		// Without includeBomCost the material cost stays "0.0"; with it, the summed other cost is
		// rounded using the SupplierUnitCost.MaterialCost setting.
		if(!includeBomCost) {
			otherCost = BigDecimal.ZERO;
		} else {//if included, sum the calculated cost of base Product from BOM.
			materialCost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.MaterialCost", otherCost).toPlainString();
		}
		
		//Other Material Cost
		attributeValuesMap = new HashMap<String, Object>();
		attributeValuesMap.put(SUCConstants.ATTR_PURCHASE_COST, materialCost);
		attributeValuesMap.put(SUCConstants.ATTR_TOTAL_FABRIC_COST, materialCost);
		attributeValuesMap.put(SUCConstants.ATTR_TOTAL_DUTIABLE_COST, materialCost);

		// The counts cover every excluded row whether or not the BOM cost is included; two fabrics
		// and one trim give "Fabric:2,Trim:1".
		attributeValuesMap.put(SUCConstants.ATTR_REMARKS, new StringBuilder("Fabric:").append(fabrics).append(",").append("Trim:").append(trims).toString());
		attributeValuesMap.put(SUCConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE, ApparelDomainConstants.ATTRIBUTE_OTHER);
		
		// This key sits alongside the connection-id keys, so consumers must tell it apart from a
		// row entry.
		crcInfoMap.put("OtherMaterialCost", attributeValuesMap);
		
		return crcInfoMap;
    }
	
	
	/**
	 * -------------------------------------------------------------------
	 * private methods.
	 * -------------------------------------------------------------------
	 */
	private BigDecimal getOtherCost(Map<String, String> dataMap, MapList prodBOM, boolean isFabric) {
		// Stays zero when any step fails, because the exception is logged and not rethrown.
		BigDecimal cost = BigDecimal.ZERO;
		
		String objectIdExp = new ExpressionBuilder().to().id().toString();
		String purchaseUOMExp = new ExpressionBuilder().to().attribute(SUCConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
		String uomExp = new ExpressionBuilder().attribute(SUCConstants.ATTR_UNIT_OF_MEASURE);

		BigDecimal perUnitCost;
		Context context = RunningState.getContext();
		
		DecimalFormat decimalFormat = new DecimalFormat("##0.00");
		
        try{
			//Get Base Cost from BOM.
        	String connectId = dataMap.get("id[connection]");
			String perUnitCostStr = "0.0";
			
			String productBomId;
			Map productBOMMap = null;
			// The BOM row is matched on connection id; if no row matches, the per-unit cost
			// remains "0.0", so the result is zero.
			for(Iterator itr = prodBOM.iterator(); itr.hasNext();) {
				productBOMMap = (Map) itr.next();
				productBomId = (String) productBOMMap.get("id[connection]");
				
				if(productBomId != null && productBomId.equals(connectId)) {
					perUnitCostStr = StyleHelper.getComponentCost(context, productBOMMap, decimalFormat);
					break;
				}
			}

			String objectId = dataMap.get(objectIdExp);
			SurrogateObject obj = new SurrogateObject(objectId);
			String currency = obj.getAttributeValue(SUCConstants.ATTR_CURRENCY);
			// The target currency comes from the form data and the source currency from the
			// connected object's attribute.
			String targetCurrency = (String)getFormData().get(ApparelSourcingDomainConstants.ATTR_CURRENCY);
			
			String purchaseUOM = dataMap.get(purchaseUOMExp);
			String uom = dataMap.get(uomExp);
			
			//Get Currency Conversion Rate.
			String currencyConversionRate = UtilHelper.getExchangeRate(context, Company.getHostCompany(context), currency, targetCurrency);
			//get cost conversion rate.
			BigDecimal costConversionRate = UtilHelper.getDimensionConversionRate(
					context, isFabric ? MaterialConstants.DIMENSION_MATERIAL_UOM : MaterialConstants.DIMENSION_TRIM_UOM, purchaseUOM, uom);
			
			MathContext mathcontext = MathHelper.getContext("emxSourcingAccelerator.FabricCost");
			perUnitCost = new BigDecimal(perUnitCostStr);
			// Cost is the dimension conversion rate times the per-unit cost times the exchange
			// rate; for example, 2 × 2.50 × 1.1 gives 5.5.
			cost = costConversionRate.multiply(perUnitCost, mathcontext).multiply(new BigDecimal(currencyConversionRate), mathcontext);
		} catch (Exception e) {
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
		}

		return cost;
    }
    
    /**
     * Calls the zymStyle program's getBaseBOMDetails in read mode for the current product id; on
     * failure it logs the error and returns an empty list, so every other cost becomes zero.
     */
    private MapList getProdBOM(Context context) {
		 MapList prodBOM = new MapList();
         String productId = getProductId();
         HashMap<String, Object> input = new HashMap<String, Object> ();
			
         input.put("objectId", productId);
         input.put("mode", "read");
			
         try {
             prodBOM = (MapList)JPO.invoke(context, "zymStyle", null, "getBaseBOMDetails", JPO.packArgs(input), MapList.class);
         } catch (Exception e) {
             LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
         }
         return prodBOM;
    }
}
