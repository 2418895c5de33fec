package com.calnera.apps.program;
import com.calnera.apps.common.Issue;
import com.calnera.apps.common.Route;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>Experiment</code> class represents the Project Space type to manage objects
 * in an experiment phase of the product development. It use to create the connected route with it.
 */
public class Experiment extends ProjectSpace {

    /**
     * Resolved once when the class loads.
     */
    private static final String RELATIONSHIP_REPORTING_ORGANIGATION = PropertyUtil.getSchemaProperty("relationship_ReportingOrganization");
    
    private static final String SELECT_ESTIMATED_START_DATE = "attribute["+Experiment.ATTRIBUTE_ESTIMATED_START_DATE+"]";
    private static final String SELECT_ESTIMATED_END_DATE = "attribute["+Experiment.ATTRIBUTE_ESTIMATED_END_DATE+"]";
    private static final String SELECT_ROUTE_NODE_ID = "from["+RELATIONSHIP_ROUTE_NODE+"].id";
    public static final String SELECT_ISSUE_ROUTE_ID = "from["+RELATIONSHIP_OBJECT_ROUTE+"].to.id";
    /**
     * This path walks from the Issue to each of its routes and back to every object that holds
     * that route. The type and name paths below follow the same walk, so getExperimentName reads
     * the three lists by the same index.
     */
    private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_ID = "from["+RELATIONSHIP_OBJECT_ROUTE+"].to.to["+RELATIONSHIP_OBJECT_ROUTE+"].from.id";
    private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE = "from["+RELATIONSHIP_OBJECT_ROUTE+"].to.to["+RELATIONSHIP_OBJECT_ROUTE+"].from.type";
    private static final String SELECT_ISSUE_ROUTE_EXPERIMENT_NAME = "from["+RELATIONSHIP_OBJECT_ROUTE+"].to.to["+RELATIONSHIP_OBJECT_ROUTE+"].from.name";
    public static final String SELECT_EXPERIMENT_ROUTE_ID = "from["+RELATIONSHIP_OBJECT_ROUTE+"].to.id";
    public static final String SELECT_ISSUE_ROUTE_STATUS = "from["+RELATIONSHIP_OBJECT_ROUTE+"].to.attribute["+Experiment.ATTRIBUTE_ROUTE_STATUS+"].value";

      /** Creates a Route for the Issue - name, vault and attributes - and then adds its tasks,
     * either from the selected route template or for the given approvers.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param paramMap - a Map containing IssueId, selectedRouteTemplateId, Approver(s), Vault and isExpAdded; RouteId is put into it
     * @throws Exception if the operation fails
     ***/
    public void createAndConnectWithRoute(Context context, Map<String,String> paramMap) throws Exception{
        // The cast assumes newInstance returns a Route for the route type.
        Route route = (Route) DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);
        Issue issueObj = (Issue) DomainObject.newInstance(context, "Issue");

        String issueId = (String)paramMap.get("IssueId");
        String selectedRouteTemplateId = (String)paramMap.get("selectedRouteTemplateId");
        String approvers = (String)paramMap.get("Approver");
        String securityContext = (String)paramMap.get("Vault");

        issueObj.setId(issueId);
        issueObj.setState(context, "Review");

        String state = "Review";
        Hashtable routeInfo = new Hashtable();
        // routeInfo maps the Issue id to the state the route is tied to, here Review.
        routeInfo.put(issueId,state);
        routeInfo.put("routeBasePurpose","Approval");

        String routeType = FrameworkUtil.getAliasForAdmin(context, "type", DomainConstants.TYPE_ROUTE, true);
        String routePolicy = FrameworkUtil.getAliasForAdmin(context, "policy", DomainConstants.POLICY_ROUTE, true);
        // The value from autoName becomes both the route's id and the RouteId later put into
        // paramMap.
        String autoName = FrameworkUtil.autoName(context, routeType, "", routePolicy);
        route.setId(autoName);
        // Connects the route to the Issue with the Review state in routeInfo. The route attributes
        // are set after this call.
        Route.routeWithScope(context, issueId, autoName, routeInfo);

        //Adding Attributes
        String attrRestrictMember = PropertyUtil.getSchemaProperty(context, "attribute_RestrictMembers");
        String attrRouteBasePurpose = PropertyUtil.getSchemaProperty(context,"attribute_RouteBasePurpose");
        String attrRouteCompletionAction = PropertyUtil.getSchemaProperty(context,"attribute_RouteCompletionAction");
        String attrOwner = PropertyUtil.getSchemaProperty(context,"attribute_Originator");
        String autoStopOnRejection = PropertyUtil.getSchemaProperty(context,"attribute_AutoStopOnRejection");
        AttributeList attrList = new AttributeList();
        AttributeType aT = new AttributeType(attrOwner);
        Attribute attr = new Attribute(aT,context.getUser());
        attrList.addElement(attr);

        aT = new AttributeType(attrRouteCompletionAction);
        attr = new Attribute(aT,"Notify Route Owner");
        attrList.addElement(attr);

        aT = new AttributeType(attrRouteBasePurpose);
        attr = new Attribute(aT,"Approval");
        attrList.addElement(attr);

        aT = new AttributeType(autoStopOnRejection);
        attr = new Attribute(aT,"Immediate");
        attrList.addElement(attr);

        aT = new AttributeType(attrRestrictMember);
        attr = new Attribute(aT,"Organization");
        attrList.addElement(attr);

        //Add Attributes
        route.setAttributes(context,attrList);
        route.setDescription(context,"Route description");
        // update is called so the attributes and description set above are saved before the
        // rename.
        route.update(context);

        // Rename the Route
        String newName = "EXP-" + route.getInfo(context,"name");
        // The name gets the EXP- prefix and the revision becomes EXP- plus a unique value. The
        // Vault entry is passed as the vault argument of change.
        String uniqueName = getUniqueName("");
        uniqueName = "EXP-"+uniqueName;
        route.change(context,DomainConstants.TYPE_ROUTE,newName,uniqueName,securityContext,DomainConstants.POLICY_ROUTE);
        // RouteId must be in paramMap before either helper runs, because both read it.
        paramMap.put("RouteId", autoName);
        // A route template is used only when one is selected and no approvers are given. Otherwise
        // the approvers path is taken.
        if( ProgramCentralUtil.isNotNullString(selectedRouteTemplateId) && ProgramCentralUtil.isNullString(approvers)){
            createRouteFromRouteTemplate(context, paramMap );
          }
        else{
            createTaskForRoute(context, paramMap );
          }
        // An empty isExpAdded moves the Issue on to Assign. Otherwise it stays in Review.
        String isExpAdded = (String)paramMap.get("isExpAdded");
        if(ProgramCentralUtil.isNullString(isExpAdded)){
        		issueObj.setState(context,"Assign");
        }
    }
    /**
     * Adds the approvers as members of the route and sets the parallel node procession rule on its route nodes.
     */
    private void createTaskForRoute(Context context, Map<String,String> paramMap) throws Exception{
        Route route = (Route)DomainObject.newInstance(context, DomainConstants.TYPE_ROUTE);

        String attrParallelNodeProcessionRule =
        PropertyUtil.getSchemaProperty(context,"attribute_ParallelNodeProcessionRule");
        PropertyUtil.getSchemaProperty(context,"attribute_RouteCompletionAction");
        String attrAssigneeSetDuedate =
                PropertyUtil.getSchemaProperty(context,"attribute_AssigneeSetDueDate");
        String attrReviewTask =
                PropertyUtil.getSchemaProperty(context,"attribute_ReviewTask");
        String attrRouteAction = PropertyUtil.getSchemaProperty(context,"attribute_RouteAction");

        String isExpAdded = (String)paramMap.get("isExpAdded");
        String routeId =(String)paramMap.get("RouteId");
        String approvers = (String)paramMap.get("Approver");
        String actionReq = (String)paramMap.get("ActionRequired");
        String preStartDate = (String)paramMap.get("StartDate");
        String issueId = (String)paramMap.get("IssueId");
        // Approver holds pipe-separated ids. The pipe is escaped because split takes a regular
        // expression, where | means alternation.
        String[] approverr = approvers.split("\\|");
        StringList selectStmts = new StringList();
        selectStmts.addElement(DomainConstants.SELECT_NAME);
        selectStmts.addElement(DomainConstants.SELECT_ID);
        MapList mapList = new MapList();
        // getInfo returns one map per approver id, carrying its name and id.
        MapList personList = DomainObject.getInfo(context, approverr, selectStmts);
        Map map = null;
        String personId = "",personName="";
        for(int i=0;i<personList.size();i++){
            map = (Map)personList.get(i);
            personId = (String) map.get("id");
            personName = (String) map.get("name");
            HashMap approverMap = new HashMap(8);
            approverMap.put("PersonId", personId);
            approverMap.put("PersonName", personName);
            approverMap.put(ATTRIBUTE_ROUTE_INSTRUCTIONS, "for Approval Process");
            approverMap.put(attrRouteAction, "Approve");
            // Every approver gets sequence 1, so all of them sit in the same step. That is why the
            // procession rule is set on each node below.
            approverMap.put(ATTRIBUTE_ROUTE_SEQUENCE, "1");
            approverMap.put(attrAssigneeSetDuedate, "No");
            approverMap.put(attrReviewTask, "No");
            approverMap.put(DomainConstants.ATTRIBUTE_SCHEDULED_COMPLETION_DATE, (String)paramMap.get("TaskDueDate"));
            mapList.add(approverMap);
        }

        route.setId(routeId);
        route.addRouteMembers(context, mapList, new HashMap());
        // When isExpAdded holds an object id, the route is also connected to that object,
        // promoted, and the Issue's attribute is updated from StartDate.
        if(ProgramCentralUtil.isNotNullString(isExpAdded)){
           DomainRelationship.connect(context ,isExpAdded,  DomainObject.RELATIONSHIP_OBJECT_ROUTE, routeId, true);
           route.promote(context);
           updateIssueAttribute(context, issueId, preStartDate);
        }
        // Node ids are read after addRouteMembers so the relationships just created are included.
        StringList routeNodeIds = route.getInfoList(context, SELECT_ROUTE_NODE_ID);
        if(routeNodeIds.size()>0){
        for(int i=0;i<routeNodeIds.size();i++){
        DomainRelationship connRoute =DomainRelationship.newInstance(context, (String)routeNodeIds.get(i));//route node relationship
        // The ActionRequired value is written to every route node.
        connRoute.setAttributeValue(context,attrParallelNodeProcessionRule,actionReq);
        }}
    }
    public void updateAttributeAndConnectWithProject(Context context, Map attrMap , Map<String,String>  paramMap)throws Exception{
        String issueId = paramMap.get("IssueId");
        String projectId = paramMap.get("ProjectId");
        String companyId = paramMap.get("CompanyId");
        DomainObject issueObject = DomainObject.newInstance(context, issueId);
        String issueName = issueObject.getInfo(context, DomainObject.SELECT_NAME);
        // An Issue named ISS-001 becomes EXP-ISS-001, the prefix that getExperimentIssueList
        // keeps.
        issueObject.setName(context, "EXP-"+issueName);
        issueObject.setAttributeValues(context, attrMap);
        addIssueAssignee(context,paramMap);
        // The Issue is the from side and the project the to side, matching how
        // getExperimentIssueList navigates.
        DomainRelationship.connect(context ,issueId,  "Issue", projectId, true);
        // The company is the from side of both organization relationships.
        DomainRelationship.connect(context ,companyId,  RELATIONSHIP_REPORTING_ORGANIGATION, issueId, true);
        DomainRelationship.connect(context ,companyId,  DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY, issueId, true);
    }

    private void addIssueAssignee(Context context,Map<String,String>  paramMap)throws Exception{
    	String issueId = paramMap.get("IssueId");
        String assignees = paramMap.get("Assignee");
        // Assignee holds pipe-separated person ids. Each person is the from side of an Assigned
        // Issue connection.
        String[] assigneeArray = assignees.split("\\|");
        StringList connAssignees = new StringList(assigneeArray);
        for(int i=0; i<connAssignees.size(); i++)
        {
        	DomainRelationship.connect(context ,(String)connAssignees.get(i),  "Assigned Issue", issueId, true);
        }
    }
    public boolean enableApprovalProcess(Context context,String experimentId) throws Exception{
        boolean enabled=false;
        // The object is typed as a project space but is identified only by experimentId.
        DomainObject domExpObj = DomainObject.newInstance(context,DomainObject.TYPE_PROJECT_SPACE);
        domExpObj.setId(experimentId);
        String enableApproval = domExpObj.getInfo(context,ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
        // A null, empty or any other value than "true" (ignoring case) leaves approval disabled.
        if(ProgramCentralUtil.isNotNullString(enableApproval) && enableApproval.equalsIgnoreCase("true")){
            enabled=true;
        }

        return enabled;
    }

    /**
     * Check whether the route is present in experiment, if route is present and Approval enabled then don't give access to sync issue to left from right.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param objectId - the context objectId
     * @param relatedObjIds - the related object Id
     * @return boolean - true means has access to sync, false otherwise
     * @throws Exception if the operation fails
     */

    public boolean hasAccessToSyncLeft(Context context,String objectId, String relatedObjIds) throws Exception{
        boolean hasAccess=true;
        String contextObject= objectId;
        String relatedObjects= relatedObjIds;
        int noRouteForContextIndex = 0;
        int noApprovalForContextIndex = 1;
        String enableApprovalValueForRelatedObject="";
        String isProjectSpace ="";
        String isExpTaskRel = "";

        // The context id comes first, so its map is read first when it is a project space.
        String[] objectIds = new String[2];
        objectIds[0] = contextObject;
        objectIds[1] = relatedObjects;

        StringList selectables = new StringList(4);
        selectables.addElement(ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
        selectables.addElement(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
        selectables.addElement(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
        selectables.addElement(Experiment.SELECT_EXPERIMENT_ROUTE_ID);

        MapList objectInfo = DomainObject.getInfo(context,objectIds,selectables);
        for(int i=0; i<objectInfo.size();i++)
        {
            Map tempMap = (Map)objectInfo.get(i);
            isProjectSpace = (String)tempMap.get(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
            isExpTaskRel = (String)tempMap.get(ProgramCentralConstants.SELECT_KINDOF_EXPERIMENT_PROJECT);
            // The flag starts at 1 and drops to 0, so only the first project-space map supplies
            // the approval value.
            if("TRUE".equalsIgnoreCase(isProjectSpace) && (noApprovalForContextIndex==1)){
                enableApprovalValueForRelatedObject = (String)tempMap.get(ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
                noApprovalForContextIndex=0;
            }
            if("TRUE".equalsIgnoreCase(isExpTaskRel)){
                String experimentRoute = (String)tempMap.get(Experiment.SELECT_EXPERIMENT_ROUTE_ID);
                // Any experiment-kind object with a non-null route id counts as having a route.
                if(experimentRoute !=null)
                  noRouteForContextIndex = 1;
            }
        }
        // Sync is refused only when approval is enabled and a route exists. Either condition alone
        // keeps access.
        if("TRUE".equalsIgnoreCase(enableApprovalValueForRelatedObject) && noRouteForContextIndex==1){
            hasAccess=false;
        }
        return hasAccess;
    }

    /**
     * Check whether the route is present in Issue, if route is present and Approval enabled then don't give access to sync  from left to right.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param contextObject - the context objectId
     * @param relatedObject - related object Id (Issue)
     * @return boolean - false if Approval is enabled and the Issue route is not finished or access is missing, true otherwise
     * @throws Exception if the operation fails
     */

    public boolean hasAccessToSyncRight(Context context,String contextObject, String relatedObject) throws Exception{
        boolean hasAccess= true;
        // If either id is null or empty, access stays true.
        if( ProgramCentralUtil.isNotNullString(contextObject) && ProgramCentralUtil.isNotNullString(relatedObject)){
            DomainObject domExpObj = DomainObject.newInstance(context,contextObject);
            String enableApproval = domExpObj.getInfo(context,ProgramCentralConstants.SELECT_ATTRIBUTE_ENABLE_APPROVAL);
            // Access is checked on the context object before the same instance is switched to the
            // related Issue.
            boolean hasConnect = domExpObj.checkAccess(context, (short)1);
            if("true".equalsIgnoreCase(enableApproval)){
                domExpObj.setId(relatedObject);
                String exprRouteState = domExpObj.getInfo(context,Experiment.SELECT_ISSUE_ROUTE_STATUS);
                // With approval enabled, access needs both a Finished Issue route and the access
                // check. A missing status denies it.
                if( (ProgramCentralUtil.isNotNullString(exprRouteState)) && ("Finished".equalsIgnoreCase(exprRouteState)) && hasConnect ){
                    hasAccess=true;

                }else{
                    hasAccess= false;
                }
            }
        }
        return hasAccess;
    }
    /**
     * it will  delete selected Issue and attached route with it and handle
     * case when single issue connect to multiple experiments.
     * @param context eMatrix <code>Context</code> object
     * @param selectedObjectIds  Selected Issues
     * @throws Exception if operation fails
     */

   public void deleteIssue(Context matrixContext,String[] selectedObjectIds)
   throws Exception{
        if(selectedObjectIds != null){
            // Marks the route-id select as multi-valued so getInfo returns a StringList, which the
            // cast in the loop relies on. The add runs on every call.
            DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_ID);
            StringList routeIds = new StringList();
            StringList issueIdsList = new StringList();
            StringList selects = new StringList(3);
            selects.add(DomainConstants.SELECT_ID);
            selects.add(DomainConstants.SELECT_CURRENT);
            selects.add(Experiment.SELECT_ISSUE_ROUTE_ID);
            MapList objectInfo = new MapList();
            try{
                // Reads run under the pushed context, and the pop in finally restores the user
                // context even when getInfo throws.
                ProgramCentralUtil.pushUserContext(matrixContext);
                objectInfo =  DomainObject.getInfo(matrixContext, selectedObjectIds, selects);
            }finally{
                ProgramCentralUtil.popUserContext(matrixContext);
            }
            for(int i=0; i<objectInfo.size(); i++){
                Map objectDetail = (Map)objectInfo.get(i);
                String issueId = (String)objectDetail.get(DomainConstants.SELECT_ID);
                StringList issueRouteIdList = (StringList)objectDetail.get(Experiment.SELECT_ISSUE_ROUTE_ID);
                // An Issue without a route is left out of both lists, so it is neither deleted nor
                // has routes removed.
                if(ProgramCentralUtil.isNotNullString(issueId) && issueRouteIdList != null){
                    // Both branches collect every route of the Issue and queue the Issue for
                    // deletion.
                    if(issueRouteIdList.size()> 1){
                        issueIdsList.addElement(issueId);
                        for(int count = 0; count < issueRouteIdList.size(); count++){
                            routeIds.addElement((String)issueRouteIdList.get(count));
                        }
                    }else{
                        routeIds.addElement(((String)issueRouteIdList.get(0)));
                        issueIdsList.addElement(issueId);
                    }
                }
            }
            Route route = (Route) DomainObject.newInstance(matrixContext, DomainConstants.TYPE_ROUTE);
            // Routes are deleted before the Issues that hold them.
            for(int j=0; j<routeIds.size(); j++){
                    route.setId((String)routeIds.get(j));
                    route.deleteRoute(matrixContext,"","");
            }
                //delete the issue
            Issue issue = new Issue();
            if(issueIdsList!= null){
               String[] issueIdsToBeDeleted = (String[]) issueIdsList.toArray(new String[issueIdsList.size()]);
                try {
                    // The Issue deletion also runs under the pushed context, popped in finally.
                    ProgramCentralUtil.pushUserContext(matrixContext);
                    issue.deleteObjects(matrixContext,issueIdsToBeDeleted, false);
                }finally {
                    ProgramCentralUtil.popUserContext(matrixContext);
                }
            }
        }
    }

    /**
     * Get the list of Issue which can be associated with the experiment
     * @param context  eMatrix <code>Context</code> object
     * @param experimentId - Experiment Object Id
     * @return - list of issue which can be associated with experiment
     * @throws Exception if the operation fails
     */

  public MapList getExperimentIssueList(Context context,String experimentId) throws Exception{
      MapList newMapList =  new MapList();
      int level = 1;
      MapList relatedObjectList = new MapList();
      DomainObject experimentObj = DomainObject.newInstance(context, experimentId);
      String loginUserName = context.getUser();
      String typeIssue = PropertyUtil.getSchemaProperty(context, "type_Issue");
      String relationshipIssue = PropertyUtil.getSchemaProperty(context, "relationship_Issue");

      StringList busSelectList = new StringList(8);
      busSelectList.addElement(DomainObject.SELECT_ID);
      busSelectList.addElement(DomainObject.SELECT_NAME);
      busSelectList.addElement(DomainObject.SELECT_TYPE);
      busSelectList.addElement(DomainObject.SELECT_CURRENT);
      busSelectList.addElement(DomainObject.SELECT_DESCRIPTION);
      busSelectList.addElement(DomainObject.SELECT_OWNER);
      busSelectList.addElement(SELECT_ESTIMATED_START_DATE);
      busSelectList.addElement(SELECT_ESTIMATED_END_DATE);
      StringList relSelectList = new StringList(1);
      relSelectList.addElement(DomainObject.SELECT_RELATIONSHIP_ID);
      // Only level-1 Issues are fetched, from the from side of the Issue relationship.
      relatedObjectList = experimentObj.getRelatedObjects(context,relationshipIssue,typeIssue,busSelectList, relSelectList,true, false,(short)level,"","",0);
    for(int i=0; i<relatedObjectList .size(); i++){
        Map objectDetail = (Map)relatedObjectList.get(i);
        String issueName = (String)objectDetail.get(DomainObject.SELECT_NAME);
        String issueOwner = (String)objectDetail.get(DomainObject.SELECT_OWNER);
        String issueCurrent = (String)objectDetail.get(DomainObject.SELECT_CURRENT);
        // Only Issues renamed with the EXP-ISS- prefix are listed.
        if(issueName.startsWith("EXP-ISS-")){
          // Selection is enabled only for the login user's own Issues (ignoring case) that are not
          // Closed. Other Issues are still listed, but locked.
          if(loginUserName.equalsIgnoreCase(issueOwner) && !issueCurrent.equalsIgnoreCase("Closed")){
              objectDetail.put("disableSelection", "false");
          }else
              objectDetail.put("disableSelection", "true");
          newMapList.add(objectDetail);
        }
    }
      return newMapList;
    }
    /**
     * Get the Experiment name associated with selected Issue
     * @param context  eMatrix <code>Context</code> object
     * @param strPrjSpaceId - Project Space Object Id
     * @param newSelectedIssueIds - selected object Ids(latest Issue Ids)
     * @return StringList - HTML for the experiment name (or delete message) of each selected Issue
     */

    public StringList getExperimentName(Context matrixContext, String strPrjSpaceId,String[] newSelectedIssueIds)throws Exception{
    
        StringList returnList = new StringList(newSelectedIssueIds.length);
        StringList experimentName = new StringList(newSelectedIssueIds.length);
        StringList experimentId = new StringList(newSelectedIssueIds.length);
        StringList routeList = new StringList(newSelectedIssueIds.length);
        MapList objectInfo = new MapList();
        
        // These three selects must come back as StringLists because they are cast to StringList
        // below.
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
        DomainObject.MULTI_VALUE_LIST.add(SELECT_ISSUE_ROUTE_EXPERIMENT_NAME);
        StringList selects = new StringList(4);
        selects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_NAME);
        selects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
        selects.addElement(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
        selects.addElement(DomainConstants.SELECT_CURRENT);
        try{
            ProgramCentralUtil.pushUserContext(matrixContext);
            objectInfo =  DomainObject.getInfo(matrixContext, newSelectedIssueIds,selects);
        }finally{
            ProgramCentralUtil.popUserContext(matrixContext);
        }
        String expDeleteVal = EnoviaResourceBundle.getProperty(matrixContext, "ProgramCentral", "emxProgramCentral.ChangeProject.Experiment.DeleteMessage", matrixContext.getSession().getLanguage());
        for(int i =0 ;i< objectInfo.size(); i++){
            Map expObjectInfoMap = (Map)objectInfo.get(i);
            String issCurrent = (String)expObjectInfoMap.get(DomainConstants.SELECT_CURRENT);
            StringList expType = (StringList)expObjectInfoMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_TYPE);
            StringList expId = (StringList)expObjectInfoMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_ID);
            StringList expName = (StringList)expObjectInfoMap.get(SELECT_ISSUE_ROUTE_EXPERIMENT_NAME);
            // When more than one object holds the Issue's routes, only those of the experiment
            // type contribute a name and id. If none matches, the Issue gets an empty entry.
            if(expType != null && expType.size() > 1){
                boolean expTypeExp = false;
                for(int count = 0 ; count < expType.size() ; count++){
                    String expTypes = (String)expType.get(count);
                    if(ProgramCentralConstants.TYPE_EXPERIMENT.equalsIgnoreCase(expTypes)){
                        experimentName.addElement((String)expName.get(count));
                        experimentId.addElement((String)expId.get(count));
                        expTypeExp = true;
                    }
                }
                if(!expTypeExp){
                    experimentName.addElement("");
                    experimentId.addElement("");
                }
            }else{
                    if("Closed".equalsIgnoreCase(issCurrent)){
                        experimentName.addElement(expDeleteVal);
                        experimentId.addElement("");
                    }else{
                        experimentName.addElement("");
                        experimentId.addElement("");
                    }
            }
        }
        StringList finalList = new StringList(newSelectedIssueIds.length);
        // Links are built only when there is at least one entry per selected id. Otherwise every
        // row is blank, keeping one result per id.
        if(experimentName.size()>=newSelectedIssueIds.length){
            for(int i =0; i<experimentName.size();i++){
                // The name is XML-encoded before it is compared and placed into the title
                // attribute and link text.
                String expName = XSSUtil.encodeForXML(matrixContext,(String)experimentName.get(i));
                String expId = (String)experimentId.get(i);
                if(ProgramCentralUtil.isNotNullString(expName) && !expDeleteVal.equalsIgnoreCase(expName)){
                      // The link compares the experiment with the given project space. The
                      // ampersands are written as &amp; because the link is placed inside an HTML
                      // attribute.
                      String exprLink = "../programcentral/emxProgramCentralWhatIfAnalysis.jsp?mode=compareWBS&amp;objectid1="+expId;
                      exprLink = exprLink+"&amp;objectId2="+strPrjSpaceId;
                      expName = "<img border=\"0\" title=\""+ expName +"\" src=\"images/iconMenuMaterialsCompliance.gif\"/>"+"<a target='listHidden' href=\""+ exprLink +"\" class='object'>"+(String) expName+"</a>";
                      finalList.addElement(expName);
                }else if(expDeleteVal.equalsIgnoreCase(expName)){
                    String tooltip = EnoviaResourceBundle.getProperty(matrixContext, "ProgramCentral", "emxProgramCentral.ChangeProject.Experiment.DeleteToolTip", matrixContext.getSession().getLanguage());
                    expName = "<p style=\"color:red;font-weight: bold\" title=\""+ tooltip +"\">"+expDeleteVal+"</p>";
                    finalList.addElement(expName);
                }
                else{
                    finalList.addElement("");
                }
            }
        }else{
            for(int i =0; i<newSelectedIssueIds.length;i++){
                finalList.addElement("");
            }
        }
        return finalList;
    }

  }
