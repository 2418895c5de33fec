/*
 * Replaces a product's component change timestamp object. The work runs as a super-user operation:
 * any existing timestamp object is deleted, then a new one is created and connected to the
 * product. Runtime exceptions are logged and rethrown, and checked exceptions are wrapped in
 * FrameworkException.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.Products;
import com.calnera.apps.app.product.StyleExtConstants;

import java.util.Map;

public class RefreshProductComponentChangeTimeStampTask implements Task<Void> {

	/**
	 * As an inner class it can call the enclosing update from doAction, which runs inside the
	 * super-user operation.
	 */
	class InnerUpdater extends AbstractSuperUserOperation {

		public Object doAction() {
			return update();
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Void execute() {
		try {
			InnerUpdater updater = new InnerUpdater();
			// The cast is valid because doAction returns update's result, which is always null.
			return (Void) updater.execute();
		} catch (RuntimeException rte) {
			LogUtil.error(StyleExtConstants.PACKAGE_NAME, rte.toString(), rte);
			throw rte;
		} catch (Exception e) {
			LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
			throw new FrameworkException(e);
		}
	}

	@SuppressWarnings("rawtypes")
	protected Map getExistingProductComponentChangeTimestamp() {
		Products product = new Products(this.productOID);
		return product.getProductComponentChangeTimeStamp();
	}

	protected Void update() {
		@SuppressWarnings("rawtypes")
		Map oldChange = this.getExistingProductComponentChangeTimestamp();
		// With no existing timestamp, or an empty id, nothing is deleted.
		if (oldChange != null) {
			String id = (String) oldChange.get("id");
			if (id != null && id.length() > 0) {
				SurrogateObject.deleteObjects(new String[] { id });
			}
		}
		// A new object is created on every run, so each refresh leaves the product with a fresh
		// timestamp object.
		ProductComponentChangeTimestamp timestamp = new ProductComponentChangeTimestamp();
		timestamp.create(null);
		timestamp.connectTo(ProductEnhanceConstants.REL_REFRESH_TIMESTAMPS,
				new String[] { this.productOID });
		return null;
	}

	public RefreshProductComponentChangeTimeStampTask(String productOID) {
		this.productOID = productOID;
	}

	private String productOID = null;
}
