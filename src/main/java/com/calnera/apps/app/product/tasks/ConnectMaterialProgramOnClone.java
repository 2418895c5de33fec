/*
 * When a product is cloned, reads the relationship that the original product's material program
 * relationship points to. If there is one, it finds the new copy by its type, name and revision
 * and stores the copy's id and that relationship id in the shared running container. Product packs
 * and product sets are skipped. The method returns 0 on every path, including a database failure.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ConnectMaterialProgramOnClone implements Task<Integer> {

	@Override
	public Integer execute() {
		// Packs and sets end here with 0 before any database access.
		if (StyleExtConstants.TYPE_PRODUCT_PACK.equals(this.newType)) {
			return 0;
		}
		if (StyleExtConstants.TYPE_PRODUCT_SET.equals(this.newType)) {
			return 0;
		}
		// retrieve the material program relationship of the original product
		SurrogateObject product = new SurrogateObject(this.oldId);
		ExpressionBuilder builder1 = new ExpressionBuilder().from(
				ProductEnhanceConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel();
		// The select follows the material program relationship from the original product to the
		// relationship it points to and reads that relationship's id; null or empty means there is
		// nothing to carry over.
		String materialProgram = product.getData(builder1.id().toString());
		if (materialProgram == null || materialProgram.length() == 0) {
			return 0;
		}

		// keep the copied product id and the material program relationship id
		// in the running container for later use.
		Context context = RunningState.getContext();
		try {
			// The copy is identified only by the type, name and revision given to the constructor.
			DomainObject dataStructure = DomainObject.newInstance(context,
					new BusinessObject(this.newType, this.newName, this.newRev,
							""));
			Map map = RunningState.getContainer();
			// Both values go under fixed string keys, so any code reading them back from the
			// container must use the same keys.
			map.put("zymNewCopiedProductIdKey",
					dataStructure.getObjectId());
			map.put("zymAvailableMaterialsRelIdKey",
					materialProgram);
		} catch (MatrixException e) {
			// The error is only logged and execution falls through to return 0, so the caller gets
			// the same result as on success.
			LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
		}
		return 0;
	}

	public ConnectMaterialProgramOnClone(String oldId, String newType,
			String newName, String newRev) {
		this.oldId = oldId;
		this.newType = newType;
		this.newName = newName;
		this.newRev = newRev;
	}

	private String oldId = null;
	private String newName = null;
	private String newType = null;
	private String newRev = null;
}
