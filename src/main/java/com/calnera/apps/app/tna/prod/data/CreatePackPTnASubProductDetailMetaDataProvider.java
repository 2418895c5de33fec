/*
 * Builds sub-product detail metadata for the sub-products related to one T&A object. prepare
 * fetches the related sub-products whose linked material detail has its include-in-T&A flag set to
 * TRUE, selecting each row's id, product id and T&A sub-product detail id. Only the first row
 * becomes a metadata entry, carrying that row's product id and the ids of all rows. The list
 * therefore has one element when rows exist and none otherwise. Call setObjectId before prepare,
 * and prepare before getMetaData.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.util.MetaDataProvider;
import com.calnera.apps.app.tna.util.TnASubProductDetailMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreatePackPTnASubProductDetailMetaDataProvider 
implements MetaDataProvider<List<TnASubProductDetailMetaData>> {
	
	private String pTnAId;
	private SurrogateObject object;
	private List<TnASubProductDetailMetaData> metaData;
	
	private static final String SELECT_PRODUCT_ID_EXPR                      = new ExpressionBuilder().
			from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).
			to().
			id().
			toString();	
	
	private static final String SELECT_ASST_TNA_MTRL_DETAIL_INCL_IN_TNA_EXPR = new ExpressionBuilder()
	.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).to().
	to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().attribute(TnAConsts.ATTR_INCLUDE_IN_TNA);	
	
	/**
	 * Protected and selected for each row, so subclasses can read it in modifyMetaData.
	 */
	protected static final String SELECT_TNA_SUB_PRODUCT_DETAIL_ID_EXPR  = new ExpressionBuilder().
			to(TnAConsts.REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT).
			from().id().toString();
	
	protected String getObjectId() {
		return pTnAId;
	}

	public void setObjectId(String objectId) {
		this.pTnAId = objectId;
	}
	
	protected SurrogateObject getObject(){
		if(object == null) {
			object = new SurrogateObject(pTnAId);
		}
		return object;
	}
	
	@Override
	public void prepare() {
		
		List<String> selectables = new ArrayList<String>();
		selectables.add("id");
		selectables.add(SELECT_PRODUCT_ID_EXPR);
		selectables.add(SELECT_TNA_SUB_PRODUCT_DETAIL_ID_EXPR);
		
		SurrogateObject gsStyle = getObject();
		
			List<Map<String, String>> styleSkus = (List) gsStyle.getRelatedObjects(
			    AAConstants.REL_ASSORTMENT_SUB_PRODUCT,
			    AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT, false, true, 1, selectables, null,
			    this.getAsstTnAMtrlDetailWhereCondition(), "");
		
		// A fresh list is created on each prepare; it is empty when no sub-product passes the
		// filter.
		metaData = new ArrayList<TnASubProductDetailMetaData>();
		
		// For example, three matching rows give one metadata entry holding three ids and the
		// product id of the first row.
		String[] sPDetailIds = Collections.valuesFromMaps((List) styleSkus, "id", new String[]{});
		for (int i = 0; i < styleSkus.size(); i++) {
			Map<String, String> styleSku = styleSkus.get(i);
			
			if (i == 0) {
				TnASubProductDetailMetaData md =
						new TnASubProductDetailMetaData();
				
				md.setProductId(styleSku.get(SELECT_PRODUCT_ID_EXPR));
				md.setAssortmnetSubProductId(sPDetailIds);
				this.modifyMetaData(md, styleSku);
				
				metaData.add(md);
			}
		}
		
	}
	
	/**
	 * Empty hook, called with the first row's values before the entry is added to the list.
	 */
	protected void modifyMetaData(TnASubProductDetailMetaData metaData, Map<String, ?> values){
		
	}	

	
	/**
	 * Overridable. It compares the include flag with the string TRUE, the upper-cased Boolean
	 * text.
	 */
	protected String getAsstTnAMtrlDetailWhereCondition(){
		return new FilterCondition(SELECT_ASST_TNA_MTRL_DETAIL_INCL_IN_TNA_EXPR, 
				ConditionOperator.EQUAL,
				Boolean.TRUE.toString().toUpperCase()).toString();
	}
	
	
	@Override
	public List<TnASubProductDetailMetaData> getMetaData() {
		return metaData;
	}
}
