/*
 * Carries out a user's action on a task and returns any reason the action was refused; an empty
 * string means the action went through. Three kinds of task are handled: route inbox tasks,
 * project (WBS) tasks and workflow tasks. For an inbox task, doInboxTaskAction reads the task
 * through getSelects and checks whether the action is allowed. It then writes comment and approval
 * attributes and promotes the task. It also reschedules the next route sequence, removes orphan
 * sub-routes, revokes route delegation grants and publishes subscription events, including
 * route-completed events on the scope, project and attached documents. isCommentsRequired and
 * isListContainsApproveAction test the same task attributes against a requested action before any
 * of this runs.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public class UserTask
{
    /**
     * Schema names are resolved once for each UserTask instance. attrTaskCommentsNeeded is used
     * both as a select key in getInboxSelectables and as the attribute written back, so the two
     * must stay the same string.
     */
    String attrReviewCommentsNeeded = PropertyUtil.getSchemaProperty("attribute_ReviewCommentsNeeded");
    String sAttParallelNodeProcessonRule = PropertyUtil.getSchemaProperty("attribute_ParallelNodeProcessionRule");
    /**
     * Written only for tasks whose Route Action is Approve, with the value "Approve" or "Reject".
     */
    String strApprovalStatusAttr = DomainObject.ATTRIBUTE_APPROVAL_STATUS;
    String attrTaskCommentsNeeded = PropertyUtil.getSchemaProperty("attribute_TaskCommentsNeeded");
  
    /**
     * Performs the task action using inbox task functionality.
     *
     * @param taskId as task id
     * @param action as action type
     * @return Error messages for the task if it could not be processed.
     */
    public String doInboxTaskAction(Context context,String taskId,HashMap mObjectMap,String comments,String action,double offset) throws Exception
    {
      // Holds at most one refusal reason, and a later check overwrites an earlier one. It stays
      // empty only when every check passes, and only then is the task changed.
      String errorMSG                   = "";
      String reasonToDecline            = "";
      String reasonForTasksNotToComplete= "";
      String reasonToReject             = "";
      // Matched against the Date Offset From attribute of route nodes. Only nodes whose offset
      // counts from task creation get a new due date when this task completes.
      String STR_DUEDATE_OFFSET_FROM    = "Task Create Date";
      String strTaskName                = "";
      String mailFlag                   = "";
      String doNotMail                  = "";
      String taskState                  = "";
      String reasonToComplete           = "";
      String strCompleteState           = "";
      String reasonForTaskNotAccepted   = "";
      String routeApprovalStatus        = "";
      String commentSelectable          = "";
      String projectId = "";
      boolean commentEdited = false;
      int attrCommentsLength = 0;
      String commentsValue = null;
      
      // Collects every attribute for the single setAttributes call made before the promote. It is
      // replaced by a fresh list in the review branch.
      AttributeList attributeList = new AttributeList();
      DomainObject taskObj        = new DomainObject();
      Route routeObj              = new Route();
      Person personObj            = new Person();
      // The new Person is replaced at once by the context user. personName is later compared with
      // grant grantees when delegation access is revoked.
      personObj                   = Person.getPerson(context);
      String personId             = personObj.getInfo(context, DomainObject.SELECT_ID);
      String personName           = personObj.getInfo(context, DomainObject.SELECT_NAME);
      
      try {
        taskObj.setId(taskId);
        // getSelects returns an empty map when the id is not an Inbox Task, and then every
        // getValue below yields an empty string.
        Map map = getSelects(context, taskId);
        strTaskName = getValue(map, DomainObject.SELECT_NAME);
        String strRouteAction = getValue(map, "attribute[" + DomainObject.ATTRIBUTE_ROUTE_ACTION + "]");
        String strRouteUsername = getValue(map, "attribute[" + DomainObject.ATTRIBUTE_ROUTE_TASK_USER + "]");
       
        String taskType= getValue(map, "from[" + DomainObject.RELATIONSHIP_PROJECT_TASK + "].to.type");
        String sPTle = getValue(map, "from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.attribute[" + DomainObject.ATTRIBUTE_ROUTE_STATUS + "]");
        String sStateSelectable = getValue(map, DomainObject.SELECT_CURRENT);
        String completeState = PropertyUtil.getSchemaProperty(context, "Policy", DomainObject.POLICY_INBOX_TASK, "state_Complete");
        
        // A reject is refused unless the task's Route Action is Approve. For example, a task with
        // Route Action "Comment" and action "reject" gets the CannotRejectReason message. The
        // action is compared ignoring case here.
        if (!"Approve".equals(strRouteAction) && ("Reject".equalsIgnoreCase(action))) {
          reasonToReject = (String) mObjectMap.get("emxComponents.InboxTask.CannotRejectReason");
          reasonToReject = strTaskName + ": "  + reasonToReject + "\n";
          errorMSG = reasonToReject;
        } else if ("Stopped".equalsIgnoreCase(sPTle)) {
          reasonForTaskNotAccepted = (String) mObjectMap.get("emxComponents.Task.RouteStopped");
          reasonForTaskNotAccepted = strTaskName + ": "  + reasonForTaskNotAccepted + "\n";
          errorMSG = reasonForTaskNotAccepted;
        } else if (completeState.equals(sStateSelectable)) {
          reasonForTaskNotAccepted = (String) mObjectMap.get("emxComponents.Task.TaskCompleted");
          reasonForTaskNotAccepted = strTaskName + ": "  + reasonForTaskNotAccepted + "\n";
          errorMSG = reasonForTaskNotAccepted;
        }
        // This check runs whatever the earlier checks found, and when it matches it replaces their
        // message.
        if (taskType.equals(DomainObject.TYPE_ROUTE_TASK_USER)) {
          reasonForTasksNotToComplete = (String) mObjectMap.get("emxComponents.TaskSummary.TasksNotAccepted");
          reasonForTasksNotToComplete = strTaskName + ": "  + reasonForTasksNotToComplete + "\n";
          errorMSG = reasonForTasksNotToComplete;
        }
        
        if (errorMSG.length() == 0) {
        // For an Approve task, Complete gives the approval status "Approve" and Reject gives
        // "Reject". Every other combination leaves it empty, so no Approval Status is written.
        if ("Approve".equals(strRouteAction) && "Complete".equals(action)) {
          routeApprovalStatus = strRouteAction;
        } else if ("Approve".equals(strRouteAction) && "Reject".equals(action)) {
          routeApprovalStatus = action;
        }
        
        String attrCurrentComments = getValue(map, "attribute["+ DomainObject.ATTRIBUTE_COMMENTS + "]");
        String attrTaskCommentsNeededValue = getValue(map, "attribute[" + attrTaskCommentsNeeded + "]");
        // The route scope object id comes through two hops: task to route, then route back to its
        // scope.
        String dsObjectId = getValue(map, "from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.to[" + DomainObject.RELATIONSHIP_ROUTE_SCOPE + "].from.id");
        // Empty when the task has no Route Task relationship. The route-level event publishing
        // later is skipped in that case.
        String routeId = getValue(map, "from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.id");
        String actualCompletionDate = getValue(map, "attribute[" + DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE + "]");
        
        // set the id of routeobj
        routeObj.setId(routeId);
        
        // commentEdited becomes true only when non-blank comments differ from the stored Comments
        // value. Null or blank input is turned into "" so that the write below clears the
        // attribute. Both branches apply the same rule, but the second one reads the stored value
        // freshly from the task instead of using the prefetched map.
        if ("Yes".equalsIgnoreCase(attrTaskCommentsNeededValue)) {
          if (comments!=null && !"".equals(comments.trim())) {
            if (!(attrCurrentComments.equals(comments))) {
              commentEdited = true;
            }
          } else {
            commentEdited = false;
            comments = "";
          }
        } else {
          if (comments!=null && !"".equals(comments.trim())) {
            String newComments = taskObj.getInfo(
                context,
                "attribute[" + DomainObject.ATTRIBUTE_COMMENTS
                    + "]");
            if (!(newComments.equals(comments))) {
              commentEdited = true;
            }
          } else {
            commentEdited = false;
            comments = "";
          }
        }
        
        String actualDate = "";
        // The task's current Scheduled Completion Date is carried over and written back unchanged
        // when it is non-empty.
        if (actualCompletionDate.length() > 0) {
            actualDate = actualCompletionDate;
        }
        
        // The route node relationship is located through the task's Route Node ID attribute. The
        // review branch and the sequence lookup both use it.
        String getRouteNodeRelId = routeObj.getRouteNodeRelId(context,getValue(map, "attribute["+ DomainObject.ATTRIBUTE_ROUTE_NODE_ID+ "]"));
        String strCurrentReviewTask = getValue(map, "attribute["+ DomainObject.ATTRIBUTE_REVIEW_TASK+ "]");
        String reviewCommentsNeededValue = "No";
        
        // The flag is inverted from commentEdited. Example: stored "ok" and new "ok" gives no
        // edit, so "Yes" is written; stored "ok" and new "done" writes "No".
        if (commentEdited == false) {
            reviewCommentsNeededValue = "Yes";
        }
        
        attributeList.addElement(new Attribute(new AttributeType(attrTaskCommentsNeeded),reviewCommentsNeededValue));
        
        if(!"".equals(routeApprovalStatus) && ("Approve".equals(strRouteAction) || "Reject".equals(strRouteAction)))
        {
          attributeList.addElement(new Attribute(new AttributeType(strApprovalStatusAttr),routeApprovalStatus));
        }
        if(!"".equals(actualDate) )
        {
          attributeList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE),actualDate));
        }
        
        // Comments are always written, even as "", so submitting blank comments clears the stored
        // ones.
        attributeList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_COMMENTS ),comments));
        
        // All attributes are set before either promote below, so triggers fired by the promote see
        // the new comments and approval status.
        taskObj.setAttributes(context,attributeList);
        
        String menuNameHeader = (String) mObjectMap.get("eServiceComponents.treeMenu.InboxTask");
            // The tree menu name is applied only when the resource exists and is neither empty nor
            // the literal "null".
            if(menuNameHeader != null && !("null".equals(menuNameHeader)) && !("".equals(menuNameHeader))){
            MailUtil.setTreeMenuName(context,menuNameHeader);
            }
        
        // A review task is promoted once and flagged as needing review comments, on both the task
        // and its route node. The due-date, sub-route, title, grant and task-completed event steps
        // in the else branch do not run for it.
        if ("Yes".equalsIgnoreCase(strCurrentReviewTask)) {
            taskObj.promote(context);
            // Mark the task as needing review comments
            attributeList = new AttributeList();
            attributeList.addElement(new Attribute(new AttributeType(attrReviewCommentsNeeded), "Yes"));
            taskObj.setAttributes(context,attributeList);
            
            // Mark the route node as needing review comments
            try {
                DomainRelationship connectionObj = DomainRelationship.newInstance(context,getRouteNodeRelId);
                Map attrMap = new Hashtable();
                attrMap.put(attrReviewCommentsNeeded, "Yes");
                // The flag is written on the route node relationship through the Route helper,
                // keyed by the relationship id found above.
                Route.modifyRouteNodeAttributes(context, getRouteNodeRelId, attrMap);
            } catch(Exception ex) {
                throw ex;
            }
        } else {
        
        // Set schedule completion date to next set task
        try {
          // Sequence numbers stay 0 when the node has no Route Sequence. Otherwise the next
          // sequence is this one plus one; for example, node sequence 2 leads to nodes with
          // sequence 3 being rescheduled.
          int sequenceNumberInt = 0;
          int preSequenceNumberInt = 0;
          
          String DUE_DATE_OFFSET = "attribute[" + DomainObject.ATTRIBUTE_DUEDATE_OFFSET
              + "]";
          String STR_DUEDATE_OFFSET = "attribute[" + DomainObject.ATTRIBUTE_DATE_OFFSET_FROM
              + "]";
          String STR_SEQ = "attribute[" + DomainObject.ATTRIBUTE_ROUTE_SEQUENCE
              + "]";
          String TASK_STATE = DomainObject.SELECT_CURRENT;
          
          StringList selects = new StringList();
          selects.addElement(DUE_DATE_OFFSET);
          selects.addElement(STR_DUEDATE_OFFSET);
          selects.addElement("id[connection]");
          
          DomainRelationship relDomainObj = DomainRelationship.newInstance(context,getRouteNodeRelId);
          // Both values are read from this task's route node relationship, not from the task
          // object.
          String strPreSequence = relDomainObj.getAttributeValue(context,DomainObject.ATTRIBUTE_ROUTE_SEQUENCE);
          String strParallelNodeProcessonRule = relDomainObj.getAttributeValue(context, sAttParallelNodeProcessonRule);
          
          if((strPreSequence!=null) && !"".equals(strPreSequence) && !"null".equals(strPreSequence)){
            // A non-numeric Route Sequence throws NumberFormatException here, which is rethrown
            // and stops the whole action.
            preSequenceNumberInt = Integer.parseInt(strPreSequence); 
            sequenceNumberInt = preSequenceNumberInt + 1;
          }
          
          StringBuffer whereClause = new StringBuffer();
          whereClause.append("(");
          whereClause.append(TASK_STATE);
          whereClause.append(" != \"");
          whereClause.append(DomainObject.STATE_INBOX_TASK_COMPLETE);
          whereClause.append("\")"); 
          whereClause.append(" && (");
          whereClause.append(STR_SEQ.toString());
          whereClause.append(" == \"");
          whereClause.append(String.valueOf(preSequenceNumberInt));
          whereClause.append("\")");
          // This is true only when exactly one open task remains at this sequence. The current
          // task is still open because it has not yet been promoted. When the node's Parallel Node
          // Procession Rule is not "All", the next tasks are rescheduled regardless.
          boolean ifAllPreviousTasksAreCompleted = shouldSetNextTaskDueDate(context,routeObj,preSequenceNumberInt + "");
          if(!"All".equals(strParallelNodeProcessonRule)) {
              ifAllPreviousTasksAreCompleted = true;
          }
          
          if(ifAllPreviousTasksAreCompleted) {
            // Selects route nodes that have a non-empty Due Date Offset, whose Date Offset From
            // matches "Task Create Date", and whose Route Sequence equals the next sequence
            // number.
            whereClause = new StringBuffer();
            whereClause.append("(");
            whereClause.append(DUE_DATE_OFFSET.toString());
            whereClause.append(" !~~ \"\")");
            whereClause.append(" && (");
            whereClause.append(STR_DUEDATE_OFFSET.toString());
            whereClause.append(" ~~ \"");
            whereClause.append(STR_DUEDATE_OFFSET_FROM);
            whereClause.append("\")");
            whereClause.append(" && (");
            whereClause.append(STR_SEQ.toString());
            whereClause.append(" == \"");
            whereClause.append(String.valueOf(sequenceNumberInt));
            whereClause.append("\")");
            // Each returned map carries the node's offset, its offset-from value and its
            // relationship id, which setDueDatesFromOffset needs.
            MapList taskMap = getNextOrderOffsetTasks(context,routeObj, selects,whereClause.toString());
            setDueDatesFromOffset(context, taskMap,offset);
          }
          } catch (Exception e) {
            throw e;
          }
        
        //  Prepare for deletion of orphan sub routes after promote the task
        MapList orphanRouteNodeList = routeObj.getAllSubRoutes(context);
        
        // Complete Task
        try {
          taskObj.promote(context);
        } catch (Exception e) {
          // Any promote failure is rethrown as a plain Exception whose message is the trimmed
          // toString of the original.
          throw new Exception(e.toString().trim());
        }
        

        // Get messages from string resources
        String emxComponent_TaskDeletionNoticeI18N = (String) mObjectMap.get("emxComponents.common.TaskDeletionNotice");
        String insertAfterMsg = (String) mObjectMap.get("emxComponents.common.TaskDeletionMessage3");
        String appendSuffixMsg = (String) mObjectMap.get("emxComponents.common.TaskDeletionMessage2");
        
        // The deletion message is built as message 3, the task name and message 2, joined by
        // spaces.
        insertAfterMsg += " " + taskObj.getName() + " " + appendSuffixMsg;

        // Delete sub routes if necessary
        Route.deleteOrphanSubRoutes(context, orphanRouteNodeList, insertAfterMsg, emxComponent_TaskDeletionNoticeI18N); 

        // Set the title of the route's inbox tasks.
        try {
          // Elevate the privileges of the user for setTaskTitle Method
          ContextUtil.pushContext(context);
          InboxTask.setTaskTitle(context, routeId);
          ContextUtil.popContext(context);
            
        } catch (Exception e) {
          throw e;
        }
        
        // Publish an event to Subscription Manager
        if (!"".equals(routeId)) {
            // The task-completed event is published on the route's subscription manager, with the
            // task id as payload.
            SubscriptionManager subsc = routeObj.getSubscriptionManager();
            
            String menuNameHeaderRoute = (String) mObjectMap.get("eServiceComponents.treeMenu.Route");
                if(menuNameHeaderRoute != null && !("null".equals(menuNameHeaderRoute)) && !("".equals(menuNameHeaderRoute))){
                 MailUtil.setTreeMenuName(context,menuNameHeaderRoute);
                }
                
            subsc.publishEvent(context, "Task Completed", taskId);
            
            // Each object's grant data is selected as parallel grantor, grantee and granteeaccess
            // values, which are matched by index below.
            StringList objectSelects = new StringList(10);
            objectSelects.clear();
            objectSelects.add(DomainObject.SELECT_ID);
            objectSelects.add(DomainObject.SELECT_TYPE);
            objectSelects.add("grantor");
            objectSelects.add("grantee");
            objectSelects.add("granteeaccess");
            
            DomainObject domainObj = new DomainObject();
            domainObj.setId(routeId);
            // Objects linked to the route through Object Route are fetched one level deep. The
            // route's own info is then put in front at index 0, so its grants are examined as
            // well.
            MapList relatedObjects = domainObj.getRelatedObjects(context,
                DomainObject.RELATIONSHIP_OBJECT_ROUTE, // pattern to match relationships
                "*", //  pattern to match types
                objectSelects, // object selects
                DomainObject.EMPTY_STRINGLIST, // relationship selects
                true, // to direction
                false, // from direction
                (short) 1, // recursion level
                "", // object where clause
                ""); // relationship where clause
            
            Map routeInfoMap = domainObj.getInfo(context, objectSelects);
            relatedObjects.add(0, routeInfoMap);
            Iterator j = relatedObjects.iterator();
            while (j.hasNext()) {
              Map routeMap = (Map) j.next();
              
              List grantor = null;
              List grantee = null;
              List granteeAccess = null;
              // A single grant comes back as a String and several as a List. Null or "" means no
              // grants, so that object is skipped. A single grant is wrapped in one-element lists
              // so that the loop below can treat both forms alike.
              Object chk = routeMap.get("grantor");
              if (chk instanceof String || chk == null)
              {
                if (chk == null || "".equals(chk))
                  continue;
                
                grantor = new ArrayList(1);
                grantee = new ArrayList(1);
                granteeAccess = new ArrayList(1);
                grantor.add((String)chk);
                grantee.add(routeMap.get("grantee"));
                granteeAccess.add(routeMap.get("granteeaccess"));
              } else
              {
                grantor = (List) routeMap.get("grantor");
                grantee = (List) routeMap.get("grantee");
                granteeAccess = (List) routeMap.get("granteeaccess");
              }
              
              String strRouteID = (String) routeMap.get("id");
              BusinessObject routeBus = new BusinessObject(strRouteID);
              routeBus.open(context);
              String postType = routeBus.getTypeName();
              
              // Only objects whose type name is exactly "Document" have grants revoked. Each grant
              // whose grantee is the current user and whose grantor is the route delegation
              // grantor is removed.
              if (postType.equals("Document")) {
                for (int k = 0; k < grantor.size(); k++) {
                  String grantees = (String) grantee.get(k);
                  if (grantees.equals(personName)) {
                    String grantors = (String) grantor.get(k);
                    
                    if (grantors.equals(DomainObject.PERSON_ROUTE_DELEGATION_GRANTOR)) {
                        try {
                          // The context is switched to the delegation grantor so that the revoke
                          // is issued as the grantor. The finally block restores the context even
                          // when the MQL call fails, and such failures are wrapped in
                          // FrameworkException.
                          ContextUtil.pushContext(context,
                              DomainObject.PERSON_ROUTE_DELEGATION_GRANTOR, null,
                              context.getVault().getName());
                          String command = "modify bus " + strRouteID + " revoke grantor '"
                              + grantors + "' grantee '" + personName + "';";
                          MqlUtil.mqlCommand(context, command, false);
                        } catch (Exception ex) {
                          throw new FrameworkException(ex);
                        } finally {
                          ContextUtil.popContext(context);
                        }
                      }
                  }
                }
              }
              // Every object opened above is closed here, including those that are not Documents.
              routeBus.close(context);
            }
            
        }
        }
        
         // If the route is now complete, publish route completed events
        String routeCurrentState = (String) routeObj.getInfo(context,DomainObject.SELECT_CURRENT);
        if (routeCurrentState != null && "Complete".equals(routeCurrentState)) {
            String menuNameHeaderRoute = (String) mObjectMap.get("eServiceComponents.treeMenu.Route");
            boolean isTreeMenuExist = false;
            if(menuNameHeaderRoute != null && !("null".equals(menuNameHeaderRoute)) && !("".equals(menuNameHeaderRoute)))
            {
                isTreeMenuExist = true; 
            }
            // Find the project the route scope belongs to. If the route scope
            // is a workspace vault, the project is looked up from the vault.
            String getProjectInfo = DomainObject.EMPTY_STRING;
            String project = null;
            WorkspaceVault workspaceVault = null;
            // The scope type decides how the project is found. For a workspace vault or controlled
            // folder, the event goes to the vault and getProjectId walks up to the project. For
            // any other scope, the scope id itself is taken as the project candidate.
            String strRouteScopeType = routeObj.getInfo(context,"to[" + Route.RELATIONSHIP_ROUTE_SCOPE + "].from.type");
                if (DomainObject.TYPE_PROJECT_VAULT.equals(strRouteScopeType) || DomainObject.TYPE_CONTROLLED_FOLDER.equals(strRouteScopeType) ) {
                    // Elevate the privileges of the user
                    ContextUtil.pushContext(context);
                    String getWorkspaceVault ="to[" + Route.RELATIONSHIP_ROUTE_SCOPE + "].from.id";
                    String workspaceVId = routeObj.getInfo(context,getWorkspaceVault);
                    workspaceVault = (WorkspaceVault) DomainObject.newInstance(context,workspaceVId);
                    SubscriptionManager subsc1 = workspaceVault.getSubscriptionManager();
                    if(isTreeMenuExist)
                    {
                        MailUtil.setTreeMenuName(context,menuNameHeaderRoute);   
                    }
                    subsc1.publishEvent(context, "Route Completed", routeId);
                    getProjectInfo = getProjectId(context, workspaceVId);
                    ContextUtil.popContext(context);
                } else {
                    // Elevate the privileges of the user
                    ContextUtil.pushContext(context);
                    String scopeId = "to[" + Route.RELATIONSHIP_ROUTE_SCOPE + "].from.id";
                    getProjectInfo = routeObj.getInfo(context,scopeId);
                    ContextUtil.popContext(context);
                }
            Workspace workspace = null;
            // The project candidate receives a Route Completed event only when its type is Project
            // (compared ignoring case).
            if (getProjectInfo != null && !"".equals(getProjectInfo)) {
                    // Elevate the privileges of the user
                    ContextUtil.pushContext(context);
                    DomainObject domainProject = DomainObject.newInstance(context,getProjectInfo);
                    String strType = domainProject.getInfo(context, DomainConstants.SELECT_TYPE);
                    if (strType.equalsIgnoreCase(DomainConstants.TYPE_PROJECT)) {
                        workspace = (Workspace) DomainObject.newInstance(context, getProjectInfo);
                        SubscriptionManager subsc1 = workspace.getSubscriptionManager();
                        project = getProjectInfo;
                        subsc1.publishEvent(context, "Route Completed", routeId);
                    }
                    if(isTreeMenuExist)
                    {
                        MailUtil.setTreeMenuName(context,menuNameHeaderRoute);   
                    }
                    ContextUtil.popContext(context);
                }
            
            // publish event on each document once the route is complete
            // Elevate the privileges of the user
            ContextUtil.pushContext(context);
            StringList infoList = routeObj.getInfoList(context,"to[" + Route.RELATIONSHIP_OBJECT_ROUTE + "].from.id");
            
            // One Document instance is reused, and its id is reset for each attached object before
            // its subscription manager is fetched.
            Document document = (Document) DomainObject.newInstance(context,DomainConstants.TYPE_DOCUMENT) ;
            if(infoList == null) {
              infoList = new StringList();
            }
            
            String docId = "";
            for (Iterator itr = infoList.iterator(); itr.hasNext();) {
                docId = (String)itr.next();
                document.setId(docId);
                SubscriptionManager subsc = document.getSubscriptionManager();
                if(isTreeMenuExist)
                {
                    MailUtil.setTreeMenuName(context,menuNameHeaderRoute);   
                }
                subsc.publishEvent(context, "Route Completed", docId);
            }
            
        
            // Publish an event to Subscription Manager
            SubscriptionManager subsc = routeObj.getSubscriptionManager();
            if(isTreeMenuExist)
            {
                MailUtil.setTreeMenuName(context,menuNameHeaderRoute);   
            }
            if (getProjectInfo != null  ||  getProjectInfo == "") {
                subsc.publishEvent(context, "Route Completed", routeId);
            }
            ContextUtil.popContext(context);
        }
            }
        }
        
        catch (Exception ex) {
          throw ex;
        }      
        return errorMSG;
    }
    
    /**
     * Performs the task action using workspace task functionality.
     *
     * @param taskId as task id
     * @param action as action type
     * @return Error message if the task could not be completed.
     */
	public String doWBSTaskAction(Context context, String taskId, String action) throws Exception {
    	String errorMSG   = "";
        String endOfLine  = "\n";
    	StringList selectables = new StringList();
    	selectables.addElement(DomainConstants.SELECT_NAME);
    	selectables.addElement(DomainObject.SELECT_CURRENT);
    	DomainObject domainObject = new DomainObject(taskId);
    	Map mapTaskData = domainObject.getInfo(context, selectables);
    	String strName = getValue(mapTaskData, DomainConstants.SELECT_NAME) ;
        String strCurrent = getValue(mapTaskData, DomainObject.SELECT_CURRENT) ;

        // Cannot reject task if action is reject
        if ("Reject".equalsIgnoreCase(action)) {
            String allReason = i18nNow.getI18nString("emxComponents.Task.CannotRejectReason", "emxComponentsStringResource", context.getSession().getLanguage());
            errorMSG += strName + ": " + allReason + endOfLine;
            return errorMSG;
        }
        
        // Only a task in the Review state of the Project Task policy is promoted. In any other
        // state the message names the Review state in the user's language.
        String policyStateReview = PropertyUtil.getSchemaProperty(context, "policy", DomainObject.POLICY_PROJECT_TASK, "state_Review");
        //Check whether the task is in Review state
        if (!policyStateReview.equals(strCurrent)) {
            String taskCurrentI18N = i18nNow.getStateI18NString(DomainObject.POLICY_PROJECT_TASK, policyStateReview, context.getLocale().getLanguage());
            String errorTaskPrefix = MessageUtil.getMessage(context, null, "emxComponents.Task.CannotCompleteTask", new String[]{taskCurrentI18N} , null ,context.getLocale(), "emxComponentsStringResource");
            errorMSG += strName + ": " + errorTaskPrefix + endOfLine;
        } else {
        	try {            
                domainObject.promote(context);
            } catch (Exception ex) {
                throw ex;
            }
        }
        return errorMSG;
    }
    
    /**
     * Performs the task action using workflow task functionality.
     *
     * @param taskId as task id
     * @param action as action type
     * @return Error message if the task could not be completed.
     */
	public String doWorkflowTaskAction(Context context, String taskId, 
                                       String action) throws Exception {
    	String errorMSG   = "";
        // This is the two-character sequence backslash and n, not the newline used by the other
        // methods.
        String endOfLine  = "\\n";
        StringList selectables = new StringList();
        
        String SELECT_WORKFLOW = PropertyUtil.getSchemaProperty(context,"type_WorkflowTask");
        selectables.addElement(DomainConstants.SELECT_NAME);
        selectables.addElement(DomainObject.SELECT_CURRENT);
        // Reads the current state of the workflow linked through the relationship named by
        // type_WorkflowTask, so the workflow's own state can be checked.
        selectables.addElement("to[" + SELECT_WORKFLOW + "].from.current");
        
        DomainObject domainObj = new DomainObject(taskId);
        Map mapTaskData = domainObj.getInfo(context, selectables);
        String strName = getValue(mapTaskData,DomainConstants.SELECT_NAME);

        //Reject reason
        if ("Reject".equalsIgnoreCase(action)) {            
            // A reject returns only the task name followed by the marker, with no reason text.
            errorMSG = strName + endOfLine;
            return errorMSG;
        }

        try {
            String strCurrent         = getValue(mapTaskData, DomainObject.SELECT_CURRENT);
            String workflowTaskCurrent= getValue(mapTaskData, "to[" + SELECT_WORKFLOW + "].from.current");

            // required task policy
            String policyWorkflowTask = PropertyUtil.getSchemaProperty(context, "policy_WorkflowTask");
            String targetMatch = PropertyUtil.getSchemaProperty(context, "policy", policyWorkflowTask, "state_Assigned");

            // required workflow policy
            String policyWorkflow     = PropertyUtil.getSchemaProperty(context, "policy_Workflow");
            String workflowTargetMatch= PropertyUtil.getSchemaProperty(context, "policy", policyWorkflow, "state_Started");

            // Can complete the task if only target state is Assigned
            if (!targetMatch.equals(strCurrent)) {
                String completeComments = i18nNow.getI18nString("emxComponents.Task.CompleteCommentsReason", "emxComponentsStringResource", context.getSession().getLanguage());
                errorMSG += strName + ": " + completeComments + endOfLine;
            } else if (!workflowTargetMatch.equals(workflowTaskCurrent)) {
                String suspendedWorkflowMsg = i18nNow.getI18nString("emxComponents.Workflow.WorkflowIsSuspended", "emxComponentsStringResource", context.getSession().getLanguage());
                errorMSG += strName + ": " + suspendedWorkflowMsg + endOfLine;
            } else {
            	// A WorkflowTask is created for the same id so that its complete method is used
            	// instead of a plain promote.
            	domainObj = new WorkflowTask();
            	domainObj.setId(taskId);
            	((WorkflowTask)domainObj).complete(context);
            }
        } catch (Exception ex) {
            throw ex;
        }
        return errorMSG;
    }
    
    /**
     * Obtains the 'name' value from Map.
     *
     * @param map: Map object that contains the target object attribute values
     * @param name: name of the value to extract from the Map
     * @return name value (empty string if none)
     */
    private String getValue(Map map, String name) {
      // A missing key and a null value both become "". Present values are trimmed, so values made
      // only of whitespace also end up empty.
      String strValue = (String) map.get(name);
      if (strValue == null) {
        strValue = "";
      }
      return strValue.trim();
    }
    
    /**
     * Although the parameter is called relId, it is used as a business object id. The type is
     * queried first, and any type other than Inbox Task gives an empty map.
     */
    private Map getSelects(Context context, String relId) throws Exception {
        StringList objectSelects = new StringList();
        Map mRouteObject = new HashMap();
        DomainObject obj = new DomainObject(relId);
        String strType = obj.getInfo(context, DomainObject.SELECT_TYPE);
        if (DomainObject.TYPE_INBOX_TASK.equalsIgnoreCase(strType)) {
          mRouteObject = obj.getInfo(context, getInboxSelectables());
        }
        return mRouteObject;
    }
    
    /**
     * Each entry is a select key that doInboxTaskAction later passes to getValue. A key missing
     * here simply reads as "" there.
     */
    private StringList getInboxSelectables() {
      StringList BusselectStmt = new StringList();
      BusselectStmt.addElement(DomainObject.SELECT_ID);
      BusselectStmt.addElement(DomainObject.SELECT_NAME);
      BusselectStmt.addElement(DomainObject.SELECT_TYPE);
      BusselectStmt.addElement(DomainObject.SELECT_CURRENT);
      BusselectStmt.addElement(DomainConstants.SELECT_REVISION);
      BusselectStmt.addElement("attribute["+ DomainObject.ATTRIBUTE_COMMENTS+ "]"); 
      BusselectStmt.addElement("attribute["+ DomainObject.ATTRIBUTE_REVIEW_TASK+ "]"); 
      BusselectStmt.addElement("attribute[" + DomainObject.ATTRIBUTE_ROUTE_NODE_ID + "]"); 
      BusselectStmt.addElement("attribute["+ DomainObject.ATTRIBUTE_APPROVAL_STATUS+ "]"); 
      BusselectStmt.addElement("attribute["+ DomainObject.ATTRIBUTE_ROUTE_TASK_USER+ "]"); 
      BusselectStmt.addElement("attribute["+ DomainObject.ATTRIBUTE_ROUTE_ACTION+ "]"); 
      BusselectStmt.addElement("attribute["+ DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE+ "]");
      BusselectStmt.addElement("attribute["+ attrTaskCommentsNeeded+ "]");
      BusselectStmt.addElement("attribute["+ attrReviewCommentsNeeded+ "]");
      BusselectStmt.addElement("attribute["+ DomainObject.ATTRIBUTE_APPROVAL_STATUS+ "]");
      BusselectStmt.addElement("from[" + DomainObject.RELATIONSHIP_PROJECT_TASK + "].to.type");
      BusselectStmt.addElement("from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.id");
      BusselectStmt.addElement("from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.attribute[" + DomainObject.ATTRIBUTE_ROUTE_STATUS + "]");
      BusselectStmt.addElement("from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.to[" + DomainObject.RELATIONSHIP_ROUTE_SCOPE + "].from.id");
      return BusselectStmt;
    }
    
    /**
     * Expands the route's Route Task relationships to Inbox Tasks. For each task it opens that
     * task's route node relationship to read the Route Sequence, which means one lookup per task.
     * Sequences are compared as strings.
     */
    public boolean shouldSetNextTaskDueDate(Context context,Route routeObj,String seq) throws Exception {
        boolean returnFlag = false;
        
        StringList selectStmts = new StringList();
        selectStmts.add(DomainObject.SELECT_ID);
        selectStmts.add("attribute[" + DomainObject.ATTRIBUTE_ROUTE_NODE_ID + "]");
        selectStmts.add(DomainConstants.SELECT_CURRENT);

        MapList tasksMapList = routeObj.getRelatedObjects(
                                                context,         // Context
                                                Route.RELATIONSHIP_ROUTE_TASK,// relationship
                                                Route.TYPE_INBOX_TASK,        // name of object type to expand on
                                                selectStmts,                  // object select
                                                null,                         // relationship selects
                                                true,                         // expand to direction
                                                false,                        // expand from direction
                                                (short)1,                     // level
                                                "",                           // object where clause
                                                "",
                                                null,
                                                null,
                                                null);
        MapList incTasks = new MapList();
                    
        String tempStr = "";
        String strCurrentState = "";
        String strRouteText = "";
        
        Hashtable nodesHashTable = null;
        Hashtable inboxTaskTable = new Hashtable();        
        
        for (Iterator tasksMapListItr = tasksMapList.iterator(); tasksMapListItr.hasNext();) {
            inboxTaskTable = (Hashtable)tasksMapListItr.next();
            strCurrentState = (String)inboxTaskTable.get("current");
            tempStr = routeObj.getRouteNodeRelId(context, (String)inboxTaskTable.get("attribute[" + DomainObject.ATTRIBUTE_ROUTE_NODE_ID + "]"));
            DomainRelationship rel = DomainRelationship.newInstance(context, tempStr);
            strRouteText = rel.getAttributeValue(context, DomainObject.ATTRIBUTE_ROUTE_SEQUENCE);
            if(seq.equals(strRouteText)){
                if (!strCurrentState.equalsIgnoreCase(DomainObject.STATE_INBOX_TASK_COMPLETE)) {
                  incTasks.add(inboxTaskTable);
                }
            }
        }
    
      // Example for sequence "2": tasks A (Assigned) and B (Complete) give one open task, so the
      // result is true. Two open tasks, or none, give false.
      if(incTasks.size() == 1) {
          returnFlag = true;
      }
      return returnFlag;
    }
    
    /**
     * Expands only in the from direction over Route Node relationships. No object data is
     * selected, so the returned maps hold just the relationship selects passed in.
     */
    public MapList getNextOrderOffsetTasks(Context context,DomainObject obj,StringList selects, String whereClause) throws Exception {
        // Obtain the route nodes matching the relationship where clause
        return obj.getRelatedObjects(
                                    context,         // Context
                                    Route.RELATIONSHIP_ROUTE_NODE, // relationship
                                    "*",                           // name of object type to expand on
                                    null,                          // object select
                                    selects,                       // relationship selects
                                    false,                         // expand to direction
                                    true,                          // expand from direction
                                    (short)1,                      // level
                                    "",                            // object where clause
                                    whereClause,                     // relationship where clause
                                    null,
                                    null,
                                    null);
     }
    
    /**
     * The due date of each node is today plus its own Due Date Offset in whole days, formatted
     * with the eMatrix input date format in the US locale.
     */
    public static void setDueDatesFromOffset(Context context, MapList taskMap, double offset) throws Exception {
        String DUE_DATE_OFFSET = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_DueDateOffset") + "]";
        Relationship connectionObj = null;
        String strDueDateOffsetTask = null;
        String connectionId= null;
        AttributeList attrList = new AttributeList();
        GregorianCalendar calInbox = new GregorianCalendar();
        GregorianCalendar cal = new GregorianCalendar();
        /*  set due dates to item offset from the order */
        SimpleDateFormat simpleDate = new SimpleDateFormat(eMatrixDateFormat.getInputDateFormat(), Locale.US);
        Map taskInfo;
        double dueDateOffset = offset;
        Iterator taskItr = taskMap.iterator();
        calInbox.setTime(new Date(calInbox.getTime().getTime()));
        String strDueDateOffset = "";

        for (; taskItr.hasNext(); ) {
            // we now need to set the due dates of the rest of the tasks
                cal = (GregorianCalendar)calInbox.clone();
                taskInfo = (Map)taskItr.next();
                connectionId = (String)taskInfo.get("id[connection]");
                strDueDateOffsetTask = (String)taskInfo.get(DUE_DATE_OFFSET);
                connectionObj = new Relationship(connectionId);
                // add the offset to the current date
                cal.add(GregorianCalendar.DATE, Integer.parseInt(strDueDateOffsetTask));
                String  strScheduleTaskCompletionDate = simpleDate.format(cal.getTime());
                attrList = new AttributeList();
                attrList.addElement(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE), strScheduleTaskCompletionDate));
                try {
                    // The Scheduled Completion Date is written on the route node relationship
                    // under an elevated context.
                    ContextUtil.pushContext(context);
                    connectionObj.setAttributes(context, attrList);
                    ContextUtil.popContext(context);
                } catch (Exception ex){
                    throw ex;
                }
        }
    }
    /*
     * get the Project ID of the object to be promoted
     */
    
    public static String getProjectId(Context context, String objectId) throws MatrixException {
        
        /*
         * check if the route scope is associated with workspace vault or
         * program project template
         */
         String relProjectVaults = PropertyUtil.getSchemaProperty(context, "relationship_ProjectVaults");
         String typeProject = PropertyUtil.getSchemaProperty(context, "type_Project");
         String typeProjectSpace = PropertyUtil.getSchemaProperty(context, "type_ProjectSpace");
         String relSubVaults = PropertyUtil.getSchemaProperty(context, "relationship_SubVaults");
         String typeProjectVault = PropertyUtil.getSchemaProperty(context, "type_ProjectVault");
         DomainObject domObj = DomainObject.newInstance(context);
         domObj.setId(objectId);
         String projectObjId ="";
         String sType = domObj.getInfo(context, DomainObject.SELECT_TYPE);
         // A Workspace or Project Space is treated as the project itself, and no expansion
         // happens.
         if(sType.equals(DomainConstants.TYPE_WORKSPACE) || DomainConstants.TYPE_PROJECT_SPACE.equals(sType)) {
            projectObjId = objectId;
         } else {
           // Otherwise the expansion follows Project Vaults and Sub Vaults toward Project, Project
           // Vault and Project Space objects. The second pattern, passed after the where clauses,
           // lists only Project and Project Space.
           Pattern brPattern = new Pattern(relProjectVaults);
           brPattern.addPattern(relSubVaults);
           Pattern typePattern = new Pattern(typeProject);
           typePattern.addPattern(typeProjectVault);
           typePattern.addPattern(typeProjectSpace);
           Pattern typePattern1 = new Pattern(typeProject);
           typePattern1.addPattern(typeProjectSpace);
           StringList objSelects = new StringList();
         
           objSelects.addElement(DomainObject.SELECT_ID);
           objSelects.addElement(DomainObject.SELECT_TYPE);
                
           MapList relBOMList = null;
           Iterator objItr = null;
           Map ddMap;
           short recurseToLevel = 0;
           domObj.open(context);
           relBOMList = domObj.getRelatedObjects(context,
                              brPattern.getPattern(),   // relationship pattern
                              typePattern.getPattern(), // object pattern
                              objSelects,             // object selects
                              null,                   // relationship selects
                              true,                   // to direction
                              false,                  // from direction
                              recurseToLevel,         // recursion level
                              "",                     // object where clause
                              "",
                              typePattern1,
                              null,
                              null);
           // When several objects are returned, the id of the last one in the list wins. When none
           // is returned, "" is the result.
           for(objItr = relBOMList.iterator() ; objItr.hasNext();) {
              ddMap = (Map) objItr.next();
              projectObjId = (String)ddMap.get(DomainObject.SELECT_ID);
           }
         }
         return projectObjId;
    }
    
    /**
     * Returns true when any selected task needs comments for strAction, and stops at the first
     * match.
     */
    public boolean isCommentsRequired(Context context,String[] objectId,String strAction) throws Exception {
      boolean returnValue = false;
      try {
          String allowCommentsForApprove = FrameworkProperties.getProperty(context, "emxComponents.Routes.ShowCommentsForTaskApproval");
          String ignoreComments = FrameworkProperties.getProperty(context, "emxComponentsRoutes.InboxTask.IgnoreComments");
          
          StringList busSelect = new StringList();
          busSelect.addElement("attribute[" + DomainObject.ATTRIBUTE_ROUTE_TASK_USER+ "]");
          busSelect.addElement("attribute[" + DomainObject.ATTRIBUTE_ROUTE_ACTION+ "]");
          busSelect.addElement("from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.attribute["+ DomainObject.ATTRIBUTE_ROUTE_STATUS+ "]");
          
          MapList objList = DomainObject.getInfo(context, objectId, busSelect);
          String strAttValue = "";
          String sPTle = "";
          String routeAction = "";
          Map table = null;
          for (int i=0; i<objList.size(); i++) {
              table = (Map)objList.get(i);
              routeAction = getValue(table,"attribute[" + DomainObject.ATTRIBUTE_ROUTE_ACTION+ "]");
              sPTle = getValue(table,"from[" + DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.attribute["+ DomainObject.ATTRIBUTE_ROUTE_STATUS+ "]"); 
              // Completing an Approve task needs comments when ShowCommentsForTaskApproval is
              // "true" and the route is not stopped.
              if(((strAction != null) && ("Complete".equalsIgnoreCase(strAction))) && "Approve".equals(routeAction)
                      && "true".equalsIgnoreCase(allowCommentsForApprove) && !"Stopped".equalsIgnoreCase(sPTle)){
                  returnValue = true;
                  break;
              }
              else if("Reject".equals(strAction) && "Approve".equals(routeAction)
                      && "false".equalsIgnoreCase(ignoreComments) && !"Stopped".equalsIgnoreCase(sPTle)) {
                  returnValue = true;
                  break;
              }
              else if("Comment".equals(routeAction) && !"Reject".equals(strAction)) {
                  returnValue = true;
                  break; 
              }
          }
          return returnValue;
      }
      catch (Exception ex) {
          throw ex;
      }
    }
    
    /**
     * Builds two tokens per object, "type~Route Task User" and "type~Route Action". Any failure
     * gives an empty list, so the caller then finds no match.
     */
    private StringList getObjectActions( Context context, String[] objectId) {
      StringList listActions = new StringList();
      try
      {
    	  StringList busSelect = new StringList();
          busSelect.addElement("type");
          busSelect.addElement("attribute[" + DomainObject.ATTRIBUTE_ROUTE_TASK_USER + "]");
          busSelect.addElement("attribute[" + DomainObject.ATTRIBUTE_ROUTE_ACTION + "]");
          MapList objList = DomainObject.getInfo(context, objectId, busSelect);
          String routeUser = "";
          String routeAction = "";
          Map table = null;
          String objectType = "";
          for (int i=0; i<objList.size(); i++) {
              table = (Map)objList.get(i);
              routeUser = getValue(table,"attribute[" + DomainObject.ATTRIBUTE_ROUTE_TASK_USER+ "]");
              routeAction = getValue(table,"attribute[" + DomainObject.ATTRIBUTE_ROUTE_ACTION+ "]"); 
              objectType = getValue(table,"type"); 
              listActions.addElement(objectType+"~"+ routeUser);
              listActions.addElement(objectType+"~"+ routeAction);
          }
      }
      catch(Exception ex)
      {
    	  listActions = new StringList();
      }
      return listActions;
    }
    
    /**
     * The comma-separated actionList is split and each entry is tested for exact equality against
     * the tokens. For example, "Inbox Task~Approve" matches any Inbox Task whose Route Action is
     * Approve.
     */
    public boolean isListContainsApproveAction( Context context, String[] objectId, String actionList)
    {
        StringList objAction = getObjectActions(context,objectId);
        StringList actions = FrameworkUtil.split(actionList, ",");
        boolean contains = false;
        for(int i=0; i<actions.size(); i++)
        {
            if(objAction.contains(actions.get(i)))
            {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
