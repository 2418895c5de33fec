/*
 * Route business object with operations on its tasks, documents, sub-routes, route-node members,
 * sequence numbers and escalation messages. Every method works against the object whose id this
 * instance holds and reaches related data through the Route Task, Task Sub Route, Route Node,
 * Object Route and Task Escalation Message relationships. Deletion cascades: deleteRouteObject
 * removes vaulted documents and inbox tasks, mails the assignees when the route is In Process,
 * then deletes the route, and deleteOrphanSubRoutes applies it to sub-routes without a parent
 * task. setTaskEscalation finds or creates a message object and hands the connecting relationship
 * to updateTaskEscalation. Most methods rethrow any failure as a FrameworkException carrying only
 * the original message.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.IconMail;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>Route</code> class represents a Route Business Object in the
 * matrix database. The Route modification methods are provided in this class.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder{

  /**
   * Select expression giving the ids of the objects on the from end of Route Task relationships
   * that point at this route; reStart uses it to find the tasks it deletes.
   */
  public static final String SELECT_ROUTE_TASK_ID = "to[" + RELATIONSHIP_ROUTE_TASK + "].from.id";


/**
   * deleteRouteObject: Deletes the Route object alongwith its related Inbox Tasks and Routes.
   * @param context the eMatrix <code>Context</code> object
   * @param message The message string in the delete update mail notifications
   * @param subject The subject string in the delete update mail notifications
   * @throws FrameworkException if the operation fails
   */
   public void deleteRouteObject(Context context, String message, String subject) throws FrameworkException  {
       // The whole cascade runs inside a pushed context that the finally block pops, so the
       // context is restored on every exit path. Any exception, including one from the mail step,
       // is rethrown as a FrameworkException with only its message, so the original type and stack
       // are lost.
       try {
        ContextUtil.pushContext(context);
          StringList busSelects = new StringList();
          busSelects.add(DomainObject.SELECT_ID);

          // One level only: Document objects on the from end of Object Route relationships that
          // point to this route. Only each document's id is selected.
          for (Iterator iter = this.getRelatedObjects(
                                                        context,
                                                        DomainObject.RELATIONSHIP_OBJECT_ROUTE,
                                                        DomainObject.TYPE_DOCUMENT,
                                                        busSelects,
                                                        null,
                                                        true,
                                                        false,
                                                        (short) 1,
                                                        "",
                                                        "",
                                                        null,
                                                        null,
                                                        null).iterator(); iter.hasNext(); )
          {
              // GET THE OID OF CONTAINED DOCS
              Hashtable hashMap = (Hashtable) iter.next();

              // Each document is opened as its own object so that its own Project Vault links can
              // be checked.
              DomainObject obj = DomainObject.newInstance(
                                                 context,
                                                 (String) hashMap
                                                 .get(DomainObject.SELECT_ID),
                                                 "Team");
              // A document is removed only when at least one Project Vault holds it through
              // Vaulted Documents. A document with no vault link is left in place even though the
              // route is going away.
              StringList contentList = new StringList();
               contentList.add(DomainObject.SELECT_ID);
               // GET THE PROJECT VAULTS HOLDING THE DOC
               MapList projectVaultedDocsList =  obj.getRelatedObjects(
                                                                context,
                                                                DomainObject.RELATIONSHIP_VAULTED_DOCUMENTS,
                                                                DomainObject.TYPE_PROJECT_VAULT,
                                                                contentList,
                                                                null,
                                                                true,
                                                                false,
                                                                (short) 1,
                                                                "",
                                                                "",
                                                                null,
                                                                null,
                                                                null);
              // IF THE DOC IS VAULTED
              if (projectVaultedDocsList.size() != 0)
              {
                  // REMOVE THE DOC
                  obj.remove(context);
               }

          }



          // GET ROUTE TASKS
          StringList routeTaskList = new StringList();
          // Only the task ids are needed because each task is opened by id below.
          routeTaskList.addElement(DomainObject.SELECT_ID);

          MapList routeTaskMapList = getRouteTasks(context, routeTaskList, null, null, false);
          // The route state is read before any task or the route itself is deleted, because the
          // mail decision after the loop depends on it.
          String routeStatus = this.getInfo(context, Route.SELECT_CURRENT);
          // Collects each distinct assignee name so the notification goes once per person, even
          // when one person holds several tasks.
          StringList assigneeNameStringList = new StringList();
          String assigneeName = "";

          Hashtable assigneeNameHashTable = new Hashtable();
          String taskId = "";
          // A single InboxTask instance is reused for every task. setId and open re-point it, and
          // close ends each pass.
          InboxTask inboxTask = (InboxTask) DomainObject.newInstance(
                                                                    context,
                                                                    DomainObject.TYPE_INBOX_TASK,
                                                                    "Team");
          // CYCLE THROUGH THE MAPLIST RETRIEVING EACH TASKS INFORMATION
          for (int i = 0; i < routeTaskMapList.size(); i++)
          {
                taskId = (String) ((Hashtable) routeTaskMapList.get(i))
                        .get(DomainObject.SELECT_ID);

                // Skips ids that are null, the literal text "null", or empty, so no open is
                // attempted on a missing task.
                if (taskId != null && !"null".equals(taskId) && !"".equals(taskId))
                {


                    inboxTask.setId(taskId);
                    inboxTask.open(context);

                    // Get Task assignee name
                    assigneeName = inboxTask.getTaskAssignee(context);
                    // For example, tasks assigned to A, B and A give the recipient list [A, B].
                    if(!assigneeNameStringList.contains(assigneeName))
                      assigneeNameStringList.add(assigneeName);

                    // The task's sub-routes are deleted first, with the same message and subject,
                    // and only then is the task itself removed.
                    inboxTask.deleteSubRoutes(context, message, subject)   ;
                    inboxTask.remove(context);
                    inboxTask.close(context);

                }

            }
            // If the Route is 'In Process'
                if (routeStatus.equals("In Process"))
                {

                    // THEN THE MAIL MESSAGE IS SENT TO THE TASK ASSIGNEES
                     IconMail mail = new IconMail();
                    // Reached only when the state read earlier is exactly "In Process" (a
                    // case-sensitive match). The mail goes to the deduplicated assignee list with
                    // the caller's message as body and the caller's subject.
                    mail.create(context);
                    mail.setToList(assigneeNameStringList);
                   mail.setMessage(message);

                    mail.send(context, subject);
                }


           // The route itself is deleted last, after its vaulted documents and its tasks are gone
           // and the mail is sent.
           this.deleteRoute(context,true);
        } catch (Exception ex) {
            // A failure part-way leaves the documents and tasks already removed, because no
            // transaction is opened here.
            throw new FrameworkException(ex.getMessage());

        } finally {
            // Runs even when an exception is thrown, so the push at the start is always matched.
            ContextUtil.popContext(context);
        }


    }

  /**
   * getAllSubRoutes: Get all sub routes related to this Route object.
   *
   * @param context the eMatrix <code>Context</code> object
   * @return a <code>MapList</code> object.
   * @throws FrameworkException if the operation fails
   */
   public MapList getAllSubRoutes(Context context) throws FrameworkException {
       // Two-step expansion: the inbox tasks pointing at this route, then the routes each task
       // points to through Task Sub Route. The result can be passed to deleteOrphanSubRoutes.
       try {

            StringList inboxTaskSelects = new StringList();
            inboxTaskSelects.add (DomainObject.SELECT_ID);
            // One level of Route Task relationships whose to end is this route, selecting only
            // each task's id.
            MapList inboxTasks = this.getRelatedObjects(context,
                                                        DomainObject.RELATIONSHIP_ROUTE_TASK,
                                                        DomainObject.TYPE_INBOX_TASK,
                                                        inboxTaskSelects,
                                                        null,
                                                        true,
                                                        false,
                                                        (short) 1,
                                                        null,
                                                        null);

            // Gathers every sub-route found from every task, not only orphans. A route reached
            // from two tasks appears twice, and with no tasks the result is an empty list.
            MapList orphanSubRoutes = new  MapList();

            //Process the Maplist and get all related sub-routes for each Task
            for (Iterator tItr = inboxTasks.iterator(); tItr.hasNext();) {

                Hashtable taskMap = (Hashtable) tItr.next();
                String taskID = (String) taskMap.get(DomainObject.SELECT_ID);
                // Entries without an id are skipped and contribute no sub-routes.
                if (taskID == null) {
                    continue;
                }

                 DomainObject tObj = DomainObject.newInstance(context, taskID);
                 StringList routeSelects = new StringList();
                 routeSelects.add (DomainObject.SELECT_ID);
                 // From the task, follows Task Sub Route forward to Route objects one level away.
                 // Each result map carries the sub-route id.
                 orphanSubRoutes.addAll(tObj.getRelatedObjects(context,
                                                               Route.RELATIONSHIP_TASK_SUBROUTE,
                                                               Route.TYPE_ROUTE,
                                                               routeSelects,
                                                               null,
                                                               false,
                                                               true,
                                                               (short) 1,
                                                               null,
                                                               null));


            }
            // The caller receives the combined list from all tasks, in task order.
            return orphanSubRoutes;

       } catch(Exception ex) {
           throw new FrameworkException(ex.getMessage());
       }

   }

    /**
   * deleteOrphanSubRoutes: Deletes the orphan sub routes passed in as MapList.
   * subRoutes MapList may contain non orphan sub routes, method wil take care to
   * delete only the orphan sub routes.
   *
   * @param context the eMatrix <code>Context</code> object
   * @throws FrameworkException if the operation fails
   */
   public static void deleteOrphanSubRoutes(Context context, MapList subRoutes, String message, String subject) throws FrameworkException {

        // The list may hold routes that still have a parent task; only those whose parent link is
        // gone are deleted, so the same list can be passed in safely after the tasks have been
        // removed.
        try {
            //Process the MapList and delete each sub route that has no parent task
            for (Iterator sItr = subRoutes.iterator(); sItr.hasNext();) {

                // Each entry must be a Hashtable carrying the route id under SELECT_ID. Entries
                // without an id are skipped.
                Hashtable routeMap = (Hashtable) sItr.next();
                String subRouteID = (String) routeMap.get(DomainObject.SELECT_ID);
                if (subRouteID == null) {
                    continue;
                }

                // Opened as a Route so that the full deleteRouteObject cascade, with its
                // documents, tasks and mail, runs for the sub-route.
                Route subRouteObj = (Route) DomainObject.newInstance(context,subRouteID,"Team");

                // Reads the id of any task on the from end of a Task Sub Route relationship. A
                // null value means no parent task remains.
                String taskId = subRouteObj.getInfo(context, "to[" + RELATIONSHIP_TASK_SUBROUTE + "].from.id");

                //Check if this sub route has a parent task, delete it if the task is not present
                if (taskId == null) {
                    // A sub-route whose parent task still exists is kept untouched.
                    subRouteObj.deleteRouteObject(context, message, subject);
                }
            }

        } catch(Exception ex) {
            // Wraps any failure, so a failure on one sub-route stops the loop and leaves the
            // remaining entries unprocessed.
            throw new FrameworkException(ex.getMessage());
        }

   }


    /**
   * getParentTaskScheduledDueDate: Returns scheduled due date of the given Route objects
   * parent Task object
   *
   * @param context the eMatrix <code>Context</code> object
   * @return String.
   * @throws FrameworkException if the operation fails
   */
   public String getParentTaskScheduledDueDate(Context context) throws FrameworkException {

        // Resolves this route's parent task through Task Sub Route and reads that task's Scheduled
        // Completion Date attribute.
        try {
            String dueDate = null;
            // Null when this route is not linked as a sub-route, and the method then returns null.
            String taskId = this.getInfo(context, "to[" + RELATIONSHIP_TASK_SUBROUTE + "].from.id");

            if(taskId != null) {
                DomainObject parentTask =  DomainObject.newInstance(context, taskId);
                parentTask.getInfo(context, "attribute[" + DomainObject.ATTRIBUTE_TITLE + "]");
                // The date comes back as the attribute's stored string; no parsing or formatting
                // is applied.
                dueDate = parentTask.getInfo(context, "attribute[" + DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE + "]");

            }
            return dueDate;
        } catch (Exception ex) {
            // Unlike the other methods, the rethrown message is prefixed with "Exception: ".
            throw new FrameworkException("Exception: " + ex.getMessage());
        }

   }

    /**
   * getAssignedRoles: This will expand on Route node and display role Objects and there relavant info
   *
   * @param context the eMatrix <code>Context</code> object
   * @return a <code>MapList</code> object.
   * @throws FrameworkException if the operation fails
   */
   public MapList getAssignedRoles(Context context, StringList busSelect, StringList relSelect, boolean getTo) throws FrameworkException {

        // One level of Route Node relationships followed forward from this route, limited to Route
        // Task User objects. The caller's object and relationship selects are passed straight
        // through.
        return this.expandSelect(context, DomainObject.RELATIONSHIP_ROUTE_NODE, DomainObject.TYPE_ROUTE_TASK_USER, busSelect, relSelect, false, true, (short)1, null, null, null, getTo);

 }

    /**
   * addRoleAsRouteMember: Creates Role objects as the route members.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param newRoleList the names of the roles to add
   * @param iBlankRowExists boolean flag
   * @throws FrameworkException if the operation fails
   */
   public void addRoleAsRouteMember(Context context, StringList newRoleList, boolean iBlankRowExists) throws FrameworkException {
       // Each non-empty role name becomes a Route Node row carrying the role's alias. Blank rows
       // (no Route Task User value) are filled first, and new rows are added only when
       // iBlankRowExists allows it. For example, with one blank row and roles [A, B]: A fills the
       // blank row; B finds none and either gets a new connection or triggers the
       // MaintainExactTaskListAlert exception. A is already written in that case, because no
       // transaction is opened here.
       try {
           if (newRoleList != null ) {
               // A second Route with the same id, used as the from end of the new connections.
               Route routeObj = new Route(this.getId());
               String routeId = getId();
               boolean insertNoBlank = false;
               SelectList busSelects = new SelectList();
               SelectList relSelects = new SelectList();
               busSelects.addElement(DomainConstants.SELECT_TYPE);
               busSelects.addElement(DomainConstants.SELECT_ID);

               relSelects.addElement("attribute[" + ATTRIBUTE_ROUTE_TASK_USER + "]");
               relSelects.addElement("id[connection]");

               // Current Route Task User rows on this route, with each row's assignee attribute
               // and connection id. The list is read once, before any role is processed.
               MapList existingRoutes = getRelatedObjects(context,
                                                          DomainObject.RELATIONSHIP_ROUTE_NODE,
                                                          DomainObject.TYPE_ROUTE_TASK_USER,
                                                          busSelects,
                                                          relSelects,
                                                          false,
                                                          true,
                                                          (short) 1,
                                                          null,
                                                          null);

               DomainObject domObj = null;
               // When rows already exist, the first row's object becomes the target for re-pointed
               // and new connections, and the create branch below is skipped.
               if (existingRoutes.size() > 0) {
                   insertNoBlank = true;
                   Hashtable From = new Hashtable();
                   From = (Hashtable)existingRoutes.get(0);
                   domObj = new DomainObject((String)From.get(DomainConstants.SELECT_ID));
               }

               String oOid = "";

               for (Iterator iter = newRoleList.iterator();  iter.hasNext(); ){
                   String roleName = (String) iter.next();
                   // Empty names are skipped without error.
                   if (roleName != "" && !"".equals(roleName)) {

                       // The stored value is the role's alias, not the name passed in.
                       String alias = FrameworkUtil.getAliasForAdmin(context, "Role", roleName, true);

                       // Only when the route had no Route Task User rows: the first role creates
                       // and connects a new Route Task User object with the alias. Later roles
                       // then take the else branch and use this object as the connection target.
                       if (!insertNoBlank){
                           insertNoBlank = true;
                           createAndConnect(context,
                                            DomainObject.TYPE_ROUTE_TASK_USER,
                                            DomainObject.RELATIONSHIP_ROUTE_NODE,
                                            routeObj,
                                            true).setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER, alias);
                            domObj = this;
                       } else {

                           // Finds the first row whose assignee attribute is null or empty.
                           Iterator objectIter = existingRoutes.iterator();
                           boolean gotAMatch = false;
                           while (objectIter.hasNext()) {
                               Map objectMap = (Map) objectIter.next();
                               String assignee = (String) objectMap.get("attribute[" + ATTRIBUTE_ROUTE_TASK_USER + "]");
                               if (assignee == null || "".equals(assignee)){
                                   gotAMatch = true;
                                   String taskID = (String) objectMap.get("id[connection]");

                                   // The alias is written to that row's relationship, and the
                                   // relationship is re-pointed to domObj.
                                   DomainRelationship.setAttributeValue(context,
                                                                        taskID,
                                                                        ATTRIBUTE_ROUTE_TASK_USER,
                                                                        alias);
                                   DomainRelationship.setToObject(context, taskID, domObj);
                                   // The cached row is updated so the next role does not find the
                                   // same row blank again.
                                   objectMap.put("attribute[" + ATTRIBUTE_ROUTE_TASK_USER + "]", alias);
                                   break;
                                 }

                           }
                           // No blank row was left for this role.
                           if(gotAMatch == false)
                           {
                                   // The message key thrown here is caught below and rethrown as a
                                   // FrameworkException with the same key as its message.
                                   if(!iBlankRowExists)
                                        throw new FrameworkException("emxTeamCentral.RouteWizard.MaintainExactTaskListAlert");
                                   // Adds a new Route Node connection to domObj carrying the
                                   // alias, allowed only because the caller set iBlankRowExists.
                                   DomainRelationship.connect(context,
                                                              routeObj,
                                                              DomainObject.RELATIONSHIP_ROUTE_NODE,
                                                              domObj).setAttributeValue(context, ATTRIBUTE_ROUTE_TASK_USER, alias);
                           }

                       }
                   }
               }
            }
        } catch(Exception ex) {
            // Every exception, including the alert thrown above, leaves through this wrap.
            throw new FrameworkException(ex.getMessage());
        }
   }

    /**
   * adjustSequenceNumber: Normalizes sequence number of the Route members
   *
   * @param context the eMatrix <code>Context</code> object
   * @throws FrameworkException if the operation fails
   */
   public void adjustSequenceNumber(Context context) throws FrameworkException {
       // Renumbers Route Sequence on the Route Node relationships to Person and Route Task User
       // objects, so the distinct existing numbers become 1, 2, 3… in order. Rows that shared a
       // number keep sharing one, and rows with no number are appended after them.
       try {
            // Select key for the sequence attribute, used both to read the value and to look it up
            // in each result map.
            String attS = "attribute[" + ATTRIBUTE_ROUTE_SEQUENCE + "]";
            StringList selList = new StringList();
            StringList relSelectList = new StringList();
            selList.addElement(DomainObject.SELECT_NAME);
            relSelectList.addElement("id[connection]");
            relSelectList.addElement(attS);

            Pattern typePattern = new Pattern(DomainObject.TYPE_PERSON);
            typePattern.addPattern(DomainObject.TYPE_ROUTE_TASK_USER);
            // One level of Route Node relationships followed forward, returning each node's name,
            // connection id and sequence attribute.
            MapList routeNodeList = getRelatedObjects(context,
                                                      DomainObject.RELATIONSHIP_ROUTE_NODE,
                                                      typePattern.getPattern(),
                                                      selList,
                                                      relSelectList,
                                                      false,
                                                      true,
                                                      (short) 1,
                                                      null,
                                                      null,
                                                      null,
                                                      null,
                                                      null);

            Iterator routeNodeListItr = routeNodeList.iterator();
            // Maps each sequence number to the relationship ids that carry it, joined with '~'.
            // Its keys are unique, so each number is renumbered once however many rows share it.
            TreeMap seqs = new TreeMap();
            String  relId = null;
            Object  prevObject = null;
            // Sized to the total number of nodes, but only one slot is filled per distinct number.
            // Unfilled slots stay 0 and sort to the front.
            int sequence[] = new int[routeNodeList.size()];
            int count = 0;
            // Bucket key for rows with no sequence value; these are excluded from the sorted array
            // and numbered last.
            Integer key0 = new Integer(0);

            // Creating a map with sequence numbers as key and one or more relation
            // ids as values. All relation ids with the same sequence number are
            // in the same string. They are segregated with a '~' character.
            while(routeNodeListItr.hasNext()) {
                Map objRouteNodeMap = (Map)routeNodeListItr.next();
                relId = (String)objRouteNodeMap.get("id[connection]");

                String seqNum = (String)objRouteNodeMap.get(attS);
                if(seqNum == null || "".equals(seqNum))
                {
                    if(seqs.containsKey(key0))
                    {
                        prevObject	= seqs.get(key0);
                        seqs.put(key0, (String)prevObject + "~" + relId);
                    }
                    else
                    {
                        seqs.put(key0,relId);
                    }

                    continue;
                }

                // A value that is not an integer throws NumberFormatException here, which aborts
                // the whole normalization through the catch below.
                Integer seq = new Integer(seqNum);
                if(seq != null && !seqs.containsKey(seq))
                {
                    seqs.put(seq,relId);
                    sequence[count] = seq.intValue();
                    count++;
                    continue;
                }
                else if(seq != null && seqs.containsKey(seq))
                {
                    prevObject	= seqs.get(seq);
                    seqs.put(seq, (String)prevObject + "~" + relId);
                    continue;
                }
            }

            //Sort the sequence numbers.
            Arrays.sort(sequence);

            //Start with the first indexed position for adjusting sequence numbers.
            int seq = 0;
            // Example: rows r1=2, r2=5, r3=5, r4 blank. seqs becomes {0:"r4", 2:"r1", 5:"r2~r3"}
            // and the sorted array is [0,0,2,5].
            StringTokenizer relIdList 	= null;
            Object objRelId = null;
            // Zeros are skipped, so seq counts only distinct numbers. In the example, 2 becomes 1
            // for r1, and 5 becomes 2 for both r2 and r3.
            for(int i=0;i<sequence.length;i++)
            {
                objRelId = null;
                if(sequence[i] != 0)
                {
                    seq++;
                    objRelId = seqs.get(new Integer(sequence[i]));
                    relIdList = new StringTokenizer((String)objRelId,"~");
                    while(relIdList.hasMoreTokens())
                    {
                        relId = (String) relIdList.nextToken();
                        // A row already holding its normalized number is not rewritten, which
                        // saves one update per unchanged row.
                        if(seq == sequence[i]) //This sequence number is normalized..
                        {
                            //nothing to do here.
                        }
                        else
                        {
                            DomainRelationship.setAttributeValue(context,
                                                                relId,
                                                                DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE,
                                                                new Integer(seq).toString());
                        }

                    }

                }
            }

            // Blank rows are numbered after the others, in the order their ids were collected.
            objRelId = seqs.get(key0);
            if(objRelId != null && !"".equals(objRelId))
            {
                relIdList = new StringTokenizer((String)objRelId,"~");
                // Starts from the largest original number, the last slot of the sorted array, not
                // from the renumbered count. In the example, r4 gets 6.
                int startSequence = sequence[routeNodeList.size() - 1];
                while(relIdList.hasMoreTokens())
                {
                    relId = (String) relIdList.nextToken();
                    startSequence = startSequence + 1;
                    DomainRelationship.setAttributeValue(context,
                                                        relId,
                                                        DomainConstants.ATTRIBUTE_ROUTE_SEQUENCE,
                                                        new Integer(startSequence).toString());
                }

            }



       } catch(Exception ex) {
           // Updates written before a failure remain, because no transaction is opened here.
           throw new FrameworkException(ex.getMessage());
       }
   }

   /**
    * setTaskEscalation - set the Task Escalation message on Route(dynamically creates if required)
    * @param context - the eMatrix <code>Context</code> object
    * @param object - Route Domain Object
    * @param escalationInfoList - MapList containing the Task Escalation information to set
    * @exception FrameworkException if the operation fails
    */

   public static void setTaskEscalation(Context context, DomainObject object, MapList escalationInfoList) throws FrameworkException {

       // Each map supplies "setting", "type", "recepient", "days" and "hours". "on" creates or
       // updates an escalation message connected to the route, "off" removes it, and any other
       // value, or none, is ignored.
       try {

           // Both the identifying name and the description passed to create are this fixed text.
           String messageName          = "Task Escalation Message";
           String messageDescription   = "Task Escalation Message";
           String messageType          = null;
           String objectRevision       = null;
           String objectVault          = null;
           RelationshipType relationshipType = null;
           Map taskEscalationMap       = null;
           Relationship rel            = null;
           StringList  objSelects = new StringList();


           Iterator par = escalationInfoList.iterator();
           relationshipType = new RelationshipType(RELATIONSHIP_TASK_ESCALATION_MESSAGE);

               objSelects.add(SELECT_VAULT);
               objSelects.add(SELECT_REVISION);

               // Each message object is identified by the fixed name, the entry's type, and the
               // route's own revision and vault, so that type and route determine which message is
               // found.
               Map busInfoList = object.getInfo(context, objSelects);
               objectRevision = (String) busInfoList.get(SELECT_REVISION);
               objectVault = (String) busInfoList.get(SELECT_VAULT);

               BusinessObject escalationMessageObject = null;

           while(par.hasNext()) {
               taskEscalationMap = (Map) par.next();
               String setting  = (String) taskEscalationMap.get("setting");
               messageType     = (String) taskEscalationMap.get("type");
               escalationMessageObject = new BusinessObject(
                                                         messageName,
                                                         messageType,
                                                         objectRevision,
                                                         objectVault);
               if(setting != null && setting.equals("on")) {
                   // For an existing message, the id of its incoming Task Escalation Message
                   // relationship is read and that relationship's attributes are updated.
                   if(escalationMessageObject.exists(context))    {
                       //Task Escalation Message Object exists so just updating now...
                       DomainObject messageObj = new DomainObject(escalationMessageObject);
                       String taskEscID = messageObj.getInfo(context, "to[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "].id");
                       // Only the relationship update runs under the pushed context, and the
                       // finally block restores the context even when the update fails.
                       ContextUtil.pushContext(context);
                       try {
                       rel = new Relationship(taskEscID);
                       updateTaskEscalation(context, rel, taskEscalationMap);
                       } finally {
                       ContextUtil.popContext(context);
                       }
                  } else {

                      // Task Escalation Message object does not exist so creating it now
                      escalationMessageObject.create(context, messageDescription);
                      ContextUtil.pushContext(context);
                      try {
                      rel = escalationMessageObject.connect(context, relationshipType, false, object);
                      updateTaskEscalation(context, rel, taskEscalationMap);
                      } finally {
                      ContextUtil.popContext(context);
                      }
                  }

               } else {

                   //remove the Task Escalation message
                   if(setting != null && setting.equals("off")) {
                       // Removing a message that does not exist is skipped, so "off" has no effect
                       // when the message is absent.
                       if(escalationMessageObject.exists(context))    {
                            ContextUtil.pushContext(context);
                            try {
                            escalationMessageObject.remove(context);
                            } finally {
                            ContextUtil.popContext(context);
                            }
                       }
                   }
               }
            }

       } catch (Exception ex) {

           // A failure on one entry stops the loop, and entries already processed stay applied.
           throw new FrameworkException(ex.getMessage());

       }

   }

   /**
    * updateTaskEscalation - updates the Task Escalation message on Route
    * @param context - the eMatrix <code>Context</code> object
    * @param rel - Route Relationship Object
    * @param escalationInfoList - Map containing the Task Escalation information to set
    * @exception FrameworkException if the operation fails
    */

   private static void updateTaskEscalation(Context context, Relationship rel, Map escalationInfoList) throws FrameworkException {

       // Reads all attributes of the relationship and overwrites Recipient, Day Delta and Hours
       // Delta from the map keys "recepient", "days" and "hours". It then writes back the whole
       // list, including the attributes it did not change, in one setAttributes call.
       try {

           Attribute attribute = null;
           AttributeList attList = new AttributeList(3);
           AttributeItr ai = new AttributeItr(rel.getAttributes(context));

               while (ai.next())  {
                   attribute = ai.obj();
                   if (attribute.getName().equals(ATTRIBUTE_RECIPIENT)) {
                       attribute.setValue((String) escalationInfoList.get("recepient"));
                   } else if (attribute.getName().equals(ATTRIBUTE_DAY_DELTA)) {
                       attribute.setValue((String) escalationInfoList.get("days"));
                   } else if (attribute.getName().equals(ATTRIBUTE_HOURS_DELTA)) {
                       attribute.setValue((String) escalationInfoList.get("hours"));
                   }

                   attList.addElement(attribute);
               }

               rel.setAttributes(context, attList);

        } catch (Exception ex) {

           throw new FrameworkException(ex.getMessage());

        }
    }


    /**
   * getRouteMembersForTemplateCreate: Gets all the objects connected to this
   * Route through the Route Node relationship
   *
   * @param context the eMatrix <code>Context</code> object
   * @return a <code>MapList</code> object.
   * @throws FrameworkException if the operation fails
   */
   public MapList getRouteMembersForTemplateCreate(Context context, StringList busSelects, StringList relSelects, boolean getTo) throws FrameworkException {

           // Every object type reached through Route Node, one level forward from this route. The
           // selects and the final flag are passed through unchanged.
           return this.expandSelect(context, DomainObject.RELATIONSHIP_ROUTE_NODE, "*", busSelects, relSelects, false, true, (short) 1, null, null, null, getTo);
   }


    /**
   * getRouteNodeRelId: Returns the route-node relationship id for the given
   * node id.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param nodeId the route node id to look for
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails
   */
   public String getRouteNodeRelId(Context context, String nodeId) throws FrameworkException {
       // Scans this route's Route Node relationships to Person and Route Task User objects and
       // returns the connection id of the first one whose Route Node ID attribute equals nodeId.
       // It returns an empty string when none matches.
       try {


            //Query route node List that are related to the route object
            Pattern typePattern = new Pattern(DomainConstants.TYPE_PERSON);
            typePattern.addPattern(DomainConstants.TYPE_ROUTE_TASK_USER);
            Pattern pattern = new Pattern(DomainConstants.RELATIONSHIP_ROUTE_NODE);

            // No object attributes are needed, so the object select list stays empty and only
            // relationship data is read.
            StringList sl = new StringList();

            StringList relSelectList = new StringList();
            relSelectList.add("id[connection]");
            relSelectList.add("attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]");
            MapList routeMembers = getRelatedObjects(context,
                                                    pattern.getPattern(),
                                                    typePattern.getPattern(),
                                                    sl,
                                                    relSelectList,
                                                    false,
                                                    true,
                                                    (short) 1,
                                                    null,
                                                    null);

            String relid = "";
            for (Iterator routeItr = routeMembers.iterator(); routeItr.hasNext();) {
                Map routeMap = (Map) routeItr.next();
                // nodeId must not be null: calling equals on null throws, and that error is
                // rethrown as a FrameworkException.
                if (nodeId.equals((String) routeMap.get("attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]"))) {
                    relid = (String) routeMap.get("id[connection]");
                    break;
                }
            }

            return relid;

       } catch (Exception ex) {
           throw new FrameworkException(ex.getMessage());
       }
   }


   /**
   * reStart: Restarts the route
   * @param context the eMatrix <code>Context</code> object
   * @throws FrameworkException if the operation fails
   */
  public void reStart(Context context) throws FrameworkException {

      // All changes run in one transaction: the route's tasks are deleted, the member
      // relationships are cleared, the status is reset and the lifecycle is demoted and promoted.
      // Any exception aborts everything.
      try {

          ContextUtil.startTransaction(context, true);
          // One DomainObject instance is re-pointed to each task id by setId before it is deleted.
          DomainObject obj = DomainObject.newInstance(context);
          //delete existing tasks associated to route
          StringList taskList = getInfoList(context, SELECT_ROUTE_TASK_ID);
          for (Iterator taskItr = taskList.iterator(); taskItr.hasNext();) {
              String taskId = (String) taskItr.next();
              obj.setId(taskId);
              obj.delete(context);
          }

          //reset route node attributes
          String rl = DomainObject.TYPE_PERSON + "," + DomainObject.TYPE_ROUTE_TASK_USER;
          // Only the connection id is selected; the type filter is Person and Route Task User
          // joined with a comma.
          StringList relSelects = new StringList(1);
          relSelects.add("id[connection]");
          MapList routeObjs = expandSelect(context,
                                           DomainObject.RELATIONSHIP_ROUTE_NODE,
                                           rl,
                                           null,
                                           relSelects,
                                           false,
                                           true,
                                           (short) 1,
                                           null,
                                           null,
                                           null,
                                           false);

          for (Iterator objItr = routeObjs.iterator(); objItr.hasNext();) {
              Map routeObjMap = (Map) objItr.next();
              // Each Route Node relationship gets an empty Actual Completion Date and an Approval
              // Status of "None", both set in one call.
              DomainRelationship  relObj = DomainRelationship.newInstance(context, (String) routeObjMap.get("id[connection]"));
              Map routeObjAttributes = new HashMap();
              routeObjAttributes.put(ATTRIBUTE_ACTUAL_COMPLETION_DATE, "");
              routeObjAttributes.put(ATTRIBUTE_APPROVAL_STATUS, "None");
              relObj.setAttributeValues(context, routeObjAttributes);

          }

          //setting the route status to 'Not Started'
          setAttributeValue(context, ATTRIBUTE_ROUTE_STATUS, "Not Started");
          //lifecycle check for Route transistion
          demote(context);
          // Promote follows demote in the same transaction, and both run after Route Status is
          // already "Not Started". A failure in either undoes the task deletions and the attribute
          // resets above.
          promote(context);
          //commit
          ContextUtil.commitTransaction(context);
      } catch (Exception ex) {

          // Rolls back every change made since startTransaction, then rethrows with only the
          // original message.
          ContextUtil.abortTransaction(context);
          throw new FrameworkException(ex.getMessage());
      }

  }

}
