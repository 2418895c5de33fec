package com.calnera.apps.common;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.FrameworkStringResource;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>Route</code> class represents the DOMAIN_OBJECT type management for the Route business object.
 *
 * @exclude
 */

public class Route extends DomainObject implements Subscribable, MessageHolder
{
   public static final String SELECT_ROUTE_STATUS = getAttributeSelect(ATTRIBUTE_ROUTE_STATUS);
   public static final String SELECT_REQUIRES_ESIGN = getAttributeSelect(ATTRIBUTE_REQUIRES_ESIGN);

   /**
    * Scheduled completion date on each Route Node connection from the route. It yields one value
    * per node.
    */
   public static final String SELECT_SCHEDULE_COMPLETION = "from[" + RELATIONSHIP_ROUTE_NODE + "]." + Route.SELECT_SCHEDULED_COMPLETION_DATE;
   /**
    * Modeler type attribute on the Object Route connections into the route.
    */
   public static final String SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE = "to[" + RELATIONSHIP_OBJECT_ROUTE + "].attribute[" + ATTRIBUTE_MODELER_TYPE + "]";

   /**
    * Adds a list of Objects to the Route.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param contentIds for the Objects to be added to the route. If null, nothing is added.
    * @throws FrameworkException if the operation fails
    **/
    public void AddContent(Context context, String[] contentIds) throws FrameworkException
    {
        MapList list = new MapList();
        // A null array adds nothing; an empty array hands an empty list to the MapList overload.
        if(contentIds != null)
        {
            for (int i=0; i<contentIds.length; i++)
            {
                Map mapTmp = new HashMap();
                mapTmp.put(SELECT_ID, contentIds[i]);
                list.add(mapTmp);
            }
            AddContent(context,list);
        }
    }
        
     /**
      * Connects each content object to the route with Object Route and records its base policy
      * alias and, when contentMap has one, its base state. A null contentIds does nothing.
      */
     public void AddContent(Context context, String[] contentIds, HashMap contentMap) throws FrameworkException
     {
         DomainObject domainObject = null;
         DomainRelationship domainRelationship = null;
         String sObjectId =null;
         String basePolicy =null;
         String baseState  = null;

         // Get the document so that the policy alias can be looked up
         if(contentIds != null)
         {
            try
            {
               StringList objectSelects = new StringList();
               objectSelects.add(SELECT_ID);
               objectSelects.add("physicalid");
               objectSelects.add(SELECT_POLICY);
               objectSelects.add(SELECT_TYPE);
               objectSelects.add("current.access[promote]");
               objectSelects.add(DomainConstants.SELECT_KINDOF_PLMENTITY);

               MapList mapList=DomainObject.getInfo(context,contentIds,objectSelects);
               Iterator  iter  = mapList.iterator();
               // Pushed only after getInfo, so current.access[promote] reflects the calling user's
               // access rather than the pushed context's.
               ContextUtil.pushContext(context);
               String currenstStatePromoteAccess = null;
               String isplmobject = null;
               while(iter.hasNext())
               {
                  Map objectMap = (Map) iter.next();
                  sObjectId = (String)objectMap.get(SELECT_ID);
                  domainObject = new DomainObject(sObjectId);
                  domainRelationship = addFromObjects(context,RELATIONSHIP_OBJECT_ROUTE,domainObject);
                  basePolicy = (String)objectMap.get(SELECT_POLICY);
                  String toType = (String) objectMap.get(SELECT_TYPE);
                  currenstStatePromoteAccess = (String) objectMap.get("current.access[promote]");
                  isplmobject = (String) objectMap.get(DomainConstants.SELECT_KINDOF_PLMENTITY);

                  // basePolicy is replaced by its alias for storage, so the state lookup below
                  // takes the raw policy name from objectMap instead.
                  basePolicy = FrameworkUtil.getAliasForAdmin(context,"Policy",basePolicy,true);
                  domainRelationship.setAttributeValue(context,ATTRIBUTE_ROUTE_BASE_POLICY,basePolicy);
                  // contentMap must be non-null whenever contentIds is. A state is looked up by
                  // object id first, then by physical id.
                  baseState = (String)contentMap.get(sObjectId);
                  if (UIUtil.isNullOrEmpty(baseState)) {
                	  String sObjectPhysicalId = (String)objectMap.get("physicalid");
				       baseState = (String)contentMap.get(sObjectPhysicalId);
				  }
                  // With no state in contentMap for this object, only the base policy is written
                  // and the base state attribute is left as it is.
                  if(UIUtil.isNotNullAndNotEmpty(baseState)) {
                      String stateName = FrameworkUtil.reverseLookupStateName(context,(String)objectMap.get(SELECT_POLICY),baseState);

			          // Falls back to "Ad Hoc" when the state is not found in the policy, the
			          // caller lacks promote access, the type does not allow state blocking, or
			          // the object is a PLM entity.
			          if( stateName == null || "false".equalsIgnoreCase(currenstStatePromoteAccess) || !isStateBlockingAllowed(context, toType) || "true".equalsIgnoreCase(isplmobject)) {
			        	  baseState = "Ad Hoc";
			          } else {
			        	  baseState = stateName;
			          }
                      domainRelationship.setAttributeValue(context, ATTRIBUTE_ROUTE_BASE_STATE, baseState);
                  }
               }
            } catch (Exception e) {
                throw new FrameworkException(e.getMessage());
            } finally {
                ContextUtil.popContext(context);
            }
        }
    }

    public void RemoveMembers(Context context, String[] memberIds) throws FrameworkException
    {
        // A null array is a no-op. Null elements are not allowed.
        if(memberIds == null)
        {
            return;
        }

        for (int i=0; i<memberIds.length; i++)
        {
            String addId = memberIds[i];
            //If it is only connection ID, and not concatenated with anything else
            if (addId.indexOf("|")<=-1)
            {
                DomainRelationship.disconnect(context, addId);
            }
            else
            {
                // StringTokenizer skips empty tokens, so "|r1" still disconnects r1, and a lone
                // "|" disconnects nothing.
                StringTokenizer sToken = new StringTokenizer(addId,"|");
                if(sToken.hasMoreTokens())
                {
                    String id = sToken.nextToken();
                    DomainRelationship.disconnect(context, id);
                }
            }            
        }
    }

    /**
     * Gets the Routes in all the Persons Projects.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busSelects List busSelects
     * @param relSelects List relSelects
     * @param bShowAdhocRoutes boolean
     * @param bUnion boolean
     * @return MapList - the Routes for the Person
     * @throws MatrixException if the operation fails
     **/

    public static MapList getMyRoutes(Context context, StringList busSelects, StringList relSelects,
                                      boolean bShowAdhocRoutes, boolean bUnion) throws MatrixException
    {
        String strAdhoc = "";

        if (bShowAdhocRoutes)
        {
            // Adds Route Node to the relationship pattern, comma-separated after Project Route, so
            // routes linked to the person by Route Node are returned too.
            strAdhoc = strAdhoc + "," + RELATIONSHIP_ROUTE_NODE;
        }

        String sRel = RELATIONSHIP_PROJECT_ROUTE + strAdhoc;

        if(busSelects == null)
        {
            busSelects = EMPTY_STRINGLIST;
        }

        if(relSelects == null)
        {
            relSelects = EMPTY_STRINGLIST;
        }

        Person p = Person.getPerson(context);
        ExpansionIterator expIterator = null;
        MapList relatedList = null;
        // The expansion is read fully into a MapList before the commit. On a MatrixException the
        // transaction is aborted and the error is rethrown.
        try 
        {
            ContextUtil.startTransaction(context,false);
            expIterator = p.getExpansionIterator(context, sRel, TYPE_ROUTE, busSelects, relSelects, true,
                                             false, (short)1, null, null, (short)0, false, false, (short)100, false);
            relatedList = FrameworkUtil.toMapList(expIterator, (short)0, null, null, null, null);
            ContextUtil.commitTransaction(context);
        }
        catch(MatrixException e)
        {
            ContextUtil.abortTransaction(context);
            throw new MatrixException(e);
        }
         
        return relatedList;
    }

    /**
     * Gets the Routes in all the Persons Projects that match a where clause.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param busSelects List busSelects
     * @param relSelects List relSelects
     * @param bShowAdhocRoutes boolean
     * @param where a where clause on the routes
     * @param bUnion boolean
     * @return MapList - the Routes for the Person
     * @throws MatrixException if the operation fails
     **/

    public static MapList getMyRoutes(Context context, StringList busSelects, StringList relSelects,
                                      boolean bShowAdhocRoutes, String where, boolean bUnion) throws MatrixException
    {
        String strAdhoc = "";

        if (bShowAdhocRoutes)
        {
            strAdhoc = strAdhoc + "," + RELATIONSHIP_ROUTE_NODE;
        }

        String sRel = RELATIONSHIP_PROJECT_ROUTE + strAdhoc;

        if(busSelects == null)
        {
            busSelects = EMPTY_STRINGLIST;
        }

        if(relSelects == null)
        {
            relSelects = EMPTY_STRINGLIST;
        }

        Person p = Person.getPerson(context);
        ExpansionIterator expIterator = null;
        MapList relatedList = null;
        // Same as the overload above, except that the where clause filters the routes in the
        // expansion.
        try 
        {
            ContextUtil.startTransaction(context,false);
            expIterator = p.getExpansionIterator(context, sRel, TYPE_ROUTE, busSelects, relSelects, true,
                                             false, (short)1, where, null, (short)0, false, false, (short)100, false);
            relatedList = FrameworkUtil.toMapList(expIterator, (short)0, null, null, null, null);
            ContextUtil.commitTransaction(context);
        }
        catch(MatrixException e)
        {
            ContextUtil.abortTransaction(context);
            throw new MatrixException(e);
        }
         
        return relatedList;
    }
    /**
     * take select expression and makes a query on Related Tasks and
     * returns the Maplist.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param busSelects - selectStatements like name,current and attribute values
     * @param relSelects - relationship selects
     * @param whereExp - whereExpression for the related objects
     * @param doCollect - 
     * @return MapList - list of Tasks which are related to Route
     * @throws FrameworkException if the operation fails
     */
    public MapList getRouteTasks(Context context, StringList busSelects, StringList relSelects, String whereExp, boolean doCollect)
                            throws FrameworkException
    {
        // Returns Inbox Task objects connected to this route by Route Task.
        return expandSelect(context, DomainObject.RELATIONSHIP_ROUTE_TASK, DomainObject.TYPE_INBOX_TASK,
                                     busSelects, relSelects, true, false, (short) 1, whereExp, null, null, doCollect);
    }

    //
    // Gets the max(Schedule Completion Date) from all the Route tasks of this Route object.
    //
   public String getSheduledCompletionDate(Context context) throws FrameworkException {

      String latestDate = "";

      // Iterate through the Tasks and add them to a tree map that is sorted by System Java Date,
      // since the date strings themselves don't sort in date order.
      TreeMap dateMap = new TreeMap();
      StringList selectList = new StringList();
      String taskDate = null;

      selectList = this.getInfoList(context, SELECT_SCHEDULE_COMPLETION);
      int size = selectList.size();

      for (int i=0; i <= size-1; i++) {

         taskDate = (String) selectList.elementAt(i);

         // If the date is valid
         if ( taskDate != null && !"null".equalsIgnoreCase(taskDate) && !("".equals(taskDate))) {

            // Equal instants share a key, so duplicate dates collapse into one entry without
            // changing the result.
            dateMap.put(eMatrixDateFormat.getJavaDate(taskDate), taskDate);

         }
      }

      // If there were dates, the final date will be the latest one
      // (ie. the last one in the sorted treemap)
      if (dateMap.size() > 0) {

         // With no valid dates, the result stays "".
         latestDate = (String)dateMap.get(dateMap.lastKey());
      }

      return latestDate;



   }

   /**
    * Retrieves the Routes off of a particular Object or Folder.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param objectId the Id of the object to retrieve Routes from
    * @param busSelects List busSelects
    * @param relSelects List relSelects
    * @param where a where clause on the routes
    * @param bShowAdhocRoutes boolean
    * @return MapList - the Routes for the specified Object
    * @throws MatrixException if the operation fails
    */
    public static MapList getRoutes(Context context, String objectId, StringList busSelects, StringList relSelects,
                                    String where, boolean bShowAdhocRoutes) throws MatrixException
    {
        DomainObject object = null;
        // An object id that cannot be wrapped yields an empty list instead of an error.
        try
        {
            object  = new DomainObject(objectId);
        } catch(Exception exp)
        {
            return new MapList();
        }

        if(relSelects == null)
        {
            relSelects = EMPTY_STRINGLIST;
        }

        if(busSelects == null)
        {
            busSelects = EMPTY_STRINGLIST;
        }


        // Routes attached either as content (Object Route) or by scope (Route Scope) are both
        // returned.
        Pattern routeRelPattern = new Pattern (RELATIONSHIP_OBJECT_ROUTE);
        routeRelPattern.addPattern(RELATIONSHIP_ROUTE_SCOPE);

        MapList relatedList = null;
        ExpansionIterator expIterator = null;
        try 
        {
            ContextUtil.startTransaction(context,false);
            expIterator = object.getExpansionIterator(context, routeRelPattern.getPattern(), TYPE_ROUTE, busSelects, relSelects,
                                                        false, true, (short)1, where,
                                                        null, (short)0, false, false, (short)100, false);
            relatedList = FrameworkUtil.toMapList(expIterator,(short)0, null, null, null, null);
            ContextUtil.commitTransaction(context);
        }
        catch(MatrixException e)
        {
            ContextUtil.abortTransaction(context);
            throw new MatrixException(e);
        }

        return relatedList;        
    }
  /**
	 * This method will add the route to the specified Route holder.
	 * @param context ematrix context
	 * @param parent RouteHolder       
	 * @throws FrameworkException
	 */
    public void addRoute(Context context, RouteHolder parent)
        throws FrameworkException 
    {
		try {
			ContextUtil.pushContext(context);          
			// parent must be a DomainObject; otherwise the cast fails and the error is rethrown as
			// FrameworkException.
			DomainRelationship.connect(context, (DomainObject)parent, RELATIONSHIP_ROUTE_SCOPE, this);
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		} finally {
			ContextUtil.popContext(context);
		}
	}
 
	/**
     * Deletes the specified Route.
     * Internally calls the revoke access trigger on the content.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     */
    
	public void deleteRoute(Context context) throws FrameworkException {
        try {
            ContextUtil.pushContext(context);
            // Access on content is revoked before the route object is deleted.
            revokeAccessOnContent(context);
            deleteObject(context);
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }
	
    /**
     * Deletes the specified Route.
     * Internally calls the revoke access trigger on the content; if internalCall is TRUE,
     * triggers are switched off while deleting.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param internalCall whether triggers are switched off during the delete
     * @throws FrameworkException if the operation fails
     */
    
    public void deleteRoute(Context context, boolean internalCall) throws FrameworkException {
        
        try {
            ContextUtil.pushContext(context);
            if(internalCall)
            	MqlUtil.mqlCommand(context, "trigger off;", true); 
            // The inner finally turns triggers back on even if revoke or delete fails, and it does
            // so before the context is popped.
            try{
            	revokeAccessOnContent(context);
            	deleteObject(context);
            }finally{
            	if(internalCall)
            		MqlUtil.mqlCommand(context, "trigger on;", true);
            }            	
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }	
    
    /**
     * Delete a Route & remove Route Tasks related to it.
     * This function also sends Delete notification to the respective Route Tasks.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param notificationMessage the message of the delete notification
     * @param notificationSubject the subject of the delete notification
     * @throws FrameworkException if the operation fails
     */
    public void deleteRoute(Context context, String notificationMessage, String notificationSubject)
                                                                                throws FrameworkException {
        try {

           String LOGGEDIN_USER = context.getUser();
           String inactiveState = "Stopped";
           String DELETE_THROW_EXCEPTION_PROP = null;
           boolean isRouteActive = false;
           boolean isFDARouteActive = false;
           boolean isRequiresEsign = false;

           ContextUtil.pushContext(context);

           //getting FDA from emxFW
           DELETE_THROW_EXCEPTION_PROP = EnoviaResourceBundle.getProperty(context, 
           "emxFramework.Routes.EnableFDA");            

           //get REQUIRES_ESIGN attribute from from route object
           String requiresEsign = (String)getInfo(context,SELECT_REQUIRES_ESIGN);
           // get the route status to find it's active or not             
           String objState =(String)getInfo(context,SELECT_ROUTE_STATUS);

           // check state of the route (Stoped/not)
           if(!inactiveState.equals(objState))
           {
              isRouteActive = true;
           }

           //checking for FDA (21CFR) is enabled or not and Route state (Stoped/not)
           //check FDA Prop is set to TRUE. If yes then disallow to delete
           if("true".equalsIgnoreCase((String)DELETE_THROW_EXCEPTION_PROP))
           {
              if(isRouteActive)
              {
                 isFDARouteActive = true;
              }
           }
           else
           {               
              // If FDA is not enabled, then check Route is Stoped or not and REQUIRES_ESIGN
              //is set to TRUE or not.
              if("True".equalsIgnoreCase((String)requiresEsign))
              {
                 if(isRouteActive)
                 {
                    isRequiresEsign = true;
                 }
              }
           }

           String taskId = null;
           StringList notificationUserList = new StringList();
           StringList taskIds = new StringList();
           StringList selectStmts = new StringList();
           selectStmts.add(DomainObject.SELECT_ID);

           //code added to select attribute from all Inbox task associated with route
           String selectBus1 = "attribute["+DomainObject.ATTRIBUTE_ROUTE_ACTION+"]";
           selectStmts.add(selectBus1);
           String action1;           
           MapList mapList = null;

           // Every task is checked against the Approve rule before any task is removed, so a
           // blocked delete leaves all tasks and revisions in place.
           mapList = getRouteTasks(context, selectStmts, null, null, false);
           if((mapList != null) && (mapList.size() != 0))
           {
              for(int i=0; i<mapList.size(); i++)
              {
                 Map dataMap = (Map)mapList.get(i);
                 action1 = (String)dataMap.get(selectBus1);

                 //if action = "Approve" check boolean flag to take action
                 if("Approve".equals(action1))
                 {
                    if(isFDARouteActive)
                    {
                       //disallow deleting Approved Task of an active Route if FDA is enabled
                       String CANNOT_DELETE_APPROVED_TASK_ROUTE = "emxFramework.Beans.CannotDeleteApprovedTaskRouteInActiveORCompleteState";
                       String stringResFileId = FrameworkStringResource.getString(CANNOT_DELETE_APPROVED_TASK_ROUTE,context.getLocale());
                       throw new FrameworkException(stringResFileId);
                    }
                    else if(isRequiresEsign)
                    {
                       //disallow deleting Approved Task of an active Route if Requires ESign is set.
                       String names = (String)getInfo(context, DomainConstants.SELECT_ATTRIBUTE_TITLE);
                       String infoMessageKey = "emxComponents.Common.DeleteErrorMessageEsign";    
                       String ERROR_MESSAGE = EnoviaResourceBundle.getProperty(context,    
                                                                        "emxComponentsStringResource", context.getLocale(), infoMessageKey);
                       // The message's <NAME> placeholder is replaced with the route title.
                       ERROR_MESSAGE = ERROR_MESSAGE.replace("<NAME>",names);
                       throw new FrameworkException(ERROR_MESSAGE);
                    }
                 }


                 taskId = (String)dataMap.get(DomainObject.SELECT_ID);
                 taskIds.add(taskId);
              }
           }

           String taskUser=null;
           InboxTask inboxTask = new InboxTask();           

           // Tasks are removed here, before the route itself. Each non-empty assignee is collected
           // once for notification.
           if(taskIds != null && taskIds.size() > 0)
           {
              for(int i=0; i<taskIds.size(); i++)
              {
                 taskId = (String)taskIds.get(i);
                 inboxTask.setId(taskId);
                 taskUser = inboxTask.getTaskAssignee(context);

                 if( UIUtil.isNotNullAndNotEmpty(taskUser) && !notificationUserList.contains(taskUser))
                 {
                    notificationUserList.add(taskUser);
                 }

                 // delete the task revisions
                 BusinessObjectList revisionList = inboxTask.getRevisions(context);
                 BusinessObject busObject = null;
                 for(int j=0; j< revisionList.size(); j++)
                 {
                    busObject = (BusinessObject)revisionList.get(j);
                    if (busObject.exists(context))
                      busObject.remove(context);
                 }
              }
           }

           // Pops the context pushed above, so the rest runs under the caller's context;
           // deleteRoute(context, false) pushes its own.
           ContextUtil.popContext(context);

           StringList busSelect = new StringList();
           busSelect.add(SELECT_OWNER);
           busSelect.add(SELECT_NAME);
           busSelect.add(SELECT_ATTRIBUTE_TITLE);
           busSelect.add("physicalid");
           busSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_NAME);
           busSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_TYPE);
           busSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_ID);
           busSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.attribute[Title]");
           busSelect.add(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE);

           List <String> relSelect = new ArrayList<String>();
           relSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_NAME);
           relSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_TYPE);
           relSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_ID);
           relSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.attribute[Title]");

           // Owner, title, physical id and content details are read before the route is deleted
           // below, since the mail and the 3D notification still need them afterwards.
           Map dataMap = (Map) getInfo(context,busSelect,relSelect);

           try
           {
              // Set before the delete so it is already in place while the delete runs. A failure
              // to set it is ignored and the delete goes on.
              PropertyUtil.setGlobalRPEValue(context, "MX_ROUTE_DELETE_NOTIF_SENT","true");
           }
           catch (FrameworkException fe) {}
           //delete the route.
           deleteRoute(context,false);

           String DELETE_MAIL_PROP = null;
           DELETE_MAIL_PROP = EnoviaResourceBundle.getProperty(context, 
           "emxFramework.Routes.EnableMails");
           boolean sendMails  = false;            

           // If enableMail is set to TRUE, then send mail for each task.
           if("true".equalsIgnoreCase((String)DELETE_MAIL_PROP))
           {
              sendMails  = true;
           }

           // The owner is notified as well and is added only when not already an assignee.
           if(!notificationUserList.contains((String)dataMap.get(SELECT_OWNER)))
           {
              notificationUserList.add((String)dataMap.get(SELECT_OWNER));
           }

           MailUtil.sendMessage(context,notificationUserList,null,null,notificationSubject,notificationMessage,null,
           
          sendMails);
           
           StringList contentNames = new StringList();
           StringList contentTypes = new StringList();
           StringList contentIds = new StringList();
           StringList contentTitles = new StringList();
           
           // The selects listed in relSelect come back as StringList. When the route has no
           // content the key is absent, and all four lists stay empty.
           if(dataMap.containsKey("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_NAME))
           {
        	   contentNames = (StringList)dataMap.get("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_NAME);
        	   contentTypes = (StringList)dataMap.get("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_TYPE);
        	   contentIds = (StringList)dataMap.get("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + SELECT_ID);
        	   contentTitles = (StringList)dataMap.get("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.attribute[Title]");
           }
     		String sContentNames = "";
     		String sContentIds = "";
     		String sContentTitles = "";
     		String sContentTypes = "";
     		// Joins the four parallel content lists with ", ", which relies on them having the
     		// same length and order. For example, names [A, B] give "A, B". With no content, all
     		// four strings stay "".
     		for (int i=0; i<contentNames.size(); ++i) {
     			if(i!=0){
     				sContentNames = sContentNames+", ";
     				sContentIds = sContentIds+", ";
     				sContentTitles = sContentTitles+", ";
     				sContentTypes = sContentTypes+", ";
     			}
     			sContentNames =  sContentNames + (String)contentNames.get(i);
     			sContentTypes =  sContentTypes + (String)contentTypes.get(i);
     			sContentIds = sContentIds + (String)contentIds.get(i);
     			sContentTitles = sContentTitles + (String)contentTitles.get(i);
     		}
     		
     		HashMap templateDataMap = new HashMap();
     		templateDataMap.put("ROUTE_ID", (String) dataMap.get("physicalid"));
     		templateDataMap.put("ROUTE_NAME", (String) dataMap.get(SELECT_ATTRIBUTE_TITLE));
     		templateDataMap.put("ROUTE_OWNER", (String) dataMap.get(SELECT_OWNER));
     		templateDataMap.put("DELETE_COMMENTS", notificationMessage);
     		templateDataMap.put("SENDER_USER", LOGGEDIN_USER);
     		templateDataMap.put("ROUTE_CONTENT_IDS", sContentIds);
     		templateDataMap.put("ROUTE_CONTENT_TYPES", sContentTypes);
     		templateDataMap.put("ROUTE_CONTENT_TITLES", sContentTitles);
     		templateDataMap.put("ROUTE_CONTENTS", sContentNames);
    		// The notification instance is chosen from the joined content types and the Object
    		// Route modeler type.
    		RouteTaskNotification routeTaskNotificationObj = RouteTaskNotification.getInstance(context,sContentTypes, (String)dataMap.get(SELECT_ATTRIBUTE_OBJECT_ROUTE_MODELER_TYPE));
    		routeTaskNotificationObj.sendRouteDeletetion3DNotification(context, templateDataMap, notificationUserList);

        } catch (Exception e) 
        {
            throw new FrameworkException(e);
        } 
    }    

    
    /**
     * Update the specified Route Content.
     * @param context the eMatrix <code>Context</code> object
     * @param objectRouteRelId of the Route Content being modified
     * @param basePolicy of the Route Content
     * @param baseState of the Route Content
     * @param targetState of the Route Content
     * @throws FrameworkException if the operation fails
     */
    public void updateObjectRouteRelAttributes(Context context, String objectRouteRelId,
                                               String basePolicy, String baseState,
                                               String targetState) throws FrameworkException
    {
        // A null connection id does nothing. Each null value leaves its attribute unchanged, while
        // an empty string is written.
        if(objectRouteRelId != null)
        {
            try 
            {                
                ContextUtil.pushContext(context);
                if(basePolicy != null)
                {
                    DomainRelationship.setAttributeValue(context, objectRouteRelId, ATTRIBUTE_ROUTE_BASE_POLICY, (String)basePolicy);
             }

                if(baseState != null)
                {
                    DomainRelationship.setAttributeValue(context, objectRouteRelId, ATTRIBUTE_ROUTE_BASE_STATE, (String)baseState);
                }

                if(targetState != null)
                {
                    DomainRelationship.setAttributeValue(context, objectRouteRelId, ATTRIBUTE_ROUTE_TARGET_STATE, (String)targetState);
                }
            } catch (Exception e) {
                throw new FrameworkException(e.getMessage());
            } finally {
                ContextUtil.popContext(context);
            }
        }
        
    }
    
    /**
     * Update the specified Route Content.
     * @param context the eMatrix <code>Context</code> object
     * @param objectRouteRelId of the Route Content being modified
     * @param basePolicy of the Route Content
     * @param baseState of the Route Content
     * @throws FrameworkException if the operation fails
     */     
    public void updateObjectRouteRelAttributes(Context context, String objectRouteRelId,
                                               String basePolicy, String baseState) throws FrameworkException
    {
        // Leaves the target state attribute untouched.
        this.updateObjectRouteRelAttributes(context,objectRouteRelId,basePolicy,baseState,null);
    }


	/**
     * This method is used to add routing route members from route template members.
     * @param context the eMatrix <code>Context</code> object
     * @param strRouteTemplateId - routeTemplateId
     * @throws FrameworkException if the operation fails
    */

     public void addMembersFromTemplate(Context context, String strRouteTemplateId) throws FrameworkException {
    	 if(strRouteTemplateId != null) {
    		 try {
    			 // routeObj keeps this route's id, taken before createObject below. Connections
    			 // are made from routeObj, while this.getId() read after createObject is used as
    			 // the Route Task User.
    			 Route routeObj = new Route();
    			 routeObj.setId(this.getId());
    			 RouteTemplate routeTemplateBean = new RouteTemplate();
    			 routeTemplateBean.setId(strRouteTemplateId);
    			 SelectList selectStmts = new SelectList();
    			 selectStmts.addElement(DomainObject.SELECT_ID);
    			 SelectList selectRelStmts = new SelectList();
    			 selectRelStmts.addElement("id[connection]");
    			 selectRelStmts.addElement("attribute[Route Task User]");                 
    			 MapList routeTemplateMembers = routeTemplateBean.getRouteTemplateMembersForRouteCreate(context, selectStmts, selectRelStmts, false);
    			 DomainObject domObj = new DomainObject();
    			 DomainRelationship domRel = null;
    			 DomainObject routeTaskUserObj = new DomainObject();
    			 boolean isRouteTaskUserCreated = false;
    			 Map selectRelStmtsMap = new Hashtable();
    			 AccessUtil access = new AccessUtil();
    			 for (int rtm = 0; rtm < routeTemplateMembers.size(); rtm++) {
    				 selectRelStmtsMap = (Hashtable) routeTemplateMembers.get(rtm);
    				 // Each member map must be a Hashtable. domObj is reused: it is opened to read
    				 // the type and closed again for each member.
    				 domObj.setId((String)selectRelStmtsMap.get(DomainConstants.SELECT_ID));
    				 domObj.open(context);
    				 if (!DomainObject.TYPE_PERSON.equals(domObj.getTypeName())) {
    					 // create Route Task User if not exists
    					 if (!isRouteTaskUserCreated) {
    						 createObject(context, DomainObject.TYPE_ROUTE_TASK_USER, null, null, null, null);
    						 routeTaskUserObj.setId(this.getId());
    						 isRouteTaskUserCreated = true;
    					 }
    					 domRel = DomainRelationship.connect(context, routeObj, DomainObject.RELATIONSHIP_ROUTE_NODE, routeTaskUserObj);
    					 // grant read access to the user named in the Route Task User attribute
    					 String strRouteTaskUser = (String)selectRelStmtsMap.get("attribute[Route Task User]");
    					 // Only a non-empty Route Task User value adds a read entry. All entries
    					 // are granted together after the loop.
    					 if (strRouteTaskUser != null && !"".equals(strRouteTaskUser)) {
    						 access.setRead(PropertyUtil.getSchemaProperty(context, strRouteTaskUser));
    					 }               
    				 }
    				 else {
    					 domRel = DomainRelationship.connect(context, routeObj, DomainObject.RELATIONSHIP_ROUTE_NODE, domObj);
    				 }
    				 domObj.close(context);                                         
    				 // copy the template's relationship attributes, except approval status and node id
    				 Map routeAttrib = DomainRelationship.getAttributeMap(context, (String)selectRelStmtsMap.get("id[connection]"));
    				 routeAttrib.remove(DomainObject.ATTRIBUTE_APPROVAL_STATUS);
    				 routeAttrib.remove(DomainObject.ATTRIBUTE_ROUTE_NODE_ID);
    				 domRel.setAttributeValues(context, routeAttrib);
    			 }// for route Members
    			 // The grant JPO runs only when at least one read entry was collected.
    			 if(access.getAccessList().size() > 0)
    			 {
    				 JPO.invoke(context, "emxWorkspaceConstants", new String[]{routeObj.getId()}, "grantAccess", JPO.packArgs(access.getAccessList()));
    			 } 
    		 } catch (Exception e) {
    			 throw new FrameworkException(e.getMessage());
    		 }
    	 }
     } //end of addMembersFromTemplate

    public String getWorkspaceStore(Context context) throws FrameworkException {

        try {

           ContextUtil.pushContext(context);

           // Follows the route's Member Route connection to the member, then the Project Members
           // connection into that member back to its source, whose id is taken as the workspace.
           String sWorkspaceId = this.getInfo(context, "from[" + DomainObject.RELATIONSHIP_MEMBER_ROUTE +
                                              "].to.to[" + DomainObject.RELATIONSHIP_PROJECT_MEMBERS +
                                              "].from.id");
           Workspace workspace = new Workspace(sWorkspaceId);
           return workspace.getStore(context);

        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {

           ContextUtil.popContext(context);
        }
    }

    public String getWorkspaceId(Context context) throws FrameworkException {

        try {

           ContextUtil.pushContext(context);

           // Same path as in getWorkspaceStore, read under the pushed context and popped in
           // finally even on failure.
           String sWorkspaceId = this.getInfo(context, "from[" + DomainObject.RELATIONSHIP_MEMBER_ROUTE +
                                              "].to.to[" + DomainObject.RELATIONSHIP_PROJECT_MEMBERS +
                                              "].from.id");

           return sWorkspaceId;

        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {

           ContextUtil.popContext(context);
        }
    }

    public static void changeTaskAssignee(Context context, String routeNodeRelId, String newtaskAssigneeId) throws FrameworkException {
    	
    	try {
    		
    		ContextUtil.pushContext(context);
    		DomainObject newtaskAssigneeObj = new DomainObject(newtaskAssigneeId);
    		// Re-points the to-end of the existing connection instead of replacing the connection.
    		DomainRelationship.modifyTo(context, routeNodeRelId, newtaskAssigneeObj);
    	} catch (Exception e) {
    		throw new FrameworkException(e);
    	} finally {
    		ContextUtil.popContext(context);
    	}
    }    
    
    public void modifyRouteAttributes(Context context, Map attributeMap) throws FrameworkException {
    	try {
    		ContextUtil.pushContext(context);
    		// Writes all entries of attributeMap under the pushed context. The context is popped
    		// in finally whether or not the write succeeds.
    		setAttributeValues(context, attributeMap);
    	} catch (Exception e) {
    		throw new FrameworkException(e);
    	} finally {
    		ContextUtil.popContext(context);
    	}
    }      
}
