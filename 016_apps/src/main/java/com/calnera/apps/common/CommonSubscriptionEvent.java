/*
 * Gives a domain object a subscription view: it hands out a SubscriptionManager bound to itself,
 * reports no subscribable events, and lists the event types the current person subscribes to on a
 * given object. getEvents walks from the object through the publish-subscribe and publish
 * relationships to event objects. It keeps each event whose subscribed-person targets include the
 * context person's id.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class CommonSubscriptionEvent extends DomainObject implements Subscribable {
  public CommonSubscriptionEvent() {
  }

  public CommonSubscriptionEvent(String oid) throws Exception {
    super(oid);
  }

  public CommonSubscriptionEvent(BusinessObject bo) {
      super(bo);
  }

  public SubscriptionManager getSubscriptionManager() {
    return new SubscriptionManager(this);
  }

  public StringList getSubscribableEvents() {
    return new StringList();
  }

  public StringList getSubscribableEvents(Context context) {
    return new StringList();
  }

  /**
   * One DomainObject is reused with its id reset per event. An object with no published events
   * yields an empty list, and two matching events of the same type add that type twice.
   */
  public StringList getEvents(Context context, String objectId) throws FrameworkException {

    String elementRelPattern = "";
    String subRelPattern = "";
    String strEventType = "attribute[" + DomainObject.ATTRIBUTE_EVENT_TYPE + "].value";
    String strEventState = "from[" + DomainObject.RELATIONSHIP_SUBSCRIBED_PERSON + "].to.id";
    String userorGroupId = Person.getPerson(context).getId();
    StringList eventList = new StringList();
    try {
      DomainObject eventobj = DomainObject.newInstance(context);
      eventobj.setId(objectId);
      StringList eventIdList = eventobj.getInfoList(context,
          "from[" + DomainObject.RELATIONSHIP_PUBLISH_SUBSCRIBE + "].to.from[" + DomainObject.RELATIONSHIP_PUBLISH + "].to.id");

      int eventCnt = eventIdList.size();
      DomainObject eventObject = DomainObject.newInstance(context);
      for (int j = 0; j < eventCnt; j++) {
        eventObject.setId((String)eventIdList.get(j));

        // only events the context person is subscribed to
        if (eventObject.getInfoList(context, strEventState).contains(userorGroupId)) {
          eventList.addElement(eventObject.getInfo(context, strEventType));
        }
      }

      return eventList;
    } catch (FrameworkException ex) {
      throw ex;
    }

  }
}
