/*
 * Extends DomainObject with static project helpers. One asks the emxProjectSpace program whether
 * the user has a given kind of access to a project. The other maps a task id to the id of its
 * project. The project lookup runs under a pushed user-agent context, which a finally block always
 * pops, so the caller's context is restored even when the lookup throws.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DurationKeywordsUtil extends DomainObject {
	public DurationKeywordsUtil() throws Exception {
		super();
	}

	public DurationKeywordsUtil(String id) throws Exception {
		super(id);
	}

	public void createDurationKeywords(Context context, String projectId, DurationKeyword durationKeyword) throws MatrixException {

	}
	
	public void updateMassDurationKeywords(Context context, String objectId, DurationKeyword[] Keywords) throws MatrixException
	{
		
	}
	
	public void updateMassDurationKeywords(Context context, String projectId, DurationKeyword[] updateTypes, 
			DurationKeyword[] deleteTypes) throws MatrixException {

	}

	public void removeDurationKeywordsValue(Context context, String objectId, DurationKeyword[] durationKeyword) throws MatrixException {

	}
	
	public static DurationKeyword[] getDurationKeywordsValueForWBS(Context context, 
			String tasksId) throws MatrixException
	{
		return null;
		
	}
	
	/**
	 * Calls hasAccess on the emxProjectSpace program, passing the project id as the program
	 * argument and the type as the method argument, and returns its Boolean result.
	 */
	public static Boolean hasProjectAccess(Context context, String _ProjectID, String type) throws MatrixException
    {
          return ((Boolean) JPO.invoke(context, "emxProjectSpace", new String[]{_ProjectID}, "hasAccess", new String[]{type}, Boolean.class));
          
    }
	
	public static String getProjectId(Context context, String objectId) throws FrameworkException {
        // Runs the lookup as the person named by the person_UserAgent schema property; the pop in
        // the finally block undoes this push whether the lookup succeeds or throws.
        ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
		try {
			DomainObject taskObj = DomainObject.newInstance(context, objectId);
                // Only task-management objects are mapped to their project; any other id, such as
                // a project id, is returned unchanged.
                if (taskObj.isKindOf(context, DomainConstants.TYPE_TASK_MANAGEMENT)) {
                    StringList busSelects = new StringList(1);
                    busSelects.add(SELECT_ID);
                 
                    com.calnera.apps.common.Task task = new com.calnera.apps.common.Task();
                    task.setId(objectId);
                    
                    // Selects only the id of the task's project and overwrites objectId with it,
                    // so that id is what gets returned.
                    objectId = (String) task.getProject(context, busSelects).get(SELECT_ID);
                }
        } 
		finally {
            ContextUtil.popContext(context);
        }
        return objectId;
	}
	
	
	public static DurationKeyword[] getDurationKeywordsValueForDependancy(Context context, 
			String strPredID) throws MatrixException
	{
				return null;
		
	}
}
