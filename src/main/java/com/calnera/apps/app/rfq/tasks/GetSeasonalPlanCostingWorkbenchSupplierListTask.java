package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This Job will get the distinct suppliers of the line items of the products planned in a seasonal plan,
 * sorted by name.
 */
public class GetSeasonalPlanCostingWorkbenchSupplierListTask implements Task<MapList> {

	private ProgramMap programMap = null;

	public GetSeasonalPlanCostingWorkbenchSupplierListTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * This method will get data from database, transform into MapList, then return the MapList.
	 * 
	 * @return MapList
	 */
	@Override
	public MapList execute() {
		MapList mlQuotations = new MapList();

		String stSeasonalPlanId = programMap.getObjectId();
		List<String> alSelectables = new ArrayList<String>();
		alSelectables.add("id");
		List<Map<String, String>> lstPsecificationList = null;
		List<Map<String, String>> alPlannedProductList = null;
		
		String idSelect = new ExpressionBuilder().to(RFQConstants.REL_LINE_ITEM).from().from(RFQConstants.REL_RFQ_SUPPLIER).to().id().toString();
		String nameSelect = new ExpressionBuilder().to(RFQConstants.REL_LINE_ITEM).from().from(RFQConstants.REL_RFQ_SUPPLIER).to().name().toString();
		Map<String,String> mpParamList = null;
		SurrogateObject soSeasonalPlan = null;
		SurrogateObject[] soPlannedProductList = null;
		try {
			soSeasonalPlan = new SurrogateObject(stSeasonalPlanId);
			alPlannedProductList = (List) soSeasonalPlan.getRelatedObjects(RFQConstants.REL_PLANNED_PRODUCT, RFQConstants.TYPE_PRODUCTS, false, true, 1, alSelectables, null, "", "", null, null, null);
			List<Map<String, String>> allLineItemList = new ArrayList<Map<String, String>>();
			
			for (Map<String,String> productMap : alPlannedProductList) {
				String productId = productMap.get("id");
				SurrogateObject soProduct = new SurrogateObject(productId);
				List<Map<String, String>> relatedLineItems = (List) soProduct.getRelatedObjects(RFQConstants.REL_LINE_ITEM_OBJECT, RFQConstants.TYPE_LINE_ITEM, true, false, 1, alSelectables, null, "", "", null, null, null);
				if (relatedLineItems.size() > 0) {
					allLineItemList.addAll(relatedLineItems);
				}
			}
			
			String[] lineItemIds = new String[allLineItemList.size()];
			int index = 0;
			for (Map<String, String> lineItemMap:allLineItemList) {
				lineItemIds[index] = lineItemMap.get("id");
				index++;
			}
			
			String[] objectSelects = new String[]{idSelect, nameSelect};
			ObjectInfoRetriever lineItem = new ObjectInfoRetriever(lineItemIds);
			List list = lineItem.getData(objectSelects);
			Iterator iter = list.iterator();
			Map objectMap = null;
			HashMap supplierMap = new HashMap();
			while (iter.hasNext()) {
				objectMap = (Map) iter.next();
				String ids = (String) objectMap.get(idSelect);
				if (ids != null) {
					String names = (String) objectMap.get(nameSelect);
					// multi-valued selects are separated by the BEL character
					String[] idArr = ids.split("\u0007");
					String[] nameArr = names.split("\u0007");
					for (int i = 0; i < idArr.length; i++) {
						String idkey = idArr[i];
						if (supplierMap.containsKey(idkey)==false) {
							supplierMap.put(idkey, idArr[i]);
							HashMap map = new HashMap();
							map.put("id", idArr[i]);
							map.put("name", nameArr[i]);
							mlQuotations.add(map);
						}
					}
				}
			}
			mlQuotations.sort("name", "ascending", "String");
			mpParamList = null;
			soSeasonalPlan = null;
			soPlannedProductList = null;
			lstPsecificationList = null;
			alPlannedProductList = null;

		} catch (Exception exp) {
			throw new FrameworkException(exp);
		}
		return mlQuotations;
	}

}
