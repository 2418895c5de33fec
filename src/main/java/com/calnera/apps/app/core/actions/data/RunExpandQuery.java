/*
 * Runs a configured RetrieveExpandQuery for the object in the program map at a depth derived from
 * the map's "level" string. The depth is the number of commas in that string, kept as is when no
 * "program" entry exists and otherwise reduced by one, never below zero. Both programMap and query
 * must be set before execute.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.RetrieveExpandQuery;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;

public class RunExpandQuery implements DataAction {
	
	private RetrieveExpandQuery query;
	private ProgramMap programMap = null;
	
	public RetrieveExpandQuery getQuery() {
		return this.query;
	}
	
	public void setQuery(RetrieveExpandQuery query) {
		this.query = query;
	}
	
	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public Serializable execute() {
		String level = (String)getProgramMap().get("level");
		String objectId = (String)getProgramMap().get("objectId");
		String programName = (String)getProgramMap().get("program");
        
		// A missing level defaults to "0,0", which has one comma and so gives depth 1 before
		// adjustment.
		if (level == null) {
            level = "0,0";
        }
        
        int currentLevel = getLevel(level);
        boolean isJPOExpand = false;
        if (programName == null) {
        	isJPOExpand = true;
        }
        // For example, "0,1,2" has two commas and gives 2; if a program is named, the result is 1.
        currentLevel = getCurrentLevel(isJPOExpand, currentLevel);
		
        query.setCurrentLevel(currentLevel);
        query.setObjectId(objectId);
        
        return query.execute();
	}
	
    private int getCurrentLevel(boolean isJPOExpand, int expandLevel) {

        if (expandLevel <= 0) {
            return 0;
        } else{
            return (isJPOExpand)? expandLevel: expandLevel - 1;
        }
    }
    
	private int getLevel(String level) {
        int localLevel = 0;        
        
        // Counts commas only, ignoring the numbers between them, so "0" gives 0 and "0,3" gives 1.
        int index = level.indexOf(',');

        while (index > -1) {
            localLevel = localLevel + 1;
            index = level.indexOf(",", index + 1);
        }

        return localLevel;
    }
}
