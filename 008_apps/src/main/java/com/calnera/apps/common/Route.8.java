package com.calnera.apps.common;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>Route</code> class represents the Route type object. This type is
 * used to assign the due date and assign the tasks to User or Group.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder {

  /**
   * Selectable for the Modeler Type attribute on the Object Route connections that point to the
   * route.
   */
  public static final String SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE = "to["
      + DomainConstants.RELATIONSHIP_OBJECT_ROUTE + "].attribute["
      + DomainConstants.ATTRIBUTE_MODELER_TYPE + "]";

  /**
   * Resumes the route. It sets the Route Status to Started, readmits the
   * rejected route nodes and starts the tasks on the current level. If no task
   * of the route is active any more, the route is promoted, its Route Status is
   * set to Finished and the route owner is notified.
   *
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @throws Exception
   *           if the operation fails.
   */
  public void resumeRoute(Context context) throws Exception {
    String routeId = getId(context);
    String relRouteTask = RELATIONSHIP_ROUTE_TASK;
    String attrCurrentRouteNode = PropertyUtil.getSchemaProperty(context, "attribute_CurrentRouteNode");
    String attrRouteStatus = PropertyUtil.getSchemaProperty(context, "attribute_RouteStatus");
    String attrApprovalStatus = PropertyUtil.getSchemaProperty(context, "attribute_ApprovalStatus");
    String stateAssigned = PropertyUtil.getSchemaProperty(context, "Policy", DomainObject.POLICY_INBOX_TASK,
        "state_Assigned");
    String stateReview = PropertyUtil.getSchemaProperty(context, "Policy", DomainObject.POLICY_INBOX_TASK,
        "state_Review");
    String selectPreserveTaskOwner = DomainObject.getAttributeSelect(PropertyUtil.getSchemaProperty(context,
        "attribute_PreserveTaskOwner"));
    String selectCandidateAssigneeId = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_CandidateAssignee")
        + "].to.id";
    String typeGroupProxy = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
    String roleUserGroupOwner = PropertyUtil.getSchemaProperty(context, "role_USERGROUPOWNER");
    try {
      // Route Status is written before any other step. A later failure still leaves it Started
      // unless the caller's transaction is rolled back.
      setAttributeValue(context, attrRouteStatus, "Started");
      StringList nodeSelects = new StringList();
      nodeSelects.add("id");
      nodeSelects.add("attribute[" + attrApprovalStatus + "]");
      // Route nodes are connections, so nodeSelects go in the relationship-select slot and the
      // object selects stay empty. The "id" read below is therefore the connection id that the
      // modify connection command needs.
      MapList routeNodes = getRelatedObjects(context, RELATIONSHIP_ROUTE_NODE, "*", EMPTY_STRINGLIST, nodeSelects,
          false, true, (short) 1, "", "", 0);
      // readmit the rejected route nodes
      for (Iterator nodeItr = routeNodes.iterator(); nodeItr.hasNext();) {
        Map node = (Map) nodeItr.next();
        String approvalStatus = (String) node.get("attribute[" + attrApprovalStatus + "]");
        String nodeRelId = (String) node.get("id");
        // Rejected nodes are set to Ignore as super user. A failure on one node is only printed,
        // so the remaining nodes and the rest of the resume still run.
        if ("Reject".equals(approvalStatus)) {
          try {
            ContextUtil.pushContext(context);
            MqlUtil.mqlCommand(context, "modify connection $1 $2 $3",
                new String[] { nodeRelId, attrApprovalStatus, "Ignore" });
          } catch (Exception e) {
            System.out.println(e.getMessage());
          } finally {
            ContextUtil.popContext(context);
          }
        }
      }
      startTasksOnCurrentLevel(context);

      StringList routeSelects = new StringList();
      routeSelects.add("id");
      routeSelects.add("owner");
      routeSelects.add("type");
      routeSelects.add("revision");
      routeSelects.add("name");
      routeSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
      routeSelects.add("attribute[" + attrCurrentRouteNode + "]");
      routeSelects.add(selectPreserveTaskOwner);
      routeSelects.add("physicalid");
      routeSelects.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
      Map routeInfo = getInfo(context, routeSelects);
      String routeOwner = (String) routeInfo.get("owner");
      String routeType = (String) routeInfo.get("type");
      String routeName = (String) routeInfo.get("name");
      String routeRevision = (String) routeInfo.get("revision");
      String routePhysicalId = (String) routeInfo.get("physicalid");
      String preserveTaskOwner = (String) routeInfo.get(selectPreserveTaskOwner);
      // parseInt throws on an empty or missing Current Route Node value. The outer catch turns
      // that into a FrameworkException.
      int currentLevel = Integer.parseInt((String) routeInfo.get("attribute[" + attrCurrentRouteNode + "]"));

      StringList taskSelects = new StringList();
      taskSelects.add("id");
      taskSelects.add("current");
      taskSelects.add(InboxTask.SELECT_TASK_ASSIGNEE_NAME);
      taskSelects.add(InboxTask.SELECT_TASK_ASSIGNEE_TYPE);
      taskSelects.add(InboxTask.SELECT_TASK_ASSIGNEE_ID);
      taskSelects.add(InboxTask.SELECT_TASK_ASSIGNEE_CONNECTION);
      taskSelects.add(InboxTask.SELECT_ROUTE_NODE_ID);
      taskSelects.add(selectCandidateAssigneeId);
      taskSelects.add(InboxTask.SELECT_TASK_ASSIGNEE_TYPE + ".kindof[" + typeGroupProxy + "]");
      MapList routeTasks = getRouteTasks(context, taskSelects, EMPTY_STRINGLIST, null, false);
      boolean hasActiveTasks = false;
      for (Iterator taskItr = routeTasks.iterator(); taskItr.hasNext();) {
        Map task = (Map) taskItr.next();
        String taskState = (String) task.get("current");
        String taskId = (String) task.get("id");
        // An Assigned task counts as active only when it still has an assignee connection. The
        // continue at the end of this branch keeps Assigned tasks out of the Review check. Review
        // tasks always count as active, and tasks in any other state never do.
        if (stateAssigned.equals(taskState)) {
          String routeNodeRelId = getRouteNodeRelId(context, (String) task.get(InboxTask.SELECT_ROUTE_NODE_ID));
          String candidateAssigneeId = (String) task.get(selectCandidateAssigneeId);
          String assigneeRelId = (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_CONNECTION);
          if (UIUtil.isNotNullAndNotEmpty(assigneeRelId)) {
            hasActiveTasks = true;
          }
          // The task is handed over only when a candidate assignee is connected and Preserve Task
          // Owner reads "true", in any letter case.
          if (UIUtil.isNotNullAndNotEmpty(candidateAssigneeId) && "true".equalsIgnoreCase(preserveTaskOwner)) {
            String selectKindOfGroup = "type.kindof[" + typeGroupProxy + "]";
            StringList candidateSelects = new StringList(2);
            candidateSelects.add("name");
            candidateSelects.add("type");
            candidateSelects.add(selectKindOfGroup);
            DomainObject candidateAssignee = new DomainObject();
            candidateAssignee.setId(candidateAssigneeId);
            Map candidateInfo = candidateAssignee.getInfo(context, candidateSelects);
            String candidateName = (String) candidateInfo.get("name");
            // hand the task over to the candidate user group
            if ("true".equalsIgnoreCase((String) candidateInfo.get(selectKindOfGroup))) {
              DomainRelationship.setToObject(context, assigneeRelId, candidateAssignee);
              DomainRelationship.setToObject(context, routeNodeRelId, candidateAssignee);
              new DomainObject(taskId).setOwner(context, roleUserGroupOwner);
              grantAccessToNewAssignee(context, candidateName, (String) candidateInfo.get("type"), candidateAssigneeId,
                  routeId, routeType, routeName,
                  (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_NAME),
                  (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_TYPE),
                  (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_ID));
              // Ownership for the group uses the first logical name of the task. An empty name
              // list makes get(0) throw, which aborts the whole resume.
              DomainAccess.createObjectOwnershipForUserGroups(context, taskId, candidateName,
                  (String) DomainAccess.getLogicalNames(context, taskId).get(0),
                  "Multiple Ownership For Object");
              // A previous Person assignee loses its "_PRJ" ownership, and the loop moves to the
              // next task. The Group Proxy check below is then never reached for that task.
              if (DomainConstants.TYPE_PERSON.equals((String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_TYPE))) {
                DomainAccess.deleteObjectOwnership(context, taskId, null,
                    (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_NAME) + "_PRJ",
                    "Multiple Ownership For Object");
                continue;
              }
              // A previous Group Proxy assignee holds its ownership under the plain name, without
              // the "_PRJ" suffix.
              if ("true".equalsIgnoreCase(
                  (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_TYPE + ".kindof[" + typeGroupProxy + "]"))) {
                DomainAccess.deleteObjectOwnership(context, taskId, null,
                    (String) task.get(InboxTask.SELECT_TASK_ASSIGNEE_NAME),
                    "Multiple Ownership For Object");
              }
            }
          }
          continue;
        }
        if (stateReview.equals(taskState)) {
          hasActiveTasks = true;
        }
      }
      // With no active task left, the next level is passed to InitiateRoute as text; a current
      // level of 2 sends "3". Only a result of 0 completes the route. A non-zero result raises an
      // exception only when client tasks are pending, and otherwise the level attribute stays
      // unchanged.
      if (!hasActiveTasks) {
        currentLevel++;
        String[] initArgs = new String[0];
        String[] methodArgs = new String[5];
        methodArgs[0] = routeType;
        methodArgs[1] = routeName;
        methodArgs[2] = routeRevision;
        methodArgs[3] = "" + currentLevel;
        methodArgs[4] = "0";
        if (JPO.invoke(context, "emxCommonInitiateRoute", initArgs, "InitiateRoute", methodArgs) == 0) {
          MqlUtil.mqlCommand(context, "modify bus $1 $2 $3",
              new String[] { routeId, attrCurrentRouteNode, "" + currentLevel });
          // The override is issued right before promote, so that the promotion is not held back by
          // the current state's requirements.
          MqlUtil.mqlCommand(context, "override bus $1", new String[] { routeId });
          promote(context);
          setAttributeValue(context, attrRouteStatus, "Finished");
          JPO.invoke(context, "emxSubscriptionManager", new String[] { routeId }, "publishEvent",
              new String[] { "Route Completed", routeId });
          StringList recipients = new StringList();
          recipients.add(routeOwner);
          // The completion mail is sent only when this property is "true". The flag is passed on
          // rather than skipping the call.
          boolean enableMails = "true"
              .equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxFramework.Routes.EnableMails"));
          MailUtil.sendNotification(context, recipients, null, null,
              "emxFramework.ProgramObject.eServicecommonResumeRoute.Subject", null, null,
              "emxFramework.ProgramObject.eServicecommonResumeRoute.Message",
              new String[] { "RType", "RName", "RRev" }, new String[] { routeType, routeName, routeRevision }, null,
              null, enableMails);

          SelectList contentSelects = new SelectList();
          contentSelects.add("id");
          contentSelects.add("type");
          contentSelects.add("name");
          contentSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
          MapList routeContents = getRelatedObjects(context,
              PropertyUtil.getSchemaProperty(context, "relationship_ObjectRoute"), "*", contentSelects, null, true,
              false, (short) 0, null, null, 0);
          // Contents are sorted by name so that the four comma-separated lists share one order.
          // The n-th entry of each list belongs to the same object; contents B and A give names
          // "A, B" and their ids in the same order.
          routeContents.addSortKey("name", DomainConstants.SortDirection.ASCENDING.toString(),
              String.class.getSimpleName());
          routeContents.sort();
          String contentNames = "";
          String contentIds = "";
          String contentTypes = "";
          String contentTitles = "";
          for (int j = 0; j < routeContents.size(); j++) {
            Map content = (Map) routeContents.get(j);
            // A separator goes before every entry after the first. A route without content leaves
            // all four strings empty, and a content with no title adds the text "null".
            if (j > 0 && j < routeContents.size()) {
              contentNames = contentNames + ", ";
              contentIds = contentIds + ", ";
              contentTypes = contentTypes + ", ";
              contentTitles = contentTitles + ", ";
            }
            contentNames = contentNames + (String) content.get("name");
            contentIds = contentIds + (String) content.get("id");
            contentTypes = contentTypes + (String) content.get("type");
            contentTitles = contentTitles + (String) content.get(DomainConstants.SELECT_ATTRIBUTE_TITLE);
          }
          Map notificationMap = new HashMap<>();
          notificationMap.put("ROUTE_ID", routePhysicalId);
          notificationMap.put("ROUTE_NAME", (String) routeInfo.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
          notificationMap.put("ROUTE_OWNER", routeOwner);
          notificationMap.put("SENDER_USER", context.getUser());
          notificationMap.put("ROUTE_CONTENT_IDS", contentIds);
          notificationMap.put("ROUTE_CONTENT_TITLES", contentTitles);
          notificationMap.put("ROUTE_CONTENT_TYPES", contentTypes);
          notificationMap.put("ROUTE_CONTENTS", contentNames);
          // The notification helper is chosen from the content types and the Modeler Type of the
          // Object Route connection. The 3D notification goes to the route owner only.
          RouteTaskNotification.getInstance(context, contentTypes,
              (String) routeInfo.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE))
              .sendRouteCompletion3DNotification(context, notificationMap, recipients);
        } else if (UIUtil.isNotNullAndNotEmpty(getAndClearClientTasks(context))) {
          throw new FrameworkException();
        }
      }
    } catch (Exception e) {
      // Every failure is rewrapped with its message only, so the original exception type is not
      // carried over.
      throw new FrameworkException(e.getMessage());
    }
  }

  /**
   * The function used when Route is resumed, starts the tasks on the current
   * level of the route.
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @throws Exception
   *           if operation fails
   */
  public void startTasksOnCurrentLevel(Context context) throws Exception {
    // The route id is the init argument of the emxRoute program, and its return value is ignored.
    String objectId = this.getId();
    JPO.invoke(context, "emxRoute", new String[] { objectId }, "startTasksOnCurrentLevel", new String[0]);
  }

  /**
   * Method called to set a due date for the tasks of the given level from
   * their offset value.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @param offset
   *          int value passed on to the emxRoute program
   * @throws Exception
   *           if operation fails
   */
  public int setDueDateFromOffsetForGivenLevelTasks(Context context, int offset) throws Exception {
    // The offset is passed as text, and the program's result is returned unchanged.
    String objectId = this.getId();
    return JPO.invoke(context, "emxRoute", new String[] { objectId },
        "setDueDateFromOffsetForGivenLevelTasks", new String[] { String.valueOf(offset) });
  }

  /**
   * This function returns true if context user has read access on the given
   * object. returns false if context does not have a read access to it.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @param objectId
   *          ID for which read access from context user to be checked.
   * @throws Exception
   *           if operation fails.
   * @return boolean return true if context user has read access.
   */
  public boolean hasReadAccessToScopeObject(Context context, String objectId) throws Exception {
    BusinessObject bo = new BusinessObject(objectId);
    // The mask is the context user's access on the object.
    Access access = bo.getAccessMask(context);
    return access.hasReadAccess();
  }

  /**
   * Returns the map of the elements type,name,revision and title of scope object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @throws Exception
   *           if operation fails.
   * @return Map a element as key, value pairs, or null if the route has no
   *         scope object.
   */
  public Map getScopeObjectTypeNameRevision(Context context) throws Exception {
    // Restrict Members holds either "All", "Organization" or the id of a scope object. Only an id
    // leads to a lookup; every other value returns null.
    String objectId = this.getInfo(context, DomainObject.getAttributeSelect(DomainConstants.ATTRIBUTE_RESTRICT_MEMBERS));
    if (objectId == null || "".equals(objectId) || "All".equals(objectId) || "Organization".equals(objectId)) {
      return null;
    } else {
      return this.getScopeObjectTypeNameRevision(context, objectId);
    }

  }

  /**
   * Returns the map of the elements type,name,revision and title of scope
   * object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @param objectId
   *          ID of the Object - which is scope object.
   * @throws Exception
   *           if operation fails.
   * @return Map a element as key, value pairs.
   */
  public Map getScopeObjectTypeNameRevision(Context context, String objectId) throws Exception {
    // The object is read as super user exactly when the context user lacks read access to it.
    boolean checkReadAccess = !hasReadAccessToScopeObject(context, objectId);
    return getScopeObjectTypeNameRevision(context, objectId, checkReadAccess);
  }

  /**
   * Returns the map of the elements type,name,revision and title of scope
   * object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object.
   * @param objectId
   *          ID of the Object - which is scope object.
   * @param checkReadAccess
   *          true if the object is to be read as super user.
   * @throws Exception
   *           if operation fails.
   * @return Map a element as key, value pairs.
   */
  public Map getScopeObjectTypeNameRevision(Context context, String objectId, boolean checkReadAccess)
      throws Exception {
    StringList selectables = new StringList();
    selectables.add(DomainObject.SELECT_TYPE);
    selectables.add(DomainObject.SELECT_NAME);
    selectables.add(DomainObject.SELECT_REVISION);
    selectables.add(DomainObject.SELECT_ATTRIBUTE_TITLE);

    DomainObject tempRouteScopeObject = null;
    Map routeScopeMap = null;

    try {

      // read the scope object as super user when requested
      if (checkReadAccess) {
        ContextUtil.pushContext(context);
      }
      tempRouteScopeObject = new DomainObject(objectId);
      routeScopeMap = tempRouteScopeObject.getInfo(context, selectables);

    } finally {
      if (checkReadAccess) {
        ContextUtil.popContext(context);
      }
    }

    return routeScopeMap;
  }

  /**
   * Grant read access on the route contents to the given members. The access
   * is granted as super user.
   * 
   * @param context
   *          - matrix context.
   * @param member
   *          - logical names of the persons or groups who need the access on
   *          route content.
   * @throws Exception
   *           e
   */
  public void grantAccessOnContent(Context context, String[] member) throws Exception {
    // A null or empty member array returns before any context is pushed.
    if (member == null || member.length == 0)
      return;
    try {
      ContextUtil.pushContext(context);

      for (int i = 0; i < member.length; i++) {
        // Content ids are fetched again for each member.
        String contentIDs[] = this.getConnectedObjectIds(context);
        for (int j = 0; j < contentIDs.length; j++) {
          // The "_PRJ" suffix is appended once and written back into the caller's array. A route
          // without content leaves the member name unchanged.
          if (!member[i].endsWith("_PRJ"))
            member[i] += "_PRJ";
          // The grant carries the route's physical Read mask. Its comment names this route, and
          // revoke uses that same text to find the grant.
          String routeObjectMask = DomainAccess.getPhysicalAccessMasks(context, this.getObjectId(), "Read");
         DomainAccess.createObjectOwnership(context, contentIDs[j], null, member[i], routeObjectMask, "Access Granted Through "+ this.getName(), true);
        }
      }
    } catch (Exception e) {
      throw new FrameworkException(e);
    } finally {
      ContextUtil.popContext(context);
    }
  }

  /**
   * Call this method on route , to remove the granted-by-route ownerships for
   * all members. The ownerships are removed as super user.
   * 
   * @param context
   *          - MatrixContext.
   * @throws - Exception
   *           , if not completed successfully.
   */
  public void revokeAccessOnContent(Context context) throws Exception {
    try {
      ContextUtil.pushContext(context);
      String routeMemberLogicalList[] = getRouteMembers(context);
      revokeAccessOnContent(context, routeMemberLogicalList);
    } finally {
      ContextUtil.popContext(context);
    }
  }

  /**
   * Call this method on route , to remove the granted-by-route ownerships for
   * all given routecontents.
   * 
   * @param context
   *          - MatrixContext.
   * @param contents
   *          - DomainObjects
   * @throws - Exception
   *           , if not completed successfully.
   */
  public void revokeAccessOnContent(Context context, DomainObject[] contents) throws Exception {
    // Unlike the other revoke methods, this one runs under the caller's context. "_PRJ" is always
    // appended here, so member names must come without it.
    String memberList[] = getRouteMembers(context);
    String routeStr = this.getName();
    for (int j = 0; j < contents.length; j++) {
      String contentId = contents[j].getObjectId();
      for (int i = 0; i < memberList.length; i++) {
        DomainAccess.deleteObjectOwnership(context, contentId, "", memberList[i] + "_PRJ", "Access Granted Through " + routeStr, true);
      }
    }
  }

  /**
   * Returns the list of all member of this route.
   * 
   * @param context
   *          - MatrixContext.
   * @throws - Exception
   *           , if not completed successfully.
   */
  public String[] getRouteMembers(Context context) throws Exception {
    // Members are the Person and Group Proxy objects one Route Node step from the route.
    StringList memebersSelects = new StringList();
    memebersSelects.add(DomainConstants.SELECT_NAME);
    String typePattern = TYPE_PERSON + "," + PropertyUtil.getSchemaProperty(context, "type_GroupProxy");
    MapList route_Memebers = this.getRelatedObjects(context, RELATIONSHIP_ROUTE_NODE, // relationship pattern
        typePattern, // object pattern
        memebersSelects, // object selects
        null, // relationship selects
        false, // to direction
        true, // from direction
        (short) 1, // recursion level
        "", // object where clause
        null, null, null, null);

    // The set drops duplicate and empty names, and the order of the returned array is not defined.
    Set allRouteMemeberSet = new HashSet();
    for (int i = 0; i < route_Memebers.size(); i++) {
      String logicalName = (String) ((Map) route_Memebers.get(i)).get(DomainConstants.SELECT_NAME);
      if (UIUtil.isNotNullAndNotEmpty(logicalName))
      {
        allRouteMemeberSet.add(logicalName);
      }
    }
    String[] routeMemberLogicalList = (String[]) allRouteMemeberSet.toArray(new String[] {});
    return routeMemberLogicalList;

  }

  /**
   * Removes the ownerships granted to routemembers on route contents.
   * 
   * @param context
   *          - matrix context.
   * @param logicalMembersName
   *          - logical names of the persons or groups whose ownerships needs
   *          to be removed.
   * @throws Exception
   *           e
   */
  public void revokeAccessOnContent(Context context, String[] logicalMembersName) throws Exception {
    try {
      ContextUtil.pushContext(context);
      // The route name is read once; it must match the name used when the access was granted.
      String routeName = this.getInfo(context, DomainConstants.SELECT_NAME);
      for (int i = 0; i < logicalMembersName.length; i++) {
        if (UIUtil.isNotNullAndNotEmpty(logicalMembersName[i])) {
          revokeAccessOnRouteContentForMembers(context, this.getObjectId(context), logicalMembersName[i], routeName);
        }
      }
    } finally {
      ContextUtil.popContext(context);
    }
  }

  private Access getAccessMask(Context context, String objectId, String grantor, String grantee) throws Exception {
    BusinessObject bo = new BusinessObject(objectId);
    return getAccessMask(context, bo, grantor, grantee);
  }

  /**
   * Returns the first access entry for the grantee that was granted by this grantor, or null if
   * there is none. The grantor must not be null.
   */
  private Access getAccessMask(Context context, BusinessObject bo, String grantor, String grantee) throws Exception {
    Iterator accessListIter = bo.getAccessForGrantee(context, grantee).iterator();
    while (accessListIter.hasNext()) {
      Access access = (Access) accessListIter.next();
      if (grantor.equals(access.getGrantor())) {
        return access;
      }
    }
    return null;
  }

  /**
   * Gets the incomplete routes other than this route, which are connected to
   * given domain object.
   * 
   * @param context
   *          - context of the user
   * @param boObject
   *          -the object for which routes to be found.
   * @return - array of Routes ( related to boObject)
   * @throws Exception
   *           e
   */
  private Route[] getOtherIncompleteRoutesContentConnected(Context context, DomainObject boObject) throws Exception {
    // Only other routes connected from the object through Object Route count, and only while in
    // Define or In Process.
    List inCompleteRoutelist = new ArrayList();
    StringList selectStmts = new StringList();
    selectStmts.add(DomainConstants.SELECT_ID);
    selectStmts.add("current");
    MapList routes = boObject.getRelatedObjects(context, RELATIONSHIP_OBJECT_ROUTE, TYPE_ROUTE,
        selectStmts, new StringList(), false, true, (short) 1, null, null, null, null, null);

    String currentRouteID = this.getId();
    for (Iterator iter = routes.iterator(); iter.hasNext();) {
      Map route = (Map) iter.next();
      String routeID = (String) route.get(DomainConstants.SELECT_ID);
      if (currentRouteID.equals(routeID))
        continue;
      String currenstate = (String) route.get("current");
      if (STATE_ROUTE_DEFINE.equals(currenstate) || STATE_ROUTE_IN_PROCESS.equals(currenstate)) {
        inCompleteRoutelist.add(new Route((String) route.get("id")));
      }
    }
    Route routeObjects[] = (Route[]) inCompleteRoutelist.toArray(new Route[0]);
    return routeObjects;
  }

  /**
   * This method caches the from types of the Object Route relationship as a
   * type pattern.
   * 
   * @param context
   *          - context of the user
   * @exception
   *          - FrameworkException
   */
  private void setObjectRouteRelationFromTypes(Context context) 
                                                               throws FrameworkException 
  {
    // The from types of Object Route come back as one comma-separated string, which is turned into
    // a type pattern.
    String sFromTypes = MqlUtil.mqlCommand(context,"print relationship $1 select $2 dump $3",true,new String[]{RELATIONSHIP_OBJECT_ROUTE,"fromtype",","});
    StringList lsFromTypes = FrameworkUtil.split(sFromTypes, ",");
    // With no from types, the cache entry is left unset.
    if(lsFromTypes.size()==0)
    {
      return;
    }
    else
    {
      Pattern typePatterns = new Pattern((String)lsFromTypes.get(0));
      for(int i=1;i<lsFromTypes.size();i++)
      {
        typePatterns.addPattern((String)lsFromTypes.get(i));
      }
      sFromTypes = typePatterns.getPattern();
    }
    CacheUtil.setCacheObject(context, "common.Route_ROUTE_OBJECT_ROUTE_RELATION_FROM_TYPES", sFromTypes);
  }

  /**
   * This method sends notification to Task Assignees.
   * 
   * @param context
   *          - the eMatrix <code> Context </code> object
   * @param objectId
   *          - String object ID of the current object.
   * @return void
   * @throws Exception
   *           if the operation fails.
   */
  public void sendNotificationToTaskAssignees(Context context, String objectId) throws Exception {
    // All optional arguments are sent as false or null.
    this.sendNotificationToTaskAssignees(context, objectId, false, null, null, null, null, null, null, false);
  }

}
