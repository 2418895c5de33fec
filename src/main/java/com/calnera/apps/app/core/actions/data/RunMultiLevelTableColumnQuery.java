/*
 * Fills column values for table rows that sit at different structure levels, running one query per
 * level instead of one per row. The first pass groups each row's object id and row index under the
 * row's level value. The second pass runs that level's query on those ids and writes each returned
 * row back to its original index. The returned list has the input's size and order, with null at
 * rows whose level has no query.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.data.ObjectsQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RunMultiLevelTableColumnQuery extends AbstractRunTableColumnQuery
implements DataAction {

	private Map<String, ObjectsQuery> queries = null;
	private String levelCriteriaKey = null;

	public RunMultiLevelTableColumnQuery()
	{
	}
	
	public Map<String, ObjectsQuery> getQueries() {
		return queries;
	}

	public void setQueries(Map<String, ObjectsQuery> queries) {
		this.queries = queries;
	}

	public void setLevelCriteriaKey(String levelCriteriaKey) {
		this.levelCriteriaKey = levelCriteriaKey;
	}

	public String getLevelCriteriaKey() {
		return levelCriteriaKey;
	}

	protected List<Map<String, ?>> internalExecute(DataServiceExecutor executor, List<Map<String, ?>> objects) 
	{
		int size = objects.size();
		@SuppressWarnings("unchecked")
		Map<String, ?>[] queriedColumns = new Map[size];

		// Ids and indexes for a level are appended together, so position k in one list matches
		// position k in the other.
		Map<String, List<String>> objectIdsByLevel = new HashMap<String, List<String>>();
		Map<String, List<Integer>> indexesByLevel = new HashMap<String, List<Integer>>();
		for(int i =0; i< size; i++)
		{
			Map<String, ?> row = objects.get(i);
			String level = (String)row.get(getLevelCriteriaKey());
			String objectId = (String)row.get(getObjectIdKey());
			List<String> objectIdsAtLevel = objectIdsByLevel.get(level);
			if(objectIdsAtLevel == null)
			{
				objectIdsAtLevel = new ArrayList<String>();
				objectIdsByLevel.put(level, objectIdsAtLevel);
			}
			objectIdsAtLevel.add(objectId);
			List<Integer> indexesAtlevel = indexesByLevel.get(level);
			if(indexesAtlevel == null)
			{
				indexesAtlevel = new ArrayList<Integer>();
				indexesByLevel.put(level, indexesAtlevel);
			}
			indexesAtlevel.add(i);
		}

		for(Map.Entry<String, List<String>> entry : objectIdsByLevel.entrySet())
		{
			String level = entry.getKey();
			ObjectsQuery query = queries.get(level);
			// Levels with no configured query are skipped, leaving their slots null.
			if (query != null)
			{
				String[] oids = new String[entry.getValue().size()];				
				query.setObjectIds(entry.getValue().toArray(oids));
				executor.execute(query);
				List<Map<String, ?>> queried = (List<Map<String, ?>>)query.getResult();
				List<Integer> indexes = indexesByLevel.get(level);
				int n = oids.length;
				// Results are read by position, so the query must return one row per id in the
				// order given; e.g. rows 0, 2 and 5 at level "1" send three ids, and the three
				// results land at indexes 0, 2 and 5.
				for(int i=0; i<n; i++)
				{
					Map<String, ?> queriedObject = queried.get(i);
					queriedColumns[indexes.get(i).intValue()] = queriedObject;
				}
			}
		}
		// Arrays.asList gives a fixed-size list backed by the array.
		return Arrays.asList(queriedColumns);
	}
}
