/*
 * Works out the default quota category for an SUC object. It first resolves the related product:
 * the pack's sub-product when the pack flag is true, otherwise the product linked through the
 * product-SUC relationship. It then reads the object's stored quota category, country of import
 * and supplier country. A non-empty stored quota category wins. Otherwise the country of import is
 * taken from the form's "fieldValues" when present. The product's country-of-import records are
 * then filtered by that country, and their quota category is returned only when exactly one
 * matches; otherwise the result is empty.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Get default value of Quota Category
 * Either: Use the attribute value from SUC (Quota Category)
 * Or: Find Product Country Of Import relationship using SUC Product Part and SUC Country Of Import as filter
 * 		If exactly one Product Country Of Import is found, use its Quota Category
 * 		Otherwise return empty
 */
public class GetDefaultQuotaCategoryTask implements Task<String> { 
	
	private static final String SELECT_ATTR_QUOTA_CATEGORY;
	private static final String SELECT_PRODUCT_OID_KEY;
	private static final String GET_IS_PRODUCT_PACK_EXP;
	private static final String GET_PRODUCT_OID_FOR_PACK_EXP;
	private static final String TYPE_PRODUCT_COUNTRY_OF_IMPORT;
	private static final String COUNTRY_OF_IMPORT_EDIT = "CountryOfImportEdit";
	
	private String objectId;
	private ProgramMap programMap;
	/**
	 * Set by iniProductFromSUC at the start of execute and shared by the lookups. It stays null
	 * when objectId is null or empty.
	 */
	private SurrogateObject doProduct = null;
	/**
	 * A path from the SUC along the FG supplier relationship to the supplier's Country attribute.
	 * It also serves as the map key under which getSUCData stores that value.
	 */
	private static final String SELECT_SUC_COO;
		
	static{
		SELECT_ATTR_QUOTA_CATEGORY = new ExpressionBuilder().attribute(StyleConstants.ATTR_QUOTA_CATEGORY);
		SELECT_PRODUCT_OID_KEY = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();
		GET_IS_PRODUCT_PACK_EXP = new ExpressionBuilder().attribute(LUCConstants.ATTR_IS_PRODUCT_PACK);
		GET_PRODUCT_OID_FOR_PACK_EXP = new ExpressionBuilder().from(SUCConstants.REL_SUC_SUB_PRODUCT).to().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().id().toString();
		TYPE_PRODUCT_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty("type_ProductCountryOfImport");
		SELECT_SUC_COO = new ExpressionBuilder().from(SUCConstants.REL_FG_SUPPLIER).to().attribute(SUCConstants.ATTR_COUNTRY).toString();
	}
	
	/**
	 * Constructor for get default Quota Category Value task
	 * @param objectId SUC's Object Id
	 * @param programMap
	 */
	public GetDefaultQuotaCategoryTask(String objectId, ProgramMap programMap) {
		this.objectId = objectId;
		this.programMap = programMap;
	}

	@Override
	public String execute() {
		// Must run before the lookups below, because they read doProduct.
		iniProductFromSUC();
		Map sucs = getSUCData();

		String quotaCode = (String)sucs.get(SUCConstants.ATTR_QUOTA_CATEGORY);
		String p_countryOfOrigin =null;
		String countryOfOrigin  = (String)sucs.get(SELECT_SUC_COO);
		String countryOfImport = "";
		//Has value in SUC, return it
		if(quotaCode!=null && quotaCode.length()>0){
			return quotaCode;
		}
		// When the form supplies fieldValues, its CountryOfImportEdit entry is used even if it is
		// null or empty, and the saved SUC value is ignored.
		Map fields = (Map)programMap.get("fieldValues");
		
		if(fields!=null){
			countryOfImport = (String)fields.get(COUNTRY_OF_IMPORT_EDIT);	
		}else{
			countryOfImport = (String)sucs.get(SUCConstants.ATTR_COUNTRY_OF_IMPORT);
		}
			// Exactly one matching product country-of-import record leads to
			// getProductQuotaCategory. Zero or several matches give an empty result; for example,
			// two records for the same import country return "".
			if(isCOONCOICombinationMoreInPoruct(countryOfOrigin, countryOfImport))
		return "";
		else
			return getProductQuotaCategory(countryOfImport);
	}
	
	/**
	 * Get Quota Category, Country Of Import and supplier Country Of Origin of the SUC object.
	 * @return SUC data
	 */
	private Map<String, String> getSUCData(){
		Map<String, String> map = new HashMap<String, String>();
		// With no object id, an empty map is returned, so every lookup in execute sees null.
		if(objectId!=null && objectId.length()>0){
			
			SurrogateObject oSuc = new SurrogateObject(objectId);
			String selectColumns[] = new String[]{
					SUCConstants.ATTR_QUOTA_CATEGORY, SUCConstants.ATTR_COUNTRY_OF_IMPORT
					};
			
			map = oSuc.getAttributeValues(selectColumns);	
			String  sCOO = oSuc.getData(SELECT_SUC_COO);			
			// The supplier country is stored under the select expression itself as its key, which
			// is how execute reads it back.
			map.put(SELECT_SUC_COO, sCOO);
		}				
		return map;
	}
	
	/**
	 * Get Product Quota Category.
	 * @return Product Quota Category
	 */
	private String getProductQuotaCategory(String p_countryOfImport){
		String quotaCategory = "";
		
		List selectColumns = new ArrayList();
		selectColumns.add(SELECT_ATTR_QUOTA_CATEGORY);
		
		FilterCondition oFilter = new FilterCondition(new ExpressionBuilder().attribute(StyleConstants.ATTR_COUNTRY_OF_IMPORT), ConditionOperator.EQUAL, p_countryOfImport);
		
		List lstObjects;
		
		if(objectId!=null && objectId.length()>0){
			// Runs the same country-of-import filter as the one-match check but selects the quota
			// category. execute calls this only after that check found exactly one record, so the
			// first row is that record.
			lstObjects = doProduct.getRelatedObjects(StyleConstants.RELATIONSHIP_PRODUCT_COUNTRY_OF_IMPORT, TYPE_PRODUCT_COUNTRY_OF_IMPORT, false, true, 1, selectColumns, null, oFilter.toString(), "", "", "", null);
			if(lstObjects!=null && lstObjects.size() > 0){
				quotaCategory = (String)(((Map)(lstObjects.get(0))).get(SELECT_ATTR_QUOTA_CATEGORY));
			}		
		}
		
		return quotaCategory;
	}
	
	/**
	 * Returns null when no product was resolved, which the caller counts as not exactly one match.
	 */
	private List<Map> getProductCOIFilterBySUCCOI(String p_countryOfImport,List<String> selectColumns){		
		FilterCondition oFilter = new FilterCondition(new ExpressionBuilder().attribute(StyleConstants.ATTR_COUNTRY_OF_IMPORT), ConditionOperator.EQUAL,p_countryOfImport);
		if(doProduct == null)
			return null;
		return doProduct.getRelatedObjects(StyleConstants.RELATIONSHIP_PRODUCT_COUNTRY_OF_IMPORT, TYPE_PRODUCT_COUNTRY_OF_IMPORT, false, true, 1, selectColumns, null, oFilter.toString(), "", "", "", null);
	}
	
	private void iniProductFromSUC(){
		if(objectId!=null && objectId.length()>0){
			List exprs = new ArrayList();
			exprs.add(GET_IS_PRODUCT_PACK_EXP);
			exprs.add(SELECT_PRODUCT_OID_KEY);
			exprs.add(GET_PRODUCT_OID_FOR_PACK_EXP);
			String productOid = "";
			SurrogateObject sucSO = new SurrogateObject(objectId);
			Map data = sucSO.getData(exprs);
			
			String isProductPack = (String) data.get(GET_IS_PRODUCT_PACK_EXP);
			
			// Boolean.parseBoolean gives false for null or any text other than "true", so a
			// missing pack flag falls back to the directly linked product.
			if(Boolean.parseBoolean(isProductPack))
	    		productOid = (String) data.get(GET_PRODUCT_OID_FOR_PACK_EXP);
	    	else
	    		productOid = (String) data.get(SELECT_PRODUCT_OID_KEY);
			
			doProduct = new SurrogateObject(productOid);
		}
	}
	
	/**
	 * Returns true for both zero and more than one matching record, so only a single match lets
	 * the quota lookup proceed.
	 */
	private boolean isCOONCOICombinationMoreInPoruct(String p_countryOfOrigin, String p_countryOfImport) {
		List selectColumns = new ArrayList();
		selectColumns.add("id");
		List lstObjects = getProductCOIFilterBySUCCOI(p_countryOfImport, selectColumns);		
		if(lstObjects != null && lstObjects.size()==1)
			return false;
		else
			return true;
	}
}
