/*
 * Decides, for each row of an assortment order table, whether the current column's cell may be
 * edited, returning one Boolean per row in row order. execute runs cellEditAccess inside a
 * super-user operation through the inner SuperData class. programMap must carry "objectList" rows
 * with "id" entries and a "columnMap" holding the column "name".
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditAccessInAOTable implements CellSecurityCheckAction {
	private static final String COLUMN_NAME_SUPPLIER = ApparelSourcingDomainConstants.ROLE_SUPPLIER;

	private static final String COLUMN_NAME_FACTORY = "Factory";

	private static final String TYPE_NAME = "type.kindof";

	private Map programMap = null;

	/**
	 * @return the programMap
	 */
	public Map getProgramMap() {
		return programMap;
	}

	/**
	 * @param programMap
	 *            the programMap to set
	 */
	public void setProgramMap(final Map programMap) {
		this.programMap = programMap;
	}

	@Override
	public List<Boolean> execute() {
		List<Boolean> results = new ArrayList<Boolean>();
		// Any exception is logged and leaves the empty list, so callers get no flags rather than
		// an error.
		try {
			ImpersonateRunner runner = (ImpersonateRunner) new SuperData();
			results = (ArrayList<Boolean>) runner.execute();

		} catch (RuntimeException exp) {
			LogUtil.error(AAConsts.PACKAGE_NAME, exp.toString(), exp);
		} catch (Exception e) {
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
		}
		return results;
	}

	public List<Boolean> cellEditAccess() {
		List<Map> mapList = (List) programMap.get("objectList");
		String column = (String) ((Map) programMap.get("columnMap")).get("name");
		List<Boolean> result = new ArrayList<Boolean>();
		int size = mapList.size();
		String[] ids = new String[size];
		for (int i = 0; i < size; i++) {
			Map map = mapList.get(i);
			ids[i] = (String) map.get("id");
		}

		String selectReleaseAO = new ExpressionBuilder().from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).toString();
		String[] expressions = { "current", selectReleaseAO, TYPE_NAME };
		// 1. If any one of orders is not AO, return false
		// 2. If AO is in Cancelled, Released or Pending Cancel state, return false;
		// 3. If AO is released, column "Factory" and "Supplier" return
		// false, other columns are editable
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
		// Results are read back by index, so they are taken to follow the order of ids.
		List<Map> mapIdList = (List)retriever.getData(expressions);
		for (int i = 0; i < size; i++) {
			Map map = mapIdList.get(i);

			String state = (String) map.get("current");
			String type = (String) map.get(TYPE_NAME);
			boolean isAO = AOConsts.TYPE_ASSORTMENT_ORDER.equals(type);
			boolean isRelease = state.equals(AOStates.CANCELLED.getState()) || state.equals(AOStates.RELEASED.getState())
					|| state.equals(AOStates.PENDING_CANCEL.getState());
			String released = (String) map.get(selectReleaseAO);
			if (!isAO) {
				result.add(false);
			} else if (isRelease) {
				// Here isAO and isRelease are both true, so cancelled, released and pending-cancel
				// orders always get false.
				result.add(!isAO || !isRelease);
			} else {
				boolean isSupplierOrFactory = column.equals(COLUMN_NAME_SUPPLIER) || column.equals(COLUMN_NAME_FACTORY);
				// Boolean.valueOf is true only for "true" in any letter case; null or other text
				// counts as false. An order whose released value is "TRUE" therefore gets false in
				// the Factory and supplier columns and true in every other column.
				boolean isReleased = Boolean.valueOf(released);
				result.add(!(isSupplierOrFactory && isReleased));
			}
		}
		return result;
	}

	/**
	 * Its doAction runs cellEditAccess, which lets execute route the lookup through the super-user
	 * operation.
	 */
	class SuperData extends AbstractSuperUserOperation {

		@Override
		public Object doAction() {
			return cellEditAccess();
		}
	}

}
