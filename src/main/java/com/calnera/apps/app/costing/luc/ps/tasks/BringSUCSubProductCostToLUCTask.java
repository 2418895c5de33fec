package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.costing.luc.LUCSubProduct;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Copies the SUC Sub Product cost into every LUC Sub Product of one LUC. The first constructor
 * argument is ignored.
 */
public class BringSUCSubProductCostToLUCTask implements Task<Void>{
	
	private String lucOId = null;
	private BigDecimal currencyExchangeRate = null;
	
	/**
	 * The constructor to initialize the object id of the LUC and the currency exchange rate
	 * 
	 * @param objectId not used
	 * @param lucOId
	 * @param currencyExchangeRate
	 */
	public BringSUCSubProductCostToLUCTask(String objectId, 
											String lucOId, 
											BigDecimal currencyExchangeRate){
		this.lucOId = lucOId;
		this.currencyExchangeRate = currencyExchangeRate;
		
	}

	/**
	 * Brings the SUC Sub Product cost into each LUC Sub Product of the LUC
	 */
	public Void execute() {
		// Each entry's "id" value is used as a LUC Sub Product id. toString() throws if an entry
		// has no "id".
		List<Map> sucSubProdList = new GetSetFabricInspectionSubProductListTask(lucOId, "").execute();
		for(Map subProdInfo: sucSubProdList){
			String subProductId = subProdInfo.get("id").toString();
			
			LUCSubProduct lucSubProduct = new LUCSubProduct(subProductId);
			// Every sub product is converted with the same exchange rate.
			lucSubProduct.bringSUCSubProductCost(currencyExchangeRate);
		}

		return null;
	}

}
