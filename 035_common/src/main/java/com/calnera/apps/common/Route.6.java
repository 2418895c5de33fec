package com.calnera.apps.common;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Route business object with content access management. Grants made under "Route Access Grantor"
 * are revoked only when no other incomplete route still holds them.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder
{
    /**
     * Select expression for the Route Task User attribute, used across Route Node relationships.
     */
    public static final String SELECT_ROUTE_TASK_USER = getAttributeSelect(Route.ATTRIBUTE_ROUTE_TASK_USER);
    // Grants the route members the access given in each member's "access" entry through emxWorkspaceConstants:grantAccess
    public void addRouteMemberAccess(Context context,MapList routeMembers) throws FrameworkException
    {
        Access access = null;
        String grantee      = "";
        String grantor      = "";
        String memberType   = "";
        try
        {
            AccessUtil accessUtil = new AccessUtil();
            AccessList modifyAccessList = new AccessList();
            if (routeMembers != null &&  routeMembers.size() > 0)
            {
                for (Iterator itrUserRow = routeMembers.iterator(); itrUserRow.hasNext();)
                {
                    Map mapUser = (Map)itrUserRow.next();
                    // The "id" entry holds either the literal "Role" or "Group", or a person
                    // object id. Empty and "none" entries are skipped.
                    memberType = (String) mapUser.get("id");
                    if ( (memberType != null) && !"".equals(memberType) && !"none".equals(memberType))
                    {
                        // Roles and groups carry their name in "LastFirstName". Persons are
                        // resolved from their object id, so the id must exist.
                        if("Role".equals(memberType) || "Group".equals(memberType))
                        {
                            // Every kept member map must have an "access" entry. A missing one
                            // throws, and the exception is rethrown as FrameworkException.
                            grantor     = (String)mapUser.get("access");
                            grantor     = grantor.trim();
                            grantee     = (String) mapUser.get("LastFirstName");
                        }
                        else
                        {
                         DomainObject doPerson = DomainObject.newInstance(context, memberType);
                         grantor     = (String)mapUser.get("access");
                         grantor     = grantor.trim();
                         grantee     = doPerson.getName(context);
                       }
                       //check for access
                        if ("Read".equals(grantor))
                        {
                           access  = accessUtil.getReadAccess();
                        }
                        else if ("Read Write".equals(grantor))
                        {
                            access  = accessUtil.getReadWriteAccess();
                        }
                        else if ("Add".equals(grantor))
                        {
                            access  = accessUtil.getAddAccess();
                        }
                        else if ("Remove".equals(grantor))
                        {
                            access  = accessUtil.getRemoveAccess();
                        }
                        else if ("Add Remove".equals(grantor))
                        {
                           access  = accessUtil.getAddRemoveAccess();
                        }
                        else
                        {
                           // Any access name not listed above yields an empty Access, so the
                           // member is still added to the grant list.
                           access  = new Access();
                        }

                    // The grantor name is what revokeAccessOnContent and
                    // canRevokeAccessOnContentToGrantee later match on. Grants recorded under any
                    // other grantor are never revoked by this class.
                    access.setUser(grantee);
                    access.setGrantor("Route Access Grantor");

                    modifyAccessList.add(access);
                    }
                }

                // The JPO is called only when at least one member produced an access entry.
                if (modifyAccessList.size() > 0)
                {
                    String strArgs[] = new String[1];
                    strArgs[0] = getObjectId();
                    JPO.invoke(context,
                                "emxWorkspaceConstants",
                                strArgs,
                                "grantAccess",
                                 JPO.packArgs(modifyAccessList));
                }
            }
          }
          catch (Exception exp)
          {
            // Only the message of the original exception is kept.
            throw new FrameworkException(exp.getMessage());
          }

    }

    //This method is used to grant read access to the roles and groups that are route task users
    public static void grantAccessForGroupsAndRoles(Context context, String objectId) throws Exception
    {
        String strArgs[] = new String[1];
        strArgs[0] = objectId;
        Route route      =  new Route();
        route.setId(objectId);
        StringList taskUserlist = new StringList();


        String SELECT_RH_TASK_USER= "";

        try
        {
            //Granting Read access to the route task users (roles and groups)
            AccessUtil accessUtil = new AccessUtil();
            // Reads the Route Task User attribute across every Route Node relationship of the
            // route.
            SELECT_RH_TASK_USER  =    "from["+RELATIONSHIP_ROUTE_NODE+"]."+SELECT_ROUTE_TASK_USER;
            taskUserlist = (StringList)route.getInfoList(context, SELECT_RH_TASK_USER);
            int routeTask = taskUserlist.size();
            String routetask = "";
            for(int i=0;i<routeTask;i++)
            {
                //Grant Read access to the schema name of the route task user
                routetask =  (String) taskUserlist.get(i);
                // Empty and null entries are skipped, so only named task users get read access.
                routetask =  routetask==null ? "" : routetask;
                if(!routetask.equals(""))
                    accessUtil.setRead(PropertyUtil.getSchemaProperty(context,routetask));
            }
             //Calling emxWorkspaceConstants:grantAccess
             AccessList accessList   = accessUtil.getAccessList();
             // The JPO is called only when at least one read grant was collected.
             if (accessList.size() > 0)
             {
                 JPO.invoke(context,
                            "emxWorkspaceConstants",
                            strArgs,
                            "grantAccess",
                             JPO.packArgs(accessList));
             }
            }catch(Exception e){
         throw e;
      }
    }
     /*
      * Validates the task due dates: returns a localized error message if a date is after
      * the given limit dates, lies in the past or does not follow the task order,
      * else an empty string.
     */

    public String dateCompare( Context context, String toObjectSeqArr[], String toObjectDateArr[],
                               String fromObjectDate, String fromObjectSeq, String timezone,Locale locale, String objectSeq)
    throws Exception
    {
        StringBuffer diffDate = null;
        Date date = null;
        diffDate = new StringBuffer();
        try
        {
            String sTimeZoneGlobalPreference = PersonUtil.getActualTimeZonePreference(context);
            int personTimezoneoffset = 0;
            // A stored time zone preference always wins over the timezone argument. The argument
            // is parsed only when no preference is set, and a non-numeric value then throws
            // NumberFormatException.
            if(sTimeZoneGlobalPreference != null && sTimeZoneGlobalPreference.length() != 0)
            {
                personTimezoneoffset = TimeZone.getTimeZone(sTimeZoneGlobalPreference).getRawOffset();
            }
            else
            {
                Double dTimeZone = new Double(timezone);
                // The timezone argument is read as hours and the sign is flipped while converting
                // to milliseconds. For example "5" gives 5 * 3600 * -1000 = -18,000,000 ms.
                dTimeZone = new Double(dTimeZone.doubleValue()*(60.0*60.0*-1000.0));
                personTimezoneoffset = dTimeZone.intValue();
            }
            date = new java.util.Date();
            GregorianCalendar calendar = new java.util.GregorianCalendar();
            // Server offset including daylight saving, so the shift below stays right across DST
            // changes.
            int timeZone = calendar.get(Calendar.ZONE_OFFSET) +
                            calendar.get(Calendar.DST_OFFSET);
            // Shifts the current instant from the server zone to the user's zone: subtract the
            // server offset, then add the user offset. For a server at UTC+1 (3,600,000 ms) and a
            // user offset of -18,000,000 ms, now moves back 21,600,000 ms, i.e. 6 hours.
            date.setTime( date.getTime() - timeZone + personTimezoneoffset);
            //get today 's date with time zone offset
            Date fromDate = null;
            Date toDate = null;
           if(fromObjectDate != null && !fromObjectDate.equals(""))
              fromDate =  eMatrixDateFormat.getJavaDate(fromObjectDate);
           // objectSeq is parsed as a date here. It is the limit that no task date may come after.
           if(objectSeq != null && !objectSeq.equals(""))
              toDate =  eMatrixDateFormat.getJavaDate(objectSeq);

           // Iterates by the length of toObjectSeqArr but indexes toObjectDateArr too. Both arrays
           // must have at least that many entries.
           for(int i=0;i<toObjectSeqArr.length;i++)
           {
              if(toObjectDateArr[i] == null)
                 continue;
              Date toObjectDate = eMatrixDateFormat.getJavaDate(toObjectDateArr[i]);
              // Only the first failing check is reported. The objectSeq limit has priority over
              // the fromObjectDate limit, and the past-date check runs only when neither limit
              // applies to this task.
              if(objectSeq != null && !objectSeq.equals("") && toObjectDate.after(toDate))
              {
                    diffDate.append(i18nNow.getI18nString("emxComponents.TaskDetails.IncorrectSubordinateDate",
                    "emxComponentsStringResource",context.getLocale().toString()));
                    break;
              }
              else if(!(fromObjectDate == null||fromObjectDate.equals("")) && fromObjectSeq != null)
              {
                  if(toObjectDate.after(fromDate))
                  {
                       diffDate.append(i18nNow.getI18nString("emxComponents.RouteAction.DateOrder", "emxComponentsStringResource",context.getLocale().toString()));
                       break;
                  }
              }

              else if(toObjectDateArr[i] != null && toObjectDate.before(date))
              {
                  diffDate.append(i18nNow.getI18nString("emxComponents.RouteAction.EnterdPastDate", "emxComponentsStringResource",context.getLocale().toString()));
                  break;
              }
           }
             // The pairwise order check runs only with at least two tasks and no earlier error.
             // Each pair is compared once, which is quadratic in the task count.
             if(toObjectSeqArr.length > 1 && diffDate.length() == 0)
             {
                 for(int count=0 ;count<toObjectSeqArr.length;count++)
                {
                    for(int jcount=count+1 ;jcount<toObjectSeqArr.length;jcount++)
                   {
                       //Check that date and sequence have been valued for both compared tasks
                       if(toObjectDateArr[count]==null || toObjectDateArr[jcount]==null || toObjectSeqArr[count] == null || toObjectSeqArr[jcount] == null)
                            continue;
                     //Check that the order of the dates follows the order of the sequences
                     int firstseq = Integer.parseInt(toObjectSeqArr[count]);
                     int nextseq  = Integer.parseInt(toObjectSeqArr[jcount]);
                     //Retrieve javaDate form date stored in form
                     Date firstDate = eMatrixDateFormat.getJavaDate(toObjectDateArr[count]);
                     Date nextDate = eMatrixDateFormat.getJavaDate(toObjectDateArr[jcount]);
                     // A pair is wrong only when sequence and date order disagree. Equal sequences
                     // or equal dates never fail. For example, seq 1 due on the 5th with seq 2 due
                     // on the 3rd fails.
                     if(((firstseq > nextseq) && (firstDate.compareTo(nextDate) < 0)) || ((firstseq < nextseq) && (firstDate.compareTo(nextDate) > 0)))
                        {
                         diffDate.append(i18nNow.getI18nString("emxComponents.RouteAction.DateOrder", "emxComponentsStringResource",context.getLocale().toString()));
                         // This only leaves the inner loop. The length check below stops the outer
                         // loop.
                         break;
                        }else
                            diffDate.append("");
                    }
                 if(diffDate.length() != 0)
                     break;
                }
             }
           if(toObjectSeqArr.length < 1 && diffDate.length() == 0)
            diffDate.append("");


        }catch(Exception e)
        {
            throw e;
        }

        // An empty string means every date passed validation.
        return diffDate.toString();
    }

  public static String getParentTaskDueDate( Context context, String objectId )
    {
        String strParentTaskDueDate = null;
        try
        {
            DomainObject doRoute = DomainObject.newInstance(context,objectId);
            // The parent task is the object on the from side of the subroute relationship. There
            // is none for a top-level route.
            String parentTaskId = doRoute.getInfo(context,"to[" + RELATIONSHIP_TASK_SUBROUTE + "].from.id");
            if ( parentTaskId != null )
            {
                DomainObject doTask = DomainObject.newInstance(context,parentTaskId);
                // Only an inbox task parent supplies a due date. Any other type leaves the result
                // null.
                if(DomainObject.TYPE_INBOX_TASK.equals(doTask.getType(context))){
                	strParentTaskDueDate = doTask.getInfo(context,DomainObject.getAttributeSelect(ATTRIBUTE_SCHEDULED_COMPLETION_DATE));
                }
            }
        } catch (Exception ex) {}
        return strParentTaskDueDate;
    }

    /*
     * This method can be used to resume this route using the emxRoute JPO.
     */
    public void resume(Context context) throws Exception
    {
        String sRouteId = getId();

        // A nonzero return code from emxRoute resume counts as failure and is raised with a
        // localized message.
        int ret = ((Integer)JPO.invoke(context,"emxRoute",new String[]{sRouteId},"resume",new String[]{})).intValue();
        if(ret != 0){
            String failMessage = ComponentsUtil.i18nStringNow("emxComponents.Route.ResumeProcessFailed",context.getSession().getLanguage());
            throw new Exception(failMessage);
        }
    }

    /*
     * This method can be used to start the tasks on the current level using the emxRoute JPO.
     */
    public void startTasksOnCurrentLevel(Context context) throws Exception
    {
        String sRouteId = getId();

    JPO.invoke(context,"emxRoute",new String[]{sRouteId},"startTasksOnCurrentLevel",new String[]{});
    }

    /*
     * This method can be used to set the due date of the tasks on the given level using the emxRoute JPO.
     */
    public int setDueDateFromOffsetForGivenLevelTasks(Context context, int taskOrder) throws Exception
    {
        String sRouteId = getId();

        // Returns the emxRoute return code unchanged. The level is passed as text.
        return ((Integer)JPO.invoke(context,"emxRoute",new String[]{sRouteId},"setDueDateFromOffsetForGivenLevelTasks",new String[]{String.valueOf(taskOrder)})).intValue();
    }

    /**
     * Checks if the user has read access on the scope object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param sScopeObjectId the scope object id
     * @return boolean true if the user has read access on
     *         the scope object
     * @throws Exception if the operation fails
     */
    public boolean hasReadAccessToScopeObject(Context context, String sScopeObjectId) throws Exception
    {
        BusinessObject boScopeObject = new BusinessObject(sScopeObjectId);
        Access accessMask = boScopeObject.getAccessMask(context);
        // Uses the access mask of the context user on the scope object.
        return accessMask.hasReadAccess();
    }

    /**
     * Returns the scope object's type, name, revision
     *
     * @param context the eMatrix <code>Context</code> object
     * @return Map with the type, name, revision
     * @throws Exception if the operation fails
     */
    public Map getScopeObjectTypeNameRevision(Context context) throws Exception
    {
        // Restrict Members holds either a keyword or a scope object id. Only an id leads to a
        // lookup.
        String sScopeObjectId = getInfo(context, DomainObject.getAttributeSelect(DomainConstants.ATTRIBUTE_RESTRICT_MEMBERS));
        // null means there is no scope object: the attribute is empty, "All" or "Organization".
        if (sScopeObjectId == null || "".equals(sScopeObjectId) || "All".equals(sScopeObjectId) || "Organization".equals(sScopeObjectId))
            return null;

        return getScopeObjectTypeNameRevision(context,sScopeObjectId);
    }

    /**
     * Returns the scope object's type, name, revision
     *
     * @param context the eMatrix <code>Context</code> object
     * @param sScopeObjectId the scope object id
     * @return Map with the type, name, revision
     * @throws Exception if the operation fails
     */
    public Map getScopeObjectTypeNameRevision(Context context, String sScopeObjectId) throws Exception
    {
        // Elevated context is used only when the user cannot read the scope object.
        boolean bReadAccessGrant = !hasReadAccessToScopeObject(context,sScopeObjectId); // pushContext if does not have read access on the object

        return getScopeObjectTypeNameRevision(context,sScopeObjectId,bReadAccessGrant);
    }

    /**
     * Returns the scope object's type, name, revision
     *
     * @param context the eMatrix <code>Context</code> object
     * @param sScopeObjectId the scope object id
     * @param bReadAccessGrant true if for getting the info
     *        push context must be called to avoid no access condition
     * @return Map with the type, name, revision
     * @throws Exception if the operation fails
     */
    public Map getScopeObjectTypeNameRevision(Context context, String sScopeObjectId, boolean bReadAccessGrant) throws Exception
    {
        StringList slSelect = new StringList();
        slSelect.add(DomainConstants.SELECT_TYPE);
        slSelect.add(DomainConstants.SELECT_NAME);
        slSelect.add(DomainConstants.SELECT_REVISION);
        // A separate object is used so that the select targets the scope object, not this route.
        DomainObject doParent = new DomainObject(sScopeObjectId); // need to create new instead of this as we need only the ScopeObject info
        try
        {
            // Push and pop are both guarded by the same flag, so the context stack stays balanced
            // even when getInfo throws.
            if (bReadAccessGrant)
            {
                ContextUtil.pushContext(context);
            }
            return (doParent.getInfo(context,slSelect));
        } finally
        {
            if (bReadAccessGrant)
            {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * Grants access on route's content to the list of users
     *
     * @param context the eMatrix <code>Context</code> object
     * @param grantees the list of users to whom access to be granted.
     *                 The user can be either a person or a role or group.
     * @throws Exception if the operation fails
     */
    public void grantAccessOnContent(Context context, String[] grantees) throws Exception
    {
        // Nothing to grant for a null or empty grantee list.
        if (grantees == null || grantees.length == 0)
            return;

        try
        {
            // Without this push, content the user cannot read would be left out of the list.
            ContextUtil.pushContext(context); // we need this for getConnectedObjects

            DomainObject []dboContent = getConnectedObjects(context);

            // Returning here still pops the context pushed above, through the outer finally.
            if (dboContent.length == 0)
                return;

            BusinessObjectList sources = new BusinessObjectList(dboContent.length);
            for (int i = 0; i < dboContent.length; i++)
            {
                sources.add(dboContent[i]);
            }

            AccessList updateAccessList = new AccessList();
            for (int i = 0; i < grantees.length; i++)
            {
                // Copies this route's own "Route Access Grantor" grant for the grantee onto the
                // content. Grantees without such a grant on the route are skipped.
                Access access = getAccessMask(context,this,"Route Access Grantor",grantees[i]);
                if (access != null)
                {
                    // We ensure that we grant only if it is on behalf of "Route Access Grantor"
                    updateAccessList.add(access);
                }
            }

            try
            {
                // Runs as "Route Access Grantor" so that the grants are recorded under that
                // grantor. This is the grantor the revoke methods look for.
                ContextUtil.pushContext(context,"Route Access Grantor",null,null);
                BusinessObject.grantAccessRights(context, sources, updateAccessList);
            } finally
            {
                // Pops only the grantor context. The outer finally pops the first push, so the two
                // pushes stay balanced.
                ContextUtil.popContext(context);
            }

        } finally
        {
            ContextUtil.popContext(context);
        }
  }

   /**
     * Revokes the access on the route's content for the grantees
     * that were granted access by Route Access Grantor on this route
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws Exception if the operation fails
     */
    public void revokeAccessOnContent(Context context) throws Exception
    {
        try
        {
            // we push context to be able to get the route's objects and also the grantee list
            ContextUtil.pushContext(context);

            // Content and grantees are read under the pushed context, so access limits of the user
            // do not shrink either list.
            DomainObject []content = getConnectedObjects(context);
            String []grantees = getGranteesGrantedByRouteAccessGrantor(context);

            revokeAccessOnContent(context,content,grantees);
        } finally
        {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Revokes the access on the given content objects for the grantees
     * that were granted access by Route Access Grantor on this route,
     * unless other incomplete routes keep that access
     *
     * @param context the eMatrix <code>Context</code> object
     * @param content array of content objects to consider for revoking access
     * @throws Exception if the operation fails
     */
    public void revokeAccessOnContent(Context context, DomainObject []content) throws Exception
    {
        // We get the grantees from route where the route access grantor was the grantor
        String []grantees = getGranteesGrantedByRouteAccessGrantor(context);

        revokeAccessOnContent(context, content, grantees);
    }

    /**
     * Revokes the access on all incomplete routes for the grantee
     * except for this route on the objects connected
     * if the grantee's access is maintained
     *
     * @param context the eMatrix <code>Context</code> object
     * @param users array of grantees' user names (person, role or group)
     * @throws Exception if the operation fails
     */
    public void revokeAccessOnContent(Context context, String [] users) throws Exception
    {
        try
        {
            ContextUtil.pushContext(context);
            revokeAccessOnContent(context,getConnectedObjects(context),users);
        } finally
        {
            ContextUtil.popContext(context);
        }
    }

   /**
     * Revokes the access on objects for the user if maintained elsewhere
     * for incomplete routes other than the execution route.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param content array of content objects to consider for revoke access
     * @param grantees array of grantees' user names (person, role or group)
     * @throws Exception if the operation fails
     */
    private void revokeAccessOnContent(Context context, DomainObject []content, String []grantees) throws Exception
    {
        // No-op when there is no content or no grantee, for example when
        // getGranteesGrantedByRouteAccessGrantor returns an empty array.
        if (content == null || content.length == 0
            || grantees == null || grantees.length == 0)
        {
            return;
        }

        try
        {
            ContextUtil.pushContext(context);
            for (int itr = 0; itr < content.length; itr++)
            {
                // if necessary, optimize the below by getting a list of all incomplete routes content connected
                // for all content objects at one time,
                // and look in memory to remove the redundant grants thru routes

                Route []routes = getOtherIncompleteRoutesContentConnected(context,content[itr]);
                for (int grnteeItr = 0; grnteeItr < grantees.length; grnteeItr++)
                {
                    // Revokes only when this object has the grant from "Route Access Grantor" and
                    // no other Define or In Process route holds the same grant for this grantee.
                    if (canRevokeAccessOnContentToGrantee(context,routes,content[itr],grantees[grnteeItr]))
                    {
                        // by this time we are sure that we can revoke access to the grantee
                        StringBuffer mqlCommand = new StringBuffer(100);
                        // Builds, for example, mod bus <id> revoke grantor 'Route Access Grantor'
                        // grantee '<name>'; which removes only grants made by that grantor.
                        mqlCommand.append("mod bus ");
                        mqlCommand.append(content[itr].getId(context));
                        mqlCommand.append(" revoke grantor '");
                        mqlCommand.append("Route Access Grantor");
                        mqlCommand.append("' grantee '");
                        mqlCommand.append(grantees[grnteeItr]);
                        mqlCommand.append("';");

                        MqlUtil.mqlCommand(context, mqlCommand.toString());
                    }
                }
            }
        } finally
        {
            ContextUtil.popContext(context );
        }

    }

    /**
     * Returns the access mask for this business object through the given grantor
     *
     * @param context the eMatrix <code>Context</code> object
     * @param grantee the grantee for access
     * @param grantor the grantor for access
     * @param objectPhysicalId the object's id to get access information
     * @return Access mask through the grantor if any else null
     * @throws Exception if the operation fails
     */
    private Access getAccessMask(Context context, String objectPhysicalId, String grantor, String grantee) throws Exception
    {
        return getAccessMask(context,new BusinessObject(objectPhysicalId),grantor,grantee);
    }

  /**
     * Returns the access mask for this business object through the given grantor
     *
     * @param context the eMatrix <code>Context</code> object
     * @param grantee the grantee for access
     * @param grantor the grantor for access
     * @param boObject the business object to get access information
     * @return Access mask through the grantor if any else null
     * @throws Exception if the operation fails
     */
    private Access getAccessMask(Context context, BusinessObject boObject, String grantor, String grantee) throws Exception
    {
        Access access = null;
        AccessList access_list = boObject.getAccessForGrantee(context,grantee);
        for (Iterator itr = access_list.iterator(); itr.hasNext();)
        {
            access = (Access) itr.next();
            // Returns the first entry from the given grantor. null means the grantee has no access
            // from that grantor.
            if (grantor.equals(access.getGrantor()))
            {
                return access; // found
            }
        }
        return null;
    }

    /**
     * Returns the list of grantees granted by Route Access Grantor
     *
     * @param context the eMatrix <code>Context</code> object
     * @return string array with the list of grantees granted by Route Access Grantor
     * @throws Exception if the operation fails
     */
    private String[] getGranteesGrantedByRouteAccessGrantor(Context context) throws Exception
    {
        AccessList accessList = getAccessForGrantor(context,"Route Access Grantor");
        // Empty array when the route has no grants from "Route Access Grantor".
        String[] grantees = new String[accessList.size()];
        for (int accessItr = 0; accessItr < accessList.size(); accessItr++)
            grantees[accessItr] = ((Access)accessList.get(accessItr)).getUser();
        return grantees;
    }

    /**
     * Checks if the access is to be revoked on the object for
     * the grantee by the "other" incomplete routes connected to it.
     * The access is to be revoked only if there are no
     * "Route Access Grantor" granted accesses in the "other" routes.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param routes other incomplete routes connected to the object
     * @param object the object connected to routes
     * @param grantee the grantee
     * @return true if the access is to be revoked
     *          on the object for the grantee by the route
     * @throws Exception if the operation fails
     */
    private boolean canRevokeAccessOnContentToGrantee(Context context, Route [] routes, DomainObject object, String grantee) throws Exception
    {
        // if there is no route access grantor access then return false
        if (getAccessMask(context,object,"Route Access Grantor",grantee) == null)
        {
            return false;
        }

        for (int routeItr = 0; routeItr < routes.length; routeItr++)
        {
            // if other routes connected to the object has access to the object thru route access
            // then return false. This is to make sure that the access of the grantee is not wrongly
            // removed due to grants from any other incomplete route
            if (getAccessMask(context, routes[routeItr], "Route Access Grantor",grantee) != null)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the all incomplete routes on the object except for this route
     *
     * @param context the eMatrix <code>Context</code> object
     * @param object the object to connect to route
     * @return Route array of all incomplete routes on the object except for this route
     * @throws Exception if the operation fails
     */
    private Route [] getOtherIncompleteRoutesContentConnected(Context context, DomainObject object) throws Exception
    {
        List routes = new ArrayList();

        StringList selectsRouteAndRouteContent = new StringList();
        selectsRouteAndRouteContent.add(SELECT_ID);
        selectsRouteAndRouteContent.add(SELECT_CURRENT);

        // Routes connected to the object that are in the define or in process state
        MapList routeInfoList = object.getRelatedObjects(
                                    context,
                                    RELATIONSHIP_OBJECT_ROUTE,
                                    TYPE_ROUTE,
                                    selectsRouteAndRouteContent,
                                    new StringList(),  // select relationship stringlist
                                    false,
                                    true,
                                    (short) 1,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null);

        String currentRouteId = getId();
        for (Iterator routeInfoItr = routeInfoList.iterator(); routeInfoItr.hasNext();)
        {
            Map routeInfo = (Map)routeInfoItr.next();
            // Excludes this route, so its own grants never block the revoke.
            if (currentRouteId.equals(routeInfo.get(SELECT_ID)))
            {
                continue; // we ignore this route
            }

            String state = (String)(routeInfo.get(SELECT_CURRENT));
            // Only routes in Define or In Process count as incomplete. Routes in any other state
            // are ignored.
            if (STATE_ROUTE_DEFINE.equals(state)
                ||  STATE_ROUTE_IN_PROCESS.equals(state))
            {
                routes.add(new Route((String)(routeInfo.get(SELECT_ID))));
            }

        }

        return (Route[]) routes.toArray(new Route[]{});
    }

    /**
     * Caches the (from) type info with respect to the relationship ROUTE_OBJECT_ROUTE_RELATION
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     */
    private void setObjectRouteRelationFromTypes(Context context) throws FrameworkException
    {
        String str = MqlUtil.mqlCommand(context, "print relationship '"+RELATIONSHIP_OBJECT_ROUTE+"' select fromtype dump "+",", true);
        StringList sl = FrameworkUtil.split(str,",");
        // When no from types are returned, nothing is cached.
        if (sl.size() == 0){
            String sPattern = "";
            return;
        }
        // Joins all from types into one pattern, starting from the first entry.
        Pattern pt = new Pattern((String)sl.get(0));
          for (int contentItr = 1; contentItr < sl.size(); contentItr++)
          {
            pt.addPattern((String)sl.get(contentItr));
          }
          // Stored under a fixed cache key that readers of the cached from types must use.
          CacheUtil.setCacheObject(context,"common.Route_ROUTE_OBJECT_ROUTE_RELATION_FROM_TYPES",pt.getPattern());
    }

    /**
     * Send notification to the users who owns the tasks on promotion
     * @param context the eMatrix <code>Context</code> object
     * @param action the action name used in the subject and message keys
     * @throws Exception if the operation fails
     */
    public void sendNotificationToTaskAssignees(Context context, String action) throws Exception
    {
        if (context == null)
        {
            throw new Exception("Invalid context");
        }

        context.getLocale().getLanguage();

        // get various param values
        StringList objSelects = new StringList();
        objSelects.add(DomainObject.SELECT_NAME);
        objSelects.add(DomainObject.SELECT_OWNER);

        Map objectInfo = getInfo(context,objSelects);
        String oldOwner = (String) objectInfo.get(DomainObject.SELECT_OWNER);
        String objectName = (String) objectInfo.get(DomainObject.SELECT_NAME);

        final String STATE_INBOX_TASK_ASSIGNED = PropertyUtil.getSchemaProperty(context,"Policy",DomainObject.POLICY_INBOX_TASK,"state_Assigned");

        String PROJECT_TASK_ITEM_SELECT = "from[" + DomainObject.RELATIONSHIP_PROJECT_TASK + "].to.id";

        // Get the attributes of Route Tasks.
        String taskreltypes = DomainObject.RELATIONSHIP_ROUTE_TASK;
        String taskobjtypes = DomainObject.TYPE_INBOX_TASK;
        int levels = 1;

        // Use a Where Clause for the state 'assigned'
        String taskqueryWhereClause = new String("current == '"+STATE_INBOX_TASK_ASSIGNED+"'");
        StringList taskrelselects = new StringList(); // no relationship selects

        // Owner info and the connected project task of each task
        StringList busselects = new StringList();
        busselects.addElement(DomainObject.SELECT_OWNER);
        busselects.addElement("owner.isarole");
        busselects.addElement("owner.isagroup");
        busselects.addElement(PROJECT_TASK_ITEM_SELECT);

        // Get the connected Route Tasks of the expanded object.
        MapList routeTasks = getRelatedObjects(context,
                                               taskreltypes,
                                               taskobjtypes,
                                               busselects,
                                               taskrelselects,
                                               true,
                                               false,
                                               (short)levels,
                                               taskqueryWhereClause,
                                               null);

        MapList finalRouteTasksList = new MapList();
        Iterator routeTasksItr = routeTasks.iterator();
        Map routeTaskData = null;

        while(routeTasksItr.hasNext())
        {
            routeTaskData = (Map) routeTasksItr.next();
            // Only assigned tasks connected to a project task are notified. All other tasks are
            // dropped here.
            if(routeTaskData.get(PROJECT_TASK_ITEM_SELECT) != null)
            {
                finalRouteTasksList.add(routeTaskData);
            }
        }

        routeTasks = finalRouteTasksList;

        String ownerName = "";
        StringList to = new StringList();
        StringList cc = null;
        StringList from = new StringList();

        from.add(oldOwner); // set route owner
        String prevAgent = MailUtil.getAgentName(context);
        // The mail agent is switched to the current user for the sends and set back after the
        // loop.
        MailUtil.setAgentName(context,context.getUser());

        // iterate thru to-be-finished tasks
        for (Iterator taskItr = routeTasks.iterator(); taskItr.hasNext();)
        {
            routeTaskData = (Map) taskItr.next();

            ownerName = (String) routeTaskData.get("owner");

            // The list holds exactly one recipient per message and is cleared after each send.
            to.add(ownerName);

            // Subject and body are localized in each owner's own mail language.
            String taskLocale = PropertyUtil.getAdminProperty(context, "user", ownerName, "IconMailLanguagePreference");
            String messageSubjectKey = i18nNow.getI18nString("emxComponents.Route.Route"+action+"Subject", "emxComponentsStringResource",taskLocale);
            String messageBodyKey = i18nNow.getI18nString("emxComponents.Route.Route"+action+"Message", "emxComponentsStringResource",taskLocale);
            // Puts the route name into the subject's $<name> placeholder. The body text is sent as
            // it is.
            String messageSubject = FrameworkUtil.findAndReplace(messageSubjectKey, "$<name>", objectName);

            MailUtil.sendMessage(context, to, from, cc, messageSubject, messageBodyKey, new StringList(getId()));
            to.clear();
        }

        MailUtil.setAgentName(context,prevAgent);
    }

    /***
     * Returns the grantors of the accesses that the context user has on the route
     * @param context
     * @param ROUTE_ID Id of the route
     * @return list of grantors, empty if there are none or the id is empty
     * @throws Exception
     */
    public static StringList getGranteeGrantor(Context context, String ROUTE_ID)throws Exception
    {
        DomainObject domObj = DomainObject.newInstance(context);
        // Declaring Variables.
        String getTO = "";
        StringList granteeGrantor = new StringList();

       // Getting Current User.
        String currentUser = (String)context.getUser();
        // Treats the literal text "null" the same as a missing id and returns an empty list.
        if (null != ROUTE_ID && !"".equals(ROUTE_ID)
                       && !"null".equals(ROUTE_ID)) {
               domObj.setId(ROUTE_ID);
           } else {
              return new StringList();
           }
        // Get the Access grant information based on Object and User name
        AccessList accessList = domObj.getAccessForGrantee(context, currentUser);
        if(accessList.size() == 0)
        {
            return new StringList();
        }

      // getting the grantor User.
        Iterator itr  = accessList.iterator();
        while(itr.hasNext())
        {
            Access access = (Access) itr.next();
            getTO = access.getGrantor();
            granteeGrantor.addElement(getTO);
         }
        // return list.
        return granteeGrantor;
    }

    public static DomainObject getRouteTaskUserObject(Context aContext,DomainObject aRoute,boolean aCreateIfMissing)
    throws FrameworkException
    {
      try
      {
      StringList slBusSelect = new StringList();
      slBusSelect.add(DomainConstants.SELECT_ID);
      DomainObject doRouteTaskUser = DomainObject.newInstance(aContext,DomainConstants.TYPE_ROUTE_TASK_USER);
      MapList relatedObjectMap = aRoute.getRelatedObjects(aContext,
                                                   DomainConstants.RELATIONSHIP_ROUTE_NODE,//relationshipPattern
                                                   DomainConstants.TYPE_ROUTE_TASK_USER,//objectPattern
                                                   slBusSelect,//objectSelects
                                                   EMPTY_STRINGLIST,//relationshipSelects
                                                   false,//to direction
                                                   true,//from direction
                                                   (short)1,//recursion level
                                                   "",//object where clause
                                                   "",
                                                   0);
      // Uses only the first Route Task User connected through Route Node, even if several exist.
      if(relatedObjectMap.size()>0){
        Iterator itr = relatedObjectMap.iterator();
        Map dataMap = (Map)itr.next();
        doRouteTaskUser.setId((String)dataMap.get(DomainConstants.SELECT_ID));
        return doRouteTaskUser;
      }else if(aCreateIfMissing){
        // Creates one in the context's vault only when aCreateIfMissing is true.
        doRouteTaskUser.createObject(aContext,
                                     DomainConstants.TYPE_ROUTE_TASK_USER,
                                     null,
                                     null,
                                     DomainConstants.POLICY_ROUTE_TASK_USER,
                                     aContext.getVault().getName());
        return doRouteTaskUser;
      }
      // null when none is connected and creation was not requested.
      return  null;
      }catch (Exception ex){
       // Any failure, including a failed create, surfaces as FrameworkException with the original
       // message only.
       throw new FrameworkException(ex.getMessage());
      }
    }

}
