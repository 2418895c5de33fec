/*
 * Manages subscriptions of the context person to typed events through a chain of linked objects:
 * an owning object links by the publish-subscribe relationship to a publish-subscribe object,
 * which links by the publish relationship to event objects, and each event links by the
 * subscribed-person relationship to persons. The create and connect helpers build this chain one
 * link at a time. The query helpers walk the same chain to list, find or remove the current
 * person's subscriptions. Every method takes the caller's Context and keeps no state between calls
 * apart from the schema-resolved policy constant.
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

public class DiscussionEvent extends DomainObject implements Subscribable {
    public static final String EVENT_DISCUSSION_NEW_REPLY = "New Reply";
    public static final String EVENT_DISCUSSION_NEW_DISCUSSION = "New Discussion";

    public DiscussionEvent() {
        super();
    }

    public DiscussionEvent(String _sObjectId) throws Exception {
        super(_sObjectId);
    }

    public DiscussionEvent(BusinessObject _boObjectId) {
        super(_boObjectId);
    }

    /**
     * Returns a new manager bound to this object on every call, so managers are not shared between
     * callers.
     */
    public SubscriptionManager getSubscriptionManager() {
        return new SubscriptionManager(this);
    }

    /**
     * Both overloads always return a new empty list, so this class offers no subscribable events
     * of its own.
     */
    public StringList getSubscribableEvents(Context context) {
        return new StringList();
    }

    public StringList getSubscribableEvents() {
        return (new StringList());
    }

    /**
     * Reads the named attribute from the object with the given id, through a fresh DomainObject so
     * this instance's own id is left unchanged; a FrameworkException is wrapped in a new one.
     */
    public String getEventType(Context context, String objectId, String attributeName)
            throws FrameworkException {
        String eventType = null;
        String sObjectId = objectId;
        try {
            DomainObject dObj = DomainObject.newInstance(context);
            dObj.setId(sObjectId);
            eventType = dObj.getAttributeValue(context, attributeName);

        } catch (FrameworkException ex) {
            throw new FrameworkException(ex);
        }
        return eventType;
    }

    /**
     * Resolved from the schema property once, when the class is loaded, and used as the policy by
     * createPublishSubscribe.
     */
    public static final String POLICY_PUBLISH_SUBSCRIBE = PropertyUtil.getSchemaProperty("policy_PublishSubscribe");

    /**
     * Creates a publish-subscribe object named psName with an empty revision in the context
     * person's vault and returns its new id. The person lookup runs before the try block, so a
     * failure there propagates without being wrapped.
     */
    public String createPublishSubscribe(Context context, String psName) throws FrameworkException {
        String objectId = null;
        Person person = Person.getPerson(context);
        String vaultName = person.getVaultName(context);
        DomainObject dObj = null;
        try {
            dObj = DomainObject.newInstance(context);
            dObj.createObject(context, DomainConstants.TYPE_PUBLISH_SUBSCRIBE, psName, "",
                    POLICY_PUBLISH_SUBSCRIBE, vaultName);

            objectId = dObj.getId();

        } catch (FrameworkException ex) {
            throw new FrameworkException(ex);
        }
        return objectId;
    }


    /**
     * Returns the id at the far end of the publish-subscribe relationship from the given object,
     * or null when getInfo returns no map or the map has no value for that select. The object
     * passed as eventId is the owning end, such as a project, not an event.
     */
    public String getPublishSubscribe(Context context, String eventId)
            throws FrameworkException {
        String publishSubscribeId = "";
        StringList publishList = new StringList();
        String publishSubscribe = "from[" + DomainConstants.RELATIONSHIP_PUBLISH_SUBSCRIBE + "].to.id";
        String publishSubscribeObjectId = null;

        try {
            DomainObject dObj = DomainObject.newInstance(context);
            dObj.setId(eventId);
            publishList.add(publishSubscribe);
            Map publishResult = dObj.getInfo(context, publishList);
            if(publishResult==null) {
                publishSubscribeObjectId = null;
            }
            else {
                publishSubscribeObjectId = (String) publishResult.get(publishSubscribe);
            }

        } catch (FrameworkException ex) {
            throw new FrameworkException(ex);
        }
        return publishSubscribeObjectId;
    }

    /**
     * Links the two objects with the publish-subscribe relationship, passing eventObjectId first
     * and psObjectId second. An empty id on either side returns true without connecting anything;
     * failures are thrown, so true carries no further meaning.
     */
    public boolean connectPublishSubscribe(Context context, String psObjectId, String eventObjectId) throws FrameworkException {
        boolean contextPushed = false;
        if ("".equals(psObjectId) || "".equals(eventObjectId)) {
            return (true);
        }
        try {
            DomainRelationship dRelationship = DomainRelationship.newInstance(context);
            // The flag is set only after the push succeeds, so the finally block pops only a
            // context that was really pushed, even when connect throws.
            ContextUtil.pushContext(context);
            contextPushed = true;
            dRelationship.connect(context, eventObjectId, DomainConstants.RELATIONSHIP_PUBLISH_SUBSCRIBE, psObjectId, false);
        } catch (FrameworkException ex) {
            throw new FrameworkException(ex);
        } finally {
            if (contextPushed) {
                ContextUtil.popContext(context);
            }
        }
        return (true);
    }

    /**
     * Creates no object: it only writes the event type attribute on the existing object and
     * returns the same id it was given.
     */
    public String createEvent(Context context, String objectId, String eventType) throws FrameworkException {

        DomainObject domainObj = DomainObject.newInstance(context);
        try {
            domainObj.setId(objectId);
            domainObj.setAttributeValue(context, DomainConstants.ATTRIBUTE_EVENT_TYPE, eventType);
        } catch (FrameworkException ex) {
            throw new FrameworkException(ex);
        }
        return objectId;
    }

    /**
     * Looks one level out from the publish-subscribe object along the publish relationship for
     * Event objects whose event type equals eventType, and returns one matching id or null when
     * none match.
     */
    public String ifEventExists(Context context, String eventType, String publishSubscribeId) throws FrameworkException {

        DomainObject domainObj = DomainObject.newInstance(context);
        String eventId = null;
        // The event type is written between const quotes in the where clause, so it is matched as
        // a literal string.
        String sEvent = "attribute[" + DomainConstants.ATTRIBUTE_EVENT_TYPE + "].value==const'" + eventType + "'";
        Map info = null;
        StringList returnResults = null;
        boolean exists = false;
        MapList result = null;
        StringList objectName = new StringList();
        objectName.addElement(DomainConstants.SELECT_ID);
        domainObj.setId(publishSubscribeId);

        result = domainObj.getRelatedObjects(context,
                DomainConstants.RELATIONSHIP_PUBLISH,
                DomainConstants.TYPE_EVENT,
                objectName,
                null,
                false,
                true,
                (short) 1,
                sEvent,
                "");

        // With several matches each row overwrites eventId, so the id of the last row returned is
        // the one kept.
        for (Iterator iterator = result.iterator(); iterator.hasNext();) {
            Map inner = (Map) iterator.next();
            eventId = (String) inner.get(DomainConstants.SELECT_ID);
            exists = true;
        }

        if (exists == false)
            eventId = null;

        return eventId;
    }

    /**
     * Links the event to the publish-subscribe object with the publish relationship, but only when
     * the publish-subscribe object has no incoming publish relationship yet. Empty ids return true
     * at once, and true is returned whether or not a link was made.
     */
    public boolean connectEvent(Context context, String eventObjectId, String publishSubscribeObjectId) throws FrameworkException {

        DomainRelationship domainRelationship = DomainRelationship.newInstance(context);

        if ("".equals(eventObjectId) || "".equals(publishSubscribeObjectId)) {
            return (true);
        }

        Map info = null;
        DomainObject domainObj = null;
        String eventId = null;
        String selects = "to[" + DomainConstants.RELATIONSHIP_PUBLISH + "].from.id";
        StringList busSelects = new StringList();
        busSelects.add(selects);
        domainObj = DomainObject.newInstance(context);
        domainObj.setId(publishSubscribeObjectId);
        info = domainObj.getInfo(context, busSelects);
        // A null map or a missing value both leave eventId null, and either case leads to the
        // connect below.
        if (info != null)
            eventId = (String) info.get(selects);
        if (eventId == null) {
            try {
                domainRelationship.connect(context,
                        eventObjectId,
                        DomainConstants.RELATIONSHIP_PUBLISH,
                        publishSubscribeObjectId,
                        true);
            } catch (FrameworkException ex) {
                throw new FrameworkException(ex);
            }
        }
        return (true);
    }

    /**
     * Subscribes the person to the event with the subscribed-person relationship. It returns true
     * without doing anything when either id is empty or the person is already in the event's
     * subscribed list, so calling it twice makes only one link.
     */
    public boolean connectPerson(Context context, String eventObjectId, String personId) throws FrameworkException {

        String sPersonRelSelectable = "from[" + DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON + "].to.id";
        DomainObject domainObj = DomainObject.newInstance(context);
        DomainRelationship.newInstance(context);

        if (!"".equals(personId) && !"".equals(eventObjectId)) {
            domainObj.setId(eventObjectId);
            StringList subscribedPersons = domainObj.getInfoList(context, sPersonRelSelectable);
            // only connect a person who is not subscribed yet
            if (!subscribedPersons.contains(personId)) {
                try {
                    DomainRelationship.connect(context,
                            eventObjectId,
                            DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON,
                            personId,
                            true);
                } catch (FrameworkException ex) {
                    throw new FrameworkException(ex);
                }
            }
        }
        return (true);
    }

    /**
     * Returns the event type values of every event reachable two hops from the project that the
     * context person is subscribed to. For example, if the project's publish-subscribe objects
     * lead to events A and B and the person is linked only to B, the list holds just B's event
     * type.
     */
    public StringList getEvents(Context context, String projectId) throws FrameworkException {

        String attributeEventType = "";
        String relSelect = "";
        StringList personRelSelectable = null;
        String sEventType = "attribute[" + DomainConstants.ATTRIBUTE_EVENT_TYPE + "].value";
        String sPersonRelSelectable = "from[" + DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON + "].to.id";

        DomainObject dObj = null;
        DomainRelationship dRelationship = null;
        Person person = Person.getPerson(context);
        String personId = person.getId();

        String eventId = null;
        StringList events = new StringList();
        StringList eventList = new StringList();
        StringList publishSubscribe = new StringList();
        StringList publishList = new StringList();

        try {
            dObj = DomainObject.newInstance(context);
            dObj.setId(projectId);
            // The select goes through the publish-subscribe relationship to its target and then
            // along the publish relationship, so it yields the ids of the events themselves, not
            // of the publish-subscribe objects.
            relSelect = "from[" + DomainConstants.RELATIONSHIP_PUBLISH_SUBSCRIBE + "].to.from[" + DomainConstants.RELATIONSHIP_PUBLISH + "].to.id";
            publishList = dObj.getInfoList(context, relSelect);
            int noOfElements = publishList.size();
            // One DomainObject is reused for the whole loop; setId moves it to each event before
            // both reads.
            dObj = DomainObject.newInstance(context);
            for (int i = 0; i < noOfElements; i++) {
                dObj.setId((String) publishList.get(i));
                personRelSelectable = dObj.getInfoList(context, sPersonRelSelectable);

                if (personRelSelectable.contains(personId)) {
                    eventList.addElement((String) dObj.getInfo(context, sEventType));
                }

            }
        } catch (FrameworkException ex) {
            // Rethrown as is, unlike most methods here, which wrap the exception.
            throw ex;
        }

        return eventList;
    }

    /**
     * Walks the same project-to-event path and subscription check as getEvents, but collects the
     * event ids instead of their event type values, so both lists line up for the same data.
     */
    public StringList getEventsID(Context context, String projectId) throws FrameworkException {

        String attributeEventType = "";
        String relSelect = "";
        StringList personRelSelectable = null;
        String sPersonRelSelectable = "from[" + DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON + "].to.id";
        String sEventType = "attribute[" + DomainConstants.ATTRIBUTE_EVENT_TYPE + "].value";

        DomainObject dObj = null;
        DomainRelationship dRelationship = null;
        Person person = Person.getPerson(context);
        String personId = person.getId();

        String eventId = null;
        StringList eventList = new StringList();
        StringList publishSubscribe = new StringList();
        StringList publishList = new StringList();

        try {
            dObj = DomainObject.newInstance(context);
            dObj.setId(projectId);
            relSelect = "from[" + DomainConstants.RELATIONSHIP_PUBLISH_SUBSCRIBE + "].to.from[" + DomainConstants.RELATIONSHIP_PUBLISH + "].to.id";
            publishList = dObj.getInfoList(context, relSelect);
            int noOfElements = publishList.size();
            dObj = DomainObject.newInstance(context);
            for (int i = 0; i < noOfElements; i++) {
                dObj.setId((String) publishList.get(i));
                personRelSelectable = dObj.getInfoList(context, sPersonRelSelectable);

                if (personRelSelectable.contains(personId)) {
                    eventList.addElement((String) publishList.get(i));
                }

            }
        } catch (FrameworkException ex) {
            throw ex;
        }

        return eventList;
    }


    /**
     * Removes the context person's subscriptions to events of the given type whose
     * publish-subscribe object belongs to the object with id Id. It returns the last id removed,
     * or null when nothing matched.
     */
    public String unsubscribeEvents(Context context, String eventType, String Id) throws FrameworkException {

        String attributeEventType = "";
        String relSelect = "";
        String personRelSelectable = "";
        String sEventType = "attribute[" + DomainConstants.ATTRIBUTE_EVENT_TYPE + "].value";
        String sPersonRelSelectable = "from[" + DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON + "].to.id";

        DomainObject dObj = null;
        DomainRelationship dRelationship = null;
        Person person = Person.getPerson(context);
        String personId = person.getId();
        boolean exists = false;
        MapList result = null;
        String domObjectId = null;
        StringList publishSubscribe = new StringList();
        StringList publishList = new StringList();

        try {
            dObj = DomainObject.newInstance(context);
            dObj.setId(personId);
            // The where clause checks two conditions on each candidate event: its event type
            // equals eventType, and following its publish relationship back to the
            // publish-subscribe object and then back to the owning object ends at Id.
            String objWhere = sEventType + "==const'" + eventType + "' && " + "to[" + DomainConstants.RELATIONSHIP_PUBLISH + "].from.to[" + DomainConstants.RELATIONSHIP_PUBLISH_SUBSCRIBE + "].from.id" + "==" + Id;
            // Expanding from the person with getTo true and getFrom false follows
            // subscribed-person links that end at the person, so only events that point to this
            // person are found.
            boolean getTo = true;
            boolean getFrom = false;
            short recurse = 1;

            StringList objectSelects = new StringList();
            StringList relSelects = new StringList();
            objectSelects.add(DomainConstants.SELECT_ID);
            relSelects.add(DomainConstants.SELECT_ID);

            result = dObj.getRelatedObjects(context,
                    DomainConstants.RELATIONSHIP_SUBSCRIBED_PERSON,
                    DomainConstants.TYPE_EVENT,
                    objectSelects,
                    relSelects,
                    getTo,
                    getFrom,
                    recurse,
                    objWhere,
                    "");

            for (Iterator iterator = result.iterator(); iterator.hasNext();) {
                Map inner = (Map) iterator.next();
                domObjectId = (String) inner.get(DomainConstants.SELECT_ID);
                // Each row's id is passed to removePerson, which disconnects it as a relationship
                // id; exists records that at least one row matched.
                removePerson(context, domObjectId);
                exists = true;
            }

            if (exists == false)
                domObjectId = null;

        } catch (FrameworkException ex) {
            throw new FrameworkException(ex);
        }

        return domObjectId;
    }

    /**
     * Disconnects the relationship with the given id, skipping the call for an empty or null id,
     * and returns true unless the disconnect throws.
     */
    public boolean removePerson(Context context, String objectToDiconnect) throws FrameworkException {
        try {
            if (!"".equals(objectToDiconnect) && (objectToDiconnect != null))
                DomainRelationship.disconnect(context, objectToDiconnect);
        } catch (FrameworkException ex) {
            throw new FrameworkException(ex);
        }
        return (true);
    }

    /**
     * Disconnects every subscribed-person relationship that leads out of the object psId to the
     * context person. The where clause keeps only the related object whose id equals the person's
     * id, and only the relationship id is selected, which is then used to disconnect each link.
     */
    public void unSubscribe(Context context, String psId) throws
            FrameworkException {
        String sFrom = "";
        String psIdtoConnect = psId;
        StringList resultsList = null;
        StringList busSelectsList = null;
        String sWhereComp = null;
        String personId = null;
        Person person = Person.getPerson(context);
        personId = person.getId();

        sWhereComp = "id == " + personId;
        resultsList = new StringList();

        String sRelPattern = RELATIONSHIP_SUBSCRIBED_PERSON;
        busSelectsList = new StringList();

        busSelectsList.add(SELECT_ID);

        DomainObject psObj = DomainObject.newInstance(context);

        DomainRelationship relObj = DomainRelationship
                .newInstance(context);

        MapList relMapList = null;

        psObj.setId(psIdtoConnect);
        // Object selects are left empty and the relationship id is selected, so each row's id is
        // the link to remove, not the person.
        relMapList = psObj.getRelatedObjects(context,
                sRelPattern,
                "*",
                resultsList,
                busSelectsList,
                false,
                true,
                (short) 1,
                sWhereComp,
                null);

        String objectId = "";

        // No matches gives an empty list and nothing is disconnected; the method returns nothing
        // either way.
        for (Iterator itrObjs = relMapList.iterator(); itrObjs.hasNext();) {

            Map objPolyMap = (Map) itrObjs.next();
            objectId = (String) objPolyMap.get(SELECT_ID);
            relObj.disconnect(context, objectId);
        }

    }

}
