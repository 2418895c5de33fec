package com.calnera.apps.program;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class contains all methods related to DurationKeyword functionality.
 *
 */
public class DurationKeywordsUtil extends DomainObject{

   /**
    * Constructor : To create a DurationKeywords instance
    */
	public DurationKeywordsUtil() throws Exception{
	}

    // Constructor for DurationKeywords objects
    public DurationKeywordsUtil(String oid) throws Exception{
       super(oid);
	}	
/**
    * This metod is used to mark the given object with a Duration keyword.
    * The object id and the keyword object are passed in parameters.
    *
    * @param strObjectId id of the object
    * @param durationKeyword the keyword to add
    *
    * @throws MatrixException if the operation fails
    */

    public void createDurationKeywords(Context ctx, String strObjectId, DurationKeyword durationKeyword) throws MatrixException {

		try {
			Map requestMap = new HashMap();
			requestMap.put("objectId",strObjectId);
			requestMap.put("durationKeyword", durationKeyword);
	
			// The keyword object is passed inside the packed map under "objectId" and
			// "durationKeyword". The String returned by the program is not used.
			JPO.invoke(ctx, "emxDurationKeywords", null, "createDurationKeywords",JPO.packArgs(requestMap), String.class);
		} catch (Exception e) {
			
			e.printStackTrace();
			throw new MatrixException(e);
		}
	
	}

   /**
    * This metod is used to update the Duration keywords of the given object.
    * The object id and array of keywords object are passed in parameters.
    *
    * @param strObjectId id of the object
    * @param durationKeywordOld array of keywords
    *
    * @throws MatrixException if the operation fails
    */

    public void updateMassDurationKeywords(Context ctx, String strObjectId, DurationKeyword durationKeywordOld[]) throws MatrixException {
        try {
            Map requestMap = new HashMap();
			requestMap.put("objectId", strObjectId);
			// Both updateMassDurationKeywords overloads call the same program method. Here the
			// single array goes under "durationKeyword", while the two-array overload uses
			// "oldDurationKeyword" and "newDurationKeyword".
			requestMap.put("durationKeyword", durationKeywordOld); 
			JPO.invoke(ctx, "emxDurationKeywords", null, "updateMassDurationKeywords",JPO.packArgs(requestMap), String.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MatrixException(e);
        }
    }

   /**
    * This metod is used to replace the old Duration keywords of the given object with the new ones.
    * The object id and the arrays of old and new keyword objects are passed in parameters.
    *
    * @param strObjectId id of the object
    * @param durationKeywordOld array of keywords to replace
    * @param durationKeywordNew array of new keywords
    *
    * @throws MatrixException if the operation fails
    */

    public void updateMassDurationKeywords(Context ctx, String strObjectId, DurationKeyword durationKeywordOld[], DurationKeyword durationKeywordNew[]) throws MatrixException {
        try {
            Map requestMap = new HashMap();
			requestMap.put("objectId", strObjectId);
			requestMap.put("oldDurationKeyword", durationKeywordOld);
			requestMap.put("newDurationKeyword", durationKeywordNew);
			//update the durationkeywords stored on project with new values
			JPO.invoke(ctx, "emxDurationKeywords", null, "updateMassDurationKeywords",JPO.packArgs(requestMap), String.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MatrixException(e);
        }
    }

   /**
    * The metod is used to remove the given keywords from the given object.
    *
    * @param strObjectId id of the object
    * @param durationKeywords keywords to remove
    *
    * @throws MatrixException if the operation fails
    */

    public void removeDurationKeywordsValue(Context ctx, String strObjectId, DurationKeyword durationKeywords[]) throws MatrixException {

        try {
            Map requestMap = new HashMap();
			requestMap.put("objectId",strObjectId);
			requestMap.put("durationKeyword", durationKeywords); 
			JPO.invoke(ctx, "emxDurationKeywords", null, "removeDurationKeywordsValue",JPO.packArgs(requestMap), String.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MatrixException(e);
        }
    }

   /**
    * This public methods returns  the array of DurationKeywords Obejct for WBS.
    * Assignees of the task read the keywords as the user agent.
    *
    * @param strObjectId id of the task
    *
    * @throws MatrixException if the operation fails
    */

    public static DurationKeyword[] getDurationKeywordsValueForWBS(Context ctx, String strObjectId) throws MatrixException {

		// When the current user is among the task assignees (names compared case-insensitively),
		// the keyword table is read as the user agent. Otherwise it is read with the caller's own
		// access.
		Task taskObj = (Task) DomainObject.newInstance(ctx, DomainConstants.TYPE_TASK, "PROGRAM");
		StringList busSelects = new StringList(2);
		busSelects.add(DomainConstants.SELECT_NAME);
		MapList mlist;
		boolean superUserFlag = false;
		taskObj.setId(strObjectId);
		mlist = taskObj.getAssignees(ctx, busSelects, null,null);
		Iterator itr = mlist.iterator();
		while(itr.hasNext()){
			Map assignessMap = (Map)itr.next();
			String strTaskAssignees = (String)assignessMap.get(DomainConstants.SELECT_NAME);
			if(strTaskAssignees.equalsIgnoreCase(ctx.getUser())){

				superUserFlag = true;
			}
		}

		// getProjectId does its own push and pop. It is called before this method's optional push,
		// so the two context pushes never nest.
		String strProjectId = getProjectId(ctx,strObjectId);

		if(superUserFlag){
			ContextUtil.pushContext(ctx, PropertyUtil.getSchemaProperty(ctx,"person_UserAgent"), "", "");
		} 
		DurationKeyword[] durationKeywords_WBSArray;
		DurationKeyword[] durationKeywords_AllArray;
		DurationKeyword[] durationKeywords_SlackArray;
		try {
			DurationKeywords durkeyUtil = new DurationKeywords(ctx,strProjectId);
			durationKeywords_WBSArray = durkeyUtil.getDurationKeywords(ctx, "type", "WBSTask");
			durationKeywords_AllArray = durkeyUtil.getDurationKeywords(ctx, "type", "All");
			durationKeywords_SlackArray = durkeyUtil.getDurationKeywords(ctx, "type", "SlackTime");
		} finally {
			if(superUserFlag){
				ContextUtil.popContext(ctx);
			}
		}

		// The result order is always SlackTime, then WBSTask, then All. For example, 1 slack, 2
		// WBS and 3 All keywords give an array of 6 with the slack keyword at index 0.
		ArrayList durationKeywordshould_Basselected = new ArrayList();
		durationKeywordshould_Basselected.addAll(Arrays.asList(durationKeywords_SlackArray));
		durationKeywordshould_Basselected.addAll(Arrays.asList(durationKeywords_WBSArray));
		durationKeywordshould_Basselected.addAll(Arrays.asList(durationKeywords_AllArray));

		DurationKeyword[] durationKeywords_ActualArray = new DurationKeyword[durationKeywordshould_Basselected.size()];
		durationKeywordshould_Basselected.toArray(durationKeywords_ActualArray);
		return durationKeywords_ActualArray;
	}

	/**
	 * The task id goes in as the program arguments and the user name as the method arguments. The
	 * raw Boolean is returned, so it may be null.
	 */
	public static Boolean hasProjectAccess(Context ctx,String strTaskId,String strUser) throws MatrixException{

		String args[] = new String[1];
		args[0] = strUser;
		String programArgs[] = new String[1];
		programArgs[0] = strTaskId;
		return (Boolean) JPO.invoke(ctx, "emxProjectSpace", programArgs, "hasAccess", args, Boolean.class);
	}

	/**
    * This method returns the id of the Object. If the object is a task management object
    * the id of its project is returned.
    *
    * @param strObjectId id of the object
    * @return String id is returned
    *
    * @throws FrameworkException if the operation fails
    */

	public static String getProjectId(Context ctx,String strObjectId) throws FrameworkException {
		// The lookup runs as the user agent, so the type check and project lookup do not depend on
		// the caller's read access. The finally block pops even when a lookup throws.
		ContextUtil.pushContext(ctx, PropertyUtil.getSchemaProperty(ctx,"person_UserAgent"), "", "");

        try{
			DomainObject domprjobj = DomainObject.newInstance(ctx, strObjectId);
	
			 if (domprjobj.isKindOf(ctx, DomainConstants.TYPE_TASK_MANAGEMENT)) {
	
				StringList busSelects = new StringList(1);
				busSelects.add(DomainConstants.SELECT_ID);
	
				com.calnera.apps.common.Task taskObj = new com.calnera.apps.common.Task();
				taskObj.setId(strObjectId);
				Map map1 = taskObj.getProject(ctx, busSelects);
				return (String)map1.get(DomainConstants.SELECT_ID);
			}
		}finally{
			ContextUtil.popContext(ctx);
		}
		// Only objects of kind Task Management are mapped to their project. Any other id is
		// returned unchanged.
		return strObjectId;
	}

	  /**
    * This public methods returns  the array of DurationKeywords Obejct for dependancy.
    *
    * @param strObjectId id of the task
    *
    * @throws MatrixException if the operation fails
    */

    public static DurationKeyword[] getDurationKeywordsValueForDependancy(Context ctx, String strObjectId) throws MatrixException {

		Task taskObj = (Task) DomainObject.newInstance(ctx, DomainConstants.TYPE_TASK, "PROGRAM");
		StringList busSelects = new StringList(2);
		busSelects.add(DomainConstants.SELECT_NAME);
		MapList mlist;
		boolean superUserFlag = false;
		taskObj.setId(strObjectId);
		mlist = taskObj.getAssignees(ctx, busSelects, null,null);
		// The owner is read so that an owner who is not an assignee skips the project access check
		// below.
		String strTaskOwner = taskObj.getOwner(ctx).toString();

		Iterator itr = mlist.iterator();
		while(itr.hasNext()){
			Map assignessMap = (Map)itr.next();
			String strTaskAssignees = (String)assignessMap.get(DomainConstants.SELECT_NAME);
			if(strTaskAssignees.equalsIgnoreCase(ctx.getUser())){
				superUserFlag = true;
				break;
			}
		}
		// Elevation happens for an assignee, or for a non-owner whose project access check returns
		// true. An owner who is not an assignee reads with their own rights, and a null access
		// result counts as no access.
		if(!superUserFlag && !strTaskOwner.equalsIgnoreCase(ctx.getUser())) {
			Boolean projectAccess = hasProjectAccess(ctx, strObjectId, ctx.getUser());
			if(null != projectAccess && projectAccess.booleanValue())
				superUserFlag = true;
		}

		String strProjectId = getProjectId(ctx,strObjectId);

		if(superUserFlag)
			ContextUtil.pushContext(ctx, PropertyUtil.getSchemaProperty(ctx,"person_UserAgent"), "", "");

		DurationKeyword[] durationKeywords_SlackArray;
		DurationKeyword[] durationKeywords_WBSArray;
		DurationKeyword[] durationKeywords_AllArray;
		try {
			DurationKeywords durkeyUtil = new DurationKeywords(ctx,strProjectId);
			durationKeywords_SlackArray = durkeyUtil.getDurationKeywords(ctx, "type", "SlackTime");
			durationKeywords_WBSArray = durkeyUtil.getDurationKeywords(ctx, "type", "WBSTask");
			durationKeywords_AllArray = durkeyUtil.getDurationKeywords(ctx, "type", "All");
		} finally {
			if(superUserFlag)
				ContextUtil.popContext(ctx);
		}

		ArrayList durationKeywordshould_Basselected = new ArrayList();
		durationKeywordshould_Basselected.addAll(Arrays.asList(durationKeywords_SlackArray));
		durationKeywordshould_Basselected.addAll(Arrays.asList(durationKeywords_WBSArray));
		durationKeywordshould_Basselected.addAll(Arrays.asList(durationKeywords_AllArray));

		DurationKeyword[] durationKeywords_ActualArray = new DurationKeyword[durationKeywordshould_Basselected.size()];
		durationKeywordshould_Basselected.toArray(durationKeywords_ActualArray);
		return durationKeywords_ActualArray;
	}

}
