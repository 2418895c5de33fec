/*
 * Maintains publish-subscribe links between discussion objects, events and persons by reading and
 * writing three relationships: publish-subscribe, publish and subscribed-person. The creation and
 * connect methods build these links one id at a time, skipping blank ids and links that already
 * exist. getEvents, getEventsID and unsubscribeEvents follow publish-subscribe and then publish
 * from a start object, and act only on events whose subscribed persons include the person that
 * Person.getPerson returns for the context. createEvent marks an existing object with the
 * event-type attribute rather than creating a new one, and ifEventExists finds objects by that
 * attribute. Apart from getSubscriptionManager, which wraps this instance, every method works only
 * on the ids it is given and reports failures as FrameworkException.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>DiscussionEvent</code> class represents the <code>DiscussionEvent</code> JPO
 */
public class DiscussionEvent extends DomainObject implements Subscribable 
{
    /** Publish Subscribe policy. */
    public static final String POLICY_PUBLISH_SUBSCRIBE = 
        PropertyUtil.getSchemaProperty("policy_PublishSubscribe");
   
    /** The Event Type. */
    public static final String EVENT_DISCUSSION_NEW_REPLY =  
        "New Reply";
    
    /** The Event Type. */
    public static final String EVENT_DISCUSSION_NEW_DISCUSSION =  
        "New Discussion";
    
    /**
     * Empty Constructor.
     *
     */

    public DiscussionEvent() 
    {

    }

    /**
     * Constructs a new <code>DiscussionEvent</code> JPO object.
     *
     * @param objectId String that contains the id of the DiscussionEvent object.
     * @exception Exception if the operation fails.
     */
    public DiscussionEvent(String objectId) throws Exception 
    {
        super(objectId);
    }

    /**
     * Constructs a new <code>DiscussionEvent</code> JPO object from BusinessObject.
     *
     * @param bsObj BusinessObject of the DiscussionEvent object.
     */
    public DiscussionEvent(BusinessObject bsObj) 
    {
        super(bsObj);       
    }

    /**
     * Gets SubscriptionManager already connected to this object 
     *
     * @return SubscriptionManager
     */
    public SubscriptionManager getSubscriptionManager() 
    {    
        // Builds a new SubscriptionManager around this object on every call; nothing is cached
        // between calls.
        SubscriptionManager subscriptionManager = new SubscriptionManager(this);
        return subscriptionManager;        
    }
    
    /**
     * Gets List of events which can be subscribed for this object 
     *
     * @return StringList of subscribable events
     */
    public StringList getSubscribableEvents() 
    {
        // Both overloads return a fresh empty list, so these methods expose no subscribable events
        // for this class.
        return new StringList();
    } 
    
    /**
     * Gets List of events which can be subscribed for this object 
     *
     * @param context
     * @return StringList of subscribable events
     */
    public StringList getSubscribableEvents(Context context) 
    {
        return new StringList();
    }  
    
    /**
     * Returns the value of the given attribute of an object.
     *
     * @param context
     * @param objectId - Object id
	 * @param strSelect - Attribute name.
     * @return The attribute value
     * @exception FrameworkException if the operation fails.
     */
    public String getEventType(
            Context context,
            String objectId,
			String strSelect)
	throws FrameworkException
    {
        DomainObject doObj = null;
		String strInfo = null;
		try	{
			doObj = doObj.newInstance(context);
			doObj.setId(objectId);
			// Reads whatever attribute strSelect names on objectId, not only the event type. For
			// example, passing the event-type attribute name returns that object's event type.
			strInfo = doObj.getAttributeValue(context, strSelect);
			return(strInfo);
		}	catch(FrameworkException fe)	{
			throw new FrameworkException(fe);
		}
	}

    /**
     * Creates publish object.
     *
     * @param context
	 * @param objectName - Object name
     * @return id - Object Id 
     * @exception FrameworkException if the operation fails.
     */
    public String createPublishSubscribe(
            Context context,
			String objectName)
    throws FrameworkException    {
		Person person = null;
		DomainObject pubSubObj = null;
		String strRev = "";
		// The new object is placed in the vault of the person for this context, with an empty
		// revision and the publish-subscribe policy.
		String strVaultName = person.getPerson(context).getVaultName(context);
		String strPolicy = POLICY_PUBLISH_SUBSCRIBE;
        String strId = "";
		try 	{
			pubSubObj = pubSubObj.newInstance(context);
			// Each call creates another object. Nothing checks whether one with this name already
			// exists. The id is read from pubSubObj after createObject has bound it.
			pubSubObj.createObject(context, DomainConstants.TYPE_PUBLISH_SUBSCRIBE, objectName, strRev, strPolicy, strVaultName);
			strId = pubSubObj.getId();
			return(strId);

        }	catch(FrameworkException fe)	{
            throw new FrameworkException(fe);
        }
    }

    /**
     * Return publish object Id
     *
     * @param context
     * @param commentsId - Comments id.
     * @return objectId - Object Id 
     * @exception FrameworkException if the operation fails.
     */
    public String getPublishSubscribe(
            Context context,
			String commentsId)
    throws FrameworkException    {
        DomainObject doObj = null; 
		String objectId = "";
		// Reads the to-side id of a publish-subscribe relationship starting at commentsId. Null is
		// returned when getInfo gives no map or the map has no value under this key.
		String selectId = "from[" + DomainConstants.RELATIONSHIP_PUBLISH_SUBSCRIBE + "].to.id";
		try 	{
			doObj = DomainObject.newInstance(context);
			doObj.setId(commentsId);
			StringList stringList = new StringList();
	        stringList.add(selectId);
			Map mapObj = doObj.getInfo(context, stringList);
			if (mapObj == null)	{
				objectId = null;
			}	else	{
				objectId = (String)mapObj.get(selectId);
			}
			return (objectId);
        }	catch(FrameworkException fe)	{
            throw new FrameworkException(fe);
        }
    }

    /**
     * Connects the given object to the publish object
     *
     * @param context
     * @param pubSubObjId - Publish object id
     * @param sFromObjId - From Object Id
     * @return boolean - True on successful connect, False otherwise
     * @exception FrameworkException if the operation fails.
     */
    public boolean connectPublishSubscribe(
            Context context,
			String pubSubObjId,
			String sFromObjId)
    throws FrameworkException    {
        boolean bStatus = true;
        boolean pushedContext = false;
		DomainRelationship domainRel = null;
		// Blank ids return true without connecting anything. A null id throws NullPointerException
		// at length().
		if((pubSubObjId.length() == 0) || (sFromObjId.length() == 0)){
			return(bStatus);
		}	else	{
			try {
				domainRel = domainRel.newInstance(context);
				// pushedContext is set only after pushContext succeeds, so the finally block pops
				// the context exactly once, even when connect throws.
				ContextUtil.pushContext(context);
				pushedContext = true;

				// No existing-link check is made, so repeated calls with the same ids each try to
				// connect sFromObjId and pubSubObjId again.
				DomainRelationship.connect(context, sFromObjId, DomainConstants.RELATIONSHIP_PUBLISH_SUBSCRIBE, pubSubObjId, false);
			}	catch(FrameworkException fe)	{
				throw new FrameworkException(fe);
			}	finally	{
                if(pushedContext){
                    ContextUtil.popContext(context);
					pushedContext = false;
                }
            }
		}
		// Every path that does not throw returns true.
		return(bStatus);
	}

    /**
     * Creates Event for comments.
     *
     * @param context
     * @param commentId - Comments id
     * @param eventType - Reply for comments, New Discussion etc.,
	 * @return eventId - Event Id
     * @exception FrameworkException if the operation fails.
     */
    public String createEvent(
            Context context,
			String commentId,
			String eventType)
    throws FrameworkException    {
		String eventId = null;
		DomainObject eventObj = DomainObject.newInstance(context);
		try {
			// No object is created here. The event-type attribute is written on commentId itself,
			// and that same id is returned as the event id.
			eventId = commentId;	
			eventObj.setId(eventId);
			eventObj.setAttributeValue(context, DomainConstants.ATTRIBUTE_EVENT_TYPE, eventType);
			return(eventId);
		}	catch(FrameworkException fe)	{
		    throw new FrameworkException(fe);
		}
	}
	
    /**
     * Checks if event exist for comments
     *
     * @param context
     * @param eventType - Reply for comments, New Discussion etc.,
	 * @param commentId - Comments Id
     * @return objectId - Event Id, or null if no event exists
     * @exception FrameworkException if the operation fails.
     */
    public String ifEventExists(
            Context context,
			String eventType,
			String commentId)
    throws FrameworkException    {
		MapList relatedObjects = null;
		DomainObject eventObj = DomainObject.newInstance(context);
		String objectId = null;
		String sAttrEvent = DomainConstants.ATTRIBUTE_EVENT_TYPE;
		// Filters related objects whose event-type attribute equals eventType, with the value
		// embedded inside const'...' quoting.
		String sWhereClause = "attribute[" + sAttrEvent + "]==const'" + eventType + "'";
		StringList objectSelects = null;
		StringList relationshipSelects = null;
		short recursionLevel = 1;
		boolean bFound = false;
		String selectable = DomainConstants.SELECT_ID;

		objectSelects = new StringList();
        objectSelects.addElement(selectable);

		eventObj.setId(commentId);
		// Expands commentId one level over the publish relationship, restricted to the event type,
		// selecting only ids.
		relatedObjects = eventObj.getRelatedObjects(context,
										  DomainConstants.RELATIONSHIP_PUBLISH,
										  DomainConstants.TYPE_EVENT,
										  objectSelects, relationshipSelects,
										  false, true, recursionLevel,
										  sWhereClause, "");
 
		Iterator itr = relatedObjects.iterator();
		// When several events match, each pass overwrites objectId, so the id of the last map is
		// returned. When none match, the result is null.
		while (itr.hasNext()) {
			Map map = (Map) itr.next();
			objectId = (String) map.get("id");
			bFound = true;
		}
		if (bFound == false)
			objectId = null;
		return objectId;
    } 

    /**
     * Connects Event to comments
     *
     * @param context
     * @param eventId - Event Id
     * @param lObjectId - Comments Id
     * @return boolean - True on successful connect, False otherwise
     * @exception FrameworkException if the operation fails.
     */
    public boolean connectEvent(
            Context context,
			String eventId,
			String lObjectId)
    throws FrameworkException    {
		String sObjectId = null;
        boolean bStatus = true;
		DomainRelationship domainRel = null;
		domainRel = domainRel.newInstance(context);
		// Blank ids return true before any database read; a null id throws NullPointerException at
		// length().
		if((eventId.length() == 0) || (lObjectId.length() == 0)){
			bStatus = true;
		}	else	{
			String selectable = "to[" + DomainConstants.RELATIONSHIP_PUBLISH+ "].from.id";
			StringList stList = new StringList();
			stList.add(selectable);
			DomainObject doObj = DomainObject.newInstance(context);
			doObj.setId(lObjectId);
			// Looks for a publish relationship already arriving at lObjectId. If any from-side id
			// is found, the empty branch below applies and nothing is connected. Otherwise eventId
			// and lObjectId are connected over publish.
			Map temp = doObj.getInfo(context, stList);
			if (temp !=null ) {
				sObjectId = (String)(temp.get(selectable));
			}
			if(sObjectId != null) {
			}	else	{
				try 	{
					DomainRelationship.connect(context, eventId, DomainConstants.RELATIONSHIP_PUBLISH, lObjectId, true);
			    }  catch(FrameworkException fe) {
			        throw new FrameworkException(fe);
				}
			}
		}
		return(bStatus);
	}

    /**
     * Connects Person to an object
     *
     * @param context
     * @param objectId - Object Id
     * @param lPersonId - Person Id
     * @return boolean - True on successful connect, False otherwise
     * @exception FrameworkException if the operation fails.
     */
    public boolean connectPerson(
            Context context,
			String objectId,
			String lPersonId)
    throws FrameworkException    {
        boolean bStatus = true;

		String selectable = "from[" + DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON + "].to.id";
		DomainObject doObj = DomainObject.newInstance(context);
		DomainRelationship domainRel = DomainRelationship.newInstance(context);

		if((lPersonId.length() == 0) || (objectId.length() == 0)){
			return(true);
		}	else	{
			doObj.setId(objectId);

			// Reads all person ids already linked from objectId by subscribed-person. If lPersonId
			// is among them, the method returns true without connecting, so repeated calls add the
			// link only once.
			StringList sListP = doObj.getInfoList(context, selectable);

			if(sListP.contains(lPersonId))	{
				return(true);
			}	else	{
				try  {
					DomainRelationship.connect(context, objectId, DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON, lPersonId, true);
				}	catch(FrameworkException fe)	{
					throw new FrameworkException(fe);
				}
			}
		}
				return(bStatus);
	}

    /**
     * Fetches Events for the logged in user
     *
     * @param context
     * @param publishObjId - Publish and subscribe object id.
     * @return event - List of logged in user's events
     * @exception FrameworkException if the operation fails.
     */
    public StringList getEvents(
            Context context,
			String publishObjId)
	throws FrameworkException
    {
		String sEvent = "";
		String selEvent = "";
		String sEventAttrType = DomainConstants.ATTRIBUTE_EVENT_TYPE;
        String sAttrEvent = "attribute[" + sEventAttrType + "].value";
        String publRel = RELATIONSHIP_PUBLISH;
        String pubSubRel = RELATIONSHIP_PUBLISH_SUBSCRIBE;
        // Starts at publishObjId, goes to the to-side of its publish-subscribe relationship, then
        // follows that object's publish relationships to their to-side ids. The result is the list
        // of candidate events.
        String selPublishable = "from[" + pubSubRel + "].to.from[" + publRel + "].to.id";
		String selectable = "from[" + DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON+ "].to.id";
       
        Person person = null;
        String personID = "";
		// The person id is resolved once, before the loop, and compared against each candidate's
		// subscribers.
		person = person.getPerson(context);
		personID = person.getId();
        
		StringList persnList = new StringList();
		StringList eventList = new StringList();
		
		try  {
		    DomainObject doObj = DomainObject.newInstance(context);
		    doObj.setId(publishObjId);
	    	StringList sList = doObj.getInfoList(context, selPublishable);
		    int num = sList.size();
		    
		    DomainObject domObj = DomainObject.newInstance(context);
		    // domObj is reused by resetting its id for each candidate. A candidate counts only
		    // when its subscribed-person ids contain personID, and then its event-type value is
		    // appended. Two kept events of the same type therefore give the same string twice.
		    for (int i=0;i<num;i++)	{
			    domObj.setId((String)sList.get(i));
	    	    persnList = domObj.getInfoList(context, selectable);
		    	if(persnList.contains(personID))	{

	    	        selEvent = sAttrEvent;
	    	        sEvent = domObj.getInfo(context, selEvent);
	    	        eventList.addElement(sEvent);
		    	}
	    	}
	    }	catch(FrameworkException fe)	{
		    throw fe;
		}
        return eventList;
    }

    /**
     * Fetches Event ids for the logged in user
     *
     * @param context
     * @param publishObjId - Publish and subscribe object id.
     * @return eventList - List of the logged in user's event ids
     * @exception FrameworkException if the operation fails.
     */
    public StringList getEventsID(
            Context context,
			String publishObjId)
	throws FrameworkException
    {
		String sEventClick = "";
		String selectable = "from[" + DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON+ "].to.id";
        String publRel = RELATIONSHIP_PUBLISH;
        String pubSubRel = RELATIONSHIP_PUBLISH_SUBSCRIBE;
        String selPublishable = "from[" + pubSubRel + "].to.from[" + publRel + "].to.id";
       
        Person person = null;
        String personID = "";
		person = person.getPerson(context);
		personID = person.getId();
        
		StringList persnList = new StringList();
		StringList eventList = new StringList();
		
		try  {
		    DomainObject doObj = DomainObject.newInstance(context);
		    doObj.setId(publishObjId);
	    	StringList sList = doObj.getInfoList(context, selPublishable);
		    int num = sList.size();
		    
		    DomainObject domObj = DomainObject.newInstance(context);
		    // Same walk and person filter as getEvents, but collects the event ids themselves. For
		    // the same data, both lists come out in the same order.
		    for (int i=0;i<num;i++)	{
			    domObj.setId((String)sList.get(i));
	    	    persnList = domObj.getInfoList(context, selectable);
		    	if(persnList.contains(personID))	{

	    	        sEventClick = (String)sList.get(i);
		    	    eventList.addElement(sEventClick);
		    	}
	    	}
	    }	catch(FrameworkException fe)	{
		    throw fe;
		}
        return eventList;
    }

    /**
     * Unsubscribes the events for the logged in user
     *
     * @param context the ENOVIA <code>Context</code> object
	 * @param selUserChoice - User choice of Event
	 * @param publishObjId - Publish and subscribe object id
     * @return strRelId - Relationship Id
     * @exception Exception if the operation fails.
     */
    public String unsubscribeEvents(
        Context context,
        String selUserChoice,
		String publishObjId) 
    throws FrameworkException
    {

	String strRelId = null;
		
        Person person = null;
        String personId = "";
		person = person.getPerson(context);
		personId = person.getId();
        int nLevel = 1;
		
		try  {
			DomainObject doObj = DomainObject.newInstance(context);
			doObj.setId(personId);

			StringList objectSelects = null;
			StringList relationshipSelects = null;
			MapList mapList = null;
	                String selectable = DomainConstants.SELECT_ID;
    			boolean bFound = false;

			objectSelects = new StringList();
            		relationshipSelects = new StringList();

                	objectSelects.addElement(DomainConstants.SELECT_ID);
                	relationshipSelects.addElement(selectable);
    	
			String sAttrEvent = DomainConstants.ATTRIBUTE_EVENT_TYPE;
			// Matches events whose type equals selUserChoice and whose incoming publish link leads
			// back through publish-subscribe to publishObjId. Both values are spliced into the
			// expression as text.
			String sWhereClause = "attribute[" + sAttrEvent + "]==const'" + selUserChoice + "' && to[" + RELATIONSHIP_PUBLISH+ "].from.to[" +  RELATIONSHIP_PUBLISH_SUBSCRIBE + "].from.id==" + publishObjId;

			// Expands from the person over subscribed-person, using the opposite boolean pair to
			// ifEventExists. The id select is requested for both the object and the relationship.
			mapList = doObj.getRelatedObjects(context,
											  DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON,
											  DomainConstants.TYPE_EVENT,
											  objectSelects, relationshipSelects,
											  true, false, (short)nLevel,
											  sWhereClause, "");
 
	        Iterator itr = mapList.iterator();
        	// Each match's id value is passed to removePerson. The last id handled is returned, or
        	// null when nothing matched.
        	while (itr.hasNext()) {
	            Map map = (Map) itr.next();
        	    strRelId = (String) map.get(DomainConstants.SELECT_ID);
		    removePerson(context, strRelId);
		    bFound = true;
        	}
		if (bFound == false)
			strRelId = null;
		return strRelId;
	}	catch(FrameworkException fe)	{
	    	    throw new FrameworkException(fe);
	}
    }

    /**
     * Unsubscribe the event
     *
     * @param context
     * @param relId - Relationship Id
     * @return boolean - True on successful disconnect, False otherwise
     * @exception FrameworkException if the operation fails.
     */
      
    public boolean removePerson(
            Context context,
		    String relId)
    		throws FrameworkException    {

	boolean bStatus = true;
	try {
	    // A null or empty relId is skipped and true is still returned. True is also returned after
	    // a successful disconnect.
	    if(relId != null && relId.length() > 0) {
    	        DomainRelationship.disconnect(context, relId);
		}
    }   catch(FrameworkException fe)    {
	    throw new FrameworkException(fe);
	}
	return(bStatus);

    }

    /**
     * Unsubscribes the user
     *
     * @param context the ENOVIA <code>Context</code> object
     * @param objectId object id
     * @exception Exception if the operation fails.
     */
  	public void unSubscribe(Context context, String objectId)
  	 	throws FrameworkException	{

       DomainObject object = null;
       MapList mapList = null;
       Map map = null;
       String oId = "";
       String strObjId = objectId;
       String where = "";
      
       Person person = null;
       String userID = "";
      
       person = person.getPerson(context);
       userID = person.getId();
       where = "id == "+userID ;
 
       StringList objectSelects = new StringList();
       StringList relationshipSelects = new StringList();
       relationshipSelects.add(SELECT_ID);
      
       object = DomainObject.newInstance(context);
       DomainRelationship rel = DomainRelationship.newInstance(context);
      
       object.setId(strObjId);

       // The where clause keeps only the object whose id equals the context person's id. Only that
       // person's subscribed-person links from objectId are found, in the same false, true
       // direction as getItems in ECR.
       mapList = object.getRelatedObjects(
                    context,
                    RELATIONSHIP_SUBSCRIBED_PERSON,
                    "*",
                    objectSelects,
                    relationshipSelects,
                    false,
                    true,
                    (short) 1,
                    where,
                    null);

       Iterator iterator = mapList.iterator();
       while (iterator.hasNext())
           {
 
              map = (Map) iterator.next();
              oId = (String) map.get(SELECT_ID);
              // Every matching relationship is removed by id, so duplicate subscriptions for the
              // same person are all cleared. No transaction is opened here.
              rel.disconnect(context,oId);
         }
    }    

}
