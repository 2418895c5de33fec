package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.Request;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Access;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * This class contains utility methods required by the route objects
 */
public class Route extends DomainObject implements Subscribable, MessageHolder {
	/**
	 * Adds persons, user groups, roles, groups or member lists to a route, or to routeTemplate
	 * when objectType is the route template type. personOrRoleOrGroup picks the source: persons
	 * and user groups come from personListFromPXVector, roles from roleList, groups from
	 * groupList, and member lists from memberListID. Connect failures are collected and stored as
	 * the session error message rather than thrown.
	 */
	public static final void addMembersToRoute(Context context,
			HttpSession session, HttpServletRequest request,
			String personOrRoleOrGroup,
			Route route, RouteTemplate routeTemplate, String objectType,
			String[] personListFromPXVector, String routeId) throws MatrixException, Exception {
		// Selected table rows are the fallback source when the list parameters for user groups,
		// roles or member lists are absent.
		String[] rowIds = ComponentsUIUtil.getSplitTableRowIds(Request.getParameterValues(request, "emxTableRowId"));
		String RELATIONSHIP_INITIATING_ROUTE_TEMPLATE = PropertyUtil.getSchemaProperty(context,
				"relationship_InitiatingRouteTemplate");
		String ATTRIBUTE_TASK_EDIT = PropertyUtil.getSchemaProperty(context,
				"attribute_TaskEditSetting");
		String ATTRIBUTE_ROUTE_BASE_PURPOSE = PropertyUtil.getSchemaProperty(
				context, "attribute_RouteBasePurpose");
		String ATTRIBUTE_CURRENT_ROUTE_NODE = PropertyUtil.getSchemaProperty(
				context, "attribute_CurrentRouteNode");
		String ROUTE_BASE_PURPOSE_SELECT_SMALL = DomainObject
				.getAttributeSelect(ATTRIBUTE_ROUTE_BASE_PURPOSE);
		String statusProcess = "";

		String ATTRIBUTE_ROUTE_ACTION = PropertyUtil.getSchemaProperty(
				context, "attribute_RouteAction");

		String ATTRIBUTE_CHOOSE_USERS_FROM_USER_GROUP = PropertyUtil
				.getSchemaProperty(context,
						"attribute_ChooseUsersFromUserGroup");
		String chooseUsersFromUserGroup = "False";

		boolean bContinue = true;
		String dontAddToTheTemplateList = "";
		StringList listMemberRoleId = new StringList();
		StringList listMemberUserGroupId = new StringList();
		request.getHeader("Accept-Language");

		int intTotMember = 0;
		int addedMemberCount = 0; 
		String errors = "";

		String executionSequence = "";
		String has = "";
		// New members of a template always go on step 1. On a route they join the current route
		// node, or step 1 when none is recorded yet.
		if (objectType.equals(DomainObject.TYPE_ROUTE_TEMPLATE)) {
			routeTemplate.open(context);

			StringList strList = new StringList();
			strList.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE
					+ "].to.id");
			strList
					.add("attribute[" + ATTRIBUTE_CHOOSE_USERS_FROM_USER_GROUP
							+ "]");

			Map map = routeTemplate.getInfo(context, strList);
			has = (String) map.get("from["
					+ RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id");
			chooseUsersFromUserGroup = (String) map.get("attribute["
					+ ATTRIBUTE_CHOOSE_USERS_FROM_USER_GROUP + "]");

			executionSequence = "1";
		} else {
			route.open(context);
			StringList selectStrList = new StringList();
			selectStrList.add("from[" + RELATIONSHIP_INITIATING_ROUTE_TEMPLATE
					+ "].to.id");
			selectStrList.add("attribute[" + ATTRIBUTE_CURRENT_ROUTE_NODE
					+ "]");

			Map map = route.getInfo(context, selectStrList);
			has = (String) map.get("from["
					+ RELATIONSHIP_INITIATING_ROUTE_TEMPLATE + "].to.id");
			String node = (String) map
					.get("attribute[" + ATTRIBUTE_CURRENT_ROUTE_NODE + "]");

			if (UIUtil.isNullOrEmpty(node)) {
				executionSequence = "1";
			} else {
				executionSequence = node;
			}

		}

		// When the initiating template keeps an exact task list, no new Route Node is created.
		// Members can only fill empty task user slots, and the rest are listed in
		// dontAddToTheTemplateList and counted in intTotMember.
		if (has != null && !"".equals(has)) {
			DomainObject routeTemplateObj = DomainObject.newInstance(context,
					has);
			String taskEdit = routeTemplateObj.getAttributeValue(context,
					ATTRIBUTE_TASK_EDIT);
			if (null != taskEdit && taskEdit.trim().equals("Maintain Exact Task List")) {
				bContinue = false;
			}

		}

		MapList listMembers = null;
		Map tempMembers = null;
		StringList listMemberIDs = new StringList();

		String RELATIONSHIP_ROUTE_NODE = PropertyUtil.getSchemaProperty(
				context, "relationship_RouteNode");
		try {
			Pattern typePattern = new Pattern(DomainObject.TYPE_PERSON);
			typePattern.addPattern(DomainObject.TYPE_ROUTE_TASK_USER);
			Pattern relationPattern = new Pattern(RELATIONSHIP_ROUTE_NODE);
			StringList objectSelects = new StringList();
			objectSelects.add(DomainObject.SELECT_ID);
			objectSelects.add(DomainObject.SELECT_TYPE);

			StringList selectList = new StringList();
			selectList.add("id[connection]");
			selectList.add("attribute["
					+ DomainObject.ATTRIBUTE_ROUTE_SEQUENCE + "]");
			selectList.add("attribute["
					+ DomainObject.ATTRIBUTE_ROUTE_TASK_USER + "]");

			if (objectType.equals(DomainObject.TYPE_ROUTE_TEMPLATE)) {
				listMembers = routeTemplate.getRelatedObjects(context,
						relationPattern.getPattern(), typePattern.getPattern(),
						objectSelects, selectList, false, true, (short) 1, "",
						"", null, null, null);
			} else {
				listMembers = route.getRelatedObjects(context,
						relationPattern.getPattern(), typePattern.getPattern(),
						objectSelects, selectList, false, true, (short) 1, "",
						"", null, null, null);
			}

			// Sorting by route sequence as integers (so 10 follows 2) makes the slot search below
			// pick the unassigned task user on the earliest step.
			listMembers.sort("attribute["
					+ DomainObject.ATTRIBUTE_ROUTE_SEQUENCE + "]",
					"ascending", "integer");

			for (Iterator memItr = listMembers.iterator(); memItr.hasNext();) {
				tempMembers = (Map) memItr.next();
				// A Route Task User slot is recorded by the schema name resolved from its
				// task-user attribute, while persons are recorded by object id. Both forms are
				// matched against incoming person, group and role ids to skip existing members.
				if (DomainConstants.TYPE_ROUTE_TASK_USER.equals(tempMembers
						.get(DomainConstants.SELECT_TYPE))) {
					listMemberIDs
							.add(PropertyUtil.getSchemaProperty(context, tempMembers.get(
									"attribute["
											+ DomainConstants.ATTRIBUTE_ROUTE_TASK_USER
											+ "]").toString()));
				} else {
					listMemberIDs
							.add((String) tempMembers
									.get(DomainConstants.SELECT_ID));
				}
			}

			if (DomainConstants.TYPE_PERSON.equals(personOrRoleOrGroup)
					|| "UserGroup".equals(personOrRoleOrGroup)) {

				if ("UserGroup".equals(personOrRoleOrGroup)) {
					String vecValue = Request.getParameter(request, "userGroupList");
					vecValue = (vecValue != null) ? vecValue :  ComponentsUIUtil.arrayToString(rowIds , ";"); 
					
					if (vecValue != null) {
						listMemberUserGroupId = FrameworkUtil.split(vecValue, ";");
					}

					// Drop user groups that are already route members
					Iterator groupMemberIterator = listMemberUserGroupId.iterator();
					while (groupMemberIterator.hasNext()) {
						if (listMemberIDs
								.contains((String) groupMemberIterator.next()
										.toString())) {
							groupMemberIterator.remove();
						}
					}

				}
				
				for (int i = 0; i < personListFromPXVector.length; ++i) {
					String personObjId = personListFromPXVector[i];
					
					if(null != listMemberIDs && !listMemberIDs.contains(personObjId)){
						DomainObject personObj = DomainObject.newInstance(
								context, personObjId);
						String personName = personObj.getInfo(context, "name");

						// Reuse the first unassigned task user slot, if any
						boolean bIsAdded = false;
						for (Iterator i1 = listMembers.iterator(); i1
								.hasNext();) {
							Map mmap = (Map) i1.next();
							String type = (String) mmap
									.get(DomainConstants.SELECT_TYPE);
							String taskUser = (String) mmap.get("attribute["
									+ DomainConstants.ATTRIBUTE_ROUTE_TASK_USER
									+ "]");
							if (null != type
									&& DomainObject.TYPE_ROUTE_TASK_USER.equals(type)) {

								if (taskUser == null || "".equals(taskUser)) {
									String connId = (String) mmap
											.get("id[connection]");
									// Only a slot whose task-user attribute is empty is reused.
									// The relationship is re-pointed at the person, and access on
									// the route is granted through the emxRoute program.
									DomainRelationship.modifyTo(context, connId,
											personObj);

									JPO.invoke(context, "emxRoute",
											new String[] {}, "grantAccessOnRouteForMembers",
											new String[] { personName,
													personOrRoleOrGroup,
													personObjId, routeId,
													objectType, ""});
									if("UserGroup".equals(personOrRoleOrGroup)) {
										new DomainRelationship(connId);
									}								
									// Rewriting the cached type means this slot no longer matches
									// Route Task User, so the next person in the same call cannot
									// claim the slot that was just filled.
									if("UserGroup".equals(personOrRoleOrGroup))
									 {
									mmap.put(DomainConstants.SELECT_TYPE,
										"User Group");
									 
									 }
									else
									mmap.put(DomainConstants.SELECT_TYPE,
											DomainConstants.TYPE_PERSON);
									bIsAdded = true;
									addedMemberCount++;
									break;
								}
							}
	
						}

						if (!bIsAdded && bContinue) {
							try {
								DomainRelationship domainRelationship = null;
								if (objectType.equals(DomainObject.TYPE_ROUTE_TEMPLATE)) {
									domainRelationship = personObj.connectFrom(context,
											RELATIONSHIP_ROUTE_NODE,
											routeTemplate);
									if (("UserGroup"
											.equals(personOrRoleOrGroup))
											&& "True"
													.equalsIgnoreCase(chooseUsersFromUserGroup)) {
										domainRelationship.setAttributeValue(context,
												ATTRIBUTE_CHOOSE_USERS_FROM_USER_GROUP,
												"True");
									}
								} else {
									domainRelationship = personObj.connectFrom(context, RELATIONSHIP_ROUTE_NODE, route);
									statusProcess = route.getInfo(context, 		ROUTE_BASE_PURPOSE_SELECT_SMALL);
									// Approval routes get an explicit Approve action on each new
									// node; other purposes keep the relationship default.
									if (statusProcess.equals("Approval")) {
										domainRelationship.setAttributeValue(
												context, ATTRIBUTE_ROUTE_ACTION,
												"Approve");
									}
								}
								// The new node takes the sequence chosen above, so a member added
								// to a running route lands on its current step.
								domainRelationship.setAttributeValue(context, ATTRIBUTE_ROUTE_SEQUENCE, executionSequence);

							} catch (Exception e) {
								// The error text starts with the localized connect-error header
								// once, then gets "name:message" for each failed connect. It is
								// stored in the session at the end.
								if (errors.equals("")) {
									errors = EnoviaResourceBundle.getProperty(context,
											"emxComponentsStringResource",
											context.getLocale(),
											"emxComponents.Common.ConnectError");
								}
								errors = errors + personObj.getName() + ":" + e.getMessage();
							}
						} else if (!bIsAdded && !bContinue) {
							dontAddToTheTemplateList = dontAddToTheTemplateList
							 + personObj.getName(context) + ", ";
							intTotMember++;
						}

						String logicalName = (String) DomainAccess
								.getLogicalNames(context, routeId).get(0);

						// User groups also get multiple ownership on the route, under the first
						// logical name returned for it.
						if (route != null
								&& "UserGroup".equals(personOrRoleOrGroup)) {
							DomainObject personObject = new DomainObject(
									personObjId);
							DomainAccess.createObjectOwnershipForUserGroups(
									context, routeId,
									personObject.getInfo(context,
											DomainObject.SELECT_NAME),
									logicalName, "Multiple Ownership For Object");
						}
					
					}

				}
			}

		} catch (Exception ex) {

		}
		if ("Role".equals(personOrRoleOrGroup)) {
			String vectorValue = Request.getParameter(request,"roleList");
			vectorValue = (vectorValue != null) ? vectorValue :  ComponentsUIUtil.arrayToString(rowIds , ";");
			vectorValue = formatRoleAndGroupParamValue(vectorValue);
	        if (vectorValue != null) {
	        	listMemberRoleId = FrameworkUtil.split(vectorValue, ";");
	        }

		// Drop roles that are already route members
		Iterator roleMemberIterator = listMemberRoleId.iterator();
		while (roleMemberIterator.hasNext()) {
			if (listMemberIDs.contains((String)roleMemberIterator.next().toString())) {
				roleMemberIterator.remove();
			}
		}

		if (null != listMemberRoleId && listMemberRoleId.size()>0) {
			try {

                if (objectType.equals(DomainObject.TYPE_ROUTE_TEMPLATE)) {
                        routeTemplate.addRoleAsRouteMember(context,listMemberRoleId);
                } else {
                        // The route is pointed at routeId before its sequence numbers are adjusted
                        // for the added roles.
                        route.addRoleAsRouteMember(context,listMemberRoleId,bContinue);
							route.setId(routeId);
                        route.adjustSequenceNumber(context);
           	}
            
			Set routeOwning = new HashSet();
			BusinessObjectList busList = new BusinessObjectList();
			busList.add(route);

			if(null!=route ){
			  for (int cntr = 0; cntr < listMemberRoleId.size(); cntr++) {
			                       // Each added role gets read access on the route under the
			                       // "Route Access Grantor" grantor.
			                       Access newAccess = new AccessUtil().getReadAccess();
			                       newAccess.setUser((String) listMemberRoleId.get(cntr));
			                       newAccess.setGrantor("Route Access Grantor");
			                       grantAccessRights(context,
			                              busList, newAccess);
			                       routeOwning
			                                     .add((String) listMemberRoleId
			                                                  .get(cntr));

			              }

			}	
                                            
			} catch (Exception ex) {
				// The exception message is used as the resource key for the session error text.
				session.putValue("error.message", EnoviaResourceBundle.getProperty(context,
						"emxComponentsStringResource",
						context.getLocale(), ex.getMessage()));
			}
		}
		
		if (!errors.equals("")) {
			session.putValue("error.message", errors);
		}
		}else if ("Group".equals(personOrRoleOrGroup)) {
			String routeGroupsForNotification = "";
			String vectorValue = Request.getParameter(request,
					"groupList");
			routeGroupsForNotification = vectorValue;
			addGroupsToRoute(context, session, request, route, routeTemplate, objectType, routeId, routeGroupsForNotification, listMemberIDs);
		} else if ("MemberList".equals(personOrRoleOrGroup)) {
			String vectorValue = Request.getParameter(request,
					"memberListID");
			// Member list ids are comma separated, unlike the semicolon lists used for roles and
			// user groups.
			vectorValue = (vectorValue != null) ? vectorValue : ComponentsUIUtil.arrayToString(rowIds , ",");
			StringList vecMemberListID = FrameworkUtil.split(vectorValue, ",");

			StringList mailGroupList = new StringList();
			String relListMember = PropertyUtil.getSchemaProperty(context,
					"relationship_ListMember");
			String typePerson = PropertyUtil.getSchemaProperty(context,
					"type_Person");
			String relPattern = "";
			String typePattern = "";
			String relPatternFinal = "";
			String emaxAttributePhoneNo = "attribute["
					+ PropertyUtil.getSchemaProperty(context,
							"attribute_WorkPhoneNumber") + "]";
			StringList postSelectType = new StringList();
			StringList busSelect = new StringList();
			short pLevel = 1;
			busSelect.add(DomainConstants.SELECT_ID);
			busSelect.add(DomainConstants.SELECT_NAME);
			busSelect.add(DomainConstants.SELECT_TYPE);
			busSelect.add(emaxAttributePhoneNo);
			busSelect.add(DomainObject.SELECT_CURRENT);

			MapList mlPersonList = null;
			try {
				Map mapAddressinfo = null;
				DomainObject dobjPerson = new DomainObject();
				for (Iterator itrVecMemberListID = vecMemberListID.iterator(); itrVecMemberListID
						.hasNext();) {
					String MemberListIDTemp = itrVecMemberListID.next()
							.toString();
					DomainObject domPairMember = new DomainObject(
							MemberListIDTemp);
					relPattern = relListMember;
					typePattern = typePerson + ","
							+ DomainConstants.TYPE_BUSINESS_GROUP;
					mlPersonList = domPairMember.getRelatedObjects(context,
							relPattern, typePattern, busSelect, postSelectType,
							false, true, pLevel, relPatternFinal, "");
					if (mlPersonList != null) {
						for (Iterator itrPersonList = mlPersonList.iterator(); itrPersonList
								.hasNext();) {

							mapAddressinfo = (Map) itrPersonList.next();
							String subscribePersonId = (String) mapAddressinfo
									.get(DomainObject.SELECT_ID);
							String subscribePersonType = (String) mapAddressinfo
									.get(DomainObject.SELECT_TYPE);
							if (DomainConstants.TYPE_PERSON
									.equalsIgnoreCase(subscribePersonType)) {

								if (!listMemberIDs.contains(subscribePersonId)
										&& null!=subscribePersonId && !("".equals(subscribePersonId))){
			              	        dobjPerson.setId(subscribePersonId);
									String currState = dobjPerson.getInfo(context, "current");
			              	        // One inactive person stops the whole member list. The
			              	        // exception is wrapped again by the outer catch, so later
			              	        // lists and any collected groups are not added.
			              	        if("Inactive".equalsIgnoreCase(currState)){
										throw new MatrixException(EnoviaResourceBundle.getProperty(
												context, "emxComponentsStringResource", context.getLocale(), "emxComponents.RouteWizard.InactivePerson"));
			              	        }	
			              	        
									String sRouteObjId = "to["
											+ PropertyUtil
													.getSchemaProperty(
															context,
															"relationship_RouteNode")
											+ "].from.id";
									DomainObject personObj = new Person(
											subscribePersonId);
									StringList listRoute = personObj
											.getInfoList(context, sRouteObjId);
									if (null == listRoute) {
										listRoute = new StringList();
									}
									// Persons already connected to this route by a Route Node are
									// skipped even if they were not in the cached member ids.
									if (!listRoute.contains(routeId)) {

										boolean bIsAdded = false;
										for (Iterator i1 = listMembers.iterator(); i1
												.hasNext();) {
											Map mmap = (Map) i1.next();
											String type = (String) mmap
													.get(DomainConstants.SELECT_TYPE);
											String taskUser = (String) mmap
													.get("attribute["
															+ DomainConstants.ATTRIBUTE_ROUTE_TASK_USER
															+ "]");
											if (null != type
													&& DomainObject.TYPE_ROUTE_TASK_USER
															.equals(type)) {

												if (taskUser == null
														|| "".equals(taskUser)) {
													String connId = (String) mmap
															.get("id[connection]");
													DomainRelationship.modifyTo(context,
															connId, personObj);
													// Marking the cached slot as Person keeps later
													// persons in this loop from taking the same slot.
													mmap.put(
															DomainConstants.SELECT_TYPE,
															DomainConstants.TYPE_PERSON);
													bIsAdded = true;
													addedMemberCount++;
													break;
												}
											}

										}

										// Unlike the person path, nodes made here get no sequence
										// or route action.
										if (!bIsAdded) { 
											if (bContinue) {
												try {
													if (objectType.equals(
															DomainObject.TYPE_ROUTE_TEMPLATE)) {
														personObj
																.connectFrom(context,
																		RELATIONSHIP_ROUTE_NODE,
																		routeTemplate);
													} else {
														personObj
																.connectFrom(context,
																		RELATIONSHIP_ROUTE_NODE, route);
													}
												} catch (Exception e) {
													if (errors.equals("")) {
														errors = EnoviaResourceBundle
																.getProperty(
																		context,
																		"emxComponentsStringResource",
																		context.getLocale(),
																		"emxComponents.Common.ConnectError");
													}
													errors = errors
															+ personObj.getName()
															+ ":" + e.getMessage();
												}

											} else {
												dontAddToTheTemplateList = dontAddToTheTemplateList
														+ personObj.getName(context)
														+ ", ";
												intTotMember++;
											}

										}
									}
								}

							} else {
								// Non-person members are gathered once by name and added as groups
								// after all lists are read.
								if (!mailGroupList.contains((String) mapAddressinfo
										.get(DomainConstants.SELECT_NAME))) {
									mailGroupList
											.add((String) mapAddressinfo
													.get(DomainConstants.SELECT_NAME));
								}
							}
						}
					}

				}
				String routeGroupsForNotification = "";

				if (mailGroupList.size() > 0) {
					routeGroupsForNotification = FrameworkUtil.join(mailGroupList, ";");
					addGroupsToRoute(context, session, request,
							route, routeTemplate, objectType, routeId,routeGroupsForNotification,
							listMemberIDs);
				}
			} catch (Exception e) {
				throw new MatrixException(e);
			}
		}
		if (!errors.equals("")) {
			session.putValue("error.message", errors);
		}
	}

	
	/**
	 * Sets the scheduled completion date of route to the due date plus the
	 * emxComponents.InboxTask.DueDateOffset property in days, and returns the new date in the
	 * input date format. Without a due date, the actual date of the In Process state of routeObj
	 * is used. When neither exists it returns "" and writes nothing.
	 */
	public static String setAssigneeDueDate(Context context,
			DomainObject routeObj, DomainObject route, String dueDate)
			throws Exception {
		String strDate = "";
		String stateActual = "state["
				+ PropertyUtil.getSchemaProperty(context, "Policy",
						DomainObject.POLICY_ROUTE, "state_InProcess")
				+ "].actual";
		if (UIUtil.isNullOrEmpty(dueDate)) {
			dueDate = routeObj.getInfo(context, stateActual);
		}
		if (!UIUtil.isNullOrEmpty(dueDate)) {
			SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat
					.getInputDateFormat());
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(sdf.parse(dueDate));
			GregorianCalendar newCalendar = new GregorianCalendar();
			String offsetDays = FrameworkProperties
					.getProperty("emxComponents.InboxTask.DueDateOffset");
			newCalendar = new GregorianCalendar();
			newCalendar = (GregorianCalendar) cal.clone();
			// The offset must parse as an integer and may be negative; a missing property throws
			// NumberFormatException. Calendar days roll over months, so a due date of Jan 30 with
			// offset 3 gives Feb 2.
			newCalendar.add(Calendar.DATE, Integer.parseInt(offsetDays));
            		String newDate = sdf.format(newCalendar.getTime());
			strDate = newDate;
			route.setAttributeValue(context,
					DomainConstants.ATTRIBUTE_SCHEDULED_COMPLETION_DATE, newDate);

		}

		return strDate;
	}

	/**
	 * Copies route wizard values into requestMap, skipping empty ones. Title and auto name are
	 * exclusive: whichever is set clears the other, and when both are given the auto name wins.
	 */
	public static void setRouteWizardHashtable(Hashtable requestMap,
			String routeTitle, String routeName, String templateId,
			String templateName, String taskCompBehavior,
			String routeCompBehavior, String selscope, String scopeId,
			String scopeName, String objectId, String routeStart, String visblToParent) {
		if (UIUtil.isNotNullAndNotEmpty(routeTitle)) {
			requestMap.put("routeName", routeTitle);
			requestMap.put("routeAutoName", "");
		}
		if (UIUtil.isNotNullAndNotEmpty(routeName)) {
			requestMap.put("routeAutoName", routeName);
			requestMap.put("routeName", "");
		}
		if (UIUtil.isNotNullAndNotEmpty(templateId)) {
			requestMap.put("templateId", templateId);
		}
		if (UIUtil.isNotNullAndNotEmpty(templateName)) {
			requestMap.put("templateName", templateName);
		}
		if (UIUtil.isNotNullAndNotEmpty(taskCompBehavior)) {
			requestMap.put("routeBasePurpose", taskCompBehavior);
		}
		if (UIUtil.isNotNullAndNotEmpty(routeCompBehavior)) {
			requestMap.put("routeCompletionAction", routeCompBehavior);
		}
		// The literal text "null" counts as absent here, as for objectId, routeStart and
		// visblToParent. Scope id and name are stored only for the "ScopeName" scope.
		if (selscope != null && !(selscope.equals("null"))) {
			requestMap.put("selscope", selscope);
			if (selscope.equals("ScopeName")) {
				requestMap.put("selscopeId", scopeId);
				requestMap.put("selscopeName", scopeName);
			}
		}
		if (objectId != null && !(objectId.equals("null"))) {
			requestMap.put("objectId", objectId);
		}
		// set Route Starts and Route Visible values into Map
		if(routeStart == null || (routeStart.equals("null"))){
			routeStart = "";
		}
		if(visblToParent == null || (visblToParent.equals("null"))){
			visblToParent = "";
		}
		// These two keys are always written, as "" when absent.
		requestMap.put("routeStart", routeStart);
		requestMap.put("visblToParent", visblToParent);
	}
	    
	/**
	 * Variant for callers with a session: any failure is stored as the session error message
	 * instead of thrown.
	 */
	public static void setDueDatesFromOffset (Context context,HttpSession session, MapList tasks)
	           {
	               try {
	                                              setDueDatesFromOffset (context,tasks);     
	               }
	               catch (Exception e)
	               {
	                               session.putValue("error.message", e.toString());  
	               }        
	               
	           }


	 /**
	  * Sets the scheduled completion date on each task's Route Node to the current time plus its
	  * due date offset in days. Dates use the input date format with the US locale.
	  */
	 public static void setDueDatesFromOffset (Context context,MapList tasks) throws Exception {

	               String relOffsetSelect="";
	               String ATTRIBUTE_DUE_DATE_OFFSET =PropertyUtil.getSchemaProperty(context,"attribute_DueDateOffset");

	                                

	               relOffsetSelect="attribute["+ATTRIBUTE_DUE_DATE_OFFSET+"]";

	                               

	               Iterator taskItr;

	               Map aTaskObj;

	               String relId;

	               String routeCompDate;

	               Relationship routeNode;
	               String attrValue ="";


	                                Attribute attrib;

	               AttributeList atrList=new AttributeList();

	               GregorianCalendar nowCal=new GregorianCalendar();

	               GregorianCalendar newCalendar=new GregorianCalendar();

	               SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getInputDateFormat(), Locale.US);

	                                

	               taskItr=tasks.iterator();

	               nowCal.setTime (new Date((nowCal.getTime()).getTime()));

	               while (taskItr.hasNext())

	               {

	                               // Each task starts from the same captured time, so offsets do
	                               // not add up: offsets 2 and 5 give now + 2 and now + 5 days.
	                               newCalendar=(GregorianCalendar) nowCal.clone();

	                               aTaskObj=(Map)taskItr.next();

	                               relId=(String)aTaskObj.get("id[connection]");

	                               attrValue = (String)aTaskObj.get(relOffsetSelect);
	                               routeNode=new Relationship(relId);
	                               // A missing or non-integer offset throws NumberFormatException
	                               // and stops the remaining tasks.
	                               newCalendar.add(Calendar.DATE, Integer.parseInt(attrValue));
	                               routeCompDate = sdf.format(newCalendar.getTime());
	                               attrib=new Attribute(new AttributeType(DomainObject.ATTRIBUTE_SCHEDULED_COMPLETION_DATE),routeCompDate);

	                               atrList.add(attrib);
	                               try
	               {

	                               // The write runs under the pushed context; an exception is
	                               // printed and rethrown.
	                               ContextUtil.pushContext(context);

	                               routeNode.setAttributes(context, atrList);

	                               ContextUtil.popContext(context);
	               }
	               catch (Exception e)
	               {
	                               e.printStackTrace();
	                               throw e;
	               }

	               }

	 }
	}
