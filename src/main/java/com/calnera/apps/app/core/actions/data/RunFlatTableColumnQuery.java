/*
 * Collects the id column from the incoming rows through ValuesMap, using the key from
 * getObjectIdKey. It then sets those ids on the configured ObjectsQuery, runs the query on the
 * given executor and returns its result rows. The query must be set before execution.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.core.util.ValuesMap;

import java.util.List;
import java.util.Map;

public class RunFlatTableColumnQuery extends AbstractRunTableColumnQuery {

	private ObjectsQuery query = null;

	public ObjectsQuery getQuery() {
		return this.query;
	}
	
	public void setQuery(ObjectsQuery query) {
		this.query = query;
	}

	@Override
	protected List<Map<String, ?>> internalExecute(DataServiceExecutor exec, List<Map<String, ?>> objectList) {
		ValuesMap objectIds = new ValuesMap(objectList);
		@SuppressWarnings("unchecked")
		List<String> ids = objectIds.get(this.getObjectIdKey());
		ObjectsQuery baseQueryDataService = getQuery();
		baseQueryDataService.setObjectIds(ids.toArray(new String[0]));		

		// The result is read only after the executor has run the query.
		exec.execute(baseQueryDataService);
		return (List<Map<String,?>>)baseQueryDataService.getResult();
	}

}
