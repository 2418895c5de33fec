/*
 * Runs one configured query through the executor and returns the result it stores, first handing
 * over the program map this action received when the query can take one. The map is held between
 * setProgramMap and execution.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;

public class RunQuery
extends RunDataService<Serializable>
implements DataAction, ProgramMapConsumer
{
	private BaseQueryDataService query = null;
	/**
	 * Stays null until setProgramMap is called; a null map is still forwarded to the query.
	 */
	private ProgramMap programMap = null;

	public BaseQueryDataService getQuery()
	{
		return query;
	}

	public void setQuery(BaseQueryDataService query)
	{
		this.query = query;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Serializable internalExecute(DataServiceExecutor executor)
	{
		// The program map must reach the query before it executes so the query can read the
		// request parameters.
		if (query instanceof ProgramMapConsumer)
		{
			((ProgramMapConsumer)query).setProgramMap(programMap);
		}
		executor.execute(query);
		// The result is read back from the query object itself after execution.
		return query.getResult();
	}

	@Override
	public ProgramMap getProgramMap()
	{
		return programMap;
	}
	
	@Override
	public void setProgramMap(ProgramMap programMap)
	{
		this.programMap = programMap;
	}
	
}
