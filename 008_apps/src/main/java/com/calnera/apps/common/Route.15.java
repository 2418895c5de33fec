package com.calnera.apps.common;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Route object with static helpers that finish or delete the routes attached to an object for a
 * given policy state, plus the complete, restart and revise-and-restart flows for one route.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder {
   // **************************************************************************************
   // CONSTANTS
   // **************************************************************************************

   public static final String SELECT_TITLE
      = getAttributeSelect(DomainConstants.ATTRIBUTE_TITLE);

   /**
    * The ROUTE_NODE_ID selectable.
    */
   public static final String ROUTE_NODE_ID
      = "relationship[" + DomainConstants.RELATIONSHIP_ROUTE_NODE
         + "].attribute[" + DomainConstants.ATTRIBUTE_ROUTE_NODE_ID + "]";

   /**
    * The IT_ROUTE_NODE_ID selectable.
    */
   public static final String IT_ROUTE_NODE_ID
      = "relationship[" + DomainConstants.RELATIONSHIP_ROUTE_TASK
         + "].from.attribute[" + DomainConstants.ATTRIBUTE_ROUTE_NODE_ID + "]";
   /**
    * The SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE selectable.
    */
   public static final String SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE
      = "to[" + DomainConstants.RELATIONSHIP_OBJECT_ROUTE
         + "].attribute[" + DomainConstants.ATTRIBUTE_MODELER_TYPE + "]";


      private static String cleanupExistingRoute(
            Context context, DomainObject objBase, String typePattern, String policy, String state)
            throws Exception {

         String returnstring = "";
         // The policy and state are turned into their alias and symbolic names because the Route
         // Base Policy and Route Base State attributes are compared against those forms.
         String policyPattern = FrameworkUtil.getAliasForAdmin(context, "Policy", policy, false);
         String statePattern = FrameworkUtil.reverseLookupStateName(context, policy, state);
         
         //Create the search variables

         //Define the objects to look for
         String objType = PropertyUtil.getSchemaProperty(context, "attribute_RouteBasePolicy");
         String objTypeState = PropertyUtil.getSchemaProperty(context, "attribute_RouteBaseState");
         String attribute_Route = PropertyUtil.getSchemaProperty(context, "type_Route");
         // Relationship filter that matches only Object Route connections made for this exact
         // policy and state; routes attached for other states are left alone.
         String busWhere =
             "attribute[" + objType+ "]" + " == " + policyPattern + " && " +
             "attribute[" + objTypeState + "]" + " == " + statePattern;
         
         String relPattern = PropertyUtil.getSchemaProperty(context, "relationship_ObjectRoute");
         StringList objList = new StringList(2);
         objList.add(DomainConstants.SELECT_ID);
         String TRIGGER_RELATIONSHIP = "from[" + DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id";
         objList.add(TRIGGER_RELATIONSHIP);
         StringList relList = null;
         short recurseToLevel = 1;
         
         String rte_state_Attr = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from.current";
         // Follows objBase forward one level to Route objects, skipping any already Complete or
         // Archive, so finished routes are never touched again.
         MapList objMapList = objBase.getRelatedObjects(
             context,
             relPattern,    //relationship pattern
             attribute_Route, //object pattern
             objList,       //object selects
             relList,       //relationship selects
             false,         //to direction
             true,          //from direction
             recurseToLevel,//recursion level
             "current != Complete && current != Archive",      //object where clause
             busWhere, 0);             //relationship where clause

      int objCount = objMapList.size();      
      
         if (objCount >= 0) { 
            Map routeMap = null;
            String master_id = "";
            String manual_trigger = "";  
            for (Iterator itr = objMapList.iterator(); itr.hasNext(); ) {
               Map mapObj = (Map)itr.next();
               //Get the template id for the object.
               manual_trigger = (String)mapObj.get("from[" + DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id");
               if (manual_trigger==null || manual_trigger.equals("null")){
                  manual_trigger = "";
               }
               master_id = (String)mapObj.get(DomainConstants.SELECT_ID);
               Route routeObj = new Route(master_id);
               //States of the tasks connected to the route.
               StringList curr_state = routeObj.getInfoList(context, rte_state_Attr);
               //if the route is not complete
               boolean stateMatches = curr_state.contains("Complete");
               // A route where no task has reached Complete is removed outright, together with
               // every revision of each of its tasks; otherwise it is trimmed and completed
               // further down.
               if (!stateMatches){
                  // get all the task objects
                  StringList busSelects = new StringList(2);
                  busSelects.add("id");

                  MapList taskList = routeObj.getRelatedObjects(
                        context, 
                        DomainConstants.RELATIONSHIP_ROUTE_TASK, //relationship pattern
                        DomainConstants.TYPE_INBOX_TASK,       //object pattern
                        busSelects,                   //object selects 
                        null,                         //relationship selects
                        true,                         //to direction
                        false,                        //from direction
                        (short)1,                     //recursion level
                        null, //object where clause
                        null, 0);                     //relationship where clause

                  for (Iterator itr2 = taskList.iterator(); itr2.hasNext(); ) {
                     Map mapObj2 = (Map)itr2.next();
                     String taskId = (String)mapObj2.get(DomainConstants.SELECT_ID);
                     DomainObject taskObj = new DomainObject(taskId);
                     // Every revision of the task is removed, not only the one linked to the
                     // route, and the exists check skips any revision already gone.
                     BusinessObjectList revisions = taskObj.getRevisions(context); 
                     for (int i = 0; i < revisions.size(); i++) { 
                        BusinessObject revision = (BusinessObject) revisions.get(i); 
                        // delete each revision working up through the revision history 
                        if (revision.exists(context))
                               revision.remove(context); 
                     } 
                  } 
                  //---------------------------------------------------------------------
                  // Set the environment variable. Will be reset to false in Finally block.
                  //---------------------------------------------------------------------
                  MqlUtil.mqlCommand(context,"set env $1  $2", new String[] {"MX_CHANGE_ROUTE_DELETE","true"});                  
                  // The MX_CHANGE_ROUTE_DELETE flag is set only around the delete, and the finally
                  // clears it even if the delete throws, so later work in the same session does
                  // not see it.
                  try {
                	  routeObj.deleteObject(context);                  
                  } finally {
                	  MqlUtil.mqlCommand(context,"set env $1  $2", new String[] {"MX_CHANGE_ROUTE_DELETE","false"});
                  }
                  // A deleted route must not reach the member removal and completion below.
                  continue;
               }

               StringList listSelectables = new StringList();
               listSelectables.add(Route.ROUTE_NODE_ID);
               listSelectables.add(Route.IT_ROUTE_NODE_ID);

               StringList listMultivalueSelectables = new StringList();
               listMultivalueSelectables.add(Route.ROUTE_NODE_ID);
               listMultivalueSelectables.add(Route.IT_ROUTE_NODE_ID);

               Map routeInfo = routeObj.getInfo(context, listSelectables, listMultivalueSelectables);
               StringList nodeIdList = (StringList)routeInfo.get(Route.ROUTE_NODE_ID);
               StringList nodeIdListIT = (StringList)routeInfo.get(Route.IT_ROUTE_NODE_ID);

               // Members are removed before the route is completed. With node ids [A, B, C] and
               // task node ids [B], A and C are removed and B stays. With no task node ids, every
               // member is removed.
               if ((nodeIdList != null) && (!nodeIdList.isEmpty())) {

                  String[] nodeArr = (String[]) nodeIdList.toArray(new String[nodeIdList.size()]);

                  if ((nodeIdListIT != null) && (!nodeIdListIT.isEmpty())) {
                     // Keep only the node ids that no inbox task uses.

                     List nodeFiltereed = new ArrayList();
                     for (Iterator nodesIter = nodeIdList.iterator(); nodesIter.hasNext();) {
                        String nextId = (String) nodesIter.next();
                        if (nodeIdListIT.indexOf(nextId) == -1) {
                           nodeFiltereed.add(nextId);
                        }
                     }

                     nodeArr = (String[]) nodeFiltereed.toArray(new String[nodeFiltereed.size()]);
                  }

                  routeObj.RemoveMembers(context, nodeArr);
               }

               // Routes that already have a completed task are finished, not deleted.
               routeObj.completeRoute(context);
            }   
         }
         return returnstring;
      }

      /**
       * Same search as cleanupExistingRoute, but the choice between deleting and completing
       * depends on the route's own state, not on its tasks.
       */
      public static String completeExistingRoutes(
            Context context, DomainObject objBase, String typePattern, String policy, String state)
            throws Exception {

         String returnstring = "";
         String policyPattern = FrameworkUtil.getAliasForAdmin(context, "Policy", policy, false);
         String statePattern = FrameworkUtil.reverseLookupStateName(context, policy, state);

         //Create the search variables

         //Define the objects to look for
         String objType = PropertyUtil.getSchemaProperty(context, "attribute_RouteBasePolicy");
         String objTypeState = PropertyUtil.getSchemaProperty(context, "attribute_RouteBaseState");
         String attribute_Route = PropertyUtil.getSchemaProperty(context, "type_Route");
         String busWhere =
                 "attribute[" + objType + "]" + " == " + policyPattern + " && " +
                 "attribute[" + objTypeState + "]" + " == " + statePattern;

         String relPattern = PropertyUtil.getSchemaProperty(context, "relationship_ObjectRoute");
         StringList objList = new StringList(2);
         objList.add(DomainConstants.SELECT_ID);
         objList.add(DomainConstants.SELECT_CURRENT);
         String TRIGGER_RELATIONSHIP = "from[" + DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id";
         objList.add(TRIGGER_RELATIONSHIP);
         StringList relList = null;
         short recurseToLevel = 1;

         String rte_state_Attr = "to[" + DomainConstants.RELATIONSHIP_ROUTE_TASK + "].from.current";
         MapList objMapList = objBase.getRelatedObjects(
                 context,
                 relPattern,    //relationship pattern
                 attribute_Route, //object pattern
                 objList,       //object selects
                 relList,       //relationship selects
                 false,         //to direction
                 true,          //from direction
                 recurseToLevel,//recursion level
                 "current != Complete && current != Archive",      //object where clause
                 busWhere, 0);             //relationship where clause

         int objCount = objMapList.size();

         if (objCount >= 0) {
            Map routeMap = null;
            String master_id = "";
            String manual_trigger = "";
            for (Iterator itr = objMapList.iterator(); itr.hasNext();) {
               Map mapObj = (Map) itr.next();
               //Get the template id for the object.
               manual_trigger = (String) mapObj.get("from[" + DomainConstants.RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id");
               if (manual_trigger == null || manual_trigger.equals("null")) {
                  manual_trigger = "";
               }
               master_id = (String) mapObj.get(DomainConstants.SELECT_ID);
               Route routeObj = new Route(master_id);
               //Current state of the route.
               String curr_state = routeObj.getInfo(context, DomainConstants.SELECT_CURRENT);


               StringList listSelectables = new StringList();
               listSelectables.add(Route.ROUTE_NODE_ID);
               listSelectables.add(Route.IT_ROUTE_NODE_ID);

               StringList listMultivalueSelectables = new StringList();
               listMultivalueSelectables.add(Route.ROUTE_NODE_ID);
               listMultivalueSelectables.add(Route.IT_ROUTE_NODE_ID);

               Map routeInfo = routeObj.getInfo(context, listSelectables, listMultivalueSelectables);
               StringList nodeIdList = (StringList)routeInfo.get(Route.ROUTE_NODE_ID);
               StringList nodeIdListIT = (StringList)routeInfo.get(Route.IT_ROUTE_NODE_ID);

               if ((nodeIdList != null) && (!nodeIdList.isEmpty())) {

                  String[] nodeArr = (String[]) nodeIdList.toArray(new String[nodeIdList.size()]);

                  if ((nodeIdListIT != null) && (!nodeIdListIT.isEmpty())) {
                     // Keep only the node ids that no inbox task uses.

                     List nodeFiltereed = new ArrayList();
                     for (Iterator nodesIter = nodeIdList.iterator(); nodesIter.hasNext();) {
                        String nextId = (String) nodesIter.next();
                        if (nodeIdListIT.indexOf(nextId) == -1) {
                           nodeFiltereed.add(nextId);
                        }
                     }
                     nodeArr = (String[]) nodeFiltereed.toArray(new String[nodeFiltereed.size()]);
                  }
                  // Members without a task are removed first, in both branches, so even a route
                  // that is then deleted has lost them.
                  routeObj.RemoveMembers(context, nodeArr);
               }
               // A route still in Define has never started and is deleted; any other open route is
               // completed.
               if ("Define".equalsIgnoreCase(curr_state)) {
                  routeObj.deleteObject(context);
               } else {
                  routeObj.completeRoute(context);
               }
            }
         }
         return returnstring;
      }

      /**
    * 作用：原始人员任务完成方法
    * @param context
    * @throws Exception
    */
   public void completeRoute(Context context) throws Exception {
      // No completion comment is written, and the route activity status is updated.
      completeRoute(context, null, false);
   }

      /**
    * 作用：任务完成方法
    * @param context
    * @param completeMsg
    * @param isCompleteFromReviseRestart
    * @throws Exception
    */
   public void completeRoute(Context context, String completeMsg, boolean isCompleteFromReviseRestart) throws Exception {
      // All work runs in a pushed context. Any exception is printed and not rethrown, so callers
      // never see a failure; the finally always pops the context.
      try {
         ContextUtil.pushContext(context);
         String ATTRIBUTE_ROUTE_NODE_ID = PropertyUtil.getSchemaProperty(context, "attribute_RouteNodeID");
         Map attrMap = new HashMap();
         // The route is marked Finished with the Notify Route Owner action before any task is
         // completed.
         attrMap.put(PropertyUtil.getSchemaProperty(context, "attribute_RouteCompletionAction"), "Notify Route Owner");              
         attrMap.put(PropertyUtil.getSchemaProperty(context, "attribute_RouteStatus"), "Finished");
         setAttributeValues(context, attrMap);

         Map attrApproveTaskMap = new HashMap();
         attrApproveTaskMap.put(PropertyUtil.getSchemaProperty(context, "attribute_ApprovalStatus"), "None");
         // Each open task gets Approval Status None and the given message as its comment; the
         // comment is null when the one-argument overload is used.
         attrApproveTaskMap.put(PropertyUtil.getSchemaProperty(context, "attribute_Comments"), completeMsg);

         // Route node object selectable list
         SelectList nodeSel = new SelectList();
         nodeSel.add(DomainConstants.SELECT_ID);
         nodeSel.add(DomainConstants.SELECT_NAME);
         nodeSel.add(DomainConstants.SELECT_TYPE);

         // Relationship selectable list
         SelectList relSel = new SelectList();
         relSel.add("physicalid");
         String selNodes = "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_NODE_ID + "]";
         relSel.add(selNodes);

         // Route members with the Route Node ID of each connection, used to link tasks that have
         // no project task.
         MapList nodeList = getRelatedObjects(
                 context,
                 DomainConstants.RELATIONSHIP_ROUTE_NODE, // relationship pattern
                 "*", // object pattern
                 nodeSel, // object selectables
                 relSel, // relationship selectables
                 false, // to direction
                 true, // from direction
                 (short)1, // recursion level
                 "", // object where clause
                 "");

         StringList taskSel = new StringList(2);
         taskSel.add(DomainConstants.SELECT_ID);
         String TASK_ROUTE_NODE_ID = "attribute[" + DomainConstants.ATTRIBUTE_ROUTE_NODE_ID + "]";
         taskSel.add(TASK_ROUTE_NODE_ID);
         String TASK_PROJECT_TASK = "from[" + DomainConstants.RELATIONSHIP_PROJECT_TASK + "].to.id";
         taskSel.add(TASK_PROJECT_TASK);

         String whereClause =
                 "current!=Complete";

         MapList taskList = getRelatedObjects(
                 context,
                 DomainConstants.RELATIONSHIP_ROUTE_TASK, //relationship pattern
                 DomainConstants.TYPE_INBOX_TASK,       //object pattern
                 taskSel,                   //object selects
                 null,                         //relationship selects
                 true,                         //to direction
                 false,                        //from direction
                 (short)1,                     //recursion level
                 whereClause, //object where clause
                 null, 0);                        //relationship where clause

         // After each pass the open tasks are queried again, and the loop ends only when none
         // outside Complete remain, which also covers tasks that appear while others are
         // completed.
         while (taskList.size() > 0) {

            for (Iterator itr = taskList.iterator(); itr.hasNext();) {
               Map taskMap = (Map) itr.next();
               String taskId = (String) taskMap.get(DomainConstants.SELECT_ID);
               DomainObject taskObj = new DomainObject(taskId);
               String nodeId = (String) taskMap.get(TASK_ROUTE_NODE_ID);

               // let's connect the tasks to the project.
               String projectTaskId = (String)taskMap.get(TASK_PROJECT_TASK);
               // A task with no Project Task connection is linked to the member whose connection
               // carries the same Route Node ID, compared without regard to case. If no member
               // matches, nothing is connected.
               if (UIUtil.isNullOrEmpty(projectTaskId)) {
                  // fixup if task is not connected to a project task):
                  String projectTaskIdNew = null;
                  for (Iterator itproject = nodeList.iterator(); itproject.hasNext();) {
                     Map mapNode = (Map) itproject.next();
                     String nodeIdTemp = (String) mapNode.get(selNodes);
                     if(nodeIdTemp.equalsIgnoreCase(nodeId)) {
                        projectTaskIdNew = (String) mapNode.get(DomainConstants.SELECT_ID);
                        break;
                     }
                  }
                  if (UIUtil.isNotNullAndNotEmpty(projectTaskIdNew)) {
                     DomainObject projectObj = new DomainObject(projectTaskIdNew);
                     DomainRelationship.connect(context, taskObj, DomainConstants.RELATIONSHIP_PROJECT_TASK, projectObj);
                  }
               }

               // Tasks removed during this pass are skipped instead of failing the whole loop.
               if (taskObj.exists(context)) {
                  taskObj.setAttributeValues(context, attrApproveTaskMap);                  
                  taskObj.setState(context, "Complete");
                  // The route attributes are written again after each task so the values set at
                  // the start still hold even if completing a task changed them.
                  setAttributeValues(context, attrMap);
               }
            }

            taskList = getRelatedObjects(context,
                    DomainConstants.RELATIONSHIP_ROUTE_TASK,
                    DomainConstants.TYPE_INBOX_TASK,
                    taskSel,
                    null,
                    true,
                    false,
                    (short)1,
                    whereClause,
                    null, 0);
         }
         // Runs after all tasks are Complete; the route is promoted to Complete in the pushed
         // context.
         setState(context, "Complete");
         // Update Route Activity state
         if (!isCompleteFromReviseRestart) {
            updateRouteActivityStatus(context, this.getId(context));
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         ContextUtil.popContext(context);
      }
   }

   /**
    * Disconnects the Project Task connections of the open tasks and
    * marks the Route in the COMPLETE State.
    * 
    * @param context - Matrix Context
    * @return void
    */
   public void completeRouteForRestart(Context context) throws Exception {
      // Only the Project Task links of open tasks are removed. The tasks themselves stay in their
      // current state, and errors are printed, not rethrown.
      try {
         ContextUtil.pushContext(context);

         StringList taskSel = new StringList(2);
         taskSel.add("from[" + DomainConstants.RELATIONSHIP_PROJECT_TASK + "].id");
         MapList taskList = getRelatedObjects(
                 context,
                 DomainConstants.RELATIONSHIP_ROUTE_TASK, //relationship pattern
                 DomainConstants.TYPE_INBOX_TASK,       //object pattern
                 taskSel,                   //object selects
                 null,                         //relationship selects
                 true,                         //to direction
                 false,                        //from direction
                 (short)1,                     //recursion level
                 "current!=Complete", //object where clause
                 null, 0);                        //relationship where clause

         List connectionIdList = new ArrayList();
         for (Iterator itr = taskList.iterator(); itr.hasNext();) {
            Map taskMap = (Map) itr.next();
            String connectionId = (String) taskMap.get("from[" + DomainConstants.RELATIONSHIP_PROJECT_TASK + "].id");
            if (UIUtil.isNotNullAndNotEmpty(connectionId)) {
               connectionIdList.add(connectionId);
            }
         }

         // With no links found, no disconnect call is made.
         if (connectionIdList.size() > 0) {
            DomainRelationship.disconnect(context, (String[])connectionIdList.toArray(new String[connectionIdList.size()]));
         }

         setState(context, "Complete");
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         ContextUtil.popContext(context);
      }
   }


   /**
    * 作用：递归重启子流程
    * @param context
    * @param routeObject
    * @throws Exception
    */
   public void reStartRoute(Context context, Route routeObject) throws Exception {
      // Resumes the given route, then walks its subroutes. Only subroutes whose Route Status is
      // Stopped are restarted, and each one restarts its own Stopped subroutes in turn. A subroute
      // in any other status is skipped along with everything below it.
      String routeId = routeObject.getId(context);
      routeObject.resume(context);

      Route subRouteObj = null;
      String subRouteId = null;
      // get All subRoutes and restart them (recursively)
      MapList subRoutesList = routeObject.getAllSubRoutes(context);
      for (Iterator iterator = subRoutesList.iterator(); iterator.hasNext();) {
         Hashtable subRouteInfo = (Hashtable)iterator.next();
         subRouteId = (String)subRouteInfo.get("id");
         if ("Stopped".equalsIgnoreCase((String) subRouteInfo.get("attribute["+ ATTRIBUTE_ROUTE_STATUS+ "]"))) {
            // We'll only restart the route if it is in stopped state.
            subRouteObj = new Route();
            subRouteObj.setId(subRouteId);
            subRouteObj.reStartRoute(context, subRouteObj);
         }
      }
   }

   /**
    * Revise-and-restart. The order matters: the original's members are read first, the original is
    * completed, then the revision is created, wired to the same members and promoted.
    */
   private DomainObject reviseAndRestartRouteObject(Context ctx, boolean cloneOwner) throws Exception {
      String CURRENT_ROUTE_NODE = PropertyUtil.getSchemaProperty(ctx, "attribute_CurrentRouteNode");
      String rsLabel = PropertyUtil.getSchemaProperty(ctx, "attribute_RouteSequence");

      // Checks before starting the restart process.
      String sObjectId = this.getId(ctx);
      //----------------------------------------------
      // Check for Plugged In Routes
      //----------------------------------------------
      String ROUTE_PLUGIN = "emxRoute";
      String ROUTE_METHOD = "validateStateBasedRouteStarting";
      // The plugin returning 1 aborts the restart before anything has been changed.
      int intPluginStatus = JPO.invoke(ctx, ROUTE_PLUGIN,
              new String[] { sObjectId }, ROUTE_METHOD, new String[] { sObjectId });
      if (intPluginStatus == 1) {
         throw new Exception();
      }

      StringList routeSelectList = new StringList();
      routeSelectList.add(DomainConstants.SELECT_DESCRIPTION);
      routeSelectList.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
      routeSelectList.add(DomainConstants.SELECT_OWNER);
      routeSelectList.add(SELECT_TITLE);

      routeSelectList.add("physicalid");
      Map routeSelectMap = this.getInfo(ctx, routeSelectList);
      String originatorRouteDescription = (String)routeSelectMap.get(DomainConstants.SELECT_DESCRIPTION);
      String modelerType = (String)routeSelectMap.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);
      // ++++++++++++++++++++ Change MOdeler type checking +++++++++++++++++++++++++++++++++++
      if(isChangeModelerType(ctx,modelerType)){
         // Routes of a change modeler type are refused, again before any change.
         throw new MatrixException(EnoviaResourceBundle.getProperty(ctx, "emxComponentsStringResource",ctx.getLocale(), "emxComponents.Route.ChangeModeler.DeleteError"));
      }
      // ++++++++++++++++++++ Change MOdeler type checking +++++++++++++++++++++++++++++++++++
      SelectList nodeSelectable = new SelectList();
      nodeSelectable.add(DomainConstants.SELECT_ID);
      nodeSelectable.add(DomainConstants.SELECT_NAME);
      nodeSelectable.add(DomainConstants.SELECT_TYPE);
      nodeSelectable.add(DomainConstants.SELECT_CURRENT);
      StringList relationshipSelectable = new StringList(2);
      relationshipSelectable.add("to.id");
      relationshipSelectable.add(DomainConstants.SELECT_ID);
      relationshipSelectable.add("physicalid");
      String TO_DIRECTION_ATTRIBUTE = "attribute["+DomainConstants.ATTRIBUTE_APPROVAL_STATUS+"]";
      String  rtePP = "attribute["+DomainConstants.ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE+"]";

      relationshipSelectable.add(TO_DIRECTION_ATTRIBUTE);
      relationshipSelectable.add(rtePP);			
      relationshipSelectable.add("attribute[" + rsLabel + "]");

      String GROUPPROXY_TYPE_PATTERN = PropertyUtil.getSchemaProperty(ctx, "type_GroupProxy");
      // Members are read from the original route here, because completing and revising it below
      // would make them harder to reach.
      MapList nodeList = this.getRelatedObjects(ctx,
              DomainConstants.RELATIONSHIP_ROUTE_NODE,
              DomainConstants.TYPE_PERSON+","+DomainConstants.TYPE_ROUTE_TASK_USER+","+GROUPPROXY_TYPE_PATTERN,
              nodeSelectable,
              relationshipSelectable,
              false,
              true,
              (short) 1,
              null,
              null);

      // Sorted by the Route Sequence value of each connection so later checks visit members in
      // sequence order.
      nodeList.sort("attribute[" + rsLabel + "]", "ascending", "String");

      //STEP 1.a - complete the current route.
      completeRouteForRestart(ctx);

      //STEP 1.b - Copy the route (Revise)
      DomainObject routeRevisedObj = new DomainObject(reviseObject(ctx, true));

      //STEP 1.c - mark the route has having started from node1
      routeRevisedObj.setAttributeValue(ctx, CURRENT_ROUTE_NODE, "1");
      // Without cloneOwner the revision keeps whatever owner reviseObject gave it.
      if(cloneOwner) {
         // update the restarted route's Owner to same user of originating route.
         routeRevisedObj.setOwner(ctx, (String) routeSelectMap.get(DomainConstants.SELECT_OWNER));
      }
      if(UIUtil.isNotNullAndNotEmpty(originatorRouteDescription)) {        
          routeRevisedObj.setDescription(ctx, originatorRouteDescription);       
      } 
      try {
         Iterator i = nodeList.iterator();
         Map info = null;
         String routeNodeRel = "";
         String routeContent = "";
         while (i.hasNext()) {
            info = (Map)i.next();

            String rel = (String)info.get(DomainConstants.SELECT_ID);
            String routeObj = (String)info.get("to.id");

            //STEP 2a.Get the current Action and set a map to copy this value to the new route.
            DomainRelationship domRel = new DomainRelationship(rel);
            // All attributes of the old connection, including sequence and approval status, are
            // copied onto the new one.
            HashMap test = (HashMap)domRel.getAttributeMap(ctx);

            //STEP 2b - create a new node connection to the route copy.
            DomainRelationship newRouteAssignmentRelationship = DomainRelationship.connect(ctx, routeRevisedObj,
                    DomainConstants.RELATIONSHIP_ROUTE_NODE,
                    new DomainObject(routeObj));

            //STEP 2c - update the new node connection using the values fromt the Previous connectio.
            routeNodeRel = newRouteAssignmentRelationship.getName();
            newRouteAssignmentRelationship.setAttributeValues(ctx, test);
         }

         //set an RPE value marking the restart
         String ROUTE_RESTART_ENV = "MX_ROUTE_RESTART";
         // MX_ROUTE_RESTART is set only while the restart promotes the revision, and the finally
         // clears it even when an exception is rethrown.
         PropertyUtil.setGlobalRPEValue(ctx, ROUTE_RESTART_ENV, "true");
         String originalRouteName = (String) routeSelectMap.get(SELECT_TITLE);
         String routeOwner = (String)routeSelectMap.get("owner");
         int routeState = 1;
         String rstPhysicalId = routeRevisedObj.getPhysicalId(ctx);
         // Start node 1 matches the Current Route Node value set on the revision above.
         boolean activeFound = checkInactiveAssignee(ctx, nodeList, routeOwner, ctx.getUser(), routeState, rstPhysicalId, originalRouteName);  
         //STEP 3 - promote the revised and renamed route to in progress.
         if (!activeFound) {
        	 // The revision is promoted only when no inactive assignee sits on the first sequence;
        	 // otherwise it stays unpromoted with both status attributes set to Not Started.
        	 routeRevisedObj.promote(ctx);            
         } else {
            HashMap routeFailureReason = new HashMap();
            routeFailureReason.put("Route Status","Not Started");
            routeFailureReason.put("Route Activity State","Not Started");
            routeRevisedObj.setAttributeValues(ctx, routeFailureReason);
         } // END of if

      } catch (Exception e) {
         e.printStackTrace();
         throw e;
      } finally {
         //Unset the env variable.
         PropertyUtil.unsetGlobalRPEValue(ctx, "MX_ROUTE_RESTART");
         //STEP 4 - route is restarted.  End of restart.
      } //finally
      return routeRevisedObj;
   }

   /**
    * Returns true when some member at the start sequence (or any sequence when startNode is 0) is
    * Inactive, is not a group or group proxy, and is not Auto Complete. Those members are then
    * notified.
    */
   private static boolean checkInactiveAssignee(Context ctx, MapList nodeList, String originatingRoutedAssignorName,
                                                String restartRouteAssignorName, int startNode, String rstPhysicalId, String originatingRouteName)
           throws Exception {

      boolean activeFound = false;
      int nodeCount = nodeList.size();

      String GROUPPROXY_TYPE_PATTERN = PropertyUtil.getSchemaProperty(ctx, "type_GroupProxy");
      String GROUP_TYPE_PATTERN = PropertyUtil.getSchemaProperty(ctx, "type_Group");
      String PP_ANY = "Any";

      // Loop through the list to see if there is inactive assignee assigned to the given
      // sequence
      boolean isAnyRule = false;

      //Prepare the current node rule
      int seq = 0;
      String currentState = "";
      // Early exit: once a member at the start sequence uses the Any rule, an Active member at
      // that sequence that is not Auto Complete returns false at once, and nobody is notified.
      for(int i=0; i< nodeCount; i++){
         Map m = (Map)nodeList.get(i);
         String approvalStatus = (String) m.get("attribute["+DomainConstants.ATTRIBUTE_APPROVAL_STATUS+"]");			

         seq = getRouteNodeSequence(ctx, m);
         // Rule to be followed for the current sequence
         if(seq ==  startNode){
            String rule = getCurrentParallelNodeProcessRule(ctx, m);
            if(PP_ANY.equalsIgnoreCase(rule)){
               isAnyRule = true;				
            }
            // Once an Any rule applies, an active assignee means no inactive check is needed.
            if(isAnyRule){
               currentState = getCurrentStateRouteNode(ctx, m);
               if (("Active".equalsIgnoreCase(currentState)) && (!"Auto Complete".equalsIgnoreCase(approvalStatus))) {
                  return false;
               }
            }
         }
      } // end of for

      // get the sequence of the route task identified by the connection id
      String name = "";
      String type = "";
      String approvalStatus = "";
      boolean isGroupType = false;
      Map notifID = new HashMap();

      Set inactiveUserNames = new HashSet();

      // Second pass collects the inactive names. The set collapses duplicates, so a person on
      // several connections is notified once.
      for(int i=0; i< nodeCount; i++){
         Map m = (Map)nodeList.get(i);
         seq = getRouteNodeSequence(ctx, m);
         if( (seq == startNode) || (startNode == 0)) {
            currentState = (String)m.get(DomainConstants.SELECT_CURRENT);
            name = (String)m.get(DomainConstants.SELECT_NAME);
            type = (String)m.get(DomainConstants.SELECT_TYPE);
            isGroupType = (GROUPPROXY_TYPE_PATTERN.equals(type) || GROUP_TYPE_PATTERN.equals(type));
            approvalStatus = (String) m.get("attribute["+DomainConstants.ATTRIBUTE_APPROVAL_STATUS+"]");
            if ((!"Auto Complete".equalsIgnoreCase(approvalStatus)) && "Inactive".equals(currentState)
                    && !isGroupType) {

               // The notification map is filled only when an inactive member is found, so an empty
               // map means no mail is sent.
               notifID.put("ROUTE_OWNER", originatingRoutedAssignorName);
               notifID.put("ROUTE_ID", rstPhysicalId);
               notifID.put("ROUTE_NAME", originatingRouteName);
               notifID.put("SENDER_USER", restartRouteAssignorName);
               inactiveUserNames.add(name);
               activeFound = true;
            }
         }
      } // end of for

      // email notification for the inactive assignees
      if (notifID.size() > 0) {
         RouteTaskNotification rptNotif = RouteTaskNotification.getInstance(ctx, "");
         rptNotif.sendInactivePerson3DNotificationOnRouteRestart(ctx, notifID, new ArrayList(inactiveUserNames));
      }

      return activeFound;
   }

   /**
    * The map key must match the selectable used when the node list was built. A missing or
    * non-numeric value throws NumberFormatException.
    */
   private static int getRouteNodeSequence(Context ctx, Map nodeInfo){
      return Integer.parseInt((String) nodeInfo.get("attribute[Route Sequence]"));
   }

   private static String getCurrentParallelNodeProcessRule(Context ctx, Map nodeInfo){
      return (String) nodeInfo.get("attribute["+DomainConstants.ATTRIBUTE_PARALLEL_NODE_PROCESSION_RULE+"]");
   }	

   private static String getCurrentStateRouteNode(Context ctx, Map nodeInfo){
      return (String) nodeInfo.get(DomainConstants.SELECT_CURRENT);
   }

   /**
    * promotes route object to In Progress then returns the physicalid of the rebuilt route
    *
    * @param context - matrix context
    * @return String Physicalid of the rebuilt route object
    */
   public String reviseAndRestartRoute(Context context) throws Exception {
        return reviseAndRestartRouteObject(context, false).getPhysicalId(context);
   }

    /**
     * Same as reviseAndRestartRoute(Context), optionally keeping the original owner.
     */
    public String reviseAndRestartRoute(Context context, boolean cloneOwner) throws Exception {
        return reviseAndRestartRouteObject(context, cloneOwner).getPhysicalId(context);
    }

   /**
    * promotes route object to In Progress then returns the ID of the rebuilt route
    *
    * @param context - matrix context
    * @return String ID of the rebuilt route object
    */
   public String reviseAndRestartRoutebyOID(Context context) throws Exception {
       return reviseAndRestartRouteObject(context, false).getId(context);
   }

   /**
    * Recursively completes subroutes
    *
    * @param context
    * @param subRoutesList --
    * @throws Exception
    */
   private static void completeSubRoutesOnRestart(Context context, MapList subRoutesList) throws Exception {
      // Processes subroutes depth first, so children are completed before their parent.
      Route subRouteObj = null;
      String subRouteId = null;
      String currentSubRouteState = null;
      // complete the subRoutes (recursively); stops at the first one that is deleted or already finished
      for (Iterator iterator = subRoutesList.iterator(); iterator.hasNext();) {
         Hashtable subRouteInfo = (Hashtable)iterator.next();
         subRouteId = (String)subRouteInfo.get("id");
         currentSubRouteState = (String)subRouteInfo.get("current");

         subRouteObj = new Route();
         subRouteObj.setId(subRouteId);
         // A subroute still in Define is deleted and the walk ends, so later siblings in the list
         // are not processed.
         if("Define".equalsIgnoreCase(currentSubRouteState)) {
            subRouteObj.deleteObject(context);
            return;
         }
         if(!"Complete".equalsIgnoreCase(currentSubRouteState) &&
                 !"Archive".equalsIgnoreCase(currentSubRouteState)) {
            Route.completeSubRoutesOnRestart(context, subRouteObj.getAllSubRoutes(context));
            // The true flag skips the route activity status update for these automatic
            // completions.
            subRouteObj.completeRoute(context, "Auto-Completed to revise the parent Route", true);
            continue;
         }
         return;
      }
   }
}
