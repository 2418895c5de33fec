package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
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

/*
 * Meeting class takes care of peculiarities of Meeting.
 */
public class Meeting extends DomainObject implements DocumentHolder {

    /**
     * Creates a Meeting not yet bound to any business object id.
     */
    public Meeting() {
        super();
    }

    /**
     * Constructor used to create Meeting object from BusinessObject object
     * 
     * @param obj -
     *            BusinessObject object
     * @throws Exception
     */
    public Meeting(BusinessObject obj) throws Exception {
        super(obj);
    }

    /**
     * Constructor used to create Meeting object from Meeting's object id
     * 
     * @param objectId -
     *            Meeting's object id
     * @throws Exception
     */
    public Meeting(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * This method return String as Relationship type
     * 
     * @return String - basiclly return RELATIONSHIP_MEETING_ATTACHMENTS
     */
    public String getDocumentRelationshipType() {
        // Attachments of a meeting hang off this relationship; the DocumentHolder contract uses it
        // to find and connect documents.
        return RELATIONSHIP_MEETING_ATTACHMENTS;
    }

    /**
     * This method will return boolean if document exists
     * @param context
     * @param documentName
     * @return true if a document with this title is attached to the meeting
     * @throws FrameworkException
     */
    public boolean isDocumentExists(Context context, String documentName) throws FrameworkException{
        boolean exist = false;
        try
        {
        	// The context is pushed before the null check, so the finally block always has a
        	// matching pop, even when the argument check throws.
        	ContextUtil.pushContext(context);
    		if (documentName == null) {
    			// This exception is caught below and rethrown wrapped in a FrameworkException, so
    			// callers never see IllegalArgumentException itself.
    			throw new IllegalArgumentException("File Name is null");
    		} 
    		String titleSelect = "attribute[" + ATTRIBUTE_TITLE + "]";
    		StringList objectSelects = new StringList();
    		objectSelects.add(titleSelect);
    		// Only Document objects one level away on the from side are searched; nested
    		// attachments are not looked at.
    		MapList attachmentsList = this.getRelatedObjects(context,
    				RELATIONSHIP_MEETING_ATTACHMENTS,
    		        TYPE_DOCUMENT,
    				objectSelects, // object selects
    				null, // relationship selects
    				false, // to direction
    				true, // from direction
    				(short) 1, // recursion level
    				"", // object where clause
    				"");        
    		if (attachmentsList != null) {
    			for (Iterator iter = attachmentsList.iterator(); iter.hasNext();) {
    				Map attachment = (Map) iter.next();
    				// The match is exact and case-sensitive on the Title attribute. The loop stops
    				// at the first hit, so duplicate titles still give true.
    				if (documentName.equals(attachment.get(titleSelect))) {
    					exist = true;
    					break;
    				}
    			}
    		}       	
        }
        catch(Exception e){
        	throw new FrameworkException(e);
        }
        finally{
        	// Runs on every path, balancing the push above.
        	ContextUtil.popContext(context);
        }
        return exist;
     }
    
    /**
     * This method is used to Invoke the JPO emxMeeting By Passing context, object Id and args
     * @param context
     * @param args
     * @throws FrameworkException
     */
    public void invokeJPO(Context context, String[] args)
            throws FrameworkException {
        try {

            // The same args array serves both as the JPO constructor arguments and as the method
            // arguments.
            JPO.invoke(context, "emxMeeting", args, "meetingNotification",
                    args);

        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method is used to Get the workspace id by passing the context and object id
     * @param context
     * @param objectId
     * @return
     * @throws FrameworkException
     */
    public static String getWorkspaceId(Context context, String objectId)
            throws FrameworkException {
        try {
            // The workspace is looked for up to two levels away, in both directions, across
            // Project Members, Meeting Context and Project Membership.
            DomainObject domainMeetingObject = DomainObject.newInstance(
                    context, objectId);
            // Stays empty when no related object has the Workspace type, so callers must treat ""
            // as not found.
            String sWorkSpaceId = "";
            // Top level object
            Pattern relPattern = new Pattern(RELATIONSHIP_PROJECT_MEMBERS);
            relPattern.addPattern(RELATIONSHIP_MEETING_CONTEXT);
            relPattern.addPattern(RELATIONSHIP_PROJECT_MEMBERSHIP);
            Pattern typePattern = new Pattern(TYPE_PROJECT);
            typePattern.addPattern(TYPE_PROJECT_MEMBER);
            Pattern IntrmdtypePattern = new Pattern(TYPE_PROJECT);
            StringList objselect = new StringList();
            objselect.add("id");
            objselect.add("type");
            objselect.add("name");
            MapList workspaceList = domainMeetingObject.getRelatedObjects(
                    context, // context
                    relPattern.getPattern(), // relationship pattern
                    typePattern.getPattern(), // object pattern
                    objselect, // select attributes
                    null, // select relation
                    true, // to direction
                    true, // from direction
                    (short) 2, // recursion level
                    "", // object where clause
                    "", // relationship where caluse
                    null, null, null);
            if (workspaceList != null) {
                for (Iterator iter = workspaceList.iterator(); iter.hasNext();) {
                    Map obj = (Map) iter.next();
                    String type = (String) obj.get("type");

                    if (type != null) {
                        // The first Workspace in traversal order wins; any others are ignored.
                        if (type.equals(DomainConstants.TYPE_WORKSPACE)) {
                            sWorkSpaceId = (String) obj.get("id");
                            break;
                        }
                    }
                }
            }
            return sWorkSpaceId;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

    }

    /**
     * This method promote the meeting objects by passing context, objectId and (suiteKey, strAction, strNotify, jsTreeID as argument to JPO.
     * @param context
     * @param objectId
     * @param suiteKey
     * @param strAction
     * @param strNotification
     * @param jsTreeID
     * @throws Exception
     */
    public void meetingPromoteInvoke(Context context, String objectId,
            String suiteKey, String strAction, String strNotification,
            String jsTreeID) throws Exception {
        String methodName = "promoteMeeting";
        HashMap paramMap = new HashMap();
        paramMap.put("objectId", objectId);
        paramMap.put("suiteKey", suiteKey);
        paramMap.put("strAction", strAction);
        paramMap.put("strNotification", strNotification);
        paramMap.put("jsTreeID", jsTreeID);
        // Every *Invoke method packs its named parameters into one map this way. The key names
        // must match what the emxMeeting JPO reads.
        String args[] = (String[]) JPO.packArgs(paramMap);

        try {
            JPO.invoke(context, "emxMeeting", args, methodName, args);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

    }

    /**
     * This method demote the meeting by passing the context, objectId and args as arguments to JPO.
     * @param context
     * @param objectId
     * @param suiteKey
     * @param strAction
     * @param strNotification
     * @param jsTreeID
     * @throws Exception
     */
    public void meetingDemoteInvoke(Context context, String objectId,
            String suiteKey, String strAction, String strNotification,
            String jsTreeID) throws Exception {
        String methodName = "demoteMeeting";
        HashMap paramMap = new HashMap();
        paramMap.put("objectId", objectId);
        paramMap.put("suiteKey", suiteKey);
        paramMap.put("strAction", strAction);
        paramMap.put("strNotification", strNotification);
        paramMap.put("jsTreeID", jsTreeID);
        String args[] = (String[]) JPO.packArgs(paramMap);

        try {
            JPO.invoke(context, "emxMeeting", args, methodName, args);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method delete meeting objects as well as connections from JPO.
     * @param context
     * @param objectId
     * @param meetingIds
     * @param suiteKey
     * @param strAction
     * @param strNotification
     * @param jsTreeID
     * @return the map returned by the JPO
     * @throws Exception
     */
    public HashMap deleteMeetingInvoke(Context context, String objectId,
    		String[] meetingIds, String suiteKey, String strAction,
            String strNotification, String jsTreeID) throws Exception {
        Map retVal = new HashMap();
        
        String methodName = "deleteMeeting";
        HashMap paramMap = new HashMap();
        paramMap.put("objectId", objectId);
        paramMap.put("suiteKey", suiteKey);
        paramMap.put("strAction", strAction);
        paramMap.put("strNotification", strNotification);
        paramMap.put("jsTreeID", jsTreeID);
        // The whole id array goes in under one key rather than one entry per id.
        paramMap.put("MeetingIds", meetingIds);
        String args[] = (String[]) JPO.packArgs(paramMap);

        try {
			// The JPO result is requested as a HashMap, so the cast below holds as long as the JPO
			// returns one.
			Object newObject = JPO.invoke(context, "emxMeeting", args, methodName, args, HashMap.class);
			retVal = (HashMap)newObject;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return (HashMap) retVal;
    }

    /**
     * This method add the agenda items operation through JPO by passing the context, objectId and (suite Key, strAction, strNotification, jsTreeID)as arguments.
     * @param context
     * @param objectId
     * @param suiteKey
     * @param strAction
     * @param strNotification
     * @param jsTreeID
     * @throws Exception
     */
    public void createAgendaItemInvoke(Context context, String objectId,
            String suiteKey, String strAction, String strNotification,
            String jsTreeID) throws Exception {
        String methodName = "createAgendaItem";
        HashMap paramMap = new HashMap();
        paramMap.put("objectId", objectId);
        paramMap.put("suiteKey", suiteKey);
        paramMap.put("strAction", strAction);
        paramMap.put("strNotification", strNotification);
        paramMap.put("jsTreeID", jsTreeID);
        String args[] = (String[]) JPO.packArgs(paramMap);

        try {
            JPO.invoke(context, "emxMeeting", args, methodName, args);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method delete the agenda items operation through JPO.
     * @param context
     * @param objectId
     * @param agendaItemIds
     * @param suiteKey
     * @param strAction
     * @param strNotification
     * @param jsTreeID
     * @throws Exception
     */
    public void deleteAgendaItemInvoke(Context context, String objectId,String[] agendaItemIds,
            String suiteKey, String strAction, String strNotification,
            String jsTreeID) throws Exception {
        String methodName = "deleteAgendaItem";
        HashMap paramMap = new HashMap();
        paramMap.put("objectId", objectId);
        paramMap.put("suiteKey", suiteKey);
        paramMap.put("strAction", strAction);
        paramMap.put("strNotification", strNotification);
        paramMap.put("jsTreeID", jsTreeID);
        // As with meeting deletion, the ids travel as one array value.
        paramMap.put("AgendaItemIds", agendaItemIds);
        String args[] = (String[]) JPO.packArgs(paramMap);

        try {
            JPO.invoke(context, "emxMeeting", args, methodName,args);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

    }

    /**
     * This method gets the ids of all agenda item relationships from the meeting
     * whose attributes match those of the given relationship.
     * @throws Exception 
     */
    @SuppressWarnings("rawtypes")
	public StringList getAllAgendaItemRelationshipIDs(Context context,
            String relWhereClause) throws Exception
    {

        // The argument is used as a relationship id, not as a where clause. The attributes of that
        // relationship become the filter.
        Map attrs = new DomainRelationship(relWhereClause)
                .getAttributeMap(context, false);
        // Every attribute of that relationship is selected on the Agenda Item connections and
        // compared below. With no attributes every Agenda Item connection of this meeting is
        // returned.
        StringList relSelects = new StringList("id[connection]");
        for (Iterator iter = attrs.keySet().iterator(); iter.hasNext();) {
            relSelects.add("attribute[" + iter.next() + "]");
        }

        MapList mlRelatedObjects = getRelatedObjects(context, // matrix context
                PropertyUtil.getSchemaProperty(context,
                        "relationship_AgendaItem"), // rel name
                "*", // obj type
                new StringList("id"), // obj sel
                relSelects, // rel selectable
                false, // get to
                true, // get from
                (short) 1, // rec level
                "", // obj where
                "", 0, null,
                null, null);

        StringList relIDList = new StringList();
        for (Iterator iter = mlRelatedObjects.iterator(); iter.hasNext();) {
            Map objInfo = (Map) iter.next();
            boolean matches = true;
            for (Object name : attrs.keySet()) {
                if (!String.valueOf(attrs.get(name)).equals(objInfo.get("attribute[" + name + "]"))) {
                    matches = false;
                }
            }
            // Collects connection ids, not object ids, one per matching related object.
            if (matches)
                relIDList.add(objInfo.get("id[connection]"));
        }
        return relIDList;
    }

    /**
     * This method returns MapList of attendee from meeting by passing context and meetingId as arguments.
     * @return mlAttendeeList - MapList
     * @exception Exception
     */
    public MapList getMeetingAttendees(Context context, String meetingId)
            throws Exception {

        // Reads from the meeting named by meetingId, not from this instance.
        Meeting meetingObj = new Meeting(meetingId);
        // Relationship connecting Meeting and Person.
        Pattern relPattern = new Pattern(
                DomainConstants.RELATIONSHIP_ASSIGNED_MEETINGS);

        Pattern typePattern = new Pattern(DomainConstants.TYPE_PERSON);

        // Relationship selectables
        StringList slRelSelect = new StringList();
        slRelSelect.addElement(SELECT_RELATIONSHIP_ID);
        slRelSelect
                .addElement("attribute[" + DomainConstants.ATTRIBUTE_MEETING_ATTENDEE + "]");

        // Business Object selectables
        StringList slObjectSelect = new StringList(DomainConstants.SELECT_ID);
        slObjectSelect.add(DomainConstants.SELECT_NAME);

        // Only the "to" side is followed, so only Persons that point at the meeting through
        // Assigned Meetings are returned, each with its connection id and attendee attribute.
        MapList mlAttendeeList = meetingObj.getRelatedObjects(context,
                relPattern.getPattern(), // pattern to match relationships
                typePattern.getPattern(), // pattern to match types
                slObjectSelect, // object selects
                slRelSelect, // relationship selects
                true, // to direction
                false, // from direction
                (short) 1, // recursion level
                "", // object where clause
                "",
                null, null, null);

        return mlAttendeeList;

    }

    /**
     * This method returns the maplist of attached meetings by meeting method and passing context meetingId as arguments. 
     * @param context
     * @param meetingId
     * @return - returns attchments meetings
     * @throws Exception
     */
    public MapList getMeetingAttachments(Context context, String meetingId)
            throws Exception {

        Meeting meetingObj = new Meeting(meetingId);
        // Business Object selectables
        StringList objectSelects = new StringList();
        objectSelects.addElement(DomainConstants.SELECT_ID);

        StringList relSelects = new StringList();
        relSelects.addElement(SELECT_RELATIONSHIP_ID);

        // Null where clauses apply no filter. All attached objects of the document types one level
        // away are listed with their connection ids.
        MapList list = meetingObj.getRelatedObjects(context, // matrix context
                DomainConstants.RELATIONSHIP_MEETING_ATTACHMENTS, // rel name
                CommonDocument.TYPE_DOCUMENTS, // obj type
                objectSelects, // obj sel
                relSelects, // rel sel
                false, // get to
                true, // get from
                (short) 1, // rec level
                null, // obj where
                null, // rel where
                null, null, null);
        return list;
    }

    /**
     * This method takes tablerows as arguments and return the table row ids for fetching the meeting related objects. 
     * @param tableRowIds - table rows id as string
     * @return - returns tablerowids as string
     * @throws FrameworkException
     */
    public String[] getTableRowIds(String[] tableRowIds)throws FrameworkException
    {
    	String objectId="";
		//  Check if the "tableRow" values contain the word "|", if they do,
	    //  decompose them to retrieve the objectIds.
	    String[] tableRowIdsNew = new String[tableRowIds.length];
	    // The output array is the same length as the input and in the same order. A null input
	    // array fails here.
	    for (int i = 0; i < tableRowIds.length; i++) 
	    {
	        StringList decodedList = new StringList();
	        decodedList = FrameworkUtil.split(tableRowIds[i], "|");
	        //Object Id will be in the first position
	        if (decodedList.size() == 3) 
	        {
	            // Three fields: the object id is the first. For example, "o1|p1|r0" gives "o1".
	            objectId = (String) decodedList.get(0);
	        }
	        //if Relationship and Object ids are selected
	        else if (decodedList.size() == 4) 
	        {

	            // Four fields: the first is the relationship id, so the object id is the second.
	            // For example, "rel1|o1|p1|r0" gives "o1".
	            objectId = (String) decodedList.get(1);
	        }
	        else if (decodedList.size() == 2) 
	        {
	          //when full tree view(with asets) is expanded
	          objectId = (String) decodedList.get(1);
	        } else {
	          // No separator or any other field count: the whole row value is taken as the id.
	          objectId = tableRowIds[i];
	        }

	        tableRowIdsNew[i] = objectId;
	      }
		return tableRowIdsNew;
    }
	
	
    /**
     * This method add the Attendee to the meeting by passing context and objects ids
     * @param context
     * @param objectIds
     * @throws FrameworkException
     */
	public void addAttendees(Context context, String[] objectIds)
    throws FrameworkException
	{
		try
		{
			// Every person is connected with the Meeting Attendee attribute set to "Add".
			RelationshipType relType = new RelationshipType(RELATIONSHIP_ASSIGNED_MEETINGS);
			//create an attribute type
			AttributeType attrStatusType = new AttributeType(ATTRIBUTE_MEETING_ATTENDEE);
			//Create an AttributeList
			AttributeList contextAttrList = new AttributeList();
			//Add the Attribute to the list
			Attribute statusAttr = new Attribute(attrStatusType, "Add");
			contextAttrList.addElement(statusAttr);
			for (int i=0; i<objectIds.length; i++)
			{
				DomainRelationship domRel = null;
				try
				{
					ContextUtil.pushContext(context);
					// Pushed so the connection is made under the pushed context rather than the
					// caller's rights.
					domRel = addFromObject(context, relType, objectIds[i]);
				}
				catch(Exception e)
				{
					//Disconnect any existing relationship between this
					//object and this meeting
					disconnect(context, relType, false, new DomainObject(objectIds[i]));
					
					//Now connect the object again with this meeting
					domRel = addFromObject(context, relType, objectIds[i]);
				}
				finally
				{
					// The attribute is set only when a connection was actually made, by the first
					// attempt or the retry.
					if(domRel != null)
						domRel.setAttributes(context, contextAttrList);
					
					// Runs for each person, paired with the push made at the start of that
					// iteration.
					ContextUtil.popContext(context);
				}	
			}
		}
		catch(Exception e)
		{
			throw (new FrameworkException(e));
		}
	}
}
