/*
 * Wraps a meeting business object with helpers that look up its attachments and workspace, forward
 * meeting actions to the emxMeeting program, and manage attendees and co-owners. Several action
 * methods pack a request map with JPO.packArgs, hand it to a named emxMeeting method and wrap any
 * failure as FrameworkException. setCoOwners drives the co-owner flow. It reads the meeting's
 * owner and attendee names and writes the co-owner attribute. It then adjusts object ownership
 * through updateCoOwnersOwnership, connects co-owners who are not yet attendees through
 * addAttendees, and notifies through sendNotificationToCoowners. Ownership grants and removals
 * target a role named after the user plus an _PRJ suffix, and both carry CO_OWNERSHIP_COMMENT.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * As a DocumentHolder the meeting names Meeting Attachments as its document relationship, and
 * isDocumentExists searches that same relationship.
 */
public class Meeting extends DomainObject implements DocumentHolder{
	/**
	 * The same comment is passed when ownership is created and when it is deleted for a co-owner
	 * role.
	 */
	public static final String CO_OWNERSHIP_COMMENT = "Co-owner Multiple Ownership";
	public Meeting()
	{
		super();
	}

	public Meeting(BusinessObject busObj) throws Exception
	{
		super(busObj);
	}

	public Meeting(String Id) throws Exception
	{
		super(Id);
	}

	/**
	 * Returns the relationship that isDocumentExists expands, so the two stay consistent.
	 */
	public String getDocumentRelationshipType() {
		return DomainConstants.RELATIONSHIP_MEETING_ATTACHMENTS;
	}

	/**
	 * Returns true when a Document connected from this meeting over Meeting Attachments, one level
	 * deep, has a Title exactly equal to sFileName. The comparison is case-sensitive, and an empty
	 * or null result list gives false.
	 */
	public boolean isDocumentExists(Context context, String sFileName) throws FrameworkException {
		try {
			// The context is pushed before the null check, so the finally block pops it on every
			// path. A null name throws IllegalArgumentException, which the catch below rethrows
			// wrapped as FrameworkException.
			ContextUtil.pushContext(context);
			if (sFileName == null) {
				throw new IllegalArgumentException("File Name is null");
			}
			boolean ret = false;
			String typePattern = DomainConstants.TYPE_DOCUMENT;
			String relPattern = DomainConstants.RELATIONSHIP_MEETING_ATTACHMENTS;
			String selTitle = "attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";
			StringList objectSelects = new StringList(1);
			objectSelects.add(selTitle);
			MapList docList = getRelatedObjects(context, relPattern, typePattern, objectSelects, null, false, true,
					(short)1, "", "");
			if (docList != null) {
				for (Object docObj : docList) {
					Map docMap = (Map) docObj;
					if (sFileName.equals(docMap.get(selTitle))) {
						ret = true;
						break;
					}
				}
			}
			return ret;
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * Symbolic state name that addAttendees resolves against the meeting policy to decide whether
	 * attendee attributes are set.
	 */
	public static final String STATE_CREATE = "state_Create";
	/**
	 *
	 * @param context
	 * @param args
	 * @throws FrameworkException
	 */
	public void invokeJPO(Context context, String[] args) throws FrameworkException {
		try {
			// The same args array is passed as both the constructor and the method arguments of
			// emxMeeting's meetingNotification.
			JPO.invoke(context, "emxMeeting", args, "meetingNotification", args);
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Get WorkspaceId from Meeting
	 * @param context
	 * @param meetingId
	 * @return
	 * @throws FrameworkException
	 */
	public static String getWorkspaceId(Context context, String meetingId) throws FrameworkException {
		try {
			DomainObject domMeeting = DomainObject.newInstance(context, meetingId);
			String strWorkSpaceId = "";
			Pattern relPattern = new Pattern(DomainObject.RELATIONSHIP_PROJECT_MEMBERS);
			relPattern.addPattern(DomainObject.RELATIONSHIP_MEETING_CONTEXT);
			relPattern.addPattern(DomainObject.RELATIONSHIP_PROJECT_MEMBERSHIP);
			Pattern typePattern = new Pattern(DomainConstants.TYPE_PROJECT);
			typePattern.addPattern(DomainObject.TYPE_PROJECT_MEMBER);

			StringList selStmts = new StringList();
			selStmts.add(DomainObject.SELECT_ID);
			selStmts.add(DomainObject.SELECT_TYPE);
			selStmts.add(DomainObject.SELECT_NAME);
			final boolean GET_TO = true;
			final boolean GET_FROM = true;
			final short RECURSE_TO_LEVEL = 2;

			MapList relatedObjects = domMeeting.getRelatedObjects(context, relPattern.getPattern(),
					typePattern.getPattern(), selStmts, null, GET_TO, GET_FROM, RECURSE_TO_LEVEL, "", "", null,
					null, null);
			if (relatedObjects != null) {
				for (Object relatedObject : relatedObjects) {
					Map workSpaceMap = (Map) relatedObject;
					String strType = (String) workSpaceMap.get(DomainObject.SELECT_TYPE);
					if (strType != null) {
						if (strType.equals(DomainObject.TYPE_WORKSPACE)) {
							strWorkSpaceId = (String) workSpaceMap.get(DomainObject.SELECT_ID);
							break;
						} else {
							continue;
						}
					}
				}
			}
			return strWorkSpaceId;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 *
	 * @param context
	 * @param objectId
	 * @param suiteKey
	 * @param strAction
	 * @param strNotification
	 * @param jsTreeID
	 * @throws Exception
	 */
	public void meetingPromoteInvoke(Context context,String objectId,String suiteKey,String strAction, String strNotification, String jsTreeID  ) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("objectId", objectId);
		requestMap.put("suiteKey", suiteKey);
		requestMap.put("strAction", strAction);
		requestMap.put("strNotification", strNotification);
		requestMap.put("jsTreeID", jsTreeID);
		String[] args = JPO.packArgs(requestMap);
		try {
			JPO.invoke(context, "emxMeeting", args, "promoteMeeting", args);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 *
	 * @param context
	 * @param objectId
	 * @param suiteKey
	 * @param strAction
	 * @param strNotification
	 * @param jsTreeID
	 * @throws Exception
	 */
	public void meetingDemoteInvoke(Context context,String objectId,String suiteKey,String strAction, String strNotification, String jsTreeID  ) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("objectId", objectId);
		requestMap.put("suiteKey", suiteKey);
		requestMap.put("strAction", strAction);
		requestMap.put("strNotification", strNotification);
		requestMap.put("jsTreeID", jsTreeID);
		String[] args = JPO.packArgs(requestMap);
		try {
			JPO.invoke(context, "emxMeeting", args, "demoteMeeting", args);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 *
	 * @param context
	 * @param objectId
	 * @param MeetingIds
	 * @param suiteKey
	 * @param strAction
	 * @param strNotification
	 * @param jsTreeID
	 * @throws Exception
	 */
	public HashMap deleteMeetingInvoke(Context context,String objectId, String MeetingIds[], String suiteKey,String strAction, String strNotification, String jsTreeID  ) throws Exception {
		HashMap programMap = new HashMap();
		HashMap requestMap = new HashMap();
		requestMap.put("objectId", objectId);
		requestMap.put("suiteKey", suiteKey);
		requestMap.put("strAction", strAction);
		requestMap.put("strNotification", strNotification);
		requestMap.put("jsTreeID", jsTreeID);
		requestMap.put("MeetingIds", MeetingIds);
		String[] args = JPO.packArgs(requestMap);
		try {
			programMap	=	(HashMap) JPO.invoke(context, "emxMeeting", args, "deleteMeeting", args,HashMap.class);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return programMap;
	}

	/**
	 *
	 * @param context
	 * @param objectId
	 * @param suiteKey
	 * @param strAction
	 * @param strNotification
	 * @param jsTreeID
	 * @throws Exception
	 */
	public void createAgendaItemInvoke(Context context,String objectId,String suiteKey,String strAction, String strNotification, String jsTreeID  ) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("objectId", objectId);
		requestMap.put("suiteKey", suiteKey);
		requestMap.put("strAction", strAction);
		requestMap.put("strNotification", strNotification);
		requestMap.put("jsTreeID", jsTreeID);
		String[] args = JPO.packArgs(requestMap);
		try {
			JPO.invoke(context, "emxMeeting", args, "createAgendaItem", args);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 *
	 * @param context
	 * @param objectId
	 * @param AgendaItemIds
	 * @param suiteKey
	 * @param strAction
	 * @param strNotification
	 * @param jsTreeID
	 * @throws Exception
	 */
	public void deleteAgendaItemInvoke(Context context,String objectId,String AgendaItemIds[],String suiteKey,String strAction, String strNotification, String jsTreeID  ) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("objectId", objectId);
		requestMap.put("suiteKey", suiteKey);
		requestMap.put("strAction", strAction);
		requestMap.put("strNotification", strNotification);
		requestMap.put("jsTreeID", jsTreeID);
		requestMap.put("AgendaItemIds", AgendaItemIds);
		String[] args = JPO.packArgs(requestMap);
		try {
			JPO.invoke(context, "emxMeeting", args, "deleteAgendaItem", args);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 *
	 * @param context
	 * @param relIds
	 * @return
	 * @throws Exception
	 */
	public StringList getAllAgendaItemRelationshipIDs(Context context, String relIds)
			throws Exception {
		// Returns the Agenda Item relationships whose attribute values all match those of the given
		// relationship, e.g. A=1 and B=x keeps only relationships with attribute[A]=1 and attribute[B]=x.
		DomainRelationship domRel = new DomainRelationship(relIds);
		Map relInfo=domRel.getAttributeMap(context,false);
		Iterator itr = relInfo.keySet().iterator();
		String strAttr = null;
		// id[connection] is selected first so each row carries its relationship id. One attribute
		// select is then added per attribute of the given relationship, so the rows can be
		// compared below.
		StringList relSelects = new StringList("id[connection]");
		while (itr.hasNext()) {
			strAttr = (String) itr.next();
			relSelects.add("attribute[" + strAttr + "]");
		}
		// With no attributes nothing is compared, so every Agenda Item relationship from this
		// meeting is returned.
		MapList objList =	getRelatedObjects(context,
				PropertyUtil.getSchemaProperty(context,"relationship_AgendaItem"),
				"*",
				new StringList(DomainRelationship.SELECT_ID),
				relSelects,
				false,
				true,
				(short)1,
				"",
				"", 0, null, null, null);
		StringList resRelList = new StringList();
		Iterator itr1 = objList.iterator();
		while(itr1.hasNext())
		{
			Map objMap=(Map)itr1.next();
			boolean matches = true;
			for (Object attrName : relInfo.keySet()) {
				// The given value goes through String.valueOf before it is compared with the row's
				// selected string. One differing attribute excludes the row. The given
				// relationship itself passes when it is connected from this meeting.
				if (!String.valueOf(relInfo.get(attrName)).equals(objMap.get("attribute[" + attrName + "]"))) {
					matches = false;
					break;
				}
			}
			String relId=(String )objMap.get("id[connection]");
			if (matches)
				resRelList.add(relId);
		}

		return resRelList;
	}

	/**
	 *
	 * @param strTableRowIds
	 * @return
	 * @throws FrameworkException
	 */
	public String[] getTableRowIds(String[] strTableRowIds) throws FrameworkException {
		String arrTableRowIds[] = new String[strTableRowIds.length];
		String strRowId = "";
		for (int i = 0; i < strTableRowIds.length; i++) {
			StringList slRowIds = FrameworkUtil.split(strTableRowIds[i], "|");
			if (slRowIds.size() == 3) {
				strRowId = (String) slRowIds.get(0);
			} else if (slRowIds.size() == 4) {
				strRowId = (String) slRowIds.get(1);
			} else if (slRowIds.size() == 2) {
				strRowId = (String) slRowIds.get(1);
			} else {
				strRowId = strTableRowIds[i];
			}
			arrTableRowIds[i] = strRowId;
		}
		return arrTableRowIds;
	}

	/**
	 * 
	 * @param context
	 * @param attendees
	 * @throws FrameworkException
	 */
	public void addAttendees(Context context, StringList attendees) throws FrameworkException
	{
		String[] attendeesIds = new String[attendees.size()];
		for (int i = 0; i < attendees.size(); i++) {
			String userName = (String) attendees.get(i);
			attendeesIds[i] = PersonUtil.getPersonObjectID(context, userName);
		}
		addAttendees(context, attendeesIds);
	}
	
	/**
	 * Use to Add Person(s) as Attendee of Meeting
	 * @param context
	 * @param attendeesIds
	 * @throws FrameworkException
	 */
	public void addAttendees(Context context, String[] attendeesIds) throws FrameworkException
	{
		// Both attribute values, Add for the attendee attribute and Unrecorded for the attended
		// attribute, are built once and reused for every connection.
		try {
			RelationshipType relType = new RelationshipType(
					DomainRelationship.RELATIONSHIP_ASSIGNED_MEETINGS);
			AttributeType attributeToSet = new AttributeType(
					DomainRelationship.ATTRIBUTE_MEETING_ATTENDEE);
			AttributeType attendedMeetingType = new AttributeType(
					DomainRelationship.ATTRIBUTE_ATTENDEDMEETING);
			AttributeList attributeList = new AttributeList();
			Attribute attr1 = new Attribute(attributeToSet, "Add");
			Attribute attr2 = new Attribute(attendedMeetingType, "Unrecorded");
			attributeList.addElement(attr1);
			attributeList.addElement(attr2);
			for (int k = 0; k < attendeesIds.length; k++) {
				String attendeeId = attendeesIds[k];
				DomainRelationship domRel = null;
				try {
					// The push happens inside the loop, and the matching pop is in this
					// iteration's finally. The retry in the catch below therefore still runs under
					// the pushed context.
					ContextUtil.pushContext(context);
					// Connects the attendee object to this meeting over Assigned Meetings. If this
					// throws, the catch drops the existing connection and connects again.
					domRel = addFromObject(context, relType, attendeeId);
				} catch (Exception e) {
					// reconnect if the attendee is already connected
					DomainObject attendeeObj = new DomainObject(attendeeId);
					disconnect(context, relType, false, attendeeObj);
					// If this second attempt throws, the finally still pops the context. The outer
					// catch then wraps the error and stops the loop, so later ids in the array are
					// not connected.
					domRel = addFromObject(context, relType, attendeeId);
				} finally {
					try {
						// Attributes are set only while the meeting's current state equals the
						// Create state of the meeting policy. The state is read again for each
						// attendee. Errors here are printed and swallowed, so a connection can
						// remain without these attributes.
						if (domRel != null && new DomainObject(getObjectId()).getInfo(context, DomainConstants.SELECT_CURRENT)
								.equals(FrameworkUtil.lookupStateName(context, DomainObject.POLICY_MEETING, STATE_CREATE))) {
							domRel.setAttributes(context, attributeList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					ContextUtil.popContext(context);
				}
			}
		}
		catch(Exception e)
		{
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * strCoOwnerPipe holds the chosen co-owner names separated by pipes. strCoOwnerTilde holds a
	 * tilde-separated list that the code compares against it. Nothing happens when the two strings
	 * are identical.
	 */
	public static void setCoOwners(Context context, String strMeetingId, String strCoOwnerTilde, String strCoOwnerPipe) throws Exception
	{
		StringList slCoOwners = FrameworkUtil.split(strCoOwnerPipe, "|");
		// if there is no difference between added and existed co-owners
		// no need to update
		if(!strCoOwnerTilde.equals(strCoOwnerPipe)) {
			Meeting meeting = (Meeting)DomainObject.newInstance(context, strMeetingId);
			StringList objectSelects = new StringList();
			objectSelects.add(SELECT_OWNER);
			objectSelects.add(SELECT_NAME);
			objectSelects.add(SELECT_TYPE);
			objectSelects.add("to[" + RELATIONSHIP_ASSIGNED_MEETINGS + "].from.name");
			List assignedMeetingsMulti = new ArrayList();
			assignedMeetingsMulti.add("to[" + RELATIONSHIP_ASSIGNED_MEETINGS + "].from.name");
			// The attendee select is added to MULTI_VALUE_LIST only around this getInfo call and
			// removed right after it, so later queries do not see it.
			MULTI_VALUE_LIST.add("to[" + RELATIONSHIP_ASSIGNED_MEETINGS + "].from.name");
			Map meetingInfo = meeting.getInfo(context, objectSelects, assignedMeetingsMulti);
			MULTI_VALUE_LIST.remove("to[" + RELATIONSHIP_ASSIGNED_MEETINGS + "].from.name");
			Object oAssignedMeetings = meetingInfo.get("to[" + RELATIONSHIP_ASSIGNED_MEETINGS + "].from.name");
			String strOwner = (String) meetingInfo.get(SELECT_OWNER);
			String meetingName = (String) meetingInfo.get(SELECT_NAME);
			String type = (String) meetingInfo.get(SELECT_TYPE);
			// the owner is not kept as a co-owner
			if(slCoOwners!=null && slCoOwners.size()>0) {
				// The first entry equal to the owner's name is removed, so the owner is neither
				// written as a co-owner nor treated as one below.
				slCoOwners.remove(strOwner);
			}
			StringList slAttendees = new StringList();
			StringList slNewCoOwners = new StringList();
			// A single attendee name can come back as a plain String, so it is wrapped into a
			// list. Otherwise the value is used as a StringList.
			if(oAssignedMeetings instanceof String) {
				slAttendees.add((String)oAssignedMeetings);
			} else {
				slAttendees = (StringList)oAssignedMeetings;
			}
			
			// only co-owners who are not already attendees
			for(int i=0; i<slCoOwners.size(); i++) {
				if(!slAttendees.contains(slCoOwners.get(i))) {
					slNewCoOwners.add((String)slCoOwners.get(i));
				}
			}
			// The owner-free co-owner list is joined and written to the meeting's co-owner
			// attribute before ownership is adjusted.
			String strCoOwnerPipeTemp = FrameworkUtil.join(slCoOwners, null);
			meeting.setAttributeValue(context, PropertyUtil.getSchemaProperty(
					context, "attribute_MeetingCoowners"), strCoOwnerPipeTemp);
			// Added holds names in the tilde list but not in the pipe list, and removed holds the
			// reverse. For example, tilde "a~b" and pipe "b|c" give added [a] and removed [c].
			StringList slAddedCoOwnerList = FrameworkUtil.split(strCoOwnerTilde, "~");
			StringList slAddedCoOwners = new StringList();
			slAddedCoOwners.addAll(slAddedCoOwnerList);
			slAddedCoOwners.removeAll(slCoOwners);
			StringList slRemovedCoOwners = new StringList();
			slRemovedCoOwners.addAll(slCoOwners);
			slRemovedCoOwners.removeAll(slAddedCoOwnerList);
			
			// The two lists are disjoint, so every non-empty name in the first list goes to
			// clearObjectOwnershipCoOwner and every non-empty name in the second goes to
			// createObjectOwnershipForCoOwner. This call throws when the user lacks
			// change-ownership access, which leaves the attribute already written.
			meeting.updateCoOwnersOwnership(context, strMeetingId, slAddedCoOwners, slRemovedCoOwners);
			
			if(slNewCoOwners.size()>0) {
				// add co-owners as attendees of the meeting
				meeting.addAttendees(context, slNewCoOwners);
			}
			// co-owners that were not in the previous list
			StringList slRemovedList = new StringList(slCoOwners.size());
			// This list holds the same names as slRemovedCoOwners. With the earlier example it is
			// [c], and only those names are notified.
			slRemovedList.addAll(slCoOwners);
			slRemovedList.removeAll(slAddedCoOwnerList);
			if(slRemovedList.size()>0) {
				sendNotificationToCoowners(context, strMeetingId, meetingName, type, slRemovedList);
			}
		}
	}
	
	/**
	 * In setCoOwners, the meetingId parameter receives the meeting name, which fills the name
	 * placeholder of both the subject and the message.
	 */
	public static void sendNotificationToCoowners(Context context, String strMeetingId, String meetingId, String type, StringList slRemovedCoowners) throws FrameworkException
	{
	

		StringList slMeetingIds = new StringList(1);
		slMeetingIds.add(strMeetingId);
		// The type's display label comes from a resource key built by replacing spaces with
		// underscores. For example, type "A B" is looked up as "emxFramework.Type.A_B".
		String strMeetingType = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(), "emxFramework.Type." + type.replace(" ", "_"));
				
		String msgSub = "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerSubject";
		String msgSubKey[] = { "type", "name"};
		String msgSubVal[] = { strMeetingType, meetingId };

		String msgNoti = "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerMessage";
		String msgNotiKey[] = { "type", "name" };
		String msgNotiVal[] = { strMeetingType, meetingId };
		
		String enableMeetingInAppNotification = "";
		// In-app notification is enabled only when this property equals "true", ignoring case. Any
		// other value sends the notification with the in-app flag false.
		enableMeetingInAppNotification = EnoviaResourceBundle.getProperty(context,"emxFramework.Meeting.EnableMails");
	
		MailUtil.sendNotification(context, slRemovedCoowners, null, null, msgSub, msgSubKey, msgSubVal,
				msgNoti, msgNotiKey, msgNotiVal, slMeetingIds, 
				Company.getCompanyForKey(context, Person.getCompanyKey(context)).getName(), "true".equalsIgnoreCase(enableMeetingInAppNotification));
				
			// After the mail call, emxMeeting's send3DNotificationOnAddCoowners receives the
			// meeting id and the same list of co-owners.
			HashMap requestMap = new HashMap();
			requestMap.put("meetingId", strMeetingId);
			requestMap.put("coowners", slRemovedCoowners);
			try {
				String[] args = JPO.packArgs(requestMap);
				JPO.invoke(context, "emxMeeting", args, "send3DNotificationOnAddCoowners", args);
			} catch (Exception e) {
				throw new FrameworkException(e);
			}
		
		
	}
	/**
	 * Method called to add/remove co-owners to and from object ownership
	 * @param context
	 * @param meetingId
	 * @param oldCoOwners
	 * @param newCoOwners
	 * @throws Exception
	 */
	public void updateCoOwnersOwnership(Context context, String meetingId, StringList oldCoOwners, StringList newCoOwners) throws Exception{
		DomainObject meetingDO = new DomainObject();
		meetingDO.setId(meetingId);
		// Reads the current-state changesov access. Anything other than "true" aborts with a
		// localized message before any ownership is changed.
		boolean hasChangeOwnerShipAccess = "true"
				.equalsIgnoreCase((String) meetingDO.getInfo(context, new StringList("current.access[changesov]")).get("current.access[changesov]"));
		if (!hasChangeOwnerShipAccess) {
			String AddCoOwnerMessage = EnoviaResourceBundle.getFrameworkStringResourceProperty(context, "emxFramework.Issue.AddCoOwnerMessage",context.getLocale());
			throw new FrameworkException(AddCoOwnerMessage);
		}
		//remove ownership of co-owners in the old list that are not in the new list
		for(int i = 0; i < oldCoOwners.size(); i++) {
			String role = (String) oldCoOwners.get(i);
			if(UIUtil.isNotNullAndNotEmpty(role) && !newCoOwners.contains(role)) {
				clearObjectOwnershipCoOwner(context, meetingId, role);
			}
		}
		
		//grant ownership to co-owners in the new list that are not in the old list
		for(int i = 0; i < newCoOwners.size(); i++) {
			String role = (String) newCoOwners.get(i);
			if(UIUtil.isNotNullAndNotEmpty(role) && !oldCoOwners.contains(role)) {
				createObjectOwnershipForCoOwner(context, meetingId, role);
			}
		}
	}
	/**
	 * Method called to clear old co-owners' object ownership
	 * @param context
	 * @param meetingId
	 * @param role
	 * @throws Exception
	 */
	private void clearObjectOwnershipCoOwner(Context context, String meetingId, String role) throws Exception{
		// The role name plus _PRJ is printed through MQL. Ownership for that _PRJ role is deleted
		// only when the command output equals the bare name. For example, for "u1" the role
		// "u1_PRJ" is printed, and its ownership is removed only if the output is "u1".
		if (role.equals(MqlUtil.mqlCommand(context, "print role $1 select person dump", new String[]{role+"_PRJ"}))) {
			DomainAccess.deleteObjectOwnership(context, meetingId, "", role+"_PRJ", CO_OWNERSHIP_COMMENT, true);
		}
	}
	/**
	 * Method called to grant new co-owners' object ownership
	 * @param context
	 * @param meetingId
	 * @param role
	 * @throws Exception
	 */
	private void createObjectOwnershipForCoOwner(Context context, String meetingId, String role) throws Exception{
		// The last logical name from DomainAccess becomes the access name for the grant, so at
		// least one logical name must exist for the meeting.
		StringList slLogicalNames = DomainAccess.getLogicalNames(context, meetingId);
		String relationship = (String)slLogicalNames.get(slLogicalNames.size() - 1);
		DomainAccess.createObjectOwnership(context, meetingId, null, role+"_PRJ", relationship, CO_OWNERSHIP_COMMENT, false);
	}
}
