package com.calnera.apps.common;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.SelectList;
import matrix.util.StringList;

public class Route extends DomainObject implements Subscribable, MessageHolder
{

	  /**
	   * This gives list of Access on the specified Route to all the persons participating through any of the
	   * Owning Organization/Project.
	   *
	   * @param context the ENOVIA <code>Context</code> object
	   * @param strRouteId the object in the system you are interested to get the ownerships on
	   * @returns MapList of Maps with the keys org, project, comment, access, accessMask and name, one per "_PRJ" ownership.
	   * @exception Exception if there is a problem getting the access
	   *
	   */
	  public static MapList getOwnershipAccessOnRoute(Context context, String strRouteId)
	    throws Exception
	  {
		  MapList mapListDetails = new MapList();
	    // A route id that does not exist yields an empty MapList rather than an error.
	    if ("true".equalsIgnoreCase(MqlUtil.mqlCommand(context, "print bus $1 select exists dump", new String[] { strRouteId }))) {
	      // The "|" separator passed as the tenth argument is what the split below uses. The
	      // owner, policy, organization and project selects come first and are removed in that
	      // order.
	      String SELECTS = "print bus $1 select $2 $3 $4 $5 $6 $7 $8 $9 dump $10";
	      StringList inArgs = new StringList();
	      inArgs.add(strRouteId);
	      String SELECT_OWNER = "owner";
	      String SELECT_POLICY = "policy";
	      String SELECT_ORGANIZATION = "organization";
	      String SELECT_PROJECT = "project";
	      String SELECT_OWNERSHIP_ORGANIZATION = "ownership.organization";
	      String SELECT_OWNERSHIP_PROJECT = "ownership.project";
	      String SELECT_OWNERSHIP_ACCESS = "ownership.access";
	      String SELECT_OWNERSHIP_COMMENT = "ownership.comment";

	      inArgs.add(SELECT_OWNER);
	      inArgs.add(SELECT_POLICY);
	      inArgs.add(SELECT_ORGANIZATION);
	      inArgs.add(SELECT_PROJECT);
	      inArgs.add(SELECT_OWNERSHIP_ORGANIZATION);
	      inArgs.add(SELECT_OWNERSHIP_PROJECT);
	      inArgs.add(SELECT_OWNERSHIP_ACCESS);
	      inArgs.add(SELECT_OWNERSHIP_COMMENT);
	      inArgs.add("|");

	      String strResult = MqlUtil.mqlCommand(context, SELECTS, inArgs);
	      StringList resultList = FrameworkUtil.splitString(strResult, String.valueOf("|"));

	      String owner = (String)resultList.remove(0);
	      String policy = (String)resultList.remove(0);
	      String mainOwningOrg = (String)resultList.remove(0);
	      String mainOwningProj = (String)resultList.remove(0);

	      // Each multi-valued select dumps its values in one run, so the rest of the list is four
	      // equal runs in select order: organizations, projects, accesses, comments. For example,
	      // with 2 ownerships the dump has 4 + 8 = 12 tokens. After the four single values are
	      // removed, 8 remain, so the length is 2: organizations at 0-1, projects at 2-3, accesses
	      // at 4-5 and comments at 6-7. This relies on every ownership select returning the same
	      // number of values.
	      int resultListLength = resultList.size() / 4;

	      StringList ownershipOrgList = new StringList(resultListLength + 1);
	      StringList ownershipProjList = new StringList(resultListLength + 1);
	      StringList ownershipAccessList = new StringList(resultListLength + 1);
	      StringList ownershipCommentList = new StringList(resultListLength + 1);

	      ownershipOrgList.addAll(resultList.subList(0, resultListLength));
	      ownershipProjList.addAll(resultList.subList(resultListLength, resultListLength * 2));
	      ownershipAccessList.addAll(resultList.subList(resultListLength * 2, resultListLength * 3));
	      ownershipCommentList.addAll(resultList.subList(resultListLength * 3, resultListLength * 4));

	      mapListDetails = new MapList(ownershipOrgList.size());
	      for (int i = 0; i < ownershipOrgList.size(); i++)
	      {
	        String ownershipOrganization = (String)ownershipOrgList.get(i);
	        String ownershipProject = (String)ownershipProjList.get(i);
	        String ownershipAccess = (String)ownershipAccessList.get(i);
	        // Any casing of "All" is normalized to "All" before the logical name lookup and
	        // storage.
	        if ("All".equalsIgnoreCase(ownershipAccess)) {
	          ownershipAccess = "All";
	        }
	        String ownershipComment = (String)ownershipCommentList.get(i);
	        String name = null;
	        // If only one of organization or project is set, the name is the non-empty part with
	        // no dot. If both are set, it is "org.project".
	        if (("".equals(ownershipOrganization)) || ("".equals(ownershipProject)))
	        {
	          if (("".equals(ownershipOrganization)) && ("".equals(ownershipProject))) {
	            continue;
	          }
	          name = ownershipOrganization + ownershipProject;
	        } else {
	          name = ownershipOrganization + "." + ownershipProject;
	        }
	        // Only ownerships whose project ends in "_PRJ" are returned. Entries with both
	        // organization and project empty were already skipped.
	        if (ownershipProject.endsWith("_PRJ"))
	        {
	          // The "project" key holds the role's person select, not the role name itself.
	          // grantAccessOnRouteContent appends "_PRJ" to this value again.
	          String projectName = MqlUtil.mqlCommand(context, "print role $1 select person dump", new String[] { ownershipProject });

	          // An empty ownership comment is reported as "Multi-Ownership".
	          if ("".equalsIgnoreCase(ownershipComment)) {
	            ownershipComment = "Multi-Ownership";
	          }
	          // The "accessMask" key is the logical access name resolved against the route's
	          // policy.
	          Map mLogicalName = DomainAccess.getLogicalName(context, policy, ownershipAccess, new ArrayList(5));

	          Map mapData = new HashMap(6);
	          mapData.put("org", ownershipOrganization);
	          mapData.put("project", projectName);
	          mapData.put("comment", ownershipComment);
	          mapData.put("access", ownershipAccess);
	          mapData.put("accessMask", (String)mLogicalName.get("access"));
	          mapData.put("name", name);

	          mapListDetails.add(mapData);
	        }
	      }

	    }

	    return mapListDetails;
	  }

	  /**
	   * This method is used via JPO TriggerProgram. Revoke the access on all the data contained by Route
	   *
	   * @param context
	   * @param objRelId contains Owning Organization or project
	   * @param priType the type of the member
	   * @param unusedArg1 not used
	   * @param objId contains Route Id
	   * @param unusedArg2 not used
	   * @param priName used in forming the ownership comment
	   * @returns Boolean.
	   * @exception Exception if there is a problem
	   */
	  public static boolean revokeAccessOnRouteForMembers(Context context, String objRelId, String priType, String unusedArg1,
			  String objId, String unusedArg2, String priName) throws Exception
	  {
		  // Route Task User members have no content ownership to revoke, so they are skipped. The
		  // result is true either way.
		  if (!"Route Task User".equals(priType))
		  {
	    	DomainObject routeObject = new DomainObject();
	    	routeObject.setId(objId);
	    	try {
	    		// The revoke runs in the pushed context, and the finally block always pops it,
	    		// including when the revoke fails.
	    		ContextUtil.pushContext(context);
	    		revokeAccessOnRouteContentForMembers(context, objId, objRelId, priName, priType);
	    	} catch (Exception e) {
	    		throw new FrameworkException(e);
	    	} finally {
	    		ContextUtil.popContext(context);
	    	}
	    	return true;
	    }
	    else
	    {
	      return true;
	    }
	  }

	  /**
	   * This method is used via JPO TriggerProgram. Revoke the access on all the data contained by Route
	   *
	   * @param context
	   * @param objId contains Route Id
	   * @param objRelId contains Owning Organization or project
	   * @param priName used in forming the ownership comment
	   * @param priType the type of the member
	   * @returns void.
	   * @exception Exception if there is a problem
	   */
	
	  public static void revokeAccessOnRouteContentForMembers(Context context, String objId, String objRelId, String priName, String priType)
	    throws Exception
	  {
	    Route routeObj = new Route();
	    routeObj.setId(objId);

	    Boolean isUserGroup = Boolean.valueOf(false);
	    String groupType = PropertyUtil.getSchemaProperty(context, "type_Group");
	    String groupproxyType = PropertyUtil.getSchemaProperty(context, "type_GroupProxy");

	    String[] connectedObjects = routeObj.getConnectedObjectIds(context);

	    // With no member type given, the member is treated as a group only when objRelId is a user
	    // group object.
	    if ((UIUtil.isNullOrEmpty(priType)) && (FrameworkUtil.isUserGroupObject(context, objRelId))) {
	      isUserGroup = Boolean.valueOf(true);
	    }

	    // For groups, the ownership project is objRelId as given. For any other member, "_PRJ" is
	    // appended. The comment must match the "Access Granted Through " text used when the access
	    // was granted, or the delete will not match that ownership.
	    if ((groupType.equals(priType)) || (groupproxyType.equals(priType)) || (isUserGroup.booleanValue()))
	    {
	      for (int j = 0; j < connectedObjects.length; j++) {
	        DomainAccess.deleteObjectOwnership(context, connectedObjects[j], "", objRelId, "Access Granted Through " + priName);
	      }

	    }
	    else
	    {
	      for (int i = 0; i < connectedObjects.length; i++) {
	        DomainAccess.deleteObjectOwnership(context, connectedObjects[i], "", objRelId + "_PRJ", "Access Granted Through " + priName);
	      }

	    }
	  }

	  /**
	   * This method is used via JPO TriggerProgram. Revoke the access on all the data contained by Route
	   *
	   * @param context
	   * @param objId contains Route Id
	   * @param objRelId contains Owning Organization or project
	   * @param priName used in forming the ownership comment
	   * @returns void.
	   * @exception Exception if there is a problem
	   */
	  public static void revokeAccessOnRouteContentForMembers(Context context, String objId, String objRelId, String priName) throws Exception
	  {
		  // A null priType makes the group decision rest only on the user group check of objRelId.
		  revokeAccessOnRouteContentForMembers(context, objId, objRelId, priName, null);
	  }

	  /**
	   * This method is used to give access on all the Route Content to Route Project. It is called from JPO TriggerProgram.
	   *
	   * @param context
	   * @param routeId the Route Id
	   * @param objectName used in forming the ownership comment
	   * @param connectedObjectPath the object to which access is to be given
	   * @returns void.
	   * @exception Exception if there is a problem
	   */
	  public static void grantAccessOnRouteContent(Context context, String routeId, String objectName, String connectedObjectPath)
	    throws FrameworkException
	  {
	    try
	    {
	      // Reading the route's ownerships and writing ownership on the content both happen in the
	      // pushed context, which is popped in finally.
	      ContextUtil.pushContext(context);

	      MapList accessDetailsList = getOwnershipAccessOnRoute(context, routeId);
	      for(int i=0; i<accessDetailsList.size(); i++)
	      {
	    	  Map accessDetails = (Map) accessDetailsList.get(i);
	    	  // Each "_PRJ" ownership on the route is copied to the content object with the same
	    	  // access. The comment "Access Granted Through " + objectName is what
	    	  // revokeAccessOnRouteContentForMembers later matches.
	    	  DomainAccess.createObjectOwnership(context,
	                  connectedObjectPath, null,
	                  (String)accessDetails.get("project")+"_PRJ", (String) accessDetails.get("access"),
	                  "Access Granted Through " + objectName, false);
	      }
	    }
	    catch (Exception e)
	    {
	      throw new FrameworkException(e);
	    }
	    finally
	    {
	      ContextUtil.popContext(context);
	    }
	  }

	  /**
	   * This method will return access allocated to route access approvers to the Route.
	   *
	   * @param context
	   * @param String routeId
	   * @param String routeMemberProjectId
	   * @returns String accessGranted
	   * @exception Exception if there is a problem
	   */
	  public static String getRouteMemberAccess(Context context, String routeId, String routeMemberProjectId) throws Exception {
	      String accessGranted = "";
	      String ownerPrjName = "";
	      MapList mpAccess = getOwnershipAccessOnRoute(context, routeId);
	      Map map  = null;
	      // Only the first ownership whose project equals routeMemberProjectId is used. If none
	      // matches, the result is an empty string.
	      for (int i = 0; i < mpAccess.size(); i++) {
	          map = (Map) mpAccess.get(i);
	          ownerPrjName = (String) map.get("project") ;
	          if(!(ownerPrjName.equals(routeMemberProjectId))){
	              continue;
	          }
	          accessGranted = (String) map.get("accessMask");
	          String multiownerShip = (String) map.get("comment");
	          // A comma-separated mask on an ownership granted through route content is mapped
	          // back to a single logical name using TYPE_ROUTE.
	          if((accessGranted.contains(",") ) && (multiownerShip.contains("Access Granted Through"))) {
	              Map mLogicalName = DomainAccess.getLogicalName(context, DomainObject.TYPE_ROUTE, accessGranted, new ArrayList(5));
	              accessGranted = (String)mLogicalName.get("access");
	          }
	          break;
	      }
	      return accessGranted;
	  }

	  /**
	   * This method will disconnect the given relationship.
	   *
	   * @param context
	   * @param pRelId the relationship id
	   * @returns 0 on success, 1 if the disconnect failed
	   * @exception Exception if there is a problem
	   */
	  public static int disConnectRouteAndPerson(Context context, String pRelId)
	    throws Exception
	  {
	    // The result is 0 on success and 1 on any failure. The exception is printed, not rethrown,
	    // so callers must check the value.
	    int flag = 1;
	    try
	    {
	      DomainRelationship.disconnect(context, pRelId);
	      flag = 0;
	    } catch (Exception ex) {
	      flag = 1;
	      System.out.println(ex.getMessage());
	    }
	    return flag;
	  }

	  /**
	   * This method will disconnect the route members from the Route.
	   *
	   * @param context The Matrix Context.
	   * @param objectId The object id
	   * @param memberPersonIds Contains all the member ids.
	   * @throws Exception if the operation fails
	   */
	  public void RemoveRouteMembers(Context context,String objectId, String[] memberPersonIds)throws Exception
	  {
		DomainObject object = new DomainObject(objectId);

		SelectList idSelects = new SelectList();
		String routeNodeSelect = "from["+DomainConstants.RELATIONSHIP_ROUTE_NODE+"].id";
		String personIdSelect = "from["+DomainConstants.RELATIONSHIP_ROUTE_NODE+"].to.id";
		idSelects.add(routeNodeSelect);
		idSelects.add(personIdSelect);

		StringList masterList = new StringList();
		masterList.add(routeNodeSelect);
		masterList.add(personIdSelect);
		Map RouteInfo = (Map) object.getInfo(context, idSelects, masterList);

		StringList listOfRouteNodeIds =  (StringList)RouteInfo.get(routeNodeSelect);
		StringList listOfPersonIds =  (StringList)RouteInfo.get(personIdSelect);

		int rtIndex = 0;
		// The array is sized to the requested ids. Ids not found on the route leave null slots at
		// the end, and these are still passed to RemoveMembers.
		String[] routeNodes = new String[memberPersonIds.length];
		for (int i=0; i<memberPersonIds.length; i++)
		{
			String personId = (String)memberPersonIds[i];
			if(listOfPersonIds.contains(personId))
			{
				// indexOf takes the first match, so if a person has several Route Node
				// connections, only the first one is chosen.
				routeNodes[rtIndex++] = (String)listOfRouteNodeIds.get(listOfPersonIds.indexOf(personId));
			}
		}

		RemoveMembers(context, routeNodes);
	  }


	  /**
	   * This method will grant programmatic edit access to all Route Content objects to the specified access
	   *
	   * @param context the eMatrix <code>Context</code> object
	   * @param strRouteId the Route Id
	   * @param roleObjectId the object whose name forms the project ownership
	   * @param accessValue the access to grant
	   * @returns void
	   * @exception Exception if the operation fails
	   */
	  public static void updateRouteAccessValue(Context context, String strRouteId, String roleObjectId, String accessValue)
	    throws FrameworkException
	  {
	    try
	    {
	      Route route = new Route();
	      route.setId(strRouteId);

	      try
	      {
	        ContextUtil.pushContext(context);
	        // The ownership project is the object's name plus "_PRJ". The same project name is
	        // used on the route and on every content object.
	        String priName = DomainObject.newInstance(context, roleObjectId).getInfo(context, "name") + "_PRJ";

	        // The route itself gets the access value as given, with the "Multiple Ownership For
	        // Object" comment.
	        DomainAccess.createObjectOwnership(context,
	                strRouteId, null,priName,
	                accessValue, "Multiple Ownership For Object",true);

	        DomainObject rteObject = new DomainObject();
	        rteObject.setId(strRouteId);

	        String[] connectedObjects = route.getConnectedObjectIds(context);
	        String objectName = rteObject.getName(context);
	        for(int i=0;i<connectedObjects.length;i++)
	        {
	        	// Content objects get the physical masks derived from the access value on the
	        	// route, not the value itself.
	        	String accessGranted = DomainAccess.getPhysicalAccessMasks(context,strRouteId,accessValue);
	        	DomainAccess.createObjectOwnership(context, connectedObjects[i],null,priName,accessGranted,"Access Granted Through " + objectName,true);
	        }
	      } catch (Exception e) {
	        throw new FrameworkException(e);
	      } finally {
	        ContextUtil.popContext(context);
	      }
	    } catch (Exception e) {
	      throw new FrameworkException(e);
	    }
	  }

	  /**
	   * This method will change the Route name. Method is used in JPO TriggerProgram
	   *
	   * @param context The Matrix Context.
	   * @param routeObjectId The Route object id
	   * @param strNewName The new Route name
	   * @throws Exception if the operation fails
	   */
	  public static void editRouteName(Context context, String routeObjectId, String strNewName)
	    throws FrameworkException
	  {
	    try {
	      String newName = "modify bus $1 name $2";
	      MqlUtil.mqlCommand(context, newName, false, new String[] { routeObjectId, strNewName });
	    }
	    catch (Exception e)
	    {
	      throw new FrameworkException(e);
	    }
	  }

	  /**
	   * This method will set the value for an attribute on the route node relationship object
	   *
	   * @param context The Matrix Context.
	   * @param routeNodeId The route node relationship id
	   * @param attributeName The attribute name that you want to update
	   * @param attributeValue the value to which the attribute must be updated
	   * @throws FrameworkException if the operation fails
	   */
	  public static void setRouteNodeRelAttribute(Context context, String routeNodeId, String attributeName, String attributeValue)
	    throws FrameworkException
	  {
	    try
	    {
	      DomainRelationship route = new DomainRelationship(routeNodeId);

	      route.setAttributeValue(context, attributeName, attributeValue);
	    } catch (Exception e) {
	      throw new FrameworkException(e);
	    }
	  }

	  /**
	   * This method will set Assignee Set DueDate to the specified Route Node.
	   *
	   * @param ctx The Matrix Context.
	   * @param relId the route node relationship id
	   * @throws FrameworkException if the operation fails
	   */

	  public void setAssignSetDueDateForRouteNode(Context ctx,String relId) throws FrameworkException
	  {
	    try
	    {
	      // Only the message of the original exception is kept in the FrameworkException.
	      DomainRelationship.setAttributeValue(ctx, relId, DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE, "Yes");
	    }
	    catch(Exception e)
	    {
	      throw new FrameworkException(e.getMessage());
	    }
	  }

  /**
   * Stops the Route, its started sub routes, and notifies the task assignees.
   * @param context - the eMatrix <code>Context</code> object
   * @param strRouteId the Route Id
   * @throws Exception if the operation fails
   */
  public static void stopRoute(matrix.db.Context context,String strRouteId) throws Exception
  {
	  Route.stopRoute(context, strRouteId, false, null, null, null, null, null, null, false);
  }
  /**
   * The parameters from notify onward are passed unchanged to the assignee notification. Sub
   * routes are always stopped with notify false and null notification values.
   */
  public static void stopRoute(matrix.db.Context context,String strRouteId,boolean notify, String override,String address,String ps,String PsValue,String priName,String priType, boolean separateEMails) throws Exception
  {
	  if (context == null)
		  throw new Exception("Invalid context");
	  // The literal text "null" is rejected like a null or empty id.
	  if (strRouteId == null || "".equals(strRouteId) || "null".equals(strRouteId))
		  throw new Exception("Invalid strRouteId");
	  try
	  {
		  ContextUtil.pushContext(context);
		  DomainObject routeObject = new DomainObject(strRouteId);
		  // Only the status change runs in the pushed context. The context is popped before
		  // notifications are sent.
		  routeObject.setAttributeValue(context,DomainConstants.ATTRIBUTE_ROUTE_STATUS, "Stopped");
	  }
	  finally
	  {
		  ContextUtil.popContext(context);
	  }

	  //notify the task assignees that the route is stopped
	  Route route = new Route();
	  route.setId(strRouteId);
	  MailUtil.setTreeMenuName(context,"type_Route");
	  route.sendNotificationToTaskAssignees(context,"Stoped",notify,override,address,ps,PsValue,priName,priType,separateEMails);

	  MapList routeList = route.getAllSubRoutes(context);
	  Iterator i = routeList.iterator();
	  while(i.hasNext())
	  {
		  Hashtable objMap = (Hashtable) i.next();
		  String subRouteId = (String) objMap.get("id");
		  // Only sub routes whose Route Status is "Started" are stopped. Each recursive call
		  // records its own "Stop" history before this route's history is written.
		  if("Started".equalsIgnoreCase((String)objMap.get("attribute["+DomainConstants.ATTRIBUTE_ROUTE_STATUS+"]")))
	      {
			  if(subRouteId!=null)
			  {
				  stopRoute(context, subRouteId,false,null,null,null,null,null,null,false);
			  }
	      }
	  }

      	/* record the stop in the route history */
    	String historyAction = "Stop";
      try
      {
    	  // The history entry is written in the pushed context, and the finally block pops it even
    	  // if the write fails.
    	  ContextUtil.pushContext(context);
    	  customhistory(context, strRouteId, historyAction);

      }
      finally
      {
    	  ContextUtil.popContext(context);
      }



  }

  /*
   * Adds a custom history entry with the given action to the route.
   *
   */

  public static void customhistory(Context context, String strRouteId, String historyAction) throws FrameworkException
  {
	  String strMql = "modify bus $1 add history $2 comment $3";
	  // The history comment is always empty. Only the action text identifies the entry.
	  MqlUtil.mqlCommand(context, strMql, false, new String[] {strRouteId, historyAction,""});
  }
  /**
   * Creates and starts a Route from a template; urlBasedAccess defaults to false.
   *
   * @param context the ENOVIA <code>Context</code> object
   * @returns the new Route
   * @exception Exception if the operation fails
   *
   */
  public static Route createAndStartRouteFromTemplateAndReviewers(Context context, String strTemplateRouteName,
		        String strNewRouteName, String strRouteDescription, String strRouteDuedate, String strDueDateOffset, String strDueDateOffsetFrom,
		        Map routeAttributeValues,Map taskAttributeValues, Map sicAPProps, boolean isBulkOperation) throws Exception{
		  // Passes urlBasedAccess as false.
		  return createAndStartRouteFromTemplateAndReviewers(context, strTemplateRouteName, strNewRouteName, strRouteDescription, strRouteDuedate, strDueDateOffset, strDueDateOffsetFrom, routeAttributeValues, taskAttributeValues, sicAPProps, false, isBulkOperation);
		  
	  }
  public static Route createAndStartRouteFromTemplateAndReviewers(Context context, String strTemplateRouteName,
      String strNewRouteName, String strRouteDescription, String strRouteDuedate, String strDueDateOffset, String strDueDateOffsetFrom,
      Map routeAttributeValues,Map taskAttributeValues, Map sicAPProps, boolean urlBasedAccess, boolean isBulkOperation) throws Exception
 {
	  // Passes an empty map as the license information.
	  return createAndStartRouteFromTemplateAndReviewers(context, strTemplateRouteName, strNewRouteName, strRouteDescription, strRouteDuedate, strDueDateOffset, strDueDateOffsetFrom, routeAttributeValues, taskAttributeValues, sicAPProps, urlBasedAccess, isBulkOperation, new HashMap());
	  
  }
  public static Route createAndStartRouteFromTemplateAndReviewers(Context context, String strTemplateRouteName,
	      String strNewRouteName, String strRouteDescription, String strRouteDuedate, String strDueDateOffset, String strDueDateOffsetFrom,
	      Map routeAttributeValues,Map taskAttributeValues, Map sicAPProps, boolean urlBasedAccess, boolean isBulkOperation,Map addLicenseInformation) throws Exception{  
              // Passes an empty MapList as the final argument.
              return createAndStartRouteFromTemplateAndReviewers(context, strTemplateRouteName, strNewRouteName, strRouteDescription, strRouteDuedate, strDueDateOffset, strDueDateOffsetFrom, routeAttributeValues, taskAttributeValues, sicAPProps, urlBasedAccess, isBulkOperation, addLicenseInformation, new MapList());
  }

}
