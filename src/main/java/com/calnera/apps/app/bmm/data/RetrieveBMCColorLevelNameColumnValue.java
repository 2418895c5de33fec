/*
 * Produces the display name for each row of a BMC table column, fetching type, name and the issued
 * marketing names for all ids in one batch and choosing the text by the row object's type. Total
 * rows get a fixed label and commits show their latest revision id. Color levels take a value from
 * the row's own map, and surplus lines get a localized label. Assortment lines combine product and
 * customer choice names, settled details get a fixed label, and any other type gets an empty
 * string.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveBMCColorLevelNameColumnValue extends
		RetrieveTableColumnDataResultQuery {
	
	/**
	 * These two select paths read the product and customer choice marketing names from the issued
	 * attribute group. They are used only for assortment lines that are not the latest revision.
	 */
	private String selectIssueProductMarketingName = new ExpressionBuilder().from(
			BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP).to()
			.attribute(BMMConsts.ATTR_MARKETING_NAME);
	
	
	private String selectIssueCustomerChoiceMarketingName = new ExpressionBuilder().
	from(BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP).to().attribute(BMMConsts.ATTR_CUSTOMER_CHOICE_MARKETING_NAME);

	@Override
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();
		
		String[] selectables = new String[] { 
				"type",
				"name",
				selectIssueProductMarketingName,
				selectIssueCustomerChoiceMarketingName};

		ObjectInfoRetriever infoRetriever = new ObjectInfoRetriever(objectIds);
		List<Map<String, ?>> objectInfoList = (List)infoRetriever.getData(selectables);

		int index=0;
		for(TableColumnRowInfo columnRowInfo:columnRowInfos){		
		
			Map<String, Object> rowMap = new HashMap<String, Object>();
			
			// The counter advances before any skip, so the i-th retrieved map stays paired with
			// the i-th row; this needs objectIds in the same order as columnRowInfos.
			Map<String, ?> objectInfo =objectInfoList.get(index++);
			
			String objectId = columnRowInfo.getObjectId();
			String name = "";
			
			// Rows without an id add nothing to the result, so the result list can be shorter than
			// the row list.
			if(objectId == null || objectId.length()<=0){
				continue;
			}
			
			if(objectId.indexOf("z")>=0){
				name = BMMConstants.TOTAL_ROW_TEXT;
				
				rowMap.put(BMMConstants.VALUE_KEY, name);
				resultList.add(rowMap);
				continue;
			}
			
			
			SurrogateObject surrogateObject = new SurrogateObject(objectId);
			String objectType = (String)objectInfo.get("type");
			
			if(objectType.equals(BMMConsts.TYPE_BULK_MATERIAL_COMMIT)){
				// the latest revision id is also used as the display value
				if (surrogateObject.isLastRevision()) {
					name = objectId;
				} else {
					name = surrogateObject.getLastRevision().getObjectId();
				}
				// Besides the display value, the commit row carries id, name and type, where name
				// is the one fetched for the row's own id, not for the latest revision.
				rowMap.put("id", name);
				rowMap.put("name", objectInfo.get("name"));
				
				
				rowMap.put("type", BMMConsts.TYPE_BULK_MATERIAL_COMMIT);
			}
			else if (objectType.equals(BMMConsts.TYPE_BMC_COLOR_LEVEL))
				name = (String) (columnRowInfo.getObjectMap().get("ColorLevelMaterialColor"));	
			else if (objectType.equals(BMMConsts.TYPE_BMC_SURPLUS_LINE)){
				name = EnoviaResourceBundle.getProperty(RunningState.getContext(),"emxSourcingAcceleratorStringResource", RunningState.getContext().getLocale(),"emxSourcingAccelerator.BMC.Surplus");
			}else if (objectType.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)) {
				BMCAssortmentLine assortmentLine = new BMCAssortmentLine(objectId);
				String customerChoiceMW = "";
				String productMW = "";
				
				// The latest revision reads live values from its product object and assortment;
				// older revisions use the names captured in the issued attribute group.
				if(assortmentLine.isLastRevision())
				{
					SurrogateObject surrogateObjectProduct = assortmentLine.getProductObject();
					if(surrogateObjectProduct !=null){
						productMW = surrogateObjectProduct.getAttributeValue(AAConstants.ATTR_MARKETING_NAME);
					}
					customerChoiceMW = assortmentLine
							.getAssortmentCustomerChoiceMarketingName();
				}else{//read from issued attribute
					productMW = (String) objectInfo
							.get(selectIssueProductMarketingName);
					
					customerChoiceMW = (String) objectInfo
					.get(selectIssueCustomerChoiceMarketingName);
				}
				
				if (customerChoiceMW == null)
					customerChoiceMW = "";
				if(productMW == null)
					productMW = "";
				
				// For example, product "Tee" and customer choice "Navy" give "Tee - Navy". With
				// one side empty the other is shown alone, and with both empty the name is empty.
				if (productMW.length()>0 && customerChoiceMW.length() > 0) {
					//Format: '%productMW% - %customerChoice%'
					name = String.format("%1$s - %2$s", productMW, customerChoiceMW);
				} else if (customerChoiceMW.length() == 0) {
					name = productMW;
				} else {
					name = customerChoiceMW;
				}
			} else if(objectType.equals(BMMConsts.TYPE_BMC_SETTLED_DETAIL)){
				name = BMMConstants.DISPLAY_SETTLED_DETAILS;
			}
			
			rowMap.put(BMMConstants.VALUE_KEY, name);

			resultList.add(rowMap);
		}
		
		return resultList;
	}
}
