/*
 * Builds the remark column of the quotation cost summary table, with one string per row of the
 * object list. Row ids are split as connId~rowType~costType~index. Total rows (row type 0) show a
 * remark only for cost type 11. Cost item rows take their remark from the row map, from a cost
 * item object's remarks attribute or, for buying agent commissions, from a localized commission
 * rate message. Cost item connection ids missing from a row are looked up in the running state
 * container, under a key built from the row's numbers and the line item key.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetQuotationCostSummaryItemRemarkDisplayTask implements Task<Vector>{
	private ProgramMap programMap = null;
	private String lineItemId = null;
	private String productType = null;

	public GetQuotationCostSummaryItemRemarkDisplayTask(ProgramMap programMap){
		this.programMap = programMap;
        // The settings' 'id' value is the key under which row maps hold the line item connection;
        // the same key plus 'remark' holds its remark.
        Map settingMap = (Map)((Map) this.programMap.get("columnMap")).get("settings");
        this.lineItemId = (String)settingMap.get("id");
        this.productType = (String)settingMap.get(RFQConstants.TYPE_PRODUCTS);
	}
	
	@Override
	public Vector execute() {
		Vector result = new Vector<String>();
        List objectList = (List)this.programMap.getObjectList();
        for (Iterator iterator = objectList.iterator(); iterator.hasNext();) {
			Map objectMap = (Map) iterator.next();
            String rowId = (String)objectMap.get("id");
            String[] rowIdInfo = rowId.split("~");
            String connId = rowIdInfo[0];
            int rowType = Integer.valueOf(rowIdInfo[1]);
            int costType = Integer.valueOf(rowIdInfo[2]);
            int costItemIndex = Integer.valueOf(rowIdInfo[3]);
            // for calculate total cost
            if(rowType == 0){
            	result.add(this.getTotalRowRemark(objectMap,"",costType));
            }else{
            	result.add(this.getCostItemRowRemark(objectMap,rowType,costType,costItemIndex));
            }
			
		}
		return result;
	}
	
	/**
	 * Only cost type 11 totals carry a remark, read from the row map under the line item key plus
	 * 'remark'. Any other cost type, or a missing entry, gives ''.
	 */
	private String getTotalRowRemark(Map<String, String> objectMap,String parentConnId,int costType) {
		String totalRemark = "";
		if(costType == 11) {
			totalRemark = objectMap.get(lineItemId + "remark");
			if(totalRemark == null){
				totalRemark = "";
			}
		}
		return totalRemark;
	}
	
	private String getCostItemRowRemark(Map<String, String> contactInfoMap,int rowType,int costType,int costItemIndex) {
		String costItemConnId = contactInfoMap.get(this.lineItemId);
		String costItemName = contactInfoMap.get("name");
		boolean isOtherCostItem = false;
		isOtherCostItem = costItemName.contains("Other")
				&& Boolean.parseBoolean(contactInfoMap.get("isCMTRFQ")) ? true
				: false;
		// This fallback runs for every product type. For sets, the cached value is split on commas
		// into several ids.
		if((costType != 1 || isOtherCostItem) && (costItemConnId == null ||costItemConnId .length() == 0) ){
			costItemConnId = (String) RunningState.getContainer().get(""+rowType + costType + costItemIndex + this.lineItemId);
			if(costItemConnId == null ||costItemConnId .length() == 0){
				return "";
			}else if(RFQConstants.TYPE_PRODUCT_SET.equals(this.productType)){
				// The first id whose is-sub-product attribute does not parse as true is used; if
				// none qualifies, the remark is empty.
				String[] ids = costItemConnId.split(",");
				boolean has = false;
				for(String id : ids){
					SurrogateObject tempObj = new  SurrogateObject(id);
					if(!Boolean.parseBoolean(tempObj.getAttributeValue(RFQConstants.ATTR_IS_SUB_PRODUCT))){
						costItemConnId = id;
						has= true;
						break;
					}
				}
				if(!has){
					return "";
				}
			}
		}
		String remark = "";
		String attributeName ="";
		switch (costType) {
			case 1:
				// Material rows of set products never show a remark.
				if(RFQConstants.TYPE_PRODUCT_SET.equals(this.productType)){
					return remark;
				}
				if(costItemName.contains("Other")) {
					attributeName = RFQConstants.ATTR_REMARKS;
					break;
				}
				// Plain material rows use the precomputed remark. When it is empty, they show the
				// fabric or trim type name followed by ': 0', picked by whether the row name
				// contains the fabric type.
				remark = contactInfoMap.get(this.lineItemId + "remark");
				if(remark == null || remark.length() == 0) {
					String fabricOrTrim = contactInfoMap.get("name").contains(RFQConstants.TYPE_FABRIC) ? RFQConstants.TYPE_FABRIC : RFQConstants.TYPE_TRIM;
					remark = fabricOrTrim +": 0";
				}
				return remark;
			case 2:
				attributeName = RFQConstants.ATTR_REMARKS;
				break;
			case 3: 
				attributeName = RFQConstants.ATTR_REMARKS;
				break;
			case 4:
				 // A buying agent charged by percentage shows the commission rate message, with
				 // the percentage as its first parameter, instead of the remarks attribute.
				 boolean isBuyingAgent = ("Buying Agent".equals(costItemName));
				 SurrogateObject costObj = new  SurrogateObject(costItemConnId);
				 boolean isByPercentage = ("%".equals(costObj.getAttributeValue(RFQConstants.ATTR_MISCELLANEOUS_COST_BY)));
				 if(isBuyingAgent && isByPercentage){
					 String percentage = costObj.getAttributeValue(RFQConstants.ATTR_MISCELLANEOUS_COST_PERCENTAGE);
					 Message message  = new  Message("emxSourcingAccelerator.common.CommissionRate");
					 message.setParameter(0, percentage);
					 return message.toString();
				 }else{
					 attributeName = RFQConstants.ATTR_REMARKS;
				 }
				break;
			default:
				return "";
		}
		// With no cost item connection, the remark stays ''.
		if(costItemConnId != null && costItemConnId.length() > 0){
			SurrogateObject costItemObj = new SurrogateObject(costItemConnId);
			remark = costItemObj.getAttributeValue(attributeName);
		}
		return remark;
	}
}
