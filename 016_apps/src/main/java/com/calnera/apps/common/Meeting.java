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
import java.util.Set;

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
 * A DomainObject for meetings whose documents hang off the Meeting Attachments relationship.
 * Lifecycle, agenda and notification work is handed to the emxMeeting JPO.
 */
public class Meeting extends DomainObject implements DocumentHolder
{
    /**
     * Passed to both createObjectOwnership and deleteObjectOwnership, so co-owner entries are
     * written and cleared under one comment value.
     */
    public static final String CO_OWNERSHIP_COMMENT = "Co-owner Multiple Ownership";

    public Meeting()
    {
    }

    public Meeting(BusinessObject bo) throws Exception
    {
        super(bo);
    }

    public Meeting(String strId) throws Exception
    {
        super(strId);
    }

    public  String getDocumentRelationshipType()
    {
        return RELATIONSHIP_MEETING_ATTACHMENTS;
    }

    /**
     * Checks whether a document with the given title is attached to this meeting
     * 
     * @param context
     *            TheMatrix context object
     * @param fileName
     *            Title of the document
     * @return boolean that says whether the object exists or not.
     */
    public boolean isDocumentExists(Context context, String fileName)
            throws FrameworkException
    {
        try
        {
            ContextUtil.pushContext(context);
            // The null check comes after the push, so the finally pop stays balanced. The
            // IllegalArgumentException reaches the caller wrapped in a FrameworkException.
            if (fileName == null)
            {
                throw new IllegalArgumentException("File Name is null");
            }
            boolean flag = false;
            String selectTitle = "attribute[" + ATTRIBUTE_TITLE + "]";
            StringList objectSelects = new StringList(selectTitle);
            // Looks only at documents reached over Meeting Attachments in the from direction, one
            // level deep.
            MapList list = getRelatedObjects(context,
                    RELATIONSHIP_MEETING_ATTACHMENTS,
                    TYPE_DOCUMENT,
                    objectSelects,
                    null,
                    false,
                    true,
                    (short) 1,
                    "",
                    "");
            if (list != null)
            {
                Iterator itr = list.iterator();
                while (itr.hasNext())
                {
                    Map map = (Map) itr.next();
                    Object title = map.get(selectTitle);
                    // The title select may come back as a single String or as a List, so a match
                    // in either shape counts.
                    if (fileName.equals(title)
                            || (title instanceof List && ((List) title).contains(fileName)))
                    {
                        flag = true;
                        break;
                    }
                }
            }
            return flag;

        } catch (Exception e)
        {
            throw new FrameworkException(e);

        } finally
        {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Invokes the meetingNotification method of the emxMeeting JPO.
     * 
     * @param context
     *            The ematrix context of the request.
     * @param args
     *            The packed arguments passed to the JPO
     * @throws FrameworkException
     *             if operation fails
     */
    public void invokeJPO(Context context, String[] args)
            throws FrameworkException
    {
        try
        {
            // The same packed args go to both the JPO constructor and the method.
            JPO.invoke(context, "emxMeeting", args, "meetingNotification", args);
        } catch (MatrixException me)
        {
            throw new FrameworkException(me);
        }
    }

    public static String getWorkspaceId(Context context, String meetingId)
            throws FrameworkException
    {
        try
        {
            /*
             * we are searching for the workspace related to the meeting
             * through the "Meeting Context", "Project Members" and
             * "Project Membership" relationships, up to two levels deep
             */
            DomainObject meetingObj = DomainObject.newInstance(context,
                    meetingId);
            // Stays blank when no Workspace is found, so callers must test for an empty string
            // rather than null.
            String workspaceId = "";

            Pattern relPattern = new Pattern(RELATIONSHIP_PROJECT_MEMBERS);
            relPattern.addPattern(RELATIONSHIP_MEETING_CONTEXT);
            relPattern.addPattern(RELATIONSHIP_PROJECT_MEMBERSHIP);

            Pattern typePattern = new Pattern(DomainConstants.TYPE_PROJECT);
            typePattern.addPattern(TYPE_PROJECT_MEMBER);

            StringList selectables = new StringList();
            selectables.add(SELECT_ID);
            selectables.add(SELECT_TYPE);
            selectables.add(SELECT_NAME);

            // Walks both directions, two levels deep. The type pattern admits Project and Project
            // Member objects, but only a row whose type equals TYPE_WORKSPACE exactly is taken.
            MapList list = meetingObj.getRelatedObjects(context, // context
                    relPattern.getPattern(),// relationship pattern
                    typePattern.getPattern(),// object pattern
                    selectables, // object selects
                    null, // relationship selects
                    true, // to direction
                    true, // from direction
                    (short) 2, // recursion level
                    "", // object where clause
                    "", // relationship where clause
                    null, // include type pattern
                    null, // include relationship pattern
                    null); // include map

            if (list != null)
            {
                Iterator itr = list.iterator();
                Map map = null;
                String objectType = null;
                while (itr.hasNext())
                {
                    map = (Map) itr.next();
                    objectType = (String) map.get(SELECT_TYPE);
                    if (objectType != null)
                    {
                        // check for type if its only workspace, we do not need
                        // project
                        if (objectType.equals(TYPE_WORKSPACE))
                        {
                            // The first Workspace row in the returned order wins. Later ones are
                            // ignored.
                            workspaceId = (String) map.get(SELECT_ID);
                            break;
                        }
                    }
                }
            }
            //returns workspace id found, else blank for no workspace
            return workspaceId;
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }

    }

    public void meetingPromoteInvoke(Context context, String objectId,
            String suiteKey, String strAction, String strNotification,
            String jsTreeID) throws Exception
    {
        HashMap programMap = new HashMap();
        programMap.put("objectId", objectId);
        programMap.put("suiteKey", suiteKey);
        programMap.put("strAction", strAction);
        programMap.put("strNotification", strNotification);
        programMap.put("jsTreeID", jsTreeID);
        // The keys put in this map are the names the JPO method reads after unpacking, so renaming
        // one breaks the call.
        String[] args = JPO.packArgs(programMap);

        try
        {
            JPO.invoke(context, "emxMeeting", args, "promoteMeeting", args);
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }

    }

    public void meetingDemoteInvoke(Context context, String objectId,
            String suiteKey, String strAction, String strNotification,
            String jsTreeID) throws Exception
    {
        HashMap programMap = new HashMap();
        programMap.put("objectId", objectId);
        programMap.put("suiteKey", suiteKey);
        programMap.put("strAction", strAction);
        programMap.put("strNotification", strNotification);
        programMap.put("jsTreeID", jsTreeID);
        String[] args = JPO.packArgs(programMap);

        try
        {
            JPO.invoke(context, "emxMeeting", args, "demoteMeeting", args);
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    public HashMap deleteMeetingInvoke(Context context, String objectId,
            String[] MeetingIds, String suiteKey, String strAction,
            String strNotification, String jsTreeID) throws Exception
    {

        HashMap deletedMap = new HashMap();
        HashMap programMap = new HashMap();
        programMap.put("objectId", objectId);
        programMap.put("suiteKey", suiteKey);
        programMap.put("strAction", strAction);
        programMap.put("strNotification", strNotification);
        programMap.put("jsTreeID", jsTreeID);
        programMap.put("MeetingIds", MeetingIds);

        String[] args = JPO.packArgs(programMap);

        try
        {
            // The map built above is replaced by whatever the JPO returns.
            deletedMap = (HashMap) JPO.invoke(context, "emxMeeting",
                    args,
                    "deleteMeeting",
                    args,
                    HashMap.class);
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }

        return deletedMap;
    }

    public void createAgendaItemInvoke(Context context, String objectId,
            String suiteKey, String strAction, String strNotification,
            String jsTreeID) throws Exception
    {
        HashMap programMap = new HashMap();
        programMap.put("objectId", objectId);
        programMap.put("suiteKey", suiteKey);
        programMap.put("strAction", strAction);
        programMap.put("strNotification", strNotification);
        programMap.put("jsTreeID", jsTreeID);
        String[] args = JPO.packArgs(programMap);

        try
        {
            JPO.invoke(context, "emxMeeting", args, "createAgendaItem", args);
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    public void deleteAgendaItemInvoke(Context context, String objectId,
            String[] AgendaItemIds, String suiteKey, String strAction,
            String strNotification, String jsTreeID) throws Exception
    {
        HashMap programMap = new HashMap();
        programMap.put("objectId", objectId);
        programMap.put("suiteKey", suiteKey);
        programMap.put("strAction", strAction);
        programMap.put("strNotification", strNotification);
        programMap.put("jsTreeID", jsTreeID);
        programMap.put("AgendaItemIds", AgendaItemIds);

        String[] args = JPO.packArgs(programMap);

        try
        {
            JPO.invoke(context, "emxMeeting", args, "deleteAgendaItem", args);
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    public StringList getAllAgendaItemRelationshipIDs(Context context,
            String RelId) throws Exception
    {

        DomainRelationship agendaItemRelObj = new DomainRelationship(RelId);
        // Get all the attributes of the relationship
        Map attributeMap = agendaItemRelObj.getAttributeMap(context, false);

        // Keeps the Agenda Item relationships whose attribute values all match those of the given
        // relationship. For example, {A=1, B=x} keeps only relationships with attribute[A]=1 and
        // attribute[B]=x. With no attributes every Agenda Item relationship from this meeting is
        // returned.
        StringList relSelects = new StringList(SELECT_RELATIONSHIP_ID);
        // select the attributes of relationship, compared below
        for (@SuppressWarnings("unchecked")
        Iterator<String> iter = attributeMap.keySet().iterator(); iter.hasNext();) 
        {
            relSelects.add("attribute[" + iter.next() + "]");
        }

        // Follows Agenda Item relationships one level in the from direction and collects their
        // relationship IDs, not the object IDs.
        MapList agendaRelList = getRelatedObjects(
                context,
                PropertyUtil.getSchemaProperty(context,"relationship_AgendaItem"), // relationship pattern
                DomainConstants.QUERY_WILDCARD, // object pattern
                new StringList(SELECT_ID), // object selectables
                relSelects, // relationship
                // selectables
                false, // to direction
                true, // from direction
                (short) 1, // recursion level
                "", // object where clause
                "", 0, null, null, null);

        StringList agendaRelIds = new StringList();
        for (Iterator iterator = agendaRelList.iterator(); iterator.hasNext();)
        {
            Map elementMap = (Map) iterator.next();
            boolean matches = true;
            for (Object key : attributeMap.keySet())
            {
                if (!String.valueOf(attributeMap.get(key)).equals(elementMap.get("attribute[" + key + "]")))
                    matches = false;
            }
            String id = (String) elementMap.get(SELECT_RELATIONSHIP_ID);
            if (matches)
                agendaRelIds.add(id);
        }
        return agendaRelIds;
    }

    public String[] getTableRowIds(String[] rowIds) throws FrameworkException
    {
        String[] tableRowIds = new String[rowIds.length];
        String rowId = "";
        for (int i = 0; i < rowIds.length; i++)
        {
            // The element picked depends on the number of "|" parts. "a|b|c" gives "a", "a|b|c|d"
            // gives "b", "a|b" gives "b", and any other count keeps the whole string. The result
            // has the same length as the input.
            final StringList aSL = FrameworkUtil.split(rowIds[i], "|");
            if (aSL.size() == 3)
            {
                rowId = (String) aSL.get(0);
            }
            else
                if (aSL.size() == 4)
                {
                    rowId = (String) aSL.get(1);
                }
                else
                    if (aSL.size() == 2)
                    {
                        rowId = (String) aSL.get(1);
                    }
                    else
                    {
                        rowId = rowIds[i];
                    }
            tableRowIds[i] = rowId;
        }
        return tableRowIds;
    }

    public void addAttendees(Context context, StringList currentCoOwners)
            throws FrameworkException
    {
        String[] strPersons = new String[currentCoOwners.size()];
        for (int i = 0; i < currentCoOwners.size(); i++)
        {
            // Names are turned into Person object IDs before connecting, because the array
            // overload connects by ID.
            strPersons[i] = PersonUtil.getPersonObjectID(
                    context,
                    (String) currentCoOwners.get(i));
        }
        addAttendees(context, strPersons);
    }

    public void addAttendees(Context context, String[] strPersons)
            throws FrameworkException
    {
        try
        {
            RelationshipType assigneeReltype = new RelationshipType(
                    DomainObject.RELATIONSHIP_ASSIGNED_MEETINGS);
            AttributeType mtype = new AttributeType(
                    DomainObject.ATTRIBUTE_MEETING_ATTENDEE);
            AttributeList attrlist = new AttributeList();
            Attribute attr = new Attribute(mtype, "Add");
            attrlist.addElement(attr);
            for (int i = 0; i < strPersons.length; i++)
            {
                DomainRelationship relAssigned = null;

                // If connecting the person fails, the person is disconnected over the same
                // relationship and connected again. This retry still runs under the pushed
                // context, because the pop happens only in the finally.
                try
                {
                    ContextUtil.pushContext(context);
                    // The person is the from side of Assigned Meetings, and this meeting is the to
                    // side.
                    relAssigned = (DomainRelationship) addFromObject(context,
                            assigneeReltype,
                            strPersons[i]);
                } catch (Exception exp)
                {
                    DomainObject person = new DomainObject(strPersons[i]);
                    disconnect(context, assigneeReltype, false, person);
                    relAssigned = (DomainRelationship) addFromObject(context,
                            assigneeReltype,
                            strPersons[i]);
                } finally
                {

                    // Set in the finally so the "Add" attendee value is written whichever path
                    // made the connection. If both connects failed, relAssigned stays null,
                    // nothing is set, and the exception escapes wrapped as FrameworkException.
                    if (relAssigned != null)
                    {
                        relAssigned.setAttributes(context, attrlist);
                    }
                    // Pairs with the push made for this person, so each loop pass leaves the
                    // context as it found it.
                    ContextUtil.popContext(context);
                }

            }
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     *  This method gets current Meeting and check the previous and current CoOwnerName Selected
     *  If both contain same names then no changes else updates the co-owners of the meeting
     * @param context : MQL Context
     * @param meetingID : String Meeting ID
     * @param previousCoOwnerName : Previous CoOwner selected 
     * @param currentCoOwnersNames : Current CoOwner Selected
     * @throws Exception : if operation fails
     */

    public static void setCoOwners(Context context,String meetingID,String previousCoOwnerName,String currentCoOwnersNames)throws Exception{
        StringList currentCoOwners = FrameworkUtil.split(currentCoOwnersNames, "|");
        // The previous value, with its "~" separators read as "|", is compared with the current
        // value as a string before any splitting, so any textual difference, including a change of
        // order, runs the whole update. Current names are separated by "|" and previous ones by "~".
        if(!previousCoOwnerName.replace("~", "|").equals(currentCoOwnersNames))
        {
            Meeting meetingObj=(Meeting)DomainObject.newInstance(context, meetingID);
            StringList objSelects = new StringList(3);
            objSelects.add(SELECT_OWNER);
            objSelects.add(SELECT_NAME);
            objSelects.add(SELECT_TYPE);
            objSelects.add("to[" + RELATIONSHIP_ASSIGNED_MEETINGS + "].from.name");
            List lsMultiSelect = new ArrayList();
            lsMultiSelect.add("to[" + RELATIONSHIP_ASSIGNED_MEETINGS + "].from.name");
            // The assignee-name select is registered in the shared MULTI_VALUE_LIST only for this
            // one getInfo call and removed right after, so it comes back as a list when there are
            // several assignees.
            MULTI_VALUE_LIST.add("to[" + RELATIONSHIP_ASSIGNED_MEETINGS + "].from.name");
            Map objectMap = meetingObj.getInfo(context, objSelects,lsMultiSelect);
            MULTI_VALUE_LIST.remove("to[" + RELATIONSHIP_ASSIGNED_MEETINGS + "].from.name");
            Object val = objectMap.get("to[" + RELATIONSHIP_ASSIGNED_MEETINGS + "].from.name");
            String strOwner = (String) objectMap.get(SELECT_OWNER);
            String strMeetingName = (String) objectMap.get(SELECT_NAME);
            String strMeetingType = (String) objectMap.get(SELECT_TYPE);
            // The owner is dropped from the co-owner list, so the owner is never stored as
            // co-owner, given a co-ownership, added as attendee or notified.
            if (currentCoOwners != null && currentCoOwners.size() > 0)          
                currentCoOwners.remove(strOwner);                        
            StringList attendeesAssigned = new StringList();
            StringList attendeesNotAssigned = new StringList();
            // With one assignee the select comes back as a plain String, and with several as a
            // StringList, so both shapes are turned into one list before the membership test.
            if ( val instanceof String) 
                attendeesAssigned.add((String)val);
            else
                attendeesAssigned = (StringList) val;
            for(int c = 0;c < currentCoOwners.size();c++)
            {
                if(!attendeesAssigned.contains(currentCoOwners.get(c)))
                    attendeesNotAssigned.add(currentCoOwners.get(c));
            }
            
            String strJoinedCoowners = FrameworkUtil.join(currentCoOwners, null);  
            String typeMeetingCoowners = PropertyUtil.getSchemaProperty(context,"attribute_MeetingCoowners");            
            meetingObj.setAttributeValue(context, typeMeetingCoowners, strJoinedCoowners);
            StringList previousCoOwners = FrameworkUtil.split(previousCoOwnerName, "~");
            // get the co onwers information that has been changed
            StringList coOwnersRemoved = new StringList();
            coOwnersRemoved.addAll(previousCoOwners);
            coOwnersRemoved.removeAll(currentCoOwners);
            StringList coOwnersAdded = new StringList();
            coOwnersAdded.addAll(currentCoOwners);
            coOwnersAdded.removeAll(previousCoOwners);
            
                // The co-owner attribute is already written by this point. If this call throws for
                // lack of changesov access, that write has happened, but no attendees are added
                // and nobody is notified.
                meetingObj.updateCoOwnersOwnership(context,meetingID, coOwnersRemoved, coOwnersAdded);
            if(attendeesNotAssigned.size() > 0)
            {
            meetingObj.addAttendees(context, attendeesNotAssigned);                
           
            }
            

            // Holds the same names as coOwnersAdded, so only newly added co-owners get the
            // notification. Retained and removed co-owners get nothing.
            StringList newCoOwners = new StringList(currentCoOwners.size());
            newCoOwners.addAll(currentCoOwners);
            newCoOwners.removeAll(previousCoOwners);
            if(newCoOwners.size()>0)
            {
                sendNotificationToCoowners(context,meetingID,strMeetingName,strMeetingType,newCoOwners);
            }           
        }
    }


    public static void sendNotificationToCoowners(Context context,String objectId,String strMeetingtName,String strMeetingType,StringList newCoOwners)
            throws FrameworkException
    {
        StringList toNameList = newCoOwners;

        StringList objIdList = new StringList(1);
        objIdList.add(objectId);

        String type=strMeetingType;
        // Spaces in the type name become underscores to form the resource key. For example,
        // "Meeting" gives "emxFramework.Type.Meeting".
        String typeNLS=EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.Type."+type.replace(" ", "_"));

        // Only the given names are mailed, with no cc or bcc. Subject and body take the localized
        // type and the meeting name.
        MailUtil.sendNotification(context,
                    toNameList,
                    null, // ccNamelist
                    null, // bccNamelist
                    "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerSubject", // subjectKey
                    new String[] {"type","name"}, // subjectKeys
                    new String[] { typeNLS,strMeetingtName }, // subjectValues
                    "emxFramework.Beans.MultipleOwnerManager.AddCoOwnerMessage", // messageKey
                    new String[] {"type","name"}, // messageKeys
                    new String[] { typeNLS ,strMeetingtName}, // messageValues
                    objIdList,
                    Company.getCompanyForKey(context,Person.getCompanyKey(context)).getName());		

    }

    /**
     * Adds the people in the given add list as co-owners of this object and
     * removes the co-ownership of the people in the given remove list.
     * 
     * @param context The Matrix context of the request.
     * @param objectId The id of this object.
     * @param coOwnerNamesToRemove List of persons name to remove as co-owners.
     * @param coOwnerNamesToAdd List of persons name to add as co-owners.
     * @throws Exception If the user may not change ownership, or any problem occurs when saving the co-owners.
     */
    public void updateCoOwnersOwnership(Context context,String objectId, StringList coOwnerNamesToRemove,StringList coOwnerNamesToAdd) throws Exception
       {
        DomainObject doAp=new DomainObject();
        doAp.setId(objectId);
        // Asks whether the context user has changesov access on this object. The answer comes back
        // as a "true" or "false" string.
        final StringList aSLCurrentAccess = new StringList("current.access[changesov]");
        Map resultmap=doAp.getInfo(context,aSLCurrentAccess);

        final String isAccessChangeSOV= (String)resultmap.get(aSLCurrentAccess.get(0));

        // the co-owners can only be changed with the changesov access
        if ("true".equalsIgnoreCase(isAccessChangeSOV)) {

            // iterate over the list of persons to remmove as co-owners
            for (int i = 0; i < coOwnerNamesToRemove.size(); i++) {
                String coOwnerName = (String) coOwnerNamesToRemove.get(i);
                // Null or empty names are skipped in both loops.
                if (UIUtil.isNotNullAndNotEmpty(coOwnerName)) {
                    // skip persons that are also in the list to add
                    if (!coOwnerNamesToAdd.contains(coOwnerName)) {
                        clearObjectOwnershipCoOwner(context, objectId, coOwnerName);
                    }
                }
            }

            // iterate over the list of persons to add as co-owners
            for (int i = 0; i < coOwnerNamesToAdd.size(); i++) {
                String coOwnerName = (String) coOwnerNamesToAdd.get(i);
                if (UIUtil.isNotNullAndNotEmpty(coOwnerName)) {
                    // skip persons that are also in the list to remove
                    if (!coOwnerNamesToRemove.contains(coOwnerName)) {
                        createObjectOwnershipForCoOwner(context, objectId, coOwnerName);
                    }
                }
            }
        }else{
            // Any answer other than "true", including a missing one, stops here with the localized
            // message, and no co-ownership is changed.
            final String sCommandStatement1 = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,"emxFramework.Issue.AddCoOwnerMessage", context.getLocale());
            throw new FrameworkException(sCommandStatement1);                   
        }
    }
    
    /**
     * Clears the ownership of the given person (try to give him no access).
     *
     * @param context The matrix context of the request.
     * @param objectId The id of this object.
     * @param coOwnerName Name of the co-owner person.
     * @throws Exception If any problem occurs, when removing the ownership of the co-owner.
     */
    private void clearObjectOwnershipCoOwner(Context context, String objectId, String coOwnerName) throws Exception {
        // check if the name has been a person and not a logical name
        if (coOwnerName.equals(MqlUtil.mqlCommand(context, "print role $1 select person dump", new String[] {coOwnerName + "_PRJ"}))) {
			// The ownership is keyed by the person's project role, the name plus "_PRJ" (for
			// example "x" gives "x_PRJ"). It is deleted only when that role prints back the same
			// person name.
			DomainAccess.deleteObjectOwnership(context, objectId, "", coOwnerName + "_PRJ",CO_OWNERSHIP_COMMENT, true);
		}
    }

    /**
     * Adds the given person as co-owner (creates a ownership for him) to  the given object.
     *
     * @param context The matrix context of the request.
     * @param objectId The id of this object.
     * @param coOwnerName Name of the co-owner person.
     * @throws Exception If any problem occurs, when creating the ownership of the to add co-owner.
     */
    private void createObjectOwnershipForCoOwner(Context context, String objectId, String coOwnerName) throws Exception {
        // the ownership gets the last logical access name of the object
    	StringList logicalNames = DomainAccess.getLogicalNames(context, objectId);
			// The last logical name of the object is used. If the object has none, get(-1) throws
			// IndexOutOfBoundsException.
			String logicalName = (String) logicalNames.get(logicalNames.size() - 1);
        DomainAccess.createObjectOwnership(context, objectId, null, coOwnerName + "_PRJ", logicalName, CO_OWNERSHIP_COMMENT, false);
    }
}
