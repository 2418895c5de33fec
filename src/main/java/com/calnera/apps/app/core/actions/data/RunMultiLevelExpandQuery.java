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

/**
 * Chooses one query from an array by expansion depth and runs it for the object in the program
 * map. The depth is the number of commas in the "level" entry, reduced by one when a "program"
 * entry exists. Execution goes through RunDataService.execute, which supplies a default executor
 * if none is set. A level outside the array bounds returns an empty list.
 */
public class RunMultiLevelExpandQuery extends RunDataService<Serializable> implements DataAction, ProgramMapConsumer {

	private BaseObjectQuery[] queries = null;
	private ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public BaseObjectQuery[] getQueries() {
		return this.queries;
	}
	public void setQueries(BaseObjectQuery[] queries) {
		this.queries = queries;
	}

	protected int getCurrentLevel() {
		String level = (String)getProgramMap().get("level");
		String programName = (String)getProgramMap().get("program");

		int levelCount = 0;
		// A null or empty level counts as depth 0.
		if(level != null && level.length() > 0) {
			int index = level.indexOf(',');
			for(; index > -1; index = level.indexOf(",", index + 1)) {
				++levelCount;
			}
		}

		boolean isJPOExpand = programName == null;
		if (!isJPOExpand) {
			// For example, "0,1" has one comma and gives 1, or 0 when a program is named; a count
			// of 0 is never reduced below zero.
			levelCount = levelCount > 0 ? levelCount - 1 : levelCount;
		}

		return levelCount;
	}

	@Override
	protected Serializable internalExecute(DataServiceExecutor exec) {
		String objectId = (String)getProgramMap().get("objectId");
		int level = getCurrentLevel();
		BaseObjectQuery[] queryList = getQueries();

		if(0 <= level && level < queryList.length) {
			BaseObjectQuery baseQueryDataService = queryList[level];
			baseQueryDataService.setObjectId(objectId);
			// Queries that also consume the program map receive this action's map before they run.
			if(baseQueryDataService instanceof ProgramMapConsumer) {
				((ProgramMapConsumer)baseQueryDataService).setProgramMap(this.programMap);
			}
			exec.execute(baseQueryDataService);
			@SuppressWarnings("unchecked")
			List<Map<String,?>> listResult = (List<Map<String,?>>)baseQueryDataService.getResult();
			HashMap<String, String> expandMultiLevelsJPO = new HashMap<String, String>();
			expandMultiLevelsJPO.put("expandMultiLevelsJPO", Boolean.TRUE.toString());
			// The marker map {"expandMultiLevelsJPO": "true"} is appended to the query's own
			// result list, so that list must accept additions.
			listResult.add(expandMultiLevelsJPO);
			return (Serializable)listResult;		
		}

		// The empty list returned here is immutable.
		return (Serializable)Collections.EMPTY_LIST;

	}

}
