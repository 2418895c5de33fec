/*
 * Builds one metadata entry for each assortment sub product related to the given object. Only sub
 * products whose linked assortment TnA BMC detail has include-in-TnA set to TRUE are kept. Callers
 * set the object id, call prepare to run the query and fill the list, then read the list with
 * getMetaData. Subclasses can enrich each entry through modifyMetaData and change the filter
 * through getAsstTnAMtrlDetailWhereCondition.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.util.MetaDataProvider;
import com.calnera.apps.app.tna.util.TnASubProductDetailMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreateSetPTnASubProductDetailMetaDataProvider implements MetaDataProvider<List<TnASubProductDetailMetaData>> {
	 private String objectId;
	 /**
	  * Created from objectId on the first getObject call and then reused, so a later setObjectId
	  * does not replace it; set the id before prepare runs.
	  */
	 private SurrogateObject object;
	 private List<TnASubProductDetailMetaData> metaData;
	 
	/*constants*/
	private static final String SELECT_PRODUCT_ID_EXPR=new ExpressionBuilder()
	 .from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT)
	 .to()
	 .id()
	 .toString();
	
	/**
	 * Walks from the sub product through its BMC detail to the assortment TnA BMC detail and reads
	 * the include-in-TnA attribute; it is used only by the where condition built at the bottom.
	 */
	private static final String SELECT_ASST_TNA_MTRL_DETAIL_INCL_IN_TNA_EXPR=new ExpressionBuilder()
	 .from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL)
	 .to()
	 .to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL)
	 .from()
	 .attribute(TnAConsts.ATTR_INCLUDE_IN_TNA)
	 .toString();
	
	/**
	 * Selected in prepare but not read there, so it reaches subclasses only through the row handed
	 * to modifyMetaData.
	 */
	protected static final String SELECT_TNA_SUB_PRODUCT_DETAIL_ID_EXPR=new ExpressionBuilder()
	 .to(TnAConsts.REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT)
	 .from()
	 .id()
	 .toString();
	
	protected String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	protected SurrogateObject getObject() {
		if(this.object == null)
		{
			this.object = new SurrogateObject(objectId);
		}
		return object;
	}

	/* (non-Javadoc)
	 * @see com.calnera.apps.app.tna.util.MetaDataProvider#prepare()
	 */
	@Override
	public void prepare() {
			List selectFields = new ArrayList();
	        selectFields.add("id");
	        selectFields.add(SELECT_PRODUCT_ID_EXPR);
	        selectFields.add(SELECT_TNA_SUB_PRODUCT_DETAIL_ID_EXPR);
	        List<Map<String, String>> relatedObjects = this.getObject().getRelatedObjects(
	        		AAConstants.REL_ASSORTMENT_SUB_PRODUCT, 
	        		AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT,
	        		false, 
	        		true, 
	        		1, 
	        		selectFields,
	        		null, 
	        		getAsstTnAMtrlDetailWhereCondition(), 
	        		"");
	        
	        // The list is rebuilt on every prepare call; before the first call getMetaData returns
	        // null, and an empty query result leaves an empty list.
	        metaData = new ArrayList<TnASubProductDetailMetaData>();
	        for(Map<String, String> row : relatedObjects)
	        {
	        	TnASubProductDetailMetaData data = new TnASubProductDetailMetaData();
	        	String productId = row.get(SELECT_PRODUCT_ID_EXPR);
	        	String assortmentSubProductId = row.get("id");
	        	data.setProductId(productId);
	        	data.setAssortmnetSubProductId(assortmentSubProductId);
	        	modifyMetaData(data, row);
	        	metaData.add(data);    	
	        }
	}

	 /* (non-Javadoc)
	 * @see com.calnera.apps.app.tna.util.MetaDataProvider#getMetaData()
	 */
	@Override
	public List<TnASubProductDetailMetaData> getMetaData() {
		return metaData;
	}

	/**
	 * Hook called once per row, after the product and sub product ids are set and before the entry
	 * is added; the base version leaves the entry unchanged.
	 */
	protected void modifyMetaData(TnASubProductDetailMetaData data, Map<String,?> row)
	{
		return;
	}
	protected String getAsstTnAMtrlDetailWhereCondition()
	{
		// Boolean.TRUE.toString().toUpperCase() yields "TRUE", so only rows whose include-in-TnA
		// value equals TRUE pass.
		FilterCondition condition = new FilterCondition(
				SELECT_ASST_TNA_MTRL_DETAIL_INCL_IN_TNA_EXPR,
				ConditionOperator.EQUAL,
				Boolean.TRUE.toString().toUpperCase());
        return condition.toString();
	}
}
