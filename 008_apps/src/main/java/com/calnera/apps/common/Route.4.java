package com.calnera.apps.common;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringList;

public class Route extends DomainObject implements Subscribable,MessageHolder
{
	/** The scheduled completion date attribute select expression.*/
	public static final String SELECT_SCHEDULED_COMPLETION_DATE = getAttributeSelect(ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
	/** The title attribute select expression. */    
	public static final String SELECT_TITLE = getAttributeSelect(ATTRIBUTE_TITLE);
	/** Selects the ids of the route's inbox tasks. */
	public static final String SELECT_ROUTE_TASK_ID =  "to[" + RELATIONSHIP_ROUTE_TASK + "].from.id";

	/*-------------------NOTIFICATION-------------------------------*/

	protected static final String SELECT_DAY_DELTA                  = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." + getAttributeSelect(ATTRIBUTE_DAY_DELTA);
	protected static final String SELECT_HOURS_DELTA                = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." + getAttributeSelect(ATTRIBUTE_HOURS_DELTA);
	protected static final String SELECT_RECIPIENT                  = "from[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "]." + getAttributeSelect(ATTRIBUTE_RECIPIENT);
	protected static final String SELECT_TASK_ASSIGNEE              = "from[" + RELATIONSHIP_PROJECT_TASK + "].to.name";   
	protected static final String SELECT_ROUTE_OWNER                = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.owner";
	protected static final String SELECT_COMPANY                    = "from[" + RELATIONSHIP_PROJECT_ROUTE + "].to.to[" + RELATIONSHIP_EMPLOYEE + "].from.name";    
	protected static final String SELECT_MEMBERSHIP_ACCESS          = "to." + getAttributeSelect(ATTRIBUTE_PROJECT_ACCESS);


	/**
	 * This operation sets the Task escalation object for the given Route
	 * @param context
	 * @param objBean the route object
	 * @param datamap maplist containing recepient details and schedule deltas
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */
	public static void setTaskEscalation( matrix.db.Context    context,
			DomainObject objBean,
			MapList      datamap )
	throws FrameworkException
	{
		try
		{
			// Create Escalation objects for selected values
			String				objectType		= "Task Escalation Message";
			String				policy			= "Task Escalation Message";
			String				task_escalation	= null;
			String        revision              = null;
			String        vault                 = null;
			Map					infoMap           = null;
			StringList     slBusSelect       = new StringList();
			RelationshipType    relType	     = new RelationshipType(RELATIONSHIP_TASK_ESCALATION_MESSAGE);

			slBusSelect.add("vault");
			slBusSelect.add("revision");
			infoMap     = objBean.getInfo(context, slBusSelect);
			revision    = (String)infoMap.get("revision");
			vault       = (String)infoMap.get("vault");
			BusinessObject	partObj  = null;
			for (Iterator iter = datamap.iterator(); iter.hasNext();)
			{ 
				Map dataMap = (Map) iter.next();

				String setting 		= (String)dataMap.get("setting");
				String strType 		= (String) dataMap.get("type");

				// The escalation object is identified by the map's "type" value as its name, plus
				// the route's revision and vault.
				partObj     = new BusinessObject(objectType,
						strType,
						revision,
						vault);

				// "on" creates or updates the escalation object and "off" removes it. Null or any
				// other value leaves it as it is.
				if (setting != null && setting.equals("on"))
				{
					if (partObj.exists(context))
					{
						// An existing object already has its connection, so only that connection's
						// attributes are updated.
						task_escalation = new DomainObject(partObj).getInfo(context, "to[" + RELATIONSHIP_TASK_ESCALATION_MESSAGE + "].id");
						ContextUtil.pushContext(context);
						updateTaskEscalation(context, new Relationship(task_escalation), dataMap);
						ContextUtil.popContext(context);
					}
					else
					{
						partObj.create(context, policy);
						ContextUtil.pushContext(context);
						// With false, the route is the from end. This matches the from[...]
						// selects that performTaskEscalation reads.
						Relationship rel = partObj.connect(context, relType, false, objBean);
						updateTaskEscalation(context, rel, dataMap);
						ContextUtil.popContext(context);
					}
				}
				else if (setting != null && setting.equals("off"))
				{
					if (partObj.exists(context))
					{
						ContextUtil.pushContext(context);
						partObj.remove(context);
						ContextUtil.popContext(context);
					}
				}
			}
		}
		catch(Exception exception)
		{
			// Only the message of the original exception is kept.
			throw new FrameworkException(exception.getMessage());
		}
		return;
	}

	/**
	 * Updates the task escalation attributes on the given relationship.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param rel Relationship
	 * @param dataMap Map
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */

	private static void updateTaskEscalation(Context context, Relationship rel, Map dataMap) throws FrameworkException
	{
		try {

			String value = null;
			AttributeList attrList = new AttributeList(3);
			AttributeItr attrItr = new AttributeItr(rel.getAttributes(context));

			// Every attribute of the connection is written back, changed or not. Values are taken
			// from the "recepient", "days" and "hours" keys. A missing key sets the value to null.
			while(attrItr.next()) {
				Attribute attribute = attrItr.obj();
				if(attribute.getName().equals(ATTRIBUTE_RECIPIENT))
					attribute.setValue((String) dataMap.get("recepient"));
				else if(attribute.getName().equals(ATTRIBUTE_DAY_DELTA))
					attribute.setValue((String) dataMap.get("days"));
				else if(attribute.getName().equals(ATTRIBUTE_HOURS_DELTA))
					attribute.setValue((String)dataMap.get("hours"));

				attrList.add(attribute);
			}

			rel.setAttributes(context, attrList);
		}
		catch (Exception ex) {
			throw new FrameworkException(ex.getMessage());
		}
	}


	/**
	 * This operation gets the route members for a given route.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busSelects the objects selects expressions
	 * @param relSelects the relationship selects expressions
	 * @param getFrom passed through to the expansion
	 * @return MapList containing all members for the current route
	 * @throws FrameworkException if the operation fails
	 */

	public MapList getRouteMembersForTemplateCreate(Context context,
			StringList busSelects,
			StringList relSelects,
			boolean    getFrom)
	throws FrameworkException
	{

		// Expands one level of Route Node connections to objects of any type.
		MapList routeMembers = this.expandSelect(context,
				RELATIONSHIP_ROUTE_NODE,
				"*",
				busSelects,
				relSelects,
				false,
				true,
				(short)1,
				null,
				null,
				null,
				getFrom);
		return routeMembers;
	}

	/**
	 * This operation finds the Relationship ID that is on a route
	 * for a particular node on the route.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param routeNodeId the node id to match the route node id
	 * @return its associated relationship id.
	 * @throws FrameworkException if the operation fails
	 */

	public String getRouteNodeRelId(Context context,
			String  routeNodeId)
	throws FrameworkException
	{
		String routeNodeName  = "";
		try
		{	
			// establish the searching criteria
			String personType = PropertyUtil.getSchemaProperty(context,"type_GroupProxy");
			// Route nodes may be persons, route task users or group proxies.
			Pattern personAndGroups = new Pattern(TYPE_PERSON);
			personAndGroups.addPattern(TYPE_ROUTE_TASK_USER);
			personAndGroups.addPattern(personType);

			Pattern routeRel = new Pattern(RELATIONSHIP_ROUTE_NODE);

			StringList busSelects = new StringList();

			StringList relSelects = new StringList();
			relSelects.add("id[connection]");
			relSelects.add("attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]");

			MapList routeNodes  = getRelatedObjects(context,
					routeRel.getPattern(),
					personAndGroups.getPattern(),
					busSelects,
					relSelects,
					false,
					true,
					(short)1,
					null,
					null);
			for (Iterator iter = routeNodes.iterator(); iter.hasNext();)
			{
				Map m = (Map) iter.next();

				String attrName = "attribute[" + ATTRIBUTE_ROUTE_NODE_ID + "]";

				// The first node whose Route Node ID matches wins. With no match, the empty string
				// is returned. A null routeNodeId throws and is rethrown as FrameworkException.
				if (routeNodeId.equals((String)m.get(attrName)))
				{
					routeNodeName = (String) m.get("id[connection]");
					break;
				}
			}
		}
		catch (Exception ex)
		{
			throw new FrameworkException(ex.getMessage());
		}
		return routeNodeName;
	}

	/**
	 * Resets the route so that it can be started again: removes its inbox tasks,
	 * clears the route node statuses, then demotes and promotes the route.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @throws FrameworkException if the operation fails
	 */

	public void reStart(Context context) throws FrameworkException 
	{
		try {
			// Task deletion, attribute resets and the state change commit together. Any failure
			// aborts the transaction and rolls all of them back.
			ContextUtil.startTransaction(context, true);

			// remove all inbox tasks
			DomainObject taskObj = DomainObject.newInstance(context);
			// An empty list skips deletion. One DomainObject is reused for every task by resetting
			// its id.
			StringList taskIds = getInfoList(context, SELECT_ROUTE_TASK_ID);
			for(Iterator i = taskIds.iterator(); i.hasNext(); ) {
				String taskId = (String)i.next();
				taskObj.setId(taskId);
				taskObj.deleteObject(context);
			}


			// reset the completion date and approval statuses on all connections
			String routeTypePattern = TYPE_PERSON + "," + TYPE_ROUTE_TASK_USER;
			StringList objSelects = null;
			StringList relSelects = new StringList(1);
			relSelects.add("id[connection]");
			MapList results = expandSelect(context,
					RELATIONSHIP_ROUTE_NODE,
					routeTypePattern,
					objSelects,
					relSelects,
					false,
					true,
					(short)1,
					null,
					null,
					null,
					false);
			for(Iterator i = results.iterator(); i.hasNext(); ) {
				Map routeMap = (Map)i.next();
				DomainRelationship rc = DomainRelationship.newInstance(context, (String)routeMap.get("id[connection]"));
				HashMap attributeValues = new HashMap();
				// An empty string clears the completion date.
				attributeValues.put(ATTRIBUTE_ACTUAL_COMPLETION_DATE, "");
				attributeValues.put(ATTRIBUTE_APPROVAL_STATUS, "None");
				rc.setAttributeValues(context, attributeValues);
			}

			// reset the status of the route
			setAttributeValue(context, ATTRIBUTE_ROUTE_STATUS, "Not Started");

			// demote and promote the route
			demote(context);
			promote(context);

			ContextUtil.commitTransaction(context);
		}
		catch (Exception ex)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex.getMessage());
		}
	}

	/**
	 * Creates Task Escalation Notification
	 * @param context the eMatrix <code>Context</code> object
	 * @return void
	 * @throws Exception if the operation fails
	 */
	public static void performTaskEscalation( matrix.db.Context context, String[] args )
	throws Exception
	{
		boolean bContext = false;
		try
		{
			// This runs with the pushed context. bContext records that the push succeeded, so the
			// finally block pops only then.
			ContextUtil.pushContext(context);
			bContext = true;

			// The time is captured once, so every route and task in this run is compared against
			// the same instant.
			long currentTime       = System.currentTimeMillis();   

			Route route = new Route();

			String strExpTaskLead = SELECT_MEMBERSHIP_ACCESS + " == 'Project Lead'";
			String strExpProjOwner = SELECT_MEMBERSHIP_ACCESS + " == 'Project Owner'";

			String strPropValues = "";
			boolean bEnableMail = false;

			// Mails are sent only when this property equals "true", ignoring case.
			strPropValues = EnoviaResourceBundle.getProperty(context,"emxFramework.Routes.EnableMails");
			if("true".equalsIgnoreCase(strPropValues))
			{	
				bEnableMail = true;
			}

			// Get all the routes that are in process
			StringList objSelect = new StringList(2);
			objSelect.add("id");
			objSelect.add("physicalid");
			objSelect.add(SELECT_COMPANY);
			objSelect.add(SELECT_RECIPIENT);
			objSelect.add(SELECT_DAY_DELTA);
			objSelect.add(SELECT_HOURS_DELTA);
			objSelect.add("name");
			objSelect.add(SELECT_ATTRIBUTE_TITLE);
			objSelect.add("owner");
			objSelect.add("attribute[" + ATTRIBUTE_ROUTE_STATUS + "]");
			objSelect.add("to[" + RELATIONSHIP_ROUTE_SCOPE + "].from.id");
			objSelect.add("to[" + RELATIONSHIP_OBJECT_ROUTE + "|from.type=='" + TYPE_PROJECT_SPACE + "'].from.id");
			StringList relSelect = new StringList();
			relSelect.add(SELECT_RECIPIENT);
			relSelect.add(SELECT_DAY_DELTA);
			relSelect.add(SELECT_HOURS_DELTA);
			// Only routes in the In Process state are examined.
			String strBusCondition = "(current == '" + STATE_ROUTE_IN_PROCESS+"')";    
			MapList routeList = findObjects(context,
					TYPE_ROUTE,
					"*",
					strBusCondition,
					objSelect,
					relSelect);

			// For each route, handle its respective InboxTasks
			DebugUtil.debug("routes found ",routeList.toString());

			for (Iterator iter = routeList.iterator(); iter.hasNext();)
			{
				Map routeMap = (Map) iter.next();

				// Retrieve the route object id
				String objId               = (String)routeMap.get("id");
				Set emailSet               = new HashSet();
				DebugUtil.debug("Processing workspace: ", objId);

				MapList notifyMaps                           = null;
				Map     notifyMap                             = null;  
				String  contextUserFirstName        = null;
				String  contextUserLastName       = null;
				String  contextUserFullName        = "";

				// Retrieve the recipients, deltas, and scope of this route
				route.setId(objId);
				StringList recipientList      = (StringList)routeMap.get(SELECT_RECIPIENT);
				String routeStatus            = (String)routeMap.get("attribute[" + ATTRIBUTE_ROUTE_STATUS + "]");

				//Trying to avoid scheduling of alerts on Route 

				if(recipientList==null)
				{
					DebugUtil.debug("Route has no escalation requirements.");          
					continue;
				}

				StringList daysList = (StringList)routeMap.get(SELECT_DAY_DELTA);
				StringList hoursList = (StringList)routeMap.get(SELECT_HOURS_DELTA);
				DebugUtil.debug("Escalation recipients: ",recipientList.toString());
				DebugUtil.debug("Escalation days: ",daysList.toString());
				DebugUtil.debug("Escalation hours: ",hoursList.toString());
				String routeScope = (String)routeMap.get("to[" + RELATIONSHIP_ROUTE_SCOPE + "].from.id");
				// get the project (if any) that owns the Route
				String projectId = (String)routeMap.get("to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.id");

				// Retrieve all the route tasks. These will not have a current state of COMPLETE.
				objSelect.clear();
				objSelect.add("id");
				objSelect.add("physicalid");
				objSelect.add("name");
				objSelect.add(InboxTask.SELECT_TITLE);
				objSelect.add(SELECT_SCHEDULED_COMPLETION_DATE);
				objSelect.add(SELECT_TASK_ASSIGNEE);
				objSelect.add(getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS));
				objSelect.add(getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_ACTION));
				// The route owner is selected only when some recipient row needs it, and only that
				// branch reads it.
				if (recipientList.contains("emxRouteOwner"))
					objSelect.add(SELECT_ROUTE_OWNER);

				String tempStr =null;

				// Only tasks not yet in the Complete state are escalated.
				MapList routeTasks = route.getRelatedObjects(context,
						RELATIONSHIP_ROUTE_TASK,
						"*",
						objSelect,
						DomainConstants.EMPTY_STRINGLIST,    //relationship - select
						true,
						true,
						(short)1,
						"(current != '" + DomainConstants.STATE_INBOX_TASK_COMPLETE + "')",
						"",
						null,
						new Pattern(RELATIONSHIP_ROUTE_TASK),
						null);

				// Retrieve all related object routes


				SelectList objectSelects = new SelectList();
				objectSelects.add(SELECT_ID);
				objectSelects.add(SELECT_TYPE);
				objectSelects.add(SELECT_NAME);
				objectSelects.add(SELECT_ATTRIBUTE_TITLE);

				String nObjRouteRel = PropertyUtil.getSchemaProperty(context,"relationship_ObjectRoute");

				MapList relatedObjectRouteItem = route.getRelatedObjects(context, //Context
						nObjRouteRel,                            //relationship pattern
						"*",                                                            //object pattern
						objectSelects,                                                      //object selects
						null,                                                           //relationship selects
						true,                                                           //to direction
						false,                                                          //from direction
						(short)0,                                                       //recursion level
						null,                                                           //object where clause
						null,                                                               // relationship where clause
						0);

				// Sorting by name fixes the order of the four comma-separated strings below.
				// Position n in each string refers to the same object.
				relatedObjectRouteItem.addSortKey(SELECT_NAME, DomainConstants.SortDirection.ASCENDING.toString(), String.class.getSimpleName());
				relatedObjectRouteItem.sort();

				String objectRouteItem = "";
				String objtMainTypes = "";
				String objectRouteType = "";
				String objectTitle = "";

				for ( int i = 0; i < relatedObjectRouteItem.size(); i++ ) 
				{
					Map dataMp = (Map)relatedObjectRouteItem.get(i);

					// A separator is added before every entry but the first. No related objects
					// leaves all four strings empty.
					if(i > 0)
					{
						objectRouteItem += ", ";
						objtMainTypes += ", ";
						objectRouteType += ", ";
						objectTitle += ", ";
					}
					objectRouteItem += (String)dataMp.get(SELECT_NAME);
					objtMainTypes += (String)dataMp.get(SELECT_ID);
					objectRouteType += (String)dataMp.get(SELECT_TYPE);
					objectTitle += (String)dataMp.get(SELECT_ATTRIBUTE_TITLE);
				}

				// Send out notification to ANYONE who is late

				StringList workspaceLeads = null;
				StringList projectLeads = null;
				// among the route members check to see if any are Workspace Leads; only query for these members if 
				// recipient list has "Workspace Leads" as it is expensive to do so
				if (recipientList.contains("emxWorkspaceLeads") && UIUtil.isNotNullAndNotEmpty(routeScope)) 
				{ 
					Workspace workspace = new Workspace();

					objSelect.clear();
					objSelect.add("name");

					workspace.setId(routeScope);						
					MapList workspaceLeadsMap = workspace.getMembers(context, objSelect, null, null, strExpTaskLead, false);

					workspaceLeads = new StringList(workspaceLeadsMap.size());							
					for (Iterator i = workspaceLeadsMap.iterator(); i.hasNext(); ) 
					{
						Map map = (Map)i.next();
						workspaceLeads.add((String)map.get("name"));
					}
				}

				// find any Routes connected to the Project member(s) and notify any Project Lead(s)
				if (recipientList.contains("emxProjectLeads") && UIUtil.isNotNullAndNotEmpty(projectId)) 
				{
					DomainObject projectObj = DomainObject.newInstance(context);

					objSelect.clear();
					objSelect.add("name");

					// The route is connected to a Project Space so it is considered a Project Route. Find the Project members with Project Owner access
					projectObj.setId(projectId);

					MapList projectLeadsMap = projectObj.getRelatedObjects(context, 
							RELATIONSHIP_MEMBER,
							TYPE_PERSON,
							objSelect,
							EMPTY_STRINGLIST,
							false,
							true,
							(short)1,
							strExpProjOwner,
							"",
							null,
							null,
							null);

					projectLeads = new StringList(projectLeadsMap.size());							
					for (Iterator i = projectLeadsMap.iterator(); i.hasNext(); ) 
					{
						Map map = (Map)i.next();
						projectLeads.add((String)map.get("name"));
					}

				}

				String companyName = (String) routeMap.get(SELECT_COMPANY);
				DebugUtil.debug("Found the following Inbox Tasks: ",routeTasks.toString());

				for (Iterator iterator = routeTasks.iterator(); iterator.hasNext();)
				{
					// Recipients are collected per task across every escalation row that has
					// fired. When anyone was notified, the set's toString form (a bracketed,
					// comma-separated list) is stored on the task.
					emailSet = new HashSet();
					Map taskMap = (Map) iterator.next();
					// The shared route object is pointed at the inbox task. The Escalation
					// Recipients attribute below is then written on the task, not on the route.
					route.setId((String)taskMap.get("id"));
					String schedCompDate = (String) taskMap.get(SELECT_SCHEDULED_COMPLETION_DATE);
					// Tasks without a scheduled completion date cannot be escalated. When the
					// route is Stopped, every task is skipped.
					if (schedCompDate == null || schedCompDate.equals("") || routeStatus.equals("Stopped"))
						continue;

					for (int j = 0; j < recipientList.size(); j++)
					{
						// Index j pairs each recipient with its day and hour delta. All three
						// lists come from the same Task Escalation Message connections, so they
						// are read as being the same length and in the same order.
						String strDays  = (String) daysList.get(j);
						String strHours = (String) hoursList.get(j);

						long DUETime = eMatrixDateFormat.getJavaDate(schedCompDate).getTime();

						long DUETime1 =  DUETime;

						// Days and hours are turned into milliseconds and added to the due time.
						// The 60L makes the arithmetic long, so large day counts do not overflow
						// int. For example, days = 1 and hours = -2 give due + 86,400,000 -
						// 7,200,000, which is 22 hours after the due date. Negative deltas
						// therefore schedule the alert before the due date. A null or non-numeric
						// delta throws NumberFormatException, which ends the run for all remaining
						// routes.
						long notifyTime = DUETime + (Integer.parseInt(strDays)*60L*60*24*1000) + (Integer.parseInt(strHours)*60L*60*1000);   
						DebugUtil.debug("Notify Time(" + notifyTime + ") vs. Current Time(" + currentTime + ")");

						if (currentTime >= notifyTime)
						{                                     
							tempStr  = (String) recipientList.get(j);
							StringList mailList = null;
							boolean ifRoute = false;

							if("emxTaskAssignee".equals(tempStr))
							{
								// send notification to all Task Assignee(s) who should get a notification
								mailList = new StringList();
								mailList.add((String) taskMap.get(SELECT_TASK_ASSIGNEE));
							}
							else if("emxRouteOwner".equals(tempStr))
							{
								// send notification to the Route Owner if the recepient is RouteOwner
								mailList = new StringList();
								mailList.add((String) taskMap.get(SELECT_ROUTE_OWNER));
								ifRoute=true;
							}
							else if("emxWorkspaceLeads".equals(tempStr) && UIUtil.isNotNullAndNotEmpty(routeScope))
							{
								// send notification to all Workspace Lead(s) who should get a notification
								mailList = workspaceLeads;
							}
							else if("emxProjectLeads".equals(tempStr) && UIUtil.isNotNullAndNotEmpty(projectId))
							{
								// send notification to all Project Lead(s) who should get a notification
								mailList = projectLeads;
							}
							// mailList stays null for an unrecognised recipient keyword, or when
							// the route has no scope or project for the lead keywords. In that
							// case nothing is sent and nothing is recorded for this row.
							if(mailList != null)
							{
								DebugUtil.debug("Mail recipients: ", mailList.toString());
								//mailList is complete recipient list of route task, and emailSet is set of Recipient who have already received Email-notification  of this route task
								emailSet.addAll(mailList);
								boolean late = false;

								String strTitle = (String) taskMap.get(InboxTask.SELECT_TITLE);
								if(strTitle==null || strTitle.equals(""))
									strTitle = (String) taskMap.get("name");

								String subject = null;
								String message = null;

								// send notification email about any late Inbox Tasks
								if( Integer.parseInt(strDays) <=0 && Integer.parseInt(strHours) <= 0)
								{
									subject = "emxFramework.Beans.Workspace.EscalationSubject";
									message = "emxFramework.Beans.Workspace.EscalationMessage";
								}
								else
								{
									subject = "emxFramework.Beans.Workspace.LateEscalationSubject";
									message = "emxFramework.Beans.Workspace.LateEscalationMessage";
								}

								// Lateness is judged against the raw due date, not the shifted
								// notify time. An early reminder therefore carries late = false.
								if(currentTime > DUETime1) 
								{
									late = true;
								}

								ArrayList messageHolderList = new ArrayList();
								// The recipients are copied into a plain list for the 3D
								// notification call.
								mailList.forEach(mail -> messageHolderList.add(mail));
								StringList listObjIds = new StringList(1);
								listObjIds.add((String)taskMap.get("id"));
								// A mail failure is ignored so that the 3D notification and the
								// recipient record still happen.
								try
								{
									String subjectKeys[] = new String[] {"inboxTaskName"};
									String subjectValues[] = new String[] {strTitle};
									String bodyKeys[] = new String[] {"inboxTaskName", "inboxTaskAssignee", "inboxTaskDate"};
									String bodyValues[] = new String[] {strTitle,
											(String) taskMap.get(SELECT_TASK_ASSIGNEE),
											(String) taskMap.get(SELECT_SCHEDULED_COMPLETION_DATE)};


									MailUtil.sendNotification(context,
											mailList,
											null,
											null,
											subject,
											subjectKeys,
											subjectValues,
											message,
											bodyKeys,
											bodyValues,
											listObjIds,
											companyName,
											bEnableMail);
								}
								catch ( Exception e )
								{
								}

								/******* work 3D Optimization Start ***************************/

								Map tempTaskMap = new HashMap();
								tempTaskMap.put("ROUTE_ID", (String)routeMap.get("physicalid"));
								tempTaskMap.put("ROUTE_NAME", (String)routeMap.get(DomainConstants.SELECT_ATTRIBUTE_TITLE));
								tempTaskMap.put("ROUTE_OWNER", (String)routeMap.get("owner"));
								tempTaskMap.put("TASK_ID", (String)taskMap.get("physicalid"));
								tempTaskMap.put("TASK_NAME", strTitle);
								tempTaskMap.put("TASK_ACTION", (String)taskMap.get(getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_ACTION)));
								tempTaskMap.put("TASK_INSTRUCTION", (String)taskMap.get(getAttributeSelect(DomainObject.ATTRIBUTE_ROUTE_INSTRUCTIONS)));
								tempTaskMap.put("DUE_DATE", (String) taskMap.get(SELECT_SCHEDULED_COMPLETION_DATE));
								tempTaskMap.put("ROUTE_CONTENT_IDS", objtMainTypes);
								tempTaskMap.put("ROUTE_CONTENT_TYPES", objectRouteType);
								tempTaskMap.put("ROUTE_CONTENT_TITLES", objectTitle);
								tempTaskMap.put("ROUTE_CONTENTS", objectRouteItem);
								tempTaskMap.put("TASK_ASSIGNEE", (String) taskMap.get(SELECT_TASK_ASSIGNEE));
								tempTaskMap.put("SENDER_USER", context.getUser());
								String strICode = getInterfaceAttribute(context,objId);
								RouteTaskNotification _3dNotification = RouteTaskNotification.getInstance(context,objectRouteType,strICode);

								_3dNotification.sendTaskEscalation3DNotification(context, tempTaskMap, messageHolderList, late, ifRoute);

								/****** work 3D Optimization End ****************************/
							}
						}
					}
					if(emailSet.size()>0){
						route.setId((String)taskMap.get("id"));
						String strEmailSet = emailSet.toString();
						route.setAttributeValue(context, DomainObject.ATTRIBUTE_ESCALATION_RECIPIENTS, strEmailSet);
					}
				}

			}
		}
		catch (Exception ex)
		{
			//Report error
			System.out.println("exception " + ex);
		}finally{

			if(bContext)
			{
				ContextUtil.popContext(context);
				bContext = false;
			}
		}
	}

}
