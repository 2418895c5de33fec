/*
 * Builds the header rows for a line item's table. The first row is a read-only row for the line
 * item itself, labelled with its product's marketing name, followed by one read-only row for each
 * sub-product returned by the subclass's getSubProductList. The line item's pack and set flags are
 * read through its RFQ product attributes relationship and passed to hook methods that subclasses
 * can override to filter or post-process rows; in this class the hooks do nothing. Rows use the
 * keys id, id[connection], RowEditable, type and BOMHeaderDisplay, and sub-product rows add
 * subProductId.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractDummyHeaderTask implements Task<MapList>
{
	/**
	 * Selectors that each sub-product map from getSubProductList must hold as keys: the marketing
	 * name and the id of the object at the connection's to end.
	 */
	protected static final String SEL_MARKETING_NAME = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_MARKETING_NAME);
	protected static final String SEL_PRODUCT_ID = new ExpressionBuilder().to().id().toString(); 
	protected ProgramMap programMap = null;
	protected String relationshipName = null;
	protected String typeName = null;
	/**
	 * Key under which each sub-product row carries the id of its to-end product.
	 */
	protected static final String SUB_PRODUCT_ID = "subProductId";
	
	public AbstractDummyHeaderTask(ProgramMap programMap,String relationshipName, String typeName)
	{
		this.programMap = programMap;
		this.relationshipName = relationshipName;
		this.typeName = typeName;
	}
	
	
	@SuppressWarnings("unchecked")
	public MapList execute()
	{
		MapList finaList = new MapList();
		String lineItemId = programMap.getObjectId();
		SurrogateObject lineItem = new SurrogateObject(lineItemId);
		String marketingName = new ExpressionBuilder().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().attribute(RFQConstants.ATTR_MARKETING_NAME);
		String isPack = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_IS_PRODUCT_PACK);
		String isSet = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_IS_PRODUCT_SET);
		
		List selects = new ArrayList();
		selects.add(marketingName);
		selects.add(isPack);
		selects.add(isSet);
		
		// One query reads the name and both flags; a missing flag parses as false.
		Map lineItemData = lineItem.getData(selects);
		String marketingNameValue = (String)lineItemData.get(marketingName);
		boolean isPackValue = Boolean.parseBoolean((String)lineItemData.get(isPack));
		boolean isSetValue = Boolean.parseBoolean((String)lineItemData.get(isSet));
		
		Map lineItemMap = new HashMap();		
		lineItemMap.put("id", lineItemId);
		lineItemMap.put("RowEditable", "readonly");
		lineItemMap.put("type", RFQConstants.TYPE_LINE_ITEM);
		lineItemMap.put("BOMHeaderDisplay", marketingNameValue);
		// The line item row's connection id comes from relId in the program map, the same value
		// later passed to getSubProductList.
		lineItemMap.put("id[connection]", programMap.get("relId"));
		finaList.add(lineItemMap);
		 
		// The master filter runs while the list holds only the line item row, before any
		// sub-product rows are appended.
		filterMasterProductHeaderByDetailLineChecking(finaList, isPackValue, isSetValue);
		MapList subProductsMapList = getSubProductsHeaders(lineItem, isPackValue, isSetValue);
		
		finaList.addAll(subProductsMapList);		
		
		return finaList;
	}
	
    @SuppressWarnings("unchecked")
    protected void filterMasterProductHeaderByDetailLineChecking(MapList finaList, boolean isPackValue, boolean isSetValue)
    {    	
    	
    }
	    
	protected MapList getSubProductsHeaders(SurrogateObject lineItem, boolean isPackValue, boolean isSetValue)
	{
		String relationshipId = (String)programMap.get("relId");
		MapList finalList = new MapList();		
		List subProductList = getSubProductList(lineItem, relationshipId);
		
		
		// Connection ids are gathered in list order, so entry i in connectionIds belongs to row i
		// of finalList.
		String[] connectionIds = new String[subProductList.size()];
		int count = 0;
		for(Object o: subProductList)
		{
			Map finalMap = new HashMap();
			Map subProp = (Map)o;
			finalMap.put("id", subProp.get("id"));
			finalMap.put("id[connection]", subProp.get("id[connection]"));
			finalMap.put("RowEditable", "readonly");
			finalMap.put("type", RFQConstants.TYPE_PRODUCTS);
			finalMap.put("BOMHeaderDisplay", subProp.get(SEL_MARKETING_NAME));
			finalMap.put(SUB_PRODUCT_ID, subProp.get(SEL_PRODUCT_ID));
			finalList.add(finalMap);
			connectionIds[count++] = (String)subProp.get("id[connection]");
		}
		
		// Hooks run in a fixed order: post-processing with the connection ids, then filtering by
		// detail lines, then the final post-processing.
		postProcessOnSubHeaderList(connectionIds, finalList);
		filterSubProductHeaderByDetailLineChecking(finalList,isPackValue,isSetValue);
		postProcessOnReturnedHeaders(finalList, isPackValue,isSetValue);
		return finalList;
	}
	
	protected void postProcessOnSubHeaderList(String[] relIds, MapList collectedData)
	{
		
	}
	
    /**
     * Each returned map is read for id, id[connection], SEL_MARKETING_NAME and SEL_PRODUCT_ID.
     */
    protected abstract List getSubProductList(SurrogateObject lineItem, String relationshipId);
	
	protected void postProcessOnReturnedHeaders(MapList result, boolean isPackValue, boolean isSetValue)
	{
		
	}
	
    protected void filterSubProductHeaderByDetailLineChecking(MapList finalList, boolean isPackValue, boolean isSetValue)
    {
    }

	
}
