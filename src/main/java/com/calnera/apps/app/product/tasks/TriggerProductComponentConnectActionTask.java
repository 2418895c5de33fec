/*
 * When the given component relationship ends at an object whose type is exactly product component,
 * refreshes the product's component change timestamp. It always returns 0.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.product.ProductEnhanceConstants;

@SuppressWarnings("rawtypes")
public class TriggerProductComponentConnectActionTask implements Task<Integer> {

	@Override
	public Integer execute() {
		String compType = new SurrogateRelationship(this.compRelId)
				.getData(new ExpressionBuilder().to().type().toString());
		// Calling equals on compType requires getData to return a value; subtypes of product
		// component do not trigger a refresh.
		if (compType
				.equals(ProductEnhanceConstants.TYPE_PRODUCT_COMPONENT)) {
			// Refresh Product Component Change Timestamp
			Task task = new RefreshProductComponentChangeTimeStampTask(productId);
			// Exceptions from the refresh propagate to the caller.
			task.execute();
		}
		return 0;
	}

	public TriggerProductComponentConnectActionTask(String productId,
			String compRelId) {
		this.productId = productId;
		this.compRelId = compRelId;
	}

	private String productId = null;
	private String compRelId = null;
}
