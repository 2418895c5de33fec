package com.calnera.apps.program;
import com.calnera.apps.common.MemberRelationship;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Program Experiment class represent Program Space Utility function based on
 * Experiment specific functionality
 */

public class Experiment extends ProjectSpace {

    /**
     * Query String "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.id"
     */
    public static final String SELECT_ISSUE_ROUTE_ID 					= "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.id";

    /**
     * Query String  "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.name"
     */
    private static final String SELECT_ISSUE_ROUTE_NAME 				= "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.name";
    
    /**
     * Query String "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].from.id"
     */
    private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_ID 		= "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].from.id";

    /**
     * Query String "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.id"
     */
    public static final String SELECT_EXPERIMENT_ROUTE_ID 				= "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.id";

    public static final String SELECT_ISSUE_ROUTE_STATUS				= "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.attribute[" + ATTRIBUTE_ROUTE_STATUS + "].value";

    public static final String SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID    = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].from.from[" + DomainObject.RELATIONSHIP_PROJECT_TASK + "].to.id";
    private static final String SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].from.attribute[" + ATTRIBUTE_APPROVAL_STATUS + "]";
    private static final String SELECT_ROUTE_REVISION					 = "from[" + DomainObject.RELATIONSHIP_OBJECT_ROUTE + "].to.revision";

    /**
      * This method is used to call check whether logged in user is assign to Approve Or Reject the Issue.
      *
      * @param context the eMatrix Context object
      * @param objectIds object ids
      * @return list of String value 
      * @throws Exception if the operation fails
      */
    public StringList hasAccessToApproveRejectTask(Context context,String [] objectIds)throws Exception{
    	 StringList accessList = new StringList();
    	 String userObjId = PersonUtil.getPersonObjectID(context);
		 
		 // These selects are registered as multi-valued so that getInfo returns them as StringList
		 // even when there is a single value. The casts below depend on that.
		 DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		 DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
		 DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		 DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
		 DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);
		 
		 StringList objectSelects = new StringList(6);
		 objectSelects.addElement(SELECT_CURRENT);
		 objectSelects.addElement(SELECT_ID);
		 objectSelects.addElement(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		 objectSelects.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
		 objectSelects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
		 objectSelects.addElement(SELECT_ISSUE_ROUTE_STATUS);
		 objectSelects.addElement(SELECT_ISSUE_ROUTE_ID);
		 
		MapList mlist = new MapList();
		
		try {
			// The read runs under the pushed user context. The pop sits in finally so the caller's
			// context comes back even when getInfo throws.
			ProgramCentralUtil.pushUserContext(context);
			mlist = DomainObject.getInfo(context, objectIds, objectSelects);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}
			
		StringList printedRouteIdlist = new StringList();
		Map assigneeCountMap = new HashMap();
		StringList printedRouteAssigneelist;
		Map assigneeCountRouteMap;
		// Count how often each assignee occurs on the route of each issue
		for(int i=0; i<mlist.size();i++)
		{
			printedRouteAssigneelist = new StringList();
			assigneeCountRouteMap = new HashMap();
			Map map = (Map) mlist.get(i);
			StringList assigneeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
			StringList routeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_ID);
			if(assigneeIdsList == null || routeIdsList.size() > 1)
			{
				continue;
			}
			String routeId = (String)routeIdsList.get(0);
			for(int j=0; j<assigneeIdsList.size(); j++){
				String assigneeId = (String) assigneeIdsList.get(j);
				if(!printedRouteAssigneelist.contains(assigneeId)){
					printedRouteAssigneelist.addElement(assigneeId);
					assigneeCountRouteMap.put(assigneeId, "1");
				}
				else
				{
					String count = (String) assigneeCountRouteMap.get(assigneeId);
					int countValue = (Integer.valueOf(count)).intValue()+1;
					assigneeCountRouteMap.put(assigneeId, String.valueOf(countValue));
				}
			}
			assigneeCountMap.put(routeId,assigneeCountRouteMap);
		}

		// The approval status and assignee lists are parallel, so index j refers to the same route
		// task in both.
		for(int i=0; i<mlist.size();i++)
        {
			printedRouteAssigneelist = new StringList();
            Map map = (Map) mlist.get(i);
            String currentState = (String)map.get(SELECT_CURRENT);
            StringList routeStatusList   = (StringList) map.get(SELECT_ISSUE_ROUTE_STATUS);
            StringList assigneeIdsList       = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
            StringList approvalStatusList    = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
            StringList experimentIdsList     = (StringList) map.get(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
            StringList routeIdsList		     = (StringList) map.get(SELECT_ISSUE_ROUTE_ID);
            
			// An issue connected to more than one route is always reported as "false".
			if(routeStatusList.size() > 1)
			{
				accessList.add("false");
				continue;
			}
			else
			{
				String routeStatus = (String)routeStatusList.get(0);
				String routeId = (String)routeIdsList.get(0);
	            
	            // Access is refused when task data is absent, when the route is connected from at
	            // most one object, or when the route is already Finished or Stopped.
	            if(approvalStatusList==null || assigneeIdsList==null || experimentIdsList.size()<=1 ||
				   "Finished".equalsIgnoreCase(routeStatus) || "Stopped".equalsIgnoreCase(routeStatus))
				{
				     accessList.add("false");
				}
	            else
		        {
	            	int count=0;
	            
					for(int j=0; j<assigneeIdsList.size(); j++)
					{
						String approvalStatus= (String)approvalStatusList.get(j);
						String assigneeId    = (String)assigneeIdsList.get(j);
						
						if(userObjId.equals(assigneeId))
						{
							// Only a person holding exactly one task on this route can get "true",
							// and only if that task is not yet "Approve". Someone holding several
							// tasks always gets "false".
							String count1 = (String) ((Map)assigneeCountMap.get(routeId)).get(assigneeId);
							int countValue = (Integer.valueOf(count1)).intValue();
							// The printed lists stop the same person and route pair from being
							// reported twice.
							if(countValue == 1 && (!printedRouteAssigneelist.contains(assigneeId) || !printedRouteIdlist.contains(routeId))) {
								count=1;
							
								if ("Approve".equalsIgnoreCase(approvalStatus))
								{
									printedRouteAssigneelist.addElement(assigneeId);
									printedRouteIdlist.addElement(routeId);
									accessList.add("false");
								}
							
								else
								{
									accessList.add("true");
									printedRouteAssigneelist.addElement(assigneeId);
		    	                    printedRouteIdlist.addElement(routeId); 
								}
							}
							else if(!printedRouteAssigneelist.contains(assigneeId) || !printedRouteIdlist.contains(routeId)) {
								accessList.add("false");
								printedRouteAssigneelist.addElement(assigneeId);
								printedRouteIdlist.addElement(routeId);
							}
						}
					}
					// The user holds no task on this route.
					if(count==0){
						accessList.add("false");
					}
	            }
			}
        }    			
        return accessList;
    }

    /**
     * This method is used to check whether logged in user can add a solution to the Issue.
     *
     * @param context the eMatrix Context object
     * @param objectIds object ids
     * @param projectId project id
     * @return list of String value
     * @throws Exception if the operation fails
     */
    public StringList hasAccessToAddSolution(Context context,String [] objectIds,String projectId)throws Exception{
        StringList allowAction = new StringList();
        String userObjId = PersonUtil.getPersonObjectID(context);

		ProjectSpace iDO = new ProjectSpace(projectId);
		// These selects are read from the issue itself. The local approval select, which shadows
		// the field, is later read from the experiment route.
		String SELECT_ASSIGNED_ISSUE_FROM_ID    = "to[Assigned Issue].from.id";
        String SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS = "to[Route Task].from.attribute[Approval Status]";

        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ASSIGNED_ISSUE_FROM_ID);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_NAME);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);

        StringList tempLst = new StringList(1);
        tempLst.addElement(SELECT_ID);

        StringList temp1Lst = new StringList(2);
        temp1Lst.add(MemberRelationship.SELECT_PROJECT_ROLE);
        temp1Lst.add(MemberRelationship.SELECT_PROJECT_ACCESS);
        StringList objectSelects = new StringList(4);
        objectSelects.addElement(SELECT_CURRENT);
        objectSelects.addElement(SELECT_ASSIGNED_ISSUE_FROM_ID);
        objectSelects.addElement(SELECT_ISSUE_ROUTE_NAME);
        objectSelects.addElement(SELECT_ISSUE_ROUTE_ID);

		MapList mListIssue = new MapList();

		MapList mListSolution = new MapList();
		// Holds, per issue index, the id of its experiment route. It stays null for issues without
		// one, and it stays aligned with mListIssue by index.
		String sExperiment[] = new String[objectIds.length];
		try {
			ProgramCentralUtil.pushUserContext(context);
			mListIssue = DomainObject.getInfo(context, objectIds, objectSelects);

			for(int i=0;i<mListIssue.size();i++){
				Map map = (Map) mListIssue.get(i);

				StringList	sRouteName = new StringList();
				StringList	sRouteId = new StringList();

				sRouteName		 = (StringList)map.get(SELECT_ISSUE_ROUTE_NAME);
				sRouteId		 = (StringList)map.get(SELECT_ISSUE_ROUTE_ID);
					if (sRouteName!=null){
						for (int j=0;j<sRouteName.size();j++){

							String tempRouteName		 = (String)sRouteName.get(j);
							String tempRouteId		 = (String)sRouteId.get(j);

							// An experiment route is recognized by an "EXP-" name prefix. If
							// several routes match, the last one wins.
							if (tempRouteName.startsWith("EXP-")){
								sExperiment[i] = tempRouteId;
							}
				        }
					}
			}

			objectSelects.clear();

			objectSelects.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);

			// The second read returns one map per entry of sExperiment, so mListSolution.get(i)
			// belongs to issue i.
			mListSolution  = DomainObject.getInfo(context, sExperiment, objectSelects);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		// These are the ids of the project's members. Membership is required for "true".
		MapList mlProjectSpace  = iDO.getMembers(context, tempLst,temp1Lst,null,null);
		StringList projectSpaceList = new StringList();
		for(Iterator itr = mlProjectSpace.iterator() ; itr.hasNext();)
		{
			Map map = (Map)itr.next();
			String id  = (String)map.get(SELECT_ID);
			projectSpaceList.addElement(id);
		}
        for(int i=0; i<mListIssue.size(); i++)
        {
            Map map = (Map) mListIssue.get(i);
			Map mapSolution = (Map) mListSolution.get(i);

            String currentState = (String)map.get(SELECT_CURRENT);
			StringList assignedIssueList = (StringList) map.get(SELECT_ASSIGNED_ISSUE_FROM_ID);
			
			StringList approvalStatusList = (StringList)mapSolution.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
			if (approvalStatusList!=null){
				// Closed issues, and issues whose route has an Approve and no Reject, take no more
				// solutions.
				if((currentState.equals("Closed")) || (approvalStatusList.contains("Approve")&&(!approvalStatusList.contains("Reject")))){
					allowAction.add("false");
				}
				else if((assignedIssueList.contains(userObjId)) && projectSpaceList.contains(userObjId)){
					allowAction.add("true");
				}
				else
				{
					allowAction.add("false");
				}
			}
			else if((assignedIssueList.contains(userObjId)) && projectSpaceList.contains(userObjId)){
				allowAction.add("true");
			}
			else
			{
				allowAction.add("false");
			}

		}
        return allowAction;
 	}

    /**
     * This method is used display Issue Icon
     *
     * @param context the eMatrix Context object
     * @param objectIds object ids
     * @return Icon html
     * @throws Exception if the operation fails
     */
    public StringList getIssueIcon(Context context,String [] objectIds)throws Exception{
		StringList returnList = new StringList();
		String sIssue = "";
		sIssue="<img border=\"0\" title=\"Issue\" src=\"images/iconSmallIssue.gif\"/>";

		DomainObject.MULTI_VALUE_LIST.add(SELECT_EXPERIMENT_ROUTE_ID);
        StringList selectList = new StringList();
        selectList.addElement(SELECT_EXPERIMENT_ROUTE_ID);
        MapList expList = new MapList();
		
		try {
			ProgramCentralUtil.pushUserContext(context);
			expList = DomainObject.getInfo(context, objectIds, selectList);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		Map <String,String>objectMap;
		for(Iterator itr = expList.iterator() ; itr.hasNext();){
			objectMap = (Map)itr.next();
			StringList L = (StringList)objectMap.get(SELECT_EXPERIMENT_ROUTE_ID);
			if(L != null && L.size() > 0){
				returnList.addElement("<center>"+sIssue+"</center>");
				}
			else{
				returnList.addElement("");
		}
		}
		return returnList;
	}

    /**
     * This method is used to display approval status of the Issue Route.
     *
     * @param context the eMatrix Context object
     * @param objectIds object ids
     * @return approvalStatus
     * @throws Exception if the operation fails
     */
    public StringList getApprovalStatus(Context context,String [] objectIds)throws Exception{
        StringList approvalStatusList = new StringList();
        String userObjId = PersonUtil.getPersonObjectID(context);

		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS); 
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_STATUS);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ROUTE_REVISION);
		DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);

		String PROGRAM_STRING_RESOURCE = "ProgramCentral";
		String approvePropertyKey 	   = "emxProgramCentral.ChangeProject.Experiment.Approve";
		String rejectPropertyKey	   = "emxProgramCentral.ChangeProject.Experiment.Reject";
		String nonePropertyKey	       = "emxProgramCentral.ChangeProject.Experiment.None";

		// Labels are looked up in the session language, so they follow the user's locale.
		String approveProperty = EnoviaResourceBundle.getProperty(context, PROGRAM_STRING_RESOURCE, approvePropertyKey, context.getSession().getLanguage());
		String rejectProperty  = EnoviaResourceBundle.getProperty(context, PROGRAM_STRING_RESOURCE, rejectPropertyKey, context.getSession().getLanguage());
		String noneProperty    = EnoviaResourceBundle.getProperty(context, PROGRAM_STRING_RESOURCE, nonePropertyKey, context.getSession().getLanguage());
		
		
		StringList objectSelects = new StringList(4);
		objectSelects.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
        objectSelects.addElement(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
        objectSelects.addElement(SELECT_ISSUE_ROUTE_STATUS);
        objectSelects.addElement(SELECT_ROUTE_REVISION);
        objectSelects.addElement(SELECT_ISSUE_ROUTE_ID);
		MapList mlist = new MapList();
		
		try {
			ProgramCentralUtil.pushUserContext(context);
			mlist = DomainObject.getInfo(context, objectIds, objectSelects);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}
		
		StringList printedRouteIdlist = new StringList();
		Map assigneeCountMap = new HashMap();
		StringList printedRouteAssigneelist;
		Map assigneeCountRouteMap;
		// Count how often each assignee occurs on the route of each issue
		for(int i=0; i<mlist.size();i++)
		{
			Map map = (Map) mlist.get(i);
			printedRouteAssigneelist = new StringList();
			assigneeCountRouteMap = new HashMap();
			StringList assigneeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
			StringList routeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_ID);
			if(assigneeIdsList == null || routeIdsList.size() > 1)
			{
				continue;
			}
			String routeId = (String)routeIdsList.get(0);
			for(int j=0; j<assigneeIdsList.size(); j++){
				String assigneeId = (String) assigneeIdsList.get(j);
				if(!printedRouteAssigneelist.contains(assigneeId)){
					printedRouteAssigneelist.addElement(assigneeId);
					assigneeCountRouteMap.put(assigneeId, "1");
				}
				else
				{
					String count = (String) assigneeCountRouteMap.get(assigneeId);
					int countValue = (Integer.valueOf(count)).intValue()+1;
					assigneeCountRouteMap.put(assigneeId, String.valueOf(countValue));
				}
			}
			assigneeCountMap.put(routeId,assigneeCountRouteMap);
		}
		
		StringList printedAssigneelist = new StringList();
         for(int i=0; i<mlist.size(); i++)
        {
             String revisionstatus = "";
             
            Map map = (Map) mlist.get(i);
            StringList approvalList = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
            StringList assigneeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_TASK_ASSIGNEE_ID);
            StringList routeStatusList		= (StringList) map.get(SELECT_ISSUE_ROUTE_STATUS);
            StringList revisionList		= (StringList) map.get(SELECT_ROUTE_REVISION);
            StringList routeIdsList = (StringList) map.get(SELECT_ISSUE_ROUTE_ID);
            // Status of the experiment route, recognized by its revision
			for(int m = 0; m < revisionList.size(); m++ )
			{
				String routeRevision = (String)revisionList.get(m);
				if(routeRevision.startsWith("EXP-")){
					 revisionstatus =  (String)routeStatusList.get(m);
				}
			}
            
            if(routeStatusList!= null & routeStatusList.size()<= 1)
            {
            		String routeStatus = (String)routeStatusList.get(0);
            		String routeId = (String)routeIdsList.get(0);
					if(approvalList!=null && assigneeIdsList!=null)
					{
						int count = 0;
						for(int j=0; j<assigneeIdsList.size(); j++){
							String approvalStatus  = (String) approvalList.get(j);
						 	String assigneeId     = (String) assigneeIdsList.get(j);
						 	// This match ignores case, unlike the equals check in
						 	// hasAccessToApproveRejectTask.
						 	if(userObjId.equalsIgnoreCase(assigneeId)){
						 		count= 1;
						 		String count1 = (String) ((Map)assigneeCountMap.get(routeId)).get(assigneeId);
								int countValue = (Integer.valueOf(count1)).intValue();
								// The user's own decision is shown only when they hold exactly one
								// task on the route. Holding several tasks yields the none label
								// once.
								if(countValue ==1 && (!printedAssigneelist.contains(assigneeId) || !printedRouteIdlist.contains(routeId)) ){
								 	if ("Approve".equalsIgnoreCase(approvalStatus))
					                {
					            		approvalStatusList.addElement(approveProperty);
					                }
								 	else if ("Reject".equalsIgnoreCase(approvalStatus))
					                {
					            		approvalStatusList.addElement(rejectProperty);
					                }
								 	else
					                {
					            		approvalStatusList.addElement(noneProperty);
					                }
								 	printedAssigneelist.addElement(assigneeId);
								 	printedRouteIdlist.addElement(routeId);
						 		}
						 		else  if(!printedAssigneelist.contains(assigneeId) || !printedRouteIdlist.contains(routeId) ){
						 			printedAssigneelist.addElement(assigneeId);
						 			printedRouteIdlist.addElement(routeId);
					            	approvalStatusList.addElement(noneProperty);
								 }
						 	}
						}
						// The user holds no task here. A Finished route with a single assignee
						// shows that assignee's decision, and every other case shows none.
						if(count==0){
							  if("Finished".equalsIgnoreCase(routeStatus) && assigneeIdsList.size() == 1){
	 							String approvalStatus  = (String) approvalList.get(0);
	 							if ("Approve".equalsIgnoreCase(approvalStatus))
				                {
				            		approvalStatusList.addElement(approveProperty);
				                }
							 	else if ("Reject".equalsIgnoreCase(approvalStatus))
				                {
				            		approvalStatusList.addElement(rejectProperty);
				                }
							 	else
							 	{
				            		approvalStatusList.addElement(noneProperty);
							 	}
							}
							else
							{
				            	approvalStatusList.addElement(noneProperty);
							}
						 }
					}
					else
					{

		            	approvalStatusList.addElement(noneProperty);
					}
            	}
				else
				{
					// With several routes, a Stopped experiment route reads as rejected.
					if ("Stopped".equalsIgnoreCase(revisionstatus))
					{
		            	approvalStatusList.addElement(rejectProperty);
					}
					else
					{
						approvalStatusList.addElement(noneProperty);
					}
				}
 
         }
        return approvalStatusList;
    }

   /*
    * This method is used to display Status
    *
    * @param context the eMatrix Context object
    * @param objectIds object ids
    * @return Approve Count
    * @throws Exception if the operation fails
    */
   public StringList getStatus(Context context,String [] objectIds)throws Exception{

	   StringList returnList = new StringList();
	   StringList tempList = new StringList(1);
	   tempList.addElement(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
	   MapList approveList = new MapList();
		
		try {
			ProgramCentralUtil.pushUserContext(context);
			approveList = DomainObject.getInfo(context, objectIds, tempList);
		} finally {
			ProgramCentralUtil.popUserContext(context);
		}

		for(int i=0; i<approveList.size(); i++){
			int approveCount = 0;
			int rejectCount = 0;
			boolean checkReject = true;
			String noneProperty = "";

			Map objectMap = (Map)approveList.get(i);
			Object approveListObj = (Object)objectMap.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
			StringList approvalStatusList = new StringList();
			// A single value may come back as a plain String when the select is not registered as
			// multi-valued. It is wrapped here so the loop handles both shapes.
			if(approveListObj instanceof String){
				approvalStatusList.add((String)approveListObj);
			}
			else
			{
				approvalStatusList = (StringList)objectMap.get(SELECT_ISSUE_ROUTE_TASK_APPROVAL_STATUS);
			}

			if (approvalStatusList!=null){
				String totalCount = String.valueOf(approvalStatusList.size());

				for(int j=0; j<approvalStatusList.size(); j++){
					String approvalStatus  = (String) approvalStatusList.get(j);
					if ("Approve".equalsIgnoreCase(approvalStatus)){
						approveCount = approveCount +1;
					}
					else if ("Reject".equalsIgnoreCase(approvalStatus)){
						checkReject = false;
						rejectCount = rejectCount + 1;
						break;
					}
				}
				if (checkReject == true){
					noneProperty = String.valueOf(approveCount) + " / " + totalCount;
			} 
			else {
					noneProperty = String.valueOf(rejectCount) + " / " + totalCount;
				}
			returnList.addElement(noneProperty);
		}
			else{
				returnList.addElement("");
			}
		}
	   return returnList;
   }
   
   }
