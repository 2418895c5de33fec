/*
 * Refreshes the product's component change timestamp when the product id names an object that is a
 * kind of Products, including its subtypes, and always returns 0.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.product.ProductEnhanceConstants;

@SuppressWarnings("rawtypes")
public class TriggerProductComponentDisconnectActionTask implements Task<Integer> {

	@Override
	public Integer execute() {
		// A null or non-"true" result parses to false, and in that case no refresh happens.
		boolean productKind = Boolean.parseBoolean(new SurrogateObject(
				this.productId).getData(new ExpressionBuilder()
				.kindof(ProductEnhanceConstants.TYPE_PRODUCTS)));
		if (productKind) {
			// Refresh Product Component Change Timestamp
			Task task = new RefreshProductComponentChangeTimeStampTask(
					this.productId);
			task.execute();
		}
		return 0;
	}

	public TriggerProductComponentDisconnectActionTask(String productId,
			String compRelId) {
		this.productId = productId;
		this.compRelId = compRelId;
	}

	private String productId = null;
	private String compRelId = null;
}
