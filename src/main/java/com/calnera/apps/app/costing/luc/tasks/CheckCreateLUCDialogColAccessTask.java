package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.domain.util.MapList;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * 
 * Core Java class for determining column access in LUC create dialog
 * 
 */
@SuppressWarnings("unchecked")
public class CheckCreateLUCDialogColAccessTask implements Task<Boolean> {
	public static final String EXPR_QUOTA_CATEGORY = new ExpressionBuilder()
			.attribute(LUCConstants.ATTR_QUOTA_CATEGORY);
	public static final String EXPR_TARIFF_CODE = new ExpressionBuilder()
			.attribute(LUCConstants.ATTR_TARIFF_CODE);
 
	private String sucOID;
	private Context context;
	
	public CheckCreateLUCDialogColAccessTask(String sucOID) {
		this.sucOID = sucOID;
	}
	
	
	/**
	 * Returns true (access allowed) for SUCs that are neither Pack nor Set, when the sub-product
	 * list is null, and also after any exception, since errors are only logged.
	 */
	@Override
	public Boolean execute() {
		context = RunningState.getContext();
		try {
			SUCPackSet sucObj = new SUCPackSet(sucOID);
			/**
			 * For a Set or Pack SUC, the Quota Category and Tariff Code
			 * columns are denied when any sub product has one of them set
			 */
			if (sucObj.isPackSUC(context) || sucObj.isSetSUC(context)) {
				StringList sList = new StringList(
						new String[] { "id",
								EXPR_QUOTA_CATEGORY, EXPR_TARIFF_CODE });
				MapList objMapList = sucObj.getSUCSubProduct(context,
						sList, null, null);
				if (objMapList == null) {
					return true;
				}
				for (Iterator iter = objMapList.iterator(); iter
						.hasNext();) {
					Map objMap = (Map) iter.next();
					String quotaCategory = (String) objMap
							.get(EXPR_QUOTA_CATEGORY);
					String tariffCode = (String) objMap
							.get(EXPR_TARIFF_CODE);
					/*If quotaCategory or tariffCode is not null and not empty */
					if ((quotaCategory != null && quotaCategory.length() > 0)
							|| (tariffCode != null && tariffCode
									.length() > 0)) {
						// The first sub product with either value set denies access; the remaining
						// sub products are not checked.
						return false;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error(LUCConstants.PACKAGE_NAME, e.toString(), e);
		}
		return true;
	}
	
}
