/*
 * Computes the wholesale IMU percentage for a LUC row as (wholesale selling price − total cost) /
 * price × 100. The price is read from a channel price relationship and the cost from the LUC
 * object. The result is rounded by a configured IMU rule and returned as plain text.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.CostingWorkbenchLevel;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Task class for Wholesale Price value
 * 
 *
 */
public class GetCostingWorkbenchWholesalePriceValue implements Task<String> {

	private final static int HUNDRED_PERCENT = 100;
	private String lucId = "";
	private String channelPriceRelId = "";
	/**
	 * Select expressions are built once and shared by all instances.
	 */
	private final static String SELECT_ATTR_TOTAL_COST = new ExpressionBuilder().attribute(LUCConstants.ATTR_TOTAL_COST);
	private final static String SELECT_ATTR_SELLING_PRICE_WHOLESALE = new ExpressionBuilder().attribute(LUCConstants.ATTR_SELLING_PRICE_WHOLESALE);
	
	/**
	 * Only the LUC-level id is kept. If it is empty, execute still returns a rounded zero rather
	 * than an empty string.
	 */
	public GetCostingWorkbenchWholesalePriceValue(String objId, String priceRel) {
		this.lucId = CostingWorkbenchLevel.LUC.getObjectId(objId);
		this.channelPriceRelId = priceRel;
	}

	
	/* (non-Javadoc)
	 * @see com.calnera.apps.app.common.util.mediator.Task#execute()
	 */
	@Override
	public String execute() {

		// Without a price relationship id nothing is computed and the result is an empty string.
		if(this.channelPriceRelId != null && this.channelPriceRelId.length() > 0) {		
			BigDecimal roundedLUCBigDecimal = BigDecimal.ZERO;
			BigDecimal price = BigDecimal.ZERO;
			BigDecimal totalCost = BigDecimal.ZERO;
			
			if(this.lucId != null && this.lucId.length() > 0) {
								
				MathContext priceContext = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
				SurrogateObject lucObj = new SurrogateObject(lucId);
				String totalCostStr = lucObj.getData(SELECT_ATTR_TOTAL_COST);
				// A missing value leaves totalCost at zero. A non-numeric value makes the
				// BigDecimal constructor throw NumberFormatException, which is not caught here.
				if(totalCostStr != null && totalCostStr.length() > 0) {
					totalCost = new BigDecimal(totalCostStr);
				}
				
				SurrogateRelationship priceRelationship = new SurrogateRelationship(channelPriceRelId);
				String priceData = priceRelationship.getData(SELECT_ATTR_SELLING_PRICE_WHOLESALE);
				if(priceData != null && priceData.length() != 0) {					
					price = new BigDecimal(priceData);
				}
					
				// calculating IMU: 
				if (price.compareTo(BigDecimal.ZERO) != 0) {
					// Each arithmetic step is limited to the precision of priceContext, which is
					// taken from the LandedUnitCost setting.
					BigDecimal imu = price.subtract(totalCost, priceContext).divide(price, priceContext).multiply(new BigDecimal(HUNDRED_PERCENT), priceContext);
					roundedLUCBigDecimal = imu;			
				}
				
			}
			// Final rounding uses a separate IMU setting. toPlainString avoids exponent notation
			// such as 4E+1.
			BigDecimal bd = MathHelper.round("emxSourcingAccelerator.LandedUnitCost.IMU", roundedLUCBigDecimal);
			return bd.toPlainString();	}
		
		return "";	}

}
