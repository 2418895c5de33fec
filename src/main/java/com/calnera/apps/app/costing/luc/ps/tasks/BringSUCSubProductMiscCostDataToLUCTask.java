/*
 * Copies miscellaneous cost data from SUC sub products onto the sub products of one LUC. execute
 * reads the LUC's related LUC sub products, taking each one's id and the id of the SUC sub product
 * it is connected to. It then runs one BringSUCMiscCostDataToLUCTask per row, passing that pair
 * and the stored currency rate. The related objects are read once, and the child tasks run one
 * after another in list order.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.tasks.BringSUCMiscCostDataToLUCTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BringSUCSubProductMiscCostDataToLUCTask implements Task<Void>{
	
	/**
	 * Holds the expression to retrieve the connected SUC Sub Product Id from LUC Sub product
	 */
	private static final String SELECT_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT_ID_EXPR = new ExpressionBuilder().from(LUCConstants.REL_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT)
																		.to()
																		.id()
																		.toString();
	protected String lucObjectId = null;
	private BigDecimal currencyRate;
	
	public BringSUCSubProductMiscCostDataToLUCTask(String lucObjectId, 
													BigDecimal currencyRate){
		this.lucObjectId = lucObjectId;
		this.currencyRate = currencyRate;
	}
	
	public Void execute() {
		SurrogateObject lucObject = new SurrogateObject(lucObjectId);
		List relSelectList = new ArrayList();
		
		relSelectList.add(SELECT_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT_ID_EXPR);
		relSelectList.add("id");
		
		List<Map> lucSubProductList = lucObject.getRelatedObjects(LUCConstants.REL_LUC_SUB_PRODUCT, 
				   												  LUCConstants.TYPE_LUC_SUB_PRODUCT, 
				   																	  false, 
				   																	  true, 
				   																	  1, 
				   																	  relSelectList, 
				   																	  null, "", "");
		
		for(Map lucSubProduct: lucSubProductList){
			String lucSubProductId = (String)lucSubProduct.get("id");
			// Map.get gives null when a row carries no connected SUC sub product, and that null is
			// passed on to the child task unchanged.
			String connectedSUCSubProductId = (String)lucSubProduct.get(SELECT_LUC_SUB_PRODUCT_SUC_SUB_PRODUCT_ID_EXPR);
			
			BringSUCMiscCostDataToLUCTask bringSUCMiscCostDataToLUCTask = new BringSUCMiscCostDataToLUCTask(connectedSUCSubProductId, 
																											lucSubProductId,
																											currencyRate);
			bringSUCMiscCostDataToLUCTask.execute();
		}
		
		return null;
	}

}
