/*
 * Surrogate for the product component change timestamp type. It creates a new instance at revision
 * "1" using symbolic type and policy names and passes the given state through. Any failure during
 * creation is logged rather than thrown.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.ProductEnhanceConstants;

import java.util.Map;

/**
 * Surrogate representation of the ProductComponentChangeTimestamp type.
 * 
 */
public class ProductComponentChangeTimestamp extends SurrogateObject {

	@Override
	public String getTypeName() {
		return ProductEnhanceConstants.TYPE_PRODUCT_COMPONENT_CHANGE_TIMESTAMP;
	}

	public void create(Map<String, ?> state) {
		try {
			create(getSymbolicTypeName(),
					this.getSymbolicDefaultPolicyName(), "1", null, null, "",
					state);
		} catch (Exception e) {
			// The error is logged under this class's package name, and the caller is not told that
			// creation failed.
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(),
					e);
		}
	}

	public String getSymbolicDefaultPolicyName() {
		return "policy_RefreshTimestamp";
	}

	public String getSymbolicTypeName() {
		return "type_ProductComponentChangeTimestamp";
	}
}
