/*
 * Supplies the query that the range-building base class runs, through a getter and setter so it
 * can be configured.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.BaseQueryDataService;

public abstract class RunRangeQuery extends AbstractRunRangeQuery
	implements DataAction
{
	private BaseQueryDataService query = null;

	@Override
	public BaseQueryDataService getQuery()
	{
		return query;
	}

	public void setQuery(BaseQueryDataService query)
	{
		this.query = query;
	}
}
