/*
 * Turns a default HTS number into the id of the matching tariff code object. It first asks
 * GetDefaultHTSNumberTask for the number, passing the same object id and program map. It then
 * searches objects of the tariff code type whose name equals that number and returns the id of the
 * first result. An empty string comes back when no number is found or no tariff code matches.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.List;
import java.util.Map;

/**
 * Tasks to get default HTS Number object, i.e. oid of the tariff code object.
 *
 */
public class GetDefaultHTSNumberOIDTask implements Task<String>  {
	
	private static final String SELECT_PRODUCT_OID_KEY;
	private static final String SELECT_ATTR_HTS_NUMBER;
	private static final String TYPE_PRODUCT_COUNTRY_OF_IMPORT;
	private static final String TYPE_PRODUCT_HTS;
		
	private String objectId;
	/**
	 * Used only to pass through unchanged to GetDefaultHTSNumberTask.
	 */
	private final ProgramMap programMap;
	
	static{
		SELECT_PRODUCT_OID_KEY = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().id().toString();
		SELECT_ATTR_HTS_NUMBER = new ExpressionBuilder().attribute(StyleConstants.ATTR_HTS_NUMBER);
		TYPE_PRODUCT_COUNTRY_OF_IMPORT = PropertyUtil.getSchemaProperty("type_ProductCountryOfImport");
		TYPE_PRODUCT_HTS = PropertyUtil.getSchemaProperty("type_ProductHTS");
	}
	
	/**
	 * Constructor for get the default HTS Number OID task.
	 * 
	 * @param objectId SUC object ID.
	 * @param programMap program map.
	 */
	public GetDefaultHTSNumberOIDTask(String objectId, ProgramMap programMap) {
		this.objectId = objectId;
		this.programMap = programMap;
	}
	
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	@Override
	public String execute() {
		String oid  = "";
		
		String hts = new GetDefaultHTSNumberTask(objectId, programMap).execute();
		// A null or empty number skips the search, leaving the empty default.
		if(hts!=null && hts.length()>0){
			FilterCondition oFilter = new FilterCondition("name", ConditionOperator.EQUAL, hts); 
			FindObject oFind = new FindObject();
			oFind.setType(LUCConstants.TYPE_TARIFFCODE);
			oFind.setWhereCondition(oFilter.toString());
			oFind.setSelectableItems(new String[]{"id"});
			
			List result = oFind.getSelectableResults();
			// When several tariff codes share the name, only the first in the order the search
			// returns them is used.
			if(result!=null && result.size() > 0) {
				oid = (String)((Map)(result.get(0))).get("id");
			}
		}
		
		return oid;
	}
}
