/*
 * Maps each factory id to a set of product types. The set comes from the qualification types of
 * the factory's "Qualified" qualification attribute groups, reached over the vendor qualification
 * relationship. For each factory the related groups are fetched, their qualification type values
 * are gathered into an array, and that array goes to RetrieveProductTypeTask, whose result is
 * stored as that factory's entry. The factory list must be set through the constructor or setter
 * before execute runs.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.vc.VCConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This task is to retrieve factory inherited product type from vendor qualification list
 *
 */
public class RetrieveFactoryInheritedProductType extends BaseQueryDataService {

	/**
	 * Ids of the factories to process; execute reads this array once per call.
	 */
	private String factoryOIDList[] = null;
	
	public RetrieveFactoryInheritedProductType(String factoryOIDList[]){
		this.factoryOIDList = factoryOIDList;
	}
	
	
	public String[] setFactoryOIDList() {
		return factoryOIDList;
	}


	public void setFactoryOIDList(String factoryOIDList[]) {
		this.factoryOIDList = factoryOIDList;
	}
	
	/*
	 * Maps each factory id to the product types of its qualified vendor qualifications.
	 */
	public Serializable execute() {
		Map<String, Set<String>> factoryProductTypeMap= new HashMap<String, Set<String>>();
		
		//iterate the object id list
		for (String factoryOID : factoryOIDList){
			
			SurrogateObject so = new SurrogateObject(factoryOID);
			ExpressionBuilder builder_select = new ExpressionBuilder();
			
			String EXPR_ATTR_QUALIFICATION_TYPE = builder_select
					.attribute(VCConsts.ATTR_QUALIFICATION_TYPE);
			
			FilterCondition fc_qualified = new FilterCondition(
					new FilterColumn(new ExpressionBuilder().attribute(VCConsts.ATTR_QUALIFYING_STATUS)), ConditionOperator.EQUAL,
					"Qualified");
			String whereClause = fc_qualified.toString();
			
			List<String> selects = new ArrayList<String>();
			selects.add(EXPR_ATTR_QUALIFICATION_TYPE);
		
			// valuesFromMaps pulls the qualification type column out of each related map into a
			// String array, one value per qualified group.
			String[] factoryQualificationType = Collections.valuesFromMaps((List) so
					.getRelatedObjects(VCConsts.REL_VENDOR_QUALIFICATION, VCConsts.TYPE_QUALIFICATION_ATTRIBUTE_GROUP, false, true, 1,
							selects, null, whereClause, null), EXPR_ATTR_QUALIFICATION_TYPE,
							new String[0]);	
			
			RetrieveProductTypeTask retrProductType = new RetrieveProductTypeTask(factoryQualificationType);
			// A repeated factory id replaces its earlier entry, so each id keeps one set.
			factoryProductTypeMap.put(factoryOID, (Set<String>) retrProductType.execute());
		}	
		

		// HashMap is Serializable, which makes this cast hold.
		return (Serializable) factoryProductTypeMap;

	}
}
