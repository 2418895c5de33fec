/*
 * Finds objects by type with wildcard name, revision and vault, using a subclass condition and a
 * set of selects, then hands the rows to processResult. Subclasses supply the type and the
 * condition, and may override the other getters and the result hook.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public abstract class RetrieveQuery extends BaseQueryDataService {
	private String strCondition = null;

	public String getName() {
		return "*";
	}

	public String getVault() {
		return "*";
	}

	public String getRevision() {
		return "*";
	}

	public String[] getSelectObjItems() {
		return new String[] { "id", "name", "revision" };
	}

	public abstract String getType();

	public Serializable execute() {
		FindObject query = new FindObject();

		// The type is first looked up as a schema property; a null or empty lookup falls back to
		// the value of getType itself.
		String typeName = PropertyUtil.getSchemaProperty(RunningState
				.getContext(), getType());
		typeName = typeName == null || typeName.length() == 0 ? getType()
				: typeName;

		query.setType(typeName);
		query.setName(getName());
		query.setRevision(getRevision());
		query.setVault(getVault());
		query.setWhereCondition(getConditionString());

		String[] objItemsPlain = getSelectObjItems();
		String[] objItemsExpression = new String[objItemsPlain.length];

		for (int counter = 0; counter < objItemsPlain.length; counter++) {
			// Each select is translated through Expression before the query runs.
			objItemsExpression[counter] = new Expression(objItemsPlain[counter])
					.toActualExpression();
		}

		query.setSelectableItems(objItemsExpression);

		List<Map<String, String>> queryResult = query.getSelectableResults();

		return processResult(queryResult);
	}

	protected Serializable processResult(List<Map<String, String>> queryResult) {
		return (Serializable) queryResult;
	}

	private String getConditionString() {
		// The condition is built once and cached; a null from buildCondition is not cached, so
		// buildCondition runs again on the next call.
		if (strCondition == null) {
			strCondition = buildCondition();
		}
		return strCondition;
	}

	protected abstract String buildCondition();
}
