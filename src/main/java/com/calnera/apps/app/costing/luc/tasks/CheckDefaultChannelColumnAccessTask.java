/*
 * Reports whether the LUC has a product default cost link. The to-side select is read as text and
 * parsed, so only a case-insensitive "true" gives true, while null or any other value gives false.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.CostingConstants;

/**
 * 
 * Core Java class for determining column access in LUC Summary Table
 * 
 */
public class CheckDefaultChannelColumnAccessTask implements Task<Boolean> {
	public static final String SELECT_REL_PRODUCT_DEFAULT_COST_KEY = new ExpressionBuilder()
			.to(CostingConstants.REL_PRODUCT_DEFAULT_COST).toString();
	
	private String lucOID;
	
	public CheckDefaultChannelColumnAccessTask(String lucOID) {
		this.lucOID = lucOID;
	}

	@Override
	public Boolean execute() {
		SurrogateObject lucObj = new SurrogateObject(lucOID);
		return Boolean.parseBoolean(lucObj
				.getData(SELECT_REL_PRODUCT_DEFAULT_COST_KEY));
	}
}
