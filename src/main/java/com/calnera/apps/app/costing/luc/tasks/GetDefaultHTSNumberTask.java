package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Get default value of HTS Number RDO
 * Either: Use the attribute value from SUC (Tariff Code)
 * Or: Find Product HTS relationship by Country Of Origin from the single Product Country Of Import (filtered by Country Of Import and Quota Category) related to the SUC Product Part.
 * 		Get the default value using first HTS Number found
 */
public class GetDefaultHTSNumberTask implements Task<String> { 
	private static final String SELECT_PRODUCT_OID_KEY;
	private static final String GET_IS_PRODUCT_PACK_EXP;
	private static final String GET_PRODUCT_OID_FOR_PACK_EXP;
	private static final String SELECT_ATTR_HTS_NUMBER;
	private static final String TYPE_PRODUCT_COUNTRY_OF_IMPORT;
	private static final String TYPE_PRODUCT_HTS;
	private static final String COUNTRY_OF_IMPORT_EDIT = "CountryOfImportEdit";
	
	private String objectId;
	private ProgramMap programMap;
	
	static{
		SELECT_PRODUCT_OID_KEY = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();
		GET_IS_PRODUCT_PACK_EXP = new ExpressionBuilder().attribute(LUCConstants.ATTR_IS_PRODUCT_PACK);
		GET_PRODUCT_OID_FOR_PACK_EXP = new ExpressionBuilder().from(SUCConstants.REL_SUC_SUB_PRODUCT).to().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().id().toString();
		
		SELECT_ATTR_HTS_NUMBER = new ExpressionBuilder().attribute(StyleConstants.ATTR_HTS_NUMBER);
		
		TYPE_PRODUCT_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty("type_ProductCountryOfImport");
		TYPE_PRODUCT_HTS = PropertyUtil.getSchemaProperty("type_ProductHTS");
	}
	
	/**
	 * 
	 * @param objectId SUC object Id
	 */
	public GetDefaultHTSNumberTask(String objectId, ProgramMap programMap) {
		this.objectId = objectId;
		this.programMap = programMap;
	}

	@Override
	public String execute() {
		// The SUC's own Tariff Code wins. The product lookup runs only when it is null or empty.
		Map sucs = getSUCData();
		String hts = (String)sucs.get(SUCConstants.ATTR_TARIFF_CODE);
		if(hts==null || hts.length()==0){
			hts = getProductHTSNumber(sucs);
		}
		return hts;
	}
	
	/**
	 * Get Tariff Code, Country Of Import, Quota Category and Country Of Origin on the SUC object.
	 * @return SUC attribute values
	 */
	private Map<String, String> getSUCData(){
		Map<String, String> map = new HashMap<String, String>();
		
		String selectColumns[] = new String[]{
				SUCConstants.ATTR_TARIFF_CODE, SUCConstants.ATTR_COUNTRY_OF_IMPORT,
				SUCConstants.ATTR_QUOTA_CATEGORY, SUCConstants.ATTR_COUNTRY_OF_ORIGIN
		};
		
		map = new SurrogateObject(objectId).getAttributeValues(selectColumns);
		
		return map;
	}
	
	/**
	 * Get Product HTS Number.
	 * @return Product HTS Number
	 */
	private String getProductHTSNumber(Map<String, String> sucData){
		String hts = "";
		
		String countryOfImport = "";
		// When the program map carries field values, Country Of Import and Quota Category come
		// from the form fields instead of the saved SUC attributes.
		Map fields = (Map)programMap.get("fieldValues");
		String quotaCategory = null;
        String countryOfOrigin = null;

		if(fields!=null){
			countryOfImport = (String)fields.get(COUNTRY_OF_IMPORT_EDIT);	
			quotaCategory = (String)fields.get("QuotaCategory");
		}else{
			countryOfImport = sucData.get(SUCConstants.ATTR_COUNTRY_OF_IMPORT);
			quotaCategory = sucData.get(SUCConstants.ATTR_QUOTA_CATEGORY);
		}
		countryOfOrigin = sucData.get(SUCConstants.ATTR_COUNTRY_OF_ORIGIN);
		
		List selectColumns = new ArrayList();
		selectColumns.add("id");
		
		FilterCondition oFilter = new FilterCondition(new ExpressionBuilder().attribute(StyleConstants.ATTR_COUNTRY_OF_IMPORT), ConditionOperator.EQUAL, countryOfImport);
		
		// The Quota Category filter is added whenever a quota category is given, whether it
		// comes from the form fields or from the saved SUC attributes.
		if(quotaCategory!=null && quotaCategory.length()>0){
			FilterCondition oQuota = new FilterCondition(new ExpressionBuilder().attribute(StyleConstants.ATTR_QUOTA_CATEGORY), ConditionOperator.EQUAL, quotaCategory);
			oFilter.addCondition(LogicalOperator.AND, oQuota);
		}
        // Country Of Origin always comes from the saved SUC attribute, even when field values are
        // present.
        FilterCondition cooCondition = new FilterCondition(new ExpressionBuilder().attribute(StyleConstants.ATTR_COUNTRY_OF_ORIGIN), ConditionOperator.EQUAL, countryOfOrigin);

		SurrogateObject sucSO = new SurrogateObject(objectId);
		List exprs = new ArrayList();
		exprs.add(GET_IS_PRODUCT_PACK_EXP);
		exprs.add(SELECT_PRODUCT_OID_KEY);
		exprs.add(GET_PRODUCT_OID_FOR_PACK_EXP);
		Map data = sucSO.getData(exprs);
		String isProductPack = (String) data.get(GET_IS_PRODUCT_PACK_EXP);
		String productOid = "";
		// A missing or non-"true" pack flag parses as false, so the product is taken from the
		// Product Supplier Unit Cost relationship. Packs reach the product through the SUC
		// sub-product relationships.
		if(Boolean.parseBoolean(isProductPack))
    		productOid = (String) data.get(GET_PRODUCT_OID_FOR_PACK_EXP);
    	else
    		productOid = (String) data.get(SELECT_PRODUCT_OID_KEY);
		
		List lstObjects = new SurrogateObject(productOid).getRelatedObjects(StyleConstants.RELATIONSHIP_PRODUCT_COUNTRY_OF_IMPORT, TYPE_PRODUCT_COUNTRY_OF_IMPORT, false, true, 1, selectColumns, null, oFilter.toString(), "", "", "", null);
		
		// Exactly one matching Product Country Of Import is required. Zero or several matches
		// leave the result empty.
		if(lstObjects != null && lstObjects.size()==1){
			String oid = (String)((Map)(lstObjects.get(0))).get("id");

			SurrogateObject coiSO = new SurrogateObject(oid);
			
			// The list is reused for the second query and now selects only the HTS number
			// attribute.
			selectColumns.clear();
			selectColumns.add(SELECT_ATTR_HTS_NUMBER);
			
			lstObjects = coiSO.getRelatedObjects(StyleConstants.RELATIONSHIP_PRODUCT_HTS, TYPE_PRODUCT_HTS, false, true, 1, selectColumns, null, cooCondition.toString(), "", "", "", null);
			if(lstObjects!=null && lstObjects.size() > 0){
				// If several Product HTS objects match the country of origin, the first one
				// returned is used.
				hts = (String)(((Map)(lstObjects.get(0))).get(SELECT_ATTR_HTS_NUMBER));
			}
		}
		
		return hts;
	}
}
