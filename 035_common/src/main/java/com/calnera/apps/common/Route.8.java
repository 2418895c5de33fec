/*
 * Adds members to a route or route template and grants them read access. addMembersToRoute first
 * reads the container's current assignees along Route Node connections, sorted by sequence. It
 * then handles either individual persons, roles, groups, or the persons and groups found in member
 * lists. For each new person it first fills an empty Route Task User slot and otherwise connects a
 * new route node, unless the initiating template forbids extra tasks. setAssigneeDueDate sets a
 * completion date one day after a start date, and setRouteWizardHashtable copies wizard parameters
 * into a table, turning the literal "null" into absent or empty values.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.common.util.emxGrantAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.Request;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Route is a DomainObject; the static helpers below work on Route and RouteTemplate beans that the
 * caller passes in, rather than on this instance.
 */
public class Route extends DomainObject implements Subscribable, MessageHolder {

    /**
     * context_indicator picks the branch: a person type means attributeList holds person ids,
     * while "Role", "Group" and "MemberList" read their values from request parameters. Failures
     * while reading assignees, or in the person and member-list branches, are rethrown as
     * MatrixException. Role-branch failures and per-person connect failures only set
     * "error.message" in the session.
     */
    public static final void addMembersToRoute(
            Context context,
            HttpSession session,
            HttpServletRequest request,
            String context_indicator,
            Route routeBean,
            RouteTemplate routeTemplate,
            String taskContainerType,
            String[] attributeList,
            String taskContainerId) throws MatrixException, Exception {

        // Access grants always target this id, including when the container is a route template.
        String strRouteId = taskContainerId;
        // These split row ids are used only as a fallback when the roleList or memberListID
        // request parameter is absent.
        String[] strArray = ComponentsUIUtil.getSplitTableRowIds(Request.getParameterValues(request, "emxTableRowId"));

        // Decides whether routeTemplate or routeBean is opened and queried for assignees and new
        // connections.
        boolean isContainerTemplate = taskContainerType.equals(DomainObject.TYPE_ROUTE_TEMPLATE);

        String sRelInitiatingRouteTemplate =
            PropertyUtil.getSchemaProperty(context, "relationship_InitiatingRouteTemplate");

        String strTaskEditSetting =
            PropertyUtil.getSchemaProperty(context, "attribute_TaskEditSetting");

        String strAttrRouteBasePurpose =
            DomainObject.getAttributeSelect(PropertyUtil.getSchemaProperty(context, "attribute_RouteBasePurpose"));

        String strRouteAction =
            PropertyUtil.getSchemaProperty(context, "attribute_RouteAction");

		// Cleared only when the initiating template's Task Edit Setting is "Maintain Exact Task
		// List". A person who then finds no free Route Task User slot is counted as skipped
		// instead of being given a new route node.
		boolean addNewTasks = true;

		String skippedUsers = "";
		String strLanguage = request.getHeader("Accept-Language");
		int skipCount = 0;
		int addedCount = 0;
		// Stays empty until a connect fails. The first failure stores the localized ConnectError
		// text, and each failure then appends name:message.
		String errorString = "";

        String strTemplateId = "";
		// The container must be opened before getInfo; an empty result means no template is
		// connected through Initiating Route Template.
		if ( isContainerTemplate ) {
			routeTemplate.open(context);
			strTemplateId = routeTemplate.getInfo(context, "from[" + sRelInitiatingRouteTemplate + "].to.id");
		} else {
			routeBean.open(context);
			strTemplateId = routeBean.getInfo(context, "from[" + sRelInitiatingRouteTemplate + "].to.id");
		}

		if (strTemplateId != null && !"".equals(strTemplateId)) {
			DomainObject templateBean = DomainObject.newInstance(context, strTemplateId);
			String strTaskEditSettingAttr = templateBean.getAttributeValue(context, strTaskEditSetting);

			if (strTaskEditSettingAttr != null && strTaskEditSettingAttr.trim().equals("Maintain Exact Task List")) {
				addNewTasks = false;
			}
		}

        // Present Route Node
        MapList mapRouteUserList = null;

        // Mixes person ids with schema names taken from Route Task User attributes, so the same
        // list detects duplicates for person ids and for role or group names.
        StringList taskAssigneeList = new StringList();
		String routeNodeRel = PropertyUtil.getSchemaProperty(context,
				"relationship_RouteNode");
        try {
			AccessList acListExisting = null;
			Access acsList 		  = null;

			AccessUtil accessUtil = new AccessUtil();
            acListExisting    = new AccessList();
            acsList           = new Access();

			// Limits the expansion to Route Node connections that lead to Person or Route Task
			// User objects.
			Pattern relPattern = new Pattern(routeNodeRel);
			Pattern typePattern = new Pattern(DomainObject.TYPE_PERSON);
			typePattern.addPattern(DomainObject.TYPE_ROUTE_TASK_USER);

			StringList objSelects = new StringList();
			objSelects.add(DomainObject.SELECT_ID);
			objSelects.add(DomainObject.SELECT_TYPE);
			StringList relSelects = new StringList();
			// The connection id is kept so that an empty task-user slot can later be re-pointed
			// with modifyTo.
			relSelects.add("id[connection]");
			relSelects.add("attribute[" + DomainObject.ATTRIBUTE_ROUTE_SEQUENCE + "]");
			relSelects.add("attribute[" + DomainObject.ATTRIBUTE_ROUTE_TASK_USER + "]");

			if (isContainerTemplate) {
				mapRouteUserList = routeTemplate.getRelatedObjects(context,
																	 relPattern.getPattern(),
																	 typePattern.getPattern(),
																	 objSelects,
																	 relSelects,
																	 false,
																	 true,
																	 (short) 1,
																	 "",
																	 "",
																	 null,
																	 null,
																	 null);
			} else {
				mapRouteUserList = routeBean.getRelatedObjects(context,
																    relPattern.getPattern(),
																    typePattern.getPattern(),
																    objSelects,
																    relSelects,
																    false,
																    true,
																    (short) 1,
																    "",
																    "",
																    null,
																    null,
																    null);
			}
			// A numeric ascending sort makes empty slots fill in sequence order. For example,
			// sequences 3, 1, 2 are visited as 1, 2, 3, so the first new person takes sequence 1.
			mapRouteUserList.sort("attribute[" + DomainObject.ATTRIBUTE_ROUTE_SEQUENCE + "]", "ascending", "integer");

			// Only the task assignee ids (or role/group names for task users) are needed
			for (Iterator itr = mapRouteUserList.iterator(); itr.hasNext();) {
				Map m = (Map) itr.next();
				// For a task-user node the attribute holds a symbolic name, which
				// getSchemaProperty resolves before it is stored for comparison.
				if (DomainConstants.TYPE_ROUTE_TASK_USER.equals(m.get("type"))) {
					taskAssigneeList.add(PropertyUtil.getSchemaProperty(context, m.get("attribute[" +
                            DomainConstants.ATTRIBUTE_ROUTE_TASK_USER + "]").toString()));
                } else {
					taskAssigneeList.add(m.get("id"));
		        }
			}

            if (DomainConstants.TYPE_PERSON.equals(context_indicator)) {
                // Add selected people to routes, if not already assigned
                //Collect newly added person so that access can be granted in one bulk command
                Set sNewAccessPersonList = new HashSet();

                for (int i = 0; i < attributeList.length; i++) {
                    String strMemberId = attributeList[i];

					// Person ids already present as task assignees are ignored without being
					// counted.
					if (!taskAssigneeList.contains(strMemberId)) {
				        //Person not assigned to this route
						boolean taskUserModified = false;
						DomainObject personObj = DomainObject.newInstance(context, strMemberId);
						for (Iterator itr = mapRouteUserList.iterator(); itr.hasNext();) {
							Map m = (Map) itr.next();
							String objType   = (String) m.get("type");
							String taskAssignee = (String) m.get("attribute[" + DomainObject.ATTRIBUTE_ROUTE_TASK_USER + "]");
							// A free slot is a Route Task User node whose task-user attribute is
							// null or empty.
							if (objType != null && DomainObject.TYPE_ROUTE_TASK_USER.equals(objType) && (taskAssignee == null || "".equals(taskAssignee))) {
								// The existing connection is moved to the person, so the slot's
								// sequence and other relationship attributes are kept.
								DomainRelationship.modifyTo(context, (String) m.get("id[connection]"), personObj);

    							AccessUtil input = new AccessUtil();
    							// Read access on the container is granted with "Route Access
    							// Grantor" as grantor, one call per person.
    							input.setAccess(personObj.getName(context), "Route Access Grantor", input.getReadAccess());
    							emxGrantAccess gac = new emxGrantAccess(DomainObject.newInstance(context, strRouteId));
							    gac.grantAccess(context, input);
								if (taskContainerType.equals(DomainObject.TYPE_ROUTE)) {
									sNewAccessPersonList.add(personObj.getName(context));
								}
								taskUserModified = true;
								// Changing the cached type stops this map matching the free-slot
								// test again, so the next person takes the next empty slot in
								// sequence order.
								m.put("type", DomainObject.TYPE_PERSON); //Cheat the type so that not found again
								++addedCount;
								break;
							}
						}

						// A new route node is created only when no free slot was found and the
						// template allows extra tasks.
						if (!taskUserModified && addNewTasks) {
							try {
								if (isContainerTemplate) { // We are under context, so add this as a part of creating this template
								    personObj.connectFrom(context, routeNodeRel, routeTemplate);
                                } else {
                                    DomainRelationship routeNodeRelationship = personObj.connectFrom(context, routeNodeRel, routeBean);
								    // For routes whose base purpose is "Approval", the new
								    // connection gets Route Action "Approve"; template connections
								    // get no action.
								    if (routeBean.getInfo(context,strAttrRouteBasePurpose).equals("Approval"))
								    {
									   routeNodeRelationship.setAttributeValue(context,
									                                strRouteAction,
									                                "Approve");
								    }
								    sNewAccessPersonList.add(personObj.getName(context));
                                }
                            } catch (Exception ex) {
								if(errorString.equals("")) {
									errorString = i18nNow.getI18nString(
											"emxComponentsStringResource",
											"emxComponents.Common.ConnectError", strLanguage);
								}
								errorString += personObj.getName() + ":" + ex.getMessage();
							}
						} else if (!taskUserModified && !addNewTasks) {
							skippedUsers += personObj.getName(context) + ", ";
							++skipCount;
						}
					}
                } // end for strMemberIdsList

				// The content grant runs once after the loop with all collected names; setId
				// points routeBean at the container id first.
				if (taskContainerType.equals(DomainConstants.TYPE_ROUTE)) {
					// grant access on the route content to all newly added persons
					routeBean.setId(strRouteId);
					routeBean
							.grantAccessOnContent(
									context,
                                    ((String[]) sNewAccessPersonList
                                            .toArray(new String[] {})));
				}
            } //Person type
        } catch (Exception ex) {
            // failures while reading assignees or adding persons are passed to the caller
            throw new MatrixException(ex);
        }

        if ("Role".equals(context_indicator)) {
			String strRoleList = Request.getParameter(request, "roleList");
			// When roleList is absent, the selected rows are joined with ";" so the same split
			// below works on both sources.
			strRoleList = ( strRoleList != null ) ? strRoleList : ComponentsUIUtil.arrayToString(strArray, ";");

			strRoleList = formatRoleAndGroupParamValue(strRoleList);
			StringList roleList = new StringList();

			if ( strRoleList != null ) {
				roleList = FrameworkUtil.split(strRoleList, ";");
			}

			// Roles already present as task assignees are dropped through the iterator while the
			// list is being traversed.
			for (Iterator roleIterator = roleList.iterator(); roleIterator.hasNext();) {
				String roleName = roleIterator.next().toString();
				if (taskAssigneeList.contains(roleName)) {

					roleIterator.remove();
				}
			}

			if (roleList != null && roleList.size() > 0) {
				try {
					if ( isContainerTemplate ) {
						routeTemplate.addRoleAsRouteMember(context, roleList);
                    } else {
						// Route containers also receive addNewTasks and then have their sequence
						// numbers adjusted; templates get neither.
						routeBean.addRoleAsRouteMember(context, roleList, addNewTasks);
						routeBean.setId(strRouteId);
                        routeBean.adjustSequenceNumber(context);
                    }

                    // Grant access to all roles
                    //Collect role names for grant access
                    Set sNewAccessRoleList = new HashSet();

                    // Each remaining role gets its own read-access grant on the container and is
                    // collected for the content grant.
                    for (int count = 0; count < roleList.size(); count++) {
                        emxGrantAccess gac = new emxGrantAccess(DomainObject
                                .newInstance(context, strRouteId));
                        AccessUtil input = new AccessUtil();
						input.setAccess(
                                (String) roleList.get(count),
                                "Route Access Grantor", input.getReadAccess());
                        gac.grantAccess(context, input);
						sNewAccessRoleList.add((String) roleList.get(count));
                    }

					if (!taskContainerType.equals(DomainObject.TYPE_ROUTE_TEMPLATE)) {
						// grant access on the route content to all added roles
						routeBean.grantAccessOnContent(context, ((String[])sNewAccessRoleList.toArray(new String[] {})));
                    }
                } catch (Exception ex) {
                    // The exception message is used as the resource key for the localized text
                    // that is placed in the session.
                    session.putValue("error.message", i18nNow.getI18nString(
							"emxComponentsStringResource", ex.getMessage(), strLanguage));
                }
            }
			if (!errorString.equals(""))
			{
				session.putValue("error.message", errorString);
			}

        } else if ("Group".equals(context_indicator)) {
            String strGroupList = Request.getParameter(request, "groupList");
            // Groups are handled by addGroupsToRoute, which receives taskAssigneeList so that
            // existing group assignees can be recognised.
            addGroupsToRoute(context, session, request, routeBean, routeTemplate,
                                taskContainerType,
                                strRouteId,      //taskContainerId,
                                strGroupList,
                                taskAssigneeList);
        } else if ("MemberList".equals(context_indicator))  //Parameter to check member list
        {
            String strMemberIdList = Request.getParameter(request, "memberListID");
            // Member-list ids come from memberListID, or else from the selected rows joined with
            // ",".
            strMemberIdList = (strMemberIdList != null)? strMemberIdList : ComponentsUIUtil.arrayToString(strArray, ",");

            StringList sMemberIdsList = FrameworkUtil.split(strMemberIdList, ",");

            String sRelListMember = PropertyUtil.getSchemaProperty(context, "relationship_ListMember");
            String sTypePerson = PropertyUtil.getSchemaProperty(context, "type_Person");
            String sAttrWorkPhoneNumber = PropertyUtil.getSchemaProperty(context, "attribute_WorkPhoneNumber");
            String attr1 = "attribute[" + sAttrWorkPhoneNumber + "]";

            StringList relSelects = new StringList();
            int nLevel = 1;
            StringList objSelects = new StringList();
            objSelects.add(DomainObject.SELECT_ID);
            objSelects.add(DomainObject.SELECT_NAME);
            objSelects.add(DomainObject.SELECT_TYPE);
            objSelects.add(attr1);
            objSelects.add("current");

            try {
                StringList groupListStr = new StringList();
                for ( int i = 0; i < sMemberIdsList.size(); i++ )
				{
				    String strMemberId = sMemberIdsList.get(i).toString();
					String strObjectId = strMemberId;

                    DomainObject domobj = new DomainObject(strObjectId);
                    // Expands each member list one level along List Member to its Person and
                    // Business Group members.
                    MapList relatedBusObjectPages = domobj.getRelatedObjects(context, sRelListMember,
                            sTypePerson + "," + DomainConstants.TYPE_BUSINESS_GROUP, objSelects,
                            relSelects, false, true,
                            (short)nLevel, "", "");

                    Map thisMap = null;
					//add all group elements to route
					if (relatedBusObjectPages != null)
					{
                        //Collect newly added person so that access can be granted in one bulk command
                        Set sNewAccessPersonList = new HashSet();

						for (Iterator itr = relatedBusObjectPages.iterator(); itr.hasNext(); ) {
							thisMap = (Map) itr.next();
							String relType = (String) thisMap.get(DomainConstants.SELECT_TYPE);
							// Only persons are assigned directly; every other member's name goes
							// into groupListStr once, and those groups are added after all lists.
							if (DomainConstants.TYPE_PERSON.equalsIgnoreCase(relType))
							{
								strMemberId = (String) thisMap.get(DomainConstants.SELECT_ID);
							// Members already assigned, or with a null or empty id, are skipped.
							if (taskAssigneeList.contains(strMemberId) || strMemberId == null || "".equals(strMemberId)) {
									continue;
								}

                                // domobj is reused to read the member's state. An Inactive person
                                // throws, which stops all remaining lists and is wrapped at the
                                // outer catch.
                                domobj.setId(strMemberId);
                                String sUserState = domobj.getInfo(context, DomainConstants.SELECT_CURRENT);
                                if("Inactive".equalsIgnoreCase(sUserState)) {
                                    MatrixException e=new MatrixException(i18nNow.getI18nString("emxComponentsStringResource","emxComponents.RouteWizard.InactivePerson", strLanguage));
                                    throw e;
                                }

								// Selects the ids of containers reached through Route Node on the
								// person's side, so membership can be checked against this
								// container id.
								String routeNodeRelId = "to[" +
										PropertyUtil.getSchemaProperty(context,
												"relationship_RouteNode") + "].from.id";

                                //check if the person is member of the route
                                Person personBean =  new Person(strMemberId);
                                // A null result is replaced with an empty list so the membership
                                // test below can run.
                                StringList connectedRouteList = personBean.getInfoList(context, routeNodeRelId);
								if(connectedRouteList==null){
									connectedRouteList = new StringList();
								}

								//Person is already a member of this route
								if (connectedRouteList.contains(strRouteId)) {
									continue;
								}

								//Person not assigned to this route
								boolean taskUserModified = false;
                                // Uses the same slot-filling as the person branch, sharing
                                // mapRouteUserList, so slots filled there are no longer free. No
                                // Approval action is set here.
                                for (Iterator routeItr = mapRouteUserList.iterator(); routeItr.hasNext();) {
									Map taskAssigneeMap = (Map) routeItr.next();
									String objType   = (String) taskAssigneeMap.get("type");
									String taskAssignee = (String) taskAssigneeMap.get("attribute[" + DomainObject.ATTRIBUTE_ROUTE_TASK_USER + "]");
									if (objType != null && DomainObject.TYPE_ROUTE_TASK_USER.equals(objType) && (taskAssignee == null || "".equals(taskAssignee))) {
										DomainRelationship.modifyTo(context, (String) taskAssigneeMap.get("id[connection]"), personBean);

										AccessUtil input = new AccessUtil();
										input.setAccess(personBean.getName(context), "Route Access Grantor", input.getReadAccess());
										emxGrantAccess gac = new emxGrantAccess(DomainObject.newInstance(context, strRouteId));
										gac.grantAccess(context, input);
                                        if (taskContainerType.equalsIgnoreCase(DomainConstants.TYPE_ROUTE)) {
                                        sNewAccessPersonList.add(personBean.getName(context));
                                    }
										taskAssigneeMap.put("type", DomainObject.TYPE_PERSON); //Cheat the type so that not found again
										taskUserModified = true;
										++addedCount;
										break;
									}
								}
								// Mirrors the person branch: a new route node is made only when
								// slots are exhausted and extra tasks are allowed; otherwise the
								// person is counted as skipped.
								if (!taskUserModified && addNewTasks) {
									try {
										if (isContainerTemplate) { // We are under context, so add this as a part of creating this template
											personBean.connectFrom(context, routeNodeRel, routeTemplate);
										} else {
											personBean.connectFrom(context, routeNodeRel, routeBean);
											sNewAccessPersonList.add(personBean.getName(context));
										}
									} catch (Exception ex) {
										if(errorString.equals("")) {
											errorString = i18nNow.getI18nString(
													"emxComponentsStringResource",
													"emxComponents.Common.ConnectError", strLanguage);
										}
										errorString += personBean.getName() + ":" + ex.getMessage();
									}
								} else if (!taskUserModified && !addNewTasks) {
									skippedUsers += personBean.getName(context) + ", ";
									++skipCount;
								}

							} else if(!groupListStr.contains((String) thisMap.get(DomainConstants.SELECT_NAME))) {
								groupListStr.add((String) thisMap.get(DomainConstants.SELECT_NAME));
							}
						}//end of for loop

                        // The content grant is made per member list, after that list's persons
                        // have been handled.
                        if (taskContainerType.equals(DomainConstants.TYPE_ROUTE)) {
							// grant access on the route content to all newly added
							// members of the list
                            routeBean.setId(strRouteId);
                            routeBean.grantAccessOnContent(context, (String[]) sNewAccessPersonList.toArray(new String[] {}));
                        } // end of context is T_Route
					}
                } // end for the main For Loop

                if(groupListStr.size() > 0) {
                    // Collected group names are joined with ";" so addGroupsToRoute receives them
                    // in the same format as the groupList parameter.
                    String strGroupList = FrameworkUtil.join(groupListStr, ";");
                    addGroupsToRoute(context, session, request, routeBean,
                            routeTemplate, taskContainerType,
                            strRouteId, strGroupList, taskAssigneeList);
                }
            } catch (Exception ex) {
                throw new MatrixException(ex);
            }
        }
        // Applies to every branch; if errorString is not empty, it overwrites any message already
        // stored in the session.
        if (!errorString.equals(""))
        {
            session.putValue("error.message", errorString);
        }
    }

    /**
     * Sets the Scheduled Completion Date on the given object to one calendar day after
     * scheduledStartDate. If no start date is given, it uses the date the parent entered the In
     * Process state of the Route policy. If both are empty, nothing is written.
     */
    public static void setAssigneeDueDate(Context context, DomainObject parent,
            DomainObject to, String scheduledStartDate) throws Exception {
        String routeStateInProcess = PropertyUtil.getSchemaProperty(context, "Policy",
                POLICY_ROUTE, "state_InProcess");

        // Builds the select for the actual date of that state on the parent.
        String routeState = "state[" + routeStateInProcess + "].actual";

        if (UIUtil.isNullOrEmpty(scheduledStartDate)) {

            scheduledStartDate = parent.getInfo(context, routeState);
        }
        if (!UIUtil.isNullOrEmpty(scheduledStartDate)) {
            // Parsing and formatting share one pattern in the US locale, so the stored value keeps
            // the input format; an unparseable string throws ParseException.
            SimpleDateFormat df = new SimpleDateFormat(
                    (String) eMatrixDateFormat.getInputDateFormat(), Locale.US);

            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(df.parse(scheduledStartDate));

            // The offset is fixed at one day.
            String strNumDays = "1";
            // The clone leaves the parsed start calendar unchanged; Calendar.add rolls over month
            // and year, so the last day of a month becomes the first day of the next.
            GregorianCalendar calDueDateInMatrixFormat = (GregorianCalendar) cal.clone();
            calDueDateInMatrixFormat.add(java.util.Calendar.DATE, Integer.parseInt(strNumDays));
            String sEndDate = (String) df.format(calDueDateInMatrixFormat
                    .getTime());
            to.setAttributeValue(context, DomainConstants.ATTRIBUTE_SCHEDULED_COMPLETION_DATE, sEndDate);
        }
    }

   /**
    * Set the route wizard parameters to the hashtable
    * @param hashtable - table that receives the values
    * @param routeParam - route name
    * @param routeAutoNameParam - route auto name
    * @param templateId - template id
    * @param templateName - template name
    * @param routeBasePurpose - route base purpose
    * @param routeCompletionAction - route completion action
    * @param selscope - selected scope
    * @param selscopeId - selected scope id
    * @param selscopeName - selected scope name
    * @param objectId - object id
    * @param routeStartDateValue - route start value
    * @param visibleToParent - visible to parent value
    */
    public static void setRouteWizardHashtable(Hashtable hashtable
                                                    , String routeParam
                                                    , String routeAutoNameParam
                                                    , String templateId
                                                    , String templateName
                                                    , String routeBasePurpose
                                                    , String routeCompletionAction
                                                    , String selscope
                                                    , String selscopeId
                                                    , String selscopeName
                                                    , String objectId
                                                    , String routeStartDateValue
                                                    , String visibleToParent)
    {

        // Null or the literal "null" counts as absent throughout. An explicit route name clears
        // routeAutoName. The auto-name check runs second, so it wins when both are given:
        // routeParam "R1" with routeAutoNameParam "A" stores routeName "" and routeAutoName "A".
        if( routeParam != null && !routeParam.equals("null") && !"".equals(routeParam)) {
           hashtable.put("routeName", routeParam);
           hashtable.put("routeAutoName", "");
        }
        // Unlike routeParam, an empty auto-name value is still stored.
        if( routeAutoNameParam != null && !routeAutoNameParam.equals("null")  ) {
           hashtable.put("routeAutoName", routeAutoNameParam);
           hashtable.put("routeName", "");
        }
        if( templateId != null && !templateId.equals("null") ) {
           hashtable.put("templateId", templateId);
        }
        if( templateName != null && !templateName.equals("null")) {
           hashtable.put("templateName", templateName);
        }
        if(routeBasePurpose != null && !routeBasePurpose.equals("null")) {
           hashtable.put("routeBasePurpose", routeBasePurpose);
        }
        if(routeCompletionAction != null && !routeCompletionAction.equals("null")) {
            hashtable.put("routeCompletionAction", routeCompletionAction);
        }
        if( selscope != null && !selscope.equals("null")) {
            hashtable.put("selscope", selscope);
            // Hashtable rejects null values, so selscopeId and selscopeName must be non-null when
            // selscope is "ScopeName".
            if(selscope.equals("ScopeName")) {
               hashtable.put("selscopeId", selscopeId);
               hashtable.put("selscopeName", selscopeName);
            }
        }
        if( objectId != null && !objectId.equals("null")) {
            hashtable.put("objectId", objectId);
        }
        // routeStart and visblToParent (under that key spelling) are always stored, as "" when the
        // value is absent.
        if( routeStartDateValue == null || routeStartDateValue.equals("null") ) {
            routeStartDateValue = "";
        }
        if( visibleToParent == null  || visibleToParent.equals("null") ) {
            visibleToParent = "";
        }
        hashtable.put("routeStart", routeStartDateValue);
        hashtable.put("visblToParent", visibleToParent);
    }
}
