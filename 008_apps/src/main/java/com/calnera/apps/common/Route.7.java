package com.calnera.apps.common;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>Route</code> class represents the Route JPO
 * functionality for the Common type.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder
{
  //
  // Select(s) defined for this class.
  //
  public static final String SELECT_ROUTE_TASK_USER       = getAttributeSelect(ATTRIBUTE_ROUTE_TASK_USER);

  /**
     * Adds the members to the Route
     *
     * @param context the eMatrix <code>Context</code> object
     * @param sortedRouteMembersList route nodes list containing the ids of the users connected to the Route
     * @param processionMap parallel node procession rules keyed by route node
     * @throws Exception if operation fails
     */

	public void addRouteMembers(Context context, MapList sortedRouteMembersList, HashMap processionMap) throws Exception {
	    // domObj is reused for every person row by resetting its id, and it also creates the
	    // shared Route Task User object.
	    DomainObject domObj = DomainObject.newInstance(context);
	    Iterator setListRowDataItr = sortedRouteMembersList.iterator();
	    boolean routeContentCreated = false;
	    String fromObjectId = null;
	    DomainObject dom = null;
	    Map setInfoMap             = null;
	    Relationship relObj        = null;
	    String id                = null;
	    String action            = null;
	    String instructions      = null;
	    String taskTitle         = null;
	    String ARRION_PARALLEL_NODE_PROCESSION_RULE = PropertyUtil.getSchemaProperty(context,"attribute_ParallelNodeProcessionRule");
	    String ARRION_CHOOSE_USERS_FROM_USERGROUP = PropertyUtil.getSchemaProperty(context,"attribute_ChooseUsersFromUserGroup");
	    String ARRION_ROUTE_OWNER_TASK              = PropertyUtil.getSchemaProperty(context,"attribute_RouteOwnerTask");
	    String ARRION_ROUTE_OWNER_UGChoice          = PropertyUtil.getSchemaProperty(context,"attribute_RouteOwnerUGChoice");
        String ARRION_USER_GROUP_ACTION              = PropertyUtil.getSchemaProperty(context,"attribute_UserGroupAction");
        String ARRION_USER_GROUP_LEVEL_INFO              = PropertyUtil.getSchemaProperty(context,"attribute_UserGroupLevelInfo");



	    String sequence          = null;
	    String scheduledCompletionDate = null;
	    String allowDelegation   = null;
	    String assigneeSetDuedate   = null;
	    String DuedateOffset   = null;
	    String DateOffsetFrom  = null;
	    String reviewTask      = null;
	    String templateFlag    = null;

	    String chooseUsersFromUserGroup = null;
	    String routeOwnerTask = null;
        String routeOwnerUGChoice = null;

        String userGroupAction = null;
        String userGroupLevelInfo = null;

		String nodeProcessionRule = null;

		AttributeList routeTemplateAttributes = null;

        // This first pass must finish before the main loop, because a row's level info is written
        // only once the full count for its level is known.
        Iterator iterator = sortedRouteMembersList.iterator();
        // Count how many route members share each user group level
        Map mapRowData = null;
       HashMap subroutUserGroupLevelCount = new HashMap();
       while(iterator.hasNext()) {
    	   mapRowData = (Map)iterator.next();
           String ugLevelInfo = (String)mapRowData.get(ARRION_USER_GROUP_LEVEL_INFO);
           if(UIUtil.isNotNullAndNotEmpty(ugLevelInfo)) {
        	   if(subroutUserGroupLevelCount.containsKey(ugLevelInfo)) {
            	   int numOfAttachedUsers = ((Integer) subroutUserGroupLevelCount.get(ugLevelInfo)).intValue();
            	   numOfAttachedUsers++;
            	   subroutUserGroupLevelCount.put(ugLevelInfo, numOfAttachedUsers);
               } else {
            	   subroutUserGroupLevelCount.put(ugLevelInfo, 1);
               }
           }
    		
    	}


    	while(setListRowDataItr.hasNext()) {

    		setInfoMap       = (Map) setListRowDataItr.next();

    		id                = (String) setInfoMap.get("PersonId");
    		fromObjectId      = (String) setInfoMap.get(RELATIONSHIP_ROUTE_NODE);
    		// A new list per row keeps one row's attributes from carrying into the next.
    		routeTemplateAttributes = new AttributeList();

	    	if(fromObjectId != null){
	    		fromObjectId = fromObjectId.trim();
	    	}

    		// Rows without a PersonId are skipped entirely and get no Route Node.
    		if (id == null || "".equals(id)) {
    			continue;
    	    } else if(id.equals("Role")){

    	    		id = (String) setInfoMap.get("PersonName");
    	    		id = FrameworkUtil.getAliasForAdmin(context, "role", id, true);
    	    	    StringList relSelects = new StringList(1);
    	    	    relSelects.add(id);
                    try {
                            // Role, Group and "none" rows all share one Route Task User object.
                            // The first such row creates it, and each later one adds another Route
                            // Node relationship to the same object. The flag is shared across the
                            // three branches.
                            if(!routeContentCreated){
                            	routeContentCreated = true;
                            	relObj = domObj.createAndConnect(context,DomainObject.TYPE_ROUTE_TASK_USER,DomainObject.RELATIONSHIP_ROUTE_NODE,this,true);
                            	BusinessObject node_to = relObj.getTo();
                        		dom = new DomainObject(node_to);
                            }else{
                    			relObj = DomainRelationship.connect(context, this, DomainObject.RELATIONSHIP_ROUTE_NODE, dom);
                            }
                            // Role and Group rows store the resolved name in Route Task User,
                            // while "none" rows leave it unset.
                            routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_TASK_USER),id));
                    } catch (Exception e) {
                        throw new FrameworkException(e.getMessage());
                    }
    	    }else if(id.equals("Group")){

    	 		id = (String) setInfoMap.get("PersonName");
    	 		id = FrameworkUtil.getAliasForAdmin(context, "group", id, false);
    	    	StringList relSelects = new StringList(1);
    	    	relSelects.add(id);
    	    	try {
                     if(!routeContentCreated){
                        	routeContentCreated = true;
                    		relObj = domObj.createAndConnect(context,DomainObject.TYPE_ROUTE_TASK_USER,DomainObject.RELATIONSHIP_ROUTE_NODE,this,true);
                        	BusinessObject node_to = relObj.getTo();
                    		dom = new DomainObject(node_to);
                    	}else{
                    		relObj = DomainRelationship.connect(context, this, DomainObject.RELATIONSHIP_ROUTE_NODE, dom);
                    	}
                     routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_TASK_USER),id));
                    } catch (Exception e) {
                     throw new FrameworkException(e.getMessage());
                    }

    		}
    	    else if(id.equals("none")){

            try {
                    if(!routeContentCreated){
                    	routeContentCreated = true;
                		relObj = domObj.createAndConnect(context,DomainObject.TYPE_ROUTE_TASK_USER,DomainObject.RELATIONSHIP_ROUTE_NODE,this,true);
                    	BusinessObject node_to = relObj.getTo();
                		dom = new DomainObject(node_to);
                	}else{
                		relObj = DomainRelationship.connect(context, this, DomainObject.RELATIONSHIP_ROUTE_NODE, dom);
                	}
                } catch (Exception e) {
                        throw new FrameworkException(e.getMessage());
                }
	    	}else{
  		    boolean isGroupProxy = false;
          id = id.trim();
          domObj.setId(id);
          // Group proxy objects are connected without being opened. Other members are opened
          // before the connect and closed after it.
          isGroupProxy = domObj.isKindOf(context,PropertyUtil.getSchemaProperty(context,"type_GroupProxy"));
          if(!(isGroupProxy)){
            domObj.open(context);
          }
          try{
            relObj = connect(context,new RelationshipType(DomainObject.RELATIONSHIP_ROUTE_NODE),true,domObj);
          }
          catch(Exception e){
                throw new FrameworkException(e.getMessage());
          }
          if(!(isGroupProxy)){
            domObj.close(context);
          }
        }
		    sequence           = (String) setInfoMap.get(DomainObject.ATTRIBUTE_ROUTE_SEQUENCE);
		    action             = (String) setInfoMap.get(DomainObject.ATTRIBUTE_ROUTE_ACTION);
		    instructions       = (String) setInfoMap.get(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS);
		    taskTitle          = (String) setInfoMap.get(DomainObject.ATTRIBUTE_TITLE);
		    scheduledCompletionDate= (String) setInfoMap.get(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
		    allowDelegation    = (String) setInfoMap.get(DomainObject.ATTRIBUTE_ALLOW_DELEGATION);
		    assigneeSetDuedate = (String) setInfoMap.get(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE);
		    DuedateOffset      = (String) setInfoMap.get(DomainObject.ATTRIBUTE_DUEDATE_OFFSET);
		    DateOffsetFrom     = (String) setInfoMap.get(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM);
		    reviewTask         = (String) setInfoMap.get(DomainObject.ATTRIBUTE_REVIEW_TASK);
		    templateFlag       = (String) setInfoMap.get("templateFlag");

		    chooseUsersFromUserGroup =(String) setInfoMap.get("Choose Users From User Group");
		    routeOwnerTask = (String) setInfoMap.get("Route Owner Task");
		    routeOwnerUGChoice  = (String) setInfoMap.get("Route Owner UG Choice");
		    userGroupAction = (String) setInfoMap.get(ARRION_USER_GROUP_ACTION);
		    userGroupLevelInfo = (String) setInfoMap.get(ARRION_USER_GROUP_LEVEL_INFO);


		    if(processionMap != null){
		    	// The key is the trimmed Route Node value, so a node with no entry gets no
		    	// procession rule.
		    	nodeProcessionRule = (String)processionMap.get(fromObjectId);
		    }

					relObj.open(context);
					if(taskTitle != null)
		    			routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_TITLE),taskTitle));
					if(action != null)
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_ACTION),action));
					if(sequence != null)
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_SEQUENCE),sequence));
					if(instructions != null)
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS),instructions));
			    	if(nodeProcessionRule != null)
			    		routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_PARALLEL_NODE_PROCESSION_RULE),nodeProcessionRule));

			    	// Choose Users From User Group is always written, defaulting to "False".
			    	if(chooseUsersFromUserGroup != null)
			    	  routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_CHOOSE_USERS_FROM_USERGROUP),chooseUsersFromUserGroup));
              else
                routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_CHOOSE_USERS_FROM_USERGROUP), "False"));


			    	// Route Owner Task is written only when it is "TRUE" in any case, and the
			    	// owner user group choice is written only alongside it.
			    	if(routeOwnerTask != null && "TRUE".equalsIgnoreCase(routeOwnerTask)){
			    		routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_ROUTE_OWNER_TASK),routeOwnerTask));
			    		if(UIUtil.isNotNullAndNotEmpty(routeOwnerUGChoice)){
			    			routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_ROUTE_OWNER_UGChoice),routeOwnerUGChoice));
			    		}
			    	}

			    	// Here and below, null, empty and the literal text "null" all count as no
			    	// value. Because & binds tighter than &&, the null test still runs first.
			    	if(scheduledCompletionDate != null && !"null".equals(scheduledCompletionDate) & !"".equals(scheduledCompletionDate))
			    		routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE),scheduledCompletionDate.trim()));
                    
					if(allowDelegation != null)
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ALLOW_DELEGATION),allowDelegation));
					// Review Task is therefore always written, as "No" when missing.
					if(reviewTask == null || "".equals(reviewTask) || "null".equals(reviewTask))
						reviewTask = "No";
					if(reviewTask != null && !"null".equals(reviewTask))
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_REVIEW_TASK),reviewTask));
                    if(userGroupAction != null)
                        routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_USER_GROUP_ACTION), userGroupAction));
                    // The level info is kept only when several members share the same level
                    if(UIUtil.isNotNullAndNotEmpty(userGroupLevelInfo) && ((Integer) subroutUserGroupLevelCount.get(userGroupLevelInfo)).intValue() > 1) {
                        routeTemplateAttributes.add(new Attribute(new AttributeType(ARRION_USER_GROUP_LEVEL_INFO), userGroupLevelInfo));
                    }
                    
					if(assigneeSetDuedate != null && !"null".equals(assigneeSetDuedate) & !"".equals(assigneeSetDuedate))
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_ASSIGNEE_SET_DUEDATE),assigneeSetDuedate));
					if(DuedateOffset != null && !"null".equals(DuedateOffset) & !"".equals(DuedateOffset))
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_DUEDATE_OFFSET),DuedateOffset));
					if(DateOffsetFrom != null && !"null".equals(DateOffsetFrom) & !"".equals(DateOffsetFrom))
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_DATE_OFFSET_FROM),DateOffsetFrom));
					if(templateFlag != null && !"null".equals(templateFlag) & !"".equals(templateFlag))
						routeTemplateAttributes.add(new Attribute(new AttributeType(DomainObject.ATTRIBUTE_TEMPLATE_TASK),templateFlag));
					// All attributes for the row go to the relationship in one call.
					relObj.setAttributes(context,routeTemplateAttributes);
					relObj.close(context);

    	} // end of while
	}


    /**
     * Grants depending objects access to members of the Route
     *
     * @param context the eMatrix <code>Context</code> object
     * @param sortedRouteMembersList route members map containing the users connected to the Route
     * @throws FrameworkException if operation fails
     */
    public void addRouteMemberAccess(Context context, MapList sortedRouteMembersList)
                                     throws FrameworkException
    {
      // This overload always includes Role and Group members.
      addRouteMemberAccess(context,sortedRouteMembersList,true);
    }
    /**
     * Grants each listed route member access to the route and its connected objects. Role and
     * Group members are included only when isProjectAccess is true.
     */
    public void addRouteMemberAccess(Context context, MapList sortedRouteMembersList, boolean isProjectAccess)
                                     throws FrameworkException
    {
        String routeMemberId = null;
        String routeMemberAccess = null;
        String groupProxyKey = "type.kindof[" + PropertyUtil.getSchemaProperty(context,"type_GroupProxy") + "]";
        // Retrieve Info
        StringList selectStmts = new StringList(2);
        selectStmts.add(groupProxyKey);
        selectStmts.add(DomainObject.SELECT_NAME);
        try{
        AccessList gAccList               = new AccessList();
            AccessUtil gAccesUtil             = new AccessUtil();
        if(sortedRouteMembersList != null && sortedRouteMembersList.size() > 0) {
          Iterator routeMemRowItr = sortedRouteMembersList.iterator();
          String [] curMembers = this.getRouteMembers(context);
          while(routeMemRowItr.hasNext()) {
            Map routeMemMap = (Map) routeMemRowItr.next();
            routeMemberId = (String) routeMemMap.get("id");
                      // Rows without an id, or with "none", get no access.
                      if ((routeMemberId == null || "".equals(routeMemberId))||("none".equals(routeMemberId))) {
                          continue;
                      } else {

              // Role and Group rows are gathered only when project access is requested, and are
              // granted together in one call after the loop. "Read" maps to read access, and any
              // other value maps to a newly constructed Access.
              if(routeMemberId.equals("Role") || routeMemberId.equals("Group")){
                if(isProjectAccess){
		    	// Every Role or Group row must carry an "access" value, or the trim fails.
		    	routeMemberAccess = ((String)routeMemMap.get("access")).trim();
			    String name = (String)routeMemMap.get("LastFirstName");
			    Access access;
			    if(routeMemberAccess.equals("Read")){
            access = gAccesUtil.getReadAccess();
    			}else{
          access = new Access();
          }
	        	access.setUser(name);
          access.setGrantor("Route Access Grantor");
          gAccList.add(access);
                }
                  }
                  else
                  {
              DomainObject removeAccessObject = DomainObject.newInstance(context, routeMemberId) ;
              routeMemberAccess = ((String)routeMemMap.get("access")).trim();
              boolean added = false;
              Map infoMap = removeAccessObject.getInfo(context, selectStmts);
              String objectNameLocal = (String) infoMap.get(DomainObject.SELECT_NAME);
              String isGroupProxyLocal = (String) infoMap.get(groupProxyKey);
              for(int j = 0 ; j < curMembers.length ; j++) {
                if(objectNameLocal.equals(curMembers[j])) {
                  added = true;
                  break;
                }
              }
              // Ownership is granted only when the member's name is among the names from
              // getRouteMembers, which are fetched once before the loop.
              if (added) {
                try{
                  DomainObject ownsId = new DomainObject(getObjectId());
                  String str = ownsId.getName(context);
                  // Ownership is written under a pushed context, and the finally block pops it for
                  // every row that enters this try.
                  ContextUtil.pushContext(context);
                  String ownerName;
                  // The kindof select returns a text flag, so it is compared ignoring case.
                  if ("true".equalsIgnoreCase(isGroupProxyLocal)) {

                    DomainObject boUG = DomainObject.newInstance(context,routeMemberId);
                    ownerName = boUG.getInfo(context,"name");
                    DomainAccess.createObjectOwnershipForUserGroups(context, getObjectId(), ownerName, routeMemberAccess ,"Multiple Ownership For Object");

                  } else {

                    DomainObject bo = DomainObject.newInstance(context,routeMemberId);
                    // Person members get an ownership name with "_PRJ" appended, so "abc" becomes
                    // "abc_PRJ". Group proxies use their plain name.
                    ownerName = bo.getInfo(context,"name") + "_PRJ";
                    DomainAccess.createObjectOwnership(context,getObjectId(),null,ownerName,routeMemberAccess,"Multiple Ownership For Object", true);

                  }
                  // The same access is repeated on every object connected to the route, as
                  // physical masks and with a comment naming the route.
                  String[] connectedObjectIds = this.getConnectedObjectIds(context);
                              if (connectedObjectIds.length > 0)
                              {
                                  for (int i = 0; i < connectedObjectIds.length; i++)
                                  {
                                      String toObjectId = connectedObjectIds[i];
                                      String accessMasks = DomainAccess.getPhysicalAccessMasks(context, getObjectId(), routeMemberAccess);
                                      if ("true".equalsIgnoreCase(isGroupProxyLocal)) {
                                        DomainAccess.createObjectOwnershipForUserGroups(context, toObjectId, ownerName, accessMasks ,"Access Granted Through "+ str);
                                      } else {
                                        DomainAccess.createObjectOwnership(context,toObjectId,null,ownerName,accessMasks,"Access Granted Through "+ str, true);
                                      }
                    }
                  }
                }
                catch(Exception e) {
                  throw new FrameworkException(e);
                } finally {
                  ContextUtil.popContext(context);
                }
              }
            }
          }
          }
	    	if(gAccList.size() > 0 ){
					JPO.invoke(context,"emxWorkspaceConstants", new String[]{this.getObjectId()},"grantAccess",JPO.packArgs(gAccList));
				}

      }
        }catch(Exception ex) {
          // Any failure, including a FrameworkException raised inside, is rethrown with only its
          // message.
          throw new FrameworkException(ex.getMessage());
        }
    }


	/**
	 * Grants read access to every role or group named on the route's Route Node relationships,
	 * through the emxWorkspaceConstants program.
	 */
	public static void grantAccessForGroupsAndRoles(Context context,String objectId) throws Exception{
		String [] pArgs= {objectId};
		Route route=new Route();
		route.setId(objectId);
		String roleGrantor = "";
  		roleGrantor = "Workspace Access Grantor";
		try{
			AccessUtil gAccesUtil    = new AccessUtil();

			// One value comes back per Route Node relationship, each holding that relationship's
			// Route Task User attribute.
			String TASK_ROUTE_USER ="from["+RELATIONSHIP_ROUTE_NODE+"]."+SELECT_ROUTE_TASK_USER;
			StringList routeUser = route.getInfoList(context, TASK_ROUTE_USER);
			String routeUserName = null;
			int routeUserSize = routeUser.size();
			for(int i = 0; i < routeUserSize; i++){
				routeUserName = (String)routeUser.get(i);
				if(routeUserName == null){
					routeUserName = "";
				}
				if(! routeUserName.equals("")){
		    		// The stored value is a symbolic name, and it is resolved to the real admin
		    		// name before read access is granted.
		    		routeUserName = PropertyUtil.getSchemaProperty(context, routeUserName);
					gAccesUtil.setRead(routeUserName);
				}
			}

    	// The grant call runs only when at least one role or group was found.
    	if(gAccesUtil.getAccessList().size() >0){
				JPO.invoke(context,"emxWorkspaceConstants", pArgs,"grantAccess",JPO.packArgs(gAccesUtil.getAccessList()));
			}
		}catch(Exception ex){
    	    throw ex;
		}
	}


		/**
		 * This function will return the error string if any  date doesnt follow the rules else empty string
		 * a - The start date of the subordinate, if it exists, must be later than the end date of the superordinate task.
		 * b - Each subordinate tasks start date must be later than the start date of the previous subordinate task.
		 * c - Actual dates/Start dates cannot be in the past.
		 * And also checks that while editing, the date entered <= due date of parent task
		 */

		public String dateCompare(Context context, String[] args, String[] newDate, String userDate, String today, String timeZone, Locale local, String objDueDate)throws Exception
		{

			Date javaUserDate = null;
			Date javaDueDate = null;
			StringBuffer errorMessage = new StringBuffer();
			try{

                String actualTimeZone = PersonUtil.getActualTimeZonePreference(context); 

                 int zoneOffset;
                 if(actualTimeZone == null || actualTimeZone.length() == 0) { 
                     // The user has not defined a timezone in preferences
                     // So pick up the zone offset from the client settings.
                     double timeZoneOffset = (new Double(timeZone)).doubleValue();
                     // With no time zone preference, timeZone is an offset in hours with the sign
                     // reversed, converted to milliseconds. For example "-5.5" gives -5.5 ×
                     // -3,600,000 = 19,800,000 ms, five and a half hours ahead of UTC.
                     zoneOffset = (new Double((new Double(timeZoneOffset)).doubleValue()*(60000*60*-1))).intValue();
                 } else {
                     // The user had defined a timezone in preferences
                     TimeZone tz=TimeZone.getTimeZone(actualTimeZone);
                     // getRawOffset ignores daylight saving, so a preferred zone is also applied
                     // without DST.
                     zoneOffset = tz.getRawOffset();
                 }

                 //
                 // Set the current date to the time zone without DST taken into account.

                 Date nowDate = new Date();

                 GregorianCalendar currentCal = new GregorianCalendar();
                 // The server's own offset includes DST, so subtracting it brings the clock to UTC
                 // before the client's raw offset is added. A server at +2h with DST and a client
                 // at +5h30 shift the current time forward by 3h30.
                 int timeOffset = currentCal.get(Calendar.ZONE_OFFSET) + currentCal.get(Calendar.DST_OFFSET);
                 // This gets the date in the client's timezone even if it is not using Daylight Saving
                 long localDateMSecs = nowDate.getTime() - timeOffset + zoneOffset;

                 nowDate.setTime(localDateMSecs);

                 int i=0;
                 if(userDate !=null && !userDate.equals("")){
                     javaUserDate = eMatrixDateFormat.getJavaDate(userDate);
                 }
                 if(objDueDate !=null && !objDueDate.equals("")){
                     javaDueDate = eMatrixDateFormat.getJavaDate(objDueDate);
                 }
         // args and newDate are parallel arrays: args holds sequence numbers and newDate the
         // matching dates. newDate must be at least as long as args.
         while(i < args.length )
        {
                 if(newDate[i] == null){                             // if the date is null then skip it
                      i++;
                      continue;
                    }

                 Date javaTyped = eMatrixDateFormat.getJavaDate(newDate[i]);

                 // A date after the parent's due date ends the check at the first offender, before
                 // any other rule applies.
                 if(objDueDate !=null && !objDueDate.equals("") && javaTyped.after(javaDueDate)){  // check if each task date is <= due date of parent task
                        errorMessage.append(EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",context.getLocale(), "emxComponents.TaskDetails.IncorrectSubordinateDate"));
                        break;
                    }
                    else if(userDate !=null && !userDate.equals("") && today != null  ){  // This is for editing of dates


                         if(javaTyped.after(javaUserDate) ){
                               errorMessage.append(EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",context.getLocale(), "emxComponents.RouteAction.DateOrder"));
                          break;

                         }else
                         i++ ;
                         continue;
                    }

    if(newDate[i] != null && javaTyped.before(nowDate)){   // to check if the date of a task is not in the past
                          errorMessage.append(EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",context.getLocale(), "emxComponents.RouteAction.EnterdPastDate"));
                          break;
                      }else i++;

                     }


                 // Pairwise order check: a higher sequence must not have an earlier date. For
                 // example, sequence 1 due on the 10th and sequence 2 due on the 9th gives the
                 // DateOrder message. Equal sequences or equal dates pass.
                 if( args.length > 1 && errorMessage.length() == 0){         // run this block only if error message is blank

      for( int p = 0 ;  p < args.length ; p++){

      for( int q = p+1 ; q < args.length ; q++ ){


                              if(newDate[p] != null && newDate[q] != null && args[p] != null && args[q] != null){
                     // A sequence that is not a whole number throws NumberFormatException out of
                     // this method.
                     int task1 = Integer.parseInt(args[p]);
                     int task2 = Integer.parseInt(args[q]);

                     Date dateTask1 = eMatrixDateFormat.getJavaDate(newDate[p]);
                     Date dateTask2 = eMatrixDateFormat.getJavaDate(newDate[q]);


                     if(((task1 > task2) && (dateTask1.compareTo(dateTask2) < 0 )) ||   // to check that seq1 > seq2 but date1 < date2
                        ((task1 < task2) && (dateTask1.compareTo(dateTask2) > 0 ))   ){   // to check that seq1 < seq2 but date1 > date2

                                  errorMessage.append(EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource",context.getLocale(), "emxComponents.RouteAction.DateOrder"));
                       break;
                                }else
                        errorMessage.append("");

                              }
                 }

          // The inner break only leaves the q loop, so this stops the p loop as well.
          if( errorMessage.length() != 0){        // to quickly break out of the loop when error message is full
              break;
          }
      }

                 }else if( args.length < 1 && errorMessage.length() == 0){

                      errorMessage.append("");

               }

			}catch(Exception e){
				throw e;
			}
			// An empty string means every rule passed.
			return errorMessage.toString();
		}

	/**
	 * Gets the due date of parent inbox task
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param routeId - the object id of the route task
	 * @return String - due date of the parent inbox task
	 */
	public static String getParentTaskDueDate(Context context,String routeId)
	{
		// Variable declarations
		String objectId = null;
		String objectType = null;
		String assignedDate = null;
		try {
			DomainObject domBusObj = DomainObject.newInstance(context, routeId);
			//Retrieving objectId
			objectId =
				domBusObj.getInfo(
					context,
					"to["
						+ RELATIONSHIP_TASK_SUBROUTE
						+ "]"
						+ ".from.id");
			if(objectId != null){
			domBusObj = DomainObject.newInstance(context, objectId);
			//Retrieving type
			objectType = domBusObj.getType(context);

			// Null is returned when there is no parent through Task Subroute, when the parent is
			// not an Inbox Task, or when any lookup fails, since exceptions are swallowed.
			if (TYPE_INBOX_TASK.equals(objectType)) {     //If Parent is Inbox Task
					assignedDate =  domBusObj.getInfo(context,"attribute["+DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE+"]");
				}
			}
		} catch (Exception e) {
		}
		return assignedDate;
	}

	/**
	 * Resumes the route by calling emxRoute -> resume method.
	 * A blocked check trigger is not rethrown when one of its client tasks
	 * carries the "cannot start state based route" alert.
	 * @param iContext Context
	 * @throws Exception
	 */
	public void resume(Context iContext) throws Exception {
		String routeId = this.getId();
		String programName    = "emxRoute";
		String methodName    = "resume";
		String[] args      = new String[1];
		args[0]            = routeId;

		// The program gets the route id as its only constructor argument, and the method gets no
		// arguments.
		String[] args1      = new String[0];

		try{
			JPO.invoke(iContext,programName, args,methodName,args1);
		}catch(Exception exception){
			String errMsg = exception.getMessage();
			String messageKey = "emxComponentsStringResource";
			String alertCannotStartStringName = "emxComponents.Route.AlertCannotStartStateBasedRoute";
			String warningStringName = "Warning #1501905";
			boolean retrow = true;

					String checktriggerString = "Check trigger blocked event";

					// Only a blocked check trigger can be swallowed. Any other failure is rethrown
					// below.
					if(errMsg.contains(checktriggerString)){

						ClientTaskList clientTaskList = iContext.getClientTasks();
						ClientTaskItr ctItr = new ClientTaskItr(clientTaskList);

						while(ctItr.next())	{
							String taskData = ctItr.obj().getTaskData();
							// Client tasks carrying the warning number are passed over.
							boolean isWarningString = taskData.contains(warningStringName) ;
							if(isWarningString){
								continue;
							}


			String alertMessage = EnoviaResourceBundle.getProperty(iContext, messageKey,iContext.getLocale(),alertCannotStartStringName) ;
			// Only the text before the first "<" is matched against the task data. If the resource
			// text has no "<", no task can clear the flag.
			if(alertMessage.contains("<")){
				int indexOfAngularBracket = alertMessage.indexOf("<");
				String messageBeforeBrackets = alertMessage.substring(0, indexOfAngularBracket);
				if(taskData.contains(messageBeforeBrackets)){
					retrow = false;
					break;
				}
			}
					}

					if(retrow)
						throw exception;
					// The blocked trigger is swallowed and resume returns normally.
					return;
					}

			throw exception;
		}

	}

}
