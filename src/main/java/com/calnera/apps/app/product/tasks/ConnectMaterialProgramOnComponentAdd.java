/*
 * Links a newly added product to an existing target relationship through a product material
 * program relationship, with triggers switched off around the connect. Returns 0 on success, and
 * -1 when either id is missing or a database call throws.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * This class is used to connect a material program to a newly added product.
 */
public class ConnectMaterialProgramOnComponentAdd implements Task<Integer> {

	@Override
	public Integer execute() {
		// A missing id fails fast with -1, before any database work.
		if (this.newProductId == null || this.targetRelId == null) {
			return -1;
		}
		Context context = RunningState.getContext();
		try {
			SurrogateObject newProduct = new SurrogateObject(this.newProductId);
			SurrogateRelationship relationship = new SurrogateRelationship(
					this.targetRelId);

			// triggers are switched off while connecting
			MqlUtil.mqlCommand(context, "trigger $1", new String[] { "off;" });
			// The finally block turns triggers back on even if the connect throws, so the session
			// is not left with triggers disabled.
			try {
				relationship.addFromObject(
						ProductEnhanceConstants.REL_PRODUCT_MATERIAL_PROGRAM,
						newProduct);
			} finally {
				MqlUtil.mqlCommand(context, "trigger $1",
						new String[] { "on;" });
			}
		} catch (MatrixException e) {
			LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
			return -1;
		}
		return 0;
	}

	public ConnectMaterialProgramOnComponentAdd(String newProductId,
			String targetRelId) {
		this.newProductId = newProductId;
		this.targetRelId = targetRelId;
	}

	private String newProductId = null;
	private String targetRelId = null;
}
