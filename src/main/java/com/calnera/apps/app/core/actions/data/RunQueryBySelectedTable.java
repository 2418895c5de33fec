/*
 * Picks a query for the table being shown and returns its result, falling back to the single
 * inherited query. The table name is read from the program map stored by setProgramMap, which must
 * be called before execution. Any prefix up to the first "~" is dropped before the name is looked
 * up.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.Map;

public class RunQueryBySelectedTable extends RunQuery
{
	private Map<String, BaseQueryDataService> queries;
	private ProgramMap programMap;
    public static final String WAVILNESS_DELIMITER = "~";

    public Map<String, BaseQueryDataService> getNamedQueries()
	{
		return queries;
	}
	public void setNamedQueries(Map<String, BaseQueryDataService> queries)
	{
		this.queries = queries;
	}

	@Override
	public ProgramMap getProgramMap()
	{
		return programMap;
	}
	
	@Override
	public void setProgramMap(ProgramMap programMap)
	{
		// The map also goes to the parent so inherited code sees the same map.
		super.setProgramMap(programMap);
		this.programMap = programMap;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Serializable internalExecute(DataServiceExecutor executor)
	{
		String tableName = null;

		if (programMap.containsKey("tableMenu"))
		{
			tableName = (String) programMap.get("selectedTable");
		} else
		{
			tableName = (String) programMap.get("table");
		}
        // For a name such as "a~b", only "b" is used as the lookup key.
        if (tableName.contains(WAVILNESS_DELIMITER))
        {
            tableName = tableName.substring(tableName.indexOf(WAVILNESS_DELIMITER) + 1);
        }
		BaseQueryDataService query = getNamedQueries().get(tableName);
		if(query != null)
		{
			executor.execute(query);

			return query.getResult();
		}
		// When neither a named nor a default query exists, the result is null.
		if (getQuery() != null)
		{
		  return super.internalExecute(executor);
		}
		return null;
	}
	
}
