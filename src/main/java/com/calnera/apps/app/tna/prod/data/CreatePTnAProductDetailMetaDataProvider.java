/*
 * Collects product-detail metadata for one object: lading port, production lead time and
 * additional process remarks as attributes, plus the product id, selected template id and the
 * object's own id. prepare reads every select expression in one getData call and builds the
 * metadata only when a related product info id is non-empty. Subclasses then adjust the result
 * through modifyMetaData, which receives the full data map, including the production T&A id that
 * this class selects but does not read itself. Call setObjectId before prepare, and prepare before
 * getMetaData.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.util.MetaDataProvider;
import com.calnera.apps.app.tna.util.TnABasicProductDetailMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatePTnAProductDetailMetaDataProvider 
implements MetaDataProvider<TnABasicProductDetailMetaData>{
	
	private String objectId;
	private SurrogateObject object;
	private TnABasicProductDetailMetaData metaData;
	
	private static final String SELECT_PRODUCTION_LEAD_TIME_EXPR           =
			new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().attribute(TnAConsts.ATTR_PRODUCTION_LEAD_TIME);
	private static final String SELECT_ADDITIONAL_PROCESS_REMARKS_EXPR      =
			new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().attribute(TnAConsts.ATTR_ADDITIONAL_PROCESS_REMARKS);
	private static final String SELECT_FG_LADING_PORT_EXPR                  =
			new ExpressionBuilder().attribute(AOConsts.ATTR_TRADE_POINT);
	
	private static final String SELECT_PRODUCT_INFO_ID_EXPR            = new ExpressionBuilder().
			to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id().
		    toString();
	
	private static final String SELECT_PRODUCT_TEMPLATE_ID_EXPR        =
		new ExpressionBuilder().
		to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).
		from().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id().toString();
	
	private static final String SELECT_PRODUCT_ID_EXPR                      = new ExpressionBuilder().
			from(AOConsts.REL_ASSORTMENT_ORDER).to().
			from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().
			id().
			toString();	
	
	/**
	 * Protected so subclasses can look up its value in the map handed to modifyMetaData.
	 */
	protected static final String SELECT_PRODUCTION_TNA_ID_EXPR             = new ExpressionBuilder().
			from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).to().
			id().
			toString();
	
	private List<String> selectItems = null;

	
	/**
	 * Built once and then reused. A list given through setSelectItems replaces it and must still
	 * hold every expression prepare reads, above all the product info id.
	 */
	protected List<String> getSelectItems(){	
		if(selectItems == null){
			selectItems = new ArrayList<String>();
			selectItems.add(SELECT_PRODUCTION_LEAD_TIME_EXPR);
			selectItems.add(SELECT_ADDITIONAL_PROCESS_REMARKS_EXPR);
			selectItems.add(SELECT_FG_LADING_PORT_EXPR);
			selectItems.add(SELECT_PRODUCT_ID_EXPR);
			selectItems.add(SELECT_PRODUCT_INFO_ID_EXPR);
			selectItems.add(SELECT_PRODUCT_TEMPLATE_ID_EXPR);
			selectItems.add(SELECT_PRODUCTION_TNA_ID_EXPR);
		}
		return selectItems;
	}
	
	protected void setSelectItems(List<String> selectItems){
		this.selectItems = selectItems;
	}
	
	protected String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	protected SurrogateObject getObject(){
		if(object == null) {
			object = new SurrogateObject(objectId);
		}
		return object;
	}
	
	@Override
	public void prepare() {
		SurrogateObject object = getObject();
		
		// The result is keyed by the same expression strings, which is why the constants double as
		// map keys.
		Map<String, Object> data = (Map) object.getData(getSelectItems());
		String productInfoId = (String)data.get(SELECT_PRODUCT_INFO_ID_EXPR);
		
		// An empty id skips all building and leaves metaData as it was, which is null on a fresh
		// provider.
		if (productInfoId.length() > 0) {
			metaData = new TnABasicProductDetailMetaData();
			
			Map<String, String> attributes = new HashMap<String, String>();
			
			// The lading port is an attribute of the object itself; lead time and remarks come
			// through the product info relationship.
			attributes.put(TnAConsts.ATTR_LADING_PORT,                (String)data.get(SELECT_FG_LADING_PORT_EXPR));
			attributes.put(TnAConsts.ATTR_PRODUCTION_LEAD_TIME,       (String)data.get(SELECT_PRODUCTION_LEAD_TIME_EXPR));
			attributes.put(TnAConsts.ATTR_ADDITIONAL_PROCESS_REMARKS, (String)data.get(SELECT_ADDITIONAL_PROCESS_REMARKS_EXPR));
			
			String templateId = (String)data.get(SELECT_PRODUCT_TEMPLATE_ID_EXPR);
			String productId  = (String)data.get(SELECT_PRODUCT_ID_EXPR);			
			
			metaData.setAttributeMap(attributes);
			metaData.setProductId(productId);
			metaData.setTemplateId(templateId);
			// Taken from the cached SurrogateObject, which was built from objectId.
			metaData.setObjectId(object.getObjectId());
			
			modifyMetaData(metaData, data);
		}
	}
	
	@Override
	public TnABasicProductDetailMetaData getMetaData() {
		return metaData;
	}
	
	/**
	 * Empty hook, called last with the built metadata and the raw data map. Override it to add
	 * fields from extra select expressions.
	 */
	protected void modifyMetaData(TnABasicProductDetailMetaData metaData, Map<String, ?> values){
		
	}
}
