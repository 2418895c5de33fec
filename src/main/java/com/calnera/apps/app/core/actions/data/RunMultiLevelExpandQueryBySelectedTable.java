/*
 * Runs one query from a per-table set of level-indexed queries for a structure expansion. The set
 * is chosen by the table named in the program map, and the query within it by the current level.
 * The object id from the program map is set on that query, which also receives the program map if
 * it accepts one, and the executor runs it. The result rows then get an extra map marking the
 * multi-level expansion, added as the last entry.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunMultiLevelExpandQueryBySelectedTable
extends RunMultiLevelExpandQuery
implements DataAction, ProgramMapConsumer
{
	private Map<String, BaseObjectQuery[]> namedQueries = null;
	
	public Map<String, BaseObjectQuery[]> getNamedQueries()
	{
		return namedQueries;
	}
	public void setNamedQueries(Map<String, BaseObjectQuery[]> namedQueries)
	{
		this.namedQueries = namedQueries;
	}
	@Override
	protected Serializable internalExecute(DataServiceExecutor executor)
	{
		ProgramMap programMap = getProgramMap();
		String objectId = null;
		String tableId = null;		
		if (programMap.containsKey("tableMenu"))
		{
			tableId = (String) programMap.get("selectedTable");
		} else
		{
			tableId = (String) programMap.get("table");
		}
		objectId = (String) getProgramMap().get("objectId");
		int level = getCurrentLevel();

		// Tables with no entry in the named map fall back to the inherited query array; the named
		// map itself must be set before execution.
		Object[]queries = (Object[])getNamedQueries().get(tableId);
		
		if (queries == null)
		{
			queries = getQueries();
		}
		
		// A level outside the array yields an empty list and runs nothing, e.g. level 3 with three
		// queries (indexes 0 to 2).
		if(level < 0 || level >= queries.length)
		{
			return (Serializable)Collections.<Map<String, ?>>emptyList();
		}
		BaseObjectQuery query = (BaseObjectQuery)queries[level];
		query.setObjectId(objectId);
		if (query instanceof ProgramMapConsumer)
		{
		    ((ProgramMapConsumer)query).setProgramMap(programMap);
		}

		executor.execute(query);

		List<Map<String, ?>> result = (List<Map<String, ?>>)query.getResult();

		Map<String, String> expandMultiLevelFlag = new HashMap<String, String>();
		expandMultiLevelFlag.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
		// The flag map is appended to the query's own result list, so that list must accept
		// additions.
		result.add(expandMultiLevelFlag);
		return (Serializable) result;
	}
}
