package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.List;
import java.util.Map;

/**
 * Get default value of QC Code, Additional Fees, and Stratifications RDO
 * Either: Find Country Of Import by Name attribute of SUC CountryOfImport and match Name attribute of the attribute in concern
 * Or: Use the no match value when nothing is found
 */
public class GetCountryOfImportDefaultValueTask implements Task<String> {

	private String objectId;
	private String attributeName;
	/**
	 * Stays null unless setNoMatchValue is called. In that case execute returns null when nothing
	 * matches.
	 */
	private String noMatchValue;
	
	private static final String SELECT_ATTR_COUNTRY_OF_IMPORT_KEY = new ExpressionBuilder().attribute(SUCConstants.ATTR_COUNTRY_OF_IMPORT);
	
	/**
	 * Constructor
	 * @param objectId Object Id of the related SUC
	 * @param attributeName Name of the attribute to return value, e.g. attribute_QuotaCode
	 */
	public GetCountryOfImportDefaultValueTask(String objectId, String attributeName) {
		this.objectId = objectId;
		// Kept as a select expression, not a plain name. The same string is used both to select
		// and to read the result map.
		this.attributeName  = new ExpressionBuilder().attribute(attributeName);
	}
	
	@Override
	public String execute() {
		String rtnValue = noMatchValue;
		
		// With no object id the lookup is skipped and the no-match value is returned.
		if(objectId != null && objectId.length() > 0) {
			//Get SUC Country of Import
			SurrogateObject oSUC = new SurrogateObject(objectId);
			String SUCCOI = oSUC.getAttributeValue(SUCConstants.ATTR_COUNTRY_OF_IMPORT);

			//Find Country of Import 
			FilterCondition oFilter = new FilterCondition(SELECT_ATTR_COUNTRY_OF_IMPORT_KEY, ConditionOperator.EQUAL, SUCCOI); 
			FindObject oFind = new FindObject();
			oFind.setType(LUCConstants.TYPE_COUNTRY_OF_IMPORT);
			oFind.setWhereCondition(oFilter.toString());
			oFind.setSelectableItems(new String[]{attributeName});
			List result = oFind.getSelectableResults();
			
			//Get value of attributeName
			if(result!=null && result.size() > 0) {
				rtnValue = (String)((Map)(result.get(0))).get(attributeName);
			}
		}
		
		return rtnValue;
	}
	
	/**
	 * Define the value returned when no Country Of Import matches.
	 * @param noMatchValue
	 */
	public void setNoMatchValue(String noMatchValue) {
		this.noMatchValue = noMatchValue;
	}
}
