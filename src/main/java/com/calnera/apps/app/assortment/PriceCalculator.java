/*
 * Computes a markup percentage for a product from its cost record and a price read from an
 * allocation-channel relationship. getProductPrice reads the object's forecast level and channel
 * id. It picks a relationship type by that level and returns the named attribute of the matching
 * connection. getTargetProductPrice reads the total cost from the cost object, combines it with
 * that price and returns (price - cost) / cost × 100. Both methods use the objectId and
 * attributeName given to the constructor.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PriceCalculator {
	
	private String objectId = "";
	private String attributeName = "";
	
	public PriceCalculator(String objectId, String attributeName) {
		this.objectId = objectId;
		this.attributeName = attributeName;
	}
	
	/**
	 * get product price
	 * @return
	 */
	public String getProductPrice(){
		String priceValue = "";
		
		SurrogateObject surrogateObject = new SurrogateObject(objectId);
		List dataKeys = new ArrayList();
		
		ExpressionBuilder levelEb = new ExpressionBuilder();
		String forecastLevelKey = levelEb.from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().attribute(AAConstants.ATTR_FORECASTLEVEL).toString();
		
		ExpressionBuilder channelEb = new ExpressionBuilder();
		String channelDataKey = channelEb.from(AAConsts.REL_ALLOCATION_CHANNEL).to().id().toString();
		
		dataKeys.add(forecastLevelKey);
		dataKeys.add(channelDataKey);
		
		// Both expressions are fetched in one getData call and read back from the map by the same
		// key strings, so the keys built above must be used unchanged for the lookups below.
		Map resMap = surrogateObject.getData(dataKeys);
		String level = (String)resMap.get(forecastLevelKey);
		String channelId = (String)resMap.get(channelDataKey);
		// With no forecast level no relationship can be chosen, so null is returned;
		// getTargetProductPrice treats null and an empty string alike as a zero price.
		if (level == null || level.length() == 0){
			return null;
		}
		
		// Channel, product and customer-choice levels all read the price from the channel-styles
		// connection between the allocation and the channel.
		if (level.equals(AAConstants.CHANNEL_TYPENAME) 
				|| level.equals(AAConstants.PROUDCT_TYPENAME) 
				|| level.equals(AAConstants.CUSTMOR_CHOICE_TYPENAME))
		{
			ExpressionBuilder eb2 = new ExpressionBuilder();
			eb2 = eb2.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
			String allocationId = surrogateObject.getData(eb2.toString());
			if (allocationId == null || allocationId.length() == 0)
				return null;
			if (channelId == null || channelId.length() == 0)
				return null;
			QueryConnection connection = new QueryConnection();
			Map conMap = connection.getRelationDetail(allocationId, channelId, AAConstants.REL_CHANNEL_STYLES);
			// When no connection is found this branch falls through and the initial empty string
			// is returned.
			if (conMap != null){
				String assId = (String)conMap.get("id");
				SurrogateRelationship sur = new SurrogateRelationship(assId);
				priceValue = sur.getAttributeValue(attributeName);
				return priceValue;
			}
		}
		else if (level.equals("Channel/Customer Choice")){
			ExpressionBuilder eb3 = new ExpressionBuilder();
			eb3 = eb3.from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().id();
			String matrixChoiceId = surrogateObject.getData(eb3.toString());
			if (channelId == null || channelId.length() == 0)
				return null;
			if (matrixChoiceId == null || matrixChoiceId.length() == 0)
				return null;
			QueryConnection connection = new QueryConnection();
			Map conMap = connection.getRelationDetail(matrixChoiceId, channelId, AAConstants.REL_CHANNEL_COLORS);
			if (conMap != null){
				String assId = (String)conMap.get("id");
				SurrogateRelationship sur = new SurrogateRelationship(assId);
				priceValue = sur.getAttributeValue(attributeName);
				return priceValue;
			}
			
		}
		
		// Reached for a level matching neither branch, or when no connection was found; the result
		// is then the empty string.
		return priceValue;
	}
	
	/**
	 * calculate target price
	 * @param lucId
	 * @return
	 */
	public BigDecimal getTargetProductPrice(String lucId){
		SurrogateObject surObj = new SurrogateObject(lucId);
		String totalCostStr = surObj.getAttributeValue(LUCConstants.ATTR_TOTAL_COST);
		String priceStr = getProductPrice();
		BigDecimal cost = BigDecimal.ZERO;
		BigDecimal price = BigDecimal.ZERO;
		BigDecimal targetPrice = BigDecimal.ZERO;
		// A missing cost or price counts as zero; a non-numeric value makes the BigDecimal
		// constructor throw NumberFormatException.
		if (totalCostStr != null && totalCostStr.length() != 0){
			cost = new BigDecimal(totalCostStr);
		}
		
		if (priceStr != null && priceStr.length() != 0){
			price = new BigDecimal(priceStr);
		}
		
		// Zero cost skips the division, which would otherwise throw ArithmeticException, and zero
		// is returned. Example: price 150 and cost 100 give 50 / 100 = 0.500000, times 100 =
		// 50.000000; price 80 and cost 100 give -20.000000.
		if (cost.compareTo(BigDecimal.ZERO) != 0){
			targetPrice = price.subtract(cost).divide(cost, 6,RoundingMode.HALF_UP).multiply(new BigDecimal(100));
		}
		
		return targetPrice;
	}
}
