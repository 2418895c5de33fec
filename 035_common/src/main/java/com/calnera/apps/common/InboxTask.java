package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.FrameworkStringResource;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Group;
import matrix.db.Role;
import matrix.db.UserList;
import matrix.util.StringList;

/**The <code>InboxTask</code> class contains the fields and operations for a Inbox Task object.
 */
public class InboxTask extends DomainObject 
{
    public static final String SELECT_ALLOW_DELEGATION = getAttributeSelect(ATTRIBUTE_ALLOW_DELEGATION);
	/**
	 * These selects follow the Route Task connection from the task to its route.
	 */
	protected static final String SELECT_ROUTE_ID = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.id";
	protected static final String SELECT_ROUTE_TYPE = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.type";
	protected static final String SELECT_ROUTE_OWNER = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.owner";
	protected static final String SELECT_ROUTE_NAME = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.name";
    public static final String SELECT_ROUTE_NODE_ID = getAttributeSelect(ATTRIBUTE_ROUTE_NODE_ID);
	/**
	 * These selects follow the Project Task connection from the task to its assignee, which may be
	 * a Person or another assignee type.
	 */
	protected static final String SELECT_TASK_ASSIGNEE_CONNECTION ="from[" + RELATIONSHIP_PROJECT_TASK + "].id";  
	protected static final String SELECT_TASK_ASSIGNEE_FIRST_NAME = "from[" + RELATIONSHIP_PROJECT_TASK + "].to." + Person.SELECT_FIRST_NAME;
	protected static final String SELECT_TASK_ASSIGNEE_ID = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.id";
	protected static final String SELECT_TASK_ASSIGNEE_LAST_NAME = "from[" + RELATIONSHIP_PROJECT_TASK + "].to." + Person.SELECT_LAST_NAME;
	protected static final String SELECT_TASK_ASSIGNEE_NAME = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.name";
	protected static final String SELECT_TASK_ASSIGNEE_TYPE = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.type";
  	public static final String SELECT_TITLE = getAttributeSelect(ATTRIBUTE_TITLE);
	/**
	 * This is resolved once, when the class loads.
	 */
	protected static final String PERSON_WORKSPACE_LEAD_GRANTOR = PropertyUtil.getSchemaProperty("person_WorkspaceLeadGrantor");	
	public static final String SELECT_ROUTE_TASK_USER = getAttributeSelect(ATTRIBUTE_ROUTE_TASK_USER);
  
    /** Constructs a new InboxTask object.
     */
    public InboxTask()
    {
        super();
    }

    /** Constructs a new InboxTask object based on an id passed in.
      *@param id The id of an object in Matrix.
      *@exception Exception if the operation fails.
      */
    public InboxTask(String id)
        throws Exception
    {
        super(id);
    }

    public InboxTask(DecoratedOid oid) throws Exception
    {
        // Only the object id is taken from the decorated id.
        super(oid.getOID());
    }

    public InboxTask(BusinessObject busObject) throws Exception
    {
        super(busObject);
    }

    /** Returns a MapList containing all of the attributes of the Inbox Task type.
      *@param context The context user.
      *@exception FrameworkException if the operation fails.
      */
    public static MapList getTypeAttributes( Context context)
        throws FrameworkException
    {
        return getTypeAttributes( context, TYPE_INBOX_TASK );
    }


    /** Delegate this task to a new assignee.
     * @param context The context user.
     * @param personId The new delegation assignee.   
     * @exception FrameworkException if the operation fails.
     */ 
    public void delegateTask(Context context, String personId)
          throws FrameworkException
    {
      String taskAssignee = null;
      try
      {
          // All changes and the mail share one transaction. Any exception below aborts it and is
          // rethrown wrapped in a FrameworkException.
          ContextUtil.startTransaction(context, true);
          //Get info on the task.
          StringList objSelects = new StringList(10);  
          objSelects.add(SELECT_TYPE);     
          objSelects.add(SELECT_NAME);
          objSelects.add(SELECT_TITLE);
          objSelects.add(SELECT_ALLOW_DELEGATION);
          objSelects.add(SELECT_TASK_ASSIGNEE_CONNECTION);
          objSelects.add(SELECT_TASK_ASSIGNEE_NAME);
          objSelects.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
          objSelects.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
          objSelects.add(SELECT_TASK_ASSIGNEE_ID);
          objSelects.add(SELECT_ROUTE_ID);
          objSelects.add(SELECT_ROUTE_NODE_ID);
          Map taskInfo = getInfo(context, objSelects);
          
          String allowDelegation = (String) taskInfo.get(SELECT_ALLOW_DELEGATION);
          // Delegation is refused only when the attribute reads "FALSE" in any case. An empty or
          // other value allows it.
          if("FALSE".equalsIgnoreCase(allowDelegation))
          {
              try
              {
                  throw new FrameworkException(FrameworkStringResource.getString("emxFramework.Beans.InboxTask.DelegationNotAllowed",Company.getCompanyForVault(context, getVault()).getName(), context.getLocale()));
              }
              catch (FrameworkException fe)
              {
                  throw new FrameworkException(FrameworkStringResource.getString("emxFramework.Beans.InboxTask.DelegationNotAllowed",context.getLocale()));
              }
          }
          
          String taskAssigneeId = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_ID);
          
          //Check user absence
          String attrNameAbsenceDelegate = PropertyUtil.getSchemaProperty(context,"attribute_AbsenceDelegate");
          String attrNameAbsenceStartDate = PropertyUtil.getSchemaProperty(context,"attribute_AbsenceStartDate");
          String attrNameAbsenceEndDate = PropertyUtil.getSchemaProperty(context,"attribute_AbsenceEndDate");
          String attrAbsenceDelegate = "attribute[" + attrNameAbsenceDelegate + "]";
          String attrAbsenceStartDate = "attribute[" + attrNameAbsenceStartDate + "]";
          String attrAbsenceEndDate = "attribute[" + attrNameAbsenceEndDate + "]";
          
          String attrScheduledCompletionDate = "attribute[" + ATTRIBUTE_SCHEDULED_COMPLETION_DATE + "]";
          String objScheduledCompletionDate = getInfo(context, attrScheduledCompletionDate);
          String strScheduledCompletionDate = null;
          // When the task has no scheduled completion date, the current time is used. The absence
          // check below then asks whether the delegate is away now.
          Date dScheduledCompletionDate = new Date();
          if (objScheduledCompletionDate != null && !"".equals(objScheduledCompletionDate.trim())) {
              strScheduledCompletionDate = objScheduledCompletionDate.trim();
              dScheduledCompletionDate = eMatrixDateFormat.getJavaDate(strScheduledCompletionDate);
          }
          
          DomainObject person = DomainObject.newInstance(context, personId);
          
          StringList personSelects = new StringList();
          personSelects.add(attrAbsenceDelegate);
          personSelects.add(attrAbsenceStartDate);
          personSelects.add(attrAbsenceEndDate);
          
          Map personInfo = person.getInfo(context, personSelects);
          
          String strAbsenceDelegate = (String) personInfo.get(attrAbsenceDelegate);
          String strAbsenceStartDate = (String) personInfo.get(attrAbsenceStartDate);
          String strAbsenceEndDate = (String) personInfo.get(attrAbsenceEndDate);
          
          String personAbsenceDelegateId = null; 
          Date dAbsenceStartDate = null;
          Date dAbsenceEndDate = null;
          
          if ((strAbsenceDelegate != null) && (!("".equals(strAbsenceDelegate.trim())))) {
              String personNameAbsenceDelegate = strAbsenceDelegate.trim();
              personAbsenceDelegateId = PersonUtil.getPersonObjectID(context, personNameAbsenceDelegate);
          }
          if ((strAbsenceStartDate != null) && (!("".equals(strAbsenceStartDate.trim())))) {
            dAbsenceStartDate = eMatrixDateFormat.getJavaDate(strAbsenceStartDate.trim());
          }
          if ((strAbsenceEndDate != null) && (!("".equals(strAbsenceEndDate.trim())))) {
            dAbsenceEndDate = eMatrixDateFormat.getJavaDate(strAbsenceEndDate.trim());
          }
          
          // The assignment is redirected to the person's absence delegate only when the delegate
          // name, the start date and the end date are all set, and the task's scheduled completion
          // date falls inside the absence, with both ends counted. For example, an absence from
          // the 10th to the 20th redirects a task due on the 10th or the 20th, but not one due on
          // the 21st.
          if ((personAbsenceDelegateId != null)
            && (dAbsenceStartDate != null)
            && (dAbsenceEndDate != null)
            && (dScheduledCompletionDate.equals(dAbsenceStartDate) || dScheduledCompletionDate.after(dAbsenceStartDate))
            && (dScheduledCompletionDate.before(dAbsenceEndDate) || dScheduledCompletionDate.equals(dAbsenceEndDate)) 
          ) {
            personId = personAbsenceDelegateId;
          }
          
          // This check runs after the absence redirect, so a delegate who already holds the task
          // is also refused.
          if(taskAssigneeId.equals(personId)) 
          {
              try
              {
              throw new FrameworkException(FrameworkStringResource.getString("emxFramework.Beans.InboxTask.InvalidNewOwner",Company.getCompanyForVault(context, getVault()).getName(), context.getLocale()));
              }
              catch (FrameworkException fe)
              {
                  throw new FrameworkException(FrameworkStringResource.getString("emxFramework.Beans.InboxTask.InvalidNewOwner",context.getLocale()));
              }
          }
              
          taskAssignee = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_NAME);
          
          //Check the assignee type of task.
          DomainObject taskObj = new DomainObject();
          taskObj.setId(taskAssigneeId);
          String type = taskObj.getInfo(context,"type");
          // When the assignee's type equals the name mapped from "attribute_RouteTaskUser", the
          // context user's full name is used for the message. In that case the old assignee is
          // also left off the cc list below.
          String role = PropertyUtil.getSchemaProperty(context,"attribute_RouteTaskUser"); 
          String taskAssigneeName = "";
          if(!type.equals(role))
            taskAssigneeName = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_FIRST_NAME) + " " + (String) taskInfo.get(SELECT_TASK_ASSIGNEE_LAST_NAME);
          else
              taskAssigneeName = PersonUtil.getFullName(context);

          //  Obtain the name of the new owner by making it a domain object.
          DomainObject newOwner = new DomainObject();
          newOwner.setId(personId);
          String newOwnerName = newOwner.getInfo(context,"name");
          //Reset the assignee of the task to this "Person"
          DomainRelationship.setToObject(context,(String) taskInfo.get(SELECT_TASK_ASSIGNEE_CONNECTION),newOwner);

          //  Need to reset the route Node relationship so the Task Node stays the same.
          String _routeNodeId = (String) taskInfo.get(SELECT_ROUTE_NODE_ID);
          String _routeId = (String) taskInfo.get(SELECT_ROUTE_ID);

          //Get the Route Node relationship id.
          Route routeObj = (Route) DomainObject.newInstance(context, _routeId);
          String _routeNodeRelId = routeObj.getRouteNodeRelId(context, _routeNodeId);
         
          //Make the connection to the new owner with a pushed context
          try {
			  // The route node reconnect and the owner change run under a pushed context. The
			  // finally block always pops it, even when one of them throws.
			  pushContext(context);              
              //Reset the new route node relationship.
              DomainRelationship.setToObject(context,_routeNodeRelId,newOwner);
              setOwner(context, newOwnerName);
        } catch (Exception ex) {
			throw new FrameworkException(ex);
		} finally {                
          //popContext
          popContext(context);
      }
          
          // Give access to the assigned new Owner.
          DomainObject obj = new DomainObject();
          obj.setId(_routeId);
          Route.grantAccessToNewAssignee(context,obj,taskAssignee,newOwnerName);
          
          // Setup to send the Notification
          StringList toList = new StringList(1);
          toList.addElement(newOwnerName);
      
          StringList ccList = new StringList(1);
          if(!type.equals(role))
          ccList.addElement(taskAssignee);
          // The acting user is copied in unless they are the previous assignee, so no one is
          // listed twice.
          if(!context.getUser().equals(taskAssignee)) { ccList.addElement(context.getUser());}

          String title = (String) taskInfo.get(SELECT_TITLE);
          if (title == null || title.equals("")) {
            title = (String) taskInfo.get(SELECT_NAME);
          }

          StringList objectList = new StringList(1);
          objectList.addElement(getId()); 
          
          String messageValues[] = new String[3];
          String messageKeys[] = new String[3];
          messageKeys[0] = SELECT_TYPE;
          messageValues[0] = (String) taskInfo.get(SELECT_TYPE);

          messageKeys[1] = SELECT_NAME;
          messageValues[1] = title;

          messageKeys[2] = "fullname";
          messageValues[2] = taskAssigneeName;
          
         try{
           //Send Mail
          MailUtil.sendNotification(
             context,
             toList,
             ccList, 
             null,
             "emxFramework.Beans.InboxTask.NewDelegatorSubject",  // subject key
             null,
             null,
             "emxFramework.Beans.InboxTask.NewDelegatorMessage",  // message key
             messageKeys,
             messageValues,
             objectList, // object list
          Company.getCompanyForVault(context, getVault()).getName());
         }
         //Sending mail failed
         catch(FrameworkException fe)  {
           MailUtil.sendNotification(
               context,
               toList,
               ccList, 
               null,
               "emxFramework.Beans.InboxTask.NewDelegatorSubject",  // subject key
               null,
               null,
               "emxFramework.Beans.InboxTask.NewDelegatorMessage",  // message key
               messageKeys,
               messageValues,
               objectList, // object list
			null);
               }
         ContextUtil.commitTransaction(context);
         }
      catch (Exception ex) 
      {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
      }
    }
    
    /**
    * This method sets the task titles of a route.  Takes a route id and finds its inbox tasks with a blank title.
    * Those tasks, and their route node relationships, get the task name as title.
    *
    * @param context the ENO Context for the request.
    * @param taskId The id of the route to look at.
    * @exception FrameworkException if the operation fails.
    */
    public static void setTaskTitle(Context context, String taskId) throws FrameworkException {
      DomainObject task = null;
      //check for problems getting the taskId
      try {
          // If the id cannot be turned into an object, the method returns without changing
          // anything.
          task = new DomainObject(taskId);
      } catch(Exception ex) {
          //nothing to do
          return;
      }
      //Setup the results
      MapList tasks = new MapList();
      StringList busSelects = new StringList(3);
      busSelects.addElement(SELECT_ID);
      busSelects.addElement(SELECT_NAME);
      busSelects.addElement(SELECT_TITLE);
      busSelects.addElement(SELECT_ROUTE_NODE_ID);
      // Only tasks whose Title is empty are selected, so a title that is already set is never
      // overwritten.
      String whereClause = SELECT_TITLE + " == \"\"";
      //Get the results
      tasks = task.getRelatedObjects(context, RELATIONSHIP_ROUTE_TASK, 
      TYPE_INBOX_TASK, busSelects, null, true, false, 
      (short) 1, whereClause, null);//only one level, we want inbox task
                                          
      //Variables for looping through the results
      Map currentMap = null;
      String routeNodeId = null;
      String taskName = null;
      //Cache a bus an rel
      InboxTask inboxTask = new InboxTask();
      DomainRelationship routeNodeRel = null;
      
      //use the route to set the title
      Route route = (Route) DomainObject.newInstance(context,taskId);
      
      //Get all the inbox tasks that need their titles set
      for(int i = 0; i < tasks.size(); i++) {
          //Get the current map
          currentMap = (Map) tasks.get(i);
          //get the attrinbutes from the current map
          routeNodeId = (String) currentMap.get(SELECT_ROUTE_NODE_ID);
          taskName = (String) currentMap.get(SELECT_NAME);
          //Set the title on the inbox task
          inboxTask.setId((String) currentMap.get(SELECT_ID));
          // The title is written to both the task and its route node relationship, so the two stay
          // the same.
          inboxTask.setAttributeValue(context, ATTRIBUTE_TITLE, taskName);
          //set the title on the route node rel
          String routeNodeRelId = route.getRouteNodeRelId(context, routeNodeId);
          routeNodeRel = new DomainRelationship(routeNodeRelId);
          routeNodeRel.setAttributeValue(context, ATTRIBUTE_TITLE, taskName);
      }
    }
	
	/** Check to see if a task is already assigned to you through a Group or Role.  Returns true if it is, false if it is not.
     * @param context The context user.
     * @return true if the context user belongs to the group or role the task is assigned to.
     * @exception FrameworkException if the operation fails.
     */ 
    public boolean checkIfTaskIsAssignedToGroupOrRole(Context context)
                  throws FrameworkException
    {
        try
        {
        //  Get the name of the role or group -
        StringList objSelects = new StringList(1);  
        objSelects.add(SELECT_ID);
        Map taskInfo = getInfo(context, objSelects);
        String taskId = (String) taskInfo.get(SELECT_ID);

        DomainObject task = new DomainObject();
        task.setId(taskId);
        MapList userList = task.getRelatedObjects(  context,             
                                                    RELATIONSHIP_PROJECT_TASK,   
                                                    TYPE_ROUTE_TASK_USER,
                                                    objSelects,
                                                    EMPTY_STRINGLIST, 
                                                    false, 
                                                    true, 
                                                    (short) 1, 
                                                    "",
                                                    "");

        //return false if no routeTaskUsers are found on the task, else check for the user.
        if(userList.size() == 0)
            return false;
        else
        {
        String role = getAttributeValue(context,DomainObject.ATTRIBUTE_ROUTE_TASK_USER);
        
        // This follows the same format as in acceptTask: the prefix before "_" picks the test, and
        // the full value is mapped to the real role or group name.
        String groupOrRole = role.substring(0,role.indexOf("_"));
        String roleOrGroup = PropertyUtil.getSchemaProperty(context,role); 
        
        //  Cache the current user information -
        Person p = (Person) newInstance(context,TYPE_PERSON);
        p.setToContext(context);
        String currentUser = p.getInfo(context,SELECT_NAME);
        
        //  If type is role, then test w/ hasRole.
        if(groupOrRole.equals("role")) 
        {
            return p.hasRole(context,roleOrGroup);
        }
        
        //  The type must be group, so test w/ MQL.
        String mqlCommandStr= "print person $1 select $2 dump |";
        String result = MqlUtil.mqlCommand(context, mqlCommandStr, true, currentUser, "isassigned[" + roleOrGroup + "]");
        // The MQL dump is compared after lowercasing, so "TRUE" and "true" both count as assigned.
        return result.toLowerCase().equals("true");
        }
      } catch(Exception ex)  {
        throw new FrameworkException(ex);
      }
    }
	
	/** Accept the Task and allow the individual to "own" this task.  More processing is required for a Group or Role assignment.
     * @param context The context user.
     * @exception FrameworkException if the operation fails.
     */ 
    public void acceptTask(Context context) throws FrameworkException
    {    
    try
    {
      // The accepting person is read before the push, so it is the real user and not the pushed
      // one.
      Person p = Person.getPerson(context);
      
      //push the context to run as Admin
      ContextUtil.pushContext(context);
      ContextUtil.startTransaction(context, true);

      //Get all the info on this task
      StringList objSelects = new StringList(10);  
      objSelects.add(SELECT_TYPE);     
      objSelects.add(SELECT_NAME);
      objSelects.add(SELECT_TITLE);
      objSelects.add(SELECT_ALLOW_DELEGATION);
      objSelects.add(SELECT_TASK_ASSIGNEE_CONNECTION);
      objSelects.add(SELECT_TASK_ASSIGNEE_NAME);
      objSelects.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
      objSelects.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
      objSelects.add(SELECT_TASK_ASSIGNEE_ID);
      objSelects.add(SELECT_ROUTE_ID);
      objSelects.add(SELECT_ROUTE_NODE_ID);
      objSelects.add(SELECT_ROUTE_TASK_USER);
      Map taskInfo = getInfo(context, objSelects);
      
      
      String _routeTaskUser = (String) taskInfo.get(SELECT_ROUTE_TASK_USER);
      // Route Task User holds a symbolic name whose text before the first "_" is "role" or
      // "group", for example "role_X" gives "role". A value without "_" makes substring throw,
      // which is wrapped in a FrameworkException.
      String groupOrRole = _routeTaskUser.substring(0,_routeTaskUser.indexOf("_"));
      String roleOrGroup = PropertyUtil.getSchemaProperty(context,_routeTaskUser); 
      String roleGroupAcceptedName = ""; 

      if(groupOrRole.equals("role"))
      {
          roleGroupAcceptedName = i18nNow.getAdminI18NString("Role",roleOrGroup,context.getSession().getLanguage());
      }
      if(groupOrRole.equals("group"))
      {
          roleGroupAcceptedName = i18nNow.getAdminI18NString("Group",roleOrGroup,context.getSession().getLanguage());
      }

      String personName = p.getInfo(context,SELECT_NAME);
      String personId = p.getInfo(context,SELECT_ID);
      //  Reconnect the task assignee relationship to the accepting person.
      DomainRelationship.setToObject(context,(String) taskInfo.get(SELECT_TASK_ASSIGNEE_CONNECTION),p);
       // Need to reset the route Node relationship so the Task Node stays the same.                      
      String _routeNodeId = (String) taskInfo.get(SELECT_ROUTE_NODE_ID);
              
      //Get the Route Node relationship id.
      Route routeObj = (Route) DomainObject.newInstance(context, (String) taskInfo.get(SELECT_ROUTE_ID));
      String _routeNodeRelId = routeObj.getRouteNodeRelId(context, _routeNodeId);
      
      //Get Attributes for this relationship, and store it fro later use.
      Map attMap = DomainRelationship.getAttributeMap(context, _routeNodeRelId);               
      
      //Disconnect the relationship
      DomainRelationship.disconnect(context,_routeNodeRelId);
       
      DomainObject routeObj2 = new DomainObject((String) taskInfo.get(SELECT_ROUTE_ID));       
      DomainRelationship _routeNodeRelId2 = DomainRelationship.connect(context,routeObj2,RELATIONSHIP_ROUTE_NODE,new DomainObject(personId));
      
      _routeNodeRelId2.setAttributeValues(context,attMap);

      // The new connection's name becomes the route node id on both the task and the relationship.
      // This keeps getRouteNodeRelId able to find it from the task later.
      String _newRouteNodeId= _routeNodeRelId2.getName();
      setOwner(context, personName);
      InboxTask task = (InboxTask) newInstance(context, TYPE_INBOX_TASK,"Team");
      task.setId((String) taskInfo.get(SELECT_ID));

      //  Set the route node id on the task with the relationship route id on the task.
      task.setAttributeValue(context,ATTRIBUTE_ROUTE_NODE_ID,_newRouteNodeId);
      // Clearing Route Task User on the task and on the route node relationship turns the task
      // from a group or role assignment into a personal one.
      task.setAttributeValue(context,ATTRIBUTE_ROUTE_TASK_USER,"");
      
      _routeNodeRelId2.setAttributeValue(context,ATTRIBUTE_ROUTE_NODE_ID,_newRouteNodeId);
      _routeNodeRelId2.setAttributeValue(context,ATTRIBUTE_ROUTE_TASK_USER,"");
          
      
      //Get all the objects connected to this route, and grant access to each person.
      objSelects.clear();
         
      //  Specify the fields to be selected on related object.
      objSelects.add("id");
      objSelects.add("grantor");
      objSelects.add("grantee");
      objSelects.add("granteeaccess");
      objSelects.add("owner");
          
      routeObj2.setId((String) taskInfo.get(SELECT_ROUTE_ID));
      MapList routeScopeList = routeObj2.getRelatedObjects(context,            
                                                        RELATIONSHIP_OBJECT_ROUTE,   
                                                        "*",
                                                        objSelects,
                                                        EMPTY_STRINGLIST, 
                                                        true, 
                                                        false, 
                                                        (short) 1, 
                                                        "",
                                                        "");

      Map routeInfo = (Map) routeObj2.getInfo(context, objSelects);
      String routeOwner = (String) routeInfo.get("owner");
      // The route itself goes first in the list, so its own grants are copied as well as those of
      // the objects it is attached to.
      routeScopeList.add(0,routeInfo);
      
      Iterator objectListItr = routeScopeList.iterator();
      while(objectListItr.hasNext()) 
      {
          Map objectMap=(Map)objectListItr.next();
          
          //The grantor, grantee, and granteeaccess fields are defined as lists of strings if multiple values exist.
          List grantorList = null;
          List granteeList = null;
          List granteeAccessList = null;
          Object grantorData = objectMap.get("grantor");
          
          // If there are multiple values, then set grantor, grantee, granteeaccess to list.  else, single value.
          // Then, set values into grantor, grantee, granteeaccess list.
         if (grantorData instanceof String || grantorData == null) {                
            // Objects with no grants at all are skipped, so the loop below never sees an empty
            // grantor.
            if(grantorData == null || "".equals(grantorData) ) continue;
            grantorList = new ArrayList(1);
            granteeList = new ArrayList(1);
            granteeAccessList = new ArrayList(1);
            grantorList.add(grantorData);
            granteeList.add(objectMap.get("grantee"));
            granteeAccessList.add(objectMap.get("granteeaccess"));
          } else {
              grantorList = (List) objectMap.get("grantor");
              granteeList = (List) objectMap.get("grantee");
              granteeAccessList = (List) objectMap.get("granteeaccess");
          }
          
          DebugUtil.debug("grantors: " + grantorList);
          DebugUtil.debug("grantees: " + granteeList);
          DebugUtil.debug("granteeAccesses: " + granteeAccessList);
         
          String objectId = (String) objectMap.get("id");
         
          //Loop through all accesses
          for(int j=0;j<grantorList.size();j++) 
          {
         
              //Check to see if we are on the assignee access 
              if(((String) granteeList.get(j)).equals(roleOrGroup)) 
              {
                  if(!((String) grantorList.get(j)).equals(PERSON_WORKSPACE_LEAD_GRANTOR) || !objectMap.get(SELECT_TYPE).equals(TYPE_ROUTE)) 
                  {
                      String accessStr = (String) granteeAccessList.get(j);
                     
                      // The flag makes sure popContext runs only if the push worked, so the
                      // context stack stays balanced when pushContext throws.
                      boolean contextPushed = false;
                      try {
                          // The grant is issued as the route delegation grantor, so that user is
                          // recorded as the grantor of the new access.
                          ContextUtil.pushContext(context, PERSON_ROUTE_DELEGATION_GRANTOR, null, null);
                          contextPushed = true;
                          MqlUtil.mqlCommand(context, "modify bus $1 grant $2 access $3", objectId, personName, accessStr);
                      } finally {
                          if (contextPushed)
                          {
                              ContextUtil.popContext(context);
                          }
                      }
                  }
              }
          }
      }
      String enableAcceptanceNotification = "";
      boolean acceptanceNotificationChecked = false;

      //  Get user preference for the acceptance notification.
      try {
          enableAcceptanceNotification = FrameworkProperties.getProperty(context,"emxComponentsRoutes.InboxTask.EnableAcceptanceNotification");
      } catch(Exception ex) {
          enableAcceptanceNotification = "true";
      }
      // Notifications are on unless the property reads "false" in any case. A missing property, or
      // one that fails to load, also leaves them on.
      acceptanceNotificationChecked = !"false".equalsIgnoreCase(enableAcceptanceNotification) ? true : false;

      if(acceptanceNotificationChecked)
      {
          // Render and send the notification.
          StringList toList = new StringList(1);
          toList.addElement(personName);
          
          StringList ccList = new StringList(1);
          ccList.addElement(roleOrGroup);
          if(!context.getUser().equals(roleOrGroup)) { ccList.addElement(context.getUser());}
          
          String taskTitle = (String) taskInfo.get(SELECT_TITLE);
          if(taskTitle == null || taskTitle.equals(""))
              taskTitle = (String) taskInfo.get(SELECT_NAME);    
          
          //Can be more than one object in the list.
          StringList objectList = new StringList(1);
          objectList.addElement(getId());
          
          //The subject parameters to the template.
          String[] subjectKeys = new String[1];
          subjectKeys[0] = SELECT_NAME;     
          
          String taskOwner = taskTitle;
    
          String[] subjectValues = new String[1];
          subjectValues[0] = taskOwner;
    
          //The message parameters to the template.
          int messageLength = 5;
          String messageValues[] = new String[messageLength];
          String messageKeys[] = new String[messageLength];
          
          messageKeys[0] = SELECT_TYPE;
          messageValues[0] = (String) taskInfo.get(SELECT_TYPE);
    
          messageKeys[1] = SELECT_NAME;
          messageValues[1] = taskTitle;
    
          messageKeys[2] = "fullname";
          messageValues[2] = roleGroupAcceptedName;
    
          messageKeys[3] = "userType";
          messageValues[3] = groupOrRole;
    
          messageKeys[4] = "newAssignee";
          messageValues[4] = personName;
    
          //  Send the mail with the route owner as agent, then restore the agent.
          String currentAgent = MailUtil.getAgentName(context);
          try
          {
              MailUtil.setAgentName(context,routeOwner);
              //Send Mail
              MailUtil.sendNotification(
                  context,
                  toList,
                  ccList, 
                  null,
                  "emxFramework.Beans.InboxTask.TaskAcceptedSubject",  // subject key
                  subjectKeys,
                  subjectValues,
                  "emxFramework.Beans.InboxTask.TaskAcceptedMessage",  // message key
                  messageKeys,
                  messageValues,
                  objectList, // object list
               Company.getCompanyForVault(context, getVault()).getName());
             }
             //Sending mail failed so try without the company name
             catch(FrameworkException fe)
               {
                    MailUtil.setAgentName(context,routeOwner);
                     
                    MailUtil.sendNotification(
                    context,
                    toList,
                    ccList, 
                    null,
                    "emxFramework.Beans.InboxTask.TaskAcceptedSubject",  // subject key
                    subjectKeys,
                    subjectValues,
                    "emxFramework.Beans.InboxTask.TaskAcceptedMessage",  // message key
                    messageKeys,
                    messageValues,
                    objectList, // object list
                 null);
               }
             finally
             {
                 MailUtil.setAgentName(context,currentAgent);
             }
        }       
                       
        ContextUtil.commitTransaction(context);
        
    }
    catch (Exception ex) 
    {
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(ex);
    }
    finally
    {
        //pop the ctx         
        ContextUtil.popContext(context);
    }
  }
   
    /** Returns the assignee of the task.
     * @param context The context user.
     * @exception FrameworkException if the operation fails.
     */ 
     public String getTaskAssignee(Context context) throws FrameworkException
	 {
	   String taskAssignee = "";
	   try
	   {
			  
		// A Person assignee is returned by name. Otherwise the Route Task User on the route node
		// relationship is mapped to the real role or group name.
		if(DomainConstants.TYPE_PERSON.equals(getInfo(context, SELECT_TASK_ASSIGNEE_TYPE)))
		{
			taskAssignee = getInfo(context, SELECT_TASK_ASSIGNEE_NAME);
		}
		else
		{
			//Get the Route Node relationship id.
        	String routeNodeId = getInfo(context, SELECT_ROUTE_NODE_ID);
        	Route routeObj = (Route) DomainObject.newInstance(context, getInfo(context, SELECT_ROUTE_ID));
          	String routeNodeRel = routeObj.getRouteNodeRelId(context, routeNodeId);

          	DomainRelationship routeNodeRelObj = new DomainRelationship(routeNodeRel);
      		// The relationship is opened only to read the attribute and closed right after.
      		routeNodeRelObj.open(context);
          	String routeTaskUserAttr = routeNodeRelObj.getAttributeString(context,ATTRIBUTE_ROUTE_TASK_USER);
          	routeNodeRelObj.close(context);
          	routeTaskUserAttr = PropertyUtil.getSchemaProperty(context,routeTaskUserAttr);
			taskAssignee = routeTaskUserAttr;
			
		}
		return taskAssignee;
	   }
	   catch (Exception ex)
	   {
		 throw new FrameworkException(ex);
	   }
      }

  /** Checks to see that all the subroutes have been completed before completing
    *  the main route.
     * @param context The context user.
     * @return boolean
     * @exception FrameworkException if the operation fails.
     */ 
    public boolean canCompleteTask(Context context)
                throws FrameworkException
    {
    try
    {
    //fields of relatedObjects 
    String nextRelPattern = RELATIONSHIP_TASK_SUBROUTE; 
    String nextTypePattern = TYPE_ROUTE;
    StringList objSelects = new StringList();
    objSelects.add(SELECT_ID);
    
    MapList routeList = getRelatedObjects(context, 
      nextRelPattern ,       // relationship pattern
      nextTypePattern, // object pattern
      objSelects,              // object selects 
      null,                    // relationship selects
      false,                   // to direction
      true,                    // from direction
      (short) 1,              //  recursion level
      null,                   //object where clause
      null);      //relationship where clause
      
      
      
      Iterator objectItr = routeList.iterator();
      String objectId = null;
      Hashtable obj = null;
         
      while(objectItr.hasNext()) 
      {
        obj = (Hashtable)objectItr.next();
      
        objectId = (String) obj.get(SELECT_ID);
        
        DomainObject object = DomainObject.newInstance(context,objectId);
        String status  = object.getInfo(context,"attribute[" + DomainObject.ATTRIBUTE_ROUTE_STATUS + "]");
        // The first subroute whose Route Status is not "Finished", in any case, makes the task
        // incomplete. A task with no subroutes can always complete.
        if(!"Finished".equalsIgnoreCase(status))
          return false;
      }
        
        return true;
    } catch(Exception e) {
        // Only the message of the cause is kept, not the cause itself.
        throw new FrameworkException("Exception: " + e.getMessage());
    }

    }
  
   /** Delete the subroutes of this task.
    * @param context The context user.
     * @param objectActionStr The action to take.
     * @param confirmDelete Does the user confirm this action (true or false)
     * @exception FrameworkException if the operation fails.
     */ 
      public void deleteSubRoutes(Context context, String objectActionStr, String confirmDelete)
                                  throws FrameworkException
      {
      try
      {
        String nextRelPattern = RELATIONSHIP_TASK_SUBROUTE;   //Relationship 
        String nextTypePattern = TYPE_ROUTE;            //Type of object
        StringList objSelects = new StringList();
        objSelects.add(SELECT_ID);
                
        //use to get subroutes
        MapList routeList = getRelatedObjects(context, 
                                              nextRelPattern,          // relationship pattern
                                              nextTypePattern,         // object pattern
                                              objSelects,              // object selects 
                                              null,                    // relationship selects
                                              false,                   // to direction
                                              true,                    // from direction
                                              (short) 1,               // recursion level
                                              "",                      // object where clause
                                              "",                      // relationship where clause
                                              null,
                                              null,
                                              null);
      
    
      Iterator objectItr = routeList.iterator();
      String objectId = null;
      Route obj = null;
      
      while(objectItr.hasNext()) 
      {
        Hashtable objRoute = (Hashtable)objectItr.next();
        objectId = (String) objRoute.get(SELECT_ID);
        // Each subroute one level away through Task Subroute is deleted with the caller's action
        // and confirmation strings.
        obj = (Route) DomainObject.newInstance(context, objectId,"Team");
        obj.deleteRouteObject(context,objectActionStr,confirmDelete);
          
      }
      } catch(Exception e) {
    throw new FrameworkException("Exception: " + e.getMessage());
      }
    }  
   
	/** Get the User id of the person assigned to this task.
	 * @param context The context user.
     * @exception FrameworkException if the operation fails.
     */ 
	 public String getTaskAssigneeId(Context context) throws FrameworkException
	 {
	   String taskAssigneeId = "";
	   try
	   {
        // An empty string is returned when the assignee is not a Person, for example a role or
        // group placeholder.
        if(DomainConstants.TYPE_PERSON.equals(getInfo(context, SELECT_TASK_ASSIGNEE_TYPE)))
        {
          taskAssigneeId = getInfo(context, SELECT_TASK_ASSIGNEE_ID);
        }
	    return taskAssigneeId;
	   }
	   catch (Exception ex)
	   {
		 throw new FrameworkException(ex);
	   }
      }
/*
   * @param context context for this request.
   * @param newAssignee DomainObject of the new assignee.
   * @param oldType type of the old assignee.
   * @param oldName name of the old assignee.
   * @param newType type of the new assignee.
   * @param newName name of the new assignee.
   * @exception FrameworkException if the operation fails.
   */
   
  public void reAssignTask(Context context,
                           DomainObject newAssignee, 
                           String oldType,
                           String oldName,
                           String newType,
                           String newName) 
     throws FrameworkException
   {
    try
    {
      //Start the transaction
      ContextUtil.startTransaction(context,true);
      String taskName;
      
      // Get information from task.
      StringList objSelects = new StringList(9);  
      objSelects.add(SELECT_TYPE);     
      objSelects.add(SELECT_NAME);
      objSelects.add(SELECT_TITLE);
      objSelects.add(SELECT_TASK_ASSIGNEE_CONNECTION);
      objSelects.add(SELECT_TASK_ASSIGNEE_NAME);
      objSelects.add(SELECT_TASK_ASSIGNEE_FIRST_NAME);
      objSelects.add(SELECT_TASK_ASSIGNEE_LAST_NAME);
      objSelects.add(SELECT_TASK_ASSIGNEE_ID);
      objSelects.add(SELECT_ROUTE_ID);
      objSelects.add(SELECT_ROUTE_TYPE);
      objSelects.add(SELECT_ROUTE_NAME);
      objSelects.add(SELECT_ROUTE_OWNER);
      Map taskInfo = getInfo(context, objSelects);
      String assigneeConnectionId = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_CONNECTION);
      String nameOfAssignee       = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_NAME);
  
      // Reconnect the assignee relationship to the new assignee.
      DomainRelationship.setToObject(context,assigneeConnectionId, newAssignee);
  
      // Setup to send the Notification
      StringList toList = new StringList();
      StringList fromList = new StringList();
        
      StringList ccList = new StringList();
      // The acting user is copied on every reassignment mail.
      ccList.addElement(context.getUser());
  
      // The following are the fields for the route id's affected.
      StringList objectList = new StringList(1);
      objectList.addElement(getId()); 
      
      String title = (String) taskInfo.get(SELECT_TITLE);
      if(title == null || title.equals(""))
        title = (String) taskInfo.get(SELECT_NAME);
          
      // newType and oldType must be exactly "Person", "Role" or "Group". For any other newType,
      // only the assignee connection is moved and no mail is sent.
      if(newType.equals("Person")) 
      {
        taskName = newName;
        toList.addElement(taskName); 

        //   If the new type is a person than we change the user name to the new name and change owner.
        setOwner(context,taskName);
        // A person assignment clears Route Task User. A role or group assignment stores the
        // unmapped newName there.
        setAttributeValue(context,DomainObject.ATTRIBUTE_ROUTE_TASK_USER,"");
  
      if(oldType.equals("Role")) 
      {
        String roleOrGroup  = oldName;
        roleOrGroup = PropertyUtil.getSchemaProperty(context,oldName); 
        Role role = new Role(roleOrGroup);
        UserList userList = role.getAssignments(context);
        for(int i=0;i<userList.size();i++) 
        {
          (fromList).addElement(userList.get(i).toString());
        }
      } 
      else if(oldType.equals("Group")) 
      {
        String roleOrGroup  = oldName;
        roleOrGroup = PropertyUtil.getSchemaProperty(context,oldName);
        Group group = new Group(roleOrGroup);
        UserList userList = group.getAssignments(context);
        for(int i=0; i<userList.size(); i++) 
        {
          fromList.addElement(userList.get(i).toString());
        }
      } 
      else if(oldType.equals("Person")) 
      { 
        String oldPerson = (String) taskInfo.get(SELECT_TASK_ASSIGNEE_FIRST_NAME) + " " + (String) taskInfo.get(SELECT_TASK_ASSIGNEE_LAST_NAME);
        fromList.addElement(nameOfAssignee);  // the old assignee name
      }
        int pos = 0;
        String messageValues[] = new String[5];
        String messageKeys[] = new String[5];
        messageKeys[pos] = "IBType";
        messageValues[pos++] = (String) taskInfo.get(SELECT_TYPE);
            
        messageKeys[pos] = "IBName";
        messageValues[pos++] = title;
  
        messageKeys[pos] = "Type";
        messageValues[pos++] = (String) taskInfo.get(SELECT_ROUTE_TYPE);
  
        messageKeys[pos] = "Name";
        messageValues[pos++] = (String) taskInfo.get(SELECT_ROUTE_NAME);
  
        messageKeys[pos] = "ROwner";
        messageValues[pos++] = (String) taskInfo.get(SELECT_ROUTE_OWNER);
  
        pos = 0;
        String oldMessageKeys[] = new String[3];
        String oldMessageValues[] = new String[3];
        oldMessageKeys[pos] = SELECT_TYPE;
        oldMessageValues[pos++] = (String) taskInfo.get(SELECT_TYPE);
  
        oldMessageKeys[pos] = SELECT_NAME;
        oldMessageValues[pos++] = title;
  
        oldMessageKeys[pos] = "fullname";
        oldMessageValues[pos++] = newName;
          
        //Figure the company name
        String company = null;
        // If the company cannot be found, the mail is sent with a null company instead of failing
        // the reassignment.
        try {
          company = Company.getCompanyForVault(context, getVault()).getName();
        } catch(Exception ex) { 
          company = null;
        }          
          
        //Send Mail
        MailUtil.sendNotification(
            context,
            toList,
            ccList, 
            null,
            "emxFramework.ProgramObject.eServicecommonCreateRouteFromTemplate.SubjectAssignment",  // subject key
            null,
            null,
            "emxFramework.ProgramObject.eServicecommonInitiateRoute.FirstMessage",  // message key
            messageKeys,
            messageValues,
            objectList, // object list
            company);
            
              MailUtil.sendNotification(
                  context,
                  fromList,
                  ccList, 
                  null,
                  "emxFramework.Beans.InboxTask.OldReassignSubjectPersonRoleGroup",  // subject key
                  null,
                  null,
                  "emxFramework.Beans.InboxTask.OldReassignMessagePerson",  // message key
                  oldMessageKeys,
                  oldMessageValues,
                  objectList, // object list
                  company);
      } 
      else if(newType.equals("Role") || newType.equals("Group")) 
      {
         String roleOrGroup  = newName;               // Role or Group
         // The symbolic name is stored in the attribute, and only after that is it mapped to the
         // real name used as owner and for the member lookup.
         setAttributeValue(context,DomainObject.ATTRIBUTE_ROUTE_TASK_USER,roleOrGroup);
         roleOrGroup = PropertyUtil.getSchemaProperty(context,newName);
      
         //   If the new type is a role or group than we change the owner to the role or group.
         setOwner(context,roleOrGroup);

         if(newType.equals("Role")) 
         {
           Role role = new Role(roleOrGroup);
           // Every current member of the new role or group gets the assignment mail.
           UserList userList = role.getAssignments(context);
           for(int i=0;i<userList.size();i++) 
           {
             (toList).addElement(userList.get(i).toString());
           }
         } 
         else 
         {
           Group grp = new Group(roleOrGroup);
           UserList userList = grp.getAssignments(context);
           for(int i=0;i<userList.size();i++) 
           {
             (toList).addElement(userList.get(i).toString());
           }
         }
         String oldAssignee = null;
        if(oldType.equals("Role")) 
        {
          oldAssignee = PropertyUtil.getSchemaProperty(context,oldName);
          Role role = new Role(oldAssignee);
          // Every member of the old role or group is told the task has moved.
          UserList roleList = role.getAssignments(context);
          for(int i=0;i<roleList.size();i++) 
          {
            fromList.addElement(roleList.get(i).toString());
          }
        } 
        else if(oldType.equals("Group")) 
        {
          oldAssignee = PropertyUtil.getSchemaProperty(context,oldName);
          Group grp = new Group(oldAssignee);
          UserList grpList = grp.getAssignments(context);
          for(int i=0; i<grpList.size(); i++) 
          {
            fromList.addElement(grpList.get(i).toString());
          }
        } 
        else if(oldType.equals("Person")) 
        {
          // A previous personal assignee is called "you" in the old-assignee message.
          oldAssignee = "you";
          fromList.addElement(nameOfAssignee);  
        }
    
    int pos = 0;
    String subjectKeys[] = new String[2];
    String subjectValues[] = new String[2];
    subjectKeys[pos] = "Name";
    subjectValues[pos++] = roleOrGroup;
    subjectKeys[pos] = "GroupOrRole";
    subjectValues[pos++] = newType;
    
    pos = 0;
    String messageValues[] = new String[6];
    String messageKeys[] = new String[6];
    messageKeys[pos] = "IBType";
    messageValues[pos++] = (String) taskInfo.get(SELECT_TYPE);

    messageKeys[pos] = "IBName";
    messageValues[pos++] = title;
            
    messageKeys[pos] = "GRName";
    messageValues[pos++] = newType;

    messageKeys[pos] = "Type";
    messageValues[pos++] = (String) taskInfo.get(SELECT_ROUTE_TYPE);

    messageKeys[pos] = "Name";
    messageValues[pos++] = (String) taskInfo.get(SELECT_ROUTE_NAME);

    messageKeys[pos] = "ROwner";
    messageValues[pos++] = (String) taskInfo.get(SELECT_ROUTE_OWNER);

    pos = 0;
    String oldMessageKeys[] = new String[5];
    String oldMessageValues[] = new String[5];
    oldMessageKeys[pos] = SELECT_TYPE;
    oldMessageValues[pos++] = (String) taskInfo.get(SELECT_TYPE);

    oldMessageKeys[pos] = SELECT_NAME;
    oldMessageValues[pos++] = title;

    oldMessageKeys[pos] = "fullname";
    oldMessageValues[pos++] = oldAssignee;
    
    oldMessageKeys[pos] = "Name";
    oldMessageValues[pos++] = roleOrGroup;
    
    oldMessageKeys[pos] = "GroupOrRole";
    oldMessageValues[pos++] = newType;
    
    //Figure the company name
    String company = null;
    try {
      company = Company.getCompanyForVault(context, getVault()).getName();
    } catch(Exception ex) { 
      company = null;
    }

    //Send Mail
    MailUtil.sendNotification(
        context,
        toList,
        ccList, 
        null,
        "emxFramework.ProgramObject.eServicecommonInitiateRoute.SubjectNotice3",  // subject key
        subjectKeys,
        subjectValues,
        "emxFramework.ProgramObject.eServicecommonInitiateRoute.FirstMessage2",  // message key
        messageKeys,
        messageValues,
        objectList, // object list
        company);
  
    //Send all the people that had the task, a message that the task has been assigned to a group/role.
    MailUtil.sendNotification(
        context,
        fromList,
        ccList, 
        null,
        "emxFramework.Beans.InboxTask.OldReassignSubjectPersonRoleGroup",  // subject key
        null,
        null,
        "emxFramework.Beans.InboxTask.OldReassignMessageRoleGroup",
        oldMessageKeys,
        oldMessageValues,
        objectList, // object list
          company);
      }//Role or Group assignment.
    
        ContextUtil.commitTransaction(context);
    }
    catch (Exception ex)
    {
        // The transaction is aborted and the cause is kept in the rethrown FrameworkException.
        ex.printStackTrace();
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(ex);
    }
   }
}
